/*
 * Builds, once, a full-screen Dialog holding a pull-to-refresh grid of McvInfo items, which the
 * user selects by tapping. The confirm button shows how many are selected. The grid reads the
 * caller's own list, so selection toggles write straight into the caller's objects. Refreshing is
 * handed to the listener: pulling down passes null, and pulling up passes the last item's lesson
 * id. notifyData and stopLoadView then redraw the grid and end the refresh indicators.
 * createDialog must run before notifyData, which uses mDialog without a null check.
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class ShowRecordGridViewDialog {
	private Dialog mDialog = null;
	private Context mCtx = null;
	/**
	 * Holds the same list object the caller passed, not a copy. The adapter reads it directly, so
	 * changes to it appear after notifyData.
	 */
	private List<McvInfo> mAirMcvInfos = new ArrayList<McvInfo>();
	/**
	 * Field-by-field copies made in createDialog, so later toggles on mAirMcvInfos do not alter
	 * them.
	 */
	private List<McvInfo> mCurAirMcvInfos = new ArrayList<McvInfo>();
	private PullToRefreshGridView mPullToRefreshGridView = null;
	private GridView mGridView = null;
	private MyAdapter mAdapter = null;
	private LoadingView mLoadView = null;

	public ShowRecordGridViewDialog(Context ctx) {
		mCtx = ctx;
	}

	private OnShowRecordGridViewListener mListener = null;

	public interface OnShowRecordGridViewListener {
		public void OnRefresh(String lessonId);

		public void OnDismiss();
	}

	public void setOnShowRecordGridViewListener(OnShowRecordGridViewListener listener) {
		mListener = listener;
	}

	public void notifyData() {
		// An empty or null list hides the grid and shows the empty view. Otherwise the grid is
		// shown and redrawn.
		if (mAirMcvInfos == null || mAirMcvInfos.size() == 0) {
			if (mGridView != null)
				mGridView.setVisibility(View.GONE);
			mDialog.findViewById(R.id.empty).setVisibility(View.VISIBLE);
		} else {
			if (mGridView != null) {
				mGridView.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged();
			}
			mDialog.findViewById(R.id.empty).setVisibility(View.GONE);
		}
	}

	private TextView tv_finish;

	public Dialog createDialog(List<McvInfo> infos) {
		// A null list returns null and leaves all earlier state as it was.
		if (infos == null)
			return null;
		mAirMcvInfos = infos;
		mCurAirMcvInfos.clear();
		for (McvInfo info : infos) {
			McvInfo cinfo = new McvInfo();
			cinfo.setLessonId(info.getLessonId());
			cinfo.setTitle(info.getTitle());
			cinfo.setUrl(info.getUrl());
			cinfo.setPhoto(info.getPhoto());
			cinfo.setIsSelected(info.getSelected());
			mCurAirMcvInfos.add(cinfo);
		}
		// The Dialog is created only on the first call. Later calls reuse it and only rewire its
		// views and the adapter.
		if (mDialog == null) {
			mDialog = new Dialog(mCtx, R.style.FullScreemDialog);
			mDialog.setContentView(R.layout.showrecord_checkhw_dialog);
			mDialog.setCanceledOnTouchOutside(false);
			// The cast requires that mCtx is an Activity. The window is then sized to the
			// display's full pixel width and height.
			WindowManager windowManager = ((Activity) mCtx).getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			params.height = metrics.heightPixels;
			params.width = metrics.widthPixels;
			mDialog.getWindow().setAttributes(params);
		}
		mDialog.findViewById(R.id.fh).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		// Title bar setup: the back button and finish are hidden, edit is relabelled as cancel and
		// dismisses, and finish is then shown again as the confirm button.
		mDialog.findViewById(R.id.finish).setVisibility(View.GONE);
		((TextView) mDialog.findViewById(R.id.center_title)).setText("选择微课");
		mDialog.findViewById(R.id.fh).setVisibility(View.GONE);
		mDialog.findViewById(R.id.edit).setVisibility(View.VISIBLE);
		((TextView) mDialog.findViewById(R.id.edit)).setText("取消");
		mDialog.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		tv_finish = (TextView) mDialog.findViewById(R.id.finish);
		tv_finish.setVisibility(View.VISIBLE);
		// The label shows the number of selected items in parentheses; for example, two selected
		// items give "确定(2)".
		int selectedCount = 0;
		for (McvInfo info : mAirMcvInfos)
			if (info.getSelected())
				selectedCount++;
		tv_finish.setText("确定(" + String.valueOf(selectedCount) + ")");
		tv_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming needs at least one selected item. Otherwise a toast appears and the
				// dialog stays open.
				if (!hasMcv())
					ToastUtil.showShort(mCtx, "请选择微课！");
				else {
					mDialog.dismiss();
					if (mListener != null)
						mListener.OnDismiss();
				}
			}
		});
		mLoadView = (LoadingView) mDialog.findViewById(R.id.loadview);
		mLoadView.loadView();
		mPullToRefreshGridView = (PullToRefreshGridView) mDialog.findViewById(R.id.all_record_gv);
		mGridView = mPullToRefreshGridView.getRefreshableView();
		mAdapter = new MyAdapter();
		mGridView.setAdapter(mAdapter);
		mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				if (mListener != null)
					mListener.OnRefresh(null);
				// The count label is reset to 0 on pull-down, before any new list arrives. The
				// selection flags in the list are left untouched here.
				tv_finish.setText("确定(0)");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// With an empty list there is no last lesson id to pass, so the refresh is ended
				// at once.
				if (mAirMcvInfos.isEmpty())
					refreshView.onRefreshComplete();
				else if (mListener != null)
					mListener.OnRefresh(mAirMcvInfos.get(mAirMcvInfos.size() - 1).getLessonId());
			}

		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Flips the tapped item's flag in place and swaps its check icon directly, without
				// a full redraw. All items are then recounted to update the label.
				if (view != null) {
					McvInfo info = mAirMcvInfos.get(position);
					if (info != null) {
						if (info.getSelected()) {
							info.setIsSelected(false);
							view.findViewById(R.id.iv_check).setBackgroundResource(R.drawable.mcv_grid_check_nor);
						} else {
							info.setIsSelected(true);
							view.findViewById(R.id.iv_check).setBackgroundResource(R.drawable.mcv_grid_check_selected);
						}
					}
					int selectedSize = 0;
					for (int i = 0; i < mAirMcvInfos.size(); i++) {
						if (mAirMcvInfos.get(i).getSelected())
							selectedSize++;
					}
					tv_finish.setText("确定(" + String.valueOf(selectedSize) + ")");
				}
			}
		});
		return mDialog;
	}

	private boolean hasMcv() {
		// Stops at the first selected item.
		boolean result = false;
		for (McvInfo info : mAirMcvInfos)
			if (info.getSelected()) {
				result = true;
				break;
			}
		return result;
	}

	public void startLoadView() {
		if (mLoadView != null)
			mLoadView.startLoadingView();
	}

	public void stopLoadView() {
		if (mLoadView != null)
			mLoadView.stopLoadingView();
		if (mPullToRefreshGridView != null)
			mPullToRefreshGridView.onRefreshComplete();
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mAirMcvInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mAirMcvInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled views keep their old state, so the check icon below is set for both the
			// selected and unselected cases every time.
			if (convertView == null)
				convertView = ActivityCenter.getView(mCtx, R.layout.air_mcv_gridview_item);
			ImageView file_img = (ImageView) convertView.findViewById(R.id.record_file_img);
			TextView name_tv = (TextView) convertView.findViewById(R.id.record_file_name_tv);
			ImageView check_iv = ((ImageView) convertView.findViewById(R.id.iv_check));
			McvInfo info = mAirMcvInfos.get(position);
			if (info != null) {
				if (info.getSelected()) {
					check_iv.setBackgroundResource(R.drawable.mcv_grid_check_selected);
				} else {
					check_iv.setBackgroundResource(R.drawable.mcv_grid_check_nor);
				}
				name_tv.setText(info.getTitle());
				String picPath = mAirMcvInfos.get(position).getPhoto();
				if (!TextUtils.isEmpty(picPath) && (picPath.startsWith("http://") || picPath.startsWith("https://"))) {
					// 暂作为网络图片地址，直接赋值
				} else {
					picPath = UrlFactory.getBaseUrl() + mAirMcvInfos.get(position).getPhoto();
				}
				// The tag records the last path requested for this image view. A recycled view
				// that already shows the same path skips a reload, and the tag is updated after
				// each new request.
				if (!(file_img.getTag() != null && file_img.getTag().equals(picPath))) {
					ImageLoader.getInstance().displayImage(picPath, file_img, CommonLibraryApplication.getDisplayOption(), null);
					file_img.setTag(picPath);
				}
			}
			return convertView;
		}

	}
}
