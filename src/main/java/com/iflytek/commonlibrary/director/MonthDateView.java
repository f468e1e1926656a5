/*
 * Draws one month as a 7-column, 6-row grid and handles taps on it. The view keeps today's date,
 * fixed at construction, and a selected year, month and day. onDraw lays out the selected month
 * from the weekday of its first day, stores the day number of every cell in mDaysString, then
 * writes the selected date into the bound labels. A tap looks up its cell in that table, so taps
 * only select after at least one draw. The paging methods change the selection and invalidate,
 * which triggers the next draw.
 */
package com.iflytek.commonlibrary.director;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 月历视图：按周排列当月日期，点击选中一天；可翻到上/下一月或回到今天。
 * 选中的年月日写到绑定的日期、星期文本上，并回调DateClick
 */
public class MonthDateView extends View {

    /**
     * 点击日期的回调
     */
    public interface DateClick {
        void onClickOnDate();
    }

    private static final int NUM_COLUMNS = 7;
    /**
     * Six rows are always enough: the last day's index is at most 30 + 7 - 1 = 36, which is row 5.
     */
    private static final int NUM_ROWS = 6;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday (1) maps to entry 0.
     */
    private static final String[] WEEK_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DisplayMetrics mDisplayMetrics;
    private int mDayColor = Color.parseColor("#333333");
    private int mSelectDayColor = Color.WHITE;
    private int mSelectBGColor = Color.parseColor("#13A4D3");
    private int mCurrentColor = Color.parseColor("#ff0000");
    /**
     * Text size in sp, multiplied by scaledDensity in onDraw.
     */
    private int mDaySize = 16;

    /**
     * Months use Calendar's 0-based numbering, with 0 for January.
     */
    private int mCurrYear, mCurrMonth, mCurrDay;
    private int mSelYear, mSelMonth, mSelDay;
    private int mColumnSize, mRowSize;
    /**
     * Day number per cell from the last draw, 0 for cells outside the month; doClickAction reads
     * it.
     */
    private int[][] mDaysString;

    private TextView mTvDate, mTvWeek;
    private DateClick mDateClick;

    /**
     * Where the current touch began, used to tell a tap from a drag.
     */
    private int mDownX = 0, mDownY = 0;

