/*
 * Builds a popup menu for one student with two actions: switching the student's posting
 * permission, and resetting the student's password. The four-argument constructor picks the
 * direction of the switch from the student's current cansay value, then inflates the view and
 * wires its clicks. Callers then show the popup, choose a background with setBackType and may
 * register an IRefreshPostState that is told when the switch succeeds. Each action sends one
 * request through HomeworkHttpHandler and reports the result in a toast.
 */
package com.iflytek.homework.stumanage;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.utils.ToastUtil;

public class StuSettingPopupWindows extends PopupWindow implements View.OnClickListener{

	private View mView;
	private Context mContext = null;
	private LinearLayout mStopPostLly;
	private LinearLayout mResetPwdLly;
	
	private TextView mShowMsgTxt;
	
	private String mUserid = "";
	/**
	 * The canSay value that will be sent. It defaults to "0" (mute), and the constructor changes
	 * it to "1" when the student is already muted.
	 */
	private String mIsCanSay = "0";
	
	private String mMessage = "禁言成功，该学生将无法在社区及家校联系中发表言论...";
	private String mShowMsg = "禁言";
	private LinearLayout back;

	protected IRefreshPostState  mRefresh = null;

	private int mIndex;
	
	/**
	 * Only stores the context; this constructor neither inflates nor wires the view, so the popup
	 * has no content and back stays null.
	 */
	public StuSettingPopupWindows(Context context) {
		super(context);
		mContext = context;
	}
	
	public StuSettingPopupWindows(Context context,String userid,String cansay,int pos) {
		super(context);
		mContext = context;
		mUserid = userid;
		mIndex = pos;
		
		// A value of "0" means the student is muted, so the action becomes unmute: it sends "1"
		// and uses the unmute texts. Any other value, including null, keeps the mute defaults.
		if("0".equals(cansay))
		{
			mIsCanSay = "1";
			mMessage = "取消禁言成功...";
			mShowMsg = "取消禁言";
		}
		
		initPopView();
		initView();
	}
	public void setPostState(IRefreshPostState refresh)
	{
		mRefresh = refresh;
	}

	private void initPopView() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.popwin_setting, null);

		setContentView(mView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);

		// A fully transparent background is set together with setFocusable(true), so the popup can
		// be dismissed by touching outside it while the content keeps its own look.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);

		mView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// When a touch is lifted above the top edge of the content view, the popup is
				// dismissed. Returning true consumes every touch on the content view.
				int height = mView.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	private void initView(){
		mShowMsgTxt = (TextView)mView.findViewById(R.id.showmsg);
		mShowMsgTxt.setText(mShowMsg);
		mStopPostLly = (LinearLayout)mView.findViewById(R.id.layout_stoppost);
		mStopPostLly.setOnClickListener(this);
		
		mResetPwdLly = (LinearLayout)mView.findViewById(R.id.layout_resetpwd);
		mResetPwdLly.setOnClickListener(this);
		back = (LinearLayout) mView.findViewById(R.id.back);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.layout_stoppost){
			httpStopPost(mIsCanSay);
		}else if(v.getId() == R.id.layout_resetpwd){
			httpResetPwd();
		}
		// The popup is dismissed after either action starts; the confirm dialog and the request
		// callbacks use mContext, not the popup's views, so they still work once it is gone.
		dismiss();
	}
	
	// 重置密码
	private void httpResetPwd()
	{
		ConfirmDialog cd = new ConfirmDialog(mContext);
		final Dialog dg = cd.createDialog("是否重置学生密码?");
		dg.show() ;
		cd.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
			
			@Override
			public void onSureClick() {
				dg.dismiss();
				resetPassword(mUserid);
			}
			
			@Override
			public void onCancelClick() {
			}
		});
	}
	private void httpStopPost(final String isCanSay){
		RequestParams params = new RequestParams();
		params.put("userid", mUserid);
		// isCanSay is final so that the callback can pass the value that was actually sent, "0" or
		// "1", on to Refresh.
		params.put("canSay", isCanSay);

		String url = UrlFactoryEx.setUserCanSay();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url , new HomeworkHttpHandler.HttpCallBack() {
			
			@Override
			public void success(String result) {
				
				int code = CommonJsonParse.getRequestCode(result);
				// Any code other than 1 goes to fail, so the user sees the same toast for a server
				// refusal as for a network failure.
				if(code != 1){
					fail("");
				}else{
					ToastUtil.showLong(mContext, mMessage);
					if(mRefresh != null)
					{
						mRefresh.Refresh(isCanSay,mIndex);
					}
				}
			}
			
			@Override
			public void fail(String result) {
				ToastUtil.showShort(mContext, "设置失败，请稍后重试...");
			}
		});
	}
	
	private void resetPassword(String userid){
		RequestParams params = new RequestParams();
		params.put("userid", userid);

		String url = UrlFactoryEx.reSetPassWord();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url , new HomeworkHttpHandler.HttpCallBack() {
			
			@Override
			public void success(String result) {
				
				// As with the mute request, a code other than 1 is reported through fail.
				int code = CommonJsonParse.getRequestCode(result);
				if(code != 1){
					fail("");
				}else{
					ToastUtil.showLong(mContext, "密码重置成功,默认密码 111111");
				}
			}
			
			@Override
			public void fail(String result) {
				ToastUtil.showShort(mContext, "密码重置失败...");
			}
		});
	}

	/**
	 * Type 1 is the background used for a popup opened from the last row, and type 0 for every
	 * other row; any other value leaves the background unchanged.
	 */
	public void setBackType(int type) {
		switch (type) {
		case 0:
			back.setBackgroundResource(R.drawable.redact_ico);

			break;
		case 1:
			back.setBackgroundResource(R.drawable.redact_ico2);

			break;

		default:
			break;
		}
	}
	/**
	 * 
	 *@类名描述：刷新禁言接口
	 */
	public interface IRefreshPostState{
		/**
		 * Called only after a successful switch, with the canSay value that was sent and the row
		 * index given to the constructor.
		 */
		void Refresh(String canSay,int pos);
	}
}
