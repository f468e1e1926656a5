/*
 * A full-screen popup that lists the classes returned by AssignmentInfo and lets the user pick
 * one. The constructor inflates popwin_classlist, looks up the list and background views, then
 * loads the classes once and binds them through the inner ClassListAdapter. Tapping a row hands
 * the class id and name to the registered ClickInterface and closes the popup; a touch released
 * above the list also closes it. If no classes can be loaded, a toast appears and the list stays
 * empty.
 */
package com.iflytek.homework.stumanage;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.model.AssignmentInfo;
import com.iflytek.homework.model.ClassInfo;
import com.iflytek.homework.utils.ToastUtil;

import java.util.List;

/**
 * 班级切换列表弹出框
 */
public class ClassListPopupWindows extends PopupWindow implements View.OnClickListener {


	private Context mContext = null;

	private List<ClassInfo> mClassInfoList = null;
	
	private ListView mClassList;
	private ClassListAdapter mClassListAdapter;
	
	private ImageView mBackground;
	
	private View mView;
	
	/**
	 * Stays null until setClickInterface is called; while it is null, tapping a row does nothing
	 * and the popup stays open.
	 */
	private ClickInterface mListener;
	
	public ClassListPopupWindows(Context context) {
		super(context);
		mContext = context;
		
		// The order matters: initView needs mView from initPopView, and getClassList needs
		// mClassList from initView.
		initPopView();
		initView();
		getClassList();
	}
	
	public void setClickInterface(ClickInterface listener) {
		mListener = listener;
	}
	
	private void initPopView() {
		
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.popwin_classlist, null);
		setContentView(mView);
		
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		
		// 点击内容区域上方时关闭弹出框
		mView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				// The release point's raw screen y is compared with the list's top edge; with the
				// list at 300 px, a release at 250 closes the popup and one at 400 does not.
				// Returning true consumes every touch on the content view.
				int[] location = new int[2];
				mClassList.getLocationOnScreen(location);
				int height = location[1];
				int y = (int) ev.getRawY();
				if (ev.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}
	
	private void getClassList() {
		// The classes are fetched only once for each popup; later calls reuse the cached list.
		if (mClassInfoList == null) {
			mClassInfoList = AssignmentInfo.getInstance().getClasslist(NetworkUtils.getApplicationContext());
			if (mClassInfoList != null) {
				Log.i("debug", String.format("班级个数: %d", mClassInfoList.size()));
			}
		}
		
		// A null or empty list leaves the ListView without an adapter and only shows the network
		// toast.
		if (mClassInfoList != null && mClassInfoList.size() > 0) {
			setClassListAdapter(mClassInfoList);
		} else {
			ToastUtil.showLong(NetworkUtils.getApplicationContext(), "网络不给力,请稍后再试");
			
		}
	}
	
	private void setClassListAdapter(List<ClassInfo> mClassInfoList) {
		
		if (mClassListAdapter == null) {
			mClassListAdapter = new ClassListAdapter();
		}
		mClassListAdapter.setData(mClassInfoList);
		updateClassAdapter();
	}
	
	private void updateClassAdapter() {
		// The first call attaches the adapter, and later calls just refresh it.
		if (mClassList.getAdapter() == null) {
			mClassList.setAdapter(mClassListAdapter);
		} else {
			mClassListAdapter.notifyDataSetChanged();
		}
	}
	
	private void initView() {
		
		mClassList = (ListView) mView.findViewById(R.id.class_list);
		mBackground = (ImageView) mView.findViewById(R.id.background);
		
		// An alpha of 100 out of 255 makes the background image partly see-through.
		mBackground.getBackground().setAlpha(100);
	}
	
	public class ClassListAdapter extends BaseAdapter {

		private List<ClassInfo> mList;

		/**
		 * Keeps the caller's list itself, so later changes to that list show up after
		 * notifyDataSetChanged.
		 */
		public void setData(List<ClassInfo> lst) {
			mList = lst;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// A position outside 0..count-1 gives null rather than an exception.
			if (position >= 0 && position < getCount()) {
				return mList.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A new row is inflated only when there is no recycled view; its child views are
			// cached in a ViewHolder stored as the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.class_list_item, null);
				holder = new ViewHolder();
				holder.mName = (TextView) convertView
						.findViewById(R.id.class_name);
				holder.mClassItem = (LinearLayout) convertView.findViewById(R.id.class_item);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ClassInfo info = mList.get(position);

			if (info != null) {
				holder.mName.setText(info.getClassName());
				
				// The listener is set again on every bind, so a recycled row reports the class at
				// its current position.
				holder.mClassItem.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					
						if (mListener != null) {
							mListener.clickClassItem(info.getClassId(),info.getClassName());
							dismiss();
						}
					}
				});
			}
			return convertView;
		}

		public final class ViewHolder {
			public LinearLayout mClassItem;
			public TextView mName;
		}
	}
	
	@Override
	public void onClick(View v) {
		
		
	}
	
	/**
	 * Called with the id and name of the tapped class just before the popup closes.
	 */
	public interface ClickInterface {
		public void clickClassItem(String classid,String name);
	}
}
