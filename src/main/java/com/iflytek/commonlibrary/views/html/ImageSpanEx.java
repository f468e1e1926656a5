/*
 * Image span that keeps an alignment and reports taps to a click listener. onClick prefers the
 * image's source string and falls back to the drawable itself when the source is null or empty.
 * With no listener set, it does nothing. The two-argument constructor leaves the alignment at
 * Bottom and sets no listener.
 */
package com.iflytek.commonlibrary.views.html;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

public class ImageSpanEx extends HImageSpan{
    private OnImgClickListener mListener;
    private ImgAlign mAlign = ImgAlign.Bottom;
    public enum ImgAlign{
        Top,
        Middle,
        Bottom
    }
    public interface OnImgClickListener{
        void onImgClick(View v,String source);
        void onImgClick(View v,Drawable d);
    }

    public ImageSpanEx(Drawable b,String source){
        super(b,source);
    }

    public ImageSpanEx(Drawable b, String source, ImgAlign align, OnImgClickListener listener) {
        super(b, source);
        mAlign = align;
        mListener = listener;
    }
    public void setOnImgClickListener(OnImgClickListener l){
        mListener = l;
    }

    // 点击回调Src
    public void onClick(View v) {
        if (mListener != null) {
            if (getSource() != null && !TextUtils.isEmpty(getSource())) {
                mListener.onImgClick(v, getSource());
            } else {
                mListener.onImgClick(v, getDrawable());
            }
        }
    }
}
