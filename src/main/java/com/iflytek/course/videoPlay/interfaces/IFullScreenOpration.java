package com.iflytek.course.videoPlay.interfaces;

/**
 * 播放器全屏切换的监听器(由播放器的宿主设置)
 */
public interface IFullScreenOpration {
}
