/*
 * Shows school courseware items in a RecyclerView, followed by one footer row that reports
 * load-more state. FullSpanUtil is hooked in when the adapter attaches, so that the footer type
 * spans the full width in a multi-column layout. Each item loads its thumbnail with Glide, falling
 * back to a default drawable if loading fails, and shows its title and a collect button. The
 * button's style and text depend on whether the item is already collected. Tapping the thumbnail
 * opens the page viewer, or shows a short notice if no page images exist yet. Tapping the button
 * on an item not yet collected records a big-data event and opens the collect settings screen.
 */
package com.iflytek.homework.courseware.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.commonlibrary.views.recyclerview.stikyitem.stickyitemdecoration.FullSpanUtil;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.courseware.activity.CoursewareSettingActivity;
import com.iflytek.homework.courseware.model.CoursewareSchoolModel;

import java.util.ArrayList;
import java.util.List;

public class CoursewareSchoolAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    public static final int FOOT_STATE_LOADING = 0;
    public static final int FOOT_STATE_END = 1;
    public static final int FOOT_STATE_NONE = 2;

    /**
     * Taken from the first parent in onCreateViewHolder; Glide, the notice and both click handlers
     * use it.
     */
    private Context mContext;
    /**
     * Held by reference and exposed through getList(), so the caller appends pages of results to
     * this same list.
     */
    private List<CoursewareSchoolModel> mList;

    /**
     * Controls the footer as in the load-more states above: NONE hides the hint and END shows the
     * end text.
     */
    private int mFootState = FOOT_STATE_NONE;

    public CoursewareSchoolAdapter(List<CoursewareSchoolModel> list) {
        this.mList = list;
    }

    public List<CoursewareSchoolModel> getList() {
        return mList;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Registers TYPE_FOOTER with FullSpanUtil so the footer row takes the whole width instead
        // of one column cell.
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, TYPE_FOOTER);

    }

    @Override
    public int getItemCount() {
        // One extra row for the footer; 10 items give 11 rows, with the footer at position 10.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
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

            // Inflated with no parent, so layout params are set here to fill the width and wrap
            // the height.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_courseware_school, null);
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



        // Null only for a type that getItemViewType never returns.
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Final so that both click handlers read the model that was bound to this row.
            final CoursewareSchoolModel model = mList.get(position);
            // Falls back to the default courseware drawable when the thumbnail path fails to load.
            Glide.with(mContext).load(model.getThumbpath()).error(R.drawable.courseware_icon_default).into(((ItemViewHolder) holder).iv_img);
            ((ItemViewHolder) holder).tv_name.setText(model.getTitle());
            // An iscollection value of 1 shows the collected style with its count; any other value
            // shows the collect style and count.
            if (model.getIscollection() == 1) {
                ((ItemViewHolder) holder).tv_collect.setBackgroundResource(R.drawable.courseware_school_grid_item_bg_normal);
                ((ItemViewHolder) holder).tv_collect.setTextColor(Color.parseColor("#999999"));
                ((ItemViewHolder) holder).tv_collect.setText("已收藏(" + String.valueOf(model.getCollectcount()) + ")");
            }
            else {
                ((ItemViewHolder) holder).tv_collect.setBackgroundResource(R.drawable.courseware_school_grid_item_bg_selected);
                ((ItemViewHolder) holder).tv_collect.setTextColor(Color.parseColor("#297fdf"));
                ((ItemViewHolder) holder).tv_collect.setText("收藏(" + String.valueOf(model.getCollectcount()) + ")");
            }

            ((ItemViewHolder) holder).iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no page images the viewer is not opened and a notice asks the user to
                    // try again later, because format conversion is still running.
                    if(model.getPirurls().size() < 1) {
                        ToastUtil.showShort(mContext, "格式转换中，请稍后再试");
                    } else {
                        // Passes the id, collect count, page image list, a collected flag derived
                        // from iscollection, and the title to the viewer.
                        PhotoItemShell.startFromTeacherCollection(mContext,
                                model.getId(),
                                model.getCollectcount(),
                                (ArrayList) model.getPirurls(),
                                model.getIscollection() == 1,
                                model.getTitle());
                    }
                }
            });

            ((ItemViewHolder) holder).tv_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Already-collected items do nothing on tap; only uncollected ones start the
                    // collect flow.
                    if (model.getIscollection() != 1) {
                        //从学校收藏
                        CommonUtils.prepareBigData(BigDataEventID.newInstance().getTeaCollectFromSchoolCourseware(),
                                BigDataModulelID.newInstance().getModuleIdPart1003(), true);

                        // Opens the settings screen for collecting this school item, keyed by its
                        // id.
                        CoursewareSettingActivity.startActivityForCollectionFromSchool(mContext, model.getId());
                    }


                }
            });

        }
        else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).tvHint.setVisibility(mFootState == FOOT_STATE_NONE ? View.GONE : View.VISIBLE);
            ((FooterViewHolder) holder).tvHint.setText(mFootState == FOOT_STATE_END ? "没有更多数据了" : "正在加载中…");
        }

    }

    public int getmFootState() {
        return mFootState;
    }

    /**
     * Stores the state without redrawing; the footer reflects it only after it is bound again.
     */
    public void setmFootState(int mFootState) {
        this.mFootState = mFootState;
    }

    /**
     * Caches the row's views once at creation, so binding only assigns values and listeners.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_main;
        ImageView iv_img;
        TextView tv_name;
        TextView tv_collect;


        private ItemViewHolder(View view) {
            super(view);
            ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
            iv_img = (ImageView) view.findViewById(R.id.iv_img);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_collect = (TextView) view.findViewById(R.id.tv_collect);
        }
    }

    /**
     * Holds the single hint text whose visibility and text follow mFootState.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tvHint;
        private FooterViewHolder(View view) {
            super(view);
            tvHint = (TextView) view.findViewById(R.id.tv_hint);
        }
    }

}
