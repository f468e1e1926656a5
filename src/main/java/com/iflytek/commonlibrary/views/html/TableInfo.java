/*
 * Table model filled by HtmlSax while parsing: border and width from the table tag, and rows in
 * source order holding their cells.
 */
package com.iflytek.commonlibrary.views.html;

import java.util.ArrayList;

/**
 * Html表格：边框宽度、表格宽度和各行
 */
public class TableInfo {

    private int border = 0;
    private int width = 0;
    private ArrayList<TrInfo> trs = new ArrayList<TrInfo>();

    public int getBorder() {
        return border;
    }

    public void setBorder(int border) {
        this.border = border;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Returns the live list; HtmlSax adds rows to it directly.
     */
    public ArrayList<TrInfo> getTrs() {
        return trs;
    }
}
