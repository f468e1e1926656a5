/*
 * A full-screen dialog that fetches the current user's lesson items (McvInfo) over HTTP and shows
 * them in a pull-to-refresh grid, where taps toggle selections. Selections are kept as grid
 * positions in selectedSet, which the adapter reads to draw each item's check mark. Every
 * successful load or refresh replaces the list and clears the selection, so positions always index
 * the list on screen. The confirm button turns the selected positions into a list of McvInfo,
 * hands it to the multi-item listener if one is set, and dismisses the dialog; the cancel button
 * only dismisses.
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class AnalysisShowRecordGridViewDialog extends Dialog {
	private Context mCtx = null;
	private PullToRefreshGridView mPullToRefreshGridView = null;
	private GridView mGridView = null;
	private MyAdapter mAdapter = null;
	private List<McvInfo> mMcvInfos; // 所有数据的列表
	/**
	 * Adapter positions of the chosen items, not the items themselves, so it is only meaningful
	 * against the current mMcvInfos.
	 */
	private HashSet<Integer> selectedSet = new HashSet<Integer>();
	private LoadingView mLoadView;
	private TextView tv_finish;
	private boolean multiSelect = false; // 多选
	/**
	 * Limit applied only while singleSelect is false; with the default 3, a fourth tap on an
	 * unselected item shows a toast and adds nothing.
	 */
	private int maxSelectNum = 3; // 多选时最多可选个数
	private boolean singleSelect = false;//单选

	private OnAnalysisShowRecordGridViewListener mListener = null;
	private OnMultiAnalysisShowRecordGridViewListener mMultiListener = null;

	public AnalysisShowRecordGridViewDialog(Context context, int theme) {
		super(context, theme);
		mCtx = context;
		initView();
	}

	public AnalysisShowRecordGridViewDialog(Context context, int theme, boolean mult) {
		super(context, theme);
		mCtx = context;
		multiSelect = mult;
		initView();
	}

	public interface OnAnalysisShowRecordGridViewListener {
		public void sure(McvInfo mcvInfo);
	}

	public interface OnMultiAnalysisShowRecordGridViewListener {
		public void sure(List<McvInfo> mcvInfoList);
	}

	public void setOnShowRecordGridViewListener(OnAnalysisShowRecordGridViewListener listener) {
		mListener = listener;
	}

	public void setOnShowRecordGridViewListener(OnMultiAnalysisShowRecordGridViewListener listener) {
		mMultiListener = listener;
	}

	/**
	 * mCtx must be an Activity, or the cast below throws ClassCastException. The size applied here
	 * goes to the dialog's window attributes, set to the full display metrics.
	 */
	private void initView() {
		selectedSet.clear();
		setContentView(R.layout.air_mcv_grid_dialog);

		WindowManager windowManager = ((Activity) mCtx)
				.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// The window takes the display's full pixel width and height, so the dialog covers the
		// whole screen.
		lp.height = metrics.heightPixels;
		lp.width = metrics.widthPixels;
		getWindow().setAttributes(lp);

		((TextView) findViewById(R.id.center_title)).setText("选择微课");
		// The edit button is relabelled as cancel; it closes the dialog without calling any
		// listener.
		findViewById(R.id.fh).setVisibility(View.GONE);
		findViewById(R.id.edit).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.edit)).setText("取消");
		findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		tv_finish = (TextView) findViewById(R.id.finish);
		tv_finish.setText("确定");
		tv_finish.setVisibility(View.VISIBLE);
		tv_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				clickSure();
			}
		});
		mLoadView = (LoadingView) findViewById(R.id.loadview);
		mLoadView.loadView();
		// The request starts before the grid is looked up below; the grid and adapter are only
		// touched inside the success callback.
		httpGetMcv();
		// 下拉刷新控件
		mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.all_record_gv);
		mGridView = mPullToRefreshGridView.getRefreshableView();
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a selected item always unselects it. Otherwise single-select replaces
				// the set (e.g. {2} tapped at 5 becomes {5}), and multi-select adds the item
				// unless the set already holds maxSelectNum entries.
				if (selectedSet.contains(position)) {
					selectedSet.remove(position);
				} else {
					if (singleSelect) {
						selectedSet.clear();
						selectedSet.add(position);
					} else if (selectedSet.size() >= maxSelectNum) {
						ToastUtil.showShort(mCtx, "最多只能再添加" + String.valueOf(maxSelectNum) + "个微课");
					} else {
						selectedSet.add(position);
					}
				}
				// Redraws the grid so every item's check icon matches the updated set.
				mAdapter.notifyDataSetChanged();
			}
		});
		mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// The pull indicator is closed at once; progress for the reload is shown by the
				// loading view that httpGetMcv starts.
				mPullToRefreshGridView.onRefreshComplete();
				httpGetMcv();
			}
		});

	}

	private void httpGetMcv() {
		mLoadView.startLoadingView();
		String url = UrlFactory.getMicLessonlist();
		RequestParams params = new RequestParams();
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void success(String str) {
				// Replaces the whole list and drops old positions, since they would point at
				// different items in the new list.
				mMcvInfos = JsonParse.parseAirMcvInfos(str);
				selectedSet.clear();
				// Creates and attaches the adapter on the first successful load only, then
				// switches between grid and empty view.
				initAdapter();
				mAdapter.notifyDataSetChanged();
				mLoadView.stopLoadingView();
			}

			@Override
			public void fail(String str) {
				// On failure the previous list and selection stay as they were.
				mLoadView.stopLoadingView();
				ToastUtil.showShort(mCtx, "请求失败，请重试！");
			}
		});
	}

	private void initAdapter() {
		if (mAdapter == null) {
			mAdapter = new MyAdapter();
			mGridView.setAdapter(mAdapter);
		}

		// A null or empty list hides the grid and shows the empty view instead.
		if (mMcvInfos == null || mMcvInfos.size() == 0) {
			mGridView.setVisibility(View.GONE);
			findViewById(R.id.empty).setVisibility(View.VISIBLE);
		} else {
			mGridView.setVisibility(View.VISIBLE);
			findViewById(R.id.empty).setVisibility(View.GONE);
		}
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Returns 0 before the first successful load, so the grid draws nothing while
			// mMcvInfos is still null.
			return mMcvInfos == null ? 0 : mMcvInfos.size();
		}

		@Override
		public McvInfo getItem(int position) {
			return mMcvInfos == null ? null : mMcvInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflates only when no recycled view is passed in; recycled views keep their
				// previous item's image tag.
				convertView = ActivityCenter.getView(mCtx, R.layout.air_mcv_gridview_item);
			}
			ImageView file_img = (ImageView) convertView.findViewById(R.id.record_file_img);
			TextView name_tv = (TextView) convertView.findViewById(R.id.record_file_name_tv);
			ImageView check_iv = (ImageView) convertView.findViewById(R.id.iv_check);

			McvInfo info = getItem(position);
			if (info != null) {
				if (selectedSet.contains(position)) {// 已选
					check_iv.setBackgroundResource(R.drawable.mcv_grid_check_selected);
				} else {
					check_iv.setBackgroundResource(R.drawable.mcv_grid_check_nor);
				}

				name_tv.setText(info.getTitle());
				String picPath = info.getPhoto();
				// The tag holds the path last loaded into this ImageView, so the image is
				// requested again only when a recycled view now shows a different photo, not on
				// every selection redraw.
				if (file_img.getTag() == null || !file_img.getTag().equals(picPath)) {
					ImageLoader.getInstance().displayImage(picPath, file_img, CommonLibraryApplication.getDisplayOption(), null);
					file_img.setTag(picPath);
				}
			}
			return convertView;
		}
	}

	private void clickSure() {
		// With nothing selected the dialog stays open and only shows a toast.
		if (selectedSet.size() == 0) {
			ToastUtil.showShort(mCtx, "请选择微课！");
		} else {
			List<McvInfo> mcvInfoList = new ArrayList<>();
			// The result follows HashSet iteration order, not the order in which the items were
			// tapped.
			for (int position : selectedSet) {
				mcvInfoList.add(mMcvInfos.get(position));
			}
			if (mMultiListener != null) {
				mMultiListener.sure(mcvInfoList);
			}
			// Dismisses whether or not a listener was set.
			AnalysisShowRecordGridViewDialog.this.dismiss();
		}
	}

	public boolean isMultiSelect() {
		return multiSelect;
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	public int getMaxSelectNum() {
		return maxSelectNum;
	}

	public void setMaxSelectNum(int maxSelectNum) {
		// Affects only later taps; lowering the limit below the current selection count removes
		// nothing already selected.
		this.maxSelectNum = maxSelectNum;
	}

	public boolean isSingleSelect() {
		return singleSelect;
	}

	public void setSingleSelect(boolean singleSelect) {
		// When true, each tap on an unselected item replaces the selection and maxSelectNum is
		// ignored.
		this.singleSelect = singleSelect;
	}
}
