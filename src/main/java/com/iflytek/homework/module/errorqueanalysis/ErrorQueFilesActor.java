/*
 * Loads the attachment list for one error question and passes it to the inherited photo viewer. On
 * creation it shows a loading view, hides the finish button and reads "workid" and "queid" from
 * the launching intent; with no workid it goes straight to fail. Otherwise both ids are posted to
 * the error-file URL, and the reply comes back through the success and fail callbacks this class
 * implements. A reply code other than 1 counts as failure, and an empty list shows a toast and
 * closes the screen. A non-empty list is stored on the intent under "pic" before the inherited
 * onLoadView runs, and every failure path finishes the host, which must be an Activity.
 */
package com.iflytek.homework.module.errorqueanalysis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.views.MatriPhotoItemActor;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.utils.jsonparse.JSONParse;

import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 错题分析附件
 * 
 * 
 */
public class ErrorQueFilesActor extends MatriPhotoItemActor implements HomeworkHttpHandler.HttpCallBack {

	private LoadingView mLoadView;

	public ErrorQueFilesActor(Context context, int layout_id) {
		super(context, layout_id);
	}

	@Override
	public void onCreateView() {
		mLoadView = (LoadingView) findViewById(R.id.loadview);
		mLoadView.loadView();
		findViewById(R.id.finish).setVisibility(View.GONE);

		Intent data = getIntent();
		String workid = data.getStringExtra("workid");
		String queid = data.getStringExtra("queid");
		if (!StringUtils.isEmpty(workid)) {
			httpRequest(workid, queid);
		} else {
			fail(null);
		}
	}

	/**
	 * Left empty so the inherited loading does not run during creation; success calls
	 * super.onLoadView itself once the attachment list has been placed on the intent.
	 */
	@Override
	public void onLoadView() {

	}

	private void httpRequest(String workid, String queid) {
		mLoadView.startLoadingView();
		RequestParams params = new RequestParams();
		params.put("workid", workid);
		params.put("queid", queid);
		String url = UrlFactoryEx.getErrorFileUrl();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, this);
	}

	@Override
	public void success(String result) {
		mLoadView.stopLoadingView();
		int requestCode = CommonJsonParse.getRequestCode(result);
		// Only a request code of 1 is treated as success; any other value, including an unparsable
		// reply, takes the same path as a network failure.
		if (1 != requestCode) {
			fail(null);
		} else {
			ArrayList<MaterialInfoItem> infos = new ArrayList<MaterialInfoItem>();
			JSONParse.parseErrorFiles(result, infos);
			if(infos.size()==0)
			{
				ToastUtil.showShort(getContext(), "暂无数据");
				((Activity) getContext()).finish();
			}else{
				// The list must be on the intent before super.onLoadView is called, which happens
				// only on this branch.
				getIntent().putExtra("pic", infos);
				super.onLoadView();
				((TextView) findViewById(R.id.center_title)).setText("附件");
			}
		
		}
	}

	@Override
	public void fail(String result) {
		mLoadView.stopLoadingView();
		ToastUtil.showShort(getContext(), getResources().getString(R.string.httpfail));
		((Activity) getContext()).finish();
	}

}
