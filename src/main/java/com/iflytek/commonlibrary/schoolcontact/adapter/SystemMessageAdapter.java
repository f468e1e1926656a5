/*
 * Shows SystemMessageModel items with a single view type; each row is a SystemMessageHolder
 * inflated from the system message layout, and filling the row is left to the base adapter and
 * that holder.
 */
package com.iflytek.commonlibrary.schoolcontact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.schoolcontact.holder.SystemMessageHolder;
import com.iflytek.commonlibrary.schoolcontact.model.SystemMessageModel;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class SystemMessageAdapter extends RecyclerArrayAdapter<SystemMessageModel> {
    public SystemMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new SystemMessageHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_system_message,parent,false));
    }
}
