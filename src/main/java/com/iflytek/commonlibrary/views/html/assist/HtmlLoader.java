/*
 * Gives one shared entry point for showing HTML in an HtmlTextView: the single instance builds a
 * parse engine once and hands every request to it.
 */
package com.iflytek.commonlibrary.views.html.assist;

import com.iflytek.commonlibrary.views.html.HtmlTextView;

/**
 * Html载入类
 */
public class HtmlLoader {

    /**
     * Volatile so that double-checked creation publishes a fully built instance to other threads.
     */
    private static volatile HtmlLoader instance = null;
    private static HtmlParseEnginer enginer = null;

    private HtmlLoader() {
        enginer = new HtmlParseEnginer();
    }

    public static HtmlLoader getInstance() {
        if (instance == null) {
            synchronized (HtmlLoader.class) {
                if (instance == null)
                    instance = new HtmlLoader();
            }
        }

        return instance;
    }

    /**
     * 解析Html
     *
     * @param htmlText 待解析的Html Text
     * @param textView 解析结果显示控件
     */
    public void showHtml(String htmlText, HtmlTextView textView) {
        enginer.submit(htmlText, textView);
    }
}
