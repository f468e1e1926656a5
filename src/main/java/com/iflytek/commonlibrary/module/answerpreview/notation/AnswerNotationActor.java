/*
 * Shows a report's teacher notation images one at a time in a swipeable pager, with previous, next
 * and save buttons. onCreateView reads the ReportInfo and start index from the launching intent,
 * then initView wires the buttons, sets their first visibility and builds the pager through
 * addView. mCurrIndex is the shared position: the previous and next buttons change it before
 * moving the pager, the page-change listener overwrites it with the page shown, and the save
 * button stores the notation at that index. With no notations the pager and buttons are hidden and
 * only the tip text is shown.
 */
package com.iflytek.commonlibrary.module.answerpreview.notation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.models.ReportInfo;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoView;

public class AnswerNotationActor extends BaseViewWrapperEx {
    private int mCurrIndex = 0; // data数据的索引
    private ReportInfo mCurrentReport;
    private ImageButton mPreBtn, mNextBtn;
    private TextView mTipTextView;
    /**
     * Number of notation images, cached once in initView and used by the page listener to detect
     * the last page.
     */
    private int mViewCount;
    private ViewPager mViewpager;
    private ImageButton mSave_image;
    //不为空时打开后跳转到指定索引的图片
    private String isMark = null;


    public AnswerNotationActor(Context context, int id) {
        super(context, id);
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        Intent intent = getIntent();
        if (intent != null) {
            // The whole report arrives as a serializable extra, and its notation list is the
            // pager's data source.
            mCurrentReport = (ReportInfo) intent.getSerializableExtra("pic");
            // Falls back to 0 when "ID" is missing. This index is also the image the save button
            // stores.
            mCurrIndex = intent.getIntExtra("ID", 0);
            isMark = intent.getStringExtra("isMark");
            // Without an "isMark" extra the "ID" value is discarded, so the pager opens on the
            // first image.
            if (isMark == null) {
                mCurrIndex = 0;
            }
        }
        // initView must run after the intent is read, because it sizes the pager from
        // mCurrentReport and positions it from mCurrIndex.
        initView();
    }

    /**
     * Builds a new adapter over the report's notation list and installs it; each page inflates
     * image_item and loads the notation entry at its position into the zoomable PhotoView.
     */
    public void addView() {
        // Clears any children already in the pager before the new adapter takes over.
        mViewpager.removeAllViews();
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                View view = (View) object;
                container.removeView(view);
            }

            @Override
            public int getCount() {
                // The page count follows the live notation list rather than the cached mViewCount.
                return mCurrentReport.getNotations().size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = View.inflate(getContext(), R.layout.image_item, null);
                PhotoView image = (PhotoView) view.findViewById(R.id.zoom_image_view);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                image.setLayoutParams(p);
                // Loading goes through the shared ImageLoader with the application's display
                // options and no progress listener.
                ImageLoader.getInstance().displayImage(mCurrentReport.getNotations().get(position), image, CommonLibraryApplication.getDisplayOption(), null);
                container.addView(image);
                return view;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        mViewpager.setAdapter(mPagerAdapter);
    }

