/*
 * Serializable record of one shared courseware document: identifiers, title, type, size, category,
 * bank, sender name and target, creation time, view, comment and flower counts, a deleted flag,
 * thumbnail and download URLs, and a list of picture URLs. Every field has a plain getter and
 * setter. isRevert is the only logic, and it combines the convert status with the picture list,
 * comparing the status against CoursewareConfig.CODE_IS_CONVERTED.
 */
package com.iflytek.commonlibrary.courseware.model;

import com.iflytek.commonlibrary.courseware.other.CoursewareConfig;

import java.io.Serializable;
import java.util.List;

public class CoursewareShareModel implements Serializable{

	/**
	 * Only the value CoursewareConfig.CODE_IS_CONVERTED counts as converted in isRevert; any other
	 * number makes it return false.
	 */
	private int convertstatus;
    private String bankname;
    private String thumbpath;
    private String dynamicid;
    private long datecreated;
    private String docsize;
    private String downloadurl;
    private int seecount;
    private String docid;
    private String title;
    /**
     * Plain stored count with no range check here, so setCommentcount accepts any int.
     */
    private int commentcount;
    private int isdeleted;
    private String categoryname;
    private String sendobject;
    private String doctype;
    private int flowercount;
    private String displayname;
    /**
     * Picture URLs; may be null, which isRevert treats the same as an empty list.
     */
    private List<String> pirurls;

    public int getConvertstatus() {
        return convertstatus;
    }

    public void setConvertstatus(int convertstatus) {
        this.convertstatus = convertstatus;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getThumbpath() {
        return thumbpath;
    }

    public void setThumbpath(String thumbpath) {
        this.thumbpath = thumbpath;
    }

    public String getDynamicid() {
        return dynamicid;
    }

    public void setDynamicid(String dynamicid) {
        this.dynamicid = dynamicid;
    }

    public long getDatecreated() {
        return datecreated;
    }

    public void setDatecreated(long datecreated) {
        this.datecreated = datecreated;
    }

    public String getDocsize() {
        return docsize;
    }

    public void setDocsize(String docsize) {
        this.docsize = docsize;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public int getSeecount() {
        return seecount;
    }

    public void setSeecount(int seecount) {
        this.seecount = seecount;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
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

    public int getIsdeleted() {
        return isdeleted;
    }

    public void setIsdeleted(int isdeleted) {
        this.isdeleted = isdeleted;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public String getSendobject() {
        return sendobject;
    }

    public void setSendobject(String sendobject) {
        this.sendobject = sendobject;
    }

    public String getDoctype() {
        return doctype;
    }

    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    public int getFlowercount() {
        return flowercount;
    }

    public void setFlowercount(int flowercount) {
        this.flowercount = flowercount;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public List<String> getPirurls() {
        return pirurls;
    }

    /**
     * Stores the given list reference, so later changes to that list change what getPirurls
     * returns and what isRevert sees.
     */
    public void setPirurls(List<String> pirurls) {
        this.pirurls = pirurls;
    }

    /**
     * 是否已转化且有转化后的图片
     */
    public  boolean  isRevert(){
        // True only when all three conditions hold: status equals CODE_IS_CONVERTED (3), the list
        // is non-null, and it has at least one entry. For example, status 3 with an empty list
        // gives false, and status 2 with two URLs also gives false. The null check runs before
        // size(), so a null list returns false instead of throwing.
        if(convertstatus== CoursewareConfig.CODE_IS_CONVERTED&&pirurls!=null&&pirurls.size()>0){
            return  true;
        }
        return false;
    }

}
