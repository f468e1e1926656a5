/*
 * Shared constants: int codes, arrays of question type labels, and a lookup from QuestionEnum to
 * one of those labels.
 */
package com.iflytek.homework.model;

import com.iflytek.commonlibrary.models.QuestionEnum;

public class ModelConst {
	public static final int SET_DEADLINE_INFO = 512;
	public static final int SET_CONTENT_INFO = 513;
	public static final int DELAY_mSG = 4370;
	public static final int DATA_UPDATE = 4386;
	public static final int SENDMESSAGEFINISH = 2309;
	public static final int ANSWER_CARD_COMPILE = 1025;
	public static final int CHATLISTREFRESH = 1281;
	public static final int UPDATECHATLISET = 1282;
	/**
     * 题目类型
     */
    public static String [] QuestionType = {"选择题", "判断题", "填空题", "填空题自动批改", "简答题","语音题"};
    /**
     * 题目类型，含英语自动评测题
     */
    public static String [] QuestionTypeEn = {"选择题", "判断题", "填空题", "填空题自动批改", "简答题","语音题","英语自动评测题"};
    /**
     * 根据类型获取类型文本
     * @param questionType
     * @return
     */
    public static String getCurQuesTypeText(QuestionEnum questionType){
    	// Maps each handled QuestionEnum to its label; any other value falls to default and the
    	// method returns null, and a null argument throws NullPointerException at the switch.
    	// JUDGE maps to index 1 and FILL to index 2, so case order does not follow array order.
    	// VOICE_EVAL reads from QuestionTypeEn because QuestionType holds only six entries,
    	// indexes 0 to 5.
    	String curQuesType = null;
    	switch(questionType){
    	case CHANCE:
    		curQuesType = QuestionType[0];
    		break;
    	case FILL:
    		curQuesType = QuestionType[2];
    		break;
    	case JUDGE:
    		curQuesType = QuestionType[1];
    		break;
    	case AUTO_FILL:
    		curQuesType = QuestionType[3];
    		break;
    	case SHORT:
    		curQuesType = QuestionType[4];
    		break;
    	case VOICE:
    		curQuesType = QuestionType[5];
    		break;
		case VOICE_EVAL:
			curQuesType = QuestionTypeEn[6];
			break;
		default:
			break;
    	}
    	return curQuesType;
    }
    
    
    /**
     * The hex codes 0x202 to 0x205 equal 514 to 517, right after SET_DEADLINE_INFO 512 and
     * SET_CONTENT_INFO 513; no two int codes in this class share a value.
     */
    public static final int SET_CLASS_INFO = 0x00000202;
    public static final int SET_PIC_INFO = 0x00000203;
    public static final int SET_NULL = 0x00000204;
    public static final int CHANGE_ASSIGNMENT_Fragment = 0x00000205;
}
