/*
 * Lists already-sent homework in an expandable list and turns each row action into a screen launch
 * or a server call. Each page of results reaches onSuccess, where HistoryJsonParse appends rows to
 * the shared mTimingInfos list. The adapter reads that same list and calls the HomeWorkInterface
 * methods back with a row index. Those methods look the row up by index and either start an
 * activity with extras or post a delete or undo request. The callbacks for those requests check
 * that the fragment is still attached before touching the UI.
 */
package com.iflytek.homework.createhomework.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.iflytek.commonlibrary.dialogs.NewBgWhiteCornerDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.bank.card.BankCardMainShell;
import com.iflytek.homework.chineseevaluate.CreatCnSpeechActivity;
import com.iflytek.homework.chineseevaluate.notext.CreateNoTextSpeechShell;
import com.iflytek.homework.common_ui.CreateHomeWorkDialog;
import com.iflytek.homework.createhomework.adapter.SentedAdapter;
import com.iflytek.homework.createhomework.add.HomeWorkAnswerCardShell;
import com.iflytek.homework.createhomework.add.HomeworkRetransmissionShell;
import com.iflytek.homework.createhomework.add.SendHomeWorkToTeacherShell;
import com.iflytek.homework.createhomework.add.speech.ViewEnHomeworkActivity;
import com.iflytek.homework.createhomework.bean.TimingResendBean;
import com.iflytek.homework.createhomework.bean.Timing_SentedBean;
import com.iflytek.homework.createhomework.interfaces.HomeWorkInterface;
import com.iflytek.homework.createhomework.utils.HttpRequestUtils;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.electronic.card.ElectronicCardMainShell;
import com.iflytek.homework.upload.helpers.DownLanHwHelper;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.HistoryJsonParse;
import com.iflytek.homework.volume.VolumeMainCardActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * Paging state, the root view, the loading and refresh views, the URL and the progress dialog
 * helpers are inherited from CommFragment, since none is declared here. This class supplies the
 * URL, the parsing and the row actions.
 */
public class SentedFragment extends CommFragment implements HomeWorkInterface {

	/**数据载体*/
	private List<Timing_SentedBean>mTimingInfos = new ArrayList<Timing_SentedBean>();

	private CreateHomeWorkDialog mCreateHomeworkDialog;
	
