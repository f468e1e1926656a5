/*
 * Backs a list of classes and groups that a homework can be sent to, and tracks the chosen ones as
 * a list of class IDs. getView binds each ClassInfo row with its type icon, name, student count
 * and a check image taken from selectClassIds. Unless the adapter was built as already sent,
 * tapping a row toggles its ID, redraws the list and tells the AllSelectChangeListener whether
 * every row is now chosen. selectAll switches between all and none, and setSelectClassIds swaps in
 * a caller's list that later clicks change in place.
 */
package com.iflytek.homework.createhomework.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.homework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类的选择Adapter
 */
public class HomeworkSendClassAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Holds class IDs, not positions. An ID is added only when it is absent, so with unique IDs
     * its size equals the number of chosen rows and can be compared with the list size.
     */
    private List<String> selectClassIds = new ArrayList<>();

    private List<ClassInfo> list;
    private boolean isShowIco = true;

    private AllSelectChangeListener listener;

    /**
     * When true, rows are read-only: no click handler is attached and the name view is put in the
     * selected state.
     */
    private boolean isSented = false;

    private Context context;

    public void setSelectClassIds(List<String> selectClassIds) {
        // Stores the reference, so later toggles and selectAll change the caller's list directly.
        this.selectClassIds = selectClassIds;
    }

    public void isShowIco(boolean isShow) {
        this.isShowIco = isShow;
    }

    public interface AllSelectChangeListener {
        public void onAllSelect();

        public void onAllDisSelect();
    }

    public List<String> getSelectClassIds() {
        return selectClassIds;
    }

    public HomeworkSendClassAdapter(Context context, List<ClassInfo> list, AllSelectChangeListener listener, boolean isSented) {
        super();
        this.context = context;
        this.layoutInflater = LayoutInflater.from(this.context);
        this.list = list;
        this.listener = listener;

        this.isSented = isSented;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ClassInfo getItem(int position) {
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
            convertView = layoutInflater.inflate(R.layout.homework_send_shell_class_item, null);
            holder.main = (RelativeLayout) convertView
                    .findViewById(R.id.main);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.check = (ImageView) convertView.findViewById(R.id.check);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (isShowIco) {
            // Only the exact classtype "class" gets the class icon; any other value, null
            // included, gets the group icon.
            if (TextUtils.equals(list.get(position).getClasstype(), "class")) {
                holder.icon.setBackgroundResource(R.drawable.stumanager_icon_class);
            } else {
                holder.icon.setBackgroundResource(R.drawable.stumanager_icon_group);
            }
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        holder.name.setText(list.get(position).getClassName());
        holder.count.setText(list.get(position).getStuCount());
        holder.count.setVisibility(View.VISIBLE);
        if (selectClassIds.contains(list.get(position).getClassId())) {
            holder.check.setBackgroundResource(R.drawable.group_student_check_select);
        } else {
            holder.check.setBackgroundResource(R.drawable.group_student_check_normal);
        }
        // The listener is attached again on each bind so that a recycled row acts on its current
        // position.
        if (!isSented) {
            holder.name.setSelected(false);
            // 添加的监听事件
            holder.main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectClassIds.contains(list.get(position)
                            .getClassId())) {
                        selectClassIds.remove(list.get(position)
                                .getClassId());
                    } else {
                        selectClassIds.add(list.get(position)
                                .getClassId());
                    }
                    notifyDataSetChanged();

                    // Reports all-selected only when the ID count reaches the row count. With 3
                    // rows, picking the third gives 3 and calls onAllSelect; removing one then
                    // gives 2 and calls onAllDisSelect.
                    if (selectClassIds.size() < list.size()) {
                        listener.onAllDisSelect();
                    } else {
                        listener.onAllSelect();
                    }
                }
            });
        } else {
            holder.name.setSelected(true);
        }
        return convertView;
    }

    class ViewHolder {
        RelativeLayout main;
        ImageView icon;
        TextView name;
        ImageView check;
        TextView count;
    }

    /**
     * Returns true after selecting every row when any row was unselected, or false after clearing
     * when all were selected. For example, 2 of 3 chosen becomes 3 of 3 and returns true, and 3 of
     * 3 becomes none and returns false. Unlike a tap, it does not call the listener.
     */
    public boolean selectAll() {
        if (selectClassIds.size() < list.size()) {
            selectClassIds.clear();
            for (ClassInfo classInfo : list) {
                selectClassIds.add(classInfo.getClassId());
            }
            notifyDataSetChanged();
            return true;
        } else {
            selectClassIds.clear();
            notifyDataSetChanged();
            return false;
        }
    }

}
