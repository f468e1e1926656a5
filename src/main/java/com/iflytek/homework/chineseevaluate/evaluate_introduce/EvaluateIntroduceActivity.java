/*
 * Shows an introduction web page for one of four evaluation kinds, chosen by the integer "voice"
 * extra, under a header text taken from the "title" extra. start builds that intent, and callers
 * such as CreateNoTextSpeechShell may also fill the same keys directly. On creation the page loads
 * only when the network is available. loadPage also exposes a JavaScript object, so the page can
 * open the feedback screen.
 */
package com.iflytek.homework.chineseevaluate.evaluate_introduce;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.views.WebViewEx;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.suggestion.FeedBackActivity;
import com.iflytek.homework.utils.CommonUtilsEx;

public class EvaluateIntroduceActivity extends BaseShellEx {
	private WebViewEx web_contain;
	/**
	 * 定义静态启动，根据voice判断访问的url
	 */
	public static  void start(Context context, int voice,String title) {
		Intent shell = new Intent(context, EvaluateIntroduceActivity.class);
		shell.putExtra("voice", voice);
		shell.putExtra("title",title);
		context.startActivity(shell);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_introduce);
		initView();
	}
	private void initView() {
		// A missing extra gives 0, which matches no case in loadPage and ends in the error toast.
		int voice = getIntent().getIntExtra("voice", 0);
		String title=getIntent().getStringExtra("title");
		((ImageButton)findViewById(R.id.leftImg)).setVisibility(View.VISIBLE);
		((ImageButton)findViewById(R.id.leftImg)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			EvaluateIntroduceActivity.this.finish();
				
			}
		});
		((TextView)findViewById(R.id.title)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.title)).setText(title);//根据传递过来进行设置
		web_contain = (WebViewEx) findViewById(R.id.web_contain);
		// 加载web页面
		boolean netAvailable = CommonUtilsEx.isNetAvailable(this);
		// Without network, loadPage is skipped, so neither the page nor the JavaScript bridge is
		// set up.
		if (netAvailable) {
			loadPage(voice);//根据是哪个功能的评测调用不同的url
		} else {
			ToastUtil.showShort(this, "当前网络不可用,请检查网络");
		}
	}
    private void loadPage(int voice) {
    	switch(voice){
    	case 1://自由评测
    		 web_contain.loadUrl(UrlFactoryEx.getNoTextIntroduce());
    		break;
    	case 2://英文朗读
    		 web_contain.loadUrl(UrlFactoryEx.getEnIntroduce());
    		break;
    	case 3://中文朗读
    		 web_contain.loadUrl(UrlFactoryEx.getCnIntroduce());
    		break;
    	case 4:
    		 web_contain.loadUrl(UrlFactoryEx.getWordIntroduce());
    		break;
    	default:
    		ToastUtil.showShort(this, "加载页面错误,请重试");
           
    	}
    	 // Reached for every voice value, including the error default; page script calls it as
    	 // commInterface.Feedback().
    	 web_contain.addJavascriptInterface(new JsToIntroduceWeb(),
	               "commInterface");
	}
	/**
	 * Only methods annotated with JavascriptInterface are callable from the page script; Feedback
	 * opens FeedBackActivity on top of this screen.
	 */
	class JsToIntroduceWeb{
		@JavascriptInterface
		public void  Feedback(){
			Intent intent = new Intent(EvaluateIntroduceActivity.this,FeedBackActivity.class);
			EvaluateIntroduceActivity.this.startActivity(intent);
		}
	}
}
