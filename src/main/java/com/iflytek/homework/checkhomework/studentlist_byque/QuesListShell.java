/*
 * Hosts the teacher's by-question review screen: a three-page ViewPager with unreviewed, reviewed
 * and upload-queue tabs, a header with submitted and unsubmitted counts, and a draggable floating
 * button that opens quick preview. onCreateShell reads the launch extras, binds the upload service
 * and builds the tabs, giving the work id and flags to the first two tab fragments in one shared
 * Bundle. The current class and the class list arrive later through setCurrentClassHomeworkInfo or
 * showFloatView, and until then the commit-status click only shows a toast. Upload messages with
 * code 1052 go to the binder received from the service connection. The EventBus registration and
 * the service binding made at creation are both released in onDestroy.
 */
package com.iflytek.homework.checkhomework.studentlist_byque;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.CheckHwInfo;
import com.iflytek.commonlibrary.models.TabInfo;
import com.iflytek.commonlibrary.threads.BaseBinder;
import com.iflytek.commonlibrary.views.TitleIndicator;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.banner_dialog.CheckDialog;
import com.iflytek.homework.checkhomework.events.RefershListDataEvent;
import com.iflytek.homework.checkhomework.quickpreview.QuickPreviewFragmentShell;
import com.iflytek.homework.checkhomework.quickpreview.event.RefreshWorkListEvent;
import com.iflytek.homework.checkhomework.studentlist_byque.commit_status.QuestionCommitStatusShell;
import com.iflytek.homework.common_ui.ComViewPagerAdapter;
import com.iflytek.homework.model.BQuestionInfo;
import com.iflytek.homework.model.ClassHomeworkInfo;
import com.iflytek.homework.model.HomeworkCoarseInfo;
import com.iflytek.homework.model.SQuestionInfo;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.nimsdk.util.ScreenUtil;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 老师端批阅页 -- 按题查看
 */

