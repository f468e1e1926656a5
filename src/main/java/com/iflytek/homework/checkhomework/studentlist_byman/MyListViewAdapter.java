/*
 * Binds each student's homework row in the checking list. The left side shows avatar, name, submit
 * time and the collected, shared and rated markers. The right side shows a status chosen from the
 * item's HomeWorkStatus, overridden by upload or download codes held in the shared
 * StudentInfoManager's mUpLoadKeys map. convert calls setStudentMark for the status and download
 * button, then setReMark for the recorrect button, and in select mode hides parts of that output
 * afterwards. Selection lives in mInfoManager.mSelectedItemInfos: toggleSelectMode edits it,
 * redraws and notifies the listener, while tapping recorrect opens HomeWorkCheckBaseShell with a
 * JSON payload.
 */
package com.iflytek.homework.checkhomework.studentlist_byman;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.models.StudentInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.commonlibrary.module.checkwork.HomeWorkCheckBaseShell;
import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageLoadUtil;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.model.HomeworkCoarseInfo;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyListViewAdapter extends BaseAdapterEx<StudentListItemInfo> {
	private StudentInfoManager mInfoManager = null;

	private HomeworkCoarseInfo mHomeworkCoarseInfo;

	private SelectItemChangeListener selectItemChangeListener;

	/**
	 * Values stored as the tag of tv_download_status; the click handler reads this tag to choose
	 * between cancelling (ING) and requesting (UNDOWNLOAD or FAIL), and SUCCESS has no click
	 * branch.
	 */
	private static final int DOWNLOAD_STATUS_UNDOWNLOAD = 0, DOWNLOAD_STATUS_DOWNLOAD_SUCCESS = 1, DOWNLOAD_STATUS_DOWNLOAD_FAIL = 2, DOWNLOAD_STATUS_DOWNLOAD_ING = 3;

	/**
	 * Fixed at construction; when true, rows show a selection circle and the download and
	 * recorrect buttons are hidden.
	 */
	private boolean isSelectMode = false;

	public MyListViewAdapter(Context context, List<StudentListItemInfo> mDatas, int itemLayoutId, StudentInfoManager infomanager,
			boolean isSelectMode, HomeworkCoarseInfo homeworkCoarseInfo, SelectItemChangeListener selectItemChangeListener) {
		super(context, mDatas, itemLayoutId);
		mInfoManager = infomanager;
		this.isSelectMode = isSelectMode;
		mHomeworkCoarseInfo = homeworkCoarseInfo;
		this.selectItemChangeListener = selectItemChangeListener;
	}

	/**
	 * The select-mode block runs after setStudentMark, so its GONE calls on the download and
	 * recorrect views override whatever the status switch set for them.
	 */
	public void convert(ViewHolder holder, final StudentListItemInfo item, boolean isselected, int position) {
		StudentInfo studentInfo = item.getStudent();

		CircleProgressBar stuAvatar = holder.getView(R.id.stu_avatar);
		TextView tvStuName = holder.getView(R.id.tv_stu_name);
		TextView tvSubmitTime = holder.getView(R.id.tv_submit_time);

		String path = studentInfo.getAvator();
		if (!CommonUtils.isURL(path)) {
			path = "file://" + path;
		}
        if (path.contains("?tag=dl")) {
            path = path.replace("?tag=dl", "");
        }
		ImageLoadUtil.loadImageFromUrl(mContext, path, stuAvatar);

		tvStuName.setText(studentInfo.getName());

		// Only an issubmit of exactly "1" shows the time; submittime must parse as a long,
		// otherwise Long.parseLong throws NumberFormatException during binding.
		if (studentInfo.getIssubmit().equals("1")) {
			tvSubmitTime.setVisibility(View.VISIBLE);
			tvSubmitTime.setText(CommonUtilsEx
					.getStringDate(Long.valueOf(Long.parseLong(studentInfo.getSubmittime())),
							"yyyy-MM-dd HH:mm"));
		} else {
			tvSubmitTime.setVisibility(View.GONE);
		}

		ImageView ivCollected = holder.getView(R.id.iv_collected);
		if (studentInfo.getCollection() == 0) {
			ivCollected.setVisibility(View.GONE);
		} else {
			ivCollected.setVisibility(View.VISIBLE);
		}

		ImageView ivShare = holder.getView(R.id.iv_share);
		if (studentInfo.getShare() == 0) {
			ivShare.setVisibility(View.GONE);
		} else {
			ivShare.setVisibility(View.VISIBLE);
		}

		// Reused below in select mode, where a rated student cannot be selected.
		boolean hasRated = (studentInfo.getHasrated() != 0);

		View vHasRated = holder.getView(R.id.v_has_rated);
		if (!hasRated) {
			vHasRated.setVisibility(View.GONE);
		} else {
			vHasRated.setVisibility(View.VISIBLE);
		}

		setStudentMark(holder, item);
		setReMark(holder, item, position);

		if (isSelectMode) {

			boolean isuncommit = (item.getStatus() == StudentListItemInfo.HomeWorkStatus.uncommit);

			// Uncommitted rows drop the circle with GONE, which frees its space; rated rows use
			// INVISIBLE, which hides it but keeps its space; only the remaining rows can be
			// picked.
			if (isuncommit) {
				holder.getView(R.id.iv_select).setVisibility(View.GONE);
			} else if (hasRated) {
				holder.getView(R.id.iv_select).setVisibility(View.INVISIBLE);
			} else {
				holder.getView(R.id.iv_select).setVisibility(View.VISIBLE);

				// The selection list is created lazily by toggleSelectMode, so it may still be
				// null here.
				if (mInfoManager.mSelectedItemInfos != null && mInfoManager.mSelectedItemInfos.contains(item)) {
					((ImageView) holder.getView(R.id.iv_select)).setImageResource(R.drawable.et_select_circle);
				} else {
					((ImageView) holder.getView(R.id.iv_select)).setImageResource(R.drawable.et_unselect_circle);
				}
			}

			holder.getView(R.id.tv_download_status).setVisibility(View.GONE);
			holder.getView(R.id.tv_recorrect).setVisibility(View.GONE);
			((TextView) holder.getView(R.id.tv_score_or_work_status)).setTextColor(mContext.getResources().getColor(
					R.color.color_2_level_light_divider_or_disable_btn));
		} else {
			holder.getView(R.id.iv_select).setVisibility(View.GONE);
		}
	}

	/**
	 * Only unrated, committed items toggle, the same rows that show a circle in convert; any other
	 * tap does nothing. Membership uses contains and remove, so it depends on StudentListItemInfo
	 * equality, and the list is created on first add.
	 */
	public void toggleSelectMode(StudentListItemInfo itemInfo) {
		boolean hasRated = (itemInfo.getStudent().getHasrated() != 0);
		if (!hasRated) {
			boolean isuncommit = (itemInfo.getStatus() == StudentListItemInfo.HomeWorkStatus.uncommit);
			if (!isuncommit) {

				if (mInfoManager.mSelectedItemInfos != null && mInfoManager.mSelectedItemInfos.contains(itemInfo)) {
					mInfoManager.mSelectedItemInfos.remove(itemInfo);
				} else {
					if (mInfoManager.mSelectedItemInfos == null) {
						mInfoManager.mSelectedItemInfos = new ArrayList<StudentListItemInfo>();
					}
					mInfoManager.mSelectedItemInfos.add(itemInfo);
				}
				// Redraws first so the circle icons match the new selection before the listener
				// reacts.
				notifyDataSetChanged();
				if (selectItemChangeListener != null) {
					selectItemChangeListener.onSelectItemChanged();
				}
			}
		}
	}

	private void setStudentMark(ViewHolder holder, final StudentListItemInfo info) {
		View llRight = holder.getView(R.id.ll_right);
		final TextView tvDownloadStatus = holder.getView(R.id.tv_download_status);
		final TextView tvRecorrect = holder.getView(R.id.tv_recorrect);
		final TextView tvScoreOrWorkStatus = holder.getView(R.id.tv_score_or_work_status);

		// The listener is set again on every bind because row views are recycled; the view is
		// shown only after isDownSuccess has set its tag, so the tag read here is present.
		tvDownloadStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int status = (int) v.getTag();
				// Cancel path: back to the "add download" look with tag UNDOWNLOAD, then
				// broadcasts code 1061 with the item.
				if (status == DOWNLOAD_STATUS_DOWNLOAD_ING) {
					tvDownloadStatus.setText("添加下载");
					tvDownloadStatus.setTag(DOWNLOAD_STATUS_UNDOWNLOAD);
					tvDownloadStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tvDownloadStatus.setTextColor(mContext.getResources().getColor(R.color.white));
					tvDownloadStatus.setBackgroundResource(R.drawable.bg_app_color_fill_rectangle);
					AppModule.instace().broadcast(mContext, 1061, info);
				} else if (status == DOWNLOAD_STATUS_UNDOWNLOAD || status == DOWNLOAD_STATUS_DOWNLOAD_FAIL) {
					CommonUtils.prepareBigData(BigDataEventID.newInstance().addDownInWorkList(), BigDataModulelID
							.newInstance().getModuleIdPart1004(), true);
					tvDownloadStatus.setText("已添加下载");
					tvDownloadStatus.setTag(DOWNLOAD_STATUS_DOWNLOAD_ING);
					tvDownloadStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tvDownloadStatus.setTextColor(mContext.getResources().getColor(R.color.white));
					tvDownloadStatus.setBackgroundResource(R.drawable.bg_app_color_fill_rectangle);
					AppModule.instace().broadcast(mContext, 1058, info);
				}
			}
		});

		// Resets visibility on every bind because holder views are recycled; each case below then
		// hides what it does not need.
		llRight.setVisibility(View.VISIBLE);
		tvDownloadStatus.setVisibility(View.GONE);
		tvScoreOrWorkStatus.setVisibility(View.VISIBLE);
		tvRecorrect.setVisibility(View.VISIBLE);

		// For marked, markedcorrect, unmarked, unmarkcorrected and marking, an entry for
		// info.getKey() in mUpLoadKeys replaces the normal label with the upload state; uncorrect
		// ignores that map, and uncommit hides the whole right area.
		switch (info.getStatus()) {
		case marked:// 批改，有分数
			if (mInfoManager.mUpLoadKeys.containsKey(info.getKey())) {
				showStatus(tvRecorrect, tvScoreOrWorkStatus, tvDownloadStatus, info);
			} else {
				// The score is formatted by CommonUtilsEx.getNumber with argument 1 and suffixed
				// with 分.
				tvScoreOrWorkStatus.setText(CommonUtilsEx.getNumber(info.getScore(), 1) + "分");
				tvScoreOrWorkStatus.setTextColor(mContext.getResources().getColor(
						R.color.color_1_level_app_color));
			}
			break;

		case markedcorrect:// 订正，有分数
			tvRecorrect.setVisibility(View.GONE);
			if (mInfoManager.mUpLoadKeys.containsKey(info.getKey())) {
				showStatus(tvRecorrect, tvScoreOrWorkStatus, tvDownloadStatus, info);
			} else {
				tvScoreOrWorkStatus.setText("已批改");
				tvScoreOrWorkStatus.setTextColor(mContext.getResources().getColor(
						R.color.color_1_level_correct_hint));
			}
			break;

		case unmarked:// 未批改
		case unmarkcorrected:
			// Only the unmarked, unmarkcorrected and marking cases reach isDownSuccess, so the
			// download button appears only for these statuses.
			isDownSuccess(info, tvDownloadStatus);
			tvRecorrect.setVisibility(View.GONE);
			if (mInfoManager.mUpLoadKeys.containsKey(info.getKey())) {
				showStatus(tvRecorrect, tvScoreOrWorkStatus, tvDownloadStatus, info);
			} else {
				tvScoreOrWorkStatus.setText("未批改");
				tvScoreOrWorkStatus.setTextColor(mContext.getResources().getColor(
						R.color.color_1_level_app_color));
			}
			break;

		case uncorrect:
			tvRecorrect.setVisibility(View.GONE);
			tvScoreOrWorkStatus.setText("未订正");
			tvScoreOrWorkStatus.setTextColor(mContext.getResources().getColor(
					R.color.color_1_level_warning_or_forbidden));
			break;

		case marking:// 批改中
			isDownSuccess(info, tvDownloadStatus);
			tvRecorrect.setVisibility(View.GONE);
			if (mInfoManager.mUpLoadKeys.containsKey(info.getKey())) {
				showStatus(tvRecorrect, tvScoreOrWorkStatus, tvDownloadStatus, info);
			} else {
				tvScoreOrWorkStatus.setText("批改中");
				tvScoreOrWorkStatus.setTextColor(mContext.getResources().getColor(
						R.color.color_1_level_app_color));
			}
			break;

		case uncommit:
			llRight.setVisibility(View.GONE);
			break;

		default:
			break;
		}

		// Objective-only homework never shows the recorrect button, whatever the status case set.
		if (mInfoManager.mCurClassHwInfo.isJustObj()) {
			tvRecorrect.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps the upload code stored for info.getKey() to a label: 1047 uses the app colour, while
	 * 1048, 1050 and 1051 use the warning colour. Any other code leaves all three views unchanged.
	 */
	private void showStatus(TextView tvRecorrect, TextView tvScoreOrWorkStatus, TextView tvDownloadStatus,
			StudentListItemInfo info) {
		// Unboxes the map value; every caller checks containsKey first.
		int what = mInfoManager.mUpLoadKeys.get(info.getKey());
		if (1047 == what) {
			// 上传中
			tvRecorrect.setVisibility(View.GONE);
			tvDownloadStatus.setVisibility(View.GONE);
			tvScoreOrWorkStatus.setText("上传中");
			tvScoreOrWorkStatus.setTextColor(mContext.getResources().getColor(
					R.color.color_1_level_app_color));
		} else if (1048 == what) {
			// 上传失败
			tvRecorrect.setVisibility(View.GONE);
			tvDownloadStatus.setVisibility(View.GONE);
			tvScoreOrWorkStatus.setText("上传失败");
			tvScoreOrWorkStatus.setTextColor(mContext.getResources().getColor(
					R.color.color_1_level_warning_or_forbidden));
		} else if (1050 == what) {
			// 等待上传
			tvRecorrect.setVisibility(View.GONE);
			tvDownloadStatus.setVisibility(View.GONE);
			tvScoreOrWorkStatus.setText("等待上传");
			tvScoreOrWorkStatus.setTextColor(mContext.getResources().getColor(
					R.color.color_1_level_warning_or_forbidden));
		} else if (1051 == what) {
			// 未上传
			tvRecorrect.setVisibility(View.GONE);
			tvDownloadStatus.setVisibility(View.GONE);
			tvScoreOrWorkStatus.setText("未上传");
			tvScoreOrWorkStatus.setTextColor(mContext.getResources().getColor(
					R.color.color_1_level_warning_or_forbidden));
		}
	}

	/**
	 * Looks up mUpLoadKeys by getStuHwId, not getKey, to read download state. No entry shows "add
	 * download"; 1059 shows downloaded and is not clickable; 1058 shows failed with a retryable
	 * FAIL tag. Any other value shows the queued state, which can be cancelled by a click. Each
	 * branch sets the tag the click handler expects.
	 */
	private void isDownSuccess(StudentListItemInfo info, TextView tvDownloadStatus) {
		if (!mInfoManager.mUpLoadKeys.containsKey(info.getStuHwId())) {
			// 添加下载
			tvDownloadStatus.setText("添加下载");
			tvDownloadStatus.setTag(DOWNLOAD_STATUS_UNDOWNLOAD);
			tvDownloadStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			tvDownloadStatus.setTextColor(mContext.getResources().getColor(R.color.white));
			tvDownloadStatus.setBackgroundResource(R.drawable.bg_app_color_fill_rectangle);
			tvDownloadStatus.setVisibility(View.VISIBLE);
			tvDownloadStatus.setClickable(true);
		} else if (mInfoManager.mUpLoadKeys.get(info.getStuHwId()) == 1059) {
			// 已下载
			tvDownloadStatus.setText("已下载");
			tvDownloadStatus.setTag(DOWNLOAD_STATUS_DOWNLOAD_SUCCESS);
			tvDownloadStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_downloaded, 0, 0, 0);
			tvDownloadStatus.setTextColor(mContext.getResources().getColor(
					R.color.color_1_level_app_color));
			tvDownloadStatus.setBackgroundResource(R.drawable.bg_gray_stroke_rectangle);
			tvDownloadStatus.setVisibility(View.VISIBLE);
			tvDownloadStatus.setClickable(false);
		} else if (mInfoManager.mUpLoadKeys.get(info.getStuHwId()) == 1058) {
			// 下载失败
			tvDownloadStatus.setText("下载失败");
			tvDownloadStatus.setTag(DOWNLOAD_STATUS_DOWNLOAD_FAIL);
			tvDownloadStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_download_failed, 0, 0, 0);
			tvDownloadStatus.setTextColor(mContext.getResources().getColor(
					R.color.color_1_level_warning_or_forbidden));
			tvDownloadStatus.setBackgroundResource(R.drawable.bg_gray_stroke_rectangle);
			tvDownloadStatus.setVisibility(View.VISIBLE);
			tvDownloadStatus.setClickable(true);
		} else {
			// 已添加下载
			tvDownloadStatus.setText("已添加下载");
			tvDownloadStatus.setTag(DOWNLOAD_STATUS_DOWNLOAD_ING);
			tvDownloadStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			tvDownloadStatus.setTextColor(mContext.getResources().getColor(R.color.white));
			tvDownloadStatus.setBackgroundResource(R.drawable.bg_app_color_fill_rectangle);
			tvDownloadStatus.setVisibility(View.VISIBLE);
			tvDownloadStatus.setClickable(true);
		}
	}

	/**
	 * Binds only when the item has a stuHwId. The row position is kept as the button's tag and
	 * parsed back on click.
	 */
	private void setReMark(ViewHolder holder, final StudentListItemInfo item, int position) {
		if (item != null && !StringUtils.isEmpty(item.getStuHwId())) {
			final TextView reMarkBtn = (TextView) holder.getView(R.id.tv_recorrect);
			reMarkBtn.setTag(position);
			reMarkBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Reads mCurrentTypeIndex when the button is tapped, not when the row is
					// bound. Online, or offline with a local record, opens checking; otherwise a
					// toast is shown.
					if (GlobalVariables.getNetWorkStatu() || hasOffLineStu(item.getStuHwId(), mInfoManager.mCurrentTypeIndex)) {
						toCheckHw(StringUtils.parseInt(reMarkBtn.getTag().toString()), mInfoManager.mCurrentTypeIndex, item.getStuHwId());
					} else {
						ToastUtil.showShort(mContext, "该学生没有离线！");
					}
				}
			});
		}
	}

	/**
	 * Either the upload store or the download store holding the key counts as available offline.
	 */
	private boolean hasOffLineStu(String shwid, int groupPosition) {

		// Key formats, for shwid "42": the upload store is checked for "42,", or "42,,correct"
		// when groupPosition is 2; the download store for "42,".
		String ukey = shwid + ",";
		if (2 == groupPosition) {
			ukey += ",correct";
		}
		boolean uresult = mInfoManager.mDao.hasObj(ukey);

		String dkey = shwid + ",";
		boolean dresult = mInfoManager.mDLDao.hasObj(dkey);

		return uresult || dresult;
	}

	/**
	 * Builds the payload for the checking screen. Group index 2 selects the "revise" type, the
	 * same index hasOffLineStu uses for its correct key. A JSONException is only printed, so a
	 * partly filled object is still sent.
	 */
	private void toCheckHw(int childPosition, int groupPosition, String shwid) {
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("workid", mInfoManager.mCurWorkId);
			jsonobj.put("classid", mInfoManager.mCurClassHwInfo.getClassId());
			jsonobj.put("shwid", shwid);
			jsonobj.put("islanhw", mInfoManager.mIsOffLineHw);
			if (2 == groupPosition) {
				jsonobj.put("type", mContext.getString(R.string.revise));
			} else {
				jsonobj.put("type", mContext.getString(R.string.unrevise));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Resets the shared global status to unmarked before the checking screen starts.
		GlobalVariables.s_IsCompleted = StudentListItemInfo.HomeWorkStatus.unmarked;
		Intent check_intent = new Intent(mContext, HomeWorkCheckBaseShell.class);
		check_intent.putExtra("data", jsonobj.toString());
		check_intent.putExtra("type", mHomeworkCoarseInfo.getType());
		mContext.startActivity(check_intent);
	}

	/**
	 * Called after each accepted selection toggle, once the list has been redrawn.
	 */
	public interface SelectItemChangeListener {
		public void onSelectItemChanged();
	}

}
