/*
 * Loads a picture through BitmapUtils.revitionBitmap, turns it upright according to its EXIF
 * orientation tag and saves it under a new timestamp name with FileUtils.saveBitmap, returning the
 * saved file's full path or null.
 */
package com.iflytek.homework.picture_ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.homework.photo.FileUtils;

import java.io.IOException;

public class BitmapCacheControl {

	/**
	 * Returns null when the bitmap cannot be loaded, when saving reports failure, or when reading
	 * EXIF throws IOException; on success the path is GlobalVariables.getTempPath() plus the
	 * timestamp plus ".JPG".
	 */
	public static String getTempPicPath(String path)
	{
		String desPath = null;
		Bitmap bit = BitmapUtils.revitionBitmap(path);
		if(bit == null)
		{
			return desPath;
		}
		// The current time in milliseconds, as decimal text, is the file name; the ".JPG" suffix
		// is added only to the returned path, not to the name passed to saveBitmap.
		desPath = "" + System.currentTimeMillis();
		Bitmap resultbit = bit;
		try{
		ExifInterface exifInterface = new ExifInterface(path);
		if(exifInterface != null)
		{
			// A missing tag reads as ORIENTATION_NORMAL, so it and any tag other than the three
			// rotations fall to default and keep the bitmap as loaded.
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			Matrix matrix = new Matrix();
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.setRotate(90);
				resultbit = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(),
						bit.getHeight(), matrix, true);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.setRotate(180);
				resultbit = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(),
						bit.getHeight(), matrix, true);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix.setRotate(270);
				resultbit = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(),
						bit.getHeight(), matrix, true);
				break;
			default:
				break;
			}
		}
		boolean  bool = FileUtils.saveBitmap(resultbit, desPath);
		// Both bitmaps are recycled once the file is written; with no rotation they are the same
		// object.
		resultbit.recycle();
		bit.recycle();
		bit = null;
		resultbit = null;
		System.gc();
		if(bool)
		{
			return GlobalVariables.getTempPath() + desPath + ".JPG";
		}else
		{
			return null;
		}
		}catch(IOException e)
		{
			//exception log
			Log.e("-------OutOfMemory-------", "BitmapCacheControl.getTempPicPath");
			e.printStackTrace();
		}
		return null;
	}

}
