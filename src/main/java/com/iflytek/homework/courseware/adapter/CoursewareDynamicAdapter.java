/*
 * Shows shared courseware records in a RecyclerView, followed by one footer row that reports
 * load-more state. Each record row shows a type icon, or a deleted placeholder, with title,
 * creation date, category and size, and comment, view and flower counts. Tapping a row posts a
 * CoursewareDynamicEvent on EventBus carrying that record, and first records a big-data event when
 * RTMP casting is running. The caller owns the list and the footer state: it appends records
 * through getList() and sets mFootState, and neither change is drawn until the matching rows are
 * bound again.
 */
package com.iflytek.homework.courseware.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.courseware.model.CoursewareShareModel;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.utils.CastUtils;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.TimeUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.courseware.event.CoursewareDynamicEvent;
import com.iflytek.homework.courseware.other.CoursewareIconHelper;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.List;

public class CoursewareDynamicAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids. The footer type is given only to the last position, and every other position
     * is a record.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Footer states. LOADING and END both show the hint, END with the end-of-data text and LOADING
     * with the loading text, while NONE hides the hint.
     */
    public static final int FOOT_STATE_LOADING = 0;
    public static final int FOOT_STATE_END = 1;
    public static final int FOOT_STATE_NONE = 2;


    /**
     * Taken from the first parent passed to onCreateViewHolder, so it stays null until the first
     * row is created; the click listeners use it later.
     */
    private Context mContext;
    /**
     * Held by reference and returned as-is by getList(), so records the caller adds there show up
     * once the adapter is notified.
     */
    private List<CoursewareShareModel> mList;

    private int mFootState = FOOT_STATE_NONE;

    public CoursewareDynamicAdapter(List<CoursewareShareModel> list) {
        this.mList = list;
    }

    public List<CoursewareShareModel> getList() {
        return mList;
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer row, so an empty list still yields one row: the footer at
        // position 0.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 3 records give a count of 4, so position 3 is the footer and positions 0 to 2
        // are records.
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        if (mContext == null) {
            mContext = viewGroup.getContext();
        }

        RecyclerView.ViewHolder holder = null;

        if (type == TYPE_ITEM) {
            // Inflated with no parent, so layout params are set by hand to fill the width and wrap
            // the height.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_courseware_share, null);
            ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(p);
            holder = new ItemViewHolder(view);
        }
        else if (type == TYPE_FOOTER) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_loadmore_footer, null);
            ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(p);
            holder = new FooterViewHolder(view);
        }

        // Stays null only for a type other than the two that getItemViewType returns.
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ItemViewHolder) {
            // An isdeleted value of 1 swaps the type icon for the deleted placeholder, set as the
            // background.
            if (mList.get(position).getIsdeleted() == 1) {
                ((ItemViewHolder) holder).iv_img.setBackgroundResource(R.drawable.courseware_icon2_isdelete);
            }
            else {
                loadPic(position, ((ItemViewHolder) holder).iv_img);
            }
            ((ItemViewHolder) holder).tv_title.setText(mList.get(position).getTitle());
            ((ItemViewHolder) holder).tv_data.setText(TimeUtils.formatData(mList.get(position).getDatecreated()));
            ((ItemViewHolder) holder).tv_info.setText(mList.get(position).getCategoryname() + " " + mList.get(position).getDocsize());
            ((ItemViewHolder) holder).tv_comment_num.setText(String.valueOf(mList.get(position).getCommentcount()) + "条");
            ((ItemViewHolder) holder).tv_view_num.setText(String.valueOf(mList.get(position).getSeecount()) + "人");
            ((ItemViewHolder) holder).tv_flower_num.setText(String.valueOf(mList.get(position).getFlowercount()) + "人");


            ((ItemViewHolder) holder).ll_main.setOnClickListener(new View.OnClickListener() {
                // The position is captured when the row is bound, and the record is read from
                // mList when the row is tapped.
                @Override
                public void onClick(View view) {
                    //投影上课课件选择
                    if(CastUtils.isRTMPRunning(mContext)) {
                       // The big-data event is recorded only while casting runs, but the event
                       // below is posted in either case.
                       CommonUtils.prepareBigData(BigDataEventID.newInstance().getTeaOpenCourseware(),
                                BigDataModulelID.newInstance().getModuleIdPart1002(), true);
                    }
                    // Builds an event of kind 1 around the tapped record, for subscribers
                    // registered on the default bus.
                    EventBus.getDefault().post(new CoursewareDynamicEvent(1).buildShareModel(mList.get(position)));
                }
            });


        }
        else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).tvHint.setVisibility(mFootState == FOOT_STATE_NONE ? View.GONE : View.VISIBLE);
            ((FooterViewHolder) holder).tvHint.setText(mFootState == FOOT_STATE_END ? "没有更多数据了" : "正在加载中…");
        }

    }

    /**
     * Read by the caller, for instance to check whether a load is already in progress.
     */
    public int getmFootState() {
        return mFootState;
    }

    /**
     * Stores the state without redrawing; the footer shows the new text at its next bind, e.g.
     * after notifyItemChanged(getItemCount() - 1).
     */
    public void setmFootState(int mFootState) {
        this.mFootState = mFootState;
    }

    /**
     * Looks up each child view once when the row is created, so binding only sets values.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_main;
        ImageView iv_img;
        TextView tv_title;
        TextView tv_data;
        TextView tv_info;
        TextView tv_comment_num;
        TextView tv_view_num;
        TextView tv_flower_num;


        private ItemViewHolder(View view) {
            super(view);
            ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
            iv_img = (ImageView) view.findViewById(R.id.iv_img);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_data = (TextView) view.findViewById(R.id.tv_data);
            tv_info = (TextView) view.findViewById(R.id.tv_info);
            tv_comment_num = (TextView) view.findViewById(R.id.tv_comment_num);
            tv_view_num = (TextView) view.findViewById(R.id.tv_view_num);
            tv_flower_num = (TextView) view.findViewById(R.id.tv_flower_num);

        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tvHint;
        private FooterViewHolder(View view) {
            super(view);
            tvHint = (TextView) view.findViewById(R.id.tv_hint);
        }
    }

    /**
     * Lowercases the document type so that, for example, "PDF" and "pdf" pick the same icon.
     */
    private void loadPic(int position, ImageView image){
        String suffix = mList.get(position).getDoctype().toLowerCase();
        CoursewareIconHelper.showIcon(suffix,image);
    }

}
