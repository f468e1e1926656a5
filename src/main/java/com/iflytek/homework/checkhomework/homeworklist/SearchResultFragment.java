/*
 * Homework list that filters by title. Its arguments are read in initView before the shared setup
 * runs, so the unchecked flag affects the hint text, the cache key and the adapter. Requests go to
 * the unchecked-list URL with a title parameter, and a completed value is added only for the
 * checked list.
 */
package com.iflytek.homework.checkhomework.homeworklist;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.iflytek.homework.director.UrlFactoryEx;

/**
 * 搜索结果Fragment
 */
@SuppressLint("ValidFragment")
public class SearchResultFragment extends CommonHomeworkFragment {

    private static final String EXTRA_SEARCH_CONTENT = "searchContent";
    private static final String EXTRA_IS_UNCHECK = "mIsUnCheck";
    private String mSearchContent = "";

    /**
     * Passes its values through fragment arguments rather than fields, so initView can read them
     * back from the bundle.
     */
    public static SearchResultFragment getInstance(String searchContent, boolean mIsUnCheck) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_SEARCH_CONTENT, searchContent);
        bundle.putBoolean(EXTRA_IS_UNCHECK, mIsUnCheck);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSearchContent = bundle.getString(EXTRA_SEARCH_CONTENT);
            mIsUnCheck = bundle.getBoolean(EXTRA_IS_UNCHECK);
        }
        super.initView();
    }

    @Override
    protected void setUrl() {
        // Uses the same URL as UnCheckFragment; the title parameter narrows the results to the
        // search text.
        mUrl = UrlFactoryEx.getUncheckUrl();
        mParams.put("title", mSearchContent);
        // Only the checked list sends completed=2; because mParams is reused, the key stays once
        // added.
        if (!mIsUnCheck) {
            mParams.put("completed", "2");//标识为已批改;
        }
    }
}
