/*
 * Shows a paper's questions in a BridgeWebView that loads a fixed main page and exchanges named
 * messages with it, handing the data work to VolumeDetailLookPresenter. Each static starter tags
 * the Intent with EXTRA_FROM. startForResult passes question and paper JSON through static fields,
 * and the WebView is built at once. start and startFromAnalysis make the presenter request details
 * first, behind the loading view. onCreateShell builds the presenter before handleIntent feeds it
 * the Intent values, and initUI runs last. Page requests reach the presenter through bridge
 * handlers and ZYPTJsNative, and camera and keyboard results come back through onActivityResult.
 */
package com.iflytek.commonlibrary.volumedetaillook.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.iflytek.commonlibrary.CommonLibraryInterface;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.keyboardviews.CustomKeyBoardShell;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.volumedetaillook.GlobleStatus;
import com.iflytek.commonlibrary.volumedetaillook.Inter.IJsCallAndroid;
import com.iflytek.commonlibrary.volumedetaillook.Inter.IVolumeDetailLookUI;
import com.iflytek.commonlibrary.volumedetaillook.model.VolumeBigQuesModel;
import com.iflytek.commonlibrary.volumedetaillook.presenter.VolumeDetailLookPresenter;
import com.iflytek.xrx.xeventbus.EventBus;
import com.mobile.customcamera.CameraActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class VolumeDetailLookActivity extends FragmentBaseShellEx implements IVolumeDetailLookUI {
    //修改填空题答案请求码
    private static final int REQUEST_CODE_MODIFY_FILL_AUTO_ANSWER = 0x0100;

    /**
     * Read from EXTRA_WORK_TITLE in handleIntent and shown by initHead, which runs after it.
     */
    private String mWorkTitle;//大标题
    /**
     * Created in onCreateShell before handleIntent, because every later step calls it; it is also
     * the listener behind ZYPTJsNative.
     */
    private VolumeDetailLookPresenter mPresenter;

    /*作业id*/
    private static final String EXTRA_MAINID = "mainid";
    /**
     * Found in initHead. The two request paths start it in initUI, and stopLoadingView stops it.
     */
    private LoadingView mLoadView;
    //历史进入需要的id
    private static final String EXTRA_SHWID = "shwid";
    //题型需要的字段
    private static final String EXTRA_WORK_TITLE = "workTitle";
    /**
     * Starting big and small question indices; handleIntent reads a missing one as 0.
     */
    private static final String EXTRA_INIT_BIG_INDEX = "initBigIndex";
    private static final String EXTRA_INIT_SMALL_INDEX = "initSmallIndex";

    //true:查看状态 false:未查看状态
    private static final String EXTRA_CHECKSTATUS = "checkstatus";

    //作业状态
    private static final String EXTRA_STATE = "status";

    //from
    private static final String EXTRA_FROM = "from";
    /**
     * Entry kinds written to EXTRA_FROM: 1 by start, 2 by startForResult, 3 by startFromAnalysis.
     * handleIntent and initUI branch on them.
     */
    private static final int FROM_GOOD_HOMEWORK_TYPE = 1;
    private static final int FROM_OTHER_HOMEWORK_TYPE = 2;
    private static final int FROM_ANALYSIS_TYPE = 3;
    /**
     * This default, also used when EXTRA_FROM is missing, takes the path that builds the WebView
     * without a request.
     */
    private int mFromType = FROM_OTHER_HOMEWORK_TYPE;


    /**
     * Read only on the FROM_GOOD_HOMEWORK_TYPE path, together with EXTRA_MAINID.
     */
    private static final String EXTRA_FROM_COLLECT = "fromcollect";


    /**
     * Null until initWebView runs. That happens at once on the default path, but on the two
     * request paths only when loadWebViews is called; onBackPressed checks for this null.
     */
    private BridgeWebView mWebView;

    /**
     * Static handoff from startForResult to the next onCreateShell, kept outside the Intent. Only
     * startForResult sets them. Both are cleared in onDestroy, unless the screen is recreated.
     */
    private static String mPaperContent;
    private static String mQuesObj;
    /**
     * Built on first use by showRequestDialog and reused for every later request.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * 试卷详情UI
     *
     * @param activity
     * @param quesObj      题目内容 json 字符串
     * @param paperContent 试卷内容 json 字符串
     */
    public static void startForResult(Activity activity,
                                      String workTitle,
                                      int initBigIndex,
                                      int initSmallIndex,
                                      String quesObj,
                                      String paperContent,
                                      HomeworkState state,
                                      String shwid,
                                      boolean ischeck) {
        // Set before the Intent goes out, so the new screen's onCreateShell finds them; a later
        // call replaces both values.
        mQuesObj = quesObj;
        mPaperContent = paperContent;
        Intent intent = new Intent(activity, VolumeDetailLookActivity.class);
        intent.putExtra(EXTRA_WORK_TITLE, workTitle);
        intent.putExtra(EXTRA_INIT_BIG_INDEX, initBigIndex);
        intent.putExtra(EXTRA_INIT_SMALL_INDEX, initSmallIndex);
        intent.putExtra(EXTRA_STATE, state);
        intent.putExtra(EXTRA_SHWID, shwid);
        intent.putExtra(EXTRA_CHECKSTATUS, ischeck);
        // FROM_OTHER_HOMEWORK_TYPE makes initUI build the WebView right away from the JSON stored
        // above.
        intent.putExtra(EXTRA_FROM, FROM_OTHER_HOMEWORK_TYPE);
        activity.startActivity(intent);
    }

    /**
     * Good-homework entry. handleIntent later replaces both question indices with 0 and gives
     * mainid and fromcollect to the presenter, and initUI asks the presenter for details before
     * any WebView exists.
     */
    public static void start(Activity activity,
                             String workTitle,
                             int initBigIndex,
                             HomeworkState hwstate,
                             String shwid,
                             String mainid,
                             boolean fromcollect) {
        Intent intent = new Intent(activity, VolumeDetailLookActivity.class);
        intent.putExtra(EXTRA_WORK_TITLE, workTitle);
        intent.putExtra(EXTRA_INIT_BIG_INDEX, initBigIndex);
        intent.putExtra(EXTRA_STATE, hwstate);
        intent.putExtra(EXTRA_SHWID, shwid);
        intent.putExtra(EXTRA_MAINID, mainid);
        intent.putExtra(EXTRA_FROM, FROM_GOOD_HOMEWORK_TYPE);
        intent.putExtra(EXTRA_FROM_COLLECT, fromcollect);
        activity.startActivity(intent);
    }


    /**
     * 错一题分析进去
     *
     * @param activity
     * @param workTitle
     * @param initBigIndex
     * @param initSmallIndex
     * @param shwid
     */
    public static void startFromAnalysis(Activity activity,
                                         String workTitle,
                                         int initBigIndex,
                                         int initSmallIndex,
                                         String shwid) {
        // No EXTRA_STATE is added, so handleIntent passes a null HomeworkState, and it forces the
        // view flag to true. initUI then requests details for the current user.
        Intent intent = new Intent(activity, VolumeDetailLookActivity.class);
        intent.putExtra(EXTRA_WORK_TITLE, workTitle);
        intent.putExtra(EXTRA_INIT_BIG_INDEX, initBigIndex);
        intent.putExtra(EXTRA_INIT_SMALL_INDEX, initSmallIndex);
        intent.putExtra(EXTRA_SHWID, shwid);
        intent.putExtra(EXTRA_FROM, FROM_ANALYSIS_TYPE);
        activity.startActivity(intent);
    }


    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.activity_volume_lookdetail_layout);
        // Built from the static mQuesObj, which only startForResult fills; addActivity gives the
        // presenter this screen.
        mPresenter = new VolumeDetailLookPresenter(mQuesObj);
        mPresenter.addActivity(this);
        // handleIntent sets mFromType and mWorkTitle, which initUI and initHead read, so these two
        // calls cannot swap.
        handleIntent();
        initUI();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mWorkTitle = intent.getStringExtra(EXTRA_WORK_TITLE);
            //初始化
            int bigIndex = intent.getIntExtra(EXTRA_INIT_BIG_INDEX, 0);
            int smallIndex = intent.getIntExtra(EXTRA_INIT_SMALL_INDEX, 0);
            HomeworkState homeworkState = intent.getParcelableExtra(EXTRA_STATE);
            String shwid = intent.getStringExtra(EXTRA_SHWID);
            //查看或进行状态
            boolean check = intent.getBooleanExtra(EXTRA_CHECKSTATUS, false);
            //跳转类型
            mFromType = intent.getIntExtra(EXTRA_FROM, FROM_OTHER_HOMEWORK_TYPE);
            // Example: start with initBigIndex 3 hands the presenter indices 0 and 0.
            // startForResult with 3 and 1 hands over 3 and 1. startFromAnalysis keeps its indices,
            // but the view flag becomes true even though no EXTRA_CHECKSTATUS was sent.
            if (mFromType == FROM_GOOD_HOMEWORK_TYPE) {
                mPresenter.setIsCollectAndMaindId(intent.getBooleanExtra(EXTRA_FROM_COLLECT, false), intent.getStringExtra(EXTRA_MAINID));
            } else if (mFromType == FROM_ANALYSIS_TYPE) {
                check = true;
            }

            //传入不需要请求数据 直接进行加载
            mPresenter.setBigSmallQuesIndexState(mFromType == FROM_GOOD_HOMEWORK_TYPE ? 0 : bigIndex,
                    mFromType == FROM_GOOD_HOMEWORK_TYPE ? 0 : smallIndex,
                    homeworkState,
                    shwid,
                    getVolumeBigQuesList(),
                    check);

        }
    }

    /***
     * 不需要请求网络的直接解析成大题列表
     * @return
     */
    private List<VolumeBigQuesModel> getVolumeBigQuesList() {
        // Turns mPaperContent into one VolumeBigQuesModel per array element with Gson, and
        // swallows any exception. A null or non-array string yields an empty list. A failure part
        // way keeps the items parsed before it, for example a non-object element whose null
        // optJSONObject result throws on toString.
        List<VolumeBigQuesModel> volumeBigQuesList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(mPaperContent);
            int jsonLength = jsonArray.length();
            Gson gson = new Gson();
            for (int i = 0; i < jsonLength; i++) {
                JSONObject dataObject = jsonArray.optJSONObject(i);
                VolumeBigQuesModel bigQuesModel = gson.fromJson(dataObject.toString(), VolumeBigQuesModel.class);
                volumeBigQuesList.add(bigQuesModel);
            }
        } catch (Exception e) {

        }
        return volumeBigQuesList;
    }

    private void initUI() {
        initHead();
        // The two request paths show the loading view and leave mWebView null; building the
        // WebView is left to loadWebViews.
        if (mFromType == FROM_GOOD_HOMEWORK_TYPE) {
            //优秀作业需要请求
            mLoadView.startLoadingView();
            mPresenter.httpGoodHomeworkDetail();
        } else if (mFromType == FROM_ANALYSIS_TYPE) {
            mLoadView.startLoadingView();
            // Passes the user id from GlobalVariables, so a current user must be set.
            mPresenter.httpHomeworkDetail(GlobalVariables.getCurrentUserInfo().getUserId());
        } else {
            // init webView
            initWebView();
        }

    }

    private void initHead() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the back arrow also triggers the changed-answer
                // submit.
                onBackPressed();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.center_title);
        tvTitle.setText(mWorkTitle);

        mLoadView = (LoadingView) findViewById(R.id.loadview);
        mLoadView.loadView();
    }

    /**
     * 初始化webview
     */
    private void initWebView() {
        mWebView = (BridgeWebView) findViewById(R.id.webview);
        // The listener is set before the object is exposed as ZYPTJsNative, because each of its
        // methods dereferences it when page script calls in.
        IJsCallAndroid iJsCallAndroid = new IJsCallAndroid();
        iJsCallAndroid.setJsCallAndroidListener(mPresenter);
        mWebView.addJavascriptInterface(iJsCallAndroid, "ZYPTJsNative");
        mWebView.setWebViewClient(new BridgeWebViewClient(mWebView) {
            // super runs first, so the bridge client's own page-finished work comes before the
            // initMainPage message.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                startRenderHtml();
            }


        });

        //js调用app 获取html内容
        registerGetHtmlContent();
        //js调用app 完成查看题目
        registerViewQaComplete();
        //js调用app 上传老师
        registerAskTeacher();
        //js调用app 打开照相机
        reisterOpenCamera();
        //js调用app 打开自动填空
        registerOpenAutoBlank();
        //根据本地的图片地址 返回base64数组值
        registerGetBase64WithLocalImagePath();
        //js 提交修改资料
        registerGetStuAnswer();
        // Loaded only after every handler is registered, so calls the page makes once it loads
        // find them.
        mWebView.loadUrl(UrlFactory.getVolumeMainPage());
    }

    /**
     * 开始渲染html
     */
    private void startRenderHtml() {
        // Tells the page it may start; the empty callback drops any reply.
        mWebView.callHandler("initMainPage", "initMainPage success!Please call me fetch it!", new CallBackFunction() {

            @Override
            public void onCallBack(String data) {

            }

        });
    }


    /**
     * 做完题目了
     */
    private void registerViewQaComplete() {
        mWebView.registerHandler("viewQaComplete", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Closes the screen without answering function, so the page gets no callback.
                finish();
            }
        });
    }

    /**
     * 获取html内容
     */
    private void registerGetHtmlContent() {
        mWebView.registerHandler("getHtmlContent", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // This handler and the ones below pass the raw data string to the presenter, and
                // every one except getStuAnswer also passes the callback, so any reply to the page
                // comes from the presenter.
                mPresenter.getHtmlContentFromNetWork(data, function);
            }
        });
    }


    private void registerAskTeacher() {
        mWebView.registerHandler("askTea", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                mPresenter.httpAskTeacher(data, function);
            }
        });
    }

    private void reisterOpenCamera() {
        mWebView.registerHandler("openCamera", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                mPresenter.openCameraAction(data, function);
            }
        });
    }


    private void registerOpenAutoBlank() {
        mWebView.registerHandler("openAutoBlank", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                mPresenter.openAutoBlank(data, function);
            }
        });
    }

    private void registerGetBase64WithLocalImagePath() {
        mWebView.registerHandler("getBase64WithLocalImagePath", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                mPresenter.handleImageToBase64(data, function);
            }
        });
    }

    private void registerGetStuAnswer() {
        mWebView.registerHandler("getStuAnswer", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // No callback is passed on, so the page gets no reply from this handler.
                mPresenter.submitReviseData(data);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clears the static question and paper JSON so they do not outlive this screen; a screen
        // being recreated, as on rotation, reads them again. The WebView is torn down before the
        // presenter drops its activity reference.
        if (!isChangingConfigurations()) {
            mQuesObj = null;
            mPaperContent = null;
        }
        CommonUtils.destroyWebView(mWebView);
        mPresenter.removeActivity();
        super.onDestroy();
    }

    @Override
    public String returnVolumeUrlContent(String urlStr) {
        // Requires the Application to implement CommonLibraryInterface, or the cast throws
        // ClassCastException; saving below has the same requirement.
        return ((CommonLibraryInterface) (getApplication())).getVolumeUrlContent(this, urlStr);
    }

    @Override
    public void saveVoulumeContentByUrl(String urlStr, String content) {
        ((CommonLibraryInterface) (getApplication())).saveVolumeUrlContent(this, urlStr, content);
    }

    @Override
    public void showFailDialog(String msg) {
        XrxToastUtil.showErrorToast(this, msg);
    }

    @Override
    public void showSucDialog(String msg) {
        XrxToastUtil.showHookToast(this, msg);
    }

    @Override
    public void showRequestDialog(String msg) {
        // Only the first call's text is used, with "请求中..." when that msg is empty; later calls
        // show the same dialog again.
        if (mLoadingDialog == null)
            mLoadingDialog = XrxDialogUtil.createLoadingDialog(this,
                    TextUtils.isEmpty(msg) ? "请求中..." : msg);
        mLoadingDialog.show();
    }

    @Override
    public void dismissRequestDialog() {
        // Does nothing when no dialog was ever created.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void stopLoadingView() {
        // Null only before initHead runs.
        if (mLoadView != null)
            mLoadView.stopLoadingView();
    }

    @Override
    public void loadWebViews() {
        initWebView();
    }

    @Override
    public void callBackJs(CallBackFunction function, String data) {
        // Completes a pending bridge call; the data string is what the page receives.
        function.onCallBack(data);
    }

    /**
     * 照相
     *
     * @param piccount
     * @param function
     */
    @Override
    public void showCamera(int piccount, CallBackFunction function) {
        // With 8 pictures the camera opens; at 9 or more a toast shows and the page is told "has
        // reached limit!" instead.
        if (piccount >= MAX_SINGLE_QUESTION_PICTURE_NUM) {
            XrxToastUtil.showNoticeToast(this, "最多只能上传" + MAX_SINGLE_QUESTION_PICTURE_NUM + "张图片");
            function.onCallBack("has reached limit!");
            return;
        }
        Intent intent = new Intent(getContext(), CameraActivity.class);
        // A new file in the temp path, named by the current time in milliseconds and deleted first
        // if a file of that name exists, becomes the camera's output target.
        File tempFile = new File(GlobalVariables.getTempPath(), new Date().getTime()
                + ".jpg");
        if (tempFile.exists()) {
            tempFile.delete();
        }
        Uri output = Uri.fromFile(tempFile);
        intent.putExtra("output", output);
        intent.putExtra("isshowalbum", true);
        intent.putExtra("picsize", MAX_SINGLE_QUESTION_PICTURE_NUM);
        // Request code 100 is matched by the first case of onActivityResult.
        startActivityForResult(intent, 100);
    }

    /**
     * Per-question cap: showCamera refuses at this count and passes it to the camera screen as
     * picsize.
     */
    private static final int MAX_SINGLE_QUESTION_PICTURE_NUM = 9;//单道题目最多能拍照的数量

    @Override
    public void runInUIThread(Runnable runnable) {
        // Posts the runnable to the main thread, or runs it at once when already called from
        // there.
        runOnUiThread(runnable);
    }


    @Override
    public void startKeyBoardActivity(String title, String str) {
        // REQUEST_CODE_MODIFY_FILL_AUTO_ANSWER brings the edited answer back to onActivityResult.
        CustomKeyBoardShell.startForResult(this, 7
                , title, false, str, REQUEST_CODE_MODIFY_FILL_AUTO_ANSWER);
    }

    @Override
    public void onBackPressed() {
        // When mWebView was built and GlobleStatus.status is 1, meaning a fill-in answer was
        // changed, the page is asked for the answers first; submitReviseData then closes the
        // screen. Otherwise super closes it at once.
        //有修改填空题答案 请求接口告知服务端
        if (mWebView != null && GlobleStatus.status == 1) {
            mWebView.callHandler("getStuAnswer", null, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    mPresenter.submitReviseData(data);
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finishThis(String askTeacherIds) {
        // The ids go out on EventBus under the tag "fromvolume" only when non-empty; the screen
        // closes either way.
        if (!TextUtils.isEmpty(askTeacherIds))
            EventBus.getDefault().post(askTeacherIds, "fromvolume");
        finish();
    }

    @Override
    public void finishThis() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only two request codes are handled; other codes stop after super.
        switch (requestCode) {
            case 100:
                // A null data Intent ends this case with no action, as does any result code other
                // than the two below.
                if (data != null) {
                    // RESULT_OK carries one path under "uri", and result code 2002 carries a list
                    // under "select_result"; both go through handleOpenCameraImageReturn.
                    if (resultCode == Activity.RESULT_OK) {
                        List<String> paths = new ArrayList<String>();
                        paths.add(data.getStringExtra("uri"));
                        handleOpenCameraImageReturn(paths);
                    } else if (resultCode == 2002) {
                        // 从相册选择返回
                        ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                        handleOpenCameraImageReturn(paths);
                    }
                }
                break;
            case REQUEST_CODE_MODIFY_FILL_AUTO_ANSWER:
                //改变答案 重新请求
                if (resultCode == Activity.RESULT_OK) {
                    // The "data" extra is a JSON array, and only its first object's text and
                    // localpath are used; a JSONException is only printed.
                    String dataStr = data.getStringExtra("data");
                    try {
                        JSONArray jsonArray = new JSONArray(dataStr);
                        JSONObject object = jsonArray.optJSONObject(0);
                        String text = object.optString("text");
                        String localpath = object.optString("localpath");
                        // Shown before the answer is handed on; dismissRequestDialog is the
                        // matching close.
                        showRequestDialog("正在处理答案中...");
                        mPresenter.returnAutoBlankContent(localpath, text);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

    }


    /**
     * 选择的图片
     *
     * @param imagePaths
     */
    private void handleOpenCameraImageReturn(List<String> imagePaths) {
        // An empty path list, as judged by CommonUtils.isEmpty, neither opens the dialog nor
        // reaches the presenter.
        if (!CommonUtils.isEmpty(imagePaths)) {
            showRequestDialog("正在处理照片中...");
            mPresenter.handleCameraImage(imagePaths);
        }
    }


}
