/*
 * Sorts one class's students for a homework into seven lists: on-time or late submission crossed
 * with marked, being marked and unmarked, plus those who did not submit. Lists are filled either
 * one student at a time with add methods or with set methods that append a whole list, and are
 * read back through getters that return the live lists. Counts are separate plain fields set by
 * callers; no method derives them from list sizes, so they match the lists only if the caller
 * keeps them in step.
 */
package com.iflytek.homework.model;

import com.iflytek.commonlibrary.models.StudentListItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个班级学生列表信息
 */
public class ClassStudentListInfo
{

	/**
	 * False by default; it is only stored and returned, with no effect on any other member here.
	 */
	private boolean mJustObj = false;
	private String mClassId;
	private String mClassName;

	private List<StudentListItemInfo> mOnTimeMarkedList = new ArrayList<StudentListItemInfo>(); // 按时提交已批改学生
	private List<StudentListItemInfo> mOnTimeMarkingList = new ArrayList<StudentListItemInfo>(); // 按时提交正批改学生
	private List<StudentListItemInfo> mOnTimeUnMarkedList = new ArrayList<StudentListItemInfo>(); // 按时提交未批改学生
	private List<StudentListItemInfo> mUnTimeMarkedList = new ArrayList<StudentListItemInfo>(); // 补交已批改学生
	private List<StudentListItemInfo> mUnTimeMarkingList = new ArrayList<StudentListItemInfo>(); // 补交正批改学生
	private List<StudentListItemInfo> mUnTimeUnMarkedList = new ArrayList<StudentListItemInfo>(); // 补交未批改学生

	private List<StudentListItemInfo> mUnCommitedList = new ArrayList<StudentListItemInfo>(); // 没有提交学生

	/**
	 * All counters start at zero, and each holds only what its setter last stored.
	 */
	private int mTotalStu = 0; // 总学生数
	private int mMarkedCount = 0; // 已批改人数
	private int mMarkingCount = 0; // 正在批改人数
	private int mUnmarkedCount = 0; // 未批改人数

	private int mTotalStuLater = 0; // 补交的总学生数
	private int mMarkedCountLater = 0; // 补交的已批改人数
	private int mMarkingCountLater = 0; // 补交的的正在批改人数
	private int mUnmarkedCountLater = 0; // 补交的未批改人数

	private int mUncommitCount = 0; // 未提交人数

	public void setJustObj(boolean flag)
	{
		mJustObj = flag;
	}

	public boolean getJustObj()
	{
		return mJustObj;
	}

	public void setTotalStu(int count)
	{
		mTotalStu = count;
	}

	public int getTotalStu()
	{
		return mTotalStu;
	}

	public void setMarkedCount(int count)
	{
		mMarkedCount = count;
	}

	public int getMarkedCount()
	{
		return mMarkedCount;
	}

	public void setMarkingCount(int count)
	{
		mMarkingCount = count;
	}

	public int getMarkingCount()
	{
		return mMarkingCount;
	}

	public void setUnMarkedCount(int count)
	{
		mUnmarkedCount = count;
	}

	public int getUnMarkedCount()
	{
		return mUnmarkedCount;
	}

	public void setTotalStuLater(int count)
	{
		mTotalStuLater = count;
	}

	public int getTotalStuLater()
	{
		return mTotalStuLater;
	}

	public void setMarkedCountLater(int count)
	{
		mMarkedCountLater = count;
	}

	public int getMarkedCountLater()
	{
		return mMarkedCountLater;
	}

	public void setMarkingCountLater(int count)
	{
		mMarkingCountLater = count;
	}

	public int getMarkingCountLater()
	{
		return mMarkingCountLater;
	}

	public void setUnMarkedCountLater(int count)
	{
		mUnmarkedCountLater = count;
	}

	public int getUnMarkedCountLater()
	{
		return mUnmarkedCountLater;
	}

	public void addOnTimeMarkedStudent(StudentListItemInfo student)
	{
		mOnTimeMarkedList.add(student);
	}

