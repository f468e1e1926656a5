/*
 * Shows a list of banners as pages of a ViewPager with a row of dots below and turns the page
 * every three seconds. initData stores the banners and builds one ImageView and one dot per banner
 * through initUI. It then starts a single-thread scheduler whose task advances mCurrentItem and
 * posts to mHandler, which moves the pager on the main thread. The page-change listener keeps
 * mCurrentItem and the dot highlight in step with the shown page and wraps drags past either end.
 * Pressing a banner stops the scheduler and lifting the finger restarts it.
 */
package com.iflytek.commonlibrary.views;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.BannerInfo;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.DeviceTools;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 自动轮播显示图片
 */
public class SlideShowView extends FrameLayout {

    // 轮播banner的数据
    private List<BannerInfo> mImageUrls;

    // 放轮播的容器
    private List<ImageView> mImageViewsList;
    // 放圆点的容器
    private List<View> mDotViewsList;

    private ViewPager mViewPager;
    private MyPagerAdapter mAdapter;

    // 切换当前显示的图片
    private int mCurrentItem = 0;

    // 切换图片
    private ScheduledExecutorService mScheduledExecutorService;

    private static final boolean isAutoPlay = true;

    /**
     * Until initData supplies banners, the dot row holds one full-size placeholder image instead
     * of dots; initUI removes it with removeAllViews once there is data.
     */
    public SlideShowView (Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_slideshow, this,
            true);
        // Starting from an empty list lets destoryBitmaps run its loop zero times before any data
        // arrives.
        mImageUrls = new ArrayList<>();
        LinearLayout dotLayout = findViewById(R.id.dotLayout);
        dotLayout.removeAllViews();
        ImageView iv = new ImageView(getContext());
        iv.setBackgroundResource(R.drawable.banner_failed_new_pad);
        iv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotLayout.addView(iv);
    }

    /**
     * Replaces the banner list and starts new view and dot lists. On a first call with a null or
     * empty list, initUI returns early and leaves the placeholder, and startPlay does nothing
     * because the pager was never set up.
     */
    public void initData(List<BannerInfo> imageUrls) {
        mImageUrls = imageUrls;
        mImageViewsList = new ArrayList<>();
        mDotViewsList = new ArrayList<>();
        // 一步步初始化view(添加图片)
        initUI();
        // 开始自动轮播
        startPlay();
    }
    /**
     * Only forwards to the adapter once initUI has created it; before that the call does nothing.
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化Views等UI
     */
    private void initUI() {
        if (mImageUrls == null || mImageUrls.size() == 0) {
            return;
        }
        LinearLayout dotLayout = findViewById(R.id.dotLayout);
        dotLayout.removeAllViews();
        // Dot diameter and gap come from dimension resources, in pixels.
        int dotSize = getContext().getResources().getDimensionPixelSize(
            R.dimen.dimen_12);
        int marginSize = getContext().getResources().getDimensionPixelSize(
            R.dimen.dimen_10);
        // 圆点个数与图片个数相等
        int size = mImageUrls.size();
        // Each banner gets one page view and one dot, so index i in mImageViewsList, mDotViewsList
        // and mImageUrls always refers to the same banner.
        for (int i = 0; i < size; i++) {
            LinearLayout.LayoutParams imageparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            ImageView view = new ImageView(getContext());
            view.setLayoutParams(imageparams);
            // Only the first page gets the placeholder background up front; the other pages stay
            // blank until instantiateItem sets their image.
            if (i == 0) {// 给一个默认图
                view.setBackgroundResource(R.drawable.banner_failed_new_pad);
            }
            view.setScaleType(ImageView.ScaleType.FIT_XY);

            mImageViewsList.add(view);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize,
                dotSize);
            ImageView dotView = new ImageView(getContext());
            // Every dot except the last gets a right margin, so three dots have two gaps.
            if(i<size-1){
                params.rightMargin = marginSize;
            }
            dotLayout.addView(dotView, params);
            mDotViewsList.add(dotView);
        }

        // The pager and adapter are wired up only once. Later initData calls reuse them and just
        // refresh the adapter over the new lists.
        if (mViewPager == null || mAdapter == null) {
            mViewPager = findViewById(R.id.viewPager);
            mViewPager.setFocusable(true);

            mAdapter = new MyPagerAdapter();
            mViewPager.setAdapter(mAdapter);
            mViewPager.setOnPageChangeListener(new MyPageChangeListener());

            // Returning false lets the pager still handle the swipe. The listener only restarts
            // auto play when the finger lifts.
            mViewPager.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        startPlay();// 开始轮播效果
                    }
                    return false;
                }
            });
            // 设置圆点(点数大于1的情况下：第一个页面切换时；第一个和最后一个页面切换时)
            if (mAdapter.getCount() > 1) {
                // 设置第一个默认选中
                setDotViewBackground(mViewPager.getCurrentItem());
            }
        } else {
            // Because getItemPosition returns POSITION_NONE, this refresh makes the pager rebuild
            // every page from the new view list.
            mAdapter.notifyDataSetChanged();
            // Dots are styled only when there are at least two banners, so a single dot keeps no
            // background.
            if (mAdapter.getCount() > 1) {
                setDotViewBackground(mViewPager.getCurrentItem());
            }
        }
    }

    /**
     * 开始轮播图切换
     */
    private void startPlay() {
        // The executor field doubles as the running flag, so repeated calls, such as one on every
        // ACTION_UP, never stack a second task. The first switch comes 3 seconds after start and
        // then every 3 seconds.
        if (mScheduledExecutorService == null && mViewPager != null) {
            mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            mScheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 3, 3,
                TimeUnit.SECONDS);
        }

    }

    /**
     * 停止轮播图切换
     */
    public void stopPlay() {
        if (mScheduledExecutorService != null) {
            // shutdown stops further runs of the periodic task, and clearing the field lets the
            // next startPlay create a new executor.
            mScheduledExecutorService.shutdown();
            mScheduledExecutorService = null;
        }
    }

    /**
     * 切换任务
     */
    private class SlideShowTask implements Runnable {

        @Override
        public void run() {
            // This runs on the scheduler thread, so it only computes the next index and hands the
            // page change to the handler. With 3 pages the index goes 0, 1, 2, 0.
            synchronized (mViewPager) {
                mCurrentItem = (mCurrentItem + 1) % mImageViewsList.size();
                mHandler.obtainMessage().sendToTarget(); // 通过Handler切换图片
            }
        }

    }

    /**
     * The handler is bound to the looper of the thread that constructs the view. Each message
     * moves the pager to mCurrentItem, which onPageSelected then writes back.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 设置当前的页面
            mViewPager.setCurrentItem(mCurrentItem);
        }

    };

    /**
     * 设置第pos页面高亮，其他页面未选中
     *
     * @param pos 显示页数据下标
     */
    private void setDotViewBackground(int pos) {
        // Walks every dot so only the one at pos gets the solid circle and the rest get the
        // half-white one. A pos outside the list leaves no dot selected.
        for (int i = 0; i < mDotViewsList.size(); i++) {
            if (i == pos) {
                mDotViewsList.get(pos).setBackgroundResource(R.drawable.white_circle_shap);
            } else {
                mDotViewsList.get(i).setBackgroundResource(R.drawable.half_white_circle_shap);
            }
        }
    }

    /**
     * 当ViewPager显示的内容改变时调用该回调接口
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * The idle check reads this field, not the outer constant of the same name.
         */
        boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // A drag sets the flag false and a settle sets it true. So at idle the flag is false
            // only when a drag ended with no settling phase after it.
            switch (arg0) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    isAutoPlay = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    isAutoPlay = true;
                    break;
                case ViewPager.SCROLL_STATE_IDLE:
                    // 当前为最后一张，此时从右向左滑，则切换到第一张
                    if (mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
                        mViewPager.setCurrentItem(0);
                    }
                    // 当前为第一张，此时从左向右滑，则切换到最后一张
                    else if (mViewPager.getCurrentItem() == 0 && !isAutoPlay) {
                        mViewPager.setCurrentItem(mViewPager.getAdapter().getCount() - 1);
                    }
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {
            // Keeps the scheduler's index in step with manual swipes, so the next automatic switch
            // continues from the page being shown.
            mCurrentItem = pos;
            setDotViewBackground(pos);
        }

    }

    /**
     * 填充ViewPager的数据适配器
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count comes from the view list built by initUI.
            return mImageViewsList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged drop and recreate all pages.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are keyed by the ImageView itself, which is what instantiateItem returns.
            return arg0 == arg1;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // The same ImageView is reused whenever a position is shown again, so its image and
            // listeners are set again here.
            ImageView imageView = mImageViewsList.get(position);
            BannerInfo bannerInfo = mImageUrls.get(position);
            String imgurl = "";
            // 根据屏幕方向选择单独使用图片 值可以是[基于banner图片服务器文件的完整路径]/[resv]/[resvxb]
            //                             /[resh]/[reshxb]
            if (((Activity) getContext()).getRequestedOrientation()
                == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                imgurl = bannerInfo.getPageVerUrl();
            } else {
                imgurl = bannerInfo.getPageHorUrl();
            }

            //内容为resv或resvxb走选图逻辑
            if (StringUtils.isEqual("resv", imgurl) || StringUtils.isEqual("resvxb", imgurl)) {
                if (StringUtils.isEqual("resvxb", imgurl)) {//合作方的轮播设置图片
                    imageView.setBackgroundResource(R.drawable.banner_xb);
                    // 学生默认图片
                } else if (GlobalVariables.getCurrentUserInfo().isStudent()) {
                    imageView.setBackgroundResource(R.drawable.stuhomepagebanner1);
                    // 教师默认图片
                } else {
                    imageView.setBackgroundResource(R.drawable.tchhomepagebanner1);
                }
            } else if (StringUtils.isEqual("resh", imgurl) || StringUtils.isEqual("reshxb", imgurl)) {
                if (StringUtils.isEqual("reshxb", imgurl)) {//合作方的轮播设置图片
                    imageView.setBackgroundResource(R.drawable.banner_xb);
                    // 学生默认图片
                } else if (GlobalVariables.getCurrentUserInfo().isStudent()) {
                    imageView.setBackgroundResource(R.drawable.stuhomepagebanner1_left);
                    // 教师默认图片
                } else {
                    imageView.setBackgroundResource(R.drawable.tchhomepagebanner1_left);
                }
            } else {
                if (!CommonUtils.isURL(imgurl)) {
                    imgurl = "file://"+imgurl;
                }
                // The pad and phone branches differ only in the error image Glide shows when
                // loading fails.
                if(DeviceTools.isPad(getContext())){
                    Glide.with(getContext())
                        .load(imgurl)
                        .dontAnimate()
                        .error(R.drawable.banner_failed_new_pad)
                        .into(imageView);
                }else{
                    Glide.with(getContext())
                        .load(imgurl)
                        .dontAnimate()
                        .error(R.drawable.banner_failed_new)
                        .into(imageView);
                }

            }

            // 被按下或抬起停止或开始轮播
            imageView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Pressing a page stops auto play and lifting the finger restarts it.
                    // Returning false keeps clicks and swipes working.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // 点击轮播时，停止自动播放
                        stopPlay();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // 当手指离开时，重启开始轮播
                        startPlay();
                    }
                    return false;
                }
            });

            // Taps on the page go to the listener the banner carries.
            imageView.setOnClickListener(bannerInfo.getClickListener());
            // 将ImageView加入到ViewPager中
            ((ViewPager) container).addView(mImageViewsList.get(position));
            return mImageViewsList.get(position);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter saves no state.
            return null;
        }
    }

    /**
     * Detaches the callback of each page's foreground drawable, which is the one Glide sets;
     * background resources are left alone. Pages are matched by index to the banner list, so the
     * view list must hold one view per banner, as initData leaves it.
     */
    public void destoryBitmaps() {
        for (int i = 0; i < mImageUrls.size(); i++) {
            ImageView imageView = mImageViewsList.get(i);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 禁止父控件(如ScrollView)拦截触摸事件
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

}
