/*
 * Shows a list of image URLs as swipeable pages, each a PreviewFragment, with an "n/total"
 * counter. The URLs and the starting page arrive through the arguments Bundle and are read in
 * onCreate. The adapter tracks which page is primary. saveImage, rotate90 and getCurrIndex act on
 * that primary page and do nothing useful while no page is primary yet.
 */
package com.iflytek.commonlibrary.module.imagepreview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

import java.util.ArrayList;

public class FragmentWithViewPager extends BaseMarkFragment<ImageView> {
    public static final String URLS = "urls";
    public static final String CURR_POSITION = "curr_position";
    private ViewPager mViewPager;
    private ArrayList<String> urls;
    private TextView tv_count;
    private int currPosition;
    private MyPagerAdapter mMyPagerAdapter;

    /**
     * The list and position go into the arguments rather than fields, so they can be read again in
     * onCreate when the framework recreates the fragment.
     */
    public static FragmentWithViewPager newInstance(ArrayList<String> imgUrl, int currPosition) {
        Bundle args = new Bundle();
        args.putStringArrayList(URLS, imgUrl);
        args.putInt(CURR_POSITION, currPosition);
        FragmentWithViewPager fragment = new FragmentWithViewPager();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_viewpager, container, false);
        mViewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        tv_count = (TextView) rootView.findViewById(R.id.tv_count);
        // The adapter is built in onCreate, which runs before onCreateView, so it is never null
        // here.
        mViewPager.setAdapter(mMyPagerAdapter);
        setTvCount();
        // Jumps to the requested start page. An out-of-range position is clamped by ViewPager, but
        // the counter still shows the raw value until the first page change.
        mViewPager.setCurrentItem(currPosition);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currPosition in step with swipes so the counter stays correct.
                FragmentWithViewPager.this.currPosition = position;
                setTvCount();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return rootView;
    }

    private void setTvCount() {
        // Position is zero-based, so with 3 URLs and currPosition 0 the text is "1/3"; with no URL
        // list it reads "1/0".
        tv_count.setText((currPosition + 1) + "/" + (urls == null ? 0 : urls.size()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urls = getArguments().getStringArrayList(URLS);
        currPosition = getArguments().getInt(CURR_POSITION);
        // Uses the child fragment manager because the page fragments belong to this fragment, not
        // to the activity.
        mMyPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
    }

    @Override
    public boolean saveImage(boolean delayedSend) {
        // The cast holds because getItem only ever creates PreviewFragment pages. Returns false
        // while no primary page is known.
        PreviewFragment preview = (PreviewFragment) mMyPagerAdapter.getCurrentFragment();
        return preview != null && preview.saveImage(delayedSend);
    }

    @Override
    public void rotate90() {
        PreviewFragment preview = (PreviewFragment) mMyPagerAdapter.getCurrentFragment();
        if (preview != null) {
            preview.rotate90();
        }
    }


    /**
     * Despite the name, returns the primary page's local cached file path. It is null until that
     * page's download has finished, or while no page is primary.
     */
    public String getCurrIndex() {
        PreviewFragment preview = (PreviewFragment) mMyPagerAdapter.getCurrentFragment();
        return preview == null ? null : preview.getImagePath();
    }


    private class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Set by setPrimaryItem; stays null until the pager first reports a primary page.
         */
        private BaseMarkFragment mCurrentFragment;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // A null list yields an empty pager instead of a crash.
            return urls == null ? 0 : urls.size();
        }

        @Override
        public Fragment getItem(int position) {
            return PreviewFragment.newInstance(urls.get(position));
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Captured before calling super so getCurrentFragment always reports the page the
            // pager currently treats as primary.
            mCurrentFragment = (BaseMarkFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        public BaseMarkFragment getCurrentFragment() {
            return mCurrentFragment;
        }
    }
}
