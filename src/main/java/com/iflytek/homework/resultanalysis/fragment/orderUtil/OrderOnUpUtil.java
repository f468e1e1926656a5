/*
 * Sorts SubmitHWInfo by on-time count in descending order, largest first, by subtracting the first
 * count from the second.
 */
package com.iflytek.homework.resultanalysis.fragment.orderUtil;

import com.iflytek.homework.model.SubmitHWInfo;

import java.util.Comparator;

public class OrderOnUpUtil implements Comparator<SubmitHWInfo> {

    @Override
    public int compare(SubmitHWInfo submitHWInfo, SubmitHWInfo t1) {


        return t1.getOntimeCount() - submitHWInfo.getOntimeCount();


    }
}
