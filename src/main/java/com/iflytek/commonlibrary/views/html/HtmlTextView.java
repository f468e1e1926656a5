/*
 * TextView for HTML content. It passes the text to a shared loader once its usable width is known,
 * and sizes inline images and table snapshots to fit that width. setHtmlText records the width
 * minus horizontal padding, either right away or after the first layout, before loading.
 * LinkMovementMethodEx sets the linkHit field on every touch, and onTouchEvent returns that flag,
 * so only touches on images or links are consumed. showPhoto forwards a source or drawable to the
 * zoom listener.
 */
package com.iflytek.commonlibrary.views.html;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.iflytek.commonlibrary.views.html.assist.HtmlLoader;
import com.iflytek.elpmobile.utils.OSUtils;

public class HtmlTextView extends TextView {

    ///控点击在img上是否响应
    private boolean linkHit = true;
    /**
     * When false, touches on image spans are treated like plain text; setLinkHit sets this flag,
     * not linkHit.
     */
    private boolean mImgHitEnabled = true;
    /**
     * When null, LinkMovementMethodEx consumes no touches and showPhoto does nothing.
     */
    private OnImgZoomInListener mZoomInListener;
    // 默认缩放倍数
    private static final float sDrawableSclae = 1.8f;

    private static final float sTableDrawableSclae = 1.0f;// 表格按原图呈现

    private Context mContext;
    // 控件宽度
    private int mViewWidth = 0;
    //创建一个回调监听
    public interface OnImgZoomInListener{
        void onImgZoomIn(String source);
        void onDrawableZoomIn(Drawable d);
    }

    public HtmlTextView(Context context) {
        super(context);
        initialize();
    }
    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public void setOnImgZoomInListener(OnImgZoomInListener l) {
        mZoomInListener = l;
    }

