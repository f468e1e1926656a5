/*
 * Holds the shared state of a homework-marking screen: view references, the current homework,
 * question and student, and two student queues that drive "next" and "previous" navigation. The
 * end of the unmarked list is the slot for the current student, and getNextStuInfo moves entries
 * between that list and the marked list. Entries are matched by a key of the form "shwid,queid",
 * with ",correct" added in revise mode; refreshCurStuList, setCurStuByClickStu and
 * setUpLoadQuesInfo all build keys in this form. Canvas and question data are written to a Bundle
 * as JSON in onSaveInstanceState, held by onRestoreInstanceState, and rebuilt by restoreAllDatas
 * once mCurQuesInfo and mPaintProcesser exist.
 */
package com.iflytek.commonlibrary.module.checkwork;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.dialogs.AnsScorePanelDialog;
import com.iflytek.commonlibrary.dialogs.StudentsListPopupwindow;
import com.iflytek.commonlibrary.jsonutils.CheckHomeworkJsonParseHelper;
import com.iflytek.commonlibrary.models.BigQuestionInfo;
import com.iflytek.commonlibrary.models.CheckHwInfo;
import com.iflytek.commonlibrary.models.PageInfo;
import com.iflytek.commonlibrary.models.PicQuesInfo;
import com.iflytek.commonlibrary.models.SmallQuestionInfo;
import com.iflytek.commonlibrary.models.StudentInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.commonlibrary.models.StudentsListInfo;
import com.iflytek.commonlibrary.module.checkwork.canvas.SlideSwitcher;
import com.iflytek.commonlibrary.module.checkwork.helpers.MyListViewAdapter;
import com.iflytek.commonlibrary.module.checkwork.helpers.PaintCanvasProcesser;
import com.iflytek.commonlibrary.module.checkwork.helpers.RecognitionView;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 作业批改中控制变量类
 * 
 */
public class HomeWorkCheckVariablesManager
{
	/** Activity的上下文 */
	private Context mContext = null;
	/** 识别手写汉字用的 */
	public RecognitionView mRecognitionView = null;
	/** 作业批改 画面滑动控件 */
	public SlideSwitcher mSwitcher = null;
	/** 加载图片的控件 */
	public LoadingView mLoadingView = null;
	/** 图片切换 左按钮 */
	public ImageView mLeft_img = null;
	/** 图片切换 右按钮 */
	public ImageView mRight_img = null;
	/** 订正后图片上的“对” */
	public ImageView mCorTag_img = null;
	/** 绘图 */
	public PaintCanvasProcesser mPaintProcesser = null;
	/** 设置选中小问分数的Dialog */
	public AnsScorePanelDialog mSetScoreDialog  = null;
	/** 领用正常作业界面Top功能栏目 分数展开/收起 图标 */
	public ImageView mCheckArrow_img = null;
	/** 领用正常作业界面Top功能栏目 分数展开/收起 */
	public TextView mTotalTxt, mObjTxt;
	/** 领用正常作业界面Top功能栏目 所有的按钮集合 */
	public LinearLayout mNorFun_linear = null;
	/** 下一位按钮 */
	public Button mNextStu_btn = null;
	/** 上一位按钮 */
	public Button mPreStu_btn = null;
	/** 图片作业 下一位按钮 */
	public ImageView mNextStu_img = null;
	/** 查看老师修改手写部分批改图片 */
	public ImageView mReviseOldPic_img = null;
	/** 当前作业ID */
	public String mCurHwId = "";
	/** 当前作业类型 uncorrect为未订正类型  correct为订正类型*/
	public String mCurHwType = "uncorrect";
	/** 当前学生信息 */
	public StudentListItemInfo mCurStuInfo = null;
	/** 当前作业信息 */
	public CheckHwInfo mCurQuesInfo = null;
	/** 上传参数信息 */
	public CheckHwInfo mUpLoadQuesInfo = null;
	/** 显示详情的Prompt */
	public TextView mDefaultPrompt_tv = null;
	/** 答题详情 listview */
	public ListView mShowAnswer_lv = null;
	/** 答题详情 listview 的adapter */
	public MyListViewAdapter mLanAnsAdapter = null;
	/**
	 * 标示当前页面是否正在销毁,然后再重新创建想取消所有任务不让进行相关处理
	 */
	public boolean isLeave = false;
	/**
	 * Bundle held by onRestoreInstanceState until restoreAllDatas consumes it. A non-null value
	 * means a restore is still pending; restoreAllDatas sets it back to null.
	 */
	public Bundle mSaveKillDataBundle = null;
	/**
	 * 图片是否正在加载过程中,防止重复点击事件.
	 */
	public boolean isLoadCompleted = false;
	/**
	 * 当前作业的标题 如:计算题下有很多小题
	 */
	public String mQueTitle = "";
	/**
	 * 当前大题的queid
	 */
	public String mQueId = "";
	/**
	 * 当前作业题目的类型
	 */
	public int mQueType = 0;
	/**
	 * Copied into the upload snapshot through setNeedOffLineUp in setUpLoadQuesInfo.
	 */
	public boolean mIsLanHw = false;
	/** 是否是批改过程中出现的网络异常,上传数据自定义提示. */
	public boolean mIsUploadLan = false;
	public boolean isReCorrect = false;
	/**
	 * 是否通过点击“上一位”进入的
	 */
	public boolean isPrevious = false;
	/**
	 * 批改正常或者订正作业的班级ID
	 */
	public String mCurClassId = "";
	/**
	 * 双批已批改完成的keys
	 */
	public List<String> mCompletedKeys = new ArrayList<String>();
	/**
	 * 双批全部的keys加载
	 */
	public List<String> mAllKeys = new ArrayList<String>();
	/**
	 * 需要老师手动订正的大小题
	 */
	public java.util.Map<String, Boolean> mManResQueIds = new HashMap<String, Boolean>();
	/**
	 * 系统自动识别订正的大小题
	 */
	public java.util.Map<String, Boolean> mAutoResQueIds = new HashMap<String, Boolean>();
	/** 当前学生作业答案id */
	public String mShwId = null;
	/** 学生姓名旁边的 倒三角，在识别手写汉字的时候，表示有小题未识别 */
	public ImageView mStuNameTriIv = null;
	/** 英语等图片题型时显示当前图片题题目总分 */
	public TextView mImgQueTitleTv = null;
	/** 英语等图片题型时显示当前图片题分数 */
	public TextView mImgQueScoreTv = null;
	/** 作业批改头部View */
	public RelativeLayout mHeadRl = null;
	
