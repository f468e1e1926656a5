/*
 * Binds a two-level comment thread to an expandable list, where each group row is a top-level
 * comment and each child row is one of its replies. The inner holders GroupView and ChildView
 * inflate a row, store themselves as its tag, and rebind on reuse through setPosition, reading the
 * shared mList and the Ismymcv flag given by setData. Reply buttons hand positions back through
 * mInterfaces. Delete buttons confirm in a dialog, post the comment id to the server, and on a
 * success code remove the entry from mList, refresh the list and rewrite
 * CommentActor.mCommentCount.
 */
package com.iflytek.homework.mcv.comment;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.McvCommentChildInfo;
import com.iflytek.commonlibrary.models.McvCommentGroupInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.interfaces.McvCommentInterfaces;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.director.UrlFactoryEx;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class McvCommentAdapter extends BaseExpandableListAdapter {

	private Context mContext = null;
	/**
	 * Shared by the adapter and both holders; setData stores the caller's list reference, so
	 * deletions made here also change the caller's list.
	 */
	private List<McvCommentGroupInfo> mList = new ArrayList<McvCommentGroupInfo>();
	public McvCommentInterfaces mInterfaces = null;
	/**
	 * When true, every group and child row shows its delete button. It is read only at bind time,
	 * and setData itself does not call notifyDataSetChanged, so rows change only when the list
	 * redraws them.
	 */
	private boolean Ismymcv = false;

	public McvCommentAdapter(Context context, McvCommentInterfaces interfaces) {
		mContext = context;
		mInterfaces = interfaces;
	}

	public void setData(List<McvCommentGroupInfo> mcvComments, boolean ismymcv) {
		mList = mcvComments;
		Ismymcv = ismymcv;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Indexes the group first and then its reply list; either position out of range throws
		// IndexOutOfBoundsException.
		return mList.get(groupPosition).getMcvCommentchildInfo().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so they shift after a deletion; hasStableIds returning false
		// matches that.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mList.get(groupPosition).getMcvCommentchildInfo().size();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// A new row is built by its holder, which binds it once in the constructor. A recycled row
		// gets its holder back from the tag and is rebound on the next line to the current
		// positions.
		if (convertView == null) {
			convertView = new ChildView(mContext, groupPosition, childPosition).getView();
		}
		((ChildView) convertView.getTag()).setPosition(groupPosition, childPosition);
		// A clickable row takes its own touch events, so tapping it does not reach the list's item
		// click handling; only the buttons inside act.
		convertView.setClickable(true);

		return convertView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Same reuse scheme as getChildView: the holder is kept in the view's tag and rebound
			// on every call.
			convertView = new GroupView(mContext, groupPosition).getView();
		}
		((GroupView) convertView.getTag()).setPosition(groupPosition);
		convertView.setClickable(true);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Holds the widgets of one group row and the group index it is currently bound to, so click
	 * handlers know which comment to act on.
	 */
	class GroupView implements View.OnClickListener {
		private Context mContext = null;
		public View mView = null;
		private CircleProgressBar mGroupAvator = null;
		private TextView mGroupName = null;
		private TextView mGroupTime = null;
		private TextView mGroupContent = null;
		private Button mCheckReply = null;
		/**
		 * Set on each bind; onClick and delComment read it later, when the user taps.
		 */
		private int mGroupPosition = -1;
		private int mChildPosition = -1;
		private Button mDelcomment = null;

		public GroupView(Context context, int position) {
			mContext = context;
			mView = LayoutInflater.from(mContext).inflate(R.layout.mcv_list_comment_group_item, null);
			mView.setTag(this);
			setPosition(position);
		}

		/**
		 * Looks up the widgets again on every bind, starts the avatar load through ImageLoader,
		 * and fills in name, time and emoji-parsed content from mList.get(index).
		 */
		public void setPosition(int index) {
			mGroupAvator = (CircleProgressBar) mView.findViewById(R.id.avator_group);
			ImageLoader.getInstance().displayImage(mList.get(index).getGroupAvator(), mGroupAvator, HomeworkApplication.getDisplayOption(), null);
			mGroupName = (TextView) mView.findViewById(R.id.name_group);
			mGroupTime = (TextView) mView.findViewById(R.id.time_group);
			mGroupContent = (TextView) mView.findViewById(R.id.content_group);
			mCheckReply = (Button) mView.findViewById(R.id.check_reply);
			mDelcomment = (Button) mView.findViewById(R.id.delcomment);
			if (Ismymcv) {
				mDelcomment.setVisibility(View.VISIBLE);
			} else {
				mDelcomment.setVisibility(View.GONE);
			}
			SpannableString spannableString = ParseEmojiMessage.getExpressionString(mContext, mList.get(index).getGroupContent());
			// String concatenation turns a null name into the text "null" rather than throwing.
			mGroupName.setText("" + mList.get(index).getGroupName());
			String createtime = mList.get(index).getGroupTime();

			// The stored time is parsed as epoch milliseconds and printed in the device's default
			// time zone. A null or non-numeric value makes Long.parseLong throw
			// NumberFormatException, which ends the bind.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
			
			long t = Long.parseLong(createtime);
			String time = formatter.format(t);

			mGroupTime.setText("" + time);
			mGroupContent.setText(spannableString);
			// Recorded after the content is set so later clicks refer to the comment now shown.
			mGroupPosition = index;
			mCheckReply.setOnClickListener(this);
			mDelcomment.setOnClickListener(this);
		}

		public View getView() {
			return mView;
		}

		/**
		 * Dispatches on the id of the tapped button: delete asks for confirmation first, and the
		 * reply button reports this group's index.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delcomment:
				final ConfirmDialog dialog = new ConfirmDialog(mContext);
				String text = "确定删除评论？";
				// The dialog is shown before the listener is attached; only the sure button leads
				// to the network request, while cancel just dismisses.
				dialog.createDialog(text).show();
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
				break;
			case R.id.check_reply:
				mInterfaces.checkReply(mGroupPosition);
				break;
			default:
				break;
			}
		}

		/**
		 * Sends the current user id and this comment's id as "lcid" to the delete endpoint. A JSON
		 * reply whose "code" is 1 counts as success. optInt yields 0 when the key is missing, so
		 * that case and unparsable or failed responses all show the same failure toast.
		 */
		private void delComment() {
			RequestParams params = new RequestParams();
			params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
			params.put("lcid", mList.get(mGroupPosition).getGroupID());
			String url = UrlFactoryEx.delComment();
			HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {

				@Override
				public void success(String result) {
					try {
						JSONObject object = new JSONObject(result);
						if (object.optInt("code") == 1) {
							// remove(Object) drops the first element equal to the looked-up group,
							// then the list is redrawn from the shortened mList.
							mList.remove(mList.get(mGroupPosition));
							McvCommentAdapter.this.notifyDataSetChanged();
							// The count label is a static view on CommentActor; it is set to the
							// number of remaining top-level comments.
							CommentActor.mCommentCount.setText("评论：" + mList.size());
							Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, "删除失败，请稍后再试", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mContext, "删除失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void fail(String result) {
					Toast.makeText(mContext, "删除失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Holds the widgets of one reply row and both indices it is bound to, so deletion and reply
	 * checks can find the reply inside its group.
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

		public ChildView(Context context, int groupPosition, int childPosition) {
			mContext = context;
			mView = LayoutInflater.from(mContext).inflate(R.layout.mcv_list_comment_child_item, null);
			mView.setTag(this);
			setPosition(groupPosition, childPosition);
		}

		/**
		 * Binds one reply: its author, the name being replied to, the formatted time and the
		 * emoji-parsed text. It follows the same lookup-and-fill order as GroupView.setPosition.
		 */
		public void setPosition(int groupPosition, int childPosition) {
			mChildAvator = (CircleProgressBar) mView.findViewById(R.id.avator_child);
			ImageLoader.getInstance().displayImage(mList.get(groupPosition).getMcvCommentchildInfo().get(childPosition).getChildAvator(), mChildAvator, HomeworkApplication.getDisplayOption(), null);
			mChildNameReply = (TextView) mView.findViewById(R.id.name_child_reply);
			mChildNameByReply = (TextView) mView.findViewById(R.id.name_child_byreply);
			mChildTime = (TextView) mView.findViewById(R.id.time_child);
			mChildContent = (TextView) mView.findViewById(R.id.content_child);
			mCheckByReply = (Button) mView.findViewById(R.id.check_byreply);
			mDelcomment = (Button) mView.findViewById(R.id.delcomment);
			if (Ismymcv) {
				mDelcomment.setVisibility(View.VISIBLE);
			} else {
				mDelcomment.setVisibility(View.GONE);
			}
			SpannableString spannableString = ParseEmojiMessage.getExpressionString(mContext, mList.get(groupPosition).getMcvCommentchildInfo().get(childPosition).getChildContent());
			mChildNameReply.setText("" + mList.get(groupPosition).getMcvCommentchildInfo().get(childPosition).getChildName());
			mChildNameByReply.setText("" + mList.get(groupPosition).getMcvCommentchildInfo().get(childPosition).getChildByReplyName());
			String createtime = mList.get(groupPosition).getMcvCommentchildInfo().get(childPosition).getChildTime();

			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");

			// Same millisecond parsing as the group row; a bad time string throws here too.
			long t = Long.parseLong(createtime);
			String time = formatter.format(t);

			mChildTime.setText("" + time);
			mChildContent.setText(spannableString);
			mCheckByReply.setOnClickListener(this);
			mDelcomment.setOnClickListener(this);
			// Both indices are stored at the end of the bind, after the listeners are attached.
			mGroupPosition = groupPosition;
			mChildPosition = childPosition;
		}

		public View getView() {
			return mView;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delcomment:
				final ConfirmDialog dialog = new ConfirmDialog(mContext);
				String text = "确定删除评论？";
				dialog.createDialog(text).show();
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
				break;
			case R.id.check_byreply:
				// Passes both indices so the receiver can locate the exact reply inside its group.
				mInterfaces.checkByReply(mGroupPosition, mChildPosition);
				break;
			default:
				break;
			}
		}

		/**
		 * Uses the same endpoint and parameters as the group delete, but sends the reply's own id
		 * as "lcid".
		 */
		private void delComment() {
			RequestParams params = new RequestParams();
			params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
			params.put("lcid", mList.get(mGroupPosition).getMcvCommentchildInfo().get(mChildPosition).getChildID());
			String url = UrlFactoryEx.delComment();
			HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {

				@Override
				public void success(String result) {
					try {
						JSONObject object = new JSONObject(result);
						if (object.optInt("code") == 1) {
							// mChildPosition is an int, so the remove(int) overload runs and
							// removes by index within the group's reply list.
							mList.get(mGroupPosition).getMcvCommentchildInfo().remove(mChildPosition);
							McvCommentAdapter.this.notifyDataSetChanged();
							// Rewrites the label with the number of top-level comments, which
							// deleting a reply leaves unchanged.
							CommentActor.mCommentCount.setText("评论：" + mList.size());
							Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, "删除失败，请稍后再试", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mContext, "删除失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void fail(String result) {
					Toast.makeText(mContext, "删除失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

}
