/*
 * Shows a true/false question as two checkable options that exclude each other, and reports the
 * choice as "A" for correct, "B" for wrong, or null when neither is picked. fillView sets the
 * initial states from the entity's Boolean answer and installs the click handlers; getAnswer reads
 * those views, so fillView must run first.
 */
package com.iflytek.commonlibrary.viewmodel;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.viewmodel.entity.JudgeQuestionEntity;

/**
 * 判断
 */
public class JudgeQuestionViewModel extends BaseViewModel<JudgeQuestionEntity> {
    /**
     * Code returned by getAnswer when the correct option is checked.
     */
    private static final String ANSWER_CORRECT = "A";
    /**
     * Code returned by getAnswer when the wrong option is checked.
     */
    private static final String ANSWER_WRONG = "B";
    private CheckedTextView mCtvCorrect;
    private CheckedTextView mCtvWrong;

    public JudgeQuestionViewModel(JudgeQuestionEntity data) {
        super(2, data);
    }

    /**
     * 获取真实布局id
     * @return
     */
    @Override
    protected int getLayoutId() {
        return R.layout.view_model_judge_question;
    }

    /**
     * 组装ViewModel
     * @param data
     */
    @Override
    protected void fillView(JudgeQuestionEntity data) {
        View spTop = mView.findViewById(R.id.sp_top);
        View spBottom = mView.findViewById(R.id.sp_bottom);
        TextView tvQuesSort = (TextView) mView.findViewById(R.id.tv_ques_sort);
        mCtvCorrect = (CheckedTextView) mView.findViewById(R.id.ctv_correct);
        mCtvWrong = (CheckedTextView) mView.findViewById(R.id.ctv_wrong);

        spTop.setVisibility(data.isFirst() ? View.VISIBLE : View.GONE);
        spBottom.setVisibility(data.isLast() ? View.VISIBLE : View.GONE);

        StringBuilder queSortSb = new StringBuilder();
        int queSort = data.getQueSort();
        int dependQueSort = data.getDependQueSort();
        if(dependQueSort > 0) {
            queSortSb.append(dependQueSort).append("-").append(queSort);
        }else {
            queSortSb.append(queSort);
        }

        tvQuesSort.setText(queSortSb);

        Boolean answer = data.getAnswer();
        // A null answer leaves both options unchecked, so getAnswer returns null until the user
        // picks one.
        if(answer != null) {
            mCtvCorrect.setChecked(answer);
            mCtvWrong.setChecked(!answer);
        }else {
            mCtvCorrect.setChecked(false);
            mCtvWrong.setChecked(false);
        }

        mCtvCorrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an already checked option does nothing, so a choice can be switched but
                // never cleared.
                if(!mCtvCorrect.isChecked()) {
                    mCtvCorrect.toggle();
                    mCtvWrong.setChecked(false);
                }
            }
        });
        mCtvWrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mCtvWrong.isChecked()) {
                    mCtvWrong.toggle();
                    mCtvCorrect.setChecked(false);
                }
            }
        });
    }

    /**
     * 获取答案，若返回为null，则表示题目未作答
     * @return
     */
    public String getAnswer() {
        // The correct option is checked first; the click handlers never leave both options checked
        // at once.
        return mCtvCorrect.isChecked() ? ANSWER_CORRECT :
                mCtvWrong.isChecked() ? ANSWER_WRONG : null;
    }
}
