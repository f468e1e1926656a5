/*
 * Shows a list of MyReplyInfo entries fetched for a student and lets the signed-in user delete
 * their own entries. setUrl puts the student id into the inherited request parameters and picks
 * the list URL. RequestSuccess handles the response string: it fills mList, then builds the
 * adapter on the first load or notifies it on later loads. MyReplyAdapter binds each entry to a
 * row with an emoji-parsed title and content, media areas that open a viewer or player on tap, an
 * acceptance badge for rows whose plateid is "wenda", and a confirm-guarded delete link. mList is
 * shared by the fragment and the adapter, so the adapter's removals show after its next redraw.
 */
package com.iflytek.commonlibrary.module.classclique.message;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.MyReplyInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.CommonAdapter;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.HomeworkImageLoader;
import com.iflytek.elpmobile.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on state declared in MessageCommonFragment: mParams and mUrl, which setUrl fills, and
 * mStudentID, isRefresh, mLoadingView, mNonedata and mListView, which RequestSuccess and the
 * adapter read.
 */
public class MyReplyFragment extends MessageCommonFragment {
	/**
	 * Backing list passed to the adapter by reference; RequestSuccess appends to it and the delete
	 * handler removes from it, and each then asks the adapter to redraw.
	 */
	private List<MyReplyInfo> mList = new ArrayList<MyReplyInfo>();
	private MyReplyAdapter mAdapter;

	@Override
	protected void setUrl() {
		// mStudentID may already name a student; only when it is null does the list default to the
		// signed-in user, and that match is also what makes the delete links visible in
		// initThumbnailView.
		if (mStudentID == null) {
			mStudentID = GlobalVariables.getCurrentUserInfo().getUserId();
		}
		mParams.put("userid", mStudentID);
		mUrl = UrlFactory.getMyRePostList();

	}

