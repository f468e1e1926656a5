/*
 * A transparent drawing layer that holds local and remote strokes in one ordered list and keeps
 * the two sides in step over a TransactionManager. Touch input builds local strokes and sends
 * start, move and end steps with coordinates as fractions of this view's size. onTransaction
 * replays the remote steps scaled to this view, using remote pen settings kept apart from the
 * local ones. Undo, clear, page changes and image insertion change local state first and then
 * notify the peer; the peer's copies arrive through onTransaction with isLocal false. Each page's
 * strokes are saved to and loaded from DoodleData, and onDraw paints them all on one saved layer,
 * so eraser strokes cut only earlier strokes in this view.
 */
package com.iflytek.nimsdk.doodle.canvas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.nimsdk.doodle.DoodleData;
import com.iflytek.nimsdk.doodle.Transaction;
import com.iflytek.nimsdk.doodle.TransactionManager;
import com.iflytek.nimsdk.doodle.TransactionObserver;
import com.iflytek.nimsdk.doodle.action.PenSizeConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线答疑白板的笔迹层：本地笔迹(画笔 2 / 橡皮 4)与对端发来的笔迹画在同一层，
 * 本地的每一步通过 TransactionManager 发给对端，坐标为相对画板宽高的比例。
 * 每页的笔迹保存在 DoodleData 的 PageData.mUserPath 中。
 */
public class PaintView extends View implements TransactionObserver {

    /**
     * Any mode other than MODE_PEN or MODE_ERASER, such as MODE_NONE, makes onTouchEvent decline
     * touches.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_PEN = 2;
    public static final int MODE_ERASER = 4;

    public enum Mode {
        PAINT, PLAYBACK, BOTH
    }

    /**
     * 一条笔迹及其来源(本地或对端)
     */
    public static class UserPath {
        /**
         * The stroke drawn; the same object may also be in mRecordPaths and in saved page data.
         */
        public WBPathEx path;
        /**
         * Decides which undo can remove it: undoSend removes only local strokes, and a remote
         * revoke removes only remote ones.
         */
        public boolean isLocal;

        public UserPath(WBPathEx path, boolean isLocal) {
            this.path = path;
            this.isLocal = isLocal;
        }
    }

    /**
     * 页面切换或底图变化后的通知
     */
    public interface OnPageChangeListener {
        /**
         * pageFlag is 1 next, 2 previous, 3 new page, or 4 when an image was added; isLocal is
         * false when the change came from the peer.
         */
        void onPageChanged(boolean isLocal, int pageFlag);
    }

    /**
     * Draw order is list order, so later strokes, erasers included, act on earlier ones. loadPage
     * replaces the whole list.
     */
    private ArrayList<UserPath> mUserPaths = new ArrayList<UserPath>();
    /** 记录模式(插入内容)下画的笔迹 */
    private final ArrayList<WBPathEx> mRecordPaths = new ArrayList<WBPathEx>();
    /**
     * One paint is reconfigured for every stroke in onDraw instead of giving each stroke its own.
     */
    private final Paint mPaint = new Paint();

    private TransactionManager mTransactionManager;
    private OnPageChangeListener mPageChangeListener;

    private int mDrawMode = MODE_PEN;
    private int mLineColor = Color.RED;
    private int mLineWidth = PenSizeConfig.PEN_SIZE_SMALL;
    /**
     * Non-null only between a touch down and the up or cancel.
     */
    private WBPathEx mLocalPath;
    private float mLastX, mLastY;

    /**
     * Remote mode, color and width change only through incoming steps, so local setting changes
     * never affect how remote strokes look.
     */
    private int mRemoteMode = MODE_PEN;
    private int mRemoteColor = Color.GREEN;
    private int mRemoteWidth = PenSizeConfig.PEN_SIZE_SMALL;
    /**
     * Non-null only between a remote START and END, a remote revoke, a clear or a page load.
     */
    private WBPathEx mRemotePath;
    private float mRemoteLastX, mRemoteLastY;

