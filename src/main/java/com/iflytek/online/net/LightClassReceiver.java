/*
 * Handles the inbound websocket events for one LightClassSender connection. onOpen marks the
 * sender alive and sends the subscribe, connect and wipe commands. dispatchMsg stamps a heartbeat
 * time and routes by method name: subscription replies record session ids, upload replies drive
 * chunked upload and its progress, and sub-send broadcasts pass the processSubSend duplicate
 * filter before handleSubSendMsg parses their JSON and passes them to the open, start or generic
 * listeners. onClose clears the alive state only when the closing socket is the sender's current
 * one. LightClassSender.connect_i makes a new receiver for each new connection, so the session ids
 * and per-service message indexes start empty each time.
 */
package com.iflytek.online.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.iflytek.elpmobile.utils.KeyValuePair;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.websocket.param.Param;
import com.iflytek.elpmobile.websocket.param.ParamCommand;
import com.iflytek.online.net.model.BaseMsgModel;
import com.iflytek.online.net.model.OpenMsgModel;
import com.iflytek.online.net.model.RefreshMsgModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

class LightClassReceiver implements WebsocketControl.IMsgReceiver {

    private Context mContext;
    private LightClassSender mSender;
    /**
     * Set in onOpen and cleared in onClose, and only when the event's socket is the sender's
     * current connection.
     */
    private boolean mAliveConnection;

    /**
     * Holds the session ids this client received through chat.onsubscribe. A sub-send whose
     * service id is in this set is this client's own echo and is dropped.
     */
    private Set<String> mSessionIds = new HashSet<>();
    /**
     * Maps each service id to the last accepted message id (key) and that message's timestamp
     * (value). processSubSend uses it to reject repeats.
     */
    private Map<String, KeyValuePair<Integer, Long>> mPduIndexes = new HashMap<>();

    private long mLastHeartTime;

    private LightClassConnectManger.OpenPptListener openPptListener;
    private LightClassConnectManger.StartListener startListener;
    private LightClassConnectManger.UploadFileListener uploadFileListener;
    private List<LightClassConnectManger.CallBackListener> callBackListenerList;

    LightClassReceiver(Context context) {
        mContext = context;
        // Starting the clock at construction lets a new receiver count as live for its first 10
        // seconds, before any message arrives.
        mLastHeartTime = System.currentTimeMillis();
        callBackListenerList = new ArrayList<>();
    }

    public void setUploadFileListener(LightClassConnectManger.UploadFileListener uploadFileListener) {
        this.uploadFileListener = uploadFileListener;
    }

    public void setOpenPptListener(LightClassConnectManger.OpenPptListener openPptListener) {
        this.openPptListener = openPptListener;
    }

    void setStartListener(LightClassConnectManger.StartListener startListener) {
        //在执行一次后，需要清空，不然会出现引用一直存在的bug
        this.startListener = startListener;
    }

    /**
     * Null and duplicate listeners are ignored. The list order is the order in which listeners are
     * notified.
     */
    void addCallBackListener(LightClassConnectManger.CallBackListener callBackListener) {
        if (callBackListener != null) {
            if (!callBackListenerList.contains(callBackListener)) {
                callBackListenerList.add(callBackListener);
            }
        }
    }

    void removeCallBackListener(LightClassConnectManger.CallBackListener callBackListener) {
        if (callBackListener != null) {
            if (callBackListenerList.contains(callBackListener)) {
                callBackListenerList.remove(callBackListener);
            }
        }
    }

    public void setSender(LightClassSender sender) {
        mSender = sender;
    }

    @Override
    public void onOpen(WebsocketControl ws) {
        mSender.setAlive(true);
        mSender.sendBinaryMessage(ParamCommand.getSubScribeBytes("chat.onsubscribe", "m_tea", "teacher", LightClassConnectManger.getInstance().getUserId(), "", false, 0L));
        // 连接
        ws.sendConnectCommand();
        // 清数据
        ws.sendWipeDataCommand("wb");

        // An open event from a socket that has since been replaced does not mark the connection
        // alive.
        if(mSender.getConnection() == ws) {
            mAliveConnection = true;
        }
    }

    /**
     * Example: if the last message arrived at time T, this returns true up to T + 9999 ms and
     * false from T + 10000 ms.
     */
    public boolean isLive(){
        boolean result = false;

        if(System.currentTimeMillis() - mLastHeartTime < 10 * 1000) {
            result = true;
        }

        return result;
    }

