/*
 * Shows homework statistics for one class over a selectable time range. On creation it loads the
 * user's classes, picks the first one, then fetches assignment counts and submission percentages
 * and builds a two-page ViewPager of fragments. The fields classId, className and mType drive both
 * the count request and fragment creation. Any change of class (from the title popup) or of range
 * (from the sort list) reruns getHWCountRequest and initFragment so the header and both pages
 * refresh together. Export buttons open an export dialog and a download list, whose badge count is
 * fed by handleMessage.
 */
package com.iflytek.homework.resultanalysis.newresult;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.dialogs.CommonPopupWindow;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.checkhomework.checkautofill.SortListViewAdpater;
import com.iflytek.homework.common_ui.AnimationUtils;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.GroupModel;
import com.iflytek.homework.model.KeyModel;
import com.iflytek.homework.model.ResultAnalysisTopInfo;
import com.iflytek.homework.module.analysis.ShowExportDialog;
import com.iflytek.homework.resultanalysis.WorkCountByTypeNewModel;
import com.iflytek.homework.resultanalysis.fragment.ResultAnalysisNewFragment;
import com.iflytek.homework.resultanalysis.fragment.SubmitHWNewFragment;
import com.iflytek.homework.resultanalysis.http.GetWorkCountByTypeHttp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the single click handler for the class title, its arrow, the time-range toggle and the
 * two export buttons; other views get their own anonymous listeners.
 */
public class ResultAnalysisActivity extends FragmentBaseShellEx implements View.OnClickListener {

    /**
     * Created on the first successful count response and then overwritten in place by later
     * responses; initView reads it, so initView must only run after at least one successful
     * response.
     */
    private ResultAnalysisTopInfo mResultAnalysisTopInfo;
    private TextView mAnswer_count_tv;
    private TextView mLocalareawork_count_tv;
    private TextView mReading_count_tv;
    private TextView state_exam_count_tv;
    private TextView mHwClassTv;
    private TextView mHwcount;
    /**
     * Id and name of the currently shown class; set from the first loaded class and then from each
     * popup pick, and read by the count request, the fragments and the export bean.
     */
    private String classId;
    private String className;
    private View mTopView;
    private ListView mSortlistview;
    private RoundProgressBar mRoundProgressBarOnTime;
    private RoundProgressBar mRoundProgressBarDelay;
    private RoundProgressBar mRoundProgressBarNoSubmit;
    private View mPendingReviewTab;
    private View mMasteredTab;
    private CheckedTextView mCtvGradeReport;
    private CheckedTextView mCtvSubmit;
    private View mIndicatorGradeReport;
    private View mIndicatorSubmit;
    private ViewPager mVpGradeReport;
    private TextView mRightTextTime;
    private SortListViewAdpater mSortListViewAdpater;
    private ImageView mHwClassIv;
    private CommonPopupWindow mPopList;
    private View mPopContentView;
    private View mReSearch;
    /**
     * 教学质量分析
     */
    private ResultAnalysisNewFragment mResultAnalysisNewFragment;
    /**
     * 提交完成度
     */
    private SubmitHWNewFragment mSubmitHWNewFragment;
    /**
     * Page indexes in mVpGradeReport: 0 is the quality-analysis fragment, 1 is the
     * submission-completion fragment, matching MyAdapter.getCount() of 2.
     */
    private static final int POSITION_PENDING_REVIEW = 0;
    private static final int POSITION_MASTERED = 1;
    /**
     * Despite the name, holds whichever page was last selected (0 or 1), so the same page can be
     * restored after the pager is rebuilt.
     */
    private int TEMP_POSITION_MASTERED = 0;
    private SubJectClassAdapter subJectClassAdapter;
    /**
     * Holds only entries whose classtype is "class"; the popup list, its adapter and pos all index
     * into this same list object.
     */
    private List<ClassInfo> mClassInfos = new ArrayList<>();
    private GetWorkCountByTypeHttp mWorkCountHttp;

    private MyAdapter myAdapter;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    /**
     * Time-range code taken from the sort list; showView and initView handle 0 to 4, and any other
     * value leaves their label text unchanged.
     */
    private int mType = 0;

    /**
     * Index in mClassInfos of the selected class; starts at 0 because the first loaded class is
     * shown by default.
     */
    private int pos = 0;

