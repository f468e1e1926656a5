/*
 * Shows a full-width dialog that lists the user's audio materials. It fetches them page by page
 * over HTTP, lets the user tick items, and on confirm hands copies of the ticked items to a
 * listener. The constructor builds and shows the dialog, wires the buttons, the prompt banner and
 * the refresh layout, then requests page 0. Refresh resets the page counter and replaces the list,
 * while load-more appends. The counter advances only through the callback passed to the JSON
 * parser. The adapter and holder read the outer mMaterials field directly, so every change to that
 * list is followed by notifyDataSetChanged. When mType is 17, ticking an item also adds it to or
 * removes it from the shared assignment file list.
 */
package com.iflytek.commonlibrary.common_ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.director.Director;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.models.ImageItemInfo;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.views.RotaImage;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

import uk.co.senab.photoview.PhotoView;

public class MusicMaterialPopupWindows implements OnClickListener, OnRefreshListener, OnLoadmoreListener{
	private Context mCxt;
	private View mRootView;
	private RefreshLayout mRefreshLayout;
	private MyAdapter mAdapter = null;
	private RelativeLayout mRlPrompt;
	private TextView mTvPrompt;
	private LinearLayout mLlNoData;
	/**
	 * Backing list for the adapter: a refresh response replaces it, and any other response appends
	 * to it.
	 */
	private List<MaterialInfoItem> mMaterials = new ArrayList<MaterialInfoItem>();
	/**
	 * Cleared in the constructor and handed to the parser with every response; its contents are
	 * decided by that parser.
	 */
	private Map<String, MaterialInfoItem> mMaterialMap = new HashMap<String, MaterialInfoItem>();
	private Dialog mDialog = null;
	/**
	 * Next page to request. It is reset to 0 on refresh and incremented only by the parser's
	 * change callback, so load-more asks for the same page again if that callback does not fire.
	 */
	private int mCurrentPageNum = 0;
	/**
	 * Set before each request and read in the response callbacks to choose between replacing and
	 * appending, and which animation to finish. It starts false, so the initial page 0 is appended
	 * to the empty list.
	 */
	private boolean isRefresh = false;
	/**
	 * 9 sends category "answer" and 17 sends "work"; any other value sends no category. Only 17
	 * mirrors selection into the assignment file list.
	 */
	private int mType = 17;
	private MusicPlayDialog mPlayDialog = null;
	private LoadingView mLoadingView = null;
	
	public MusicMaterialPopupWindows(Context mContext,int type){
		mMaterialMap.clear();
		mMaterials.clear();
		this.mCxt = mContext;
		this.mType = type;
		mRootView = View.inflate(mContext, R.layout.select_material_dialog, null);
		((TextView)mRootView.findViewById(R.id.center_title)).setText("我的音频库");
		
		mLoadingView = (LoadingView)mRootView.findViewById(R.id.loadview);
		mLoadingView.loadView();
		// Stopped in both the success and fail callbacks.
		mLoadingView.startLoadingView();
		
		mDialog = new Dialog(mContext,R.style.MyDialog);
		Window win = mDialog.getWindow();
		// Clearing the decor padding and setting the width to MATCH_PARENT makes the dialog span
		// the full screen width, while the height wraps its content.
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT; // 高度
		win.setAttributes(lp);
		mDialog.setContentView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// show() casts the context to Activity, so the constructor throws if it is given a
		// non-Activity context.
		show();

		//---设置布局动作
		TextView tvLeft =  (TextView)mDialog.findViewById(R.id.tv_left);
		tvLeft.setOnClickListener(this);
		TextView tvRight =  (TextView)mRootView.findViewById(R.id.tv_right);
		tvRight.setOnClickListener(this);
		tvLeft.setText("取消");
		tvRight.setText("确定");	

		//---设置提示点击事件
		mRootView.findViewById(R.id.ibtn_prompt).setOnClickListener(this);
		mRlPrompt =(RelativeLayout) mRootView.findViewById(R.id.rl_prompt);
		mTvPrompt =(TextView) mRootView.findViewById(R.id.tv_prompt);
		mLlNoData = (LinearLayout) mRootView.findViewById(R.id.ll_nomateriallist);
		
		//设置刷新和加载时监听
		mRefreshLayout = (RefreshLayout) mRootView.findViewById(R.id.srl_materiallist);
		mTvPrompt.setText("在网页端【我的资源】上传的音频文件将同步至此");
		// The banner stays visible until the user closes it once; the flag is stored per user id,
		// and onClick sets it.
		boolean isShowed = IniUtils.getBoolean(GlobalVariables.getCurrentUserInfo().getUserId() + "_mymusictip", false);
		mRlPrompt.setVisibility(isShowed ? View.GONE : View.VISIBLE);
		mRefreshLayout.setOnRefreshListener(this);
		mRefreshLayout.setOnLoadmoreListener(this);
		
		RecyclerView recyclerView = (RecyclerView)mRootView.findViewById(R.id.rv_materiallist);
		RecyclerView.LayoutManager manager = new LinearLayoutManager(mContext);
		recyclerView.setLayoutManager(manager);
		recyclerView.addItemDecoration(new RecycleViewDivider());
		mAdapter = new MyAdapter();
		recyclerView.setAdapter(mAdapter);
		// First load: page 0 with isRefresh false, so the results are appended to the freshly
		// cleared list.
		getMaterials(0);
	}
	

