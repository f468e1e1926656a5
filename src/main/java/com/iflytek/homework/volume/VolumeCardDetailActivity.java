/*
 * Full-screen activity that shows a homework paper page in a BridgeWebView. start stores the
 * question config in a static field and passes the title and start indices as extras;
 * onCreateShell reads them, sets the title and loads the main page. When that page finishes
 * loading, the native side calls the JS "initMainPage" handler, and the ZYPTJsNative interface
 * returns the setup data from initMainPage. For "getHtmlContent" requests, content is taken from
 * the local cache or downloaded with OkHttp and held in a bounded in-memory map.
 * ZYPTJsNative.getHtmlContent then hands it out, falling back to the local cache. "viewQaComplete"
 * closes the activity.
 */
package com.iflytek.homework.volume;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.common.HttpRequestManager;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.models.js.GetHtmlContentModel;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.utils.LocalCacheManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成员作业表现(卷面)-卡片详情页面
 */
public class VolumeCardDetailActivity extends FragmentBaseShellEx {

    /**
     * Static, so it is shared by every instance: start sets it before launching,
     * getInitMainPageContent reads it, and onDestroy clears it.
     */
    private static String mQuesObj;// 作业详情配置文件URL内容

    private static final String EXTRA_WORK_TITLE = "workTitle";// 作业Title

    private static final String EXTRA_INIT_BIG_INDEX = "initBigIndex";// 初始主题索引

    private static final String EXTRA_INIT_SMALL_INDEX = "initSmallIndex";// 初始二级索引

    /**
     * Once the map holds 40 entries, new content is not stored and nothing is evicted. The page
     * still gets its callback, and getHtmlContent falls back to the local cache.
     */
    private static final int MAX_GET_HTML_CONTENT_MAP_SIZE = 40;// getHtmlContent的map最大的缓存作用

    /**
     * Content longer than 10000 characters is never kept in memory and is served from the local
     * cache instead.
     */
    private static final int MAX_SINGLE_GET_HTML_CONTENT_SIZE = 10000;// 单个getHtmlContent内容缓存的最大大小

    private BridgeWebView mWebView;// 展示卷面的Webview

    private TextView mTvTitle;

    private String mWorkTitle;

    private int mInitBigIndex;// 初始主题索引

    private int mInitSmallIndex;// 初始二级索引

    /**
     * Created lazily. It is guarded by synchronizing on the activity because writes can come from
     * OkHttp worker threads and reads from the JavaScript interface thread.
     */
    private ArrayMap<String, String> mGetHtmlContentMap;

    /**
     * 卷面全屏
     *
     * @param quesObj  作业详情配置文件URL内容
     */
    public static void start(Activity activity, String workTitle, int initBigIndex, int initSmallIndex, String quesObj) {
        mQuesObj = quesObj;
        Intent intent = new Intent(activity, VolumeCardDetailActivity.class);
        intent.putExtra(EXTRA_WORK_TITLE, workTitle);
        intent.putExtra(EXTRA_INIT_BIG_INDEX, initBigIndex);
        intent.putExtra(EXTRA_INIT_SMALL_INDEX, initSmallIndex);
        activity.startActivity(intent);
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.activity_volume_card_detail);
        handleIntent();

