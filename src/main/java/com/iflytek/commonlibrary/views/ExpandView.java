/*
 * A clickable bar, inflated from a layout, with a text label and an arrow image that track an
 * expanded or collapsed flag. Each click on the bar notifies the listener first, then flips the
 * flag and swaps the text and arrow. setmIsExpand sets the flag and visuals without notifying.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

public class ExpandView extends LinearLayout {

    private View mExpandView;
    private TextView mExpandTv;
    private final ImageView mArrowImg;
    private boolean mIsExpand = false;

    /**
     * Use this to sync the bar with state held elsewhere; it never calls the listener.
     */
    public void setmIsExpand(boolean mIsExpand) {
        this.mIsExpand = mIsExpand;
        if (mIsExpand) {
            mExpandTv.setText("收起全部");
            mArrowImg.setImageResource(R.drawable.arrow_up_entity);
        } else {
            mExpandTv.setText("展开全部");
            mArrowImg.setImageResource(R.drawable.arrow_down_entity);
        }
    }

    public boolean ismIsExpand() {
        return mIsExpand;
    }

    private ExpandListener listener;

    /**
     * This is the only constructor and it needs an AttributeSet, as when the view is inflated from
     * XML.
     */
    public ExpandView(Context context,AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.expand_view, this);
        mExpandView = findViewById(R.id.expand_rl);
        mExpandTv = (TextView) findViewById(R.id.expand_tv);
        mArrowImg = (ImageView) findViewById(R.id.arrow_img);

        mExpandView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the flag flips, so ismIsExpand() inside expand() still
                // returns the state from before the click.
                if (listener != null) {
                    listener.expand();
                }
                if (mIsExpand) {
                    mExpandTv.setText("展开全部");
                    mArrowImg.setImageResource(R.drawable.arrow_down_entity);
                    mIsExpand = false;
                } else {
                    mExpandTv.setText("收起全部");
                    mArrowImg.setImageResource(R.drawable.arrow_up_entity);
                    mIsExpand = true;
                }
            }
        });
    }

    public void setOnExpandListener(ExpandListener listener) {
        this.listener = listener;
    }

    public interface ExpandListener {
        void expand();

    }

}
