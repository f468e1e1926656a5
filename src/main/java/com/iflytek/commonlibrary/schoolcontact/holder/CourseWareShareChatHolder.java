/*
 * Chat row for view type 6 announcing shared study material. After the base bind it parses the
 * model's content as JSON into a small bean and builds the message from its title, adding the
 * creator for other people's messages. The user's own share shows a confirmation on the right;
 * others' shares show on the left with a button that toggles selection in multi-select mode and
 * otherwise opens an activity in another package.
 */
package com.iflytek.commonlibrary.schoolcontact.holder;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.schoolcontact.model.ChatModel;

public class CourseWareShareChatHolder extends BaseChatHolder {

    private TextView tv_micro_course_hint_right = $(R.id.tv_micro_course_hint_right);
    private TextView tv_micro_course_hint_left = $(R.id.tv_micro_course_hint_left);
    private TextView tv_goto_courseware = $(R.id.tv_goto_courseware);
    public CourseWareShareChatHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(final ChatModel data) {
        super.setData(data);

        // Content must be JSON whose keys match the bean, for example {"title":"Unit
        // 3","creator":"Math"}; Gson ignores unknown keys and leaves missing fields null, and a
        // null field is appended as the text "null".
        MicroCourseShareBean microCourseShareBean = new Gson().fromJson(data.content, MicroCourseShareBean.class);


        StringBuilder builder = new StringBuilder();

        if (data.isMine) {
            builder.append("您已成功分享学习资料：").append("【").append(microCourseShareBean.title).append("】").append("，学生可在学案列表查看学习！");
            tv_micro_course_hint_right.setText(builder);
        }else {
            builder.append(microCourseShareBean.creator).append("老师分享了学习资料：")
                    .append("【").append(microCourseShareBean.title).append("】")
                    .append("，快点去学习吧！");
            tv_micro_course_hint_left.setText(builder);

            tv_goto_courseware.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While multi-select is on, the button acts like the checkbox, flipping the
                    // model's isSelected and the tick, so it never navigates during selection.
                    if (isMultiSelectStatus) {
                        if (data.isSelected) {
                            data.isSelected = false;
                            cb_select.setChecked(false);
                        } else {
                            data.isSelected = true;
                            cb_select.setChecked(true);
                        }
                    }else {
                        // Names the target by explicit package and class and sets a boolean extra
                        // "message" to true; the activity is started from the item view's context.
                        Intent intent = new Intent();
                        intent.setClassName("com.iflytek.studenthomework", "com.iflytek.studenthomework.login.MainFragmentShell");
                        intent.putExtra("message",true);
                        getContext().startActivity(intent);
                    }

                }
            });
        }

    }

    /**
     * Gson target for data.content, so field names must match the JSON keys; only title and
     * creator are read here.
     */
    private class MicroCourseShareBean{
        public String creator;
        public String creatorid;
        public String datecreated;
        public String docid;
        public String title;
    }
}
