/*
 * Shows one user's profile page. The user id comes from the launching intent and is sent as a
 * profile request. Only a successful reply fills the header with avatar, name and school, and
 * builds a three-tab ViewPager of post, reply and visit fragments. Each fragment gets that same
 * user id under STUDENT_ID. Pager scroll and selection events are forwarded to the TitleIndicator
 * so its highlight follows the visible page. After a failed request, only the back button is wired
 * and a toast is shown, so the pager and indicator fields stay null.
 */
package com.iflytek.commonlibrary.module.classclique.personage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.PersonageInfo;
import com.iflytek.commonlibrary.models.TabInfo;
import com.iflytek.commonlibrary.module.classclique.message.MyPostFragment;
import com.iflytek.commonlibrary.module.classclique.message.MyReplyFragment;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.commonlibrary.views.ComViewPagerAdapter;
import com.iflytek.commonlibrary.views.TitleIndicator;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.HomeworkImageLoader;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PersonageHomepageShell extends FragmentBaseShellEx implements ViewPager.OnPageChangeListener, View.OnClickListener {


    private CircleProgressBar mAvator;
    private TextView mUserName;
    private TextView mSchool_name;
    private String mUserId;
    private PersonageInfo mInfo;
    /**
     * Bundle key under which the viewed user's id reaches each tab fragment; VisitFragment reads
     * it back with the same constant.
     */
    public final static String STUDENT_ID = "studentid";
    /**
     * 静态事件起始标识
     */
    private final static int REPLY_TAB = 1;
    /**
     * Tab ids also serve as pager positions: posts 0, replies 1, visits 2, matching the order
     * addTabInfos adds them.
     */
    private final static int MYPost_TAB = 0;
    private final static int VISIT_TAB = 2;

    /**
     * 当前选中的标签
     */
    protected int mCurrentTabId = MYPost_TAB;

    /**
     * 标题栏数据,按照显示顺序添加,删除同理
     */
    protected ArrayList<TabInfo> mTabs = null;

    /**
     * 内容列表PageAdater,原理是使用Fragment方式添加List<Fragment>适配器进行关联切换,可以考虑Fragment的层级关系和性能方案变更为PagerAdapter方式实现
     */
    protected ComViewPagerAdapter mMyAdapter = null;

    /**
     * 标题指示器
     */
    protected TitleIndicator mIndicator;

    /**
     * 内容区域ViewPager委托类,配合mIndicator完成各种标题动画功能,相关处理函数参见组件定义文档
     */
    protected ViewPager mPager;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.personal_homepage);
        Intent intent = getIntent();
        // VisitFragment fills this extra when it opens a visitor's page; if it is absent the value
        // is null and is still sent as masterid.
        mUserId = intent.getStringExtra("userid");
        getUserInfo();
    }


    private void initTitleView() {
        // 设置回退按钮
        findViewById(R.id.back).setOnClickListener(this);
        mAvator = (CircleProgressBar) findViewById(R.id.avator_menu);
        mUserName = (TextView) findViewById(R.id.name);
        mSchool_name = (TextView) findViewById(R.id.school_name);
        // Reads mInfo, so this method may only run after the success callback has assigned it.
        HomeworkImageLoader.getInstance().displayImage(mInfo.getPhoto(), mAvator, null, null);
        mUserName.setText(mInfo.getDisplayname());
        mSchool_name.setText(mInfo.getSchoolname());
    }

    private void getUserInfo() {
        RequestParams params = new RequestParams();
        params.put("masterid", mUserId);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getPersonage(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // The response can arrive after the activity has closed; the UI is touched only
                // while it is alive.
                if (!CommonUtils.isActivityDestroyed(PersonageHomepageShell.this)) {
                    // Any request code other than 1 counts as an error, so the header and tabs are
                    // built only on code 1.
                    if (CommonJsonParse.getRequestCode(result) != 1) {
                        ToastUtil.showShort(PersonageHomepageShell.this, "网络异常请重试");
                    } else {
                        mInfo = new PersonageInfo();
                        JsonParse.parsePersonage(mInfo, result);
                        // Header first, then tabs; both read the freshly parsed mInfo.
                        initTitleView();
                        initViewPage();
                    }
                }
            }

            @Override
            public void fail(String result) {
                if (!CommonUtils.isActivityDestroyed(PersonageHomepageShell.this)) {
                    // initTitleView never runs on this path, so the back button is wired here to
                    // let the user leave the empty page.
                    findViewById(R.id.back).setOnClickListener(PersonageHomepageShell.this);
                    ToastUtil.showShort(PersonageHomepageShell.this, "网络异常请重试");
                }
            }
        });
    }


    /**
     * 实例化处理ViewPage
     */
    private void initViewPage() {
        // 创建视图内容动作后首先执行的处理函数 ，显示默认标签
        mCurrentTabId = addTabInfos();
        //设置适配器
        mMyAdapter = new ComViewPagerAdapter(this, getSupportFragmentManager(), mTabs);
        //导航
        mPager = (ViewPager) findViewById(R.id.pager);
        // Keeps one page on each side of the current one alive.
        mPager.setOffscreenPageLimit(1);
        mPager.setAdapter(mMyAdapter);
        mPager.setOnPageChangeListener(this);
        //指示器
        mIndicator = (TitleIndicator) findViewById(R.id.pagerindicator);
        //初始化指示器，把上述配置参数完成添加
        mIndicator.init(mCurrentTabId, mTabs, mPager);
        //启动获取焦点页
        mPager.setCurrentItem(mCurrentTabId);
    }

    /**
     * Builds the three tabs from the profile counts and returns the tab to show first, always
     * MYPost_TAB (0). mTabs is not cleared here, so a second call would add three more tabs.
     */
    private int addTabInfos() {

        if (mTabs == null) {
            mTabs = new ArrayList<TabInfo>();
        }
        //帖子，回复，浏览
        TabInfo mypost = new TabInfo(MYPost_TAB, mInfo.getPostcount(), MyPostFragment.class);
        TabInfo reply = new TabInfo(REPLY_TAB, mInfo.getRepostcount(), MyReplyFragment.class);
        TabInfo visit = new TabInfo(VISIT_TAB, mInfo.getVisitcount(), VisitFragment.class);
        // One Bundle instance holding the user id is given to all three fragments.
        Bundle data = new Bundle();
        data.putString(STUDENT_ID, mUserId);
        mypost.createFragment().setArguments(data);
        reply.createFragment().setArguments(data);
        visit.createFragment().setArguments(data);

        mTabs.add(mypost);
        mTabs.add(reply);
        mTabs.add(visit);

        return MYPost_TAB;
    }

    @Override
    public void onDestroy() {
        // All three are non-null only after initViewPage ran, so cleanup is skipped when loading
        // failed.
        if (null != mTabs && null != mMyAdapter && null != mPager) {
            mTabs.clear();
            mTabs = null;
            mMyAdapter = null;
            mPager = null;
            mIndicator = null;

            System.gc();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean handleMessage(Context context, int what, Object obj) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int index, float position, int positionOffsetPixels) {
        // Turns page index plus pixel offset into an absolute scroll position; for a 1080 px pager
        // with no margin, index 1 and offset 200 give 1080 + 200 = 1280.
        mIndicator.onScrolled((mPager.getWidth() + mPager.getPageMargin()) * index + positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int index) {
        mIndicator.onSwitched(index);
        // Keeps mCurrentTabId in step with swipes and indicator taps.
        mCurrentTabId = index;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
