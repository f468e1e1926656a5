/*
 * Shows a dialog that cannot be cancelled and lists groups of BankModel entries in an
 * ExpandableListView, then reports the group index and the entry the user taps. setData supplies
 * the group titles, the child lists and the callback, and it can run before or after the dialog is
 * first shown. onCreate builds the list and attaches an adapter over whichever lists are current.
 */
package com.iflytek.nimsdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.iflytek.nimsdk.R;
import com.iflytek.nimsdk.adapter.SelectGradeExpandableAdapter;
import com.iflytek.nimsdk.model.BankModel;

import java.util.ArrayList;
import java.util.List;

public class SelectGradeExpandableDialog extends Dialog {

    private Context context;

    public SelectGradeExpandableDialog(Context context) {
        super(context, R.style.DialogUtil);
        this.context = context;
    }

    private ExpandableListView listview;
    private List<String> parentList = new ArrayList<>();
    private List<List<BankModel>> childList = new ArrayList<>();

    private SelectGradeExpandableAdapter adapter;
    private SelectClassListener selectClassListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_grade_expandable);
        setCanceledOnTouchOutside(false);
        // Neither an outside touch nor the back key closes it, so it closes only when code
        // dismisses it.
        setCancelable(false);
        listview = (ExpandableListView) findViewById(R.id.listview);
        listview.setGroupIndicator(null);//设置这句话可以把listview默认的分组文字左边的箭头去掉
        // An adapter built by an earlier setData is kept; otherwise one is made over the empty
        // default lists.
        if (adapter == null) {
            adapter = new SelectGradeExpandableAdapter(context, parentList, childList);
        }

        listview.setAdapter(adapter);
        listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // setData must have run before a child is tapped, because the callback is used
                // without a null check; childList is read from the field at click time, and
                // returning false leaves the click unconsumed.
                selectClassListener.onSelect(groupPosition, childList.get(groupPosition).get(childPosition));
                return false;
            }
        });
    }

    public interface SelectClassListener {
        void onSelect(int position, BankModel bankModel);
    }

    /**
     * Stores the caller's lists by reference, so the entry looked up on a click comes from the
     * caller's current list contents.
     */
    public void setData(List<String> parentList, List<List<BankModel>> childList, SelectClassListener selectClassListener) {
        this.parentList = parentList;
        this.childList = childList;
        this.selectClassListener = selectClassListener;
        adapter = new SelectGradeExpandableAdapter(context, parentList, childList);
        // Before the first show, the new adapter is attached by onCreate; once the list exists,
        // it is attached here.
        if (listview != null) {
            listview.setAdapter(adapter);
            listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // Here childList and selectClassListener are the captured parameters, the same
                    // objects just stored in the fields.
                    selectClassListener.onSelect(groupPosition, childList.get(groupPosition).get(childPosition));
                    return false;
                }
            });
        }
    }
}