	/**
	 * Builds new item and sub-image objects only for selected entries, forcing their type to
	 * Music. It returns an empty list when nothing is ticked.
	 */
	private List<MaterialInfoItem> getCurMaterialInfos(){
		List<MaterialInfoItem> infos = new ArrayList<MaterialInfoItem>();
		int size = mMaterials.size();
		for(int i = 0 ; i < size ; ++i){
			if(mMaterials.get(i).getIsSelected()){
				MaterialInfoItem info = new MaterialInfoItem();
				info.setCreateTime(mMaterials.get(i).getCreateTime());
				info.setDir(mMaterials.get(i).getDir());
				info.setId(mMaterials.get(i).getId());
				info.setMaterialType(MaterialInfoItem.MaterialType.Music);
				info.setIsSelected(mMaterials.get(i).getIsSelected());
				info.setSubCount(mMaterials.get(i).getSubCount());
				info.setThumbUrl(mMaterials.get(i).getThumbUrl());
				info.setTitle(mMaterials.get(i).getTitle());
				List<ImageItemInfo> iinfos = mMaterials.get(i).getSubImgs();
				// An item without sub-images is copied with none added.
				if(iinfos != null){
					int isize = mMaterials.get(i).getSubImgs().size();
					for(int j = 0 ; j < isize ; ++j){
						ImageItemInfo iinfo = new ImageItemInfo();
						iinfo.setIndex(iinfos.get(j).getIndex());
						iinfo.setMaterialId(iinfos.get(j).getMaterialId());
						iinfo.setType(MaterialInfoItem.MaterialType.Music);
						iinfo.setPath(iinfos.get(j).getPath());
						info.addSubImg(iinfo);
					}
				}
				infos.add(info);
			}
		}
		return infos;
	}

	/*
	 * 展示该页
	 */
	public void show() {
		// Skips showing when the dialog is already visible or the activity is finishing.
		if (mDialog != null && !mDialog.isShowing() && !((Activity)mCxt).isFinishing()) {
			mDialog.show();
		}
	}
	
	/**
	 * 获取素材
	 */
	private void getMaterials(int num){
		// Page size is fixed at 10, and pagenum is the given number sent as a string.
		RequestParams params = new RequestParams();
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		if(mType == 9){
			params.put("category", "answer");
		}else if(mType == 17){
			params.put("category", "work");
		}
		params.put("pagesize", "10");
		params.put("pagenum", "" + num);
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getSounds(), new HomeworkHttpHandler.HttpCallBack() {

			@Override
			public void success(String result) {
				mLoadingView.stopLoadingView();
				// Ends whichever animation triggered the request; the initial load matches neither
				// branch.
				if(isRefresh){
					mRefreshLayout.finishRefresh();
				}else if(mRefreshLayout.isLoading()){
					mRefreshLayout.finishLoadmore();
				}
				// The parser may call change() to advance mCurrentPageNum; how often it does so is
				// up to the parser.
				List<MaterialInfoItem> infos = JsonParse.setMusicMaterialInfos(mMaterialMap, result,
						new SelectMaterialPopupWindows.IndexChangeLisener() {

							@Override
							public void change() {
								++mCurrentPageNum;
							}
						});
				if (isRefresh) {
					// Swapping the reference is enough, because the adapter always reads the
					// field.
					mMaterials = infos;
				} else {
					// After a refresh the field holds whatever the parser returned, so it is
					// recreated before appending.
					if (mMaterials == null) {
						mMaterials = new ArrayList<MaterialInfoItem>();
					}
					mMaterials.addAll(infos);
				}
				// With an empty list the no-data view is shown. The adapter is notified either way.
				if(mMaterials.size() == 0){
					mLlNoData.setVisibility(View.VISIBLE);
					mAdapter.notifyDataSetChanged();
				}else{
					mLlNoData.setVisibility(View.GONE);
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void fail(String result) {
				// On failure the list stays as it was; only the animations stop and an error toast
				// is shown.
				mLoadingView.stopLoadingView();
				if(isRefresh){
					mRefreshLayout.finishRefresh();
				}else if(mRefreshLayout.isLoading()){
					mRefreshLayout.finishLoadmore();
				}
				XrxToastUtil.showErrorToast(mCxt, "获取素材失败");
			}
		});
	}

	@Override
	public void onLoadmore(RefreshLayout refreshlayout) {
		// Requests the current counter value without resetting it.
		isRefresh = false;
		getMaterials(mCurrentPageNum);
	}

	@Override
	public void onRefresh(RefreshLayout refreshlayout) {
		// Restarts from page 0; the success callback then replaces the whole list.
		mCurrentPageNum = 0;
		isRefresh = true;
		getMaterials(mCurrentPageNum);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_right) {
			sure();
		} else if (id == R.id.tv_left) {
			dismiss();
		}else if (id == R.id.ibtn_prompt){
			mRlPrompt.setVisibility(View.GONE);
			// Persists the dismissal so that later dialogs for this user start with the banner
			// hidden.
			IniUtils.putBoolean(GlobalVariables.getCurrentUserInfo().getUserId() + "_mymusictip", true);
		}
	}
	
