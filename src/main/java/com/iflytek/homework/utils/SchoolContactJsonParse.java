/*
 * Parses the school-contact JSON responses for notice posts, chat contacts, chat records and
 * notice replies into caller-owned lists. It follows the same rules as the matching parsers in
 * QuesJsonParse but reads some fields as numbers: a student's "UnRead", a record's "type" and a
 * reply's "msgtype" are read with optInt, so a missing or non-numeric value becomes 0. Each method
 * prints and swallows JSONException. The two record parsers buffer each batch and insert it in one
 * step, at the front when isRefresh is set.
 */
package com.iflytek.homework.utils;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.models.ChatInfo;
import com.iflytek.commonlibrary.models.NoticeListViewInfo;
import com.iflytek.homework.model.ChatListClassInfo;
import com.iflytek.homework.model.ChatListStudentInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolContactJsonParse {
	
	/**
	 * Appends posts one at a time, so posts parsed before a failure stay in infos.
	 */
	public static void parseNoticeList(List<NoticeListViewInfo> infos,String jsonString,ChangIndexListenner listenner){
		
		try {
			JSONArray array = new JSONObject(jsonString).getJSONArray("list");			
			// Fires once, before items are added, only when the response list has items.
			if(array.length()>0)listenner.changindex();
			for(int i = 0; i < array.length(); i++){
				JSONObject itemObj = array.optJSONObject(i);
				NoticeListViewInfo info = new NoticeListViewInfo();
				// The avatar comes from the current user, not from the post.
				info.setAvator(GlobalVariables.getCurrentUserInfo().getAvator());
				info.setClassname(itemObj.optString("classname"));
				info.setContent(itemObj.optString("content"));
				info.setID(itemObj.optString("id"));
				// A post without "piclist" throws and stops parsing of the rest.
				JSONArray picarray = itemObj.getJSONArray("piclist");
				ArrayList<String> picList = new ArrayList<String>();
				for(int j = 0; j < picarray.length(); j++){
					// Only non-empty "path" values are kept, and the picture count below counts
					// only those.
					String path = picarray.optJSONObject(j).optString("path");
					if(!path.isEmpty()){
						info.addQAPicInfo(path);
						picList.add(path);
					}					
				}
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
			// Each class entry nests its students under an inner "list".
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
					studentinfo.setContent(studentitemObj.optString("Content"));
					studentinfo.setDisplayName(studentitemObj.optString("DisplayName"));
					studentinfo.setID(studentitemObj.optString("Id"));
					// "Time" is required; if it is missing, this class and every one after it are
					// left out.
					studentinfo.setTime(studentitemObj.getLong("Time"));
					// Read as a number here, so a missing or non-numeric "UnRead" gives 0.
					studentinfo.setUnRead(studentitemObj.optInt("UnRead"));
					classinfo.addStudentInfo(studentinfo);
				}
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
			// Parsed items go into a local list first, so a failure leaves infos untouched.
			JSONArray array = new JSONObject(jsonString).getJSONArray("list");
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
				// A missing or non-numeric "type" becomes 0.
				info.setType(itemObj.optInt("type"));
				info.setUserid(itemObj.optString("userid"));
				JSONArray picarray = itemObj.getJSONArray("piclist");				
				for(int j = 0; j < picarray.length(); j++){
					// String "null" entries are skipped, and other entries are prefixed with the
					// base URL.
					if(!"null".equals(picarray.get(j).toString()))info.addPiclist(UrlFactory.getBaseUrl() + picarray.get(j).toString());					
				}
				list.add(info);
			}
			// Refresh puts the batch ahead of the existing records; otherwise it goes after them.
			if(isRefresh)infos.addAll(0, list);
			else infos.addAll(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called by the paging parsers when a non-empty batch arrives, before it is added.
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
				info.setAvator(itemObj.optString("photo"));
				info.setContent(itemObj.optString("content"));
				// "msgtype" is read as an int, so a missing or non-numeric value gives 0.
				info.setType(itemObj.optInt("msgtype"));
				info.setUserid(itemObj.optString("userid"));
				info.setTime(itemObj.optLong("addtime"));
				String path = itemObj.optString("pic");
				if(!path.isEmpty()){
					// The picture path is stored without the base URL prefix.
					info.addPiclist(itemObj.optString("pic"));
				}
				info.setReuserName(itemObj.optString("displayName"));
				list.add(info);
			}
			if(isRefresh)infos.addAll(0, list);
			else infos.addAll(list);
		} catch (JSONException e) {
		e.printStackTrace();
		}
	}
}
