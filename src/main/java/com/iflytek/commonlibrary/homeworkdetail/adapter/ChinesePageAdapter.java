/*
 * Pages through the writers of one group in an excellent-work list, giving each writer a
 * ChineseExcellentItemFragment together with the main question id. The page count is fixed at
 * construction from that group's writer list. getItem caches each fragment by index, so a later
 * request for the same index returns the same instance.
 */
package com.iflytek.commonlibrary.homeworkdetail.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.ArrayMap;

import com.iflytek.commonlibrary.homeworkdetail.fragment.ChineseExcellentItemFragment;
import com.iflytek.commonlibrary.models.ExcellentItemDetails;
import com.iflytek.commonlibrary.models.ExcellentWriter;

import java.util.List;
import java.util.Map;

public class ChinesePageAdapter extends FragmentStatePagerAdapter {

    private List<ExcellentItemDetails> mDetails;
    private String mainId;
    private Map<Integer, ChineseExcellentItemFragment> mChineseExcellentListItemFragmentMap = new ArrayMap<>();
    private int mChildPosition;
    private int mGroupPosition;
    private int mSize;

    public ChinesePageAdapter(FragmentManager fm,
                              List<ExcellentItemDetails> details,
                              String queid,
                              int childPosition,
                              int groupPosition) {
        super(fm);
        // Captured once, so a later change to the writer list does not change getCount.
        this.mSize = details.get(groupPosition).getWriters().size() == 0 ? 0 : details.get(groupPosition).getWriters().size();
        this.mDetails = details;
        this.mainId = queid;
        this.mChildPosition = childPosition;
        this.mGroupPosition = groupPosition;
    }

    @Override
    public Fragment getItem(int i) {
        // Entries are only ever added, never removed, so fragments built here stay referenced for
        // the adapter's lifetime.
        ChineseExcellentItemFragment fragment = mChineseExcellentListItemFragmentMap.get(i);
        if (fragment == null) {
            fragment = ChineseExcellentItemFragment.newInstance(mDetails.get(mGroupPosition).getWriters().get(i), mainId);
            mChineseExcellentListItemFragmentMap.put(i, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mSize;
    }
}
