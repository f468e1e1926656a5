/*
 * Shows a grid of material thumbnails, and in edit mode puts an "add" cell at position 0 ahead of
 * them, so every list index is shifted by one. getCount, getItem and the delete handler in getView
 * all apply that offset whenever isEdit is true. setIsEdit does not refresh the grid itself.
 * Pressing a cell's delete icon removes the item from the list given to setData, calls the
 * registered listener's complete if the list is now empty, and then refreshes the grid.
 */
package com.iflytek.commonlibrary.picture_ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	
	/**
	 * setData stores the caller's list by reference, so deletions made in getView change that same
	 * list.
	 */
	private List<MaterialInfoItem> mList=new ArrayList<>();
	private Context mContext=null;
	
	
	private OnPicItemDeleteCompleteListener mListener=null;
	
	/**
	 * Defaults to true, so a new adapter shows the add cell until setIsEdit(false) is called.
	 */
	private boolean isEdit = true;

	
	public GridViewAdapter(Context ctx){
		this.mContext=ctx;
	}
	
	public void setData(List<MaterialInfoItem> list){
		this.mList=list;
	}
	
	@Override
	public int getCount() {
		// With 3 items in edit mode the count is 4. With a null list in edit mode it is 1, so only
		// the add cell shows. Outside edit mode the count is just the list size.
		return isEdit?(mList==null?1:mList.size()+1):mList.size();
	}

	@Override
	public MaterialInfoItem getItem(int position) {
		// In edit mode, position 0 returns null for the add cell and position 2 maps to
		// mList.get(1); outside edit mode positions map directly.
		return isEdit?(position==0?null:mList.get(position-1)):mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setOnPicItemDeleteCompleteListener(OnPicItemDeleteCompleteListener listener){
		mListener=listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// The item layout is inflated only when the grid supplies no recycled view to reuse.
		if(convertView==null){
			convertView = ActivityCenter.getView(mContext, R.layout.addhw_pic_item);
		}
		
		ImageView image=ViewHolder.get(convertView,  R.id.picture_img);
		ImageView delete_img=ViewHolder.get(convertView,  R.id.pic_delete_img);
		// The delete icon is hidden first because a recycled view may still show it from the item
		// it displayed before.
		delete_img.setVisibility(View.GONE);
		if((position==0)&&isEdit){
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.addque_icon, image,
					CommonLibraryApplication.getDisplayOption(), null);
		}else{
			if(isEdit){
				delete_img.setVisibility(View.VISIBLE);
			}else{
				delete_img.setVisibility(View.GONE);
			}
			// The handler uses the position captured at bind time. notifyDataSetChanged after each
			// removal rebinds the cells, which keeps the captured positions in step with the list.
			delete_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// in edit mode the first cell is the "add" button, so list indexes are shifted by one
					mList.remove(isEdit?position-1:position);
					v.setVisibility(View.GONE);
					// complete fires only when the last item has been removed and a listener is
					// set.
					if(mList.size()==0&&mListener!=null){
						mListener.complete();
					}
					notifyDataSetChanged();
				}
			});
			
			MaterialInfoItem info=getItem(position);
			switch (info.getMaterialType()) {
			case Normal:
				if(!CommonUtils.isURL(info.getThumbUrl())){
					ImageLoader.getInstance().displayImage("file://" + info.getThumbUrl(), image,
							CommonLibraryApplication.getDisplayOption(), null);
				}else{
					ImageLoader.getInstance().displayImage(info.getThumbUrl(), image,
							CommonLibraryApplication.getDisplayOption(), null);
				}
				break;
			case Music:
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.lesson_getdocpic, image,
						CommonLibraryApplication.getDisplayOption(), null);
				break;
			case Doc:
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.word, image,
						CommonLibraryApplication.getDisplayOption(), null);
				// For Doc, Ppt, Pdf and Excel the delete icon is shown even when isEdit is false;
				// Normal and Music follow the edit-mode setting.
				delete_img.setVisibility(View.VISIBLE);
				break;
			case Ppt:
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ppt, image,
						CommonLibraryApplication.getDisplayOption(), null);
				delete_img.setVisibility(View.VISIBLE);
				break;
			case Pdf:
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.pdf, image,
						CommonLibraryApplication.getDisplayOption(), null);
				delete_img.setVisibility(View.VISIBLE);
				break;
			case Excel:
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.excle, image,
						CommonLibraryApplication.getDisplayOption(), null);
				delete_img.setVisibility(View.VISIBLE);
				break;
			}
		}
		
		return convertView;
	}
	
	public interface OnPicItemDeleteCompleteListener{
		public void complete();
	}
	
	/**
	 * Changes getCount and the index mapping at once; the grid shows it only after the adapter is
	 * notified.
	 */
	public void setIsEdit(boolean isEdit)
	{
		this.isEdit=isEdit;
		
	}
}
