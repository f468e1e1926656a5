/*
 * Binds a micro-lesson chat row with a fixed prompt whose wording depends on the current user's
 * role and on which side the message sits; nothing is read from the content.
 */
package com.iflytek.commonlibrary.schoolcontact.holder;

import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.schoolcontact.model.ChatModel;

public class MircoCourseChatHolder extends BaseChatHolder {
    private TextView tv_micro_course_hint_right;
    private TextView tv_micro_course_hint_left;

    public MircoCourseChatHolder(View itemView) {
        super(itemView);
        tv_micro_course_hint_right = $(R.id.tv_micro_course_hint_right);
        tv_micro_course_hint_left = $(R.id.tv_micro_course_hint_left);
    }

    @Override
    public void setData(ChatModel data) {
        super.setData(data);
        // A teacher's own rows and a student's received rows get the study reminder. A teacher's
        // received rows and a student's own rows get the request for explanation. So when the two
        // parties have different roles, the prompt follows the role of the sender.
        if (GlobalVariables.getCurrentUserInfo().isTeacher()) {
            if (data.isMine) {
                tv_micro_course_hint_right.setText("请及时学习！");
            } else {
                tv_micro_course_hint_left.setText("请老师讲解！");
            }
        } else {
            if (data.isMine) {
                tv_micro_course_hint_right.setText("请老师讲解！");
            } else {
                tv_micro_course_hint_left.setText("请及时学习！");
            }
        }

    }
}
