/*
 * Mutable holder for one banner. It keeps portrait and landscape image addresses, a link URL,
 * marquee text, an id for the detail page, a type code and a click listener. The object holds a
 * reference to the listener and to whatever the listener refers to for as long as the banner
 * itself is held.
 */
package com.iflytek.commonlibrary.models;

import android.view.View;

/**
 * 广告信息类
 */
public class BannerInfo {
    private String mPageVerUrl;            //竖屏图片地址
    private String mPageHorUrl;            //横屏图片地址
    private String mLinkUrl;               //点击之后的广告URL
    private String mTxtContent;            //跑马灯中的文字内容
    private View.OnClickListener mClickListener;  //点击事件
    private String urlId; //广告公告id(跳转到详情页面)
    /**
     * Defaults to 0; setType stores any int without checking it against the three listed codes.
     */
    private int mType = 0; //广告类型，0:内部广告，1：外部广告 2 无广告

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public String getPageVerUrl() {
        return mPageVerUrl;
    }

    public void setPageVerUrl(String mPageVerUrl) {
        this.mPageVerUrl = mPageVerUrl;
    }

    public String getPageHorUrl() {
        return mPageHorUrl;
    }

    public void setPageHorUrl(String mPageHorUrl) {
        this.mPageHorUrl = mPageHorUrl;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public void setLinkUrl(String mLinkUrl) {
        this.mLinkUrl = mLinkUrl;
    }

    public String getTxtContent() {
        return mTxtContent;
    }

    public void setTxtContent(String mTxtContent) {
        this.mTxtContent = mTxtContent;
    }

    public String getUrlId() {
        return urlId;
    }

    public void setUrlId(String urlId) {
        this.urlId = urlId;
    }

    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    public void setClickListener(View.OnClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }
}
