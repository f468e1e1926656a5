/*
 * Builds one row per KeyBoardTextInfo inside a LinearLayout, each row being a WebViewEx that loads
 * a local input page. It keeps one row selected and hands that row's web view to a shared
 * KeyBoardActionHelper. Touching a row moves the selection, and the add and delete controls change
 * mDatas and the root's children together, so list index, child index and view tags stay aligned.
 * Each setCurText callback from the page fills the info at mCurIndex with text and a JPEG
 * snapshot, then advances the index. Once the index reaches the row count, a broadcast is sent.
 */
package com.iflytek.commonlibrary.keyboardviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.KeyBoardTextInfo;
import com.iflytek.commonlibrary.utils.CheckWorkUtils;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.WebViewEx;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;

import io.vov.vitamio.utils.Log;

import java.util.List;

public class KeyBoardTextAdapter {

	private Context mContext;

	/**
	 * The caller's list itself, changed in place by add and delete; its order mirrors mRootView's
	 * children.
	 */
	private List<KeyBoardTextInfo> mDatas;

	private KeyBoardActionHelper mHelper;

	private LinearLayout mRootView;

	private WebViewEx mCurWv;

	private RelativeLayout mParentView;

	private boolean isCanAdd;

	/**
	 * Adding is refused once the row count equals this value.
	 */
	private int mMaxBlankCount = 0;

	private int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	private KeyBoardTextInfo getItem(int position) {
		// Returns null for any out-of-range index, e.g. position 3 when there are 3 items.
		return (mDatas == null || position < 0 || position > mDatas.size() - 1) ? null
				: mDatas.get(position);
	}

	public KeyBoardTextAdapter(Context con, List<KeyBoardTextInfo> list,
			LinearLayout rootview, boolean isCanAdd, int maxcount) {
		super();
		this.mContext = con;
		this.mDatas = list;
		this.mRootView = rootview;
		mCurIndex = 0;
		this.isCanAdd = isCanAdd;
		this.mMaxBlankCount = maxcount;
		// mCurWv is still null at this point; addSingleView sets the helper's web view when it
		// reaches a selected info.
		mHelper = new KeyBoardActionHelper(mContext, mCurWv);
		initView();
	}

	/**
	 * Relies on child i of mRootView being row i.
	 */
	public void saveAllData() {
		int count = getCount();
		for (int i = 0; i < count; i++) {
			View child = mRootView.getChildAt(i);
			WebViewEx wv = (WebViewEx) child.findViewById(R.id.keyboard_wv);
			mHelper.saveDatas(wv);
		}
	}

	public KeyBoardActionHelper getInter() {
		return mHelper;
	}

	private void initView() {
		for (int i = 0; i < getCount(); i++) {
			final KeyBoardTextInfo info = getItem(i);
			addSingleView(info, i);
		}
	}

