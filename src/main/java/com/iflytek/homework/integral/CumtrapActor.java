/*
 * Shows a user's accumulated points as a total plus a list of dated record entries that grows page
 * by page. onLoadView requests the first page. parseInfoJson fills lst and total, then iniView
 * builds the adapter and binds both to the views. Load-more sends the id of the last parsed
 * record, kept in mIntegralInfo, and parseRecordsListJson appends the next page to lst.
 * Pull-to-refresh clears lst and repeats the first request, so the list and adapter are rebuilt
 * from scratch.
 */
package com.iflytek.homework.integral;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.xlistview.XListView;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.IntegralInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CumtrapActor extends BaseViewWrapper implements XListView.IXListViewListener
{
	private TextView allintegral = null;
	private ImageButton back = null;
	private XListView mListView;
	/**
	 * Last record parsed by either parser; its id is the cursor sent as "lastid" on load-more.
	 */
	private IntegralInfo mIntegralInfo;
	private CumtrapAdapter mAdapter = null;
	/**
	 * Backing list shared with the adapter; replaced by a new list on each first-page parse and
	 * appended to by each later page.
	 */
	private List<IntegralInfo> lst = null;
	/**
	 * Total from the first-page response, copied into every record parsed afterwards, including
	 * records on appended pages.
	 */
	private int total = 0;

	/**
	 * Delays both refresh and load-more by 2000 ms before their requests are sent.
	 */
	private Handler mHandler = new Handler();

	@Override
	public int getLayoutId()
	{
		return R.layout.accumulate_integral;
	}

	public CumtrapActor(Context context, int id) {
		super(context, id);
	}

	@Override
	public void onLoadView()
	{
		findViewById(R.id.finish).setVisibility(View.GONE);
		back = (ImageButton) findViewById(R.id.fh);
		back.setOnClickListener(this);
		// The argument is not sent; the request always uses the current user's id.
		httpGet("");
	}

	@Override
	public void onCloseView()
	{
	}

	@Override
	public void onReleaseView()
	{
	}

	private void iniView()
	{
		// A new adapter is made on every call, so the initial load and each refresh rebind the
		// list to a fresh adapter.
		mAdapter = new CumtrapAdapter(getContext());
		allintegral = (TextView) findViewById(R.id.allintegral);
		((TextView) findViewById(R.id.center_title)).setText("累计积分");
		allintegral.setText("" + total);
		mListView = (XListView) findViewById(R.id.mRdaylistview);
		mAdapter.setData(lst);
		mListView.setAdapter(mAdapter);
		// Enables the footer whose pull triggers onLoadMore.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
	}

	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.fh:
				clickBack();
				break;
			default:
				break;
		}
	}

	private void clickBack()
	{
		((Activity) getContext()).finish();
	}

	@Override
	public void onRefresh()
	{
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run()
			{
				// Clears the current list before the request returns; parseInfoJson then swaps in
				// a new list anyway.
				lst.clear();
				httpGet("");
				// Runs right after the request is sent, so the refresh indicator stops before the
				// response arrives.
				onLoad();
			}
		}, 2000);
	}

	private void onLoad()
	{
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onLoadMore()
	{
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run()
			{
				httpGetRecordsList("");
			}
		}, 2000);
	}

	private void httpGet(String userid)
	{
		RequestParams params = new RequestParams();
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		String mUrl = UrlFactoryEx.GetTeaRecordsUrl();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void success(String data)
			{
				parseInfoJson(data);
			}

			@Override
			public void fail(String failMsg)
			{
				Toast.makeText(getContext(), "加载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void httpGetRecordsList(String userid)
	{
		RequestParams params = new RequestParams();
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		// Paging cursor: if the last parsed record had id 42, this sends lastid 42, and after the
		// page is appended the cursor becomes that page's last id.
		params.put("lastid", mIntegralInfo.getmId());
		String mUrl = UrlFactoryEx.GetRecordsListUrl();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void success(String data)
			{
				parseRecordsListJson(data);
			}

			@Override
			public void fail(String failMsg)
			{
				Toast.makeText(getContext(), "加载失败", Toast.LENGTH_SHORT).show();
				// Stops the pull indicators here, because no parse runs on failure to do it.
				onLoad();
			}
		});
	}

	private void parseRecordsListJson(String json)
	{
		try
		{
			JSONObject object1 = new JSONObject(json);
			JSONArray arr = object1.optJSONArray("list");
			for (int i = 0; i < arr.length(); i++)
			{
				JSONObject obj = arr.getJSONObject(i);
				mIntegralInfo = new IntegralInfo();
				mIntegralInfo.setmAllIntegral(total);
				mIntegralInfo.setmId(obj.optString("id"));
				mIntegralInfo.setmRdate(obj.optString("rdate"));
				mIntegralInfo.setRecords(obj.optInt("records"));
				lst.add(mIntegralInfo);
				// The adapter is refreshed once per appended record, not once per page.
				mAdapter.setData(lst);
				mAdapter.notifyDataSetChanged();
			}
			// This runs once per page, so the pull indicators are stopped even when the page
			// holds no records.
			onLoad();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Replaces lst with a fresh list. iniView runs once after parsing, so an empty "list" still
	 * binds the views.
	 */
	private void parseInfoJson(String json)
	{
		lst = new ArrayList<IntegralInfo>();

		try
		{
			JSONObject object1 = new JSONObject(json);
			// optInt yields 0 when "total" is missing or not numeric, so the header then shows 0.
			total = object1.optInt("total");
			JSONArray arr = object1.optJSONArray("list");
			for (int i = 0; i < arr.length(); i++)
			{
				JSONObject obj = arr.getJSONObject(i);
				mIntegralInfo = new IntegralInfo();

				mIntegralInfo.setmAllIntegral(total);
				mIntegralInfo.setmId(obj.optString("id"));
				mIntegralInfo.setmRdate(obj.optString("rdate"));
				mIntegralInfo.setRecords(obj.optInt("records"));

				lst.add(mIntegralInfo);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Runs even if parsing threw, binding whatever records were added before the failure.
		iniView();
	}
}
