/*
 * Shows a paged list of wrongly answered questions fetched from the server, with a filter popup
 * and two sort toggles (by assign date and by error rate) above it. The constructor builds the
 * views and sends the first request. After that, each trigger (confirming the filter, tapping a
 * sort header, pulling up) sets mPage and mMode and then calls httpRequest, which builds the query
 * from the shared mSelectInfo. The server reply comes back through success or fail. In INIT_DATA
 * mode success replaces the rows in mDatas, in LOAD_MORE mode it adds to them, and then it
 * refreshes the adapter. The filter bar is disabled while a request is in flight.
 */
package com.iflytek.homework.unify;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.dialogs.SelectDatePopupWindows;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.homework.common_ui.AnimationUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.ErrorQueInfo;
import com.iflytek.homework.model.ErrorQueSelectInfo;
import com.iflytek.homework.module.errorqueanalysis.ErrorAnalysisPopupWindows;
import com.iflytek.homework.module.errorqueanalysis.helper.ErrorQueLvAdapter;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.jsonparse.JSONParse;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/** *
 * 错题分析视图
 */
public class ErrorAnalysisView implements HomeworkHttpHandler.HttpCallBack ,PullToRefreshBase.OnRefreshListener2<ListView>, ErrorAnalysisPopupWindows.ClickInterface  ,View.OnClickListener{

	/** 当前上下文对象*/
	private Context mContext;

	/** 根视图对象*/
	private View mRootView;

	/** 加载进度条*/
	private LoadingView mLoadView = null;

	/** 布局文件错题信息对象*/
	private PullToRefreshListView mListView;

	/** 错题信息列表*/
	private List<ErrorQueInfo> mDatas;

	/** 数据源适配器*/
	private ErrorQueLvAdapter mAdapter;

	/** 错题筛选信息类*/
	private ErrorQueSelectInfo mSelectInfo;

	/** 错题筛选弹出框*/
	private ErrorAnalysisPopupWindows mSelectDialog;

	/** 筛选日期弹出框*/
	private SelectDatePopupWindows mSelectDateDialog;

	/** 无数据提示*/
	private TextView mNoData;

	/** 筛选文本对象 */
	private TextView mSelectTxt;

	/** 筛选日期 文本对象*/
	private TextView mAssignDateTxt;

	/** 筛选错误率 文本对象*/
	private TextView mErrorRateTxt;

	/** 图像 筛选对象*/
	private ImageView mSelectIv;

	/** 加载 类型*/
	private final int INIT_DATA = 0, LOAD_MORE = 1;

	/** 加载 类型*/
	private int mMode = INIT_DATA;

	/** 页码*/
	private int mPage = 1;

	/** 错题分析视图构造函数
	 * @param context		当前上下文对象
	 * @param rootview		根视图对象
	 * @param mLoadView		加载进度条*/
	public ErrorAnalysisView(Context context, View rootview, LoadingView mLoadView) {
		mContext = context;
		mRootView = rootview;
		this.mLoadView = mLoadView;
		// initView must run before the first request, because httpRequest reads mSelectInfo and
		// success writes into mDatas and mNoData, and all of these are created here.
		initView();
		mMode = INIT_DATA;
		httpRequest(true);
	}

	/** 错题分析视图填充*/
	private void initView(){
		initSelectView();
		initListView();
	}

