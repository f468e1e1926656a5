/*
 * Full-screen pager viewer that flattens the sub-images of a list of material items from the
 * launching Intent into one ViewPager, and opens at the first sub-image of the chosen item.
 * onLoadView reads the extras, builds mPics and attaches the adapter. The adapter builds one page
 * per ImageItemInfo through getContentView, which wires rotate, save or music-play controls by
 * item type. currIndex is shared by the page-change listener and the previous/next buttons so that
 * swipes and button taps stay in step. mViewCount mirrors the adapter count and must be set before
 * next() checks for the last page.
 */
package com.iflytek.commonlibrary.views;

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

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.models.ImageItemInfo;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class MatriPhotoItemActor extends BaseViewWrapper {
	private ViewPager mPager;
	private ImageButton mBackBtn;
	private ImageButton mNextBtn;
	private ImageButton mPreBtn;
	private ImageButton mSave_image = null;
	private ImageButton mRotaimg = null;
	private Button mFinishBtn;
	private MusicPlayDialog mPlayDialog = null;
	/**
	 * Index into mPics of the shown page; it is written by onPageSelected, pre and next, and
	 * seeded in onLoadView from the item index.
	 */
	private int currIndex;
	private String mTitle;
	/**
	 * Entry flag read from the "IS" extra, -1 when absent; only the value 1 makes the save button
	 * visible on Normal pages.
	 */
	private int saveMode;

	/**
	 * Flattened list of every sub-image of every item in mDatas, in item order; it is the
	 * adapter's only data source.
	 */
	private ArrayList<ImageItemInfo> mPics = new ArrayList<ImageItemInfo>();
	private ArrayList<MaterialInfoItem> mDatas = new ArrayList<MaterialInfoItem>();
	/**
	 * Item index from the "ID" extra, -1 when absent; it counts items in mDatas, not pages.
	 */
	private int mCurrentNum = -1;
	
	/**
	 * Builds one page per entry of mPics; each page object is the parent layout of the image view,
	 * so isViewFromObject compares it directly with the view.
	 */
	PagerAdapter mPagerAdapter_history = new PagerAdapter() {
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// Keeps mViewCount equal to the page count so that next() detects the last page after
			// the data changes.
			mViewCount = getCount();
		};
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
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
			ImageView image = getContentView(url);

			// Only Normal items load a bitmap here; a Music page shows its inflated play button
			// without loading an image.
			switch (url.getType()) {
			case Normal:
				// Remote paths go through the image loader with a listener that toasts on failure;
				// any other path is treated as a local file and given the file scheme.
				if (CommonUtils.isURL(url.getPath())) {
					ImageLoader.getInstance().displayImage(url.getPath(),
							image, CommonLibraryApplication.getDisplayOption(), new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri, View view) {
									
								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									ToastUtil.showShort(getContext(), "加载失败");
								}

								@Override
								public void onLoadingComplete(String imageUri, View view,
										Bitmap loadedImage) {
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
								}
							});
				} else {
					ImageLoader.getInstance().displayImage("file://" + url.getPath(),
							image, CommonLibraryApplication.getDisplayOption(), null);

				}
				break;

			default:
				break;
			}
			
			// The returned ImageView sits inside the inflated layout, so its parent is the page
			// root that is added to the container and returned as the page key.
			container.addView((View) image.getParent());
			return ((View) image.getParent());
		}
		
		@Override
		public int getItemPosition(Object object) {
	
			// POSITION_NONE makes the pager drop and rebuild every page on each
			// notifyDataSetChanged instead of reusing pages.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	};

	private int mViewCount = 0;

	private TextView mTitleView = null;

	android.widget.RelativeLayout photo_relativeLayout;
	private boolean mIsCanDelete = true;


	public MatriPhotoItemActor(Context context, int id) {
		super(context, id);
	}

	/**
	 * Inflates the layout for the item's type and returns the image view inside it, or null for
	 * other types. The mRotaimg and mSave_image fields are overwritten on each call, so they point
	 * at the most recently built page; each listener captures its own item and view instead.
	 */
	public ImageView getContentView(final ImageItemInfo iteminfo) {
		View rootView = null;
		ImageView image = null;
		switch (iteminfo.getType()) {

		 case Music:
		 rootView = View.inflate(getContext(), R.layout.music_img, null);
		 image = (ImageView) rootView.findViewById(R.id.play_pause_btn);
		 image.setOnClickListener(new View.OnClickListener() {
		
		 @Override
		 public void onClick(View arg0) {
		 // A new dialog is created per tap and stored, so pause() reaches the one started last.
		 mPlayDialog = new MusicPlayDialog(getContext());
		 mPlayDialog.start(iteminfo.getPath());
		 }
		 });
		 break;

		case Normal:
			rootView = View.inflate(getContext(), R.layout.rote_img, null);
			mRotaimg = (ImageButton) rootView.findViewById(R.id.rote_btn);
			mSave_image = (ImageButton) rootView
					.findViewById(R.id.save_image_btn);
			image = (PhotoView) rootView.findViewById(R.id.zoom_image_view);
			// The drawing cache is turned off on the zoomable view, matching what
			// destroyDrawingCache does for the pager.
			image.setWillNotCacheDrawing(false);
			image.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
			image.setDrawingCacheEnabled(false);
			final RotaImage rota = new RotaImage((PhotoView) image);
			mRotaimg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					rota.rotateImage();
				}
			});
			// The save button keeps its layout-defined visibility unless the entry flag is 1.
			if (saveMode == 1) {
				mSave_image.setVisibility(View.VISIBLE);
			}
			mSave_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// isFastDoubleClick filters rapid repeat taps; a false return from saveImage
					// is reported as the image not having loaded yet.
					if (!CommonUtils.isFastDoubleClick()) {
						if (CommonUtils.saveImage(getContext(),
								iteminfo.getPath())) {
							ToastUtil.showShort(getContext(), "保存成功！");
						} else {
							ToastUtil.showShort(getContext(), "等待图片加载成功，在保存！");
						}
					}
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
		// View references are looked up before the Intent is read, so the later steps can set the
		// title and the buttons.
		mTitleView = (TextView) this.findViewById(R.id.center_title);
		mTitleView.setText("");
		mFinishBtn = (Button) this.findViewById(R.id.finish);
		mFinishBtn.setVisibility(View.GONE);
		mBackBtn = (ImageButton) this.findViewById(R.id.fh);
		mBackBtn.setOnClickListener(this);
		mPreBtn = (ImageButton) this.findViewById(R.id.pre_imgbtn);
		mNextBtn = (ImageButton) this.findViewById(R.id.next_btn);
		mPreBtn.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		Button btn = (Button) this.findViewById(R.id.photo_bt_del);
		photo_relativeLayout=(android.widget.RelativeLayout)findViewById(R.id.photo_relativeLayout);
		photo_relativeLayout.setBackgroundColor(0x70000000);

		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setOnPageChangeListener(pageChangeListener);

		Intent myIntent = this.getIntent();
		
		// Delete-bar visibility comes from "isCanDelete", default false; when false,
		// photo_relativeLayout is hidden at the end.
		mIsCanDelete = myIntent.getBooleanExtra("isCanDelete", false);
	    // The "pic" extra must be present, because both loops below read mDatas directly.
	    mDatas = (ArrayList<MaterialInfoItem>) myIntent.getExtras()
				.getSerializable("pic");
		mTitle = myIntent.getStringExtra("title");
		if (mTitle != null) {
			mTitleView.setText(mTitle);
		}
		
		mCurrentNum = myIntent.getIntExtra("ID", -1);
		saveMode = myIntent.getIntExtra("IS", -1);   //入口标识
		
		// Converts the item index into a page index by summing getSubCount of every earlier item.
		// For example, sub-counts 2, 3, 1 with ID 2 give currIndex 2 + 3 = 5, the first sub-image
		// of the third item. currIndex starts at its field default of 0.
		if (mCurrentNum == -1) {
			currIndex = 0;
		} else {
			for (int i = 0; i < mCurrentNum; i++) {
				currIndex += mDatas.get(i).getSubCount();
			}
		}
		
		for (MaterialInfoItem data : mDatas) {
			mPics.addAll(data.getSubImgs());
		}

		// The adapter is attached only when there is at least one page; with no pages, mViewCount
		// below stays 0.
		if (mPics.size() != 0) {
			mPager.setAdapter(mPagerAdapter_history);
		}
		
		// mViewCount is set directly because notifyDataSetChanged is not called during setup.
		mViewCount = mPagerAdapter_history.getCount();
		mPager.setCurrentItem(currIndex);
		if (mViewCount == 1) {
			mPreBtn.setVisibility(View.VISIBLE);
			mNextBtn.setVisibility(View.VISIBLE);
		}
		
		if(!mIsCanDelete){
			photo_relativeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps currIndex in step with swipes so that pre and next start from the visible page; every
	 * branch here leaves both arrow buttons visible.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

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
		public void onPageScrollStateChanged(int arg0) {

		}
	};
	
	public ViewPager getViewPager() {
		return mPager;
	}

	@Override
	public void onCloseView() {
	}

	@Override
	public void onReleaseView() {
	}

	private void pre() {
		// At index 0 only a toast is shown; otherwise currIndex is decremented before it is passed
		// to the pager.
		if (currIndex == 0) {
			ToastUtil.showShort(getContext(), "已经是第一张了");
		} else {
			mPager.setCurrentItem(--currIndex);
		}
	}

	private void next() {
		// The upper bound is mViewCount - 1: with 6 pages, index 5 shows a toast and index 4 moves
		// to 5.
		if (currIndex == mViewCount - 1) {
			ToastUtil.showShort(getContext(), "已经是最后一张了");
		} else {
			mPager.setCurrentItem(++currIndex);
		}
	}

	/**
	 * Casts the context to the hosting Activity and finishes it.
	 */
	private void exit() {
		((Activity) getContext()).finish();
	}

	@Override
	public void onClick(View v) {
		// Dispatches toolbar clicks by view id; onLoadView registers this actor as the click
		// listener for back, previous and next.
		if (v.getId() == R.id.next_btn) {
			next();
		} else if (v.getId() == R.id.pre_imgbtn) {
			pre();
		} else if (v.getId() == R.id.fh) {
			exit();
		}
	}

	public void pause() {
		// Pauses only the last music dialog created; the hosting shell calls this from its
		// onPause.
		if (mPlayDialog != null) {
			mPlayDialog.pause();
		}
	}

	/**
	 * Turns off and clears the pager's drawing cache; the shell calls this before returning its
	 * own drawing cache.
	 */
	public void destroyDrawingCache() {
		if (mPager != null) {
			mPager.setWillNotCacheDrawing(false);
			mPager.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
			mPager.setDrawingCacheEnabled(false);
			mPager.destroyDrawingCache();
		}
	}

}
