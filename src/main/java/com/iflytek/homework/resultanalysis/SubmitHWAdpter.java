/*
 * List adapter that puts one header row at position 0, a SubmitHWTopView built from the percentage
 * list, type, teacher homework count and sort callback, ahead of one row per SubmitHWInfo. Data
 * row position p shows list index p - 1, and its rank text is p itself. setData only stores
 * references, so callers call notifyDataSetChanged afterwards. With no list set, getCount is 0 and
 * not even the header appears.
 */
package com.iflytek.homework.resultanalysis;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.homework.R;
import com.iflytek.homework.model.KeyModel;
import com.iflytek.homework.model.SubmitHWInfo;

import java.util.List;

public class SubmitHWAdpter extends BaseAdapter {

    /**
     * TOP_VIEW is also the header's position and SCREEN_VIEW the first data position, and getView
     * compares positions against them.
     */
    public interface PostViewType {
        int TOP_VIEW = 0;
        int SCREEN_VIEW = 1;
    }

    private Context mContext;
    private List<SubmitHWInfo> mSubmitHWInfo;
    private List<KeyModel> mPerList;
    private int mType;
    private String mTeaHwCount;
    private SubmitHWTopView.ClickInterface mClickInterface;

    public SubmitHWAdpter(Context mContext) {
        super();
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // The extra row is the header: five students give six rows.
        return mSubmitHWInfo != null ? mSubmitHWInfo.size() + 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types let the ListView recycle header and data views separately, so getView
        // never receives a header view for a data row.
        if (position == 0) {
            return PostViewType.TOP_VIEW;
        } else {
            return PostViewType.SCREEN_VIEW;
        }
    }

    @Override
    public Object getItem(int position) {
        // Position 0, the header, has no item; position 3 maps to list index 2.
        if (mSubmitHWInfo != null && position > 0 && position < getCount()) {
            return mSubmitHWInfo.get(position - 1);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the position shifted by one, not tied to the data.
        return (position + 1);
    }

    /**
     * The lists are stored by reference, so the fragment's later changes to them appear after
     * notifyDataSetChanged.
     */
    public void setData(List<SubmitHWInfo> mSubmitHWInfo, List<KeyModel> mPerList, int type, String teaHwCount,
                        SubmitHWTopView.ClickInterface clickInterface) {
        mType = type;
        this.mSubmitHWInfo = mSubmitHWInfo;
        mTeaHwCount = teaHwCount;
        this.mPerList = mPerList;
        mClickInterface = clickInterface;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            // The header gets its values only through its constructor; when its view is reused,
            // getView does not update it.
            if (position == PostViewType.TOP_VIEW) {
                convertView = new SubmitHWTopView(mContext, mPerList, mType, mTeaHwCount, mClickInterface);
                mViewHolder.mSubmitHWTopView = (SubmitHWTopView) convertView;
                convertView.setTag(mViewHolder);
            } else {
                convertView = ActivityCenter.getView(mContext, R.layout.studentsranking_item);
                mViewHolder.mStu_ranking_btn = (TextView) convertView.findViewById(R.id.stu_ranking_btn);
                mViewHolder.mName = (TextView) convertView.findViewById(R.id.name);
                mViewHolder.mObjscore = (TextView) convertView.findViewById(R.id.objscore);
                mViewHolder.mSubjscore = (TextView) convertView.findViewById(R.id.subjscore);
                mViewHolder.mTotal = (TextView) convertView.findViewById(R.id.total);
                convertView.setTag(mViewHolder);
            }
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Data rows clear the background and use black text. The objscore, subjscore and total
        // views show the on-time, late and unsubmitted counts.
        if (position >= PostViewType.SCREEN_VIEW) {
            mViewHolder.mStu_ranking_btn.setBackgroundResource(0);
            mViewHolder.mStu_ranking_btn.setTextColor(Color.BLACK);
            mViewHolder.mStu_ranking_btn.setText(position + "");
            mViewHolder.mName.setText("" + mSubmitHWInfo.get(position - 1).getmStudentName());
            mViewHolder.mObjscore.setText("" + mSubmitHWInfo.get(position - 1).getmOntimeCount());
            mViewHolder.mSubjscore.setText("" + mSubmitHWInfo.get(position - 1).getmLateCount());
            mViewHolder.mTotal.setText("" + mSubmitHWInfo.get(position - 1).getmNotsubmitCount());
        }
        return convertView;
    }

    class ViewHolder {
        SubmitHWTopView mSubmitHWTopView;
        TextView mStu_ranking_btn;
        TextView mName;
        TextView mObjscore;
        TextView mSubjscore;
        TextView mTotal;
    }
}
