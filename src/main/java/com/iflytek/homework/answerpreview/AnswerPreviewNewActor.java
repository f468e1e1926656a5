/*
 * Shows one student's homework result to a teacher: the scores, the grader's name, the written
 * comment with an optional voice note, a rank-history chart and the answer page in a web view. The
 * teacher can also step through a list of students, edit the comment or send the work back for a
 * redo. Launch extras give either a JSON student list or a serializable voice list; setCurStuInfo
 * picks the current entry, httpGet fetches its report, and setViewValues fills every view from
 * that report. The comment layout keeps the voice player as its third child, so each add, swap or
 * removal of that player depends on index 2. A comment edit goes through an optional audio upload
 * and then a save request, and the shown comment text changes only after the server confirms the
 * save.
 */
package com.iflytek.homework.answerpreview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.commonlibrary.chart.AreaChartView;
import com.iflytek.commonlibrary.dialogs.CommentDialog;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.Rank;
import com.iflytek.commonlibrary.models.ReportInfoNew;
import com.iflytek.commonlibrary.models.StudentInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfoEx;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.views.AudioRecordView;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.commonlibrary.views.WebViewEx;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 作业成果预览
 */
public class AnswerPreviewNewActor extends BaseViewWrapperEx {

    /**
     * Local asset page that is loaded into the web view each time a student's report arrives;
     * WebAdapter then fills it for the current shwid.
     */
    private static final String mUrl="file:///android_asset/web/html/student/zyxq.html";
    private WebViewEx mWebViewEx;
    private ScrollView mMain_sv;
    private TextView mObjectscore_txt;//客观题得分
    private TextView mSubjectscore_txt;//主观题得分
    private TextView mTotalscore_txt;//得分
    private TextView mFullscore_txt;//满分

    private LinearLayout mChartView_lly;
    private CircleProgressBar mAvator;
    private TextView mCheckername_tv;
    private ImageView mAddcomment;


    /**
     * Students parsed from the "list" JSON extra; these are used only while mVoiceStudentListInfos
     * is null.
     */
    private ArrayList<StudentListItemInfo> mStudentListInfos=null;

    /**
     * When the "voicelist" extra is present, this list takes priority over mStudentListInfos for
     * navigation and for every request parameter that prefers the Ex entry.
     */
    private ArrayList<StudentListItemInfoEx> mVoiceStudentListInfos=null;
    /**
     * At most one of these two current entries drives each request. The Ex entry wins whenever it
     * is non-null, except that httpGet in different-homework mode always reads
     * mCurrentStudentInfo.
     */
    private StudentListItemInfo mCurrentStudentInfo=null;
    private StudentListItemInfoEx mCurrentStudentListItemInfoEx=null;

    private Context mContext;

    private TextView mName;


    private WebAdapter mWebAdapter;


    private LoadingView mLoadingView;

    /**
     * The report for the current student. It is replaced on each successful fetch, and the comment
     * flow updates it in place.
     */
    private ReportInfoNew mReportInfo=null;
    /**
     * Student-homework id handed to WebAdapter. It is taken from the report in different-homework
     * mode and from the current list entry otherwise.
     */
    private int mCurrShwid;

    private ProgressDialog mSaveDialog = null;
    private TextView mDialogTitle = null;
    private TextView mComment_txt;
    private LinearLayout mComment_layout;
    private AudioRecordView mAudioRecordView;

    private String mWorkID = "";
    /**
     * Position in whichever list is active. It changes only after setCurStuInfo's bounds checks
     * pass, so a rejected step keeps the old student.
     */
    private int mCurrStudentInfoIndex;
    /**
     * When true, httpGet queries by userid and workid instead of shwid, and the shwid is then read
     * back from the returned report.
     */
    private boolean isDifferentHw=false;//是否是不同的作业

    /**
     * Selects the stat-info URL instead of the current-sort URL in httpGet.
     */
    public boolean isLan = false;
    /**此处为报告跳转后操作，不需要打回重做
     *
     */
    private boolean isReport=false;

