/*
 * Hosts a whiteboard made of a stroke layer added in the constructor and an optional background
 * image that setImage places beneath it, and forwards every drawing, page and tool call to the
 * stroke layer. init builds the transaction manager for a session and wires it to the stroke layer
 * by mode. Page changes reported by the stroke layer reach notifyHost, which asks a
 * MeetingActivity host to reload the background and, for remote turns, to update its page arrows.
 * With moving enabled, two-finger gestures are taken from the stroke layer and shift both layers
 * by how far the fingers' midpoint moves.
 */
package com.iflytek.nimsdk.doodle.canvas;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.nimsdk.activity.MeetingActivity;
import com.iflytek.nimsdk.doodle.DoodleData;
import com.iflytek.nimsdk.doodle.TransactionManager;

/**
 * 在线答疑的白板：底图(ImageView)上叠一层笔迹(PaintView)。
 * 带 _send 的方法在本地生效的同时通知对端；翻页与底图变化后让答疑页刷新底图与页码。
 * Canmove(true) 时可用两指拖动画板。
 */
public class TouchView extends RelativeLayout {

    /**
     * Full-size stroke layer that exists for the view's whole life, so the delegating methods
     * never need a null check.
     */
    private final PaintView mPaintView;
    private ImageView mImageView;
    private TransactionManager mTransactionManager;
    /**
     * Saved by init; notifyHost does nothing unless this is a MeetingActivity.
     */
    private Context mHost;
    private boolean mIsIncoming;
    private boolean mCanMove = false;
    private boolean mShareView = false;
    /**
     * Midpoint of the first two pointers at the previous two-finger event; the drag delta is
     * measured from it.
     */
    private float mLastMidX, mLastMidY;
    /**
     * True once a two-finger gesture has a stored midpoint that the next move can be measured
     * from.
     */
    private boolean mMoving = false;

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaintView = new PaintView(context);
        addView(mPaintView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The stroke layer says whether the page change came from this side (isLocal) and which
        // direction it went (pageFlag).
        mPaintView.setOnPageChangeListener(new PaintView.OnPageChangeListener() {
            @Override
            public void onPageChanged(boolean isLocal, int pageFlag) {
                notifyHost(isLocal, pageFlag);
            }
        });
    }

    /**
     * 开始一个白板会话
     *
     * @param mode       PAINT 只发送，PLAYBACK 只接收，BOTH 收发
     * @param bgColor    画板底色(笔迹层透明，底色由底图决定)
     * @param isIncoming 是否是被呼叫的一方(老师)
     */
    public void init(String sessionId, String toAccount, PaintView.Mode mode, int bgColor, Context context,
                     boolean isIncoming) {
        mHost = context;
        mIsIncoming = isIncoming;
        // A repeated init ends the earlier manager before a new one is built for the new session
        // and peer.
        if (mTransactionManager != null) {
            mTransactionManager.end();
        }
        mTransactionManager = new TransactionManager(sessionId, toAccount, context);
        // Outgoing strokes go through the manager handed to the stroke layer, and incoming ones
        // arrive by registering the stroke layer as an observer; BOTH does both steps.
        if (mode == PaintView.Mode.PAINT || mode == PaintView.Mode.BOTH) {
            mPaintView.setTransactionManager(mTransactionManager);
        }
        if (mode == PaintView.Mode.PLAYBACK || mode == PaintView.Mode.BOTH) {
            mTransactionManager.registerTransactionObserver(mPaintView);
        }
    }

    /**
     * Reloads the background from the current DoodleData page on every change. For remote changes
     * only, pageFlag 2 calls showPageLeft and any other value calls showPageRight.
     */
    private void notifyHost(boolean isLocal, int pageFlag) {
        if (mHost instanceof MeetingActivity) {
            MeetingActivity activity = (MeetingActivity) mHost;
            activity.showImage(DoodleData.getData(DoodleData.getIndex()).backUrl);
            if (!isLocal) {
                if (pageFlag == 2) {
                    activity.showPageLeft();
                } else {
                    activity.showPageRight();
                }
            }
        }
    }

    public PaintView getPaintView() {
        return mPaintView;
    }

