/*
 * Shows one label string as a tag, in gray with a gray background when the holder was created for
 * the banned style.
 */
package com.iflytek.commonlibrary.schoolcontact.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;

public class LabelHolder extends BaseViewHolder<String> {
    private TextView tv_label;
    /**
     * Fixed per holder, so a holder never switches styles and the gray style needs no reset on
     * rebind; a holder made with false keeps the layout's own look.
     */
    private boolean isBanned;

    public LabelHolder(View itemView, boolean isBanned) {
        super(itemView);
        this.isBanned = isBanned;
        tv_label = $(R.id.tv_label);
    }

    @Override
    public void setData(String data) {
        super.setData(data);
        if (isBanned) {
            tv_label.setTextColor(Color.parseColor("#999999"));
            tv_label.setBackgroundResource(R.drawable.round_gray_tag_bg_courseware_comment);
        }
        tv_label.setText(data);
    }
}
