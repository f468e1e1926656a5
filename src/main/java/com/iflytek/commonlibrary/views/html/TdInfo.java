/*
 * Holds one table cell's row and column index, its spans and its content, keeping both spans at 1
 * or more and the content non-null so callers can read them without checks.
 */
package com.iflytek.commonlibrary.views.html;

/**
 * Html表格的单元格：所在行、列下标（按合并单元格修正后），跨行跨列数和内容
 */
public class TdInfo {

    private int trIndex;
    private int tdIndex;
    private int rowspan = 1;
    private int colspan = 1;
    /** 单元格内容（含图片Span） */
    private CharSequence content = "";

    public TdInfo(int trIndex, int tdIndex) {
        this.trIndex = trIndex;
        this.tdIndex = tdIndex;
    }

    public int getTrIndex() {
        return trIndex;
    }

    public int getTdIndex() {
        return tdIndex;
    }

    public void setTdIndex(int tdIndex) {
        this.tdIndex = tdIndex;
    }

    public int getRowspan() {
        return rowspan;
    }

    public void setRowspan(int rowspan) {
        // Values below 1, including 0 and negatives, are stored as 1.
        this.rowspan = Math.max(1, rowspan);
    }

    public int getColspan() {
        return colspan;
    }

    public void setColspan(int colspan) {
        this.colspan = Math.max(1, colspan);
    }

    public CharSequence getContent() {
        return content;
    }

    public void setContent(CharSequence content) {
        // Null is stored as an empty string so getHtml can always call toString.
        this.content = content == null ? "" : content;
    }

    /**
     * 单元格的文字内容（图片以占位字符表示），空单元格为空串
     */
    public String getHtml() {
        // A cell holding only whitespace returns "".
        return content.toString().trim();
    }
}
