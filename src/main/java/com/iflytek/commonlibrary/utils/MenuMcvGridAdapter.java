/*
 * Feeds a grid of McvInfo entries to an Android grid view. When deleteAble is true, position 0 is
 * an extra "add" cell. setData supplies the list and the mode, and getCount, getItemViewType and
 * getItem shift every position by one in deletable mode, so list index = position - 1. getView
 * binds either the add cell or a thumbnail cell; thumbnails load through ImageLoader in init. In
 * deletable mode, a cell's delete button removes its entry from the AssignmentInfo singleton's
 * list and from the adapter list, fires the listener once the list is empty, and refreshes the
 * grid.
 */
package com.iflytek.commonlibrary.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MenuMcvGridAdapter extends BaseAdapter {
	
	private Context mContext = null;
    final int TYPE_NORMAL = 0;
    final int TYPE_ADD = 1;
    
    private boolean deleteAble = true;
    /**
     * Starts as an empty list so getCount works before setData; setData then replaces this
     * reference with the caller's own list.
     */
    private List<McvInfo> mSelectAirMvcInfos = new ArrayList<McvInfo>();;
    
    public MenuMcvGridAdapter(Context context) {
        mContext = context;
    }
    
    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the grid after changing data
     * or mode.
     */
    public void setData(List<McvInfo> infos, boolean deleteAble)
    {
    	mSelectAirMvcInfos = infos;
    	this.deleteAble = deleteAble;
    }

    @Override
    public int getCount() {
    	// Example: 3 entries give 3 cells here, but 4 in deletable mode (add cell plus 3).
    	if (!deleteAble)
    	{
    		return mSelectAirMvcInfos.size();
    	}
    	// A null list in deletable mode still shows the single add cell.
    	if (mSelectAirMvcInfos != null)
    		return mSelectAirMvcInfos.size() + 1;
        return 1;
    }
    
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && deleteAble)
            return TYPE_ADD;
        else
            return TYPE_NORMAL;
    }

    @Override
    public McvInfo getItem(int position) {
    	if (!deleteAble)
    	{
    		return mSelectAirMvcInfos.get(position);
    	}
    	else if (mSelectAirMvcInfos != null && position > 0)
    		return mSelectAirMvcInfos.get(position - 1);
    	return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Because getViewTypeCount reports 2, a recycled convertView always comes from the same
		// type, so the tag casts below match.
		int arg1 = getItemViewType(position);
        ViewHolder holder = null;
        ViewHolderAdd holderAdd = null;
        switch (arg1) {
		case TYPE_NORMAL:
	        if (convertView == null) {
	        	holder = new ViewHolder();
	        	convertView = ActivityCenter.getView(mContext, R.layout.menu_mvc_ex_view_item);
	        	holder.mImage_img = (ImageView)convertView.findViewById(R.id.mvc_img);
	        	holder.mImagePlay_img = (ImageView)convertView.findViewById(R.id.mvc_play_img);
	        	holder.mImageDelete_img = (ImageView)convertView.findViewById(R.id.mvc_delete_img);
	            convertView.setTag(holder);
	        } else {
	        	holder = (ViewHolder) convertView.getTag();
	        }
	        init(holder, position);
	        if (deleteAble)
	        {
	        holder.mImageDelete_img.setVisibility(View.VISIBLE);
	        // A new listener is set on each bind so it captures this cell's current position
	        // rather than one left on a recycled view.
	        holder.mImageDelete_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The item is read before the local list shrinks, while position still maps to
					// the tapped entry.
					McvInfo temp = MenuMcvGridAdapter.this.getItem(position);
					AssignmentInfo.getInstance().getAirMcvInfos().remove(temp);
					// Minus one skips the add cell at position 0.
					mSelectAirMvcInfos.remove(position - 1);
					v.setVisibility(View.GONE);
					// Fires only when the last entry is removed and a listener has been set.
					if (mSelectAirMvcInfos.size() == 0 && mListener != null)
					{
						mListener.complete();
					}
					MenuMcvGridAdapter.this.notifyDataSetChanged();
				}
			});
	        }
	        else
	        {
	        	holder.mImageDelete_img.setVisibility(View.GONE);
	        	// The empty listener replaces any delete action left on a recycled view from
	        	// deletable mode.
	        	holder.mImageDelete_img.setOnClickListener(new View.OnClickListener() {
	        		@Override
	        		public void onClick(View v) {
	        		}
	        	});
	        }
            break;
        case TYPE_ADD:
        	if (convertView == null) {
        		holderAdd = new ViewHolderAdd();
        		// Uses the same layout as normal cells, so the play and delete icons are hidden
        		// below.
        		convertView = ActivityCenter.getView(mContext, R.layout.menu_mvc_ex_view_item);
        		holderAdd.mImage_img = (ImageView)convertView.findViewById(R.id.mvc_img);
        		holderAdd.mImagePlay_img = (ImageView)convertView.findViewById(R.id.mvc_play_img);
        		holderAdd.mImageDelete_img = (ImageView)convertView.findViewById(R.id.mvc_delete_img);
        		convertView.setTag(holderAdd);
        	} else {
        		holderAdd = (ViewHolderAdd) convertView.getTag();
        	}
        	holderAdd.mImagePlay_img.setVisibility(View.GONE);
	        holderAdd.mImageDelete_img.setVisibility(View.GONE);
        	holderAdd.mImage_img.setBackgroundResource(R.drawable.menu_icon_add_mcv);
        	// A transparent image lets the add icon set as background show through.
        	holderAdd.mImage_img.setImageResource(R.drawable.transparent_background);
            break;
        }
        
        return convertView;
    }
    
	private OnMvcItemDeleteCompleteListener mListener = null;
	public void setOnMvcItemDeleteCompleteListener(OnMvcItemDeleteCompleteListener listener)
	{
		mListener = listener;
	}
    
	interface OnMvcItemDeleteCompleteListener
	{
		void complete();
	}
    
    private void init(ViewHolder holder, int position) {
    	holder.mImagePlay_img.setVisibility(View.VISIBLE);
    	holder.mImageDelete_img.setVisibility(View.VISIBLE);
    	holder.mImage_img.setBackgroundResource(R.drawable.menu_grid_item_bg);
    	// Never null here, since only TYPE_NORMAL positions reach init and those exclude the add
    	// cell.
    	McvInfo info = getItem(position);
		if (info.getType() == 1){
			ImageLoader.getInstance().displayImage(info.getPhoto(), holder.mImage_img, CommonLibraryApplication.getDisplayOption(), null);
		} else if (info.getType() == 0){
			ImageLoader.getInstance().displayImage("file://" + info.getPhoto(), holder.mImage_img, CommonLibraryApplication.getDisplayOption(), null);
		}
    }
    
    class ViewHolder  {
    	ImageView mImage_img = null;
    	ImageView mImagePlay_img = null;
    	ImageView mImageDelete_img = null;
    }
    
    /**
     * Same fields as ViewHolder; the separate class marks the add cell's tag.
     */
    class ViewHolderAdd  {
    	ImageView mImage_img = null;
    	ImageView mImagePlay_img = null;
    	ImageView mImageDelete_img = null;
    }

	public boolean isDeleteAble() {
		return deleteAble;
	}

	/**
	 * Switching mode shifts every position by one, so the grid needs notifyDataSetChanged
	 * afterwards.
	 */
	public void setDeleteAble(boolean deleteAble) {
		this.deleteAble = deleteAble;
	}
}
