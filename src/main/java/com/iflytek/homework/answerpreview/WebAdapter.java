/*
 * Creates the JavaScript bridge and registers it on a WebView under the name commInterface, then
 * forwards pause and release calls to it.
 */
package com.iflytek.homework.answerpreview;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

/**
 * 手机方面实现加载Android网页显示层文件
 */
public class WebAdapter {
	private final String COMM_INTERFACE_NAME = "commInterface";
	
	//android处理js方法类接口引用
	private CommCallAndroidMethods mCallAndroid = null;
	
	/**
	 * @param context 上下文引用
	 * @param shwid 
	 * @param handler
	 */
	public WebAdapter(Context context, int shwid, Handler handler){

		this.mCallAndroid = new CommCallAndroidMethods(context, shwid, handler);

	}
	
	public CommCallAndroidMethods getCommCallAndroidHandler(){
		return this.mCallAndroid;
	}
	
	public void initView(WebView wv){
		mCallAndroid.initView(wv);
		// The bridge receives the view before registration so replies have a target; scripts see
		// commInterface only in pages loaded after this call.
		wv.addJavascriptInterface(this.mCallAndroid, this.COMM_INTERFACE_NAME);
	}
	
	public void pause(){
		mCallAndroid.pause();
	}
	
	public void releaseUI(){
		mCallAndroid.releaseUI();
	}
}
