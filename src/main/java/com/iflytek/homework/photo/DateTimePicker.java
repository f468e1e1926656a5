/*
 * Builds three NumberPicker wheels in a row: a date wheel of 367 days centred on the initial time,
 * then hours 0 to 23 and minutes 0 to 59. Every wheel change rebuilds the picked time from
 * mFirstDay plus the date index and the hour and minute wheels, stores it in mDate and reports it
 * to the listener. mFirstDay never changes after construction, so a wheel index always maps to the
 * same date.
 */
package com.iflytek.homework.photo;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择控件：日期（前后半年，显示“MM月dd日 周X”）、小时、分钟三个滚轮。
 * With filterPassed, a time before now is refused: the listener hears onDateBeforeCurr and the
 * wheels go back to the current time.
 */
public class DateTimePicker extends LinearLayout {

    /** Days shown before and after the initial date on the date wheel. */
    private static final int DAY_RANGE = 183;

    private final NumberPicker mDayPicker;
    private final NumberPicker mHourPicker;
    private final NumberPicker mMinutePicker;
    /** Midnight of the date at index 0 of the date wheel. */
    private final Calendar mFirstDay = Calendar.getInstance();
    private final Calendar mDate = Calendar.getInstance();
    private final boolean mFilterPassed;
    private OnDateTimeChangedListener mOnDateTimeChangedListener;

    public interface OnDateTimeChangedListener {
        void onDateTimeChanged(DateTimePicker view, int year, int month, int dayOfMonth,
                               int hourOfDay, int minute);

        /** The picked time lies before now while past times are filtered. */
        void onDateBeforeCurr();
    }

    /**
     * date is in epoch milliseconds; with filterPassed a past start is moved to now before either
     * calendar is set, so the wheels never open on a refused time.
     */
    public DateTimePicker(Context context, long date, boolean filterPassed) {
        super(context);
        mFilterPassed = filterPassed;
        if (filterPassed && date < System.currentTimeMillis()) {
            date = System.currentTimeMillis();
        }
        mDate.setTimeInMillis(date);
        // Seconds and milliseconds are dropped because the wheels only show minutes.
        mDate.set(Calendar.SECOND, 0);
        mDate.set(Calendar.MILLISECOND, 0);

        mFirstDay.setTimeInMillis(date);
        mFirstDay.set(Calendar.HOUR_OF_DAY, 0);
        mFirstDay.set(Calendar.MINUTE, 0);
        mFirstDay.set(Calendar.SECOND, 0);
        mFirstDay.set(Calendar.MILLISECOND, 0);
        // Going back DAY_RANGE days from the start's midnight puts the start date at index
        // DAY_RANGE, the middle of the wheel.
        mFirstDay.add(Calendar.DAY_OF_MONTH, -DAY_RANGE);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        SimpleDateFormat format = new SimpleDateFormat("MM月dd日 EEE", Locale.CHINA);
        // 183 days on each side plus the start day gives 367 labels, each with its weekday name
        // formatted in the Chinese locale.
        String[] days = new String[DAY_RANGE * 2 + 1];
        Calendar day = (Calendar) mFirstDay.clone();
        for (int i = 0; i < days.length; i++) {
            days[i] = format.format(day.getTime());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        mDayPicker = new NumberPicker(context);
        mDayPicker.setMinValue(0);
        mDayPicker.setMaxValue(days.length - 1);
        mDayPicker.setDisplayedValues(days);
        // Without wrapping, scrolling past either end does not jump from the last day to the
        // first.
        mDayPicker.setWrapSelectorWheel(false);
        mDayPicker.setValue(DAY_RANGE);

        mHourPicker = createPicker(context, 23);
        mHourPicker.setValue(mDate.get(Calendar.HOUR_OF_DAY));
        mMinutePicker = createPicker(context, 59);
        mMinutePicker.setValue(mDate.get(Calendar.MINUTE));

        // The date wheel gets weight 2 and each time wheel weight 1, so the date takes half the
        // width.
        LayoutParams dayParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2);
        LayoutParams timeParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        addView(mDayPicker, dayParams);
        addView(mHourPicker, timeParams);
        addView(mMinutePicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        // One listener serves all three wheels because any change rebuilds the whole time.
        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onWheelChanged();
            }
        };
        mDayPicker.setOnValueChangedListener(changeListener);
        mHourPicker.setOnValueChangedListener(changeListener);
        mMinutePicker.setOnValueChangedListener(changeListener);
    }

    private static NumberPicker createPicker(Context context, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Pads to two digits, so 5 shows as "05".
                return String.format(Locale.CHINA, "%02d", value);
            }
        });
        return picker;
    }

    private void onWheelChanged() {
        Calendar picked = (Calendar) mFirstDay.clone();
        // Adding the index as days lets Calendar roll over months and years; for example, index
        // 200 lands 17 days after the start date.
        picked.add(Calendar.DAY_OF_MONTH, mDayPicker.getValue());
        picked.set(Calendar.HOUR_OF_DAY, mHourPicker.getValue());
        picked.set(Calendar.MINUTE, mMinutePicker.getValue());
        // Dividing both times by 60000 compares whole minutes, so the current minute counts as not
        // yet passed even after its seconds have begun.
        if (mFilterPassed && picked.getTimeInMillis() / 60000 < System.currentTimeMillis() / 60000) {
            if (mOnDateTimeChangedListener != null) {
                mOnDateTimeChangedListener.onDateBeforeCurr();
            }
            // The wheels jump to now, and notifyChanged below then reports that reset time.
            setTime(System.currentTimeMillis());
        } else {
            mDate.setTimeInMillis(picked.getTimeInMillis());
        }
        notifyChanged();
    }

    /**
     * Moves the wheels to the given time, kept within the date wheel's range.
     */
    private void setTime(long time) {
        mDate.setTimeInMillis(time);
        mDate.set(Calendar.SECOND, 0);
        mDate.set(Calendar.MILLISECOND, 0);
        long dayMillis = 24L * 60 * 60 * 1000;
        Calendar midnight = (Calendar) mDate.clone();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        // The day count is rounded rather than truncated because a daylight-saving change makes a
        // day 23 or 25 hours long; for example, 182.96 days rounds to 183.
        int index = (int) Math.round((midnight.getTimeInMillis() - mFirstDay.getTimeInMillis()) / (double) dayMillis);
        // Clamping puts a time outside the 367 days on the first or last day instead of an invalid
        // index.
        mDayPicker.setValue(Math.max(0, Math.min(mDayPicker.getMaxValue(), index)));
        mHourPicker.setValue(mDate.get(Calendar.HOUR_OF_DAY));
        mMinutePicker.setValue(mDate.get(Calendar.MINUTE));
    }

    private void notifyChanged() {
        if (mOnDateTimeChangedListener != null) {
            // month is Calendar's zero-based value, so January arrives as 0.
            mOnDateTimeChangedListener.onDateTimeChanged(this, mDate.get(Calendar.YEAR),
                    mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH),
                    mDate.get(Calendar.HOUR_OF_DAY), mDate.get(Calendar.MINUTE));
        }
    }

    /**
     * No callback is made for the initial time, only for later wheel changes.
     */
    public void setOnDateTimeChangedListener(OnDateTimeChangedListener listener) {
        mOnDateTimeChangedListener = listener;
    }
}
