/*
 * Feeds an expandable list with one group per class and one child row per student in that class's
 * flower list. Group rows show the class name, a count taken from getChildrenCount and an arrow
 * whose selected state follows expansion. Child rows show the student's name and avatar, loading
 * remote images through Universal Image Loader and using a bundled picture when no avatar is
 * given.
 */
package com.iflytek.homework.courseware.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.courseware.model.CoursewareTeacherFlowerClassModel;
import com.iflytek.homework.courseware.model.CoursewareTeacherFlowerModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 按班级分组的学生列表：组为班级名称及人数，子项为学生头像和姓名
 */
public class CoursewareFlowerExpandableAdapter extends BaseExpandableListAdapter {

    private List<CoursewareTeacherFlowerClassModel> mList;

    private LayoutInflater mInflater;

    public CoursewareFlowerExpandableAdapter(Context context, List<CoursewareTeacherFlowerClassModel> list) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Shared lookup for the child methods; expects mList to be non-null and groupPosition inside
     * it.
     */
    private List<CoursewareTeacherFlowerModel> children(int groupPosition) {
        return mList.get(groupPosition).getFlowerList();
    }

    @Override
    public int getGroupCount() {
        // A null group list counts as zero groups, so the view shows nothing.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A class whose flower list is null counts as having no students.
        List<CoursewareTeacherFlowerModel> list = children(groupPosition);
        return list != null ? list.size() : 0;
    }

    @Override
    public CoursewareTeacherFlowerClassModel getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public CoursewareTeacherFlowerModel getChild(int groupPosition, int childPosition) {
        return children(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups and hasStableIds is false, so ids only tell rows apart
        // within one group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.courseware_student_group_item, null);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_class_name);
        TextView tvCount = (TextView) convertView.findViewById(R.id.tv_count);
        ImageView ivArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
        tvName.setText(getGroup(groupPosition).getClassName());
        // A class with 3 students shows (3人).
        tvCount.setText("(" + getChildrenCount(groupPosition) + "人)");
        // Selected state mirrors expansion so the arrow's drawable can show open or closed.
        ivArrow.setSelected(isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.courseware_student_child_item, null);
        }
        ImageView ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        CoursewareTeacherFlowerModel model = getChild(groupPosition, childPosition);
        tvName.setText(model.getUsername());
        // For a null or empty avatar, any pending load on this recycled ImageView is cancelled
        // first so an earlier student's image cannot replace the default after it is set.
        if (model.getAvatar() == null || model.getAvatar().length() == 0) {
            ImageLoader.getInstance().cancelDisplayTask(ivAvatar);
            ivAvatar.setImageResource(R.drawable.default_student_avatar);
        } else {
            // displayImage ties the request to this ImageView, so a recycled row switches to the
            // new address.
            ImageLoader.getInstance().displayImage(model.getAvatar(), ivAvatar);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
