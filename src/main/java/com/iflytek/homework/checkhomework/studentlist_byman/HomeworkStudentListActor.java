/*
 * Runs a screen that lists the students of one class for one homework, split into pager pages by
 * submission state, with a class picker, batch offline download, a reminder action for students
 * who have not submitted, a select mode that sends chosen students to grading, and a draggable
 * shortcut button. onCreateView reads the launch intent into a StudentInfoManager, builds the
 * views, then calls getStudentListByClass, which fetches from the server or from local storage and
 * routes the JSON through handleSucData or handleSucDataForVoice to refill the manager and refresh
 * the pager. The manager's mUpLoadKeys map, keyed mostly by student-homework id, holds per-item
 * status codes that the list ordering, download counters and MyHandler all read and update.
 * Download results arrive as messages on MyHandler, while a Timer posts periodic list redraws
 * whenever mIsRefresh is set; onDestroy has to be called to unregister from EventBus and stop that
 * timer.
 */
package com.iflytek.homework.checkhomework.studentlist_byman;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.dialogs.NewBgWhiteCornerDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.expandmedalmodel.myUtil.StringUtil;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.models.CheckHwInfo;
import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.commonlibrary.models.OffLineWorkFrameInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfoEx;
import com.iflytek.commonlibrary.module.checkwork.helpers.HomeWorkCheckLocalServer;
import com.iflytek.commonlibrary.module.checkwork.uploadlist.HomeworkStudentUploadShell;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.checkhomework.HomeWorkOffLineDownHelper;
import com.iflytek.homework.checkhomework.JudgeStudentHomeWorkShell;
import com.iflytek.homework.checkhomework.checkautofill.CheckAutoFillShell;
import com.iflytek.homework.checkhomework.events.RefershListDataEvent;
import com.iflytek.homework.checkhomework.quickpreview.QuickPreviewFragmentShell;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.GetClassWaitCorrectInfosByWorkIdReturnData;
import com.iflytek.homework.model.HomeworkCoarseInfo;
import com.iflytek.homework.sp.SharePreferenceUtil;
import com.iflytek.homework.stumanage.event.RefershDataListEvent;
import com.iflytek.homework.utils.LocalCacheManager;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.JSONParse;
import com.iflytek.nimsdk.util.ScreenUtil;
import com.iflytek.xrx.xeventbus.EventBus;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * Implements OnPageChangeListener so swiping the pager keeps the header tabs in step through
 * onPageSelected; onClick handles both the views wired with setOnClickListener(this) and the ids
 * registered through setOnClickListener(int) in initHead, since it has a case for each of them.
 */
public class HomeworkStudentListActor extends BaseViewWrapper implements ViewPager.OnPageChangeListener
{
    /**
     * 开始加载
     */
    private final static int START_LOAD_MSG = 1;
    /**
     * 加载结束
     */
    private final static int FINISH_LOAD_MSG = 2;
    /**
     * 刷新总列表数据
     */
    public final static int REFRESH_DATA_MSG = 3;
    /**
     * 只刷新列表ui，同updateManagerData()配合使用
     */
    private static final int REFRESH_LIST = 4;

    /**
     * Request code passed to JudgeStudentHomeWorkShell.startActivityForResult; a RESULT_OK answer
     * under this code triggers refresh() in onActivityResult.
     */
    private final static int REQUEST_CODE_EVALUATE = 4096;
    /**
     * Public so other code can start a screen with it; when such a screen returns RESULT_OK,
     * onActivityResult reloads the class at mCurrentClassIndex with the shortcut button allowed.
     */
    public final static int REQUEST_CODE_ANSWER_PREVIEW_FINISH = 4097;

    private View mLlCenterTitle;
    private TextView mTvClassName;
    private ImageView mIvCenterTitle;
    private Button mBtnUploadList;
    private View mRlVoicehwTip;
    private View mLlSelectModeContainer;
    private View mLlNormalBottomPanel;
    private TextView mTvDownLoad = null;
    private RecyclerView mRvClass;

    /**
     * Created in onCreateView on the thread that runs it and handed to both pager adapters and to
     * the download helper, letting them post messages back to MyHandler.
     */
    private MyHandler mMyHandler;
    /**
     * Shared state for the whole screen: work id, class lists, per-page student lists, selected
     * items and the mUpLoadKeys status map; the adapters receive this same instance.
     */
    private StudentInfoManager mVarManager;

    /**
     * Flat list of the first three pages' students, rebuilt by initHWData; the download methods
     * scan it, and it stays null until the first successful non-voice load.
     */
    private List<StudentListItemInfo> mAlllist = null;
    /**
     * Number of students on those pages still eligible for download; shown in the download label
     * and lowered by one for each 1059 message MyHandler receives.
     */
    private int mAllUnDownloadStuCount = 0;

    private TextView mTvOnTimeLabel;
    private TextView mTvOnTimeStatus;
    private View mOnTimeIndicator;

    private TextView mTvUnTimeLabel;
    private TextView mTvUnTimeStatus;
    private View mUnTimeIndicator;

    private TextView mTvReviseLabel;
    private TextView mTvReviseStatus;
    private View mReviseIndicator;

    private TextView mTvUnCommitLabel;
    private TextView mTvUnCommitStatus;
    private View mUnCommitIndicator;

    private View mLlRevise;

    private View mLlCheckFill;

    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;

    /**
     * True while the grading-selection mode is on; it switches the bottom bar in
     * hiddenButtonByUnSubmit and makes showFloatView return early.
     */
    private boolean mIsSelectMode = false;
    private TextView mTvOkSelect;

    private TextView mHintClock;

    /**
     * Together with mFirstClick, decides what a tap on the download button does in
     * setLoadDataStatus: start, pause or continue.
     */
    private boolean mIsDownLoad = false;
    /**
     * Stays true until the first download is started or a download batch finishes in MyHandler.
     */
    private boolean mFirstClick = true;
    /**
     * Students queued for the current download batch; its size drives the label counts, and
     * MyHandler shrinks it by one per 1059 message.
     */
    private ArrayList<StudentListItemInfo> mDownlist = new ArrayList<StudentListItemInfo>();
    /**
     * Set when MyHandler receives a 1059 message; the Timer task then posts REFRESH_LIST, whose
     * handling clears it again.
     */
    private boolean mIsRefresh = false;

    private ProgressDialog mLoadingDialog = null;
    private LoadingView mLoadingView;
    private HomeWorkOffLineDownHelper mHWOffLineDLHelper;
    private HomeworkCoarseInfo mHomeworkCoarseInfo;
    /**
     * Class id used for the per-class reminder counter; set on each load and replaced by the first
     * parsed class when no class is remembered.
     */
    private String classId = "";

    /**
     * Students whose status is in this list are skipped by initHWData, setDownLoadData and
     * getFailHWData, so only students in other states are counted or queued for download.
     */
    ArrayList<StudentListItemInfo.HomeWorkStatus> status = new ArrayList<StudentListItemInfo.HomeWorkStatus>()
    {
        // Needed because the double-brace initializer creates an anonymous subclass of ArrayList,
        // which is serializable.
        private static final long serialVersionUID = 1L;

        {
            add(StudentListItemInfo.HomeWorkStatus.marked);//已批改的
            add(StudentListItemInfo.HomeWorkStatus.uncommit);//未提交的
            add(StudentListItemInfo.HomeWorkStatus.uncorrect);//未批改的
            add(StudentListItemInfo.HomeWorkStatus.markedcorrect);//提交批改过的
        }
    };

    public HomeworkStudentListActor(Context context, int resId)
    {
        super(context, resId);
    }

    @Override
    public void onLoadView()
    {

    }

    /**
     * Order matters: the intent must be read into mVarManager before initHead, which hides views
     * based on mVoiceType and mAutoblank, and the download helper must exist before the first
     * load, because handleSucData clears its list.
     */
    @Override
    public void onCreateView()
    {
        super.onCreateView();
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        EventBus.getDefault().register(this);
        mMyHandler = new MyHandler();
        mVarManager = new StudentInfoManager();
        Intent intent = getIntent();
        if (intent != null)
        {
            mVarManager.mCurWorkId = intent.getStringExtra("workid");
            mVarManager.mIsOffLineHw = intent.getBooleanExtra("isoffline", false);
            mVarManager.mVoiceType = intent.getIntExtra("voicetype", 0);
            mVarManager.mAutoblank = intent.getBooleanExtra("autoblank", false);
            mHomeworkCoarseInfo = (HomeworkCoarseInfo) intent.getSerializableExtra("homeworkCoarseInfo");
        }
        initHead();
        // Voice type 0 gets the four-page list; any other type gets the voice pager, where types 2
        // and 3 never show the voice tip, and the tip also stays hidden once closed because the
        // close button stores the voicetip flag.
        if (mVarManager.mVoiceType == 0)
        {
            initViewPager();
        }
        else
        {
            boolean voicetipshow = IniUtils.getBoolean("voicetip", false);
            if (!voicetipshow && mVarManager.mVoiceType != 3 && mVarManager.mVoiceType != 2)
            {
                mRlVoicehwTip.setVisibility(View.VISIBLE);
            }
            initViewPagerForVoice();
        }
        if (mHWOffLineDLHelper == null)
        {
            mHWOffLineDLHelper = new HomeWorkOffLineDownHelper(mMyHandler, getContext());
        }
        // Lets the first successful load reveal the shortcut button.
        isShowFloatView = true;
        // Loads the class remembered for this work and user; an empty id means none was
        // remembered, and handleSucData then takes the first class from the response for the
        // reminder counter.
        getStudentListByClass(mVarManager.mCurWorkId, getRememberCls());
        // Starts the refresh Timer, which lives until onDestroy or until its task cancels itself.
        goTimerAction();
    }

