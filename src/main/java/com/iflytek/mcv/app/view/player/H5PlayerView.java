/*
 * A PlayerView that adds only one thing: it reports the h5 command type, which sendInitCommand
 * then writes into the sync command.
 */
package com.iflytek.mcv.app.view.player;

import android.content.Context;

import com.iflytek.mcv.app.view.data.PageInfo;

/**
 * H5 微课的播放视图。
 */
public class H5PlayerView extends PlayerView {

	public H5PlayerView(Context context) {
		super(context);
	}

	@Override
	public PageInfo.COMMAND_TYPE getCommandType() {
		return PageInfo.COMMAND_TYPE.h5;
	}
}
