/*
 * Fills a grid with one image cell per KeyInfo, in list order. Each cell carries its key's text in
 * its tag, so a click handler can read what to insert straight from the view. A null text is
 * stored as an empty string.
 */
package com.iflytek.commonlibrary.keyboardviews;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.iflytek.commonlibrary.models.KeyInfo;

import java.util.List;

/**
 * 公式键盘的按键：每个按键显示图标，按键要输入的内容放在条目控件的tag中
 */
public class KeyBoardKeyAdapter extends BaseAdapter {

	private static final int KEY_HEIGHT_DP = 48;

	private final Context mContext;
	private List<KeyInfo> mKeyInfos;

	public KeyBoardKeyAdapter(Context context, List<KeyInfo> keyInfos) {
		mContext = context;
		mKeyInfos = keyInfos;
	}

	/**
	 * Swaps only the list. The grid redraws only after notifyDataSetChanged is called.
	 */
	public void setKeyInfos(List<KeyInfo> keyInfos) {
		mKeyInfos = keyInfos;
	}

	@Override
	public int getCount() {
		return mKeyInfos == null ? 0 : mKeyInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mKeyInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cells made by this adapter are ImageViews, so a recycled one is cast directly. A new
		// cell is 48 dp high and fills the column width.
		ImageView keyView = (ImageView) convertView;
		if (keyView == null) {
			keyView = new ImageView(mContext);
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, KEY_HEIGHT_DP,
					mContext.getResources().getDisplayMetrics());
			keyView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			keyView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		KeyInfo info = mKeyInfos.get(position);
		keyView.setImageResource(info.getResId());
		// Stores an empty string instead of null, so a bound cell's tag is never null.
		keyView.setTag(info.getStr() == null ? "" : info.getStr());
		return keyView;
	}
}
