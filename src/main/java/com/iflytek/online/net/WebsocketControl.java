/*
 * Wraps one WebSocket session to a class server. It holds the class, user and session ids, opens
 * the link through a WebsocketHelper picked by connect id, and decodes inbound binary frames into
 * Param objects for a single IMsgReceiver. Outbound frames are built by ParamCommand: upload,
 * upload_req, sub_clear, stream and sub_send frames. Most classroom actions are small JSON objects
 * sent through sendSubsendCommand, which tags each one with a message id prefixed by the session
 * id. Files go up in chunks of at most 128 KiB, one chunk per upload call, at an offset the caller
 * supplies, and progress is reported through an UploadListeners holder. connect must run first,
 * because the unguarded send paths use the helper it creates.
 */
package com.iflytek.online.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.elpmobile.utils.FileMd5;
import com.iflytek.elpmobile.utils.GZIPUtils;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.ManageLog;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.elpmobile.websocket.WebsocketHelper;
import com.iflytek.elpmobile.websocket.param.Param;
import com.iflytek.elpmobile.websocket.param.ParamCoder;
import com.iflytek.elpmobile.websocket.param.ParamCommand;
import com.iflytek.elpmobile.websocket.src.WebSocketConnectionHandler;
import com.iflytek.elpmobile.websocket.src.WebSocketMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WebsocketControl {

    private Context mContext;
    /**
     * connect sets mClsId and mUId and disConnect resets both to "". Only setSessionId changes
     * mSessionId, so the session id survives a disconnect and keeps prefixing message ids.
     */
    private String mClsId = "";
    private String mUId = "";
    private String mSessionId = "";
    private IMsgReceiver mMsgReceiver = null;
    /**
     * connect passes this endpoint only when the helper is not already connected, so setWsUrl
     * affects only connections opened after the change.
     */
    private String WS_URL = "ws://203.0.113.10:81/chat";

    /**
     * putCommandMap stores the command type string in key and the file path in value, so key here
     * is not the key of mCommandMap.
     */
    public class Pair {

        public String key;
        public Object value;

        public Pair(String key, Object value) {
            this.key = key;
            this.value = value;
            COMMAND_TYPE type = COMMAND_TYPE.pdf;
        }
    }

    /**
     * upload passes type.name() to the success listeners, so the constant names themselves become
     * the command string they receive.
     */
    public static enum COMMAND_TYPE {

        pdf,
        h5,
        cls,
        rfb,
    }

    /**
     * Holds pending upload requests keyed by uuid. sendUploadReqCommand fills it, getValue reads
     * it, and removeValue or clearCommandMap empties it. TreeMap rejects a null key with a
     * NullPointerException.
     */
    private TreeMap<String, Pair> mCommandMap = new TreeMap<String, Pair>();

    public void setWsUrl(String ws_ip) {
        this.WS_URL = ws_ip;
    }

    public String getWsUrl() {
        return WS_URL;
    }

    public void setSessionId(String sessionId) {
        this.mSessionId = sessionId;
    }

    public String getSessionId() {
        return this.mSessionId;
    }

    /**
     * A second put with the same key replaces the earlier Pair.
     */
    public void putCommandMap(String key, Object value, String type) {
        mCommandMap.put(key, new Pair(type, value));
    }

    public void clearCommandMap() {
        mCommandMap.clear();
    }

    /**
     * Tries the exact key first. It then tries the key as returned by Utils.getUnsuffixFileName,
     * so a name that getFileName extended still reaches the entry stored under the bare uuid,
     * provided that call strips the added suffix. Returns null when neither key is present.
     */
    public Pair getValue(String uuid) {
        Pair filepath = null;
        if (mCommandMap.containsKey(uuid)) {
            filepath = mCommandMap.get(uuid);
        } else {
            String uuidNoSuffix = Utils.getUnsuffixFileName(uuid);
            filepath = mCommandMap.containsKey(uuidNoSuffix) ? mCommandMap.get(uuidNoSuffix) : null;
        }
        return filepath;
    }

    /**
     * Removes both the exact and the stripped form. When the two strings are equal, the second
     * removal finds nothing and does nothing.
     */
    public void removeValue(String uuid) {
        if (mCommandMap.containsKey(uuid)) {
            mCommandMap.remove(uuid);
        }
        String uuidNoSuffix = Utils.getUnsuffixFileName(uuid);
        if (mCommandMap.containsKey(uuidNoSuffix)) {
            mCommandMap.remove(uuidNoSuffix);
        }
    }

    public String getClsId() {
        return mClsId;
    }

    /**
     * Reads the stored email through IniUtils with a default of "". It does not use any field of
     * this object.
     */
    public String getUserName() {
        return IniUtils.getString(ConstDef.USER_EMAIL, "");
    }

    /**
     * 128 * 1024 = 131072 bytes per chunk. A 307200-byte file goes up as 131072, 131072 and 45056
     * bytes at offsets 0, 131072 and 262144. A fourth call at offset 307200 reports completion.
     */
    private int upload_by_ws_size = 128 * 1024;

    // handles the message exchange between client and server
    WebSocketConnectionHandler mHandler = new WebSocketConnectionHandler() {

        private String WS_TAG = "WebSocket";

        @Override
        public void onOpen() {
            Log.v(WS_TAG, "onOpen 触发 mConnectId=" + WebsocketControl.this);

            // mHelper is null again after disConnect, hence the guard. The heartbeat carries the
            // class id in both arguments and goes out before the receiver hears onOpen.
            if (mContext != null && mHelper != null) {
                String clsIdTemp = mClsId;
                mHelper.heartBeat(clsIdTemp, clsIdTemp);
            }
            if (mMsgReceiver != null) {
                mMsgReceiver.onOpen(WebsocketControl.this);
            }

        }

        @Override
        public void onClose(int code, String reason) {
            // disConnect also calls this directly with code 0 and an empty reason. A receiver can
            // therefore be told of a close by disConnect as well as by the connection.
            Log.v(WS_TAG, "onClose 触发mConnectId=" + WebsocketControl.this);
            if (mMsgReceiver != null) {
                mMsgReceiver.onClose(WebsocketControl.this);
            }
        }

        @Override
        public void onTextMessage(String payload) {

            // Text frames are decoded and handed only to logWsMsg. They are never dispatched to
            // the receiver.
            Param p = ParamCoder.decode(payload);
            logWsMsg(WS_TAG, p);
        }

        @Override
        public void onBinaryMessage(byte[] payload) {

            // Binary frames are the only raw payloads that reach dispatchMsg.
            Param p = ParamCoder.decode(payload);
            logWsMsg(WS_TAG, p);
            dispatchMsg(p);
        }

        @Override
        public void onRawTextMessage(byte[] payload) {

            // Raw text frames are treated like text frames: decoded and logged, not dispatched.
            Param p = ParamCoder.decode(payload);
            logWsMsg(WS_TAG, p);
        }

        @Override
        public void onBinaryMessage(Param p) {

            // An already decoded Param goes straight to the receiver and skips logWsMsg.
            dispatchMsg(p);
        }
    };

    public static final int sendLaserCount = 20;
    public static final int sendStrokeCount = 100;

    /**
     * Stays null until connect and is set back to null by disConnect. Every unguarded send
     * dereferences it.
     */
    private WebsocketHelper mHelper = null;

    public WebsocketControl(Context ctx) {
        this.mContext = ctx;
    }

    public WebsocketHelper getWsHelper() {
        return mHelper;
    }

    public void connect(String classId, String uid, int connectId) {
        // When this global switch is set, connect and disConnect return at once and canSend
        // reports false. Every canSend-guarded sender then drops its frame silently.
        if (ConstDef.WS_CLOSEED) {
            return;
        }
        mClsId = classId;
        mUId = uid;
        // The helper is obtained once and reused. A different connectId on a later call is ignored
        // until disConnect clears mHelper.
        if (mHelper == null) {
            mHelper = WebsocketHelper.getInstance(connectId);
        }
        // Skips reconnecting a live link, so repeated connect calls with new ids only update
        // mClsId and mUId.
        if (!mHelper.isConnected()) {
            mHelper.connect(WS_URL, uid, mHandler);
        }
    }

    public void setReceiveListener(IMsgReceiver msgReceiver) {
        mMsgReceiver = msgReceiver;
    }

    /**
     * Messages that arrive before setReceiveListener has run are dropped here.
     */
    private void dispatchMsg(Param p) {
        if (mMsgReceiver != null) {
            mMsgReceiver.dispatchMsg(this, p);
        }
    }

    public static final String CALLBACK_SUB_CLEAR = "chat.onsub_clear";
    public static final String CALLBACK_SUB_SEND = "chat.onsub_send";
    public static final String CALLBACK_UPLOAD = "chat.onupload";
    public static final String CALLBACK_UPLOAD_REQ = "chat.onupload_req";

    public static final String NOT_CONNECTION_SERVICE = "NOT_CONNECTION_SERVICE";
    public static final String NOT_FOUND_FILE = "NOT_FOUND_FILE";
    public static final String USER_CANNEL_UPLOAD = "USER_CANNEL_UPLOAD";

    public void upload(COMMAND_TYPE type, String upload_file, long offset, String uuid, String role, boolean isRecvFile) {
        //检查文件
        final String fileName = getFileName(uuid, upload_file);
        FileInputStream fin = null;
        try {
            File f = new File(upload_file);
            // An offset at or past the end means every byte has been sent. A file that does not
            // exist has length 0, so at offset 0 it takes this branch rather than the
            // FileNotFoundException path.
            if (f.length() <= offset) {
                //上传完成
                String fileMd5 = FileMd5.getFileMD5String(upload_file);
                onSuccessUpload(fileMd5, uuid, upload_file, type.name());

                ManageLog.D("upload", "upload end id: " + uuid + ", time: " + System.currentTimeMillis() + "");
            } else {
                fin = new FileInputStream(f);

                // The chunk length is the remaining size capped at upload_by_ws_size, so the int
                // cast is bounded by 131072.
                fin.skip(offset);
                long byteLeng = f.length() - offset;
                byteLeng = upload_by_ws_size <= byteLeng ? upload_by_ws_size : byteLeng;
                byte[] byteContent = new byte[(int) byteLeng];
                // read may return fewer bytes than requested, so the payload is copied down to the
                // count actually read.
                int nReadLength = fin.read(byteContent);
                byte[] byteNewContent = new byte[nReadLength];
                System.arraycopy(byteContent, 0, byteNewContent, 0, nReadLength);

                // The wire carries fileName, which is the uuid with its suffix added by
                // getFileName. Listeners still receive the raw uuid.
                sendUpload(byteNewContent, offset, fileName, role);

                // Progress is reported with the starting offset of this chunk, not its end.
                onDataUpload(uuid, upload_file, offset);

                ManageLog.D("upload", "upload conn id: " + uuid + ", time: " + System.currentTimeMillis() + "");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            onFailedUpload(uuid, upload_file, NOT_FOUND_FILE);
        } catch (IOException e) {
            e.printStackTrace();
            onFailedUpload(uuid, upload_file, NOT_FOUND_FILE);
        } finally {
            // Runs on every path. In the completion branch fin is still null at this point.
            FileUtils.closeCloseable(fin);
        }
    }

    public void disConnect() {
        if (ConstDef.WS_CLOSEED) {
            return;
        }
        // Receivers are notified before the helper is destroyed and the ids are cleared.
        mHandler.onClose(0, "");
        if (mHelper != null) {
            // The helper is torn down through its op code, the same value connect used to obtain
            // it.
            WebsocketHelper.distroyConnect(mHelper.getOpCode());
        }

        mHelper = null;
        mClsId = "";
        mUId = "";
    }

    public boolean canSend() {
        if (ConstDef.WS_CLOSEED) {
            return false;
        }
        // Returns true only when the switch is off and a helper exists and reports itself
        // connected.
        return mHelper != null && mHelper.isConnected();
    }

    private void logWsMsg(String Tag, Param p) {
    }

    public interface IMsgSender {

        String STUDENT_ROLE = "student";
        String TEACHER_ROLE = "teacher";

        public void connect();

        public void disConnect();

        public int getOpCode();

        public void onUploadFinish(String md5);

        public void reConnect(String sessionId);

        public void reset();

        public void setClassPrefix(String prefix, boolean enabled);

        public void setReceiver(MeetReceiver.IReceiver_Sink receiver);

        public void setSessionId(String sessionId);
    }

    /**
     * Each callback receives the control, so one receiver can serve several instances.
     */
    public interface IMsgReceiver {

        public void onOpen(WebsocketControl control);

        public void onClose(WebsocketControl control);

        public void dispatchMsg(WebsocketControl control, Param p);
    }

    //上传文件监听器
    public interface IUploadFileListener {

        public boolean onSuccess(String md5, String uuid, String filepath, String command);

        public boolean onFailed(String uuid, String filepath, String reason);

        public boolean onData(String uuid, String filepath, long offset);

        public boolean onCancel(String uuid, String filepath);
    }


    /**
     * 上传监听器
     */
    private UploadListeners mUploadListeners = null;

    /**
     * Clears the holder's listeners and then drops the holder. Upload events are discarded until
     * setUploadListeners installs a new one.
     */
    public void clearUploadFileListeners() {
        if (mUploadListeners != null) {
            mUploadListeners.clearUploadFileListeners();
        }
        mUploadListeners = null;
    }

    public void setUploadListeners(UploadListeners uploadListeners) {
        mUploadListeners = uploadListeners;
    }

    public void onSuccessUpload(String md5, String uuid, String filepath, String command) {
        if (mUploadListeners != null) {
            mUploadListeners.onSuccessUpload(md5, uuid, filepath, command);
        }
    }

    /**
     * The forwarders do nothing without a holder, so upload outcomes can go unreported.
     */
    public void onFailedUpload(String uuid, String filepath, String reason) {
        if (mUploadListeners != null) {
            mUploadListeners.onFailedUpload(uuid, filepath, reason);
        }
    }

    public void onDataUpload(String uuid, String filepath, long offset) {
        if (mUploadListeners != null) {
            mUploadListeners.onDataUpload(uuid, filepath, offset);
        }
    }

    /**
     * Returns false when no holder is installed.
     */
    public boolean onCannelUpload(String uuid, String filepath) {
        if (mUploadListeners != null) {
            return mUploadListeners.onCancelUpload(uuid, filepath);

        } else {
            return false;
        }
    }


    /**
     * 获取上传文件的名字，
     */

    public String getFileName(String uuid, String filePath) {
        //处理uuid是否是真实文件类型;
        String uuid_type = Utils.getSuffixName(uuid);
        String path_type = Utils.getSuffixName(filePath);

        // Equal suffixes leave uuid unchanged. If uuid has no suffix, the path's suffix is
        // appended. If only the path lacks one, uuid's own suffix is appended unless uuid already
        // ends with it. If both suffixes exist and differ, uuid's suffix is appended.
        // Utils.getSuffixName must not return null, since equals is called on its result.
        if (!uuid_type.equals(path_type)) {
            if (TextUtils.isEmpty(uuid_type)) {
                //名称后面加上文件类型
                uuid += path_type;
            } else {
                if (TextUtils.isEmpty(path_type)) {
                    if (uuid.endsWith(uuid_type)) {
                        //nothing.
                    } else {
                        uuid += uuid_type;
                    }
                } else {
                    uuid += uuid_type;
                }
            }
        }
        return uuid;
    }


    /**
     * Static, so all instances draw from one sequence. It starts at 0 for each process and is
     * never reset here.
     */
    public static int sMsgIndex = 0;
    /**
     * Separates the session id from the counter. Both parse methods split at its first occurrence.
     */
    public static final String MsgIndex_Synm = "_";
    // create upload_req command
    private void sendUploadReqCommand(String uuid, String filepath, String command) {

        File f = new File(filepath);
        //uuid+类型
        String fileName = getFileName(uuid, filepath);
        byte[] byteContent = null;

        // The size goes out as the decimal text of File.length(), which is 0 when the file is
        // missing.
        byteContent = ParamCommand.getUploadReqBytes(CALLBACK_UPLOAD_REQ, mClsId, mUId, fileName, String.valueOf(f.length()), command, false);

        ManageLog.Action("发送unloadreq请求给ns服务器");
        // The request is sent first and then recorded under the bare uuid, not under fileName.
        // getValue's fallback covers replies that use the extended name.
        sendBinaryMessage(byteContent);

        //存储起来,map中的key是uuid。
        putCommandMap(uuid, filepath, command);
    }

    /**
     * 发送上传文件请求
     */
    public void sendUploadReq(String uuid, String filepath, String command) {
        if (!canSend()) {
            // Without a connection the request is not sent and listeners get
            // NOT_CONNECTION_SERVICE.
            onFailedUpload(uuid, filepath, NOT_CONNECTION_SERVICE);
            return;
        }
        sendUploadReqCommand(uuid, filepath, command);
    }

    // send message
    public void sendSubsendCommand(String content, boolean isCache) {
        // Uses the current class id and addresses all roles.
        sendSubsendCommand(mClsId, content, isCache, ConstDef.SEND_ROLE_ALL);
    }

    public void sendSubsendCommand(String content, boolean isCache, String role) {
        sendSubsendCommand(mClsId, content, isCache, role);
    }

    public void sendSubsendCommandNoCache(String content) {
        sendSubsendCommand(content, false);
    }

    /**
     * Splits at the first underscore: "s1_42" gives "s1", and a string without one gives "".
     */
    public static String parseServiceId(String messageId) {
        int index = messageId.indexOf(MsgIndex_Synm);
        if (index < 0) {
            return "";
        }
        return messageId.substring(0, index);
    }

    /**
     * Parses the text after the first underscore: "s1_42" gives 42, and "a_b_7" hands "b_7" to
     * StringUtils.parseInt. A string without an underscore gives 0.
     */
    public static int parseMessageId(String messageId) {
        int index = messageId.indexOf(MsgIndex_Synm);
        if (index < 0) {
            return 0;
        }
        return StringUtils.parseInt(messageId.substring(index + 1));
    }

    public void sendSubsendCommand(String classId, String content, boolean isCache, String role) {
        // With session "s1" and a counter at 5, the id is "s1_5" and the counter moves to 6.
        // Nothing checks canSend here, so mHelper must already exist.
        String messageId = mSessionId + MsgIndex_Synm + String.valueOf(sMsgIndex++);

        // getBytes uses the platform default charset.
        Param pdu = ParamCommand.getSubSendBytes(CALLBACK_SUB_SEND, classId, messageId, mUId, content.getBytes(), isCache, role);
        mHelper.sendPduMessage(pdu);

    }

    public void sendSubsendGzipCommand(String content, boolean isCache) {

        byte[] byteContent = null;
        try {
            byteContent = GZIPUtils.byteCompress(content.getBytes());
        } catch (Exception e) {
            // If compression throws, the uncompressed bytes go out in the same frame type.
            byteContent = content.getBytes();
            e.printStackTrace();
        }
        // Takes an id from the same shared counter as uncompressed sends and addresses all roles.
        String messageId = mSessionId + MsgIndex_Synm + String.valueOf(sMsgIndex++);

        Param pdu = ParamCommand.getSubSendBytes(CALLBACK_SUB_SEND, mClsId, messageId, mUId, byteContent, isCache, ConstDef.SEND_ROLE_ALL);
        mHelper.sendPduMessage(pdu);
    }

    // send message
    public void sendBinaryMessage(byte[] content) {
        // Unguarded. This needs a helper from connect.
        mHelper.sendBinaryMessage(content);
    }

    // send message
    public void sendUpload(byte[] content, long offset, String filename, String command) {
        // Chunks are dropped silently when there is no connection.
        if (!canSend()) {
            return;
        }
        sendUploadCommand(mClsId, mUId, content, offset, filename, command);
    }

    private void sendUploadCommand(final String clsId, final String uId, byte[] content,
                                   long offset, String filename, String command) {
        byte[] byteContent = ParamCommand.getUploadBytes(
                CALLBACK_UPLOAD, clsId, uId, filename, command, String.valueOf(offset), content);
        sendBinaryMessage(byteContent);
    }

    /**
     * 清屏 .
     */
    public void sendSubclear() {
        if (!canSend()) {
            return;
        }
        // The clear frame targets only the current class id.
        byte[] byteContent = ParamCommand.getSubClear(CALLBACK_SUB_CLEAR, mClsId);
        sendBinaryMessage(byteContent);
    }

    /*
     * 上传文件完成，通知后台处理文件,包括老师或者学生上传的文件
     * md5:文件的md5
     */
    public void sendUploadFinish(String command, String md5, String filename, boolean isRecvFile, Map<String, String> lst, String role) {
        if (!canSend()) {
            return;
        }

        //Json格式
        JSONObject json = new JSONObject();
        try {
            json.put("sortid", "uploadFinish");
            json.put("type", command);
            json.put("md5", md5);
            json.put("filename", filename);
            json.put("recv", isRecvFile ? "true" : "false");
            // Extra entries are added after the fixed fields, so a key such as "md5" in lst
            // overwrites the fixed value. Null values become "", and lst itself must be non-null.
            Set<String> keys = lst.keySet();
            Iterator<String> iterable = keys.iterator();
            while (iterable.hasNext()) {
                String key = iterable.next();
                String value = lst.get(key);
                if (null == value) {
                    value = "";
                }
                json.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the start and end commands, this message is cached and addressed to the given
        // role.
        sendSubsendCommand(json.toString(), true, role);
    }

    /**
     * 教师端发送开始绘画命令
     */
    public void sendStartContent() {
        if (!canSend()) {
            return;
        }
        //Json格式
        JSONObject json = new JSONObject();
        try {
            json.put("sortid", "start");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Goes to all roles without caching. sendEndContent follows the same path.
        sendSubsendCommand(json.toString(), false);
    }

    /**
     * 教师端发送结束绘画命令
     */
    public void sendEndContent() {
        if (!canSend()) {
            return;
        }
        //Json格式
        JSONObject json = new JSONObject();
        try {
            json.put("sortid", "end");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendSubsendCommand(json.toString(), false);
    }

    //------------------------ ns stream 协议  ------------------------------------//
    /**
     * 打开流
     *
     * @param command stream_open
     * @param uId     userid
     * @param content 内容
     * @param ack     是否返回
     */
    public void sendOpenStream(String command, String uId, String content, boolean ack) {
        if (!canSend()) {
            return;
        }
        // The frame is built from the arguments alone. The class and user fields of this object
        // are not used.
        byte[] byteContent = ParamCommand.getOpenStream(command, uId, content, ack);
        mHelper.sendBinaryMessage(byteContent);
    }

    public void sendGetStream(String command, String strToken) {
        if (!canSend()) {
            return;
        }
        byte[] byteContent = ParamCommand.getGetStream(command, strToken);
        mHelper.sendBinaryMessage(byteContent);
    }

    public void sendCloseStream(String strToken) {
        if (!canSend()) {
            return;
        }
        // The stream is closed by token alone. A token from an earlier open must be passed back
        // here.
        byte[] byteContent = ParamCommand.getCloseStream(strToken);
        mHelper.sendBinaryMessage(byteContent);
    }

    public void sendStream(String strToken, byte[] header, int headerSize, byte[] body, int bodySize) {
        if (!canSend()) {
            return;
        }
        WebSocketMessage.MessageBuffer messageBuffer = ParamCommand.getSendStream(strToken, header, headerSize, body, bodySize);
        // Header and body travel with explicit sizes as a MessageBuffer, so the arrays may be
        // larger than the bytes sent.
        mHelper.sendBinaryMessage(messageBuffer);
    }

    //------------------------ ns stream 协议  ------------------------------------//
    /**
     * 发送上传文件请求
     *
     * @param upload_file
     */
    public void sendUploadReqCommand(String upload_file) {
        File f = new File(upload_file);
        // A missing file is ignored and neither a frame nor a listener event is produced.
        if (!f.exists()) {
            return;
        }
        // The MD5 of the whole content serves as the id, so two identical files share an id and a
        // registration.
        String fileMd5 = FileMd5.getFileMD5String(upload_file);
        //md5+类型
        String fileName = getFileName(fileMd5, upload_file);
        // Records md5 to path through Utils. uploadFinish later removes this registration.
        Utils.addPath(fileMd5, upload_file);
        byte[] byteContent = null;

        // The command is fixed to "file". This path records nothing in mCommandMap and does not
        // check canSend.
        byteContent = ParamCommand.getUploadReqBytes(CALLBACK_UPLOAD_REQ, mClsId, mUId, fileName, String.valueOf(f.length()), "file", false);

        ManageLog.Action("发送unloadreq请求给ns服务器");
        sendBinaryMessage(byteContent);
    }

    /**
     * 上传文件
     *
     * @param upload_file
     * @param offset
     */
    public void upload(String upload_file, long offset) {
        //检查文件
        String uuid = FileMd5.getFileMD5String(upload_file);
        // The MD5 is recomputed over the whole file on every chunk call, so the id stays the same
        // between calls only while the content is unchanged.
        final String fileName = getFileName(uuid, upload_file);
        FileInputStream fin = null;
        try {
            File f = new File(upload_file);
            if (f.length() <= offset) {
                // The file type comes from the extended fileName and becomes the target of the
                // finish message.
                uploadFinish(Utils.getFileType(fileName), uuid);
            } else {
                fin = new FileInputStream(f);

                fin.skip(offset);
                long byteLeng = f.length() - offset;
                byteLeng = upload_by_ws_size <= byteLeng ? upload_by_ws_size : byteLeng;
                byte[] byteContent = new byte[(int) byteLeng];
                int nReadLength = fin.read(byteContent);
                byte[] byteNewContent = new byte[nReadLength];
                System.arraycopy(byteContent, 0, byteNewContent, 0, nReadLength);

                // Chunks on this path always carry the "file" command and report no progress to
                // listeners.
                sendUpload(byteNewContent, offset, fileName, "file");
            }
        } catch (FileNotFoundException e) {
            // Errors here are only printed. No listener is told.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeCloseable(fin);
        }
    }

    /**
     * 上传结束后,需要通知后台处理上传的文件.
     *
     * @param command
     * @param uuid
     */
    public void uploadFinish(String command, String uuid) {
        // The registration made by sendUploadReqCommand(String) is dropped before the finish
        // message is sent, even if that send later fails.
        Utils.removePath(uuid);
        JSONObject json = new JSONObject();
        try {
            json.put("target", command);
            json.put("sortid", "uploadfinish");
            json.put("md5", uuid);
            json.put("type", "ps");
            // The sender's uid is included so the teacher side can tell whose upload finished.
            json.put("uid", mUId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendSubsendCommand(json.toString(), false, ConstDef.SEND_ROLE_TEACHER);
    }

    /**
     * 发送ppt打开和结束绘画命令
     * 教师端发送开始绘画命令
     */
    public void openPpt(String filetype, int width, int height, String md5) {
        //Json格式
        /*
		 *  "param": {
            "sortid": "start",
            "filemd5": "f6c38375c4ee7c31f071167c8ca236b9",
            "width": 1200,
            "height": 900,
            "type": "ps",
            "target" : "ios"
            }
		}
		 */
        JSONObject json = new JSONObject();
        try {
            json.put("target", filetype);
            json.put("sortid", "start");
            json.put("width", width);
            json.put("height", height);
            json.put("type", "ps");
            // TextUtils.isEmpty is true for both null and "", so in either case the filemd5 key is
            // left out.
            if (!TextUtils.isEmpty(md5)) {
                json.put("filemd5", md5);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The ps commands from here on share this shape: target, sortid and type "ps", plus any
        // extra fields, sent uncached to the teacher role through sendSubsendCommand.
        sendSubsendCommand(json.toString(), false, ConstDef.SEND_ROLE_TEACHER);
    }

    /**
     * 发送ppt自由画笔的命令
     */
    public void toggleToPenMode(String filetype) {

		/*
		 *  "param": {
				"sortid": "penclick",
				"type": "ps",
				"target" : "ios"
			}
		}
		 */
        JSONObject json = new JSONObject();
        try {
            json.put("target", filetype);
            json.put("sortid", "penclick");
            json.put("type", "ps");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Pen, cursor and erase mode toggles differ only in sortid.
        sendSubsendCommand(json.toString(), false, ConstDef.SEND_ROLE_TEACHER);
    }

    /**
     * 发送切换到手势模式的命令
     */
    public void toggleToCursorMode(String filetype) {

		/*
		 *  "param": {
				"sortid": "cursorclick",
				"type": "ps",
				"target" : "ios"
			}
		}
		 */
        JSONObject json = new JSONObject();
        try {
            json.put("target", filetype);
            json.put("sortid", "cursorclick");
            json.put("type", "ps");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendSubsendCommand(json.toString(), false, ConstDef.SEND_ROLE_TEACHER);
    }

    /**
     * 发送切换到橡皮擦的命令
     */
    public void toggleToEraseMode(String filetype) {

		/*
		 *  "param": {
				"sortid": "eraseclick",
				"type": "ps",
				"target" : "ios"
			}
		}
		 */
        JSONObject json = new JSONObject();
        try {
            json.put("target", filetype);
            json.put("sortid", "eraseclick");
            json.put("type", "ps");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendSubsendCommand(json.toString(), false, ConstDef.SEND_ROLE_TEACHER);
    }

    /**
     * 发送清除画笔的命令
     */
    void doClear(String filetype) {

		/*
		 *  "param": {
				"sortid": "clear",
				"type": "ps",
				"target" : "ios"
			}
		}
		 */
        JSONObject json = new JSONObject();
        try {
            json.put("target", filetype);
            json.put("sortid", "clear");
            json.put("type", "ps");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // clear, close and undo carry no page index, so they act on whatever the receiving side
        // currently shows.
        sendSubsendCommand(json.toString(), false, ConstDef.SEND_ROLE_TEACHER);
    }

    /**
     * 发送ppt退出的命令
     */
    void close(String filetype) {

		/*
		 *  "param": {
				"sortid": "close",
				"type": "ps",
				"target" : "ios"
			}
		}
		 */
        JSONObject json = new JSONObject();
        try {
            json.put("target", filetype);
            json.put("sortid", "close");
            json.put("type", "ps");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendSubsendCommand(json.toString(), false, ConstDef.SEND_ROLE_TEACHER);
    }

    /**
     * 发送操作pptundo命令
     */
    public void undo(String filetype) {

		/*
		 *  "param": {
				"sortid": "undo",
				"type": "ps",
				"target" : "ios"
			}
		}
		 */
        JSONObject json = new JSONObject();
        try {
            json.put("target", filetype);
            json.put("sortid", "undo");
            json.put("type", "ps");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendSubsendCommand(json.toString(), false, ConstDef.SEND_ROLE_TEACHER);
    }

    /**
     * 发送操作ppt钢笔的每个笔画(pen)
     */
    public void sendStrokeCommand(String filetype, int page, float x, float y, int index, int state, int colorr, int colorg, int colorb, float thickness) {

		/*
		 *  "param": {
                "sortid": "pen",
                "type": "ps",
                "target" : "ios"
                "page": 0,
                "x": 0.7452331782,
                "y": 0.1758530041,
                "index":
                "state": 1  //down-1  move-2  end-3
                "colorr": 255,   //brush color
                "colorg": 0,     //brush color
                "colorb": 0,     //brush color
                "thickness": 8.0
            }
		}
		 */
        JSONObject json = new JSONObject();
        try {
            json.put("target", filetype);
            json.put("sortid", "pen");
            json.put("type", "ps");
            json.put("page", page);
            // x and y are floats. A NaN or infinite value makes org.json throw JSONException,
            // which is logged, and the message still goes out with only the fields put before the
            // failure.
            json.put("x", x);
            json.put("y", y);
            json.put("index", index);
            json.put("state", state);
            json.put("colorr", colorr);
            json.put("colorg", colorg);
            json.put("colorb", colorb);
            // thickness is subject to the same non-finite check as x and y.
            json.put("thickness", thickness);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendSubsendCommand(json.toString(), false, ConstDef.SEND_ROLE_TEACHER);
    }

    /**
     * 发送操作ppt橡皮擦命令
     */
    public void sendEraseCommand(String filetype, int page, float x, float y, int index, int state, float thickness) {

		/*
		 *   "param": {
                "sortid": "erase",
                "type": "ps",
                "target" : "ios"
                "page": 0,
                "x": 0.7452331782,
                "y": 0.1758530041,
                "index":
                "state": 1  //down-1  move-2  end-3
                "thickness": 50.0
            }
	*/
        JSONObject json = new JSONObject();
        try {
            json.put("target", filetype);
            json.put("sortid", "erase");
            json.put("type", "ps");
            json.put("page", page);
            json.put("x", x);
            json.put("y", y);
            json.put("index", index);
            json.put("state", state);
            json.put("thickness", thickness);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The erase message has no colour fields, unlike the stroke message.
        sendSubsendCommand(json.toString(), false, ConstDef.SEND_ROLE_TEACHER);
    }

    /**
     * 激光笔
     */
    public void sendCursorCommand(String filetype, int page, float x, float y) {

		/*
		 *  "param": {
				"sortid": "cursor",
				"type": "ps",
				"target" : "ios"
				"page": 2,
				"x": 0.7452331782,
				"y": 0.1758530041
			}
		 */
        JSONObject json = new JSONObject();
        try {
            json.put("target", filetype);
            json.put("sortid", "cursor");
            json.put("type", "ps");
            json.put("page", page);
            json.put("x", x);
            json.put("y", y);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Cursor positions carry no index or state, so each message stands alone.
        sendSubsendCommand(json.toString(), false, ConstDef.SEND_ROLE_TEACHER);
    }

    /**
     * 发送操作ppt笔的颜色和大小发送
     */
    public void sendPenColorAndSize(String filetype, int thickness, int color) {

		/*
		 *  "param": {
				"sortid": "penstate",
				"type": "ps",
				"target" : "ios"
				"thickness": 10,
				"color": -11179218
			}
		}
		 */
        JSONObject json = new JSONObject();
        try {
            json.put("target", filetype);
            json.put("sortid", "penstate");
            json.put("type", "ps");
            json.put("thickness", thickness);
            // The color goes out as the single int received here, not as the separate channels the
            // stroke message uses.
            json.put("color", color);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendSubsendCommand(json.toString(), false, ConstDef.SEND_ROLE_TEACHER);
    }

    /**
     * 发送翻到特定页命令
     */
    public void sendGoToCommand(String filetype, int index) {

		/*
		 *  "param": {
				"sortid": "goto",
				"type": "ps",
				"index": 2,
				"target" : "ios"
			}
		}
		 */
        JSONObject json = new JSONObject();
        try {
            json.put("target", filetype);
            json.put("sortid", "goto");
            json.put("type", "ps");
            // index is passed through unchecked, so range checking is left to the receiver.
            json.put("index", index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendSubsendCommand(json.toString(), false, ConstDef.SEND_ROLE_TEACHER);
    }

    /**
     * 发送翻到下一页命令
     */
    public void sendNextCommand(String filetype) {

		/*
		 *  {
				"sortid": "next",
				"type": "ps",
				"target" : "ios"
			}
		}
		 */
        JSONObject json = new JSONObject();
        try {
            json.put("target", filetype);
            json.put("sortid", "next");
            json.put("type", "ps");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendSubsendCommand(json.toString(), false, ConstDef.SEND_ROLE_TEACHER);
    }

    public void sendPreCommand(String filetype) {

		/*
		 *  {
				"sortid": "previous",
				"type": "ps",
				"target" : "ios"
			}
		}
		 */
        JSONObject json = new JSONObject();
        try {
            json.put("target", filetype);
            json.put("sortid", "previous");
            json.put("type", "ps");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Next and previous name no page, so they depend on the receiver's current page.
        sendSubsendCommand(json.toString(), false, ConstDef.SEND_ROLE_TEACHER);
    }

    /**
     * 教师端通知学生投屏
     */
    public void sendSwitchCastCommand(int isShow) {

		/*
		 *   "param": {
				"target" : "android",
				"sortid": "switchcast",
				"cast": 0,
				"type": "ps"
			}
		}
		 */
        JSONObject json = new JSONObject();
        try {
            json.put("target", "android");
            json.put("sortid", "switchcast");
            // The int is sent as given and the target is fixed to "android" whatever the device.
            // Only the switch in code sets it.
            json.put("cast", isShow);
            json.put("type", "ps");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendSubsendCommand(json.toString(), false, ConstDef.SEND_ROLE_TEACHER);
    }

    void sendSwitchwndCommand(String filetype) {
		/*
		 *  "param": {
				"sortid": "switchwnd",
				"type": "ps",
				"target" : "ios"
			}
		}
		 */
        JSONObject json = new JSONObject();
        try {
            json.put("target", filetype);
            json.put("sortid", "switchwnd");
            json.put("type", "ps");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // switchwnd and wipedata follow the common ps shape with no extra fields.
        sendSubsendCommand(json.toString(), false, ConstDef.SEND_ROLE_TEACHER);
    }

    void sendWipeDataCommand(String filetype) {

		/*
		 *  "param": {
				"sortid": "wipedata",
				"type": "ps",
				"target" : "ios"
			}
		}
		 */
        JSONObject json = new JSONObject();
        try {
            json.put("target", filetype);
            json.put("sortid", "wipedata");
            json.put("type", "ps");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendSubsendCommand(json.toString(), false, ConstDef.SEND_ROLE_TEACHER);
    }

    //加入班级
    void sendConnectCommand() {

		/*
			 *  "param": {
                    "target": "android",
                    "sortid": "connect",
                    "type": "ps",
                    "username": ""
                }
            }
		*/
        JSONObject json = new JSONObject();
        try {
            // A pad reports the target "androidpad"; other devices report "android".
            json.put("target", DeviceTools.isPad(mContext) ? "androidpad" : "android");
            json.put("sortid", "connect");
            json.put("type", "ps");
            // The username comes from the LightClassConnectManger singleton, not from this class's
            // getUserName.
            json.put("username", LightClassConnectManger.getInstance().getUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendSubsendCommand(json.toString(), false, ConstDef.SEND_ROLE_TEACHER);
    }

    //退出班级
    void sendDisconnectCommand() {

		/*
		 * "param": {
                "target": "android",
                "sortid": "disconnect",
                "type": "ps"
            }
        }
		 */
        JSONObject json = new JSONObject();
        try {
            // Uses the same device check as the connect command so both messages name the same
            // target.
            json.put("target", DeviceTools.isPad(mContext) ? "androidpad" : "android");
            json.put("sortid", "disconnect");
            json.put("type", "ps");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendSubsendCommand(json.toString(), false, ConstDef.SEND_ROLE_TEACHER);
    }

    //空白页仅添加

    void sendAddPageCommand(String filetype, int initPage) {

		/*
		 *  "param": {
				"sortid": "add",
				"type": "ps",
				"target" : "ios",
				"index": 0
			}
		}
		 */
        JSONObject json = new JSONObject();
        try {
            json.put("target", filetype);
            json.put("sortid", "add");
            json.put("type", "ps");
            // Add and delete both pass initPage as the index field.
            json.put("index", initPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendSubsendCommand(json.toString(), false, ConstDef.SEND_ROLE_TEACHER);
    }

    //空白页仅删除
    void sendDelPageCommand(String filetype, int initPage) {

		/*
		 *  "param": {
				"sortid": "del",
				"type": "ps",
				"target" : "ios",
				"index": 0
			}
		}
		 */
        JSONObject json = new JSONObject();
        try {
            json.put("target", filetype);
            json.put("sortid", "del");
            json.put("type", "ps");
            json.put("index", initPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendSubsendCommand(json.toString(), false, ConstDef.SEND_ROLE_TEACHER);
    }

    void sendStartCommand(String filetype, int width, int height) {

		/*
		 *  "param": {
				"sortid": "start",
				"type": "ps",
				"target" : "ios",
				"width": 1200,
				"height": 900
			}
		}
		 */
        JSONObject json = new JSONObject();
        try {
            json.put("target", filetype);
            // Uses the same "start" sortid as openPpt but never includes filemd5.
            json.put("sortid", "start");
            json.put("type", "ps");
            json.put("width", width);
            json.put("height", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendSubsendCommand(json.toString(), false, ConstDef.SEND_ROLE_TEACHER);
    }

    void sendViewClickCommand(String filetype, float x, float y, int page) {

		/*
		 *  "param": {
				"sortid": "viewclick",
				"type": "ps",
				"target" : "ios",
				"x": 0.5,
				"y": 0.5,
				"page": 0
			}
		}
		 */
        JSONObject json = new JSONObject();
        try {
            json.put("target", filetype);
            json.put("sortid", "viewclick");
            json.put("type", "ps");
            // Click coordinates are floats and follow the same non-finite rule as the stroke
            // positions.
            json.put("x", x);
            json.put("y", y);
            json.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendSubsendCommand(json.toString(), false, ConstDef.SEND_ROLE_TEACHER);
    }

}
