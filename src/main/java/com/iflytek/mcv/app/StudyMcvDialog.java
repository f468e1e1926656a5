/*
 * Shows a dialog that asks whether a micro-lesson was understood and sends the chosen study state
 * to a server. The constructor decides the path: the four-argument form posts state 5 or 6
 * straight to the old endpoint, while the five-argument form first fetches the user's understand
 * type and, on success, hands off through myHandler to the new endpoint, which also broadcasts
 * refresh events. A tap removes the tapped option's listener, and a failed save puts both
 * listeners back. A successful save dismisses the dialog and reports the state through
 * McvPlayFinishInterfasce.finishMcv.
 */
package com.iflytek.mcv.app;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.elpmobile.utils.asyhttp.helper.AsyHttpHandlerHelper;
import com.iflytek.mcv.helper.CommentsJsonParse;
import com.iflytek.mcv.mcvrecorder.R;
import com.iflytek.mcv.model.EventBusHelper;
import com.iflytek.mcv.model.ReturnTypePraiseCollect;
import com.iflytek.xrx.xeventbus.EventBus;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 
 * ClassName	 : StudyMcvDialog
 * Function	     :  学习状态弹出框
 */
public class StudyMcvDialog implements View.OnClickListener{

	/**弹出框*/
	private Dialog mDialog = null;
	/**上下文*/
	private Context mContext = null;
	/**标题*/
	private TextView mTitle = null;
	/**看不懂*/
	private LinearLayout mSmatter_lly;
	/**看懂*/
	private LinearLayout mIsKnow_lly;
	/**用户Id*/
	private String mUseid = "";
	/**课程Id*/
	private String mLessid = "";
	/**设置成功，关闭状态弹出框回调*/
	public McvPlayFinishInterfasce mInterfaces = null;
	/**设置学习状况集网地址*/
	private String mUrl = "";
	/**
	 * Only set by the five-argument constructor; it is sent both in the understand-type lookup and
	 * in the new save request.
	 */
	private String mLessonDynamicId;
	/**
	 * The five-argument constructor uses the first and third paths, and the four-argument
	 * constructor uses only the second.
	 */
	private  final static String NEW_SAVE_STUDY_STATU = "jcservice/lesson/operateLesson";  //新接口
	private final static String SAVE_STUDY_STATU = "forum/lessonhome-setStudyStatus";  //老接口
	private  final static String MISWATCHED_SAVE_STUDY_STATU = "jcservice/lesson/operateLessonInfo";  //获取看懂，差不多信息

	/**是否弹出过**/
	private boolean mIsPrompt;
	/**
	 * Left null by the four-argument constructor, and onClick uses that null to pick the direct
	 * save path.
	 */
	private String mIsWatchedUrl;
	/**
	 * Understand type returned by isCollected and forwarded in the isRefresh event after a
	 * successful new-style save.
	 */
	private int mIsWatched;

