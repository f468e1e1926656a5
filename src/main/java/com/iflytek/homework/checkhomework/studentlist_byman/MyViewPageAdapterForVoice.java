/*
 * Voice-mode version of the student list pager: each inner list of extended student items becomes
 * a HomeworkStudentListItemForVoice page. Each page gets the handler, the manager and the class id
 * last passed to setCurrentClassId, and every page is rebuilt from scratch on
 * notifyDataSetChanged.
 */
package com.iflytek.homework.checkhomework.studentlist_byman;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.models.StudentListItemInfoEx;

import java.util.List;

public class MyViewPageAdapterForVoice extends PagerAdapter {

	private Context mContext;
	private HomeworkStudentListActor.MyHandler mMyHandler;
	private StudentInfoManager mManager;
	
	private String nowClassId;
	
	private List<List<StudentListItemInfoEx>> mListInfos;
	
	public MyViewPageAdapterForVoice(HomeworkStudentListActor.MyHandler handler, StudentInfoManager manager,
			Context context) {
		mMyHandler = handler;
		mManager = manager;
		mContext = context;
	}
	
	/**
	 * Read only when a page is instantiated, so set it before pages are created or refreshed;
	 * pages already built keep the id they were given.
	 */
	public void setCurrentClassId(String classId) {
		nowClassId = classId;
	}
	
	public void setResources(List<List<StudentListItemInfoEx>> listinfos) {
		mListInfos = listinfos;
	}
	
	/**
	 * Returning POSITION_NONE forces every page to be recreated on a data change, so new lists and
	 * a new class id take effect.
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
		HomeworkStudentListItemForVoice homeworkStudentListItem = new HomeworkStudentListItemForVoice(mContext);
		homeworkStudentListItem.setTools(mMyHandler, mManager);
		if (mListInfos != null) {
			homeworkStudentListItem.setDataResource(mListInfos.get(position), nowClassId);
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
		return view == object;
	}
}
