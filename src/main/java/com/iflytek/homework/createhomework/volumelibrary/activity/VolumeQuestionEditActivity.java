/*
 * Hosts a web page that shows the selected exam questions and lets the teacher review them, edit
 * objective answers, or go on to send homework. The page loads from a fixed URL. Once it has
 * finished, native code asks it to render; the page then pulls the initial selection string
 * through the ZYPTJsNative interface. The page asks native code to prefetch each question's HTML
 * through the "getHtmlContent" bridge handler, and native code answers from a persistent cache or
 * over OkHttp. Prefetched content sits in a bounded in-memory map until the page reads it back.
 * Answers edited in the answer screen are kept in mModifyAnswer and merged into every later
 * selection result before it is used.
 */
package com.iflytek.homework.createhomework.volumelibrary.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.iflytek.commonlibrary.common.HttpRequestManager;
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.HomeworkSendShell;
import com.iflytek.homework.createhomework.volumelibrary.model.js.GetHtmlContentModel;
import com.iflytek.homework.createhomework.volumelibrary.model.js.SendHomeworkModel;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.utils.LocalCacheManager;
import com.iflytek.homework.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * Every JS bridge callback and OkHttp callback that touches views goes through runOnUiThread,
 * because those callbacks may arrive off the main thread.
 */
public class VolumeQuestionEditActivity extends FragmentBaseShellEx {

    /**
     * Intent extra key for the selection string that start() passes in and renderHtml() hands back
     * to the page.
     */
    private static final String EXTRA_QUESTION_STR = "EXTRA_QUESTION_STR";

    /**
     * startActivityForResult()的requestCode
     */
    private static final int REQUEST_CODE_EDIT_ANSWER = 0x100;

    /**
     * 预取html内容Map 的最大长度
     */
    private static final int MAX_GET_HTML_CONTENT_MAP_SIZE = 40;
    /**
     * 单次预取html内容Map 的最大字符长度
     */
    private static final int MAX_SINGLE_GET_HTML_CONTENT_SIZE = 10000;

    /**
     * A BridgeWebView, so native code can both register handlers the page calls and call handlers
     * the page registers.
     */
    private BridgeWebView mWebView;
    /**
     * Shown from the start of loading until the last prefetch completes or a prefetch fails;
     * onBackPressed uses its visibility to tell whether the page is ready.
     */
    private LoadingView mLoadingView;
    /**
     * Stays hidden until handleVolumeUrlContentSuccess sees the last prefetch, so the page's
     * "editAnswer" handler is never called before the content is ready.
     */
    private TextView mTvEditAnswer;

    /**
     * 预取html内容的map
     *
     * key -> url
     * value -> html内容（不超过10000个字的html内容）
     */
    private Map<String, String> mGetHtmlContentMap = new ConcurrentHashMap<>();

    /**
     * 初始传进来的选题字符串
     */
    private String mInitQuestionStr;
    /**
     * 修改答案对象
     */
    private VolumeAnswerEditActivity.ModifyAnswer mModifyAnswer;

