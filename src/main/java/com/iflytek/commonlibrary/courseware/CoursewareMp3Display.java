/*
 * Plays one courseware audio item and lets a student mark it as learned, send the teacher a
 * flower, or open the student comment page. The dynamic id, audio URL and title come from the
 * launch Intent. At start the dynamic's state is fetched, and the flower and learned views show
 * any action already done. Both buttons post to one endpoint with type 1 (learned) or 2 (flower),
 * and a reply code of 1 switches the matching view to its done state. The player is released on
 * pause, on destroy and on the back button.
 */
package com.iflytek.commonlibrary.courseware;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.speech.media.AudioPlayView;

import org.json.JSONException;
import org.json.JSONObject;

public class CoursewareMp3Display extends BaseShellEx implements View.OnClickListener{
	/**
	 * Intent key used by startActivity and read back in initView.
	 */
	public static final String DYNAMIC_ID="dymamicId";
	public static final String AUDIO_URL = "audioUrl";
	public static final String AUDIO_TITLE = "audioTitle";
	private AudioPlayView audio;
	private TextView center_title;
	private String audioUrl;
	private String audioTitle;
	private String dynamicId;
	private ImageButton btnBack;
	private LoadingDialog loading;
	private Context mContext;
	private TextView learnState;
	/**
	 *  请求类型 1 已学完
	 *          2 送花
	 */
	private int finishHomework=1;
	private int sendFlower=2;
	private ImageView discuss_img;
	private ImageView flower_img;

	public static void startActivity(Context context,String dynamicId,String url,String title){
		Intent intent = new Intent(context,CoursewareMp3Display.class);
		intent.putExtra(DYNAMIC_ID, dynamicId);
		intent.putExtra(AUDIO_URL, url);
		intent.putExtra(AUDIO_TITLE, title);
		context.startActivity(intent);
	}

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.courseware_mp3_display);
		mContext = getContext();
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Also released in onPause, so the player may be released twice on the way out.
		audio.release();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Releasing on pause stops audio whenever the page leaves the foreground.
		audio.release();
	}

	private void initView() {
		Intent intent = getIntent();
		audioUrl = intent.getStringExtra(AUDIO_URL);
		audioTitle= intent.getStringExtra(AUDIO_TITLE);
		dynamicId = intent.getStringExtra(DYNAMIC_ID);

		// Shown by httpRequest and dismissed when its reply arrives.
		loading = XrxDialogUtil.createLoadingDialog(mContext, "加载中");
		
		/**
		 * 请求当前动态的状态
		 */
		httpRequest();
		
		learnState = (TextView) findViewById(R.id.learnstate);
		discuss_img = (ImageView) findViewById(R.id.discuss_img);
		flower_img = (ImageView) findViewById(R.id.flower_img);
		audio = (AudioPlayView) findViewById(R.id.audio);
		center_title = (TextView) findViewById(R.id.center_title);
		btnBack = (ImageButton) findViewById(R.id.back);
		center_title.setText(audioTitle);
		audio.initData(0L, "", audioUrl, true);

		learnState.setOnClickListener(this);
		discuss_img.setOnClickListener(this);
		flower_img.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int clickId=v.getId();
		if(clickId==R.id.learnstate){
			finishLearning();
		}else if(clickId==R.id.flower_img){
			giveFlower();
		}else if(clickId==R.id.discuss_img){
			// Opens CoursewareStudentComment, not CoursewareComment, for the same dynamic id.
			CoursewareStudentComment.startFromStudent(mContext, dynamicId);
		}else if(clickId==R.id.back){
			// The player is released before finish, on top of the release in onPause and
			// onDestroy.
			audio.release();
			finish();
		}
	}
	/**
	 * 给老师赠送鲜花
	 * 
	 */
	private void giveFlower() {
		requestDynamic(sendFlower);
	}
	/**
	 * 我已学完
	 * 
	 */
	private void finishLearning() {
		requestDynamic(finishHomework);
	}
	/**
	 * 根据sendInfo标识请求送花或者已完成
	 * @param sendInfo 送花 已完成
	 */
	private void requestDynamic(final int sendInfo){
		RequestParams params = new RequestParams();
		params.put("userid",GlobalVariables.getCurrentUserInfo().getUserId());
		params.put("dynamicid",dynamicId);
		// The type is 1 from finishLearning or 2 from giveFlower.
		params.put("type",String.valueOf(sendInfo));
		HomeworkHttpHandler.getInstance().sendRequestUrl(params,
				UrlFactory.setCoursewareInfo(), new HomeworkHttpHandler.HttpCallBack() {
			
			@Override
			public void success(String result) {
				int code = CommonJsonParse.getRequestCode(result);
				// Only code 1 updates the UI as a success. Every other code shows the server
				// message.
				if (code == -3) {
					ToastUtil.showShort(getContext(),
							CommonJsonParse.getRequestMsg(result));
				} else if(code == -4){
					ToastUtil.showShort(getContext(), CommonJsonParse.getRequestMsg(result));
				}else if(code == 1){
					// Type 1 sets the same text and background that httpRequest shows for an
					// already learned item; any other type is treated as a flower.
					if(sendInfo==1){
						//显示已学完状态
						learnState.setText("已学完，离学霸又进一步");
						learnState.setBackgroundResource(R.drawable.courseware_detail_have_called_round_bg);
					}else{
						ToastUtil.showShort(mContext, "成功奖励老师一支花");
						flower_img.setImageResource(R.drawable.courseware_flower_fill);
					}
				}else{
					ToastUtil.showShort(getContext(), CommonJsonParse.getRequestMsg(result));
				}
			}
			
			@Override
			public void fail(String result) {
				ToastUtil.showShort(getContext(), "请求发送失败");
			}
		});
	}
	/**
	 * 请求当前动态的状态
	 * 
	 */
	private void httpRequest(){
		RequestParams param = new RequestParams();
		param.put("userid",
				GlobalVariables.getCurrentUserInfo().getUserId());
		param.put("dynamicid", dynamicId);

		// Dismissed in fail, on a non-1 code, or after the views are updated on success.
		loading.show();
		HomeworkHttpHandler.getInstance().sendRequestUrl(param,
				UrlFactory.getCoursewareDynamicData(), new HomeworkHttpHandler.HttpCallBack() {

			@Override
			public void success(String result) {
				int code = CommonJsonParse.getRequestCode(result);
				if (code != 1) {
					loading.dismiss();
					ToastUtil.showShort(getContext(),
							CommonJsonParse.getRequestMsg(result));
				} else {
					try {
						JSONObject json = new JSONObject(result);
						JSONObject jsonobject = json.optJSONObject("data");

						// Both flags default to 0 when the key is missing, and only the value 1
						// changes a view, so any other value leaves the initial look in place.
						int isFlower = jsonobject.optInt("isflower", 0);
						int isHavedLearned = jsonobject.optInt("issee", 0);
						if(isFlower==1){
							//显示已鲜花状态
							flower_img.setImageResource(R.drawable.courseware_flower_fill);
						}
						
						if(isHavedLearned==1){
							//显示已学完状态
							learnState.setText("已学完，离学霸又进一步");
							learnState.setBackgroundResource(R.drawable.courseware_detail_have_called_round_bg);
						}

						loading.dismiss();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void fail(String result) {
				loading.dismiss();
			}
		});
	}

}
