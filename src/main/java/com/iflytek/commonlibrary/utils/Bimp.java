/*
 * Holds one process-wide mutable list of image paths, shared by every caller that reads or clears
 * it.
 */
package com.iflytek.commonlibrary.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册多选时已选中的图片路径
 */
public class Bimp {

    public static List<String> drr = new ArrayList<String>();
}
