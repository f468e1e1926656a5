/*
 * Bottom-sheet dialog for choosing the review mode of one homework and saving it on the server.
 * Each tap on a row records that row's mode string and repaints the rows so that only the chosen
 * one is highlighted. It then either closes at once, when the mode equals the one given on open or
 * cancel was tapped, or sends workid and checktype and shows a loading overlay. The HTTP callbacks
 * on this object close the dialog and report the new mode to the registered listener on success.
 * On failure they keep the dialog open and show a toast.
 */
package com.iflytek.homework.module.lanlink.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;

import ru.truba.touchgallery.GalleryWidget.TransparentLoadingView;

public class CheckTypeSelDialog extends Dialog implements View.OnClickListener ,HomeworkHttpHandler.HttpCallBack{

	/**Context*/
	private Context mContext = null ;
	
	/**选择结果监听*/
	private DialogInterface.OnClickListener buttonClickListener = null ; 
	
	/**
	 * Mode given at construction; a request is sent only when the picked mode differs from this
	 * one.
	 */
	private String mOriCheckType = "0" ;
	
	/**
	 * Most recently picked mode; it starts equal to the original so that the first clickSel
	 * highlights the mode in force on open.
	 */
	private String mCurCheckType = "0" ;
	
	//请求加载 
	private TransparentLoadingView mLoadView = null ;
	
	private String mWorkId = null ;
	
