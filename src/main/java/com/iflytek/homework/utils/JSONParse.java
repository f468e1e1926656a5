/*
 * Turns the server's JSON replies for the homework app into model objects: class and student
 * submission lists, login data, homework analysis, teaching materials, video lessons with their
 * comments and statistics, quiz counts and auto-correction results. Each public method takes the
 * raw JSON string and either fills collections or a manager supplied by the caller, or returns a
 * new list or object. The private helpers each parse one nested array or object and are called
 * only from these methods. Most methods catch every exception, so bad input stops parsing at the
 * failing element and keeps whatever was already appended. Outside inputs are the current question
 * id for student-list keys and the base URL for material image paths. Only parseUserInfo writes
 * global state and the database.
 */
package com.iflytek.homework.utils;

import android.content.Context;
import android.util.Log;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.ImageItemInfo;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.commonlibrary.models.StudentInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.commonlibrary.module.checkwork.helpers.HomeworkStorageDatas;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.checkhomework.studentlist_byman.StudentInfoManager;
import com.iflytek.homework.common_ui.SelectMaterialPopupWindows;
import com.iflytek.homework.dao.ClassInfosDAO;
import com.iflytek.homework.dao.UserInfoDAO;
import com.iflytek.homework.director.Director;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.AnalysisBigQuestionInfo;
import com.iflytek.homework.model.AnalysisInfo;
import com.iflytek.homework.model.AnalysisSmallQuestionInfo;
import com.iflytek.homework.model.AutoCorrectBigInfo;
import com.iflytek.homework.model.AutoCorrectSmallInfo;
import com.iflytek.homework.model.ClassInfo;
import com.iflytek.homework.model.ClassStudentListInfo;
import com.iflytek.homework.model.CurrentClassHwInfo;
import com.iflytek.homework.model.McvCommentChildInfo;
import com.iflytek.homework.model.McvCommentGroupInfo;
import com.iflytek.homework.model.McvListInfo;
import com.iflytek.homework.model.McvStatisticsStandInfo;
import com.iflytek.homework.model.McvUnLookStatisticsStandInfo;
import com.iflytek.homework.model.McvUnStatisticsStandInfo;
import com.iflytek.homework.model.OptionModel;
import com.iflytek.homework.model.QuizStudentListInfo;
import com.iflytek.homework.model.SimpleStudentInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * All methods are static and keep no state between calls. The caller owns the collections being
 * filled and decides whether they are cleared beforehand; only setRightWrongStu and setAirMcvInfos
 * clear their targets themselves.
 */
public class JSONParse extends JsonParse {

	/**
	 * Option labels, which setQuestionInfos also uses as the JSON keys of each option inside a
	 * small-question object. Index m maps to the m-th letter, so at most seven options, A to G,
	 * can be read per small question.
	 */
	public final static String[] alphabet = new String[] { "A", "B", "C", "D",
			"E", "F", "G" };
	
	
	