    @Override
    public void dispatchMsg(WebsocketControl ws, Param p) {
        String method = p.getMethod();
        // Every inbound method, including heartbeats and unknown ones, refreshes the liveness time
        // before routing.
        mLastHeartTime = System.currentTimeMillis();

        // ns.onsubsend and chat.heartbeat have no handling beyond the time update above.
        if ("ns.onsubsend".equalsIgnoreCase(method)) {

        } else if (method.equals("chat.onsub_send")) {
            //对于登陆后有可能收到重复的消息，需要过滤掉
            boolean needProcess = processSubSend(mSender, p);

            // Field 3 holds the JSON payload. An empty payload, or one rejected by processSubSend,
            // is dropped without notifying any listener.
            if (needProcess) {
                String content = p.getString(3);
                if (!TextUtils.isEmpty(content)) {
                    handleSubSendMsg(content);
                }
            }
        } else if ("chat.onsubscribe".equalsIgnoreCase(method)) {
            // Field 2 is this client's session id. It is stored on the current connection and
            // added to the set used to filter out this client's own echoes.
            mSender.setAlive(true);
            String cid = p.getString(2);
            mSender.setSessionId(cid);
            mSessionIds.add(cid);

        } else if ("chat.heartbeat".equalsIgnoreCase(method)) {

        } else if (method.equalsIgnoreCase("chat.onupload_req")) {
            String fileName_full = p.getString(2);  //id+后缀
            String idName = p.getString(3);  //id
            // When the file name without its suffix equals the id, the server is treated as
            // already holding the file. The document is opened at the device's real screen size,
            // the upload is marked finished and progress 1.0 is reported without sending any
            // bytes.
            if (TextUtils.equals(Utils.getUnsuffixFileName(fileName_full), idName)) {
                // 秒传
                int[] wh = ScreenUtils.getRealScreenSize(mContext);
                mSender.openPpt("ios", wh[0], wh[1], idName);
                mSender.uploadFinish(Utils.getFileType(fileName_full), idName);
                if (uploadFileListener != null) {
                    uploadFileListener.onUploadProgress(1.0f);
                }
            } else {
                String path = Utils.getPath(Utils.getUnsuffixFileName(fileName_full));
                // If no local path is known for the name, nothing is sent and no progress is
                // reported.
                if (path != null) {
                    mSender.upload(path, 0);
                    if (uploadFileListener != null) {
                        uploadFileListener.onUploadProgress(0);
                    }
                }
            }
        } else if (TextUtils.equals("chat.onupload", method)) {
            // The server asks for the next chunk. Field 2 is the file name and field 3 the byte
            // offset to continue from, where an empty value means the start.
            String uuid = p.getString(2);   //id+后缀
            String cursor = p.getString(3);
            String path = Utils.getPath(Utils.getUnsuffixFileName(uuid));
            if (path == null) {
                return;
            }
            if (TextUtils.equals("", cursor)) {
                mSender.upload(path, 0);
                if (uploadFileListener != null) {
                    uploadFileListener.onUploadProgress(0);
                }
            } else {
                long offset = Long.valueOf(cursor);
                mSender.upload(path, offset);
                File file = new File(path);
                // 上传进度
                if (file.length() <= offset) {
                    if (uploadFileListener != null) {
                        uploadFileListener.onUploadProgress(1);
                    }
                } else {
                    if (uploadFileListener != null) {
                        uploadFileListener.onUploadProgress(offset / (float) file.length());
                    }
                }
            }
        }
    }

    @Override
    public void onClose(WebsocketControl ws) {
        // Only the current connection clears the alive state and sends the disconnect command. A
        // socket that has been replaced closes without touching the sender.
        if (mSender.getConnection() == ws) {
            Log.i("WebSocket", "setAlive =false 执行");
            mSender.setAlive(false);
            mAliveConnection = false;
            ws.sendDisconnectCommand();
        }

        // The closed socket's session id is removed from the set whatever connection it was, so
        // messages under that id are no longer filtered as echoes.
        mSessionIds.remove(ws.getSessionId());
    }

