/*
 * Adds module-level constants on top of ConstDef: string keys such as "classid" and "workid",
 * integer message and request codes, a table of Chinese numerals for 0 to 10, three
 * publishing-state flags and drawable ids for the top three ranks.
 */
package com.iflytek.homework.director;

import com.iflytek.commonlibrary.director.ConstDef;
import com.iflytek.homework.R;

public class ConstDefEx extends ConstDef{
	public static final String INTENT_FLAG = "flag";
	public static final int SENDNOTICE = 6551;			
	public static final int KILLOUT = 2000;    		//踢人
	
	/**
	 * Each key is the literal string shown; HOME_SUBMITCOUNT alone is camel-cased ("submitCount"),
	 * so readers and writers must use the same spelling.
	 */
	public static final String HOME_CLASS_ID = "classid";
	public static final String HOME_WORK_TITLE = "worktitle";
	public static final String HOME_WORK_ID = "workid";
	public static final String HOME_TOTALCOUNT = "totalcount";
	public static final String HOME_FULLSCORE = "fullscore"; 
	public static final String HOME_AVGRADE = "avgrade";
	public static final String HOME_SUBMITCOUNT = "submitCount";
	
	/**
	 * Success is 2 and failure 1, so neither matches a zero or non-zero convention.
	 */
	public static final int MSG_SUCCESS = 2;
	public static final int MSG_FAILURE = 1;
	public static final int DELETE_MCV_ANALYSIS = 2184;
	public static final int DL_MCV_ANALYSIS = 2185;
	public static final int REFRESH_BANNER_PIC = 2192;
	public static final int SCROLL_TO_TOP=281; 
	
	public static final int REFRESHANALYTICAL = 2102787;				//解析操作刷新列表
	public static final int CHOOSECHECKTYPE = 8212;  
	public static final int SETAUTOCORRECT = 8213;  
	//清除碎片
	public static final int CLOASE_FRAGMENT = 272;
	/** 章节号  */
	public static final char[] number = {'零','一','二','三','四','五','六','七','八','九','十'};
	
	/**
	 * The three publishing states take the consecutive values 3000 to 3002.
	 */
	public final static int Draft_Flags = 3000;//草稿
	public final static int Timing_Flags = 3001;//定时发布
	public final static int Sented_Flags = 3002;//已发布

	/** 学生排行 */
	public static class StudentRank {
		/** 前三名的名次图标，下标0为第一名 */
		public static final int[] firstThreeRankResId = {R.drawable.top1, R.drawable.top2, R.drawable.top3};
	}
}
