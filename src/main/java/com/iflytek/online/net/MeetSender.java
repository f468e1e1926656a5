/*
 * Builds classroom commands as JSON or binary frames and sends them over one WebsocketControl
 * connection, paired with a MeetReceiver that handles incoming data. connect, disConnect and
 * reConnect share one lock, and they build or tear down that pair. connect_i wires the stored
 * receiver sink, download listener and shared UploadListeners into each new pair, then connects
 * with the prefixed class id and user id. Most send methods first check canSend and drop the
 * message, logging an error, when it is false. Drawing commands serialize the shared mPointFs
 * list, and page commands record mCurrentPage; both are cleared by reset. Uploads go through
 * uploadFile, which records file info in the downloader's table, registers a one-shot
 * UploadFileCallBack and sends the upload request.
 */
package com.iflytek.online.net;

import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.ManageLog;
import com.iflytek.elpmobile.websocket.param.ParamCommand;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

///////////////////////////////////
// 课堂互动
// 用于发送消息给服务器，并回调数据接收情况
///////////////////////////////////
public class MeetSender implements WebsocketControl.IMsgSender {
    /**
     * Log tag used by the android Log.i calls in sendDownload and the sendQuestionResult
     * overloads.
     */
    protected final static String TAG = "debug";

    /**
     * Key for the IniUtils lookup in getWsId; the current WS_ID value is passed as the fallback.
     */
    protected final static String ws_id = "meet_id";        // 服务器ID
    /**
     * Key for the IniUtils lookup in getWsUrl; the current WS_URL value is passed as the fallback.
     */
    protected final static String ws_url = "meet_url";      // 服务器地址

    /**
     * Default prefix for both ids: getClsId puts sClsPrefix before WS_ID, and getUId puts
     * sUserPrefix before mUserId.
     */
    protected final static String CLASSID_PERFIX = "m_";

    /**
     * Static, so setUserIdPerfix changes the user id prefix for every instance, including the id
     * passed at each later connect.
     */
    private static String sUserPrefix = CLASSID_PERFIX;
    private String mUserRole = "teacher";
    private String mUserName = "";

    /**
     * Public and mutable; the constructor replaces it with the ini value, and setClsId changes it.
     * It only reaches the server through getClsId at the next connect.
     */
    public String WS_ID = "";                                       // 服务器ID
    /**
     * Serves as the fallback in getWsUrl. The constructor then replaces it, and reConnect stores
     * each new URI here so a later connect() reuses it.
     */
    public String WS_URL = "ws://203.0.113.10:81/chat";             // 服务器地址

    /**
     * Per-instance class prefix set by setClassPrefix. sendStartContent and sendEndContent skip
     * their notice when the connection's class id is exactly this prefix with nothing after it.
     */
    private String sClsPrefix = CLASSID_PERFIX;    // 班级号前缀

    private Context mContext;
    private String mUserId = "";                   // 用户ID
    /**
     * Null until connect_i builds it and null again after disConnect_i. Senders dereference it
     * only after canSend, which checks for null first.
     */
    private WebsocketControl control = null;
    /**
     * Stroke points appended by addPointFs and serialized by the pen, laser, eraser and mouse-move
     * senders. Sending does not clear them; only clearPointFs or reset does.
     */
    private List<PointF> mPointFs = new ArrayList<PointF>();
    /**
     * Last page sent by the insert-page, insert-whiteboard and prev/next/goto senders; reset sets
     * it back to 0.
     */
    private int mCurrentPage = 0;
    /**
     * Operation code passed to control.connect and returned by getOpCode.
     */
    private int mOpCode = 0;
    /**
     * isAlive reports false until setAlive(true) is called; disConnect_i sets it back to false.
     */
    private boolean mAlive = false;
    /**
     * Passed to the MeetReceiver constructor, so a change only affects the receiver built at the
     * next fresh connection.
     */
    private boolean mIsSubsCast = false;

    /**
     * One listener set for the sender's whole lifetime. It is attached to each new control in
     * connect_i and re-attached in reset, so registrations survive reconnects.
     */
    private UploadListeners mUploadListeners = new UploadListeners();
    /**
     * Kept so that a receiver built later in connect_i is given the same listener.
     */
    private FileDownloader.IDownloadLister mDownloadFileListener = null;           // 下载回调函数
    /**
     * Replaced on each fresh connection and not cleared by disConnect_i, so getReceiver and
     * getDownloader can still return the previous receiver after a disconnect.
     */
    private MeetReceiver mMeetReceiver = null;

    /**
     * Stored so it can be handed to each receiver built by connect_i, not only to the current one.
     */
    private MeetReceiver.IReceiver_Sink mReceiver_Sink = null;

    /**
     * Two reusable buffers, x at index 0 and y at index 1. The conversion helpers return this same
     * array each time, so its text changes on the next conversion.
     */
    private StringBuffer[] mPoints = new StringBuffer[2];

    public void setUserRole(String peopleRole) {
        mUserRole = peopleRole;
    }

    @Override
    public void setSessionId(String id) {
        if (control != null) {
            control.setSessionId(id);
        }
    }

    /**
     * Returns an empty string instead of null when there is no connection.
     */
    public String getSessionId() {
        if (control == null) {
            return "";
        }
        return control.getSessionId();
    }

    public String getUserRole() {
        return mUserRole;
    }

    /**
     * The constructor feeds this empty string into setUserName, so the user name starts empty.
     */
    public String getUserNameFromShare() {
        return "";
    }

