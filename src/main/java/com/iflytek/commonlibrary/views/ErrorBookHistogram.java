/*
 * Draws a horizontally scrollable grouped bar chart with two bars per category, a left value axis
 * from 0 to 350, and a two-entry legend. setData stores three equal-length lists: category labels,
 * first-series counts and second-series counts. onSizeChanged and setData then compute offsetMax,
 * the furthest the groups can slide left. onDraw paints the bars, then the axis panel, then the
 * legend, and every bar and category label is shifted left by offset. When the groups are wider
 * than the view, dispatchTouchEvent sends touches to a GestureDetector, whose onScroll keeps
 * offset within 0..offsetMax and redraws.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * @title 错题本柱状图控件
 */
public class ErrorBookHistogram extends View {
    //背景色
    private int BG_COLOR=0xff465178;
    /**
     * FRAME_COLOR draws both axis lines and MARK_COLOR draws the axis and category text.
     */
    private int FRAME_COLOR=0xff90a7ca;
    private int MARK_COLOR=0xffe4bf24;
    /**
     * Index 0 belongs to the first series and index 1 to the second; title colors tint the legend,
     * value labels and bar-top strips, while bar colors fill the bar bodies.
     */
    private int[] COLUMN_TITLE_COLORS={0xff307ed5,0xffe4bf24};
    private int[] COLUMN_BAR_COLORS={0xff3669ab,0xff93894e};
    /**
     * Legend captions, in the same series order as the color arrays.
     */
    private String[] COLUMN_TITLE={"待复习题数","收集总错题"};

    //刻度线宽度
    private int ORDINATE_MARK_WIDTH=100;
    //刻度顶部高度
    private int HEAD_MARK_HEIGHT=100;
    //刻度低部高度
    private int ABSCISSA_MARK_HEIGHT=70;
    //刻度文字大小
    private int MARK_TEXT_SIZE=32;
    //竖状图上方文字大小
    private int COLUMN_TEXT_SIZE=22;
    //竖状图宽度
    private int BAR_WIDTH=48;
    //竖状图间距
    private int BAR_SPACE=4;
    //竖状图间隔
    private int BAR_MARGIN=32;
    //竖状图高亮条高度
    private int BAR_HIGHLIGHT_HEIGHT=4;
    //一组竖状图宽度=竖状图宽度*2+间隔*2+间距
    private int BAR_LAYOUT_WIDTH=BAR_WIDTH*2+BAR_MARGIN*2+BAR_SPACE;
    //竖状图和上方文字间距
    private int BAR_MARK_TEXT_SPACE=16;

    /**
     * Shared by every draw method; each one sets its color and style before drawing because
     * settings carry over between calls.
     */
    private Paint mPaint;
    /**
     * drawBar switches this paint's size and color during each group; drawLegend resets the size
     * before measuring.
     */
    private Paint mTextPaint;
    private GestureDetector mGestureDetector;
    //刻度文字
    private List<String> mDataTitleList;
    //数据
    private List<Integer> mDataFirstList;
    /**
     * setData guarantees this list has the same length as the title and first-series lists.
     */
    private List<Integer> mDataSecondList;

    //水平偏移
    private int offset=0;
    //水平最大偏移
    private int offsetMax=0;

    /**
     * Touch-down point, compared on each move to tell a horizontal drag from a vertical one.
     */
    private float mDownPosX = 0,mDownPosY = 0;

    /**
     * 画布高度
     */
    protected float canvasHeight;
    /**
     * 画布宽度
     */
    protected float canvasWidth;

    public ErrorBookHistogram(Context context) {
        super(context);
        init();
    }

