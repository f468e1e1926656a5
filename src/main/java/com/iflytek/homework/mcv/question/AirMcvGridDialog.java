/*
 * Builds a full-screen dialog holding a pull-to-refresh grid of McvInfo items, where tapping an
 * item toggles its selection and leaves no other item selected. createDialog builds the views and
 * listeners once and reuses them on later calls. Each call swaps in the given list, shows the
 * loading view again and resizes the window to the screen. The caller ends loading with
 * stopLoadingView and calls notifyDataSetChanged after changing the list it passed in. Every
 * dismissal, by the confirm button or otherwise, is reported to the OnAirMvcGridDialog listener.
 */
package com.iflytek.homework.mcv.question;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.homework.R;
import com.iflytek.homework.director.HomeworkApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class AirMcvGridDialog{
	
	//视图
	private Dialog 				mDialog 					= null;
	//上下文
	private Context 			mContext					= null;	
	//支持上下拉刷新的GridView
	private PullToRefreshGridView 	mPullToRefreshGridView 		= null;
	//GridView
	private GridView 				mGridView 					= null;
	//数据适配器
	private MyAdapter 				mAdapter 					=null;
	//加载视图
	private LoadingView mLoadView = null;
	
	/**
	 * createDialog replaces this with the caller's own list, so changes the caller makes later
	 * show up after notifyDataSetChanged.
	 */
	private List<McvInfo> mAirMvcInfos = new ArrayList<McvInfo>();
	private OnAirMvcGridDialog mListener = null;
	
	/**
	 * @param context
	 */
	public AirMcvGridDialog(Context context){
		this.mContext = context;
	}

	/**
	 * 返回GridView
	 * @return PullToRefreshGridView
	 */
	public PullToRefreshGridView getPullToRefreshGridView(){
		return mPullToRefreshGridView;
	}
	
	/**
	 * 创建Dialog
	 * @param infos
	 * @param listener
	 * @return
	 */
	public Dialog createDialog(List<McvInfo> infos,PullToRefreshBase.OnRefreshListener2<GridView> listener){
		// A null list builds and shows nothing and returns null, so callers must check the result.
		if(infos == null){
			return null;
		}
		mAirMvcInfos = infos;
		
		// Views and listeners are set up only on the first call; a refresh listener passed on
		// later calls is not applied.
		if(mDialog == null){
			//弹出框
			mDialog = new Dialog(mContext,R.style.FullScreemDialog);
			//查找视图
			View view = ActivityCenter.getView(mContext,R.layout.select_finish_record);
			mDialog.setContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
			// Touching outside does not close it; the back key can still cancel, since Dialog is
			// cancelable by default.
			mDialog.setCanceledOnTouchOutside(false);
			
			Button sure_btn = (Button)mDialog.findViewById(R.id.sure_btn);
			sure_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					// dismiss fires the OnDismissListener set below, so the confirm button also
					// reaches mListener.dismiss().
					mDialog.dismiss();
				}
			});
			
			// 隐藏finish视图
			mDialog.findViewById(R.id.finish).setVisibility(View.GONE);
			
			mLoadView = (LoadingView)mDialog.findViewById(R.id.loadview);
			mLoadView.loadView();
			
			//列表
			mPullToRefreshGridView = (PullToRefreshGridView)mDialog.findViewById(R.id.all_record_gv);
			if(listener != null){
				//设置刷新的监听器
				mPullToRefreshGridView.setOnRefreshListener(listener);
			}
			mGridView = mPullToRefreshGridView.getRefreshableView();
			mAdapter = new MyAdapter();
			mGridView.setAdapter(mAdapter);
			//选中
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					//直接设置当前选中的值
					McvInfo info = mAirMvcInfos.get(position);
					// Selection toggles. With A selected and B not, tapping A leaves nothing
					// selected; tapping B clears A and selects B.
					if(info.getSelected()){
						info.setIsSelected(false);
					}else {
						//设置未选中
						int size = mAirMvcInfos.size();
						// Clearing every item before selecting keeps no more than one item
						// selected after a tap.
						for(int i = 0; i < size; i++){
							mAirMvcInfos.get(i).setIsSelected(false);
						}
						info.setIsSelected(true);
					}
					// Redraws the grid so getView updates each row's selection marker.
					mAdapter.notifyDataSetChanged();
				}
			});
			
			//监听
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Read when the dialog closes, so a listener set after createDialog still gets
					// the callback.
					if(mListener != null){
						mListener.dismiss();
					}
				}
			});
		}
		// Runs on every call, so a reused dialog shows the loader again until stopLoadingView is
		// called.
		mLoadView.startLoadingView();
		mLoadView.setVisibility(View.VISIBLE);
		//获得窗口管理
		WindowManager windowManager = ((Activity) mContext).getWindowManager();     
        Display display = windowManager.getDefaultDisplay();   
        //获得窗口属性
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes(); 
        //获取手机屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics(); 
        // The window is sized to the display's full pixel size; for example a 1080x1920 display
        // gives a 1080x1920 window.
        display.getMetrics(dm);
        //设置显示屏尺寸
        lp.height = dm.heightPixels;   
        lp.width = dm.widthPixels;    
        mDialog.getWindow().setAttributes(lp);     
		return mDialog;
	}

	/**
	 * Does nothing before the first createDialog, because mLoadView is still null.
	 */
	public void stopLoadingView(){
		if(mLoadView != null){
			mLoadView.stopLoadingView();
			mLoadView.setVisibility(View.GONE);
		}
	}
	
	/*
	 * 刷新数据--mAirMvcInfos数据更新后
	 */
	public void notifyDataSetChanged(){
		// Has no effect until createDialog has built the adapter.
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * @param listener
	 */
	public void setOnAirMvcGridDialog(OnAirMvcGridDialog listener){
		this.mListener = listener;
	}
	
	/**
	 * Reads mAirMvcInfos on each call rather than holding a copy, so it always reflects the
	 * current field.
	 */
	class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mAirMvcInfos == null ? 0 : mAirMvcInfos.size();
		}
		@Override
		public Object getItem(int position) {
			return  mAirMvcInfos == null ? null : mAirMvcInfos.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the selection marker is set in both branches below to keep an
			// old item's state from showing.
			if(convertView == null){
				convertView = ActivityCenter.getView(mContext,R.layout.select_record_gridview_item);
			}
			//视频图片
			ImageView file_img = (ImageView)convertView.findViewById(R.id.record_file_img);
			//视频名称
			TextView name_tv = (TextView)convertView.findViewById(R.id.record_file_name_tv);
			//选中显示的图片
			LinearLayout select_linear = (LinearLayout)convertView.findViewById(R.id.record_file_select_linear);
			McvInfo info = mAirMvcInfos.get(position);
			if(info != null){
				if(info.getSelected()){
					select_linear.setVisibility(View.VISIBLE);
				}else {
					// INVISIBLE rather than GONE keeps the marker's space, so every cell keeps the
					// same size.
					select_linear.setVisibility(View.INVISIBLE);
				}
				
				name_tv.setText(info.getTitle());
				//视频图片
				String picpath = info.getPhoto();
			    // Loads the thumbnail asynchronously with the app's shared display options and no
			    // progress listener.
			    ImageLoader.getInstance().displayImage(picpath, file_img, HomeworkApplication.getDisplayOption(), null);
			}
			return convertView;
		}
	}
	
	/**
	 * 对话框关闭时的回调
	 */
	public interface OnAirMvcGridDialog{
		/**
		 * Called from the dialog's dismiss listener, once for each time the dialog closes.
		 */
		void dismiss();
	}
}