    /**
     * The constructor feeds this into setUserRole, replacing the "teacher" default with an empty
     * string until setUserRole is called again.
     */
    public String getUserRoleFromShare() {
        return "";
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getUserName() {
        return mUserName;
    }

    /**
     * @param userId 用户ID前缀
     */
    public static void setUserIdPerfix(String userId) {
        // Takes effect for getUId on every instance; an open connection keeps the id it was given
        // at connect.
        sUserPrefix = userId;
    }

    /**
     * 设置班级ID前缀
     *
     * @param clsId 班级ID前缀
     */
    @Override
    public void setClassPrefix(String clsId, boolean isSubsCast) {
        sClsPrefix = clsId;
        mIsSubsCast = isSubsCast;
    }

    /**
     * 获取班级ID前缀
     */
    public String getClassPrefix() {
        return sClsPrefix;
    }

    @Override
    public int getOpCode() {
        return mOpCode;
    }

    /**
     * 构造函数
     *
     * @param c 语境
     */
    public MeetSender(Context c, int opCode) {
        // Reads the server id and URL from the ini store, using the field defaults as fallbacks,
        // then resets name and role from the share getters. No connection is made here.
        mContext = c;

        mOpCode = opCode;

        WS_ID = getWsId();
        WS_URL = getWsUrl();
        setUserName(getUserNameFromShare());
        setUserRole(getUserRoleFromShare());
    }

    public void addPointFs(int model, PointF p) {
        // The model argument is ignored; points are kept in call order, which is the order they
        // appear in the comma lists.
        mPointFs.add(p);
    }

    public void clearPointFs() {
        mPointFs.clear();
    }

    public int getPointFsNum() {
        return mPointFs == null ? 0 : mPointFs.size();
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public String getClsId() {
        // For example, prefix "m_" and WS_ID "101" give "m_101"; an empty WS_ID gives the bare
        // prefix.
        return sClsPrefix + WS_ID;
    }

    public void setWsUrl(String s) {
        // Only used at the next connect or reConnect. connect_i compares it with the open
        // connection's URL to decide whether to reconnect.
        WS_URL = s;
    }

    public void setClsId(String s) {
        // The new id only reaches the server when connect_i next builds a connection.
        WS_ID = s;
    }

    /**
     * 设置用户ID
     *
     * @param id 用户ID
     */
    public void setUId(String id) {
        mUserId = id;
    }

    /**
     * 获取用户ID
     *
     * @return 用户ID
     */
    public String getUId() {
        // An empty id yields "" rather than the bare prefix; with prefix "m_" and id "42" the
        // result is "m_42".
        return TextUtils.isEmpty(mUserId) ? "" : sUserPrefix + mUserId;
    }

    public void setOnDownloadLister(FileDownloader.IDownloadLister d) {
        // The listener is always stored for future receivers. If a receiver exists, the sender is
        // also re-attached to it before the listener is passed on.
        mDownloadFileListener = d;
        if (mMeetReceiver != null) {
            mMeetReceiver.setSender(this);
            mMeetReceiver.setOnFileListener(mDownloadFileListener);
        }
    }

    public UploadListeners getUploadListeners() {
        return mUploadListeners;
    }

    public void setOnUploadLister(WebsocketControl.IUploadFileListener u) {
        // Adds to the shared UploadListeners, which every connection built by connect_i uses.
        mUploadListeners.setOnUploadFileListener(u);
    }

    public void removeOnUploadLister(WebsocketControl.IUploadFileListener u) {
        mUploadListeners.removeOnUploadLister(u);
    }

    /**
     * 设置消息回调对象
     *
     * @param r 消息回调对象
     */
    @Override
    public void setReceiver(MeetReceiver.IReceiver_Sink r) {
        // Stored for receivers built later, and forwarded at once when a receiver already exists.
        mReceiver_Sink = r;
        if (mMeetReceiver != null) {
            mMeetReceiver.setReceiver(mReceiver_Sink);
        }
    }

    public FileDownloader getDownloader() {
        // Null before the first connection creates a receiver; callers such as getUploadInfo check
        // for that.
        return mMeetReceiver == null ? null : mMeetReceiver.getDownloader();
    }

    /**
     * 连接服务器
     */
    @Override
    public void connect() {
        // Holds the same lock as disConnect and reConnect so connection setup and teardown cannot
        // interleave; the send methods do not take this lock.
        synchronized (this) {
            connect_i(WS_URL);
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

    @Override
    public void reConnect(String uri) {
        // Tears down with the old state first, then connects to the new URI, and only then stores
        // it so later connect() calls reuse it.
        synchronized (this) {
            disConnect_i();
            connect_i(uri);
            WS_URL = uri;
        }
    }

    private void connect_i(String uri) {
        // A connection to a different URL is torn down first. Example: connected to A,
        // connect_i(B) clears control, so canSend is false and a new pair is built for B;
        // connect_i(A) while A can send does nothing.
        if (control != null && !control.getWsUrl().equals(uri)) {
            disConnect_i();
        }
        if (!canSend()) {
            // A connection that exists but cannot send is closed before it is replaced; unlike
            // disConnect_i, reset is not run here.
            if (control != null) {
                control.disConnect();
            }
            // The receiver is fully wired from the stored sink, sender and download listener
            // before the control is created and told to connect, so callbacks have a target from
            // the start.
            mMeetReceiver = new MeetReceiver(mIsSubsCast);
            mMeetReceiver.setReceiver(mReceiver_Sink);
            mMeetReceiver.setSender(this);
            mMeetReceiver.setOnFileListener(mDownloadFileListener);
            control = new WebsocketControl(mContext);
            control.setReceiveListener(mMeetReceiver);
            control.setWsUrl(uri);
            control.setUploadListeners(mUploadListeners);
            // The class and user ids are computed now, so later prefix or id changes need a
            // reconnect to reach the server.
            control.connect(getClsId(), getUId(), mOpCode);
        }
    }

    private void disConnect_i() {
        // The order matters: the session is marked not alive, and the end notice is sent while
        // control still exists, because sendEndContent needs canSend. Only then is control closed
        // and dropped.
        setAlive(false);
        sendEndContent();
        if (control != null) {
            control.disConnect();
            control = null;
            // Runs after control is nulled, so only the point-list and page steps of reset take
            // effect here.
            reset();
        }
    }

    public MeetReceiver getReceiver() {
        return mMeetReceiver;
    }

    public WebsocketControl getConnection() {
        return control;
    }

    private String getWsId() {
        //获取课堂ID
        return IniUtils.getString(ws_id, WS_ID);
    }

    private String getWsUrl() {
        //获取服务器地址
        return IniUtils.getString(ws_url, WS_URL);
    }

    private boolean canSend() {
        boolean b = false;
        // True only with a live control that reports it can send. A false result writes an error
        // log, so getcanSend and getValue log too.
        b = control != null && control.canSend();
        if (!b) {
            canNotSendInfoLog();
        }
        return b;
    }

    public boolean getcanSend() {
        return canSend();
    }

    public WebsocketControl.Pair getValue(String md5) {
        // Returns null whenever sending is impossible, even if a control object still exists.
        if (!canSend()) {
            return null;
        }
        return control.getValue(md5);
    }

    public void removeValue(String md5) {
        // Only needs a control object, not a sendable connection.
        if (control != null) {
            control.removeValue(md5);
        }
    }

    public void sendStartContent() {
        if (canSend() && !control.getClsId().equals(sClsPrefix)) {
            control.sendStartContent();
        }
    }

    public void sendEndContent() {
        if (canSend() && !control.getClsId().equals(sClsPrefix)) {
            control.sendEndContent();
        }
    }

    /**
     * Reports "NOT_CONNECTION_SERVICE" to the shared listeners both when disconnected and when
     * docId is empty while connected.
     */
    public void sendUploadReq(String docId, String path, String type) {
        if (canSend() && !TextUtils.isEmpty(docId)) {
            control.sendUploadReq(docId, path, type);
        } else {
            if (mUploadListeners != null) {
                mUploadListeners.onFailedUpload(docId, path, "NOT_CONNECTION_SERVICE");
            }
        }
    }

    public void sendDownload(String classId, String userId, String fileName, int index) {
        // Logs before the connection check, so a dropped request is still logged. The binary frame
        // is built by ParamCommand with the command name "chat.ondownload".
        Log.i(TAG, "下载原图参数(sendDownload): classid = " + classId + ", userid = " + userId + ", id = " + fileName + ", offset = " + index);
        if (canSend()) {
            byte[] downloadBytes = ParamCommand.getDownloadBytes("chat.ondownload", classId, userId, fileName, index);
            control.sendBinaryMessage(downloadBytes);
        }
    }

    public void upload(String path, int size, String fileName) {
        // Failure is reported through the shared listeners with fileName as the key, matching what
        // UploadFileCallBack filters on.
        if (!canSend()) {
            if (mUploadListeners != null) {
                mUploadListeners.onFailedUpload(fileName, path, "NOT_CONNECTION_SERVICE");
            }
        } else {
            String role = "broadcast";
            boolean isRecvFile = false;
            WebsocketControl.COMMAND_TYPE doctype = WebsocketControl.COMMAND_TYPE.pdf;
            // Without an entry recorded by uploadFile, or without a downloader, the defaults above
            // apply: role "broadcast", not a received file, and pdf type.
            CDownloadFiles.UploadInfo u = getUploadInfo(fileName);
            if (u != null) {
                role = u.Role;
                isRecvFile = u.IsRecvFile;
                doctype = u.DocType;
            }
            ManageLog.D("upload", "upload id: " + fileName + ", time: " + System.currentTimeMillis());
            control.upload(doctype, path, size, fileName, role, isRecvFile);
        }
    }

    /**
     * Sends a "play" message with the time as a decimal string. A JSONException is only printed,
     * and whatever fields were set are still sent.
     */
    public void sendPlayContent(String type, long time, String filename, String user) {
        if (canSend()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", "play");
                jsonObject.put("time", String.valueOf(time));
                jsonObject.put("type", type);
                jsonObject.put("filename", filename);
                jsonObject.put("player", user);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommand(jsonObject.toString(), true);
        }
    }

    /**
     * Same layout as sendPlayContent with sortid "pause".
     */
    public void sendPauseContent(String type, long time, String filename, String user) {
        if (canSend()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", "pause");
                jsonObject.put("time", String.valueOf(time));
                jsonObject.put("type", type);
                jsonObject.put("filename", filename);
                jsonObject.put("player", user);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommand(jsonObject.toString(), true);
        }
    }

    /**
     * Like play and pause but without a time field.
     */
    public void sendCloseContent(String type, String filename, String user) {
        if (canSend()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", "close");
                jsonObject.put("type", type);
                jsonObject.put("filename", filename);
                jsonObject.put("player", user);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommand(jsonObject.toString(), true);
        }
    }

    /**
     * Fills the four extra fields with empty strings so the finish message has the same keys as
     * the detailed overload below.
     */
    public void sendUploadFinish(String type, String id, String md5, boolean isRecv, String role) {
        if (canSend()) {
            HashMap<String, String> json = new HashMap<String, String>();
            json.put("username", "");
            json.put("docid", "");
            json.put("filetype", "");
            json.put("index", "");
            control.sendUploadFinish(type, md5, id, isRecv, json, role);
            ManageLog.D("upload", "sendUploadFinish id: " + id + ", time: " + System.currentTimeMillis());
        }
    }

    /**
     * Passes the caller's user name, doc id, file type and index as the extra fields of the finish
     * message.
     */
    public void sendUploadFinish(String type, String id, String md5, String userName, String docId, String filetype, String index, boolean isRecv, String role) {
        if (canSend()) {
            HashMap<String, String> json = new HashMap<String, String>();
            json.put("username", userName);
            json.put("docid", docId);
            json.put("filetype", filetype);
            json.put("index", index);
            control.sendUploadFinish(type, md5, id, isRecv, json, role);
            ManageLog.D("upload", "sendUploadFinish id: " + id + ", time: " + System.currentTimeMillis());
        }
    }

    /**
     * "index" carries pres and "aline" carries md5. mCurrentPage is updated only when the message
     * is actually sent.
     */
    public void sendInsertPageContent(String type, int pres, int page, String path, String md5) {
        if (canSend()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", "image");
                jsonObject.put("type", type);
                jsonObject.put("page", page);
                jsonObject.put("index", pres);
                jsonObject.put("src", path);
                jsonObject.put("aline", md5);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mCurrentPage = page;
            control.sendSubsendCommand(jsonObject.toString(), true);
        }
    }

    /**
     * Records the page as current, like sendInsertPageContent, but builds a "whiteboard" message
     * without a source path.
     */
    public void sendInsertWhiteboardContent(String type, int index, int page) {
        if (canSend()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", "whiteboard");
                jsonObject.put("type", type);
                jsonObject.put("page", page);
                jsonObject.put("index", index);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mCurrentPage = page;
            control.sendSubsendCommand(jsonObject.toString(), true);
        }
    }

    /**
     * All numeric fields are sent as strings.
     */
    public void sendPenshowContent(String type, int page, int animation, int penindex) {
        if (canSend()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", "penshow");
                jsonObject.put("type", type);
                jsonObject.put("page", String.valueOf(page));
                jsonObject.put("animation", String.valueOf(animation));
                jsonObject.put("penindex", String.valueOf(penindex));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommand(jsonObject.toString(), true);
        }
    }

    /**
     * "page" goes out as a JSON number while "animation" is a string.
     */
    public void sendPenclearContent(String type, int page, int animation) {
        if (canSend()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", "penclear");
                jsonObject.put("type", type);
                jsonObject.put("page", page);
                jsonObject.put("animation", String.valueOf(animation));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommand(jsonObject.toString(), true);
        }
    }

    /**
     * Coordinates, size and scale are sent as strings; "origin" is "1" when restoring and "0"
     * otherwise.
     */
    public void sendHandscaleContent(String type, int page, int animation, float x, float y, float s, int w, int h, boolean isrestore) {
        if (canSend()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", "handscale");
                jsonObject.put("type", type);
                jsonObject.put("page", String.valueOf(page));
                jsonObject.put("animation", String.valueOf(animation));

                jsonObject.put("x", String.valueOf(x));
                jsonObject.put("y", String.valueOf(y));

                jsonObject.put("w", String.valueOf(w));
                jsonObject.put("h", String.valueOf(h));
                jsonObject.put("scale", String.valueOf(s));
                jsonObject.put("origin", isrestore ? "1" : "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommand(jsonObject.toString(), true);
        }
    }

    /**
     * Builds two parallel comma lists with each coordinate cast to int, which truncates toward
     * zero. Points (10.7,3.2) and (20.1,4.9) give x "10,20" and y "3,4"; an empty list gives two
     * empty buffers.
     */
    private StringBuffer[] pointsToStringArr(List<PointF> p) {
        // The buffers are created lazily with room for 256 characters and then emptied for reuse,
        // growing as needed.
        if (mPoints[0] == null) {
            mPoints[0] = new StringBuffer(256);
            mPoints[1] = new StringBuffer(256);
        } else {
            mPoints[0].setLength(0);
            mPoints[1].setLength(0);
        }
        PointF f = null;
        for (int index = 0; index < p.size(); index++) {
            f = p.get(index);
            if (index == 0) {
                mPoints[0].append((int) f.x);
                mPoints[1].append((int) f.y);
            } else {
                mPoints[0].append(",").append((int) f.x);
                mPoints[1].append(",").append((int) f.y);
            }
        }
        return mPoints;
    }

    /**
     * Same as pointsToStringArr but keeps the float text: (10.7,3.2) and (20.1,4.9) give x
     * "10.7,20.1" and y "3.2,4.9".
     */
    private StringBuffer[] pointsToFloatStringArr(List<PointF> p) {
        if (mPoints[0] == null) {
            mPoints[0] = new StringBuffer(256);
            mPoints[1] = new StringBuffer(256);
        } else {
            mPoints[0].setLength(0);
            mPoints[1].setLength(0);
        }
        PointF f = null;
        for (int index = 0; index < p.size(); index++) {
            f = p.get(index);
            if (index == 0) {
                mPoints[0].append(f.x);
                mPoints[1].append(f.y);
            } else {
                mPoints[0].append(",").append(f.x);
                mPoints[1].append(",").append(f.y);
            }
        }
        return mPoints;
    }

    /**
     * "page" carries pres and "animation" carries the page argument. The shared buffers are read
     * by toString before any other conversion can reuse them. The message is sent compressed
     * through the gzip path.
     */
    public void sendPenContent(String type, int pres, int page, int color, int penw, int pw, int ph, int penindex, boolean isdraw) {
        if (canSend()) {
            StringBuffer[] ss = pointsToStringArr(mPointFs);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", "pen");
                jsonObject.put("type", type);
                jsonObject.put("page", String.valueOf(pres));
                jsonObject.put("animation", page);
                jsonObject.put("x", ss[0]);
                jsonObject.put("y", ss[1]);
                jsonObject.put("w", pw);
                jsonObject.put("h", ph);

                jsonObject.put("penindex", String.valueOf(penindex));
                jsonObject.put("pencolor", String.valueOf(color));
                jsonObject.put("thickness", String.valueOf(penw));
                jsonObject.put("penStatus", isdraw);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendGzipCommand(jsonObject.toString(), true);
        }
    }

    /**
     * Same point serialization as the pen message, but a status string replaces the pen fields and
     * it goes through the uncompressed path.
     */
    public void sendLaserContent(String type, int pres, int page, String status, int passportW, int passportH) {
        if (canSend()) {
            StringBuffer[] ss = pointsToStringArr(mPointFs);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", "laser");
                jsonObject.put("type", type);
                jsonObject.put("page", String.valueOf(pres));
                jsonObject.put("animation", String.valueOf(page));
                jsonObject.put("x", ss[0]);
                jsonObject.put("y", ss[1]);
                jsonObject.put("w", passportW);
                jsonObject.put("h", passportH);

                jsonObject.put("status", status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommand(jsonObject.toString(), true);
        }
    }

    /**
     * Same fields and gzip path as sendPenContent under sortid "eraser"; call clearPointFs between
     * strokes, because the point list is not cleared here.
     */
    public void sendEraserContent(String type, int pres, int page, int color, int penw, int pw, int ph, int penindex, boolean isdraw) {
        if (canSend()) {
            StringBuffer[] ss = pointsToStringArr(mPointFs);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", "eraser");
                jsonObject.put("type", type);
                jsonObject.put("page", String.valueOf(pres));
                jsonObject.put("animation", page);
                jsonObject.put("x", ss[0]);
                jsonObject.put("y", ss[1]);
                jsonObject.put("penindex", String.valueOf(penindex));
                jsonObject.put("pencolor", String.valueOf(color));
                jsonObject.put("thickness", String.valueOf(penw));
                jsonObject.put("w", pw);
                jsonObject.put("h", ph);
                jsonObject.put("penStatus", isdraw);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendGzipCommand(jsonObject.toString(), true);
        }
    }

    /**
     * Sends a "media" message carrying page and index as strings.
     */
    public void sendMediaContent(String type, int page, int animation, int index) {
        if (canSend()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", "media");
                jsonObject.put("type", type);
                jsonObject.put("page", String.valueOf(page));
                jsonObject.put("index", String.valueOf(index));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommand(jsonObject.toString(), true);
        }
    }

    public void sendSubsendGzipCommand(String message, boolean hasExtInfo) {
        if (canSend()) {
            control.sendSubsendGzipCommand(message, hasExtInfo);
        }
    }

    /**
     * Passes straight to the connection when it can send.
     */
    public void sendSubclear() {
        if (canSend()) {
            control.sendSubclear();
        }
    }

    /**
     * Raw binary frame, sent only when canSend.
     */
    protected void sendBinaryMessage(byte[] data) {
        if (canSend()) {
            control.sendBinaryMessage(data);
        }
    }

    @Override
    public void reset() {
        if (control != null) {
            control.clearCommandMap();
            control.clearUploadFileListeners();
            control.setUploadListeners(mUploadListeners);
        }
        clearPointFs();
        mCurrentPage = 0;
    }

    protected void setAlive(boolean is) {
        mAlive = is;
    }

    /**
     * The method argument goes out under the key "qtype".
     */
    public void sendControl(String type, String method) {
        if (canSend()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", "control");
                jsonObject.put("type", type);
                jsonObject.put("qtype", method);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommand(jsonObject.toString(), true);
        }
    }

    /**
     * The type is fixed to the name of COMMAND_TYPE.cls; only the tab index varies.
     */
    public void sendSwitchtab(String index) {
        if (canSend()) {

            JSONObject json = new JSONObject();
            try {
                json.put("sortid", "switchtab");
                json.put("type", WebsocketControl.COMMAND_TYPE.cls.name());
                json.put("index", index);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommand(json.toString(), true);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 教学辅助类命令发送
    ///////////////////////////////////////////////////////////////////////////
    public void sendSyncScaleCommand(String page, String scale, String x, String y, String fullmodel) {
        if (canSend()) {
            JSONObject json = new JSONObject();
            try {
                json.put("sortid", "cls.syncdoc");
                json.put("type", WebsocketControl.COMMAND_TYPE.cls.name());
                json.put("method", "syncscale");
                json.put("page", page);
                json.put("p1", scale);
                json.put("p2", x);
                json.put("p3", y);
                json.put("p4", fullmodel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommand(json.toString(), true);
        }
    }

    /**
     * Generic synchronized-document call; JSONObject.put with a null value removes the key, so
     * null parameters are left out of the message.
     */
    public void sendFunction(String funcname, String p1, String p2, String p3, String p4, String p5) {
        if (canSend()) {
            JSONObject json = new JSONObject();
            try {
                json.put("sortid", "cls.syncdoc");
                json.put("type", WebsocketControl.COMMAND_TYPE.cls.name());
                json.put("method", funcname);

                json.put("p1", p1);
                json.put("p2", p2);
                json.put("p3", p3);
                json.put("p4", p4);
                json.put("p5", p5);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommand(json.toString(), true);
        }
    }


    /**
     * The URL goes under "page", and "isshow" is the string "true".
     */
    public void sendLoadUrlCommand(String url) {
        if (canSend()) {

            JSONObject json = new JSONObject();
            try {
                json.put("sortid", "cls.syncdoc");
                json.put("type", WebsocketControl.COMMAND_TYPE.cls.name());
                json.put("method", "loadurl");
                json.put("isshow", "true");
                json.put("page", url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommand(json.toString(), true);
        }
    }

    /**
     * The URL goes under "index" and the page under "page".
     */
    public void sendClickHTMLCommand(String page, String url) {
        if (canSend()) {

            JSONObject json = new JSONObject();
            try {
                json.put("sortid", "cls.syncdoc");
                json.put("type", WebsocketControl.COMMAND_TYPE.cls.name());
                json.put("method", "clickhtml");
                json.put("page", page);
                json.put("index", url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommand(json.toString(), true);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 快问快答命令发送
    ///////////////////////////////////////////////////////////////////////////
    public void sendQuestion(String qid, String type, String qtype, String teacherId, String teacherName, String answer, String bankId, String bankName) {
        if (canSend()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", "ra.savequestion");
                jsonObject.put("type", type);
                jsonObject.put("qtype", qtype);
                jsonObject.put("qid", qid);
                jsonObject.put("userid", teacherId);
                jsonObject.put("username", teacherName);
                jsonObject.put("datecreated", System.currentTimeMillis());
                jsonObject.put("other_info", "");
                jsonObject.put("answer", answer);
                jsonObject.put("bankid", bankId);
                jsonObject.put("bankname", bankName);
            } catch (JSONException e) {
                e.printStackTrace();

            }
            control.sendSubsendCommand(jsonObject.toString(), true);
        }
    }

    /**
     * Sends a caller-built object as is.
     */
    public void sendWorkJson(JSONObject jsonObject) {
        if (canSend()) {
            control.sendSubsendCommand(jsonObject.toString(), true);
        }
    }

    /**
     * The user name is URL-encoded as UTF-8, so "A B" becomes "A+B". If encoding fails, the raw
     * name is used.
     */
    public void sendQuestionResult(String userid, String userName, String qId, String aId, String docType, String qtype, String result, JSONArray urls) {
        if (canSend()) {
            String _userName;
            try {
                _userName = URLEncoder.encode(userName, "utf-8");
            } catch (UnsupportedEncodingException e) {
                _userName = userName;
            }
            // docType must exactly match a COMMAND_TYPE constant name; otherwise valueOf throws
            // before anything is sent.
            WebsocketControl.COMMAND_TYPE typeId = WebsocketControl.COMMAND_TYPE.valueOf(docType);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", "ra.saveanswer");
                jsonObject.put("type", typeId.name());
                jsonObject.put("qtype", qtype);
                jsonObject.put("aid", aId);
                jsonObject.put("qid", qId);
                jsonObject.put("userid", userid);
                jsonObject.put("username", _userName);
                jsonObject.put("datecreated", System.currentTimeMillis());
                jsonObject.put("answer", result);

                jsonObject.put("pic_url", urls);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "submit result: " + jsonObject.toString());
            control.sendSubsendCommand(jsonObject.toString(), true);
        }
    }

    /**
     * Sends a caller-built result string; a null argument is logged as "null".
     */
    public void sendQuestionResult(String jsonObject) {
        if (canSend()) {
            Log.i(TAG, "submit result: " + (jsonObject == null ? "null" : jsonObject.toString()));
            control.sendSubsendCommand(jsonObject, true);
        }
    }

    /**
     * Defaults the role to "broadcast".
     */
    public BatchUpload.FileUploadInfo uploadFile(String filePath, String docId, WebsocketControl.COMMAND_TYPE docType, IUploadCallBack callBack) {
        return uploadFile(filePath, "broadcast", docId, docType, callBack);
    }

    /**
     * A role of "broadcast" or "all" marks the file as received; for example, "wb" gives false. A
     * null role throws.
     */
    public BatchUpload.FileUploadInfo uploadFile(String filePath, String role, String docId, WebsocketControl.COMMAND_TYPE docType, IUploadCallBack callBack) {
        return uploadFile(filePath, role, docId, role.equals("broadcast") || role.equals("all"), docType, callBack);
    }

    /**
     * Uses "file" as the chat type of the upload request.
     */
    public BatchUpload.FileUploadInfo uploadFile(String filePath, String role, String docId, boolean isRecvFile, WebsocketControl.COMMAND_TYPE docType, IUploadCallBack callBack) {
        return uploadFile(filePath, role, docId, isRecvFile, "file", docType, callBack);
    }

    /**
     * Records role, type and receive flag under docId so upload() can look them up later. The
     * callback is registered before the request is sent, so no early event is missed. The returned
     * md5 info is built even if the request was refused.
     */
    public BatchUpload.FileUploadInfo uploadFile(String filePath, String role, String docId, boolean isRecvFile, String chatType, WebsocketControl.COMMAND_TYPE docType, IUploadCallBack callBack) {
        if (getDownloader() != null) {
            getDownloader().getFiles().put(docId, role, docType, isRecvFile);
        }
        if (callBack != null) {
            UploadFileCallBack fc = new UploadFileCallBack(docId, isRecvFile, callBack);
            setOnUploadLister(fc);
        }
        ManageLog.Action("uploadFile id: " + docId + ", time: " + System.currentTimeMillis());
        sendUploadReq(docId, filePath, chatType);
        return FileDownloader.buildFileMd5(getUId(), docId, filePath, "");
    }

    /**
     * One-shot listener for a single upload, matched by doc id. It returns false for events about
     * other ids and true for its own. mRole stays ConstDef.SEND_ROLE_ALL because no constructor
     * parameter sets it.
     */
    class UploadFileCallBack implements WebsocketControl.IUploadFileListener {
        private boolean mIsRecv = false;
        private String mId = "";
        private IUploadCallBack mCallBack = null;
        private String mRole = ConstDef.SEND_ROLE_ALL;

        public UploadFileCallBack(String docId, boolean isRecvFile, IUploadCallBack callBack) {
            mId = docId;
            mCallBack = callBack;
            mIsRecv = isRecvFile;
        }

        @Override
        public boolean onSuccess(String fileMD5, String fileKey, String fileName, String chatType) {
            if (!mId.equals(fileKey)) {
                return false;
            }
            sendUploadFinish(chatType, fileKey, fileMD5, mIsRecv, mRole);
            onUploadFinish(fileKey);
            removeOnUploadLister(this);
            if (mCallBack != null) {
                mCallBack.onSuccess(fileKey, fileName);
            }
            return true;
        }

        @Override
        public boolean onFailed(String fileName, String fileFullName, String reson) {
            if (!mId.equals(fileName)) {
                return false;
            }
            onUploadFinish(fileName);
            removeOnUploadLister(this);
            if (mCallBack != null) {
                mCallBack.onFailed(fileName, fileFullName, reson);
            }
            return true;
        }

        @Override
        public boolean onCancel(String fileName, String fileFullName) {
            if (mId.equals(fileName) && mCallBack != null) {
                return mCallBack.onCancel(fileName, fileFullName);
            }
            return false;
        }

        @Override
        public boolean onData(String fileName, String fileFullName, long percent) {
            if (!mId.equals(fileName)) {
                return false;
            }
            return true;
        }
    }

    private void canNotSendInfoLog() {
        ManageLog.E("can not send", "无法发送数据");
    }

    @Override
    public void onUploadFinish(String key) {
        if (getDownloader() != null) {
            getDownloader().getFiles().remove(key);
        }
    }

    /**
     * Falls back to the name of COMMAND_TYPE.pdf when nothing is recorded for the key.
     */
    public String getUploadDocType(String key) {
        CDownloadFiles.UploadInfo u = getUploadInfo(key);
        return u != null ? u.DocType.name() : WebsocketControl.COMMAND_TYPE.pdf.name();
    }

    /**
     * Null when there is no downloader or no entry for the key.
     */
    public CDownloadFiles.UploadInfo getUploadInfo(String key) {
        return getDownloader() == null ? null : getDownloader().getFiles().get(key);
    }

    /**
     * Caller-facing upload result: success, failure with a reason, and cancel, whose return value
     * UploadFileCallBack passes back.
     */
    public interface IUploadCallBack {
        void onSuccess(String key, String path);

        void onFailed(String key, String path, String reson);

        boolean onCancel(String key, String path);
    }

    /**
     * Stores the recording size through Utils; nothing is sent.
     */
    public void setContentSize(int w, int h) {
        Utils.setRecordW(w);
        Utils.setRecordH(h);
    }

    /**
     * Width goes under "x" and height under "y". It is addressed to ConstDef.SEND_ROLE_WB instead
     * of the default target.
     */
    public void sendSizeContent(String type, int widht, int height) {
        if (canSend()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", "size");
                jsonObject.put("type", type);
                jsonObject.put("x", widht);
                jsonObject.put("y", height);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommand(jsonObject.toString(), true, ConstDef.SEND_ROLE_WB);
        }
    }

    /**
     * "video" carries the user argument and "first" the path; it is addressed to
     * ConstDef.SEND_ROLE_ALL.
     */
    public void sendPlayCastContent(String type, String user, String pathname) {
        if (canSend()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", "playcast");
                jsonObject.put("type", type);
                jsonObject.put("video", user);
                jsonObject.put("first", pathname);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommand(jsonObject.toString(), true, ConstDef.SEND_ROLE_ALL);
        }
    }

    /**
     * Announces an upload's page count to the given role.
     */
    public void sendUploadStart(String type, int pageCount, String role) {
        if (canSend()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", "uploadStart");
                jsonObject.put("type", type);
                jsonObject.put("page", pageCount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommand(jsonObject.toString(), true, role);
        }
    }

    /**
     * isFlag 1 sends "prev", 2 sends "next" and 0 sends "gotoslide". Any other value, such as 3,
     * sends the message with no sortid. The page still becomes current.
     */
    public void sendPrevOrNextPageContent(int isFlag, String type, int page, int animation, String url) {
        if (canSend()) {
            ManageLog.D("", "END canSend>>>>>");
            JSONObject jsonObject = new JSONObject();
            try {
                if (isFlag == 1) {
                    jsonObject.put("sortid", "prev");
                } else if (isFlag == 2) {
                    jsonObject.put("sortid", "next");
                } else if (isFlag == 0) {
                    jsonObject.put("sortid", "gotoslide");
                }
                jsonObject.put("type", type);
                jsonObject.put("page", page);
                jsonObject.put("animation", animation);
                jsonObject.put("src", url);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            mCurrentPage = page;

            ManageLog.D("", " sendPrevOrNextPageContent jsonObject>>>>>" + jsonObject);
            control.sendSubsendCommand(jsonObject.toString(), true);
        }
    }

    /**
     * Carries only the sortid and type.
     */
    public void sendClearPageDatasCommand(String type) {
        if (canSend()) {
            JSONObject json = new JSONObject();
            try {
                json.put("sortid", "clearPageDatas");
                json.put("type", type);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommand(json.toString(), true);
        }
    }

    /**
     * Names the current presenter by user id under the key "uId".
     */
    public void sendCurrentPresenterCommand(String type, String uId) {
        if (canSend()) {
            JSONObject json = new JSONObject();
            try {
                json.put("sortid", "presenter");
                json.put("type", type);
                json.put("uId", uId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommand(json.toString(), true);
        }
    }

    /**
     * Catches any exception while building, not only JSONException, and still sends to the given
     * role.
     */
    public void sendUploadSourceCancel(String type, String id, String filename, String peopleRole) {
        if (canSend()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", "uploadSourceCancel");

                jsonObject.put("type", type);
                jsonObject.put("id", id);
                jsonObject.put("filename", filename);
            } catch (Exception e) {
                e.printStackTrace();
            }
            control.sendSubsendCommand(jsonObject.toString(), true, peopleRole);
        }
    }

    /**
     * Sends the total size as a long with the md5 and file name to the given role.
     */
    public void sendUploadSource(String type, String id, String filename, String md5, long totalSize, String peopleRole) {
        if (canSend()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", "uploadSource");
                jsonObject.put("type", type);
                jsonObject.put("md5", md5);
                jsonObject.put("id", id);
                jsonObject.put("filename", filename);
                jsonObject.put("size", totalSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
            control.sendSubsendCommand(jsonObject.toString(), true, peopleRole);
        }
    }

    /**
     * The file name goes under "purl" and the page under "gotopage"; it is sent through the gzip
     * path.
     */
    public void sendPptContent(String type, String user, String mp3, String md5, String url, String filename, int page, int animation) {
        if (canSend()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", "ppt");
                jsonObject.put("user", user);
                jsonObject.put("type", type);
                jsonObject.put("url", url);
                jsonObject.put("md5", md5);
                jsonObject.put("mp3", mp3);
                jsonObject.put("purl", filename);
                jsonObject.put("gotopage", page);
                jsonObject.put("animation", animation);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendGzipCommand(jsonObject.toString(), true);
        }
    }

    /**
     * Requires a control, a receiver whose isLive is true, mAlive and a sendable connection. It
     * calls control.canSend directly, so a false result writes no log.
     */
    public boolean isAlive() {
        return control != null && mMeetReceiver != null && mMeetReceiver.isLive() && mAlive && control.canSend();
    }

    /**
     * Checks the same conditions in order and logs only the first one that fails. A failing
     * control.canSend is logged as "isCansend=false".
     */
    public boolean isAlive_Log() {
        boolean bcansend = false;
        if (control != null && mMeetReceiver != null) {
            if (!mMeetReceiver.isLive()) {
                ManageLog.E("connectinfo", "判断心跳间隔 mMeetReceiver.isLive=false");
            } else if (!mAlive) {
                ManageLog.E("connectinfo", "mAlive=false");
            } else {
                bcansend = control.canSend();
                ManageLog.E("connectinfo", "isCansend=" + bcansend);
            }
        } else {
            ManageLog.E("connectinfo", "control==null");
        }
        return bcansend;
    }

    /**
     * The URL goes under "data".
     */
    public void sendOpenContent(String type, String url, String md5, String mp3, String user) {
        if (canSend()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", "open");
                jsonObject.put("user", user);
                jsonObject.put("type", type);
                jsonObject.put("data", url);
                jsonObject.put("md5", md5);
                jsonObject.put("mp3", mp3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommand(jsonObject.toString(), true);
        }
    }

    /**
     * Stream calls pass straight to the connection and are dropped when it cannot send.
     */
    public void sendOpenStream(String streamName, String uId, String stream, boolean hasAudio) {
        if (canSend()) {
            control.sendOpenStream(streamName, uId, stream, hasAudio);
        }
    }

    public void sendGetStream(String streamName, String uId) {
        if (canSend()) {
            control.sendGetStream(streamName, uId);
        }
    }

    public void sendCloseStream(String streamName) {
        if (canSend()) {
            control.sendCloseStream(streamName);
        }
    }

    public void sendStream(String streamName, byte[] data, int volume, byte[] sps, int spsSize) {
        if (canSend()) {
            control.sendStream(streamName, data, volume, sps, spsSize);
        }
    }


    /**
     * Announces an opened stream using the short keys "a" for action and "d" for data.
     */
    public void notifyOpenStream(String streamId, String uId, String action, String data) {
        if (canSend()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", "openstream");
                jsonObject.put("streamId", streamId);
                jsonObject.put("uId", uId);
                jsonObject.put("a", action);
                jsonObject.put("d", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommand(jsonObject.toString(), true);
        }
    }

    /**
     * Announces a closed stream by name and id.
     */
    public void notifyCloseStream(String streamName, String streamId) {
        if (canSend()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", "closestream");
                jsonObject.put("streamName", streamName);
                jsonObject.put("streamId", streamId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommand(jsonObject.toString(), true);
        }
    }

    /**
     * Opens a presentation at the index given by page, under "pptindex".
     */
    public void sendOpenPPT(String type, int page) {
        if (canSend()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", "openppt");
                jsonObject.put("pptindex", page);
                jsonObject.put("type", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommand(jsonObject.toString(), true);
        }
    }

    /**
     * This and the following remote-control senders use the connection's no-cache path instead of
     * sendSubsendCommand.
     */
    public void sendMouseDownUP(String type, String sortid) {
        if (canSend()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", sortid);
                jsonObject.put("type", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommandNoCache(jsonObject.toString());
        }
    }

    /**
     * The caller supplies the sortid.
     */
    public void sendPlayPPT(String type, String sortid, int page, int openmodel) {
        if (canSend()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", sortid);
                jsonObject.put("type", type);
                jsonObject.put("pptindex", page);
                jsonObject.put("openmodel", openmodel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommandNoCache(jsonObject.toString());
        }
    }

    /**
     * Screenshot request carrying two integers, "wp" and "hp".
     */
    public void sendPrtScr(String type, int wp, int hp) {
        if (canSend()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", "prtscr");
                jsonObject.put("type", type);
                jsonObject.put("wp", wp);
                jsonObject.put("hp", hp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommandNoCache(jsonObject.toString());
        }
    }

    public void sendGetPPTList(String type) {
        if (canSend()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", "getpptlist");
                jsonObject.put("type", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommandNoCache(jsonObject.toString());
        }
    }

    /**
     * Sends the shared points with float precision and the caller's time value under "t".
     */
    public void sendMouseMoveContent(String type, long t) {
        if (canSend()) {
            JSONObject jsonObject = new JSONObject();
            StringBuffer[] ss = pointsToFloatStringArr(mPointFs);
            try {
                jsonObject.put("sortid", "mm");
                jsonObject.put("type", type);
                jsonObject.put("x", ss[0]);
                jsonObject.put("y", ss[1]);
                jsonObject.put("t", t);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommandNoCache(jsonObject.toString());
        }
    }

    /**
     * Sends one key value under "key".
     */
    public void sendKeyBoardContent(String type, String key) {
        if (canSend()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", "kb");
                jsonObject.put("type", type);
                jsonObject.put("key", key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommandNoCache(jsonObject.toString());
        }
    }

    /**
     * "tc" carries the caller's count unchanged.
     */
    public void sendAltTab(String type, int tc) {
        if (canSend()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", "at");
                jsonObject.put("type", type);
                jsonObject.put("tc", tc);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommandNoCache(jsonObject.toString());
        }
    }

    public void sendShowWB(String type) {
        if (canSend()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", "swb");
                jsonObject.put("type", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommandNoCache(jsonObject.toString());
        }
    }

    /**
     * Mixes integer "wp"/"hp" with string "w"/"h" as given by the caller.
     */
    public void sendUserDeviceinfo(String type, int wp, int hp, String w, String h, int pptindex) {
        if (canSend()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", "deviceinfo");
                jsonObject.put("type", type);
                jsonObject.put("wp", wp);
                jsonObject.put("hp", hp);
                jsonObject.put("w", w);
                jsonObject.put("h", h);
                jsonObject.put("pptindex", pptindex);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommandNoCache(jsonObject.toString());
        }
    }

    /**
     * The caller supplies the sortid.
     */
    public void sendRecordCommand(String type, String sortId) {
        if (canSend()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", sortId);
                jsonObject.put("type", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommandNoCache(jsonObject.toString());
        }
    }

    /**
     * Names the target user under "userid".
     */
    public void sendKill(String type, String userid) {
        if (canSend()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", "kill");
                jsonObject.put("type", type);
                jsonObject.put("userid", userid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommandNoCache(jsonObject.toString());
        }
    }

    /**
     * The type is fixed to "chat" and d is nested under "data"; toId is passed as the addressing
     * argument of the send.
     */
    public void sendChat(String sortId, JSONObject d, String userid, String toId) {
        if (canSend()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", sortId);
                jsonObject.put("type", "chat");
                jsonObject.put("data", d);
                jsonObject.put("uid", userid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommand(jsonObject.toString(), true, toId);
        }
    }

    /**
     * Uses the raw mUserId, not the prefixed getUId value. It is sent to "wb" with false as the
     * second argument.
     */
    public void sendRemotePcCtrl() {
        if (canSend()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortid", "remote_desktop_pc");
                jsonObject.put("type", "media");
                jsonObject.put("uid", mUserId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            control.sendSubsendCommand(jsonObject.toString(), false, "wb");
        }
    }
}