    /**
     * 设置底图
     */
    public void setImage(ImageView imageView) {
        // Removes the previous background from this layout before the new one replaces it; passing
        // null just clears it.
        if (mImageView != null) {
            removeView(mImageView);
        }
        mImageView = imageView;
        if (imageView != null) {
            // A view can have only one parent, and addView throws if the image is still attached
            // somewhere else.
            if (imageView.getParent() instanceof ViewGroup) {
                ((ViewGroup) imageView.getParent()).removeView(imageView);
            }
            // Index 0 draws first, so the image stays under the strokes.
            addView(imageView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setDrawMode(int mode) {
        mPaintView.setDrawMode(mode);
    }

    public void setLineColor(int color) {
        mPaintView.setLineColor(color);
    }

    public void setLineWidth(int width) {
        mPaintView.setLineWidth(width);
    }

    public void setDrawMode_send(int mode) {
        mPaintView.setDrawModeSend(mode);
    }

    public void setLineColor_send(int color) {
        mPaintView.setLineColorSend(color);
    }

    public void setLineWidth_send(int width) {
        mPaintView.setLineWidthSend(width);
    }

    public void undo_send() {
        mPaintView.undoSend();
    }

    public void clear_send() {
        mPaintView.clearSend();
    }

    public void nextPage() {
        mPaintView.nextPage();
    }

    public void lastPage() {
        mPaintView.lastPage();
    }

    public void createPage() {
        mPaintView.createPage();
    }

    public void addImage(String url) {
        mPaintView.addImage(url);
    }

    /**
     * 付费答疑正式计时前的共享预览阶段
     */
    public void setShareView(boolean share) {
        mShareView = share;
    }

    public boolean isShareView() {
        return mShareView;
    }

    public boolean isIncoming() {
        return mIsIncoming;
    }

    /**
     * 是否允许两指拖动画板
     */
    public void Canmove(boolean canMove) {
        mCanMove = canMove;
        // Turning moving off moves both layers back to their untranslated, aligned position.
        if (!canMove) {
            mPaintView.setTranslationX(0);
            mPaintView.setTranslationY(0);
            if (mImageView != null) {
                mImageView.setTranslationX(0);
                mImageView.setTranslationY(0);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes events only for multi-touch gestures while moving is on; single-finger events
        // still reach the stroke layer for drawing.
        return mCanMove && ev.getPointerCount() >= 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With moving off this returns false and consumes nothing. With one pointer it returns
        // true so the event stream keeps coming, and it resets mMoving so a later second finger
        // cannot jump by a stale delta.
        if (!mCanMove || event.getPointerCount() < 2) {
            mMoving = false;
            return mCanMove;
        }
        // Only the first two pointers count; a third finger does not change the midpoint.
        float midX = (event.getX(0) + event.getX(1)) / 2;
        float midY = (event.getY(0) + event.getY(1)) / 2;
        switch (event.getActionMasked()) {
            // A finger coming down only starts the gesture. Its midpoint is stored below as the
            // baseline and nothing is moved yet.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:
                mMoving = true;
                break;
            // Example: last midpoint (100, 200) and new midpoint (110, 195) give dx 10 and dy -5,
            // which are added to both layers so the image and the strokes stay aligned.
            case MotionEvent.ACTION_MOVE:
                if (mMoving) {
                    float dx = midX - mLastMidX;
                    float dy = midY - mLastMidY;
                    mPaintView.setTranslationX(mPaintView.getTranslationX() + dx);
                    mPaintView.setTranslationY(mPaintView.getTranslationY() + dy);
                    if (mImageView != null) {
                        mImageView.setTranslationX(mImageView.getTranslationX() + dx);
                        mImageView.setTranslationY(mImageView.getTranslationY() + dy);
                    }
                }
                // A move that comes while mMoving is false only sets the baseline, so the first
                // move after a reset never jumps.
                mMoving = true;
                break;
            // Pointer up, up and cancel end the drag.
            default:
                mMoving = false;
                break;
        }
        // Stored after every two-pointer event so each move adds only the distance since the
        // previous event.
        mLastMidX = midX;
        mLastMidY = midY;
        return true;
    }
}
