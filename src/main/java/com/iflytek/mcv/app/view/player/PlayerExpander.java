/*
 * Defines the callbacks that a host screen supplies for a player view. It also provides one
 * default implementation, which forwards the end of playback to the view's hosting activity.
 */
package com.iflytek.mcv.app.view.player;

import com.iflytek.mcv.player.loader.IPlayerActivity;

/**
 * 播放视图的扩展点：由承载界面提供，处理播放结束等与具体应用相关的事。
 */
public class PlayerExpander {

	public interface IPlayerExpander {
		/** 播放视图建好后调用 */
		void onCreateView();

		/** 播放结束时调用 */
		void onPlayedFinish();
	}

	/** 本应用的扩展：播放结束时交给承载界面处理 */
	public static class HomePlayerProxy implements IPlayerExpander {
		private final PlayerView mPlayerView;

		public HomePlayerProxy(PlayerView pv) {
			mPlayerView = pv;
		}

		@Override
		public void onCreateView() {
		}

		@Override
		public void onPlayedFinish() {
			// The forward happens only when the view's context implements IPlayerActivity. With
			// any other context the finish event is dropped.
			if (mPlayerView.getContext() instanceof IPlayerActivity) {
				((IPlayerActivity) mPlayerView.getContext()).onPlayedFinish();
			}
		}
	}
}
