/*
 * Binds a voice message to a chat row, choosing the right-hand bubble when the message is the
 * user's own and the left-hand one otherwise. It shows the length in seconds and either a looping
 * playback animation or a static icon.
 */
package com.iflytek.commonlibrary.schoolcontact.holder;

import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.schoolcontact.model.ChatModel;

/**
 * 语音消息
 */

public class VoiceChatHolder extends BaseChatHolder {
    private TextView tv_voice_length_left;
    private TextView tv_voice_length_right;
    private ImageView iv_voice_left;
    private ImageView iv_voice_right;
    /**
     * One looping animation per holder, reused for whichever side is bound. Because rows are
     * rebound to new data, it has to be stopped on every bind.
     */
    private AnimationDrawable animation_playing;

    public VoiceChatHolder(View itemView) {
        super(itemView);
        tv_voice_length_left = $(R.id.tv_voice_length_left);
        tv_voice_length_right = $(R.id.tv_voice_length_right);

        iv_voice_left = $(R.id.iv_voice_left);
        iv_voice_right = $(R.id.iv_voice_right);
        animation_playing = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.anim_chat_voice);
        animation_playing.setOneShot(false);
    }

    @Override
    public void setData(ChatModel data) {
        super.setData(data);

        if (data.isMine) {
            // Only the side matching isMine gets text; for example, voiceLength 5 shows "5s".
            tv_voice_length_right.setText(data.voiceLength + "s");
        } else {
            tv_voice_length_left.setText(data.voiceLength + "s");
        }

        // This must come before the start calls below, so an animation still running from the
        // previously bound item is reset first.
        if(animation_playing.isRunning()){
            animation_playing.stop();
        }

        if (data.isMine) {
            if (data.isPlaying) {
                iv_voice_right.setBackgroundDrawable(animation_playing);
                animation_playing.start();
            } else {
                // Replacing the background detaches the animation drawable and leaves the fixed
                // icon.
                iv_voice_right.setBackgroundResource(R.drawable.ic_chat_voice_playing_3);
            }
        } else {
            if (data.isPlaying) {
                iv_voice_left.setBackgroundDrawable(animation_playing);
                animation_playing.start();
            } else {
                iv_voice_left.setBackgroundResource(R.drawable.ic_chat_voice_playing_3);
            }
        }
    }
}
