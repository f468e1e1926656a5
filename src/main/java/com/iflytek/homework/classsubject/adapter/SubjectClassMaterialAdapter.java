/*
 * Lists one row per subject, with the classes taught in it and the textbook chosen for it. Taps on
 * a row's material picker go to a registered listener. getView recycles rows through a tagged view
 * holder. bindData colors the subject label and divider by row position, joins the class names
 * into one line, and shows either the book name or a prompt to choose one. The adapter keeps no
 * selection; the caller updates the models and refreshes the list.
 */
package com.iflytek.homework.classsubject.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.classsubject.model.SubjectClassMaterialModel;

import java.util.List;

/**
 * 描述：科目、班级、教材选择列表
 */
public class SubjectClassMaterialAdapter extends BaseAdapter {
    private Activity mContext;
    private List<SubjectClassMaterialModel> mDatas;
    private ChooseMaterialItemClickListener mChooseMaterialItemClickListener;

    public SubjectClassMaterialAdapter(Activity context, List<SubjectClassMaterialModel> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public SubjectClassMaterialModel getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_subject_class_material, parent, false);
            viewHolder = new ViewHolder(convertView);
            // The holder is stored in the tag so a recycled row reuses its looked-up views.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bindData(position);
        return convertView;
    }

    class ViewHolder {
        private final TextView tvSubject;
        private final View subjectLine;
        private final TextView tvClass;
        private final View chooseMaterial;
        private final TextView tvMaterial;

        public ViewHolder(View itemView) {
            tvSubject = itemView.findViewById(R.id.tv_subject);
            subjectLine = itemView.findViewById(R.id.subject_line);
            tvClass = itemView.findViewById(R.id.tv_class);
            chooseMaterial = itemView.findViewById(R.id.choose_material);
            tvMaterial = itemView.findViewById(R.id.tv_material);
        }

        public void bindData(final int position) {
            final SubjectClassMaterialModel item = mDatas.get(position);
            String bankName = item.getBankName();
            tvSubject.setText(bankName);
            // One color from the row position is applied to both the label and its divider line.
            int subjectColor = getSubjectColor(position);
            tvSubject.setBackgroundColor(subjectColor);
            subjectLine.setBackgroundColor(subjectColor);

            List<SubjectClassMaterialModel.ClassBean> classBeanList = item.getClassBeanList();
            StringBuilder classSb = new StringBuilder();
            if (!CommonUtils.isEmpty(classBeanList)) {
                // The "、" separator is added only between entries, so classes A, B and C give
                // "A、B、C" with no trailing separator.
                for (int i = 0, length = classBeanList.size(); i < length; i++) {
                    classSb.append(classBeanList.get(i).getClassName());
                    if (i < length - 1) {
                        classSb.append("、");
                    }
                }
            }
            // A null or empty class list leaves the builder empty, and the text is cleared rather
            // than left over from a recycled row.
            if (TextUtils.isEmpty(classSb)) {
                tvClass.setText("");
            } else {
                tvClass.setText(classSb);
            }

            SubjectClassMaterialModel.BookBean bookBean = item.getBookBean();
            // A missing book, or one whose isValid returns false, shows the prompt to choose this
            // term's material instead of a name.
            if (bookBean != null && bookBean.isValid()) {
                tvMaterial.setText(bookBean.getBookName());
            } else {
                tvMaterial.setText("请选择当前学期该学科所用教材版本");
            }

            // Only the material picker responds to taps, not the whole row. The listener receives
            // the position and model captured in this bind.
            chooseMaterial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mChooseMaterialItemClickListener != null) {
                        mChooseMaterialItemClickListener.onChooseMaterialItemClick(position, item);
                    }
                }
            });
        }
    }

    /**
     * Colors repeat every three rows by position % 3. Position 0 gets the first color, position 4
     * gives 4 % 3 = 1 and the second, and position 5 gives the third.
     */
    private int getSubjectColor(int position) {
        int posMod = position % 3;
        int color;
        if (posMod == 0) {
            color = 0xFF62AEFF;
        } else if (posMod == 1) {
            color = 0xFF00CE57;
        } else {
            color = 0xFFF4D41A;
        }
        return color;
    }

    /**
     * Replaces any earlier listener. While none is set, picker taps do nothing.
     */
    public void setChooseMaterialItemClickListener(ChooseMaterialItemClickListener chooseMaterialItemClickListener) {
        mChooseMaterialItemClickListener = chooseMaterialItemClickListener;
    }

    public interface ChooseMaterialItemClickListener {
        void onChooseMaterialItemClick(int position, SubjectClassMaterialModel item);
    }
}
