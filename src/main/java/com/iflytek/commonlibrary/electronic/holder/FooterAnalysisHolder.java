/*
 * View holder for a list footer that shows a single image. The constructor looks up the footer
 * ImageView once. Each setData call passes the bound string, a URL or a local file path, to
 * ElectronicLoadImageUtil.loadImage, which loads it into that view.
 */
package com.iflytek.commonlibrary.electronic.holder;

import android.view.View;
import android.widget.ImageView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.electronic.other.ElectronicLoadImageUtil;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;

/**
 * 试卷预览界面 题目解析，footer View
 *
 */

public class FooterAnalysisHolder extends BaseViewHolder<String> {

    private ImageView iv_footer_analysis;

    public FooterAnalysisHolder(View itemView) {
        super(itemView);
        iv_footer_analysis = $(R.id.iv_footer_analysis);
    }

    @Override
    public void setData(String data) {
        super.setData(data);

        ElectronicLoadImageUtil.loadImage(getContext(),data,iv_footer_analysis);
    }
}
