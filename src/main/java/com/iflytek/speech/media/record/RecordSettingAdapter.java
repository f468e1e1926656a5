/*
 * One lazily created shared instance, returned by a synchronized getInstance; the private
 * constructor prevents any other.
 */
package com.iflytek.speech.media.record;

/**
 * 录音设置,作为录音模块(RecorderManager.startRecord)的设置参数传入,全局唯一
 */
public class RecordSettingAdapter {
	private static RecordSettingAdapter sInstance;

	private RecordSettingAdapter() {
	}

	public static synchronized RecordSettingAdapter getInstance() {
		if (sInstance == null) {
			sInstance = new RecordSettingAdapter();
		}
		return sInstance;
	}
}
