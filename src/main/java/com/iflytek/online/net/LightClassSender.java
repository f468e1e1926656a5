/*
 * Owns one WebsocketControl at a time together with its paired LightClassReceiver, and exposes
 * connect, reconnect and disconnect under the object lock plus a set of command methods. connect_i
 * builds a fresh receiver and control whenever there is no sendable connection, linking receiver
 * and sender before connecting with the fixed class id, the manager's user id and the op code.
 * Every command and listener method first checks canSend, so while disconnected the call is
 * dropped and an error is logged rather than queued. Liveness combines the alive flag set by the
 * receiver, the receiver's 10-second heartbeat window and the control's own send state.
 */
package com.iflytek.online.net;

import android.content.Context;

import com.iflytek.elpmobile.utils.ManageLog;

/**
 * 发送命令
 */
public class LightClassSender implements WebsocketControl.IMsgSender {

    /**
     * The class id given to control.connect. The receiver's subscribe message uses the same
     * literal.
     */
    public final String classid = "m_tea";
    private Context mContext;
    private String wsUrl;
    /**
     * The current connection. It is null before the first connect and after disConnect_i, and it
     * is replaced on reconnect.
     */
    private WebsocketControl control;
    private int mOpCode = 0;
    /**
     * Recreated with every new control, so listeners and duplicate-filter state do not carry over
     * between connections.
     */
    private LightClassReceiver mReceiver;
    /**
     * Set true by the receiver on open and on subscribe. Set false when the current connection
     * closes and in disConnect_i.
     */
    private boolean mAlive;

    LightClassSender(Context ctx, int opCode) {
        mContext = ctx;
        mOpCode = opCode;
    }

    public void setWsUrl(String wsUrl) {
        this.wsUrl = wsUrl;
    }

    public String getWsUrl() {
        return wsUrl;
    }

    /**
     * 设置上接收的回调。
     */
    @Override
    public void setReceiver(MeetReceiver.IReceiver_Sink sink) {
    }

    /**
     * 设置这次会话的Id
     */
    @Override
    public void setSessionId(String sessionId) {
        // The session id is stored on the current control. The call is ignored when no control
        // exists.
        if (control != null) {
            control.setSessionId(sessionId);
        }
    }

    /**
     * 获取OpCode
     */
    @Override
    public int getOpCode() {
        return mOpCode;
    }

    /**
     * 连接到WebHost
     */
    @Override
    public void connect() {
        // connect, disConnect and reConnect lock the same object, so one call's replacement of
        // control cannot interleave with another's.
        synchronized (this) {
            connect_i(wsUrl);
        }
    }

    @Override
    public void reset() {
        if (control != null) {
            control.clearCommandMap();
        }
    }

    /**
     * 断开连接
     */
    @Override
    public void disConnect() {
        synchronized (this) {
            disConnect_i();
        }
    }

    /**
     * 切换WebHost.
     */
    @Override
    public void reConnect(String wsUrl) {
        // Disconnecting first makes canSend false, so connect_i always builds a new control. The
        // field is updated afterwards so that getWsUrl, which the receiver uses for thumbnail
        // URLs, reflects the new host.
        synchronized (this) {
            disConnect_i();
            connect_i(wsUrl);
            this.wsUrl = wsUrl;
        }
    }

    private void connect_i(String wsUrl) {
        // An existing control that points at a different URL is dropped before the send check.
        if (control != null && !control.getWsUrl().equals(wsUrl)) {
            disConnect_i();
        }

        // A connection that can still send is kept, so calling connect again on a live connection
        // to the same URL does not reopen it.
        if (!canSend()) {
            if (control != null) {
                control.disConnect();
            }
            mReceiver = new LightClassReceiver(mContext);
            // The receiver gets its sender before connecting, because onOpen uses mSender as soon
            // as the socket opens.
            mReceiver.setSender(this);
            control = new WebsocketControl(mContext);
            control.setReceiveListener(mReceiver);
            control.setWsUrl(wsUrl);
            control.connect(classid, LightClassConnectManger.getInstance().getUserId(), mOpCode);
        }

    }

    private void disConnect_i() {
        // The alive flag is cleared first, so isAlive is false from the start of the teardown. The
        // command map is reset before control is set to null, since reset reads control.
        setAlive(false);
        if (control != null) {
            control.disConnect();
            reset();
            control = null;
        }
    }

    void setAlive(boolean alive) {
        this.mAlive = alive;
    }

    /**
     * 是否已经连接
     */
    public boolean isAlive() {
        // All four conditions must hold. Example: a socket that can send but has received nothing
        // for 10 seconds reports false.
        boolean result = false;
        if (control != null && mReceiver != null && mReceiver.isLive() && mAlive) {
            result = control.canSend();
        }
        return result;
    }

    /**
     * The error is logged on every failed check, so repeated calls while disconnected log
     * repeatedly.
     */
    private boolean canSend() {
        if (control != null && control.canSend()) {
            return true;
        } else {
            canNotSendInfoLog();
            return false;
        }
    }

    /**
     * The receiver uses this to send the subscribe request from onOpen.
     */
    void sendBinaryMessage(byte[] bytes) {
        if (canSend()) {
            control.sendBinaryMessage(bytes);
        }
    }

    @Override
    public void onUploadFinish(String wndclass) {
    }

    /**
     * 获得当前的连接
     */
    WebsocketControl getConnection() {
        // The receiver compares events' sockets against this, so events from a replaced control
        // are ignored.
        return control;
    }

