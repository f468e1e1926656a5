/*
 * Filters the full student roster held in HomeworkSendClassData for a search screen and marks
 * students who are already chosen. The constructor and clearSearch copy allStudents into a private
 * list, and search refills that list with students whose display name contains the query. Both
 * tell the hosting HomeworkSendSearchStudentShell whether to show its empty view, so the Context
 * must be that shell. selectList holds the caller's chosen students; getView and isSelect read it
 * by ID to show the already-selected hint.
 */
package com.iflytek.homework.createhomework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.HomeworkSendClassData;
import com.iflytek.homework.createhomework.add.HomeworkSendSearchStudentShell;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.model.GroupStudentModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeworkSendSearchStudentAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Working copy of the roster. It is cleared and refilled rather than replaced, so the adapter
     * always reads the same list object.
     */
    private List<GroupStudentModel> list = new ArrayList<GroupStudentModel>();
    private List<GroupStudentModel> selectList;

    private Context context;

    public HomeworkSendSearchStudentAdapter(Context context, List<GroupStudentModel> selectList) {
        super();
        this.context = context;
        this.layoutInflater = LayoutInflater.from(this.context);
        this.selectList = selectList;

        this.list.addAll(HomeworkSendClassData.INSTANCE.allStudents);
    }

    public void clearSearch() {
        list.clear();
        list.addAll(HomeworkSendClassData.INSTANCE.allStudents);
        notifyDataSetInvalidated();
        ((HomeworkSendSearchStudentShell) this.context).showEmpty(false);
    }

    public void search(String search) {
        // Null or whitespace-only input restores the full roster. Otherwise matching uses the raw,
        // untrimmed query, so a leading space must also appear in the name.
        if (null == search || search.trim().length() == 0) {
            clearSearch();
        } else {
            list.clear();
            for (int i = 0; i < HomeworkSendClassData.INSTANCE.allStudents.size(); i++) {
                // Case-sensitive substring test: "Li" matches "Li Ming" but not "li ming".
                if (HomeworkSendClassData.INSTANCE.allStudents.get(i).getDisplayName().indexOf(search) > -1) {
                    list.add(HomeworkSendClassData.INSTANCE.allStudents.get(i));
                }
            }
            notifyDataSetInvalidated();
            // An empty result tells the shell to show its empty view; any match hides it.
            if (list.size() == 0) {
                ((HomeworkSendSearchStudentShell) this.context).showEmpty(true);
            } else {
                ((HomeworkSendSearchStudentShell) this.context).showEmpty(false);
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public GroupStudentModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.group_student_search_list_item, null);
            holder.img = (ImageView) convertView
                    .findViewById(R.id.img);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.user = (TextView) convertView.findViewById(R.id.user);
            holder.hint = (TextView) convertView.findViewById(R.id.hint);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 图像
        if (null == list.get(position).getAvatar() || list.get(position).getAvatar().length() == 0) {
            // A null or empty avatar falls back to a fixed drawable URI. Both paths load through
            // the shared circular image options.
            ImageLoader.getInstance().displayImage("drawable://2130840513",
                    holder.img, HomeworkApplication.getCircleImageOptions(), null);
        } else {
            ImageLoader.getInstance().displayImage(list.get(position).getAvatar(),
                    holder.img, HomeworkApplication.getCircleImageOptions(), null);
        }

        holder.name.setText(list.get(position).getDisplayName());
        // The user name is shown in parentheses after the display name.
        holder.user.setText("(" + list.get(position).getUserName() + ")");

        if (isSelect(list.get(position))) {
            holder.hint.setVisibility(View.VISIBLE);
            holder.hint.setText("已选择");
        } else {
            holder.hint.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView name;
        TextView user;
        TextView hint;
    }

    /**
     * Exact, case-sensitive ID match against every chosen student. The public overload below
     * matches IDs ignoring case.
     */
    private boolean isSelect(GroupStudentModel model) {
        for (GroupStudentModel student : selectList) {
            if (model.getId().equals(student.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up the row at position in the filtered list, so positions refer to the current search
     * result, not the full roster.
     */
    public boolean isSelect(int position) {
        GroupStudentModel model = list.get(position);
        for (GroupStudentModel student : selectList) {
            if (model.getId().equalsIgnoreCase(student.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the row at position in the current filtered list, or null when the position is
     * outside it, because any exception is swallowed.
     */
    public GroupStudentModel getSelectStudent(int position) {
        GroupStudentModel student = null;
        try {
            student = list.get(position);
        } catch (Exception e) {
        }
        return student;
    }
}