	/**
	 * The info must already be in mDatas, because the add label is shown only when position equals
	 * getCount() - 1 and isCanAdd is true. Row 0 never gets a delete icon, which matches
	 * clickDelte refusing position 0.
	 */
	private void addSingleView(final KeyBoardTextInfo info, final int position) {
		View view = ActivityCenter.getView(mContext,
				R.layout.keyboard_input_view);
		RelativeLayout root = (RelativeLayout) view
				.findViewById(R.id.keyboard_kuan_rl);
		WebViewEx wv = (WebViewEx) view.findViewById(R.id.keyboard_wv);
		TextView addtv = (TextView) view.findViewById(R.id.keyboard_addans_tv);
		ImageView delteiv = (ImageView) view
				.findViewById(R.id.keyboard_input_delete_iv);

		// If several infos are marked selected, the last one processed wins, because the earlier
		// highlight is cleared.
		if (info.isSelect()) {
			if (mParentView != null) {
				mParentView.setSelected(false);
			}
			root.setSelected(true);
			mParentView = root;
			mCurWv = wv;
			mHelper.setCurWv(mCurWv);
			mHelper.setCurInfo(info);
		}
		if (position == getCount() - 1 && isCanAdd) {
			addtv.setVisibility(View.VISIBLE);
		} else {
			addtv.setVisibility(View.INVISIBLE);
		}
		if (position == 0) {
			delteiv.setVisibility(View.INVISIBLE);
		} else {
			delteiv.setVisibility(View.VISIBLE);
		}
		// The tags hold the row index, which clickSelectWv and clickDelte read back; updateAllTag
		// rewrites them after a deletion.
		root.setTag(position);
		wv.setTag(position);
		wv.setOnTouchListener(clickSelectWv);
		// 初始化网页
		initWebView(wv, info);
		addtv.setOnClickListener(clickAdd);

		delteiv.setTag(position);
		delteiv.setOnClickListener(clickDelte);

		// Heights are raw pixels passed to LayoutParams: 300 in portrait, otherwise 150.
		int height = 150;
		if (CommonUtils.isShowPortrait(mContext)) {
			height = 300;
		} else {
			height = 150;
		}
		mRootView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				height));
	}

	private void initWebView(final WebViewEx wv, final KeyBoardTextInfo info) {

		wv.setDrawingCacheEnabled(true);

		// 走软件绘制
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			WebViewEx.enableSlowWholeDocumentDraw();
		}

		// 加载本地网页
		wv.loadUrl("file:///android_asset/keyboardinput/input.html");
		// 添加JS交互接口
		wv.addJavascriptInterface(this, "androidInterface");

		wv.setWebViewClientExt(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// 输入内容
				if (!StringUtils.isEmpty(info.getText())) {
					mHelper.inputText(info.getText(), (WebViewEx) view);
				}

				if (!info.isSelect()) {
					mHelper.hiddenCursor((WebViewEx) view);
				}
			}
		});
	}

	/**
	 * 选择相应的表格
	 */
	View.OnTouchListener clickSelectWv = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Acts only on ACTION_UP. Returning false lets the web view still handle the touch.
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP: {
				//重置ET焦点
				mHelper.setEtFocus();

				// Requires mCurWv to be set, i.e. some row already selected. Touching the already
				// selected row only refocuses the keyboard.
				int preposition = StringUtils.parseInt((mCurWv.getTag()
						.toString()));
				int position = StringUtils.parseInt(v.getTag().toString());

				if (preposition != position) {
					for (int i = 0; i < getCount(); i++) {
						KeyBoardTextInfo info = getItem(i);
						if (i == position) {
							info.setSelect(true);
							//设置对象
							mHelper.setCurInfo(info);
						} else {
							info.setSelect(false);
						}
					}
					// The touched web view's parent must be the row's keyboard_kuan_rl
					// RelativeLayout.
					updatePreView((RelativeLayout) v.getParent(),
							(WebViewEx) v);
				}
			}
				break;
			default:
				break;
			}
			return false;
		}
	};

	/**
	 * 更新旧的布局
	 * 
	 * @param curparentview
	 * @param curwv
	 */
	private void updatePreView(RelativeLayout curparentview, WebViewEx curwv) {
		// With no highlighted row nothing in the views changes, even though the infos were already
		// updated.
		if (mParentView != null) {
			mParentView.setSelected(false);
			mParentView = curparentview;
			mParentView.setSelected(true);

			if (mCurWv != null) {
				//隐藏光标
				mHelper.hiddenCursor(mCurWv);
				//切换
				mCurWv = curwv;
				mHelper.setCurWv(mCurWv);
				mHelper.showCursor();
			}
		}
	}

	View.OnClickListener clickAdd = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int count = getCount();
			// With a maximum of 3 and 3 rows, this shows the toast and adds nothing.
			if (count == mMaxBlankCount) {
				ToastUtil.showShort(mContext, "最多只能添加" + mMaxBlankCount + "个答案！");
				return;
			}
			// Clears every selection and add label first. The new row then becomes last and
			// selected, and addSingleView gives it the add label.
			for (int i = 0; i < count; i++) {
				KeyBoardTextInfo info = getItem(i);
				info.setSelect(false);
				//更新UI
				View view = mRootView.getChildAt(i);
				TextView addtv = (TextView) view
						.findViewById(R.id.keyboard_addans_tv);
				addtv.setVisibility(View.INVISIBLE);
			}
			KeyBoardTextInfo newinfo = new KeyBoardTextInfo();
			// 选中
			newinfo.setSelect(true);
			// 集合增加数据
			mDatas.add(newinfo);
			//隐藏光标
			mHelper.hiddenCursor(mCurWv);
			//单个显示
			addSingleView(newinfo, getCount() - 1);
			//清空文本
			mHelper.clearEt();
		}
	};

	/**
	 * 删除
	 */
	View.OnClickListener clickDelte = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// length is the last valid index.
			int length = getCount() - 1;
			int position = StringUtils.parseInt(v.getTag().toString());
			if (position > length) {
				return;
			}
			if (position <= 0) {
				return;
			}
			//删除行数
			deleteSingleView(position, length, v);
		}
	};

	/**
	 * 删除某一行
	 * 
	 * @param position
	 * @param length
	 * @param v
	 */
	private void deleteSingleView(int position, int length, View v) {
		// Finds the selected row before removal; if none is selected, it stays 0.
		int selectindex = 0;
		for (int i = 0; i < getCount(); i++) {
			KeyBoardTextInfo info = getItem(i);
			if (info.isSelect()) {
				selectindex = i;
				break;
			}
		}
		//移除数据
		mDatas.remove(position);
		//移除布局
		mRootView.removeViewAt(position);
		//更新索引
		updateAllTag();
		// A deleted selected row passes its selection to the row now at its index, or to the new
		// last row. With rows 0 to 2 and row 2 selected, deleting 2 selects row 1; deleting a
		// selected row 1 selects the former row 2.
		if (position == selectindex) {
			if (position == length) {
				//最后一个
				mDatas.get(getCount() - 1).setSelect(true);
				updateSingleView(getCount() - 1, true);
			} else {
				mDatas.get(position).setSelect(true);
				updateSingleView(position, true);
			}
		}
		// When the last row is deleted, the new last row takes over the add label.
		if (position == length && isCanAdd) {
			View view = mRootView.getChildAt(getCount() - 1);
			TextView addtv = (TextView) view
					.findViewById(R.id.keyboard_addans_tv);
			addtv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 更新所有的索引
	 */
	private void updateAllTag() {
		// Renumbers the row, web view, add label and delete icon tags so clickDelte and
		// clickSelectWv read the current position.
		int count = mRootView.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = mRootView.getChildAt(i);

			TextView addtv = (TextView) view
					.findViewById(R.id.keyboard_addans_tv);
			ImageView delteiv = (ImageView) view
					.findViewById(R.id.keyboard_input_delete_iv);

			WebViewEx wv = (WebViewEx) view.findViewById(R.id.keyboard_wv);
			view.setTag(i);
			wv.setTag(i);
			addtv.setTag(i);
			delteiv.setTag(i);
		}
	}

	/**
	 * 更新某一行的布局
	 * 
	 * @param position
	 * @param isselect
	 */
	private void updateSingleView(int position, boolean isselect) {
		View view = mRootView.getChildAt(position);
		RelativeLayout root = (RelativeLayout) view
				.findViewById(R.id.keyboard_kuan_rl);
		WebViewEx wv = (WebViewEx) view.findViewById(R.id.keyboard_wv);
		// Deselecting also clears mParentView and the helper's web view, so the helper's actions
		// become no-ops.
		if (isselect) {
			root.setSelected(true);
			mParentView = root;
			mCurWv = wv;
			mHelper.setCurWv(mCurWv);
			//开启光标
			mHelper.showCursor();
		} else {
			root.setSelected(false);
			mParentView = null;
			mCurWv = null;
			mHelper.setCurWv(mCurWv);
		}
	}

	/**
	 * Index of the row the next setCurText fills. It is set to 0 only in the constructor.
	 */
	int mCurIndex = 0;

	/**
	 * JavascriptInterface methods run off the UI thread, so the work is posted to it; mContext
	 * must be an Activity.
	 */
	@JavascriptInterface
	public void setCurText(final String text, final int length,
			final int left, final int top, final int width, final int height) {

		((Activity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					if (mHelper.getIsSystemKey()) {
						//隐藏系统键盘
						mHelper.hiddenKeyBoard();
					}

					KeyBoardTextInfo info = getItem(mCurIndex);
					// Replaces each backslash-space pair with a space. Stored text is empty
					// whenever length is 0 or less.
					String str = text.replace("\\ ", " ");
					info.setText(length > 0 ? str : "");
					if (!StringUtils.isEmpty(str) && length > 0) {
						// 获取某一个Web的进行截图
						WebViewEx wv = (WebViewEx) mRootView.getChildAt(
								mCurIndex).findViewById(R.id.keyboard_wv);
						// Each page value is multiplied by scaledDensity. The page is drawn into a
						// bitmap of width+2·left by height+2·top, then cropped at (left, top).
						// Example: at density 2 with left 10, top 5, width 100, height 40, the
						// bitmap is 220x90 and the crop is 200x80 at (20,10).
						Bitmap bmp = Bitmap.createBitmap(px2sp(width)
								+ px2sp(left) * 2, px2sp(height) + px2sp(top)
								* 2, Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(bmp);
						wv.draw(canvas);
						bmp = Bitmap.createBitmap(bmp, px2sp(left),
								px2sp(top), px2sp(width), px2sp(height));
						
						// The density is truncated for the file name, so 2.75 becomes 2, giving
						// temp path + millis + "$2.jpg".
						int density = (int) getDensity();
						String srcPath = GlobalVariables.getTempPath()
								+ System.currentTimeMillis() + "$"+density+".jpg";
						CheckWorkUtils.writeToCache(bmp, srcPath, 100,
								Bitmap.CompressFormat.JPEG);
						info.setLocalPath(srcPath);
					}
				} catch (Exception ex) {
					// Failures are only logged, so the index below still advances and the
					// remaining rows keep their order.
					ex.printStackTrace();
					Log.e("KeyBoardTextAdapter", ex.getMessage());
				}

				mCurIndex++;
				// The broadcast fires when the index equals the row count.
				if (mCurIndex == getCount()) {
					AppModule.instace().broadcast(mContext,
							4229, null);
				}
			}
		});
	}

	@JavascriptInterface
	public void addEtFocus() {
	}
	
	/**
     * 按字体缩放密度将数值换算为像素
     */
    private int px2sp(float pxValue) {
        // The cast truncates toward zero.
        return (int) (pxValue * getDensity());
    }
    
    private float getDensity() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        return dm.scaledDensity;
    }
}
