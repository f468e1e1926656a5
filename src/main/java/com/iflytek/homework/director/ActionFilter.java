/*
 * Holds the implicit intent action strings that open the correction-result and training-result
 * screens.
 */
package com.iflytek.homework.director;

public class ActionFilter {
	/**
	 * 定义 隐式intent 动作，方便管理识别
	 */
	
	/**
	 * 批改结果界面
	 */
	public static String CHECKHOME_FILTER = "android.intent.action.HOMEWORKCHECK";
	
	/**
	 * 训练结果界面
	 */
	public static String ANALYSIS_FILTER = "android.intent.action.HOMEWORKANALYSIS";
}
