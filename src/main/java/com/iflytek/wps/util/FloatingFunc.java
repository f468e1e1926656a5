/*
 * Keeps a set of overlay windows on top of other apps through the WindowManager: a full-height
 * toolbar on the right edge, a toggle handle beside it, left and right page-turning buttons used
 * only in PPT mode, and three pop-up panels (image, paint, eraser) placed just left of the
 * toolbar. Each view is created lazily, cached in a static field and reused, so the process has at
 * most one of each overlay. Show and toggle methods check whether a view is attached before adding
 * or removing it, and each panel toggle first closes the other two panels. close() detaches
 * everything and drops the cached views, so the next show builds new ones from the context it is
 * given.
 */
package com.iflytek.wps.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.iflytek.wps.R;
import com.iflytek.wps.widget.WpsEraserView;
import com.iflytek.wps.widget.WpsFloatingView;
import com.iflytek.wps.widget.WpsImageSelectorView;
import com.iflytek.wps.widget.WpsPaintSelectorView;
import com.iflytek.wps.widget.WpsToggleView;

/**
 * WPS相关功能
 *
 */
public class FloatingFunc {
	/**
	 * Created on the first showToolbar call from the context passed then, and reused until close()
	 * clears it.
	 */
	private static WpsFloatingView toolbarView = null;
	private static View imageSelectView = null;
	private static WpsPaintSelectorView paintSelectView = null;
	private static ImageView leftPageTurningView = null;
	private static ImageView rightPageTurningView = null;
	private static WpsToggleView wpsToggleView = null;
	private static WpsEraserView wpsEraserView = null;
	/**
	 * Set by showToolbar and read by setRightPageTurning, which does nothing while this flag is
	 * false.
	 */
	public static boolean IS_PPT = false;

	/**
	 * 显示浮动菜单
	 */
	public static void showToolbar(final Context context, boolean isPPt) {// 显示浮动菜单
		// Must be assigned before the page-turning calls below, because setRightPageTurning reads
		// it.
		IS_PPT = isPPt;
		if(toolbarView==null) {
			toolbarView = new WpsFloatingView(context);
		}
		// Runs on every call, including when the cached toolbar is already attached.
		toolbarView.setActiveByState();
		if(IS_PPT){
			showLeftPageTurning(context);
			setRightPageTurning(context, true);
		}else{
			hidePageTurning(context);
		}
		// WindowManager throws if the same view is added twice, so the toolbar is only added while
		// it is not shown.
		if(!toolbarView.isShown()) {
			WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			WindowManager.LayoutParams winParams = new WindowManager.LayoutParams();
			winParams.type = LayoutParams.TYPE_TOAST;

			// NOT_TOUCH_MODAL passes touches outside the overlay to the windows behind it, and
			// NOT_FOCUSABLE keeps key input with the app underneath.
			winParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
					| LayoutParams.FLAG_NOT_FOCUSABLE
					| LayoutParams.FLAG_LAYOUT_IN_SCREEN;

			// 以屏幕右侧上方为基点
			winParams.gravity = Gravity.TOP | Gravity.END;
			// 设置悬浮窗口长宽数据
			winParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			// Wraps its content horizontally and fills the whole screen height, which gives a
			// vertical strip on the right edge.
			winParams.height = WindowManager.LayoutParams.MATCH_PARENT;
			windowManager.addView(toolbarView, winParams);
		}
		// Places the toggle in its expanded position, just left of the toolbar.
		setToggleView(context, true) ;
	}

	/**
	 * 显示隐藏
	 */
	private static void setToggleView(final Context context, boolean isExpand) {
		if(wpsToggleView==null) {
			wpsToggleView = new WpsToggleView(context);
		}
		wpsToggleView.setValue(isExpand);
		WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams winParams = new WindowManager.LayoutParams();
		winParams.type = LayoutParams.TYPE_TOAST;

		winParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
				| LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_LAYOUT_IN_SCREEN;

		// 以屏幕右侧上方为基点
		winParams.gravity = Gravity.TOP | Gravity.END;
		//...需要你设置背景透明
		winParams.format = PixelFormat.RGBA_8888;


		// 设置悬浮窗口长宽数据
		winParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		winParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		Point outSize = new Point();
		windowManager.getDefaultDisplay().getSize(outSize);
		// Centers the handle vertically: for a 1920 px screen and a 120 px handle, y = (1920 -
		// 120) / 2 = 900.
		winParams.y = (outSize.y - context.getResources().getDimensionPixelSize(R.dimen.wps_toggle_img_height))/2;

		// With END gravity, x is measured from the right edge, so expanded puts the handle one
		// toolbar width in and collapsed puts it flush with the edge.
		winParams.x = isExpand?context.getResources().getDimensionPixelSize(R.dimen.wps_toolbar_item_width):0;
		// A view with no parent is not attached yet and is added; an attached one is moved in
		// place with updateViewLayout.
		if(wpsToggleView.getParent()==null) {
			windowManager.addView(wpsToggleView, winParams);
		}else{
			windowManager.updateViewLayout(wpsToggleView, winParams);
		}
	}

