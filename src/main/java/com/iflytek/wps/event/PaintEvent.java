/*
 * Holds one brush setting: width, color, their selection indices and an isFirst flag.
 */
package com.iflytek.wps.event;

public class PaintEvent {
	/**
	 * Each argument is stored unchanged in the field with the matching name, and paitWidthIndex
	 * fills paintWidthIndex.
	 */
	public PaintEvent(int paintWidth, String paintColor, boolean isfirst, int paitWidthIndex, int paintColorIndex) {
		super();
		this.paintWidth = paintWidth;
		this.paintColor = paintColor;
		this.isFirst = isfirst;
		this.paintWidthIndex = paitWidthIndex;
		this.paintColorIndex = paintColorIndex;
	}

	public int paintWidth;
	public String paintColor;
	public boolean isFirst;
	public int paintWidthIndex;
	public int paintColorIndex;
}
