/*
 * Hottest-topics tab: requests the hot MCV endpoint for the current teacher and page, and reports
 * tab type "2" to the detail screen.
 */
package com.iflytek.homework.mcv;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.homework.director.UrlFactoryEx;

/**
 * 老师查看最热话题fragment
 *
 */
@Deprecated
public class HottestMcvFragment extends BaseMcvFragment {

    @Override
    public String getmTapType() {
        // Fixed value that is sent as the "mIsDynamic" extra when an item is opened.
        return "2";
    }

    @Override
    protected void setUrl() {
        mUrl = UrlFactoryEx.getMcvHot();
        mParams.put("teacherid", GlobalVariables.getCurrentUserInfo().getUserId());
        // Reads the page number that httpRequest has already adjusted.
        mParams.put("page", mCurrentPageNum + "");
    }
}
