/*
 * Shows a list of strings on a scrolling wheel in a dialog anchored to the bottom of the screen,
 * and reports the chosen position. The constructor only stores the context, starting index, list
 * and cycle flag. onCreate inflates the layout, attaches an adapter over that list, wires both
 * buttons and then applies the stored index. The left button always dismisses. The right button
 * passes the wheel's current position to the listener from setButtonOK, and dismisses only when no
 * listener is set, so that listener must close the dialog itself.
 */
package com.iflytek.commonlibrary.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.views.wheelview.TosGallery;
import com.iflytek.commonlibrary.views.wheelview.WheelView;

import java.util.ArrayList;

public class WheelDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private WheelView wheel;

    private ArrayList<String> mResourseList;

    private int mSelectIndex = 0;

    private WheelTextAdapter mAdapter = null;

    private DialogInterface.OnClickListener okListener;

    private boolean mIsRecycle;

    private TextView chooseLeftButton;
    private TextView chooseRightButton;

    public WheelDialog(Context context, int selectIndex, ArrayList<String> recourseList, boolean isRecycle) {
        super(context, R.style.DialogUtil);
        mContext = context;
        mSelectIndex = selectIndex;
        mResourseList = recourseList;
        mIsRecycle = isRecycle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wheel);

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        wheel = (WheelView) this.findViewById(R.id.wheel);
        wheel.setSoundEffectsEnabled(true);
        wheel.setScrollCycle(mIsRecycle);
        mAdapter = new WheelTextAdapter();
        wheel.setAdapter(mAdapter);
        chooseLeftButton = (TextView) findViewById(R.id.left);
        chooseRightButton = (TextView) findViewById(R.id.right);
        chooseLeftButton.setOnClickListener(this);
        chooseRightButton.setOnClickListener(this);

        // Runs after the adapter is attached, so the stored index is applied to a wheel that
        // already has its items.
        init();

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animstyle);

        // Only an Activity context gets the window widened to full width with wrapped height;
        // otherwise the sizes from the dialog style stay.
        if (mContext instanceof Activity) {
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.x = 0;
            wl.y = 0;
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            onWindowAttributesChanged(wl);
        }
    }

    private void init() {
        if (wheel != null) {
            wheel.setSelection(mSelectIndex);
        }
    }

    /**
     * Before the dialog is shown, the index is only stored and init() applies it during onCreate.
     * Once the wheel exists, it also moves the wheel at once.
     */
    public void setSelectIndex(int index) {
        mSelectIndex = index;
        if (wheel != null) {
            wheel.setSelection(index);
        }
    }

    public void setButtonOK(DialogInterface.OnClickListener onclickListener) {
        okListener = onclickListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left) {
            dismiss();
        } else if (v.getId() == R.id.right) {
            if (okListener != null) {
                // This local shadows the field, so mSelectIndex keeps its earlier value after a
                // confirm.
                int mSelectIndex = wheel.getSelectedItemPosition();
                // The position is delivered as the "which" argument, and the dialog stays open
                // here.
                okListener.onClick(this, mSelectIndex);
            } else {
                dismiss();
            }
        }
    }

    /**
     * Adapter over mResourseList that builds each row as a centred TextView sized mWidth by
     * mHeight.
     */
    protected class WheelTextAdapter extends BaseAdapter {

        /**
         * -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so rows fill the wheel's width by
         * default.
         */
        int mWidth = -1;

        int mHeight = 50;

        public WheelTextAdapter() {

            // Converts the 50 dp default to pixels; at density 2.0 this gives 100 px.
            mHeight = (int)(mHeight * mContext.getResources().getDisplayMetrics().density);
        }

        /**
         * Width is taken as given, while height is scaled from dp. Rows built before this call
         * keep their old layout params.
         */
        public void setItemSize(int width, int height) {
            mWidth = width;
            mHeight = (int)(height * mContext.getResources().getDisplayMetrics().density);
        }

        @Override
        public int getCount() {
            return mResourseList != null ? mResourseList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Wraps positions for a cycling wheel; with 5 items, position 7 maps to index 2.
            int num = position % getCount();
            return mResourseList.get(num);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView textView = null;
            // Size, gravity and the 20 dp text size are set only when a new row is created;
            // recycled rows keep them and only get new text.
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
            textView.setText(mResourseList.get(position));
            return convertView;
        }
    }

}
