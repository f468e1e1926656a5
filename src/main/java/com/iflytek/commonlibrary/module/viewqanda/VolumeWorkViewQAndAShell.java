/*
 * Shows a homework volume's questions and answers in a bridged WebView. onCreateShell reads the
 * work id, plus an optional big and small question id, from the intent. loadData then fetches the
 * work detail, and parseResult decodes it into a JSON question array (getVolumeDetailQuestion) and
 * a 1-based start position (findInitBigAndSmallIndex). Only after that does it load the main page.
 * When the page finishes loading, startRenderHtml signals it, and the page pulls the prepared data
 * through the ZYPTJsNative interface. HTML fragments are fetched through the getHtmlContent bridge
 * handler, and small results are parked in mGetHtmlContentMap so the synchronous JavaScript
 * interface can hand each one back once.
 */
package com.iflytek.commonlibrary.module.viewqanda;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.iflytek.commonlibrary.CommonLibraryInterface;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.common.HttpRequestManager;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.models.VolumeDetailModel;
import com.iflytek.commonlibrary.models.VolumeDetailModel.QuestionJsonModel;
import com.iflytek.commonlibrary.models.VolumeDetailModel.QuestionJsonModel.QuesdatasBean;
import com.iflytek.commonlibrary.models.VolumeDetailModel.QuestionJsonModel.QuesdatasBean.QuesBean;
import com.iflytek.commonlibrary.models.js.GetHtmlContentModel;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class VolumeWorkViewQAndAShell extends FragmentBaseShellEx {
    /**
     * Intent extra keys. start writes them and onCreateShell reads them back, so both sides must
     * use these same constants.
     */
    private static final String EXTRA_WORK_ID = "workId";
    private static final String EXTRA_INITIAL_BIG_ID = "EXTRA_INITIAL_BIG_ID";
    private static final String EXTRA_INITIAL_SMALL_ID = "EXTRA_INITIAL_SMALL_ID";

    /**
     * Caps the parked-content map at 40 entries. Once full, new URLs are simply not parked, and
     * the page's later fetch falls back to the application's stored content.
     */
    private static final int MAX_GET_HTML_CONTENT_MAP_SIZE = 40;
    /**
     * Content longer than 10000 characters is never parked in the map, although the bridge
     * callback still reports success for it.
     */
    private static final int MAX_SINGLE_GET_HTML_CONTENT_SIZE = 10000;

    private String mWorkId;

    private String mInitialBigId;
    private String mInitialSmallId;

    private BridgeWebView mWebView;

    private LoadingView mLoadingView;

    /**
     * URL to content, filled by handleVolumeUrlContentSuccess and drained by
     * MyJSInterface.getHtmlContent. Every access is inside synchronized on this activity, because
     * JavaScript interface methods run on the WebView's own thread rather than the UI thread.
     */
    private ArrayMap<String, String> mGetHtmlContentMap;

    /**
     * Set by parseResult. getAnswerPaperQuesItem and getAnswerChildQuesBean dereference it without
     * a null check, so they may only run after a successful parse.
     */
    private VolumeDetailModel mVolumeDetailModel;

    /**
     * JSON array text built by getVolumeDetailQuestion and handed to the page as quesObj. It stays
     * null until parseResult runs.
     */
    private String mQuesObj;
    /**
     * 1-based positions of the question the page opens on. parseResult resets both to 1, and
     * findInitBigAndSmallIndex overwrites only the parts it finds.
     */
    private int mInitBigIndex;
    private int mInitSmallIndex;

    /**
     * URL-decoded tips text. It stays null when the question JSON has no tips, which keeps the
     * tips button hidden.
     */
    private String mTipsInfo;
    private TextView mTvTips;
    private PopupWindow mTipsInfoPopupWindow;

    /**
     * Opens the preview at the first question, because no initial ids are passed.
     */
    public static void start(Context context, String workId) {
        Intent intent = new Intent(context, VolumeWorkViewQAndAShell.class);
        intent.putExtra(EXTRA_WORK_ID, workId);
        context.startActivity(intent);
    }

    /**
     * bigId is compared with question group ids (and with ids inside the merged comprehensive
     * group); smallId is only searched inside a matched ordinary group.
     */
    public static void start(Context context, String workId, String bigId, String smallId) {
        Intent intent = new Intent(context, VolumeWorkViewQAndAShell.class);
        intent.putExtra(EXTRA_WORK_ID, workId);
        intent.putExtra(EXTRA_INITIAL_BIG_ID, bigId);
        intent.putExtra(EXTRA_INITIAL_SMALL_ID, smallId);
        context.startActivity(intent);
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.activity_volume_view_qanda);
        Intent intent = getIntent();
        if (intent != null) {
            mWorkId = intent.getStringExtra(EXTRA_WORK_ID);
            mInitialBigId = intent.getStringExtra(EXTRA_INITIAL_BIG_ID);
            mInitialSmallId = intent.getStringExtra(EXTRA_INITIAL_SMALL_ID);
        }
        if (StringUtils.isEmpty(mWorkId)) {//如果workId为空，就直接退出页面
            finish();
        } else {
            // initUI must run before loadData: loadData uses mLoadingView, and its callbacks reach
            // mTvTips and mWebView through parseResult.
            initUI();
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is torn down before the activity's own destroy, so no bridge callback or
        // page script keeps running against a dead activity.
        CommonUtils.destroyWebView(mWebView);
        super.onDestroy();
    }

    private void initUI() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.center_title)).setText("题目和答案预览");
        mTvTips = findViewById(R.id.tv_right);
        mTvTips.setText("作业要求");
        // Stays hidden until parseResult finds non-empty tips.
        mTvTips.setVisibility(View.GONE);
        mTvTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleShowTips(v);
            }
        });

        mLoadingView = findViewById(R.id.loading);
        mLoadingView.loadView();
        mLoadingView.setBackgroundColor(Color.parseColor("#ebebeb"));

        initWebView();
    }

    /**
     * The same value is loaded in parseResult and compared in onPageFinished, so both must return
     * the identical string.
     */
    private String getInitLoadUrl() {
        return UrlFactory.getVolumeMainPage();
    }

    private void initWebView() {
        mWebView = findViewById(R.id.webview);
        // The page calls initMainPage and getHtmlContent on this object by the name
        // "ZYPTJsNative"; renaming it would break those calls.
        mWebView.addJavascriptInterface(new MyJSInterface(), "ZYPTJsNative");
        mWebView.setWebViewClient(new BridgeWebViewClient(mWebView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Rendering starts only when the finished URL equals the main page URL exactly. A
                // finish reported for any other URL is ignored.
                if (TextUtils.equals(url, getInitLoadUrl())) {
                    startRenderHtml();
                }
            }
        });
        // Both handlers are registered before parseResult loads any page, so they are in place
        // from the first request.
        registerGetHtmlContent();
        registerViewQaComplete();
    }

    /**
     * Methods called synchronously from page JavaScript; each string returned becomes the
     * JavaScript return value.
     */
    class MyJSInterface {
        @JavascriptInterface
        public String initMainPage() {
            return getInitMainPageContent();
        }

        @JavascriptInterface
        public String getHtmlContent(String url) {
            String content;
            // Removing the entry serves each parked content only once; a second request for the
            // same URL falls through to the application's stored content.
            if (mGetHtmlContentMap != null) {
                synchronized (VolumeWorkViewQAndAShell.this) {
                    content = mGetHtmlContentMap.remove(url);
                }
                if (!TextUtils.isEmpty(content))
                    return content;
            }
            // Can return empty or null to the page when the application has nothing stored for the
            // URL.
            content = ((CommonLibraryInterface) getApplication()).getVolumeUrlContent(VolumeWorkViewQAndAShell.this, url);
            return content;
        }
    }

    /**
     * Builds the object with mainIndex, optionIndex, quesObj and fromPage. If parsing mQuesObj
     * throws, quesObj and fromPage are left out and whatever was already put is still returned.
     */
    private String getInitMainPageContent() {
        JSONObject data = new JSONObject();
        try {
            data.put("mainIndex", mInitBigIndex);
            data.put("optionIndex", mInitSmallIndex);
            data.put("quesObj", new JSONArray(mQuesObj));
            data.put("fromPage", 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    private void startRenderHtml() {
        // The message is only a signal. The page is expected to fetch the real data through
        // ZYPTJsNative.initMainPage, and its reply is ignored.
        mWebView.callHandler("initMainPage", "initMainPage success!Please call me fetch it!", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
            }
        });
    }

    /**
     * Resolves a page request for a URL in three ways, in order: an empty URL is answered at once
     * without content, stored application content is used directly, and anything else is
     * downloaded with OkHttp.
     */
    private void registerGetHtmlContent() {
        mWebView.registerHandler("getHtmlContent", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                // Moves the lookup onto the UI thread; all paths below answer through
                // handleVolumeUrlContentSuccess or the failure callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GetHtmlContentModel getHtmlContentModel = new Gson().fromJson(data, GetHtmlContentModel.class);
                        final String url = getHtmlContentModel.getUrl();
                        // An empty URL still gets a success reply, so the page is not left
                        // waiting; nothing is parked.
                        if (TextUtils.isEmpty(url))
                            handleVolumeUrlContentSuccess(url, null, function);
                        else {
                            String urlContent = ((CommonLibraryInterface) getApplication()).getVolumeUrlContent(VolumeWorkViewQAndAShell.this, url);
                            if (!TextUtils.isEmpty(urlContent))
                                handleVolumeUrlContentSuccess(url, urlContent, function);
                            else {
                                // Asynchronous download. Its callbacks run on an OkHttp worker
                                // thread, which is why every UI action below is wrapped in
                                // runOnUiThread.
                                HttpRequestManager.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // On network failure the page receives a "load fail"
                                                // message instead of the success text, and the user
                                                // gets a toast.
                                                ToastUtil.showShort(VolumeWorkViewQAndAShell.this, "数据请求错误，请重试");
                                                function.onCallBack("url-->" + url + " load fail!");
                                            }
                                        });
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        // A successful body is first saved to the application's
                                        // store, so the next request for this URL is served at the
                                        // stored-content step without another download.
                                        if (response.isSuccessful()) {
                                            String result = null;
                                            try {
                                                result = response.body().string();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                // A body read error is routed to the same failure
                                                // path, so the page still receives the "load fail"
                                                // reply.
                                                onFailure(call, e);
                                                return;
                                            }
                                            ((CommonLibraryInterface) getApplication()).saveVolumeUrlContent(VolumeWorkViewQAndAShell.this, url, result);
                                            handleVolumeUrlContentSuccess(url, result, function);
                                        } else {
                                            // For a non-success status, the response is closed and
                                            // a toast shown; on this path the function callback is
                                            // not invoked.
                                            response.close();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtil.showShort(VolumeWorkViewQAndAShell.this, "数据请求错误，请重试");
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

    /**
     * The page calls this handler when the user finishes viewing, and the activity closes; the
     * data and callback are not used.
     */
    private void registerViewQaComplete() {
        mWebView.registerHandler("viewQaComplete", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                finish();
            }
        });
    }

    /**
     * Parks content only when the URL and content are both non-empty, the content is at most 10000
     * characters, and the map holds fewer than 40 entries. For example, 12000 characters are not
     * parked, while 800 characters with 39 parked entries make 40. The map is updated before the
     * success callback is posted, so the page's follow-up getHtmlContent call can find the entry.
     */
    private void handleVolumeUrlContentSuccess(final String url, final String urlContent, final CallBackFunction function) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(urlContent) && urlContent.length() <= MAX_SINGLE_GET_HTML_CONTENT_SIZE) {
            synchronized (this) {
                if (mGetHtmlContentMap == null)
                    mGetHtmlContentMap = new ArrayMap<>();
                if (mGetHtmlContentMap.size() < MAX_GET_HTML_CONTENT_MAP_SIZE)
                    mGetHtmlContentMap.put(url, urlContent);
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                function.onCallBack("url-->" + url + " load success!Please call me");
            }
        });
    }

    /**
     * Posts the work id and current user id to the detail URL. Success goes to parseResult;
     * failure shows a toast and closes the page through loadDataFail.
     */
    private void loadData() {
        mLoadingView.startLoadingView();
        RequestParams params = new RequestParams();
        params.put("workid", mWorkId);
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance()
                .sendRequestUrl(params, UrlFactory.getSentedDetailUrl(),
                        new HomeworkHttpHandler.HttpCallBack() {
                            @Override
                            public void success(String result) {
                                // The loading indicator is stopped on both outcomes before the
                                // result is handled.
                                if (mLoadingView != null)
                                    mLoadingView.stopLoadingView();
                                parseResult(result);
                            }

                            @Override
                            public void fail(String result) {
                                if (mLoadingView != null)
                                    mLoadingView.stopLoadingView();
                                loadDataFail();
                            }
                        });
    }

    /**
     * Two-level parse: the outer detail model, then its quesjson string as a separate JSON
     * document. If the inner parse fails, questionJsonModel stays null and no page is loaded, yet
     * the activity stays open. Any exception thrown outside that inner try goes to loadDataFail.
     */
    private void parseResult(String result) {
        try {
            mVolumeDetailModel = new Gson().fromJson(result, VolumeDetailModel.class);
            String questionJson = mVolumeDetailModel.getQuesjson();
            QuestionJsonModel questionJsonModel = null;
            try {
                questionJsonModel = new Gson().fromJson(questionJson, QuestionJsonModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (questionJsonModel != null) {
                String tipInfo = questionJsonModel.getTips();
                if (!TextUtils.isEmpty(tipInfo)) {
                    try {
                        // Tips arrive URL-encoded; if decoding throws, the raw text is kept.
                        tipInfo = URLDecoder.decode(tipInfo, "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mTipsInfo = tipInfo;
                }
                // mTipsInfo is assigned only for non-empty tips, so it keeps its previous value
                // (null on first load) otherwise.
                if (StringUtils.isEmpty(mTipsInfo)) {
                    mTvTips.setVisibility(View.GONE);
                } else {
                    mTvTips.setVisibility(View.VISIBLE);
                    // The click is posted rather than run directly, so the popup, which is
                    // positioned from the button's screen location and height, opens after the
                    // current UI work is done.
                    mTvTips.post(new Runnable() {
                        @Override
                        public void run() {
                            mTvTips.performClick();
                        }
                    });
                }

                // Built before loadUrl, because the page reads it through initMainPage as soon as
                // it is signalled.
                mQuesObj = getVolumeDetailQuestion(questionJsonModel);
                // Defaults to the first question when no ids were passed or a search finds
                // nothing.
                mInitBigIndex = 1;
                mInitSmallIndex = 1;

                findInitBigAndSmallIndex(questionJsonModel);

                // Loaded only after mQuesObj and both indices are final. onPageFinished then
                // triggers startRenderHtml for this URL.
                mWebView.loadUrl(getInitLoadUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadDataFail();
        }
    }

    /**
     * Converts mInitialBigId and mInitialSmallId into 1-based positions in the array built by
     * getVolumeDetailQuestion. Example: entries [A, M1, B, M2], where M1 and M2 carry marjoyid
     * "123456789", render as [A, B, group]. Targeting B gives i=2 and mergedCount=1, so bigIndex 1
     * and mInitBigIndex 2. Targeting M2 gives complexBigIndex 1 with no break; after the loop
     * bigIndex = 4 - 2 = 2, so the indices become 3 and 2.
     */
    private void findInitBigAndSmallIndex(QuestionJsonModel questionJsonModel) {
        if (TextUtils.isEmpty(mInitialBigId) || questionJsonModel == null)
            return;
        List<QuesdatasBean> quesdatasBeanList = questionJsonModel.getQuesdatas();
        if (CommonUtils.isEmpty(quesdatasBeanList))
            return;
        int bigIndex = -1;
        int smallIndex = -1;
        int complexBigIndex = -1;
        int mergedCount = 0;
        int length = quesdatasBeanList.size();
        QuesdatasBean quesdatasBean;
        String marjoyid;
        // Indices follow the rendered array order. Entries of the merged comprehensive group are
        // skipped when counting positions, since the group is appended after all other entries;
        // for a match in the group, complexBigIndex holds its position inside the group. A
        // separate comprehensive entry is matched by its own position with small index 0.
        for (int i = 0; i < length; i++) {
            quesdatasBean = quesdatasBeanList.get(i);
            marjoyid = quesdatasBean.getMarjoyid();
            if (TextUtils.isEmpty(marjoyid)) {
                if (TextUtils.equals(quesdatasBean.getId(), mInitialBigId)) {//大题找到了
                    bigIndex = i - mergedCount;
                    // If the small id is missing or not found, smallIndex stays -1 and
                    // mInitSmallIndex keeps its default of 1.
                    if (!TextUtils.isEmpty(mInitialSmallId)) {
                        List<QuestionJsonModel.QuesdatasBean.QuesBean> quesBeanList = quesdatasBean.getQues();
                        if (!CommonUtils.isEmpty(quesBeanList)) {
                            int smallLength = quesBeanList.size();
                            for (int j = 0; j < smallLength; j++) {
                                if (TextUtils.equals(quesBeanList.get(j).getId(), mInitialSmallId)) {
                                    smallIndex = j;
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }
            } else if (StringUtils.isEqual("123456789", marjoyid)) {
                // Only the first matching entry in the merged group counts; mergedCount still
                // grows for every merged entry so later positions shift correctly.
                if (complexBigIndex < 0 && TextUtils.equals(quesdatasBean.getId(), mInitialBigId))
                    complexBigIndex = mergedCount;
                mergedCount++;
            } else {
                if (TextUtils.equals(quesdatasBean.getId(), mInitialBigId)) {//大题找到了
                    bigIndex = i - mergedCount;
                    smallIndex = 0;
                    break;
                }
            }
        }
        // Reached only when no ordinary or separate entry matched. The merged group sits right
        // after all non-merged entries, at index length - mergedCount.
        if (bigIndex < 0 && complexBigIndex >= 0) {
            bigIndex = length - mergedCount;
            smallIndex = complexBigIndex;
        }
        // A negative index means not found; the 0-based result is shifted to the 1-based form the
        // page expects.
        if (bigIndex >= 0)
            mInitBigIndex = bigIndex + 1;
        if (smallIndex >= 0)
            mInitSmallIndex = smallIndex + 1;
    }

    /**
     * Builds the page's question array and returns its text, or null when there is no model or no
     * question groups. Groups without marjoyid become numbered objects with htmls, childques and
     * totalscore. Groups with another marjoyid become their own numbered object whose children
     * come from setComprehensiveBigQuestion. All "123456789" groups are gathered into one object,
     * appended last.
     */
    private String getVolumeDetailQuestion(QuestionJsonModel questionJsonModel) {
        if (mVolumeDetailModel == null)
            return null;
        // Re-parses quesjson when no parsed model was passed in; a parse failure returns null.
        if (questionJsonModel == null) {
            String questionJson = mVolumeDetailModel.getQuesjson();
            try {
                questionJsonModel = new Gson().fromJson(questionJson, QuestionJsonModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (questionJsonModel == null)
            return null;
        List<QuesdatasBean> bigQuestionList = questionJsonModel.getQuesdatas();
        if (CommonUtils.isEmpty(bigQuestionList))
            return null;

        JSONArray quesJsonArray = new JSONArray();

        String marjoyid;

        boolean isComprehensive;
        float comprehensiveTotalScore = 0;
        JSONObject comprehensiveObj = null;//综合题对象
        JSONArray comprehensiveChildArray = null;//综合题childQues
        List<QuesBean> smallQuestionList;
        int bigIndex = 0;
        try {
            for (QuesdatasBean bigQuestion : bigQuestionList) {
                marjoyid = bigQuestion.getMarjoyid();
                smallQuestionList = bigQuestion.getQues();
                isComprehensive = !TextUtils.isEmpty(marjoyid);//是否是综合题
                if (isComprehensive) {
                    if (StringUtils.isEqual("123456789", marjoyid)) {//这类综合题合并成一个综合题
                        // The merged object takes its number at the first such group, while it is
                        // appended after the loop. For [M1, A] it is titled 1 but placed after A,
                        // which is titled 2.
                        if (comprehensiveObj == null) {
                            comprehensiveObj = new JSONObject();
                            comprehensiveObj.put("id", marjoyid);
                            comprehensiveObj.put("title", CommonUtils.formatInteger(++bigIndex) + "、综合题");
                        }
                    } else {//每个综合题单独成为一个大题
                        JSONObject comprehensiveObj1 = new JSONObject();
                        comprehensiveObj1.put("id", marjoyid);
                        comprehensiveObj1.put("title", CommonUtils.formatInteger(++bigIndex) + "、" + bigQuestion.getTitle());
                        JSONArray comprehensiveChildArray1 = new JSONArray();
                        // The total starts at 0, so this object's totalscore is only the score of
                        // this one group.
                        float separateTotalScore = setComprehensiveBigQuestion(bigQuestion, smallQuestionList, 0, comprehensiveChildArray1);
                        comprehensiveObj1.put("childques", comprehensiveChildArray1);
                        comprehensiveObj1.put("totalscore", separateTotalScore);
                        quesJsonArray.put(comprehensiveObj1);
                        continue;
                    }
                    if (comprehensiveChildArray == null)
                        comprehensiveChildArray = new JSONArray();
                    // Accumulates a running total for all merged groups; the sum is written once
                    // after the loop.
                    comprehensiveTotalScore = setComprehensiveBigQuestion(bigQuestion, smallQuestionList, comprehensiveTotalScore, comprehensiveChildArray);
                } else {
                    JSONObject bigQuestionObj = new JSONObject();
                    bigQuestionObj.put("id", bigQuestion.getId());
                    bigQuestionObj.put("title", CommonUtils.formatInteger(++bigIndex) + "、" + bigQuestion.getTitle());
                    // Linear search of paperques by group id; a null result leaves htmls as an
                    // empty array.
                    VolumeDetailModel.PaperQuesItem paperQuesItem = getAnswerPaperQuesItem(bigQuestion.getId());
                    JSONArray cuthtmlsArray = new JSONArray();
                    if (paperQuesItem != null) {
                        List<String> cuthtmls = paperQuesItem.getHtmls();
                        if (!CommonUtils.isEmpty(cuthtmls))//如果cuthtmls不为空就加入到cuthtmsArray
                            for (String cuthtml : cuthtmls)
                                cuthtmlsArray.put(cuthtml);
                    }
                    bigQuestionObj.put("htmls", cuthtmlsArray);
                    float totalScore = 0;
                    if (!CommonUtils.isEmpty(smallQuestionList)) {
                        JSONArray childquesJsonArray = new JSONArray();
                        for (QuesBean ques : smallQuestionList) {
                            JSONObject smallQuestionObj = new JSONObject();
                            String smallId = ques.getId();
                            VolumeDetailModel.PaperQuesItem.ChildquesBean childquesBean = getAnswerChildQuesBean(smallId);
                            smallQuestionObj.put("id", smallId);
                            // A missing answer-side child gives empty strings for both URLs rather
                            // than omitting the keys.
                            smallQuestionObj.put("cuthtmlurl", childquesBean == null ? "" : childquesBean.getCuthtmlurl());
                            smallQuestionObj.put("parshtmlurl", childquesBean == null ? "" : childquesBean.getParshtmlurl());

                            Object answerObj = ques.getAnswer();
                            String answer = null;
                            if (answerObj instanceof String)//answer有三种情况，已字符串的形式给出，已数组的形式给出，还有就是没有给出，那就是新题目
                                answer = (String) answerObj;
                            else {
                                if (childquesBean != null)
                                    answer = childquesBean.getAnswer();
                                if (TextUtils.isEmpty(answer))
                                    answer = ques.getAnswernew();
                                if (TextUtils.isEmpty(answer)) {
                                }
                            }
                            // A URL answer is sent as answerhtmlurl and anything else as answer.
                            // Putting a null answer into an org.json object removes the key
                            // instead of storing null.
                            if (CommonUtils.isURL(answer))
                                smallQuestionObj.put("answerhtmlurl", answer);
                            else
                                smallQuestionObj.put("answer", answer);

                            smallQuestionObj.put("typecode", ques.getTypeid());
                            smallQuestionObj.put("typename", ques.getTypename());
                            smallQuestionObj.put("title", ques.getQuesort() + "、" + ques.getTypename());
                            float score = ques.getScore();
                            // The score is added to the group's total before it is written, so
                            // totalscore equals the sum of the childques scores.
                            totalScore += score;
                            smallQuestionObj.put("score", score);
                            // For type 1, answercount is the number of comma-separated parts, so
                            // "A,C" gives 2; an empty answer counts as 1.
                            if (ques.getTypeid() == 1) {//如果题目的类型为选择题
                                int answercount = 1;
                                if (!TextUtils.isEmpty(answer))
                                    answercount = answer.split(",").length;
                                smallQuestionObj.put("optioncount", ques.getOptionscount());
                                smallQuestionObj.put("answercount", answercount);
                            }
                            childquesJsonArray.put(smallQuestionObj);
                        }
                        bigQuestionObj.put("childques", childquesJsonArray);
                    }
                    bigQuestionObj.put("totalscore", totalScore);
                    quesJsonArray.put(bigQuestionObj);
                }
            }
            // Appended after every other entry, which is the layout findInitBigAndSmallIndex
            // relies on when it computes length - mergedCount.
            if (comprehensiveObj != null) {
                comprehensiveObj.put("childques", comprehensiveChildArray);
                comprehensiveObj.put("totalscore", comprehensiveTotalScore);
                quesJsonArray.put(comprehensiveObj);
            }
        } catch (Exception e) {
            // An exception leaves whatever was already added, so the page can receive a partial
            // array.
            e.printStackTrace();
        }
        return quesJsonArray.toString();
    }

    /**
     * Builds one group object with children, appends it to comprehensiveChildArray, and returns
     * the running total passed in plus this group's score. For a running total of 10 and children
     * scoring 3 and 2 it returns 15. An exception before the addition returns the input total
     * unchanged.
     */
    private float setComprehensiveBigQuestion(QuesdatasBean bigQuestion, List<QuesBean> smallQuestionList, float comprehensiveTotalScore, JSONArray comprehensiveChildArray) {
        try {
            JSONObject bigQuestionObj = new JSONObject();
            String bigId = bigQuestion.getId();
            VolumeDetailModel.PaperQuesItem paperQuesItem = getAnswerPaperQuesItem(bigId);
            bigQuestionObj.put("id", bigId);
            // Inside a comprehensive object, the title uses the group's own starting sort value
            // instead of the running big-question number.
            bigQuestionObj.put("title", bigQuestion.getStartsort() + "、" + bigQuestion.getTitle());
            JSONArray cuthtmlsArray = new JSONArray();
            if (paperQuesItem != null) {
                List<String> cuthtmls = paperQuesItem.getHtmls();
                if (!CommonUtils.isEmpty(cuthtmls))//如果cuthtmls不为空就加入到cuthtmsArray
                    for (String cuthtml : cuthtmls)
                        cuthtmlsArray.put(cuthtml);
            }
            bigQuestionObj.put("htmls", cuthtmlsArray);
            float totalScore = 0;
            if (!CommonUtils.isEmpty(smallQuestionList)) {
                JSONArray childquesJsonArray = new JSONArray();
                for (QuesBean ques : smallQuestionList) {
                    JSONObject smallQuestionObj = new JSONObject();
                    String smallId = ques.getId();
                    VolumeDetailModel.PaperQuesItem.ChildquesBean childquesBean = getAnswerChildQuesBean(smallId);
                    smallQuestionObj.put("id", smallId);
                    smallQuestionObj.put("cuthtmlurl", childquesBean == null ? "" : childquesBean.getCuthtmlurl());
                    smallQuestionObj.put("parshtmlurl", childquesBean == null ? "" : childquesBean.getParshtmlurl());

                    Object answerObj = ques.getAnswer();
                    String answer = null;
                    if (answerObj instanceof String)//answer有三种情况，已字符串的形式给出，已数组的形式给出，还有就是没有给出，那就是新题目
                        answer = (String) answerObj;
                    else {
                        if (childquesBean != null)
                            answer = childquesBean.getAnswer();
                        if (TextUtils.isEmpty(answer))
                            answer = ques.getAnswernew();
                        if (TextUtils.isEmpty(answer)) {
                        }
                    }
                    if (CommonUtils.isURL(answer))
                        smallQuestionObj.put("answerhtmlurl", answer);
                    else
                        smallQuestionObj.put("answer", answer);

                    smallQuestionObj.put("typecode", ques.getTypeid());
                    smallQuestionObj.put("typename", ques.getTypename());
                    smallQuestionObj.put("title", ques.getQuesort() + "、" + ques.getTypename());
                    float score = ques.getScore();
                    totalScore += score;
                    smallQuestionObj.put("score", score);
                    if (ques.getTypeid() == 1) {//如果题目的类型为选择题
                        int answercount = 1;
                        if (!TextUtils.isEmpty(answer))
                            answercount = answer.split(",").length;
                        smallQuestionObj.put("optioncount", ques.getOptionscount());
                        smallQuestionObj.put("answercount", answercount);
                    }
                    childquesJsonArray.put(smallQuestionObj);
                }
                bigQuestionObj.put("childques", childquesJsonArray);
            }
            bigQuestionObj.put("totalscore", totalScore);
            comprehensiveTotalScore += totalScore;
            comprehensiveChildArray.put(bigQuestionObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return comprehensiveTotalScore;
    }

    /**
     * Returns the first paperques item whose id equals bigId, or null for an empty id, no list, or
     * no match.
     */
    private VolumeDetailModel.PaperQuesItem getAnswerPaperQuesItem(String bigId) {
        if (TextUtils.isEmpty(bigId))
            return null;
        List<VolumeDetailModel.PaperQuesItem> paperQuesItemList = mVolumeDetailModel.getPaperques();
        if (CommonUtils.isEmpty(paperQuesItemList))
            return null;
        for (VolumeDetailModel.PaperQuesItem paperQuesItem : paperQuesItemList) {
            if (TextUtils.equals(paperQuesItem.getId(), bigId))
                return paperQuesItem;
        }
        return null;
    }

    /**
     * Searches the children of every paperques item and returns the first id match, skipping items
     * without children; null when nothing matches.
     */
    private VolumeDetailModel.PaperQuesItem.ChildquesBean getAnswerChildQuesBean(String smallId) {
        if (TextUtils.isEmpty(smallId))
            return null;
        List<VolumeDetailModel.PaperQuesItem> paperQuesItemList = mVolumeDetailModel.getPaperques();
        if (CommonUtils.isEmpty(paperQuesItemList))
            return null;
        for (VolumeDetailModel.PaperQuesItem paperQuesItem : paperQuesItemList) {
            List<VolumeDetailModel.PaperQuesItem.ChildquesBean> childquesBeanList = paperQuesItem.getChildques();
            if (CommonUtils.isEmpty(childquesBeanList))
                continue;
            for (VolumeDetailModel.PaperQuesItem.ChildquesBean childquesBean : childquesBeanList) {
                if (TextUtils.equals(childquesBean.getId(), smallId))
                    return childquesBean;
            }
        }
        return null;
    }

    private void loadDataFail() {
        // Toast, then close the activity; used for request failures and for exceptions in
        // parseResult.
        ToastUtil.showShort(this, "获取作业详情失败，请重新尝试");
        finish();
    }

    /**
     * Builds the popup lazily on the first toggle, then alternates between showing and dismissing
     * it. The text is set only at creation, so a later change to mTipsInfo is not reflected.
     */
    private void toggleShowTips(View v) {
        if (mTipsInfoPopupWindow == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_tips_info_popup_window, null);
            TextView tvTips = contentView.findViewById(R.id.tv_tips);
            tvTips.setText(mTipsInfo);

            mTipsInfoPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mTipsInfoPopupWindow.setTouchable(true);
            mTipsInfoPopupWindow.setFocusable(true);
            // Together with outside touchable, the background drawable lets a touch outside the
            // popup dismiss it.
            mTipsInfoPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mTipsInfoPopupWindow.setOutsideTouchable(true);
        }
        if (mTipsInfoPopupWindow.isShowing()) {
            mTipsInfoPopupWindow.dismiss();
        } else {
            int[] outLocation = new int[2];
            v.getLocationOnScreen(outLocation);
            // Shown full width just below the anchor view: a view whose top is at 100 px with a
            // height of 48 px gives y = 148.
            mTipsInfoPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, outLocation[1] + v.getHeight());
        }
    }
}
