/*
 * Lists downloaded courseware read from CourseWareDAO, lets the user select and delete items, and
 * opens an item when an event asks for it. initView builds the views and dialogs, then initData
 * creates the DAO, loads the list and attaches the adapter; pull-to-refresh and deletion reload
 * through getData. Edit mode is kept in step between isEditModel, the title-bar text, the delete
 * button and the adapter's selection map and count. EventBus events open files or update the
 * delete count, and a deletion is announced with event type 5 when the page is destroyed.
 */
package com.iflytek.homework.courseware.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.ChooseDialog;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.homework.R;
import com.iflytek.homework.courseware.adapter.CoursewareDownloadAdapter;
import com.iflytek.homework.courseware.event.CoursewareDownloadEvent;
import com.iflytek.homework.courseware.model.MaterialModel;
import com.iflytek.homework.courseware.other.CoursewareDownloadHelper;
import com.iflytek.homework.dao.CourseWareDAO;
import com.iflytek.homework.model.CoursewareInfo;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;
import com.iflytek.xrx.xeventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 课件下载页面
 * 
 */
@SuppressWarnings("deprecation")
public class CoursewareDownloadActivity extends FragmentBaseShellEx implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	private TextView rightText, tv_del;
	private SwipeRefreshLayout swipe_refresh_layout;
	private RecyclerView recycler_view;
	private LinearLayout ll_empty;
	private LinearLayoutManager mLayoutManager;

	/**
	 * Holds the latest DAO result; getData reassigns it on every load, and its size drives both
	 * the empty view and the refusal to enter edit mode.
	 */
	private List<CoursewareInfo> mList = new ArrayList<>();
	private CoursewareDownloadAdapter mAdapter;
	private LoadingDialog loadingDialog;
	private boolean isEditModel = false;// 是否是编辑状态

	private CourseWareDAO mCourseDao;
	private ChooseDialog deleteDialog;
	/**
	 * Set once the delete dialog is confirmed and read only in onDestroy.
	 */
	private boolean hasDelete = false;
	/**
	 * Created lazily by the event handler the first time a file must be opened.
	 */
	private CoursewareDownloadHelper coursewareDownloadHelper;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);

		// Registered before the views exist, and unregistered in onDestroy.
		EventBus.getDefault().register(this);

		setContentView(R.layout.activity_courseware_download);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// initView must run first: initData and getData use the swipe layout, list and empty views
		// it looks up.
		initView();

		initData();
	}

	private void initView() {
		ImageButton leftImg = (ImageButton) findViewById(R.id.leftImg);
		leftImg.setVisibility(View.VISIBLE);
		leftImg.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText("下载列表");

		rightText = (TextView) findViewById(R.id.rightText);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText("编辑");
		rightText.setOnClickListener(this);

		tv_del = (TextView) findViewById(R.id.tv_del);
		tv_del.setOnClickListener(this);

		swipe_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);

		mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
		recycler_view.setLayoutManager(mLayoutManager);

		swipe_refresh_layout.setColorSchemeResources(R.color.blue, R.color.green, R.color.red, R.color.yellow);
		swipe_refresh_layout.setOnRefreshListener(this);

		// 进度条头部位置设置
		swipe_refresh_layout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				24, getResources().getDisplayMetrics()));

		recycler_view.setHasFixedSize(true);

		loadingDialog = XrxDialogUtil.createLoadingDialog(this, "处理中...");
		// Cancelling this dialog dismisses it and closes the whole page.
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface arg0) {
				// 取消时关闭对话框并退出页面
				loadingDialog.dismiss();

				finish();
			}
		});
		loadingDialog.setCancelable(true);

		deleteDialog = XrxDialogUtil.createChooseDialog(getContext(), "确定要删除已选中的课件嘛？", "取消", "删除",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteDialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteDialog.dismiss();

						hasDelete = true;

						// Only entries whose value is true are deleted; each removes the stored
						// local file, the per-key folder under the courseware root, and finally
						// the DAO record.
						Iterator<Map.Entry<String, Boolean>> iter = mAdapter.getSelectMap().entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry<String, Boolean> entry = iter.next();
							String key = entry.getKey();
							Boolean val = entry.getValue();
							if (val) {
								// Any exception from looking up the record or deleting its file is
								// ignored, so the folder and the record are still removed.
								try {
									File f = new File(mCourseDao.find(key).getLocalPath());
									f.delete();
								} catch (Exception e) {
								}

								File dir = new File(CoursewareDownloadHelper.COURSEWARE_ROOT_PATH + key + File.separator);
								if (dir.exists()) {
									dir.delete();
								}

								mCourseDao.deleteById(key);
							}
						}

						// Leaves edit mode just as the Cancel path of onClick does; no separate
						// notify is needed because getData below notifies the adapter, which
						// exists by now.
						rightText.setText("编辑");
						mAdapter.setEditMode(false);
						mAdapter.getSelectMap().clear();
						mAdapter.setSelectedNum(0);

						tv_del.setVisibility(View.GONE);

						isEditModel = false;

						getData();
					}
				}, true);
	}

	private void initData() {
		// The DAO must exist before getData, which queries it.
		mCourseDao = new CourseWareDAO(null);

		// On this first call mAdapter is still null, so getData only sets the list or empty-view
		// visibility; the adapter is then built from the loaded mList.
		getData();

		mAdapter = new CoursewareDownloadAdapter(mList);
		mAdapter.setCasting(getCastingState());

		recycler_view.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImg:
			finish();
			break;
		case R.id.rightText:
			// The same button toggles edit mode: Cancel clears every selection and hides the
			// delete button, Edit shows it with a count of zero.
			if (isEditModel) {
				rightText.setText("编辑");
				mAdapter.setEditMode(false);
				mAdapter.getSelectMap().clear();
				mAdapter.setSelectedNum(0);
				mAdapter.notifyDataSetChanged();

				tv_del.setVisibility(View.GONE);

				isEditModel = false;
			} else {
				if (mList.size() == 0) {
					XrxToastUtil.showNoticeToast(this, "没有已下载课件可编辑哦");
					return;
				}

				rightText.setText("取消");
				tv_del.setText("删除(0)");
				mAdapter.setEditMode(true);
				mAdapter.notifyDataSetChanged();

				tv_del.setVisibility(View.VISIBLE);

				isEditModel = true;
			}
			break;
		case R.id.tv_del:
			// The selected count comes from the adapter and is kept up to date by event type 3.
			if (mAdapter.getSelectedNum() == 0) {
				XrxToastUtil.showNoticeToast(this, "没有选择想删除的课件哦");
				return;
			}

			deleteDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Other screens learn of deletions only when this page closes, through a single type 5
		// event, and only if at least one delete was confirmed.
		if (hasDelete) {
			EventBus.getDefault().post(new CoursewareDownloadEvent(5));
		}

		mCourseDao = null;

		EventBus.getDefault().unregister(this);

		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Casting state is read again on each refresh so the adapter reflects a cast that started
		// or stopped while the page was open.
		mAdapter.setCasting(getCastingState());
		getData();
	}

	/**
	 * 获取数据做呈现
	 */
	private void getData() {
		// An empty filter string is passed to findAll.
		mList = mCourseDao.findAll("");

		if (mAdapter != null) {
			// The adapter shows its own reversed copy of the list: it is refilled from the new one.
			mAdapter.getList().clear();
			mAdapter.getList().addAll(mList);
			Collections.reverse(mAdapter.getList());
			mAdapter.notifyDataSetChanged();
		}

		// Stops the spinner whether the load came from a pull-to-refresh or another call.
		swipe_refresh_layout.setRefreshing(false);

		if (mList.size() > 0) {
			recycler_view.setVisibility(View.VISIBLE);
			ll_empty.setVisibility(View.GONE);
		} else {
			recycler_view.setVisibility(View.GONE);
			ll_empty.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取是否投屏在播放的状态
	 */
	private boolean getCastingState() {
		boolean isCasting = false;
		ActivityManager myManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service; the loop stops at the first one whose
		// class name and package both match the expected pair.
		List<ActivityManager.RunningServiceInfo> myList = myManager.getRunningServices(Integer.MAX_VALUE);
		for (int i = 0; i < myList.size(); i++) {
			ComponentName mName = myList.get(i).service;
			if (TextUtils.equals(mName.getClassName().toString(), "com.iflytek.JustCast.service.RealCastService")
					&& TextUtils.equals(mName.getPackageName(), "com.iflytek.rtmp.DeskShare")) {
				isCasting = true;
				break;
			}
		}
		return isCasting;
	}

	@Subscriber(mode = ThreadMode.MAIN)
	public void onEventMainThread(CoursewareDownloadEvent event) {
		// Types 1 and 2 are handled identically, converting the event's model and opening it
		// through the shared helper; type 3 carries the new selection count; other types,
		// including 5, are ignored here.
		switch (event.getType()) {
		case 1:
			MaterialModel model = event.getModel();
			if (coursewareDownloadHelper == null) {
				coursewareDownloadHelper = new CoursewareDownloadHelper(this);
			}
			coursewareDownloadHelper.openFile(model.convert2CoursewareInfo());
			break;
		case 2:
			model = event.getModel();
			if (coursewareDownloadHelper == null) {
				coursewareDownloadHelper = new CoursewareDownloadHelper(this);
			}
			coursewareDownloadHelper.openFile(model.convert2CoursewareInfo());
			break;
		case 3:
			// 变更删除数量
			tv_del.setText("删除(" + event.getNum() + ")");
			break;
		default:
			break;
		}
	}
}
