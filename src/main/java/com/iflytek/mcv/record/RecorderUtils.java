/*
 * Holds constants shared by the recorders and their screens: handler message codes, request codes,
 * intent extra keys, page type strings and recorder states. It also defines the two data holders:
 * RecordItem, one timed action in a recording, and RecordTrackItem, which holds a title, a
 * duration and an index.
 */
package com.iflytek.mcv.record;

import com.iflytek.mcv.data.ActionInfo;

public class RecorderUtils {

    public static final int TURN_TO_PAGE = 0;  // 翻页

    public static final int PAGE_TURNTO_PREV = 1;
    public static final int PAGE_TURNTO_NEXT = 2;
    public static final String PAGE_TYPE_PDF = "pdfpage"; // PDF或图片题
    public static final String PAGE_TYPE_WHITEBOARD = "whiteboard"; // 白板题
    
    public static final String MCV_NAME = "mcv_name";
    public static final String LOAD_FILE_NAME = "load_file_name";
    public static final String LOAD_FILE_PATH = "load_file_path";
    public static final String LOAD_PAGES_TYPE = "load_pages_type";
    public static final String LOAD_FILE_PAGEINDEX = "load_file_page_index";
    public static final String LOAD_FILE_PAGE_ANIMATION = "load_file_page_animation";
    public static final String LOAD_FILE_RAW = "load_file_raw";
    public static final String LOAD_FILE_PAGES = "load_file_pages";
    
    public static final int PAGE_BEGIN = 0;

    /**
     * Recorder state values: stopped, recording and paused.
     */
    public static final int RECORDER_STOP = 0;
    public static final int RECORDER_RECORDING = 1;
    public static final int RECORDER_PAUSE = 2;

    /**
     * Step values for moving through animations: +1 forward, -1 back.
     */
    public static final int NEXT_ANIMATION = 1;
    public static final int PRE_ANIMATION = -1;

    public static final int REQUEST_IMAGE_PATH = 11;
    public static final int CAMERA_PATH = 12;
    public static final int QRCODE_PATH = 13;

    public static final int MSG_IMAGE_OK = 14;
    public static final int MSG_IMAGE_ERR = 15;
    public static final int MSG_PROGRESS_UPDATE = 16;

    public static final int MSG_PAGESWITCH = 17;
    public static final int MSG_H5TOUCHVIEW_PLAY = 18;
    public static final int RESULT_HOMEWORK = 19;
    public static final int RESULT_ONLY_MIN_REPORT = 20;

    public static final int RESULT_NULL = -1;
    
    public static final int MSG_INSERT_IMAGE_FROM_LOCAL = 50;
    public static final int MSG_INSERT_IMAGE_FROM_NET = 51;
    /**
     * Its value 21 sits outside the 50s block of the other insert codes, next to
     * RESULT_ONLY_MIN_REPORT at 20.
     */
    public static final int MSG_INSERT_IMG_FROM_NET_COMPLETE = 21;
    
    public static final int MODE_ANNOTATE = 52;
    public static final int MODE_DRAFTS = 53;
    public static final int MODE_QRCODE = 54;
    public static final int MSG_WEBVIEW_LOADED = 55;
    public static final int MAG_BATCH_INSERT_IMAGE_FROM_NET =57;
    public static final int MAX_DATA_SIZE = 3;

    
    /**
     * Holds a title, a duration and mBeginRecordIndex; toString prints each of them on its own
     * line.
     */
    public static class RecordTrackItem {
        public String mTitle;
        public long mDuration;
        public int mBeginRecordIndex;

        @Override
        public String toString() {
            return "mTitle:" + mTitle + "\nmDuration:" + mDuration + "\nmBeginRecordIndex:" + mBeginRecordIndex;
        }
    }

    /**
     * One timed action. H5Recorder fills mJSONString, PdfRecorder fills mBaseAction for strokes,
     * and H5 pen items carry both.
     */
    public static class RecordItem {
        public String mTrackName = null;
        public int mFrameId = 0;
        public int mPlayId = 0;
        public long mStartTime = 0;
        public long mEndTime = 0;
        public String mJSONString = null;
        public boolean mIsPlayed = false;
        public ActionInfo.BaseAction mBaseAction = null;

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("mTrackName:").append(mTrackName).append("\n");
            builder.append("mStartTime:").append(mStartTime).append(", mEndTime:").append(mEndTime).append("\n");
            builder.append("mFrameId:").append(mFrameId).append(", mPlayId:").append(mPlayId).append("\n");
            // When mBaseAction is set, its text is printed under the mJSONString label instead of
            // the JSON.
            builder.append("mJSONString:").append(mBaseAction == null ? mJSONString : mBaseAction.toString());
            return builder.toString();
        }

        /**
         * Resets the track, times, action and JSON, but leaves mFrameId, mPlayId and mIsPlayed as
         * they are.
         */
        public void clear() {
            mTrackName = null;
            mStartTime = 0;
            mEndTime = 0;
            mBaseAction = null;
            mJSONString = null;
        }
    }
}
