/*
 * Static helpers that drive a courseware page in an Android WebView by building JavaScript text
 * and running it through loadUrl with the javascript: scheme. No helper touches a null WebView.
 * The scripts rely on functions and globals the page must define, such as Presentation, gc, anima
 * and acc, and several report back through a window.JsIf object via onFunctionExists, onAniIndex
 * or setCurrentPageIndex. gotoSlide, insertWb and insertPicture also send stopMovie right after
 * their own script.
 */
package com.iflytek.mcv.app.view.js;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.iflytek.mcv.utility.Utils;

public class JavaScriptControl {

	/**
	 * 翻到上一页SWF
	 * @param webView WebView控件
	 */
	@JavascriptInterface
	public static void prev(WebView webView) {
		if(webView != null) webView.loadUrl("javascript:prevSlide()");
	}

	/**
	 * 翻到下一页SWF
	 * @param webView WebView控件
	 */
	@JavascriptInterface
	public static void next(WebView webView) {
		if(webView != null) webView.loadUrl("javascript:nextSlide()");
	}

	/**
	 * 传入参数视频ID，播放视频
	 * @param webView WebView控件
	 * @param vid 视频ID
	 */
	@JavascriptInterface
	public static void playVideo(WebView webView, int vid) {
		// Integer arguments are concatenated directly into the call and need no quoting.
		if(webView != null) webView.loadUrl("javascript:playVideo(" + vid + ")");
	}

	/**
	 * 设定课件翻到某一页
	 * @param webView WebView控件
	 * @param page 会议当前页码(即gc)
	 */
	@JavascriptInterface
	public static void gotoSlide(WebView webView, int page) {
		if(webView != null) webView.loadUrl("javascript:Presentation.GotoSlide(" + page + ")");
		// Sent after the page change so a movie from the previous page is stopped; stopMovie does
		// its own null check.
		stopMovie(webView);
	}

	/**
	 * 设定课件翻到某一个动画
	 * @param webView WebView控件
	 * @param framePage  会议中当前页码(即gc, 1开始)
	 */
	@JavascriptInterface
	public static void gotoSlideSeek(WebView webView, int framePage) {
		if(webView != null) webView.loadUrl("javascript:gotoSlideSeek(" + framePage +")");
	}
	
	/**
	 * 设定gaciFrament.curAnimateIndex
	 */
	@JavascriptInterface
	public static void setAnimation(WebView webView,int page,int x) {
		if(webView != null) webView.loadUrl("javascript:setCurAnimateIndex("+page+","+x+")");
	}

	@JavascriptInterface
	public static void gotoAnimation(WebView webView, int aniIndex) {
		if(webView != null) webView.loadUrl("javascript:gotoAnima(" + aniIndex +")");
	}
	/**
	 * 插入白板
	 * @param webView WebView控件
	 */
	@JavascriptInterface
	public static void insertWb(WebView webView) {
		if(webView != null) webView.loadUrl("javascript:insertWb()");
		stopMovie(webView);
	}
	
	/**
	 * 停止视频并退出视频页
	 * @param webView WebView控件
	 */
	@JavascriptInterface
	public static void stopMovie(WebView webView) {
		if(webView != null) webView.loadUrl("javascript:cfc.m()");
	}

	/**
	 * 隐藏当前页，用于SWF切换H5课件
	 * @param webView WebView控件
	 */
	@JavascriptInterface
	public static void hidePage(WebView webView) {
		if(webView != null) webView.loadUrl("javascript:hidePage( )");
	}
	
	/**
	 * 显示指定页，用于H5切换SWF课件
	 * @param webView WebView控件
	 * @param page 需要显示的页面
	 */
	@JavascriptInterface
	public static void showPage(WebView webView, int page) {
		if(webView != null) webView.loadUrl("javascript:showPage( " + page +" )");
	}

	/**
	 * 插入照片
	 * @param webView WebView控件
	 * @param picture 照片路径
	 */
	@JavascriptInterface
	public static void insertPicture(WebView webView, String picture) {
		// 转义路径，避免其中的引号破坏脚本
		String escaped = picture == null ? null : picture.replace("\\", "\\\\").replace("'", "\\'");
		// A null picture ends up as the literal text null inside the quotes.
		if(webView != null) webView.loadUrl("javascript:insertPicture('" + escaped +"')");
		stopMovie(webView);
	}

