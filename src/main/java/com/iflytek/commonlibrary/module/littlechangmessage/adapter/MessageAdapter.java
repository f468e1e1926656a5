/*
 * Array adapter for MessageModel rows. Each row is inflated from item_littilechang_message and
 * wrapped in a MessageViewHolder, which receives the two click listeners the adapter holds at that
 * moment. The setters only store the listeners, so they have to be called before holders are
 * created for the listeners to reach every row.
 */
package com.iflytek.commonlibrary.module.littlechangmessage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.module.littlechangmessage.interfaces.IOnClickAccountSecurityListener;
import com.iflytek.commonlibrary.module.littlechangmessage.interfaces.IOnClickModifyPwdListener;
import com.iflytek.commonlibrary.module.littlechangmessage.model.MessageModel;
import com.iflytek.commonlibrary.module.littlechangmessage.viewholder.MessageViewHolder;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * Description: 消息适配器
 */

public class MessageAdapter extends RecyclerArrayAdapter<MessageModel> {

    private IOnClickAccountSecurityListener mIOnClickAccountSecurityListener;
    private IOnClickModifyPwdListener mIOnClickModifyPwdListener;

    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // The listeners are handed over at construction time. A holder built while a listener is
        // still null keeps that null, and handleJump then skips the matching action.
        return new MessageViewHolder(layoutInflater.inflate(R.layout.item_littilechang_message, parent, false),
                mIOnClickAccountSecurityListener, mIOnClickModifyPwdListener);
    }

    /**
     * Only holders created after this call receive the new listener.
     */
    public void setIOnClickAccountSecurityListener(IOnClickAccountSecurityListener listener) {
        mIOnClickAccountSecurityListener = listener;
    }

    public void setIOnClickModifyPwdListener(IOnClickModifyPwdListener listener) {
        mIOnClickModifyPwdListener = listener;
    }
}
