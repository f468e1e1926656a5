/*
 * Stand-in for the Graffiti doodle library (cn.hzw.graffiti), which no reachable registry serves:
 * what a GraffitiView tells its owner.
 */
package cn.hzw.graffiti;

import android.graphics.Bitmap;

public interface GraffitiListener {

    /** The drawing was saved: the image with the strokes on it (bitmapEraser may be null). */
    void onSaved(Bitmap bitmap, Bitmap bitmapEraser);

    void onError(int i, String msg);

    /** The view has been laid out and takes strokes. */
    void onReady();

    void onSelectedItem(GraffitiSelectableItem selectableItem, boolean selected);

    void onCreateSelectableItem(GraffitiView.Pen pen, float x, float y);
}