        initUI();
    }

    @Override
    public void onDestroy() {
        // Clearing the shared static here means a later instance started without start would have
        // no question config.
        mQuesObj = null;
        CommonUtils.destroyWebView(mWebView);
        super.onDestroy();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mWorkTitle = intent.getStringExtra(EXTRA_WORK_TITLE);
            // Both indices default to 1 when the extra is absent.
            mInitBigIndex = intent.getIntExtra(EXTRA_INIT_BIG_INDEX, 1);
            mInitSmallIndex = intent.getIntExtra(EXTRA_INIT_SMALL_INDEX, 1);
        }
    }

    private void initUI() {
        initHead();

        initView();
    }

    private void initHead() {
        View llBack = findViewById(R.id.back);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTvTitle = (TextView) findViewById(R.id.center_title);
        mTvTitle.setText(mWorkTitle);
    }

    private void initView() {
        initWebView();
    }

    /**
     * 获取首次加载页面路径
     */
    private String getInitLoadUrl() {
        return UrlFactory.getVolumeMainPage();
    }

    private void initWebView() {
        mWebView = (BridgeWebView) findViewById(R.id.webview);

        mWebView.addJavascriptInterface(new MyJSInterface(), "ZYPTJsNative");

        mWebView.setWebViewClient(new BridgeWebViewClient(mWebView) {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only the initial main-page URL starts rendering; any other page that finishes
                // loading in this WebView is ignored.
                if (TextUtils.equals(url, getInitLoadUrl())){
                    startRenderHtml();
                }
            }
        });

        // Handlers are registered before loadUrl so they exist by the time the page can call them.
        registerGetHtmlContent();

        registerViewQaComplete();

        mWebView.loadUrl(getInitLoadUrl());
        // Keeps parent views from taking the WebView's gestures. The onTouch below re-asserts this
        // on each touch because ViewGroup resets the flag on a new down event, and returning false
        // lets the WebView still handle the event.
        mWebView.getParent().requestDisallowInterceptTouchEvent(true);
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }


    /**
     * 初始化主页面内容
     */
    private String getInitMainPageContent(){
        // For example, indices 2 and 1 give
        // {"mainIndex":2,"optionIndex":1,"quesObj":[...],"fromPage":4}. If mQuesObj is not valid
        // JSON array text, the exception is printed and the result has only the two indices.
        JSONObject data=new JSONObject();
        try {
            data.put("mainIndex", mInitBigIndex);
            data.put("optionIndex", mInitSmallIndex);
            data.put("quesObj", new JSONArray(mQuesObj));
            data.put("fromPage",4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    /**
     * 开始渲染页面
     */
    private void startRenderHtml() {
        // The message only signals the page; any reply passed to the callback is ignored.
        mWebView.callHandler("initMainPage", "initMainPage success!Please call me fetch it!", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    /**
     * 注册需要获取Html的url内容的事件
     */
    private void registerGetHtmlContent() {
        mWebView.registerHandler("getHtmlContent", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                // H5发送getHtmlContent请求
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The bridge data is parsed with Gson just to pull out the requested URL.
                        GetHtmlContentModel getHtmlContentModel = new Gson().fromJson(data, GetHtmlContentModel.class);
                        final String url = getHtmlContentModel.getUrl();
                        // An empty URL still gets the completion callback, with nothing stored.
                        if (TextUtils.isEmpty(url)){
                            handleVolumeUrlContentSuccess(url, null, function);
                        } else {
                            // 根据URL获取页面内容
                            String urlContent = LocalCacheManager.getInstance(VolumeCardDetailActivity.this).getVolumeUrlContent(url);
                            // A local-cache hit answers without any network request.
                            if (!TextUtils.isEmpty(urlContent)){
                                // 物理缓存中有内容，直接返回
                                handleVolumeUrlContentSuccess(url, urlContent, function);
                            } else {
                                // 下载URL内容
                                Request request = new Request.Builder().url(url).build();
                                // enqueue runs these callbacks on an OkHttp worker thread, so
                                // toasts are posted to the UI thread and the map write is
                                // synchronized.
                                HttpRequestManager.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, final IOException e) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showShort(VolumeCardDetailActivity.this, "数据请求错误，请重试");
                                            }
                                        });
                                        // On failure the page still receives the same completion
                                        // message. Nothing is stored in memory, so getHtmlContent
                                        // can only return what the local cache holds.
                                        handleVolumeUrlContentSuccess(url, null, function);
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        if (response.isSuccessful()) {
                                            //获取回复的文言
                                            String result = null;
                                            try {
                                                // If reading the body fails, result stays null. It
                                                // is still passed to saveVolumeUrlContent, but
                                                // nothing goes into the in-memory map.
                                                result = response.body().string();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            LocalCacheManager.getInstance(VolumeCardDetailActivity.this).saveVolumeUrlContent(result, url);
                                            handleVolumeUrlContentSuccess(url, result, function);
                                        } else {
                                            // An unsuccessful response's body is never read, so it
                                            // is closed here to release the connection.
                                            response.close();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtil.showShort(VolumeCardDetailActivity.this, "数据请求错误，请重试");
                                                }
                                            });
                                            handleVolumeUrlContentSuccess(url, null, function);
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 卷面查看完成事件
     */
    private void registerViewQaComplete() {
        mWebView.registerHandler("viewQaComplete", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The page signals that viewing is done, and this closes the activity without
                // using the data or the callback.
                finish();
            }
        });
    }

    /**
     * 单个URL加载成功
     */
    private void handleVolumeUrlContentSuccess(final String url, String urlContent, final CallBackFunction function) {
        // For example, 12000 characters of content are skipped for size. 5000 characters are
        // stored under the URL unless the map already has 40 entries, in which case even an
        // existing key is not updated.
        synchronized (this) {
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(urlContent)){
                if (urlContent.length() <= MAX_SINGLE_GET_HTML_CONTENT_SIZE){
                    if (mGetHtmlContentMap == null){
                        mGetHtmlContentMap = new ArrayMap<>();
                    }
                    if (mGetHtmlContentMap.size() < MAX_GET_HTML_CONTENT_MAP_SIZE){
                        mGetHtmlContentMap.put(url, urlContent);
                    }
                }
            }
        }
        // The callback goes to the WebView bridge, so it is posted to the UI thread. It is sent on
        // every path, whether or not content was stored or downloaded.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                function.onCallBack("url-->" + url + " load success!Please call me");
            }
        });
    }

    class MyJSInterface {
        /**
         * 返回主页面初始化内容
         */
        @JavascriptInterface
        public String initMainPage(){
            // Rebuilt on each call from the current fields and the static question config.
            return getInitMainPageContent();
        }

        @JavascriptInterface
        public String getHtmlContent(String url) {

            String urlContent;
            synchronized (VolumeCardDetailActivity.this) {
                if (mGetHtmlContentMap != null){
                    // remove serves each in-memory entry once. A repeat request for the same URL,
                    // or an empty entry, falls through to the local cache.
                    urlContent = mGetHtmlContentMap.remove(url);
                    if (!TextUtils.isEmpty(urlContent)){
                        return urlContent;
                    }
                }
            }

            // Returns whatever the local cache holds for this URL, which may be nothing if the
            // download failed.
            urlContent = LocalCacheManager.getInstance(VolumeCardDetailActivity.this).getVolumeUrlContent(url);

            return urlContent;
        }
    }

}
