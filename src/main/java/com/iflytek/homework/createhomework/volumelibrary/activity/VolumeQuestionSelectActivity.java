/*
 * Lets a user pick questions from one paper in a bridged WebView and hands the chosen ones to an
 * edit screen. `start` puts the paper id, title and a clear flag into the intent, and
 * `onCreateShell` reads them back. When the fixed select page finishes loading, the presenter
 * fetches the paper's questions once. `onGetPaperQuestionsFinished` then signals the page, which
 * pulls the JSON through the `ZYPTJsNative` interface. For each question URL the page calls
 * `getHtmlContent`. The content comes from the local cache or OkHttp and is parked in a bounded
 * map, shared across threads under the activity lock, until the page reads it back. The select-all
 * state is synced both ways, and an edit result goes back to the page through `reloadSelectItem`.
 */
package com.iflytek.homework.createhomework.volumelibrary.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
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
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.HttpRequestManager;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.volumelibrary.inter.IGetPaperQuestionsView;
import com.iflytek.homework.createhomework.volumelibrary.model.GetPaperQuestionsModel;
import com.iflytek.homework.createhomework.volumelibrary.model.js.EntrySelectedModel;
import com.iflytek.homework.createhomework.volumelibrary.model.js.GetHtmlContentModel;
import com.iflytek.homework.createhomework.volumelibrary.model.js.HtmlToNativeAllSelectModel;
import com.iflytek.homework.createhomework.volumelibrary.presenter.GetPaperQuestionsPresenter;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.utils.LocalCacheManager;
import com.iflytek.homework.utils.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * The presenter reports back through `onGetPaperQuestionsStart` and `onGetPaperQuestionsFinished`,
 * which this class implements as `IGetPaperQuestionsView`.
 */
public class VolumeQuestionSelectActivity extends FragmentBaseShellEx implements IGetPaperQuestionsView {
    /**
     * The extra keys below are written by `start` and read in `onCreateShell`; the two sides must
     * use the same strings.
     */
    private final static String EXTRA_PAPER_ID = "EXTRA_PAPER_ID";
    private final static String EXTRA_PAPER_TITLE = "EXTRA_PAPER_TITLE";
    private final static String EXTRA_IS_CLEAR = "EXTRA_IS_CLEAR";

    private String mPaperId;
    private String mPaperTitle;

    private TextView mTvChooseAll;

    private GetPaperQuestionsPresenter mGetPaperQuestionsPresenter;
    private GetPaperQuestionsModel mGetPaperQuestionsModel;

    private LoadingView mLoadingView;
    private BridgeWebView mWebView;
    /**
     * Launches with a plain `startActivity`, not for a result; `isClear` later reaches the page as
     * the `isClear` field of `getPaperQuestionContent`.
     */
    public static void start(Activity context, String paperId, String paperTitle, boolean isClear) {
        Intent intent = new Intent(context, VolumeQuestionSelectActivity.class);
        intent.putExtra(EXTRA_PAPER_ID, paperId);
        intent.putExtra(EXTRA_PAPER_TITLE, paperTitle);
        intent.putExtra(EXTRA_IS_CLEAR, isClear);
        context.startActivity(intent);
    }

    /**
     * Falls back to true when the intent carries no `EXTRA_IS_CLEAR` extra.
     */
    private boolean mIsClear;

