/*
 * List adapter that renders lecture items with a thumbnail, a title, a date and, for non-teachers,
 * a price status. getView reuses row views through a ViewHolder tag and then styles each row by
 * one of three cases. In teacher mode the play icon is shown and the status is hidden. Otherwise a
 * free or bought item gets the play icon, a blue frame and a blue title, while an unbought paid
 * item shows its price in orange, hides the play icon and uses a white background. The adapter
 * reads the caller's list directly, so callers change that list and then call
 * notifyDataSetChanged.
 */
package com.iflytek.commonlibrary.studycenter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.models.McvThemeListInfo;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 微课主题界面，微课列表adapter
 */
public class McvThemeListAdapter extends BaseAdapter {

    /**
     * The empty initial list is replaced by the constructor's argument, which is held by
     * reference.
     */
    private List<McvThemeListInfo> mList = new ArrayList<McvThemeListInfo>();
    private Context mContext;
    /**
     * True gives every row the teacher style, whatever the price.
     */
    private boolean isTeacher=false;

    public McvThemeListAdapter(Context context,List<McvThemeListInfo> list,boolean flag) {
        mContext = context;
        mList = list;
        isTeacher=flag;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * Returns the position itself as the id.
     */
    @Override
    public long getItemId(int itemid) {
        return itemid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is passed in; its child views are cached in
        // a ViewHolder tag so later calls skip findViewById.
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.mcv_theme_list_item, null);

            viewHolder = new ViewHolder();

            viewHolder.video_rlt=(RelativeLayout) convertView.findViewById(R.id.mcv_video_rlt);
            viewHolder.video_iv=(ImageView) convertView.findViewById(R.id.mcv_video);
            viewHolder.play_iv=(ImageView) convertView.findViewById(R.id.mcv_play);
            viewHolder.title_tv=(TextView) convertView.findViewById(R.id.mcv_title);
            viewHolder.status_tv=(TextView) convertView.findViewById(R.id.mcv_list_status);
            viewHolder.time_tv=(TextView) convertView.findViewById(R.id.time);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        McvThemeListInfo info=mList.get(position);
        double price=info.getPrice();

        // Outside teacher mode, each branch sets the status text, its color, the play visibility,
        // the background and the title color, because a recycled row keeps the look of the item it
        // showed before.
        if(isTeacher){
            viewHolder.play_iv.setVisibility(View.VISIBLE);
            viewHolder.status_tv.setVisibility(View.GONE);
        }else{
            // Exact comparison with 0 marks an item as free; for example, price 0.0 shows the free
            // label, while an unbought item at 9.9 shows ￥9.9 followed by the buy word.
            if(price==0){
                viewHolder.status_tv.setText("免费");
                viewHolder.status_tv.setTextColor(Color.parseColor("#999999"));
                viewHolder.play_iv.setVisibility(View.VISIBLE);

                viewHolder.video_rlt.setBackgroundResource(R.drawable.blue_side);
                viewHolder.title_tv.setTextColor(Color.parseColor("#34C0DB"));
            }else{
                if(info.isBought()){
                    viewHolder.status_tv.setText("已购买");
                    viewHolder.status_tv.setTextColor(Color.parseColor("#999999"));
                    viewHolder.play_iv.setVisibility(View.VISIBLE);

                    viewHolder.video_rlt.setBackgroundResource(R.drawable.blue_side);
                    viewHolder.title_tv.setTextColor(Color.parseColor("#34C0DB"));
                }else{
                    viewHolder.status_tv.setText("￥"+price+" 购买");
                    viewHolder.status_tv.setTextColor(Color.parseColor("#FF7B10"));
                    viewHolder.play_iv.setVisibility(View.GONE);
                    viewHolder.video_rlt.setBackgroundColor(Color.WHITE);
                    viewHolder.title_tv.setTextColor(Color.parseColor("#1B1B1B"));
                }
            }
        }

        viewHolder.title_tv.setText(info.getTitle());
        viewHolder.time_tv.setText(""+ CommonUtils.getDateFormat(info.getTime()));

        // The thumbnail loads asynchronously with the shared display options.
        ImageLoader.getInstance().displayImage(info.getThumbnail(),viewHolder.video_iv,CommonLibraryApplication.getDisplayOption());

        return convertView;
    }

    /**
     * Holds one row's child views and is stored as that row's tag.
     */
    class ViewHolder {
        RelativeLayout video_rlt;
        ImageView video_iv,play_iv;
        TextView title_tv,status_tv,time_tv;
    }
}
