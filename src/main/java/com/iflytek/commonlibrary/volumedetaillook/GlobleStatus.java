package com.iflytek.commonlibrary.volumedetaillook;

/**
 * 全局状态 用来判断学生是否有修改试卷类型的操作
 * <p>1. 自动填空题的修改
 */

public class GlobleStatus {
    /**
     * 全局状态
     * <p>
     * -1：未修改
     * 1：修改答案
     */
    public static int status = -1;
}
