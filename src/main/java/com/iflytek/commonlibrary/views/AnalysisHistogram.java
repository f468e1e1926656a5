/*
 * Draws a four-band score histogram. setData takes one count per band (failing, passing, good,
 * excellent), picks a rounded axis maximum and requests a redraw. onDraw then paints the axes with
 * tick labels, and the four colored bars with their counts and band titles, using the size
 * recorded in onSizeChanged. Each bar pass also records the bar rectangles, which onTouchEvent and
 * doClick test later so that a tap on a bar reports its band index to the registered listener.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.commonlibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 成绩总体分析视图
 */

public class AnalysisHistogram extends View {
    private Paint mPaint;
    private TextPaint mTextPaint;
    private List<Integer> mDataList;

    private int FRAME_COLOR = 0xFF999999;// 绘制坐标边框
    private int MARK_COLOR = 0xFF297FDF;// 绘制坐标边框刻度文字
    private int COLUMN_COLORS[] = { 0xFFFF6A69, 0xFFFEA53A, 0xFFB7ED70, 0xFF7BBFFF };// 柱状体颜色
    private String COLUMN_TITLES[] = { "不及格", "及格", "良好", "优秀" };// 柱状体Title
    private String COLUMN_SUB_TITLES[] = { "（0%～59%）", "（60%～79%）", "（80%～89%）", "（90%～100%）" };// 柱状体SubTitle
    private int MARGIN_RIGHT = 100;// 边框右边距
    private int MARGIN_LEFT = 100;// 边框左边距
    private int MARGIN_TOP = 50;// 边框上边距
    private int MARGIN_BOTTOM = 100;// 边框下边距
    /**
     * Resolved from the dimension resource once per instance and truncated to whole pixels; the
     * same size serves the axis labels and the band titles.
     */
    private int MARK_TEXT_SIZE = (int)getResources().getDimension(R.dimen.font_22);// 坐标文字大小
    /**
     * Used only for the count above each bar; drawBar switches the shared text paint to it and
     * back again for every bar.
     */
    private int COLUMN_TEXT_SIZE = (int)getResources().getDimension(R.dimen.font_22);// 柱状体文字大小
    private int BAR_WIDTH = 100;// 柱状体宽度
    private int BAR_MARK_TEXT_SPACE = 16;// 柱状体和文字间距

    /**
     * Six grid steps: the top step holds the axis caption, so bar heights and numeric tick labels
     * use only the lower five.
     */
    private int ABSCISSA_MARK_NUM = 6;// 绘制横线数

    /**
     * Set in onSizeChanged and read by both draw passes to place the axes and bars.
     */
    protected float canvasHeight, canvasWidth;
    /**
     * Value of the fifth tick label and the count that fills a full-height bar; chosen by setData.
     */
    private int mColumnMax = 0;

    /**
     * Rebuilt on every bar pass with one entry per bar in band order, so a list index equals the
     * reported position.
     */
    private List<Area> mAreaList;// 记录点击区域

    private AnalysisHistogramClickListener mAnalysisHistogramClickListener;//点击监听
    public AnalysisHistogram(Context context) {
        super(context);
        init();
    }

