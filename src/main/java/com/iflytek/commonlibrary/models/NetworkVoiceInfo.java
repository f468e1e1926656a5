/*
 * Holder for one recorded voice clip: id, name, file path, duration and a select flag used when
 * picking clips, with a public clone for copies.
 */
package com.iflytek.commonlibrary.models;

/**
 * 批改时录的语音（可选中上传）
 */
public class NetworkVoiceInfo implements Cloneable {

    private String id;
    private String name;
    private String path;
    /**
     * Duration is an int whose unit is not fixed by this class.
     */
    private int duration;
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Shallow copy through Object.clone: the Strings are shared, and because Strings are immutable
     * the copy's fields and select flag can then change without affecting the original.
     */
    @Override
    public NetworkVoiceInfo clone() {
        try {
            return (NetworkVoiceInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot occur because the class implements Cloneable; wrapping in AssertionError
            // keeps the checked exception out of the signature, so callers need no try.
            throw new AssertionError(e);
        }
    }
}
