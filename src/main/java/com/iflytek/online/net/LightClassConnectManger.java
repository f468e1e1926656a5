/*
 * Keeps one process-wide entry point that the app uses to run a light-class session over a
 * websocket. init stores the user identity, destroys any sender MsgDirector already holds,
 * registers under code 3 and keeps the sender that is returned. connect then opens that sender at
 * a URL, or reopens it on later calls. destroy sends wipe and disconnect commands, pauses, closes
 * the socket and unregisters. The command and listener methods forward to the sender only while
 * one exists, so they do nothing before init or after destroy. The nested interfaces and stroke
 * constants are the callback and argument contract that LightClassReceiver and LightClassSender
 * use.
 */
package com.iflytek.online.net;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class LightClassConnectManger {

    /**
     * Created on the first getInstance call and never cleared. The sender and receiver read the
     * user id from it when they connect and subscribe.
     */
    private static LightClassConnectManger instance;

    /**
     * Chooses between connect and reConnect in connect(). It is true after construction and after
     * each destroy, and false once the first connect has run.
     */
    private boolean mbFirstConn = true;
    /**
     * Taken from MsgDirector in init. It is null before init and after destroy, which is what the
     * null checks throughout this class test.
     */
    private LightClassSender mSender;
    private Context mContext;
    private String userId;
    private String userName;

    private LightClassConnectManger() {

    }

    /**
     * Lazily creates the single instance. Every caller shares it, so the identity and sender set
     * by init are global.
     */
    public static LightClassConnectManger getInstance() {
        if (instance == null) {
            instance = new LightClassConnectManger();
        }
        return instance;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The identity must be stored before the sender connects, because LightClassSender.connect_i
     * and LightClassReceiver.onOpen both read getUserId from this instance.
     */
    public void init(Context context, String userName, String userId) {
        this.mContext = context;
        this.userName = userName;
        this.userId = userId;
        mSender = MsgDirector.instance().getLightClassSender();
        // If a sender is already registered, for example when init is called twice, it is closed
        // and unregistered first. This also resets mbFirstConn, so the next connect opens the
        // socket fresh.
        if (mSender != null) {
            destroy();
        }
        MsgDirector.instance().register(context, 3);
        // The sender is read again after registering, because destroy removed the previous one
        // under the same code 3.
        mSender = MsgDirector.instance().getLightClassSender();
    }

    /**
     * The order of these steps matters: the wipe and disconnect commands go out over the
     * still-open socket, and only then is the socket closed and the sender unregistered.
     */
    public void destroy() {
        if (mSender != null) {
            mSender.sendWipeDataCommand("wb");
            mSender.sendDisconnectCommand();
            try {
                // The socket is closed only after this 500 ms pause. disConnect sits in finally,
                // so it still runs if the sleep is interrupted.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                mSender.disConnect();
            }
        }
        MsgDirector.instance().removeSender(3);
        mSender = null;
        // Resetting this makes the next connect after a later init use connect instead of
        // reConnect.
        mbFirstConn = true;
    }

    public void addCallBackListener(CallBackListener callBackListener) {
        if (mSender != null)
            mSender.addCallBackListener(callBackListener);
    }

    public void removeCallBackListener(CallBackListener callBackListener) {
        if (mSender != null)
            mSender.removeCallBackListener(callBackListener);
    }

    public void setOpenPptListener(OpenPptListener openPptListener) {
        if (mSender != null) {
            mSender.setOpenPptListener(openPptListener);
        }
    }

    public void setStartListener(StartListener startListener) {
        if (mSender != null) {
            mSender.setStartListener(startListener);
        }
    }

    public void connect(String path) {
        mSender.setWsUrl(path);
        if (mbFirstConn) {
            mSender.connect();
            mbFirstConn = false;
        } else {
            mSender.reConnect(path);
        }

    }

    /**
     * True only when a sender exists and its isAlive holds. That requires an open, sendable socket
     * and an inbound message within the last 10 seconds.
     */
    public boolean isConnect() {
        if (mSender == null)
            return false;
        return mSender.isAlive();
    }

    /**
     * The local file is checked before anything is sent. A missing file shows a toast and returns
     * without calling the sender or either listener.
     */
    public void sendUploadReqCommand(String filePath, UploadFileListener uploadFileListener, OpenPptListener openPptListener) {
        File file = new File(filePath);
        if (!file.exists()) {
            Toast.makeText(mContext, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mSender != null)
            mSender.sendUploadReqCommand(filePath, uploadFileListener, openPptListener);
    }

    // 切换到笔模式
    public void toggleToPenMode(String wndclass) {
        if (mSender != null)
            mSender.toggleToPenMode(wndclass);
    }

    // 切换到光标模式
    public void toggleToCursorMode(String wndclass) {
        if (mSender != null)
            mSender.toggleToCursorMode(wndclass);
    }

    // 切换到橡皮擦模式
    public void toggleToEraseMode(String wndclass) {
        if (mSender != null)
            mSender.toggleToEraseMode(wndclass);
    }

    // 清页
    public void doClear(String wndclass) {
        if (mSender != null)
            mSender.doClear(wndclass);
    }

    // 关闭
    public void close(String wndclass) {
        if (mSender != null)
            mSender.close(wndclass);
    }

    public void undo(String wndclass) {
        if (mSender != null)
            mSender.undo(wndclass);
    }

    // 发送笔迹命令
    public void sendStrokeCommand(String wndclass, int pageIndex, float x, float y, int strokeIndex, @StrokeState int state, int colorr, int colorg, int colorb, float strokeSize) {
        // state takes one of the STROKE_STATE values below: 1 when a stroke starts, 2 while it
        // moves, 3 when it ends.
        if (mSender != null)
            mSender.sendStrokeCommand(wndclass, pageIndex, x, y, strokeIndex, state, colorr, colorg, colorb, strokeSize);
    }

    // 发送擦除命令
    public void sendEraseCommand(String wndclass, int pageIndex, float x, float y, int eraseIndex, @StrokeState int state, float thickness) {
        if (mSender != null)
            mSender.sendEraseCommand(wndclass, pageIndex, x, y, eraseIndex, state, thickness);
    }

    // 发送光标命令
    public void sendCursorCommand(String wndclass, int pageIndex, float x, float y) {
        if (mSender != null)
            mSender.sendCursorCommand(wndclass, pageIndex, x, y);
    }

    // 发送笔色和粗细
    public void sendPenColorAndSize(String wndclass, int colorIndex, int side) {
        if (mSender != null)
            mSender.sendPenColorAndSize(wndclass, colorIndex, side);
    }

    // 切换课件
    public void sendGoToCommand(String wndclass, int index) {
        if (mSender != null)
            mSender.sendGoToCommand(wndclass, index);
    }

    // 下一页
    public void sendNextCommand(String wndclass) {
        if (mSender != null)
            mSender.sendNextCommand(wndclass);
    }

    // 上一页
    public void sendPreCommand(String wndclass) {
        if (mSender != null)
            mSender.sendPreCommand(wndclass);
    }

    public void sendSwitchCastCommand(int index) {
        if (mSender != null)
            mSender.sendSwitchCastCommand(index);
    }

    // 切换窗口
    public void sendSwitchwndCommand(String tab) {
        if (mSender != null)
            mSender.sendSwitchwndCommand(tab);
    }

    // 打开课件
    public void openPpt(String type, int width, int height) {
        // The document id is sent empty here. The receiver's instant-upload branch calls the
        // sender's openPpt with the real id instead.
        if (mSender != null)
            mSender.openPpt(type, width, height, "");
    }

    public void sendWipeDataCommand(String wndclass) {
        if (mSender != null)
            mSender.sendWipeDataCommand(wndclass);
    }

    // 添加页面
    public void sendAddPageCommand(String wndclass, int pageindex) {
        if (mSender != null)
            mSender.sendAddPageCommand(wndclass, pageindex);
    }

    // 删除页面
    public void sendDelPageCommand(String wndclass, int pageindex) {
        if (mSender != null)
            mSender.sendDelPageCommand(wndclass, pageindex);
    }

    // 进入轻课堂
    public void sendStartCommand(String type, int width, int height) {
        if (mSender != null)
            mSender.sendStartCommand(type, width, height);
    }

    public void sendViewClickCommand(String type, float x, float y, int eventType) {
        if (mSender != null)
            mSender.sendViewClickCommand(type, x, y, eventType);
    }

    /**
     * LightClassReceiver calls these methods by message sortid: onOpenStart for "start",
     * onOpenProgress for "refresh", onOpenSuccess with numbered thumbnail URLs for "ready", and
     * onCancelOpenPpt for "cancelopenppt".
     */
    public interface OpenPptListener {
        // 开始打开
        public void onOpenStart(int width, int height);

        // 打开进度
        public void onOpenProgress(float progress);

        // 打开成功
        public void onOpenSuccess(ArrayList<String> imgPaths);

        // 取消打开
        public void onCancelOpenPpt();
    }

    /**
     * Receives the raw JSON text of every de-duplicated sub-send message whose sortid is none of
     * the four handled by OpenPptListener.
     */
    public interface CallBackListener {
        void onCommand(String json);
    }

    /**
     * Reports upload progress as a fraction from 0 to 1. The receiver reports 0 when an upload
     * begins and 1 when the server already has the file.
     */
    public interface UploadFileListener {
        void onUploadProgress(float f);
    }

    /**
     * Fires for at most one "start" message after it is set, because the receiver clears it after
     * the call.
     */
    public interface StartListener {
        // 开始打开
        public void onOpenStart(int width, int height);
    }

    public static final int ALL_CAST_CODE = 0;
    public static final int COMMAND_CAST_CODE = 1;

    // 笔画状态
    public static final int STROKE_STATE_START = 1;
    public static final int STROKE_STATE_MOVE = 2;
    public static final int STROKE_STATE_END = 3;

    /**
     * This annotation is discarded after compilation and lists no allowed values, so the compiler
     * does not restrict stroke-state arguments. Callers pass STROKE_STATE_START, MOVE or END by
     * convention.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StrokeState {
    }
}
