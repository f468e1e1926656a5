/*
 * Supplies one fragment per student in a pager, choosing the word or the text fragment by the type
 * passed at construction and handing the student record and main question id to it through its
 * arguments.
 */
package com.iflytek.commonlibrary.homeworkdetail.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.iflytek.commonlibrary.homeworkdetail.ExcellentStudentTextFragment;
import com.iflytek.commonlibrary.homeworkdetail.ExcellentStudentWordFragment;
import com.iflytek.commonlibrary.models.ExcellentWriter;

import java.util.List;

public class ExDetailsVPagerAdapter extends FragmentPagerAdapter {

    private final int WORD_TYPE = 1;
    private final int TEXT_TYPE = 2;
    private Context mContext;
    private List<ExcellentWriter> mStuInfos;
    private int mType;
    private String mainId;

    public ExDetailsVPagerAdapter(FragmentManager fm, List<ExcellentWriter> stuinfos, int type, String queid) {
        super(fm);
        mStuInfos = stuinfos;
        mainId = queid;
        mType = type;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mStuInfos == null ? 0 : mStuInfos.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment vfrag = null;
        // Only type 1 selects the word fragment; 2 and any other value fall through to the text
        // fragment.
        if (mType == WORD_TYPE) {
            vfrag = new ExcellentStudentWordFragment();
        } else {
            vfrag = new ExcellentStudentTextFragment();
        }
        Bundle b = new Bundle();
        // Each call creates a new fragment and Bundle; ExcellentWriter must be Serializable for
        // putSerializable to accept it.
        b.putSerializable("info", mStuInfos.get(position));
        b.putString("mainId", mainId);
        vfrag.setArguments(b);
        return vfrag;
    }

}
