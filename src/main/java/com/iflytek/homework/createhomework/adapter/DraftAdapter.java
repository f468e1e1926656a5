/*
 * Backs an expandable list of drafts: each DraftBean is a group row showing its name, its
 * formatted creation time and a type label, and each group has one child row of actions. The
 * child's check, send, delete and more buttons pass the group position to HomeWorkInterface, with
 * send going through a BottomDialog first. Both row classes tag their view with themselves, so a
 * recycled view is found by its tag and rebound by setPosition. setData only swaps the list and
 * does not notify the list view.
 */
package com.iflytek.homework.createhomework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.common_ui.BottomDialog;
import com.iflytek.homework.createhomework.bean.DraftBean;
import com.iflytek.homework.createhomework.interfaces.HomeWorkInterface;
import com.iflytek.homework.utils.CommonUtilsEx;

import java.util.ArrayList;
import java.util.List;

public class DraftAdapter extends BaseExpandableListAdapter {
    /**
     * Empty until setData is called, so getGroupCount returns 0 and no rows are built.
     */
    private List<DraftBean> mList = new ArrayList<DraftBean>();

    private Context mContext = null;

    private HomeWorkInterface mInterface = null;

    public DraftAdapter(Context context, HomeWorkInterface mInterface) {
        super();
        this.mInterface = mInterface;
        this.mContext = context;
    }

    /**
     * Keeps the given list itself rather than copying it, and does not notify the list view.
     */
    public void setData(List<DraftBean> lst) {
        this.mList = lst;
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every draft has exactly one child: the action row.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child object is a constant placeholder; the child view reads nothing from it.
        return "Menu";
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
        // The ids are positions, which shift when the list changes, so they are not reported as
        // stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupView gv;
        // A new GroupView tags its own view and binds the data in its constructor; a recycled view
        // is found by its tag and rebound to the new position.
        if (convertView == null) {
            gv = new DraftAdapter.GroupView(mContext, groupPosition);
            convertView = gv.getView();
        } else {
            gv = (DraftAdapter.GroupView)convertView.getTag();
            gv.setPosition(groupPosition);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        ChildView cv;
        // ChildView also tags its view in its constructor; in either case the tag is read back and
        // set to this group, so the buttons act on the right draft.
        if (convertView == null) {
            cv = new DraftAdapter.ChildView(this.mContext, groupPosition);
            convertView = cv.getView();
            convertView.setTag(cv);
        }
        cv = (DraftAdapter.ChildView)convertView.getTag();
        cv.setPosition(groupPosition);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ChildView implements android.view.View.OnClickListener {

        public LinearLayout check_lly;

        public LinearLayout send_lly;

        public LinearLayout delete_lly;

        public LinearLayout more_lly;

        public View mView = null;

        public String mDraftname;

        public String mDraftId = null;

        /**
         * The group index that every button reports; setPosition updates it when the view is
         * reused.
         */
        private int mPostion = -1;

        public ChildView(Context context, int groupPosition) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.draft_child, null);

            this.mPostion = groupPosition;
            check_lly = (LinearLayout)v.findViewById(R.id.check_lly);
            send_lly = (LinearLayout)v.findViewById(R.id.send_lly);
            delete_lly = (LinearLayout)v.findViewById(R.id.delete_lly);
            more_lly = (LinearLayout)v.findViewById(R.id.more_lly);
            check_lly.setOnClickListener(this);
            send_lly.setOnClickListener(this);
            delete_lly.setOnClickListener(this);
            more_lly.setOnClickListener(this);

            // The name and id are read once, from the group the view was built for; setPosition
            // changes only mPostion.
            this.mDraftId = mList.get(groupPosition).getDraftId();
            this.mDraftname = mList.get(groupPosition).getDraftName();

            mView = v;
            mView.setTag(this);
        }

        public void setPosition(int position) {
            this.mPostion = position;
        }

        /**
         * Check, delete and more go straight to the interface; send instead opens a bottom dialog
         * that is given the interface and the position.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.check_lly:
                    mInterface.checkInfo(this.mPostion);
                    break;
                case R.id.send_lly:
                    showPopWindowDialog(this.mPostion);
                    break;
                case R.id.delete_lly:
                    mInterface.deleteInfo(this.mPostion);
                    break;
                case R.id.more_lly:
                    mInterface.moreInfo(this.mPostion);
                    break;
            }
        }

        public View getView() {
            return this.mView;
        }

        /**
         * The dialog gets the interface and the position, and closes on a touch outside it.
         */
        public void showPopWindowDialog(Integer mPostion) {
            BottomDialog bottomDialog = new BottomDialog(mContext, mInterface, mPostion);
            bottomDialog.setCanceledOnTouchOutside(true);
            bottomDialog.show();
        }
    }

    class GroupView {
        public TextView draftname_tv;

        public TextView createtime_tv;

        public TextView ico_type_text;

        public LinearLayout send;

        public View mView = null;

        public GroupView(Context context, int groupPosition) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.draft_work_group, null);
            mView = v;
            mView.setTag(this);
            setPosition(groupPosition);
        }

        /**
         * Finds the three TextViews again on every rebind and fills them; a null DraftBean leaves
         * the row as it was.
         */
        public void setPosition(int index) {
            DraftBean item = mList.get(index);
            if (item != null) {
                draftname_tv = (TextView)mView.findViewById(R.id.draftname_tv);
                createtime_tv = (TextView)mView.findViewById(R.id.createtime_tv);
                ico_type_text = (TextView)mView.findViewById(R.id.ico_type_text);

                draftname_tv.setText(item.getDraftName());
                String createtime = item.getDraftCreateTime();

                // The creation time string is parsed as a long, with 0 as the default, and
                // formatted as yyyy-MM-dd HH:mm.
                createtime_tv.setText(CommonUtilsEx.getStringDate(StringUtils.parseLong(createtime, 0L), "yyyy-MM-dd HH:mm"));
                // Types 1, 2, 4 and 5 are labelled simultaneous_exercises, types 6 and 7
                // phase_detection, and any other type daily_work.
                if (item.getType() == 1) {
                    ico_type_text.setText(mContext.getResources().getString(R.string.simultaneous_exercises));
                } else if (item.getType() == 2
                        || item.getType() == 4
                        || item.getType() == 5) {
                    ico_type_text.setText(mContext.getResources().getString(R.string.simultaneous_exercises));
                } else if (item.getType() == 6
                        || item.getType() == 7) {
                    ico_type_text.setText(mContext.getResources().getString(R.string.phase_detection));
                } else {
                    ico_type_text.setText(mContext.getResources().getString(R.string.daily_work));
                }
                // Any voice type above 0 overrides the type label: a type 6 draft with voice type
                // 1 shows speak_work.
                if(item.getVoiceType() > 0){
                    ico_type_text.setText(mContext.getResources().getString(R.string.speak_work));
                }
            }
        }

        public View getView() {
            return this.mView;
        }
    }
}
