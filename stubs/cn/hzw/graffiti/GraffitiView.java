/*
 * Stand-in for the Graffiti doodle library's view (cn.hzw.graffiti), which no reachable registry
 * serves. It shows a bitmap fitted to the view, turned by the rotation angle, and lets the finger
 * draw strokes on it. undo() takes the last stroke away, clear() all of them, and save() hands the
 * listener a new bitmap of the turned image with the strokes drawn on.
 */
package cn.hzw.graffiti;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the bitmap centred, fitted and turned by rotateDegree, and records finger strokes in the
 * bitmap's own pixels by mapping each touch through the inverse of the display matrix. onDraw and
 * save() therefore share drawContent: onDraw applies the fitted matrix, while save() applies an
 * unscaled rotation onto a new bitmap whose sides swap when the angle is not a multiple of 180.
 * onReady fires once, at the first non-zero size with a bitmap. A null bitmap goes to onError, and
 * the view then draws nothing and ignores touches.
 */
@SuppressLint("ViewConstructor")
public class GraffitiView extends View {

    /** What a stroke is drawn with. */
    public enum Pen { }

    private static final class Stroke {
        final Path path = new Path();
        final float size;

        Stroke(float size) {
            this.size = size;
        }
    }

    private final Bitmap bitmap;
    private final GraffitiListener listener;
    private final List<Stroke> strokes = new ArrayList<Stroke>();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private float paintSize = 6f;
    private int rotateDegree;
    private boolean ready;
    private Stroke current;

    public GraffitiView(Context context, Bitmap bitmap, GraffitiListener listener) {
        super(context);
        this.bitmap = bitmap;
        this.listener = listener;
        strokePaint.setColor(Color.RED);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        if (bitmap == null) {
            listener.onError(-1, "bitmap is null");
        }
    }

    public void setPaintSize(float size) {
        paintSize = size;
    }

    public int getGraffitiRotateDegree() {
        return rotateDegree;
    }

    public void rotate(int degree) {
        rotateDegree = ((degree % 360) + 360) % 360;
        updateMatrix();
        invalidate();
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            invalidate();
        }
    }

    public void clear() {
        strokes.clear();
        invalidate();
    }

    public void save() {
        if (bitmap == null) {
            listener.onError(-1, "bitmap is null");
            return;
        }
        boolean sideways = rotateDegree % 180 != 0;
        int w = sideways ? bitmap.getHeight() : bitmap.getWidth();
        int h = sideways ? bitmap.getWidth() : bitmap.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Matrix m = new Matrix();
        m.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        m.postRotate(rotateDegree);
        m.postTranslate(w / 2f, h / 2f);
        canvas.concat(m);
        drawContent(canvas);
        listener.onSaved(out, null);
    }

    private void drawContent(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        for (Stroke s : strokes) {
            strokePaint.setStrokeWidth(s.size);
            canvas.drawPath(s.path, strokePaint);
        }
    }

    private void updateMatrix() {
        matrix.reset();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        boolean sideways = rotateDegree % 180 != 0;
        float w = sideways ? bitmap.getHeight() : bitmap.getWidth();
        float h = sideways ? bitmap.getWidth() : bitmap.getHeight();
        float scale = Math.min(getWidth() / w, getHeight() / h);
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postRotate(rotateDegree);
        matrix.postScale(scale, scale);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        matrix.invert(inverse);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
        if (!ready && bitmap != null && w > 0 && h > 0) {
            ready = true;
            listener.onReady();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(paintSize);
                current.path.moveTo(p[0], p[1]);
                strokes.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.lineTo(p[0], p[1]);
                }
                break;
            default:
                current = null;
                break;
        }
        invalidate();
        return true;
    }
}
