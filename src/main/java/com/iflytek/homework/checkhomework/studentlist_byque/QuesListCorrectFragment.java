/*
 * Revision variant of the question list: it supplies the correction list URL and reports that the
 * list is in correction mode.
 */
package com.iflytek.homework.checkhomework.studentlist_byque;

import com.iflytek.homework.director.UrlFactoryEx;

public class QuesListCorrectFragment extends QuesListCommFragment{

    @Override
    String getListRequestUrl() {
        return UrlFactoryEx.getCorrctQueListUrl();
    }

    @Override
    boolean isCorrectList() {
        return true;
    }
}