    public AnalysisHistogram(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnalysisHistogram(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化画笔
     */
    private void init(){
        // Clears the view's skip-drawing flag so that onDraw is called.
        setWillNotDraw(false);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint = new TextPaint();
        mTextPaint.setTextSize(MARK_TEXT_SIZE);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(MARK_COLOR);
    }

    /**
     * 设置成绩
     * @param dataList
     */
    public void setData(List<Integer> dataList) throws Exception {
        // Exactly four counts are required, one per band. A null list or any other size throws
        // and leaves the data shown before.
        if(dataList == null || dataList.size() != 4)
            throw new Exception("不合格的数据");
        mDataList = dataList;
        int maxValue = Math.max(Math.max(dataList.get(0), dataList.get(1))
                , Math.max(dataList.get(2), dataList.get(3)));
        // Rounds the largest count up to the next step of a 10, 20, 50 series: 37 gives 50, and 50
        // also gives 50 because the tests are strict. Zero or negative maxima fall to 10.
        if(maxValue > 5000){
            mColumnMax = 10000;
        }else if(maxValue > 2000){
            mColumnMax = 5000;
        }else if(maxValue > 1000){
            mColumnMax = 2000;
        }else if(maxValue > 500){
            mColumnMax = 1000;
        }else if(maxValue > 200){
            mColumnMax = 500;
        }else if(maxValue > 100){
            mColumnMax = 200;
        }else if(maxValue > 50){
            mColumnMax = 100;
        }else if(maxValue > 20){
            mColumnMax = 50;
        }else if(maxValue > 10){
            mColumnMax = 20;
        }else{
            mColumnMax = 10;
        }
        // postInvalidate can be called from a non-UI thread; the next draw picks up the new list
        // and scale.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 有数据才绘制
        if(mDataList != null){
            // Frame goes before bars. drawFrame does not set the text size or color itself, so it
            // relies on drawBar restoring the mark size and color at the end of each bar.
            drawFrame(canvas);
            drawBar(canvas);
        }
    }

    /**
     * 绘制边框和坐标
     * @param canvas
     */
    private void drawFrame(Canvas canvas){
        // 绘制坐标
        mPaint.setColor(FRAME_COLOR);
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.FILL); //设置填充样式
        canvas.drawLine(MARGIN_LEFT, MARGIN_TOP, MARGIN_LEFT, canvasHeight - MARGIN_BOTTOM, mPaint);
        canvas.drawLine(MARGIN_LEFT, canvasHeight - MARGIN_BOTTOM, canvasWidth - MARGIN_RIGHT, canvasHeight - MARGIN_BOTTOM, mPaint);
        // 绘制坐标刻度
        int markHeight = (int) (canvasHeight - MARGIN_TOP - MARGIN_BOTTOM) / ABSCISSA_MARK_NUM + 1;
        // There are seven labels, indices 0 to 6, and index i reads mColumnMax * i / 5. With a
        // maximum of 50 the labels are 0, 10, 20, 30, 40, 50, and the last slot is replaced by the
        // axis caption.
        for(int i = 0; i < ABSCISSA_MARK_NUM + 1; i++){
            String markText = String.valueOf(mColumnMax * i / (ABSCISSA_MARK_NUM - 1));
            if(i == ABSCISSA_MARK_NUM){
                markText = "人数";
            }

            float fontWidth = mTextPaint.measureText(markText);
            // Each label is centered horizontally in the left margin, with its baseline on the
            // tick height.
            canvas.drawText(markText, (MARGIN_LEFT - fontWidth) / 2, canvasHeight - MARGIN_BOTTOM - markHeight * i, mTextPaint);
        }

        // x轴标题
        String markText = "得分率";
        float fontWidth = mTextPaint.measureText(markText);
        // The x-axis caption is centered in the right margin and lifted half a text size above the
        // axis line.
        canvas.drawText("得分率", canvasWidth - (MARGIN_RIGHT + fontWidth) / 2, canvasHeight - MARGIN_BOTTOM - MARK_TEXT_SIZE / 2, mTextPaint);

    }

    /**
     * 绘制柱状体
     * @param canvas
     */
    private void drawBar(Canvas canvas){
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE); //设置填充样式
        int avaliableHeight = (int) (canvasHeight - MARGIN_TOP - MARGIN_BOTTOM);
        int abscissaPerHeight = avaliableHeight / ABSCISSA_MARK_NUM;
        int avaliableWidth = (int) (canvasWidth - MARGIN_LEFT - MARGIN_RIGHT);
        // Each band gets an equal column slot; a width of 800 leaves 600 between the margins, so
        // slots are 150 wide.
        int ordinatePerWidth = avaliableWidth / mDataList.size();
        mAreaList = new ArrayList<Area>();
        for(int i = 0; i < mDataList.size(); i++){
            // The bar is centered in its slot. For slot 1 with 150-wide slots, left = 100 + 150 +
            // (150 - 100) / 2 = 275 and right = 375.
            int left = MARGIN_LEFT + ordinatePerWidth * i + (ordinatePerWidth - BAR_WIDTH) / 2;
            int right = left + BAR_WIDTH;
            // Five grid steps tall, so a count equal to mColumnMax reaches the tick labeled with
            // that value.
            float maxBarHeight = abscissaPerHeight * (1.0f * (ABSCISSA_MARK_NUM - 1));
            // The count is scaled against the axis maximum: 37 of 50 over a 375-pixel maximum
            // gives 277. A negative count gives a negative height, which is clamped to zero below.
            int height = (int) (mDataList.get(i) * maxBarHeight / mColumnMax);
            if(height < 0){
                height = 0;
            }
            // The hit area matches the drawn bar, from its top down to the axis line.
            mAreaList.add(new Area(left, MARGIN_TOP + avaliableHeight - height, right, MARGIN_TOP + avaliableHeight));
            mPaint.setColor(COLUMN_COLORS[i]);
            canvas.drawRect(left, MARGIN_TOP + avaliableHeight - height, right, MARGIN_TOP + avaliableHeight, mPaint);
            // The count label uses the column text size and the bar color, and sits
            // BAR_MARK_TEXT_SPACE above the bar top.
            mTextPaint.setTextSize(COLUMN_TEXT_SIZE);
            mTextPaint.setColor(COLUMN_COLORS[i]);
            String barText = String.valueOf(String.valueOf(mDataList.get(i)));
            float barTextWidth = mTextPaint.measureText(barText);
            canvas.drawText(barText, left + (BAR_WIDTH - barTextWidth) / 2, MARGIN_TOP + avaliableHeight - height - BAR_MARK_TEXT_SPACE, mTextPaint);
            // Restores the mark size and color before the band titles, and leaves the paint this
            // way for the next drawFrame.
            mTextPaint.setTextSize(MARK_TEXT_SIZE);
            mTextPaint.setColor(MARK_COLOR);
            String markText = String.valueOf(COLUMN_TITLES[i]);
            float markTextWidth = mTextPaint.measureText(markText);
            // The band title and its score range are centered in the slot, one and two text sizes
            // below the axis.
            canvas.drawText(markText, MARGIN_LEFT + ordinatePerWidth * i + (ordinatePerWidth - markTextWidth) / 2, MARGIN_TOP + avaliableHeight + MARK_TEXT_SIZE + BAR_MARK_TEXT_SPACE, mTextPaint);
            markText = String.valueOf(COLUMN_SUB_TITLES[i]);
            markTextWidth = mTextPaint.measureText(markText);
            canvas.drawText(markText, MARGIN_LEFT + ordinatePerWidth * i + (ordinatePerWidth - markTextWidth) / 2, MARGIN_TOP + avaliableHeight + MARK_TEXT_SIZE + BAR_MARK_TEXT_SPACE + MARK_TEXT_SIZE, mTextPaint);
        }
    }
    /**
     * The press position, kept between the press and release events of one gesture.
     */
    float x1, y1, x2, y2;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for press and move events keeps the rest of the gesture coming to this
        // view.
        boolean isNeedResponseDown = true;
        // 按下
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            x1 = event.getX();
            y1 = event.getY();
        }
        // 放开
        if (event.getAction() == MotionEvent.ACTION_UP) {
            x2 = event.getX();
            y2 = event.getY();
            // 横向移动距离较小时视为点击
            if(Math.abs(x1 - x2) < 60){
                doClick(x1, y1);
                isNeedResponseDown = false;
            }

        }
        return  isNeedResponseDown;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        canvasHeight = h;
        canvasWidth = w;
        if(mDataList == null){

        }
    }

    /**
     * 设置点击回调
     * @param analysisHistogramClickListener
     */
    public void setAnalysisHistogramClickListener(AnalysisHistogramClickListener analysisHistogramClickListener){
        mAnalysisHistogramClickListener = analysisHistogramClickListener;
    }

    /**
     * 点击判断
     * @param x
     * @param y
     */
    private void doClick(float x, float y){
        // 尚未绘制柱状体时没有点击区域
        if(mAreaList == null){
            return;
        }
        for(int i = 0; i < mAreaList.size(); i++){
            // Areas come from the latest draw, so a tap is tested against the bars as last
            // painted. The first matching area wins, and the listener gets its band index, 0 to 3.
            if(mAreaList.get(i).isInArea(x, y)){
                if(mAnalysisHistogramClickListener != null){
                    mAnalysisHistogramClickListener.onClickHistogram(i);
                }
                break;
            }
        }
    }

    /**
     * 点击处理接口
     */
    public interface AnalysisHistogramClickListener{
        void onClickHistogram(int position);
    }

    /**
     * 柱状体Area类，用于确定点击区域
     */
    class Area{
        private int mLeft = 0;
        private int mTop = 0;
        private int mRight = 0;
        private int mBottom = 0;

        public Area(int left, int top, int right, int bottom){
            mLeft = left;
            mTop = top;
            mRight = right;
            mBottom = bottom;
        }

        /**
         * 判断点击区域在范围内
         * @param x
         * @param y
         * @return
         */
        public boolean isInArea(float x, float y){
            boolean isIn = false;
            // Bounds are inclusive on all four edges.
            if(x >= mLeft && x <= mRight && y >= mTop && y <= mBottom){
                isIn = true;
            }
            return isIn;
        }
    }
}
