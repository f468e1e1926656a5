/*
 * A BaseAdapter that shows MaterialInfoItem entries in a grid, inflating picture_ex_view_item for
 * each cell and loading images through ImageLoader. setData stores the caller's list by reference,
 * so the caller must call notifyDataSetChanged after changing it. Normal items load either a local
 * file or a URL, Music items show a fixed drawable, and other types leave the cell's image
 * unchanged.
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

/**
 * Gridview控件的数据适配器
 * 
 */

public class PictureGridViewAdapter extends BaseAdapter {
	// 数据
	private List<MaterialInfoItem> mList = new ArrayList<MaterialInfoItem>();
	// 上下文
	private Context mContext = null;
	/**
	 * Counts consecutive getView calls for position 0 and resets on any other position; nothing
	 * shown here reads it.
	 */
	private int mCount;

	public PictureGridViewAdapter(Context ctx) {
		mContext = ctx;
		mCount = 0;
	}

	// 设置数据
	public void setData(List<MaterialInfoItem> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		// With no list set, no cells are reported.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public MaterialInfoItem getItem(int position) {

		// The position must lie within 0 to getCount()-1, otherwise List.get throws.
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ActivityCenter.getView(mContext,
					R.layout.picture_ex_view_item);
		}
		MaterialInfoItem info = null;
		if (position == 0) {
			mCount++;
		} else {
			mCount = 0;
		}
		// Every call binds the view, including repeated calls for position 0.
		{
			// 实例化控件
			ImageView image = (ImageView) ViewHolder.get(convertView,
					R.id.picture_img);
			ImageView imagebg = (ImageView) ViewHolder.get(convertView,
					R.id.picture_bg_img);
			imagebg.setVisibility(View.VISIBLE);
			info = getItem(position);
			// Only Normal and Music call displayImage, so a recycled cell keeps its previous image
			// for every other type.
			switch (info.getMaterialType()) {
			case Normal:
				if (!CommonUtilsEx.isURL(info.getThumbUrl())) { // 说明是本地图片
					ImageLoader.getInstance().displayImage(
							"file://" + info.getThumbUrl(), image,
							HomeworkApplication.getDisplayOption(), null);
				} else {
					ImageLoader.getInstance().displayImage(
							info.getThumbUrl(), image,
							HomeworkApplication.getDisplayOption(), null);
				}
				break;
			case Music:
				ImageLoader.getInstance().displayImage(
						"drawable://2130839489", image,
						HomeworkApplication.getDisplayOption(), null);
				break;

			default:
				break;
			}
		}
		return convertView;
	}
}
