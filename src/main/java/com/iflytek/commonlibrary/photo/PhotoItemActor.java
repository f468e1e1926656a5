/*
 * Shows a list of images and audio clips full screen in a ViewPager, with back, previous, next,
 * rotate, optional save and delete controls. onLoadView reads the materials and options from the
 * Activity intent, flattens each material's sub-images into mPics and opens the pager at the first
 * image of the chosen material. The pager adapter builds each page through getContentView.
 * currIndex is kept in step by the page listener and by pre/next, and it names the image that
 * delete acts on. Deleted images leave mPics and the shared AssignmentInfo lists, and are
 * collected so goback can hand them back as the Activity result.
 */
package com.iflytek.commonlibrary.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.director.Director;
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.models.ImageItemInfo;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageLoadUtil;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.RotaImage;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class PhotoItemActor extends BaseViewWrapper {

    /**
     * 保存图片的图标
     */
    private ImageButton mSave_image = null;
    /**
     * 旋转的图标
     */
    private ImageButton mRotaimg = null;
    /**
     * 播放或者暂停控制层
     */
    private MusicPlayDialog mPlayDialog = null;
    /**
     * 删除弹窗
     */
    private ConfirmDialog mDeleteDialog = null;

    /**
     * 返回键
     */
    private ImageButton mBackBtn;
    /**
     * 完成按钮
     */
    private Button mFinishBtn; 
    private ViewPager mPager;
    private ImageButton mPreBtn;
    private ImageButton mNextBtn;
    private String mTitle;
    /**
     * Read from the "flag" extra (default true); shows the overlay bar and delete button, and
     * decides whether goback sets a result.
     */
    private boolean isFlag;
    /**
     * Value of the "IS" extra; 1 makes the save button of each image page visible, -1 when the
     * extra is absent.
     */
    private int isSaveMode;

    /**
     * Flat list of the sub-images of every material in mDatas, in order; the adapter's pages and
     * currIndex index into it.
     */
    private ArrayList<ImageItemInfo> mPics = new ArrayList<ImageItemInfo>();
    private ArrayList<MaterialInfoItem> mDatas = new ArrayList<MaterialInfoItem>();
    /**
     * Index into mDatas, not mPics, of the material to open at, from the "ID" extra; -1 opens the
     * first image.
     */
    private int mCurrentNum = -1;
    RelativeLayout photo_relativeLayout;
    PagerAdapter mPagerAdapter_history = new PagerAdapter() {
        // Also refreshes mViewCount after a delete, so next() and the page listener compare
        // against the shrunk list.
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            mViewCount = getCount();
        };

        @Override
        public void destroyItem(ViewGroup container, int position,
                Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public int getCount() {
            return mPics.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
        	
            final ImageItemInfo url = mPics.get(position);
            // getContentView returns the image view inside a freshly inflated page layout; its
            // parent is the page root added below.
            ImageView image = getContentView(url);
            switch (url.getType()) {
                case Normal:
                {
                    // Remote paths starting with "/aliba" get a host prefix; anything that is not
                    // a URL is loaded as a local file path.
                    if (CommonUtils.isURL(url.getPath())) {
                        String path = url.getPath();
                        path = path.startsWith("/aliba") ? "http://fs.example"
                                + path : path;
                        ImageLoadUtil.loadImageFromUrl(getContext(),path, image);
                    }
                    else {
                    	   ImageLoadUtil.loadImageFromUrl(getContext(),"file://" + url.getPath(), image);
                    }
                }
                    break;

                default:

                    break;
            }

            // The page root, not the image, is added and returned, so isViewFromObject compares
            // the same object the container holds.
            container.addView((View) image.getParent());

            return (View) image.getParent();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // keeping pages in step with mPics after a delete shifts indices.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    };
	private TextView mTitleView;

	/**
	 * 17, the default and also the value used when the "type" extra is absent, makes delete remove
	 * from getQueFileList; any other value uses getAnwFileList.
	 */
	private int mType;

	private boolean mIsCanDelete;

	/**
	 * Every material deleted while the viewer is open, returned under "operate_obj" by goback.
	 */
	private ArrayList<MaterialInfoItem> mDeleteMaterialInfos;

	public PhotoItemActor(Context cx, int id) {
		super(cx, id);
		mTitleView = null;
		mType = 17;
		mIsCanDelete =true;
		mDatas = new ArrayList<MaterialInfoItem>();
		mDeleteMaterialInfos = new ArrayList<MaterialInfoItem>();
		mDeleteDialog = new ConfirmDialog(getContext());
	}

    /**
     * Inflates a page layout for one item and returns its image view, or null for types other than
     * Normal and Music. For Normal items the rotate and save buttons get listeners bound to this
     * item. mRotaimg and mSave_image end up pointing at the buttons of the most recently built
     * page.
     */
    public ImageView getContentView(final ImageItemInfo iteminfo) {
        ImageView image = null;
        switch (iteminfo.getType()) {
            case Normal:
            	 // PhotoView
                View rootView = View.inflate(getContext(),R.layout.rote_img, null);
                mRotaimg = (ImageButton) rootView.findViewById(R.id.rote_btn);
                mSave_image=(ImageButton) rootView.findViewById(R.id.save_image_btn);
                image = (PhotoView) rootView.findViewById(R.id.zoom_image_view);
                // Keeps the drawing cache off for each zoomable view, with a transparent
                // background if one is built.
                image.setWillNotCacheDrawing(false);
                image.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
                image.setDrawingCacheEnabled(false);
                final RotaImage rota=new RotaImage((PhotoView)image);
              
                
                mRotaimg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 图片旋转
				        rota.rotateImage();
					}
				});
                if(isSaveMode==1){
                	mSave_image.setVisibility(View.VISIBLE); 
                }
                
                mSave_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 保存功能
						//防止双击
						if(!CommonUtils.isFastDoubleClick()){
							// A false result from saveImage is reported as the image not having
							// finished loading yet.
							if(CommonUtils.saveImage(getContext(),iteminfo.getPath())){
	                    		ToastUtil.showShort(getContext(),"保存成功！");
	                    	}else{
	                    		ToastUtil.showShort(getContext(),"等待图片加载成功，在保存！");
	                    	}
						}	
					}
				});
                break;
          
            case Music:
                rootView = View.inflate(getContext(), R.layout.music_img, null);
                image = (ImageView) rootView.findViewById(R.id.play_pause_btn);
                image.setOnClickListener(new View.OnClickListener(){
                	@Override
					public void onClick(View v) {
						// A new dialog replaces mPlayDialog on each tap, so pause() only reaches
						// the latest one.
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

    @Override
    public void onLoadView() {
    	 isFlag=getIntent().getBooleanExtra("flag", true);
    	 
        mTitleView = (TextView) findViewById(R.id.center_title);
        mTitleView.setText("");
        mFinishBtn = (Button) findViewById(R.id.finish);
        mFinishBtn.setVisibility(View.GONE);
        mBackBtn = (ImageButton) findViewById(R.id.fh);
        mBackBtn.setOnClickListener(this); 
        mPreBtn = (ImageButton) findViewById(R.id.pre_imgbtn);
        mNextBtn = (ImageButton) findViewById(R.id.next_btn);
        mPreBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        Button photo_bt_del=(Button)findViewById(R.id.photo_bt_del);
        photo_relativeLayout=(RelativeLayout) findViewById(R.id.photo_relativeLayout);
        photo_relativeLayout.setBackgroundColor(0x70000000);
        mPager = (ViewPager) findViewById(R.id.viewpager);
        mPager.setOnPageChangeListener(pageChangeListener);
        if(isFlag){
        	photo_relativeLayout.setVisibility(View.VISIBLE);
        	photo_bt_del.setVisibility(View.VISIBLE);
        }else{
        	photo_relativeLayout.setVisibility(View.INVISIBLE);
        	photo_bt_del.setVisibility(View.INVISIBLE);
        }
      
        

        Intent intent = getIntent();
        intent.getFlags();
        mIsCanDelete = intent.getBooleanExtra("isCanDelete", true);
        // "pic" must hold a serializable list of MaterialInfoItem; each entry's getSubImgs feeds
        // mPics and its getSubCount places the start page.
        mDatas = (ArrayList<MaterialInfoItem>) intent.getExtras()
                .getSerializable("pic");
        if (17 != intent.getIntExtra("type",
                17)) {
            mType = intent.getIntExtra("type", 17);
        }
        mTitle = intent.getStringExtra("title");
        if (null != mTitle) {
            mTitleView.setText(mTitle);
        }
        // 获取需要点击的序号
        mCurrentNum = intent.getIntExtra("ID", -1);
        // 获取是否开启保存模式
        isSaveMode=intent.getIntExtra("IS",-1);
        // currIndex becomes the sum of sub-image counts of the materials before mCurrentNum. For
        // example, counts 2, 3 and 1 with ID 2 give 2 + 3 = 5, the first sub-image of the third
        // material. ID must be below mDatas.size().
        if (mCurrentNum == -1) {
            currIndex = 0;
        }
        else {
            for (int i = 0; i < mCurrentNum; i++) {
                currIndex += mDatas.get(i).getSubCount();
            }
        }

        for (MaterialInfoItem item : mDatas) {
            mPics.addAll(item.getSubImgs());
        }

        // With no images the adapter is never set on the pager.
        if(0!=mPics.size()){
            mPager.setAdapter(mPagerAdapter_history);
        }
        // mViewCount is taken from the adapter here; later changes update it through the adapter's
        // notifyDataSetChanged.
        mViewCount = mPagerAdapter_history.getCount();
        mPager.setCurrentItem(currIndex);
        // 对单张图片做处理
        if(1==mViewCount){
        	mPreBtn.setVisibility(View.VISIBLE);
        	mNextBtn.setVisibility(View.VISIBLE);	
        }
        if(!mIsCanDelete){
        	photo_bt_del.setVisibility(View.GONE);
        }
        photo_bt_del.setOnClickListener(new View.OnClickListener() {

        	@Override
        	public void onClick(View v) {
        		mDeleteDialog.createDialog("是否确定删除?").show();
        		mDeleteDialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {

        			@Override
        			public void onSureClick() {
        				// Acts on the image shown at currIndex. If its path is a URL and a photo
        				// listener is registered, the listener is asked to delete the material by
        				// ID.
        				ImageItemInfo temp = mPics.get(currIndex);
        				MaterialInfoItem deleteMaterialInfo = new MaterialInfoItem();
        				deleteMaterialInfo.setId(temp.getMaterialId());
        				deleteMaterialInfo.setThumbUrl(temp.getPath());
        				if(CommonUtils.isURL(deleteMaterialInfo.getThumbUrl())){
        					if(null != Director.getPhotoListenner()){
        						Director.getPhotoListenner().deleteMaterial(deleteMaterialInfo.getId());
        					}
        				}
        				/*delete pic*/
        				if(17 == mType ){
        					AssignmentInfo.getInstance().getQueFileList().remove(deleteMaterialInfo);
        				} else {
        					AssignmentInfo.getInstance().getAnwFileList().remove(deleteMaterialInfo);
        				}
        				mDeleteMaterialInfos.add(deleteMaterialInfo);
        				// Without a material ID only the current image goes. Otherwise every image
        				// sharing that ID is removed, walking backwards so removals do not shift
        				// indices still to be visited.
        				if(StringUtils.isEmpty(temp.getMaterialId())){
        					mPics.remove(currIndex);
        				}else{
        					int size = mPics.size();
        					for(int i = size -1; i>= 0; i--){
        						if(StringUtils.isEqual(temp.getMaterialId(), mPics.get(i).getMaterialId())){
        							mPics.remove(i);
        						}
        					}
        				}
        				// Deleting the last image leaves the viewer through goback, which still
        				// reports the deletions.
        				if (0 == mPics.size()) {
        					goback();

        				}
        				else {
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
    public ViewPager getViewPager() {
        return mPager;
    }
    /**
     * When isFlag is set, returns the deleted materials under "operate_obj" with result code 6
     * before finishing the Activity.
     */
    private void goback(){
    	if(isFlag){
    		Intent resultIntent = new Intent();
			resultIntent.putExtra("operate_obj", mDeleteMaterialInfos);
			((Activity) getContext()).setResult(6,resultIntent);
    	}
        exit();
    }

    @Override
    public void onCloseView() {

    }

    @Override
    public void onReleaseView() {
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Keeps currIndex in step with swipes, so delete and pre/next act on the page shown.
            currIndex = position;
            if (currIndex == mViewCount - 1) {            	
            	mNextBtn.setVisibility(View.VISIBLE);
            	mPreBtn.setVisibility(View.VISIBLE);
            } 
            if (currIndex == 0) {            	
            	mNextBtn.setVisibility(View.VISIBLE);
            	mPreBtn.setVisibility(View.VISIBLE);
            }
            if(currIndex>0 && currIndex<mViewCount-1){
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
     * Position in mPics of the page shown; set by the start-position loop, onPageSelected, pre and
     * next.
     */
    private int currIndex;
    /**
     * Number of pages, used as the upper bound by next() and the page listener.
     */
    private int mViewCount = 0;

    /**
     * Shows a toast on the first page; otherwise moves currIndex back by one and pages there.
     */
    private void pre() {
    	
        if (currIndex == 0) {
            ToastUtil.showShort(getContext(),"已经是第一张了");
        } else {
            mPager.setCurrentItem(--currIndex);  
        }
    }

    private void next() {
    	
        // Shows a toast on the last page; otherwise moves currIndex forward by one and pages
        // there.
        if (currIndex == mViewCount - 1) {
        	ToastUtil.showShort(getContext(),"已经是最后一张了");
        } else {
            mPager.setCurrentItem(++currIndex);
        }
    }

    private void exit() {
        ((Activity) getContext()).finish();
    }

    @Override
    public void onClick(View v) {
        // Dispatches the back, previous and next buttons registered in onLoadView; back goes
        // through goback so deletions are reported.
        int id = v.getId();
        if (id == R.id.next_btn) {
            next();
        } else if (id == R.id.pre_imgbtn) {
            pre();
        } else if (id == R.id.fh) {
            goback();
        }
    }

	/**
	 * Pauses the audio of the last opened MusicPlayDialog, if any; the shell calls it from
	 * onPause.
	 */
	public void pause() {
		if(null!=mPlayDialog){
			mPlayDialog.pause();
		}
	}

	/**
	 * Turns off and clears the pager's drawing cache; the shell calls it before building its own
	 * drawing cache.
	 */
	public void destroyDrawingCache() {
		mPager.setWillNotCacheDrawing(false);
		mPager.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
		mPager.setDrawingCacheEnabled(false);
		mPager.destroyDrawingCache();
	}
}
