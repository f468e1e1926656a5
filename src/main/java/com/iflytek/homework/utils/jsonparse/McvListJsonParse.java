/*
 * Turns a JSON response whose "data" array holds lesson items into model objects appended to a
 * caller's list, with one parser per model type. Each method walks the array in order and copies
 * fields, using defaults for missing keys. It substitutes a placeholder thumbnail when none is
 * given and maps the literal tag text "null" to empty. Both carry a running date across calls: the
 * date passed in is compared with each item's creation day, and the last date seen is returned so
 * the next page continues the same grouping. Any exception ends the loop silently, keeping the
 * items already added.
 */
package com.iflytek.homework.utils.jsonparse;

import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.mcv.model.MyMcvInfo;
import com.iflytek.homework.mcv.model.SendDynamicInfo;
import com.iflytek.homework.utils.CommonUtilsEx;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class McvListJsonParse {

	/**
	 * For example, with tempShowDate equal to day A and items created on A, A, B, only the third
	 * item gets a header and B is returned. If data is not JSON or lacks a "data" array, the list
	 * is untouched and tempShowDate comes back unchanged.
	 */
	public static String parseMcvDynamic(List<SendDynamicInfo> infoList, String tempShowDate, String data) {
		String showDate = tempShowDate;
		try {
			JSONObject obj = new JSONObject(data);

			JSONArray Arrays = obj.getJSONArray("data");

			for (int i = 0; i < Arrays.length(); i++) {
				JSONObject dataObj = Arrays.optJSONObject(i);

				SendDynamicInfo temp = new SendDynamicInfo(0);
				temp.setAllcount(dataObj.optInt("allcount", 0));
				temp.setCollectioncount(dataObj.optInt("collectioncount", 0));
				temp.setCommentcount(dataObj.optInt("commentcount", 0));
				temp.setContent(dataObj.optString("content", ""));
				temp.setDatecreated(dataObj.optLong("datecreated", 0));
				temp.setIsdeleted(dataObj.optBoolean("isdeleted", false));
				temp.setPraisecount(dataObj.optInt("praisecount", 0));
				temp.setSendlocation(dataObj.optInt("sendlocation", 0));
				temp.setSendobject(dataObj.optString("sendobject", ""));
				temp.setSendtime(dataObj.optLong("sendtime", 0));
				temp.setMisunderstandCount(dataObj.optInt("misunderstandCount", 0));
				temp.setSendtime(dataObj.optLong("sendtime", 0));
				
				// Only the first item of each new day carries the date header
				String tempDate = CommonUtilsEx.getDateStr(dataObj.optLong("datecreated", 0));
				// The comparison is only against the previous header's day, so items must arrive
				// grouped by day for each day to get exactly one header.
				if (!StringUtils.isEqual(showDate, tempDate)) {
					temp.setShowData(tempDate);
					showDate = tempDate;
				}
				String tmpStr = dataObj.optString("tags", "");
				// org.json's optString returns a JSON null value as the text "null", so that text
				// is stored as an empty tag instead.
				if (StringUtils.isEqual(tmpStr, "null")) {
					temp.setTags("");
				} else {
					temp.setTags(tmpStr);
				}
				
				String thumbpath = dataObj.optString("thumbpath", "");
				// Both an absent key and an empty value fall back to the fixed placeholder image.
				if (thumbpath.isEmpty()) {
					temp.setThumbpath("http://www.lessons.example/lesson/themes/default/img/video.png");
				} else {
					temp.setThumbpath(thumbpath);
				}
				temp.setTimelength(dataObj.optString("timelength", ""));
				temp.setTitle(dataObj.optString("title", ""));
				temp.setUnderstandCount(dataObj.optInt("understandCount", 0));
				temp.setLessonid(dataObj.optString("lessonid", ""));
				temp.setFilename(dataObj.optString("filename", ""));
				temp.setLessondynamicid(dataObj.optString("lessondynamicid",""));
				
				infoList.add(temp);
			}
		} catch (Exception ex) {

		}

		// Returned even after a mid-array failure, holding the last header assigned, so the caller
		// can keep grouping on the next call.
		return showDate;
	}

	/**
	 * Follows the same flow as parseMcvDynamic for MyMcvInfo. The returned date should be passed
	 * back in for the following page.
	 */
	public static String parseMyMcv(List<MyMcvInfo> infoList,String tempShowDate,String data) {
		String showDate = tempShowDate;
		try {
			JSONObject obj = new JSONObject(data);

			JSONArray Arrays = obj.getJSONArray("data");

			for (int i = 0; i < Arrays.length(); i++) {
				JSONObject dataObj = Arrays.optJSONObject(i);

				MyMcvInfo temp = new MyMcvInfo();
				temp.setTitle(dataObj.optString("title", ""));
				temp.setTimelength(dataObj.optString("timelength", ""));
				
				String thumbpath = dataObj.optString("thumbpath", "");
				if (thumbpath.isEmpty()) {
					temp.setThumbpath("http://www.lessons.example/lesson/themes/default/img/video.png");
				} else {
					temp.setThumbpath(thumbpath);
				}
				
				temp.setCollectionnum(dataObj.optInt("collectionnum", 0));
				temp.setCommentscount(dataObj.optInt("commentscount",0));
				temp.setDatecreated(dataObj.optLong("datecreated", 0));
				temp.setDisplayname(dataObj.optString("displayname", ""));
				temp.setDownloadcount(dataObj.optInt("downloadcount", 0));
				temp.setFilename(dataObj.optString("filename",""));
				temp.setGradeid(dataObj.optString("gradeid",""));
				temp.setHtml5path(dataObj.optString("html5path", ""));
				temp.setId(dataObj.optString("id",""));
				temp.setIspublish(dataObj.optInt("ispublish", 0));
				temp.setPrisenum(dataObj.optInt("prisenum", 0));
				
				temp.setSourcetype(dataObj.optInt("sourcetype", 0));
				
				String tmpStr = dataObj.optString("tags", "");
				if (StringUtils.isEqual(tmpStr, "null")) {
					temp.setTags("");
				} else {
					temp.setTags(tmpStr);
				}
				
				temp.setViewcount(dataObj.optInt("viewcount", 0));
				temp.setBankname(dataObj.optString("bankname", ""));
				temp.setCollectuserid(dataObj.optString("collectuserid",""));
				temp.setCollectdisplayname(dataObj.optString("collectdisplayname", ""));
				temp.setUserid(dataObj.optString("userid",""));
				
				// Only the first item of each new day carries the date header
				String tempDate = CommonUtilsEx.getDateStr(dataObj.optLong("datecreated", 0));
				// For a first page, passing a date that matches no item makes the first item
				// always receive its day header.
				if (!StringUtils.isEqual(showDate, tempDate)) {
					temp.setShowData(tempDate);
					showDate = tempDate;
				}
				
				// Items are added only after all fields are set, so a failure inside one item
				// leaves that item out of the list.
				infoList.add(temp);
			}
		} catch (Exception ex) {

		}

		return showDate;
	}

}
