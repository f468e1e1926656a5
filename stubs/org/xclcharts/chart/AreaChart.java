/*
 * Stand-in for XCL-Charts (org.xclcharts), which no reachable registry serves. Only the members
 * this app calls (and those of AreaChart, which the app's area chart builds on); the charts draw
 * their data on the Canvas handed to render().
 */
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import org.xclcharts.event.click.PointPosition;
import org.xclcharts.renderer.AxesChart;
import org.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Lines through one point per category with the area below them filled, dots on the points and
 * value labels beside them. When item clicks are on, a click finds the point it hit.
 */
public class AreaChart extends AxesChart {

    private List<AreaData> dataSource = new ArrayList<AreaData>();
    private final List<PointPosition> records = new ArrayList<PointPosition>();
    private int areaAlpha = 100;
    private float clickRange;
    private final float dotRadius = 8f;

    public void setDataSource(List<AreaData> dataSource) {
        this.dataSource = dataSource;
    }

    /** Points are joined by straight lines, the one style this chart draws. */
    public void setCrurveLineStyle(XEnum.CrurveLineStyle style) {
    }

    /** Alpha (0..255) of the area fill. */
    public void setAreaAlpha(int alpha) {
        areaAlpha = alpha;
    }

    /** Widens the area around each point that a click hits by this many pixels. */
    public void extPointClickRange(int range) {
        clickRange = range;
    }

    /** The point under (x, y) from the last render, or null. */
    public PointPosition getPositionRecord(float x, float y) {
        for (PointPosition p : records) {
            float r = p.getRadius() + clickRange;
            if (Math.abs(p.getPosition().x - x) <= r && Math.abs(p.getPosition().y - y) <= r) {
                return p;
            }
        }
        return null;
    }

    @Override
    public boolean render(Canvas canvas) {
        records.clear();
        renderAxes(canvas, false);
        String[] keys = new String[dataSource.size()];
        int[] colors = new int[dataSource.size()];
        for (int i = 0; i < dataSource.size(); i++) {
            keys[i] = dataSource.get(i).getKey();
            colors[i] = dataSource.get(i).getLineColor();
        }
        drawLegend(canvas, keys, colors);
        return true;
    }

    @Override
    protected void drawData(Canvas canvas, RectF plot) {
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(4f);
        Paint area = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int s = 0; s < dataSource.size(); s++) {
            AreaData d = dataSource.get(s);
            List<Double> values = d.getLinePoint();
            List<PointF> points = new ArrayList<PointF>();
            for (int i = 0; i < values.size(); i++) {
                Double v = values.get(i);
                if (v == null) {
                    continue;
                }
                PointF p = new PointF(categoryX(plot, i, false), valueToY(plot, v));
                points.add(p);
                if (isListenItemClick()) {
                    records.add(new PointPosition(s, i, p, dotRadius));
                }
            }
            if (points.isEmpty()) {
                continue;
            }
            Path outline = new Path();
            Path fill = new Path();
            fill.moveTo(points.get(0).x, plot.bottom);
            for (int i = 0; i < points.size(); i++) {
                PointF p = points.get(i);
                if (i == 0) {
                    outline.moveTo(p.x, p.y);
                } else {
                    outline.lineTo(p.x, p.y);
                }
                fill.lineTo(p.x, p.y);
            }
            fill.lineTo(points.get(points.size() - 1).x, plot.bottom);
            fill.close();
            area.setColor(d.getAreaFillColor());
            area.setAlpha(areaAlpha);
            canvas.drawPath(fill, area);
            line.setColor(d.getLineColor());
            canvas.drawPath(outline, line);
            dot.setColor(d.getLineColor());
            int k = 0;
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i) == null) {
                    continue;
                }
                PointF p = points.get(k++);
                canvas.drawCircle(p.x, p.y, dotRadius, dot);
                Paint label = d.getDotLabelPaint();
                canvas.drawText(formatItemLabel(values.get(i)), p.x, p.y - dotRadius - 6f, label);
            }
        }
    }
}