	/**
	 * Holds the row last acted on by checkInfo, sendHomeWork or sendHomeWorkTeacher, and is
	 * overwritten on each call.
	 */
	private Timing_SentedBean mCurrentBean = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated once and reused when the view is re-created, and the dialog is
		// built only on that first pass.
		if(null == mRootView)
		{
			mRootView = inflater.inflate(R.layout.sented, container,false);
			mCreateHomeworkDialog=new CreateHomeWorkDialog(getActivity());
		}
		// A reused view can still be attached to its old container. Detaching it avoids the
		// IllegalStateException the framework throws when adding a child that already has a
		// parent.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null)
		{
			parent.removeView(mRootView);
		}
		return mRootView;
	}
	
	
	@Override
	public void setParams() {
		// mUrl is read by the inherited request code, so this endpoint decides which list is
		// fetched.
		mUrl = UrlFactoryEx.getSendlistUrl();
	}

	@Override
	public void onSuccess(String content) {
		// Page one means a fresh load, so old rows are dropped before parsing. Later pages append
		// to what is already there.
		if(mCurrentNum==1)
		{
			if(mTimingInfos != null){
				mTimingInfos.clear();
			}
		}
		// Each time the parser calls changindex, mCurrentNum advances, so the next request asks
		// for the following page.
		HistoryJsonParse.parseSented(mTimingInfos,
				content, new HistoryJsonParse.ChangIndexListenner() {
					@Override
					public void changindex() {
						mCurrentNum++;
					}
				});
				
				// With no rows, the empty placeholder is shown and an existing adapter is notified
				// so stale rows disappear.
				if (mTimingInfos.size() == 0) {
					findViewById(R.id.no_list_ll).setVisibility(View.VISIBLE);
					if (mSentedAdapter != null) {
						mSentedAdapter.notifyDataSetChanged();
					}
				} else {
					findViewById(R.id.no_list_ll).setVisibility(View.GONE);
					// The adapter is created lazily on the first non-empty result and attached
					// once. Later results only rebind the same list and notify.
					if (mSentedAdapter == null) {
						mSentedAdapter = new SentedAdapter(getActivity(),this);
						mSentedAdapter.setData(mTimingInfos);
						mExpandableListView.setAdapter(mSentedAdapter);
					}else{
						mSentedAdapter.setData(mTimingInfos);
						mSentedAdapter.notifyDataSetChanged();
					}
				}
	}

	@Override
	public void onFail(String content) {
		ToastUtil.showShort(getActivity(), "数据获取失败，请重试");
	}

	@Override
	public void initView() {
		mTimingInfos.clear();
		mLoadingView=(LoadingView)findViewById(R.id.loadview);
		mLoadingView.loadView();
		mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
		mExpandableListView = (ExpandableListView)findViewById(R.id.sentedListView);
		// Keeps at most one group open: with three groups, expanding group 1 collapses groups 0
		// and 2.
		mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < mSentedAdapter.getGroupCount(); i++) {
					if (groupPosition != i) {// 关闭其他分组
						mExpandableListView.collapseGroup(i);
					}
				}
			}
		});
	}

	private SentedAdapter mSentedAdapter = null;
	
	@Override
	public void checkInfo(int index) {
		mCurrentBean = mTimingInfos.get(index);
		// voiceType 1 opens the viewer directly. Other rows pick a class in a fixed order: bank
		// card first, then voiceType 2, voiceType 3, electronic and volume, with the answer card
		// as the fallback. A bank card row with voiceType 2 therefore opens BankCardMainShell.
		if(mCurrentBean.getVoiceType() == 1)
		{
			ViewEnHomeworkActivity.startToViewEnHomeworkActivity(1, mCurrentBean.getTimingId(), mCurrentBean.getmParentid(), getActivity());
		}
		else
		{
			Intent intent_next = new Intent();
			if(mCurrentBean.isBankCardType())
				intent_next.setClass(getActivity(), BankCardMainShell.class);
			else if(mCurrentBean.getVoiceType() == 2)
				intent_next.setClass(getActivity(), CreateNoTextSpeechShell.class);
			else if(mCurrentBean.getVoiceType() == 3)
				intent_next.setClass(getActivity(), CreatCnSpeechActivity.class);
			else if(mCurrentBean.isElectronicType())
				intent_next.setClass(getActivity(), ElectronicCardMainShell.class);
			else if(mCurrentBean.isVolumeType()){
				// Volume cards start through their own method and return early, so they receive
				// none of the extras set below.
				VolumeMainCardActivity.start(getActivity(),mCurrentBean.getTimingId(),3002) ;
				return ;
			}
			else
				intent_next.setClass(getActivity(), HomeWorkAnswerCardShell.class);
			// These extras are shared by every branch that reaches here.
			intent_next.putExtra("isautosend", 1);
			intent_next.putExtra("flag", 3002);
			intent_next.putExtra("draftid", mCurrentBean.getTimingId());
			intent_next.putExtra("parentid", mCurrentBean.getmParentid());
			startActivity(intent_next);
		}
	}

	@Override
	public void sendHomeWork(int index) {
		mCurrentBean = mTimingInfos.get(index);
		Intent intent = new Intent();
		intent.setClass(getActivity(), HomeworkRetransmissionShell.class);
		intent.putExtra("darftid", mCurrentBean.getTimingId());
		intent.putExtra("worktype", mCurrentBean.getType());
		intent.putExtra("voiceType", mCurrentBean.getVoiceType());
		intent.putExtra("isSendDraftShow", true);
		intent.putExtra("isFromSented", true);
		// Type 1 always shows answer time; otherwise any positive voiceType hides it. For example,
		// type 1 with voiceType 3 gives true, and type 2 with voiceType 3 gives false.
		if(mCurrentBean.getType() == 1)
		{
			intent.putExtra("isAnswerTimeShow", true);
		}
		else if(mCurrentBean.getVoiceType() > 0)
		{
			//语音不显示
			intent.putExtra("isAnswerTimeShow", false);
		}
		else
		{
			intent.putExtra("isAnswerTimeShow", true);
		}
		startActivity(intent);
	}

	@Override
	public void sendHomeWorkTeacher(int index) {
		mCurrentBean = mTimingInfos.get(index);
		Intent intent = new Intent(getActivity(),
				SendHomeWorkToTeacherShell.class);
		intent.putExtra("workid", mCurrentBean.getTimingId());
		// Passed as the string "2", not as an int.
		intent.putExtra("type", "2");
		startActivity(intent);
	}

	@Override
	public void editInfo(int index) {}
	
	@Override
	public void deleteInfo(final int index) {
		Timing_SentedBean info = mTimingInfos.get(index);
		// A row whose parent id differs from its own id is refused with a toast before any dialog
		// appears. Only rows where the two ids match can be deleted.
		if(!TextUtils.equals(info.getmParentid(), info.getTimingId())){
			com.iflytek.elpmobile.utils.ToastUtil.showShort(getActivity(), "学科组长布置的作业不能修改/撤销/删除 ");
			return;
		}
		final NewBgWhiteCornerDialog dialog = new NewBgWhiteCornerDialog.Builder(getContext())
				.setTitle("温馨提示")
				.setMessage("确定将该作业从此列表删除吗？删除后不影响学生作答哦！")
				.setCancelText("取消")
				.setConfirmClickListener(new NewBgWhiteCornerDialog.ConfirmClickListener() {
					@Override
					public void onConfirmClick(View view) {
						// The row is read again at confirm time, and nothing is sent if the list
						// was emptied while the dialog was open.
						if (mTimingInfos.size() != 0) {
							final Timing_SentedBean info = mTimingInfos.get(index);
							showDialog("作业删除中。。。");
							HttpRequestUtils.deleteSented(info.getTimingId(), GlobalVariables.getCurrentUserInfo().getUserId(), new HomeworkHttpHandler.HttpCallBack() {
								@Override
								public void success(String result) {
									// Callbacks can arrive after the fragment is detached. This
									// check then skips all UI work, including dismissing the
									// progress dialog.
									if (!CommonUtils.isFragmentDetached(SentedFragment.this)) {
										dismissDialog();
										// Only code 1 counts as success. Success calls restore,
										// which reloads the list from page one.
										int code = CommonJsonParse.getRequestCode(result);
										if (code != 1) {
											ToastUtil.showShort(getActivity(), "删除失败");
										} else {
											ToastUtil.showShort(getActivity(), "删除成功");
											restore();
										}
									}
								}
								@Override
								public void fail(String result) {
									// A failed request only closes the progress dialog, with no
									// toast.
									if (!CommonUtils.isFragmentDetached(SentedFragment.this)) {
										dismissDialog();
									}
								}
							});
						}
					}
				})
				.build();
		dialog.show();
	}

	@Override
	public void moreInfo(int index) {}

	@Override
	public void restore() {
		// Resetting to page one makes the next onSuccess clear mTimingInfos before parsing, so the
		// reloaded list replaces the old one instead of being appended to it.
		mCurrentNum = 1;
		httpRequest();
	}

	@Override
	public void unDo(final int index) {
		final Timing_SentedBean info = mTimingInfos.get(index);
		// Uses the same parent-id rule as deleteInfo, applied before the confirmation dialog is
		// built.
		if(!TextUtils.equals(info.getmParentid(), info.getTimingId())){
			com.iflytek.elpmobile.utils.ToastUtil.showShort(getActivity(), "学科组长布置的作业不能修改/撤销/删除 ");
			return;
		}
		ConfirmDialog cd = new ConfirmDialog(getActivity());
		final Dialog dg = cd.createDialog("撤销该作业的同时将删除学生的作业，确定撤销吗？");
		dg.show();
		cd.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
			@Override
			public void onSureClick() {
				// The confirm dialog is closed before the request, and the separate progress
				// dialog covers the call.
				dg.dismiss();
				RequestParams params=new RequestParams();
				params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
				params.put("workid", info.getTimingId());
				showDialog("作业撤销中。。。");
				HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getUnDoUrl(), new HomeworkHttpHandler.HttpCallBack() {
					@Override
					public void success(String result) {
						if (!CommonUtils.isFragmentDetached(SentedFragment.this)) {
							dismissDialog();
							int code = CommonJsonParse.getRequestCode(result);
							if (code != 1) {
								ToastUtil.showShort(getActivity(), "作业撤销至草稿箱失败");
							} else {
								ToastUtil.showShort(getActivity(), "作业已被撤销至草稿箱");
								// On success this broadcasts through AppModule and does not reload
								// the list here.
								AppModule.instace().broadcast(getActivity(), 769, null);
							}
						}
					}
					@Override
					public void fail(String result) {
						if (!CommonUtils.isFragmentDetached(SentedFragment.this)) {
							dismissDialog();
						}
					}
				});
			}
			@Override
			public void onCancelClick() {}
		});
	}
	
	
	
	/**
	 * A response with code 1 and a LAN switch of "1" keeps the progress dialog open. The workid
	 * from the response then goes to downLanHwInfo, which closes the dialog when it finishes. Any
	 * code other than 1 goes through fail(null), which dismisses the dialog and shows the failure
	 * toast.
	 */
	private void sentResend(final TimingResendBean bean) {
		
		 
		HomeworkHttpHandler.HttpCallBack callBack = new HomeworkHttpHandler.HttpCallBack() {
			
			@Override
			public void success(String result) {
				if (!CommonUtils.isFragmentDetached(SentedFragment.this)) {
					int code = CommonJsonParse.getRequestCode(result);
					if (1 == code ) {
						if (StringUtils.isEqual("1", bean.getLanOnOff())) {
							String workid = CommonJsonParse.getObjectValue("workid",result);
							downLanHwInfo(workid);
						} else {
							showToast(1);
							dismissDialog();
						}
					} else {
						fail(null);
					}
				}

			}

			@Override
			public void fail(String arg0) {
				if (!CommonUtils.isFragmentDetached(SentedFragment.this)) {
					dismissDialog();
					showToast(0);
				}
			}
		};
		HttpRequestUtils.sentedResend(bean, callBack);
	}

	/**
	 * <p>
	 * Title: downLanHwInfo
	 * </p>
	 * <p>
	 * Description:局域网转发
	 * </p>
	 * 
	 * @param workid
	 */
	private void downLanHwInfo(String workid) {
		// The result callback is registered before startDown, and it maps the boolean to
		// showToast(1) or showToast(0).
		DownLanHwHelper downLanHwHelper = new DownLanHwHelper(getActivity(),workid);
		downLanHwHelper.setDownInterface(new DownLanHwHelper.downLanHwInter() {
			
			@Override
			public void onDownResult(boolean issuc) {
				dismissDialog();
				if (issuc) {
					showToast(1);
				} else {
					showToast(0);
				}
			}
		});
		downLanHwHelper.startDown();
	}

	/**
	 * Type 1 selects the success text and any other value selects the failure text, with the
	 * wording chosen by the inherited mSendType. SENDNOW and TIMINGSEND share the same text, and
	 * any other mSendType shows nothing.
	 */
	private void showToast(int type) {
		if (type == 1) {
			switch (mSendType) {
			case SAVEDRAFT:
				ToastUtil.showShort(getActivity(), "保存到草稿箱成功");
				break;
			case SENDNOW:
				ToastUtil.showShort(getActivity(), "作业转发成功");
				break;
			case TIMINGSEND:
				ToastUtil.showShort(getActivity(), "作业转发成功");
				break;
			}
		} else {
			switch (mSendType) {
			case SAVEDRAFT:
				ToastUtil.showShort(getActivity(), "保存到草稿箱失败");
				break;
			case SENDNOW:
				ToastUtil.showShort(getActivity(), "作业转发失败");
				break;
			case TIMINGSEND:
				ToastUtil.showShort(getActivity(), "作业转发失败");
				break;
			}
		}
	}
}
