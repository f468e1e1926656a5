/*
 * Converts server JSON for homework analysis into the app's model objects. setQuestionInfos,
 * setQuestionInfosByVolume and parseQuiz fill an AnalysisInfo with big-question entries, each
 * holding small-question entries, and each first calls setPie to fill eight score-band records.
 * The two question parsers share numbering state through IniUtils keys, which they clear on entry,
 * so their calls should not overlap. The remaining methods each map one response shape to a list,
 * array or object. Every public parser catches all exceptions, so bad input leaves whatever was
 * built before the failure instead of raising an error.
 */
package com.iflytek.homework.utils.jsonparse;

import android.text.TextUtils;

import com.iflytek.commonlibrary.models.ImageItemInfo;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.model.AnalysisBigQuestionInfo;
import com.iflytek.homework.model.AnalysisGeneralInfo;
import com.iflytek.homework.model.AnalysisInfo;
import com.iflytek.homework.model.AnalysisInfo.Classes;
import com.iflytek.homework.model.AnalysisSmallQuestionInfo;
import com.iflytek.homework.model.BQueMcvInfo;
import com.iflytek.homework.model.McvStatisticalInfo;
import com.iflytek.homework.model.OptionModel;
import com.iflytek.homework.model.QueOptionInfo;
import com.iflytek.homework.model.QueOptionStuInfo;
import com.iflytek.homework.model.SQueMcvInfo;
import com.iflytek.homework.model.StudentsRankInfo;
import com.iflytek.homework.model.StudentsRankTopfiveInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalysisJsonParse {
	
	/**
	 * Option labels indexed by option position. Only seven exist, so an optioncount above 7 throws
	 * ArrayIndexOutOfBoundsException at alphabet[index], and the surrounding catch then ends the
	 * whole parse.
	 */
	public static final String[] alphabet = new String[] { "A", "B", "C", "D",
			"E", "F", "G" };
	
	/**
	 * Expects {"obj":{"pie":...,"list":[...]}} and makes one big question per list entry. When
	 * iscorrect is 0, each oplist entry becomes its own small question, or one small question per
	 * blank when typeid is 7. Otherwise the big question collapses into a single small entry.
	 * smallIndex runs across all big questions and supplies the group part of "group-order"
	 * display numbers for composite entries.
	 */
	public static void setQuestionInfos(String str, AnalysisInfo analyInfo) {

		// 设置为普通作业解析
		int smallIndex = 0;
		// Both keys are cleared so the group numbering left by an earlier parse cannot carry into
		// this one.
		IniUtils.clear("SmallBigMainid");
		IniUtils.clear("marjoyid");
		try {
			JSONObject json = new JSONObject(str);
			JSONObject Obj = json.getJSONObject("obj");
			// setPie swallows its own exceptions, so a missing or broken "pie" still lets the
			// question list parse.
			setPie(Obj, analyInfo);
			JSONArray array = Obj.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject mainObj = array.getJSONObject(i);
				AnalysisBigQuestionInfo biginfo = new AnalysisBigQuestionInfo();
				// The big question is attached before its fields are set. If a later step throws,
				// this partly filled entry stays in analyInfo.
				analyInfo.addBigQuestionInfo(biginfo);
				String mainid = mainObj.optString("mainid", "");
				String marjoyid = mainObj.optString("marjoyid", "");
				String title = mainObj.optString("title", "");
				int wrong = mainObj.optInt("wrong", 0);
				int right = mainObj.optInt("right", 0);
				int checkSmall = mainObj.optInt("iscorrect", 0);
				mainObj.optInt("avg", 0);
				int order = mainObj.optInt("order", 0);
				float per = StringUtils.parseFloat(mainObj.optString("per"), 0);
				// A missing iscorrect defaults to 0, so the per-small-question breakdown is the
				// default; any other value collapses the entry.
				if (checkSmall == 0) {
					biginfo.setCheckSmall(true);
				}else {
					biginfo.setCheckSmall(false);
				}
				biginfo.setNum(order);
				biginfo.setRightCount(right);
				biginfo.SetMainId(mainid);
				biginfo.setTitle(title);
				biginfo.setWrongCount(wrong);
				biginfo.setRightRate(per);
				biginfo.setQuizCount(mainObj.optInt("askcount", 0));
				// optJSONArray returns null when oplist is absent. Both branches below call
				// methods on it, so a missing oplist throws and ends the parse in the catch.
				JSONArray smallQuestionArray = mainObj.optJSONArray("oplist");
				// Holds the small-question order strings already seen. It is recreated for each
				// big question, so repeats are only detected within one list entry.
				List<String> strs = new ArrayList<String>();
				if (biginfo.isCheckSmall()) {
					for (int k = 0; k < smallQuestionArray.length(); k++) {
						// A non-composite entry (marjoyid empty or the literal "null") advances
						// smallIndex once per small question. A composite entry advances it only
						// when its marjoyid differs from the stored one. Trace from 0: marjoyid X
						// gives 1 on its first small question and stays 1 for the rest; a
						// following big question with the same X keeps 1; one with Y gives 2.
						if (TextUtils.isEmpty(marjoyid) || TextUtils.equals("null", marjoyid)) {
							smallIndex++;
						}else{
							if (!TextUtils.isEmpty(marjoyid) && !TextUtils.equals(IniUtils.getString("marjoyid", ""), marjoyid)) {
								IniUtils.putString("marjoyid", marjoyid);
								smallIndex++;
							}
						}
						JSONObject smallQuestionObj = smallQuestionArray
								.getJSONObject(k);
						int typeid = smallQuestionObj.optInt("typeid", 0);
						int total = smallQuestionObj.optInt("total", 0);
						int optioncount = smallQuestionObj.optInt("optioncount",
								0);
						// typeid 7 entries carry a required blankAnalysis array; getJSONArray
						// throws if it is missing. Each blank becomes its own small entry,
						// identified by its blank index.
						if (7 == typeid) {
							int sortorder = smallQuestionObj.optInt("order", 0);
							String optionid = smallQuestionObj.optString(
									"optionid", "");
							JSONArray blankAnalysisArray = smallQuestionObj
									.getJSONArray("blankAnalysis");
							for (int j = 0; j < blankAnalysisArray.length(); j++) {
								JSONObject blankAnalysisObj = blankAnalysisArray
										.getJSONObject(j);
								int blankindex = blankAnalysisObj.optInt(
										"index", 0);
								int blanklwrong = blankAnalysisObj.optInt(
										"wrong", 0);
								int blankright = blankAnalysisObj.optInt(
										"right", 0);
								float blankper = StringUtils
										.parseFloat(blankAnalysisObj.optString("per"), 0);
								String smallorder = smallQuestionObj.optString(
										"order", "");
								String smallBigMainid = smallQuestionObj
										.optString("mainid", "");
								// The first operand would need marjoyid to be both empty and
								// "null", which cannot happen, and strs is never null. So the
								// outer test comes down to whether smallorder was already seen,
								// and the inner test does the same. A repeated order whose mainid
								// differs from the last stored SmallBigMainid bumps smallIndex; a
								// new order is just recorded.
								if (TextUtils.isEmpty(marjoyid) && TextUtils
										.equals("null", marjoyid)
										|| strs == null
										|| strs.contains(smallorder)) {
									if ((!TextUtils.isEmpty(marjoyid) || !TextUtils
											.equals("null", marjoyid))
											&& strs != null
											&& strs.contains(smallorder)) {
										String smallMainid = IniUtils
												.getString("SmallBigMainid", "");
										if (!TextUtils.equals(smallMainid,
												smallBigMainid)) {
											smallIndex++;
										}
									}
								} else {
									strs.add(smallorder);
								}
								AnalysisSmallQuestionInfo smallinfo = new AnalysisSmallQuestionInfo();
								smallinfo.setTypeid(typeid);
								smallinfo.setOptionId(optionid);
								smallinfo.setShowNum(String.valueOf(sortorder));
								// The 1-based position in oplist, so every blank of one entry
								// shares the same num.
								smallinfo.setNum(k + 1);
								smallinfo.setIntdex(String.valueOf(blankindex));
								smallinfo.setRightCount(blankright);
								smallinfo.setWrongCount(blanklwrong);
								smallinfo.setRightRate(blankper);
								smallinfo.setBigQuestion(biginfo);
								smallinfo.setQuizCount(smallQuestionObj.optInt(
										"askcount", 0));
								// Composite entries show smallIndex and the order joined by a
								// dash, e.g. group 2 with order "3" gives "2-3". Other entries
								// show the order alone.
								if (!(TextUtils.isEmpty(marjoyid)
										|| TextUtils.equals("null", marjoyid))) {
									smallinfo.setShowNum(smallIndex
											+ "-"
											+ smallorder);
								} else {
									smallinfo.setShowNum(smallorder);
								}
								// Saves this entry's mainid so the next repeated-order check
								// compares against the most recent small question. The key is
								// cleared only on entry to the method, so the comparison reaches
								// across big questions.
								IniUtils.putString("SmallBigMainid",
										smallBigMainid);
								biginfo.addSmallQuestionInfo(smallinfo);
							}
						} else {
							// Choice-style entry. Each option is looked up in the question object
							// under its letter key; a missing key makes optionObj null, which
							// throws.
							AnalysisSmallQuestionInfo smallinfo = new AnalysisSmallQuestionInfo();
							for (int index = 0; index < optioncount; index++) {
								OptionModel option = new OptionModel();
								smallinfo.addOption(option);
								// Each option carries the entry's total next to its own num count.
								option.setTotalCount(total);
								String key = alphabet[index];
								JSONObject optionObj = smallQuestionObj
										.optJSONObject(key);
								int isright = optionObj.optInt("isright", 0);
								// Only an isright of 1 marks a correct option; any other or
								// missing value is false.
								option.setIsRight(isright == 1 ? true : false);
								int num = optionObj.optInt("num", 0);
								option.setCount(num);
								option.setLabel(key);
							}
							smallinfo.setQuizCount(smallQuestionObj.optInt(
									"askcount", 0));
							smallinfo.setAvgScore(smallQuestionObj.optInt("avg",
									0));
							smallinfo.setFullScore(StringUtils
									.parseFloat(smallQuestionObj.optString(
											"totalscore", "0"), 0));
							smallinfo.setBigQuestion(biginfo);
							smallinfo.setTypeid(typeid);
							biginfo.addSmallQuestionInfo(smallinfo);
							String optionid = smallQuestionObj.optString(
									"optionid", "");
							int smallwrong = smallQuestionObj.optInt("wrong", 0);
							int smallright = smallQuestionObj.optInt("right", 0);
							// Read as a double and stored at the setAvgScore call below, which
							// replaces the integer avg set above. A value like 3.5 therefore
							// survives instead of becoming 3.
							double smallavg = smallQuestionObj.optDouble("avg",
									0);
							String smallorder = smallQuestionObj.optString(
									"order", "");
							String smallBigMainid = smallQuestionObj.optString(
									"mainid", "");

							smallinfo.setmSmallMainId(smallBigMainid);

							// For these entries the right rate comes from "scoreper", not the
							// "per" used for blanks.
							float smallper = StringUtils
									.parseFloat(smallQuestionObj.optString("scoreper"), 0);
							smallinfo.setNum(k + 1);
							smallinfo.setAvgScore((float) smallavg);
							if (TextUtils.isEmpty(marjoyid) && TextUtils
									.equals("null", marjoyid)
									|| strs == null
									|| strs.contains(smallorder)) {
								if ((!TextUtils.isEmpty(marjoyid) || !TextUtils
										.equals("null", marjoyid))
										&& strs != null
										&& strs.contains(smallorder)) {
									String smallMainid = IniUtils.getString(
											"SmallBigMainid", "");
									if (!TextUtils.equals(smallMainid,
											smallBigMainid)) {
										smallIndex++;
									}
								}
							} else {
								strs.add(smallorder);
							}
							if (!(TextUtils.isEmpty(marjoyid) || TextUtils
									.equals("null", marjoyid))) {
								smallinfo.setShowNum(smallIndex + "-"
										+ smallorder);
							} else {
								smallinfo.setShowNum(smallorder);
							}
							IniUtils.putString("SmallBigMainid", smallBigMainid);
							smallinfo.setOptionId(optionid);
							smallinfo.setRightCount(smallright);
							smallinfo.setWrongCount(smallwrong);
							smallinfo.setRightRate(smallper);
						}

					}
				} else {
					// Collapsed branch: one small entry stands for the whole big question. It is
					// numbered by the list position i+1 and displayed with the big question's
					// order. Type and optionid come from the first oplist element, so an empty
					// oplist throws here.
					AnalysisSmallQuestionInfo smallinfo = new AnalysisSmallQuestionInfo();
					smallinfo.setNum(i + 1);
					smallinfo.setmSmallMainId(mainid);
					smallinfo.setShowNum(mainObj.optString("order", ""));
					smallinfo.setOptionId(smallQuestionArray.getJSONObject(0)
							.optString("optionid"));
					smallinfo.setTypeid(smallQuestionArray.getJSONObject(0)
							.optInt("typeid", 0));
					smallinfo.setRightCount(mainObj.optInt("right", 0));
					smallinfo.setWrongCount(mainObj.optInt("wrong", 0));
					smallinfo.setRightRate(per);
					// Sums askcount over all oplist elements, then adds the big question's own
					// value. For example, 2 and 3 in oplist plus 1 on the main object give 6.
					// optInt without a default yields 0 for a missing key.
					int askcount = 0;
					for (int j = 0; j < smallQuestionArray.length(); j++) {
						JSONObject tempObj = smallQuestionArray.optJSONObject(j);
						askcount += tempObj.optInt("askcount");
					}
					askcount += mainObj.optInt("askcount", 0);
					smallinfo.setQuizCount(askcount);
					smallinfo.setAvgScore(StringUtils.parseFloat(mainObj.optString("avg"), 0));
					smallinfo.setFullScore(StringUtils
							.parseFloat(mainObj.optString("totalscore", "0"), 0));
					smallinfo.setBigQuestion(biginfo);
					biginfo.addSmallQuestionInfo(smallinfo);
				}
			}
		} catch (Exception e) {
			// The loop stops at the first failure; big questions already added stay in analyInfo.
			e.printStackTrace();
		}
	}
	
	/**
	 * Volume variant of setQuestionInfos with the same input shape and branching. It differs in
	 * these ways: the big question's rate comes from "scoreper"; a fixed title replaces the server
	 * title for one marjoyid value; each small entry gets a volume index; and composite display
	 * numbers count up from the entry's startsort instead of using the marjoyid tracking key.
	 */
	public static void setQuestionInfosByVolume(String str, AnalysisInfo analyInfo) {

		// 设置为分卷解析
		int smallIndex = 1;
		// Only SmallBigMainid is cleared; this method does not use the "marjoyid" key.
		IniUtils.clear("SmallBigMainid");
		try {
			JSONObject json = new JSONObject(str);
			JSONObject Obj = json.getJSONObject("obj");
			setPie(Obj, analyInfo);
			JSONArray array = Obj.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject mainObj = array.getJSONObject(i);
				AnalysisBigQuestionInfo biginfo = new AnalysisBigQuestionInfo();
				analyInfo.addBigQuestionInfo(biginfo);
				String mainid = mainObj.optString("mainid", "");
				String marjoyid = mainObj.optString("marjoyid", "");
				String title = mainObj.optString("title", "");
				int wrong = mainObj.optInt("wrong", 0);
				int right = mainObj.optInt("right", 0);
				int checkSmall = mainObj.optInt("iscorrect", 0);
				mainObj.optInt("avg", 0);
				int order = mainObj.optInt("order", 0);
				float per = StringUtils.parseFloat(mainObj.optString("scoreper"), 0);
				if (checkSmall == 0) {
					biginfo.setCheckSmall(true);
				}else {
					biginfo.setCheckSmall(false);
				}
				biginfo.setNum(order);
				biginfo.setRightCount(right);
				biginfo.SetMainId(mainid);
				// The title is replaced only when marjoyid is non-empty and equals the literal
				// shown. Every other marjoyid keeps the server title.
				if (!(TextUtils.isEmpty(marjoyid) || !StringUtils.isEqual(
						"123456789", marjoyid))) {
					title = "综合题";
				}
				biginfo.setTitle(title);
				biginfo.setWrongCount(wrong);
				biginfo.setRightRate(per);
				biginfo.setQuizCount(mainObj.optInt("askcount", 0));
				// First group number for this big question's composite display numbers. It is 0
				// when absent because optInt has no default here.
				int startsort = mainObj.optInt("startsort");
				JSONArray smallQuestionArray = mainObj.optJSONArray("oplist");
				List<String> strs = new ArrayList<String>();
				if (biginfo.isCheckSmall()) {
					// Both track group changes within one big question and restart for each list
					// entry.
					String lastMainId = "";
					int smallVolumeIndex = 0;
					for (int k = 0; k < smallQuestionArray.length(); k++) {
						// Only non-composite entries advance smallIndex here; composite numbering
						// is driven by startsort below.
						if (TextUtils.isEmpty(marjoyid) || TextUtils.equals("null", marjoyid)) {
							smallIndex++;
						}
						JSONObject smallQuestionObj = smallQuestionArray
								.getJSONObject(k);
						int typeid = smallQuestionObj.optInt("typeid", 0);
						int total = smallQuestionObj.optInt("total", 0);
						int optioncount = smallQuestionObj.optInt("optioncount",
								0);
						if (7 == typeid) {
							int sortorder = smallQuestionObj.optInt("order", 0);
							String optionid = smallQuestionObj.optString(
									"optionid", "");
							JSONArray blankAnalysisArray = smallQuestionObj
									.getJSONArray("blankAnalysis");
							for (int j = 0; j < blankAnalysisArray.length(); j++) {
								JSONObject blankAnalysisObj = blankAnalysisArray
										.getJSONObject(j);
								int blankindex = blankAnalysisObj.optInt(
										"index", 0);
								int blanklwrong = blankAnalysisObj.optInt(
										"wrong", 0);
								int blankright = blankAnalysisObj.optInt(
										"right", 0);
								float blankper = StringUtils
										.parseFloat(blankAnalysisObj.optString("per"), 0);
								String smallorder = smallQuestionObj.optString(
										"order", "");
								String smallBigMainid = smallQuestionObj
										.optString("mainid", "");
								if (TextUtils.isEmpty(marjoyid) && TextUtils
										.equals("null", marjoyid)
										|| strs == null
										|| strs.contains(smallorder)) {
									if ((!TextUtils.isEmpty(marjoyid) || !TextUtils
											.equals("null", marjoyid))
											&& strs != null
											&& strs.contains(smallorder)) {
										String smallMainid = IniUtils
												.getString("SmallBigMainid", "");
										if (!TextUtils.equals(smallMainid,
												smallBigMainid)) {
											smallIndex++;
										}
									}
								} else {
									strs.add(smallorder);
								}
								AnalysisSmallQuestionInfo smallinfo = new AnalysisSmallQuestionInfo();
								smallinfo.setTypeid(typeid);
								smallinfo.setOptionId(optionid);
								smallinfo.setShowNum(String.valueOf(sortorder));
								smallinfo.setNum(k + 1);
								smallinfo.setIntdex(String.valueOf(blankindex));
								smallinfo.setRightCount(blankright);
								smallinfo.setWrongCount(blanklwrong);
								smallinfo.setRightRate(blankper);
								smallinfo.setBigQuestion(biginfo);
								smallinfo.setQuizCount(smallQuestionObj.optInt(
										"askcount", 0));
								// Only emptiness is tested here, so a marjoyid of the literal
								// "null" takes the composite branch. Blanks of composite entries
								// all get volume index 0, and the others get their oplist position
								// k.
								if (!TextUtils.isEmpty(marjoyid)) {
									smallinfo.setVolumeIndex(0);
								}else{
									smallinfo.setVolumeIndex(k);
								}
								if (!(TextUtils.isEmpty(marjoyid)
										|| TextUtils.equals("null", marjoyid))) {
									smallinfo.setShowNum(startsort
											+ "-"
											+ smallorder);
								} else {
									smallinfo.setShowNum(smallorder);
								}
								IniUtils.putString("SmallBigMainid",
										smallBigMainid);
								// For any non-empty marjoyid, the display number is rebuilt from
								// startsort. startsort grows by one whenever this small question's
								// mainid differs from the previous one, except at k = 0. For
								// example, startsort 4 with mainids a, a, b and orders 1, 2, 1
								// gives "4-1", "4-2", "5-1". Blanks of one entry share a mainid,
								// so they keep the same group.
								if (!TextUtils.isEmpty(marjoyid)) {
									if (k != 0 && !StringUtils.isEqual(lastMainId, smallQuestionObj.optString("mainid"))) {
										startsort = startsort + 1;
									}
									smallinfo.setShowNum(startsort
											+ "-"
											+ smallorder);
									lastMainId = smallQuestionObj.optString("mainid");
								}
								biginfo.addSmallQuestionInfo(smallinfo);
							}
						} else {
							AnalysisSmallQuestionInfo smallinfo = new AnalysisSmallQuestionInfo();
							for (int index = 0; index < optioncount; index++) {
								OptionModel option = new OptionModel();
								smallinfo.addOption(option);
								option.setTotalCount(total);
								String key = alphabet[index];
								JSONObject optionObj = smallQuestionObj
										.optJSONObject(key);
								int isright = optionObj.optInt("isright", 0);
								option.setIsRight(isright == 1 ? true : false);
								int num = optionObj.optInt("num", 0);
								option.setCount(num);
								option.setLabel(key);
							}
							smallinfo.setQuizCount(smallQuestionObj.optInt(
									"askcount", 0));
							smallinfo.setAvgScore(smallQuestionObj.optInt("avg",
									0));
							smallinfo.setFullScore(StringUtils
									.parseFloat(smallQuestionObj.optString(
											"totalscore", "0"), 0));
							smallinfo.setBigQuestion(biginfo);
							smallinfo.setTypeid(typeid);
							biginfo.addSmallQuestionInfo(smallinfo);
							String optionid = smallQuestionObj.optString(
									"optionid", "");
							int smallwrong = smallQuestionObj.optInt("wrong", 0);
							int smallright = smallQuestionObj.optInt("right", 0);
							smallQuestionObj.optInt("avg",
									0);
							String smallorder = smallQuestionObj.optString(
									"order", "");
							String smallBigMainid = smallQuestionObj.optString(
									"mainid", "");

							float smallper = StringUtils
									.parseFloat(smallQuestionObj.optString("scoreper"), 0);
							smallinfo.setNum(k + 1);
							if (TextUtils.isEmpty(marjoyid) && TextUtils
									.equals("null", marjoyid)
									|| strs == null
									|| strs.contains(smallorder)) {
								if ((!TextUtils.isEmpty(marjoyid) || !TextUtils
										.equals("null", marjoyid))
										&& strs != null
										&& strs.contains(smallorder)) {
									String smallMainid = IniUtils.getString(
											"SmallBigMainid", "");
									if (!TextUtils.equals(smallMainid,
											smallBigMainid)) {
										smallIndex++;
									}
								}
							} else {
								strs.add(smallorder);
							}
							if (!(TextUtils.isEmpty(marjoyid) || TextUtils
									.equals("null", marjoyid))) {
								smallinfo.setShowNum(smallIndex + "-"
										+ smallorder);
							} else {
								smallinfo.setShowNum(smallorder);
							}
							IniUtils.putString("SmallBigMainid", smallBigMainid);
							smallinfo.setOptionId(optionid);
							smallinfo.setRightCount(smallright);
							smallinfo.setWrongCount(smallwrong);
							smallinfo.setRightRate(smallper);
							// Choice entries also step smallVolumeIndex together with startsort,
							// so entries under the same mainid share a volume index; mainids a, a,
							// b give 0, 0, 1. Entries with an empty marjoyid use their position k.
							if (!TextUtils.isEmpty(marjoyid)) {
								if (k != 0 && !StringUtils.isEqual(lastMainId, smallQuestionObj.optString("mainid"))) {
									startsort = startsort + 1;
									smallVolumeIndex ++;
								}
								smallinfo.setShowNum(startsort
										+ "-"
										+ smallorder);
								lastMainId = smallQuestionObj.optString("mainid");
								smallinfo.setVolumeIndex(smallVolumeIndex);
							}else{
								smallinfo.setVolumeIndex(k);
							}
						}

					}
				} else {
					// Collapsed entry: its rate comes from "per", while the big question above
					// used "scoreper", and its volume index is always 0.
					AnalysisSmallQuestionInfo smallinfo = new AnalysisSmallQuestionInfo();
					smallinfo.setNum(i + 1);
					smallinfo.setShowNum(mainObj.optString("order", ""));
					smallinfo.setOptionId(smallQuestionArray.getJSONObject(0)
							.optString("optionid"));
					smallinfo.setTypeid(smallQuestionArray.getJSONObject(0)
							.optInt("typeid", 0));
					smallinfo.setRightCount(mainObj.optInt("right", 0));
					smallinfo.setWrongCount(mainObj.optInt("wrong", 0));
					smallinfo.setRightRate(StringUtils.parseFloat(mainObj.optString("per"), 0));
					int askcount = 0;
					for (int j = 0; j < smallQuestionArray.length(); j++) {
						JSONObject tempObj = smallQuestionArray.optJSONObject(j);
						askcount += tempObj.optInt("askcount");
					}
					askcount += mainObj.optInt("askcount", 0);
					smallinfo.setQuizCount(askcount);
					smallinfo.setAvgScore(StringUtils.parseFloat(mainObj.optString("avg"), 0));
					smallinfo.setFullScore(StringUtils
							.parseFloat(mainObj.optString("totalscore", "0"), 0));
					smallinfo.setBigQuestion(biginfo);
					smallinfo.setVolumeIndex(0);
					biginfo.addSmallQuestionInfo(smallinfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 解析每道题的数据
	 * @param result
	 * @param analyInfo
	 */
	public static void parseQuiz(String result, AnalysisInfo analyInfo) {
		try {
			JSONObject json = new JSONObject(result);
			JSONObject Obj = json.getJSONObject("obj");
			setPie(Obj,analyInfo);
			JSONArray array = Obj.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				// Each list entry is one question group; its "childs" array lists the individual
				// questions.
				JSONObject classItemObj = array.optJSONObject(i);
				AnalysisBigQuestionInfo binfo = new AnalysisBigQuestionInfo();
				// Falls back to the 1-based list position when sortorder is absent.
				binfo.setNum(classItemObj.optInt("sortorder", i+1));
				binfo.setTitle(classItemObj.optString("title", ""));
				// The class count comes from the top-level "total", so every group and child gets
				// the same value.
				binfo.setClassCount(Obj.optInt("total",0));
				binfo.setQuizCount(classItemObj.optInt("count", 0));
				binfo.setQuizId(classItemObj.optString("id", ""));
				binfo.setIsCorrect(classItemObj.optInt("iscorrect", 0));
				analyInfo.addBigQuestionInfo(binfo);
				// childs is required; getJSONArray throws if it is missing. The empty catch then
				// leaves analyInfo with the groups parsed so far.
				JSONArray bingques = classItemObj.getJSONArray("childs");
				for (int j = 0; j < bingques.length(); j++) {
					AnalysisSmallQuestionInfo sinfo = new AnalysisSmallQuestionInfo();
					JSONObject bigItemObj = bingques.optJSONObject(j);
					int quizCount = bigItemObj.optInt("count", 0);
					String quizID = bigItemObj.optString("id", "");
					sinfo.setQuizCount(quizCount);
					sinfo.setQuizID(quizID);
					sinfo.setClassCount(Obj.optInt("total",0));
					sinfo.setNum(j+1);
					sinfo.setShowNum(bigItemObj.optString("sortorder", ""));
					binfo.addSmallQuestionInfo(sinfo);
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Reads eight bands from "obj.pie": four overall (full, good, pass, unpass) and four prefixed
	 * with obj. All eight Classes are attached to analyInfo before any is filled. A missing band
	 * passes null to setClassesInfo and throws. Bands are filled in call order, with the obj ones
	 * first, so every band from the missing one onward keeps its default values. A missing "pie"
	 * attaches nothing.
	 */
	private static void setPie(JSONObject Obj, AnalysisInfo analyInfo) {
		try {
			JSONObject questionObj = Obj.getJSONObject("pie");
			JSONObject full = questionObj.optJSONObject("full");
			// Classes is an inner class, so each record is created bound to analyInfo.
			Classes fullobj = analyInfo.new Classes();
			JSONObject good = questionObj.optJSONObject("good");
			Classes goodobj = analyInfo.new Classes();
			JSONObject pass = questionObj.optJSONObject("pass");
			Classes passobj = analyInfo.new Classes();
			JSONObject unpass = questionObj.optJSONObject("unpass");
			Classes unpassobj = analyInfo.new Classes();
			JSONObject objfull = questionObj.optJSONObject("objfull");
			Classes objfullobj = analyInfo.new Classes();
			JSONObject objgood = questionObj.optJSONObject("objgood");
			Classes objgoodobj = analyInfo.new Classes();
			JSONObject objpass = questionObj.optJSONObject("objpass");
			Classes objpassobj = analyInfo.new Classes();
			JSONObject objunpass = questionObj.optJSONObject("objunpass");
			Classes objunpassobj = analyInfo.new Classes();
			analyInfo.setObjFullRate(objfullobj);
			analyInfo.setObjGoodRate(objgoodobj);
			analyInfo.setObjPassRate(objpassobj);
			analyInfo.setObjUnPassRate(objunpassobj);
			analyInfo.setFullRate(fullobj);
			analyInfo.setGoodRate(goodobj);
			analyInfo.setPassRate(passobj);
			analyInfo.setUnPassRate(unpassobj);
			setClassesInfo(objfullobj, objfull);
			setClassesInfo(objgoodobj, objgood);
			setClassesInfo(objpassobj, objpass);
			setClassesInfo(objunpassobj, objunpass);
			setClassesInfo(fullobj, full);
			setClassesInfo(goodobj, good);
			setClassesInfo(passobj, pass);
			setClassesInfo(unpassobj, unpass);
		} catch (Exception e) {

		}
	}

	/**
	 * Copies num, per, high and low into one band record; missing ints become 0. A null obj
	 * throws, and setPie's catch absorbs the exception.
	 */
	private static void setClassesInfo(Classes info, JSONObject obj) {
		int num = obj.optInt("num");
		float per = StringUtils.parseFloat(obj.optString("per"), 0);
		int high = obj.optInt("high", 0);
		int low = obj.optInt("low", 0);
		info.setNum(num);
		info.setHigh(high);
		info.setLow(low);
		info.setPer(per);
	}
	
	/**
	 * 解析出详细的每个学生的报告内容。
	 */
	public static void parseReportStudentRank(StudentsRankInfo rankInfo , String result) {
		try {
			JSONObject json = new JSONObject(result);
			// All three arrays are fetched before any loop runs, so if any of top, last or all is
			// missing, no students are added.
			JSONObject Obj = json.getJSONObject("list");
			JSONArray topArray = Obj.getJSONArray("top");
			JSONArray lastArray = Obj.getJSONArray("last");
			JSONArray allArray = Obj.getJSONArray("all");
			StudentsRankTopfiveInfo info;
			for (int i=0;i<topArray.length();i++) {
				JSONObject topObj = topArray.getJSONObject(i);
				// The rank is the position within each array plus one. Each of the three lists
				// restarts at 1, including "last", which is ranked in the order given.
				info = setRankInfo(i,topObj);
				rankInfo.addTopFive(info);
			}
			for (int i=0;i<lastArray.length();i++) {
				JSONObject lastObj = lastArray.getJSONObject(i);
				info = setRankInfo(i,lastObj);
				rankInfo.addBottomfive(info);
			}
			for (int i=0;i<allArray.length();i++) {
				JSONObject allObj = allArray.getJSONObject(i);
				info = setRankInfo(i,allObj);
				rankInfo.addStudentsRank(info);
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * Builds one student row. Missing strings become "" and missing ints 0; the rank comes from
	 * the caller's index, not from the JSON.
	 */
	private static StudentsRankTopfiveInfo setRankInfo(int index, JSONObject obj) {
		StudentsRankTopfiveInfo info = new StudentsRankTopfiveInfo();
		info.setName(obj.optString("studentname",""));
		info.setObjScore(obj.optString("objscore",""));
		info.setPhoto(obj.optString("photo",""));
		info.setRanking(index + 1);
		info.setScore(obj.optString("totalscore",""));
		info.setStudentID(obj.optString("studentid",""));
		info.setSubjScore(obj.optString("subscore",""));
		info.setShwid(obj.optInt("shwid",0));
		info.setTimes(obj.optInt("audioTime", 0));
		info.setCount(obj.optInt("readCount", 0));
		info.setExecuteTime(obj.optInt("executeTime", 0));
		return info;
	}
	
	/**
	 * The class list is appended to info's existing collections without clearing them, so a second
	 * call adds the class ids again, while the map replaces the name for each id. The summary
	 * comes from "obj". If "obj" is missing, the optString call on null throws after the classes
	 * are already added, and the empty catch absorbs it.
	 */
	public static void parseAnaGeneralInfoJson(AnalysisGeneralInfo info, String jsonstr)
	{
		try {
			JSONObject obj = new JSONObject(jsonstr);
			JSONArray clsarry = obj.optJSONArray("classlist");
			// Skips the loop when classlist is absent or empty.
			if(clsarry != null && clsarry.length() != 0)	
			{
				int size = clsarry.length();
				for (int i = 0; i < size; i++) {
					JSONObject clsobj = clsarry.optJSONObject(i);
					String clsid = clsobj.optString("classid");
					String clsname = clsobj.optString("classname");
					info.getClassIds().add(clsid);
					info.getClassInfos().put(clsid, clsname);
				}
			}
			JSONObject genaralobj = obj.optJSONObject("obj");
			info.setCurClassId(genaralobj.optString("classid"));
			info.setAllCount(genaralobj.optInt("total"));
			info.setSubmitCount(genaralobj.optInt("submit"));
			info.setFullScore(StringUtils.parseFloat(genaralobj.optString("full"), 0));//解析满分
			info.setTopScore(StringUtils.parseFloat(genaralobj.optString("max"), 0));
			info.setBottomScore(StringUtils.parseFloat(genaralobj.optString("min"), 0));
			info.setAvgScore(StringUtils.parseFloat(genaralobj.optString("avg"),0));
			
		} catch (Exception e) {
			
		}
		
	}
	
	/**
	 * Expects a "list" array of big questions, each with an "slist" of small questions and their
	 * counts. An entry without slist throws and stops the loop. The method always returns a list,
	 * possibly partial or empty, never null.
	 */
	public static List<BQueMcvInfo> parseBQueMcInfo(String json) {
		List<BQueMcvInfo> bmcvinfos = new ArrayList<BQueMcvInfo>();
		try {
			JSONArray list = new JSONObject(json).optJSONArray("list");
			JSONObject obj ;
			JSONObject sobj;
			JSONArray slist;
			for(int i=0;i<list.length();i++)
			{
				obj = list.optJSONObject(i);
				BQueMcvInfo bmcvinfo = new BQueMcvInfo();
				bmcvinfo.setBQueId(obj.optString("queid"));
				bmcvinfo.setMcvCount(obj.optInt("count"));
				slist = obj.optJSONArray("slist");
				List<SQueMcvInfo> smcvinfos = new ArrayList<SQueMcvInfo>();
				for(int j=0;j<slist.length();j++)
				{
					sobj = slist.optJSONObject(j);
					SQueMcvInfo smcvinfo = new SQueMcvInfo();
					smcvinfo.setSQueId(sobj.optString("queid"));
					smcvinfo.setMcvCount(sobj.optInt("count"));
					smcvinfo.setQueType(sobj.optInt("qtype"));
					smcvinfos.add(smcvinfo);
				}
				bmcvinfo.setMcvInfo(smcvinfos);
				bmcvinfos.add(bmcvinfo);
			}
		} catch (Exception e) {
		}
		return bmcvinfos;
	}
	/**
	 * Same mapping as parseBQueMcInfo, but the array is read from "data" instead of "list".
	 */
	public static List<BQueMcvInfo> parseNewBQueMcInfo(String json) {
		List<BQueMcvInfo> bmcvinfos = new ArrayList<BQueMcvInfo>();
		try {
			JSONArray list = new JSONObject(json).optJSONArray("data");
			JSONObject obj ;
			JSONObject sobj;
			JSONArray slist;
			for(int i=0;i<list.length();i++)
			{
				obj = list.optJSONObject(i);
				BQueMcvInfo bmcvinfo = new BQueMcvInfo();
				bmcvinfo.setBQueId(obj.optString("queid"));
				bmcvinfo.setMcvCount(obj.optInt("count"));
				slist = obj.optJSONArray("slist");
				List<SQueMcvInfo> smcvinfos = new ArrayList<SQueMcvInfo>();
				for(int j=0;j<slist.length();j++)
				{
					sobj = slist.optJSONObject(j);
					SQueMcvInfo smcvinfo = new SQueMcvInfo();
					smcvinfo.setSQueId(sobj.optString("queid"));
					smcvinfo.setMcvCount(sobj.optInt("count"));
					smcvinfo.setQueType(sobj.optInt("qtype"));
					smcvinfos.add(smcvinfo);
				}
				bmcvinfo.setMcvInfo(smcvinfos);
				bmcvinfos.add(bmcvinfo);
			}
		} catch (Exception e) {
		}
		return bmcvinfos;
	}
	/**
	 * Maps each list entry to a McvStatisticalInfo. fileName becomes the play path and pageUrl the
	 * thumbnail.
	 */
	public static List<McvStatisticalInfo> parseAirMcvInfo(String json) {
		List<McvStatisticalInfo> mcvinfos = new ArrayList<McvStatisticalInfo>();
		McvStatisticalInfo info;
		try {
			JSONArray list = new JSONObject(json).optJSONArray("list");
			JSONObject obj;
			for(int i=0;i<list.length();i++)
			{
				obj = list.optJSONObject(i);
				info = new McvStatisticalInfo();
				info.setLessonId(obj.optString("lessonId"));
				info.setMlId(obj.optInt("mlid"));
				info.setPlayPath(obj.optString("fileName"));
				info.setPlayType(obj.optInt("playtype"));
				info.setSourceType(obj.optInt("sourcetype"));
				info.setThumbUrl(obj.optString("pageUrl"));
				info.setTitle(obj.optString("title"));
				mcvinfos.add(info);
			}
		} catch (Exception e) {
		}
		return mcvinfos;
	}
	
	/**
	 * "data" is read as text and parsed again, so it may hold a JSON string or an object. Exactly
	 * the first three lessons are read. With fewer than three, optJSONObject returns null, the
	 * resulting exception is caught, and the lessons already added are returned.
	 */
	public static List<McvStatisticalInfo> parseAirMcvInfo2(String json) {
		List<McvStatisticalInfo> mcvinfos = new ArrayList<McvStatisticalInfo>();
		McvStatisticalInfo info;
		try {
			String data2 = new JSONObject(json).optString("data");
			JSONArray list = new JSONObject(data2).optJSONArray("lessons");
			JSONObject obj;
			for(int i=0;i<3;i++)
			{
				obj = list.optJSONObject(i);
				info = new McvStatisticalInfo();
				info.setLessonId(obj.optString("id"));
				info.setMlId(obj.optInt("mainid"));
				info.setPlayPath(obj.optString("sourcepath"));
				info.setPlayType(obj.optInt("playtype"));
				info.setSourceType(obj.optInt("sourcetype"));
				info.setThumbUrl(obj.optString("thumbnail"));
				info.setTitle(obj.optString("title"));
				info.setTime(obj.optString("mtime"));
				mcvinfos.add(info);
			}
		} catch (Exception e) {
		}
		return mcvinfos;
	}
	
	/**
	 * Reads the first three entries of data.imgs, with the same three-entry limit and fallback as
	 * parseAirMcvInfo2.
	 */
	public static List<MaterialInfoItem> parsePicInfo(String json)
	{
		ArrayList<MaterialInfoItem> datas = new ArrayList<MaterialInfoItem>();
		MaterialInfoItem info;
		ImageItemInfo item;
		try{
			String data2 = new JSONObject(json).optString("data");
			JSONArray list = new JSONObject(data2).optJSONArray("imgs");
			JSONObject obj;
			for(int i=0;i<3;i++)
			{
				obj = list.optJSONObject(i);
				info = new MaterialInfoItem();
				item = new ImageItemInfo();
				info.setId(obj.optString("id"));
				// The same prefixed sourcepath serves as both the thumbnail and the only
				// sub-image.
				info.setThumbUrl("http://fs.files.example"+obj.optString("sourcepath"));
				item.setPath("http://fs.files.example"+obj.optString("sourcepath"));
				info.addSubImg(item);
				datas.add(info);
			}
		}catch(Exception e)
		{
			
		}
		return datas;
	}
	
	
	
	/**
	 * Each "result" entry is a score range (min, max) with the students who fall in it. The range
	 * is added before its students, so a range with an empty or missing "data" array stays in the
	 * list with no students.
	 */
	public static List<QueOptionInfo> parseQueOptionInfo(String json)
	{
		List<QueOptionInfo> infos = new ArrayList<QueOptionInfo>();
		try {
			
			JSONArray list = new JSONObject(json).optJSONArray("result");
			JSONObject obj;
			for(int i=0;i<list.length();i++)
			{
				obj = list.optJSONObject(i);
				QueOptionInfo info = new QueOptionInfo();
				infos.add(info);
				info.setMin(StringUtils.parseFloat(obj.optString("min"), 0));
				info.setMax(StringUtils.parseFloat(obj.optString("max"), 0));
				JSONArray stuarry = obj.optJSONArray("data");
				if((stuarry == null) || stuarry.length() == 0)
				{
					continue;
				}
				
				for (int j = 0; j < stuarry.length(); j++) {
					QueOptionStuInfo sinfo = new QueOptionStuInfo();
					JSONObject stuobj = stuarry.optJSONObject(j);
					// Read with optInt, so a fractional score such as 4.5 is stored as 4.
					sinfo.setScore(stuobj.optInt("score"));
					sinfo.setShwId(stuobj.optString("shwid"));
					sinfo.setStuId(stuobj.optString("stuid"));
					sinfo.setStuName(stuobj.optString("stuname"));
					sinfo.setStuPhoto(stuobj.optString("photo"));
					info.getStuInfo().add(sinfo);
				}
				
			}
		} catch (Exception e) {
		}
		return infos;
	
	}
	
	/**
	 * Flat student list under "list". The id key here is "studentid", where parseQueOptionInfo
	 * reads "stuid".
	 */
	public static List<QueOptionStuInfo> parseQueOptionStuInfo(String json)
	{
		List<QueOptionStuInfo> infos = new ArrayList<QueOptionStuInfo>();
		try {
			
			JSONArray list = new JSONObject(json).optJSONArray("list");
			JSONObject obj;
			for(int i=0;i<list.length();i++)
			{
				obj = list.optJSONObject(i);
				QueOptionStuInfo info = new QueOptionStuInfo();
				infos.add(info);
				info.setShwId(obj.optString("shwid"));
				info.setStuId(obj.optString("studentid"));
				info.setStuName(obj.optString("stuname"));
				info.setStuPhoto(obj.optString("photo"));
				
			}
		} catch (Exception e) {
		}
		return infos;
	}
	
	/**
	 * Returns the ascore, bscore and cscore settings in that order as whole numbers in a float
	 * array. A missing "setting" object throws inside the try, and all three stay 0.
	 */
	public static float[]  parseQueScoreSet(String json)
	{
		float[] set = new float[3];
		try {
			JSONObject setobj = new JSONObject(json).optJSONObject("setting");
			set[0] = setobj.optInt("ascore");
			set[1] = setobj.optInt("bscore");
			set[2] = setobj.optInt("cscore");
		} catch (Exception e) {
		}
		return set;
	}
	
	/**
	 * Here the top level is a bare JSON array, not an object. Each element maps lessonpath to the
	 * URL and picpath to the photo.
	 */
	public static List<McvInfo> parseAirMcvInfos(String json) {
		List<McvInfo> infos = new ArrayList();
		try {
			JSONArray array = new JSONArray(json);
			JSONObject obj;
			McvInfo info;
			for(int i=0;i<array.length();i++)
			{
				obj = array.optJSONObject(i);
				info = new McvInfo();
				info.setLessonId(obj.optString("lessonId"));
				info.setTitle(obj.optString("title"));
				info.setUrl(obj.optString("lessonpath"));
				info.setPhoto(obj.optString("picpath"));
				info.setSourceType(obj.optInt("sourcetype"));
				infos.add(info);
			}
		} catch (Exception e) {
		}
		return infos;
	}
 	
}
