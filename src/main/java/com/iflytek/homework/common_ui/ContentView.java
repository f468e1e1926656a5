/*
 * A vertical LinearLayout that shows a percentage split as two stacked labels with a gray line
 * between them. The upper label shows progress% in the progress color, and the lower label shows
 * (100 − progress)% in the background color. init reads the progress, text size and both colors
 * from the Progress styleable, then adds the children in this order: upper text, line, lower text.
 * That order matters because the line's width comes from textWidth, which is measured while the
 * upper label is built. setProgress rewrites only the text of the two labels.
 */
package com.iflytek.homework.common_ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.utils.DensityUtil;
import com.iflytek.homework.R;

public class ContentView extends LinearLayout {
    private int progress;
    /**
     * Both color defaults are replaced in init by the styled values, which fall back to
     * transparent.
     */
    int backgroudcolor = Color.BLACK;//背景色
    int progresscolor = Color.GREEN;//进度色
    private float textsize;//字体大小
    /**
     * Width of the upper label's text as measured by paint, in pixels; initCenterLine reads it, so
     * it must be set first.
     */
    float textWidth; //字体长度
    private TextView mUpText;
    private TextView mDownText;
    private View mLine;
    Paint paint = new Paint();

    public ContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void initUpText() {
        String text = progress + "%";
        mUpText = new TextView(getContext());
        LayoutParams mUpTextParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mUpTextParam.gravity = Gravity.CENTER;
        mUpText.setText(text);
        mUpText.setTextColor(progresscolor);
        mUpText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        addView(mUpText, mUpTextParam);
        textWidth = paint.measureText(text);
    }

    private void initDowText() {
        String text = (100 - progress) + "%";
        mDownText = new TextView(getContext());
        LayoutParams mDownTextParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mDownTextParam.gravity = Gravity.CENTER;
        mDownText.setText(text);
        mDownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        mDownText.setTextColor(backgroudcolor);
        addView(mDownText, mDownTextParam);
    }

    private void initCenterLine() {
        mLine = new View(getContext());
        mLine.setBackgroundColor(Color.GRAY);
        LayoutParams mLineParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        // Treats textWidth as a dp value, converts it with DensityUtil.dip2px and doubles it, so
        // the line is twice the converted text width.
        mLineParam.width = DensityUtil.dip2px(getContext(), textWidth)*2;
        // The 1-pixel height overrides the FILL_PARENT given to the constructor, which makes the
        // line thin.
        mLineParam.height = 1;
        addView(mLine, mLineParam);
    }

    private void init(AttributeSet attrs) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        Context context = getContext();
        // The indexes 0 to 3 are positions in R.styleable.Progress and must follow its declared
        // order: 0 text size, 1 background color, 2 progress color, 3 progress.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Progress);
        // With no attributes, progress is 10, so the labels read "10%" and "90%".
        progress = typedArray.getInt(3, 10);
        // The fallback is 10sp converted to pixels for this display, which matches the
        // COMPLEX_UNIT_PX used when the labels apply it.
        textsize = typedArray.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        backgroudcolor = typedArray.getColor(1, Color.TRANSPARENT);
        progresscolor = typedArray.getColor(2, Color.TRANSPARENT);
        // All values are already copied into fields, so the array can be recycled before the
        // children are built.
        typedArray.recycle();
        initUpText();
        initCenterLine();
        initDowText();
    }

    /**
     * For example, 35 gives "35%" and "65%". There is no range check, so 120 would show "120%" and
     * "-20%".
     */
    public void setProgress(int progress) {
        mUpText.setText(progress + "%");
        mDownText.setText((100 - progress) + "%");
    }


}
