/*
 * Adapts a two-level list of comments, each top-level comment holding a list of replies, to an
 * expandable list view. Each row view carries a holder object as its tag, and every bind rereads
 * the shared list at the given positions, formats the timestamp and shows either an image or
 * emoji-parsed text. It shows the delete button only when the owner flag is set or the row's user
 * id matches the current user. Clicks on a row either forward positions to the callback interface,
 * open a picture dialog, or confirm and send a delete request. A successful delete removes the
 * captured item from the shared list, refreshes the adapter and updates a static count label.
 */
package com.iflytek.commonlibrary.comment;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.models.McvCommentChildInfo;
import com.iflytek.commonlibrary.models.McvCommentGroupInfo;
import com.iflytek.commonlibrary.photoviews.CheckPictureDialog;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.interfaces.McvCommentInterfaces;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主评论控件的适配器
 */
public class McvCommentAdapter extends BaseExpandableListAdapter {
	private Context mContext = null;
	/**
	 * Both holder classes read this list. Deletions remove items from it in place.
	 */
	private List<McvCommentGroupInfo> mList = new ArrayList<McvCommentGroupInfo>();
	/**
	 * Receives the group position, or the group and child positions, when a reply button is
	 * clicked.
	 */
	public McvCommentInterfaces mInterfaces = null;
	/**
	 * When true, every row shows its delete button; when false, only rows whose user id equals the
	 * current user's do.
	 */
	private boolean Ismymcv =false;

	public McvCommentAdapter(Context mContext,McvCommentInterfaces mInterfaces) {
		this.mContext = mContext;
		this.mInterfaces = mInterfaces;
	}

	/**
	 * 设置评论列表和是否为用户的mcv
	 * 
	 * @param mcvcomments
	 * @param Ismymcv
	 */
	public void setData(List<McvCommentGroupInfo> mcvcomments, boolean Ismymcv) {
		// The list is assigned by reference, so later deletions change the caller's list object.
		// Nothing here triggers a refresh, so the caller must notify the view after setting data.
		this.mList = mcvcomments;
		this.Ismymcv = Ismymcv;
	}

