/*
 * Shows three record lists in a ViewPager under three tabs, where tab, underline and page share
 * one index matching TabAdapter positions. Callers open it through startActivity with the index
 * carried as an Intent extra, and onCreateShell clamps it and shows that page. Tab clicks only
 * move the pager; the pager's page-change callback then highlights the tab, so the highlight
 * follows swipes and clicks alike.
 */
package com.iflytek.homework.createhomework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.fragment.DraftFragment;
import com.iflytek.homework.createhomework.fragment.SentedFragment;
import com.iflytek.homework.createhomework.fragment.TimingFragment;

/**
 * 作业记录：已发送、定时发送、草稿箱三个列表，按下标打开其一。
 */
public class TabFragmentShell extends FragmentBaseShellEx implements View.OnClickListener {

    private static final String EXTRA_INDEX = "index";

    private ViewPager mViewPager;
    private TextView[] mTabs;
    private View[] mTabLines;

    /**
     * Opens the record screen on the sent list.
     */
    public static void startActivity(Activity activity) {
        startActivity(activity, 0);
    }

    /**
     * Opens the record screen on one list: 0 sent, 1 timed, 2 drafts.
     */
    public static void startActivity(Context context, int index) {
        Intent intent = new Intent(context, TabFragmentShell.class);
        intent.putExtra(EXTRA_INDEX, index);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.activity_tab_fragment);
        findViewById(R.id.fh).setOnClickListener(this);
        ((TextView) findViewById(R.id.center_title)).setText("作业记录");
        // mTabs and mTabLines must stay index-aligned with each other and with the TabAdapter
        // positions.
        mTabs = new TextView[]{(TextView) findViewById(R.id.tab_sented),
                (TextView) findViewById(R.id.tab_timing), (TextView) findViewById(R.id.tab_draft)};
        mTabLines = new View[]{findViewById(R.id.tab_sented_line),
                findViewById(R.id.tab_timing_line), findViewById(R.id.tab_draft_line)};
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of length - 1, here 2, keeps all three fragments alive, so switching tabs does
        // not rebuild them.
        mViewPager.setOffscreenPageLimit(mTabs.length - 1);
        mViewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        // An out-of-range extra, such as 5 or -1, falls back to the sent list.
        if (index < 0 || index >= mTabs.length) {
            index = 0;
        }
        mViewPager.setCurrentItem(index);
        // Called directly because setCurrentItem(0) on a pager already at 0 fires no
        // onPageSelected, which would leave every tab unhighlighted.
        selectTab(index);
    }

    private void selectTab(int index) {
        for (int i = 0; i < mTabs.length; i++) {
            // Exactly one tab is selected with a visible underline; the others use INVISIBLE, so
            // their underlines keep their layout space.
            mTabs[i].setSelected(i == index);
            mTabLines[i].setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fh:
                finish();
                break;
            case R.id.tab_sented:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tab_timing:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.tab_draft:
                mViewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    private static class TabAdapter extends FragmentPagerAdapter {

        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 and any unexpected position give the sent list; getCount must stay equal
            // to mTabs.length.
            switch (position) {
                case 1:
                    return new TimingFragment();
                case 2:
                    return new DraftFragment();
                default:
                    return new SentedFragment();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