    /**
     * The JSON is first parsed as BaseMsgModel just to read sortid, then parsed again into the
     * model for that case. Any parse or listener exception is printed and swallowed, so one bad
     * message does not stop later ones.
     */
    private void handleSubSendMsg(String msg) {
        Gson gson = new Gson();
        try {
            BaseMsgModel baseMsgModel = gson.fromJson(msg, BaseMsgModel.class);
            if (TextUtils.equals(baseMsgModel.getSortid(), "start")) {
                OpenMsgModel openMsgModel = gson.fromJson(msg, OpenMsgModel.class);
                if (openPptListener != null) {
                    openPptListener.onOpenStart(openMsgModel.getWidth(), openMsgModel.getHeight());
                }
                if (startListener != null) {
                    startListener.onOpenStart(openMsgModel.getWidth(), openMsgModel.getHeight());
                    // Clearing the listener here makes the start listener fire for only one
                    // "start" message.
                    startListener = null;
                }
            } else if (TextUtils.equals(baseMsgModel.getSortid(), "refresh")) {
                RefreshMsgModel openMsgModel = gson.fromJson(msg, RefreshMsgModel.class);
                if (openPptListener != null) {
                    openPptListener.onOpenProgress(openMsgModel.getPer());
                }
            } else if (TextUtils.equals(baseMsgModel.getSortid(), "ready")) {
                if (openPptListener != null) {
                    ArrayList<String> imgPaths = new ArrayList<>();
                    String baseUrl = mSender.getWsUrl();
                    // 取出服务端主机地址，用于拼接缩略图地址
                    baseUrl = baseUrl.replace("ws://", "").replace("/chat", "");
                    int index = baseUrl.indexOf(":");
                    baseUrl = baseUrl.substring(0, index);
                    JSONObject jsonObject = new JSONObject(msg);
                    int count = jsonObject.getInt("count");
                    // Thumbnails are numbered from 1. With count 3 the list is ppt_1, ppt_2 and
                    // ppt_3; with count 0 an empty list is still delivered.
                    for (int i = 1; i <= count; i++) {
                        imgPaths.add("http://" + baseUrl + "/img/ppt_" + i + ".png");
                    }
                    openPptListener.onOpenSuccess(imgPaths);
                }
            } else if (TextUtils.equals(baseMsgModel.getSortid(), "cancelopenppt")) {
                if (openPptListener != null) {
                    openPptListener.onCancelOpenPpt();
                }
            } else {
                // Every other sortid goes as raw JSON to each registered listener, in the order
                // they were added.
                for (LightClassConnectManger.CallBackListener callBackListener : callBackListenerList) {
                    callBackListener.onCommand(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true when the message should be handled. Field 1 holds the service and message ids,
     * and the last field is a timestamp that defaults to 0 if it cannot be parsed. Example: with
     * (5, 1000) stored, id 3 at 1000 is dropped, id 6 at 1000 is accepted, and id 3 at 2000 is
     * accepted and stores (3, 2000).
     */
    private boolean processSubSend(WebsocketControl.IMsgSender sender, Param p) {
        //0 sub_send
        //1 id
        //最后一个时间戳
        String id = p.getString(1);
        long timeStamp = StringUtils.parseLong(p.getString(p.getSize() - 1), 0);
        String svcId = WebsocketControl.parseServiceId(id);
        if (TextUtils.isEmpty(svcId)) {
            //无法解析服务Id时不做过滤
            return true;
        }
        //过滤自己的消息
        if (mSessionIds.contains(svcId)) {
            return false;
        }
        //过滤已处理过的消息ID
        int messageId = WebsocketControl.parseMessageId(id);
        if (messageId <= getLastMessageId(svcId, timeStamp)) {
            return false;
        }

        // An existing entry is updated in place, so each service keeps exactly one record.
        if (mPduIndexes.containsKey(svcId)) {
            KeyValuePair<Integer, Long> pair = mPduIndexes.get(svcId);
            pair.setKey(messageId);
            pair.setValue(timeStamp);
        } else {
            mPduIndexes.put(svcId, new KeyValuePair<>(messageId, timeStamp));
        }

        return true;
    }

    /**
     * Returns -1 when the service has not been seen, or when the incoming timestamp is newer than
     * the stored one. In both cases any message id above -1 passes.
     */
    private int getLastMessageId(String svcId, long timeStamp) {
        int messageId = -1;
        if (mPduIndexes.containsKey(svcId)) {
            KeyValuePair<Integer, Long> pair = mPduIndexes.get(svcId);
            if (pair.getValue() < timeStamp) {
                //已经是服务端重启了,这个消息属于前一次回话服务端广播的
                messageId = -1;
            } else {
                messageId = pair.getKey();
            }
        }

        return messageId;

    }
}
