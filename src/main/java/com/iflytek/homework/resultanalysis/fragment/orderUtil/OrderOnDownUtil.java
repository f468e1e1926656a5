/*
 * Sorts SubmitHWInfo by on-time count in ascending order, smallest first, by subtracting the
 * second count from the first.
 */
package com.iflytek.homework.resultanalysis.fragment.orderUtil;

import com.iflytek.homework.model.SubmitHWInfo;

import java.util.Comparator;

public class OrderOnDownUtil implements Comparator<SubmitHWInfo> {

    @Override
    public int compare(SubmitHWInfo submitHWInfo, SubmitHWInfo t1) {


        return submitHWInfo.getOntimeCount() - t1.getOntimeCount();

    }
}
