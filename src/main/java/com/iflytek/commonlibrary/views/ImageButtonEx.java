/*
 * Extends Button so that its background follows up to six state images instead of a state list:
 * normal, pressed and disabled, each with a second variant used while the button is checked.
 * Images come from styled XML attributes or from setImage and setFirstImage, and every change goes
 * through setCurrentImage, which ignores null so an unset image leaves the current background
 * showing. onTouchEvent swaps images on press and release, performClick flips mChecked for check
 * and switch buttons by comparing the current background with the stored images, and touches
 * arriving within the click interval after a click are dropped.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.iflytek.commonlibrary.R;

/**
 * 扩展Button
 */
public class ImageButtonEx extends Button {
    // First Image;Clicked show image-------------
    private Drawable mNormalImage = null;
    /**
     * Fields ending in 1 hold the checked variants; a non-null mNormalImage1 from XML makes the
     * button BTN_SWITCH.
     */
    private Drawable mNormalImage1 = null;
    private Drawable mDownImage = null;
    private Drawable mDownImage1 = null;
    private Drawable mDisableImage = null;
    private Drawable mDisableImage1 = null;

    // Clicked state ,the style include:defaule,switch style,checkbox style
    private ButtonType mBtnType = ButtonType.BTN_NORMAL;
    //Is checked ? its for switch style button or check style button
    private Boolean mChecked = false;
    /**
     * performClick is overridden without calling super, so the listener runs only through this
     * field.
     */
    private View.OnClickListener mClickListener = null;

    //Clicked time interval,default 300ms,
    private int mInterval = 300;
    //The time of last click
    private long mUpMills = 0;

    public ImageButtonEx(Context context) {
        super(context);
        super.setFocusable(true);
    }

    public ImageButtonEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setFocusable(true);
        TypedArray type = context.obtainStyledAttributes(attrs,
                R.styleable.ImageButtonEx);
        // set disable,default is enabled
        // 设置默认状态
        boolean bEnable = type.getBoolean(R.styleable.ImageButtonEx_enable,
                true);

        // Set images 设置相关图片------开始
        int nImageID = 0;
        // An attribute missing from XML yields resource id 0, which getResourceImage turns into
        // null.
        nImageID = type.getResourceId(R.styleable.ImageButtonEx_normal_src, 0);
        mNormalImage = getResourceImage(nImageID);
        nImageID = type.getResourceId(R.styleable.ImageButtonEx_press_src, 0);
        mDownImage = getResourceImage(nImageID);
        nImageID = type.getResourceId(R.styleable.ImageButtonEx_disable_src, 0);
        mDisableImage = getResourceImage(nImageID);
        nImageID = type.getResourceId(R.styleable.ImageButtonEx_normal_src1, 0);
        mNormalImage1 = getResourceImage(nImageID);
        nImageID = type.getResourceId(R.styleable.ImageButtonEx_press_src1, 0);
        mDownImage1 = getResourceImage(nImageID);
        nImageID = type.getResourceId(R.styleable.ImageButtonEx_disable_src1, 0);
        mDisableImage1 = getResourceImage(nImageID);
        // Set images 设置相关图片-------结束
        type.recycle();
        // Set the switch style
        if (mNormalImage1 != null) {
            mBtnType = ButtonType.BTN_SWITCH;
        }

