/*
 * Pages through a list of picture strings in a ViewPager, shows a "current/total" counter and lets
 * the user rotate the picture on screen. The intent supplies the list, the start index and the
 * title. initAdapter sets the counter, binds HomeDetailPageAdapter and jumps to the start page.
 * After that, the page listener keeps mCurrentPos, the counter and mPvRota in step with the
 * selected page's PhotoView, which the rotate button acts on.
 */
package com.iflytek.commonlibrary.homeworkdetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.homeworkdetail.adapter.HomeDetailPageAdapter;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.commonlibrary.views.RotaImage;
import com.iflytek.commonlibrary.views.ViewPagerCompat;
import com.iflytek.elpmobile.utils.ToastUtil;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * 老师讲解图片浏览(多个)
 */
public class HomeWorkDetailTeacherInterpretBrowseActivity extends BaseShellEx implements View.OnClickListener {
    private ImageButton mBack;
    private MarqueeTextView mCenter_title;
    private ViewPagerCompat mViewpager;
    private TextView mTv_page_num;
    private ImageButton mRotate;
    private RotaImage mPvRota;
    private HomeDetailPageAdapter adapter;
    private ArrayList<String> mPicList;
    /**
     * mPosition is the start index from the intent, while mCurrentPos follows the selected page
     * and indexes adapter.photoViews.
     */
    private int mPosition;
    private int mCurrentPos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homeworkdetailteacherinterpretbrowseactivity);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        // The list must be non-null, since initAdapter and the page listener both call size() on
        // it.
        mPicList = (ArrayList<String>) intent.getSerializableExtra("mPicList");
        mPosition = intent.getIntExtra("mPosition", 0);
        // Seeding mCurrentPos lets rotate act on the start page before any page change is
        // reported.
        mCurrentPos = mPosition;
        String title = intent.getStringExtra("mTitle");

        mBack = (ImageButton) findViewById(R.id.back);
        mCenter_title = (MarqueeTextView) findViewById(R.id.center_title);
        mCenter_title.setText(title);
        mViewpager = (ViewPagerCompat) findViewById(R.id.viewpager);
        mTv_page_num = (TextView) findViewById(R.id.tv_page_num);
        mRotate = (ImageButton) findViewById(R.id.rotate);

        mBack.setOnClickListener(this);
        mRotate.setOnClickListener(this);
        initAdapter(mPicList);

        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The modulo keeps the index inside the list: with 5 pictures, page 7 gives pos 2
                // and the counter "3/5".
                int pos = i % mPicList.size();
                mTv_page_num.setText(pos + 1 + "/" + mPicList.size());
                mCurrentPos = pos;
                PhotoView photoView = adapter.photoViews.get(mCurrentPos);
                // A fresh RotaImage wraps the newly selected page's view, so rotation never acts
                // on the page just left.
                mPvRota = new RotaImage(photoView);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    private void initAdapter(ArrayList<String> mPicList) {
        // With an empty list the counter is hidden and a short no-data toast is shown, but the
        // adapter is still bound.
        if (mPicList.size() == 0) {
            mTv_page_num.setVisibility(View.GONE);
            ToastUtil.showShort(this, "暂无数据");
        } else {
            // The counter is 1-based, so start index 2 of 4 pictures shows "3/4".
            mTv_page_num.setText(mPosition + 1 + "/" + mPicList.size());
        }
        if (adapter == null) {
            adapter = new HomeDetailPageAdapter(this, mPicList);
            mViewpager.setAdapter(adapter);
        } else {
            adapter.setData(mPicList);
        }
        mViewpager.setCurrentItem(mPosition);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        } else if (view.getId() == R.id.rotate) {
            PhotoView photoView = adapter.photoViews.get(mCurrentPos);
            // mPvRota is still null if no page selection has been reported yet, so it is built
            // here from the current page's PhotoView.
            if (mPvRota == null) {
                mPvRota = new RotaImage(photoView);
            }
            mPvRota.rotateImage();
        }
    }
}
