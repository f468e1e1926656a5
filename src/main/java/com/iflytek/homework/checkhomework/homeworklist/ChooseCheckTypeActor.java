/*
 * Lets the user pick one correction mode for a single homework and saves that mode to the server.
 * The launching intent supplies the homework id, the current mode and the list position, and the
 * screen marks the matching option. Each tap on an option row updates mCurrType and moves the
 * single visible check mark. The confirm or cancel button shows a progress dialog and then posts
 * the mode. On a reply code of 1 the hosting activity finishes with the chosen mode and the
 * original position; otherwise a toast reports failure and the screen stays open.
 */
package com.iflytek.homework.checkhomework.homeworklist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;

public class ChooseCheckTypeActor extends BaseViewWrapperEx {

	private int mCurrType; //当前设置  1互评、2分组、3自已修改、4组内修改
	/**
	 * CANCELSET is sent when the cancel button is pressed, and it is the only value for which
	 * clickFinish sends flag 0.
	 */
	public static final int CANCELSET=0;
	public static final int MUTUAL=1;
	public static final int GROUPING=2;
	public static final int ONESELF=3;
	public static final int GROUPINGMUTUAL=4;
	
	private ImageView oneselfsel_iv,mutualsel_iv,groupsel_iv,groupmutualsel_iv;
	private String mCurrWorkid;
	private Context mContext;
	/**
	 * Only echoed back in the result intent, so the caller can tell which list row to update.
	 */
	private int mCurrIndex; //当前位置
	/**
	 * Created by showDialog and dismissed by either request callback, so showDialog must run
	 * before clickFinish.
	 */
	private ProgressDialog mSaveDialog;
	
	public ChooseCheckTypeActor(Context context, int layoutID) {
		super(context, layoutID);
		// Held as a Context but cast to Activity in the success callback, so this wrapper must be
		// built with an activity.
		mContext=context;
	}

	
	public void onCreateView(){
		super.onCreateView();
		initHead();
		initView();
	}
	public void onLoadView() {
		
	}
	public void onCloseView(){
		
	}
	public void onReleaseView(){
		
	}
	
	/**
	 * 初始化head
	 */
	private void initHead() {
		findViewById(R.id.fh).setVisibility(View.GONE);
		Button cancelbtn=(Button) findViewById(R.id.edit);
		cancelbtn.setVisibility(View.VISIBLE);
		cancelbtn.setText("取消");
		cancelbtn.setOnClickListener(this);


		Button surebtn=(Button) findViewById(R.id.finish);
		surebtn.setText("确定");
		surebtn.setOnClickListener(this);

		TextView titletx=(TextView) findViewById(R.id.center_title);
		titletx.setText("批改方式修改");
	}
	
