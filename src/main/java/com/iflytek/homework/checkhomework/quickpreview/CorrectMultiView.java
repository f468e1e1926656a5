/*
 * Shows one row per small question of a student's answer card, each with right, half-right and
 * wrong buttons. Tapping a button scores the question at full, half or zero of its total. The
 * score goes into either the normal fields or the revise fields, depending on whether the student
 * is in revise mode. The result is then posted for upload as JSON. When every question is
 * complete, the card is marked completed, this view hides itself and an "update_quick" event is
 * posted; otherwise the event carries the current type. setData must be called before the list can
 * render, because the adapter and the revise checks read the card and student model it stores.
 */
package com.iflytek.homework.checkhomework.quickpreview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.homeworkdetail.other.EventHomeworkDetail;
import com.iflytek.commonlibrary.views.AdaptWidthListView;
import com.iflytek.homework.R;
import com.iflytek.homework.model.QuickPreviewQuestionsInfo;
import com.iflytek.homework.model.QuickPreviewRessourcesInfo;
import com.iflytek.homework.model.QuickPreviewStuCardInfos;
import com.iflytek.homework.model.UploadQuickInfo;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CorrectMultiView extends LinearLayout{

    private Context context;
    private QuickPreviewStuCardInfos mCardInfo;
    private QuickPreviewStudentModel mQuickPreviewStudentModel;
    private QuickPreviewRessourcesInfo mQuickPreviewRessourcesInfo;
    private AdaptWidthListView lv;
    private int mCurrType;
    private SmallQuestionCorrectListener mSmallQuestionCorrectListener;
    /**
     * These codes double as setImgState arguments: 0 shows all buttons unselected, and 1, 2 and 3
     * select the right, half and wrong button.
     */
    public static final int CORRECT_STATUS_NONE	    = 0;	//批改状态：没有批改
    public static final int CORRECT_STATUS_RIGHT	= 1;	//批改状态：全对
    public static final int CORRECT_STATUS_HALF_RIGHT	= 2;	//批改状态：半对
    public static final int CORRECT_STATUS_WRONG	= 3;	//批改状态：全错

    public CorrectMultiView(Context context) {
        super(context);
        this.context = context;
        init();
    }
    public CorrectMultiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public void setSmallQuestionCorrectListener(SmallQuestionCorrectListener smallQuestionCorrectListener) {
        mSmallQuestionCorrectListener = smallQuestionCorrectListener;
    }

    public interface SmallQuestionCorrectListener{
        boolean onSmallQuestionCorrected(QuickPreviewStuCardInfos quickPreviewStuCardInfos, QuickPreviewQuestionsInfo quickPreviewQuestionsInfo, int status);
    }

    private void init()
    {
        LayoutInflater.from(context).inflate(R.layout.layout_correct_multi_view, this);
        lv = (AdaptWidthListView) findViewById(R.id.lv_btns);
        lv.setAdaptHeight(true);
        // Stops the parent from intercepting touches that start in the list, so its scrolling does
        // not take them. Returning false lets the list still handle the event.
        lv.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                lv.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    /**
     * Builds a new adapter on each call, so all rows are redrawn from the new card.
     */
    public void setData(QuickPreviewStuCardInfos cardInfo, QuickPreviewStudentModel quickPreviewStudentModel,
            QuickPreviewRessourcesInfo quickPreviewRessourcesInfo, int currType){
        mCardInfo = cardInfo;
        mQuickPreviewStudentModel = quickPreviewStudentModel;
        mQuickPreviewRessourcesInfo = quickPreviewRessourcesInfo;
        mCurrType = currType;
        MyAdapter myadapter = new MyAdapter();
        lv.setAdapter(myadapter);
    }

    /**
     * Revise mode holds when the student's revise status or its backup equals 2. It decides which
     * score fields are read and written.
     */
    private boolean isReviseWork() {
        return mQuickPreviewStudentModel.getReviseStatus() == 2
                || mQuickPreviewStudentModel.getReviseStatusBackUp() == 2;
    }

    /**
     * Applies the auto-revise threshold and returns whether the rows need redrawing. With
     * autoresscore 6 and total 10, a half mark scores 5, which is below 6, so the question and the
     * card get revise status 1. A full mark scores 10, so the question returns to its backup
     * status. The card stays at 1 only if another question still has status 1.
     */
    private boolean smallQuestionCorrected(QuickPreviewQuestionsInfo quickPreviewQuestionsInfo, int status, double score)
    {
        boolean needRedraw = true;
        // A threshold of zero or less changes nothing and reports no redraw.
        if(quickPreviewQuestionsInfo.getAutoresscore() <= 0)
        {
            //0为无等第分值，不需要自动提交
            needRedraw = false;
            return needRedraw;
        }
        boolean isNeedAutoRevise = score<quickPreviewQuestionsInfo.getAutoresscore();
        if(isNeedAutoRevise)
        {
            //设为已重做状态
            quickPreviewQuestionsInfo.setReviseStatus(1);
            //设置整个作业状态
            mCardInfo.setReviseStatus(1);
        }
        else
        {
            //小题恢复原来装填
            quickPreviewQuestionsInfo.setReviseStatus(quickPreviewQuestionsInfo.getReviseStatusBackUpIfNeeded());
            //重新判断作业是否有重做小题
            boolean exsitReviseQuestions = false;
            List<QuickPreviewQuestionsInfo> quickPreviewQuestionsInfoList = mCardInfo.getmQuickPreviewQuestionsInfo();
            if(quickPreviewQuestionsInfoList != null && !quickPreviewQuestionsInfoList.isEmpty()){
                for (QuickPreviewQuestionsInfo qpqi : quickPreviewQuestionsInfoList){
                    if(qpqi.getReviseStatus() == 1){
                        exsitReviseQuestions = true;
                        break;
                    }
                }
            }

            //整个作业恢复原来
            mCardInfo.setReviseStatus(exsitReviseQuestions ? 1 : mCardInfo.getReviseStatusBackUpIfNeeded());
        }
        return needRedraw;
    }

    private boolean checkState(){
        boolean isCorrectComplete = true;
        // Returns true only if every question is complete; an empty question list counts as
        // complete.
        for (int i = 0; i < mCardInfo.getmQuickPreviewQuestionsInfo().size(); i++) {
            QuickPreviewQuestionsInfo quickPreviewQuestionsInfo = mCardInfo.getmQuickPreviewQuestionsInfo().get(i);
            boolean isCompleted = checkSmallQuestionIsCompleted(quickPreviewQuestionsInfo);
            if(!isCompleted){
                isCorrectComplete = false;
                break;
            }
        }
        return isCorrectComplete;
    }

    /**
     * A null question counts as incomplete. Outside revise mode the iscompleted flag decides. In
     * revise mode the question is complete only when revisecompleted equals 2.
     */
    private boolean checkSmallQuestionIsCompleted(QuickPreviewQuestionsInfo quickPreviewQuestionsInfo){
        boolean isCompleted = false;
        if(quickPreviewQuestionsInfo != null){
            boolean isReviseWork = isReviseWork();
            if(!isReviseWork){
                isCompleted = quickPreviewQuestionsInfo.iscompleted();
            }else{
                //重做情况下，设置修改显示
                if(quickPreviewQuestionsInfo.getRevisecompleted() == 2){
                    isCompleted = true;
                }
            }
        }
        return isCompleted;
    }

    final class ViewHolder {
        TextView tvIndex;
        ImageView imgRight;
        ImageView imgHalf;
        ImageView imgWrong;
        ImageView ivCorrectedSmall;
    }

    /**
     * Reads the card's question list on every call, so notifyDataSetChanged reflects the changes
     * that correctStatus writes into the questions.
     */
    class MyAdapter extends BaseAdapter{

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

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_multi_correct_popupwindow, null);
                holder.tvIndex= (TextView) view.findViewById(R.id.tv_index);
                holder.ivCorrectedSmall= (ImageView) view.findViewById(R.id.iv_corrected_small);
                holder.imgRight= (ImageView) view.findViewById(R.id.img_right);
                holder.imgHalf= (ImageView) view.findViewById(R.id.img_half);
                holder.imgWrong= (ImageView) view.findViewById(R.id.img_wrong);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }
            // Touch listeners on the three buttons stop the grandparent of the list from
            // intercepting the gesture, so taps on the buttons are not taken by an outer scroll.
            holder.imgRight.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    lv.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
            holder.imgHalf.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    lv.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
            holder.imgWrong.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    lv.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });

            final QuickPreviewQuestionsInfo info = mCardInfo.getmQuickPreviewQuestionsInfo().get(i);
            final ViewHolder finalHolder = holder;
            // Reset on each bind because views are recycled between questions.
            holder.ivCorrectedSmall.setVisibility(View.GONE);
            holder.tvIndex.setText(info.getTitle());

            // An incomplete question shows no selection. Outside revise mode, isright selects
            // right, any positive score selects half and zero selects wrong. In revise mode, the
            // revise score is compared with the total instead: with a total of 10, 10 selects
            // right, 5 selects half and 0 selects wrong.
            boolean isCompleted = checkSmallQuestionIsCompleted(info);
            if(!isCompleted){
                setImgState(finalHolder,0);
            }else{
                boolean isReviseWork = isReviseWork();
                if(!isReviseWork){
                    if (info.isright()) {
                        setImgState(finalHolder,1);
                    } else {
                        if(info.getScore() > 0) {
                            setImgState(finalHolder,2);
                        }else{
                            setImgState(finalHolder,3);
                        }
                    }
                }else{
                    //重做情况下，设置修改显示
                    if(info.getRevisescore() == info.getTotalscore()){
                        setImgState(finalHolder,1);
                    }else{
                        if(info.getRevisescore() > 0) {
                            setImgState(finalHolder,2);
                        }else{
                            setImgState(finalHolder,3);
                        }
                    }
                }
            }
            holder.imgRight.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    correctStatus(finalHolder, info, CORRECT_STATUS_RIGHT);
                }
            });
            holder.imgHalf.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    correctStatus(finalHolder, info, CORRECT_STATUS_HALF_RIGHT);
                }
            });
            holder.imgWrong.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    correctStatus(finalHolder, info, CORRECT_STATUS_WRONG);
                }
            });
            return view;
        }

        /**
         * The tapped state is drawn first so the button reacts at once. Half marks divide by 2.0,
         * so a total of 5 gives 2.5. In revise mode only the revise score and revisecompleted are
         * written; otherwise completed, isright and score are set.
         */
        private void correctStatus(ViewHolder finalHolder, QuickPreviewQuestionsInfo info, int status) {
            setImgState(finalHolder, status);
            boolean isReviseWork = isReviseWork();
            boolean isright = false;
            double score = 0;
            if(status == CORRECT_STATUS_RIGHT){
                score = info.getTotalscore();
                isright = true;
            }else if (status == CORRECT_STATUS_HALF_RIGHT){
                score = info.getTotalscore() / 2.0;
                isright = false;
            }else if (status == CORRECT_STATUS_WRONG){
                score = 0;
                isright = false;
            }
            if(isReviseWork){
                info.setRevisescore(score);
                info.setRevisecompleted(2);
            }else{
                info.setIscompleted(true);
                info.setIsright(isright);
                info.setScore(score);
            }

            // A revise status or backup of 2 moves to 3 once the question has been marked.
            if(info.getReviseStatus()==2) {
                info.setReviseStatus(3);
            }
            if(info.getReviseStatusBackUp()==2) {
                info.setReviseStatusBackUp(3);
            }
            // The upload is posted before the completion check, so the last question's score is
            // sent before the card is hidden.
            setData(info, score, isright);
            boolean hasCorrectedComplete = false;
            // After the last question is marked, the card is completed, its revise statuses move
            // from 2 to 3, the view hides itself and an event without a type is posted.
            if(checkState()){
                hasCorrectedComplete = true;
                mCardInfo.setIscompleted(true);
                if(mCardInfo.getReviseStatus()==2) {
                    mCardInfo.setReviseStatus(3);
                }
                if(mCardInfo.getReviseStatusBackUp()==2) {
                    mCardInfo.setReviseStatusBackUp(3);
                }
                setVisibility(GONE);
                EventBus.getDefault().post(new EventHomeworkDetail(), "update_quick");
            }

            // The listener runs before smallQuestionCorrected, so it sees the revise statuses as
            // they were before the auto-revise threshold is applied.
            if(mSmallQuestionCorrectListener != null){
                mSmallQuestionCorrectListener.onSmallQuestionCorrected(mCardInfo, info, status);
            }

            boolean needRedraw = smallQuestionCorrected(info, status, score);
            if(needRedraw){
                notifyDataSetChanged();
            }

            // While questions remain unmarked, the refresh event carries mCurrType instead of the
            // plain event sent on completion.
            if(!hasCorrectedComplete){
                EventHomeworkDetail eventHomeworkDetail = new EventHomeworkDetail();
                eventHomeworkDetail.setCurrType(mCurrType);
                EventBus.getDefault().post(eventHomeworkDetail, "update_quick");
            }
        }
    }

    /**
     * Posts one question's result on "upload_quick" as
     * {"ques":[{"quetype":1,"queid":..,"score":..,"isright":..}],"pics":[]}, tagged with the
     * question's shwid. isright is left out when the student is completed with status 2 and is in
     * revise mode. A JSON exception ends the method without posting.
     */
    private void setData(QuickPreviewQuestionsInfo quickPreviewQuestionsInfo, double score, boolean isright) {
        //上传单个小题的批改结果
        boolean isDZScore = (mQuickPreviewStudentModel.getIsCompleted() == 2 &&
                (mQuickPreviewStudentModel.getReviseStatus() == 2 || mQuickPreviewStudentModel.getReviseStatusBackUp() == 2));
        try {
            JSONObject SaveJsonObj = new JSONObject();
            JSONObject queseobj = new JSONObject();
            JSONArray array = new JSONArray();
            queseobj.put("quetype", 1);
            queseobj.put("queid", quickPreviewQuestionsInfo.getId());
            queseobj.put("score", score);
            if(!isDZScore) {
                queseobj.put("isright", isright);
            }
            array.put(queseobj);
            SaveJsonObj.put("ques", array);
            JSONArray picarray = new JSONArray();
            SaveJsonObj.put("pics", picarray);

            UploadQuickInfo saveinfo = new UploadQuickInfo();
            saveinfo.setmSavejson(SaveJsonObj.toString());
            saveinfo.setmShwid(quickPreviewQuestionsInfo.getShwid());
            saveinfo.setDZInfo(isDZScore);
            EventBus.getDefault().post(saveinfo, "upload_quick");
        } catch (Exception e) {
        }
    }

    /**
     * Exactly one button is selected for states 1 to 3 and none for 0. Any other value leaves the
     * images unchanged.
     */
    private void setImgState(ViewHolder viewHolder,int status){
        if(status == 0){                                                                              //没有批改完成，三个  是空心圆
            viewHolder.imgRight.setImageResource(R.drawable.right_ico_normal);
            viewHolder.imgHalf.setImageResource(R.drawable.half_normal);
            viewHolder.imgWrong.setImageResource(R.drawable.wrong_ico_normal);
        }else if(status ==1){                                                                        //全对 对号圆圈批改完成
            viewHolder.imgRight.setImageResource(R.drawable.right_ico_select);
            viewHolder.imgHalf.setImageResource(R.drawable.half_normal);
            viewHolder.imgWrong.setImageResource(R.drawable.wrong_ico_normal);
        }else if(status ==2){                                                                        //半对 两个半圆圈实心
            viewHolder.imgRight.setImageResource(R.drawable.right_ico_normal);
            viewHolder.imgHalf.setImageResource(R.drawable.half_select);
            viewHolder.imgWrong.setImageResource(R.drawable.wrong_ico_normal);
        }else if(status ==3) {                                                                       //错 差号圆圈
            viewHolder.imgRight.setImageResource(R.drawable.right_ico_normal);
            viewHolder.imgHalf.setImageResource(R.drawable.half_normal);
            viewHolder.imgWrong.setImageResource(R.drawable.wrong_ico_select);
        }
    }
}
