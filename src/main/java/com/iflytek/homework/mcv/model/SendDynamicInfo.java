/*
 * Carries the data of one sent lesson dynamic as an item that a sticky-header list can show, with
 * getters and setters and no other logic. It extends BaseStikyItemModel, and its only constructor
 * takes an item type and passes it straight to that base class, so the caller chooses the type of
 * each instance. Counters default to 0, the flag to false and String fields to null, except
 * showData, which starts as an empty string.
 */
package com.iflytek.homework.mcv.model;

import com.iflytek.commonlibrary.views.recyclerview.stikyitem.BaseStikyItemModel;

public class SendDynamicInfo extends BaseStikyItemModel {

    /**
     * lessondynamicid and lessonid are separate String ids with separate accessors, and this class
     * does not link them.
     */
    private String lessondynamicid;
    private String tags;
    private int allcount;
    private String thumbpath;
    private int collectioncount;
    private String timelength;
    /**
     * datecreated and sendtime are both raw longs, stored as given, with no conversion and no
     * ordering check between them.
     */
    private long datecreated;
    private String content;
    private String title;
    private int commentcount;
    /**
     * Read through isdeleted(), not isIsdeleted(), and written through setIsdeleted(boolean).
     */
    private boolean isdeleted;
    private int praisecount;
    private String sendobject;
    private long sendtime;
    /**
     * understandCount and misunderstandCount are independent ints, and nothing here keeps them
     * consistent with allcount.
     */
    private int understandCount;
    private int misunderstandCount;
    /**
     * An int whose values this class does not interpret.
     */
    private int sendlocation;
    private String lessonid;
    private String filename;
    /**
     * Starts as an empty string, so reading it before setShowData returns "" rather than null.
     */
    private String showData = "";

    /**
     * There is no no-argument constructor, so any code that builds this object must supply the
     * item type explicitly.
     */
    public SendDynamicInfo(int itemType) {
        super(itemType);
    }

    public String getLessondynamicid() {
        return lessondynamicid;
    }

    public void setLessondynamicid(String lessondynamicid) {
        this.lessondynamicid = lessondynamicid;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getAllcount() {
        return allcount;
    }

    public void setAllcount(int allcount) {
        this.allcount = allcount;
    }

    public String getThumbpath() {
        return thumbpath;
    }

    public void setThumbpath(String thumbpath) {
        this.thumbpath = thumbpath;
    }

    public int getCollectioncount() {
        return collectioncount;
    }

    public void setCollectioncount(int collectioncount) {
        this.collectioncount = collectioncount;
    }

    public String getTimelength() {
        return timelength;
    }

    public void setTimelength(String timelength) {
        this.timelength = timelength;
    }

    public long getDatecreated() {
        return datecreated;
    }

    public void setDatecreated(long datecreated) {
        this.datecreated = datecreated;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(int commentcount) {
        this.commentcount = commentcount;
    }

    public boolean isdeleted() {
        return isdeleted;
    }

    public void setIsdeleted(boolean isdeleted) {
        this.isdeleted = isdeleted;
    }

    public int getPraisecount() {
        return praisecount;
    }

    public void setPraisecount(int praisecount) {
        this.praisecount = praisecount;
    }

    public String getSendobject() {
        return sendobject;
    }

    public void setSendobject(String sendobject) {
        this.sendobject = sendobject;
    }

    public long getSendtime() {
        return sendtime;
    }

    public void setSendtime(long sendtime) {
        this.sendtime = sendtime;
    }

    public int getUnderstandCount() {
        return understandCount;
    }

    public void setUnderstandCount(int understandCount) {
        this.understandCount = understandCount;
    }

    public int getSendlocation() {
        return sendlocation;
    }

    public void setSendlocation(int sendlocation) {
        this.sendlocation = sendlocation;
    }

    public String getShowData() {
        return showData;
    }

    public void setShowData(String showData) {
        this.showData = showData;
    }

    public int getMisunderstandCount() {
        return misunderstandCount;
    }

    public void setMisunderstandCount(int misunderstandCount) {
        this.misunderstandCount = misunderstandCount;
    }

    public String getLessonid() {
        return lessonid;
    }

    public void setLessonid(String lessonid) {
        this.lessonid = lessonid;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
