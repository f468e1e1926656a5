/*
 * Shows the message center: a title bar with a back button over a ViewPager of tab fragments, with
 * a TitleIndicator above it. onCreateShell builds the header and then the pager; addTabInfos must
 * fill mTabs before the adapter and the indicator read the list. Scroll and selection events from
 * the pager are passed on to the indicator so its marker follows the swipe. onDestroy clears the
 * tabs and lets go of the adapter and pager.
 */
package com.iflytek.commonlibrary.module.classclique.message;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.TabInfo;
import com.iflytek.commonlibrary.views.ComViewPagerAdapter;
import com.iflytek.commonlibrary.views.TitleIndicator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 消息中心
 */

public class MyMessageHomepageShell extends FragmentBaseShellEx implements ViewPager.OnPageChangeListener,View.OnClickListener
{
    protected TitleIndicator mIndicator;
    protected ViewPager mPager;
    private TextView mTitleView = null;

    protected int mCurrentTabId = 0;
    protected ArrayList<TabInfo> mTabs = null;
    protected ComViewPagerAdapter mMyAdapter = null;

    private final static int MYPost_TAB = 0;
    private final static int REPLY_TAB = 1;
    private final static int REPORT_TAB = 2;

    @Override
    public void onCreateShell(Bundle savedInstanceState)
    {
        super.onCreateShell(savedInstanceState);
        // The platform requires window features to be requested before setContentView, or it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.messagelist_main);
        initHead();
        initViewPage();
    }
    //初始化页头
    private void initHead()
    {
        findViewById(R.id.lly_title).setVisibility(View.VISIBLE);
        mTitleView = (TextView)findViewById(R.id.center_title);
        mTitleView.setText("消息");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.finish).setVisibility(View.GONE);
    }

    private void initViewPage()
    {
        mCurrentTabId = addTabInfos();
        mMyAdapter = new ComViewPagerAdapter(this, getSupportFragmentManager(), mTabs);

        mPager = (ViewPager)findViewById(R.id.pager);
        // Keeps one page on each side of the visible one alive, so moving to a neighbouring tab
        // does not recreate its fragment.
        mPager.setOffscreenPageLimit(1);
        mPager.setAdapter(mMyAdapter);
        mPager.setOnPageChangeListener(this);

        mIndicator = (TitleIndicator)findViewById(R.id.pagerindicator);
        // The indicator reads the same tab list and pager, so it must be set up after addTabInfos
        // has filled mTabs.
        mIndicator.init(mCurrentTabId, mTabs, mPager);

        mPager.setCurrentItem(mCurrentTabId);
    }

    /**
     * 添加导航栏信息
     *
     * @return 默认选中的页签
     */
    private int addTabInfos()
    {
        if (null == mTabs)
        {
            mTabs = new ArrayList<TabInfo>();
        }

        TabInfo all = new TabInfo(MYPost_TAB, getString(R.string.mypost), MyPostFragment.class);
        TabInfo focused = new TabInfo(REPLY_TAB, getString(R.string.reply), MyReplyFragment.class);
        mTabs.add(all);
        mTabs.add(focused);

        // Only user type "0" gets the report tab, so mTabs holds two or three entries, and each
        // tab id equals its list position.
        if(GlobalVariables.getCurrentUserInfo().getmUserType().equals("0"))
        {
            TabInfo report = new TabInfo(REPORT_TAB, getString(R.string.report), ReportPostFragment.class);
            mTabs.add(report);
        }

        // The first tab, my posts, is always the one selected at start.
        return MYPost_TAB;
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.back)
        {
            finish();
        }

    }

    @Override
    public boolean handleMessage(Context context, int what, Object obj)
    {
        return false;
    }

    @Override
    public void onDestroy()
    {
        // The adapter is told of the emptied list before it is detached from the pager, and only
        // then are the references dropped.
        mTabs.clear();
        mTabs = null;
        mMyAdapter.notifyDataSetChanged();
        mMyAdapter = null;
        mPager.setAdapter(null);
        mPager = null;
        mIndicator = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        finish();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // Turns a page index and a pixel offset into one absolute scroll offset. For example, with
        // 720-pixel pages, no margin, position 1 and an offset of 100, the result is 820.
        mIndicator.onScrolled((mPager.getWidth() + mPager.getPageMargin()) * position + positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position)
    {
        mIndicator.onSwitched(position);
        mCurrentTabId = position;
    }
}
