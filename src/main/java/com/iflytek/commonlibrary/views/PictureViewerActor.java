/*
 * Shows the pictures of one error-book entry in a swipeable pager, and moves between entries when
 * the user drags past the first or last picture. onCreateView loads the entry list and starting
 * index from the intent, then getCurrPicList fills the caption views and rebuilds the pager from
 * the current entry's pictures. onTouch records the drag direction on each finger lift, and the
 * page-change listener combines it with the pager's scroll states to spot a drag that ended
 * without a page change, stepping mCurrIndex back or forward. The adapter draws straight from
 * mCurrPicInfos, which every entry change replaces.
 */
package com.iflytek.commonlibrary.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.models.ErrorBookCollectionInfo;
import com.iflytek.commonlibrary.models.ErrorBookPicImage;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * <p>
 * 图片浏览器。主要功能有：多图切换 放大 缩小等
 * </p>
 */
public class PictureViewerActor extends BaseViewWrapperEx implements View.OnTouchListener {

    private TextView mCenter_title;
    private ViewPager mPager;
    /**
     * Replaced by the list from the intent in onCreateView; mCurrIndex has to stay a valid index
     * into it, because getCurrPicList reads it without a check.
     */
    private List<ErrorBookCollectionInfo> mList = new ArrayList<ErrorBookCollectionInfo>();
    /**
     * 当前索引
     */
    private int mCurrIndex = 0;
    /**
     * 错题本采集信息
     */
    private ErrorBookCollectionInfo mCurrErrorInfo;
    /**
     * 当前错误模型图片
     */
    private List<ErrorBookPicImage> mCurrPicInfos = new ArrayList<ErrorBookPicImage>();
    private TextView mTitle_count_tv;
    private TextView mErrorCause_tv;
    private TextView mRemark_tv;
    private RelativeLayout mContent;
    private Context mContext;

    /**
     * 当前显示的图片
     */
    private ImageView mImageView = null;

