/*
 * Drives a post detail screen. It shows one post taken from the launching Intent, pages that
 * post's replies from the server into an XListView, and lets the user send text, picture, audio or
 * recorded-lesson replies. Each reply is first added locally to mCommQAListInfo, which the adapter
 * renders. An upload or HTTP callback then updates that same entry by index, either storing the
 * server reply id or changing its send-fail flag. Binary replies are uploaded on a background
 * OSSUploadHelper thread before sendUpload posts the resulting path, while text goes straight to
 * httpSendMsg. The more button toggles a popup whose delete, report and publish actions depend on
 * whether the current user wrote the post or has user type "0" over a class student's post.
 */
package com.iflytek.commonlibrary.module.classclique.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.CommunityQAHomePageInfo;
import com.iflytek.commonlibrary.models.ReplyQAInfo;
import com.iflytek.commonlibrary.module.classclique.personage.PersonageHomepageShell;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.McvUtils;
import com.iflytek.commonlibrary.views.CommentView;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.commonlibrary.xlistview.XListView;
import com.iflytek.edu.smartlearning.emoji.EmojiParser;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.speech.media.AudioPlayView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * <p>功能描述: 帖子详情界面</p>
 * 帖子的详情，用于展示帖子内容，并可以发表评论
 * 
 */
public class ForumDetailActor extends BaseViewWrapperEx implements View.OnClickListener, XListView.IXListViewListener, IMsgHandler {
	
	/********************************************控件*******************************************************/
	private LinearLayout mHeadContent;	//内容整个布局控件
	private LinearLayout mHeadFile;		//图片语音的布局控件
	private RelativeLayout mHeadFoot;	//评论个数的布局控件
	private TextView mReport;			//举报
	private TextView mDelete;				//删除
	private TextView mPublish;			//公开
	/**
	 * Popup that holds delete, report and publish. Each of those actions calls showMoreBtn first,
	 * and since the popup is visible when they are tapped, that call closes it.
	 */
	private LinearLayout mDialogHead;	//出现的布局
	
	private CircleImageView mUserPhoto;		//用户头像
	private TextView mUserName;				//用户名字
	private TextView mLeveal;				//名字后面空格分开的文字
	/**
	 * Tapping this runs shrinkingContent, which hides or shows the content, file and footer
	 * sections of the header together.
	 */
	private ImageView mShrinking;			//文字那一块缩起来的按钮
	private TextView mReward;				//悬赏的个数
	private TextView mContentTxt;			//评论的文字内容
	private TextView mGrades;				//年级的内容
	private TextView mSubject;				//学科的内容
	private TextView mDate;					//时间内容
	private TextView mComment;				//评论个数
	
	private LinearLayout mMcv_lly;			//mcv的整个布局
	private LinearLayout mMp3_lly;			//语音内容的整个布局
	private RelativeLayout mPic_thumbnail_lly;	//图片内容的整个布局
	
	private ImageView mMcvPic;				//mcv缩略图
	private AudioPlayView mAudioPlayView;	//音频播放
	private ImageView mPicThumbnail;		//图片缩略图
	private TextView mPicCount;				//图片个数

	private CommentView mCommentView = null;	//评论
	private Button mMoreBtn;			//出现和隐藏弹出框的按钮
	private ImageButton mBackBtn;		//返回键按钮
	/**
	 * Once the adapter is attached, pull-to-refresh is off and load-more is on. Load-more is
	 * switched off when a page comes back with no items.
	 */
	private XListView mQAList;			//评论的列表
	/********************************************评论类型*******************************************************/
	private String mMsgType = "0";	//评论类型为文本
	/**
	 * These codes only choose which field addMessage fills. The server's sourcetype codes in
	 * sendUpload are a separate set: 1 picture, 2 audio, 3 lesson.
	 */
	private String mImgType = "1";	//评论类型为图片
	private String mMcvType = "2";	//评论类型为mcv
	private String mMp3Type ="3";	//评论类型为音频
	/********************************************数据变量*******************************************************/
	private int mCurrentPageNum = 1;	//评论列表的当前页码数
	private String mPostId;				//帖子ID
	private int mCommentCount = 0;		//评论的个数
	/**
	 * Nothing in this class reassigns this, so fresh sends pass -1 and callbacks fall back to the
	 * last list item. Retries from the adapter pass the item's real position (0 or more), which is
	 * greater than -1 and is used directly.
	 */
	private int mSendMsgIndex = -1;		//评论列表添加本地内容的相应位置
	/**
	 * Cleared while a delete request is in flight and restored in both callbacks, so a second tap
	 * while the request is pending does nothing.
	 */
	boolean mIsDoubleClick = true;					//防止多次点击删除	
	/********************************************其他变量*******************************************************/
	private List<ReplyQAInfo> mCommQAListInfo = new ArrayList<ReplyQAInfo>();  //评论列表的数据
	private ReplyPostAdapter mAdapter;
	private Context mContext = null;
	private CommunityQAHomePageInfo mForumItem;			//每个帖子的信息数据
	/**
	 * Main-thread handler used only to delay refresh and load-more by one second.
	 */
	private Handler mHandler;
	/**
	 * Holds only the most recently started upload thread. onReleaseView interrupts that one.
	 */
	private Thread mThread;
	/********************************************消息处理*******************************************************/
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Same index rule as the HTTP callbacks. A what of -1 (a fresh send) targets the
			// newest item, so with 5 items it targets index 4. A retry index such as 2 targets
			// item 2.
			int curIndex = mCommQAListInfo.size() - 1;
			if(msg.what > mSendMsgIndex){
				curIndex = msg.what;
			}
			mCommQAListInfo.get(curIndex).setIsSendFail(false);
			mAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * setData later dereferences the post from the "forumitem" extra without a null check, so the
	 * screen must be started with that extra.
	 */
	public ForumDetailActor(Context context, int id) {
		super(context, id);
		mContext = context;
		mHandler = new Handler();
		mForumItem = (CommunityQAHomePageInfo) getIntent().getSerializableExtra("forumitem");
	}