    /**
     * Receives the page height from the web view's adapter and resizes the web view so that the
     * surrounding ScrollView, not the web view, does the scrolling.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // arg1 is treated as a height in dp and turned into pixels with density
                    // rounding; for example, 400 at density 2.0 gives (int)(800.5) = 800 px.
                    int currHTMLHeight = msg.arg1;
                    final float scale = mContext.getResources().getDisplayMetrics().density;
                    int size = (int) (currHTMLHeight * scale + 0.5f);
                    ViewGroup.LayoutParams params = mWebViewEx.getLayoutParams();
                    params.height = size;
                    mWebViewEx.setLayoutParams(params);

                    break;

            }
        }
    };

    /**
     * The context is kept because dialogs, toasts and finish() calls later cast or use it as the
     * hosting Activity.
     */
    public AnswerPreviewNewActor(Context context, int viewId) {
        super(context, viewId);
        mContext=context;
    }

    @Override
    public void onLoadView() {

    }

    /**
     * Reads the launch extras, binds the views and then loads the student at the given index.
     * initView must run before setCurStuInfo, because setCurStuInfo starts mLoadingView.
     */
    @Override
    public void onCreateView() {
        super.onCreateView();
        //获取参数
        Intent intent=getIntent();
        if(intent!=null){
            // The JSON list is always parsed, even when a voice list is also supplied; the voice
            // list still decides which entries are shown.
            setStuListInfos(intent.getStringExtra("list"));
            // Defaults to the first student. An out-of-range index only shows a toast and loads
            // nothing, so the loading view keeps spinning.
            mCurrStudentInfoIndex=intent.getIntExtra("index",0);
            isLan = intent.getBooleanExtra("islan",false);
            mVoiceStudentListInfos=(ArrayList<StudentListItemInfoEx>)intent.getSerializableExtra("voicelist");
            mWorkID=intent.getStringExtra("workid");
            isDifferentHw = intent.getBooleanExtra("isdifferent", false);
            isReport=intent.getBooleanExtra("isreport", false);
        }

        initView();
        inithead();

        setCurStuInfo(mCurrStudentInfoIndex);
    }


