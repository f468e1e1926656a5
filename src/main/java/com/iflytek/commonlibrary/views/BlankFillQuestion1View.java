/*
 * Shows a single-blank fill-in question answered by photo: a row of score chips, one per
 * sub-question, followed by either the student's revise view or a grey hint that no picture was
 * submitted. The layout's score container is cleared and refilled on every setValue call, and
 * anything appended below the layout by an earlier call is removed first, so the same view can be
 * rebound to new data.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMainModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailSubModel;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.homeworkdetail.vo.MongoResource;
import com.iflytek.elpmobile.utils.BitmapUtils;

import java.util.List;

public class BlankFillQuestion1View extends LinearLayout {

    public BlankFillQuestion1View(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.blank_fill_question_layout1, this);
    }

    public void setValue(HomeworkDetailMainModel model, HomeworkState state) {
        // The revise view or hint of an earlier call, added after the layout, goes first.
        removeViews(1, getChildCount() - 1);

        LinearLayout scoreContainer = (LinearLayout) findViewById(R.id.scoreContainer);
        scoreContainer.removeAllViews();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A single LayoutParams with a 12dp right margin is shared by every chip, spacing them in
        // a row.
        params.setMargins(0, 0, BitmapUtils.dip2px(getContext(), 12), 0);
        List<HomeworkDetailSubModel> homeworkDetailSubList = model.getHomeworkDetailSubList();
        // Each chip receives the main model as well as its own sub model. An empty sub list leaves
        // the container empty.
        for (HomeworkDetailSubModel homeworkDetailSubModel : homeworkDetailSubList) {
            BlankScoreView blankScoreView = new BlankScoreView(getContext());
            blankScoreView.setLayoutParams(params);
            blankScoreView.setValue(model, homeworkDetailSubModel, state);
            scoreContainer.addView(blankScoreView);
        }

        List<MongoResource> stuAnswerResourceList = model.getStuAnswerResourceList();
        // Java binds && before ||, so this reads (student AND revise flagged AND revise == 0) OR
        // (answer resources non-empty). Any submitted resource therefore shows the revise view,
        // for teachers as well.
        if (!state.isTeacher && (model.getIsRevise() && model.getRevise() == 0) || stuAnswerResourceList.size() != 0) {
            ReviseView reviseView = new ReviseView(getContext());
            reviseView.setValue(model, 0, state);
            addView(reviseView);

        } else {
            TextView nonPhotoView = new TextView(getContext());
            // getDimension already returns pixels, so the size is applied as PX to avoid scaling
            // it twice.
            nonPhotoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.homework_detail_subtitle3_text_size));
            nonPhotoView.setTextColor(Color.parseColor("#7C7D7D"));
            nonPhotoView.setText("没有提交的图片哦！");
            nonPhotoView.setPadding(getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0, 0);
            addView(nonPhotoView);
        }
    }
}
