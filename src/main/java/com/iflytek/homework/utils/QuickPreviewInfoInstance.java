/*
 * Keeps one shared, mutable store of per-student quick-preview records and sticky list items, and
 * answers whether a student has finished only part of the work. getInstance lazily creates the
 * store under a class lock. resettInstance only drops the static reference, so the next
 * getInstance starts empty while objects already handed out keep the old lists. Callers fill the
 * record list through the setters or addQuickPreviewInfos before querying it.
 */
package com.iflytek.homework.utils;

import com.iflytek.commonlibrary.views.recyclerview.stikyitem.BaseStikyItemModel;
import com.iflytek.homework.model.QuickPreviewInfo;
import com.iflytek.homework.model.QuickPreviewQuestionsInfo;
import com.iflytek.homework.model.QuickPreviewStuCardInfos;

import java.util.ArrayList;
import java.util.List;

public class QuickPreviewInfoInstance {

	private static QuickPreviewInfoInstance s_QuickPreviewInfoInstance = null;
	private List<QuickPreviewInfo> mQuickPreviewInfos;
	private List<BaseStikyItemModel> mRecyclerItems;
	
	public QuickPreviewInfoInstance(){
		mQuickPreviewInfos = new ArrayList<QuickPreviewInfo>();
		mRecyclerItems = new ArrayList<>();
	}
	
	public static synchronized QuickPreviewInfoInstance getInstance(){
		if( s_QuickPreviewInfoInstance == null){
			s_QuickPreviewInfoInstance = new QuickPreviewInfoInstance();
		}
		return s_QuickPreviewInfoInstance;
	}

	
	public void resettInstance(){
		if( s_QuickPreviewInfoInstance != null){
			s_QuickPreviewInfoInstance = null;
		}
	}
	
	public List<QuickPreviewInfo> getmQuickPreviewInfos() {
		return mQuickPreviewInfos;
	}

	public void setmQuickPreviewInfos(List<QuickPreviewInfo> mQuickPreviewInfos) {
		this.mQuickPreviewInfos = mQuickPreviewInfos;
	}
	
	/**
	 * Appends to whichever list is current, including one passed to setmQuickPreviewInfos.
	 */
	public void addQuickPreviewInfos(QuickPreviewInfo mQuickPreviewInfos) {
		this.mQuickPreviewInfos.add(mQuickPreviewInfos);
	}

	public List<BaseStikyItemModel> getmRecyclerItems() {
		return mRecyclerItems;
	}

	public void setmRecyclerItems(List<BaseStikyItemModel> mRecyclerItems) {
		this.mRecyclerItems = mRecyclerItems;
	}

	/**
	 * Empties the record list in place; the sticky item list is left as is.
	 */
	public void clear()
	{
		mQuickPreviewInfos.clear();
	}
	
	/**
	 * 是否部分完成：已有完成的题目，同时也有未完成的题目
	 * @param studentId 学生 id
	 * @return 部分完成时返回 true
	 */
	public boolean isHalfCompleted(String studentId)
	{
		// Counts units: a card whose iscorrect flag is false contributes each of its questions,
		// and any other card counts as one unit. Returns true as soon as at least one unit is
		// completed and at least one is not. For example, units [done, not done] give size 2,
		// completed 1 and return true, while all done or none done ends false; an unknown student
		// also gives false.
		QuickPreviewInfo qQuickPreviewInfo = getQuickPreviewInfoByStudentId(studentId);
		if(qQuickPreviewInfo == null)
		{
			return false;
		}
		else 
		{
			int mQuickPreviewStuCardInfosSize = 0;
			int mQuickPreviewStuCardInfosCorrectSize = 0;
			List<QuickPreviewStuCardInfos> mQuickPreviewStuCardInfos = qQuickPreviewInfo.getmQuickPreviewStuCardInfos();
			for(int i = 0; i < mQuickPreviewStuCardInfos.size(); i++)
			{
				if(mQuickPreviewStuCardInfos.get(i).iscorrect() == false)
				{
					List<QuickPreviewQuestionsInfo> mQuickPreviewQuestionsInfo = mQuickPreviewStuCardInfos.get(i).getmQuickPreviewQuestionsInfo();
					for(int j = 0; j < mQuickPreviewQuestionsInfo.size(); j++)
					{
						mQuickPreviewStuCardInfosSize++;
						if(mQuickPreviewQuestionsInfo.get(j).iscompleted())
						{
							mQuickPreviewStuCardInfosCorrectSize++;
						}
						
						if(mQuickPreviewStuCardInfosSize!=mQuickPreviewStuCardInfosCorrectSize&&mQuickPreviewStuCardInfosCorrectSize>0)
						{
							return true;
						}
					}
				}
				else
				{
					mQuickPreviewStuCardInfosSize++;
					if(mQuickPreviewStuCardInfos.get(i).iscompleted())
					{
						mQuickPreviewStuCardInfosCorrectSize++;
					}
					
					if(mQuickPreviewStuCardInfosSize!=mQuickPreviewStuCardInfosCorrectSize&&mQuickPreviewStuCardInfosCorrectSize>0)
					{
						return true;
					}
				}
			}
			return false;
		}
	}
	
	/**
	 * Linear scan returning the first record whose student id equals the argument, or null.
	 */
	private QuickPreviewInfo getQuickPreviewInfoByStudentId(String studentId)
	{
		QuickPreviewInfo qQuickPreviewInfo = null;
		for(QuickPreviewInfo item : mQuickPreviewInfos)
		{
			if(item.getStudentId().equals(studentId))
			{
				qQuickPreviewInfo = item;
				break;
			}
		}
		return qQuickPreviewInfo;
	}
	
}
