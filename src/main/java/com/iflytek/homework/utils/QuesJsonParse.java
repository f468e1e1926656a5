/*
 * Turns server JSON responses into model lists for the homework screens: per-class homework
 * questions, student lists, Q&A notice posts, chat contacts, chat records and notice replies. Each
 * parser appends to a list the caller owns instead of returning one, and prints and swallows its
 * errors: parseWork and parseStuList catch any Exception, the others catch JSONException. Parsers
 * that append item by item keep whatever was added before a failure, while parseChatRecord and
 * parseNoticeReply buffer locally and append nothing if they fail. The paging parsers call a
 * ChangIndexListenner once, before adding anything, when the response list is non-empty.
 */
package com.iflytek.homework.utils;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.models.ChatInfo;
import com.iflytek.commonlibrary.models.NoticeListViewInfo;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.model.BQuestionInfo;
import com.iflytek.homework.model.ChatListClassInfo;
import com.iflytek.homework.model.ChatListStudentInfo;
import com.iflytek.homework.model.ClassHomeworkInfo;
import com.iflytek.homework.model.SQuestionInfo;
import com.iflytek.homework.model.StudentInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 用于数据的解析
 *
 */
public class QuesJsonParse {
		
	
/**
 * Builds a three-level tree of class, big questions and small questions from "list". The iscorrect
 * flag picks which counters are read: total/end/dzcount when false, untotal (and unsubmit for
 * small questions) when true.
 */
public static void parseWork(List<ClassHomeworkInfo> infos,String jsonString,boolean iscorrect){
	
		try {
			JSONTokener token = new JSONTokener(jsonString);
			// A top-level value that is not a JSON object throws ClassCastException here, which
			// the catch below swallows, leaving infos unchanged.
			JSONObject jsonObj = (JSONObject) token.nextValue();
			JSONArray jsonArray = jsonObj.optJSONArray("list");			
			for(int i = 0; i < jsonArray.length(); i++){
				ClassHomeworkInfo classinfo = new ClassHomeworkInfo();
				// Each class is appended before its fields are filled, so a failure partway still
				// leaves that class in infos with only some fields set.
				infos.add(classinfo);
				JSONObject classJsonObj = jsonArray.optJSONObject(i);
				String classid = classJsonObj.optString("classid");
				String classname = classJsonObj.optString("classname");				
				classinfo.setClassId(classid);				
				classinfo.setClassName(classname);
				// A class without "queslist" makes this null, and the class is then left without
				// questions.
				JSONArray questlistArray = classJsonObj.optJSONArray("queslist");
				for(int j = 0; questlistArray != null && j < questlistArray.length(); j++){
					BQuestionInfo biginfo = new BQuestionInfo();
					classinfo.addBigQuestion(biginfo);
					JSONObject bigObj = questlistArray.optJSONObject(j);
					String queid =bigObj.optString("queid");
					String title = bigObj.optString("title");
					int index = bigObj.optInt("sortorder");
					int isphoto = bigObj.optInt("isphoto");
					int typeid = bigObj.optInt("typeid");
					// A missing "iscorrect" reads as 0 and so also sets the flag to true.
					if(bigObj.optInt("iscorrect") == 0){
						biginfo.setIsChenckSmallQues(true);
					}else biginfo.setIsChenckSmallQues(false);
					
					biginfo.setTypeid(typeid);
					biginfo.setIndex(index);
					biginfo.setQuestionId(queid);
					biginfo.setTitle(title);	
					biginfo.setIsPhoto(isphoto);
					// Unmarked is derived as total minus end: total 30 and end 25 give 5 unmarked
					// and the question stays incomplete, while total 30 and end 30 give 0 and mark
					// it completed.
					if(!iscorrect){
						int total = bigObj.optInt("total");												
						int end = bigObj.optInt("end");							
						biginfo.setSubmitCount(total);
						biginfo.setMarkedCount(end);
						biginfo.setCorrectCount(bigObj.optInt("dzcount"));
						biginfo.setUnMarkedCount(total-end);
						if((total-end) == 0)biginfo.setIsCompleted(1);
						
					}else {
						// In this mode the server's own untotal count is used directly instead of
						// being derived; zero marks the question completed.
						int untotal =bigObj.optInt("untotal");
						biginfo.setUnMarkedCount(untotal);
	
						if(untotal == 0)biginfo.setIsCompleted(1);
					}
					// A question without "childs" makes this null and the question is then left
					// without small questions.
					JSONArray smallArray = bigObj.optJSONArray("childs");
					for(int k = 0; smallArray != null && k < smallArray.length(); k++){
						SQuestionInfo smallinfo = new SQuestionInfo();
						biginfo.addSmallQuestion(smallinfo);
						// The back-link lets a small question reach its big question without
						// searching the tree.
						smallinfo.setParentQuestion(biginfo);
						JSONObject smallObj = smallArray.optJSONObject(k);
						String smallqueid = smallObj.optString("queid");
						int smallindex = smallObj.optInt("sortorder");
						int smallisphoto = smallObj.optInt("isphoto");
						int smalltypeid = smallObj.optInt("typeid");
						
						smallinfo.setTypeid(smalltypeid);
						smallinfo.setIsPhoto(smallisphoto);
						smallinfo.setIndex(smallindex);
						smallinfo.setQuestionId(smallqueid);
						if(!iscorrect){
							int smalltotal = smallObj.optInt("total");														
							int smallend = smallObj.optInt("end");							
							smallinfo.setSubmitCount(smalltotal);
							smallinfo.setMarkedCount(smallend);	
							smallinfo.setUnMarkedCount(smalltotal-smallend);	
								smallinfo.setCorrectCount(smallObj.optInt("dzcount"));	
							if( (smalltotal-smallend) == 0)smallinfo.setIsCompleted(1);
						}else {
							smallinfo.setUnCorrectCount(smallObj.optInt("unsubmit"));
							int untotal = smallObj.optInt("untotal");
							smallinfo.setUnMarkedCount(untotal);	
							if( untotal == 0)smallinfo.setIsCompleted(1);
						}
					}
				}
			}
		} catch (Exception e) {
			// Classes and questions added before the failure stay in infos, so the caller may get
			// a partial tree.
			e.printStackTrace();
		}

	}



