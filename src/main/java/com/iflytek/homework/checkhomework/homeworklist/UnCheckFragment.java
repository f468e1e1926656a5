/*
 * Unchecked-homework list: mIsUnCheck is set before shared setup, and every request goes to the
 * unchecked-list URL without extra parameters.
 */
package com.iflytek.homework.checkhomework.homeworklist;

import com.iflytek.homework.director.UrlFactoryEx;

/**
 * 未批改Fragment
 */
public class UnCheckFragment extends CommonHomeworkFragment {

    @Override
    public void initView() {
        mIsUnCheck = true;
        super.initView();
    }

    @Override
    protected void setUrl() {
        mUrl = UrlFactoryEx.getUncheckUrl();
    }
}
