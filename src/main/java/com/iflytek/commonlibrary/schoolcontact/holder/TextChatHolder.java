/*
 * Binds a text chat message: the content is turned into a SpannableString by the emoji parser and
 * shown in the right-hand view for own messages, or the left-hand view otherwise. The long-click
 * listener is attached to that same view.
 */
package com.iflytek.commonlibrary.schoolcontact.holder;

import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.schoolcontact.model.ChatModel;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;

public class TextChatHolder extends BaseChatHolder {

    private TextView tv_content_left;
    private TextView tv_content_right;

    public TextChatHolder(View itemView) {
        super(itemView);
        tv_content_left = $(R.id.tv_content_left);
        tv_content_right = $(R.id.tv_content_right);
    }

    @Override
    public void setData(ChatModel data) {
        super.setData(data);
        // Parsed once before the side is chosen, since both sides show the same converted text.
        SpannableString spannableString = ParseEmojiMessage.getExpressionString(getContext(), data.content);
        if (data.isMine) {
            tv_content_right.setText(spannableString);
            tv_content_right.setOnLongClickListener(mOnLongClickListener);
        } else {
            tv_content_left.setText(spannableString);
            tv_content_left.setOnLongClickListener(mOnLongClickListener);
        }
    }
}