	/**
	 * Builds one StudentListItemInfo per entry of jsonarray, each tagged with the given status;
	 * parseStudentList is the caller. The loop condition calls jsonarray.length() outside the try,
	 * so a null array throws to the caller instead of giving an empty list.
	 */
	private static List<StudentListItemInfo> setClassStuInfo(JSONArray jsonarray,StudentListItemInfo.HomeWorkStatus type){
		List<StudentListItemInfo> infos = new ArrayList<StudentListItemInfo>();;
		for(int i=0;i<jsonarray.length();i++){
			JSONObject comObj;
			try {
				comObj = jsonarray.getJSONObject(i);
				StudentListItemInfo stulist = new StudentListItemInfo();
				// The item is added before its fields are set. If a later step throws, for example
				// on a score that is not a number, that partly filled entry stays in the list and
				// the break ends the loop, returning only the entries read so far.
				infos.add(stulist);
				StudentInfo stuinfo = new StudentInfo();
				stulist.setStudent(stuinfo);
				String swhid = comObj.optString("swhid");
				String name = comObj.optString("stuname");
				String stuid = comObj.optString("stuid");
				int iscollection = comObj.optInt("iscollection");
				// optString returns "null" both for a JSON null and for the text "null", and
				// either leaves the score unset. An absent key returns an empty string, which
				// Float.parseFloat rejects, sending control to the catch.
				if(!StringUtils.isEqual(comObj.optString("score"), "null")){//分数为null时不设置分数
					Float score = Float.parseFloat(comObj.optString("score"));
					stulist.setScore(score);
				}
				String photoUrl = comObj.optString("photo");
				stuinfo.setAvator(photoUrl);
				stuinfo.setName(name);
				stuinfo.setId(stuid);		
				stuinfo.setCollection(iscollection);
				stulist.setStatus(type);
				stulist.setStuHwId(swhid);

			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
		
		return infos;
	}
	
	/**
	 * 解析班级学生列表信息
	 * 注意 设置使用此方法的时候需要清空classlist信息
	 * @param json
	 * @param infoManager
	 */
	public static void parseStudentSubmitHwInfo(String json,StudentInfoManager infoManager){

		// With a null string or manager the method returns at once and leaves the manager
		// untouched.
		if(json == null || infoManager == null)
			return;
		// The steps run in a fixed order inside one try: class list, current-class counters, then
		// four student groups. Any exception ends the method silently, so later parts of the
		// manager stay unchanged while groups already added remain.
		try {
			JSONObject allinfo = new JSONObject(json);
			
			JSONArray classinfoarray = allinfo.optJSONArray("classlist");
			// A missing classlist makes parseClassSubmitInfo throw on the null array, which skips
			// everything below.
			parseClassSubmitInfo(classinfoarray,infoManager.mClassInfos);
			
			
			JSONObject obj = allinfo.optJSONObject("infos");
			// If infos is missing, obj is null. parseClassSubmitCurInfo swallows its own error,
			// but obj.optJSONArray below then throws, so no student groups are added.
			parseClassSubmitCurInfo(obj,infoManager.mCurClassHwInfo);

			// mAllStuListInfos receives four lists in a fixed position order: 0 on-time
			// submissions, 1 late submissions, 2 unsubmitted, 3 revision states. Inside each list
			// the entries keep the order of the addAll calls, for example marking, then unmarked,
			// then marked.
			ArrayList<StudentListItemInfo> ontimelist = new ArrayList<StudentListItemInfo>();
			ontimelist.addAll(parseClassSubmitStuInfo(obj.optJSONArray("completinglist"), StudentListItemInfo.HomeWorkStatus.marking));
			ontimelist.addAll(parseClassSubmitStuInfo(obj.optJSONArray("uncomlist"), StudentListItemInfo.HomeWorkStatus.unmarked));
			ontimelist.addAll(parseClassSubmitStuInfo(obj.optJSONArray("comlist"), StudentListItemInfo.HomeWorkStatus.marked));
			infoManager.mAllStuListInfos.add(ontimelist);
			
			// The late group mirrors the on-time group and reads the arrays with the later suffix.
			ArrayList<StudentListItemInfo> untimelist = new ArrayList<StudentListItemInfo>();
			untimelist.addAll(parseClassSubmitStuInfo(obj.optJSONArray("completinglistlater"), StudentListItemInfo.HomeWorkStatus.marking));
			untimelist.addAll(parseClassSubmitStuInfo(obj.optJSONArray("uncomlistlater"), StudentListItemInfo.HomeWorkStatus.unmarked));
			untimelist.addAll(parseClassSubmitStuInfo(obj.optJSONArray("comlistlater"), StudentListItemInfo.HomeWorkStatus.marked));
			infoManager.mAllStuListInfos.add(untimelist);
			
			ArrayList<StudentListItemInfo> unfinishlist = new ArrayList<StudentListItemInfo>();
			unfinishlist.addAll(parseClassSubmitStuInfo(obj.optJSONArray("unsubmitlist"), StudentListItemInfo.HomeWorkStatus.uncommit));
			infoManager.mAllStuListInfos.add(unfinishlist);
			
			ArrayList<StudentListItemInfo> correctlist = new ArrayList<StudentListItemInfo>();
			// In the revision group, hasrevise entries get the unmarkcorrected status, which also
			// adds the ,correct suffix to their keys in parseClassSubmitStuInfo.
			correctlist.addAll(parseClassSubmitStuInfo(obj.optJSONArray("hasrevise"), StudentListItemInfo.HomeWorkStatus.unmarkcorrected));
			correctlist.addAll(parseClassSubmitStuInfo(obj.optJSONArray("revisecompleted"), StudentListItemInfo.HomeWorkStatus.markedcorrect));
			correctlist.addAll(parseClassSubmitStuInfo(obj.optJSONArray("unreviselist"), StudentListItemInfo.HomeWorkStatus.uncorrect));
			infoManager.mAllStuListInfos.add(correctlist);

		} catch (Exception e) {
			
		}
		
	}
	
	
	/**
	 * Converts one student array into items of the given status. Each key joins the
	 * student-homework id with HomeworkStorageDatas.getCurQueId(), so the current question must be
	 * set before this runs. A null array or a bad entry ends the loop in the catch, so the result
	 * is an empty or shorter list and never an exception.
	 */
	private static ArrayList<StudentListItemInfo> parseClassSubmitStuInfo(JSONArray array,StudentListItemInfo.HomeWorkStatus type){
		
		ArrayList<StudentListItemInfo> infos = new ArrayList<StudentListItemInfo>();
		try {
			int size = array.length();
			for(int i = 0;i < size;i++){
				JSONObject obj = array.optJSONObject(i);
				StudentListItemInfo info = new StudentListItemInfo();
				StudentInfo stuinfo = new StudentInfo();

				String swhid = obj.optString("swhid");
				String name = obj.optString("stuname");
				String stuid = obj.optString("stuid");
				int isshare = obj.optInt("isshare");
				int iscollection = obj.optInt("iscollection");
				// A non-numeric or absent score throws here before info is added, so the catch
				// drops this student and every later one in the array.
				if(!StringUtils.isEqual(obj.optString("score"), "null")){//分数为null时不设置分数
					Float score = Float.parseFloat(obj.optString("score"));
					info.setScore(score);
				}
				String photoUrl = obj.optString("photo");

				stuinfo.setAvator(photoUrl);
				stuinfo.setName(name);
				stuinfo.setId(stuid);		
				stuinfo.setShare(isshare);
				stuinfo.setCollection(iscollection);
				info.setStudent(stuinfo);
				info.setStatus(type);
				info.setStuHwId(swhid);
				// Example: swhid "12" with current question id "q3" gives key "12,q3". With status
				// unmarkcorrected the suffix makes it "12,q3,correct", so the same student and
				// question get different keys in the revised view.
				String key = info.getStuHwId()+","+HomeworkStorageDatas.getCurQueId();
				//对订正的特殊处理
				if(type == StudentListItemInfo.HomeWorkStatus.unmarkcorrected){
					key += ",correct";
				}
				info.setKey(key);
				infos.add(info);
			}
		} catch (Exception e) {
			
		}
		return infos;
		
	}
	
	/**
	 * Copies the class-level counters from the infos object into the manager's current-class
	 * object. Absent keys become 0, false or an empty string through the opt getters. A null obj
	 * throws before any setter runs and is caught, so info is left untouched.
	 */
	private static void parseClassSubmitCurInfo(JSONObject obj,CurrentClassHwInfo info){
		try {
		boolean justobj = obj.optBoolean("justobj");
		String classname = obj.optString("classname");
		String classid = obj.optString("classid");
		int unsubmit = obj.optInt("unsubmit");
		int totalstu = obj.optInt("totalstu");
		int totalstulater = obj.optInt("totalstulater");
		int completed = obj.optInt("completed");
		int completing = obj.optInt("completing");
		int uncom = obj.optInt("uncom");
		int completedlater = obj.optInt("completedlater");
		int completinglater = obj.optInt("completinglater");
		int uncomlater = obj.optInt("uncomlater");
		int revisecount = obj.optInt("unrevise");
		int hasrevisecount = obj.optInt("hasrevisecount");
		int revisecompletedcount = obj.optInt("revisecompletedcount");
		
		info.setJustObj(justobj);
		info.setClassName(classname);
		info.setClassId(classid);
		info.setUnSubmitCount(unsubmit);
		info.setSubmitCount(totalstu);
		info.setLaterSubmitCount(totalstulater);
		info.setCompletedCount(completed);
		info.setCompletingCount(completing);
		info.setUnComplete(uncom);
		info.setLaterCompletedCount(completedlater);
		info.setLaterComletingCount(completinglater);
		info.setLaterUnComplete(uncomlater);
		//添加班级订正的情况
		info.setUnCorrectCount(revisecount);
		info.setCorrectedCount(hasrevisecount);
		info.setCorrectCompleted(revisecompletedcount);
		} catch (Exception e) {
		
		}
	}
	/**
	 * Appends one ClassInfo per entry, holding its id and name. This method has no try of its own,
	 * so a null array or null element throws to parseStudentSubmitHwInfo.
	 */
	private static void parseClassSubmitInfo(JSONArray array,ArrayList<ClassInfo> classinfos){
		int size = array.length();
		for(int i =0;i<size;i++){
			JSONObject obj = array.optJSONObject(i);
			ClassInfo info = new ClassInfo();
			info.setClassId(obj.optString("classid"));
			info.setClassName(obj.optString("className"));
			classinfos.add(info);
		}
	}
	
	/**
	 * @param jsonString		JSON数据
	 * @param infoMap    		用来回收解析好的班级学生列表数据   建议使用LinkedHashMap 避免数据修改
	 */
	public static void parseStudentList(String jsonString, Map<String,ClassStudentListInfo> infoMap) {

		// Each top-level element describes one class. Its entry is put in infoMap before its
		// students are parsed, so a failure partway through leaves that class in the map with only
		// the fields set so far. The catch then skips every later class. The map key is the class
		// name, so a repeated name replaces the earlier entry.
		try {
			JSONArray array = new JSONArray(jsonString);
			for(int i=0;i<array.length();i++){
				ClassStudentListInfo classStudentInfo = new ClassStudentListInfo();
				JSONObject classObj = array.getJSONObject(i);
				String className = classObj.optString("classname");
				String classId = classObj.optString("classid");
				classStudentInfo.setClassName(className);
				classStudentInfo.setClassId(classId);
				infoMap.put(className,classStudentInfo);
				
				int unsubmit = classObj.optInt("unsubmit");
				int totalstu = classObj.optInt("totalstu");
				int complete = classObj.optInt("completed");
				int completing = classObj.optInt("completing");
				int uncom = classObj.optInt("uncom");
				classStudentInfo.setTotalStu(totalstu);
				classStudentInfo.setMarkedCount(complete);
				classStudentInfo.setMarkingCount(completing);
				classStudentInfo.setUnMarkedCount(uncom);
				
				
				int totallater = classObj.optInt("totalstulater");
				int completelater = classObj.optInt("completedlater");
				int completinglater = classObj.optInt("completinglater");
				int uncomlater = classObj.optInt("uncomlater");
				boolean justobj = classObj.optBoolean("justobj");
				classStudentInfo.setTotalStuLater(totallater);
				classStudentInfo.setMarkedCountLater(completelater);
				classStudentInfo.setMarkingCountLater(completinglater);
				classStudentInfo.setUnMarkedCountLater(uncomlater);
				
				classStudentInfo.setUnCommitedCount(unsubmit);
				classStudentInfo.setJustObj(justobj);

				// The three on-time arrays and unsubmitlist are read with getJSONArray, so they
				// are required: a missing one throws JSONException and ends parsing. For an empty
				// list the setter is not called, and the model keeps whatever value it already
				// had.
				JSONArray comlistArray = classObj.getJSONArray("comlist");
				List<StudentListItemInfo> comlist = setClassStuInfo(comlistArray, StudentListItemInfo.HomeWorkStatus.marked);
				if(comlist.size() != 0){
					classStudentInfo.setOnTimeMarkedStudent(comlist);
				}
				
				JSONArray cominglistArray = classObj.getJSONArray("completinglist");
				List<StudentListItemInfo> completinglist = setClassStuInfo(cominglistArray, StudentListItemInfo.HomeWorkStatus.marking);
				if(completinglist.size() != 0){
					classStudentInfo.setOnTimeMarkingStudent(completinglist);
				}
				
				JSONArray uncomlistArray = classObj.getJSONArray("uncomlist");
				List<StudentListItemInfo> uncomlist = setClassStuInfo(uncomlistArray, StudentListItemInfo.HomeWorkStatus.unmarked);
				if(uncomlist.size() != 0){
					classStudentInfo.setOnTimeUnMarkedStudent(uncomlist);
				}
				
				JSONArray unsubmitlistArray = classObj.getJSONArray("unsubmitlist");
				List<StudentListItemInfo> unsubmitlist = setClassStuInfo(unsubmitlistArray, StudentListItemInfo.HomeWorkStatus.uncommit);
				if(unsubmitlist.size() != 0){
					classStudentInfo.setUnSubmitStudent(unsubmitlist);
				}
				
				// The late arrays use optJSONArray, but setClassStuInfo calls length() on the
				// result. An absent late array therefore still throws and ends parsing for this
				// class and all later ones.
				JSONArray unTimeComlistLater = classObj.optJSONArray("comlistlater");
				List<StudentListItemInfo> comlistlater = setClassStuInfo(unTimeComlistLater, StudentListItemInfo.HomeWorkStatus.marked);
				if(comlistlater.size() != 0){
					classStudentInfo.setUnTimeMarkedStudent(comlistlater);
				}
				
				JSONArray unTimeUnComlistLater = classObj.optJSONArray("uncomlistlater");
				List<StudentListItemInfo> uncomlistlater = setClassStuInfo(unTimeUnComlistLater, StudentListItemInfo.HomeWorkStatus.unmarked);
				if(uncomlistlater.size() != 0){
					classStudentInfo.setUnTimeUnMarkedStudent(uncomlistlater);
				}
				
				JSONArray unTimeUnCompletinglistLater = classObj.optJSONArray("completinglistlater");
				List<StudentListItemInfo> completinglistlater = setClassStuInfo(unTimeUnCompletinglistLater, StudentListItemInfo.HomeWorkStatus.marking);
				// Late marking students are appended one at a time through addUnTimeMarkingStudent
				// rather than set as a list. An empty list adds nothing, so no size check is
				// needed.
				for(StudentListItemInfo item : completinglistlater){
					classStudentInfo.addUnTimeMarkingStudent(item);
				}

			}
		} catch (Exception e) {
		}
	}

	/**
	 * 用户登录  JSON数据解析
	 */
	public static UserInfo parseUserInfo(String jsonString,Context context,String username,String pwd) {
		// A null string returns null, and so does a reply whose errorNum is -1.
		if (jsonString == null) {
			return null;
		}
		// info stays null until the error check passes. After that, any exception returns the
		// partly filled info rather than null, and the global-user, database and DAO steps below
		// are skipped.
		UserInfo info = null;
		try {
			JSONObject resultObj = new JSONObject(jsonString);
			int errorNum = resultObj.optInt("errorNum");
			if (errorNum == -1) {
				return null;
			}
			info = new UserInfo(); 
			JSONArray classArray = resultObj.optJSONArray("classlist");
			List<ClassInfo> cInfos = new ArrayList<ClassInfo>();
			// A missing classlist gives a null array and throws here, so an empty UserInfo is
			// returned. Each class takes its school id from the top-level object, not from the
			// class entry.
			for (int i = 0; i < classArray.length(); i++) {
				JSONObject obj = classArray.getJSONObject(i);
				ClassInfo classinfo = new ClassInfo();
				classinfo.setClassId(obj.optString("classid"));
				classinfo.setClassName(obj.optString("classname"));
				classinfo.setSchoolId(resultObj.optString("schoolid"));
				cInfos.add(classinfo);
				// This runs once per class, so the user's class id ends up as the last class in
				// the array. With no classes it is never set.
				info.setClassId(obj.optString("classid"));
			}
			
			String bankName = resultObj.optString("bankname");
			
			info.setmUserType(resultObj.optString("userType"));
			info.setUserId(resultObj.optString("uid"));
			info.setNickName(resultObj.optString("username"));
			info.setUserName(username);
			info.setPassword(pwd);
			info.setSchoolId(resultObj.optString("schoolid"));
			info.setAvator(resultObj.optString("photo"));
			// Stores the parse time as a decimal string of milliseconds.
			info.setLastModifyData(System.currentTimeMillis()+"");
			info.setCategoryName(resultObj.optString("categoryName"));
			info.setLedgeId(resultObj.optString("ledgeId"));
			info.setStuIds(resultObj.optString("studentids"));
			
			//是否展示社区{0:否  1：是}
			int hascommunity = resultObj.optInt("hascommunity");
			// Any non-zero value turns the community entry on. An absent key reads as 0 and turns
			// it off.
			if (hascommunity == 0) {
				info.setIsShowCommunity(false);
			}else {
				info.setIsShowCommunity(true);
			}
			
			info.setBank(bankName);
			// The user is set globally before initDB runs. The user and class DAOs are created and
			// written only after initDB returns, so an exception in initDB skips both inserts.
			GlobalVariables.setCurrentUserInfo(info);
			Director.getInstance().initDB();
			
			UserInfoDAO userDao = new UserInfoDAO("userdb");

			userDao.insert(info);

			ClassInfosDAO classInfoDao = new ClassInfosDAO(null);

			classInfoDao.insertAll(cInfos);
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
	/**
	 * 解析班级学生列表信息
	 * 
	 * @param jsonInfo
	 * @param classId
	 * @param className
	 * @return
	 */
	public static List<StudentInfo> parseStudentsInfo(String jsonInfo,
			String classId, String className) {
		// Returns one StudentInfo per array entry and stamps it with the classId and className
		// passed in, since the entries themselves carry neither. On any exception it returns the
		// list read so far, which may be empty but is never null.
		List<StudentInfo> list = new ArrayList<StudentInfo>();
		try {
			JSONArray jsonArray = new JSONArray(jsonInfo);
			for (int i = 0, length = jsonArray.length(); i < length; i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				StudentInfo studentInfo = new StudentInfo();
				studentInfo.setAvator(json.optString("stuphoto"));
				studentInfo.setId(json.optString("stuid"));
				studentInfo.setName(json.optString("stuname"));
				studentInfo.setUserName(json.optString("username"));
				studentInfo.setCanSay(json.optString("cansay"));
				studentInfo.setClassId(classId);
				studentInfo.setClassName(className);
				
				list.add(studentInfo);
				Log.i("debug", "解析班级json数据 :  classname: "+studentInfo.getClassName()+" classid : "+studentInfo.getClassId()+" studentId:"+studentInfo.getId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 解析排行榜列表信息
	 * 
	 * @param jsonInfo
	 * @param classId
	 * @param className
	 * @return
	 */
	public static List<StudentInfo> parseStudentsRank(String jsonInfo,
			String classId, String className) {
		// Has the same shape as parseStudentsInfo but reads ranking fields. The avatar comes from
		// photo instead of stuphoto, and beans and rank default to 0 when absent.
		List<StudentInfo> list = new ArrayList<StudentInfo>();
		try {
			JSONArray jsonArray = new JSONArray(jsonInfo);
			for (int i = 0, length = jsonArray.length(); i < length; i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				StudentInfo studentInfo = new StudentInfo();
				studentInfo.setAvator(json.optString("photo"));
				studentInfo.setId(json.optString("stuid"));
				studentInfo.setName(json.optString("stuname"));
				studentInfo.setBean(json.optInt("beans"));
				studentInfo.setRank(json.optInt("rank"));
				studentInfo.setClassId(classId);
				studentInfo.setClassName(className);
				
				list.add(studentInfo);
				Log.i("debug", "解析班级json数据 :  classname: "+studentInfo.getClassName()+" classid : "+studentInfo.getClassId()+" studentId:"+studentInfo.getId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析作业分析页面
	 * 
	 * @param jsonString
	 */
	public static void setQuestionInfos(String jsonString,List<AnalysisInfo> QuestionList) {
		// Parses the homework-analysis array into one AnalysisInfo per class entry and appends
		// each to QuestionList. A top-level value that is not an array fails the cast and ends
		// parsing with nothing added.
		JSONTokener tokener = new JSONTokener(jsonString);
		try {
			JSONArray array = (JSONArray) tokener.nextValue();
			for (int i = 0; i < array.length(); i++) {
				JSONObject questionObj = array.getJSONObject(i);
				AnalysisInfo analyInfo = new AnalysisInfo();
				
				//加入作业分析的图片信息
				JSONArray picArray = questionObj.optJSONArray("pics");
				// pics is read with optJSONArray, so an entry without it throws here and stops all
				// parsing.
				for (int j = 0; j < picArray.length(); j++) {
					String pic = picArray.optString(j);
					// Appends a time query so each parse produces a new URL. For example, a.png
					// becomes a.png?t= followed by the current millisecond count.
					pic += "?t=" + System.currentTimeMillis();
					analyInfo.addPic(pic);
				}
				
				// The info is added before its fields are filled, so a later exception leaves a
				// partly filled entry at the end of the list.
				QuestionList.add(analyInfo);
				String classid = questionObj.optString("classid");
				String classname = questionObj.optString("classname");
				int fullscore = questionObj.optInt("fullscore");
				int avgscore = questionObj.optInt("avgscore");
				
				int totalstucount = questionObj.optInt("totalnums");
				int submitstucount = questionObj.optInt("submitnums");
				
				analyInfo.setTotalStuCount(totalstucount);
				analyInfo.setSubmitStuCount(submitstucount);
				analyInfo.setClassId(classid);
				analyInfo.setClassName(classname);
				analyInfo.setFullScore(fullscore);
				analyInfo.setAvgScore(avgscore);
				
				// There are eight score bands: full, good, pass and unpass, plus the same four
				// with the obj prefix. Each Classes object is attached to analyInfo first and
				// filled by setClassesInfo afterwards; this works because the same object
				// references are shared.
				JSONObject full = questionObj.optJSONObject("full");
				AnalysisInfo.Classes fullobj = analyInfo.new Classes();

				JSONObject good = questionObj.optJSONObject("good");
				AnalysisInfo.Classes goodobj = analyInfo.new Classes();

				JSONObject pass = questionObj.optJSONObject("pass");			
				AnalysisInfo.Classes passobj = analyInfo.new Classes();

				JSONObject unpass = questionObj.optJSONObject("unpass");
				AnalysisInfo.Classes unpassobj = analyInfo.new Classes();


				JSONObject objfull = questionObj.optJSONObject("objfull");
				AnalysisInfo.Classes objfullobj = analyInfo.new Classes();

				JSONObject objgood = questionObj.optJSONObject("objgood");		
				AnalysisInfo.Classes objgoodobj = analyInfo.new Classes();

				JSONObject objpass = questionObj.optJSONObject("objpass");	
				AnalysisInfo.Classes objpassobj = analyInfo.new Classes();


				JSONObject objunpass = questionObj.optJSONObject("objunpass");
				AnalysisInfo.Classes objunpassobj = analyInfo.new Classes();

				analyInfo.setObjFullRate(objfullobj);
				analyInfo.setObjGoodRate(objgoodobj);
				analyInfo.setObjPassRate(objpassobj);
				analyInfo.setObjUnPassRate(objunpassobj);

				analyInfo.setFullRate(fullobj);
				analyInfo.setGoodRate(goodobj);
				analyInfo.setPassRate(passobj);
				analyInfo.setUnPassRate(unpassobj);

				// setClassesInfo has no null check, so a missing band object throws here and ends
				// parsing of this entry and all later ones.
				setClassesInfo(objfullobj, objfull);
				setClassesInfo(objgoodobj, objgood);
				setClassesInfo(objpassobj, objpass);
				setClassesInfo(objunpassobj, objunpass);

				setClassesInfo(fullobj, full);
				setClassesInfo(goodobj, good);
				setClassesInfo(passobj, pass);
				setClassesInfo(unpassobj, unpass);

				// mainlist is required. Each element becomes a big question that is appended to
				// analyInfo before its fields are set.
				JSONArray mainlist = questionObj.getJSONArray("mainlist");
				for (int j = 0; j < mainlist.length(); j++) {

					JSONObject mainObj = mainlist.getJSONObject(j);
					AnalysisBigQuestionInfo biginfo = new AnalysisBigQuestionInfo();	
					analyInfo.addBigQuestionInfo(biginfo);
					String mainid = mainObj.optString("mainid");
					String title = mainObj.optString("title");
					int wrong = mainObj.optInt("wrong");
					int right = mainObj.optInt("right");
					int checkSmall = mainObj.optInt("iscorrect");
					int avg = mainObj.optInt("avg");
					int order = mainObj.optInt("order");
					// per is parsed from its string form, so "0.75" becomes 0.75f. A missing key
					// gives an empty string, which throws.
					float per = Float.parseFloat(mainObj.optString("per"));
					// iscorrect 0 marks a big question whose small questions are listed in oplist.
					// Any other value makes the else branch build one small question from the big
					// question's own counts.
					if (checkSmall == 0) {
						biginfo.setCheckSmall(true);
					}else {
						biginfo.setCheckSmall(false);
					}
					biginfo.setNum(order);
					biginfo.setRightCount(right);
					biginfo.SetMainId(mainid);
					biginfo.setTitle(title);
					biginfo.setWrongCount(wrong);
					biginfo.setRightRate(per);					

					JSONArray smallQuestionArray = mainObj.optJSONArray("oplist");
					if (biginfo.isCheckSmall()) {
						// oplist comes from optJSONArray, so a big question with iscorrect 0 and
						// no oplist throws on length().
						for (int k = 0; k < smallQuestionArray.length(); k++) {

							JSONObject smallQuestionObj = smallQuestionArray.getJSONObject(k);
							int total = smallQuestionObj.optInt("total");
							int optioncount = smallQuestionObj.optInt("optioncount");
							int typeid = smallQuestionObj.optInt("typeid");
							AnalysisSmallQuestionInfo smallinfo = new AnalysisSmallQuestionInfo();
							// The loop is driven by optioncount, not by the keys present. With
							// optioncount 4 the keys A, B, C and D are read. A count above seven
							// runs past the alphabet array and throws, and a missing letter object
							// leaves optionObj null, which also throws.
							for (int m = 0; m < optioncount; m++) {

								OptionModel option = new OptionModel();	
								smallinfo.addOption(option);
								option.setTotalCount(total);
								String key = alphabet[m];
								JSONObject optionObj = smallQuestionObj.optJSONObject(key);
								int isright = optionObj.optInt("isright");
								// Only isright equal to 1 marks a correct option. Zero, any other
								// number or an absent key counts as wrong.
								option.setIsRight((isright==1)?true:false);								
								int num = optionObj.optInt("num");									
								option.setCount(num);
								option.setLabel(key);

							}
							
							// smallinfo is linked to its big question and attached before its
							// counts are read. If the per parse below fails, it stays attached
							// with only its options and typeid set.
							smallinfo.setBigQuestion(biginfo);
							smallinfo.setTypeid(typeid);
							biginfo.addSmallQuestionInfo(smallinfo);
							String optionid = smallQuestionObj.optString("optionid");
							int smallwrong = smallQuestionObj.optInt("wrong");
							int smallright = smallQuestionObj.optInt("right");
							int smallavg = smallQuestionObj.optInt("avg");
							int smallorder = smallQuestionObj.optInt("order");
							float smallper = Float.parseFloat(smallQuestionObj.optString("per"));

							smallinfo.setNum(smallorder);
							smallinfo.setOptionId(optionid);
							smallinfo.setRightCount(smallright);
							smallinfo.setWrongCount(smallwrong);
							smallinfo.setRightRate(smallper);							

						}

					}else {
						
						// The single small question built here copies order, id, counts and rate
						// from the big question. As a result, every big question ends up with at
						// least one small question.
						AnalysisSmallQuestionInfo smallinfo = new AnalysisSmallQuestionInfo();
						smallinfo.setNum(mainObj.optInt("order"));
						smallinfo.setOptionId(mainObj.optString("mainid"));
						smallinfo.setRightCount(mainObj.optInt("right"));
						smallinfo.setWrongCount(mainObj.optInt("wrong"));
						smallinfo.setRightRate(per);
						smallinfo.setBigQuestion(biginfo);
						biginfo.addSmallQuestionInfo(smallinfo);
						
					}

				}

			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Fills one score band from obj: the count num, the rate per parsed from a string, and the
	 * high and low values. It has no try, so a null obj or a missing or non-numeric per throws to
	 * setQuestionInfos.
	 */
	private static void setClassesInfo(AnalysisInfo.Classes info, JSONObject obj) {

		int num = obj.optInt("num");
		float per = Float.parseFloat(obj.optString("per"));
		int high = obj.optInt("high");
		int low = obj.optInt("low");

		info.setNum(num);
		info.setHigh(high);
		info.setLow(low);
		info.setPer(per);

	}

	/**
	 * 返回正确和错误学生信息
	 * 
	 * @param jsonString
	 */
	public static void setRightWrongStu(String jsonString,List<SimpleStudentInfo> right,List<SimpleStudentInfo> wrong) {
		// Both lists are cleared first. After a failure they hold only students parsed during this
		// call, never entries from an earlier call.
		right.clear();
		wrong.clear();
		JSONTokener tokener = new JSONTokener(jsonString);
		try {
			// A top level that is not an object fails the cast. A missing rightlist throws before
			// anything is added. A missing wronglist throws only after the right list has been
			// filled.
			JSONObject stulistObj = (JSONObject) tokener.nextValue();
			JSONArray rightArray = stulistObj.optJSONArray("rightlist");
			JSONArray wrongArray = stulistObj.optJSONArray("wronglist");
			for (int i = 0; i < rightArray.length(); i++) {
				SimpleStudentInfo rightinfo = new SimpleStudentInfo();
				JSONObject rightObj = rightArray.getJSONObject(i);
				setSimpleStudentInfo(rightObj, rightinfo);
				right.add(rightinfo);

			}
			for (int j = 0; j < wrongArray.length(); j++) {
				SimpleStudentInfo wronginfo = new SimpleStudentInfo();
				JSONObject wrongObj = wrongArray.getJSONObject(j);
				setSimpleStudentInfo(wrongObj, wronginfo);
				wrong.add(wronginfo);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}
	
	/**
	 * 解析教案素材列表
	 * @param map
	 * @param infos
	 * @param json
	 * @param indexChangeLisener
	 */
	public static void setMaterialInfos(Map<String,MaterialInfoItem> map,
			List<MaterialInfoItem> infos, String json, SelectMaterialPopupWindows.IndexChangeLisener indexChangeLisener) {
		
		// Appends each material to infos and registers it in map under its id. Nothing is cleared
		// first. A repeated id appears twice in infos, while the map keeps the later item.
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONObject jsonObj = (JSONObject) tokener.nextValue();
			JSONArray listArray = jsonObj.optJSONArray("list");
			
			// The listener fires once, before any item is appended, and only when the list is
			// non-empty. A missing list throws on length() before the listener fires.
			if (listArray.length() != 0) {
				
				indexChangeLisener.change();
				
			}	
			
			for (int i = 0; i < listArray.length(); i++) {
				MaterialInfoItem imgitem = new MaterialInfoItem();
				JSONObject itemObj = listArray.optJSONObject(i);
				String id = itemObj.optString("id");
				String title = itemObj.optString("title");
				String dir = itemObj.optString("dir");
				String doctime = itemObj.optString("doctime");
				int thumbnailCount = itemObj.optInt("thumbCount");
				
				String prefix = "0.0.";
				String picture =itemObj.optString("picture");
				imgitem.setThumbUrl(picture);
				
				imgitem.setId(id);
				imgitem.setTitle(title);
				imgitem.setCreateTime(doctime);
				imgitem.setSubCount(thumbnailCount);
				// The directory URL is the base URL, then dir, a slash and the prefix. Each
				// sub-image path adds a 1-based page number and .png. With dir d and thumbCount 2,
				// the sub-images are the base URL followed by d/0.0.1.png and d/0.0.2.png, at
				// indexes 0 and 1; a zero or absent count gives none.
				imgitem.setDir(UrlFactoryEx.getBaseUrl() + dir+"/"+prefix);
				infos.add(imgitem);
				map.put(id, imgitem);
				for (int j = 0; j < thumbnailCount; j++) {
					ImageItemInfo subimg = new ImageItemInfo();
					subimg.setIndex(j);
					subimg.setMaterialId(id);
					subimg.setPath(UrlFactoryEx.getBaseUrl() + dir + "/"
							+ prefix + (j + 1) + ".png");
					imgitem.addSubImg(subimg);
				}
			}
		} catch (Exception e) {
			
		}
		
	}
	
	/**
	 * Follows the same flow as setMaterialInfos, but for audio materials. The listener fires once
	 * for a non-empty list, items go into both infos and map, and a failure stops parsing
	 * silently. Each item and its sub-entry are typed Music.
	 */
	public static void setMusicMaterialInfos(Map<String,MaterialInfoItem> map,
			List<MaterialInfoItem> infos, String json, SelectMaterialPopupWindows.IndexChangeLisener indexChangeLisener) {
		
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONObject jsonObj = (JSONObject) tokener.nextValue();
			JSONArray listArray = jsonObj.optJSONArray("list");
			
			if (listArray.length() != 0) {
				
				indexChangeLisener.change();
				
			}	
			
			for (int i = 0; i < listArray.length(); i++) {
				MaterialInfoItem musicitem = new MaterialInfoItem();
				JSONObject itemObj = listArray.optJSONObject(i);
				String id = itemObj.optString("id");
				String title = itemObj.optString("title");
				String dir = itemObj.optString("dir");
				
				musicitem.setMaterialType(MaterialInfoItem.MaterialType.Music);
			
				// dir is used unchanged as both the thumbnail and the sub-entry path; no base URL
				// is added.
				musicitem.setThumbUrl(dir);
				
				musicitem.setId(id);
				musicitem.setTitle(title);
				infos.add(musicitem);
				map.put(id, musicitem);
				// The loop body runs exactly once, so each music item gets one sub-entry at index
				// 0.
				for (int j = 0; j < 1; j++) {
					ImageItemInfo subimg = new ImageItemInfo();
					subimg.setIndex(j);
					subimg.setMaterialId(id);
					subimg.setType(MaterialInfoItem.MaterialType.Music);
					subimg.setPath(dir);
					musicitem.addSubImg(subimg);
				}
			}
		} catch (Exception e) {
			
		}
		
	}
	

	
	/** 添加  教师录制的 课堂录音  */
	public static void setTeacherAllRecord(List<McvInfo> airs,String jsonString) {
		// Appends one McvInfo per recording to airs without clearing it, so repeated calls add to
		// the entries already there. Each entry gets type 1 and its source type from sourcetype. A
		// top level that is not an array fails the cast.
		JSONTokener tokenner = new JSONTokener(jsonString);
		try {
			JSONArray airArray = (JSONArray) tokenner.nextValue();
			for (int i = 0; i < airArray.length(); i++) {
				// optJSONObject returns null for an element that is not an object, which throws on
				// the next line and ends the loop.
				JSONObject airObj = airArray.optJSONObject(i);
				
				String lessonId = airObj.optString("lessonId");
				String title = airObj.optString("title");
				String url = airObj.optString("lessonpath");
				String picpath = airObj.optString("picpath");
				int sourcetype = airObj.optInt("sourcetype");
				
				McvInfo info = new McvInfo();
				info.setTitle(title);
				info.setLessonId(lessonId);
				info.setUrl(url);
				info.setPhoto(picpath);
				info.setType(1);
				info.setSourceType(sourcetype);
				airs.add(info);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setAirMcvInfos(List<McvInfo> airs,String jsonString) {
		// Unlike setTeacherAllRecord, this clears airs first and so replaces its contents. After a
		// failure, airs holds only the entries parsed before it.
		airs.clear();
		JSONTokener tokenner = new JSONTokener(jsonString);
		try {
			JSONArray airArray = (JSONArray) tokenner.nextValue();
			for (int i = 0; i < airArray.length(); i++) {
				JSONObject airObj = airArray.optJSONObject(i);
				// JSON names map to different fields: pageUrl to the photo, fileName to the url,
				// combimeOrder to the number, ObjectName to the acceptor and quesId to the main
				// ids.
				String photo = airObj.optString("pageUrl");
				String path = airObj.optString("fileName");
				String title = airObj.optString("lessontitle");
				String quename = airObj.optString("combimeOrder");
				String stuname = airObj.optString("ObjectName");
				String mlId = airObj.optString("mlId");
				int sourcetype = airObj.optInt("sourcetype");
				String lessonid = airObj.optString("lessonId");
				String mainds = airObj.optString("quesId");

				McvInfo info = new McvInfo();

				info.setMlId(mlId);
				info.setSourceType(sourcetype);
				info.setAcceptor(stuname);
				info.setPhoto(photo);
				info.setTitle(title);
				info.setUrl(path);
				info.SetNum(quename);
				info.setLessonId(lessonid);
				info.setMainIds(mainds);
				info.setType(1);
				airs.add(info);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses the question materials into queinfos, then the answer materials into anwinfos.
	 * parseMaterialInfo has its own try, so a failure in ques does not stop answer from being
	 * parsed. Only a top level that cannot be parsed skips both.
	 */
	public static void setWorkImgs(ArrayList<MaterialInfoItem> queinfos,ArrayList<MaterialInfoItem> anwinfos,List<McvInfo> anwmvcs,String json){

		try {
		JSONObject obj = new JSONObject(json);
		parseMaterialInfo(obj.optJSONObject("ques"), queinfos);
		parseMaterialInfo(obj.optJSONObject("answer"), anwinfos);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends uploaded images first, then documents. Both img and doc are required: a missing img
	 * throws before any document is read, and a null obj throws at once. Images already appended
	 * stay in infos after a later failure.
	 */
	private static void parseMaterialInfo(JSONObject obj,ArrayList<MaterialInfoItem> infos){

		try {
			JSONArray patharray = obj.getJSONArray("img");
			int psize = patharray.length();
		
			// Each uploaded image becomes its own MaterialInfoItem. It holds one sub-image at
			// index i whose path is also the thumbnail, and the upload id from id, which is 0 when
			// absent.
			for(int i=0;i<psize;i++){
			JSONObject imgobj = patharray.optJSONObject(i);
			int id = imgobj.optInt("id");
			String url = imgobj.optString("url");
	
				MaterialInfoItem pinfo = new MaterialInfoItem();
				ImageItemInfo pitem = new ImageItemInfo();
				pitem.setIndex(i);
				pitem.setPath(url);
				pinfo.setUploadId(id);
				pinfo.addSubImg(pitem);
				pinfo.setThumbUrl(url);
				infos.add(pinfo);
			}
			// Each document expands into thumbCount sub-images using the same pattern as
			// setMaterialInfos: the base URL, dir, and /0.0.N.png, with N counting from 1.
			JSONArray materarray = obj.getJSONArray("doc");
			int msize = materarray.length();
			for(int j =0;j<msize;j++){	
				JSONObject mobj = materarray.getJSONObject(j);
				int count = mobj.optInt("thumbCount");
				MaterialInfoItem pinfo = new MaterialInfoItem();
				for(int index =0;index<count;index++){
				ImageItemInfo pitem = new ImageItemInfo();
				pitem.setIndex(index);
				pitem.setMaterialId(mobj.optString("id"));
				pitem.setPath(UrlFactoryEx.getBaseUrl()+mobj.getString("dir")+"/0.0."+(index+1)+".png");
				pinfo.addSubImg(pitem);
				}
				// picture, dir, thumbCount and title use the throwing getters. A document missing
				// any of them is not added, and the loop ends. setDir stores dir here without the
				// base URL.
				pinfo.setThumbUrl(mobj.getString("picture"));
				pinfo.setId(mobj.optString("id"));
				pinfo.setDir(mobj.getString("dir"));
				pinfo.setSubCount(mobj.getInt("thumbCount"));
				pinfo.setTitle(mobj.getString("title"));
				infos.add(pinfo);
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies name, id, photo and shwid into info; shwid is read as an int and is 0 when absent.
	 * There is no null check, so the caller must pass a non-null obj.
	 */
	private static void setSimpleStudentInfo(JSONObject obj,
			SimpleStudentInfo info) {

		String stuname = obj.optString("stuname");
		String stuid = obj.optString("stuid");
		String photo = obj.optString("photo");
		int shwid = obj.optInt("shwid");

		info.setPhoto(photo);
		info.setStuid(stuid);
		info.setStuname(stuname);
		info.setShwid(shwid);
	}

	/**
	 * 解析视频列表的Json
	 * 
	 * @param jsonString
	 *            jsonString数据
	 */
	public static void parseMcvListJson(List<McvListInfo> mCurInfos,
			String jsonString) {

		// Appends one McvListInfo per entry of the required lessons array. Nothing is cleared
		// first, and after an error the entries already added remain.
		try {
			JSONObject json = new JSONObject(jsonString);
			JSONArray jsonList = json.getJSONArray("lessons");
			for (int j = 0; j < jsonList.length(); j++) {
				JSONObject mcvObj = jsonList.optJSONObject(j);
				String mcvPath = mcvObj.optString("filename");
				int lessonId = mcvObj.optInt("lessonId");
				String name = mcvObj.optString("name");
				String time = mcvObj.optString("createtime");
				String teacher = mcvObj.optString("teachername");
				String subject = mcvObj.optString("bankname");
				String duration = mcvObj.optString("duration");
				int commentscount = mcvObj.optInt("commentscount");
				String thumbpath = mcvObj.optString("thumbpath");
				// 录制类型
				int sourcetype = mcvObj.optInt("sourcetype");
				// 学习状态
				int studystatus = mcvObj.optInt("studystatus");
				
				String sharepath = mcvObj.optString("sharepath");
				int viewcount = mcvObj.optInt("viewcount");
				int standcount = mcvObj.optInt("standcount");
				int understandcount = mcvObj.optInt("understandcount");
				
				String teacherID = mcvObj.optString("teaId");
				String html5path = mcvObj.optString("html5path");
				int collectionnum = mcvObj.optInt("collectionnum");
				int prisenum = mcvObj.optInt("prisenum");

				McvListInfo info = new McvListInfo();
				info.setStandcount(standcount);
				info.setUnderstandcount(understandcount);
				info.setMcvID(lessonId);
				info.setChapter(name);
				info.setmMcvPath(mcvPath);
				info.setPlayType(mcvObj.optInt("playtype"));
				info.setmAuthor(teacher);
				info.setmComment(commentscount);
				// Keeps only the digits of createtime. For example, "12-34 56" becomes "123456".
				info.setmDate(time.replaceAll("[^0-9]+", ""));
				info.setThumbpath(thumbpath);
				info.setStudystatus(studystatus);
				info.setHtml5path(html5path);
				info.setmMcvLength(duration);
				info.setSourcetype(sourcetype);
				info.setTeacherID(teacherID);
				info.setmCollectionnum(collectionnum);
				info.setmPrisenum(prisenum);
				// For names longer than two characters only the second-to-last character is kept,
				// so "abcd" gives "c". Names of one or two characters are stored whole.
				if (subject.length() > 2) {
					info.setmSubject(subject.substring(
							subject.length() - 2,
							subject.length() - 1));
				} else {
					info.setmSubject(subject);

				}
				
				info.setSharepath(sharepath);
				info.setmPlayCount(viewcount);
				mCurInfos.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds two-level comment groups: each top-level comment plus its replies from comslist. A
	 * group is appended to commentInfo only after all its replies are parsed, so a group that
	 * fails is left out, along with every later group.
	 */
	public static void parseMcvComment(List<McvCommentGroupInfo> commentInfo,
			String jsonString, ChangIndexListenner listenner) {

		try {

			JSONObject json = new JSONObject(jsonString);
			JSONArray commentsArray = json.getJSONArray("comments");

			// The listener fires once, before any group is parsed, when comments has at least one
			// entry.
			if (commentsArray.length() > 0) {
				listenner.changindex();
			}

			for (int i = 0; i < commentsArray.length(); i++) {
				JSONObject groupitemObj = commentsArray.optJSONObject(i);
				McvCommentGroupInfo groupInfo = new McvCommentGroupInfo();
				String comments = groupitemObj.optString("comments");
				String id = groupitemObj.optString("id");
				String username = groupitemObj.optString("username");
				String userid = groupitemObj.optString("userid");
				String addtime = groupitemObj.optString("addtime");
				String photo = groupitemObj.optString("photo");

				groupInfo.setGroupContent(comments);
				groupInfo.setGroupID(id);
				groupInfo.setGroupName(username);
				groupInfo.setGroupUserid(userid);
				groupInfo.setGroupTime(addtime);
				groupInfo.setGroupAvator(photo);

				// comslist comes from optJSONArray, so a group without it throws on length() and
				// parsing ends.
				JSONArray childitemArray = groupitemObj.optJSONArray("comslist");
				for (int j = 0; j < childitemArray.length(); j++) {
					JSONObject childItemObj = childitemArray.optJSONObject(j);
					McvCommentChildInfo childInfo = new McvCommentChildInfo();
					String childId = childItemObj.optString("id");
					String childComments = childItemObj.optString("comments");
					String childRename = childItemObj.optString("rename");
					String childReuserId = childItemObj.optString("reuserid");
					String childUserName = childItemObj.optString("username");
					String childUserId = childItemObj.optString("userid");
					String childAddtime = childItemObj.optString("addtime");
					String childphoto = childItemObj.optString("photo");

					childInfo.setChildByReplyID(childReuserId);
					childInfo.setChildByReplyName(childRename);
					childInfo.setChildContent(childComments);
					childInfo.setChildID(childId);
					childInfo.setChildName(childUserName);
					childInfo.setChildTime(childAddtime);
					childInfo.setChildUserID(childUserId);
					childInfo.setChildAvator(childphoto);
					groupInfo.addMcvCommentchildInfo(childInfo);

				}
				commentInfo.add(groupInfo);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits the reply into three lists. All three arrays are fetched with getJSONArray before any
	 * loop runs, so if any one is missing, nothing is appended to any list.
	 */
	public static void parseMcvStatistics(
			List<McvStatisticsStandInfo> standInfo,
			List<McvUnStatisticsStandInfo> unstandInfo,
			List<McvUnLookStatisticsStandInfo> unlookstandInfo,
			String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			int standcount = json.optInt("standcount");
			int unstandcount = json.optInt("unstandcount");

			JSONArray standlist = json.getJSONArray("standlist");
			JSONArray unstandlist = json.getJSONArray("unstandlist");
			JSONArray unlooklist = json.getJSONArray("unlooklist");

			for (int i = 0; i < standlist.length(); i++) {
				JSONObject obj = standlist.optJSONObject(i);
				McvStatisticsStandInfo info = new McvStatisticsStandInfo();
				// The overall standcount is copied into each stand entry, and unstandcount into
				// each unstand entry. Unlook entries carry only an id and a name.
				info.setStandCount(standcount);
				info.setStandId(obj.optString("id"));
				info.setStandName(obj.optString("name"));
				standInfo.add(info);
			}
			for (int i = 0; i < unstandlist.length(); i++) {
				JSONObject obj = unstandlist.optJSONObject(i);
				McvUnStatisticsStandInfo info = new McvUnStatisticsStandInfo();
				info.setUnstandCount(unstandcount);
				info.setUnstandId(obj.optString("id"));
				info.setUnstandName(obj.optString("name"));
				unstandInfo.add(info);
			}
			for (int i = 0; i < unlooklist.length(); i++) {
				JSONObject obj = unlooklist.optJSONObject(i);
				McvUnLookStatisticsStandInfo info = new McvUnLookStatisticsStandInfo();
				info.setmUnLookStandId(obj.optString("id"));
				info.setmUnLookStandName(obj.optString("name"));
				unlookstandInfo.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**解析课课练的数据列表
	 * @param result
	 * @param questionList
	 */
	public static void parseQuiz(String result,List<AnalysisInfo> questionList){
		
		// Adds quiz counts to an analysis list that was parsed earlier, so it does nothing when
		// questionList is empty. It relies on matching positions: list entry i matches
		// questionList entry i, its childs entry j matches big question j, and that entry's childs
		// entry k matches small question k.
		if(questionList.size()!=0){
			try {
				JSONArray list = new JSONObject(result).getJSONArray("list");
							
				for (int i = 0; i < list.length(); i++) {
					JSONObject classItemObj = list.optJSONObject(i);
					// The class count is read from the key totolstu and copied into every small
					// question of that class.
					int classCount = classItemObj.optInt("totolstu");
					JSONArray bingques = classItemObj.getJSONArray("childs");
					for (int j = 0; j < bingques.length(); j++) {
						// Big questions are skipped when the i-th analysis has none. More JSON
						// classes or big questions than parsed entries cause an index exception,
						// which ends the whole update but keeps the values already set.
						if(questionList.get(i).getBigQuestionInfos()!=null&&questionList.get(i).getBigQuestionInfos().size()!=0){
							JSONArray childs = bingques.optJSONObject(j).getJSONArray("childs");
							// The k loop is bounded by the parsed small questions, not by the JSON
							// childs. A JSON array shorter than that gives a null childItemObj,
							// which throws.
							for (int k = 0; k < questionList.get(i).getBigQuestionInfos().get(j).getSmallQuestionInfos().size(); k++) {
								if(questionList.get(i).getBigQuestionInfos().get(j).getSmallQuestionInfos()!=null&&questionList.get(i).getBigQuestionInfos().get(j).getSmallQuestionInfos().size()!=0){
									 	JSONObject childItemObj= childs.optJSONObject(k);
									 	int quizCount=childItemObj.optInt("count");
									 	String quizID=childItemObj.optString("id");
									 	questionList.get(i).getBigQuestionInfos().get(j).getSmallQuestionInfos().get(k).setClassCount(classCount);
									 	questionList.get(i).getBigQuestionInfos().get(j).getSmallQuestionInfos().get(k).setQuizCount(quizCount);
									 	questionList.get(i).getBigQuestionInfos().get(j).getSmallQuestionInfos().get(k).setQuizID(quizID);
								}
							}		
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}
		
	}
	
	/**
	 * Appends one entry per element of the required list array, with name, photo and shwid (0 when
	 * absent). Existing entries are kept.
	 */
	public static void parseQuizStudentList(String result,List<QuizStudentListInfo> infos){
		try {
			JSONArray list = new JSONObject(result).getJSONArray("list");
			for(int i=0;i<list.length();i++){
				QuizStudentListInfo info=new QuizStudentListInfo();
				JSONObject ItemObj = list.optJSONObject(i);
				String name=ItemObj.optString("name");
				String photo=ItemObj.optString("photo");
				int shwid=ItemObj.optInt("shwid");
				info.setName(name);
				info.setPhoto(photo);
				info.setShwid(shwid);
				infos.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
	}
	/**解析自动批改的Json
	 * @param result
	 * @param infos
	 */
	public static void parseAutoCorrect(String result,List<AutoCorrectBigInfo> infos){
		// Reads obj.quelist, and both levels are required. Each big question is appended only
		// after all its small questions are parsed, so a big question with a missing ques array is
		// dropped and parsing ends.
		try {
			JSONArray biglist = new JSONObject(result).getJSONObject("obj").getJSONArray("quelist");
			for(int i=0;i<biglist.length();i++){
				AutoCorrectBigInfo binfo=new AutoCorrectBigInfo();
				JSONObject BigObj=biglist.optJSONObject(i);
				binfo.setBigQid(BigObj.optString("id"));
				binfo.setIscorrect(BigObj.optInt("iscorrect"));
				binfo.setQName(BigObj.optString("title"));
				binfo.setQNumber(BigObj.optString("sortorder"));
				// Scores at both levels, full and result, are kept as the strings the server sent,
				// with no numeric parsing.
				binfo.setFullScore(BigObj.optString("fullscore"));
				binfo.setRessSore(BigObj.optString("resscore"));
				JSONArray smallList=BigObj.getJSONArray("ques");
				for(int j=0;j<smallList.length();j++){
					JSONObject smallObj=smallList.optJSONObject(j);
					AutoCorrectSmallInfo smallInfo=new AutoCorrectSmallInfo();
					smallInfo.setCorrectScore(smallObj.optString("resscore"));
					smallInfo.setSQFullScore(smallObj.optString("fullscore"));
					smallInfo.setSQId(smallObj.optString("id"));
					smallInfo.setSQNumber(smallObj.optString("sortorder"));
					
					binfo.addSmallInfo(smallInfo);
				}
				infos.add(binfo);	
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
}
