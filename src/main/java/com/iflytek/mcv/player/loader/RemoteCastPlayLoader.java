/*
 * Play loader with no behaviour: loading and playing do nothing, and there is never a playback.
 */
package com.iflytek.mcv.player.loader;

/**
 * 远程投屏播放：课件由远端驱动，本地不加载也不自行播放。
 * 页面显示层据此类型判断是否允许本地操作。
 */
public class RemoteCastPlayLoader implements PlayerFactory.IPlayLoader {

	@Override
	public void load() {
	}

	@Override
	public void play(PlayerFactory.OnLoadFinishListener l) {
	}

	@Override
	public com.iflytek.mcv.player.Playback getPlayback() {
		return null;
	}
}
