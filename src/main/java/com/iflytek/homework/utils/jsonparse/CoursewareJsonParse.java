/*
 * Appends one CoursewareInfo to the caller's list for each entry of the "list" array in a JSON
 * object, and fills absent fields with empty strings or zero. When the array is non-empty, the
 * listener is called once, before any item is added. A JSONException from the root or from a
 * missing "list" is printed, and nothing is added.
 */
package com.iflytek.homework.utils.jsonparse;

import com.iflytek.homework.model.CoursewareInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoursewareJsonParse {

	public interface ChangIndexListenner {
		void changindex();
	}

	public static void parseCoursewareList(List<CoursewareInfo> mDatas, String jsonDatas, ChangIndexListenner listenner) {
		try {
			JSONObject rootObj = new JSONObject(jsonDatas);
			JSONArray array = rootObj.getJSONArray("list");
			if (array.length() > 0 && listenner != null) {
				listenner.changindex();
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject itemObj = array.optJSONObject(i);
				CoursewareInfo info = new CoursewareInfo();
				info.setCreator(itemObj.optString("creator", ""));
				info.setDate(itemObj.optLong("createtime", 0));
				info.setId(itemObj.optString("id", ""));
				// 有问题处理文档名字中带有_h的情况
				String title = itemObj.optString("title", "");
				int ish5 = itemObj.optInt("ish5", 0);
				if (ish5 == 1) {
					// The "_h" suffix is appended unless the last "_h" ends the title or starts a
					// "_h-" at a position above zero. For example, "doc" becomes "doc_h", "doc_h"
					// stays the same, "a_hb" becomes "a_hb_h", and "a_h-1" stays the same.
					int index = title.lastIndexOf("_h");
					if (index < 0) {
						title += "_h";
					} else {
						if (title.indexOf("_h-", index) <= 0 && (index + 2) != title.length()) {
							title += "_h";
						}
					}
				}
				info.setTitle(title);
				info.setDocType(itemObj.optString("doctype", ""));

				info.setConvertStatus(itemObj.optInt("convertstatus", 0));
				info.setmDocSize(itemObj.optString("docsize", ""));
				// The raw ish5 value is stored as well, so callers can tell H5 documents apart
				// even though the title check above has already run.
				info.setIsh5(ish5);
				info.setDownloadurl(itemObj.optString("downloadurl", ""));
				info.setDownloadurlh5(itemObj.optString("downloadurlh5", ""));
				info.setDownloadurlimg(itemObj.optString("downloadurlimg", ""));
				info.setmThumbpath(itemObj.optString("thumbpath", ""));
				info.setmPicCount(itemObj.optInt("picCount", 0));
				mDatas.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
