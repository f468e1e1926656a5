/*
 * Shows a swipeable, zoomable preview of the images whose paths or URLs arrive in the hosting
 * Activity's Intent under "urls", opening at the "index" extra. onLoadView wires the title, back,
 * previous and next buttons, then hands the list to a ViewPager adapter that inflates one
 * rotatable PhotoView page per entry. The current position lives in currIndex, which both the
 * page-change listener and the pre/next buttons update. The listener shows or hides the arrow
 * buttons by comparing currIndex with mViewCount.
 */
package com.iflytek.homework.common_ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.photo.RotaImage;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * 查看图片
 */
public class ImageItemActor extends BaseViewWrapper {
	/**
	 * Zero-based position of the page on screen. pre/next move it before telling the pager, and
	 * onPageSelected overwrites it after any swipe.
	 */
	private int currIndex;

	private ImageButton mBackBtn;

	private Button mFinishBtn;

	private ImageButton mNextBtn;

	private ViewPager mPager;

	private ImageButton mPreBtn;

	private MusicPlayDialog mPlayDialog = null;

	private ArrayList<String> mUrls = new ArrayList<String>();

	/**
	 * Pages are keyed by their inflated root view, so instantiateItem, destroyItem and
	 * isViewFromObject all deal in that same object.
	 */
	PagerAdapter mPagerAdapter_history = new PagerAdapter() {

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// Keeps the page count used by the arrow logic in step with mUrls whenever the data
			// set is reported changed.
			mViewCount = getCount();
		}

		/**
		 * 根据postion 销毁指定view
		 */
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {

			View view = (View) object;
			container.removeView(view);

		}

		/**
		 * 返回当前page的数量
		 */
		@Override
		public int getCount() {

			return mUrls.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			String url = mUrls.get(position);
			// The returned view is the PhotoView inside a freshly inflated page. Its parent is the
			// page root that gets added to the container.
			ImageView image = getContentView();

			// Remote addresses are loaded with a listener that shows a toast on failure. Anything
			// else is treated as a local file path.
			if (CommonUtilsEx.isURL(url)) {
				ImageLoader.getInstance().displayImage(url, image,
						HomeworkApplication.getDisplayOption(),
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								;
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
			} else {
				ImageLoader.getInstance().displayImage("file://" + url, image,
						HomeworkApplication.getDisplayOption(), null);
			}

			// 添加view
			container.addView((View) image.getParent());
			// Returning the same root that was added lets isViewFromObject match it by identity
			// and lets destroyItem remove it.
			return (View) image.getParent();
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone makes the pager rebuild all pages after
			// notifyDataSetChanged instead of keeping stale ones.
			return POSITION_NONE;
		}

		/**
		 * 判断view是否来自于obj
		 */
		@Override
		public boolean isViewFromObject(View v, Object o) {
			return v == o;
		}

	};

	private TextView mTitleView = null;

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		/**
		 * 当arg0被选中时调用
		 */
		@Override
		public void onPageSelected(int arg0) {
			currIndex = arg0;
			// With five pages, index 4 hides next, index 0 hides previous, and indexes 1 to 3 show
			// both arrows.
			if (currIndex == mViewCount - 1) {
				mNextBtn.setVisibility(View.GONE);
				mPreBtn.setVisibility(View.VISIBLE);
			}
			if (currIndex == 0) {
				mNextBtn.setVisibility(View.VISIBLE);
				mPreBtn.setVisibility(View.GONE);
			}
			if (currIndex > 0 && currIndex < mViewCount - 1) {
				mNextBtn.setVisibility(View.VISIBLE);
				mPreBtn.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	};

	private int mViewCount = 0;

	public ImageView getContentView() {
		View rootView = View.inflate(getContext(), R.layout.rote_img, null);
		ImageView rotaimg = (ImageView) rootView.findViewById(R.id.rote_btn);
		final PhotoView mZommImageView = (PhotoView) rootView
				.findViewById(R.id.zoom_image_view);
		final RotaImage rota = new RotaImage(mZommImageView);

		rotaimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rota.rotateImage();
			}
		});

		return mZommImageView;
	}

	public ImageItemActor(Context context, int layoutId) {
		super(context, layoutId);

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_photo;
	}

	@Override
	public void onLoadView() {

		mTitleView = (TextView) findViewById(R.id.center_title);
		mTitleView.setText("");

		mFinishBtn = (Button) findViewById(R.id.finish);
		mFinishBtn.setVisibility(View.GONE);

		mBackBtn = (ImageButton) findViewById(R.id.fh);
		mBackBtn.setOnClickListener(this);

		mPreBtn = (ImageButton) findViewById(R.id.pre_btn);
		mNextBtn = (ImageButton) findViewById(R.id.next_btn);
		mPreBtn.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);

		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setOnPageChangeListener(pageChangeListener);

		Intent intent = getIntent();
		// Replaces the empty default list with the Intent's list, which the adapter reads
		// directly.
		mUrls = getIntent().getStringArrayListExtra("urls");

		mTitleView.setText("图片预览");

		currIndex = intent.getIntExtra("index", -1);
		if (currIndex == -1) {
			currIndex = 0;
		}
		if (currIndex == 0) {
			mPreBtn.setVisibility(View.GONE);
		}

		// The adapter is attached only when there is something to show, so an empty list leaves
		// the pager without pages.
		if (mUrls.size() != 0) {
			mPager.setAdapter(mPagerAdapter_history);
		}
		mViewCount = mPagerAdapter_history.getCount();

		mPager.setCurrentItem(currIndex);

		// A single image has no next page, so its arrow is hidden.
		if (mViewCount == 1) {
			mNextBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 返回
	 */
	private void goback() {
		exit();
	}

	@Override
	public void onCloseView() {

	}

	@Override
	public void onReleaseView() {

	}

	/**
	 * 上一页
	 */
	private void pre() {
		if (currIndex == 0) {
			ToastUtil.showShort(getContext(), "已经是第一张了");
		} else {
			// Pre-decrement moves currIndex first, so pressing previous on index 3 shows index 2,
			// and the later page-change callback agrees.
			mPager.setCurrentItem(--currIndex);
		}
	}

	/**
	 * 下一页
	 */
	private void next() {
		// With mViewCount 5, pressing next on index 4 only shows a toast. On index 2 it moves to
		// 3.
		if (currIndex == mViewCount - 1) {
			ToastUtil.showShort(getContext(), "已经是最后一张了");
		} else {
			mPager.setCurrentItem(++currIndex);
		}
	}

	/**
	 * Requires the wrapper's context to be an Activity; any other context makes the cast throw
	 * ClassCastException.
	 */
	private void exit() {
		((Activity) getContext()).finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fh:
			exit();
			break;

		case R.id.pre_btn:
			pre();
			break;

		case R.id.next_btn:
			next();
			break;

		default:
			break;
		}
	}

	/**
	 * Called from the shell's onPause. It does nothing unless a play dialog has been set.
	 */
	public void pause() {
		if (mPlayDialog != null) {
			mPlayDialog.pause();
		}
	}
}
