/*
 * Holds one preset phrase: its text, a local path, a server path and whether it is selected. All
 * four are plain fields with getters and setters and no checks.
 */
package com.iflytek.commonlibrary.models;

/**预设语句信息
*@category com.iflytek.commonlibrary.models
*/
public class KeyBoardTextInfo {

    private String mText;
    private String mLocalPath;
    private String mServelPath;
    /**
     * Primitive boolean, so each item starts unselected.
     */
    private boolean isSelect;

    public String getText() {
        return mText;
    }

    public void setText(String mText) {
        this.mText = mText;
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    public void setLocalPath(String mLocalPath) {
        this.mLocalPath = mLocalPath;
    }

    public String getServelPath() {
        return mServelPath;
    }

    public void setServelPath(String mServelPath) {
        this.mServelPath = mServelPath;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
