/*
 * A serializable record for one album picture; the grid adapter reads and toggles isSelected to
 * mark ticked pictures.
 */
package com.iflytek.commonlibrary.photoviews;

import java.io.Serializable;

/**
 * 相册中的图片信息
 *
 */
public class ImageItem implements Serializable {

	/** 缩略图路径 **/
	public String thumbnailPath;
	/** 图片路径 **/
	public String imagePath;
	/** 图片名称 **/
	public String name;
	/** 图片日期 **/
	public long date;

	public boolean isSelected = false;

	public String imageId;

}
