/*
 * Wraps a RecorderView's toolbar. It looks up the buttons, sends each click to a RecorderView
 * action, and keeps the tool buttons' highlight in step. It also moves question dialogs onto the
 * UI thread and updates the record, pause and stop buttons as the recorder changes state. It runs
 * the image-insert flow: a source dialog leads to the camera (request 2001) or the picker (2002),
 * a picked image goes to the cropper (2003), and a 2001 or 2003 result inserts an image page. The
 * constructor starts the float window service, and findViews must run before the button-state
 * methods, which dereference the fields it fills.
 */
package com.iflytek.mcv.app.view.recorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.elpmobile.framework.FrameLibraryInterface;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.elpmobile.utils.ManageLog;
import com.iflytek.mcv.app.view.data.PageInfo;
import com.iflytek.mcv.mcvrecorder.R;
import com.iflytek.mcv.net.MircoConnHandler;
import com.iflytek.mcv.utility.Utils;
import com.iflytek.mcv.widget.SlideSwitcher;
import com.iflytek.mcv.widget.TouchView;
import com.iflytek.mvc.umeng.Umeng;
import com.mobile.customcamera.CameraActivity;
import com.mobile.customcamera.CropperActivity;

import java.io.File;
import java.util.ArrayList;

public class RecorderViewWrap {
	/**
	 * The wrapped view; every lookup, resource, context and recorder action goes through it.
	 */
	protected RecorderView mView = null;
	protected SlideSwitcher mSwitcher = null;
	protected ImageView mImportBtn = null;
	protected View mLaserBtn = null, mCurveBtn = null;
	protected View mRedoBtn = null,mClearBtn = null, mBack_btn = null, mPrevBtn = null, mNextBtn = null,
			mImageBtn = null, mBoardBtn = null, mRecBtn = null,
			mPauseBtn = null, mStopBtn = null, mPlayBtn = null, mInteraction = null;
	protected View mRevertBtn;
	protected View mEraserBtn;
	/**
	 * Non-null while the image-source dialog is pending; each button and the cancel listener reset
	 * it to null, so openImageInsertDialog only builds a dialog when none is open.
	 */
	private AlertDialog.Builder mResDlg = null;
	protected TextView mDuration;
	/**
	 * Background for the highlighted tool; it is loaded in findViews and stays 0 until then.
	 */
	protected int mPressStateColor ;
	
	protected BaseFloatServiceHelper mFloatWindowServiceHelper;
	
	/**
	 * The view's context must implement RecorderView.IRecorderActivity, otherwise the cast throws;
	 * the helper it creates is started at once.
	 */
	public RecorderViewWrap(RecorderView ac){
		mView = ac;
		mFloatWindowServiceHelper = ((RecorderView.IRecorderActivity)getContext()).createFloatServiceHelper();
		mFloatWindowServiceHelper.startFloatWindowService(getContext());
	}
	
	public BaseFloatServiceHelper getFloatWindowHelper(){
		return mFloatWindowServiceHelper;
	}
	

