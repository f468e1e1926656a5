/*
 * Holds one pen sample: an action code (down, move or up), a point, the page size, a mode, stroke
 * width, color and a scale that starts at 1.
 */
package com.iflytek.mcv.widget;

/**
 * 一个笔迹采样点：动作、坐标、笔宽、颜色和所在页的尺寸。
 */
public class WBPathInfo {
	public static final byte ACTION_DOWN = 0;
	public static final byte ACTION_MOVE = 1;
	public static final byte ACTION_UP = 2;

	public byte action;
	public float x;
	public float y;
	public int pageWidth;
	public int pageHeight;
	/** 绘制模式：2 画笔，4 橡皮擦 */
	public int mode;
	/** 笔宽 */
	public float width;
	public int color;
	public float scale = 1.0F;
}
