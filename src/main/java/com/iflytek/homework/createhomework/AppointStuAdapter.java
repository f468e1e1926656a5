/*
 * Adapter for an expandable list where each group is one class and has exactly one child row
 * holding a grid of all that class's students. Group rows show the class name with its student
 * count and an arrow that follows the expanded state. The child row builds a grid adapter over the
 * same student list and toggles a student's isSelected flag on tap. Selection is stored on the
 * Student objects in the list passed to the constructor, so the owner of that list reads the
 * choices from it.
 */
package com.iflytek.homework.createhomework;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.views.NoScrollGridView;
import com.iflytek.homework.R;

import java.util.List;

/**
 * 指定学布置作业的列表
 */
public class AppointStuAdapter extends BaseExpandableListAdapter{

    private Context mContext;
    private List<AppointStuWorkInfo> mList;

    public AppointStuAdapter(Context context,List<AppointStuWorkInfo> list){
        this.mContext=context;
        this.mList=list;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    /**
     * With a single child per group, the child is the group's whole student list, whatever
     * childPosition is.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).getStuList();
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    /**
     * Always one child: the grid inside it shows every student, so the child count never depends
     * on how many students a class has.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * childPosition is always 0 here, so each group's single child has id 0.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expand_group, null);
            // Fixed row height of 80 pixels, set on the view itself because it is inflated without
            // a parent.
            convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 80));
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.group_image_iv);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.group_name_tv);
            viewHolder.textView.setTextSize(18);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) convertView.getTag();
        }
        if (isExpanded)
            viewHolder.imageView.setImageResource(R.drawable.expand_up_arrow);
        else
            viewHolder.imageView.setImageResource(R.drawable.expand_down_arrow);
        AppointStuWorkInfo info=mList.get(groupPosition);
        // Header shows the count of all students in the class, not of selected ones, e.g.
        // "班级0(20)".
        viewHolder.textView.setText(info.getClassName() + "("+info.getStuList().size()+")");
        return convertView;

    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.expand_gridview, null);
            viewHolder.gridView = (NoScrollGridView) convertView.findViewById(R.id.expand_gridview);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) convertView.getTag();
        }
        // A new grid adapter is built on every bind, including recycled rows, so the grid always
        // shows the current group's list and its selection flags.
        final AppointStuGridViewAdapter gridviewAdapter = new AppointStuGridViewAdapter(mContext, mList.get(groupPosition).getStuList());
        viewHolder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 设置为全透明颜色，去除GridView的selector
        viewHolder.gridView.setAdapter(gridviewAdapter);
        viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // The grid position indexes the same list the grid adapter was given, and the
                // toggled flag lives on the shared Student object, so it survives rebinding and is
                // what the confirm step counts; notifyDataSetChanged redraws the grid to show it.
                AppointStuWorkInfo.Student student=mList.get(groupPosition).getStuList().get(position);
                if(student.isSelected){
                    student.isSelected=false;
                }else{
                    student.isSelected=true;
                }
                gridviewAdapter.notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * One holder type serves both row kinds: group rows fill imageView and textView, child rows
     * fill only gridView.
     */
    class ViewHolder {
        ImageView imageView;
        TextView textView;
        NoScrollGridView gridView;
    }
}
