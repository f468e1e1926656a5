/*
 * Declares a RecyclerView adapter over a list of QuickPreviewInfo with a bare PicItemView holder.
 */
package com.iflytek.homework.checkhomework.quickpreview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.homework.model.QuickPreviewInfo;

import java.util.ArrayList;
import java.util.List;

public class QuickPreviewStuAdapter extends RecyclerView.Adapter<QuickPreviewStuAdapter.PicItemView> {
    private List<QuickPreviewInfo> mCurrQuickPreviewInfos = new ArrayList<>();

    /**
     * The given list replaces the empty default, so a null argument leaves the field null.
     */
    public QuickPreviewStuAdapter(List<QuickPreviewInfo> quickPreviewInfos) {
        mCurrQuickPreviewInfos = quickPreviewInfos;
    }

    @Override
    public PicItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(PicItemView holder, int position) {

    }

    /**
     * Reports zero items whatever the list holds, so RecyclerView asks for no rows.
     */
    @Override
    public int getItemCount() {
        return 0;
    }

    public class PicItemView extends RecyclerView.ViewHolder {
        public PicItemView(View itemView) {
            super(itemView);
        }
    }
}
