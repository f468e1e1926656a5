/*
 * Grid adapter for the pictures of one album that lets the user tick pictures, keeping the ticked
 * paths in mList and a running tally in selectTotal. Each thumbnail is loaded by ImageLoader, and
 * its tick mark is redrawn from ImageItem.isSelected. A tap toggles the item unless the limit is
 * reached. The limit compares Bimp.drr's size plus selectTotal plus mCurrPicCount against
 * mMaxcount, or against the max_pic_select_count resource when mMaxcount is -1. Every change
 * reports the new tally through TextCallback, and a refused tick sends message 2 or 1 to the
 * handler.
 */
package com.iflytek.commonlibrary.photoviews;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.utils.Bimp;
import com.iflytek.elpmobile.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
	private TextCallback textcallback = null;
	final String TAG = getClass().getSimpleName();
	Activity act;
	List<ImageItem> dataList;
	/**
	 * Paths ticked in this adapter, in tap order; an untick removes the path by value.
	 */
	public List<String> mList = new ArrayList<String>();
	/**
	 * Goes up and down with each toggle and is passed to TextCallback.
	 */
	private int selectTotal = 0;
	private Handler mHandler;

	/** 当前传递过来的图片的数量 **/
	private int mCurrPicCount;
	/** 最大的传递的图片的数量 **/
	private int mMaxcount;

	public ImageGridAdapter(Activity act, List<ImageItem> list, Handler handler, int currPicCount, int maxcount) {
		this.act = act;
		dataList = list;
		this.mHandler = handler;
		this.mCurrPicCount = currPicCount;
		this.mMaxcount = maxcount;

	}

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (dataList != null) {
			count = dataList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Called with the new selection total after every tick or untick.
	 */
	public interface TextCallback {
		public void onListen(int count);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(act, R.layout.item_image_grid, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
			holder.text = (TextView) convertView.findViewById(R.id.picname_txt);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ImageItem item = dataList.get(position);
		holder.iv.setTag(item.imagePath);
		holder.text.setText(item.name);
		ImageLoader.getInstance().displayImage("file://" + item.imagePath, holder.iv, CommonLibraryApplication.getDisplayOption());
		// Both branches reset the tick icon and caption background, because a recycled convertView
		// may still show a previous item's state.
		if (item.isSelected) {
			holder.selected.setImageResource(R.drawable.sure_nor);
			holder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
		} else {
			holder.selected.setImageResource(0);
			holder.text.setBackgroundColor(0);
		}

		final Holder viewHolder = holder;
		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String path = dataList.get(position).imagePath;

				// An mCurrPicCount of -1 skips the limit entirely, so every tap toggles the item.
				if (mCurrPicCount == -1) {
					item.isSelected = !item.isSelected;
					if (item.isSelected) {
						viewHolder.selected.setImageResource(R.drawable.sure_nor);
						viewHolder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
						selectTotal++;
						if (textcallback != null) {
							textcallback.onListen(selectTotal);
						}

						mList.add(path);
					} else {
						if (!item.isSelected) {
							viewHolder.selected.setImageResource(0);
							viewHolder.text.setBackgroundColor(0x00000000);
							selectTotal--;
							if (textcallback != null)
								textcallback.onListen(selectTotal);

							mList.remove(path);
						}
					}
				} else {
					if (mMaxcount != -1) {
						// Example: with 2 pictures in Bimp.drr, 1 ticked here, mCurrPicCount 3 and
						// mMaxcount 9, the sum 6 is below 9 and the tap toggles either way; at a
						// sum of 9 only unticking is possible.
						if (Bimp.drr.size() + selectTotal + mCurrPicCount < mMaxcount) {
							item.isSelected = !item.isSelected;
							if (item.isSelected) {
								viewHolder.selected.setImageResource(R.drawable.sure_nor);
								viewHolder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
								selectTotal++;
								if (textcallback != null) {
									textcallback.onListen(selectTotal);
								}

								mList.add(path);
							} else {
								if (!item.isSelected) {
									viewHolder.selected.setImageResource(0);
									viewHolder.text.setBackgroundColor(0x00000000);
									selectTotal--;
									if (textcallback != null)
										textcallback.onListen(selectTotal);
									mList.remove(path);
								}
							}
						} else if (Bimp.drr.size() + selectTotal + mCurrPicCount >= mMaxcount) {
							if (item.isSelected) {
								item.isSelected = !item.isSelected;
								viewHolder.selected.setImageResource(0);
								viewHolder.text.setBackgroundColor(0x00000000);
								selectTotal--;
								if (textcallback != null)
									textcallback.onListen(selectTotal);
								mList.remove(path);

							} else {
								Message message = Message.obtain(mHandler, 2);
								message.sendToTarget();
							}

						}
					} else {
						// Without an explicit maximum, the limit is parsed from the
						// max_pic_select_count string, with 5 passed as parseInt's default.
						if (Bimp.drr.size() + selectTotal + mCurrPicCount < StringUtils.parseInt(act.getString(R.string.max_pic_select_count), 5)) {
							item.isSelected = !item.isSelected;
							if (item.isSelected) {
								viewHolder.selected.setImageResource(R.drawable.sure_nor);
								viewHolder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
								selectTotal++;
								if (textcallback != null) {
									textcallback.onListen(selectTotal);
								}

								mList.add(path);
							} else {
								if (!item.isSelected) {
									viewHolder.selected.setImageResource(0);
									viewHolder.text.setBackgroundColor(0x00000000);
									selectTotal--;
									if (textcallback != null)
										textcallback.onListen(selectTotal);
									mList.remove(path);
								}
							}
						} else if (Bimp.drr.size() + selectTotal + mCurrPicCount >= StringUtils.parseInt(act.getString(R.string.max_pic_select_count), 5)) {
							if (item.isSelected) {
								item.isSelected = !item.isSelected;
								viewHolder.selected.setImageResource(0);
								viewHolder.text.setBackgroundColor(0x00000000);
								selectTotal--;
								if (textcallback != null)
									textcallback.onListen(selectTotal);
								mList.remove(path);

							} else {
								// This is the same refusal as with an explicit maximum, but it is
								// signalled with message 1 instead of 2.
								Message message = Message.obtain(mHandler, 1);
								message.sendToTarget();
							}

						}
					}
				}

			}
		});

		return convertView;
	}

	/**
	 * Caches the cell's views in the convertView tag so recycled cells skip findViewById.
	 */
	class Holder {
		private ImageView iv;
		private ImageView selected;
		private TextView text;
	}

}
