/*
 * Shows the teacher's scheduled (timed) homework list, fetched from the URL set in setParams, and
 * handles the row actions that TimingAdapter reports back through HomeWorkInterface by row index.
 * onSuccess merges each parsed page into mTimingInfos. The list is cleared first when the
 * inherited page counter mCurrentNum is 1, and the parser's callback advances that counter. Each
 * row action looks up mTimingInfos by index, keeps the item in mCurrentBean and starts another
 * screen. Edits started with request code 101 and successful deletes both call restore, which
 * resets paging to page 1 and requests the list again.
 */
package com.iflytek.homework.createhomework.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.homework.R;
import com.iflytek.homework.bank.card.BankCardMainShell;
import com.iflytek.homework.chineseevaluate.CreatCnSpeechActivity;
import com.iflytek.homework.chineseevaluate.notext.CreateNoTextSpeechShell;
import com.iflytek.homework.common_ui.CreateHomeWorkDialog;
import com.iflytek.homework.createhomework.ResendHistoryDialog;
import com.iflytek.homework.createhomework.adapter.TimingAdapter;
import com.iflytek.homework.createhomework.add.CreateHomeWorkShell;
import com.iflytek.homework.createhomework.add.HomeworkRetransmissionShell;
import com.iflytek.homework.createhomework.add.SendHomeWorkToTeacherShell;
import com.iflytek.homework.createhomework.add.speech.ViewEnHomeworkActivity;
import com.iflytek.homework.createhomework.bean.Timing_SentedBean;
import com.iflytek.homework.createhomework.interfaces.HomeWorkInterface;
import com.iflytek.homework.createhomework.utils.HttpRequestUtils;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.electronic.card.ElectronicCardMainShell;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.HistoryJsonParse;
import com.iflytek.homework.volume.VolumeMainCardActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 定时作业
 */

public class TimingFragment extends CommFragment implements HomeWorkInterface {

	private CreateHomeWorkDialog mCreateHomeworkDialog;

	private ResendHistoryDialog mDialog;

	private List<Timing_SentedBean> mTimingInfos = new ArrayList<>();

	private Timing_SentedBean mCurrentBean = null;

