/*
 * Gives the shared question-list fragment the unreviewed-question list URL and marks the list as
 * not reviewed.
 */
package com.iflytek.homework.checkhomework.studentlist_byque;

import com.iflytek.homework.director.UrlFactoryEx;

/**
 * 未批阅题目列表
 */

public class QuesListUnCorrectFragment extends QuesListCommFragment {
    @Override
    String getListRequestUrl() {
        return UrlFactoryEx.getUnCorrectQueListUrl();
    }

    @Override
    boolean isCorrectList() {
        return false;
    }
}
