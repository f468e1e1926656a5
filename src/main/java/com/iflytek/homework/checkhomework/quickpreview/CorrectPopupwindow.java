/*
 * Pops up a list of one student's small questions, each row with right, half-right and wrong
 * buttons, and records the teacher's mark on the question model in place. A tap goes through
 * MyAdapter.correctStatus, which writes the score into either the normal or the revision fields,
 * posts an upload payload built by setData and an update event on the EventBus, calls the optional
 * listener, and dismisses the popup once every question counts as marked. Whether the revision
 * fields are used is read from the shared student model on each call.
 */
package com.iflytek.homework.checkhomework.quickpreview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.commonlibrary.homeworkdetail.other.EventHomeworkDetail;
import com.iflytek.commonlibrary.views.AdaptWidthListView;
import com.iflytek.homework.R;
import com.iflytek.homework.model.QuickPreviewQuestionsInfo;
import com.iflytek.homework.model.QuickPreviewRessourcesInfo;
import com.iflytek.homework.model.QuickPreviewStuCardInfos;
import com.iflytek.homework.model.UploadQuickInfo;
import com.iflytek.xrx.xeventbus.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

public class CorrectPopupwindow extends PopupWindow {
    /**
     * setImgState is passed these constants directly, so its states 0 to 3 must keep matching
     * NONE, RIGHT, HALF_RIGHT and WRONG.
     */
    public static final int CORRECT_STATUS_NONE = 0;
    public static final int CORRECT_STATUS_RIGHT = 1;
    public static final int CORRECT_STATUS_HALF_RIGHT = 2;
    public static final int CORRECT_STATUS_WRONG = 3;
    private Context context;

    /**
     * Its question list backs the adapter; entries are changed in place when marked, and the card
     * itself is flagged completed once checkState passes.
     */
    private QuickPreviewStuCardInfos mCardInfo;
    /**
     * Read by isReviseWork and setData to choose between normal and revision scoring.
     */
    private QuickPreviewStudentModel mQuickPreviewStudentModel;
    private QuickPreviewRessourcesInfo mQuickPreviewRessourcesInfo;

    private LayoutInflater inflater;
    private SmallQuestionCorrectListener mSmallQuestionCorrectListener;