	/**
	 * setCurStuByClickStu reads the clicked student from this popup, so it must be set before that
	 * method is called.
	 */
	public StudentsListPopupwindow mStuListPopWindow = null;
	
	/**
	 * 提交答案或者下一位的进度框
	 */
	public ProgressDialog mShowDialog = null;
	
	/**
	 * 未阅和在阅人物信息集合.
	 */
	private List<StudentListItemInfo> mUnMarkedStuInfos = null;
	/**
	 * 已阅和在阅人物信息集合.
	 */
	private List<StudentListItemInfo> mMarkedStuInfos = new ArrayList<StudentListItemInfo>();
	/**
	 * 批量订正和老师识别题号指定题目批量批改批改时保存View的集合
	 */
	private List<View> mCurItemViews = null;
	
	/**
	 * The context is used only to read string resources, which are compared with mCurHwType and
	 * used as tag values.
	 */
	public HomeWorkCheckVariablesManager(Context context)
	{
		mContext = context;
	}
	
	/**
	 * 获得doubleSubmit中的所有key
	 * @return
	 */
	public List<String>  getAllKeys(){
		// Returns the live list itself, so changes a caller makes are seen by this manager.
		return mAllKeys;
	}
	
	/**
	 * 获得已经完成批阅的keys
	 * @return
	 */
	public List<String> getCompletedKeys()
	{
		return mCompletedKeys;
	}

	/**
	 * 轮到点击下一位按钮时 去切换学生的时候调用，切换完学生之后立刻调用。根据是否是上一位按钮做不同处理
	 */
	public StudentListItemInfo getNextStuInfo()
	{
		// With isPrevious set, the last marked entry becomes current and is appended to the
		// unmarked list. Otherwise a clone of the current student is appended to the marked list,
		// the last unmarked entry is removed, and the new last entry becomes current. Example:
		// unmarked [A,B,C] with C current; "next" gives marked [..,C], unmarked [A,B], current B.
		// Both branches expect mCurStuInfo to be set.
		StudentListItemInfo info = null;
		if (isPrevious)
		{
			if (this.mMarkedStuInfos == null || this.mMarkedStuInfos.size() == 0)
			{
				return info;
			}
			// An index other than -1 makes addMarkedStuInfo only remove entries with the current
			// key, so the outgoing student is dropped from the marked list and is not added to it.
			this.addMarkedStuInfo(this.mCurStuInfo, 0);
			// The clone is the object added to the unmarked list below, so in this branch
			// mCurStuInfo and the last unmarked entry are the same instance.
			this.mCurStuInfo = this.mMarkedStuInfos.get(this.mMarkedStuInfos.size() - 1).clone();
			this.mMarkedStuInfos.remove(this.mMarkedStuInfos.size() - 1);
			this.mUnMarkedStuInfos.add(mCurStuInfo);
		}
		else
		{
			// 没有未批阅的学生时直接返回
			if (this.mUnMarkedStuInfos == null || this.mUnMarkedStuInfos.size() == 0)
			{
				// The current student is left unchanged and null is returned.
				Log.e("pigai", "unmarkstuinfos is null or size is 0");
				return info;
			}
			// 如果返回有效的学生列表，则把当前学生的Item信息也保存到
			// MarkedStuInfos中去.先把正在阅的item处理一下(因为进行中移除,或者更改类型,最终都会变为已阅的,所以直接调用方法变)
			this.addMarkedStuInfo(this.mCurStuInfo.clone(), -1);
			// 把"未阅"集合最后一个移除掉,
			mUnMarkedStuInfos.remove(mUnMarkedStuInfos.size() - 1);
			// 把新的一个 元素设置为"正在阅"
			this.setCurStuInfo();
		}
		// May be null when the removal above emptied the unmarked list, because setCurStuInfo then
		// sets the current student to null.
		info = this.mCurStuInfo;
		return info;
	}
	
	/**
	 * 解析完网络返回的json就把这些值放到未阅集合中。
	 */
	public void initDataStudentModel(String json)
	{
		// Reuses the existing list instance, creating it if needed, so references handed out
		// earlier stay valid. It is cleared before the parser refills it.
		List<StudentListItemInfo> infos = this.getUnMarkedStuInfos();
		infos.clear();
		CheckHomeworkJsonParseHelper.parseStudentJson(infos, json, this.mCompletedKeys, this.mAllKeys);
	}
	
	/**
	 * 得到未批阅集合.
	 * @return
	 */
	public List<StudentListItemInfo> getUnMarkedStuInfos()
	{
		if (this.mUnMarkedStuInfos == null)
		{
			this.mUnMarkedStuInfos = new ArrayList<StudentListItemInfo>();
		}
		return this.mUnMarkedStuInfos;
	}
	
