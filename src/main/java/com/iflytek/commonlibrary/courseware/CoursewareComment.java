/*
 * Shows and posts comments on one shared courseware dynamic, whose id and teacher/student flag
 * come from the launch Intent. Comments are fetched page by page into mList, which the adapter
 * displays. A reload sets mCurrentPageIndex to 1 so the first page replaces the list, and the
 * parser's changindex callback advances the index for the next pull-up. Sending runs the text
 * through emoji conversion, and every reply or failure ends in a reload from page 1. mNumChanged
 * counts comments added here or reported through changedNum, and it is posted over the EventBus
 * when the user goes back.
 */
package com.iflytek.commonlibrary.courseware;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.courseware.adapter.MyCommentAdapter;
import com.iflytek.commonlibrary.courseware.event.CoursewareCommentEvent;
import com.iflytek.commonlibrary.courseware.event.RefershCommentCount;
import com.iflytek.commonlibrary.courseware.other.CoursewareCommonEvent;
import com.iflytek.commonlibrary.dialogs.NewBgWhiteCornerDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.SafeDialog;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.edu.smartlearning.emoji.EmojiGrid;
import com.iflytek.edu.smartlearning.emoji.EmojiParser;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.framework.commonui.ImageTextContentImageButton;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

public class CoursewareComment extends BaseShellEx implements View.OnClickListener{
	/**
	 * 是否由老师端启动的标志
	 */
	public static final String FLAG = "isFromTeacher";
	/**
	 * 动态id的Intent键
	 */
	public static final String DYNAMICID = "dynamicid";
	/**
	 * 标题栏
	 */
	private TextView mTitle;
	/**
	 * 滚动评论容器
	 */
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * 评论表情
	 */
	private ImageTextContentImageButton mChatFace;
	/**
	 * 发送
	 */
	private TextView mSendTv;
	/**
	 * 返回
	 */
	private ImageButton mBackbtn;

	/**
	 * 滚动评论容器内部的Listview
	 */
	
	private ListView mListView=null;
	/**
	 * 表情容器
	 */
	private View mFaceContainerView;
	/**
	 * 适配器
	 */
	private MyCommentAdapter mAdapter;
	/**
	 * 记录表情是否展开
	 */
	private boolean isVisbilityFace = false;
	/**
	 * 数据数组
	 */
	private List<Object> mList = new ArrayList<Object>();
	/**
	 * 评论编辑框
	 */
	private EditText mCommentText;
	/**
	 * 评论改变的数量
	 */
	private int mNumChanged = 0;
	/**
	 * 分页索引
	 */
	private int mCurrentPageIndex=1;
	/**
	 * 请求成功改变本地数据之后的索引
	 */
	private int FIRST_PAGE_INDEX=2;
	/**
	 * Null until the first showFace call, which creates it once and reuses it after that.
	 */
	private EmojiGrid mEmojiGrid;
	/**
	 * 请求时显示的加载圈圈
	 */
	private LoadingDialog mLoadingDialog;
	/**
	 * Read from the DYNAMICID extra; sent with every list and post request, and carried in the
	 * RefershCommentCount event on back press.
	 */
	private String mSharedynamicId;
	/**
	 * Defaults to false when the FLAG extra is absent; in the shown code it is only passed on to
	 * the adapter.
	 */
	private boolean isFromTeacher;
	private int mCurrentId;
	
	/**
	 * Typing up to 150 characters shows a warning toast, but setCommentContent refuses only longer
	 * text: 150 characters still send, 151 do not.
	 */
	private static final int MAX_COMMENT_SIZE = 150;
	private int selectionStart;
	private int selectionEnd;
	/**
	 * 为老师启动评论页面
	 * @param context
	 * @param dynamicid 动态的id
	 */
	public static void startFromTeacher(Context context, String dynamicid){
		Intent intent=new Intent();
		intent.setClass(context, CoursewareComment.class);
		// startFromStudent builds the same Intent with FLAG set to false.
		intent.putExtra(FLAG, true);
		intent.putExtra(DYNAMICID, dynamicid);
		context.startActivity(intent);
	}
	
	/**
	 * 为学生启动评论页面
	 * @param context
	 * @param dynamicid 动态的id
	 */
	public static void startFromStudent(Context context, String dynamicid){
		Intent intent=new Intent();
		intent.setClass(context, CoursewareComment.class);
		intent.putExtra(DYNAMICID, dynamicid);
		intent.putExtra(FLAG, false);
		context.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with the unregister in onDestroy; while registered, the two onEventMainThread
		// methods receive reload and no-more-data events.
		EventBus.getDefault().register(this);
		setContentView(R.layout.courseware_comment);
		initView();
	}

