/*
 * Binds a chat row reminding a student to study a micro lesson: the JSON content is parsed for the
 * lesson title and the teacher name. isMine chooses between the sender's confirmation in the
 * right-hand text view and the recipient's reminder, which names the teacher, in the left-hand
 * one. Only the chosen side's view is written.
 */
package com.iflytek.commonlibrary.schoolcontact.holder;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.schoolcontact.model.ChatModel;
import com.iflytek.commonlibrary.utils.SpannableStringBuilderCompact;

public class MicroCourseRushChatHolder extends BaseChatHolder {

    private TextView tv_micro_course_hint_right;
    private TextView tv_micro_course_hint_left;

    public MicroCourseRushChatHolder(View itemView) {
        super(itemView);
        tv_micro_course_hint_right = $(R.id.tv_micro_course_hint_right);
        tv_micro_course_hint_left = $(R.id.tv_micro_course_hint_left);
    }

    @Override
    public void setData(ChatModel data) {
        super.setData(data);
        MicroCourseRushBean bean = new Gson().fromJson(data.content, MicroCourseRushBean.class);
        SpannableStringBuilderCompact stringBuilder = new SpannableStringBuilderCompact();

        if (data.isMine) {
            stringBuilder.append("您已成功催看微课：【").append(bean.lessonTitle).append("】，学生可在微课列表查看学习！");
            tv_micro_course_hint_right.setText(stringBuilder);
        } else {
            stringBuilder.append(bean.teacherName).append("老师提醒你学习微课：【").append(bean.lessonTitle).append("】，快点去学习吧！");
            tv_micro_course_hint_left.setText(stringBuilder);
        }
    }

    /**
     * Keys must match teacherName and lessonTitle exactly, including case, as no naming
     * annotations are present; teacherName is used only on the recipient side.
     */
    private class MicroCourseRushBean {

        /**
         * teacherName：老师名称
         * lessonTitle：微课名称
         */

        public String teacherName;
        public String lessonTitle;

    }
}
