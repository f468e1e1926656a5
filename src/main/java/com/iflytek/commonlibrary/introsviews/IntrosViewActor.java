/*
 * Shows a swipeable intro guide built from drawable ids passed in the launching intent, with one
 * image per page and a row of dots below. onCreateView reads the extras, then initView fills the
 * image and dot lists through initData before the pager adapter reads them. The page listener
 * highlights the current page's dot and, on the last page, swaps the dots for an enter button.
 * Tapping enter stores the app version code under a teacher or student key and finishes the
 * activity.
 */
package com.iflytek.commonlibrary.introsviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageLoadUtil;
import com.iflytek.elpmobile.utils.AppInfoUtils;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 指导页
 */

public class IntrosViewActor extends BaseViewWrapperEx {

    /**
     * One ImageView per drawable id, in the same order as mDrawable and as the dots in mPointsLl.
     */
    private List<ImageView> mImageViewsList;
    private int[] mDrawable;
    private Context mContext;
    private LinearLayout mPointsLl;
    private ViewPager mViewPager;
    private TextView mClickInto_tv;
    private MyPagerAdapter mMyPagerAdapter;
    /**
     * True only when the where extra equals "teacher"; it chooses which key is written on exit.
     */
    private boolean isTea = false;


    public IntrosViewActor(Context context, int layoutId) {
        super(context, layoutId);
        mContext = context;
    }

    @Override
    public void onCreateView() {
        final Intent startIntent = getIntent();
        String where = startIntent.getStringExtra(IntrosViewsShell.EXTRA_WHERE);
        // The extra has to be present, because initData loops over its length.
        mDrawable = startIntent.getIntArrayExtra(IntrosViewsShell.EXTRA_INTRO_DRAWABLE_RES_ID);
        isTea = StringUtils.isEqual(where, "teacher");

        initView();

    }

    private void initView() {

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mPointsLl = ((LinearLayout) findViewById(R.id.points_ll));
        mClickInto_tv = (TextView) findViewById(R.id.clickinto);
        mMyPagerAdapter = new MyPagerAdapter();
        // initData must run before setAdapter, since getCount reads mImageViewsList.
        initData();
        mViewPager.setFocusable(true);

        mViewPager.setAdapter(mMyPagerAdapter);
        mViewPager.setOnPageChangeListener(new MyPageChangeListener());

        mClickInto_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Saves the current version code under a role-specific key, then closes the host;
                // mContext has to be an Activity for this cast.
                if (isTea) {
                    IniUtils.putInt("showintrostea", AppInfoUtils.getVersionCode());
                } else {
                    IniUtils.putInt("showintros", AppInfoUtils.getVersionCode());
                }
                ((Activity) mContext).finish();
            }

        });

        // With one image the first page is also the last, and ViewPager does not call
        // onPageSelected for the initial page, so the enter button is shown here directly.
        if(1 == mImageViewsList.size()){
            mPointsLl.setVisibility(View.GONE);
            mClickInto_tv.setVisibility(View.VISIBLE);
        }
    }

    public void initData() {

        new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mImageViewsList = new ArrayList<>();

        // Dot diameter and the gap between dots, read from dimen resources in pixels.
        int PointSize = mContext.getResources().getDimensionPixelSize(
                R.dimen.dimen_16);
        int Magin = mContext.getResources().getDimensionPixelSize(
                R.dimen.dimen_24);
        for (int i = 0; i < mDrawable.length; i++) {

            ImageView imageView = new ImageView(mContext);
            imageView.setBackgroundColor(Color.parseColor("#ffffff"));
            imageView.setImageResource(mDrawable[i]);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mImageViewsList.add(imageView);
            ImageView view = new ImageView(mContext);
            // The first dot starts highlighted to match the initial page 0.
            if (i == 0) {
                view.setBackgroundResource(R.drawable.color_999999_circle_shap);
            } else {
                view.setBackgroundResource(R.drawable.color_dcdcdc_circle_shap);
            }
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(PointSize, PointSize);
            // Only the gaps between dots get a margin: with 3 images, dots 0 and 1 get a right
            // margin and dot 2 none, so the centred row is not shifted.
            if (i < mDrawable.length - 1) {
                mParams.rightMargin = Magin;
            }
            view.setTag(i);
            mPointsLl.setGravity(Gravity.CENTER);
            mPointsLl.addView(view, mParams);
        }

    }


    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {

            // For example, with 4 images, selecting page 3 hides the dots and shows enter, and
            // going back to page 2 restores the dots.
            if (pos == mImageViewsList.size() - 1) {
                mPointsLl.setVisibility(View.GONE);
                mClickInto_tv.setVisibility(View.VISIBLE);
            } else {
                mPointsLl.setVisibility(View.VISIBLE);
                mClickInto_tv.setVisibility(View.GONE);
            }


            // Child index i is the dot for page i, because initData adds exactly one dot per
            // drawable, in order.
            int pointCount = mDrawable.length;
            for (int i = 0; i < pointCount; i++) {
                ImageView view = (ImageView) mPointsLl.getChildAt(i);
                if (pos == i) {
                    view.setBackgroundResource(R.drawable.color_999999_circle_shap);
                } else {
                    view.setBackgroundResource(R.drawable.color_dcdcdc_circle_shap);
                }
            }
        }

    }

    private class MyPagerAdapter extends PagerAdapter {

        /**
         * Only detaches the view; the ImageView stays in mImageViewsList and is reused when the
         * page is instantiated again.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {

            ((ViewPager) container)
                    .removeView(mImageViewsList.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {

            ImageView imgView = mImageViewsList.get(position);
            // The image resource is loaded again through ImageLoadUtil each time a page is
            // instantiated.
            ImageLoadUtil.loadImageFromResource(getContext(), mDrawable[position], imgView);
            ((ViewPager) container).addView(mImageViewsList.get(position));
            return mImageViewsList.get(position);
        }

        @Override
        public int getCount() {

            return mImageViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {

            // Each page object is the ImageView itself, so identity comparison matches a page to
            // its view.
            return arg0 == arg1;
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.viewpageforintroview;
    }
}
