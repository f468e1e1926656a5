/*
 * Shows a teacher's homework list as an expandable list in which each group row describes one
 * homework and its only child row holds action buttons. Group and child views are inflated once
 * and reused through their view tags, and each reuse rebinds them to a new position in mList.
 * Check, auto-correct and expand requests go to the owning CommonHomeworkFragment. The more menu
 * leads to a confirm dialog, then to revokeNoCorrect, which removes the item from mList on server
 * success. The isPigeonhole flag set at construction decides whether that request restores or
 * archives.
 */
package com.iflytek.homework.checkhomework.homeworklist;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.module.checkwork.helpers.HomeWorkCheckLocalServer;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.common_ui.ConfirmDialog;
import com.iflytek.homework.common_ui.HwMoreSelectDialog;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.HomeworkCoarseInfo;
import com.iflytek.homework.module.lanlink.TeaLanLinkShell;
import com.iflytek.homework.utils.CommonUtilsEx;

import java.util.ArrayList;
import java.util.List;

public class CheckHomeworkAdapter extends BaseExpandableListAdapter {

    /**
     * Starts as an empty list so the group count is 0 before setData is called; revokeNoCorrect
     * removes entries from this same object.
     */
    private List<HomeworkCoarseInfo> mList = new ArrayList<HomeworkCoarseInfo>();
    private Context mContext = null;
    /**
     * Receives expandChild, clickCheckType and clickAutoCorrect calls from the group and child
     * rows.
     */
    private CommonHomeworkFragment mInterface = null;
    private HomeWorkCheckLocalServer mLocalServer = null;
    /**
     * Assigned from a primitive in the constructor, so it is never null when unboxed in okDialog.
     */
    private Boolean isPigeonhole;


    /**
     * 传入的 isPigeonhole 已归档 true，未归档 false
     *
     * @param context
     */
    public CheckHomeworkAdapter(Context context, CommonHomeworkFragment commonHomeworkFragment, boolean isPigeonhole) {
        mInterface = commonHomeworkFragment;
        mContext = context;
        this.isPigeonhole = isPigeonhole;
        mLocalServer = new HomeWorkCheckLocalServer();
    }



    /**
     * Keeps the caller's list by reference without calling notifyDataSetChanged, so later removals
     * in revokeNoCorrect also change the caller's list.
     */
    public void setData(List<HomeworkCoarseInfo> lst) {
        mList = lst;
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every homework has exactly one child, the button menu row, whatever its position.
        return 1;
    }

