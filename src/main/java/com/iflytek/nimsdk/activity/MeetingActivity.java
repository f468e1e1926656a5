/*
 * Runs one real-time whiteboard and voice tutoring session over the NIM RTS SDK, either as the
 * callee (incoming, the teacher side per the pen comment) or as the caller (outgoing, the student
 * side). The static launchers pack RTSData and RtsInfoModel into an Intent, and onCreate or
 * onNewIntent then calls init, which builds the views and canvas, rings or starts the call, and
 * registers session observers keyed by sessionId. Accepting swaps the calling panel for the
 * meeting panel, starts a one-second TimeThread that ticks timehandler, and wires the TouchView
 * whiteboard, which receives peer data through receiveDataObserver. The static needFinish and
 * isBusy flags, together with the field state, coordinate launches, hang-ups, the next incoming
 * call and the billing requests made by callStartSession and callEndSession.
 */
package com.iflytek.nimsdk.activity;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.AESUtil;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.ChooseDialog;
import com.iflytek.commonlibrary.utils.dialog.DoodleDialogTeacherOut;
import com.iflytek.commonlibrary.utils.dialog.DoodleDialogTeacherSame;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.nimsdk.NimApplication;
import com.iflytek.nimsdk.R;
import com.iflytek.nimsdk.doodle.DoodleData;
import com.iflytek.nimsdk.doodle.DoodleData.PageData;
import com.iflytek.nimsdk.doodle.SupportActionType;
import com.iflytek.nimsdk.doodle.TransactionCenter;
import com.iflytek.nimsdk.doodle.action.ActionTypeEnum;
import com.iflytek.nimsdk.doodle.action.MyPath;
import com.iflytek.nimsdk.doodle.action.PenSizeConfig;
import com.iflytek.nimsdk.doodle.canvas.PaintView;
import com.iflytek.nimsdk.doodle.canvas.TouchView;
import com.iflytek.nimsdk.doodle.session.RTSAttachment;
import com.iflytek.nimsdk.model.RtsInfoModel;
import com.iflytek.nimsdk.util.NimSoundPlayer;
import com.iflytek.nimsdk.util.NimSoundPlayer.RingerTypeEnum;
import com.iflytek.nimsdk.util.ScreenUtil;
import com.iflytek.otherutil.ChooseImageDialog;
import com.iflytek.smartbook.app.util.DensityUtil;
import com.iflytek.speech.utilities.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.ClientType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.rts.RTSCallback;
import com.netease.nimlib.sdk.rts.RTSChannelStateObserver;
import com.netease.nimlib.sdk.rts.RTSManager;
import com.netease.nimlib.sdk.rts.constant.RTSEventType;
import com.netease.nimlib.sdk.rts.constant.RTSTimeOutEvent;
import com.netease.nimlib.sdk.rts.constant.RTSTunType;
import com.netease.nimlib.sdk.rts.model.RTSCalleeAckEvent;
import com.netease.nimlib.sdk.rts.model.RTSCommonEvent;
import com.netease.nimlib.sdk.rts.model.RTSControlEvent;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.netease.nimlib.sdk.rts.model.RTSNotifyOption;
import com.netease.nimlib.sdk.rts.model.RTSOnlineAckEvent;
import com.netease.nimlib.sdk.rts.model.RTSOptions;
import com.netease.nimlib.sdk.rts.model.RTSTunData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.bither.util.NativeUtil;

import org.json.JSONObject;

/**
 * Implements OSSUploadListener so that a picture upload started from MyHandler reports back
 * through onSuccess and onFail on this activity.
 */
public class MeetingActivity extends BaseShellEx implements OSSUploadListener {
	
	/**
	 * Values for the source argument of the two launchers, which store it under KEY_SOURCE.
	 */
	public static final int FROM_BROADCAST_RECEIVER = 0;
	public static final int FROM_INTERNAL = 1;
	
	/**
	 * Intent extra keys shared by the launchers, onCreate, onNewIntent, incoming and outgoing.
	 */
	private static final String KEY_UID = "KEY_UID";
	private static final String KEY_INCOMING = "KEY_INCOMING";
	private static final String KEY_RTS_DATA = "KEY_RTS_DATA";
	private static final String KEY_SOURCE = "KEY_SOURCE";
	private static final String KEY_RTS_INFO_MODEL = "KEY_RTS_INFO_MODEL";

	/**
	 * While this is true, onCreate finishes at once. The launchers clear it before starting the
	 * activity, and onDestroy and a confirmed hang-up set it again, so an instance created any
	 * other way closes itself.
	 */
	private static boolean needFinish = true;
	/**
	 * incomingSession rejects a new call while this is 1. onNewIntent offers the new call only
	 * while it is 2, which onFinish sets once the current session is over. onDestroy returns it to
	 * 0.
	 */
	private static int isBusy = 0; //0:可以接待 1：正常流程 2：准备进入下一轮 
	private boolean isIncoming = false;
	private String account;
	private String sessionId;
	private String channelId;
	private RTSData sessionInfo;
	private RtsInfoModel infoModel;
	private boolean audioOpen = true;
	private boolean finishFlag = false;
	// 白板实现
	private TouchView touchView;
	private ImageViewEx back_bg;
	private View penView;
	private PopupWindow penWindow;
	private ImageView small, middle, large;
	private ImageView red, blue, black;
	private LinearLayout pen, eraser;
	private RelativeLayout canvaslayout;
	private MyHandler myhandler = new MyHandler();
	private ImageView c_avatar,c_teacher_type,c_student_type;
	private LinearLayout c_teacher_info, c_student_info, calling, meeting, audioButton;
	private TextView c_teacher_name, c_teacher_class, c_student_name, c_student_class;
	private RelativeLayout rela_view;
	private ImageView audioImage;
	private ImageView d_avatar, d_type;
	private TextView d_name, d_class, d_time, d_tip, page_index, page_total;
	private KeyguardLock keyguardLock;
	private WakeLock mWakelock;
	private long penTime = 0; // 过滤重复点击
	private Toast toast;
	private Button start_charging;
	private boolean isCharging = false;
	private Handler timehandler;
	private int time = 0;
	private DoodleDialogTeacherSame doodleDialogTeacherSame;
	private DoodleDialogTeacherOut doodleDialogTeacherOut;
	/**
	 * acceptView sets 1, then 2 right away for free sessions. Starting paid timing sets 3. A
	 * hang-up maps 2 to 4 and 3 to 5. quit and onFinish both branch on this value.
	 */
	private int state = 0; //1 拨打，2 开始免费即时答疑，3 开始非免费即时答疑 4 未开始非免费即时答疑而断开 5 挂断 ， 0 无状态
	/**
	 * The incoming and working notifications share this id, so the second replaces the first and a
	 * single clearNotify removes whichever is showing.
	 */
	int notifyId = 10086;// 通知的ID
	NotificationCompat.Builder mBuilder;// 构建者
	public NotificationManager mNotificationManager;// 管理者
	private ChooseDialog chooseDialog,nextDialog;
	private LoadingDialog loadingDialog;

