/*
 * Describes one notice row for a list view: author avatar and names, content, class, media paths,
 * counts, two timestamps and a list of thumbnail entries. It implements Serializable, so a whole
 * instance, including its NoticeThumbInfo list, can be written and restored as one object. Callers
 * fill fields through setters and append to the lists with the add methods. Counts, flags and
 * lists are stored independently; no method keeps any of them consistent with another.
 */
package com.iflytek.commonlibrary.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NoticeListViewInfo implements Serializable {

    /**
     * sendTime and mTime are two separate longs with their own accessors; setting one never
     * changes the other.
     */
    private long sendTime;
    private String mAvator;
    public String getAvator() {
        return mAvator;
    }

    public void setAvator(String avator) {
        this.mAvator = avator;
    }
    private String mContent;
    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }
    private String mViewCount;
    public String getViewCount() {
        return mViewCount;
    }

    public void setViewCount(String viewCount) {
        this.mViewCount = viewCount;
    }
    /**
     * Initialised once and never replaced, so the getter always returns a non-null live list that
     * callers may change.
     */
    private ArrayList<String> mQAPicInfo = new ArrayList<String>();
    public void addQAPicInfo(String picInfo) {
        this.mQAPicInfo.add(picInfo);
    }
    public ArrayList<String> getQAPicInfo() {
        return this.mQAPicInfo;
    }
    /**
     * The picture count is an int set by hand and is not updated when addQAPicInfo adds an entry.
     */
    private int mPicCount;
    public int getPicCount() {
        return mPicCount;
    }

    public void setPicCount(int picCount) {
        this.mPicCount = picCount;
    }
    private String mClassname;
    public String getClassname() {
        return mClassname;
    }
    public void setClassname(String classname) {
        this.mClassname = classname;
    }
    private String mID;
    public String getID() {
        return mID;
    }
    public void setID(String iD) {
        this.mID = iD;
    }
    /**
     * voiceLength is a public field with no accessors, so it is read and written directly and
     * defaults to 0.
     */
    public int voiceLength;
    /**
     * The three media paths default to "" rather than null.
     */
    private String mMcvThumbnail = "";
    private String mMcvPath = "";
    private String mMp3Path = "";
    private String mTeachername;
    public String getTeachername() {
        return mTeachername;
    }
    public void setTeachername(String teachername) {
        this.mTeachername = teachername;
    }
    private String mTeacherID;
    public String getTeacherID() {
        return mTeacherID;
    }
    public void setTeacherID(String iD) {
        this.mTeacherID = iD;
    }
    /**
     * New state is an int, not a boolean, so callers decide which values mean new.
     */
    private int mIsNew;
    public int getIsNew() {
        return mIsNew;
    }
    public void setIsNew(int isNew) {
        this.mIsNew = isNew;
    }
    public String getMcvThumbnail() {
        return mMcvThumbnail;
    }
    public void setMcvThumbnail(String mcvThumbnail) {
        this.mMcvThumbnail = mcvThumbnail;
    }
    public String getMcvPath() {
        return mMcvPath;
    }
    public void setMcvPath(String mcvPath) {
        this.mMcvPath = mcvPath;
    }
    public String getMp3Path() {
        return mMp3Path;
    }
    private long mTime;
    public long getTime() {
        return mTime;
    }
    public void setTime(long time) {
        this.mTime = time;
    }
    public void setMp3Path(String mp3Path) {
        this.mMp3Path = mp3Path;
    }

    /**
     * The setter replaces this list with the caller's own object, and addmThumbList then appends
     * to that object. If the list passed in is null, add throws NullPointerException. If it is
     * fixed-size or unmodifiable, add throws UnsupportedOperationException. For serialization to
     * succeed, the list it holds must itself be serializable.
     */
    private List<NoticeThumbInfo> mThumbList = new ArrayList<NoticeThumbInfo>();

    public List<NoticeThumbInfo> getmThumbList() {
        return mThumbList;
    }
    public void setmThumbList(List<NoticeThumbInfo> mThumbList) {
        this.mThumbList = mThumbList;
    }
    public void addmThumbList(NoticeThumbInfo info) {
        this.mThumbList.add(info);
    }
    /**
     * Unread and read counts are separate ints; neither is derived from the other or from any
     * total.
     */
    private int noReadCount;

    public int getNoReadCount() {
        return noReadCount;
    }

    public void setNoReadCount(int noReadCount) {
        this.noReadCount = noReadCount;
    }

    private int readCount;

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    /**
     * The boolean accessors follow the isX/setX pattern, so the setter is named setComment while
     * the getter is isComment.
     */
    private boolean isComment;

    public boolean isComment() {
        return isComment;
    }

    public void setComment(boolean comment) {
        isComment = comment;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }
}
