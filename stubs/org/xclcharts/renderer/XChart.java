/*
 * Stand-in for XCL-Charts (org.xclcharts), which no reachable registry serves. Only the members
 * this app calls (and those of AreaChart, which the app's area chart builds on); the charts draw
 * their data on the Canvas handed to render().
 */
package org.xclcharts.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** What every chart has: its range on the canvas, the padding around its plot, and a legend. */
public abstract class XChart {

    /** The legend: keys with their colours, drawn along the top of the chart when shown. */
    public static class PlotLegend {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean visible = true;

        PlotLegend() {
            paint.setTextSize(24f);
        }

        public Paint getPaint() {
            return paint;
        }

        public void show() {
            visible = true;
        }

        public void hide() {
            visible = false;
        }

        public boolean isShow() {
            return visible;
        }
    }

    private float width;
    private float height;
    private float paddingLeft;
    private float paddingTop;
    private float paddingRight;
    private float paddingBottom;
    private final PlotLegend plotLegend = new PlotLegend();
    private boolean listenItemClick;
    private boolean showClickedFocus;
    private boolean panEnabled = true;

    public void setChartRange(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setPadding(float left, float top, float right, float bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public PlotLegend getPlotLegend() {
        return plotLegend;
    }

    /** Records where items are drawn so that a click can find them. */
    public void ActiveListenItemClick() {
        listenItemClick = true;
    }

    /** Draws the focus mark that showFocusPointF sets. */
    public void showClikedFocus() {
        showClickedFocus = true;
    }

    /** The plot stays where it is when dragged. */
    public void disablePanMode() {
        panEnabled = false;
    }

    protected boolean isListenItemClick() {
        return listenItemClick;
    }

    protected boolean isShowClickedFocus() {
        return showClickedFocus;
    }

    /** The plot area: the chart range less the padding. */
    protected RectF getPlotArea() {
        return new RectF(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom);
    }

    protected void drawLegend(Canvas canvas, String[] keys, int[] colors) {
        if (!plotLegend.isShow()) {
            return;
        }
        Paint text = plotLegend.getPaint();
        Paint box = new Paint(Paint.ANTI_ALIAS_FLAG);
        float size = text.getTextSize();
        float x = width - paddingRight;
        float y = Math.max(size, paddingTop / 2f);
        for (int i = keys.length - 1; i >= 0; i--) {
            String key = keys[i] == null ? "" : keys[i];
            x -= text.measureText(key);
            text.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(key, x, y, text);
            x -= size + size / 3f;
            box.setColor(colors[i]);
            canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, box);
            x -= size;
        }
    }

    public abstract boolean render(Canvas canvas);
}
