/*
 * Renders a student's homework report: a header with title, student name and total score, a grid
 * of original material pictures, and one block per question with score, verdict, pictures and a
 * type-specific answer view. onCreateView reads the report and an id from the Intent. initView
 * then binds the widgets and either renders at once or fetches the report over HTTP, parses it
 * into the same ReportInfo and renders afterwards. mReportInfo is the shared state read by
 * setViewValues, GridAdapter, the material grid listener and the annotation button. Music
 * materials play in a dialog that the hosting shell pauses through pause().
 */
package com.iflytek.commonlibrary.module.answerpreview.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.helpers.VoiceAniManager;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.models.ReportInfo;
import com.iflytek.commonlibrary.models.ReportQuestionInfo;
import com.iflytek.commonlibrary.module.answerpreview.notation.AnswerNotationShell;
import com.iflytek.commonlibrary.question.layouts.AutoFillWrapper;
import com.iflytek.commonlibrary.question.layouts.ChoiceWrapper;
import com.iflytek.commonlibrary.question.layouts.FillWrapper;
import com.iflytek.commonlibrary.question.layouts.JudgeWrapper;
import com.iflytek.commonlibrary.question.layouts.ViewWrapper;
import com.iflytek.commonlibrary.question.layouts.VoiceWrapper;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.views.MatriPhotoItemShell;
import com.iflytek.commonlibrary.views.NoScrollGridView;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class AnswerDetailActor extends BaseViewWrapperEx {
	
	/**
	 * Replaced by the Intent's report in onCreateView when one is supplied, and filled in place by
	 * parseReport after a network load.
	 */
	private ReportInfo mReportInfo = null;
	
	private LinearLayout mReportLly = null;
	private LoadingView mLoadingView = null;
	private TextView homeworkename = null;
	private TextView mTotalScoreTxt = null;
	private NoScrollGridView mOldPicGridView = null;
	private GridAdapter mAdapter = null;
	private MusicPlayDialog mPlaydialog = null;
	private TextView mTitleView = null;
	/**
	 * Taken from the "improve" Intent extra (0 when absent) and sent as the "shwid" request
	 * parameter.
	 */
	private int mShwid;
	public AnswerDetailActor(Context context, int wrapperId) {
		super(context, wrapperId);
	}

	/**
	 * Fills the header, then appends one inflated block per question to mReportLly, with a 1-pixel
	 * grey separator between consecutive blocks.
	 */
	@SuppressWarnings("static-access")
	private void setViewValues(){
		
		//设置作业名
		homeworkename.setText(""+getStr(mReportInfo.getmWorktitle()));
		mTitleView.setText(getStr(mReportInfo.getStudentName()) + "的作业详情");
		mReportInfo.getNotations();
		mTotalScoreTxt.setText("总分:"+getStr(mReportInfo.getTotalScore())+"分");
		// The adapter reads mReportInfo.getOldPics() on every call, so a later render only needs
		// to notify it rather than rebuild it.
		if (mAdapter == null) {
			mAdapter = new GridAdapter(getContext());
			mOldPicGridView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		for(int i=0; i<mReportInfo.getReportQuestionList().size(); i++){
			final ReportQuestionInfo qustioninfo = mReportInfo.getReportQuestionList().get(i);
			View view = View.inflate(getContext(), R.layout.improve_item, null);
			mReportLly.addView(view);
			TextView titleTxt = (TextView) view.findViewById(R.id.title_text);
			TextView scoreTxt = (TextView) view.findViewById(R.id.score_txt);
			TextView result_txt = (TextView) view.findViewById(R.id.result_txt);
			LinearLayout contents_lly = (LinearLayout) view.findViewById(R.id.report_contents_lly);
			NoScrollGridView bigPic = (NoScrollGridView)view.findViewById(R.id.oldpic_gridview);
			//设置右侧得分
			if(!qustioninfo.ischeckSmall()){
				scoreTxt.setVisibility(View.VISIBLE);
				result_txt.setVisibility(View.VISIBLE);
				scoreTxt.setText(qustioninfo.getBigScore()+"分" );
			}else{
				scoreTxt.setVisibility(View.GONE);
				result_txt.setVisibility(View.GONE);
			}
			//正误
			if(qustioninfo.getIsRight() == 1){
				result_txt.setText("正确");
			}else{
				result_txt.setText("错误");
			}
			// Runs after the right/wrong branch so an uncompleted question shows "未批改" whatever
			// getIsRight returns.
			if(qustioninfo.getISCompeleted()==0) result_txt.setText("未批改");
			//设置题目图片
			if(qustioninfo.getBigQuesPicList().size() > 0){
				bigPic.setVisibility(View.VISIBLE);
				ImproveGridBaseAdapter gAdapter = new ImproveGridBaseAdapter(getContext(), qustioninfo.getBigQuesPicList());
				gAdapter.setDingPicInfo(qustioninfo.getBigDingInfo());
				bigPic.setAdapter(gAdapter);
				// The picture viewer receives this question's full URL list and its revision info,
				// and opens at the tapped position.
				bigPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						Intent intent = new Intent(getContext(), PhotoItemShell.class);
						intent.putStringArrayListExtra("urls", qustioninfo.getBigQuesPicList());
						intent.putExtra("revise", qustioninfo.getBigDingInfo());
						intent.putExtra("index", position);
						getContext().startActivity(intent);
					}
				});
			}else{
				bigPic.setVisibility(View.GONE);
			}
			//设置标题信息
			if(!StringUtils.isEmpty(qustioninfo.getTitle())){
				titleTxt.setText(qustioninfo.getTitle());
			}else{
				// Without a title the block is numbered from 1, e.g. the first question of type
				// name X reads "1、X".
				titleTxt.setText((i+1)+"、"+qustioninfo.getTypeName());
			}

			ViewWrapper viewwrapper = null;
			// 按照不同类型的题目加载不同的布局
			switch (qustioninfo.getTypeId()) {
				case 1:
					viewwrapper = new ChoiceWrapper(getContext(), false);
					break;
				case 2:
					viewwrapper = new JudgeWrapper(getContext(), false);
					break;
				case 3:
				case 6:
					viewwrapper = new FillWrapper(getContext(), false, mReportInfo);
					break;
				case 4:
				case 5:
					viewwrapper = new VoiceWrapper(getContext(), false);
					break;
				case 7:
					viewwrapper = new AutoFillWrapper(getContext(), false);
					break;
				default:
					break;
			}
			if(viewwrapper != null){
				viewwrapper.setViewValues(qustioninfo, contents_lly);
			}
			// Returning here on the last question leaves no separator after the final block.
			if(i == mReportInfo.getReportQuestionList().size() - 1 ) return;
			View line = new View(getContext());
			line.setBackgroundColor(Color.parseColor("#BCBCBC"));
			mReportLly.addView(line);
			// addView without parameters gave the line LinearLayout's default layout params, which
			// are resized here to full width and 1 pixel tall.
			LinearLayout.LayoutParams lineparam = (LinearLayout.LayoutParams) line.getLayoutParams();
			lineparam.width = LinearLayout.LayoutParams.MATCH_PARENT;
			lineparam.height = 1;
		}
	}
	
	/**
	 * Must run after mReportInfo and mShwid are set in onCreateView, because it either renders
	 * that report directly or requests it by mShwid.
	 */
	public void initView() {
		mTotalScoreTxt = (TextView) findViewById(R.id.total_score_txt);
		mOldPicGridView = (NoScrollGridView) findViewById(R.id.oldpic_gridview);
		mTitleView = (TextView) findViewById(R.id.center_title);
		
		mLoadingView = (LoadingView)findViewById(R.id.loadview);
		mLoadingView.loadView();
		mReportLly = (LinearLayout) findViewById(R.id.report_lly);
		mReportLly.removeAllViews();
		findViewById(R.id.fh).setOnClickListener(this);
		Button checkbtn = (Button) findViewById(R.id.finish);
		checkbtn.setText("看批注");
		checkbtn.setOnClickListener(this);
		homeworkename = (TextView) findViewById(R.id.imworktitle);
		// Music items play in a dialog kept in mPlaydialog so pause() can reach it; any other item
		// opens the material viewer at the tapped index with the whole old-picture list.
		mOldPicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MaterialInfoItem itemInfo = mAdapter.getItem(position);
				if(itemInfo.getMaterialType() == MaterialInfoItem.MaterialType.Music){
					mPlaydialog = new MusicPlayDialog(getContext());
					mPlaydialog.start(itemInfo.getThumbUrl());
				}else{
				     Intent intent = new Intent(getContext(), MatriPhotoItemShell.class);
				     intent.putExtra("ID", position);
				     intent.putExtra("IS", 1);
				     Bundle bundle = new Bundle();
				     bundle.putString("title", "题目预览");
				     bundle.putSerializable("pic", (Serializable) mReportInfo.getOldPics());
				     intent.putExtras(bundle);
				     startActivity(intent);
				}
			}
		});
		
		// A non-null avatar is taken to mean the Intent already carried a loaded report; otherwise
		// it is fetched before anything is rendered.
		if(mReportInfo.getAvator() != null){
			setViewValues();
		} else {
			mLoadingView.startLoadingView();
			RequestParams params = new RequestParams();
			params.put("shwid", "" + mShwid);
			String url = UrlFactory.getGetStatInfoUrl();
			HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
				
				@Override
				public void success(String result) {
					// Rendering happens before the loading view is stopped; on failure the screen
					// keeps only the static header.
					parseReport(result);
					mLoadingView.stopLoadingView();
				}
				
				@Override
				public void fail(String result) {
					mLoadingView.stopLoadingView();
				}
			});
		}
	}
	
	/**
	 * JsonParse writes into the existing mReportInfo, so GridAdapter sees the new pictures without
	 * being replaced.
	 */
	private void parseReport(String result){
		JsonParse.parseReport(mReportInfo, result);
		mReportInfo.setShwid(""+mShwid);
		setViewValues();
	}

	
	/**
	 * Returns "" whenever StringUtils.isEmpty reports the value empty, otherwise the value itself.
	 */
	private String getStr(String str){
		return StringUtils.isEmpty(str) ? "" : str;
	}
	
	@Override
	public void onClick(View v) {
		// The back button closes the hosting Activity, so this view must be created with an
		// Activity context.
		if (v.getId() == R.id.fh) {
			((Activity) getContext()).finish();
		}else if(v.getId() == R.id.finish){
			// Opens the annotation screen with the whole report, starting at the first item.
			Intent intent = new Intent(getContext(), AnswerNotationShell.class);
			intent.putExtra("pic", mReportInfo);
			intent.putExtra("ID", 0);
			startActivity(intent);
		}
	}
	
	
	@Override
	public void onCreateView() {
		Intent intent = getIntent();
		mReportInfo = new ReportInfo();
		// Defaults stay (a fresh ReportInfo and mShwid 0) when the Intent or its extras are
		// missing.
		if(intent != null ){
			if((ReportInfo)intent.getSerializableExtra("improveinfo") != null)
				mReportInfo = (ReportInfo)intent.getSerializableExtra("improveinfo");
			mShwid = intent.getIntExtra("improve", 0);
		}

		initView();
	}

	@Override
	public int getLayoutId() {
		return R.layout.improve;
	}

	@Override
	public void onLoadView() {
	}

	@Override
	public void onCloseView() {
		// Stops any running voice animation when the view closes.
		VoiceAniManager.getInstance().stopImageAni();
	}

	@Override
	public void onReleaseView() {
		
	}

	/**
	 * Backs the material grid from mReportInfo's old pictures and loads the report's current list
	 * on each call.
	 */
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;	
		
		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mReportInfo.getOldPics().size();
		}

		@Override
		public MaterialInfoItem getItem(int position) {
			return mReportInfo.getOldPics().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
			}
			ImageView image = ViewHolder.get(convertView, R.id.item_grida_image);
			switch (getItem(position).getMaterialType()) {
				case Normal:
					ImageLoader.getInstance().displayImage(getItem(position).getThumbUrl(),
								image, CommonLibraryApplication.getDisplayOption(), null);
					break;
				case Music:
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.lesson_getdocpic,
								image, CommonLibraryApplication.getDisplayOption(), null);
					break;
			}
			return convertView;
		}
	}


	/**
	 * Only a dialog opened from the material grid is affected; nothing happens if no music was
	 * played.
	 */
	public void pause() {
		 if(mPlaydialog != null){
   		  mPlaydialog.pause();
   	   }	
	}
}
