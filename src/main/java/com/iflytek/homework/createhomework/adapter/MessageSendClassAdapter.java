/*
 * Backs a list of classes and groups for choosing message recipients, and tracks choices as a list
 * of class IDs. getView binds each ClassInfo row with a type icon, name and a check image from
 * selectClassIds. Unless the adapter was built as sent, a tap toggles the row's ID, redraws the
 * list and tells AllSelectChangeListener whether all rows are chosen. There are two bulk paths:
 * selectAll toggles IDs only, while selectAllClass also sets every ClassInfo's selected flag.
 * isAllSelected reads those flags rather than the ID list.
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
public class MessageSendClassAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Class IDs of chosen rows. With unique IDs its size equals the number of chosen rows, which
     * the all-selected checks rely on.
     */
    private List<String> selectClassIds = new ArrayList<>();

    private List<ClassInfo> list;
    private boolean isShowIco = true;

    private AllSelectChangeListener listener;

    /**
     * When true, rows get no click handler and the name view is put in the selected state.
     */
    private boolean isSented = false;

    private Context context;

    public void setSelectClassIds(List<String> selectClassIds) {
        // Keeps the given reference, so the caller sees every later toggle.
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

    public MessageSendClassAdapter(Context context, List<ClassInfo> list, AllSelectChangeListener listener, boolean isSented) {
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
            convertView = layoutInflater.inflate(R.layout.contacts_choose_group_list_item, null);
            holder.main = (RelativeLayout) convertView
                    .findViewById(R.id.main);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.check = (ImageView) convertView.findViewById(R.id.check);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (isShowIco) {
            // Exactly "class" gets the class icon; anything else, null included, gets the group
            // icon.
            if (TextUtils.equals(list.get(position).getClasstype(), "class")) {
                holder.icon.setBackgroundResource(R.drawable.stumanager_icon_class);
            } else {
                holder.icon.setBackgroundResource(R.drawable.stumanager_icon_group);
            }
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        holder.name.setText(list.get(position).getClassName());
        // The check image reflects ID membership only, not the ClassInfo selected flag.
        if (selectClassIds.contains(list.get(position).getClassId())) {
            holder.check.setBackgroundResource(R.drawable.group_student_check_select);
        } else {
            holder.check.setBackgroundResource(R.drawable.group_student_check_normal);
        }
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

                    // With 4 rows, the fourth pick makes the size 4 and calls onAllSelect; any
                    // removal drops it below 4 and calls onAllDisSelect.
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
    }

    /**
     * Works as a toggle. If any row is unchosen, the IDs are cleared and every class ID is added,
     * then true is returned; if all rows are chosen, the IDs are cleared and false is returned.
     * ClassInfo flags and the listener are left untouched.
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

    /**
     * Reads ClassInfo flags, which taps in getView and selectAll do not change, so its answer can
     * differ from the ID list. An empty list counts as all selected.
     */
    public boolean isAllSelected() {
        for (ClassInfo classInfo : list) {
            if (classInfo.getIsSelected() == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Clears the IDs first so no stale entries remain. true fills the list with every class ID and
     * false leaves it empty, and each ClassInfo flag is set to match.
     */
    public void selectAllClass(boolean isSelected) {
        this.selectClassIds.clear();
        for (ClassInfo classInfo : list) {
            classInfo.setSelected(isSelected);
            if (isSelected == true) {
                selectClassIds.add(classInfo.getClassId());
            }
        }
        notifyDataSetChanged();
    }

}
