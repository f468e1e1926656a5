/*
 * Shows one lesson's comments in a list, each top-level comment with its nested replies, and lets
 * the current user delete comments or start a reply. getView binds each row through
 * setTimeAndResponse, which picks the controls by comparing the comment's writer, the current user
 * and the lesson author. deleteComment sends deletions to the server and, on success, removes the
 * entry from the shared CommentModel and posts a count event. MyHandler messages refresh the list
 * or restore the button. mIsResponse records whether the latest delete tap was on a reply or on a
 * top-level comment.
 */
package com.iflytek.homework.mcv.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.TimeUtils;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.mcv.Helper.EventBusType;
import com.iflytek.homework.mcv.models.CommentModel;
import com.iflytek.homework.mcv.models.OneComments;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.mcv.widget.LoadingView;
import com.iflytek.xrx.xeventbus.EventBus;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;

public class CommentsAdapter extends BaseAdapter{

	/**
	 * These are the message codes MyHandler switches on. DEL_SUCCESS refreshes the list and
	 * DEL_FAIL restores the delete button.
	 */
	private static final int DEL_SUCCESS = 1;
	private static final int DEL_FAIL = 2;
	private CommentModel mCommentDetails;
	private Context mContext;
	private String mAuthorId;
	/**
	 * Each delete click sets this flag: true for a reply, false for a top-level comment. The HTTP
	 * callbacks read it later, so a second delete tapped before the first answer arrives changes
	 * how the first result is handled.
	 */
	private boolean mIsResponse;
    private final LoadingView mLoadingView;
	private Handler myHandler;

	/**
	 * Keeps only a weak reference to the adapter, so a pending message does not keep it reachable.
	 * A message is dropped if the adapter has been collected or its context is null.
	 */
	private static class MyHandler extends Handler {

		private WeakReference<CommentsAdapter> mWeakReference;

		MyHandler(CommentsAdapter act) {
			mWeakReference = new WeakReference<CommentsAdapter>(act);
		}

		public void handleMessage(android.os.Message msg) {
			if(mWeakReference.get() != null && mWeakReference.get().mContext != null){
				super.handleMessage(msg);
				switch (msg.what) {
				case DEL_SUCCESS:
					mWeakReference.get().notifyDataSetChanged();
					break;
				case DEL_FAIL:
					ToastUtil.showShort(mWeakReference.get().mContext,
							"删除失败");
					// msg.obj is the reply's delete button when a reply was being deleted, and the
					// row's ViewHolder otherwise. mIsResponse decides which cast is used, so it
					// must still match the request that failed.
					if (mWeakReference.get().mIsResponse) {
						((View) msg.obj).setEnabled(true);
						((View) msg.obj)
								.setBackgroundResource(R.drawable.delete_comments);
					} else {
						((ViewHolder) msg.obj).commentDel_icon.setEnabled(true);
						((ViewHolder) msg.obj).commentDel_icon
								.setBackgroundResource(R.drawable.delete_comments);
					}
					break;
				}
			}
		};
	};



