package com.iflytek.commonlibrary.photoviews;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册帮助类：从系统媒体库读取图片，按所在目录分组
 */
public class AlbumHelper {

	private static AlbumHelper sInstance;
	private ContentResolver mResolver;
	/** 目录id -> 目录 */
	private final Map<String, ImageBucket> mBuckets = new LinkedHashMap<String, ImageBucket>();
	private boolean mHasBuilt = false;

	private AlbumHelper() {
	}

	public static synchronized AlbumHelper getHelper() {
		if (sInstance == null) {
			sInstance = new AlbumHelper();
		}
		return sInstance;
	}

	public void init(Context context) {
		if (mResolver == null) {
			mResolver = context.getContentResolver();
		}
	}

	/**
	 * 图片id -> 缩略图路径
	 */
	private Map<String, String> getThumbnails() {
		Map<String, String> thumbnails = new HashMap<String, String>();
		Cursor cursor = null;
		try {
			cursor = mResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA},
					null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				thumbnails.put(cursor.getString(0), cursor.getString(1));
			}
		} catch (Exception e) {
			// 没有缩略图时使用原图
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return thumbnails;
	}

	private void buildImagesBucketList() {
		mBuckets.clear();
		if (mResolver == null) {
			return;
		}
		Map<String, String> thumbnails = getThumbnails();
		Cursor cursor = null;
		try {
			cursor = mResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
							MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA,
							MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED},
					null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(3);
				if (TextUtils.isEmpty(path) || !new File(path).exists()) {
					continue;
				}
				String id = cursor.getString(0);
				String bucketId = cursor.getString(1);
				ImageBucket bucket = mBuckets.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cursor.getString(2);
					bucket.imageList = new ArrayList<ImageItem>();
					bucket.date = 0L;
					mBuckets.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = id;
				item.imagePath = path;
				item.name = cursor.getString(4);
				item.date = cursor.getLong(5);
				String thumbnail = thumbnails.get(id);
				item.thumbnailPath = TextUtils.isEmpty(thumbnail) ? path : thumbnail;
				bucket.imageList.add(item);
				bucket.count++;
				if (item.date > bucket.date) {
					bucket.date = item.date;
				}
			}
		} catch (Exception e) {
			// 没有读取权限或媒体库不可用时返回空列表
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		mHasBuilt = true;
	}

	/**
	 * 图片目录列表，最近修改的目录在前
	 *
	 * @param refresh 是否重新从媒体库读取
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !mHasBuilt) {
			buildImagesBucketList();
		}
		List<ImageBucket> list = new ArrayList<ImageBucket>(mBuckets.values());
		Collections.sort(list, new Comparator<ImageBucket>() {
			@Override
			public int compare(ImageBucket lhs, ImageBucket rhs) {
				return rhs.date.compareTo(lhs.date);
			}
		});
		return list;
	}
}
