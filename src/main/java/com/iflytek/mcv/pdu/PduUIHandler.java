/*
 * Routes incoming websocket PDUs to per-type document and task handlers, and opens the matching
 * player or recorder screen. Execute is the entry point. A "chat.onsub_send" PDU first goes
 * through dispatchSubsend, which may open a view and push a follow-up "micro.syncdoc" PDU built by
 * create_action into the MeetSender's receiver. dispatchHandler then passes the same PDU to the
 * handler whose tag equals the JSON "type" field. A "micro.syncdoc" PDU is routed by its slot 4
 * type to that handler's executeSyncDoc. setActivity must run before anything else, because the
 * open, close and register methods use the four handlers it creates without null checks.
 */
package com.iflytek.mcv.pdu;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.iflytek.elpmobile.utils.ManageLog;
import com.iflytek.elpmobile.websocket.param.Param;
import com.iflytek.mcv.app.BaseGridActivity;
import com.iflytek.mcv.app.view.player.H5PlayerView;
import com.iflytek.mcv.app.view.player.PdfPlayerView;
import com.iflytek.mcv.app.view.player.PlayerView;
import com.iflytek.mcv.app.view.recorder.H5RecorderView;
import com.iflytek.mcv.app.view.recorder.PdfRecorderView;
import com.iflytek.mcv.app.view.recorder.RecorderView;
import com.iflytek.mcv.data.ImportedFileInfo;
import com.iflytek.mcv.net.DownloadFileListener;
import com.iflytek.mcv.net.MircoConnHandler;
import com.iflytek.mcv.utility.ImportedFileManager;
import com.iflytek.mcv.utility.Utils;
import com.iflytek.online.net.MeetSender;
import com.iflytek.online.net.WebsocketControl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PduUIHandler implements IMsgExecuter
{
    /**
     * Type tags compared with the JSON "type" field and with slot 4 of a sync PDU; the same
     * strings are passed to the factory to choose which handler it builds.
     */
    public static final String MSG_DOC_PDF = "pdf";
    public static final String MSG_DOC_H5 = "h5";
    public static final String MSG_DOC_CLS = "cls";
    public static final String MSG_RFB_CLS = "rfb";
    /**
     * Method name of the follow-up PDU that createOpenPdu queues and that Execute routes to
     * dispatchSyncDoc.
     */
    public static final String MIRCO_SYNC_DOC = "micro.syncdoc";

    /**
     * Filled by createHandler; the pdf and h5 handlers are cast to DocumentPduHandler, while the
     * class and rfb handlers only need the TaskPduHandler base.
     */
    private DocumentPduHandler mPdfHandler = null;
    private DocumentPduHandler mH5Handler = null;
    private TaskPduHandler mClassHandler = null;
    private TaskPduHandler mRfbUIHandler = null;
    /**
     * After openPlayer or openRecorder, at most one of these two fields is non-null, because each
     * open clears the other field.
     */
    private PlayerView mPlayerView = null;
    private RecorderView mRecorderView = null;
    /**
     * When false, openDocument reports success without opening anything and dispatchSyncDoc
     * returns true without routing.
     */
    protected boolean mIsMeetingHandler = true;

    private BaseGridActivity mGridActivity = null;
    private IPduHandleFactroy mHandlerFactroy = null;

    /**
     * The factory must be stored before createHandler runs, because createHandler reads
     * mHandlerFactroy.
     */
    public void setActivity(IPduHandleFactroy factory, BaseGridActivity activity)
    {
        mGridActivity = activity;
        mHandlerFactroy = factory;
        createHandler(activity);
    }

    public DocumentPduHandler getPdfUIHandler()
    {
        return mPdfHandler;
    }

    public DocumentPduHandler getH5UIHandler()
    {
        return mH5Handler;
    }

    private void createHandler(Context context)
    {
        // The cast throws ClassCastException if the factory returns, for "pdf" or "h5", a handler
        // that is not a DocumentPduHandler.
        mPdfHandler = (DocumentPduHandler) mHandlerFactroy.createPduHandler(context, MSG_DOC_PDF);
        mH5Handler = (DocumentPduHandler) mHandlerFactroy.createPduHandler(context, MSG_DOC_H5);

        mClassHandler = mHandlerFactroy.createPduHandler(context, MSG_DOC_CLS);
        mRfbUIHandler = mHandlerFactroy.createPduHandler(context, MSG_RFB_CLS);

    }

    public TaskPduHandler getRfbUIHandler()
    {
        return mRfbUIHandler;
    }

    public void setMeetMirco(boolean value)
    {
        mIsMeetingHandler = value;
    }

    public boolean isMeetingHandler()
    {
        return mIsMeetingHandler;
    }

    /**
     * Gives the view only to the handler that matches its concrete class and clears the other
     * handler's player, so at most one document handler drives a player. A view of neither
     * subclass is stored, but neither handler's player is changed.
     */
    public void openPlayer(PlayerView view)
    {
        mPlayerView = view;
        mRecorderView = null;

        if (mPlayerView instanceof H5PlayerView)
        {
            mH5Handler.setPlayerView(mPlayerView);
            mPdfHandler.setPlayerView(null);
        } else if (mPlayerView instanceof PdfPlayerView)
        {
            mH5Handler.setPlayerView(null);
            mPdfHandler.setPlayerView(mPlayerView);
        }
    }

    /**
     * Works like openPlayer, but for recorders: it routes by H5RecorderView or PdfRecorderView and
     * clears the stored player.
     */
    public void openRecorder(RecorderView view)
    {
        mPlayerView = null;
        mRecorderView = view;

        if (mRecorderView instanceof H5RecorderView)
        {
            mH5Handler.setRecorderView(mRecorderView);
            mPdfHandler.setRecorderView(null);
        } else if (mRecorderView instanceof PdfRecorderView)
        {
            mH5Handler.setRecorderView(null);
            mPdfHandler.setRecorderView(mRecorderView);
        }
    }

    /**
     * Acts only when the same instance is still registered. A close from a view that a later open
     * has already replaced is ignored, so it cannot detach the newer view.
     */
    public void closeRecorder(RecorderView view)
    {
        if (mRecorderView == view)
        {
            mH5Handler.setRecorderView(null);
            mPdfHandler.setRecorderView(null);

            mRecorderView = null;
        }
    }

    public void closePlayer(PlayerView view)
    {
        if (mPlayerView == view)
        {
            mH5Handler.setPlayerView(null);
            mPdfHandler.setPlayerView(null);

            mPlayerView = null;
        }
    }

    @Override
    public boolean Execute(WebsocketControl.IMsgSender sender, Param _pdu)
    {
        boolean bHandled = false;
        String smethod = _pdu.getMethod();

        if (smethod.equals("chat.onsub_send"))
        {
            // dispatchSubsend runs first, so a view is opened and the sync PDU queued before the
            // document handler sees the same PDU; its return value is ignored.
            this.dispatchSubsend(sender, _pdu);
            dispatchHandler(sender, _pdu);

            bHandled = true;
        } else if (smethod.equals(MIRCO_SYNC_DOC))
        {
            bHandled = dispatchSyncDoc(sender, _pdu);
        }
        return bHandled;
    }

    private void dispatchHandler(WebsocketControl.IMsgSender sender, Param param)
    {
        // Slot 3 holds the action JSON, as create_action lays it out. When it is null or empty, or
        // getJson returns null, nothing is dispatched.
        String strJson = param.getString(3);

        if ((strJson == null) || (strJson.isEmpty()))
        {
            return;
        }

        JSONObject obj = param.getJson(strJson);
        if (obj != null)
        {
            // The first matching branch wins, so each PDU reaches at most one handler; a missing
            // type gives "", which matches no tag, and the PDU is dropped.
            String strType = obj.optString("type", "");
            if ((mPdfHandler != null) && (MSG_DOC_PDF.equals(strType)))
            {
                mPdfHandler.ExecutePdu(param);
            } else if ((mH5Handler != null) && (MSG_DOC_H5.equals(strType)))
            {
                mH5Handler.ExecutePdu(param);
            } else if ((mClassHandler != null) && (MSG_DOC_CLS.equals(strType)))
            {
                mClassHandler.ExecutePdu(param);
            } else if ((mRfbUIHandler != null) && (MSG_RFB_CLS.equals(strType)))
            {
                mRfbUIHandler.ExecutePdu(param);
            }
        }
    }

    /**
     * Builds one handler per type tag and one channel per player or recorder view.
     */
    public static interface IPduHandleFactroy
    {
        public TaskPduHandler createPduHandler(Context context, String strType);

        public IBaseChannel createChanel(PlayerView view);

        public IBaseChannel createChanel(RecorderView view);
    }

    /**
     * Base handler whose ExecutePdu and executeSyncDoc report "not handled" until a subclass
     * overrides them; it also keeps the Android Handlers that receive its broadcast messages.
     */
    public static abstract class TaskPduHandler
    {
        private List<Handler> mHList = new ArrayList<Handler>();
        protected IBaseChannel mChannel = null;
        protected Context mContext = null;

        public TaskPduHandler(Context context)
        {
            mContext = context;
        }

        public boolean ExecutePdu(Param param)
        {
            return false;
        }

        protected boolean executeSyncDoc(WebsocketControl.IMsgSender sender, Param pdu, String sort, String json)
        {
            return false;
        }

        /**
         * Sends the same Message instance to each registered Handler in registration order; with
         * none registered, nothing is sent.
         */
        public void sendMessageToHandlers(Message msg)
        {
            for (Handler handler : mHList)
            {
                handler.sendMessage(msg);
            }
        }

        /**
         * Duplicates are allowed: a Handler added twice receives each message twice, and each
         * removeHandler call removes only the first occurrence.
         */
        public void addHandler(Handler h)
        {
            mHList.add(h);
        }

        public void removeHandler(Handler h)
        {
            mHList.remove(h);
        }
    }

    /**
     * Adds the view lifecycle for document types; PduUIHandler calls setPlayerView and
     * setRecorderView on open and close, and calls closeNoSameActivity on the other type before it
     * opens a view.
     */
    public static abstract class DocumentPduHandler extends TaskPduHandler
    {

        public DocumentPduHandler(Context context)
        {
            super(context);
        }

        public abstract boolean openPlayerView(Param param, ImportedFileInfo info);

        public abstract boolean openRecorderView(Param param, ImportedFileInfo info, boolean isJoinMeeting);

        public abstract void setPlayerView(PlayerView player);

        public abstract void setRecorderView(RecorderView recorder);

        public abstract void openDocument(View v);

        public abstract void closeDocument(View v);

        //判断其他类型的Activity，不等于此Document
        public abstract void closeNoSameActivity(boolean sendMsg, boolean isClear);

    }

    public static interface IBaseChannel
    {
        /**
         * Takes the same sender, PDU, sort and JSON arguments that executeSyncDoc receives.
         */
        public boolean ExecutePdu(WebsocketControl.IMsgSender sender, Param param, String sort, String json);
    }

    public static interface IFileTrafficListener
    {
        public void onFinish(int result, String message);
    }

    /**
     * Acts only for a MeetSender, whose receiver gets the queued PDU, and returns true once past
     * that check. With sortid "ppt" or "open", it queues a sync PDU whether or not the open
     * succeeds. An empty sortid or "kill" queues nothing. Any other sortid queues one. If parsing
     * fails, json stays null and nothing is queued.
     */
    private boolean dispatchSubsend(WebsocketControl.IMsgSender sender, Param param)
    {
        if (!(sender instanceof MeetSender))
        {
            return false;
        }
        boolean bLoop = true;

        String strJson = param.getString(3);
        String sortid = "";
        JSONObject json = null;

        try
        {
            json = new JSONObject(strJson);
            sortid = json.optString("sortid", "");
            // A missing "sortid" becomes "" through the default, so this also covers JSON without
            // the key.
            if ("".equalsIgnoreCase(sortid))
            {
                return bLoop;
            }

            if (("ppt".equalsIgnoreCase(sortid)) || ("open".equalsIgnoreCase(sortid)))
            {
                if (openDocument(param, json))
                {
                    createOpenPdu(sender, param, json, sortid);
                    return bLoop;
                }
            }
            else if ("kill".equals(sortid))
            {
                // "kill" is matched case-sensitively, unlike "ppt" and "open", and returns without
                // queuing a sync PDU.
                return bLoop;
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            ManageLog.Exception(e);
        }

        // Reached when the open failed, when the sortid was some other value, or when an exception
        // was thrown after the JSON parsed.
        if (json != null)
        {
            createOpenPdu(sender, param, json, sortid);
        }
        return bLoop;
    }

    private void createOpenPdu(WebsocketControl.IMsgSender sender, Param param, JSONObject json, String sort)
    {
        // Example: sub-send slots ["c1", _, "u9", {"type":"pdf","sortid":"open"}] become
        // micro.syncdoc slots ["c1","open","u9",json,"pdf",""] with the original priority.
        String strJson = param.getString(3);
        String strClsId = param.getString(0);
        String strUid = param.getString(2);
        String type = json.optString("type", "");

        Param open = create_action(MIRCO_SYNC_DOC, sort, strClsId, strUid, type, "", strJson, param.GetPriority());
        ((MeetSender) sender).getReceiver().pushPdu(open, false);
    }

    /**
     * Sets a timeout on the same PDU and pushes it back with the flag set to true, unlike
     * createOpenPdu; the sender must be a MeetSender, or the cast throws.
     */
    public void waitNextExecPdu(WebsocketControl.IMsgSender sender, Param param)
    {
        param.setTimeout();
        ((MeetSender) sender).getReceiver().pushPdu(param, true);
    }

    /**
     * Picks the player when the JSON has a non-empty "mp3" value, and the recorder otherwise.
     */
    private boolean openDocument(Param param, JSONObject json)
    {
        if (!mIsMeetingHandler)
        {
            return true;
        }

        if (isPlayer(json))
        {
            return openPlayerView(param, json);
        } else
        {
            return openRecorderView(param, json);
        }
    }

    private boolean openRecorderView(Param param, JSONObject json)
    {
        param.getString(2);
        String purl = json.optString("purl");
        String url = json.optString("url");
        String sortid = json.optString("sortid", "");

        // Starts as true, so a PDU with no urls, no resolvable file, or a page type other than 0
        // or 5 still counts as a success.
        boolean success = true;

        // "open" always goes to the PDF recorder with a null file, after any H5 activity is
        // closed.
        if ("open".equals(sortid))
        {
            if (mH5Handler != null)
            {
                mH5Handler.closeNoSameActivity(true, true);
            }

            if (mPdfHandler != null)
            {

               success = mPdfHandler.openRecorderView(param, null, false);
            }
        } else if ((TextUtils.isEmpty(purl)) && (TextUtils.isEmpty(url)))
        {
            success = true;
        } else
        {
            // A player activity that is still open and not already finishing is finished before
            // the recorder loads.
            if ((mPlayerView != null) && (!((Activity) mPlayerView.getContext()).isFinishing()))
                ((Activity) mPlayerView.getContext()).finish();

            Uri uri = Uri.parse(url);
            String quesid = uri.getQueryParameter("quesid");
            ImportedFileInfo file = getImportedFile(quesid, json);
            if (file != null)
            {
                // Page type 0 goes to the PDF handler and 5 goes to the H5 handler; each first
                // closes the other type's activity.
                switch (file.getmPageType())
                {
                    case 0:
                        if (mH5Handler != null)
                        {
                            mH5Handler.closeNoSameActivity(true, true);
                        }
                        if (mPdfHandler != null)
                        {
                            success = mPdfHandler.openRecorderView(param, file, false);
                        }
                        break;
                    case 5:
                        if (mPdfHandler != null)
                        {
                            mPdfHandler.closeNoSameActivity(true, true);
                        }

                        if (mH5Handler != null)
                        {
                            success = mH5Handler.openRecorderView(param, file, false);
                        }
                        break;
                }
            }
        }

        return success;
    }

    /**
     * Mirrors openRecorderView, with three differences: success defaults to false, the file is
     * resolved before branching, and "open" passes that file (possibly null) to the PDF player.
     */
    private boolean openPlayerView(Param param, JSONObject json)
    {
        param.getString(2);
        String purl = json.optString("purl");
        String url = json.optString("url");
        String sortid = json.optString("sortid", "");
        Uri uri = Uri.parse(url);
        String quesid = uri.getQueryParameter("quesid");
        ImportedFileInfo file = getImportedFile(quesid, json);
        boolean success = false;
        if ("open".equals(sortid))
        {
            if (mH5Handler != null)
            {
                mH5Handler.closeNoSameActivity(true, true);
            }

            if (mPdfHandler != null)
            {
                success = mPdfHandler.openPlayerView(param, file);
            }
        } else if ((TextUtils.isEmpty(purl)) && (TextUtils.isEmpty(url)))
        {
            // Without purl or url there is nothing to play, so the open fails; unlike the recorder
            // path, this stops dispatchSubsend's early return.
            success = false;
        } else
        {
            // A recorder activity that is still open and not already finishing is finished before
            // the player loads.
            if ((mRecorderView != null) && (!((Activity) mRecorderView.getContext()).isFinishing()))
                ((Activity) mRecorderView.getContext()).finish();

            if (file != null)
            {
                switch (file.getmPageType())
                {
                    case 0:
                        if (mH5Handler != null)
                        {
                            mH5Handler.closeNoSameActivity(true, true);
                        }
                        if (mPdfHandler != null)
                        {
                            success = mPdfHandler.openPlayerView(param, file);
                        }
                        break;
                    case 5:
                        if (mPdfHandler != null)
                        {
                            mPdfHandler.closeNoSameActivity(true, true);
                        }

                        if (mH5Handler != null)
                        {
                            success = mH5Handler.openPlayerView(param, file);
                        }
                        break;
                }
            }
        }
        return success;

    }

    /***********************************************微课******************************************************************************************************/

    private boolean dispatchSyncDoc(WebsocketControl.IMsgSender sender, Param pdu)
    {
        // Reads sort from slot 1, JSON from slot 3 and type from slot 4, matching the layout
        // create_action writes. In meeting mode, an unknown type or "rfb" has no branch and gives
        // false.
        boolean bLoop = true;
        String strSort = pdu.getString(1);
        String strJson = pdu.getString(3);
        String type = pdu.getString(4);

        if (mIsMeetingHandler)
        {
            if ((mPdfHandler != null) && (MSG_DOC_PDF.equals(type)))
            {
                bLoop = mPdfHandler.executeSyncDoc(sender, pdu, strSort, strJson);
            } else if ((mH5Handler != null) && (MSG_DOC_H5.equals(type)))
            {
                bLoop = mH5Handler.executeSyncDoc(sender, pdu, strSort, strJson);
            } else if ((mClassHandler != null) && (MSG_DOC_CLS.equals(type)))
            {
                bLoop = mClassHandler.executeSyncDoc(sender, pdu, strSort, strJson);
            } else
            {
                bLoop = false;
            }
        }

        return bLoop;
    }

    /**
     * The index is post-incremented, so slots are 0 clsId, 1 sortId, 2 userId, 3 action, 4 type, 5
     * purl. This differs from the argument order, and the readers in this class depend on it.
     */
    public static Param create_action(String sMethod, String sortId, String clsId, String userId, String type, String purl, String action, int priority)
    {
        Param param = new Param();
        int index = 0;
        param.setMethod(sMethod);
        param.SetPriority(priority);
        param.addParam(index++, clsId);
        param.addParam(index++, sortId);
        param.addParam(index++, userId);
        param.addParam(index++, action);
        param.addParam(index++, type);
        param.addParam(index++, purl);
        return param;
    }

    public void onClose(WebsocketControl.IMsgSender sender)
    {
        if (sender instanceof MeetSender)
        {
        }
    }

    /*************************************************************************分割线 注册消息**********************************************************************/
    public void addClassWorkHandler(Handler myHandler)
    {
        // Lets myHandler receive messages broadcast by the class handler; this requires
        // setActivity to have run, since mClassHandler is not checked.
        mClassHandler.addHandler(myHandler);
    }

    public void removeClassWorkHandler(Handler myHandler)
    {
        mClassHandler.removeHandler(myHandler);
    }

    /**
     * Holds one sink per user id; registering an id again replaces the earlier sink.
     */
    private Map<String, DownloadFileListener.IDownload_UI_Sink> mDownloadSinks = new HashMap<String, DownloadFileListener.IDownload_UI_Sink>();

    public void registerDownloadSink(String sUId, DownloadFileListener.IDownload_UI_Sink sink)
    {
        mDownloadSinks.put(sUId, sink);
    }

    public void unRegisterDownloadSink(String sUId)
    {
        mDownloadSinks.remove(sUId);
    }

    public DownloadFileListener.IDownload_UI_Sink getDownload_Sink(String sUId)
    {
        // Returns null both for an unknown id and for an id registered with a null sink.
        if (mDownloadSinks.containsKey(sUId))
        {
            return mDownloadSinks.get(sUId);
        } else
        {
            return null;
        }
    }
    /****************************************分割线tools********************************************************************************************/

    /**
     * Appends the "_h" suffix to h5 document titles that do not already carry it.
     */
    public static String getImportedTitle(String strtype, String strTitle)
    {
        // strtype must be non-null. Examples: "lesson" becomes "lesson_h"; "lesson_h" stays as it
        // is because "_h" ends the string; "lesson_h-2" stays as it is because "_h-" follows at
        // index 6; "a_hb" becomes "a_hb_h" because "_h" is neither at the end nor followed by "-".
        if ((strTitle != null) && (strtype.equals(PduUIHandler.MSG_DOC_H5)))
        {
            int index = strTitle.lastIndexOf("_h");
            if (index < 0)
            {
                strTitle = strTitle + "_h";
            } else if ((strTitle.indexOf("_h-", index) <= 0) && (index + 2 != strTitle.length()))
            {
                strTitle = strTitle + "_h";
            }
        }
        return strTitle;
    }

    /**
     * Looks first for a local file named after the URL's "docname" query value, adjusted by
     * getImportedTitle. It falls back to parsing the JSON when that path resolves outside the
     * imported folder, when no local file parses, or when the local quesid differs. A null quesid
     * always takes the fallback.
     */
    public static ImportedFileInfo getImportedFile(String quesid, JSONObject contentObj)
    {
        String strtype, strDocname, url;

        //根据type，得到h5和pdf, 转成URI形式，转换为String类型
        strtype = contentObj.optString("type");
        url = contentObj.optString("url");
        Uri uri = Uri.parse(url);
        strDocname = uri.getQueryParameter("docname");
        strDocname = PduUIHandler.getImportedTitle(strtype, strDocname);
        ImportedFileInfo mImportFile = null;
        String strPath = Utils.IMPORTED_FOLDER + strDocname;
        if (isInsideFolder(Utils.IMPORTED_FOLDER, strPath))
        {
            mImportFile = ImportedFileManager.parseImportedFile(strPath, false);
        }
        if ((mImportFile == null) || (!mImportFile.getmQuesid().equals(quesid)))
        {
            mImportFile = ImportedFileManager.parseImportedFile(contentObj);
        }
        return mImportFile;
    }

    /**
     * Canonical paths resolve "." and "..", so "imp/../etc" is compared as "etc". The trailing
     * separator keeps a sibling such as "imp2" from matching "imp". An IOException counts as
     * outside.
     */
    private static boolean isInsideFolder(String folder, String path)
    {
        try
        {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e)
        {
            return false;
        }
    }

    private void killUser(Param pdu, JSONObject jobj, WebsocketControl.IMsgSender holder)
    {
        // Does nothing for a null object or for one whose text form is empty.
        if ((jobj == null) || (TextUtils.isEmpty(jobj.toString())))
        {
            return;
        }
        String strUid = jobj.optString("userid");
        // Only the userid "all" triggers a disconnect, and only for a MeetSender; any other id is
        // ignored.
        if ("all".equals(strUid))
        {
            Log.w("meetsend", "kill user " + strUid);
            if (holder != null && holder instanceof MeetSender)
            {
                MircoConnHandler.getInstance().disConnect();
            }
        }
    }

    public static boolean isPlayer(JSONObject contentObj)
    {
        // optString returns "" when "mp3" is absent, so any non-empty mp3 value marks the content
        // as playable.
        String mp3 = contentObj.optString("mp3");
        return !TextUtils.isEmpty(mp3);
    }
}
