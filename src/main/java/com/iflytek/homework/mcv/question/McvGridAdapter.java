/*
 * Backs a grid of selected micro-lesson thumbnails that ends with one extra add cell. Cells reuse
 * a ViewHolder, and init uses the position to decide between the add cell and a lesson cell. In
 * edit mode, lesson cells show a delete icon. Tapping it removes the item from this adapter's list
 * and from the AssignmentInfo getAirMcvInfos list, then refreshes the grid. Once the list is
 * empty, it leaves edit mode and notifies the registered listener.
 */
package com.iflytek.homework.mcv.question;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.homework.R;
import com.iflytek.homework.director.HomeworkApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** 
 * 微课网格的适配器，末尾多一项用于添加
 */
public class McvGridAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * setData replaces this with the caller's own list, not a copy, so deletions made here also
	 * shorten the caller's list.
	 */
	private List<McvInfo> mSelectAirMvcInfos = new ArrayList<McvInfo>();
	private boolean isEdit = false;
	
	public McvGridAdapter(Context context) {
		mContext = context;
	}
	
	public void setData(List<McvInfo> infos){
		mSelectAirMvcInfos = infos;
	}
	
	public void setIsEdit(boolean isedit){
		isEdit = isedit;
	}
	
	@Override
	public int getCount() {
		// Three lessons give a count of four, with index 3 being the add cell; a null list gives
		// just the add cell.
		if(mSelectAirMvcInfos!=null)
			return mSelectAirMvcInfos.size() + 1;
		else
			return 1;
	}

	@Override
	public Object getItem(int position) {
		if(mSelectAirMvcInfos!=null)
			return mSelectAirMvcInfos.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = ActivityCenter.getView(mContext, R.layout.mvc_ex_view_item);
			holder = new ViewHolder();
			holder.mImage_img = (ImageView) convertView.findViewById(R.id.mvc_img);
			holder.mImageBg_img = (ImageView) convertView.findViewById(R.id.mvc_bg_img);
			holder.mImagePlay_img = (ImageView) convertView.findViewById(R.id.mvc_play_img);
			holder.mImageDelete_img = (ImageView) convertView.findViewById(R.id.mvc_delete_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		init(holder, position);
		
		// The listener is set anew on every bind, so the captured position is that of the item
		// bound to this recycled view.
		holder.mImageDelete_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The item is read before the removal by index, so the same object can then be
				// removed from the AssignmentInfo list by equality.
				McvInfo temp = mSelectAirMvcInfos.get(position);
				AssignmentInfo.getInstance().getAirMcvInfos().remove(temp);
				mSelectAirMvcInfos.remove(position);
				v.setVisibility(View.GONE);
				
				/**
				 * 如果列表为空退出编辑状态
				 */
				if(mSelectAirMvcInfos.size() == 0){
					// Edit mode is cleared only when the last item is gone and a listener is
					// registered.
					if(mListener != null){
						isEdit = false;
						mListener.complete();
					}
				}
				// Rebinding every cell moves the remaining items to lower positions and gives them
				// delete listeners that capture those new positions.
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}
	
	class ViewHolder {
		ImageView mImage_img;
		//背景
		ImageView mImageBg_img;
		ImageView mImagePlay_img;
		ImageView mImageDelete_img;
	}
	
	/*
	 * 删除到列表为空时的回调
	 */
	private OnMvcItemDeleteCompleteListener mListener = null;
	public void setOnMvcItemDeleteCompleteListener(OnMvcItemDeleteCompleteListener listener) {
		this.mListener = listener;
	}
	interface OnMvcItemDeleteCompleteListener {
		void complete();
	}
	
	private void init(ViewHolder holder, int position) {
		//表示添加图片
		if (position == mSelectAirMvcInfos.size()) {
			holder.mImagePlay_img.setVisibility(View.GONE);
			holder.mImageBg_img.setVisibility(View.INVISIBLE);
			holder.mImageDelete_img.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage("drawable://2130839292", 
					holder.mImage_img, HomeworkApplication.getDisplayOption(), null);
		} else {
			holder.mImagePlay_img.setVisibility(View.VISIBLE);
			holder.mImageBg_img.setVisibility(View.VISIBLE);
			if(isEdit){
				holder.mImageDelete_img.setVisibility(View.VISIBLE);	
			}else{
				holder.mImageDelete_img.setVisibility(View.GONE);
			}
			McvInfo info = mSelectAirMvcInfos.get(position);
			if (info.getType() == 1) {
				ImageLoader.getInstance().displayImage(info.getPhoto(), holder.mImage_img,
						HomeworkApplication.getDisplayOption(), null);
			} else if (info.getType() == 0) {
				ImageLoader.getInstance().displayImage("file://"+info.getPhoto(), holder.mImage_img,
						HomeworkApplication.getDisplayOption(), null);				
			}
		}
	}
	
}
