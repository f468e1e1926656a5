/*
 * Turns JSON replies into the app's model objects: student submission lists grouped by marking
 * status, class and student rosters, per-question answer analysis, material and lesson lists,
 * comment threads, rankings, error-book questions and grading previews. Most public methods parse
 * a string with org.json and append results to a list, map or manager passed in by the caller; a
 * few return a new list, and setRightWrongStu and setAirMcvInfos clear their targets first.
 * Private helpers turn one JSON array or object into models and are shared by several entry
 * points, such as parseClassSubmitStuInfo for the status groups and parseMaterialInfo for
 * attachments. Nearly every method catches its exceptions, so a malformed reply ends parsing early
 * and keeps whatever entries were already added. Methods taking a listener call it once, before
 * filling, when the parsed array is non-empty.
 */
package com.iflytek.homework.utils.jsonparse;

import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.commonlibrary.bank.model.BankQuestionModel;
import com.iflytek.homework.common_ui.SelectMaterialPopupWindows;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.commonlibrary.models.GradeInfo;
import com.iflytek.commonlibrary.models.ImageItemInfo;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.models.McvCommentChildInfo;
import com.iflytek.commonlibrary.models.McvCommentGroupInfo;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.commonlibrary.models.StudentInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfoEx;
import com.iflytek.commonlibrary.views.html.InputFilterUtil;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.checkhomework.studentlist_byman.StudentInfoManager;
import com.iflytek.homework.createhomework.AppointStuWorkInfo;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.AnalysisBigQuestionInfo;
import com.iflytek.homework.model.AnalysisInfo;
import com.iflytek.homework.model.AnalysisSmallQuestionInfo;
import com.iflytek.homework.model.AutoCorrectBigInfo;
import com.iflytek.homework.model.AutoCorrectSmallInfo;
import com.iflytek.homework.model.BankHwCountInfo;
import com.iflytek.homework.model.BankHwListInfo;
import com.iflytek.homework.model.BankHwListItemInfo;
import com.iflytek.homework.model.CheckAutoFillAnswerInfo;
import com.iflytek.homework.model.CheckAutoFillBigQuesInfo;
import com.iflytek.homework.model.CheckAutoFillOptionsInfo;
import com.iflytek.homework.model.CheckAutoFillStudenListInfo;
import com.iflytek.homework.model.ClassStudentListInfo;
import com.iflytek.homework.model.CurrentClassHwInfo;
import com.iflytek.homework.model.ErrorAnalyParticularsInfo;
import com.iflytek.homework.model.ErrorNoteBookInfo;
import com.iflytek.homework.model.ErrorQueInfo;
import com.iflytek.homework.model.GroupStudentModel;
import com.iflytek.homework.model.HwCountListInfo;
import com.iflytek.homework.model.HwHistoryInfo;
import com.iflytek.homework.model.HwHistoryItemInfo;
import com.iflytek.homework.model.KeyModel;
import com.iflytek.homework.model.McvListInfo;
import com.iflytek.homework.model.McvStatisticsStandInfo;
import com.iflytek.homework.model.McvTag;
import com.iflytek.homework.model.McvUnLookStatisticsStandInfo;
import com.iflytek.homework.model.McvUnStatisticsStandInfo;
import com.iflytek.homework.model.OptionModel;
import com.iflytek.homework.model.QueOptionStuInfo;
import com.iflytek.homework.model.QuickPreviewInfo;
import com.iflytek.homework.model.QuickPreviewQuestionsInfo;
import com.iflytek.homework.model.QuickPreviewRessourcesInfo;
import com.iflytek.homework.model.QuickPreviewStuCardInfos;
import com.iflytek.homework.model.QuizStudentListInfo;
import com.iflytek.homework.model.ResultModel;
import com.iflytek.homework.model.SimpleStudentInfo;
import com.iflytek.homework.model.StuRankInfo;
import com.iflytek.homework.model.StuReportInfo;
import com.iflytek.homework.model.StudentRankInfo;
import com.iflytek.homework.model.SubmitHWInfo;
import com.iflytek.homework.model.TemplateListInfo;
import com.iflytek.homework.modules.get_class.model.GetClassByUserModel;
import com.iflytek.homework.utils.CommonUtilsEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds only static methods and one constant table, so it keeps no state between calls; all
 * results go into the objects the caller passes in or the lists the methods return, apart from
 * parseStudnetIds, which writes to the current user's global info.
 */
public class JSONParse extends JsonParse {
    /**
     * Option labels looked up by position in setQuestionInfos: option index 0 reads key "A", index
     * 3 reads "D". The reply's optioncount is used as the loop bound, so it must be at most 7; a
     * larger count indexes past the end, and the outer catch there ends the whole parse with only
     * the entries added so far.
     */
    public static final String[] alphabet = {"A", "B", "C", "D", "E", "F", "G"};

    /**
     * Builds one list entry per element of array, all with the given status. A null array gives
     * an empty list.
     */
    private static List<StudentListItemInfo> setClassStuInfo(JSONArray array, StudentListItemInfo.HomeWorkStatus type) {
        List<StudentListItemInfo> infos = new ArrayList<StudentListItemInfo>();
        // The null test sits in the loop condition, so a null array skips the loop entirely
        // instead of throwing on length().
        for (int i = 0; array != null && i < array.length(); i++) {
            try {
                JSONObject comObj = array.getJSONObject(i);

                StudentListItemInfo stulist = new StudentListItemInfo();
                // The entry joins the result before its fields are filled, so if a later read
                // throws, a partly filled entry is already in the returned list.
                infos.add(stulist);
                StudentInfo stuinfo = new StudentInfo();
                stulist.setStudent(stuinfo);
                String swhid = comObj.optString("swhid", "");
                String name = comObj.optString("stuname", "");
                String stuid = comObj.optString("stuid", "");
                int iscollection = comObj.optInt("iscollection", 0);
                // The score is set only when the raw text is not "null"; otherwise the entry keeps
                // its default score. A value such as "87.5" becomes 87.5f, and unparsable text
                // goes to parseFloat with 0.0f as the fallback.
                if (!StringUtils.isEqual(comObj.optString("score"), "null")) {
                    Float score = StringUtils.parseFloat(comObj.optString("score"), 0.0f);
                    stulist.setScore(score);
                }
                String photoUrl = comObj.optString("photo", "");
                stuinfo.setAvator(photoUrl);
                stuinfo.setName(name);
                stuinfo.setId(stuid);
                stuinfo.setCollection(iscollection);
                stulist.setStatus(type);
                stulist.setStuHwId(swhid);
            } catch (Exception e) {
                e.printStackTrace();
                // The first element that throws ends the loop: later elements are skipped, but the
                // entries built so far are still returned.
                break;
            }

        }
        return infos;
    }

    /**
     * Fills infoManager for voice homework in a fixed order: the class list from "classList", the
     * current class counts from "info", then three student lists appended to
     * mAllStuListInfosForVoice. The lists are appended, never replaced, so the first call puts
     * on-time at index 0, late at 1 and unsubmitted at 2, matching the type value each entry
     * carries, and a second call adds three more. A null argument returns with no change; any
     * exception is swallowed, keeping the steps already done.
     */
    public static void ParseStudentSubmitHwInfoForVoic(String json, StudentInfoManager infoManager) {
        if (json == null || infoManager == null) {
            return;
        }
        try {
            JSONObject allinfo = new JSONObject(json);
            // The voice reply uses the camel-case key "classList". When it is missing, the helper
            // throws on the null array, and the outer catch skips everything after, including the
            // current-class info and all three lists.
            parseClassSubmitInfoForVoice(allinfo.optJSONArray("classList"), infoManager.mClassInfos);
            JSONObject obj = allinfo.optJSONObject("info");
            // If "info" is missing, obj is null: the helper swallows its own exception and leaves
            // the current info unchanged, and the next line then throws, so no student lists are
            // added.
            parseClassSubmitCurInfoForVoice(obj, infoManager.mCurClassHwInfo);

            ArrayList<StudentListItemInfoEx> ontimelist = new ArrayList<StudentListItemInfoEx>();
            // 按时作业完成
            ontimelist.addAll(parseClassSubmitStuInfoForVoic(obj.optJSONArray("comlist"), 0));

            infoManager.mAllStuListInfosForVoice.add(ontimelist);

            // 按时作业未完成
            ArrayList<StudentListItemInfoEx> untimelist = new ArrayList<StudentListItemInfoEx>();
            untimelist.addAll(parseClassSubmitStuInfoForVoic(obj.optJSONArray("comlaterlist"), 1));

            infoManager.mAllStuListInfosForVoice.add(untimelist);

            // 按时未提交

            ArrayList<StudentListItemInfoEx> unfinishlist = new ArrayList<StudentListItemInfoEx>();
            unfinishlist.addAll(parseClassSubmitStuInfoForVoic(obj.optJSONArray("unsubmitlist"), 2));

            infoManager.mAllStuListInfosForVoice.add(unfinishlist);
        } catch (Exception e) {
        }
    }

    /**
     * 解析学生的已提交，未提交，待批 信息
     *
     * @param json
     * @param infoManager
     */
    public static void parseStudentSubmitHwInfo(String json, StudentInfoManager infoManager) {
        if (json == null || infoManager == null) {
            return;
        }
        try {
            // Reads "classlist" and "infos" in this variant. The lists below go into
            // mAllStuListInfos in the order on-time, late, correction, unsubmitted, so after a
            // first call indexes 0 to 3 hold those groups; they are appended, never cleared.
            JSONObject allinfo = new JSONObject(json);
            parseClassSubmitInfo(allinfo.optJSONArray("classlist"), infoManager.mClassInfos);
            JSONObject obj = allinfo.optJSONObject("infos");
            // If "infos" is missing, obj is null: this helper swallows its exception, but the next
            // optJSONArray call throws and the outer catch leaves all four groups out.
            parseClassSubmitCurInfo(obj, infoManager.mCurClassHwInfo);

            ArrayList<StudentListItemInfo> ontimelist = new ArrayList<StudentListItemInfo>();
            // 按时作业完成
            ontimelist.addAll(parseClassSubmitStuInfo(obj.optJSONArray("completinglist"), StudentListItemInfo.HomeWorkStatus.marking));
            ontimelist.addAll(parseClassSubmitStuInfo(obj.optJSONArray("uncomlist"), StudentListItemInfo.HomeWorkStatus.unmarked));
            ontimelist.addAll(parseClassSubmitStuInfo(obj.optJSONArray("comlist"), StudentListItemInfo.HomeWorkStatus.marked));
            infoManager.mAllStuListInfos.add(ontimelist);

            // 按时作业未完成
            ArrayList<StudentListItemInfo> untimelist = new ArrayList<StudentListItemInfo>();
            untimelist.addAll(parseClassSubmitStuInfo(obj.optJSONArray("completinglistlater"), StudentListItemInfo.HomeWorkStatus.marking));
            untimelist.addAll(parseClassSubmitStuInfo(obj.optJSONArray("uncomlistlater"), StudentListItemInfo.HomeWorkStatus.unmarked));
            untimelist.addAll(parseClassSubmitStuInfo(obj.optJSONArray("comlistlater"), StudentListItemInfo.HomeWorkStatus.marked));
            infoManager.mAllStuListInfos.add(untimelist);

            //待订正
            ArrayList<StudentListItemInfo> correctlist = new ArrayList<StudentListItemInfo>();
            // Only entries from "hasrevise" carry the unmarkcorrected status, which is the one
            // status that gets the extra ",correct" suffix on its key in parseClassSubmitStuInfo.
            correctlist.addAll(parseClassSubmitStuInfo(obj.optJSONArray("hasrevise"), StudentListItemInfo.HomeWorkStatus.unmarkcorrected));
            correctlist.addAll(parseClassSubmitStuInfo(obj.optJSONArray("unreviselist"), StudentListItemInfo.HomeWorkStatus.uncorrect));
            correctlist.addAll(parseClassSubmitStuInfo(obj.optJSONArray("revisecompleted"), StudentListItemInfo.HomeWorkStatus.markedcorrect));
            infoManager.mAllStuListInfos.add(correctlist);

            // 按时未提交

            ArrayList<StudentListItemInfo> unfinishlist = new ArrayList<StudentListItemInfo>();
            // This group holds just the unsubmitted students, all with status uncommit.
            unfinishlist.addAll(parseClassSubmitStuInfo(obj.optJSONArray("unsubmitlist"), StudentListItemInfo.HomeWorkStatus.uncommit));
            infoManager.mAllStuListInfos.add(unfinishlist);
        } catch (Exception e) {
        }
    }

