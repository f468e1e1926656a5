/*
 * Plays the video file named by the launching intent's "filename" extra inside a page view. A
 * VovVideoView can only be built once the decoder library file exists under Vitamio's download
 * path. If the file is missing, a worker thread downloads it while a horizontal progress dialog
 * shows the percentage, and then the Vitamio libraries are loaded. When libExtract is called,
 * mHandler builds the player and adds it to the layout. If the file is already present, the
 * libraries load and the player is built at once on the calling thread. Closing or releasing the
 * view stops playback.
 */
package com.iflytek.homework.mcv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.homework.R;
import com.iflytek.mcv.data.io.ReaderManager;
import com.iflytek.videoplayer.view.VovVideoView;

import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.FileUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class VieoPlayerActor extends BaseViewWrapper implements
		Vitamio.LibExtractListener {

	private VovVideoView mVovVideoView;

	private Context mContext;

	private LinearLayout mVieoView_lly;

	private String mFilePath;

	private Handler mHandler;

	private Thread mThread;

	public VieoPlayerActor(Context ctx, int id) {
		super(ctx, id);
		mContext = ctx;
		// Read once at construction, and the same path is given to every VovVideoView this actor
		// builds.
		mFilePath = this.getIntent().getStringExtra("filename");
	}

	@Override
	public void onCreateView() {
		super.onCreateView();
		// Hands this actor, which implements Vitamio.LibExtractListener, to Vitamio.
		Vitamio.setOnClickListener(this);
		this.initHead();
		this.iniView();
	}

	private void initHead() {
		TextView center_title = (TextView) this.findViewById(R.id.center_title);
		this.findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((Activity) mContext).finish();
					}
				});
		this.findViewById(R.id.finish).setVisibility(View.GONE);
		center_title.setText("视屏播放");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	private void iniView() {
		mVieoView_lly = (LinearLayout) findViewById(R.id.demo_lly);
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		File soFile = new File(FileUtils.getSoDownLoadPath() + "libarm.so");

		// 解码库解压完成后创建播放控件
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Runs on the thread that created mHandler, the one calling onCreateView, so the
				// view is added there even if libExtract is called from another thread.
				mVovVideoView = new VovVideoView(mContext);
				LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				mVovVideoView.setVideoPath(mFilePath);
				mVieoView_lly.addView(mVovVideoView, localLayoutParams);
			}

		};

		if (!soFile.exists()) {
			final ProgressDialog progressDialog = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// Cleared before each download so that a cancel flag left from an earlier run does not
			// abort this one; isCannel reads it.
			mbCancelDownload.set(false);
			progressDialog.setTitle("正在下载视频解码器");
			progressDialog.setProgress(0);
			progressDialog.setMax(100);
			progressDialog.setCancelable(false);
			progressDialog.show();
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// A background thread has no Looper by default, and preparing one lets code
					// run from here create a Handler.
					Looper.prepare();

					boolean isSuccess = VieoPlayerActor
							.this
							.download(
									"http://fs.example/aliba/setting/libarm.so",
									FileUtils.getSoDownLoadPath() + "libarm.so",
									progressDialog);
					// On failure the dialog is only dismissed and no player is created, so
					// mVovVideoView stays null; onCloseView and onReleaseView check for that.
					if (isSuccess) {
						progressDialog.dismiss();
						VovVideoView.loadVitamioLibs((Activity) mContext);

					} else {
						progressDialog.dismiss();
					}
				}
			});
			mThread.start();
		} else {
			VovVideoView.loadVitamioLibs((Activity) mContext);
			mVovVideoView = new VovVideoView(mContext);
			mVovVideoView.setVideoPath(mFilePath);
			mVieoView_lly.addView(mVovVideoView, localLayoutParams);
		}

	}

	private boolean download(String path, String name,
			final ProgressDialog progressDialog) {

		ReaderManager.IHttpDownload listener = new ReaderManager.IHttpDownload() {

			// onProgress is called from the download thread, so the dialog update is posted to the
			// UI thread.
			@Override
			public void onProgress(final long offset, final long length) {
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Percent done from bytes: offset 512 of length 2048 gives 512 * 100 /
						// 2048 = 25. Multiplying before dividing keeps whole-number precision.
						long a = offset * 100 / length;
						progressDialog.setProgress((int) a);
					}
				});
			}

			@Override
			public boolean isCannel() {
				return isCancelDownload();
			}

			@Override
			public void onFinish(int error) {
			}
		};
		// Returns ReaderManager.downLoad's result directly, and this method runs on mThread; the
		// listener supplies progress updates and the cancel check.
		return ReaderManager.downLoad(mContext, path, name, listener);
	}

	private boolean isCancelDownload() {
		return mbCancelDownload.get();
	}

	@Override
	public int getLayoutId() {
		return R.layout.videoplayer_main;
	}

	@Override
	public void onLoadView() {
	}

	@Override
	public void onCloseView() {
		if (mVovVideoView != null)
			mVovVideoView.stopVideo();
	}

	@Override
	public void onReleaseView() {
		if (mVovVideoView != null)
			mVovVideoView.stopVideo();
	}

	/**
	 * Always reports the message as unhandled, and VieoPlayerShell forwards its messages here.
	 */
	public boolean handleMessage(Context context, int what, Object arg) {
		return false;
	}

	@Override
	public void libExtract() {
		// Sends an empty message so that mHandler builds the player on its own thread.
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * Read from the download thread and set on the UI thread, hence atomic.
	 */
	public AtomicBoolean mbCancelDownload = new AtomicBoolean(false);

}
