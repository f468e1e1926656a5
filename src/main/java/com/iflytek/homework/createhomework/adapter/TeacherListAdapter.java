/*
 * Shows a flat list of teachers inside an ExpandableListView. Each group is one GroupTeacherModel
 * with an avatar, a name and a check mark, and no group has children. positionList runs parallel
 * to mModelList with one flag per row; its size sets the row count, a 0 flag draws im_choose_b and
 * any other value draws im_choose_g. update_Checked and update_Unhecked redraw the mark of a
 * single row view directly.
 */
package com.iflytek.homework.createhomework.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.model.GroupTeacherModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TeacherListAdapter extends BaseExpandableListAdapter{
	
	private Context mContext = null;

	private List<GroupTeacherModel> mModelList = null;

	/**
	 * Index i holds the flag for teacher i. Since its size decides the row count, mModelList needs
	 * at least as many entries.
	 */
	private List<Integer> positionList = null;

	public TeacherListAdapter(Context context, List<GroupTeacherModel> modelList, List<Integer> positionList) {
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
	 * Sets the checked drawable on the given row view only and leaves positionList untouched.
	 * getGroupView redraws from positionList, so the flag has to be changed as well for the mark
	 * to survive rebinding.
	 */
	public void update_Checked(View view) {
		if (view == null) {
			return;
		}
		TeacherListAdapter.ViewHolder viewHolder = new TeacherListAdapter.ViewHolder();
		viewHolder.isCheck = (ImageView) view.findViewById(R.id.isCheck);
		viewHolder.teacher_head = (ImageView) view.findViewById(R.id.teacher_head);
		viewHolder.displayName = (TextView) view.findViewById(R.id.displayName);

		viewHolder.isCheck.setBackgroundResource(R.drawable.im_choose_b);
	}

	/**
	 * Same as update_Checked but draws im_choose_g, the mark used for nonzero flags.
	 */
	public void update_Unhecked(View view) {
		if (view == null) {
			return;
		}
		TeacherListAdapter.ViewHolder viewHolder = new TeacherListAdapter.ViewHolder();
		viewHolder.isCheck = (ImageView) view.findViewById(R.id.isCheck);
		viewHolder.teacher_head = (ImageView) view.findViewById(R.id.teacher_head);
		viewHolder.displayName = (TextView) view.findViewById(R.id.displayName);

		viewHolder.isCheck.setBackgroundResource(R.drawable.im_choose_g);
	}
	
	
	/**
	 * Observers are not stored, so notifyDataSetChanged on this adapter reaches no registered
	 * list.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

	}

	/**
	 * A null positionList gives zero rows instead of throwing.
	 */
	@Override
	public int getGroupCount() {
		return positionList != null ? positionList.size() : 0;
	}

	/**
	 * No group has children, so the child accessors return null or 0 and groups never expand into
	 * rows.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mModelList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled view brings back the holder stored in its tag; only a new view is inflated
		// and its views looked up.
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

		// Binding runs only for positions inside positionList; other positions return the view
		// unchanged.
		if (groupPosition < getPositionList().size()) {
			// The avatar URL is used only when it is non-null, not the literal text "null" and not
			// empty; otherwise a fixed drawable URI is loaded with the same circle options.
			if (mModelList.get(groupPosition).getAvatar() != null
					&& !mModelList.get(groupPosition).getAvatar().equals("null")
					&& !mModelList.get(groupPosition).getAvatar().equals("")) {
				ImageLoader.getInstance().displayImage(mModelList.get(groupPosition).getAvatar(), viewHolder.teacher_head, HomeworkApplication.getCircleImageOptions(), null);
			} else {
				ImageLoader.getInstance().displayImage("drawable://2130840513", viewHolder.teacher_head, HomeworkApplication.getCircleImageOptions(), null);
			}

			viewHolder.displayName.setText(mModelList.get(groupPosition).getDisplayName());

			// A flag of 0 gives im_choose_b, the same mark update_Checked draws.
			if (getPositionList().get(groupPosition) == 0) {
				viewHolder.isCheck.setBackgroundResource(R.drawable.im_choose_b);
			} else {
				viewHolder.isCheck.setBackgroundResource(R.drawable.im_choose_g);
			}
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return null;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	/**
	 * Always returns false, even when getGroupCount is 0.
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {

	}

	@Override
	public void onGroupCollapsed(int groupPosition) {

	}

	/**
	 * Both combined ids are 0 for every row.
	 */
	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return 0;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return 0;
	}
}
