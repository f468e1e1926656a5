/*
 * Lists students of voice homework with avatar, name, submit time and score, and opens an answer
 * preview when a row is tapped. getView reuses rows through an inner ViewHolder stored as the
 * view's tag. setmDatas swaps the list and class id without calling notifyDataSetChanged, so the
 * caller must call it. A tap serialises the whole current list to JSON and starts
 * AnswerPreviewNewShell for a result, passing the tapped position as the index into that array.
 */
package com.iflytek.homework.checkhomework.studentlist_byman;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.StudentListItemInfoEx;
import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageLoadUtil;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.answerpreview.AnswerPreviewNewShell;
import com.iflytek.homework.utils.CommonUtilsEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyListViewAdapterForVoice extends BaseAdapter {

	private List<StudentListItemInfoEx> list = new ArrayList<StudentListItemInfoEx>();
	private Context context;
	private LayoutInflater layoutInflater;
	private StudentInfoManager mInfoManager = null;
	private int itemLayoutId;
	private String nowClassId;

	public MyListViewAdapterForVoice(Context context, List<StudentListItemInfoEx> mDatas, int itemLayoutId,
			StudentInfoManager infomanager, String nowClassId) {
		this.context = context;
		list = mDatas;
		mInfoManager = infomanager;
		this.layoutInflater = LayoutInflater.from(context);
		this.itemLayoutId = itemLayoutId;
		this.nowClassId = nowClassId;
	}

	/**
	 * Only replaces the references; the list view refreshes once notifyDataSetChanged is called.
	 */
	public void setmDatas(List<StudentListItemInfoEx> studentInfos, String nowClassId) {
		this.list = studentInfos;
		this.nowClassId = nowClassId;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public StudentListItemInfoEx getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView avatar;
		TextView tvStuName, tvSubmitTime, tvScore;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(itemLayoutId, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.stu_avatar);
			holder.tvStuName = (TextView) convertView.findViewById(R.id.tv_stu_name);
			holder.tvSubmitTime = (TextView) convertView.findViewById(R.id.tv_submit_time);
			holder.tvScore = (TextView) convertView.findViewById(R.id.tv_score);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final StudentListItemInfoEx item = getItem(position);
		ImageLoadUtil.loadImageFromUrl(context, item.getPhoto(), holder.avatar);
		holder.tvStuName.setText(item.getStuname());
		// Both views are made visible again on every bind because a recycled row may have had them
		// hidden by a type 2 item.
		holder.tvSubmitTime.setVisibility(View.VISIBLE);
		holder.tvScore.setVisibility(View.VISIBLE);
		// An unparseable submit time falls back to 0L through parseLong's default.
		if (!StringUtils.isEmpty(item.getSubmitTime())) {
			holder.tvSubmitTime.setText(CommonUtilsEx.getStringDate(
					Long.valueOf(StringUtils.parseLong(item.getSubmitTime(), 0L)), "yyyy-MM-dd HH:mm"));
		} else {
			holder.tvSubmitTime.setText("");
		}
		// Type 2 hides score and time and gets no click. A negative score shows the evaluating
		// placeholder: score -1 with type 1 gives "正在评测.....", while 87.5 gives getNumber(87.5, 1)
		// plus " 分".
		if (item.getScore() < 0.0f || item.getType() == 2) {
			if (item.getType() == 2) {
				holder.tvScore.setVisibility(View.GONE);
				holder.tvSubmitTime.setVisibility(View.GONE);
			} else {
				holder.tvScore.setText("正在评测.....");
			}
		} else {
			holder.tvScore.setText(CommonUtilsEx.getNumber(item.getScore(), 1) + " 分");
		}

		if (item.getType() != 2) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The position is captured at bind time and becomes the preview's start index.
					toPreviewHw(position, nowClassId);
				}
			});
		} else {
			// recycled rows must not keep another item's listener
			convertView.setOnClickListener(null);
		}

		return convertView;
	}

	/**
	 * Emits one object {shwid, student:{id, name, avator}} per item in list order, so the array
	 * index matches the row position. An exception midway is only printed, and the array built so
	 * far is returned.
	 */
	private String setStudentString() {
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray();
			JSONObject obj;
			for (StudentListItemInfoEx info : list) {
				obj = new JSONObject();
				obj.put("shwid", info.getShwid());
				JSONObject student = new JSONObject();
				student.put("id", info.getStuid());
				student.put("name", info.getStuname());
				student.put("avator", info.getPhoto());
				obj.put("student", student);
				jsonArray.put(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonArray.toString();

	}

	/**
	 * Sends the serialised list, start index, work id, voiceType 1 and the class id, then starts
	 * the preview for result with request code 4097. The context is cast to Activity, so an
	 * adapter built with any other Context throws ClassCastException on tap.
	 */
	private void toPreviewHw(int position, String classId) {
		Intent intent = new Intent(context, AnswerPreviewNewShell.class);
		intent.putExtra("list", setStudentString());
		intent.putExtra("index", position);
		intent.putExtra("workid", mInfoManager.mCurWorkId);
		intent.putExtra("voiceType", 1);
		intent.putExtra("nowClassId", classId);
		((Activity) context).startActivityForResult(intent, 4097);
	}
}
