/*
 * Pairs an int resource id with a string for one keyboard function. The constructor requires both,
 * and the setters let either be replaced later.
 */
package com.iflytek.commonlibrary.models;

/**键盘功能信息model
*@category com.iflytek.commonlibrary.models
*/
public class KeyInfo {

    private int mResId;
    private String mStr;

    public KeyInfo(int resId, String str) {
        mResId = resId;
        mStr = str;
    }

    public int getResId() {
        return mResId;
    }

    public void setResId(int mResId) {
        this.mResId = mResId;
    }

    public String getStr() {
        return mStr;
    }

    public void setStr(String mStr) {
        this.mStr = mStr;
    }
}
