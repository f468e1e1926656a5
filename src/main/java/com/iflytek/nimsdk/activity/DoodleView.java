/*
 * Implements a transparent drawing surface shared between two parties. Local touches are drawn on
 * a paint channel and also sent through a TransactionManager as start, move and end transactions,
 * with points given as fractions of the surface size. Transactions received from the peer are
 * replayed on a playback channel. Each channel keeps a list of finished actions plus one open
 * action. A full redraw clears the surface, paints the playback history, then paints the local
 * history on top. Undo, clear, tool changes and page switches are applied locally and then sent,
 * and the same codes arriving from the peer are applied to the playback side. The string-taking
 * init creates the manager and channels that the touch, tool and page methods rely on.
 */
package com.iflytek.nimsdk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.iflytek.nimsdk.doodle.DoodleChannel;
import com.iflytek.nimsdk.doodle.DoodleData;
import com.iflytek.nimsdk.doodle.SupportActionType;
import com.iflytek.nimsdk.doodle.Transaction;
import com.iflytek.nimsdk.doodle.TransactionManager;
import com.iflytek.nimsdk.doodle.TransactionObserver;
import com.iflytek.nimsdk.doodle.action.Action;
import com.iflytek.nimsdk.doodle.action.ActionTypeEnum;
import com.iflytek.nimsdk.doodle.action.MyEraser;
import com.iflytek.nimsdk.doodle.action.MyPath;
import com.iflytek.nimsdk.doodle.action.PenSizeConfig;

import java.util.ArrayList;
import java.util.List;

/*
 * 此为画板类：
 * 主要用于提供画笔粗细，画笔颜色，清屏功能，橡皮擦功能 撤销功能等
 */
@SuppressLint("WrongCall")
public class DoodleView extends SurfaceView implements SurfaceHolder.Callback, TransactionObserver {

    private final String TAG = "DoodleView";

    private SurfaceHolder surfaceHolder;																						// 用于控制SurfaceView
    private TransactionManager transactionManager;	//画板消息管理类
    /** 0 代表老师 1代表学生*/
    public int type = 0;
    private DoodleChannel paintChannel;																					// 输入通道
    private DoodleChannel playbackChannel;																				// 回放通道
    /**
     * Colour passed to setEraseType. drawHistoryActions and onPaintBackground draw it with
     * PorterDuff CLEAR, so there the surface becomes fully transparent whatever this value is.
     */
    private int bgColor = Color.WHITE;
    /**
     * Stroke colours that init picks from type. With type 0 the paint channel gets teacherColor
     * and playback gets studentColor; with type 1 it is the reverse.
     */
    private int teacherColor = Color.RED;
    private int studentColor = Color.GREEN;
    /** 画板相对屏幕的偏移 */
    private float paintOffsetY = 0;
    /**
     * Subtracted from the raw screen coordinates in onTouchEvent so that touches become surface
     * coordinates. For example, raw x 300 with offset 100 draws at x 200.
     */
    private float paintOffsetX = 0;
    // 每次动作的起始坐标，用于判断是否有效移动，从而保证发送的信息量最小
    private float lastX = 0, lastY = 0;																					// 最后一个点
    // 原始宽高
    private int oWidth = 0, oHeight = 0;
    // 是否禁止画图
    private boolean isDisable = false;
    //屏幕适配问题
    private float scalex = 1.0f;
    /**
     * Ratio of the new surface size to the previous one, set in surfaceChanged. For example, a
     * width change from 1080 to 720 gives 0.667. It stays 1.0 until the surface has been sized
     * twice.
     */
    private float scaley = 1.0f;
    /**
     * Touch-mode constants. currentTouch becomes MORE_TOUCH once a second finger lands and returns
     * to ONE_TOUCH only on the next ACTION_DOWN, so the moves and the up of a two-finger gesture
     * are not drawn.
     */
    private int ONE_TOUCH = 1;//单点触控
    private int MORE_TOUCH = 2;//多点触控
    private int currentTouch = ONE_TOUCH;//当前触控方式

    /**
     * Each constructor stores the context and runs the surface setup in init(). The channels and
     * the transaction manager are created only by the string-taking init.
     */
    public DoodleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public DoodleView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private Context context;

    /**
     * Selects which channels init creates: PAINT makes only the local input channel, PLAYBACK only
     * the channel that replays the peer, and BOTH makes both.
     */
    public enum Mode {
        PAINT, PLAYBACK, BOTH
    };