	@Override
	public int getLayoutId() {
		return R.layout.forum_detail;
	}

	@Override
	public void onCreateView() {
		// Binds the views, fills the header from mForumItem, then requests page 1 of replies.
		// setData must run before getReportListById, because the request sends mPostId and setData
		// is what assigns it.
		mUserPhoto = (CircleImageView) findViewById(R.id.avator);
		mUserPhoto.setOnClickListener(this);
		mUserName = (TextView) findViewById(R.id.name);
		mLeveal = (TextView) findViewById(R.id.grade);
		mShrinking =(ImageView) findViewById(R.id.shrinking);
		mShrinking.setOnClickListener(this);
		mReward = (TextView) findViewById(R.id.reward);
		mContentTxt = (TextView) findViewById(R.id.contenttxt);
		mContentTxt.setMovementMethod(ScrollingMovementMethod.getInstance());
		mGrades = (TextView) findViewById(R.id.grades);
		mSubject = (TextView) findViewById(R.id.subject);
		mDate = (TextView) findViewById(R.id.date);
		mComment = (TextView) findViewById(R.id.comment);
		
		mDelete= (TextView) findViewById(R.id.delete);
		mDelete.setOnClickListener(this);
		mReport= (TextView) findViewById(R.id.report);
		mReport.setOnClickListener(this);
		mPublish= (TextView) findViewById(R.id.publish);
		mPublish.setOnClickListener(this);
		
		mMoreBtn = (Button) findViewById(R.id.finish);
		// The shared title button is reused as the more button by clearing its text and giving it
		// an icon.
		mMoreBtn.setText("");
		mMoreBtn.setBackgroundResource(R.drawable.pic_more);
		mMoreBtn.setOnClickListener(this);
		
		mBackBtn =(ImageButton) findViewById(R.id.fh);
		mBackBtn.setOnClickListener(this);
		
		mHeadContent = (LinearLayout) findViewById(R.id.head_content);
		mHeadFile = (LinearLayout) findViewById(R.id.head_file);
		mHeadFoot = (RelativeLayout) findViewById(R.id.head_foot);
		mDialogHead = (LinearLayout) findViewById(R.id.dialog_linear);
		
		mQAList = (XListView) findViewById(R.id.material_list);

		mMcvPic = (ImageView) findViewById(R.id.mcv_thumbnail);
		mPicThumbnail = (ImageView) findViewById(R.id.pic_thumbnail);
		mPicCount = (TextView) findViewById(R.id.piccount);
		mCommentView = (CommentView) findViewById(R.id.cv_iv);
		
		mMcv_lly = (LinearLayout) findViewById(R.id.mcv_lly);
		mMcv_lly.setOnClickListener(this);
		mPic_thumbnail_lly = (RelativeLayout) findViewById(R.id.pic_thumbnail_lly);
		mPic_thumbnail_lly.setOnClickListener(this);
		mMp3_lly = (LinearLayout) findViewById(R.id.mp3_lly);
		
		mCommentView.showViewType("input", inputListener);
		// Users whose isreg value is 2 get no input bar.
		if(GlobalVariables.getCurrentUserInfo().getIsreg()==2){
			mCommentView.setVisibility(View.GONE);
		}
		setData();
		getReportListById();
	}

