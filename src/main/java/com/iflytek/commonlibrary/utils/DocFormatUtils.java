/*
 * Turns a byte count into a readable size string by dividing by 1024 until the value drops below
 * the next unit.
 */
package com.iflytek.commonlibrary.utils;

import java.math.BigDecimal;

/**
 * 文件大小的显示格式
 */
public class DocFormatUtils {

    /**
     * 字节数格式化为B/KB/MB/GB（保留两位小数）
     */
    public static String getFormatSize(double size) {
        double kb = size / 1024;
        if (kb < 1) {
            return (long) size + "B";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            // Example: 1536 bytes gives kb 1.5, which is not below 1, and mb about 0.0015, which
            // is, so rounding half up gives "1.50KB".
            return new BigDecimal(Double.toString(kb)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return new BigDecimal(Double.toString(mb)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(Double.toString(gb)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
