/*
 * Shows a full-screen dialog that lists material items fetched page by page from the server, lets
 * the user tick or untick them, and reports the ticked ones when the dialog closes. The
 * constructor builds and shows the dialog, wires pull-to-refresh and row clicks, then requests
 * page 0. Each response is parsed into the shared list and id map, which the adapter reads.
 * Ticking a row flips its selected flag; for type 17 it also adds the item to, or removes it from,
 * the assignment's question file list. Any dismissal, by the confirm button or by back, hands deep
 * copies of the ticked items to the director's photo listener.
 */
package com.iflytek.homework.common_ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.models.ImageItemInfo;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.director.Director;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.AssignmentInfo;
import com.iflytek.homework.photo.PhotoItemShell;
import com.iflytek.homework.photo.RotaImage;
import com.iflytek.homework.utils.jsonparse.JSONParse;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

import uk.co.senab.photoview.PhotoView;

public class SelectMaterialPopupWindows implements View.OnClickListener {

	/**
	 * Root of the inflated dialog layout; the no-content label is looked up from it after every
	 * response.
	 */
	private View mRootView;
	private PullToRefreshListView mPullToRefreshListView = null;
	private LoadingView mLoadingView = null;
	private ListView mListView = null;
	private MyAdapter mAdapter = null;
	/**
	 * Backing list for the adapter and the preview screen; the JSON parser fills it together with
	 * mMaterialMap, and row positions index into it.
	 */
	private List<MaterialInfoItem> mMaterials = new ArrayList<MaterialInfoItem>();
	/**
	 * Holds the same items keyed by id, so getMaterialInfoItem can find one without scanning the
	 * list.
	 */
	private Map<String, MaterialInfoItem> mMaterialMap = new HashMap<String, MaterialInfoItem>();
	private Context mCxt = null;
	private Dialog mDialog = null;
	/**
	 * Page requested by the next pull-to-refresh; it starts at 0 and only the parser's change
	 * callback advances it.
	 */
	private int mCurrentPageNum = 0;
	// 17: question materials ("work"), 9: answer materials ("answer")
	private int mType = 17;