	/**
	 * 回车键响应函数，发送评论内容
	 */
	View.OnClickListener inputListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Editable content = mCommentView.getInputString();
			if(mCommentView.getAudioPath() != null && !StringUtils.isEmpty(mCommentView.getAudioPath())){
				File file = new File(mCommentView.getAudioPath());
				// A recording file that has vanished aborts the whole tap, including any typed
				// text.
				if(!file.exists()){
					ToastUtil.showLong(mContext, "音频文件不存在...");
					return;
				}
				addMessage(mCommentView.getAudioPath(), mMp3Type);
				sendMic(mCommentView.getAudioPath(), mSendMsgIndex);
				// The recording is removed after being queued so the next tap does not send it
				// again.
				mCommentView.removeMic();
			}
			if (!content.toString().isEmpty()) {
				// The converted and emoji-parsed string is used both for the local entry and for
				// the request, so what is shown matches what is sent.
				String unicode = ParseEmojiMessage.convertToMsg(content, mContext);
				// 解析表情
				String cont = EmojiParser.getInstance(mContext)
						.parseEmoji(unicode);
				
				addMessage(cont,mMsgType);
				mCommentView.delInputString();
				httpSendMsg(cont, mSendMsgIndex);
			}
		}
	};
	/**
	 * 发送文本评论信息
	 * @param content 发送评论的内容
	 */
	private void httpSendMsg(String content ,final int index) {
		// Posts a text reply for the entry at index. When the response code is 1, the server's
		// reid is stored on that entry. Any other code shows the server's msg and then runs fail.
		String url = UrlFactory.addRePort();
		
		RequestParams params = new RequestParams();
		params.put("postid", mPostId);
		params.put("userid",GlobalVariables.getCurrentUserInfo().getUserId());
		params.put("content", content);
		params.put("plattype","2");
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
			
			@Override
			public void success(String result) {
				JSONObject obj;
				try {
					obj = new JSONObject(result);
					if(obj.getInt("code")!= 1){
						ToastUtil.showLong(mContext, obj.optString("msg"));
						fail("");
						return;
					}
					// A fresh send passes -1 and resolves to the last item. A retry passes its own
					// position, which is then used directly.
					int curIndex = mCommQAListInfo.size() - 1;
					if(index > mSendMsgIndex){
						curIndex = index;
					}
					mCommQAListInfo.get(curIndex).setRePostId(obj.optString("reid", ""));
					mAdapter.setData(mCommQAListInfo);
					mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// A response that is not valid JSON is only logged, and the entry is left as
					// it is.
					e.printStackTrace();
				}
			}
			
			@Override
			public void fail(String result) {
				int curIndex = mCommQAListInfo.size() - 1;
				if(index > mSendMsgIndex){
					curIndex = index;
				}
				mCommQAListInfo.get(curIndex).setIsSendFail(false);
				mAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * 添加评论的内容到界面上
	 * @param content 添加的内容
	 */
	private void addMessage(String content,String type) {
		ReplyQAInfo reply = new ReplyQAInfo();
		reply.setAvator(GlobalVariables.getCurrentUserInfo().getAvator());
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.SIMPLIFIED_CHINESE);
		reply.setDate(sdf.format(date));
		reply.setName(GlobalVariables.getCurrentUserInfo().getNickName());
		reply.setPostId(mPostId);
		reply.setPostUserId(mForumItem.getSendUseId());
		reply.setQAState(0);
		reply.setIsLocat(true);
		reply.setUserId(GlobalVariables.getCurrentUserInfo().getUserId());
		if(mMsgType.equals(type)){
			reply.setContent(content);
		}
		if(mImgType.equals(type)){
			reply.setPicCount(1);
			reply.setPicPath(content);
		}
		if(mMcvType.equals(type)){
			reply.setMcvThumbnail("file://" + content + "/thumbnail.jpg");
			reply.setMcvPath(content);
		}
		if(mMp3Type.equals(type)){
			reply.setMp3Path(content);
		}
		// The count goes up as soon as the reply is shown locally, before the server confirms it.
		setCommentCount(true);
		mCommQAListInfo.add(reply);
		setCommQAListAdapter(mCommQAListInfo);
		mQAList.setSelection(mCommQAListInfo.size() -1);
	}
	
	/**
	 * 设置评论的个数
	 * @param isadd 在该判断中自加或自减
	 */
	private void setCommentCount(boolean isadd){
		// Moves the shown count by one in either direction, e.g. 3 becomes 4 on add. The adapter's
		// Refresh callback drives the decrement. No lower bound is applied.
		if(isadd){
			mCommentCount++;
		}else{
			mCommentCount--;
		}
		mComment.setText(String.valueOf(mCommentCount));
	}
	
	/***
	 * 帖子详情，点击进入详情界面，详情界面所有的数据内容
	 */
	private void setData() {
		// The local counter starts from the post's count so that later additions and removals
		// adjust it.
		mCommentCount = mForumItem.getCommentCount();
		mPostId = mForumItem.getID();
		ImageLoader.getInstance().displayImage(mForumItem.getAvator(), mUserPhoto);
		mUserName.setText(mForumItem.getName());
		mReward.setText(String.valueOf(mForumItem.getIntegral()));
		SpannableString spannableString = ParseEmojiMessage.getExpressionString(mContext,mForumItem.getTitle());
		mContentTxt.setText(spannableString);
		mGrades.setText(mForumItem.getGrade());
		mSubject.setText(mForumItem.getSubject());
		// Long.valueOf throws NumberFormatException unless the post's date string is a plain
		// decimal number.
		mDate.setText("" + CommonUtils.getStringDate(Long.valueOf(mForumItem.getDate()),"yyyy-MM-dd HH:mm"));
		mComment.setText(String.valueOf(mForumItem.getCommentCount()));

		// The reward count is shown only for posts on the "wenda" plate.
		if("wenda".equals(mForumItem.getPlateid())){
			mReward.setVisibility(View.VISIBLE);
		}else{
			mReward.setVisibility(View.GONE);
		}
		//设置图片和语音		
		mImgList.clear();
		getdata();
		if (mImgList.size() > 0) {
			mPic_thumbnail_lly.setVisibility(View.VISIBLE);
			mPicCount.setText(String.valueOf(mImgList.size()));

			ImageLoader.getInstance().displayImage(mImgList.get(0), mPicThumbnail);
		}
		if(!mForumItem.getMcvPath().isEmpty()){
			mMcv_lly.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(mForumItem.getMcvThumbnail(), mMcvPic);
		}
		if (!mForumItem.getMp3Path().isEmpty()){
			mMp3_lly.setVisibility(View.VISIBLE);
			// The audio view is looked up only when the post has audio, so mAudioPlayView stays
			// null otherwise. onReleaseView checks for that.
			mAudioPlayView = (AudioPlayView) findViewById(R.id.audioplayview_image_play);
			mAudioPlayView.initData(0L, mForumItem.getMp3Path(), mForumItem.getMp3Path(), true);
		}
	}

	/**
	 * 图片列表的数据，点击可以放大，查看大图
	 */
	protected ArrayList<String> mImgList = new ArrayList<String>();
	/**
	 * Appends the post's picture URLs in order to mImgList, the same list that checkPic hands to
	 * the viewer.
	 */
	private void getdata(){
		for (int j = 0; j < mForumItem.getQAPicInfo().size(); j++) {
			mImgList.add(mForumItem.getQAPicInfo().get(j));
		}	
	}
	
	/**
	 * 留言、图片、视频的一些点击事件监听
	 */
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. Delete, report and publish come from the popup, and
		// the rest come from the header and title bar.
		if (v.getId() == R.id.delete) {// 删除
			deleteForum();
		}else if(v.getId() == R.id.report) {//举报
			reportForum();
		}else if(v.getId() == R.id.finish) {
			showMoreBtn();
		}else if (v.getId() == R.id.fh) {// 返回
			back();
		}else if (v.getId() == R.id.mcv_lly) {
			mcvPlay();
		}else if (v.getId() ==R.id.pic_thumbnail_lly) {
			checkPic();
		}else if (v.getId() ==R.id.publish) {
			isPublish();
		}else if (v.getId() ==R.id.shrinking) {
			shrinkingContent();
		}else if (v.getId() ==R.id.avator) {
			visitUser();
		}
	}
	
	/**
	 * 点击头像进入个人信息界面
	 */
	private void visitUser(){
		// Guards against a fast double tap. The visit-count request is sent only when the post
		// belongs to someone else, and its response is ignored.
		if(!CommonUtils.isFastDoubleClick()){
			Intent intent = new Intent().setClass(mContext, PersonageHomepageShell.class);
			intent.putExtra("userid", mForumItem.getSendUseId());
			mContext.startActivity(intent);
			//如果访问的不是自己，则增加访问量
			if(!mForumItem.getSendUseId().equals(GlobalVariables.getCurrentUserInfo().getUserId())){
				RequestParams params = new RequestParams();
				params.put("visitid", GlobalVariables.getCurrentUserInfo().getUserId());
				params.put("masterid", mForumItem.getSendUseId());
				HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.addVisiCount(), new HomeworkHttpHandler.HttpCallBack() {
					
					@Override
					public void success(String result) {
						
					}
					
					@Override
					public void fail(String result) {						
					}
				});
			}
		}
	}
	
	/**
	 * 监听图片，点击放大查看图片到大图界面
	 */
	private void checkPic(){
		// Opens the image viewer on the full image list, starting at the first image.
		Intent intent = new Intent(mContext,PhotoItemShell.class);
		intent.putStringArrayListExtra("urls", mImgList);
		intent.putExtra("index", 0);
		mContext.startActivity(intent);
	}
	
	/**
	 * 视频播放 , 跳转到视频播放界面
	 */
	private void mcvPlay(){
		// Plays the post's lesson from its path, passing false and an empty string as the
		// remaining arguments.
		CommonUtils.startCoursewareBasePlayerActivity(mContext, false,mForumItem.getMcvPath() , "");
	}
	
	/**
	 * 返回的点击事件
	 */
	private void back() {
		// Skips finish when the activity is already finishing.
		if(!((Activity)mContext).isFinishing())
		((Activity)mContext).finish();
	}
	
	/**
	 * 右上角出现更多的弹框，控制弹框的出现与隐藏
	 */
	private void showMoreBtn(){
		// Toggles the popup. Its contents are set up only when it opens.
		if(mDialogHead.getVisibility() == View.VISIBLE){
			mDialogHead.setVisibility(View.GONE);
		}else{
			mDialogHead.setVisibility(View.VISIBLE);
			// The delete action is shown to the author, or to a user of type "0" when the poster
			// is a class student. Everyone else sees report instead.
			if(mForumItem.getSendUseId().equals(GlobalVariables.getCurrentUserInfo().getUserId()) ||//发帖人和登录人id相同
				("0".equals(GlobalVariables.getCurrentUserInfo().getmUserType()) && GlobalVariables.isClassStu(mForumItem.getSendUseId()))){//或者用户类型为"0"且发帖人是班级学生
				mDelete.setVisibility(View.VISIBLE);
			}else{
				mReport.setVisibility(View.VISIBLE);
			}
			// Publish is offered only to the author and only on the "quanzi" plate. Its label
			// reflects the current state: "1" means published, so the label offers to cancel.
			if(mForumItem.getSendUseId().equals(GlobalVariables.getCurrentUserInfo().getUserId())
				&& "quanzi".equals(mForumItem.getPlateid())){
				if("1".equals(mForumItem.getIsPublish())){
					mPublish.setText("取消公开");
				}else{
					mPublish.setText("公开帖子");
				}			
				mPublish.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes other than 2001 need a result Intent. 2001 is let through without one
		// because its image path comes from mCommentView.
		if (requestCode != 2001 && (null == data || "".equals(data)))
			return;
		/*** 拍照返回结果 ****/
        if (requestCode == 2001 && resultCode == Activity.RESULT_OK) {
        	// Both branches start the upload before addMessage and pass -1. The callbacks resolve
        	// that to whatever item is last at the time they run.
        	String path = mCommentView.getCameraPath();
        	sendPicture(path, mSendMsgIndex);
			this.addMessage("file://" + path, mImgType);
        /*** 图片选择返回结果 ****/
        } else if (requestCode == 2002 &&
                resultCode == Activity.RESULT_OK) {
            final ArrayList<String> imagePath = 
        		data.getStringArrayListExtra("select_result");
            if(null == imagePath || imagePath.isEmpty()){
            	return;
            }else{
	            // Only the first selected image is sent.
	            String path = mCommentView.getPhotoPath(imagePath.get(0));
	            sendPicture(path, mSendMsgIndex);
	            this.addMessage("file://" + path, mImgType);
            }
        }
	}
	
	/**
	 * 录像消息处理
	 */
	@Override
	public boolean handleMessage(Context context, int what, Object arg) {
		// For message code 274, arg must be a JSONObject with a "path". A lesson reply is added
		// locally and then packed and uploaded. The method always returns false.
		if (what == 274) {
			JSONObject json = (JSONObject) arg;
			String path = json.optString("path");
			json.optString("time");
			this.addMessage(path, mMcvType);
			sendMcv(path, mSendMsgIndex);
		}
		
		return false;
	}
    
    /****
     * 收缩的按钮
     */
    private void shrinkingContent(){
    	// Hides the three sections only when all three are visible. Any other mix, such as one
    	// hidden, makes all three visible.
    	if(mHeadContent.getVisibility() == View.VISIBLE
    			&& mHeadFoot.getVisibility() == View.VISIBLE
    			&& mHeadFile.getVisibility() == View.VISIBLE){
    		mHeadContent.setVisibility(View.GONE);
    		mHeadFoot.setVisibility(View.GONE);
        	mHeadFile.setVisibility(View.GONE);
    	}else{
    		mHeadContent.setVisibility(View.VISIBLE);
    		mHeadFoot.setVisibility(View.VISIBLE);
        	mHeadFile.setVisibility(View.VISIBLE);
    	}
   }
    
    /**
     * 帖子设置为公开
     */
    private void isPublish(){
    	// Closes the popup before the request is sent.
    	showMoreBtn();    	
    	String isPublish = "1";
    	// Flips "1" to "0" and anything else to "1". The local item is updated before the request,
    	// so the popup label follows the new state, and a failed request restores the old one.
    	if("1".equals(mForumItem.getIsPublish())){
    		isPublish = "0";
    	}
    	final String oldPublish = mForumItem.getIsPublish();
    	mForumItem.setIsPublish(isPublish);
    	String url = UrlFactory.setPublish();
    	RequestParams params = new RequestParams();
    	params.put("postid", mPostId);
    	params.put("flag", isPublish);
    	HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
			
			@Override
			public void success(String result) {
				// A response code other than 1 goes through fail, which restores the previous
				// publish flag.
				if (CommonJsonParse.getRequestCode(result) != 1) {
					fail("");
				} else {
					ToastUtil.showLong(mContext, "设置成功...");
				}
			}
			
			@Override
			public void fail(String result) {
				mForumItem.setIsPublish(oldPublish);
				ToastUtil.showLong(mContext, "设置失败,请稍后再试");
			}
		});
    }
	
	/**
	 * 删除一条帖子的方法
	 * 
	 */
	private void deleteForum() {
		// Closes the popup even when a delete is already pending.
		showMoreBtn();
		if(mIsDoubleClick){
			mIsDoubleClick = false;
			String url = UrlFactory.delForumByIdUrl();
			//用户类型为"0"且删除他人的帖子时，使用管理删除接口
			if("0".equals(GlobalVariables.getCurrentUserInfo().getmUserType())
					&& !mForumItem.getSendUseId().equals(GlobalVariables.getCurrentUserInfo().getUserId())){
				url = UrlFactory.delPostForManage();
			}
			RequestParams params = new RequestParams();
			params.put("postid", mPostId);
			params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
			HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {

				@Override
				public void success(String result) {
					mIsDoubleClick = true;
					// On success, broadcasts code 1020 through AppModule and closes the screen.
					int code = CommonJsonParse.getRequestCode(result);
					if (code != 1) {
						fail("");
					} else {
						ToastUtil.showLong(mContext, "成功删除帖子...");
						AppModule.instace().broadcast(mContext, 1020, "");
						back();
					}
				}

				@Override
				public void fail(String result) {
					mIsDoubleClick = true;
					ToastUtil.showLong(mContext, "删除失败,请稍后再试");
				}
			});
		}
	}
	
	/**
	 * 举报一条帖子的方法
	 */
	private void reportForum() {
		// Sends the post and user ids. The outcome is reported only as a toast.
		showMoreBtn();
		String url = UrlFactory.reportForum();
    	RequestParams params = new RequestParams();
    	params.put("postid", mPostId);
    	params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
    	HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {

			@Override
			public void success(String result) {
				if (CommonJsonParse.getRequestCode(result) != 1) {
					fail("");
				} else {
					ToastUtil.showLong(mContext, "成功举报该贴，已通知老师和管理员。");
				}
			}

			@Override
			public void fail(String result) {
				ToastUtil.showLong(mContext, "举报失败,请稍后再试");
			}
		});
	}

	
	/**
	 * 获取评论的列表
	 */
	private void getReportListById() {
		// Without network nothing is requested; a pending load-more is rolled back and its footer stopped.
		if(!GlobalVariables.getNetWorkStatu()){
			ToastUtil.showShort(getContext(), "网络连接不可用,请连接网络!");
			if(mCurrentPageNum > 1){
				mCurrentPageNum--;
			}
			mQAList.stopLoadMore();
		}else{
			// Requests the page held in mCurrentPageNum, which is 1 at first and is raised by
			// onLoadMore.
			String url = UrlFactory.getRePortList();
			RequestParams params = new RequestParams();
			params.put("postid", mPostId);
			params.put("page", String.valueOf(mCurrentPageNum));
			HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {

				@Override
				public void success(String result) {
					if (CommonJsonParse.getRequestCode(result) != 1) {
						fail("");
					} else {
						// Replaces the list reference with the accumulated list from parseInfoJson
						// before rebinding the adapter.
						mCommQAListInfo = parseInfoJson(result);
						setCommQAListAdapter(mCommQAListInfo);
						mQAList.stopLoadMore();
					}
				}

				@Override
				public void fail(String result) {
					if(mCurrentPageNum > 1){
						mCurrentPageNum--;
					}
					mQAList.stopLoadMore();
					ToastUtil.showLong(mContext, "获取失败,请稍后再试");
				}
			});
		}
	}
	/**
	 * 设置评论列表的适配器及其数据
	 */
	private void setCommQAListAdapter(List<ReplyQAInfo> list){
		// The adapter is created and configured only once. Later calls only hand it the list and
		// refresh.
		if(mAdapter == null){
			mAdapter = new ReplyPostAdapter(mContext);
			if("wenda".equals(mForumItem.getPlateid())){
				mAdapter.setIsQA(true);
			}else{
				mAdapter.setIsQA(false);
			}
			// Adoption is turned off on posts whose QAState is 1.
			if(mForumItem.getQAState() == 1){
				mAdapter.setIsAdopt(false);
			}
			mAdapter.setCount(new ReplyPostAdapter.IRefreshCount() {
				
				@Override
				public void Refresh() {
					setCommentCount(false);
				}

				@Override
				public void SendFail(ReplyQAInfo info,int index) {
					mCommQAListInfo.get(index).setIsSendFail(true);
					mAdapter.notifyDataSetChanged();
					if(info.getContent().length() > 0){
						httpSendMsg(info.getContent(), index);
					}else if(info.getPicPath().length() > 0){
						sendPicture(info.getPicPath().replace("file://", ""), index);
					}else if(info.getMcvPath().length() > 0){
						sendMcv(info.getMcvPath(), index);
					}else if(info.getMp3Path().length() > 0){
						sendMic(info.getMp3Path(), index);
					}
				}
			});
		}
		mAdapter.setData(list);
		updateCommQAAdapter();
	}
	
	/**
	 * 更新评论的列表
	 */
	private void updateCommQAAdapter(){
		// The first call attaches the adapter and this listener. Later calls only notify the
		// adapter of changes.
		if(mQAList.getAdapter() == null){
			mQAList.setAdapter(mAdapter);
			mQAList.setPullLoadEnable(true);
			mQAList.setPullRefreshEnable(false);
			mQAList.setXListViewListener(this);
		}else{
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 解析评论列表的Json格式，解析成功后分别赋值到相应内容
	 */
	private List<ReplyQAInfo> list = new ArrayList<ReplyQAInfo>();
	/**
	 * Appends each page's items to the `list` field, which is not cleared here, so pages build up
	 * across load-more calls. An empty page turns load-more off. A non-empty page first removes
	 * local entries from mCommQAListInfo, so a reply the server now returns is not shown twice.
	 */
	private List<ReplyQAInfo> parseInfoJson(String jsonInfo) {
		JSONTokener tokener = new JSONTokener(jsonInfo);
		try {
			JSONObject info = (JSONObject) tokener.nextValue();
			String datestr = info.optString("list");
			JSONArray jsonArray = new JSONArray(datestr);
			int length = jsonArray.length();
			if(length <= 0){
				mQAList.setPullLoadEnable(false);
			}else{
				// 移除本地添加的评论，倒序遍历以免漏删相邻项
				for (int i = mCommQAListInfo.size() - 1; i >= 0; i--) {
					if(mCommQAListInfo.get(i).getIsLocat()){
						mCommQAListInfo.remove(i);
					}
				}
			}
			//获取数据长度
			for (int i = 0; i < length; i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				ReplyQAInfo commQA = new ReplyQAInfo();
				commQA.setRePostId(json.optString("id"));
				commQA.setAvator(json.optString("photo"));
				commQA.setContent(json.optString("content"));
				commQA.setDate(CommonUtils.getStringDate(json.optLong("time"), "yyyy-MM-dd HH:mm"));
				// org.json's optJSONArray returns null for a missing key, so each item must carry
				// "lessons", "audio" and "picture" arrays. Only the first element of each array is
				// used, and at most one picture is counted.
				if(json.optJSONArray("lessons").length() > 0){
					JSONObject js = json.optJSONArray("lessons").getJSONObject(0);
					commQA.setMcvPath(js.optString("filename"));
					commQA.setMcvThumbnail(js.optString("thumbpath"));
				}
				if(json.optJSONArray("audio").length() > 0){
					commQA.setMp3Path(json.optJSONArray("audio").getJSONObject(0).optString("path"));
				}
				if(json.optJSONArray("picture").length() > 0){
				commQA.setPicPath(json.optJSONArray("picture").getJSONObject(0).optString("path"));
				commQA.setPicCount(1);
				}
				commQA.setName(json.optString("displayname"));
				commQA.setPostId(mPostId);
				commQA.setPostUserId(json.optString("reuserid"));
				commQA.setQAState(json.optInt("isbest"));
				commQA.setUserId(json.optString("userid"));
				list.add(commQA);
			}
		}catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		return list;
	}
	

	@Override
	public void onLoadView() {
		
	}

	@Override
	public void onCloseView() {
		
	}

	@Override
	public void onReleaseView() {
		// Releases the audio player, if one was created, and interrupts the latest upload thread.
		if(mAudioPlayView != null){
			mAudioPlayView.release();
		}
		if(mThread != null){
			mThread.interrupt();
		}
	}
	
	/**
	 * 完成刷新和加载的方法
	 */
	private void onLoad() {
		// Ends the refresh animation and labels the refresh time.
		mQAList.stopRefresh();
		mQAList.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// After one second, rebinds the list already in memory without requesting anything from
		// the server.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				setCommQAListAdapter(mCommQAListInfo);
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		// After one second, moves to the next page and fetches it, e.g. page 1 becomes 2. A
		// failure steps the page back to 1.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mCurrentPageNum++;
				getReportListById();
			}
		}, 1000);
	}
	
	/**
	 * 上传音频文件，成功后发送音频评论
	 * @param filepath 音频文件路径
	 * @param index 评论index
	 */
	private void sendMic(final String filepath,final int index) {
		
		// Uploads the recording on a new thread under the "familyschool/" prefix. On success the
		// first URL, with "/" prepended, is sent as source type 2. On failure the index is posted
		// to myHandler.
		mThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				OSSUploadHelper ossHelper = new OSSUploadHelper();
				ossHelper.setUploadType("familyschool/");
				ossHelper.setOSSUploadListener(new OSSUploadListener() {

					@Override
					public void onSuccess(List<String> urls) {
						sendUpload("/" +urls.get(0), "2", index);
					}
					
					@Override
					public void onProcess(int index) {
						
					}
					
					@Override
					public void onFail() {
						myHandler.sendEmptyMessage(index);
					}
				});
				ossHelper.startSingleUpload(filepath);
			}
		});
		mThread.start();
	}
	
	/**
	 * 发送mcv到服务器 
	 */
	private void sendMcv(final String filepath , final int index){		
		// Packs the lesson folder into a package under the global lesson package path. If the
		// package file is missing, a toast is shown and nothing is uploaded, while the local entry
		// stays in the list.
		final String packPath = McvUtils.pckMcv(filepath, GlobalVariables.getMcvPackagePath());
		File file = new File(packPath);
		if(!file.exists()){
			ToastUtil.showShort(getContext(), "文件不存在");
		}else{
			mThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					OSSUploadHelper ossHelper = new OSSUploadHelper();
					ossHelper.setUploadType("mcv/");
					ossHelper.setOSSUploadListener(new OSSUploadListener() {
	
						@Override
						public void onSuccess(List<String> urls) {
							// After the file upload, the lesson is registered with its storage
							// path and an empty title. The returned lessonId, not the file path,
							// is then sent as source type 3.
							RequestParams params = new RequestParams();
							params.put("alipath", urls.get(0));
							params.put("title", "");
							params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
							HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getUploadMcv(), new HomeworkHttpHandler.HttpCallBack() {
								
								@Override
								public void success(String result) {
									// A response code other than 1 updates the target entry the
									// same way the fail callback does.
									if(CommonJsonParse.getRequestCode(result) != 1){
										int curIndex = mCommQAListInfo.size() - 1;
										if(index > mSendMsgIndex){
											curIndex = index;
										}
										mCommQAListInfo.get(curIndex).setIsSendFail(false);
										mAdapter.notifyDataSetChanged();
									}else{
										JSONTokener tokener = new JSONTokener(result);
										try {
											JSONObject info = (JSONObject) tokener.nextValue();
											String lessid = info.optString("lessonId");
											sendUpload(lessid, "3", index);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
								
								@Override
								public void fail(String result) {
									int curIndex = mCommQAListInfo.size() - 1;
									if(index > mSendMsgIndex){
										curIndex = index;
									}
									mCommQAListInfo.get(curIndex).setIsSendFail(false);
									mAdapter.notifyDataSetChanged();
								}
							});
							
						}
						
						@Override
						public void onProcess(int index) {
							
						}
						
						@Override
						public void onFail() {
							myHandler.sendEmptyMessage(index);
							
						}
					});
					ossHelper.startSingleUpload(packPath);
				}
			});
			mThread.start();
		}
	}

	/**
	 * Uploads a picture on a new thread under the "familyschool/" prefix. On success the first
	 * URL, with "/" prepended, is sent as source type 1. On failure the index is posted to
	 * myHandler.
	 */
	private void sendPicture(final String filepath,final int index) {
		mThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				OSSUploadHelper ossHelper = new OSSUploadHelper();
				ossHelper.setUploadType("familyschool/");
				ossHelper.setOSSUploadListener(new OSSUploadListener() {

					@Override
					public void onSuccess(List<String> urls) {
						sendUpload("/" +urls.get(0), "1", index);
					}
					
					@Override
					public void onProcess(int index) {
						
					}
					
					@Override
					public void onFail() {
						myHandler.sendEmptyMessage(index);
					}
				});
				ossHelper.startSingleUpload(filepath);
			}
		});
		mThread.start();
	}
	
	/**
	 * 发送附件消息
	 * @param path 文件路径
	 * @param type 文件类型 1：图片；2：音频；3：视频
	 * @param index 评论index
	 */
    private void sendUpload(final String path , String type, final int index){
    	// Unlike httpSendMsg, this sends no content field. The attachment goes in sourcejson as a
    	// one-element array, e.g. [{"sourcepath":"/a.jpg","sourcetype":"1"}].
    	String url = UrlFactory.addRePort();
    	
		RequestParams params = new RequestParams();
		params.put("postid", mPostId);
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		params.put("plattype", "2");
		JSONArray arr = new JSONArray();
		JSONObject obj = new JSONObject();
		try {
			obj.put("sourcepath", path);
			obj.put("sourcetype", type);
			arr.put(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("sourcejson", arr.toString());
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
			
			@Override
			public void success(String result) {
				JSONObject obj;
				try {
					obj = new JSONObject(result);
					if(obj.getInt("code")!= 1){
						ToastUtil.showLong(mContext, obj.optString("msg"));
						fail("");
						return;
					}
					// Same index rule as httpSendMsg: -1 targets the last item, and a retry
					// position targets itself.
					int curIndex = mCommQAListInfo.size() - 1;
					if(index > mSendMsgIndex){
						curIndex = index;
					}
					mCommQAListInfo.get(curIndex).setRePostId(obj.optString("reid", ""));
					mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void fail(String result) {
				int curIndex = mCommQAListInfo.size() - 1;
				if(index > mSendMsgIndex){
					curIndex = index;
				}
				mCommQAListInfo.get(curIndex).setIsSendFail(false);
				mAdapter.notifyDataSetChanged();
			}
		});
    }
    
    private MusicPlayDialog mPlayDialog = null;
    
}
