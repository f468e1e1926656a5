/*
 * Groups one album's name, photo count and list of image items.
 */
package com.iflytek.homework.photo;

import java.util.List;

public class ImageBucket {
    public int count = 0;  //照片数
    public String bucketName;  //相册名称
    public List<ImageItem> imageList; //照片列表item
}