	/**
	 * 重新加载页
	 * 作用还不清楚
	 * @param webView WebView控件
	 * @param page 当前页码
	 */
	@JavascriptInterface
	public static void reloadPage(WebView webView, int page) {
		// Calls Presentation.LoadPres for the presentation named pres at the given page.
		if(webView != null) webView.loadUrl("javascript:Presentation.LoadPres('pres', "+ page + ")");
	}

	/**
	 * 暂停播放课件
	 * @param webView WebView控件
	 */
	@JavascriptInterface
	public static void pause(WebView webView) {
		if(webView != null) webView.loadUrl("javascript:Presentation.Pause()");
	}

	/**
	 * 播放课件
	 * @param webView WebView控件
	 */
	@JavascriptInterface
	public static void play(WebView webView) {
		if(webView != null) webView.loadUrl("javascript:Presentation.Play()");
	}

	/**
	 * 恢复播放课件
	 * @param webView WebView控件
	 */
	@JavascriptInterface
	public static void resume(WebView webView) {
		// Restarts each au entry's first element only when gp is 0; otherwise the script does
		// nothing.
		String resume = "var e;if (gp == 0) { for (e = 0; e < au.length; e++) {  au[e][0].play(); }}";
		if(webView != null) webView.loadUrl("javascript:" + resume);
	}
	
	/**
	 * 验证函数是否存在
	 * @param webView WebView控件
	 * @param name 函数名称
	 */
	@JavascriptInterface
	public static void verifyFunctionExists( WebView webView, String name ) {
		// The name is spliced in unquoted, both as code and inside the single-quoted JSON-like
		// result, so it must be a plain identifier or dotted path. JsIf hears true when it is a
		// function and false when evaluating it throws; when it exists but is not a function, or
		// JsIf is absent, nothing is sent.
		String verify = "try{" +
			"\tif(" + name + " && typeof(" + name + ")=='function'){" +
			"  if(window.JsIf != null){" +
			"   var result = \"{'name':'" + name + "','exists':true}\";" +
			"   window.JsIf.onFunctionExists(result);" +
			"  } " +
			"}}catch(e){ if(window.JsIf != null){" +
			"  var result = \"{'name':'" + name + "','exists':false}\";" +
			"  window.JsIf.onFunctionExists(result); }}";
		if(webView != null) webView.loadUrl("javascript:" + verify);
	}

	@JavascriptInterface
	public static void getCurAnimateIndex (WebView webView, int page) {
		// Sends page, len, ani and gc to JsIf.onAniIndex. When the page's c is 0, ani is 0 and len
		// is acc.g's length as is; otherwise ani is the page's g and len rises by one when above
		// 1, or when exactly 1 and hasNext or hasPrev holds, e.g. 3 becomes 4.
		String aniFun = "var curAni = anima['s' + "+page+"];" +
				"var len = acc.g.length;" +
				"var result = \"{'page':\"+ "+page+" +\",'len':\";" +
				"if (curAni.c == 0){ "+
				"if(window.JsIf != null){  result += len + \",'ani':0, 'gc': \" +gc+'}'; }}else{ "+
				"if(window.JsIf != null){  var index = curAni.g; " +
				" var hasNext = (acc.g[anima['s' + gc].g] >= gt)||gp == 1;" +
				" var hasPrev = gt - anima['s' + gc].t.i > gslength[gc - 1];" +
				" if(len == 1 && (hasNext||hasPrev)){" +
				"  len++;" +
				" }else if(len > 1){" +
				"  len++;;" +
				" } " +
				" result += len + \",'ani':\" + index + \",'gc': \" +gc+'}';" +
				" }" +
				"}" +
				"window.JsIf.onAniIndex(result);";

		if(webView != null) webView.loadUrl("javascript:" + aniFun);

	}

