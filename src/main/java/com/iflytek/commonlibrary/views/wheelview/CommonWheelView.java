/*
 * Wheel picker for an array of strings built on WheelView. Values are item positions starting at
 * MIN_VALUE, the adapter renders each string in a fixed-height TextView whose color follows its
 * selected state, and the value-change listener fires only when a scroll settles on a different
 * value. mLastValue holds the last known value; programmatic selection updates it without
 * notifying.
 */
package com.iflytek.commonlibrary.views.wheelview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 显示一组文字的滚轮（类似NumberPicker）：值从getMinValue()开始，等于最小值加选中项的下标
 */
public class CommonWheelView extends WheelView {

    /**
     * Values equal MIN_VALUE plus the selected index, so with 0 the value is the index itself.
     */
    private static final int MIN_VALUE = 0;

    private String[] mDisplayedValues;
    private int mSelectedTextColor = 0xFF333333;
    private int mNormalTextColor = 0xFF999999;
    private int mLastValue = MIN_VALUE;
    private OnValueChangeListener mOnValueChangeListener;
    private final TextAdapter mTextAdapter = new TextAdapter();

    public CommonWheelView(Context context) {
        this(context, null);
    }

    public CommonWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAdapter(mTextAdapter);
        // TosGallery calls this after each snap settles, with the selected position already
        // updated, so getValue here is the landed value.
        setOnEndFlingListener(new OnEndFlingListener() {
            @Override
            public void onEndFling(TosGallery v) {
                int value = getValue();
                // Settling on the same item again reports nothing.
                if (value != mLastValue) {
                    int old = mLastValue;
                    mLastValue = value;
                    if (mOnValueChangeListener != null) {
                        mOnValueChangeListener.onValueChange(CommonWheelView.this, old, value);
                    }
                }
            }
        });
    }

    /**
     * 替换显示的文字，选中项回到第一个
     */
    public void refreshByNewDisplayedValues(String[] displayedValues) {
        mDisplayedValues = displayedValues;
        // Notifying first lets the gallery clamp its selection and re-measure the row height for
        // the new array before item 0 is selected.
        mTextAdapter.notifyDataSetChanged();
        setPosition(0);
    }

    public String[] getDisplayedValues() {
        return mDisplayedValues;
    }

    /**
     * 选中第position项
     */
    public void setPosition(int position) {
        setSelection(position);
        // Recorded so a programmatic change is not later reported as a user change.
        mLastValue = getValue();
    }

    public int getValue() {
        // TosGallery's selected position changes only when a scroll settles, so during a drag this
        // still gives the previous value.
        return MIN_VALUE + getSelectedItemPosition();
    }

    public int getMinValue() {
        return MIN_VALUE;
    }

    public int getMaxValue() {
        // A null or empty array gives 0, the same as getMinValue.
        return MIN_VALUE + Math.max(0, mTextAdapter.getCount() - 1);
    }

    /**
     * 是否首尾相连循环滚动
     */
    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        setScrollCycle(wrapSelectorWheel);
    }

    public void setSelectedTextColor(int color) {
        mSelectedTextColor = color;
        // Each bind rebuilds the color list, so notifying the adapter applies the new color to
        // visible rows.
        mTextAdapter.notifyDataSetChanged();
    }

    public void setNormalTextColor(int color) {
        mNormalTextColor = color;
        mTextAdapter.notifyDataSetChanged();
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        mOnValueChangeListener = listener;
    }

    private class TextAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDisplayedValues == null ? 0 : mDisplayedValues.length;
        }

        @Override
        public Object getItem(int position) {
            return mDisplayedValues[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) convertView;
            // A new view is built only when no recycled one is given, so size, gravity and text
            // size are set once per view.
            if (textView == null) {
                textView = new TextView(parent.getContext());
                // Each row is 44 dp high; TosGallery measures that exact height from item 0 and
                // uses it as the row pitch.
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                        parent.getResources().getDisplayMetrics());
                textView.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                textView.setSingleLine(true);
            }
            // Selected rows use mSelectedTextColor and others mNormalTextColor; TosGallery marks
            // the row nearest the center as selected on each layout.
            textView.setTextColor(new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                    new int[]{mSelectedTextColor, mNormalTextColor}));
            textView.setText(mDisplayedValues[position]);
            return textView;
        }
    }

    public interface OnValueChangeListener {
        void onValueChange(CommonWheelView picker, int oldVal, int newVal);
    }
}
