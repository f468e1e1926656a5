/*
 * Backs a list of community posts, inflating one of two row layouts depending on whether each post
 * is pinned and filling it from a CommunityQAHomePageInfo. getView builds or reuses a ViewHolder,
 * then hands it to initTopItemData or initCommontItemData, and the common binder wires click
 * handlers that open confirm dialogs, play media or open an image viewer. Mute and delete requests
 * go through HomeworkHttpHandler with callbacks that show toasts, and a successful delete removes
 * the post from mList and refreshes the list. mList starts empty, and setData swaps in the
 * caller's list by reference, so later removals change the caller's list too.
 */
package com.iflytek.commonlibrary.module.classclique.homepage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.CommunityQAHomePageInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler.HttpCallBack;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog.ConfirmClickListener;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Row click handling is done by anonymous listeners set in initCommontItemData, not by this
 * class's own onClick.
 */
public class QuestionsPostAdapter extends BaseAdapter implements OnClickListener {

	private Context mContext;
	/**
	 * Starts as an empty list so getCount is 0 before setData; setData may replace it with null,
	 * which getCount and getItem check for.
	 */
	private List<CommunityQAHomePageInfo> mList = new ArrayList<CommunityQAHomePageInfo>();
	/**
	 * Holds the most recently created player dialog; each audio tap replaces it with a new one.
	 */
	private MusicPlayDialog mPlayDialog = null;

	public QuestionsPostAdapter(Context context) {
		mContext = context;
	}
	
	/**
	 * Values returned by getItemViewType; they must stay within 0 to getViewTypeCount() minus 1 so
	 * ListView can keep a separate recycle pool per type.
	 */
	public interface PostViewType{
		/**
		 * 置顶帖子
		 */
		public static final int POST_TOP = 0;
		/**
		 * 普通帖子
		 */
		public static final int POST_COMMON = 1;
	}
	
	/**
	 * This does not call notifyDataSetChanged, so the caller must do that for the list to redraw
	 * with the new data.
	 */
	public void setData(List<CommunityQAHomePageInfo> communityQAHomePageInfo) {
		mList = communityQAHomePageInfo;
	}
	
	/**
	 * Pinned posts map to POST_TOP (0) and others to POST_COMMON (1), so ListView only hands
	 * getView a convertView inflated from the matching layout.
	 */
	@Override
	public int getItemViewType(int position) {
		CommunityQAHomePageInfo info = new CommunityQAHomePageInfo();
		info = mList.get(position);
		return info.isTop() ? PostViewType.POST_TOP : PostViewType.POST_COMMON;
	}
	
