/*
 * Draws a radar chart: shaded concentric polygons, their outlines and spokes, a label beyond each
 * vertex, and a translucent polygon whose vertex distances are values scaled against a maximum.
 * setData stores the data, derives the axis count, the maximum and the axis angle, pads short
 * lists, and asks for a redraw. onSizeChanged supplies the radius and centre that every drawing
 * method reads. Axis i sits at angle*i clockwise from straight up, since x adds sin and y
 * subtracts cos.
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

/**
 * 雷达图
 */

public class RadarView extends View {

    private int BG_DARK_COLOR = Color.parseColor("#f4f4f4");    //背景深色，必须带#
    private int BG_LIGHT_COLOR = Color.parseColor("#ffffff");   //背景浅色，必须带#
    private int BG_FRAME_COLOR = Color.parseColor("#e8e8e8");   //背景框颜色，必须带#
    private int FG_FILL_COLOR = Color.parseColor("#20618bc0");  //前景填充色，必须带#
    private int FG_FRAME_COLOR = Color.parseColor("#618bc0");   //前景框，必须带#
    private int FG_SPOT_COLOR = Color.parseColor("#ffffff");    //前景点，必须带#
    private int SPOT_SIZE = 10;                                 //点大小
    private int TEXT_COLOR = Color.parseColor("#333333");       //文字颜色
    private int TEXT_SIZE = 20;                                 //文字大小
    private int AREA_COUNT = 5;                                 //区域个数

    private Paint bgDarkPaint;
    private Paint bgLightPaint;
    private Paint bgFramePaint;
    private Paint fgFillPaint;
    private Paint fgFramePaint;
    private Paint fgSpotPaint;
    private Paint textPaint;

    private List<String> nameList;
    private List<Integer> valueList;
    /**
     * When true, larger values sit nearer the centre: a point lies at (maxValue - value) /
     * maxValue of the radius.
     */
    private boolean isReverse = false;

    /**
     * This is the axis count, at least 6 once setData has run. The angle is the step between axes
     * in radians, about 1.047 for 6 axes.
     */
    private int count = 6;
    private float angle = (float) (Math.PI * 2 / count);
    private float radius = 0;
    private int centerX;
    private int centerY;
    private int maxValue = 0;
    /**
     * Holds the maximum passed to the four-argument setData for one setData call only, and is
     * reset to 0 right after use.
     */
    private int floorValue = 0;

    public RadarView(Context context) {
        super(context);
        init();
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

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
        fgFramePaint.setStrokeWidth(5);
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
        // A null or empty value list means setData has not run, so nothing is drawn, not even the
        // background.
        if (valueList == null || valueList.size() <= 0) {
            return;
        }

        //绘制背景区域
        drawBgArea(canvas);

        //绘制背景框框
        drawBgFrame(canvas);

        //写字
        drawText(canvas);

        //绘制前景
        drawFgArea(canvas);

    }


