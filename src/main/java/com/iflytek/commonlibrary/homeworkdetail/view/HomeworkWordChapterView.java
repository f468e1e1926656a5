/*
 * Binds one word-test or text-test row of a homework detail list. On each bind it casts the model,
 * sets an icon, a label and an average score with at most one decimal, and rebuilds the
 * ExcellentBus that describes the row. A click either opens CnEvaluateDetailShell, when the voice
 * type equals VOICE_CN, or posts the bus on the default EventBus under the tag toExcellentDetails.
 */
package com.iflytek.commonlibrary.homeworkdetail.view;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkBaseModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailWordChapterModel;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.homeworkdetail.voicedetail.CnEvaluateDetailShell;
import com.iflytek.commonlibrary.models.ExcellentBus;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.xrx.xeventbus.EventBus;

import java.text.DecimalFormat;

public class HomeworkWordChapterView extends HomeworkBaseView<HomeworkBaseModel> {

    /**
     * Static, so the layout id can be read without an instance of the view.
     */
    @LayoutRes
    public static int getLayoutId() {
        return R.layout.homework_word_chapter;
    }

    /**
     * A fresh instance is created and filled on each bind. A click posts the instance from the
     * most recent bind.
     */
    private ExcellentBus excellentBus;

    private ImageView mImg;
    private TextView mTitle;
    private TextView mAvgScore;

    /**
     * Voice type that sends a click to CnEvaluateDetailShell instead of the event bus.
     */
    private final int VOICE_CN = 3;

    public HomeworkWordChapterView(ViewGroup parent, @LayoutRes int resId) {
        super(parent, resId);
        excellentBus = new ExcellentBus();

        // The child views are found once here, so each bind only updates them.
        mImg = getView(R.id.img);
        mTitle = getView(R.id.title);
        mAvgScore = getView(R.id.avg_score);
    }

    @Override
    public void onBind(final HomeworkBaseModel baseModel, int position, HomeworkState state) {
        // Precondition: the model must be a HomeworkDetailWordChapterModel, or this cast throws
        // ClassCastException.
        final HomeworkDetailWordChapterModel detailModel = (HomeworkDetailWordChapterModel) baseModel;

        // Keeps at most one fraction digit and drops a trailing zero, so 90.0 prints as 90 and
        // 86.46 prints as 86.5.
        DecimalFormat format = new DecimalFormat("#.#");

        // With an empty title, no text is set and the bus keeps only the position.
        excellentBus = new ExcellentBus();
        excellentBus.setPosition(position);
        if (!StringUtils.isEmpty(detailModel.getTitle())) {
            // Only the exact title word selects the word-test icon and type 0. Any other non-empty
            // title gives type 1 and a label with the title appended, so the title Unit 3 yields
            // 课文测评-Unit 3.
            if (detailModel.getTitle().equals("word")) {
                mImg.setImageResource(R.drawable.analysis_wordtest);
                mTitle.setText("单词测评");
                mAvgScore.setText("平均分" + format.format(detailModel.getAvgScore()) + "分");
                excellentBus.setmType(0);
                excellentBus.setmTitle("单词测评");
            } else {
                mImg.setImageResource(R.drawable.analysis_lessontest);
                mTitle.setText("课文测评-" + detailModel.getTitle());
                mAvgScore.setText("平均分" + format.format(detailModel.getAvgScore()) + "分");
                excellentBus.setmType(1);
                excellentBus.setmTitle("课文测评-" + detailModel.getTitle());
            }
        }

        // A new listener replaces the old one on each bind and captures this bind's detailModel.
        getView(R.id.ll_test_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailModel.getVoiceType() == VOICE_CN) {
                    // Passes the raw title, not the prefixed label shown in mTitle.
                    CnEvaluateDetailShell.startActivity(getContext(), detailModel.getJson(), detailModel.getTitle());
                } else {
                    EventBus.getDefault().post(excellentBus, "toExcellentDetails");
                }
            }
        });
    }
}
