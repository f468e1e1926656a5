package com.iflytek.commonlibrary.models;

/**
 * Any use of ordinal() depends on this constant order.
 */
public enum QuestionEnum {
	/**选择题**/
	CHANCE,
	/** 判断题 **/
	JUDGE,
	/** 填空题 **/
	FILL,
	/** 语音题 **/
	VOICE,
	/** 语音评测 **/
	VOICE_EVAL,
	/** 半开放式 **/
	SHORT,
	/** 辅导式填空 **/
	AUTO_FILL
}