	/**
	 * 显示左翻页面板
	 */
	public static void showLeftPageTurning(final Context context) {
		if(leftPageTurningView==null) {
			// Built from the application context, and each click goes to the previous PPT page.
			leftPageTurningView = new ImageView(context.getApplicationContext());
			leftPageTurningView.setImageResource(R.mipmap.wps_pre);
			leftPageTurningView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OpenOfficeFileManager.getInstance().prePptPage();
				}
			});
		}
		// Only added when not already shown, so repeated showToolbar calls do not add it twice.
		if(!leftPageTurningView.isShown()) {
			WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			WindowManager.LayoutParams winParams = new WindowManager.LayoutParams();
			winParams.type = LayoutParams.TYPE_TOAST;

			winParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
					| LayoutParams.FLAG_NOT_FOCUSABLE
					| LayoutParams.FLAG_LAYOUT_IN_SCREEN;

			// 以屏幕左侧垂直居中为基点
			winParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			//...需要你设置背景透明
			winParams.format = PixelFormat.RGBA_8888;


			// 设置悬浮窗口长宽数据
			winParams.width = context.getResources().getDimensionPixelSize(R.dimen.wps_page_nav_img_size);
			winParams.height = context.getResources().getDimensionPixelSize(R.dimen.wps_page_nav_img_size);

			// 悬浮窗左边距
			winParams.x = context.getResources().getDimensionPixelSize(R.dimen.wps_page_turning_margin);

			// Uses LEFT gravity, so x is the margin from the left edge and the button is centered
			// vertically.
			windowManager.addView(leftPageTurningView, winParams);
		}
	}

	/**
	 * 隐藏左翻和右翻页面板
	 */
	public static void hidePageTurning(Context context) {

		// Detaches only views that are currently shown; the cached instances are kept so later
		// show calls can add them again.
		WindowManager windowManager = (WindowManager) context
				.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		if(leftPageTurningView!=null&&leftPageTurningView.isShown())
			windowManager.removeView(leftPageTurningView);
		if(rightPageTurningView!=null&&rightPageTurningView.isShown())
			windowManager.removeView(rightPageTurningView);
	}

	/**
	 * 显示右翻页面板
	 */
	public static void setRightPageTurning(final Context context, boolean isExpand) {
		// When not in PPT mode this returns without creating, moving or removing the button.
		if(IS_PPT) {
			if(rightPageTurningView==null) {
				rightPageTurningView = new ImageView(context.getApplicationContext());
				rightPageTurningView.setImageResource(R.mipmap.wps_next);
				rightPageTurningView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						OpenOfficeFileManager.getInstance().nextPptPage();
					}
				});
			}

			WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			WindowManager.LayoutParams winParams = new WindowManager.LayoutParams();
			winParams.type = LayoutParams.TYPE_TOAST;


			winParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
					| LayoutParams.FLAG_NOT_FOCUSABLE
					| LayoutParams.FLAG_LAYOUT_IN_SCREEN;

			// 以屏幕右侧垂直居中为基点
			winParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			//...需要你设置背景透明
			winParams.format = PixelFormat.RGBA_8888;


			// 设置悬浮窗口长宽数据
			Resources resource = context.getResources();
			// The button is square, with the same nav size for width and height.
			winParams.width = resource.getDimensionPixelSize(R.dimen.wps_page_nav_img_size);
			winParams.height = resource.getDimensionPixelSize(R.dimen.wps_page_nav_img_size);

			// 悬浮窗右边距
			winParams.x = resource.getDimensionPixelSize(R.dimen.wps_page_turning_margin)
					+ resource.getDimensionPixelSize(R.dimen.wps_toggle_img_width)
					+ (isExpand?resource.getDimensionPixelSize(R.dimen.wps_toolbar_item_width):0);

			// x keeps the button left of the toggle and toolbar: for a margin of 16, a toggle of
			// 40 and a toolbar of 80, x is 136 when expanded and 56 when collapsed.
			if(rightPageTurningView.getParent()==null) {
				windowManager.addView(rightPageTurningView, winParams);
			}else{
				windowManager.updateViewLayout(rightPageTurningView, winParams);
			}
		}
	}

	/**
	 * 图形标注控件切换
	 * @param context
	 */
	public static void toggleImageSelectView(Context context) {
		// Closes the eraser and paint panels first, so at most one panel is open.
		closeWpsEraserView(context);
		closePaintSelectView(context);
		WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams winParams = new WindowManager.LayoutParams();
		winParams.type = LayoutParams.TYPE_TOAST;

		winParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
				| LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_LAYOUT_IN_SCREEN;

		// 以屏幕右侧上方为基点
		winParams.gravity = Gravity.TOP | Gravity.END;

		// 设置悬浮窗口长宽数据
		winParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		winParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		Point outSize = new Point();
		windowManager.getDefaultDisplay().getSize(outSize);
		// x equals the toolbar width, so the panel opens just left of the toolbar.
		winParams.x = context.getResources().getDimensionPixelSize(R.dimen.wps_toolbar_item_width);

		// Below 600dp the panel sits two item heights from the top; on larger screens the toolbar
		// is treated as a centered block of seven item heights and the panel lines up one item
		// below its top, e.g. screen 1600 and item 100 give (1600 - 700) / 2 + 100 = 550.
		if(context.getResources().getConfiguration().smallestScreenWidthDp<600) {
			winParams.y = context.getResources().getDimensionPixelSize(R.dimen.wps_toolbar_item_height)*2;
		}else{
			winParams.y = (outSize.y - context.getResources().getDimensionPixelSize(R.dimen.wps_toolbar_item_height)*7)/2
					+context.getResources().getDimensionPixelSize(R.dimen.wps_toolbar_item_height);
		}

		// The first call creates and shows the panel; later calls alternate between removing and
		// re-adding it.
		if(imageSelectView==null) {
			imageSelectView = new WpsImageSelectorView(context);
			windowManager.addView(imageSelectView, winParams);
		}else{
			if(imageSelectView.isShown()) {
				windowManager.removeView(imageSelectView);
			}else{
				windowManager.addView(imageSelectView, winParams);
			}
		}
	}

	/**
	 * 画笔选择控件切换
	 * @param context
	 */
	public static boolean togglePaintSelectView(Context context, WpsPaintSelectorView.CallBack listener) {
		// Returns true when the panel is visible after the call and false when the call removed
		// it.
		closeWpsEraserView(context);
		closeImageSelectView(context);
		boolean isShowPaintSelectView = true;
		WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams winParams = new WindowManager.LayoutParams();
		winParams.type = LayoutParams.TYPE_TOAST;

		winParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
				| LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_LAYOUT_IN_SCREEN;

		// 以屏幕右侧上方为基点
		winParams.gravity = Gravity.TOP | Gravity.END;

		// 设置悬浮窗口长宽数据
		winParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		winParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		Point outSize = new Point();
		windowManager.getDefaultDisplay().getSize(outSize);
		winParams.x = context.getResources().getDimensionPixelSize(R.dimen.wps_toolbar_item_width);

		// Same layout rule as the image panel, offset to the fourth item on small screens and
		// three items below the block top otherwise.
		if(context.getResources().getConfiguration().smallestScreenWidthDp<600) {
			winParams.y = context.getResources().getDimensionPixelSize(R.dimen.wps_toolbar_item_height)*4;
		}else{
			winParams.y = (outSize.y - context.getResources().getDimensionPixelSize(R.dimen.wps_toolbar_item_height)*7)/2
					+context.getResources().getDimensionPixelSize(R.dimen.wps_toolbar_item_height)*3;
		}

		if(paintSelectView==null) {
			paintSelectView = new WpsPaintSelectorView(context);
			// The listener is set only when the view is created; listeners passed on later calls
			// are not applied.
			paintSelectView.setListener(listener);
			windowManager.addView(paintSelectView, winParams);
		}else{
			if(paintSelectView.isShown()) {
				windowManager.removeView(paintSelectView);
				isShowPaintSelectView = false;
			}else{
				windowManager.addView(paintSelectView, winParams);
			}
		}


		return isShowPaintSelectView;
	}

	/**
	 * 橡皮擦编辑框控件切换
	 * @param context
	 */
	public static void toggleWpsEraserView(Context context, WpsEraserView.CallBack callback) {
		closeImageSelectView(context);
		closePaintSelectView(context);
		WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams winParams = new WindowManager.LayoutParams();
		winParams.type = LayoutParams.TYPE_TOAST;

		winParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
				| LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_LAYOUT_IN_SCREEN;

		// 以屏幕右侧上方为基点
		winParams.gravity = Gravity.TOP | Gravity.END;

		// 设置悬浮窗口长宽数据
		winParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		winParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		Point outSize = new Point();
		windowManager.getDefaultDisplay().getSize(outSize);
		winParams.x = context.getResources().getDimensionPixelSize(R.dimen.wps_toolbar_item_width);

		// Same layout rule as the other panels, offset to five items on small screens and four
		// items below the block top otherwise.
		if(context.getResources().getConfiguration().smallestScreenWidthDp<600) {
			winParams.y = context.getResources().getDimensionPixelSize(R.dimen.wps_toolbar_item_height)*5;
		}else{
			winParams.y = (outSize.y - context.getResources().getDimensionPixelSize(R.dimen.wps_toolbar_item_height)*7)/2
					+context.getResources().getDimensionPixelSize(R.dimen.wps_toolbar_item_height)*4;
		}

		if(wpsEraserView==null) {
			wpsEraserView = new WpsEraserView(context);
			// The callback is attached only at creation; callbacks passed on later calls are
			// ignored.
			wpsEraserView.setCallback(callback);
		}
		// A freshly created view is not shown yet, so the first call always falls through to
		// addView.
		if(wpsEraserView.isShown()) {
			windowManager.removeView(wpsEraserView);
		}else{
			windowManager.addView(wpsEraserView, winParams);
		}
	}

	/**
	 * 关闭橡皮擦编辑框控件
	 * @param context
	 */
	public static void closeWpsEraserView(Context context) {
		// Does nothing if the eraser was never created or is already detached; the two close
		// methods below follow the same rule.
		if(wpsEraserView!=null&&wpsEraserView.isShown()) {
			WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(wpsEraserView);
		}
	}

	/**
	 * 关闭图片标注编辑框控件
	 * @param context
	 */
	public static void closeImageSelectView(Context context) {
		if(imageSelectView!=null&&imageSelectView.isShown()) {
			WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(imageSelectView);
		}
	}

	/**
	 * 关闭画笔编辑框控件
	 * @param context
	 */
	public static void closePaintSelectView(Context context) {
		if(paintSelectView!=null&&paintSelectView.isShown()) {
			WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(paintSelectView);
		}
	}
	/**
	 * 浮动窗是否显示中
	 */
	public static boolean isToolbarShown() {
		// False before the first showToolbar call and after close(), since the field is then null.
		return toolbarView!=null&&toolbarView.isShown();
	}
	
	/**
	 * 隐藏其他所有控件，除了wpsToggleView
	 * @param context
	 */
	public static void hideAllExceptToggleView(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		if(toolbarView!=null&&toolbarView.isShown())
			windowManager.removeView(toolbarView);
		if(imageSelectView!=null&&imageSelectView.isShown())
			windowManager.removeView(imageSelectView);
		if(paintSelectView!=null&&paintSelectView.isShown())
			windowManager.removeView(paintSelectView);
		if(wpsEraserView!=null&&wpsEraserView.isShown())
			windowManager.removeView(wpsEraserView);
		// Keeps the toggle but moves it flush to the edge, and in PPT mode shifts the right page
		// button to its collapsed position.
		setToggleView(context, false);
		setRightPageTurning(context,false);
	}

	/**
	 * Detaches every overlay, including the toggle and both page buttons, but keeps the instances
	 * cached for reuse.
	 */
	public static  void hideAll(Context context){
		WindowManager windowManager = (WindowManager) context
				.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		if(toolbarView!=null&&toolbarView.isShown())
			windowManager.removeView(toolbarView);
		if(imageSelectView!=null&&imageSelectView.isShown())
			windowManager.removeView(imageSelectView);
		if(wpsToggleView!=null&&wpsToggleView.isShown())
			windowManager.removeView(wpsToggleView);
		if(paintSelectView!=null&&paintSelectView.isShown())
			windowManager.removeView(paintSelectView);
		if(wpsEraserView!=null&&wpsEraserView.isShown())
			windowManager.removeView(wpsEraserView);
		hidePageTurning(context);
	}

	/**
	 * 隐藏并释放所有浮动控件
	 */
	public static void close(Context context) {
		hideAll(context);
		hidePageTurning(context);
		// Clearing the cache makes every show method build new views from the next context it
		// receives; IS_PPT is not reset.
		toolbarView = null;
		imageSelectView = null;
		paintSelectView = null;
		leftPageTurningView = null;
		rightPageTurningView = null;
		wpsToggleView = null;
		wpsEraserView = null;
	}
}