	@Override
	public int getViewTypeCount() {
		// Two types, matching the two constants in PostViewType.
		return 2;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public CommunityQAHomePageInfo getItem(int position) {
		// Returns null for a null list or an index outside 0 to count minus 1; with 3 posts,
		// position 3 or -1 yields null.
		return mList != null && position> -1 && position < getCount() ? mList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when a post before this one is deleted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means inflating the layout for this row's type and caching its child
		// views in a ViewHolder stored as the tag; otherwise the tag is reused, which is only
		// correct because getItemViewType keeps pinned and common rows in separate recycle pools.
		if (convertView == null) {
			holder = new ViewHolder();
			if(mList.get(position).isTop()){
				convertView = ActivityCenter.getView(mContext,
						R.layout.sticky_post_item);
				// The pinned layout fills only mBoutique_iv, mTitle and mReward; the other holder
				// fields stay null, so a pinned holder must only be passed to initTopItemData.
				holder.mBoutique_iv = (ImageView) convertView
						.findViewById(R.id.boutique);
				holder.mTitle = (TextView) convertView
						.findViewById(R.id.content);
				holder.mReward = (TextView) convertView
						.findViewById(R.id.goldcount);
				convertView.setTag(holder);
			}else{
				convertView = ActivityCenter.getView(mContext,
						R.layout.community_question_item);
				holder.mAvator = (CircleProgressBar) convertView
						.findViewById(R.id.avator);
				holder.mName = (TextView) convertView.findViewById(R.id.name);
				holder.mSolveState = (TextView) convertView.findViewById(R.id.solve_state);
				holder.mGrades = (TextView) convertView.findViewById(R.id.grades);
				holder.mSubject = (TextView) convertView.findViewById(R.id.subject);
				holder.mDate = (TextView) convertView.findViewById(R.id.date);
				// In common rows mReward is R.id.reward, while in pinned rows it is
				// R.id.goldcount.
				holder.mReward = (TextView) convertView.findViewById(R.id.reward);
				holder.mTitle = (TextView) convertView.findViewById(R.id.title);
				holder.mPiccount = (TextView) convertView
						.findViewById(R.id.piccount);
				holder.mQa_ico = (ImageView) convertView.findViewById(R.id.qa_ico);
				holder.mComment = (TextView) convertView.findViewById(R.id.comment);
				holder.mLine = convertView.findViewById(R.id.line);
				holder.mTea_mark = (ImageView) convertView.findViewById(R.id.tea_mark);
				holder.mMcv_thumbnail = (ImageView) convertView.findViewById(R.id.mcv_thumbnail);
				holder.mPic_thumbnail = (ImageView) convertView.findViewById(R.id.pic_thumbnail);
				holder.mMp3_thumbnail = (ImageView) convertView.findViewById(R.id.mp3_thumbnail);
				holder.mMcv_lly = (LinearLayout) convertView.findViewById(R.id.mcv_lly);
				holder.mSchool_name = (TextView) convertView.findViewById(R.id.school_name);
				holder.mMp3_lly = (LinearLayout) convertView.findViewById(R.id.mp3_lly);
				holder.mPic_thumbnail_lly = (RelativeLayout) convertView.findViewById(R.id.pic_thumbnail_lly);
				holder.mDel_tv = (TextView)convertView.findViewById(R.id.del_tv);
				holder.mDisMes = (TextView)convertView.findViewById(R.id.dismsg_tv);
				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The type is checked again for the same position so the binder matches the layout the
		// holder was built from.
		if(mList.get(position).isTop()){
			initTopItemData(holder, position);
		}else{
			initCommontItemData(holder, position);
		}

		return convertView;
	}
	/**
	 * 置顶Item相关
	 * @param holder
	 * @param position
	 */
	private void initTopItemData(ViewHolder holder, final int position){
		
		CommunityQAHomePageInfo info = getItem(position);
		// The title goes through ParseEmojiMessage so emoji codes inside it display as images in a
		// SpannableString.
		SpannableString spannableString = ParseEmojiMessage.getExpressionString(mContext, info.getTitle());
		holder.mTitle.setText(spannableString);

		// The boutique badge shows only when getboutique() is exactly 1.
		if (info.getboutique() == 1) {
			holder.mBoutique_iv.setVisibility(View.VISIBLE);
		} else {
			holder.mBoutique_iv.setVisibility(View.GONE);
		}

		// The reward shows only for posts whose plate id equals "wenda"; the integral is turned
		// into text by concatenating it with an empty string.
		if (info.getPlateid().equals("wenda")) {
			holder.mReward.setVisibility(View.VISIBLE);
			holder.mReward.setText("" + info.getIntegral());
		} else {
			holder.mReward.setVisibility(View.GONE);
		}
	}
	/**
	 * 普通Item相关
	 * @param holder
	 * @param position
	 */
	@SuppressLint("NewApi")
	private void initCommontItemData(ViewHolder holder, final int position) {
		// The usertype, plate and media checks below set a view VISIBLE in one branch and GONE in
		// the other, so a recycled row does not keep the previous post's state.
		final CommunityQAHomePageInfo info = getItem(position);
		ImageLoader.getInstance().displayImage(info.getAvator(),
				holder.mAvator, CommonLibraryApplication.getDisplayOption());
		holder.mName.setText(info.getName());
		// The delete and mute buttons appear when the isdebug string resource equals "true" or the
		// current user's id equals "sys".
		if (StringUtils
				.isEqual("true", mContext.getString(R.string.isdebug))||GlobalVariables.getCurrentUserInfo().getUserId().equals("sys")) {
			holder.mDel_tv.setVisibility(View.VISIBLE);
			holder.mDisMes.setVisibility(View.VISIBLE);
		}
		// The teacher mark shows when usertype is "0"; calling equals on the literal means a null
		// usertype just hides the mark.
		if("0".equals(info.getUsertype())){
			holder.mTea_mark.setVisibility(View.VISIBLE);
		}else{
			holder.mTea_mark.setVisibility(View.GONE);
		}
		// For "wenda" posts the grades view shows the grade; for other plates that same view shows
		// the school name and the Q&A-only views are hidden.
		if (info.getPlateid().equals("wenda")) {
			holder.mQa_ico.setVisibility(View.VISIBLE);
			holder.mSolveState.setVisibility(View.VISIBLE);
			holder.mReward.setVisibility(View.VISIBLE);
			holder.mSchool_name.setVisibility(View.VISIBLE);
			holder.mLine.setVisibility(View.VISIBLE);
			holder.mGrades.setText(info.getGrade());
		} else {
			holder.mQa_ico.setVisibility(View.GONE);
			holder.mSolveState.setVisibility(View.GONE);
			holder.mReward.setVisibility(View.GONE);
			holder.mSchool_name.setVisibility(View.GONE);
			holder.mLine.setVisibility(View.GONE);
			holder.mGrades.setText(info.getSchoolName());
		}
		if (info.getQAState() == 0) {
			// Bounds must be set before setCompoundDrawables, which, unlike
			// setCompoundDrawablesWithIntrinsicBounds, draws a drawable with empty bounds as
			// nothing.
			Drawable right = mContext.getResources().getDrawable(
					R.drawable.bell);
			right.setBounds(0, 0, right.getMinimumWidth(),
					right.getMinimumHeight());
			holder.mSolveState.setTextColor(Color.parseColor("#ff7a87"));
			holder.mSolveState.setCompoundDrawables(right, null, null, null);
			holder.mSolveState.setText("未解决");
		} else if (info.getQAState() == 1) {
			Drawable right = mContext.getResources().getDrawable(
					R.drawable.right_ico);
			right.setBounds(0, 0, right.getMinimumWidth(),
					right.getMinimumHeight());
			holder.mSolveState.setCompoundDrawables(right, null, null, null);
			holder.mSolveState.setTextColor(Color.parseColor("#37c3de"));
			holder.mSolveState.setText("已解决");
		}

		// 处理音频缩略图
		if (info.getMp3Path().isEmpty()) {
			holder.mMp3_lly.setVisibility(View.GONE);
		} else {
			holder.mMp3_lly.setVisibility(View.VISIBLE);
		}
		// 处理图片缩略图
		if (info.getQAPicInfo().size() < 1) {
			holder.mPic_thumbnail_lly.setVisibility(View.GONE);
		} else {
			holder.mPic_thumbnail_lly.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(info.getQAPicInfo().get(0),
					holder.mPic_thumbnail,
					CommonLibraryApplication.getDisplayOption());
		}
		// 处理视频缩略图
		if (info.getMcvThumbnail().isEmpty()) {
			holder.mMcv_lly.setVisibility(View.GONE);
		} else {
			holder.mMcv_lly.setVisibility(View.VISIBLE);
			ImageLoader.getInstance()
					.displayImage(info.getMcvThumbnail(),
							holder.mMcv_thumbnail,CommonLibraryApplication.getDisplayOption());
		}
		holder.mSubject.setText(info.getSubject());
		holder.mSchool_name.setText(info.getSchoolName());
		// getDate is parsed as a long through Long.valueOf and formatted as yyyy-MM-dd HH:mm; a
		// non-numeric date string throws NumberFormatException.
		holder.mDate.setText(""
				+ CommonUtils.getStringDate(Long.valueOf(info.getDate()), "yyyy-MM-dd HH:mm"));
		holder.mReward.setText(info.getIntegral());
		SpannableString spannableString = ParseEmojiMessage.getExpressionString(mContext, info.getTitle());
		holder.mTitle.setText(spannableString);
		holder.mPiccount.setText(info.getPicCount() + "张");
		holder.mComment.setText(""+info.getCommentCount());
		
		// Muting asks for confirmation first: the sure button runs dismes for this row's position
		// and the cancel button dismisses the dialog.
		holder.mDisMes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ConfirmDialog cd=new ConfirmDialog(mContext);
				final Dialog dg = cd.createDialog("确定禁言此用户？");
				dg.show();
				cd.setConfirmClickListener(new ConfirmClickListener() {
					
					@Override
					public void onSureClick() {
						dismes(position);						
					}
					
					@Override
					public void onCancelClick() {
						dg.dismiss();
					}
				});
			}
		});
		// Deleting uses the same confirmation flow, with the sure button calling delPost for this
		// row's position.
		holder.mDel_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ConfirmDialog cd=new ConfirmDialog(mContext);
				final Dialog dg = cd.createDialog("是否删除该帖子，删除以后不可恢复");
				dg.show();
				cd.setConfirmClickListener(new ConfirmClickListener() {
					
					@Override
					public void onSureClick() {
						delPost(position);						
					}
					
					@Override
					public void onCancelClick() {
						dg.dismiss();
					}
				});
			}
		});
		// These listeners capture the info bound to this row, so a tap acts on the post shown at
		// the time of binding.
		holder.mMcv_thumbnail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mcvPlay(info);
			}
		});

		holder.mMp3_thumbnail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mp3Play(info);
			}
		});

		holder.mPic_thumbnail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkPic(info);
			}
		});
	}
    /**
     * 禁言
     * @param position
     */
	private void dismes(final int position) {
		RequestParams params=new RequestParams();
		// Sends the poster's id from getSendUseId with canSay "0"; a result code of 1 counts as
		// success, and any other code or a transport failure shows the failure toast.
		params.put("userid", mList.get(position).getSendUseId());
		params.put("canSay", "0");
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.setDisableSendMsg(),new HttpCallBack() {
			
			@Override
			public void success(String result) {
				if(CommonJsonParse.getRequestCode(result)!=1){
					ToastUtil.showShort(mContext, "禁言失败");
				} else {
					ToastUtil.showShort(mContext, "禁言成功");
				}
			}
			
			@Override
			public void fail(String result) {
				ToastUtil.showShort(mContext, "禁言失败");
			}
		});
	}
	/**
	 * 删除帖子
	 * @param position
	 */
	private void delPost(final int position) {
		RequestParams params=new RequestParams();
		// The post is looked up before the request and removed as an object rather than by index
		// in the callback, so a list change while the request is in flight cannot shift the
		// removal onto a neighbouring post.
		final CommunityQAHomePageInfo item = mList.get(position);
		params.put("postid", item.getID());
		// The current user's id is sent alongside the post id.
		params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.delPostForManage(),new HttpCallBack() {
			
			@Override
			public void success(String result) {
				int code=CommonJsonParse.getRequestCode(result);
				if(code==1){
					// Removes the deleted post from the list given to setData, then refreshes the
					// list view.
					mList.remove(item);
					notifyDataSetChanged();
					ToastUtil.showShort(mContext, "删除成功");
				}else{
					// The failure toast includes the server's result code.
					ToastUtil.showShort(mContext, "删除失败code:"+code);
				}
			}
			
			@Override
			public void fail(String result) {
				ToastUtil.showShort(mContext, "删除失败");
			}
		});
	}

	private void checkPic(CommunityQAHomePageInfo info) {
		// Opens PhotoItemShell with every picture URL of the post under "urls", starting at index
		// 0.
		Intent intent = new Intent(mContext, PhotoItemShell.class);
		intent.putStringArrayListExtra("urls", info.getQAPicInfo());
		intent.putExtra("index", 0);
		mContext.startActivity(intent);
	}

	private void mp3Play(CommunityQAHomePageInfo info) {
		// A fresh MusicPlayDialog is created on each tap and stored in mPlayDialog, but start is
		// called only when the audio path is non-empty.
		mPlayDialog = new MusicPlayDialog(mContext);
		if (!StringUtils.isEmpty(info.getMp3Path())) {
			mPlayDialog.start(info.getMp3Path());
		}
	}

	private void mcvPlay(CommunityQAHomePageInfo info) {
		// 播放课件
		CommonUtils.startCoursewareBasePlayerActivity(mContext, false,
				info.getMcvPath(), "");
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Caches a row's child views so getView avoids repeated findViewById calls; pinned rows fill
	 * only three of these fields.
	 */
	class ViewHolder {
		CircleProgressBar mAvator;
		TextView mName;
		TextView mGrades;
		TextView mSolveState;
		TextView mSubject;
		TextView mDate;
		TextView mReward;
		TextView mTitle;
		TextView mPiccount;
		ImageView mBoutique_iv;
		ImageView mQa_ico;
		TextView mComment;
		View mLine;
		ImageView mTea_mark;
		ImageView mMcv_thumbnail;
		ImageView mPic_thumbnail;
		ImageView mMp3_thumbnail;
		LinearLayout mMcv_lly;
		TextView mSchool_name;
		LinearLayout mMp3_lly;
		RelativeLayout mPic_thumbnail_lly;
		TextView mDel_tv;
		TextView mDisMes;
	}
}