	/**
	 * Written by onClick before the lookup starts and read by myHandler when the lookup succeeds,
	 * so the state is carried through this field rather than the message.
	 */
	private int pendingState;//等待设置的学习状态
	private long lastTime;
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {   
		     super.handleMessage(msg);   
		     switch (msg.what) {
		     	case 0:
		     		StudyMcvDialog.this.newCheckState(pendingState);
		     		break;
		     }
		}
	};
	public interface McvPlayFinishInterfasce{
		
		/**设置学习状况成功，关闭状态弹出框*/
		abstract public void finishMcv(int i);

		/** 差不多或者看不懂 弹出重播 **/
		abstract public void checkReplay();

	}
	
	/**
	 * 构造函数
	 * @param context       上下文
	 * @param useid 	    用户Id
	 * @param lessid 	    课程Id
	 * @param interfaces    设置成功回调
	 */
	public StudyMcvDialog(Context context, String useid, String lessid,  McvPlayFinishInterfasce interfaces) {
		this.mContext = context;
		this.mUseid = useid;
		this.mLessid = lessid;
		this.mInterfaces = interfaces;
		
		// mIsWatchedUrl is not set here, so onClick skips the lookup and calls checkState
		// directly.
		mUrl = getBaseUrl() + SAVE_STUDY_STATU;
	}

  public StudyMcvDialog(Context context, String useid, String lessid,  McvPlayFinishInterfasce interfaces,String lessonDynamicId) {
    this.mContext = context;
    this.mUseid = useid;
    this.mLessid = lessid;
	  this.mLessonDynamicId=lessonDynamicId;
    this.mInterfaces = interfaces;

    mUrl = getBaseUrl() + NEW_SAVE_STUDY_STATU;
		// The base URL is resolved once here, so a later change to the stored base URL does not
		// affect this instance.
		mIsWatchedUrl = getBaseUrl() + MISWATCHED_SAVE_STUDY_STATU;

  }

	/**
	 * 创建学习状态弹出框
	 * @return Dialog
	 */
	public Dialog createDialog() {
	
		// The dialog and its views are built only on the first call and reused afterwards.
		if (mDialog == null) {

			mDialog = new Dialog(mContext, R.style.MyDialog);
			mDialog.setContentView(R.layout.studymcv_state_dialog);			
			mDialog.setCanceledOnTouchOutside(true);	
			mTitle = (TextView) mDialog.findViewById(R.id.current_mcv_name);
			mIsKnow_lly = (LinearLayout) mDialog.findViewById(R.id.IsKnow_lly);
			mSmatter_lly = (LinearLayout) mDialog.findViewById(R.id.smatter_lly);
			mTitle.setText("这节微课你看懂了吗 ？");

		}	

		// Listeners are set again on every call because onClick removes the tapped view's
		// listener, so reopening the dialog makes both options usable.
		mSmatter_lly.setOnClickListener(this);
		mIsKnow_lly.setOnClickListener(this);		
		return mDialog;	
	}

	@Override
	public void onClick(View v) {
		// Removing the listener blocks repeat taps on this option while the request runs; the
		// failure paths of both save methods restore it.
		v.setOnClickListener(null);
		if (v.getId() == R.id.IsKnow_lly) {
			pendingState=5;
			// With the five-argument constructor the lookup runs first, and only its success leads
			// to newCheckState through myHandler, so the state is never sent if the lookup fails.
			// With the four-argument constructor the state is sent directly through checkState.
			if (mIsWatchedUrl == null) checkState(pendingState); else isCollected();
		} else if (v.getId() == R.id.smatter_lly) {
			pendingState=6;
			if (mIsWatchedUrl == null) checkState(pendingState); else isCollected();
		}
		
		// The dialog closes right away, before any response arrives, so a failure shows only a
		// toast and the restored listeners take effect the next time it is shown.
		mDialog.dismiss();
	}

	/**
	 * 设置学习状态
	 * @param state          学习状态
	 */
	private void checkState(final int state) {

			// 调用接口
			RequestParams params = new RequestParams();
			params.put("userid", mUseid);
			params.put("lessonId", mLessid);
			// The status is 5 for understood or 6 for not understood, as set in onClick.
			params.put("status", String.valueOf(state));
			
			AsyHttpHandlerHelper.getInstance().sendRequestUrl(params, mUrl,
					new AsyHttpHandlerHelper.HttpCallBack() {

						@Override
						public void success(String result) {
							
							int returnCode = getRequestCode(result);
							// Any code other than 1 counts as failure: -1 when the body cannot be
							// parsed and 0 when code is absent.
							if(returnCode != 1){
								
								Toast.makeText(mContext, "设置失败,请重试", Toast.LENGTH_SHORT).show();
								mIsKnow_lly.setOnClickListener(StudyMcvDialog.this);
								mSmatter_lly.setOnClickListener(StudyMcvDialog.this);
							}else{
								
								Toast.makeText(mContext, "设置成功", Toast.LENGTH_SHORT).show();								
								mDialog.dismiss();
								// The callback receives the same 5 or 6 that was sent.
								mInterfaces.finishMcv(state);
							}
							
						}

						@Override
						public void fail(String result) {

							mIsKnow_lly.setOnClickListener(StudyMcvDialog.this);
							mSmatter_lly.setOnClickListener(StudyMcvDialog.this);
							Toast.makeText(mContext, "设置失败，请重试", Toast.LENGTH_SHORT).show();
						}

					});
	}

  /**
   * 设置学习状态
   * @param state          学习状态
   */
  private void newCheckState(final int state) {
    // 调用接口
    RequestParams params = new RequestParams();
    params.put("userId", mUseid);
    params.put("lessonId", mLessid);
    params.put("safeid", mUseid);
    params.put("lessonDynamicId", mLessonDynamicId);
    // The new endpoint takes the state as type and sends the user id under both userId and safeid.
    params.put("type", String.valueOf(state));
    AsyHttpHandlerHelper.getInstance().sendRequestUrl(params, mUrl,
        new AsyHttpHandlerHelper.HttpCallBack() {

          @Override
          public void success(String result) {

            int returnCode = getRequestCode(result);
            if(returnCode != 1){

              Toast.makeText(mContext, "设置失败,请重试", Toast.LENGTH_SHORT).show();
              mIsKnow_lly.setOnClickListener(StudyMcvDialog.this);
              mSmatter_lly.setOnClickListener(StudyMcvDialog.this);
            }else{

              Toast.makeText(mContext, "设置成功", Toast.LENGTH_SHORT).show();
              // State 5 becomes event value 0 and state 6 becomes 1, each paired with the
              // understand type fetched earlier.
              if(state==5){//懂了
                EventBus.getDefault().post(new EventBusHelper(0,mIsWatched),"isRefresh");
              }else if(state==6){//没懂
                EventBus.getDefault().post(new EventBusHelper(1,mIsWatched),"isRefresh");
              }
              // A second event tagged refresh is posted with value 1 after the isRefresh event.
              EventBus.getDefault().post(1,"refresh");
              mDialog.dismiss();
              mInterfaces.finishMcv(state);
            }

          }

          @Override
          public void fail(String result) {
            mIsKnow_lly.setOnClickListener(StudyMcvDialog.this);
            mSmatter_lly.setOnClickListener(StudyMcvDialog.this);
            Toast.makeText(mContext, "设置失败，请重试", Toast.LENGTH_SHORT).show();
          }

        });
  }
	/**
	 * 取得请求返回值
	 * @param  json         json数据
	 * @return int          返回的code字段，解析失败时为-1
	 */
	public static int getRequestCode(String json) {

		JSONTokener jsonTokener = new JSONTokener(json);
		int result = -1;

		try {
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			// optInt returns 0 for a missing or non-numeric code. For example, {"code":1} gives 1
			// and {"msg":"x"} gives 0, while [1] fails the cast to JSONObject and keeps -1.
			result = jsonObject.optInt("code");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}
	/** 请求看懂、看不懂信息，成功后再设置学习状态**/
	public void  isCollected(){
	  RequestParams requestParams = new RequestParams();
	  requestParams.put("userId", mUseid);
	  requestParams.put("lessonDynamicId", mLessonDynamicId);
	  requestParams.put("safeid", mUseid);
	  requestParams.put("lessonId", mLessid+"");
	  AsyHttpHandlerHelper.getInstance().sendRequestUrl(requestParams, mIsWatchedUrl, new AsyHttpHandlerHelper.HttpCallBack() {

		@Override
		public void success(String result) {
		
		  ReturnTypePraiseCollect type = CommentsJsonParse.getJsonParsePraiseCollect(result);
		  if(Integer.parseInt(type.getCode()) ==1){
		  	//解析返回值
			mIsWatched = type.getData().getUnderstandtype();
			Message msg = new Message();
			msg.what = 0;
				msg.obj = mIsWatched;
				// The save is posted to myHandler instead of running here, so it runs on the
				// handler's thread.
				myHandler.sendMessage(msg);
		  }else{
		  	//失败
			ToastUtil.showShort(mContext, "获取看懂、看不懂信息失败");
		  }
		}

		@Override
		public void fail(String result) {

			// On this path no save request is sent.
			ToastUtil.showShort(mContext, "获取看懂、看不懂信息失败");
		}

	  });
	}

    private static String getBaseUrl(){
        //初始赋值为空  
        String baseurl = "";
     try {
         baseurl = IniUtils.getString("baseurl", "");
    	  // If the stored value is empty, the base_url resource is used and saved, so later calls
    	  // read it from the store.
    	  if(baseurl.isEmpty()){
	          baseurl = NetworkUtils.getApplicationContext().getString(R.string.base_url);
	          IniUtils.putString("baseurl", baseurl);
    	  }
		} catch (Exception e) {
		}

        // If reading or saving throws, the exception is swallowed and the value so far is
        // returned, which is "" if the first read failed.
        return baseurl;
    }
}
