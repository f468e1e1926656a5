/*
 * Carries one all-selected flag, written with setIsAllSelect and read back with isAllSelect.
 */
package com.iflytek.homework.createhomework.volumelibrary.model.js;

public class HtmlToNativeAllSelectModel {
    private boolean isAllSelect;

    public boolean isAllSelect() {
        return isAllSelect;
    }

    public void setIsAllSelect(boolean isAllSelect) {
        this.isAllSelect = isAllSelect;
    }
}
