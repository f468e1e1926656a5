/*
 * Hosts a courseware player. onWareLoadFinish stores the loader and the courseware description,
 * inflates the host's layout, and looks up the page switcher, progress bar, total time, play
 * button and loading view. onCreateView then wires the play button and notifies the expander, so
 * it must come second. Play, pause and resume fetch the Playback from the loader on every call,
 * and mStarted records whether play has yet been issued through the loader. Completion, pause and
 * destroy keep the play button's selected state in step with playback, and destroy releases the
 * playback, the switcher and any showing progress dialog.
 */
package com.iflytek.mcv.app.view.player;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.mcv.data.CoursewareIni;
import com.iflytek.mcv.mcvrecorder.R;
import com.iflytek.mcv.player.Playback;
import com.iflytek.mcv.player.loader.IPlayerActivity;
import com.iflytek.mcv.player.loader.PlayerFactory;
import com.iflytek.mcv.widget.CustomProgressBar;
import com.iflytek.mcv.widget.LoadingView;
import com.iflytek.mcv.widget.PaintView;
import com.iflytek.mcv.widget.SlideSwitcher;
import com.iflytek.mcv.widget.TouchView;

/**
 * 微课播放界面的内容视图：页面区（SlideSwitcher）、播放按钮、进度条和总时长。
 * 布局由承载界面的 getLayoutId 给出；其中的控件 id 为 switcher、pgr_bar、tv_total_time、
 * iv_play、loading_view（底栏为 courseware_detail_rl_bottom）。
 * context 必须是 IPlayerActivity。
 */
public abstract class PlayerView extends android.widget.RelativeLayout {

	protected IPlayerActivity mActivity;
	protected PlayerExpander.IPlayerExpander mExpander;
	/**
	 * These are both null until onWareLoadFinish runs, and getPlayback returns null in that
	 * window.
	 */
	protected PlayerFactory.IPlayLoader mPlayLoader = null;
	protected CoursewareIni mCourseware = null;
	protected ProgressDialog mProgressDialog = null;

	private final Handler mHandler = new Handler();
	private SlideSwitcher mSwitcher;
	private CustomProgressBar mPgrBar;
	private TextView mTotalTime;
	private View mPlay;
	private LoadingView mLoadingView;
	/**
	 * This flag is false until the first togglePlay or playAnimation. While it is false, a tap on
	 * the play button starts playback through the loader instead of resuming the Playback.
	 */
	private boolean mStarted = false;

	/**
	 * getPlaybackCompletionListener hands this listener out. When playback ends it clears the
	 * button's selected state and passes the event to the expander, which for HomePlayerProxy
	 * reaches the activity.
	 */
	private final Playback.OnPlaybackCompletionListener mCompletionListener = new Playback.OnPlaybackCompletionListener() {
		@Override
		public void onCompletion(Playback playback) {
			updatePlayButton(false);
			mExpander.onPlayedFinish();
		}
	};

	public PlayerView(Context context) {
		super(context);
		// A context that is not an IPlayerActivity fails here with ClassCastException. The
		// expander is created at this point so that it exists before the completion listener or
		// onCreateView use it.
		mActivity = (IPlayerActivity) context;
		mExpander = mActivity.createPlayerExpander(this);
	}

