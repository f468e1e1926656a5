/*
 * Full-screen video activity. start() packs the video path, length and lesson data into an Intent,
 * and onCreate reads them back and starts Vitamio loading. Only once that loading path posts a
 * handler message does initView attach the path to the VideoPlayView. Pause and resume share
 * mIsPlaying and the ActivityState flag so playback continues when the app returns from the
 * background. On completion, a non-teacher viewer with a lesson id gets a StudyMcvDialog, whose
 * finishMcv callback broadcasts the result state and closes the activity.
 */
package com.iflytek.videoplayer.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.iflytek.course.videoPlay.view.VideoPlayView;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.mcv.app.StudyMcvDialog;
import com.iflytek.videoplayer.R;

import io.vov.vitamio.Vitamio;

import java.lang.ref.WeakReference;

/**
 * 视频播放activity
 *
 */
public class VieoPlayerShell extends BaseShell implements
        StudyMcvDialog.McvPlayFinishInterfasce {

    //定义状态， 当从按home进入后台返回前台的时候，需要重新恢复播放状态
    enum ActivityState {
        ONCREATE,
        ONRESUME
    }

    public static final String VIDEO_PATH = "videopath";
    public static final String LENGTH = "length";
    public static final String LESSID = "lessid";
    public static final String URSEID = "urseid";
    public static final String LESSONDYNAMICID="LessonDynamicId";
    public static final String ISTEACHER = "mIsTeacher";
    public VideoPlayView mVideoPlayView = null;
    private String mVideoPath = "";
    private int mLength = 0;
    private String mLessID;
    private String mUrseID;
    private String mLessonDynamicId;
    private boolean mIsTeacher;
    private ActivityState state = ActivityState.ONCREATE;
    private StudyMcvDialog mDialog;

    /**
     * These extras keys must match the ones read in onCreate; a missing length or teacher flag
     * reads back as 0 and false.
     */
    public static void start(Context ctx, String videoPath, int length, String lessID, String UrseID, String LessonDynamicId, boolean isTeacher) {
        Intent starter = new Intent(ctx, VieoPlayerShell.class);
        starter.putExtra(VIDEO_PATH, videoPath);
        starter.putExtra(LENGTH, length);
        starter.putExtra(LESSID, lessID);
        starter.putExtra(URSEID, UrseID);
        starter.putExtra(LESSONDYNAMICID, LessonDynamicId);

        starter.putExtra(ISTEACHER, isTeacher);
        ctx.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView can happen: the view is only built from the handler message
        // this call posts, so mVideoPlayView stays null until then, which is why other methods
        // null-check it.
        loadVitamioLibs(this);
        setContentView(R.layout.activity_video_play);
        Intent intent = getIntent();
        if (intent != null) {
            mVideoPath = intent.getStringExtra(VIDEO_PATH);
            mLessID = intent.getStringExtra(LESSID);
            mUrseID = intent.getStringExtra(URSEID);
            mLessonDynamicId = intent.getStringExtra(LESSONDYNAMICID);

            mIsTeacher = intent.getBooleanExtra(ISTEACHER,false);
            mLength = intent.getIntExtra(LENGTH, 0);

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void initView() {
        mVideoPlayView = (VideoPlayView) findViewById(R.id.videoPlayView);
        mVideoPlayView.setVideoPath(mVideoPath, mLength);
        mVideoPlayView.showFullControlBar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, including ones passed to super, returns true, so the event is always reported
        // as handled; back is routed to the player's own exit handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (mVideoPlayView != null)
                    mVideoPlayView.keyVolumeUp();
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (mVideoPlayView != null)
                    mVideoPlayView.keyVolumeDown();
                break;
            case KeyEvent.KEYCODE_BACK:
                if (mVideoPlayView != null)
                    mVideoPlayView.backExit();
                break;
            default:
                super.onKeyDown(keyCode, event);
                break;
        }
        return true;
    }

    boolean mIsPlaying = false;

    @Override
    protected void onPause() {
        super.onPause();

        // Records whether video was playing so onResume can continue it; a finished video is
        // stopped outright rather than just paused.
        if (mVideoPlayView != null) {
            mIsPlaying = mVideoPlayView.returnVideoIsplaying();
            if (mIsPlaying) {
                mVideoPlayView.videoPause();
            }

            if (mVideoPlayView.returnIsComplete()) {
                mVideoPlayView.videoPause();
                mVideoPlayView.stopPlayBack();
            }
        }
    }

    @Override
    public void checkReplay() {
        if (mVideoPlayView != null) {
            mVideoPlayView.playOrReplay();
        }
    }

    @Override
    public void finishMcv(int state) {
        // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped applications get the state too;
        // the activity then closes.
        Intent braodIntent = new Intent("com.iflytek.homework.intents.receiver");
        braodIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        braodIntent.putExtra("state",state);
        sendBroadcast(braodIntent);
        finish();
    }

    @Override
    protected void onResume() {
        // The first onResume follows onCreate, when nothing has played yet, so it only switches
        // the state; later calls come after onPause and resume only if playback was running then.
        switch (state) {
            case ONCREATE:
                state = ActivityState.ONRESUME;
                break;
            case ONRESUME:
                if (mIsPlaying) {
                    if (mVideoPlayView != null)
                        mVideoPlayView.continuePlay();
                }
                break;
            default:
                break;
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Set before stopping playback so a Vitamio-ready message that arrives late is ignored
        // instead of building views on a destroyed activity.
        mDestroyed = true;
        if (mVideoPlayView != null) {
            mVideoPlayView.stopPlayBack();
        }
        super.onDestroy();
    }



    private boolean mDestroyed = false;

    // Vitamio 初始化完成后再初始化播放控件
    private Handler mHandler = new Handler() {
        // The handler is created while the activity is constructed, so it handles messages on the
        // main thread, where initView can touch views.
        public void handleMessage(android.os.Message msg) {
            if (mDestroyed) {
                return;
            }
            initView();
        }
    };


    /**
     * Shows the study dialog only for non-teacher viewers with a lesson id; this activity is
     * passed to the dialog as its McvPlayFinishInterfasce listener.
     */
    public void videoPlayonCompletion() {
            if(!mIsTeacher&&mLessID!=null){
                mDialog = new StudyMcvDialog(this,mUrseID, mLessID, this,mLessonDynamicId);
                mDialog.createDialog().show();
            }
        }



    /**
     * init vitamio lib.
     *
     * @param activity
     */
    private void loadVitamioLibs(Activity activity) {
        // The weak reference keeps the background task from holding the activity alive; if the
        // activity has been collected, the task returns false without posting, so initView never
        // runs.
        final WeakReference<Activity> activityref = new WeakReference<Activity>(activity);

        if (!Vitamio.isInitialized(activityref.get())) {
            new AsyncTask<Object, Object, Boolean>() {
                protected Boolean doInBackground(Object... params) {
                    if (activityref.get() == null) {
                        return false;
                    } else {
                        // The handler message is sent whatever initialize returns, once
                        // initialization has finished on the worker thread.
                        Boolean inited = Vitamio.initialize(activityref.get());
                        mHandler.sendEmptyMessage(0);
                        return inited;
                    }
                }

                protected void onPostExecute(Boolean inited) {
                    if (inited) {
                    }
                }
            }.execute();
        } else {
            // Already initialized: post straight away so initView still runs through the handler,
            // after onCreate returns.
            mHandler.sendEmptyMessage(0);
        }
    }
}
