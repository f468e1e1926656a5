/*
 * Screen contract that player loaders read from and report to. It supplies the handler, screen
 * size, switcher, progress bar, time and play views, loading view and file path, and it receives
 * the courseware, load-finished and play-finished calls. Loaders reach it by casting their
 * context.
 */
package com.iflytek.mcv.player.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.iflytek.mcv.app.view.player.PlayerExpander;
import com.iflytek.mcv.app.view.player.PlayerView;
import com.iflytek.mcv.data.CoursewareIni;
import com.iflytek.mcv.player.Playback;
import com.iflytek.mcv.widget.CustomProgressBar;
import com.iflytek.mcv.widget.LoadingView;
import com.iflytek.mcv.widget.SlideSwitcher;
import com.iflytek.online.net.BatchUpload;

import java.util.HashMap;

/**
 * 承载微课播放的界面：播放加载器和播放视图通过它取得控件、课件路径和回调。
 */
public interface IPlayerActivity {
	Handler getHandler();

	HashMap<String, BatchUpload.FileUploadInfo> getUploadInfos();

	int getScreenWidth();

	int getScreenHeight();

	SlideSwitcher getSwitcher();

	CustomProgressBar getPgrBar();

	TextView getTotalTime();

	/** 课件地址（本地路径或在线课件的编号） */
	String getFilePath();

	View getPlay();

	LoadingView getLoadingView();

	/** 课件描述读入后调用，据类型建立播放视图 */
	void setCourseware(CoursewareIni ware);

	/** 课件记录加载完成 */
	void onWareLoadFinish();

	Playback.OnPlaybackCompletionListener getPlaybackCompletionListener();

	/** 播放结束 */
	void onPlayedFinish();

	/**
	 * The loader this screen currently plays through.
	 */
	PlayerFactory.IPlayLoader getPlayLoader();

	/** 当前界面截图（含笔迹） */
	Bitmap getDrawingCache(Bitmap bm);

	/** 在线课件地址前缀，后接课件编号 */
	String getCoursePlayBaseUrl();

	PlayerExpander.IPlayerExpander createPlayerExpander(PlayerView pv);

	/**
	 * Layout resource used for the given player view.
	 */
	int getLayoutId(PlayerView playerView);
}
