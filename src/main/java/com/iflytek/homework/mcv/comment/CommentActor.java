/*
 * Displays the paged, two-level comment list of one lesson and lets the user post a top-level
 * comment or a reply, with an emoji panel beside the input box. initView reads the lesson id and
 * the "ismy" flag from the launching intent. getMcvCommentData fills mMcvComments page by page,
 * and the adapter renders it with every group expanded. The adapter's reply taps call checkReply
 * or checkByReply, which record mGroupPosition, mChildPosition and isReply. checkSend then posts
 * through addComment, and on success insertComment builds a local entry from those same fields
 * before isReply is cleared.
 */
package com.iflytek.homework.mcv.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.McvCommentChildInfo;
import com.iflytek.commonlibrary.models.McvCommentGroupInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.interfaces.McvCommentInterfaces;
import com.iflytek.edu.smartlearning.emoji.EmojiGrid;
import com.iflytek.edu.smartlearning.emoji.EmojiParser;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.framework.commonui.ImageTextContentImageButton;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.jsonparse.JSONParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 作业评讲评论
 */
public class CommentActor extends BaseViewWrapper implements View.OnClickListener, McvCommentInterfaces {

	private Context mContext = null;

	private ImageButton mBack = null;

	private Button mComment = null;

	/**
	 * Static, so this label is shared by every instance of the class; it shows the number of
	 * top-level groups in mMcvComments, not the number of replies.
	 */
	protected static TextView mCommentCount = null;

	private TextView mCenterTitle = null;

	private PullToRefreshExpandableListView mPullToRefreshExpandableListView = null;

	private LoadingView mLoadingView = null;

	private ExpandableListView mExpandableListView = null;
	
	/**
	 * Top-level comments with their replies; fetched pages and local posts both go into this list,
	 * and the adapter reads this same list.
	 */
	private List<McvCommentGroupInfo> mMcvComments = new ArrayList<McvCommentGroupInfo>();
	
	private McvCommentAdapter mAdapter = null;

	private String mLessonId = "";

	/**
	 * Next page to request; it is reset to 1 on pull-down and advanced only when the parser calls
	 * changindex, so a pull-up repeats the same page if that callback did not run.
	 */
	private int mCurrentPageNum = 1;
	
	private View mFaceContainerView;

	private EditText mEditMessage;

	private ImageTextContentImageButton mChatFace;
	
	private TextView mSendBtn;
	
	private boolean isVisbilityFace = false; // 表情面板是否在显示
	
	private LinearLayout mSendlly;
	
	private EmojiGrid mEmojiGrid;
	
	private LinearLayout mMcv_comment_lly;
	
	/**
	 * Index of the group being replied to, -1 until checkReply or checkByReply sets it; it is
	 * never reset afterwards.
	 */
	private int mGroupPosition = -1;
	
	/**
	 * Index of the reply being answered, or -1 when the reply targets the group's own comment;
	 * checkSend and insertComment branch on it.
	 */
	private int mChildPosition = -1;
	
	/**
	 * 自定义表情操作监听类
	 */
	EmojiGrid.OnFaceOprateListener mOnFaceOprateListener = new EmojiGrid.OnFaceOprateListener() {

		@Override
		public void onFaceSelected(SpannableString spanEmojiStr) {
			if (null != spanEmojiStr) {
				mEditMessage.append(spanEmojiStr);
			}
		}

		@Override
		public void onFaceDeleted() {
			int selection = mEditMessage.getSelectionStart();
			String text = mEditMessage.getText().toString();
			if (selection > 0) {
				// Worked example: for text "ab[smile]" with the cursor at 9, text2 is "]" and
				// lastIndexOf finds "[" at 2, so characters 2 to 9 are removed in one step.
				String text2 = text.substring(selection - 1, selection);
				// 光标前是表情则整体删除，否则删除一个字符
				int start = text.lastIndexOf("[", selection - 1);
				if ("]".equals(text2) && start >= 0) {
					int end = selection;
					mEditMessage.getText().delete(start, end);
				} else {
					mEditMessage.getText().delete(selection - 1, selection);
				}
			}
		}

	};
	
	/**
	 * Number of top-level comments posted on this screen; changed in insertComment and in the
	 * send-failure callback, and sent out in onReleaseView.
	 */
	private int mAddCommentcount = 0;
	
	/**
	 * Passed to the adapter together with the list on every setData call.
	 */
	private boolean Ismymcv = false;

	public CommentActor(Context context, int rootLayout) {
		super(context, rootLayout);
		mContext = context;
	}
	
	/**
	 * Static, so reply mode is shared by every instance; true routes checkSend and insertComment
	 * to their reply branches.
	 */
	private static boolean isReply = false;

