/*
 * Feeds a grid of MaterialInfoItem attachments to an Android grid view. When deleteAble is true,
 * an "add" cell sits at position 0 and list index = position - 1. Both cell kinds share one layout
 * and look up child views through ViewHolder.get, so getView resets the delete icon and background
 * on every bind. Thumbnails depend on material type: Normal items load their thumb URL or local
 * file, while Music, Doc, Ppt, Pdf and Excel show fixed drawables. Deleting removes the item from
 * the AssignmentInfo singleton's answer file list and from the adapter list, notifies the listener
 * when the list empties, and refreshes the grid.
 */
package com.iflytek.commonlibrary.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MenuPicGridAdapter extends BaseAdapter {
    /**
     * Empty until setData, which stores the caller's list reference in its place.
     */
    private List<MaterialInfoItem> mList = new ArrayList<>();

    private Context mContext = null;
    final int TYPE_NORMAL = 0;
    final int TYPE_ADD = 1;
    
    private boolean deleteAble = true;

    public MenuPicGridAdapter(Context ctx) {
        mContext = ctx;
    }

    /**
     * Does not refresh the grid; the caller must call notifyDataSetChanged.
     */
    public void setData(List<MaterialInfoItem> list, boolean deleteAble) {
    	mList = list;
    	this.deleteAble = deleteAble;
    }
    
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && deleteAble) {
            return TYPE_ADD;
        } else
            return TYPE_NORMAL;
    }

    @Override
    public int getCount() {
    	if (!deleteAble)
    	{
    		return mList.size();
    	}
        // Example: 2 items give 3 cells in deletable mode, the first being the add cell; a null
        // list gives just that one cell.
        return mList != null ? mList.size() + 1 : 1;
    }

    @Override
    public MaterialInfoItem getItem(int position) {
    	if (!deleteAble)
    	{
    		return mList.get(position);
    	}
        // Position 0 in deletable mode is the add cell and returns null; position 3 maps to list
        // index 2.
        return mList != null && position > 0 ? mList.get(position - 1) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnPicItemDeleteCompleteListener(OnPicItemDeleteCompleteListener listener)
    {
    	mListener = listener;
    }
    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        // One layout serves both cell kinds, so a recycled view may have been either one; each
        // bind below resets it.
        if (converView == null) {
        	converView = ActivityCenter.getView(mContext, R.layout.menu_picture_ex_view_item);
        }

        ImageView imagebg = (ImageView) ViewHolder.get(converView, R.id.picture_bg_img);
        ImageView delete_img = (ImageView) ViewHolder.get(converView, R.id.pic_delete_img);
        // Cleared first so a recycled view never keeps a delete icon from its last use.
        delete_img.setVisibility(View.GONE);
        if (position == 0 && deleteAble) {
            delete_img.setVisibility(View.GONE);
        	imagebg.setBackgroundResource(R.drawable.menu_icon_add_pic);
        	// A transparent image lets the add icon set as background show through.
        	imagebg.setImageResource(R.drawable.transparent_background);
        } else {
            delete_img.setVisibility(View.VISIBLE);
            imagebg.setBackgroundResource(R.drawable.menu_grid_item_bg);
            if (deleteAble)
            {
            delete_img.setVisibility(View.VISIBLE);
            // Rebuilt on each bind so the closure uses this cell's position.
            delete_img.setOnClickListener(new View.OnClickListener() {
	    	    	    		
	    	    	    		@Override
	    	    	    		public void onClick(View v) {
	    	    	    			// getItem runs before mList.remove, while position still maps
	    	    	    			// to the tapped item.
	    	    	    			AssignmentInfo.getInstance().getAnwFileList().remove(MenuPicGridAdapter.this.getItem(position));
	    	    	    			// Minus one skips the add cell.
	    	    	    			mList.remove(position - 1);
	    	    	    			v.setVisibility(View.GONE);
	    	    	    			// Fires only after the last item is removed and only if a
	    	    	    			// listener is set.
	    	    	    			if (mList.size() == 0 && mListener != null)
	    	    	    			{
	    	    	    				mListener.complete();
	    	    	    			}
	    	    	    			MenuPicGridAdapter.this.notifyDataSetChanged();
	    	    	    		}
	    	    	    	});
            }
            else
            {
            	delete_img.setVisibility(View.GONE);
                // The no-op listener overrides a delete action left on a recycled view.
                delete_img.setOnClickListener(new View.OnClickListener() {
                		
                		@Override
                		public void onClick(View v) {
                		}
                	});
            }
            // Not null here: the add cell took the other branch.
            MaterialInfoItem info = getItem(position);
            switch (info.getMaterialType()) {
                case Normal:
					if (CommonUtils.isURL(info.getThumbUrl())) {
						ImageLoader.getInstance().displayImage(info.getThumbUrl(), imagebg, CommonLibraryApplication.getDisplayOption(), null);
					}else{
						ImageLoader.getInstance().displayImage("file://"+info.getThumbUrl(), imagebg, CommonLibraryApplication.getDisplayOption(), null);
					}
                    break;
                case Music:
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.lesson_getdocpic, imagebg, CommonLibraryApplication.getDisplayOption(), null);
                    break;
                case Doc:
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.word, imagebg, CommonLibraryApplication.getDisplayOption(), null);
                    delete_img.setVisibility(deleteAble ? View.VISIBLE : View.GONE);
                    break;
                case Ppt:
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ppt, imagebg, CommonLibraryApplication.getDisplayOption(), null);
                    delete_img.setVisibility(deleteAble ? View.VISIBLE : View.GONE);
                    break;
                case Pdf:
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.pdf, imagebg, CommonLibraryApplication.getDisplayOption(), null);
                    delete_img.setVisibility(deleteAble ? View.VISIBLE : View.GONE);
                    break;
                case Excel:
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.excle, imagebg, CommonLibraryApplication.getDisplayOption(), null);
                    delete_img.setVisibility(deleteAble ? View.VISIBLE : View.GONE);
                    break;
            // Other types set no image, so a recycled cell keeps whatever it showed before.
            default:
                break;
            }
        }

        return converView;
    }

    private OnPicItemDeleteCompleteListener mListener = null;
	public boolean isDeleteAble() {
		return deleteAble;
	}

	/**
	 * Switching mode shifts all positions by one; the grid must be refreshed afterwards.
	 */
	public void setDeleteAble(boolean deleteAble) {
		this.deleteAble = deleteAble;
	}
    
    /**
     * Callers set it through setOnPicItemDeleteCompleteListener; complete runs when deletion
     * empties the list.
     */
    interface OnPicItemDeleteCompleteListener
    {
    	void complete();
    }
}
