package com.iflytek.commonlibrary.dialogs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.iflytek.commonlibrary.R;

/**
 * Wraps a PopupWindow that is configured through PopupWindowBuilder. Nothing exists to show until
 * create() has run.
 */
public class SubjectPopupWindow {

	/** PopupWindow对象 */
	private PopupWindow mPopupWindow;
	/** Context */
	private Context mContext;
	/** 宽度 */
	private int mWidth;
	/** 高度 */
	private int mHeight;

	/** 是否获得焦点，默认为可获得 */
	private boolean mIsFocusable = true;
	/** 外部是否可触摸，默认为可触摸 */
	private boolean mOutsideTouchable = true;
	/** 是否启用剪切，默认启用剪切 */
	private boolean mClippEnable = true;
	/** 是否忽略Cheek Press 默认不忽略 */
	private boolean mIgnoreCheekPress = false;
	/** 是否响应触摸，默认响应 */
	private boolean mTouchable = true;
	/** 布局View 即整个内容 */
	private View mContentView;
	/** 布局View 内容布局 */
	private int mResLayoutId = -1;
	/** 动画效果 */
	private int mAnimationStyle = -1;
	/** 当PopupWindow消失时回调 */
	private PopupWindow.OnDismissListener mOnDismissListener;
	/** PopupWindow的触摸拦截器 */
	private View.OnTouchListener mOnTouchListener;
	/** 键盘模式 */
	private int mSoftInputMode = -1;
	/** 输入模式 */
	private int mInputMode = -1;

	public SubjectPopupWindow(Context context) {
		mContext = context;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	/**
	 * 展示到View下方
	 * 
	 * @param anchor
	 *            锚点
	 * @return
	 */
	public SubjectPopupWindow showAsDropDown(View anchor) {
		// Before create() the show methods do nothing and still return this.
		if (mPopupWindow != null) {
			mPopupWindow.showAsDropDown(anchor);
		}
		return this;
	}

	/**
	 * 展示到parent中的指定位置
	 * 
	 * @param parent
	 *            锚点
	 * @param gravity
	 *            方向
	 * @param x
	 *            方向上相对初始位置偏移量
	 * @param y
	 *            方向上相对初始位置偏移量
	 * @return
	 */
	public SubjectPopupWindow showAtLocation(View parent, int gravity, int x, int y) {
		if (mPopupWindow != null) {
			mPopupWindow.showAtLocation(parent, gravity, x, y);
		}
		return this;
	}

	/**
	 * 展示到指定View位置
	 *
	 * @param anchor
	 *            锚点
	 * @param xoff
	 *            x坐标偏移量
	 * @param yoff
	 *            y坐标偏移量
	 * @return
	 */
	public SubjectPopupWindow showAsDropDown(View anchor, int xoff, int yoff) {
		if (mPopupWindow != null) {
			mPopupWindow.showAsDropDown(anchor, xoff, yoff);
		}
		return this;
	}

	/**
	 * 隐藏PopupWindow
	 */
	public void hidePopupWindow() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * 自定义PopupWindow规定 PopupWindow的构建者
	 *
	 * 支持的参数：
	 *   - view: 提供一个contentView 或者直接是view layoutId
	 *
	 *   - outsideTouchable: 允许外部触摸, clippingEnable: 允许超出屏幕,
	 *   - focusable: 允许获取焦点, ignoreCheekPress: 允许忽略点击事件,
	 *
	 *   - inputMode: 输入模式,    softInputMode: 软键盘模式,
	 *
	 *   - touchable: popwindow触摸, touchIntercepter: popwindow触摸拦截器,
	 *
	 *   - onDismissListener: 消失事件
	 *
	 * 设置属性
	 *        .size(width,height)
	 *        .setFocus(boolean)
	 *        .setOutsideTouchable(boolean)
	 *        .setAnimationStyle(R.style.style_name)
	 *        .setClippingEnable(true)
	 *        .setIgnoreCheekPress(boolean)
	 *        .setOnDissmissListener(ondissmiss)
	 *        .setInputMethodMode(mode)
	 *        .setSoftInputMode(mode)
	 *        .setTouchable(boolean)
	 *        .setTouchIntercepter(touchListener)
	 *        .create().showAsDropDown(anchor);
	 *
	 */
	public static class PopupWindowBuilder {
		private SubjectPopupWindow commonPopupWindow;

		public PopupWindowBuilder(Context context) {
			commonPopupWindow = new SubjectPopupWindow(context);
		}

		/**
		 * 记录PopupWindow的宽高
		 *
		 * @param width
		 * @param height
		 * @return
		 */
		public PopupWindowBuilder size(int width, int height) {
			commonPopupWindow.mHeight = height;
			commonPopupWindow.mWidth = width;
			return this;
		}

		/**
		 * 设置PopupWindow的焦点
		 *
		 * @param isFocus
		 * @return
		 */
		public PopupWindowBuilder setFocus(boolean isFocus) {
			commonPopupWindow.mIsFocusable = isFocus;
			return this;
		}

		/**
		 * 设置View
		 *
		 * @param view
		 * @return
		 */
		public PopupWindowBuilder setView(View view) {
			// The two setView overloads exclude each other, and the last call wins.
			commonPopupWindow.mContentView = view;
			commonPopupWindow.mResLayoutId = -1;
			return this;
		}

		/**
		 * 设置布局Id
		 *
		 * @param resId
		 * @return
		 */
		public PopupWindowBuilder setView(int resId) {
			// A layout id is inflated only at build time.
			commonPopupWindow.mResLayoutId = resId;
			commonPopupWindow.mContentView = null;
			return this;
		}

		/**
		 * 设置外部是否可触摸
		 *
		 * @param outsideTouchable
		 * @return
		 */
		public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
			commonPopupWindow.mOutsideTouchable = outsideTouchable;
			return this;
		}

		/**
		 * 设置弹窗动画
		 *
		 * @param animationStyle
		 * @return
		 */
		public PopupWindowBuilder setAnimationStyle(int animationStyle) {
			commonPopupWindow.mAnimationStyle = animationStyle;
			return this;
		}

		/**
		 * 设置超出屏幕
		 *
		 * @param clippingEnable
		 * @return
		 */
		public PopupWindowBuilder setClippingEnable(boolean clippingEnable) {
			commonPopupWindow.mClippEnable = clippingEnable;
			return this;
		}

		/**
		 * 设置忽略点击事件
		 *
		 * @param ignoreCheekPress
		 * @return
		 */
		public PopupWindowBuilder setIgnoreCheekPress(boolean ignoreCheekPress) {
			commonPopupWindow.mIgnoreCheekPress = ignoreCheekPress;
			return this;
		}

		/**
		 * 设置弹窗消失监听
		 */
		public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener onDissmissListener) {
			commonPopupWindow.mOnDismissListener = onDissmissListener;
			return this;
		}