public class QuesListShell extends FragmentBaseShellEx implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Public argument key under which the work id is placed in the Bundle given to the tab
     * fragments.
     */
    public static final String HOMEWORK_ID = "homeworkid";
    private static final String EXTRA_WORK_TITLE = "title";
    private static final String EXTRA_WORK_ID = "workid";
    private static final String EXTRA_IS_LAN_HW = "islanhw";
    private static final String EXTRA_AUTO_BLANK = "autoblank";
    private static final String EXTRA_HOMEWORK_COARSE_INFO = "homeworkCoarseInfo";
    /**
     * Tab ids double as page positions and as indices into mTabs, because addTabInfos adds the
     * tabs in this order; refreshTabCls depends on that.
     */
    private static final int UNCORRECT_TAB = 0;
    private static final int CORRECT_TAB = 1;
    private static final int UPLOAD_TAB = 2;
    /**
     * Kept in step with the pager by onPageSelected and read by refreshTabCls to pick the other
     * list tab.
     */
    protected int mCurrentTabId = UNCORRECT_TAB; // 当前Tab
    protected TitleIndicator mIndicator;
    protected ViewPager mPager;
    protected ArrayList<TabInfo> mTabs = null; // tab对应的信息数组
    protected ComViewPagerAdapter mMyAdapter = null; // 分页的适配器
    private String mTitle;
    private TextView mTvCommitStatus;
    private RelativeLayout.LayoutParams floatViewParam;
    /**
     * Set when the upload service connects; receives CheckHwInfo objects from handleMessage.
     */
    private BaseBinder mUpLoadBinder = null;
    private String mWorkId;
    private boolean mIsLanHw = false;
    private boolean mAutoblank = false;
    private HomeworkCoarseInfo mHomeworkCoarseInfo;
    public static final int SHOWSTULIST = 19;


    /**
     * Packs the launch arguments under the extra keys that onCreateShell reads back; the coarse
     * info travels as a Serializable extra.
     */
    public static void startActivity(Context context,
                                     String workId, String title, boolean isLanHw,
                                     boolean autoblank, HomeworkCoarseInfo homeworkCoarseInfo) {
        Intent intent = new Intent(context, QuesListShell.class);
        intent.putExtra(EXTRA_WORK_ID, workId);
        intent.putExtra(EXTRA_WORK_TITLE, title);
        intent.putExtra(EXTRA_IS_LAN_HW, isLanHw);
        intent.putExtra(EXTRA_AUTO_BLANK, autoblank);
        intent.putExtra(EXTRA_HOMEWORK_COARSE_INFO, homeworkCoarseInfo);
        context.startActivity(intent);
    }

    @Override
    public boolean handleMessage(Context context, int what, Object obj) {
        // Code 1052 is what QuesListUploadFragment broadcasts with a cloned CheckHwInfo after
        // marking it for upload; the record is passed on to the upload service's binder. The
        // method returns false for every code.
        if (what == 1052) {
            if (null != obj) {
                mUpLoadBinder.setCheckHwInfo((CheckHwInfo) obj);
            }
        }
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Converts page index plus in-page offset into an absolute scroll distance for the
        // indicator: with a 1080 px pager, no page margin, position 1 and a 200 px offset it
        // reports 1*1080 + 0 + 200 = 1280.
        mIndicator.onScrolled(mPager.getWidth() * position + mPager.getPageMargin() * position + positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        mIndicator.onSwitched(position);
        mCurrentTabId = position;
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Paired with the unregister in onDestroy; this registration is what lets
        // onRefreshWorkListEvent receive events.
        EventBus.getDefault().register(this);
        setContentView(R.layout.studentlist_tab_mian);
        Intent bindservice = new Intent();
        // 老师端服务
        bindservice.setComponent(new ComponentName("com.iflytek.homework", "com.iflytek.homework.checkhomework.TeaCheckHwUploadService"));
        // Binds the upload service by explicit package and class name; BIND_AUTO_CREATE creates
        // the service if it is not running, and the binder arrives asynchronously in
        // conn.onServiceConnected.
        bindService(bindservice, conn, Service.BIND_AUTO_CREATE);
        Intent intent;
        intent = getIntent();
        // Extras are read before initHead and initViewPage because those put mTitle, mWorkId and
        // the flags on screen and into the tab arguments.
        if (null != intent) {
            mTitle = intent.getStringExtra(EXTRA_WORK_TITLE);
            mWorkId = intent.getStringExtra(EXTRA_WORK_ID);
            mIsLanHw = intent.getBooleanExtra(EXTRA_IS_LAN_HW, false);
            mAutoblank = intent.getBooleanExtra(EXTRA_AUTO_BLANK, false);
            mHomeworkCoarseInfo = (HomeworkCoarseInfo) intent.getSerializableExtra(EXTRA_HOMEWORK_COARSE_INFO);
        }
        initHead();
        initViewPage();

        showCheckTipDialog();
    }

    private void showCheckTipDialog() {
        // The counter key is per user, so each teacher sees the tip dialog on the first three
        // openings: stored counts 0, 1 and 2 show it and increase the count, and from 3 on it
        // stays hidden.
        String key = GlobalVariables.getCurrentUserInfo().getUserId() + "checktipcount";
        int i = IniUtils.getInt(key, 0);
        if (i < 3) {
            CheckDialog dialog = new CheckDialog(this);
            dialog.createDialog().show();
            IniUtils.putInt(key, i + 1);
        }
    }

    public String getWorkId() {
        return mWorkId;
    }

    private void initHead() {
        findViewById(R.id.fh).setOnClickListener(this);
        findViewById(R.id.finish).setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.center_title);
        title.setText(mTitle);
        mTvCommitStatus = (TextView) findViewById(R.id.tv_commit_status);
        findViewById(R.id.rl_work_status).setOnClickListener(this);
    }

    private void initViewPage() {
        // Tabs must exist before the adapter is created, and the indicator is initialised with the
        // same tab list and starting index so the header and the pages agree.
        mCurrentTabId = addTabInfos();
        mMyAdapter = new ComViewPagerAdapter(this, getSupportFragmentManager(), mTabs);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mMyAdapter);
        mPager.setOnPageChangeListener(this);
        mIndicator = (TitleIndicator) findViewById(R.id.pagerindicator);
        mIndicator.init(mCurrentTabId, mTabs, mPager);
        mPager.setCurrentItem(mCurrentTabId);
    }

    private int addTabInfos() {
        if (mTabs == null) {
            mTabs = new ArrayList<TabInfo>();
        }
        TabInfo uncorrectTab = new TabInfo(UNCORRECT_TAB, getString(R.string.wait_checklist), QuesListUnCorrectFragment.class);
        TabInfo correctTab = new TabInfo(CORRECT_TAB, getString(R.string.wait_correctlist), QuesListCorrectFragment.class);
        TabInfo uploadTab = new TabInfo(UPLOAD_TAB, getString(R.string.student_upload_list_text), QuesListUploadFragment.class);
        // One Bundle is shared by the unreviewed and reviewed fragments; the upload tab gets no
        // arguments here and reads the work id from the host through getWorkId.
        Bundle data = new Bundle();
        data.putString(HOMEWORK_ID, mWorkId);
        data.putBoolean(EXTRA_IS_LAN_HW, mIsLanHw);
        data.putBoolean(EXTRA_AUTO_BLANK, mAutoblank);
        data.putSerializable("homeworkcoarseinfo", mHomeworkCoarseInfo);

        uncorrectTab.createFragment().setArguments(data);
        correctTab.createFragment().setArguments(data);

        // Insertion order makes each tab's id equal to its list index.
        mTabs.add(uncorrectTab);
        mTabs.add(correctTab);
        mTabs.add(uploadTab);
        // The unreviewed tab is always the starting page.
        return UNCORRECT_TAB;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fh:
                // Posts a refresh event before closing so listeners of RefershListDataEvent can
                // reload their lists.
                EventBus.getDefault().post(new RefershListDataEvent());
                this.finish();
                break;
            case R.id.rl_work_status:
                // The current class is only known after setCurrentClassHomeworkInfo or
                // showFloatView has run; until then the click shows a wait toast and does nothing
                // else.
                if (mCurrentClassHomeworkInfo == null) {
                    ToastUtil.showShort(QuesListShell.this, "正在获取班级列表呢，请稍等");
                    return;
                }
                QuestionCommitStatusShell.startActivity(this, mWorkId, mCurrentClassHomeworkInfo.getClassId());
                break;
        }
    }

    /**
     * 刷新所有的数据
     */
    public void refreshTabCls(int clsindex) {
        // Refreshes the list tab that is not on screen: current tab 0 maps to index 1, and any
        // other current tab maps to index 0. The chosen fragment is refreshed for class index
        // clsindex only if it exists and is one of the two list fragment types.
        int index = mCurrentTabId;
        if (mCurrentTabId == 0) {
            index = 1;
        } else {
            index = 0;
        }
        Fragment fragment = mTabs.get(index).fragment;
        if (null != fragment) {
            if (fragment instanceof QuesListUnCorrectFragment) {
                QuesListUnCorrectFragment unc = (QuesListUnCorrectFragment) fragment;
                unc.refreshAllInfo(clsindex);
            } else if (fragment instanceof QuesListCorrectFragment) {
                QuesListCorrectFragment c = (QuesListCorrectFragment) fragment;
                c.refreshAllInfo(clsindex);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the binding and the EventBus registration made in onCreateShell.
        unbindService(conn);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by the floating button's touch listener when a touch ends close to where it began.
     */
    public void onFloatViewClick() {
        // umeng统计
        UMClickCheckQuickAction();
        ArrayList<String> queIds = new ArrayList<>();
        ArrayList<String> queTitles = new ArrayList<>();
        ArrayList<Integer> checkedStatus = new ArrayList<>();
        for (int i = 0; i < mCurrentClassHomeworkInfo.getQuestions().size(); i++) {
            BQuestionInfo binfo = mCurrentClassHomeworkInfo.getQuestions().get(i);
            queIds.add(binfo.getQuestionId());
            queTitles.add(binfo.getQueTitle());
            checkedStatus.add(Integer.valueOf(0));
            // 添加小题
            if (binfo.getIsPhoto() != 1) {
                for (int j = 0; j < mCurrentClassHomeworkInfo.getQuestions()
                        .get(i).getSmallQuestions().size(); j++) {
                    SQuestionInfo sinfo = mCurrentClassHomeworkInfo
                            .getQuestions().get(i).getSmallQuestions().get(j);
                    queIds.add(sinfo.getQuestionId());
                    queTitles.add(sinfo.getQueTitle());
                    checkedStatus.add(Integer.valueOf(1));
                }
            }
        }
        // Opens quick preview for the current class, passing every known class as the JSON string
        // from getClassString, plus the work id and coarse info.
        QuickPreviewFragmentShell.startActivity(getContext(), mCurrentClassHomeworkInfo.getClassId(), getClassString(mClassInfos), mWorkId, mHomeworkCoarseInfo);
    }

    @Subscriber
    private void onRefreshWorkListEvent(RefreshWorkListEvent refreshWorkListEvent) {
        // Rebuilds the pager pages when a RefreshWorkListEvent is posted on EventBus.
        mMyAdapter.notifyDataSetChanged();
    }

    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast expects the service to return a BaseBinder; the field stays null until this
            // callback runs.
            mUpLoadBinder = (BaseBinder) service;
        }
    };

    private int maxRightMargin = 0;
    private int maxBottomMargin = 0;
    private ClassHomeworkInfo mCurrentClassHomeworkInfo = null;
    private List<ClassHomeworkInfo> mClassInfos = new ArrayList<>();
    private boolean isOffline = false;

    /**
     * Builds a JSON array of {clsid, clsname} objects in list order, for example
     * [{"clsid":"c1","clsname":"Class 1"}] for one class; any exception while building is caught
     * and the method returns its starting value.
     */
    private String getClassString(List<ClassHomeworkInfo> infos) {
        String clsinfos = "";
        try {
            JSONObject obj = null;
            JSONArray array = new JSONArray();
            for (ClassHomeworkInfo info : infos) {
                obj = new JSONObject();
                obj.put("clsid", info.getClassId());
                obj.put("clsname", info.getClassName());
                array.put(obj);
            }
            clsinfos = array.toString();
        } catch (Exception e) {

        }
        return clsinfos;
    }

    private void UMClickCheckQuickAction() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("__ct__", "check_quick");
        // Reports a check_quick analytics event to Umeng with a value of 1.
        MobclickAgent.onEventValue(getContext(), "check_quick", map, 1);
    }

    private void showCommitStatus() {
        // Does nothing until a current class has been supplied.
        if (mCurrentClassHomeworkInfo != null) {
            int submitCount = mCurrentClassHomeworkInfo.getSubmit();
            int unSubmitCount = mCurrentClassHomeworkInfo.getUnsubmit();
            String commitStatusStr = "已交" + submitCount + "人 未交" + unSubmitCount + "人";
            SpannableStringBuilder ssb = new SpannableStringBuilder(commitStatusStr);
            // Colours only the two numbers. Example: submit 12 and unsubmit 3 give "已交12人 未交3人" of
            // length 10; the submit span runs from 2 to indexOf("人 未交") = 4, covering "12", and
            // the unsubmit span runs from 4 + 4 = 8 to 10 - 1 = 9, covering "3" and leaving the
            // final character uncoloured.
            int submitCountStartIndex = "已交".length();
            int submitCountEndIndex = commitStatusStr.indexOf("人 未交");
            int unSubmitCountStartIndex = submitCountEndIndex + "人 未交".length();

            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_1_level_app_color)),
                    submitCountStartIndex, submitCountEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_1_level_warning_or_forbidden)),
                    unSubmitCountStartIndex, commitStatusStr.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            mTvCommitStatus.setText(ssb);
        }
    }

    /**
     * Entry point for changing the current class; refreshes the header counts at once.
     */
    protected void setCurrentClassHomeworkInfo(ClassHomeworkInfo currentClassHomeworkInfo) {
        mCurrentClassHomeworkInfo = currentClassHomeworkInfo;
        showCommitStatus();
    }

    private ImageView float_view;

    /**
     * Stores the current class, the class list and the offline flag, looks up and wires the
     * floating button on the first call only, then shows it and refreshes the header counts.
     */
    protected void showFloatView(ClassHomeworkInfo mCurrentClassHomeworkInfo, List<ClassHomeworkInfo> classinfos, boolean isOffline) {
        this.mCurrentClassHomeworkInfo = mCurrentClassHomeworkInfo;
        this.mClassInfos = classinfos;
        this.isOffline = isOffline;
        if (float_view == null) {
            float_view = (ImageView) findViewById(R.id.float_view);
            initFloatView();
        }
        float_view.setVisibility(View.VISIBLE);
        showCommitStatus();
    }

    private void initFloatView() {
        ScreenUtil.initScreenInfo(getContext());
        // Drag limits: the right margin may grow until the button reaches the left screen edge,
        // and the bottom margin is capped at the screen height minus twice the button height.
        maxRightMargin = ScreenUtil.getScreenWidth() - float_view.getWidth();
        maxBottomMargin = ScreenUtil.getScreenHeight() - 2 * float_view.getHeight();

        floatViewParam = (RelativeLayout.LayoutParams) float_view.getLayoutParams();
        int bottomMargin = floatViewParam.bottomMargin;
        int rightMargin = floatViewParam.rightMargin;
        // The listener moves the button by changing its right and bottom margins and treats a
        // short touch as a click.
        float_view.setOnTouchListener(new View.OnTouchListener() {
            int lastX = 0, lastY = 0;
            int downX = 0, downY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // lastX and lastY track the previous point for drag deltas, while downX
                        // and downY keep the starting point for the click test.
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        break;

                    case MotionEvent.ACTION_UP: {
                        int upX = (int) event.getRawX();
                        int upY = (int) event.getRawY();
                        // A touch that ends within 20 px of its start on both axes counts as a
                        // click: down at (100, 500) and up at (115, 510) opens quick preview,
                        // while up at (130, 500) does not.
                        if (Math.abs(downX - upX) <= 20
                                && Math.abs(downY - upY) <= 20) {
                            onFloatViewClick();
                        }
                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        // Margins are measured from the right and bottom, so they move opposite to
                        // the finger: dragging 30 px right and 40 px down subtracts 30 from
                        // rightMargin and 40 from bottomMargin.
                        floatViewParam.rightMargin = floatViewParam.rightMargin - dx;
                        floatViewParam.bottomMargin = floatViewParam.bottomMargin - dy;
                        // Clamping keeps each margin between 0 and the maximum computed in
                        // initFloatView.
                        if (floatViewParam.rightMargin < 0) {
                            floatViewParam.rightMargin = 0;
                        } else if (floatViewParam.rightMargin > maxRightMargin) {
                            floatViewParam.rightMargin = maxRightMargin;
                        }
                        if (floatViewParam.bottomMargin < 0) {
                            floatViewParam.bottomMargin = 0;
                        } else if (floatViewParam.bottomMargin > maxBottomMargin) {
                            floatViewParam.bottomMargin = maxBottomMargin;
                        }
                        v.setLayoutParams(floatViewParam);
                        // Resetting the last point makes the next move event apply only its own
                        // delta.
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        v.postInvalidate();
                        break;
                    }
                }
                // Consuming every event keeps the gesture on this view, so the move and up events
                // keep arriving.
                return true;
            }
        });
    }

}
