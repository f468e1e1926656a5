/*
 * Renders one row per ranked student: name, bean total with the number shown in red, a rank badge
 * and a rounded avatar. The rank comes from the row position alone, so the list given to setData
 * must already be in rank order. Positions 1 to 3 show an image from
 * ConstDefEx.StudentRank.firstThreeRankResId, and later positions show "第N名" text. setData only
 * swaps the list reference; the caller must notify the adapter afterwards.
 */
package com.iflytek.homework.unify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.StudentInfo;
import com.iflytek.commonlibrary.utils.CheckWorkUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.director.ConstDefEx;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 学生PK榜的适配器
 */
public class StudentRankAdpater extends BaseAdapter {

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public TextView txtName;// 学生名
        public TextView txtBean;// 学豆
        public TextView txtRank;//排名
        public ImageView imgRank;//前3名
        public ImageView imgHead;//头像
    }

    private LayoutInflater mInflater;
    private DisplayImageOptions options;
    /**
     * Must be set before the ListView asks for rows, since getCount reads its size directly.
     */
    private List<StudentInfo> data;

    public StudentRankAdpater(Context context) {
        this.mInflater = LayoutInflater.from(context);
        // The same failure drawable is used while loading, for an empty URI and on error. Avatars
        // are drawn with 20-pixel rounded corners.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loaded_failed)
                .showImageForEmptyUri(R.drawable.loaded_failed)
                .showImageOnFail(R.drawable.loaded_failed)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
    }

    public void setData(List<StudentInfo> list) {
        data = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate and tag a new row only when no recycled view is offered; otherwise reuse the
        // holder stored in its tag.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.homework_unify_ranking_item,
                    null);
            holder = new ViewHolder();
            holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            holder.txtBean = (TextView) convertView.findViewById(R.id.txtBean);
            holder.txtRank = (TextView) convertView.findViewById(R.id.txtRank);
            holder.imgRank = (ImageView) convertView.findViewById(R.id.imgRank);
            holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        if (null != holder)
        {
            StudentInfo studentInfo = data.get(position);

            holder.txtName.setText(studentInfo.getName());
            // The red span below runs from index 1 to 1 plus the number's length. For 25 beans,
            // "共25颗学豆" colours indexes 1 to 3, which covers "25".
            holder.txtBean.setText(String.format("共%d颗学豆", studentInfo.getBean()));

            // Rank is 1-based: position 0 gives rank 1 and firstThreeRankResId[0]; position 3
            // gives rank 4 and the text "第4名".
            int rank = position + 1;
            if (rank >= 0 && rank <= 3) {
                // Both views have their visibility set on every call, because a recycled row may
                // still show the other state.
                holder.imgRank.setVisibility(View.VISIBLE);
                holder.txtRank.setVisibility(View.GONE);
                holder.imgRank.setBackgroundResource(ConstDefEx.StudentRank.firstThreeRankResId[rank - 1]);
            } else {
                holder.txtRank.setVisibility(View.VISIBLE);
                holder.imgRank.setVisibility(View.GONE);
                holder.txtRank.setText(String.format("第%d名", rank));
            }

            //前景色
            CheckWorkUtils.setTextViewColorSpan(holder.txtBean, 1, 1+String.valueOf(studentInfo.getBean()).length(), 0xffff0000);

            // The avatar loads asynchronously into the recycled ImageView using the rounded
            // options.
            ImageLoader.getInstance().displayImage(studentInfo.getAvator(), holder.imgHead, options);

        }
        return convertView;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int pos) {
        // Returns the position itself as the item, not the StudentInfo.
        return pos;
    }

    @Override
    public long getItemId(int pos) {
        // Row ids are the positions, so they are not stable across data changes.
        return pos;
    }

}
