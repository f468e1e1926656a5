/*
 * Checks a resend entry's required fields; each check returns true when something is missing,
 * which means sending must be refused.
 */
package com.iflytek.homework.createhomework.add;

import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.createhomework.bean.TimingResendBean;

public class CreateUtils {
    /**
     * 是否需要及时发送时的必填条件判断，即只要有空值即进行提示不让发送
     */
    public static boolean sendNowCondition(TimingResendBean resendBean) {
        String classids = resendBean.getClassId();
        String finishtime = resendBean.getFinishTime();
        String answertime = resendBean.getAnswerTime();

        // Class id is checked only for null, while finish and answer times are compared with the
        // empty string; for example class "c1", finish "" and answer "12:00" gives true.
        return classids == null || StringUtils.isEqual("",finishtime) || StringUtils.isEqual("",answertime);
    }

    /**
     * 是否需要定时发送时的必填条件判断，即只要有空值即进行提示不让发送
     */
    public static boolean timingSendCondition(TimingResendBean resendBean) {
        boolean sendnow = sendNowCondition(resendBean);
        String sendtime = resendBean.getSendTime();
        // Adds an empty send time to the send now checks, since a timed send also needs a time.
        return (sendnow || StringUtils.isEqual("",sendtime));
    }
}
