/*
 * A serializable record of one pen event: action, point, page size, mode, width, ip, color and
 * scale. A static counter tracks live instances the same way as in WBPath.
 */
package com.iflytek.commonlibrary.module.checkwork.canvas;

import java.io.Serializable;

public class WBPathInfo implements Serializable {
    public byte action;
    public short x;
    public short y;

    public short pageWidth;

    public short pageHeight;

    public byte mode;
    // 笔宽
    public byte width;

    public String ip;

    public int color;

    public float scale = 1.0F;

    public static int create_object_count = 0;

    public WBPathInfo() {
        super();
        create_object_count++;
    }

    public void finalize() {
        create_object_count--;
    }
}
