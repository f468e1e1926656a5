/*
 * A numeric score keypad that attaches itself inside one score row at a time, highlights that row
 * and builds a score string from digit and half-point keys. Each change is reported to an optional
 * listener together with the row, its parent and the question info. createDialog must run first to
 * inflate the keys and route their clicks to onClick. showDialog tells rows apart by their String
 * tags: tapping the same row toggles the pad, and tapping another row moves it there. Dismissing
 * restores the row's look and resets the value to "0".
 */
package com.iflytek.commonlibrary.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.models.SmallQuestionInfo;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.utils.StringUtils;

public class ShowKeyDialog extends RelativeLayout implements View.OnClickListener {
	/**
	 * Current score text. "0" stands for an empty entry, so the next digit replaces it instead of
	 * being appended.
	 */
	private String mValue = "0";
	private Context mContext;
	private LinearLayout mSingleSView;
	private LinearLayout mBParentView;
	private SmallQuestionInfo mSInfos;
	/**
	 * True while this view is added as a child of mSingleSView.
	 */
	private boolean isShowing;

	public ShowKeyDialog(Context context) {
		super(context);
		mContext = context;
	}

	public ShowKeyDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void setDefaultValue() {
		mValue = "0";
	}

	public void createDialog() {
		// Inflates the key layout with this view as its parent. Every key below sends its clicks
		// to onClick.
		View view = ActivityCenter.getView(mContext, R.layout.singlesmallquestion_key_layout, this);
		view.findViewById(R.id.one_btn).setOnClickListener(this);
		view.findViewById(R.id.two_btn).setOnClickListener(this);
		view.findViewById(R.id.three_btn).setOnClickListener(this);
		view.findViewById(R.id.four_btn).setOnClickListener(this);
		view.findViewById(R.id.five_btn).setOnClickListener(this);
		view.findViewById(R.id.six_btn).setOnClickListener(this);
		view.findViewById(R.id.seven_btn).setOnClickListener(this);
		view.findViewById(R.id.eight_btn).setOnClickListener(this);
		view.findViewById(R.id.nine_btn).setOnClickListener(this);
		view.findViewById(R.id.zero_btn).setOnClickListener(this);
		view.findViewById(R.id.perfive_btn).setOnClickListener(this);
		view.findViewById(R.id.delete_key_btn).setOnClickListener(this);
	}

	public void showDialog(LinearLayout singlesview, LinearLayout bparent, SmallQuestionInfo sInfo) {
		// Tags are cast to String. With an equal tag the tap toggles the pad; with a different tag
		// the pad leaves the old row and opens on the new one.
		if (mSingleSView != null) {
			String oldKey = (String) mSingleSView.getTag();
			String curKey = (String) singlesview.getTag();
			if (oldKey.equals(curKey)) {
				if (isShowing)
					dismissDialg();
				else
					showSelf(singlesview, bparent, sInfo);
			} else {
				// dismissDialg resets mValue, so a newly chosen row starts from "0".
				if (isShowing)
					dismissDialg();
				showSelf(singlesview, bparent, sInfo);
			}
		} else
			showSelf(singlesview, bparent, sInfo);
	}

	public String getCurKey() {
		// Returns "" until a row has been shown at least once.
		if (mSingleSView == null)
			return "";
		else
			return (String) mSingleSView.getTag();
	}

	public void showSelf(LinearLayout singlesview, LinearLayout bparent, SmallQuestionInfo sInfo) {
		mSingleSView = singlesview;
		mBParentView = bparent;
		mSInfos = sInfo;
		// Switches the score field and the row to their highlighted backgrounds. dismissDialg puts
		// the plain ones back.
		mSingleSView.findViewById(R.id.sqScore_et).setBackgroundResource(R.drawable.rect_bottom_line2_shape);
		mSingleSView.setBackgroundResource(R.drawable.red_rect_shape);
		// A view can have only one parent, so addView would throw while the pad is still attached
		// to another row. showDialog therefore dismisses before showing again.
		mSingleSView.addView(this);
		isShowing = true;
	}

	public boolean isShowing() {
		return isShowing;
	}

	public void dismissDialg() {
		if (mSingleSView != null) {
			mSingleSView.findViewById(R.id.sqScore_et).setBackgroundResource(R.drawable.rect_bottom_line_shape);
			// Resource id 0 clears the row's background.
			mSingleSView.setBackgroundResource(0);
			mSingleSView.removeView(this);
			mValue = "0";
			isShowing = false;
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.one_btn)
			setValue("1");
		else if (view.getId() == R.id.two_btn)
			setValue("2");
		else if (view.getId() == R.id.three_btn)
			setValue("3");
		else if (view.getId() == R.id.four_btn)
			setValue("4");
		else if (view.getId() == R.id.five_btn)
			setValue("5");
		else if (view.getId() == R.id.six_btn)
			setValue("6");
		else if (view.getId() == R.id.seven_btn)
			setValue("7");
		else if (view.getId() == R.id.eight_btn)
			setValue("8");
		else if (view.getId() == R.id.nine_btn)
			setValue("9");
		else if (view.getId() == R.id.zero_btn)
			setValue("0");
		else if (view.getId() == R.id.perfive_btn)
			setValue("0.5");
		else if (view.getId() == R.id.delete_key_btn)
			deleteValue();
	}

	private void setValue(String text) {
		// Worked example: "0" plus "3" gives "3", then "5" gives "35", then the half key gives
		// "35.5". After that every key is ignored without notifying. From "0", the half key gives
		// "0.5", which is then also locked.
		float value = Float.valueOf(mValue);
		if (0 == value) { // 当前为0时直接替换为输入值
			mValue = text;
		} else {
			if (mValue.contains(".5"))
				return;
			else if (StringUtils.isEqual("0.5", text))
				mValue += ".5";
			else
				mValue += text;
		}
		// Called after each accepted key, including keys that leave the value unchanged, such as
		// "0" on "0".
		if (mListener != null)
			mListener.onKeyClick(mValue, mSingleSView, mBParentView, mSInfos);
	}

	private void deleteValue() {
		// The half point is removed first, then single characters: "12.5" becomes "12", then "1",
		// then "0". "0.5" becomes "0". At "0" nothing changes, but the listener is still called.
		float value = Float.valueOf(mValue);
		if (0 != value) {
			if (mValue.contains(".5"))
				mValue = mValue.replace(".5", "");
			else {
				int size = mValue.length();
				if (1 == size)
					mValue = "0";
				else
					mValue = mValue.substring(0, size - 1);
			}
		}
		if (mListener != null)
			mListener.onKeyClick(mValue, mSingleSView, mBParentView, mSInfos);
	}

	/**
	 * Receives the new score text, the row it belongs to, that row's parent and the question info
	 * that was passed to showSelf.
	 */
	public interface OnKeyChangeListener {
		public void onKeyClick(String value, LinearLayout view, LinearLayout parentView, SmallQuestionInfo sInfo);
	}

	/**
	 * Optional. While it is null, key presses only update mValue.
	 */
	private OnKeyChangeListener mListener;

	public void setOnKeyChangeListener(OnKeyChangeListener listener) {
		mListener = listener;
	}
}