	/** 课件描述读入后调用：建立布局并显示加载中 */
	public void onWareLoadFinish(PlayerFactory.IPlayLoader loader, CoursewareIni ware) {
		mPlayLoader = loader;
		mCourseware = ware;
		// Views left by an earlier call are removed first, so loading a second courseware does not
		// stack two layouts.
		removeAllViews();
		int layout = mActivity.getLayoutId(this);
		// A layout id of 0 skips inflation. Every lookup below then returns null, and only the
		// fallback switcher is created.
		if (layout != 0) {
			LayoutInflater.from(getContext()).inflate(layout, this, true);
		}
		mSwitcher = (SlideSwitcher) findViewById(R.id.switcher);
		mPgrBar = (CustomProgressBar) findViewById(R.id.pgr_bar);
		mTotalTime = (TextView) findViewById(R.id.tv_total_time);
		mPlay = findViewById(R.id.iv_play);
		mLoadingView = (LoadingView) findViewById(R.id.loading_view);
		// The fallback switcher fills the parent and is inserted at index 0, so it draws beneath
		// any inflated children.
		if (mSwitcher == null) {
			mSwitcher = new SlideSwitcher(getContext());
			addView(mSwitcher, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		if (mLoadingView != null) {
			mLoadingView.startLoadingView();
		}
		// The button stays hidden while loading. onCreateView only attaches a click listener, and
		// nothing in this class makes the button visible again.
		if (mPlay != null) {
			mPlay.setVisibility(View.GONE);
		}
	}

	/** 课件记录加载完成后调用：接上播放按钮 */
	public void onCreateView() {
		// mPlay is assigned in onWareLoadFinish. If this method runs first, no click listener is
		// attached.
		if (mPlay != null) {
			mPlay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					togglePlay();
				}
			});
		}
		mExpander.onCreateView();
	}

	/** 通知同步端当前课件和页号；返回写入 command 的内容 */
	public String sendInitCommand(int page, StringBuffer command) {
		// This appends to whatever the buffer already holds and returns the whole buffer. For
		// example, PdfPlayerView with an empty buffer and page 3 gives "pdf:3".
		command.append(getCommandType().name()).append(':').append(page);
		return command.toString();
	}

	/** 命令类型：pdf 或 h5 */
	public abstract com.iflytek.mcv.app.view.data.PageInfo.COMMAND_TYPE getCommandType();

	private Playback getPlayback() {
		// The Playback is fetched fresh from the loader on each call, so callers see whatever
		// playback the loader currently holds.
		return mPlayLoader == null ? null : mPlayLoader.getPlayback();
	}

	private void togglePlay() {
		Playback playback = getPlayback();
		// There are three cases. Before the first start, or with no Playback, playback starts
		// through the loader. While playing, it pauses. While paused after a start, initPlayer
		// resumes it. The button's selected state follows each case.
		if (!mStarted || playback == null) {
			mStarted = true;
			mPlayLoader.play(null);
			updatePlayButton(true);
		} else if (playback.isPlaying()) {
			playback.pause();
			updatePlayButton(false);
		} else {
			playback.initPlayer();
			updatePlayButton(true);
		}
	}

	private void updatePlayButton(boolean playing) {
		if (mPlay != null) {
			mPlay.setSelected(playing);
		}
	}

	/** 重新播放（replay 为 true 时从头开始） */
	public void playAnimation(boolean replay) {
		// With no Playback this does nothing and mStarted is left unchanged. A replay seeks to 0
		// before playback starts through the loader, the same as the first tap.
		Playback playback = getPlayback();
		if (playback == null) {
			return;
		}
		if (replay) {
			playback.seekTo(0);
		}
		mStarted = true;
		mPlayLoader.play(null);
		updatePlayButton(true);
	}

	public Playback.OnPlaybackCompletionListener getPlaybackCompletionListener() {
		return mCompletionListener;
	}

	public void onResumeView() {
	}

	public void onPauseView() {
		Playback playback = getPlayback();
		// Pausing happens only while playing, so the button is not flipped when playback is
		// already idle.
		if (playback != null && playback.isPlaying()) {
			playback.pause();
			updatePlayButton(false);
		}
	}

	public void onDestroyView() {
		// The playback is released before the switcher. The progress dialog is dismissed only if
		// one was set and is still showing.
		Playback playback = getPlayback();
		if (playback != null) {
			playback.release();
		}
		if (mSwitcher != null) {
			mSwitcher.release();
		}
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Playback is paused before the hosting activity finishes, which requires the context to be an
	 * Activity.
	 */
	public void onBackPressed() {
		onPauseView();
		((Activity) getContext()).finish();
	}

	public void setmProgressDialog(ProgressDialog progressDialog) {
		mProgressDialog = progressDialog;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructed this view. This
	 * override returns that handler whether or not the view is attached to a window.
	 */
	@Override
	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * Before layout the switcher's width is 0, so the screen width is used instead; for example, a
	 * 1080-pixel-wide display yields 1080. The same holds for height below.
	 */
	public int getPageWidth() {
		return mSwitcher != null && mSwitcher.getWidth() > 0 ? mSwitcher.getWidth()
				: getResources().getDisplayMetrics().widthPixels;
	}

	public int getPageHeight() {
		return mSwitcher != null && mSwitcher.getHeight() > 0 ? mSwitcher.getHeight()
				: getResources().getDisplayMetrics().heightPixels;
	}

	public SlideSwitcher getSwitcher() {
		return mSwitcher;
	}

	public CustomProgressBar getPgrBar() {
		return mPgrBar;
	}

	public TextView getTotalTime() {
		return mTotalTime;
	}

	public View getPlay() {
		return mPlay;
	}

	public LoadingView getLoadingView() {
		return mLoadingView;
	}

	/** 当前页的笔迹层 */
	public PaintView getPaintView() {
		// The result is null unless the current page is a ViewGroup whose first child is a
		// TouchView.
		if (mSwitcher == null || !(mSwitcher.getCurrentView() instanceof ViewGroup)) {
			return null;
		}
		View child = ((ViewGroup) mSwitcher.getCurrentView()).getChildAt(0);
		return child instanceof TouchView ? ((TouchView) child).getPaintView() : null;
	}
}
