/*
 * Converts server JSON into model objects: homework summaries, homework status entries, drafts,
 * sent and scheduled homework, material pictures, question JSON and McvInfo entries. Most methods
 * append to a list the caller supplies, and print and swallow any exception, so a failure keeps
 * the items already added. parseHomeworkList builds and returns its own list instead. Methods that
 * take a listener call it once when their array is non-empty, before adding any item. parsePics
 * builds picture URLs from the base URLs that UrlFactoryEx returns.
 */
package com.iflytek.homework.utils.jsonparse;

import com.iflytek.commonlibrary.jsonutils.CheckHomeworkJsonParseHelper;
import com.iflytek.commonlibrary.models.ImageItemInfo;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.createhomework.bean.DraftBean;
import com.iflytek.homework.createhomework.bean.Timing_SentedBean;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.HomeworkCoarseInfo;
import com.iflytek.homework.model.HomeworkListInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HistoryJsonParse {
	/**
	 * Callback that parseDraft, parseSented and parseTiming fire once, when their inner array has
	 * at least one item and before any item is added.
	 */
	public interface ChangIndexListenner {
		void changindex();
	}

	/**
	 * Expects a top-level JSON array, not an object. Any other value makes the cast fail, which is
	 * caught and printed, and nothing is added. Each element becomes one HomeworkCoarseInfo
	 * appended to mDatas. An element that is not an object stops the loop and keeps the earlier
	 * items.
	 */
	public static void getHomeworkList(String data, List<HomeworkCoarseInfo> mDatas,
			CheckHomeworkJsonParseHelper.PagerNumChange listenned) {

		try {
			JSONTokener jsonTokener = new JSONTokener(data);
			JSONArray rootArr = (JSONArray) jsonTokener.nextValue();
			// The listener is optional here. It is called only when it is non-null and the array
			// has at least one element.
			if (rootArr.length() > 0 && listenned != null) {
				listenned.changIndex();
			}
			for (int i = 0; i < rootArr.length(); i++) {
				JSONObject obj = rootArr.getJSONObject(i);
				if (obj != null) {
					HomeworkCoarseInfo hcinfo = new HomeworkCoarseInfo();
					hcinfo.setHomeworkCreateTime(obj.optString("createtime", ""));
					hcinfo.setHomeworkFinishTime(obj.optString("worktime", ""));
					hcinfo.setHomeworkId(obj.optString("workid", ""));
					hcinfo.setHomeworkTitle(obj.optString("title", ""));
					hcinfo.setTotalCount(obj.optInt("totalstus", 0));
					hcinfo.setSubmitCount(obj.optInt("submitstus", 0));
					hcinfo.setCheckedCount(obj.optInt("completedstus", 0));
					hcinfo.setClassName(obj.optString("classname", ""));
					hcinfo.setReviseCorrected(obj.optInt("revisecorrected", 0));
					// For isopen, isauto and issetauto, any nonzero value, including a negative
					// one, counts as true. A missing key gives optInt's default of 0 and so false.
					// For example, "isopen":2 sets opencheck to true.
					int opencheck = obj.optInt("isopen");
					if (opencheck == 0)
						hcinfo.setOpencheck(false);
					else
						hcinfo.setOpencheck(true);
					int autocor = obj.optInt("isauto");
					if (autocor == 0)
						hcinfo.setAutoCorrect(false);
					else
						hcinfo.setAutoCorrect(true);
					int setAuto = obj.optInt("issetauto");
					if (setAuto == 0)
						hcinfo.setSetAuto(false);
					else
						hcinfo.setSetAuto(true);
					// 批改方式
					hcinfo.setCheckType(obj.optInt("correcttype", 0));
					// 获取最大修订次数
					hcinfo.setRevisenum(obj.optInt("revisenum", 0));
					// 获取布置批阅是结果是否存在
					int autoblank = obj.optInt("autoblank", 0);
					// Unlike the nonzero checks above, autoblank is true only when the value is
					// exactly 1, so a value of 2 gives false.
					hcinfo.setAutoblank(1 == autoblank ? true : false);
					// 获取未修改提交的次数
					hcinfo.setReviseUnSubmit(obj.optInt("reviseunsubmit", 0));
					// The raw type is stored, and two flags are derived from it. Type 1 marks a
					// question-bank homework. Types 2, 4 and 5 mark an electronic or spoken
					// homework. Other values, such as 3, set neither flag.
					int type = obj.optInt("type", 0);
					hcinfo.setType(type);
					// 判断是否是题库作业
					hcinfo.setQueBankHw(1 == type ? true : false);
					// 判断是不是电子或者口语作业
					hcinfo.setElectronicHw(2 == type || 4 == type || 5 == type ? true : false);
					int isareanet = obj.optInt("isareanet", 0);
					// 是否是局域网作业
					hcinfo.setLanHw(1 == isareanet ? true : false);

					// 获取语音作业的类型
					hcinfo.setVoiceType(obj.optInt("voiceType", 0));
					// 获取发送者类别
					hcinfo.setSendertype(obj.optInt("sendertype", 0));
					// 获取是否需要修订设置
					hcinfo.setIsNeedReviseSet(obj.optInt("resettingflag", 1));
					// The revise-setting flag above defaults to 1 when "resettingflag" is absent,
					// while the other counters default to 0.
					mDatas.add(hcinfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null for null input or input that StringUtils.isEmpty reports as empty. It returns
	 * an empty list for "[]" and otherwise one HomeworkListInfo per object. A parse error partway
	 * through the array is printed, and the list built so far is returned.
	 */
	public static List<HomeworkListInfo> parseHomeworkList(String data) {

		List<HomeworkListInfo> list = new ArrayList<HomeworkListInfo>();
		try {
			if (data != null && StringUtils.isEmpty(data) == false) {
				JSONArray rootArr = new JSONArray(data);
				if (rootArr != null) {
					for (int i = 0; i < rootArr.length(); i++) {
						JSONObject obj = rootArr.getJSONObject(i);
						if (obj != null) {
							HomeworkListInfo info = new HomeworkListInfo();
							info.setHomeworkId(obj.optString("workid", ""));
							info.setYearMonthDate(obj.optString("date", ""));
							info.setHourMin(obj.optString("time", ""));
							info.setTitle(obj.optString("title", ""));
							int finishstatus = obj.optInt("finishstatus", 0);
							// 判断作业是否是口语作业
							int voicetype = obj.optInt("voicetype", 0);
							int type = obj.optInt("type", 0);
							
							// voicetype and type are stored as strings, so a missing value becomes
							// "0" and not an empty string.
							info.setVoicetype(String.valueOf(voicetype));
							info.setType(String.valueOf(type));
							
							// finishstatus 0, 1 and 2 map to unmarked, marking and marked. Any
							// other value, such as 3, leaves setStatus uncalled for that entry.
							if (finishstatus == 0)
								info.setStatus(StudentListItemInfo.HomeWorkStatus.unmarked);
							else if (1 == finishstatus)
								info.setStatus(StudentListItemInfo.HomeWorkStatus.marking);
							else if (2 == finishstatus)
								info.setStatus(StudentListItemInfo.HomeWorkStatus.marked);
							list.add(info);
						}
					}
				}
			} else {
				list = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Expects the shape {"data":{"data":[...]}} and turns each item into a DraftBean. If either
	 * "data" level is missing, the null dereference is caught and printed, and nothing is added.
	 * Unlike getHomeworkList, the listener must be non-null whenever the array has items, or the
	 * same catch stops the parse before anything is added.
	 */
	public static void parseDraft(List<DraftBean> mDatas, String jsonDatas, ChangIndexListenner listenner) {
		try {
			JSONObject rootObj = new JSONObject(jsonDatas);
			JSONObject dataObj = rootObj.optJSONObject("data");
			JSONArray array = dataObj.optJSONArray("data");
			if (array.length() > 0) {
				listenner.changindex();
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject itemObj = array.optJSONObject(i);
				DraftBean bean = new DraftBean();
				bean.setDraftCreateTime(itemObj.optString("createtime", ""));
				bean.setDraftId(itemObj.optString("draftid", ""));
				bean.setDraftName(itemObj.optString("title", ""));
				bean.setType(itemObj.optInt("worktype", 0));
				bean.setVoiceType(itemObj.optInt("voicetype", 0));
				mDatas.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same envelope as parseDraft and fills Timing_SentedBean objects. Here the id comes
	 * from "workid", the send time from "createtime", and the parent id from "parentid".
	 */
	public static void parseSented(List<Timing_SentedBean> mDatas, String jsonDatas,
			ChangIndexListenner listenner) {
		try {
			JSONObject rootObj = new JSONObject(jsonDatas);
			JSONObject dataObj = rootObj.optJSONObject("data");
			JSONArray array = dataObj.optJSONArray("data");
			if (array.length() > 0) {
				listenner.changindex();
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject itemObj = array.optJSONObject(i);
				Timing_SentedBean bean = new Timing_SentedBean();
				bean.setTimingAnsTime(itemObj.optString("answertime", ""));
				// 有问题这里提供的字段和DraftBean提供的字段名称不一样
				bean.setTimingId(itemObj.optString("workid", ""));
				bean.setTimingName(itemObj.optString("title", ""));
				bean.setTimingSendTime(itemObj.optString("createtime", ""));
				bean.setFinishTime(itemObj.optString("endtime", ""));
				bean.setType(itemObj.optInt("worktype", 0));
				// 设置口语作业的类型
				bean.setVoiceType(itemObj.optInt("voicetype", 0));
				// 设置局域网的字段值
				int isareanet = itemObj.optInt("isareanet", 0);
				bean.setLanHw(1 == isareanet ? true : false);
				// "classes" is read as a plain string, with optString's empty-string fallback when
				// it is absent.
				bean.setTimingAcceptor(itemObj.optString("classes"));
				bean.setmSendertype(itemObj.optInt("sendertype", 0));
				bean.setmParentid(itemObj.optString("parentid"));
				mDatas.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Uses the same envelope and bean as parseSented, but reads the id from "draftid" and the send
	 * time from "sendtime", and never sets a parent id.
	 */
	public static void parseTiming(List<Timing_SentedBean> mDatas, String jsonDatas, ChangIndexListenner listenner) {
		try {
			JSONObject rootObj = new JSONObject(jsonDatas);
			JSONObject dataObj = rootObj.optJSONObject("data");
			JSONArray array = dataObj.optJSONArray("data");
			if (array.length() > 0) {
				listenner.changindex();
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject itemObj = array.optJSONObject(i);
				Timing_SentedBean bean = new Timing_SentedBean();
				bean.setTimingAnsTime(itemObj.optString("answertime", ""));
				// 有问题这里提供的字段和DraftBean提供的字段名称不一样
				bean.setTimingId(itemObj.optString("draftid", ""));
				bean.setTimingName(itemObj.optString("title", ""));
				bean.setTimingSendTime(itemObj.optString("sendtime", ""));
				bean.setFinishTime(itemObj.optString("endtime", ""));
				bean.setType(itemObj.optInt("worktype", 0));
				// 设置口语作业的类型
				bean.setVoiceType(itemObj.optInt("voicetype", 0));
				int isareanet = itemObj.optInt("isareanet", 0);
				bean.setLanHw(1 == isareanet ? true : false);
				bean.setTimingAcceptor(itemObj.optString("classes"));
				bean.setmSendertype(itemObj.optInt("sendertype", 0));
				mDatas.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the array named by columnName from a JSON object and appends one MaterialInfoItem per
	 * element. Each item is added to infos before it is filled, so a failure partway through
	 * leaves a partial item in the list. The sub-images depend on the case: doctype 1 gives one
	 * music entry; otherwise count 1 with an empty material id gives one picture from "path";
	 * otherwise sourcetype 2 gives page URLs; and anything else gives numbered slide URLs.
	 */
	public static void parsePics(List<MaterialInfoItem> infos, String picsJsonStr, String columnName,
			boolean isLanHomeWork) {
		JSONTokener tokener = new JSONTokener(picsJsonStr);
		try {
			// json解析所有图片信息
			JSONObject result = (JSONObject) tokener.nextValue();
			JSONArray mateialArray = result.optJSONArray(columnName);

			for (int i = 0; i < mateialArray.length(); i++) {
				JSONObject materialObj = mateialArray.optJSONObject(i);

				MaterialInfoItem mut = new MaterialInfoItem();
				infos.add(mut);

				String id = materialObj.optString("materialid", "");
				String thumps = materialObj.optString("path", "");
				String dir = materialObj.optString("dir", "");
				int uploadid = materialObj.optInt("uploadid", 0);
				int count = materialObj.optInt("count", 0);
				// sourcetype has no explicit default, so optInt returns 0 when it is absent, and a
				// missing value never selects the sourcetype 2 branch.
				int sourcetype = materialObj.optInt("sourcetype");
				int types = materialObj.optInt("doctype", 0);

				mut.setConvertstatus(materialObj.optString("convertstatus"));
				mut.setDownloadurl(materialObj.optString("downloadurl"));
				mut.docext = materialObj.optString("docext");
				mut.setDir(dir);
				mut.setId(id);
				mut.setSubCount(count);
				mut.setThumbUrl(thumps);
				mut.setUploadId(uploadid);
				// 解析得到的图片信息设置到详细图片信息集合中
				if (types == 1) {
					// 这影藏一个字段是音频文件
					mut.setSubCount(1);
					mut.setMaterialType(MaterialInfoItem.MaterialType.Music);
					ImageItemInfo info = new ImageItemInfo();
					info.setMaterialId(id);
					info.setType(MaterialInfoItem.MaterialType.Music);
					info.setPath(thumps);
					mut.addSubImg(info);
				} else if (count == 1 && StringUtils.isEqual("", id)) {
					// 这是图片
					ImageItemInfo info = new ImageItemInfo();
					info.setIndex(0);
					info.setMaterialId(id);
					info.setPath(thumps);
					mut.addSubImg(info);
				} else if (sourcetype == 2) {
					// 静态网页显示
					for (int j = 0; j < count; j++) {
						ImageItemInfo info = new ImageItemInfo();
						info.setIndex(j);
						info.setMaterialId(id);
						// 这是静态网页显示
						String baseurl;
						// The LAN flag chooses which base URL prefixes every generated picture
						// path.
						if (isLanHomeWork) {
							baseurl = UrlFactoryEx.getLanBaseUrl();
						} else {
							baseurl = UrlFactoryEx.getBaseUrl();
						}
						// The file number is j+1 while the index is j. For example, with dir "/d"
						// and count 2, this gives base+"/d1.png" and base+"/d2.png" at indexes 0
						// and 1. A count of 0 or less adds no sub-images.
						info.setPath(new StringBuilder().append(baseurl).append(dir).append(String.valueOf(j + 1))
								.append(".png").toString());
						mut.addSubImg(info);
					}
				} else {
					for (int j = 0; j < count; j++) {
						ImageItemInfo info = new ImageItemInfo();
						info.setIndex(j);
						info.setMaterialId(id);
						String baseurl;
						if (isLanHomeWork) {
							baseurl = UrlFactoryEx.getLanBaseUrl();
						} else {
							baseurl = UrlFactoryEx.getBaseUrl();
						}
						// With dir "/d" and count 2, this branch gives base+"/d/0.0.1.png" and
						// base+"/d/0.0.2.png".
						info.setPath(new StringBuilder().append(baseurl).append(dir).append("/0.0.")
								.append(j + 1).append(".png").toString());
						mut.addSubImg(info);
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the "quesjson" string, or "" when that key is absent. It returns null when the input
	 * does not parse to a JSON object.
	 */
	public static String getQuestionJson(String quesJonString) {
		JSONTokener tokener = new JSONTokener(quesJonString);
		try {
			JSONObject result = (JSONObject) tokener.nextValue();
			// json解析问题详细信息
			String questionDetailInfository = null;
			questionDetailInfository = result.optString("quesjson", "");
			return questionDetailInfository;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Appends one McvInfo per "anwmvcs" item. A missing array causes a null dereference, which is
	 * caught and printed, and nothing is added.
	 */
	public static void parseMcv(List<McvInfo> urlinfos, String urls) {
		JSONTokener tokener = new JSONTokener(urls);
		try {
			JSONObject result = (JSONObject) tokener.nextValue();
			JSONArray anwmvcsArray = result.optJSONArray("anwmvcs");
			for (int i = 0; i < anwmvcsArray.length(); i++) {
				McvInfo info = new McvInfo();
				JSONObject obj = anwmvcsArray.optJSONObject(i);
				info.setAcceptor(obj.optString("acceptor", ""));
				info.setIsSelected(obj.optBoolean("select", false));
				info.setLessonId(obj.optString("lessonid", ""));
				info.setMainIds(obj.optString("mainids", ""));
				info.setPakagePath(obj.optString("pakagepath", ""));
				info.setPhoto(obj.optString("photo", ""));
				info.setTitle(obj.optString("title", ""));
				info.setUrl(obj.optString("url", ""));
				info.SetNum(obj.optString("num", ""));
				// The JSON "type" field is stored as the source type, and the type itself is then
				// fixed at 1 for every entry.
				info.setSourceType(obj.optInt("type", 0));
				info.setType(1);
				urlinfos.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
