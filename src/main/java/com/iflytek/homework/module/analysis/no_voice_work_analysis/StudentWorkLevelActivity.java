/*
 * Shows the students of one homework in one class, split into four score levels, as pages under
 * tabs. startActivity packs the work id, class id, score type and starting level into the intent,
 * and handleIntent copies them into fields. getHeaderView picks the title and analytics event from
 * the score type, and initUI starts a request for the count at each level. On success, four tab
 * titles with counts and four StudentWorkFragment pages are built in the same order, bound to the
 * ViewPager, and the pager jumps to the page named by the level extra.
 */
package com.iflytek.homework.module.analysis.no_voice_work_analysis;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.BaseHeaderView;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.expandmedalmodel.myUtil.StringUtil;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.module.analysis.no_voice_work_analysis.model.TitleModel;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.mcv.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：学生作业档次展示
 */
public class StudentWorkLevelActivity extends ZYPTBaseActivity {
    /**
     * These keys serve as intent extra names and again as request parameter names in
     * requestHeadTitle.
     */
    private static final String WORK_ID = "workid";
    private static final String CLASS_ID = "classid";
    private static final String SCORE_TYPE = "scoretype";
    private static final String SCORE_LEVEL = "scorelevel";

    //1不及格，2及格，3良好，4优秀;
    private static final String LEVEL_UNPASS = "1";
    /**
     * Level codes passed to each fragment, so page index i carries level code i + 1.
     */
    private static final String LEVEL_PASS = "2";
    private static final String LEVEL_GOOD = "3";
    private static final String LEVEL_EXCELLENT = "4";

    /**
     * Used as tab titles and matched by substring in getLableIndex.
     */
    private static final String UNPASS_STR = "不及格";
    private static final String PASS_STR = "及格";
    private static final String GOOD_STR = "良好";
    private static final String EXCELLENT_STR = "优秀";

    /**
     * getHeaderView treats any value other than the first two, including null, as the subjective
     * case.
     */
    private static final String SCORE_TYPE_TOTAL = "totalScore";//全部成绩
    private static final String SCORE_TYPE_OBJECTIVE = "objScore";//客观题作业
    private static final String SCORE_TYPE_SUBJECT = "subScore";//主观题作业

    private String mCurrentWorkId;//作业id
    private String mCurrentClassId;//班级id
    private String mScoreType;//分数类型
    /**
     * Parsed by Integer.parseInt and used directly as a zero-based page index rather than a level
     * code, so "2" opens the 良好 page. It must be a decimal string, because parseInt throws
     * NumberFormatException otherwise.
     */
    private String mScoreLevel;//标签位置

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private LoadingView mLoadingView;

    /**
     * Both lists stay null until the count request succeeds, and the adapter reads them at the
     * same positions.
     */
    private List<Fragment> mFragmentList;//列表界面
    private List<TitleModel> mTitleModelList;//存放标签的列表

    private MyPagerAdapter mAdapter;

    /**
     * sourseType becomes the score-type extra, and scoreLevel becomes the start page index.
     */
    public static void startActivity(Activity activity, String workId, String classId, String sourseType, String scoreLevel) {
        Intent intent = new Intent(activity, StudentWorkLevelActivity.class);
        intent.putExtra(WORK_ID, workId);
        intent.putExtra(CLASS_ID, classId);
        intent.putExtra(SCORE_TYPE, sourseType);
        intent.putExtra(SCORE_LEVEL, scoreLevel);
        activity.startActivity(intent);
    }

    @Override
    protected IHeaderView getHeaderView(ViewGroup decorView) {
        BaseHeaderView baseHeaderView = new BaseHeaderView(this, decorView);
        // The objective and subjective branches log the same event id and differ only in their
        // title.
        if (StringUtil.isEquals(mScoreType, SCORE_TYPE_TOTAL)) {
            baseHeaderView.setTitle("成绩分布");
            CommonUtils.prepareBigData(BigDataEventID.newInstance().clickWatchScoreDetails(), BigDataModulelID.newInstance().getModuleIdPart1006(), true);
        } else if (StringUtil.isEquals(mScoreType, SCORE_TYPE_OBJECTIVE)) {
            baseHeaderView.setTitle("客观题作业完成情况");
            CommonUtils.prepareBigData(BigDataEventID.newInstance().clickCompleteQualityDistributionDetails(), BigDataModulelID.newInstance().getModuleIdPart1006(), true);
        } else {
            baseHeaderView.setTitle("主观题作业完成情况");
            CommonUtils.prepareBigData(BigDataEventID.newInstance().clickCompleteQualityDistributionDetails(), BigDataModulelID.newInstance().getModuleIdPart1006(), true);
        }
        return baseHeaderView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.student_work_level_mian;
    }