    public PaintView(Context context) {
        super(context);
        init();
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 橡皮只清除本层像素，需要软件层
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setTransactionManager(TransactionManager manager) {
        mTransactionManager = manager;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    /**
     * Every step goes through sendStartTransaction, which in TransactionManager queues like every
     * other send method, so the step kind comes from the Transaction itself. Without a manager,
     * changes stay local.
     */
    private void send(Transaction t) {
        if (mTransactionManager != null) {
            mTransactionManager.sendStartTransaction(t);
        }
    }

    // ******************** 画笔设置 ********************

    public void setDrawMode(int mode) {
        mDrawMode = mode;
    }

    public int getDrawMode() {
        return mDrawMode;
    }

    public void setLineColor(int color) {
        mLineColor = color;
    }

    public void setLineWidth(int width) {
        if (width > 0) {
            mLineWidth = width;
        }
    }

    /**
     * 设置并通知对端：橡皮，或画笔(连同当前大小与颜色)
     */
    public void setDrawModeSend(int mode) {
        setDrawMode(mode);
        // Switching back to the pen also sends the current size and color, so the peer's remote
        // settings match this side's.
        if (mode == MODE_ERASER) {
            send(new Transaction().makeTypeEraserTransaction());
        } else {
            send(new Transaction().makeTypePenTransaction());
            send(new Transaction().makeChangeSizeTransaction(mLineWidth));
            send(new Transaction().makeChangeColorTransaction(mLineColor));
        }
    }

    public void setLineColorSend(int color) {
        setLineColor(color);
        // Sent even when the value did not change.
        send(new Transaction().makeChangeColorTransaction(color));
    }

    public void setLineWidthSend(int width) {
        setLineWidth(width);
        // A non-positive width is ignored locally but still sent; the receiving side ignores sizes
        // of 0 or less too.
        send(new Transaction().makeChangeSizeTransaction(width));
    }

    // ******************** 笔迹 ********************

    private WBPathEx newPath(int mode, int color, int width) {
        WBPathEx path = new WBPathEx();
        path.mMode = mode;
        path.mColor = color;
        // Erasers always use PENS_SIZE_ERASER, whatever line width is set.
        path.mWidth = mode == MODE_ERASER ? PenSizeConfig.PENS_SIZE_ERASER : width;
        // Set to the list size at creation, which is the position the stroke is about to take.
        path.mIndex = mUserPaths.size();
        if (mode == MODE_ERASER) {
            // Marks the stroke for onDraw to draw with the CLEAR transfer mode.
            path.setDrawMode(PorterDuff.Mode.CLEAR);
        }
        return path;
    }

    private float fx(float x) {
        // Converts to a fraction of the width: x 250 on a 1000 px wide view gives 0.25. Before
        // layout the width is 0 and the result is 0 instead of a division by zero.
        return getWidth() == 0 ? 0 : x / getWidth();
    }

    private float fy(float y) {
        return getHeight() == 0 ? 0 : y / getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDrawMode != MODE_PEN && mDrawMode != MODE_ERASER) {
            return false;
        }
        // Events with two or more pointers are declined.
        if (event.getPointerCount() > 1) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLocalPath = newPath(mDrawMode, mLineColor, mLineWidth);
                mLocalPath.moveTo(x, y);
                // A zero-length segment so a tap draws a dot.
                mLocalPath.lineTo(x, y);
                mLastX = x;
                mLastY = y;
                // The stroke is shown at once and also counted as a record-mode stroke.
                mUserPaths.add(new UserPath(mLocalPath, true));
                mRecordPaths.add(mLocalPath);
                send(new Transaction().makeStartTransaction(fx(x), fy(y)));
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves of 0.1 px or less on both axes are skipped, so jitter adds no curve and
                // sends no message.
                if (mLocalPath != null && (Math.abs(x - mLastX) > 0.1f || Math.abs(y - mLastY) > 0.1f)) {
                    // Same midpoint smoothing as MyPath: last (100,100), now (110,120) gives
                    // control (100,100) ending at (105,110).
                    mLocalPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                    mLastX = x;
                    mLastY = y;
                    send(new Transaction().makeMoveTransaction(fx(x), fy(y)));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mLocalPath != null) {
                    // The end step carries the last accepted point, not the coordinates of the up
                    // or cancel event.
                    send(new Transaction().makeEndTransaction(fx(mLastX), fy(mLastY)));
                    mLocalPath = null;
                    invalidate();
                }
                return true;
            default:
                // Other actions are claimed so the gesture keeps being delivered to this view.
                return true;
        }
    }