	public SelectMaterialPopupWindows(Context mContext, int type) {

		mMaterialMap.clear();
		mMaterials.clear();

		mCxt = mContext;
		mType = type;
		mRootView = View.inflate(mContext, R.layout.select_material_dialog,
				null);

		mLoadingView = (LoadingView) mRootView.findViewById(R.id.loadview);
		mLoadingView.loadView();

		mDialog = new Dialog(mContext, R.style.MyDialog);
		mDialog.setContentView(mRootView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mDialog.setCanceledOnTouchOutside(false);// 点击对话框之外，对话框不消失
		mDialog.setCancelable(true);// 点击返回 可以消失
		// Dismissal fires this both after the confirm button and after back (the dialog is
		// cancelable), so the selection is delivered on either path.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (null != Director.getPhotoListenner()) {
					Director.getPhotoListenner().photoRefresh(
							getCurMaterialInfos());
				}
			}
		});

		// The dialog is shown before the list is wired and the first request is sent, so the
		// loading view is visible while page 0 loads.
		show();

		mPullToRefreshListView = (PullToRefreshListView) mRootView
				.findViewById(R.id.material_list);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Requests mCurrentPageNum, not page 0: for example, if the parser's callback has
				// run once after the first load, this pull asks for page 1.
				getMaterials(mCurrentPageNum);
			}
		});

		mListView = mPullToRefreshListView.getRefreshableView();

		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// positions are offset by one for the pull-to-refresh header
				boolean isSelected = mMaterials.get(position - 1)
						.getIsSelected();
				if (!isSelected) {

					// Only type 17 mirrors the tick into the assignment's question file list; type
					// 9 just flips the flag.
					if (mType == 17) {
						AssignmentInfo.getInstance()
								.getQueFileList()
								.add(mMaterials.get(position - 1));
					}

					mMaterials.get(position - 1).setIsSelected(true);
				} else {
					mMaterials.get(position - 1).setIsSelected(false);

					if (mType == 17) {
						// The contains check makes unticking harmless when the item was never
						// added to the list.
						if (AssignmentInfo.getInstance().getQueFileList()
								.contains(mMaterials.get(position - 1))) {
							AssignmentInfo.getInstance().getQueFileList()
									.remove(mMaterials.get(position - 1));
						}
					}

				}

				// Redraws so that the row's tick icon follows the flag.
				mAdapter.notifyDataSetChanged();
			}
		});

		mRootView.findViewById(R.id.sure_btn).setOnClickListener(this);

		getMaterials(0);

	}

	/**
	 * Returns null when no loaded item has this id.
	 */
	public MaterialInfoItem getMaterialInfoItem(String id) {
		return mMaterialMap.get(id);
	}

	/**
	 * Builds a fresh MaterialInfoItem for each ticked item and copies its fields and sub-images
	 * one by one, so the listener gets objects detached from the adapter's items. For example,
	 * with three items where the first and third are ticked, the result holds two copies in that
	 * order; a null sub-image list leaves the copy's list untouched.
	 */
	private List<MaterialInfoItem> getCurMaterialInfos() {

		List<MaterialInfoItem> infos = new ArrayList<MaterialInfoItem>();
		int size = mMaterials.size();
		for (int i = 0; i < size; i++) {

			if (mMaterials.get(i).getIsSelected()) {

				MaterialInfoItem info = new MaterialInfoItem();
				info.setCreateTime(mMaterials.get(i).getCreateTime());
				info.setDir(mMaterials.get(i).getDir());
				info.setId(mMaterials.get(i).getId());
				info.setIsSelected(mMaterials.get(i).getIsSelected());
				info.setSubCount(mMaterials.get(i).getSubCount());
				info.setThumbUrl(mMaterials.get(i).getThumbUrl());
				info.setTitle(mMaterials.get(i).getTitle());
				List<ImageItemInfo> iinfos = mMaterials.get(i).getSubImgs();
				if (iinfos != null) {
					int isize = mMaterials.get(i).getSubImgs().size();
					for (int j = 0; j < isize; j++) {
						ImageItemInfo iinfo = new ImageItemInfo();
						iinfo.setIndex(iinfos.get(j).getIndex());
						iinfo.setMaterialId(iinfos.get(j).getMaterialId());
						iinfo.setPath(iinfos.get(j).getPath());
						info.addSubImg(iinfo);
					}
				}

				infos.add(info);
			}
		}

		return infos;

	}

	/**
	 * Lets outside code redraw rows after changing items; it does nothing before the first
	 * non-empty response creates the adapter.
	 */
	public void DataChangenotify() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * mCxt must be an Activity or the cast throws; the dialog is not shown while that activity is
	 * finishing.
	 */
	public void show() {
		if (null != mDialog && !mDialog.isShowing()
				&& !((Activity) mCxt).isFinishing()) {
			mDialog.show();
		}
	}

	public void dismiss() {
		if (null != mDialog && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * Sends one request for a page of ten items of the current type; for a type other than 9 or
	 * 17, no category is sent.
	 */
	private void getMaterials(int num) {

		mLoadingView.startLoadingView();
		RequestParams params = new RequestParams();

		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());

		if (mType == 9) {
			params.put("category", "answer");
		} else if (mType == 17) {
			params.put("category", "work");
		}

		params.put("pagesize", "10");
		params.put("pagenum", "" + num);
		String url = UrlFactoryEx.getMaterialUrl();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url,
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						// Both success and failure stop the spinner and end the pull-to-refresh
						// state, so a later pull can start again.
						mLoadingView.stopLoadingView();
						mPullToRefreshListView.onRefreshComplete();
						// The parser writes into mMaterialMap and mMaterials and calls change()
						// when it decides the page number should advance.
						JSONParse.setMaterialInfos(mMaterialMap, mMaterials,
								result, new IndexChangeLisener() {

									@Override
									public void change() {
										mCurrentPageNum++;
									}
								});

						if (mMaterials.size() == 0) {
							mRootView.findViewById(R.id.nocontent_tv)
									.setVisibility(View.VISIBLE);

						} else {
							mRootView.findViewById(R.id.nocontent_tv)
									.setVisibility(View.GONE);
							// The adapter is created on the first non-empty response and is only
							// notified afterwards.
							if (mAdapter == null) {
								mAdapter = new MyAdapter();
								mListView.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}

						}

					}

					@Override
					public void fail(String result) {
						mLoadingView.stopLoadingView();
						mPullToRefreshListView.onRefreshComplete();

						// On failure, the no-content label is reused to show the retry message.
						TextView tv = (TextView) mRootView
								.findViewById(R.id.nocontent_tv);
						tv.setVisibility(View.VISIBLE);
						tv.setText("获取素材失败,请重试!");

					}
				});

	}

	/**
	 * Registered with Director; photoRefresh receives the copies made on dismiss.
	 */
	public interface PhotoListenner {
		void photoRefresh(List<MaterialInfoItem> list);

		void deleteMaterial(String id);
	}

	/**
	 * Passed to the JSON parser so it can advance mCurrentPageNum.
	 */
	public interface IndexChangeLisener {
		void change();
	}

	/**
	 * Inflates the rotate layout, binds the rotate button to a RotaImage that wraps the zoomable
	 * image, and returns only the PhotoView.
	 */
	public ImageView getContentView() {
		View view = View.inflate(mCxt, R.layout.rote_img, null);
		ImageView rotaimg = (ImageView) view.findViewById(R.id.rote_btn);
		PhotoView image = (PhotoView) view.findViewById(R.id.zoom_image_view);

		final RotaImage rota = new RotaImage(image);

		rotaimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rota.rotateImage();
			}
		});

		return image;
	}

	/**
	 * Reads mMaterials directly, so it must be notified after the list changes.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mMaterials.size();
		}

		@Override
		public MaterialInfoItem getItem(int position) {
			return mMaterials.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup group) {

			if (convertView == null) {
				// Rows are inflated with the application context and reused through convertView.
				convertView = View.inflate(NetworkUtils.getApplicationContext(), R.layout.material_item, null);
			}

			ImageView select_img = (ImageView) ViewHolder.get(convertView,
					R.id.select_img);

			TextView title = (TextView) ViewHolder.get(convertView,
					R.id.title_tv);
			ImageView thumb = (ImageView) ViewHolder.get(convertView,
					R.id.thumb_img);

			String pathUrl = getItem(position).getThumbUrl();

			if (getItem(position).getIsSelected()) {
				select_img.setImageResource(R.drawable.record_pre);
			} else {
				select_img.setImageResource(R.drawable.record_nor);
			}

			// Tapping the thumbnail opens the preview instead of toggling selection; a tap
			// elsewhere on the row goes to the list's item listener.
			thumb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					createDialog(position);
				}
			});

			title.setText(getItem(position).getTitle());

			ImageLoader.getInstance().displayImage(pathUrl, thumb,
					HomeworkApplication.getDisplayOption(), null);

			return convertView;
		}

	}

	/**
	 * Opens the PhotoItemShell activity rather than a dialog. It passes the whole list (an
	 * ArrayList, so the Serializable cast holds) and the tapped index as the start position.
	 */
	private void createDialog(int index) {
		Intent intent = new Intent(mCxt, PhotoItemShell.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("pic", (Serializable) mMaterials);
		bundle.putString("title", "素材预览");
		bundle.putInt("ID", index);
		intent.putExtras(bundle);
		mCxt.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_btn:
			sure();
			break;
		default:
			break;
		}
	}

	/**
	 * Dismissing fires the dismiss listener, which delivers the selection.
	 */
	private void sure() {
		dismiss();
	}

}