	/**
	 * 录制模式下，静音播放视频
	 * @param webView WebView控件
	 */
	@JavascriptInterface
	public static void muteMedia (WebView webView) {
		// Only elements present when the script runs are muted; media added afterward keeps its
		// own volume.
		String aniFun = "var tag_v = document.getElementsByTagName('video');" +
				"var tag_a = document.getElementsByTagName('audio');" +
				"for(var i = 0;i < tag_v.length;i++){ tag_v[i].volume = 0.0;}" +
				"for(var i = 0;i < tag_a.length;i++){ tag_a[i].volume = 0.0;}";

		if(webView != null) webView.loadUrl("javascript:" + aniFun);

	}

	/**
	 * 主动执行，加载加班时已经翻过的页
	 * @param webView WebView控件
	 * @param initSet 加班时已翻页参数
	 */
	@JavascriptInterface
	public static void gotoInitSet (WebView webView, String initSet) {
		// initSet goes inside a double-quoted string that is then evaluated, so it must be an
		// array literal of objects with sortid (gotoslide, next or prev, plus page for gotoslide)
		// written without double quotes. Every 20 ms one step is replayed while gx is not 1; ticks
		// with gx equal to 1 do not advance, unknown sortid values are skipped, and the timer
		// clears itself once index passes the last step, e.g. three steps clear on the fourth
		// eligible tick.
		String function = "var data = \"(" + initSet + ")\";" +
				"var obj_set = eval(data);" +
				"var index = 0;" +
				"var initTimer = setInterval(function () { " +
				"try{" +
				"  if(gx != 1) {" +
				"   if(index < obj_set.length){" +
				"    var sortid = obj_set[index].sortid;" +
				"    console.log('sortid:'+sortid);" +
				"    if(sortid == 'gotoslide'){" +
				"     Presentation.GotoSlide(obj_set[index].page);" +
				"    }else if(sortid == 'next'){" +
				"     nextSlide();" +
				"    }else if(sortid == 'prev'){" +
				"     prevSlide();" +
				"    }" +
				"    index++;" +
				"   }else{" +
				"    clearInterval(initTimer);" +
				"    console.log('clearInterval');" +
				"   }" +
				"  } " +
				"} catch(e){ " +
				" console.log('gotoInitSet:'+e); " +
				"}}, 20);";

		if(webView != null) webView.loadUrl("javascript:" + function);
	}

	@JavascriptInterface
	public static void reLoadImg(WebView webView) {
		// For the current page's first element named PIC, its first child's src is set to its
		// current value, which starts a fresh load of that image.
		String function = "var _this = document.getElementById('s' + nowPage + 's0');" +
				"if (_this.name == 'PIC') {" +
				" _this.firstElementChild.setAttribute('src', _this.firstElementChild.getAttribute('src'));}";

		if(webView != null) webView.loadUrl("javascript:" + function);
	}

	@JavascriptInterface
	public static void loadPlayJs(WebView webView) {
		// The bundled asset path is the default; when Utils.isHttpUrl accepts the WebView's
		// current URL, the script is referenced through localhost instead.
		String jsUrl = "\"file:///android_asset/js/replace.js\"";
		if(webView != null && Utils.isHttpUrl(webView.getUrl())){
			jsUrl = "\"http://localhost/android_asset/js/replace.js\"";
		}
		// initJS runs on a fixed one-second timer, not on the script's load event.
		String function = "var newscript = document.createElement(\"script\");" +
				"newscript.setAttribute(\"src\", "+jsUrl+");" +
				"document.body.appendChild(newscript);" +
				"setTimeout(function(){initJS();},1000);";

		if(webView != null) webView.loadUrl("javascript:" + function);
	}

	public static void getCurrentPageIndex (WebView webView) {
		// Nothing is returned here; the page answers asynchronously by passing gc to
		// JsIf.setCurrentPageIndex.
		String function = "window.JsIf.setCurrentPageIndex(gc)";

		if(webView != null) webView.loadUrl("javascript:" + function);
	}
	
	@JavascriptInterface
	public static void GotoSlide(WebView webView, int framePage) {
		// Same script as gotoSlide, but without the stopMovie call that follows it there.
		if(webView != null) webView.loadUrl("javascript:Presentation.GotoSlide(" + framePage + ")");
	}
}
