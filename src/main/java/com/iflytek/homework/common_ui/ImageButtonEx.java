/*
 * A Button that draws its state by swapping background drawables: a normal, a pressed and a
 * disabled image, plus a second set (the ones ending in 1) used while checked. The type decides
 * how taps change state: BTN_SWITCH when a checked normal image is given in XML, BTN_CHECK after
 * setBtnChecked, otherwise BTN_NORMAL. onTouchEvent sets the image for each touch action.
 * performClick then toggles mChecked by comparing the current background to the stored drawables
 * by identity, and calls the listener. Touches within mInterval milliseconds of the last click are
 * dropped.
 */
package com.iflytek.homework.common_ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.iflytek.homework.R;

public class ImageButtonEx extends Button {
    public enum ButtonType {
        BTN_NORMAL, BTN_SWITCH, BTN_CHECK
    };

    @SuppressWarnings("unused")
    private Drawable mNormalImage = null, mNormalImage1 = null;
    private Drawable mDownImage = null, mDownImage1 = null;
    private Drawable mDisableImage = null, mDisableImage1 = null;

    private ButtonType mBtnType = ButtonType.BTN_NORMAL;
    private Boolean mChecked = false;// Normal模式下，mChecked恒为false。如果为true,那么在重画的时候需要重画down状态的图片。
    private OnClickListener mClickListener = null;

    /**
     * Minimum gap in milliseconds between a click and the next accepted touch; mUpMills holds the
     * time of the last click.
     */
    private int mInterval = 300;
    private long mUpMills = 0;

    public ImageButtonEx(Context context) {
        super(context);
        super.setFocusable(true);
    }

    public ImageButtonEx(Context context, AttributeSet attrs) {
        super(context, attrs);

        super.setFocusable(true);
        // Get resources from xml first
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ImageButtonEx);

        // Attribute indices follow R.styleable.ImageButtonEx: 0 normal, 1 down, 2 normal1, 3
        // down1, 4 disable, 5 disable1, 6 enabled; a missing image gives id 0 and so a null
        // drawable.
        boolean enable = typedArray.getBoolean(6, true);
        int resId = typedArray.getResourceId(0, 0);
        mNormalImage = getResourceImage(resId);

        resId = typedArray.getResourceId(1, 0);
        mDownImage = getResourceImage(resId);

        resId = typedArray.getResourceId(4, 0);
        mDisableImage = getResourceImage(resId);

        resId = typedArray.getResourceId(2, 0);
        mNormalImage1 = getResourceImage(resId);

        resId = typedArray.getResourceId(3, 0);
        mDownImage1 = getResourceImage(resId);

        resId = typedArray.getResourceId(5, 0);
        mDisableImage1 = getResourceImage(resId);

        typedArray.recycle();

        if (null != mNormalImage1) {
            mBtnType = ButtonType.BTN_SWITCH;
        }

        // Set transparent first, so if no image is found the button shows no background color.
        this.setBackgroundColor(this.getResources().getColor(
                android.R.color.transparent));
        // Set one valid drawable
        if (!enable && null != mDisableImage) {
            setCurrentImage(mDisableImage);

        } else {
            setCurrentImage(mNormalImage);
        }

