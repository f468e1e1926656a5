/*
 * Bottom-anchored dialog that hosts a DateTimePicker view and, on confirm, reports the chosen
 * moment in milliseconds to a listener. Each picker change writes year, month, day, hour and
 * minute into a shared Calendar and zeroes its seconds. Confirm reads that Calendar, so the
 * reported value is the last change, or the constructor's starting time if nothing changed. Cancel
 * only dismisses.
 */
package com.iflytek.homework.photo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.homework.R;

import java.util.Calendar;

/**
 * 时间选取Dialog
 */
public class DateTimePickerDialog extends Dialog implements
        View.OnClickListener {

    /**
     * 成功回调
     */
    private OnDateTimeSetListener mOnDateTimeSetListener;
    private DateTimePicker mDateTimePicker;
    /**
     * Starts as now, is reset from the constructor's date, then is overwritten field by field on
     * each picker change.
     */
    private Calendar mDate = Calendar.getInstance();

    /**
     * DateTimeSetListener
     */
    public interface OnDateTimeSetListener {
        void OnDateTimeSet(long date);
    }

    /**
     * Passes filterPassed as false, so a past date is kept as given.
     */
    public DateTimePickerDialog(Context context, long date) {
        this(context, date, false);
    }

    /**
     * filterPassed 为 true 时，过去的时间会被替换为当前时间
     */
    public DateTimePickerDialog(Context context, long date,
            boolean filterPassed) {
        super(context, R.style.DialogUtil);

        mDateTimePicker = new DateTimePicker(context, date, filterPassed);
        setContentView(R.layout.dialog_time_picker);

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.sure).setOnClickListener(this);

        // Only works after setContentView, since time_parent comes from dialog_time_picker.
        ViewGroup parent = (ViewGroup) findViewById(R.id.time_parent);
        parent.addView(mDateTimePicker);

        mDateTimePicker
                .setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {

                    @Override
                    public void onDateTimeChanged(DateTimePicker view,
                            int year, int month, int dayOfMonth, int hourOfDay,
                            int minute) {
                        mDate.set(Calendar.YEAR, year);
                        mDate.set(Calendar.MONTH, month);
                        mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        mDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        mDate.set(Calendar.MINUTE, minute);
                        mDate.set(Calendar.SECOND, 0);
                    }

                    @Override
                    public void onDateBeforeCurr() {
                        // The picker calls this when a past date is picked; it only shows a toast
                        // and leaves mDate unchanged.
                        XrxToastUtil.showHookToast(getContext(), "不能选择过去时间");
                    }
                });
        // Compares whole seconds: with date 999,000 ms and now 1,000,900 ms, 999 < 1000, so now is
        // used; with date 1,000,500 ms, both give 1000 and the date is kept.
        date = filterPassed ? (date / 1000 < System.currentTimeMillis() / 1000 ? System
                .currentTimeMillis() : date) : date;
        mDate.setTimeInMillis(date);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        // Window setup is in onCreate: anchored to the bottom, full width, height wrapping the
        // content.
        win.setWindowAnimations(R.style.main_menu_animstyle);
        win.setGravity(Gravity.BOTTOM);
        win.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.cancel:
            dismiss();
            break;

        case R.id.sure:
            // With no listener set, confirm only dismisses.
            if (mOnDateTimeSetListener != null) {
                mOnDateTimeSetListener.OnDateTimeSet(mDate.getTimeInMillis());
            }
            dismiss();
            break;
        }
    }

    /**
     * Replaces any earlier listener; it is read only when confirm is pressed.
     */
    public void setOnDateTimeSetListener(OnDateTimeSetListener callBack) {
        this.mOnDateTimeSetListener = callBack;
    }
}
