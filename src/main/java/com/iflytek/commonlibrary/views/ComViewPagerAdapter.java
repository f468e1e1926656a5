/*
 * Feeds a ViewPager with fragments built from a list of TabInfo entries, creating each through its
 * tab and writing back onto the tab the fragment the pager actually uses.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.models.TabInfo;

import java.util.ArrayList;

public class ComViewPagerAdapter extends FragmentPagerAdapter {
    private Context mContext = null;
    private ArrayList<TabInfo> mTabs = null;
    public ComViewPagerAdapter(Context context, FragmentManager fm,
                               ArrayList<TabInfo> tabs) {
        super(fm);
        this.mContext = context;
        this.mTabs = tabs;
    }
    @Override
    public Fragment getItem(int pos)
    {
        // Out-of-range positions and null entries yield null instead of throwing.
        if(mTabs != null && pos < mTabs.size()) {
            TabInfo info = mTabs.get(pos);
            return info == null ? null : info.createFragment();
        }
        return null;
    }
    @Override
    public int getCount() {
        return (mTabs == null || mTabs.size() <= 0) ?
                0 : mTabs.size();
    }
    @Override
    public int getItemPosition(Object object) {
        // Reporting every item as gone makes the pager destroy and re-instantiate all pages on
        // notifyDataSetChanged.
        return FragmentPagerAdapter.POSITION_NONE ;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Unlike getItem, this expects a valid index and a non-null tab. The fragment from super
        // may be one the FragmentManager already holds rather than a new one, so it is stored on
        // the tab.
        TabInfo tab = mTabs.get(position);
        Fragment f = (Fragment)super.instantiateItem(container, position);
        tab.fragment = f;
        return f;
    }
}
