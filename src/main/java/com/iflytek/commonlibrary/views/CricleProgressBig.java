/*
 * Draws a semicircular score gauge: a faint outer arc, a dashed inner arc, a brighter arc for the
 * score, two dots at the arc's ends and one dot at the score's tip. setScore stores the value and
 * triggers onDraw, which takes the arc's diameter from a dimension resource and centres it on the
 * screen width rather than on the view's width. drawArc and drawCircle both derive their angles
 * from getScore(), so the progress arc and the moving dot stay in step.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.iflytek.commonlibrary.R;

public class CricleProgressBig extends View {

    private Paint paint1;
    private Paint paint2;
    private Paint paint3;
    private Paint paint4;
    private double score;

    /**
     * Sweep of the progress arc in degrees: the arcs span 200 degrees, so a score of 100 fills the
     * arc and 50 gives 100 degrees; any fraction is truncated.
     */
    public int getScore() {
        return (int) (score * 2);
    }

    public void setScore(double score) {
        this.score = score;
        invalidate();
    }

    /**
     * Converts degrees to radians, e.g. 90 gives PI/2.
     */
    public double getScoreAngle(double score) {
        return Math.PI / 180 * score;
    }

    /**
     * Only this constructor is defined, so the view is created from XML; the score attribute
     * defaults to 0.
     */
    public CricleProgressBig(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SimiCircleProgress);
        setScore(ta.getInt(R.styleable.SimiCircleProgress_score, 0));
        ta.recycle();
        initPaint();
    }

    /**
     * @Description 初始化画笔
     */
    private void initPaint() {
        // 设置第一种画笔, 用于绘制 弧线白色底 属性
        paint1 = new Paint();
        paint1.setColor(Color.WHITE);
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setAntiAlias(true);
        paint1.setAlpha(50);
        paint1.setStrokeWidth(2);

        // 设置第二种画笔, 用于绘制 浅色弧线 属性
        paint2 = new Paint();
        paint2.setColor(Color.WHITE);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setAntiAlias(true);
        paint2.setStrokeWidth(2);
        // Dashes of 8 px on and 8 px off, shifted by a phase of 1.
        PathEffect effects = new DashPathEffect(new float[]{8, 8, 8, 8}, 1);
        paint2.setPathEffect(effects);

        // 设置第三种画笔, 用于绘制 亮色弧线 属性
        paint3 = new Paint();
        paint3.setColor(Color.WHITE);
        paint3.setStyle(Paint.Style.STROKE);
        paint3.setAntiAlias(true);
        paint3.setStrokeWidth(4);

        // 设置第四种画笔, 用于绘制 白色点 属性
        paint4 = new Paint();
        paint4.setColor(Color.WHITE);
        paint4.setStyle(Paint.Style.STROKE);
        paint4.setAntiAlias(true);
        // This stroke width is what makes the small-radius circles in drawCircle show up as solid
        // dots.
        paint4.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dimen_14));
    }

    /**
     * @param canvas 画布
     * @Description 1.画布宽高初始化参数 2.三个矩形：一个圆形 3.各属性宽高设置 4.方向判断 5.相关绘制操作
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //抗锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        DisplayMetrics metric = getResources().getDisplayMetrics();
        // Half of this gap is the arc's left edge, so the arc is centred on the screen width, not
        // on the view's.
        float padding = metric.widthPixels - getResources().getDimensionPixelSize(R.dimen.value_254);//控件内外边框差
        float screenWidth = metric.widthPixels;                 //屏幕宽度
        float width = getResources().getDimensionPixelSize(R.dimen.value_254);  //弧线宽度
        drawArc(paint1, paint2, paint3, canvas, width, padding);
        drawCircle(paint4, canvas, width, padding, screenWidth);
    }

    /**
     * Returns the x of the score dot: r times the cosine of the dot's angle, computed as sqrt(r^2
     * - (r*sin)^2) with r = width/2, added to or subtracted from the screen centre. The root is
     * never negative, so the branch picks the side: when getScore()/2 is above 50 it is the right
     * side, shifted left by dimen_14. getScore()/2 is integer division, so getScore() of 101 still
     * counts as the left side.
     */
    private float judgeScore(double height, float width, float screenWidth) {
        float temp;
        if (getScore() / 2 > 50) {
            temp = (float) Math.sqrt(Math.pow(width / 2, 2) - Math.pow(width * height / 2, 2)) + screenWidth / 2 - getResources().getDimensionPixelSize(R.dimen.dimen_14); //圆心横坐标
        }
        else {
            temp = (float) (screenWidth / 2 - Math.sqrt(Math.pow(width / 2, 2) - Math.pow(width * height / 2, 2))); //圆心横坐标
        }
        return temp;
    }

    private void drawArc(Paint paint1, Paint paint2, Paint paint3, Canvas canvas, float width, float padding) {
        RectF oval = new RectF(Math.round(padding / 2), getResources().getDimensionPixelSize(R.dimen.dimen_38), Math.round(padding / 2 + width), getResources().getDimensionPixelSize(R.dimen.dimen_38) + width);// 设置左、上、右、下的坐标
        // Angles run clockwise from 3 o'clock, so starting at 170 and sweeping 200 covers the
        // upper half plus 10 degrees below horizontal on each side.
        canvas.drawArc(oval, 170, 200, false, paint1); // 绘制白色圆弧
        // The dashed arc sits inside the outer one, inset by dimen_38 on the left and right.
        RectF oval2 = new RectF(Math.round(padding / 2) + getResources().getDimensionPixelSize(R.dimen.dimen_38), getResources().getDimensionPixelSize(R.dimen.dimen_76), Math.round(padding / 2 + width) - getResources().getDimensionPixelSize(R.dimen.dimen_38), width);// 设置左、上、右、下的坐标
        canvas.drawArc(oval2, 170, 200, false, paint2); // 绘制虚线圆弧
        RectF oval3 = new RectF(Math.round(padding / 2), getResources().getDimensionPixelSize(R.dimen.dimen_38), Math.round(padding / 2 + width), getResources().getDimensionPixelSize(R.dimen.dimen_38) + width);// 设置左、上、右、下的坐标
        // Same oval as the outer arc, so the thicker progress stroke overlays it starting from the
        // left end.
        canvas.drawArc(oval3, 170, getScore(), false, paint3); //绘制进度圆弧
    }

    private void drawCircle(Paint paint4, Canvas canvas, float width, float padding, float screenWidth) {
        //绘制左右两个端点的白色点
        canvas.drawCircle(Math.round(padding / 2) + getResources().getDimensionPixelSize(R.dimen.dimen_4), width / 2 + getResources().getDimensionPixelSize(R.dimen.dimen_76), getResources().getDimensionPixelSize(R.dimen.dimen_1), paint4);
        canvas.drawCircle(Math.round(padding / 2 + width) - getResources().getDimensionPixelSize(R.dimen.dimen_4), width / 2 + getResources().getDimensionPixelSize(R.dimen.dimen_76), getResources().getDimensionPixelSize(R.dimen.dimen_1), paint4);

        // The progress arc ends getScore() - 10 degrees above the left horizontal, since it starts
        // 10 degrees below it. Score 5 gives 0, so sin is 0 and the dot sits at centre height on
        // the left; score 50 gives 90, so sin is 1 and the dot is at the top.
        double height = Math.sin(getScoreAngle(getScore() - 10));//角度变弧度
        // Radius minus radius times sin is the distance below the oval's top; the dimen offset
        // added when drawing accounts for the oval's own top.
        float progressHeight = (float) (width * (1 - height) / 2);  //圆心纵坐标
        float progressWidth = judgeScore(height, width, screenWidth); //圆心横坐标
        // Same split as judgeScore; the right-side branch shifts the dot by dimen_12 and uses
        // dimen_32 instead of dimen_38 as its top offset.
        if (getScore() / 2 <= 50) {
            canvas.drawCircle(progressWidth, progressHeight + getResources().getDimensionPixelSize(R.dimen.dimen_38), getResources().getDimensionPixelSize(R.dimen.dimen_4), paint4);
        }
        else {
            canvas.drawCircle(progressWidth + getResources().getDimensionPixelSize(R.dimen.dimen_12), progressHeight + getResources().getDimensionPixelSize(R.dimen.dimen_32), getResources().getDimensionPixelSize(R.dimen.dimen_4), paint4);
        }
    }
}
