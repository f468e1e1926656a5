/*
 * Builds play loaders by site name and defines the contracts for loaders, record sources and
 * load-finished callbacks. For a local course, load reads video.ini from the folder of the
 * activity's file path, passes it to the activity, picks an H5 or PDF playback by course type, and
 * starts LocalLoader on the same ini. The finish callback wires the loaded records into the
 * playback, fills the progress bar and total time, hides loading and shows the first frame. play
 * then attaches the completion listener and progress bar and starts.
 */
package com.iflytek.mcv.player.loader;

import android.app.Activity;
import android.content.Context;

import com.iflytek.mcv.app.view.data.PageInfo;
import com.iflytek.mcv.data.CoursewareIni;
import com.iflytek.mcv.data.controller.ProxyDirector;
import com.iflytek.mcv.data.io.IFileReader;
import com.iflytek.mcv.player.H5AirPlayback;
import com.iflytek.mcv.player.PdfAirPlayback;
import com.iflytek.mcv.player.Playback;
import com.iflytek.mcv.record.RecorderUtils;
import com.iflytek.mcv.utility.Utils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 按课件所在位置建立播放加载器：本地（Local，课件目录中已有 video.ini）或在线（Air）。
 */
public class PlayerFactory {

	public enum Mcv_Site {
		Local, Air
	}

	/** 播放加载器：load 读入课件，play 开始播放 */
	public interface IPlayLoader {
		void load();

		void play(OnLoadFinishListener l);

		/** 播放器，课件描述读入前为 null */
		Playback getPlayback();
	}

	/** 课件记录的加载器 */
	public interface IMcvLoader {
		void startload(String path, OnLoadFinishListener listener);

		ArrayList<RecorderUtils.RecordTrackItem> getRecordTracks();

		ArrayList<RecorderUtils.RecordItem> getRecords();

		Map<Long, IFileReader.SrcFrameInfo> getSrcMap();

		Map<Long, IFileReader.PlayFrameIndex> getPlayMap();
	}

	public interface OnLoadFinishListener {
		void onFinish(IMcvLoader loader, String path, boolean bSuccess);
	}

	private final Context mContext;

	public PlayerFactory(Context context) {
		mContext = context;
	}

	/** name 为 Mcv_Site 的名字；未知名字返回 null */
	public IPlayLoader createPlayLoader(String name) {
		// Matches the exact enum constant name, so case matters.
		if (Mcv_Site.Air.name().equals(name)) {
			return new AirPlayLoader(mContext);
		} else if (Mcv_Site.Local.name().equals(name)) {
			return new LocalPlayLoader(mContext);
		}
		return null;
	}

	/**
	 * Plays a course whose files are in the folder of the activity's file path: the video.ini
	 * there is read, then LocalLoader reads the records.
	 */
	static class LocalPlayLoader implements IPlayLoader {
		private final Context mContext;
		private Playback mPlayback = null;
		private OnLoadFinishListener mFinishListener = null;

		LocalPlayLoader(Context context) {
			mContext = context;
		}

		@Override
		public void load() {
			// Only a context that is also the player screen can supply paths and views; any other
			// context loads nothing.
			if (!(mContext instanceof IPlayerActivity)) {
				return;
			}
			final IPlayerActivity activity = (IPlayerActivity) mContext;
			final String folder = Utils.getPath(activity.getFilePath());
			CoursewareIni ini = ProxyDirector.getDirector().readCourseware(folder + CoursewareIni.INI_NAME);
			// An ini that cannot be read ends loading with no callback, leaving getPlayback null.
			if (ini == null) {
				return;
			}
			activity.setCourseware(ini);
			// The course type picks both the playback class and the LocalLoader argument: 2 for H5
			// and 1 otherwise.
			boolean isH5 = PageInfo.COMMAND_TYPE.h5.name().equals(ini.getmType());
			mPlayback = isH5 ? new H5AirPlayback(mContext, activity.getHandler(), folder, ini.getHtmlUrl())
					: new PdfAirPlayback(mContext, activity.getHandler(), folder);
			mPlayback.setCourseware(ini);
			LocalLoader loader = new LocalLoader(mContext, activity.getHandler(), isH5 ? 2 : 1);
			loader.startload(folder + CoursewareIni.INI_NAME, new OnLoadFinishListener() {
				@Override
				public void onFinish(IMcvLoader l, String path, boolean bSuccess) {
					if (bSuccess) {
						activity.onWareLoadFinish();
						// The loader is set before firstView so that the switcher's adapter can
						// find the frame maps.
						mPlayback.setMcvLoader(l);
						if (activity.getPgrBar() != null) {
							// The progress maximum is the total time in ms, matching Playback,
							// which sets progress to the current ms.
							activity.getPgrBar().setMax(mPlayback.getCourseware().getTotalTime().intValue());
						}
						if (activity.getTotalTime() != null) {
							activity.getTotalTime().setText(Utils.getDateFormat(mPlayback.getCourseware().getTotalTime()));
						}
						if (activity.getLoadingView() != null) {
							activity.getLoadingView().stopLoadingView();
						}
						if (activity.getPlay() != null) {
							activity.getPlay().setVisibility(android.view.View.VISIBLE);
						}
						mPlayback.firstView(activity.getSwitcher(), path, l.getRecordTracks(), l.getRecords(),
								activity.getScreenWidth(), activity.getScreenHeight());
					} else if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
						android.widget.Toast.makeText(mContext, "课件读取失败", android.widget.Toast.LENGTH_SHORT).show();
					}
					// The listener given to play hears both outcomes, after the screen has been
					// updated.
					if (mFinishListener != null) {
						mFinishListener.onFinish(l, path, bSuccess);
					}
				}
			});
		}

		@Override
		public void play(OnLoadFinishListener l) {
			// Stored before the playback check, so a load that finishes after an early play call
			// still reports to this listener.
			mFinishListener = l;
			// Does nothing before load has created the playback.
			if (mContext instanceof IPlayerActivity && mPlayback != null) {
				mPlayback.setOnPlaybackCompletionListener(((IPlayerActivity) mContext).getPlaybackCompletionListener());
				mPlayback.setProgressBar(((IPlayerActivity) mContext).getPgrBar());
				mPlayback.initPlayer();
			}
		}

		@Override
		public Playback getPlayback() {
			return mPlayback;
		}
	}
}
