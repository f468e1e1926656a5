/*
 * Shows a dialog with a grid of students, each with a name and photo, where a tap toggles the
 * student's selected flag and a selection overlay. The flag is written onto the SimpleStudentInfo
 * objects in the list that was passed in, so the selections live in that list. Both buttons only
 * dismiss the dialog, and every dismissal raises OnDismiss. The Dialog is built once and reused on
 * later createDialog calls, while the adapter and all listeners are rebuilt each time; the caller
 * shows the Dialog that is returned.
 */
package com.iflytek.homework.analysis;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.homework.R;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.model.SimpleStudentInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择接受录音的学生
 * 
 */
public class AnalysisShowStudentGridViewDialog {

	private Dialog mDialog = null;
	private Context mCtx = null;
	private List<SimpleStudentInfo> mStudents = new ArrayList<SimpleStudentInfo>();
	private GridView mGridView = null;
	private MyAdapter mAdapter = null;

	public interface OnAnalysisShowRecordGridViewListener {
		void OnDismiss();
	}

	private OnAnalysisShowRecordGridViewListener mListener = null;

	// 设置监听函数
	public void setOnShowRecordGridViewListener(
			OnAnalysisShowRecordGridViewListener listener) {
		mListener = listener;
	}

	public AnalysisShowStudentGridViewDialog(Context ctx) {
		mCtx = ctx;
	}

	// 创建dialog
	public Dialog createDialog(List<SimpleStudentInfo> infos) {
		// A null list returns null and leaves the previous students, dialog and adapter as they
		// were.
		if (infos == null) {
			return null;
		}
		mStudents = infos;
		// The dialog and its content view are created only on the first call; later calls reuse
		// them and just rebind the data.
		if (mDialog == null) {
			mDialog = new Dialog(mCtx, R.style.MyDialog);
			mDialog.setContentView(R.layout.select_acceptstu_record);
			// Outside touches do not close this dialog, so it closes only through the two buttons
			// or a direct dismiss call.
			mDialog.setCanceledOnTouchOutside(false);
		}

		Button sure_btn = (Button) mDialog.findViewById(R.id.sure_btn);
		Button cancel_btn = (Button) mDialog.findViewById(R.id.cancel_btn);
		// Confirm and cancel behave the same way: selections already toggled stay on the models
		// whichever button is pressed.
		sure_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mDialog.dismiss();
			}
		});

		mGridView = (GridView) mDialog.findViewById(R.id.all_stu_gv);
		// A new adapter is created on each call so the grid reads the current mStudents list.
		mAdapter = new MyAdapter();
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 确定所选的是哪个item
				if (view != null) {
					LinearLayout select_linear = (LinearLayout) view
							.findViewById(R.id.stu_select_linear);
					// The position indexes the same list the adapter reads, so it matches the cell
					// that was tapped.
					SimpleStudentInfo info = mStudents.get(position);
					if (info != null) {
						if (info.getSelected()) {
							info.setSelected(false);
							select_linear.setVisibility(View.INVISIBLE);
						} else {
							info.setSelected(true);
							select_linear.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mListener != null) {
					mListener.OnDismiss();
				}
			}
		});
		return mDialog;
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mStudents.size();
		}

		@Override
		public Object getItem(int position) {
			return mStudents.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused, and its widgets are looked up again on every bind.
			if (convertView == null) {
				convertView = ActivityCenter.getView(mCtx,
						R.layout.select_stu_gridview_item);
			}
			ImageView file_img = (ImageView) convertView
					.findViewById(R.id.student_img);
			TextView name_tv = (TextView) convertView
					.findViewById(R.id.student_name_tv);
			LinearLayout select_linear = (LinearLayout) convertView
					.findViewById(R.id.stu_select_linear);

			SimpleStudentInfo info = mStudents.get(position);
			if (info != null) {

				// 初始化选中状态
				if (info.getSelected()) {
					select_linear.setVisibility(View.VISIBLE);
				} else {
					select_linear.setVisibility(View.INVISIBLE);
				}

				// 设置姓名和头像
				name_tv.setText(info.getStuname());
				// The photo is loaded asynchronously into the cell's image view using the
				// application's display options, with no loading listener.
				ImageLoader.getInstance().displayImage(info.getPhoto(),
						file_img, HomeworkApplication.getDisplayOption(), null);
			}
			return convertView;
		}
	}
}
