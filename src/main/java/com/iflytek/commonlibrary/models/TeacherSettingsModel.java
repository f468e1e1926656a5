/*
 * Serializable, mutable holder for a teacher's tutoring settings: subject bank, cartoon image URL,
 * introduction, teacherAge, tags and price.
 */
package com.iflytek.commonlibrary.models;

import java.io.Serializable;

/**
 * 教师的辅导设置信息
 */
public class TeacherSettingsModel implements Serializable {

    private String bank;
    private String cartoonUrl;
    private String intro;
    private int teacherAge;
    /**
     * Tags are one string; any splitting into separate tags happens outside this class.
     */
    private String tags;
    /**
     * A primitive double, so an unset price reads 0.0 and cannot be told apart from a real zero
     * price.
     */
    private double price;

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getCartoonUrl() {
        return cartoonUrl;
    }

    public void setCartoonUrl(String cartoonUrl) {
        this.cartoonUrl = cartoonUrl;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getTeacherAge() {
        return teacherAge;
    }

    public void setTeacherAge(int teacherAge) {
        this.teacherAge = teacherAge;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
