/*
 * Binds each StudentListItemInfo to a row: avatar, name, submit time, collection, share and rated
 * markers, a score or status label, and in select mode a selection circle. Selection is stored in
 * the shared StudentInfoManager's mSelectedItemInfos rather than in the adapter, so other code
 * holding that manager sees the same set. toggleSelectMode changes that set, redraws the rows and
 * then tells the listener. For most statuses an entry for the item's key in mUpLoadKeys replaces
 * the usual label with an upload state.
 */
package com.iflytek.homework.checkhomework.studentlist_byque.commit_status;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.StudentInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageLoadUtil;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.homework.R;
import com.iflytek.homework.checkhomework.studentlist_byman.StudentInfoManager;
import com.iflytek.homework.utils.CommonUtilsEx;

import java.util.ArrayList;
import java.util.List;

public class QuestionCommitListViewAdapter extends BaseAdapterEx<StudentListItemInfo> {

    /**
     * Must be set before any row is bound, since setStudentMark reads its mUpLoadKeys map for most
     * statuses.
     */
    private StudentInfoManager mInfoManager = null;
    private boolean isSelectMode;
    private SelectItemChangeListener selectItemChangeListener;

    public QuestionCommitListViewAdapter(Context context, List<StudentListItemInfo> mDatas, int itemLayoutId, StudentInfoManager infomanager, boolean isSelectMode, SelectItemChangeListener selectItemChangeListener) {
        super(context, mDatas, itemLayoutId);
        mInfoManager = infomanager;
        this.isSelectMode = isSelectMode;
        this.selectItemChangeListener = selectItemChangeListener;
    }

    @Override
    public void convert(ViewHolder holder, final StudentListItemInfo item, boolean isselected, int position) {
        StudentInfo studentInfo = item.getStudent();

        CircleProgressBar stuAvatar = (CircleProgressBar) holder.getView(R.id.stu_avatar);
        TextView tvStuName = (TextView) holder.getView(R.id.tv_stu_name);
        TextView tvSubmitTime = (TextView) holder.getView(R.id.tv_submit_time);

        String path = studentInfo.getAvator();
        if (!CommonUtils.isURL(path)) {
            path = "file://" + path;
        }
        if (path.contains("?tag=dl")) {
            path = path.replace("?tag=dl", "");
        }
        ImageLoadUtil.loadImageFromUrl(mContext, path, stuAvatar);
        tvStuName.setText(studentInfo.getName());
        // The submit time shows only when issubmit is exactly "1"; submittime is parsed as a long
        // and formatted as "yyyy-MM-dd HH:mm", and any other value hides the time.
        if (studentInfo.getIssubmit().equals("1")) {
            tvSubmitTime.setVisibility(View.VISIBLE);
            tvSubmitTime.setText(CommonUtilsEx.getStringDate(Long.parseLong(studentInfo.getSubmittime()), "yyyy-MM-dd HH:mm"));
        } else {
            tvSubmitTime.setVisibility(View.GONE);
        }

        //icon收藏
        ImageView ivCollected = (ImageView) holder.getView(R.id.iv_collected);
        // Any non-zero collection or share value shows its icon; zero hides it.
        if (studentInfo.getCollection() == 0) {
            ivCollected.setVisibility(View.GONE);
        } else {
            ivCollected.setVisibility(View.VISIBLE);
        }
        //icon 分享
        ImageView ivShare = (ImageView) holder.getView(R.id.iv_share);
        if (studentInfo.getShare() == 0) {
            ivShare.setVisibility(View.GONE);
        } else {
            ivShare.setVisibility(View.VISIBLE);
        }
        //是否评讲
        boolean hasRated = studentInfo.getHasrated() != 0;
        View vHasRated = holder.getView(R.id.v_has_rated);
        if (!hasRated) {
            vHasRated.setVisibility(View.GONE);
        } else {
            vHasRated.setVisibility(View.VISIBLE);
        }

        // Runs before the select-mode block, so in select mode the label colour set here is then
        // replaced by the disabled colour.
        setStudentMark(holder, item);
        //选择模式下，才有多选
        if (isSelectMode) {
            // Unsubmitted rows hide the circle and give up its space, while rated rows keep the
            // space empty so rows stay aligned. Other rows show a filled or empty circle depending
            // on whether the manager's list contains this item.
            boolean isuncommit = item.getStatus() == StudentListItemInfo.HomeWorkStatus.uncommit;
            if (isuncommit) {
                holder.getView(R.id.iv_select).setVisibility(View.GONE);
            } else if (hasRated) {
                holder.getView(R.id.iv_select).setVisibility(View.INVISIBLE);
            } else {
                holder.getView(R.id.iv_select).setVisibility(View.VISIBLE);
                if (mInfoManager.mSelectedItemInfos != null && mInfoManager.mSelectedItemInfos.contains(item)) {
                    ((ImageView) holder.getView(R.id.iv_select)).setImageResource(R.drawable.et_select_circle);
                } else {
                    ((ImageView) holder.getView(R.id.iv_select)).setImageResource(R.drawable.et_unselect_circle);
                }
            }
            ((TextView) holder.getView(R.id.tv_score_or_work_status)).setTextColor(mContext.getResources().getColor(R.color.color_2_level_light_divider_or_disable_btn));
        } else {
            holder.getView(R.id.iv_select).setVisibility(View.GONE);
        }
    }

