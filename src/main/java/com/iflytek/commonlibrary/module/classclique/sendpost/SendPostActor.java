/*
 * Screen for composing a class-circle post or a Q&A question with optional pictures, an audio clip
 * and a recorded courseware package. onCreateView builds the views once, sets the header and loads
 * the grade and subject lists into radio groups. Tapping send in the CommentView validates the
 * text and, in Q&A mode, first asks for a score. It then runs checkUpLoadFile, which uploads one
 * pending attachment kind per pass on a worker thread and calls itself again from each success
 * callback until only the post request is left. The mIsSendIng flag and the three upload flags are
 * shared across these callbacks, and myHandler moves the progress dialog work back to the
 * handler's looper thread.
 */
package com.iflytek.commonlibrary.module.classclique.sendpost;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.commonlibrary.dialogs.PostScoreDialog;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.AnalysisRecordInfo;
import com.iflytek.commonlibrary.models.BankInfo;
import com.iflytek.commonlibrary.models.GradeInfo;
import com.iflytek.commonlibrary.models.SendPostInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.McvUtils;
import com.iflytek.commonlibrary.views.CommentView;
import com.iflytek.edu.smartlearning.emoji.EmojiParser;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SendPostActor extends BaseViewWrapperEx implements View.OnClickListener {

	private CommentView mCommentView = null;	
	/**
	 * Courseware recording attached through message 274; set to null by the delete button, after
	 * which sending skips the courseware upload.
	 */
	private AnalysisRecordInfo mCurrentRecordInfo = null ;
	/**
	 * Recreated on every send tap, so it only holds remote paths and lesson ids collected during
	 * the current send attempt.
	 */
	private SendPostInfo mCurrSendinfo ;
	private MyAdatper mAdapter ;
    private String mCurrType ;
	/**
	 * Local file paths of the attached pictures, shared by the grid adapter, the picture upload
	 * and the file cleanup in onReleaseView.
	 */
	private List<String> mPicDatas = new ArrayList<String>();
	private List<GradeInfo> mGradeInfos = new ArrayList<GradeInfo>();
	private List<BankInfo> mSubjectInfos = new ArrayList<BankInfo>();
    /**
     * Score chosen in PostScoreDialog; sent as "score" only when Q&A mode is selected.
     */
    private String mCurrSetGold ;
    private EditText mSendContent ;
    private TextView mPost_bt , mQA_bt ;
    private LinearLayout mQAtools , mPost_tool;
	private ToggleButton mTogBtn;
	private RadioGroup mRadioGroup_grade;
	private RadioGroup mRadioGroup_subject;
	private GridView mPicGridView;
    private ProgressDialog mSaveDialog = null;
    private TextView mDialogTitle = null;
	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs the actor.
	 * Worker threads post to it to show the dialog (1037) or dismiss it (2).
	 */
	Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1037:
					showDialog("正在上传");
					break;
				case 2:
					dismissDialog();
					break;
			default:
				break;
		 	}
	 	};
	};
	/**
	 * These hold the checked button ids, which radioBtn sets to list positions, so getParams uses
	 * them directly as indexes into mGradeInfos and mSubjectInfos.
	 */
	private int mRadioGradeId , mRadioSubjectId;
	/**
	 * Blocks a second send tap while uploads or the post request are running. Every failure path
	 * and the empty-content path must set it back to false, or sending stays locked.
	 */
	private boolean mIsSendIng = false  ;
	View.OnClickListener inputListener  = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Ignores taps while a send is already in progress.
			if(mIsSendIng) return ;
			mIsSendIng = true ;
			if(mSendContent.getText().toString().isEmpty()){
				ToastUtil.showShort(mContext, "请输入帖子内容");
				mIsSendIng = false ;
				return ;
			}
			// A fresh SendPostInfo drops the remote paths from any earlier attempt. This is why
			// the upload flags are reset on failure, so the next attempt uploads the attachments
			// again.
			mCurrSendinfo = new SendPostInfo() ;
			if(mQA_bt.isSelected()){
					// The flag is cleared before the dialog opens because only onSureClick sets it
					// again. If the dialog is closed without confirming, the user can still tap
					// send.
					mIsSendIng = false ;
			        PostScoreDialog dialog = new  PostScoreDialog(mContext,new PostScoreDialog.PostScoreListener() {
						
						@Override
						public void onSureClick(String setgold) {
							mCurrSetGold = setgold ;
							// Sets the flag again once a score is chosen, since it was cleared
							// before the dialog opened.
							mIsSendIng = true ;
			            	checkUpLoadFile()  ;
						}
					});
			        dialog.createDialog().show();
	            }else{
	            	checkUpLoadFile()  ;
	            }
		}
	};
    /**
     * Holds the most recent upload pass, so onReleaseView can interrupt it.
     */
    private Thread mThread ;
	private Context mContext ;
	public SendPostActor(Context context, int rootId) {
		super(context, rootId);
		mContext = context ;
	}

 	
    /**
     * 初始化控件
     */
	private void initView() {
		// The "currtype" extra chooses the mode: "quiz" selects Q&A, while "share" and "xueba"
		// select post mode. It is read again by inihead and getParams.
		mCurrType = getIntent().getStringExtra("currtype") ;
		mCommentView = (CommentView) findViewById(R.id.commonv_iv);
		mSendContent = (EditText) findViewById(R.id.sendcontent);
		mQA_bt = (TextView) findViewById(R.id.QA_bt);
		mPost_bt = (TextView) findViewById(R.id.post_bt);
		findViewById(R.id.type_lly).setVisibility(View.GONE);
		mTogBtn = (ToggleButton) findViewById(R.id.togBtn);
		mQAtools = (LinearLayout) findViewById(R.id.QAtools);
		mPost_tool = (LinearLayout) findViewById(R.id.post_tool);
		mRadioGroup_grade = (RadioGroup) findViewById(R.id.radioGroup_grade);
		mRadioGroup_subject = (RadioGroup) findViewById(R.id.radioGroup_subject);
		mPicGridView = (GridView) findViewById(R.id.pic_gridview);	
		mMcv_rly = (RelativeLayout) findViewById(R.id.mcv_lly);
		mMcv_thumbnail = (ImageView) findViewById(R.id.mcv_thumbnail);
		mDel_mcv = (ImageView) findViewById(R.id.del_mcv);
		// The CommentView supplies the send button, wired to inputListener, and also the camera
		// path, photo path and audio path used later.
		mCommentView.showViewType("button", inputListener);
		mCommentView.editListener(mSendContent);
		mAdapter = new MyAdatper(mContext, mPicDatas, R.layout.gridview_item) ; ;
		mSaveDialog = new ProgressDialog(mContext);
		mPicGridView.setAdapter(mAdapter);
		mQA_bt.setOnClickListener(this);
		mPost_bt.setOnClickListener(this);
        mMcv_rly.setOnClickListener(this);
        mDel_mcv.setOnClickListener(this);
		// The selected state of mQA_bt set here is what inputListener and getParams later check to
		// tell Q&A from a normal post.
		if( mCurrType.equals("quiz")){
			showQA() ;
		}else if(mCurrType.equals("share")){
            showPost(0) ;
		}else if(mCurrType.equals("xueba")){
			showPost(1) ;
		}
	}
	/**
	 * Called only after httpRequest has added the buttons. The initial check(0) in radioBtn
	 * therefore fires before these listeners exist, and the ids keep their default 0, which
	 * matches the first list entry.
	 */
	private void changeListener(){
		mRadioGroup_grade.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				// The checked button's id is its list position (see radioBtn), so storing it
				// records which grade or subject entry to send.
				RadioButton radioButton = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
				radioButton.setSelected(true);
				mRadioGradeId = radioButton.getId();
			}
		});
		mRadioGroup_subject.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				RadioButton radioButton = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
				radioButton.setSelected(true);
				mRadioSubjectId = radioButton.getId();;
			}
		});
	}
	 /**
	  * Sets the header title from the mode and makes the back button finish the host Activity,
	  * which assumes mContext is an Activity.
	  */
	 private void inihead(){
	    	ImageButton back = (ImageButton) findViewById(R.id.back);
	    	TextView center_title = (TextView) findViewById(R.id.center_title);
	    	if(mCurrType.equals("quiz")){
	    	    center_title.setText("发布新问答");	
	    	}else{
	    	    center_title.setText("发布新帖子");
	    	}
	    	findViewById(R.id.finish).setVisibility(View.GONE);
	    	back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity) mContext).finish();
				}
			});
		}
	    
	    /**
	     * mDialogTitle is only assigned in the else branch. It is non-null whenever the dialog is
	     * showing, because only this method shows the dialog.
	     */
	    private void showDialog(String msg) {
	    	if (mSaveDialog.isShowing()) {
	    		mDialogTitle.setText(msg);
	    	} else {
		        mSaveDialog.setCanceledOnTouchOutside(false);
		        mSaveDialog.setCancelable(true);
		        mSaveDialog.show();
			    // The inflated layout replaces the dialog's content after show(), and its text
			    // view is kept so later calls only change the message.
			    View view = View.inflate(getContext(), R.layout.login_dialog, null);
			    mDialogTitle = (TextView) view.findViewById(R.id.msg_txt);
			    mDialogTitle.setText(msg);
			    mSaveDialog.setContentView(view);
	    	}
	    }
	
	   private void dismissDialog(){
	    	if(mSaveDialog.isShowing()){
	    		mSaveDialog.dismiss();
	    	}
	   }
	   /**
	    * 在班级圈点击发帖用获取年级和科目的选择
	    */
	   private void httpRequest() {		
			// The response fills mGradeInfos and mSubjectInfos, and one radio button is built per
			// entry.
			com.iflytek.elpmobile.http.RequestParams params = new com.iflytek.elpmobile.http.RequestParams();	   
			params.put("userid",
					GlobalVariables.getCurrentUserInfo().getUserId());
			HomeworkHttpHandler.getInstance().sendRequestUrl(params,
					UrlFactory.getGradeandsubject(),
					new HomeworkHttpHandler.HttpCallBack() {
						@Override
						public void success(String result) {
							if(mContext instanceof Activity){
									// Skips the UI work if the host Activity has already been
									// destroyed by the time the response arrives.
									if(CommonUtils.isActivityDestroyed((Activity)mContext)){
								    	return ;
										}
								}
							final int code = CommonJsonParse.getRequestCode(result) ;
							if(code == 1){
								// On code 1, JsonParse.ScreenAll fills both lists from the
								// response. Their positions become the radio button ids.
								JsonParse.ScreenAll(mGradeInfos, mSubjectInfos, result);
		                        int i ;
								for(i= 0 ; i < mGradeInfos.size(); i++){
									 RadioButton radioBut = new RadioButton(mContext);
									 radioBut.setText(mGradeInfos.get(i).getGradeName());
									 radioBtn(mRadioGroup_grade, radioBut, i) ;
								}
								for(i=0 ; i< mSubjectInfos.size() ; i++){
									 RadioButton radioBut = new RadioButton(mContext);
		                             radioBut.setText(mSubjectInfos.get(i).getTitle());
		                             radioBtn(mRadioGroup_subject, radioBut, i) ;
								}			 
								// Listeners are attached only after every button exists and the
								// first one has been checked.
								changeListener();
							}else{
								ToastUtil.showShort(mContext, "网络异常请重试");
							}
						}

						@Override
						public void fail(String result) {
							if(mContext instanceof Activity){
								if(CommonUtils.isActivityDestroyed((Activity)mContext)){
							    	return ;
									}
							}
							ToastUtil.showShort(mContext, "网络异常请重试");
						}
					});
		
	   }
	   /**
	    * Styles one option and adds it to the group. The position i becomes the view id, so a
	    * checked id maps straight back to a list entry; for example, the third grade button has id
	    * 2 and maps to mGradeInfos.get(2).
	    */
	   private void radioBtn(RadioGroup radioGroup,RadioButton radioBut ,int i ){
		    radioBut.setBackgroundResource(R.drawable.radiobutton);
		    ColorStateList color1 = mContext.getResources().getColorStateList(R.color.color_radiobutton );
		    radioBut.setTextColor(color1);
		    // Ids start at 0 in both groups, so grade and subject buttons share the same id
		    // values.
		    radioBut.setId(i);
		    radioBut.setButtonDrawable(new ColorDrawable(0));
			// The 20 dp left margin is converted to pixels; at density 2.0 it becomes 40 px. The
			// first button gets no margin and a text size of 17 instead.
			final float density = mContext.getResources().getDisplayMetrics().density;
			RadioGroup.LayoutParams params_rb = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
																		    RadioGroup.LayoutParams.WRAP_CONTENT);
			if(i > 0 ){
				int margin = (int) (20 * density);
				params_rb.setMargins( margin , 0, 0 , 0);
			}else{
				radioBut.setTextSize(17);
			}
			radioGroup.addView(radioBut, params_rb);
			// Checks the first option of each group so a selection exists even if the user never
			// touches the group.
			if( i ==0 ){
			    radioGroup.check(radioBut.getId());
			}
	   }
	   private void showQA(){
		   	mQA_bt.setSelected(true);
		    mPost_bt.setSelected(false);
		    mPost_bt.setTextColor(Color.parseColor("#6dc6f0"));
		    mQA_bt.setTextColor(Color.parseColor("#ffffff"));
		    mPost_tool.setVisibility(View.GONE);
		    mQAtools.setVisibility(View.VISIBLE);
	   }
	   /**
	    * Selects post mode and hides both tool rows. The type argument does not affect anything
	    * here.
	    */
	   private void showPost(int type){
		   	mQA_bt.setSelected(false);
		    mPost_bt.setSelected(true);
		    mPost_bt.setTextColor(Color.parseColor("#ffffff"));
		    mQA_bt.setTextColor(Color.parseColor("#6dc6f0"));
			mPost_tool.setVisibility(View.GONE);
		    mQAtools.setVisibility(View.GONE);
	   }
	   /**
	    * 点击事件
	    */
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.QA_bt){
			showQA();
		}else if(view.getId() == R.id.post_bt){
			showPost(0) ;
		}else if(view.getId() == R.id.mcv_lly){
			// Opens the attached recording in the courseware player. This button is only visible
			// after message 274 has set mCurrentRecordInfo.
			CommonUtils.startCoursewareBasePlayerActivity(mContext, true,mCurrentRecordInfo.getPath(), "");
		}else if(view.getId() == R.id.del_mcv){
		    mMcv_rly.setVisibility(View.GONE);
            // Clearing the record makes checkUpLoadFile skip the courseware upload and leaves the
            // lesson id out of sourcejson.
            mCurrentRecordInfo = null ;
		}
	}
    /**
     * 相机和相册的回调
     */
	  @Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data == null ||  "".equals(data)){
			return ;
		}
		 // Request 2001 is the camera. The captured file path comes from CommentView, not from the
		 // Intent, and it is added without a result-code check.
		 if (requestCode == 2001) { // 照相
			    final String path = mCommentView.getCameraPath();
			    mPicDatas.add(path);
			    mAdapter.notifyDataSetChanged();
		 } else if (requestCode == 2002 && resultCode == Activity.RESULT_OK) {//相册  
			    final ArrayList<String> tempList = data.getStringArrayListExtra("select_result");
			    if(tempList == null ||  tempList.isEmpty()){
			    	 return ;
			    }
				// Only the first gallery selection is attached on each return. CommentView
				// converts it into the path that is stored.
				final String photoPath = mCommentView.getPhotoPath(tempList.get(0));
				mPicDatas.add(photoPath);
				mAdapter.notifyDataSetChanged();
						 
		}	
		
	}
	  /**
	   * 提交之前检测上传文件是否存在,存在就上传文件
	   */
	  private boolean mAudioUpload = false , mPicUpload = false, mRecordUpload = false ;
	  /**
	   * Each run handles at most one pending attachment kind, in a fixed order: courseware first,
	   * then pictures, then audio. Each success callback sets its flag and calls this method
	   * again, so two attachments take three passes, and the last pass posts the text.
	   */
	  @SuppressLint("NewApi")
	private void checkUpLoadFile(){
		  mThread = new Thread(new Runnable() {
               @Override
			public void run() {
            	   final String content =  mSendContent.getText().toString();
            	   // Sent on every pass. showDialog only replaces the text if the dialog is
            	   // already visible.
            	   myHandler.sendEmptyMessage(1037) ;
            	   // The upload flags mark kinds already finished in this send, so re-entering
            	   // this method moves on to the next kind.
            	   if(mCurrentRecordInfo != null && !mRecordUpload){
            		   upLoadMcv() ;
            	   }else if(mPicDatas.size() > 0 && !mPicUpload){
					       upLoadPic(); 
			      }else if( mCommentView .getAudioPath() != null &&  !mAudioUpload && ! mCommentView .getAudioPath().isEmpty()){
					    upLoadAudio(mCommentView .getAudioPath()) ;
				  }else{
					 // Runs only after all present attachments are uploaded. With empty content
					 // nothing is posted, and the sending flag and dialog are cleared.
					 if( !content.isEmpty()){
						   upLoadPost() ;
					 }else{
						   mIsSendIng = false ;
						   myHandler.sendEmptyMessage(2);
					 }
				  } 					 
			   }
           } );
		  // Replaces mThread with the newest pass. Earlier passes have already ended after
		  // starting their asynchronous upload.
		  mThread.start();
	  }
	  /**
	   * Final step of a send. It dismisses the dialog, then on code 1 broadcasts 1056 and closes
	   * the Activity; otherwise it shows the server's "msg" text and clears all flags so the next
	   * send starts over.
	   */
	  private void  upLoadPost(){
		     RequestParams params = getParams();			   		
			 HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.addPost()
								, new HomeworkHttpHandler.HttpCallBack() {
					   @Override
					   public void success(String result) {
		   				if(mContext instanceof Activity){
								if(CommonUtils.isActivityDestroyed((Activity)mContext)){
							    	return ;
								}
						}
		   				// Dismisses the progress dialog before the result code is checked, so the
		   				// dialog closes for both accepted and rejected posts.
		   				myHandler.sendEmptyMessage(2);
		   				final int code = CommonJsonParse.getRequestCode(result) ;
		   				if(code == 1){
		   					mIsSendIng = false ;
		   					ToastUtil.showShort(mContext, "发送成功");
		   					// Broadcasts event 1056 through AppModule. This actor's own
		   					// handleMessage reacts to 1056 by reloading the grade and subject
		   					// lists.
		   					AppModule.instace().broadcast(mContext, 1056, "");
		   					((Activity) mContext).finish();
		   				}else{
		   					// If the body is not a JSON object, the exception is only logged, and
		   					// the toast shows an empty message.
		   					String msg = "";
		   					final JSONTokener jsonParser = new JSONTokener(result); 
		   					try {
								final JSONObject json = (JSONObject) jsonParser.nextValue();
								msg = json.optString("msg");
							} catch (final JSONException e) {
								e.printStackTrace();
							}
		   					ToastUtil.showShort(mContext, msg);
		   					// Resetting these forces every attachment to be uploaded again on
		   					// retry, because the next tap creates a new SendPostInfo with no
		   					// stored paths.
		   					mAudioUpload = false ;
		   					mPicUpload = false ;
		   					mRecordUpload= false ;
		   					mIsSendIng = false ;
		   				}
		   				
					    }
			   
					@Override
					public void fail(String result) {
						mIsSendIng = false ;
						myHandler.sendEmptyMessage(2);
					}
		        }) ;
	  }
	  /**
	   * Builds the post request. sourcejson and content are always sent, platetype is always "2",
	   * and the remaining keys depend on the mode and mCurrType.
	   */
	  private RequestParams getParams(){
		  RequestParams params = new RequestParams();	   
		  String classids = "";
			// The class ids are joined with a trailing comma; for ids 5 and 7 the value is "5,7,".
			for (int i =0 ; i<GlobalVariables.getCurrentUserInfo().getClassIds().size(); i++){
				         classids = classids + GlobalVariables.getCurrentUserInfo().getClassIds().get(i) +",";
			}
			String sourcejson = getSourcejson();
			params.put("sourcejson", sourcejson);
			params.put("userid", GlobalVariables.getCurrentUserInfo()
					.getUserId());
			if(mQA_bt.isSelected()){
				 // The stored radio ids are used as list indexes, so this relies on httpRequest
				 // having filled the lists.
				 params.put("gradeid", "" + mGradeInfos.get(mRadioGradeId).getGradeId());
				 params.put("bankid", "" + mSubjectInfos.get(mRadioSubjectId).getId());
				 params.put("plateid", "wenda");
				 params.put("score", mCurrSetGold);
				 params.put("classids", classids);
               }else{
            	    // In post mode, "share" sends class ids, an ispublish value of "1" or "0"
            	    // taken from the toggle, and plate "quanzi". "xueba" sends only plate "xueba".
            	    if(mCurrType.equals("share")){//班级圈
            	    	params.put("classids", classids);
            	    	if(mTogBtn.isChecked()){
            	    	    params.put("ispublish", "1");
            	    	}else{
            	    	    params.put("ispublish", "0");
            	    	} 
	    			    params.put("plateid", "quanzi");  
            	    }else if(mCurrType.equals("xueba")){//学霸A
	    		       params.put("plateid", "xueba");  
            	    }
               }
            String unicode ="";
            String contentutf8 = "" ;
               // The editor text is first converted by ParseEmojiMessage and then passed through
               // EmojiParser before it is sent as "content".
               unicode =  ParseEmojiMessage.convertToMsg(mSendContent.getText(),mContext) ;
               contentutf8 = EmojiParser.getInstance(mContext).parseEmoji(unicode); 
			   params.put("content", contentutf8 );
		     	params.put("platetype", "2");
		     	return params ;
	  }
	  /**
	   * Serializes the uploaded sources as a JSON array in this order: audio (type 2), lesson id
	   * (type 3), then each picture (type 1). Remote paths get a leading "/"; for example, audio
	   * "a.amr" becomes {"sourcepath":"/a.amr","sourcetype":"2"}. If nothing was uploaded, the
	   * result is "[]".
	   */
	  private String getSourcejson(){
		    JSONArray arr = new JSONArray() ;
		  try {
			  if( mCurrSendinfo.getAudioPath()  != null ){
				  JSONObject obj = new JSONObject() ;
				  // The lesson id is stored without the leading slash that file paths get.
				  obj.put("sourcepath", "/"+ mCurrSendinfo.getAudioPath());
				  obj.put("sourcetype", "2");
				  arr.put(obj);
			  }
			  if( mCurrSendinfo.getLessID()  != null ){
				  JSONObject obj = new JSONObject() ;
				  obj.put("sourcepath", mCurrSendinfo.getLessID());
				  obj.put("sourcetype", "3");
				  arr.put(obj);
			  }
			  if(mCurrSendinfo.getPicPath().size() > 0 ){
				   for(int i = 0 ;i < mCurrSendinfo.getPicPath().size() ;  i++){
					   JSONObject obj = new JSONObject() ;
					   obj.put("sourcepath", "/"+mCurrSendinfo.getPicPath().get(i));
					   obj.put("sourcetype", "1");
					   arr.put(obj);
				   }	
			  }
		 }catch (JSONException e){
			  e.printStackTrace();
		 } 
		  return  arr.toString() ;
	  }
	  /**
	   * Uploads all attached pictures in one batch under the "familyschool/" prefix. The returned
	   * remote paths replace the picture list in mCurrSendinfo.
	   */
	  private void upLoadPic(){
		   OSSUploadHelper ossHelper = new OSSUploadHelper();
		   ossHelper.setUploadType("familyschool/");
		   final List<String> list = new ArrayList<String>();
		   // Uploads a copy of the list, so later changes to mPicDatas from the grid do not affect
		   // the batch already in progress.
		   list.addAll(mPicDatas) ;
		   ossHelper.setOSSUploadListener(new OSSUploadListener() {	
				@Override
				public void onSuccess(List<String> paths) {
							mCurrSendinfo.setPicPath(paths);
							mPicUpload = true;
							// Starts the next pass, which moves on to audio or to the post itself.
							checkUpLoadFile();
				}

				@Override
				public void onProcess(int percent) {
				}

				@Override
				public void onFail() {
					upLoadFail();
	           }
	       });
	      ossHelper.startUpload(list);
	  }
	  /**
	   * Runs on the worker thread. If the recorded file is missing, it stops the send: the toast
	   * is posted to the handler, the dialog is dismissed, and the flag is cleared.
	   */
	  private void upLoadAudio(String audioPath){
		   final File file = new File(audioPath);
		   if(!file.exists()){
			   mIsSendIng = false;
			   // The toast is posted through myHandler because this code runs on the upload
			   // thread.
			   myHandler.post(new Runnable() {
				   @Override
				   public void run() {
					   ToastUtil.showShort(getContext(), "文件不存在");
				   }
			   });
			   myHandler.sendEmptyMessage(2);
			   return ;
		   }
		   OSSUploadHelper ossHelper = new OSSUploadHelper();
		   ossHelper.setUploadType("familyschool/");
		   ossHelper.setOSSUploadListener(new OSSUploadListener() {
			
			@Override
			public void onSuccess(List<String> paths) {
				mAudioUpload = true;
				mCurrSendinfo.setAudioPath(paths.get(0));
				checkUpLoadFile();
			}

			@Override
			public void onProcess(int percent) {
			}

			@Override
			public void onFail() {
				upLoadFail();
			}
		});
		   ossHelper.startSingleUpload(audioPath);
	  }
	  /**
	   * Packs the recording directory into a single package under the configured courseware path,
	   * uploads it under "mcv/", and then registers it with the server in upLoadMcvSuccess.
	   */
	  private void upLoadMcv(){
		  // The pack result is checked only by whether the file exists. A missing package ends the
		  // send just like a missing audio file.
		  String packPath = McvUtils.pckMcv(mCurrentRecordInfo.getPath(),
                  GlobalVariables.getMcvPackagePath());		   
		  final File file = new File(packPath);
		  if(!file.exists()){
			  mIsSendIng = false;
			   myHandler.post(new Runnable() {
				   @Override
				   public void run() {
					   ToastUtil.showShort(getContext(), "文件不存在");
				   }
			   });
			   myHandler.sendEmptyMessage(2);
			   return ;
		   }
		   OSSUploadHelper ossHelper = new OSSUploadHelper();
		   ossHelper.setUploadType("mcv/");
		   ossHelper.setOSSUploadListener(new OSSUploadListener() {	
			@Override
			public void onSuccess(List<String> paths) {
				upLoadMcvSuccess(paths.get(0));
			}

			@Override
			public void onProcess(int percent) {
			}

			@Override
			public void onFail() {
				upLoadFail();
			}
		});
		   ossHelper.startSingleUpload(packPath);
	  }
	  /**
	   * Registers the uploaded package URL with the recording time and an empty title. On code 1,
	   * it stores the returned "lessonId" as the type 3 source and continues the upload chain.
	   */
	  private void upLoadMcvSuccess(String url){
			com.iflytek.elpmobile.http.RequestParams params = new com.iflytek.elpmobile.http.RequestParams();
			params.put("alipath", url);
			params.put("title", "");
			params.put("userid",GlobalVariables.getCurrentUserInfo().getUserId());
			params.put("time", mCurrentRecordInfo.getTime());		
			HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getUploadMcv(), new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void success(String result) {
				if(mContext instanceof Activity){
					if(CommonUtils.isActivityDestroyed((Activity)mContext)){
				    	return ;
					}
				}
				String lessid = "" ;
				final int code = CommonJsonParse.getRequestCode(result) ;
				if(code == 1){
					  final JSONTokener jsonParser = new JSONTokener(result);  
					 try {
						final JSONObject json = (JSONObject) jsonParser.nextValue();
						// If parsing fails, lessid stays "" and is still added, so the chain
						// continues with an empty lesson id.
						lessid =  json.optString("lessonId");
					} catch (Exception e) {
						e.printStackTrace();
					}
					mRecordUpload = true ;
					mCurrSendinfo.addLessID(lessid);
					checkUpLoadFile();
				}else{
					upLoadFail();
				}
			}
			
			@Override
			public void fail(String result) {
				   upLoadFail();
			}
		}) ;
	  }
	  /**
	   * Shared failure handler for every upload step. It clears all upload flags and the sending
	   * flag, shows a retry toast, and dismisses the dialog through the handler.
	   */
	  private void upLoadFail(){
		   mAudioUpload = false ;
		   mIsSendIng = false;
		   mPicUpload = false ;
		   mRecordUpload= false ;
		   ToastUtil.showShort(mContext, "发送失败，请稍后再试！");
		   myHandler.sendEmptyMessage(2);
	  }
	  /**
	   * Makes onCreateView build the views and start the list request only on its first call.
	   */
	  private boolean isLoading = false;
		@Override
		public void onCreateView() {
			if (!isLoading) {
				initView();
				inihead();
				httpRequest();
				isLoading = true;
			}
		}

		@Override
		public int getLayoutId() {
			return R.layout.sendpost_main;
		}

		@Override
		public void onLoadView() {

		}

		@Override
		public void onCloseView() {

		}

		/**
		 * Deletes the local picture files still listed in the grid and interrupts the latest
		 * upload thread.
		 */
		@Override
		public void onReleaseView() {
			if (mPicDatas.size() > 0) {
				FileUtils.deleteFiles(mPicDatas);
			}
			if (mThread != null) {
				mThread.interrupt();
			}
		}
        
   /**
    * Grid adapter over mPicDatas. Each cell shows the local image and has a delete button that
    * removes that path.
    */
   class MyAdatper extends BaseAdapterEx<String>{   	 
	   public MyAdatper(Context context, List<String> mDatas, int itemLayoutId) {
		   super(context, mDatas, itemLayoutId);
	   }
	   
	   @Override
	   public void convert(ViewHolder helper, String item,
				boolean isselected, int position) {
			final ImageView iv = (ImageView) helper.getView(R.id.test_iv) ;
			final ImageView del_pic = (ImageView) helper.getView(R.id.del_pic) ;
			ImageLoader.getInstance().displayImage("file://"+item, iv, CommonLibraryApplication.getDisplayOption());
			del_pic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Removes every entry equal to this item and refreshes the grid after each
					// removal.
					for(int i =0 ;i < mPicDatas.size() ;i ++){
						if( mPicDatas.get(i).equals(item)){
							mPicDatas.remove(i) ;
							notifyDataSetChanged() ;
						}
					}
				}
			});
	   }
    }
	/**
	 * Courseware attachment row, its thumbnail and its delete button. They are looked up in
	 * initView and shown by message 274.
	 */
	private RelativeLayout mMcv_rly ;
	private ImageView mMcv_thumbnail ,  mDel_mcv ;
	   /**
	    * 监听其他模块发送的消息
	    */
		public boolean handleMessage(Context context, final int what, Object obj) {
			switch (what)
			 { 
		    	// Message 274 carries a JSON object with the recording's "path" and "time". It
		    	// attaches the recording under a random id and shows the row.
		    	case 274:
		    		        JSONObject json = (JSONObject) obj;
		    		        String path = json.optString("path") ;
		    		        String time = json.optString("time") ;
		    		    	mCurrentRecordInfo = new AnalysisRecordInfo() ;
		    		    	mCurrentRecordInfo.setPath(path);
		    		    	mCurrentRecordInfo.setTime(time);
		    		    	mCurrentRecordInfo.setId(UUID.randomUUID().toString());
		    		    	mMcv_rly.setVisibility(View.VISIBLE);
		    		    	// The thumbnail is read from a thumbnail.jpg file inside the recording
		    		    	// directory.
		    		    	ImageLoader.getInstance().displayImage("file://"+path+"/thumbnail.jpg", mMcv_thumbnail,CommonLibraryApplication.getDisplayOption());
			    break;
		    	// Event 1056 is also sent by upLoadPost after a successful post. Here it requests
		    	// the grade and subject lists again.
		    	case 1056:
		    		httpRequest() ;
					break;
				default:
					break;
			}	
			return false ;
		}
}
