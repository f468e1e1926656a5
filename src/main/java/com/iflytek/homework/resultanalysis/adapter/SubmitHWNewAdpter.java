/*
 * Lists per-student submission counts under a header row. Position 0 holds a SubmitHWNewTopView
 * built from the percentage list, type, homework count and click callback. Every later position
 * shows one SubmitHWInfo with its on-time, late and not-submitted counts. The header is created
 * from the stored inputs only when RecyclerView first asks for a top holder, so setData should run
 * before the list is laid out.
 */
package com.iflytek.homework.resultanalysis.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.model.KeyModel;
import com.iflytek.homework.model.SubmitHWInfo;
import com.iflytek.homework.resultanalysis.SubmitHWTopView;
import com.iflytek.homework.resultanalysis.fragment.SubmitHWNewTopView;

import java.util.List;

public class SubmitHWNewAdpter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context mContext;
    private List<SubmitHWInfo> mSubmitHWInfo;
    private List<KeyModel> mPerList;
    /**
     * Passed straight to the header view; the adapter itself never calls it.
     */
    private SubmitHWNewTopView.ClickInterface mClickInterface;
    private int mType;

    /**
     * View type constants returned by getItemViewType and checked in onCreateViewHolder.
     */
    public interface PostViewType
    {
        int TOP_VIEW = 0;
        int SCREEN_VIEW = 1;
    }

    private String mTeaHwCount;

    public SubmitHWNewAdpter(Context context)
    {
        this.mContext = context;
    }

    public void setData(List<SubmitHWInfo> submitHWInfo, List<KeyModel> perList, int type, String teaHwCount, SubmitHWNewTopView.ClickInterface clickInterface)
    {
        mType = type;
        mSubmitHWInfo = submitHWInfo;
        mTeaHwCount = teaHwCount;
        mPerList = perList;
        mClickInterface = clickInterface;
    }

    @Override
    public int getItemViewType(int position)
    {
        //如果position = 0 则输出顶部的布局
        if (position == 0)
        {
            return PostViewType.TOP_VIEW;
        } else
        {
            return PostViewType.SCREEN_VIEW;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder = null;
        // getItemViewType returns only these two types, so holder is not left null.
        if (viewType == PostViewType.SCREEN_VIEW)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.studentsranking_item, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ItemViewHolder(view);
        } else if (viewType == PostViewType.TOP_VIEW)
        {
            // The header takes its data at construction. Because onBindViewHolder skips position
            // 0, a later setData does not refresh a header that already exists.
            SubmitHWNewTopView view = new SubmitHWNewTopView(mContext, mPerList, mType,mTeaHwCount,  mClickInterface);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        // Row positions are offset by one for the header, so position 1 shows the first student
        // labelled 1 and position 3 shows the third. The ranking text comes from the list
        // position, not from the data. The background and text color are reset on each bind
        // because holders are recycled.
        if (position>=1)
        {
            ((ItemViewHolder) holder).mStu_ranking_btn.setBackgroundResource(0);
            ((ItemViewHolder) holder).mStu_ranking_btn.setTextColor(Color.BLACK);
            ((ItemViewHolder) holder).mStu_ranking_btn.setText("" + position);
            ((ItemViewHolder) holder).mName.setText("" + mSubmitHWInfo.get(position - 1).getmStudentName());
            ((ItemViewHolder) holder).mObjscore.setText("" + mSubmitHWInfo.get(position - 1).getmOntimeCount());
            ((ItemViewHolder) holder).mSubjscore.setText("" + mSubmitHWInfo.get(position - 1).getmLateCount());
            ((ItemViewHolder) holder).mTotal.setText("" + mSubmitHWInfo.get(position - 1).getmNotsubmitCount());
            ((ItemViewHolder) holder).time.setVisibility(View.GONE);
            ((ItemViewHolder) holder).mObjscore.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public long getItemId(int position)
    {
        // Ids start at 1, so position 0, the header, has id 1.
        return position + 1;
    }

    @Override
    public int getItemCount()
    {
        // A null list gives no rows at all, not even the header. An empty list gives one row, the
        // header alone.
        return mSubmitHWInfo != null ? mSubmitHWInfo.size() + 1 : 0;//+1主要是算上顶部的View
    }

    /**
     * Used for both view types. For the header its lookups are never read, because binding skips
     * position 0.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder
    {
        TextView mStu_ranking_btn, mName, mObjscore, mSubjscore, mTotal, time;
        SubmitHWTopView mSubmitHWTopView;

        private ItemViewHolder(View view)
        {
            super(view);
            mStu_ranking_btn = (TextView) view.findViewById(R.id.stu_ranking_btn);
            mName = (TextView) view.findViewById(R.id.name);
            mObjscore = (TextView) view.findViewById(R.id.objscore);
            mSubjscore = (TextView) view.findViewById(R.id.subjscore);
            mTotal = (TextView) view.findViewById(R.id.total);
            time = (TextView) view.findViewById(R.id.time);

        }
    }

}
