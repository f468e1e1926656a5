/*
 * Full-screen image viewer started for a result. It first shows a swiping preview of the images
 * passed in. Tapping mark swaps in a drawing fragment for the current image, which reveals clear,
 * undo and send buttons. mCurrFragment always points at the visible fragment, and the save, rotate
 * and send buttons act through it. Back returns from marking to the preview before closing the
 * screen. A sent mark finishes the activity with the saved file's path.
 */
package com.iflytek.commonlibrary.module.imagepreview;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.BaseHeaderView;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;

import java.util.ArrayList;

public class ImagePreviewActivity extends ZYPTBaseActivity {
    public static final String NAME = "name";
    public static final String URLS = "urls";
    public static final String CURR_POSITION = "curr_position";

    private String name;
    private ArrayList<String> imgUrls;
    private int currPosition;
    private FragmentWithViewPager mFragmentWithViewPager;
    private LinearLayout ll_save, ll_mark, ll_rotate, ll_clear, ll_pre, ll_send;
    /**
     * Either mFragmentWithViewPager or mMarkFragment. Comparing it with mMarkFragment is how the
     * code tells that marking mode is active.
     */
    private BaseMarkFragment mCurrFragment;
    private MarkFragment mMarkFragment;

    /**
     * Sends the URL list, start position and title through the Intent keys that handleIntent reads
     * back.
     */
    public static void startForResult(Activity activity, int requestCode, ArrayList<String> imgUrls, int currPosition, String groupName) {
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra(NAME, groupName);
        intent.putExtra(CURR_POSITION, currPosition);
        intent.putStringArrayListExtra(URLS, imgUrls);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected IHeaderView getHeaderView(ViewGroup bodyView) {
        BaseHeaderView headerView = new BaseHeaderView(this, bodyView);
        headerView.setBackVisible(true);
        headerView.setTitle(name);
        return headerView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void handleIntent(Intent intent) {
        name = intent.getStringExtra(NAME);
        imgUrls = intent.getStringArrayListExtra(URLS);
        // A missing position falls back to the first image.
        currPosition = intent.getIntExtra(CURR_POSITION, 0);
    }

    @Override
    protected void initUI() {
        ll_save = (LinearLayout) findViewById(R.id.ll_save);
        ll_mark = (LinearLayout) findViewById(R.id.ll_mark);
        ll_rotate = (LinearLayout) findViewById(R.id.ll_rotate);
        ll_clear = (LinearLayout) findViewById(R.id.ll_clear);
        ll_pre = (LinearLayout) findViewById(R.id.ll_pre);
        ll_send = (LinearLayout) findViewById(R.id.ll_send);
        // The pager fragment is added once and afterwards only hidden or shown, so its pages and
        // position survive switching in and out of marking.
        mFragmentWithViewPager = FragmentWithViewPager.newInstance(imgUrls, currPosition);
        mCurrFragment = mFragmentWithViewPager;
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, mFragmentWithViewPager).commitAllowingStateLoss();

        ll_mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickMark();
            }
        });
        ll_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrFragment.saveImage(false);
            }
        });
        ll_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrFragment.rotate90();
            }
        });
        ll_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear and undo only make sense on the drawing fragment, so they do nothing while
                // the preview is showing.
                if (mCurrFragment == mMarkFragment)
                    mMarkFragment.clear();
            }
        });
        ll_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrFragment == mMarkFragment)
                    mMarkFragment.pre();
            }
        });
        ll_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With true, a MarkFragment saves and then returns the file path and finishes the
                // activity. In preview mode this reaches the pager's save instead, which ignores
                // the flag.
                mCurrFragment.saveImage(true);
            }
        });
    }

    /**
     * Switches to marking mode on the currently shown image.
     */
    private void clickMark() {
        ll_mark.setVisibility(View.GONE);
        ll_clear.setVisibility(View.VISIBLE);
        ll_pre.setVisibility(View.VISIBLE);
        ll_send.setVisibility(View.VISIBLE);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (mMarkFragment != null) {
            // Any earlier drawing fragment is removed, not reused, so only one exists and its
            // marks are discarded.
            fragmentTransaction.remove(mMarkFragment);
        }
        // Gets the preview's cached file path, which is null if that image has not finished
        // downloading.
        mMarkFragment = MarkFragment.newInstance(mFragmentWithViewPager.getCurrIndex());
        fragmentTransaction.add(R.id.fl_content, mMarkFragment);
        mCurrFragment = mMarkFragment;
        // Hiding rather than removing the pager keeps its state for the way back.
        fragmentTransaction.hide(mFragmentWithViewPager).show(mMarkFragment).commitAllowingStateLoss();
    }

    /**
     * Restores the preview toolbar and leaves marking mode. It is only called when mMarkFragment
     * is current, so mMarkFragment is not null here.
     */
    private void showPreviewFragment() {
        ll_mark.setVisibility(View.VISIBLE);
        ll_clear.setVisibility(View.GONE);
        ll_pre.setVisibility(View.GONE);
        ll_send.setVisibility(View.GONE);
        mCurrFragment = mFragmentWithViewPager;
        // The drawing fragment is only hidden here; the next clickMark removes it.
        getSupportFragmentManager().beginTransaction().hide(mMarkFragment).show(mFragmentWithViewPager).commitAllowingStateLoss();
    }


    @Override
    public void onBackPressed() {
        // In marking mode, back returns to the preview instead of closing the screen.
        if (mCurrFragment == mMarkFragment) {
            showPreviewFragment();
        } else {
            super.onBackPressed();
        }
    }
}
