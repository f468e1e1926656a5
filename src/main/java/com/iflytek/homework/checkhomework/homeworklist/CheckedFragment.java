/*
 * Homework list for checked items: it sets mIsUnCheck to false before base setup and requests the
 * uncheck URL with completed=2.
 */
package com.iflytek.homework.checkhomework.homeworklist;

import com.iflytek.homework.director.UrlFactoryEx;

public class CheckedFragment extends CommonHomeworkFragment {

    @Override
    public void initView() {
        mIsUnCheck = false;
        super.initView();
    }

    @Override
    protected void setUrl() {
        mUrl = UrlFactoryEx.getUncheckUrl();
        mParams.put("completed", "2");
    }
}
