/*
 * Feeds a ViewPager one fragment per TabInfo, building each through the tab's createFragment and
 * recording the instance the pager actually uses back into that tab. getItemPosition returns
 * POSITION_NONE, so after notifyDataSetChanged the pager treats every page as changed and runs
 * instantiateItem again.
 */
package com.iflytek.homework.common_ui;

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
	
	public ComViewPagerAdapter(Context context, FragmentManager fm, ArrayList<TabInfo> tabs) {
		super(fm);
		this.mContext = context;
		this.mTabs = tabs;
	}

	@Override
	public Fragment getItem(int pos) {
		Fragment fragment = null;
		
		// An index past the end, a null list or a null tab all yield a null fragment.
		if(mTabs != null && pos < mTabs.size()) {
			TabInfo tab = mTabs.get(pos);
			if(tab == null) {
				fragment = null;
			} else {
				fragment = tab.createFragment();
			}
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// A null or empty tab list gives a count of 0.
		return mTabs != null && mTabs.size() > 0 ? mTabs.size() : 0;
	}
	
	//返回POSITION_NONE
	@Override
	public int getItemPosition(Object object){
		return FragmentPagerAdapter.POSITION_NONE;
	}
	
	@Override
    public Object instantiateItem(ViewGroup container, int position) {
        TabInfo fi = mTabs.get(position);
        // super may hand back a fragment the FragmentManager already holds instead of calling
        // getItem, so storing it keeps tab.fragment pointing at the live instance.
        Fragment f = (Fragment) super.instantiateItem(container, position);
        fi.fragment = f;
        return f;
    }

}
