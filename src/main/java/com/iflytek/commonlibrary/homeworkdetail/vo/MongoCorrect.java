/*
 * Serializable correction-history entry, with public fields that are read and written directly and
 * no accessors.
 */
package com.iflytek.commonlibrary.homeworkdetail.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * @function 批改历史实体
 */
public class MongoCorrect implements Serializable {

    public int id;
    /**
     * A boxed Boolean that starts as false, so it is null only when null is assigned to it.
     */
    public Boolean isRevise = false;
    public String title;//信息
    public String teacherId;//教师id
    public String smallPic;//图片
    public int resType;
    public String sourcePath;//修改的资源路径

    public Date createTime;
    public String workId;//作业id
    public String recordId;
    public int lessonId;
    public String teacherName;

    public int versionNum;
}
