/*
 * Holds the homework being edited as one shared object. It carries title, tips, times, student
 * ids, big questions, attachment lists, air-classroom micro lessons, and a class list backed by
 * ClassInfosDAO. getInstance creates the object on first use, and resettInstance drops the static
 * reference so the next getInstance builds a fresh one. Class additions and removals update both
 * the in-memory list and the database. isAnswerSetCompleted walks the big questions to decide
 * whether every enabled small question has an answer.
 */
package com.iflytek.commonlibrary.models;

import android.content.Context;

import com.iflytek.commonlibrary.db.dao.ClassInfosDAO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 作业信息类，记录作业发布的全过程
 */
public class AssignmentInfo {

    private String mSendTime = "";
    private String mAnswerTime = "";
    private String mFinishTime = "";
    private String mStudentids = "";
    private List<String> mClasses = new ArrayList<String>();

    private ArrayList<BigQuestionAbstract> mBigQuestions = new ArrayList<BigQuestionAbstract>();
    private List<ClassInfo> mClasslist = new ArrayList<ClassInfo>();
    private ArrayList<MaterialInfoItem> mQueFileList = new ArrayList<MaterialInfoItem>();
    private ArrayList<MaterialInfoItem> mAnwFileList = new ArrayList<MaterialInfoItem>();
    private ArrayList<MaterialInfoItem> mAllFileList = new ArrayList<MaterialInfoItem>();
    //空中课堂
    private ArrayList<McvInfo> mAirMcvInfos = new ArrayList<McvInfo>();

    private String mTitle = null;  //作业名称
    private String mJsonurl = null;  //作业地址
    /**
     * Default instruction text that a new object carries until setTips replaces it.
     */
    private String mTips = "请同学们按时完成作业";
    private String require = "";

    private boolean isAnsCardCrash = false;  //答题卡是否崩了,true:崩了
    /**
     * Null before the first getInstance call and again after resettInstance.
     */
    private static AssignmentInfo s_AssignmentInfo = null;
    
    
    private String mVoiceTxt = "";

    /**
     * 使用单例模式确保正在编辑的作业唯一
     */
    public static AssignmentInfo getInstance() {
        // Creates the object only while the field is null, so every call between resets returns
        // the same object.
        if (s_AssignmentInfo == null) {
            s_AssignmentInfo = new AssignmentInfo();
        }
        return s_AssignmentInfo;
    }

    /**
     * Clears only the static field; any caller still holding the old object can keep using it, but
     * getInstance will no longer return it.
     */
    public void resettInstance() {
        if (null != s_AssignmentInfo) s_AssignmentInfo = null;
    }

    public String getRequire() {
        return require;
    }
    public void setRequire(String require) {
        this.require = require;
    }

    /**
     * 设置作答时间
     *
     * @param time 作答时间
     */
    public void setAnswerTime(String time) {
        mAnswerTime = time;
    }

    /**
     * 获取作答时间
     *
     * @return 作答时间
     */
    public String getAnswerTime() {
        return mAnswerTime;
    }

    /**
     * 添加班级
     *
     * @param str 班级
     */
    public void addClasses(String str) {
        mClasses.add(str);
    }

    /**
     * 获取班级列表
     *
     * @return 班级列表
     */
    public List<String> getClasses() {
        return mClasses;
    }
    
    public void addBigQuestion(BigQuestionAbstract question) {
    	// Null questions are ignored, so the big-question list never holds null.
    	if (null != question) {
    		mBigQuestions.add(question);
    	}
    	
    }

    /**
     * 获取大题集合
     *
     * @return 大题集合
     */
    public ArrayList<BigQuestionAbstract> getBigQuestions() {
        return mBigQuestions;
    }

    

    /**
     * 清空题目附件、空中课堂微课和大题列表
     */
    public void clearAllListObjs() {
    	// Leaves the answer-file list, the class names and the class list untouched.
    	mQueFileList.clear();
    	mAirMcvInfos.clear();
    	mBigQuestions.clear();
    }
    /**
     * 清空大题列表
     */
    public void clear() {
        mBigQuestions.clear();
    }

    /**
     * 设置作业附加说明
     *
     * @param tips 作业说明
     */
    public void setTips(String tips) {
        mTips = tips;
    }

    /**
     * 获取作业附加说明
     *
     * @return 作业说明
     */
    public String getTips() {
        return mTips;
    }

    /**
     * 设置作业标题
     *
     * @param title 作业标题
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * 获取作业标题
     *
     * @return 作业标题
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * 获取班级List
     *
     * @return 班级
     */
    public List<ClassInfo> getClasslist(Context cxt) {
    	// Reloads from the database whenever the cached list is null or empty, so an empty table
    	// causes a query on every call.
    	if (null == mClasslist || mClasslist.size() == 0) {
    		ClassInfosDAO database = new ClassInfosDAO(null);
            mClasslist = database.findAll(""); // 查找全部数据
    	}
    	return mClasslist;
        
    }

    /**
     * 添加班级并存入数据库
     *
     * @return 是否写入数据库成功
     */
    public boolean addClass(ClassInfo info) {
    	boolean isAddSuccess = false;
    	if (null != info) {
    		// The class goes into memory before the insert, so it stays in the list even when the
    		// insert returns 0 or less. Once the list is non-empty, a later getClasslist also
    		// skips loading from the database.
    		mClasslist.add(info);
    		ClassInfosDAO database = new ClassInfosDAO(null);
    		long flag = database.insert(info);
    		if (flag > 0) {
    			isAddSuccess = true;
    		}
    	}else{
    		isAddSuccess = false;
    	}

    	return isAddSuccess;
    }

