/*
 * Draws a two-state slide switch from four bitmaps and turns touches into an on or off choice.
 * init loads the bitmaps, and a one-shot pre-draw listener then sizes the thumb and its two rest
 * rectangles from the measured view. onTouch updates NowX, OnSlip and NowChoose and then
 * invalidates; onDraw reads that state to pick the background, place and clamp the thumb, and pick
 * the thumb bitmap. The change listener hears only changes made by touch, not those made by the
 * setCheck methods.
 */
package com.iflytek.nimsdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.iflytek.nimsdk.R;

public class PrepareSlipButton extends View implements View.OnTouchListener {
    private Bitmap bg_on, bg_off;
    private Bitmap slip_btn, slip_btn2;
    private Rect Btn_On, Btn_Off;
    private int thumbW, thumbH;
    /**
     * NowChoose is the committed state that getCheck returns; OnSlip is true only while a finger
     * is down; NowX is the last touch x used for drawing.
     */
    private boolean NowChoose = false;
    private boolean OnSlip = false;
    private float DownX, NowX;
    private int height;
    private int width;
    private OnChangedListener ChgLsn;
    /**
     * Stays false until SetOnChangedListener runs, so onTouch skips the callback until then.
     */
    private boolean isChgLsnOn = false;
    private int offset = 2;
    /**
     * One-shot flag: setCheck(true) makes the next onDraw show the on position, and onDraw then
     * clears the flag.
     */
    private boolean isChecked;

    public PrepareSlipButton(Context context) {
        super(context);
        init();
    }

    public PrepareSlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PrepareSlipButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        bg_on = BitmapFactory.decodeResource(getResources(),
                R.drawable.prepare_slipbutton_right);
        bg_off = BitmapFactory.decodeResource(getResources(),
                R.drawable.prepare_slipbutton_left);
        slip_btn = BitmapFactory.decodeResource(getResources(),
                R.drawable.prepare_slipbutton_thum);
        slip_btn2 = BitmapFactory.decodeResource(getResources(),
                R.drawable.prepare_slipbutton_thum2);

        thumbH = slip_btn.getHeight();
        thumbW = slip_btn.getWidth();
        // Provisional rectangles taken from the bitmap sizes; the pre-draw listener replaces them
        // once the view is measured.
        Btn_On = new Rect(offset, offset,
                slip_btn.getWidth() - offset, slip_btn.getHeight()
                - offset);
        Btn_Off = new Rect(bg_off.getWidth() - slip_btn.getWidth(), 0,
                bg_off.getWidth(), slip_btn.getHeight());
        setOnTouchListener(this);

        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed at once, so the sizes come only from the first draw pass and a later
                // resize does not update them.
                getViewTreeObserver().removeOnPreDrawListener(this);
                height = getMeasuredHeight();
                width = getMeasuredWidth();

                // Example: a 100x40 view gives offset 5, a 30x30 thumb, Btn_On spanning x 5 to 35
                // and Btn_Off spanning x 65 to 95.
                offset = 5;
                thumbH = height - offset * 2;
                thumbW = height - offset * 2;
                Btn_On = new Rect(offset, offset, thumbW + offset, thumbH
                        + offset);
                Btn_Off = new Rect(width - thumbW - offset, offset, width
                        - offset, height - offset);
                return true;
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = 0;
        super.onDraw(canvas);
        Paint paint = new Paint();
        Rect src = new Rect(0, 0, slip_btn.getWidth(), slip_btn.getHeight());
        Rect dst = new Rect(0, 0, thumbW, thumbH);

        Rect src2 = new Rect(0, 0, bg_on.getWidth(), bg_on.getHeight());
        Rect dst2 = new Rect(0, 0, width, height);

        // The left half shows the off background; the x set here is provisional and is replaced
        // below.
        if (NowX < (width / 2)) {

            x = NowX - thumbW / 2;
            canvas.drawBitmap(bg_off, src2, dst2, paint);

        } else {
            x = width - thumbW / 2;
            canvas.drawBitmap(bg_on, src2, dst2, paint);
        }

