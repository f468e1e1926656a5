/*
 * One table row, whose cell list is returned directly and filled by callers in place.
 */
package com.iflytek.commonlibrary.views.html;

import java.util.ArrayList;

/**
 * Html表格的一行
 */
public class TrInfo {

    private ArrayList<TdInfo> tds = new ArrayList<TdInfo>();

    public ArrayList<TdInfo> getTds() {
        return tds;
    }
}
