package com.iflytek.homework.model;

/**
 * isAnswerSetCompleted checks only CHANCE, JUDGE, VOICE_EVAL and AUTO_FILL.
 */
public enum QuestionEnum {
	CHANCE, // 选择题
	JUDGE, // 判断题
	FILL, // 填空题
	VOICE,// 语音题
	VOICE_EVAL, // 英语自动评测(大)题
	SHORT, // 简答题
	AUTO_FILL, // 填空题自动批改
}
