/*
 * Draws one area series on an Android view through MyAreaChart2, with a tap tooltip for the chosen
 * point. Callers fill the view through setRanks, chartLabels, chartDataSet and setType, and then
 * call showView. showView runs chartRender, which sets up axes and formatters from the stored
 * labels, data and max, and then starts a thread that animates the right padding. flag picks the
 * mode: false for rank mode, with swapped axis bounds and "名次" labels, and true for score mode.
 * Touch release maps the tap to a point and builds the tooltip from the value and the matching
 * mRanks entry.
 */
package com.iflytek.commonlibrary.chart.mychart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.iflytek.commonlibrary.chart.PieView;
import com.iflytek.commonlibrary.models.Rank;
import com.iflytek.elpmobile.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.AreaData;
import org.xclcharts.common.DensityUtil;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.event.click.PointPosition;
import org.xclcharts.renderer.XEnum;

public class MyAreaChartView extends PieView implements Runnable
{
	private String TAG = "AreaChart01View";
	
	private MyAreaChart2 chart = new MyAreaChart2(); 
	
	private LinkedList<String> mLabels = new LinkedList<>(); 
	private LinkedList<AreaData> mDataset = new LinkedList<AreaData>();

	/**
	 * Upper value passed to chartDataSet; chartRender rounds it up to a multiple of 10 and uses it
	 * as an axis bound.
	 */
	private double mMaxStep;
	
	/**
	 * Indexed by the same position as the data points: when it is non-empty, triggerClick reads
	 * mRanks.get(index), so it needs at least as many entries as there are points.
	 */
	private List<Rank> mRanks = new ArrayList<>();
	private Paint mPaintTooltips=new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * False means rank mode and true means score mode; it is fixed only by the two-argument
	 * constructor, and chartRender, chartDataSet and triggerClick all branch on it.
	 */
	private boolean flag=false;

	private boolean isShowCategoryAxis = true;

	public MyAreaChartView(Context context)
	{
		super(context);		
	}
	
