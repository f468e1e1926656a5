/*
 * Sorts SubmitHWInfo by not-submitted count in descending order, largest first, by subtracting the
 * first count from the second.
 */
package com.iflytek.homework.resultanalysis.fragment.orderUtil;

import com.iflytek.homework.model.SubmitHWInfo;

import java.util.Comparator;

public class OrderNoneUpUtil implements Comparator<SubmitHWInfo> {

    @Override
    public int compare(SubmitHWInfo submitHWInfo, SubmitHWInfo t1) {


        return t1.getNotsubmitCount() - submitHWInfo.getNotsubmitCount();

    }
}