    @Override
    public HomeworkCoarseInfo getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child row carries no data of its own; its buttons look up the group through their
        // stored position.
        return "Menu";
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false: removing an item
        // shifts the ids of all items after it.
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
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // A recycled view already carries its GroupView in the tag set by the GroupView
        // constructor, so only the rebinding runs.
        if (convertView == null) {
            convertView = new GroupView(mContext, groupPosition, isExpanded).getView();
        } else {
            ((GroupView) convertView.getTag()).setPosition(groupPosition, isExpanded);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // The ChildView constructor already sets the tag; setPosition then runs for both new and
        // recycled views so button visibility matches the current group.
        if (convertView == null) {
            ChildView childview = new ChildView(mContext, groupPosition);
            convertView = childview.getView();
            convertView.setTag(childview);
        }
        ((ChildView) convertView.getTag()).setPosition(groupPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * 跳转课堂
     */

    private void clickToClsRoom(HomeworkCoarseInfo group) {
        // A null group does nothing, and a non-LAN homework only shows a toast.
        if (group != null) {
            if (!group.isLanHw()) {
                ToastUtil.showShort(mContext, "当前作业非局域网作业！");
                return;
            } else { // 局域网作业
                String workid = group.getHomeworkId();
                // Stores the work id in per-user ini storage under the user id followed by
                // "_lan_workid" before opening the LAN classroom screen.
                String key = GlobalVariables.getCurrentUserInfo().getUserId() + "_lan_workid";
                IniUtils.putString(key, workid);
                Intent intent = new Intent();
                intent.setClass(mContext, TeaLanLinkShell.class);
                intent.putExtra("workid", workid);
                intent.putExtra("title", group.getHomeworkTitle());
                mContext.startActivity(intent);
                ((Activity) mContext).finish();
            }
        }
    }

    /**
     * 点击更多
     */
    private void clickMore(final int position) {
        HwMoreSelectDialog dialog = new HwMoreSelectDialog(mContext, isPigeonhole);
        dialog.setButtonClickListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Buttons 0 and 1 both open the same confirm dialog and differ only in its text;
                // whether the request restores or archives is decided in okDialog by isPigeonhole,
                // not by which button was pressed.
                switch (which) {
                    case 0:
                        okDialog("确定恢复！", getGroup(position).getHomeworkId(), getGroup(position));
                        break;
                    case 1:
                        okDialog("确定归档！", getGroup(position).getHomeworkId(), getGroup(position));
                        break;
                    case 2:
                        // Local deletion needs no network and no confirmation, and the item stays
                        // in mList.
                        mLocalServer.deleteLocalforwokid(getGroup(position).getHomeworkId());
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    class GroupView {
        public View mView = null;

        public LinearLayout send;

        public GroupView(Context context, int groupPosition, boolean isExpanded) {
            // Inflates from the adapter's mContext, not from the context parameter.
            View v = LayoutInflater.from(mContext).inflate(R.layout.check_work_group, null);
            mView = v;
            mView.setTag(this);
            setPosition(groupPosition, isExpanded);
        }

        /**
         * Rebinds every widget and replaces the statistics click listener, so the listener always
         * captures the current index and expand state.
         */
        public void setPosition(final int index, final boolean isExpanded) {
            TextView draftname_tv = (TextView) mView.findViewById(R.id.draftname_tv);
            TextView mAllTime = (TextView) mView.findViewById(R.id.alltime);
            TextView uncheck_count = (TextView) mView.findViewById(R.id.statistics_uncheck_count);
            TextView check_count = (TextView) mView.findViewById(R.id.statistics_count);
            TextView classname = (TextView) mView.findViewById(R.id.classname);
            LinearLayout correct_llt = (LinearLayout) mView.findViewById(R.id.correct_llt);
            TextView reviseNum_tv = (TextView) mView.findViewById(R.id.reviseNum_tv);
            TextView reviseCorrected_tv = (TextView) mView.findViewById(R.id.reviseCorrected_tv);
            ImageView listArrowIv = (ImageView) mView.findViewById(R.id.arrow_img);

            if (isExpanded) {
                listArrowIv.setBackgroundResource(R.drawable.list_hid);
            } else {
                listArrowIv.setBackgroundResource(R.drawable.list_show);
            }

            // Only items with voiceType 0 show the arrow, and the statistics click below expands
            // only those same items.
            if (mList.get(index).getVoiceType() == 0) {
                listArrowIv.setVisibility(View.VISIBLE);
            } else {
                listArrowIv.setVisibility(View.GONE);
            }

            mView.findViewById(R.id.statistics).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mList.get(index).getVoiceType() == 0) {
                        mInterface.expandChild(index, isExpanded);
                    }
                }
            });
            HomeworkCoarseInfo item = mList.get(index);

            // Both times are parsed as long values and formatted as month-day hour:minute; a
            // non-numeric string makes Long.parseLong throw NumberFormatException.
            String startTime = CommonUtilsEx.getStringDate(Long.parseLong(item.getHomeworkCreateTime()), "MM-dd HH:mm");
            String endTime = CommonUtilsEx.getStringDate(Long.parseLong(item.getHomeworkFinishTime()), "MM-dd HH:mm");
            mAllTime.setText("发送时间:" + startTime + " / " + "截止时间:" + endTime);

            draftname_tv.setText("  " + item.getHomeworkTitle());
            // Checks run in a fixed order and the first match wins, so a LAN homework with
            // voiceType above 0 still shows the LAN icon.
            if (item.isQueBankHw()) {
                ((ImageView) mView.findViewById(R.id.ico_type)).setBackgroundResource(R.drawable.homework_icon_bank);
            } else if (item.isLanHw()) {  // 局域网作业
                ((ImageView) mView.findViewById(R.id.ico_type)).setBackgroundResource(R.drawable.homework_icon_lan);
            } else if (item.getVoiceType() > 0) {
                ((ImageView) mView.findViewById(R.id.ico_type)).setBackgroundResource(R.drawable.homework_icon_voice);
            } else if (item.isElectronicHw()) {   // 电子作业
                ((ImageView) mView.findViewById(R.id.ico_type)).setBackgroundResource(R.drawable.homework_icon_electronic);
            } else {
                ((ImageView) mView.findViewById(R.id.ico_type)).setBackgroundResource(R.drawable.homework_icon_normal);
            }

            // Clamped at zero, so submitted 30 and checked 32 displays "0 / ".
            int uncheckcount = item.getSubmitCount() - item.getCheckedCount();
            if (uncheckcount < 0) {
                uncheckcount = 0;
            }
            uncheck_count.setText(uncheckcount + " / ");
            // Shows the unsubmitted count over the total; for example total 45 and submitted 30
            // gives "15 / 45".
            check_count.setText(item.getTotalCount() - item.getSubmitCount() + " / " + item.getTotalCount());
            classname.setText(item.getClassName());

            int reviseUnSubmit = item.getReviseUnSubmit();//待提交
            int reviseNum = item.getRevisenum();//已提交
            int reviseCorrected = item.getReviseCorrected();//已批改
            // The revision row appears only when any revision count is non-zero; for example
            // unsubmitted 2, submitted 5 and corrected 3 gives "提交 5" and "总数 10".
            int revises = reviseUnSubmit + reviseNum + reviseCorrected;
            if (revises > 0) {
                correct_llt.setVisibility(View.VISIBLE);
                reviseNum_tv.setText("提交 " + reviseNum);
                reviseCorrected_tv.setText("总数 " + revises);
            } else {
                correct_llt.setVisibility(View.GONE);
            }

        }

        public View getView() {
            return mView;
        }
    }