	@Override
	public McvCommentGroupInfo getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public McvCommentChildInfo getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).getMcvCommentchildInfo()
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds reports false, so ids shift whenever items are
		// removed.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getGroupCount() {
		return mList.size();// 返回父列表项的数目
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Throws if a group's reply list is null; an empty reply list yields zero children.
		return mList.get(groupPosition).getMcvCommentchildInfo().size();// 返回子列表项的数目
	}

	// 主评论项的布局
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new holder binds the row once in its constructor, and the call below binds it again. A
		// recycled view must have come from this adapter's group layout, or the tag cast fails.
		if (convertView == null) {
			convertView = new GroupView(mContext, groupPosition).getView();
		}
		((GroupView) convertView.getTag()).setPosition(groupPosition);
		convertView.setClickable(true);
		return convertView;
	}

	/**
	 * Holder for a top-level comment row. It keeps the inflated view, its subviews and the
	 * position last bound, which the click handlers read.
	 */
	class GroupView implements View.OnClickListener {
		private Context mContext = null;
		public View mView = null;
		private CircleProgressBar mGroupAvator = null;
		private TextView mGroupName = null;
		private TextView mGroupTime = null;
		private TextView mGroupContent = null;
		private Button mCheckReply = null;
		private int mGroupPosition = -1;
		private int mChildPosition = -1;
		private Button mDelcomment = null;
		private ImageView mContent_group_iv;

		public GroupView(Context context, int groupPosition) {
			mContext = context;
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.mcv_list_comment_group_item, null);
			mView = view;
			mView.setTag(this);
			setPosition(groupPosition);
		}

		public void setPosition(int index) {
			// Subviews are looked up again on every bind rather than cached once.
			mGroupAvator = (CircleProgressBar) mView
					.findViewById(R.id.avator_group);
			ImageLoader.getInstance().displayImage(
					mList.get(index).getGroupAvator(), mGroupAvator,
					CommonLibraryApplication.getDisplayOption(), null);
			mGroupName = (TextView) mView.findViewById(R.id.name_group);
			mGroupTime = (TextView) mView.findViewById(R.id.time_group);
			mGroupContent = (TextView) mView.findViewById(R.id.content_group);
			mCheckReply = (Button) mView.findViewById(R.id.check_reply);
			mDelcomment = (Button) mView.findViewById(R.id.delcomment);
			mContent_group_iv = (ImageView) mView
					.findViewById(R.id.content_group_iv);
			
			// Example: with the flag false, current user "a" and comment author "b", the button is
			// hidden; with the flag true it is shown for any author. A null current user id throws
			// here.
			if (!Ismymcv&&!GlobalVariables.getCurrentUserInfo().getUserId().equals(mList.get(index).getGroupUserid())) {
				mDelcomment.setVisibility(View.GONE);
			} else{
				mDelcomment.setVisibility(View.VISIBLE);
			}
				
			
			// The emoji span is built even for image comments, where it is then not shown.
			SpannableString spannableString = ParseEmojiMessage
					.getExpressionString(mContext, mList.get(index)
							.getGroupContent());
			mGroupName.setText(mList.get(index).getGroupName() + "");
			String createtime = mList.get(index).getGroupTime();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
			// The stored time must be a decimal string of epoch milliseconds. Anything else throws
			// NumberFormatException during binding. Example: "1000" formats as one second past the
			// epoch in the device time zone.
			long time = Long.parseLong(createtime);
			String time1 = formatter.format(time);
			mGroupTime.setText(time1 + "");
			// Type 1 means the content string is an image address loaded into the image view.
			// Every other type is shown as emoji-parsed text.
			if (getGroup(index).getCommentstype()==1) {
				mContent_group_iv.setVisibility(View.VISIBLE);
				mGroupContent.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(
						getGroup(index).getGroupContent(), mContent_group_iv,
						CommonLibraryApplication.getDisplayOption(), null);
			}else{
				mContent_group_iv.setVisibility(View.GONE);
				mGroupContent.setVisibility(View.VISIBLE);
				mGroupContent.setText(spannableString);
			}
			
			// Click handlers read this stored position, so it must follow every rebind of a
			// recycled row.
			mGroupPosition = index;
			mCheckReply.setOnClickListener(this);
			mDelcomment.setOnClickListener(this);
			mContent_group_iv.setOnClickListener(this);
		}

		public View getView() {
			return mView;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.check_reply) {
				mInterfaces.checkReply(mGroupPosition);
			} else if(v.getId() == R.id.content_group_iv){
				CheckPictureDialog checkpicdialog= new CheckPictureDialog(mContext); 
				// The comment's content string is passed to the picture dialog as the image to
				// display.
				checkpicdialog.createDialog(getGroup(mGroupPosition).getGroupContent()).show();
			}else if (v.getId() == R.id.delcomment) {
				// The listener is attached after the dialog is shown. Confirm starts the delete,
				// and cancel dismisses the dialog.
				final ConfirmDialog dialog = new ConfirmDialog(mContext);
				dialog.createDialog("确定删除评论？").show();
				dialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {

					@Override
					public void onSureClick() {
						delComment();
					}

					@Override
					public void onCancelClick() {
						dialog.dismiss();
					}
				});
			}
		}

		@SuppressWarnings("deprecation")
		private void delComment() {
			RequestParams params = new RequestParams();
			params.put("userid",
					GlobalVariables.getCurrentUserInfo().getUserId());
			// The comment object is captured now, so the success handler removes this exact item
			// even if rows have shifted meanwhile.
			final McvCommentGroupInfo group = mList.get(mGroupPosition);
			params.put("lcid", group.getGroupID());
			String url = UrlFactory.delComment();
			HomeworkHttpHandler.getInstance().sendRequestUrl(params, url,
					new HomeworkHttpHandler.HttpCallBack() {

						@Override
						public void success(String result) {
							try {
								JSONObject json = new JSONObject(result);
								// optInt returns 0 when "code" is absent, so only an explicit 1
								// counts as success; any other value shows the failure toast.
								if (json.optInt("code") == 1) {
									// The comment captured when the request was sent is removed,
									// whatever position this row holds at that moment.
									mList.remove(group);
									notifyDataSetChanged();
									// The label shows the number of top-level comments left after
									// the removal.
									CommentActor.mCommentCount.setText("评论："
											+ mList.size());
									Toast.makeText(mContext, "删除成功",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(mContext, "删除失败，请稍后再试",
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								// A malformed response is only logged, and the user sees no toast.
								e.printStackTrace();
							}
						}

						@Override
						public void fail(String result) {
							Toast.makeText(mContext, "删除失败，请稍后再试",
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	// 子评论项的布局
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Same recycling rule as group rows: a new holder binds once in its constructor and is
		// bound again below.
		if (convertView == null) {
			convertView = new ChildView(mContext, groupPosition, childPosition)
					.getView();
		}
		((ChildView) convertView.getTag()).setPosition(groupPosition,
				childPosition);
		convertView.setClickable(true);
		return convertView;
	}

	/**
	 * Holder for a reply row. It stores both the group and child positions so the click handlers
	 * can find the reply in the shared list.
	 */
	class ChildView implements View.OnClickListener {
		private Context mContext = null;
		public View mView = null;
		private CircleProgressBar mChildAvator = null;
		private TextView mChildNameReply = null;
		private TextView mChildNameByReply = null;
		private TextView mChildTime = null;
		private TextView mChildContent = null;
		private Button mCheckByReply = null;
		private int mGroupPosition = -1;
		private int mChildPosition = -1;
		private Button mDelcomment = null;
		private ImageView mContent_child_iv;

		public ChildView(Context context, int groupPosition, int childPosition) {
			mContext = context;
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.mcv_list_comment_child_item, null);
			mView = view;
			mView.setTag(this);
			setPosition(groupPosition, childPosition);
		}

		public void setPosition(int groupPosition, int childPosition) {
			mChildAvator = (CircleProgressBar) mView
					.findViewById(R.id.avator_child);
			mContent_child_iv = (ImageView) mView
					.findViewById(R.id.content_child_iv);
			ImageLoader.getInstance().displayImage(
					mList.get(groupPosition).getMcvCommentchildInfo()
							.get(childPosition).getChildAvator(), mChildAvator,
					CommonLibraryApplication.getDisplayOption(), null);
			mChildNameReply = (TextView) mView
					.findViewById(R.id.name_child_reply);
			mChildNameByReply = (TextView) mView
					.findViewById(R.id.name_child_byreply);
			mChildTime = (TextView) mView.findViewById(R.id.time_child);
			mChildContent = (TextView) mView.findViewById(R.id.content_child);
			mCheckByReply = (Button) mView.findViewById(R.id.check_byreply);
			mDelcomment = (Button) mView.findViewById(R.id.delcomment);
			// Same visibility rule as group rows, but compared against the reply author's id.
			if (!Ismymcv
					&& !GlobalVariables
							.getCurrentUserInfo()
							.getUserId()
							.equals(getChild(groupPosition, childPosition)
									.getChildUserID())) {
				mDelcomment.setVisibility(View.GONE);
			} else {
				mDelcomment.setVisibility(View.VISIBLE);
			}
			SpannableString spannableString = ParseEmojiMessage
					.getExpressionString(mContext, mList.get(groupPosition)
							.getMcvCommentchildInfo().get(childPosition)
							.getChildContent());
			mChildNameReply.setText(mList.get(groupPosition)
					.getMcvCommentchildInfo().get(childPosition).getChildName()
					+ "");
			mChildNameByReply.setText(mList.get(groupPosition)
					.getMcvCommentchildInfo().get(childPosition)
					.getChildByReplyName()
					+ "");
			String createtime = mList.get(groupPosition)
					.getMcvCommentchildInfo().get(childPosition).getChildTime();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
			// As with group rows, a non-numeric time string throws here.
			long time = Long.parseLong(createtime);
			String time1 = formatter.format(time);
			mChildTime.setText(time1 + "");
			// Type 1 shows the reply content as an image; any other type shows it as emoji-parsed
			// text.
			if (getChild(groupPosition, childPosition).getCommentstype()==1) {
				mContent_child_iv.setVisibility(View.VISIBLE);
				mChildContent.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(
						getChild(groupPosition,childPosition).getChildContent(), mContent_child_iv,
						CommonLibraryApplication.getDisplayOption(), null);
			}else{
				mContent_child_iv.setVisibility(View.GONE);
				mChildContent.setVisibility(View.VISIBLE);
				mChildContent.setText(spannableString);
			}
			mCheckByReply.setOnClickListener(this);
			mDelcomment.setOnClickListener(this);
			mContent_child_iv.setOnClickListener(this);
			// Positions are recorded at the end of the bind. The listeners attached above read
			// them only when clicked, after this has run.
			mGroupPosition = groupPosition;
			mChildPosition = childPosition;
		}

		public View getView() {
			return mView;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.check_byreply) {
				mInterfaces.checkByReply(mGroupPosition, mChildPosition);
			} else if(v.getId() == R.id.content_child_iv){
				CheckPictureDialog checkpicdialog= new CheckPictureDialog(mContext); 
				checkpicdialog.createDialog(getChild(mGroupPosition,mChildPosition).getChildContent()).show();
			} else if (v.getId() == R.id.delcomment) {
				final ConfirmDialog dialog = new ConfirmDialog(mContext);
				dialog.createDialog("确定删除评论？").show();
				dialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {

					@Override
					public void onSureClick() {
						delComment();
					}

					@Override
					public void onCancelClick() {
						dialog.dismiss();
					}
				});
			}
		}

		@SuppressWarnings("deprecation")
		private void delComment() {
			RequestParams params = new RequestParams();
			params.put("userid",
					GlobalVariables.getCurrentUserInfo().getUserId());
			// Both the parent's reply list and the reply are captured at send time. Success
			// removes that reply from that list and leaves its parent comment in place.
			final List<McvCommentChildInfo> children = mList.get(mGroupPosition)
					.getMcvCommentchildInfo();
			final McvCommentChildInfo child = children.get(mChildPosition);
			params.put("lcid",
					child.getChildID());
			String url = UrlFactory.delComment();
			HomeworkHttpHandler.getInstance().sendRequestUrl(params, url,
					new HomeworkHttpHandler.HttpCallBack() {

						@Override
						public void success(String result) {
							try {
								JSONObject json = new JSONObject(result);
								if (json.optInt("code") == 1) {
									// Only the reply captured at send time is removed, and its
									// parent comment stays in place.
									children.remove(child);
									notifyDataSetChanged();
									// The label is set to the number of top-level comments, which
									// a reply deletion leaves unchanged.
									CommentActor.mCommentCount.setText("评论："
											+ mList.size());
									Toast.makeText(mContext, "删除成功",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(mContext, "删除失败，请稍后再试",
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								// A malformed response is only logged, and the user sees no toast.
								e.printStackTrace();
							}
						}

						@Override
						public void fail(String result) {
							Toast.makeText(mContext, "删除失败，请稍后再试",
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every reply row is selectable, so child clicks reach the list view's own listeners as
		// well.
		return true;
	}
}