    /**
     * Listeners go to the current receiver only. Because connect_i replaces the receiver,
     * listeners must be added again after a new connection is built.
     */
    void addCallBackListener(LightClassConnectManger.CallBackListener callBackListener) {
        if (canSend()) {
            mReceiver.addCallBackListener(callBackListener);
        }
    }

    void removeCallBackListener(LightClassConnectManger.CallBackListener callBackListener) {
        if (canSend()) {
            mReceiver.removeCallBackListener(callBackListener);
        }
    }


    public void setOpenPptListener(LightClassConnectManger.OpenPptListener openPptListener) {
        if (canSend()) {
            mReceiver.setOpenPptListener(openPptListener);
        }
    }

    void setStartListener(LightClassConnectManger.StartListener startListener) {
        if (canSend()) {
            mReceiver.setStartListener(startListener);
        }
    }

    /**
     * 进入轻课堂
     */
    void sendStartCommand(String wndclass, int width, int height) {

        if (canSend()) {
            control.sendStartCommand(wndclass, width, height);
        }
    }

    /**
     * The manager passes the local file path here. The listeners are set on the receiver before
     * the request so that the upload replies can report progress and open events.
     */
    public void sendUploadReqCommand(String uuid, LightClassConnectManger.UploadFileListener uploadFileListener, LightClassConnectManger.OpenPptListener openPptListener) {
        if (canSend()) {
            mReceiver.setOpenPptListener(openPptListener);
            mReceiver.setUploadFileListener(uploadFileListener);
            control.sendUploadReqCommand(uuid);
        }
    }

    @Override
    public void setClassPrefix(String classPrefix, boolean isPersonalClass) {
    }

    /**
     * The receiver calls this with the local path and the byte offset taken from the server's
     * cursor.
     */
    public void upload(String path, long position) {
        if (canSend()) {
            control.upload(path, position);
        }
    }

    void uploadFinish(String fname, String id) {
        if (canSend()) {
            control.uploadFinish(fname, id);
        }
    }

    /**
     * The receiver passes the real document id here, while the manager's openPpt passes an empty
     * one.
     */
    void openPpt(String wndclass, int width, int hight, String id) {
        if (canSend()) {
            control.openPpt(wndclass, width, hight, id);
        }
    }

    void toggleToPenMode(String wndclass) {
        if (canSend()) {
            control.toggleToPenMode(wndclass);
        }
    }

    void toggleToCursorMode(String wndclass) {
        if (canSend()) {
            control.toggleToCursorMode(wndclass);
        }
    }

    void toggleToEraseMode(String wndclass) {
        if (canSend()) {
            control.toggleToEraseMode(wndclass);
        }
    }

    void doClear(String wndclass) {
        if (canSend()) {
            control.doClear(wndclass);
        }
    }

    void close(String wndclass) {
        if (canSend()) {
            control.close(wndclass);
        }
    }

    public void undo(String wndclass) {
        if (canSend()) {
            control.undo(wndclass);
        }
    }

    void sendStrokeCommand(String wndclass, int pageIndex, float x, float y, int pathId, int state, int colorr, int colorg, int colorb, float strokeSize) {
        if (canSend()) {
            control.sendStrokeCommand(wndclass, pageIndex, x, y, pathId, state, colorr, colorg, colorb, strokeSize);
        }
    }

    void sendEraseCommand(String wndclass, int pageIndex, float x, float y, int pathId, int state, float pressure) {
        if (canSend()) {
            control.sendEraseCommand(wndclass, pageIndex, x, y, pathId, state, pressure);
        }
    }

    void sendCursorCommand(String wndclass, int pageIndex, float x, float y) {
        if (canSend()) {
            control.sendCursorCommand(wndclass, pageIndex, x, y);
        }

    }

    void sendPenColorAndSize(String wndclass, int size, int color) {
        if (canSend()) {
            control.sendPenColorAndSize(wndclass, size, color);
        }

    }

    void sendGoToCommand(String wndclass, int num) {
        if (canSend()) {
            control.sendGoToCommand(wndclass, num);
        }
    }

    void sendNextCommand(String type) {
        if (canSend()) {
            control.sendNextCommand(type);
        }
    }

    void sendPreCommand(String type) {
        if (canSend()) {
            control.sendPreCommand(type);
        }
    }

    void sendSwitchCastCommand(int type) {
        if (canSend()) {
            control.sendSwitchCastCommand(type);
        }
    }

    void sendSwitchwndCommand(String wndclass) {
        if (canSend()) {
            control.sendSwitchwndCommand(wndclass);
        }
    }

    /**
     * 发清数据的命令
     */
    void sendWipeDataCommand(String wndclass) {
        if (canSend()) {
            control.sendWipeDataCommand(wndclass);
        }
    }

    void sendAddPageCommand(String wndclass, int addIndex) {
        if (canSend()) {
            control.sendAddPageCommand(wndclass, addIndex);
        }
    }

    void sendDelPageCommand(String wndclass, int delIndex) {
        if (canSend()) {
            control.sendDelPageCommand(wndclass, delIndex);
        }
    }


    /**
     * Called from canSend whenever there is no control or the control cannot send.
     */
    private void canNotSendInfoLog() {
        ManageLog.E("can not send", "无法发送数据");
    }

    //主动关闭这次连接
    void sendDisconnectCommand() {
        // This only sends the command and leaves the socket open. The manager's destroy closes it
        // afterwards through disConnect.
        if (canSend()) {
            control.sendDisconnectCommand();
        }
    }

    void sendViewClickCommand(String classid, float percentageX, float percentageY, int viewClickType) {
        if (canSend()) {
            control.sendViewClickCommand(classid, percentageX, percentageY, viewClickType);
        }
    }
}
