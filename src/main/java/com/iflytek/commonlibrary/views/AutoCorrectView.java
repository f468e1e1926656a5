/*
 * Top-level view for an auto-corrected question group of main type "7". It fills the header with
 * the main model and position, then adds one AutoCorrectItemView for each sub model.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMainModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailSubModel;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;

import java.util.List;

public class AutoCorrectView extends LinearLayout {

    public AutoCorrectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.auto_correct_layout, this);
    }

    public void setValue(HomeworkDetailMainModel mainModel, int position, HomeworkState state) {
        // Groups of other types leave the layout as inflated.
        if (TextUtils.equals(mainModel.getWorkCardMainTitle().getTypeid(), "7")) {
            HomeworkHeaderTitleView headerTitleView = findViewById(R.id.headerTitleView);
            headerTitleView.setValue(mainModel, position, state);

            LinearLayout containerView = findViewById(R.id.containerView);
            // Clearing first keeps rebinding the same view from duplicating items.
            containerView.removeAllViews();

            List<HomeworkDetailSubModel> homeworkDetailSubList = mainModel.getHomeworkDetailSubList();
            // Items follow the sub-model list order. Each item checks its own type again, so a sub
            // model that is not type "7" adds an item that stays as inflated.
            for (HomeworkDetailSubModel subModel : homeworkDetailSubList) {
                AutoCorrectItemView itemView = new AutoCorrectItemView(getContext());
                itemView.setValue(mainModel, subModel, state);
                containerView.addView(itemView);
            }
        }
    }
}
