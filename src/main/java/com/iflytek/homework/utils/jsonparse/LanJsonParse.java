/*
 * Splits a homework assignment's JSON reply into classes, submitted students and unsubmitted
 * students, filling three caller lists, and returns the "correcttype" string. Exceptions are
 * swallowed without any trace. If "result" is missing, the method returns "-1". If "correcttype"
 * is absent, it returns "". After a later failure, the lists stay partly filled.
 */
package com.iflytek.homework.utils.jsonparse;

import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.model.StudentInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LanJsonParse {
	/**
	 * 解析获取的隔空作业布置信息
	 * 
	 * @param clsinfos
	 *            班级的信息
	 * @param substuinfos
	 *            已提交学生的信息
	 * @param unsubstuinfos
	 *            未提交学生的信息
	 * @param retdata
	 *            返回的json数据
	 * @return 报告的布置类型
	 */
	public static String parseLanHwInfo(List<ClassInfo> clsinfos, List<StudentInfo> substuinfos,
			List<StudentInfo> unsubstuinfos, String retdata) {
		String cortype = "-1";
		try {
			JSONObject result = new JSONObject(retdata);
			JSONObject obj = result.optJSONObject("result");
			cortype = obj.optString("correcttype");
			// 解析班级的信息
			String clsid = obj.optString("classid");
			JSONArray clsarry = obj.optJSONArray("classes");
			int clssize = clsarry.length();
			for (int i = 0; i < clssize; i++) {
				JSONObject clsobj = clsarry.optJSONObject(i);
				ClassInfo clsinfo = new ClassInfo();
				clsinfo.setClassId(clsobj.optString("classid"));
				clsinfo.setClassName(clsobj.optString("classname"));

				// A class is marked selected only when its "classid" equals the top-level
				// "classid" of the result.
				if (StringUtils.isEqual(clsid, clsobj.optString("classid")))
					clsinfo.setSelected(true);
				else
					clsinfo.setSelected(false);
				clsinfos.add(clsinfo);
			}
			// 解析提交学生的信息
			JSONArray subarry = obj.optJSONArray("submiteds");
			// A missing student array is passed in as null. parseStuInfos absorbs the resulting
			// exception itself, so the unsubmitted list is still parsed afterwards.
			parseStuInfos(subarry, substuinfos);
			// 解析未提交作业的学生信息
			JSONArray unsubarry = obj.optJSONArray("unsubmiteds");
			parseStuInfos(unsubarry, unsubstuinfos);
		} catch (Exception e) {
		}
		return cortype;
	}

	/**
	 * 解析学生信息
	 * 
	 * @param arry
	 *            学生的json 串
	 * @param stuinfos
	 *            学生信息
	 */
	private static void parseStuInfos(JSONArray arry, List<StudentInfo> stuinfos) {
		// Appends one StudentInfo per element. A failure stops the loop, keeps the earlier
		// students and returns quietly.
		int size;
		try {
			size = arry.length();
			for (int i = 0; i < size; i++) {
				JSONObject obj = arry.optJSONObject(i);
				StudentInfo stuinfo = new StudentInfo();
				stuinfo.setShwid(obj.optString("shwid"));
				stuinfo.setStuid(obj.optString("userid"));
				stuinfo.setStuname(obj.optString("username"));
				// The score falls back to 0 when the string cannot be parsed as a float.
				// "iscompleted" is read as a string and parsed, while "issubmit" is read directly
				// as an int.
				stuinfo.setScore(StringUtils.parseFloat(obj.optString("score"), 0));
				stuinfo.setIsSubmit(obj.optInt("issubmit"));
				stuinfo.setIsCompleted(StringUtils.parseInt(obj.optString("iscompleted")));
				stuinfos.add(stuinfo);
			}
		} catch (Exception e) {
		}

	}
}
