/*
 * Holds one URL string, set in the constructor and read through the getter.
 */
package com.iflytek.homework.createhomework.volumelibrary.model;

public class VolumeUrlContent {
    String urlContent;

    public VolumeUrlContent(String url){
        this.urlContent=url;
    }

    public String getUrlContent() {
        return urlContent;
    }
}
