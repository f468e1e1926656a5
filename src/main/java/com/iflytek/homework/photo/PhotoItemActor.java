/*
 * Full-screen pager over the pictures and audio items passed in the launching intent. The "pic"
 * extra holds MaterialInfoItem entries, whose sub-images are flattened into one page list, mPics,
 * that mPagerAdapter_history draws. currIndex is the shared page cursor, and the page listener,
 * the previous and next buttons and the delete dialog all read or move it. Deleting removes the
 * current page, or every page of the same material, records the removed material and refreshes the
 * pager. When no pages remain, or back is pressed, goback returns the removed list with result
 * code 6 and finishes the activity.
 */
package com.iflytek.homework.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.models.ImageItemInfo;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.common_ui.ConfirmDialog;
import com.iflytek.homework.director.Director;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.model.AssignmentInfo;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class PhotoItemActor extends BaseViewWrapper {

    /**
     * Rotate and save buttons of the page inflated most recently; each Normal page overwrites
     * them, and binds its own listeners at that moment.
     */
    private ImageButton mRotaimg = null;
    private ImageButton mSave_image = null;
    /**
     * The dialog opened by the latest audio tap, kept so pause() can stop it when the activity
     * pauses.
     */
    private MusicPlayDialog mPlayDialog = null;
    private ImageButton mPreBtn;
    private ImageButton mNextBtn;

    RelativeLayout photo_relativeLayout;

    private ViewPager mPager;
    /**
     * Index into the flattened mPics list of the page shown; it starts at the first page of the
     * material picked by the "ID" extra.
     */
    private int currIndex;
    private Button mFinishBtn;
    private ImageButton mBackBtn;

    private String mTitle;

    private ConfirmDialog mDeleteDialog = null;//删除图片提示框
    /**
     * 为1时显示保存按钮
     */
    private int saveMode;
    /**
     * 历史大图
     */
    private ArrayList<ImageItemInfo> mPics = new ArrayList<ImageItemInfo>();
    /**
     * 现在大图
     */
    private ArrayList<MaterialInfoItem> mDatas = new ArrayList<MaterialInfoItem>();
    /**
     * Index into mDatas of the material to open on; -1 means start at the first page.
     */
    private int mCurrentNum = -1;
    /**
     * 历史ViewPager填充器
     */
    PagerAdapter mPagerAdapter_history = new PagerAdapter() {

        // Refreshes mViewCount after each change, so next() and the page listener test the last
        // index against the current size.
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            mViewCount = getCount();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public int getCount() {
            return mPics.size();
        }

        // Builds the page for mPics[position]. getContentView inflates the whole page and returns
        // the image view inside it. The view's parent is the page root, which is added to the
        // container and returned as the key that isViewFromObject compares.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ImageItemInfo url = mPics.get(position);

            ImageView image = getContentView(url);

            // Only Normal pages load a picture; Music pages show the play button from their layout
            // as it is.
            switch (url.getType()) {
                case Normal:
                    if(CommonUtilsEx.isURL(url.getPath()))
                        ImageLoader.getInstance().displayImage(url.getPath(),image,HomeworkApplication.getDisplayOption(),new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                ToastUtil.showShort(getContext(),"加载失败");
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    else
                        ImageLoader.getInstance().displayImage("file://"+url.getPath(),image,HomeworkApplication.getDisplayOption(),null);
                    break;
                default:
                    break;
            }

            container.addView((View) image.getParent());
            return (View) image.getParent();

        }

        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
        // after a delete the remaining pages move into the freed indexes.
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    };

    private TextView mTitleView = null;

    public ViewPager getViewPager() {
        return mPager;
    }

    /**
     * 17 selects the question file list when deleting; any other "type" extra selects the answer
     * file list.
     */
    private int mType = 17;

    /*
     * 是否能删除图片
     */
    private boolean mIsCanDelete = true;

    /**
     * 要删除的内容
     */
    private ArrayList<MaterialInfoItem> mDeleteMaterialInfos = new ArrayList<MaterialInfoItem>();

    /**
     * One ConfirmDialog is created here and reused for every delete tap.
     */
    public PhotoItemActor(Context context, int layoutId) {
        super(context, layoutId);
        mDeleteDialog = new ConfirmDialog(getContext());
    }

    /**
     * Inflates one page's layout and returns the view the page is built around. That is a zoomable
     * PhotoView for Normal items, the play button for Music items, and null for any other type.
     */
    public ImageView getContentView(final ImageItemInfo iteminfo) {
        ImageView image=null;
        switch (iteminfo.getType()) {

            case Normal:
                View rootView = View.inflate(getContext(), R.layout.rote_img, null);
                mRotaimg = (ImageButton) rootView.findViewById(R.id.rote_btn);
                mSave_image = (ImageButton) rootView.findViewById(R.id.save_image_btn);
                image = (PhotoView) rootView.findViewById(R.id.zoom_image_view);
                image.setWillNotCacheDrawing(false);
                image.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
                image.setDrawingCacheEnabled(false);
                // Each page gets its own RotaImage bound to its own PhotoView, so a rotate button
                // turns only its own page's picture.
                final RotaImage rota = new RotaImage((PhotoView)image);

                mRotaimg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        rota.rotateImage();
                    }
                });
                // The save button is only made visible when the "IS" extra is 1; otherwise the
                // layout's default visibility stays.
                if (saveMode == 1) {
                    mSave_image.setVisibility(View.VISIBLE);
                }
                mSave_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // isFastDoubleClick drops repeated taps, and a false result from saveImage
                        // is reported as the picture not having loaded yet.
                        if (!CommonUtilsEx.isFastDoubleClick()) {

                            if (CommonUtilsEx.saveImage(getContext(), iteminfo.getPath())){
                                ToastUtil.showShort(getContext(), "保存成功！");
                            }else {
                                ToastUtil.showShort(getContext(), "等待图片加载成功，在保存！");
                            }
                        }
                    }
                });
                break;
            case Music:

                View inflate = View.inflate(getContext(), R.layout.music_img, null);
                ImageView   mPlayButton = (ImageView) inflate.findViewById(R.id.play_pause_btn);
                image = mPlayButton;
                image.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View view) {
                        // A new dialog is made on every tap; the field keeps only the latest one,
                        // which is the one pause() reaches.
                        mPlayDialog = new MusicPlayDialog(getContext());
                        mPlayDialog.start(iteminfo.getPath());
                    }
                });
                break;
            default:
                break;
        }
        return image;
    }

    @Override
    public int getLayoutId() {

        return R.layout.activity_photo;
    }

    /**
     * Wires the title bar and buttons, then reads the intent extras "isCanDelete" (default true),
     * "pic", "type", "title", "ID" and "IS". The pages are set up after the start index is
     * computed, and the delete button's dialog is configured last.
     */
    @Override
    public void onLoadView() {
        mTitleView = (TextView) findViewById(R.id.center_title);
        mTitleView.setText("");
        mFinishBtn = (Button) findViewById(R.id.finish);
        mFinishBtn.setVisibility(View.GONE);
        // 返回按钮
        mBackBtn = (ImageButton) findViewById(R.id.fh);
        mBackBtn.setOnClickListener(this);
        mPreBtn = (ImageButton) findViewById(R.id.pre_imgbtn);
        mNextBtn = (ImageButton) findViewById(R.id.next_btn);
        mPreBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        // 删除图片
        Button photo_bt_del=(Button) findViewById(R.id.photo_bt_del);
        photo_relativeLayout=(RelativeLayout) findViewById(R.id.photo_relativeLayout);
        photo_relativeLayout.setBackgroundColor(0x70000000);

        mPager = (ViewPager) findViewById(R.id.viewpager);
        mPager.setOnPageChangeListener(pageChangeListener);

        Intent intent = getIntent();

        intent.getFlags();

        mIsCanDelete = intent.getBooleanExtra("isCanDelete", true);

        mDatas = (ArrayList<MaterialInfoItem>) intent.getExtras().getSerializable("pic");
        // Same as reading "type" with a default of 17: the field only changes when the extra holds
        // another value.
        if (17 != intent.getIntExtra("type", 17))
            mType = intent.getIntExtra("type", 17);

        mTitle = intent.getStringExtra("title");
        if (null != mTitle) {
            mTitleView.setText(mTitle);
        }

        mCurrentNum = intent.getIntExtra("ID", -1);

        saveMode=intent.getIntExtra("IS", -1);

        // The start page is the sum of the sub-counts of the materials before the chosen one. With
        // sub-counts 3 and 1 and ID 2, currIndex is 3 + 1 = 4.
        if (mCurrentNum == -1) {
            currIndex = 0;
        } else {
            for (int i = 0; i < mCurrentNum; i++) {
                currIndex = currIndex + mDatas.get(i).getSubCount();

            }
        }

        // Flattens every material's sub-images into mPics in order, so page indexes run across
        // material boundaries.
        for (MaterialInfoItem item : mDatas) {
            mPics.addAll(item.getSubImgs());
        }

        // The adapter is attached only when there are pages; mViewCount is still read from it,
        // giving 0 for an empty list.
        if(mPics.size()!=0)
            mPager.setAdapter(mPagerAdapter_history);


        mViewCount = mPagerAdapter_history.getCount();
        mPager.setCurrentItem(currIndex);

        if (mViewCount == 1) {
            mPreBtn.setVisibility(View.VISIBLE);
            mNextBtn.setVisibility(View.VISIBLE);
        }
        if(!mIsCanDelete){
            photo_bt_del.setVisibility(View.GONE);
        }

        photo_bt_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeleteDialog.createDialog("是否确定删除",null,null,null).show();
                // The confirm listener is set anew on each tap, replacing the previous one on the
                // shared dialog.
                mDeleteDialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
                    @Override
                    public void onSureClick() {
                        // Returns on an empty page list so that mPics.get(currIndex) is not
                        // reached.
                        if (mPics.size() == 0) {
                            return;
                        }
                        ImageItemInfo temp = mPics.get(currIndex);
                        // Builds a MaterialInfoItem with just the id and the path. It is used both
                        // for removal from the assignment lists and as the entry returned to the
                        // caller.
                        MaterialInfoItem deleteMaterialInfo = new MaterialInfoItem();
                        deleteMaterialInfo.setId(temp.getMaterialId());
                        deleteMaterialInfo.setThumbUrl(temp.getPath());
                        // Only pages whose path is a URL are reported to the Director photo
                        // listener, and only when one is registered.
                        if(CommonUtilsEx.isURL(deleteMaterialInfo.getThumbUrl())&&Director.getPhotoListenner()!=null)
                            Director.getPhotoListenner().deleteMaterial(deleteMaterialInfo.getId());
                        if (mType == 17)
                            AssignmentInfo.getInstance().getQueFileList().remove(deleteMaterialInfo);
                        else
                            AssignmentInfo.getInstance().getAnwFileList().remove(deleteMaterialInfo);

                        mDeleteMaterialInfos.add(deleteMaterialInfo);

                        // A page without a material id is removed alone; otherwise every page with
                        // that id goes. The scan runs from the end so a removal does not shift
                        // indexes still to be checked. For pages A, B, A with the first A current,
                        // indexes 2 then 0 are removed, leaving B.
                        if (StringUtils.isEmpty(temp.getMaterialId())) {
                            mPics.remove(currIndex);
                        } else {
                            int size = mPics.size();
                            for (int i = size - 1; i >= 0; i--) {
                                if (StringUtils.isEqual(temp.getMaterialId(), mPics.get(i).getMaterialId())) {
                                    mPics.remove(i);
                                }
                            }
                        }
                        // With no pages left the viewer closes through goback; otherwise the
                        // adapter refresh rebuilds the pages and updates mViewCount.
                        if (mPics.size() == 0) {
                            goback();
                        } else {
                            mPagerAdapter_history.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCancelClick() {
                        mDeleteDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Sends result code 6 and the "operate_obj" list of removed materials back to the caller, even
     * when nothing was deleted, then finishes the activity.
     */
    private void goback() {
        Intent data = new Intent();

        data.putExtra("operate_obj", mDeleteMaterialInfos);

        ((Activity) getContext()).setResult(6,data);
        exit();

    }

    @Override
    public void onCloseView() {

    }

    @Override
    public void onReleaseView() {

    }

    /**
     * 页数
     */
    private int mViewCount = 0;

    /**
     * Keeps currIndex on the page shown after swipes and setCurrentItem calls; in each of the
     * three range cases both arrow buttons are left visible.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {

            currIndex = arg0;
            if (currIndex == mViewCount - 1) {
                mNextBtn.setVisibility(View.VISIBLE);
                mPreBtn.setVisibility(View.VISIBLE);
            }

            if (currIndex == 0) {
                mNextBtn.setVisibility(View.VISIBLE);
                mPreBtn.setVisibility(View.VISIBLE);
            }

            if (currIndex > 0 && currIndex < mViewCount - 1) {
                mNextBtn.setVisibility(View.VISIBLE);
                mPreBtn.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * At page 0 a toast is shown. Otherwise the cursor is decremented first and the pager moved to
     * it, and onPageSelected then writes the same index back.
     */
    private void pre() {

        if (currIndex == 0) {
            ToastUtil.showShort(getContext(), "已经是第一张了");

        } else {


            mPager.setCurrentItem(--currIndex);
        }

    }

    /**
     * Mirror of pre(): the last index, mViewCount - 1, shows a toast, and any other index steps
     * forward one page.
     */
    private void next() {
        if (currIndex == mViewCount - 1) {
            ToastUtil.showShort(getContext(), "已经是最后一张了");

        } else {


            mPager.setCurrentItem(++currIndex);
        }
    }

    private void exit() {
        ((Activity)getContext()).finish();
    }


    /**
     * The back button returns through goback, so the deleted list is reported the same way as when
     * the last page is removed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_imgbtn:
                pre();
                break;
            case R.id.next_btn:
                next();
                break;

            case R.id.fh:
                goback();
                break;
        }
    }

    /**
     * Called from PhotoItemShell.onPause; it does nothing if no audio item has been tapped.
     */
    public void pause() {
        if (mPlayDialog != null) {
            mPlayDialog.pause();
        }
    }

    /**
     * Disables and discards the pager's drawing cache; PhotoItemShell calls this before its own
     * getDrawingCache.
     */
    public void destroyDrawingCache() {
        mPager.setWillNotCacheDrawing(false);
        mPager.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        mPager.setDrawingCacheEnabled(false);
        mPager.destroyDrawingCache();
    }
}
