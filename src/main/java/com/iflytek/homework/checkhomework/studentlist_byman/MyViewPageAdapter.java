/*
 * Builds the ViewPager pages for the student list, one page per inner list of student items. Each
 * page is a new HomeworkStudentListItem that gets the shared context, select-mode flag, homework
 * info and selection listener, then the handler and StudentInfoManager, then its list; it is
 * loaded and added to the pager. Data arrives through setResources, and a select-mode change
 * rebuilds every page.
 */
package com.iflytek.homework.checkhomework.studentlist_byman;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.homework.model.HomeworkCoarseInfo;

import java.util.List;

public class MyViewPageAdapter extends PagerAdapter {

	private Context mContext;
	private boolean mIsSelectMode;
	private HomeworkCoarseInfo mHomeworkCoarseInfo;
	private MyListViewAdapter.SelectItemChangeListener selectItemChangeListener;
	
	private HomeworkStudentListActor.MyHandler mMyHandler;
	private StudentInfoManager mManager;
	
	private List<List<StudentListItemInfo>> mListInfos;
	
	public MyViewPageAdapter(HomeworkStudentListActor.MyHandler handler, StudentInfoManager manager,
			Context context, boolean isSelectMode, HomeworkCoarseInfo homeworkCoarseInfo, MyListViewAdapter.SelectItemChangeListener listener) {
		mMyHandler = handler;
		mManager = manager;
		mContext = context;
		mIsSelectMode = isSelectMode;
		mHomeworkCoarseInfo = homeworkCoarseInfo;
		selectItemChangeListener = listener;
	}
	
	/**
	 * Only stores the reference, so pages already shown change only after notifyDataSetChanged. A
	 * null list gives a page count of zero.
	 */
	public void setResources(List<List<StudentListItemInfo>> listinfos) {
		mListInfos = listinfos;
	}
	
	public void setSelectMode(boolean isSelectMode) {
		mIsSelectMode = isSelectMode;
		notifyDataSetChanged();
	}
	
	/**
	 * POSITION_NONE makes ViewPager destroy and re-instantiate every page on notifyDataSetChanged,
	 * which is how setSelectMode reaches pages already on screen.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		HomeworkStudentListItem homeworkStudentListItem = new HomeworkStudentListItem(mContext, mIsSelectMode, mHomeworkCoarseInfo, selectItemChangeListener);
		homeworkStudentListItem.setTools(mMyHandler, mManager);
		if (mListInfos != null) {
			homeworkStudentListItem.setDataResource(mListInfos.get(position));
		}
		homeworkStudentListItem.loadView();
		container.addView(homeworkStudentListItem);
		return homeworkStudentListItem;
	}

	@Override
	public int getCount() {
		return (mListInfos == null) ? 0 : mListInfos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity comparison is
		// enough.
		return view == object;
	}
}