    /**
     * 绘制背景区域
     *
     * @param canvas
     */
    private void drawBgArea(Canvas canvas) {
        Path path = new Path();
        // Example: with radius 200 and 5 areas, the rings sit at 40, 80, 120, 160 and 200 px.
        float r = radius / AREA_COUNT;  //r是蜘蛛丝之间的间距
        // Rings are filled from largest to smallest, so each smaller polygon paints over the
        // middle of the previous one and leaves bands. With 5 areas, ring 5 is light, 4 dark, 3
        // light, 2 dark and 1 light.
        for (int i = AREA_COUNT; i > 0; i--) {
            float curR = r * i;
            path.reset();
            for (int j = 0; j < count; j++) {
                if (j == 0) {
                    path.moveTo(centerX, centerY - curR);
                } else {
                    //计算中心点到各个顶点的坐标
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
     * 绘制背景的框框
     *
     * @param canvas
     */
    private void drawBgFrame(Canvas canvas) {
        Path path = new Path();
        float r = radius / AREA_COUNT; //r是蜘蛛丝之间的间距
        for (int i = 1; i <= AREA_COUNT; i++) {
            float curR = r * i;
            path.reset();
            for (int j = 0; j < count; j++) {
                if (j == 0) {
                    path.moveTo(centerX, centerY - curR);
                } else {
                    //计算中心点到各个顶点的坐标
                    float x = (float) (centerX + curR * Math.sin(angle * j));
                    float y = (float) (centerY - curR * Math.cos(angle * j));
                    path.lineTo(x, y);
                }
            }
            path.close();
            canvas.drawPath(path, bgFramePaint);
        }

        for (int i = 0; i < count; i++) {
            path.reset();
            path.moveTo(centerX, centerY);
            float x = (float) (centerX + radius * Math.sin(angle * i));
            float y = (float) (centerY - radius * Math.cos(angle * i));
            path.lineTo(x, y);
            canvas.drawPath(path, bgFramePaint);
        }
    }

    /**
     * 写字
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();  //获取画笔测量尺寸
        float fontHeight = fontMetrics.descent - fontMetrics.ascent; //字体高度

        for (int i = 0; i < count; i++) {
            //计算中心点到各个顶点的坐标
            float x = (float) (centerX + (radius + fontHeight / 2) * Math.sin(angle * i));
            float y = (float) (centerY - (radius + fontHeight / 2) * Math.cos(angle * i));
            float dis = textPaint.measureText(nameList.get(i));
            // The 0.01 tolerance catches axes that point straight up, down, right or left despite
            // float rounding. With 6 axes, axis 0 (angle 0) is centred above its anchor, and axis
            // 3 (angle π) is centred 10 px below it.
            if (Math.abs(angle * i) < 0.01) {
                //正上方
                canvas.drawText(nameList.get(i), x - dis / 2, y - 1, textPaint);
            } else if (Math.abs(angle * i - Math.PI) < 0.01) {
                //正下方
                canvas.drawText(nameList.get(i), x - dis / 2, y + 10, textPaint);
            } else if (Math.abs(angle * i - Math.PI / 2) < 0.01) {
                //正右方
                canvas.drawText(nameList.get(i), x, y, textPaint);
            } else if (Math.abs(angle * i - Math.PI * 3 / 2) < 0.01) {
                //正左方
                canvas.drawText(nameList.get(i), x - dis, y, textPaint);
            } else {
                // Other axes are aligned by quadrant. Right-side labels start at the anchor and
                // left-side labels end at it, and lower labels drop 5 px. With 6 axes, axis 1
                // (about 1.05 rad) is upper right, 2 lower right, 4 lower left and 5 upper left.
                if (angle * i >= 0 && angle * i <= Math.PI / 2) {
                    //右上方
                    canvas.drawText(nameList.get(i), x, y, textPaint);
                } else if (angle * i > Math.PI / 2 && angle * i <= Math.PI) {
                    //右下方
                    canvas.drawText(nameList.get(i), x, y + 5, textPaint);
                } else if (angle * i >= Math.PI && angle * i < Math.PI * 3 / 2) {
                    //左下方
                    canvas.drawText(nameList.get(i), x - dis, y + 5, textPaint);
                } else if (angle * i >= Math.PI * 3 / 2 && angle * i <= Math.PI * 2) {
                    //左上方
                    canvas.drawText(nameList.get(i), x - dis, y, textPaint);
                }
            }
        }
    }

    /**
     * 绘制前景
     *
     * @param canvas
     */
    private void drawFgArea(Canvas canvas) {
        List<Float> xList = new ArrayList<>();
        List<Float> yList = new ArrayList<>();
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            //计算百分比
            double percent = maxValue == 0 ? 0 : (double) valueList.get(i) / (double) maxValue;
            if (isReverse && maxValue != 0) {
                percent = (double) (maxValue - valueList.get(i)) / (double) maxValue;
            }
            //计算中心点到各个顶点的坐标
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
        // The outline is stroked before the mostly transparent fill, so it still shows. Each spot
        // is a white disc that covers the line ends, plus a ring in the outline colour.
        path.close();
        //绘制前景框
        canvas.drawPath(path, fgFramePaint);
        //绘制前景区域
        canvas.drawPath(path, fgFillPaint);
        //绘制点
        for (int i = 0; i < xList.size(); i++) {
            //画白色的圆心用于遮盖线段
            canvas.drawCircle(xList.get(i), yList.get(i), SPOT_SIZE, fgSpotPaint);
            //画线框
            canvas.drawCircle(xList.get(i), yList.get(i), SPOT_SIZE, fgFramePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The width of "12" at the label text size is subtracted from the radius, to leave room
        // for labels above and below.
        float textHeight = textPaint.measureText("12");     //视图上方和下方给文字留的空间
        // Math.min(h, w) / 2 is integer division done before the 0.9 factor. Example: a 400 x 300
        // view gives 150 * 0.9 = 135 px, less that text width.
        radius = Math.min(h, w) / 2 * 0.9f - textHeight;    //计算半径
        centerX = w / 2;    //获取中心点x坐标
        centerY = h / 2;    //获取中心点y坐标
        // Redraws only if data already exists, because setData skips its own redraw while the
        // radius is still 0.
        if (valueList != null && valueList.size() > 0) {
            postInvalidate();
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 设置数据之后通知UI更新
     * @param nameList
     * @param valueList
     */
    public void setData(List<String> nameList, List<Integer> valueList) {
        this.nameList = nameList;
        this.valueList = valueList;
        // count never drops below 6. maxValue starts from the maximum passed to the four-argument
        // setData, or 0, and grows to the largest value. It is taken before padding.
        count = Math.min(nameList.size(),valueList.size());
        maxValue = floorValue;
        floorValue = 0;
        for(int value : valueList){
            maxValue = Math.max(value,maxValue);
        }
        if(count < 6){
            count = 6;
        }

        // The padding appends to the lists passed in. A list shorter than 6 grows to 7 entries;
        // for example, 4 names get "学科" added at indexes 4, 5 and 6. Only the first count entries
        // are drawn.
        if(nameList.size() < 6){
            for(int i = nameList.size();i <= 6;i++){
                nameList.add("学科");
            }
        }

        if(valueList.size() < 6){
            for(int i = valueList.size();i <= 6;i++){
                // Padded values are maxValue when reversed and 0 otherwise, so padded axes plot at
                // the centre in both cases.
                if(isReverse){
                    valueList.add(maxValue);
                }else{
                    valueList.add(0);
                }

            }
        }
        // The angle is recomputed only after count is final, because every drawing method steps
        // between axes by it.
        angle = (float) (Math.PI * 2 / count);
        // Before the first layout the radius is 0, so the redraw is left to onSizeChanged.
        if (radius == 0) {
            return;
        }

        if (valueList == null || valueList.size() <= 0) {
            return;
        }

        postInvalidate();
    }


    public void setData(List<String> nameList, List<Integer> valueList,boolean isReverse) {
        this.isReverse = isReverse;
        setData(nameList,valueList);
    }

    public void setData(List<String> nameList, List<Integer> valueList,boolean isReverse,int maxValue) {
        this.isReverse = isReverse;
        // Values larger than this given maximum still raise maxValue.
        this.floorValue = maxValue;
        setData(nameList,valueList);
    }
}
