/*
 * Feeds a RecyclerView with one row per class, showing the class name and its subject, and
 * forwards row taps to one registered listener. Rows are inflated in onCreateViewHolder and filled
 * in onBindViewHolder through the holder's bindData. bindData reads directly from the list handed
 * to the constructor. The adapter keeps no selection of its own; what a tap leads to is up to the
 * listener.
 */
package com.iflytek.homework.classsubject.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.classsubject.model.GetUserClassBookModel;

import java.util.List;

/**
 * 描述：班级学科列表adapter
 */
public class ClassSubjectAdapter extends RecyclerView.Adapter<ClassSubjectAdapter.ViewHolder> {
    private Activity mContext;
    private List<GetUserClassBookModel.DataBean.ClassListBean> mDatas;
    private SelectSubjectItemClickListener mSelectSubjectItemClickListener;

    public ClassSubjectAdapter(Activity context, List<GetUserClassBookModel.DataBean.ClassListBean> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_class_subject, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty RecyclerView instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvClassName;
        private final TextView tvSubjectName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvClassName = itemView.findViewById(R.id.tv_class_name);
            tvSubjectName = itemView.findViewById(R.id.tv_subject_name);
        }

        private void bindData(final int position) {
            final GetUserClassBookModel.DataBean.ClassListBean item = mDatas.get(position);
            tvClassName.setText(item.getClassName());
            String bankName = item.getBankName();
            // An empty or null subject name falls back to the "选择学科" prompt. The subject text is
            // set on every bind, so a recycled row never keeps the previous class's subject.
            if (!TextUtils.isEmpty(bankName)) {
                tvSubjectName.setText(bankName);
            } else {
                tvSubjectName.setText("选择学科");
            }
            // A new click listener is set on each bind. It captures the position and item of that
            // bind, so the caller receives the values shown when the row was last bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored until setSelectSubjectItemClickListener has supplied a
                    // listener.
                    if (mSelectSubjectItemClickListener != null) {
                        mSelectSubjectItemClickListener.onSelectSubjectItemClicked(position, item);
                    }
                }
            });
        }
    }

    public void setSelectSubjectItemClickListener(SelectSubjectItemClickListener selectSubjectItemClickListener) {
        mSelectSubjectItemClickListener = selectSubjectItemClickListener;
    }

    public interface SelectSubjectItemClickListener {
        void onSelectSubjectItemClicked(int position, GetUserClassBookModel.DataBean.ClassListBean item);
    }
}