    @Override
    public void onTransaction(List<Transaction> transactions) {
        for (Transaction t : transactions) {
            // Fractions are scaled by this view's own size, so a peer's 0.25 becomes 200 px on an
            // 800 px wide view.
            float x = t.getX() * getWidth();
            float y = t.getY() * getHeight();
            switch (t.getStep()) {
                case Transaction.ActionStep.START:
                    // A remote stroke takes the remote settings at START time; a START while a
                    // remote stroke is open simply begins a new one.
                    mRemotePath = newPath(mRemoteMode, mRemoteColor, mRemoteWidth);
                    mRemotePath.moveTo(x, y);
                    mRemotePath.lineTo(x, y);
                    mRemoteLastX = x;
                    mRemoteLastY = y;
                    mUserPaths.add(new UserPath(mRemotePath, false));
                    break;
                case Transaction.ActionStep.MOVE:
                    // A MOVE with no open remote stroke, such as after a revoke, clear or page
                    // change, is ignored.
                    if (mRemotePath != null) {
                        mRemotePath.quadTo(mRemoteLastX, mRemoteLastY, (x + mRemoteLastX) / 2, (y + mRemoteLastY) / 2);
                        mRemoteLastX = x;
                        mRemoteLastY = y;
                    }
                    break;
                case Transaction.ActionStep.END:
                    mRemotePath = null;
                    break;
                case Transaction.ActionStep.REVOKE:
                    // The peer undid its own stroke, which is a remote stroke here.
                    removeLast(false);
                    break;
                case Transaction.ActionStep.CLEAR_SELF:
                    // Clears and replies with an ack; receiving the ack only clears and sends
                    // nothing, so the exchange stops after one round.
                    clearAll();
                    send(new Transaction().makeClearAckTransaction());
                    break;
                case Transaction.ActionStep.CLEAR_ACK:
                    clearAll();
                    break;
                case Transaction.ActionStep.TYPE_ERASER:
                    mRemoteMode = MODE_ERASER;
                    break;
                case Transaction.ActionStep.TYPE_PEN:
                    mRemoteMode = MODE_PEN;
                    break;
                case Transaction.ActionStep.CHANGE_COLOR:
                    mRemoteColor = t.getColor();
                    break;
                case Transaction.ActionStep.CHANGE_SIZE:
                    // Sizes of 0 or less are ignored.
                    if (t.getSize() > 0) {
                        mRemoteWidth = t.getSize();
                    }
                    break;
                case Transaction.ActionStep.PAGE_NEXT:
                    // Applied with isLocal false and not sent back, so page changes do not echo
                    // between the two sides.
                    doPageChange(false, 1);
                    break;
                case Transaction.ActionStep.PAGE_LAST:
                    doPageChange(false, 2);
                    break;
                case Transaction.ActionStep.PAGE_CREATE:
                    doPageChange(false, 3);
                    break;
                case Transaction.ActionStep.ADD_IMAGE:
                    doAddImage(false, t.getUrl());
                    break;
                default:
                    break;
            }
        }
        // postInvalidate works from any thread, and it runs once per batch instead of once per
        // step.
        postInvalidate();
    }

    /**
     * 删除最后一条本地(或对端)笔迹
     */
    private boolean removeLast(boolean isLocal) {
        // Scans from the end, so the newest stroke of the chosen origin goes, wherever it sits in
        // the list. Returns false when that side has no strokes.
        for (int i = mUserPaths.size() - 1; i >= 0; i--) {
            if (mUserPaths.get(i).isLocal == isLocal) {
                UserPath removed = mUserPaths.remove(i);
                mRecordPaths.remove(removed.path);
                if (isLocal) {
                    // The in-progress pointer for that side is dropped even if the removed stroke
                    // was an older, finished one.
                    mLocalPath = null;
                } else {
                    mRemotePath = null;
                }
                postInvalidate();
                return true;
            }
        }
        return false;
    }

    /** 撤销本地最后一笔并通知对端 */
    public boolean undoSend() {
        boolean result = removeLast(true);
        // The revoke is sent even when nothing local was removed, and the peer then removes its
        // newest remote stroke if it has one.
        send(new Transaction().makeRevokeTransaction());
        return result;
    }

    /**
     * Clears this view only and sends nothing; clearSend is the form that notifies the peer.
     */
    public void clearAll() {
        mUserPaths.clear();
        mRecordPaths.clear();
        mLocalPath = null;
        mRemotePath = null;
        postInvalidate();
    }

    /** 清屏并通知对端 */
    public void clearSend() {
        clearAll();
        send(new Transaction().makeClearSelfTransaction());
    }

    // ******************** 翻页 ********************

    private void savePage(int index) {
        // Stores a copy of the stroke list with origins and a path-only list; the stroke objects
        // themselves are shared, not copied.
        DoodleData.PageData data = DoodleData.getData(index);
        data.mUserPath = new ArrayList<UserPath>(mUserPaths);
        data.mPathList = new ArrayList<WBPathEx>();
        for (UserPath p : mUserPaths) {
            data.mPathList.add(p.path);
        }
        DoodleData.setData(index, data);
    }

    private void loadPage(int index) {
        // Copies the saved list so drawing on this page does not change the saved data until the
        // next save.
        mUserPaths = new ArrayList<UserPath>(DoodleData.getData(index).mUserPath);
        mLocalPath = null;
        mRemotePath = null;
        postInvalidate();
    }

