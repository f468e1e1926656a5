package com.iflytek.homework.module.lanlink.helpers;

import com.iflytek.homework.model.StudentInfo;

import java.util.List;

/**
 * isdown separates the download and upload sides for status changes and counts. startAllUp takes
 * no flag and covers uploads, while startAllDown carries its own flag.
 */
public interface ILanDownUpListener {
/**
 * 初始化显示,条目的状态
 * @param mStuList 学生列表
 * @param workid 作业id
 */
public void initStatus(List<StudentInfo> mStuList,String workid);

/**
 * 清除下载状态
 */
public void clearDownStatus();

/**
 * 清除上传状态
 */
public void clearUpStatus();

/**
 * 开始所有的下载
 * @param mstuList
 * @param isdown
 */
public void startAllDown(List<StudentInfo> mstuList ,boolean isdown);

/**
 * 开始所有的上传
 */
public void startAllUp(List<StudentInfo> mStuList);

/**
 * 开始单个下载
 * @param info
 * @param isdown
 */
public void startSingleDown(StudentInfo info  ,boolean isdown);

/**
 * 改变状态
 * @param id 学生id
 * @param status 需要修改成的状态
 * @param isdown 区分上传下载
 */
public void setStatus(String id ,int status ,boolean isdown);
/**
 * 销毁
 */
public void destroy();
/**
 * 获取完成数目
 */
public int getFinishCount(boolean isdown);
/**
 * 进行中的数目
 * @param isdown
 */
public int getIngCount(boolean isdown);

/**
 * 失败的数目
 * @param isdown
 */
public int getFailCount(boolean isdown);

/**
 * 所有的数目
 * @param isdown
 */
public int getAllCount(boolean isdown);

}
