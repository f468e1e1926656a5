/*
 * Records a lesson over H5 pages as a list of timed action items, each carrying a JSON command
 * (gotoslide, next, prev, media, h5, pen or eraser), with audio and page screenshots alongside.
 * record() has to run first: it sets mRecordName and mRecordPath, empties the lists, starts audio,
 * takes mStart and adds the first page event. After that, each event method stamps a RecordItem
 * with getCurrentActionTime() and the current audio track name, then hands it to addToRecordsList.
 * pause() stores the view's H5 index in h5Page and the pause time. resume() adds the paused span
 * to mPauseTimeTotal, and jumpToCurrentPage compares h5Page with the live index to decide whether
 * a gotoslide item is needed. mLastPageImagePath is shared by resume and turnToH5Page so that one
 * screenshot path is only handled once.
 */
package com.iflytek.mcv.record;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.iflytek.elpmobile.utils.ManageLog;
import com.iflytek.mcv.app.view.base.H5TouchView;
import com.iflytek.mcv.app.view.data.PageInfo;
import com.iflytek.mcv.app.view.recorder.RecorderView;
import com.iflytek.mcv.data.ActionInfo;
import com.iflytek.mcv.task.ClearAndCopyDir;
import com.iflytek.mcv.utility.Utils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <ul>
 * <b>H5题录制类。</b>
 * <li>音频录制</li>
 * <li>笔迹录制</li>
 * <li>翻页、视频播放等事件录制</li>
 * </ul>
 */

public class H5Recorder extends Recorder {

   

