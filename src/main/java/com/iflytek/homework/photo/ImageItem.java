/*
 * Describes one photo by its id, name, thumbnail path and full-size path, plus its selection flag.
 */
package com.iflytek.homework.photo;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String imageId;
    public String thumbnailPath; // 缩略图
    public String imagePath;  // 原图
    public boolean isSelected = false;
    public String name;
}
