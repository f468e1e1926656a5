/*
 * Builds one child row per detail answer of an auto-filled blank. Each row shows either plain text
 * or an image that can be dragged sideways. The layout style and loading path depend on characters
 * in the answer's address, and the text-or-image choice depends on markup characters in the answer
 * text. Touches on the container and on each image are told apart as a tap or a drag by how far
 * they move horizontally between down and up. Taps go to the listener stored by
 * setOnClickListener, passing this container as the view.
 */
package com.iflytek.commonlibrary.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageLoadUtil;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.viewmodel.entity.FillAutoQuestionEntity;

import java.util.List;

/**
 * 自动填空选项答案
 */
public class FillAutoBlankCustomView extends LinearLayout {

    public FillAutoBlankCustomView(Context context) {
        super(context);
    }

    public FillAutoBlankCustomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FillAutoBlankCustomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * X of the last down event on the container, compared on up to decide whether the gesture was
     * a tap.
     */
    private float mParentX;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Breaks rather than returning, so the down event still reaches super.onTouchEvent
                // at the end.
                this.mParentX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_UP:
                float interx = Math.abs(ev.getX() - mParentX);
                // A tap means at most 10 pixels of horizontal travel. Down at 100 and up at 108
                // gives 8, a tap; up at 115 gives 15, which falls through to super.
                boolean isClick = interx >= 0 && interx <= 10;
                if (isClick && mClickListener != null) {
                    mClickListener.onClick(this);
                    // Returning without calling super keeps the view's own click handling from
                    // invoking the same listener a second time.
                    return true;
                }
                return super.onTouchEvent(ev);
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Copy of the listener registered through setOnClickListener, so the custom tap checks here
     * and in imageSrollListener can call it directly.
     */
    private View.OnClickListener mClickListener;

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        // Stored after super registers it, so the framework and the custom touch code hold the
        // same listener.
        mClickListener = l;
    }

    public void createChildView(FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean answerBean, boolean isHasChildBg) {
        if (answerBean == null) {
            return;
        }

        final View childView;
        String answerAddress = answerBean.getAnswerAddress();
        // Addresses containing $ or _ use the normal image row layout; all others use the
        // alternate one. The same test later picks the image loader.
        if (answerAddress.contains("$")
                || answerAddress.contains("_")) {
            childView = LayoutInflater.from(getContext()).inflate(R.layout.item_fill_auto_answer_image_normal, this, false);
        } else {
            childView = LayoutInflater.from(getContext()).inflate(R.layout.item_fill_auto_answer_image, this, false);
        }

        // Passing false strips the row's background by setting resource 0.
        if (!isHasChildBg) {
            childView.setBackgroundResource(0);
        }


        final FillAutoBlankImageViewEx ivAnswer = (FillAutoBlankImageViewEx) childView.findViewById(R.id.image_answer);
        final TextView tvAnswer = (TextView) childView.findViewById(R.id.tv_answer);

        String blankAnswer = answerBean.getBlankAnswer();
        // The image path is taken only when the answer text contains a backslash, ^ or _{} and an
        // address is present. Otherwise the text itself is shown.
        if ((blankAnswer.contains("\\")
                || blankAnswer.contains("^")
                || blankAnswer.contains("_{}"))
                && !TextUtils.isEmpty(answerAddress)) {
            // Addresses already starting with http are used as they are.
            if (!TextUtils.isEmpty(answerAddress)
                    && !answerAddress.startsWith("http")) {
                // Storage-relative paths get the storage host prefixed, with a slash added only
                // when missing. Both "aliba/x.png" and "/aliba/x.png" end up as host +
                // "/aliba/x.png".
                if (answerAddress.startsWith("aliba")
                        || answerAddress.startsWith("/aliba")) {
                    if (answerAddress.startsWith("/")) {
                        answerAddress = "http://fs.storage.example" + answerAddress;
                    } else {
                        answerAddress = "http://fs.storage.example/" + answerAddress;
                    }
                } else {
                    answerAddress = "file://" + answerAddress;
                }
            }

            if (!TextUtils.isEmpty(answerAddress)) {
                tvAnswer.setVisibility(View.GONE);
                // The text view is hidden and the image shown, with a touch listener that lets the
                // image scroll sideways inside its bounds.
                ivAnswer.setVisibility(View.VISIBLE);
                ivAnswer.setOnTouchListener(imageSrollListener);
                // $ or _ addresses load straight into the view. Others are fetched as a bitmap and
                // passed to setImageBitmap, which FillAutoBlankImageViewEx scales up to its
                // height.
                if (answerAddress.contains("$")
                        || answerAddress.contains("_")) {
                    ImageLoadUtil.loadImageFromUrl(getContext(), answerAddress, ivAnswer, false);
                } else {
                    ImageLoadUtil.loadImageAsBitmap(getContext(), answerAddress, new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            ivAnswer.setImageBitmap(resource);
                        }
                    }, -1, -1);
                }
            }
        } else {
            tvAnswer.setVisibility(View.VISIBLE);
            ivAnswer.setVisibility(View.GONE);
            ivAnswer.setOnTouchListener(null);

            if (blankAnswer != null) {
                // The regex matches a literal backslash followed by a space, so the text a\ b is
                // shown as a b.
                blankAnswer = blankAnswer.replaceAll("\\\\ ", " ");
            }

            tvAnswer.setText(blankAnswer);
        }


        int childCount = getChildCount();

        // Only rows after the first get the dimen_8 top margin, which spaces rows without padding
        // above the first one.
        if (childCount > 0) {
            // The cast holds because inflating with this LinearLayout as parent yields
            // LinearLayout.LayoutParams, a MarginLayoutParams subclass.
            MarginLayoutParams layoutParams = (MarginLayoutParams) childView.getLayoutParams();
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_8);
            addView(childView, layoutParams);
        } else {
            addView(childView);
        }
    }

    public void createChildView(FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean answerBean) {
        createChildView(answerBean, true);
    }


    public void createChildView(List<FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean> answerBeanList, boolean isHasChildBg) {
        // Clears old rows first, so a list call replaces the content instead of adding to it, and
        // an empty list leaves the view empty.
        removeAllViews();
        if (CommonUtils.isEmpty(answerBeanList)) {
            return;
        }

        for (FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean detailAnswerBean : answerBeanList) {
            createChildView(detailAnswerBean, isHasChildBg);
        }
    }

    public void createChildView(List<FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean> answerBeanList) {
        createChildView(answerBeanList, true);
    }


    /**
     * Drag state shared by the single imageSrollListener instance that every image row uses. mX is
     * the last seen x and mStartX is the down x.
     */
    private float mX;
    private float mStartX;
    View.OnTouchListener imageSrollListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Asked on every event, so parent containers do not take over the horizontal drag.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            float curX;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mX = event.getX();
                    mStartX = mX;
                    break;
                case MotionEvent.ACTION_MOVE:
                    curX = event.getX();
                    // The delta is previous minus current x, so moving the finger left by 12
                    // pixels gives +12 and scrolls the content toward its right edge.
                    int x = (int) (mX - curX);
                    v.scrollBy(getToX(x, v), 0);
                    mX = curX;
                    break;
                case MotionEvent.ACTION_UP:
                    // Same 10-pixel tap rule as the container, but measured from mStartX, because
                    // mX has moved along with the drag.
                    float interx = Math.abs(event.getX() - mStartX);
                    boolean isClick = interx >= 0 && interx <= 10;
                    if (isClick && mClickListener != null) {
                        // Passes the container rather than the image, so the listener sees the
                        // same view for taps on either.
                        mClickListener.onClick(FillAutoBlankCustomView.this);
                        return true;
                    }

                    // A non-tap up applies the last bit of movement since the final move event.
                    curX = event.getX();
                    x = (int) (mX - curX);
                    v.scrollBy(getToX(x, v), 0);
                    break;
                default:
                    break;
            }
            // Always consumes the event, so the image keeps receiving the whole gesture.
            return true;
        }
    };


    /**
     * Clamps a proposed horizontal scroll so the image stays between offset 0 and its intrinsic
     * width minus the view width. It returns 0 when there is no drawable.
     */
    private int getToX(int tox, View v) {
        ImageView iv = (ImageView) v;
        if (iv.getDrawable() == null) {
            return 0;
        }
        int resultx = tox + v.getScrollX();
        int resulttox = tox;
        // With a 300-pixel drawable in a 200-pixel view, maxx is 100. If the drawable is narrower
        // than the view, maxx is negative and any rightward step returns 0.
        int maxx = iv.getDrawable().getIntrinsicWidth() - v.getWidth();
        if (resultx < 0) {
            // Overshooting the left edge returns exactly enough to land on 0: at scrollX 5, a step
            // of -8 becomes -5.
            resulttox = -v.getScrollX();
        } else if (resultx > maxx) {
            // Overshooting the right end cancels the step rather than trimming it: at scrollX 95
            // with maxx 100, a step of 10 yields 0.
            resulttox = 0;
        }

        return resulttox;
    }
}
