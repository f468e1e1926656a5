/*
 * Shows an H5 courseware page in a WebView that lies beneath a paint layer, and swaps in an
 * ImageView for inserted pictures and blank whiteboards. Navigation commands (next, prev,
 * gotoSlide, insertWb, insertPicture) go through waitExecRunnable, which waits until H5SyncTask is
 * empty, pushes a task under a type code and then runs JavaScript through JavaScriptControl. The
 * page answers through the JsIf bridge. Each answer moves to the UI thread, takes the pending task
 * with the matching code to learn whether to broadcast, forwards to the recorder or player
 * activity, and then finishes the task. Load state lives in mbLoaded, loadIndex and mbFirst, which
 * initWebView and reload reset together. Before recording starts, actions are appended to mInitSet
 * so they can be replayed once the page has loaded.
 */
package com.iflytek.mcv.app.view.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.RectF;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.elpmobile.utils.ManageLog;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.mcv.app.BaseImportedCourse;
import com.iflytek.mcv.app.BaseImportedH5Course;
import com.iflytek.mcv.app.MyApplication;
import com.iflytek.mcv.app.view.data.DataGuesser;
import com.iflytek.mcv.app.view.data.H5Settings;
import com.iflytek.mcv.app.view.data.PageInfo;
import com.iflytek.mcv.app.view.data.PageInfo.COMMAND_TYPE;
import com.iflytek.mcv.app.view.data.PageInfo.PAGE_TYPE;
import com.iflytek.mcv.app.view.js.JavaScriptControl;
import com.iflytek.mcv.app.view.js.JsIf;
import com.iflytek.mcv.app.view.recorder.ImportedLoader;
import com.iflytek.mcv.app.view.recorder.RecorderView;
import com.iflytek.mcv.app.view.recorder.RecorderView.IRecorderActivity;
import com.iflytek.mcv.data.MircoGlobalVariables;
import com.iflytek.mcv.mcvrecorder.R;
import com.iflytek.mcv.net.MircoConnHandler;
import com.iflytek.mcv.player.loader.IPlayerActivity;
import com.iflytek.mcv.player.loader.PlayerFactory;
import com.iflytek.mcv.player.loader.RemoteCastPlayLoader;
import com.iflytek.mcv.record.H5Recorder;
import com.iflytek.mcv.utility.Utils;
import com.iflytek.mcv.widget.TouchView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载并显示H5课件的触摸视图
 */
public class H5TouchView extends TouchView {
	
	/**
	 * Tracks whether the latest gotoSlide was broadcast. gotoSlide sets SENT or NO_SENT and
	 * onClickLink resets it to NONE. When the presenter gets a page change with no queued task
	 * behind it, slideChange broadcasts it only while evalSent holds, then sets NO_SENT, so only
	 * the first such change is sent until the next reset.
	 */
	private enum SentStatus {
		
		SentStatus_NONE,
		SentStatus_NO_SENT,
		SentStatus_SENT;
	}
	
	/** 初始设置 */
	private String mInitSet;

	/** 在H5加载过程中的页号 */
	private int mH5Page = 0;
	/** 最后一次的H5页号(播放器) */
	private int mLastH5Page = 0;
	/** html的url */
	private String mUrl;
	/** 本地文件url前缀 */
	public static final String LOCAL_FILE_FLAG = "http://localhost";

	/**
	 * Shown instead of the page for inserted pictures and whiteboards; setWebviewVisible switches
	 * between it and the page.
	 */
	private ImageView mImageView = null;

	/** H5是否在创建过程中取消 */
	private boolean bImportCancel;

	private boolean bRecorder = true; // H5是否会到录课修改

	/** 当前页动画 */
	private int mCurPageAnimation = 0;
	/** 当前页动画总数 */
	private int mPageAnimationCount = 0;
	/** 当前动画下标是否代表当前动画(false表明是下一个动画) */
	private boolean mbCurAnimation = false;
	/** 是否首次加载 */
	private boolean mbFirst = false;
	/** 是否通知js优化gc */
	private boolean mImproveGC = false;

	/**
	 * Written by onPlayingStart and onPlayingEnd on the JavaScript bridge thread while holding the
	 * monitor of myJsIf; isAnimPlaying reads it under the same monitor.
	 */
	private boolean mAnimPlaying = false;
	/** 当前动画状态 */
	private AnimStatus mAnimStatus = AnimStatus.Anim_None;

	/**
	 * waitExecRunnable pushes only when this reports empty, so commands issued through it run one
	 * after another. The bridge callbacks take the item by the same type code and finish it.
	 */
	private H5SyncTask mH5SyncTask = new H5SyncTask();

	/**
	 * isWritePauseAnim treats Pause and Pending as paused. prev and next then call playPausingAnim
	 * instead of turning the page.
	 */
	private enum AnimStatus {
		Anim_None,
		Anim_Pause,
		Anim_Pending, // 等待加载
		Anim_Play
	}

	/**
	 * Built from the page's settings JSON in initaliseSettings. setAnimation, getAniIndex,
	 * setImageViewPos, onRecordGotoSlide_i and the animation callbacks use it without a null
	 * check, so they need that callback to have run first.
	 */
	public H5Settings mH5Settings = null;

	private boolean mbLoaded = false;
	/**
	 * Counts slideChange calls before the load is marked complete; webviewLoaded ignores the first
	 * one.
	 */
	private int loadIndex = 0;
	/** 导入等待对话框 */
	private ProgressDialog mProgDialog = null;

	/**
	 * Runs once, on the UI thread, when the first load completes in webviewLoaded.
	 */
	private H5SyncTask.IH5SyncTask mOnLoadComplete = null;

	/**
	 * Holds {src, page} entries for pictures and whiteboards inserted before recording started,
	 * with src mapped through H5Recorder.getRecordSrcPath.
	 */
	private JSONArray mInitJosonArray = new JSONArray(); // 保存pdf, html 录音过程造成的图片、白板内容

	/**
	 * Sets the animation that gotoAppointedAnimation jumps to on the first load.
	 */
	public void setCurPageAnimation(int Index) {
		mCurPageAnimation = Index;
	}

	public int getCurPageAnimation() {
		return mCurPageAnimation;
	}

	/**
	 * Null until loadUrl runs and again after release; isEmpty tests this field.
	 */
	private WebView mWebView = null;