    /**
     * Marks the edit screen's result so `onActivityResult` can tell it apart; the value 256
     * matters only in that comparison.
     */
    private static final int REQUEST_CODE_EDIT_QUESTION = 256;
    /**
     * Flipped by the header button and overwritten by the page through `htmlToNativeAllSelect`, so
     * a tap always toggles from the last known state.
     */
    private boolean mIsAllSelect = false;
    /**
     * Created lazily and guarded by synchronizing on the activity, because it is written from
     * OkHttp and UI threads and read from the JS interface; `getHtmlContent` removes each entry as
     * it reads it.
     */
    private ArrayMap<String, String> mGetHtmlContentMap = null;
    /**
     * When 40 entries are held, further content is not parked, and the page gets it from the local
     * cache instead.
     */
    private static final int MAX_GET_HTML_CONTENT_MAP_SIZE = 40;
    /**
     * Content longer than 10000 characters never enters the map and is served only from the cache.
     */
    private static final int MAX_SINGLE_GET_HTML_CONTENT_SIZE = 10000;
    /**
     * Stays null until the edit screen returns `RESULT_OK`; the page reads it through
     * `reloadSelectItem`.
     */
    private String mReloadSelectItemContent = null;
    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        Intent intent = getIntent();
        mPaperId = intent.getStringExtra(EXTRA_PAPER_ID);
        mPaperTitle = intent.getStringExtra(EXTRA_PAPER_TITLE);
        mIsClear = intent.getBooleanExtra(EXTRA_IS_CLEAR, true);
        mGetPaperQuestionsPresenter = new GetPaperQuestionsPresenter(this);

