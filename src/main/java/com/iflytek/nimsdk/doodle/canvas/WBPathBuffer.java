/*
 * Caches doodle paths per page so they survive page changes: recordWBPath copies a view's paths
 * into an entry keyed by relative page index, and restorePath hands them back when the page still
 * matches or else shifts later entries up one slot. record and saveRecordPath do the same for
 * insert-mode content, keyed by its id in the same map. instance() returns one shared, lazily
 * created buffer.
 */
package com.iflytek.nimsdk.doodle.canvas;

import android.text.TextUtils;

import com.iflytek.commonlibrary.models.PageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WBPathBuffer {

    private static WBPathBuffer sWBPathBuffer = null;

    private int mPageid = 0;  //插入视图中插入内容的id

    private int mMaxIndex = 0;  //最大页码

    private Map<Integer, PagePathList> mMapPagePath = null;
    
    public static WBPathBuffer instance() {
        if (sWBPathBuffer == null)
            sWBPathBuffer = new WBPathBuffer();
        return sWBPathBuffer;
    }

    public WBPathBuffer() {
        mMapPagePath = new HashMap<Integer, PagePathList>();
    }

    public void clear() {
        mPageid = 0;
        mMaxIndex = 0;
        mMapPagePath.clear();
    }

    // 记录涂鸦，index是相对的位置
    public void recordWBPath(int index, PageInfo pi, TouchView tv) {
        // Nothing is recorded without a view, its paint view and page info.
        if (null == tv || null == pi || null == tv.getPaintView())
            return;

        PagePathList pl = mMapPagePath.get(index);
        if (pl == null) {
            pl = new PagePathList(index, pi);
            mMapPagePath.put(index, pl);
        } else {
            // An existing entry keeps its index but takes the new page's type and resource path.
            pl.assign(pi);
        }

        List<WBPathEx> lst = tv.getPaintView().getPathList(false);
        // When the list has items, the cached paths are replaced by the current ones, not added to
        // them.
        if (lst.size() == 0) {
            pl.cleanPaths(); //画布已被擦除
        } else {
            pl.addPaths(lst);
        }

        if (mMaxIndex < index)
            mMaxIndex = index;

    }

    // 恢复涂鸦，将缓存的涂鸦还原，
    // index是相对位置，要跟record时一样
    public void restorePath(int index, PageInfo pi, TouchView tv) {
        if (null == tv || null == tv.getPaintView())
            return;

        PaintView pv = tv.getPaintView();
        PagePathList pl = mMapPagePath.get(index);
        if (null != pl) {

            // A matching type and resource path restores the cached paths; a mismatch means a page
            // was inserted at index, so entries from index to mMaxIndex move up one, walking
            // downward so none is overwritten: with entries at 2 and 3, 3 goes to 4 before 2 goes
            // to 3, and mMaxIndex becomes 4. No paths are restored in that case.
            if (pl != null && pl.isSame(pi)) {
                pv.addPaths(false, pl.getList());
            } else {
                for (int i = mMaxIndex; i >= index; --i) {
                    PagePathList item = mMapPagePath.get(i);
                    if (item != null) {
                        item.setIndex(i + 1);
                        mMapPagePath.remove(i);
                        mMapPagePath.put(item.getIndex(), item);
                        if (mMaxIndex < item.getIndex())
                            mMaxIndex = item.getIndex();
                    }
                }
            }
        }
    }

    // 成为插入模式中的插入涂鸦的插入内容图层，
    // 并恢复所需要插入的内容，id是插入内容的id。
    public void record(String path, TouchView tv, int id) {
        mPageid = id;
        // mPageid is stored even when the call returns early, so a later saveRecordPath uses this
        // id; an id of 0 turns both methods off.
        if (mPageid == 0 || null == tv || null == tv.getPaintView())
            return;

        PaintView pv = tv.getPaintView();
        PagePathList pl = mMapPagePath.get(mPageid);
        if (null != pl) {
            pv.addPaths(true, pl.getList());
        }
    }

    // 保存插入模式中插入内容的涂鸦
    public void saveRecordPath(TouchView tv) {
        if (mPageid != 0 && null != tv && null != tv.getPaintView()) {
            List<WBPathEx> list = tv.getPaintView().getPathList(true);
            // Saved without page info, so the entry keeps a null type and path.
            PagePathList pl = new PagePathList(mPageid, null);
            pl.addPaths(list);
            mMapPagePath.put(pl.getIndex(), pl);
        }
    }

    private class PagePathList {
        int mIndex = 0;  //相对位置
        PageInfo.PAGE_TYPE mPageType;  //检查用，一般判断对上对不上
        String mPath;  //检查用，一般判断对上对不上
        public PagePathList(int index, PageInfo pi) {
            setIndex(index);
            assign(pi);
            mPathList = new ArrayList<WBPathEx>();
        }

        public void assign(PageInfo pi) {
            if (null == pi)
                return;
            mPageType = pi.getPageType();
            mPath = pi.getResourcePath();
        }

        public void setIndex(int index) {
            this.mIndex = index;
        }

        public int getIndex() {
            return mIndex;
        }

        public void cleanPaths() {
            mPathList.clear();
        }

        public void addPaths(List<WBPathEx> lst) {
            cleanPaths();
            mPathList.addAll(lst);
        }

        public List<WBPathEx> getList() {
            return mPathList;
        }

        public PageInfo.PAGE_TYPE getPageType() {
            return mPageType;
        }

        public String getPath() {
            return mPath;
        }

        public boolean isSame(PageInfo pi) {
            return pi.getPageType() == getPageType() && TextUtils.equals(pi.getResourcePath(), getPath());
        }
        // 装涂鸦的集合
        List<WBPathEx> mPathList = null;
    }
}
