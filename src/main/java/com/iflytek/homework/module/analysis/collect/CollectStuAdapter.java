/*
 * Feeds an expandable list in which each group is one ExcellentStuVo and its children are the
 * ExcellentVo items from that group's getDats() list. Group rows show the group's type name, and
 * child rows show a student's photo and name. Clicking a child row opens a detail screen chosen by
 * the child's workType string. Both view holders inflate their layouts from mContext, so the
 * constructor must run before the list asks for any view; it always does, since it is the only way
 * to build the adapter.
 */
package com.iflytek.homework.module.analysis.collect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.bank.BankCardPageWithAnswerShell;
import com.iflytek.commonlibrary.electronic.card.ElectronicCardWithAnswerPageShell;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.commonlibrary.volumedetaillook.activity.VolumeDetailLookActivity;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.module.analysis.excellent.ExcellentStuVo;
import com.iflytek.homework.module.analysis.excellent.ExcellentVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 收藏adapter
 */
public class CollectStuAdapter extends BaseExpandableListAdapter {

    /**
     * The constructor replaces this empty list with the caller's list itself, so the adapter reads
     * whatever that list holds at each call.
     */
    private ArrayList<ExcellentStuVo> mHomeworkInfos = new ArrayList<ExcellentStuVo>();
    private Context mContext;

    public CollectStuAdapter(ArrayList<ExcellentStuVo> infos, Context context) {
        this.mHomeworkInfos = infos;
        this.mContext = context;
    }

