/*
 * Chat row holder that adds nothing to its base: setData only delegates to the superclass.
 */
package com.iflytek.commonlibrary.schoolcontact.holder;

import android.view.View;

import com.iflytek.commonlibrary.schoolcontact.model.ChatModel;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;

public class ChatHolder extends BaseViewHolder<ChatModel> {
    public ChatHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(ChatModel data) {
        super.setData(data);
    }
}