        //Set transparent background color
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // A disabled button without a disable image falls back to the normal image.
        if (!bEnable && mDisableImage != null) {
            setCurrentImage(mDisableImage);
        } else {
            setCurrentImage(mNormalImage);
        }
        // Applied through super so the overridden setEnabled does not replace the image chosen
        // just above.
        super.setEnabled(bEnable);
    }

    /**
     * 获取Button是否可用
     *
     * @return true, false
     */
    public boolean getEnable() {
        return super.isEnabled();
    }

    public ButtonType getBtnType() {
        return mBtnType;
    }

    /**
     * 设置整个button的状态图，注意：传入null值不会替换当前显示的图片
     *
     * @param normal   正常状态
     * @param normal1  正常(选择)
     * @param down     点中
     * @param down1    点中(选择)
     * @param disable  不可用状态
     * @param disable1 不可用(选择)
     */
    public void setImage(Drawable normal, Drawable normal1, Drawable down,
                         Drawable down1, Drawable disable, Drawable disable1) {
        this.mNormalImage = normal;
        this.mNormalImage1 = normal1;
        this.mDownImage = down;
        this.mDownImage1 = down1;
        this.mDisableImage = disable;
        this.mDisableImage1 = disable1;
        // Picks the image for the current enabled and checked state; a null for that state keeps
        // the old background.
        if (!super.isEnabled() && !mChecked) {
            setCurrentImage(mDisableImage);
        } else if (!super.isEnabled() && mChecked) {
            setCurrentImage(mDisableImage1);
        } else if (!mChecked) {
            setCurrentImage(mNormalImage);
        } else {
            setCurrentImage(mNormalImage1);
        }
        invalidate();
    }

    /**
     * Sets the button type to the check style.
     */
    public void setBtnChecked() {
        // Only the type changes; mChecked and the shown image stay until the next press or
        // setCheck.
        mBtnType = ButtonType.BTN_CHECK;
    }

    /**
     * 设置按钮是否选中
     *
     * @param check true,false
     */
    public void setCheck(boolean check) {
        this.mChecked = check;
        // Uses the release image of the current type, so for BTN_NORMAL the checked flag does not
        // change what is shown.
        setCurrentImage(getCurrentImage(MotionEvent.ACTION_UP));
        invalidate();
    }

    /**
     * Is Checked
     *
     * @return true, false
     */
    public boolean getChecked() {
        return this.mChecked;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean bState = false;
        // Disabled buttons get default handling with no image change. When enabled, an event on a
        // non-focusable button or within mInterval ms of the last performClick is neither drawn
        // nor passed on and returns false. Example: with the default 300, a touch 200 ms after a
        // click is ignored and one at 350 ms goes through. Actions other than down, up and cancel
        // give no image, so moves keep the current background.
        if (!super.isEnabled()) {
            bState = super.onTouchEvent(event);
        } else if (super.isFocusable() && (System.currentTimeMillis() - mUpMills >= mInterval)) {
            Drawable drawable = getCurrentImage(event.getAction());
            if (drawable != null) {
                setCurrentImage(drawable);
                invalidate();
            }
            bState = super.onTouchEvent(event);
        }
        return bState;
    }

    @Override
    public boolean performClick() {
        boolean bState = false;
        if (super.isEnabled()) {
            // Toggling works because onTouchEvent has already set the release image: an unchecked
            // check button shows mNormalImage and turns checked, while a checked one shows
            // mDownImage and turns unchecked; a switch button turns checked while the normal or
            // pressed image is showing.
            switch (mBtnType) {
                case BTN_NORMAL: // 一般按钮
                    break;
                case BTN_CHECK: // 选择按钮
                    if (mNormalImage == getBackground()) {
                        mChecked = true;
                    } else {
                        mChecked = false;
                    }

                    break;
                case BTN_SWITCH: // 转换按钮
                    if (mNormalImage == getBackground()
                            || mDownImage == getBackground()) {
                        mChecked = true;
                    } else {
                        mChecked = false;
                    }

                    break;
            }
            Drawable drawable = getCurrentImage(MotionEvent.ACTION_UP);
            setCurrentImage(drawable);
            invalidate();

            if (mClickListener != null) {
                mClickListener.onClick(this);
            }
            // Recording the time here starts the interval in which onTouchEvent drops new touches.
            mUpMills = System.currentTimeMillis();
            bState = true;
        }

        return bState;
    }

    /**
     * 扩展Button专用的onclick
     *
     * @param ls 点击监听
     */
    @Override
    public void setOnClickListener(View.OnClickListener ls) {
        mClickListener = ls;
        super.setOnClickListener(ls);
    }

    /**
     * 获取当前图片
     *
     * @param actionID UP or DOWN
     * @return 返回图片资源
     */
    private Drawable getCurrentImage(int actionID) {
        Drawable drawable = null;
        // Normal and check buttons always press to mDownImage; switch buttons use the checked
        // pressed or disabled variant when checked, falling back to the plain image when that
        // variant is null.
        if (actionID == MotionEvent.ACTION_DOWN) {
            switch (mBtnType) {
                case BTN_NORMAL:// 正常按钮，点击图片变化
                    drawable = mDownImage;
                    break;
                case BTN_CHECK:// 可选择按钮
                    if (getChecked()) {
                        drawable = mDownImage;
                    } else {
                        drawable = mDownImage;
                    }
                    break;
                case BTN_SWITCH:// 切换按钮
                    if (super.isEnabled()) {
                        if (getChecked()) {
                            drawable = mDownImage1 == null ? mDownImage
                                    : mDownImage1;
                        } else {
                            drawable = mDownImage;
                        }
                    } else {
                        if (getChecked()) {
                            drawable = mDisableImage1 == null ? mDisableImage
                                    : mDisableImage1;
                        } else {
                            drawable = mDisableImage;
                        }
                    }
                    break;
            }
        } else if (MotionEvent.ACTION_UP == actionID
                || MotionEvent.ACTION_CANCEL == actionID) {
            // Check buttons keep mDownImage while checked, which is the image performClick later
            // compares against; switch buttons pick the checked normal variant with the same null
            // fallback.
            switch (mBtnType) {
                case BTN_NORMAL:// 正常按钮，点击图片变化
                    drawable = mNormalImage;
                    break;
                case BTN_CHECK:// 可选择按钮
                    if (getChecked()) {
                        drawable = mDownImage;
                    } else {
                        drawable = mNormalImage;
                    }
                    break;
                case BTN_SWITCH:// 切换按钮
                    if (super.isEnabled()) {
                        if (getChecked()) {
                            drawable = mNormalImage1 == null ? mNormalImage
                                    : mNormalImage1;
                        } else {
                            drawable = mNormalImage;
                        }
                    } else {
                        if (getChecked()) {
                            drawable = mDisableImage1 == null ? mDisableImage
                                    : mDisableImage1;
                        } else {
                            drawable = mDisableImage;
                        }
                    }
                    break;
            }
        }

        return drawable;
    }

    /**
     * Resource id 0 marks an unset image and gives null, which setCurrentImage later skips.
     */
    private Drawable getResourceImage(int resID) {
        if (resID == 0) {
            return null;
        }
        return getContext().getResources().getDrawable(resID);
    }

    /**
     * Null is skipped so that unset state images never clear the background.
     */
    private void setCurrentImage(Drawable drawable) {
        if (drawable != null) {
            setBackgroundDrawable(drawable);
        }
    }

    /**
     * 设置正常状态和点中状态的图片
     *
     * @param resID       正常状态
     * @param resdownID   点中状态
     */
    public void setFirstImage(int resID, int resdownID) {
        // Only stores the images; the background changes at the next press, setCheck or
        // setEnabled.
        this.mNormalImage = getResourceImage(resID);
        this.mDownImage = getResourceImage(resdownID);
    }

    /**
     * 设置Button是否可用，true，false
     */
    @Override
    public void setEnabled(boolean bState) {
        super.setEnabled(bState);
        // The checked variants are used here without the fallback the touch path applies, so when
        // one is null the previous background stays.
        if (!super.isEnabled()) {
            setCurrentImage(getChecked() ? mDisableImage1 : mDisableImage);
        } else {
            setCurrentImage(getChecked() ? mNormalImage1 : mNormalImage);
        }
        invalidate();
    }

    /**
     * Button Type
     */
    public enum ButtonType {
        BTN_NORMAL,
        BTN_SWITCH,
        BTN_CHECK
    }

    /**
     * 设置点击间隔,超过此时间继续执行
     *
     * @param interval 时间间隔
     */
    public void setClickedInterval(int interval) {
        // Minimum milliseconds after a click before a new touch is accepted; 0 lets every touch
        // through.
        mInterval = interval;
    }
}