    /**
     * 删除班级
     *
     * @return 是否从数据库删除成功
     */
    public boolean removeClass(ClassInfo info) {
    	boolean isRemoveSuccess = false;
    	if (null != info) {
    		// Memory removal depends on ClassInfo equality, but the database delete goes by class
    		// id; the result reports only whether the delete count was above 0.
    		mClasslist.remove(info);
    		ClassInfosDAO database = new ClassInfosDAO(null);
    		long flag = database.deleteById(info.getClassId());
    		if (flag > 0) {
    			isRemoveSuccess = true;
    		}
    	}else{
    		isRemoveSuccess = false;
    	}
    	return isRemoveSuccess;
    }
    
    /**
     * Unlike addBigQuestion, adds the argument without a null check.
     */
    public void addAirMcvInfo(McvInfo info) {
    	this.mAirMcvInfos.add(info);
    }
    
    public ArrayList<McvInfo> getAirMcvInfos() {
    	return this.mAirMcvInfos;
    }
  
    

    /**
     * 获取题目附件列表
     * @return 附件列表
     */
    public ArrayList<MaterialInfoItem> getQueFileList() {
        return mQueFileList;
    }

    public ArrayList<MaterialInfoItem> getAnwFileList() {
        return mAnwFileList;
    }

    /**
     * Rebuilds the combined list on every call, question files first and then answer files: 2
     * question files and 1 answer file give 3 entries in that order. The same list object is
     * returned each time, so a reference kept from an earlier call changes on the next call.
     */
    public ArrayList<MaterialInfoItem> getAllFileList() {
    	mAllFileList.clear();
    	for (MaterialInfoItem info : mQueFileList) {
			mAllFileList.add(info);
    	}
    	
    	for (MaterialInfoItem anwinfo: mAnwFileList) {
    		mAllFileList.add(anwinfo);	
    	}
    	
    	return mAllFileList;
    }

    public String getVoiceTxt() {
        return mVoiceTxt;
    }

    public void setVoiceTxt(String mVoiceTxt) {
        this.mVoiceTxt = mVoiceTxt;
    }
    
    public boolean isAnsCardCrash() {
        return isAnsCardCrash;
    }

    public void setAnsCardCrash(boolean isAnsCardCrash) {
        this.isAnsCardCrash = isAnsCardCrash;
    }
    
    /**
     * 判断是否已经设置了所有小题的答案
     */
    public boolean isAnswerSetCompleted() {
    	// Returns false at the first big question that still has an unanswered enabled small
    	// question, and true otherwise, including when there are no big questions.
    	for (BigQuestionAbstract bigQuestion : mBigQuestions) {
    		//语音、填空和简答题不判断是否为空
    		if (bigQuestion.getQuestionType() == QuestionEnum.VOICE
    				|| bigQuestion.getQuestionType() == QuestionEnum.FILL
    				|| bigQuestion.getQuestionType() == QuestionEnum.SHORT) {
    			continue;
    		}
    		// For AUTO_FILL, only small questions with isAble equal to 1 are checked, and each
    		// needs a non-null, non-empty answer list.
    		if (bigQuestion.getQuestionType() == QuestionEnum.AUTO_FILL) {
    			Iterator<SmallQuestionAbstract> iterator = bigQuestion.getSmallQuestions().iterator();
    			while (iterator.hasNext()) {
    				SmallQuestionAbstract smallquestion = iterator.next();
    				if (smallquestion.getIsAble() == 1) {
    					if (smallquestion.getAnswerList() == null || smallquestion.getAnswerList().size() == 0) {
							return false;
						}
    				}
    			}
    			continue;
    		}
    		// The other types treat any isAble other than 0 as enabled, a wider test than the
    		// AUTO_FILL branch uses.
    		int voiceEvalCount = 0;
    		for (SmallQuestionAbstract smallQuestion : bigQuestion.getSmallQuestions()) {
    			if (smallQuestion.getIsAble() != 0){
    				// For VOICE_EVAL, any enabled small question whose voice option is unselected
    				// makes the big question fail after the loop.
    				if (bigQuestion.getQuestionType()==QuestionEnum.VOICE_EVAL) {
    					if (!smallQuestion.getVoiceOption().getIsSelected()) {
    						voiceEvalCount+=1;
    					}
    					continue;
    				}
    				// Counts unselected options: with 4 options and none selected, the count is 4,
    				// it equals getOptionCount, and the method returns false; with one selected,
    				// the count is 3 and the loop goes on. This detects an empty answer only when
    				// getOptionCount matches the number of options iterated.
    				int normalCount = 0;
    				for (OptionInfo option :smallQuestion.getOptions()) {
    					if (!option.getIsSelected()) {
    						normalCount+=1;
    					}
    				}
    				if (normalCount==smallQuestion.getOptionCount()) {
    					return false;
    				}
    				
    			}
    		}
    		if (voiceEvalCount>0) {
    			return false;
    		}
    	}
    	return true;
    }


    public String getmStudentids() {
        return mStudentids;
    }

    public void setmStudentids(String studentids) {
        this.mStudentids = studentids;
    }

    public String getmJsonurl() {
        return mJsonurl;
    }

    public void setmJsonurl(String jsonurl) {
        this.mJsonurl = jsonurl;
    }

    public String getSendTime() {
        return mSendTime;
    }

    public void setSendTime(String sendTime) {
        this.mSendTime = sendTime;
    }

    public String getFinishTime() {
        return mFinishTime;
    }

    public void setFinishTime(String finishTime) {
        this.mFinishTime = finishTime;
    }
}