    /**
     * 填充头部UI
     */
    private void inithead() {
        ((TextView) findViewById(R.id.center_title)).setText("作业成果预览");
        // The title-bar buttons share this wrapper's onClick; the right-hand "finish" button is
        // relabelled to mean send-back.
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.finish)).setText("打回");
        findViewById(R.id.finish).setOnClickListener(this);
        // Sending work back is hidden in a LAN classroom session and when the screen was opened
        // from a report.
        if(GlobalVariables.getLanRoomInfo() != null || isReport){
            findViewById(R.id.finish).setVisibility(View.GONE);
        } else{
            findViewById(R.id.finish).setVisibility(View.VISIBLE);
        }

    }

    private void initView() {
        mAvator = (CircleProgressBar) findViewById(R.id.avator);
        mObjectscore_txt = (TextView) findViewById(R.id.objectscore_txt);
        mSubjectscore_txt = (TextView) findViewById(R.id.subjectscore_txt);
        // Created once and reused by showDialog; its content view is replaced on the first show.
        mSaveDialog = new ProgressDialog(mContext);
        mTotalscore_txt = (TextView) findViewById(R.id.totalscore_txt);
        mCheckername_tv = (TextView) findViewById(R.id.checkername_tv);
        mFullscore_txt = (TextView) findViewById(R.id.fullscore_txt);
        mAddcomment = (ImageView) findViewById(R.id.addcomment);
        mComment_layout = (LinearLayout) findViewById(R.id.comment_layout);

        mComment_txt = (TextView) findViewById(R.id.comment_txt);

        mChartView_lly = (LinearLayout) findViewById(R.id.chartView_lly);

        mWebViewEx=(WebViewEx) findViewById(R.id.web_contain);

        mMain_sv=(ScrollView) findViewById(R.id.main_sv);
        mLoadingView = (LoadingView) findViewById(R.id.loadview);
        // The spinner starts here and is stopped only by setViewValues or by a failed fetch.
        mLoadingView.loadView();
        mLoadingView.startLoadingView();
        mName = (TextView) findViewById(R.id.name);

        // Left and right tap areas move to the previous or next student through last() and next().
        findViewById(R.id.clickright).setOnClickListener(this);
        findViewById(R.id.clickleft).setOnClickListener(this);
        mAddcomment.setOnClickListener(this);
    }


    /**
     * 网络请求
     */
    private void httpGet() {
        // Parameters come from the voice entry when one is selected, else from the JSON entry;
        // different-homework mode then discards them and queries by userid and workid.
        RequestParams params = new RequestParams();
        if (mCurrentStudentListItemInfoEx != null) {
            params.put("userid", mCurrentStudentListItemInfoEx.getStuid());
            params.put("shwid", mCurrentStudentListItemInfoEx.getShwid());
        } else {
            params.put("userid", mCurrentStudentInfo.getStudent().getId());
            params.put("shwid", mCurrentStudentInfo.getStuHwId());
        }
        if(isDifferentHw){//判断是否是不同的作业
            params = new RequestParams();
            params.put("userid", mCurrentStudentInfo.getStudent().getId());
            params.put("workid", mCurrentStudentInfo.getWorkId());
        }

        String url = "";
        if(!isLan){
            // The endpoint depends only on isLan; the parameters are built the same way for both.
            url = UrlFactory.getCurrentSortUrl();
        }else{
            url = UrlFactoryEx.getStatInfo();
        }


        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {


            @Override
            public void success(String result) {
                mReportInfo=null;
                // A fresh report is parsed for each request, and every view is then redrawn from
                // it.
                mReportInfo= JsonParse.getReportInfo(result);
                setViewValues();
            }

            @Override
            public void fail(String result) {
                // A failed fetch closes the whole screen rather than leaving an empty page.
                mLoadingView.stopLoadingView();
                ToastUtil.showShort(getContext(),"作业成果获取失败,请重试!");
                ((Activity) getContext()).finish();
            }
        });
    }

    /**
     * 设置UI数据
     */
    private void setViewValues() {
        // Picks the shwid for the web page. StringUtils.parseInt is used for the report value,
        // while Integer.parseInt on the list values will throw if they are not numeric.
        if(isDifferentHw){
            mCurrShwid=StringUtils.parseInt(mReportInfo.getShwId());
        }else if(mCurrentStudentListItemInfoEx != null){
            mCurrShwid=Integer.parseInt(mCurrentStudentListItemInfoEx.getShwid());
        }else {
            mCurrShwid=Integer.parseInt(mCurrentStudentInfo.getStuHwId());
        }
        //填充图表
        showChatView();
        // Each student switch resets the scroll position to the top.
        mMain_sv.scrollTo(0,0);
        // Removes the previous student's voice player, which always sits at child index 2, and
        // frees its audio before a new one may be added.
        if(mComment_layout.getChildCount()>=3){
            mComment_layout.removeViewAt(2);
        }
        if(mAudioRecordView != null){
            mAudioRecordView.releaseMP3();
            mAudioRecordView = null;
        }
        if (mCurrentStudentListItemInfoEx != null) {
            mName.setText(mCurrentStudentListItemInfoEx.getStuname());
            ImageLoader.getInstance().displayImage(mCurrentStudentListItemInfoEx.getPhoto(), mAvator, CommonLibraryApplication.getDisplayOption(), null);
        }else {
            mName.setText(mCurrentStudentInfo.getStudent().getName());
            ImageLoader.getInstance().displayImage(mCurrentStudentInfo.getStudent().getAvator(), mAvator, CommonLibraryApplication.getDisplayOption(), null);

        }
        // The asset page is reloaded for every student, and a new WebAdapter is bound to it with
        // the current shwid and the height handler.
        mWebViewEx.loadUrl(mUrl);

        mWebAdapter=new WebAdapter(mContext,mCurrShwid,mHandler);
        mWebAdapter.initView(mWebViewEx);
        //填充成绩部分
        mObjectscore_txt.setText("" + mReportInfo.getObjectScore());
        mSubjectscore_txt.setText("" + mReportInfo.getSubjectScore());
        // Total and full score are shown as two parts, for example "85/" and "100分".
        mTotalscore_txt.setText(mReportInfo.getTotalScore() + "/");
        mFullscore_txt.setText(mReportInfo.getFullScore() + "分");

        //填充批改人
        if (mReportInfo.getCheckName() != null && !mReportInfo.getCheckName().isEmpty()) {
            mCheckername_tv.setText("作业批改人：" + mReportInfo.getCheckName());
            mCheckername_tv.setVisibility(View.VISIBLE);
        } else {
            mCheckername_tv.setVisibility(View.GONE);
        }

        //填充评语
        mComment_txt.setText("" + mReportInfo.getComments());

        showAudioView();
        mLoadingView.stopLoadingView();
    }

    /**
     * Adds a voice player at child index 2 only when the report has a non-empty audio URL; the
     * duration string is parsed with StringUtils.parseInt.
     */
    private void showAudioView() {
        if(mReportInfo.getCommentaudio() != null && !mReportInfo.getCommentaudio().isEmpty()){


            LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mAudioRecordView = new AudioRecordView(mContext);
            mAudioRecordView.setLayoutParams(parm);
            mAudioRecordView.setData(mReportInfo.getCommentaudio(),StringUtils.parseInt(mReportInfo.getAudiotime()),false,true);
            mComment_layout.addView(mAudioRecordView, 2);
        }
    }

    /**
     * Rebuilds the chart from scratch each time. Old chart views are removed first, even when
     * there is no report to draw.
     */
    private void showChatView() {
        mChartView_lly.removeAllViews();
        AreaChartView chartView = new AreaChartView(mContext);
        //设置图表的数据源
        int totalCount = 0;
        if (mReportInfo != null) {
            java.util.List<String> labels = new ArrayList<String>();
            java.util.List<Double> datas = new ArrayList<Double>();
            int size = mReportInfo.getRanks().size();
            java.util.List<Rank> result = new ArrayList<Rank>();
            // Ranks are walked from last to first, so the chart's left-to-right order is the
            // reverse of the report's list order.
            for (int i = size - 1; i >= 0; i--) {
                Rank rankinfo = mReportInfo.getRanks().get(i);
                // totalCount ends as the largest total among the ranks; for totals 30, 45 and 40
                // it becomes 45. It is passed as the chart's scale, and it stays 0 if there are no
                // ranks.
                if (totalCount == 0) {
                    totalCount = rankinfo.getTotalCount();
                }
                if (totalCount < rankinfo.getTotalCount()) {
                    totalCount = rankinfo.getTotalCount();
                }
                labels.add(rankinfo.getDate());
                datas.add(Double.valueOf(rankinfo.getRank()));
                result.add(rankinfo);
            }

            LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A 20 px side margin keeps the chart off the screen edges.
            parm.rightMargin = 20;
            parm.leftMargin = 20;
            chartView.setLayoutParams(parm);

            chartView.chartLabels(labels);
            chartView.chartDataSet(datas, totalCount);
            chartView.setRanks(result);
            chartView.showView();

            mChartView_lly.addView(chartView);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                ((Activity) getContext()).finish();
                break;
            case R.id.finish:
                // Send-back runs only after the teacher confirms in a two-button dialog; cancel
                // simply closes that dialog.
                Dialog dialog = XrxDialogUtil.createChooseDialog(mContext, "是否确定打回让学生重做", "取消", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        reDoWork();
                        dialogInterface.cancel();
                    }
                });
                dialog.show();
                break;
            case R.id.clickright:
                next();
                break;
            case R.id.clickleft:
                last();
                break;
            case R.id.addcomment:
                showCommentDialog();
                break;
        }
    }

    /**
     * Asks the server to return the current student's homework for a redo. It sends the shwid, the
     * signed-in user's id and the work id from the launch extras.
     */
    private void reDoWork() {
        final Dialog dilaog = XrxDialogUtil.createLoadingDialog(mContext, "正在请求...");
        dilaog.show();

        RequestParams params = new RequestParams();
        if (mCurrentStudentListItemInfoEx != null) {
            params.put("shwid", mCurrentStudentListItemInfoEx.getShwid());
        } else {
            params.put("shwid", mCurrentStudentInfo.getStuHwId());
        }

        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("workid", mWorkID);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.reDoWork(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                XrxDialogUtil.cancelDialog(dilaog);
                int code = CommonJsonParse.getRequestCode(result);
                // Only code 1 counts as success. On success the activity returns RESULT_OK to
                // whatever launched it and closes; any other code shows the generic failure toast.
                if (code != 1) {
                    XrxToastUtil.showGetFailToast(mContext);
                } else {
                    ((Activity) mContext).setResult(Activity.RESULT_OK);
                    ((Activity) mContext).finish();
                }


            }

            @Override
            public void fail(String result) {
                XrxDialogUtil.cancelDialog(dilaog);
                XrxToastUtil.showGetFailToast(mContext);
            }


        });

    }

    /**
     * Opens the comment editor prefilled with the current text, audio and duration, and decides on
     * dismiss whether anything has to be saved.
     */
    private void showCommentDialog() {
        final CommentDialog dialog = new CommentDialog(mContext);
        dialog.createDialog().show();
        dialog.setData(mReportInfo.getComments(),mReportInfo.getCommentaudio(),StringUtils.parseInt(mReportInfo.getAudiotime()));
        dialog.setOnCommentListener(new CommentDialog.OnCommentDismissListener() {
            @Override
            public void ondismiss(String Content, String Audio,int time) {
                // When both text and audio equal the stored values, the dialog just closes and no
                // request is sent, even if only the duration differs.
                if (StringUtils.isEqual(Content,mReportInfo.getComments()) && StringUtils.isEqual(Audio,mReportInfo.getCommentaudio()))
                    dialog.dismiss();
                else {
                    // The text and duration are written into mReportInfo only once the server
                    // confirms the save, in sendComments.
                    showDialog("正在上传，请稍后");
                    // A non-empty audio value that is not a URL is taken as a new local recording
                    // and is uploaded first. An empty value or an existing URL goes straight to
                    // the save request.
                    if (Audio != null && !CommonUtils.isURL(Audio) && !Audio.isEmpty())
                        uploadMp3(dialog,Content, Audio,time);
                    else
                        sendComments(dialog,Content,Audio,time);
                }
            }
        });
    }

    /**
     * Uploads one local recording to the "homework/" area of OSS storage; urls.get(0) is the key
     * of that single file.
     */
    private void uploadMp3(final CommentDialog dialog,final String comment,final String path,final int audiotime) {
        OSSUploadHelper ossHelper = new OSSUploadHelper();
        ossHelper.setUploadType("homework/");
        ossHelper.setOSSUploadListener(new OSSUploadListener() {
            @Override
            public void onSuccess(List<String> urls) {

                // The report keeps a full address for playback, while the save request sends the
                // key with a leading "/".
                mReportInfo.setCommentaudio("http://files.example/" + urls.get(0));
                sendComments(dialog,comment, "/" + urls.get(0),audiotime);
            }

            @Override
            public void onProcess(int progress) {

            }

            @Override
            public void onFail() {
                // On upload failure only the progress dialog closes, so the comment editor stays
                // open for another try.
                mSaveDialog.dismiss();
                ToastUtil.showShort(mContext, "上传失败请重试");
            }
        });
        ossHelper.startSingleUpload(path);
    }

    /**
     * Saves the comment text, audio and duration for the current student's homework.
     */
    private void sendComments(final CommentDialog dialog,final String comment, final String path,final int audiotime) {
        RequestParams param = new RequestParams();

        if (mCurrentStudentListItemInfoEx != null) {
            param.put("shwid", mCurrentStudentListItemInfoEx.getShwid());
        } else {
            param.put("shwid", mCurrentStudentInfo.getStuHwId());
        }
        param.put("comments", comment);
        // Three cases for the audio value: a new path is sent as CommentAudio, an empty value
        // sends "" to clear the audio, and an existing URL leaves CommentAudio out so the stored
        // audio stays as it is.
        if (path != null && !path.isEmpty() && !CommonUtils.isURL(path)) {
            param.put("CommentAudio", path);
        } else if (path != null && path.isEmpty()) {
            param.put("CommentAudio", "");
        }
        // The duration is always sent, even when there is no audio.
        param.put("AudioTime", audiotime + "");
        String url = UrlFactory.getSaveCommentsUrl();
        HomeworkHttpHandler.getInstance().sendRequestUrl(param, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                mSaveDialog.dismiss();

                try {
                    JSONObject json=new JSONObject(result);
                    int code=json.optInt("code");
                    // Only code 1 commits the edit: the editor closes and mReportInfo takes the
                    // new text and duration. Any other code or unparsable JSON leaves the editor
                    // open with a toast.
                    if (code == 1) {
                        dialog.dismiss();
                        mReportInfo.setComments(comment);
                        mReportInfo.setAudiotime(String.valueOf(audiotime));
                        // With audio present, a player is created at index 2 if none exists yet,
                        // otherwise the existing player is given the new URL and duration.
                        if(path != null && !path.isEmpty()) {
                            if(mAudioRecordView == null)
                                showAudioView();
                            else
                                mAudioRecordView.setData(mReportInfo.getCommentaudio(),StringUtils.parseInt(mReportInfo.getAudiotime()),false,true);
                        } else {
                            // Cleared audio removes the player at child index 2 and blanks the
                            // stored URL, so a later no-change check compares against "".
                            mAudioRecordView = null;
                            mReportInfo.setCommentaudio("");
                            if(mComment_layout.getChildCount()>=3){
                                mComment_layout.removeViewAt(2);
                            }
                        }
                        mComment_txt.setText("" + mReportInfo.getComments());
                    } else {
                        ToastUtil.showShort(mContext, "上传失败请重试");
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    ToastUtil.showShort(mContext, "上传失败请重试");
                }



            }

            @Override
            public void fail(String result) {
                mSaveDialog.dismiss();
                ToastUtil.showShort(mContext, "上传失败请重试");
            }
        });
    }


    /**
     * Steps to the previous student; at index 0 this becomes -1, which setCurStuInfo rejects with
     * a toast.
     */
    private void last() {

        int index = mCurrStudentInfoIndex - 1;
        setCurStuInfo(index);
    }

    /**
     * Steps to the next student; for a list of 3 at index 2 this becomes 3, which setCurStuInfo
     * rejects.
     */
    private void next() {
        int index = mCurrStudentInfoIndex + 1;

        setCurStuInfo(index);


    }

    /**
     * 初始化数据
     *
     * @param json
     */
    private void setStuListInfos(String json) {
        // Reuses the list if it exists, so calling this again replaces the entries instead of
        // adding to them.
        if (mStudentListInfos == null) {
            mStudentListInfos = new ArrayList<StudentListItemInfo>();
        } else {
            mStudentListInfos.clear();
        }

        try {

            // Each array element must hold "shwid", "workid" and a "student" object with "avator",
            // "id" and "name". An exception stops parsing, but entries already added are kept.
            JSONArray array = new JSONArray(json);
            int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject obj = array.optJSONObject(i);
                StudentListItemInfo info = new StudentListItemInfo();
                info.setStuHwId(obj.optString("shwid"));
                info.setWorkId(obj.optString("workid"));
                StudentInfo stuInfo = new StudentInfo();

                JSONObject stuobj = obj.optJSONObject("student");
                stuInfo.setAvator(stuobj.optString("avator"));
                stuInfo.setId(stuobj.optString("id"));
                stuInfo.setName(stuobj.optString("name"));

                info.setStudent(stuInfo);

                mStudentListInfos.add(info);
            }

        } catch (Exception e) {

        }


    }


    /**
     * 设置对象
     *
     * @param index
     */
    private void setCurStuInfo(int index) {
        // Checks the bounds of the active list before changing any state; out-of-range indexes
        // only show a first-item or last-item toast.
        if(mVoiceStudentListInfos!=null) {
            if(index>=mVoiceStudentListInfos.size()){
                ToastUtil.showShort(mContext,"已经是最后一个了");
                return;
            }
            if(index<0){
                ToastUtil.showShort(mContext,"已经是第一个了");
                return;
            }
            mCurrentStudentListItemInfoEx=mVoiceStudentListInfos.get(index);
        }else{
            if(index>=mStudentListInfos.size()){
                ToastUtil.showShort(mContext,"已经是最后一个了");
                return;
            }
            if(index<0){
                ToastUtil.showShort(mContext,"已经是第一个了");
                return;
            }
            mCurrentStudentInfo = mStudentListInfos.get(index);

        }
        // The index and the current entry change only once the bounds checks pass, and then a
        // fresh fetch starts with the spinner on.
        mCurrStudentInfoIndex = index;
        //加载数据
        mLoadingView.startLoadingView();
        httpGet();
    }

    /**
     * 显示进度弹框
     *
     * @param msg
     */
    private void showDialog(String msg) {

        // Reuses the dialog while it is showing by just replacing the message. Otherwise it shows
        // the dialog first and then swaps in the custom layout, whose text view becomes
        // mDialogTitle.
        if (mSaveDialog.isShowing()) {
            mDialogTitle.setText(msg);
        } else {
            mSaveDialog.setCanceledOnTouchOutside(false);
            // The dialog can be dismissed with back but not by touching outside it.
            mSaveDialog.setCancelable(true);
            mSaveDialog.show();
            View view = View.inflate(getContext(), R.layout.login_dialog, null);
            mDialogTitle = (TextView) view.findViewById(R.id.msg_txt);
            mDialogTitle.setText(msg);
            mSaveDialog.setContentView(view);
        }
    }


    @Override
    public void onCloseView() {

    }

    @Override
    public void onReleaseView() {
        // Frees the voice player's audio when the view is released; setViewValues frees it the
        // same way when switching students.
        if(mAudioRecordView != null){
            mAudioRecordView.releaseMP3();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.answerpreview;
    }
}
