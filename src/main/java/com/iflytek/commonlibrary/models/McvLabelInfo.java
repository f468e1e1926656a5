/*
 * Holds one micro-lesson tag: its id, tag text, table name and a selection flag that starts false.
 * Each field has a plain getter and setter.
 */
package com.iflytek.commonlibrary.models;

/**微课标签信息
*@category com.iflytek.commonlibrary.models
*/
public class McvLabelInfo {

    private String mId;
    private String mTag;
    private String mTableName;
    private boolean mIsSelect = false;

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String mTag) {
        this.mTag = mTag;
    }

    public String getTableName() {
        return mTableName;
    }

    public void setTableName(String mTableName) {
        this.mTableName = mTableName;
    }

    /**
     * Because the getter is named isIsSelect, bean-style lookups see the property as isSelect.
     */
    public boolean isIsSelect() {
        return mIsSelect;
    }

    public void setIsSelect(boolean mIsSelect) {
        this.mIsSelect = mIsSelect;
    }
}
