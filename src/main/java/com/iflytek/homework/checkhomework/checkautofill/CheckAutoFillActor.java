/*
 * Drives a screen for hand-checking fill-in-the-blank answers. It loads students' answers page by
 * page for one class and homework, filtered by a type code that is chosen from a drop-down sort
 * list. onCreateView sets up the header, then the views, then makes the first request; the header
 * must come first because initView writes to mHeadTitle and mRightText. The shared flag isRefresh
 * tells each request whether to start again from page 1 and clear mList or to append the next
 * page. On saving, getSubmitData turns mList into JSON holding only the answers whose judgement
 * was changed on this screen. Only a successful save closes the Activity.
 */
package com.iflytek.homework.checkhomework.checkautofill;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.CheckAutoFillAnswerInfo;
import com.iflytek.homework.model.CheckAutoFillBigQuesInfo;
import com.iflytek.homework.model.CheckAutoFillOptionsInfo;
import com.iflytek.homework.model.CheckAutoFillStudenListInfo;
import com.iflytek.homework.model.KeyModel;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.JSONParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class CheckAutoFillActor extends BaseViewWrapperEx {

	private Context mContext;
	private ListView mSortlistview;
	private PullToRefreshListView mListview;
	private LinearLayout mEmpty;
	/**
	 * When true, the next response replaces the list starting from page 1; when false, it appends
	 * the next page. The callbacks read this flag when the response arrives, not when the request
	 * was sent.
	 */
	protected boolean isRefresh = false;
	private String mWorkID;
	private String mClassID;
	private String mClassName;
	private CheckAutoFillAdapter mAdapter;
	private List<CheckAutoFillStudenListInfo> mList=new ArrayList<CheckAutoFillStudenListInfo>();
	private List<JSONObject> mSortList=new ArrayList<JSONObject>();
	private View mask;
	private TextView mHeadTitle,mRightText,mEmpty_tv;
	private LoadingView mLoadingView;
	private SortListViewAdpater mSortListViewAdpater;
	/**
	 * This is sent as the "type" parameter. "1" turns off pull-up paging, "0" picks the "no
	 * submissions" empty text, and any other code picks the "no wrong answers" text.
	 */
	private String mCurType="1";
	/**
	 * Page numbers start at 1, and each page asks for 10 rows.
	 */
	private int pageIndex=1;

	public CheckAutoFillActor(Context context, int id) {
		super(context, id);
		mContext = context;
	}

	@Override
	public void onCreateView() {
		super.onCreateView();
		isRefresh=true;
		initHead();
		initView();
		httpRequest();
	}

	/**
	 * The page number changes before the request is sent. A refresh resets it to 1; a load-more
	 * moves it on by one, for example from 1 to 2, and moves it back if the request fails.
	 */
	private void httpRequest() 
	{
		mLoadingView.startLoadingView();
		if(isRefresh){
			pageIndex=1;	
		}else{
			pageIndex++;
		}
		RequestParams param = new RequestParams();
		param.put("classId", mClassID);
		param.put("thwId", mWorkID);
		param.put("pageIndex", pageIndex+"");
		param.put("pageSize", "10");
		param.put("type", mCurType);
		HomeworkHttpHandler.getInstance().sendRequestUrl(param, UrlFactoryEx.getFillBlankHandCheck(), new HomeworkHttpHandler.HttpCallBack()
		{
			@Override
			public void success(String result) 
			{
				mLoadingView.stopLoadingView();
				mListview.onRefreshComplete();
				// A code of 1 means success. Any other code only shows a toast and leaves mList
				// and the adapter as they were.
				int code=CommonJsonParse.getRequestCode(result);
				if (code != 1)
				{
					ToastUtil.showShort(mContext, "数据请求失败,请稍后再试");
				}else
				{
					// JSONParse appends into mList, so a refresh clears it first. A load-more
					// keeps the rows already loaded and adds the next page after them.
					if(isRefresh){
						mList.clear();
					}
					JSONParse.parseCheckAutoFill(result, mList);
					if(mList.size()>0){
						mEmpty.setVisibility(View.GONE);
					}else{
						mEmpty.setVisibility(View.VISIBLE);
						if(mCurType.equals("0")){
							mEmpty_tv.setText("暂无学生提交");
						}else{
							mEmpty_tv.setText("暂无学生做错");
						}
					}
					// The adapter is created once, on the first successful response, and holds the
					// mList object. Later responses change that same list, so they only need
					// notifyDataSetChanged.
					if(mAdapter==null){
						mAdapter=new CheckAutoFillAdapter(mContext, mList, R.layout.checkautofill_item);
						mListview.setAdapter(mAdapter);
					}else{
						mAdapter.notifyDataSetChanged();
					}
				}
			}
			@Override
			public void fail(String result) {
				mLoadingView.stopLoadingView();
				mListview.onRefreshComplete();
				// Only a load-more undoes its page step, for example from 3 back to 2, so that the
				// next pull-up asks for page 3 again.
				if(!isRefresh){
					pageIndex--;
				}
				ToastUtil.showShort(mContext, "数据请求失败,请稍后再试");
			}
		});
	}

	private void initView() 
	{
		// getExtras() is used directly; when a key is missing, the value falls back to "".
		mWorkID = getIntent().getExtras().getString("workid", "");	
		mClassID = getIntent().getExtras().getString("classid", "");	
		mClassName = getIntent().getExtras().getString("classname", "");	
		mHeadTitle.setText(""+mClassName);
		
		mLoadingView = (LoadingView) findViewById(R.id.loading);
		mLoadingView.loadView();
		mEmpty=(LinearLayout) findViewById(R.id.empty);
		mEmpty_tv=(TextView) findViewById(R.id.empty_tv);
		mSortlistview = (ListView) findViewById(R.id.sortlistview);
		mSortListViewAdpater = new SortListViewAdpater(mContext,"",1,sortListener);
		// This replaces the "错题" text set in initHead with the sort adapter's selected value, so
		// initHead must run before this line.
		mRightText.setText(mSortListViewAdpater.getSelectValue());
		mSortlistview.setAdapter(mSortListViewAdpater);
		mask = findViewById(R.id.mask);
		// Tapping the mask closes the drop-down the same way a second tap on mRightText does.
		mask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mRightText.setSelected(false);
				mSortlistview.setVisibility(View.GONE);
				mask.setVisibility(View.GONE);
			}
		});
		mListview=(PullToRefreshListView)findViewById(R.id.listview);
		mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				isRefresh=true;
				httpRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Type "1" is shown as a single load with no paging, so pull-up only shows a toast
				// and ends the refresh animation. For any other type, pull-up from page 1 asks for
				// page 2.
				if(mCurType.equals("1")){
					ToastUtil.showShort(mContext, "已经是最后一条数据了");
					mListview.onRefreshComplete();
				}else{
					isRefresh=false;
					httpRequest();
				}
			}
		});
	}

	private void initHead() {
		mRightText=(TextView) findViewById(R.id.rightText);
		mRightText.setVisibility(View.VISIBLE);
		mRightText.setText("错题");
		Drawable envDrawable = getResources().getDrawable(R.drawable.screen_white_ico);
		envDrawable.setBounds(0, 0, envDrawable.getMinimumWidth(),envDrawable.getMinimumHeight());
		mRightText.setCompoundDrawables(envDrawable,null, null, null);
		mRightText.setOnClickListener(this);
		mHeadTitle=(TextView) findViewById(R.id.title);
		mHeadTitle.setVisibility(View.VISIBLE);
		findViewById(R.id.checkfinish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveCheckJson();
			}
		});
		findViewById(R.id.leftImg).setVisibility(View.VISIBLE);
		findViewById(R.id.leftImg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With nothing loaded there is nothing to save, so the Activity closes at once;
				// otherwise the user is asked whether to save.
				if(mList.size()==0){
					((Activity) mContext).finish();
				}else{
					showFinshDialog();
				}
			}
		});
		// The selected state of mRightText, the sort list and the mask are switched together, so
		// one tap opens the drop-down and the next tap closes it.
		mRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mRightText.isSelected()){
					mRightText.setSelected(false);	
					mSortlistview.setVisibility(View.GONE);
					mask.setVisibility(View.GONE);
				}else{
					mRightText.setSelected(true);	
					mSortlistview.setVisibility(View.VISIBLE);
					mask.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	private void showFinshDialog(){
		// "取消" closes the Activity without saving. "保存" calls saveCheckJson, which closes the
		// Activity only if the save succeeds.
		Dialog dialog = XrxDialogUtil.createChooseDialog(mContext, "是否保存当前批改信息", "取消", "保存", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				((Activity) mContext).finish();
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				saveCheckJson();
			}
		});
		dialog.show();

	}

	private void saveCheckJson() {
		// Both callbacks cancel this loading dialog, whether the save succeeds or fails.
		final Dialog dialog = XrxDialogUtil.createLoadingDialog(mContext, "正在请求...");
		dialog.show();
		// The payload covers every page loaded into mList at the moment of saving.
		String js = getSubmitData();
		RequestParams params = new RequestParams();
		params.put("classId", mClassID);
		params.put("thwId", mWorkID);
		params.put("checkJson", js);
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getCompleteBlankHandCheck(), new HomeworkHttpHandler.HttpCallBack() {

			@Override
			public void success(String result) {
				XrxDialogUtil.cancelDialog(dialog);
				int code = CommonJsonParse.getRequestCode(result);
				if (code != 1) {
					ToastUtil.showShort(mContext, "批改保存失败,请稍后再试");
				} else {
					((Activity) mContext).finish();
				}
			}

			@Override
			public void fail(String result) {
				XrxDialogUtil.cancelDialog(dialog);
				ToastUtil.showShort(mContext, "批改保存失败,请稍后再试");
			}
		});
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.checkautofill_main;
	}

	@Override
	public void onLoadView() {
	}

	@Override
	public void onCloseView() {
	}

	@Override
	public void onReleaseView() {
	}

	/**
	 * Choosing a filter closes the drop-down, stores the new type code, shows its label and
	 * reloads from page 1.
	 */
	SortListViewAdpater.KVClickListener sortListener = new SortListViewAdpater.KVClickListener() {
		@Override
		public void onClick(int Position, KeyModel model) {
			mRightText.setSelected(false);
			mSortlistview.setVisibility(View.GONE);
			mask.setVisibility(View.GONE);
			mCurType = model.getCode();
			mRightText.setText(model.getValue());
			isRefresh=true;
			httpRequest();
		}
	};

	/**
	 * Builds a JSON array nested as student, then mainList, then options, then answer. Every
	 * student, main question and option is included, even when its answer array comes out empty.
	 * For example, an option with two answers where only one was re-marked yields an answer array
	 * holding one object. Any exception is caught and ignored, so the string returned holds
	 * whatever was built before the failure.
	 */
	public String getSubmitData() {
		JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < mList.size(); i++) {
				JSONObject obj = new JSONObject();
				CheckAutoFillStudenListInfo stuInfo = mList.get(i);
				obj.put("studentId", stuInfo.getmStudentId());
				List<CheckAutoFillBigQuesInfo> bigList=stuInfo.getmBigList();
				JSONArray bigarray = new JSONArray();
				for (int j = 0; j < bigList.size(); j++) {
					JSONObject bigobj = new JSONObject();
					CheckAutoFillBigQuesInfo bInfo=bigList.get(j);
					bigobj.put("mainId", bInfo.getmMainId());
					List<CheckAutoFillOptionsInfo> options=bInfo.getmOptions();
					JSONArray optionArray = new JSONArray();
					for (int k = 0; k < options.size(); k++) {
						JSONObject optionObj = new JSONObject();
						CheckAutoFillOptionsInfo optionInfo=options.get(k);
						optionObj.put("optionId", optionInfo.getmOptionId());
						optionObj.put("sortOrder", optionInfo.getmSortOrder());
						List<CheckAutoFillAnswerInfo> answerList=optionInfo.getmAnswerList();
						JSONArray answerArray = new JSONArray();
						for (int l = 0; l < answerList.size(); l++) {
							CheckAutoFillAnswerInfo answerInfo=answerList.get(l);
							// only answers whose local judgement differs from the original are submitted
							if(answerInfo.getmIsRight()!=answerInfo.ismLocalIsRight()){
								JSONObject answerObj = new JSONObject();
								answerObj.put("index", answerInfo.getmIndex());
								// isRight and blankScore are sent as strings, not as JSON boolean
								// and number values.
								answerObj.put("isRight", answerInfo.ismLocalIsRight()+"");
								answerObj.put("blankScore", answerInfo.getmBlankScore()+"");
								answerArray.put(answerObj);
							}
						}
						optionObj.put("answer", answerArray);
						optionArray.put(optionObj);
					}
					bigobj.put("options", optionArray);
					bigarray.put(bigobj);
				}
				obj.put("mainList", bigarray);
				array.put(obj);
			}
		} catch (Exception e) {
		}
		return array.toString();
	}
}