	public CheckTypeSelDialog(Context context , String checktype ,String wid) {
		super(context, R.style.transparentFrameWindowStyle);
		mContext = context ;
		mOriCheckType = checktype ;
		mCurCheckType = checktype ;
		mWorkId = wid ;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_check_type);
		initView();
        Window window = getWindow();

        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // Placement runs only when the context is an Activity, because the display size is read
        // from that Activity's window manager; x becomes 0, y the full display height, and the
        // window spans the screen width while wrapping its rows in height.
        if (mContext instanceof Activity) {
            WindowManager.LayoutParams wl = window.getAttributes();
            Point outSize = new Point();
            ((Activity)mContext).getWindowManager().getDefaultDisplay().getSize(outSize);
            wl.x = 0;
            wl.y = outSize.y;

            // 设置宽高
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Hands the edited attributes back to the window so that the new position and size
            // take effect.
            this.onWindowAttributesChanged(wl);
        }
	}

	private void initView()
	{
		findViewById(R.id.tea_check_rl).setOnClickListener(this);
		findViewById(R.id.cls_check_rl).setOnClickListener(this);
		findViewById(R.id.stu_check_rl).setOnClickListener(this);
		findViewById(R.id.gLeader_check_rl).setOnClickListener(this);
		findViewById(R.id.group_check_rl).setOnClickListener(this);
		findViewById(R.id.cancel_rl).setOnClickListener(this);
		// The two group rows get listeners but are hidden right away, so only tea_check_rl,
		// cls_check_rl, stu_check_rl and cancel_rl can be tapped in this dialog.
		findViewById(R.id.group_check_rl).setVisibility(View.GONE);
		findViewById(R.id.gLeader_check_rl).setVisibility(View.GONE);
		// Highlights the row for the original mode before any tap has happened.
		clickSel();
		mLoadView = (TransparentLoadingView) findViewById(R.id.httping);
		mLoadView.setWaitingText("请求中...");
		// The overlay is prepared once here; httpGet starts it and the success and fail callbacks
		// stop it.
		mLoadView.loadView();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tea_check_rl:
		{
			mCurCheckType = getString(R.string.tea_check);
		}
			break;
		case R.id.cls_check_rl:
		{
			mCurCheckType = getString(R.string.cls_check);
		}
			break;
		case R.id.stu_check_rl:
		{
			mCurCheckType = getString(R.string.stu_check);
		}
			break;
		case R.id.gLeader_check_rl:
		{
			mCurCheckType = getString(R.string.gro_check);
		}
			break;
		case R.id.group_check_rl:
		{
			mCurCheckType = getString(R.string.gro_incheck);
		}
			break;
		case R.id.cancel_rl:
		{
			mCurCheckType = getString(R.string.cancel_check);
		}
			break;
		default:
			break;
		}
		// Repainting comes before the request, so the picked row stays highlighted while the
		// request is pending and after it fails.
		clickSel();
		httpGet();
	}
	
	private String getString(int id)
	{
		return getContext().getString(id);
	}

	/**
	 * Compares the picked mode with each mode resource in turn, highlights the matching row and
	 * resets the others; for cancel_check every row is reset, and a value matching no resource
	 * leaves the rows as they are.
	 */
	private void clickSel()
	{
		if(StringUtils.isEqual(mCurCheckType, getString(R.string.cls_check)))
		{
			setSelView(R.id.cls_check_rl);
			setNorView(R.id.stu_check_rl);
			setNorView(R.id.gLeader_check_rl);
			setNorView(R.id.group_check_rl);
			setNorView(R.id.tea_check_rl);
		}else if(StringUtils.isEqual(mCurCheckType, getString(R.string.stu_check)))
		{
			setSelView(R.id.stu_check_rl);
			setNorView(R.id.cls_check_rl);
			setNorView(R.id.gLeader_check_rl);
			setNorView(R.id.group_check_rl);
			setNorView(R.id.tea_check_rl);
		}else if(StringUtils.isEqual(mCurCheckType, getString(R.string.gro_check)))
		{
			setSelView(R.id.gLeader_check_rl);
			setNorView(R.id.stu_check_rl);
			setNorView(R.id.cls_check_rl);
			setNorView(R.id.group_check_rl);
			setNorView(R.id.tea_check_rl);
		}else if(StringUtils.isEqual(mCurCheckType, getString(R.string.gro_incheck)))
		{
			setSelView(R.id.group_check_rl);
			setNorView(R.id.stu_check_rl);
			setNorView(R.id.gLeader_check_rl);
			setNorView(R.id.cls_check_rl);
			setNorView(R.id.tea_check_rl);
		}else if(StringUtils.isEqual(mCurCheckType, getString(R.string.tea_check)))
		{
			setSelView(R.id.tea_check_rl);
			setNorView(R.id.stu_check_rl);
			setNorView(R.id.group_check_rl);
			setNorView(R.id.gLeader_check_rl);
			setNorView(R.id.cls_check_rl);
		}else if(StringUtils.isEqual(mCurCheckType, getString(R.string.cancel_check)))
		{
			setNorView(R.id.stu_check_rl);
			setNorView(R.id.gLeader_check_rl);
			setNorView(R.id.group_check_rl);
			setNorView(R.id.cls_check_rl);
			setNorView(R.id.tea_check_rl);
		}	
	}
	
	/**
	 * Walks only the row's direct children: text takes head_bg_color and any image child is shown.
	 */
	private void setSelView(int resId)
	{
		RelativeLayout rl = (RelativeLayout ) findViewById(resId);
		int count = rl.getChildCount();
		for(int i = 0 ; i <count   ; i ++ )
		{
			View view = rl.getChildAt(i);
			if(view instanceof TextView )
			{
				((TextView) view).setTextColor(getContext().getResources().getColor(R.color.head_bg_color));
			}
			if(view instanceof ImageView)
			{
				view.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Counterpart of setSelView: text takes lan_chktype_nor and image children are hidden.
	 */
	private void setNorView(int resId)
	{
		RelativeLayout rl = (RelativeLayout ) findViewById(resId);
		int count = rl.getChildCount();
		for(int i = 0 ; i <count   ; i ++ )
		{
			View view = rl.getChildAt(i);
			if(view instanceof TextView )
			{
				((TextView) view).setTextColor(getContext().getResources().getColor(R.color.lan_chktype_nor));
			}
			if(view instanceof ImageView)
			{
				view.setVisibility(View.GONE);
			}
		}
	}
	
	//http
	private void httpGet()
	{
		// Example: opened with mode A, tapping A again or cancel closes the dialog with no request
		// and no listener call; tapping B starts the overlay and posts workid and B, and the
		// result returns through success or fail.
		if(StringUtils.isEqual(mOriCheckType, mCurCheckType)
				|| StringUtils.isEqual(mCurCheckType, getString(R.string.cancel_check)))
		{
			dismiss();
		}else {
			mLoadView.startLoadingView();
			String url = UrlFactoryEx.getCheckTypeByLan();
			RequestParams params = new RequestParams();
			params.put("workid", mWorkId);
			params.put("checktype", mCurCheckType);
			HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, this);
		}
		
	}
	
	/**
	 * 设置监听
	 * 
	 * @param buttonListener
	 */
	public void setButtonClickListener(
			DialogInterface.OnClickListener buttonListener) {
		// Only one listener is kept; a later call replaces it.
		buttonClickListener = buttonListener;
	}

	@Override
	public void success(String result) {
		mLoadView.stopLoadingView();
		// The dialog is dismissed before the listener is notified, and the listener receives the
		// mode converted by StringUtils.parseInt in its which argument rather than the mode
		// string.
		dismiss();
		if (buttonClickListener != null) {
			buttonClickListener.onClick(this, StringUtils.parseInt(mCurCheckType));
		}
	}

	@Override
	public void fail(String result) {
		mLoadView.stopLoadingView();
		// The dialog stays open with the new row highlighted, so tapping that row again resends
		// the same request.
		ToastUtil.showShort(mContext, "设置失败，请重试");
	}

}