    public void setHtmlText(final String html) {
        if (html == null || html.isEmpty()) {
            return;
        }

        // With a known width, the width excluding horizontal padding is taken, and only on the
        // first call. Otherwise loading waits for the first layout.
        if (getWidth() > 0) {
            // This branch takes the width only once; the layout-listener branch below always
            // overwrites it.
            if (mViewWidth == 0) {
                mViewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            }

            HtmlLoader.getInstance().showHtml(html, this);
        } else {
            ViewTreeObserver vto = getViewTreeObserver();

            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the HTML loads once instead of on
                    // every layout pass.
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    mViewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                    HtmlLoader.getInstance().showHtml(html, HtmlTextView.this);
                }
            });
        }
    }
    public void setLinkHit(boolean flag){
        // Affects only image-tap handling; linkHit is recalculated on every touch.
        mImgHitEnabled=flag;
    }
    /**
     * 拦截触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The movement method sets linkHit to true only when the touch hits an image or link span.
        // Returning it lets other touches reach parent views.
        linkHit = false;
        super.onTouchEvent(event);
        return linkHit;
    }
    public void initialize() {
        mContext = getContext();
        // A transparent highlight hides the selection the movement method puts over a tapped
        // image.
        this.setHighlightColor(Color.TRANSPARENT);
        this.setLineSpacing(5.0f, 1.0f);
        this.setMovementMethod(LinkMovementMethodEx.getInstance());
        // This listener always returns false, so it never stops onTouchEvent from running.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    public void setDrawableBounds(Drawable d, String w, String h) {
        /**
         *
         * 图片显示机制：
         * 1、宽高都有的，按给定宽高显示。
         * 2、否则按原图宽高显示。
         * 超出控件宽度时按控件宽度等比缩放，否则按默认倍数放大。
         */
        int fw, fh;

        if (!TextUtils.isEmpty(w) && !TextUtils.isEmpty(h)) {
            // getSize falls back to the intrinsic dimension when the string is not a plain
            // integer; "50px", for example, keeps the intrinsic value.
            fw = OSUtils.compatPixel(getSize(w, d.getIntrinsicWidth()));
            fh = OSUtils.compatPixel(getSize(h, d.getIntrinsicHeight()));

            d.setBounds(0, 0, fw, fh);
        } else {
            fw = OSUtils.compatPixel(d.getIntrinsicWidth());
            fh = OSUtils.compatPixel(d.getIntrinsicHeight());

            d.setBounds(0, 0, fw, fh);
        }

        // Worked example with a 600 view width: a 200x100 size becomes 360x180 at 1.8; 400x200 is
        // capped at scale 1.5 and becomes 600x300; 800x400 shrinks to 600x300. With a view width
        // of 0, the scale is always 1.8.
        if (fw > mViewWidth && mViewWidth != 0) {
            float scaleImg = (float) mViewWidth / fw;
            d.setBounds(0, 0, (int) (fw * scaleImg), (int) (fh * scaleImg));
        } else {
            float scale = sDrawableSclae;
            if (mViewWidth != 0 && fw * scale > mViewWidth) {
                scale = (float) mViewWidth / fw;
            }
            d.setBounds(0, 0, (int) (fw * scale), (int) (fh * scale));
        }
    }

    /**
     * Returns null when the table is not drawable or its snapshot has zero size. Otherwise it
     * returns the snapshot, already fitted to mViewWidth, with an empty source, so a tap on it
     * delivers the drawable rather than a source.
     */
    public HImageSpan tableToImageSpan(TableInfo tableInfo) {
        ImageSpanEx imageSpan = null;

        if (GridTableView.canCanvasTable(tableInfo)) {
            GridTableView table = new GridTableView(mContext, tableInfo);
            Drawable db = table.getViewDrawable(mViewWidth);

            if (db != null) {
                // Scales the bounds that getViewDrawable already fitted to the view width.
                db.setBounds(0, 0, (int) (db.getBounds().width() * sTableDrawableSclae), (int) (db.getBounds().height() * sTableDrawableSclae));
                imageSpan = new ImageSpanEx(db, "");
            }
        }

        return imageSpan;
    }

    /**
     * 放大图片
     */
    public void showPhoto(String src) {
        if (TextUtils.isEmpty(src) || mZoomInListener == null) {
            return;
        }
        mZoomInListener.onImgZoomIn(src);
    }

    public void showPhoto(Drawable d) {
        if (d == null || mZoomInListener == null) {
            return;
        }
        mZoomInListener.onDrawableZoomIn(d);
    }
    /**
     * Any parse failure, including null, leaves the fallback d unchanged.
     */
    private static int getSize(String s, int d) {
        try {
            d = Integer.parseInt(s);
        } catch (Exception e) {
        }

        return d;
    }

    /**
     *
     * 自定义LinkMovementMethod
     *
     */
    public static class LinkMovementMethodEx extends LinkMovementMethod {
        /**
         * One lazily created instance shared by every view that uses it.
         */
        private static LinkMovementMethodEx sInstance;

        public static LinkMovementMethodEx getInstance() {
            if (sInstance == null)
                sInstance = new LinkMovementMethodEx();

            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            // With no zoom listener, the touch is neither consumed nor passed on to link handling.
            if (widget instanceof HtmlTextView && ((HtmlTextView) widget).mZoomInListener == null) {
                ((HtmlTextView) widget).linkHit = false;
                return false;
            }

            int action = event.getAction();
            // Only down and up are hit-tested; any other action resets linkHit to false.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch to layout coordinates by removing padding and adding scroll,
                // then finds the character offset under it.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ImageSpanEx[] imageSpans = buffer.getSpans(off, off, ImageSpanEx.class);

                // Provisional value; the image and link branches below set the final one.
                if (widget instanceof HtmlTextView)
                    ((HtmlTextView) widget).linkHit = true;
                // Image spans take priority over links: up fires the span's click and down selects
                // the span, and both consume the touch.
                if (imageSpans.length != 0 && (!(widget instanceof HtmlTextView) || ((HtmlTextView) widget).mImgHitEnabled)) {
                    if (action == MotionEvent.ACTION_UP) {
                        imageSpans[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(imageSpans[0]),
                                buffer.getSpanEnd(imageSpans[0]));
                    }
                    if (widget instanceof HtmlTextView)
                        ((HtmlTextView) widget).linkHit = true;
                    return true;
                }else {
                    // No image here: selection is cleared and ordinary link handling goes to the
                    // base class, while linkHit reports whether a link span was hit.
                    ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
                    if (widget instanceof HtmlTextView)
                        ((HtmlTextView) widget).linkHit = links.length != 0;
                    Selection.removeSelection(buffer);
                    super.onTouchEvent(widget, buffer, event);
                }
            } else {
                if (widget instanceof HtmlTextView)
                    ((HtmlTextView) widget).linkHit = false;
            }
            // Returns false even after link handling, so HtmlTextView's result comes from linkHit
            // rather than from this value.
            return false;
        }
    }
}