	private TimingAdapter mTimingAdapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view and the create dialog are built only once and reused on later onCreateView
		// calls.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.timing, container, false);
			mCreateHomeworkDialog = new CreateHomeWorkDialog(getActivity());
		}
		// A reused root may still be attached to its old container, and Android lets a View have
		// only one parent, so it is detached before being returned to avoid an
		// IllegalStateException when the new container adds it.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	public void setParams() {
		mUrl = UrlFactoryEx.getWaitSendlistUrl();
	}

	@Override
	public void onSuccess(String result) {
		// Page 1 means a fresh load, so old rows are dropped; later pages are appended to the rows
		// already held.
		if (mCurrentNum == 1) {
			if(mTimingInfos != null) {
				mTimingInfos.clear();
			}
		}
		// The parser appends parsed items into mTimingInfos; whenever it calls changindex,
		// mCurrentNum goes up so the next request asks for the following page.
		HistoryJsonParse.parseTiming(mTimingInfos, result, new HistoryJsonParse.ChangIndexListenner() {
			@Override
			public void changindex() {
				mCurrentNum++;
			}
		});
		// The existing adapter is still notified when the list is empty, so rows shown before a
		// refresh that cleared the list disappear.
		if (mTimingInfos.size() == 0) {
			findViewById(R.id.no_list_ll).setVisibility(View.VISIBLE);
			if (mTimingAdapter != null) {
				mTimingAdapter.notifyDataSetChanged();
			}
		} else {
			findViewById(R.id.no_list_ll).setVisibility(View.GONE);
			// The adapter is created and attached on the first non-empty result; later results
			// only rebind the data and notify.
			if (mTimingAdapter == null) {
				mTimingAdapter = new TimingAdapter(getActivity(), this);
				mTimingAdapter.setData(mTimingInfos);
				mExpandableListView.setAdapter(mTimingAdapter);
			}else {
				mTimingAdapter.setData(mTimingInfos);
				mTimingAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onFail(String fail) {
		ToastUtil.showShort(getActivity(), "数据获取失败，请重试");
	}

	@Override
	public void initView() {
		// Clearing here means a repeated initView starts from an empty list.
		mTimingInfos.clear();
		mLoadingView = (LoadingView) findViewById(R.id.loadview);
		mLoadingView.loadView();
		mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
		mExpandableListView = (ExpandableListView) findViewById(R.id.timingListView);
		//避免分组展开多个的情况
		mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapsing every other group keeps at most one group open. The adapter is set
				// before any group can exist, so it is not null here.
				for (int i = 0; i < mTimingAdapter.getGroupCount(); i++) {
					if (groupPosition != i) {
						mExpandableListView.collapseGroup(i);
					}
				}
			}
		});

	}

	@Override
	public void checkInfo(int index) {
		mCurrentBean = mTimingInfos.get(index);

		// Voice type 1 opens the English viewer in mode 2. Otherwise the target is chosen in this
		// order: bank card, voice type 2, voice type 3, electronic, volume, then the default
		// create screen. A bank-card item with voice type 2 therefore opens BankCardMainShell.
		if (mCurrentBean.getVoiceType() == 1) {
			ViewEnHomeworkActivity.start(2, mCurrentBean.getTimingId(),
					getActivity());
		} else {

			Intent intent_next = new Intent();
			//银行卡
			if (mCurrentBean.isBankCardType()) {
				intent_next.setClass(getActivity(), BankCardMainShell.class);
			}else if(mCurrentBean.getVoiceType() == 2) {
				intent_next.setClass(getActivity(), CreateNoTextSpeechShell.class);
			}else if(mCurrentBean.getVoiceType() == 3) {
                intent_next.setClass(getActivity(), CreatCnSpeechActivity.class);
            }else if (mCurrentBean.isElectronicType()) {
				intent_next.setClass(getActivity(),
						ElectronicCardMainShell.class);
			}else if(mCurrentBean.isVolumeType()){
				// The volume screen starts through its own helper with flag 3001 and returns
				// before the shared extras below are added.
				VolumeMainCardActivity.start(getActivity(), mCurrentBean.getTimingId(), 3001);
				return;
			}else {
				intent_next.setClass(getActivity(), CreateHomeWorkShell.class);
			}
			// These three extras go to every remaining target: auto-send 1, flag 3001 and the
			// timing id as draftid.
			intent_next.putExtra("isautosend", 1);
			intent_next.putExtra("flag", 3001);
			intent_next.putExtra("draftid", mCurrentBean.getTimingId());
			startActivity(intent_next);
		}
	}

	@Override
	public void sendHomeWork(int index) {
		mCurrentBean = mTimingInfos.get(index);
		Intent intent = new Intent();
		intent.setClass(getActivity(), HomeworkRetransmissionShell.class);

		intent.putExtra("darftid", mCurrentBean.getTimingId()); // 草稿箱id
		intent.putExtra("worktype", mCurrentBean.getType());
		intent.putExtra("voiceType", mCurrentBean.getVoiceType());
		intent.putExtra("isSendDraftShow", true);

		// Answer time is hidden only for items that are not type 1 and have a positive voice type.
		// For example, type 2 with voiceType 3 gives false, while type 2 with voiceType 0 gives
		// true.
		if (mCurrentBean.getType() == 1) {

			intent.putExtra("isAnswerTimeShow", true);
		} else {
			if (mCurrentBean.getVoiceType() > 0) {
				intent.putExtra("isAnswerTimeShow", false);
			} else {
				intent.putExtra("isAnswerTimeShow", true);
			}
		}
		startActivity(intent);

	}

	@Override
	public void sendHomeWorkTeacher(int index) {
		mCurrentBean = mTimingInfos.get(index);
		Intent intent = new Intent(getActivity(),
				SendHomeWorkToTeacherShell.class);
		intent.putExtra("workid", mCurrentBean.getTimingId());
		// The type is sent as the string "1", not as an int.
		intent.putExtra("type", "1");
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 is the request code used by editInfo. The list reloads on return whatever the result
		// code.
		if (requestCode == 101) {
			restore();
		}
	}

	@Override
	public void editInfo(int index) {
		mCurrentBean = mTimingInfos.get(index);

		Intent intent = new Intent();
		intent.setClass(getActivity(), HomeworkRetransmissionShell.class);
		intent.putExtra("darftid", mCurrentBean.getTimingId()); // 草稿箱id
		intent.putExtra("worktype", mCurrentBean.getType());
		intent.putExtra("voiceType", mCurrentBean.getVoiceType());
		intent.putExtra("isAnswerTimeShow", true);
		intent.putExtra("isEditor", true);
		// Request code 101 makes onActivityResult reload the list when the editor returns.
		startActivityForResult(intent, 101);
	}

	@Override
	public void deleteInfo(final int index) {
		// The item is captured before the dialog opens, so the delete targets the row the user
		// picked even if the list reloads while the dialog is showing.
		final Timing_SentedBean chosen = mTimingInfos.get(index);
		ConfirmDialog cd = new ConfirmDialog(getContext());
		final Dialog dg = cd.createDialog("是否确定删除？");
		dg.show();
		cd.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {

			@Override
			public void onSureClick() {
				dg.dismiss();
				// Guards against the list having been emptied while the confirm dialog was open.
				if (mTimingInfos.size() == 0) {
					return;
				}
				final Timing_SentedBean info = chosen;
				showDialog("作业删除中。。。");

				HttpRequestUtils.deleteDraft(info.getTimingId(),
						new HomeworkHttpHandler.HttpCallBack() {

							@Override
							public void success(String result) {
								// If the fragment is detached by the time the response arrives, no
								// UI work is done.
								if (!CommonUtils.isFragmentDetached(TimingFragment.this)) {
									dismissDialog();
									int requestCode = CommonJsonParse.getRequestCode(result);
									// Only request code 1 counts as a successful delete. Any other
									// code leaves the list untouched and shows a failure toast.
									if (requestCode != 1) {
										ToastUtil.showShort(getActivity(),"删除失败");
									} else {
										ToastUtil.showShort(getActivity(),"删除成功");
										restore();
									}
								}
							}

							@Override
							public void fail(String result) {
								if (!CommonUtils.isFragmentDetached(TimingFragment.this)) {
									dismissDialog();
									dg.dismiss();
									ToastUtil.showShort(getActivity(),"删除失败");
								}
							}
						});
			}

			@Override
			public void onCancelClick() {

			}
		});
	}

	@Override
	public void moreInfo(int index) {
	}

	@Override
	public void unDo(int index) {

	}

	@Override
	public void restore() {
		// Resetting to page 1 makes the next onSuccess clear the list before it fills it again.
		mCurrentNum = 1;
		mCurrentBean = null;
		httpRequest();
	}

}
