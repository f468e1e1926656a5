/*
 * Shows the teacher's points account: yesterday's and total income, a line chart of recent daily
 * income, and links to history, help and the accumulated-points list. onCreateView binds views,
 * routes clicks to onClick, then fires two independent requests. One response fills the two income
 * labels and the other feeds the chart, so they may arrive in either order. Navigation starts
 * CumtrapzShell, HellperActivity or PurchaseHistoryShell, and back finishes the activity.
 */
package com.iflytek.homework.integral;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.IntegralInfo;
import com.iflytek.homework.photo.LineChartView;
import com.iflytek.homework.studycenter.PurchaseHistoryShell;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonageIntegralActor extends BaseViewWrapper
{
	private TextView mYesterday = null;
	private TextView mAllintegral = null;
	private ImageButton mBack = null;
	private IntegralInfo mIntegralInfo = null;
	private LinearLayout yesterdaylly = null;
	/**
	 * Used to build the navigation intents and show failure toasts.
	 */
	private Context mContext;

	private LineChartView lineView = null;

	private int yesterday = 0;

	public PersonageIntegralActor(Context context, int id)
	{
		super(context, id);
		mContext = context;
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.integral_page;
	}

	@Override
	public void onLoadView()
	{
	}

	@Override
	public void onCloseView()
	{
	}

	@Override
	public void onReleaseView()
	{
	}


	/**
	 * Returns false for every message; PersonageIntegralShell forwards its messages here.
	 */
	public boolean handleMessage(Context context, int what, Object obj)
	{
		return false;
	}

	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.fh:
				clickBack();
				break;

			// Opens the purchase history screen.
			case R.id.more:
				Intent intent1 = new Intent();
				intent1.setClass(mContext,PurchaseHistoryShell.class);
				startActivity(intent1);
				break;
				
			// Tapping the yesterday-income block opens the accumulated-points list.
			case R.id.yesterdaylly:
				clickAccumulate();
				break;

			case R.id.assistor_iv:
				Intent intent = new Intent();
				intent.setClass(mContext,HellperActivity.class);
				startActivity(intent);
				break;

			default:
				break;
		}
	}

	private void clickBack()
	{
		((Activity) getContext()).finish();
	}

	private void clickAccumulate()
	{
		Intent intent = new Intent();
		intent.setClass(mContext, CumtrapzShell.class);
		startActivity(intent);
	}

	private void httpGet()
	{
		RequestParams params = new RequestParams();
		params.put("teacherId", GlobalVariables.getCurrentUserInfo().getUserId());
		String mUrl = UrlFactoryEx.GetTeaRecordsUrl();
		// The response is read for totalIncome and yesterdayIncome.
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void success(String data)
			{
				parseInfoJson(data);
			}

			@Override
			public void fail(String failMsg)
			{
				// The server's failure message is shown as-is.
				Toast.makeText(mContext, failMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onCreateView()
	{
		super.onCreateView();
		lineView = null;
		lineView = (LineChartView) findViewById(R.id.line);
		mYesterday = (TextView) findViewById(R.id.earnings_yesterday);
		mAllintegral = (TextView) findViewById(R.id.all_earnings);
		yesterdaylly = (LinearLayout) findViewById(R.id.yesterdaylly);

		findViewById(R.id.more).setVisibility(View.VISIBLE);
		findViewById(R.id.finish).setVisibility(View.GONE);
		yesterdaylly.setOnClickListener(this);
		mBack = (ImageButton) findViewById(R.id.fh);
		((TextView) findViewById(R.id.center_title)).setText("账户积分");
		findViewById(R.id.finish).setVisibility(View.GONE);
		mBack.setOnClickListener(this);
		findViewById(R.id.more).setOnClickListener(this);
		findViewById(R.id.assistor_iv).setOnClickListener(this);

		// Both requests go out together; neither waits for the other.
		httpGet();
		httpGetWAndM();

	}

	private void httpGetWAndM()
	{
		RequestParams params = new RequestParams();
		params.put("teacherId", GlobalVariables.getCurrentUserInfo().getUserId());
		// Asks for page 1 with limit 7; each returned entry becomes one chart point.
		params.put("page", "1");
		params.put("limit", "7");
		String mUrl = UrlFactoryEx.GetWAndMRecords();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void success(String data)
			{
				getWAndMJson(data);
			}

			@Override
			public void fail(String failMsg)
			{
			}
		});
	}

	private void getWAndMJson(String json)
	{
		try
		{
			JSONObject object1 = new JSONObject(json);
			JSONArray arr = object1.optJSONArray("statistic");
			List<String> labels = new ArrayList<String>();
			List<Double> datas = new ArrayList<Double>();
			// Labels and values stay in step: entry i gives label i from PayDay and value i from
			// Income, and a missing Income becomes NaN.
			for (int i = 0; i < arr.length(); i++)
			{
				JSONObject obj = arr.getJSONObject(i);
				labels.add(obj.optString("PayDay"));
				datas.add(obj.optDouble("Income"));
			}
			// Labels are set before the data, and only then does showView draw the chart.
			lineView.chartLabels(labels);
			lineView.chartDataSet(datas);
			lineView.showView();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void parseInfoJson(String json)
	{
		try
		{
			JSONObject object = new JSONObject(json);
			// optDouble returns NaN when the key is missing or not a number, hence the isNaN
			// checks below.
			Double alln = object.optDouble("totalIncome");
			Double yester = object.optDouble("yesterdayIncome");
			// Zero, negative and NaN all show the no-income text; a value such as 12.5 is shown as
			// "12.5".
			if (yester <= 0 || yester.isNaN())
			{
				mYesterday.setText("暂无收益");
			}
			else
			{
				// Double's string form keeps the decimal part, so 3.0 is shown as "3.0".
				mYesterday.setText("" + yester);
			}
			if (alln <= 0 || alln.isNaN())
			{
				mAllintegral.setText("暂无收益");
			}
			else
			{
				mAllintegral.setText("" + alln);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
