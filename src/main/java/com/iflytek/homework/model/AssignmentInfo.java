/*
 * Holds the homework being assembled as one process-wide instance. It stores the date, answer
 * time, title, tips, target classes and student ids, the big questions, and the question and
 * answer material files. getInstance creates the instance lazily, and resettInstance drops it so
 * the next getInstance starts empty. Class entries are mirrored to the database through
 * ClassInfosDAO when added or removed, and loaded from it while the cached list is empty.
 * isAnswerSetCompleted walks the big questions and their small questions to decide whether every
 * required answer has been given.
 */
package com.iflytek.homework.model;

import android.content.Context;

import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.commonlibrary.models.OptionInfo;
import com.iflytek.homework.dao.ClassInfosDAO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 作业数据模型
 * 
 */
public class AssignmentInfo {
	/**
	 * Shared instance; null until the first getInstance call, and null again after resettInstance.
	 */
	private static AssignmentInfo s_AssignmentInfo = null;

	public static AssignmentInfo getInstance() {
		if (s_AssignmentInfo == null) {
			s_AssignmentInfo = new AssignmentInfo();
		}
		return s_AssignmentInfo;
	}

	/**
	 * Only the static reference is cleared; callers that kept the old object still see its data,
	 * while the next getInstance builds a new empty one.
	 */
	public void resettInstance() {
		if (s_AssignmentInfo != null) {
			s_AssignmentInfo = null;
		}
	}

	private String mWorkDate = ""; // 日期
	private String mAnswerTime = ""; // 答题时间，输入正整数
	private String mStudentids = "";

	private List<String> mClasses = new ArrayList<String>();
	private ArrayList<BigQuestionAbstract> mBigQuestions = new ArrayList<BigQuestionAbstract>();
	private List<ClassInfo> mClasslist = new ArrayList<ClassInfo>();

	private ArrayList<MaterialInfoItem> mQueFileList = new ArrayList<MaterialInfoItem>();
	private ArrayList<MaterialInfoItem> mAnwFileList = new ArrayList<MaterialInfoItem>();
	private ArrayList<MaterialInfoItem> mAllFileList = new ArrayList<MaterialInfoItem>();
	private ArrayList<McvInfo> mAirMcvInfos = new ArrayList<McvInfo>();

	private String mTitle = null;// 作业标题
	private String mJsonurl = null;// 作业地址

	private String mTips = "请同学们按时完成作业";

	private boolean isAnsCardCrash = false;

	private String mVoiceTxt = "";

	public void setWorkDate(String date) {
		mWorkDate = date;
	}

	public String getWorkDate() {
		return mWorkDate;
	}

	public void setAnswerTime(String time) {
		mAnswerTime = time;
	}

	public String getAnswerTime() {
		return mAnswerTime;
	}

	public void addClasses(String str) {
		mClasses.add(str);
	}

	public List<String> getClasses() {
		return mClasses;
	}

	public void addBigQuestion(BigQuestionAbstract question) {
		// Null questions are silently dropped here.
		if (question != null)
			mBigQuestions.add(question);
	}

	public ArrayList<BigQuestionAbstract> getBigQuestions() {
		return mBigQuestions;
	}

	/**
	 * 清除语音、图片、大题对应的列表
	 */
	public void clearAllListObjs() {
		// Answer files, class lists and the text fields are left as they are.
		mQueFileList.clear();
		mAirMcvInfos.clear();
		mBigQuestions.clear();
	}

	public void clear() {
		mBigQuestions.clear();
	}

	public void setTips(String tips) {
		mTips = tips;
	}

