/*
 * Shows the teacher's homework drafts in an expandable list and turns each action on a row into
 * the matching screen or server request. The draft-list URL is set in setParams. onSuccess parses
 * each response into mDrafts, clearing it first when mCurrentNum is 1, then hands the same list to
 * a lazily created DraftAdapter. The adapter reports row actions back through the
 * HomeWorkInterface methods, which look up the draft by index. restore resets paging and requests
 * again; it runs after a successful delete and after request code 101 returns.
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
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.homework.R;
import com.iflytek.homework.bank.card.BankCardMainShell;
import com.iflytek.homework.chineseevaluate.CreatCnSpeechActivity;
import com.iflytek.homework.chineseevaluate.notext.CreateNoTextSpeechShell;
import com.iflytek.homework.common_ui.CreateHomeWorkDialog;
import com.iflytek.homework.createhomework.adapter.DraftAdapter;
import com.iflytek.homework.createhomework.add.CreateHomeWorkShell;
import com.iflytek.homework.createhomework.add.HomeWorkAnswerCardShell;
import com.iflytek.homework.createhomework.add.HomeworkRetransmissionShell;
import com.iflytek.homework.createhomework.add.SendHomeWorkToTeacherShell;
import com.iflytek.homework.createhomework.add.speech.ViewEnHomeworkActivity;
import com.iflytek.homework.createhomework.bean.DraftBean;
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

public class DraftFragment extends CommFragment implements
		HomeWorkInterface{
	/**
	 * The one list instance that is passed to the parser and to the adapter; pages after the first
	 * are appended to it.
	 */
	private List<DraftBean> mDrafts = new ArrayList<DraftBean>();
	private DraftAdapter mDraftAdapter;
	/**
	 * Holds the draft picked by the latest checkInfo, sendHomeWork or sendHomeWorkTeacher call;
	 * restore clears it.
	 */
	private DraftBean mCurrentDraft = null;
	private CreateHomeWorkDialog mCreateHomeworkDialog = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated once and reused. When the view is recreated it can still be
		// attached to its old container, so it is detached first; Android throws if a view with a
		// parent is added again.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.draft, container, false);
			mCreateHomeworkDialog = new CreateHomeWorkDialog(getActivity());
		}
		ViewGroup parent = (ViewGroup) mRootView.getParent();
	    if (parent != null) {
	        parent.removeView(mRootView);
	    }
		return mRootView;
	}

	@Override
	public void initView() {
		// Clearing here keeps drafts from an earlier load from showing before the first response
		// arrives.
		mDrafts.clear();
		mLoadingView=(LoadingView) findViewById(R.id.loadview);
		mLoadingView.loadView();
		mRefreshLayout=(RefreshLayout)findViewById(R.id.refresh_layout);
		mExpandableListView = (ExpandableListView) findViewById(R.id.draftListView);

		// 只保持一个分组展开
				mExpandableListView
						.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
							@Override
							public void onGroupExpand(int groupPosition) {
								// Opening one group collapses every other, so at most one draft is
								// expanded. mDraftAdapter is non-null here because a group can
								// only expand after onSuccess has attached this adapter.
								for (int i = 0; i < mDraftAdapter.getGroupCount(); i++) {
									if (groupPosition != i) {// 关闭其他分组
										mExpandableListView.collapseGroup(i);
									}
								}
							}
						});
	}

	@Override
	public void setParams() {
		mUrl = UrlFactoryEx.getDraftlistUrl();
	}

	@Override
	public void onSuccess(String result) {
		// Page 1 replaces the list and later pages are appended. The parser may call changindex to
		// advance mCurrentNum, so a full reload needs mCurrentNum set back to 1, which restore
		// does.
		if(mCurrentNum==1){
			if(mDrafts!=null){
				mDrafts.clear();
			}
		}
		
		HistoryJsonParse.parseDraft(mDrafts, result, new HistoryJsonParse.ChangIndexListenner() {
			
			@Override
			public void changindex() {
				mCurrentNum++;
				
			}
		});
		// With no drafts the placeholder is shown, and an existing adapter is still notified so
		// that rows it showed before disappear.
		if (mDrafts.size() == 0) {
			findViewById(R.id.no_list_ll).setVisibility(View.VISIBLE);
			if (mDraftAdapter != null) {
				mDraftAdapter.notifyDataSetChanged();
			}
		} else {
			findViewById(R.id.no_list_ll).setVisibility(View.GONE);
			// The adapter is created on the first non-empty result; if the list view is missing,
			// it is never attached.
			if (mDraftAdapter == null) {
				mDraftAdapter = new DraftAdapter(getActivity(), this);
				mDraftAdapter.setData(mDrafts);
				if (mExpandableListView != null) {
					mExpandableListView.setAdapter(mDraftAdapter);
				}
			} else {
				mDraftAdapter.setData(mDrafts);
				mDraftAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onFail(String fail) {
		ToastUtil.showShort(getActivity(), "数据获取失败，请重试");
	}

	@Override
	public void restore() {
		// The page counter must be 1 before the request so that the next onSuccess clears mDrafts
		// instead of appending to it.
		mCurrentNum=1;
		mCurrentDraft=null;
		httpRequest();
	}

	@Override
	public void checkInfo(int index) {
		// Types are checked before voice types, so a draft with type 1 and voiceType 2 opens
		// BankCardMainShell. Type 2 first downloads the draft detail. Any other draft opens the
		// volume editor or CreateHomeWorkShell. The editors get flag 3000, but the English speech
		// screen is given 3.
		mCurrentDraft = mDrafts.get(index);
		Intent intent_next = new Intent();

		/** 新建作业修改草稿 **/
		if (mCurrentDraft.getType() == 1) {// 答题卡作业草稿
			intent_next.setClass(getActivity(), BankCardMainShell.class);
			intent_next.putExtra("flag", 3000);
			intent_next.putExtra("draftid", mCurrentDraft.getDraftId());
			startActivity(intent_next);
		} else if (mCurrentDraft.getType() == 2) {
			getDraftData(mCurrentDraft.getDraftId());
		} else if (mCurrentDraft.getVoiceType() == 1) {// 英文语音作业草稿
			ViewEnHomeworkActivity.start(3, mCurrentDraft.getDraftId(), getActivity());
		} else if (mCurrentDraft.getVoiceType() == 2) {// 无文本语音作业草稿
			intent_next.setClass(getActivity(), CreateNoTextSpeechShell.class);
			intent_next.putExtra("flag", 3000);
			intent_next.putExtra("draftid", mCurrentDraft.getDraftId());
			startActivity(intent_next);
		} else if (mCurrentDraft.getVoiceType() == 3) {// 语文语音作业草稿
			intent_next.setClass(getActivity(), CreatCnSpeechActivity.class);
			intent_next.putExtra("flag", 3000);
			intent_next.putExtra("draftid", mCurrentDraft.getDraftId());
			startActivity(intent_next);
		} else if (mCurrentDraft.getType() == 4 || mCurrentDraft.getType() == 5) {
			intent_next.putExtra("flag", 3000);
			intent_next.putExtra("draftid", mCurrentDraft.getDraftId());
			intent_next.setClass(getActivity(), ElectronicCardMainShell.class);
			startActivity(intent_next);
		} else {

			if (mCurrentDraft.isVolumeType()) {
				VolumeMainCardActivity.start(getActivity(),
						mCurrentDraft.getDraftId(), 3000);
			} else {
				intent_next.setClass(getActivity(), CreateHomeWorkShell.class);
				intent_next.putExtra("flag", 3000);
				intent_next.putExtra("draftid", mCurrentDraft.getDraftId());
				startActivity(intent_next);
			}
		
		}
	
		
	}
	/**
	 * 获取草稿数据
	 * @param draftid
	 */
	private void getDraftData(String draftid) {
		// The loading dialog is closed in both callbacks, but only while the fragment is attached;
		// a detached fragment skips all UI work.
		final Dialog dialog = XrxDialogUtil.createLoadingDialog(getActivity(), "正在加载...");
		dialog.show();
		HttpRequestUtils.getDraftDetail(draftid,new HomeworkHttpHandler.HttpCallBack() {
			
			@Override
			public void success(String result) {
				if(!CommonUtils.isFragmentDetached(DraftFragment.this)){
					XrxDialogUtil.cancelDialog(dialog);
					// The shared AssignmentInfo singleton is emptied before it is filled, so
					// pictures from a previously opened assignment are not mixed in. Question
					// pictures come from picpaths, answer pictures from anwpicpaths, and the raw
					// quesjson value is passed on unparsed.
					AssignmentInfo.getInstance().clearAllListObjs();
					AssignmentInfo.getInstance().getAnwFileList().clear();
					HistoryJsonParse.parsePics(AssignmentInfo.getInstance().getQueFileList(),result,"picpaths",false);
					HistoryJsonParse.parsePics(AssignmentInfo.getInstance().getAnwFileList(),result,"anwpicpaths",false);
					HistoryJsonParse.parseMcv(AssignmentInfo.getInstance().getAirMcvInfos(),result);
					String str = CommonJsonParse.getObjectValue("quesjson", result);
					Intent intent = new Intent();
					intent.setClass(getActivity(), HomeWorkAnswerCardShell.class);
					intent.putExtra("json", str);
					intent.putExtra("isDraft", true);
					intent.putExtra("draftid", draftid);
					startActivity(intent);
				}
			}
			
			@Override
			public void fail(String result) {
				if(!CommonUtils.isFragmentDetached(DraftFragment.this)){
					XrxDialogUtil.cancelDialog(dialog);
					ToastUtil.showShort(getActivity(), "数据获取失败，请重试");
				}
				
			}
		});
	}
	@Override
	public void editInfo(int index) {

	}

	@Override
	public void deleteInfo(final int index) {
		ConfirmDialog cd = new ConfirmDialog(getActivity());
		final Dialog dg = cd.createDialog("是否确定删除？");
		dg.show();
		cd.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
			@Override
			public void onSureClick() {
				dg.dismiss();
				// The index was captured when the delete was requested and is read only after
				// confirmation; an emptied list returns here.
				if (mDrafts.size() == 0) {
					return;
				}
				DraftBean info = mDrafts.get(index);
				showDialog("作业删除中。。。");
				HttpRequestUtils.deleteDraft(info.getDraftId(),new HomeworkHttpHandler.HttpCallBack() {
					
					@Override
					public void success(String result) {
						if(!CommonUtils.isFragmentDetached(DraftFragment.this)){
							dismissDialog();
							// Only request code 1 counts as a successful delete, and it reloads
							// from page 1 through restore.
							int reqCode = CommonJsonParse.getRequestCode(result);
							if (reqCode != 1) {
								ToastUtil.showShort(getActivity(), "删除失败");
							}else{
								ToastUtil.showShort(getActivity(), "删除成功");
								restore();
							}
						}
					}
					@Override
					public void fail(String result) {
						// A failed request closes both the progress dialog and the confirm dialog
						// without showing a message.
						if(!CommonUtils.isFragmentDetached(DraftFragment.this)){
							dismissDialog();
							dg.dismiss();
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
	public void sendHomeWork(int index) {
		mCurrentDraft = mDrafts.get(index);
		Intent int_next = new Intent();
		int_next.setClass(getActivity(), HomeworkRetransmissionShell.class);
		// The retransmission screen reads the draft id under the key darftid. isAnswerTimeShow is
		// true for type 1. Otherwise it is false whenever voiceType is above 0; for example type 3
		// with voiceType 2 gives false, and voiceType 0 gives true.
		int_next.putExtra("darftid", mCurrentDraft.getDraftId());
		int_next.putExtra("worktype", mCurrentDraft.getType());
		int_next.putExtra("voiceType", mCurrentDraft.getVoiceType());
		int_next.putExtra("isSendDraftShow", false);
		if(mCurrentDraft.getType()==1){
			int_next.putExtra("isAnswerTimeShow", true);
		}else{
			if(mCurrentDraft.getVoiceType()>0){
				int_next.putExtra("isAnswerTimeShow", false);
			}else{
				int_next.putExtra("isAnswerTimeShow", true);
			}
		}
		
		startActivity(int_next);
	}

	@Override
	public void unDo(int index) {

	}

	// 发布给班主任
	@Override
	public void sendHomeWorkTeacher(int index) {
		mCurrentDraft = mDrafts.get(index);
		Intent intent = new Intent(getActivity(),SendHomeWorkToTeacherShell.class);
		intent.putExtra("workid", mCurrentDraft.getDraftId());
		// The type extra is passed as the string "0", not as a number.
		intent.putExtra("type", "0");
		startActivity(intent);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 101 reloads the list whatever resultCode is returned.
		if(requestCode==101){// 刷新草稿列表
			restore();
		}
		
	}

}