	/**
	 * 初始化控件
	 */
	private void initView() {
		Intent intent = getIntent();
		// getStringExtra yields null when the intent lacks "lessonId", and that value is sent
		// as-is with every request.
		mLessonId = intent.getStringExtra("lessonId");
		Ismymcv = intent.getBooleanExtra("ismy", Ismymcv);
		
		// 返回按钮
		mBack = (ImageButton) findViewById(R.id.fh);

		// 评论按钮
		mComment = (Button) findViewById(R.id.finish);

		// 评论次数
		mCommentCount = (TextView) findViewById(R.id.comment_count);

		// 数据列表
		mPullToRefreshExpandableListView = (PullToRefreshExpandableListView) findViewById(R.id.material_list);

		// 标题
		mCenterTitle = (TextView) findViewById(R.id.center_title);
		
		// 加载控件
		mLoadingView = (LoadingView) findViewById(R.id.loadview);
		
		// 开始显示等待控件
		mLoadingView.loadView();
		// The spinner keeps running until the success or fail callback of getMcvCommentData stops
		// it.
		mLoadingView.startLoadingView();
		
		mFaceContainerView = findViewById(R.id.chat_bottom_face_container);
		mEditMessage = (EditText) findViewById(R.id.chat_message);
		mChatFace = (ImageTextContentImageButton) findViewById(R.id.chat_face);
		mSendlly = (LinearLayout) findViewById(R.id.send_lly);
		mMcv_comment_lly = (LinearLayout) findViewById(R.id.mcv_comment_lly);
		mExpandableListView = mPullToRefreshExpandableListView.getRefreshableView();
		mSendBtn = (TextView) findViewById(R.id.chat_send);
		
		mComment.setText(R.string.comment_btn);
		mCenterTitle.setText(R.string.title_comment);
		
		mBack.setOnClickListener(this);
		mComment.setOnClickListener(this);
		mChatFace.setOnClickListener(this);
		mSendBtn.setOnClickListener(this);
		
		pullToRefreshListener();
		
		// 点击输入框时隐藏表情面板
		mEditMessage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch to the EditText, so normal focusing and editing
				// still happen after the panel is hidden.
				isVisbilityFace = false;
				mFaceContainerView.setVisibility(View.GONE);
				return false;
			}
		});
		
		// 点击输入区以上区域时收起键盘和表情面板
		mMcv_comment_lly.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only a finger lifted above the top edge of the input bar closes the keyboard and
				// emoji panel; returning true consumes every touch on this layout.
				int height = mMcv_comment_lly.findViewById(R.id.send_lly).getTop();
				int y = (int)event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
					CommonUtilsEx.hideKeyboard(mEditMessage);
					setContainerInit();
				}
				return true;
			}
		});
	}
	
	/**
	 * 下拉刷新、上拉加载更多评论
	 */
	private void pullToRefreshListener() {
		mPullToRefreshExpandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down clears the list and resets to page 1, so the response rebuilds the
				// list from the start.
				mLoadingView.startLoadingView();
				mMcvComments.clear();
				mCurrentPageNum = 1;
				getMcvCommentData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up keeps both the list and the page number, so the next page is added to
				// what is shown.
				mLoadingView.startLoadingView();
				getMcvCommentData();
			}
		});
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.mcv_list_comment;
	}

	@Override
	public void onLoadView() {
		
	}

	@Override
	public void onCloseView() {

	}

	@Override
	public void onReleaseView() {
		// Reports how many top-level comments were added on this screen through an AppModule
		// broadcast with code 1031.
		AppModule.instace().broadcast(mContext, 1031, mAddCommentcount);
	}

	@Override
	public void onCreateView() {
		initView();
		// initView must run first, because the request callbacks use mLoadingView and the list
		// views it binds.
		getMcvCommentData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.fh:
			((Activity) mContext).finish();
			break;
		case R.id.finish:
			// The header comment button leaves reply mode and clears the reply hint, so the next
			// send posts a top-level comment.
			isReply = false;
			mEditMessage.setHint("");
			CommonUtilsEx.showKeyboard(mContext,mEditMessage);
			break;
		case R.id.chat_send:
			checkSend();
			break;
		case R.id.chat_face:
			showFace();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获得评论列表
	 */
	private void getMcvCommentData() {
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(mCurrentPageNum));
		params.put("lessonid", mLessonId);
		String url = UrlFactoryEx.getComment();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {

			@Override
			public void success(String result) {
				mLoadingView.stopLoadingView();
				// Both callbacks stop the spinner and end the pull-to-refresh state before
				// anything else.
				mPullToRefreshExpandableListView.onRefreshComplete();
				
				// 解析评论列表
				JSONParse.parseMcvCommentlist(mMcvComments, result, new JsonParse.ChangIndexListenner() {
					
					@Override
					public void changindex() {
						mCurrentPageNum++;
					}
				});
				mCommentCount.setText("评论：" + mMcvComments.size());
				// The adapter is created on the first successful load only; later loads hand it
				// the same list and refresh it.
				if (mAdapter == null) {
					mAdapter = new McvCommentAdapter(mContext, CommentActor.this);
					mAdapter.setData(mMcvComments, Ismymcv);
					mExpandableListView.setAdapter(mAdapter);
				} else {
					mAdapter.setData(mMcvComments, Ismymcv);
					mAdapter.notifyDataSetChanged();
				}
				// Every group is expanded, so replies show without tapping.
				for (int i = 0; i < mMcvComments.size(); i++) {
					mExpandableListView.expandGroup(i);
				}
				CommonUtilsEx.hideKeyboard(mEditMessage);
			}

			@Override
			public void fail(String result) {
				mLoadingView.stopLoadingView();
				mPullToRefreshExpandableListView.onRefreshComplete();
				Toast.makeText(mContext, mContext.getString(R.string.down_fail), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Returns false for every message; CommentShell forwards its messages here.
	 */
	public boolean handleMessage(Context context, int what, Object action) {
		return false;
	}

	@Override
	public void checkReply(int group) {
		// A reply to a group comment clears mChildPosition, so checkSend sends the group's id
		// rather than a reply's.
		mChildPosition = -1;
		mGroupPosition = group;
		isReply = true;
		mEditMessage.setHint("回复：@" + mMcvComments.get(group).getGroupName());
		CommonUtilsEx.showKeyboard(mContext, mEditMessage);
	}

	@Override
	public void checkByReply(int group, int child) {
		// A reply to a reply keeps both indices, and the hint names that reply's author.
		mChildPosition = child;
		mGroupPosition = group;
		mEditMessage.setHint("回复：@" + mMcvComments.get(group)
				.getMcvCommentchildInfo().get(child).getChildName());
		isReply = true;
		CommonUtilsEx.showKeyboard(mContext,mEditMessage);
	}
	
	private String mCurrContent = "";
	
	/**
	 * 编辑框发送按钮
	 */
	private void checkSend() {
		// 获取EditText输入的内容
		String unicode = ParseEmojiMessage.convertToMsg(mEditMessage.getText(), mContext);
		String content = EmojiParser.getInstance(mContext).parseEmoji(unicode);
		mCurrContent = content;
		String userid = GlobalVariables.getCurrentUserInfo().getUserId();
		// Empty content only shows a toast, and the send button stays enabled.
		if (content.length() > 0) {
			if (isReply) { // 是否是回复请求
				// A reply to a reply sends that reply's id as lcid, and a reply to a group comment
				// sends the group id; a top-level comment sends none.
				if (mChildPosition > -1) { // 回复二级评论
					addComment(mLessonId, userid, content, 
							mMcvComments.get(mGroupPosition).getMcvCommentchildInfo()
							.get(mChildPosition).getChildID());
				} else { // 回复一级评论
					addComment(mLessonId, userid, content, 
							mMcvComments.get(mGroupPosition).getGroupID());
				}
			} else { // 评论
				addComment(mLessonId, userid, content, null);
			}
			// The button stays disabled until an addComment callback re-enables it, so no second
			// send starts while one is pending.
			mSendBtn.setEnabled(false);
		} else {
			Toast.makeText(mContext, "请输入评论内容", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 显示表情
	 */
	public void showFace(){
		// The emoji grid is built once, on first open, and bound to the face container.
		if (mEmojiGrid == null) {
			mEmojiGrid = new EmojiGrid(mContext, mFaceContainerView);
			mEmojiGrid.setFaceOpreateListener(mOnFaceOprateListener);
		}
		if (isVisbilityFace) {
			isVisbilityFace = false;
			mFaceContainerView.setVisibility(View.GONE);
		} else {
			isVisbilityFace=true;
			mFaceContainerView.setVisibility(View.VISIBLE);
			// Opening the panel hides the soft keyboard; closing it does not show the keyboard
			// again.
			CommonUtilsEx.hideKeyboard(mEditMessage);
		}
	}
	
	/**
	 * Hides the emoji panel and resets its flag; used after a tap above the input bar and after a
	 * successful send.
	 */
	public void setContainerInit() {
		isVisbilityFace=false;
		mFaceContainerView.setVisibility(View.GONE);
	}
	
	/**
	 * 添加评论
	 * 
	 * @param lessonId 课程ID
	 * @param userId 用户ID
	 * @param comments 评论内容
	 * @param lcid 被回复评论ID
	 */
	private void addComment(String lessonId,String userId,String comments, String lcid) {
		RequestParams params = new RequestParams();
		params.put("lessonId", lessonId);
		params.put("userId", userId);
		params.put("comments", comments);
		// lcid is left out for a top-level comment, so no parent id is sent.
		if (lcid != null) {
			params.put("lcid", lcid);
		}
		String url = UrlFactoryEx.addComment();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {

			@Override
			public void success(String result) {
				int code = CommonJsonParse.getRequestCode(result);
				// Only a response code of 1 counts as success; any other value re-enables sending
				// and keeps the typed text.
				if (code != 1) {
					mSendBtn.setEnabled(true);
					Toast.makeText(mContext,"发送失败，请稍后再试",Toast.LENGTH_SHORT).show();
				} else {
					String newlcid = null;
					try {
						// If "lcid" is missing or the body is not JSON, newlcid stays null and the
						// comment is still inserted locally without an id.
						newlcid = new JSONObject(result).getString("lcid");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mEditMessage.setText("");
					mEditMessage.setHint("");
					// insertComment must run before isReply is cleared, because it reads isReply
					// to pick the reply or top-level branch.
					insertComment(newlcid);
					setContainerInit();
					isReply = false;
					mCommentCount.setText("评论：" + mMcvComments.size());
					mSendBtn.setEnabled(true);
					CommonUtilsEx.hideKeyboard(mEditMessage);
					Toast.makeText(mContext,"发送成功",Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void fail(String result) {
				mAddCommentcount--;
				if (isReply) {
					mMcvComments.get(mGroupPosition).getMcvCommentchildInfo()
							.remove(mMcvComments.get(mGroupPosition).getmChildSize() - 1);
					mAdapter.notifyDataSetChanged();
				} else {
					mMcvComments.remove(mMcvComments.size() - 1);
					mAdapter.notifyDataSetChanged();
				}
				mSendBtn.setEnabled(true);
				Toast.makeText(mContext,"发送失败，请稍后再试",Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 插入评论
	 */
	private void insertComment(String newlcid) {
		// The local entry uses the current user's id, nickname and avatar, plus the current time
		// in milliseconds as a string, so it shows before the next reload.
		String uID = GlobalVariables.getCurrentUserInfo().getUserId();
		long createtime = System.currentTimeMillis();
		String usename = GlobalVariables.getCurrentUserInfo().getNickName();
		String avator = GlobalVariables.getCurrentUserInfo().getAvator();
        // Row to scroll to: the replied group, or the last group for a top-level comment; it stays
        // -1 for a top-level comment when the adapter is null.
        int index = -1;
		if (isReply) {
			if (mChildPosition > -1) {
				McvCommentChildInfo info = new McvCommentChildInfo();
				info.setChildAvator(avator);
				// For a reply to a reply, the addressee is that reply's author; in the branch
				// below it is the group's author.
				info.setChildByReplyID(mMcvComments.get(mGroupPosition)
						.getMcvCommentchildInfo().get(mChildPosition).getChildUserID());
				info.setChildByReplyName(mMcvComments.get(mGroupPosition)
						.getMcvCommentchildInfo().get(mChildPosition).getChildName());
				info.setChildContent(mCurrContent);
				info.setChildID(newlcid);
				info.setChildName(usename);
				info.setChildTime(String.valueOf(createtime));
				info.setChildUserID(uID);
				mMcvComments.get(mGroupPosition).addMcvCommentchildInfo(info);
                index = mGroupPosition;
			} else {
				McvCommentChildInfo info = new McvCommentChildInfo();
				info.setChildAvator(avator);
				info.setChildByReplyID(mMcvComments.get(mGroupPosition).getGroupUserid());
				info.setChildByReplyName(mMcvComments.get(mGroupPosition).getGroupName());
				info.setChildContent(mCurrContent);
				info.setChildName(usename);
				info.setChildID(newlcid);
				info.setChildTime(String.valueOf(createtime));
				info.setChildUserID(uID);
				mMcvComments.get(mGroupPosition).addMcvCommentchildInfo(info);
                index = mGroupPosition;
			}
		} else {
			McvCommentGroupInfo info = new McvCommentGroupInfo();
			info.setGroupContent(mCurrContent);
			info.setGroupAvator(avator);
			info.setGroupName(usename);
			info.setGroupTime(String.valueOf(createtime));
			info.setGroupUserid(uID);
			info.setGroupID(newlcid);
			// Only top-level posts raise mAddCommentcount; replies leave it unchanged.
			mAddCommentcount++;
			mMcvComments.add(info);
            if (mAdapter != null) {
                index = mAdapter.getGroupCount() - 1;
            }
		}
		mAdapter.notifyDataSetChanged();
		// After a top-level post, mGroupPosition still holds the last replied group, so that group
		// is expanded again; it is -1 only if no reply target was ever chosen.
		if (mGroupPosition != -1) {
			mExpandableListView.expandGroup(mGroupPosition);
		}
        mExpandableListView.setSelection(index);
	}
	
}
