/*
 * Loads a recording that is fetched over the network into the air folder. The index file
 * ("video.ini") is fetched by downloadIni, so that call comes before startload, whose LoadTask
 * parses the file from disk. LoadTask parses it with BinaryReader when origin is 1 and
 * JsonFileReader when origin is 2, then downloads and parses frame 0 so playback can begin. A
 * background thread fetches the remaining frames. When that thread finishes, or when loading
 * fails, a STROCKFILE_OK message is posted to mAirhandler on the main looper. The handler then
 * either passes mResult to the listener or shows a toast and closes the activity.
 */
package com.iflytek.mcv.player.loader;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.iflytek.elpmobile.utils.ManageLog;
import com.iflytek.mcv.data.io.BinaryReader;
import com.iflytek.mcv.data.io.IFileReader;
import com.iflytek.mcv.data.io.JsonFileReader;
import com.iflytek.mcv.data.io.ReaderManager;
import com.iflytek.mcv.player.loader.PlayerFactory.IMcvLoader;
import com.iflytek.mcv.player.loader.PlayerFactory.OnLoadFinishListener;
import com.iflytek.mcv.record.RecorderUtils;
import com.iflytek.mcv.utility.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class AirLoader implements IMcvLoader
{
    private Context mContext = null;
    private Handler mHandler = null;
    /**
     * Built on the main looper so that loadStrockFileFinish touches views on the UI thread, even
     * when the message comes from the download thread.
     */
    private Handler mAirhandler = null;
    private String mRecordFilePath = null;
    private String mRecordHeadImage = null;
    private String mRecordName = null;
    private OnLoadFinishListener mOnLoadFinishListener = null;
    /**
     * Parse result shared between LoadTask and loadStrockFileFinish; false selects the
     * toast-and-exit path instead of the listener.
     */
    private Boolean mResult = true;
    private String url="";
    /**
     * 1 means binary data with one "stroke_N" file per frame; 2 means JSON data with a single
     * "stroke_0.json".
     */
    private int mOrigin = 1;
    /**后续页面文件下载完成*/
    protected final static int STROCKFILE_OK = 0;

    /**
     * Both readers are created, but the getters and LoadTask use only the one selected by mOrigin.
     */
    private BinaryReader mBinaryReader = new BinaryReader();
    private JsonFileReader mJsonReader = new JsonFileReader();

    /**
     * The context is cast to both IPlayerActivity and Activity, so it must be an Activity that
     * implements IPlayerActivity; handl is used only for the delayed finish.
     */
    public AirLoader(Context context, Handler handl, int origin)
    {
        mContext = context;
        mHandler = handl;
        url = ((IPlayerActivity)context).getCoursePlayBaseUrl();
        mOrigin = origin;

        mAirhandler = new Handler(context.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case STROCKFILE_OK: {
                        // Sent once by fail() or once at the end of downLoadAll's thread.
                        loadStrockFileFinish();
                    }
                    break;
                }
                super.handleMessage(msg);
            }
        };


    }
    /**
     * 课件下载完成后通知界面更新，失败时提示并退出播放界面
     */
    private void loadStrockFileFinish() {
        // mResult starts true and is set to the load result before the frame downloads start.
        if (!mResult) {
            // Skipped when the activity is already closing, so no toast or second finish follows.
            if (!((Activity)mContext).isFinishing())
            {
                ((IPlayerActivity)mContext).getLoadingView().stopLoadingView();
                Toast.makeText(mContext, "网络错误,2秒后自动退出播放界面", Toast.LENGTH_SHORT).show();
                // The check is repeated after the 2000 ms delay because the user may leave the
                // screen in the meantime.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!((Activity)mContext).isFinishing())
                        {
                            ((Activity)mContext).finish();
                        }
                    }
                }, 2000);
            }

        }
        else
        {
            if (mOnLoadFinishListener != null)
                mOnLoadFinishListener.onFinish(AirLoader.this,mRecordFilePath, mResult);
        }
    }

    /**
     * Skipped when iniUrl is null; otherwise the air folders are cleared first and the ini is
     * saved to air path + "video.ini".
     */
    public void downloadIni()
    {
        String air_path = Utils.getAirPath();
        String xml_path = air_path + AirPlayLoader.ini;
        if (AirPlayLoader.iniUrl!=null)
        {
            createFolder();
            downLoad(AirPlayLoader.iniUrl,xml_path);
        }
    }
    /**
     * Runs before the ini download. The existence checks in downLoadAll skip files already under
     * the air path, so this step decides whether files left from an earlier course are reused.
     */
    private void createFolder()
    {
        String air_path = Utils.getAirPath();
        Utils.cleanupFolder(air_path);
        Utils.cleanupFolder(air_path+"Audio"+ File.separator);
        Utils.cleanupFolder(air_path+"Pdf"+File.separator);
    }
    /**
     * The path is only passed back to the listener; the data itself is read from the air folder.
     */
    public void startload(String path, OnLoadFinishListener listener)
    {
        mRecordFilePath = path;
        mOnLoadFinishListener = listener;
        new LoadTask().execute();
    }

    private class LoadTask extends AsyncTask<Void, Void, Boolean>
    {
        @Override
        protected Boolean doInBackground(Void... params)
        {
            String air_path = Utils.getAirPath();
            String xml_path = air_path + AirPlayLoader.ini;
            // fail() reports through the handler, so the UI shows the error and closes even though
            // onPostExecute does not notify anyone.
            if (AirPlayLoader.iniUrl==null) return fail();
            boolean isLoaded;
            if (2 == mOrigin)
            {
                isLoaded = mJsonReader.load(xml_path);
            }
            else
            {
                isLoaded = mBinaryReader.load(xml_path);
            }
            // Stored before the frame downloads, so the handler message sent after downLoadAll
            // sees the parse result.
            mResult = isLoaded;
            if (1 == mOrigin)
            {
                if (mBinaryReader.getmFrameCount() >= 0)
                {
                    Map<Long, IFileReader.SrcFrameInfo> srcMap = mBinaryReader.getSrcMap();
                    Map<Long, IFileReader.PlayFrameIndex> indexMap = mBinaryReader.getPlayMap();
                    // Without an entry for frame 0 there is nothing to show first, so loading ends
                    // in the failure path.
                    if (indexMap.get(0L)==null)
                        return fail();
                    IFileReader.SrcFrameInfo srcFrameInfo0 = srcMap.get(indexMap.get(0L).SrcIndex);
                    // Only "pdfpage" and "h5" sources that resolve inside the air folder are
                    // fetched; unlike the JSON branch, this one downloads even if the file exists.
                    if (("pdfpage".equalsIgnoreCase(srcFrameInfo0.Type) || "h5".equalsIgnoreCase(srcFrameInfo0.Type))
                            && isInsideAirPath(srcFrameInfo0.Src))
                    {
                        downLoad(AirPlayLoader.getAirUri(srcFrameInfo0.Src), Utils.getAirPath() + srcFrameInfo0.Src);
                    }
                    // Frame 0's strokes are downloaded and parsed synchronously, so the first
                    // frame is ready before the play control is shown.
                    downLoad(AirPlayLoader.getAirUri("stroke_0"), Utils.getAirPath() + "stroke_0");
                    mBinaryReader.parsePlayFrame(0);
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each finished first frame decrements the static counter that
                            // AirPlayLoader.load raised by two; when it reaches 0 the loading view
                            // is hidden and the play control shown.
                            synchronized (mContext) {
                                AirPlayLoader.step--;
                            }
                            if (AirPlayLoader.step == 0)
                            {
                                ((IPlayerActivity) mContext).getLoadingView().stopLoadingView();
                                ((IPlayerActivity) mContext).getPlay().setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    // Frames 1 onward load on a separate thread; doInBackground returns without
                    // waiting for it.
                    downLoadAll(true);
                }
            }
            else
            {
                // The JSON branch needs at least one frame.
                if (mJsonReader.getmFrameCount() > 0)
                {
                    Map<Long, IFileReader.SrcFrameInfo> srcMap = mJsonReader.getSrcMap();
                    Map<Long, IFileReader.PlayFrameIndex> indexMap = mJsonReader.getPlayMap();
                    IFileReader.SrcFrameInfo 	srcFrameInfo0 = srcMap.get(indexMap.get(0L).SrcIndex);
                    // Here the source is fetched only when it is missing and its path stays inside
                    // the air folder.
                    if (!new File(Utils.getAirPath() + srcFrameInfo0.Src).exists() && isInsideAirPath(srcFrameInfo0.Src))
                        downLoad(AirPlayLoader.getAirUri(srcFrameInfo0.Src), Utils.getAirPath() + srcFrameInfo0.Src);
                    // JSON strokes come in one file, so downLoadAll fetches no further stroke
                    // files for this format.
                    downLoad(AirPlayLoader.getAirUri("stroke_0.json"), Utils.getAirPath() + "stroke_0.json");
                    mJsonReader.parsePlayFrame(0);
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (mContext) {
                                AirPlayLoader.step--;
                            }
                            if (AirPlayLoader.step == 0)
                            {
                                ((IPlayerActivity) mContext).getLoadingView().stopLoadingView();
                                ((IPlayerActivity) mContext).getPlay().setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    downLoadAll(true);
                }
            }
            // The download results are not checked; only the index parse decides the return value.
            return isLoaded;
        }

        private boolean fail()
        {
            mResult = false;
            mAirhandler.sendEmptyMessage(STROCKFILE_OK);
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Runs on the UI thread after doInBackground and overwrites mResult with its return
            // value.
            mResult = result;
        }
    }
    /**
     * isPdf affects only the binary branch, where it decides whether stroke_i is downloaded and
     * parsed. The loop treats play-map keys as 1 to size-1; for example, a map of size 4 gives
     * frames 1, 2 and 3. Closing the activity ends the loop early, but the completion message is
     * still sent.
     */
    private void downLoadAll(final boolean isPdf)
    {
        new Thread()
        {
            public void run()
            {
                // A fresh Message is built because a Message cannot be sent again once it has been
                // queued.
                Message msg = new Message();
                msg.what = STROCKFILE_OK;
                if (1 == mOrigin)
                {
                    Map<Long, IFileReader.SrcFrameInfo> srcMap = mBinaryReader.getSrcMap();
                    Map<Long, IFileReader.PlayFrameIndex> indexMap = mBinaryReader.getPlayMap();
                    IFileReader.SrcFrameInfo srcFrameInfo = null;
                    for (long i = 1; i < indexMap.size();i++)
                    {
                        if (((Activity)mContext).isFinishing()) break;
                        srcFrameInfo = srcMap.get(indexMap.get(i).SrcIndex);
                        if (("pdfpage".equalsIgnoreCase(srcFrameInfo.Type) || "h5".equalsIgnoreCase(srcFrameInfo.Type))
                                && isInsideAirPath(srcFrameInfo.Src))
                        {
                            File file = new File(Utils.getAirPath()+srcFrameInfo.Src);
                            if (!file.exists())
                                downLoad(AirPlayLoader.getAirUri(srcFrameInfo.Src), Utils.getAirPath() + srcFrameInfo.Src);
                        }
                        if (isPdf)
                        {
                            ManageLog.Action("开始下载文件 stroke_" + i);
                            downLoad(AirPlayLoader.getAirUri("stroke_" + i), Utils.getAirPath() + "stroke_" + i);
                            ManageLog.Action("下载文件结束 stroke_" + i);
                            // Each frame is parsed right after its stroke file arrives, so
                            // recorded data grows frame by frame during playback.
                            mBinaryReader.parsePlayFrame(Long.valueOf(i).intValue());
                            ManageLog.Action("解析文件结束 stroke_" + i + ",mrecordSize=" +mBinaryReader.getRecordSize());
                        }
                    }
                    // Sent after the loop, whether it finished or broke off, so the listener or
                    // the error path runs once.
                    mAirhandler.sendMessage(msg);
                }
                else
                {
                    Map<Long, IFileReader.SrcFrameInfo> srcMap = mJsonReader.getSrcMap();
                    Map<Long, IFileReader.PlayFrameIndex> indexMap = mJsonReader.getPlayMap();
                    IFileReader.SrcFrameInfo srcFrameInfo = null;
                    for (long i = 1; i < indexMap.size(); i++)
                    {
                        if (((Activity)mContext).isFinishing()) break;
                        srcFrameInfo = srcMap.get(indexMap.get(i).SrcIndex);
                        File file = new File(Utils.getAirPath() + srcFrameInfo.Src);
                        if (!file.exists() && isInsideAirPath(srcFrameInfo.Src))
                            downLoad(AirPlayLoader.getAirUri(srcFrameInfo.Src), Utils.getAirPath() + srcFrameInfo.Src);
                    }
                    mAirhandler.sendMessage(msg);
                }
            }
        }.start();
    }
    /**
     * Blocking wrapper around ReaderManager.downLoad; callers in this class ignore its boolean
     * result.
     */
    private boolean downLoad(String fileUrl,String savePath)
    {
        return ReaderManager.downLoad(mContext,fileUrl,savePath,null);
    }
    /**
     * Both paths are canonicalized, and the target must begin with the air path plus a separator.
     * For example, with air path /d/air, the name "../x" resolves to /d/x and is rejected.
     * Appending the separator also rejects a sibling such as /d/airx. An IOException is treated as
     * outside.
     */
    private static boolean isInsideAirPath(String name)
    {
        try
        {
            String airPath = Utils.getAirPath();
            String base = new File(airPath).getCanonicalPath();
            String target = new File(airPath + name).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        }
        catch (IOException e)
        {
            return false;
        }
    }
    /**
     * mRecordName and mRecordHeadImage are assigned only by their initializers here, so both
     * getters return null.
     */
    public String getRecordName()
    {
        return mRecordName;
    }

    public String getRecordHeadImageName()
    {
        return mRecordHeadImage;
    }

    /**
     * Origin 1 reads from the binary reader; any other value reads from the JSON reader.
     */
    public ArrayList<RecorderUtils.RecordTrackItem> getRecordTracks() {
        return (1 == mOrigin)?mBinaryReader.getRecordTracks():mJsonReader.getRecordTracks();
    }

    public ArrayList<RecorderUtils.RecordItem> getRecords()
    {
        return (1 == mOrigin)?mBinaryReader.getRecords():mJsonReader.getRecords();
    }

    public Map<Long, IFileReader.SrcFrameInfo> getSrcMap()
    {
        return (1 == mOrigin)?mBinaryReader.getSrcMap():mJsonReader.getSrcMap();
    }

    public Map<Long, IFileReader.PlayFrameIndex> getPlayMap()
    {
        return (1 == mOrigin)?mBinaryReader.getPlayMap():mJsonReader.getPlayMap();
    }
}
