/*
 * Shows cloud courseware as cards, each with a thumbnail, a title and a collect button with the
 * collection count, followed by one footer row for the load-more state. The caller supplies the
 * list and the adapter keeps that same list; the footer text follows mFootState, set through
 * setmFootState. Tapping a thumbnail opens PhotoItemShell with the item's page image urls. Tapping
 * collect on an item not yet collected records a big-data event and then opens
 * CoursewareSettingActivity with the item id. The context is taken from the first parent seen in
 * onCreateViewHolder and is then used by binding and by the click handlers.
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
import com.iflytek.homework.courseware.model.CoursewareWebModel;

import java.util.ArrayList;
import java.util.List;

public class CoursewareCloudAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Footer states read by onBindViewHolder: LOADING and END keep the hint visible with different
     * text, and NONE hides it.
     */
    public static final int FOOT_STATE_LOADING = 0;
    public static final int FOOT_STATE_END = 1;
    public static final int FOOT_STATE_NONE = 2;

    /**
     * View types; the footer is always the last position and every earlier position is an item.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Set lazily from the first parent in onCreateViewHolder; RecyclerView creates a holder before
     * binding it, so bind and click code find it already set.
     */
    private Context mContext;
    private List<CoursewareWebModel> mList;
    private int mFootState = FOOT_STATE_NONE;

    /**
     * The list is kept by reference, so later changes the caller makes to it are what the adapter
     * shows.
     */
    public CoursewareCloudAdapter(List<CoursewareWebModel> list) {
        mList = list;
    }

    public List<CoursewareWebModel> getList() {
        return mList;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Registers the footer view type with FullSpanUtil, so the footer row is handled apart
        // from item rows.
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, TYPE_FOOTER);
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer: 3 models give a count of 4, with positions 0 to 2 as
        // items and 3 as the footer; an empty list still gives 1, the footer alone.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer, so item positions map straight onto mList indexes.
        return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (null == mContext) mContext = parent.getContext();
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            // Inflating with a null root drops the layout's own root params, so full-width,
            // wrap-height params are set by hand to make the row fill the list's width.
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_courseware_school, null);
            v.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ItemViewHolder(v);
        } else if (viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_loadmore_footer, null);
            v.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new FooterViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Safe to index mList directly, because the footer is last and never reaches this
            // branch.
            final CoursewareWebModel model = mList.get(position);
            // Glide shows the default courseware icon when the thumbnail fails to load.
            Glide.with(mContext).load(model.getThumbpath()).error(R.drawable.courseware_icon_default).into(((ItemViewHolder) holder).iv_img);
            ((ItemViewHolder) holder).tv_name.setText(model.getTitle());
            // An iscollection value of 1 means already collected and draws grey text on the normal
            // background; any other value draws the blue collect label. Both show the count in
            // parentheses, so a count of 5 ends in "(5)".
            if (model.getIscollection() == 1) {
                ((ItemViewHolder) holder).tv_collect.setBackgroundResource(R.drawable.courseware_school_grid_item_bg_normal);
                ((ItemViewHolder) holder).tv_collect.setTextColor(Color.parseColor("#999999"));
                ((ItemViewHolder) holder).tv_collect.setText("已收藏(" + String.valueOf(model.getCollectcount()) + ")");
            } else {
                ((ItemViewHolder) holder).tv_collect.setBackgroundResource(R.drawable.courseware_school_grid_item_bg_selected);
                ((ItemViewHolder) holder).tv_collect.setTextColor(Color.parseColor("#297fdf"));
                ((ItemViewHolder) holder).tv_collect.setText("收藏(" + String.valueOf(model.getCollectcount()) + ")");
            }
            ((ItemViewHolder) holder).iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty pirurls list shows a short toast instead of opening the viewer.
                    // Otherwise the viewer gets the id, count, urls, a collected flag
                    // (iscollection == 1) and the title.
                    if (model.getPirurls().size() < 1) {
                        ToastUtil.showShort(mContext, "格式转换中请稍后再试");
                    } else {
                        PhotoItemShell.startFromTeacherCollectionCloud(
                                mContext,
                                model.getId(),
                                model.getCollectcount(),
                                (ArrayList) model.getPirurls(),
                                model.getIscollection() == 1 ? true : false,
                                model.getTitle());
                    }
                }
            });
            ((ItemViewHolder) holder).tv_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only items not yet collected react; tapping collect on a collected item does
                    // nothing. The event is recorded before the activity starts.
                    if (model.getIscollection() != 1) {
                        CommonUtils.prepareBigData(
                                BigDataEventID.newInstance().getTeaCollectFromWeb(),
                                BigDataModulelID.newInstance().getModuleIdPart1003(),
                                true);
                        CoursewareSettingActivity.startActivityForCollectionFromWeb(mContext, model.getId());
                    }
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).tvHint.setVisibility(mFootState == 2 ? View.GONE : View.VISIBLE);
            ((FooterViewHolder) holder).tvHint.setText(mFootState == 1 ? "没有更多数据了" : "正在加载中…");
        }
    }

    /**
     * Footer state is only stored; nothing here refreshes the footer row, so the new text appears
     * the next time it is bound.
     */
    public int getmFootState() {
        return mFootState;
    }

    public void setmFootState(int mFootState) {
        this.mFootState = mFootState;
    }

    /**
     * Caches the item row's child views so binding does not search for them again.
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
     * Footer holder; only its hint text is changed by binding.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {

        TextView tvHint;

        private FooterViewHolder(View view) {
            super(view);
            tvHint = (TextView) view.findViewById(R.id.tv_hint);
        }
    }
}
