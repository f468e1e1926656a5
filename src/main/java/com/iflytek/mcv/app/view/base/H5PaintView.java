/*
 * Paint view for the H5 page type: it reports h5 as its command type, and getPenInfoWitch gives
 * the path width scaled by the factor Utils.getScale reads from mParentOriginMatrix.
 */
package com.iflytek.mcv.app.view.base;

import android.content.Context;
import android.util.AttributeSet;

import com.iflytek.mcv.app.view.data.PageInfo;
import com.iflytek.mcv.utility.Utils;
import com.iflytek.mcv.widget.PaintView;
import com.iflytek.mcv.widget.WBPathInfo;

public class H5PaintView extends PaintView {

	public H5PaintView(Context context) {
		super(context);
	}

	public H5PaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public H5PaintView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public H5PaintView(Context context, boolean shareScreen) {
		super(context);
	}
	
	@Override
	public PageInfo.COMMAND_TYPE getCommandType() {
		return PageInfo.COMMAND_TYPE.h5;
	}
	
	@Override
	protected int getPenInfoWitch(WBPathInfo pathinfo) {
		// The cast truncates toward zero after scaling, so width 3 with scale 1.5 gives 4.5, which
		// is returned as 4.
		return (int) (pathinfo.width * Utils.getScale(mParentOriginMatrix));
	}
}