	/**
	 * Despite the name, this appends to the existing list rather than replacing it, so calling it
	 * twice with the same list adds each student twice; a null list throws NullPointerException
	 * from the for-each loop.
	 */
	public void setOnTimeMarkedStudent(List<StudentListItemInfo> list)
	{
		for (StudentListItemInfo item : list)
		{
			mOnTimeMarkedList.add(item);
		}
	}

	public void setUnTimeMarkedStudent(List<StudentListItemInfo> list)
	{
		for (StudentListItemInfo item : list)
		{
			mUnTimeMarkedList.add(item);
		}
	}

	public void setUnTimeUnMarkedStudent(List<StudentListItemInfo> list)
	{
		for (StudentListItemInfo item : list)
		{
			mUnTimeUnMarkedList.add(item);
		}
	}

	public void setOnTimeMarkingStudent(List<StudentListItemInfo> list)
	{
		for (StudentListItemInfo item : list)
		{
			mOnTimeMarkingList.add(item);
		}
	}

	public void setOnTimeUnMarkedStudent(List<StudentListItemInfo> list)
	{
		for (StudentListItemInfo item : list)
		{
			mOnTimeUnMarkedList.add(item);
		}
	}

	/**
	 * Appends like the other set methods; the count in mUncommitCount is not changed by it.
	 */
	public void setUnSubmitStudent(List<StudentListItemInfo> list)
	{
		for (StudentListItemInfo item : list)
		{
			mUnCommitedList.add(item);
		}
	}

	public void addUnTimeMarkedStudent(StudentListItemInfo student)
	{
		mUnTimeMarkedList.add(student);
	}

	public void addOnTimeMarkingStudent(StudentListItemInfo student)
	{
		mOnTimeMarkingList.add(student);
	}

	/**
	 * Late students being marked can only be added one at a time, as there is no set method for
	 * this list.
	 */
	public void addUnTimeMarkingStudent(StudentListItemInfo student)
	{
		mUnTimeMarkingList.add(student);
	}

	public void addUnCommitedStudent(StudentListItemInfo student)
	{
		mUnCommitedList.add(student);
	}

	public void addOnTimeUnMarkedStudent(StudentListItemInfo student)
	{
		mOnTimeUnMarkedList.add(student);
	}

	public void addUnTimeUnMarkedStudent(StudentListItemInfo student)
	{
		mUnTimeUnMarkedList.add(student);
	}

	public String getClassId()
	{
		return mClassId;
	}

	public String getClassName()
	{
		return mClassName;
	}

	/**
	 * Returns the marked list itself, not a copy; in these getter names Complete maps to the
	 * Marked lists, Completing to Marking and Uncomplete to UnMarked.
	 */
	public List<StudentListItemInfo> getOnTimeCompleteStudentList()
	{
		return mOnTimeMarkedList;
	}

	public List<StudentListItemInfo> getUnTimeCompleteStudentList()
	{
		return mUnTimeMarkedList;
	}

	public List<StudentListItemInfo> getOnTimeCompletingStudentList()
	{
		return mOnTimeMarkingList;
	}

	public List<StudentListItemInfo> getUnTimeCompletingStudentList()
	{
		return mUnTimeMarkingList;
	}

	/**
	 * Reads mUncommitCount as stored by setUnCommitedCount, which can differ from the size of
	 * getUnSubmitStudentList.
	 */
	public int getUnCommitedCount()
	{
		return mUncommitCount;
	}

	public List<StudentListItemInfo> getOnTimeUncompleteStudentList()
	{
		return mOnTimeUnMarkedList;
	}

	public List<StudentListItemInfo> getUnTimeUncompleteStudentList()
	{
		return mUnTimeUnMarkedList;
	}

	public List<StudentListItemInfo> getUnSubmitStudentList()
	{
		return mUnCommitedList;
	}

	public void setClassId(String classid)
	{
		mClassId = classid;
	}

	public void setClassName(String name)
	{
		mClassName = name;
	}

	public void setUnCommitedCount(int count)
	{
		mUncommitCount = count;
	}

	/**
	 * Returns only the class name, so two objects with different class IDs but the same name print
	 * the same; before setClassName it returns null.
	 */
	@Override
	public String toString()
	{
		return mClassName;
	}
}