	@Override
	protected void OnItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	protected void RequestSuccess(String result) {
		mLoadingView.stopLoadingView();
		// On refresh the old rows are dropped before parsing so the new page replaces them;
		// otherwise parsed rows are appended to those already shown.
		if (isRefresh) {
			mList.clear();
		}

		// Code 1 means success; -1 gets its own toast text and any other code a generic retry
		// message.
		int code = CommonJsonParse.getRequestCode(result);
		if (code == 1) {
			JsonParse.parseRePostList(mList, result);
			// The empty-state view shows only when no rows remain after parsing, e.g. a refresh
			// that returns zero entries.
			if (mList.size() < 1) {
				mNonedata.setVisibility(View.VISIBLE);
			} else {
				mNonedata.setVisibility(View.GONE);
			}
			// The adapter is built once around mList; later loads only notify it because it
			// already reads the same list.
			if (mAdapter == null) {
				mAdapter = new MyReplyAdapter(getActivity(), mList,
						R.layout.myreply_item);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
		} else {
			String mess;
			if (code == -1) {
				mess = "暂不属于开放时间";
			} else {
				mess = "数据加载失败，请稍后再试";
			}
			ToastUtil.showShort(getActivity(), mess);
			// Redraws after a failed load, which matters on refresh because mList was already
			// cleared above.
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Row binder for R.layout.myreply_item; it also reads mStudentID and mList from the enclosing
	 * fragment.
	 */
	class MyReplyAdapter extends CommonAdapter<MyReplyInfo> implements
			android.view.View.OnClickListener {
		/**
		 * Holds the most recently opened audio dialog; each mp3 tap replaces it with a new one.
		 */
		private MusicPlayDialog mPlayDialog = null;

		public MyReplyAdapter(Context context, List<MyReplyInfo> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void onClick(View v) {

		}

		/**
		 * Fills grade, subject and date, renders the title as a SpannableString built by
		 * ParseEmojiMessage, then hands media and reply state to the two helpers.
		 */
		@Override
		public void convert(ViewHolder helper, final MyReplyInfo item,
				boolean isselected) {
			// The pattern keeps minutes and drops seconds.
			String time = CommonUtils.getStringDate(item.getDate(),
					"yyyy-MM-dd HH:mm");
			SpannableString spannableString = ParseEmojiMessage
					.getExpressionString(mContext, item.getTitle());

			helper.setText(R.id.grades, item.getGrade())
					.setText(R.id.subject, item.getSubject())
					.setText(R.id.date, time);
			TextView post_title = helper.getView(R.id.post_title);
			post_title.setText(spannableString);
			initThumbnailView(helper, item);
			initReplyState(helper, item);
		}

		/**
		 * Sends the delete request with the reply id and the signed-in user's id; the caller
		 * removes the row locally right after calling this.
		 */
		private void delMyRe(MyReplyInfo item) {
			RequestParams params = new RequestParams();
			params.put("repostid", item.getRepostid());
			params.put("userId", GlobalVariables.getCurrentUserInfo()
					.getUserId());
			HomeworkHttpHandler.getInstance().sendRequestUrl(params,
					UrlFactory.delReportByIdUrl(),
					new HomeworkHttpHandler.HttpCallBack() {

						@Override
						public void success(String result) {

						}

						@Override
						public void fail(String result) {

						}
					});
		}

		/**
		 * Sets the content text and, depending on plateid, shows or hides the acceptance badge.
		 */
		private void initReplyState(ViewHolder helper, MyReplyInfo item) {
			LinearLayout replyState_lly = helper.getView(R.id.reply_state);
			TextView reply_title = helper.getView(R.id.reply_title);
			TextView reply_goldcount = helper.getView(R.id.reply_goldcount);
			TextView content = helper.getView(R.id.content);
			SpannableString spannableString = ParseEmojiMessage
					.getExpressionString(mContext, item.getContent());
			// An empty content string hides the text view instead of leaving a blank line.
			if (item.getContent().isEmpty()) {
				content.setVisibility(View.GONE);
			} else {
				content.setVisibility(View.VISIBLE);
				content.setText(spannableString);
			}

			// The badge depends on two string flags: replyState "1" with isbest "0" is not
			// accepted, "0"/"0" is waiting for the asker, "1"/"1" is accepted and shows the gold
			// count; any other pair leaves the badge views unchanged.
			if (item.getReplyState().equals("1")
					&& item.getIsbest().equals("0")) {
				replyState_lly.setBackgroundResource(R.drawable.unaccept);
				reply_title.setText("未采纳");
				reply_title.setTextColor(Color.WHITE);
				reply_goldcount.setVisibility(View.GONE);
			} else if (item.getReplyState().equals("0")
					&& item.getIsbest().equals("0")) {
				replyState_lly.setBackgroundResource(R.drawable.awaitaccept);
				reply_title.setText("等待提问者采纳");
				reply_title.setTextColor(Color.parseColor("#80c269"));
				reply_goldcount.setVisibility(View.GONE);
			} else if (item.getReplyState().equals("1")
					&& item.getIsbest().equals("1")) {
				replyState_lly.setBackgroundResource(R.drawable.accept);
				reply_title.setText("恭喜你！答案被采纳了！");
				reply_title.setTextColor(Color.parseColor("#e60012"));
				reply_goldcount.setVisibility(View.VISIBLE);
				reply_goldcount.setTextColor(Color.parseColor("#e60012"));
				reply_goldcount.setText(item.getReplyGoldcount());
			}
			// The badge and the qaleft view appear only when plateid is exactly "wenda"; every
			// other plate hides both, whichever branch ran above.
			if (!item.getPlateid().equals("wenda")) {
				replyState_lly.setVisibility(View.GONE);
				helper.getView(R.id.qaleft).setVisibility(View.GONE);
			} else {
				replyState_lly.setVisibility(View.VISIBLE);
				helper.getView(R.id.qaleft).setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Binds the picture, video and audio areas and the delete link; item and helper are final
		 * so the click listeners created here can use them.
		 */
		@SuppressLint("NewApi")
		private void initThumbnailView(final ViewHolder helper,
				final MyReplyInfo item) {
			ImageView mcvThumbnail = helper.getView(R.id.mcv_thumbnail);
			ImageView picThumbnail = helper.getView(R.id.pic_thumbnail);
			LinearLayout mp3_lly = helper.getView(R.id.mp3_lly);
			RelativeLayout pic_thumbnail_lly = helper
					.getView(R.id.pic_thumbnail_lly);
			LinearLayout mcv_lly = helper.getView(R.id.mcv_lly);
			// Only the first picture is used as the thumbnail; with more than one, the count badge
			// shows the total (for example, 3 pictures show "3"), and exactly one picture hides
			// the badge.
			if (item.getQAPicInfo().size() < 1) {
				pic_thumbnail_lly.setVisibility(View.GONE);
			} else {
				pic_thumbnail_lly.setVisibility(View.VISIBLE);
				HomeworkImageLoader.getInstance().displayImage(
						item.getQAPicInfo().get(0), picThumbnail, null, null);
				if (item.getQAPicInfo().size() > 1) {
					helper.getView(R.id.piccount).setVisibility(View.VISIBLE);
					helper.setText(R.id.piccount, String.valueOf(item.getQAPicInfo().size()));
				} else {
					helper.getView(R.id.piccount).setVisibility(View.GONE);
				}
			}

			// An empty thumbnail string hides the video area, so its click listener set below
			// cannot be reached.
			if (item.getMcvThumbnail().isEmpty()) {
				mcv_lly.setVisibility(View.GONE);
			} else {
				mcv_lly.setVisibility(View.VISIBLE);
				HomeworkImageLoader.getInstance().displayImage(
						item.getMcvThumbnail(), mcvThumbnail, null, null);
			}
			// The audio area has no thumbnail; it is shown whenever an mp3 path is present.
			if (item.getMp3Path().isEmpty()) {
				mp3_lly.setVisibility(View.GONE);
			} else {
				mp3_lly.setVisibility(View.VISIBLE);
			}
			pic_thumbnail_lly.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					checkPic(item);
				}
			});
			mcv_lly.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mcvPlay(item);
				}
			});
			mp3_lly.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mp3Play(item);
				}
			});
			// The delete link appears only when the list's student id equals the signed-in user's
			// id.
			TextView del_tv = helper.getView(R.id.del_tv);
			if (mStudentID.equals(GlobalVariables.getCurrentUserInfo()
					.getUserId())) {
				del_tv.setVisibility(View.VISIBLE);
			} else {
				del_tv.setVisibility(View.GONE);
			}
			del_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletion runs only through the confirm button; cancel does nothing.
					ConfirmDialog cd = new ConfirmDialog(mContext);
					Dialog dg = cd.createDialog("是否删除该回答，删除以后不可恢复?");
					dg.show();
					cd.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
						@Override
						public void onSureClick() {
							// Removes by the position read from helper at confirm time, then
							// redraws, while the request sent by delMyRe proceeds separately.
							delMyRe(item);
							mList.remove(helper.getPosition());
							notifyDataSetChanged();
						}

						@Override
						public void onCancelClick() {
						}
					});
				}
			});
		}

		/**
		 * Opens the image viewer on the whole picture list starting at index 0, the same image
		 * shown as the thumbnail.
		 */
		private void checkPic(MyReplyInfo item) {
			Intent intent = new Intent(mContext, PhotoItemShell.class);
			intent.putStringArrayListExtra("urls", item.getQAPicInfo());
			intent.putExtra("index", 0);
			mContext.startActivity(intent);
		}

		/**
		 * Creates a new dialog for each tap and starts playback of the item's mp3 path.
		 */
		private void mp3Play(MyReplyInfo item) {
			mPlayDialog = new MusicPlayDialog(mContext);
			mPlayDialog.start(item.getMp3Path());
		}

		/**
		 * Launches the courseware player with the item's video path.
		 */
		private void mcvPlay(MyReplyInfo item) {
			CommonUtils.startCoursewareBasePlayerActivity(mContext, false,
					item.getMcvPath(), "");
		}
	}
}
