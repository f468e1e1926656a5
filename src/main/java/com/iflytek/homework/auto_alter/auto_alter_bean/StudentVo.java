/*
 * Holds one student entry: avatar path, user name, keyword, answer-card id and the two flags
 * isHideKey and isOtherKey. Each constructor sets a subset of these and leaves the rest at their
 * defaults of false or null. mShwId is set only through setShwId. clone returns a shallow
 * field-by-field copy from Object.clone, which succeeds because the class implements Cloneable.
 */
package com.iflytek.homework.auto_alter.auto_alter_bean;

public class StudentVo implements Cloneable {
    public boolean isHideKey() {
        return isHideKey;
    }

    public void setHideKey(boolean hideKey) {
        isHideKey = hideKey;
    }

    private boolean isHideKey;

    public boolean isOtherKey() {
        return isOtherKey;
    }

    public void setOtherKey(boolean otherKey) {
        isOtherKey = otherKey;
    }

    private boolean isOtherKey;
    private String imagepath;//头像
    private String name;//用户名

    /**
     * Leaves every field at its default value.
     */
    public StudentVo() {
    }

    public StudentVo(String imagepath, String name, String keyWord) {
        this.imagepath = imagepath;
        this.name = name;
        this.keyWord = keyWord;
    }

    public StudentVo(boolean isOtherKey, String imagepath, String name, String keyWord) {
        this.isOtherKey = isOtherKey;
        this.imagepath = imagepath;
        this.name = name;
        this.keyWord = keyWord;
    }

    public StudentVo(boolean isHideKey,boolean isOtherKey, String imagepath, String name, String keyWord) {
       this.isHideKey =isHideKey;
        this.isOtherKey = isOtherKey;
        this.imagepath = imagepath;
        this.name = name;
        this.keyWord = keyWord;
    }

    private String keyWord;


    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    public String toString() {
        // The two boolean flags are left out of this text.
        return "StudentVo{" +
                "imagepath='" + imagepath + '\'' +
                ", name='" + name + '\'' +
                ", keyWord='" + keyWord + '\'' +
                ", shwid='" + mShwId + '\'' +
                '}';
    }

    public String getShwId() {
        return mShwId;
    }

    public void setShwId(String shwId) {
        mShwId = shwId;
    }

    private String mShwId;//答题卡id

    @Override
    protected StudentVo clone() throws CloneNotSupportedException {
        // The copy holds the same String references as the source. The narrowed return type spares
        // callers a cast, but they still have to handle CloneNotSupportedException.
        return (StudentVo) super.clone();
    }
}
