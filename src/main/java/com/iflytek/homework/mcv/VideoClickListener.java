/*
 * Callback that receives the adapter position of the selected video.
 */
package com.iflytek.homework.mcv;

/**
 * 视频的onclick监听
 */
public interface VideoClickListener {
    void onSelectClick(int position);
}
