/*
 * One thumbnail cell for a slide strip. It inflates its own layout and loads the image by path
 * through Glide, with placeholder and failure drawables. It also prints a one-based number and
 * marks selection with a border and the number's selected state.
 */
package com.iflytek.wps.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.iflytek.wps.R;

public class PPtThumbItemView extends FrameLayout {

    private TextView indexTextView;
    private AppCompatImageView contentImageView;

    public PPtThumbItemView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.ppt_thumb_item_view, this);
        // In the layout editor the child lookups are skipped, so setData and setSelectState would
        // see null fields there.
        if (!isInEditMode()) {
            contentImageView = findViewById(R.id.content_image_view);
            indexTextView = findViewById(R.id.tv_index);
        }
    }

    public void setData(String imgPath, int index) {
        Glide.with(getContext()).load(imgPath)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.board_load_pic)
                .error(R.drawable.board_load_pic_fail)
                .into(contentImageView);
        // Positions are zero-based, so index 0 is shown as "1".
        indexTextView.setText(String.valueOf(index + 1));
    }

    public void setSelectState(boolean isSelect) {
        if (isSelect){
            contentImageView.setBackgroundResource(R.drawable.ppt_thumb_item_border);
        }else {
            // Clearing the background removes the selection border; setSelected below flips the
            // number's selected state for any state-based styling.
            contentImageView.setBackgroundDrawable(null);
        }
        indexTextView.setSelected(isSelect);
    }
}