        super.setEnabled(enable);
    }

    public boolean getEnable() {
        return isEnabled();
    }

    public ButtonType getBtnType() {
        return mBtnType;
    }

    public void setImage(Drawable normal, Drawable normal1, Drawable down,
            Drawable down1, Drawable disable, Drawable disable1) {
        mNormalImage = normal;
        mNormalImage1 = normal1;
        mDownImage = down;
        mDownImage1 = down1;
        mDisableImage = disable;
        mDisableImage1 = disable1;

        // Reset Image after Store image
        if (!isEnabled() && !mChecked)
            setCurrentImage(mDisableImage);
        else if (!isEnabled() && mChecked)
            setCurrentImage(mDisableImage1);
        else if (!mChecked)
            setCurrentImage(mNormalImage);
        else
            setCurrentImage(mNormalImage1);
        invalidate();
    }

    public void setBtnChecked() {
        mBtnType = ButtonType.BTN_CHECK;
    }

    public void setCheck(boolean check) {
        mChecked = check;// 仅在BTN_CHECK和BTN_SWITCH模式下临时记录Down的状态。
        // Uses the ACTION_UP image so the button shows the resting look of the new state.
        setCurrentImage(getCurrentImage(MotionEvent.ACTION_UP));
        invalidate();
    }

    public boolean getChecked() {
        return mChecked;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean retFlag = false;
        Drawable drawable = null;
        // Disabled touches go straight to Button. When enabled, a touch on a non-focusable button,
        // or one too soon after a click, returns false without reaching Button, so no press or
        // click follows. With the default 300, a touch 200 ms after a click is dropped.
        if (!isEnabled()) {
            retFlag = super.onTouchEvent(event);

        } else if (super.isFocusable()
                && (System.currentTimeMillis() - mUpMills) >= mInterval) {

            drawable = getCurrentImage(event.getAction());
            if (null != drawable) {
                setCurrentImage(drawable);
                invalidate();
            }
            retFlag = super.onTouchEvent(event);
        }
        return retFlag;
    }

    @Override
    public boolean performClick() {
        boolean ret = false;
        if (isEnabled()) {
            Drawable drawable = null;
            switch (mBtnType) {
            case BTN_CHECK:
                // Runs after the ACTION_UP image is set, so the background shows the state before
                // this click: an unchecked CHECK button shows mNormalImage and becomes checked,
                // and a checked one shows mDownImage and becomes unchecked.
                mChecked = (mNormalImage == getBackground()) ? true : false;
                break;
            case BTN_SWITCH:
                // Likewise, an unchecked SWITCH button rests on mNormalImage and turns checked,
                // and a checked one rests on mNormalImage1 and turns unchecked.
                mChecked = (mNormalImage == getBackground() || mDownImage == getBackground()) ? true
                        : false;
                break;
            default:
                break;
            }
            drawable = getCurrentImage(MotionEvent.ACTION_UP);
            setCurrentImage(drawable);
            invalidate();

            // The listener is called here rather than through Button.performClick; passing it to
            // super in setOnClickListener also marks the view clickable.
            if (null != mClickListener) {
                mClickListener.onClick(this);
            }
            // Starts the interval checked in onTouchEvent.
            mUpMills = System.currentTimeMillis();
            ret = true;
        }
        return ret;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mClickListener = l;
        super.setOnClickListener(l);
    }

    /**
     * Maps a touch action to the image for the current type and state; any other action, such as
     * ACTION_MOVE, returns null and the background is kept. For SWITCH, a missing checked image
     * falls back to the unchecked one.
     */
    private Drawable getCurrentImage(int actionID) {
        Drawable drawable = null;
        if (MotionEvent.ACTION_DOWN == actionID) {
            switch (mBtnType) {
            case BTN_NORMAL:
                drawable = mDownImage;
                break;

            case BTN_CHECK:
                drawable = (getChecked()) ? mDownImage : mDownImage;
                break;

            case BTN_SWITCH:
                drawable = isEnabled() ? (getChecked()) ? (mDownImage1 == null ? mDownImage
                        : mDownImage1) : mDownImage
                        : (getChecked()) ? (mDisableImage1 == null ? mDisableImage
                                : mDisableImage1) : mDisableImage;

                break;
            default:
                break;
            }
        } else if (MotionEvent.ACTION_UP == actionID
                || MotionEvent.ACTION_CANCEL == actionID) {
            switch (mBtnType) {
            case BTN_NORMAL:
                drawable = mNormalImage;
                break;

            case BTN_CHECK:
                drawable = (getChecked()) ? mDownImage : mNormalImage;
                break;

            case BTN_SWITCH:
                drawable = isEnabled() ? (getChecked()) ? (mNormalImage1 == null ? mNormalImage
                        : mNormalImage1)
                        : mNormalImage
                        : (getChecked()) ? (mDisableImage1 == null ? mDisableImage
                                : mDisableImage1) : mDisableImage;
                break;
            default:
                break;
            }
        }
        return drawable;
    }

    /**
     * Resource id 0 means no image.
     */
    private Drawable getResourceImage(int resId) {
        return ((resId == 0) ? null : getContext().getResources().getDrawable(
                resId));
    }

    @SuppressWarnings("deprecation")
    private void setCurrentImage(Drawable drawable) {
        if (null != drawable) {
            setBackgroundDrawable(drawable);
        }
    }

    /**
     * Replaces only the unchecked images and does not redraw; they show at the next state change.
     */
    public void setFirstImage(int normalImage, int downImage) {
        mNormalImage = getResourceImage(normalImage);
        mDownImage = getResourceImage(downImage);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!isEnabled()) {
            // If the chosen image is null the background stays as it was.
            setCurrentImage(getChecked() ? mDisableImage1 : mDisableImage);
        } else {
            setCurrentImage(getChecked() ? mNormalImage1 : mNormalImage);
        }
        invalidate();
    }

    /**
     * The interval is in milliseconds.
     */
    public void setClickedInterval(int interval) {
        mInterval = interval;
    }
}
