/*
 * Serializable description of one stored resource, with public fields set directly and a few
 * helper getters.
 */
package com.iflytek.commonlibrary.homeworkdetail.vo;

import java.io.Serializable;
import java.util.Date;

public class MongoResource implements Serializable {

    public int id;
    public String smallPic;
    public String resId;
    public String userId;
    public String sourcePath;
    public String innerId;
    public int sortOrder;
    public int resType;
    public String ext;
    public int fromId;//第几题
    public String userName;
    public int reviSort;//批次
    public double score;
    public int totalTime;//录音长度

    /**
     * A boxed Boolean that starts as false rather than null.
     */
    public Boolean isRevise = false;

    public String title;
    public Date createTime;
    public int saveType;//保存类型
    public String tempId;//本地创建的草稿箱

    /**
     * True only when resType is 8; every other value returns false.
     */
    public boolean isStuRevisePic() {
        return resType == 8;
    }

    /**
     * Defaults to false and is not touched by any method here.
     */
    public boolean isAddLocal = false;

    public String getSourcePath() {
        return sourcePath;
    }

    /**
     * Length of a recording, in seconds.
     */
    public int getTotalTime() {
        return totalTime;
    }
}
