/*
 * Answer resource in a quick preview, such as an objective answer with a score or a subjective
 * file given by a source path, extending BaseStikyItemModel from the common recycler-view
 * sticky-item package. A resource may own child resources of its own type through mChildPic,
 * giving a tree of pictures. The marked path can be copied into commentpathBackUp and restored
 * later by callers, and mReviseFlag labels an image as the before or after copy of a revision;
 * this class keeps none of these fields in sync.
 */
package com.iflytek.homework.model;

import com.iflytek.commonlibrary.views.recyclerview.stikyitem.BaseStikyItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速预览
 *
 */

public class QuickPreviewRessourcesInfo extends BaseStikyItemModel {

    private String id; //	资源编号
    private String mBigID;

    private int typeid = 0; //	资源类型（1单选题2判断题
    // 3填空题4语音回答题5英语题
    // 6简答题 7自动批改填空题
    private String title; //	标题（文件别名）
    private boolean isphoto = false; //	客观题属性 是否图片
    private double totalscore = 0;

    private double score = 0; //	客观题属性 学生得分
    private boolean isright = false; //	客观题属性 是否批改正确
    private boolean iscompleted = false;
    /**
     * Distinct from iscompleted and isright; each of the three flags is set on its own.
     */
    private boolean iscorrect = false;
    private String sourcepath; //	主观题属性 原图路径（图片或音频）
    /**
     * Only set through setCommentpath; writing commentpathBackUp neither reads nor changes this
     * field, so saving and restoring between the two is done by callers.
     */
    private String commentpath; //批改后的路径
    private String commentpathBackUp; //批改后路径的备份

    private String shwid; //	学生答案id

    private int mIndex = 0;

    private boolean isShowCheck = false;

    /**
     * Plain flag; nothing here sets it from mIndex or mPicPosition.
     */
    private boolean mIsFristPic = false;

    /**
     * Children are of this same class, so each child can hold further children; the list starts
     * empty and setmChildPic swaps in the caller's list by reference.
     */
    private List<QuickPreviewRessourcesInfo> mChildPic = new ArrayList<>();

    private long mTimelength = 0L; //音频的时长

    public final static int REVISE_FLAG_NONE = 0; /*修正标志为0为未修改*/
    public final static int REVISE_FLAG_CORRECT_BEFORE = 1;/*修改前的图片*/
    public final static int REVISE_FLAG_CORRECT_AFTER = 2;/*修改后的图片*/

    /**
     * Starts at REVISE_FLAG_NONE; setReviseFlag stores any int, not only the three REVISE_FLAG_
     * values.
     */
    private int mReviseFlag = REVISE_FLAG_NONE;


    /**
     * Values for typeid, 1 to 7; typeid itself starts at 0, which matches none of them until
     * setTypeid is called.
     */
    public final static int TYPE_CHOOSE = 1;
    public final static int TYPE_JUDGE = 2;
    public final static int TYPE_FILL_BLANK = 3;
    public final static int TYPE_VOICE = 4;
    public final static int TYPE_ENGLISH = 5;
    public final static int TYPE_SIMPLE_ANSWER = 6;
    public final static int TYPE_FILL_BLANK_AUTO_CORRECT = 7;

    /**
     * Kept apart from mIndex; the two positions are set separately and never derived from each
     * other or from list order here.
     */
    private int mPicPosition = 0;

    public QuickPreviewRessourcesInfo() {
        // Passes 5 to the BaseStikyItemModel constructor, while QuickPreviewStuCardInfos passes 2,
        // so the base model receives a different value for each of the two classes.
        super(5);
    }

    public String getCommentpath() {
        return commentpath;
    }

    public void setCommentpath(String commentpath) {
        this.commentpath = commentpath;
    }

    public String getSourcepath() {
        return sourcepath;
    }

    public void setSourcepath(String sourcepath) {
        this.sourcepath = sourcepath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getmBigID() {
        return mBigID;
    }

    public void setmBigID(String mBigID) {
        this.mBigID = mBigID;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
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

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public boolean iscorrect() {
        return iscorrect;
    }

    public void setIscorrect(boolean iscorrect) {
        this.iscorrect = iscorrect;
    }

    public String getShwid() {
        return shwid;
    }

    public void setShwid(String shwid) {
        this.shwid = shwid;
    }

    public boolean isShowCheck() {
        return isShowCheck;
    }

    public void setShowCheck(boolean showCheck) {
        isShowCheck = showCheck;
    }

    public List<QuickPreviewRessourcesInfo> getmChildPic() {
        return mChildPic;
    }

    public void setmChildPic(List<QuickPreviewRessourcesInfo> mChildPic) {
        this.mChildPic = mChildPic;
    }

    public int getmIndex() {
        return mIndex;
    }

    public void setmIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public int getmPicPosition() {
        return mPicPosition;
    }

    public void setmPicPosition(int mPicPosition) {
        this.mPicPosition = mPicPosition;
    }

    public boolean ismIsFristPic() {
        return mIsFristPic;
    }

    public void setmIsFristPic(boolean mIsFristPic) {
        this.mIsFristPic = mIsFristPic;
    }

    public long getmTimelength() {
        return mTimelength;
    }

    public void setmTimelength(long mTimelength) {
        this.mTimelength = mTimelength;
    }

    public int getReviseFlag() {
        return mReviseFlag;
    }

    public void setReviseFlag(int reviseFlag) {
        mReviseFlag = reviseFlag;
    }

    public String getCommentpathBackUp() {
        return commentpathBackUp;
    }

    public void setCommentpathBackUp(String commentpathBackUp) {
        this.commentpathBackUp = commentpathBackUp;
    }
}
