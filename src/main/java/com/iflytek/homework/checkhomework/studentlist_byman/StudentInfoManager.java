/*
 * Public shared state for the student-list screens, read and written directly by other classes. It
 * holds the class list, the current class homework info, the per-group student lists for normal
 * and voice checking, upload status keys and the DAO objects. It also turns a chosen group,
 * followed by its neighbouring group, into the JSON student list used for answer preview.
 */
package com.iflytek.homework.checkhomework.studentlist_byman;

import com.iflytek.commonlibrary.db.dao.CheckHwInfoDAO;
import com.iflytek.commonlibrary.db.dao.OffLineWorkFrameDAO;
import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.commonlibrary.models.StudentInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfoEx;
import com.iflytek.homework.model.CurrentClassHwInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentInfoManager {

	public CheckHwInfoDAO mDao = null;
	public OffLineWorkFrameDAO mDLDao = null;
	
	public ArrayList<ClassInfo> mClassInfos = null;
	
	public CurrentClassHwInfo mCurClassHwInfo = null;
	
	public List<List<StudentListItemInfo>> mAllStuListInfos = null;
	
	public List<List<StudentListItemInfoEx>> mAllStuListInfosForVoice = null;
	
	public List<StudentListItemInfo> mSelectedItemInfos;
	
	public HashMap<String, Integer> mUpLoadKeys = null;
	
	// 作业数据流程字段
	public String mCurWorkId = null;
	public boolean mIsOffLineHw = false;
	
	// 批改模式标记
	public int mVoiceType = 0;
	
	// 标记当前班级和答题卡索引
	public int mCurrentClassIndex = -1;
	public int mCurrentTypeIndex = 0;
	// 作业完成状态
	public static final int OnTimeFinish = 0;
	public static final int UnTimeFinish = 1;
	public static final int Correct = 2;
	public static final int UnFinish = 3;
	
	public boolean mAutoblank = false;
	public static final String HOMEWORK_ID = "homeworkid";
	
	/**
	 * The constructor allocates every collection and DAO, so clearData and the JSON helpers can
	 * assume non-null fields; the null checks always pass because the fields start as null.
	 */
	public StudentInfoManager() {
		// 班级信息集合
		if (mClassInfos == null) {
			mClassInfos = new ArrayList<ClassInfo>();
		}
		
		if (mCurClassHwInfo == null) {
			mCurClassHwInfo = new CurrentClassHwInfo();
		}
		
		// 班级列表集合
		if (mAllStuListInfos == null) {
			mAllStuListInfos = new ArrayList<List<StudentListItemInfo>>();
		}
		
		if (mAllStuListInfosForVoice == null) {
			mAllStuListInfosForVoice = new ArrayList<List<StudentListItemInfoEx>>();
		}
		
		if (mUpLoadKeys == null) {
			mUpLoadKeys = new HashMap<String, Integer>();
		}
		// 批改信息数据库访问对象
		if(mDao==null){
			mDao = new CheckHwInfoDAO(null);
		}
		
		// 离线作业数据库访问对象
		if(mDLDao==null){
			mDLDao = new OffLineWorkFrameDAO(null);
		}
	}

	/**
	 * Empties the three lists in place, so any holder of these same list references sees them
	 * empty; selections, upload keys and indexes are left unchanged.
	 */
	public void clearData() {
		mClassInfos.clear();
		mAllStuListInfos.clear();
		mAllStuListInfosForVoice.clear();
	}
	
	// 得到某一分组下的学生列表，并处理为json字符串
	public String getJsonPreviewStuList(int childPosition, int groupPosition) {
		// Output order is the chosen group, then group 1 when group 0 is chosen or group 0 when
		// group 1 is chosen. For example, group 1 with 2 students and group 0 with 3 gives 2 then
		// 3 entries; group 2 gives only its own.
		String jsonStuStr = null;
		List<StudentListItemInfo> stuList = mAllStuListInfos.get(groupPosition);
		JSONArray array = null;
		try {
			array = new JSONArray();
			jsonStuPreviewList(array, getArrayList(stuList, 0, stuList.size()));
			if (groupPosition == 0) {
				jsonStuPreviewList(array, mAllStuListInfos.get(1));
			} else if (1 == groupPosition) {
				jsonStuPreviewList(array, mAllStuListInfos.get(0));
			}
		} catch (Exception e) {
			
		}
		// Exceptions inside the try are swallowed, so the string holds every entry added before a
		// failure; choosing group 0 when only one group exists yields just group 0's entries.
		jsonStuStr = array.toString();
		return jsonStuStr;
	}
	
	/**
	 * Copies the items from index from up to, but not including, index to; out-of-range bounds
	 * give an empty list instead of an exception.
	 */
	private ArrayList<StudentListItemInfo> getArrayList(List<StudentListItemInfo> list, int from, int to) {
		ArrayList<StudentListItemInfo> array = new ArrayList<StudentListItemInfo>();
		if (from < 0 || to > list.size()) {
			return array;
		}
		for (int i = from; i < to; ++ i) {
			array.add(list.get(i));
		}
		return array;
	}
	
	private void jsonStuPreviewList(JSONArray array, List<StudentListItemInfo> list) {
		try {
			int nSize = list.size();
			for (int i = 0; i < nSize; ++ i) {
				jsonStuSingle(array, list.get(i));
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Each entry has the shape {shwid, student:{id,name,avator}}. A null student leaves the
	 * student object empty, and a failing put drops only this entry.
	 */
	private void jsonStuSingle(JSONArray array, StudentListItemInfo studentListItemInfo) {
		JSONObject obj = new JSONObject();
		try	{
			obj.put("shwid", studentListItemInfo.getStuHwId());
			JSONObject objStu = new JSONObject();
			StudentInfo stuInfo = studentListItemInfo.getStudent();
			if (stuInfo != null) {
				objStu.put("id", stuInfo.getId());
				objStu.put("name", stuInfo.getName());
				objStu.put("avator", stuInfo.getAvator());
			}
			obj.put("student", objStu);
			array.put(obj);
			
		} catch (Exception e) {
			
		}
	}
}
