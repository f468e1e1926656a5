/*
 * Carries one scanned video's record as the event posted by VideoCache.
 */
package com.iflytek.homework.utils;

import com.iflytek.homework.mcv.model.VideoModel;

public class VideoEvent {
    public VideoEvent(VideoModel videoModel) {
        this.videoModel = videoModel;
    }

    public VideoModel videoModel;
}