    /**
     * Filter handed to ClearAndCopyDir when the animation folder is copied. It re-reads the html
     * path on every call and rejects every entry when that path is empty. Otherwise it accepts all
     * entries except the H5_IMG folder inside the html file's directory. Example: for an html path
     * A/B/p.html, only A/B/H5_IMG is left out.
     */
    private FilenameFilter filter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            boolean result = false;
            String old = Utils.getHtmlPath(Utils.TEMP_FOLDER_SAVE_ANIMATION);
            if(!TextUtils.isEmpty(old)) {
                // Takes the directory that holds the html file; the excluded image folder is built
                // as a child of it.
                old = new File(old).getParent();

                old = old + File.separator + Utils.H5_IMG + File.separator;
                File imgFile = new File(old);
                // File.equals compares abstract paths, and File drops the trailing separator added
                // above, so only the entry that names exactly that folder is rejected.
                if(!new File(dir, filename).equals(imgFile)) {
                    result = true;
                }
            }
            return result;
        }
    };

    public H5Recorder(Context context, String pdf_name, Handler handler) {
        super(context, pdf_name, handler);
    }

    /**
     * Copies the H5 view's static page size into the base fields mPageWidth and mPageHeight.
     */
    public void setPageSize() {
        mPageWidth = H5TouchView.getPageWidth();
        mPageHeight = H5TouchView.getPageHeight();

    }

    /**
     * 录制方法。点击页面录制按钮时被调用。
     * 
     * @param pageInfo 当前页面的信息，为空时不录制
     * @param htmlImagePath 头图路径
     * @param pdfPagePath 页面路径，为空时使用H5页面路径
     * @param pageType 当前页面的类型
     * @param pageBeforeInsertImg h5页插入图片
     */
    @Override
    public void record(PageInfo pageInfo, String htmlImagePath, String pdfPagePath, PageInfo.PAGE_TYPE pageType,
            int pageBeforeInsertImg) {
        
        // Without page info the call returns before any session state is touched.
        if (pageInfo == null) {
            return;
        }

        // A call made while a session is starting or running is ignored, so the lists, the audio
        // and mStart of that session are left as they are.
        if (mStartRecording || mIsRecording) {
            return;
        }

        // An empty screenshot path falls back to the html file of the animation folder, so
        // turnToH5Page takes that file's name as the page name.
        if (TextUtils.isEmpty(pdfPagePath)) {
            pdfPagePath = Utils.getHtmlPath(Utils.TEMP_FOLDER_SAVE_ANIMATION);
        }
        // The title is derived from mPdfName under RECORD_H5, and the session folder is RECORD_H5
        // + title + separator; a title "t" gives RECORD_H5 + "t/".
        mRecordName = Utils.getFileTitleByPath(mPdfName, Utils.RECORD_H5, null);
        mRecordPath = Utils.RECORD_H5 + mRecordName + File.separator;

        // Items and tracks from an earlier session are dropped, so the page event added below is
        // the first item of the new session.
        mRecords.clear();
        mRecordTracks.clear();

        // Both flags are raised before anything starts, so the guard above rejects a second
        // record() call from this point on.
        mStartRecording = true;
        mIsRecording = true;

        // The pool is created once and reused by later sessions and by resume.
        if (mExecutorService == null) {
            mExecutorService = Executors.newFixedThreadPool(3);
        }

        // Folders are set up before audio starts, and mStart is taken only after that; the first
        // page event is then stamped against mStart, with direction 0.
        initRecordFolders();
        startAudioRecording();

        mStart = System.currentTimeMillis();

        if (htmlImagePath != null) { // 生成头图
            createHeadImage(htmlImagePath);
        }

        // Sets the initial page event: whiteboard pages go through the base turnToWhiteboard, and
        // H5 pages go through turnToH5Page.
        if (pageType.equals(PageInfo.PAGE_TYPE.WHITEBOARD)) { // 当前为白板页
            turnToWhiteboard(pageInfo, pdfPagePath, 0);
        } else if (pageType.equals(PageInfo.PAGE_TYPE.IMAGE) || pageType.equals(PageInfo.PAGE_TYPE.PDF_IMAGE)) {

        } else if (pageType.equals(PageInfo.PAGE_TYPE.H5)) {
            turnToH5Page(pageInfo, pdfPagePath, 0, pageBeforeInsertImg);
        }

        // The html copy is queued last, on ClearAndCopyDir's single-thread executor.
        clearAndCopyFile();
    }

    /**
     * 恢复录制
     * 
     * @param pageInfo 页面信息
     * @param pdfPagePath 页面截图路径
     * @param bInertImage 是否插入了图片
     */
    @Override
    public void resume(PageInfo pageInfo, String pdfPagePath, PageInfo.PAGE_TYPE pageType, boolean bInertImage) {

        // Unlike record(), this leaves the records, the tracks and the record path untouched, so
        // new items continue the same session.
        mStartRecording = true;
        mIsRecording = true;

        if (mExecutorService == null) {
            mExecutorService = Executors.newFixedThreadPool(3);
        }

        final H5TouchView touchView = (H5TouchView) getCurrentTouchView();
        if (touchView != null) {
            touchView.resume();
        }

        initRecordFolders();
        startAudioRecording();

        // Adds the paused span measured from the time set in pause(); for example, a pause at
        // 10000 ms and a resume at 13000 ms add 3000.
        mPauseTimeTotal += (System.currentTimeMillis() - mPauseTime);

        if (bInertImage) {
            // 同一截图已处理过，不再重复
            if (mLastPageImagePath != null && mLastPageImagePath.equals(pdfPagePath)) {
                return;
            }
            mLastPageImagePath = pdfPagePath;
            // isRecord is true here, so a gotoslide item is added only when the H5 index changed
            // since pause().
            jumpToCurrentPage(pageInfo.getH5Index(), pageInfo, true);

            String page_name = getPagePathName(pdfPagePath);
            copyPageToCache(pdfPagePath, page_name);

            // The zoom is posted to mHandler and runs 100 ms later, not inside this call.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    touchView.sendZoom(true, false);
                }
            }, 100);
        } else {

            // With no inserted image, the view is reverted through the handler after the same 100
            // ms delay.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    touchView.revertView(true);
                }
            }, 100);
        }
    }

    /**
     * 保存截图
     * 
     * @param page 截图所在页码
     * @param pageInfo 需要录制的题目
     */
    public void saveImgWhileRecord(int page, PageInfo pageInfo, boolean isRecord) {
        // Lets the method work outside record(): the title is recomputed when no audio file
        // exists, and the path is built only when it is still null.
        if (mRecAudioFile == null) {
            mRecordName = Utils.getFileTitleByPath(mPdfName, Utils.RECORD_H5, null);
        }

        if (mRecordPath == null) {
            mRecordPath = Utils.RECORD_H5 + mRecordName + File.separator;
        }

        if (mExecutorService == null) {
            mExecutorService = Executors.newFixedThreadPool(3);
        }

        // The page jump records a gotoslide item only when isRecord is true and the H5 index
        // differs from h5Page.
        jumpToCurrentPage(page, pageInfo, isRecord);
       
        if (isRecord) {
            // The screenshot is cached only while recording, under a name built from
            // pageInfo.mPath.
            String page_name = getPagePathName(pageInfo.mPath);
            copyPageToCache(pageInfo.mPath, page_name);
        }
    }

    /**
     * 跳转到截图所在页
     * @param page 截图所在页码
     * @param pageInfo 需要录制的题目
     */
    private void jumpToCurrentPage(int page, PageInfo pageInfo, boolean isRecord) {
        // The decision uses h5Page, stored by pause(), against the view's current index; the page
        // argument only becomes the page value of the gotoslide item.
        final H5TouchView touchView = (H5TouchView) getCurrentTouchView();
        int h5Index = touchView.getH5Index();

        // When the index is unchanged nothing happens. Example: paused at index 2 and now at 3
        // gives an optional gotoslide item, followed by a revert of the view.
        if (h5Page != h5Index) {
            // 跳转页面
            H5TouchView videoView = (H5TouchView) getCurrentTouchView();
            if (isRecord) {
                gotoSlide(page, pageInfo);
            }
            if (videoView != null) {
                videoView.revertView(true);
            }
            
        }
    }

    /**
     * 清除原有录制的数据，并拷贝新录制的animation节点下的html文件
     */
    private void clearAndCopyFile() {
        // Copies the animation folder into the session's "html" subfolder through the filter
        // above. mThreadCount counts copies still running: it goes up in onStart and down in
        // onFinished or onError, and each change is made under this recorder's lock.
        new ClearAndCopyDir(Utils.TEMP_FOLDER_SAVE_ANIMATION, mRecordPath + "html",
                new ClearAndCopyDir.OnClearAndCopyDirTaskListener() {
                    @Override
                    public void onStart() {
                        synchronized (H5Recorder.this) {
                            mThreadCount++;
                        }
                    }

                    @Override
                    public void onFinished() {
                        synchronized (H5Recorder.this) {
                            mThreadCount--;
                        }
                    }

                    // A failed copy also decrements the count, so a start is matched by exactly
                    // one finish or error.
                    @Override
                    public void onError() {
                        synchronized (H5Recorder.this) {
                            mThreadCount--;
                        }
                    }

                    @Override
                    public FilenameFilter filter() {
                        return filter;
                    }
                }).executeOnExecutor(ClearAndCopyDir.singleThreadExecutor);
    }

   
    /**
     * 暂停录制
     */
    @Override
    public void pause() {

        // Only an active session is paused; mIsRecording is cleared either way, while
        // mStartRecording stays true, so record() stays blocked until the base class resets it.
        if (mIsRecording) {
            H5TouchView view = (H5TouchView) getCurrentTouchView();
            if (view != null) {
                view.pause();
                // Saved for jumpToCurrentPage, which compares it with the index seen after
                // resuming.
                h5Page = view.getH5Index();
            }

            mMp3Recorder.pause();

            // resume() subtracts this from the current time and adds the result to
            // mPauseTimeTotal.
            mPauseTime = System.currentTimeMillis();
        }

        mIsRecording = false;
    }

    private void initMp4Recorder() {

    }

    /**
     * 当前题页面跳转录制
     * 
     * @param page 页码
     * @param pageInfo 需要切换的题目
     */
    public void gotoSlide(int page, PageInfo pageInfo) {
        long nTime = getCurrentActionTime();

        RecorderUtils.RecordItem item = new RecorderUtils.RecordItem();
        item.mTrackName = mCurrentAudioName;
        item.mStartTime = nTime;

        // src defaults to "cmd:goto". Whiteboard pages use "cmd:wb", and image pages use the file
        // name of mPath, so "/sd/p/a.jpg" gives "a.jpg".
        String path = "cmd:goto";
        if (pageInfo != null && pageInfo.getPageType() == PageInfo.PAGE_TYPE.WHITEBOARD) {
            path = "cmd:wb";
        } else if (pageInfo != null && (pageInfo.getPageType() == PageInfo.PAGE_TYPE.IMAGE || pageInfo.getPageType() == PageInfo.PAGE_TYPE.PDF_IMAGE)) {
            path = pageInfo.mPath;
        }
        // The animation index comes from the current H5 view's settings and is stored as a string,
        // while page stays numeric and ver is fixed at 1.
        int animation = ((H5TouchView) getCurrentTouchView()).getH5Settings().getAnimation();
        JSONObject obj = new JSONObject();
        try {
            obj.put("sortid", "gotoslide");
            obj.put("page", page);
            obj.put("animate_index", String.valueOf(animation));
            obj.put("src", getRecordSrcPath(path));
            obj.put("ver", 1);
            // If a put throws, mJSONString stays null, yet the item is still added below.
            item.mJSONString = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        addToRecordsList(item);
    }

    /**
     * 下一页操作录制
     */
    public void movToNxt() {
        // Adds a "next" item that carries only its sortid, stamped like every other action.
        long nTime = getCurrentActionTime();

        RecorderUtils.RecordItem item = new RecorderUtils.RecordItem();
        item.mTrackName = mCurrentAudioName;
        item.mStartTime = nTime;

        JSONObject obj = new JSONObject();
        try {
            obj.put("sortid", "next");
            item.mJSONString = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        addToRecordsList(item);
    }

    /**
     * 上一页操作录制
     */
    public void movToPrv() {
        // Adds a "prev" item with only its sortid, the mirror of movToNxt.
        long nTime = getCurrentActionTime();

        RecorderUtils.RecordItem item = new RecorderUtils.RecordItem();
        item.mTrackName = mCurrentAudioName;
        item.mStartTime = nTime;

        JSONObject obj = new JSONObject();
        try {
            obj.put("sortid", "prev");
            item.mJSONString = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        addToRecordsList(item);
    }

    /**
     * 视频播放录制
     * 
     * @param index 视频控件索引
     * @param page 所在页码
     */
    public void playVideo(int index, int page) {
        long time = getCurrentActionTime();

        RecorderUtils.RecordItem item = new RecorderUtils.RecordItem();
        item.mTrackName = mCurrentAudioName;
        item.mStartTime = time;

        JSONObject obj = new JSONObject();
        try {
            // The page is written as a string and the video index as a number.
            obj.put("sortid", "media");
            obj.put("page", String.valueOf(page));
            obj.put("index", index);
            item.mJSONString = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addToRecordsList(item);
    }

    /**
     * 其他页面切换到H5页面动画录制
     * 
     * @param pageInfo 切换后的页面信息
     * @param pdfPagePath 切换后的页面截图地址
     * @param direction 到达方向
     * @param pageBeforeInsertImg h5页插入图片
     */
    public void turnToH5Page(PageInfo pageInfo, String pdfPagePath, int direction, int pageBeforeInsertImg) {

        // The whole method is skipped when the screenshot path equals the last handled one, so
        // repeated calls for the same page add no item. A null last path always proceeds.
        if (mLastPageImagePath == null || !mLastPageImagePath.equals(pdfPagePath)) {
            // Page size, offset and scale are written into pageInfo here, from the parent rect and
            // matrix, so that the x, y and scale values below reflect the current layout.
            pageInfo.setSize(H5TouchView.getPageWidth(), H5TouchView.getPageHeight());
            pageInfo.setScale(mParentRect.left, mParentRect.top, Utils.getScale(mParentOriginMatrix));

            mLastPageImagePath = pdfPagePath;

            long nTime = getCurrentActionTime();
            RecorderUtils.RecordItem item = new RecorderUtils.RecordItem();
            item.mTrackName = mCurrentAudioName;
            item.mStartTime = nTime;

            // Pages of any other type keep an empty page name.
            String page_name = "";
            // H5 pages take the file name of their screenshot path.
            switch (pageInfo.mPageType) {
                case WHITEBOARD:
                    page_name = "cmd:wb";
                    break;
                case H5:
                    page_name = getRecordSrcPath(pdfPagePath);
                    break;
                case IMAGE:
                case PDF_IMAGE:
                    page_name = getRecordSrcPath(pageInfo.mPath);
                    break;
                default:
                    break;
            }

            JSONObject obj = new JSONObject();
            try {
                final H5TouchView touchView = (H5TouchView) (((RecorderView.IRecorderActivity) mContext).getCurrentTouchView());
                int h5Index = touchView.getH5Index();
                int animation = touchView.getH5Settings().getAnimation();
                obj.put("sortid", "h5");
                // The page value is pageBeforeInsertImg as a string; pageid comes from pageInfo,
                // and init holds the view's initial JSON array.
                obj.put("page", String.valueOf(pageBeforeInsertImg));
                obj.put("animate_index", String.valueOf(animation));
                obj.put("pagename", page_name);
                obj.put("direction", direction);
                obj.put("x", pageInfo.getX());
                obj.put("y", pageInfo.getY());
                obj.put("scale", pageInfo.getScale());
                obj.put("screen_width", pageInfo.getPageWidth());
                obj.put("screen_height", pageInfo.getPageHeight());
                obj.put("pageid", pageInfo.getPageNo());
                obj.put("init", touchView.getmInitJosonArray());

                item.mJSONString = obj.toString();
                ManageLog.D("", "item.mJSONString>>>>>>>"+item.mJSONString);
                // The item is added before the jump, so any gotoslide item from the jump follows
                // it in the list.
                addToRecordsList(item);

                jumpToCurrentPage(h5Index, pageInfo, true);

                // 将当前页截图保存到缓存目录
                if(!page_name.contains("html.html") && !page_name.contains("cmd:goto")) {
                    // Only names that contain neither "html.html" nor "cmd:goto" are cached, with
                    // a "Pdf/" prefix; "a.jpg" becomes "Pdf/a.jpg", and unlike getPagePathName no
                    // ".jpg" is appended.
                    page_name = "Pdf/" + page_name;
                    copyPageToCache(pdfPagePath, page_name);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 有插入行为时复制页面截图
     * 
     * @param pageImagePath 插入图片前页面截图
     */
    public void copyRecordH5Page(String pageImagePath) {
        // The cache name comes from getPagePathName, so it always carries the "Pdf/" prefix and a
        // ".jpg" suffix.
        String page_name = getPagePathName(pageImagePath);
        copyPageToCache(pageImagePath, page_name);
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
        // The base class finishes the stroke into mPens; an item is built only when a stroke
        // exists, and its times span its first and last points.
        super.endPen(model, x, y, penIndex);

        if (mPens != null) {
            RecorderUtils.RecordItem item = new RecorderUtils.RecordItem();
            item.mTrackName = mCurrentAudioName;
            item.mStartTime = mPens.get(0).mTime;
            item.mEndTime = mPens.get(mPens.size() - 1).mTime;

            JSONArray timesArray = new JSONArray();
            JSONArray xArray = new JSONArray();
            JSONArray y_array = new JSONArray();
            JSONObject obj = new JSONObject();
            try {
                // Model 4 is written as an eraser with color 0; any other model is a pen, with its
                // color converted from RGBA to ARGB.
                if (model == 4) { // eraser path

                    obj.put("sortid", "eraser");
                    obj.put("color", 0);
                } else { // pen path
                    obj.put("sortid", "pen");
                    int rgb = (int) Utils.rgbaToArgb(mPens.mPen.mPenColor); // rgba to argb
                    obj.put("color", rgb);
                }

                obj.put("index", mPens.mPen.mIndex);
                obj.put("width", mPens.mPen.mPenWidth);

                // Points are stored as three parallel arrays of time, x and y, with coordinates
                // truncated to int, so 12.7 becomes 12.
                for (int i = 0; i < mPens.size(); i++) {
                    ActionInfo.PenPoint pen = mPens.get(i);
                    timesArray.put(pen.mTime);
                    xArray.put((int) pen.mX);
                    y_array.put((int) pen.mY);
                }
                obj.put("time", timesArray);
                obj.put("x", xArray);
                obj.put("y", y_array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The item keeps both the stroke object and its JSON form.
            item.mBaseAction = mPens;
            item.mJSONString = new String(obj.toString());
            addToRecordsList(item);

            // The current stroke is cleared only after the item is queued, so the next stroke
            // starts empty.
            clearCurrentPen();
        }
    }

    /**
     * 获取录制图片相对路径
     * @param path 图片路径
     * @return 路径中的文件名，路径为空时返回空串
     */
    public static String getRecordSrcPath(String path) {
        // Returns the last segment after File.separator: "/a/b/c.jpg" gives "c.jpg", "cmd:wb"
        // comes back unchanged, and null or empty input gives "".
        String res = "";
        if (TextUtils.isEmpty(path)) {
            res = "";
        } else if (path.contains(File.separator)) {
            res = path.substring(path.lastIndexOf(File.separator) + 1);
        } else {
            res = path;
        }
        return res;
    }

    /**
     * 获取缓存的图片路径
     * @param page_name 页面图片名
     * @return 带有Pdf/前缀和.jpg后缀的图片路径
     */
    public static String getPagePathName(String page_name) {
        
        // Takes the file name from Utils.getFileNameFromPath, appends ".jpg" unless the name
        // already contains it anywhere, then adds "Pdf/" unless that is already present; "p3"
        // becomes "Pdf/p3.jpg", and "p3.jpg" becomes "Pdf/p3.jpg".
        page_name = Utils.getFileNameFromPath(page_name);
       
        if (!page_name.contains(".jpg")) {
            page_name += ".jpg";
        }

        if (!page_name.contains("Pdf/")) {
            page_name = "Pdf/" + page_name;
        }
        return page_name;
    }
}
