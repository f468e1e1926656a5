/*
 * Binds one main question of a homework detail list to a header row: setValue reads the question's
 * title block from the model and, guided by the HomeworkState flags, writes the title with its
 * score summary and shows or hides the photo and grading subtitle, the question icon, the
 * attachment entry and the revision badge. Every lookup goes through findViewById on the layout
 * the constructor inflates into this view, so setValue must only run after construction. Clicks
 * leave the view: the question icon posts an event on the shared EventBus, and the attachment
 * entry opens HomeWorkDetailTeacherInterpretActivity with the attachments collected for the
 * question.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.HomeWorkDetailTeacherInterpretActivity;
import com.iflytek.commonlibrary.homeworkdetail.HomeworkDetailNormalFragment;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMainModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMcvModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailSubModel;
import com.iflytek.commonlibrary.homeworkdetail.other.EventHomeworkDetail;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.homeworkdetail.vo.HomeworkDetailAttachModel;
import com.iflytek.commonlibrary.homeworkdetail.vo.TeaMainTitle;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HomeworkHeaderTitleView extends LinearLayout {

    public HomeworkHeaderTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.homework_header_title_layout, this);
    }

    /**
     * Each shown view gets its visibility set on every branch, so calling setValue again with
     * another model or state overwrites the previous visibilities; position is only forwarded in
     * the icon's click event.
     */
    public void setValue(final HomeworkDetailMainModel model, final int position, final HomeworkState state) {

        TeaMainTitle teaMainTitle = model.getWorkCardMainTitle();

        TextView title = findViewById(R.id.title);

        String titleStr = "";

        // After answers are published the score always shows, with the right-answer count for
        // typeid 1 or 2 and, for other types, only once state.isCorrect is set. Before publishing
        // only a teacher with isCorrect sees the score, and everyone else sees just the title and
        // total. Example: title T, total 10, 3 right, score 6, typeid "1", published gives
        // T（总分10分，答对3题，得分6分）.
        if (state.isPublic) {//老师公布答案后
            if (TextUtils.equals("1", teaMainTitle.getTypeid()) || TextUtils.equals("2", teaMainTitle.getTypeid())) {
                titleStr = teaMainTitle.getTitle() + "（总分" + teaMainTitle.getTotalscore() + "分，答对" + model.getRightCount() + "题，得分" + model.getStuMainScore() + "分）";
            } else {
                if (state.isCorrect) {
                    titleStr = teaMainTitle.getTitle() + "（总分" + teaMainTitle.getTotalscore() + "分，得分" + model.getStuMainScore() + "分）";
                } else {
                    titleStr = teaMainTitle.getTitle() + "（总分" + teaMainTitle.getTotalscore() + "分)";
                }
            }
        } else {

            if (state.isTeacher) {
                if (state.isCorrect) {
                    if (TextUtils.equals("1", teaMainTitle.getTypeid()) || TextUtils.equals("2", teaMainTitle.getTypeid())) {
                        titleStr = teaMainTitle.getTitle() + "（总分" + teaMainTitle.getTotalscore() + "分，答对" + model.getRightCount() + "题，得分" + model.getStuMainScore() + "分）";
                    } else {
                        titleStr = teaMainTitle.getTitle() + "（总分" + teaMainTitle.getTotalscore() + "分，得分" + model.getStuMainScore() + "分）";
                    }
                } else {
                    titleStr = teaMainTitle.getTitle() + "（总分" + teaMainTitle.getTotalscore() + "分)";
                }
            } else {
                titleStr = teaMainTitle.getTitle() + "（总分" + teaMainTitle.getTotalscore() + "分)";
            }
        }

        title.setText(titleStr);

        TextView subTitle = findViewById(R.id.subTitle);

        // The subtitle appears only for typeid 3 or 6 in NORMAL mode; getIsphoto picks photo by
        // whole question or by sub-question, and getIscorrect picks grading by whole question or
        // by sub-question in the same way.
        if (TextUtils.equals("3", teaMainTitle.getTypeid()) || TextUtils.equals("6", teaMainTitle.getTypeid())) {//拍照题
            if (state.type == HomeworkState.Type.NORMAL) {//显示拍照和批改方式
                subTitle.setVisibility(VISIBLE);

                String subTitleStr = "";
                if (teaMainTitle.getIsphoto()) {
                    subTitleStr = "按大题拍照，";
                } else {
                    subTitleStr = "按小题拍照，";
                }

                subTitleStr += teaMainTitle.getIscorrect() ? "大题批改" : "小题批改";
                subTitle.setText(subTitleStr);
            } else {
                subTitle.setVisibility(GONE);
            }

        } else {
            subTitle.setVisibility(GONE);
        }


        // Teachers get the icon only when getIsphoto, getIscorrect and model.getNeed are all true,
        // and no click listener is set for them here; students see it only in NORMAL mode.
        if (state.isTeacher) {
            //老师端只有按大题拍照且按大题批改时才需要显示
            if (teaMainTitle.getIsphoto() && teaMainTitle.getIscorrect()) {
                findViewById(R.id.questionImg).setVisibility(model.getNeed() ? VISIBLE : GONE);
            } else {
                findViewById(R.id.questionImg).setVisibility(GONE);
            }
        } else if (state.type == HomeworkState.Type.NORMAL) {
            findViewById(R.id.questionImg).setVisibility(VISIBLE);
            findViewById(R.id.questionImg).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The event carries code 2, the model and its list position, and is posted
                    // under HomeworkDetailNormalFragment.EVENT_CHILD_CLICK for whichever
                    // subscriber handles that tag.
                    EventBus.getDefault().post(new EventHomeworkDetail(2, model, position), HomeworkDetailNormalFragment.EVENT_CHILD_CLICK);
                }
            });
        } else {
            findViewById(R.id.questionImg).setVisibility(GONE);
        }

        // Final so the attachment click listener can capture it; it is assigned and used only in
        // the NORMAL branch.
        final HomeworkDetailMcvModel mvcModel;

        if (state.type == HomeworkState.Type.NORMAL) {
            List<HomeworkDetailAttachModel> attachList = new ArrayList<>();

            mvcModel = new HomeworkDetailMcvModel();
            // attachmentSize starts from the main question's own files (0 when that list is null)
            // and the loop below adds each sub-question's count, giving the total across the
            // question. Example: 2 main files and sub-questions with 1 and 0 files give 3.
            int attachmentSize = model.getAttachVoList() != null ? model.getAttachVoList().size() : 0;
            //大题的附件
            if (attachmentSize > 0) {
                // The main-question entry has an empty subId and is added only when it has files.
                HomeworkDetailAttachModel attachModel = new HomeworkDetailAttachModel();
                attachModel.setMainId(model.getMainId());
                attachModel.setQueName(model.getWorkCardMainTitle().getTitle());
                attachModel.setSubId("");
                attachModel.setList(model.getAttachVoList());
                attachList.add(attachModel);
            }

            //大题下所有小题的附件
            List<HomeworkDetailSubModel> subModelList = model.getHomeworkDetailSubList();
            // Every sub-question gets an entry even with no files, named as the main title
            // followed by its sorttitle in parentheses.
            for (HomeworkDetailSubModel subModel : subModelList) {
                HomeworkDetailAttachModel attachModel = new HomeworkDetailAttachModel();
                attachModel.setMainId(subModel.getMainId());
                attachModel.setQueName(model.getWorkCardMainTitle().getTitle() + "(" + subModel.getWorkCardOption().getSorttitle() + ")");
                attachModel.setSubId(subModel.getOptionId());
                attachModel.setList(subModel.getAttachVoList());
                attachList.add(attachModel);
                attachmentSize += subModel.getAttachVoList().size();
            }
            mvcModel.setAttachList(attachList);

            // Teachers see the attachment entry whenever there is at least one file, students only
            // after answers are published; the count is still passed to AttachmentView in every
            // NORMAL case.
            if (state.isPublic || state.isTeacher) {
                findViewById(R.id.attachmentView).setVisibility(attachmentSize > 0 ? VISIBLE : GONE);
            } else {
                findViewById(R.id.attachmentView).setVisibility(GONE);
            }

            ((AttachmentView) findViewById(R.id.attachmentView)).setValue(attachmentSize);
            // The listener is set only when files exist; it hands the collected mvcModel to
            // HomeWorkDetailTeacherInterpretActivity under the extra key "model".
            if (attachmentSize > 0) {
                findViewById(R.id.attachmentView).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), HomeWorkDetailTeacherInterpretActivity.class);
                        intent.putExtra("model", mvcModel);
                        getContext().startActivity(intent);
                    }
                });
            }

        } else {
            findViewById(R.id.attachmentView).setVisibility(GONE);
        }


        //需要订正且尚未订正时显示订正标签
        boolean isRevise = model.getIsRevise() ? model.getRevise() == 0 : false;

        // The badge shows only when getIsRevise is true and getRevise returns 0; any other revise
        // value, or getIsRevise false, hides it.
        findViewById(R.id.emendImg).setVisibility(isRevise ? VISIBLE : GONE);
    }
}