    /**
     * Builds one entry per array element with the given type stored as-is. A null array throws on
     * length() and the catch returns an empty list; a failing element stops the loop but keeps the
     * entries already added.
     */
    private static ArrayList<StudentListItemInfoEx> parseClassSubmitStuInfoForVoic(JSONArray array, int tpye) {
        ArrayList<StudentListItemInfoEx> infos = new ArrayList<StudentListItemInfoEx>();
        try {
            int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject obj = array.optJSONObject(i);
                StudentListItemInfoEx info = new StudentListItemInfoEx();
                info.setAudio(obj.optString("audio", ""));
                info.setPhoto(obj.optString("photo", ""));
                info.setType(tpye);
                info.setAudioTime(obj.optLong("audioTime", 0));
                info.setSubmitTime(obj.optString("submittime", ""));
                info.setAudioTime(obj.optLong("audioTime", 0));
                // A score whose text is "null" is left unset; other text goes to parseFloat with
                // -1.0f as the fallback, unlike the 0.0f used by the non-voice parsers.
                if (!StringUtils.isEqual(obj.optString("score"), "null")) {
                    Float score = StringUtils.parseFloat(obj.optString("score"), -1.0f);
                    info.setScore(score);
                }
                info.setShwid(obj.optString("shwid", ""));
                info.setStuid(obj.optString("stuid", ""));
                info.setStuname(obj.optString("stuname", ""));
                infos.add(info);
            }
        } catch (Exception e) {
        }
        return infos;
    }

    /**
     * Returns an empty list for a null array, since length() throws into the catch. A failing
     * element ends the loop and keeps the entries already built.
     */
    private static ArrayList<StudentListItemInfo> parseClassSubmitStuInfo(JSONArray array, StudentListItemInfo.HomeWorkStatus type) {
        ArrayList<StudentListItemInfo> infos = new ArrayList<StudentListItemInfo>();
        try {
            int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject obj = array.optJSONObject(i);
                StudentListItemInfo info = new StudentListItemInfo();
                StudentInfo stuinfo = new StudentInfo();
                String swhid = obj.optString("swhid", "");
                String name = obj.optString("stuname", "");
                String stuid = obj.optString("stuid", "");
                int isshare = obj.optInt("isshare", 0);
                int iscollection = obj.optInt("iscollection", 0);
                // Text "null" leaves the score unset; otherwise it is parsed with 0.0f as the
                // fallback.
                if (!StringUtils.isEqual(obj.optString("score"), "null")) {
                    Float score = StringUtils.parseFloat(obj.optString("score"), 0.0f);
                    info.setScore(score);
                }
                String photoUrl = obj.optString("photo", "");
                String issubmit = obj.optString("issubmit", "");
                stuinfo.setIssubmit(issubmit);
                String submitTime = obj.optString("submittime", "");
                // "hasrated", "isshare" and "iscollection" are read as ints and default to 0 when
                // missing.
                int hasrated = obj.optInt("hasrated", 0);
                stuinfo.setSubmittime(submitTime);
                stuinfo.setAvator(photoUrl);
                stuinfo.setName(name);
                stuinfo.setId(stuid);
                stuinfo.setShare(isshare);
                stuinfo.setCollection(iscollection);
                stuinfo.setHasrated(hasrated);
                info.setStudent(stuinfo);
                info.setStatus(type);
                info.setStuHwId(swhid);
                // The key is the student homework id plus a comma, and unmarkcorrected entries get
                // ",correct" appended: swhid "123" gives "123," normally and "123,,correct" for
                // unmarkcorrected, so the same id in two groups yields two distinct keys.
                String key = info.getStuHwId() + ",";
                if (type == StudentListItemInfo.HomeWorkStatus.unmarkcorrected) {
                    key += ",correct";
                }
                info.setKey(key);
                infos.add(info);
            }
        } catch (Exception e) {
        }
        return infos;
    }

    /**
     * Copies the voice counts onto info: "completedNum" goes to the submit count and
     * "completedDelayNum" to the late count. A null obj throws on the first read and the catch
     * leaves info unchanged.
     */
    private static void parseClassSubmitCurInfoForVoice(JSONObject obj, CurrentClassHwInfo info) {
        try {
            info.setClassName(obj.optString("classname", ""));
            info.setClassId(obj.optString("classid", ""));
            info.setSubmitCount(obj.optInt("completedNum", 0));
            info.setUnSubmitCount(obj.optInt("unSubmitNum", 0));
            info.setLaterSubmitCount(obj.optInt("completedDelayNum", 0));
        } catch (Exception e) {
        }
    }

    /**
     * Maps reply keys onto differently named setters, for example "totalstu" to the submit count
     * and "unrevise" to the uncorrected count. Missing keys give 0, or false for "justobj"; a null
     * obj throws at once and leaves info as it was.
     */
    private static void parseClassSubmitCurInfo(JSONObject obj, CurrentClassHwInfo info) {
        try {
            info.setJustObj(obj.optBoolean("justobj", false));
            info.setClassName(obj.optString("classname", ""));
            info.setClassId(obj.optString("classid", ""));
            info.setUnSubmitCount(obj.optInt("unsubmit", 0));
            info.setSubmitCount(obj.optInt("totalstu", 0));
            info.setLaterSubmitCount(obj.optInt("totalstulater", 0));
            info.setCompletedCount(obj.optInt("completed", 0));
            info.setCompletingCount(obj.optInt("completing", 0));
            info.setUnComplete(obj.optInt("uncom", 0));
            info.setLaterCompletedCount(obj.optInt("completedlater", 0));
            info.setLaterComletingCount(obj.optInt("completinglater", 0));
            info.setLaterUnComplete(obj.optInt("uncomlater", 0));
            info.setUnCorrectCount(obj.optInt("unrevise", 0));
            info.setCorrectedCount(obj.optInt("hasrevisecount", 0));
            info.setCorrectCompleted(obj.optInt("revisecompletedcount", 0));
        } catch (Exception e) {
        }
    }

    /**
     * Has no try block, so a null array or element throws to the caller, which is
     * ParseStudentSubmitHwInfoForVoic's outer catch. Classes are appended after any already in
     * classinfos.
     */
    private static void parseClassSubmitInfoForVoice(JSONArray array, ArrayList<ClassInfo> classinfos) {
        int size = array.length();
        for (int i = 0; i < size; i++) {
            JSONObject obj = array.optJSONObject(i);
            ClassInfo info = new ClassInfo();
            info.setClassId(obj.optString("classId", ""));
            info.setClassName(obj.optString("className", ""));
            classinfos.add(info);
        }
    }


    /**
     * Uses "classid" for the id but "className" for the name, as the reply spells them. Like the
     * voice variant it lets exceptions reach its caller.
     */
    private static void parseClassSubmitInfo(JSONArray array, ArrayList<ClassInfo> classinfos) {
        int size = array.length();
        for (int i = 0; i < size; i++) {
            JSONObject obj = array.optJSONObject(i);
            ClassInfo info = new ClassInfo();
            info.setClassId(obj.optString("classid", ""));
            info.setClassName(obj.optString("className", ""));
            classinfos.add(info);
        }
    }

    /**
     * Expects the whole reply to be a JSON array. The "type" value defaults to 0; a failing
     * element stops the loop and keeps the classes already appended.
     */
    public static void parseClassInfo(String result, List<ClassInfo> classinfos) {
        try {
            JSONArray array = new JSONArray(result);
            int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject obj = array.optJSONObject(i);
                ClassInfo info = new ClassInfo();
                info.setClassId(obj.optString("classid", ""));
                info.setClassName(obj.optString("classname", ""));
                info.setType(obj.optInt("type", 0));
                classinfos.add(info);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies already-parsed model objects into ClassInfo without any JSON. A null model, data or
     * class list returns an empty list; each classtype must be non-null, since equals is called on
     * it outside any try.
     */
    public static List<ClassInfo> regroupClassInfo(GetClassByUserModel model){
        List<ClassInfo> result = new ArrayList<>();
        if(null != model){
            if(model.data != null && model.data.classes != null){
                int size = model.data.classes.size();
                for(int i=0; i<size; i++){
                    GetClassByUserModel.DataBean.ClassesBean classesBean = model.data.classes.get(i);
                    ClassInfo classInfo = new ClassInfo();
                    classInfo.setClassId(classesBean.classid);
                    classInfo.setStuCount(classesBean.stucount);
                    classInfo.setClassName(classesBean.classname);
                    classInfo.setClasstype(classesBean.classtype);
                    // The type is 0 when classtype is exactly "class" and 1 for any other value.
                    classInfo.setType(classesBean.classtype.equals("class")?0:1);
                    result.add(classInfo);
                }
            }
        }
        return result;
    }

    /**
     * Expects an object whose "data" holds a "classes" array; if either is missing, a null is
     * dereferenced and the catch leaves classinfos unchanged. "stucount" defaults to 0.
     */
    public static void parseNewClassInfo(String result, List<ClassInfo> classinfos) {
        try {
            JSONObject object = new JSONObject(result);
            object = object.optJSONObject("data");
            JSONArray classes = object.optJSONArray("classes");
            int size = classes.length();
            for (int i = 0; i < size; i++) {
                JSONObject obj = classes.optJSONObject(i);
                ClassInfo info = new ClassInfo();
                info.setClassId(obj.optString("classid", ""));
                info.setClassName(obj.optString("classname", ""));
                info.setClasstype(obj.optString("classtype", ""));
                info.setStuCount(obj.optInt("stucount",0));
                classinfos.add(info);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds one ClassStudentListInfo per class and stores it under its class name, so two classes
     * sharing a name leave only the later one in the map.
     */
    public static void parseStudentList(String str, Map<String, ClassStudentListInfo> infoMap) {
        try {
            JSONArray array = new JSONArray(str);
            for (int i = 0; i < array.length(); i++) {
                ClassStudentListInfo classStudentInfo = new ClassStudentListInfo();
                JSONObject classObj = array.getJSONObject(i);
                String className = classObj.optString("classname", "");
                String classId = classObj.optString("classid", "");
                classStudentInfo.setClassName(className);
                classStudentInfo.setClassId(classId);
                // The entry is in the map before its fields are set; because the map holds the
                // same object, later setters still reach it, but a failure part way leaves a
                // partly filled entry there.
                infoMap.put(className, classStudentInfo);
                // 获取未提交人数
                int unsubmit = classObj.optInt("unsubmit", 0);
                int totalstu = classObj.optInt("totalstu", 0);
                int complete = classObj.optInt("completed", 0);
                int completing = classObj.optInt("completing", 0);
                int uncom = classObj.optInt("uncom", 0);
                classStudentInfo.setTotalStu(totalstu);
                classStudentInfo.setMarkedCount(complete);
                classStudentInfo.setMarkingCount(completing);
                classStudentInfo.setUnMarkedCount(uncom);

                int totallater = classObj.optInt("totalstulater", 0);
                int completelater = classObj.optInt("completedlater", 0);
                int completinglater = classObj.optInt("completinglater", 0);
                int uncomlater = classObj.optInt("uncomlater", 0);

                boolean justobj = classObj.optBoolean("justobj", false);
                classStudentInfo.setTotalStuLater(totallater);
                classStudentInfo.setMarkedCountLater(completelater);
                classStudentInfo.setMarkingCountLater(completinglater);
                classStudentInfo.setUnMarkedCountLater(uncomlater);

                classStudentInfo.setUnCommitedCount(unsubmit);
                classStudentInfo.setJustObj(justobj);
                // 按时作业完成
                JSONArray comlistArray = classObj.getJSONArray("comlist");

                List<StudentListItemInfo> comlist = setClassStuInfo(comlistArray, StudentListItemInfo.HomeWorkStatus.marked);
                // Setters run only for non-empty lists, so a class with no students in a group
                // keeps whatever default that field has.
                if (comlist.size() != 0) {
                    classStudentInfo.setOnTimeMarkedStudent(comlist);
                }
                // 待批
                JSONArray cominglistArray = classObj.getJSONArray("completinglist");

                List<StudentListItemInfo> completinglist = setClassStuInfo(cominglistArray, StudentListItemInfo.HomeWorkStatus.marking);
                if (completinglist.size() != 0) {
                    classStudentInfo.setOnTimeMarkingStudent(completinglist);
                }
                // 未阅
                JSONArray uncomlistArray = classObj.getJSONArray("uncomlist");

                List<StudentListItemInfo> uncomlist = setClassStuInfo(uncomlistArray, StudentListItemInfo.HomeWorkStatus.unmarked);
                if (uncomlist.size() != 0) {
                    classStudentInfo.setOnTimeUnMarkedStudent(uncomlist);
                }
                // 未提交的学生
                JSONArray unsubmitlistArray = classObj.getJSONArray("unsubmitlist");
                List<StudentListItemInfo> unsubmitlist = setClassStuInfo(unsubmitlistArray, StudentListItemInfo.HomeWorkStatus.uncommit);
                if (unsubmitlist.size() != 0) {
                    classStudentInfo.setUnSubmitStudent(unsubmitlist);
                }
                // 按时作业未完成 已阅
                JSONArray unTimeComlistLater = classObj.optJSONArray("comlistlater");
                List<StudentListItemInfo> comlistlater = setClassStuInfo(unTimeComlistLater, StudentListItemInfo.HomeWorkStatus.marked);
                if (comlistlater.size() != 0) {
                    classStudentInfo.setUnTimeMarkedStudent(comlistlater);
                }
                // 按时作业未完成 未阅
                JSONArray unTimeUnComlistLater = classObj.optJSONArray("uncomlistlater");
                List<StudentListItemInfo> uncomlistlater = setClassStuInfo(unTimeUnComlistLater, StudentListItemInfo.HomeWorkStatus.unmarked);
                if (uncomlistlater.size() != 0) {
                    classStudentInfo.setUnTimeUnMarkedStudent(uncomlistlater);
                }
                // 按时作业未完成 待批
                JSONArray unTimeUnCompletinglistLater = classObj.optJSONArray("completinglistlater");
                List<StudentListItemInfo> completinglistlater = setClassStuInfo(unTimeUnCompletinglistLater, StudentListItemInfo.HomeWorkStatus.marking);
                // Late marking students are added one at a time through addUnTimeMarkingStudent
                // rather than set as a whole list; an empty list adds nothing.
                for (StudentListItemInfo item : completinglistlater) {
                    classStudentInfo.addUnTimeMarkingStudent(item);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 解析学生id列表
     */
    public static void parseStudnetIds(String jsonInfo) {
        JSONObject info;
        try {
            info = new JSONObject(jsonInfo);
            // Stores the raw "ids" text on the current user's global info, where any later reader
            // sees it; a missing key stores "". A parse failure only prints the stack trace and
            // leaves the old value.
            GlobalVariables.getCurrentUserInfo().setStuIds(info.optString("ids", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析学生信息列表
     */
    public static List<StudentInfo> parseStudentsInfo(String jsonInfo, String classId, String className) {
        // Returns a new list. Class id and name come from the arguments rather than the reply, so
        // every student parsed here is tagged with the same class; each one is logged at info
        // level.
        List<StudentInfo> list = new ArrayList<StudentInfo>();
        try {
            JSONArray jsonArray = new JSONArray(jsonInfo);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                StudentInfo studentInfo = new StudentInfo();
                studentInfo.setAvator(json.optString("stuphoto", ""));
                studentInfo.setId(json.optString("stuid", ""));
                studentInfo.setName(json.optString("stuname", ""));
                studentInfo.setUserName(json.optString("username", ""));
                studentInfo.setCanSay(json.optString("cansay", ""));
                studentInfo.setClassId(classId);
                studentInfo.setClassName(className);
                list.add(studentInfo);
                Log.i("debug", "解析班级json数据 :  classname: " + studentInfo.getClassName() + " classid : " + studentInfo.getClassId() + " studentId:" + studentInfo.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Same shape as parseStudentsInfo, but the photo comes from "photo" instead of "stuphoto", and
     * "beans" and "rank" default to 0.
     */
    public static List<StudentInfo> parseStudentsRank(String jsonInfo, String classId, String className) {
        List<StudentInfo> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonInfo);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                StudentInfo studentInfo = new StudentInfo();
                studentInfo.setAvator(json.optString("photo", ""));
                studentInfo.setId(json.optString("stuid", ""));
                studentInfo.setName(json.optString("stuname", ""));
                studentInfo.setBean(json.optInt("beans", 0));
                studentInfo.setRank(json.optInt("rank", 0));
                studentInfo.setClassId(classId);
                studentInfo.setClassName(className);
                list.add(studentInfo);
                Log.i("debug", "解析班级json数据 :  classname: " + studentInfo.getClassName() + " classid : " + studentInfo.getClassId() + " studentId:" + studentInfo.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public static void setQuestionInfos(String str, List<AnalysisInfo> QuestionList) {

        // The reply must be a top-level array; if nextValue returns an object, the cast throws and
        // the catch leaves QuestionList unchanged.
        JSONTokener tokener = new JSONTokener(str);
        try {
            JSONArray array = (JSONArray) tokener.nextValue();
            for (int i = 0; i < array.length(); i++) {
                JSONObject questionObj = array.getJSONObject(i);
                AnalysisInfo analyInfo = new AnalysisInfo();

                JSONArray picArray = questionObj.optJSONArray("pics");

                // A missing "pics" array makes picArray null and throws here, ending the whole
                // parse before this info is added.
                for (int j = 0; j < picArray.length(); j++) {
                    String pic = picArray.optString(j);
                    // Appends "?t=" and the current time in milliseconds, so "a.png" becomes
                    // "a.png?t=" followed by that number, and the same picture gets a different
                    // URL on each parse.
                    pic = pic + "?t=" + System.currentTimeMillis();
                    analyInfo.addPic(pic);
                }
                // The info is added before the remaining fields are read, so a later failure
                // leaves a partly filled entry in QuestionList.
                QuestionList.add(analyInfo);

                // 试卷分析
                String classid = questionObj.optString("classid", "");
                String classname = questionObj.optString("classname", "");

                // optInt truncates a fractional value, so a reply "avgscore" of 85.5 is stored as
                // 85.
                int fullscore = questionObj.optInt("fullscore", 0);
                int avgscore = questionObj.optInt("avgscore", 0);

                int totalstucount = questionObj.optInt("totalnums", 0);
                int submitstucount = questionObj.optInt("submitnums", 0);

                analyInfo.setTotalStuCount(totalstucount);
                analyInfo.setSubmitStuCount(submitstucount);

                analyInfo.setClassId(classid);
                analyInfo.setClassName(classname);
                analyInfo.setFullScore(fullscore);
                analyInfo.setAvgScore(avgscore);

                JSONObject full = questionObj.optJSONObject("full");
                // Each Classes object is an inner instance tied to analyInfo. The objects are
                // attached first and filled afterwards; since the same references are shared, the
                // later setClassesInfo calls still reach what analyInfo holds.
                AnalysisInfo.Classes fullobj = analyInfo.new Classes();

                JSONObject good = questionObj.optJSONObject("good");
                AnalysisInfo.Classes goodobj = analyInfo.new Classes();

                JSONObject pass = questionObj.optJSONObject("pass");
                AnalysisInfo.Classes passobj = analyInfo.new Classes();

                JSONObject unpass = questionObj.optJSONObject("unpass");
                AnalysisInfo.Classes unpassobj = analyInfo.new Classes();

                JSONObject objfull = questionObj.optJSONObject("objfull");
                AnalysisInfo.Classes objfullobj = analyInfo.new Classes();

                JSONObject objgood = questionObj.optJSONObject("objgood");
                AnalysisInfo.Classes objgoodobj = analyInfo.new Classes();

                JSONObject objpass = questionObj.optJSONObject("objpass");
                AnalysisInfo.Classes objpassobj = analyInfo.new Classes();

                JSONObject objunpass = questionObj.optJSONObject("objunpass");
                AnalysisInfo.Classes objunpassobj = analyInfo.new Classes();

                analyInfo.setObjFullRate(objfullobj);
                analyInfo.setObjGoodRate(objgoodobj);
                analyInfo.setObjPassRate(objpassobj);
                analyInfo.setObjUnPassRate(objunpassobj);

                analyInfo.setFullRate(fullobj);
                analyInfo.setGoodRate(goodobj);
                analyInfo.setPassRate(passobj);
                analyInfo.setUnPassRate(unpassobj);

                // setClassesInfo dereferences its JSON object without a check, so each of the
                // eight band keys must be present; a missing one throws and the outer catch ends
                // the parse.
                setClassesInfo(objfullobj, objfull);
                setClassesInfo(objgoodobj, objgood);
                setClassesInfo(objpassobj, objpass);
                setClassesInfo(objunpassobj, objunpass);

                setClassesInfo(fullobj, full);
                setClassesInfo(goodobj, good);
                setClassesInfo(passobj, pass);
                setClassesInfo(unpassobj, unpass);

                // "mainlist" is required: getJSONArray throws when it is missing, leaving this
                // info with pictures and bands but no big questions.
                JSONArray mainlist = questionObj.getJSONArray("mainlist");
                // 大题基本信息
                for (int j = 0; j < mainlist.length(); j++) {
                    JSONObject mainObj = mainlist.getJSONObject(j);

                    AnalysisBigQuestionInfo biginfo = new AnalysisBigQuestionInfo();

                    // The big question is attached to the analysis before its fields are set, so a
                    // later failure keeps it in partly filled form.
                    analyInfo.addBigQuestionInfo(biginfo);
                    // 大题id
                    String mainid = mainObj.optString("mainid", "");
                    // 大题标题
                    String title = mainObj.optString("title", "");
                    // 大题答错人数
                    int wrong = mainObj.optInt("wrong", 0);
                    // 大题答对人数
                    int right = mainObj.optInt("right", 0);

                    int checkSmall = mainObj.optInt("iscorrect", 0);
                    int rightrate = mainObj.optInt("avg", 0);

                    int order = mainObj.optInt("order", 0);
                    // 答对率
                    float per = StringUtils.parseFloat(mainObj.optString("per"), 0.0f);
                    // The mapping is inverted: an "iscorrect" of 0 turns on the per-option
                    // breakdown below, and any other value takes the single-summary branch.
                    if (checkSmall == 0) {
                        biginfo.setCheckSmall(true);
                    } else {
                        biginfo.setCheckSmall(false);
                    }

                    biginfo.setNum(order);
                    biginfo.setRightCount(right);
                    biginfo.SetMainId(mainid);
                    biginfo.setTitle(title);
                    biginfo.setWrongCount(wrong);
                    biginfo.setRightRate(per);
                    // 大题下的小题
                    JSONArray smallQuestionArray = mainObj.optJSONArray("oplist");
                    // With the breakdown on, "oplist" must be present; a null array throws on
                    // length() and ends the parse.
                    if (biginfo.isCheckSmall()) {
                        for (int k = 0; k < smallQuestionArray.length(); k++) {
                            JSONObject smallQuestionObj = smallQuestionArray.getJSONObject(k);
                            // 答题的学生数,有人选这个选项的人
                            int total = smallQuestionObj.optInt("total", 0);
                            // 选项个数,该小题的选项的个数
                            int optioncount = smallQuestionObj.optInt("optioncount", 0);
                            int typeid = smallQuestionObj.optInt("typeid", 0);

                            AnalysisSmallQuestionInfo smallinfo = new AnalysisSmallQuestionInfo();

                            // Options are built in label order, one per count: an optioncount of 4
                            // reads the objects stored under keys "A", "B", "C" and "D". A missing
                            // letter gives a null optionObj, which throws on the next read.
                            for (int index = 0; index < optioncount; index++) {
                                OptionModel option = new OptionModel();
                                smallinfo.addOption(option);
                                // Every option gets the same total, the small question's "total",
                                // along with its own "num" count.
                                option.setTotalCount(total);
                                // 选项标签 A B C D
                                String key = alphabet[index];
                                JSONObject optionObj = smallQuestionObj.optJSONObject(key);
                                // 该选项是否为正确答案 0：不是 1：是
                                int isright = optionObj.optInt("isright", 0);
                                option.setIsRight(isright == 1);
                                // 该选项被选择的数量
                                int num = optionObj.optInt("num", 0);
                                option.setCount(num);
                                option.setLabel(key);
                            }

                            smallinfo.setBigQuestion(biginfo);
                            smallinfo.setTypeid(typeid);
                            biginfo.addSmallQuestionInfo(smallinfo);
                            String optionid = smallQuestionObj.optString("optionid", "");
                            int smallwrong = smallQuestionObj.optInt("wrong", 0);
                            int smallright = smallQuestionObj.optInt("right", 0);
                            int smallrightrate = smallQuestionObj.optInt("avg", 0);
                            String smallorder = smallQuestionObj.optString("order", "");
                            float smallper = StringUtils.parseFloat(smallQuestionObj.optString("per"), 0.0f);
                            // 小题编号，不同于展示的编号
                            smallinfo.setNum(k + 1);
                            // 展示方式
                            smallinfo.setShowNum(smallorder);
                            // 小题id
                            smallinfo.setOptionId(optionid);
                            // 答对人数
                            smallinfo.setRightCount(smallright);
                            smallinfo.setWrongCount(smallwrong);
                            // 答对率
                            smallinfo.setRightRate(smallper);
                        }
                    } else {
                        // Without a breakdown, the big question gets one small question built from
                        // its own counts: number 1, the main id as option id, and the same right
                        // rate already parsed for the big question.
                        AnalysisSmallQuestionInfo smallinfo = new AnalysisSmallQuestionInfo();
                        smallinfo.setNum(1);
                        smallinfo.setShowNum(mainObj.optString("order", ""));
                        smallinfo.setOptionId(mainObj.optString("mainid", ""));
                        smallinfo.setRightCount(mainObj.optInt("right", 0));
                        smallinfo.setWrongCount(mainObj.optInt("wrong", 0));
                        smallinfo.setRightRate(per);
                        smallinfo.setBigQuestion(biginfo);
                        biginfo.addSmallQuestionInfo(smallinfo);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads one score band into info. "num" defaults to 0 and "per" is parsed with 0.0f as the
     * fallback; obj must be non-null, since any exception here reaches the caller.
     */
    private static void setClassesInfo(AnalysisInfo.Classes info, JSONObject obj) {
        int num = obj.optInt("num");
        float per = StringUtils.parseFloat(obj.optString("per"), 0.0f);
        int high = obj.optInt("high", 0);
        int low = obj.optInt("low", 0);
        info.setNum(num);
        info.setHigh(high);
        info.setLow(low);
        info.setPer(per);
    }

    /**
     * 设置答对，答错学生信息
     *
     * @param str
     * @param right
     * @param wrong
     */
    public static void setRightWrongStu(String str, List<SimpleStudentInfo> right, List<SimpleStudentInfo> wrong) {

        // Both lists are emptied before parsing, so results replace earlier contents; if the parse
        // fails they are left empty or partly filled.
        right.clear();
        wrong.clear();

        JSONTokener tokener = new JSONTokener(str);
        try {
            // The reply must be a top-level object. A missing "rightlist" throws on length()
            // before "wronglist" is read, so both lists stay empty.
            JSONObject stulistObj = (JSONObject) tokener.nextValue();
            JSONArray rightArray = stulistObj.optJSONArray("rightlist");
            JSONArray wrongArray = stulistObj.optJSONArray("wronglist");
            for (int i = 0; i < rightArray.length(); i++) {
                SimpleStudentInfo rightinfo = new SimpleStudentInfo();
                JSONObject rightObj = rightArray.getJSONObject(i);
                setSimpleStudentInfo(rightObj, rightinfo);
                right.add(rightinfo);
            }

            for (int i = 0; i < wrongArray.length(); i++) {
                SimpleStudentInfo wronginfo = new SimpleStudentInfo();
                JSONObject wrongObj = wrongArray.getJSONObject(i);
                setSimpleStudentInfo(wrongObj, wronginfo);
                wrong.add(wronginfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置资源库图片信息
     *
     * @param map
     * @param infos
     * @param json
     * @param indexChangeLisener
     */
    public static void setMaterialInfos(Map<String, MaterialInfoItem> map, List<MaterialInfoItem> infos, String json, SelectMaterialPopupWindows.IndexChangeLisener indexChangeLisener) {
        try {
            // The listener fires once, before the loop, and only when "list" has elements. A
            // missing "list" throws on length() and the catch returns with no call and no entries.
            JSONObject jsonObj = (JSONObject) new JSONTokener(json).nextValue();
            JSONArray listArray = jsonObj.optJSONArray("list");
            if (listArray.length() != 0) {
                indexChangeLisener.change();
            }
            for (int i = 0; i < listArray.length(); i++) {
                MaterialInfoItem imgitem = new MaterialInfoItem();
                JSONObject itemObj = listArray.optJSONObject(i);

                String id = itemObj.optString("id", "");
                String title = itemObj.optString("title", "");
                String dir = itemObj.optString("dir", "");
                String doctime = itemObj.optString("doctime", "");
                int thumbnailCount = itemObj.optInt("thumbCount", 0);
                // Sub-image paths are composed as the base URL plus dir plus "/" plus this literal
                // plus the 1-based page number and ".png": dir "d1" with thumbCount 2 gives
                // base+"d1/0.0.1.png" and base+"d1/0.0.2.png".
                final String prefix = "0.0.";
                // 缩略图url
                String picture = itemObj.optString("picture", "");

                String status = itemObj.optString("convertstatus");
                String url = itemObj.optString("downloadurl");

                // 1doc 2mp3 4 picture
                int sourcetype = itemObj.optInt("sourcetype");
                imgitem.setThumbUrl(picture);
                imgitem.setId(id);
                imgitem.setTitle(title);
                imgitem.setCreateTime(doctime);
                imgitem.setSubCount(thumbnailCount);
                // The stored dir already ends with the "/" and literal prefix, so it is the common
                // start of every page path built below.
                imgitem.setDir(UrlFactoryEx.getBaseUrl() + dir + "/" + prefix);

                imgitem.setConvertstatus(status);
                imgitem.setDownloadurl(url);
                imgitem.setSourcetype(sourcetype);

                infos.add(imgitem);
                // Each item goes both to the list and to the map under its id; a repeated id
                // leaves two list entries but only the later one in the map.
                map.put(id, imgitem);

                // Non-2 source types use the slash-and-prefix path. Type 2 joins the page number
                // straight onto dir, so dir "d1" gives base+"d11.png". Sub-image indexes are
                // 0-based while the numbers in the paths start at 1.
                if (sourcetype != 2) {
                    for (int index = 0; index < thumbnailCount; index++) {
                        ImageItemInfo subimg = new ImageItemInfo();
                        subimg.setIndex(index);
                        subimg.setMaterialId(id);
                        subimg.setPath(UrlFactoryEx.getBaseUrl() + dir + "/" + prefix + (index + 1) + ".png");
                        imgitem.addSubImg(subimg);
                    }
                } else {
                    for (int index = 0; index < thumbnailCount; index++) {
                        ImageItemInfo subimg = new ImageItemInfo();
                        subimg.setIndex(index);
                        subimg.setMaterialId(id);
                        subimg.setPath(UrlFactoryEx.getBaseUrl() + dir + (index + 1) + ".png");
                        imgitem.addSubImg(subimg);
                    }
                }

            }
        } catch (Exception e) {
        }
    }

    // 设置资源库声音信息
    public static void setMusicMaterialInfos(Map<String, MaterialInfoItem> map, List<MaterialInfoItem> infos, String json, SelectMaterialPopupWindows.IndexChangeLisener indexChangeLisener) {

        try {
            JSONTokener tokener = new JSONTokener(json);
            // The reply must be an object; the listener rule matches setMaterialInfos, firing once
            // before the loop only for a non-empty "list".
            JSONArray listArray = ((JSONObject) tokener.nextValue()).optJSONArray("list");
            if (listArray.length() != 0) {
                indexChangeLisener.change();
            }
            for (int i = 0; i < listArray.length(); i++) {
                MaterialInfoItem musicitem = new MaterialInfoItem();
                JSONObject itemObj = listArray.optJSONObject(i);

                String id = itemObj.optString("id", "");
                String title = itemObj.optString("title", "");
                final String dir = itemObj.optString("dir", "");

                musicitem.setMaterialType(MaterialInfoItem.MaterialType.Music);
                // The raw "dir" value serves as both the thumbnail URL and the path of the item's
                // single sub-image.
                musicitem.setThumbUrl(dir);
                musicitem.setId(id);
                musicitem.setTitle(title);

                infos.add(musicitem);
                map.put(id, musicitem);

                // Runs exactly once, giving each music item one sub-image at index 0 that carries
                // the Music type.
                for (int index = 0; index < 1; index++) {
                    ImageItemInfo subimg = new ImageItemInfo();
                    subimg.setIndex(index);
                    subimg.setMaterialId(id);
                    subimg.setType(MaterialInfoItem.MaterialType.Music);
                    subimg.setPath(dir);
                    musicitem.addSubImg(subimg);
                }

            }

        } catch (Exception e) {
        }
    }

    /**
     * Appends without clearing, unlike setAirMcvInfos. Each lesson gets type 1 and a source type
     * defaulting to 0; the reply must be a top-level array.
     */
    public static void setTeacherAllRecord(List<McvInfo> airs, String str) {
        JSONTokener tokenner = new JSONTokener(str);
        try {
            JSONArray airArray = (JSONArray) tokenner.nextValue();
            for (int i = 0; i < airArray.length(); i++) {
                JSONObject airObj = airArray.optJSONObject(i);
                String lessonId = airObj.optString("lessonId", "");
                String title = airObj.optString("title", "");
                String url = airObj.optString("lessonpath", "");
                String picpath = airObj.optString("picpath", "");
                int sourcetype = airObj.optInt("sourcetype", 0);
                McvInfo info = new McvInfo();
                info.setTitle(title);
                info.setLessonId(lessonId);
                info.setUrl(url);
                info.setPhoto(picpath);

                info.setType(1);
                info.setSourceType(sourcetype);
                airs.add(info);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setAirMcvInfos(List<McvInfo> airs, String str) {
        // The list is cleared before parsing, so it holds only this reply's entries, or none if
        // the reply fails to parse.
        airs.clear();
        JSONTokener tokener = new JSONTokener(str);
        try {
            JSONArray airArray = (JSONArray) tokener.nextValue();

            for (int i = 0; i < airArray.length(); i++) {

                JSONObject airObj = airArray.optJSONObject(i);

                // Reply keys map onto differently named fields: "pageUrl" becomes the photo,
                // "fileName" the url, "ObjectName" the acceptor and "combimeOrder" the number.
                String photo = airObj.optString("pageUrl", "");
                String path = airObj.optString("fileName", "");

                String title = airObj.optString("lessontitle", "");

                String quename = airObj.optString("combimeOrder", "");

                String stuname = airObj.optString("ObjectName", "");

                String mlId = airObj.optString("mlId", "");

                int sourcetype = airObj.optInt("sourcetype", 0);

                String lessonid = airObj.optString("lessonId", "");

                String mainds = airObj.optString("quesId", "");

                McvInfo info = new McvInfo();
                info.setMlId(mlId);
                info.setSourceType(sourcetype);
                info.setAcceptor(stuname);
                info.setPhoto(photo);
                info.setTitle(title);
                info.setUrl(path);
                info.SetNum(quename);
                info.setLessonId(lessonid);
                info.setMainIds(mainds);
                info.setType(1);
                airs.add(info);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void setWorkImgs(ArrayList<MaterialInfoItem> queinfos, ArrayList<MaterialInfoItem> anwinfos, List<McvInfo> anwmvcs, String json) {
        try {
            JSONObject obj = new JSONObject(json);
            // Question and answer attachments are parsed independently: the helper swallows its
            // own exceptions, so a missing "ques" object still lets "answer" fill anwinfos.
            parseMaterialInfo(obj.optJSONObject("ques"), queinfos);

            parseMaterialInfo(obj.optJSONObject("answer"), anwinfos);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects both "img" and "doc" arrays; a missing "img" throws before any documents are read,
     * and items already appended stay in infos.
     */
    private static void parseMaterialInfo(JSONObject obj, ArrayList<MaterialInfoItem> infos) {
        try {
            JSONArray patharray = obj.getJSONArray("img");
            int psize = patharray.length();
            for (int i = 0; i < psize; i++) {
                JSONObject imgobj = patharray.optJSONObject(i);
                int id = imgobj.optInt("id", 0);
                String url = imgobj.optString("url", "");
                MaterialInfoItem pinfo = new MaterialInfoItem();
                ImageItemInfo pitem = new ImageItemInfo();
                // Each uploaded image becomes an item with one sub-image at index 0 of its own;
                // the item's index and thumbnail both use the image URL, and its numeric "id" is
                // stored as the upload id.
                pitem.setIndex(i);
                pitem.setPath(url);
                pinfo.setUploadId(id);
                pinfo.addSubImg(pitem);
                pinfo.setThumbUrl(url);
                infos.add(pinfo);
            }

            JSONArray materarray = obj.getJSONArray("doc");
            int msize = materarray.length();
            for (int j = 0; j < msize; j++) {
                JSONObject mobj = materarray.getJSONObject(j);
                int count = mobj.optInt("thumbCount", 0);
                MaterialInfoItem pinfo = new MaterialInfoItem();
                // A document item gets one sub-image per "thumbCount" page, with paths built as
                // base URL + dir + "/0.0." + page + ".png" and page numbers starting at 1.
                for (int index = 0; index < count; index++) {
                    ImageItemInfo pitem = new ImageItemInfo();
                    pitem.setIndex(index);
                    pitem.setMaterialId(mobj.optString("id", ""));
                    // "dir" is read with getString here, so a document without it throws and ends
                    // the parse; when thumbCount is 0 this line never runs.
                    pitem.setPath(UrlFactoryEx.getBaseUrl() + mobj.getString("dir") + "/0.0." + (index + 1) + ".png");
                    pinfo.addSubImg(pitem);
                }

                pinfo.setThumbUrl(mobj.optString("picture", ""));
                pinfo.setId(mobj.optString("id", ""));
                pinfo.setDir(mobj.optString("dir", ""));
                pinfo.setSubCount(mobj.optInt("thumbCount", 0));
                pinfo.setTitle(mobj.optString("title", ""));
                infos.add(pinfo);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置简单的学生信息 ：学生id，姓名，头像，作业id
     *
     * @param obj
     * @param info
     */
    private static void setSimpleStudentInfo(JSONObject obj, SimpleStudentInfo info) {
        String stuname = obj.optString("stuname", "");
        String stuid = obj.optString("stuid", "");
        String photo = obj.optString("photo", "");
        // The student homework id is read as an int, defaulting to 0 when missing.
        int shwid = obj.optInt("shwid", 0);

        info.setPhoto(photo);
        info.setStuid(stuid);
        info.setStuname(stuname);
        info.setShwid(shwid);
    }

    /*****
     * 解析微课标签 "data": [{"tag":"变量数据类型"},{"tag":"循环"}]
     *
     *****/
    public static void parseMcvLable(String result, List<McvTag> lables) {
        // A reply without "data" leaves jsonList null; the exception from length() is caught
        // and nothing is added.
        try {

            JSONObject jsonInfo = new JSONObject(result);
            JSONArray jsonList = jsonInfo.optJSONArray("data");
            for (int i = 0; i < jsonList.length(); i++) {
                McvTag tag = new McvTag();
                // getJSONObject throws when an element is not an object, and the catch then stops
                // with the tags already added.
                tag.setTagName(jsonList.getJSONObject(i).optString("tag",""));
                lables.add(tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析年级列表
     *
     * @param result
     * @param gradeList
     */
    public static void parseMcvGradeList(String result, List<GradeInfo> gradeList) {
        // Only JSONException is caught: a missing "data" throws to the caller.
        try {
            JSONObject jsonInfo = new JSONObject(result);
            JSONArray jsonList = jsonInfo.optJSONArray("data");
            for (int i = 0; i < jsonList.length(); i++) {
                GradeInfo info = new GradeInfo();
                JSONObject mcvObj = jsonList.optJSONObject(i);
                // Grade fields use the capitalised keys "GradeName" and "Id".
                info.setGradeName(mcvObj.optString("GradeName", ""));
                info.setGradeId(mcvObj.optString("Id", ""));
                gradeList.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析微课列表
     *
     * @param jsonString
     */
    public static void parseMcvListJson(List<McvListInfo> mCurInfos, String jsonString) {
        try {

            JSONObject json = new JSONObject(jsonString);
            // "lessons" is required; getJSONArray throws when it is missing and nothing is added.
            JSONArray jsonList = json.getJSONArray("lessons");
            for (int i = 0; i < jsonList.length(); i++) {
                JSONObject mcvObj = jsonList.optJSONObject(i);
                String mcvPath = mcvObj.optString("filename", "");
                int lessonId = mcvObj.optInt("lessonId", 0);
                String name = mcvObj.optString("name", "");
                String time = mcvObj.optString("createtime", "");
                String teacher = mcvObj.optString("teachername", "");
                String subject = mcvObj.optString("bankname", "");
                String duration = mcvObj.optString("duration", "");
                int commentscount = mcvObj.optInt("commentscount", 0);
                String thumbpath = mcvObj.optString("thumbpath", "");
                int sourcetype = mcvObj.optInt("sourcetype", 0);
                int studystatus = mcvObj.optInt("studystatus", 0);
                String sharepath = mcvObj.optString("sharepath", "");
                int viewcount = mcvObj.optInt("viewcount", 0);
                int standcount = mcvObj.optInt("standcount", 0);
                int understandcount = mcvObj.optInt("understandcount", 0);
                String teacherID = mcvObj.optString("teaId", "");
                String html5path = mcvObj.optString("html5path", "");

                int collectionnum = mcvObj.optInt("collectionnum", 0);
                int prisenum = mcvObj.optInt("prisenum", 0);

                McvListInfo info = new McvListInfo();
                info.setStandcount(standcount);
                info.setUnderstandcount(understandcount);
                info.setMcvID(lessonId);
                info.setChapter(name);
                info.setmMcvPath(mcvPath);
                info.setPlayType(mcvObj.optInt("playtype", 0));

                info.setmAuthor(teacher);
                info.setmComment(commentscount);
                // Every run of non-digits is removed from the creation time: "10:20:30" is stored
                // as "102030".
                info.setmDate(time.replaceAll("[^0-9]+", ""));
                info.setThumbpath(thumbpath);
                info.setStudystatus(studystatus);
                info.setHtml5path(html5path);
                info.setmMcvLength(duration);
                info.setSourcetype(sourcetype);
                info.setTeacherID(teacherID);
                info.setmCollectionnum(collectionnum);
                info.setmPrisenum(prisenum);

                // A subject name longer than two characters is cut to one character, the one
                // before the last: "abcd" gives substring(2, 3), which is "c". Names of two
                // characters or fewer are kept whole.
                if (subject.length() > 2) {
                    info.setmSubject(subject.substring(subject.length() - 2, subject.length() - 1));
                } else {
                    info.setmSubject(subject);
                }
                info.setSharepath(sharepath);
                info.setmPlayCount(viewcount);
                mCurInfos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void parseMcvCommentlist(List<McvCommentGroupInfo> commentInfo, String jsonString, ChangIndexListenner listenner) {
        try {
            JSONObject json = new JSONObject(jsonString);
            // "comments" is required. The listener fires once, before any group is built, when the
            // array has elements.
            JSONArray commentsArray = json.getJSONArray("comments");
            if (commentsArray.length() > 0) {
                listenner.changindex();
            }
            for (int i = 0; i < commentsArray.length(); i++) {
                JSONObject groupitemObj = commentsArray.optJSONObject(i);
                McvCommentGroupInfo groupInfo = new McvCommentGroupInfo();
                String comments = groupitemObj.optString("comments", "");
                String id = groupitemObj.optString("id", "");
                String username = groupitemObj.optString("username", "");
                String userid = groupitemObj.optString("userid", "");
                String addtime = groupitemObj.optString("addtime", "");
                String photo = groupitemObj.optString("photo", "");


                groupInfo.setGroupContent(comments);
                groupInfo.setGroupID(id);
                groupInfo.setGroupName(username);
                groupInfo.setGroupUserid(userid);
                groupInfo.setGroupTime(addtime);
                groupInfo.setGroupAvator(photo);

                // 解析子评论
                JSONArray childitemArray = groupitemObj.optJSONArray("comslist");
                // Each group must carry a "comslist" array; a missing one throws on length() and
                // ends the parse, and this group is not added because that happens only after its
                // replies.
                for (int j = 0; j < childitemArray.length(); j++) {
                    JSONObject childItemObj = childitemArray.optJSONObject(j);
                    McvCommentChildInfo childInfo = new McvCommentChildInfo();
                    String childId = childItemObj.optString("id", "");
                    String childComments = childItemObj.optString("comments", "");
                    String childRename = childItemObj.optString("rename", "");
                    String childReuserId = childItemObj.optString("reuserid", "");
                    String childUserName = childItemObj.optString("username", "");
                    String childUserId = childItemObj.optString("userid", "");
                    String childAddtime = childItemObj.optString("addtime", "");
                    String childphoto = childItemObj.optString("photo", "");
                    childInfo.setChildByReplyID(childReuserId);
                    childInfo.setChildByReplyName(childRename);
                    childInfo.setChildContent(childComments);
                    childInfo.setChildID(childId);
                    childInfo.setChildName(childUserName);
                    childInfo.setChildTime(childAddtime);
                    childInfo.setChildUserID(childUserId);
                    childInfo.setChildAvator(childphoto);

                    groupInfo.addMcvCommentchildInfo(childInfo);
                }

                // A group joins the output only after all its replies are attached, so a failure
                // inside the reply loop never leaves a half-built group in the list.
                commentInfo.add(groupInfo);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void parseMcvStatistics(List<McvStatisticsStandInfo> standInfo, List<McvUnStatisticsStandInfo> unstandInfo, List<McvUnLookStatisticsStandInfo> unlookstandInfo, String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);

            // The two top-level counts are copied onto every item of the matching list; the unlook
            // list carries no count.
            int standcount = json.optInt("standcount", 0);

            int unstandcount = json.optInt("unstandcount", 0);

            // All three arrays are read before any loop, so if one is missing nothing is added to
            // any of the three lists.
            JSONArray standlist = json.getJSONArray("standlist");

            JSONArray unstandlist = json.getJSONArray("unstandlist");

            JSONArray unlooklist = json.getJSONArray("unlooklist");

            for (int i = 0; i < standlist.length(); i++) {
                JSONObject obj = standlist.optJSONObject(i);
                McvStatisticsStandInfo info = new McvStatisticsStandInfo();
                info.setStandCount(standcount);
                info.setStandId(obj.optString("id", ""));
                info.setStandName(obj.optString("name", ""));
                standInfo.add(info);
            }

            for (int i = 0; i < unstandlist.length(); i++) {
                JSONObject obj = unstandlist.optJSONObject(i);
                McvUnStatisticsStandInfo info = new McvUnStatisticsStandInfo();

                info.setUnstandCount(unstandcount);
                info.setUnstandId(obj.optString("id", ""));
                info.setUnstandName(obj.optString("name", ""));
                unstandInfo.add(info);
            }

            for (int i = 0; i < unlooklist.length(); i++) {
                JSONObject obj = unlooklist.optJSONObject(i);
                McvUnLookStatisticsStandInfo info = new McvUnLookStatisticsStandInfo();
                info.setmUnLookStandId(obj.optString("id", ""));
                info.setmUnLookStandName(obj.optString("name", ""));
                unlookstandInfo.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void parseQuiz(String result, List<AnalysisInfo> questionList) {
        // Merges quiz data into an analysis already built by setQuestionInfos, so an empty list
        // returns at once.
        if (questionList.size() == 0) {
            return;
        }
        try {
            JSONObject oo = new JSONObject(result);
            JSONArray list = oo.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject classItemObj = list.optJSONObject(i);
                // Reply element i is matched to questionList.get(i), child j to big question j and
                // child k to small question k. The class count comes from the key spelled
                // "totolstu" and is copied onto every small question of that class.
                int classCount = classItemObj.optInt("totolstu", 0);
                JSONArray bingques = classItemObj.getJSONArray("childs");

                for (int j = 0; j < bingques.length(); j++) {
                    if (questionList.get(i).getBigQuestionInfos() != null && questionList.get(i).getBigQuestionInfos().size() != 0) {
                        JSONObject bigObj = bingques.optJSONObject(j);
                        JSONArray childs = bigObj.getJSONArray("childs");

                        // The loop bound is the existing small question count, not the reply's
                        // child count; if the reply has fewer children, optJSONObject returns
                        // null, the next read throws, and the outer catch ends the merge.
                        for (int k = 0; k < questionList.get(i).getBigQuestionInfos().get(j).getSmallQuestionInfos().size(); k++) {
                            if (questionList.get(i).getBigQuestionInfos().get(j).getSmallQuestionInfos() != null &&
                                    questionList.get(i).getBigQuestionInfos().get(j).getSmallQuestionInfos().size() != 0) {
                                JSONObject childItemObj = childs.optJSONObject(k);
                                // A missing "count" gives 0 and a missing "id" gives "".
                                int quizCount = childItemObj.optInt("count");
                                String quizID = childItemObj.optString("id");
                                questionList.get(i).getBigQuestionInfos().get(j).getSmallQuestionInfos().get(k).setClassCount(classCount);
                                questionList.get(i).getBigQuestionInfos().get(j).getSmallQuestionInfos().get(k).setQuizCount(quizCount);
                                questionList.get(i).getBigQuestionInfos().get(j).getSmallQuestionInfos().get(k).setQuizID(quizID);
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void parseQuizStudentList(String result, List<QuizStudentListInfo> infos) {
        try {
            JSONObject oo = new JSONObject(result);
            JSONArray list = oo.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                QuizStudentListInfo info = new QuizStudentListInfo();
                JSONObject ItemObj = list.optJSONObject(i);
                String name = ItemObj.optString("stuname", "");
                String photo = ItemObj.optString("photo", "");
                // The student homework id is read as an int, defaulting to 0.
                int shwid = ItemObj.optInt("shwid", 0);
                info.setmStuid(ItemObj.optString("stuid", ""));
                info.setName(name);
                info.setPhoto(photo);
                info.setShwid(shwid);
                infos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static int parseAutoCorrect(String result, List<AutoCorrectBigInfo> infos) {
        int revisesetting = 0;
        try {
            // The data sits under "obj". The revise setting is read before the question list, so
            // it is still returned if the list fails part way; it is 0 when "obj" itself is
            // missing or the reply cannot be parsed.
            JSONObject oo = new JSONObject(result).getJSONObject("obj");
            revisesetting = oo.optInt("revisesetting");
            JSONArray biglist = oo.getJSONArray("quelist");
            for (int i = 0; i < biglist.length(); i++) {
                AutoCorrectBigInfo binfo = new AutoCorrectBigInfo();
                JSONObject BigObj = biglist.optJSONObject(i);
                binfo.setBigQid(BigObj.optString("id", ""));
                binfo.setIscorrect(BigObj.optInt("iscorrect", 0));
                binfo.setQName(BigObj.optString("title", ""));
                binfo.setQNumber(BigObj.optString("sortorder", ""));
                // Scores and sort orders are kept as the reply's strings, defaulting to "".
                binfo.setFullScore(BigObj.optString("fullscore", ""));
                binfo.setRessSore(BigObj.optString("resscore", ""));
                JSONArray smallList = BigObj.getJSONArray("ques");
                for (int j = 0; j < smallList.length(); j++) {
                    JSONObject smallObj = smallList.optJSONObject(j);
                    AutoCorrectSmallInfo smallInfo = new AutoCorrectSmallInfo();
                    smallInfo.setCorrectScore(smallObj.optString("resscore", ""));
                    smallInfo.setSQFullScore(smallObj.optString("fullscore", ""));
                    smallInfo.setSQId(smallObj.optString("id", ""));
                    smallInfo.setSQNumber(smallObj.optString("sortorder", ""));
                    binfo.addSmallInfo(smallInfo);
                }
                infos.add(binfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return revisesetting;
    }

    public static void parseErrorQueList(String json, List<ErrorQueInfo> infos) {
        try {
            JSONArray arry = new JSONObject(json).optJSONArray("list");
            int size = arry.length();
            for (int i = 0; i < size; i++) {
                ErrorQueInfo info = new ErrorQueInfo();
                JSONObject obj = arry.optJSONObject(i);
                info.setHwId(obj.optString("workid", ""));
                info.setHwName(obj.optString("worktitle", ""));
                // The "worktime" number is passed to getStringDate with the "yyyy-MM-dd" pattern;
                // a missing value passes 0.
                String astime = CommonUtilsEx.getStringDate(obj.optLong("worktime"), "yyyy-MM-dd");
                info.setAssignDate(astime);
                info.setQueType(obj.optInt("quetype", 0));
                info.setBigSort(obj.optInt("bigsort", 0));
                info.setSmallSort(obj.optInt("smallsort", 0));
                info.setErrorRate(obj.optInt("wrongrate", 0));
                info.setHasFile(obj.optInt("hasfile", 0));
                info.setBigId(obj.optString("mainid", ""));
                info.setSmallId(obj.optString("optionid", ""));
                info.setHwType(obj.optInt("typeid", 0));
                infos.add(info);
            }
        } catch (Exception e) {
        }
    }

    public static void parseEorrAnalyParticulars(String result, List<ErrorAnalyParticularsInfo> infos) {
        try {
            JSONArray list = new JSONObject(result).getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                ErrorAnalyParticularsInfo info = new ErrorAnalyParticularsInfo();
                info.setOption(item.optString("option", ""));
                info.setStudentcount(item.optString("studentcount", ""));
                info.setTotal(item.optString("total", ""));
                // "isright" is read as text and converted with StringUtils.parseInt.
                info.setIsRight(StringUtils.parseInt(item.optString("isright")));
                // Each option needs a "students" array; a missing one throws, drops this option
                // and ends the parse.
                JSONArray studentlist = item.getJSONArray("students");
                for (int j = 0; j < studentlist.length(); j++) {
                    JSONObject studentitem = studentlist.optJSONObject(j);
                    com.iflytek.homework.model.StudentInfo sinfo = new com.iflytek.homework.model.StudentInfo();
                    sinfo.setPhoto(studentitem.optString("studentphoto", ""));
                    sinfo.setStuname(studentitem.optString("studentname", ""));
                    sinfo.setStuid(studentitem.optString("studentid", ""));
                    info.addStudentList(sinfo);
                }

                infos.add(info);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void parseErrorAnalySubj(List<List<com.iflytek.homework.model.StudentInfo>> mList, String result) {
        try {
            JSONObject json = new JSONObject(result);
            List<com.iflytek.homework.model.StudentInfo> rightlist = new ArrayList<>();
            List<com.iflytek.homework.model.StudentInfo> wronglist = new ArrayList<>();
            JSONArray rightArray = json.getJSONArray("right");
            // Both arrays are required; if either is missing, mList gets nothing.
            JSONArray wrongArray = json.getJSONArray("wrong");

            for (int i = 0; i < rightArray.length(); i++) {
                JSONObject item = rightArray.optJSONObject(i);
                com.iflytek.homework.model.StudentInfo info = new com.iflytek.homework.model.StudentInfo();
                info.setPhoto(item.optString("studentphoto", ""));
                info.setStuname(item.optString("studentname", ""));
                info.setStuid(item.optString("studentid", ""));
                rightlist.add(info);
            }

            for (int j = 0; j < wrongArray.length(); j++) {
                JSONObject item = wrongArray.optJSONObject(j);
                com.iflytek.homework.model.StudentInfo info = new com.iflytek.homework.model.StudentInfo();
                info.setPhoto(item.optString("studentphoto", ""));
                info.setStuname(item.optString("studentname", ""));
                info.setStuid(item.optString("studentid", ""));
                wronglist.add(info);
            }
            // Inserting at indexes 0 and 1 puts the wrong list first and the right list second,
            // ahead of anything already in mList. Only JSONException is caught, so other failures,
            // such as a null mList, reach the caller.
            mList.add(0, wronglist);
            mList.add(1, rightlist);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void parseErrorFiles(String json, List<MaterialInfoItem> infos) {
        try {
            // Question images are parsed before answer images into the same list, so question
            // entries come first. The helper catches its own exceptions, so a missing question
            // array still lets answer images through.
            JSONArray quearry = new JSONObject(json).optJSONArray("questionimg");
            parseMaterialInfo(quearry, infos);
            JSONArray ansarry = new JSONObject(json).optJSONArray("anwserimg");
            parseMaterialInfo(ansarry, infos);
        } catch (Exception e) {
        }

    }

    /**
     * Overload for a bare array of "sourcepath" objects, separate from the object-taking
     * parseMaterialInfo above. A null array or element throws into the catch and keeps the items
     * added so far.
     */
    private static void parseMaterialInfo(JSONArray arry, List<MaterialInfoItem> infos) {
        try {
            int size = arry.length();
            for (int i = 0; i < size; i++) {
                JSONObject obj = arry.optJSONObject(i);
                MaterialInfoItem info = new MaterialInfoItem();
                ImageItemInfo imginfo = new ImageItemInfo();
                String url = obj.optString("sourcepath", "");
                // A URL that passes the ".mp3" check becomes a Music sub-image, and one that
                // passes any of the image-extension checks becomes Normal. Any other URL leaves
                // the sub-image without a path or type, yet the item is still added.
                if (StringUtils.isContains(url, ".mp3")) {
                    imginfo.setPath(url);
                    imginfo.setType(MaterialInfoItem.MaterialType.Music);
                } else if ((StringUtils.isContainsIgnore(url, ".jpg"))
                        || (StringUtils.isContainsIgnore(url, ".jpeg"))
                        || (StringUtils.isContainsIgnore(url, ".png"))
                        || (StringUtils.isContainsIgnore(url, ".bmp"))) {
                    imginfo.setPath(url);
                    imginfo.setType(MaterialInfoItem.MaterialType.Normal);
                }
                info.addSubImg(imginfo);
                infos.add(info);
            }

        } catch (Exception e) {
        }
    }

    private static void parseAppointStuWork(String json, List<AppointStuWorkInfo> list) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            JSONArray jsonArray = new JSONArray("list");
            int listLength = jsonArray.length();
            for (int i = 0; i < listLength; i++) {
                JSONObject info = jsonArray.getJSONObject(i);
                String className = info.optString("className", "");
                JSONArray classArray = info.getJSONArray("class");
                int classLength = jsonArray.length();
                for (int j = 0; j < classLength; j++) {
                    JSONObject classInfo = jsonArray.getJSONObject(i);
                    String stuName = classInfo.optString("stuName", "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析用户定义的模板信息
     *
     * @param json
     * @param list
     */
    public static void parseTemplatelist(String json, List<TemplateListInfo> list) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // "list" is required. "addtime" is read as a long, defaulting to 0.
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            int listLength = jsonArray.length();
            for (int i = 0; i < listLength; i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                TemplateListInfo info = new TemplateListInfo();
                info.setmAddtime(obj.optLong("addtime", 0));
                info.setmId(obj.optString("id", ""));
                info.setmTitle(obj.optString("title",""));
                list.add(info);
            }
        } catch (Exception e) {
        }
    }

    public static void parseCheckAutoFill(String json, List<CheckAutoFillStudenListInfo> list) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The reply nests four levels: students, their "mainList" big questions, each
            // question's "options", and each option's "answer" entries. Every nested array is read
            // with getJSONArray, so a missing one throws and drops the student being built, while
            // earlier students stay.
            JSONArray jsonArray = jsonObject.getJSONArray("studentList");

            int listLength = jsonArray.length();
            for (int i = 0; i < listLength; i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                CheckAutoFillStudenListInfo stuInfo = new CheckAutoFillStudenListInfo();
                stuInfo.setmAvatorUrl(obj.optString("avatorUrl", ""));
                stuInfo.setmDisplayName(obj.optString("displayName", ""));
                stuInfo.setmStudentId(obj.optString("id", ""));
                stuInfo.setmStudentScore(obj.optDouble("studentScore", 0));
                JSONArray mainArray = obj.getJSONArray("mainList");

                for (int j = 0; j < mainArray.length(); j++) {
                    JSONObject mainObj = mainArray.getJSONObject(j);
                    CheckAutoFillBigQuesInfo bInfo = new CheckAutoFillBigQuesInfo();
                    bInfo.setmIsBlank(mainObj.optBoolean("isBlank", false));
                    bInfo.setmMainId(mainObj.optString("mainId", ""));
                    bInfo.setmTitle(mainObj.optString("title", ""));
                    bInfo.setmOptionCount(mainObj.optInt("optionCount", 0));
                    bInfo.setmOptionScore(mainObj.optDouble("optionScore", 0));

                    JSONArray optionsArray = mainObj.getJSONArray("options");

                    for (int k = 0; k < optionsArray.length(); k++) {
                        JSONObject optionsObj = optionsArray.getJSONObject(k);
                        CheckAutoFillOptionsInfo sInfo = new CheckAutoFillOptionsInfo();
                        sInfo.setmOptionId(optionsObj.optString("optionId", ""));
                        sInfo.setmOptionTitle(optionsObj.optString("optionTitle", ""));
                        sInfo.setmSortOrder(optionsObj.optString("sortOrder", ""));
                        sInfo.setmStuScore(optionsObj.optDouble("stuScore", 0));
                        sInfo.setmOptionScore(optionsObj.optDouble("optionScore", 0));

                        JSONArray answerArray = optionsObj.getJSONArray("answer");

                        for (int l = 0; l < answerArray.length(); l++) {
                            JSONObject answerObj = answerArray.getJSONObject(l);
                            CheckAutoFillAnswerInfo ainfo = new CheckAutoFillAnswerInfo();
                            ainfo.setmAnswerAddress(answerObj.optString("answerAddress", ""));
                            ainfo.setmBlankAnswer(answerObj.optString("blankAnswer", ""));
                            ainfo.setmBlankScore(answerObj.optDouble("blankScore", 0));

                            ainfo.setmIndex(answerObj.optInt("index", 0));
                            // The reply's "isRight" seeds both the right flag and the local right
                            // flag, so the two start equal for each answer.
                            ainfo.setmIsRight(answerObj.optBoolean("isRight",false));
                            ainfo.setmLocalIsRight(answerObj.optBoolean("isRight",false));

                            sInfo.addmAnswerList(ainfo);
                        }

                        bInfo.addmOptions(sInfo);
                    }

                    stuInfo.addmBigList(bInfo);
                }

                list.add(stuInfo);
            }

        } catch (Exception e) {
        }
    }

    public static void parseStuScoreRank(String json, List<StudentRankInfo> list, ChangIndexListenner listenner) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray stuList = jsonObject.getJSONArray("stuList");
            // The listener fires before the loop when "stuList" has elements; a missing "stuList"
            // throws and the catch adds nothing.
            if (stuList.length() > 0) {
                listenner.changindex();
            }
            for (int i = 0; i < stuList.length(); i++) {
                JSONObject obj = stuList.getJSONObject(i);
                StudentRankInfo info = new StudentRankInfo();
                info.setmCollectionCount(obj.optString("collectionCount",""));
                info.setmReviCount(obj.optString("reviCount",""));
                info.setmShareCount(obj.optString("shareCount",""));
                info.setmStudentId(obj.optString("studentId",""));
                info.setmStudentName(obj.optString("studentName",""));
                String str = obj.optString("totalScore", "");
                // A total score whose text is "null" is stored as "0"; any other text, including
                // "" for a missing key, is stored unchanged.
                if (str.equals("null")) {
                    info.setmTotalScore("0");
                } else {
                    info.setmTotalScore(str);
                }
                list.add(info);
            }

        } catch (Exception e) {
        }
    }

    /**
     * 解析学生积分排名
     *
     * @param json
     * @param list
     * @param listenner
     */
    public static void parseNewStuScoreRank(String json, List<StudentRankInfo> list, ChangIndexListenner listenner) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            JSONArray jsonArray = jsonObj.optJSONArray("data");
            // A missing "data" array leaves the list unchanged and does not fire the listener.
            if (jsonArray != null) {

                if (jsonArray.length() > 0) {
                    listenner.changindex();
                }
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    StudentRankInfo info = new StudentRankInfo();
                    info.setmCollectionCount(obj.optString("collectionCount", ""));
                    info.setmReviCount(obj.optString("reviCount", ""));
                    info.setmShareCount(obj.optString("shareCount", ""));
                    info.setmStudentId(obj.optString("studentid", ""));
                    info.setmStudentName(obj.optString("displayname", ""));
                    String totalScore = obj.optString("totalScore", "");
                    int rank = obj.optInt("rank");
                    info.setRank(rank);
                    // optDouble without a default gives NaN when "scorerate" is missing, while
                    // "rank" gives 0.
                    double scorerate = obj.optDouble("scorerate");
                    info.setmScorerate(scorerate);

                    // The text "null" becomes "0", as in parseStuScoreRank; here the id and name
                    // come from "studentid" and "displayname".
                    if (totalScore.equals("null")) {
                        info.setmTotalScore("0");
                    } else {
                        info.setmTotalScore(totalScore);
                    }
                    list.add(info);
                }
            }

        } catch (Exception e) {
        }
    }

    public static void parseStuHwHistory(String json, List<HwHistoryInfo> list, ChangIndexListenner listenner) {
        JSONObject historyOjObject = null;
        try {
            historyOjObject = new JSONObject(json);
            // The top-level total is copied onto every history group. Each group must have a
            // "list" array; a missing one throws and that group is not added.
            int totalCount = historyOjObject.optInt("totalCount", 0);
            JSONArray stuHistory = historyOjObject.getJSONArray("stuHistory");
            if (stuHistory.length() > 0) {
                listenner.changindex();
            }
            for (int i = 0; i < stuHistory.length(); i++) {
                JSONObject obj = stuHistory.getJSONObject(i);
                HwHistoryInfo info = new HwHistoryInfo();
                info.setmCreateTime(obj.optString("createTime", ""));
                info.setmTotalCount(totalCount);

                JSONArray historyArray = obj.getJSONArray("list");
                for (int j = 0; j < historyArray.length(); j++) {
                    JSONObject historyobj = historyArray.getJSONObject(j);
                    HwHistoryItemInfo itemInfo = new HwHistoryItemInfo();
                    itemInfo.setmRank(historyobj.optInt("rank", 0));
                    itemInfo.setmHwTitle(historyobj.optString("hwTitle", ""));
                    itemInfo.setmScore(historyobj.optString("score", ""));
                    itemInfo.setmStuHwCount(historyobj.optString("stuHwCount", ""));
                    itemInfo.setmShwid(historyobj.optString("shwid", ""));
                    itemInfo.setmWorkID(historyobj.optString("workid", ""));
                    itemInfo.setmType(historyobj.optInt("type", 0));
                    itemInfo.setmVoiceType(historyobj.optInt("voiceType", 0));
                    itemInfo.setmBankname(historyobj.optString("bankname", ""));
                    itemInfo.setMisCompleted(historyobj.optInt("isCompleted", 0));
                    itemInfo.setMisSubmit(historyobj.optInt("isSubmit", 0));
                    info.addmItemList(itemInfo);
                }
                list.add(info);
            }
        } catch (Exception e) {
        }
    }

    public static void parseStuHwSubmitHistory(String json, List<SubmitHWInfo> list, ChangIndexListenner listenner) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // "list" is required. The counts stay strings exactly as the reply gives them,
            // defaulting to "".
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            if (jsonArray.length() > 0) {
                listenner.changindex();
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                SubmitHWInfo info = new SubmitHWInfo();
                info.setmStudentName(obj.optString("studentName", ""));
                info.setmLateCount(obj.optString("lateCount", ""));
                info.setmNotsubmitCount(obj.optString("notsubmitCount", ""));
                info.setmOntimeCount(obj.optString("ontimeCount", ""));
                info.setmStudentId(obj.optString("studentId", ""));
                list.add(info);

            }

        } catch (Exception e) {
        }
    }

    /**
     * 解析 学生提交情况列表
     *
     * @param json
     * @param list
     * @param listenner
     */
    public static void parseNewStuHwSubmitHistory(String json, List<SubmitHWInfo> list, ChangIndexListenner listenner) {
        try {
            JSONObject object = new JSONObject(json);
            JSONArray jsonArray = object.optJSONArray("data");
            // A missing "data" array leaves the list unchanged and skips the listener.
            if (jsonArray != null) {
                if (jsonArray.length() > 0) {
                    listenner.changindex();
                }
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    SubmitHWInfo info = new SubmitHWInfo();
                    info.setmStudentName(obj.optString("displayname", ""));
                    info.setmLateCount(obj.optString("lateCount", ""));
                    info.setmNotsubmitCount(obj.optString("notsubmitCount", ""));
                    info.setmOntimeCount(obj.optString("ontimeCount", ""));
                    info.setmStudentId(obj.optString("studentid", ""));
                    // Each count is stored twice, once as the raw string above and once as an int
                    // here; optInt without a default gives 0 for a missing key.
                    info.setLateCount(obj.optInt("lateCount"));
                    info.setNotsubmitCount(obj.optInt("notsubmitCount"));
                    info.setOntimeCount(obj.optInt("ontimeCount"));
                    list.add(info);

                }
            }
        } catch (Exception e) {
        }
    }

    public static void parseStuInfo(String json, List<ClassInfo> clsinfos, HashMap<String, List<GroupStudentModel>> stuinfos) {
        JSONArray classArray = null;
        try {
            // Each class becomes a ClassInfo in clsinfos and a student list in stuinfos keyed by
            // class id, so a repeated id keeps only the later list.
            classArray = new JSONObject(json).optJSONArray("list");
            for (int i = 0; i < classArray.length(); i++) {
                JSONObject data = classArray.optJSONObject(i);
                ClassInfo clsinfo = new ClassInfo();
                List<GroupStudentModel> stus = new ArrayList<>();
                String clsid = data.optString("classid");
                clsinfo.setClassId(clsid);
                clsinfo.setClassName(data.optString("classname"));
                // A class without "stulist" throws on length() before it reaches either output,
                // and the parse stops there.
                JSONArray stuArray = data.optJSONArray("stulist");
                for (int j = 0; j < stuArray.length(); j++) {
                    JSONObject stuObj = stuArray.optJSONObject(j);
                    GroupStudentModel studentModel = new GroupStudentModel();
                    studentModel.setId(stuObj.optString("studentid"));
                    studentModel.setDisplayName(stuObj.optString("studentname"));
                    studentModel.setAvatar(stuObj.optString("photo"));
                    studentModel.setUserName(stuObj.optString("username"));
                    // Speaking permission defaults to 1 when "cansay" is missing, unlike the other
                    // fields, which default to "".
                    studentModel.setCansay(stuObj.optInt("cansay", 1));
                    stus.add(studentModel);
                }
                // Either output may be null; a null one is just skipped while the other is still
                // filled.
                if (clsinfos != null) {
                    clsinfos.add(clsinfo);
                }

                if (stuinfos != null) {
                    stuinfos.put(clsid, stus);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * 解析学生上报信息
     *
     * @param json
     * @param info
     */
    public static void parseStuReport(String json, StuReportInfo info) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // "submitCountList" is required and read before the avatar, so if it is missing the
            // avatar is not set either.
            JSONArray submitCountListArray = jsonObject.getJSONArray("submitCountList");
            info.setmAvatorUrl(jsonObject.optString("avatorUrl", ""));

            for (int i = 0; i < submitCountListArray.length(); i++) {
                JSONObject obj = submitCountListArray.getJSONObject(i);
                // Each element overwrites the same three counts on info, so after the loop only
                // the last element's values remain; with elements giving on-time "3" and then "5",
                // info ends with "5". Missing keys give "0", and the text "null" is stored as "0".
                String ontimeCount = obj.optString("ontimeCount", "0");
                if (ontimeCount.equals("null")) {
                    info.setmOntimeCount("0");
                } else {
                    info.setmOntimeCount(ontimeCount);
                }

                String lateCount = obj.optString("lateCount", "0");
                if (lateCount.equals("null")) {
                    info.setmLateCount("0");
                } else {
                    info.setmLateCount(lateCount);
                }

                String notsubmitCount = obj.optString("notsubmitCount", "0");
                if (notsubmitCount.equals("null")) {
                    info.setmNotsubmitCount("0");
                } else {
                    info.setmNotsubmitCount(notsubmitCount);
                }
            }
            // Ranking entries are appended to info's list; "date" defaults to "" and "rank" to 0.
            JSONArray rankListArray = jsonObject.getJSONArray("rankList");
            for (int j = 0; j < rankListArray.length(); j++) {
                JSONObject obj = rankListArray.getJSONObject(j);
                StuRankInfo rankInfo = new StuRankInfo();
                rankInfo.setmDate(obj.optString("date", ""));
                rankInfo.setmRank(obj.optInt("rank", 0));
                info.addmList(rankInfo);
            }

        } catch (Exception e) {
        }
    }

    /**
     * 错题本首页信息
     *
     * @param json
     * @param infos
     */
    public static void parseErrorNoteBook(String json, List<ErrorNoteBookInfo> infos) {
        try {
            JSONObject result = new JSONObject(json);
            JSONArray array = result.optJSONArray("lists");

            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                ErrorNoteBookInfo info = new ErrorNoteBookInfo();
                // The entry joins the list before its fields are read, so a failure later leaves a
                // partly filled entry in infos.
                infos.add(info);
                info.setUseCount(obj.optInt("usecount"));
                info.setWrongRate(obj.optDouble("wrongrate"));
                info.setWrongCount(obj.optInt("wrongcount"));
                info.setTotalCount(obj.optInt("totalcount"));
                info.setQueTypeStr(obj.optString("quetype"));
                info.setQueId(obj.optString("queid"));
                info.setPicUrl(obj.optString("picurl"));
                info.setAnswer(obj.optString("anwser"));
                info.setQueType(obj.optInt("typeid"));
                JSONArray autourls = obj.optJSONArray("answerpics");
                // The answer picture URLs are appended to the list info already holds; a missing
                // or empty array adds nothing.
                setAutoUrls(info.getAutoUrls(), autourls);

                int restype = obj.optInt("restype");
                // Bank question details are parsed only when "restype" is not 2; a missing
                // "restype" gives 0, so details are parsed.
                if (restype != 2) {
                    // From here "queobj" and its "Section", "Difficulty" and "ContentObject"
                    // objects are dereferenced without checks, so a missing one throws and the
                    // outer catch ends the whole parse.
                    JSONObject tikuobj = obj.optJSONObject("queobj");

                    BankQuestionModel model = info.getModel();
                    model.setId(tikuobj.optString("Id"));
                    model.setAscription(tikuobj.optString("Ascription"));
                    model.setSectionCode(tikuobj.optJSONObject("Section").optString("CategoryCode"));
                    model.setSectionName(tikuobj.optJSONObject("Section").optString("CategoryName"));
                    // Float.valueOf throws on non-numeric score text, which likewise ends the
                    // whole parse.
                    model.setScore(Float.valueOf(tikuobj.optJSONObject("Section").optString("Score")));
                    model.setDifficulty(tikuobj.optJSONObject("Difficulty").optString("Key"));
                    model.setAnswer(Html.fromHtml(tikuobj.optString("Answer")).toString());
                    model.setAnalysis(Html.fromHtml(tikuobj.optString("Analysis")).toString());
                    JSONArray optionCountArray = tikuobj.optJSONArray("OptionCount");
                    if ((optionCountArray != null) && (optionCountArray.length() > 0)) {
                        // Only the first element of "OptionCount" is used; a missing or empty
                        // array gives 0.
                        model.setOptionCount(optionCountArray.getInt(0));
                    } else {

                        model.setOptionCount(0);
                    }

                    JSONArray questionAnswerArray = tikuobj.optJSONArray("ObjectiveQuestionAnswer");
                    // One answer is stored as HTML-stripped text. Several are wrapped in brackets
                    // without HTML conversion: ["A", "C"] becomes "[A][C]". A missing or empty
                    // array stores "".
                    if ((questionAnswerArray != null) && (questionAnswerArray.length() == 1)) {
                        model.setObjectiveQuestionAnswer(Html.fromHtml(questionAnswerArray.getString(0)).toString());
                    } else if ((questionAnswerArray != null) && (questionAnswerArray.length() > 1)) {
                        String answer = "";
                        for (int k = 0; k < questionAnswerArray.length(); k++) {
                            answer += "[" + questionAnswerArray.optString(k) + "]";
                        }
                        model.setObjectiveQuestionAnswer(answer);
                    } else {
                        model.setObjectiveQuestionAnswer("");
                    }

                    JSONObject contentObject = tikuobj.optJSONObject("ContentObject");
                    // The stem text is built from the first accessory's description and its
                    // options, and it becomes the content only when the "Content" field below is
                    // empty or "null".
                    StringBuilder stems = new StringBuilder();

                    JSONArray accessoriesArray = contentObject.optJSONArray("Accessories");
                    if ((accessoriesArray != null) && (accessoriesArray.length() > 0)) {
                        JSONObject accessories = accessoriesArray.optJSONObject(0);
                        String desc = Html.fromHtml(accessories.optString("Desc")).toString();
                        if (!TextUtils.isEmpty(desc)) {
                            stems.append(desc);
                            // Html.fromHtml(...).toString() yields plain text, and a "<br />" is
                            // added unless the text already ends with one.
                            if (!desc.endsWith("<br />")) {
                                stems.append("<br />");
                            }
                        }
                        // At this point stems holds only the description, so the accessories
                        // description excludes the option lines appended after it.
                        model.setAccessoriesDesc(InputFilterUtil.filterSpecialChar((stems.toString())));

                        JSONArray accessoriesOptions = accessories.optJSONArray("Options");
                        if ((accessoriesOptions != null) && (accessoriesOptions.length() > 0)) {
                            List<String> accessoriesOptionsIds = new ArrayList<String>();
                            List<String> accessoriesOptionsDescs = new ArrayList<String>();
                            for (int j = 0; j < accessoriesOptions.length(); j++) {
                                StringBuilder itemSb = new StringBuilder();
                                String accessoriesOptionsId = Html.fromHtml(accessoriesOptions.getJSONObject(j).optString("Id")).toString();
                                String accessoriesOptionsDesc = Html.fromHtml(accessoriesOptions.getJSONObject(j).optString("Desc")).toString();

                                accessoriesOptionsIds.add(accessoriesOptionsId);
                                accessoriesOptionsDescs.add(accessoriesOptionsDesc);
                                itemSb.append(accessoriesOptionsId);
                                // An option with a description becomes "id.desc<br />". One
                                // without a description is its id and the break, for example
                                // "A.text<br />B<br />".
                                if (!TextUtils.isEmpty(accessoriesOptionsDesc)) {
                                    itemSb.append(".").append(accessoriesOptionsDesc);
                                }
                                itemSb.append("<br />");
                                stems.append(itemSb);
                            }

                            model.setAccessoriesOptionsIds(accessoriesOptionsIds);
                            model.setAccessoriesOptionsDescs(accessoriesOptionsDescs);
                        }
                    } else {
                        // Without accessories, the option count read from "OptionCount" is
                        // replaced by 0.
                        model.setOptionCount(0);
                    }
                    model.setLastModify(tikuobj.optString("LastModify"));
                    model.setNumber(tikuobj.optString("Number"));
                    model.setCatalog(tikuobj.optString("CatalogList"));
                    model.setKnowledge(tikuobj.optString("KnowledgeList"));
                    // The content starts as the filtered stems; the next step replaces it with the
                    // HTML-stripped "Content" when that text is non-empty and not "null".
                    model.setContent(InputFilterUtil.filterSpecialChar((stems.toString())));
                    if ((tikuobj.optString("Content") != null) && (tikuobj.optString("Content").length() > 0) && !"null".equals(tikuobj.optString("Content"))) {
                        model.setContent(InputFilterUtil.filterSpecialChar((Html.fromHtml(tikuobj.optString("Content")).toString())));
                    }

                }

            }
        } catch (Exception e) {
        }

    }

    /**
     * Appends each array element as text; a null list or a null or empty array leaves the list
     * unchanged.
     */
    private static void setAutoUrls(List<String> urls, JSONArray array) {
        if (urls == null || (array == null || array.length() == 0))
            return;
        int length = array.length();
        for (int i = 0; i < length; i++) {
            urls.add(array.optString(i));
        }
    }


    public static List<QueOptionStuInfo> parseErrorNoteBookStus(String json) {
        // Returns a new list. Each student is added before its fields are read, so a failure later
        // leaves a partly filled entry; a missing "stulist" returns the empty list.
        List<QueOptionStuInfo> stus = new ArrayList<>();
        try {
            JSONArray list = new JSONObject(json).optJSONArray("stulist");

            for (int i = 0; i < list.length(); i++) {
                JSONObject obj = list.optJSONObject(i);
                QueOptionStuInfo stu = new QueOptionStuInfo();
                stus.add(stu);
                stu.setWorkId(obj.optString("workid"));
                stu.setStuId(obj.optString("id"));
                stu.setStuName(obj.optString("name"));
                stu.setStuPhoto(obj.optString("photo"));
                stu.setWrongId(obj.optString("swrongid"));
            }
        } catch (Exception e) {
        }

        return stus;
    }

    public static List<ClassInfo> parseClsInfos(String json) {
        // Returns a new list, empty when "classlist" is missing; a failing element keeps the
        // classes added before it.
        List<ClassInfo> clsinfos = new ArrayList<>();
        try {
            JSONArray clsarray = new JSONObject(json).optJSONArray("classlist");
            for (int i = 0; i < clsarray.length(); i++) {
                JSONObject obj = clsarray.optJSONObject(i);
                ClassInfo info = new ClassInfo();
                clsinfos.add(info);
                info.setClassName(obj.optString("classname"));
                info.setClassId(obj.optString("classid"));
            }
        } catch (Exception e) {
        }
        return clsinfos;
    }

    /**
     * 解析班级信息
     *
     * @param result
     * @param classinfos
     */
    public static void parseHeadClassInfo(String result, List<ClassInfo> classinfos) {
        try {
            // Uses the camel-case keys "classList", "classId" and "className"; a missing array
            // adds nothing.
            JSONArray array = new JSONObject(result).optJSONArray("classList");
            int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject itemobj = array.optJSONObject(i);
                ClassInfo info = new ClassInfo();
                info.setClassId(itemobj.optString("classId", ""));
                info.setClassName(itemobj.optString("className", ""));
                classinfos.add(info);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 解析班级作业
     *
     * @param result
     */
    public static void parseClassHwCount(String result, List<HwCountListInfo> hwCountListInfos, List<BankHwCountInfo> bankHwCountInfos) {
        try {

            JSONObject obj = new JSONObject(result);
            // Both arrays are fetched before either loop, so a missing "hwCountList" adds nothing,
            // while a missing "bankHwList" adds the counts and then throws.
            JSONArray hwCountArray = obj.optJSONArray("hwCountList");
            JSONArray bankHwArray = obj.optJSONArray("bankHwList");
            for (int i = 0; i < hwCountArray.length(); i++) {
                JSONObject itemobj = hwCountArray.optJSONObject(i);
                HwCountListInfo info = new HwCountListInfo();
                info.setmHwCount(itemobj.optInt("hwCount", 0));
                info.setmTime(itemobj.optString("time", ""));
                hwCountListInfos.add(info);
            }

            for (int j = 0; j < bankHwArray.length(); j++) {
                JSONObject itemobj = bankHwArray.optJSONObject(j);
                BankHwCountInfo info = new BankHwCountInfo();
                info.setmBankHwCount(itemobj.optInt("bankHwCount", 0));
                info.setmBankName(itemobj.optString("bankName", ""));
                bankHwCountInfos.add(info);
            }
        } catch (Exception e) {
        }
    }

    public static void parseBankHwList(String json, List<BankHwListInfo> bankHwListInfos, ChangIndexListenner listenner) {
        JSONObject historyOjObject = null;
        try {
            historyOjObject = new JSONObject(json);
            // "bankHwList" is required. The listener fires before the loop when it has elements;
            // each time group needs its own "list" array, or the parse stops before that group is
            // added.
            JSONArray bankHwList = historyOjObject.getJSONArray("bankHwList");

            if (bankHwList.length() > 0) {
                listenner.changindex();
            }
            for (int i = 0; i < bankHwList.length(); i++) {
                JSONObject obj = bankHwList.getJSONObject(i);
                BankHwListInfo info = new BankHwListInfo();
                info.setmTime(obj.optString("time", ""));
                JSONArray historyArray = obj.getJSONArray("list");
                for (int j = 0; j < historyArray.length(); j++) {
                    JSONObject historyobj = historyArray.getJSONObject(j);
                    BankHwListItemInfo itemInfo = new BankHwListItemInfo();
                    itemInfo.setmBankName(historyobj.optString("bankName", ""));
                    itemInfo.setmHwTitle(historyobj.optString("hwTitle", ""));
                    itemInfo.setmHwTotalCount(historyobj.optString("hwTotalCount", ""));
                    itemInfo.setmSubmitCount(historyobj.optString("submitCount", ""));
                    itemInfo.setmWorkDate(historyobj.optString("workDate", ""));
                    itemInfo.setHomeworkId(historyobj.optString("homeworkId", ""));
                    // The voice type is an int that defaults to 0.
                    itemInfo.setVoiceType(historyobj.optInt("voiceType"));
                    info.addmBankHwListItemInfos(itemInfo);
                }
                bankHwListInfos.add(info);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A missing or JSON null "totalScore" reads as 0.
     */
    public static void parseClassScoreList(String json, List<com.iflytek.homework.model.StudentInfo> infos, ChangIndexListenner listenner) {
        try {
            JSONArray jsonArray = new JSONObject(json).getJSONArray("list");
            if (jsonArray.length() > 0) {
                listenner.changindex();
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                com.iflytek.homework.model.StudentInfo info = new com.iflytek.homework.model.StudentInfo();
                info.setStuid(obj.optString("studentId", ""));
                info.setPhoto(obj.optString("avatorUrl", ""));
                info.setStuname(obj.optString("studentName", ""));
                // The double score is narrowed to float before it is stored.
                info.setScore((float) obj.optDouble("totalScore", 0));
                infos.add(info);
            }

        } catch (Exception e) {
        }
    }

    /**
     * 解析Bank知识面分数
     *
     * @param json
     * @param infos
     * @param chartinfos
     */
    public static void parseClassStuBankAbility(String json, List<KeyModel> infos, List<List<KeyModel>> chartinfos) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Both arrays are required. "list" gives one model per entry, with its code from the
            // key "blankName" and its value kept as text defaulting to "0".
            JSONArray listArray = jsonObject.getJSONArray("list");
            JSONArray rankListArray = jsonObject.getJSONArray("rankList");
            for (int i = 0; i < listArray.length(); i++) {
                JSONObject obj = listArray.getJSONObject(i);
                KeyModel info = new KeyModel();
                info.setCode(obj.optString("blankName", ""));
                info.setValue(obj.optString("rank", "0"));
                infos.add(info);
            }

            for (int j = 0; j < rankListArray.length(); j++) {
                // Each "rankList" entry gives one chart series; values equal to 0 are skipped, so
                // bank "X" with ranks [3, 0, 5] becomes two models with values "3" and "5". A
                // series is added even when every value is skipped.
                List<KeyModel> list = new ArrayList<KeyModel>();
                JSONObject obj = rankListArray.getJSONObject(j);
                JSONArray itemArray = obj.optJSONArray("rankList");
                String bankname = obj.optString("bankName", "");
                for (int k = 0; k < itemArray.length(); k++) {
                    // getInt throws on non-numeric items, and the catch then ends the parse
                    // without adding this series.
                    if (itemArray.getInt(k) != 0) {
                        KeyModel info = new KeyModel();
                        info.setCode(bankname);
                        info.setValue(itemArray.getString(k));
                        list.add(info);
                    }
                }
                chartinfos.add(list);
            }
        } catch (Exception e) {

        }
    }

    public static List<String> parseErrorStuPicUrls(String json) {
        // Returns a new list, empty when "pics" is missing.
        List<String> urls = new ArrayList<>();
        try {
            JSONObject json1 = new JSONObject(json);
            JSONArray array = json1.optJSONArray("pics");
            for (int i = 0; i < array.length(); i++) {
                urls.add(array.optString(i));
            }
        } catch (Exception e) {
        }
        return urls;
    }

    /**
     * 解析待批信息
     * @param json
     * @param list
     */
    public static void parseWaitCorrectInfos(String json, List<QuickPreviewInfo> list) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The reply nests students under "data", answer cards under "stuCardInfos", and
            // questions under each card's "questions", with "ressources" arrays at card and
            // question level. All of these are required, and a missing one ends the parse with the
            // students already added.
            JSONArray listArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < listArray.length(); i++) {
                JSONObject obj = listArray.getJSONObject(i);
                QuickPreviewInfo quickPreviewInfo = new QuickPreviewInfo();
                quickPreviewInfo.setIsCompleted(obj.optInt("isCompleted", 0));
                quickPreviewInfo.setPhoto(obj.optString("photo", ""));
                quickPreviewInfo.setShwId(obj.optString("shwId", ""));
                quickPreviewInfo.setStudentId(obj.optString("studentId", ""));
                quickPreviewInfo.setStudentName(obj.optString("studentName", ""));
                quickPreviewInfo.setSubmit(obj.optBoolean("isSubmit", false));
                quickPreviewInfo.setReviseStatus(obj.optInt("reviseStatus", 0));
                // The revise status is stored twice, so the backup starts equal to the working
                // value; cards and questions below do the same.
                quickPreviewInfo.setReviseStatusBackUp(obj.optInt("reviseStatus", 0));
                quickPreviewInfo.setHasRated(obj.optBoolean("hasRated", false));
                JSONArray stuCardInfosArray = obj.getJSONArray("stuCardInfos");

                for (int j = 0; j < stuCardInfosArray.length(); j++) {
                    JSONObject stuCardInfosObj = stuCardInfosArray.getJSONObject(j);

                    QuickPreviewStuCardInfos quickPreviewStuCardInfos = new QuickPreviewStuCardInfos();

                    quickPreviewStuCardInfos.setId(stuCardInfosObj.optString("id", ""));
                    quickPreviewStuCardInfos.setIscollection(stuCardInfosObj.optBoolean("iscollection", false));
                    quickPreviewStuCardInfos.setIscompleted(stuCardInfosObj.optBoolean("iscompleted", false));
                    quickPreviewStuCardInfos.setIscorrect(stuCardInfosObj.optBoolean("iscorrect", false));
                    quickPreviewStuCardInfos.setIsphoto(stuCardInfosObj.optBoolean("isphoto", false));
                    quickPreviewStuCardInfos.setIsright(stuCardInfosObj.optBoolean("isright", false));
                    quickPreviewStuCardInfos.setIsshare(stuCardInfosObj.optBoolean("isshare", false));
                    quickPreviewStuCardInfos.setMarjoyid(stuCardInfosObj.optString("marjoyid", ""));
                    quickPreviewStuCardInfos.setScore(stuCardInfosObj.optDouble("score", 0));
                    quickPreviewStuCardInfos.setRevisescore(stuCardInfosObj.optDouble("revisescore", 0));
                    quickPreviewStuCardInfos.setRevisecompleted(stuCardInfosObj.optInt("revisecompleted", 0));
                    // The student's "shwId" is copied down onto every card and, below, onto every
                    // question, and each question also gets its card's id as its big question id.
                    quickPreviewStuCardInfos.setmShwid(obj.optString("shwId", ""));
                    quickPreviewStuCardInfos.setSortorder(stuCardInfosObj.optString("sortorder", ""));
                    quickPreviewStuCardInfos.setTitle(stuCardInfosObj.optString("title", ""));
                    quickPreviewStuCardInfos.setTotalscore(stuCardInfosObj.optDouble("totalscore", 0));
                    quickPreviewStuCardInfos.setTypeid(stuCardInfosObj.optInt("typeid", 0));

                    quickPreviewStuCardInfos.setReviseStatus(stuCardInfosObj.optInt("revisestatus", 0));
                    quickPreviewStuCardInfos.setReviseStatusBackUp(stuCardInfosObj.optInt("revisestatus", 0));
                    quickPreviewStuCardInfos.setAutoresscore(stuCardInfosObj.optDouble("autoresscore", 0));
                    quickPreviewStuCardInfos.setmRessources(parseRessourcesInfo(stuCardInfosObj.getJSONArray("ressources")));

                    JSONArray quickPreviewQuestionsInfoArray = stuCardInfosObj.getJSONArray("questions");

                    for (int k = 0; k < quickPreviewQuestionsInfoArray.length(); k++) {
                        JSONObject QuestionsInfoObj = quickPreviewQuestionsInfoArray.getJSONObject(k);
                        QuickPreviewQuestionsInfo quickPreviewQuestionsInfo = new QuickPreviewQuestionsInfo();
                        quickPreviewQuestionsInfo.setTypeid(QuestionsInfoObj.optInt("typeid", 0));
                        quickPreviewQuestionsInfo.setId(QuestionsInfoObj.optString("id", ""));
                        quickPreviewQuestionsInfo.setIscollection(QuestionsInfoObj.optBoolean("iscollection", false));
                        quickPreviewQuestionsInfo.setIscompleted(QuestionsInfoObj.optBoolean("iscompleted", false));
                        quickPreviewQuestionsInfo.setIsphoto(QuestionsInfoObj.optBoolean("isphoto", false));
                        quickPreviewQuestionsInfo.setIsright(QuestionsInfoObj.optBoolean("isright", false));
                        quickPreviewQuestionsInfo.setIsshare(QuestionsInfoObj.optBoolean("isshare", false));
                        quickPreviewQuestionsInfo.setmBigID(stuCardInfosObj.optString("id", ""));
                        quickPreviewQuestionsInfo.setScore(QuestionsInfoObj.optDouble("score", 0));
                        quickPreviewQuestionsInfo.setRevisescore(QuestionsInfoObj.optDouble("revisescore", 0));
                        quickPreviewQuestionsInfo.setRevisecompleted(QuestionsInfoObj.optInt("revisecompleted", 0));
                        quickPreviewQuestionsInfo.setSortorder(QuestionsInfoObj.optString("sortorder", ""));
                        quickPreviewQuestionsInfo.setTitle(QuestionsInfoObj.optString("title", ""));
                        quickPreviewQuestionsInfo.setTotalscore(QuestionsInfoObj.optDouble("totalscore", 0));
                        quickPreviewQuestionsInfo.setShwid(obj.optString("shwId", ""));
                        quickPreviewQuestionsInfo.setmRessources(parseRessourcesInfo(QuestionsInfoObj.getJSONArray("ressources")));

                        quickPreviewQuestionsInfo.setReviseStatus(QuestionsInfoObj.optInt("revisestatus", 0));
                        quickPreviewQuestionsInfo.setReviseStatusBackUp(QuestionsInfoObj.optInt("revisestatus", 0));
                        quickPreviewQuestionsInfo.setAutoresscore(QuestionsInfoObj.optDouble("autoresscore",0));

                        quickPreviewStuCardInfos.addQuickPreviewQuestionsInfo(quickPreviewQuestionsInfo);

                    }

                    quickPreviewInfo.addQuickPreviewStuCardInfos(quickPreviewStuCardInfos);

                }

                list.add(quickPreviewInfo);

            }
        } catch (Exception e) {
            // The exception's message is fetched and discarded, so a failure is silent and keeps
            // the students parsed so far.
            e.getMessage();
        }
    }

    /**
     * array must be non-null, since only JSONException is caught here; the comment path is stored
     * twice, so its backup starts equal to it.
     */
    private static List<QuickPreviewRessourcesInfo> parseRessourcesInfo(JSONArray array) {
        List<QuickPreviewRessourcesInfo> list = new ArrayList<QuickPreviewRessourcesInfo>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                QuickPreviewRessourcesInfo info = new QuickPreviewRessourcesInfo();

                info.setCommentpath(obj.optString("commentpath", ""));
                info.setCommentpathBackUp(obj.optString("commentpath", ""));
                info.setSourcepath(obj.optString("sourcepath", ""));
                info.setmTimelength(obj.optLong("timelength", 0));
                info.setReviseFlag(obj.optInt("reviseflag", 0));
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void parseClassInfos(List<ClassInfo> mClassInfos, String result) {
        try {
            // Uses "classlist" with lowercase keys, unlike parseHeadClassInfo; a missing array
            // throws and prints the stack trace.
            JSONArray array = new JSONObject(result).optJSONArray("classlist");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                ClassInfo info = new ClassInfo();
                JSONObject itemObj = array.optJSONObject(i);
                info.setClassId(itemObj.optString("classid", ""));
                info.setClassName(itemObj.optString("classname", ""));
                mClassInfos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析结果
     * @param result
     * @param model
     */
    public static void parseResult(String result, ResultModel model) {
        JSONObject jo = null;
        try {
            jo = new JSONObject(result);
            // A missing "code" stores -1, and the "msg" text is stored through setData; if the
            // reply is not valid JSON, the model is left unchanged.
            model.setCode(jo.optInt("code",-1));
            model.setData(jo.optString("msg",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