    /**
     * Listens to clicks on all four of its buttons and dispatches on the view id, using the group
     * position stored by setPosition.
     */
    class ChildView implements View.OnClickListener {
        public View mView = null;
        private int mPostion = -1;
        LinearLayout toclsroom_lly;
        LinearLayout check_lly;
        LinearLayout correct_lly;

        public ChildView(Context context, int groupPosition) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.check_work_child, null);
            mPostion = groupPosition;
            check_lly = (LinearLayout) v.findViewById(R.id.check_lly);
            correct_lly = (LinearLayout) v.findViewById(R.id.correct_lly);
            toclsroom_lly = (LinearLayout) v.findViewById(R.id.toclsroom_ll);
            LinearLayout more_lly = (LinearLayout) v.findViewById(R.id.more_lly);
            check_lly.setOnClickListener(this);
            correct_lly.setOnClickListener(this);
            toclsroom_lly.setOnClickListener(this);
            more_lly.setOnClickListener(this);
            mView = v;
            mView.setTag(this);
        }

        /**
         * LAN homework shows only the classroom button, and all other homework shows the check and
         * auto-correct buttons; the more button is visible in both cases.
         */
        public void setPosition(int position) {
            mPostion = position;
            // 按钮显隐
            if (mList.get(mPostion).isLanHw()) {
                toclsroom_lly.setVisibility(View.VISIBLE);
                check_lly.setVisibility(View.GONE);
                correct_lly.setVisibility(View.GONE);
            } else {
                toclsroom_lly.setVisibility(View.GONE);
                check_lly.setVisibility(View.VISIBLE);
                correct_lly.setVisibility(View.VISIBLE);
            }
        }

        public View getView() {
            return mView;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.check_lly:
                    // Check and auto-correct go to the fragment only when online; the classroom
                    // and more buttons skip this check here.
                    if (getNetWorkStatu()) {
                        mInterface.clickCheckType(getGroup(mPostion), mPostion);
                    }
                    break;
                case R.id.correct_lly:
                    // 点击自动批改
                    if (getNetWorkStatu()) {
                        mInterface.clickAutoCorrect(getGroup(mPostion), mPostion);
                    }
                    break;
                case R.id.toclsroom_ll: // 跳转课室
                    clickToClsRoom(getGroup(mPostion));
                    break;
                case R.id.more_lly:
                    clickMore(mPostion);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 当前是否有网络连接
     */
    private boolean getNetWorkStatu() {
        // Reads the globally tracked network flag instead of querying the system, and shows an
        // offline toast when it is false.
        boolean netWorkStatu = GlobalVariables.getNetWorkStatu();
        if (!netWorkStatu) {
            ToastUtil.showShort(mContext, "当前处于离线状态，请联网重试");
            return false;
        } else {
            return true;
        }
    }

    // 恢复、归档确认弹窗
    private void okDialog(String text, final String workid, final HomeworkCoarseInfo info) {
        // Offline, the method shows the offline toast and opens no dialog.
        if (getNetWorkStatu()) {
            // The dialog is built from the application context rather than from mContext.
            final ConfirmDialog confirmDialog = new ConfirmDialog(NetworkUtils.getApplicationContext());
            confirmDialog.createDialog(text, null, null, null).show();
            confirmDialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
                @Override
                public void onSureClick() {
                    // An archived list sends isover "0" (restore), and an unarchived list sends
                    // "1" (archive).
                    if (isPigeonhole) {
                        revokeNoCorrect(workid, "0", info);
                    } else {
                        revokeNoCorrect(workid, "1", info);
                    }
                }

                @Override
                public void onCancelClick() {
                    confirmDialog.dismiss();
                }
            });
        }

    }

    /**
     * 恢复 归档
     */
    private void revokeNoCorrect(String workid, String isover, final HomeworkCoarseInfo info) {
        // Sends the work id, the current user id and the isover flag to the delCorrect URL.
        RequestParams params = new RequestParams();
        params.put("workid", workid);
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("isover", isover);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.delCorrect(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Removes the captured item object rather than an index, so the right entry goes
                // even if positions shifted while the request was pending; the refresh then
                // rebuilds the rows.
                mList.remove(info);
                notifyDataSetChanged();
            }

            @Override
            public void fail(String result) {
                // On failure the list is left unchanged and only a toast is shown.
                ToastUtil.showShort(NetworkUtils.getApplicationContext(), "撤销失败,请联网再试");
            }
        });
    }


}
