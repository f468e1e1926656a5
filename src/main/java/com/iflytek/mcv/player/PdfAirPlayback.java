/*
 * Plays a course whose frames are single page images. Each frame view shows the image file named
 * by its source, or a blank whiteboard background sized to the screen. An empty folder means the
 * online location, where audio missing on disk is fetched through AirPlayLoader.
 */
package com.iflytek.mcv.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.iflytek.mcv.data.io.IFileReader;
import com.iflytek.mcv.mcvrecorder.R;
import com.iflytek.mcv.player.loader.AirPlayLoader;
import com.iflytek.mcv.record.RecorderUtils;
import com.iflytek.mcv.utility.Utils;
import com.iflytek.mcv.widget.PdfTouchView;
import com.iflytek.mcv.widget.TouchView;

import java.io.File;

/**
 * PDF/图片/白板微课的播放：每帧显示一张页面图片（白板为空白页）。
 * folder 为空串时播放在线课件（文件在 Utils.getAirPath()，音频在线读取）。
 */
public class PdfAirPlayback extends Playback {
	private final boolean mAir;

	public PdfAirPlayback(Context context, Handler handler, String folder) {
		super(context, handler, TextUtils.isEmpty(folder) ? Utils.getAirPath() : folder);
		mAir = TextUtils.isEmpty(folder);
	}

	@Override
	protected TouchView createPageView(IFileReader.SrcFrameInfo src, View convertView) {
		PdfTouchView tv = convertView instanceof PdfTouchView ? (PdfTouchView) convertView : new PdfTouchView(mContext);
		// A null source also gets the whiteboard; getSrc returns null when no loader is set or the
		// frame has no entry in the maps.
		if (src == null || RecorderUtils.PAGE_TYPE_WHITEBOARD.equals(src.Type)) {
			tv.setImageBitmapWidthAndHeight(mScreenWidth, mScreenHeight);
			tv.setBackgroundResource(R.drawable.whiteboard_bg);
		} else {
			Bitmap bmp = Utils.loadBitmap(mFolder + src.Src, mScreenWidth > 0 ? mScreenWidth : 0, 0, 0);
			tv.setImageBitmap(bmp, 1.0f);
			tv.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		}
		return tv;
	}

	@Override
	protected String getAudioSource(String title) {
		// The local file wins; the remote address is used only when the file under mFolder is
		// absent.
		if (mAir && !new File(mFolder + title).isFile()) {
			return AirPlayLoader.getAirUri(title);
		}
		return super.getAudioSource(title);
	}
}
