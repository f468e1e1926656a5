/*
 * Builds each row of the VideoModel list as a VideoHolder and hands it the click listener and a
 * shared date formatter. The adapter also stores one separate VideoModel, which it only keeps and
 * returns.
 */
package com.iflytek.homework.mcv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.iflytek.homework.R;
import com.iflytek.homework.mcv.VideoClickListener;
import com.iflytek.homework.mcv.holder.VideoHolder;
import com.iflytek.homework.mcv.model.VideoModel;

import java.text.SimpleDateFormat;

public class VideoAdapter extends RecyclerArrayAdapter<VideoModel> {

    private VideoClickListener mVideoClickListener;

    /**
     * One "yyyy-MM-dd" formatter is shared by all holders. SimpleDateFormat is not thread-safe, so
     * it must stay on a single thread.
     */
    private SimpleDateFormat df;

    public VideoAdapter(Context context, VideoClickListener videoClickListener) {
        super(context);
        this.mVideoClickListener = videoClickListener;
        df = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video, parent, false), mVideoClickListener, df);
    }

    private VideoModel mVideoModel;


    public VideoModel getVideoModel() {
        return mVideoModel;
    }

    public void setVideoModel(VideoModel videoModel) {
        mVideoModel = videoModel;
    }


}
