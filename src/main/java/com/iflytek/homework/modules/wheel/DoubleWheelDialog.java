/*
 * Score picker with two wheels, one of whole numbers and one of half steps. Pressing OK adds the
 * two selected values and passes the sum to a callback. The layout is inflated in the constructor
 * but becomes the dialog content only in myShow, after show(). prepareData(begin, end) has to run
 * before OK is pressed, because the handler reads both adapters and the maximum that call sets.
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

import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.commonlibrary.views.wheelview.TosGallery;
import com.iflytek.commonlibrary.views.wheelview.WheelView;

import java.util.ArrayList;

public class DoubleWheelDialog extends AlertDialog {

	private OnDateSetListener mCallBack = null;
	/**
	 * The inflated root is held here. Because findViewById is overridden to search it, the wheels
	 * can be found in the constructor before any content is set.
	 */
	private View view = null;
	WheelView  mquestionWheel = null;
	WheelView   mWheel     = null;
	/**
	 * Upper bound for the summed score. Only prepareData(int, int) sets it; otherwise it stays 0.
	 */
	private  int  mMaxValue;


	public interface OnDateSetListener {
		void onDateSet(String value);
	}

	public DoubleWheelDialog(Context context, int theme, OnDateSetListener callBack) {
		super(context, theme);
		mCallBack = callBack;
		view = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.score_wheelview_setting, null);

		mquestionWheel = (WheelView) findViewById(R.id.wheel_time);
		mWheel = (WheelView)findViewById(R.id.num2_txt);
		mquestionWheel.setOnEndFlingListener(mListener);
		mquestionWheel.setSoundEffectsEnabled(true);
		setButton();
	}

	public DoubleWheelDialog(Context context, OnDateSetListener callBack) {
		this(context, R.style.MyDialog, callBack);
	}

	public View findViewById(int id) {
		return view.findViewById(id);
	}

	private void setButton() {
		view.findViewById(R.id.date_picker_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextInfo txt = (TextInfo) mAdapter.getItem(mquestionWheel.getSelectedItemPosition());
				TextInfo txt1 = (TextInfo) mAdapter1.getItem(mWheel.getSelectedItemPosition());
				// Text that cannot be parsed counts as 0. For example, "7" plus "0.5" gives 7.5.
				// If the maximum is 7, a toast is shown and the dialog stays open.
				float  setScore = StringUtils.parseFloat(txt.mText,0) + StringUtils.parseFloat(txt1.mText,0);
				if (setScore > mMaxValue){
					ToastUtil.showShort(getContext(), "分数不能大于满分!");
				}else {
					// The sum is passed as float text, so 7 plus 0 arrives as "7.0".
					if (mCallBack != null)
						mCallBack.onDateSet(String.valueOf(Float.parseFloat(txt.mText) + StringUtils.parseFloat(txt1.mText,0)));
					dismiss();
				}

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
		 * Appends to the current list and sends no change notice. prepareData calls it before
		 * setAdapter, so the wheel gets the full list when the adapter is attached.
		 */
		public void setData(String[] lst){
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
			// The position is wrapped by the count, so 12 with 11 items gives item 1. The list
			// must be non-empty, because taking a modulo by a zero count throws
			// ArithmeticException.
			return mData.get(position % getCount());
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = null;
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
	 * Last settled position of the first wheel, -1 until the first fling ends. The adapter is
	 * refreshed only when a fling settles on a different position.
	 */
	private int prequestionPosition = -1;
	private TosGallery.OnEndFlingListener mListener = new TosGallery.OnEndFlingListener() {
		@Override
		public void onEndFling(TosGallery v) {
			int pos = v.getSelectedItemPosition();
			TextInfo item;
			if (v == mquestionWheel && prequestionPosition != pos) {
				prequestionPosition = pos;
				item = (TextInfo) mAdapter.getItem(pos);
				((WheelTextAdapter) mquestionWheel.getAdapter()).notifyDataSetChanged();
			}
		}
	};

	private WheelTextAdapter mAdapter = null;
	private WheelTextAdapter  mAdapter1 = null;
	public void prepareData(String[] values) {
		mAdapter = new WheelTextAdapter(getContext());
		mAdapter.setData(values);
		mquestionWheel.setAdapter(mAdapter);
	}
	public void prepareData2(String[] values){
		mAdapter1 = new WheelTextAdapter(getContext());
		mAdapter1.setData(values);
		mWheel.setAdapter(mAdapter1);
	}

	private  String[] value1 = {"0","0.5"};

	/**
	 * Fills the first wheel with begin to end inclusive and sets end as the maximum. For example,
	 * 0 and 10 give 11 entries, "0" to "10". The second wheel always gets the two half-step
	 * entries.
	 */
	public void prepareData(int begin, int end) {
		mMaxValue = end;
		String[] values = new String[end - begin + 1];
		for (int i = begin; i <= end; i++) {
			values[i - begin] = "" + i;
		}
		prepareData(values);
		prepareData2(value1);
	}

	/**
	 * Indexes each wheel's list directly. For example, (7, 1) selects "7" and "0.5" when begin is
	 * 0. Both prepareData calls must have run first.
	 */
	public void setSelection(int zhengshu,int fenshu) {
		mquestionWheel.setSelection(zhengshu);
		mWheel.setSelection(fenshu);
		mAdapter.notifyDataSetChanged();
		mAdapter1.notifyDataSetChanged();
	}



	/**
	 * The held view becomes the content only after show(). Calling show() alone would display the
	 * dialog without the wheels.
	 */
	public void myShow() {
		this.show();
		this.setContentView(view);
	}
}
