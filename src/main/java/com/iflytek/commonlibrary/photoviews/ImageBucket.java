/*
 * Holds one album: its name, image list, item count and a date.
 */
package com.iflytek.commonlibrary.photoviews;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
	public Long date;
}
