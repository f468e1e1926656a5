/*
 * Pager viewer for images given by the launching Intent, either as a list of paths or URLs or as a
 * base path plus a page count, with an optional per-image list of revision and score info.
 * onLoadView runs initView, initData and bindEvent in that order: views are looked up, then the
 * Intent fills mUrls and sets the start page, then the title and listeners are bound. The adapter
 * builds each page through getContentView, and setPrimaryItem tracks the shown image view so the
 * save button can fall back to it. currIndex is shared by the page listener and the arrow buttons,
 * which are hidden at either end.
 */
package com.iflytek.commonlibrary.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.models.RevisalPicInfo;
import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageLoadUtil;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览actor
 */
public class PhotoItemActor extends BaseViewWrapper {
	private ViewPager mPager;
	private ImageButton mBackBtn;
	private ImageButton mNextBtn;
	private ImageButton mPreBtn;
	private ImageButton mSave_image = null;
	private ImageButton mRotaimg = null;
	public ImageButton mErrorimg = null;
	private Button mFinishBtn;
	private MusicPlayDialog mPlayDialog = null;
	/**
	 * Index into mUrls of the shown page; getUrl and the save handler both read it.
	 */
	private int currIndex;
	private String title;
	private int saveMode;

	private ArrayList<String> mUrls = new ArrayList<String>();
	/**
	 * Optional revision and score info from the "revise" extra, indexed in parallel with mUrls; it
	 * is null when the extra is absent.
	 */
	private List<RevisalPicInfo> mList = new ArrayList<RevisalPicInfo>();

	public PhotoItemActor(Context context, int id) {
		super(context, id);
	}

	@Override
	public int getLayoutId() {
		return R.layout.photo_browse;
	}

	@Override
	public void onLoadView() {
		initView();
		initData();
		bindEvent();
	}

	@Override
	public void onCloseView() {

	}

	@Override
	public void onReleaseView() {

	}

	@Override
	public void onClick(View v) {
		// The clicked id is stored in currentClickId before dispatch.
		currentClickId=v.getId();
		if (currentClickId == R.id.next_btn1) {
			next();
		} else if (currentClickId == R.id.pre_btn1) {
			pre();
		} else if (currentClickId == R.id.back) {
			exit();
		}

	}

	/**
	 * Must run after initData, because the title it shows is read from the Intent there.
	 */
	private void bindEvent() {
		if (!TextUtils.isEmpty(title)) {
			mTitleView.setText(title);
		} else {
			mTitleView.setText("");
		}
		mFinishBtn.setVisibility(View.GONE);
		mBackBtn.setOnClickListener(this);
		mPreBtn.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		mPager.setOnPageChangeListener(pageChangeListener);

	}

	private void initData() {
		Intent mintent = getIntent();
		mUrls = mintent.getStringArrayListExtra("urls");// 有的传入绝对路径 有的传入URL
		mList = (List<RevisalPicInfo>) mintent.getSerializableExtra("revise");
		currIndex = mintent.getIntExtra("index", -1);
		saveMode = mintent.getIntExtra("IS", -1);
		title = mintent.getStringExtra("title");
		// Without a "urls" list, page paths are built from the "path" extra and "piccount". For
		// example, base p with count 2 gives p/0.0.1.png and p/0.0.2.png. A missing count yields 0
		// and an empty list.
		if (mUrls == null) {
			String mSmallMaterialPic = mintent.getStringExtra("path");// 有的传入Thumb路径
			int piccount = mintent.getIntExtra("piccount", 0);

			ArrayList<String> tmp_mUrls = new ArrayList<String>();
			for (int i = 0; i < piccount; i++) {
				String url = mSmallMaterialPic + "/0.0." + (i + 1) + ".png";
				tmp_mUrls.add(url);
			}
			mUrls = tmp_mUrls;
		}

		// A missing index means start at the first page, where the previous button is hidden.
		if (currIndex == -1) {
			currIndex = 0;
		}

		if(currIndex==0) {
			mPreBtn.setVisibility(View.GONE);
		}
		// The adapter is set only for a non-empty list; mViewCount then equals mUrls.size().
		if (mUrls.size() != 0) {
			mPager.setAdapter(mPagerAdapter_history);
		}
		mViewCount = mPagerAdapter_history.getCount();
		mPager.setCurrentItem(currIndex);
		// On the last page of a multi-page list the next button is hidden; a single page hides
		// both arrows.
		if (currIndex > 0 && currIndex == mViewCount - 1) {
			mNextBtn.setVisibility(View.GONE);
		}
		if (mViewCount == 1) {
			mNextBtn.setVisibility(View.GONE);
			mPreBtn.setVisibility(View.GONE);
		}

	}

