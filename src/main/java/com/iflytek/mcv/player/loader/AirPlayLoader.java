/*
 * Starts playback of a streamed course. load() raises the static step counter by two and, on a
 * worker thread, fetches the ini location over HTTP into the static iniUrl. It then has an
 * AirLoader download the ini and, back on the UI thread, runs onLoadPlayback. onLoadPlayback reads
 * the courseware, picks PDF or H5 playback, and starts a new AirLoader whose finish callback sets
 * up the progress bar and first view. play() depends on mPlayback, which exists only after
 * onLoadPlayback has found a courseware. AirLoader reads iniUrl through getAirUri and decrements
 * step.
 */
package com.iflytek.mcv.player.loader;

import android.app.Activity;
import android.content.Context;

import com.iflytek.elpmobile.utils.ManageLog;
import com.iflytek.mcv.app.MyApplication;
import com.iflytek.mcv.app.view.data.PageInfo;
import com.iflytek.mcv.data.CoursewareIni;
import com.iflytek.mcv.data.MircoGlobalVariables;
import com.iflytek.mcv.data.controller.ProxyDirector;
import com.iflytek.mcv.mcvrecorder.R;
import com.iflytek.mcv.player.H5AirPlayback;
import com.iflytek.mcv.player.PdfAirPlayback;
import com.iflytek.mcv.player.Playback;
import com.iflytek.mcv.player.loader.PlayerFactory.IMcvLoader;
import com.iflytek.mcv.player.loader.PlayerFactory.IPlayLoader;
import com.iflytek.mcv.player.loader.PlayerFactory.OnLoadFinishListener;
import com.iflytek.mcv.utility.HttpUtils;
import com.iflytek.mcv.utility.Utils;

public class AirPlayLoader implements IPlayLoader
{
    /**
     * File name of the index; getAirUri also replaces this text in iniUrl to build the URLs of
     * other files.
     */
    public static final String ini = "video.ini";
    public static String iniUrl = "";
    /**
     * Count of pending steps before the play control is shown. The constructor resets it, load
     * adds two, and each AirLoader first frame removes one.
     */
    public static int step = 0;
    protected AirLoader mLoader = null;
    protected Playback mPlayback = null;
    protected Context mContext;
    protected PageInfo.COMMAND_TYPE mOrigin = PageInfo.COMMAND_TYPE.pdf;
    private OnLoadFinishListener mFinishListener = null;

    public AirPlayLoader(Context context)
    {
        mContext = context;step = 0;
    }

