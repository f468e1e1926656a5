/*
 * Wraps the shared universal-image-loader ImageLoader in a lazily created singleton that supplies
 * fallback display options. When displayImage or loadImage gets null options, a new set is built
 * from three stored drawable ids, with RGB_565 bitmaps, exact scaling and disc caching. Those
 * defaults are rebuilt on every such call, so a changed id applies from the next call on. Two
 * lookup methods map an image URL to its file in the loader's disc cache.
 */
package com.iflytek.elpmobile.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;

public class HomeworkImageLoader {

	private static HomeworkImageLoader mNewsImageLoader = null;

	private DisplayImageOptions mOptions = null;

	private ImageLoader mImageLoader = null;

	/**
	 * The three drawable ids stay 0 until their setters run, and they are read only when default
	 * options are built.
	 */
	private int mLoadingPicId;

	private int mEmptyUriPicId;

	private int mFailedPicId;

	private HomeworkImageLoader() {
		// 在这里完成默认参数的初始化
		mImageLoader = ImageLoader.getInstance();
	}

	public static HomeworkImageLoader getInstance() {
		if (mNewsImageLoader == null) {
			mNewsImageLoader = new HomeworkImageLoader();
		}
		return mNewsImageLoader;
	}

	public File getCaFile(String uri){
		// Unlike getCacheBitmapPathByUri, this does no null or empty checks before asking the disc
		// cache.
		return mImageLoader.getDiscCache().get(uri);
	}
	/**
	 * get the stored imageloader options
	 * 
	 * @return
	 */
	public DisplayImageOptions getOptions() {
		return mOptions;
	}

	public void setOptions(DisplayImageOptions mOptions) {
		this.mOptions = mOptions;
	}

	public void setLoadindPicId(int id) {
		mLoadingPicId = id;
	}

	public void setEmptyPicId(int id) {
		mEmptyUriPicId = id;
	}

	public void setFailedPicId(int id) {
		mFailedPicId = id;
	}

	private DisplayImageOptions getDefaultOptions() {
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, and it has no alpha
		// channel.
		return new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showStubImage(mLoadingPicId)
				.showImageForEmptyUri(mEmptyUriPicId)
				.showImageOnFail(mFailedPicId).cacheOnDisc().build();
	}

	public void displayImage(String imageUrl, ImageView image,
			DisplayImageOptions options, ImageLoadingListener listener) {
		DisplayImageOptions options_ = options;
		// Options the caller passes are used as they are. The stored ids only matter on this
		// fallback path.
		if (options == null) {
			options_ = getDefaultOptions();
		}
		mImageLoader.displayImage(imageUrl, image, options_, listener);
	}

	public void displayImageSize(String imageUrl,int width,int height) {
		ImageSize imageSize = new ImageSize(width, height);
	}
	
	public void loadImage(String imageUrl, DisplayImageOptions options,
			ImageLoadingListener listener) {
		DisplayImageOptions options_ = options;
		if (options == null) {
			options_ = getDefaultOptions();
		}
		mImageLoader.loadImage(imageUrl, options_, listener);
	}
	
	public String getCacheBitmapPathByUri(String imageUrl){
		// A null or empty URL returns null without touching the cache.
		if(null == imageUrl || StringUtils.isEmpty(imageUrl)){
			return null;
		}
		
		// Without a configured disk cache there is no file to map the URL to, so the result is
		// null.
		if(mImageLoader.getDiskCache() != null){
			File discFile = mImageLoader.getDiskCache().get(imageUrl);//返回imageUrl对应硬盘中的file存活
			return discFile.getPath();
		}
		return null;
	}
	
}
