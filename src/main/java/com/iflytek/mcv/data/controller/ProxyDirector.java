/*
 * Provides one process-wide entry point that creates a sync message handler and a media provider
 * once and hands out the same instances every time. It also reads the courseware description from
 * disk.
 */
package com.iflytek.mcv.data.controller;

import com.iflytek.mcv.app.view.media.MediaProvider;
import com.iflytek.mcv.data.CoursewareIni;
import com.iflytek.mcv.pdu.PduUIHandler;

/**
 * 微课模块的单例入口：持有同步消息处理器（PduUIHandler）和媒体提供者，并读取课件描述文件。
 */
public class ProxyDirector {
	private static ProxyDirector sDirector = null;

	private final PduUIHandler mPduUIHandler = new PduUIHandler();
	private final MediaProvider mMediaProvider = new MediaProvider();

	/**
	 * Creation is lazy and synchronized, so concurrent first calls still share one instance.
	 */
	public static synchronized ProxyDirector getDirector() {
		if (sDirector == null) {
			sDirector = new ProxyDirector();
		}
		return sDirector;
	}

	public PduUIHandler getPduUIHandler() {
		return mPduUIHandler;
	}

	/** PDF 课件的文档处理器；PduUIHandler.setActivity 之前为 null */
	public PduUIHandler.DocumentPduHandler getPdfUIHandler() {
		return mPduUIHandler.getPdfUIHandler();
	}

	/** H5 课件的文档处理器；PduUIHandler.setActivity 之前为 null */
	public PduUIHandler.DocumentPduHandler getH5UIHandler() {
		return mPduUIHandler.getH5UIHandler();
	}

	public MediaProvider getMediaProvider() {
		return mMediaProvider;
	}

	/** 读取 video.ini；文件不存在或格式不对时返回 null */
	public CoursewareIni readCourseware(String path) {
		// A missing file makes readText return null, and fromJson returns null on null input, so
		// both failures give null.
		return CoursewareIni.fromJson(CoursewareIni.readText(path));
	}
}
