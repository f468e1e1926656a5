/*
 * Shows a full-screen dialog where the user picks micro-lesson items from a pull-to-refresh grid,
 * toggling a check mark on each one. createDialog builds the views only on its first call. On
 * every call it swaps in the given list, restarts the loading view and sizes the window to the
 * display. Later data changes reach the grid through notifyDataSetChanged, which also switches
 * between the grid and the empty view. Selection is stored on each McvInfo, and a cap counts items
 * chosen earlier plus those checked here. The confirm button notifies the registered listener
 * before closing, while the cancel button only closes.
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 公共库微课选择dialog
 *
 */
public class AirMcvGridDialog {

    private Dialog mDialog;
    /**
     * Must be an Activity, because createDialog casts it to reach the window manager.
     */
    private Context mContext;
    private PullToRefreshGridView mPullToRefreshGridView;
    private GridView mGridView;
    private MyAdapter mAdapter;
    private LoadingView mLoadView;
    private List<McvInfo> mAirMvcInfos; //mvc资源集合
    private OnAirMvcGridDialog mListener;
    private TextView tv_finish;
    private int mSelectedNum;    //已选中数
    /**
     * Upper bound for mSelectedNum plus the items checked here. Both stay 0 unless the
     * four-argument createDialog sets them, and with both at 0 no item can be checked.
     */
    private int mMaxNum;
    public AirMcvGridDialog(Context context) {
        mDialog = null;
        mContext = null;
        mPullToRefreshGridView = null;
        mGridView = null;
        mAdapter = null;
        mLoadView = null;
        mAirMvcInfos = new ArrayList<McvInfo>();
        mListener = null;
        mContext = context;
    }