    @Override
    protected void handleIntent(Intent intent) {
        mCurrentWorkId = getIntent().getStringExtra(WORK_ID);
        mCurrentClassId = getIntent().getStringExtra(CLASS_ID);
        mScoreType = getIntent().getStringExtra(SCORE_TYPE);
        mScoreLevel = getIntent().getStringExtra(SCORE_LEVEL);
    }

    @Override
    protected void initUI() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTabLayout = (TabLayout) findViewById(R.id.tab);
        mLoadingView = (LoadingView) findViewById(R.id.laodingView);
        mLoadingView.loadView();

        //设置请求的tab标签的数据
        requestHeadTitle();
    }

    /**
     * Pages and tab views share a position because both lists are filled with four entries in the
     * order unpass, pass, good, excellent.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public View getTabView(int poisition) {
            // Inflated with no parent, because the tab attaches the view itself as its custom
            // view.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_item, null);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView count = (TextView) view.findViewById(R.id.count);
            title.setText(mTitleModelList.get(poisition).getTitle());
            // Wrapped in String.valueOf because TextView.setText(int) would read the number as a
            // string resource id.
            count.setText(String.valueOf(mTitleModelList.get(poisition).getCount()));
            return view;
        }
    }

    /**
     * Sends work id, class id and score type to the level-count endpoint. The loading view is
     * stopped on both success and failure.
     */
    private void requestHeadTitle() {
        mLoadingView.startLoadingView();
        RequestParams requestParams = new RequestParams();
        requestParams.put(WORK_ID, mCurrentWorkId);
        requestParams.put(CLASS_ID, mCurrentClassId);
        requestParams.put(SCORE_TYPE, mScoreType);
        HomeworkHttpHandler.getInstance().sendRequestUrl(requestParams, UrlFactory.getStuLevCount(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String content) {
                mLoadingView.stopLoadingView();
                // Only result code 1 builds the pages. Any other code just hides the loading view
                // and shows no message.
                if (CommonJsonParse.getRequestCode(content) == 1) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        JSONObject data = jsonObject.optJSONObject("data");
                        mTitleModelList = new ArrayList<TitleModel>();
                        // optInt yields 0 for a missing count key, so that tab shows 0.
                        mTitleModelList.add(new TitleModel(UNPASS_STR, data.optInt("unpassCount")));
                        mTitleModelList.add(new TitleModel(PASS_STR, data.optInt("passCount")));
                        mTitleModelList.add(new TitleModel(GOOD_STR, data.optInt("wellCount")));
                        mTitleModelList.add(new TitleModel(EXCELLENT_STR, data.optInt("greatCount")));

                        mFragmentList = new ArrayList<Fragment>();
                        // Each fragment gets the same work, class and score type and differs only
                        // in its level code.
                        mFragmentList.add(StudentWorkFragment.newInstance(mCurrentWorkId, mCurrentClassId, mScoreType, LEVEL_UNPASS));
                        mFragmentList.add(StudentWorkFragment.newInstance(mCurrentWorkId, mCurrentClassId, mScoreType, LEVEL_PASS));
                        mFragmentList.add(StudentWorkFragment.newInstance(mCurrentWorkId, mCurrentClassId, mScoreType, LEVEL_GOOD));
                        mFragmentList.add(StudentWorkFragment.newInstance(mCurrentWorkId, mCurrentClassId, mScoreType, LEVEL_EXCELLENT));
                        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
                        mViewPager.setAdapter(mAdapter);
                        // This runs after setAdapter so the pager has pages to select. A value of
                        // "3" selects the fourth page, 优秀.
                        mViewPager.setCurrentItem(Integer.parseInt(mScoreLevel));

                        // setupWithViewPager rebuilds the tabs from the adapter, so the custom
                        // views must be set after it, in the loop below, or they would be
                        // replaced.
                        mTabLayout.setupWithViewPager(mViewPager);
                        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                            TabLayout.Tab tab = mTabLayout.getTabAt(i);
                            tab.setCustomView(mAdapter.getTabView(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void fail(String msg) {
                mLoadingView.stopLoadingView();
                // On failure no adapter is set, so the pager and tabs stay empty.
                ToastUtil.showShort(getContext(), "数据请求失败");
            }
        });
    }

    /**
     * 根据传入的标签名称 获取标签位置
     *
     * @param lableName 标签名称
     */
    public static int getLableIndex(String lableName) {
        // Branch order matters because 不及格 contains 及格. For example, "不及格" matches the first test
        // and gives 0, whereas checking PASS_STR first would give 1. A name that matches none of
        // the labels falls back to 0.
        int lableIndex = 0;
        if (lableName.contains(UNPASS_STR)) {
            lableIndex = 0;
        } else if (lableName.contains(PASS_STR)) {
            lableIndex = 1;
        } else if (lableName.contains(GOOD_STR)) {
            lableIndex = 2;
        } else if (lableName.contains(EXCELLENT_STR)) {
            lableIndex = 3;
        }
        return lableIndex;
    }
}
