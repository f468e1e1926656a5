/*
 * Feeds a ViewPager with one student-list page per inner list of StudentListItemInfo. Each page is
 * a QuestionCommitHomeworkStudentListItem that shares the same handler, StudentInfoManager,
 * select-mode flag and selection listener. The data comes in through setResources, and the pager
 * only reflects a change after notifyDataSetChanged. Because getItemPosition reports every page as
 * gone, each data or mode change tears down and rebuilds all live pages.
 */
package com.iflytek.homework.checkhomework.studentlist_byque.commit_status;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.homework.checkhomework.studentlist_byman.StudentInfoManager;

import java.util.List;

public class QuestionCommitStatusViewPageAdapter extends PagerAdapter{
	private StudentInfoManager mManager;
	private Handler mMyHandler;
	
	private List<List<StudentListItemInfo>> mListInfos;
	private Context mContext;
	
	private boolean mIsSelectMode;
	
	private QuestionCommitListViewAdapter.SelectItemChangeListener selectItemChangeListener;
	
	public QuestionCommitStatusViewPageAdapter(Handler mSubjectiveCallHandler,
			StudentInfoManager mSubjectiveSelectHelper, Context context,  boolean isSelectMode, QuestionCommitListViewAdapter.SelectItemChangeListener selectItemChangeListener) {
		mMyHandler = mSubjectiveCallHandler;
		mManager = mSubjectiveSelectHelper;
		mContext = context;
		mIsSelectMode = isSelectMode;
		this.selectItemChangeListener = selectItemChangeListener;
	}
	
	/**
	 * Only stores the reference; the page count and contents change once notifyDataSetChanged
	 * runs.
	 */
	public void setResources(List<List<StudentListItemInfo>> listinfos){
		mListInfos = listinfos;
	}
	
	public void setSelectMode(boolean selectMode){
		this.mIsSelectMode = selectMode;
		// Every live page is rebuilt with the new mode, since getItemPosition marks all existing
		// pages as gone.
		notifyDataSetChanged();
	}
	
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-instantiate each page on
        // notifyDataSetChanged, instead of keeping stale pages.
        return POSITION_NONE;
    }
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object view) 
    {
         ((ViewPager) container).removeView((View) view);
    }
	
    @Override
	public Object instantiateItem(ViewGroup container, int position) 
    {
    	QuestionCommitHomeworkStudentListItem qItem = new QuestionCommitHomeworkStudentListItem(mContext, mIsSelectMode, selectItemChangeListener);
    	qItem.setTools(mMyHandler, mManager);
    	if(mListInfos != null){
    		// The position indexes the outer list, so page n shows the n-th group of students.
    		qItem.setDataResource(mListInfos.get(position));
    	}
    	qItem.loadView();
        container.addView(qItem);
		return qItem;
    }
	
	@Override
	public int getCount() {
		// A null list gives zero pages, so instantiateItem is not asked for a position before
		// setResources supplies data.
		return mListInfos == null ? 0 : mListInfos.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The object returned by instantiateItem is the page view itself, so identity comparison
		// is enough.
		return arg0 == arg1;
	}

}
