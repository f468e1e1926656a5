/*
 * Shows a teacher's homework list as RecyclerView rows, each with its own action menu. setData
 * hands in the list, and each ViewHolder binds one HomeworkCoarseInfo into a date header, type
 * label, title, class, deadline and three colored counters; tapping a row goes to the registered
 * ItemClickListener. The arrow icon opens a bottom menu that calls back into the owning fragment,
 * opens the LAN classroom screen, clears the local cache, or confirms and sends an archive or
 * restore request that removes the row on success. Binding, the menu and the request all read the
 * open-menu row index and the isPigeonhole flag.
 */
package com.iflytek.homework.checkhomework.homeworklist;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.module.checkwork.helpers.HomeWorkCheckLocalServer;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.SafeDialog;
import com.iflytek.commonlibrary.utils.dialog.BottomCommonDialog;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.HomeworkCoarseInfo;
import com.iflytek.homework.module.lanlink.TeaLanLinkShell;
import com.iflytek.homework.utils.CommonUtilsEx;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CommonHomeworkAdapter extends RecyclerView.Adapter<CommonHomeworkAdapter.ViewHolder> {

    /**
     * Rows come from this list, which setData replaces by reference, so a successful archive or
     * restore also removes the item from the caller's list.
     */
    private List<HomeworkCoarseInfo> mList = new ArrayList<>();
    private Context mContext = null;
    /**
     * Receives the check-setting and revise-setting choices made in the bottom menu.
     */
    private CommonHomeworkFragment mInterface = null;
    /**
     * Index of the row whose bottom menu is open; -1 means no menu is open. Binding reads it to
     * choose the up or down arrow.
     */
    private int mCurrentClickMorePosition = -1;
    /**
     * Created on first use by getHomeWorkCheckLocalServer, so lists that never clear a cache never
     * build one.
     */
    private HomeWorkCheckLocalServer mLocalServer = null;
    private ItemClickListener mItemClickListener;
    /**
     * True when this adapter shows archived homework: the menu then offers restore instead of
     * archive, and the request sends isover "0" instead of "1".
     */
    private boolean isPigeonhole;

    public CommonHomeworkAdapter(Context context, CommonHomeworkFragment anInterface, boolean isPigeonholeList) {
        this.mInterface = anInterface;
        this.mContext = context;
        this.isPigeonhole = isPigeonholeList;
    }

    /**
     * Only swaps the list; the caller must trigger a refresh for the rows to change.
     */
    public void setData(List<HomeworkCoarseInfo> mList) {
        this.mList = mList;
    }

    private HomeWorkCheckLocalServer getHomeWorkCheckLocalServer() {
        if (mLocalServer == null) {
            mLocalServer = new HomeWorkCheckLocalServer();
        }
        return mLocalServer;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, because RecyclerView attaches the row
        // view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_correct_homework, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return mList != null ? mList.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSendTime;
        TextView tvHomeworkType;
        TextView tvHomeworkTitle;
        ImageView ivMore;
        TextView tvReceiveObj;
        TextView tvDeadline;
        TextView tvChargemanSender;
        TextView tvCommittedStatus;
        TextView tvUnCorrectStatus;
        TextView tvReviseStatus;

        public ViewHolder(View itemView) {
            super(itemView);

            tvSendTime = (TextView) itemView.findViewById(R.id.tv_send_time);
            tvHomeworkType = (TextView) itemView.findViewById(R.id.tv_homework_type);
            tvHomeworkTitle = (TextView) itemView.findViewById(R.id.tv_homework_title);
            ivMore = (ImageView) itemView.findViewById(R.id.iv_more);
            tvReceiveObj = (TextView) itemView.findViewById(R.id.tv_receive_obj);
            tvDeadline = (TextView) itemView.findViewById(R.id.tv_deadline);
            tvChargemanSender = (TextView) itemView.findViewById(R.id.tv_chargeman_sender);
            tvCommittedStatus = (TextView) itemView.findViewById(R.id.tv_committed_status);
            tvUnCorrectStatus = (TextView) itemView.findViewById(R.id.tv_uncorrect_status);
            tvReviseStatus = (TextView) itemView.findViewById(R.id.tv_revise_status);
        }

        /**
         * Both create time and finish time must be decimal millisecond strings, since
         * Long.parseLong throws on anything else.
         */
        private void bindData(final int position) {
            final HomeworkCoarseInfo item = mList.get(position);
            String formatCreateTime = getFormatCreateTime(Long.parseLong(item.getHomeworkCreateTime()));
            tvSendTime.setText(formatCreateTime);
            boolean isFormatCreateTimeVisible = true;
            // A date header shows only when this row's label differs from the previous row's, so
            // consecutive rows share one header. For example, if rows 0 and 1 both give the today
            // label, row 1 hides its header. Row 0 always shows it.
            if (position > 0) {
                String formatCreateTimePre = getFormatCreateTime(Long.parseLong(mList.get(position - 1).getHomeworkCreateTime()));
                if (TextUtils.equals(formatCreateTimePre, formatCreateTime)) {
                    isFormatCreateTimeVisible = false;
                } else {
                    isFormatCreateTimeVisible = true;
                }
            }
            tvSendTime.setVisibility(isFormatCreateTimeVisible ? View.VISIBLE : View.GONE);
            // The checks run in order and the first match wins, so a question-bank homework is
            // labeled as synchronous practice even if it is also a LAN or voice homework.
            if (item.isQueBankHw()) {
                tvHomeworkType.setText(R.string.simultaneous_exercises);
            } else if (item.isLanHw()) {
                // Label for LAN homework, which is the kind that clickToClsRoom accepts.
                tvHomeworkType.setText("局域作业");
            } else if (item.getVoiceType() > 0) {
                tvHomeworkType.setText(R.string.speak_work);// 口语作业
            } else if (item.isElectronicHw()) {
                tvHomeworkType.setText(R.string.simultaneous_exercises);// 同步练习
            } else if (item.isVolumeWork()) {
                tvHomeworkType.setText(R.string.phase_detection);// 阶段测评
            } else {
                tvHomeworkType.setText(R.string.daily_work);// 课后作业
            }
            tvHomeworkTitle.setText(item.getHomeworkTitle());
            // Voice homework (voiceType above 0) gets no menu. The arrow points up only for the
            // row whose menu is currently open.
            boolean ivMoreVisible = (item.getVoiceType() == 0);// 只有作业才可以更多设置
            if (ivMoreVisible) {
                ivMore.setVisibility(View.VISIBLE);
                ivMore.setImageResource(position == mCurrentClickMorePosition ? R.drawable.category_iv_oneitem_arrow_up
                        : R.drawable.category_iv_oneitem_arrow_down);
            } else {
                ivMore.setVisibility(View.GONE);
            }
            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time, and the open-menu marker and fragment
                    // callbacks use it.
                    showBottomDialog(item, position);
                }
            });
            tvReceiveObj.setText(item.getClassName());
            tvDeadline.setText(CommonUtilsEx.getStringDate(Long.parseLong(item.getHomeworkFinishTime()), "yyyy-MM-dd HH:mm"));
            // The sender marker shows only when the sender type is 1.
            tvChargemanSender.setVisibility(item.getSendertype() == 1 ? View.VISIBLE : View.GONE);
            // Example: submitCount 30, reviseUnSubmit 2 and totalCount 40 give "已提交 28/40".
            String committedStatus = "已提交 " + (item.getSubmitCount() - item.getReviseUnSubmit())// 已提交要减去订正未提交
                    + "/" + item.getTotalCount();
            SpannableStringBuilder committedStatusSSB = setTextStyle(committedStatus);
            tvCommittedStatus.setText(committedStatusSSB);
            // Unreviewed count is submitted minus checked plus revisions awaiting review, clamped
            // at 0. For example, 30 - 25 + 3 gives 8, and 20 - 25 + 0 shows 0.
            int unCorrectCount = item.getSubmitCount() - item.getCheckedCount() + item.getRevisenum();
            String unCorrectStatus = "未批阅 " + (unCorrectCount > 0 ? unCorrectCount : 0);
            SpannableStringBuilder unCorrectStatusSSB = setUnCorectTextStyle(unCorrectStatus);
            tvUnCorrectStatus.setText(unCorrectStatusSSB);
            // Revision total adds revisions awaiting review, corrected revisions and unsubmitted
            // revisions.
            String reviseStatus = "订正 " + (item.getRevisenum() + item.getReviseCorrected() + item.getReviseUnSubmit());
            SpannableStringBuilder reviseStatusSSB = setReviseTextStyle(reviseStatus);
            tvReviseStatus.setText(reviseStatusSSB);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row taps are dropped when no listener is set.
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(item);
                    }
                }
            });
        }
    }

    @NonNull
    private SpannableStringBuilder setReviseTextStyle(String reviseStatus) {
        SpannableStringBuilder reviseStatusSSB = new SpannableStringBuilder(reviseStatus);
        // Colors only the number, from the end of the 3-character prefix to the end of the string.
        reviseStatusSSB.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_1_level_main_body)),
                "订正 ".length(), reviseStatus.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return reviseStatusSSB;
    }

    @NonNull
    private SpannableStringBuilder setUnCorectTextStyle(String unCorrectStatus) {
        SpannableStringBuilder unCorrectStatusSSB = new SpannableStringBuilder(unCorrectStatus);
        // Colors only the number after the 4-character prefix. For "未批阅 8", the span covers index
        // 4 to 5.
        unCorrectStatusSSB.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_1_level_main_body)),
                "未批阅 ".length(), unCorrectStatus.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return unCorrectStatusSSB;
    }

    @NonNull
    private SpannableStringBuilder setTextStyle(String committedStatus) {
        SpannableStringBuilder committedStatusSSB = new SpannableStringBuilder(committedStatus);
        // Relies on the string holding a "/". For "已提交 28/40", the slash is at index 6.
        int splashIndex = committedStatus.indexOf("/");
        // Colors "/40" (index 6 to 9) in the body color.
        committedStatusSSB.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_1_level_main_body)),
                splashIndex, committedStatus.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Colors the submitted count "28" (index 4 to 6) in the app color, marking it apart from
        // the total.
        committedStatusSSB.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_1_level_app_color)),
                "已提交 ".length(), splashIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return committedStatusSSB;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(HomeworkCoarseInfo item);
    }

    /**
     * Returns the today label for times after local midnight, the yesterday label for times in the
     * 24 hours before it, and a yyyy-MM-dd date otherwise.
     */
    private String getFormatCreateTime(long createTime) {
        Calendar current = Calendar.getInstance();

        // A fresh instance already holds the current date, and the time fields are then set to 0
        // to get midnight.
        Calendar today = Calendar.getInstance();    //今天
        today.set(Calendar.YEAR, current.get(Calendar.YEAR));
        today.set(Calendar.MONTH, current.get(Calendar.MONTH));
        today.set(Calendar.DAY_OF_MONTH, current.get(Calendar.DAY_OF_MONTH));
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        Calendar yesterday = Calendar.getInstance();    //昨天
        // 1000 * 60 * 60 * 24 is 86,400,000 ms, which fits in an int. Example: created yesterday
        // at 15:00, which is before today's midnight and after yesterday's, so it gets the
        // yesterday label.
        yesterday.setTimeInMillis(today.getTimeInMillis()- 1000 * 60 * 60 * 24);
        current.setTimeInMillis(createTime);
        return current.after(today) ?
                "今天"
                : current.before(today) && current.after(yesterday) ?
                "昨天"
                : CommonUtilsEx.getStringDate(createTime, "yyyy-MM-dd");
    }

    /**
     * Marking the position and refreshing first flips that row's arrow up while the menu is open.
     */
    private void showBottomDialog(final HomeworkCoarseInfo item, final int position) {
        mCurrentClickMorePosition = position;
        notifyDataSetChanged();
        List<BottomCommonDialog.DialogItem> dialogItems = new ArrayList<>();
        // LAN homework offers only entering the classroom. Other homework offers check settings,
        // plus revise settings when getIsNeedReviseSet is true.
        if (item.isLanHw()) {
            dialogItems.add(new BottomCommonDialog.DialogItem("进入教室", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickToClsRoom(item);
                }
            }));
        } else {
            dialogItems.add(new BottomCommonDialog.DialogItem("批改设置", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The setting callbacks run only while online; offline, getNetWorkStatu shows
                    // a toast instead.
                    if (getNetWorkStatu()) {
                        mInterface.clickCheckType(item,position);
                    }
                }
            }));
            if (item.getIsNeedReviseSet()) {
                dialogItems.add(new BottomCommonDialog.DialogItem("订正设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getNetWorkStatu()) {
                            mInterface.clickAutoCorrect(item,position);
                        }
                    }
                }));
            }
        }

        // Archived lists offer restore and active lists offer archive. Both go through the confirm
        // dialog and then revokeNoCorrect.
        if (isPigeonhole) {
            dialogItems.add(new BottomCommonDialog.DialogItem("作业恢复", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    okDialog("确定恢复！", item.getHomeworkId(), item);
                }
            }));
        } else {
            dialogItems.add(new BottomCommonDialog.DialogItem("作业归档", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    okDialog("确定将该作业存档至已批改列表中吗？归档后未提交的学生将无法提交作业哦！",
                            item.getHomeworkId(), item);
                }
            }));
        }
        // Cache clearing is offered for every homework and deletes local data keyed by the
        // homework id, with no network check.
        dialogItems.add(new BottomCommonDialog.DialogItem("清除缓存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHomeWorkCheckLocalServer().deleteLocalforwokid(item.getHomeworkId());
            }
        }));

        new BottomCommonDialog.Builder(mContext)
                .setDialogItems(dialogItems)
                .setCanceledOnTouchOutside(true)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismissal, whether from a choice or a tap outside, clears the marker and
                        // refreshes so every arrow points down again.
                        mCurrentClickMorePosition = -1;
                        notifyDataSetChanged();
                    }
                })
                .build().show();
    }

    private void clickToClsRoom(HomeworkCoarseInfo info) {
        if (info != null) {
            // Repeats the LAN check because this method takes any info, and shows a toast instead
            // of navigating for other homework.
            if (!info.isLanHw()) {
                ToastUtil.showShort(mContext, "当前作业非局域网作业！");
                return;
            }
            String workid = info.getHomeworkId();
            // Stores the homework id under a per-user key, the user id followed by "_lan_workid".
            String key = GlobalVariables.getCurrentUserInfo().getUserId() + "_lan_workid";
            IniUtils.putString(key, workid);

            Intent intent = new Intent();
            intent.setClass(mContext, TeaLanLinkShell.class);
            intent.putExtra("workid", workid);
            intent.putExtra("title", info.getHomeworkTitle());
            // Requires mContext to be an Activity, because the host screen is finished after the
            // classroom screen starts.
            mContext.startActivity(intent);
            ((Activity) mContext).finish();
        }
    }


    /**
     * Returns the global online flag, and shows an offline toast when it is false.
     */
    private boolean getNetWorkStatu() {
        if (!GlobalVariables.getNetWorkStatu()) {
            ToastUtil.showShort(mContext, "当前处于离线状态，请联网重试");
            return false;
        }
        return true;
    }

    private void okDialog(String text, final String workid,final HomeworkCoarseInfo info) {
        // Offline, only the toast appears and no dialog opens.
        if (getNetWorkStatu()) {
            final SafeDialog safeDialog = new SafeDialog(mContext);
            safeDialog.setTitleText("温馨提示");
            safeDialog.setContentText(text).show();

            safeDialog.setCancelText("取消");
            safeDialog.setConfirmText("确定");

            safeDialog.setListener(new SafeDialog.Callback() {
                @Override
                public void onCancelClick() {
                    safeDialog.dismiss();
                }

                @Override
                public void onConfirmClick() {
                    // Archived lists send isover "0" (restore) and active lists send "1"
                    // (archive), matching the menu choice that opened this dialog.
                    if (isPigeonhole) {
                        revokeNoCorrect(workid, "0",info);
                    } else {
                        revokeNoCorrect(workid, "1",info);
                    }
                }
            });
        }
    }

    /**
     * Sends the homework id, current user id and isover flag to the delCorrect URL. Each outcome
     * first checks whether the host Activity is gone, so no row is removed and no toast appears
     * after it is destroyed.
     */
    private void revokeNoCorrect(final String workid, final String isover, final HomeworkCoarseInfo info) {
        RequestParams params = new RequestParams();
        params.put("workid", workid);
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("isover", isover);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.delCorrect(),
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        if (mContext instanceof Activity && CommonUtils.isActivityDestroyed((Activity) mContext)) return;
                        // On success the item leaves this list, whether archived or restored, and
                        // a full refresh redraws the remaining rows and date headers.
                        mList.remove(info);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void fail(String result) {
                        if (mContext instanceof Activity && CommonUtils.isActivityDestroyed((Activity) mContext)) return;
                        ToastUtil.showShort(mContext, "撤销失败,请联网再试");
                    }
                });
    }

}
