/*
 * Binds a list of praise models to list rows. Each row shows the reviewer's avatar, name and time,
 * a star rating, optional comment text and up to six optional tag labels. The adapter keeps the
 * caller's list by reference and caches each row's child views in a holder stored in the row's
 * tag. getView rewrites every view on each call and hides the comment and any tag whose text is
 * null or empty, so recycled rows never show leftover values.
 */
package com.iflytek.homework.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.settings.model.SettingsPraiseModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PraiseListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    @SuppressWarnings("unused")
    private Context context;
    private List<SettingsPraiseModel> list = new ArrayList<>();

    public PraiseListAdapter(Context context, List<SettingsPraiseModel> list) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        // Holds the caller's list rather than a copy, so the caller edits that list and then calls
        // notifyDataSetChanged.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SettingsPraiseModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // With no recycled row, a new row is inflated and its eleven child views are looked up
        // once into a holder. A recycled row reuses the holder from its tag.
        if (convertView == null) {

            holder = new ViewHolder();
            // Passing a null root with attachToRoot false returns a detached row, which the list
            // view attaches itself.
            convertView = layoutInflater.inflate(R.layout.teacher_settings_praise_list_item, null, false);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.ratting = (RatingBar) convertView.findViewById(R.id.ratting);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.tag1 = (TextView) convertView.findViewById(R.id.tag1);
            holder.tag2 = (TextView) convertView.findViewById(R.id.tag2);
            holder.tag3 = (TextView) convertView.findViewById(R.id.tag3);
            holder.tag4 = (TextView) convertView.findViewById(R.id.tag4);
            holder.tag5 = (TextView) convertView.findViewById(R.id.tag5);
            holder.tag6 = (TextView) convertView.findViewById(R.id.tag6);

            // Recycled rows depend on this tag, since the else branch casts it back to a
            // ViewHolder.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null or empty avatar URL loads a fixed drawable URI instead, so a reused row does not
        // keep the previous reviewer's picture.
        if (getItem(position).getAvatar() != null && getItem(position).getAvatar().length() != 0) {
            ImageLoader.getInstance().displayImage(getItem(position).getAvatar(), holder.avatar, HomeworkApplication.getCircleImageOptions(), null);
        } else {
            ImageLoader.getInstance().displayImage("drawable://2130840513", holder.avatar, HomeworkApplication.getCircleImageOptions(),
                    null);
        }

        holder.name.setText(getItem(position).getUserName());

        holder.time.setText(getItem(position).getCreateTime());

        // The praise level goes to setRating without any scaling, so it must already be on the
        // rating bar's scale.
        holder.ratting.setRating(getItem(position).getPraiseLevel());

        // A null or empty comment hides the text view instead of leaving a blank gap. The other
        // branch restores VISIBLE, because the row may have been hidden for an earlier item.
        if (getItem(position).getCommentContent() == null || getItem(position).getCommentContent().length() == 0) {
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(getItem(position).getCommentContent());
        }

        // Each of the six tags follows the same rule: null or zero length hides the view,
        // otherwise the text is set and the view shown. For example, a review with only tag1 and
        // tag2 filled shows two labels and hides tags three to six.
        if (getItem(position).getTag1() == null || getItem(position).getTag1().length() <= 0) {
            holder.tag1.setVisibility(View.GONE);
        } else {
            holder.tag1.setText(getItem(position).getTag1());
            holder.tag1.setVisibility(View.VISIBLE);
        }

        if (getItem(position).getTag2() == null || getItem(position).getTag2().length() <= 0) {
            holder.tag2.setVisibility(View.GONE);
        } else {
            holder.tag2.setText(getItem(position).getTag2());
            holder.tag2.setVisibility(View.VISIBLE);
        }

        if (getItem(position).getTag3() == null || getItem(position).getTag3().length() <= 0) {
            holder.tag3.setVisibility(View.GONE);
        } else {
            holder.tag3.setText(getItem(position).getTag3());
            holder.tag3.setVisibility(View.VISIBLE);
        }

        if (getItem(position).getTag4() == null || getItem(position).getTag4().length() <= 0) {
            holder.tag4.setVisibility(View.GONE);
        } else {
            holder.tag4.setText(getItem(position).getTag4());
            holder.tag4.setVisibility(View.VISIBLE);
        }

        if (getItem(position).getTag5() == null || getItem(position).getTag5().length() <= 0) {
            holder.tag5.setVisibility(View.GONE);
        } else {
            holder.tag5.setText(getItem(position).getTag5());
            holder.tag5.setVisibility(View.VISIBLE);
        }

        if (getItem(position).getTag6() == null || getItem(position).getTag6().length() <= 0) {
            holder.tag6.setVisibility(View.GONE);
        } else {
            holder.tag6.setText(getItem(position).getTag6());
            holder.tag6.setVisibility(View.VISIBLE);
        }

        return convertView;

    }

    /**
     * Caches the row's child views, so lookups happen only when a row is first inflated.
     */
    class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView time;
        RatingBar ratting;
        TextView content;

        TextView tag1;
        TextView tag2;
        TextView tag3;
        TextView tag4;
        TextView tag5;
        TextView tag6;
    }

}
