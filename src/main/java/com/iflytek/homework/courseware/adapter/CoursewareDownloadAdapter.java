/*
 * Lists downloaded courseware in reverse order of the list it is given, each row showing a
 * file-type icon, title, formatted date, category and size, followed by one footer row for the
 * load-more state. In normal mode, tapping a row, or its cast area while casting, posts a type-1
 * CoursewareDownloadEvent carrying a MaterialModel built from that row. In edit mode, tapping
 * toggles the row in selectMap, keyed by item id, and posts a type-3 event with the running
 * selected count. The edit flag, casting flag and footer state are only stored, so rows change
 * when they are next bound.
 */
package com.iflytek.homework.courseware.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.utils.TimeUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.courseware.event.CoursewareDownloadEvent;
import com.iflytek.homework.courseware.model.MaterialModel;
import com.iflytek.homework.courseware.other.CoursewareIconHelper;
import com.iflytek.homework.model.CoursewareInfo;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CoursewareDownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Footer states: LOADING and END keep the hint visible with different text, and NONE hides it.
     */
    public static final int FOOT_STATE_LOADING = 0;
    public static final int FOOT_STATE_END = 1;
    public static final int FOOT_STATE_NONE = 2;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private Context mContext;
    private List<CoursewareInfo> mList;
    private int mFootState = FOOT_STATE_NONE;
    /**
     * Edit mode swaps the cast area for a select box; outside edit mode, the casting flag decides
     * whether the cast area shows.
     */
    private boolean mIsEditMode = false;
    private boolean mIsCasting = false;

    /**
     * Selection by item id; a missing entry counts the same as false. It lives outside the
     * holders, so it survives rebinding.
     */
    private ArrayMap<String, Boolean> selectMap = new ArrayMap<>();
    /**
     * Running count that the row click handler keeps in step with selectMap; setSelectedNum lets
     * callers reset it.
     */
    private int selectedNum = 0;

    /**
     * Stores a reversed copy, so getList returns that copy, not the caller's list, and later
     * changes to the caller's list are not seen.
     */
    public CoursewareDownloadAdapter(List<CoursewareInfo> list) {
        mList = list;
        revertList(mList);
    }

    public List<CoursewareInfo> getList() {
        return mList;
    }

    private void revertList(List<CoursewareInfo> list) {
        List<CoursewareInfo> rList = new ArrayList<>();
        if (list != null) {
            int i = 0;
            // Walks from the last index down to the first, so [A, B, C] becomes [C, B, A].
            for (i = list.size() - 1; i >= 0; i--) {
                rList.add(list.get(i));
            }
            // mList is replaced only for a non-null list; a null argument leaves it as passed.
            mList = rList;
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer: 2 rows give a count of 3, with position 2 as the footer.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (null == mContext) mContext = parent.getContext();
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_courseware_download, null);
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            // Item positions index mList directly, because the footer is always last.
            loadPic(position, ((ItemViewHolder) holder).iv_img);
            ((ItemViewHolder) holder).tv_title.setText(mList.get(position).getTitle());
            ((ItemViewHolder) holder).tv_data.setText(TimeUtils.formatData(mList.get(position).getDate()));
            ((ItemViewHolder) holder).tv_info.setText(mList.get(position).getCategoryName() + " " + mList.get(position).getDocSize());
            ((ItemViewHolder) holder).ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIsEditMode) {
                        // Tapping flips the row's entry, updates its icon in place without a
                        // rebind, and moves the count by one, so two taps on the same row leave
                        // the count where it started.
                        if ((selectMap.get(mList.get(position).getId()) != null) && selectMap.get(mList.get(position).getId())) {
                            selectMap.put(mList.get(position).getId(), false);
                            v.findViewById(R.id.iv_select).setBackgroundResource(R.drawable.courseware_choose_normal);
                            selectedNum--;
                        } else {
                            selectMap.put(mList.get(position).getId(), true);
                            v.findViewById(R.id.iv_select).setBackgroundResource(R.drawable.courseware_choose_select);
                            selectedNum++;
                        }
                        // Type 3 carries the new selected count after every toggle.
                        EventBus.getDefault().post(new CoursewareDownloadEvent(3).buildSelectNum(selectedNum));
                    } else {
                        // Outside edit mode, builds a MaterialModel from the row's info and posts
                        // type 1 with the download flag true.
                        MaterialModel model = new MaterialModel();
                        model.fromCoursewareInfo(mList.get(position));
                        EventBus.getDefault().post(new CoursewareDownloadEvent(1).buildIsDownload(true).buildModel(model));
                    }
                }
            });
            ((ItemViewHolder) holder).ll_cast.setOnClickListener(new View.OnClickListener() {
                // The cast area posts the same type-1 event as a normal row tap.
                @Override
                public void onClick(View v) {
                    MaterialModel model = new MaterialModel();
                    model.fromCoursewareInfo(mList.get(position));
                    EventBus.getDefault().post(new CoursewareDownloadEvent(1).buildIsDownload(true).buildModel(model));
                }
            });
            // Edit mode shows the select box and hides the cast area, taking the icon from
            // selectMap so recycled rows show their own state.
            if (isEditMode()) {
                ((ItemViewHolder) holder).rl_select.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).ll_cast.setVisibility(View.GONE);
                if ((selectMap.get(mList.get(position).getId()) != null) && selectMap.get(mList.get(position).getId())) {
                    ((ItemViewHolder) holder).iv_select.setBackgroundResource(R.drawable.courseware_choose_select);
                } else {
                    ((ItemViewHolder) holder).iv_select.setBackgroundResource(R.drawable.courseware_choose_normal);
                }
            } else {
                ((ItemViewHolder) holder).rl_select.setVisibility(View.GONE);
                ((ItemViewHolder) holder).ll_cast.setVisibility(View.VISIBLE);
                // Overrides the VISIBLE just set: the cast area shows only while casting.
                if (isCasting()) {
                    ((ItemViewHolder) holder).ll_cast.setVisibility(View.VISIBLE);
                } else {
                    ((ItemViewHolder) holder).ll_cast.setVisibility(View.GONE);
                }
            }
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).tvHint.setVisibility(mFootState == 2 ? View.GONE : View.VISIBLE);
            ((FooterViewHolder) holder).tvHint.setText(mFootState == 1 ? "没有更多数据了" : "正在加载中…");
        }
    }

    public int getmFootState() {
        return mFootState;
    }

    public void setmFootState(int mFootState) {
        this.mFootState = mFootState;
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    /**
     * The setters only store their flags; rows pick up new values when they are next bound.
     */
    public void setEditMode(boolean value) {
        mIsEditMode = value;
    }

    public boolean isCasting() {
        return mIsCasting;
    }

    public void setCasting(boolean casting) {
        mIsCasting = casting;
    }

    /**
     * Returns the live map, so changes a caller makes to it appear on the next bind.
     */
    public ArrayMap<String, Boolean> getSelectMap() {
        return selectMap;
    }

    public int getSelectedNum() {
        return selectedNum;
    }

    public void setSelectedNum(int selectedNum) {
        this.selectedNum = selectedNum;
    }

    private void loadPic(int position, ImageView imageView) {
        // The doc type is lowercased before lookup, so "PDF" becomes "pdf".
        String suffix = mList.get(position).getDocType().toLowerCase();
        CoursewareIconHelper.showIcon(suffix, imageView);
    }

    /**
     * Caches the row's child views, including both the select box and the cast area that binding
     * switches between.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_main;
        RelativeLayout rl_select;
        LinearLayout ll_cast;
        ImageView iv_img;
        ImageView iv_select;
        TextView tv_title;
        TextView tv_data;
        TextView tv_info;

        private ItemViewHolder(View view) {
            super(view);
            ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
            rl_select = (RelativeLayout) view.findViewById(R.id.rl_select);
            ll_cast = (LinearLayout) view.findViewById(R.id.ll_cast);
            iv_img = (ImageView) view.findViewById(R.id.iv_img);
            iv_select = (ImageView) view.findViewById(R.id.iv_select);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_data = (TextView) view.findViewById(R.id.tv_data);
            tv_info = (TextView) view.findViewById(R.id.tv_info);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {

        TextView tvHint;

        private FooterViewHolder(View view) {
            super(view);
            tvHint = (TextView) view.findViewById(R.id.tv_hint);
        }
    }
}
