package com.iflytek.mcv.app.view.js;

/**
 * H5 课件页面回调到原生的接口（以 "JsIf" 名注入 WebView）。
 */
public interface JsIf {
	/** 动画开始播放 */
	void onPlayingStart();

	/** 动画播放结束 */
	void onPlayingEnd();

	/** 课件初始化完成，settingsData 为课件设置 JSON（宽高、页数等） */
	void initaliseSettings(String settingsData);

	/** 查询 JS 函数是否存在的结果 */
	void onFunctionExists(String result);

	/** 当前动画下标，JSON：{"ani":..,"page":..,"gc":..} */
	void onAniIndex(String result);
}
