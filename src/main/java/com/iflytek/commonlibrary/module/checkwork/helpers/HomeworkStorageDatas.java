package com.iflytek.commonlibrary.module.checkwork.helpers;

/**
 * The question being checked in the check-by-question flow, kept for the parsers that build the
 * per-student keys ("submission id,question id") without access to the check screen's state.
 */
public class HomeworkStorageDatas {

    private static String sCurQueId = "";
    private static String sCurQueTitle = "";

    public static String getCurQueId() {
        return sCurQueId;
    }

    public static String getCurQueTitle() {
        return sCurQueTitle;
    }

    /**
     * Set whenever the check screen moves on to another question.
     */
    public static void setCurQue(String queId, String queTitle) {
        sCurQueId = queId == null ? "" : queId;
        sCurQueTitle = queTitle == null ? "" : queTitle;
    }
}
