/*
 * Wraps an Android PopupWindow whose settings are gathered first and applied in a single build
 * step. The nested PopupWindowBuilder writes each option straight into the private fields of one
 * CommonPopupWindow instance, and create() turns them into a real PopupWindow held in
 * mPopupWindow. The show and hide methods then act on that window, so create() must run before
 * anything can appear. Options left at their -1 defaults are not passed to the platform window.
 */
package com.iflytek.commonlibrary.dialogs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 *
 * 通用的PopupWindow
 *
 */
public class CommonPopupWindow {

    /**
     * Width and height are applied only when both are non-zero; otherwise the window wraps its
     * content in both directions.
     */
    private int mWidth;
    private int mHeight;
    /**
     * A content view given directly takes precedence; when null, build() inflates mResLayoutId
     * instead.
     */
    private View mContentView;
    /**
     * -1 means no layout resource is set. The two setView overloads clear each other, so only the
     * last one called takes effect.
     */
    private int mResLayoutId = -1;
    private PopupWindow mPopupWindow;
    private Context mContext;
    private boolean mIsFocusable = true;
    private boolean mOutsideTouchable = true;
    private boolean mClippEnable = true;
    private boolean mIgnoreCheekPress = false;
    private boolean mTouchable = true;
    /**
     * -1 means not set, and build() skips it; mInputMode and mSoftInputMode below follow the same
     * rule.
     */
    private int mAnimationStyle = -1;
    private PopupWindow.OnDismissListener mOnDismissListener;
    private int mInputMode = -1;
    private int mSoftInputMode = -1;
    private View.OnTouchListener mOnTouchListener;

    public CommonPopupWindow(Context context) {
        this.mContext = context;
    }


    /**
     * 获取宽度
     * @return
     */
    public int getWidth() {
        return this.mWidth;
    }

    /**
     * 获取高度
     * @return
     */
    public int getHeight() {
        return this.mHeight;
    }

    /**
     * 在指定的view下方显示popwindow
     * @param anchor
     * @return
     */
    public CommonPopupWindow showAsDropDown(View anchor) {
        // Does nothing until create() has built the window. Returning this allows show calls to be
        // chained.
        if (mPopupWindow != null) {
            mPopupWindow.showAsDropDown(anchor);
        }
        return this;
    }

    /**
     * 在指定view的指定位置显示popwindow
     * @param parent
     * @param gravity
     * @param x
     * @param y
     * @return
     */
    public CommonPopupWindow showAtLocation(View parent, int gravity, int x, int y) {
        if (mPopupWindow != null) {
            mPopupWindow.showAtLocation(parent, gravity, x, y);
        }
        return this;
    }

    /**
     * 在指定view的指定位置（偏移方式）显示
     * @param anchor
     * @param xoff
     * @param yoff
     * @return
     */
    public CommonPopupWindow showAsDropDown(View anchor, int xoff, int yoff) {
        if (mPopupWindow != null) {
            mPopupWindow.showAsDropDown(anchor, xoff, yoff);
        }
        return this;
    }