	/**
	 * Keeps one Toast and only swaps its text, so rapid messages replace each other instead of
	 * queuing.
	 */
	public void showToast(String msg) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), msg,
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}
	
	// 启动界面
	public static void incomingSession(Context context, RTSData partnerRtsData, int source) {
		// A session is already running, so the new call is refused by closing its RTS session,
		// with no callback.
		if(isBusy==1)
		{
			RTSManager.getInstance().close(partnerRtsData.getSessionId(), null);
		}
		else
		{	
			// Cleared so that onCreate of the started instance does not finish itself.
			needFinish=false;
			Intent intent = new Intent();
			intent.setClass(context, MeetingActivity.class);
			// NEW_TASK is needed because the caller may be a non-activity context such as a
			// broadcast receiver. SINGLE_TOP sends the intent to onNewIntent of an instance
			// already on top instead of stacking a second one.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(KEY_RTS_DATA, partnerRtsData);
			intent.putExtra(KEY_INCOMING, true);
			intent.putExtra(KEY_SOURCE, source);
			// The caller's details travel as the RTS extra string, which is written by
			// model2String in startSession and parsed back here.
			RtsInfoModel infoModel = new RtsInfoModel();
			infoModel.string2Model(partnerRtsData.getExtra());
			LogUtil.error("HttpWatcher", "收到呼入请求"+partnerRtsData.getExtra());
			intent.putExtra(KEY_RTS_INFO_MODEL, infoModel);
			context.startActivity(intent);

		}
	}

	/**
	 * Starts the caller side. The callee account goes under KEY_UID, where outgoing() reads it,
	 * and no task flags are added.
	 */
	public static void outcomingSession(Context context, String account, int source,RtsInfoModel infoModel) {
		needFinish=false;
		Intent intent = new Intent();
		intent.setClass(context, MeetingActivity.class);
		intent.putExtra(KEY_UID, account);
		intent.putExtra(KEY_INCOMING, false);
		intent.putExtra(KEY_SOURCE, source);
		intent.putExtra(KEY_RTS_INFO_MODEL, infoModel);
		LogUtil.error("HttpWatcher", "呼出请求"+infoModel.model2String());
		context.startActivity(intent);
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting);
		// Finishes and returns before the wake lock, keyguard lock and views are set up, so later
		// lifecycle methods can find those fields unset.
		if (needFinish) {
			finish();
			return;
		} 
		else 
		{
			// The PowerManager wake lock below uses ACQUIRE_CAUSES_WAKEUP so that ringing turns
			// the screen on. onPostResume acquires it and onDestroy releases it.
			ScreenUtil.initScreenInfo(this);
			// 电源管理
			mWakelock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.SCREEN_DIM_WAKE_LOCK, "SimpleTimer");
			// 解锁管理
			keyguardLock = ((KeyguardManager) getSystemService(
					Context.KEYGUARD_SERVICE)).newKeyguardLock("unLock");
			state=0;
			// 获取参数
			isIncoming = getIntent().getBooleanExtra(KEY_INCOMING, false);
			// infoModel has to be read before init, because init and initUI read it immediately.
			infoModel = (RtsInfoModel) getIntent()
					.getSerializableExtra(KEY_RTS_INFO_MODEL);
			init(getIntent());
		}
	}
	/**
	 * Handles a second launch that arrives through SINGLE_TOP. The call is offered only when the
	 * current session has ended (isBusy 2), and at any other time the intent is ignored.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(isBusy==2)
		{
			// The hang-up and timeout observers are also attached to the new partner session. If
			// that caller gives up before an answer, endSessionObserver or timeoutObserver cancels
			// nextDialog.
			RTSData partnerRtsData = (RTSData) intent.getSerializableExtra(KEY_RTS_DATA);
			final String partnerSessionId = partnerRtsData.getSessionId();
			RtsInfoModel partnerInfoModel = (RtsInfoModel) intent.getSerializableExtra(KEY_RTS_INFO_MODEL);
			String stuname=partnerInfoModel.getStuName();
			RTSManager.getInstance().observeHangUpNotification(partnerSessionId, endSessionObserver, true);
			RTSManager.getInstance().observeTimeoutNotification(partnerSessionId, timeoutObserver, true);
			NimSoundPlayer.instance(this).play(RingerTypeEnum.RING);
			// Set to 1 while the prompt is up, so any further calls are refused by
			// incomingSession.
			isBusy=1;
			nextDialog=XrxDialogUtil.createChooseDialog(this, stuname+"正在呼叫您，是否关闭当前页面去接听？", "取消",
					"关闭当前页面", new DialogInterface.OnClickListener() {
						// Declining closes the waiting partner session and returns to the ended
						// state, so another call can still be offered.
						@Override
						public void onClick(DialogInterface dialog, int which) {
							nextDialog.cancel();
							RTSManager.getInstance().close(partnerSessionId, null);
							isBusy=2;
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Accepting reuses this instance in place. It clears the board, resets
							// the timing and finish flags, drops the old canvas, dismisses the old
							// dialogs, unregisters the old observers, closes the old session and
							// logs its end locally, and then runs init for the new call.
							nextDialog.cancel();
							touchView.clear_send();
							// isCharging is cleared again a few lines below, so any TimeThread
							// started here leaves its loop after its next one-second sleep.
							if(infoModel.isFree())
							{
								isCharging = true;
								state = 2;
								new Thread(new TimeThread()).start();
							}
							else
							{
								touchView.setShareView(true);
							}
							isBusy=0;
							state=0;

							finishFlag = false;
							isCharging = false;
							time = 0;
							// Removes the old TouchView, and initUI then adds a fresh one through
							// initCanvas.
							canvaslayout.removeAllViews();
							
							if (doodleDialogTeacherOut != null) {
								doodleDialogTeacherOut.clearValue();
							}
							if (doodleDialogTeacherSame!=null && doodleDialogTeacherSame.isShowing()) {
								doodleDialogTeacherSame.cancel();
							}
							if (doodleDialogTeacherOut!=null && doodleDialogTeacherOut.isShowing()) {
								doodleDialogTeacherOut.cancel();
							}
							if (chooseDialog!=null && chooseDialog.isShowing()) {
								chooseDialog.cancel();
							}
							
							// These must run before init replaces sessionId, because every
							// registration is keyed by the session id it was made with.
							registerInComingObserver(false);
							registerOutgoingObserver(false);
							registerCommonObserver(false);
							// Uses the same attachment type that onFinish writes when a session
							// ends, and saves it only to the local history.
							RTSAttachment attachment = new RTSAttachment((byte) 1);
							RTSManager.getInstance().close(sessionId, null);
							IMMessage msg = MessageBuilder.createCustomMessage(account, SessionTypeEnum.P2P, attachment.getContent(), attachment);
							msg.setStatus(MsgStatusEnum.success);
							NIMClient.getService(MsgService.class).saveMessageToLocal(msg, true);
							needFinish=true;
							// The session id for the new call is set inside init by incoming(),
							// which reads KEY_RTS_DATA from this intent.
							isIncoming = intent.getBooleanExtra(KEY_INCOMING,false);
							infoModel = (RtsInfoModel) intent
									.getSerializableExtra(KEY_RTS_INFO_MODEL);
							init(intent);
							// acceptView hid the calling panel for the previous call, so it is
							// shown again here for the ringing state.
							calling.setVisibility(View.VISIBLE);
							meeting.setVisibility(View.GONE);
						}
					});
			nextDialog.show();
		}
	}
	
	

	/**
	 * The order matters. initUI must create touchView before it is styled. incoming() or
	 * outgoing() sets sessionId before the observers keyed on it are registered. initAudioSwitch
	 * also needs that sessionId.
	 */
	private void init(Intent intent)
	{
		isBusy=1;
		DoodleData.clear();
		// An empty image path still creates page 0, with an empty background URL, and showImage
		// then shows a placeholder drawable for it.
		if (infoModel.getImagePath() == null || infoModel.getImagePath().length() == 0) {
			DoodleData.createData(0, "");
		} else {
			DoodleData.createData(0, infoModel.getImagePath());
		}
		initUI();
		// 发起与接收需要注册的观察者不同
		if (isIncoming) {
			// The callee draws in red and the caller in green, which matches the pen button branch
			// in buttonClick.
			touchView.setLineColor(0xFFFF0000);
			touchView.setLineWidth(PenSizeConfig.PEN_SIZE_SMALL);
			incoming(intent);
			registerInComingObserver(true);
		} else {
			touchView.setLineColor(0xFF00FF00);
			touchView.setLineWidth(PenSizeConfig.PEN_SIZE_SMALL);
			outgoing();
			registerOutgoingObserver(true);
		}
		// Exactly one of the two end-of-session dialogs exists. quitTeacher picks between them by
		// the same isFree test, and callEndSession null-checks the paid one.
		if (infoModel.isFree()) {
			doodleDialogTeacherSame = XrxDialogUtil
					.createDoodleDialogTeacherSame(this,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							});
			doodleDialogTeacherOut = null;
		} else {
			doodleDialogTeacherOut = XrxDialogUtil
					.createDoodleDialogTeacherOut(this,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							});
			doodleDialogTeacherSame = null;

		}
		
		// Uploads pictures chosen through the camera button under the "counseling/" prefix.
		// onSuccess and onFail report the result.
		mOssHelper = new OSSUploadHelper();
		mOssHelper.setUploadType("counseling/");
		
		initAudioSwitch(); // 打开音频通道

		registerCommonObserver(true);
		
		// This handler is created on the main thread, and each message 1 from TimeThread advances
		// the session clock by one second.
		timehandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (isCharging) {
						// Example: time 75 gives m = 1 and s = 15, shown as "01:15". time 605
						// gives m = 10 and s = 5, shown as "10:05".
						time++;
						int m = time / 60;
						int s = time - m * 60;
						if (m < 10 && s < 10) {
							d_time.setText("0" + String.valueOf(m) + ":0"
									+ String.valueOf(s));
						} else if (m < 10 && s >= 10) {
							d_time.setText("0" + String.valueOf(m) + ":"
									+ String.valueOf(s));
						} else if (m >= 10 && s < 10) {
							d_time.setText(String.valueOf(m) + ":0"
									+ String.valueOf(s));

						} else {
							d_time.setText(String.valueOf(m) + ":"
									+ String.valueOf(s));
						}

						// The warning appears during a paid session's last minute. For example,
						// with a balance of 300 seconds it shows from time 240 onward.
						if ((infoModel.getStubalancesec() - time <= 60)&& (!infoModel.isFree())) {
							d_tip.setVisibility(View.VISIBLE);
						}

						// Once the balance is used up, only the callee closes the session. The
						// caller only stops counting and waits for the hang-up.
						if ((infoModel.getStubalancesec() <= time)&& (isIncoming) && (!infoModel.isFree())) {
							endSession();
						} 
						else if ((infoModel.getStubalancesec() <= time)&& (!infoModel.isFree())) {
							isCharging = false;
						}
					}

					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	//正常方式实现
	public Bitmap convertViewToBitmap(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		return view.getDrawingCache();
	}
	
	/**
	 * Scales to either 100% or 80% of the source, and never to anything else. A zero target size,
	 * as from a view not yet laid out, is replaced by the BitmapUtils defaults before the ratio is
	 * taken.
	 */
	private Bitmap zoomImage(Bitmap bmp, int width, int height) {
		int bmpWidth = bmp.getWidth();
		int bmpHeight = bmp.getHeight();
		Matrix matrix = new Matrix();

		if (width == 0 || height == 0) {
			if (width == 0) {
				width = BitmapUtils.IMG_DEFAULT_STANDARD_W_SIZE;
			}
			if (height == 0) {
				height = BitmapUtils.IMG_DEFAULT_STANDARD_H_SIZE;
			}
		}

		// 计算缩放比例
		float sx = ((float) width / bmpWidth);
		float sy = ((float) height / bmpHeight);
		float s = Math.min(sx, sy);
		// Example: a 1000x800 bitmap with a 400x300 target gives sx = 0.4 and sy = 0.375, so min =
		// 0.375. That is below 0.8 and 1000+800 < 2500, so the result is 800x640. With
		// width+height of 2500 or more it is kept at full size.
		if (s >=0.8 || bmpWidth + bmpHeight >= 2500)
			s = 1;
		else
			s = (float) .8;
		matrix.postScale(s, s);
		// 得到新的图片
		return Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight,
				matrix, true);
	}
	
	
	/**
	 * The background ImageViewEx is given to TouchView, which draws strokes over it. Draw mode 2
	 * is the pen mode that the color and size buttons also select, while the eraser uses 4.
	 */
	private void initCanvas(){
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.first_page_bg_student);
        back_bg = new ImageViewEx(this);
        back_bg.setImageBitmap(bitmap);
        back_bg.setScaleType(ScaleType.FIT_CENTER);
        back_bg.setWillNotCacheDrawing(false);//设置生成drawingcache
        back_bg.setDrawingCacheBackgroundColor(0);
        back_bg.setDrawingCacheEnabled(false);
        touchView = new TouchView(this, null);
        touchView.setDrawMode(2);
        touchView.setImage(back_bg);
        canvaslayout.addView(touchView);
	}

	// 媒体画布 本地属性
	class ImageViewEx extends ImageView {
		private Bitmap mBitmap = null;

		public ImageViewEx(Context context) {
			super(context);
		}

		@Override
		public void setImageBitmap(Bitmap bm) {
			// Inside initCanvas the view has not been laid out, so getWidth and getHeight are 0
			// and zoomImage falls back to its default sizes.
			this.mBitmap = zoomImage(bm, getWidth(), getHeight());
			super.setImageBitmap(mBitmap);
		}

		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);
		}
	}

	/**
	 * Binds the calling panel, meeting panel, canvas, pen popup content and dialogs. The pen popup
	 * views come from penView, not from the activity layout.
	 */
	private void initUI() {
		calling = (LinearLayout) findViewById(R.id.calling);
		c_teacher_info = (LinearLayout) findViewById(R.id.c_teacher_info);
		c_student_info = (LinearLayout) findViewById(R.id.c_student_info);
		c_avatar = (ImageView) findViewById(R.id.c_avatar);
		c_teacher_type = (ImageView) findViewById(R.id.c_teacher_type);
		c_student_type = (ImageView) findViewById(R.id.c_student_type);
		c_teacher_name = (TextView) findViewById(R.id.c_teacher_name);
		c_teacher_class = (TextView) findViewById(R.id.c_teacher_class);
		c_student_name = (TextView) findViewById(R.id.c_student_name);
		c_student_class = (TextView) findViewById(R.id.c_student_class);

		rela_view = (RelativeLayout) findViewById(R.id.rela_view);
		meeting = (LinearLayout) findViewById(R.id.meeting);
		audioButton = (LinearLayout) findViewById(R.id.audio_button);
		audioImage = (ImageView) findViewById(R.id.audio_image);
		// 画布
		canvaslayout = (RelativeLayout) findViewById(R.id.doodle_view);
		
		initCanvas();
		// 线
		penView = LayoutInflater.from(this).inflate(R.layout.popwindow_pen,null);

		small = (ImageView) penView.findViewById(R.id.small);
		middle = (ImageView) penView.findViewById(R.id.middle);
		large = (ImageView) penView.findViewById(R.id.large);
		red = (ImageView) penView.findViewById(R.id.red);
		blue = (ImageView) penView.findViewById(R.id.blue);
		black = (ImageView) penView.findViewById(R.id.black);

		pen = (LinearLayout) findViewById(R.id.pen);
		eraser = (LinearLayout) findViewById(R.id.eraser);

		// The initial highlights (pen, small, red) match the style that init applies to the
		// callee.
		pen.setSelected(true);
		eraser.setSelected(false);
		small.setSelected(true);
		middle.setSelected(false);
		large.setSelected(false);
		red.setSelected(true);
		blue.setSelected(false);
		black.setSelected(false);
		start_charging = (Button) findViewById(R.id.start_charging);
		d_avatar = (ImageView) findViewById(R.id.d_avatar);
		d_type = (ImageView) findViewById(R.id.d_type);
		d_name = (TextView) findViewById(R.id.d_name);
		d_class = (TextView) findViewById(R.id.d_class);
		d_time = (TextView) findViewById(R.id.d_time);
		d_tip = (TextView) findViewById(R.id.d_tip);
		d_tip.setVisibility(View.GONE);
		
		
		// The caller cannot undo, clear or change pages. Those controls stay visible only for the
		// callee.
		if (!isIncoming) {
			((LinearLayout) findViewById(R.id.back)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.clear)).setVisibility(View.GONE);
			((ImageView) findViewById(R.id.page_left)).setVisibility(View.GONE);
			((ImageView) findViewById(R.id.page_right))
					.setVisibility(View.GONE);
		}
		page_index = (TextView) findViewById(R.id.page_index);
		page_total = (TextView) findViewById(R.id.page_total);
		
		
		// The exit button opens this dialog. The first button only closes it, and the second runs
		// quit, which branches on state.
		chooseDialog=XrxDialogUtil
				.createChooseDialog(this, "您确定要结束本次辅导吗？",
						"继续辅导", "确定结束",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								chooseDialog.cancel();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								chooseDialog.cancel();
								quit();
							}

						});
		
		// Shown by callEndSession while the end request is in flight, and dismissed in both of its
		// callbacks.
		loadingDialog=XrxDialogUtil.createLoadingDialog(this, "请等待");	
	}

	public void showPageLeft() {
		// Pages are 0-based in DoodleData, so index 0 out of 3 shows "1" and "/3".
		page_index.setText(String.valueOf(DoodleData.getIndex() + 1));
		page_total.setText("/" + String.valueOf(DoodleData.getTotalnum()));

	}

	public void showPageRight() {
		page_index.setText(String.valueOf(DoodleData.getIndex() + 1));
		page_total.setText("/" + String.valueOf(DoodleData.getTotalnum()));

	}

	/**
	 * Single click dispatcher for the layout buttons and the pen popup, switching on the id of the
	 * tapped view.
	 */
	public void buttonClick(View v) {
		if (v.getId() == R.id.yes)// 接受呼叫
		{
			acceptSession();
		} else if (v.getId() == R.id.no || v.getId() == R.id.no2)// 结束呼叫
		{
			endSession();
		} else if (v.getId() == R.id.exit) {
			chooseDialog.show();
		} else if (v.getId() == R.id.audio_button) {
			audioSwitch();
		} else if (v.getId() == R.id.camera) {
			// A picture may be added while there are fewer than 15 pages. On page 0 with no
			// background one is always allowed, so the first page can take an image even at the
			// limit.
			if (!(DoodleData.getTotalnum() >= 15) || ((DoodleData.getIndex() == 0)&& (DoodleData.getData(0).backUrl.length() == 0))) {
				// The dialog's results return through onActivityResult with request codes 2001 or
				// 2002.
				ChooseImageDialog dialog = new ChooseImageDialog(this, GlobalVariables.getTempPath() + "temp_photo.jpg", true);
				dialog.popSelectDialog();
			} 
			else {
				ToastUtil.show(this, "无法再添加图片!", 500);
			}
		}

		else if (v.getId() == R.id.back)// 画布回退
		{
			doodleBack();
		} else if (v.getId() == R.id.clear)// 画布清空
		{
			clear();
		} else if (v.getId() == R.id.red)// 红笔
		{
			// Each color and size button also switches back to pen mode 2, so choosing a color
			// while erasing resumes drawing. The selection flags keep exactly one item of each
			// group highlighted.
			touchView.setDrawMode_send(2);
			touchView.setLineColor_send(0xFFFF0000);
			if (!red.isSelected()) {
				red.setSelected(true);
				blue.setSelected(false);
				black.setSelected(false);
			}
		} else if (v.getId() == R.id.blue)// 蓝笔
		{
			touchView.setDrawMode_send(2);
			touchView.setLineColor_send(0xFF0000FF);
			if (!blue.isSelected()) {
				red.setSelected(false);
				blue.setSelected(true);
				black.setSelected(false);
			}
		} else if (v.getId() == R.id.black)// 黑笔
		{
			touchView.setDrawMode_send(2);
			touchView.setLineColor_send(0xFF000000);
			if (!black.isSelected()) {
				red.setSelected(false);
				blue.setSelected(false);
				black.setSelected(true);
			}
		} else if (v.getId() == R.id.small)// 笔粗1
		{
			touchView.setDrawMode_send(2);
			touchView.setLineWidth_send(PenSizeConfig.PEN_SIZE_SMALL);
			if (!small.isSelected()) {
				small.setSelected(true);
				middle.setSelected(false);
				large.setSelected(false);
			}
		} else if (v.getId() == R.id.middle)// 笔粗2
		{
			touchView.setDrawMode_send(2);
			touchView.setLineWidth_send(PenSizeConfig.PEN_SIZE_MIDDLE);
			if (!middle.isSelected()) {
				small.setSelected(false);
				middle.setSelected(true);
				large.setSelected(false);
			}
		} else if (v.getId() == R.id.large)// 笔粗3
		{
			touchView.setDrawMode_send(2);
			touchView.setLineWidth_send(PenSizeConfig.PEN_SIZE_LARGE);
			if (!large.isSelected()) {
				small.setSelected(false);
				middle.setSelected(false);
				large.setSelected(true);
			}
		} else if (v.getId() == R.id.pen)// 画笔
		{
			touchView.setDrawMode_send(2);
			// 老师端弹出画笔设置，学生端固定为绿色细笔
			if (isIncoming) {
				showPenwinow();
				if (!pen.isSelected()) {
					pen.setSelected(true);
					eraser.setSelected(false);
				}
			} else {
				touchView.setLineColor_send(0xFF00FF00);
				touchView.setLineWidth_send(PenSizeConfig.PEN_SIZE_SMALL);
				if (!pen.isSelected()) {
					pen.setSelected(true);
					eraser.setSelected(false);
				}
			}

		} else if (v.getId() == R.id.eraser)// 橡皮檫
		{
			touchView.setDrawMode_send(4);
			if (!eraser.isSelected()) {
				eraser.setSelected(true);
				pen.setSelected(false);
			}

		} else if (v.getId() == R.id.page_left)// 上一页
		{
			// Stays on page 0 and only shows a toast. The labels are refreshed either way.
			if (DoodleData.getIndex() <= 0) {
				showToast("已经是第一页了");
			} else {
				// 上一页
				touchView.lastPage();
			}
			page_index.setText(String.valueOf(DoodleData.getIndex() + 1));
			page_total.setText("/" + String.valueOf(DoodleData.getTotalnum()));
		} else if (v.getId() == R.id.page_right)// 下一页
		{
			// On the last page a new page is created unless the index is already 14. That caps the
			// board at 15 pages, the same limit the camera button checks.
			if (DoodleData.getIndex() >= (DoodleData.getTotalnum() - 1)) {
				if (DoodleData.getIndex() < 14) {
					touchView.createPage();// 创建一页
				}
			} else {
				// 下一页
				touchView.nextPage();
			}

			page_index.setText(String.valueOf(DoodleData.getIndex() + 1));
			page_total.setText("/" + String.valueOf(DoodleData.getTotalnum()));
		} else if (v.getId() == R.id.start_charging)// 开始收费
		{
			// isCharging is set before the peer acknowledges. The timer thread, the server start
			// call and the hidden button follow only in onSuccess.
			isCharging = true; // 置正在计时
			final String control = "开始计时";
			RTSManager.getInstance().sendControlCommand(sessionId, control,
					new RTSCallback<Void>() {
						@Override
						public void onSuccess(Void param) {
							state = 3;
							new Thread(new TimeThread()).start();
							// channelId is filled in by onRecordInfo from the audio recording
							// name, so it stays null until that event has arrived.
							callStartSession(infoModel.getTeaId(),infoModel.getStuId(),channelId,infoModel.isFree());
							start_charging.setVisibility(View.GONE);
							touchView.setShareView(false);
						}

						@Override
						public void onException(Throwable exception) {
							XrxToastUtil.showErrorToast(MeetingActivity.this,
									"开始计时异常");
						}

						@Override
						public void onFailed(int code) {
							XrxToastUtil.showErrorToast(MeetingActivity.this,
									"开始计时失败");
						}
					});
		}

	}

	/**
	 * The wake lock is re-acquired only if it is not held, and the keyguard is disabled so that
	 * the session can show over the lock screen.
	 */
	@Override
	protected void onPostResume() {
		super.onPostResume();
		if (!mWakelock.isHeld()) {
			mWakelock.acquire();
		}
		keyguardLock.disableKeyguard();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Unregisters the observers and resets both static flags, so the next launcher call starts
		// from a free state.
		super.onDestroy();
		registerInComingObserver(false);
		registerOutgoingObserver(false);
		registerCommonObserver(false);
		needFinish=true;
		isBusy=0;
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
		}
		// The try covers an instance that finished early in onCreate, where mWakelock was never
		// created, and a lock that is not held, for which release throws.
		try {
			mWakelock.release();
		} catch (Exception e) {

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * The notification manager has to be set up before the incoming notification is shown. Only
	 * this path does that, which is why clearNotify is called only when isIncoming.
	 */
	private void incoming(Intent intent) {
		// 通知管理
		initService();
		initNotify();
		showInCommingNotify();
		
		sessionInfo = (RTSData) intent.getSerializableExtra(KEY_RTS_DATA);
		account = sessionInfo.getAccount();
		sessionId = sessionInfo.getSessionId();
		initIncomingSessionViews();
		// 请求播放来电铃声
		NimSoundPlayer.instance(this).play(RingerTypeEnum.RING);
	}

	/**
	 * The callee account comes from KEY_UID. startSession assigns sessionId from the synchronous
	 * return value of start.
	 */
	private void outgoing() {
		account = getIntent().getStringExtra(KEY_UID);
		initStartSessionViews();
		startSession();
	}

	/**
	 * Callee ringing view with answer and decline buttons. The badge is doodle_type_same for a
	 * free school teacher, doodle_type_mate for any other school teacher, and doodle_type_out
	 * otherwise.
	 */
	private void initIncomingSessionViews() {
		((LinearLayout) findViewById(R.id.yes)).setVisibility(View.VISIBLE);
		((LinearLayout) findViewById(R.id.no)).setVisibility(View.VISIBLE);
		((LinearLayout) findViewById(R.id.no2)).setVisibility(View.GONE);
		ImageLoader.getInstance()
		.displayImage(infoModel.getStuAvatar(),c_avatar,
				NimApplication.getCircleImageOptions());
		c_student_info.setVisibility(View.VISIBLE);
		c_student_name.setText(infoModel.getStuName());
		if(infoModel.isFree()&&infoModel.isSchoolTeacher())
		{
			c_student_type.setBackgroundResource(R.drawable.doodle_type_same);
		}
		else if(infoModel.isSchoolTeacher())
		{
			c_student_type.setBackgroundResource(R.drawable.doodle_type_mate);
		}
		else
		{
			c_student_type.setBackgroundResource(R.drawable.doodle_type_out);
		}
		c_student_class.setText(infoModel.getClassName());

	}

	/**
	 * Caller ringing view with only the no2 hang-up button. It uses the same badge rules, except
	 * that doodle_type_fame is the fallback.
	 */
	private void initStartSessionViews() {
		((LinearLayout) findViewById(R.id.yes)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.no)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.no2)).setVisibility(View.VISIBLE);
		ImageLoader.getInstance()
		.displayImage(infoModel.getTeaAvatar(),c_avatar,
				NimApplication.getCircleImageOptions());
		c_teacher_info.setVisibility(View.VISIBLE);
		c_teacher_name.setText(infoModel.getTeaName());
		if(infoModel.isFree()&&infoModel.isSchoolTeacher())
		{
			c_teacher_type.setBackgroundResource(R.drawable.doodle_type_same);
		}
		else if(infoModel.isSchoolTeacher())
		{
			c_teacher_type.setBackgroundResource(R.drawable.doodle_type_mate);
		}
		else
		{
			c_teacher_type.setBackgroundResource(R.drawable.doodle_type_fame);
		}
		
		c_teacher_class.setText(infoModel.getBankName());

	}

	/**
	 * Every register helper takes the same flag for register and unregister, and both must see the
	 * same sessionId to match.
	 */
	private void registerOutgoingObserver(boolean register) {
		RTSManager.getInstance().observeCalleeAckNotification(sessionId,
				calleeAckEventObserver, register);
	}

	private void registerInComingObserver(boolean register) {
		RTSManager.getInstance().observeOnlineAckNotification(sessionId,
				onlineAckObserver, register);
	}

	private void registerCommonObserver(boolean register) {
		RTSManager.getInstance().observeChannelState(sessionId,
				channelStateObserver, register);
		RTSManager.getInstance().observeHangUpNotification(sessionId,
				endSessionObserver, register);
		RTSManager.getInstance().observeReceiveData(sessionId,
				receiveDataObserver, register);
		RTSManager.getInstance().observeTimeoutNotification(sessionId,
				timeoutObserver, register);
		RTSManager.getInstance().observeControlNotification(sessionId,
				controlObserver, register);
	}

	// 发起会话
	private void startSession() {
		// Opens both an audio tunnel and a TCP tunnel, and the list grows past its initial
		// capacity of 1.
		List<RTSTunType> types = new ArrayList<RTSTunType>(1);
		types.add(RTSTunType.AUDIO);
		types.add(RTSTunType.TCP);
		String pushContent = account + "发起一个会话";
		String extra = infoModel.model2String();
		// Recording is turned on because onRecordInfo derives channelId from the audio recording's
		// file name, and the billing calls need it.
		RTSOptions options = new RTSOptions().setRecordAudioTun(true)
				.setRecordTCPTun(true);
		RTSNotifyOption notifyOption = new RTSNotifyOption();
		notifyOption.apnsContent = pushContent;
		notifyOption.extendMessage = extra;
		// 成功后请求播放拨出铃声
		sessionId = RTSManager.getInstance().start(account, types, options,
				notifyOption, new RTSCallback<RTSData>() {

					@Override
					public void onSuccess(RTSData response) {
						NimSoundPlayer.instance(MeetingActivity.this).play(
								RingerTypeEnum.RING);
						
						// Sends a type-0 RTS attachment to the callee as a chat message, without
						// resending.
						RTSAttachment attachment = new RTSAttachment((byte) 0);
						IMMessage msg = MessageBuilder.createCustomMessage(account, SessionTypeEnum.P2P, attachment.getContent(), attachment);
						NIMClient.getService(MsgService.class).sendMessage(msg, false); 
					}

					@Override
					public void onFailed(int code) {
						// Code 11001 shows the teacher-offline toast, and every other code shows a
						// toast with the number. Both then close through onFinish.
						if (code == 11001) {
							Toast.makeText(MeetingActivity.this, "老师不在线",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(MeetingActivity.this,
									"发起会话失败,code=" + code, Toast.LENGTH_SHORT).show();
						}
						onFinish();
					}

					@Override
					public void onException(Throwable exception) {
						Toast.makeText(MeetingActivity.this, "发起会话异常,e="
								+ exception.toString(), Toast.LENGTH_SHORT)
								.show();
						onFinish();
					}
				});

		if (sessionId == null) {
			Toast.makeText(MeetingActivity.this, "发起会话失败!",
					Toast.LENGTH_SHORT).show();
			onFinish();
		}
	}

	// 接受会话
	private void acceptSession() {
		// Uses the same recording options as the caller, so that the callee also receives
		// onRecordInfo and learns the channelId.
		RTSOptions options = new RTSOptions().setRecordAudioTun(true)
				.setRecordTCPTun(true);
		RTSManager.getInstance().accept(sessionId, options,
				new RTSCallback<Boolean>() {

					@Override
					public void onSuccess(Boolean success) {
						if (success) {
							acceptView();
						} else {
							Log.e("xrx", "通道开启失败!");
						}
					}

					@Override
					public void onFailed(int code) {
						// A failure code of -1 shows the one-audio-session-at-a-time message.
						if (code == -1) {
							Toast.makeText(MeetingActivity.this,
									"接受会话失败,音频通道同时只能有一个会话开启",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(MeetingActivity.this,
									"接受会话失败, code=" + code, Toast.LENGTH_SHORT)
									.show();
						}
						onFinish();
					}

					@Override
					public void onException(Throwable exception) {
						Toast.makeText(
								MeetingActivity.this,
								"接受会话异常, e=" + exception.toString(),
								Toast.LENGTH_SHORT).show();
						onFinish();
					}
				});
	}

	/**
	 * UI更新：转为正在通话界面
	 */
	private void acceptView() {
		if (isIncoming) {
			showWorkingNotify();
		}
		state=1;
		NimSoundPlayer.instance(this).stop();
		calling.setVisibility(View.GONE);
		meeting.setVisibility(View.VISIBLE);
		if (isIncoming) {
			if (infoModel.isFree() && infoModel.isSchoolTeacher()) {
				d_type.setBackgroundResource(R.drawable.doodle_type_same);
				d_class.setText(infoModel.getClassName());
				d_class.setVisibility(View.VISIBLE);
				d_time.setText("");
			} else if (infoModel.isSchoolTeacher()) {
				d_type.setBackgroundResource(R.drawable.doodle_type_mate);
				d_class.setText(infoModel.getClassName());
				d_class.setVisibility(View.VISIBLE);
				d_time.setText("");
			} else {
				d_type.setBackgroundResource(R.drawable.doodle_type_out);
				d_class.setVisibility(View.GONE);
				d_time.setText("连接成功");
			}
			// Only the callee of a paid session gets the start-charging button.
			if (!infoModel.isFree()) {
				start_charging.setVisibility(View.VISIBLE);
			}
			ImageLoader.getInstance()
			.displayImage(infoModel.getStuAvatar(),d_avatar,
					NimApplication.getCircleImageOptions());
			d_name.setText(infoModel.getStuName());
		} else {
			if (infoModel.isFree() && infoModel.isSchoolTeacher()) {
				d_type.setBackgroundResource(R.drawable.doodle_type_same);
			} else if (infoModel.isSchoolTeacher()) {
				d_type.setBackgroundResource(R.drawable.doodle_type_mate);
			} else {
				d_type.setBackgroundResource(R.drawable.doodle_type_fame);
			}
			ImageLoader.getInstance()
			.displayImage(infoModel.getTeaAvatar(),d_avatar,
					NimApplication.getCircleImageOptions());
			d_class.setText(infoModel.getBankName());
			d_name.setText(infoModel.getTeaName());
		}
		if (infoModel.isFree()) {
			isCharging = true;
			state = 2;
			new Thread(new TimeThread()).start();
		} else {
			// In a paid session this stays on until timing starts, when it is switched off in
			// buttonClick or controlObserver.
			touchView.setShareView(true);
		}
		initDoodleView();
		// Page 0's background may be the image path from infoModel, or empty for a placeholder.
		showImage(DoodleData.getData(0).backUrl);
	}

	@Override
	protected void setRequestedOrientation() {
		// Forces landscape through the BaseShellEx orientation hook.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	// 结束会话
	private void endSession() {
		// close is asynchronous, and onFinish below runs without waiting for it. The success
		// callback later moves state from 2 to 4 or from 3 to 5 and marks the activity to finish
		// on recreation.
		RTSManager.getInstance().close(sessionId, new RTSCallback<Void>() {

			@Override
			public void onSuccess(Void param) {
				needFinish=true;
				isCharging = false;
				if(state==2||state==4)
				{
					state=4;
				}
				else if(state==3||state==5)
				{
					state=5;
				
				}

			}

			@Override
			public void onFailed(int code) {
				Toast.makeText(MeetingActivity.this, "挂断请求错误，code：" + code,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onException(Throwable exception) {
			}

		});
		onFinish();
	}

	/**
	 * *********************** 静音设置 ***********************
	 */

	private void audioSwitch() {
		// Toggles local mute and sends a control text to the peer. controlObserver on the other
		// side matches these exact strings, so the wording must stay in step with it.
		audioOpen = !audioOpen;
		RTSManager.getInstance().setMute(sessionId, !audioOpen);
		audioImage
				.setBackgroundResource(audioOpen ? R.drawable.voice_on: R.drawable.voice_off);

		final String temp = "对方静音" + (audioOpen ? "关闭" : "开启");
		RTSManager.getInstance().sendControlCommand(sessionId, temp,
				new RTSCallback<Void>() {

					@Override
					public void onSuccess(Void param) {
						String tip = "静音" + (audioOpen ? "关闭" : "开启");
						Toast.makeText(MeetingActivity.this, tip,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onException(Throwable exception) {
						Toast.makeText(
								MeetingActivity.this,
								"控制协议发送异常, e=" + exception.toString(),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailed(int code) {
						Toast.makeText(MeetingActivity.this,
								"控制协议发送失败, code =" + code, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	private void initAudioSwitch() {
		// Starts each session unmuted, using the sessionId that init has just set.
		RTSManager.getInstance().setMute(sessionId, false);
		audioImage.setBackgroundResource(R.drawable.voice_on);
	}

	// /**************************** 白板 ****************************/
	/**
	 * 初始化白板
	 */
	private void initDoodleView() {
		// Registers MyPath for the Path action type before TouchView starts, so that received
		// stroke actions can be built.
		SupportActionType.getInstance().addSupportActionType(
				ActionTypeEnum.Path.getValue(), MyPath.class);

		touchView.init(sessionId, account, PaintView.Mode.BOTH, 0, this,
				isIncoming);

		if (isIncoming) {
			touchView.setLineColor(0xFFFF0000);
		} else {
			touchView.setLineColor(0xFF00FF00);
			// Only the caller's view is given Canmove(true).
			touchView.Canmove(true);
		}
		touchView.setLineWidth_send(PenSizeConfig.PEN_SIZE_SMALL);
		touchView.setDrawMode_send(2);

		// Waits 50 ms so that layout has finished, then measures the status bar height and the
		// canvas offsets. This only logs them.
		new Handler(getMainLooper()).postDelayed(new Runnable() {

			@Override
			public void run() {
				Rect frame = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				int statusBarHeight = frame.top;
				Log.i("Doodle", "statusBarHeight =" + statusBarHeight);

				int marginTop = touchView.getTop();
				Log.i("Doodle", "doodleView marginTop =" + marginTop);

				int marginLeft = touchView.getLeft();
				Log.i("Doodle", "doodleView marginLeft =" + marginLeft);
				LinearLayout slide = (LinearLayout)findViewById(R.id.slide);
				float offsetX = slide.getWidth();
				float offsetY = statusBarHeight + marginTop;
				Log.i("Doodle", "client1 offsetX = " + offsetX + ", offsetY = "
						+ offsetY);
			}
		}, 50);
	}

	/**
	 * 画布回退
	 */
	private void doodleBack() {
		touchView.undo_send();
	}

	/**
	 * 画布清空
	 */
	private void clear() {
		touchView.clear_send();
	}

	public void showPenwinow() {
		// Ignores pen taps within 300 ms of the popup closing. An outside tap on the pen button
		// both dismisses the popup and arrives as a click, and without this check it would reopen
		// immediately.
		if ((penTime == 0 || (System.currentTimeMillis() - penTime) >= 300)) {
			if (penWindow != null) {
				if (penWindow.isShowing()) {
					penWindow.dismiss();
				} else {
					penWindow.showAsDropDown(pen, pen.getWidth(), -pen.getHeight());
				}
			} else {
				// Chooses the smaller popup when the pen button measures 50 dp tall, and the
				// larger one otherwise.
				if (DensityUtil.px2dip(this, pen.getHeight()) == 50) {
					penWindow = new PopupWindow(penView, DensityUtil.dip2px(this,150), DensityUtil.dip2px(this,105),false);
				} else {
					penWindow = new PopupWindow(penView, DensityUtil.dip2px(this,240), DensityUtil.dip2px(this,160),false);
				}
				// A background drawable is set so that outside touches dismiss the popup. The
				// dismiss listener stamps the time used by the debounce.
				penWindow.setBackgroundDrawable(new PaintDrawable());
				penWindow.setOutsideTouchable(true);
				penWindow.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss() {
						penTime = System.currentTimeMillis();
					}
				});
				penWindow.setAnimationStyle(R.style.PopupWindowAnimation);
				penWindow.showAsDropDown(pen, pen.getWidth(), -pen.getHeight());
			}
		}
	}

	/**
	 * The chosen picture's path, which onActivityResult writes and the compression thread in
	 * MyHandler reads.
	 */
	private String path = "";
	private OSSUploadHelper mOssHelper;
	private ProgressDialog mProgressDialog = null;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2001 carries a single file under "uri", which must exist. Code 2002 carries
		// a list under "select_result", of which only the first entry is used and only when
		// RESULT_OK. Any other code, or a null intent, does nothing.
		if (null != data) {
			switch (requestCode) {
			case 2001:
				path = data.getStringExtra("uri");
				if (!new File(path).exists()) {
					Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
					return;
				}
				break;

			case 2002:
				if (resultCode == RESULT_OK) {
					ArrayList<String> imagePath = data
							.getStringArrayListExtra("select_result");
					if (imagePath != null && !imagePath.isEmpty()) {
						path = imagePath.get(0);
						if (TextUtils.isEmpty(path)) {
							Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT)
									.show();
							return;
						}
					} else {
						return;
					}
				} else {
					return;
				}
				break;
			default:
				return;
			}

			// Hands off to MyHandler message 254, which shows the progress dialog and starts
			// compression.
			myhandler.sendEmptyMessageAtTime(254, 200);

		}
	}

	/**
	 * Upload pipeline. Message 254 compresses the picture on a worker thread and posts 255 with
	 * the output path. Message 255 starts the upload on another thread. Message 257 shows the
	 * upload-failure toast on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 254:
				showProgressDialog();
				new Thread(new Runnable() {
					public void run() {
						String path2 = GlobalVariables.getTempPath()
								+ "temp_photo2.jpg";
						try {
							// Native compression runs first, and if it throws, BitmapUtils writes
							// the same target file instead.
							NativeUtil.compressBitmap(path, path2);
						} catch (Exception e) {
							BitmapUtils.preparePicList(path, path2);
						}
						Message msg = myhandler.obtainMessage();
						msg.what = 255;
						msg.obj = path2;
						myhandler.sendMessage(msg);
					}
				}).start();
				break;
			case 255: {
				final String url = msg.obj.toString();
				new Thread(new Runnable() {
					@Override
					public void run() {
						mOssHelper.setOSSUploadListener(MeetingActivity.this);
						mOssHelper.startSingleUpload(url);
					}
				}).start();
			}
				break;
			case 257: {
				XrxToastUtil.showErrorToast(MeetingActivity.this, "发送图片失败");
			}
			}
		}
	}

	/**
	 * 显示提示框
	 */
	private void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		mProgressDialog.show();
		// The custom layout is set after show(), because the dialog builds its own layout when
		// first shown and would overwrite an earlier one.
		mProgressDialog.setContentView(R.layout.login_dialog);
		((TextView) mProgressDialog.findViewById(R.id.msg_txt))
				.setText("正在上传图片。。。");
	}

	/**
	 * 隐藏提示框
	 */
	private void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onSuccess(List<String> remoteFileNames) {
		dismissProgressDialog();
		String url = "http://files.example/" + remoteFileNames.get(0);

		touchView.addImage(url);
	}

	@Override
	public void onProcess(int progress) {

	}

	@Override
	public void onFail() {
		dismissProgressDialog();
		// The upload listener may run off the main thread, so the toast goes through myhandler.
		myhandler.sendEmptyMessage(257);
	}

	public void showImage(String url) {
		// With no URL, page 0 shows the callee or caller starter background and every other page
		// shows an empty drawable.
		if (url == null || url.length() == 0) {
			if (DoodleData.getIndex() == 0 && isIncoming) {
				back_bg.setImageResource(R.drawable.first_page_bg_teacher);
			} else if (DoodleData.getIndex() == 0 && !isIncoming) {
				back_bg.setImageResource(R.drawable.first_page_bg_student);
			} else {
				back_bg.setImageResource(R.drawable.empty);
			}
		} else {
			ImageLoader.getInstance().displayImage(url,back_bg,NimApplication.getDisplayOption());
		}
		page_index.setText(String.valueOf(DoodleData.getIndex() + 1));
		// The total is raised to the current page when the index runs past it. For example, index
		// 2 with a total of 2 shows "3" and "/3".
		if (DoodleData.getIndex() + 1 > DoodleData.getTotalnum()) {
			page_total.setText("/" + String.valueOf(DoodleData.getIndex() + 1));
		} else {
			page_total.setText("/" + String.valueOf(DoodleData.getTotalnum()));
		}
	}

	public class TimeThread implements Runnable {
		public TimeThread() {

		}

		@Override
		public void run() {
			// isCharging is checked only before each sleep, so one tick can still be sent after it
			// is cleared. timehandler ignores ticks while it is false.
			while (isCharging) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {

				}
				Message message = timehandler.obtainMessage(1);
				timehandler.sendMessage(message);
			}
		}
	}

	// /***************** 在线会话相关 ********************/

	private Observer<RTSCalleeAckEvent> calleeAckEventObserver = new Observer<RTSCalleeAckEvent>() {

		@Override
		public void onEvent(RTSCalleeAckEvent ackEvent) {

			// Caller side. Agreement counts only once the tunnel is ready, and then the meeting
			// view opens. On rejection onFinish(false) records the end message as coming from the
			// peer.
			if (ackEvent.getEvent() == RTSEventType.CALLEE_ACK_AGREE) {
				if (!ackEvent.isTunReady()) {
					Log.e("xrx", "通道开启失败!");
				} else {
					acceptView();
				}
			} else if (ackEvent.getEvent() == RTSEventType.CALLEE_ACK_REJECT) {
				Toast.makeText(MeetingActivity.this, "对方拒绝了呼叫请求",
						Toast.LENGTH_SHORT).show();
				onFinish(false);
			}
		}
	};

	private Observer<RTSTunData> receiveDataObserver = new Observer<RTSTunData>() {

		@Override
		public void onEvent(RTSTunData data) {
			// If decoding fails, the placeholder text is what TransactionCenter receives. UTF-8 is
			// always available in Java, so the catch is not reached in practice.
			String msg = "[parse bytes error]";
			try {
				msg = new String(data.getData(), 0, data.getLength(), "UTF-8");
				Log.e("xrx RTSTunData", msg);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			TransactionCenter.getInstance().onReceive(sessionId, msg);
		}
	};

	private Observer<RTSCommonEvent> endSessionObserver = new Observer<RTSCommonEvent>() {

		// The peer hung up. A session that had started moves from 2 to 4 or from 3 to 5, and in
		// that case the callee reports the end to the server. onFinish(false) then logs the end as
		// incoming.
		@Override
		public void onEvent(RTSCommonEvent event) {
			if(nextDialog!=null&&nextDialog.isShowing())
			{
				nextDialog.cancel();
			}
			d_time.setText("链接已断开");
			if(state==2||state==4)
			{
				state=4;
			}
			else if(state==3||state==5)
			{
				state=5;
			}
			if((state==4||state==5)&&isIncoming)
			{
				callEndSession(channelId);
			}
			isCharging = false;
			onFinish(false);
		}

	};

	private Observer<RTSOnlineAckEvent> onlineAckObserver = new Observer<RTSOnlineAckEvent>() {

		// Callee side. Another of the user's own clients answered or declined the call. Android
		// acks are ignored, and a Windows or Web ack, or any other client type, ends this screen
		// with a toast.
		@Override
		public void onEvent(RTSOnlineAckEvent onlineAckEvent) {
			if (onlineAckEvent.getClientType() != ClientType.Android) {
				String client = null;
				switch (onlineAckEvent.getClientType()) {
				case ClientType.Windows:
					client = "Windows";
					break;
				case ClientType.Web:
					client = "Web";
					break;
				default:
					break;
				}

				if (client != null) {
					String s = onlineAckEvent.getEvent() == RTSEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE ? "接受": "拒绝";
					Toast.makeText(MeetingActivity.this,
							"白板演示已在" + client + "端被" + s, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(MeetingActivity.this, "白板演示已在其他端处理",
							Toast.LENGTH_SHORT).show();
				}
				onFinish();
			}
		}
	};
	private Observer<RTSControlEvent> controlObserver = new Observer<RTSControlEvent>() {

		@Override
		public void onEvent(RTSControlEvent event) {
			String cmd = event.getCommandInfo();
			// Matches the exact texts that audioSwitch sends, and only shows the peer's mute
			// state.
			if (cmd.startsWith("对方静音")) {
				if (cmd.equals("对方静音开启")) {
					Toast.makeText(MeetingActivity.this, "对方已静音",Toast.LENGTH_SHORT).show();
				} else if (cmd.equals("对方静音关闭")) {
					Toast.makeText(MeetingActivity.this, "对方已开启声音",Toast.LENGTH_SHORT).show();
				}
			} else if (cmd.equals("开始计时")) {
				if(!infoModel.isFree())
				{
					state = 3; // 置正在计时
					isCharging = true;
					isCharging = true;
					new Thread(new TimeThread()).start();
					callStartSession(infoModel.getTeaId(),infoModel.getStuId(),channelId,true);
					XrxToastUtil.showNoticeToast(MeetingActivity.this, "老师已经正式开始解答,请认真听讲哦～");
					touchView.setShareView(false);
				}
			}
		}
	};
	
	private RTSChannelStateObserver channelStateObserver = new RTSChannelStateObserver() {
		@Override
		public void onConnectResult(RTSTunType tunType, int code) {
			Log.i("xrx", "onConnectResult, tunType=" + tunType.toString() + ", code=" + code);
		}

		@Override
		public void onChannelEstablished(RTSTunType tunType) {
			Log.i("xrx", "onCallEstablished,tunType=" + tunType.toString());
			// Turns on the speaker once the audio tunnel is up.
			if (tunType == RTSTunType.AUDIO)
				RTSManager.getInstance().setSpeaker(sessionId, true);
		}

		@Override
		public void onDisconnectServer(RTSTunType tunType) {
			Log.i("xrx", "onDisconnectServer, tunType=" + tunType.toString());
			// Losing the TCP tunnel ends the whole session, with the same state mapping and callee
			// end report as endSessionObserver. Losing only audio mutes the local side.
			if (tunType == RTSTunType.TCP) {
				XrxToastUtil.showNoticeToast(MeetingActivity.this,
						"链接已断开，本次会话结束");
				endSession();
				if(state==2||state==4)
				{
					state=4;
				}
				else if(state==3||state==5)
				{
					state=5;
				}
				if((state==4||state==5)&&isIncoming)
				{
					callEndSession(channelId);
				}
				isCharging = false;
				onFinish(false);
			} else if (tunType == RTSTunType.AUDIO) {
				if (audioOpen)
					audioSwitch();
			}

		}

		@Override
		public void onError(RTSTunType tunType, int error) {
			// Any tunnel error closes the session through endSession.
			Log.i("xrx", "onError, tunType=" + tunType.toString() + ", error="+ error);
			endSession();
		}
		@Override
		public void onNetworkStatusChange(RTSTunType tunType, int quality) {}

		@Override
		public void onRecordInfo(RTSTunType tunType, String file) {
			String tip = "onRecordInfo, tunType=" + tunType.toString()+ ", file=" + file;
			Log.i("xrx", tip);
			if (tunType == RTSTunType.AUDIO) {
				// channelId is the part of the recording name between the first '-' and the first
				// '.'. For example, "abc-12345.aac" gives "12345". A name lacking either
				// character, or with them in the wrong order, leaves it unchanged.
				int start = file.indexOf("-");
				int end = file.indexOf(".");
				if (start > -1 && end > -1 && end > start) {
					channelId = file.substring(start + 1, end);
					// A free session reports its start as soon as the channel is known. The callee
					// also sends the start command, which the caller's controlObserver ignores for
					// free sessions.
					if (infoModel.isFree()) {
						callStartSession(infoModel.getTeaId(),
								infoModel.getStuId(), channelId, true);
						if (isIncoming) {
							String control = "开始计时";
							RTSManager.getInstance().sendControlCommand(
									sessionId, control, new RTSCallback<Void>() {

										@Override
										public void onSuccess(Void param) {
										}

										@Override
										public void onException(
												Throwable exception) {
											XrxToastUtil.showErrorToast(
													MeetingActivity.this,
													"开始计时异常");
										}

										@Override
										public void onFailed(int code) {
											XrxToastUtil.showErrorToast(
													MeetingActivity.this,
													"开始计时失败");
										}
									});

						}
					}

				}
			}

		}
	};
	
	private Observer<RTSTimeOutEvent> timeoutObserver = new Observer<RTSTimeOutEvent>() {

		@Override
		public void onEvent(RTSTimeOutEvent event) {
			// A timeout while the next-call prompt is showing belongs to that waiting call, so the
			// prompt is just closed. Otherwise the toast distinguishes an unanswered outgoing call
			// from any other timeout.
			if(nextDialog!=null&&nextDialog.isShowing())
			{
				nextDialog.cancel();
			}
			else
			{
				XrxToastUtil
					.showNoticeToast(MeetingActivity.this,
							event == RTSTimeOutEvent.OUTGOING_TIMEOUT ? "暂时无人接听"
									: "超时未处理，自动结束");
			}
			onFinish();

		}

	};
	
	/**
	 * Ending initiated by this side, so the local end message is saved as outgoing.
	 */
	private void onFinish() {
		onFinish(true);
	}

	private void onFinish(boolean selfFinish) {
		// Stops the ring and marks the activity ready for a next call. finishFlag makes the rest
		// run only once per session, however many end events arrive.
		if(nextDialog!=null&&nextDialog.isShowing()&&isBusy==2)
		{
			nextDialog.cancel();
		}
		NimSoundPlayer.instance(this).stop();
		isBusy=2;
		if (!finishFlag) {
			finishFlag = true;
			if (isIncoming) {
				clearNotify(notifyId);
			}
			// When the peer ended the session, the local end message is saved as incoming from
			// that account.
			RTSAttachment attachment = new RTSAttachment((byte) 1);
			IMMessage msg = MessageBuilder.createCustomMessage(account,
					SessionTypeEnum.P2P, attachment.getContent(), attachment);
			if (!selfFinish) {
				msg.setFromAccount(account);
				msg.setDirect(MsgDirectionEnum.In);
			}
			msg.setStatus(MsgStatusEnum.success);
			NIMClient.getService(MsgService.class).saveMessageToLocal(msg, true); 
			// A session that had started (state 2 to 5) stays open with an ended notice, so that
			// the user leaves through the exit dialog and quit. Any other state closes the screen
			// directly.
			if (state == 2 || state == 3 || state == 4 || state == 5) {
				d_tip.setVisibility(View.VISIBLE);
				d_tip.setText("本次辅导已结束");
				d_time.setText("链接已断开");

			} else {
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed, so the exit button and its dialog are the only way out.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Decides the closing steps by state. Ringing only hangs up. A live session hangs up and sends
	 * the end request, and the callee also gets its end dialog. After a disconnect the end request
	 * is sent again only as shown below. State 0 only logs.
	 */
	private void quit()
	{
		LogUtil.error("HttpWatcher", "Doodle quit-"+state);
		if(state==1)//正在拨打,未开始即时答疑
		{
			endSession();
		}
		else if (state == 2) {// 未开始计费的即时答疑
			if (isIncoming)// 老师
			{
				endSession();
				quitTeacher();
				callEndSession(channelId);
			} else// 学生
			{
				endSession();
				callEndSession(channelId);
			}
		} else if (state == 3) {
			if (isIncoming) {
				endSession();
				quitTeacher();
				callEndSession(channelId);
			} else {
				endSession();
				callEndSession(channelId);
			}
		} else if (state == 4 || state == 5)// 课中断开
		{
			if (isIncoming)// 老师
			{
				// For the paid callee, the end request is repeated only while
				// doodleDialogTeacherOut reports no value, and callEndSession fills it through
				// setInfo on success. A free callee has no such dialog and sends nothing here.
				if (doodleDialogTeacherOut != null
						&& !doodleDialogTeacherOut.hasValue()) {
					callEndSession(channelId);
				}
				quitTeacher();
			} else {
				callEndSession(channelId);
			}
		} 
		else {
			Log.e("xrx", "异常的结束情况");
		}
	}
	private void quitTeacher() {
		// Shows the end dialog that init created for this session type, whose button finishes the
		// activity.
		if (infoModel.isFree()) {
			doodleDialogTeacherSame.show();
		} else {
			doodleDialogTeacherOut.show();
		}
	}
	private void callStartSession(String teacherId, String studentId,
			String sessionId,boolean isFree) {
		// Sends the fields in plain form and also as an AES-encrypted JSON copy under "code". If
		// encryption throws, the request goes out without "code". The reply is only logged.
		RequestParams params = new RequestParams();
		params.put("teacherId", teacherId);
		params.put("studentId", studentId);
		params.put("sessionId", sessionId);
		if(isFree)
		{
			params.put("isFree", "true");
		}
		else
		{
			params.put("isFree", "false");
		}
		try {
			JSONObject obj = new JSONObject();
			obj.put("teacherId", teacherId);
			obj.put("studentId", studentId);
			obj.put("sessionId", sessionId);
			if(isFree)
			{
				obj.put("isFree", "true");
			}
			else
			{
				obj.put("isFree", "false");
			}
			String code = AESUtil.aesEncrypt(obj.toString(),getString(R.string.aes_key));
			params.put("code", code);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String mUrl = UrlFactory.startSession();
		com.iflytek.commonlibrary.updownload.HomeworkHttpHandler.getInstance()
				.sendRequestUrl(params, mUrl,
						new HomeworkHttpHandler.HttpCallBack() {
							@Override
							public void success(String result) {
								try {
									JSONObject allobj = new JSONObject(result);
									int code = allobj.optInt("code");
									JSONObject data = allobj.optJSONObject("data");
									if (code == 200) 
									{
										Log.e("xrx","开始计费成功");
									}
									Log.e("xrx", allobj.toString());
								} catch (Exception e) {
								}
							}

							@Override
							public void fail(String result) {
								
							}
						});
	}

	/**
	 * The parameter is the channelId in every call here, not the RTS session id. It is sent in
	 * plain form and encrypted under "code", along with the board's page backgrounds.
	 */
	private void callEndSession(String sessionId) {
		loadingDialog.show();
		com.iflytek.elpmobile.http.RequestParams params = new RequestParams();
		params.put("sessionId", sessionId);
		try {
			String code = AESUtil.aesEncrypt(sessionId,getString(R.string.aes_key));
			params.put("code", code);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String teaUrls = "";
		String stuUrls = "";

		// Joins the non-empty page background URLs with commas, into teaRes for the callee or
		// stuRes for the caller. For example, a caller with pages "a", "" and "b" sends stuRes
		// "a,b" and an empty teaRes.
		for (PageData data : DoodleData.getList()) {
			if (data.backUrl != null && data.backUrl.length() > 0) {
				if (isIncoming) {
					teaUrls += data.backUrl + ",";
				} else {
					if (isIncoming) {
						stuUrls = stuUrls + data.backUrl + ",";
					} else if (!isIncoming) {
						stuUrls = stuUrls + data.backUrl + ",";
					}
				}
			}
		}
		if (stuUrls.length() > 0) {
			stuUrls = stuUrls.substring(0, stuUrls.length() - 1);
		}
		if (teaUrls.length() > 0) {
			teaUrls = teaUrls.substring(0, teaUrls.length() - 1);
		}
		params.put("stuRes", stuUrls);
		params.put("teaRes", teaUrls);
		String mUrl = UrlFactory.endSession();
		com.iflytek.commonlibrary.updownload.HomeworkHttpHandler.getInstance()
				.sendRequestUrl(params, mUrl,
						new HomeworkHttpHandler.HttpCallBack() {
							@Override
							public void success(String result) {
								loadingDialog.dismiss();
								try {
									JSONObject allobj = new JSONObject(result);
									int code = allobj.optInt("code");
									JSONObject data = allobj
											.optJSONObject("data");
									// Codes 200 and 40303 carry a usage record. The caller moves
									// on to EvaluateActivity with time, consumption and balance,
									// while the callee only fills the paid end dialog. Code 40304
									// shows the server message and closes.
									if (code == 200 || code == 40303) {
										JSONObject record = data
												.optJSONObject("record");
										float totaltime = (float) record
												.optDouble("totalTime");
										float comsume = 0;
										if(isIncoming)
										{
											comsume= (float) record
											.optDouble("teaIncome");
										}
										else
										{
											comsume = (float) record
											.optDouble("comsume");
										}
										float balance = (float) record
												.optDouble("balance");
										if (!isIncoming) {
											EvaluateActivity.startActiviy(
													MeetingActivity.this,
													infoModel, channelId,
													totaltime, comsume, balance);
											finish();
										} else {
											if (doodleDialogTeacherOut != null) {
												doodleDialogTeacherOut
														.setInfo(comsume,
																totaltime);
											}
										}
									} else if (code == 40304) {
										XrxToastUtil
												.showErrorToast(
														MeetingActivity.this,
														"结束会话错误："
																+ allobj.optString("msg"));
										finish();
									}
									Log.e("xrx", allobj.toString());
								} catch (Exception e) {
									XrxToastUtil.showErrorToast(
											MeetingActivity.this,
											"结束会话异常" + e.getMessage());
									finish();
								}
							}

							@Override
							public void fail(String result) {
								loadingDialog.dismiss();
								// On failure the caller closes, but the callee stays, so it can
								// still leave through its end dialog.
								if (!isIncoming) {
									finish();
								}
							}
						});
	}
	
	public void showInCommingNotify() {
		// Ongoing, vibrating notification for a ringing call. Tapping it reopens this activity
		// with SINGLE_TOP, so it reaches the running instance.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this);
		Intent resultIntent = new Intent(this, MeetingActivity.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setSmallIcon(R.drawable.ic_launcher)
				
				.setTicker("收到一个呼叫请求")// 通知首次出现在通知栏，带上升动画效果的
				.setContentTitle("在线答疑")// 设置通知栏标题
				.setContentText("有学生呼叫您哦").setContentIntent(pendingIntent); // 设置通知栏点击意图

		// The raw Notification fields set below override the builder's icon, flags and ticker on
		// the built object.
		Notification mNotification = mBuilder.build();
		// 设置通知 消息图标
		mNotification.icon = R.drawable.notify_icon;
		// 设置通知的标志
		mNotification.flags = Notification.FLAG_ONGOING_EVENT; // 通知一旦出现就不会自动清除

		// 振动效果
		mNotification.defaults = Notification.DEFAULT_VIBRATE;

		mNotification.tickerText = "收到一个呼叫请求";// 通知首次出现在通知栏，带上升动画效果的

		mNotification.when = System.currentTimeMillis();// 通知产生的时间，会在通知信息里显示

		mNotificationManager.notify(notifyId, mNotification); // 通知一下才会生效哦

	}

	// 创建工作者通知
	public void showWorkingNotify() {
		// Replaces the ringing notification under the same id with one for the session in
		// progress.
		clearNotify(notifyId);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		Intent resultIntent = new Intent(this, MeetingActivity.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setSmallIcon(R.drawable.ic_launcher)
				.setTicker("在线答疑中")// 通知首次出现在通知栏，带上升动画效果的
				.setContentTitle("在线答疑")// 设置通知栏标题
				.setContentText("正在在线答疑辅导学生")
				.setContentIntent(pendingIntent); // 设置通知栏点击意图
														
		Notification mNotification = mBuilder.build();
		// 设置通知 消息图标
		mNotification.icon = R.drawable.notify_icon;
		// 设置通知的标志
		mNotification.flags = Notification.FLAG_ONGOING_EVENT; // 通知一旦出现就不会自动清除

		// 振动效果
		mNotification.defaults = Notification.DEFAULT_VIBRATE;

		mNotification.tickerText = "在线答疑中";// 通知首次出现在通知栏，带上升动画效果的

		mNotification.when = System.currentTimeMillis();// 通知产生的时间，会在通知信息里显示

		mNotificationManager.notify(notifyId, mNotification); // 通知一下才会生效哦

	}
	
	// 初始化（服务，通知）
	private void initNotify() {
		// Prepares a default builder in the mBuilder field, using the pending intent from
		// getDefalutIntent.
		mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setContentTitle("测试标题") // 标题
				.setContentText("测试内容") // 内容
				.setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL))
				.setTicker("测试通知来啦") // 速报
				.setWhen(System.currentTimeMillis())// 发送时间
				.setPriority(Notification.PRIORITY_DEFAULT) // 设置该通知优先级
				.setOngoing(false)// ture，设置他为一个正在进行的通知。他们通常是用来表示一个正在后台执行的操作
				.setDefaults(Notification.DEFAULT_VIBRATE)
				// 振动效果
				.setSmallIcon(R.drawable.ic_launcher);// 小图标
	}

	private void initService() {
		// Must run before any notify or cancel call, because mNotificationManager is null until
		// then.
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 清除id为notifyId的通知
	 * 
	 * @param notifyId
	 */
	public void clearNotify(int notifyId) {
		mNotificationManager.cancel(notifyId);// 删除一个特定的通知id对应的通知
	}

	/**
	 * 清除所有通知
	 */
	public void clearAllNotify() {
		// Cancels every notification this app has posted, not only notifyId.
		mNotificationManager.cancelAll();// 删除你发的所有通知
	}

	/**
	 * 获取默认的pendingIntent
	 */
	public PendingIntent getDefalutIntent(int flags) {
		// Request code 1 with an empty Intent. The flags argument goes to the PendingIntent as its
		// flags.
		return PendingIntent.getActivity(this, 1,
				new Intent(), flags);
	}

}