        setContentView(R.layout.activity_volume_question_select);
        initUI();
    }

    @Override
    public void onDestroy() {
        // Detaches the presenter before the WebView is destroyed, so a late presenter callback
        // does not reach a dead view.
        mGetPaperQuestionsPresenter.detachMvpView();
        CommonUtils.destroyWebView(mWebView);
        super.onDestroy();
    }

    private void initUI() {
        initHead();
        initView();
    }

    private void initHead() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.center_title)).setText(mPaperTitle);

        mTvChooseAll = (TextView) findViewById(R.id.tv_right);
        // The button stays hidden until the page's last content request is answered in
        // `handleVolumeUrlContentSuccess`.
        mTvChooseAll.setText("全选");
        mTvChooseAll.setVisibility(View.GONE);
        mTvChooseAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsAllSelect = !mIsAllSelect;
                // Sends e.g. `{"isselect":true}` after toggling from false; the page's reply is
                // ignored.
                mWebView.callHandler("allSelect",  "{\"isselect\":"+ String.valueOf(mIsAllSelect)+"}", new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                    }
                });
                // The label shows the action a tap will take next: "取消全选" while all are selected,
                // "全选" otherwise.
                mTvChooseAll.setText(mIsAllSelect?"取消全选":"全选");
            }
        });
    }

    private void initView() {
        mLoadingView = (LoadingView) findViewById(R.id.loading);
        mLoadingView.loadView();
        mLoadingView.setBackgroundColor(Color.parseColor("#ebebeb"));

        initWebView();
    }

    private String getInitLoadUrl() {
        return UrlFactoryEx.getPaperSelectItemWebUrl();
    }

    private void initWebView() {
        mWebView = (BridgeWebView) findViewById(R.id.webview);
        // Page scripts reach `MyJSInterface` under the name `ZYPTJsNative`.
        mWebView.addJavascriptInterface(new MyJSInterface(), "ZYPTJsNative");
        mWebView.setWebViewClient(new BridgeWebViewClient(mWebView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only the initial select URL triggers loading; other navigations do not, and
                // `loadData` also ignores a reload of the same URL.
                if (TextUtils.equals(url, getInitLoadUrl())) {
                    loadData();
                }
            }
        });

        // Handlers are registered before `loadUrl`, so the page finds them from its first bridge
        // call.
        registerGetHtmlContent();
        registerEntrySelected();
        registerHtmlToNativeAllSelect();

        mLoadingView.startLoadingView();
        mWebView.loadUrl(getInitLoadUrl());
    }

    /**
     * Set on the first `loadData` call so the paper questions are requested at most once per
     * activity.
     */
    private boolean mHasLoaded = false;
    private void registerGetHtmlContent() {
        mWebView.registerHandler("getHtmlContent", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null `data` string or malformed JSON would make `fromJson` fail here,
                        // on the UI thread.
                        GetHtmlContentModel getHtmlContentModel = new Gson().fromJson(data, GetHtmlContentModel.class);
                        final String url = getHtmlContentModel.getUrl();
                        // An empty URL skips all fetching but still answers the page, with
                        // `isLast` honoured, so the page's sequence can go on.
                        if (TextUtils.isEmpty(url)) {
                            handleVolumeUrlContentSuccess(url, getHtmlContentModel.isIslast(), null, function);
                        } else {
                            // A non-empty cached copy is used without touching the network.
                            String urlContent = LocalCacheManager.getInstance(VolumeQuestionSelectActivity.this).getVolumeUrlContent(url);
                            if (!TextUtils.isEmpty(urlContent)) {
                                handleVolumeUrlContentSuccess(url, getHtmlContentModel.isIslast(), urlContent, function);
                            } else {
                                // OkHttp runs its callbacks off the UI thread, so every view
                                // change inside them is posted with `runOnUiThread`.
                                HttpRequestManager.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mLoadingView.stopLoadingView();
                                                ToastUtil.showShort(VolumeQuestionSelectActivity.this, "数据请求错误，请重试");
                                            }
                                        });
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        if (response.isSuccessful()) {
                                            String result = null;
                                            // If reading the body fails, the loading state ends
                                            // with an error and nothing is passed on.
                                            try {
                                                result = response.body().string();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mLoadingView.stopLoadingView();
                                                        ToastUtil.showShort(VolumeQuestionSelectActivity.this, "数据请求错误，请重试");
                                                    }
                                                });
                                                return;
                                            }
                                            // Saving to the cache first lets `getHtmlContent` fall
                                            // back to the cache when the map skips this content
                                            // for size or count.
                                            LocalCacheManager.getInstance(VolumeQuestionSelectActivity.this).saveVolumeUrlContent(result, url);
                                            handleVolumeUrlContentSuccess(url, getHtmlContentModel.isIslast(), result, function);
                                        } else {
                                            // Closes the response's resources for a non-2xx
                                            // status, since this branch never reads the body.
                                            response.close();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mLoadingView.stopLoadingView();
                                                    ToastUtil.showShort(VolumeQuestionSelectActivity.this, "数据请求错误，请重试");
                                                }
                                            });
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
    private void registerEntrySelected() {
        mWebView.registerHandler("entrySelected", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                EntrySelectedModel entrySelectedModel = new Gson().fromJson(data, EntrySelectedModel.class);
                int selectCount = entrySelectedModel.getSelectCount();
                // A count above zero opens the edit screen for a result with the page's
                // `childques` string; zero or less only shows a hint toast.
                if (selectCount > 0) {
                    VolumeQuestionEditActivity.start(VolumeQuestionSelectActivity.this, entrySelectedModel.getChildquesString(), REQUEST_CODE_EDIT_QUESTION);
                } else {
                    ToastUtil.showShort(VolumeQuestionSelectActivity.this, "你还没有选择题目哦");
                }
            }
        });
    }

    private void registerHtmlToNativeAllSelect() {
        mWebView.registerHandler("htmlToNativeAllSelect", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                HtmlToNativeAllSelectModel htmlToNativeAllSelectModel = new Gson().fromJson(data, HtmlToNativeAllSelectModel.class);
                // Only the flag changes here; the label update is posted to the UI thread because
                // this handler may not be running on it.
                mIsAllSelect = htmlToNativeAllSelectModel.isAllSelect();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTvChooseAll.setText(mIsAllSelect?"取消全选": "全选");
                    }
                });
            }
        });
    }

    private void loadData() {
        // Guards against a second request when `onPageFinished` fires again for the initial URL.
        if (!mHasLoaded) {
            mHasLoaded = true;
            mGetPaperQuestionsPresenter.getPaperQuestions(mPaperId);
        }
    }

    @Override
    public void onGetPaperQuestionsStart() {

    }

    @Override
    public void onGetPaperQuestionsFinished(BaseModel baseModel) {
        // On failure the model's own message is shown and the page is never signalled.
        if (!baseModel.isOk()) {
            mLoadingView.stopLoadingView();
            ToastUtil.showShort(VolumeQuestionSelectActivity.this, baseModel.getMsg());
        } else {
            mGetPaperQuestionsModel = (GetPaperQuestionsModel) baseModel;
            try {
                // A missing or empty `data.questions` array stops with a toast. If `data` is
                // absent or the JSON fails to parse, the code falls through and still signals the
                // page.
                JSONObject jsonObject = new JSONObject(mGetPaperQuestionsModel.getOriResponse());
                JSONObject dataJson = jsonObject.optJSONObject("data");
                if (dataJson != null) {
                    JSONArray questionsArray = dataJson.optJSONArray("questions");
                    if (questionsArray == null || questionsArray.length() <= 0) {
                        mLoadingView.stopLoadingView();
                        ToastUtil.showShort(this, "此试卷没有题目");
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Only a signal: the page answers by calling `getPaperQuestion` on the JS interface,
            // which builds the real payload.
            mWebView.callHandler("getPaperQuestion",  "getPaperQuestion data prepared!Please call me", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        }
    }

    /**
     * Wraps the raw response as `{"data":<response>,"isClear":…,"paperId":…}`. It must run after a
     * successful `onGetPaperQuestionsFinished` has set the model. If the response is not a JSON
     * object, the first `put` throws and the result is `{}`.
     */
    private String getPaperQuestionContent() {
        String content = mGetPaperQuestionsModel.getOriResponse();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("data", new JSONObject(content));
            jsonObject.put("isClear", mIsClear);
            jsonObject.put("paperId", mPaperId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * These methods are called from page script, not from native code; they return plain strings
     * to JavaScript.
     */
    class MyJSInterface {
        @JavascriptInterface
        public String getPaperQuestion() {
            return getPaperQuestionContent();
        }

        @JavascriptInterface
        public String reloadSelectItem() {
            return mReloadSelectItemContent;
        }

        @JavascriptInterface
        public String getHtmlContent(String url) {
            String content = null;
            synchronized (VolumeQuestionSelectActivity.this) {
                if (mGetHtmlContentMap != null) {
                    content = mGetHtmlContentMap.remove(url);
                    if (!TextUtils.isEmpty(content)) {
                        return content;
                    }
                }
            }
            content = LocalCacheManager.getInstance(VolumeQuestionSelectActivity.this).getVolumeUrlContent(url);
            return content;
        }
    }

    /**
     * Parks the content only when the URL is non-empty and the content is 1 to 10000 characters
     * long: a 10000-character body is kept, a 10001-character body is not. The page is always
     * answered on the UI thread, and on the last request the spinner also stops and select-all
     * appears.
     */
    private void handleVolumeUrlContentSuccess(final String url , boolean isLast, final String urlContent, final CallBackFunction function) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(urlContent) && urlContent.length() <= MAX_SINGLE_GET_HTML_CONTENT_SIZE) {
            synchronized (VolumeQuestionSelectActivity.this) {
                if (mGetHtmlContentMap == null) {
                    mGetHtmlContentMap = new ArrayMap<>();
                }
                // With 40 entries held, the 41st is dropped rather than replacing one; room frees
                // up only as the page reads entries out.
                if (mGetHtmlContentMap.size() < MAX_GET_HTML_CONTENT_MAP_SIZE) {
                    mGetHtmlContentMap.put(url, urlContent);
                }
            }
        }
        if (isLast) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    function.onCallBack("success!Please call me");
                    mLoadingView.stopLoadingView();
                    mTvChooseAll.setVisibility(View.VISIBLE);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    function.onCallBack("success!Please call me");
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_EDIT_QUESTION:
                if (resultCode == RESULT_OK) {
                    // Keeps the edited selection from the `data` extra before signalling the page,
                    // which then pulls it through `reloadSelectItem`.
                    mReloadSelectItemContent = data.getStringExtra("data");
                    mWebView.callHandler("reloadSelectItem",  "reloadSelectItem data prepared!Please call me", new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {

                        }
                    });
                }
                break;
            default:
        }
    }

    @Override
    public boolean handleMessage(Context context, int what, Object obj) {
        switch (what) {
            // Message 769 closes this screen; every message, handled here or not, is still passed
            // on to the base class.
            case 769:
                finish();
                break;
            default:
                break;
        }
        return super.handleMessage(context, what, obj);
    }
}