    /**
     * Every local start, move and end transaction, in order, kept so that setlarge can redraw the
     * local strokes from their fractional coordinates. end() empties it.
     */
    private ArrayList<Transaction> list_trasaction = new ArrayList<Transaction>();
    // ************************************ 初始化 ************************************

    public void setDisable(boolean isDisable) {
        // While this is true, onTouchEvent consumes every event without drawing or sending
        // anything.
        this.isDisable = isDisable;
    }

    /**
     * Places the surface above the window with a transparent pixel format, so only drawn strokes
     * cover the views beneath it. It also registers this view for surface lifecycle callbacks.
     */
    private void init() {
        surfaceHolder = getHolder();
        setZOrderOnTop(true);
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        surfaceHolder.addCallback(this);
        setFocusable(true);
    }

    /**
     * Creates the transaction manager and the channels for the given mode. The public type field
     * must be set before this call, because it decides which colour each channel starts with. The
     * view registers as transaction observer only when a playback channel exists, so a PAINT-only
     * view is not registered for the peer's transactions.
     */
    public void init(String sessionId, String toAccount, Mode mode, int bgColor, Context context) {
        transactionManager = new TransactionManager(sessionId, toAccount, context);
        // 输入通道
        if (mode == Mode.PAINT || mode == Mode.BOTH) {
            paintChannel = new DoodleChannel();
            if (type == 0) {
                paintChannel.setColor(teacherColor);
            } else {
                paintChannel.setColor(studentColor);
            }
        }
        // 回放通道
        if (mode == Mode.PLAYBACK || mode == Mode.BOTH) {
            playbackChannel = new DoodleChannel();
            if (type == 0) {
                playbackChannel.setColor(studentColor);
            } else {
                playbackChannel.setColor(teacherColor);
            }
            transactionManager.registerTransactionObserver(this);
        }
        this.bgColor = bgColor;
    }

    /**
     * Repaints the stored histories 50 ms later on the main looper. If the surface is not ready by
     * then, lockCanvas returns null and the repaint is skipped.
     */
    public void onResume() {
        new Handler(getContext().getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Canvas canvas = surfaceHolder.lockCanvas();
                if (canvas != null) {
                    drawHistoryActions(canvas);
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }, 50);
    }

    /**
     * Ends the transaction session and drops the recorded local transactions. The channel
     * histories are left as they are.
     */
    public void end() {
        if (transactionManager != null) {
            transactionManager.end();
        }
        list_trasaction.clear();
    }

    public void setPaintOffset(float offsetX,float offsetY){
        this.paintOffsetX = offsetX;
        this.paintOffsetY = offsetY;
    }

