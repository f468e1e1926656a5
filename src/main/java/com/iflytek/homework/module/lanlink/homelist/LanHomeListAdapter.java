/*
 * Drives an expandable list of locally stored homework packages. Each group row shows one
 * HomeworkCoarseInfo's send and deadline times, title, submission counts and revision counts. Each
 * group has exactly one child row, a bar of four action buttons. The host fills the list through
 * setDatas and supplies a lanHwListListener that toggles expansion and performs the actual
 * deletion. A child button looks up its homework by the group position stored in its holder, then
 * opens a screen, asks for confirmation, or clears local check records; three of the four actions
 * first require the global network flag to be on.
 */
package com.iflytek.homework.module.lanlink.homelist;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.db.dao.CheckHwInfoDAO;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.ClsRoomInfo;
import com.iflytek.commonlibrary.module.checkwork.helpers.HomeWorkCheckLocalServer;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.HomeWorkAnswerCardShell;
import com.iflytek.homework.dao.LanHwDAO;
import com.iflytek.homework.model.HomeworkCoarseInfo;
import com.iflytek.homework.module.lanlink.LanHomeMainShell;
import com.iflytek.homework.module.lanlink.TeaLanLinkShell;
import com.iflytek.homework.utils.CommonUtilsEx;

import java.util.List;

public class LanHomeListAdapter extends BaseExpandableListAdapter {

    /**
     * Callbacks into the host. expandChild gets the group position and the expanded state from the
     * row's last bind, so the host can toggle it. deleteHw is called only after the user confirms
     * the dialog.
     */
    interface lanHwListListener {
        void expandChild(int groupPosition,boolean isExpand);

        void deleteHw(String workid);
    }

    /**
     * Stays null until setDatas is called; the methods below treat null as an empty list.
     */
    private List<HomeworkCoarseInfo> mDatas = null;

    private Context mCtx = null;

    private lanHwListListener mListener = null;

    public LanHomeListAdapter(Context context,lanHwListListener listener) {
        mCtx = context;
        mListener = listener;
    }

    /**
     * Keeps the caller's list reference and does not refresh the view, so the host must notify the
     * list after calling this.
     */
    public void setDatas(List<HomeworkCoarseInfo> datas) {
        mDatas = datas;
    }

