/*
 * Single-wheel picker dialog that passes the selected row's text to a callback when OK is pressed.
 * The layout is inflated in the constructor into a held view that the overridden findViewById
 * searches, and it becomes the content only in myShow, after show(). A prepareData variant has to
 * run before OK, because the handler reads the adapter that call creates. An optional flag string
 * becomes the first row.
 */
package com.iflytek.homework.modules.wheel;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.commonlibrary.views.wheelview.TosGallery;
import com.iflytek.commonlibrary.views.wheelview.WheelView;

import java.util.ArrayList;

public class SingleWheelDialog extends AlertDialog {

	private OnDateSetListener mCallBack = null;
	private View view = null;
	WheelView mquestionWheel = null;

	public interface OnDateSetListener {
		void onDateSet(String value);
	}

	public SingleWheelDialog(Context context, int theme, OnDateSetListener callBack) {
		super(context, theme);
		mCallBack = callBack;
		view = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.wheelview_setting, null);

		mquestionWheel = (WheelView) findViewById(R.id.wheel_time);
		mquestionWheel.setOnEndFlingListener(mListener);
		mquestionWheel.setSoundEffectsEnabled(true);

		setButton();
	}

	public SingleWheelDialog(Context context, OnDateSetListener callBack) {
		this(context, R.style.MyDialog, callBack);
	}

	public View findViewById(int id) {
		return view.findViewById(id);
	}

	private void setButton() {
		view.findViewById(R.id.date_picker_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the raw row text, so when a flag row exists, the flag itself can be
				// returned.
				TextInfo txt = (TextInfo) mAdapter.getItem(mquestionWheel.getSelectedItemPosition());
				if (mCallBack != null)
					mCallBack.onDateSet(txt.mText);
				dismiss();
			}
		});

		view.findViewById(R.id.date_picker_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	protected class TextInfo {
		public String mText;
		public boolean mIsSelected = false;
		public String [] mIndex;
		public int mColor = Color.parseColor("#6a768a");

		public TextInfo(String text, boolean isSelected) {
			mText = text;
		}
	}

	protected class WheelTextAdapter extends BaseAdapter {

		ArrayList<TextInfo> mData = null;
		int mWidth = -1;
		int mHeight = 50;
		Context mContext = null;

		public WheelTextAdapter(Context context) {
			mContext = context;

			mHeight = (int)CommonUtilsEx.pixelToDp(context, mHeight);
			mData = new ArrayList<>();
		}

		/**
		 *  设置选项的内容
		 * @param lst
		 */
		public void setData(ArrayList<TextInfo> lst) {
			mData = lst;
			notifyDataSetChanged();
		}
		/**
		 * flag must not be null, since isEmpty is called on it; pass "" for no leading row. Like
		 * the other setData, this appends without sending a change notice.
		 */
		public void setData(String[] lst, String flag){
//			flag不为空时作为首项显示
			if (!flag.isEmpty()){
				mData.add(new TextInfo(flag,false));
			}
			for (int i = 0; i < lst.length; i++) {
				mData.add(new TextInfo(lst[i], false));
			}
		}


		public void setItemSize(int width, int height) {
			mWidth = width;
			mHeight = (int) CommonUtilsEx.pixelToDp(mContext, height);
		}

		@Override
		public int getCount() {
			return mData != null ? mData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Wraps the position by the count, so 13 with 12 items gives item 1. The list must be
			// non-empty.
			return mData.get(position % getCount());
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = null;
			// Only new rows get their size, centering and 20dp text; recycled rows are reused as
			// they are, with fresh text and colour.
			if (convertView == null) {
				convertView = new TextView(mContext);
				convertView.setLayoutParams(new TosGallery.LayoutParams(mWidth, mHeight));
				textView = (TextView) convertView;
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			}

			if (textView == null)
				textView = (TextView) convertView;

			TextInfo info = (TextInfo) getItem(position);
			if (info != null) {
				textView.setText(info.mText);
				textView.setTextColor(info.mColor);
			}
			return convertView;
		}
	}

	/**
	 * -1 until the first fling settles, so the first settle always refreshes the adapter. A later
	 * settle on the same position is skipped.
	 */
	private int prequestionPosition = -1;
	private TosGallery.OnEndFlingListener mListener = new TosGallery.OnEndFlingListener() {
		@Override
		public void onEndFling(TosGallery v) {
			int pos = v.getSelectedItemPosition();
			TextInfo item;
			if (v == mquestionWheel && prequestionPosition != pos) {
				prequestionPosition = pos;
				for (int i = 0; i < mAdapter.getCount(); i++) {
					item = (TextInfo) mAdapter.getItem(pos);
					if (i == pos % mAdapter.getCount()) {
					}
				}
				((WheelTextAdapter) mquestionWheel.getAdapter()).notifyDataSetChanged();
			}
		}
	};

	private WheelTextAdapter mAdapter = null;
	public void prepareData(String[] values, String flag) {
		mAdapter = new WheelTextAdapter(getContext());
		mAdapter.setData(values,flag);
		mquestionWheel.setAdapter(mAdapter);
	}

	/**
	 * Builds begin to end inclusive as text. For example, 1 and 5 with a non-empty flag give six
	 * rows: the flag, then "1" to "5". end must not be less than begin.
	 */
	public void prepareData(int begin, int end, String flag) {
		String[] values = new String[end - begin + 1];
		for (int i = begin; i <= end; i++) {
			values[i - begin] = "" + i;
		}

		prepareData(values,flag);
	}

	/**
	 * The position counts the flag row when there is one, so with a flag, position 1 selects
	 * begin.
	 */
	public void setSelection(int position) {
		mquestionWheel.setSelection(position);
	}

	/**
	 * The held view becomes the content only after show(). Calling show() alone would display the
	 * dialog without the wheel.
	 */
	public void myShow() {
		this.show();
		this.setContentView(view);
	}
}
