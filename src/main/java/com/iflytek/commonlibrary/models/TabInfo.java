/*
 * Describes one ViewPager page: id, title, icon, selected-state icon and colour, and the Fragment
 * class to build. createFragment instantiates that class lazily with its no-arg constructor and
 * keeps the instance in the public fragment field, so repeated calls return the same Fragment.
 * hasTips and fragment are public and can be set directly by callers.
 */
package com.iflytek.commonlibrary.models;

import android.support.v4.app.Fragment;

/**
 * ViewPager的一页：id、标题、图标与页面Fragment的类
 */
public class TabInfo {

    private int id;
    private String name;
    private int icon;
    private int selectIcon;
    private int selectColor;
    private Class<? extends Fragment> fragmentClass;

    /** 是否显示提示点 */
    public boolean hasTips = false;

    /** 当前页面的Fragment（ViewPager实例化后设置） */
    public Fragment fragment;

    /**
     * Delegates with icon 0.
     */
    public TabInfo(int id, String name, Class<? extends Fragment> clss) {
        this(id, name, 0, clss);
    }

    /**
     * selectIcon and selectColor stay 0 until their setters are called.
     */
    public TabInfo(int id, String name, int icon, Class<? extends Fragment> clss) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.fragmentClass = clss;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public int getSelectIcon() {
        return selectIcon;
    }

    public void setSelectIcon(int selectIcon) {
        this.selectIcon = selectIcon;
    }

    public int getSelectColor() {
        return selectColor;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    /**
     * 创建（或返回已有的）页面Fragment
     */
    public Fragment createFragment() {
        // An already set fragment, from an earlier call or a caller assigning the field, is
        // returned as is, and a null fragmentClass gives null. If newInstance fails, for example
        // when the class has no public no-arg constructor, the stack trace is printed, null is
        // returned and the next call tries again.
        if (fragment == null && fragmentClass != null) {
            try {
                fragment = fragmentClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fragment;
    }
}
