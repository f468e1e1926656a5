/*
 * Drives PaintView with synthetic touch sequences and checks what each stroke records. Every
 * stroke becomes one path carrying the current mode and width. Pen paths carry no PorterDuff mode,
 * while eraser paths use CLEAR. initSavePathCount marks the current paths as saved so that
 * isNeedSave turns false. Undo through chexiaoLastPaths drops the last path and makes the view
 * need saving again.
 */
package com.iflytek.commonlibrary.module.checkwork.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaintViewRulesTest {

    /**
     * One stroke is down, move, then up, 10 ms apart, each step moving 20 px on both axes from (x,
     * 10), with no meta state.
     */
    private static void stroke(PaintView view, float x) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + 20, 30, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + 40, 50, 0));
    }

    @Test
    public void penStrokesAreSavedAndUndoTakesBackTheLast() {
        PaintView view = new PaintView(RuntimeEnvironment.getApplication());
        view.setDrawMode(PaintView.MODE_PEN);
        view.setLineWidth(5);
        stroke(view, 0);
        stroke(view, 100);

        // Two strokes give two paths, each with the pen width 5.
        assertEquals(2, view.getWritePath().size());
        assertEquals(5, view.getWritePath().get(0).mWidth);
        assertNull(view.getWritePath().get(0).getDrawMode());
        assertTrue(view.isNeedSave());

        view.initSavePathCount();
        assertFalse(view.isNeedSave());
        // Undo removes the second stroke, leaving one path in both getWritePath and
        // getPathList(true).
        view.chexiaoLastPaths();

        assertEquals(1, view.getWritePath().size());
        assertEquals(1, view.getPathList(true).size());
        // After the undo, saving is needed again.
        assertTrue(view.isNeedSave());
    }

    @Test
    public void eraserStrokesClearWithEraserWidthAndNeedNoSaveAlone() {
        PaintView view = new PaintView(RuntimeEnvironment.getApplication());
        view.setDrawMode(PaintView.MODE_ERASER);
        view.setEraserWidth(40);
        stroke(view, 0);

        WBPathEx path = view.getWritePath().get(0);
        assertEquals(PaintView.MODE_ERASER, path.mMode);
        assertEquals(40, path.mWidth);
        assertEquals(PorterDuff.Mode.CLEAR, path.getDrawMode());
        // A stroke made only with the eraser leaves the view with nothing to save.
        assertFalse(view.isNeedSave());
    }
}
