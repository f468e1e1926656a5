/*
 * Static helpers that turn image files into bitmaps of bounded size and save them. Loading first
 * reads only the bounds and picks a power-of-two sample so the long side is at most MAX_SIDE. It
 * then decodes and rotates by the EXIF orientation. The resize helpers scale with a Matrix, and
 * saveFile writes a compressed copy. compressImage chains these steps to produce a smaller upright
 * JPEG.
 */
package com.iflytek.elpmobile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片的加载、缩放、旋转、压缩与保存
 */
public class BitmapUtils {

	/** 默认标准图片宽高（视图尚未测量时使用） */
	public static final int IMG_DEFAULT_STANDARD_W_SIZE = 1280;
	public static final int IMG_DEFAULT_STANDARD_H_SIZE = 720;

	/** 加载图片时长边的上限 */
	private static final int MAX_SIDE = 1280;

	public static int dip2px(Context context, float dpValue) {
		return DensityUtil.dip2px(context, dpValue);
	}

	/**
	 * 按长边不超过MAX_SIDE采样加载图片
	 */
	public static Bitmap revitionImageSize(String path) {
		if (StringUtils.isEmpty(path) || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds-only pass: it allocates no pixels and only fills outWidth and outHeight.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// For 4000x3000 the sample goes 1, 2, 4: 4000/2 is 2000, still over 1280, while 4000/4 is
		// 1000, so the result is about 1000x750. If the bounds read fails, the sizes are negative
		// and the sample stays 1.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * 采样加载并按EXIF方向摆正
	 */
	public static Bitmap revitionBitmap(String path) {
		Bitmap bitmap = revitionImageSize(path);
		if (bitmap == null) {
			return null;
		}
		return getRotateBitmap(bitmap, readPictureDegree(path));
	}

	public static Bitmap getRotateImg(String path, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		return getRotateBitmap(bitmap, readPictureDegree(path));
	}

	/**
	 * 图片EXIF中的旋转角度
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// Mirrored orientations and missing tags fall to the default and count as no rotation.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	public static Bitmap getRotateBitmap(Bitmap bitmap, int degree) {
		// Multiples of 360, including 0, return the same bitmap without copying.
		if (bitmap == null || degree % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		try {
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			// When memory runs out, the unrotated input is returned instead.
			return bitmap;
		}
	}

	/**
	 * 把图片缩放到width x height；keepRatio为true时保持宽高比（按较小比例缩放）
	 */
	public static Bitmap getBitmapNewSize(Bitmap bitmap, int width, int height, boolean keepRatio) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		float sx = (float) width / bitmap.getWidth();
		float sy = (float) height / bitmap.getHeight();
		if (keepRatio) {
			// Using the smaller factor fits the image inside the box: 1000x750 into 500x500 gives
			// factors 0.5 and 0.667, so both become 0.5 and the result is 500x375.
			float s = Math.min(sx, sy);
			sx = s;
			sy = s;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 从文件加载并缩放到width x height（保持宽高比）
	 */
	public static Bitmap getBitmapPath(String path, int width, int height) {
		Bitmap bitmap = revitionBitmap(path);
		// A missing or undecodable file gives null, which getBitmapNewSize passes straight back.
		return getBitmapNewSize(bitmap, width, height, true);
	}

	/**
	 * 文件的字节数（不存在时为0）
	 */
	public static int getBitmapSize2(String path) {
		if (StringUtils.isEmpty(path)) {
			return 0;
		}
		File file = new File(path);
		return file.isFile() ? (int) file.length() : 0;
	}

	/**
	 * 按指定像素格式加载图片文件
	 */
	public static Bitmap loadBitmap(String path, Bitmap.Config config) {
		if (StringUtils.isEmpty(path)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = config;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static boolean saveFile(Bitmap bitmap, String path) {
		return saveFile(bitmap, path, Bitmap.CompressFormat.JPEG, 100);
	}

	public static boolean saveFile(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
		if (bitmap == null || StringUtils.isEmpty(path)) {
			return false;
		}
		OutputStream out = null;
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				// Creates any missing parent directories first; if they cannot be created, opening
				// the stream throws and false is returned.
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			return bitmap.compress(format, quality, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			com.iflytek.elpmobile.utils.io.FileUtils.closeCloseable(out);
		}
	}

	/**
	 * 把srcPath的图片摆正、缩小后以JPEG(80)写到desPath，返回desPath（失败时返回srcPath）
	 */
	public static String compressImage(String srcPath, String desPath) {
		Bitmap bitmap = revitionBitmap(srcPath);
		// Any failure, in decoding or in writing, returns the source path, so the caller gets the
		// original file back to use instead.
		if (bitmap != null && saveFile(bitmap, desPath, Bitmap.CompressFormat.JPEG, 80)) {
			return desPath;
		}
		return srcPath;
	}

	/**
	 * 把srcPath的图片压缩后写到desPath
	 */
	public static void preparePicList(String srcPath, String desPath) {
		compressImage(srcPath, desPath);
	}
}
