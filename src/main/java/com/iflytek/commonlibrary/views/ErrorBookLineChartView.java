/*
 * Draws a percentage line chart: setData stores category labels, values and the value that counts
 * as 100%. onSizeChanged derives the vertical label spacing and the horizontal point spacing.
 * onDraw draws the left labels and axes, then the dots, value labels, gradient area and polyline.
 * The plot height is 5/6 of the space between the top margin and the axis, so a value equal to
 * maxValue reaches the row of the "100%" label.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * @title 错题本折线图控件
 */
public class ErrorBookLineChartView extends View {
    /**
     * MAIN_COLOR draws the line and dots; FILL_COLOR is the opaque top of the area gradient.
     */
    private int FRAME_COLOR=0xff90a7ca;
    private int MARK_COLOR=0xffe4bf24;
    private int MAIN_COLOR=0xff63c7fe;
    private int FILL_COLOR=0xff2982e9;

    //刻度线宽度
    private int ORDINATE_MARK_WIDTH=100;
    //刻度顶部高度
    private int HEAD_MARK_HEIGHT=50;
    //刻度低部高度
    private int ABSCISSA_MARK_HEIGHT=70;
    //点高度
    private int LINE_DOT_SIZE=4;
    //刻度文字大小
    private int MARK_TEXT_SIZE=32;
    //上方文字大小
    private int COLUMN_TEXT_SIZE=28;
    //和上方文字间距
    private int LINE_MARK_TEXT_SPACE=16;

    //刻度数目
    private int ORDINATE_MARK_NUM=7;
    //刻度数目
    private int ABSCISSA_MARK_NUM=6;


    private Paint mPaint;
    private Paint mTextPaint;
    /**
     * Rebuilt on each drawLine call because its gradient depends on canvasHeight.
     */
    private Paint mFillPaint;

    //刻度文字
    private List<String> mTitleList;
    //数据
    private List<Float> mValueList;
    //刻度总值
    private float mMaxValue;

    /**
     * Half the horizontal slot width: points sit at ORDINATE_MARK_WIDTH + m, +3m, +5m …, each
     * centered in a slot 2m wide.
     */
    private int ordinate_margin=0;
    /**
     * Vertical spacing between left labels; 0 until onSizeChanged runs.
     */
    private int abscissa_margin=0;

    /**
     * 画布高度
     */
    protected float canvasHeight;
    /**
     * 画布宽度
     */
    protected float canvasWidth;

    public ErrorBookLineChartView(Context context) {
        super(context);
        init();
    }

