/*
 * A PaintView variant whose commands are tagged as the pdf type and whose pen width is the path's
 * width truncated to an int; all four constructors only delegate to PaintView.
 */
package com.iflytek.mcv.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.iflytek.mcv.app.view.data.PageInfo;

public class PdfPaintView extends PaintView {
	public PdfPaintView(Context context) {
		super(context);
	}

	public PdfPaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PdfPaintView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PdfPaintView(Context context, boolean bShareView) {
		super(context);
	}

	@Override
	public PageInfo.COMMAND_TYPE getCommandType() {
		return PageInfo.COMMAND_TYPE.pdf;
	}

	@Override
	protected int getPenInfoWitch(WBPathInfo pathinfo) {
		return (int) pathinfo.width;
	}
}
