/*
 * Binds a plain list of teachers, one row per GroupTeacherModel with an avatar, a name and a check
 * mark. positionList runs parallel to mModelList with one flag per row; its size sets the row
 * count, a 0 flag draws im_choose_b and any other value draws im_choose_g. update_Checked and
 * update_Unhecked change the mark on one row view without touching the flags.
 */
package com.iflytek.homework.createhomework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.model.GroupTeacherModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TeacherListAdapter2 extends BaseAdapter {
	
	private Context mContext = null;

	private List<GroupTeacherModel> mModelList = null;

	/**
	 * Index i holds the flag for teacher i; mModelList must have at least as many entries, because
	 * getCount uses this size.
	 */
	private List<Integer> positionList = null;

	public TeacherListAdapter2(Context context, List<GroupTeacherModel> modelList, List<Integer> positionList) {
		mContext = context;
		mModelList = modelList;
		this.positionList = positionList;
	}

	public List<GroupTeacherModel> getmModelList() {
		return mModelList;
	}

	public void setmModelList(List<GroupTeacherModel> mModelList) {
		this.mModelList = mModelList;
	}

	class ViewHolder {
		ImageView teacher_head;
		TextView displayName;
		ImageView isCheck;

	}

	public List<Integer> getPositionList() {
		return positionList;
	}

	public void setPositionList(List<Integer> positionList) {
		this.positionList = positionList;
	}

	/**
	 * Redraws only the given view. Since getView rebuilds the mark from positionList, the matching
	 * flag must change as well, or scrolling brings the old mark back.
	 */
	public void update_Checked(View view) {
		if (view == null) {
			return;
		}
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.isCheck = (ImageView) view.findViewById(R.id.isCheck);
		viewHolder.teacher_head = (ImageView) view.findViewById(R.id.teacher_head);
		viewHolder.displayName = (TextView) view.findViewById(R.id.displayName);

		viewHolder.isCheck.setBackgroundResource(R.drawable.im_choose_b);
	}

	/**
	 * Same as update_Checked, but sets im_choose_g, the mark for nonzero flags.
	 */
	public void update_Unhecked(View view) {
		if (view == null) {
			return;
		}
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.isCheck = (ImageView) view.findViewById(R.id.isCheck);
		viewHolder.teacher_head = (ImageView) view.findViewById(R.id.teacher_head);
		viewHolder.displayName = (TextView) view.findViewById(R.id.displayName);

		viewHolder.isCheck.setBackgroundResource(R.drawable.im_choose_g);
	}
	
	
	

	@Override
	public int getCount() {
		
		// A null positionList gives an empty list instead of throwing.
		return positionList != null ? positionList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row brings back its holder from the tag; only a new row is inflated and has
		// its views looked up.
		ViewHolder viewHolder = new ViewHolder();
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.teacherlistitem, null);
			viewHolder.isCheck = (ImageView) convertView.findViewById(R.id.isCheck);
			viewHolder.teacher_head = (ImageView) convertView.findViewById(R.id.teacher_head);
			viewHolder.displayName = (TextView) convertView.findViewById(R.id.displayName);
			convertView.setTag(viewHolder);
		}

		// Rows past the end of positionList are left unbound.
		if (position < getPositionList().size()) {
			// The avatar URL is used only when it is non-null, not the literal text "null" and not
			// empty; otherwise a fixed drawable URI is loaded.
			if (mModelList.get(position).getAvatar() != null
					&& !mModelList.get(position).getAvatar().equals("null")
					&& !mModelList.get(position).getAvatar().equals("")) {
				ImageLoader.getInstance().displayImage(mModelList.get(position).getAvatar(), viewHolder.teacher_head, HomeworkApplication.getCircleImageOptions(), null);
			} else {
				ImageLoader.getInstance().displayImage("drawable://2130840513", viewHolder.teacher_head, HomeworkApplication.getCircleImageOptions(), null);
			}

			viewHolder.displayName.setText(mModelList.get(position).getDisplayName());

			// Example: flags [0, 1] draw im_choose_b on row 0 and im_choose_g on row 1.
			if (getPositionList().get(position) == 0) {
				viewHolder.isCheck.setBackgroundResource(R.drawable.im_choose_b);
			} else {
				viewHolder.isCheck.setBackgroundResource(R.drawable.im_choose_g);
			}
		}

		return convertView;
	}

}
