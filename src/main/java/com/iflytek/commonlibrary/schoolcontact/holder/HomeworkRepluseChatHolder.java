/*
 * Binds a chat row for homework sent back to a student: the JSON content is parsed into
 * HomewrokRepluseBean, and the label title appears as the reason in its own view and inside a
 * sentence. The bubble is then anchored beside the right or left avatar. A teacher sees a sentence
 * naming the student from data.toName. Any other user sees one naming the teacher from the bean,
 * followed by a request to redo the work. In both, the reason and its quotes are in the warning
 * color.
 */
package com.iflytek.commonlibrary.schoolcontact.holder;

import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.schoolcontact.model.ChatModel;
import com.iflytek.commonlibrary.utils.SpannableStringBuilderCompact;

public class HomeworkRepluseChatHolder extends BaseChatHolder {
    private TextView tv_back_reason;
    private TextView tv_back_reason_message;
    private RelativeLayout rl_back_reason;

    public HomeworkRepluseChatHolder(View itemView) {
        super(itemView);
        tv_back_reason = $(R.id.tv_back_reason);
        tv_back_reason_message = $(R.id.tv_back_reason_message);
        rl_back_reason = $(R.id.rl_back_reason);
    }

    @Override
    public void setData(ChatModel data) {
        super.setData(data);
        HomewrokRepluseBean bean = new Gson().fromJson(data.content, HomewrokRepluseBean.class);
        // The content must include label; its title is the send-back reason, shown both here and
        // in the sentence below.
        tv_back_reason.setText(bean.label.title);
        SpannableStringBuilderCompact stringBuilder = new SpannableStringBuilderCompact();
        int color = ContextCompat.getColor(getContext(), R.color.color_1_level_warning_or_forbidden);

        if (GlobalVariables.getCurrentUserInfo().isTeacher()) {
            stringBuilder.append("您打回了").append(data.toName).append("同学的【").append(bean.worktitle).append("】，原因是")
                    .append("“", new ForegroundColorSpan(color), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append(bean.label.title, new ForegroundColorSpan(color), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append("”", new ForegroundColorSpan(color), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            stringBuilder.append("你的【").append(bean.worktitle).append("】被")
                    .append(bean.teachername).append("老师打回，原因是")
                    .append("“", new ForegroundColorSpan(color), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append(bean.label.title, new ForegroundColorSpan(color), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append("”", new ForegroundColorSpan(color), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append("，请重新作答！");
        }
        tv_back_reason_message.setText(stringBuilder);
        rl_back_reason.setOnLongClickListener(mOnLongClickListener);

        // Passing 0 as an anchor removes that rule; the opposite side is cleared on each bind so a
        // reused row is tied to only one avatar.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_back_reason.getLayoutParams();
        if (data.isMine) {
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.iv_avatar_right);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);

        } else {
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_avatar_left);
            layoutParams.addRule(RelativeLayout.LEFT_OF, 0);

        }
    }


    /**
     * Field names must match the JSON keys exactly, since no naming annotations are present.
     */
    private class HomewrokRepluseBean {
        /**
         * teachername：老师名称
         * label：标签（id、title 打回原因、图标地址 url）
         * worktitle：作业名称
         */


        public LabelBean label;
        public String teachername;
        public String worktitle;

        public class LabelBean {
            public String id;
            public String title;
            public String url;
        }
    }
}
