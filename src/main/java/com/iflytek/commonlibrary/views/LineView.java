/*
 * Draws a line chart with several series: horizontal grid lines with value labels, one coloured
 * polyline per series, and a legend row under the plot. setData turns the names and value lists
 * into Data entries, each with a colour and an x step, plus a shared rounded-up maximum. onDraw
 * paints only when at least one series exists. onSizeChanged converts the view size into plot
 * geometry and calls setData again with the stored series, because the x steps and the y scale
 * depend on that geometry.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图
 */
public class LineView extends View {
    private final int COLOR1 = Color.parseColor( "#F76246" );
    private final int COLOR2 = Color.parseColor( "#5AA5FA" );
    private final int COLOR3 = Color.parseColor( "#AD5CA1" );
    private final int COLOR4 = Color.parseColor( "#02B9AD" );
    private final int COLOR5 = Color.parseColor( "#4278B7" );
    private final int COLOR6 = Color.parseColor( "#8FC320" );
    private final int COLOR7 = Color.parseColor( "#FFA126" );
    private final int COLOR8 = Color.parseColor( "#32B16C" );
    private final int COLOR9 = Color.parseColor( "#B38850" );
    private final int COLOR10 = Color.parseColor( "#FA386E" );
    private final int COLOR11 = Color.parseColor( "#7650E3" );
    private final int COLOR12 = Color.parseColor( "#8995A5" );
    private final int FRAME_COLOR = Color.parseColor("#dddddd");
    private final int TEXT_COLOR = Color.parseColor("#333333");

    private int TEXT_SIZE = 20;

    private int maxWidth;
    private int maxHeight;
    private int startX;
    private int startY;
    private int realStartX;
    private int realWidth;

    private Paint linePaint;
    private Paint framePaint;
    private Paint textPaint;

    private int maxValue = 0;//最大y值
    private int areaCount = 4;
    private int areaLength = 0;
    private float areaPerLength = 0;
    private List<Data> list;
    private int viewWidth = 0;
    private int viewHeight = 0;