	/**
	 * Builds the image view and then the paint view above it. loadUrl later inserts the WebView at
	 * child index 0, so the page is drawn beneath both.
	 */
	public H5TouchView(Context context) {
		super(context);

		mContext = context;
		mGD = new GestureDetector(context, new MyGestureListener());

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mbFirst = true;
		mBitmapRect = new RectF();

		mImageView = new ImageView(mContext);
		addView(mImageView, rlp);

		mForgroundImage = new ImageView(context);
		mForgroundImage.setVisibility(View.GONE);

		// The paint view is created only if none exists. The same guarded block appears in
		// loadUrl, setImageBitmapWidthAndHeight and setImageBitmap, so whichever runs first
		// attaches it with the current recorder and share manager.
		if (mPaintView == null) {
			mPaintView = new H5PaintView(mContext);
			addView(mPaintView, rlp);
			if (mRecorder != null) {// 设置录课类
				mPaintView.setRecorder(mRecorder);
			}
			if (mShareManager != null) {
				mPaintView.setShareManaget(mShareManager);
			}
		}

		mScaleType = ImageView.ScaleType.CENTER;
		create_object_count++;
	}

	/**
	 * If a WebView already exists, only mUrl changes and nothing is loaded; a later reload() picks
	 * up the new URL.
	 */
	public void loadUrl(float decode_ratio, // 图片编码率
			String url, H5SyncTask.IH5SyncTask onload) {
		if (!isEmpty()) {
			mUrl = url;
			return;
		}

		mUrl = url;
		mOnLoadComplete = onload;
		mBitmapDecodeRatio = decode_ratio;
		// Resets any zoom or pan back to the base matrix before the new page appears.
		mSuppMatrix.set(mBaseMatrix);

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mWebView = new WebView(mContext);
		// Index 0 keeps the WebView below the image view and the paint view.
		addViewInLayout(mWebView, 0, rlp);
		setWebviewVisible(true);
		initWebView(); // 此处异步操作
		mBitmap = null;
		// Clears any foreground bitmap left from an earlier picture so the page shows through.
		setForGroundShowBitmap(mBitmap);

		if (mPaintView == null) {
			mPaintView = new H5PaintView(mContext);
			addView(mPaintView, rlp);
			if (mRecorder != null) {// 设置录课类
				mPaintView.setRecorder(mRecorder);
			}
			if (mShareManager != null) {
				mPaintView.setShareManaget(mShareManager);
			}
		}
	}

	/**
	 * Prepares an empty image for a blank whiteboard page; insertWb calls it first. An existing
	 * paint view is only marked unedited, not recreated.
	 */
	public void setImageBitmapWidthAndHeight(int srcWidth, int srcHeight) {
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mBitmapDecodeRatio = 1; // just image
		mSuppMatrix.set(mBaseMatrix);
		mBitmap = null;

		mImageView.setImageBitmap(null);
		setForGroundShowBitmap(mBitmap);

		if (mPaintView == null) {
			mPaintView = new H5PaintView(mContext);
			addView(mPaintView, rlp);
			if (mRecorder != null) {// 设置录课类
				mPaintView.setRecorder(mRecorder);
			}
			if (mShareManager != null) {
				mPaintView.setShareManaget(mShareManager);
			}
		} else {
			mPaintView.setEdited(false);
		}
	}

	public void setmWebView(WebView mWebView) {
		this.mWebView = mWebView;
	}

	/**
	 * 设置拍照插图
	 * 
	 * @param bmp
	 *            照片
	 * @param decode_ratio
	 *            图片编码率
	 */
	@Override
	public void setImageBitmap(Bitmap bmp, float decode_ratio) {
		// Picks the scale type by comparing aspect ratios. Example: a usable page of 1000x1500 has
		// ratio 1.5. An 800x1600 bitmap (ratio 2.0) meets it and gets FIT_CENTER; a 1600x900
		// bitmap (ratio 0.5625) gets FIT_START and is drawn top-aligned.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mBitmapDecodeRatio = decode_ratio;
		mSuppMatrix.set(mBaseMatrix);
		mBitmap = bmp;
		int pageWidth;
		int pageHeight;
		DisplayMetrics disMetrics = mContext.getApplicationContext().getResources().getDisplayMetrics();

		pageWidth = disMetrics.widthPixels;

		// The usable height subtracts the top bar height once for recorder and player activities,
		// twice for an imported course, and not at all otherwise.
		if (mContext instanceof RecorderView.IRecorderActivity) {
			pageHeight = disMetrics.heightPixels - MyApplication.getTopH();
		} else if (mContext instanceof BaseImportedCourse) {
			pageHeight = disMetrics.heightPixels - MyApplication.getTopH() * 2;
		} else if (mContext instanceof IPlayerActivity){
			pageHeight = disMetrics.heightPixels - MyApplication.getTopH();
		} else {
			pageHeight = disMetrics.heightPixels;
		}
		// A null bitmap, or a zero width on either side, falls through to FIT_START, which also
		// avoids dividing by zero.
		if (mBitmap != null && mBitmap.getWidth() != 0 && pageWidth != 0
				&& mBitmap.getHeight() * 1.0 / mBitmap.getWidth() >= pageHeight * 1.0 / pageWidth) {
			mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			mImageView.setScaleType(ImageView.ScaleType.FIT_START);
		}
		mImageView.setImageBitmap(bmp);

		if (mPaintView == null) {
			mPaintView = new H5PaintView(mContext);
			addView(mPaintView, rlp);
			if (mRecorder != null) {// 设置录课类
				mPaintView.setRecorder(mRecorder);
			}
			if (mShareManager != null) {
				mPaintView.setShareManaget(mShareManager);
			}
		} else {
			mPaintView.setEdited(false);
		}
	}

