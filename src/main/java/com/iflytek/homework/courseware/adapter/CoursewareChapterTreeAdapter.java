/*
 * Displays a chapter tree flattened into a list, indenting each row by its level, and lets the
 * user expand or collapse parent nodes and select a node. mOriginalList holds every node, and each
 * node carries visible and expanded flags; mList is the subset currently shown. Expanding rebuilds
 * mList from the original list, while collapsing removes descendants from mList directly. Nodes
 * are matched by their code and name pair, and children find their parent through parentCode and
 * parentName. The selected node is kept in mSelectedModel and compared by code and name.
 */
package com.iflytek.homework.courseware.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.courseware.model.CoursewareTreeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节树
 */
public class CoursewareChapterTreeAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mLayoutInflater;
    /**
     * 原始数据列表（此列表含有visible为不显示的）
     */
    private List<CoursewareTreeModel> mOriginalList = new ArrayList<>();
    /**
     * 过滤后的显示数据列表
     */
    private List<CoursewareTreeModel> mList = new ArrayList<>();

    /**
     * Returns null until a row has been selected.
     */
    public CoursewareTreeModel getmSelectedModel() {
        return mSelectedModel;
    }

    /**
     * 选中状态
     */
    private CoursewareTreeModel mSelectedModel;

    public CoursewareChapterTreeAdapter(Context context, List<CoursewareTreeModel> list) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        // The caller's list is stored as-is, so refresh() re-reads any visible flags the caller
        // changes on it.
        this.mOriginalList = list;
        //过滤数据
        filterData();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CoursewareTreeModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.courseware_tree_item, null);
            holder.ll_head = (LinearLayout) convertView.findViewById(R.id.ll_head);
            holder.ll_body = (LinearLayout) convertView.findViewById(R.id.ll_body);
            holder.v_blank = convertView.findViewById(R.id.v_blank);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //设置空白距离
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.v_blank.getLayoutParams();
        // Indents 60 pixels per level; a node at level 2 gets a 120 left margin.
        lp.setMargins(mList.get(position).getLevel() * 60, 0, 0, 0);
        holder.v_blank.setLayoutParams(lp);

        //设置image
        if (mList.get(position).isHasChild() && mList.get(position).isExpanded()) {//含有子且已展开
            // Chooses one of three icons: expanded parent, collapsed parent, or leaf.
            holder.iv_img.setBackgroundResource(R.drawable.bank_tree_close);
        } else if (mList.get(position).isHasChild()) {//含有子未展开
            holder.iv_img.setBackgroundResource(R.drawable.bank_tree_expand);
        } else {//无子
            holder.iv_img.setBackgroundResource(R.drawable.bank_tree_node);
        }

        //设置标题
        holder.tv_title.setText(mList.get(position).getName());


        //设置选中框
        if (mSelectedModel != null
                && mSelectedModel.getCode().equals(getItem(position).getCode())
                && mSelectedModel.getName().equals(getItem(position).getName())) {
            holder.iv_select.setVisibility(View.VISIBLE);
            holder.tv_title.setTextColor(Color.parseColor("#297fdf"));
        } else {
            holder.iv_select.setVisibility(View.GONE);
            holder.tv_title.setTextColor(Color.parseColor("#636363"));
        }


        // A click on the head toggles a parent node or selects a leaf; a click on the body always
        // selects the node, even a parent.
        holder.ll_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mList.get(position).isHasChild() && mList.get(position).isExpanded()) {//含有子且已展开
                    unExpand(mList.get(position).getCode(), mList.get(position).getName());
                } else if (mList.get(position).isHasChild() && !mList.get(position).isExpanded()) {//含有子未展开
                    doExpand(mList.get(position).getCode(), mList.get(position).getName());
                } else {//无子
                    mSelectedModel = getItem(position);
                    notifyDataSetChanged();
                }
            }
        });
        holder.ll_body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedModel = getItem(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * 展开
     */
    private void doExpand(String parentCode, String parentName) {
        // Walks the original list in order and keeps three kinds of node: the clicked node, marked
        // expanded; its direct children, made visible and collapsed; and every node already
        // visible. Because the original order is kept, the children land right after their parent.
        mList.clear();
        for (CoursewareTreeModel item : mOriginalList) {
            if (item.getCode().equals(parentCode) && item.getName().equals(parentName)) {
                item.setExpanded(true);
                mList.add(item);
                continue;
            }
            if (item.getParentCode().equals(parentCode) && item.getParentName().equals(parentName)) {
                item.setVisible(true);
                item.setExpanded(false);
                mList.add(item);
                continue;
            }
            if (item.isVisible()) {
                mList.add(item);
                continue;
            }
        }
        // Invalidated rather than changed, because the row set itself was rebuilt.
        notifyDataSetInvalidated();
    }


    /**
     * 折叠
     */
    private void unExpand(String parentCode, String parentName) {
        // A value of 999 means the walk is not inside the collapsing subtree. Once the parent is
        // found, tempLevel takes the parent's level, and each following row with a higher level is
        // a descendant that gets hidden and removed. The first row at or below the parent's level
        // resets the sentinel. For example, with a level-1 parent followed by rows at levels 2, 3,
        // 2 and 1, the first three are removed and the walk stops at the level-1 row.
        int tempLevel = 999;
        int i = 0;
        while (i < mList.size()) {
            if (mList.get(i).getCode().equals(parentCode) && mList.get(i).getName().equals(parentName)) {
                tempLevel = mList.get(i).getLevel();
                mList.get(i).setExpanded(false);
                i++;
                continue;
            }
            if (mList.get(i).getLevel() > tempLevel) {
                //移除后不前进下标
                mList.get(i).setVisible(false);
                mList.get(i).setExpanded(false);
                // i is not advanced here, because the next row shifts down into index i.
                mList.remove(mList.get(i));
            } else if (mList.get(i).getLevel() <= tempLevel) {
                tempLevel = 999;
                i++;
            }
        }
        notifyDataSetInvalidated();
    }

    /**
     * 过滤数据
     */
    private void filterData() {
        // Rebuilds the shown rows purely from each node's visible flag, in original order.
        mList.clear();
        for (CoursewareTreeModel item : mOriginalList) {
            if (item.isVisible()) {
                mList.add(item);
            }
        }
    }


    /**
     * 刷新
     */
    public void refresh() {
        // Call this after changing flags on the original list from outside; it refilters and
        // redraws.
        filterData();
        notifyDataSetChanged();
    }


    class ViewHolder {
        LinearLayout ll_head;
        LinearLayout ll_body;
        View v_blank;
        ImageView iv_img;
        TextView tv_title;
        ImageView iv_select;
    }
}
