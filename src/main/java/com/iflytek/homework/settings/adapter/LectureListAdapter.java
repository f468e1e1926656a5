/*
 * Binds a list of lecture models to list rows and caches each row's child views in a holder stored
 * in the row's tag. The adapter keeps the caller's list object, so the owner adds or clears items
 * in that list and then calls notifyDataSetChanged to redraw. For each row, getView loads the
 * thumbnail and avatar through the shared ImageLoader and fills the text fields. It also switches
 * the price between a free label and a number, and shows either the bought panel or the not-bought
 * panel.
 */
package com.iflytek.homework.settings.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.LectureModel;
import com.iflytek.commonlibrary.studycenter.StudyCenterTextView;
import com.iflytek.commonlibrary.utils.BuyData;
import com.iflytek.homework.R;
import com.iflytek.homework.director.HomeworkApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LectureListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    @SuppressWarnings("unused")
    private Context context;
    private List<LectureModel> list = new ArrayList<>();

    public LectureListAdapter(Context context, List<LectureModel> list) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        // Keeps the caller's reference, so edits the caller makes to this list appear after
        // notifyDataSetChanged.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public LectureModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A null convertView means there is no recycled row, so a new row is inflated and its
        // children are looked up once and cached in a holder. Otherwise the holder stored in the
        // tag is reused.
        if (convertView == null) {

            holder = new ViewHolder();
            // Inflating with a null root ignores the layout parameters declared on the item
            // layout's root view.
            convertView = layoutInflater.inflate(R.layout.studycenter_lecture_list_item, null);
            holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.title = (StudyCenterTextView) convertView.findViewById(R.id.title);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.praise = (TextView) convertView.findViewById(R.id.praise);
            holder.price_icon = (TextView) convertView.findViewById(R.id.price_icon);
            holder.price = (TextView) convertView.findViewById(R.id.price);

            holder.buynum = (TextView) convertView.findViewById(R.id.buynum);

            holder.not_buy = (LinearLayout) convertView.findViewById(R.id.not_buy);
            holder.has_buy = (LinearLayout) convertView.findViewById(R.id.has_buy);

            // The holder must be stored as the tag here, because recycled rows read it back with a
            // cast in the else branch.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field below is written on every call, because a recycled row still shows the
        // previous item's values until they are overwritten.
        ImageLoader.getInstance().displayImage(getItem(position).getThumbnail(), holder.thumb,
                HomeworkApplication.getLectureDisplayOption(), null);

        holder.time.setText(getItem(position).getCreateTime());

        holder.title.setAll(getItem(position).getTitle(), getItem(position).getBankName(), false);

        // A null or empty avatar URL falls back to a fixed drawable URI, so a recycled row never
        // keeps another teacher's picture.
        if (getItem(position).getAvatar() != null && getItem(position).getAvatar().length() != 0) {
            ImageLoader.getInstance().displayImage(getItem(position).getAvatar(), holder.avatar,
                    HomeworkApplication.getCircleImageOptions(), null);
        } else {
            ImageLoader.getInstance().displayImage("drawable://2130840513", holder.avatar,
                    HomeworkApplication.getCircleImageOptions(), null);
        }

        holder.name.setText(getItem(position).getTeacherName());
        holder.praise.setText("好评率" + getItem(position).getLecPraise());
        holder.buynum.setText(getItem(position).getBuyNum() + "人购买");

        holder.price.setText(String.valueOf(getItem(position).getPrice()));

        // A price of exactly zero shows a free label in green and hides the currency icon. Any
        // other value shows the number in orange with the icon. Visibility is set in both branches
        // because rows are recycled.
        if (getItem(position).getPrice() == 0) {
            holder.price_icon.setVisibility(View.GONE);
            holder.price.setText("免费");
            holder.price.setTextColor(Color.parseColor("#2dd0aa"));
        } else {
            holder.price_icon.setVisibility(View.VISIBLE);
            holder.price.setText(String.valueOf(getItem(position).getPrice()));
            holder.price.setTextColor(Color.parseColor("#ff7d0f"));
        }

        // An item counts as bought if the model says so or if the shared BuyData record holds its
        // id. In either case exactly one of the two panels is left visible.
        if (getItem(position).isBought() || BuyData.INSTANCE.isBuy(getItem(position).getId())) {
            holder.has_buy.setVisibility(View.VISIBLE);
            holder.not_buy.setVisibility(View.GONE);
        } else {
            holder.has_buy.setVisibility(View.GONE);
            holder.not_buy.setVisibility(View.VISIBLE);
        }

        return convertView;

    }

    /**
     * Caches the row's child views, so findViewById runs once per inflated row rather than on
     * every bind.
     */
    class ViewHolder {
        ImageView thumb;
        TextView time;
        StudyCenterTextView title;

        ImageView avatar;
        TextView name;
        TextView praise;

        TextView price_icon;
        TextView price;

        TextView buynum;

        LinearLayout not_buy;
        LinearLayout has_buy;
    }

}