	@SuppressLint({
			"SetJavaScriptEnabled", "NewApi"
	})
	private void initWebView() {
		// Turns on JavaScript and file, content and cross-origin file access, so a page loaded
		// from local files can reach its local resources and the bridge.
		WebSettings settings = mWebView.getSettings();

		settings.setJavaScriptEnabled(true);
		settings.setPluginState(PluginState.ON_DEMAND);

		settings.setAllowFileAccess(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setAllowFileAccessFromFileURLs(true);
		settings.setAllowContentAccess(true);
		settings.setAllowUniversalAccessFromFileURLs(true);
		settings.setDatabaseEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		// Clears the cache and history so each new WebView starts from a fresh load.
		mWebView.clearCache(true);
		mWebView.clearHistory();
		mWebView.clearMatches();

		mWebView.setWebChromeClient(new WebChromeClient() {

			// When the page asks for a custom view with a focused VideoView, the video is detached
			// from its frame and started directly.
			public void onShowCustomView(View view, CustomViewCallback callback) {
				if (view instanceof FrameLayout) {
					FrameLayout frame = (FrameLayout) view;
					if (frame.getFocusedChild() instanceof VideoView) {
						VideoView video = (VideoView) frame.getFocusedChild();
						frame.removeView(video);
						video.start();
					}
				}
			}

			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage cm) {
				ManageLog.I("ConsoleMessage", "message: " + cm.toString());
				return super.onConsoleMessage(cm);
			}

			@Override
			@Deprecated
			public void onConsoleMessage(String message, int lineNumber, String sourceID) {
				ManageLog.I("onConsoleMessage", "message: " + message + ", lineNumber: " + lineNumber);
				super.onConsoleMessage(message, lineNumber, sourceID);
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {

			// Every navigation request passed here is cancelled by returning true; the toast is
			// posted to the UI thread.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, R.string.toast_open_url_disable, Toast.LENGTH_SHORT).show();
					}
				});

				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (mContext instanceof IRecorderActivity) {
					verifyInsertPictureFunctionExists();
					((IRecorderActivity) mContext).htmlisReady();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				WebResourceResponse response = null;
				if(Build.VERSION.SDK_INT >= 11){
					response = super.shouldInterceptRequest(view, url);
					// The asset prefix is tested first because it also begins with the general
					// localhost prefix.
					if (url.startsWith("http://localhost/android_asset")) {
						String path = url.replaceFirst("http://localhost/android_asset/", "");
						InputStream assetsInputStream;
						try {
							assetsInputStream = getContext().getAssets().open(path);
							response = new WebResourceResponse("image/png", "UTF-8", assetsInputStream);
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if (url.startsWith("http://localhost")) {
						String path = url.replaceFirst("http://localhost", "file://");
						FileInputStream fis;
						try {
							// Only files on the shared storage are served; the app's own files are not.
							File file = new File(getPathFromUri(path)).getCanonicalFile();
							// Canonicalising resolves ".." segments and links before the prefix
							// test. The added separator stops a sibling directory whose name only
							// starts with the same text from matching.
							if (file.getPath().startsWith(Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator)) {
								fis = new FileInputStream(file);
								response = new WebResourceResponse("image/png", "UTF-8", fis);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				ManageLog.I("onConsoleMessage", "url: " + url);
				return response;
			}

		});

		// Resets the load tracking that webviewLoaded relies on before the new load begins.
		mbLoaded = false;
		mbFirst = true;
		loadIndex = 0;
		showDialog();
		// The bridge is registered under "JsIf" before loadUrl so the page's script can call it
		// during loading.
		mWebView.addJavascriptInterface(myJsIf, "JsIf");
		mWebView.loadUrl(mUrl); // load url
	}

	/**
	 * Bridge methods run on the WebView's JavaScript thread, so any that touch views or activity
	 * state post to the UI thread. This object is also the lock for mAnimPlaying.
	 */
	private JsIf myJsIf = new JsIf() {
		@JavascriptInterface
		public void slideChange(final int page, final String json) {
			final int lastPage = getH5Index();
			setH5Index(page);

			if (!webviewLoaded()) 
				return;

			if (mContext instanceof IRecorderActivity) {
				// 录课
				if (isRecorderStop()) {
					String gotjson = getGotoslideJson(page);
					addInitSet(gotjson);
				}
				( (Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						H5SyncTask.SyncTaskItem taskItem = isSentPdu(2);
						boolean isSent = isSentPdu(taskItem);
						// A page change with no queued gotoSlide behind it, such as one caused
						// inside the page, is broadcast by the presenter only while evalSent
						// allows it.
						if (!isSent && taskItem == null && page != lastPage) {
							if (MircoGlobalVariables.isPresenter() && evalSent()) {
								isSent = true;
								mSentStatus = SentStatus.SentStatus_NO_SENT;
							}
						}
						
						ManageLog.I("slideChange", "gotopage: " + page + ", isSent: " + isSent + ", " + json);
						onRecordGotoSlide_i(page, lastPage, json, isSent);
						// Finishing the item lets waitExecRunnable push its next waiting command.
						onActionFinish(taskItem);
					}
				});
			}

			if (mContext instanceof IPlayerActivity) {
			}
		}

		@JavascriptInterface
		public void setCurrentPageIndex(String jsonString) {
		}

		@JavascriptInterface
		public void onInsertWb(final int page) {
			( (Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					H5SyncTask.SyncTaskItem taskItem = isSentPdu(0);
					boolean isSent = isSentPdu(taskItem);
					onInsertWb_i(page, isSent);
					onActionFinish(taskItem);
				}
			});
		}
		
		@JavascriptInterface
		public void onInsertPicture(final int page, String url) {
			// url example: http://localhost/mnt/sdcard/DCIM/Camera/IMG_20150210_105233.jpg
			//     ==> /mnt/sdcard/DCIM/Camera/IMG_20150210_105233.jpg
			if (url.startsWith(LOCAL_FILE_FLAG)) {
				url = url.replaceFirst(LOCAL_FILE_FLAG, "file://");
				url = getPathFromUri(url);
			}

			final int ipage = page;
			final String iurl = url;

			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					H5SyncTask.SyncTaskItem taskItem = isSentPdu(1);
					boolean isSent = isSentPdu(taskItem);
					onInsertPicture_i(ipage, iurl, isSent);
					onActionFinish(taskItem);
				}
			});
		}

		@JavascriptInterface
		public void onMovToNxtAnim() {
			System.out.println("onMovToNxtAnim");
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mContext instanceof IRecorderActivity) {
						mbCurAnimation = false;

						JavaScriptControl.getCurAnimateIndex(mWebView, getH5Index());

						mH5Settings.animationAdd();

						final H5SyncTask.SyncTaskItem taskItem = isSentPdu(12);
						boolean isSent = isSentPdu(taskItem);
						 ((IRecorderActivity) mContext).pageChange(2, getH5Index(), getH5Index(), 1, isSent);
						 onActionFinish(taskItem);

						if (isRecorderStop()) {
							String nextJson = getNextJson();
							addInitSet(nextJson);
						}
					}

					if (mContext instanceof IPlayerActivity) {
						boolean bSent = isSentPlayer();
						if (bSent) {
							MircoConnHandler.getInstance().sendPrevOrNextPageContent(2, COMMAND_TYPE.h5.name(), getH5Index(), 1, "");
						}
					}
				}
			});
		}

		@JavascriptInterface
		public void onMovToPrvAnim() {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mContext instanceof IRecorderActivity) {
						// 录课过程中需要获取最新的动画状态
						mbCurAnimation = true;
						JavaScriptControl.getCurAnimateIndex(mWebView, getH5Index());
						mH5Settings.animationReduce();

						final H5SyncTask.SyncTaskItem taskItem = isSentPdu(22);
						boolean isSent = isSentPdu(taskItem);
						((IRecorderActivity) mContext).pageChange(1, getH5Index(), getH5Index(), -1, isSent);
						onActionFinish(taskItem);

						if (isRecorderStop()) {
							String preJson = getPrevJson();
							addInitSet(preJson);
						}
					}

					if (mContext instanceof IPlayerActivity) {
						boolean bSent = isSentPlayer();
						if (bSent) {
							MircoConnHandler.getInstance().sendPrevOrNextPageContent(1, COMMAND_TYPE.h5.name(), getH5Index(), -1, "");
						}
					}
				}
			});
		}

		@JavascriptInterface
		public void onPlayVideo(final int index) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (null != mRecorder) {
						if (mRecorder.getRecorderStatus() == 1) { //1:recording
							if (mContext instanceof IRecorderActivity) {
								((H5Recorder) mRecorder).playVideo(index, getH5Index());
							}
						}
						
						MircoConnHandler.getInstance().sendMediaContent(COMMAND_TYPE.h5.name(), MircoConnHandler.getInstance().getCurrentPage(), 0, index);
					}
				}
			});
		}

		@JavascriptInterface
		public synchronized void presentationProgress(final int time) {
		}

		@JavascriptInterface
		public void callBackNext() {
		}

		@JavascriptInterface
		public void callBackPrev() {
		}

		/**
		 * mSentStatus为SentStatus_NONE或SentStatus_SENT时返回true
		 */
		public boolean evalSent() {
			return mSentStatus == SentStatus.SentStatus_NONE || mSentStatus == SentStatus.SentStatus_SENT;
		}

		@Override
		@JavascriptInterface
		public void onPlayingStart() {
			// The monitor is this bridge object, which is the same object isAnimPlaying locks as
			// myJsIf.
			synchronized (this) {
				mAnimPlaying = true;
				mAnimStatus = AnimStatus.Anim_None;
			}
		}

		@Override
		@JavascriptInterface
		public void onPlayingEnd() {
			synchronized (this) {
				mAnimPlaying = false;
			}
		}

		@Override
		@JavascriptInterface
		public void initaliseSettings(String settingsData) {
			mH5Settings = new H5Settings(settingsData);
			final Handler handler = getHandlerEx();
			if (handler != null) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (getWidth() > 0) {
							Utils.sendMessage(handler, 55, 0, null);
							
							// set base rect, scroll rect
							final float w = mH5Settings.getWidth();
							final float h =  mH5Settings.getHeight();
							RectF baseRect = getDocumentRect(mScaleType, w, h, getPageWidth(), getPageHeight());
							mPaintView.parentSetOriginMatrixAndRect(mBitmapOriginMatrix, baseRect);
						} else {
							// Reposts the same runnable, so the check repeats until layout gives a
							// non-zero width.
							handler.postDelayed(this, 100);
						}
					}
				}, 100);
			}
		}

		@Override
		@JavascriptInterface
		public void onFunctionExists(final String result) {
			handleOnFunctionExists(result);
		}

		@JavascriptInterface
		public void onAniIndex(final String result) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setAniIndex(result);
				}
			});
		}

		/**
		 * 点击课件超链接时调用，重置mSentStatus
		 */
		@JavascriptInterface
		public void onClickLink() {
			mSentStatus = SentStatus.SentStatus_NONE;
		}
	};

	/**
	 * Last animation JSON received through slideChange; it stays an empty array until one parses.
	 */
	private String mJson = "[]";
	final private int DISTANCE_DPI = 160;
	
	private SentStatus mSentStatus = SentStatus.SentStatus_NONE;

	/**
	 * 返回课件是否加载完毕，加载完成时执行初始设置并关闭等待对话框
	 */
	private boolean webviewLoaded() {
		if (mbLoaded) {
			return true;
		}

		if (loadIndex == 0) {
			loadIndex++;
			return false;
		}

		if (mInitSet != null && !"".equalsIgnoreCase(mInitSet)
				|| "[]".equalsIgnoreCase(mInitSet)) {
			// Replays the actions logged before recording started, so the page returns to the
			// state they built.
			JavaScriptControl.gotoInitSet(mWebView, mInitSet);
		}

		if (!bImportCancel) {
			// Skipped when the user pressed the cancel button on the import dialog.
			AppModule.instace().sendMessage(
					BaseImportedH5Course.class, mContext, 4096,
					BaseImportedH5Course.class.getName());
		}

		// 加载完后关闭该对话框
		dismissDialog();
		
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// First-load-only work: jump to the stored animation, load the play script, and
				// run the load callback. mbFirst is then cleared so none of this repeats.
				if (mbFirst) {
					gotoAppointedAnimation(mbFirst);

					if (mOnLoadComplete != null) {
						mOnLoadComplete.onExecute();
					}

					mbFirst = false;
					// 当前动画状态为开始状态
					mbCurAnimation = true;

					// 加载完后
					if (mContext instanceof IRecorderActivity) {
						// 只有讲课人才能发送开启翻页命令
						if (MircoGlobalVariables.isPresenter()) {
							// Only the presenter broadcasts the starting page and animation.
							MircoConnHandler.getInstance().sendPrevOrNextPageContent(0, COMMAND_TYPE.h5.name(), getH5Index(), mCurPageAnimation, "");
						}
					}
				}

				mbLoaded = true; // 加载完成
			}
		});

		return true;
	}

	public boolean isLoaded() {
		return mbLoaded;
	}

	/**
	 * Clears the strokes and resets the load flags so webviewLoaded gates the new load, then loads
	 * mUrl, which loadUrl may have replaced.
	 */
	public void reload() {
		if (mPaintView != null) {
			mPaintView.clearCanvas(false);
			mPaintView.setEdited(false);
		}

		showDialog();

		mbLoaded = false;
		mbFirst = true;
		loadIndex = 0;
		setWebviewVisible(true);
		mWebView.reload();
		mWebView.loadUrl(mUrl); // load url
	}

	/**
	 * True only when a recorder exists and reports status 0. With no recorder it is false, so no
	 * initial set is logged.
	 */
	private boolean isRecorderStop() {
		if (mRecorder != null) {
			int recorderStatus = mRecorder.getRecorderStatus();
			if (recorderStatus == 0) { // 未开始录课
				return true;
			}
		}

		return false;
	}

	/**
	 * For slide 3 this gives an object with sortid "gotoslide", page 3 and src "cmd:goto".
	 */
	private String getGotoslideJson(int slide) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("sortid", "gotoslide");
			obj.put("page", slide);
			obj.put("src", "cmd:goto");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj.toString();
	}

	/**
	 * Same shape as getGotoslideJson, but with src "cmd:wb" to mark a whiteboard page.
	 */
	private String getGotoslideWbJson(int page) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("sortid", "gotoslide");
			obj.put("page", page);
			obj.put("src", "cmd:wb");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * Same shape again, with the picture path as src.
	 */
	private String genImgJson(int slide, String src) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("sortid", "gotoslide");
			obj.put("page", slide);
			obj.put("src", src);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	private String getPrevJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("sortid", "prev");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj.toString();
	}

	private String getNextJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("sortid", "next");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj.toString();
	}

	public void setInitSet(String initSet) {
		mInitSet = initSet;
	}

	/**
	 * An empty value gives "[]". Otherwise every double quote becomes a single quote, so [{"a":1}]
	 * is returned as [{'a':1}].
	 */
	public String getInitSet() {
		return StringUtils.isEmpty(mInitSet) ? "[]" : mInitSet.replaceAll("\"",
				"\'");
	}

	public JSONArray getmInitJosonArray() {
		return mInitJosonArray;
	}

	public void setmInitJosonArray(JSONArray mInitJosonArray) {
		this.mInitJosonArray = mInitJosonArray;
	}

	/**
	 * Each entry is stored as a JSON string element, not a nested object: from empty, adding
	 * {"sortid":"next"} gives a one-element array holding that text. If the current value does not
	 * parse, the error is printed and the new entry is dropped.
	 */
	private void addInitSet(String json) {
		try {
			JSONArray arrSet;
			if (StringUtils.isEmpty(mInitSet)) {
				arrSet = new JSONArray();
			} else {
				arrSet = new JSONArray(mInitSet);
			}
			arrSet.put(arrSet.length(), json);
			mInitSet = arrSet.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps only src, after getRecordSrcPath, and page. page is read with getString, so a numeric
	 * page is stored as text.
	 */
	private void addPreRecordedImgOrWbSet(String json) {
		try {
			if (mInitJosonArray == null) {
				mInitJosonArray = new JSONArray();
			}

			JSONObject obj = new JSONObject();
			JSONObject obj_old = new JSONObject(json);
			String src = obj_old.getString("src");
			src = H5Recorder.getRecordSrcPath(src);

			obj.put("src", src);
			obj.put("page", obj_old.getString("page"));

			mInitJosonArray.put(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the dialog once and reuses it afterwards. It cannot be dismissed with back, only by
	 * its button, which marks the import as cancelled and finishes a recorder activity.
	 */
	private void showDialog() {
		( (Activity) mContext ).runOnUiThread(new Runnable() {
			public void run() {
				if (mProgDialog == null) {
					mProgDialog = new ProgressDialog(mContext);
					mProgDialog.setButton(ProgressDialog.BUTTON_POSITIVE, "取消导入",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									bImportCancel = true; // 是否取消H5导入
									
									if (mContext != null && mContext instanceof IRecorderActivity) {
										((Activity) mContext).finish();
									}
									
									dialog.dismiss();
								}
							});
				}
	
				mProgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgDialog.setMessage("正在导入...");
				mProgDialog.setCancelable(false);
				mProgDialog.show();
			}
		});
	}

	/**
	 * Skipped while the activity is finishing, so no dismiss reaches a window that is being torn
	 * down.
	 */
	private void dismissDialog() {
		( (Activity) mContext ).runOnUiThread(new Runnable() {
			public void run() {
				if ((mContext instanceof Activity)
						&& !((Activity) mContext).isFinishing()) {
					mProgDialog.dismiss();
				}
			}
		});

	}

	/**
	 * 课件加载后跳向播放身份的开始动画处
	 */
	public void gotoAppointedAnimation(boolean mbFirst) {
		if (mbFirst) {
			JavaScriptControl.gotoAnimation(mWebView, mCurPageAnimation);
			JavaScriptControl.loadPlayJs(mWebView);
		}
	}

	/**
	 * handleOnFunctionExists compares the reported name to this case-insensitively.
	 */
	String insertPictureFunctionName = "insertPicture";

	private void verifyInsertPictureFunctionExists() {
		JavaScriptControl.verifyFunctionExists(mWebView, insertPictureFunctionName);
	}

	/**
	 * Fits the document size into the view to get baseRect, fits the image into baseRect, and
	 * shifts that rect by baseRect's offset. The resulting left and top are used as padding on
	 * both sides. An empty baseRect leaves the padding unchanged.
	 */
	private void setImageViewPos(int srcWidth, int srcHeight) {
		float width = isAvailView() ? getWidth() : getPageWidth();
		float height = isAvailView() ? getHeight() : getPageHeight();
		RectF baseRect = getDocumentRect(mScaleType, mH5Settings.getWidth(), mH5Settings.getHeight(), width, height);
		if (!baseRect.isEmpty()) {
			RectF contentRect = getDocumentRect(mScaleType, srcWidth, srcHeight, baseRect.width(), baseRect.height());
			contentRect.offset(baseRect.left, baseRect.top);
			mImageView.setPadding((int) contentRect.left, (int) contentRect.top, 
					(int) contentRect.left, (int) contentRect.top);
		}
	}

	/**
	 * Hands the parsed animation array to the recorder; it is null if mJson does not parse. Pages
	 * beyond the courseware's slide count are inserted pages, so any movie is stopped there. The
	 * zoom is reset only when the page actually changed.
	 */
	private void onRecordGotoSlide_i(final int page, final int lastPage, String json, boolean isSent) {
		
		parseAnimJson(json);
		
		JSONArray arr = null;
		try {
			arr = new JSONArray(mJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		((IRecorderActivity) mContext).initRecorderPlay(arr, page, lastPage, isSent);

		if (page > mH5Settings.getTotalSlides()) {
			JavaScriptControl.stopMovie(mWebView);
		}
		// 翻页时恢复缩放
		if (lastPage != page) {
			revertView(isSent);
		}

		((IRecorderActivity) mContext).dismissFloatWindowService();
	}

	/**
	 * [{"animaIndex":2,"animaCount":5}] sets animation 2 of 5 with no request. [] sets animation
	 * 0, leaves the count as it was, and asks the page through getAniIndex. mJson is replaced only
	 * when json parses.
	 */
	private void parseAnimJson(String json) {
		mbCurAnimation = true;
		mCurPageAnimation = 0; // 当前是第一个动画
		boolean isExit = false;
		try {
			JSONArray arr = new JSONArray(json);
			mJson = json;
			if (arr.length() > 0) {
				JSONObject obj = (JSONObject) arr.get(0);
				if (obj.has("animaIndex")) {
					mCurPageAnimation = obj.optInt("animaIndex");
					mPageAnimationCount = obj.optInt("animaCount");
					isExit = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		setAnimation(); // 设置动画
		if (!isExit) {
			getAniIndex();
		}

		if (mbFirst) {
			gotoAppointedAnimation(mbFirst);
			mbFirst = false;
		}
	}

	/**
	 * 播放其余操作
	 * 
	 * @param page
	 *            播放页
	 * @param animation
	 *            动画页
	 */
	public void onPlayGotoSlide_i(final int page, final int lastPage, final int animation, boolean isSent) {
		JavaScriptControl.muteMedia(mWebView);
		if (isSent) {
			sendPrevOrNextPageContent(page, lastPage, animation, "");
		}

		if (lastPage != page) {
			revertView(isSent);
		}
	}

	/**
	 * 处理录课时插入的图片
	 * 
	 * @param page
	 *            插入到第几页
	 * @param url
	 *            图片路径
	 * @param isSent
	 *            是否发送命令
	 */
	public void onInsertPicture_i(int page, final String url, final boolean isSent) {
		//通知js优化gc
		mImproveGC = true;

		if (mContext instanceof IRecorderActivity) {
			final int lastPage = getH5Index(); // 文档翻页前的页数
			setH5Index(page);

			// 发送请求获取动画总数和当前页动画
			getAniIndex();

			if (isRecorderStop()) {
				String iniSet = genImgJson(page, url);
				addInitSet(iniSet);
				addPreRecordedImgOrWbSet(iniSet);
			}
			
			// 规范page
			if (page > ((IRecorderActivity) mContext).getPageCount()) {
				// A page number above the activity's count means a new inserted page, so a
				// PageInfo is added after lastPage.
				addPageInfo(PAGE_TYPE.PDF_IMAGE, url, page, lastPage, 0, 0);
			}
			
			uploadImg(isSent, page, lastPage, url);

			// 重新加载所有图片
			JavaScriptControl.reLoadImg(mWebView);
		}

		if (mContext instanceof IPlayerActivity) {
			if (isSent) {
				// For players the previous page is mLastH5Page, so only a real page change is
				// sent.
				sendPrevOrNextPageContent(page, mLastH5Page, 0, url);
			}

			mLastH5Page = page;
		}
	}
	
	/**
	 * When broadcasting, pageChange waits until the upload finishes; otherwise it runs at once.
	 * Either way it runs on the UI thread.
	 */
	private void uploadImg(final boolean isSent, final int page, final int lastPage, final String url) {
		PictrueUpload.IUploadCallback callback = new PictrueUpload.IUploadCallback() {
			@Override
			public void onUploadFinish() {
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((IRecorderActivity) mContext).pageChange(
								0, page, lastPage, 0, isSent);
					}
				});
			}
		};
		if (isSent) {
			PictrueUpload pictrueUpload = new PictrueUpload(mContext);
			
			final int index = ((IRecorderActivity) mContext).getCurrentPageIndex();
			pictrueUpload.insertPictureH5(index, page, lastPage, url, callback);
		} else {
			callback.onUploadFinish();
		}
	}

	public void onInsertWb_i(int slide, final boolean isSent) {
		final int lastSlide = getH5Index();
		if (mContext instanceof IRecorderActivity) {
			setH5Index(slide);

			// 发送请求获取动画总数和当前页动画
			getAniIndex();

			if (isRecorderStop()) {
				String iniSet = getGotoslideWbJson(slide);
				addInitSet(iniSet);
				addPreRecordedImgOrWbSet(iniSet);
			}

			// 规范page
			if (slide > ((IRecorderActivity) mContext).getPageCount()) {
				// As with pictures, a page beyond the activity's count gets a new whiteboard
				// PageInfo after lastSlide.
				addPageInfo(PAGE_TYPE.WHITEBOARD, "cmd:wb", slide, lastSlide, 0, 0);
			}

			((IRecorderActivity) mContext).pageChange(
					0, slide, lastSlide, 0, false);

			if (isSent) {
				
				final int index = ((IRecorderActivity) mContext).getCurrentPageIndex();
				// The whiteboard command is sent separately from pageChange, which is always
				// called with false; it uses the current page index minus one.
				MircoConnHandler.getInstance().sendInsertWhiteboardContent(COMMAND_TYPE.h5.name(), index - 1, slide);
			}
		}

		if (mContext instanceof IPlayerActivity) {
			if (isSent) {
				sendPrevOrNextPageContent(slide, mLastH5Page, 0, "cmd:wb");
			}

			mLastH5Page = slide;
		}

		// 翻页时恢复缩放
		if (lastSlide != slide) {
			revertView(isSent);
		}

		// 允许通知js优化gc
		mImproveGC = true;
	}

	private boolean isAnimPlaying() {
		synchronized (myJsIf) {
			return mAnimPlaying;
		}
	}

	// 增加调整动画总数
	private void setAniIndex(String json) {
		if (mH5Settings != null) {
			mH5Settings.parseAnimationJson(json);
		}

		try {
			JSONObject obj = new JSONObject(json);
			mCurPageAnimation = obj.getInt("ani");

			int animnum = obj.optInt("gc", -1);
			int pageNo = obj.optInt("page", -1);// 当前pdf页
			if (!mbCurAnimation) { // 当前动画状态为转换到下一动画
				mCurPageAnimation++; // 设置保存下一动画
			}

			setAnimation(); // 设置动画

			if (mImproveGC && animnum > 0 && animnum != pageNo) {
				// 通知JS GC
				JavaScriptControl.GotoSlide(mWebView, pageNo);
				mImproveGC = false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pushes the current count and index into mH5Settings, which must already exist.
	 */
	private void setAnimation() {
		mH5Settings.setAnimationLength(mPageAnimationCount);
		mH5Settings.setAnimation(mCurPageAnimation);
	}

	// 请求动画总数是否为当前动画
	private void getAniIndex() {
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int totalSlide = mH5Settings.getTotalSlides();
				if (getH5Index() <= totalSlide) {
					JavaScriptControl.getCurAnimateIndex(mWebView, getH5Index());
				} else {
					// 超出课件页数时自己组合Json字符串返回
					String json = "{'page':" + getH5Index() + ",'len':" + 1 + ",'ani':" + 0 +"}";
					myJsIf.onAniIndex(json);
				}
			}
		});
	}

	/**
	 * Expects an object with name and exists; a null or empty result is ignored.
	 */
	private void handleOnFunctionExists(String result) {
		if ((result == null) || "".equalsIgnoreCase(result)) {
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject(result);
			String name = jsonObject.optString("name", "");
			boolean exists = jsonObject.optBoolean("exists", false);
			if (insertPictureFunctionName.equalsIgnoreCase(name)) {
				handleOnInsertPictureFunctionExists(exists);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void handleOnInsertPictureFunctionExists(boolean exists) {
		if ((mContext instanceof IRecorderActivity) && exists) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((IRecorderActivity) mContext).setImageBtnShow();
				}
			});
		}
	}

	/**
	 * 返回动画json
	 */
	public String getJson() {
		return mJson;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		mbLayoutOK = true;

		if (mBitmap != null) {
			mDataGuesser.put(new DataGuesser.UIModel(getWidth(), getHeight()));
			updateUIModel(mDataGuesser);
		} else if (mWebView != null ) {
			mDataGuesser.put(new DataGuesser.UIModel(getWidth(), getHeight()));
			updateUIModel(mDataGuesser);

			mBitmapRect.set(left, top, right, bottom);
		} else if (!mbVideoPlaying) {
			if (getPageWidth() > 0 && getPageHeight() > 0) {
				getBitmapRect(mScaleType, getPageWidth(), getPageHeight());
			} else {
				mBitmapRect.set(left, top, right, bottom);
			}
		}

		if (getPageWidth() == 0) {
			mDataGuesser.put(new DataGuesser.UIModel(getWidth(), getHeight()));
			updateUIModel(mDataGuesser);
		}
		mFinishInflate = true;
	}

	/**
	 * Only Pending becomes Play and resumes the page; Pause does nothing here.
	 */
	private void playPausingAnim() {
		if (mAnimStatus == AnimStatus.Anim_Pending) {
			mAnimStatus = AnimStatus.Anim_Play;

			resume();
		}
	}

	@Override
	public void pause() {
		if (mWebView != null) {
			JavaScriptControl.pause(mWebView);
		}
	}

	@Override
	public void resume() {
		if (mWebView != null) {
			JavaScriptControl.resume(mWebView);
		}
	}

	public void play() {
		if (mWebView != null) {
			JavaScriptControl.play(mWebView);
		}
	}

	public void reloadPage(int pageIndex) {
		if (mWebView != null) {
			JavaScriptControl.reloadPage(mWebView, pageIndex);
		}
	}

	/**
	 * Zooms back to 1 around the centre, then translates by the negated offset of the current rect
	 * so its top-left returns to the origin. A recording session logs the zoom, and a broadcast
	 * sends scale 1 at the centre.
	 */
	public void revertView(boolean isSent) {
		this.zoomTo(1.0f, this.getWidth() / 2, this.getHeight() / 2);
		RectF rt = this.getCurrentBitmapRect();
		if (rt != null) {
			this.postTranslate(-1 * rt.left, -1 * rt.top);

			if (mRecorder != null) {
				if (mRecorder.getRecorderStatus() == 1) {
					mRecorder.pageZoom(1, getWidth() / 2, getHeight() / 2);
				}
			}

			mPaintView.resetConstantValue();
			this.invalidate();
			
			if (isSent) {
				final float xPos = getWidth() / 2.0f;
				final float yPos = getHeight() / 2.0f;
				MircoConnHandler.getInstance().sendHandscaleContent(
						mPaintView.getCommandType().name(), MircoConnHandler.getInstance().getCurrentPage(), 0, xPos, yPos, 1.0f, getWidth(), getHeight(), true);
			}
		}
	}

	public int getH5Index() {
		return mH5Page;
	}

	public int getLastPlayerIndex() {
		return mLastH5Page;
	}

	/**
	 * Keeps mLastH5Page equal to the current page.
	 */
	private void setH5Index(int index) {
		mLastH5Page = mH5Page = index;
	}

	public void setRecorder(boolean bRecord) {
		bRecorder = bRecord;
	}

	public boolean getRecorder() {
		return bRecorder;
	}

	/*
	 * 翻至上一页
	 */
	public void prev(final PageInfo pageInfo, final ImportedLoader.IHttpLoaderListener l, final boolean isSent) {
		if (isWritePauseAnim()) {
			playPausingAnim();
		} else {
			waitExecRunnable(22, pageInfo, l, isSent, new H5SyncTask.IH5SyncTask() {
				@Override
				public void onExecute() {
					JavaScriptControl.prev(mWebView);
					ManageLog.I("h5_remote", "prev");
				}
			});
		}
	}

	/*
	 * 翻至下一页
	 */
	public void next(final PageInfo pageInfo, final ImportedLoader.IHttpLoaderListener l, final boolean isSent) {
		if (isWritePauseAnim()) {
			playPausingAnim();
		} else {
			waitExecRunnable(12, pageInfo, l, isSent, new H5SyncTask.IH5SyncTask() {
				@Override
				public void onExecute() {
					JavaScriptControl.next(mWebView);
					ManageLog.I("h5_remote", "next");
				}
			});
		}
	}

	public void playVideo(final int index) {
		JavaScriptControl.playVideo(mWebView, index);
	}

	/**
	 * 跳转到指定页和动画，已在该页时直接显示
	 */
	public void gotoSlide(final int index, final int animateIndex, final PageInfo pageInfo, final ImportedLoader.IHttpLoaderListener l, final boolean isSent) {
		mBitmap = null;

		if (getH5Index() == index) {
			JavaScriptControl.showPage(mWebView, index);
			setH5Index(index);
			JavaScriptControl.gotoAnimation(mWebView, animateIndex);
			
			if (l != null) {
				l.onFinish(pageInfo);
			}
		} else {
			mSentStatus = isSent ? SentStatus.SentStatus_SENT : SentStatus.SentStatus_NO_SENT;
			
			waitExecRunnable(2, pageInfo, l, isSent, new H5SyncTask.IH5SyncTask() {
				@Override
				public void onExecute() {
					JavaScriptControl.gotoSlide(mWebView, index);
					if (animateIndex >= 0)
						JavaScriptControl.gotoAnimation(mWebView, animateIndex);
				}
			});
		}
		
		setWebviewVisible(true);
	}

	/*
	 * seek进度条跳转
	 */
	public void gotoSlideSeek(final int index) {
		mBitmap = null;
		
		waitExecRunnable(2, null, null, true, new H5SyncTask.IH5SyncTask() {
			@Override
			public void onExecute() {
				JavaScriptControl.gotoSlideSeek(mWebView, index);
				setWebviewVisible(true);
			}
		});
	}

	/**
	 * 插入空白白板
	 */
	public void insertWb(final PageInfo pageInfo, final ImportedLoader.IHttpLoaderListener l, final boolean isSent) {
		setImageBitmapWidthAndHeight(getPageWidth(), getPageHeight());
		if (mContext instanceof IRecorderActivity) {
			waitExecRunnable(0, pageInfo, l, isSent, new H5SyncTask.IH5SyncTask() {
				@Override
				public void onExecute() {
					JavaScriptControl.insertWb(mWebView);
				}
			});
		} else {
			setWebviewVisible(false);
		}
	}

	public void hidePage() {
		JavaScriptControl.hidePage(mWebView);
	}
	
	public String insertPicture(String uri, final PageInfo pageInfo, final ImportedLoader.IHttpLoaderListener l, final boolean isSent) {
		final String iUri = uri;
		String ret_path;
		if (mContext instanceof IRecorderActivity) {
			if (Utils.isHttpUrl(mUrl)) {
				if (iUri.startsWith("file://")) {
					uri = uri.replaceFirst("file://", LOCAL_FILE_FLAG);
				}
			}

			final String iPath = uri;
			waitExecRunnable(1, pageInfo, l, isSent, new H5SyncTask.IH5SyncTask() {
				@Override
				public void onExecute() {
					JavaScriptControl.insertPicture(mWebView, iPath);
				}
			});

			ret_path = uri;
		} else {
			uri = getPathFromUri(uri);
			final Bitmap bm = BitmapUtils.loadBitmap(uri, Config.ARGB_8888);
			if (bm != null) {
				setImageBitmap(bm, 1.0f);
				setImageViewPos(bm.getWidth(), bm.getHeight());
			}

			setWebviewVisible(false);

			ret_path = bm == null ? "" : uri;
		}

		return ret_path;
	}

	public static String getPathFromUri(String uri) {
		if (uri.startsWith("file://")) {
			uri = uri.substring("file://".length());
			if (uri.contains("%")) {
				uri = URLDecoder.decode(uri);
			}
		}
		
		return uri;
	}

	public int getTotalPage() {
		return mH5Settings != null ? mH5Settings.getTotalSlides() : 0;
	}

	public H5Settings getH5Settings() {
		return mH5Settings;
	}

	/**
	 * Destroys the WebView and nulls it, so isEmpty turns true and a later loadUrl builds a new
	 * one.
	 */
	public void release() {
		super.release();

		mDataGuesser.clear();
		if (mWebView != null) {

			try {
				mWebView.stopLoading();
				mWebView.removeAllViews();
				mWebView.destroyDrawingCache();

				mWebView.destroy();

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			mWebView = null;
		}
		
		removeAllViews();
	}

	/**
	 * Forwards down and single-tap events to the WebView so the page still receives taps.
	 */
	public class MyGestureListener implements OnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			if (mWebView != null) {
				mWebView.dispatchTouchEvent(e);
			}
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (mWebView != null) {
				mWebView.dispatchTouchEvent(e);
			}
			return true;
		}
	}

	/**
	 * The gesture detector sees every event before normal dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		mGD.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	public boolean isEmpty() {
		return mWebView == null ? true : false;
	}

	public boolean isWritePauseAnim() {
		return (mAnimStatus == AnimStatus.Anim_Pause) || (mAnimStatus == AnimStatus.Anim_Pending);
	}

	/**
	 * 当前翻页数超过课件总页数时
	 */
	public void addPageInfo(PAGE_TYPE type, String src, int page, int lastPage, int w, int h) {
		PageInfo pageInfo = new PageInfo(((IRecorderActivity) mContext).getNextPageNo(), type, src, w, h);
		pageInfo.setH5Index(page);
		((IRecorderActivity) mContext).addPageById(lastPage, pageInfo);
	}

	/**
	 * Hiding only shows the image view and hides the page through script; the WebView itself stays
	 * visible.
	 */
	private void setWebviewVisible(boolean bVisible) {
		if (bVisible) {
			mImageView.setVisibility(View.GONE);
		} else {
			mImageView.setVisibility(View.VISIBLE);

			hidePage();
		}
	}

	public void onResume() {
		if (mWebView != null) {
			mWebView.onResume();
		}
	}

	public void onPause() {
		if (mWebView != null) {
			mWebView.onPause();
		}
	}

	/**
	 * 页号变化时发送翻页PDU
	 */
	private void sendPrevOrNextPageContent(int page, int lastPage, int animation, String src) {
		if (page != lastPage) {
			MircoConnHandler.getInstance().sendPrevOrNextPageContent(0, COMMAND_TYPE.h5.name(), page, animation, src);
		}
	}
	
	/**
	 * Asks H5SyncTask for the item pushed under this type code; the item overload below turns a
	 * missing item into false.
	 */
	private H5SyncTask.SyncTaskItem isSentPdu(int type) {
		return mH5SyncTask.isSentTask(type);
	}

	private boolean isSentPdu(H5SyncTask.SyncTaskItem item) {
		return item == null ? false : item.isSent;
	}
	
	private void onActionFinish(H5SyncTask.SyncTaskItem item) {
		mH5SyncTask.onFinish(item);
	}
	
	private Handler getHandlerEx() {
		return mContext instanceof IRecorderActivity ? ((IRecorderActivity) mContext).getHandler() :
			mContext instanceof IPlayerActivity ? ((IPlayerActivity) mContext).getHandler() : null;
	}
	
	/**
	 * Remote-cast playback does not broadcast; every other loader does.
	 */
	private boolean isSentPlayer() {
		PlayerFactory.IPlayLoader playLoader = ((IPlayerActivity) mContext).getPlayLoader();
		return !(playLoader instanceof RemoteCastPlayLoader);	
	}
	
	/**
	 * Posts at once, then retries every 100 ms until H5SyncTask is empty. It then pushes the task
	 * and runs the callback in the same step, so the callback sees its own task queued. Retries
	 * stop once the activity is finishing, and nothing is posted while the view has no handler.
	 */
	private void waitExecRunnable(int type, final PageInfo pageInfo, final ImportedLoader.IHttpLoaderListener l, 
			final boolean isSent, final H5SyncTask.IH5SyncTask icallWithWait) {
		final int itype = type;
		//同步已执行命令
		if (this.getHandler() != null) {
			this.getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!((Activity) getContext()).isFinishing()) {
						if (mH5SyncTask.isEmpty()) {
							mH5SyncTask.pushTask(itype, pageInfo, l, isSent);
							icallWithWait.onExecute();
						} else {
							getHandler().postDelayed(this, 100);
						}
					}
				}
			}, 0);
		}
	}
}
