/*
 * Shows classes as expandable groups of students for picking homework recipients. Classes come
 * from HomeworkSendClassData.INSTANCE.classList, and picks are recorded in the caller's
 * selectList. countList keeps, for each class in the same order, how many of its students are in
 * selectList; the constructor builds it, each tap adjusts it by one, and refreshCountWithSelect
 * rebuilds it. Each tap also calls back the hosting HomeworkSendSelectStudentShell, which the
 * Context must be, to refresh its strip of chosen students and its next button with the total
 * picked.
 */
package com.iflytek.homework.createhomework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.HomeworkSendClassData;
import com.iflytek.homework.createhomework.add.HomeworkSendSelectStudentShell;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.model.GroupModel;
import com.iflytek.homework.model.GroupStudentModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeworkSendSelectStudentExpandableAdapter extends BaseExpandableListAdapter {
    private List<GroupStudentModel> selectList;

    /**
     * Index i holds the selected count for class i. Group headers read it by group position, so it
     * must stay as long as classList.
     */
    private List<Integer> countList = new ArrayList<Integer>();

    private Context context;

    public HomeworkSendSelectStudentExpandableAdapter(Context context, List<GroupStudentModel> selectList) {
        super();

        this.context = context;
        this.selectList = selectList;

        // For each class, counts every pair of a selected student and a class student with the
        // same ID. For example, a class of 30 with 2 of its students in selectList stores 2, and a
        // student listed twice is counted twice. This loop needs each class's student list to be
        // non-null.
        countList.clear();
        for (int i = 0; i < HomeworkSendClassData.INSTANCE.classList.size(); i++) {
            int temp = 0;
            for (int k = 0; k < selectList.size(); k++) {
                for (int j = 0; j < HomeworkSendClassData.INSTANCE.classList.get(i).getStudents().size(); j++) {
                    if (selectList.get(k).getId().equals(HomeworkSendClassData.INSTANCE.classList.get(i).getStudents().get(j).getId())) {
                        temp++;
                    }
                }
            }
            countList.add(temp);
        }
    }

    /**
     * Appends without checking for an existing entry, then asks the shell to refresh with true for
     * an addition.
     */
    public void addSelectStudent(GroupStudentModel student) {
        this.selectList.add(student);
        ((HomeworkSendSelectStudentShell) this.context).refreshHorizontalAdapter(true);
    }

    /**
     * Removes only the first student with an equal ID. Breaking right after the removal stops the
     * loop from iterating the changed list. The shell is notified only when a match was found.
     */
    public void removeSelectStudent(GroupStudentModel student) {
        for (GroupStudentModel stu : this.selectList) {
            if (student.getId().equals(stu.getId())) {
                this.selectList.remove(stu);
                ((HomeworkSendSelectStudentShell) this.context).refreshHorizontalAdapter(false);
                break;
            }
        }
    }

    @Override
    public int getGroupCount() {
        return HomeworkSendClassData.INSTANCE.classList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A class with no student list shows no children.
        return (null != HomeworkSendClassData.INSTANCE.classList.get(groupPosition).getStudents() ?
                HomeworkSendClassData.INSTANCE.classList.get(groupPosition).getStudents().size() : 0);
    }

    @Override
    public GroupModel getGroup(int groupPosition) {
        return HomeworkSendClassData.INSTANCE.classList.get(groupPosition);
    }

    @Override
    public GroupStudentModel getChild(int groupPosition, int childPosition) {
        // Falls back to an empty model for a class without a student list.
        return (null != HomeworkSendClassData.INSTANCE.classList.get(groupPosition).getStudents() ?
                HomeworkSendClassData.INSTANCE.classList.get(groupPosition).getStudents().get(childPosition) : new GroupStudentModel());
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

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
        GroupHolder groupHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.group_add_student_list_parent, null);
            groupHolder = new GroupHolder();
            groupHolder.main = (LinearLayout) convertView.findViewById(R.id.main);
            groupHolder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            groupHolder.classname = (TextView) convertView.findViewById(R.id.classname);
            groupHolder.select = (TextView) convertView.findViewById(R.id.select);
            groupHolder.total = (TextView) convertView.findViewById(R.id.total);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        if (!isExpanded) {
            groupHolder.arrow.setImageResource(R.drawable.group_expand_arrow_right);
        } else {
            groupHolder.arrow.setImageResource(R.drawable.group_expand_arrow_down);
        }
        groupHolder.classname.setText(getGroup(groupPosition).getName());
        // The header reads as the selected count and then "/" and the class's own count, for
        // example "2" and "/30". The total comes from GroupModel.getCount, not from the number of
        // children.
        groupHolder.select.setText(String.valueOf(countList.get(groupPosition)));
        groupHolder.total.setText("/" + String.valueOf(getGroup(groupPosition).getCount()));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ItemHolder itemHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.group_add_student_list_child, null);
            itemHolder = new ItemHolder();
            itemHolder.main = (LinearLayout) convertView.findViewById(R.id.main);
            itemHolder.select = (ImageView) convertView.findViewById(R.id.select);
            itemHolder.img = (ImageView) convertView.findViewById(R.id.img);
            itemHolder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }

        // Set again on every bind because rows are recycled, so the handler acts on the row's
        // current group and child.
        itemHolder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters. The shell's strip is refreshed inside add or remove, then the
                // per-class count changes by one, then the next button gets the new total, and
                // finally the list redraws so the check image and header count update.
                if (isChildSelect(groupPosition, childPosition)) {
                    removeSelectStudent(getChild(groupPosition, childPosition));
                    countList.set(groupPosition, countList.get(groupPosition) - 1);
                    refreshCount();
                    notifyDataSetChanged();
                } else {
                    getChild(groupPosition, childPosition).getId();
                    // Adds the instance from classList itself, so later ID comparisons match this
                    // class member.
                    addSelectStudent(HomeworkSendClassData.INSTANCE.classList.get(groupPosition).getStudents().get(childPosition));
                    countList.set(groupPosition, countList.get(groupPosition) + 1);
                    refreshCount();
                    notifyDataSetChanged();
                }
            }
        });

        // Rows that pass this check get a disabled check image and a click handler that does
        // nothing, replacing the one set above.
        if (selectList.contains(getChild(groupPosition, childPosition).getId())) {
            itemHolder.select.setImageResource(R.drawable.group_student_check_disable);
            itemHolder.main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            if (isChildSelect(groupPosition, childPosition)) {
                itemHolder.select.setImageResource(R.drawable.group_student_check_select);
            } else {
                itemHolder.select.setImageResource(R.drawable.group_student_check_normal);
            }
        }

        // A null or empty avatar falls back to a fixed drawable URI.
        if (null == getChild(groupPosition, childPosition).getAvatar() || getChild(groupPosition, childPosition).getAvatar().length() == 0) {
            ImageLoader.getInstance().displayImage("drawable://2130840513", itemHolder.img, HomeworkApplication.getCircleImageOptions(), null);
        } else {
            ImageLoader.getInstance().displayImage(getChild(groupPosition, childPosition).getAvatar(), itemHolder.img, HomeworkApplication.getCircleImageOptions(), null);
        }

        itemHolder.name.setText(getChild(groupPosition, childPosition).getDisplayName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ItemHolder {
        public LinearLayout main;
        public ImageView select;
        public ImageView img;
        public TextView name;
    }

    class GroupHolder {
        public LinearLayout main;
        public ImageView arrow;
        public TextView classname;
        public TextView select;
        public TextView total;
    }

    /**
     * Compares by exact ID against every chosen student. The class must have a non-null student
     * list here.
     */
    private boolean isChildSelect(int groupPosition, int childPosition) {
        for (GroupStudentModel student : this.selectList) {
            if (HomeworkSendClassData.INSTANCE.classList.get(groupPosition).getStudents()
                    .get(childPosition).getId().equals(student.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports the size of selectList, which counts picks across all classes.
     */
    public void refreshCount() {
        ((HomeworkSendSelectStudentShell) this.context).refreshNextButton(selectList.size());
    }

    /**
     * Rebuilds countList from scratch with the same pair count as the constructor, then refreshes
     * the next button. This brings the headers back in step after selectList changes made outside
     * this adapter's tap handler.
     */
    public void refreshCountWithSelect(GroupStudentModel student) {
        countList.clear();
        for (int i = 0; i < HomeworkSendClassData.INSTANCE.classList.size(); i++) {
            int temp = 0;
            for (int j = 0; j < HomeworkSendClassData.INSTANCE.classList.get(i).getStudents().size(); j++) {
                for (int k = 0; k < selectList.size(); k++) {
                    if (selectList.get(k).getId().equals(HomeworkSendClassData.INSTANCE.classList
                            .get(i).getStudents().get(j).getId())) {
                        temp++;
                    }
                }
            }
            countList.add(temp);
        }
        refreshCount();
    }
}
