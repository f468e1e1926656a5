/*
 * Draws a radar chart made of outline polygons with one corner per axis (at least six), a label
 * beyond each axis tip, and a filled polygon whose corner on each axis sits at value / maxValue of
 * the outer radius. setData copies the names and values, finds the maximum, adds a percentage to
 * each label, pads both lists and sets the axis count and angle. onSizeChanged sets the center and
 * radius from the view size. Either call posts a redraw only once both data and a nonzero radius
 * exist, and onDraw draws nothing until values are set. The isReverse flag is kept across calls
 * and flips the scale, so larger values sit nearer the center.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ErrorBookRadarView extends View {

    private int BG_DARK_COLOR = Color.parseColor("#f4f4f4");
    //背景色集合
    private Paint bgDarkPaint;

    //背景色集合
    private int BG_LIGHT_COLOR = Color.parseColor("#ffffff");
    //背景色集合
    private Paint bgLightPaint;

    //背景边框颜色
    private int BG_FRAME_COLOR = Color.parseColor("#2882e0");
    //背景边框笔
    private Paint bgFramePaint;

    //前景填充色
    private int FG_FILL_COLOR = Color.parseColor("#60fbe22b");
    //前景填充色
    private Paint fgFillPaint;

    //前景边框色
    private int FG_FRAME_COLOR = Color.parseColor("#fbe22b");
    //前景边框色
    private Paint fgFramePaint;
    //前景节点色
    private int FG_SPOT_COLOR = Color.parseColor("#fbe22b");
    //前景节点色
    private Paint fgSpotPaint;

    //节点尺寸
    private int SPOT_SIZE = 6;

    //文本颜色
    private int TEXT_COLOR = Color.parseColor("#fbe22b");
    //文本笔
    private Paint textPaint;
    //文字尺寸
    private int TEXT_SIZE = 30;

    //背景层数
    private int AREA_COUNT = 5;

    //是否是颠倒图
    private boolean isReverse = false;

    //中心点 x
    private int centerX;
    //中心点 y
    private int centerY;
    //内容
    private List<String> mNameList;
    //值
    private List<Integer> mValueList;
    //边的数量
    private int count = 6;
    //相邻需角度
    private float angle = (float) (Math.PI * 2 / count);
    //最大半径
    private float radius = 0;
    //最大值
    private int maxValue = 0;
    //最大值下限
    private int maxValueFloor = 0;


    public ErrorBookRadarView(Context context) {
        super(context);
        init();
    }

    public ErrorBookRadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ErrorBookRadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Creates the paints that every drawing method reads; each constructor calls it, so the paints
     * exist before the first draw.
     */
    private void init() {
        bgDarkPaint = new Paint();
        bgDarkPaint.setAntiAlias(true);
        bgDarkPaint.setColor(BG_DARK_COLOR);
        bgDarkPaint.setStyle(Paint.Style.FILL);
        bgLightPaint = new Paint();
        bgLightPaint.setAntiAlias(true);
        bgLightPaint.setColor(BG_LIGHT_COLOR);
        bgLightPaint.setStyle(Paint.Style.FILL);

        bgFramePaint = new Paint();
        bgFramePaint.setStrokeWidth(2);
        bgFramePaint.setAntiAlias(true);
        bgFramePaint.setColor(BG_FRAME_COLOR);
        bgFramePaint.setStyle(Paint.Style.STROKE);

        fgFillPaint = new Paint();
        fgFillPaint.setAntiAlias(true);
        fgFillPaint.setColor(FG_FILL_COLOR);
        fgFillPaint.setStyle(Paint.Style.FILL);

        fgFramePaint = new Paint();
        fgFramePaint.setStrokeWidth(3);
        fgFramePaint.setAntiAlias(true);
        fgFramePaint.setColor(FG_FRAME_COLOR);
        fgFramePaint.setStyle(Paint.Style.STROKE);

        fgSpotPaint = new Paint();
        fgSpotPaint.setStrokeWidth(5);
        fgSpotPaint.setAntiAlias(true);
        fgSpotPaint.setColor(FG_SPOT_COLOR);
        fgSpotPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setTextSize(TEXT_SIZE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(TEXT_COLOR);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Names and values are set together in setData, so a non-empty value list also means the
        // names, count and angle are ready.
        if (mValueList == null || mValueList.size() <= 0) {
            return;
        }
        drawBgFrame(canvas);
        drawText(canvas);
        drawFgArea(canvas);
    }

    private void drawBgArea(Canvas canvas) {
        Path path = new Path();
        float r = radius / AREA_COUNT;
        // Fills from the outermost ring inward, so each smaller polygon paints over the middle of
        // the larger one and leaves bands; with AREA_COUNT 5 the outer ring (i = 5) is light and i
        // = 4 is dark.
        for (int i = AREA_COUNT; i > 0; i--) {
            float curR = r * i;
            path.reset();
            for (int j = 0; j < count; j++) {
                if (j == 0) {
                    // Axis 0 points straight up, so its corner is just (centerX, centerY - curR).
                    path.moveTo(centerX, centerY - curR);
                } else {
                    // Axes run clockwise from the top: sin gives the horizontal offset, and y
                    // subtracts cos because screen y grows downward; with six axes, axis 1 at π/3
                    // lands at (cx + 0.866r, cy - 0.5r).
                    float x = (float) (centerX + curR * Math.sin(angle * j));
                    float y = (float) (centerY - curR * Math.cos(angle * j));
                    path.lineTo(x, y);
                }
            }
            path.close();
            if (i % 2 == 0) {
                canvas.drawPath(path, bgDarkPaint);
            } else {
                canvas.drawPath(path, bgLightPaint);
            }
        }
    }

    /**
     * 画背景边框
     */
    private void drawBgFrame(Canvas canvas) {
        Path path = new Path();
        // The outlines sit at evenly spaced radii; with radius 180 and five levels they are at 36,
        // 72, 108, 144 and 180 pixels.
        float r = radius / AREA_COUNT;
        for (int i = 1; i <= AREA_COUNT; i++) {
            float curR = r * i;
            path.reset();
            for (int j = 0; j < count; j++) {
                if (j == 0) {
                    path.moveTo(centerX, centerY - curR);
                } else {
                    float x = (float) (centerX + curR * Math.sin(angle * j));
                    float y = (float) (centerY - curR * Math.cos(angle * j));
                    path.lineTo(x, y);
                }
            }
            path.close();
            canvas.drawPath(path, bgFramePaint);
        }
    }

    /**
     * 画文本
     */
    private void drawText(Canvas canvas) {
        // Labels sit half a font height beyond the outer outline, then shift by their measured
        // width according to where their axis points, so the text grows away from the chart.
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float fontHeight = fontMetrics.descent - fontMetrics.ascent;
        for (int i = 0; i < count; i++) {
            float x = (float) (centerX + (radius + fontHeight / 2) * Math.sin(angle * i));
            float y = (float) (centerY - (radius + fontHeight / 2) * Math.cos(angle * i));
            float dis = textPaint.measureText(mNameList.get(i));
            // angle is a float, so matches with 0, π, π/2 and 3π/2 are tested within 0.01 instead
            // of with ==; with six axes only indices 0 and 3 meet these cases.
            if (Math.abs(angle * i) < 0.01) {//正上方的字
                canvas.drawText(mNameList.get(i), x - dis / 2, y - 1, textPaint);
            } else if (Math.abs(angle * i - Math.PI) < 0.01) {//正下方的字
                canvas.drawText(mNameList.get(i), x - dis / 2, 10 + y, textPaint);
            } else if (Math.abs(angle * i - Math.PI / 2) < 0.01) {//正右方的字
                canvas.drawText(mNameList.get(i), x, y, textPaint);
            } else if (Math.abs(angle * i - Math.PI * 3 / 2) < 0.01) {//正左方的字
                canvas.drawText(mNameList.get(i), x - dis, y, textPaint);
            } else if (angle * i >= 0 && angle * i <= Math.PI / 2) {//右上角的字
                canvas.drawText(mNameList.get(i), x, y, textPaint);
            } else if (angle * i > Math.PI / 2 && angle * i <= Math.PI) {//右下角的字
                canvas.drawText(mNameList.get(i), x, 5 + y, textPaint);
            } else if (angle * i >= Math.PI && angle * i < Math.PI * 3 / 2) {//左下角的字
                canvas.drawText(mNameList.get(i), x - dis, 5 + y, textPaint);
            } else if (angle * i >= Math.PI * 3 / 2 && angle * i <= Math.PI * 2) {//左上角的字
                canvas.drawText(mNameList.get(i), x - dis, y, textPaint);
            }
        }
    }

    /**
     * 画前景色
     */
    private void drawFgArea(Canvas canvas) {
        // Corner positions are kept so the spots can be drawn after the polygon and sit on top of
        // it.
        List<Float> xList = new ArrayList<>();
        List<Float> yList = new ArrayList<>();
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            // With maxValue 90, a value of 30 gives 0.33 of the radius, or 0.67 when reversed;
            // padded axes get 0, or maxValue when reversed, so in both modes they sit at the
            // center.
            double percent = (double) mValueList.get(i) / (double) maxValue;
            if (isReverse) {
                percent = (double) (maxValue - mValueList.get(i)) / (double) maxValue;
            }
            float x = (float) (centerX + radius * Math.sin(angle * i) * percent);
            float y = (float) (centerY - radius * Math.cos(angle * i) * percent);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            xList.add(x);
            yList.add(y);
        }
        path.close();
        // The outline is stroked first and the translucent fill is painted over it; each spot is
        // then a filled dot plus a ring drawn with the frame paint.
        canvas.drawPath(path, fgFramePaint);
        canvas.drawPath(path, fgFillPaint);
        for (int i = 0; i < xList.size(); i++) {
            canvas.drawCircle(xList.get(i), yList.get(i), SPOT_SIZE, fgSpotPaint);
            canvas.drawCircle(xList.get(i), yList.get(i), SPOT_SIZE, fgFramePaint);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The width of the text "12" is held back as a margin for the labels outside the outer
        // outline.
        float textHeight = textPaint.measureText("12");
        // Math.min(h, w) / 2 is integer division before the float scaling; for a 600x400 view this
        // is 200 * 0.9 = 180, minus the margin.
        radius = Math.min(h, w) / 2 * 0.9f - textHeight;
        centerX = w / 2;
        centerY = h / 2;
        // setData skips its own redraw while radius is still 0, so this call draws data that was
        // set before layout.
        if (mValueList != null && mValueList.size() > 0) {
            postInvalidate();
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 设置值
     */
    public void setData(List<String> nameList, List<Integer> valueList) {
        // Both lists are copied, so later changes to the caller's lists don't reach the chart, and
        // the labels can be rewritten with percentages in place.
        mNameList = new ArrayList<>();
        mNameList.addAll(nameList);
        mValueList = new ArrayList<>();
        mValueList.addAll(valueList);
        // Only pairs present in both lists are real axes; extra entries in the longer list get no
        // percentage.
        count = Math.min(mNameList.size(), mValueList.size());
        // maxValue starts from the floor given to the four-argument overload, which applies to
        // that call only.
        maxValue = maxValueFloor;
        maxValueFloor = 0;
        for (int value : mValueList) {
            maxValue = Math.max(value, maxValue);
        }
        // Without this, an empty or all-zero data set would divide by zero below and in
        // drawFgArea.
        if (maxValue == 0) {
            maxValue = 1;
        }
        for (int i = 0; i < count; i++) {
            // The percentage is an integer and is truncated; values 30, 60 and 90 get (33%), (66%)
            // and (100%).
            int percent = mValueList.get(i) * 100 / maxValue;
            mNameList.set(i, mNameList.get(i) + "(" + percent + "%)");
        }
        // Fewer than six real axes still draw as six, and the padding below supplies names and
        // values for the extra axes.
        if (count < 6) {
            count = 6;
        }

        if (mNameList.size() < 6) {
            for (int i = mNameList.size(); i <= 6; i++) {
                mNameList.add("学科");
            }
        }

        if (mValueList.size() < 6) {
            for (int i = mValueList.size(); i <= 6; i++) {
                if (isReverse) {
                    mValueList.add(maxValue);
                } else {
                    mValueList.add(0);
                }
            }
        }

        // angle must be recomputed after count changes, because every drawing method places its
        // axes with it.
        angle = (float) (Math.PI * 2 / count);
        // Before the first onSizeChanged the radius is 0, so the redraw is left to onSizeChanged.
        if (radius != 0) {
            if (mValueList != null && mValueList.size() > 0) {
                postInvalidate();
            }
        }
    }

    /**
     * isReverse stays set for later calls to the two-argument setData.
     */
    public void setData(List<String> nameList, List<Integer> valueList, boolean isReverse) {
        this.isReverse = isReverse;
        setData(nameList, valueList);
    }

    /**
     * maxValue is only a floor here: a larger value in the data still becomes the maximum, so a
     * floor of 100 with data up to 120 scales to 120.
     */
    public void setData(List<String> nameList, List<Integer> valueList, boolean isReverse, int maxValue) {
        this.isReverse = isReverse;
        this.maxValueFloor = maxValue;
        setData(nameList, valueList);
    }

}
