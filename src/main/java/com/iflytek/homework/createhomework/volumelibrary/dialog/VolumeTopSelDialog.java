/*
 * Shows a dropdown popup whose single list holds one of four choice lists: grades, subjects, types
 * or papers. setDatas stores a list and makes it current. notifyByData switches the current list,
 * filters grades and subjects against each other and redraws. The chosen grade's grade type limits
 * subjects to that bank type, and the chosen subject's bank type limits grades to that grade type,
 * with an extra first entry in each filtered list. Tapping a row records its code for the check
 * mark, dismisses the popup and reports the choice to whichever listeners are set.
 */
package com.iflytek.homework.createhomework.volumelibrary.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.volumelibrary.model.GradeListModel;
import com.iflytek.homework.createhomework.volumelibrary.model.SubjectListModel;
import com.iflytek.homework.createhomework.volumelibrary.model.VolumePaperModel;
import com.iflytek.homework.createhomework.volumelibrary.model.VolumeTypeModel;

import java.util.ArrayList;
import java.util.List;

public class VolumeTopSelDialog extends PopupWindow {

    private Context mContext;

    /**
     * Codes of the last tapped grade, subject, type and paper; rows whose code matches are drawn
     * selected with the check icon.
     */
    private String mGradeCode, mSubjectCode, mTypeCode, mPaperCode;

    /**
     * Which list the adapter shows, one of the four *_TYPE constants; the adapter treats any other
     * value as the paper list.
     */
    private int mCurType = 0;

    /**
     * Grade type of the last tapped grade; 0 means no grade chosen yet, so the subject list is
     * shown unfiltered.
     */
    private int mGradeType = 0;

    /**
     * Bank type of the last tapped subject; 0 leaves the grade list unfiltered, and this value is
     * what OnVolumeSelListener receives as its third argument.
     */
    private int mSubjectType = 0;
    public static final int GRADE_TYPE = 0;
    public static final int SUBJECT_TYPE = 1;
    public static final int TYPE_TYPE = 2;
    public static final int PAPER_TYPE = 3;

    /**
     * Each pair holds the full list as given and the filtered copy that the adapter actually
     * shows.
     */
    private List<GradeListModel.DataBean> mGradeModels, mSelGradeModels;
    private List<SubjectListModel.DataBean> mSubjectModels, mSelSubjectModels;
    private List<VolumeTypeModel.DataBean> mTypeModels;
    private List<VolumePaperModel.DataBean> mPaperModels;
    private ListAdapter mAdapter;

    private OnVolumeSelListener mListener;

    private OnMyVolumeLibrarySelectListener mMyVolumeLibrarySelectListener;

