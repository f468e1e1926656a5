/*
 * Builds one voice-answer row per sub-question of a report and appends each row to the given
 * layout. Marked items show their score, the recording duration and a clickable area that plays
 * the recording with an animated icon. Unmarked items show a "not marked" text and hide the score
 * and the audio area. Evaluation scores are shown only for the report type checked below.
 */
package com.iflytek.commonlibrary.question.layouts;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.helpers.VoiceAniManager;
import com.iflytek.commonlibrary.models.ReportQuestionInfo;
import com.iflytek.commonlibrary.models.ReportQuestionItemInfo;
import com.iflytek.commonlibrary.views.ImageViewAniEx;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;

public class VoiceWrapper extends ViewWrapper {

    public VoiceWrapper(Context cxt, boolean canEdit) {
        super(cxt, canEdit);
    }

    @Override
    public void setViewValues(Object info, LinearLayout layout) {
        ReportQuestionInfo reportInfo = (ReportQuestionInfo) info;
        for (int i = 0; i < reportInfo.getReportQuestionList().size(); i++) {
            final ReportQuestionItemInfo questionInfo = reportInfo.getReportQuestionList().get(i);
            View child = View.inflate(layout.getContext(), R.layout.voice_improve, null);
            // The row is added before its views are filled in. The lookups below go through the
            // child, so this order does not matter.
            layout.addView(child);
            TextView sub_sorder = (TextView) child.findViewById(R.id.sub_sorder_txt);
            TextView sub_score = (TextView) child.findViewById(R.id.sub_score_txt);
            TextView sub_result = (TextView) child.findViewById(R.id.sub_score_result);
            TextView sub_evlscore = (TextView) child.findViewById(R.id.sub_evlscore_txt);
            RelativeLayout rl = (RelativeLayout) child.findViewById(R.id.voice_rela);
            // These views are final so that the per-row listeners below can capture them. Each
            // listener then acts on its own row's icon and text.
            final ImageViewAniEx ani_img = (ImageViewAniEx) child.findViewById(R.id.voice_ani_img);
            final TextView duration_tv = (TextView) child.findViewById(R.id.voice_time_tv);

            // type 5 shows an evaluation score
            if (reportInfo.getTypeId() == 5) {
                sub_evlscore.setVisibility(View.VISIBLE);
                sub_evlscore.setText("评测分：" + questionInfo.getEvalScore() + "分");
            } else {
                sub_evlscore.setVisibility(View.GONE);
            }
            // The score and audio area are made visible first, so only the unmarked branch below
            // has to hide them.
            sub_score.setVisibility(View.VISIBLE);
            rl.setVisibility(View.VISIBLE);
            sub_sorder.setText(questionInfo.getSorder() + "");

            if (!questionInfo.getIsMarked()) {
                sub_result.setText("未批改");
                sub_score.setVisibility(View.GONE);
                // Unmarked items never get an audio path or a click listener, so their hidden
                // audio area does nothing.
                rl.setVisibility(View.GONE);
            } else {
                sub_score.setText(questionInfo.getStuScore() + "分");
                /**
                 *准备播放录音
                 */
                ani_img.setMp3Path(questionInfo.getAudioUrl(), new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // When playback ends, the animation stops and the static icon is restored,
                        // so the row does not stay animated.
                        ani_img.stopAnimation();
                        ani_img.setBackgroundResource(R.drawable.chatto_voice_playing);
                    }
                });
                duration_tv.setText(questionInfo.getAudioTime() + "s");
                rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The check is made at click time. An empty URL shows a toast through the
                        // inherited context instead of starting playback.
                        if (StringUtils.isEmpty(questionInfo.getAudioUrl())) {
                            ToastUtil.showShort(cxt, "当前录音为空！");
                        } else
                            VoiceAniManager.getInstance().startImageAni(ani_img);
                    }
                });
            }
        }

    }
}