    /**
     * Binds header, tab, bottom-bar and class-list views and wires click handling; mVarManager
     * must already hold the voice type and autoblank flag from the intent.
     */
    private void initHead()
    {
        mLlCenterTitle = findViewById(R.id.center_title_ll);
        mTvClassName = (TextView) findViewById(R.id.center_title);
        mTvClassName.setText("");
        mIvCenterTitle = (ImageView) findViewById(R.id.center_title_iv);
        mIvCenterTitle.setImageResource(R.drawable.et_xiala);
        mIvCenterTitle.setBackgroundResource(0);
        mIvCenterTitle.setVisibility(View.VISIBLE);

        mBtnUploadList = (Button) findViewById(R.id.finish);
        mBtnUploadList.setText("上传列表");
        mBtnUploadList.setTextSize(15);

        mTvOnTimeLabel = (TextView) findViewById(R.id.tv_ontime_label);
        mTvOnTimeStatus = (TextView) findViewById(R.id.tv_ontime_status);
        mOnTimeIndicator = findViewById(R.id.v_ontime);

        mTvUnTimeLabel = (TextView) findViewById(R.id.tv_untime_label);
        mTvUnTimeStatus = (TextView) findViewById(R.id.tv_untime_status);
        mUnTimeIndicator = findViewById(R.id.v_untime);

        mTvReviseLabel = (TextView) findViewById(R.id.tv_revise_label);
        mTvReviseStatus = (TextView) findViewById(R.id.tv_revise_status);
        mReviseIndicator = findViewById(R.id.v_revise);

        mTvUnCommitLabel = (TextView) findViewById(R.id.tv_uncommit_label);
        mTvUnCommitStatus = (TextView) findViewById(R.id.tv_uncommit_status);
        mUnCommitIndicator = findViewById(R.id.v_uncommit);

        mRlVoicehwTip = findViewById(R.id.rl_voicehw_tip);

        mLlRevise = findViewById(R.id.ll_revise);
        if (mVarManager.mVoiceType != 0)
        {
            mLlRevise.setVisibility(View.GONE);
        }
        mLlSelectModeContainer = findViewById(R.id.ll_select_mode_container);
        mTvOkSelect = (TextView) findViewById(R.id.tv_ok_select);
        mLlNormalBottomPanel = findViewById(R.id.ll_normal_bottom_panel);
        mHintClock = (TextView) findViewById(R.id.hint_clock);
        mLlCheckFill = findViewById(R.id.ll_check_fill);
        mLlCheckFill.setVisibility(mVarManager.mAutoblank ? View.VISIBLE : View.GONE);
        mTvDownLoad = (TextView) findViewById(R.id.tv_download);
        mLoadingView = (LoadingView) findViewById(R.id.loadview);
        mLoadingView.loadView();

        mRvClass = (RecyclerView) findViewById(R.id.rv_class);
        mRvClass.setLayoutManager(new LinearLayoutManager(getContext()));
        // The dimming mask closes the class list when tapped, as do picking a class and pressing
        // back.
        mRvClassMasking = findViewById(R.id.masking);
        mRvClassMasking.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideClassRV();
            }
        });


        mLlCenterTitle.setOnClickListener(this);
        mLlRevise.setOnClickListener(this);
        mBtnUploadList.setOnClickListener(this);
        mHintClock.setOnClickListener(this);
        mLlCheckFill.setOnClickListener(this);
        mTvOkSelect.setOnClickListener(this);
        findViewById(R.id.ll_download).setOnClickListener(this);
        setOnClickListener(R.id.fh);
        setOnClickListener(R.id.ll_ontime_commit);
        setOnClickListener(R.id.ll_untime_commit);
        setOnClickListener(R.id.ll_uncommit);
        setOnClickListener(R.id.ibtn_voicetip_close);
        setOnClickListener(R.id.ll_judge);
        setOnClickListener(R.id.tv_cancel_select);
    }

    /**
     * Builds the four-page adapter for normal homework; its listener keeps the confirm button in
     * step with the selection, so three selected students enable it with the text 确定(3人), and an
     * empty or null selection disables it.
     */
    private void initViewPager()
    {
        mViewPager = (ViewPager) findViewById(R.id.hwstulist_vpager);
        mPagerAdapter = new MyViewPageAdapter(mMyHandler,
                mVarManager,
                getContext(),
                mIsSelectMode,
                mHomeworkCoarseInfo
                , new MyListViewAdapter.SelectItemChangeListener()
        {
            @Override
            public void onSelectItemChanged()
            {
                if (mVarManager.mSelectedItemInfos != null && !mVarManager.mSelectedItemInfos.isEmpty())
                {
                    mTvOkSelect.setEnabled(true);
                    mTvOkSelect.setText("确定(" + mVarManager.mSelectedItemInfos.size() + "人)");
                }
                else
                {
                    mTvOkSelect.setEnabled(false);
                    mTvOkSelect.setText("确定");
                }
            }
        });
        ((MyViewPageAdapter) mPagerAdapter).setResources(mVarManager.mAllStuListInfos);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(this);
        // Starts on page 0 with its tab highlighted and the normal bottom bar shown.
        loadPagerTitle(0);
    }

    /**
     * Builds the three-page voice adapter over mAllStuListInfosForVoice; an offscreen limit of 2
     * keeps all three pages alive as pager children, which FINISH_LOAD_MSG walks and casts.
     */
    private void initViewPagerForVoice()
    {
        mViewPager = (ViewPager) findViewById(R.id.hwstulist_vpager);
        mPagerAdapter = new MyViewPageAdapterForVoice(mMyHandler, mVarManager, getContext());
        ((MyViewPageAdapterForVoice) mPagerAdapter).setResources(mVarManager.mAllStuListInfosForVoice);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setOffscreenPageLimit(2);
        loadPagerTitle(0);
    }

    @Override
    public void onCloseView()
    {

    }

    @Override
    public void onReleaseView()
    {

    }

    /**
     * Reloads the class stored by rememberCls for this work and user; called when grading returns
     * RESULT_OK.
     */
    public void refresh()
    {
        getStudentListByClass(mVarManager.mCurWorkId, getRememberCls());
    }

    /**
     * Stores the class id in the manager and in classId, then loads online when the network is up
     * and the homework is not marked offline, otherwise from HomeWorkCheckLocalServer. Online,
     * fail only stops the loading indicator, so the previous list stays; offline, a null or empty
     * JSON object only shows a toast and leaves the lists unchanged.
     */
    private void getStudentListByClass(String workid, String classid)
    {
        mVarManager.mCurClassHwInfo.setClassId(classid);
        mVarManager.mCurWorkId = workid;
        classId = classid;
        if (GlobalVariables.getNetWorkStatu() && !mVarManager.mIsOffLineHw)
        {
            mMyHandler.sendEmptyMessage(START_LOAD_MSG);
            RequestParams param = new RequestParams();
            param.put("workid", workid);
            param.put("classid", classid);
            String url;
            // Voice homework uses a different endpoint, and its response is parsed by
            // handleSucDataForVoice.
            if (mVarManager.mVoiceType == 0)
            {
                url = UrlFactoryEx.getStudentListByClass();
            }
            else
            {
                url = UrlFactoryEx.getVoiceWorkClassInfo();
            }
            HomeworkHttpHandler.getInstance().sendRequestUrl(param, url, new HomeworkHttpHandler.HttpCallBack()
            {
                @Override
                public void success(String result)
                {
                    // Callbacks can arrive after the screen is gone; they return early when there
                    // is no context or the activity is destroyed, before touching any view.
                    if (getContext() == null)
                    {
                        return;
                    }
                    if (getContext() instanceof Activity)
                    {
                        if (CommonUtils.isActivityDestroyed((Activity) getContext()))
                        {
                            return;
                        }
                    }

                    // Any exception from parsing or from showing the button is discarded; finally
                    // still sends FINISH_LOAD_MSG so the loading indicator stops.
                    try
                    {
                        if (mVarManager.mVoiceType == 0)
                        {
                            handleSucData(result);
                        }
                        else
                        {
                            handleSucDataForVoice(result);
                        }
                        // isShowFloatView is cleared by the 1049 path in handleMessage, so reloads
                        // started there do not reveal the button.
                        if (isShowFloatView)
                        {
                            isOffline = false;
                            showFloatView();
                        }
                    }
                    catch (Exception e)
                    {

                    }
                    finally
                    {
                        mMyHandler.sendEmptyMessage(FINISH_LOAD_MSG);
                    }
                }

                @Override
                public void fail(String result)
                {
                    if (getContext() == null)
                    {
                        return;
                    }
                    if (getContext() instanceof Activity)
                    {
                        if (CommonUtils.isActivityDestroyed((Activity) getContext()))
                        {
                            return;
                        }
                    }

                    mMyHandler.sendEmptyMessage(FINISH_LOAD_MSG);
                }
            });
        }
        else
        {
            ToastUtil.showShort(getContext(), "当前使用的是离线数据!");
            HomeWorkCheckLocalServer lserver = new HomeWorkCheckLocalServer();

            JSONObject data = lserver.getStuList(workid, classid);
            if (data == null || data.length() == 0)
            {
                ToastUtil.showShort(getContext(), "当前没有离线数据!");

            }
            else
            {
                handleSucData(data.toString());
            }
            // Offline data still goes through showFloatView, which returns early when mIsOffLineHw
            // is set.
            if (isShowFloatView)
            {
                isOffline = true;
                showFloatView();
            }
        }
    }

    /**
     * Rebuilds all list state from a response: clears the download queue, helper list, manager
     * data and upload keys, parses into mVarManager, then restores saved statuses with
     * setUpLoadShwIds before updateManagerData and initHWData read them. Reordering happens before
     * notifyDataSetChanged so the pager shows the new order in one pass.
     */
    private void handleSucData(String result)
    {
        mDownlist.clear();
        mHWOffLineDLHelper.clearList();
        mVarManager.clearData();
        updateDownLoadUI(0, "全部下载");

        mVarManager.mUpLoadKeys.clear();
        //解析
        JSONParse.parseStudentSubmitHwInfo(result, mVarManager);
        // With no remembered class, the reminder counter uses the first class of the response.
        if (!(!StringUtil.isEmpty(getRememberCls())))
        {
            classId = mVarManager.mClassInfos.get(0).getClassId();
        }

        //显示催交作业提示信息
        showRemindStuSubmitHomeworkCount();

        // Must follow parsing, since it searches the freshly parsed mClassInfos.
        setCurClsIndex();
        mTvClassName.setText(mVarManager.mCurClassHwInfo.getClassName());
        setUpLoadShwIds();
        updateManagerData();
        mPagerAdapter.notifyDataSetChanged();
        refreshPagerTitle();
        initHWData();
    }

    /**
     * Voice counterpart of handleSucData: it parses with the voice parser and gives the adapter
     * the current class id, but restores no saved statuses and does no reordering or download
     * counting; hideView then removes the bottom bars and the upload button.
     */
    private void handleSucDataForVoice(String result)
    {
        mDownlist.clear();
        mHWOffLineDLHelper.clearList();
        mVarManager.clearData();
        updateDownLoadUI(0, "全部下载");
        mVarManager.mUpLoadKeys.clear();
        JSONParse.ParseStudentSubmitHwInfoForVoic(result, mVarManager);

        setCurClsIndex();
        mTvClassName.setText(mVarManager.mCurClassHwInfo.getClassName());
        ((MyViewPageAdapterForVoice) mPagerAdapter).setCurrentClassId(mVarManager.mCurClassHwInfo.getClassId());
        mPagerAdapter.notifyDataSetChanged();

        refreshPagerTitle();
        hideView();
    }

    private void hideView()
    {
        mLlSelectModeContainer.setVisibility(View.GONE);
        mLlNormalBottomPanel.setVisibility(View.GONE);
        mBtnUploadList.setVisibility(View.GONE);
    }

    /**
     * Finds the position of the current class id in mClassInfos; when no entry matches,
     * mCurrentClassIndex keeps its previous value.
     */
    private void setCurClsIndex()
    {
        String curclsid = mVarManager.mCurClassHwInfo.getClassId();
        List<ClassInfo> clsinfos = mVarManager.mClassInfos;
        for (int i = 0; i < clsinfos.size(); i++)
        {
            ClassInfo clsinfo = clsinfos.get(i);
            if (StringUtils.isEqual(curclsid, clsinfo.getClassId()))
            {
                mVarManager.mCurrentClassIndex = i;
                break;
            }
        }
    }

    /**
     * Seeds mUpLoadKeys from local records for this work: grading records by their own key, then
     * offline download records by student-homework id. A download record whose completed is 3, or
     * 2 with reviseStatus 3, is stored under its id plus a comma with value 1050 unless that key
     * already exists; the rest are stored by plain id with their own status, overwriting any
     * grading entry with the same key. Download records are read only when the grading lookup
     * returned a list.
     */
    private void setUpLoadShwIds()
    {
        List<CheckHwInfo> infos = mVarManager.mDao.findByWorkid(mVarManager.mCurWorkId);
        if (infos != null)
        {
            for (CheckHwInfo info : infos)
            {
                mVarManager.mUpLoadKeys.put(info.getKey(), info.getStatus());
            }
            List<OffLineWorkFrameInfo> dlInfos = mVarManager.mDLDao.findAllByWorkId(mVarManager.mCurWorkId);
            if (dlInfos != null)
            {
                for (OffLineWorkFrameInfo info : dlInfos)
                {
                    //根据批改信息判断作业状态
                    if (!mVarManager.mUpLoadKeys.containsKey(info.getShwid() + ",") && (3 == info.getCompleted() || (2 == info.getCompleted() && 3 == info.getReviseStatus())))
                    {
                        mVarManager.mUpLoadKeys.put(info.getShwid() + ",", 1050);
                        continue;
                    }
                    mVarManager.mUpLoadKeys.put(info.getShwid(), info.getStatus());
                }
            }
        }
    }

    /**
     * Collects pages 0 to 2 (the uncommit page is left out) into mAlllist and counts students
     * whose status is outside the status list and whose upload key is not 1059. For 10 students
     * with 4 in listed statuses and 2 at 1059 the count is 4, shown as 全部下载(4); a count of 0 shows
     * 无下载内容.
     */
    private void initHWData()
    {
        mAllUnDownloadStuCount = 0;
        if (mAlllist == null)
        {
            mAlllist = new ArrayList<StudentListItemInfo>();
        }
        else
        {
            mAlllist.clear();
        }
        mAlllist.addAll(mVarManager.mAllStuListInfos.get(0));
        mAlllist.addAll(mVarManager.mAllStuListInfos.get(1));
        mAlllist.addAll(mVarManager.mAllStuListInfos.get(2));
        for (StudentListItemInfo item : mAlllist)
        {
            if (!status.contains(item.getStatus()))
            {
                if (!(mVarManager.mUpLoadKeys.containsKey(item.getStuHwId()) && Integer.valueOf(mVarManager.mUpLoadKeys.get(item.getStuHwId())) == 1059))
                {
                    mAllUnDownloadStuCount++;
                }
            }
        }
        if (mAllUnDownloadStuCount > 0)
        {
            mTvDownLoad.setText("全部下载(" + mAllUnDownloadStuCount + ")");
        }
        else
        {
            mTvDownLoad.setText("无下载内容");
        }
    }

    /**
     * Rebuilds each page list so items whose upload key is 1059 move to the front; each is
     * inserted at index 0, which reverses their relative order, so [A,B,C] with B and C at 1059
     * becomes [C,B,A]. Items at 1060 are also added to mDownlist when absent. The outer list is
     * cleared and refilled, so every holder of that reference sees the new pages.
     */
    private void updateManagerData()
    {
        List<List<StudentListItemInfo>> list = mVarManager.mAllStuListInfos;
        List<List<StudentListItemInfo>> temp_list = new ArrayList<List<StudentListItemInfo>>(list.size());
        for (List<StudentListItemInfo> list_info : list)
        {
            List<StudentListItemInfo> temp_list_info = new ArrayList<StudentListItemInfo>(list_info.size());
            for (StudentListItemInfo info : list_info)
            {
                if (mVarManager.mUpLoadKeys.containsKey(info.getStuHwId()) && Integer.valueOf(mVarManager.mUpLoadKeys.get(info.getStuHwId())) == 1059)
                {
                    temp_list_info.add(0, info);
                }
                else
                {
                    temp_list_info.add(info);
                }
                if (mVarManager.mUpLoadKeys.containsKey(info.getStuHwId()) && Integer.valueOf(mVarManager.mUpLoadKeys.get(info.getStuHwId())) == 1060)
                {
                    if (!mDownlist.contains(info))
                    {
                        mDownlist.add(info);
                    }
                }
            }
            list_info = temp_list_info;
            temp_list.add(list_info);
        }
        mVarManager.mAllStuListInfos.clear();
        mVarManager.mAllStuListInfos.addAll(temp_list);
    }

    /**
     * Writes the tab counters from mCurClassHwInfo. The on-time tab shows submitted minus
     * completed over submitted, so 30 submitted and 12 completed give 18/30; the late tab does the
     * same with the late counts; the revise tab shows corrected over uncorrected plus corrected
     * plus correct-completed, so 5, 3 and 2 give 5/10; the uncommit tab shows the plain count.
     */
    private void refreshPagerTitle()
    {
        String onTimeStatus = (mVarManager.mCurClassHwInfo.getSubmitCount() - mVarManager.mCurClassHwInfo
                .getCompletedCount())
                + "/" + mVarManager.mCurClassHwInfo.getSubmitCount();
        SpannableStringBuilder ssbOnTime = new SpannableStringBuilder(onTimeStatus);
        // The span runs from the slash to the end, so in 18/30 the part /30 gets the font_20 size
        // and the leading number keeps the view's own size.
        ssbOnTime.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_20)),
                onTimeStatus.indexOf("/"),
                onTimeStatus.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvOnTimeStatus.setText(ssbOnTime);

        String unTimeStatus = (mVarManager.mCurClassHwInfo.getLaterSubmitCount() - mVarManager.mCurClassHwInfo
                .getLaterCompletedCount())
                + "/" + mVarManager.mCurClassHwInfo.getLaterSubmitCount();
        SpannableStringBuilder ssbUnTime = new SpannableStringBuilder(unTimeStatus);
        ssbUnTime.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_20)),
                unTimeStatus.indexOf("/"),
                unTimeStatus.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvUnTimeStatus.setText(ssbUnTime);

        String reviseStatus = mVarManager.mCurClassHwInfo.getCorrectedCount() + "/" + (mVarManager.mCurClassHwInfo.getUnCorrectCount() + mVarManager.mCurClassHwInfo
                .getCorrectedCount() + mVarManager.mCurClassHwInfo.getCorrectCompleted());

        SpannableStringBuilder ssbRevise = new SpannableStringBuilder(reviseStatus);
        ssbRevise.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_20)),
                reviseStatus.indexOf("/"),
                reviseStatus.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        mTvReviseStatus.setText(ssbRevise);
        mTvUnCommitStatus.setText(String.valueOf(mVarManager.mCurClassHwInfo.getUnSubmitCount()));
    }

    /**
     * Records the page index and highlights the matching tab and indicator, graying the rest, then
     * sets the bottom bars. Index 2 is the uncommit tab for voice homework but the revise tab
     * otherwise; any other index above 1 is treated as uncommit. Uncommit pages show the reminder
     * button instead of the bottom bars.
     */
    private void loadPagerTitle(int index)
    {
        mVarManager.mCurrentTypeIndex = index;
        int selectedColor = getResources().getColor(R.color.color_1_level_app_color);
        int unSelectedColor = getResources().getColor(R.color.color_1_level_main_body);
        if (index == 0)
        {
            mTvOnTimeLabel.setTextColor(selectedColor);
            mTvOnTimeStatus.setTextColor(selectedColor);

            mTvUnTimeLabel.setTextColor(unSelectedColor);
            mTvUnTimeStatus.setTextColor(unSelectedColor);

            mTvReviseLabel.setTextColor(unSelectedColor);
            mTvReviseStatus.setTextColor(unSelectedColor);

            mTvUnCommitLabel.setTextColor(unSelectedColor);
            mTvUnCommitStatus.setTextColor(unSelectedColor);

            mOnTimeIndicator.setVisibility(View.VISIBLE);
            mUnTimeIndicator.setVisibility(View.INVISIBLE);
            mReviseIndicator.setVisibility(View.INVISIBLE);
            mUnCommitIndicator.setVisibility(View.INVISIBLE);
            hiddenButtonByUnSubmit(false);
        }
        else if (1 == index)
        {

            mTvOnTimeLabel.setTextColor(unSelectedColor);
            mTvOnTimeStatus.setTextColor(unSelectedColor);

            mTvUnTimeLabel.setTextColor(selectedColor);
            mTvUnTimeStatus.setTextColor(selectedColor);

            mTvReviseLabel.setTextColor(unSelectedColor);
            mTvReviseStatus.setTextColor(unSelectedColor);

            mTvUnCommitLabel.setTextColor(unSelectedColor);
            mTvUnCommitStatus.setTextColor(unSelectedColor);

            mOnTimeIndicator.setVisibility(View.INVISIBLE);
            mUnTimeIndicator.setVisibility(View.VISIBLE);
            mReviseIndicator.setVisibility(View.INVISIBLE);
            mUnCommitIndicator.setVisibility(View.INVISIBLE);
            hiddenButtonByUnSubmit(false);
        }
        else if (2 == index)
        {

            if (mVarManager.mVoiceType != 0)
            {
                mTvOnTimeLabel.setTextColor(unSelectedColor);
                mTvOnTimeStatus.setTextColor(unSelectedColor);


                mTvUnTimeLabel.setTextColor(unSelectedColor);

                mTvUnTimeStatus.setTextColor(unSelectedColor);


                mTvReviseLabel.setTextColor(unSelectedColor);
                mTvReviseStatus.setTextColor(unSelectedColor);


                mTvUnCommitLabel.setTextColor(selectedColor);
                mTvUnCommitStatus.setTextColor(selectedColor);

                mOnTimeIndicator.setVisibility(View.INVISIBLE);
                mUnTimeIndicator.setVisibility(View.INVISIBLE);
                mReviseIndicator.setVisibility(View.INVISIBLE);
                mUnCommitIndicator.setVisibility(View.VISIBLE);
                hiddenButtonByUnSubmit(true);
            }
            else
            {
                mTvOnTimeLabel.setTextColor(unSelectedColor);
                mTvOnTimeStatus.setTextColor(unSelectedColor);

                mTvUnTimeLabel.setTextColor(unSelectedColor);
                mTvUnTimeStatus.setTextColor(unSelectedColor);

                mTvReviseLabel.setTextColor(selectedColor);
                mTvReviseStatus.setTextColor(selectedColor);

                mTvUnCommitLabel.setTextColor(unSelectedColor);
                mTvUnCommitStatus.setTextColor(unSelectedColor);

                mOnTimeIndicator.setVisibility(View.INVISIBLE);
                mUnTimeIndicator.setVisibility(View.INVISIBLE);
                mReviseIndicator.setVisibility(View.VISIBLE);
                mUnCommitIndicator.setVisibility(View.INVISIBLE);
                hiddenButtonByUnSubmit(false);
            }

        }
        else
        {
            mTvOnTimeLabel.setTextColor(unSelectedColor);
            mTvOnTimeStatus.setTextColor(unSelectedColor);

            mTvUnTimeLabel.setTextColor(unSelectedColor);
            mTvUnTimeStatus.setTextColor(unSelectedColor);

            mTvReviseLabel.setTextColor(unSelectedColor);
            mTvReviseStatus.setTextColor(unSelectedColor);

            mTvUnCommitLabel.setTextColor(selectedColor);
            mTvUnCommitStatus.setTextColor(selectedColor);

            mOnTimeIndicator.setVisibility(View.INVISIBLE);
            mUnTimeIndicator.setVisibility(View.INVISIBLE);
            mReviseIndicator.setVisibility(View.INVISIBLE);
            mUnCommitIndicator.setVisibility(View.VISIBLE);

            hiddenButtonByUnSubmit(true);
        }
    }

    /**
     * true shows just the reminder button; false hides it and, for non-voice homework, shows the
     * select-mode bar or the normal bar depending on mIsSelectMode, while voice homework gets
     * neither bar.
     */
    private void hiddenButtonByUnSubmit(boolean ishidden)
    {
        if (ishidden)
        {
            mLlSelectModeContainer.setVisibility(View.GONE);
            mLlNormalBottomPanel.setVisibility(View.GONE);
            mHintClock.setVisibility(View.VISIBLE);
        }
        else
        {

            if (mVarManager.mVoiceType != 0)
            {
                mLlNormalBottomPanel.setVisibility(View.GONE);
                mLlSelectModeContainer.setVisibility(View.GONE);
            }
            else
            {
                if (mIsSelectMode)
                {
                    mLlSelectModeContainer.setVisibility(View.VISIBLE);
                    mLlNormalBottomPanel.setVisibility(View.GONE);
                }
                else
                {
                    mLlNormalBottomPanel.setVisibility(View.VISIBLE);
                    mLlSelectModeContainer.setVisibility(View.GONE);
                }
            }
            mHintClock.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a non-cancelable download dialog, created once and reused; after show() its layout is
     * replaced by the login_dialog view with a waiting message, and key events go to
     * onKeyListener.
     */
    private void showDialog()
    {
        if (mLoadingDialog == null)
        {
            mLoadingDialog = new ProgressDialog(getContext());
        }
        if (!mLoadingDialog.isShowing())
        {
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.show();
            View llyLoadIng = LayoutInflater.from(getContext()).inflate(R.layout.login_dialog, null);
            ((TextView) llyLoadIng.findViewById(R.id.msg_txt)).setText("下载中,请等待...");
            mLoadingDialog.setContentView(llyLoadIng);
            mLoadingDialog.setOnKeyListener(onKeyListener);
        }
    }

    /**
     * A released back key asks whether to stop the download; returning false leaves the event to
     * the dialog, which setCancelable(false) keeps open.
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener()
    {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
        {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
            {
                showExitDialog();
            }
            return false;
        }
    };

    /**
     * Confirming stops the download through dismissDialog; cancelling leaves the download and the
     * dialog as they are.
     */
    private void showExitDialog()
    {
        ConfirmDialog cd = new ConfirmDialog(getContext());
        Dialog dg = cd.createDialog("是否退出并停止下载?");
        dg.show();
        cd.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener()
        {
            @Override
            public void onSureClick()
            {
                dismissDialog();
            }

            @Override
            public void onCancelClick()
            {

            }
        });
    }

    /**
     * Acts only while the dialog is showing: dismisses it, stops the helper with destory() and
     * clears mIsDownLoad, so a later tap on the download button resumes instead of pausing when
     * the queue is not empty.
     */
    private void dismissDialog()
    {
        if (mLoadingDialog.isShowing())
        {
            mLoadingDialog.dismiss();
            mHWOffLineDLHelper.destory();
            mIsDownLoad = false;
        }
    }

    /**
     * Offers a retry for the students left at 1058 after a batch; mDownlist already holds them
     * from getFailHWData, and confirming resumes the helper with continued().
     */
    private void showDLDialog()
    {
        ConfirmDialog cd = new ConfirmDialog(getContext());
        Dialog dg = cd.createDialog(mDownlist.size() + "位学生下载失败，是否重新下载?");
        dg.show();
        cd.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener()
        {
            @Override
            public void onSureClick()
            {
                updateDownLoadUI(1, "重新下载");
                mHWOffLineDLHelper.continued();
            }

            @Override
            public void onCancelClick()
            {

            }
        });
    }

    /**
     * Dispatches taps on the header, tabs, bottom bars and buttons. Tab taps set both the header
     * highlight and the pager page; the uncommit tab is page 2 for voice homework and 3 otherwise.
     * The reminder button collects every student id on the uncommit page and sends them in one
     * request, or shows a toast when that page is empty.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.center_title_ll:  //点击切换班级列表
                showClassDialog();
                break;
            case R.id.fh:
                EventBus.getDefault().post(new RefershListDataEvent());
                ((Activity) getContext()).finish();
                break;
            case R.id.ll_ontime_commit:
                loadPagerTitle(0);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.ll_untime_commit:
                loadPagerTitle(1);
                mViewPager.setCurrentItem(1);
                break;
            case R.id.ll_revise:
                loadPagerTitle(2);
                mViewPager.setCurrentItem(2);
                break;
            case R.id.ll_uncommit:
                int index;
                if (mVarManager.mVoiceType != 0)
                {
                    index = 2;
                }
                else
                {
                    index = 3;
                }
                loadPagerTitle(index);
                mViewPager.setCurrentItem(index);
                break;
            case R.id.hint_clock:
                ArrayList<String> stuids = new ArrayList<String>();
                stuids.clear();
                if (mVarManager.mVoiceType == 0)
                {
                    List<StudentListItemInfo> studentListItemInfos = mVarManager.mAllStuListInfos.get(3);
                    for (int i = 0; i < studentListItemInfos.size(); i++)
                    {
                        stuids.add(studentListItemInfos.get(i).getStudent().getId());
                    }
                }
                else
                {
                    List<StudentListItemInfoEx> studentListItemInfoices = mVarManager.mAllStuListInfosForVoice.get(2);
                    for (int i = 0; i < studentListItemInfoices.size(); i++)
                    {
                        stuids.add(studentListItemInfoices.get(i).getStuid());
                    }
                }
                if (stuids.isEmpty())
                {
                    ToastUtil.showShort(getContext(), "请选择催交学生");
                    break;
                }
                sendRemindStuSubmitHttpRequest(stuids);
                break;
            case R.id.tv_cancel_select:
                cancelSelectMode();
                break;
            case R.id.tv_ok_select:  //选择
                confirmSelectStudentToJudge();
                break;
            case R.id.finish:
                toUploadListShell();
                break;
            case R.id.ibtn_voicetip_close:
                IniUtils.putBoolean("voicetip", true);
                mRlVoicehwTip.setVisibility(View.GONE);
                break;
            case R.id.ll_judge:
                // Reports an analytics event, then switches the list into selection mode for
                // grading.
                CommonUtils.prepareBigData(BigDataEventID.newInstance().getCommentInWorkList(), BigDataModulelID.newInstance().getModuleIdPart1004(), true);
                enterSelectMode();
                break;
            case R.id.ll_download:
                // The download button acts as a toggle whose effect depends on the current state;
                // see setLoadDataStatus.
                setLoadDataStatus();
                break;
            case R.id.ll_check_fill:
                Intent intent = new Intent();
                intent.setClass(getContext(), CheckAutoFillShell.class);
                intent.putExtra("workid", mVarManager.mCurWorkId);
                intent.putExtra("classid", mVarManager.mCurClassHwInfo.getClassId());
                intent.putExtra("classname", mVarManager.mCurClassHwInfo.getClassName());
                getContext().startActivity(intent);
                break;
        }

    }

    /**
     * Builds grading items of student-homework id and student id from the selection and opens
     * grading for a result under REQUEST_CODE_EVALUATE. The selection is read before
     * cancelSelectMode runs, because that call nulls mSelectedItemInfos; nothing happens when
     * nothing is selected.
     */
    private void confirmSelectStudentToJudge()
    {
        if (mVarManager.mSelectedItemInfos != null && !mVarManager.mSelectedItemInfos.isEmpty())
        {
            ArrayList<JudgeStudentHomeWorkShell.JudgeItem> judgeItemList = new ArrayList<JudgeStudentHomeWorkShell.JudgeItem>();
            for (StudentListItemInfo studentListItemInfo : mVarManager.mSelectedItemInfos)
            {
                judgeItemList.add(new JudgeStudentHomeWorkShell.JudgeItem(studentListItemInfo.getStuHwId(), studentListItemInfo.getStudent().getId()));//跳转作业批改
            }
            cancelSelectMode();
            JudgeStudentHomeWorkShell.startActivityForResult((Activity) getContext(), judgeItemList, REQUEST_CODE_EVALUATE);
        }
    }

    /**
     * Locks the class picker, hides the upload button and the shortcut, switches the adapter to
     * selection, then reapplies the current tab so the select-mode bar replaces the normal bar.
     * The cast expects the non-voice adapter built by initViewPager.
     */
    private void enterSelectMode()
    {
        mIsSelectMode = true;
        mLlCenterTitle.setEnabled(false);
        mIvCenterTitle.setVisibility(View.GONE);
        mBtnUploadList.setVisibility(View.GONE);
        if (float_view != null)
        {
            float_view.setVisibility(View.INVISIBLE);
        }
        ((MyViewPageAdapter) mPagerAdapter).setSelectMode(true);
        loadPagerTitle(mViewPager.getCurrentItem());
    }

    /**
     * Undoes enterSelectMode: restores the header and upload button, shows the shortcut again
     * where showFloatView allows it, clears the selection and resets the confirm button before the
     * adapter and bottom bar return to normal.
     */
    private void cancelSelectMode()
    {
        mIsSelectMode = false;
        mLlCenterTitle.setEnabled(true);
        mIvCenterTitle.setVisibility(View.VISIBLE);
        mBtnUploadList.setVisibility(View.VISIBLE);
        showFloatView();
        mVarManager.mSelectedItemInfos = null;
        mTvOkSelect.setEnabled(false);
        mTvOkSelect.setText("确定");
        ((MyViewPageAdapter) mPagerAdapter).setSelectMode(false);
        loadPagerTitle(mViewPager.getCurrentItem());
    }

    /**
     * Sends the student ids, work id and current user id to the reminder endpoint. A request code
     * of 1 counts as success: it raises the stored counter for this work and classId and refreshes
     * the button text; other codes and transport failures just show a toast.
     */
    private void sendRemindStuSubmitHttpRequest(ArrayList<String> stuids)
    {
        RequestParams params = new RequestParams();
        params.put("studentId", stuids);
        params.put("workId", mVarManager.mCurWorkId);
        params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        String url = UrlFactoryEx.remindStuSubmitHomeHomeWork();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack()
        {
            @Override
            public void success(String result)
            {
                if (getContext() == null)
                {
                    return;
                }
                if (getContext() instanceof Activity)
                {
                    if (CommonUtils.isActivityDestroyed((Activity) getContext()))
                    {
                        return;
                    }
                }
                int enrCode = CommonJsonParse.getRequestCode(result);
                if (enrCode != 1)
                {
                    ToastUtil.showShort(getContext(), "催交作业失败");
                }
                else
                {
                    ToastUtil.showShort(getContext(), "催交作业成功");
                    SharePreferenceUtil.increaseRemindStuSubmitHomeworkCount(mVarManager.mCurWorkId, classId);
                    showRemindStuSubmitHomeworkCount();
                }
            }

            @Override
            public void fail(String result)
            {
                if (getContext() == null)
                {
                    return;
                }
                if (getContext() instanceof Activity)
                {
                    if (CommonUtils.isActivityDestroyed((Activity) getContext()))
                    {
                        return;
                    }
                }
                ToastUtil.showShort(getContext(), "催交作业失败");
            }
        });
    }

    /**
     * Reads the stored reminder count for this work and class; a count of 2 gives 一键催交作业 (已催交2次),
     * while 0 or less shows the plain text.
     */
    private void showRemindStuSubmitHomeworkCount()
    {
        int count = SharePreferenceUtil.getRemindStuSubmitHomeworkCount(mVarManager.mCurWorkId, classId);
        if (count > 0)
        {
            mHintClock.setText("一键催交作业" + " (已催交" + count + "次)");
        }
        else
        {
            mHintClock.setText("一键催交作业");
        }
    }

    /**
     * Fills the download queue when it is empty and mAlllist has entries: each eligible student
     * (status outside the list, upload key not 1059) gets key 1060, joins mDownlist and is
     * registered with the helper through setPreDLoad. A queue that already holds items, such as
     * ones added singly through handleMessage 1058, is left as it is.
     */
    private void setDownLoadData()
    {
        if (mDownlist.size() <= 0 && mAlllist != null && mAlllist.size() != 0)
        {
            for (StudentListItemInfo item : mAlllist)
            {
                if (!status.contains(item.getStatus()))
                {
                    if (!(mVarManager.mUpLoadKeys.containsKey(item.getStuHwId()) && Integer.valueOf(mVarManager.mUpLoadKeys.get(item.getStuHwId())) == 1059))
                    {
                        if (mVarManager.mUpLoadKeys.containsKey(item.getStuHwId()))
                        {
                            mVarManager.mUpLoadKeys.remove(item.getStuHwId());
                        }
                        mVarManager.mUpLoadKeys.put(item.getStuHwId(), 1060);
                        if (!mDownlist.contains(item))
                        {
                            mDownlist.add(item);
                            mHWOffLineDLHelper.setPreDLoad(item.getStuHwId());
                        }
                    }
                }
            }
        }
    }

    /**
     * Re-queues students whose upload key is 1058 and whose status is outside the list,
     * registering each with the helper once so a retry can pick them up.
     */
    private void getFailHWData()
    {
        if (mAlllist != null)
        {
            for (StudentListItemInfo item : mAlllist)
            {
                if (!status.contains(item.getStatus()))
                {
                    if (mVarManager.mUpLoadKeys.containsKey(item.getStuHwId()) && Integer.valueOf(mVarManager.mUpLoadKeys.get(item.getStuHwId())) == 1058)
                    {
                        if (!mDownlist.contains(item))
                        {
                            mDownlist.add(item);
                            mHWOffLineDLHelper.setPreDLoad(item.getStuHwId());
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles a tap on the download button after setDownLoadData. An empty queue just sets the
     * label; the first tap while idle starts the download, first showing a hint unless it was
     * turned off; a tap while downloading after the first start pauses with destory(); any other
     * state resumes with continued() and reopens the dialog.
     */
    private void setLoadDataStatus()
    {
        setDownLoadData();
        if (mDownlist.size() == 0)
        {
            updateDownLoadUI(0, "无下载内容");
        }
        else if (!mIsDownLoad && mFirstClick)
        {
            // Either hint button starts the download; 不再提示 also stores the flag so the hint is
            // skipped on later taps.
            if (IniUtils.getBoolean("KEY_DOWNLOAD_CORRECT_HOMEWORK_HINT_NEED_SHOW", true))
            {
                new NewBgWhiteCornerDialog.Builder(getContext()).setTitle("温馨提示")
                        .setMessage("将作业一键下载到本地，您就可以在本地进行批改了，省流量更放心，批改速度不受网络限制。")
                        .setCancelText("不再提示", new NewBgWhiteCornerDialog.CancelClickListener()
                        {
                            @Override
                            public void onCancelClick(View view)
                            {
                                IniUtils.putBoolean("KEY_DOWNLOAD_CORRECT_HOMEWORK_HINT_NEED_SHOW", false);
                                startDownLoad();
                            }
                        })
                        .setConfirmText("我知道了", new NewBgWhiteCornerDialog.ConfirmClickListener()
                        {
                            @Override
                            public void onConfirmClick(View view)
                            {
                                startDownLoad();
                            }
                        }).setCancelable(false)
                        .build()
                        .show();
            }
            else
            {
                startDownLoad();
            }
        }
        else if (mIsDownLoad && !mFirstClick)
        {
            updateDownLoadUI(2, "暂停下载" + "(" + mDownlist.size() + ")");
            mIsDownLoad = false;
            mHWOffLineDLHelper.destory();
        }
        else
        {
            updateDownLoadUI(3, "继续下载" + "(" + mDownlist.size() + ")");
            mIsDownLoad = true;
            mHWOffLineDLHelper.continued();
            if (mDownlist.size() > 0)
            {
                showDialog();
            }
        }
    }

    /**
     * Redraws the pager, starts the helper thread for this work, sets mFirstClick false and
     * mIsDownLoad true so the next tap pauses, records analytics and shows the dialog while items
     * are queued.
     */
    private void startDownLoad()
    {
        mPagerAdapter.notifyDataSetChanged();
        updateDownLoadUI(1, "正在下载" + "(" + mDownlist.size() + ")");
        mHWOffLineDLHelper.startThread(mVarManager.mCurWorkId);
        mFirstClick = false;
        mIsDownLoad = true;
        UMbyQuestion();
        if (mDownlist.size() > 0)
        {
            showDialog();
        }
    }

    /**
     * The type argument is not read; only msg reaches the label.
     */
    private void updateDownLoadUI(int type, String msg)
    {
        mTvDownLoad.setText(msg);
    }

    /**
     * Records one analytics event for offline download use.
     */
    private void UMbyQuestion()
    {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("__ct__", "offdata");
        MobclickAgent.onEventValue(getContext(), "byoffdata", map, 1);
    }

    /**
     * Opens the upload list screen for this work.
     */
    private void toUploadListShell()
    {
        Intent intent = new Intent(getContext(), HomeworkStudentUploadShell.class);
        intent.putExtra("workid", mVarManager.mCurWorkId);
        startActivity(intent);
    }

    /**
     * Bound to the thread that created it in onCreateView, so messages posted from the Timer
     * thread or from the adapters and download helper are handled on that thread, where the views
     * live.
     */
    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {

            switch (msg.what)
            {
                case START_LOAD_MSG:
                    if (mLoadingView != null)
                    {
                        mLoadingView.startLoadingView();
                    }
                    break;
                // Stops the global indicator and tells each pager child to finish loading; the
                // cast picks the page class by voice type, matching the adapter chosen in
                // onCreateView.
                case FINISH_LOAD_MSG:
                    if (mLoadingView != null)
                    {
                        mLoadingView.stopLoadingView();
                    }
                    int fsize = mViewPager.getChildCount();
                    for (int i = 0; i < fsize; i++)
                    {
                        if (mVarManager.mVoiceType == 0)
                        {
                            HomeworkStudentListItem mHWSLItem = (HomeworkStudentListItem) mViewPager.getChildAt(i);
                            mHWSLItem.finishLoad();
                        }
                        else
                        {
                            HomeworkStudentListItemForVoice mHWSLItem = (HomeworkStudentListItemForVoice) mViewPager.getChildAt(i);
                            mHWSLItem.finishLoad();
                        }
                    }
                    break;
                // Reloads the class at mCurrentClassIndex with the shortcut allowed; code holding
                // this handler, such as the adapters, can send it.
                case REFRESH_DATA_MSG:
                    isShowFloatView = true;
                    getStudentListByClass(mVarManager.mCurWorkId,
                            mVarManager.mClassInfos.get(mVarManager.mCurrentClassIndex).getClassId());
                    break;
                // Redraws the pages and clears mIsRefresh so the Timer stops posting until the
                // next 1059 message.
                case REFRESH_LIST:
                    mPagerAdapter.notifyDataSetChanged();
                    mIsRefresh = false;
                    break;
                // Message carrying an OffLineWorkFrameInfo for one item, whose status replaces the
                // old key. While more than one item is queued, the list tail is dropped and the
                // counter lowered, so 3 queued become 2; for the last item the batch ends: label
                // set, items at 1058 re-queued and offered for retry, flags reset, lists reordered
                // with 1059 items first, and the dialog closed.
                case 1059:
                    OffLineWorkFrameInfo dlInfo = (OffLineWorkFrameInfo) msg.obj;
                    if (mVarManager.mUpLoadKeys.containsKey(dlInfo.getShwid()))
                    {
                        mVarManager.mUpLoadKeys.remove(dlInfo.getShwid());
                    }
                    mVarManager.mUpLoadKeys.put(dlInfo.getShwid(), dlInfo.getStatus());
                    mIsRefresh = true;
                    if (mDownlist.size() > 1)
                    {
                        mDownlist.remove(mDownlist.size() - 1);
                        updateDownLoadUI(0, "正在下载" + "(" + mDownlist.size() + ")");
                        mAllUnDownloadStuCount -= 1;
                    }
                    else
                    {
                        mAllUnDownloadStuCount = 0;
                        mDownlist.clear();
                        updateDownLoadUI(0, "下载完成");
                        // mDownlist was just cleared, so after this call it holds only the items
                        // to offer for retry.
                        getFailHWData();
                        if (mDownlist.size() > 0)
                        {
                            showDLDialog();
                        }
                        mIsDownLoad = false;
                        mFirstClick = false;
                        updateManagerData();
                        mMyHandler.sendEmptyMessage(REFRESH_LIST);
                        dismissDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Entry point for status updates from outside this class: each case writes or removes a key in
     * mUpLoadKeys and redraws, and the method returns false in every case.
     */
    public boolean handleMessage(Context context, int what, Object obj)
    {
        switch (what)
        {
            // 1048 and 1050 store the object's string form as a key with the code itself as value;
            // a null object is ignored.
            case 1048:
            case 1050:
                if (obj != null)
                {
                    String key = obj.toString();
                    mVarManager.mUpLoadKeys.put(key, what);
                    mPagerAdapter.notifyDataSetChanged();
                }
                break;
            // 1049 drops the key and reloads the current class without revealing the shortcut
            // button, since isShowFloatView is cleared first.
            case 1049:
                if (obj != null)
                {
                    String key = obj.toString();
                    if (mVarManager.mUpLoadKeys.containsKey(key))
                    {
                        mVarManager.mUpLoadKeys.remove(key);
                    }
                    mPagerAdapter.notifyDataSetChanged();
                }
                isShowFloatView = false;
                getStudentListByClass(mVarManager.mCurWorkId, mVarManager.mCurClassHwInfo.getClassId());
                break;
            // 1047 and 1052 store the key of a StudentListItemInfo or a CheckHwInfo respectively;
            // objects of any other type are ignored.
            case 1047:
                if (obj != null && obj instanceof StudentListItemInfo)
                {
                    mVarManager.mUpLoadKeys.put(((StudentListItemInfo) obj).getKey(), what);
                    mPagerAdapter.notifyDataSetChanged();
                }
                break;
            case 1052:
                if (obj != null && obj instanceof CheckHwInfo)
                {
                    mVarManager.mUpLoadKeys.put(((CheckHwInfo) obj).getKey(), what);
                    mPagerAdapter.notifyDataSetChanged();
                }
                break;
            // 1058 queues one student for download: it marks the key 1060, adds the student to
            // mDownlist and the helper once, clears mIsDownLoad and shows the queue size; obj must
            // be a non-null StudentListItemInfo.
            case 1058:
                StudentListItemInfo stuInfo = (StudentListItemInfo) obj;
                if (mVarManager.mUpLoadKeys.containsKey(stuInfo.getStuHwId()))
                {
                    mVarManager.mUpLoadKeys.remove(stuInfo.getStuHwId());
                }
                mVarManager.mUpLoadKeys.put(stuInfo.getStuHwId(), 1060);
                if (!mDownlist.contains(stuInfo))
                {
                    mDownlist.add(stuInfo);
                    mHWOffLineDLHelper.setPreDLoad(stuInfo.getStuHwId());
                }
                mIsDownLoad = false;
                updateDownLoadUI(1, "开始下载(" + mDownlist.size() + ")");
                break;
            // 1061 removes one student from the queue and the helper; an emptied queue falls back
            // to the 全部下载 label with mAllUnDownloadStuCount.
            case 1061:
                StudentListItemInfo stuCancelInfo = (StudentListItemInfo) obj;
                if (mVarManager.mUpLoadKeys.containsKey(stuCancelInfo.getStuHwId()))
                {
                    mVarManager.mUpLoadKeys.remove(stuCancelInfo.getStuHwId());
                }
                if (mDownlist != null && mDownlist.size() > 0)
                {
                    if (mDownlist.contains(stuCancelInfo))
                    {
                        mDownlist.remove(stuCancelInfo);
                        mHWOffLineDLHelper.removePreDLoad(stuCancelInfo.getStuHwId());
                    }
                }
                if (mDownlist.size() == 0)
                {
                    updateDownLoadUI(0, "全部下载(" + mAllUnDownloadStuCount + ")");
                }
                else
                {
                    updateDownLoadUI(1, "开始下载(" + mDownlist.size() + ")");
                }
                break;
        }
        return false;
    }

    /**
     * Timer for the periodic list redraw; cancelled in onDestroy.
     */
    private Timer mTimer;

    /**
     * Checks every 2000 ms after a first delay of 1000 ms; when mIsRefresh is set it asks
     * MyHandler to redraw, and if the queue is empty at that moment the task cancels itself.
     */
    private void goTimerAction()
    {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                if (mIsRefresh)
                {
                    mMyHandler.sendEmptyMessage(REFRESH_LIST);
                    if (mDownlist.size() == 0)
                    {
                        cancel();
                    }
                }
            }
        }, 1000, 2000);
    }

    /**
     * Has to be called when the screen goes away: unregisters from EventBus and stops the Timer.
     */
    public void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        if (mTimer != null)
        {
            mTimer.cancel();
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {

    }

    /**
     * Keeps the header tabs and bottom bars in step when the page is changed by swiping.
     */
    @Override
    public void onPageSelected(int position)
    {
        loadPagerTitle(position);
    }

    /**
     * Grading returning RESULT_OK reloads the remembered class; the preview code returning
     * RESULT_OK reloads the class at mCurrentClassIndex with the shortcut allowed. Every result is
     * also passed on to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case REQUEST_CODE_EVALUATE:
                if (resultCode == Activity.RESULT_OK)
                {
                    refresh();
                }
                break;
            case REQUEST_CODE_ANSWER_PREVIEW_FINISH:
                if (resultCode == Activity.RESULT_OK)
                {
                    isShowFloatView = true;
                    getStudentListByClass(mVarManager.mCurWorkId,
                            mVarManager.mClassInfos.get(mVarManager.mCurrentClassIndex).getClassId());
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.homework_studentlist_layout;
    }

    /**
     * ------------------悬浮窗 -----------------
     **/
    private ImageView float_view;

    /**
     * Opens quick preview with the current class id, all classes as JSON from getClassString, the
     * work id and the coarse info from the intent, after recording an analytics event.
     */
    public void onFloatViewClick()
    {
        UMClickCheckQuickAction();
        QuickPreviewFragmentShell.startActivity(getContext(),
                mVarManager.mClassInfos.get(mVarManager.mCurrentClassIndex).getClassId(),
                getClassString(mVarManager.mClassInfos),
                mVarManager.mCurWorkId, mHomeworkCoarseInfo);
    }

    /**
     * 解析获取所有班级信息
     */
    private String getClassString(List<ClassInfo> infos)
    {
        // Serializes the classes to a JSON array of clsid and clsname objects, e.g.
        // [{"clsid":"c1","clsname":"A"}]; on any exception the result is the empty string, since
        // clsinfos is assigned after the loop.
        String clsinfos = "";
        try
        {
            JSONArray array = new JSONArray();
            for (ClassInfo info : infos)
            {
                JSONObject obj = new JSONObject();
                obj.put("clsid", info.getClassId());
                obj.put("clsname", info.getClassName());
                array.put(obj);
            }
            clsinfos = array.toString();
        }
        catch (Exception e)
        {
        }
        return clsinfos;
    }

    /**
     * 指标统计-快速批改入口
     */
    private void UMClickCheckQuickAction()
    {
        // Records one analytics event for the quick preview entry.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("__ct__", "check_quick");
        MobclickAgent.onEventValue(getContext(), "check_quick", map, 1);
    }

    /**
     * Reveals the draggable shortcut except in select mode, for voice homework or for offline
     * homework; the view is looked up and given its touch handling on first use.
     */
    private void showFloatView()
    {
        if (mIsSelectMode || mVarManager.mVoiceType != 0 || mVarManager.mIsOffLineHw)
        {
            return;
        }
        if (float_view == null)
        {
            float_view = (ImageView) findViewById(R.id.float_view);
            initFloatView();
        }
        float_view.setVisibility(View.VISIBLE);
    }

    // 悬浮View移动 控制边界
    private int maxRightMargin = 0;
    /**
     * Drag limits in pixels set by initFloatView: the right margin is kept between 0 and
     * maxRightMargin, the bottom margin between 0 and maxBottomMargin.
     */
    private int maxBottomMargin = 0;
    /**
     * The same LayoutParams object is changed on each move and set back on the view.
     */
    private RelativeLayout.LayoutParams floatViewParam;
    /**
     * Decides whether a finished load calls showFloatView; cleared by the 1049 path and set again
     * by class picks, REFRESH_DATA_MSG and preview results.
     */
    private boolean isShowFloatView = true;
    /**
     * Created on the first class-list opening, or by the wait-count response if that comes first,
     * and reused afterwards.
     */
    private ClassAdapter mClassAdapter;

    /**
     * Sets drag bounds from the screen size: maxRightMargin is screen width minus view width,
     * maxBottomMargin screen height minus twice the view height. Dragging changes the right and
     * bottom margins, so moving the finger 10 px right lowers rightMargin by 10 and moves the view
     * right. A touch whose down and up points differ by at most 20 px on each axis, e.g. down
     * (100,200) and up (112,215), counts as a tap.
     */
    private void initFloatView()
    {
        ScreenUtil.initScreenInfo(getContext());
        maxRightMargin = ScreenUtil.getScreenWidth() - float_view.getWidth();
        maxBottomMargin = ScreenUtil.getScreenHeight() - float_view.getHeight() * 2;

        // 初始化位置
        floatViewParam = (RelativeLayout.LayoutParams) float_view.getLayoutParams();
        int bottomMargin = floatViewParam.bottomMargin;
        int rightMargin = floatViewParam.rightMargin;

        float_view.setOnTouchListener(new View.OnTouchListener()
        {
            int lastX = 0;
            int lastY = 0;
            int upX = 0, upY = 0;
            int downX = 0, downY = 0;//判断是否为Touch事件

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Deltas are measured from the last event, not from the down point, so
                        // each move applies only the new motion.
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        floatViewParam.rightMargin -= dx;
                        floatViewParam.bottomMargin -= dy;

                        if (floatViewParam.rightMargin < 0)
                        {
                            floatViewParam.rightMargin = 0;
                        }
                        else if (floatViewParam.rightMargin > maxRightMargin)
                        {
                            floatViewParam.rightMargin = maxRightMargin;
                        }

                        if (floatViewParam.bottomMargin < 0)
                        {
                            floatViewParam.bottomMargin = 0;
                        }
                        else if (floatViewParam.bottomMargin > maxBottomMargin)
                        {
                            floatViewParam.bottomMargin = maxBottomMargin;
                        }

                        v.setLayoutParams(floatViewParam);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        v.postInvalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = (int) event.getRawX();
                        upY = (int) event.getRawY();
                        if (Math.abs(downX - upX) <= 20 && Math.abs(downY - upY) <= 20)
                        {
                            onFloatViewClick();
                        }
                        break;
                }
                // Consumes every touch event, so the view's own click handling does not run; taps
                // are detected in the ACTION_UP case instead.
                return true;
            }
        });
    }
    // --------------悬浮窗 end------------------------

    private boolean isOffline = false;

    /**
     * Posts RefershDataListEvent on every back press, then closes the class list if open, else
     * leaves select mode; returns true when one of these used the press and false to let the host
     * go back.
     */
    public boolean onBackPressed()
    {
        EventBus.getDefault().post(new RefershDataListEvent());
        if (isRvClassShowing)
        {
            hideClassRV();
            return true;
        }
        if (mIsSelectMode)
        {
            cancelSelectMode();
            return true;
        }
        return false;
    }

    /**
     * Lists classes with an optional waiting-for-grading count; a row's position must match that
     * class's index in mVarManager.mClassInfos, because a tap uses it as mCurrentClassIndex.
     */
    class ClassAdapter extends RecyclerView.Adapter<ClassAdapter.ViewHolder>
    {

        private List<GetClassWaitCorrectInfosByWorkIdReturnData.DataItem> classInfos;

        public ClassAdapter(List<GetClassWaitCorrectInfosByWorkIdReturnData.DataItem> classInfos)
        {
            this.classInfos = classInfos;
        }

        /**
         * Replaces the list and redraws all rows.
         */
        public void setClassInfos(List<GetClassWaitCorrectInfosByWorkIdReturnData.DataItem> classInfos)
        {
            this.classInfos = classInfos;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_correct_class_info, parent, false);
            return new ViewHolder(view);
        }

        /**
         * A negative count, as getClassesInfos supplies with -1, hides the count line. Otherwise
         * just the number is colored: for 7 the text is 待批 7 人, the number starts at index 3 and
         * the span covers 3 to 4.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position)
        {
            GetClassWaitCorrectInfosByWorkIdReturnData.DataItem classInfo = classInfos.get(position);
            holder.ivChecked.setVisibility(mVarManager.mCurrentClassIndex == position ? View.VISIBLE : View.INVISIBLE);

            holder.tvClassName.setText(classInfo.getClassName());

            int uncorrect = classInfo.getUncorrect();
            if (uncorrect >= 0)
            {
                holder.tvUncorrectNumber.setVisibility(View.VISIBLE);
                String uncorrectStr = "待批 " + uncorrect + " 人";
                SpannableStringBuilder ssb = new SpannableStringBuilder(uncorrectStr);
                int beginIndex = uncorrectStr.indexOf(uncorrect + "");
                ssb.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_1_level_app_color)),
                        beginIndex,
                        beginIndex + (uncorrect + "").length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.tvUncorrectNumber.setText(ssb);
            }
            else
            {
                holder.tvUncorrectNumber.setVisibility(View.GONE);
            }

            // A tap closes the list, remembers and loads the class, and updates the reminder text
            // for the new classId.
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    hideClassRV();
                    mVarManager.mCurrentClassIndex = position;
                    String clsid = mVarManager.mClassInfos.get(mVarManager.mCurrentClassIndex).getClassId();
                    rememberCls(clsid);
                    isShowFloatView = true;
                    classId = clsid;
                    getStudentListByClass(mVarManager.mCurWorkId, clsid);
                    showRemindStuSubmitHomeworkCount();
                }
            });
        }

        /**
         * A null list gives no rows.
         */
        @Override
        public int getItemCount()
        {
            return classInfos == null ? 0 : classInfos.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder
        {
            ImageView ivChecked;
            TextView tvClassName;
            TextView tvUncorrectNumber;

            public ViewHolder(View itemView)
            {
                super(itemView);
                ivChecked = (ImageView) itemView.findViewById(R.id.iv_checked);
                tvClassName = (TextView) itemView.findViewById(R.id.tv_class_name);
                tvUncorrectNumber = (TextView) itemView.findViewById(R.id.tv_uncorrect_number);
            }
        }
    }

    /**
     * Set as soon as an open or close animation starts, so a second tap reverses direction instead
     * of repeating it.
     */
    private boolean isRvClassShowing = false;

    /**
     * Slides the class list down from above over 300 ms. Before its first layout the list's height
     * is 0, so it is measured with unspecified specs to get a start offset; the view becomes
     * visible when the animation starts.
     */
    private void showClassRV()
    {
        if (!isRvClassShowing)
        {
            mRvClassMasking.setVisibility(View.VISIBLE);
            mIvCenterTitle.setImageResource(R.drawable.et_shangla);
            int height = mRvClass.getHeight();
            if (height <= 0)
            {
                mRvClass.measure(0, 0);
                height = mRvClass.getMeasuredHeight();
            }

            ObjectAnimator animator = ObjectAnimator.ofFloat(mRvClass, "translationY", -height, 0).setDuration(300);
            animator.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {
                    super.onAnimationStart(animation);
                    mRvClass.setVisibility(View.VISIBLE);
                }
            });
            animator.start();
            isRvClassShowing = true;
        }
    }

    /**
     * Slides the list up by its own height over 300 ms and sets it to GONE at the end, so it no
     * longer takes touches or space.
     */
    private void hideClassRV()
    {
        if (isRvClassShowing)
        {
            mRvClassMasking.setVisibility(View.GONE);
            mIvCenterTitle.setImageResource(R.drawable.et_xiala);
            ObjectAnimator animator = ObjectAnimator.ofFloat(mRvClass, "translationY", 0, -mRvClass.getHeight()).setDuration(300);
            animator.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    super.onAnimationEnd(animation);
                    mRvClass.setVisibility(View.GONE);
                }
            });
            animator.start();
            isRvClassShowing = false;
        }
    }

    /**
     * Dimming layer shown with the class list; tapping it closes the list.
     */
    private View mRvClassMasking;

    /**
     * Toggles the class list. Voice homework lists the parsed classes without counts; otherwise
     * the cached wait counts for this work are shown at once, falling back to the parsed classes,
     * and a fresh request then updates the rows. With no classes a toast is shown instead.
     */
    private void showClassDialog()
    {
        if (getContext() == null)
        {
            return;
        }
        if (getContext() instanceof Activity)
        {
            if (CommonUtils.isActivityDestroyed((Activity) getContext()))
            {
                return;
            }
        }

        if (mVarManager.mClassInfos.size() == 0)
        {
            Toast.makeText(getContext(), "没有班级可以选择", Toast.LENGTH_SHORT).show();
        }
        else
        {
            if (isRvClassShowing)
            {
                hideClassRV();
            }
            else
            {
                List<GetClassWaitCorrectInfosByWorkIdReturnData.DataItem> classInfos = null;
                if (mVarManager.mVoiceType != 0)
                {
                    classInfos = getClassesInfos();
                }
                else
                {
                    GetClassWaitCorrectInfosByWorkIdReturnData getClassWaitCorrectInfosByWorkIdReturnData = LocalCacheManager.getInstance(getContext()).getGetClassWaitCorrectInfosByWorkIdReturnData(mVarManager.mCurWorkId);
                    if (getClassWaitCorrectInfosByWorkIdReturnData != null)
                    {
                        classInfos = getClassWaitCorrectInfosByWorkIdReturnData.getData();
                    }
                    if (classInfos == null || classInfos.isEmpty())
                    {
                        classInfos = getClassesInfos();
                    }
                }


                if (mClassAdapter == null)
                {
                    mClassAdapter = new ClassAdapter(classInfos);
                    mRvClass.setAdapter(mClassAdapter);
                }
                else
                {
                    mClassAdapter.setClassInfos(classInfos);
                }
                showClassRV();

                if (mVarManager.mVoiceType == 0)
                {
                    getClassWaitCorrectInfosByWorkId();
                }
            }
        }
    }

    /**
     * Wraps each parsed class as a DataItem with count -1, which the adapter reads as no count to
     * show.
     */
    private List<GetClassWaitCorrectInfosByWorkIdReturnData.DataItem> getClassesInfos()
    {
        int size = mVarManager.mClassInfos.size();
        List<GetClassWaitCorrectInfosByWorkIdReturnData.DataItem> classInfos = new ArrayList<GetClassWaitCorrectInfosByWorkIdReturnData.DataItem>();
        for (int i = 0; i < size; i++)
        {
            ClassInfo classInfo = mVarManager.mClassInfos.get(i);
            classInfos.add(new GetClassWaitCorrectInfosByWorkIdReturnData.DataItem(classInfo.getClassName(), -1, classInfo.getClassId()));
        }
        return classInfos;
    }

    /**
     * Fetches waiting-for-grading counts per class for this work. A response that parses, reports
     * OK and has a non-empty list is cached under the work id and replaces the adapter rows;
     * anything else reaches fail, which does nothing, so the rows already shown stay.
     */
    private void getClassWaitCorrectInfosByWorkId()
    {
        RequestParams params = new RequestParams();
        String workId = mVarManager.mCurWorkId;
        params.put("workid", workId);
        String url = UrlFactoryEx.getClassWaitCorrectInfosByWorkId();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack()
        {
            @Override
            public void success(String result)
            {
                if (getContext() == null)
                {
                    return;
                }
                if (getContext() instanceof Activity)
                {
                    if (CommonUtils.isActivityDestroyed((Activity) getContext()))
                    {
                        return;
                    }
                }

                Gson gson = new Gson();
                GetClassWaitCorrectInfosByWorkIdReturnData getClassWaitCorrectInfosByWorkIdReturnData = gson.fromJson(result, GetClassWaitCorrectInfosByWorkIdReturnData.class);
                if (getClassWaitCorrectInfosByWorkIdReturnData != null && getClassWaitCorrectInfosByWorkIdReturnData.isOK() && getClassWaitCorrectInfosByWorkIdReturnData.getData() != null && !getClassWaitCorrectInfosByWorkIdReturnData.getData().isEmpty())
                {
                    LocalCacheManager.getInstance(getContext()).saveGetClassWaitCorrectInfosByWorkIdReturnData(getClassWaitCorrectInfosByWorkIdReturnData, workId);
                    if (mClassAdapter == null)
                    {
                        mClassAdapter = new ClassAdapter(getClassWaitCorrectInfosByWorkIdReturnData.getData());
                        mRvClass.setAdapter(mClassAdapter);
                    }
                    else
                    {
                        mClassAdapter.setClassInfos(getClassWaitCorrectInfosByWorkIdReturnData.getData());
                    }
                }
                else
                {
                    fail(result);
                }
            }

            @Override
            public void fail(String result)
            {

            }
        });
    }

    /**
     * Stores the picked class under a key built from the work id, the text byman and the user id,
     * e.g. w1bymanu9 for work w1 and user u9, so each user and work keeps its own choice.
     */
    private void rememberCls(String clsid)
    {
        String key = mVarManager.mCurWorkId + "byman" + GlobalVariables.getCurrentUserInfo().getUserId();
        IniUtils.putString(key, clsid);
    }

    /**
     * Reads the same key; an empty string means no class was stored.
     */
    private String getRememberCls()
    {
        String key = mVarManager.mCurWorkId + "byman" + GlobalVariables.getCurrentUserInfo().getUserId();
        return IniUtils.getString(key, "");
    }

}