	/**
	 * A missing or non-numeric "score", as for an ungraded student, counts as 0.
	 */
	public static void parseStuList(List<StudentInfo> infos,String jsonString){
		try {
			JSONTokener token = new JSONTokener(jsonString);
			// A missing "list" makes listArray null, and the NullPointerException on length() is
			// swallowed below with nothing appended.
			JSONArray listArray = ((JSONObject) token.nextValue()).optJSONArray("list");
			for(int i = 0; i < listArray.length(); i++){
				StudentInfo info = new StudentInfo();				
				JSONObject stuObj = listArray.optJSONObject(i);
				int shwid =stuObj.optInt("shwid");
				String stuid =stuObj.optString("stuid");
				String stuname = stuObj.optString("stuname");
				int issubmit = stuObj.optInt("issubmit");
				int completed = stuObj.optInt("completed");
				// Non-numeric text such as "" falls back to 0.0: "87.5" gives 87.5F and "" gives
				// 0.0F.
				float score = StringUtils.parseFloat(stuObj.optString("score"), 0.0F);
				String photo =	stuObj.optString("photo");
				infos.add(info);
				info.setIsCompleted(completed);
				info.setIsSubmit(issubmit);
				info.setPhoto(photo);
				info.setScore(score);
				info.setShwid(shwid);
				info.setStuid(stuid);
				info.setStuname(stuname);
			}
			
					
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**答疑圈列表数据解析*/
	public static void parseNoticeList(List<NoticeListViewInfo> infos,String jsonString,ChangIndexListenner listenner){
	
		try {
			// getJSONArray throws if "list" is missing or not an array, so nothing is appended and
			// the listener is not called.
			JSONArray array = new JSONObject(jsonString).getJSONArray("list");			
			// Called once per response, before any item is added, and only when at least one item
			// came back.
			if(array.length()>0)listenner.changindex();
			for(int i = 0; i < array.length(); i++){
				JSONObject itemObj = array.optJSONObject(i);
				NoticeListViewInfo info = new NoticeListViewInfo();
				// Every post takes the current user's avatar rather than a value from the item.
				info.setAvator(GlobalVariables.getCurrentUserInfo().getAvator());
				info.setClassname(itemObj.optString("classname"));
				info.setContent(itemObj.optString("content"));
				info.setID(itemObj.optString("id"));
				// A missing "piclist" throws and stops the loop; posts already appended stay in
				// infos.
				JSONArray picarray = itemObj.getJSONArray("piclist");
				ArrayList<String> picList = new ArrayList<String>();
				for(int j = 0; j < picarray.length(); j++){
					// Entries with an empty or missing "path" are skipped.
					String path = picarray.optJSONObject(j).optString("path");
					if(!path.isEmpty()){
						info.addQAPicInfo(path);
						picList.add(path);
					}					
				}
				// The count covers kept paths only: three entries with one empty path give 2.
				info.setPicCount(picList.size());
				info.setTime(itemObj.optLong("time"));
				info.setViewCount(itemObj.optString("viewcount"));
				infos.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**聊天联系人列表*/
	public static void parseChatList(List<ChatListClassInfo> infos,String jsonString){
	
		try {
			// Each outer entry is a class whose own "list" holds its students.
			JSONArray array = new JSONObject(jsonString).getJSONArray("list");
			for(int i = 0 ; i < array.length(); i++){
				JSONObject itemObj = array.optJSONObject(i);
				ChatListClassInfo classinfo = new ChatListClassInfo();
				classinfo.setId(itemObj.optString("id"));
				classinfo.setIstotal(itemObj.optString("istotal"));
				classinfo.setTitle(itemObj.optString("title"));
				JSONArray studentarray = itemObj.getJSONArray("list");
				for(int j = 0; j < studentarray.length(); j++){
					JSONObject studentitemObj = studentarray.optJSONObject(j);
					ChatListStudentInfo studentinfo = new ChatListStudentInfo();
					studentinfo.setAvator(studentitemObj.optString("photo"));
					// The student fields use capitalised keys, unlike the class fields above.
					studentinfo.setContent(studentitemObj.optString("Content"));
					studentinfo.setDisplayName(studentitemObj.optString("DisplayName"));
					studentinfo.setID(studentitemObj.optString("Id"));
					// getLong makes "Time" required: a missing or non-numeric value throws and
					// ends parsing of every remaining class.
					studentinfo.setTime(studentitemObj.getLong("Time"));
					studentinfo.setUnRead(studentitemObj.optString("UnRead"));
					classinfo.addStudentInfo(studentinfo);
				}
				// A class is appended only after all its students parse, so a failing class is
				// left out completely.
				infos.add(classinfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 聊天记录列表
	 * @param infos
	 * @param jsonString
	 * @param listenner
	 */
	public static void parseChatRecord(List<ChatInfo> infos,String jsonString,ChangIndexListenner listenner,String avator,boolean isRefresh){
		
		try {
			JSONArray array = new JSONObject(jsonString).getJSONArray("list");
			// Items are collected here first so the whole batch can be inserted at one position.
			List<ChatInfo> list = new ArrayList<ChatInfo>();
			if(array.length()>0)listenner.changindex();
			for(int i = 0; i < array.length(); i++){
				JSONObject itemObj = array.optJSONObject(i);
				ChatInfo info = new ChatInfo();
				info.setAvator(avator);
				info.setContent(itemObj.optString("content"));
				info.setMsgtype(itemObj.optString("msgtype"));
				info.setReuserid(itemObj.optString("reuserid"));
				info.setTime(itemObj.optLong("time"));				
				info.setType(itemObj.optString("type"));
				info.setUserid(itemObj.optString("userid"));
				// getJSONArray makes "piclist" required: a missing one fails the whole batch.
				JSONArray picarray = itemObj.getJSONArray("piclist");				
				for(int j = 0; j < picarray.length(); j++){
					// Entries that print as "null" are dropped, and the rest are prefixed with the
					// base URL: "img/1.jpg" becomes base URL plus "img/1.jpg".
					if(!"null".equals(picarray.get(j).toString()))info.addPiclist(UrlFactory.getBaseUrl() + picarray.get(j).toString());					
				}
				list.add(info);
			}
			// On refresh the batch goes in front of the existing items: existing [c, d] and batch
			// [a, b] give [a, b, c, d]; otherwise it is appended after them.
			if(isRefresh)infos.addAll(0, list);
			else infos.addAll(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Callback for the paging parsers, invoked before they add a non-empty batch.
	 */
	public interface ChangIndexListenner{
		public void changindex();
	}
	
	/**
	 * 解析答疑广播回复列表
	 * @param infos
	 * @param jsonString
	 * @param listenner
	 * @param isRefresh
	 */
	public static void parseNoticeReply(List<ChatInfo> infos,String jsonString,ChangIndexListenner listenner,boolean isRefresh){
		try {
			JSONArray array = new JSONObject(jsonString).getJSONArray("list");
			List<ChatInfo> list = new ArrayList<ChatInfo>();
			if(array.length()>0)listenner.changindex();
			for(int i = 0 ; i < array.length(); i++){
				JSONObject itemObj = array.optJSONObject(i);
				ChatInfo  info = new ChatInfo();
				// Unlike parseChatRecord, the avatar comes from each reply's "photo" field rather
				// than from a parameter.
				info.setAvator(itemObj.optString("photo"));
				info.setContent(itemObj.optString("content"));
				// Stores the "msgtype" value through setType, as a string.
				info.setType(itemObj.optString("msgtype"));
				info.setUserid(itemObj.optString("userid"));
				info.setTime(itemObj.optLong("addtime"));
				String path = itemObj.optString("pic");
				// The picture path is stored as sent, without the base URL prefix that
				// parseChatRecord adds.
				if(!path.isEmpty()){
					info.addPiclist(itemObj.optString("pic"));
				}
				info.setReuserName(itemObj.optString("displayName"));
				list.add(info);
			}
			// Same ordering rule as parseChatRecord: a refresh prepends the batch, otherwise it is
			// appended.
			if(isRefresh)infos.addAll(0, list);
			else infos.addAll(list);
		} catch (JSONException e) {
		e.printStackTrace();
		}
	}
	
}
