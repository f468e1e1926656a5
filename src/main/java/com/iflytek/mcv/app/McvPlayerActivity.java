/*
 * Adds lesson handling after playback to the base player. onCreate reads the lesson ids and a
 * recommend flag from the intent. When playback ends without recommendation, a StudyMcvDialog is
 * shown. That dialog calls back checkReplay to replay, or finishMcv to broadcast a state and
 * close.
 */
package com.iflytek.mcv.app;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public class McvPlayerActivity extends BasePlayerActivity implements StudyMcvDialog.McvPlayFinishInterfasce {

    public static final String MCV_PLAY_LESSID = "lessid";
    public static final String MCV_PLAY_USEID = "uesid";

    public static final String MCV_PLAY_LESSONDYNAMIC = "lessonDynamicId";

    /*
    播放结束，是否推荐视频
     */
    public static final String MCV_PLAY_ISRECOMMEND = "isRecommend";

    public static final int MCV_PLAY_FINISH = 1675785;

    private String mLessid = "";
    private String mUseid = "";
    private String mLessonDynamicId="";
    private boolean mIsRecommend;
    private StudyMcvDialog mDialog = null;

    @Override
    public void checkReplay() {
        if (mPlayerView != null) {
            mPlayerView.playAnimation(true);
        }
    }

    @Override
    public void finishMcv(int state) {
        Intent braodIntent = new Intent("com.iflytek.homework.intents.receiver");

        // FLAG_INCLUDE_STOPPED_PACKAGES exists from API 12 on, which is why it is set only above
        // 11.
        if(Build.VERSION.SDK_INT>11)
            braodIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        braodIntent.putExtra("state", state);

        sendBroadcast(braodIntent);
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Loading starts inside super.onCreate before these extras are read; they are needed only
        // later, in onPlayedFinish.
        super.onCreate(savedInstanceState);
        mLessid = getIntent().getStringExtra(MCV_PLAY_LESSID);
        mUseid = getIntent().getStringExtra(MCV_PLAY_USEID);
        mLessonDynamicId=getIntent().getStringExtra(MCV_PLAY_LESSONDYNAMIC);
        mIsRecommend=getIntent().getBooleanExtra(MCV_PLAY_ISRECOMMEND,false);
    }


    @Override
    public void onPlayedFinish() {
        // The dialog is skipped while finishing or when the video was opened as a recommendation.
        if(!isFinishing() && !mIsRecommend)
            showDialog();
    }

    public void showDialog() {
        mDialog = new StudyMcvDialog(this, mUseid, mLessid, this,mLessonDynamicId);
        Dialog dialog = mDialog.createDialog();
        // Neither outside touches nor Back dismiss the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
}