	protected void initView() {
		mTitle = (TextView) findViewById(R.id.title);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_comments);
		mListView = mPullToRefreshListView.getRefreshableView();
		mChatFace = (ImageTextContentImageButton) findViewById(R.id.chat_face);
		mCommentText = (EditText) findViewById(R.id.chat_message);
		mSendTv = (TextView) findViewById(R.id.chat_send);
		mBackbtn = (ImageButton) findViewById(R.id.leftImg);
		mFaceContainerView = findViewById(R.id.chat_bottom_face_container);
		nonedataTv = (TextView) findViewById(R.id.nonedata);
		nonedataImg = (ImageView) findViewById(R.id.nonedata_img);
		mLoadingDialog = XrxDialogUtil.createLoadingDialog(this, "请求中");
		mBackbtn.setVisibility(View.VISIBLE);
		mSendTv.setOnClickListener(this);
		mChatFace.setOnClickListener(this);
		mCommentText.setOnClickListener(this);
		Intent intent = getIntent();
		mSharedynamicId = intent.getStringExtra(DYNAMICID);
		isFromTeacher = intent.getBooleanExtra(FLAG, false);
		// Shown before the first fetch and dismissed by getCommentInfo's callbacks; the same
		// dialog instance is also given to the adapter.
		mLoadingDialog.show();
		// The adapter receives mList itself, and mList is only changed in place (clear and parse),
		// so each change is followed by notifyDataSetChanged.
		mAdapter = new MyCommentAdapter(getContext(), mList, mLoadingDialog, isFromTeacher,mSharedynamicId,mCommentText,mSendTv);
		mListView.setAdapter(mAdapter);
		getCommentInfo();
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText("评论");
		mCommentText.setHorizontallyScrolling(false);
		mCommentText.setSingleLine(false);
		mCommentText.setGravity(Gravity.TOP);
		// Returns false so the EditText still gets the touch for focus and cursor placement, while
		// the face panel closes and isVisbilityFace is reset so the next face tap opens it.
		mCommentText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isVisbilityFace = false;
				mFaceContainerView.setVisibility(View.GONE); 
				return false;
			}
		});
		mBackbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    onBackPressed();
			}
		});
		
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Page 1 makes the success handler clear mList before parsing, so a pull-down
				// replaces the list instead of appending.
				mCurrentPageIndex=1;
				getCommentInfo();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				
				// Requests mCurrentPageIndex as it stands; it only moves when the parser calls
				// changindex, so if the parser never calls it the same page is requested again.
				getCommentInfo();
			}
		});
		mCommentText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only warns; the text is not cut, and the limit is enforced when sending.
				if(s.toString().length()>=MAX_COMMENT_SIZE){
					ToastUtil.showShort(CoursewareComment.this.getContext(), "评论文字不能大于"+MAX_COMMENT_SIZE+"字");
				}
			}
		});
		CommonUtils.prepareBigData(BigDataEventID.newInstance().watchCommentListInCoursewareDynamic(),
				BigDataModulelID.newInstance().getModuleIdPart1003(),true);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	
	@Override
	public void onBackPressed() {
		// Posted before super.onBackPressed finishes the activity; the title-bar back button also
		// routes here, so both ways back report the count.
		EventBus.getDefault().post(new RefershCommentCount(mSharedynamicId).buildChangeNum(mNumChanged));
		super.onBackPressed();
	}
	

	@Override
	public void onClick(View v) {
		mCurrentId = v.getId();
		if (mCurrentId == R.id.chat_send) {
			setCommentContent(mCommentText.getText());
		} else if (mCurrentId == R.id.chat_face) {
			showFace();
		}
	}
	
	/**
	 * 老师身份获取学生评论数据或者学生身份获取老师评论内容
	 */
	private void getCommentInfo() {
		RequestParams params = new RequestParams();
		params.put("sharedynamicid", mSharedynamicId);
		// The page number goes as a string, starting at "1".
		params.put("page", String.valueOf(mCurrentPageIndex));
		HomeworkHttpHandler
				.getInstance()
				.sendRequestUrl(
						params,
						UrlFactory.getCoursewareCommentData(),
						new HomeworkHttpHandler.HttpCallBack() {
							@Override
							public void success(String result) {
								int code = CommonJsonParse.getRequestCode(result);
								// On a non-success code, mList and the page index stay as they
								// were; only the dialog and the pull indicator are closed, and the
								// server message is shown.
								if (code != 1) {
									mLoadingDialog.dismiss();
									mPullToRefreshListView.onRefreshComplete();
									ToastUtil.showShort(getContext(),
											CommonJsonParse.getRequestMsg(result));
								} else {
									mPullToRefreshListView.onRefreshComplete();
									// This is the only place a fetch clears the list, so pages
									// after the first append to what is already shown.
									if(mCurrentPageIndex==1){
										mList.clear();
									}
									// Parsed comments are appended to mList, and the page index is
									// advanced through changindex.
									JsonParse.parseCoursewareComments(result, mList,new JsonParse.ChangIndexListenner() {
										
										@Override
										public void changindex() {
											mCurrentPageIndex++;
										}
									});
									// The empty-state text and image appear when the parsed list
									// is empty, and are hidden otherwise.
									if(mList.size()<1){
										nonedataTv.setVisibility(View.VISIBLE);
										nonedataImg.setVisibility(View.VISIBLE);
									}else{
										nonedataImg.setVisibility(View.GONE);
										nonedataTv.setVisibility(View.GONE);
									}
									mAdapter.notifyDataSetChanged();
									mLoadingDialog.dismiss();
								}
							}

							@Override
							public void fail(String result) {
								// A failed fetch leaves the list and the page index unchanged.
								mLoadingDialog.dismiss();
								mPullToRefreshListView.onRefreshComplete();
							}
						});
	}

	private TextView nonedataTv;
	private ImageView nonedataImg;

	/**
	 * 学生或者老师发送评论
	 * @param text
	 */
	private void setCommentContent(CharSequence text) {
		// Empty input returns with no request and no message.
		if (text.length() == 0) {
			return;
		}
		if(text.length() > MAX_COMMENT_SIZE){
			ToastUtil.showShort(getContext(), "文字不能超过"+MAX_COMMENT_SIZE+"字");
		}else{
			// The list is emptied before sending. Any response or failure resets to page 1 and
			// reloads, which refills it.
			mList.clear();
			mAdapter.notifyDataSetChanged();
			RequestParams params = new RequestParams();
			params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
			params.put("sharedynamicid", mSharedynamicId);
			params.put("parentid", "");
			// The text is sent after convertorComment, not as typed.
			params.put("comment", convertorComment(text));
			params.put("commenttype", String.valueOf(0));
			mLoadingDialog.show();
			HomeworkHttpHandler.getInstance().sendRequestUrl(
					params,
					UrlFactory.sendCoursewareComment(),
					new HomeworkHttpHandler.HttpCallBack() {

						@Override
						public void success(String result) {
							// Both callbacks do nothing once the activity is destroyed, so no
							// dialog or view of a finished page is touched.
							if (!CommonUtils.isActivityDestroyed(CoursewareComment.this)) {
								int code = CommonJsonParse.getRequestCode(result);
								// For the -100 code the gag dialog shows the server message, and
								// the typed text is kept.
								if (code == -100) {
									mLoadingDialog.dismiss();
									showGagDialog(CommonJsonParse.getRequestMsg(result));
								}
								// For -10, the server message is shown and the input is cleared,
								// but mNumChanged is not incremented. Only code 1 counts as one
								// added comment; other codes keep the typed text.
								else if(code == -10){
									mLoadingDialog.dismiss();							
									new NewBgWhiteCornerDialog.Builder(CoursewareComment.this.getContext())
									.setTitle("温馨提示")
									.setMessage(CommonJsonParse.getRequestMsg(result))
									.setConfirmText("我知道了")
									.setCancelable(false)
									.setCancelTextVisible(false)
									.build()
									.show();
									mCurrentPageIndex=1;
									mCommentText.setText(null);
								}else if(code == 1){
									mCurrentPageIndex=1;
									mCommentText.setText(null);
									mNumChanged++;
								}else{
									ToastUtil.showShort(getContext(), CommonJsonParse.getRequestMsg(result));
								}
								// Every code ends here. For code 1 and the unlisted codes the
								// loading dialog is still showing at this point, and
								// getCommentInfo's callback dismisses it.
								mCurrentPageIndex=1;
								getCommentInfo();
							}
						}
						
						@Override
						public void fail(String result) {
							if (!CommonUtils.isActivityDestroyed(CoursewareComment.this)) {
								// The typed text is not cleared on failure, so the same comment
								// can be sent again.
								ToastUtil.showShort(getContext(), "评论失败，请重试");
								mLoadingDialog.dismiss();
								mCurrentPageIndex=1;
								getCommentInfo();
							}
						}
					});
		}
	}
	
	/**
	 * 禁言提示
	 * @param result
	 */
	private void showGagDialog(String result) {
		SafeDialog dialog=new SafeDialog(getContext());
		dialog.setTitleText("温馨提醒")
		.setContentText(result)
		.setCancelViewVisible(false)
		.setConfirmText("我知道啦");
		dialog.show();
	}
	
	/**
	 * 
	 * 可以将表情转换为文字的输出
	 * 
	 * @param commentMsg
	 * @return
	 */
	private String convertorComment(CharSequence commentMsg) {
		// Two steps in order: ParseEmojiMessage turns the edited text into a message string, and
		// EmojiParser then rewrites that string into what is sent.
		String unicode = ParseEmojiMessage.convertToMsg(commentMsg, getContext());
		EmojiParser emojiParser = EmojiParser.getInstance(getApplicationContext());
		return emojiParser.parseEmoji(unicode);
	}

	/**
	 * 显示表情
	 */
	public void showFace() {
		// The grid is built on the face container and wired to mOnFaceOprateListener only once.
		if (mEmojiGrid == null) {
			mEmojiGrid = new EmojiGrid(getContext(), mFaceContainerView);
			mEmojiGrid.setFaceOpreateListener(mOnFaceOprateListener);
		}
		if (isVisbilityFace) {
			isVisbilityFace = false;
			mFaceContainerView.setVisibility(View.GONE);
		} else {
			isVisbilityFace = true;
			mFaceContainerView.setVisibility(View.VISIBLE);
			// The keyboard is hidden when the panel opens, so the two are not on screen together.
			CommonUtils.hideKeyboard(mCommentText);
		}
	}
	
	/**
	 * Adds changeNum (an int, so it may be negative) to the count posted on back press.
	 */
	public void changedNum(int changeNum){
		mNumChanged += changeNum;
	}

	EmojiGrid.OnFaceOprateListener mOnFaceOprateListener = new EmojiGrid.OnFaceOprateListener() {
		@Override
		public void onFaceSelected(SpannableString spanEmojiStr) {
			if (spanEmojiStr != null) {
				// append adds the emoji at the end of the text, not at the cursor.
				mCommentText.append(spanEmojiStr);
			}
		}

		/**
		 * 
		 * 删除图标执行事件：末尾是“]”时删除到最后一个“[”为止，否则删除光标前一个字符
		 */
		@Override
		public void onFaceDeleted() {
			int selection = mCommentText.getSelectionStart();

			String text = mCommentText.getText().toString();
			if (selection > 0) {
				// substring(selection - 1) runs to the end of the text, so it equals "]" only when
				// the cursor is at the very end and the last character is "]".
				String text2 = text.substring(selection - 1);

				if ("]".equals(text2)) {
					// Example: text "ab[xy]" with the cursor at 6 gives start 2 and candidate
					// "[xy]". The whole candidate is removed if the alias lookup finds it;
					// otherwise only the "]" goes.
					int start = text.lastIndexOf("[");
					int end = selection;
					if (start >= 0 && EmojiParser.getInstance(getApplicationContext()).indexOfAlias(text.substring(start, end)) >= 0) {
						mCommentText.getText().delete(start, end);
					} else {
						// A trailing "]" that does not end an emoji is removed as a single character.
						mCommentText.getText().delete(selection - 1, selection);
					}
				} else {
					// In every other case the one character before the cursor is deleted; with the
					// cursor at 0 nothing happens.
					mCommentText.getText().delete(selection - 1, selection);
				}
			}
		}

	};
	/**
	 * 类型为0时从第一页重新加载评论
	 * @param event
	 */
	@Subscriber
	public void onEventMainThread(CoursewareCommonEvent event){
		switch (event.getType()) {
		case 0:
			// Type 0 reloads from the first page, which replaces the whole list.
			mCurrentPageIndex=1;
			getCommentInfo();
			break;
		default:
			break;
		}
	}
	@Subscriber
	public void onEventMainThread(CoursewareCommentEvent event){
		switch (event.getType()) {
		case 1:
			// The toast is skipped while mCurrentPageIndex equals FIRST_PAGE_INDEX (2), the value
			// after one changindex call following a reset to 1.
			if(mCurrentPageIndex!=FIRST_PAGE_INDEX){
				ToastUtil.showShort(getContext(), "没有更多数据");
			}
			
			break;
		default:
			break;
		}
	}
	
}
