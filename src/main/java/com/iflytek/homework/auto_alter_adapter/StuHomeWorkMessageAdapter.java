/*
 * Shows one row for each StudentVo with the student's name. The student's keyword is loaded as an
 * image URI into the key area. When the student's hide-key flag is set, that area is hidden and
 * the name is drawn larger (20 instead of 18). A holder inflates each row and is kept as its tag
 * for reuse.
 */
package com.iflytek.homework.auto_alter_adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.homework.R;
import com.iflytek.homework.auto_alter.auto_alter_bean.StudentVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class StuHomeWorkMessageAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<StudentVo> mStus;

    public StuHomeWorkMessageAdapter(Context context, ArrayList<StudentVo> mStus) {
        this.context = context;
        this.mStus = mStus;
    }

    @Override
    public int getCount() {
        // The list must not be null; it is read live, so later changes show after the caller
        // notifies the adapter.
        return mStus.size();
    }

    @Override
    public Object getItem(int position) {
        return mStus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StudentVo studentVo = mStus.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            //不为空的View的时候，直接取复用View的holder
            holder = (ViewHolder) convertView.getTag();

        }
        holder.mTv_name.setText(studentVo.getName());
        // Both branches set visibility and text size, because a recycled row may still have the
        // other state.
        if (studentVo.isHideKey()) {
            holder.mRe_stu.setVisibility(View.GONE);
            holder.mTv_name.setTextSize(20);
        } else {
            // The keyword string is passed as the image URI. The hidden branch loads no image, so
            // its image view may keep an old one while the row stays hidden.
            ImageLoader.getInstance().displayImage(studentVo.getKeyWord(), holder.mIv_key);
            holder.mRe_stu.setVisibility(View.VISIBLE);
            holder.mTv_name.setTextSize(18);
        }

        return convertView;

    }

    class ViewHolder {

        /**
         * Each holder inflates its own row, and the initializers below look up their views in that
         * row in order.
         */
        private final View itemView = View.inflate(context, R.layout.list_auto_alter_item, null);
        private final CircleProgressBar mIv2 = (CircleProgressBar) itemView.findViewById(R.id.iv2);
        private final TextView mTv_name = (TextView) itemView.findViewById(R.id.tv_name);
        private final ImageView mIv_key = (ImageView) itemView.findViewById(R.id.tv_key);
        private final RelativeLayout mRe_stu = (RelativeLayout) itemView.findViewById(R.id.re_stu);

        public ViewHolder() {}

    }

}