    public PullToRefreshGridView getPullToRefreshGridView() {
        return mPullToRefreshGridView;
    }
    /**
     * 创建dialog
     */
    public Dialog createDialog(List<McvInfo> newdata, PullToRefreshBase.OnRefreshListener2<GridView> displayListener,int selectedNum,int maxNum) {
    	// The limits are stored before delegating so the click handler reads them, and they
    	// persist across later two-argument calls.
    	mSelectedNum = selectedNum;
    	mMaxNum = maxNum;
    	return createDialog(newdata,displayListener);
    }
    public Dialog createDialog(List<McvInfo> newdata, PullToRefreshBase.OnRefreshListener2<GridView> displayListener) {
        // A null list leaves the dialog untouched and returns null, so callers must check the
        // result.
        if (newdata == null) {
            return null;
        }
        // The adapter and the click handler read this field directly, so replacing it here is
        // enough for them to see the new list once notifyDataSetChanged runs.
        mAirMvcInfos = newdata;
        // Views and listeners are built only once; later calls reuse them and keep the refresh
        // listener given on the first call.
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.FullScreemDialog);
            View contentView = ActivityCenter.getView(mContext,
                    R.layout.air_mcv_grid_dialog);
            mDialog.setContentView(contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            mDialog.setCanceledOnTouchOutside(false);
            ((TextView) mDialog.findViewById(R.id.center_title))
                    .setText("选择微课");

            // One header button is hidden, and the edit button is reused as the cancel action.
            mDialog.findViewById(R.id.fh).setVisibility(View.GONE);
            mDialog.findViewById(R.id.edit).setVisibility(View.VISIBLE);
            ((TextView) mDialog.findViewById(R.id.edit)).setText("取消");

            // 关闭dialog
            mDialog.findViewById(R.id.edit).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            mDialog.dismiss();

                        }
                    });
            tv_finish = (TextView) mDialog.findViewById(R.id.finish);
            tv_finish.setVisibility(View.VISIBLE);
            tv_finish.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                	if(mListener != null){
                		mListener.dismiss();
                	}
                    mDialog.dismiss();
                }
            });
            mLoadView = (LoadingView) mDialog.findViewById(R.id.loadview);
            mLoadView.loadView();
            // 资源
            mPullToRefreshGridView = (PullToRefreshGridView) mDialog
                    .findViewById(R.id.all_record_gv);
            if (displayListener != null) {
                mPullToRefreshGridView.setOnRefreshListener(displayListener);
            }
            mGridView = mPullToRefreshGridView.getRefreshableView();
            mAdapter = new MyAdapter();
            mGridView.setAdapter(mAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The position indexes mAirMvcInfos directly, matching the order the adapter
					// shows.
					McvInfo info = mAirMvcInfos.get(position);
					if(info.getSelected()){
						info.setIsSelected(false);
						// The check image is changed on the clicked view right away, and getView
						// restores the same image from the flag when the cell is rebound.
						view.findViewById(R.id.iv_check).setBackgroundResource(R.drawable.mcv_grid_check_nor);
					}else{
						// Checked items are recounted across the whole list on each click instead
						// of being kept as a running total.
						int selectedSize = 0;
						for (int i = 0; i < mAirMvcInfos.size(); i++) {
							if(mAirMvcInfos.get(i).getSelected()){
								selectedSize +=1;
							}
						}
						// Strict less-than leaves room for exactly one more item. With
						// mSelectedNum 2, mMaxNum 5 and 2 checked, 4 < 5, so a third item is
						// checked and the total reaches 5; the next attempt gives 5 < 5, which is
						// false, and the limit toast is shown instead.
						if((mSelectedNum + selectedSize)<mMaxNum){
							info.setIsSelected(true);
							view.findViewById(R.id.iv_check).setBackgroundResource(R.drawable.mcv_grid_check_selected);
						}else{
							XrxToastUtil.showNoticeToast(mContext,"最多添加" + String.valueOf(mMaxNum) + "个微课哦");
						}
					}
				}
			});
        }
        // These steps run on every call, so a reopened dialog shows the loading view again until
        // stopLoadingView is called.
        tv_finish.setText("确定");
        mLoadView.startLoadingView();
        mLoadView.setVisibility(View.VISIBLE);
        // Resizes the dialog's window to the full display size.
        WindowManager m = ((Activity) mContext).getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = mDialog.getWindow()
                .getAttributes();
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        p.height = metrics.heightPixels;
        p.width = metrics.widthPixels;
        mDialog.getWindow().setAttributes(p);

        return mDialog;
    }

    /**
     * Reads straight from mAirMvcInfos, so its count and items follow whatever list createDialog
     * last stored.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAirMvcInfos == null ? 0 : mAirMvcInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return (mAirMvcInfos == null ? null : mAirMvcInfos
                    .get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = ActivityCenter.getView(mContext,
                        R.layout.air_mcv_gridview_item);
            }
            ImageView file_img = (ImageView) convertView
                    .findViewById(R.id.record_file_img);
            TextView name_tv = ((TextView) convertView
                    .findViewById(R.id.record_file_name_tv));
            ImageView check_iv = ((ImageView) convertView
            		.findViewById(R.id.iv_check));
            // The check image is set in both branches because convertView may be a recycled cell
            // still showing another item's state.
            McvInfo info = mAirMvcInfos.get(position);

            if (info != null) {
            	if(info.getSelected()){
					check_iv.setBackgroundResource(R.drawable.mcv_grid_check_selected);
            	}else{
            		check_iv.setBackgroundResource(R.drawable.mcv_grid_check_nor);
            	}
                name_tv.setText(info.getTitle());
                String picPath = info.getPhoto();
                // The image path kept in the tag lets a recycled cell that already shows this
                // picture skip another ImageLoader request.
                if(file_img.getTag()==null||!file_img.getTag().equals(picPath)){
					ImageLoader.getInstance().displayImage(picPath, file_img,
                            CommonLibraryApplication.getDisplayOption(), null);
                    file_img.setTag(picPath);
				}
            }

            return convertView;
        }

    }
    /**
     * Needs createDialog to have built the views first, since mGridView and mDialog are used
     * without null checks.
     */
    public void checkEmpty(){
        if (mAirMvcInfos == null || mAirMvcInfos.size() == 0) {
            mGridView.setVisibility(View.GONE);
            mDialog.findViewById(R.id.empty).setVisibility(View.VISIBLE);
        } else {
            mGridView.setVisibility(View.VISIBLE);
            mDialog.findViewById(R.id.empty).setVisibility(View.GONE);
        }
    }
    /**
     * Does nothing until createDialog has created the loading view.
     */
    public void stopLoadingView() {
        if (mLoadView != null) {
            mLoadView.stopLoadingView();
            mLoadView.setVisibility(View.GONE);
        }
    }

    /**
     * Call after changing the list so the grid redraws and the empty view is updated; like
     * checkEmpty, it needs the dialog built.
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        this.checkEmpty();
    }

    /**
     * The listener receives dismiss only from the confirm button, just before the dialog closes.
     */
    public void setOnAirMvcGridDialog(OnAirMvcGridDialog listener){
        this.mListener = listener;
    }
    public interface OnAirMvcGridDialog {
        public void dismiss();
    }

}
