/*
 * A BaseMcvFragment variant that supplies tab type "0", the list URL from UrlFactoryEx, and the
 * teacherid and page parameters for each request.
 */
package com.iflytek.homework.mcv;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.homework.director.UrlFactoryEx;

/**
 * 微课新界面，目前未启用
 */
@Deprecated
public class NewMcvFragment extends BaseMcvFragment {
    @Override
    public String getmTapType() {
        return "0";
    }

    @Override
    protected void setUrl() {
        mUrl = UrlFactoryEx.getMcvListUrl();
        mParams.put("teacherid", GlobalVariables.getCurrentUserInfo().getUserId());
        mParams.put("page", mCurrentPageNum + "");
    }
}
