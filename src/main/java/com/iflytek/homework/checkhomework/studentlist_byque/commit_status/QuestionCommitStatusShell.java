/*
 * Shows, for one homework in one class, how students stand in four groups: on time, late, to be
 * corrected and not submitted. Each group is a header block and a ViewPager page. It also lets the
 * teacher batch-grade students picked on a page, or remind every student on the not-submitted
 * page. onCreateShell reads the work and class ids, builds the views and a pager adapter that
 * shares one StudentInfoManager with this screen, and then requests the class list. A successful
 * reply is parsed into that manager, the pages are notified, the header counts are redrawn and a
 * map of upload states is rebuilt. Header clicks and swipes both go through loadPagerTitle, which
 * stores the tab index in the manager and decides which bottom buttons show.
 */
package com.iflytek.homework.checkhomework.studentlist_byque.commit_status;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.CheckHwInfo;
import com.iflytek.commonlibrary.models.OffLineWorkFrameInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.checkhomework.JudgeStudentHomeWorkShell;
import com.iflytek.homework.checkhomework.studentlist_byman.StudentInfoManager;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.sp.SharePreferenceUtil;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.JSONParse;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 该类实现了学生按习题提交情况的展示，会向JudgeStudentHomeWorkShell.java传学生提交习题的Id
 */
public class QuestionCommitStatusShell extends FragmentBaseShellEx implements View.OnClickListener {
    
    /**
     * These intent extra keys are written by startActivity and read back in onCreateShell, so both
     * sides must use the same constants.
     */
    private static final String EXTRA_WORK_ID = "workid";
    private static final String EXTRA_CLASS_ID = "classid";
    
    /**
     * START_LOAD_MSG and FINISH_LOAD_MSG are message codes that MyHandler turns into starting and
     * stopping the loading view around each list request.
     */
    private static final int START_LOAD_MSG = 1;
    
    private static final int FINISH_LOAD_MSG = 2;
    
    /**
     * This code is public because the handler is passed to the pager adapter. MyHandler answers it
     * by re-running the whole class list request.
     */
    public static final int REFRESH_DATA_MSG = 3;
    
    private String mClassId;
    
    private String mWorkId;
    
    /**
     * Either request code triggers a full reload in onActivityResult, but only when the result is
     * RESULT_OK.
     */
    public static final int REQUEST_CODE_ANSWER_PREVIEW_FINISH = 0X1001;
    
    /**
     * This request code is used when launching JudgeStudentHomeWorkShell for the students chosen
     * in select mode.
     */
    private static final int REQUEST_CODE_EVALUATE = 0X1000;
    
    /**
     * 某个状态数量视图
     */
    private TextView mTvOnTimeStatus, mTvUnTimeStatus, mTvReviseStatus, mTvUnCommitStatus;
    
    /**
     * loadPagerTitle makes exactly one of these four underline views visible, the one for the
     * current tab.
     */
    private View mOnTimeIndicator, mUnTimeIndicator, mReviseIndicator, mUnCommitIndicator;
    
    /**
     * This container holds the cancel and confirm buttons. It is visible only in select mode, and
     * only on tabs 0 to 2.
     */
    private View mLlSelectModeContainer;
    
    /**
     * This confirm button starts disabled. The selection listener enables it and shows the picked
     * count once at least one student is selected.
     */
    private TextView mTvOkSelect;
    
    /**
     * 某个状态标签
     */
    private TextView mTvOnTimeLabel, mTvUnTimeLabel, mTvReviseLabel, mTvUnCommitLabel;
    
    /**
     * Tapping this button enters select mode. It is hidden on the not-submitted tab and while
     * select mode is on.
     */
    private View mTvJudgeStudent;
    
    /**
     * 是否是进入多选模式
     */
    private boolean mIsSelectMode = false;
    
    /**
     * 声明管理所有变量的管理实例
     */
    private StudentInfoManager mVarManager;
    
    /**
     * 该类显示学生提交数量情况
     */
    private QuestionCommitStatusViewPageAdapter mPagerAdapter;
    
