/*
 * Holder for one micro-lesson inside a series: its id, title, thumbnail, the lectureId of its
 * series, price, whether it was bought and a time value.
 */
package com.iflytek.commonlibrary.models;

/**
 * 专题中的一节微课
 */
public class McvThemeListInfo {

    private String id;
    private String title;
    private String thumbnail;
    private String lectureId;
    /**
     * price and bought are primitives, so unset they read 0.0 and false.
     */
    private double price;
    private boolean bought;
    /**
     * A boxed Long, unlike the other numeric fields, so it can be null; unboxing it into a long or
     * using it in arithmetic throws NullPointerException when unset.
     */
    private Long time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getLectureId() {
        return lectureId;
    }

    public void setLectureId(String lectureId) {
        this.lectureId = lectureId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean isBought() {
        return bought;
    }

    public void setBought(boolean bought) {
        this.bought = bought;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
