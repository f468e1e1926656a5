/*
 * Stand-in for the QR scan module's viewfinder (com.example.qr_codescan), a module that is not
 * among this project's sources and that no registry serves: darkens the camera picture outside a
 * square frame, runs a scan line through the frame and shows a hint below it.
 */
package com.example.qr_codescan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class ViewfinderView extends View {

    private static final long FRAME_DELAY_MS = 30L;

    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String hint = "将二维码放入框内，即可自动扫描";
    private int lineOffset;

    public ViewfinderView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        maskPaint.setColor(0x60000000);
        framePaint.setColor(0xFF00C853);
        framePaint.setStrokeWidth(3 * density);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(15 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The screen scans the code a big screen shows for the teacher to log in there. */
    public void setFromTeacherQRCode() {
        hint = "扫描大屏上的二维码，登录大屏";
        invalidate();
    }

    /** The square in the middle of the view where the code is looked for. */
    public Rect getFrame() {
        int side = Math.min(getWidth(), getHeight()) * 3 / 5;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect frame = getFrame();
        if (frame.width() <= 0) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, w, h, maskPaint);
        framePaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(frame, framePaint);
        lineOffset = (lineOffset + 5) % frame.height();
        framePaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(frame.left + 5, frame.top + lineOffset, frame.right - 5, frame.top + lineOffset + 3, framePaint);
        canvas.drawText(hint, w / 2f, frame.bottom + textPaint.getTextSize() * 2, textPaint);
        postInvalidateDelayed(FRAME_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
    }
}
