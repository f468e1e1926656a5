/*
 * Turns a list of UploadQuesInfo groups, each holding UploadDetailQuesInfo children, into a
 * two-level checklist of question numbers for an ExpandableListView. Each row puts its model
 * object in the number TextView's tag, and its check state, as the string "true" or "false", in
 * the check image's tag. clickSelect reads both tags, flips the model flags and spreads the change
 * between a group and its children. It then calls notifyDataSetChanged so every row is rebound
 * from the models, and reports the change through the optional SelectChangeListener. The selection
 * lives in the models, so callers read it back from the list they passed to setData.
 */
package com.iflytek.commonlibrary.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.models.UploadQuesInfo;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectQuesNumExListAdapter extends BaseExpandableListAdapter {
    private Context mContext = null;
    /*题目的筛选信息集合*/
    private List<UploadQuesInfo> mAllQuesInfos = new ArrayList<>();

    public SelectQuesNumExListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list rather than a copy, so clicks write selection flags into the
     * caller's objects; it does not call notifyDataSetChanged, so a visible list redraws only when
     * something else triggers it.
     */
    public void setData(List<UploadQuesInfo> quesInfo) {
        mAllQuesInfos = quesInfo;
    }

    @Override
    public int getGroupCount() {
        return mAllQuesInfos == null ? 0 : mAllQuesInfos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null list, a null group or a group whose question list is null each count as zero
        // children.
        return mAllQuesInfos == null || mAllQuesInfos.get(groupPosition) == null
                || mAllQuesInfos.get(groupPosition).getQuesInfos() == null ? 0 : mAllQuesInfos.get(groupPosition).getQuesInfos().size();
    }

    @Override
    public UploadQuesInfo getGroup(int groupPosition) {
        return mAllQuesInfos == null ? null : mAllQuesInfos.get(groupPosition);
    }

    @Override
    public UploadQuesInfo.UploadDetailQuesInfo getChild(int groupPosition, int childPosition) {
        // Child lookups go through the group's own question list, so childPosition indexes that
        // list directly.
        return getGroup(groupPosition) == null ? null : getGroup(groupPosition).getQuesInfos().get(childPosition);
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // A recycled row is reused as is; only a missing one is inflated.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.addrecordquesinfo_dialog_head_item, null);
        }

        final TextView num_text = ViewHolder.get(convertView, R.id.ques_num_tv);
        num_text.setText(getGroup(groupPosition).getTitle());

        final ImageView select_img = ViewHolder.get(convertView,
                R.id.ques_num_select_img);
        final UploadQuesInfo info = getGroup(groupPosition);
        // The model goes in the text's tag so clickSelect can tell a group click from a child
        // click with instanceof.
        num_text.setTag(info);
        // The image tag mirrors the model flag, because clickSelect toggles from the tag, not from
        // the model.
        if (info.isSelect()) {
            select_img.setTag("true");
            select_img.setBackgroundResource(R.drawable.mcv_expandable_check_selected);
        } else {
            select_img.setTag("false");
            select_img.setBackgroundResource(R.drawable.mcv_expandable_check_normal);
        }
        // In a group header only the number text takes the tap; taps elsewhere on the header are
        // not handled here.
        num_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSelect(num_text, select_img);
            }
        });

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.addrecordquesinfo_dialog_child_item, null);
        }

        final TextView num_text = ViewHolder.get(convertView, R.id.ques_num_tv);
        final ImageView select_img = ViewHolder.get(convertView,
                R.id.ques_num_select_img);
        RelativeLayout layout = ViewHolder.get(convertView, R.id.main);
        final UploadQuesInfo.UploadDetailQuesInfo info = getChild(groupPosition, childPosition);
        // For example, a display number of 3 that CommonUtils.isNumber accepts shows as "第 3 题",
        // while a value it rejects is shown unchanged.
        if (CommonUtils.isNumber(info.getDisplayQuesNumber())) {
            num_text.setText("第 " + info.getDisplayQuesNumber() + " 题");
        } else {
            num_text.setText(info.getDisplayQuesNumber());
        }

        num_text.setTag(info);

        if (info.isSelect()) {
            select_img.setTag("true");
            select_img.setBackgroundResource(R.drawable.mcv_expandable_check_selected);
        } else {
            select_img.setTag("false");
            select_img.setBackgroundResource(R.drawable.mcv_expandable_check_normal);
        }
        // In a child row the whole row takes the tap, not just the text.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSelect(num_text, select_img);
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 点击选框的回调
     */
    private void clickSelect(TextView quesTitle_tv, ImageView ques_img) {
        // The tag holds the state shown before this tap; "true" means the tap clears the
        // selection.
        if (StringUtils.isEqual("true", ques_img.getTag().toString())) {
            ques_img.setTag("false");
            ques_img.setBackgroundResource(R.drawable.mcv_expandable_check_normal);
            // Clearing one child also clears its parent, because the parent can no longer have
            // every child selected.
            if (quesTitle_tv.getTag() instanceof UploadQuesInfo.UploadDetailQuesInfo) {
                UploadQuesInfo.UploadDetailQuesInfo sinfo = (UploadQuesInfo.UploadDetailQuesInfo) quesTitle_tv.getTag();
                sinfo.setSelect(false);
                sinfo.getBQuesInfo().setSelect(false);
            } else if (quesTitle_tv.getTag() instanceof UploadQuesInfo) {
                // Clearing a group clears every child in it.
                UploadQuesInfo chapter = (UploadQuesInfo) quesTitle_tv.getTag();
                chapter.setSelect(false);
                for (UploadQuesInfo.UploadDetailQuesInfo section : chapter.getQuesInfos()) {
                    section.setSelect(false);
                }
            }
        } else if (StringUtils.isEqual("false", ques_img.getTag().toString())) {
            ques_img.setTag("true");
            ques_img.setBackgroundResource(R.drawable.mcv_expandable_check_selected);
            if (quesTitle_tv.getTag() instanceof UploadQuesInfo.UploadDetailQuesInfo) {
                ((UploadQuesInfo.UploadDetailQuesInfo) quesTitle_tv.getTag()).setSelect(true);
                // The parent becomes selected only if every sibling is now selected; with three
                // children of which two were already set, selecting the third sets the parent,
                // otherwise the parent is cleared.
                boolean allTrue = true;
                for (UploadQuesInfo.UploadDetailQuesInfo section : ((UploadQuesInfo.UploadDetailQuesInfo) quesTitle_tv.getTag()).getBQuesInfo().getQuesInfos()) {
                    if (!section.isSelect()) {
                        allTrue = false;
                        break;
                    }
                }
                if (allTrue) {
                    ((UploadQuesInfo.UploadDetailQuesInfo) quesTitle_tv.getTag()).getBQuesInfo().setSelect(true);
                } else {
                    ((UploadQuesInfo.UploadDetailQuesInfo) quesTitle_tv.getTag()).getBQuesInfo().setSelect(false);
                }
            } else if (quesTitle_tv.getTag() instanceof UploadQuesInfo) {
                // Selecting a group selects all of its children.
                UploadQuesInfo chapter = (UploadQuesInfo) quesTitle_tv.getTag();
                chapter.setSelect(true);
                for (UploadQuesInfo.UploadDetailQuesInfo section : chapter.getQuesInfos()) {
                    section.setSelect(true);
                }
            }
        }
        // The rebind refreshes the other rows whose flags changed, such as the parent's checkbox
        // after a child tap.
        notifyDataSetChanged();
        if (mSelectChangeListener != null) {
            mSelectChangeListener.onChange();
        }

    }

    /**
     * Optional; when null, clicks still update the models and the list but nobody is told.
     */
    private SelectChangeListener mSelectChangeListener = null;

    public void setSelectChangeListener(SelectChangeListener mSelectChangeListener) {
        this.mSelectChangeListener = mSelectChangeListener;
    }

    /**
     * Fired once for each tap, after the models have been updated and the rebind requested.
     */
    public interface SelectChangeListener {
        void onChange();
    }
}