	public void findViews() {

		
		mPressStateColor = getResources().getColor(R.color.button_press_color);

		// Eraser, revert and interaction buttons may be absent from the layout and are
		// null-checked below; every other button is dereferenced directly and must exist.
		mSwitcher = (SlideSwitcher) findViewById(R.id.switcher);
		mBack_btn = findViewById(R.id.back_btn);
		mPrevBtn = findViewById(R.id.prev_btn);
		mNextBtn = findViewById(R.id.next_btn);
		mImageBtn = findViewById(R.id.image_btn);
		mBoardBtn = findViewById(R.id.board_btn);
		mRecBtn = findViewById(R.id.record_btn);
		mPauseBtn = findViewById(R.id.pause_btn);
		mStopBtn = findViewById(R.id.stop_btn);
		mLaserBtn = findViewById(R.id.laser_btn);
		mCurveBtn = findViewById(R.id.curve_btn);
		mRedoBtn = findViewById(R.id.undo_btn);
		mClearBtn = findViewById(R.id.clear_btn);
		mImportBtn = (ImageView) findViewById(R.id.import_btn);
		mInteraction = findViewById(R.id.interaction_btn);
		mDuration = (TextView) findViewById(R.id.duration);
		mEraserBtn = findViewById(R.id.eraser_btn);
		mImportBtn.setImageResource(R.drawable.import_enable);
		mRevertBtn = findViewById(R.id.revert_btn);

		//初始化事件监听
		mImportBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mView.showImportDialog();
			}
		});

		mBack_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mView.onBackPressed();
			}
		});

		mImageBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				ManageLog.D("SlideActivity", "mImageBtn click");

				// Opening the dialog pauses recording; cancelling the dialog resumes it through
				// clickRecord if the recorder is still paused.
				openImageInsertDialog();

				mView.recorderPause();
			}
		});

		mBoardBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mView.clickInsertWb();

			}
		});

		mRedoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mView.clickRedo();
			}
		});

		mClearBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                mView.clearPage();
			}
		});

		if (mEraserBtn != null) {
		    mEraserBtn.setOnClickListener(new View.OnClickListener() {
		    	
		        @Override
		        public void onClick(View v) {
		            mView.toggleBtnStatus(v);
		        }
		    	
		    });
		}
		
		mPrevBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mView.clickPrev();
			}
		});

		mNextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mView.clickNext();
			}
		});

		mRecBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
                mView.clickRecord();
			}
		});

		mPauseBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mView.recorderPause();
			}
		});

		mStopBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Stops with finish set, then leaves the screen when the view was started with
				// calledByZdj.
				mView.recorderStop(true);
				Umeng.getInstance().mirco_save();
				if(mView.calledByZdj){
					mView.onBackPressed();
				}
			}
		});

		mLaserBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
                mView.toggleBtnStatus(v);
			}
		});

		mCurveBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mView.toggleBtnStatus(v);
			}
		});

		if (mRevertBtn != null) {
		    mRevertBtn.setOnClickListener(new View.OnClickListener() {

		        public void onClick(View v) {
		            mView.toggleBtnStatus(v);
		        }
		    });
		}
		if (mInteraction != null) {
            mInteraction.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(getFloatWindowHelper() != null){
						if(getFloatWindowHelper().isShowing()){
							dismissFloatWindowService();
						}else{
							// The question entry in the float window is enabled only when the
							// switcher holds at least one page.
							getFloatWindowHelper().setEnableQuestion(mSwitcher.size() > 0);
							getFloatWindowHelper().show(v);
							setInterButtonPressState();
						}	
					}
					
				}
            });
        }
	}
	
	/**
	 * Draws the current strokes onto a full-size ARGB bitmap, lays it over the view's drawing
	 * cache, then scales the result to the standard width while keeping the aspect ratio. Returns
	 * null when there is no touch view, when allocation runs out of memory, or when the drawing
	 * cache is unavailable.
	 */
	public Bitmap getViewCacheBitmap(View v) {
		// 将笔迹画到view的绘图缓存上，再缩放成新的bitmap
		Bitmap cache_bmp = null;
		TouchView tv = mView.getCurrentTouchView();
		if (null == tv) {
			return cache_bmp;
		}
		Bitmap stokeBmp = null;
		try {
			stokeBmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
					Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e1) {
			Utils.outLog("DecodeCache",
					"createStretchBitmap, OutOfMemoryError!");
			return cache_bmp;
		}
		Canvas stokeCanvas = new Canvas(stokeBmp);
		tv.getPaintView().drawToCanvas(stokeCanvas, true);

		// The view's cache flag and cache background are saved here and restored at the end, so
		// the capture leaves the view as it found it.
		boolean willNotCache = v.willNotCacheDrawing();
		v.setWillNotCacheDrawing(false);
		int color = v.getDrawingCacheBackgroundColor();
		// A cache background of 0 makes the drawing cache transparent rather than filled.
		v.setDrawingCacheBackgroundColor(0);
		v.buildDrawingCache();
		Bitmap viewBitmap = v.getDrawingCache();
		if (null != viewBitmap && !viewBitmap.isRecycled()) {
			Canvas canvas = new Canvas(viewBitmap);
			canvas.drawBitmap(stokeBmp, 0, 0, null);
			stokeBmp.recycle();

			// 将其缩放到指定的大小
			int w = BitmapUtils.IMG_DEFAULT_STANDARD_W_SIZE;
			int h;
			// Multiplying by 1.0 forces floating division before truncation; a 1920x1080 view with
			// a standard width of 800 gives h = 800*1080/1920 = 450.
			h = (int) (w * 1.0 * viewBitmap.getHeight() / viewBitmap.getWidth());
			try {
				cache_bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError e) {
				Utils.outLog("DecodeCache",
						"createStretchBitmap, OutOfMemoryError!");
			}
			if (null != cache_bmp) {
				Canvas canvas2 = new Canvas(cache_bmp);
				// copy bits from view bitmap to real bitmap
				RectF dst = new RectF(0, 0, w, h);
				// A null source rect scales the whole cache into dst.
				canvas2.drawBitmap(viewBitmap, null, dst, null);
			}
		}

		// don't forget release bitmap memory
		v.destroyDrawingCache();
		v.setWillNotCacheDrawing(willNotCache);
		v.setDrawingCacheBackgroundColor(color);
		return cache_bmp;
	}
	
	/**
	 * Clears the laser, curve and eraser highlights first, so among those three only the given
	 * view ends up highlighted.
	 */
	public void setButtonPressedState(View view){
		setButtonLoseFocusedState();
		view.setBackgroundColor(mPressStateColor);
	}
	
	public void setCurveButtonPressedState(){
		setButtonPressedState(mCurveBtn);
	}
	

	
	/**
	 * Needs findViews first, because mLaserBtn and mCurveBtn are used without null checks.
	 */
	public void setButtonLoseFocusedState(){
		mLaserBtn.setBackgroundResource(R.drawable.shape_no_circle_normal);
		mCurveBtn.setBackgroundResource(R.drawable.shape_no_circle_normal);
		if (null != mEraserBtn) {
			mEraserBtn.setBackgroundResource(R.drawable.shape_no_circle_normal);
		}
	}
	
	
	public void setInterButtonLoseFocusedState(){
		if (null != mInteraction) {
			mInteraction.setBackgroundResource(R.drawable.shape_no_circle_normal);
		}
	}
	
	public void setInterButtonPressState(){
		if (null != mInteraction) {
			mInteraction.setBackgroundColor(mPressStateColor);
		}
	}
	
	public void setLaserButtonPressedState(){
		setButtonPressedState(mLaserBtn);
	}
	
	public void setEraserButtonPressedState(){
		if(null != mEraserBtn){
			setButtonPressedState(mEraserBtn);
		}
	}
	
	private View findViewById(int id){
		return mView.findViewById(id);
	}
	
	private Resources getResources(){
		return mView.getResources();
		
	}
	
	private Context getContext(){
		return mView.getContext();
	}
	
	private Activity getActivity(){
		return (Activity) mView.getContext();
	}
	
	
	/**
	 * runOnUiThread runs the task at once on the UI thread and posts it from any other thread, so
	 * callers on network threads can use this method.
	 */
	public void showJudgeDialog(final String uuid,final String type) {
		getActivity().runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		        mView.getRecordProxy().showJudgeDialog(uuid, type);
		    }
		});
	}
	
	/**
	 * Any open dialog is closed first, and the type is matched case-insensitively. Choice and
	 * judge questions open a dialog, subject questions are sent at once with the subject type and
	 * "1", and any other type only closes the dialog.
	 */
	public void sendQuestion(String uuid,String type) {
		closeDlg();
		
		if("choice".equalsIgnoreCase(type)){
			showChoiceDialog(uuid,type);
		}

		if("judge".equalsIgnoreCase(type)){
			showJudgeDialog(uuid,type);
		}
		
		if("subject".equalsIgnoreCase(type)){
			mView.sendQuestionThread(uuid,type, "subject", "1");
		}
	}
	
	public void closeDlg(){
		getActivity().runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		        mView.getRecordProxy().closeDlg();
		    }
		});
	}
	
	
	private void showChoiceDialog(final String uuid,final String type) {
		getActivity().runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		        mView.getRecordProxy().showChoiceDialog(uuid, type);
		    }
		});
	}
	
	/**
	 * Does nothing unless recording. After pause() it checks isRecordPause, so the UI changes only
	 * when the pause took effect. It then shows stop and record, hides pause, saves the current
	 * page index, and notifies the connection handler.
	 */
	public void recorderPause() {
		if (mView.isRecording()) {
			mView.getRecorder().pause();
			if (mView.isRecordPause()) {
				mStopBtn.setVisibility(View.VISIBLE);
				mPauseBtn.setVisibility(View.GONE);
				mRecBtn.setVisibility(View.VISIBLE);
				Toast.makeText(getActivity(),
						R.string.toast_pause, Toast.LENGTH_SHORT).show();
				// 记录暂停时的当前页码
				PageInfo.H5CurrentPage = mSwitcher.getCurrentIndex();
				mView.getRecordProxy().setPauseRecordUI(true);
				MircoConnHandler.getInstance().sendPauseContent(
						mView.getCommandType().name(), 0,
						"", "video");
			}
		}
	}
	
	/**
	 * A missing recorder or an already-stopped recorder returns early, so a second call does
	 * nothing; all three record buttons are hidden only once the recorder reports it has stopped.
	 */
	public void recorderStop(boolean bFinish) {
		if (mView.getRecorder() == null || mView.isRecordStop()) {
			return;
		}
		mView.getRecorder().stop(bFinish);
		if(mView.isRecordStop()){
			mStopBtn.setVisibility(View.GONE);
			mPauseBtn.setVisibility(View.GONE);
			mRecBtn.setVisibility(View.GONE);
			MircoConnHandler.getInstance().sendPauseContent(
					mView.getCommandType().name(), 0,
					"", "video");
		}
	}
	
	public void openVideo(){
		mView.getRecordProxy().openVideo();
	}
	
	public void photoView() {
		// The millisecond timestamp gives each photo a distinct file name in the photo folder.
		long dateTaken = System.currentTimeMillis();
		String name = Long.toString(dateTaken) + ".jpg";
		String path = Utils.getPhotoFoler(getActivity()) + name;

		startPhotoView(path);
	}
	
	
	/**
	 * Opens the library's photo picker with request code 2002; onActivityResult reads the picked
	 * paths back from the select_result extra.
	 */
	public void startPhotoView(String path) {
		((FrameLibraryInterface) getActivity()
				.getApplicationContext()).openPhoto(
				getActivity(),
				2002,
				true, 0,
				"select_result");
	}
	
	
	/**
	 * Hides the float window and drops the interaction button's highlight; does nothing when there
	 * is no helper.
	 */
	public void dismissFloatWindowService(){
		if(getFloatWindowHelper() != null){
			getFloatWindowHelper().dismiss();
			setInterButtonLoseFocusedState();
		}
	}
	
	/**
	 * The camera writes to a timestamp-named file in the photo folder, and its result returns
	 * under request 2001 with the path in the uri extra.
	 */
	public void startCamera(){
		long dateTaken = System.currentTimeMillis();
		String name = Long.toString(dateTaken) + ".jpg";
		String path = Utils.getPhotoFoler(getContext()) + name;
		File temp = new File(path);
		Intent intent = new Intent(getContext(), CameraActivity.class);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
		intent.putExtra(getContext().getString(R.string.ispadding), false);
		getActivity().startActivityForResult(intent,
				2001);
	}
	
	public void qrCodeView(){
	
	}
	
	private void openImageInsertDialog(){
		if(mResDlg == null){
			// Prepared before the dialog is shown, and only when no dialog is already pending.
			mView.setRePlayFormResource();
			mResDlg = new AlertDialog.Builder(getActivity()).setMessage(R.string.select_file);
			mResDlg.setNegativeButton(R.string.fromcam,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							mResDlg = null;
							startCamera();
						}
					});
			mResDlg.setNeutralButton(R.string.photolib,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							mResDlg = null;
							photoView();
						}
					});
			mResDlg.setCancelable(true)
					.setOnCancelListener(
							new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									// The image button paused recording before this dialog opened,
									// so cancelling resumes it.
									mResDlg = null;
									// 继续录制
									if (mView.isRecordPause()) {
										mView.clickRecord();
									}
								}
							}).show();
		}
	}
	
	/**
	 * Only RESULT_OK results are handled. A picker result (2002) is forwarded to the cropper as
	 * 2003, camera (2001) and cropper (2003) results insert an image page, and 13 goes to
	 * qrCodeReturn.
	 */
	@SuppressLint("NewApi")
	public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		if (resultCode == Activity.RESULT_OK) {
			if(requestCode == 2002){
				if (resultData == null) {  
					Toast.makeText(getActivity(), "获取图片错误", Toast.LENGTH_SHORT).show();  
		        } else {  
				    String path = null;  
					ArrayList<String> imagePath = resultData.getStringArrayListExtra("select_result");  
					if (imagePath != null && !imagePath.isEmpty()) {  
						// When several images are picked, only the first path is used.
						path = imagePath.get(0);  //取第1张图片路径
					}
				    if (TextUtils.isEmpty(path)) {  
				    	Toast.makeText(getActivity(), "获取图片错误", Toast.LENGTH_SHORT).show();
				    } else{  
				    	startPhotoCrop(path, 2003);
				    }
		        }  
			}else if(requestCode == 2001 || requestCode == 2003) {
				String path = resultData.getStringExtra("uri");
				if(!TextUtils.isEmpty(path)) {
					// 先暂停再恢复view
					mView.onPauseView();
					mView.onResumeView();
					mView.insertMediaPageToCurrent(PageInfo.PAGE_TYPE.IMAGE, path);
				}
                // 刷新相册
                Utils.refreshPhoto(getActivity(), path);
			}else if(requestCode == 13){
				qrCodeReturn(resultData);
			}
		}
	}
	
	/**
	 * The cropper gets the source path under the path extra, and its result comes back with the
	 * given request code, which is 2003 here.
	 */
	private void startPhotoCrop(String path, int requestCode){
		Intent intent = new Intent();  
		intent.setClass(getActivity(), CropperActivity.class);
		intent.putExtra(getActivity().getString(R.string.isfirstactivity), true);
		intent.putExtra(getActivity().getString(R.string.ispadding), false);
		intent.putExtra("path", path);
		getActivity().startActivityForResult(intent, requestCode);  
	}
	
	public void qrCodeReturn(Intent resultData) {
	}
}
