/*
 * RecyclerArrayAdapter over strings in which every row is a FooterAnalysisHolder inflated from
 * item_footer_analysis; this class only supplies the creation of those holders.
 */
package com.iflytek.commonlibrary.electronic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.electronic.holder.FooterAnalysisHolder;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class FooterAnalysisAdapter extends RecyclerArrayAdapter<String> {

    public FooterAnalysisAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType){
        // Inflating with the parent but attachToRoot false applies the RecyclerView's layout
        // params and leaves attaching the view to the RecyclerView.
        return new FooterAnalysisHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_footer_analysis, parent, false));
    }
}
