package com.iflytek.course.videoPlay.interfaces;

/**
 * 播放控制台与头部的操作回调
 */
public interface IConsoleOprationListener {

    /** 拖动音量条 */
    void seekBarSoundChange(int progress);

    /** 拖动播放进度条(毫秒) */
    void seekBarVideoChange(int progress);

    /** 播放/暂停 */
    void btnPlayClick();

    /** 全屏 */
    void btnFullScreenClick();

    /** 清晰度 */
    void btnDefinitionClick();

    /** 返回 */
    void playViewBack();
}
