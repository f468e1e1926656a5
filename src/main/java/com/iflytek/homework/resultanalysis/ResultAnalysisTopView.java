/*
 * Builds the summary header for the result analysis list. setData stores the counts and the time
 * span code, then rebuilds the child view from scratch. The header shows the total of all five
 * counts in a sentence chosen by span, followed by per-kind counts, two of which share one field.
 */
package com.iflytek.homework.resultanalysis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.model.ResultAnalysisTopInfo;

public class ResultAnalysisTopView extends LinearLayout {
    private Context                 mContext;
    private ResultAnalysisTopInfo   mResultAnalysisTopInfo;
    private TextView                mDate,mHwcount;
    private TextView                mAnswer_count_tv,mLocalareawork_count_tv,mReading_count_tv,state_exam_count_tv;
    private int                     mType;
    public ResultAnalysisTopView(Context context) {
        super(context);
        mContext=context;
    }
    /**
     * Each call rebuilds the content, so calling it again with new counts replaces the earlier
     * header instead of stacking a second one.
     */
    public void setData(ResultAnalysisTopInfo resultAnalysisTopInfo,int type){
        mResultAnalysisTopInfo=resultAnalysisTopInfo;
        mType=type;
        initView();
    }

    private void initView() {
        // Clearing first is what keeps repeated setData calls down to a single child.
        removeAllViews();
        // Inflated with no parent, so the layout's root parameters are not applied; the
        // MATCH_PARENT parameters given to addView below set its size instead.
        View view= LayoutInflater.from(mContext).inflate(R.layout.resultanalysis_fragment_top, null);
        mHwcount=(TextView)view.findViewById(R.id.hwcount);
        mAnswer_count_tv=(TextView)view.findViewById(R.id.answer_count_tv);
        mLocalareawork_count_tv=(TextView)view.findViewById(R.id.localareawork_count_tv);
        mReading_count_tv=(TextView)view.findViewById(R.id.reading_count_tv);
        state_exam_count_tv=(TextView)view.findViewById(R.id.state_exam_count_tv);


        int Datika=mResultAnalysisTopInfo.getmDatika();
        int Xiaoben=mResultAnalysisTopInfo.getmXiaoben();
        int Tiku=mResultAnalysisTopInfo.getmTiku();
        int Langdu=mResultAnalysisTopInfo.getmLangdu();
        int ExamCount = mResultAnalysisTopInfo.getStateExamCount();
        // Example: counts of 3, 2, 1, 4 and 0 give a total of 10.
        int allcount=Datika+Xiaoben+Tiku+Langdu+ExamCount;
        // Codes outside 0 to 4 match no case, so the total text stays as the layout provides it.
        switch (mType){
            case 0:
                mHwcount.setText("近一周,共布置"+ allcount +"次作业");
                break;
            case 1:
                mHwcount.setText("近二周,共布置"+ allcount +"次作业");
                break;
            case 2:
                mHwcount.setText("近一月,共布置"+ allcount +"次作业");
                break;
            case 3:
                mHwcount.setText("近三月,共布置"+ allcount +"次作业");
                break;
            case 4:
                mHwcount.setText("近半年,共布置"+ allcount +"次作业");
                break;
        }

        mAnswer_count_tv.setText(Datika+"");
        // Xiaoben and Tiku are shown as one sum; with the example counts this field reads 3.
        mLocalareawork_count_tv.setText((Xiaoben+Tiku)+"");
        mReading_count_tv.setText(Langdu+"");
        state_exam_count_tv.setText(ExamCount+"");

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view,lp);
    }
}
