/*
 * Groups the listener callbacks a player uses to report completion, readiness, playback progress,
 * errors, finished seeks and buffering progress, each passing back the player that raised the
 * event.
 */
package com.iflytek.elpmobile.utils.audio;

public interface IAudioPlayer
{
    interface OnCompletionListener
    {
        /**
         * 播放完成
         */
        void onCompletion(IAudioPlayer player);
    }

    /**
     * 异步准备完毕的回调
     * 
     */
    interface OnPreparedListener
    {
        /**
         * 缓冲完成，可以马上播放音频
         */
        void onPrepared(IAudioPlayer iAudioPlayer);
    }

    /**
     * 进度回调接口
     * 
     */
    interface OnProgressListener
    {
        /**
         * iPercent carries progress as an int percentage alongside the reporting player.
         */
        void OnProgress(IAudioPlayer player, int iPercent);
    }

    /**
     * 错误处理
     * 
     */
    interface OnErrorListener
    {
        /**
         * Unlike its siblings, this callback receives the concrete AudioPlayer type rather than
         * IAudioPlayer and returns a boolean.
         */
        public boolean onError(AudioPlayer player, int what, int extra);
    }

    /**
     * seek完成回调
     */
    interface OnSeekCompleteListener
    {
        public void onSeekComplete(IAudioPlayer player);
    }

    /**
     * 缓冲状态监听
     */
    interface OnBufferingUpdateListener
    {
        public void onBufferingUpdate(IAudioPlayer player, int percent);
    }
}
