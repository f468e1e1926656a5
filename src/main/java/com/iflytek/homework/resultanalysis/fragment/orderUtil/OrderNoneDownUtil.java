/*
 * Sorts SubmitHWInfo by not-submitted count in ascending order, smallest first, by subtracting the
 * second count from the first.
 */
package com.iflytek.homework.resultanalysis.fragment.orderUtil;

import com.iflytek.homework.model.SubmitHWInfo;

import java.util.Comparator;

public class OrderNoneDownUtil implements Comparator<SubmitHWInfo> {

    @Override
    public int compare(SubmitHWInfo submitHWInfo, SubmitHWInfo t1) {


        return submitHWInfo.getNotsubmitCount() - t1.getNotsubmitCount();

    }
}