    public ErrorBookHistogram(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ErrorBookHistogram(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Without this, a plain View may skip onDraw.
        setWillNotDraw(false);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint=new Paint();
        mTextPaint.setTextSize(MARK_TEXT_SIZE);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(MARK_COLOR);

        mGestureDetector = new GestureDetector(getContext(), new GestureListener());
    }

    /**
     * 设置数据
     */
    public void setData(List<String> titleList,List<Integer> firstList,List<Integer> secondList)throws Exception{
        // Both checks run before any field changes, so a rejected call leaves the previous data in
        // place.
        if(titleList==null||firstList==null||secondList==null){
            throw new Exception("有至少一个数组为null");
        }
        if(titleList.size()!=firstList.size()||firstList.size()!=secondList.size()){
            throw new Exception("三个数组数目不一致");
        }
        this.mDataTitleList=titleList;
        this.mDataFirstList=firstList;
        this.mDataSecondList=secondList;
        // canvasWidth stays 0 until the first onSizeChanged, which then computes offsetMax itself;
        // e.g. 3 groups at width 1080 give 492-1080+100 < 0, so offsetMax is 0 and scrolling is
        // off.
        if(canvasWidth>0){
            offsetMax=(int)(BAR_LAYOUT_WIDTH*titleList.size()-canvasWidth+ORDINATE_MARK_WIDTH);
            if(offsetMax<0){
                offsetMax=0;
            }
            // Keeps the current scroll within range when fewer groups arrive than before.
            if(offset>offsetMax){
                offset=offsetMax;
            }
        }
        // postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setData succeeds.
        if(mDataTitleList==null){
            return;
        }
        //画样式
        drawBar(canvas);
        // The frame is drawn after the bars so its opaque left strip covers bars scrolled past the
        // axis, and the legend comes last so it sits on top.
        drawFrame(canvas);
        drawLegend(canvas);
    }

    /**
     * 画坐标轴
     */
    private void drawFrame(Canvas canvas) {
        //背景色
        mPaint.setColor(BG_COLOR);
        canvas.drawRect(0,0,ORDINATE_MARK_WIDTH,canvasHeight,mPaint);

        int ordinateMarkNum=7;
        //刻度间隔
        int ordinate_margin=(int)(canvasHeight-HEAD_MARK_HEIGHT-ABSCISSA_MARK_HEIGHT)/(ordinateMarkNum);
        //左侧文本
        canvas.drawText("题数",(ORDINATE_MARK_WIDTH-mTextPaint.measureText("题数"))/2,HEAD_MARK_HEIGHT,mTextPaint);
        // Labels run 300, 250 … 50 downward from one step below the top, and the bar scale puts
        // 350 at the top: at height 800 the value 300 rises 540 of 630 px, y = 190 = 100 + 90.
        for(int i=1;i<ordinateMarkNum;i++){
            //左侧文本
            String mark=String.valueOf(350-i*50);
            float fontWidth=mTextPaint.measureText(mark);
            canvas.drawText(mark,(ORDINATE_MARK_WIDTH-fontWidth)/2,HEAD_MARK_HEIGHT+ordinate_margin*i,mTextPaint);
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

    /**
     * 画柱状图
     */
    private void drawBar(Canvas canvas) {
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Same plot height as drawFrame, from the top margin down to the horizontal axis.
        int area_height=(int)(canvasHeight-HEAD_MARK_HEIGHT-ABSCISSA_MARK_HEIGHT);
        for (int i=0;i<mDataTitleList.size();i++){
            //数据
            mTextPaint.setTextSize(COLUMN_TEXT_SIZE);
            int index=0;
            mPaint.setColor(COLUMN_BAR_COLORS[index]);
            // Each group is BAR_LAYOUT_WIDTH (164) wide with BAR_MARGIN before its first bar;
            // group 0 with no scroll has its first bar at 132..180 and its second at 184..232.
            int left = ORDINATE_MARK_WIDTH + i * BAR_LAYOUT_WIDTH + BAR_MARGIN - offset;
            int right = left + BAR_WIDTH;
            // Counts scale so 350 fills area_height; the multiply happens before the integer
            // divide, e.g. 175*630/350 = 315. Results are then held to 0..area_height.
            int height=mDataFirstList.get(i)*area_height/350;
            height=height>area_height?area_height:height;
            height=height<0?0:height;
            canvas.drawRect(left, HEAD_MARK_HEIGHT+area_height-height, right, HEAD_MARK_HEIGHT+area_height, mPaint);

            //高亮区
            mPaint.setColor(COLUMN_TITLE_COLORS[index]);
            // A thin strip in the title color is laid over the top of the bar.
            canvas.drawRect(left, HEAD_MARK_HEIGHT+area_height-height, right, HEAD_MARK_HEIGHT + area_height-height+BAR_HIGHLIGHT_HEIGHT, mPaint);

            //数据标题
            mTextPaint.setColor(COLUMN_TITLE_COLORS[index]);
            String title=String.valueOf(mDataFirstList.get(i));
            float wid=mTextPaint.measureText(title);
            //在区域内居中
            canvas.drawText(title,left +(BAR_WIDTH-wid)/2, HEAD_MARK_HEIGHT+area_height-height-BAR_MARK_TEXT_SPACE,mTextPaint);

            //数据
            index=1;
            mPaint.setColor(COLUMN_BAR_COLORS[index]);
            left = ORDINATE_MARK_WIDTH + i * BAR_LAYOUT_WIDTH + BAR_MARGIN+BAR_WIDTH+BAR_SPACE - offset;
            right = left + BAR_WIDTH;
            height=mDataSecondList.get(i)*area_height/350;
            height=height>area_height?area_height:height;
            height=height<0?0:height;
            canvas.drawRect(left, HEAD_MARK_HEIGHT + area_height-height, right, HEAD_MARK_HEIGHT + area_height, mPaint);

            //高亮区
            mPaint.setColor(COLUMN_TITLE_COLORS[index]);
            canvas.drawRect(left,HEAD_MARK_HEIGHT+area_height-height, right, HEAD_MARK_HEIGHT+area_height-height+BAR_HIGHLIGHT_HEIGHT, mPaint);

            //数据标题
            mTextPaint.setColor(COLUMN_TITLE_COLORS[index]);
            title=String.valueOf(mDataSecondList.get(i));
            wid=mTextPaint.measureText(title);
            //在区域内居中
            canvas.drawText(title,left +(BAR_WIDTH-wid)/2, HEAD_MARK_HEIGHT + area_height-height-BAR_MARK_TEXT_SPACE,mTextPaint);

            // Restores the axis text size and color for the category label; the next group sets
            // COLUMN_TEXT_SIZE again at its start.
            mTextPaint.setTextSize(MARK_TEXT_SIZE);
            mTextPaint.setColor(MARK_COLOR);
            //横坐标标记
            String mark=String.valueOf(mDataTitleList.get(i));
            // The category label is centered across the whole group, with its baseline
            // MARK_TEXT_SIZE+BAR_MARK_TEXT_SPACE below the axis.
            float fontWidth=mTextPaint.measureText(mark);
            //每组在其区域内居中，并按水平偏移移动
            canvas.drawText(mark, ORDINATE_MARK_WIDTH + i * BAR_LAYOUT_WIDTH+(BAR_LAYOUT_WIDTH-fontWidth)/2 - offset, HEAD_MARK_HEIGHT+area_height+MARK_TEXT_SIZE+BAR_MARK_TEXT_SPACE, mTextPaint);
        }
    }

    /**
     * 画图例
     */
    private void drawLegend(Canvas canvas) {
        //标题
        mTextPaint.setTextSize(MARK_TEXT_SIZE);
        //居中显示
        int legend_x=(int)((BAR_WIDTH+BAR_MARK_TEXT_SPACE+BAR_MARGIN)*2+mTextPaint.measureText(COLUMN_TITLE[0]+COLUMN_TITLE[1]));

        // legend_x is the combined width of both swatches, gaps and captions, so
        // (canvasWidth-legend_x)/2 centers the pair.
        mTextPaint.setColor(COLUMN_TITLE_COLORS[0]);
        mPaint.setColor(COLUMN_TITLE_COLORS[0]);
        canvas.drawRect((canvasWidth-legend_x)/2, HEAD_MARK_HEIGHT / 2, (canvasWidth-legend_x)/2 + BAR_WIDTH, HEAD_MARK_HEIGHT / 2 + BAR_HIGHLIGHT_HEIGHT*2, mPaint);
        canvas.drawText(COLUMN_TITLE[0], (canvasWidth-legend_x)/2 + BAR_MARK_TEXT_SPACE + BAR_WIDTH, HEAD_MARK_HEIGHT-MARK_TEXT_SIZE, mTextPaint);

        mTextPaint.setColor(COLUMN_TITLE_COLORS[1]);
        mPaint.setColor(COLUMN_TITLE_COLORS[1]);
        // This local offset, unrelated to the scroll field, moves the second entry right by the
        // first caption plus a swatch, margin and gap.
        int offset=(int)(mTextPaint.measureText(COLUMN_TITLE[0])+BAR_WIDTH+BAR_MARGIN+BAR_MARK_TEXT_SPACE);
        canvas.drawRect(offset+(canvasWidth-legend_x)/2, HEAD_MARK_HEIGHT / 2, offset+(canvasWidth-legend_x)/2 + BAR_WIDTH, HEAD_MARK_HEIGHT / 2 + BAR_HIGHLIGHT_HEIGHT*2, mPaint);
        canvas.drawText(COLUMN_TITLE[1], (canvasWidth-legend_x)/2 + BAR_MARK_TEXT_SPACE + BAR_WIDTH+offset, HEAD_MARK_HEIGHT-MARK_TEXT_SIZE, mTextPaint);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean b = true;

        // When offsetMax is nonzero the view handles every event itself and returns true without
        // calling super.
        if (offsetMax != 0) {
            float posX = ev.getX();
            float posY = ev.getY();

            int aciton = ev.getAction();
            switch (aciton) {
                case MotionEvent.ACTION_DOWN:
                    mDownPosX = posX;
                    mDownPosY = posY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float absDiffX = Math.abs(posX - mDownPosX);
                    float absDiffY = Math.abs(posY - mDownPosY);

                    //水平滑动时禁止父控件拦截
                    if (absDiffX > absDiffY) {
                        // A horizontal drag stops the grandparent from intercepting, so the chart
                        // keeps receiving moves.
                        getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        getParent().getParent().requestDisallowInterceptTouchEvent(false);
                        // A mostly vertical move returns before the GestureDetector sees it, so it
                        // causes no horizontal scroll.
                        return true;
                    }
                    break;
                default:
                    break;
            }
            mGestureDetector.onTouchEvent(ev);
        } else {
            // Without scrollable content, normal View dispatch runs.
            getParent().requestDisallowInterceptTouchEvent(false);
            b = super.dispatchTouchEvent(ev);
        }

        return b;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        // 滚动
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is the previous x minus the current x, so dragging left gives a positive
            // value and raises offset.
            if (offsetMax == 0) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            if(distanceX<0){
                if (offset > 0) {
                    // The compound assignment truncates the float to int; offset stops at 0.
                    offset += distanceX;
                    if (offset < 0) {
                        offset = 0;
                    }
                    scroll();
                }
            }else if (offset < offsetMax) {
                // A positive step is added but held at offsetMax.
                offset = offset + distanceX < offsetMax ? (int) (offset + distanceX) : offsetMax;
                scroll();
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    public void scroll() {
        // invalidate must run on the UI thread, where the gesture callbacks run.
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        canvasHeight=h;
        canvasWidth=w;

        // Without data offsetMax keeps its old value until setData computes it.
        if(mDataTitleList!=null) {
            int maxWidth = BAR_LAYOUT_WIDTH * mDataTitleList.size();
            // This is the width of all groups minus the space right of the axis: 10 groups at
            // width 1080 give 1640-1080+100 = 660. setData also updates it once the view has a
            // size.
            offsetMax = (int) (maxWidth - canvasWidth+ORDINATE_MARK_WIDTH);
            if (offsetMax < 0) {
                offsetMax = 0;
            }
        }
    }

    protected float px2sp(float pxValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Divides the pixel value by the display density and adds 0.5.
        return (pxValue / scale + 0.5f);
    }

    protected float sp2px(float spValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Multiplies by the display density and adds 0.5.
        return spValue * scale + 0.5f;
    }

    protected float dip2px(float dpValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Multiplies by the display density and adds 0.5.
        return dpValue * scale + 0.5f;
    }
}