    public ErrorBookLineChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ErrorBookLineChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setWillNotDraw(false);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint=new Paint();
        mTextPaint.setTextSize(MARK_TEXT_SIZE);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(MARK_COLOR);

    }

    /**
     * Lists must be non-null and of equal length; they are kept without copying.
     */
    public void setData(List<String> titleList,List<Float> valueList,float maxValue)throws Exception{
        if(titleList==null||valueList==null){
            throw new Exception("有至少一个数组为null");
        }
        if(titleList.size()!=valueList.size()){
            throw new Exception("数组数目不一致");
        }
        this.mTitleList=titleList;
        this.mValueList=valueList;
        this.mMaxValue=maxValue;

        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(mTitleList==null){
            return;
        }
        drawFrame(canvas);

        //画样式
        drawLine(canvas);
    }

    /**
     * 填充带透明度
     */
    private Paint getShadeColorPaint() {
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        // The gradient runs from FILL_COLOR at the top margin to transparent at canvasHeight-120,
        // and CLAMP keeps it transparent below that.
        Shader mShader = new LinearGradient(ORDINATE_MARK_WIDTH, HEAD_MARK_HEIGHT, ORDINATE_MARK_WIDTH, canvasHeight-ABSCISSA_MARK_HEIGHT-HEAD_MARK_HEIGHT, new int[] { FILL_COLOR, 0x00000000 }, null, Shader.TileMode.CLAMP);
        p.setShader(mShader);

        return p;
    }

    private void drawFrame(Canvas canvas) {
        for(int i=0;i<=(ABSCISSA_MARK_NUM);i++){
            //纵坐标标记
            String mark=String.valueOf((100/(ABSCISSA_MARK_NUM-1))*i)+"%";
            if(i==0){
                mark="日期";
            }else if(i==ABSCISSA_MARK_NUM){
                mark="百分比";
            }
            // Row i sits i spacings above the axis, so the rows are stacked from the bottom up.
            float fontWidth=mTextPaint.measureText(mark);
            //自底向上按间隔排列
            canvas.drawText(mark,(ORDINATE_MARK_WIDTH-fontWidth)/2,canvasHeight-ABSCISSA_MARK_HEIGHT-abscissa_margin*i,mTextPaint);
        }
        //轴线
        mPaint.setColor(FRAME_COLOR);
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.FILL);
        //纵坐标
        canvas.drawLine(ORDINATE_MARK_WIDTH,HEAD_MARK_HEIGHT,ORDINATE_MARK_WIDTH,canvasHeight-ABSCISSA_MARK_HEIGHT,mPaint);
        //横坐标
        canvas.drawLine(ORDINATE_MARK_WIDTH,canvasHeight-ABSCISSA_MARK_HEIGHT,canvasWidth,canvasHeight-ABSCISSA_MARK_HEIGHT,mPaint);
    }

    private void drawLine(Canvas canvas) {
        mPaint.setStrokeWidth(1);
        mPaint.setColor(MAIN_COLOR);
        mTextPaint.setColor(MARK_COLOR);
        mFillPaint=getShadeColorPaint();

        //绘图区高度
        int area_height=(int)((canvasHeight - HEAD_MARK_HEIGHT - ABSCISSA_MARK_HEIGHT)*(ABSCISSA_MARK_NUM-1)/ABSCISSA_MARK_NUM);

        float x=0;
        Path path = new Path();//路径,画线用
        Path fillpath=new Path();//画区域用

        for (int i=0;i<mValueList.size();i++){
            // At width 1080, m = 70, so points fall at x = 170, 310, 450 ….
            x=ORDINATE_MARK_WIDTH+ordinate_margin+ordinate_margin*2*i;
            // A value above mMaxValue plots at full height; other values use their ratio to
            // mMaxValue.
            float height=mValueList.get(i)>mMaxValue?1:mValueList.get(i)/mMaxValue;
            float y=canvasHeight - ABSCISSA_MARK_HEIGHT-height*area_height;

            // The fill path starts on the axis under the first point and drops back to the axis
            // under the last one, so the filled shape closes along the axis.
            if(i==0){
                fillpath.moveTo(x,canvasHeight - ABSCISSA_MARK_HEIGHT);
                fillpath.lineTo(x,y);
                path.moveTo(x,y);
            }else if(i==mValueList.size()-1){
                fillpath.lineTo(x,y);
                fillpath.lineTo(x, canvasHeight - ABSCISSA_MARK_HEIGHT);
                path.lineTo(x,y);
            }else{
                fillpath.lineTo(x,y);
                path.lineTo(x,y);
            }

            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            //点
            canvas.drawCircle(x,y, LINE_DOT_SIZE,mPaint);

            mTextPaint.setTextSize(COLUMN_TEXT_SIZE);
            //文本
            String title=String.valueOf(String.valueOf((int)((mValueList.get(i)*100/mMaxValue)))+"%");
            float wid=mTextPaint.measureText(title);
            //以中心点居中
            canvas.drawText(title, x -wid / 2, y - LINE_MARK_TEXT_SPACE, mTextPaint);

            mTextPaint.setTextSize(MARK_TEXT_SIZE);
            //刻度标记
            String mark=String.valueOf(mTitleList.get(i));
            float fontWidth=mTextPaint.measureText(mark);
            //以中心点居中
            canvas.drawText(mark,x - fontWidth / 2,canvasHeight - ABSCISSA_MARK_HEIGHT +MARK_TEXT_SIZE+ LINE_MARK_TEXT_SPACE,mTextPaint);
        }

        //画区域
        canvas.drawPath(fillpath, mFillPaint);

        //画线路径
        mPaint.setStyle(Paint.Style.STROKE);
        // The fill is drawn after the dots and labels, and the line is stroked last so it stays
        // above the fill.
        canvas.drawPath(path,mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        canvasHeight=h;
        canvasWidth=w;

        //刻度间隔
        abscissa_margin=(int)((canvasHeight-HEAD_MARK_HEIGHT-ABSCISSA_MARK_HEIGHT)/(ABSCISSA_MARK_NUM));
        // At width 1080, (1080-100)/7/2 = 70; at height 800, (800-120)/6 = 113.
        ordinate_margin=(int)((canvasWidth-ORDINATE_MARK_WIDTH)/ORDINATE_MARK_NUM/2f);

        if(mTitleList==null){
        }
    }

}
