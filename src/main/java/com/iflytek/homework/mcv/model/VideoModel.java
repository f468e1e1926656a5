/*
 * Public-field record of a video that VideoHolder displays and selects.
 */
package com.iflytek.homework.mcv.model;

public class VideoModel {
    public long create_time;
    public String name;
    public boolean isSelected = false;
    public long size;
    public String path;
    public String md5;
}
