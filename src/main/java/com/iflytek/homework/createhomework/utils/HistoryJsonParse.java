/*
 * Turns server JSON responses into model objects for the homework creation and history pages:
 * homework lists, drafts, scheduled and sent items, material images, question JSON and
 * micro-lesson entries. Most methods append to a list the caller passes in rather than returning
 * one. A ChangIndexListenner or PagerNumChange callback fires once, before any item is added, when
 * the top-level array has entries. Parsing runs inside try blocks that catch Exception and print
 * it, so bad input leaves the caller's list with whatever was added before the failure.
 */
package com.iflytek.homework.createhomework.utils;

import com.iflytek.commonlibrary.jsonutils.CheckHomeworkJsonParseHelper;
import com.iflytek.commonlibrary.models.ImageItemInfo;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.createhomework.bean.DraftBean;
import com.iflytek.homework.createhomework.bean.Timing_SentedBean;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.ClassInfo;
import com.iflytek.homework.model.HomeworkCoarseInfo;
import com.iflytek.homework.model.HomeworkListInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HistoryJsonParse {
	
	/**
	 * Expects a top-level JSON array. A non-null listener is told once, before parsing, if the
	 * array has any element, and each object becomes a HomeworkCoarseInfo appended to mDatas.
	 */
	public static void getHomeworkList(String json,List<HomeworkCoarseInfo> mDatas,CheckHomeworkJsonParseHelper.PagerNumChange listenner){
		try {
			JSONTokener token = new JSONTokener(json);
			JSONArray arrays = (JSONArray) token.nextValue();
			if(arrays.length()>0){
				if(listenner!=null){
					listenner.changIndex();
				}
			}
			for(int i = 0;i<arrays.length();i++){
				JSONObject homework = arrays.getJSONObject(i);
				if(homework!=null){
					HomeworkCoarseInfo info  = new HomeworkCoarseInfo();
					 info.setHomeworkCreateTime(homework.optString("createtime"));
					 info.setHomeworkFinishTime(homework.optString("worktime"));
					 info.setHomeworkId(homework.optString("workid"));
					 info.setHomeworkTitle(homework.optString("title"));
					 // Counts default to 0 when the key is missing or not numeric, so a partial
					 // record still yields an item.
					 info.setTotalCount(homework.optInt("totalstus", 0));
					 
					 info.setSubmitCount(homework.optInt("submitstus", 0));
					 info.setCheckedCount(homework.optInt("completedstus", 0));
					 info.setClassName(homework.optString("classname"));	
					 info.setReviseCorrected(homework.optInt("revisecorrected", 0));
					 // A missing flag reads as 0 and so as false; any other value, such as 2,
					 // counts as true.
					 if (homework.optInt("isopen")==0) {
						info.setOpencheck(false);
					}else {
						info.setOpencheck(true);
					}
					 if (homework.optInt("isauto")==0) {
						info.setAutoCorrect(false);
					}else {
						info.setAutoCorrect(true);
					}
					 if (homework.optInt("issetauto")==0) {
						 info.setSetAuto(false);
					}else {
						info.setSetAuto(true);
					}
					 info.setCheckType(homework.optInt("correcttype", 0));
					 info.setRevisenum(homework.optInt("revisenum",0));//返回的打回订正数
					 info.setReviseUnSubmit(homework.optInt("reviseunsubmit",0));
					 
					 mDatas.add(info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/***
	 * 将服务端返回的Json解析为作业列表，json为空时返回null
	 * */
	public static List<HomeworkListInfo> parseHomeworkList(String json){
		List<HomeworkListInfo> infos  = new ArrayList<HomeworkListInfo>();
		// Null or empty input returns null. A malformed string still returns the empty list
		// created above, and a failure midway returns the items parsed so far.
		if(json!=null&&!StringUtils.isEmpty(json))
		{
			try {
				JSONArray array = new JSONArray(json);
				if(array!=null){
					for(int i = 0;i<array.length();i++){
						JSONObject obj = array.getJSONObject(i);
						if(obj!=null){
							HomeworkListInfo info = new HomeworkListInfo();
							info.setHomeworkId(obj.optString("workid"));
							info.setYearMonthDate(obj.optString("date"));
							info.setHourMin(obj.optString("time"));
							info.setTitle(obj.optString("title"));
							// A missing finishstatus reads as 0 and maps to unmarked; values other
							// than 0, 1 and 2 leave the status unset, but the item is still added.
							int status = obj.optInt("finishstatus");
							if(status==0){
								info.setStatus(StudentListItemInfo.HomeWorkStatus.unmarked);
							}else if(1==status){
								info.setStatus(StudentListItemInfo.HomeWorkStatus.marking);
								
							}else if(2==status){
								info.setStatus(StudentListItemInfo.HomeWorkStatus.marked);
							}
							infos.add(info);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			infos = null;
		}
		return infos;
	}
	/**解析草稿箱
	 * @param drafts :保存草稿的容器
	 * @param json : 服务器返回的json
	 * @param listenner :解析到数据时回调
	 * */
	public static void parseDraft(List<DraftBean> drafts,String json,ChangIndexListenner listenner){
		JSONTokener tokener = new JSONTokener(json);
		try {
			JSONArray draftArray = (JSONArray) tokener.nextValue();
			if(draftArray.length()>0){
				// The listener is called without a null check, so callers must pass one whenever
				// the array may have elements; otherwise the exception is caught and no draft is
				// added.
				listenner.changindex();
			}
			for (int i = 0; i < draftArray.length(); i++) {
				// A non-object element yields null and the next call throws, ending the loop with
				// the earlier drafts kept.
				JSONObject draftObj = draftArray.optJSONObject(i);
				String id = draftObj.optString("id");
				String updatetime = draftObj.optString("updatetime");
				String title = draftObj.optString("title");
				DraftBean info = new DraftBean();
				info.setDraftCreateTime(updatetime);
				info.setDraftId(id);
				info.setDraftName(title);
				drafts.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**解析定时发送和已发布
	 * 
	 * */
	public static void parseTiming_Sented(List<Timing_SentedBean> beans,String json,ChangIndexListenner listenner){
		
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONArray jsonArray = (JSONArray) tokener.nextValue();
			if(jsonArray.length()>0){
				listenner.changindex();
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				String id = jsonObj.optString("id");
				String title = jsonObj.optString("title");
				String sendtime = jsonObj.optString("sendtime");
				String answertime = jsonObj.optString("answertime");
				String workdate = jsonObj.optString("workdate");
				Timing_SentedBean info = new Timing_SentedBean();
				// The bean joins the list before its fields and classes are set. If the classname
				// array is missing, the item stays with its scalar fields but no acceptors, and
				// parsing stops there.
				beans.add(info);
				info.setTimingAnsTime(answertime);
				info.setTimingId(id);
				info.setTimingName(title);
				info.setTimingSendTime(sendtime);
				info.setFinishTime(workdate);
				// Each entry of the classname array becomes a ClassInfo acceptor carrying its id
				// and name.
				JSONArray classes = jsonObj.optJSONArray("classname");
				for(int index = 0; index<classes.length();index++){
					ClassInfo classInfo = new ClassInfo();
					JSONObject classObj = classes.optJSONObject(index);
					String classid = classObj.optString("classid");
					String classname = classObj.optString("classname");
					classInfo.setClassId(classid);
					classInfo.setClassName(classname);
					info.addTimingAcceptor(classInfo);
				}	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	/**解析不同学科的图片
	 * */
	public static void parsePics(List<MaterialInfoItem> infos,String json,String columnname){
		JSONTokener tokener = new JSONTokener(json);
		try {
			JSONObject jsonObj = (JSONObject) tokener.nextValue();
			// The images sit in an array under the key named by columnname; a missing key ends
			// parsing before any item is added.
			JSONArray columnArray = jsonObj.optJSONArray(columnname);
			for(int i = 0;i<columnArray.length();i++){
				JSONObject itemObj = columnArray.optJSONObject(i);
				MaterialInfoItem info = new MaterialInfoItem();
				infos.add(info);
				String materialid = itemObj.optString("materialid");
				String path = itemObj.optString("path");
				String dir = itemObj.optString("dir");
				int uploadid = itemObj.optInt("uploadid");
				int count = itemObj.optInt("count");
				int doctype = itemObj.optInt("doctype");
				info.setDir(dir);
				info.setId(materialid);
				info.setSubCount(count);
				info.setThumbUrl(path);
				info.setUploadId(uploadid);
				/* 单独处理音频文件信息 */
				if (doctype==1) {
					// A doctype of 1 marks audio: the item gets one Music sub-entry pointing at
					// path, and its sub count is forced to 1 whatever count said.
					info.setSubCount(1);
					info.setMaterialType(MaterialInfoItem.MaterialType.Music);
					ImageItemInfo item = new ImageItemInfo();
					item.setMaterialId(materialid);
					item.setType(MaterialInfoItem.MaterialType.Music);
					item.setPath(path);
					info.addSubImg(item);
					
				}else if (count==1&&StringUtils.isEqual("", materialid)) {
	    			// When count is 1 and materialid equals the empty literal, path itself is used
	    			// as the single sub image at index 0.
	    			ImageItemInfo item = new ImageItemInfo();
	    			item.setIndex(0);
	    			item.setMaterialId(materialid);
	    			item.setPath(path);
	    			info.addSubImg(item);
				}else {
	    			// Otherwise count page URLs are built from the base URL and dir. For dir "d"
	    			// and count 2, the paths are base + "d/0.0.1.png" and base + "d/0.0.2.png" at
	    			// indices 0 and 1. A count of 0 adds no sub images.
	    			for(int j = 0; j<count;j++){
	    				ImageItemInfo item = new ImageItemInfo();
	    				item.setIndex(j);
	    				item.setMaterialId(materialid);
	    				item.setPath(UrlFactoryEx.getBaseUrl()+dir+"/0.0."+(j+1)+".png");
	    				info.addSubImg(item);
	    			}
				}
	    			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**解析quesjson字段*/
	public static String getQuestionJson(String json){
		String quesjson = null;
		JSONTokener tokener = new JSONTokener(json);
		try {
			JSONObject jsonObj = (JSONObject) tokener.nextValue();
			// The result is null only when parsing fails or the JSON is not an object; a missing
			// quesjson key gives an empty string.
			quesjson = jsonObj.optString("quesjson");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return quesjson;
	}
	/**
	 * Reads the anwmvcs array of a JSON object into McvInfo items appended to infos. The JSON type
	 * field goes to the source type, while setType is always given 1.
	 */
	public static void parseMcv(List<McvInfo> infos,String json){
		JSONTokener tokener = new JSONTokener(json);
		try {
			JSONObject jsonObj = (JSONObject) tokener.nextValue();
			JSONArray anwmvcsArray = jsonObj.optJSONArray("anwmvcs");
			for(int i = 0;i<anwmvcsArray.length();i++){
				McvInfo info = new McvInfo();
				JSONObject obj = anwmvcsArray.optJSONObject(i);
				info.setAcceptor(obj.optString("acceptor"));
				info.setIsSelected(obj.optBoolean("select"));
				info.setLessonId(obj.optString("lessonid"));
				info.setMainIds(obj.optString("mainids"));
				info.setPakagePath(obj.optString("pakagepath"));
				info.setPhoto(obj.optString("photo"));
				info.setTitle(obj.optString("title"));
				info.setUrl(obj.optString("url"));
 			    info.SetNum(obj.optString("num"));
				info.setSourceType(obj.optInt("type"));
				info.setType(1);
				infos.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Called by parseDraft and parseTiming_Sented once, before any item is added, when the parsed
	 * array is not empty.
	 */
	public interface ChangIndexListenner{
		/**解析到数据时回调*/
		public void changindex();
	}
}
