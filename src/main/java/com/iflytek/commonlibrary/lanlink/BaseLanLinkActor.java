/*
 * Shows the classrooms found on the local network and lets the user join one after confirming.
 * onCreateView sets up the header, the list and a looping scan animation, then starts a
 * MulticastThread whose listener callback clsInfoUpdate refills mInfos with clones of the reported
 * rooms and refreshes the list. Tapping an item stores its position and opens a confirm dialog. On
 * confirm, a clone of that room goes into GlobalVariables and then the subclass's connectClsRoom
 * runs. The back button and onReleaseView each interrupt the thread and drop it, and subclasses
 * supply the back, connect and join-text hooks.
 */
package com.iflytek.commonlibrary.lanlink;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.commonlibrary.dialogs.BankChooseDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.ClsRoomInfo;
import com.iflytek.commonlibrary.threads.MulticastThread;
import com.iflytek.commonlibrary.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLanLinkActor extends BaseViewWrapperEx implements
		AdapterView.OnItemClickListener, MulticastThread.IMulticastUpdateListener {

	/**
	 * Clones of the rooms last reported; the adapter is built over this same list instance, so
	 * updates clear and refill it rather than replacing it.
	 */
	private List<ClsRoomInfo> mInfos = null;
	private ClassWifiAdapter mAdapter = null;
	private ImageView mImage;
	private AnimationDrawable mAnimation;
	private TextView mClassNum;
	private ListView mListView = null;
	private TextView mNonedata;

	private MulticastThread mMulticastThread = null;
	
	/**
	 * Index of the last tapped row; the dialog's confirm callback reads this field, not the
	 * argument given to linkLanDialog.
	 */
	private int mPosition;

	public BaseLanLinkActor(Context pContext, int pFlag) {
		super(pContext, pFlag);
	}

	@Override
	public int getLayoutId() {
		return R.layout.link_classroom;
	}

	@Override
	public void onCreateView() {
		initHead();
		initView();
		// The thread starts last, after initView has created mInfos and the adapter that
		// clsInfoUpdate refreshes.
		initMulticastThread();
	}

	@Override
	public void onReleaseView() {
		super.onReleaseView();
		if (null != mMulticastThread) {
			// Nulling the field after interrupting makes the null checks here and in onClick skip
			// a second interrupt.
			mMulticastThread.interrupt();
			mMulticastThread = null;
		}
	}

	private void initMulticastThread() {
		mMulticastThread = new MulticastThread();
		mMulticastThread.setIMulticastUpdateListener(this);
		mMulticastThread.start();
	}

	private void initHead(){
		findViewById(R.id.fh).setOnClickListener(this);
		findViewById(R.id.finish).setVisibility(View.GONE);
		((TextView) findViewById(R.id.center_title)).setText("进入教室");
	}
	
	private void initView() {
		mInfos = new ArrayList<ClsRoomInfo>();
		mImage = (ImageView) findViewById(R.id.wifi_animation);
		mImage.setImageResource(R.drawable.lan_link_anim);
		mAnimation = (AnimationDrawable) mImage.getDrawable();
		mAnimation.start();

		mClassNum = (TextView) findViewById(R.id.class_number);
		mClassNum.setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.wifi_list);
		mNonedata = (TextView) findViewById(R.id.nonedata);
		mNonedata.setVisibility(View.VISIBLE);
		mListView.setOnItemClickListener(this);
		initListView();
	}

	@Override
	public void onClick(View pView) {
		final int id = pView.getId();
		if (id == R.id.fh) {
			if (null != mMulticastThread) {
				mMulticastThread.interrupt();
				mMulticastThread = null;
			}
			clickBack();
			((Activity)getContext()).finish();
		}
	}

	private void initListView() {
		// An empty list keeps the no-data text; otherwise the count is shown, e.g. 3 rooms give
		// "已扫描到3个班，赶紧进入教室吧！".
		if (mInfos.size() < 1) {
			mNonedata.setVisibility(View.VISIBLE);
		} else {
			mNonedata.setVisibility(View.GONE);
			mClassNum.setVisibility(View.VISIBLE);
			mClassNum.setText("已扫描到" + mInfos.size() + "个班，赶紧进入教室吧！");
		}
		// The adapter is created once over mInfos; later calls only notify it that the shared list
		// changed.
		if (mAdapter == null) {
			mAdapter = new ClassWifiAdapter(getContext(), mInfos, R.layout.link_classrooms_item);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	private void linkLanDialog(int position) {
		String className = mInfos.get(position).getClsName();
		String value = "确定加入" + className + "班吗？" + getJoinTxt();

		BankChooseDialog chooseDialog = new BankChooseDialog(getContext());
		chooseDialog.createDialog(value, "取消", "确定", new BankChooseDialog.DialogClickListener() {

			@Override
			public void onRightClick() {
				GlobalVariables.setLanRoomInfo(mInfos.get(mPosition).clone());
				connectClsRoom();
			}

			@Override
			public void onLeftClick() {

			}
		}).show();
	}

	@Override
	public void onItemClick(AdapterView<?> pAdapterView, View pView, int pI, long pL) {
		// Taps that CommonUtils.isFastDoubleClick flags are ignored, so the position and dialog
		// are left as they are.
		if (!CommonUtils.isFastDoubleClick()){
			mPosition = pI;
			linkLanDialog(pI);			
		}
	}

	@Override
	public void clsInfoUpdate(List<ClsRoomInfo> pInfos) {
		// Replaces the contents of mInfos in place with a clone of each reported room, then
		// refreshes the views; an empty pInfos leaves the list empty and brings back the no-data
		// text.
		if (null == mInfos) {
			mInfos = new ArrayList<ClsRoomInfo>();
		} else {
			mInfos.clear();
		}
		int size = pInfos.size();
		ClsRoomInfo cloneInfo = null;
		for (int i = 0; i < size; i++) {
			cloneInfo = pInfos.get(i);
			mInfos.add(cloneInfo.clone());
		}
		initListView();
	}

	/**
	 * Called from the back button after the thread is stopped and before the Activity is finished.
	 */
	protected abstract void clickBack();

	/**
	 * Called after the chosen room's clone has been stored in GlobalVariables.
	 */
	protected abstract void connectClsRoom();

	/**
	 * Appended to the join confirmation message after the class name.
	 */
	protected abstract String getJoinTxt();
}
