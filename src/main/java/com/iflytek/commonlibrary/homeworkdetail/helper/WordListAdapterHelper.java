/*
 * Plays the pronunciation audio for one row of a word ListView. It also switches that row's three
 * play-button views between idle, loading and playing looks. A tap goes to playerStartOrStop,
 * which first resets the previously tapped row through changeOtherBtn. It then either stops the
 * current player, or builds a new MediaPlayer and calls startAnimation, which shows the spinner
 * and hands off to playerStart for an asynchronous prepare. onPrepared and onCompletion then
 * switch the stored row to playing and back to idle. setmPosition must be called before a tap,
 * because the audio URL is read from the section at that index of details.
 */
package com.iflytek.commonlibrary.homeworkdetail.helper;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.adapter.WordListAdapter;
import com.iflytek.commonlibrary.models.HomeWorkDetails;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.playvideo.util.ToastUtil;

import java.io.IOException;

public class WordListAdapterHelper implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    /**
     * Static, so the playing flag is shared by every helper instance; it becomes true only in
     * onPrepared and false on completion, on network loss or on an IOException.
     */
    private static boolean mIsPlaying = false;
    private HomeWorkDetails details;
    /**
     * Row passed to the last start; playerStartOrStop compares it with the tapped row to decide
     * whether a second tap means stop.
     */
    private View oldView;
    /**
     * Row whose audio is being prepared or played; onPrepared and onCompletion update this view,
     * not whichever row was tapped last.
     */
    private View rootTemp = null;
    /**
     * A value of -1 makes changeOtherBtn skip the reset of a previous row; note that the field
     * starts at 0, not -1, until setOldPosition is called.
     */
    private int oldPosition;
    private MediaPlayer player;
    private Context mContext;
    /**
     * An audio URL equal to this bare prefix is treated as having no file, and playerStart answers
     * it with a "no audio found" toast instead of playback.
     */
    private static String urlBase = "http://fs.media.example/";
    private int mPosition;
    private ListView listView;

    public Context getmContext() {
        return this.mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public WordListAdapterHelper(Context mContext, ListView listView, HomeWorkDetails details) {
        this.mContext = mContext;
        this.listView = listView;
        this.details = details;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public int getOldPosition() {
        return oldPosition;
    }

    public void setOldPosition(int oldPosition) {
        this.oldPosition = oldPosition;
    }

    public HomeWorkDetails getDetails() {
        return details;
    }

    public void setDetails(HomeWorkDetails details) {
        this.details = details;
    }

    /**
     * Passing true shows only the spinner (word_play_btn3) and starts loading. Passing false shows
     * only the idle button (word_play_btn) and stops the frame animation on word_play_btn2. The
     * rotation is started before the branch in both cases and removed again on the false path. The
     * background of word_play_btn2 must be an AnimationDrawable or the cast throws
     * ClassCastException.
     */
    private void startAnimation(View v, boolean isPlaying) {
        AnimationDrawable animationDrawable = (AnimationDrawable) v.findViewById(R.id.word_play_btn2).getBackground();
        Animation loadAnimation = AnimationUtils.loadAnimation(this.mContext, R.anim.en_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        loadAnimation.setInterpolator(lin);
        v.findViewById(R.id.word_play_btn3).startAnimation(loadAnimation);
        if (isPlaying) {
            v.findViewById(R.id.word_play_btn).setVisibility(View.GONE);
            v.findViewById(R.id.word_play_btn2).setVisibility(View.GONE);
            v.findViewById(R.id.word_play_btn3).setVisibility(View.VISIBLE);
            playerStart(v);
            return;
        }
        v.findViewById(R.id.word_play_btn).setVisibility(View.VISIBLE);
        v.findViewById(R.id.word_play_btn2).setVisibility(View.GONE);
        v.findViewById(R.id.word_play_btn3).setVisibility(View.GONE);
        v.findViewById(R.id.word_play_btn3).setAnimation(null);
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    /**
     * A second tap on the same row while mIsPlaying is true releases the player and returns
     * without starting anything, so it acts as stop. Any other tap releases the old player, makes
     * a fresh one and starts loading. If anything in the try throws, including an out-of-range
     * mPosition inside playerStart, the catch rebuilds the player, records v as oldView and
     * returns the row to its idle look.
     */
    public void playerStartOrStop(View v) {
        changeOtherBtn();
        try {
            if (this.player == null) {
                this.player = new MediaPlayer();
                this.player.reset();
                this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } else if (this.oldView == v && mIsPlaying) {
                this.player.release();
                this.player = null;
                return;
            } else {
                if (this.player != null) {
                    this.player.release();
                }
                this.player = new MediaPlayer();
                this.player.reset();
                this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            startAnimation(v, true);
            this.oldView = v;
        } catch (Exception e) {
            this.player.release();
            this.player = null;
            this.player = new MediaPlayer();
            this.player.reset();
            this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.oldView = v;
            if (this.oldView.equals(v)) {
                startAnimation(v, false);
            } else {
                playerStart(v);
            }
        }
    }

    private void playerStart(View v) {
        if (NetworkUtils.isnetWorkAvilable()) {
            try {
                // The section index comes from mPosition; an index outside the array throws
                // ArrayIndexOutOfBoundsException, which the IOException catch here does not
                // handle.
                if (TextUtils.equals(this.details.getCerSectionList()[this.mPosition].getWordUrl(), urlBase)) {
                    ToastUtil.showShort(getmContext(), "对不起,未找到相应音频");
                    v.findViewById(R.id.word_play_btn3).setAnimation(null);
                    v.findViewById(R.id.word_play_btn3).setVisibility(View.GONE);
                    v.findViewById(R.id.word_play_btn).setVisibility(View.VISIBLE);
                    return;
                }
                String wordUrl = this.details.getCerSectionList()[this.mPosition].getWordUrl();
                this.player.setDataSource(getmContext(), Uri.parse(wordUrl));
                this.player.prepareAsync();
                this.rootTemp = v;
                this.player.setOnPreparedListener(this);
                this.player.setOnCompletionListener(this);
            } catch (IOException e) {
                Animation rotateAnimation = v.findViewById(R.id.word_play_btn3).getAnimation();
                if (rotateAnimation != null) {
                    rotateAnimation.cancel();
                }
                v.findViewById(R.id.word_play_btn3).setVisibility(View.GONE);
                v.findViewById(R.id.word_play_btn).setVisibility(View.VISIBLE);
                mIsPlaying = false;
            }
        } else {
            ToastUtil.showShort(getmContext(), "请检查网络");
            // With no network, the tapped row and the previous row are reset and the playing flag
            // is cleared, so the next tap starts playback again.
            v.findViewById(R.id.word_play_btn3).setAnimation(null);
            v.findViewById(R.id.word_play_btn3).setVisibility(View.GONE);
            v.findViewById(R.id.word_play_btn).setVisibility(View.VISIBLE);
            changeOtherBtn();
            mIsPlaying = false;
        }
    }

    /**
     * Resets the previously tapped row to idle and rebinds the list. The ListView's adapter must
     * be a HeaderViewListAdapter wrapping a WordListAdapter, otherwise the casts throw.
     */
    private void changeOtherBtn() {
        if (getOldPosition() != -1) {
            HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) this.listView.getAdapter();
            WordListAdapter wordListAdapter = (WordListAdapter) headerViewListAdapter.getWrappedAdapter();
            View temp = wordListAdapter.getPositionView(this.oldPosition);
            startAnimation(temp, false);
            wordListAdapter.notifyDataSetChanged();
        }
    }

    public void clearPlayer() {
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
    }

    /**
     * Runs once the asynchronous prepare ends and swaps the spinner on rootTemp for
     * word_play_btn2. The playing flag is set and sound starts only when that view's background
     * drawable is non-null.
     */
    public void onPrepared(MediaPlayer mp) {
        changeOtherBtn();
        AnimationDrawable animationDrawable = (AnimationDrawable) this.rootTemp.findViewById(R.id.word_play_btn2).getBackground();
        Animation anim = this.rootTemp.findViewById(R.id.word_play_btn3).getAnimation();
        if (anim != null) {
            anim.cancel();
        }
        this.rootTemp.findViewById(R.id.word_play_btn2).setVisibility(View.VISIBLE);
        this.rootTemp.findViewById(R.id.word_play_btn3).setVisibility(View.GONE);
        this.rootTemp.findViewById(R.id.word_play_btn3).setAnimation(null);
        if (animationDrawable != null) {
            animationDrawable.start();
            mIsPlaying = true;
            mp.start();
        }
    }

    public void onCompletion(MediaPlayer mp) {
        mp.stop();
        mp.release();
        startAnimation(this.rootTemp, false);
        mIsPlaying = false;
    }
}
