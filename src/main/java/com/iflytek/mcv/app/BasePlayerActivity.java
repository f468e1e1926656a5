/*
 * Plays courseware. onCreate shows a spinner, chooses a local loader when video.ini exists under
 * the path given in the intent and a remote ("Air") loader otherwise, and starts loading. The
 * loader calls back setCourseware, which builds a player view by document type and makes it the
 * content view. It then calls onWareLoadFinish, which closes the spinner and starts the view.
 * Lifecycle events and most IPlayerActivity getters are passed on to mPlayerView, and the getters
 * return null or 0 until that view exists.
 */
package com.iflytek.mcv.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.entity.BaseActivity;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.mcv.app.view.player.H5PlayerView;
import com.iflytek.mcv.app.view.player.PdfPlayerView;
import com.iflytek.mcv.app.view.player.PlayerExpander;
import com.iflytek.mcv.app.view.player.PlayerView;
import com.iflytek.mcv.data.CoursewareIni;
import com.iflytek.mcv.data.MircoGlobalVariables;
import com.iflytek.mcv.mcvrecorder.R;
import com.iflytek.mcv.player.Playback;
import com.iflytek.mcv.player.loader.IPlayerActivity;
import com.iflytek.mcv.player.loader.PlayerFactory;
import com.iflytek.mcv.utility.Utils;
import com.iflytek.mcv.widget.CustomProgressBar;
import com.iflytek.mcv.widget.LoadingView;
import com.iflytek.mcv.widget.PaintView;
import com.iflytek.mcv.widget.SlideSwitcher;
import com.iflytek.online.net.BatchUpload;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

