/*
 * Converts a non-negative int of up to five digits into Chinese numerals by handling the leading
 * digit and recursing on the remainder. GetCH maps a single digit 1 to 9 to its character. ToCH
 * picks a branch by digit count, appends the unit character, inserts a zero character when inner
 * places are empty, and recurses on the rest. Zero maps to an empty string, so trailing zero
 * places add nothing; for example 20 gives 二十 and 100 gives 一百.
 */
package com.iflytek.homework.createhomework.add.speech.utils;

/**
 * 阿拉伯数字转汉字
 */
public class IntToSmallChineseNumber {
    public static String ToCH(int intInput) {
        String si = String.valueOf(intInput);
        String sd = "";
        if (si.length() == 1)// 个
        {
            sd = sd + GetCH(intInput);
            return sd;
        } else if (si.length() == 2)// 十
        {
            // A leading 1 in the tens place is written as 十 alone, so 15 gives 十五 rather than 一十五.
            if (si.substring(0, 1).equals("1")) {// 一十几
                sd = sd + "十";
            } else
                // 几十几
                sd = sd + GetCH(intInput / 10) + "十";
            sd += ToCH(intInput % 10);
        } else if (si.length() == 3)// 百
        {
            sd = sd + GetCH(intInput / 100) + "百";
            // A zero goes in when a nonzero remainder has fewer digits than the place below, e.g. 105 %
            // 100 = 5 gives 一百零五.
            if (intInput % 100 != 0 && String.valueOf(intInput % 100).length() < 2)
                sd = sd + "零";
            sd += ToCH(intInput % 100);
        } else if (si.length() == 4)// 千
        {
            sd = sd + GetCH(intInput / 1000) + "千";
            // 1005 % 1000 = 5 has one digit, fewer than three, so 零 is inserted, giving 一千零五; 1050
            // gives 一千零五十.
            if (intInput % 1000 != 0 && String.valueOf(intInput % 1000).length() < 3)
                sd = sd + "零";
            sd += ToCH(intInput % 1000);
        } else if (si.length() == 5)// 万
        {
            // 20300 gives 二萬, then 300 has three digits, fewer than four, so 零 and 三百 follow:
            // 二萬零三百.
            sd = sd + GetCH(intInput / 10000) + "萬";
            if (intInput % 10000 != 0 && String.valueOf(intInput % 10000).length() < 4)
                sd = sd + "零";
            sd += ToCH(intInput % 10000);
        }
        // Inputs with more than five digits match no branch and return an empty string.
        return sd;
    }

    /**
     * Any input outside 1 to 9, including 0, returns an empty string.
     */
    private static String GetCH(int input) {
        String sd = "";
        switch (input) {
            case 1:
                sd = "一";
                break;
            case 9:
                sd = "九";
                break;
            case 8:
                sd = "八";
                break;
            case 7:
                sd = "七";
                break;
            case 6:
                sd = "六";
                break;
            case 5:
                sd = "五";
                break;
            case 4:
                sd = "四";
                break;
            case 3:
                sd = "三";
                break;
            case 2:
                sd = "二";
                break;
        }
        return sd;
    }
}
