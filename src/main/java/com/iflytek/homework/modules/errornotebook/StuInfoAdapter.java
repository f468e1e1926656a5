/*
 * Lists students, each row showing the name from the data list and the answer stored for that
 * student's id, or a blank answer when none is stored. Neither setter notifies data observers, so
 * a visible list updates only when the caller triggers it.
 */
package com.iflytek.homework.modules.errornotebook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.homework.R;
import com.iflytek.homework.model.QueOptionStuInfo;

import java.util.HashMap;
import java.util.List;

public class StuInfoAdapter extends BaseAdapter {

    private Context mContext;
    private List<QueOptionStuInfo> mStuInfos;
    private HashMap<String, String> mStuAnswer;

    public StuInfoAdapter(Context context) {
        mContext = context;
    }

    /**
     * The map is created on first use, and a second answer for the same student id replaces the
     * first.
     */
    public void setStuAnswer(String stuid, String answer) {
        if (mStuAnswer == null)
            mStuAnswer = new HashMap<>();
        mStuAnswer.put(stuid, answer);
    }

    public void setData(List<QueOptionStuInfo> infos) {
        mStuInfos = infos;
    }

    @Override
    public int getCount() {
        return (mStuInfos == null) ? (0) : mStuInfos.size();
    }

    @Override
    public QueOptionStuInfo getItem(int position) {
        return (mStuInfos == null) ? (null) : mStuInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // Inflates a fresh row on every call and ignores the recycled view passed in.
        v = ActivityCenter.getView(mContext, R.layout.errornotebook_stu_item);
        QueOptionStuInfo info = getItem(position);
        TextView answertv = (TextView) v.findViewById(R.id.que_answer_tv);
        // info comes from the data list, so rows need setData to have supplied a list with
        // non-null entries.
        if (mStuAnswer != null && mStuAnswer.containsKey(info.getStuId())) {
            answertv.setText(mStuAnswer.get(info.getStuId()));
        } else {
            answertv.setText("");
        }

        TextView nametv = (TextView) v.findViewById(R.id.que_stu_tv);
        nametv.setText(info.getStuName());
        return v;
    }
}