		/**
		 * 设置输入模式
		 *
		 * @param mode
		 * @return
		 */
		public PopupWindowBuilder setInputMethodMode(int mode) {
			commonPopupWindow.mInputMode = mode;
			return this;
		}

		/**
		 * 设置键盘模式
		 *
		 * @param softInputMode
		 * @return
		 */
		public PopupWindowBuilder setSoftInputMode(int softInputMode) {
			commonPopupWindow.mSoftInputMode = softInputMode;
			return this;
		}

		/**
		 * 设置响应触摸事件
		 *
		 * @param touchable
		 * @return
		 */
		public PopupWindowBuilder setTouchable(boolean touchable) {
			commonPopupWindow.mTouchable = touchable;
			return this;
		}

		/**
		 * 设置触摸监听
		 */
		public PopupWindowBuilder setTouchIntercepter(View.OnTouchListener touchIntercepter) {
			commonPopupWindow.mOnTouchListener = touchIntercepter;
			return this;
		}

		/**
		 * 创建
		 *
		 * @return
		 */
		public SubjectPopupWindow create() {
			// Every call builds a new PopupWindow and replaces the previous one.
			commonPopupWindow.build();
			return commonPopupWindow;
		}
	}

	 /**
	  * 创建 PopupWindow
	  */
	private PopupWindow build() {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int w_screen = dm.widthPixels;
		// The window is always full screen width and dimen_800 high, whatever size() recorded.
		// Content may be null here; it is filled below.
		mPopupWindow = new PopupWindow(mContentView, w_screen, mContext.getResources().getDimensionPixelSize(R.dimen.dimen_800));

		// 当View为空 但资源Id不为空
		if (mContentView == null) {
			// Needs a real layout id from setView(int) if no view was given. The default -1 is not
			// a layout.
			mContentView = LayoutInflater.from(mContext).inflate(mResLayoutId, null);
			mPopupWindow.setContentView(mContentView);
		}

		// This call cannot be undone, so it runs only when requested.
		if (mIgnoreCheekPress) {
			mPopupWindow.setIgnoreCheekPress();
		}

		// A value of -1 means "not set" and leaves the platform default in place. The same applies
		// to soft input mode and animation style below.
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

		mPopupWindow.setClippingEnabled(mClippEnable);
		mPopupWindow.setFocusable(mIsFocusable);
		// Integer.MIN_VALUE is ARGB 0x80000000, which is black at about half opacity.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Integer.MIN_VALUE));
		mPopupWindow.setOutsideTouchable(mOutsideTouchable);
		mPopupWindow.setTouchable(mTouchable);

		mPopupWindow.update();
		return mPopupWindow;
	}
}