    /**
     * 页面改变监听事件
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Positions below getoTitleNum are original-question pictures and the rest are answer
        // pictures; e.g. with 2 originals and 3 answers, position 3 gives the answer label 3 + 1 -
        // 2 = 2 of 3.
        public void onPageSelected(int position) {
            if (position < mCurrErrorInfo.getoTitleNum()) {
                mTitle_count_tv.setText("原题原解（" + (position + 1)
                        + "/" + mCurrErrorInfo.getoTitleNum() + ")");

            } else {
                mTitle_count_tv.setText("正确答案（" + (position + 1 - mCurrErrorInfo.getoTitleNum())
                        + "/" + mCurrErrorInfo.getrAnswerNum() + ")");
            }
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        // Stays true only when a drag ends idle without the pager ever settling, which is how a
        // pull past the first or last page is detected.
        boolean isLast = true;

        public void onPageScrollStateChanged(int arg0) {
            // State 2 is ViewPager.SCROLL_STATE_SETTLING: the pager is moving to a page, so this
            // gesture is an ordinary page change, not an edge pull.
            if (arg0 == 2) {
                isLast = false;
            } else {
                if (arg0 == 0 && isLast) {
                    // On page 0 the direction from onTouch decides: a rightward drag (isLeft true)
                    // steps back one entry; a leftward one can only step forward when the entry
                    // has a single picture, because page 0 is then also the last page.
                    if (mPager.getCurrentItem() == 0) {
                        if (isLeft) {
                            mCurrIndex -= 1;
                            // Already on the first entry: the index goes back to 0 and the pager
                            // is left unchanged.
                            if (mCurrIndex < 0) {
                                ToastUtil.showShort(mContext, "已经是第一题了");
                                mCurrIndex = 0;
                                return;
                            }
                        } else {
                            // A one-picture entry is both its first and last page, so a leftward
                            // pull advances to the next entry when one exists; otherwise nothing
                            // is rebuilt.
                            if (mCurrPicInfos.size() == 1 && mList.size() > mCurrIndex + 1) {
                                mCurrIndex += 1;
                                getCurrPicList();
                                mPagerAdapter_history.notifyDataSetChanged();
                                return;
                            } else if (mCurrIndex + 1 >= mList.size()) {
                                ToastUtil.showShort(mContext, "已经是最后一题了");
                                return;
                            }
                            return;
                        }
                        // Reached only after stepping back; rebuilding the adapter puts the pager
                        // on page 0, so it is then moved to the previous entry's last picture.
                        getCurrPicList();
                        mPagerAdapter_history.notifyDataSetChanged();
                        mPager.setCurrentItem(mCurrPicInfos.size() - 1);
                    } else {
                        // Not on page 0, so the pull is treated as going past the last picture;
                        // e.g. with 3 entries and mCurrIndex 2 the index becomes 3, fails the
                        // bound, and returns to 2 with a toast.
                        mCurrIndex += 1;
                        if (mCurrIndex >= mList.size()) {//越界时还原mCurrIndex的值
                            mCurrIndex -= 1;
                            ToastUtil.showShort(mContext, "已经是最后一题了");
                        } else {
                            getCurrPicList();
                            mPagerAdapter_history.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Any other state, such as dragging or idle after settling, resets the flag
                    // for the next gesture.
                    isLast = true;
                }
            }
        }
    };

    /**
     * 图片适配器
     */
    PagerAdapter mPagerAdapter_history = new PagerAdapter() {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            String url = mCurrPicInfos.get(position).getPath();
            ImageView contentView = getContentView(position);
            if (CommonUtils.isURL(url))
                ImageLoader.getInstance().displayImage(url, contentView,
                        CommonLibraryApplication.getDisplayOption(),
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri,
                                                         View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri,
                                                        View view, FailReason failReason) {
                                ToastUtil.showShort(getContext(), "加载失败");
                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri,
                                                           View view) {
                            }
                        });
            else
                ImageLoader.getInstance().displayImage("file://" + url,
                        contentView, CommonLibraryApplication.getDisplayOption());
            // The page added and returned is the PhotoView's parent from the inflated layout, so
            // isViewFromObject and destroyItem work on that parent, not on the PhotoView.
            container.addView((View) contentView.getParent());
            return ((View) contentView.getParent());
        }

        @Override
        public int getCount() {
            return mCurrPicInfos.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes each notifyDataSetChanged drop and recreate every page, which is
            // needed because the whole picture list is swapped when the entry changes.
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            // Keeps mImageView on the PhotoView of the page now shown, looked up inside that
            // page's view.
            mImageView = (ImageView) (((View) object).findViewById(R.id.zoom_image_view));
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    };

    /**
     * 获取图片视图
     *
     * @param position
     * @return
     */
    public ImageView getContentView(int position) {
        // Inflates a fresh page on each call and hides its save and rotate buttons, so pages here
        // only display and zoom; drawing cache is turned off on the PhotoView.
        View view = View.inflate(getContext(), R.layout.rote_img, null);
        view.findViewById(R.id.save_image_btn).setVisibility(View.GONE);
        view.findViewById(R.id.rote_btn).setVisibility(View.GONE);
        PhotoView imageView = (PhotoView) view.findViewById(R.id.zoom_image_view);
        imageView.setWillNotCacheDrawing(false);
        imageView.setDrawingCacheBackgroundColor(0);
        imageView.setDrawingCacheEnabled(false);
        return imageView;
    }

    public PictureViewerActor(Context context, int nID) {
        super(context, nID);
        mContext = context;
    }

    @Override
    public void onCreateView() {
        Intent intent = getIntent();
        // Both extras must be read before initView, because initView calls getCurrPicList, which
        // indexes mList with mCurrIndex; the list must be non-empty and the index in range.
        mList = (List<ErrorBookCollectionInfo>) intent
                .getSerializableExtra("list");
        mCurrIndex = intent.getIntExtra("index", 0);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mCenter_title = (TextView) findViewById(R.id.center_title);
        mPager = (ViewPager) findViewById(R.id.viewpager);
        mTitle_count_tv = (TextView) findViewById(R.id.title_count_tv);
        mErrorCause_tv = (TextView) findViewById(R.id.errorcause_tv);
        mRemark_tv = (TextView) findViewById(R.id.remark_tv);
        mContent = (RelativeLayout) findViewById(R.id.main_rly);
        // Background alpha runs from 0 to 255, so 100 leaves the caption backgrounds about 39%
        // opaque over the picture.
        mTitle_count_tv.getBackground().setAlpha(100);
        mErrorCause_tv.getBackground().setAlpha(100);
        mRemark_tv.getBackground().setAlpha(100);
        findViewById(R.id.back).setOnClickListener(this);
        mContent.setOnClickListener(this);
        getCurrPicList();
        mPager.setOnPageChangeListener(pageChangeListener);
        mPager.setOnTouchListener(this);
    }

    /**
     * 当前错误中的图片列表
     */
    private void getCurrPicList() {
        // Throws when mCurrIndex is out of range, which is why the listener restores the index
        // before returning on either end.
        mCurrErrorInfo = mList.get(mCurrIndex);
        mRemark_tv.setText("错因分析及总结反思：" + mCurrErrorInfo.getMark());
        mErrorCause_tv.setText("错因：" + mCurrErrorInfo.getSource());
        // The counter starts at the first original-question picture, or at the first answer
        // picture when the entry has no originals.
        if (mCurrErrorInfo.getoTitleNum() > 0) {
            mTitle_count_tv.setText("原题原解（1/" + mCurrErrorInfo.getoTitleNum() + ")");
        } else {
            mTitle_count_tv.setText("正确答案（1/" + mCurrErrorInfo.getrAnswerNum() + ")");
        }
        mCurrPicInfos = mCurrErrorInfo.getAllPics();
        // Setting the adapter again rebuilds the pager from the new list, starting on page 0.
        mPager.setAdapter(mPagerAdapter_history);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            ((Activity) mContext).finish();
        } else if (v.getId() == R.id.main_rly) {//这里设置主要是给显示隐藏文字使用
            // All three captions follow the error-cause view's visibility, so each tap on the
            // content area shows or hides them together.
            if (mErrorCause_tv.isShown()) {
                mErrorCause_tv.setVisibility(View.GONE);
                mRemark_tv.setVisibility(View.GONE);
                mTitle_count_tv.setVisibility(View.GONE);
            } else {
                mErrorCause_tv.setVisibility(View.VISIBLE);
                mRemark_tv.setVisibility(View.VISIBLE);
                mTitle_count_tv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.pictureviewer_main;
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

    /**
     * 销毁图片缓存
     */
    public void destroyDrawingCache() {
        // mPager is null until initView runs; the cache is disabled first and then freed.
        if (mPager != null) {
            mPager.setWillNotCacheDrawing(false);
            mPager.setDrawingCacheBackgroundColor(0);
            mPager.setDrawingCacheEnabled(false);
            mPager.destroyDrawingCache();
        }
    }

    /**
     * Set by onTouch: true after a rightward drag, false after a leftward one; read by the
     * page-change listener.
     */
    private boolean isLeft = false;

    /**
     * Called by PictureViewerShell for each touch event after normal dispatch; it only records
     * where a press starts and always returns true.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The x is cast to int before it is stored, so the start point is kept in whole
                // pixels.
                mStartX = (int) ev.getX();
                break;
        }
        return true;
    }

    private float mStartX = 0;
    private float endX = 0;

    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        switch (arg1.getAction()) {
            case MotionEvent.ACTION_UP:
                endX = arg1.getX();
                // A drag must cover more than 100 pixels to change isLeft; e.g. a press at 400 and
                // a lift at 250 give 150, a leftward drag, while shorter moves keep the previous
                // direction.
                if (mStartX - endX > 100) {//左滑
                    isLeft = false;
                } else if (endX - mStartX > 100) {//右滑
                    isLeft = true;
                }
                break;
        }
        // Returning false leaves the event for the pager itself to handle.
        return false;
    }

}
