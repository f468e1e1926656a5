/*
 * Keeps whiteboard pages in one static list shared by every caller, along with a static
 * current-page index. Pages are read with getData, replaced or appended with setData, inserted
 * with createData, and both list and index are reset by clear.
 */
package com.iflytek.nimsdk.doodle;

import com.iflytek.nimsdk.doodle.canvas.PaintView;
import com.iflytek.nimsdk.doodle.canvas.WBPathEx;

import java.util.ArrayList;

/**
 * 白板板书的页数，及每页的笔画数据
 *
 */
public class DoodleData {
    public static class PageData {
        public ArrayList<PaintView.UserPath> mUserPath = new ArrayList<>();
        public ArrayList<WBPathEx> mPathList = new ArrayList<>();
        public String backUrl = "";//背景图片的url
    }

    private static int index = 0;//当前页码
    private static ArrayList<PageData> list = new ArrayList<>();

    public static PageData getData(int index) {
        // Past the end this returns a new page that is not stored; a negative index makes list.get
        // throw.
        if (index >= list.size()) return new PageData();
        else
            return list.get(index);
    }

    public static void setData(int mIndex, PageData data) {
        // An index outside 0..size-1 appends instead, so setData(5, d) on a two-page list stores d
        // at index 2.
        if (mIndex >= 0 && mIndex <= getTotalnum() - 1) {
            list.set(mIndex, data);
        } else {
            list.add(data);
        }
    }

    public static void createData(int mIndex, String url) {
        PageData mData = new PageData();
        mData.backUrl = url;
        // Both branches insert at mIndex and shift later pages up, so mIndex must be within
        // 0..size or ArrayList throws.
        if(mIndex == getTotalnum()) {
            list.add(mIndex, mData);
        }else{
            list.add(mIndex, mData);
        }
    }

    public static int getTotalnum() {
        return list.size();
    }

    public static int getIndex() {
        return index;
    }

    public static void setIndex(int mIndex) {
        index = mIndex;
    }

    public static void clear() {
        index = 0;
        // A new list replaces the old one, so a list earlier returned by getList keeps its old
        // pages.
        list = new ArrayList<>();
    }

    /**
     * Returns the live list, so changes made through it change the stored pages.
     */
    public static ArrayList<PageData> getList() {
        return list;
    }
}