    // ************************************ 状态监听 ************************************
    /**
     * surfaceView创建成功以后做的一些事情
     */
    @SuppressLint("WrongCall")
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new surface starts empty: it is cleared to transparent without drawing any history,
        // and a later repaint such as onResume or the next move brings the strokes back.
        onPaintBackground();
    }

    /**
     * 改变surfaceView的时候调用
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i(TAG, "surfaceView created, width = " + width + ", height = " + height);
        // 将宽高随surfaceView的宽高改变而改变
        if (oWidth != 0 && oHeight != 0) {
            // The ratio is computed only when a previous size is known (both values non-zero); the
            // first call just records the size.
            scalex = (float) width / oWidth;
            scaley = (float) height / oHeight;
            Log.e("scalex+scaley", scalex + "::" + scaley);
        }
        // Current surface size. Outgoing points are divided by it and incoming points are
        // multiplied by it. For example, x 540 on a 1080-wide surface is sent as 0.5 and drawn at
        // 360 on a 720-wide one.
        oWidth = width;
        oHeight = height;
    }

    /**
     * 当surfaceDestroyed的时候做一些释放资源的事情
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * 设置输入通道颜色
     */
    public void setPaintColor(String color) {
        // Changes only the local stroke colour. Nothing is sent, so the peer keeps its own
        // playback colour.
        paintChannel.setColor(color);
    }

    /**
     * 设置回放通道颜色
     */
    public void setPlaybackColor(String color) {
        playbackChannel.setColor(color);
    }

    /**
     * 设置画笔的粗细
     */
    public void setPaintSize(int size) {
        // Sizes of zero or below are ignored. A valid size is written directly to both channels
        // without a transaction, so both channels must exist.
        if (size > 0) {
            paintChannel.paintSize = size;
            playbackChannel.paintSize = size;
        }
    }

    // ************************************ 工具当前类型与操作 ************************************

    /** 设置画笔类型 */
    public void setPaintType(int type) {
        // Sets the tool type on both channels without notifying the peer; setPen and setEraser are
        // the variants that also send.
        paintChannel.setType(type);
        playbackChannel.setType(type);
    }

    /** 设置橡皮擦类型 */
    public void setEraseType(int size) {
        // Turns the local channel into an eraser of the given size, coloured with bgColor. Unlike
        // setEraser, nothing is sent.
        paintChannel.setEraseType(bgColor,size);
    }

    /** 撤销 */
    public boolean paintBack() {
        if (paintChannel == null)
            return false;
        // Removes the last local action and repaints. The revoke is sent even when nothing was
        // removed; the peer handles it in onTransaction by undoing the newest action of its
        // playback history.
        boolean resultStatus = back(true);
        Transaction tra = new Transaction();
        tra.makeRevokeTransaction();
        transactionManager.sendRevokeTransaction(tra);
        return resultStatus;
    }

    /** 清屏 */
    public void clear() {
        // Empties both local histories, then asks the peer to clear. The peer clears and replies
        // with a clear-ack, and onTransaction answers that ack with another clearAll here.
        clearAll();
        Transaction tra = new Transaction();
        tra.makeClearSelfTransaction();
        transactionManager.sendClearSelfTransaction(tra);
    }


    /** 放大之后绘图片 转换为比例发送和保存数据 */
    public void setlarge(){
        Log.i("DoodleView", "setlarge, size =" + list_trasaction.size());
        // Replays the recorded local transactions after a resize. Points are grouped until a
        // non-paint transaction appears, and the group is drawn before the revoke or clear is
        // applied, so the recorded order is kept. Groups closed by such a transaction go to
        // onMultiTransactionsDraw and the trailing group goes to onsuofangTransactionsDraw; both
        // scale the stored fractions by the current oWidth and oHeight.
        if (paintChannel != null)
        {
            List<Transaction> cache = new ArrayList<Transaction>(list_trasaction.size());
            for (Transaction t : list_trasaction)
            {
                if (t != null)
                {
                    if (t.isPaint())
                    {
                        cache.add(t);
                    }
                    else
                    {
                        onMultiTransactionsDraw(cache);
                        cache.clear();

                        if (t.isRevoke())
                        {
                            // Replayed revokes and clears act locally only; nothing is sent to the
                            // peer from this loop.
                            back(false);
                        }
                        else if (t.isClearSelf())
                        {
                            clearAll();
                        }
                        else if (t.isClearAck())
                        {
                            clearAll();
                        }
                    }
                }
            }

            if (cache.size() > 0)
            {
                onsuofangTransactionsDraw(cache);
                cache.clear();
            }
        }
    }

    /**
     * 放大之后绘图片 转换为比例发送和保存数据
     */
    private void onsuofangTransactionsDraw(List<Transaction> transactions) {
        // Draws one batch of stored transactions onto the paint channel. The surface is locked
        // once, all history is redrawn as the base, and every step is applied to that canvas
        // before a single post. Points are fractions of the surface multiplied by oWidth and
        // oHeight; for example, (0.25, 0.5) on 800x600 gives (200, 300).
        if (transactions == null || transactions.size() == 0)
        {
            return;
        }
        Canvas canvas = null;
        canvas = surfaceHolder.lockCanvas();
        drawHistoryActions(canvas);
        for (Transaction t : transactions)
        {
            switch (t.getStep())
            {
                case 1:// 起点
                    // A start that arrives while a stroke is still open first files that stroke
                    // into history, so it stays drawn.
                    if (paintChannel.action != null)
                    {
                        paintChannel.actions.add(paintChannel.action);
                    }
                    // The tool in effect when the start arrives decides whether the new stroke is
                    // an eraser or a path, and it takes the channel's current colour and size.
                    if (paintChannel.type == SupportActionType.getInstance().getEraserType())
                    {
                        paintChannel.action = new MyEraser(t.getX() * oWidth, t.getY() * oHeight,
                                paintChannel.paintColor, paintChannel.paintSize);
                    }
                    else
                    {
                        paintChannel.action = new MyPath(t.getX() * oWidth, t.getY() * oHeight, paintChannel.paintColor,
                                paintChannel.paintSize);
                    }
                    paintChannel.action.onStart(canvas);
                    break;
                case 2:// 移动
                    if (paintChannel.action != null)
                    {
                        paintChannel.action.onMove(t.getX() * oWidth, t.getY() * oHeight);
                        paintChannel.action.onDraw(canvas);
                    }
                    break;
                case 3:// 结束
                    if (paintChannel.action != null)
                    {
                        paintChannel.actions.add(paintChannel.action);
                        if (paintChannel.action instanceof MyEraser)
                        {
                            // Static flag that back(false) reads to decide whether an eraser copy
                            // must also be removed from the local history.
                            Action.isOtherEraser = true;
                        }
                        paintChannel.action = null;
                    }
                    break;
                case 8:// 设置为橡皮擦
                    // Tool and page codes are applied with false, so they change the playback
                    // channel and are not sent again.
                    setEraser(false);
                    break;

                case 9:// 设置为画笔
                    setPen(false);
                    break;
                case 10:// 设置画笔颜色
                    setPen(false);
                    setPenColor(false, t.getColor());
                    break;

                case 11:// 设置画笔大小
                    setPenSize(false, t.getSize());
                    break;
                case 12:// 进入下一页
                    doPageChange(false, 1);
                    break;
                case 13:// 翻回上一页
                    doPageChange(false, 2);
                    break;
                case 14:// 创建新页
                    doPageChange(false, 3);
                    break;
                case 15:// 添加底图
                    doAddImage(false, t.getUrl());
                    break;
            }
        }
        // Posting is skipped when lockCanvas returned null.
        if (canvas != null)
        {
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    /**对画板位移进行适配*/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, events are consumed so nothing underneath reacts to them, and nothing is
        // drawn.
        if (isDisable)
            return true;
        // Masking drops the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
        // whichever finger caused them.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_CANCEL)
            return false;
        // Raw screen coordinates minus the offset give surface coordinates, so the offset must
        // match where the view actually sits on screen.
        float touchX = event.getRawX() - paintOffsetX;
        float touchY = event.getRawY() - paintOffsetY;
        Log.i(TAG, "x=" + touchX + ", y=" + touchY);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 当有一根手指按下屏幕时，布局画笔
                onPaintActionStart(touchX, touchY);
                // Every new gesture starts in single-touch mode.
                currentTouch = ONE_TOUCH;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                //平板:1,2，4 ，手机：2、4
                if (event.getPointerCount() == 2) {
                    // A second finger marks the gesture as multi-touch and returns false; any open
                    // stroke is left open.
                    currentTouch = MORE_TOUCH;
                    return false;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only a gesture that stayed single-touch, with one pointer down, draws;
                // isNewPoint then filters out tiny moves.
                if (currentTouch == ONE_TOUCH && event.getPointerCount() == 1) {
                    onPaintActionMove(touchX, touchY);
                    return true;
                } else {
                    // Two-finger moves return false, so the view does not report them as handled.
                    return currentTouch == MORE_TOUCH && event.getPointerCount() == 2 ? false : true;
                }
            case MotionEvent.ACTION_POINTER_UP:
                return currentTouch == ONE_TOUCH && event.getPointerCount() == 1 ? true : false;
            case MotionEvent.ACTION_UP:
                // The stroke is closed and its end is sent only if the gesture stayed
                // single-touch. After a multi-touch gesture the up returns false and no end
                // transaction is sent.
                if (currentTouch == ONE_TOUCH && event.getPointerCount() == 1) {
                    onPaintActionEnd();
                    return true;
                }
                return false;
        }
        // Any other masked action is consumed without effect.
        return true;
    }

    /**
     * 本地开始绘制，并发送起点
     */
    private void onPaintActionStart(float x, float y) {
        // Opens the local stroke, then records and sends the start as fractions of the surface.
        // For example, (540, 960) on 1080x1920 becomes (0.5, 0.5). This needs a non-zero oWidth
        // and oHeight, which surfaceChanged provides.
        if (paintChannel != null) {
            onActionStart(true, x, y);
            Transaction tra = new Transaction();
            tra.makeStartTransaction(x / oWidth, y / oHeight);
            list_trasaction.add(tra);
            transactionManager.sendStartTransaction(tra);
        }
    }

    public void onPaintActionMove(float x, float y) {
        // A point within 0.1 px of the last accepted point in both axes is dropped, so it is
        // neither drawn nor sent.
        if (paintChannel != null && isNewPoint(x, y)) {
            onActionMove(true, x, y);
            Transaction tra = new Transaction();
            tra.makeMoveTransaction(x / oWidth, y / oHeight);
            list_trasaction.add(tra);
            transactionManager.sendMoveTransaction(tra);
        }
    }

    public void onPaintActionEnd() {
        // Files the open stroke into history and sends an end carrying lastX and lastY. These hold
        // the last point accepted by isNewPoint, not necessarily where the finger lifted.
        if (paintChannel != null)
        {
            onActionEnd(true);
            Transaction tra = new Transaction();
            tra.makeEndTransaction(lastX / oWidth, lastY / oHeight);
            list_trasaction.add(tra);
            transactionManager.sendEndTransaction(tra);
        }
    }

    /**
     * 交易响应接口实现：接受绘图数据，并继续绘制
     */
    @Override
    public void onTransaction(List<Transaction> transactions) {
        Log.i(TAG, "onTransaction, size =" + transactions.size());
        // Peer transactions go to the playback channel. Consecutive paint steps are collected and
        // drawn as one batch with a single lock and post. The batch is flushed before any control
        // transaction, so a revoke or clear acts on everything that came earlier in the same
        // delivery.
        if (playbackChannel != null) {
            List<Transaction> cache = new ArrayList<Transaction>(transactions.size());
            for (Transaction t : transactions) {
                if (t != null) {
                    if (t.isPaint()) {
                        cache.add(t);
                    } else {
                        onMultiTransactionsDraw(cache);
                        cache.clear();

                        if (t.isRevoke()) {
                            back(false);
                        } else if (t.isClearSelf()) {
                            // A clear requested by the peer empties both histories here and is
                            // acknowledged, so the peer clears again on its side.
                            clearAll();

                            Transaction tra = new Transaction();
                            tra.makeClearAckTransaction();
                            transactionManager.sendClearAckTransaction(tra);
                        } else if (t.isClearAck()) {
                            // The peer's acknowledgement of a clear sent from here empties both
                            // histories once more.
                            clearAll();
                        }
                    }
                }
            }

            // Flushes the trailing points that no control transaction followed.
            if (cache.size() > 0) {
                onMultiTransactionsDraw(cache);
                cache.clear();
            }
        }
    }

    // ************************************ 对Channel与History层的相关操作 ************************************

    /**
     * 设置回放通道橡皮类型
     */
    private void setPlaybackEraseType(int size) {
        // Makes the playback channel an eraser of the given size, using bgColor; nothing is sent.
        playbackChannel.setEraseType(bgColor,size);
    }

    // ************************************ 对Channel与History层的相关操作 ************************************

    // 主动绘制
    private void onPaintBackground() {
        // Clears the surface to transparent without drawing any history.
        Canvas canvas = surfaceHolder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(bgColor, PorterDuff.Mode.CLEAR);
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * 开始绘制笔迹
     * x,y为画布坐标
     */
    private void onActionStart(boolean isPaintChannel, float x, float y) {
        // Only creates the stroke object at (x, y) with the channel's current colour and size;
        // nothing is drawn until the first move.
        DoodleChannel channel = isPaintChannel ? paintChannel : playbackChannel;
        if (channel != null) {
            if (channel.type == SupportActionType.getInstance().getEraserType())
            {
                channel.action = new MyEraser(x, y, channel.paintColor, channel.paintSize);
            }
            else
            {
                channel.action = new MyPath(x, y, channel.paintColor, channel.paintSize);
            }
        }
    }

    /**
     * 绘制笔迹
     */
    private void onActionMove(boolean isPaintChannel, float x, float y) {
        DoodleChannel channel = isPaintChannel ? paintChannel : playbackChannel;
        if (channel != null) {
            // A move with no open stroke starts one through onPaintActionStart, which always acts
            // on the paint channel and also records and sends a start transaction.
            if (channel.action == null) {
                onPaintActionStart(x, y);
            }

            // Each move repaints the whole history and then the open stroke on a freshly locked
            // canvas, because a locked SurfaceView canvas is not guaranteed to hold the previous
            // frame.
            Canvas canvas = surfaceHolder.lockCanvas();
            drawHistoryActions(canvas);
            channel.action.onMove(x, y);
            channel.action.onDraw(canvas);
            if (canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * 绘制笔迹结束
     */
    private void onActionEnd(boolean isPaintChannel) {
        // Moves the open stroke into the history list, where drawHistoryActions and back() find
        // it. Nothing happens when no stroke is open.
        DoodleChannel channel = isPaintChannel ? paintChannel : playbackChannel;
        if (channel != null && channel.action != null) {
            channel.actions.add(channel.action);
            channel.action = null;
        }
    }

    /**
     * 多个点的回放
     */
    private void onMultiTransactionsDraw(List<Transaction> transactions) {
        // Draws one batch of peer steps onto the playback channel with one lock and one post. The
        // full history is repainted first. Steps 1 to 3 build strokes from fractions scaled by
        // oWidth and oHeight. Codes 8 to 15 change the tool, colour, size, page or background
        // without sending anything back.
        if (transactions == null || transactions.size() == 0) {
            return;
        }

        Canvas canvas = null;
        canvas = surfaceHolder.lockCanvas();
        drawHistoryActions(canvas);

        for (Transaction t : transactions) {
            switch (t.getStep()) {
                case 1:// 起点
                    if (playbackChannel.action != null) {
                        playbackChannel.actions.add(playbackChannel.action);
                    }
                    if (playbackChannel.type == SupportActionType.getInstance().getEraserType()) {
                        playbackChannel.action = new MyEraser(t.getX() * oWidth, t.getY() * oHeight,
                                playbackChannel.paintColor, playbackChannel.paintSize);
                    } else {
                        playbackChannel.action = new MyPath(t.getX() * oWidth, t.getY() * oHeight,
                                playbackChannel.paintColor, playbackChannel.paintSize);
                    }
                    playbackChannel.action.onStart(canvas);
                    break;
                case 2:// 移动
                    if (playbackChannel.action != null) {
                        playbackChannel.action.onMove(t.getX() * oWidth, t.getY() * oHeight);
                        playbackChannel.action.onDraw(canvas);
                    }
                    break;
                case 3:// 结束
                    if (playbackChannel.action != null) {
                        playbackChannel.actions.add(playbackChannel.action);
                        if (playbackChannel.action instanceof MyEraser) {
                            // A finished peer eraser is also appended to the local history.
                            // drawHistoryActions paints local strokes after playback ones, so an
                            // eraser kept only in the playback history would not cover local
                            // strokes drawn above it.
                            Action.isOtherEraser = true;
                            if (paintChannel != null) {
                                paintChannel.actions.add(playbackChannel.action);
                            }
                        }
                        playbackChannel.action = null;
                    }
                    break;
                case 8:// 设置为橡皮擦
                    setEraser(false);
                    break;

                case 9:// 设置为画笔
                    setPen(false);
                    break;
                case 10:// 设置画笔颜色
                    setPen(false);
                    setPenColor(false, t.getColor());
                    break;

                case 11:// 设置画笔大小
                    setPenSize(false, t.getSize());
                    break;
                case 12:// 进入下一页
                    doPageChange(false, 1);
                    break;
                case 13:// 翻回上一页
                    doPageChange(false, 2);
                    break;
                case 14:// 创建新页
                    doPageChange(false, 3);
                    break;
                case 15:// 添加底图
                    doAddImage(false, t.getUrl());
                    break;
            }
        }

        if (canvas != null) {
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    // ************************************ 通用操作 ************************************
    /** 重画历史操作队列，包括画笔历史与回放历史 */
    private void drawHistoryActions(Canvas canvas) {
        // Repaints from scratch in a fixed order: clear the canvas, draw the playback history and
        // its open stroke, then the local history and its open stroke, so local strokes end up on
        // top. A null canvas is ignored.
        if (canvas != null) {
            // With PorterDuff CLEAR the pixels become fully transparent, so bgColor itself does
            // not appear.
            canvas.drawColor(bgColor, PorterDuff.Mode.CLEAR);

            if (playbackChannel != null && playbackChannel.actions != null) {
                for (Action a : playbackChannel.actions) {
                    a.onDraw(canvas);
                }
                if (playbackChannel.action != null) {
                    playbackChannel.action.onDraw(canvas);
                }
            }
            if (paintChannel != null && paintChannel.actions != null) {
                for (Action a : paintChannel.actions) {
                    a.onDraw(canvas);
                }
                if (paintChannel.action != null) {
                    paintChannel.action.onDraw(canvas);
                }
            }
        }
    }

    /**
     * 删除最后一个操作
     *
     * @param isPaintChannel
     *            true-操作画笔，false-操作回放
     */
    private boolean back(boolean isPaintChannel) {
        // Undoes the newest action of one channel and repaints. It returns false when the channel
        // is missing or empty, or when the surface cannot be locked; in that last case the action
        // has already been removed from the list.
        DoodleChannel channel = isPaintChannel ? paintChannel : playbackChannel;
        if (channel == null) return false;

        if (channel.actions != null && channel.actions.size() > 0) {
            if (!isPaintChannel) {
                // 回放时的撤销，如果是橡皮则画布要随着已有的画板重画
                if (channel.actions.get(channel.actions.size() - 1) instanceof MyEraser) {
                    // Undoing a peer eraser also removes the copy that was added to the local
                    // history when that eraser finished. This happens only when the newest local
                    // action is an eraser and isOtherEraser is set.
                    if (paintChannel != null && paintChannel.actions.size() > 0
                            && paintChannel.actions.get(paintChannel.actions.size() - 1) instanceof MyEraser) {
                        if (Action.isOtherEraser) {
                            paintChannel.actions.remove(paintChannel.actions.size() - 1);
                        }

                    }
                }
            }
            channel.actions.remove(channel.actions.size() - 1);
            Canvas canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
                drawHistoryActions(canvas);
                surfaceHolder.unlockCanvasAndPost(canvas);
            } else {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * 删除所有的笔痕
     * */
    public void clearAll() {
        // Empties the playback channel and then the local channel; each call repaints, so the
        // surface is redrawn twice.
        clear(false);
        clear(true);
    }

    /**
     * 删除所有的笔痕
     *
     * @param isPaintChannel
     *            true-操作画笔，false-操作回放
     */
    private void clear(boolean isPaintChannel) {
        DoodleChannel channel = isPaintChannel ? paintChannel : playbackChannel;
        if (channel != null) {
            if (channel.actions != null) {
                channel.actions.clear();
            }
            // The open stroke is dropped too, so a later local move with no open stroke starts a
            // new one through onPaintActionStart.
            channel.action = null;

            Canvas canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
                drawHistoryActions(canvas);
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    private boolean isNewPoint(float x, float y) {
        // A point counts as new only if it moved strictly more than 0.1 in either axis. For
        // example, from (100, 100) the point (100.05, 100.2) is accepted because y moved 0.2, and
        // lastX becomes 100.05.
        if (Math.abs(x - lastX) > 0.1f || Math.abs(y - lastY) > 0.1f) {
            lastX = x;
            lastY = y;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Switches a channel to the eraser at PenSizeConfig.PENS_SIZE_ERASER. Only the local channel
     * sends the change, which the peer applies to its playback channel as code 8.
     */
    public void setEraser(boolean isPaintChannel) {
        DoodleChannel channel = isPaintChannel ? paintChannel : playbackChannel;
        if (channel != null) {
            channel.setEraseType(bgColor, PenSizeConfig.PENS_SIZE_ERASER);

            if (isPaintChannel) {
                Transaction tra = new Transaction();
                tra.makeTypeEraserTransaction();
                transactionManager.sendTypeEraserTransaction(tra);
            }
        }
    }

    public void setPen(boolean isPaintChannel) {
        DoodleChannel channel = isPaintChannel ? paintChannel : playbackChannel;
        if (channel != null) {
            // Back to the pen, with the color and size it had before the eraser.
            channel.setType(ActionTypeEnum.Path.getValue());
            // The local switch sends type, then size, then colour. A peer applying codes 9, 11 and
            // 10 in that order ends up with a pen of the current size and colour on its playback
            // channel.
            if (isPaintChannel) {
                Transaction tra = new Transaction();
                tra.makeTypePenTransaction();
                transactionManager.sendTypePenTransaction(tra);

                Transaction tra1 = new Transaction();
                tra1.makeChangeSizeTransaction(paintChannel.paintSize);
                transactionManager.sendChangeSizeTransaction(tra1);

                Transaction tra2 = new Transaction();
                tra2.makeChangeColorTransaction(paintChannel.paintColor);
                transactionManager.sendChangeColorTransaction(tra2);
            }
        }
    }

    /**
     * Sets a channel's size; only a local change is sent, and the peer applies it as code 11.
     */
    public void setPenSize(boolean isPaintChannel, int size) {
        DoodleChannel channel = isPaintChannel ? paintChannel : playbackChannel;
        if (channel != null) {
            channel.setSize(size);
            if (isPaintChannel) {
                Transaction tra = new Transaction();
                tra.makeChangeSizeTransaction(size);
                transactionManager.sendChangeSizeTransaction(tra);
            }
        }
    }

    /**
     * Sets a channel's colour; only a local change is sent. On code 10 the peer first returns its
     * playback channel to the pen and then applies the colour.
     */
    public void setPenColor(boolean isPaintChannel, int color) {
        DoodleChannel channel = isPaintChannel ? paintChannel : playbackChannel;
        if (channel != null) {

            channel.setColor(color);
            if (isPaintChannel) {
                Transaction tra = new Transaction();
                tra.makeChangeColorTransaction(color);

                transactionManager.sendChangeColorTransaction(tra);
            }
        }
    }

    /**
     * 在画板或回放画板页面切换的响应
     *
     * @param flag
     *            表明响应消息来源，true为本地流转，false为对面的流转
     * @param pageFlag
     *            1为前往下一页，2为翻回上一页，3为新建一页
     */
    private void doPageChange(boolean flag, int pageFlag) {
        // Each branch saves both histories under the current DoodleData index, moves the index,
        // loads both histories for the new page and schedules a repaint, so both channels must
        // exist. For example, from page 2, next saves page 2 and loads page 3.
        if (pageFlag == 1) {
            paintChannel.saveActions(true, DoodleData.getIndex());
            playbackChannel.saveActions(false, DoodleData.getIndex());

            DoodleData.setIndex(DoodleData.getIndex() + 1);
            paintChannel.loadActions(true, DoodleData.getIndex());
            playbackChannel.loadActions(false, DoodleData.getIndex());

            refreshPage();
        } else if (pageFlag == 2) {
            paintChannel.saveActions(true, DoodleData.getIndex());
            playbackChannel.saveActions(false, DoodleData.getIndex());

            DoodleData.setIndex(DoodleData.getIndex() - 1);
            paintChannel.loadActions(true, DoodleData.getIndex());
            playbackChannel.loadActions(false, DoodleData.getIndex());

            refreshPage();
        } else if (pageFlag == 3) {
            // The new page is created at index getTotalnum(). The current page is saved, then the
            // index moves to the new page and its histories are loaded.
            int newIndex = DoodleData.getTotalnum();
            // The blank page is created before the current page is saved. For example, with 3
            // pages and index 1, page 1 is saved, page 3 is created and it becomes current.
            DoodleData.createData(newIndex, "");
            paintChannel.saveActions(true, DoodleData.getIndex());
            playbackChannel.saveActions(false, DoodleData.getIndex());

            DoodleData.setIndex(newIndex);
            paintChannel.loadActions(true, DoodleData.getIndex());
            playbackChannel.loadActions(false, DoodleData.getIndex());

            refreshPage();
        }
    }

    /**
     * 在画板或回放画板页面添加背景图的响应
     *
     * @param flag
     *            表明响应消息来源，true为本地流转，false为对面的流转
     */
    private void doAddImage(boolean flag, String backurl) {
        // While the first page is current and has no background, the image is set on page 0 in
        // place. Otherwise a page holding the image is created at index + 1, both histories are
        // saved and the index moves there. For example, at index 0 with a background already set,
        // the image goes to page 1.
        if (DoodleData.getIndex() == 0 && DoodleData.getData(0).backUrl.length() == 0) {
            DoodleData.PageData data = DoodleData.getData(0);
            data.backUrl = backurl;
            DoodleData.setData(0, data);

        } else {
            DoodleData.createData(DoodleData.getIndex() + 1, backurl);
            paintChannel.saveActions(true, DoodleData.getIndex());
            playbackChannel.saveActions(false, DoodleData.getIndex());

            DoodleData.setIndex(DoodleData.getIndex() + 1);
            paintChannel.loadActions(true, DoodleData.getIndex());
            playbackChannel.loadActions(false, DoodleData.getIndex());
        }

        // Both branches repaint, so the change appears 50 ms later.
        refreshPage();
    }

    /**
     * 前往下一页的方法
     */
    public void nextPage() {
        // Changes the page locally first, then tells the peer, which applies the matching page
        // code in onMultiTransactionsDraw.
        doPageChange(true, 1);
        transactionManager.sendPageNextTransaction();
    }

    /**
     * 返回上一页的方法
     */
    public void lastPage() {
        // Same order as nextPage: local change first, then the message to the peer.
        doPageChange(true, 2);
        transactionManager.sendPageLastTransaction();
    }

    /**
     * 创建并前往新页面的方法
     */
    public void createPage() {
        // Creates the page locally, then asks the peer to create one in the same way.
        doPageChange(true, 3);
        transactionManager.sendPageCreateTransaction();
    }

    /**
     * 添加背景图的方法
     */
    public void addImage(String backurl) {
        // Applies the background locally, then sends the URL so the peer runs the same doAddImage
        // logic.
        doAddImage(true, backurl);
        transactionManager.sendAddImageTransaction(backurl);
    }

    /**
     * 刷新当前页面的消息绘制队列
     */
    private void refreshPage() {
        // The repaint is delayed 50 ms on the main looper, after the page's histories have been
        // loaded; a null canvas skips it.
        new Handler(getContext().getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Canvas canvas = surfaceHolder.lockCanvas();
                if (canvas != null) {
                    drawHistoryActions(canvas);
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }, 50);
    }

}
