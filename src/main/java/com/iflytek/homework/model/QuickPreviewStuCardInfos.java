/*
 * Answer-card entry in a quick preview, held in the card list of QuickPreviewInfo and extending
 * BaseStikyItemModel like QuickPreviewRessourcesInfo but with a different constructor value. It
 * owns two ordered lists, flat resources added through addmRessources and question entries added
 * through addQuickPreviewQuestionsInfo, each of which carries its own resources in turn. Scores,
 * flags and revise codes mirror those of QuickPreviewQuestionsInfo and are plain stored values;
 * counts such as mTotalPicCount are not computed from the lists.
 */
package com.iflytek.homework.model;

import com.iflytek.commonlibrary.views.recyclerview.stikyitem.BaseStikyItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速预览
 *
 */

public class QuickPreviewStuCardInfos extends BaseStikyItemModel {

    /**
     * Set by callers; it is not updated when resources are added, so it can differ from
     * mRessources.size() and from the pictures nested under question entries.
     */
    private int mTotalPicCount = 0;
    /**
     * Plain position value, independent of where this card sits in the owning list.
     */
    private int mIndex = 0;

    private String id; //试题答案编号
    private int typeid = 0;
    private String sortorder; //答案序号
    private String title; //标题
    private boolean iscorrect = false; //是否已批改
    private boolean isphoto = false; //是否主观题
    private double totalscore = 0;
    private String marjoyid; /*答案类型编号*/
    private boolean isright = false; //是否回答正确
    private boolean iscompleted = false; //是否完成
    private boolean iscollection = false; //是否收藏
    private boolean isshare = false; //是否共享
    /**
     * score, revisescore and autoresscore are three separate doubles; nothing here adds them up or
     * checks them against totalscore.
     */
    private double score = 0;
    private double revisescore = 0;
    private double autoresscore = 0; //自动批改得分

    private int revisecompleted = 0; //该大题是否批改完成

    /**
     * Codes for revisecompleted; the setter stores any int and does not check it against them.
     */
    public final static int REVISE_COMPLETED_NONE = 0; /*没有批改*/
    public final static int REVISE_COMPLETED_COMMITTED_BUT_UNCORRECTED = 1; /*已提交未批改*/
    public final static int REVISE_COMPLETED_COMMITTED_AND_CORRECTED = 2; /*已批改*/

    /**
     * Both lists start empty; their getters hand out the lists themselves, and the matching
     * setters replace them with the caller's list by reference, so a null passed to a setter makes
     * the add method throw NullPointerException.
     */
    private List<QuickPreviewRessourcesInfo> mRessources = new ArrayList<>();

    private List<QuickPreviewQuestionsInfo> mQuickPreviewQuestionsInfo = new ArrayList<>();

    /**
     * Stored separately from id; nothing here links it to the shwid of the attached resources or
     * questions.
     */
    private String mShwid;
    /**
     * 当前批改的状态
     */
    private int reviseStatus = 0;

    /**
     * 备份的按钮状态
     */
    private int reviseStatusBackUp = 0;

    public QuickPreviewStuCardInfos() {
        // Passes 2 to the BaseStikyItemModel constructor; QuickPreviewRessourcesInfo passes 5.
        super(2);
    }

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

    public boolean iscorrect() {
        return iscorrect;
    }

    public void setIscorrect(boolean iscorrect) {
        this.iscorrect = iscorrect;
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

    public String getMarjoyid() {
        return marjoyid;
    }

    public void setMarjoyid(String marjoyid) {
        this.marjoyid = marjoyid;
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

    public List<QuickPreviewRessourcesInfo> getmRessources() {
        return mRessources;
    }

    public void setmRessources(List<QuickPreviewRessourcesInfo> mRessources) {
        this.mRessources = mRessources;
    }

    public void addmRessources(QuickPreviewRessourcesInfo mRessources) {
        this.mRessources.add(mRessources);
    }

    public List<QuickPreviewQuestionsInfo> getmQuickPreviewQuestionsInfo() {
        return mQuickPreviewQuestionsInfo;
    }

    public void setmQuickPreviewQuestionsInfo(List<QuickPreviewQuestionsInfo> mQuickPreviewQuestionsInfo) {
        this.mQuickPreviewQuestionsInfo = mQuickPreviewQuestionsInfo;
    }

    public void addQuickPreviewQuestionsInfo(QuickPreviewQuestionsInfo info) {
        this.mQuickPreviewQuestionsInfo.add(info);
    }

    public String getmShwid() {
        return mShwid;
    }

    public void setmShwid(String mShwid) {
        this.mShwid = mShwid;
    }

    public int getmIndex() {
        return mIndex;
    }

    public void setmIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public int getmTotalPicCount() {
        return mTotalPicCount;
    }

    public void setmTotalPicCount(int mTotalPicCount) {
        this.mTotalPicCount = mTotalPicCount;
    }

    public int getReviseStatus() {
        return reviseStatus;
    }

    public void setReviseStatus(int reviseStatus) {
        // Overwrites only the live status; callers that need the earlier value must save it with
        // setReviseStatusBackUp first.
        this.reviseStatus = reviseStatus;

    }

    public int getReviseStatusBackUp() {
        return reviseStatusBackUp;
    }

    public int getReviseStatusBackUpIfNeeded() {
        // Same mapping as in QuickPreviewQuestionsInfo: only a backup of 1 reads as 0, so 1 gives
        // 0, 2 gives 2 and 3 gives 3, while the field itself keeps its value.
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

    public int getRevisecompleted() {
        return revisecompleted;
    }

    public void setRevisecompleted(int revisecompleted) {
        this.revisecompleted = revisecompleted;
    }
}