    public LineView(Context context) {
        super(context);
        init();
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private boolean isReverse = false; //反向

    /**
     * Checks the eleven subject substrings in the order written and returns the colour of the
     * first one found, so a name holding two of them gets the earlier one's colour; a name with no
     * match gets COLOR12.
     */
    private int switchColor( String s ) {
        if( s.indexOf("语文") > -1 ) return COLOR1;
        if( s.indexOf("数学") > -1 ) return COLOR2;
        if( s.indexOf("英语") > -1 ) return COLOR3;
        if( s.indexOf("物理") > -1 ) return COLOR4;
        if( s.indexOf("化学") > -1 ) return COLOR5;
        if( s.indexOf("生物") > -1 ) return COLOR6;
        if( s.indexOf("政治") > -1 ) return COLOR7;
        if( s.indexOf("地理") > -1 ) return COLOR8;
        if( s.indexOf("历史") > -1 ) return COLOR9;
        if( s.indexOf("美术") > -1 ) return COLOR10;
        if( s.indexOf("信息技术") > -1 ) return COLOR11;
        return COLOR12;
    }

    private void init() {
        framePaint = new Paint();
        framePaint.setStrokeWidth( 2.0F );
        framePaint.setAntiAlias( true );
        framePaint.setColor( FRAME_COLOR );
        framePaint.setStyle( Paint.Style.STROKE );

        linePaint = new Paint();
        linePaint.setStrokeWidth( 5.0F );
        linePaint.setAntiAlias( true );
        linePaint.setColor( COLOR12 );
        linePaint.setStyle( Paint.Style.FILL );

        textPaint = new Paint();
        textPaint.setTextSize( TEXT_SIZE );
        textPaint.setStyle( Paint.Style.FILL );
        textPaint.setColor( TEXT_COLOR );

        list = new ArrayList<Data>();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if( list !=null && list.size() >0 ) {//有数据才绘制
            drawFrame(canvas);//绘制边框
            drawLine(canvas);//绘制折线
            drawLegend(canvas);//绘制图例
        }
    }

    //绘制边框
    private void drawFrame( Canvas canvas ) {
        // Grid line i lies areaLength*i above the baseline startY, so with areaCount 4 there are
        // five lines. Each label ends 2.5% of maxWidth to the left of startX, and its text
        // baseline sits 8 pixels below its line.
        for( int i = 0; i <= areaCount; ++i ) {
            canvas.drawLine( startX, startY - areaLength * i, startX + maxWidth, startY - areaLength * i, framePaint );
            if( isReverse ) {
                // Reversed labels count down from maxValue at the baseline; with maxValue 40 they
                // read 40, 30, 20 and 10, and the top value 0 is replaced by a text label whose
                // measured width is cut to two thirds, which moves it right.
                String text = String.valueOf( maxValue - maxValue / areaCount * i );
                float length = textPaint.measureText( text );
                if( maxValue - maxValue / areaCount * i == 0 ) {
                    text = "排名";
                    length = textPaint.measureText( text ) / 3.0F * 2.0F;
                }

                canvas.drawText( text, startX - length - (float)(maxWidth*0.025), startY - areaLength * i + 8, textPaint );
            } else {
                // maxValue is a multiple of areaCount, so this integer division is exact; a
                // maxValue of 40 gives labels 0, 10, 20, 30 and 40 from bottom to top.
                String text = String.valueOf( maxValue / areaCount * i );
                float length = textPaint.measureText( text );
                canvas.drawText( text, startX - length - (float)(maxWidth*0.025), startY - areaLength * i + 8, textPaint );
            }
        }
    }

    //绘制折线
    private void drawLine( Canvas canvas ) {
        for( int i = 0; i < list.size(); ++i ) {
            linePaint.setColor( list.get( i ).color );
            int cur_x = 0, cur_y = 0;
            // Gives each series a small vertical pixel offset so that equal series don't exactly
            // cover each other; with 3 series, size/2 is 1 and the offsets are -2, 0 and +2.
            int tmp_y = (i-list.size()/2)*2;
            for( int j = 0; j < list.get( i ).values.size(); ++j ) {
                int x = realStartX + list.get( i ).length * j;
                int y = (int) (startY - list.get( i ).values.get( j ) * areaPerLength) + tmp_y;
                if( isReverse ) {
                    // Reverse mode puts maxValue on the baseline and 0 on the top grid line.
                    y = (int) (startY - ( maxValue - list.get( i ).values.get( j ) ) * areaPerLength) + tmp_y;
                }
                canvas.drawCircle( x, y, 10F, linePaint );//点

                if( j == 0 ) {
                    cur_x = x;
                    cur_y = y;
                } else {
                    canvas.drawLine( cur_x, cur_y, x, y, linePaint );
                    cur_x = x;
                    cur_y = y;
                }
            }
        }
    }

    //绘制图例
    private void drawLegend( Canvas canvas ) {
        // The legend splits maxWidth into equal slots, one per series, and centres each sample
        // line and dot in its slot, 5% of the view height below the baseline. The measured width
        // of "12" serves as the vertical step to the name written underneath.
        int perLength = maxWidth / list.size();
        float length = textPaint.measureText( "12345" );
        float height = textPaint.measureText( "12" );
        for( int i = 0; i < list.size(); ++i ) {
            int x = (int)(0.05*viewWidth) + perLength / 2 + i * perLength;
            int y = startY + (int)(0.05*viewHeight);
            linePaint.setColor( list.get( i ).color );
            textPaint.setColor( list.get( i ).color );
            canvas.drawLine( x - length/2F, y, length/2F+x, y, linePaint );
            canvas.drawCircle( x, y, 10F, linePaint );
            float textLength = textPaint.measureText( list.get( i ).name );
            canvas.drawText( list.get( i ).name, x - textLength / 2F, y + height + 10, textPaint );
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        // As fractions of the view width, the grid spans 7.5% to 97.5% and the points start at 10%
        // and span 85%; the baseline sits at 80% of the height and the plot is 70% tall.
        maxWidth = (int)(viewWidth*0.9F);
        realWidth = (int)(viewWidth*0.85F);
        maxHeight = (int)(viewHeight*0.7F);

        startX = (int)(viewWidth*0.075F);
        startY = (int)(viewHeight*0.8F);
        realStartX = (int)(viewWidth*0.1F);
        // Names and values are copied out before setData clears list, then rebuilt so spacing
        // follows the new size. setData works maxValue out again from the same values.
        if( list !=null && list.size()>0 ) {
            List<String> names = new ArrayList<String>();
            List<List<Integer>> values = new ArrayList<List<Integer>>();
            for (Data data:list) {
                names.add(data.name);
                values.add( data.values );
            }
            setData(names, values, isReverse);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 更新数据
     * @param listName 科目名称列表
     * @param listData 科目数值列表<列表对应格式为[ [] ]>
     */
    public void setData( List<String> listName, List<List<Integer>> listData ) {
        list.clear();
        maxValue = 0;

        // valueSize becomes the length of the longest series, but never less than 2, so the
        // divisor below is never zero.
        int valueSize = 2;//至少有两个点
        for( List<Integer> p : listData ) {
            valueSize = Math.max(p.size(), valueSize);
        }
        int perLength = realWidth/(valueSize-1);

        for( int i=0; i<listData.size(); ++i ) {
            Data data = new Data();

            // When listName is shorter than listData the lookup throws, and the series falls back
            // to a default name.
            try {
                data.name = listName.get(i);
            } catch (Exception e) {
                data.name = "学科";
            }
            data.values = listData.get(i);
            data.color = switchColor( data.name );
            // The x step makes a series end near the end of the longest one. With realWidth 850
            // and a longest series of 5 points, perLength is 212, so a 3-point series gets 4*212/2
            // = 424 and its points sit at 0, 424 and 848. A single point is drawn only at j = 0,
            // so its step never matters.
            if( data.values.size() == 0 )
                data.length = 0;
            else if( data.values.size() == 1 ) {
                data.length = valueSize*perLength;
            } else
                data.length = (valueSize-1)*perLength/(data.values.size()-1);
            for( int p: data.values ) {
                maxValue = Math.max( maxValue, p );
            }
            list.add( data );
        }
        // Rounds the maximum up to a multiple of areaCount, so 37 becomes 40; then with maxHeight
        // 700, areaLength is 175 and areaPerLength is 700/40 = 17.5 pixels per unit.
        maxValue = (int)Math.ceil((float)maxValue/(float)areaCount) * areaCount;
        areaLength = maxHeight / areaCount;
        // 全部为0时避免除零
        // Pixels per unit, so that maxValue meets the top grid line.
        areaPerLength = maxValue > 0 ? (float) (areaLength * areaCount) / maxValue : 0;
        // Before the first layout the size is zero, so no redraw is requested; onSizeChanged calls
        // setData again once the size is known.
        if( viewWidth > 0 && viewHeight > 0 )
            postInvalidate();
    }

    /**
     * Stores the flag first, because setData itself never changes it and onSizeChanged passes it
     * back in.
     */
    public void setData( List<String> listName, List<List<Integer>> listData, boolean isReverse ) {
        this.isReverse = isReverse;
        setData( listName, listData );
    }

    private class Data {
        String name;
        List<Integer> values;
        int length;
        int color;
    }
}
