/*
 * Callback contract for refreshing data and for marking the start and end of a load.
 */
package com.iflytek.homework.checkhomework.studentlist_byman;

/**回调刷新和加载更多接口
 */
public interface HttpLoadListener {

    /**
     * 刷新数据
     */
    public void refreshData();

    public void startLoad();
    public void finishLoad();
}