    public MonthDateView(Context context) {
        this(context, null);
    }

    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDisplayMetrics = getResources().getDisplayMetrics();
        Calendar calendar = Calendar.getInstance();
        mCurrYear = calendar.get(Calendar.YEAR);
        mCurrMonth = calendar.get(Calendar.MONTH);
        mCurrDay = calendar.get(Calendar.DATE);
        setSelectYearMonth(mCurrYear, mCurrMonth, mCurrDay);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Without an exact height the view asks for 40 dp per row: at density 2 that is 6 × 40 × 2
        // = 480 px, capped by the parent's limit under AT_MOST.
        if (heightMode != MeasureSpec.EXACTLY) {
            int wanted = (int) (NUM_ROWS * 40 * mDisplayMetrics.density);
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Cell sizes follow the current view size on each draw. A zero cell width or height draws
        // nothing and leaves mDaysString as it was.
        mColumnSize = getWidth() / NUM_COLUMNS;
        mRowSize = getHeight() / NUM_ROWS;
        if (mColumnSize == 0 || mRowSize == 0) {
            return;
        }
        mDaysString = new int[NUM_ROWS][NUM_COLUMNS];
        mPaint.setTextSize(mDaySize * mDisplayMetrics.scaledDensity);
        int monthDays = getMonthDays(mSelYear, mSelMonth);
        int weekNumber = getFirstDayWeek(mSelYear, mSelMonth);
        for (int day = 0; day < monthDays; day++) {
            // weekNumber 1 is Sunday, so day 1 lands in column weekNumber - 1. A month starting on
            // Wednesday (4) puts day 1 at column 3, row 0, and day 5 at index 7, which is column
            // 0, row 1.
            int column = (day + weekNumber - 1) % 7;
            int row = (day + weekNumber - 1) / 7;
            mDaysString[row][column] = day + 1;
            String dayString = String.valueOf(day + 1);
            int startX = (int) (mColumnSize * column + (mColumnSize - mPaint.measureText(dayString)) / 2);
            // ascent is negative, so subtracting the average of ascent and descent moves the
            // baseline down far enough to centre the digits in the row.
            int startY = (int) (mRowSize * row + mRowSize / 2 - (mPaint.ascent() + mPaint.descent()) / 2);
            // The selected day takes precedence over today: it gets a filled circle 2 px inside
            // half the smaller cell side, with white text. Today's red shows only when today is
            // not selected and the shown month is the current one.
            if (day + 1 == mSelDay) {
                mPaint.setColor(mSelectBGColor);
                float cx = mColumnSize * column + mColumnSize / 2f;
                float cy = mRowSize * row + mRowSize / 2f;
                canvas.drawCircle(cx, cy, Math.min(mColumnSize, mRowSize) / 2f - 2, mPaint);
                mPaint.setColor(mSelectDayColor);
            } else if (day + 1 == mCurrDay && mCurrMonth == mSelMonth && mCurrYear == mSelYear) {
                mPaint.setColor(mCurrentColor);
            } else {
                mPaint.setColor(mDayColor);
            }
            canvas.drawText(dayString, startX, startY, mPaint);
        }
        // Labels are refreshed on every draw, which is how setTextView and the paging methods
        // reach them.
        updateText();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) event.getX();
                mDownY = (int) event.getY();
                // Consuming DOWN is what lets the view receive the matching UP.
                return true;
            case MotionEvent.ACTION_UP:
                int upX = (int) event.getX();
                int upY = (int) event.getY();
                int touchSlop = (int) (10 * mDisplayMetrics.density);
                // Counts as a tap only if the finger moved less than 10 dp on both axes; the cell
                // is then picked at the midpoint of the down and up points.
                if (Math.abs(upX - mDownX) < touchSlop && Math.abs(upY - mDownY) < touchSlop) {
                    performClick();
                    doClickAction((upX + mDownX) / 2, (upY + mDownY) / 2);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Called from the tap path so listeners set with setOnClickListener also fire.
     */
    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void doClickAction(int x, int y) {
        if (mDaysString == null || mColumnSize == 0 || mRowSize == 0) {
            return;
        }
        int row = y / mRowSize;
        int column = x / mColumnSize;
        // The grid uses floor division of the view size, so touches in the leftover pixels at the
        // right or bottom can give column 7 or row 6; those are ignored.
        if (row < 0 || row >= NUM_ROWS || column < 0 || column >= NUM_COLUMNS) {
            return;
        }
        int day = mDaysString[row][column];
        // Blank cells before day 1 or after the last day hold 0 and select nothing.
        if (day == 0) {
            return;
        }
        setSelectYearMonth(mSelYear, mSelMonth, day);
        invalidate();
        if (mDateClick != null) {
            mDateClick.onClickOnDate();
        }
    }

    private void setSelectYearMonth(int year, int month, int day) {
        mSelYear = year;
        mSelMonth = month;
        mSelDay = day;
    }

    private void updateText() {
        if (mTvDate != null) {
            mTvDate.setText(mSelYear + "年" + (mSelMonth + 1) + "月");
        }
        if (mTvWeek != null) {
            Calendar c = Calendar.getInstance();
            c.set(mSelYear, mSelMonth, mSelDay);
            mTvWeek.setText(WEEK_NAMES[c.get(Calendar.DAY_OF_WEEK) - 1]);
        }
    }

    /**
     * 翻到上一月（选中日超出该月天数时取该月最后一天）
     */
    public void onLeftClick() {
        // From January the month wraps to December of the previous year. The day is clamped, so
        // March 31 becomes February 28, or 29 in a leap year.
        int year = mSelYear;
        int month = mSelMonth - 1;
        if (month < 0) {
            month = 11;
            year--;
        }
        setSelectYearMonth(year, month, Math.min(mSelDay, getMonthDays(year, month)));
        invalidate();
    }

    /**
     * 翻到下一月
     */
    public void onRightClick() {
        // From December the month wraps to January of the next year, with the same clamp, so
        // January 31 becomes February 28 or 29.
        int year = mSelYear;
        int month = mSelMonth + 1;
        if (month > 11) {
            month = 0;
            year++;
        }
        setSelectYearMonth(year, month, Math.min(mSelDay, getMonthDays(year, month)));
        invalidate();
    }

    /**
     * 回到今天
     */
    public void setTodayToView() {
        setSelectYearMonth(mCurrYear, mCurrMonth, mCurrDay);
        invalidate();
    }

    public void setTextView(TextView tvDate, TextView tvWeek) {
        mTvDate = tvDate;
        mTvWeek = tvWeek;
        invalidate();
    }

    public void setDateClick(DateClick dateClick) {
        mDateClick = dateClick;
    }

    public int getmSelYear() {
        return mSelYear;
    }

    /**
     * 选中的月份（1~12）
     */
    public int getmSelMonth() {
        // Adds 1 to the internal 0-based month.
        return mSelMonth + 1;
    }

    public int getmSelDay() {
        return mSelDay;
    }

    private static int getMonthDays(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields so only the year, the month and day 1 set the
        // date; getActualMaximum then gives 28 to 31.
        c.clear();
        c.set(year, month, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 当月1号是星期几（1为星期日）
     */
    private static int getFirstDayWeek(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        return c.get(Calendar.DAY_OF_WEEK);
    }
}
