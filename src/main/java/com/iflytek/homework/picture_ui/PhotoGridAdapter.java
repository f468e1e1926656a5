/*
 * Shows album pictures in a grid, each cell loading its picture from the local file path and
 * showing its name. Tapping a picture flips the isSelected flag on the ImageItem itself and adds
 * or removes its path in mSelectInfo, so getSelectInfo returns the paths in the order they were
 * picked. setData rebuilds that list from flags that are already set.
 */
package com.iflytek.homework.picture_ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.photoviews.ImageItem;
import com.iflytek.homework.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册图片格子：点图片选中或取消，选中的原图路径按选择顺序记下。
 */
public class PhotoGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<ImageItem> dataList = new ArrayList<ImageItem>();
	/** Paths of the selected pictures, in the order they were picked. */
	private List<String> mSelectInfo = new ArrayList<String>();

	public PhotoGridAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Items already marked selected start in the selection.
	 */
	public void setData(List<ImageItem> list) {
		// The caller's list is kept itself, so taps change its items directly.
		dataList = list == null ? new ArrayList<ImageItem>() : list;
		mSelectInfo.clear();
		for (ImageItem item : dataList) {
			if (item.isSelected) {
				mSelectInfo.add(item.imagePath);
			}
		}
		notifyDataSetChanged();
	}

	public List<String> getSelectInfo() {
		// Returns the live list, not a copy, so it changes with later taps.
		return mSelectInfo;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public ImageItem getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.item_image_grid, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
			holder.text = (TextView) convertView.findViewById(R.id.picname_txt);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ImageItem item = dataList.get(position);
		holder.text.setText(item.name);
		ImageLoader.getInstance().displayImage("file://" + item.imagePath, holder.iv,
				CommonLibraryApplication.getDisplayOption());
		showSelected(holder, item.isSelected);
		// The listener is set again on each bind, so a recycled cell acts on the item it now
		// shows.
		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.isSelected = !item.isSelected;
				if (item.isSelected) {
					mSelectInfo.add(item.imagePath);
				} else {
					mSelectInfo.remove(item.imagePath);
				}
				// Only this cell is redrawn, not the whole grid.
				showSelected(holder, item.isSelected);
			}
		});
		return convertView;
	}

	private void showSelected(Holder holder, boolean selected) {
		if (selected) {
			holder.selected.setImageResource(R.drawable.sure_nor);
			holder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
		} else {
			// Resource 0 and colour 0 clear the mark and the background, so a recycled cell does
			// not keep an earlier selection.
			holder.selected.setImageResource(0);
			holder.text.setBackgroundColor(0);
		}
	}

	class Holder {
		ImageView iv;
		ImageView selected;
		TextView text;
	}
}