    /*
    * 初始化控件
    * */
    public void initView() {
        //保存图片到本地
        mSave_image = (ImageButton) findViewById(R.id.save_image_btn);
        mPreBtn = (ImageButton) findViewById(R.id.pre_imagebtn);
        mNextBtn = (ImageButton) findViewById(R.id.next_imagebtn);
        findViewById(R.id.fh).setOnClickListener(this);
        Button finish = (Button) findViewById(R.id.finish);
        finish.setVisibility(View.GONE);
        finish.setOnClickListener(this);
        TextView center = (TextView) findViewById(R.id.center_title);
        center.setText("教师批注");
        mNextBtn.setOnClickListener(this);
        mPreBtn.setOnClickListener(this);

        mTipTextView = (TextView) findViewById(R.id.tip_text);
        mViewpager = (ViewPager) findViewById(R.id.notation_viewpager);
        // This cached count drives the visibility decisions below and in the page listener.
        mViewCount = mCurrentReport.getNotations().size();
        mSave_image.setVisibility(View.VISIBLE);
        //添加图片保存成功点击事件
        mSave_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that CommonUtils.isFastDoubleClick reports as too quick are dropped.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // Saves the notation that mCurrIndex points at, which is the page last selected; a
                // false result is shown to the user as the image not having finished loading.
                boolean du = CommonUtils.saveImage(getContext(), mCurrentReport.getNotations().get(mCurrIndex));
                if (du) {
                    ToastUtil.showShort(getContext(), "保存成功！");
                } else {
                    ToastUtil.showShort(getContext(), "等待图片加载成功，在保存！");

                }
            }
        });

        // With no notations there is nothing to page or save, so only the tip text stays visible.
        if (mViewCount == 0) {
            mPreBtn.setVisibility(View.GONE);
            mNextBtn.setVisibility(View.GONE);
            mTipTextView.setVisibility(View.VISIBLE);
            mViewpager.setVisibility(View.GONE);
            mSave_image.setVisibility(View.GONE);
        } else {
            mViewpager.setVisibility(View.VISIBLE);//Visibility函数将控制该View和它包含的子VIEW
            if (mViewCount == 1) {//如果只有一张批注图片 就不显示上一张,下一张按钮
                mPreBtn.setVisibility(View.GONE);//让视图隐藏，不会占有空间setVisibility(View.GONE);
                mNextBtn.setVisibility(View.GONE);
            } else {//如果有两张以上的图片,则显示下一张的按钮
                mNextBtn.setVisibility(View.VISIBLE);
            }
            //开始就隐藏上一张的按钮
            mPreBtn.setVisibility(View.GONE);
            // Example: three images opened at index 2 via "isMark" show previous because 2 > 0,
            // while next, made visible above, is hidden again below because 2 is the last index.
            if (mCurrIndex > 0) {
                mPreBtn.setVisibility(View.VISIBLE);
            }
            if (mCurrIndex == mViewCount - 1) {//如果是最后一张 就隐藏下一张的按钮
                mNextBtn.setVisibility(View.GONE);
            }

            mTipTextView.setVisibility(View.GONE);
            mViewpager.setOnPageChangeListener(new MyOnPageChangeListener());

            addView();

            // Jumps to the requested image; without "isMark" mCurrIndex is already 0, which the
            // pager shows first anyway.
            if (isMark != null) mViewpager.setCurrentItem(mCurrIndex);
        }
    }

    /**
     * 上一张
     */
    private void pre() {
        // Guards the lower bound so mCurrIndex never drops below 0.
        if (mCurrIndex == 0) {
            ToastUtil.showShort(getContext(), "已经是第一张了");
            return;
        }
        // The index is decremented before the pager moves; onPageSelected then writes the same
        // value back and updates the buttons.
        mViewpager.setCurrentItem(--mCurrIndex);
    }

    @Override
    public void onClick(View view) {
        // Routes the title-bar back button and the two navigation buttons; the back branch casts
        // the context to Activity, so this actor must be hosted by one.
        if (view.getId() == R.id.fh) {
            // 返回按钮
            ((Activity) getContext()).finish();
        } else if (view.getId() == R.id.next_imagebtn) {
            // 下一张
            next();
        } else if (view.getId() == R.id.pre_imagebtn) {
            // 上一张
            pre();
        }
    }

    /**
     * 下一张
     */
    private void next() {
        // The upper bound uses the live notation list size, and the index is incremented before
        // the pager moves, mirroring pre.
        if (mCurrIndex == mCurrentReport.getNotations().size() - 1) {
            ToastUtil.showShort(getContext(), "已经是最后一张了");
            return;
        }
        mViewpager.setCurrentItem(++mCurrIndex);
    }


    @Override
    public int getLayoutId() {
        return R.layout.notation;
    }

    @Override
    public void onLoadView() {
    }

    @Override
    public void onCloseView() {
    }

    @Override
    public void onReleaseView() {
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            // Keeps mCurrIndex equal to the page on screen, including after swipes. Example with
            // four images: index 0 shows only next, 3 shows only previous, and 1 or 2 show both.
            mCurrIndex = index;
            if (mCurrIndex == mViewCount - 1) {
                mNextBtn.setVisibility(View.GONE);
                mPreBtn.setVisibility(View.VISIBLE);
            }
            if (mCurrIndex == 0) {
                mNextBtn.setVisibility(View.VISIBLE);
                mPreBtn.setVisibility(View.GONE);
            }
            if (mCurrIndex > 0 && mCurrIndex < mViewCount - 1) {
                mNextBtn.setVisibility(View.VISIBLE);
                mPreBtn.setVisibility(View.VISIBLE);
            }
        }
    }
}
