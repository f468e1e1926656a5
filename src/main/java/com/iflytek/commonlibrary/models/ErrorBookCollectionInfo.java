/*
 * Serializable collected item holding an id, title, source, note, time, page URL, counters and two
 * ordered picture lists. Pictures are appended through the add methods onto lists created with the
 * object, and getAllPics joins both into a new list. The count fields are set separately and are
 * not derived from the list sizes.
 */
package com.iflytek.commonlibrary.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 错题本收藏数据实体类
 */
public class ErrorBookCollectionInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String mId;
    private String mTitle;
    private List<ErrorBookPicImage> mOriginalTitle = new ArrayList<ErrorBookPicImage>();  //原始题目
    private List<ErrorBookPicImage> mRightAnswers = new ArrayList<ErrorBookPicImage>();;  //正确答案（当题目得分低于80分的时候，为老师批注）
    /**
     * A boxed Long that stays null until set, so unboxing getTime() into a long throws a
     * NullPointerException.
     */
    private Long mTime;
    private int mOTitleNum;
    private int mRAnswerNum;
    private String mPageurl;
    private String mSource;     //班级，班组等
    private String mMark;//批注
    /**
     * Set independently; not computed from the picture lists.
     */
    private int mAllNum;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        this.mSource = source;
    }

    /**
     * Returns the live list; changes by the caller alter this object, as with getRightAnswers.
     */
    public List<ErrorBookPicImage> getOriginalTitle() {
        return mOriginalTitle;
    }

    public void addOriginalTitle(ErrorBookPicImage value) {
        mOriginalTitle.add(value);
    }

    public List<ErrorBookPicImage> getRightAnswers() {
        return mRightAnswers;
    }

    public void addRightAnswers(ErrorBookPicImage value) {
        mRightAnswers.add(value);
    }

    public Long getTime() {
        return mTime;
    }

    public void setTime(Long time) {
        this.mTime = time;
    }

    public int getoTitleNum() {
        return mOTitleNum;
    }

    public void setoTitleNum(int oTitleNum) {
        this.mOTitleNum = oTitleNum;
    }

    public int getrAnswerNum() {
        return mRAnswerNum;
    }

    public void setrAnswerNum(int rAnswerNum) {
        this.mRAnswerNum = rAnswerNum;
    }

    public List<ErrorBookPicImage> getAllPics() {
        // Builds a new list with the originals first and then the answers: 2 originals and 1
        // answer give 3 items in that order. Changing the returned list leaves the stored lists
        // alone, though the picture objects are shared.
        List<ErrorBookPicImage> pics = new ArrayList<ErrorBookPicImage>();
        pics.addAll(mOriginalTitle);
        pics.addAll(mRightAnswers);
        return pics;
    }

    public String getMark() {
        return mMark;
    }

    public void setMark(String mark) {
        mMark = mark;
    }

    public int getmAllNum() {
        return mAllNum;
    }

    public void setmAllNum(int mAllNum) {
        this.mAllNum = mAllNum;
    }


    public String getPageurl() {
        return mPageurl;
    }

    public void setPageurl(String mPageurl) {
        this.mPageurl = mPageurl;
    }
}