	/**
	 * 初始化view
	 */
	private void initView(){
		Intent intent=getIntent();

		mCurrWorkid=intent.getStringExtra("workid");
		// Defaults to CANCELSET when the extra is absent, which leaves every check mark hidden.
		mCurrType=intent.getIntExtra("checktype", 0);
		mCurrIndex=intent.getIntExtra("index", 0);
		oneselfsel_iv=(ImageView) findViewById(R.id.oneselfsel_iv);
		mutualsel_iv=(ImageView) findViewById(R.id.mutualsel_iv);
		groupsel_iv=(ImageView) findViewById(R.id.groupingsel_iv);
		groupmutualsel_iv=(ImageView) findViewById(R.id.grouping_mutualsel_iv);

		findViewById(R.id.oneself_rl).setOnClickListener(this);
		findViewById(R.id.mutual_rl).setOnClickListener(this);
		findViewById(R.id.grouping_rl).setOnClickListener(this);
		findViewById(R.id.grouping_mutual_rl).setOnClickListener(this);

		TextView tiptv=(TextView) findViewById(R.id.toweburl_tv);
		String tips="如果还没设置班级分组，<br>请您前往<font color='#2F82DF'>www.school-portal.example</font>进行设置哦";
		tiptv.setText(Html.fromHtml(tips));


		// A value outside 0 to 4 matches no case, so no mark is changed here.
		switch (mCurrType) {
		case CANCELSET:
			setGoneSelView();
			break;
		case MUTUAL:
			setGoneSelView();
			mutualsel_iv.setVisibility(View.VISIBLE);
			break;
		case GROUPING:
			setGoneSelView();
			groupsel_iv.setVisibility(View.VISIBLE);
			break;
		case ONESELF:
			setGoneSelView();
			oneselfsel_iv.setVisibility(View.VISIBLE);
			break;
		case GROUPINGMUTUAL:
			setGoneSelView();
			groupmutualsel_iv.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	private void showDialog() {
		// The view is inflated before the dialog exists and installed after show(), replacing the
		// progress dialog's default content.
		View myview=View.inflate(getContext(), R.layout.login_dialog, null);
		mSaveDialog=new ProgressDialog(mContext);
		mSaveDialog.setCanceledOnTouchOutside(false);
		// Back can dismiss the dialog, but the request keeps running and its callback still calls
		// dismiss.
		mSaveDialog.setCancelable(true);
		mSaveDialog.show();
		
		TextView msg_txt=(TextView) myview.findViewById(R.id.msg_txt);
		msg_txt.setText("正在设置中....");
		
		mSaveDialog.setContentView(myview);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit: //取消
			// Cancel does not just close the screen: it saves the mode as cleared, and on success
			// the caller receives 0 as choosetype.
			mCurrType=CANCELSET;
			showDialog();
			clickFinish();
			break;
		case R.id.finish: //确定
			// Sends whatever mCurrType holds, which is the value loaded from the intent if no row
			// was tapped.
			showDialog();
			clickFinish();
			break;
		case R.id.oneself_rl:
			mCurrType=ONESELF;
			setGoneSelView();
			oneselfsel_iv.setVisibility(View.VISIBLE);
			// Only the self, grouping and in-group rows log an analytics event; the mutual row
			// does not.
			CommonUtils.prepareBigData(BigDataEventID.newInstance().getReviseWorkByStudents(),BigDataModulelID.newInstance().getModuleIdPart1004(),true);
			break;
		case R.id.mutual_rl:
			mCurrType=MUTUAL;
			setGoneSelView();
			mutualsel_iv.setVisibility(View.VISIBLE);
			break;
		case R.id.grouping_rl:
			mCurrType=GROUPING;
			setGoneSelView();
			groupsel_iv.setVisibility(View.VISIBLE);
			CommonUtils.prepareBigData(BigDataEventID.newInstance().getReviseWorkByGroupLeader(),BigDataModulelID.newInstance().getModuleIdPart1004(),true);
			break;
		case R.id.grouping_mutual_rl:
			mCurrType=GROUPINGMUTUAL;
			setGoneSelView();
			groupmutualsel_iv.setVisibility(View.VISIBLE);
			CommonUtils.prepareBigData(BigDataEventID.newInstance().getReviseWorkByGroupInner(),BigDataModulelID.newInstance().getModuleIdPart1004(),true);
			break;
		}
				
	}
	
	/**
	 * 设置全部item 隐藏
	 */
	private void setGoneSelView(){
		// Called before each single mark is shown, so at most one mark is visible at a time.
		oneselfsel_iv.setVisibility(View.GONE);
		mutualsel_iv.setVisibility(View.GONE);
		groupsel_iv.setVisibility(View.GONE);
		groupmutualsel_iv.setVisibility(View.GONE);
	}
	
	
	/**
	 * 最终点击确定
	 */
	private void clickFinish(){
		RequestParams params = new RequestParams();
		// The mode is sent as its decimal string; for example, GROUPING becomes "2".
		params.put("CorrectType", mCurrType+"");
		params.put("workid", mCurrWorkid);
		
		// flag is 0 only for a cleared mode; each mode from 1 to 4 sends 1.
		if(mCurrType==CANCELSET) {
			params.put("flag", "0");
		} else {
			params.put("flag", "1");
		}
		
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.setCheckType(), new HomeworkHttpHandler.HttpCallBack() {
			
			@Override
			public void success(String result) {
				// Dismissed first on both paths, so the dialog never outlives the request.
				mSaveDialog.dismiss();
				int requestCode=CommonJsonParse.getRequestCode(result);
				if (requestCode != 1) {
					ToastUtil.showShort(mContext, "设置失败，请稍后再试");
				} else {
					Intent intent=new Intent();
					// The result carries the saved mode and the unchanged index from the launching
					// intent, so the caller can update that row without reloading.
					intent.putExtra("choosetype", mCurrType);
					intent.putExtra("index", mCurrIndex);
					((Activity) mContext).setResult(Activity.RESULT_OK, intent);
					((Activity) mContext).finish();
				}
			}
			
			@Override
			public void fail(String result) {
				mSaveDialog.dismiss();
				ToastUtil.showShort(mContext, "设置失败，请稍后再试");
			}
		});
	}
	
	
	@Override
	public int getLayoutId() {
		return R.layout.checkway_main;
	}

}
