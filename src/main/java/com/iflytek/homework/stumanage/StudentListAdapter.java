/*
 * Adapter for a list of students: each row shows the student's name, username and avatar, plus a
 * marker when the student is muted. Tapping a row opens a StuSettingPopupWindows for that student.
 * setData supplies both the rows and the IRefreshPostState passed to every popup, and the adapter
 * keeps the caller's list object itself rather than a copy.
 */
package com.iflytek.homework.stumanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.StudentInfo;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.homework.R;
import com.iflytek.homework.director.HomeworkApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *@类名描述：学生列表
 */
public class StudentListAdapter extends BaseAdapter{

	/**
	 * Starts as an empty list, so getCount returns 0 before setData is called.
	 */
	private List<StudentInfo> mList = new ArrayList<StudentInfo>();	
	private Context mContext = null;	
	private StuSettingPopupWindows.IRefreshPostState mRefresh;

	public StudentListAdapter(Context context) {
		mContext = context;	
	}
	
	/**
	 * 设置数据源
	 * @param lst
	 * @param refresh
	 */
	public void setData(List<StudentInfo> lst,StuSettingPopupWindows.IRefreshPostState refresh){
		mList = lst;	
		mRefresh = refresh;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// A position outside the list returns null instead of throwing.
		if(position >=0 && position < getCount()){
			return mList.get(position);
		}else{
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so ids are not stable if the list changes.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		ViewHolder holde = null;
		// A new row is inflated only when there is no view to recycle; a recycled row gets its
		// ViewHolder back from its tag, so findViewById runs once per row view.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.student_list_item, null);
			holde = new ViewHolder();
			holde.mPic = (CircleProgressBar)convertView.findViewById(R.id.studentpic);
			holde.mName = (TextView)convertView.findViewById(R.id.studentname);
			holde.mUserName = (TextView)convertView.findViewById(R.id.stuusername);
			holde.mEdit = (Button)convertView.findViewById(R.id.editpassword);
			holde.mStudentList = (LinearLayout)convertView.findViewById(R.id.student_list_item_llt);
			holde.mStopPoat = (ImageView)convertView.findViewById(R.id.stoppost);
			convertView.setTag(holde);
		}else{
			holde = (ViewHolder) convertView.getTag();
		}
		
		// 设置数据
		final StudentInfo info = mList.get(position);
		if(info != null){
			
			holde.mName.setText(info.getName());
			holde.mUserName.setText(info.getUserName());
			// "0" means the student is muted. Both branches set the visibility because a recycled
			// row would otherwise keep the marker state of the student it showed before.
			if("0".equals(info.getCanSay())){
				holde.mStopPoat.setVisibility(View.VISIBLE);
			}else{
				holde.mStopPoat.setVisibility(View.GONE);
			}
			ImageLoader.getInstance().displayImage(info.getAvator(), holde.mPic, HomeworkApplication.getDisplayOption(), null);
			
			holde.mStudentList.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A new popup is built on each tap, using the student's canSay at that moment
					// to decide whether it offers mute or unmute.
					StuSettingPopupWindows popup = new StuSettingPopupWindows(mContext,info.getId(),info.getCanSay(),position) ; 					
					// For the last row the popup opens higher up. For example, with a row 100 px
					// tall, other rows get a y offset of -50, while the last row gets -50 - 150 =
					// -200. Both cases shift it right by half the row width.
					if(position==mList.size()-1){
						popup.showAsDropDown(v,v.getWidth()/2,-(v.getHeight()/2)-(int) (v.getHeight()*1.5));	
						
						popup.setBackType(1);
					}else{
					    popup.showAsDropDown(v,v.getWidth()/2,-(v.getHeight()/2));						
					    popup.setBackType(0);
					}
					// Registering the callback after showing the popup is enough, because Refresh
					// only fires after the network request succeeds.
					popup.setPostState(mRefresh);	
				}
			});
		}
		return convertView;
	}
	
	public final class ViewHolder {

		/**
		 * 头像
		 */
		public CircleProgressBar mPic;
		
		/**
		 * 真实姓名
		 */
		public TextView mName;
		
		/**
		 * 用户名
		 */
		public TextView mUserName;
		
		/**
		 * 修改
		 */
		public Button mEdit;
		/**
		 * 跟多
		 */
		public ImageView mMoreBtn;
		/**
		 * 禁言
		 */
		public ImageView mStopPoat;
		/**
		 * The row's clickable area; its listener is replaced on each getView call so that it
		 * refers to the current student and position.
		 */
		private LinearLayout mStudentList;
	}
}
