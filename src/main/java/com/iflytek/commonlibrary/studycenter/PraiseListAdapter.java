package com.iflytek.commonlibrary.studycenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.models.PraiseModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Evaluations of a lecture: the student's avatar, name, time, star rating and comment.
 */
public class PraiseListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<PraiseModel> list;

    /**
     * Holds the caller's list, so changes to it show after notifyDataSetChanged.
     */
    public PraiseListAdapter(Context context, List<PraiseModel> list) {
        layoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PraiseModel getItem(int position) {
        return list.get(position);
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
            convertView = layoutInflater.inflate(R.layout.teacher_settings_praise_list_item, null, false);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.ratting = (RatingBar) convertView.findViewById(R.id.ratting);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            int[] tagIds = {R.id.tag1, R.id.tag2, R.id.tag3, R.id.tag4, R.id.tag5, R.id.tag6};
            for (int id : tagIds) {
                View tag = convertView.findViewById(id);
                if (tag != null) {
                    tag.setVisibility(View.GONE);
                }
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PraiseModel model = getItem(position);
        ImageLoader.getInstance().displayImage(model.getAvatar(), holder.avatar,
                CommonLibraryApplication.getDisplayOption());
        holder.name.setText(model.getUserName());
        holder.time.setText(model.getCreateTime());
        holder.ratting.setRating(model.getPraiseLevel());
        if (model.getCommentContent() == null || model.getCommentContent().length() == 0) {
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(model.getCommentContent());
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView time;
        RatingBar ratting;
        TextView content;
    }
}