	/**
	 * 错题筛选控件布局初始化
	 */
	private void initSelectView(){
		mNoData = (TextView) mRootView.findViewById(R.id.noerrorque_txt);
		mRootView.findViewById(R.id.select_Linear).setOnClickListener(this);
		mSelectTxt = (TextView) mRootView.findViewById(R.id.sel_txt);
		mSelectIv = (ImageView) mRootView.findViewById(R.id.sel_iv);

		// The same mSelectInfo instance is handed to the filter popup, so whatever the popup
		// changes in it is what the next httpRequest sends.
		if (mSelectInfo == null){
			mSelectInfo = new ErrorQueSelectInfo();
		}
		if (mSelectDialog == null){
			mSelectDialog = new ErrorAnalysisPopupWindows(mContext, mSelectInfo);
			mSelectDialog.setClickInterface(this);
			mSelectDialog.setFocusable(true);
			// Rotating the arrow back from 180 to 360 on dismiss resets it however the popup
			// closes, not only when clickShowSelectDialog closes it.
			mSelectDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					Animation animation = AnimationUtils.getInstance().showRotateAnimation(180, 360);
					mSelectIv.startAnimation(animation);
				}
			});
		}

		// Unlike the guarded fields above, the date picker is created on every call; the
		// constructor calls this method once.
		mSelectDateDialog = new SelectDatePopupWindows(mContext);
	}

	/** 布局文件内容填充*/
	private void initListView(){

		mRootView.findViewById(R.id.assigndate_ll).setOnClickListener(this);
		mRootView.findViewById(R.id.errorrate_ll).setOnClickListener(this);
		mAssignDateTxt = (TextView) mRootView.findViewById(R.id.assigndate_tv);
		mErrorRateTxt = (TextView) mRootView.findViewById(R.id.errorrate_tv);

		mListView = (PullToRefreshListView) mRootView
				.findViewById(R.id.errorque_lv);
		mListView.setOnRefreshListener(this);
		// success clears and refills this list and then calls notifyDataSetChanged, so the adapter
		// and the parser work on the list created here.
		if (null == mDatas) {
			mDatas = new ArrayList<ErrorQueInfo>();
		}
		if (mAdapter == null) {
			mAdapter = new ErrorQueLvAdapter(mContext, mDatas,
					R.layout.errorque_analysis_listview_item);
		}
		mListView.setAdapter(mAdapter);
	}
	/**
	 * 网络请求
	 * @param showloadview  是否显示加载动画
	 */
	private void httpRequest(boolean showloadview) {
		if (showloadview){
			mLoadView.startLoadingView();
		}

		// The filter bar stays disabled until success or fail re-enables it, so the filter cannot
		// be changed while a request is running.
		mRootView.findViewById(R.id.select_Linear).setEnabled(false);
		String url = UrlFactoryEx.getErrorQueListUrl();
		RequestParams params = new RequestParams();
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		// Only one sort key is sent, and the date order is checked first. The sort click handlers
		// reset the other order to 0. Example: date order 0 and rate order 2 give "-wrongrate";
		// both at 0 give an empty sortby.
		String order = "";
		if (1 == mSelectInfo.getAsDateOrder()){
			order = "+worktime";
		}else if (2 == mSelectInfo.getAsDateOrder()){
			order = "-worktime";
		}else if (1 == mSelectInfo.getErRateOrder()){
			order = "+wrongrate";
		}else if (2 == mSelectInfo.getErRateOrder()){
			order = "-wrongrate";
		}
		params.put("sortby", order);
		// The filter stores its time bounds as date text; each bound is converted to a long with
		// this pattern and sent as a string.
		String simpledateformat = "yyyy-MM-dd";
		params.put("maxtime", String.valueOf(CommonUtilsEx
				.getLongTimeFormat(mSelectInfo.getMaxTime(), simpledateformat)));
		params.put("mintime",String.valueOf(CommonUtilsEx
				.getLongTimeFormat(mSelectInfo.getMinTime(), simpledateformat)));
		params.put("maxrate",mSelectInfo.getMaxErrorRate());
		params.put("minrate", mSelectInfo.getMinErrorRate());
		params.put("hasfiles", mSelectInfo.getHasFile());
		params.put("typeid", mSelectInfo.getQueType());
		// mPage is 1 after a filter or sort change and is raised by one on each pull-up.
		params.put("page", String.valueOf(mPage));
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, this);

	}

	/** 点击布局事件*/
	@Override
	public void clickItem(boolean first) {
		// While the date picker is already showing, a second tap is ignored. Otherwise the picker
		// drops down under the filter bar, and the first flag tells it which bound it is editing.
		if (mSelectDateDialog.isShowing()) {

		} else {
			mSelectDateDialog.setFocusable(true);
			mSelectDateDialog.setIsFirst(first);
			mSelectDateDialog.showAsDropDown(mRootView.findViewById(R.id.select_Linear));
		}
	}

	@Override
	public void clickOk() {
		// Builds the filter summary, e.g. rates 20 and 80 end the text with "错误率 20%-80%".
		String text = mSelectInfo.getMinTime() + "至" + mSelectInfo.getMaxTime();
		text += " | 错误率 ";
		text += mSelectInfo.getMinErrorRate() + "%-" + mSelectInfo.getMaxErrorRate() + "%";
		mSelectTxt.setText(text);
		// A new filter starts over at page 1 in INIT_DATA mode, so the reply replaces the list
		// instead of being added to it.
		mPage = 1;
		mMode = INIT_DATA;
		httpRequest(true);
	}

	@Override
	public void success(String result) {
		// The spinner, the filter bar and the pull state are reset before the result code is read,
		// so they recover even when the server reports an error.
		mLoadView.stopLoadingView();
		if(mRootView.findViewById(R.id.select_Linear) != null){
			mRootView.findViewById(R.id.select_Linear).setEnabled(true);
		}
		if (mListView != null && mListView.isRefreshing()){
			mListView.onRefreshComplete();
		}

		// Any code other than 1 counts as a failure. Lowering mPage undoes the increment from
		// onPullUpToRefresh, e.g. a failed request for page 3 leaves mPage at 2, so the next
		// pull-up asks for page 3 again.
		int code = CommonJsonParse.getRequestCode(result);
		if (1 != code){
			if (mPage > 1 ){
				mPage --;
			}
			ToastUtil.showShort(mContext,
					mContext.getResources().getString(R.string.httpfail));
			return;
		}

		// LOAD_MORE keeps the existing rows so the parsed page is added after them; INIT_DATA
		// starts from an empty list.
		if (mMode == INIT_DATA){
			mDatas.clear();
		}

		JSONParse.parseErrorQueList(result, mDatas);
		// The count label shows the server's "total" field, not mDatas.size().
		TextView txt = (TextView) mRootView.findViewById(R.id.errorquecount_tv);
		if (txt != null){
			txt.setText(CommonJsonParse.getObjectValue("total", result));
		}
		// When no rows are left, the page number is stepped back so an empty page does not move
		// mPage forward, and the no-data text is shown.
		if(mDatas.size() == 0){
			if (mPage > 1 ){
				mPage --;
			}
			mNoData.setVisibility(View.VISIBLE);
			if (mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}
		}else{
			mNoData.setVisibility(View.GONE);
			if (mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void fail(String action) {
		// Network failure gets the same cleanup and page rollback as a non-1 result code in
		// success.
		mLoadView.stopLoadingView();
		mRootView.findViewById(R.id.select_Linear).setEnabled(true);
		if (mListView != null && mListView.isRefreshing()){
			mListView.onRefreshComplete();
		}
		if (mPage > 1 ){
			mPage --;
		}
		ToastUtil.showShort(mContext,
				mContext.getResources().getString(R.string.httpfail));

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is raised before the request; success and fail lower it again if the load does
		// not succeed.
		mPage ++;
		mMode = LOAD_MORE;
		httpRequest(false);
	}

	@Override
	public void onClick(View v) {
		// The three ids handled here are the ones given this listener in initSelectView and
		// initListView.
		switch (v.getId()){
			case R.id.select_Linear:
				clickShowSelectDialog();
				break;
			case R.id.assigndate_ll:
				clickOrderAsDate();
				break;
			case R.id.errorrate_ll:
				clickOrderErRate();
				break;
		}
	}

	/**
	 * 点击发布时间排序
	 */
	private void clickOrderAsDate(){
		// Date order cycles 0 or 1 to 2 (down icon) and 2 to 1 (up icon). Example: the first tap
		// moves 0 to 2 and sends "-worktime".
		if (1 == mSelectInfo.getAsDateOrder() ||
				0 == mSelectInfo.getAsDateOrder()){
			mSelectInfo.setAsDateOrder(2);
			Drawable draw = mContext.getResources().getDrawable(R.drawable.order_down);
			draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
			mAssignDateTxt.setCompoundDrawables(null, null, draw, null);
		}else{
			mSelectInfo.setAsDateOrder(1);
			Drawable draw = mContext.getResources().getDrawable(R.drawable.order_up);
			draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
			mAssignDateTxt.setCompoundDrawables(null, null, draw, null);
		}

		// httpRequest checks the date order first, so the other order is reset together with its
		// icon to keep the headers matching what is sent.
		if (0 != mSelectInfo.getErRateOrder()){
			mSelectInfo.setErRateOrder(0);
			Drawable draw = mContext.getResources().getDrawable(R.drawable.order_default);
			draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
			mErrorRateTxt.setCompoundDrawables(null, null, draw, null);
		}

		mPage = 1;
		mMode = INIT_DATA;
		httpRequest(true);
	}

	/**
	 * 点击错误率排序
	 */
	private void clickOrderErRate(){
		// Rate order cycles 0 or 1 to 2 (down icon) and 2 to 1 (up icon).
		if (1 == mSelectInfo.getErRateOrder() ||
				0 == mSelectInfo.getErRateOrder()){
			mSelectInfo.setErRateOrder(2);
			Drawable draw = mContext.getResources().getDrawable(R.drawable.order_down);
			draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
			mErrorRateTxt.setCompoundDrawables(null, null, draw, null);
		}else if (2 == mSelectInfo.getErRateOrder()){
			mSelectInfo.setErRateOrder(1);
			Drawable draw = mContext.getResources().getDrawable(R.drawable.order_up);
			draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
			mErrorRateTxt.setCompoundDrawables(null, null, draw, null);
		}

		// Resetting the date order is required here: httpRequest checks the date order first, so
		// if it stayed set the rate sort would never be sent.
		if (0 != mSelectInfo.getAsDateOrder()){
			mSelectInfo.setAsDateOrder(0);
			Drawable draw = mContext.getResources().getDrawable(R.drawable.order_default);
			draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
			mAssignDateTxt.setCompoundDrawables(null, null, draw, null);
		}

		mPage = 1;
		mMode = INIT_DATA;
		httpRequest(true);
	}

	/**
	 * 错题筛选弹出框点击事件
	 */
	private void clickShowSelectDialog(){
		// The arrow turns 0 to 180 when the popup opens and 180 to 360 when it closes. dismiss()
		// also fires the dismiss listener set in initSelectView.
		Animation animation;
		if (mSelectDialog.isShowing()) {
			mSelectDialog.dismiss();
			animation = AnimationUtils.getInstance().showRotateAnimation(180, 360);
		} else {
			mSelectDialog.showAsDropDown(mRootView.findViewById(R.id.select_Linear));
			animation = AnimationUtils.getInstance().showRotateAnimation(0, 180);
		}

		// 绘制动画效果
		mSelectIv.startAnimation(animation);
	}

	/**
	 * 消息队列接收消息
	 */
	public boolean handleMessage(Context context, int what, Object obj) {
		// Every message goes to the filter popup, and its return value is passed on as is.
		return (mSelectDialog.handleMessage(context, what, obj));
	}
}
