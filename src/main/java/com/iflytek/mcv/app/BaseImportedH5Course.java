package com.iflytek.mcv.app;

/**
 * 显示导入的 H5 课件的界面；H5 页面加载完成时以此类为目标发出通知。
 */
public class BaseImportedH5Course extends BaseImportedCourse {
}