        // While dragging, the thumb follows NowX; for example, NowX 40 with a 30-wide thumb and
        // offset 5 gives x 20. At rest it sits at Btn_Off.left when on and at Btn_On.left when
        // off.
        if (OnSlip) {
            if (NowX >= width - offset) {
                x = width - thumbW / 2 - offset;
            } else if (NowX < offset) {
                x = offset;
            } else {
                x = NowX - thumbW / 2 - offset;
            }
        } else {
            if (NowChoose) {
                x = Btn_Off.left;
                canvas.drawBitmap(bg_on, src2, dst2, paint);
            } else {
                x = Btn_On.left;
            }
        }

        if (isChecked) {
            canvas.drawBitmap(bg_on, src2, dst2, paint);
            x = Btn_Off.left;
            // This always ends with isChecked false, so the forced on position lasts for one draw
            // only.
            isChecked = isChecked ? false : true;
        }

        // Keeps the thumb between offset and width - thumbW - offset, which is 5 to 65 in the
        // 100-wide example.
        if (x < offset)
            x = offset;
        else if (x > width - thumbW - offset)
            x = width - thumbW - offset;


        Rect dst3 = new Rect((int) x, offset, thumbW + (int) x, thumbH + offset);


        // The thumb bitmap follows the side NowX is on, not NowChoose.
        if (NowX < (width / 2)) {
            canvas.drawBitmap(slip_btn, src, dst3, paint);
        } else {
            canvas.drawBitmap(slip_btn2, src, dst3, paint);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                NowX = event.getX();
                break;
            case MotionEvent.ACTION_DOWN:
                // A press to the right of or below the view's size is ignored and leaves the state
                // unchanged.
                if (event.getX() > width || event.getY() > height)
                    return false;
                OnSlip = true;
                DownX = event.getX();
                NowX = DownX;
                break;
            case MotionEvent.ACTION_UP: {
                OnSlip = false;
                boolean LastChoose = NowChoose;
                // The release x decides the state. At or past the middle the switch turns on, with
                // NowX set to width - thumbW/2 (85 in the example); otherwise it turns off, with
                // NowX moved left by half a thumb.
                if (event.getX() >= (width / 2)) {
                    NowX = width - thumbW / 2;
                    NowChoose = true;
                } else {
                    NowX = NowX - (thumbW / 2);
                    NowChoose = false;
                }
                // Only a real change reaches the listener, so releasing on the same side as before
                // is silent.
                if (isChgLsnOn && LastChoose != NowChoose)
                    ChgLsn.OnChanged(NowChoose);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                OnSlip = false;
                boolean LastChoose = NowChoose;
                // A cancel decides by the last tracked NowX instead of the event's x.
                if (NowX >= (width / 2)) {
                    NowX = width - thumbW / 2;
                    NowChoose = true;
                } else {
                    NowX = NowX - (thumbW / 2);
                    NowChoose = false;
                }
                if (isChgLsnOn && LastChoose != NowChoose)
                    ChgLsn.OnChanged(NowChoose);
                break;
            }

            default:

                break;
        }

        invalidate();
        return true;
    }

    public void SetOnChangedListener(OnChangedListener l) {
        isChgLsnOn = true;
        ChgLsn = l;
    }

    public interface OnChangedListener {
        void OnChanged(boolean CheckState);
    }

    /**
     * Only stores the state; nothing redraws until the next invalidate, unlike setCheckFalse and
     * setCheckTrue.
     */
    public void setCheck(boolean checked) {
        isChecked = checked;
        NowChoose = isChecked;
    }

    public void setCheckFalse() {

        isChecked = false;
        NowChoose = isChecked;

        DownX = 0;
        NowX = 0;
        invalidate();
    }

    public void setCheckTrue() {

        isChecked = true;
        NowChoose = isChecked;

        // Setting NowX to width puts it on the right half, so onDraw picks the on background and
        // the second thumb bitmap.
        DownX = width;
        NowX = width;
        invalidate();
    }

    public boolean getCheck() {

        return NowChoose;
    }

}
