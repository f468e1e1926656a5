/*
 * Binds an image chat message: isMine picks the right or left image view, the image is loaded from
 * data.imgUrl with Glide, and the chosen view gets the click and long-click listeners. A progress
 * spinner is shown only for own messages whose sendStatus is 0.
 */
package com.iflytek.commonlibrary.schoolcontact.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.schoolcontact.model.ChatModel;

public class PicChatHolder extends BaseChatHolder {

    private ImageView iv_chat_pic_right;
    private ImageView iv_chat_pic_left;
    private ProgressBar pb_left;
    private ProgressBar pb_right;

    public PicChatHolder(View itemView) {
        super(itemView);
        iv_chat_pic_right = $(R.id.iv_chat_pic_right);
        iv_chat_pic_left = $(R.id.iv_chat_pic_left);
        pb_left = $(R.id.pb_left);
        pb_right = $(R.id.pb_right);
    }

    @Override
    public void setData(ChatModel data) {
        super.setData(data);
        if (data.isMine) {
            // sendStatus 为 0 时图片仍在发送中
            if (data.sendStatus == 0) {
                pb_right.setVisibility(View.VISIBLE);
            } else {
                pb_right.setVisibility(View.GONE);
            }

            // centerCrop fills the view, the placeholder shows until the image arrives, and
            // dontAnimate puts the result in place without a transition.
            Glide.with(getContext()).load(data.imgUrl).centerCrop().placeholder(R.drawable.ic_placeholder).dontAnimate().into(iv_chat_pic_right);
            iv_chat_pic_right.setOnLongClickListener(mOnLongClickListener);
            iv_chat_pic_right.setOnClickListener(mOnClickListener);
        } else {
            // Incoming images have no sending state here, so their spinner is always hidden.
            pb_left.setVisibility(View.GONE);

            Glide.with(getContext()).load(data.imgUrl).centerCrop().placeholder(R.drawable.ic_placeholder).dontAnimate().into(iv_chat_pic_left);
            iv_chat_pic_left.setOnLongClickListener(mOnLongClickListener);
            iv_chat_pic_left.setOnClickListener(mOnClickListener);
        }

    }
}