    /**
     * Builds the list and window up front; the adapter reads the card's question list on each call
     * rather than copying it. WRAP_CONTENT in both directions sizes the popup to the list, and
     * setFocusable(true) lets it take focus while open.
     */
    public CorrectPopupwindow(Context context, QuickPreviewStuCardInfos cardInfo, QuickPreviewStudentModel quickPreviewStudentModel, QuickPreviewRessourcesInfo quickPreviewRessourcesInfo) {
        super(context);
        this.context = context;
        mCardInfo = cardInfo;
        mQuickPreviewStudentModel = quickPreviewStudentModel;
        mQuickPreviewRessourcesInfo = quickPreviewRessourcesInfo;
        inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.layout_correct_multi_popup_window, null);
        AdaptWidthListView lv = (AdaptWidthListView) view.findViewById(R.id.lv_btns);
        lv.setAdaptHeight(true);
        MyAdapter myadapter = new MyAdapter();
        lv.setAdapter(myadapter);

        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupwindowAnim);
        this.setBackgroundDrawable(null);
    }

    public void setSmallQuestionCorrectListener(SmallQuestionCorrectListener smallQuestionCorrectListener) {
        mSmallQuestionCorrectListener = smallQuestionCorrectListener;
    }

    /**
     * The two status fields are joined with OR, so either one equal to 2 is enough.
     */
    private boolean isReviseWork() {
        return mQuickPreviewStudentModel.getReviseStatus() == 2 || mQuickPreviewStudentModel.getReviseStatusBackUp() == 2;
    }

    /**
     * Returns false at the first question not yet marked and true otherwise, including for an
     * empty question list.
     */
    private boolean checkState() {
        boolean b = true;
        for (int i = 0; i < mCardInfo.getmQuickPreviewQuestionsInfo().size(); i++) {
            QuickPreviewQuestionsInfo info = mCardInfo.getmQuickPreviewQuestionsInfo().get(i);
            if (!checkSmallQuestionIsCompleted(info)) {
                b = false;
                break;
            }
        }
        return b;
    }

    /**
     * A null question counts as not completed. In normal work the question's iscompleted flag
     * decides; in revision work only revisecompleted == 2 counts, which is the value correctStatus
     * writes when marking.
     */
    private boolean checkSmallQuestionIsCompleted(QuickPreviewQuestionsInfo quickPreviewQuestionsInfo) {
        boolean result = false;
        if (quickPreviewQuestionsInfo != null) {
            boolean isReviseWork = isReviseWork();
            if (!isReviseWork) {//为非订正作业
                result = quickPreviewQuestionsInfo.iscompleted();
            } else {
                //判断订正是否已批
                if(quickPreviewQuestionsInfo.getRevisecompleted() == 2){
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Binds one row per question, reading the card's list on every call, so model changes show
     * after notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mCardInfo.getmQuickPreviewQuestionsInfo().size();
        }

        @Override
        public Object getItem(int i) {
            return mCardInfo.getmQuickPreviewQuestionsInfo().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses the holder kept in the row's tag, then redraws all three buttons from the model,
         * because a recycled row still shows the previous question's selection.
         */
        @Override
        public View getView(int i, View contentView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (contentView == null) {
                holder = new ViewHolder();
                contentView = LayoutInflater.from(context).inflate(R.layout.item_multi_correct_popupwindow, null);
                holder.tvIndex = (TextView) contentView.findViewById(R.id.tv_index);
                holder.ivCorrectedSmall = (ImageView) contentView.findViewById(R.id.iv_corrected_small);

                holder.imgRight = (ImageView) contentView.findViewById(R.id.img_right);
                holder.imgHalf = (ImageView) contentView.findViewById(R.id.img_half);
                holder.imgWrong = (ImageView) contentView.findViewById(R.id.img_wrong);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }
            final QuickPreviewQuestionsInfo info = mCardInfo.getmQuickPreviewQuestionsInfo().get(i);

            // The small check icon appears only when this question's revise status is exactly 1.
            holder.ivCorrectedSmall.setVisibility(info.getReviseStatus() == 1 ? View.VISIBLE : View.GONE);
            holder.tvIndex.setText(info.getTitle());

            // An unmarked question shows all three buttons unselected.
            if (!checkSmallQuestionIsCompleted(info)) {
                setImgState(holder, 0);
            } else {
                boolean isReviseWork = isReviseWork();
                if (!isReviseWork) {//为非订正作业
                    if (info.isright()) {
                        setImgState(holder, 1);
                    } else {
                        // A question not marked right but with some score shows half, e.g. 2.5 of
                        // 5 after a half-right tap; score 0 shows wrong.
                        if (info.getScore() > 0) {
                            setImgState(holder, 2);
                        } else {
                            setImgState(holder, 3);
                        }
                    }
                } else {
                    // Revision marks compare revisescore with totalscore exactly: 5 of 5 shows
                    // right, 2.5 shows half, 0 shows wrong.
                    if (info.getRevisescore() == info.getTotalscore()) {
                        setImgState(holder, 1);
                    } else {
                        if (info.getRevisescore() > 0) {
                            setImgState(holder, 2);
                        } else {
                            setImgState(holder, 3);
                        }
                    }
                }
            }

            // The handlers capture this holder and question; each bind replaces the listeners, so
            // a recycled row always marks the question it currently shows.
            final ViewHolder finalHolder = holder;

            holder.imgRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    correctStatus(finalHolder, info, CORRECT_STATUS_RIGHT);
                }
            });

            holder.imgHalf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    correctStatus(finalHolder, info, CORRECT_STATUS_HALF_RIGHT);
                }
            });

            holder.imgWrong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    correctStatus(finalHolder, info, CORRECT_STATUS_WRONG);
                }
            });
            return contentView;
        }

        /**
         * Applies a mark in a fixed order: redraw buttons, write the score, advance revise
         * statuses, post the upload, check whether the card is done, notify the listener, post the
         * update event, and only then dismiss, so all of it runs while the popup is still open.
         */
        private void correctStatus(ViewHolder finalHolder, QuickPreviewQuestionsInfo info, int correctStatus) {
            setImgState(finalHolder, correctStatus);
            boolean isReviseWork = isReviseWork();
            double score = 0;
            boolean isright = false;
            // Only RIGHT marks the question right; any other value leaves isright false and, apart
            // from HALF_RIGHT, a score of 0.
            if (correctStatus == CORRECT_STATUS_RIGHT) {
                score = info.getTotalscore();
                isright = true;
            } else if (correctStatus == CORRECT_STATUS_HALF_RIGHT) {
                // Half credit divides by 2.0, so a total of 5 gives 2.5 rather than 2.
                score = info.getTotalscore() / 2.0;
            } else if (correctStatus == CORRECT_STATUS_WRONG) {
                score = 0;
            }

            // Revision marks touch only revisescore and revisecompleted, leaving the original
            // score and isright as they were.
            if (isReviseWork) {
                info.setRevisescore(score);
                info.setRevisecompleted(2);
            } else {
                info.setIsright(isright);
                info.setScore(score);
                info.setIscompleted(true);
            }

            // A revise status of 2, on the question or its backup, moves to 3 once marked; any
            // other value is left unchanged.
            if (info.getReviseStatus() == 2) {
                info.setReviseStatus(3);
            }

            if (info.getReviseStatusBackUp() == 2) {
                info.setReviseStatusBackUp(3);
            }
            // Posted before the completion check, so every tap sends that one question's mark,
            // including the tap that finishes the card.
            setData(info, score, isright);
            boolean isDismiss = false;
            // When every question now counts as completed, the card is flagged completed and its
            // own revise statuses move from 2 to 3 the same way.
            if (checkState()) {
                mCardInfo.setIscompleted(true);
                if (mCardInfo.getReviseStatus() == 2) {
                    mCardInfo.setReviseStatus(3);
                }

                if (mCardInfo.getReviseStatusBackUp() == 2) {
                    mCardInfo.setReviseStatusBackUp(3);
                }

                isDismiss = true;
            }

            // Without a listener, or when it returns false, the tapped row keeps the buttons set
            // at the start of this method and no other row is redrawn.
            if (mSmallQuestionCorrectListener != null) {
                if (mSmallQuestionCorrectListener.onSmallQuestionCorrected(info, correctStatus, score)) {
                    notifyDataSetChanged();
                }
            }

            // Posted under the tag update_quick on every tap, whether or not the card is finished.
            EventBus.getDefault().post(new EventHomeworkDetail(), "update_quick");
            if (isDismiss) {
                CorrectPopupwindow.this.dismiss();
            }
        }
    }

    /**
     * Builds the save payload for one question and posts it as an UploadQuickInfo under the tag
     * upload_quick. The JSON holds a ques array with one entry (quetype 1, queid, score, and
     * isright unless isDZScore) and an empty pics array. Any exception while building it ends the
     * method without posting.
     */
    private void setData(final QuickPreviewQuestionsInfo info, double score, boolean isright) {
        boolean isDZScore = false;
        // Also needs the student's isCompleted to be 2, so this can be false while isReviseWork is
        // true.
        if (mQuickPreviewStudentModel.getIsCompleted() == 2
                && (mQuickPreviewStudentModel.getReviseStatus() == 2 || mQuickPreviewStudentModel.getReviseStatusBackUp() == 2)) {
            isDZScore = true;
        }

        try {
            JSONObject SaveJsonObj = new JSONObject();

            JSONObject queseobj = null;
            JSONArray array = new JSONArray();
            queseobj = new JSONObject();
            queseobj.put("quetype", 1);
            queseobj.put("queid", info.getId());
            queseobj.put("score", score);
            if (!isDZScore) {
                queseobj.put("isright", isright);
            }

            array.put(queseobj);
            SaveJsonObj.put("ques", array);

            JSONArray picarray = new JSONArray();
            SaveJsonObj.put("pics", picarray);

            UploadQuickInfo saveinfo = new UploadQuickInfo();
            saveinfo.setmSavejson(SaveJsonObj.toString());
            saveinfo.setmShwid(info.getShwid());
            saveinfo.setDZInfo(isDZScore);
            EventBus.getDefault().post(saveinfo, "upload_quick");
        } catch (Exception e) {

        }
    }

    /**
     * Selects at most one button: 0 clears all, 1 right, 2 half, 3 wrong; any other value changes
     * nothing.
     */
    private void setImgState(ViewHolder holder, int state) {
        if (state == 0) {
            holder.imgRight.setImageResource(R.drawable.right_ico_normal);
            holder.imgHalf.setImageResource(R.drawable.half_normal);
            holder.imgWrong.setImageResource(R.drawable.wrong_ico_normal);
        } else if (state == 1) {
            holder.imgRight.setImageResource(R.drawable.right_ico_select);
            holder.imgHalf.setImageResource(R.drawable.half_normal);
            holder.imgWrong.setImageResource(R.drawable.wrong_ico_normal);
        } else if (state == 2) {
            holder.imgRight.setImageResource(R.drawable.right_ico_normal);
            holder.imgHalf.setImageResource(R.drawable.half_select);
            holder.imgWrong.setImageResource(R.drawable.wrong_ico_normal);
        } else if (state == 3) {
            holder.imgRight.setImageResource(R.drawable.right_ico_normal);
            holder.imgHalf.setImageResource(R.drawable.half_normal);
            holder.imgWrong.setImageResource(R.drawable.wrong_ico_select);
        }
    }

    /**
     * Views of one row, kept in the row's tag so findViewById runs only when a row is first
     * inflated.
     */
    final class ViewHolder {
        ImageView imgRight;
        ImageView imgHalf;
        ImageView imgWrong;
        TextView tvIndex;
        ImageView ivCorrectedSmall;

    }

    /**
     * Called after each mark with the updated question, the status constant tapped and the score
     * written.
     */
    public interface SmallQuestionCorrectListener {
        /**
         * @return true 时刷新小题列表
         */
        boolean onSmallQuestionCorrected(QuickPreviewQuestionsInfo info, int correctStatus, double score);
    }
}
