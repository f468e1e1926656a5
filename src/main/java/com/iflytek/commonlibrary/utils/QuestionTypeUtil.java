/*
 * Turns integer question-type codes 1 to 7 into yes/no checks. Each predicate compares the code
 * with one private constant, and two predicates group pairs of codes. Any code outside 1 to 7
 * makes every method return false.
 */
package com.iflytek.commonlibrary.utils;

public class QuestionTypeUtil {

    /**
     * 选择题
     */
    private static final int TYPE_CHOICE = 1;

    /**
     * 判断题
     */
    private static final int TYPE_JUDGE = 2;

    /**
     * 填空题
     */
    private static final int TYPE_FILL = 3;


    /**
     * 语音
     */
    private static final int TYPE_VOICE = 4;

    /**
     * 语音评测
     */
    private static final int TYPE_VOICE_EVAL = 5;


    /**
     * 主观题
     */
    private static final int TYPE_SUBJECTIVE = 6;

    /**
     * 自动填空
     */
    private static final int TYPE_FILL_AUTO = 7;

    public static boolean isChoice(int type) {
        return type == TYPE_CHOICE;
    }

    public static boolean isJudge(int type) {
        return type == TYPE_JUDGE;
    }

    public static boolean isFill(int type) {
        return type == TYPE_FILL;
    }

    public static boolean isVoice(int type) {
        return type == TYPE_VOICE;
    }

    public static boolean isVoiceEval(int type) {
        return type == TYPE_VOICE_EVAL;
    }

    public static boolean isSubject(int type) {
        return type == TYPE_SUBJECTIVE;
    }

    public static boolean isAutoFill(int type) {
        return type == TYPE_FILL_AUTO;
    }

    /**
     * Objective covers only choice (1) and judge (2); the fill codes 3 and 7 are not included.
     */
    public static boolean isObjective(int type) {
        return type == TYPE_CHOICE || type == TYPE_JUDGE;
    }

    /**
     * True for plain voice (4) or voice evaluation (5).
     */
    public static boolean isVoiceAndEval(int type) {
        return type == TYPE_VOICE || type == TYPE_VOICE_EVAL;
    }

}
