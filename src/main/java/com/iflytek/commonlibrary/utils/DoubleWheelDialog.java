/*
 * Dialog that picks a score from two wheels: whole points from a range, plus an optional 0.5. On
 * OK it adds the two selections, rejects a total above the range's end with a toast, and otherwise
 * hands the total as a string to the listener and dismisses. The layout is inflated in the
 * constructor, and findViewById is overridden to search it. Call prepareData(begin, end) before
 * myShow, because the OK handler reads both adapters, and myShow attaches the content view only
 * after show().
 */
package com.iflytek.commonlibrary.utils;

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
import android.widget.Toast;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.views.wheelview.TosGallery;
import com.iflytek.commonlibrary.views.wheelview.WheelView;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.ArrayList;

public class DoubleWheelDialog extends AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(String date);
    }

    /**
     * Upper bound for the summed score, set only by prepareData(int, int). It stays 0 if only the
     * String[] overloads are used.
     */
    private int mMaxValue;
    private OnDateSetListener mCallBack = null;
    private View view = null;
    WheelView mquestionWheel = null;
    WheelView mWheel = null;
    /**
     * Starts at -1 so the first settle on any position counts as a change.
     */
    private int prequestionPosition = -1;

    /**
     * When the whole-number wheel stops on a different item, the new position is recorded and its
     * adapter is told to redraw.
     */
    private TosGallery.OnEndFlingListener mListener = new TosGallery.OnEndFlingListener() {
        @Override
        public void onEndFling(TosGallery v) {
            int pos = v.getSelectedItemPosition();
            if (v == mquestionWheel && prequestionPosition != pos) {
                prequestionPosition = pos;
                TextInfo txtInfo = (TextInfo) mAdapter.getItem(pos);
                ((WheelTextAdapter) mquestionWheel.getAdapter()).notifyDataSetChanged();
            }
        }
    };

    private WheelTextAdapter mAdapter = null;
    private WheelTextAdapter mAdapter1 = null;
    /**
     * Fixed choices for the second wheel: no half point or a half point.
     */
    private String[] value1 = {"0", "0.5"};


    public DoubleWheelDialog(Context context, int theme, OnDateSetListener callBack) {
        super(context, theme);
        this.mCallBack = callBack;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.score_double_wheelview_dialog, null);
        // These lookups use the overridden findViewById, so they search the freshly inflated
        // layout, not the dialog's content view, which is not yet set.
        mquestionWheel = (WheelView) findViewById(R.id.wheel_time);
        mWheel = (WheelView) findViewById(R.id.num2_txt);
        mquestionWheel.setOnEndFlingListener(mListener);
        mquestionWheel.setSoundEffectsEnabled(true);
        setButton();
    }

    public DoubleWheelDialog(Context context, OnDateSetListener callBack) {
        this(context, R.style.MyDialog, callBack);
    }

    @Override
    public View findViewById(int id) {
        return view.findViewById(id);
    }

    private void setButton() {
        view.findViewById(R.id.date_picker_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TextInfo txt = (TextInfo) mAdapter.getItem(mquestionWheel.getSelectedItemPosition());
                TextInfo txt1 = (TextInfo) mAdapter1.getItem(mWheel.getSelectedItemPosition());
                // The sum is checked against mMaxValue before the callback. For a range of 0..10,
                // selecting 10 and 0.5 gives 10.5 and is rejected.
                float setScore = StringUtils.parseFloat(txt.mText, 0.0F) + StringUtils.parseFloat(txt1.mText, 0.0F);
                if (setScore > mMaxValue) {
                    Toast.makeText(getContext(), "分数不能大于满分!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mCallBack != null)
                    mCallBack.onDateSet(String.valueOf(Float.parseFloat(txt.mText) + StringUtils.parseFloat(txt1.mText, 0.0F)));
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

    public void prepareData(String[] values) {
        mAdapter = new WheelTextAdapter(getContext());
        mAdapter.setData(values);
        mquestionWheel.setAdapter(mAdapter);
    }

    public void prepareData2(String[] values) {
        mAdapter1 = new WheelTextAdapter(getContext());
        mAdapter1.setData(values);
        mWheel.setAdapter(mAdapter1);
    }

    /**
     * Fills the first wheel with every integer from begin to end inclusive. For 0 and 10 that is
     * 11 entries, "0" to "10". The second wheel always gets the 0 / 0.5 choices.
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
     * Positions are indexes into each wheel's list, not values. For a range starting at 0 they
     * match the numbers shown.
     */
    public void setSelection(int zhengshu, int fenshu) {
        mquestionWheel.setSelection(zhengshu);
        mWheel.setSelection(fenshu);
    }

    /**
     * show() runs first so the dialog exists before the inflated view is installed as its content.
     */
    public void myShow() {
        show();
        setContentView(view);
    }

    protected class WheelTextAdapter extends BaseAdapter {
        ArrayList<TextInfo> mData = null;

        int mWidth = -1;
        int mHeight = 50;

        Context mContext = null;

        public WheelTextAdapter(Context context) {
            mContext = context;
            mHeight = (int) CommonUtils.pixelToDp(context, mHeight);
            mData = new ArrayList<TextInfo>();
        }

        public void setData(ArrayList<TextInfo> data) {
            mData = data;
            notifyDataSetChanged();
        }

        public void setData(String[] lst) {
            // Appends to the existing list without calling notifyDataSetChanged. It is called
            // before the adapter is set on a wheel.
            for (int i = 0; i < lst.length; i++) {
                mData.add(new TextInfo(lst[i], false));
            }
        }

        public void setItemSize(int width, int height) {
            mWidth = width;
            mHeight = (int) CommonUtils.pixelToDp(mContext, height);
        }

        @Override
        public int getCount() {
            return mData != null ? mData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // The modulo wraps positions past the end back to the start, so the wheel can scroll
            // in a loop. With 11 items, position 13 returns item 2.
            return mData.get(position % getCount());
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            TextView textView = null;
            // New TextViews are created only when there is no recycled view. A recycled one is
            // cast back and simply gets new text and colour.
            if (convertView == null) {
                convertView = new TextView(mContext);
                convertView.setLayoutParams(new TosGallery.LayoutParams(mWidth, mHeight));
                textView = (TextView) convertView;
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }

            if (textView == null) {
                textView = (TextView) convertView;
            }
            TextInfo info = (TextInfo) getItem(position);
            if (info != null) {
                textView.setText(info.mText);
                textView.setTextColor(info.mColor);
            }
            return convertView;
        }

    }

    protected class TextInfo {
        public String[] mIndex;
        public String mText;
        public boolean mIsSelected = false;
        /**
         * Default grey text colour used by getView for every item.
         */
        public int mColor = Color.parseColor("#6a768a");

        public TextInfo(String text, boolean isSelected) {
            mText = text;
        }
    }
}
