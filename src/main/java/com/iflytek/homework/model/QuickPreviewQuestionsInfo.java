/*
 * Question entry in a quick preview, holding ids, type, order string, title, scores, several
 * boolean flags and an ordered list of QuickPreviewRessourcesInfo attached through addRessources.
 * Two score sources sit side by side, score/revisescore and autoresscore, and nothing here sums or
 * compares them. Revise state is tracked twice, as a live reviseStatus and a reviseStatusBackUp
 * that callers save and restore themselves; getReviseStatusBackUpIfNeeded reads the backup with
 * one value remapped.
 */
package com.iflytek.homework.model;

import java.util.ArrayList;
import java.util.List;

public class QuickPreviewQuestionsInfo {
    private String id;
    private int typeid = 0;
    /**
     * Stored as a String; no numeric parsing happens here.
     */
    private String sortorder;
    private String title;
    private boolean isphoto = false;
    private double totalscore = 0;
    private boolean isright = false;
    /**
     * Per-question boolean, separate from revisecompleted, which is an int code; setting one never
     * changes the other.
     */
    private boolean iscompleted = false; //小题是否批改完成
    private boolean iscollection = false;
    private boolean isshare = false;
    private double score = 0;
    private double revisescore = 0;

    private double autoresscore = 0; //自动批改得分

    private int revisecompleted = 0; //该大题是否批改完成

    /**
     * Codes for revisecompleted; setRevisecompleted accepts any int without checking it against
     * them.
     */
    public final static int REVISE_COMPLETED_NONE = 0; /*没有批改*/
    public final static int REVISE_COMPLETED_COMMITTED_BUT_UNCORRECTED = 1; /*已提交未批改*/
    public final static int REVISE_COMPLETED_COMMITTED_AND_CORRECTED = 2; /*已批改*/

    /**
     * Starts as an empty list; getmRessources returns it directly and setmRessources replaces it
     * with the caller's list, so addRessources writes into whichever list is current.
     */
    private List<QuickPreviewRessourcesInfo> mRessources = new ArrayList<>();

    private String mBigID;
    private String shwid;

    /**
     * Both revise ints start at 0 and are independent; setReviseStatus does not touch
     * reviseStatusBackUp, so copying one into the other is the caller's job.
     */
    private int reviseStatus = 0;
    private int reviseStatusBackUp = 0;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public String getSortorder() {
        return sortorder;
    }

    public void setSortorder(String sortorder) {
        this.sortorder = sortorder;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isphoto() {
        return isphoto;
    }

    public void setIsphoto(boolean isphoto) {
        this.isphoto = isphoto;
    }

    public double getTotalscore() {
        return totalscore;
    }

    public void setTotalscore(double totalscore) {
        this.totalscore = totalscore;
    }

    public boolean isright() {
        return isright;
    }

    public void setIsright(boolean isright) {
        this.isright = isright;
    }

    public boolean iscompleted() {
        return iscompleted;
    }

    public void setIscompleted(boolean iscompleted) {
        this.iscompleted = iscompleted;
    }

    public boolean iscollection() {
        return iscollection;
    }

    public void setIscollection(boolean iscollection) {
        this.iscollection = iscollection;
    }

    public boolean isshare() {
        return isshare;
    }

    public void setIsshare(boolean isshare) {
        this.isshare = isshare;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getRevisescore() {
        return revisescore;
    }

    public void setRevisescore(double revisescore) {
        this.revisescore = revisescore;
    }

    public int getRevisecompleted() {
        return revisecompleted;
    }

    public void setRevisecompleted(int revisecompleted) {
        this.revisecompleted = revisecompleted;
    }

    public List<QuickPreviewRessourcesInfo> getmRessources() {
        return mRessources;
    }

    public void setmRessources(List<QuickPreviewRessourcesInfo> mRessources) {
        this.mRessources = mRessources;
    }

    public void addRessources(QuickPreviewRessourcesInfo mRessources) {
        this.mRessources.add(mRessources);
    }

    public String getmBigID() {
        return mBigID;
    }

    public void setmBigID(String mBigID) {
        this.mBigID = mBigID;
    }

    public String getShwid() {
        return shwid;
    }

    public void setShwid(String shwid) {
        this.shwid = shwid;
    }

    public int getReviseStatus() {
        return reviseStatus;
    }

    public void setReviseStatus(int reviseStatus) {
        this.reviseStatus = reviseStatus;

    }

    public int getReviseStatusBackUp() {
        return reviseStatusBackUp;
    }

    /*备份状态为1时按0返回*/
    public int getReviseStatusBackUpIfNeeded() {
        // Copies the backup and maps only the value 1 to 0: a backup of 2 returns 2, 0 returns 0,
        // and 1 returns 0. The stored backup itself is left unchanged.
        int status = reviseStatusBackUp;
        if (reviseStatusBackUp == 1) {
            status = 0;
        }
        return status;
    }

    public void setReviseStatusBackUp(int reviseStatusBackUp) {
        this.reviseStatusBackUp = reviseStatusBackUp;
    }

    public double getAutoresscore() {
        return autoresscore;
    }

    public void setAutoresscore(double autoresscore) {
        this.autoresscore = autoresscore;
    }
}
