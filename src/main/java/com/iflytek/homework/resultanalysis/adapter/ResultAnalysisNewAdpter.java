/*
 * Shows a ranked list of students in a RecyclerView, one row per StudentRankInfo, with a rank
 * badge, name, total score, score rate and three counts. Row taps go to an optional OnclicListener
 * together with the type given to setData. setData only stores the list and type, so the caller
 * must notify the adapter afterwards. Until a list is set, the adapter reports zero rows.
 */
package com.iflytek.homework.resultanalysis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.model.StudentRankInfo;
import com.iflytek.homework.resultanalysis.ResultAnalysisTopView;

import java.text.DecimalFormat;
import java.util.List;

public class ResultAnalysisNewAdpter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context mContext;
    /**
     * Shared by reference with the caller; each bind reads items from it directly.
     */
    private List<StudentRankInfo> mStudentLsit;
    private int mType;
    /**
     * Public and null by default; it is set through setOnclicListener.
     */
    public OnclicListener mListener;

    public ResultAnalysisNewAdpter(Context context)
    {
        this.mContext = context;
    }

    public void setData(List<StudentRankInfo> studentLsit, int type)
    {
        mStudentLsit = studentLsit;
        mType = type;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.resultanalysis_fragment_new_item, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        // Each bind reads the item at this position fresh. The score rate below is multiplied by
        // 100 before CommonUtils.getNumber is called with 1, so 0.856 is passed as 85.6 and then
        // followed by "%".
        StudentRankInfo studentRankInfo = mStudentLsit.get(position);
        // Ranks 1 to 3 get a medal background with empty text; every other rank clears the
        // background and shows its number. Every branch sets both the background and the text
        // because holders are recycled, so a row reused for rank 5 would otherwise keep a medal
        // left from rank 1.
        if (studentRankInfo.getRank() == 1)
        {
            ((ItemViewHolder) holder).mStu_ranking_btn.setBackgroundResource(R.drawable.top1);
            ((ItemViewHolder) holder).mStu_ranking_btn.setText("");
        } else if (studentRankInfo.getRank() == 2)
        {
            ((ItemViewHolder) holder).mStu_ranking_btn.setBackgroundResource(R.drawable.top2);
            ((ItemViewHolder) holder).mStu_ranking_btn.setText("");
        } else if (studentRankInfo.getRank() == 3)
        {
            ((ItemViewHolder) holder).mStu_ranking_btn.setBackgroundResource(R.drawable.top3);
            ((ItemViewHolder) holder).mStu_ranking_btn.setText("");
        } else
        {
            ((ItemViewHolder) holder).mStu_ranking_btn.setBackgroundResource(0);
            ((ItemViewHolder) holder).mStu_ranking_btn.setText("" + studentRankInfo.getRank());
        }
        ((ItemViewHolder) holder).mName.setText("" + mStudentLsit.get(position).getmStudentName());
        ((ItemViewHolder) holder).mTotal.setText(getTotalScoreFormat(mStudentLsit.get(position).getmTotalScore()));
        ((ItemViewHolder) holder).mCollect.setText("" + mStudentLsit.get(position).getmCollectionCount());
        ((ItemViewHolder) holder).mShare.setText("" + mStudentLsit.get(position).getmShareCount());
        ((ItemViewHolder) holder).mCorrect.setText("" + mStudentLsit.get(position).getmReviCount());
        ((ItemViewHolder) holder).mTotalRate.setText(CommonUtils.getNumber(mStudentLsit.get(position).getmScorerate() * 100, 1) + "%");
        ((ItemViewHolder) holder).rankitem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The position captured when the row was bound is used for the lookup, and the
                // type from setData is sent along with the item.
                if (mListener != null)
                {
                    mListener.click(position, mStudentLsit.get(position), mType);
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // A null list gives zero rows, so binding is never reached before setData.
        return mStudentLsit != null ? mStudentLsit.size() : 0;
    }

    /**
     * Caches the seven text views and the clickable row container, found by id in the inflated
     * item layout.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder
    {
        TextView mStu_ranking_btn, mName, mTotal, mTotalRate, mCollect, mShare, mCorrect;
        View rankitem;
        ResultAnalysisTopView mResultAnalysisTopView;

        private ItemViewHolder(View view)
        {
            super(view);
            mStu_ranking_btn = view.findViewById(R.id.stu_ranking_btn);
            mName = view.findViewById(R.id.name);
            mTotal = view.findViewById(R.id.total);
            mTotalRate = view.findViewById(R.id.total_rate);
            mCollect = view.findViewById(R.id.collect);
            mShare = view.findViewById(R.id.share);
            mCorrect = view.findViewById(R.id.correct);
            rankitem = view.findViewById(R.id.rank_item);
        }
    }

    /**
     * Receives the row position, the StudentRankInfo at that position and the type from setData.
     */
    public interface OnclicListener
    {
        void click(int p, StudentRankInfo info, int type);
    }

    /**
     * 处理考试总分格式化 小数点后0.0
     */
    private String getTotalScoreFormat(String totalScoreStr)
    {
        String result = totalScoreStr;
        // Only strings containing a dot are reformatted, so "85.67" becomes "85.7" and "85.00"
        // becomes "85.0". A string such as "90", or an empty or null string, is returned as given.
        if (!TextUtils.isEmpty(totalScoreStr) && totalScoreStr.contains("."))
        {
            try
            {
                double totalScore = Double.parseDouble(totalScoreStr);
                DecimalFormat myFormatter = new DecimalFormat("0.0");
                String totalScoreResult = myFormatter.format(totalScore);
                result = totalScoreResult;
            } catch (Exception e)
            {
                // A string with a dot that does not parse, such as "a.b", ends up here and is
                // returned unchanged.
                e.printStackTrace();
            }
        }
        return result;
    }


    public void setOnclicListener(OnclicListener OnclicListener)
    {
        this.mListener = OnclicListener;
    }
}