    @Override
    public int getGroupCount() {
        return mHomeworkInfos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of the group's getDats() list, which is also what getChild
        // and getChildView index into.
        return mHomeworkInfos.get(groupPosition).getDats().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mHomeworkInfos.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mHomeworkInfos.get(groupPosition).getDats().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so child ids repeat across groups; hasStableIds returning false
        // tells the list not to rely on them.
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
        ExcellentStuVo excellentStuVo = mHomeworkInfos.get(groupPosition);
        List<ExcellentVo> dats = excellentStuVo.getDats();
        GroupViewHolder groupViewHolder = null;
        // A null convertView means there is no recycled row, so a new holder inflates one and is
        // stored as its tag. Otherwise the holder is read back from the reused row.
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = groupViewHolder.groupView;
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // A group with no children keeps its row but hides the type label. For example, a group
        // whose getDats() is empty shows a blank header.
        if (dats.size() == 0) {
            groupViewHolder.tv_type.setVisibility(View.GONE);
        } else {
            groupViewHolder.tv_type.setVisibility(View.VISIBLE);
            groupViewHolder.tv_type.setText(excellentStuVo.getTypeName());
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        final ExcellentVo excellentStu = mHomeworkInfos.get(groupPosition).getDats().get(childPosition);
        // Child rows follow the same recycle pattern as group rows, with ChilderViewHolder stored
        // in the row's tag.
        ChilderViewHolder childerViewHolder = null;
        if (convertView == null) {
            childerViewHolder = new ChilderViewHolder();
            convertView = childerViewHolder.childView;
            convertView.setTag(childerViewHolder);
        } else {
            childerViewHolder = (ChilderViewHolder) convertView.getTag();
        }
        // The photo URL goes through the shared ImageLoader into iv_left, which is reset on every
        // bind so a recycled row does not keep the previous student's picture.
        ImageLoader.getInstance().displayImage(excellentStu.getPhoto(), childerViewHolder.iv_left);
        childerViewHolder.tv_name.setText(excellentStu.getStudentName());
        // A new listener is set on every bind and replaces the one left on a recycled row. Its
        // captured excellentStu and groupPosition therefore always belong to the row now shown.
        childerViewHolder.re_excellent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dispatch by workType: "0" or "3" opens the homework detail, "1" the bank card
                // page, "4" or "5" the electronic card page, and any other value falls to
                // isVolumeType. If workType is empty, or matches none of these, the click does
                // nothing.
                if (!StringUtils.isEmpty(excellentStu.getWorkType()) && (excellentStu.getWorkType().equals("0")
                        || excellentStu.getWorkType().equals("3"))) {
                    // 跳转到作业详情
                    Intent intent = new Intent(mContext, CollectStuHomeWorkDetailActivity.class);
                    intent.putExtra("name", excellentStu.getStudentName());
                    intent.putExtra("shwid", excellentStu.getShwid());
                    intent.putExtra("studentid", excellentStu.getStudentid());
                    intent.putExtra("voiceType", excellentStu.getVoiceType());
                    intent.putExtra("typeName", mHomeworkInfos.get(groupPosition).getTypeName());
                    intent.putExtra("mainid", mHomeworkInfos.get(groupPosition).getTypeId());
                    intent.putExtra("quesType", "0");
                    // The whole group list travels with the intent under "list", along with the
                    // clicked group's type name and id.
                    intent.putExtra("list", mHomeworkInfos);
                    mContext.startActivity(intent);
                } else if (!StringUtils.isEmpty(excellentStu.getWorkType()) && excellentStu.getWorkType().equals("1")) {// 卡片详情
                    Intent intent = new Intent(mContext, BankCardPageWithAnswerShell.class);
                    intent.putExtra("stuName", excellentStu.getStudentName());
                    intent.putExtra("studentid", excellentStu.getStudentid());
                    intent.putExtra("shwid", excellentStu.getShwid());
                    intent.putExtra("workId", mHomeworkInfos.get(groupPosition).getWorkId());
                    // The bank card page gets an empty subId and is flagged as opened from
                    // analysis and from the collection, not from the excellent list.
                    intent.putExtra("subId", "");
                    intent.putExtra("mainId", mHomeworkInfos.get(groupPosition).getTypeId());
                    intent.putExtra("isSelf", false);
                    intent.putExtra("fromAnalysis", true);
                    intent.putExtra("fromExcellent", false);
                    intent.putExtra("isCollect", true);
                    mContext.startActivity(intent);
                } else if (!StringUtils.isEmpty(excellentStu.getWorkType()) && (excellentStu.getWorkType().equals("4")
                        || excellentStu.getWorkType().equals("5"))) {
                    // 电子卡片详情
                    Intent intent2 = new Intent(mContext, ElectronicCardWithAnswerPageShell.class);
                    intent2.putExtra("stuName", excellentStu.getStudentName());
                    intent2.putExtra("shwid", excellentStu.getShwid());
                    // For electronic cards, the group's type id is sent as "bqueid", and "squeid"
                    // is left empty.
                    intent2.putExtra("bqueid", mHomeworkInfos.get(groupPosition).getTypeId());
                    intent2.putExtra("squeid", "");
                    intent2.putExtra("fromAnalysis", true);
                    intent2.putExtra("fromExcellent", false);
                    intent2.putExtra("isCollect", true);
                    mContext.startActivity(intent2);
                } else if (!StringUtils.isEmpty(excellentStu.getWorkType()) && excellentStu.isVolumeType()) {
                    HomeworkState state = new HomeworkState();
                    state.isTeacher = true;
                    // This branch casts mContext to Activity, so a click here needs the adapter to
                    // be built with an Activity. The group position is passed as the position
                    // argument.
                    VolumeDetailLookActivity.start((Activity) mContext, excellentStu.getStudentName(), groupPosition,
                            state, excellentStu.getShwid(), mHomeworkInfos.get(groupPosition).getTypeId(), true);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as selectable; the row's own click listener does the actual handling.
        return true;
    }

    /**
     * The holder is an inner class so its field initializers can use the adapter's mContext;
     * building one inflates the row and looks up its views at once.
     */
    class ChilderViewHolder {

        private final View childView = View.inflate(mContext, R.layout.fragment_excellent_child, null);

        private final CircleProgressBar iv_left = (CircleProgressBar) childView.findViewById(R.id.iv_left);
        private final TextView tv_name = (TextView) childView.findViewById(R.id.tv_name);

        private final RelativeLayout re_excellent = (RelativeLayout) childView.findViewById(R.id.re_excellent);

        public ChilderViewHolder() {
        }

    }

    class GroupViewHolder {

        /**
         * Inflating in the field initializer means that each new GroupViewHolder creates exactly
         * one fresh group row.
         */
        private final View groupView = View.inflate(mContext, R.layout.fragment_excellent_group, null);
        private final TextView tv_type = (TextView) groupView.findViewById(R.id.tv_type);

        public GroupViewHolder() {
        }

    }

}
