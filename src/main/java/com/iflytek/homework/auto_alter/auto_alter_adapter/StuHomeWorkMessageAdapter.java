/*
 * Lists student answer entries as rows of the list_auto_alter_item layout. Each row shows only the
 * entry's stuName, in 20 sp text, with the re_stu area hidden. getView builds a ViewHolder only
 * when it has no row to reuse and keeps it in the row's tag, so a reused row skips inflation and
 * view lookups.
 */
package com.iflytek.homework.auto_alter.auto_alter_adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.auto_alter.model.GetBlankScoreRateModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per student who gave the selected answer (or a wrong one): the student's name. The
 * answer-key area of the row is hidden, since these students are listed under their key already.
 */
public class StuHomeWorkMessageAdapter extends BaseAdapter {

    private final Context context;
    private final List<GetBlankScoreRateModel.StuAnswerBean> mStus;

    /** A null list shows no rows. */
    public StuHomeWorkMessageAdapter(Context context, List<GetBlankScoreRateModel.StuAnswerBean> stus) {
        this.context = context;
        // A non-null list is kept as is rather than copied, so the caller's later changes show
        // after notifyDataSetChanged.
        this.mStus = stus == null ? new ArrayList<GetBlankScoreRateModel.StuAnswerBean>() : stus;
    }

    @Override
    public int getCount() {
        return mStus.size();
    }

    @Override
    public GetBlankScoreRateModel.StuAnswerBean getItem(int position) {
        return mStus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All three settings are applied again on each bind, because a recycled row keeps whatever
        // the last bind left on it.
        holder.mTv_name.setText(getItem(position).stuName);
        holder.mRe_stu.setVisibility(View.GONE);
        holder.mTv_name.setTextSize(20);
        return convertView;
    }

    /**
     * Inner rather than static, because its field initializers inflate with the adapter's context.
     * Creating one inflates a new row and finds its two views in it.
     */
    class ViewHolder {
        private final View itemView = View.inflate(context, R.layout.list_auto_alter_item, null);
        private final TextView mTv_name = (TextView) itemView.findViewById(R.id.tv_name);
        private final RelativeLayout mRe_stu = (RelativeLayout) itemView.findViewById(R.id.re_stu);
    }
}
