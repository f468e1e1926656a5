/*
 * Event object carrying one mutable boolean flag, set by the constructor and changed through the
 * setter.
 */
package com.iflytek.commonlibrary.utils.newbanner;

public class BannerRefreshCommentEvent {
    private boolean isRefreshCommentEvent = false;

    public BannerRefreshCommentEvent(boolean isRefreshHomework) {
        this.isRefreshCommentEvent = isRefreshHomework;
    }

    public boolean isRefreshCommentEvent() {
        return isRefreshCommentEvent;
    }

    public void setRefreshCommentEvent(boolean refreshCommentEvent) {
        isRefreshCommentEvent = refreshCommentEvent;
    }
}
