/*
 * Records lessons over PDF, image and whiteboard pages on top of the shared Recorder base.
 * record() starts a session and resume() continues one after a pause; both refresh the page size
 * from PdfTouchView first. Pen strokes are queued as action items that hold the stroke object with
 * no JSON. leaveApkSendBroadCast reports the session folder and its duration to other components
 * through a broadcast.
 */
package com.iflytek.mcv.record;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.mcv.app.view.data.PageInfo;
import com.iflytek.mcv.utility.Utils;
import com.iflytek.mcv.widget.PdfTouchView;
import com.iflytek.mcv.widget.TouchView;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * <ul>
 * <b>PDF题目类型录制</b>
 * <li>音频录制</li>
 * <li>笔迹录制</li>
 * <li>白板、PDF翻页等事件录制</li>
 * </ul>
 */

public class PdfRecorder extends Recorder {

    public PdfRecorder(Context context, String pdfName, Handler mHandler) {
        super(context, pdfName, mHandler);
    }

    /**
     * Copies the PDF view's static page size into the base fields used for recording.
     */
    public void setPageSize() {
        mPageWidth = PdfTouchView.getPageWidth();
        mPageHeight = PdfTouchView.getPageHeight();
    }

    /**
     * 发送带有录制文件路径和时长的广播
     */
    public void leaveApkSendBroadCast() {
        // FLAG_INCLUDE_STOPPED_PACKAGES is set only on API levels above 11, so receivers in
        // stopped packages get the broadcast as well.
        Intent braodIntent = new Intent("com.iflytek.homework.intents.receiver");
        if (Build.VERSION.SDK_INT > 11) {
            braodIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        // Carries the session folder and mDuration as the "filepath" and "time" extras.
        braodIntent.putExtra("filepath", mRecordPath);// 录制文件路径
        braodIntent.putExtra("time", mDuration);// 录制时长
        if (mContext instanceof android.app.Activity) {
            // The screen that opened the recorder, which acts on the broadcast only when it is on top.
            braodIntent.putExtra("clsname", ((android.app.Activity) mContext).getIntent().getStringExtra("clsname"));
        }
        mContext.sendBroadcast(braodIntent);
    }

    /**
     * 录制方法。点击页面录制按钮时被调用。
     * 
     * @param pageInfo 当前页面的信息
     * @param htmlImagePath 头图路径
     * @param pdfPagePath PDF页面截图路径
     * @param pageType 当前页面的类型
     */
    @Override
    public void record(PageInfo pageInfo, String htmlImagePath, String pdfPagePath, PageInfo.PAGE_TYPE pageType, int pageBeforeInsertImg) {
        // The page size is refreshed before the guard, so it is updated even when a call is
        // ignored.
        setPageSize();
        if (mStartRecording || mIsRecording) {
            return;
        }

        // The base folder is chosen by page type only when no path is set yet; the title is then
        // appended, giving RECORD_FOLDER + title + "/" for non-H5 pages.
        if (mRecordPath == null || StringUtils.isEmpty(mRecordPath)) {
            if (pageType.equals(PageInfo.PAGE_TYPE.H5))
                mRecordPath = Utils.RECORD_H5;
            else
                mRecordPath = Utils.RECORD_FOLDER;
        }
        mRecordName = Utils.getFileTitleByPath(mPdfName, mRecordPath, null);
        mRecordPath = mRecordPath + mRecordName + File.separator;
        // New lists replace the old ones, so a new session starts with no items or tracks.
        mRecords = new ArrayList<>();
        mRecordTracks = new ArrayList<>();
        mStartRecording = true;
        mIsRecording = true;

        if (mExecutorService == null) {
            mExecutorService = Executors.newFixedThreadPool(3);
        }

        initRecordFolders();
        startAudioRecording();

        mStart = System.currentTimeMillis();

        if (htmlImagePath != null) { // 生成头图
            createHeadImage(htmlImagePath);
        }

        // The first page event uses direction 0: turnToWhiteboard for whiteboards, turnToPdfPage
        // for image pages.
        if (pageType.equals(PageInfo.PAGE_TYPE.WHITEBOARD)) { // 当前为白板页
            turnToWhiteboard(pageInfo, pdfPagePath, 0);
        } else if (pageType.equals(PageInfo.PAGE_TYPE.IMAGE) || pageType.equals(PageInfo.PAGE_TYPE.PDF_IMAGE)) {
            turnToPdfPage(pageInfo, pdfPagePath, 0);
        }
    }

    /**
     * 恢复录制
     * 
     * @param pageInfo 需要录制的页面
     * @param pdfPagePath PDF页面截图路径
     * @param pageType 当前页面的类型
     * @param isTheSameWhiteboard 是否为同一白板
     */
    @Override
    public void resume(PageInfo pageInfo, String pdfPagePath, PageInfo.PAGE_TYPE pageType, boolean isTheSameWhiteboard) {
        setPageSize();
        mStartRecording = true;
        mIsRecording = true;

        if (mExecutorService == null) {
            mExecutorService = Executors.newFixedThreadPool(3);
        }

        TouchView view = getCurrentTouchView();
        if (view != null) {
            view.resume();
        }

        initRecordFolders();
        startAudioRecording();

        // Adds the time spent paused since pause() stored mPauseTime.
        mPauseTimeTotal += (System.currentTimeMillis() - mPauseTime);

        // The page event is re-recorded only when the page changed while paused; the same
        // whiteboard just continues.
        if (!isTheSameWhiteboard) {
            if (pageType.equals(PageInfo.PAGE_TYPE.WHITEBOARD)) {
                turnToWhiteboard(pageInfo, pdfPagePath, 0);
            } else if (pageType.equals(PageInfo.PAGE_TYPE.IMAGE) || pageType.equals(PageInfo.PAGE_TYPE.PDF_IMAGE)) {
                turnToPdfPage(pageInfo, pdfPagePath, 0);
            }
        }
    }

    /**
     * 结束画笔
     * 
     * @param model 画笔类型
     * @param x X坐标
     * @param y Y坐标
     * @param penIndex 画笔索引
     */
    @Override
    public void endPen(int model, float x, float y, int penIndex) {
        // Unlike H5Recorder, the stroke is stored only as mBaseAction and no JSON is built; its
        // start and end times come from the first and last points.
        super.endPen(model, x, y, penIndex);

        if (mPens != null) {
            RecorderUtils.RecordItem item = new RecorderUtils.RecordItem();
            item.mTrackName = mCurrentAudioName;
            item.mStartTime = mPens.get(0).mTime;
            item.mEndTime = mPens.get(mPens.size() - 1).mTime;
            item.mBaseAction = mPens;
            addToRecordsList(item);
            clearCurrentPen();
        }
    }
}