public class BasePlayerActivity extends BaseActivity implements
		IPlayerActivity {

	public static final int DISMISS_DLG = 1;
	public static final int SHOW_DLG = 0;
	public static final String RESULT = "result";
	public static final String UPLOAD_MSG = "uploadMsg";
	public static final String NEW_NAME = "newName";
	public static final String BASE_URL = "base_url";
	public static final int COURSEWARE_DELETE = 1;
	public static final int COURSEWARE_OTHER = 2;
	/**
	 * Created in onCreate and dismissed in onWareLoadFinish or onDestroy.
	 */
	protected ProgressDialog mProDlg;

	/**
	 * Stays null until setCourseware receives a known document type; every method that delegates
	 * to it checks for null first.
	 */
	protected PlayerView mPlayerView = null;
	protected PlayerFactory.IPlayLoader mPlayLoader = null;

	/**
	 * "h5" maps to H5PlayerView, and "pdfpage" or "whiteboard" map to PdfPlayerView. Any other
	 * type returns null, so setCourseware leaves the initial layout and spinner in place.
	 */
	public PlayerView createPlayerView(Context context, String i_docType){
		final String type = i_docType;
		if ("h5".equals(type)){
			return new H5PlayerView(context);
		} else if ("pdfpage".equals(type) || "whiteboard".equals(type)){
			return new PdfPlayerView(context);
		}

		return null;
	}

	public String getDocumentType() {
		return getIntent().getStringExtra("doc");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		NetworkUtils.onInitActivity(this);

		setContentView(R.layout.base_courseware_detail);

		String baseurl = getIntent().getStringExtra(BASE_URL);
		// Stored globally; getCoursePlayBaseUrl later builds on this value.
		MircoGlobalVariables.setMircoUrl(baseurl);
		mProDlg = showProgressDlg(BasePlayerActivity.this, getString(R.string.progressdialog_msg));
        mProDlg.show();
		// 本地没有video.ini时从网络加载
		PlayerFactory.Mcv_Site mvc = PlayerFactory.Mcv_Site.Local;
		String url = getIntent().getStringExtra("load_file_name");
		
		// isFile is false for a missing path or a directory, and either case switches loading to
		// the remote site.
		File file = new File(Utils.getPath(url) + "video.ini");
		if (!file.isFile()) {
			mvc = PlayerFactory.Mcv_Site.Air;
		}
		PlayerFactory api_factory = new PlayerFactory(BasePlayerActivity.this);

		// name() yields "Local" or "Air", which is what the factory receives.
		mPlayLoader = api_factory.createPlayLoader(mvc.name());
		mPlayLoader.load();
	}

	/**
	 * A null message falls back to R.string.wait. If building or showing the dialog throws, the
	 * error is logged and null is returned.
	 */
	private ProgressDialog showProgressDlg(Context context, String msg) {
        ProgressDialog progressDialog = null;
        if (msg == null) msg = context.getString(R.string.wait);
        try {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMax(100);
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(true);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return progressDialog;
    }
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only replaces the stored intent, so later getIntent reads such as getFilePath see the
		// new extras. Nothing is reloaded.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mPlayerView != null) {
			mPlayerView.onResumeView();
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		// The player view is paused before the activity itself.
		if (mPlayerView != null) {
			mPlayerView.onPauseView();
		}
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The player view is torn down before super.onDestroy, and a collection is requested
		// afterwards.
		if (mPlayerView != null) {
			mPlayerView.onDestroyView();
		}
		mProDlg.dismiss();
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onBackPressed() {
		// While a player view exists, Back is left to it and the activity does not finish itself
		// here.
		if (mPlayerView != null) {
			mPlayerView.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public Handler getHandler() {
		return mPlayerView != null ? mPlayerView.getHandler() : null;
	}

	public void setmProgressDialog(ProgressDialog progressDialog) {
		if (mPlayerView != null) {
			mPlayerView.setmProgressDialog(progressDialog);
		}
	}

	@Override
	public HashMap<String, BatchUpload.FileUploadInfo> getUploadInfos() {
		// Only the PDF-style player has upload information; every other case returns null.
		if (mPlayerView instanceof PdfPlayerView) {
			return ((PdfPlayerView) mPlayerView).getUploadInfos();
		} else {
			return null;
		}
	}

	@Override
	public int getScreenWidth() {
		return mPlayerView != null ? mPlayerView.getPageWidth() : 0;
	}

	@Override
	public int getScreenHeight() {
		return mPlayerView != null ? mPlayerView.getPageHeight() : 0;
	}

	@Override
	public SlideSwitcher getSwitcher() {
		return mPlayerView != null ?  mPlayerView.getSwitcher() : null;
	}

	@Override
	public CustomProgressBar getPgrBar() {
		return mPlayerView != null ? mPlayerView.getPgrBar() : null;
	}

	@Override
	public TextView getTotalTime() {
		return mPlayerView != null ? mPlayerView.getTotalTime() : null;
	}

	@Override
	public String getFilePath() {
		return getIntent().getStringExtra("load_file_name");
	}

	@Override
	public View getPlay() {
		return mPlayerView != null ? mPlayerView.getPlay() : null;
	}

	@Override
	public LoadingView getLoadingView() {
		return mPlayerView != null ? mPlayerView.getLoadingView() : null;
	}

	@Override
	public void setCourseware(CoursewareIni ware) {
		if (ware != null) {
			// The type read from the courseware picks the view class.
			mPlayerView = createPlayerView(this, ware.getmType());
			if (mPlayerView != null) {
				mPlayerView.onWareLoadFinish(mPlayLoader, ware);
				// Replaces the layout set in onCreate with the player view.
				setContentView(mPlayerView);
			}
		}
	}

	@Override
	public void onWareLoadFinish() {
		if (mPlayerView != null) {
			// The spinner is dismissed only when a player view was created, so an unknown document
			// type leaves it showing.
			mProDlg.dismiss();
			mPlayerView.onCreateView();
			mPlayerView.sendInitCommand(0, new StringBuffer());
		}
	}

	@Override
	public Playback.OnPlaybackCompletionListener getPlaybackCompletionListener() {
		return mPlayerView != null ? mPlayerView.getPlaybackCompletionListener() : null;
	}

	/**
	 * Does nothing here; subclasses override it to react when playback ends.
	 */
	@Override
	public void onPlayedFinish() {

	}

	@Override
	public PlayerFactory.IPlayLoader getPlayLoader() {
		return mPlayLoader;
	}

	@Override
	public Bitmap getDrawingCache(Bitmap bm) {
		// Draws the PaintView strokes over the bitmap from the base class, but only when the
		// PaintView has a non-zero size. With no player view the result is null.
		Bitmap bm_ret = super.getDrawingCache(bm);
		Canvas bm_canvas = new Canvas(bm_ret);

		if (mPlayerView != null) {
			PaintView pv = mPlayerView.getPaintView();
			if (pv != null && pv.getWidth() > 0 && pv.getHeight() > 0) {
				int left = pv.getLeft();
				int top = pv.getTop();
				Matrix m = new Matrix();
				m.setTranslate(left, top);
				pv.drawToCanvas(bm_canvas, true);
			}
		} else {
			bm_ret = null;
		}
		
		return bm_ret;
	}

	@Override
	public String getCoursePlayBaseUrl(){
		// The returned string ends in an open "id=" parameter after the stored base URL.
		return MircoGlobalVariables.getMircoUrl()+"LuLesson-getPharse?id=";
	}

	@Override
	public PlayerExpander.IPlayerExpander createPlayerExpander(PlayerView pv) {
		return new PlayerExpander.HomePlayerProxy(pv);
	}

	@Override
	public int getLayoutId(PlayerView playerView) {
		// Both known view types share one layout; any other type gets 0.
		if (playerView instanceof PdfPlayerView) {
			return R.layout.base_courseware_detail;
		} else if (playerView instanceof H5PlayerView) {
			return R.layout.base_courseware_detail;
		} else {
			return 0;
		}
	}

}
