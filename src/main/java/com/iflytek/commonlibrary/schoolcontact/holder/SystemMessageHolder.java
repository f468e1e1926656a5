/*
 * Binds a system message row: the avatar is always the same bundled logo, and the content and time
 * text are shown exactly as SystemMessageModel holds them.
 */
package com.iflytek.commonlibrary.schoolcontact.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.schoolcontact.model.SystemMessageModel;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;

/**
 * Extends the plain BaseViewHolder rather than BaseChatHolder, so none of the chat holders'
 * listeners or side handling apply.
 */
public class SystemMessageHolder extends BaseViewHolder<SystemMessageModel> {

    private ImageView avatar;
    private TextView content;
    private TextView sendTime;

    public SystemMessageHolder(View itemView) {
        super(itemView);
        avatar = $(R.id.iv_avatar);
        content = $(R.id.tv_content);
        sendTime = $(R.id.tv_send_time);
    }

    @Override
    public void setData(SystemMessageModel data) {
        super.setData(data);
        Glide.with(getContext()).load(R.drawable.logo_msg).into(avatar);
        content.setText(data.content);
        sendTime.setText(data.time);
    }
}