    /**
     * Replaces the model, but redraws the list only when isLoading is true. A caller that passes
     * false must refresh the list itself.
     */
    public void setCommentDetails(boolean isLoading,CommentModel Details) {
        this.mCommentDetails = Details;
        if (isLoading) {
        	notifyDataSetChanged();
        }
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public String getAuthorId() {
        return mAuthorId;
    }

	/**
	 * The handler is created here, so its messages are handled on the looper of the thread that
	 * builds the adapter.
	 */
	public CommentsAdapter(CommentModel mCommentDetails,Context mContext,String mAuthorId, LoadingView loadingView)
	{
		this.mCommentDetails=mCommentDetails;
		this.mContext=mContext;
		this.mAuthorId=mAuthorId;
        this.mLoadingView = loadingView;
		myHandler = new MyHandler(this);
	}

	@Override
	public int getCount() {
        		// With no model, no data or an empty comment list the count is 1. That one row is
        		// the placeholder that getView inflates.
        		return (mCommentDetails != null)
                        && (mCommentDetails.getData() != null)
                        && !CommonUtils.isEmpty(mCommentDetails.getData()
                        .getLessonCommentList()) ? mCommentDetails.getData().getLessonCommentList().size()
                        : 1;
        }

    @Override
    public Object getItem(int i) {
        // Returns null in the placeholder case, which matches the count of 1.
        return (mCommentDetails != null)
                && (mCommentDetails.getData() != null)
                && !CommonUtils.isEmpty(mCommentDetails.getData()
                .getLessonCommentList()) ? mCommentDetails.getData()
                .getLessonCommentList().get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return  i;
    }


    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view;
        // A new row is inflated on every call and convertView is never reused. Replies are
        // appended to a container inside the row, so a reused row would keep the reply views added
        // for an earlier position.
        if (mCommentDetails == null
                || mCommentDetails.getData() == null
                || CommonUtils.isEmpty(mCommentDetails.getData()
                .getLessonCommentList())) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.mcv_comments_nocomment, null);
            view = convertView;
        } else {
				// 显示评论内容
				final ViewHolder viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.mcvitem_details_listviewitem, null);
				viewHolder.userHeader = (ImageView) convertView
						.findViewById(R.id.userheader);
				viewHolder.comment_author_name = (TextView) convertView
						.findViewById(R.id.commentor_name);
				viewHolder.comment_author_date = (TextView) convertView
						.findViewById(R.id.commentor_date);
				viewHolder.comment_author_content = (TextView) convertView
						.findViewById(R.id.commentor_content);
				viewHolder.response_re = (RelativeLayout) convertView
						.findViewById(R.id.response_re);
				viewHolder.receiver_content = (LinearLayout) convertView
						.findViewById(R.id.receiver_content);
				viewHolder.comment_icon = (ImageView) convertView
						.findViewById(R.id.comment_icon);
				viewHolder.commentDel_icon = (ImageView) convertView
						.findViewById(R.id.commentDel_icon);
				convertView.setTag(viewHolder);

                final OneComments com = mCommentDetails.getData()
							.getLessonCommentList().get(i);
					setTimeAndResponse(com, viewHolder);

            view = convertView;
        }
        return view;
    }

	/**
	 * Used for the user's own comment: only the delete icon is shown. A click disables the icon
	 * and shows the deleting image until the server answers.
	 */
	private void showDel(final ViewHolder viewHolder, final String commentId,
			final String userId) {
		viewHolder.comment_icon.setVisibility(View.GONE);
		viewHolder.commentDel_icon.setVisibility(View.VISIBLE);
		viewHolder.commentDel_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mIsResponse = false;
				viewHolder.commentDel_icon.setEnabled(false);
				viewHolder.commentDel_icon
						.setBackgroundResource(R.drawable.deleting_icon);
				deleteComment(commentId, userId, viewHolder, null);
			}
		});
	}

	/**
	 * Used for someone else's comment on the current user's lesson, where both reply and delete
	 * are offered. The delete request carries the current user's id, not the comment writer's id.
	 */
	private void showCom(final String userId, final ViewHolder viewHolder,
			final OneComments oneComments) {
		viewHolder.comment_icon.setVisibility(View.VISIBLE);
		viewHolder.commentDel_icon.setVisibility(View.VISIBLE);
		viewHolder.commentDel_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mIsResponse = false;
				viewHolder.commentDel_icon.setEnabled(false);
				viewHolder.commentDel_icon
						.setBackgroundResource(R.drawable.deleting_icon);
				deleteComment(oneComments.getId(), userId, viewHolder, null);
			}
		});

		viewHolder.comment_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				clickInuputShow(oneComments);
			}
		});
	}

	private void setTimeAndResponse(OneComments com, ViewHolder viewHolder) {
		viewHolder.comment_author_name.setText(com.getUserName());
		SpannableString spannableString = ParseEmojiMessage
				.getExpressionString(mContext, com.getComments());
		viewHolder.comment_author_content.setText(spannableString);
		matchDate(com, viewHolder);
		// 加载用户头像
		ImageLoader.getInstance().displayImage(com.getPhoto(),
				viewHolder.userHeader,
				HomeworkApplication.getCircleImageOptions(), null);
		// Three cases follow. If the current user wrote the comment, only delete is offered. If
		// the user wrote the lesson but not the comment, reply and delete are offered. Otherwise
		// no control is shown. For example, lesson author A, current user A and a comment by B go
		// to showCom.
		String mTeacherId = GlobalVariables.getCurrentUserInfo().getUserId();
		if (com.getUserId().equals(mTeacherId)) {
			showDel(viewHolder, com.getId(), GlobalVariables.getCurrentUserInfo().getUserId());
		} else if (!com.getUserId().equals(mTeacherId)
				&& mTeacherId.equals(getAuthorId())) {
			showCom(mTeacherId, viewHolder, com);
		} else {
			viewHolder.commentDel_icon.setVisibility(View.GONE);
			viewHolder.comment_icon.setVisibility(View.GONE);
		}
		isHaveResponse(com, viewHolder);
	}

	/**
	 * When replies exist, both containers are made visible and filled. Otherwise only the outer
	 * container is hidden.
	 */
	private void isHaveResponse(OneComments com, ViewHolder viewHolder) {
		List<OneComments> secondComments = com
				.getScecondComments();
		if (!CommonUtils.isEmpty(secondComments)) {
			List<OneComments> second = com.getScecondComments();
			viewHolder.response_re.setVisibility(View.VISIBLE);
			viewHolder.receiver_content.setVisibility(View.VISIBLE);
			addResponseItem(second, viewHolder);
		} else {
			viewHolder.response_re.setVisibility(View.GONE);
		}
	}

	/**
	 * Labels the time by calendar day, not by elapsed hours. The same day as now shows "今天 HH:mm",
	 * the previous day shows "昨天 HH:mm", and any other day shows the full date and time.
	 */
	private void matchDate(OneComments commentBean, ViewHolder viewHolder) {
		long time = StringUtils.parseLong(commentBean.getAddTime(), 0);
		String time_day = CommonUtils.getStringDate(time, "yyyy年MM月dd日");
		String today_day = CommonUtils.getStringDate(TimeUtils.getNowTime(),
				"yyyy年MM月dd日");
		// Yesterday is now minus 86,400,000 ms and is then compared as a date string. At 00:30, a
		// comment from 23:50 the evening before has yesterday's date and is shown as 昨天.
		long yesterday = TimeUtils.getNowTime() - 24 * 60 * 60 * 1000;
		String yesterday_day = CommonUtils.getStringDate(yesterday,
				"yyyy年MM月dd日");

		if (time_day.equals(today_day)) {
			viewHolder.comment_author_date.setText("今天 "
					+ CommonUtils.getStringDate(time, "HH:mm"));
		} else if (time_day.equals(yesterday_day)) {
			viewHolder.comment_author_date.setText("昨天 "
					+ CommonUtils.getStringDate(time, "HH:mm"));
		} else {
			viewHolder.comment_author_date.setText(CommonUtils.getStringDate(time, "yyyy年MM月dd日 HH:mm"));
		}
	}

	/**
	 * Serves both kinds of delete. A top-level comment passes its ViewHolder and a null view; a
	 * reply passes a null holder and its delete button. These argument shapes, together with
	 * mIsResponse, decide which list is edited and what is sent back in a DEL_FAIL message.
	 */
	private void deleteComment(final String commentId, String userId,
			final ViewHolder viewHolder, final View view) {
		RequestParams params = new RequestParams();
		params.put("commentId", commentId);
		params.put("userId", userId);
		params.put("safeid", userId);
        // Both callbacks stop the loading view before they do anything else.
        mLoadingView.startLoadingView();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params,
				UrlFactoryEx.deleteMcvComment(), new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
                        mLoadingView.stopLoadingView();
                        // When mContext is null, the response is not acted on beyond stopping the
                        // loading view.
                        if(mContext != null){
                            int code = CommonJsonParse.getRequestCode(result);
                            // Only request code 1 counts as success. Any other code follows the
                            // failure path.
                            if (code == 1) {
                                if (!mIsResponse && viewHolder != null && view == null) {
                                    // Removes the top-level comment whose id matches from the
                                    // shared model list.
                                    for (int i = 0; i < mCommentDetails.getData()
                                            .getLessonCommentList().size(); i++) {
                                        if (mCommentDetails.getData()
                                                .getLessonCommentList().get(i)
                                                .getId().equals(commentId)) {
                                            mCommentDetails.getData()
                                                    .getLessonCommentList().remove(i);
                                        }
                                    }
                                } else if (mIsResponse && viewHolder == null && view != null) {
									// Searches every top-level comment's reply list for the id, so
									// each reply list must be non-null at this point.
									for (int i = 0; i < mCommentDetails.getData()
											.getLessonCommentList().size(); i++) {
										List<OneComments> temp = mCommentDetails
												.getData().getLessonCommentList()
												.get(i).getScecondComments();
										for (int j = 0; j < temp.size(); j++) {
											if (temp.get(j).getId()
													.equals(commentId)) {
												temp.remove(j);
											}
										}
									}
									messageGenerate(DEL_SUCCESS, view);
								}
                                // Posts event code 5 with the number of remaining top-level
                                // comments under the "isLoading" tag.
                                EventBusType type=new EventBusType(5);
                                type.setCount(mCommentDetails.getData().getLessonCommentList().size());
                                EventBus.getDefault().post(type,"isLoading");

                                // DEL_SUCCESS ignores msg.obj, so this message only refreshes the
                                // list even when the holder is null.
                                messageGenerate(DEL_SUCCESS, viewHolder);

							} else {
								// The button or the holder is sent back so the handler can
								// re-enable the delete control and restore its icon.
								if (mIsResponse && viewHolder == null
										&& view != null) {
									messageGenerate(DEL_FAIL, view);
								} else if (!mIsResponse && viewHolder != null
										&& view == null) {
									messageGenerate(DEL_FAIL, viewHolder);
								}
							}
                        }
					}

					@Override
					public void fail(String result) {
                        mLoadingView.stopLoadingView();
						// A failed request is handled the same way as a non-success code: the
						// matching control is restored.
						if (mIsResponse && viewHolder == null && view != null) {
							messageGenerate(DEL_FAIL, view);
						} else if (!mIsResponse && viewHolder != null
								&& view == null) {
							messageGenerate(DEL_FAIL, viewHolder);
						}
					}
				});
	}

	/**
	 * Posts event code 4 under the "isLoading" tag, carrying the commenter's name and the comment
	 * id for subscribers of that tag.
	 */
	private void clickInuputShow(OneComments commentBean) {
		EventBusType type=new EventBusType(4);
		type.setIsShowInput(commentBean.getUserName());
		type.setCommmentID(commentBean.getId());
		EventBus.getDefault().post(type,"isLoading");
	}

	/**
	 * Inflates one view per reply and appends it to the holder's container. A reply written by the
	 * current user shows "我" and gets a delete button. A reply addressed to the current user shows
	 * "我 :" as its receiver.
	 */
	private void addResponseItem(final List<OneComments> secondList,
			final ViewHolder viewHolder) {
		for (int i = 0; i < secondList.size(); i++) {
			View view = LayoutInflater.from(getContext()).inflate(
					R.layout.mcv_secondcomments, null);
			if (secondList.get(i).getUserId()
					.equals(GlobalVariables.getCurrentUserInfo().getUserId())) {
				((TextView) view.findViewById(R.id.myself)).setText("我");
				view.findViewById(R.id.commentDel_icon2).setVisibility(
						View.VISIBLE);
				// The index is copied into a final local so the click listener deletes the reply
				// it was built for.
				final int tempCount = i;
				view.findViewById(R.id.commentDel_icon2).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mIsResponse = true;
								v.setEnabled(false);
								v.setBackgroundResource(R.drawable.deleting_icon);
								deleteResponse(secondList.get(tempCount)
										.getId(), secondList.get(tempCount)
										.getUserId(), v);
							}
						});
			} else {
				view.findViewById(R.id.commentDel_icon2).setVisibility(
						View.GONE);
				((TextView) view.findViewById(R.id.myself)).setText(secondList
						.get(i).getUserName());
			}
			if (GlobalVariables.getCurrentUserInfo().getUserId()
					.equals(secondList.get(i).getReUserId())) {
				((TextView) view.findViewById(R.id.receiver)).setText("我 :");
			} else {
				((TextView) view.findViewById(R.id.receiver))
						.setText(secondList.get(i).getReUserName() + ":");
			}
			SpannableString spannableString = ParseEmojiMessage
					.getExpressionString(getContext(), secondList.get(i)
							.getComments());
			((TextView) view.findViewById(R.id.receiver_content))
					.setText(spannableString);
			viewHolder.receiver_content.addView(view);
		}
	}

	/**
	 * Holds the views of one comment row. It is also the message object when a top-level delete
	 * fails.
	 */
	class ViewHolder {
		private ImageView userHeader;
		private TextView comment_author_name;
		private TextView comment_author_date;
		private TextView comment_author_content;
		private RelativeLayout response_re;
		private LinearLayout receiver_content;
		private ImageView comment_icon;
		private ImageView commentDel_icon;
	}

	/**
	 * Passes a null holder and the button, which deleteComment reads as the reply case.
	 */
	private void deleteResponse(String commentId, String userId, final View view) {
		deleteComment(commentId, userId, null, view);
	}

	/**
	 * Wraps a code and an object in a Message, so that the UI changes run on the thread the
	 * handler was created on.
	 */
	private void messageGenerate(Integer count, Object view) {
		Message m = new Message();
		m.what = count;
		m.obj = view;
		myHandler.sendMessage(m);
	}
}
