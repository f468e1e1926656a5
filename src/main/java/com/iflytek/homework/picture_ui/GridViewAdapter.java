/*
 * Feeds a grid of attached material items followed by one trailing add cell. The last position
 * shows a fixed drawable with no background and no delete badge; every other cell loads a
 * thumbnail through ImageLoader according to the item's material type. isEdit decides whether
 * Normal and Music items show a delete badge, while document items always show one. Tapping a
 * badge removes the item from the list in place; when the list becomes empty and a listener is
 * set, edit mode ends and the listener's complete() is called.
 */
package com.iflytek.homework.picture_ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.homework.R;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	private List<MaterialInfoItem> mList = new ArrayList<MaterialInfoItem>();

	public void setData(List<MaterialInfoItem> list) {
		// Keeps the caller's list reference, so deletions made here change that same list.
		this.mList = list;
	}

	private Context mContext = null;
	private OnPicItemDeleteCompleteListener mListener = null;
	private boolean isEdit = false;

	public GridViewAdapter(Context ctx) {
		this.mContext = ctx;
	}

	@Override
	public int getCount() {
		// One extra cell for the add button: 3 items give 4 cells, positions 0 to 2 for items and
		// 3 for the add cell; a null list gives just the add cell.
		return mList != null ? mList.size() + 1 : 1;
	}

	@Override
	public MaterialInfoItem getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setOnPicItemDeleteCompleteListener(
			OnPicItemDeleteCompleteListener listener) {
		this.mListener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ActivityCenter.getView(mContext,
					R.layout.picture_ex_view_item);
		}
		ImageView image = (ImageView) ViewHolder.get(convertView,
				R.id.picture_img);
		ImageView imagebg = (ImageView) ViewHolder.get(convertView,
				R.id.picture_bg_img);
		ImageView delete_img = (ImageView) ViewHolder.get(convertView,
				R.id.pic_delete_img);
		delete_img.setVisibility(View.GONE);
		// A position equal to the list size is the trailing add cell.
		if (position == mList.size()) {
			imagebg.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(
					"drawable://2130838723",
					image, HomeworkApplication.getDisplayOption(), null);
		} else {
			if(isEdit)
			{
				delete_img.setVisibility(View.VISIBLE);
			}else
			{
				delete_img.setVisibility(View.GONE);
			}

			delete_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the item at the position this cell was bound with;
					// notifyDataSetChanged then rebinds every cell, so the remaining cells pick up
					// their shifted positions.
					mList.remove(position);
					v.setVisibility(View.GONE);
					// Edit mode is reset, and complete() called, only once the list is empty and a
					// listener is set.
					if (mList.size() == 0 && mListener != null) {
						isEdit = false;
						mListener.complete();
					}
					notifyDataSetChanged();
				}
			});

			imagebg.setVisibility(View.VISIBLE);
			MaterialInfoItem info = getItem(position);
			switch (info.getMaterialType()) {
			case Normal:
				if (!CommonUtilsEx.isURL(info.getThumbUrl())) {
					ImageLoader
							.getInstance()
							.displayImage(
									"file://" + info.getThumbUrl(),
									image, HomeworkApplication.getDisplayOption(),
									null);
				} else {
					ImageLoader.getInstance().displayImage(info.getThumbUrl(),
							image, HomeworkApplication.getDisplayOption(), null);
				}
				if(isEdit){delete_img.setVisibility(View.VISIBLE);}
				else
				{
					delete_img.setVisibility(View.GONE);
				}
				break;
			case Music:
				ImageLoader.getInstance().displayImage(
						"drawable://2130838846", image,
						HomeworkApplication.getDisplayOption(), null);
				if(isEdit){delete_img.setVisibility(View.VISIBLE);}
				else
				{
					delete_img.setVisibility(View.GONE);
				}
				break;

			case Doc:
				ImageLoader.getInstance().displayImage(
						"drawable://2130839571", image,
						HomeworkApplication.getDisplayOption(), null);
				// Document-type items show the delete badge whatever isEdit is.
				delete_img.setVisibility(View.VISIBLE);
				break;
			case Ppt:
				ImageLoader.getInstance().displayImage(
						"drawable://2130839083", image,
						HomeworkApplication.getDisplayOption(), null);
				delete_img.setVisibility(View.VISIBLE);
				break;
			case Pdf:
				ImageLoader.getInstance().displayImage(
						"drawable://2130838999", image,
						HomeworkApplication.getDisplayOption(), null);
				delete_img.setVisibility(View.VISIBLE);
				break;
			case Excel:
				ImageLoader.getInstance().displayImage(
						"drawable://2130838481", image,
						HomeworkApplication.getDisplayOption(), null);
				delete_img.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

		}
		return convertView;
	}

	interface OnPicItemDeleteCompleteListener {
		public void complete();
	}

	/**
	 * Does not redraw by itself; cells already on screen change only after the next
	 * notifyDataSetChanged.
	 */
	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
}
