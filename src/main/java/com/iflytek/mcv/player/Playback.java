/*
 * Replays a recorded course against a clock. A main-looper timer ticks every 40 ms, turns elapsed
 * time into a position, picks the frame whose start time has passed, and runs each due record on
 * that frame's view. Audio is a chain of tracks laid end to end, played by one MediaPlayer at a
 * time that is prepared asynchronously and then seeked to the offset inside its track. Seeking
 * pauses, rewinds the record cursor to zero and replays everything up to the target. setMcvLoader
 * supplies the frame maps, and firstView must run before start.
 */
package com.iflytek.mcv.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import com.iflytek.mcv.data.CoursewareIni;
import com.iflytek.mcv.data.io.IFileReader;
import com.iflytek.mcv.player.loader.PlayerFactory;
import com.iflytek.mcv.record.RecorderUtils;
import com.iflytek.mcv.widget.CustomProgressBar;
import com.iflytek.mcv.widget.PaintView;
import com.iflytek.mcv.widget.SlideSwitcher;
import com.iflytek.mcv.widget.TouchView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 微课播放：按时间轴依次显示各帧的页面、重放笔迹，并播放分段音轨。
 * 时间轴由界面线程上的定时器推进；拖动进度条时从头重放到目标时间。
 * 子类负责按页面来源建立页视图。
 */
public abstract class Playback {
	private static final String TAG = "Playback";
	/**
	 * Timer period in milliseconds between two advanceTo calls while playing.
	 */
	private static final int TICK = 40;

	/** 播放结束的回调 */
	public interface OnPlaybackCompletionListener {
		void onCompletion(Playback playback);
	}

	protected Context mContext;
	protected Handler mHandler;
	/** 课件文件所在目录（以 "/" 结尾） */
	protected String mFolder;

	private CoursewareIni mCourseware = null;
	private PlayerFactory.IMcvLoader mLoader = null;
	private OnPlaybackCompletionListener mCompletionListener = null;
	private CustomProgressBar mProgressBar = null;

	protected SlideSwitcher mSwitcher = null;
	protected int mScreenWidth;
	protected int mScreenHeight;
	private ArrayList<RecorderUtils.RecordTrackItem> mTracks = new ArrayList<RecorderUtils.RecordTrackItem>();
	private ArrayList<RecorderUtils.RecordItem> mRecords = new ArrayList<RecorderUtils.RecordItem>();

	private final Handler mTimer = new Handler(Looper.getMainLooper());
	private boolean mPlaying = false;
	/**
	 * Position in ms while stopped; while playing, the live position is mPosition plus the time
	 * elapsed since mStartClock.
	 */
	private long mPosition = 0;
	private long mStartClock = 0;
	/**
	 * Cursor into mRecords; advanceTo stops at the first record not yet due, so records are
	 * expected in start-time order.
	 */
	private int mNextRecord = 0;
	/**
	 * -1 means no frame is shown, which makes showFrame rebuild the page even for frame 0.
	 */
	private int mCurrentFrame = -1;
	private MediaPlayer mAudio = null;
	/**
	 * Track index that mAudio was built for, or -1 for none.
	 */
	private int mAudioTrack = -1;
	private boolean mAudioPreparing = false;