    /**
     * 隐藏pop
     */
    public void hidePopupWindow() {
        // Dismisses only a window that exists and is showing, so extra calls are harmless.
        if (null != mPopupWindow && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 构建popWindow的具体配置
     */
    private PopupWindow build() {
        // Example: size(300, 0) fails this check, so the window wraps its content in both
        // directions and the 300 is ignored.
        if (mHeight != 0 && mWidth != 0) {
            mPopupWindow = new PopupWindow(mContentView, mWidth, mHeight);
        } else {
            mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT);
        }
        // The window was built with a null view, so the inflated layout is attached afterwards.
        // Inflating with a null parent leaves the root layout params unresolved.
        if (mContentView == null) {
            mContentView = LayoutInflater.from(mContext).inflate(mResLayoutId, null);
            mPopupWindow.setContentView(mContentView);
        }


        if (mIgnoreCheekPress) {
            mPopupWindow.setIgnoreCheekPress();
        }

        if (mInputMode != -1) {
            mPopupWindow.setInputMethodMode(mInputMode);
        }

        if (mSoftInputMode != -1) {
            mPopupWindow.setSoftInputMode(mSoftInputMode);
        }

        if (mOnDismissListener != null) {
            mPopupWindow.setOnDismissListener(mOnDismissListener);
        }

        if (mOnTouchListener != null) {
            mPopupWindow.setTouchInterceptor(mOnTouchListener);

        }

        if (mAnimationStyle != -1) {
            mPopupWindow.setAnimationStyle(mAnimationStyle);
        }

        // These five settings are always applied, so the builder defaults take effect even when no
        // setter is called: focusable, outside touchable, clipping and touchable are all true.
        mPopupWindow.setClippingEnabled(mClippEnable);
        mPopupWindow.setFocusable(mIsFocusable);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        mPopupWindow.setOutsideTouchable(mOutsideTouchable);
        mPopupWindow.setTouchable(mTouchable);
        // Pushes the settings applied above to the window.
        mPopupWindow.update();

        return mPopupWindow;
    }


    /**
     * 对外开放PopWindow的setting
     */
    public static class PopupWindowBuilder {

        /**
         * The builder owns a single instance and, as a nested class, sets its private fields
         * directly.
         */
        private CommonPopupWindow commonPopupWindow;

        public PopupWindowBuilder(Context context) {
            commonPopupWindow = new CommonPopupWindow(context);
        }

        /**
         * Takes width first but stores height first. Both values must be non-zero to be used.
         */
        public PopupWindowBuilder size(int width, int height) {
            commonPopupWindow.mHeight = height;
            commonPopupWindow.mWidth = width;
            return this;
        }

        public PopupWindowBuilder setFocus(boolean isFocus) {
            commonPopupWindow.mIsFocusable = isFocus;
            return this;
        }

        public PopupWindowBuilder setView(View view) {
            commonPopupWindow.mContentView = view;
            commonPopupWindow.mResLayoutId = -1;
            return this;
        }


        public PopupWindowBuilder setView(int resId) {
            commonPopupWindow.mResLayoutId = resId;
            commonPopupWindow.mContentView = null;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            commonPopupWindow.mOutsideTouchable = outsideTouchable;
            return this;
        }

        public PopupWindowBuilder setAnimationStyle(int animationStyle) {
            commonPopupWindow.mAnimationStyle = animationStyle;
            return this;
        }

        public PopupWindowBuilder setClippingEnable(boolean enable) {
            commonPopupWindow.mClippEnable = enable;
            return this;
        }

        public PopupWindowBuilder setIgnoreCheekPress(boolean ignoreCheekPress) {
            commonPopupWindow.mIgnoreCheekPress = ignoreCheekPress;
            return this;
        }

        public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener onDissmissListener) {
            commonPopupWindow.mOnDismissListener = onDissmissListener;
            return this;
        }

        public PopupWindowBuilder setInputMethodMode(int mode) {
            commonPopupWindow.mInputMode = mode;
            return this;
        }

        public PopupWindowBuilder setSoftInputMode(int softInputMode) {
            commonPopupWindow.mSoftInputMode = softInputMode;
            return this;
        }

        public PopupWindowBuilder setTouchable(boolean touchable) {
            commonPopupWindow.mTouchable = touchable;
            return this;
        }
        public PopupWindowBuilder setTouchIntercepter(View.OnTouchListener touchIntercepter) {
            commonPopupWindow.mOnTouchListener = touchIntercepter;
            return this;
        }

        /**
         * Each call builds a new PopupWindow on the same instance, so calling create() again drops
         * the earlier window.
         */
        public CommonPopupWindow create() {
            commonPopupWindow.build();
            return commonPopupWindow;
        }
    }
}
