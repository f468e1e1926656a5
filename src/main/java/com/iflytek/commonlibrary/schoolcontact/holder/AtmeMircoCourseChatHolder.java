/*
 * Chat row for view type 5: after the base holder has set the time, avatar, side and selection
 * state, it writes the model's lessonTitle into the hint text on the sender's side, the right one
 * for the user's own messages and the left one otherwise.
 */
package com.iflytek.commonlibrary.schoolcontact.holder;

import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.schoolcontact.model.ChatModel;

public class AtmeMircoCourseChatHolder extends BaseChatHolder {

    private TextView tv_micro_course_hint_right = $(R.id.tv_micro_course_hint_right);
    private TextView tv_micro_course_hint_left = $(R.id.tv_micro_course_hint_left);
    public AtmeMircoCourseChatHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(final ChatModel data) {
        super.setData(data);

        if (data.isMine) {
            tv_micro_course_hint_right.setText(data.lessonTitle);
        }else {
            tv_micro_course_hint_left.setText(data.lessonTitle);
        }
    }
}