    /**
     * Ignores rated and unsubmitted items, which are the same rows that get no visible circle in
     * convert, so a tap on them changes nothing and fires no callback.
     */
    public void toggleSelectMode(StudentListItemInfo itemInfo) {
        //如果是已评讲 或者未提交 点击不会有效果
        boolean hasRated = itemInfo.getStudent().getHasrated() != 0;
        if (hasRated) {
            return;
        } else {
            boolean isuncommit = itemInfo.getStatus() == StudentListItemInfo.HomeWorkStatus.uncommit;
            if (isuncommit) {
                return;
            }
        }
        // Membership is tested and removed with the item's equals, so a second tap on the same
        // item deselects it.
        if (mInfoManager.mSelectedItemInfos != null && mInfoManager.mSelectedItemInfos.contains(itemInfo)) {
            mInfoManager.mSelectedItemInfos.remove(itemInfo);
        } else {
            if (mInfoManager.mSelectedItemInfos == null) {
                // The shared selection list is created on the first selection, so the manager may
                // hold null until then.
                mInfoManager.mSelectedItemInfos = new ArrayList<>();
            }
            mInfoManager.mSelectedItemInfos.add(itemInfo);
        }
        // Redraws every row so the circle images reflect the new selection before the listener
        // runs.
        notifyDataSetChanged();
        if (selectItemChangeListener != null) {
            selectItemChangeListener.onSelectItemChanged();
        }
    }


    /**
     * The right block and label are set visible first because the uncommit case hides the block,
     * and ListView reuses row views for other items.
     */
    private void setStudentMark(ViewHolder holder, StudentListItemInfo info) {
        View llRight = holder.getView(R.id.ll_right);
        TextView tvScoreOrWorkStatus = (TextView) holder.getView(R.id.tv_score_or_work_status);

        llRight.setVisibility(View.VISIBLE);
        tvScoreOrWorkStatus.setVisibility(View.VISIBLE);
        // For marked, unmarked, unmarkcorrected, marking and markedcorrect, an entry in
        // mUpLoadKeys takes priority over the normal label; uncorrect and uncommit ignore upload
        // state.
        switch (info.getStatus()) {
            case marked:
                if (mInfoManager.mUpLoadKeys.containsKey(info.getKey())) {
                    showStatus(tvScoreOrWorkStatus, info);
                } else {
                    // The score is passed through CommonUtilsEx.getNumber with argument 1 and
                    // given the 分 suffix.
                    tvScoreOrWorkStatus.setText(CommonUtilsEx.getNumber(info.getScore(), 1) + "分");
                    tvScoreOrWorkStatus.setTextColor(mContext.getResources().getColor(R.color.color_1_level_app_color));
                }
                break;
            case unmarked:
            case unmarkcorrected:
                if (mInfoManager.mUpLoadKeys.containsKey(info.getKey())) {
                    showStatus(tvScoreOrWorkStatus, info);
                } else {
                    tvScoreOrWorkStatus.setText("未批改");
                    tvScoreOrWorkStatus.setTextColor(mContext.getResources().getColor(R.color.color_1_level_app_color));
                }
                break;
            case marking:
                if (mInfoManager.mUpLoadKeys.containsKey(info.getKey())) {
                    showStatus(tvScoreOrWorkStatus, info);
                } else {
                    tvScoreOrWorkStatus.setText("批改中");
                    tvScoreOrWorkStatus.setTextColor(mContext.getResources().getColor(R.color.color_1_level_app_color));
                }
                break;
            // An unsubmitted item hides the whole right block, so no score or status shows.
            case uncommit:
                llRight.setVisibility(View.GONE);
                break;
            case uncorrect:
                tvScoreOrWorkStatus.setText("未订正");
                tvScoreOrWorkStatus.setTextColor(mContext.getResources().getColor(R.color.color_1_level_warning_or_forbidden));
                break;
            case markedcorrect:
                if (mInfoManager.mUpLoadKeys.containsKey(info.getKey())) {
                    showStatus(tvScoreOrWorkStatus, info);
                } else {
                    tvScoreOrWorkStatus.setText("已批改");
                    tvScoreOrWorkStatus.setTextColor(mContext.getResources().getColor(R.color.color_1_level_correct_hint));
                }
                break;
            // Statuses not listed leave the label text from whatever item last used this row.
            default:
                break;
        }
    }

    /**
     * Callers check containsKey first; a missing key would yield null, and unboxing it to int
     * would throw. Codes 1047, 1048, 1050 and 1051 show uploading, upload failed, waiting to
     * upload and not uploaded; any other code leaves the label unchanged.
     */
    private void showStatus(TextView tvScoreOrWorkStatus, StudentListItemInfo info) {
        int what = mInfoManager.mUpLoadKeys.get(info.getKey());
        if (1047 == what) {
            tvScoreOrWorkStatus.setText("上传中");
            tvScoreOrWorkStatus.setTextColor(mContext.getResources().getColor(R.color.color_1_level_app_color));
        } else if (1048 == what) {
            tvScoreOrWorkStatus.setText("上传失败");
            tvScoreOrWorkStatus.setTextColor(mContext.getResources().getColor(R.color.color_1_level_warning_or_forbidden));
        } else if (1050 == what) {
            tvScoreOrWorkStatus.setText("等待上传");
            tvScoreOrWorkStatus.setTextColor(mContext.getResources().getColor(R.color.color_1_level_warning_or_forbidden));
        } else if (1051 == what) {
            tvScoreOrWorkStatus.setText("未上传");
            tvScoreOrWorkStatus.setTextColor(mContext.getResources().getColor(R.color.color_1_level_warning_or_forbidden));
        }
    }

    /**
     * Called after each selection change that takes effect, once the rows have been redrawn.
     */
    public interface SelectItemChangeListener {
        void onSelectItemChanged();
    }
}