	/**
	 * 把当前信息设置为"未阅"集合中的最后一个对象。
	 */
	public void setCurStuInfo()
	{
		if (this.mUnMarkedStuInfos == null || this.mUnMarkedStuInfos.size() == 0)
		{
			this.mCurStuInfo = null;
		}
		else
		{
			if (mUnMarkedStuInfos.size() > 0)
			{
				// The current student is a clone() of the last entry, not the list element itself.
				this.mCurStuInfo = this.mUnMarkedStuInfos.get(mUnMarkedStuInfos.size() - 1).clone();
			}
		}
	}
	
	/**
	 * 维护CompletedKeys 已经批改完成的学生列表。不能重复
	 */
	public void addFinishKeys()
	{
		// Removes every earlier copy of the current key, then appends it once, so the key ends up
		// a single time at the end of the list. If mCurStuInfo is null, getKey throws before
		// anything changes and the exception is swallowed.
		try
		{
			String key = mCurStuInfo.getKey();
			int size = mCompletedKeys.size();
			// Iterating backwards keeps the remaining indices valid while entries are removed.
			for (int i = size - 1; i >= 0; i--)
			{
				String value = mCompletedKeys.get(i);
				if (StringUtils.isEqual(key, value))
				{
					mCompletedKeys.remove(i);
				}
			}
			mCompletedKeys.add(key);
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * 获取当前作业ID
	 * @return
	 */
	public String  getHwId(){
		return mCurHwId;
	}
	
	/**
	 * 获取当前批改学生
	 * @return
	 */
	public StudentListItemInfo   getCurStuInfo(){
		return mCurStuInfo;
	}

	/**
	 * 设置当前作业信息
	 * @param obj
	 */
	public void setCheckHwInfo(CheckHwInfo obj)
	{
		mCurQuesInfo = obj;
	}
	
	/**
	 * 获取CheckHwInfo
	 * @return
	 */
	public CheckHwInfo getCheckHwInfo()
	{
		// Created lazily, so callers never get null. The new instance stays held as the current
		// homework.
		if (mCurQuesInfo == null)
			mCurQuesInfo = new CheckHwInfo();
		return mCurQuesInfo;
	}
	
	/**
	 * 获得临时的上传参数信息
	 */
	public CheckHwInfo getTempUpLoadQuesInfo()
	{
		// Null until setUpLoadQuesInfo has run at least once.
		return mUpLoadQuesInfo;
	}

	/**
	 * 获取画布处理器
	 * @return
	 */
	public PaintCanvasProcesser getPaintProcesser()
	{
		return mPaintProcesser;
	}
	
	/**
	 * 设置要上传的参数信息
	 * @param action
	 * @param checktype
	 */
	public void setUpLoadQuesInfo(String action,int checktype)
	{
		// Starts from an empty CheckHwInfo, which stays the result when there is no current
		// homework. Action codes: "upload" gives 0, or 2 when the homework type is revise or
		// stucheckrevise; "redo" gives 1. Any other action keeps whatever the clone carried.
		// Student fields and the key are filled in only when a current student exists.
		mUpLoadQuesInfo = new CheckHwInfo();
		if(mCurQuesInfo != null)
		{
			mUpLoadQuesInfo = mCurQuesInfo.clone();
			if (StringUtils.isEqual(action, "upload"))
			{
				mUpLoadQuesInfo.setAction(0);
				if (StringUtils.isEqual(mContext.getString(R.string.revise), mCurHwType)
						|| StringUtils.isEqual(mContext.getString(R.string.stucheckrevise), mCurHwType))
					mUpLoadQuesInfo.setAction(2);
			}
			else if (StringUtils.isEqual(action, "redo"))
			{
				mUpLoadQuesInfo.setAction(1);
			}
			if (mCurStuInfo != null)
			{
				mUpLoadQuesInfo.setWorkId(mCurHwId);
				mUpLoadQuesInfo.setStuName(mCurStuInfo.getStudent().getName());
				mUpLoadQuesInfo.setStuPhoto(mCurStuInfo.getStudent().getAvator());
				// The shwid comes from the cloned homework data, not from mShwId. Example: shwid
				// "s1", mQueId "q9" in revise mode gives "s1,q9,correct".
				String key = mUpLoadQuesInfo.getShwId() + "," + mQueId;
				if (StringUtils.isEqual(mContext.getString(R.string.revise), mCurHwType)
						|| StringUtils.isEqual(mContext.getString(R.string.stucheckrevise), mCurHwType))
					key += ",correct";
				mUpLoadQuesInfo.setKey(key);
				mUpLoadQuesInfo.setQueTitle(mQueTitle);
				mUpLoadQuesInfo.setCheckType(checktype);
				mUpLoadQuesInfo.setNeedOffLineUp(mIsLanHw);
			}
		}
	}
	
	/**
	 * 对作业中的每一道题进行是否对的标记判断
	 */
	public void validateQuestion()
	{
		// Only small questions whose flag is -1 (not yet judged) are changed. A checked score
		// equal to the full score gets the true tag, a lower score gets the false tag, and a
		// higher score is left at -1. Unparseable scores count as 0, so two unparseable values
		// compare equal and get the true tag. Example: "3" of "5" gets the false tag.
		if(mCurQuesInfo != null)
		{
			List<BigQuestionInfo> bigInfos = this.mCurQuesInfo.getBigQuesInfos();
			for(BigQuestionInfo big : bigInfos)
			{
				for(SmallQuestionInfo small : big.getSmallQuesInfos())
				{
					if(small.getQuesTrueOrFalse() == -1)
					{
						float score = StringUtils.parseFloat(small.getQuesCheckScore(), 0.0f);
						float fullscore = StringUtils.parseFloat(small.getQuesFullScore(), 0.0f);
						if(score == fullscore)
						{
							small.setQuesTrueOrFalse(StringUtils.parseInt(mContext.getString(R.string.check_homework_true_tag)));
						}
						else if(score < fullscore)
						{
							small.setQuesTrueOrFalse(StringUtils.parseInt(mContext.getString(R.string.check_homework_false_tag)));
						}
					}
				}
			}
		}
	}
	
	/**
	 * 添加已批阅item
	 * @param info
	 */
	public void addMarkedStuInfo(StudentListItemInfo info, int index)
	{
		// Removes every entry whose key matches info, so keys never repeat in the marked list,
		// then appends info only when index is -1. Any other index means remove only. info must be
		// non-null whenever the list is not empty.
		int size = this.mMarkedStuInfos.size();
		for (int i = size - 1; i >= 0; i--)
		{
			StudentListItemInfo temp = mMarkedStuInfos.get(i);
			if (StringUtils.isEqual(temp.getKey(), info.getKey()))
			{
				this.mMarkedStuInfos.remove(i);
			}
		}
		if (-1 == index)
		{
			this.mMarkedStuInfos.add(info);
		}
	}
	
	/**
	 * 刷新当前学生列表 有新的学生时加入到未阅集合中 同时向全部keys中加入一份
	 */
	public void refreshCurStuList(List<StudentsListInfo> list, boolean isrevise)
	{
		// Adds each listed student that is not yet known, and skips iscom "2" and "3". A key found
		// in the unmarked list, including entries added earlier in this call, is not added again,
		// so duplicates in the input are added once. New items go to the front of the unmarked
		// list and to mAllKeys. Example: unmarked [B,C] plus a new student D gives [D,B,C], so D
		// is reached only after B and C.
		List<StudentListItemInfo> unCheckInfos = this.mUnMarkedStuInfos;
		List<String> allKeys = this.mAllKeys;
		int size = list.size();
		// The marked size is read before the loop. The unmarked list is scanned in full, including
		// entries added during this call.
		int checksize = mMarkedStuInfos.size();
		for (int i = 0; i < size; i++)
		{
			StudentsListInfo studentinfo = list.get(i);
			// 跳过状态为"2"或"3"的学生
			if (StringUtils.isEqual("2", studentinfo.getIscom()) || StringUtils.isEqual("3", studentinfo.getIscom()))
			{
				continue;
			}
			int count = 0;
			// Must match the key format in setUpLoadQuesInfo and setCurStuByClickStu, or the same
			// student would be counted as new.
			String key = studentinfo.getShwid() + "," + mQueId;
			if (isrevise)
				key += ",correct";
			// 筛选 key
			for (int j = 0; j < unCheckInfos.size(); j++)
			{
				if (StringUtils.isEqual(key, unCheckInfos.get(j).getKey()))
				{
					count++;
					break;
				}
			}
			for (int j = 0; j < checksize; j++)
			{
				if (StringUtils.isEqual(key, mMarkedStuInfos.get(j).getKey()))
				{
					count++;
					break;
				}
			}
			// 有新用户 增加到数据中
			if (count == 0)
			{
				StudentListItemInfo info = new StudentListItemInfo();
				info.setKey(key);
				info.setQueTitle(mQueTitle);
				// An unparseable score is stored as 0.
				info.setScore(StringUtils.parseLong(studentinfo.getScore(), 0));
				if (StringUtils.isEqual("0", studentinfo.getIscom()))
				{
					info.setStatus(StudentListItemInfo.HomeWorkStatus.unmarked);
				}
				else
				{
					// Any iscom other than "0" that reaches this point is treated as being marked.
					info.setStatus(StudentListItemInfo.HomeWorkStatus.marking);
				}
				info.setStuHwId(studentinfo.getShwid());
				StudentInfo student = new StudentInfo();
				student.setAvator(studentinfo.getPhoto());
				student.setId(studentinfo.getUserid());
				student.setName(studentinfo.getStudentName());
				info.setStudent(student);
				// Inserted at index 0 because navigation takes students from the end of this list.
				unCheckInfos.add(0, info);
				allKeys.add(key);
			}
		}
	}
	
	/**
	 * 判断当前题目类型
	 * @param typeid
	 * @return
	 */
	public boolean isTrue(int typeid)
	{
		// typeid is a string resource id. The result is true when its text equals the current
		// homework type.
		return StringUtils.isEqual(mContext.getString(typeid), mCurHwType);
	}
	
	/**
	 * 是否单批打分
	 */
	public boolean isStuCheck()
	{
		// True for both the plain single-marking type and its revise variant.
		boolean isstu = StringUtils.isEqual(mContext.getString(R.string.stucheck), mCurHwType);
		boolean issturevise = StringUtils.isEqual(mContext.getString(R.string.stucheckrevise), mCurHwType);
		return isstu || issturevise;
	}
	
	/**
	 * 是否双批订正
	 */
	public boolean isRevise()
	{
		// Accepts the same two type strings that setUpLoadQuesInfo checks to choose action 2 and
		// the ",correct" key suffix.
		boolean isrevise = StringUtils.isEqual(mContext.getString(R.string.revise), mCurHwType);
		boolean issrevise = StringUtils.isEqual(mContext.getString(R.string.stucheckrevise), mCurHwType);
		return isrevise || issrevise;
	}
	
	/**
	 * 获取预加载的学生作业id
	 * @return
	 */
	public String getPreLoadShwId()
	{
		// The second-to-last unmarked entry is the one getNextStuInfo (not previous) makes current
		// next. Example: [A,B,C] with C current returns B's id. Returns null when fewer than two
		// entries exist.
		String shwid = null;
		if (mUnMarkedStuInfos != null && mUnMarkedStuInfos.size()>= 2)
		{
			StudentListItemInfo info = mUnMarkedStuInfos.get(mUnMarkedStuInfos.size() - 2);
			shwid = info.getStuHwId();
		}
		return shwid;
	}

	/**
	 * 当界面因为内存不足销毁以后需要回复数据
	 */
	public void restoreAllDatas()
	{
		// Runs only when a saved bundle is pending, and then needs mCurQuesInfo and
		// mPaintProcesser to be non-null. Each key is removed after it is read. Clearing the
		// bundle at the end makes later calls do nothing.
		if (mSaveKillDataBundle != null)
		{
			mCurQuesInfo.getBigQuesInfos().clear();
			CheckHwInfo.parseJsonBigQuestionInfos(mSaveKillDataBundle.getString("quesinfos"),mCurQuesInfo.getBigQuesInfos());
			mSaveKillDataBundle.remove("quesinfos");
			mCurQuesInfo.getNetworkRecordInfos().clear();
			CheckHwInfo.parseJsonMcvInfos(mSaveKillDataBundle.getString("mcvinfos"), mCurQuesInfo.getNetworkRecordInfos());
			mSaveKillDataBundle.remove("mcvinfos");
			this.retorePaintProcesser(mPaintProcesser, mSaveKillDataBundle);
			mPaintProcesser.setCurPage();
			mSaveKillDataBundle = null; // 恢复后清空这个标志
		}
	}
	
	/**
	 * 如果数据不为空,就保存到bundle中
	 * 
	 * @param outState
	 */
	public void onSaveInstanceState(Bundle outState)
	{
		// Writes data only when the paint processor has saved image names, so a screen with
		// nothing drawn saves no "iskill" flag. mCurQuesInfo must be non-null whenever it writes.
		if (mPaintProcesser != null)
		{
			HashMap<String, String> saveNames = mPaintProcesser.getSaveImgNames();
			if (saveNames != null && saveNames.size() > 0)
			{
				outState.putBoolean("iskill", true); // 因为内存不足被杀死标记
				outState.putString("paintprocesser", this.getJsonPaintProcesser(mPaintProcesser));
				outState.putString("mcvinfos", CheckHwInfo.getMcvInfosJson(mCurQuesInfo.getNetworkRecordInfos()));
				outState.putString("quesinfos", CheckHwInfo.getBigQuestionInfosJson(mCurQuesInfo.getBigQuesInfos()));
			}
		}
	}
	
	/**
	 * 界面由于onsave调用被回收,所以界面数据丢失,需要进行数据恢复
	 * 
	 * @param savedInstanceState
	 */
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// getBoolean returns false for a missing key, so a bundle saved without data leaves
		// nothing pending.
		boolean iskill = savedInstanceState.getBoolean("iskill");
		if (iskill)
		{
			mSaveKillDataBundle = savedInstanceState;
			savedInstanceState.remove("iskill"); // 数据被保存到这边等待时机进行恢复,但是本方法也会调用多次,所以必须将这个标志位删除,否则再次调用此方法时,还会根据原来的状态进行恢复.
		}
	}

	/**
	 * 初始化需要老师手动批改的大小题数据
	 * @param pInfos PicQuesInfo
	 * @param bInfos BigQuestionInfo
	 * @return
	 */
	public java.util.Map<String,Boolean> initManResQueIds(List<PicQuesInfo> pInfos, List<BigQuestionInfo> bInfos)
	{
		// For each picture flagged as revised, the big question id is used when that question is
		// not marked per small question, otherwise the option id. An unknown big id counts as not
		// per-small, so the big id is used. Ids that repeat collapse into one entry, and every
		// value is true.
		java.util.Map<String,Boolean> queids = new HashMap<String, Boolean>();
		int size = pInfos.size();
		for(int i = 0; i< size; i++)
		{
			PicQuesInfo pinfo = pInfos.get(i);
			if(pinfo.isIsRevise())
			{
				boolean ischeck = this.isSmallCheck(pinfo.getBigQuesId(), bInfos);
				if(!ischeck)
					queids.put(pinfo.getBigQuesId(), true);
				else
					queids.put(pinfo.getOptionId(), true);
			}
		}
		return queids;
	}
	
	/**
	 * 获取老师识别后订正题目所属的大小题id
	 * @param pinfo
	 * @param bInfos
	 * @return
	 */
	public String getPicQueId(PicQuesInfo pinfo, List<BigQuestionInfo> bInfos)
	{
		// Decides by isBigPhoto, not by isSmallCheck as in initManResQueIds. The big id is
		// returned only when the big question is a whole-question photo; otherwise the option id
		// is returned.
		String queid = "";
		if(this.isBigPhoto(pinfo.getBigQuesId(), bInfos))
		{
			queid = pinfo.getBigQuesId();
		}
		else
		{
			queid = pinfo.getOptionId();
		}
		return queid;
	}
	
	/**
	 * 是否是大题图片
	 * @param bigid
	 * @param bInfos
	 * @return
	 */
	private boolean isBigPhoto(String bigid, List<BigQuestionInfo> bInfos)
	{
		// Uses the first big question with a matching id. Returns false when no id matches.
		boolean isbigphoto = false;
		int size = bInfos.size();
		for(int i = 0; i < size; i ++)
		{
			BigQuestionInfo bInfo = bInfos.get(i);
			if(StringUtils.isEqual(bigid, bInfo.getBigQuesId()))
			{
				isbigphoto = bInfo.isPhotoByBig();
				break;
			}
		}
		return isbigphoto;
	}
	
	/**
	 * 是否是小题批改
	 * @param bigid
	 * @param bInfos
	 * @return
	 */
	private boolean isSmallCheck(String bigid, List<BigQuestionInfo> bInfos)
	{
		// Uses the first big question with a matching id. Returns false when no id matches.
		boolean issmallcheck = false;
		int size = bInfos.size();
		for(int i = 0; i < size; i ++)
		{
			BigQuestionInfo bInfo = bInfos.get(i);
			if(StringUtils.isEqual(bigid, bInfo.getBigQuesId()))
			{
				issmallcheck = bInfo.isCheckSmallQuestion();
				break;
			}
		}
		return issmallcheck;
	}
	
	/**
	 * 初始化需要系统自动批改的大小题数据
	 * @param biginfos BigQuestionInfo
	 * @return
	 */
	public java.util.Map<String,Boolean> initAutoResQueIds(List<BigQuestionInfo> biginfos)
	{
		// Returns null for null input. A whole-marked big question whose checked score is below
		// its res score adds every one of its small questions. Otherwise each small question below
		// its own res score is added. Example: big check "2" with res 4 adds all its small
		// questions. Float.valueOf throws on a null or non-numeric score; the catch then ends the
		// loop and the map built so far is returned.
		java.util.Map<String,Boolean> queIds = null;
		if(biginfos == null)
			return queIds;
		else
			queIds = new HashMap<String, Boolean>();
		try
		{
			for(BigQuestionInfo biginfo : biginfos)
			{
				if(!biginfo.isCheckSmallQuestion())
				{
					if(Float.valueOf(biginfo.getBigQuesCheckScore()) < biginfo.getResScore())
					{
						for(SmallQuestionInfo smallinfo : biginfo.getSmallQuesInfos())
						{
							queIds.put(this.getQueId(smallinfo), true);							
						}
					}
				}
				else
				{
					for(SmallQuestionInfo smallinfo : biginfo.getSmallQuesInfos())
					{
						if(Float.valueOf(smallinfo.getQuesCheckScore()) < smallinfo.getResScore())
						{
							queIds.put(this.getQueId(smallinfo), true);							
						}
					}
				}
			}
		}
		catch(Exception e)
		{
		}
		
		return queIds;
	}
	
	/**
	 * Uses the small question id when the photo is per small question, otherwise the big question
	 * id, so these keys match getPicQueId's choice.
	 */
	private String getQueId(SmallQuestionInfo sinfo)
	{
		return sinfo.isPhotoBySmall() ? sinfo.getSmallQuesId() : sinfo.getBigQueId();
	}

	/**
	 * 根据json恢复画布数据
	 *
	 * @param processer
	 * @param data
	 */
	public void retorePaintProcesser(PaintCanvasProcesser processer, Bundle data)
	{
		// Removes the key as soon as it is read, so the same state is not applied twice. A failure
		// to parse the JSON skips all three steps silently. Each helper also catches its own
		// errors, so a failure in one step does not stop the next.
		String json = data.getString("paintprocesser");
		data.remove("paintprocesser");
		try
		{
			JSONObject result = new JSONObject(json);
			this.parseJsonTv(processer, result.optJSONObject("tv"));
			this.parseJsonHashMap(processer.getSaveImgNames(), result.optJSONArray("savenames"));
			this.parseJsonPageList(processer.getPageList(), result.optJSONArray("pagelist"));
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * 解析画布属性
	 *
	 * @param processer
	 * @param obj
	 */
	private void parseJsonTv(PaintCanvasProcesser processer, JSONObject obj)
	{
		// Missing fields give 0 through optInt. A null object throws before anything is set; a
		// failure partway skips the settings after it.
		try
		{
			processer.getCurrentTouchView().setPageIndex(obj.optInt("pageindex"));
			processer.setPenWidth(obj.optInt("penwidth"));
			processer.setPenColor(obj.optInt("pencolor"));
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * 解析已经保存的图片名称
	 *
	 * @param map
	 * @param array
	 */
	private void parseJsonHashMap(HashMap<String, String> map, JSONArray array)
	{
		// The map is cleared before parsing, so a null or malformed array leaves it empty or only
		// partly filled.
		map.clear();
		try
		{
			int size = array.length();
			for (int i = 0; i < size; i++)
			{
				JSONObject obj = array.getJSONObject(i);
				String key = obj.optString("key");
				String value = obj.optString("value");
				map.put(key, value);
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * 解析极简画布中图片的属性
	 *
	 * @param infos
	 * @param array
	 */
	private void parseJsonPageList(List<PageInfo> infos, JSONArray array)
	{
		// The page list is replaced only when the array has entries; an empty array keeps the
		// current pages, and a null array throws before any change. The keys read here mirror
		// those written by getJsonPageList.
		try
		{
			int size = array.length();
			if (size > 0)
				infos.clear();
			for (int i = 0; i < size; i++)
			{
				PageInfo info = new PageInfo(PageInfo.PAGE_TYPE.IMAGE);
				JSONObject obj = array.optJSONObject(i);
				info.setPageWidth(obj.optInt("swidth"));
				info.setPageHeight(obj.optInt("sheight"));
				info.setResourcePath(obj.optString("path"));
				infos.add(info);
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * 将极简画布涉及到的数据转成json
	 *
	 * @param processer
	 * @return
	 */
	public String getJsonPaintProcesser(PaintCanvasProcesser processer)
	{
		// Produces
		// {"tv":{pageindex,penwidth,pencolor},"savenames":[{key,value}],"pagelist":[{path,swidth,sheight}]}.
		// org.json drops a key whose value is null, so a failed part is simply missing and its
		// parser gets null. Returns null if building fails.
		String s = null;
		try
		{
			JSONObject result = new JSONObject();
			result.put("tv", this.getJsonTouchView(processer));
			result.put("savenames", this.getJsonHashMap(processer.getSaveImgNames()));
			result.put("pagelist", this.getJsonPageList(processer.getPageList()));
			s = result.toString();
		}
		catch (Exception e)
		{
		}

		return s;
	}

	/**
	 * 保存TouchView部分属性
	 *
	 * @param processer
	 * @return
	 */
	private JSONObject getJsonTouchView(PaintCanvasProcesser processer)
	{
		// Returns null on any failure, for example when there is no current touch view.
		JSONObject object = null;
		try
		{
			object = new JSONObject();
			object.put("pageindex", processer.getCurrentTouchView().getPageIndex());
			object.put("penwidth", processer.getPenWidth());
			object.put("pencolor", processer.getPenColor());
		}
		catch (Exception e)
		{
			object = null;
		}

		return object;
	}

	/**
	 * 将画布界面保存图片的名称转成json
	 *
	 * @param map
	 * @return
	 */
	private JSONArray getJsonHashMap(HashMap<String, String> map)
	{
		// Each map entry becomes a {key,value} object, which parseJsonHashMap reads back. Returns
		// null on failure.
		JSONArray array = null;
		try
		{
			array = new JSONArray();
			for (Map.Entry<String, String> m : map.entrySet())
			{
				JSONObject obj = new JSONObject();
				obj.put("key", m.getKey());
				obj.put("value", m.getValue());
				array.put(obj);
			}
		}
		catch (Exception e)
		{
			array = null;
		}

		return array;
	}

	/**
	 * 将画布界面图片属性转成json
	 *
	 * @param infos
	 * @return
	 */
	private JSONArray getJsonPageList(List<PageInfo> infos)
	{
		// Saves only path and size. On restore each page is rebuilt as an IMAGE page, so no other
		// page type survives. Returns null on failure.
		JSONArray array = null;
		try
		{
			array = new JSONArray();
			int size = infos.size();
			for (int i = 0; i < size; i++)
			{
				PageInfo info = infos.get(i);
				JSONObject obj = new JSONObject();
				obj.put("path", info.getResourcePath());
				obj.put("swidth", info.getPageWidth());
				obj.put("sheight", info.getPageHeight());
				array.put(obj);
			}
		}
		catch (Exception e)
		{
			array = null;
		}
		return array;
	}
	
	/**
	 * 根据学生已经切换后的数据将学生列表删除 并且加载当前已批改学生列表
	 */
	public void setCurStuByClickStu()
	{
		// Drops every entry, marked or unmarked, whose student homework id equals mShwId, then
		// builds a fresh item from the popup's clicked student. The key uses the clicked student's
		// shwid, while stuHwId uses mShwId. Status is unmarked for iscom "0" and marked for
		// anything else. The item goes to the end of the unmarked list, the current slot, and
		// becomes mCurStuInfo as the same instance.
		StudentsListInfo clickStudent = this.mStuListPopWindow.getCurStudentInfo();
		int length = mMarkedStuInfos.size();
		for (int i = length - 1; i >= 0; i--)
		{
			if (StringUtils.isEqual(this.mShwId, this.mMarkedStuInfos.get(i).getStuHwId()))
			{
				this.mMarkedStuInfos.remove(i);
			}
		}
		int size = mUnMarkedStuInfos.size();
		for (int i = size - 1; i >= 0; i--)
		{
			if (StringUtils.isEqual(this.mShwId, this.mUnMarkedStuInfos.get(i).getStuHwId()))
			{
				this.mUnMarkedStuInfos.remove(i);
			}
		}
		StudentListItemInfo info = new StudentListItemInfo();
		String key = clickStudent.getShwid() + "," + this.mQueId;
		if (this.isRevise())
			key += ",correct";
		info.setKey(key);
		info.setQueTitle(this.mQueTitle);
		info.setScore(StringUtils.parseLong(clickStudent.getScore(), 0));
		if (StringUtils.isEqual("0", clickStudent.getIscom()))
		{
			info.setStatus(StudentListItemInfo.HomeWorkStatus.unmarked);
		}
		else
		{
			info.setStatus(StudentListItemInfo.HomeWorkStatus.marked);
		}
		info.setStuHwId(this.mShwId);
		StudentInfo student = new StudentInfo();
		student.setAvator(clickStudent.getPhoto());
		student.setId(clickStudent.getUserid());
		student.setName(clickStudent.getStudentName());
		info.setStudent(student);
		mUnMarkedStuInfos.add(info);
		this.mCurStuInfo = info;
	}
	
	/**
	 * 维护订正图片题数据,设置是否数据被手写订正,然后改变"手写"部分的"对"显示状态
	 * @param isselected
	 */
	public void reviseCurImgQue(boolean isselected)
	{
		// Uses the picture at the processor's current index and sets its revise flag to the
		// opposite of isselected. The flag is set before counting, so the current picture is left
		// out of getRevisePicCount. Example: two pictures with option "o1" both revised;
		// deselecting one leaves a count of 1, so the entry stays true. The entry goes into
		// mManResQueIds under getPicQueId's id, and the answer list is refreshed.
		List<PicQuesInfo> pInfos = this.mCurQuesInfo.getPicQuesInfos();
		PicQuesInfo pinfo = pInfos.get(mPaintProcesser.getCurrentIndex());
		pinfo.setIsRevise(!isselected);
		boolean revise = false;
		if(isselected)
		{
			this.mCorTag_img.setVisibility(View.GONE);
			// 判断在订正过程中是否还存在未订正的
			if(this.getRevisePicCount(pInfos, pinfo) > 0)
				revise = true;
		}
		else
		{
			revise = true;
			this.mCorTag_img.setVisibility(View.VISIBLE);
		}
		// 更改订正标志
		String curPicQueId = this.getPicQueId(pinfo, this.mCurQuesInfo.getBigQuesInfos());
		if(mManResQueIds != null)
			mManResQueIds.put(curPicQueId, revise);
		if(mLanAnsAdapter != null)
			mLanAnsAdapter.notifyDataSetChanged();
	}

	/**
	 * 统计与当前图片同属一个小题且被手写订正的图片数量
	 * @param pInfos
	 * @param curinfo
	 * @return
	 */
	private int getRevisePicCount(List<PicQuesInfo> pInfos, PicQuesInfo curinfo)
	{
		// Counts the pictures that share the current picture's option id and still have the revise
		// flag, including the current one if it is flagged.
		int count = 0;
		String queid = curinfo.getOptionId();
		int size = pInfos.size();
		for (int i = 0; i < size; i++)
		{
			PicQuesInfo pinfo = pInfos.get(i);
			if (StringUtils.isEqual(queid, pinfo.getOptionId()))
			{
				if (pinfo.isIsRevise())
				{
					count++;
				}
				continue;
			}
		}
		return count;
	}
	
	/**
	 * Uses the score dialog's list when there is no answer adapter, so mSetScoreDialog must be set
	 * in that case. Scrolls to the index of the matching big question in mCurQuesInfo, treating
	 * list positions as that order. An unknown id causes no scroll.
	 */
	public void smoothPosition(String bqueid)
	{
		ListView listview = null;
		if(mLanAnsAdapter == null)
			listview = this.mSetScoreDialog.getListView();
		else
			listview = this.mShowAnswer_lv;
		if(listview != null)
		{
			List<BigQuestionInfo> binfos = this.mCurQuesInfo.getBigQuesInfos();
			int size = binfos.size();
			for(int i = 0; i < size; i++)
			{
				BigQuestionInfo binfo = binfos.get(i);
				if(StringUtils.isEqual(bqueid, binfo.getBigQuesId()))
				{
					listview.smoothScrollToPosition(i);
					break;
				}
			}
		}
	}
	
	/**
	 * 释放Item的缓存
	 */
	public void clearItemViews()
	{
		// The next getRecognitionViews call creates a new list.
		this.mCurItemViews = null;
	}
	
	/**
	 * 老师识别手写汉字后,arv数据返回比较慢,而核心数据CheckHwInfo已经改变了,
	 * 这时用户如果滑动listview或者点击学生切换,则当前item会改变,为了找到相应的item的相应的view,按题获取当前题对应的view
	 * queid小题id bqueid大题id
	 */
	public List<View> getRecognitionViews(String queid, String bqueid)
	{
		// Returns the same list instance on every call, cleared each time, so an earlier result
		// changes too. Only rows the ListView currently has as children are searched. For the
		// first row whose big_queid tag matches, the big layout is added, followed by one small
		// row and its score view when found. A small row is taken when the container is tagged
		// big_check, when its small_queid tag matches, or when the big question has exactly one
		// small question. Returns null when there is no list view or no child rows.
		if(this.mCurItemViews == null)
			this.mCurItemViews = new ArrayList<View>();
		else
			this.mCurItemViews.clear();
		ListView listview = null;
		if(this.mLanAnsAdapter == null)
			listview = this.mSetScoreDialog.getListView();
		else
			listview = this.mShowAnswer_lv;
		
		if(listview == null)
		{
			return null;
		}
		int size = listview.getChildCount();
		if(size == 0)
			return null;
		for(int i = 0; i < size; i ++)
		{
			View itemview = listview.getChildAt(i);
			String bid = itemview.getTag(R.id.big_queid).toString();
			if(StringUtils.isEqual(bqueid, bid))
			{
				LinearLayout bparent = (LinearLayout)itemview.findViewById(R.id.bigque_layout);
				this.mCurItemViews.add(bparent);//保存大题View
				LinearLayout sparent = (LinearLayout)bparent.findViewById(R.id.sLinear_ll);
				boolean isbigcheck = sparent.getTag().equals(mContext.getString(R.string.big_check));
				int csize = sparent.getChildCount();
				for(int j = 0; j < csize; j++)
				{
					LinearLayout schild = (LinearLayout)sparent.getChildAt(j).findViewById(R.id.singlesview);
					String sid = schild.getTag(R.id.small_queid).toString();
					if(isbigcheck || StringUtils.isEqual(queid, sid))
					{
						this.mCurItemViews.add(schild);
						TextView scoretv = (TextView)schild.findViewById(R.id.sqScore_et);
						this.mCurItemViews.add(scoretv);//保存小题View
						break;
					}
					else if(!isbigcheck && 1 == this.getSmallQueCount(bid)) //判断只有一个小题
					{
						this.mCurItemViews.add(schild);
						TextView scoretv = (TextView)schild.findViewById(R.id.sqScore_et);
						this.mCurItemViews.add(scoretv);//保存小题View
						break;
					}
				}
				break;
			}
		}
		return this.mCurItemViews;
	}
	
	/**
	 * 获取某个大题对应的小题数量
	 * @param bigqueid
	 * @return
	 */
	private int getSmallQueCount(String bigqueid)
	{
		// Returns 0 when no big question has that id.
		int count = 0;
		List<BigQuestionInfo> binfos = this.mCurQuesInfo.getBigQuesInfos();
		int size = binfos.size();
		for(int i = 0; i < size; i++)
		{
			BigQuestionInfo binfo = binfos.get(i);
			if(StringUtils.isEqual(bigqueid, binfo.getBigQuesId()))
			{
				count = binfo.getSmallQuesInfos().size();
				break;
			}
		}
		return count;
	}
}
