/*
 * Serializable reference to one resource on an answer card: source, thumbnail and original paths,
 * the original id and a type code, with two extra public status and url fields.
 */
package com.iflytek.commonlibrary.homeworkdetail.vo;

import java.io.Serializable;

public class StuCardResVo implements Serializable {
    private String sourcePath;
    private String smallPath;
    private String orgResPath;
    private String orgResId;

    /**
     * These public fields bypass the accessors, and the five-argument constructor does not set
     * them, so they stay null until assigned.
     */
    public String convertstatus;//状态删没删除
    public String downloadurl;  //转换后的url
    
    /**
     * Defaults to 0 when the no-arg constructor is used.
     */
    private int voType;

    public StuCardResVo(){

    }

    /**
     * Sets every private field; convertstatus and downloadurl are left null.
     */
    public StuCardResVo(String sourcePath, String smallPath, String orgResPath, String orgResId , int voType) {
        this.sourcePath = sourcePath;
        this.smallPath = smallPath;
        this.orgResPath = orgResPath;
        this.orgResId = orgResId;
        this.voType = voType;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getSmallPath() {
        return smallPath;
    }

    public void setSmallPath(String smallPath) {
        this.smallPath = smallPath;
    }

    public String getOrgResPath() {
        return orgResPath;
    }

    public void setOrgResPath(String orgResPath) {
        this.orgResPath = orgResPath;
    }

    public String getOrgResId() {
        return orgResId;
    }

    public void setOrgResId(String orgResId) {
        this.orgResId = orgResId;
    }

    public int getVoType() {
        return voType;
    }

    public void setVoType(int voType) {
        this.voType = voType;
    }
}
