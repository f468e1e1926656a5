/*
 * Holds preference key and value constants for teacher homework settings, plus a reminder counter
 * that IniUtils stores separately for each user, homework and class.
 */
package com.iflytek.homework.sp;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.elpmobile.utils.IniUtils;

public class SharePreferenceUtil {
    public static class KEY {
        public static final String KEY_VOICE_TIP = "voicetip";//语音批注提示
        public static final String KEY_CORRECT_METHOD = "correctmethod";//习题批改方式
        public static final String KEY_DOWNLOAD_CORRECT_HOMEWORK_HINT_NEED_SHOW = "KEY_DOWNLOAD_CORRECT_HOMEWORK_HINT_NEED_SHOW";//批改作业时下载作业提示时候需要显示
        public static final String KEY_CORRECT_METHOD_BY_MAN_HINT_NEED_SHOW = "correctMethodByManHintNeedShow";//人工批改说明显示
        public static final String KEY_CORRECT_METHOD_BY_QUESTION_HINT_NEED_SHOW = "correctMethodByQuestionHintNeedShow";//题目批改说明显示

    }

    public static class VALUE {
        public static final int VALUE_CORRECT_METHOD_BY_MAN = 0;//人工批改
        public static final int VALUE_CORRECT_METHOD_BY_QUESTION = 1;//习题批改
    }

    /**
     * Builds the key from the current user id, workId and classId, so each combination has its own
     * counter. It reads the counter with a default of 0, adds one and returns whether putInt
     * stored it. For example, a first call stores 1.
     */
    public static boolean increaseRemindStuSubmitHomeworkCount(String workId, String classId) {
        String key = "KEY_REMIND_STU_SUBMIT_HOMEWORK_COUNT_" + GlobalVariables.getCurrentUserInfo().getUserId() + "_" + workId + "_" + classId;
        int count = IniUtils.getInt(key, 0);
        count++;
        return IniUtils.putInt(key, count);
    }

    /**
     * Uses the same key format as increaseRemindStuSubmitHomeworkCount, so the two must change
     * together. It returns 0 before any increase.
     */
    public static int getRemindStuSubmitHomeworkCount(String workId, String classId) {
        String key = "KEY_REMIND_STU_SUBMIT_HOMEWORK_COUNT_" + GlobalVariables.getCurrentUserInfo().getUserId() + "_" + workId + "_" + classId;
        return IniUtils.getInt(key, 0);
    }
}