	/**
	 * A single click listener is shared by all rows, and it finds the row's position through the
	 * tag that bindData sets.
	 */
	public class MyAdapter extends RecyclerView.Adapter<MyAdapterHolder> implements OnClickListener{
		
		@Override
		public MyAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view =LayoutInflater.from(parent.getContext()).inflate(R.layout.material_item, parent, false);
			view.setOnClickListener(this);
			return new MyAdapterHolder(view);
		}

		@Override
		public void onBindViewHolder(MyAdapterHolder holder, int position) {
			holder.bindData(getItem(position), position);
		}
		
		@Override
		public int getItemCount() {
			return mMaterials == null ? 0 : mMaterials.size();
		}
		
		private MaterialInfoItem getItem(int position){
			// Returns null past the end; for example, with 5 items, position 5 gives null.
			return (mMaterials != null && position <= getItemCount() -1) ? mMaterials.get(position) : null;
		}

		@Override
		public void onClick(View view) {
			// The tag is set only when bindData receives a non-null item; otherwise this cast
			// fails.
			int index = (Integer) view.getTag();
			MaterialInfoItem item = getItem(index);
			if (item != null) {
				if(!item.getIsSelected()){
					// For type 17, the same object is added to or removed from the assignment
					// list; for other types only the flag toggles.
					if (mType == 17) {
						AssignmentInfo.getInstance().getQueFileList().add(item);
					}
					item.setIsSelected(true);
				}else{
					if (mType == 17) {
						AssignmentInfo.getInstance().getQueFileList().remove(item);
					}
					item.setIsSelected(false);
				}
				// A full rebind refreshes every row's check icon.
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	class MyAdapterHolder extends RecyclerView.ViewHolder{

		ImageView ivSelectImg;
		TextView tvTitle;
		ImageView ivThumb;

		public MyAdapterHolder(View itemView) {
			super(itemView);
			
			ivSelectImg = (ImageView) itemView.findViewById(R.id.select_img);
			tvTitle = (TextView) itemView.findViewById(R.id.title_tv);
			ivThumb = (ImageView) itemView.findViewById(R.id.thumb_img);
		}
		/**
		 * The thumbnail always shows the mp3 icon, and tapping it plays the item's thumbUrl.
		 */
		public void bindData(final MaterialInfoItem item,int position) {
			if (item != null) {
				// onClick in the adapter reads this tag.
				itemView.setTag(position);
				ivSelectImg.setImageResource(item.getIsSelected() ?  R.drawable.courseware_choose_select
						: R.drawable.courseware_choose_normal);
				tvTitle.setText(item.getTitle());				
				ivThumb.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						createDialog(item.getThumbUrl());
					}
				});
				ivThumb.setBackgroundResource(R.drawable.courseware_icon2_mp3);
			}
		}
	}
	
	/**
	 * 获得旋转图片content view
	 */
	public ImageView getContentView(){
		// Wires the rotate button to a RotaImage over the PhotoView but returns only the
		// PhotoView; the button stays in the inflated parent.
		View view  = View.inflate(mCxt, R.layout.rote_img, null);
		ImageView rotaimg = (ImageView)view.findViewById(R.id.rote_btn);
		PhotoView image = (PhotoView)view.findViewById(R.id.zoom_image_view);
		final RotaImage rota = new RotaImage(image);
		rotaimg.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				rota.rotateImage();				
			}
		});
		return image;
	}
	
	/**
	 * 弹出播放音频框
	 */
	private void createDialog(String url){
		// Each tap creates a new player and overwrites the field, so pause() reaches only the most
		// recent one.
		mPlayDialog = new MusicPlayDialog(mCxt);
		mPlayDialog.start(url);
	}
	
	/**
	 * 暂停播放音频
	 */
	public void pause(){
		// Does nothing before any audio has been opened.
		if(mPlayDialog != null){
			mPlayDialog.pause();
		}
	}
	
	/*
	 * 退出选择
	 */
	public void dismiss() {
		// Does nothing if the dialog is already closed.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	
	/*
	 * 确定选择
	 */
	private void sure(){
		// The copies go to the listener only if one is registered, and the dialog closes either
		// way.
		if(Director.getPhotoListenner() != null){
			Director.getPhotoListenner().photoRefresh(getCurMaterialInfos());
		}
		dismiss();
	}
}