	public String getTips() {
		return mTips;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	/**
	 * 从数据库取得班级信息
	 */
	public List<ClassInfo> getClasslist(Context cxt) {
		// The database is read only while the cached list is null or empty; once it holds entries
		// they are returned as is.
		if (mClasslist == null || mClasslist.size() == 0) {
			ClassInfosDAO database = new ClassInfosDAO(null);
			mClasslist = database.findAll("");
		}
		return mClasslist;
	}

	public boolean addClass(ClassInfo info) {
		boolean flag = false;
		if (info != null) {
			// The in-memory list is updated before and independently of the insert, so the entry
			// stays cached even when the insert reports no row; the return value reflects only the
			// insert.
			mClasslist.add(info);
			ClassInfosDAO database = new ClassInfosDAO(null);
			if (database.insert(info) > 0) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 获取新作业地址
	 * 
	 * @return
	 */
	public String getmJsonurl() {
		return mJsonurl;
	}

	/**
	 * 设置新作业地址
	 * 
	 * @param mJsonurl
	 */
	public void setmJsonurl(String mJsonurl) {
		this.mJsonurl = mJsonurl;
	}

	public boolean removeClass(ClassInfo info) {
		boolean flag = false;
		if (info != null) {
			// remove matches through ClassInfo.equals, which compares class ids, so a different
			// object with the same id is removed too; the database row is deleted by that id.
			mClasslist.remove(info);
			ClassInfosDAO database = new ClassInfosDAO(null);
			if (database.deleteById(info.getClassId()) > 0) {
				flag = true;
			}
		}
		return flag;
	}

	public void addAirMcvInfo(McvInfo info) {
		mAirMcvInfos.add(info);
	}

	public ArrayList<McvInfo> getAirMcvInfos() {
		return mAirMcvInfos;
	}

	public ArrayList<MaterialInfoItem> getQueFileList() {
		return mQueFileList;
	}

	public ArrayList<MaterialInfoItem> getAnwFileList() {
		return mAnwFileList;
	}

	public ArrayList<MaterialInfoItem> getAllFileList() {
		// Rebuilt on each call, question files first and then answer files; the same list object
		// is returned every time, so a list obtained earlier changes when this is called again.
		mAllFileList.clear();
		for (MaterialInfoItem info : mQueFileList) {
			mAllFileList.add(info);
		}
		for (MaterialInfoItem anwinfo : mAnwFileList) {
			mAllFileList.add(anwinfo);
		}
		return mAllFileList;
	}

	/**
	 * 获取答卷语音听写内容
	 * 
	 * @return
	 */
	public String getVoiceTxt() {
		return mVoiceTxt;
	}

	/**
	 * 设置答卷语音听写内容
	 * 
	 * @param mVoiceTxt
	 */
	public void setVoiceTxt(String mVoiceTxt) {
		this.mVoiceTxt = mVoiceTxt;
	}

	/**
	 * 判断是否答题卡中断，页面再此答题
	 * 
	 * @return
	 */
	public boolean isAnsCardCrash() {
		return isAnsCardCrash;
	}

	/**
	 * 设置答题卡是否中断
	 * 
	 * @param isAnsCardCrash
	 */
	public void setAnsCardCrash(boolean isAnsCardCrash) {
		this.isAnsCardCrash = isAnsCardCrash;
	}

	/**
	 * 检查作业中所有选择题是否已作答
	 * 
	 * @return 已作答则返回true，否则返回false
	 */
	public boolean isAnswerSetCompleted() {
		// An assignment with no big questions counts as complete; VOICE, FILL and SHORT big
		// questions are never checked.
		for (BigQuestionAbstract bigQuestion : mBigQuestions) {
			QuestionEnum type = bigQuestion.getQuestionType();
			if (type != QuestionEnum.VOICE && type != QuestionEnum.FILL  && type != QuestionEnum.SHORT) {
				if(type != QuestionEnum.AUTO_FILL) {
					// Counts visible evaluation small questions whose voice option is unselected;
					// one such question is enough to make the assignment incomplete.
					int voiceCount = 0;
					for (SmallQuestionAbstract smallQuestion : bigQuestion
							.getSmallQuestions()) {
						if (smallQuestion.getIsAble() == 0)// 会话不可见，可不做处理
							continue;
						if (bigQuestion.getQuestionType() == QuestionEnum.VOICE_EVAL) {
							if (!smallQuestion.getVoiceOption().getIsSelected())
								voiceCount++;
							continue;
						}
						// A small question is unanswered when all its options are unselected: with
						// 4 options and none selected, count reaches 4, equals getOptionCount and
						// the method returns false. This relies on the stored option count
						// matching the options list.
						int count = 0;
						List<OptionInfo> opts = smallQuestion.getOptions();
						for (OptionInfo option : opts) {
							if (option.getIsSelected() == false) {
								count++;
							}
						}
						if (count == smallQuestion.getOptionCount()) {
							return false;
						}
					}
					if (voiceCount > 0) {
						return false;
					}
				} else {//自动批改填空
					// Here only small questions whose isAble is exactly 1 are checked; one with a
					// null or empty answer list means the assignment is not finished.
					for (SmallQuestionAbstract small : bigQuestion.getSmallQuestions()){
						if(small.getIsAble() == 1 && (small.getAnswerList() == null || small.getAnswerList().size() == 0)){
							return false;
						}
					}
				}
			}
		}

		return true;
	}

	/**
	 * 获取多个班级学生ids
	 * @return
	 */
	public String getmStudentids() {
		return mStudentids;
	}

	/**
	 * 设置多班学生ids
	 * @param mStudentids
     */
	public void setmStudentids(String mStudentids) {
		this.mStudentids = mStudentids;
	}
}