	public MyAreaChartView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
	}
	
	public MyAreaChartView(Context context,AttributeSet attrs,int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public MyAreaChartView(Context context,boolean flag) {
		super(context);
		this.flag=flag;
	}

	public void setRanks(List<Rank> ranks){
		this.mRanks=ranks;
	}


	/**
	 * Data, labels and ranks must be set before this call, because chartRender reads them once
	 * here; the thread then runs chartAnimation through run.
	 */
	public void showView()
	{
		chartRender();
		
		new Thread(this).start();
	}	
	 
    @Override
    protected void onSizeChanged( int w, int h, int oldw, int oldh )
    { 
	   super.onSizeChanged(w, h, oldw, oldh);
	   //设置图所占范围(方便在一个页面中放多个图)
	   chart.setChartRange(w,h); 
    }  
    
	//配置图表的样式与数据
	private void chartRender() 
	{
		try 
		{
		    //设置绘图区默认缩进px值,留置空间显示Axis,Axistitle....
			int [] ltrb = getBarLnDefaultSpadding(); 
			// The left padding is a fixed 45dp instead of the default ltrb[0]; the other three
			// sides keep their defaults.
			chart.setPadding(DensityUtil.dip2px(getContext(), 45),
					ltrb[1], ltrb[2], ltrb[3]
							);
					
			chart.setCategories(mLabels);   
			chart.setDataSource(mDataset);  
			//曲线  直线
			//CURVE,BEELINE,BROKENLINE;
			chart.setCrurveLineStyle(XEnum.CrurveLineStyle.BEELINE);
			// Rounds up to the next multiple of 10, e.g. 37 becomes ceil(3.7)*10 = 40, while 40
			// stays 40.
			if (mMaxStep%10!=0){
				mMaxStep=Math.ceil(mMaxStep/10)*10;
			}
			// Step size follows the rounded max: 40 gives step 5, 10 gives step 2, and a max of 0
			// stays 0 and sets no step.
			if (mMaxStep>1&&mMaxStep<=10){
				chart.getDataAxis().setAxisSteps(2);
			}else if (mMaxStep>10&&mMaxStep<=50){
				chart.getDataAxis().setAxisSteps(5);
			}else if (mMaxStep>50){
				// Aims at about seven intervals, truncated to an int, e.g. 150/7 gives a step of
				// 21.
				int padding= (int) (mMaxStep/7);
			    chart.getDataAxis().setAxisSteps(padding); 
			}
			// In rank mode the bounds are passed swapped, 0 as max and mMaxStep as min, so the
			// axis runs the other way from score mode.
			if (!flag) {
				chart.getDataAxis().setAxisMax(0);
				chart.getDataAxis().setAxisMin(mMaxStep);
			}else {
				chart.getDataAxis().setAxisMax(mMaxStep);
				chart.getDataAxis().setAxisMin(0);
			}
		//剪头闭合扩展的高度
		chart.getClipExt().setExtTop(30);
		chart.getClipExt().setExtRight(30);
		chart.getClipExt().setExtLeft(30);

		//显示横线
		chart.getPlotGrid().showHorizontalLines();
		chart.getDataAxis().hideAxisLine();
		chart.getDataAxis().hideTickMarks();
		chart.getCategoryAxis().hideAxisLine();
		chart.getCategoryAxis().hideTickMarks();
		if (!isShowCategoryAxis){
			chart.getCategoryAxis().hide();
		}
	   //设置透明度取值范围为0~255,值越小越透明
		chart.setAreaAlpha(200);
	   	
	   //定义数据轴标签显示格式
		chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack() {

			@Override
			public String textFormatter(String value) {			
				// Axis labels arrive as strings; parsing and formatting with "#0" drops the
				// decimals, e.g. "12.0" shows as "12".
				Double tmp = Double.parseDouble(value);
				DecimalFormat df = new DecimalFormat("#0");
				String label = df.format(tmp).toString();				
				return (label);
			}
		});
		//定义坐标点标签显示格式

		chart.setItemLabelFormatter(new IFormatterDoubleCallBack() {

			@Override
			public String doubleFormatter(Double value) {

				DecimalFormat df = new DecimalFormat("#0");
				String label = df.format(value).toString();
				// Point labels become rank text, e.g. 3.0 shows as "第3名".
				return "第"+label+"名";
			}
		});
 
		}catch(Exception e) 
		{
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
	}
	
	/**
	 * Replaces the whole dataset with a single series; max is only read by chartRender, so calling
	 * this after showView does not change the axis.
	 */
	public void chartDataSet(List<Double> datas,double max)
	{
        mDataset.clear();
        mMaxStep=max;
        
		LinkedList<Double> dataSeries1 = new LinkedList<Double>();			
		for(Double data : datas)
		{
			dataSeries1.add(data);
		}
        String text;
        if (!flag) {
            text="名次";
        }else {
            text="分";
        }
		AreaData line2 = new AreaData(text, dataSeries1, 
				Color.parseColor("#297fdf"), 
				Color.parseColor("#a9ccf2"));
		if(mRanks.size()<=0){
            line2.getDotLabelPaint().setColor(Color.parseColor("#297fdf"));
        }else {
            line2.getDotLabelPaint().setColor(Color.parseColor("#297fdf"));

        }
        mDataset.add(line2);
	}

	public void setType(boolean showCategoryAxis){
		this.isShowCategoryAxis=showCategoryAxis;
	}
	public void chartLabels(List<String> labels)
	{
        mLabels.clear();		
        for(String label : labels)
		{
			mLabels.add(label);
		}
	}
	
	@Override
	public void render(Canvas canvas) 
	{
		try
		{
			chart.render(canvas);
		} catch (Exception e)
		{
			Log.e(TAG, e.toString());
		}	
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			//触发求出选中点
			triggerClick(event.getX(),event.getY());
		}
		
		return true;
	}
	

		
	//点击时在选中点显示提示信息
	private void triggerClick(float x,float y)
	{			
		//在图上返回选择到的点
		PointPosition record = chart.getPositionRecord(x,y);
		
		if(null == record)
		{
			return;			
		}
		
	    // getDataID indexes mDataset, which chartDataSet always leaves with one series.
	    AreaData lData = mDataset.get(record.getDataID());

	    int index=record.getDataChildID();
	    Double lValue = lData.getLinePoint().get(index);
		
	    float r = record.getRadius();
	    //在当前位置显示气泡中的信息
	    chart.showFocusPointF(record.getPosition(),0.5f*r+r);

		chart.getFocusPaint().setStyle(Paint.Style.STROKE);
	    chart.getFocusPaint().setStrokeWidth(2.0f);
	    chart.getFocusPaint().setColor(Color.parseColor("#297fdf"));
	    chart.getFocusPaint().setTextAlign(Paint.Align.CENTER);

	    int mX;
		mPaintTooltips.setColor(Color.WHITE);
		mPaintTooltips.setTextSize(DensityUtil.dip2px(getContext(),15));
		chart.getToolTip().setAlign(Paint.Align.LEFT);
		if(!flag){
		// Only for the first point, the tooltip x is moved right by the measured width of the rank
		// title, or by 0 when there are no ranks.
		mX= mRanks.size()>0 ? (int) mPaintTooltips.measureText(mRanks.get(index).getTitle()) : 0;
		chart.getToolTip().getBackgroundPaint().setColor(Color.parseColor("#297fdf"));
		if( index==0) {
			chart.getToolTip().setCurrentXY(mX+x, y);
		}else{
			chart.getToolTip().setCurrentXY(x, y);
		}
		if(mRanks.size()>0){
			chart.getToolTip().addToolTip("名称:"+ mRanks.get(index).getTitle(),mPaintTooltips);
		}
		// The value is formatted with no decimals before parsing, e.g. 2.0 becomes "第2名".
		chart.getToolTip().addToolTip("第"+ StringUtils.parseInt(new DecimalFormat("0").format(lValue) )+ "名",mPaintTooltips);
		chart.getToolTip().setAlign(Paint.Align.LEFT);
	}else {
			// Score mode shows only the rank entry's score, and shows nothing when mRanks is
			// empty.
			mX= mRanks.size()>0 ? (int) mPaintTooltips.measureText(mRanks.get(index).getRank()+ "") : 0;
			chart.getToolTip().getBackgroundPaint().setColor(Color.parseColor("#297fdf"));
            if( index==0) {
                chart.getToolTip().setCurrentXY(mX+x, y);
            }else{
                chart.getToolTip().setCurrentXY(x, y);
            }
			if(mRanks.size()>0){
				chart.getToolTip().addToolTip(mRanks.get(index).getRank()+ "分",mPaintTooltips);
			}
			chart.getToolTip().setAlign(Paint.Align.LEFT);
		}


		//刷新图
		invalidate();
	}
   
    @Override
    public void run()
    {		
        try 
        {
     	   chartAnimation();
        }
        catch(Exception e)
        {
     	   // Any failure in the animation ends the thread by restoring its interrupt flag.
     	   Thread.currentThread().interrupt();         		   
        }	
    }    	
    
   private void chartAnimation()
   {
		try 
		{	
			chart.getPlotLegend().hide();
			int [] ltrb = getBarLnDefaultSpadding(); //取得内边距
			 // Eight frames 100ms apart shrink the right padding from 8x to 1x the default, ending
			 // at the default after about 800ms; postInvalidate is used because this runs off the
			 // UI thread.
			 for (int i=8;i>0;i--)
			 {			 
				Thread.sleep(100); 
				// ltrb[0] is used on the left here, so from the first frame the 45dp left padding
				// set in chartRender no longer applies.
				chart.setPadding(ltrb[0],ltrb[1],ltrb[2]*i,ltrb[3]);
				
			    if(1==i)
			    {
			    	// The legend and point-click handling are switched on only at the last frame.
			    	drawTitle();
			    }				 
				postInvalidate();
			 }
		 } catch (Exception e) 
		 {
			 Thread.currentThread().interrupt();
		 }	
	} 
   
	private void drawTitle()
	{
		chart.getPlotLegend().show();
		chart.ActiveListenItemClick();
		//为了让触发更灵敏，可以扩大5个像素的点击监听范围。
		chart.extPointClickRange(5);
		chart.showClikedFocus();
	}
		
}