	private final MediaPlayer.OnPreparedListener mPrepared = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// Ignores a callback from a player that is no longer mAudio, because a seek may have
			// replaced it while it was still preparing.
			if (mp != mAudio) {
				return;
			}
			mAudioPreparing = false;
			// Seeks to the position reached by now, not the one at which preparation began.
			playAudioAt(getPosition());
		}
	};

	private final SlideSwitcher.BaseAssistent mAssistent = new SlideSwitcher.BaseAssistent() {
		@Override
		public int getCount() {
			// At least one page, so the switcher has a view even before the loader's frame map is
			// filled.
			return Math.max(1, getPlayMap().size());
		}

		@Override
		public Object getItem(int position) {
			return getSrc(position);
		}

		@Override
		public View getView(int position, View convertView) {
			return createPageView(getSrc(position), convertView);
		}
	};

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (!mPlaying) {
				return;
			}
			// Example: mPosition 5000, started 1200 ms ago, gives now = 6200.
			long now = mPosition + (System.currentTimeMillis() - mStartClock);
			advanceTo(now);
			// Reaching the total time ends playback instead of posting another tick.
			if (now >= getTotalTime()) {
				finish();
			} else {
				mTimer.postDelayed(this, TICK);
			}
		}
	};

	public Playback(Context context, Handler handler, String folder) {
		mContext = context;
		mHandler = handler;
		mFolder = folder == null ? "" : folder;
	}

	/** 按页面来源建立（或复用 convertView 作为）页视图 */
	protected abstract TouchView createPageView(IFileReader.SrcFrameInfo src, View convertView);

	/** 执行一条非笔迹记录（翻页、缩放等）；处理了返回 true */
	protected boolean executeRecord(String sortid, JSONObject obj, TouchView view) {
		if ("zoom".equals(sortid)) {
			// A missing scale means 1.0; a missing x or y is NaN, which the int cast turns into 0.
			view.zoomTo((float) obj.optDouble("scale", 1.0), (int) obj.optDouble("x"), (int) obj.optDouble("y"));
			return true;
		}
		return false;
	}

	/** 音轨文件的地址 */
	protected String getAudioSource(String title) {
		return mFolder + title;
	}

	public void setCourseware(CoursewareIni courseware) {
		mCourseware = courseware;
	}

	public CoursewareIni getCourseware() {
		return mCourseware;
	}

	public void setMcvLoader(PlayerFactory.IMcvLoader loader) {
		mLoader = loader;
	}

	public void setOnPlaybackCompletionListener(OnPlaybackCompletionListener l) {
		mCompletionListener = l;
	}

	public void setProgressBar(CustomProgressBar bar) {
		mProgressBar = bar;
		if (bar != null) {
			bar.setListener(new CustomProgressBar.MySeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(int progress) {
					// Seeks only when the user lets go of the bar, taking the progress value as
					// milliseconds.
					seekTo(progress);
				}
			});
		}
	}

	public long getTotalTime() {
		return mCourseware == null ? 0 : mCourseware.getTotalTime();
	}

	public long getPosition() {
		return mPlaying ? mPosition + (System.currentTimeMillis() - mStartClock) : mPosition;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	private Map<Long, IFileReader.PlayFrameIndex> getPlayMap() {
		// An empty map is returned before a loader is set, so frame lookups find nothing.
		return mLoader == null ? new java.util.HashMap<Long, IFileReader.PlayFrameIndex>() : mLoader.getPlayMap();
	}

	private IFileReader.SrcFrameInfo getSrc(int frame) {
		if (mLoader == null) {
			return null;
		}
		// Frames are keyed by their index as a Long; the frame's SrcIndex then selects the page
		// source.
		IFileReader.PlayFrameIndex index = mLoader.getPlayMap().get((long) frame);
		return index == null ? null : mLoader.getSrcMap().get(index.SrcIndex);
	}

	/**
	 * Shows the first frame in switcher. The records and tracks are the loader's lists, which may
	 * still grow while later frames download.
	 */
	public void firstView(SlideSwitcher switcher, String filePath, ArrayList<RecorderUtils.RecordTrackItem> tracks,
			ArrayList<RecorderUtils.RecordItem> records, int screenWidth, int screenHeight) {
		mSwitcher = switcher;
		// Null lists keep the lists already held.
		if (tracks != null) {
			mTracks = tracks;
		}
		if (records != null) {
			mRecords = records;
		}
		mScreenWidth = screenWidth;
		mScreenHeight = screenHeight;
		mPosition = 0;
		mNextRecord = 0;
		mCurrentFrame = -1;
		showFrame(0);
	}

	/** 从当前位置开始（或继续）播放 */
	public void initPlayer() {
		// Restarts from 0 when the previous run reached the end.
		if (mPosition >= getTotalTime()) {
			seekTo(0);
		}
		start();
	}

	public void start() {
		if (mPlaying) {
			return;
		}
		mPlaying = true;
		// The clock restarts here, so getPosition counts forward from mPosition.
		mStartClock = System.currentTimeMillis();
		playAudioAt(mPosition);
		mTimer.post(mTick);
	}

	public void pause() {
		if (!mPlaying) {
			return;
		}
		// Freezes the live position before mPlaying is cleared, because getPosition reads
		// mPlaying.
		mPosition = getPosition();
		mPlaying = false;
		mTimer.removeCallbacks(mTick);
		if (mAudio != null && mAudio.isPlaying()) {
			mAudio.pause();
		}
	}

	/** 跳到 time：清空页面后从头重放记录到该时间 */
	public void seekTo(long time) {
		// Remembers whether to resume, because pause clears mPlaying.
		boolean playing = mPlaying;
		pause();
		// Clamped to 0..total; for example, a total of 60000 and a time of 75000 give 60000.
		mPosition = Math.max(0, Math.min(time, getTotalTime()));
		// Cursor and frame are reset so that advanceTo replays every record from the start; with
		// the frame at -1, showFrame clears the page first.
		mNextRecord = 0;
		mCurrentFrame = -1;
		// Audio is dropped so that start builds a player for the target track.
		releaseAudio();
		advanceTo(mPosition);
		if (playing) {
			start();
		}
	}

	public void release() {
		mPlaying = false;
		mTimer.removeCallbacks(mTick);
		releaseAudio();
	}

	private void finish() {
		// Snaps to the end, so a later initPlayer sees mPosition >= total and restarts from 0.
		mPosition = getTotalTime();
		mPlaying = false;
		mTimer.removeCallbacks(mTick);
		releaseAudio();
		updateProgress(mPosition);
		if (mCompletionListener != null) {
			mCompletionListener.onCompletion(this);
		}
	}

	private void updateProgress(long time) {
		if (mProgressBar != null) {
			mProgressBar.setProgress((int) time);
		}
	}

	/**
	 * Walks frame indices 0..size-1 and keeps the last one whose start is not after time; starts
	 * of 0, 8000 and 20000 with time 9000 give frame 1, and no match gives 0.
	 */
	private int frameAt(long time) {
		Map<Long, IFileReader.PlayFrameIndex> map = getPlayMap();
		int frame = 0;
		for (int i = 0; i < map.size(); i++) {
			IFileReader.PlayFrameIndex index = map.get((long) i);
			if (index != null && index.StartTime <= time) {
				frame = i;
			}
		}
		return frame;
	}

	private void showFrame(int frame) {
		if (mSwitcher == null || frame == mCurrentFrame) {
			return;
		}
		mCurrentFrame = frame;
		mSwitcher.setAssistant(mAssistent, frame);
		TouchView view = currentView();
		if (view != null && view.getPaintView() != null) {
			// The page view may be reused from another frame, so its strokes are cleared before
			// this frame's records draw.
			view.getPaintView().clearCanvas(false);
		}
	}

	private TouchView currentView() {
		// The current view must be a group whose first child is the TouchView; anything else gives
		// null, and records are then consumed without drawing.
		if (mSwitcher == null || !(mSwitcher.getCurrentView() instanceof android.view.ViewGroup)) {
			return null;
		}
		View child = ((android.view.ViewGroup) mSwitcher.getCurrentView()).getChildAt(0);
		return child instanceof TouchView ? (TouchView) child : null;
	}

	/** 推进到 time：切换帧并执行到该时间为止的记录 */
	private void advanceTo(long time) {
		int frame = frameAt(time);
		if (frame != mCurrentFrame) {
			showFrame(frame);
			// 新的一帧：跳过之前帧的记录
			while (mNextRecord < mRecords.size() && mRecords.get(mNextRecord).mFrameId < frame
					&& mRecords.get(mNextRecord).mStartTime <= time) {
				mNextRecord++;
			}
		}
		TouchView view = currentView();
		// Every due record advances the cursor, but only records of the current frame are drawn.
		while (mNextRecord < mRecords.size() && mRecords.get(mNextRecord).mStartTime <= time) {
			RecorderUtils.RecordItem item = mRecords.get(mNextRecord++);
			if (view != null && item.mFrameId == frame) {
				execute(item, view);
			}
		}
		updateProgress(time);
		// While playing, audio is rebuilt only when the player is idle and time has crossed into
		// another track; with tracks of 30000 and 20000 ms, time 31000 moves to track 1.
		if (mPlaying && (mAudio == null || !mAudio.isPlaying())) {
			int track = trackAt(time);
			if (track != mAudioTrack) {
				playAudioAt(time);
			}
		}
	}

	private void execute(RecorderUtils.RecordItem item, TouchView view) {
		// Records without JSON are skipped.
		if (item.mJSONString == null) {
			return;
		}
		try {
			JSONObject obj = new JSONObject(item.mJSONString);
			String sortid = obj.optString("sortid");
			PaintView pv = view.getPaintView();
			// Pen and eraser share one format: parallel x and y arrays, a colour, a width
			// defaulting to 4, and a stroke index.
			if ("pen".equals(sortid) || "eraser".equals(sortid)) {
				if (pv == null) {
					return;
				}
				JSONArray xs = obj.optJSONArray("x");
				JSONArray ys = obj.optJSONArray("y");
				if (xs == null || ys == null) {
					return;
				}
				float[] fx = new float[xs.length()];
				float[] fy = new float[ys.length()];
				for (int i = 0; i < fx.length; i++) {
					fx[i] = (float) xs.optDouble(i);
				}
				for (int i = 0; i < fy.length; i++) {
					fy[i] = (float) ys.optDouble(i);
				}
				pv.drawPath("eraser".equals(sortid) ? PaintView.MODE_ERASER : PaintView.MODE_PEN,
						obj.optInt("color"), obj.optInt("width", 4), obj.optInt("index"), fx, fy);
			} else if ("clear".equals(sortid)) {
				if (pv != null) {
					pv.clearCanvas(false);
				}
			} else if ("undo".equals(sortid)) {
				if (pv != null) {
					pv.undo();
				}
			} else {
				// Any other sortid goes to the subclass; its return value is ignored here.
				executeRecord(sortid, obj, view);
			}
		} catch (Exception e) {
			Log.e(TAG, "record: " + e.getMessage());
		}
	}

	/**
	 * Sums the durations of the tracks before track; durations of 30000 and 20000 give 30000 for
	 * track 1.
	 */
	private long trackBegin(int track) {
		long begin = 0;
		for (int i = 0; i < track && i < mTracks.size(); i++) {
			begin += mTracks.get(i).mDuration;
		}
		return begin;
	}

	/**
	 * Returns the track whose span [begin, end) holds time, or -1 past the last; with 30000 and
	 * 20000, time 30000 gives 1 and time 50000 gives -1.
	 */
	private int trackAt(long time) {
		long begin = 0;
		for (int i = 0; i < mTracks.size(); i++) {
			long end = begin + mTracks.get(i).mDuration;
			if (time < end) {
				return i;
			}
			begin = end;
		}
		return -1;
	}

	private void playAudioAt(long time) {
		int track = trackAt(time);
		if (track < 0) {
			releaseAudio();
			mAudioTrack = -1;
			return;
		}
		// A new player is built only for another track or after a release; otherwise the existing
		// player is just seeked.
		if (track != mAudioTrack || mAudio == null) {
			releaseAudio();
			mAudioTrack = track;
			String source = getAudioSource(mTracks.get(track).mTitle);
			// A missing local file leaves mAudio null with mAudioTrack set, so advanceTo does not
			// retry until time reaches another track.
			if (!source.startsWith("http") && !new File(source).isFile()) {
				return;
			}
			try {
				mAudio = new MediaPlayer();
				mAudio.setDataSource(source);
				mAudio.setOnPreparedListener(mPrepared);
				// Set before prepareAsync; mPrepared clears the flag and calls back here with the
				// position current at that moment.
				mAudioPreparing = true;
				mAudio.prepareAsync();
			} catch (Exception e) {
				Log.e(TAG, "audio: " + e.getMessage());
				releaseAudio();
				return;
			}
		}
		// While preparing, the seek waits for onPrepared.
		if (mAudioPreparing) {
			return;
		}
		try {
			// Offset inside the track; time 31000 in track 1, after a 30000 ms track, seeks to
			// 1000.
			mAudio.seekTo((int) (time - trackBegin(track)));
			// If playback was paused during preparation, onPrepared only positions the player.
			if (mPlaying) {
				mAudio.start();
			}
		} catch (Exception e) {
			Log.e(TAG, "audio: " + e.getMessage());
		}
	}

	private void releaseAudio() {
		if (mAudio != null) {
			try {
				// The reference is dropped even if release throws.
				mAudio.release();
			} catch (Exception e) {
				// 已释放
			}
			mAudio = null;
		}
		mAudioPreparing = false;
		mAudioTrack = -1;
	}
}
