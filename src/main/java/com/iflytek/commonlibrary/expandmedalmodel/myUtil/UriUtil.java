/*
 * Resolves an image content URI to a file path by querying the MediaStore DATA column through the
 * activity's managed query. It returns an empty string for a null URI, a null cursor or an empty
 * result, and when a NullPointerException is caught.
 */
package com.iflytek.commonlibrary.expandmedalmodel.myUtil;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriUtil {

	public static String getAbsoluteImagePath(Activity activity, Uri uri) {
		String imagePath = "";
		if (uri == null) {
			return imagePath;
		}
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			// 查询多媒体数据库
			Cursor cursor = activity.managedQuery(uri, proj, null, null, null);
			if (cursor == null)
				return imagePath;
			// 获得图片路径列的索引值
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// 将光标移至开头
			if (!cursor.moveToFirst())
				return imagePath;
			// 最后根据索引值获取图片路径
			imagePath = cursor.getString(column_index);
		} catch (NullPointerException e) {
		}
		return imagePath;
	}
}
