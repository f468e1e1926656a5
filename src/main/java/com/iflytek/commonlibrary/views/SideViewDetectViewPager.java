/*
 * A ViewPager that tells a listener when the user drags beyond its first or last page.
 * dispatchTouchEvent records the x where each touch starts, and onTouchEvent compares later moves
 * against it using a distance threshold that defaults to the system touch slop.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class SideViewDetectViewPager extends ViewPager {

  private int mStartX;
  private SideListener mSideListener;
  private int mCriticalValue = 0;


  public SideViewDetectViewPager(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  private void init(final Context context, final AttributeSet attrs) {
    mCriticalValue = ViewConfiguration.get(
      context).getScaledTouchSlop();
  }

  public SideViewDetectViewPager(final Context context) {
    this(context, null);
  }

  public void setSideListener(final SideListener sideListener) {
    mSideListener = sideListener;
  }

  /**
   * 当响应的滑动值小于等于0时，使用系统默认的判定值
   */
  public void setCriticalValue(final int criticalValue) {
    // Zero or negative values restore the system touch slop instead of turning the check off.
    mCriticalValue = (criticalValue) <= 0
      ? ViewConfiguration.get(getContext()).getScaledTouchSlop()
      : criticalValue;
  }

  @Override
  public boolean dispatchTouchEvent(final MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Recorded here rather than in onTouchEvent, so the start point is known even when a child
        // view consumes the down event.
        mStartX = (int) ev.getX();
        break;
      case MotionEvent.ACTION_MOVE:


      case MotionEvent.ACTION_UP:
        break;
      default:


        break;
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(final MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        break;
      case MotionEvent.ACTION_MOVE:
        // A rightward drag of at least the threshold on page 0 is reported as onLeftSide; the
        // check runs on every move, so the listener can be called many times in one gesture, and
        // the pager still handles the event afterwards.
        if (ev.getX() - mStartX >= mCriticalValue && getCurrentItem() == 0) {
          if (mSideListener != null) {
            mSideListener.onLeftSide();
          }
          break;
        }
        // A leftward drag on the last page is reported as onRightSide, e.g. a start of 400 and x
        // of 370 with a threshold of 24 gives 30, which passes.
        if (mStartX - ev.getX() >= mCriticalValue
          && getCurrentItem() == getAdapter().getCount() - 1) {
          if (mSideListener != null) {
            mSideListener.onRightSide();
          }
          break;
        }
        break;
      case MotionEvent.ACTION_UP:
        break;

      default:
        break;
    }
    return super.onTouchEvent(ev);
  }

  public interface SideListener {

    void onLeftSide();

    void onRightSide();
  }

}
