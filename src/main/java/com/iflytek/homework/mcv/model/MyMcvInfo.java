/*
 * Holds the fields of one micro-course record as plain getters and setters with no logic between
 * them. It implements Serializable, and every field is a String or a primitive, so default Java
 * serialization copies the whole object, for example when it is put into a Bundle or an Intent
 * extra. A field of a non-serializable type would make that step throw NotSerializableException.
 * Counters start at 0 and String fields start at null, except showData, which starts as an empty
 * string.
 */
package com.iflytek.homework.mcv.model;

import java.io.Serializable;

public class MyMcvInfo implements Serializable {
    private String id;
    private String title;
    private String html5path;
    private String filename;
    /**
     * An int rather than a boolean; this class gives no meaning to its values.
     */
    private int ispublish;
    private String tags;
    private String thumbpath;
    /**
     * Stored as text rather than as a number, so callers must parse it before doing any
     * arithmetic.
     */
    private String timelength;
    /**
     * A raw long kept as given; this class does not turn it into a date.
     */
    private long datecreated;
    private int viewcount;
    private int prisenum;
    /**
     * The counters viewcount, prisenum, collectionnum, downloadcount and commentscount are plain
     * ints with no bounds or increment logic here.
     */
    private int collectionnum;
    private int downloadcount;
    private int sourcetype;
    private String gradeid;
    private int commentscount;
    /**
     * Read through isDel() and written through setDel(boolean), not through accessors built from
     * the full field name.
     */
    private boolean isDel = false;
    private String displayname;
    /**
     * Starts as an empty string, so a reader that never called setShowData gets "" rather than
     * null.
     */
    private String showData = "";
    /**
     * The collect fields are kept apart from displayname and userid, and setting one pair never
     * changes the other.
     */
    private String collectdisplayname;
    private String userid;
    private String collectuserid;
    private String bankname;//沉淀名字

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getThumbpath() {
        return thumbpath;
    }

    public void setThumbpath(String thumbpath) {
        this.thumbpath = thumbpath;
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

    public int getViewcount() {
        return viewcount;
    }

    public void setViewcount(int viewcount) {
        this.viewcount = viewcount;
    }

    public int getPrisenum() {
        return prisenum;
    }

    public void setPrisenum(int prisenum) {
        this.prisenum = prisenum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCollectionnum() {
        return collectionnum;
    }

    public void setCollectionnum(int collectionnum) {
        this.collectionnum = collectionnum;
    }

    public int getDownloadcount() {
        return downloadcount;
    }

    public void setDownloadcount(int downloadcount) {
        this.downloadcount = downloadcount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHtml5path() {
        return html5path;
    }

    public void setHtml5path(String html5path) {
        this.html5path = html5path;
    }

    public int getIspublish() {
        return ispublish;
    }

    public void setIspublish(int ispublish) {
        this.ispublish = ispublish;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getGradeid() {
        return gradeid;
    }

    public void setGradeid(String gradeid) {
        this.gradeid = gradeid;
    }

    public int getSourcetype() {
        return sourcetype;
    }

    public void setSourcetype(int sourcetype) {
        this.sourcetype = sourcetype;
    }

    public int getCommentscount() {
        return commentscount;
    }

    public void setCommentscount(int commentscount) {
        this.commentscount = commentscount;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public String getShowData() {
        return showData;
    }

    public void setShowData(String showData) {
        this.showData = showData;
    }

    public String getCollectdisplayname() {
        return collectdisplayname;
    }

    public void setCollectdisplayname(String collectdisplayname) {
        this.collectdisplayname = collectdisplayname;
    }

    public String getCollectuserid() {
        return collectuserid;
    }

    public void setCollectuserid(String collectuserid) {
        this.collectuserid = collectuserid;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public boolean isDel() {
        return isDel;
    }

    public void setDel(boolean del) {
        isDel = del;
    }
}
