/*
 * Plays a recorded course whose pages are one web page. Each page view loads the same HTML address
 * once, and page-turn, step and media records are forwarded to that page instead of being drawn.
 * An empty folder switches to the online location from Utils.getAirPath(), and audio tracks
 * missing on disk are then fetched through AirPlayLoader.
 */
package com.iflytek.mcv.player;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.iflytek.mcv.app.view.base.H5TouchView;
import com.iflytek.mcv.data.io.IFileReader;
import com.iflytek.mcv.player.loader.AirPlayLoader;
import com.iflytek.mcv.utility.Utils;
import com.iflytek.mcv.widget.TouchView;

import org.json.JSONObject;

import java.io.File;

/**
 * H5 微课的播放：页面为课件的网页，翻页、动画记录交给网页执行。
 * folder 为空串时播放在线课件；htmlUrl 为空时取课件目录下的 html/html.html。
 */
public class H5AirPlayback extends Playback {
	/**
	 * True when the course plays online; it decides the last HTML fallback and whether audio may
	 * come from AirPlayLoader.
	 */
	private final boolean mAir;
	private final String mHtmlUrl;

	public H5AirPlayback(Context context, Handler handler, String folder, String htmlUrl) {
		super(context, handler, TextUtils.isEmpty(folder) ? Utils.getAirPath() : folder);
		mAir = TextUtils.isEmpty(folder);
		mHtmlUrl = htmlUrl;
	}

	/**
	 * Returns the first non-empty address in this order: the constructor argument, the
	 * courseware's own URL, a local HTML file under mFolder, and, for online courses only, the
	 * remote html/html.html; otherwise an empty string.
	 */
	private String getHtmlUrl() {
		if (!TextUtils.isEmpty(mHtmlUrl)) {
			return mHtmlUrl;
		}
		if (getCourseware() != null && !TextUtils.isEmpty(getCourseware().getHtmlUrl())) {
			return getCourseware().getHtmlUrl();
		}
		String local = Utils.getHtmlPath(mFolder);
		if (!TextUtils.isEmpty(local)) {
			return Utils.convertUrl(local);
		}
		return mAir ? AirPlayLoader.getAirUri("html/html.html") : "";
	}

	@Override
	protected TouchView createPageView(IFileReader.SrcFrameInfo src, View convertView) {
		H5TouchView tv = convertView instanceof H5TouchView ? (H5TouchView) convertView : new H5TouchView(mContext);
		// Only a view that reports itself empty loads the URL, so a reused view keeps its loaded
		// page across frame switches.
		if (tv.isEmpty()) {
			tv.loadUrl(1.0f, getHtmlUrl(), null);
		}
		return tv;
	}

	@Override
	protected boolean executeRecord(String sortid, JSONObject obj, TouchView view) {
		H5TouchView tv = (H5TouchView) view;
		if ("gotoslide".equals(sortid) || "h5".equals(sortid)) {
			tv.gotoSlideSeek(obj.optInt("page"));
			return true;
		} else if ("next".equals(sortid)) {
			tv.next(null, null, false);
			return true;
		} else if ("prev".equals(sortid)) {
			tv.prev(null, null, false);
			return true;
		} else if ("media".equals(sortid)) {
			tv.playVideo(obj.optInt("index"));
			return true;
		}
		return super.executeRecord(sortid, obj, view);
	}

	@Override
	protected String getAudioSource(String title) {
		if (mAir && !new File(mFolder + title).isFile()) {
			return AirPlayLoader.getAirUri(title);
		}
		return super.getAudioSource(title);
	}
}