    public VolumeTopSelDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
        View mRootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_volumetopsel, null, false);
        ListView mLvSelContent = (ListView) mRootView.findViewById(R.id.lv_selcontent);
        mAdapter = new ListAdapter();
        mLvSelContent.setAdapter(mAdapter);
        setContentView(mRootView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background, together with outside touch and focus, lets a tap outside or Back
        // dismiss the popup; older platform versions need the background for this.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setOnVolumeSelListener(OnVolumeSelListener listener) {
        this.mListener = listener;
    }

    public void setOnMyVolumeLibrarySelectListener(OnMyVolumeLibrarySelectListener listener) {
        mMyVolumeLibrarySelectListener = listener;
    }

    /**
     * Stores the list for the given kind and makes it current without redrawing, so notifyByData
     * has to follow. For grades and subjects the shown copy starts as a full clone, or null when
     * the list is empty, and a null copy stays null through later filtering.
     */
    public void setDatas(Object modelObj, int type) {
        if (type == GRADE_TYPE) {
            mGradeModels = (List<GradeListModel.DataBean>) modelObj;
            mSelGradeModels = copyGradeList(mGradeModels);
        } else if (type == SUBJECT_TYPE) {
            mSubjectModels = (List<SubjectListModel.DataBean>) modelObj;
            mSelSubjectModels = copySubjectList(mSubjectModels);
        } else if (type == TYPE_TYPE) {
            mTypeModels = (List<VolumeTypeModel.DataBean>) modelObj;
        } else if (type == PAPER_TYPE) {
            mPaperModels = (List<VolumePaperModel.DataBean>) modelObj;
        }
        mCurType = type;
    }

    /**
     * True until setDatas has supplied a grade list, and an empty list counts as supplied; the
     * three checks below work the same way for their lists.
     */
    public boolean isHttpGrade() {
        return mGradeModels == null;
    }

    public boolean isHttpSubject() {
        return mSubjectModels == null;
    }

    public boolean isHttpType() {
        return mTypeModels == null;
    }

    public boolean isHttpPaper() {
        return mPaperModels == null;
    }

    /**
     * Switches the shown list, rebuilds both filtered lists from the current grade and subject
     * types, then redraws. A choice made on one list takes effect on the other only when this is
     * next called.
     */
    public void notifyByData(int type) {
        this.mCurType = type;
        notifySelGrade();
        notifySelSubject();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clones each item into a new list, so filtering and insertion do not touch the caller's list
     * or its items. Returns null for a null or empty input, which the adapter shows as no rows.
     */
    private List<SubjectListModel.DataBean> copySubjectList(List<SubjectListModel.DataBean> resObj) {
        List<SubjectListModel.DataBean> newObj = null;
        if (resObj != null && resObj.size() != 0) {
            newObj = new ArrayList<>();
            int size = resObj.size();
            for (int i = 0; i < size; i++) {
                SubjectListModel.DataBean obj = resObj.get(i);
                newObj.add(obj.clone());
            }
        }
        return newObj;
    }

    private List<GradeListModel.DataBean> copyGradeList(List<GradeListModel.DataBean> resObj) {
        List<GradeListModel.DataBean> newObj = null;
        if (resObj != null && resObj.size() != 0) {
            newObj = new ArrayList<>();
            int size = resObj.size();
            for (int i = 0; i < size; i++) {
                GradeListModel.DataBean obj = resObj.get(i);
                newObj.add(obj.clone());
            }
        }
        return newObj;
    }

    /**
     * With no subject chosen (mSubjectType 0) the full grade list is restored. Otherwise only
     * grades whose grade type equals the subject's bank type are kept, and an entry built by
     * DataBean(true) is put first. For example, after a subject with bank type 2 is picked, type-1
     * grades drop out and the list becomes that entry plus the type-2 grades.
     */
    private void notifySelGrade() {
        // Skipped while the shown copy is null, that is, before a non-empty grade list was set,
        // which also means mGradeModels is non-null below.
        if (mSelGradeModels != null) {
            if (mSubjectType == 0) {
                mSelGradeModels = copyGradeList(mGradeModels);
            } else {
                mSelGradeModels.clear();
                int size = mGradeModels.size();
                for (int i = 0; i < size; i++) {
                    GradeListModel.DataBean model = mGradeModels.get(i);
                    if (mSubjectType == model.getGradeType()) {
                        mSelGradeModels.add(model.clone());
                    }
                }
                mSelGradeModels.add(0, new GradeListModel.DataBean(true));
            }
        }
    }

    /**
     * Same as notifySelGrade with the roles swapped: a chosen grade type keeps only subjects whose
     * bank type matches it, with a DataBean(true) entry first, and 0 restores the full list.
     */
    private void notifySelSubject() {
        if (mSelSubjectModels != null) {
            if (mGradeType == 0) {
                mSelSubjectModels = copySubjectList(mSubjectModels);
            } else {
                mSelSubjectModels.clear();
                int size = mSubjectModels.size();
                for (int i = 0; i < size; i++) {
                    SubjectListModel.DataBean model = mSubjectModels.get(i);
                    if (mGradeType == model.getBankType()) {
                        mSelSubjectModels.add(model.clone());
                    }
                }
                mSelSubjectModels.add(0, new SubjectListModel.DataBean(true));
            }
        }
    }

    /**
     * Serves whichever list mCurType selects, and every method branches on it the same way, so any
     * change to mCurType must be followed by notifyDataSetChanged, as notifyByData does.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int count = 0;
            if (mCurType == GRADE_TYPE) {
                if (mSelGradeModels != null) {
                    count = mSelGradeModels.size();
                }
            } else if (mCurType == SUBJECT_TYPE) {
                if (mSelSubjectModels != null) {
                    count = mSelSubjectModels.size();
                }
            } else if (mCurType == TYPE_TYPE) {
                if (mTypeModels != null) {
                    count = mTypeModels.size();
                }
            } else {
                if (mPaperModels != null) {
                    count = mPaperModels.size();
                }
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Returns null when the current list is unset, but getCount is then 0, so no row asks
            // for it.
            Object model = null;
            if (mCurType == GRADE_TYPE) {
                if (mSelGradeModels != null) {
                    model = mSelGradeModels.get(position);
                }
            } else if (mCurType == SUBJECT_TYPE) {
                if (mSelSubjectModels != null) {
                    model = mSelSubjectModels.get(position);
                }
            } else if (mCurType == TYPE_TYPE) {
                if (mTypeModels != null) {
                    model = mTypeModels.get(position);
                }
            } else {
                if (mPaperModels != null) {
                    model = mPaperModels.get(position);
                }
            }
            return model;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their looked-up views in the tag, so findViewById runs only when
            // a row is first inflated.
            MyViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new MyViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_volumetopsel_item, parent, false);
                viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_text);
                viewHolder.ivDui = (ImageView) convertView.findViewById(R.id.iv_dui);
                viewHolder.rlVolumeSel = (RelativeLayout) convertView.findViewById(R.id.rl_volumesel);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MyViewHolder) convertView.getTag();
            }
            // The cast has to match the list chosen by mCurType, and a recycled row is bound again
            // from scratch each time, click listener included.
            if (mCurType == GRADE_TYPE) {
                loadGradeView(viewHolder, (GradeListModel.DataBean) getItem(position));
            } else if (mCurType == SUBJECT_TYPE) {
                loadSubjectView(viewHolder, (SubjectListModel.DataBean) getItem(position));
            } else if (mCurType == TYPE_TYPE) {
                loadTypeView(viewHolder, (VolumeTypeModel.DataBean) getItem(position));
            } else {
                loadPaperView(viewHolder, (VolumePaperModel.DataBean) getItem(position));
            }
            return convertView;
        }

        private void loadGradeView(MyViewHolder viewHolder, GradeListModel.DataBean item) {
            // TextUtils.equals counts two nulls as equal, so before any grade is tapped a grade
            // with a null code is drawn selected.
            if (TextUtils.equals(mGradeCode, item.getIflycode())) {
                viewHolder.tvTitle.setSelected(true);
                viewHolder.ivDui.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvTitle.setSelected(false);
                viewHolder.ivDui.setVisibility(View.INVISIBLE);
            }
            viewHolder.tvTitle.setText(item.getGradeName());
            // A new listener is set on every bind, so a recycled row reports its current item and
            // not the one it showed before.
            viewHolder.rlVolumeSel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGradeCode = item.getIflycode();
                    // Storing the grade type here is what narrows the subject list on the next
                    // notifyByData call.
                    mGradeType = item.getGradeType();
                    dismiss();
                    if (mListener != null) {
                        // Reports the grade's name and code with the current subject type, not the
                        // grade's own type, plus the list the choice came from.
                        mListener.select(item.getGradeName(), mGradeCode, mSubjectType, mCurType);
                    }
                }
            });
        }

        private void loadSubjectView(MyViewHolder viewHolder, SubjectListModel.DataBean item) {
            // Both code and bank type must match, so a subject code listed under several bank
            // types is ticked only in the row of the chosen type.
            if (TextUtils.equals(mSubjectCode, item.getIflyCode()) && mSubjectType == item.getBankType()) {
                viewHolder.tvTitle.setSelected(true);
                viewHolder.ivDui.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvTitle.setSelected(false);
                viewHolder.ivDui.setVisibility(View.INVISIBLE);
            }
            viewHolder.tvTitle.setText(item.getTitle());
            viewHolder.rlVolumeSel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSubjectCode = item.getIflyCode();
                    // The stored bank type narrows the grade list on the next notifyByData call.
                    mSubjectType = item.getBankType();
                    dismiss();
                    if (mListener != null) {
                        mListener.select(item.getTitle(), mSubjectCode, mSubjectType, mCurType);
                    }
                }
            });
        }

        private void loadTypeView(MyViewHolder viewHolder, VolumeTypeModel.DataBean item) {
            if (TextUtils.equals(mTypeCode, item.getDcode())) {
                viewHolder.tvTitle.setSelected(true);
                viewHolder.ivDui.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvTitle.setSelected(false);
                viewHolder.ivDui.setVisibility(View.INVISIBLE);
            }
            viewHolder.tvTitle.setText(item.getDname());
            viewHolder.rlVolumeSel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTypeCode = item.getDcode();
                    dismiss();
                    if (mListener != null) {
                        mListener.select(item.getDname(), mTypeCode, mSubjectType, mCurType);
                    }
                    // A type choice goes to both listeners. The second one gets the last tapped
                    // paper code, which is still null if no paper has been tapped.
                    if (mMyVolumeLibrarySelectListener != null) {
                        mMyVolumeLibrarySelectListener.select(item.getDname(), mPaperCode, mTypeCode, mCurType);
                    }
                }
            });
        }

        private void loadPaperView(MyViewHolder viewHolder, VolumePaperModel.DataBean item) {
            if (TextUtils.equals(mPaperCode, item.getBookcode())) {
                viewHolder.tvTitle.setSelected(true);
                viewHolder.ivDui.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvTitle.setSelected(false);
                viewHolder.ivDui.setVisibility(View.INVISIBLE);
            }
            viewHolder.tvTitle.setText(item.getBookname());
            viewHolder.rlVolumeSel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPaperCode = item.getBookcode();
                    dismiss();
                    // A paper choice reaches only this listener, together with the current type
                    // code.
                    if (mMyVolumeLibrarySelectListener != null) {
                        mMyVolumeLibrarySelectListener.select(item.getBookname(), mPaperCode, mTypeCode, mCurType);
                    }
                }
            });
        }
    }

    /**
     * Row views cached in each row's tag so recycled rows skip the lookups.
     */
    class MyViewHolder {
        public TextView tvTitle;
        public ImageView ivDui;
        public RelativeLayout rlVolumeSel;
    }

    public interface OnVolumeSelListener {
        /**
         * subjectOrOrdinary carries mSubjectType, and curType names the list the choice came from.
         */
        void select(String text, String code, int subjectOrOrdinary, int curType);
    }

    public interface OnMyVolumeLibrarySelectListener {
        /**
         * Receives the chosen row's text with the current paper and type codes, whichever of the
         * two was just tapped.
         */
        void select(String text, String paperCode, String paperTypeCode, int curType);
    }
}
