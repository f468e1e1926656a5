/*
 * Fills a grid of picture paths or URLs into recycled item views. Each cell loads its image
 * through Universal Image Loader, hides the delete icon, and on tap opens PhotoItemShell with the
 * whole list and the tapped index.
 */
package com.iflytek.commonlibrary.bank.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BankPicGridAdapter extends BaseAdapter {
	private List<String> mList = new ArrayList<String>();
	private Context mContext = null;

	public BankPicGridAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Swaps the list reference without calling notifyDataSetChanged, so the caller must refresh
	 * the grid afterwards; a null list makes getCount throw.
	 */
	public void setData(List<String> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public String getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ActivityCenter.getView(mContext,
					R.layout.picture_ex_view_item);
		}

		ImageView image = (ImageView) ViewHolder.get(convertView, R.id.picture_img);
		ImageView imagebg = (ImageView) ViewHolder.get(convertView, R.id.picture_bg_img);
		ImageView imgDelete = (ImageView) ViewHolder.get(convertView, R.id.pic_delete_img);
		// This adapter never offers deletion, so every cell, recycled ones included, hides the
		// delete icon and shows the background image.
		imgDelete.setVisibility(View.GONE);
		imagebg.setVisibility(View.VISIBLE);

		if (mList.get(position).startsWith("http://")
				|| mList.get(position).startsWith("https://")) {
			ImageLoader.getInstance().displayImage(mList.get(position), image,
					CommonLibraryApplication.getDisplayOption(), null);
		} else {
			ImageLoader.getInstance().displayImage("file://" + mList.get(position), image,
					CommonLibraryApplication.getDisplayOption(), null);
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent bdIntent = new Intent(mContext, PhotoItemShell.class);

				// The cast needs mList to be an ArrayList, as the initial list is; any other List
				// given to setData throws ClassCastException when an image is tapped.
				bdIntent.putStringArrayListExtra("urls", (ArrayList<String>) mList);
				bdIntent.putExtra("index", position);

				bdIntent.putExtra("IS", 1);
				mContext.startActivity(bdIntent);
			}
		});
		return convertView;
	}

	interface OnPicItemDeleteCompleteListener {
		/**
		 * 删除完成
		 */
		public void complete();
	}
}
