/*
 * Shows one blank of a fill-in question as a horizontal row: the score chip from the inflated
 * layout, then either a revise view for that blank or a grey "no picture submitted" hint. A
 * setValue call binds the chip to the sub model at the given position and then rebuilds whatever
 * follows the layout. Photo questions take the revise decision from the main model, and other
 * questions take it from that blank's sub model.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMainModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailSubModel;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.homeworkdetail.vo.TeaMainTitle;

import java.util.List;

public class BlankFillQuestion2View extends LinearLayout {

    public BlankFillQuestion2View(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The same 10dp padding is applied on all four sides.
        int padding = getResources().getDimensionPixelSize(R.dimen.dp_10);
        setPadding(padding, padding, padding, padding);
        LayoutInflater.from(context).inflate(R.layout.blank_fill_question_layout2, this);
    }

    public void setValue(HomeworkDetailMainModel model, HomeworkState state) {
        // The single-row case binds the first sub model.
        setValue(model, 0, state);
    }

    public void setValue(HomeworkDetailMainModel model, int position, HomeworkState state) {
        // The revise view or hint of an earlier call, added after the layout, goes first.
        removeViews(1, getChildCount() - 1);
        // The chip comes from the inflated layout and is reused on every call; only the views
        // appended after it are removed.
        BlankScoreView blankScoreView = (BlankScoreView) findViewById(R.id.blankScoreView);
        List<HomeworkDetailSubModel> homeworkDetailSubList = model.getHomeworkDetailSubList();
        // position must be a valid index into the sub list, otherwise get throws
        // IndexOutOfBoundsException.
        HomeworkDetailSubModel subModel = homeworkDetailSubList.get(position);
        blankScoreView.setValue(model, subModel, state);

        addReviseView(model, position, state);
    }

    /**
     * 添加订正View
     */
    private void addReviseView(HomeworkDetailMainModel model, int position, HomeworkState state) {
        boolean hasReviseFlag = false;
        TeaMainTitle teaMainTitle = model.getWorkCardMainTitle();
        // With && binding before ||, a non-empty resource list selects the revise view even for a
        // teacher.
        if (teaMainTitle.getIsphoto()) {
            if (!state.isTeacher && (model.getIsRevise() && model.getRevise() == 0) || model.getStuAnswerResourceList().size() != 0) {
                hasReviseFlag = true;
            }
        } else {
            List<HomeworkDetailSubModel> homeworkDetailSubList = model.getHomeworkDetailSubList();
            HomeworkDetailSubModel subModel = homeworkDetailSubList.get(position);
            // Same test against the blank's own sub model. Example: a student whose sub model has
            // isRevise true and revise 0 gets a revise view. A teacher with no answer resources
            // gets the hint.
            if (!state.isTeacher && (subModel.getIsRevise() && subModel.getRevise() == 0) || subModel.getStuAnswerResourceList().size() != 0) {
                hasReviseFlag = true;
            }
        }

        if (hasReviseFlag) {
            ReviseView reviseView = new ReviseView(getContext());
            // The position is passed on so the revise view works on the same blank as the chip.
            reviseView.setValue(model, position, state);
            addView(reviseView);
        } else {
            addNonPhotoView();
        }
    }

    /**
     * 添加没有提交的图片哦！
     */
    private void addNonPhotoView() {
        TextView nonPhotoView = new TextView(getContext());
        // The dimension is already in pixels, hence the PX unit.
        nonPhotoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.homework_detail_subtitle3_text_size));
        nonPhotoView.setTextColor(Color.parseColor("#7C7D7D"));
        nonPhotoView.setText("没有提交的图片哦！");
        nonPhotoView.setPadding(getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0, 0);
        addView(nonPhotoView);
    }
}
