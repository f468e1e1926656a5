/*
 * A plain bean for one audio clip: its URL, which starts null, and its duration, which starts at 0
 * until set.
 */
package com.iflytek.commonlibrary.homeworkdetail.voicedetail;

public class AudioModel{
    private String audioUrl;// 音频地址
    private int audiotimeLen;// 音频时长，默认为 0

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getAudiotimeLen() {
        return audiotimeLen;
    }

    public void setAudiotimeLen(int audiotimeLen) {
        this.audiotimeLen = audiotimeLen;
    }
}
