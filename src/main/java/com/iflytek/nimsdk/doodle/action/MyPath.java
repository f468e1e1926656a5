/*
 * Builds a freehand stroke as an Android Path of quadratic curves and draws it with a
 * round-capped, anti-aliased stroke paint. Each move uses the previous point as the control point
 * and ends at the midpoint between it and the new point, which smooths the line.
 */
package com.iflytek.nimsdk.doodle.action;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * 自由笔迹：以上一个点为控制点、两点中点为终点画二次曲线，线条更平滑。
 */
public class MyPath extends Action {
    protected final Path path = new Path();
    protected final Paint paint = new Paint();

    public MyPath(float x, float y, int color, int size) {
        super(x, y, color, size);
        path.moveTo(x, y);
        // A zero-length line at the start point lets a tap with no movement still draw a round
        // dot.
        path.lineTo(x, y);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
        paint.setStrokeWidth(size);
    }

    @Override
    public void onMove(float mx, float my) {
        // Example: last point (0,0), move to (10,20): curve with control (0,0) ending at (5,10),
        // and (10,20) becomes the next control point.
        path.quadTo(stopX, stopY, (mx + stopX) / 2, (my + stopY) / 2);
        stopX = mx;
        stopY = my;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A null canvas is ignored.
        if (canvas != null) {
            canvas.drawPath(path, paint);
        }
    }
}