    @Override
    public int getGroupCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the action bar, whatever the data holds.
        return 1;
    }

    @Override
    public HomeworkCoarseInfo getGroup(int groupPosition) {
        // Returns null for a null or empty list; otherwise the position must be in range or get
        // throws.
        return mDatas == null || mDatas.size() == 0 ? null : mDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child has no backing object of its own; ChildView reads the group's
        // HomeworkCoarseInfo through getGroup instead.
        return null;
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
        // Ids are plain positions, so they do not survive inserts or removals in the data.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // A new row inflates and binds in the GroupView constructor, which also stores the holder
        // in the view's tag. A recycled row gets that holder back from the tag and rebinds it to
        // the new position.
        if (convertView == null) {
            convertView = new GroupView(mCtx,groupPosition,isExpanded).getView();

        }else {
            GroupView groupView = (GroupView)convertView.getTag();
            groupView.setPosition(groupPosition,isExpanded);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // The tag is set both here and in the ChildView constructor. Either way setPosition below
        // rebinds the holder, so a recycled action bar acts on the right group.
        if (convertView == null) {
            ChildView childview = new ChildView(mCtx,groupPosition);
            convertView = childview.getView();
            convertView.setTag(childview);
        }
        ChildView childview = (ChildView) convertView.getTag();
        childview.setPosition(groupPosition);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Holder for one group row. The view's tag points back to this holder so getGroupView can
     * rebind recycled rows.
     */
    class GroupView {

        public View mView = null;

        public LinearLayout send;

        public GroupView(Context context, final int index,final boolean isExpanded) {

            View v = LayoutInflater.from(mCtx).inflate(R.layout.check_work_group, null);
            mView = v;
            mView.setTag(this);
            setPosition(index,isExpanded);
        }

        /**
         * Looks up every view again on each bind instead of caching them. The click listener is
         * replaced each time and captures this bind's index and isExpanded.
         */
        public void setPosition(final int index,final boolean isExpanded) {

            TextView draftname_tv = (TextView) mView.findViewById(R.id.draftname_tv);
            TextView mAllTime = (TextView) mView.findViewById(R.id.alltime);
            TextView uncheck_count = (TextView) mView.findViewById(R.id.statistics_uncheck_count);
            TextView check_count = (TextView) mView.findViewById(R.id.statistics_count);
            TextView classname = (TextView) mView.findViewById(R.id.classname);
            LinearLayout correct_llt = (LinearLayout) mView.findViewById(R.id.correct_llt);
            TextView reviseNum_tv = (TextView) mView.findViewById(R.id.reviseNum_tv);
            TextView reviseCorrected_tv = (TextView) mView.findViewById(R.id.reviseCorrected_tv);
            ImageView listArrowIv = (ImageView)mView.findViewById(R.id.arrow_img);

            if(isExpanded){
                listArrowIv.setBackgroundResource(R.drawable.list_hid);
            }else{
                listArrowIv.setBackgroundResource(R.drawable.list_show);
            }
            mView.findViewById(R.id.statistics).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener!=null)
                        mListener.expandChild(index,isExpanded);
                }
            });

            // Both times are numeric strings; Long.parseLong throws NumberFormatException if
            // either is null or not a number.
            HomeworkCoarseInfo item = mDatas.get(index);
            String startTime = CommonUtilsEx.getStringDate(Long.parseLong(item.getHomeworkCreateTime()),"MM-dd HH:mm");
            String endTime = CommonUtilsEx.getStringDate(Long.parseLong(item.getHomeworkFinishTime()),"MM-dd HH:mm");
            mAllTime.setText("发送时间:" + startTime + " / 截止时间:" + endTime);
            draftname_tv.setText("  " + item.getHomeworkTitle());

            // The unchecked count is submitted minus checked, clamped at zero. For example, 5
            // submitted and 7 checked shows "0 / ".
            int uncheckcount = item.getSubmitCount() - item.getCheckedCount();
            uncheckcount = uncheckcount < 0 ? 0 : uncheckcount;
            uncheck_count.setText(uncheckcount + " / ");
            // The second figure is not-yet-submitted over total. For example, a total of 40 with
            // 35 submitted shows "5 / 40".
            check_count.setText((item.getTotalCount() - item.getSubmitCount()) + " / " + item.getTotalCount());
            classname.setText(item.getClassName());
            int reviseUnSubmit = item.getReviseUnSubmit();
            int reviseNum = item.getRevisenum();
            int reviseCorrected = item.getReviseCorrected();
            // The revision block is hidden when the three revision counts sum to zero or less.
            // reviseUnSubmit only decides visibility; its value is never displayed.
            if (reviseUnSubmit + reviseNum + reviseCorrected <= 0) {
                correct_llt.setVisibility(View.GONE);
            } else {
                correct_llt.setVisibility(View.VISIBLE);
                reviseNum_tv.setText("未批 " + reviseNum);
                reviseCorrected_tv.setText("已批 " + reviseCorrected);
            }
        }

        public View getView() {
            return mView;
        }

    }

    /**
     * Holder for the action bar. One instance handles all four buttons by switching on the clicked
     * view's id.
     */
    class ChildView implements View.OnClickListener {

        LinearLayout lookans_lly;

        LinearLayout toclsroom_lly;

        LinearLayout deletecache_lly;

        LinearLayout deletehw_lly;

        /**
         * The group this bar acts on. It is -1 only in theory, because the constructor sets it
         * right away.
         */
        private int mPostion = -1;

        public View mView = null;

        public ChildView(Context context, int groupPosition) {

            View v = LayoutInflater.from(mCtx).inflate(R.layout.lanhw_list_item, null);
            mPostion = groupPosition;
            lookans_lly = (LinearLayout)v.findViewById(R.id.lookans_lly);
            toclsroom_lly = (LinearLayout)v.findViewById(R.id.tolanroom_lly);
            deletecache_lly = (LinearLayout)v.findViewById(R.id.clearlanhw_ll);
            deletehw_lly = (LinearLayout)v.findViewById(R.id.delete_lanhw_lly);

            lookans_lly.setOnClickListener(this);
            deletecache_lly.setOnClickListener(this);
            deletehw_lly.setOnClickListener(this);
            toclsroom_lly.setOnClickListener(this);

            mView = v;
            mView.setTag(this);
        }

        public void setPosition(int position) {
            mPostion = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lookans_lly:
                    clickLookAns(getGroup(mPostion).getHomeworkId());
                    break;
                case R.id.tolanroom_lly:
                    // Viewing answers works offline. The other three actions show an offline toast
                    // and do nothing when the network flag is off.
                    if (getNetWorkStatu()) {
                        clickToLanRoom(getGroup(mPostion));
                    }
                    break;
                case R.id.clearlanhw_ll:
                    if (getNetWorkStatu()) {
                        clickClearCacheHw(getGroup(mPostion).getHomeworkId());
                    }
                    break;
                case R.id.delete_lanhw_lly:
                    if (getNetWorkStatu()) {
                        clickDeleteHw(getGroup(mPostion).getHomeworkId());
                    }
                    break;
            }
        }

        public View getView() {
            return mView;
        }


    }

    /**
     * Opens the answer-card screen for this homework id. The flag, isautosend and islandown extras
     * are read by that screen.
     */
    private void clickLookAns(String workid) {
        Intent intent = new Intent();
        intent.setClass(mCtx, HomeWorkAnswerCardShell.class);
        intent.putExtra("isautosend", 1);
        intent.putExtra("flag", 3002);
        intent.putExtra("draftid", workid);
        intent.putExtra("islandown", true);
        mCtx.startActivity(intent);
    }

    /**
     * The dialog is shown before its listener is attached. Confirming hands the id to the host's
     * deleteHw rather than deleting anything here.
     */
    private void clickDeleteHw(final String workid) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(mCtx);
        confirmDialog.createDialog("确定删除本地作业？").show();
        confirmDialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
            @Override
            public void onSureClick() {
                if (mListener != null)
                    mListener.deleteHw(workid);
            }

            @Override
            public void onCancelClick() {
                confirmDialog.dismiss();
            }
        });
    }

    private void clickClearCacheHw(final String workid) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(mCtx);
        confirmDialog.createDialog("确定清空本次作业的缓存？").show();
        confirmDialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
            @Override
            public void onSureClick() {
                // 清空批改历史
                HomeWorkCheckLocalServer server = new HomeWorkCheckLocalServer();
                // Clears the local check data for this homework through the server helper, then
                // deletes its check-info rows by work id.
                server.deleteLocalforwokid(workid);
                CheckHwInfoDAO dao = new CheckHwInfoDAO(null);
                dao.deleteByWorkid(workid);
            }

            @Override
            public void onCancelClick() {
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * If no package file path is recorded for the homework, only a toast is shown.
     */
    private void clickToLanRoom(HomeworkCoarseInfo info){
        String workid = info.getHomeworkId();
        LanHwDAO dao = new LanHwDAO(null);
        String filepath = dao.find(workid);
        if (StringUtils.isEmpty(filepath)) {
            ToastUtil.showShort(mCtx, "没有离线作业包！");
        }else {
            String title = info.getHomeworkTitle();
            ClsRoomInfo clsinfo = GlobalVariables.getLanRoomInfo();
            int status = dao.findStatus(workid);
            // Goes through the link screen when no room is set, the room belongs to a different
            // homework, or the stored status is 1. Only a room already holding this homework with
            // another status opens LanHomeMainShell directly.
            if (clsinfo == null || !StringUtils.isEqual(workid, clsinfo.getWorkId()) || 1 == status) {
                toLanLinkShell(workid, title);
            }else {
                Intent intent = new Intent();
                intent.setClass(mCtx, LanHomeMainShell.class);
                intent.putExtra("workid", workid);
                intent.putExtra("title", title);
                mCtx.startActivity(intent);
            }
        }
    }

    /**
     * Saves the work id and title under per-user keys before opening the link screen. For example,
     * user "u1" gets the key "u1_lan_workid". Requires current user info to be non-null.
     */
    private void toLanLinkShell(String workid , String title){

        String wkey = GlobalVariables.getCurrentUserInfo().getUserId() + "_lan_workid";
        String tkey = GlobalVariables.getCurrentUserInfo().getUserId() + "_lan_title";
        IniUtils.putString(wkey,workid);
        IniUtils.putString(tkey,title);

        Intent intent = new Intent();
        intent.setClass(mCtx, TeaLanLinkShell.class);
        intent.putExtra("workid", workid);
        intent.putExtra("title", title);
        mCtx.startActivity(intent);
    }

    /**
     * Returns the global network flag, showing an offline toast when it is false.
     */
    private boolean getNetWorkStatu() {
        if (!GlobalVariables.getNetWorkStatu()) {
            ToastUtil.showShort(mCtx, "当前处于离线状态，请联网重试");
            return false;
        } else {
            return true;
        }
    }

}
