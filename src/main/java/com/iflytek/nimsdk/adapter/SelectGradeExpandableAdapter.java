/*
 * Adapts two parallel lists to an expandable list: the group titles, and, at the same index, the
 * banks shown under each group. Groups use the platform's simple expandable-item layout and
 * children the simple list-item layout, each showing text in text1. The lists are held by
 * reference, so changes made by the caller show up on the next refresh.
 */
package com.iflytek.nimsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.iflytek.nimsdk.model.BankModel;

import java.util.List;

/**
 * 学段(组)与其题库(子项)的两级列表
 */
public class SelectGradeExpandableAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<String> mParentList;
    private List<List<BankModel>> mChildList;

    /**
     * Index i of childList must hold the banks for the title at index i of parentList; the lists
     * are not copied.
     */
    public SelectGradeExpandableAdapter(Context context, List<String> parentList, List<List<BankModel>> childList) {
        mContext = context;
        mParentList = parentList;
        mChildList = childList;
    }

    @Override
    public int getGroupCount() {
        // A null title list counts as zero groups.
        return mParentList == null ? 0 : mParentList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when the child list is null, shorter than the title list, or has a null entry
        // for this group, so such groups show up with no children.
        if (mChildList == null || groupPosition >= mChildList.size() || mChildList.get(groupPosition) == null) {
            return 0;
        }
        return mChildList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Expects a position below getGroupCount; positions are looked up directly.
        return mParentList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Expects positions within the counts reported by getGroupCount and getChildrenCount.
        return mChildList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view; otherwise only its text
            // is replaced.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mParentList.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // Shows the bank's name; a null BankModel at this position would fail here.
        BankModel bank = mChildList.get(groupPosition).get(childPosition);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(bank.getBankName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
