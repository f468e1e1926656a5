/*
 * Binds each student's display name into a row and tracks one current student. A tap clears the
 * previous model and view, flags the tapped ones and reports the student's id to the listener.
 */
package com.iflytek.homework.modules.errornotebook;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.homework.R;
import com.iflytek.homework.model.GroupStudentModel;

import java.util.List;

public class ErrorStuListAdapter extends BaseAdapterEx<GroupStudentModel> {

    private TextView mCurNameTv;
    private GroupStudentModel mCurModel;
    private ErrorStuListListener mListener;

    public void setErrorStuListListener(ErrorStuListListener listener) {
        mListener = listener;
    }

    public ErrorStuListAdapter(Context context, List<GroupStudentModel> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, final GroupStudentModel item, boolean isselected, int position) {
        TextView nametv = (TextView) helper.getView(R.id.errorstu_tv);
        nametv.setText(item.getDisplayName());
        nametv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first tap there may be no current student yet, if no bound row was
                // flagged.
                if (mCurModel != null) {
                    mCurModel.setSelect(false);
                    mCurNameTv.setSelected(false);
                }
                mCurModel = item;
                mCurModel.setSelect(true);
                mCurNameTv = (TextView) v;
                mCurNameTv.setSelected(true);
                mCurModel.setSelect(true);
                if (mListener != null) {
                    mListener.selectStu(mCurModel.getId());
                }
            }
        });
        // A row whose model is already flagged, such as the first student chosen by the screen,
        // becomes the current one, so a later tap can clear it.
        if (item.isSelect()) {
            mCurNameTv = nametv;
            nametv.setSelected(true);
            mCurModel = item;
        } else {
            nametv.setSelected(false);
        }
    }

    /**
     * Receives the id of the student whose name was tapped.
     */
    public interface ErrorStuListListener {
        void selectStu(String stuid);
    }
}