    /**
     * @param pageFlag 1 下一页，2 上一页，3 新建一页
     */
    private void doPageChange(boolean isLocal, int pageFlag) {
        // The current page count becomes the index of a newly created page, and it is created
        // before the bounds check below.
        int newIndex = DoodleData.getTotalnum();
        if (pageFlag == 3) {
            DoodleData.createData(newIndex, "");
        }
        int index = DoodleData.getIndex();
        // Example: on page 2, flag 1 targets 3, flag 2 targets 1, and flag 3 targets the page
        // count.
        int target = pageFlag == 3 ? newIndex : pageFlag == 2 ? index - 1 : index + 1;
        // Going back from page 0 does nothing: no save, no index change, no listener call.
        if (target < 0) {
            return;
        }
        // The current page is saved before the index moves, so its strokes survive the switch.
        savePage(index);
        DoodleData.setIndex(target);
        loadPage(target);
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageChanged(isLocal, pageFlag);
        }
    }

    private void doAddImage(boolean isLocal, String url) {
        // The first image on page 0, when that page has no background URL yet, becomes its
        // background without changing page. Otherwise a page holding the URL is created right
        // after the current one and shown.
        if (DoodleData.getIndex() == 0 && DoodleData.getData(0).backUrl.length() == 0) {
            DoodleData.PageData data = DoodleData.getData(0);
            data.backUrl = url;
            DoodleData.setData(0, data);
        } else {
            DoodleData.createData(DoodleData.getIndex() + 1, url);
            // Saved under the old index before the index is advanced.
            savePage(DoodleData.getIndex());
            DoodleData.setIndex(DoodleData.getIndex() + 1);
            loadPage(DoodleData.getIndex());
        }
        if (mPageChangeListener != null) {
            // 4 marks an image insertion for the listener.
            mPageChangeListener.onPageChanged(isLocal, 4);
        }
    }

    public void nextPage() {
        // Applied locally first, then the same step is queued for the peer, which applies it
        // through onTransaction.
        doPageChange(true, 1);
        if (mTransactionManager != null) {
            mTransactionManager.sendPageNextTransaction();
        }
    }

    public void lastPage() {
        doPageChange(true, 2);
        if (mTransactionManager != null) {
            mTransactionManager.sendPageLastTransaction();
        }
    }

    public void createPage() {
        doPageChange(true, 3);
        if (mTransactionManager != null) {
            mTransactionManager.sendPageCreateTransaction();
        }
    }

    public void addImage(String url) {
        doAddImage(true, url);
        if (mTransactionManager != null) {
            mTransactionManager.sendAddImageTransaction(url);
        }
    }

    // ******************** 笔迹缓存(WBPathBuffer) ********************

    /**
     * 本页的笔迹，bRecord 时为记录模式下画的笔迹
     */
    public List<WBPathEx> getPathList(boolean bRecord) {
        if (bRecord) {
            // Copies are returned, so the caller can change the list without changing this view.
            return new ArrayList<WBPathEx>(mRecordPaths);
        }
        List<WBPathEx> list = new ArrayList<WBPathEx>();
        for (UserPath p : mUserPaths) {
            list.add(p.path);
        }
        return list;
    }

    /**
     * 放回缓存的笔迹(作为本地笔迹)，bRecord 时同时作为记录模式的笔迹
     */
    public void addPaths(boolean bRecord, List<WBPathEx> paths) {
        if (paths == null) {
            return;
        }
        for (WBPathEx path : paths) {
            // Restored strokes count as local, so undoSend can remove them; they are appended
            // after any strokes already shown.
            mUserPaths.add(new UserPath(path, true));
            if (bRecord) {
                mRecordPaths.add(path);
            }
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An offscreen layer lets CLEAR strokes erase only pixels drawn in this view and not what
        // lies beneath it. The size is at least 1 so the layer is valid before layout.
        int layer = canvas.saveLayer(0, 0, Math.max(1, getWidth()), Math.max(1, getHeight()), null);
        for (UserPath userPath : mUserPaths) {
            WBPathEx path = userPath.path;
            // Strokes with bShow false stay in the lists but are not drawn.
            if (!path.bShow) {
                continue;
            }
            mPaint.setStrokeWidth(path.mWidth);
            if (path.getDrawMode() != null) {
                // Any stroke with a transfer mode is drawn with it in transparent color, which for
                // CLEAR empties the pixels under the stroke.
                mPaint.setXfermode(new PorterDuffXfermode(path.getDrawMode()));
                mPaint.setColor(Color.TRANSPARENT);
            } else {
                mPaint.setXfermode(null);
                mPaint.setColor(path.mColor);
            }
            canvas.drawPath(path, mPaint);
        }
        // Reset so the shared paint does not carry an eraser mode into the next draw.
        mPaint.setXfermode(null);
        canvas.restoreToCount(layer);
    }
}
