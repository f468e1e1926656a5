/*
 * Declares the editing actions a custom keyboard sends to a formula web view: input, clearing,
 * cursor moves, deletion, cursor visibility and saving.
 */
package com.iflytek.commonlibrary.keyboardviews;

import com.iflytek.commonlibrary.views.WebViewEx;

public interface KeyBoardActionInter{
    void showCursor();

    void hiddenCursor(WebViewEx wv);
    /**
     * 输入文本
     */
    void inputText(String text);

    /**
     * 清楚文本
     */
    void clearText();

    /**
     * 换行
     */
    void newLine();

    /**
     * 向左移动
     */
    void toLeftText();

    /**
     * 向右移动
     */
    void toRightText();

    void toDeleteText();
    
    void deleteMultiText(int count);

    void saveDatas(WebViewEx wv);
}