    private StatisticReportExport mExportControll = null;

    /**
     * Concatenation of every loaded class name with no separator, for example "A" and "B" give
     * "AB"; only passed on to the export bean.
     */
    private String allClassName = "";



    /**
     * Starts the screen with no extras; the class to show is chosen after the class list loads.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity,
                ResultAnalysisActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade_result_analysis);
        // Views must exist before initClassList, because its callback writes into mHwClassTv and
        // triggers view updates.
        initUI();
        initClassList();

    }

    /**
     * Binds views and listeners only; the pager gets its adapter later in initFragment, once a
     * class id is known.
     */
    private void initUI() {

        mTopView = findViewById(R.id.head_top);
        mReSearch = findViewById(R.id.re_search);
        mPopContentView = LayoutInflater.from(this).inflate(R.layout.new_popupwindow_list, null);
        mHwClassTv = (TextView) findViewById(R.id.center_title);
        mRightTextTime = (TextView) findViewById(R.id.tv_search_time);
        mHwClassIv = (ImageView) findViewById(R.id.center_title_iv);
        mRoundProgressBarOnTime = (RoundProgressBar) findViewById(R.id.roundProgressBar_time_submit);
        mRoundProgressBarDelay = (RoundProgressBar) findViewById(R.id.roundProgressBar_delay_submit);
        mRoundProgressBarNoSubmit = (RoundProgressBar) findViewById(R.id.roundProgressBar_no_submit);
        mHwClassIv.setVisibility(View.VISIBLE);
        mHwcount = (TextView) findViewById(R.id.hwcount);
        mAnswer_count_tv = (TextView) findViewById(R.id.answer_count_tv);
        mLocalareawork_count_tv = (TextView) findViewById(R.id.localareawork_count_tv);
        mReading_count_tv = (TextView) findViewById(R.id.reading_count_tv);
        state_exam_count_tv = (TextView) findViewById(R.id.state_exam_count_tv);
        mPendingReviewTab = findViewById(R.id.pending_review_tab);
        mCtvGradeReport = (CheckedTextView) findViewById(R.id.ctv_grade_report);
        mIndicatorGradeReport = findViewById(R.id.indicator_grade_report);
        mMasteredTab = findViewById(R.id.mastered_tab);
        mCtvSubmit = (CheckedTextView) findViewById(R.id.ctv_submit);
        mIndicatorSubmit = findViewById(R.id.indicator_submit);
        mVpGradeReport = (ViewPager) findViewById(R.id.vp_grade_report);
        mSortlistview = (ListView) findViewById(R.id.sortlistview);

        mask = findViewById(R.id.mask);

        // Tapping the dim mask closes the time-range list and clears the toggle's selected state,
        // the same as tapping the toggle again.
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRightTextTime.setSelected(false);
                mSortlistview.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
            }
        });

        // The adapter's current selection seeds the range label; sortListener below receives picks
        // from this list.
        mSortListViewAdpater = new SortListViewAdpater(this, "", 2, sortListener);

        mRightTextTime.setText(mSortListViewAdpater.getSelectValue());
        mSortlistview.setAdapter(mSortListViewAdpater);

        mHwClassTv.setOnClickListener(this);
        mHwClassIv.setOnClickListener(this);
        mReSearch.setOnClickListener(this);

        findViewById(R.id.fh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.download_iv).setOnClickListener(this);
        findViewById(R.id.export_list_iv).setOnClickListener(this);
    }

    /**
     * Rebuilds the pager for the current classId and mType. Clearing both cached fragments makes
     * MyAdapter.getItem create fresh ones with the new values; without it the old fragments would
     * be reused with stale arguments.
     */
    private void initFragment() {

        mResultAnalysisNewFragment = null;
        mSubmitHWNewFragment = null;

        // Removing the previous listener before adding a new one keeps exactly one page listener
        // attached after repeated rebuilds; on the first call mPageChangeListener is still null.
        mVpGradeReport.removeOnPageChangeListener(mPageChangeListener);
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                refreshTab(position);
                TEMP_POSITION_MASTERED = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        mVpGradeReport.addOnPageChangeListener(mPageChangeListener);
        // A new adapter, rather than a data refresh, is what forces new fragment instances;
        // callers then call setCurrentItem to return to the remembered page.
        myAdapter = new MyAdapter(getSupportFragmentManager());
        mVpGradeReport.setAdapter(myAdapter);

        mPendingReviewTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVpGradeReport.setCurrentItem(POSITION_PENDING_REVIEW);
            }
        });
        mMasteredTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVpGradeReport.setCurrentItem(POSITION_MASTERED);
            }
        });
    }

    /**
     * Position 0 checks the grade-report tab and shows its indicator; every other position checks
     * the submit tab instead, so exactly one tab is highlighted.
     */
    private void refreshTab(int position) {
        if (position == POSITION_PENDING_REVIEW) {
            mCtvGradeReport.setChecked(true);
            mIndicatorGradeReport.setVisibility(View.VISIBLE);

            mCtvSubmit.setChecked(false);
            mIndicatorSubmit.setVisibility(View.GONE);
        } else {
            mCtvGradeReport.setChecked(false);
            mIndicatorGradeReport.setVisibility(View.GONE);

            mCtvSubmit.setChecked(true);
            mIndicatorSubmit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests all of the user's classes ("byrole" false). On success it fills mClassInfos, shows
     * the first class, fetches its counts and builds the pager. On failure it shows a toast and
     * leaves the screen empty.
     */
    private void initClassList() {
        mClassInfos.clear();
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("byrole", "false");
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getAllClass(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Reset on every response so names from an earlier load are not appended twice.
                allClassName = "";
                if (ResultAnalysisActivity.this == null) {
                    return;
                }

                if (ResultAnalysisActivity.this instanceof Activity) {
                    if (CommonUtils.isActivityDestroyed((Activity) ResultAnalysisActivity.this)) {
                        return;
                    }
                }
                // Only a response code of 1 is parsed; any other code returns silently without a
                // toast.
                int code = CommonJsonParse.getRequestCode(result);
                if (code == 1) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj != null) {
                            JSONObject jsonObject = obj.optJSONObject("data");

                            if (jsonObject == null) {
                                return;
                            }
                            // Each entry is read with opt getters, so missing fields become empty
                            // strings or 0 instead of throwing; entries of any other classtype are
                            // skipped.
                            JSONArray classes = jsonObject.optJSONArray("classes");
                            int size = classes.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject object = classes.optJSONObject(i);
                                ClassInfo model = new ClassInfo();
                                if (TextUtils.equals(object.optString("classtype"), "class")) {
                                    model.setType(GroupModel.TYPE_CLASS);
                                    model.setClassId(object.optString("classid"));
                                    model.setClassName(object.optString("classname"));
                                    model.setStuCount(object.optInt("stucount"));
                                    model.setType(GroupModel.TYPE_CLASS);

                                    allClassName = allClassName + object.optString("classname");

                                    mClassInfos.add(model);
                                }
                            }
                        }
                        // When no class of type "class" was found, nothing further happens: no
                        // counts request and no pager.
                        if (!CommonUtils.isEmpty(mClassInfos)) {
                            ClassInfo classInfo = mClassInfos.get(0);
                            if (classInfo != null) {
                                mHwClassTv.setText(classInfo.getClassName());
                                classId = classInfo.getClassId();
                                className = classInfo.getClassName();
                                getHWCountRequest();
                                // initFragment touches the ViewPager and fragment manager, so it
                                // is posted to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initFragment();
                                    }
                                });
                            }
                        }

                    } catch (Exception e) {

                    }
                }

            }

            @Override
            public void fail(String result) {
                if (ResultAnalysisActivity.this == null) {
                    return;
                }

                if (ResultAnalysisActivity.this instanceof Activity) {
                    if (CommonUtils.isActivityDestroyed((Activity) ResultAnalysisActivity.this)) {
                        return;
                    }
                }
                ToastUtil.showShort(ResultAnalysisActivity.this, "班级信息获取失败，请稍后再试");
            }
        });
    }

    /**
     * 获取首页作业信息的数据
     */
    private void getHWCountRequest() {
        // Fetches counts for the current mType and classId. The helper is created once and reused
        // for later class or range changes.
        if (mWorkCountHttp == null) {
            mWorkCountHttp = new GetWorkCountByTypeHttp();
        }
        mWorkCountHttp.getWorkCountByTypeHttp(mType, classId, new BaseHttp.HttpRequestListener() {


            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel model) {
                if (ResultAnalysisActivity.this instanceof Activity) {
                    if (CommonUtils.isActivityDestroyed((Activity) ResultAnalysisActivity.this)) {
                        return;
                    }
                }
                // A code other than 1 shows a failure toast and leaves the previous numbers on
                // screen.
                int code = model.getCode();
                if (code != 1) {
                    com.iflytek.homework.utils.ToastUtil.showShort(ResultAnalysisActivity.this, "请求失败,请稍后重试");
                } else {
                    // The response is cast to WorkCountByTypeNewModel, so the helper must deliver
                    // that type whenever the code is 1.
                    if (mResultAnalysisTopInfo == null) {
                        mResultAnalysisTopInfo = new ResultAnalysisTopInfo();
                    }
                    WorkCountByTypeNewModel workCountByTypeNewModel = (WorkCountByTypeNewModel) model;
                    WorkCountByTypeNewModel.DataBean workCountByTypeNewModelData = workCountByTypeNewModel.getData();
                    // The views update only when data, workcount and submitper are all present; if
                    // any is null, the counts are stored but nothing is redrawn.
                    if (workCountByTypeNewModelData != null) {
                        WorkCountByTypeNewModel.DataBean.WorkcountBean workcount = workCountByTypeNewModelData.getWorkcount();
                        if (workcount != null) {
                            mResultAnalysisTopInfo.setmDatika(workcount.getRczy());
                            mResultAnalysisTopInfo.setmXiaoben(workcount.getTblx());
                            mResultAnalysisTopInfo.setmLangdu(workcount.getKypc());
                            mResultAnalysisTopInfo.setStateExamCount(workcount.getJdjc());
                            final WorkCountByTypeNewModel.DataBean.SubmitperBean submitper = workCountByTypeNewModelData.getSubmitper();
                            if (submitper != null) {
                                // Ratios arrive as fractions and are scaled to percents, then
                                // passed through CommonUtils.getNumber with 1; for example 0.85
                                // becomes 85.0 before that call.
                                final double ontimePer = CommonUtils.getNumber(submitper.getOntimePer() * 100.0, 1);
                                final double latePer = CommonUtils.getNumber(submitper.getLatePer() * 100.0, 1);
                                final double notsubmitPer = CommonUtils.getNumber(submitper.getNotsubmitPer() * 100.0, 1);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initView();
                                        // Percents are passed as strings: 85.0 becomes "85.0", and
                                        // exactly 0 becomes "0.0". showView parses them back to
                                        // floats.
                                        showView(ontimePer == 0 ? "0.0" : ontimePer + "", latePer == 0 ? "0.0" : latePer + "", notsubmitPer == 0 ? "0.0" : notsubmitPer + "");
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * 给完成度动画赋值
     *
     * @param ontimePer       准时百分比
     * @param latePer         迟交百分比
     * @param notsubmitCount  未交百分比
     */
    private void showView(String ontimePer, String latePer, String notsubmitCount) {
        // Builds the label "<range> homework submission rate: N%" with the percent part coloured,
        // picking the range wording from mType (0 to 4).
        StringBuilder levelUpSb = new StringBuilder();
        String str = ontimePer + "%";
        int fromLevelStartIndex;
        int fromLevelEndIndex;
        switch (mType) {
            case 0:
                levelUpSb.append("近一周作业提交率:").append(str);
                SpannableStringBuilder ssb = new SpannableStringBuilder(levelUpSb);
                fromLevelStartIndex = levelUpSb.indexOf(str);
                fromLevelEndIndex = fromLevelStartIndex + str.length();
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#297fdf")), fromLevelStartIndex, fromLevelEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
            case 1:
                levelUpSb.append("近二周作业提交率:").append(str);
                ssb = new SpannableStringBuilder(levelUpSb);
                fromLevelStartIndex = levelUpSb.indexOf(str);
                fromLevelEndIndex = fromLevelStartIndex + str.length();
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#297fdf")), fromLevelStartIndex, fromLevelEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
            case 2:
                levelUpSb.append("近一月作业提交率:").append(str);
                ssb = new SpannableStringBuilder(levelUpSb);
                fromLevelStartIndex = levelUpSb.indexOf(str);
                fromLevelEndIndex = fromLevelStartIndex + str.length();
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#297fdf")), fromLevelStartIndex, fromLevelEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
            case 3:
                levelUpSb.append("近三月作业提交率:").append(str);
                ssb = new SpannableStringBuilder(levelUpSb);
                fromLevelStartIndex = levelUpSb.indexOf(str);
                fromLevelEndIndex = fromLevelStartIndex + str.length();
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#297fdf")), fromLevelStartIndex, fromLevelEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
            case 4:
                levelUpSb.append("近半年作业提交率:").append(str);
                ssb = new SpannableStringBuilder(levelUpSb);
                fromLevelStartIndex = levelUpSb.indexOf(str);
                fromLevelEndIndex = fromLevelStartIndex + str.length();
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#297fdf")), fromLevelStartIndex, fromLevelEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
        }
        // Each ring takes its parsed percent through CommonUtils.getNumber with 1; a string that
        // is not a number would throw NumberFormatException here.
        mRoundProgressBarOnTime.setProgress(CommonUtils.getNumber(Float.parseFloat(ontimePer), 1));
        mRoundProgressBarDelay.setProgress(CommonUtils.getNumber(Float.parseFloat(latePer), 1));
        mRoundProgressBarNoSubmit.setProgress(CommonUtils.getNumber(Float.parseFloat(notsubmitCount), 1));

    }

    private void initView() {
        // The total is the sum of all five counts read from the stored info.
        int datika = mResultAnalysisTopInfo.getmDatika();
        int xiaoben = mResultAnalysisTopInfo.getmXiaoben();
        int tiku = mResultAnalysisTopInfo.getmTiku();
        int langdu = mResultAnalysisTopInfo.getmLangdu();
        int stateExamCount = mResultAnalysisTopInfo.getStateExamCount();
        // For example, 2 + 3 + 0 + 1 + 4 gives "共布置10次作业", prefixed by the range wording chosen by
        // mType.
        int total = datika + xiaoben + tiku + langdu + stateExamCount;
        switch (mType) {
            case 0:
                mHwcount.setText("近一周," + "共布置" + total + "次作业");
                break;
            case 1:
                mHwcount.setText("近二周," + "共布置" + total + "次作业");
                break;
            case 2:
                mHwcount.setText("近一月," + "共布置" + total + "次作业");
                break;
            case 3:
                mHwcount.setText("近三月," + "共布置" + total + "次作业");
                break;
            case 4:
                mHwcount.setText("近半年," + "共布置" + total + "次作业");
                break;
        }

        mAnswer_count_tv.setText(datika + "次");
        // Evaluated left to right, so the two ints are added before the text is appended: 3 and 2
        // give "5次", not "32次".
        mLocalareawork_count_tv.setText(xiaoben + tiku + "次");
        mReading_count_tv.setText(langdu + "次");
        state_exam_count_tv.setText(stateExamCount + "次");

    }

    /**
     * 切换班级弹出框
     */
    private void clickSwitchClass() {
        // The list data and selection mark are refreshed before each popup is built, so the tick
        // follows pos.
        iniPopData();
        // The arrow turns 0 to 180 degrees on open, and the dismiss listener turns it from 180 to
        // 360 so it ends upright.
        final Animation animation = AnimationUtils.getInstance().showRotateAnimation(0, 180);
        mHwClassIv.startAnimation(animation);
        mPopList = new CommonPopupWindow.PopupWindowBuilder(this)
                .setView(mPopContentView)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mask.setVisibility(View.GONE);
                        Animation animation = AnimationUtils.getInstance().showRotateAnimation(180, 360);
                        mHwClassIv.startAnimation(animation);
                    }
                })
                .setAnimationStyle(R.style.subject_popwindow_anim)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create()
                .showAsDropDown(mTopView);
        // The mask dims the screen while the popup is open; the popup's dismiss listener hides it
        // again.
        mask.setVisibility(View.VISIBLE);

    }

    /**
     * 初始化班级列表数据
     */
    private void iniPopData() {

        // The range check keeps an out-of-range pos, for example with an empty list, from
        // throwing. Only the entry at pos keeps the selected flag.
        if (mClassInfos.size() > pos && pos >= 0) {
            for (int i = 0; i < mClassInfos.size(); i++) {
                mClassInfos.get(i).setSelected(false);
            }
            mClassInfos.get(pos).setSelected(true);
        }


        ListView classListView = (ListView) mPopContentView.findViewById(R.id.list_view);
        // One adapter is created and reused; later calls hand it the same list and trigger
        // notifyDataSetChanged.
        if (subJectClassAdapter == null) {
            subJectClassAdapter = new SubJectClassAdapter(mClassInfos);
        } else {
            subJectClassAdapter.setSubJectClassDatas(mClassInfos);
        }

        classListView.setAdapter(subJectClassAdapter);
        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // pos is saved before the empty check, so the next popup ticks this row.
                pos = position;
                if (!CommonUtils.isEmpty(mClassInfos)) {

                    ClassInfo classInfo = mClassInfos.get(position);
                    classId = classInfo.getClassId();
                    className = classInfo.getClassName();

                    mHwClassTv.setText(classInfo.getClassName());
                    mPopList.hidePopupWindow();
                    getHWCountRequest();

                    // The tabs are set directly because rebuilding the adapter and moving to the
                    // same index may not fire onPageSelected, for example when the remembered page
                    // is 0.
                    refreshTab(TEMP_POSITION_MASTERED);
                    initFragment();
                    mVpGradeReport.setCurrentItem(TEMP_POSITION_MASTERED);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The title text and its arrow share one action; the range toggle flips between showing
        // and hiding the sort list together with the mask.
        int id = v.getId();
        switch (id) {
            case R.id.center_title_iv:
            case R.id.center_title:
                clickSwitchClass();
                break;
            case R.id.re_search:
                if (mRightTextTime.isSelected()) {
                    mRightTextTime.setSelected(false);
                    mSortlistview.setVisibility(View.GONE);
                    mask.setVisibility(View.GONE);
                } else {
                    mRightTextTime.setSelected(true);
                    mSortlistview.setVisibility(View.VISIBLE);
                    mask.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.download_iv:
                clickshowExport();
                break;
            case R.id.export_list_iv:
                clickOpenExportList();
                break;
        }
    }

    @Override
    public boolean handleMessage(Context context, int what, Object obj) {

        // Message code 2185 shows the download-list badge and increments it, for example from 2 to
        // 3; every other code is ignored.
        switch (what) {
            case 2185:

                TextView tv = (TextView) findViewById(R.id.export_list_tv);
                if (tv.getVisibility() == View.GONE) {
                    tv.setVisibility(View.VISIBLE);
                }
                mDownLoadFileCount++;
                tv.setText(mDownLoadFileCount + "");
                break;
            default:
                break;
        }

        // Returns false for every message, including the handled one.
        return false;
    }

    /**
     * Counts the badge value since the download list was last opened; clickOpenExportList resets
     * it to 0.
     */
    private int mDownLoadFileCount = 0;

    /*
     * 开始导出
     */
    private void clickshowExport() {
        // Captures the current range, class and concatenated class names at tap time; the user id
        // is passed for both of the last two arguments.
        final DownLoadReportBean bean =
                new DownLoadReportBean(mType, classId, className, allClassName, GlobalVariables.getCurrentUserInfo().getUserId(), GlobalVariables.getCurrentUserInfo().getUserId());
        // The download button stays unclickable until the dialog reports a choice, which blocks a
        // second dialog from opening meanwhile.
        findViewById(R.id.download_iv).setClickable(false);
        ShowExportDialog dialog = new ShowExportDialog(getContext(), R.style.FullScreemDialog);
        dialog.setListener(new ShowExportDialog.exportSelectListener() {
            @Override
            public void exportAction(boolean isAll, boolean isCancel) {
                findViewById(R.id.download_iv).setClickable(true);
                if (!isCancel) {
                    // A new export controller is made for each confirmed export; a cancelled
                    // choice only re-enables the button.
                    mExportControll = new StatisticReportExport(ResultAnalysisActivity.this, bean);
                    mExportControll.downLoadAction(isAll);
                }
            }
        });
        dialog.show();
    }

    /*
     * 查看下载列表
     */
    private void clickOpenExportList() {
        // Opening the list clears the badge count and hides the badge before the dialog is shown.
        mDownLoadFileCount = 0;
        findViewById(R.id.export_list_tv).setVisibility(View.GONE);
        DownLoadReportDialog downLoadReportDialog = new DownLoadReportDialog(this);
        Dialog dialog = downLoadReportDialog.createDialog();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 切换班级适配器
     */
    class SubJectClassAdapter extends BaseAdapter {
        /**
         * Holds a reference to the caller's list, not a copy, so changes to mClassInfos show up on
         * the next redraw.
         */
        private List<ClassInfo> mClasslist;

        public SubJectClassAdapter(List<ClassInfo> subJectClassDatas) {
            mClasslist = subJectClassDatas;
        }

        /**
         * Replacing the list and notifying redraws the rows, including the tick marks.
         */
        public void setSubJectClassDatas(List<ClassInfo> subJectClassDatas) {
            mClasslist = subJectClassDatas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mClasslist.size();
        }

        @Override
        public Object getItem(int position) {
            return mClasslist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through a ClassViewHolder stored in the view tag, so the text and
            // tick are set on every call, not only when a row is inflated.
            final ClassInfo classinfo = mClasslist.get(position);
            ClassViewHolder holder;
            if (convertView == null) {
                holder = new ClassViewHolder();
                convertView = LayoutInflater.from(ResultAnalysisActivity.this).inflate(R.layout.new_popupwindow_list_item, null);
                holder.mSubJectTvItem = (TextView) convertView.findViewById(R.id.item_tv);
                holder.mIvChecked = (ImageView) convertView.findViewById(R.id.iv_checked);
                convertView.setTag(holder);
            } else {
                holder = (ClassViewHolder) convertView.getTag();
            }
            holder.mSubJectTvItem.setText(classinfo.getClassName());
            // Every row explicitly sets its tick, visible or gone, so a recycled row never keeps a
            // tick from another class.
            if (classinfo.getIsSelected()) {
                holder.mIvChecked.setVisibility(View.VISIBLE);
            } else {
                holder.mIvChecked.setVisibility(View.GONE);
            }
            return convertView;
        }
    }


    class ClassViewHolder {
        /**
         * 班级的名字
         */
        TextView mSubJectTvItem;
        /**
         * 显示这吧是不是选中的
         */
        ImageView mIvChecked;
    }

    /**
     * Serves the two pages. Each fragment is cached in an activity field and reused on later
     * getItem calls until initFragment clears the fields.
     */
    class MyAdapter extends FragmentStatePagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the quality-analysis fragment and any other position gives the
            // submission fragment, each created with the current classId and mType.
            Fragment fragment;
            if (position == POSITION_PENDING_REVIEW) {
                //教学质量分析
                if (mResultAnalysisNewFragment == null) {
                    mResultAnalysisNewFragment = ResultAnalysisNewFragment.newInstance(classId, mType,true);
                }
                fragment = mResultAnalysisNewFragment;
            } else {
                //提交完成度
                if (mSubmitHWNewFragment == null) {
                    mSubmitHWNewFragment = SubmitHWNewFragment.newInstance(classId, mType,false);
                }
                fragment = mSubmitHWNewFragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching POSITION_PENDING_REVIEW and POSITION_MASTERED.
            return 2;
        }

    }

    /**
     * Handles a pick from the time-range list: it closes the list and mask, then reloads counts
     * and pages for the new range on the same class.
     */
    SortListViewAdpater.KVClickListener sortListener = new SortListViewAdpater.KVClickListener() {
        @Override
        public void onClick(int Position, KeyModel model) {

            mRightTextTime.setSelected(false);
            mSortlistview.setVisibility(View.GONE);
            mask.setVisibility(View.GONE);

            // The picked item's code becomes mType; Integer.parseInt throws NumberFormatException
            // if the code is not numeric.
            mType = Integer.parseInt(model.getCode());
            mRightTextTime.setText(model.getValue());
            getHWCountRequest();

            // Restores the last viewed tab after the rebuild, in the same order as a class switch
            // from the popup.
            refreshTab(TEMP_POSITION_MASTERED);
            initFragment();
            mVpGradeReport.setCurrentItem(TEMP_POSITION_MASTERED);
        }
    };
    /**
     * Shared dimming layer behind both the time-range list and the class popup; each of them hides
     * it when it closes.
     */
    private View mask;
}