    // 方便各种各样调用的便捷方法
    public static void start(Activity activity, String questionStr, int requestCode) {
        // The caller gets the final selection back in onActivityResult under the "data" extra, set
        // in onBackPressed.
        Intent intent = new Intent(activity, VolumeQuestionEditActivity.class);
        intent.putExtra(EXTRA_QUESTION_STR, questionStr);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        // Read before the layout is built, since the page may ask for it through renderHtml() as
        // soon as it starts rendering.
        mInitQuestionStr = getIntent().getStringExtra(EXTRA_QUESTION_STR);
        setContentView(R.layout.activity_volume_question_edit);
        initUI();
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before super so that it is torn down while the activity is
        // still valid.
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
                onBackPressed();
            }
        });
        TextView tvCenterTitle = (TextView) findViewById(R.id.center_title);
        tvCenterTitle.setText("已选题目");

        // 编辑答案
        mTvEditAnswer = (TextView) findViewById(R.id.tv_right);
        mTvEditAnswer.setText("编辑答案");
        // 当mWebView加载完成前，隐藏"编辑答案"
        mTvEditAnswer.setVisibility(View.GONE);
        // Asks the page for its current selection, then opens the answer editor with it after
        // applying any answers edited earlier.
        mTvEditAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.callHandler("editAnswer", null, new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        Gson gson = new Gson();
                        SendHomeworkModel sendHomeworkModel = gson.fromJson(data, SendHomeworkModel.class);
                        // The selection is rejected only when both the count is at most zero and
                        // the data list is empty; a count of 0 with a non-empty list still opens
                        // the editor.
                        if(sendHomeworkModel.getSelectCount() <=0
                                && CommonUtils.isEmpty(sendHomeworkModel.getData())){
                            // 选择到的题目数量<=0
                            ToastUtil.showShort(VolumeQuestionEditActivity.this, "你还没有选择题目哦");
                            return;
                        }

                        // 将已经本地修改好的答案数据 更新 到 最新的回调数据中
                        updateSendHomeworkModelWithModifyAnswer(sendHomeworkModel);

                        // 进入到编辑答案界面
                        VolumeAnswerEditActivity.start(VolumeQuestionEditActivity.this, sendHomeworkModel, REQUEST_CODE_EDIT_ANSWER);
                    }
                });
            }
        });
    }

    private void initView() {
        /**
         * 进度Loading加载设置
         */
        mLoadingView = (LoadingView) findViewById(R.id.loading);
        // The grey background covers the WebView while the page and its content are still loading.
        mLoadingView.loadView();
        mLoadingView.setBackgroundColor(Color.parseColor("#ebebeb"));

        // 初始化web view
        initWebView();
    }

    /**
     * While loading is still visible, back leaves at once with no result. Once loaded, it asks the
     * page for the stored selection and finishes only when the page answers. If the page never
     * replies, the screen stays open.
     */
    @Override
    public void onBackPressed() {
        // 拦截返回键，针对"卷库选题"界面

        if(mLoadingView == null
                || mLoadingView.getVisibility() != View.GONE){
            // 当mLoadingView窗口正在显示时，直接返回
            super.onBackPressed();
            return;
        }

        // 获取最新的选题结果，并返回"卷库选题"选择界面
        mWebView.callHandler("backGetLocalStorage", null, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                // The raw string from the page is returned unparsed, so the selecting screen must
                // understand the page's own format.
                Intent it = new Intent();
                //封装到指定的数据类型。
                it.putExtra("data", data);
                setResult(Activity.RESULT_OK, it);
                finish();
            }
        });
    }

    /**
     * Used both to load the page and to recognise its finish in onPageFinished, so the two always
     * compare the same value.
     */
    private String getInitLoadUrl() {
        return UrlFactoryEx.getPaperSelectedTopicWebUrl();
    }

    private void initWebView() {
        mWebView = (BridgeWebView) findViewById(R.id.webview);

        //设置WebViewClient
        mWebView.addJavascriptInterface(new MyJSInterface(), "ZYPTJsNative");
        // Rendering starts only when the finished URL equals the initial one exactly; a page that
        // finishes under any other URL, such as after a redirect, is never asked to render.
        mWebView.setWebViewClient(new BridgeWebViewClient(mWebView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 确保page已经加载完毕
                if(TextUtils.equals(url, getInitLoadUrl())){
                    startRenderHtml();
                }
            }
        });

        // 注册"js call native"事件回调
        registerGetHtmlContent();
        // Handlers are registered before loadUrl so that the page finds them as soon as its script
        // runs.
        registerSendHomework();
        registerShowTips();

        // 开始加载html
        mLoadingView.startLoadingView();
        // The loading view started here is stopped only by the last prefetch or by a failed
        // request.
        mWebView.loadUrl(getInitLoadUrl());
    }

    /**
     * 注册"js call native"事件回调
     * "getHtmlContent" -> 获取网络的html数据
     */
    private void registerGetHtmlContent() {
        // Per request, the page sends JSON with a url and an islast flag. The handler answers from
        // the persistent cache, or else fetches over the network. Every success goes through
        // handleVolumeUrlContentSuccess, which fills the in-memory map and answers the page.
        mWebView.registerHandler("getHtmlContent", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                // Runs on the UI thread because the success path and the cache access may touch
                // views and the activity context.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new Gson();
                        final GetHtmlContentModel getHtmlContentModel = gson.fromJson(data, GetHtmlContentModel.class);
                        final String url = getHtmlContentModel.getUrl();
                        // An empty url is still answered, with null content, so a last request
                        // with no url still ends the loading state.
                        if(TextUtils.isEmpty(url)){
                            handleVolumeUrlContentSuccess(url, getHtmlContentModel.isIslast(), null, function);
                            return;
                        }
                        // A hit in the persistent cache skips the network entirely.
                        String urlContent = LocalCacheManager.getInstance(VolumeQuestionEditActivity.this).getVolumeUrlContent(url);
                        if(!TextUtils.isEmpty(urlContent)){
                            // 命中缓存
                            handleVolumeUrlContentSuccess(url, getHtmlContentModel.isIslast(), urlContent, function);
                        } else {
                            // 未命中缓存
                            Request request = new Request.Builder().url(url).build();
                            // enqueue runs the request asynchronously; its callbacks come back on
                            // an OkHttp worker thread.
                            HttpRequestManager.getInstance().getOkHttpClient()
                                    .newCall(request).enqueue(new okhttp3.Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    // 这里不回调function
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // On failure the page gets no bridge answer, so the
                                            // loading view is stopped here and a toast shown
                                            // instead.
                                            mLoadingView.stopLoadingView();
                                            ToastUtil.showShort(VolumeQuestionEditActivity.this, "数据请求错误，请重试");
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // Only 2xx responses are read and cached; any other status
                                    // takes the else branch below.
                                    if(response.isSuccessful()){
                                        // If reading the body fails, it is handled like a failed
                                        // request: nothing is cached and the bridge is not
                                        // answered.
                                        String result = null;
                                        try {
                                            // string() reads and closes the whole body, so it can
                                            // be called only once per response.
                                            result = response.body().string();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            onFailure(call, e);
                                            return;
                                        }
                                        // 缓存当前的url请求内容
                                        LocalCacheManager.getInstance(VolumeQuestionEditActivity.this)
                                                .saveVolumeUrlContent(result, url);
                                        // The full body goes to the persistent cache whatever its
                                        // size. The in-memory map in handleVolumeUrlContentSuccess
                                        // only takes bodies up to 10000 characters.
                                        handleVolumeUrlContentSuccess(url, getHtmlContentModel.isIslast(), result, function);
                                    } else {
                                        // Non-successful responses are closed here because their
                                        // body is never read.
                                        response.close();
                                        // 这里不回调function
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mLoadingView.stopLoadingView();
                                                ToastUtil.showShort(VolumeQuestionEditActivity.this, "数据请求错误，请重试");
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * 注册"js call native"事件回调
     * "sendHomework" -> 发送作业
     */
    private void registerSendHomework() {
        // The page calls this when the teacher sends the selection. Unlike the edit-answer button,
        // it checks only the count, so any count of at most zero is refused even if data is
        // present.
        mWebView.registerHandler("sendHomework", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                Gson gson = new Gson();
                SendHomeworkModel sendHomeworkModel = gson.fromJson(data, SendHomeworkModel.class);
                // Example: selectCount 0 shows the toast and nothing else happens; selectCount 3
                // goes on to merge answers and validate.
                if (sendHomeworkModel.getSelectCount() <= 0) {
                    // 选择到的题目数量<=0
                    ToastUtil.showShort(VolumeQuestionEditActivity.this, "你还没有选择题目哦");
                } else {
                    // 将已经本地修改好的答案数据 更新 到 最新的回调数据中
                    updateSendHomeworkModelWithModifyAnswer(sendHomeworkModel);

                    // If any objective question still lacks an answer, the answer editor opens
                    // instead of the send screen. Its result comes back through onActivityResult.
                    if(!checkSendHomeworkModelIsValid(sendHomeworkModel)){
                        // 跳转到选择答案页面
                        ToastUtil.showShort(VolumeQuestionEditActivity.this, "请设置客观题答案");
                        VolumeAnswerEditActivity.start(VolumeQuestionEditActivity.this, sendHomeworkModel, REQUEST_CODE_EDIT_ANSWER);
                        // The shared assignment singleton is reset below before the send screen
                        // opens, so that data from earlier work is not mixed in.
                        return;
                    }
                    // 重置
                    AssignmentInfo.getInstance().resettInstance();
                    // 跳转到新建作业
                    HomeworkSendShell.start(VolumeQuestionEditActivity.this, sendHomeworkModel);
                }
            }
        });
    }

    /**
     * 注册"js call native"事件回调
     * "showTips" -> 弹出提示语句
     */
    private void registerShowTips() {
        // Shows any text the page supplies as a short toast; the page's callback is never
        // answered.
        mWebView.registerHandler("showTips", new BridgeHandler() {
            @Override
            public void handler(final String data, CallBackFunction function) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(VolumeQuestionEditActivity.this, data);
                    }
                });
            }
        });
    }

    /**
     * Puts prefetched content into the in-memory map, then answers the page's bridge call. If
     * isLast is true, it also ends the loading state and reveals the edit-answer button. Content
     * is stored only if url and content are both non-empty and the content is at most 10000
     * characters long.
     */
    private void handleVolumeUrlContentSuccess(String url, boolean isLast, String urlContent, final CallBackFunction function) {
        // 缓存当前的url请求内容
        if(!TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(urlContent)
                && urlContent.length() <= MAX_SINGLE_GET_HTML_CONTENT_SIZE){
            // The field is initialised where it is declared, so this only rebuilds the map if it
            // was set to null.
            if(mGetHtmlContentMap == null){
                mGetHtmlContentMap = new ConcurrentHashMap<>();
            }
            // The cap counts the entries present at this moment. Example: with 40 unread entries,
            // a 41st url is not stored, and the page's later read for it falls back to the
            // persistent cache. Each read through getHtmlContent removes an entry and frees a
            // slot.
            if(mGetHtmlContentMap.size() < MAX_GET_HTML_CONTENT_MAP_SIZE){
                // 保存url对应的html内容
                mGetHtmlContentMap.put(url, urlContent);
            }
        }
        // Only the request marked last ends the loading state. If that request arrives while an
        // earlier network fetch is still pending, the button appears before that fetch has
        // answered.
        if(isLast){
            // 派遣的最后一个任务结束
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 通知web端使用，我们已经处理完毕了
                    function.onCallBack("success!Please call me");
                    // 隐藏mLoadingView
                    mLoadingView.stopLoadingView();
                    // 滞后显示编辑界面
                    mTvEditAnswer.setVisibility(View.VISIBLE);
                }
            });


        }else{
            // 通知web端使用，我们已经处理完毕了
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Every successful request, last or not, is answered so the page can go on to
                    // its next step.
                    function.onCallBack("success!Please call me");
                }
            });
        }

    }

    /**
     * 开始渲染 html
     */
    private void startRenderHtml() {
        // The page's reply to renderHtml is not used.
        CallBackFunction callBackFunction = new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        };

        // Sent only from onPageFinished for the initial URL; the page then pulls the selection
        // itself through renderHtml().
        mWebView.callHandler("renderHtml", "renderHtml data prepared!Please call me", callBackFunction);
    }

    /**
     * Exposed to the page as ZYPTJsNative. Its methods are called on the WebView's JavaScript
     * bridge thread, not the main thread, which is why the prefetch map is a ConcurrentHashMap.
     */
    class MyJSInterface {

        @JavascriptInterface // 不可少，否则web端不能调用
        public String getHtmlContent(String url) {
            String urlContent = null;
            if(mGetHtmlContentMap != null){
                // 取出url对应的预取html内容
                urlContent = mGetHtmlContentMap.remove(url);
                if(!TextUtils.isEmpty(urlContent)){
                    // 命中 map 缓存
                    return urlContent;
                }
            }
            // Reached on a map miss or empty content. Returns whatever the persistent cache holds,
            // which may be null if the url was never fetched.
            urlContent = LocalCacheManager.getInstance(VolumeQuestionEditActivity.this).getVolumeUrlContent(url);
            return urlContent;
        }

        /**
         * Returns the string passed to start(), unchanged; it is null if no extra was given.
         */
        @JavascriptInterface // 不可少，否则web端不能调用
        public String renderHtml() {
            // 返回初始传进来的选题字符串
            return mInitQuestionStr;
        }
    }

    @Override
    public boolean handleMessage(Context context, int what, Object obj) {
        // Message code 769 closes this screen. Every message, that one included, still goes on to
        // the base class.
        if (what == 769) {
            finish();
        }
        return super.handleMessage(context, what, obj);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the answer-editor result is handled; other request codes are ignored here.
        switch (requestCode){
            case REQUEST_CODE_EDIT_ANSWER:
                // 编辑答案界面返回
                if(resultCode == Activity.RESULT_OK){
                    // The edited answers replace any earlier set in full. They are applied only
                    // when a later selection result arrives, in the edit-answer and send paths. A
                    // cancelled editor leaves the previous answers in place.
                    mModifyAnswer = (VolumeAnswerEditActivity.ModifyAnswer) data.getSerializableExtra("modifyAnswer");
                }
                break;
        }

    }

    /**
     * 将已经本地修改好的答案数据 更新 到 最新的回调数据中
     */
    private void updateSendHomeworkModelWithModifyAnswer(SendHomeworkModel sendHomeworkModel) {
        // Copies each edited answer onto the matching child question, matched by child id;
        // children with no edited answer keep theirs. The model is changed in place.
        if(mModifyAnswer != null){
            HashMap<String, VolumeAnswerEditActivity.ModifyAnswer.Item> items = mModifyAnswer.getItemsMap();
            if(items == null || items.size() == 0 || sendHomeworkModel == null){
                return;
            }

            List<SendHomeworkModel.DataBean> dataBeanList = sendHomeworkModel.getData();
            if(CommonUtils.isEmpty(dataBeanList)){
                return;
            }
            for(SendHomeworkModel.DataBean dataBean : dataBeanList){
                List<SendHomeworkModel.DataBean.ChildquesBean> childquesBeanList = dataBean.getChildques();
                if(CommonUtils.isEmpty(childquesBeanList)){
                    continue;
                }
                for(SendHomeworkModel.DataBean.ChildquesBean childquesBean : childquesBeanList){
                    String smallId = childquesBean.getId();
                    // The map is keyed by child id; the extra equals check also skips an entry
                    // stored under a key that differs from its own id.
                    VolumeAnswerEditActivity.ModifyAnswer.Item item = items.get(smallId);
                    if(item != null && TextUtils.equals(smallId, item.getId())){
                        // Example: the map holds id "q5" with answer "B", so a child "q5" gets "B"
                        // even if the page sent a different answer.
                        childquesBean.setAnswer(item.getAnswer());
                    }
                }
            }
        }
    }

    /**
     * 判断选题结果是否有效，若无效就不能进行发布作业
     */
    private boolean checkSendHomeworkModelIsValid(SendHomeworkModel sendHomeworkModel) {
        // Returns false if the model or its data list is null or empty. Only type codes 1, 2 and 7
        // are checked; every other type passes. A question with no children also passes.
        if(sendHomeworkModel == null){
            return false;
        }
        List<SendHomeworkModel.DataBean> dataBeanList = sendHomeworkModel.getData();
        if(CommonUtils.isEmpty(dataBeanList)){
            return false;
        }
        for(SendHomeworkModel.DataBean dataBean : dataBeanList){
            int typeCode = dataBean.getTypecode();
            // Single and multiple choice count as answered when each child's answer string is
            // non-empty.
            if(typeCode == 1
                    || typeCode == 2){
                // 单选/多选
                List<SendHomeworkModel.DataBean.ChildquesBean> childquesBeanList = dataBean.getChildques();
                if(CommonUtils.isEmpty(childquesBeanList)){
                    continue;
                }
                for(SendHomeworkModel.DataBean.ChildquesBean childquesBean : childquesBeanList){
                    String answer = childquesBean.getAnswer();
                    if(TextUtils.isEmpty(answer)){
                        return false;
                    }
                }
            } else if(typeCode == 7){
                // 填空题

                List<SendHomeworkModel.DataBean.ChildquesBean> childquesBeanList = dataBean.getChildques();
                if(CommonUtils.isEmpty(childquesBeanList)){
                    continue;
                }
                for(SendHomeworkModel.DataBean.ChildquesBean childquesBean : childquesBeanList){
                    String answer = childquesBean.getAnswer();
                    if(TextUtils.isEmpty(answer)){
                        return false;
                    }
                    // For fill-in-the-blank, the answer string is JSON holding answer groups, each
                    // with per-blank detail answers; one empty blank makes the whole selection
                    // invalid.
                    SendHomeworkModel.DataBean.FillAutoAnswerBean fillAutoAnswerBean = new Gson()
                            .fromJson(answer, SendHomeworkModel.DataBean.FillAutoAnswerBean.class);
                    List<SendHomeworkModel.DataBean.FillAutoAnswerBean.AnswerBean> answerBeanList = fillAutoAnswerBean.getAnswer();
                    // A parsed answer with no groups counts as valid for that child, since its raw
                    // string was already non-empty.
                    if(CommonUtils.isEmpty(answerBeanList)){
                        continue;
                    }
                    for(SendHomeworkModel.DataBean.FillAutoAnswerBean.AnswerBean answerBean : answerBeanList){
                        List<SendHomeworkModel.DataBean.FillAutoAnswerBean.AnswerBean.DetailAnswerBean> detailAnswerBeanList
                                = answerBean.getDetailAnswer();
                        if(CommonUtils.isEmpty(detailAnswerBeanList)){
                            continue;
                        }
                        for(SendHomeworkModel.DataBean.FillAutoAnswerBean.AnswerBean.DetailAnswerBean detailAnswerBean : detailAnswerBeanList){
                            String blankAnswer = detailAnswerBean.getBlankAnswer();
                            if(TextUtils.isEmpty(blankAnswer)){
                                // Example: detail answers "x" and "" make this return false, which
                                // sends the teacher to the answer editor from the sendHomework
                                // handler.
                                return false;
                            }
                        }
                    }
                }
            }
        }

        // Reached only when no checked child or blank is empty.
        return true;
    }
}