    /**
     * The pager has pages 0 to 3. onClick maps them to the on-time, late, to-correct and
     * not-submitted header blocks, in that order.
     */
    private ViewPager mViewPager;

    /**
     * getStudentListByClass copies mClassId into this field. Together with the work id, it keys
     * the stored reminder count.
     */
    private String classId = "";

    
    /**
     * 主线程的handler
     */
    private MyHandler mMyHandler = new MyHandler();
    
    /**
     * 正在加载视图UI
     */
    private LoadingView mLoadingView;

    /**
     * This reminder button shows only on the not-submitted tab. Its text includes how many
     * reminders were sent so far, read from SharedPreferences.
     */
    private TextView mHintClock;
    
    /**
     * 网络handler 异步消息机制 刷新Activity的UI界面
     * 
     */
    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {
        
        /**
         * The handler is created with the activity, so these messages run on the thread that built
         * the activity. The view null checks cover the case where onCreateShell finished early and
         * initUI never ran.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 开始加载View
                case START_LOAD_MSG:
                    if (null != mLoadingView) {
                        mLoadingView.startLoadingView();
                    }
                    break;
                // 停止加载View
                case FINISH_LOAD_MSG:
                    if (null != mLoadingView) {
                        mLoadingView.stopLoadingView();
                    }
                    break;
                // 刷新数据
                case REFRESH_DATA_MSG:
                    // A refresh is a full re-request. The manager and the upload-state map are
                    // cleared and filled again in handleSucData.
                    refresh();
                    break;
                default:
                    break;
            }
        }
        
    }

    /**
     * activity 跳转
     * @param activity
     * @param mWorkId
     * @param classroomId
     */
    public static void startActivity(Activity activity, String mWorkId, String classroomId) {
        // Both ids are required. onCreateShell closes the screen straight away if either one is
        // missing or empty.
        Intent intent = new Intent(activity, QuestionCommitStatusShell.class);
        intent.putExtra(EXTRA_WORK_ID, mWorkId);
        intent.putExtra(EXTRA_CLASS_ID, classroomId);
        activity.startActivity(intent);
    }
    
    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mWorkId = intent.getStringExtra(EXTRA_WORK_ID);
            mClassId = intent.getStringExtra(EXTRA_CLASS_ID);
        }
        // When an id is missing, no layout is set and no views are bound. The activity only shows
        // a toast and finishes.
        if (TextUtils.isEmpty(mWorkId) || TextUtils.isEmpty(mClassId)) {
            ToastUtil.showShort(this, "workId or classId must not be empty!");
            finish();
        } else {
            setContentView(R.layout.activity_question_commit_status);
            // The manager must exist before initViewPager, because the adapter and the selection
            // listener both hold and read it.
            mVarManager = new StudentInfoManager();
            initUI();
            initViewPager();
            // getStudentListByClass sets classId and mCurWorkId before it sends the request.
            // showRemindStuSubmitHomeworkCount reads both, so these two calls must stay in this
            // order.
            getStudentListByClass();
            showRemindStuSubmitHomeworkCount();
        }
    }
    
    private void initUI() {
        ((TextView) findViewById(R.id.center_title)).setText("提交情况");
        findViewById(R.id.tv_right).setVisibility(View.GONE);
        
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

        mLlSelectModeContainer = findViewById(R.id.ll_select_mode_container);
        mTvOkSelect = (TextView) findViewById(R.id.tv_ok_select);
        
        mTvJudgeStudent = findViewById(R.id.judge_student);
        mHintClock = (TextView) findViewById(R.id.hint_clock);
        
        mLoadingView = (LoadingView) findViewById(R.id.loadview);
        // loadView prepares the loading widget. After that, the START_LOAD_MSG and FINISH_LOAD_MSG
        // messages can start and stop it.
        mLoadingView.loadView();
        
        mTvJudgeStudent.setOnClickListener(this);
        mHintClock.setOnClickListener(this);
        mTvOkSelect.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.ll_ontime_commit).setOnClickListener(this);
        findViewById(R.id.ll_untime_commit).setOnClickListener(this);
        findViewById(R.id.ll_revise).setOnClickListener(this);
        findViewById(R.id.ll_uncommit).setOnClickListener(this);
        findViewById(R.id.tv_cancel_select).setOnClickListener(this);

    }
    
    // 初始化ViewPager
    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.hwstulist_vpager);
        // The adapter gets the handler, the shared manager and the initial select mode, which is
        // false. The listener syncs the confirm button with mSelectedItemInfos, so 3 picked
        // students give the label "确定(3人)". An empty or null selection disables the button and
        // resets its label.
        mPagerAdapter = new QuestionCommitStatusViewPageAdapter(mMyHandler, mVarManager, this, mIsSelectMode, new QuestionCommitListViewAdapter.SelectItemChangeListener() {
            @Override
            public void onSelectItemChanged() {
                if (null != mVarManager.mSelectedItemInfos && !mVarManager.mSelectedItemInfos.isEmpty()) {
                    mTvOkSelect.setEnabled(true);
                    mTvOkSelect.setText("确定(" + mVarManager.mSelectedItemInfos.size() + "人)");
                } else {
                    mTvOkSelect.setEnabled(false);
                    mTvOkSelect.setText("确定");
                }
            }
        });
        // The adapter is handed the manager's list only here. Later, handleSucData calls only
        // notifyDataSetChanged, so fresh data reaches the pages through the manager they share.
        mPagerAdapter.setResources(mVarManager.mAllStuListInfos);
        mViewPager.setAdapter(mPagerAdapter);
        // 设置监听器
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                // Swiping goes through the same loadPagerTitle as header clicks, so highlight,
                // underline and buttons stay in step with the page.
                loadPagerTitle(position);
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            
            }
        });
        
        // Starts on tab 0, the on-time tab, so the highlight and buttons are correct before any
        // data arrives.
        loadPagerTitle(0);
    }

    private void refresh() {
        getStudentListByClass();
    }

    /**
     * 刷新PagerTitle
     */
    private void refreshPagerTitle() {
        // 准时提交
        String onTimeStatus = (mVarManager.mCurClassHwInfo.getSubmitCount() - mVarManager.mCurClassHwInfo.getCompletedCount())
                + "/" + mVarManager.mCurClassHwInfo.getSubmitCount();
        // The on-time cell shows pending over total as (submitCount - completedCount)/submitCount.
        // For example, 30 submitted with 12 completed gives "18/30".
        SpannableStringBuilder ssbOnTime = new SpannableStringBuilder(onTimeStatus);
        // The size span runs from the slash to the end, so only "/30" is drawn at the font_20
        // size. The leading number keeps the TextView's own size.
        ssbOnTime.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_20)), onTimeStatus.indexOf("/"), onTimeStatus.length(),
                SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvOnTimeStatus.setText(ssbOnTime);
        
        // 逾期提交
        String unTimeStatus = (mVarManager.mCurClassHwInfo.getLaterSubmitCount() - mVarManager.mCurClassHwInfo.getLaterCompletedCount()) + "/"
                + mVarManager.mCurClassHwInfo.getLaterSubmitCount();
        // The late cell uses the same scheme with the late counts. For example, 8 late submissions
        // with 3 completed gives "5/8".
        SpannableStringBuilder ssbUnTime = new SpannableStringBuilder(unTimeStatus);
        ssbUnTime.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_20)), unTimeStatus.indexOf("/"), unTimeStatus.length(),
                SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvUnTimeStatus.setText(ssbUnTime);
        
        // 待批改
        String reviseStatus = mVarManager.mCurClassHwInfo.getCorrectedCount() + "/"
                + (mVarManager.mCurClassHwInfo.getUnCorrectCount() + mVarManager.mCurClassHwInfo.getCorrectedCount() + mVarManager.mCurClassHwInfo.getCorrectCompleted());
        // The to-correct cell is correctedCount over the sum of uncorrect, corrected and
        // correctCompleted. For example, 5 corrected, 3 uncorrected and 2 correct-completed give
        // "5/10".
        SpannableStringBuilder ssbRevise = new SpannableStringBuilder(reviseStatus);
        ssbRevise.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_20)), reviseStatus.indexOf("/"), reviseStatus.length(),
                SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        // Only the three fractions get a span. The not-submitted cell that follows is set to the
        // plain unSubmitCount with no slash.
        mTvReviseStatus.setText(ssbRevise);
        
        // 未提交
        mTvUnCommitStatus.setText(String.valueOf(mVarManager.mCurClassHwInfo.getUnSubmitCount()));
    }
    


    /**
     * 获取班级下所有学生的提交情况
     */
    private void getStudentListByClass() {
        classId = mClassId;
        // The manager's class id and current work id are set before the request. Parsing and
        // setUpLoadShwIds then work against this homework.
        mVarManager.mCurClassHwInfo.setClassId(mClassId);
        
        mVarManager.mCurWorkId = mWorkId;
        // The loading view starts here. Both the success and the fail callback post
        // FINISH_LOAD_MSG, so it stops on either outcome.
        mMyHandler.sendEmptyMessage(START_LOAD_MSG);
        
        RequestParams param = new RequestParams();
        param.put("workid", mWorkId);
        param.put("classid", mClassId);

        String url = UrlFactoryEx.getStudentListByClass();

        HomeworkHttpHandler.getInstance().sendRequestUrl(param, url, new HomeworkHttpHandler.HttpCallBack() {



            @Override
            public void success(String result) {
                // The reply is parsed and the screen is updated before the loading view is
                // stopped.
                handleSucData(result);
                mMyHandler.sendEmptyMessage(FINISH_LOAD_MSG);
            }

            @Override
            public void fail(String result) {
                // On failure only the loading view stops. Whatever data the manager held before
                // stays on screen, and no message is shown.
                mMyHandler.sendEmptyMessage(FINISH_LOAD_MSG);
            }
        });

    }

    private void handleSucData(String result)
    {
        // Old rows and upload keys are cleared before parsing, so a refresh never mixes results
        // from an earlier response.
        mVarManager.clearData();
        mVarManager.mUpLoadKeys.clear();
        JSONParse.parseStudentSubmitHwInfo(result, mVarManager);

        // The order is: redraw the pages, then the header counts from the freshly parsed
        // mCurClassHwInfo, then the upload-state map.
        mPagerAdapter.notifyDataSetChanged();
        refreshPagerTitle();
        setUpLoadShwIds();
    }
    /**
     * 记录本地批改记录及离线作业的上传状态
     */

    private void setUpLoadShwIds() {
        // Local grading records for this work id fill mUpLoadKeys as key to status. When this
        // lookup returns null, the offline-work pass below is skipped as well.
        List<CheckHwInfo> infos = mVarManager.mDao.findByWorkid(mVarManager.mCurWorkId);
        if (null != infos) {
            for (int i = 0; i < infos.size(); i++) {
                CheckHwInfo info = infos.get(i);
                mVarManager.mUpLoadKeys.put(info.getKey(), info.getStatus());
            }

            List<OffLineWorkFrameInfo> dlInfos = mVarManager.mDLDao.findAllByWorkId(mVarManager.mCurWorkId);
            if (null != dlInfos) {
                for (int i = 0; i < dlInfos.size(); i++) {
                    OffLineWorkFrameInfo info = dlInfos.get(i);
                    // && binds tighter than ||, so the test is "key shwid+',' absent" AND
                    // (completed is 3, OR completed is 2 with reviseStatus 3). On a match,
                    // shwid+"," is stored with 1050. Otherwise the entry's own status is stored
                    // under the bare shwid, which is a different key from the comma form.
                    if (!mVarManager.mUpLoadKeys.containsKey(info.getShwid() + ",") && (3 == info.getCompleted() || 2 == info.getCompleted() && 3 == info.getReviseStatus())) {
                        mVarManager.mUpLoadKeys.put(info.getShwid() + ",", 1050);

                    } else {
                        mVarManager.mUpLoadKeys.put(info.getShwid(), info.getStatus());
                    }
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Header block clicks move the pager as well as the highlight. onPageSelected then calls
        // loadPagerTitle a second time with the same index.
        switch (v.getId()) {
            case R.id.back:
                finish();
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
                loadPagerTitle(3);
                mViewPager.setCurrentItem(3);
                break;
            case R.id.judge_student:
                enterSelectMode();
                break;
            case R.id.hint_clock:
                //点击闹钟，催交所有未提交的学生
                ArrayList<String> stuids= new ArrayList<String>();
                stuids.clear();
                // Page 3 is the not-submitted list. Every student on it is reminded, not only
                // selected ones.
                List<StudentListItemInfo> studentListItemInfos = mVarManager.mAllStuListInfos.get(3);
                for (int i = 0; i < studentListItemInfos.size(); i++)
                {
                    stuids.add(studentListItemInfos.get(i).getStudent().getId());
                }
                // An empty not-submitted page sends no request, only a toast.
                if(stuids.isEmpty())
                {
                    ToastUtil.showShort(getContext(), "请选择催交学生");
                }else{
                    sendRemindStuSubmitHttpRequest(stuids);
                }
                break;
            case R.id.tv_cancel_select:
                cancelSelectMode();
                break;
            case R.id.tv_ok_select:
                confirmSelectStudentToJudge();
                break;
            default:
                break;
        }
        

    }

    /**
     *进入多选批改模式
     */
    private void enterSelectMode() {

        // This flag is read by hiddenButtonByUnSubmit. Reloading the current tab swaps the judge
        // button for the select-mode container.
        mIsSelectMode = true;
        mPagerAdapter.setSelectMode(true);
        loadPagerTitle(mViewPager.getCurrentItem());

    }

    private void cancelSelectMode(){

        mIsSelectMode = false;
        // The selection is dropped by nulling it. The selection listener and
        // confirmSelectStudentToJudge both treat null as nothing selected.
        mVarManager.mSelectedItemInfos = null;
        mTvOkSelect.setEnabled(false);
        mTvOkSelect.setText("确定");
        mPagerAdapter.setSelectMode(false);
        loadPagerTitle(mViewPager.getCurrentItem());

    }

    private void confirmSelectStudentToJudge() {

        // With nothing selected, the confirm action does nothing.
        if(null != mVarManager.mSelectedItemInfos && !mVarManager.mSelectedItemInfos.isEmpty()){

            ArrayList<JudgeStudentHomeWorkShell.JudgeItem> judgeItemList
                    = new ArrayList<JudgeStudentHomeWorkShell.JudgeItem>();

            for (StudentListItemInfo studentListItemInfo : mVarManager.mSelectedItemInfos){
                // Each job pairs the student's homework id with the student id, in selection
                // order.
                judgeItemList.add(new JudgeStudentHomeWorkShell.JudgeItem(studentListItemInfo.getStuHwId(), studentListItemInfo.getStudent().getId()));
            }

            // Select mode is left before launching, so the screen is back to normal when the
            // grading screen returns. judgeItemList already holds the data that cancelSelectMode
            // nulls.
            cancelSelectMode();

            // The context is cast to Activity. A RESULT_OK result with REQUEST_CODE_EVALUATE
            // reloads the list in onActivityResult.
            JudgeStudentHomeWorkShell.startActivityForResult((Activity) getContext(), judgeItemList, REQUEST_CODE_EVALUATE);

        }

    }

    private void sendRemindStuSubmitHttpRequest(final ArrayList<String> stuids)
    {

        RequestParams params = new RequestParams();
        // The whole id list is sent as studentId, together with the current work id and the
        // logged-in user's id.
        params.put("studentId", stuids);
        params.put("workId", mVarManager.mCurWorkId);
        params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());

        String url = UrlFactoryEx.remindStuSubmitHomeHomeWork();

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {



            @Override
            public void success(String result) {
                // A request code of 1 counts as success. Only then is the stored count for this
                // work and class raised and the button label redrawn.
                if(1 == CommonJsonParse.getRequestCode(result)){
                    ToastUtil.showShort(QuestionCommitStatusShell.this, "催交作业成功");
                    SharePreferenceUtil.increaseRemindStuSubmitHomeworkCount(mVarManager.mCurWorkId, classId);
                    showRemindStuSubmitHomeworkCount();
                }
                else {
                    ToastUtil.showShort(QuestionCommitStatusShell.this, "催交作业失败");
                }
            }

            @Override
            public void fail(String result) {
                ToastUtil.showShort(QuestionCommitStatusShell.this, "催交作业失败");
            }
        });
    }

    private void showRemindStuSubmitHomeworkCount() {
        // The count is keyed by the work id and classId. For example, a count of 2 gives "一键催交作业
        // (已催交2次)", and 0 shows the plain label.
        int count = SharePreferenceUtil.getRemindStuSubmitHomeworkCount(mVarManager.mCurWorkId, classId);
        if (count > 0) {
            mHintClock.setText("一键催交作业" + " (已催交" + count + "次)");
        } else {
            mHintClock.setText("一键催交作业");
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Other request codes fall through without a reload. super is still called for every code.
        switch (requestCode)
        {
            case REQUEST_CODE_EVALUATE:
                if(resultCode == Activity.RESULT_OK){
                    refresh();
                }
                break;
            case REQUEST_CODE_ANSWER_PREVIEW_FINISH:
                if(resultCode == Activity.RESULT_OK)
                    refresh();
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 显示某种状态学生
     * @param index
     */
    private void loadPagerTitle(int index) {
        // The tab index is stored in the shared manager, so other holders of the manager can see
        // which group is current.
        mVarManager.mCurrentTypeIndex = index;
        int selectedColor = getResources().getColor(R.color.color_1_level_app_color);
        int unSelectedColor = getResources().getColor(R.color.color_1_level_main_body);
        
        if (index == 0) {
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
            // Every index other than 0, 1 and 2 lands in the final else branch and is treated as
            // the not-submitted tab. That is the only branch that passes true.
            hiddenButtonByUnSubmit(false);
            
        } else if (1 == index) {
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
            
        } else if (2 == index) {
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
            
        } else {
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
     * 隐藏未提交
     * @param ishidden
     */
    private void hiddenButtonByUnSubmit(boolean ishidden) {
         // On the not-submitted tab the reminder button replaces both grading controls. On other
         // tabs, select mode chooses between the confirm/cancel container and the judge button,
         // and the reminder button is hidden.
         if(ishidden){
            mLlSelectModeContainer.setVisibility(View.GONE);
            mTvJudgeStudent.setVisibility(View.GONE);
             mHintClock.setVisibility(View.VISIBLE);
         }
        else{
             if(mIsSelectMode)
             {
                 mLlSelectModeContainer.setVisibility(View.VISIBLE);
                 mTvJudgeStudent.setVisibility(View.GONE);

             }else {
                 mTvJudgeStudent.setVisibility(View.VISIBLE);
                 mLlSelectModeContainer.setVisibility(View.GONE);
             }
             mHintClock.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves select mode first, and only a second press closes the screen.
        if(mIsSelectMode){
            cancelSelectMode();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * This is an anonymous ArrayList subclass filled by an instance initializer with four statuses
     * in a fixed order. Because ArrayList is Serializable, the subclass declares its own
     * serialVersionUID.
     */
    ArrayList<StudentListItemInfo.HomeWorkStatus> status = new ArrayList<StudentListItemInfo.HomeWorkStatus>(){
        private static final long serialVersionUID = 1L;

        {
            add(StudentListItemInfo.HomeWorkStatus.uncommit);
            add(StudentListItemInfo.HomeWorkStatus.marked);
            add(StudentListItemInfo.HomeWorkStatus.markedcorrect);
            add(StudentListItemInfo.HomeWorkStatus.uncorrect);
        }
    };
}
