/*
 * Shows one audio player row for each sub-answer in a Chinese excellent-work record, building each
 * row's AudioModel on demand from the first answer resource of that sub-answer. getView inflates a
 * holder only when the list offers no view to recycle, registers that holder's AudioPlayView in
 * mAudioList, and rebinds the player with the current item's URL and length on every call. The
 * owner calls closeAllPlayer to release every player the adapter has created.
 */
package com.iflytek.commonlibrary.homeworkdetail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.ExcellentListHelper;
import com.iflytek.commonlibrary.homeworkdetail.voicedetail.AudioModel;
import com.iflytek.commonlibrary.models.ChineseExcellentWorkInfo;
import com.iflytek.speech.media.AudioPlayView;

import java.util.ArrayList;
import java.util.List;

public class ChineseAudioAdapter extends BaseAdapter {

    private Context mContext;
    private ChineseExcellentWorkInfo mInfo;
    /**
     * Each AudioPlayView is added once, when its holder is first inflated, so recycled rows add no
     * duplicates; closeAllPlayer walks this list.
     */
    private List<AudioPlayView> mAudioList = new ArrayList<>();

    public ChineseAudioAdapter(Context context, ChineseExcellentWorkInfo info) {
        this.mContext = context;
        mInfo = info;
    }

    @Override
    public int getCount() {
        return mInfo.getData().getStuCardMainAnswerVo().getStuCardSubAnswerVo().size() == 0 ? 0 : mInfo.getData().getStuCardMainAnswerVo().getStuCardSubAnswerVo().size();
    }

    @Override
    public AudioModel getItem(int position) {
        // A new model is built on each call, and only the first resource of the sub-answer at
        // position is read, so each sub-answer needs at least one resource.
        AudioModel model = new AudioModel();
        model.setAudioUrl(mInfo
                .getData().getStuCardMainAnswerVo().getStuCardSubAnswerVo().get(position)
                .getStuAnswerResource().get(0).getSourcePath());
        model.setAudiotimeLen(
                mInfo
                        .getData().getStuCardMainAnswerVo().getStuCardSubAnswerVo().get(position)
                        .getStuAnswerResource().get(0).getTotalTime());
        return model;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        AudioViewHolder holder;
        AudioModel item = getItem(position);
        if (convertView == null) {
            holder = new AudioViewHolder();
            convertView = holder.view;
            convertView.setTag(holder);
            mAudioList.add(holder.audioplayview_image_play);
        } else {
            holder = (AudioViewHolder) convertView.getTag();
        }

        // The stored length is multiplied by 1000 before it is passed, so a length of 12 becomes
        // 12000; the URL is the resource's source path appended to
        // ExcellentListHelper.STATIC_MP3_URL.
        holder.audioplayview_image_play.initData(item
                .getAudiotimeLen() * 1000, "", ExcellentListHelper.STATIC_MP3_URL + item.getAudioUrl(), true);
        holder.audioplayview_image_play.getStartTime().setVisibility(View.VISIBLE);

        return convertView;
    }

    private class AudioViewHolder {
        private final View view = View.inflate(mContext, R.layout.cn_evaluatedetail_audio, null);
        private final AudioPlayView audioplayview_image_play = (AudioPlayView) view.findViewById(R.id.audioplayview_image_play);
    }

    /**
     * 释放全部语音控件
     */
    public void closeAllPlayer() {
        for (int i = 0; i < mAudioList.size(); i++) {
            mAudioList.get(i).release();
        }
    }
}