	private void initView() {
		mTitleView = (TextView) this.findViewById(R.id.center_title);
		mFinishBtn = (Button) this.findViewById(R.id.finish);
		mBackBtn = (ImageButton) this.findViewById(R.id.back);
		mPreBtn = (ImageButton) this.findViewById(R.id.pre_btn1);
		mNextBtn = (ImageButton) this.findViewById(R.id.next_btn1);
		mPager = (ViewPager) findViewById(R.id.viewpager);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		// Shows only the arrows that lead somewhere: the last page hides next, the first page
		// hides previous, and middle pages show both.
		@Override
		public void onPageSelected(int arg0) {
			currIndex = arg0;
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
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	private int mViewCount = 0;
	/**
	 * Image view of the primary page, set by setPrimaryItem and used as the save button's fallback
	 * source.
	 */
	private ImageView mImageView = null;
	PagerAdapter mPagerAdapter_history = new PagerAdapter() {

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			mViewCount = getCount();
		};

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}

		@Override
		public int getCount() {
			return mUrls.size();
		}

		// The pager calls this for the page currently in front, so mImageView follows the visible
		// page rather than the last page built.
		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			mImageView = (ImageView) ((View) object).findViewById(R.id.iv_pinch);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			String url = mUrls.get(position);
			ImageView image = getContentView(position);
			// URLs and strings containing "file:" are passed on unchanged; any other string is
			// taken as a bare local path and given the file scheme.
			if (CommonUtils.isURL(url)
					|| StringUtils.isContains(url, "file:")) {
				ImageLoadUtil.loadImageFromUrl(getContext(),
						url, image);
			} else {
				ImageLoadUtil.loadImageFromUrl(getContext(),
						"file://" + url, image);
			}

			// The image view's parent is the inflated page root, which is added to the container
			// and used as the page key.
			container.addView((View) image.getParent());
			return ((View) image.getParent());
		}

		@Override
		public int getItemPosition(Object object) {

			// POSITION_NONE forces every page to be rebuilt on each notifyDataSetChanged.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	};

	private TextView mTitleView = null;
	public ImageView mCorrect_iv;
	private int currentClickId;

	public void pause() {
		if (mPlayDialog != null) {
			mPlayDialog.pause();
		}
	}

	/**
	 * Returns the entry for the visible page, so currIndex must be within mUrls.
	 */
	public String getUrl() {
		return mUrls.get(currIndex);
	}
	public void destroyDrawingCache() {
		if (mPager != null) {
			mPager.setWillNotCacheDrawing(false);
			mPager.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
			mPager.setDrawingCacheEnabled(false);
			mPager.destroyDrawingCache();
		}
	}

	/**
	 * Inflates one page, fills its revision badge and score line from mList at the same position,
	 * and wires rotate and save. The mSave_image, mRotaimg and mCorrect_iv fields are reassigned
	 * on every call, so they refer to the most recently built page, which is not always the
	 * visible one.
	 */
	public ImageView getContentView(int position) {
		View rootView = View.inflate(getContext(), R.layout.rote_img, null);
		mSave_image = (ImageButton) rootView.findViewById(R.id.save_image_btn);
		mRotaimg = (ImageButton) rootView.findViewById(R.id.rote_btn);
		mCorrect_iv = (ImageView) rootView.findViewById(R.id.correct_iv);
		PinchImageView iv_pinch = (PinchImageView) rootView.findViewById(R.id.iv_pinch);
		iv_pinch.setVisibility(View.VISIBLE);
		// A revise value of "1" or "2" selects one of two badge drawables, and any other value
		// hides the badge; mList needs an entry for every position.
		if (mList != null) {
			RevisalPicInfo pinfo = mList.get(position);
			if (pinfo.getRevise().equals("1")) {
				mCorrect_iv.setImageResource(R.drawable.cover_beforedingzheng);
				mCorrect_iv.setVisibility(View.VISIBLE);
			} else if (pinfo.getRevise().equals("2")) {
				mCorrect_iv.setImageResource(R.drawable.cover_afterdingzheng);
				mCorrect_iv.setVisibility(View.VISIBLE);
			} else
				mCorrect_iv.setVisibility(View.GONE);
			// The score line is filled only when a full score is present; for example, score 8
			// with full score 10 gives " 8分 (满分10分)".
			if (!StringUtils.isEmpty(pinfo.getQueFScore())) {
				TextView qtitletv = (TextView) rootView.findViewById(R.id.img_quetitle_tv);
				TextView qscoretv = (TextView) rootView.findViewById(R.id.img_quescore_tv);
				qtitletv.setText(pinfo.getQueTitle());
				String scoretxt = " " + pinfo.getQueScore() + "分"
						+ " (" + "满分" + pinfo.getQueFScore() + "分)";
				qscoretv.setText(scoretxt);
			}

		} else {
			mCorrect_iv.setVisibility(View.GONE);
		}

		// Here the save button is shown for every entry flag except 1.
		if (saveMode != 1) {
			mSave_image.setVisibility(View.VISIBLE);
		}
		final PinchImageView finalIv_pinch = iv_pinch;
		mRotaimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finalIv_pinch.rotate90();
			}
		});
		mSave_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!CommonUtils.isFastDoubleClick()) {
					// Saving is tried first from mUrls at currIndex, the visible page rather than
					// this page's position; if that fails, the image in the primary page's view is
					// saved instead. If both fail, the toast says the image has not loaded yet.
					if (CommonUtils.saveImage(getContext(), mUrls.get(currIndex)) || CommonUtils.saveGlidImage(mImageView)) {
						ToastUtil.showShort(getContext(), "保存成功！");
					} else {
						ToastUtil.showShort(getContext(), "等待图片加载成功,才可保存！");
					}
				}
			}
		});
		return iv_pinch;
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
		// Stops at mViewCount - 1: with 4 pages, index 3 shows a toast and index 2 moves to 3.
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

}
