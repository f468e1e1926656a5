/*
 * Orders files by last-modified time, oldest first. Each file's timestamp is formatted to a string
 * with one-second resolution and then parsed back into a Date, and the two dates are compared.
 */
package com.iflytek.elpmobile.utils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

class ComparatorByDate_ implements Comparator<File>
{
	@Override
	// 比较按修改时间的先后排序
	public int compare(File lhs, File rhs)
	{
		// The pattern must match the one in getFileLastModifiedTime for the round trip to parse.
		// Milliseconds are lost, so two files changed within the same second compare as 0.
		SimpleDateFormat s = new SimpleDateFormat("yyyy.MM.dd.HH-mm-ss");

		File file1 = lhs;
		File file2 = rhs;
		try
		{
			Date y, j;
			try
			{
				y = s.parse(getFileLastModifiedTime(file1.getAbsolutePath()
						.toString()));// 获取路径的最后修改时间
			} catch (ParseException e)
			{
				y = null;
				e.printStackTrace();
			}
			try
			{
				j = s.parse(getFileLastModifiedTime(file2.getAbsolutePath()
						.toString()));// 获取路径的最后修改时间
			} catch (ParseException e)
			{
				j = null;
				e.printStackTrace();
			}
			// Only the sign of the long difference is used, so no narrowing to int is needed. A
			// result of 1 means lhs is newer and sorts after rhs.
			long s1 = y.getTime() - j.getTime();

			if (s1 > 0)
			{
				return 1;
			} else if (s1 < 0)
			{
				return -1;
			}

		} catch (android.net.ParseException e)
		{
			e.printStackTrace();
		}
		return 0;
	}

	// 获取文件或文件夹最后修改时间
	private static String getFileLastModifiedTime(String filePath)
	{
		String mPath = filePath.toString();
		File file = new File(mPath);
		Calendar cal = Calendar.getInstance();
		// File.lastModified returns 0 for a missing path, which formats as the epoch time.
		long time = file.lastModified();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd.HH-mm-ss");
		cal.setTimeInMillis(time);

		return formatter.format(cal.getTime());

	}
}
