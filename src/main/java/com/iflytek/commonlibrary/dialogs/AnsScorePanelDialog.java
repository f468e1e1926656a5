/*
 * A popup panel anchored below a view that lists one question's big-question entries through
 * MyListViewAdapter and shows its objective score and running total. The panel registers itself as
 * the adapter's score listener, so when the adapter reports a new total, the panel adds the
 * objective score for display and forwards both values to OnAnsScorePanelDialogListener.
 * createPopWindow must run first: showPopWindow, notify, dismiss and the adapter-delegating
 * setters all rely on the popup or adapter it creates, and the setters do nothing until it exists.
 * A toggle button flips a boolean stored through IniUtils under the R.string.onoff key, and
 * setCurImgId reads that value to decide whether to refresh the list.
 */
package com.iflytek.commonlibrary.dialogs;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.helpers.VoiceAniManager;
import com.iflytek.commonlibrary.models.BigQuestionInfo;
import com.iflytek.commonlibrary.models.CheckHwInfo;
import com.iflytek.commonlibrary.module.checkwork.helpers.MyListViewAdapter;
import com.iflytek.commonlibrary.utils.CheckWorkUtils;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class AnsScorePanelDialog implements MyListViewAdapter.TotalScoreChangeListenner {
	private Context mContext = null;// context
	private PopupWindow mPopWindow = null;
	private View anchor = null;
	private View mRootview = null;
	private ListView mShowAnswer_lv = null;
	/**
	 * 客观题分数
	 */
	private TextView mObjScoreTxt = null;
	/**
	 * 本题分数
	 */
	private TextView mTotalScoreTxt = null;

	// 当前页的一道题
	private CheckHwInfo mCurrentQuesInfo;
	private MyListViewAdapter mAdapter = null;
	private OnAnsScorePanelDialogListener mListener = null;
	private boolean isCorrect = false;

	private Map<String, Boolean> mAutoResQueIds = null;
	/**
	 * The list object the current adapter was built from; it is compared by reference so the
	 * adapter is rebuilt only when the question supplies a different list object.
	 */
	private List<BigQuestionInfo> mAdapterBigQues = null;

	public AnsScorePanelDialog(Context context) {
		mContext = context;
	}

	public void setOnAnsScorePanelDialogListener(
			OnAnsScorePanelDialogListener listener) {
		mListener = listener;
	}

	/**
	 * No-op until createPopWindow has built an adapter; the value is not kept for a later adapter.
	 */
	public void setCorrectQueIds(Map<String, Boolean> correctIds) {
		if (mAdapter != null)
			mAdapter.setCorrectQueIds(correctIds);
	}

	public void setOpenAutoRes(boolean isOpen) {
		if (mAdapter != null)
			mAdapter.setOpenAutoRes(isOpen);
	}

	public void setRecogitionData(List<View> views, String stuAnswer) {
		if (mAdapter != null)
			mAdapter.setRecogitionData(views, stuAnswer);
	}

	public ListView getListView() {
		return mShowAnswer_lv;
	}

	/**
	 * 创建PopWindow
	 *
	 * @param currentQuesInfo
	 *            当前题目
	 * @Title: createPopWindow
	 */
	public void createPopWindow(CheckHwInfo currentQuesInfo, View anchorView,
			boolean isCorrect) {
		// Each call builds a new popup and root view. The adapter is rebuilt only when the
		// question's big-question list differs from the one it was built with.
		mCurrentQuesInfo = currentQuesInfo;
		anchor = anchorView;
		this.isCorrect = isCorrect;
		mRootview = ActivityCenter.getView(mContext,
				R.layout.check_homework_dialog);
		mPopWindow = new PopupWindow(mRootview, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置背景图片
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (mListener != null) {
					mListener.ondismiss();
				}
				VoiceAniManager.getInstance().stopImageAni();
			}
		});
		mShowAnswer_lv = (ListView) mRootview
				.findViewById(R.id.check_homework_makeAns_linear);
		// Defaults to true when no value is stored; the toggle button's selected state mirrors the
		// stored value.
		boolean issingle = IniUtils.getBoolean(
				mContext.getString(R.string.onoff), true);
		mRootview.findViewById(R.id.togBtn).setSelected(issingle);
		mObjScoreTxt = (TextView) mRootview.findViewById(R.id.obj_score_txt);
		mObjScoreTxt.setText(mCurrentQuesInfo.getObjScore() + "分");

		mTotalScoreTxt = (TextView) mRootview.findViewById(R.id.total_score_txt);
		mRootview.findViewById(R.id.togBtn).setOnClickListener(onOffListener);
		// Must run after mTotalScoreTxt is found above, because it writes the total into that
		// view.
		initTotalScore();
		initListData();
		// In correct mode the score bar is hidden, though the scores are still computed and
		// reported.
		if (this.isCorrect) {
			// 分数条
			mRootview.findViewById(R.id.score_ll).setVisibility(View.GONE);
		}
	}

	public void setCurImgId(List<View> views, String imgId, String audiopath) {
		if (mAdapter != null) {
			mAdapter.setCurImgId(views, imgId, audiopath);
			boolean issingle = IniUtils.getBoolean(
					mContext.getString(R.string.onoff), true);
			// The list is redrawn for the new image only while the stored toggle is on.
			if (issingle)
				mAdapter.notifyDataSetChanged();
		}
	}

	private void initListData() {
		// Reference comparison: edits made inside the same list keep the existing adapter, which
		// then only needs a refresh.
		if (mAdapter == null || mAdapterBigQues != mCurrentQuesInfo.getBigQuesInfos()) {
			mAdapterBigQues = mCurrentQuesInfo.getBigQuesInfos();
			mAdapter = new MyListViewAdapter(mContext,
					mCurrentQuesInfo.getBigQuesInfos(),
					R.layout.siglequestion_layout);
			mAdapter.setTotalScoreChangeListenner(this);
		}
		mShowAnswer_lv.setAdapter(mAdapter);
	}

	// 获取总分数
	private void initTotalScore() {
		List<BigQuestionInfo> biginfos = mCurrentQuesInfo.getBigQuesInfos();
		// Initial total comes from CheckWorkUtils over all big questions; curscore is null because
		// no single entry changed.
		totalScoreChange(String.valueOf(CheckWorkUtils.getTotalScore(biginfos)), null);
	}

	/**
	 * 更新当前题目并刷新列表
	 *
	 * @param currentQuesInfo
	 *            当前题目
	 */
	public void notify(CheckHwInfo currentQuesInfo) {
		mCurrentQuesInfo = currentQuesInfo;
		// Must follow createPopWindow, since rebuilding uses the list view and refreshing uses the
		// adapter that it sets up.
		if (mAdapterBigQues != currentQuesInfo.getBigQuesInfos())
			initListData();
		mAdapter.notifyDataSetChanged();
	}

	public void showPopWindow() {
		int[] location = new int[2];
		// Does nothing until createPopWindow has supplied an anchor and popup.
		if (anchor != null) {
			anchor.getLocationOnScreen(location);
			if (mPopWindow != null) {
				mPopWindow.showAsDropDown(anchor);
			}
		}

	}

	public boolean isShowing() {
		return mPopWindow != null ? mPopWindow.isShowing() : false;
	}

	public void dismiss() {
		if (mPopWindow != null && mPopWindow.isShowing()) {
			// The adapter's key handling is closed before the popup goes; both steps are skipped
			// when the popup is not showing.
			mAdapter.dismissKey();
			mPopWindow.dismiss();
		}
	}

	public interface OnAnsScorePanelDialogListener {
		/**
		 * 总分改变时调用
		 */
		public abstract void totalScoreChanges(String allscore, String curscore);

		public abstract void ondismiss();

		public abstract void refreshAutoResQue(
				Map<String, Boolean> autoResQueIds);
	}

	/**
	 * 总分改变时调用：显示加上客观题分数后的总分，并通知监听者
	 */
	@Override
	public void totalScoreChange(String allscore, String curscore) {
		// An unparsable or null allscore counts as the 0.0 fallback, so the display then shows
		// only the objective score.
		float allScoreF = StringUtils.parseFloat(allscore, 0.0F);

		mTotalScoreTxt.setText((allScoreF + mCurrentQuesInfo.getObjScore()) + "分");
		if (mListener != null) {
			mListener.totalScoreChanges(allscore, curscore);
		}
	}

	@Override
	public void refreshAutoResQues(Map<String, Boolean> autoResQueIds) {
		mAutoResQueIds = autoResQueIds;
		if (mListener != null) {
			mListener.refreshAutoResQue(autoResQueIds);
		}
	}

	View.OnClickListener onOffListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			boolean issingle = IniUtils.getBoolean(
					mContext.getString(R.string.onoff), true);
			// Flips the stored value and the button state together, then redraws so the adapter
			// can pick up the new setting.
			v.setSelected(!issingle);
			IniUtils.putBoolean(mContext.getString(R.string.onoff), !issingle);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	};

}
