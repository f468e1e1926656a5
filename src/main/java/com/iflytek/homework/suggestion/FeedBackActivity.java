/*
 * Lets the user write feedback text and a contact, attach pictures, upload the pictures and then
 * post everything to the feedback endpoint. Picked pictures build up in the question-file list of
 * the shared AssignmentInfo singleton. That list is cleared on create, on cancel and after a
 * successful submit. Tapping submit shows a loading dialog and uploads each item's thumb URL on a
 * new thread through OSSUploadHelper. Only when that upload succeeds are the inputs checked and
 * the request sent with the returned URLs. A TextWatcher on the feedback field keeps the last
 * accepted text and puts it back when input goes past LIMIT_SIZE characters.
 */
package com.iflytek.homework.suggestion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.chineseevaluate.util.ChineseUtil;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.picture_ui.PictureExView2;

import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends BaseShellEx implements View.OnClickListener,
		PictureExView2.TypeListenner, TextWatcher {

	/**
	 * Set by the picture view through setCurrentType. onActivityResult forwards request codes 4
	 * and 6 only while this equals 17, the same type passed to initView.
	 */
	private int mCurrentType = 17;

	protected PictureExView2 mPictureExViewPic;

	protected LoadingDialog mTransLoadView;

	private EditText mEditFeedback; // 意见

	private EditText mEditContact;

	/**
	 * Snapshot of the feedback text, taken before each change and after it. It is restored when an
	 * edit goes past LIMIT_SIZE.
	 */
	private String mContentTemp=null;
	
	/**
	 * Maximum feedback length in characters, checked in onTextChanged. The toast message repeats
	 * the same 500 as literal text.
	 */
	private static int LIMIT_SIZE = 500;

	/**
	 * Kept for the life of the activity. Each submit puts the same keys again, replacing the
	 * earlier values.
	 */
	protected RequestParams mParams = new RequestParams();
	
	
	public void onCreate(Bundle save) {
		super.onCreate(save);
		setContentView(R.layout.activity_feedback);
		
		// Pan the window so the focused field stays visible when the keyboard opens, instead of
		// resizing the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		mTransLoadView = XrxDialogUtil.createLoadingDialog(getContext(), "正在提交...");

		// Empties the shared singleton list so pictures left from an earlier screen are not
		// uploaded with this feedback.
		AssignmentInfo.getInstance().getQueFileList().clear();
		initView();
	}
	
	private void initView() {
		LinearLayout mBack = (LinearLayout) findViewById(R.id.leftButton);
		findViewById(R.id.leftButtonImg).setVisibility(View.GONE);
		mBack.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.leftButtonText)).setText("取消");
		mBack.setOnClickListener(this);
		
		TextView finish = (TextView) findViewById(R.id.rightText);
		finish.setText("提交");
		finish.setVisibility(View.VISIBLE);
		finish.setOnClickListener(this);
		
		TextView mCenter_title = (MarqueeTextView) findViewById(R.id.title); 
		mCenter_title.setText("意见反馈");
		mCenter_title.setVisibility(View.VISIBLE);
		
		//意见
		mEditFeedback = (EditText) findViewById(R.id.edit_feedback);
		
		//联系方式
		mEditContact = (EditText) findViewById(R.id.edit_contact);
		
		
		LinearLayout mPicEx_Lly = (LinearLayout) findViewById(R.id.picex_lly);
		// Built once per activity and added to picex_lly. Its selection listener appends each
		// batch of picked items to the shared list that submit later uploads.
		if (mPictureExViewPic == null) {
			mPictureExViewPic = new PictureExView2(getContext(), false, false, false);

			mPicEx_Lly.addView(mPictureExViewPic);
			mPictureExViewPic.setTypeListenner(this);
			mPictureExViewPic.setOpenPhotoSelectListener(new PictureExView2.OpenPhotoSelectListener() {

				@Override
				public boolean onPhotoSelected(List<MaterialInfoItem> materialInfos) {
	                boolean hasAddAll = false;
	                // Returns true only when a non-empty batch was appended. A null or empty batch
	                // leaves the list unchanged and returns false.
	                if (materialInfos != null && !materialInfos.isEmpty()) {
                        AssignmentInfo.getInstance().getQueFileList().addAll(materialInfos);
                        hasAddAll = true;
                    }
	                
	                return hasAddAll;
				}

			});
			mPictureExViewPic.notifyDataSetChanged();
		}
		// Starts with an empty material list and type 17, which matches the default of
		// mCurrentType.
		mPictureExViewPic.setMaterialInfos(new ArrayList<MaterialInfoItem>());
		mPictureExViewPic.initView(17, null, false);

		mBack.setOnClickListener(this);
		finish.setOnClickListener(this);
		mEditFeedback.setOnClickListener(this);
		
		// Only the feedback field gets the length watcher, so the contact field has no length
		// check here.
		mEditFeedback.addTextChangedListener(this);
		mEditContact.setOnClickListener(this);
	}
   
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.rightText:// 点击提交，将反馈内容和联系方式一起提交到服务器

			if (mTransLoadView != null) {
				mTransLoadView.show();
			}
			
			// The list reference is read on the UI thread and handed to the upload thread.
			final ArrayList<MaterialInfoItem> queFileList = AssignmentInfo.getInstance().getQueFileList();

			// The upload runs off the main thread. The dialog stays up until an upload callback
			// dismisses it.
			new Thread(new Runnable() {
				public void run() {
					
					uplaodPicAliyun(queFileList);
				}
			}).start();

			break;

		case R.id.leftButton:// 点击返回

			// Cancelling clears the picks so they do not carry over to the next user of the
			// singleton.
			AssignmentInfo.getInstance().getQueFileList().clear();
			finish();
			break;

		default:
			break;
		}

	}

	// 提交反馈内容的数据
	private void submitData(List<String> urls) {
		// Called on the UI thread from the upload success callback, with the URLs the upload
		// helper returned.
		String contact_way = mEditContact.getText().toString();
		String feedback_content = mEditFeedback.getText().toString();

		// Checks run in order: text or at least one picture, then a non-empty contact, then a
		// contact that ChineseUtil does not report as Chinese. A failed check only shows a toast,
		// so tapping submit again uploads the pictures again.
		if (StringUtils.isEmpty(feedback_content)&&(urls==null||urls.size()==0)) {

			ToastUtil.showShort(this, "意见的内容或者图片不能全部为空");

		} else if (StringUtils
				.isEmpty(contact_way)) {

			ToastUtil.showShort(this, "联系方式不能为空");

		} else if(ChineseUtil.isChinese(contact_way)){
			
			ToastUtil.showShort(this, "请正确输入联系方式");
			
		}else {

			mParams.put("userid", GlobalVariables.getCurrentUserInfo()
					.getUserId());
			mParams.put("content", feedback_content);

			// URLs are joined with commas and no trailing comma, so [a, b, c] becomes "a,b,c".
			// With no pictures, an empty string is sent.
			if(urls!=null&&urls.size()!=0){
				StringBuilder sbUrl=new StringBuilder();
				for(int i=0;i<urls.size();i++){
					if(i==urls.size()-1){
						sbUrl.append( urls.get(i));
					}else{
						sbUrl.append( urls.get(i)).append(",");
					}
				}
				mParams.put("pics", sbUrl.toString());
			}else{
				mParams.put("pics","");
			}
			mParams.put("contact", contact_way);

			String url = UrlFactoryEx.submitFeedBack();

			HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, url,
					new HomeworkHttpHandler.HttpCallBack() {

						@Override
						public void fail(String ext_code) {

							// The response may arrive after the activity is gone, so the toast is
							// skipped if it was destroyed.
							if (!CommonUtils.isActivityDestroyed(FeedBackActivity.this)) {
								ToastUtil.showShort(FeedBackActivity.this, "很抱歉，反馈失败");
							}

						}

						@Override
						public void success(String obj) {

							if (!CommonUtils.isActivityDestroyed(FeedBackActivity.this)) {
								ToastUtil.showShort(
										FeedBackActivity.this,
										"反馈成功,感谢您给我们提出宝贵的意见");

								// The list is cleared only on success, so a failed send keeps the
								// picked pictures.
								AssignmentInfo.getInstance().getQueFileList().clear();
								finish();
							}

						}

					});

		}

	}

	// 处理图片选择的返回结果
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 4:
		case 6:
			// Codes 4 and 6 are ignored unless the current type is 17. Code 1000 is always
			// forwarded to the picture view.
			if (mCurrentType != 17)
				return;
			if (mPictureExViewPic != null) {
				mPictureExViewPic.onActivityResult(requestCode, resultCode, data);
			}
			break;
			
		case 1000:
			if (mPictureExViewPic != null) {
				mPictureExViewPic.onActivityResult(requestCode, resultCode, data);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void setCurrentType(int type) {
		// Called by the picture view through TypeListenner, and read in onActivityResult.
		mCurrentType = type;
	}
	
	
	/**
	 * 上传图片数据到阿里云
	 * @param queFileList
	 */
	private void uplaodPicAliyun(ArrayList<MaterialInfoItem> queFileList) {
		// A new helper is made for each submit, with files uploaded under the "homework/" upload
		// type.
		OSSUploadHelper   mOSSUploadHelper = new OSSUploadHelper();
		mOSSUploadHelper.setUploadType("homework/");
		
		List<String> picList =new ArrayList<String>();
		// Each picked item's thumb URL is uploaded. With no picks, startUpload receives an empty
		// list.
		for (int i=0;i<queFileList.size();i++) {
			picList.add(queFileList.get(i).getThumbUrl());
		}
		// The listener is registered before startUpload so its results reach this activity.
		aLiyunUploadListener(mOSSUploadHelper);
		
		mOSSUploadHelper.startUpload(picList);
	}

	private void aLiyunUploadListener(OSSUploadHelper mOSSUploadHelper){
		mOSSUploadHelper.setOSSUploadListener(new OSSUploadListener() {
			@Override
			public void onSuccess(final List<String> urls) {
				// The dialog is dismissed inside the callback itself. submitData is posted to the
				// UI thread because it reads the EditTexts and shows toasts.
				if (mTransLoadView !=null) {
					mTransLoadView.dismiss();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						submitData(urls);
					}
				});
			}
			
			@Override
			public void onFail() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!CommonUtils.isActivityDestroyed(FeedBackActivity.this)) {
							if (mTransLoadView != null) {
								mTransLoadView.dismiss();
							}
							ToastUtil.showShort(FeedBackActivity.this, "很抱歉，反馈失败");
						}
					}
				});
			}

			// Upload progress is not shown.
			@Override
			public void onProcess(int current) {
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;

		switch (event.getKeyCode()) {
		// Enter is consumed on both press and release. The keyboard is toggled only on
		// ACTION_DOWN, so one press toggles it once, and every other key goes to the superclass.
		case KeyEvent.KEYCODE_ENTER:// 回车键

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// 以软键盘的显示状态来切换隐藏->显示，显示->隐藏
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}

			result = true;
			break;
		default:
			// 交给系统处理

			result = super.dispatchKeyEvent(event);
			break;
		}

		return result;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		mContentTemp = s.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String content=s.toString();
		int length=content.length();
		// Example: at 500 characters, typing one more gives 501. The toast then shows and the
		// 500-character snapshot taken in beforeTextChanged is put back. A long paste is rolled
		// back the same way.
		if(length>LIMIT_SIZE){
			ToastUtil.showShort(getContext(), "最多支持输入500字哦!");
			mEditFeedback.setText(mContentTemp);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Brings the snapshot in line with the field's final text after every change, including
		// the restore above.
		mContentTemp =mEditFeedback.getText().toString();
	}

	
}
