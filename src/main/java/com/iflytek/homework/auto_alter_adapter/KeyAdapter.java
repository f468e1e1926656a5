/*
 * Fills a list of answer keys given as strings. Each entry except the last is loaded as an image
 * URI, and the last one is shown as plain text. The row at the position passed to setclick gets a
 * highlighted background and the count of the student list, written as "(N个)". The highlight moves
 * only when the rows are drawn again.
 */
package com.iflytek.homework.auto_alter_adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.auto_alter.auto_alter_bean.StudentVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class KeyAdapter extends BasicAdapter {

    private final Context context;
    private final ArrayList<String> datas;
    /**
     * The default of 0 highlights the first row until setclick changes it.
     */
    private int po = 0;
    private final ArrayList<StudentVo> mstus;

    public KeyAdapter(Context context, ArrayList<String> datas, ArrayList<StudentVo> mstus) {
        super(context, datas);
        this.context = context;
        this.datas = datas;
        this.mstus = mstus;

    }

    public void setclick(int position) {
        po = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String keyVo = datas.get(position);
        KeyViewHolder holder = null;
        if (convertView == null) {
            holder = new KeyViewHolder();
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (KeyViewHolder) convertView.getTag();
        }
        // The last position is always text. With four entries, positions 0 to 2 show images and
        // position 3 shows its string.
        if (position == datas.size() - 1) {
            holder.mIv_key_name.setVisibility(View.GONE);
            holder.mTv_key_other.setVisibility(View.VISIBLE);
            holder.mTv_key_other.setText(keyVo);
        } else {
            holder.mIv_key_name.setVisibility(View.VISIBLE);
            holder.mTv_key_other.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(keyVo, holder.mIv_key_name);
            holder.mIv_key_name.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        if (po == position) {
            holder.re.setBackgroundResource(R.drawable.tv_key_shape);
            // The count is read from the caller's list at draw time, so it follows changes to that
            // list on the next redraw.
            holder.mTv_key_name.setText("(" + mstus.size() + "个)");
        } else {
            // Resource 0 clears the background. This is needed because a recycled row may still
            // carry the highlight.
            holder.re.setBackgroundResource(0);
            holder.mTv_key_name.setText("");
        }
        return convertView;
    }

    public class KeyViewHolder {
        /**
         * Field initializers run in order, so the row is inflated before the lookups below run.
         */
        public final View itemView = View.inflate(context, R.layout.list_key_item, null);
        public final ImageView mIv_key_name = (ImageView) itemView.findViewById(R.id.iv_key_name);
        public final TextView mTv_key_name = (TextView) itemView.findViewById(R.id.tv_key_name);
        private final TextView mTv_key_other = (TextView) itemView.findViewById(R.id.tv_key_other);
        private final RelativeLayout re = (RelativeLayout) itemView.findViewById(R.id.re);

    }
}