    @Override
    public void load()
    {
        // Contexts that are not player activities are ignored, so step stays unchanged.
        if (!(mContext instanceof IPlayerActivity))  return;
        step++;
        step ++;
        new Thread()
        {
            public void run()
            {
                // Request URL is the base URL plus the file path plus "&child=video.ini"; the
                // response body is taken as the ini's download URL.
                iniUrl = HttpUtils.getStringByHttpGet(mContext,((IPlayerActivity) mContext).getCoursePlayBaseUrl()+((IPlayerActivity) mContext).getFilePath()+"&child=video.ini");
                ManageLog.D("","iniUrl>>>>>>>>>>>" + iniUrl);
                // Only the first load creates this loader. It is built with the default format
                // because it is used only to download the ini.
                if (mLoader == null)
                {
                    mLoader = new AirLoader(mContext,((IPlayerActivity) mContext).getHandler(),getMcvFormat());
                    mLoader.downloadIni();
                }

                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onLoadPlayback();
                    }
                });

            }
        }.start();
    }
    /**
     * Without a playback from onLoadPlayback, only the listener is stored.
     */
    @Override
    public void play(final OnLoadFinishListener l)
    {
        this.mFinishListener = l;
        MyApplication.bIsEpg = false;
        if (mContext instanceof IPlayerActivity && mPlayback != null) {
            mPlayback.setOnPlaybackCompletionListener(((IPlayerActivity) mContext).getPlaybackCompletionListener());
            mPlayback.setProgressBar(((IPlayerActivity) mContext).getPgrBar());
            mPlayback.initPlayer();
        }
    }
    private OnLoadFinishListener mOnLoadFinishListener = new OnLoadFinishListener() {
        @Override
        public void onFinish(IMcvLoader loader, String path, boolean bSuccess) {
            if (bSuccess)
            {
                if (mContext instanceof IPlayerActivity) {
                    ((IPlayerActivity) mContext).onWareLoadFinish();
                    MyApplication.setTopH(((Activity)mContext).findViewById(R.id.courseware_detail_rl_bottom).getHeight());
                }
                mPlayback.setMcvLoader(loader);
                // Without a courseware, the method returns here and mFinishListener is not called.
                if (mPlayback.getCourseware() == null)
                    return ;
                ((IPlayerActivity)mContext).getPgrBar().setMax(mPlayback.getCourseware().getTotalTime().intValue());
                ((IPlayerActivity)mContext).getTotalTime().setText(Utils.getDateFormat(mPlayback.getCourseware().getTotalTime().longValue()));
                mPlayback.firstView(((IPlayerActivity)mContext).getSwitcher(),
                        ((IPlayerActivity)mContext).getFilePath(),
                        loader.getRecordTracks(), loader.getRecords(),
                        ((IPlayerActivity)mContext).getScreenWidth(), ((IPlayerActivity)mContext).getScreenHeight());
            }
            // Reached on failure too, so the outer listener learns of both outcomes.
            if (mFinishListener != null)
                mFinishListener.onFinish(loader,path,bSuccess);
        }
    };
    public Playback getPlayback()
    {
        return mPlayback;
    }
    public IMcvLoader getMcvLoader()
    {
        return mLoader;
    }
    private int getMcvFormat()
    {
        // Maps h5 to 2 (JSON reader) and anything else to 1 (binary reader).
        return (mOrigin == PageInfo.COMMAND_TYPE.h5)?2:1;
    }
    public static String getAirUri(String src)
    {
        // For example, ".../video.ini?k=1" with src "stroke_3" becomes ".../stroke_3?k=1".
        return AirPlayLoader.iniUrl.replaceAll(AirPlayLoader.ini,src);
    }
    public static String getHttpHost()
    {
        String host;
        if (!Utils.isHttpUrl(iniUrl))
        {
            host = MircoGlobalVariables.getMircoUrl();
        }
        else
        {
            int pos = iniUrl.indexOf("/","https://".length());
            host = (pos>0)?iniUrl.substring(0,pos):iniUrl;
        }

        return host;
    }
    private void onLoadPlayback()
    {
        // If the ini cannot be read, nothing further happens and no loader is started.
        CoursewareIni courseIni = ProxyDirector.getDirector().readCourseware(Utils.getAirPath()+AirPlayLoader.ini);
        if (courseIni != null)
        {
            ((IPlayerActivity)mContext).setCourseware(courseIni);
            // A type other than "h5" or "pdfpage" keeps the previous mOrigin, which starts as pdf.
            if ("h5".equals(courseIni.getmType()))
            {
                mOrigin = PageInfo.COMMAND_TYPE.h5;
            }
            else if ("pdfpage".equals(courseIni.getmType()))
            {
                mOrigin = PageInfo.COMMAND_TYPE.pdf;
            }

            // The playback is created once, so a later load keeps the first playback's type.
            if (mPlayback == null)
            {
                if (PageInfo.COMMAND_TYPE.pdf == mOrigin)
                {
                    mPlayback = new PdfAirPlayback(mContext,((IPlayerActivity)mContext).getHandler(), "");
                }
                else
                    mPlayback = new H5AirPlayback(mContext,((IPlayerActivity)mContext).getHandler(), "", "");
            }
            mPlayback.setCourseware(courseIni);
            // Replaces the loader from load(); this one's format follows the type read from the
            // ini.
            mLoader = new AirLoader(mContext,((IPlayerActivity)mContext).getHandler(),getMcvFormat());
            mLoader.startload(((IPlayerActivity)mContext).getFilePath(),mOnLoadFinishListener);
        }
    }
}
