/*
 * Turns server JSON responses into the app's model objects for reports, homework, comments, chats,
 * community posts, materials and student lists. Every method is static and keeps no shared state.
 * Most fill lists or objects the caller passes in; the rest build and return new ones. Fields are
 * read with org.json lookups, and a few generic methods hand each element to a fresh Gson
 * instance. Failures are caught inside each method, so a caller keeps whatever was added before
 * the failure, or gets the null or sentinel that method returns. List parsers taking a
 * ChangIndexListenner call it once when the page has entries.
 */
package com.iflytek.commonlibrary.jsonutils;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.common_ui.SelectMaterialPopupWindows;
import com.iflytek.commonlibrary.courseware.event.CoursewareCommentEvent;
import com.iflytek.commonlibrary.courseware.model.CommentModel;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.models.AvatarInfo;
import com.iflytek.commonlibrary.models.BankInfo;
import com.iflytek.commonlibrary.models.ChatInfo;
import com.iflytek.commonlibrary.models.CommunityQAHomePageInfo;
import com.iflytek.commonlibrary.models.GradeInfo;
import com.iflytek.commonlibrary.models.ImageItemInfo;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.models.McvClassInfo;
import com.iflytek.commonlibrary.models.McvCommentChildInfo;
import com.iflytek.commonlibrary.models.McvCommentGroupInfo;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.commonlibrary.models.McvLabelInfo;
import com.iflytek.commonlibrary.models.McvStudInfo;
import com.iflytek.commonlibrary.models.McvThemeListInfo;
import com.iflytek.commonlibrary.models.MyReplyInfo;
import com.iflytek.commonlibrary.models.OffLineWorkFrameInfo;
import com.iflytek.commonlibrary.models.OffLineWorkMaterialInfo;
import com.iflytek.commonlibrary.models.OffLineWorkQuesInfo;
import com.iflytek.commonlibrary.models.PersonageInfo;
import com.iflytek.commonlibrary.models.Rank;
import com.iflytek.commonlibrary.models.ReportInfo;
import com.iflytek.commonlibrary.models.ReportInfoNew;
import com.iflytek.commonlibrary.models.ReportQuestionInfo;
import com.iflytek.commonlibrary.models.ReportQuestionItemInfo;
import com.iflytek.commonlibrary.models.RevisalPicInfo;
import com.iflytek.commonlibrary.models.SchoolContactCheckInfo;
import com.iflytek.commonlibrary.models.SchoolContactStuList;
import com.iflytek.commonlibrary.models.SelectStudentInfo;
import com.iflytek.commonlibrary.models.StudentsListInfo;
import com.iflytek.commonlibrary.models.VisitInfo;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Stateless holder of static parsers. A caller picks the method matching one endpoint's response
 * shape. Nothing here needs to be called in any order, and no two methods share state.
 */
public class JsonParse {

    /**
     * Splits one response into three per-class lists: data.unreadList fills notSeeList,
     * data.comprehendList fills underList, and data.uncomprehendList fills misUnderList. In each
     * section the inner student array has the same key as the outer one. Entries are appended to
     * the caller's lists, never cleared. The catch handles only JSONException.
     */
    public static void parseMcvStudents(String json, List<McvClassInfo> misUnderList, List<McvClassInfo> underList,List<McvClassInfo> notSeeList) {
        try {
            // Counts the sections where the class named "指定对象" has an empty student array. Each of
            // the three sections can add one, so 3 means that class was empty everywhere.
            int emptyCount = 0;
            JSONObject jsonRoot = new JSONObject(json);
            JSONObject jsonObj = jsonRoot.optJSONObject("data");
            // optJSONArray gives null when the key is missing, and length() is then called on that
            // null.
            JSONArray jsonArray = jsonObj.optJSONArray("unreadList");
            for (int i = 0; i < jsonArray.length(); i++) {
                List<McvStudInfo> infos = new ArrayList<>();
                McvClassInfo info = new McvClassInfo();
                JSONObject classObj = jsonArray.optJSONObject(i);
                String className = classObj.optString("className");
                info.setClassName(className);
                JSONArray studentArray = classObj.optJSONArray("unreadList");
                // A class without a student array still gets an entry, with an empty student list,
                // because infos is created before this check.
                if (studentArray != null) {
                    if (className.equals("指定对象")
                            && studentArray.length() == 0) {
                        emptyCount++;
                    }
                    for (int j = 0; j < studentArray.length(); j++) {
                        JSONObject studentObj = studentArray.optJSONObject(j);
                        McvStudInfo stuInfo = new McvStudInfo();
                        stuInfo.setStuId(studentObj.optString("stuId"));
                        stuInfo.setName(studentObj.optString("stuName"));
                        // A missing datetime becomes 0, so the student still gets a numeric time.
                        stuInfo.setTime(studentObj.optLong("datetime", 0));
                        stuInfo.setHeadImg(studentObj.optString("photo"));
                        infos.add(stuInfo);
                    }
                }
                info.setStudInfoList(infos);
                notSeeList.add(info);
            }


            JSONArray allStuArray = jsonObj.optJSONArray("comprehendList");
            for (int i = 0; i < allStuArray.length(); i++) {
                List<McvStudInfo> infos = new ArrayList<>();
                McvClassInfo info = new McvClassInfo();
                JSONObject classObj = allStuArray.optJSONObject(i);
                // Unlike the first section, this one passes an explicit empty default for
                // className. optString already returns "" for a missing key, so the equals check
                // behaves the same.
                String className = classObj.optString("className", "");
                info.setClassName(className);
                JSONArray studentArray = classObj.optJSONArray("comprehendList");
                if (studentArray != null) {
                    if (className.equals("指定对象")
                            && studentArray.length() == 0) {
                        emptyCount++;
                    }
                    for (int j = 0; j < studentArray.length(); j++) {
                        JSONObject studentObj = studentArray.optJSONObject(j);
                        McvStudInfo stuInfo = new McvStudInfo();
                        stuInfo.setStuId(studentObj.optString("stuId"));
                        stuInfo.setName(studentObj.optString("stuName"));
                        stuInfo.setTime(studentObj.optLong("datetime", 0));
                        stuInfo.setHeadImg(studentObj.optString("photo"));
                        infos.add(stuInfo);
                    }
                }
                info.setStudInfoList(infos);
                underList.add(info);
            }


            JSONArray misunderArray = jsonObj.optJSONArray("uncomprehendList");
            for (int i = 0; i < misunderArray.length(); i++) {
                List<McvStudInfo> infos = new ArrayList<>();
                McvClassInfo info = new McvClassInfo();
                JSONObject classObj = misunderArray.optJSONObject(i);
                String className = classObj.optString("className", "");
                info.setClassName(className);
                // The student array is read with the same key as the outer array, so the response
                // nests uncomprehendList inside each class of uncomprehendList.
                JSONArray studentArray = classObj
                        .optJSONArray("uncomprehendList");
                if (studentArray != null) {
                    if (className.equals("指定对象")
                            && studentArray.length() == 0) {
                        emptyCount++;
                    }
                    for (int j = 0; j < studentArray.length(); j++) {
                        JSONObject studentObj = studentArray
                                .optJSONObject(j);
                        McvStudInfo stuInfo = new McvStudInfo();
                        stuInfo.setStuId(studentObj.optString("stuId"));
                        stuInfo.setName(studentObj.optString("stuName", ""));
                        stuInfo.setTime(studentObj.optLong("datetime", 0));
                        stuInfo.setHeadImg(studentObj
                                .optString("photo", ""));
                        infos.add(stuInfo);
                    }
                }
                info.setStudInfoList(infos);
                misUnderList.add(info);
            }

            // 三个列表中“指定对象”的学生都为空时,不显示该班级
            if (emptyCount == 3) {
                // Each loop removes by index while moving forward. After a removal, the element
                // that slides into slot i is not checked again.
                for (int i = 0; i < misUnderList.size(); i++) {
                    if (misUnderList.get(i).getClassName().equals("指定对象")) {
                        misUnderList.remove(i);
                    }
                }
                for (int i = 0; i < underList.size(); i++) {
                    if (underList.get(i).getClassName().equals("指定对象")) {
                        underList.remove(i);
                    }
                }
                for (int i = 0; i < notSeeList.size(); i++) {
                    if (notSeeList.get(i).getClassName().equals("指定对象")) {
                        notSeeList.remove(i);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析课件下的评论
     * @param json
     * @param commentModels
     * @param listenner
     */
    public static void parseCoursewareComments(String json, List<Object> commentModels, ChangIndexListenner listenner){
        // Deserializes the whole response into CommentModel, whose data holds top-level comments,
        // each with an optional relist of replies.
        Gson gson = new Gson();
        CommentModel model = gson.fromJson(json, CommentModel.class);
        // Flattens the comments so each one is followed directly by its replies. For example, data
        // [A with relist [a1, a2], B] appends A, a1, a2, B to commentModels, a list of mixed types
        // for the adapter.
        if (model.getData() != null) {
            for (int i = 0; i < model.getData().size(); i++) {
                commentModels.add(model.getData().get(i));
                if(model.getData().get(i).getRelist() != null)
                {
                    for(int j=0;j<model.getData().get(i).getRelist().size();j++)
                    {
                        commentModels.add(model.getData().get(i).getRelist().get(j));
                    }
                }
            }
            // The listener fires whenever data is non-null, even when data is an empty array. An
            // empty array then also posts the event below.
            listenner.changindex();
        }
        // A null or empty page posts CoursewareCommentEvent(1) on the shared EventBus, so
        // subscribers learn there are no comments to show.
        if(model.getData()== null || model.getData().size() == 0){
            EventBus.getDefault().post(new CoursewareCommentEvent(1));
        }
    }

    /**
     * Plain Gson deserialization of the whole string into the given class. It returns null for
     * empty input, and malformed JSON raises Gson's unchecked exception to the caller.
     */
    public static <T> T parseBarChartDataSourse(String studentReportData, Class<T> barChartDataModel) {
        Gson gson = new Gson();
        return gson.fromJson(studentReportData, barChartDataModel);
    }

    /**
     * Reads data.list and deserializes each element separately with Gson into the given class. The
     * result is never null: it is empty if the root fails to parse, or partly filled if a later
     * step throws JSONException.
     */
    public static <T> ArrayList<T> parseGoodItems(String jsonResult, Class<T> GoodListItemModel){

        Gson gson = new Gson();
        ArrayList<T> dataList = new ArrayList<T>();
        try {
            JSONObject jsonRoot = new JSONObject(jsonResult);
            JSONArray jsonObj = jsonRoot.optJSONObject("data")
                    .optJSONArray("list");
            for (int i = 0; i < jsonObj.length(); i++) {
                // opt(i).toString() serializes the org.json element back to text, because Gson
                // cannot read org.json objects directly.
                T listItemModel = gson.fromJson(jsonObj.opt(i).toString(), GoodListItemModel);
                dataList.add(listItemModel);
            }
        }catch (JSONException exception){
            exception.printStackTrace();

        }
        return dataList;
    }

    /**
     * Same element-by-element Gson mapping as parseGoodItems. Here the object holding list is
     * whatever string CommonJsonParse.getRequestData2 returns for the response.
     */
    public static <T> ArrayList<T> parseCollectedItemModel(String jsonResult, Class<T> CollectedItemModel){

        String dataJson = CommonJsonParse.getRequestData2(jsonResult);

        ArrayList<T> dataList = new ArrayList<T>();

        try {
            JSONObject jsonObject = new JSONObject(dataJson);
            JSONArray jsonArray = jsonObject.optJSONArray("list");

            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                // get(i) rather than opt(i), but i stays below length(), so the index is always in
                // range.
                T listItemModel = gson.fromJson(jsonArray.get(i).toString(), CollectedItemModel);
                dataList.add(listItemModel);
            }
        } catch (JSONException exception) {
            exception.printStackTrace();

        }
        return dataList;
    }

    /**
     * Maps each object in the top-level data array to the given class. The method returns null
     * only when the root string fails to parse. After that the list exists, and it can be partly
     * filled if a later JSONException stops the loop.
     */
    public static <T> List<T> parseScoreLevel(String jsonresults, Class<T> bj) {
        List<T> list = null;
        try {
            JSONObject jsonRoot = new JSONObject(jsonresults);
            JSONArray jsonArray = jsonRoot.optJSONArray("data");
            list = new ArrayList<T>();
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.optJSONObject(i);
                // optJSONObject gives null for a non-object element, and toString() is then called
                // on that null.
                T info = gson.fromJson(jsonObj.toString(), bj);
                list.add(info);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same mapping as parseScoreLevel, but the list is created up front and a missing data array
     * is checked in the loop condition. The caller gets an empty list rather than null when data
     * is absent or the root fails to parse.
     */
    public static <T> List<T> parseLoginHistory(String jsonresults, Class<T> bj) {

        Gson gson =new Gson();
        List<T> list = new ArrayList<T>();

        try {
            JSONObject jsonRoot = new JSONObject(jsonresults);
            JSONArray jsonArray = jsonRoot.optJSONArray("data");
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.optJSONObject(i);
                T info = gson.fromJson(jsonObj.toString(), bj);
                list.add(info);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;

    }
    /**
     * 解析福道提示语句
     * @return
     */
    public static String parseFuDaoTip(String json){
        // Builds one scrolling-ticker string, one sentence per teacher, from data.list. Any
        // exception returns the text built so far, or "" if it failed before the first entry.
        String tip = "";
        try {
            JSONObject jsonobject = new JSONObject(json);
            JSONArray classArray = jsonobject.optJSONObject("data")
                    .optJSONArray("list");
            int length = classArray.length();
            // Caps the output at the first 30 entries. A 45-entry list yields 30 sentences, and a
            // 12-entry list yields 12.
            if (length>=30) {
                length = 30;
            }
            for (int i = 0; i < length; i++) {
                JSONObject classObj = classArray.optJSONObject(i);
                String name = getString(classObj.optString("teacherName"));
                String lessonCount = getString(classObj.optString("teacherCount"));
                String money = getString(classObj.optString("teacherIncome"));
                // Keeps only the first character of the teacher name. For example, teacherName
                // "Li", teacherCount "5" and teacherIncome "100" give "L老师辅导学生5次，收入100元。    ".
                if(name.length()>0)
                    name = name.substring(0,1);
                tip+=name;
                tip+="老师辅导学生";
                tip+=lessonCount;
                tip+="次，收入";
                tip+=money;
                tip+="元。    ";
            }
        }
        catch(Exception ex)
        {
        }
        return tip;
    }

    /**
     * Replaces any string that StringUtils.isEmpty reports as empty with "", so the concatenation
     * above never appends a null. The empty catch guards against the helper throwing.
     */
    private static String getString(String str){
        try{
            if(StringUtils.isEmpty(str))
                str = "";
        }
        catch(Exception ex)
        {
        }
        return str;
    }

    /**
     * Fills a ReportInfo from a report object. It sets the scalar fields, then the old pictures,
     * then the notation pictures, then the question list. A throw in the pics loop skips the
     * question list, but the two helpers catch their own failures, so they cannot stop this
     * method.
     */
    public static void parseReport(ReportInfo info, String jsonstr) {
        try {
            JSONObject reportObj = new JSONObject(jsonstr);
            info.setCommment(reportObj.optString("comments", ""));
            info.setObjectiveName(reportObj.optString("objectname", ""));
            info.setObjectiveScore(reportObj.optString("objectscore", ""));
            info.setSubjectiveName(reportObj.optString("subjectname", ""));
            info.SetSubjectiveScore(reportObj.optString("subjectscore", ""));
            info.setFullScore(reportObj.optString("fullscore", ""));
            info.setTotalScore(reportObj.optString("totalscore", ""));
            info.setStudentName(reportObj.optString("stuname", ""));
            info.setmWorktitle(reportObj.optString("worktitle", ""));
            info.setCheckName(reportObj.optString("corrector", ""));
            String audiotime = reportObj.optString("audiotime", "");
            String commentaudio = reportObj.optString("commentaudio", "");
            // optString returns the text "null" for an explicit JSON null, so both the empty
            // string and that literal leave the audio fields unset.
            if (!audiotime.isEmpty() && !StringUtils.isEqual(audiotime, "null")) {
                info.setAudiotime(audiotime);
            }
            if (!commentaudio.isEmpty() && !StringUtils.isEqual(commentaudio, "null")) {
                // The stored comment audio is a fixed host prefix joined directly to the relative
                // path from the response, with no separator added.
                info.setCommentAudio("http://fs.files.example" + commentaudio);
            }
            parseReportOldPicInfo(info, reportObj);
            JSONArray pics = reportObj.optJSONArray("pics");
            // Each string in pics is added as one notation, in response order.
            for (int i = 0; i < pics.length(); i++) {
                String pic = pics.optString(i);
                info.addNotation(pic);
            }
            parseReportQuesListInfo(info, reportObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one ReportQuestionInfo per queslist entry. The strict get* calls throw when
     * maintitle, Imgs, DingList, options or an item's Imgs/DingList is missing. The catch then
     * ends the whole list, so questions added before stay and the failing one and all later ones
     * are dropped.
     */
    private static void parseReportQuesListInfo(ReportInfo info, JSONObject reportObj) {
        try {
            JSONArray questions = reportObj.optJSONArray("queslist");
            for (int i = 0; i < questions.length(); i++) {
                JSONObject questionObj = questions.getJSONObject(i);
                ReportQuestionInfo questioninfo = new ReportQuestionInfo();
                JSONObject maintitleObj = questionObj.getJSONObject("maintitle");
                // The main title is parsed by a helper that swallows its own errors, so a bad
                // maintitle leaves default values rather than dropping the question.
                parseReportQueMainTitle(questioninfo, maintitleObj);

                // Question-level images go into two parallel collections: the plain path list and
                // a RevisalPicInfo list. Each image's revise flag is "1" when isRevise is true and
                // "0" otherwise.
                JSONArray bigImgList = questionObj.getJSONArray("Imgs");
                for (int t = 0; t < bigImgList.length(); t++) {
                    JSONObject imgObj = bigImgList.getJSONObject(t);
                    String path = imgObj.optString("SourcePath", "");
                    questioninfo.addBigQuesPicList(path);
                    RevisalPicInfo revisalinfo = new RevisalPicInfo();
                    revisalinfo.setPath(path);
                    if (imgObj.optBoolean("isRevise", false))
                        revisalinfo.setRevise("1");
                    else
                        revisalinfo.setRevise("0");
                    questioninfo.addBigDingInfo(revisalinfo);
                }

                // DingList images are appended after the regular images with revise flag "2", so
                // both collections keep regular pictures first, then these.
                JSONArray bigDingImgList = questionObj.getJSONArray("DingList");
                for (int j = 0; j < bigDingImgList.length(); j++) {
                    JSONObject dingObj = bigDingImgList.getJSONObject(j);
                    String path = dingObj.optString("SourcePath", "");
                    RevisalPicInfo revisalinfo = new RevisalPicInfo();
                    revisalinfo.setPath(path);
                    revisalinfo.setRevise("2");
                    questioninfo.addBigQuesPicList(path);
                    questioninfo.addBigDingInfo(revisalinfo);
                }

                JSONArray quesArray = questionObj.optJSONArray("ques");
                // One ReportQuestionItemInfo per sub-question. Missing numeric scores become 0.0
                // and missing flags become false.
                for (int index = 0; index < quesArray.length(); index++) {
                    ReportQuestionItemInfo iteminfo = new ReportQuestionItemInfo();
                    JSONObject itemObj = quesArray.getJSONObject(index);
                    String sourceanwser = itemObj.optString("sourceanwser", "");
                    String stuanwser = itemObj.optString("stuanwser", "");
                    double sourcescore = itemObj.optDouble("sourcescore", 0.0);
                    double stuscore = itemObj.optDouble("stuscore", 0.0);
                    double evalscore = itemObj.optDouble("audioscore", 0.0);
                    String sort = itemObj.optString("quesort", "");
                    boolean isright = itemObj.optBoolean("isright", false);
                    boolean ismarked = itemObj.optBoolean("iscompleted", false);
                    String audiourl = itemObj.optString("audio", "");
                    int audiotime = itemObj.optInt("audiotime", 0);
                    iteminfo.setBlank(itemObj.optBoolean("isBlank", false));
                    iteminfo.setAudioTime(audiotime);
                    iteminfo.setAudioUrl(audiourl);
                    iteminfo.setIsMarked(ismarked);
                    iteminfo.setIsRight(isright);
                    iteminfo.setSourceAnwser(sourceanwser);
                    iteminfo.setSourceScore(sourcescore);
                    iteminfo.setStuAnwser(stuanwser);
                    iteminfo.setStuScore(stuscore);
                    iteminfo.setEvalScore(evalscore);
                    iteminfo.setSorder(sort);

                    // Options are appended as raw strings in response order.
                    JSONArray options = itemObj.getJSONArray("options");
                    for (int j = 0; j < options.length(); j++) {
                        String option = options.optString(j);
                        iteminfo.addOptions(option);
                    }

                    // Item images use the same 0/1 revise encoding as the question level, and
                    // DingList entries below again get "2".
                    JSONArray imgLists = itemObj.getJSONArray("Imgs");
                    for (int t = 0; t < imgLists.length(); t++) {
                        JSONObject imgObj = imgLists.getJSONObject(t);
                        String path = imgObj.optString("SourcePath", "");
                        RevisalPicInfo revisalinfo = new RevisalPicInfo();
                        revisalinfo.setPath(path);
                        if (imgObj.optBoolean("isRevise", false))
                            revisalinfo.setRevise("1");
                        else
                            revisalinfo.setRevise("0");
                        iteminfo.addImgList(path);
                        iteminfo.addDingInfo(revisalinfo);
                    }

                    JSONArray dingImgList = itemObj.getJSONArray("DingList");
                    for (int k = 0; k < dingImgList.length(); k++) {
                        JSONObject dingitemObj = dingImgList.getJSONObject(k);
                        String path = dingitemObj.optString("SourcePath", "");
                        RevisalPicInfo revisalinfo = new RevisalPicInfo();
                        revisalinfo.setPath(path);
                        revisalinfo.setRevise("2");
                        iteminfo.addImgList(path);
                        iteminfo.addDingInfo(revisalinfo);
                    }
                    // The item is attached only after its options and images have all parsed, so a
                    // throw partway through loses that whole item.
                    questioninfo.addReportQuestionItem(iteminfo);
                }
                // The question joins the report only after all its items, which keeps a half-built
                // question out of the report.
                info.addReportQuestion(questioninfo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void parseReportQueMainTitle(ReportQuestionInfo questioninfo, JSONObject maintitleObj) {
        try {
            // IsCorrect 0, including a missing field, sets the small-check flag to true. Any other
            // value sets it to false.
            int isCorrect = maintitleObj.optInt("IsCorrect", 0);
            if (isCorrect == 0)
                questioninfo.setIscheckSmall(true);
            else
                questioninfo.setIscheckSmall(false);
            questioninfo.setQuestionId(maintitleObj.optString("Id", ""));
            questioninfo.setIsObj(maintitleObj.optBoolean("IsObj", false));
            questioninfo.setQuesCount(maintitleObj.optInt("QuesCount", 0));
            questioninfo.setCardId(maintitleObj.optString("CardId", ""));
            questioninfo.setTitle(maintitleObj.optString("Title", ""));
            questioninfo.setTypeId(maintitleObj.optInt("TypeId", 0));
            // BigScore comes from the getScore key, not a key named after the setter.
            questioninfo.setBigScore(maintitleObj.optDouble("getScore", 0.0));
            questioninfo.setTypeName(maintitleObj.optString("TypeName", ""));
            questioninfo.setTotalScore(maintitleObj.optDouble("TotalScore", 0.0));
            questioninfo.setIsRight(maintitleObj.optInt("IsRight", 0));
            questioninfo.setISCompeleted(maintitleObj.optInt("IsCompeleted", 0));
        } catch (Exception e) {
        }
    }

    /**
     * Converts oldpic.img paths and oldpic.doc entries into MaterialInfoItem objects on the
     * report. All failures are swallowed silently, so a missing oldpic or img array just leaves
     * old pictures empty or partial.
     */
    private static void parseReportOldPicInfo(ReportInfo info, JSONObject reportObj) {
        try {
            JSONObject oldpics = reportObj.optJSONObject("oldpic");
            JSONArray imgJsonArray = oldpics.optJSONArray("img");
            for (int i = 0; i < imgJsonArray.length(); i++) {
                String path = imgJsonArray.optString(i, "");
                MaterialInfoItem item = new MaterialInfoItem();
                ImageItemInfo iteminfo = new ImageItemInfo();
                // A plain image is a one-page material whose single page is the image itself at
                // index 0.
                iteminfo.setIndex(0);
                iteminfo.setPath(path);
                item.addSubImg(iteminfo);
                item.setThumbUrl(path);
                // The title is the last path segment. For example, "a/b/c.png" gives "c.png", and
                // a path without '/' is used whole.
                String[] names = path.split("/");
                item.setTitle(names[names.length - 1]);
                info.addOldPic(item);
            }

            JSONArray docJson = oldpics.optJSONArray("doc");
            for (int index = 0; index < docJson.length(); index++) {
                JSONObject obj = docJson.optJSONObject(index);
                String id = obj.optString("id", "");
                int count = obj.optInt("thumbCount", 0);
                String dir = obj.optString("dir", "");
                String hosturl = obj.optString("hosturl", "");
                MaterialInfoItem mIteminfo = new MaterialInfoItem();
                mIteminfo.setId(id);
                mIteminfo.setDir(dir);
                mIteminfo.setSubCount(count);
                mIteminfo.setThumbUrl(obj.optString("picture", ""));
                mIteminfo.setTitle(obj.optString("title", ""));
                // pictype 1 marks an audio document. It gets exactly one sub item pointing at dir,
                // overriding the picture thumbnail and the thumbCount set just above.
                if (obj.optInt("pictype", 0) == 1) {
                    mIteminfo.setThumbUrl(dir);
                    mIteminfo.setSubCount(1);
                    mIteminfo.setMaterialType(MaterialInfoItem.MaterialType.Music);
                    ImageItemInfo imageitem = new ImageItemInfo();
                    imageitem.setMaterialId(id);
                    imageitem.setPath(dir);
                    imageitem.setType(MaterialInfoItem.MaterialType.Music);
                    mIteminfo.addSubImg(imageitem);
                } else {
                    // Other documents get thumbCount page images, numbered from 1 in the file
                    // name. For hosturl "h", dir "d" and thumbCount 2, the paths are
                    // "h/d/0.0.1.png" and "h/d/0.0.2.png". A count of 0 adds no pages.
                    for (int i = 0; i < count; i++) {
                        ImageItemInfo imageitem = new ImageItemInfo();
                        imageitem.setIndex(i);
                        imageitem.setMaterialId(id);
                        imageitem.setPath(hosturl + "/" + dir + "/0.0." + (i + 1) + ".png");
                        mIteminfo.addSubImg(imageitem);
                    }
                }
                info.addOldPic(mIteminfo);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Expects a bare JSON array and appends each element's contents text to the caller's list. A
     * non-object element makes getJSONObject throw and stops the loop, keeping the earlier ones.
     */
    public static void parseCommentsList(String str, List<String> commentslist) {
        try {
            JSONArray commentsArray = new JSONArray(str);
            for (int i = 0; i < commentsArray.length(); i++) {
                String comments = commentsArray.getJSONObject(i).optString("contents", "");
                commentslist.add(comments);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the top-level list array (strictly) into StudentsListInfo entries appended to the
     * caller's list.
     */
    public static void parseStudentsList(List<StudentsListInfo> infos, String str) {
        try {
            JSONArray list = new JSONObject(str).getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                StudentsListInfo info = new StudentsListInfo();
                JSONObject itemObj = list.optJSONObject(i);
                String userid = itemObj.optString("userid", "");
                String name = itemObj.optString("name", "");
                String photo = itemObj.optString("photo", "");
                String iscom = itemObj.optString("status", "");
                String shwid = itemObj.optString("shwid", "");
                String score = itemObj.optString("score", "");
                // A missing or empty status becomes "0", so iscom always holds a value downstream.
                if (StringUtils.isEmpty(iscom)) {
                    iscom = "0";
                }
                info.setIscom(iscom);
                info.setPhoto(photo);
                info.setShwid(shwid);
                info.setStudentName(name);
                info.setUserid(userid);
                info.setScore(score);
                infos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads total from an object response. It returns -1 when parsing fails or the value is not an
     * object (the cast throws and is caught), and 0 when total is missing.
     */
    public static int setMessageNum(String jsonStr) {
        JSONTokener execution = new JSONTokener(jsonStr);
        int num = -1;
        try {
            num = ((JSONObject) execution.nextValue()).optInt("total", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }


    /**
     * Appends one GradeInfo per element of the top-level list array. A missing list makes length()
     * throw, and the catch leaves the caller's list unchanged.
     */
    public static void parseGrade(List<GradeInfo> infos,
                                  String jsonString) {
        try {
            JSONArray classArray = new JSONObject(jsonString)
                    .optJSONArray("list");
            int length = classArray.length();
            String id,name,sname,gorder,tname,sid;
            int type;
            for (int i = 0; i < length; i++) {
                GradeInfo info = new GradeInfo();
                JSONObject classObj = classArray.optJSONObject(i);
                id = classObj.optString("Id", "");
                name = classObj.optString("GradeName", "");
                sname = classObj.optString("GradeSName", "");
                gorder = classObj.optString("GradeOrder", "");
                tname = classObj.optString("TableName", "");
                type = classObj.optInt("GradeType", 0);
                sid = classObj.optString("SchoolId", "");
                info.setGradeId(id);
                info.setGradeName(name);
                info.setGradeSName(sname);
                info.setGradeOrder(gorder);
                info.setGradeType(type);
                info.setSchoolId(sid);
                info.setTableName(tname);
                infos.add(info);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Appends one McvLabelInfo per element of list. Only the label whose tag equals "习题讲解" starts
     * out selected.
     */
    public static void parseMcvLabel(List<McvLabelInfo> mLabelList,
                                     String jsonString) {
        try {
            JSONArray classArray = new JSONObject(jsonString)
                    .optJSONArray("list");
            String id,tag,tName;
            int length = classArray.length();
            for (int i = 0; i < length; i++) {
                McvLabelInfo info = new McvLabelInfo();
                JSONObject classObj = classArray.optJSONObject(i);
                id = classObj.optString("Id", "");
                tag = classObj.optString("Tag", "");
                tName = classObj.optString("TableName", "");
                info.setId(id);
                info.setTableName(tName);
                info.setTag(tag);
                if(StringUtils.isEqual("习题讲解", info.getTag())){
                    info.setIsSelect(true);
                }
                mLabelList.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads two arrays from one response: grade into GradeInfo entries and bank into BankInfo
     * entries. Both lengths are taken before either loop, so a missing array adds nothing to
     * either list. A failure inside the bank loop keeps all grades already added.
     */
    public static void ScreenAll(List<GradeInfo> mGradeInfos,
                                 List<BankInfo> mSubjectInfos, String jsonString) {
        try {
            JSONObject allInfo = new JSONObject(jsonString);
            JSONArray grade = allInfo.optJSONArray("grade");
            JSONArray subject = allInfo.optJSONArray("bank");
            int glength = grade.length();
            int slength = subject.length();
            String id, name, sname, gorder, tname, sid;
            int type, bType, cate, bankId;
            String bIds;
            String title;
            for (int i = 0; i < glength; i++) {
                GradeInfo info = new GradeInfo();
                JSONObject classObj = grade.optJSONObject(i);
                id = classObj.optString("Id", "");
                name = classObj.optString("GradeName", "");
                sname = classObj.optString("GradeSName", "");
                gorder = classObj.optString("GradeOrder", "");
                tname = classObj.optString("TableName", "");
                type = classObj.optInt("GradeType", 0);
                sid = classObj.optString("SchoolId", "");
                info.setGradeId(id);
                info.setGradeName(name);
                info.setGradeSName(sname);
                info.setGradeOrder(gorder);
                info.setGradeType(type);
                info.setSchoolId(sid);
                info.setTableName(tname);
                mGradeInfos.add(info);
            }
            for (int i = 0; i < slength; i++) {
                BankInfo info = new BankInfo();
                JSONObject classObj = subject.optJSONObject(i);
                bankId = classObj.optInt("Id", 0);
                bIds = classObj.optString("BankIds", "");
                bType = classObj.optInt("BankType", 0);
                cate = classObj.optInt("Cate", 0);
                sid = classObj.optString("SchoolId", "");
                // The grade-type variable is reused here to carry the bank's SortOrder.
                type = classObj.optInt("SortOrder", 0);
                tname = classObj.optString("TableName", "");
                title = classObj.optString("Title", "");
                info.setId(bankId);
                info.setBankIds(bIds);
                info.setBankType(bType);
                info.setCate(cate);
                info.setSchoolId(sid);
                info.setSortOrder(type);
                info.setTableName(tname);
                info.setTitle(title);
                mSubjectInfos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one MyReplyInfo per element of list. postid becomes the ID while the reply's own id
     * becomes the repost id. picture, audio and lessons are read strictly, so an entry missing any
     * of them ends the loop.
     */
    public static void parseRePostList(List<MyReplyInfo> infos,
                                       String jsonString) {
        try {
            JSONObject obj = new JSONObject(jsonString);
            JSONArray list = obj.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject classObj = list.optJSONObject(i);
                MyReplyInfo info = new MyReplyInfo();
                info.setDate(classObj.optLong("time", 0));
                info.setGrade(classObj.optString("gradename", ""));
                info.setID(classObj.optString("postid", ""));
                info.setRepostid(classObj.optString("id", ""));
                info.setIsbest(classObj.optString("isbest", ""));
                info.setReplyGoldcount(classObj.optString("score", ""));
                info.setReplyState(classObj.optString("adoptstatus", ""));
                info.setTitle(classObj.optString("postcontent", ""));
                info.setContent(classObj.optString("content", ""));
                info.setSendUseId(classObj.optString("reuserid", ""));
                info.setReUseId(classObj.optString("userid", ""));
                info.setSubject(classObj.optString("bankname", ""));
                info.setPlateid(classObj.optString("plateid", ""));

                JSONArray piclist = classObj.getJSONArray("picture");
                // Every picture path is appended, so a reply can have several.
                for (int j = 0; j < piclist.length(); j++) {
                    JSONObject picobj = piclist.optJSONObject(j);
                    info.addQAPicInfo(picobj.optString("path", ""));
                }
                JSONArray audiolist = classObj.getJSONArray("audio");
                // Audio and lesson fields are single-valued setters, so with several entries the
                // last one in the array is what remains.
                for (int k = 0; k < audiolist.length(); k++) {
                    JSONObject audioobj = audiolist.optJSONObject(k);
                    info.setMp3Path(audioobj.optString("path", ""));
                }

                JSONArray lessonslist = classObj.getJSONArray("lessons");
                for (int l = 0; l < lessonslist.length(); l++) {
                    JSONObject lessons = lessonslist.optJSONObject(l);
                    info.setMcvThumbnail(lessons.optString("thumbpath", ""));
                    info.setMcvPath(lessons.optString("filename", ""));
                }
                infos.add(info);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies the infos object's counts and profile fields as strings. A missing infos ends in the
     * catch with nothing set.
     */
    public static void parsePersonage(PersonageInfo info, String jsonString) {
        try {
            JSONObject obj = new JSONObject(jsonString);
            JSONObject classObj = obj.optJSONObject("infos");

            info.setDisplayname(classObj.optString("displayname", ""));
            info.setPhoto(classObj.optString("photo", ""));
            info.setPostcount(classObj.optString("postcount", ""));
            info.setRepostcount(classObj.optString("repostcount", ""));
            info.setSchoolname(classObj.optString("schoolname", ""));
            info.setVisitcount(classObj.optString("visitcount", ""));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the lists array (plural key) into VisitInfo entries. The usertype field is stored
     * through setTeachertoken.
     */
    public static void parseVisiList(List<VisitInfo> infos, String jsonString) {
        try {
            JSONObject visitobj = new JSONObject(jsonString);
            JSONArray list = visitobj.getJSONArray("lists");
            for (int i = 0; i < list.length(); i++) {
                VisitInfo info = new VisitInfo();
                JSONObject classObj = list.optJSONObject(i);
                info.setAvator(classObj.optString("visitorPhoto", ""));
                info.setName(classObj.optString("visitorName", ""));
                info.setTeachertoken(classObj.optString("usertype", ""));
                info.setTime(classObj.optLong("visitorTime", 0));
                info.setVisitorId(classObj.optString("visitorId", ""));
                infos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads users under two sections. Users under quanzi go to shareAvatarInfo, and users under
     * wenda go to quizAvatarInfo. Both sections are read strictly before either loop, so one
     * missing section adds nothing to either list.
     */
    public static void parsePostHomepageImage(
            List<AvatarInfo> quizAvatarInfo, List<AvatarInfo> shareAvatarInfo,
            String jsonString) {


        try {
            JSONObject obj = new JSONObject(jsonString);
            JSONObject quanziobj = obj.getJSONObject("quanzi");
            JSONObject wendaobj = obj.getJSONObject("wenda");
            obj.getJSONArray("imgs");
            JSONArray quanziusers = quanziobj.getJSONArray("users");
            JSONArray wendausers = wendaobj.getJSONArray("users");

            for (int i = 0; i < quanziusers.length(); i++) {
                JSONObject userobj = quanziusers.optJSONObject(i);
                AvatarInfo info = new AvatarInfo();
                info.setPhoto(userobj.optString("photo", ""));
                info.setUserid(userobj.optString("userid", ""));
                shareAvatarInfo.add(info);
            }
            for (int j = 0; j < wendausers.length(); j++) {
                JSONObject userobj = wendausers.optJSONObject(j);
                AvatarInfo info = new AvatarInfo();
                info.setPhoto(userobj.optString("photo", ""));
                info.setUserid(userobj.optString("userid", ""));
                quizAvatarInfo.add(info);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Appends one CommunityQAHomePageInfo per post in list. The listener fires once, before
     * parsing, when the page is non-empty and a listener was given. picture, audio and lessons are
     * read strictly, so a post missing one ends the loop and keeps the earlier posts.
     */
    public static void parsePostHomepageList(List<CommunityQAHomePageInfo> infos,
                                             String jsonString, ChangIndexListenner listenner) {
        try {
            JSONObject jsonobject = new JSONObject(jsonString);
            JSONArray classArray = jsonobject.getJSONArray("list");
            if (classArray.length() > 0 && listenner != null) {
                listenner.changindex();
            }
            for (int i = 0; i < classArray.length(); i++) {
                JSONObject classObj = classArray.optJSONObject(i);
                CommunityQAHomePageInfo info = new CommunityQAHomePageInfo();
                info.setAvator(classObj.optString("photo", ""));
                info.setDate(classObj.optLong("time", 0));
                info.setCommentCount(classObj.optInt("repostcount", 0));
                info.setIntegral(classObj.optString("score", ""));
                info.setName(classObj.optString("displayname", ""));
                info.setQAState(classObj.optInt("adoptstatus", 0));
                info.setTitle(classObj.optString("content", ""));
                info.setID(classObj.optString("id", ""));
                info.setSubject(classObj.optString("bankname", ""));
                info.setGrade(classObj.optString("gradename", ""));
                info.setIsdeletebymanage(classObj.optString("isdeletebymanage", ""));
                info.setSeeCount(classObj.optInt("viewcount", 0));
                info.setUsertype(classObj.optString("usertype", ""));
                info.setSchoolName(classObj.optString("schoolname", ""));
                // istop 0 or missing means not pinned, and any other integer means pinned.
                if(classObj.optInt("istop", 0) == 0){
                    info.setIsTop(false);
                }else{
                    info.setIsTop(true);
                }


                info.setPlateid(classObj.optString("plateid","")); // 帖子类型
                info.setSendUseId(classObj.optString("userid","")); // 发送的用户
                info.setIsPublish(classObj.optString("ispublish",""));


                JSONArray piclist = classObj.getJSONArray("picture");
                // The picture count is the array length and every path is appended. With an empty
                // array the count is left at whatever the model defaults to.
                for (int j = 0; j < piclist.length(); j++) {
                    JSONObject picobj = piclist.optJSONObject(j);
                    info.setPicCount(piclist.length());
                    info.addQAPicInfo(picobj.optString("path", ""));
                }
                JSONArray audiolist = classObj.getJSONArray("audio");

                // As in parseRePostList, a post keeps only the last audio and the last lesson.
                for (int k = 0; k < audiolist.length(); k++) {
                    JSONObject audioobj = audiolist.optJSONObject(k);
                    info.setMp3Path(audioobj.optString("path", ""));
                }

                JSONArray lessonslist = classObj.getJSONArray("lessons");
                for (int l = 0; l < lessonslist.length(); l++) {
                    JSONObject lessons = lessonslist.optJSONObject(l);
                    info.setMcvThumbnail(lessons.optString("thumbpath", ""));
                    info.setMcvPath(lessons.optString("filename", ""));
                }
                infos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 加载所有信息到下载队列;

    public static List<String> parseJsonToPicAud(String json) {
        // Collects the file URLs one homework needs for offline download: picture sources and old
        // sources, lesson sources, and the child audio of question types 4 and 5. It returns null
        // for null or empty input and for any failure, dropping a partly built list.
        List<String> mDownFileList = null;
        if (json == null || StringUtils.isEmpty(json)) {
            return null;
        }

        try {
            mDownFileList = new ArrayList<String>();

            JSONObject info = new JSONObject(json);

            JSONArray picpathlist = info.optJSONArray("picpathlist");
            for (int j = 0; j < picpathlist.length(); j++) {
                JSONObject picinfo = picpathlist.getJSONObject(j);
                // contains() before add keeps the list free of duplicates while keeping first-seen
                // order. An empty source is added once as "".
                if (!mDownFileList.contains(picinfo.optString("source", ""))) {
                    mDownFileList.add(picinfo.optString("source", ""));
                }
                if (!mDownFileList.contains(picinfo.optString("oldsource", ""))) {
                    mDownFileList.add(picinfo.optString("oldsource", ""));
                }
            }

            JSONArray lessonlist = info.optJSONArray("lessonlist");
            for (int m = 0; m < lessonlist.length(); m++) {
                JSONObject lessoninfo = lessonlist.getJSONObject(m);
                if (!mDownFileList.contains(lessoninfo.optString("source", ""))) {
                    mDownFileList.add(lessoninfo.optString("source", ""));
                }
            }

            JSONArray quearray = info.optJSONArray("queslist");
            for (int k = 0; k < quearray.length(); k++) {
                JSONObject queinfo = quearray.getJSONObject(k);
                // Only types 4 and 5 carry child audio. Their non-empty audiopath values are added
                // once each, and other question types add nothing.
                if (queinfo.optInt("typeid", 0) == 4) {
                    JSONArray queschilds2 = queinfo
                            .optJSONArray("queschilds");
                    for (int m = 0; m < queschilds2.length(); m++) {
                        JSONObject lessoninfo2 = queschilds2.getJSONObject(m);
                        if (!lessoninfo2.optString("audiopath", "").isEmpty()) {
                            if (!mDownFileList.contains(lessoninfo2.optString("audiopath", ""))) {
                                mDownFileList.add(lessoninfo2.optString("audiopath", ""));
                            }

                        }
                    }
                }
                if (queinfo.optInt("typeid", 0) == 5) {
                    JSONArray queschilds2 = queinfo
                            .optJSONArray("queschilds");
                    for (int m = 0; m < queschilds2.length(); m++) {
                        JSONObject lessoninfo2 = queschilds2.getJSONObject(m);
                        if (!lessoninfo2.optString("audiopath", "").isEmpty()) {
                            if (!mDownFileList.contains(lessoninfo2.optString("audiopath", ""))) {
                                mDownFileList.add(lessoninfo2.optString("audiopath", ""));
                            }

                        }
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            mDownFileList = null;
        }

        return mDownFileList;
    }

    /**
     * Adds to the caller's download list the student avatar, comment audio and material paths of
     * one submission. It returns the input JSON with the avatar URL rewritten to the same derived
     * form. On failure it returns the text rewritten so far, and whatever was already added stays
     * in the caller's list.
     */
    public static String parseSubjToPicAud(List<String> mDownFileList,
                                           String json) {
        String reJson = null;
        if (json == null || StringUtils.isEmpty(json)) {
            return null;
        }

        reJson = json;
        try {

            JSONObject classInfos = new JSONObject(json);
            JSONObject classInfo = classInfos.optJSONObject("work");
            // The avatar URL has "avator=" stripped, then "/", the studentid and ".jpg?" appended.
            // For photo "x?avator=p" and studentid "7" this gives "x?p/7.jpg?".
            if (!mDownFileList.contains(classInfo.optString("photo", "")
                    .replace("avator=", "")
                    + "/"
                    + classInfo.optString("studentid", "") + ".jpg?")) {
                mDownFileList.add(classInfo.optString("photo", "").replace(
                        "avator=", "")
                        + "/"
                        + classInfo.optString("studentid", "") + ".jpg?");
                // Occurrences of the original photo URL in the returned JSON are replaced only
                // when photo is non-empty and the derived URL was not already in the list. A
                // repeated student leaves the text unrewritten.
                if (!classInfo.optString("photo", "").isEmpty()) {
                    reJson = reJson.replace(classInfo.optString("photo", ""),
                            classInfo.optString("photo", "").replace("avator=", "")
                                    + "/"
                                    + classInfo.optString("studentid", "") + ".jpg?");
                }
            }

            // Comment audio is added only when non-empty and not already present.
            String comaudio = classInfo.optString("commentaudio", "");
            if (!mDownFileList.contains(comaudio)
                    && !StringUtils.isEmpty(comaudio)) {
                mDownFileList.add(comaudio);
            }

            JSONArray piclist = classInfo.optJSONArray("source");
            // Both path and oldpath of each material are added, each at most once.
            for (int j = 0; j < piclist.length(); j++) {
                JSONObject picinfo = piclist.getJSONObject(j);
                if (!mDownFileList.contains(picinfo.optString("path", ""))) {
                    mDownFileList.add(picinfo.optString("path", ""));
                }
                if (!mDownFileList.contains(picinfo.optString("oldpath", ""))) {
                    mDownFileList.add(picinfo.optString("oldpath", ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return reJson;
    }

    /**
     * Appends one SelectStudentInfo per element of the strictly read list array. The studentid and
     * stuname fields go to the stuid and stuname setters.
     */
    public static void parseSelectStudentlist(List<SelectStudentInfo> mStudents,
                                              String jsonString) {
        try {
            JSONObject JSONOB = new JSONObject(jsonString);
            JSONArray list = JSONOB.getJSONArray("list");

            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                SelectStudentInfo info = new SelectStudentInfo();
                info.setPhoto(item.optString("photo", ""));
                info.setShwid(item.optString("shwid", ""));
                info.setStuid(item.optString("studentid", ""));
                info.setStuname(item.optString("stuname", ""));
                mStudents.add(info);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses one student's submission into a frame object, a flat question list and a material
     * list. Questions are added parent first, then that parent's sub-questions. The quesFrame JSON
     * describing the question tree is stored only at the very end, so any earlier failure leaves
     * it unset while the lists keep their partial contents.
     */
    public static void parseSubjByQues(
            OffLineWorkFrameInfo frameInfo,
            List<OffLineWorkQuesInfo> queInfos,
            List<OffLineWorkMaterialInfo> mateInfos, String jsonString) {
        try {
            JSONObject JSONOB = new JSONObject(jsonString);
            JSONObject JSONWork = JSONOB.optJSONObject("work");
            // The frame key is shwid plus a comma, and every question key builds on it. For shwid
            // "s1" and question id "q9" the key is "s1,q9".
            frameInfo.setKey(JSONWork.optString("shwid", "") + ",");
            frameInfo.setShwid(JSONWork.optString("shwid", ""));
            frameInfo.setStudentId(JSONWork.optString("studentid", ""));
            frameInfo.setWorkId(JSONWork.optString("homeworkid", ""));
            frameInfo.setStuName(JSONWork.optString("studentname", ""));
            frameInfo.setIsShare(JSONWork.optInt("isshare", 0));
            frameInfo.setIsCollection(JSONWork.optInt("iscollection", 0));
            frameInfo.setEvaluateIdsWithStr(JSONWork.optString("evaluateids"));
            frameInfo.setComments(JSONWork.optString("comments", ""));
            frameInfo.setCommentAudio(JSONWork.optString("commentaudio", ""));
            frameInfo.setAudioTime(JSONWork.optString("audiotime", ""));
            frameInfo.setReviseStatus(JSONWork.optInt("revisestatus", 0));
            frameInfo.setIsOpenAutores(JSONWork.optInt("isopenautores", 0));
            frameInfo.setClassid(JSONWork.optString("classid", ""));
            frameInfo.setTitle(JSONWork.optString("worktitle", ""));
            frameInfo.setObjScore(JSONWork.optInt("objscore", 0));
            frameInfo.setMicVideo(JSONWork.optString("lessons", ""));
            frameInfo.setReviseSort(JSONWork.optInt("revisesort", 0));
            // classlist is stored as its JSON text. If it is missing, toString() is called on null
            // and the catch ends parsing before any question is read.
            frameInfo.setClassJson(JSONOB.optJSONArray("classlist").toString());
            frameInfo.setPhoto(JSONWork.optString("photo", ""));
            frameInfo.setCompleted(JSONWork.optInt("iscompleted", 0));
            frameInfo.setDeadTime(JSONWork.optLong("workdate"));
            frameInfo.setSubTime(JSONWork.optLong("submittime"));

            JSONArray quesframeArray = new JSONArray();

            JSONArray questions = JSONWork.optJSONArray("question");
            for (int i = 0; i < questions.length(); i++) {
                JSONObject QuesJson = questions.getJSONObject(i);
                OffLineWorkQuesInfo QuesInfo = new OffLineWorkQuesInfo();
                QuesInfo.setId(QuesJson.optString("id", ""));
                QuesInfo.setBigQueId(QuesJson.optString("id", ""));
                // Question keys concatenate the frame key with the question id, as in the
                // frame-key example above.
                QuesInfo.setKey(frameInfo.getKey() + QuesJson.optString("id", ""));
                QuesInfo.setSortOrder(QuesJson.optInt("sortorder", 0));
                QuesInfo.setShwid(frameInfo.getShwid());
                QuesInfo.setFullScore(QuesJson.optInt("fullscore", 0));
                QuesInfo.setScore(QuesJson.optInt("score", 0));
                QuesInfo.setAudioScore(QuesJson.optInt("audioscore", 0));
                QuesInfo.setRevise(QuesJson.optInt("revise", 0));
                QuesInfo.setTitle(QuesJson.optString("title", ""));
                // The boolean isrevise is stored as 1 or 0 to match the integer fields around it.
                if(QuesJson.optBoolean("isrevise",false))
                    QuesInfo.setIsRevise(1);
                else
                    QuesInfo.setIsRevise(0);
                QuesInfo.setAutoRescore(QuesJson.optInt("autorescore", 0));
                QuesInfo.setReviseScore(QuesJson.optInt("revisescore", 0));
                QuesInfo.setIsPhoto(QuesJson.optInt("isphoto", 0));
                QuesInfo.setIsRight(QuesJson.optInt("isright", 0));
                QuesInfo.setIsCorrect(QuesJson.optInt("iscorrect", 0));
                // typeid is kept in a local because the frame filter below, including the one
                // inside the sub-question loop, depends on the parent's type.
                int typeid = QuesJson.optInt("typeid", 0);
                QuesInfo.setType(typeid);
                QuesInfo.setCompleted(QuesJson.optInt("iscompleted", 0));
                QuesInfo.setClassId(frameInfo.getClassid());
                QuesInfo.setWorkId(frameInfo.getWorkId());
                queInfos.add(QuesInfo);

                JSONArray s_quesframeArray = new JSONArray();

                JSONArray squestions = QuesJson.optJSONArray("ques");
                for (int j = 0; j < squestions.length(); j++) {

                    JSONObject squesJson = squestions.getJSONObject(j);
                    OffLineWorkQuesInfo squesInfo = new OffLineWorkQuesInfo();
                    squesInfo.setId(squesJson.optString("id", ""));
                    // A sub-question records its parent's id as BigQueId, which ties the flat list
                    // back into the tree.
                    squesInfo.setBigQueId(QuesInfo.getBigQueId());
                    squesInfo
                            .setKey(frameInfo.getKey() + squesJson.optString("id", ""));
                    squesInfo.setSortOrder(squesJson.optInt("sortorder", 0));
                    squesInfo
                            .setSortTxt(squesJson.optString("sorttitle"));
                    squesInfo.setShwid(frameInfo.getShwid());
                    squesInfo.setFullScore(squesJson.optInt("fullscore", 0));
                    squesInfo.setScore(squesJson.optInt("score", 0));
                    squesInfo.setAudioScore(squesJson.optInt("audioscore", 0));
                    squesInfo.setRevise(squesJson.optInt("revise", 0));
                    squesInfo.setStuanswer(squesJson.optString("stuanwser", ""));

                    if(squesJson.optBoolean("isrevise",false))
                        squesInfo.setIsRevise(1);
                    else
                        squesInfo.setIsRevise(0);

                    squesInfo.setAutoRescore(squesJson.optInt("autorescore", 0));
                    squesInfo.setReviseScore(squesJson.optInt("revisescore", 0));
                    squesInfo.setIsPhoto(squesJson.optInt("isphoto", 0));
                    squesInfo.setIsRight(squesJson.optInt("isright", 0));
                    squesInfo.setType(squesJson.optInt("typeid", 0));
                    squesInfo.setCompleted(squesJson
                            .optInt("iscompleted", 0));
                    squesInfo.setClassId(frameInfo.getClassid());
                    squesInfo.setWorkId(frameInfo.getWorkId());
                    queInfos.add(squesInfo);
                    // The condition tests the parent's typeid, not the sub-question's. For a
                    // parent of type 1 or 2 none of its sub-questions reach the frame, and for any
                    // other type all of them do.
                    if (!(typeid == 1 || typeid == 2)) {

                        JSONObject squesframeObj = new JSONObject();
                        squesframeObj.put("id", squesInfo.getId());
                        squesframeObj.put("sortorder", squesInfo.getSortOrder());
                        s_quesframeArray.put(squesframeObj);
                    }

                }
                // Parent types 1 and 2 are left out of the frame. Other parents add {id,
                // sortorder, ques:[children]}, where ques holds the children collected above.
                if (!(typeid == 1 || typeid == 2)) {
                    JSONObject quesframeObj = new JSONObject();
                    quesframeObj.put("id", QuesInfo.getId());
                    quesframeObj.put("sortorder", QuesInfo.getSortOrder());
                    quesframeObj.put("ques", s_quesframeArray);
                    quesframeArray.put(quesframeObj);
                }

            }

            JSONArray sourcelist = JSONWork.optJSONArray("source");
            for (int i = 0; i < sourcelist.length(); i++) {
                JSONObject sourceJson = sourcelist.getJSONObject(i);
                OffLineWorkMaterialInfo mateInfo = new OffLineWorkMaterialInfo();
                mateInfo.setId(sourceJson.optString("id", ""));
                // Material keys are the material id plus a comma. Unlike question keys, they do
                // not include the shwid.
                mateInfo.setKey(sourceJson.optString("id", "") + ",");
                mateInfo.setPath(sourceJson.optString("path", ""));
                mateInfo.setOldPath(sourceJson.optString("oldpath", ""));
                mateInfo.setResType(sourceJson.optInt("restype", 0));
                mateInfo.setIsRevise(sourceJson.optInt("isrevise", 0));
                mateInfo.setReviseSort(sourceJson.optInt("revisesort", 0));
                mateInfo.setTempId(sourceJson.optString("tempid", ""));
                mateInfo.setTotalTime(sourceJson.optString("totaltime", ""));
                mateInfo.setScore(sourceJson.optInt("score", 0));
                mateInfo.setShwId(JSONWork.optString("shwid", ""));
                mateInfo.setWorkId(frameInfo.getWorkId());
                mateInfos.add(mateInfo);

            }

            // Serialized last, after both loops succeed. Parsing that stops earlier never sets the
            // frame string.
            frameInfo.setQuesFrame(quesframeArray.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Appends one McvCommentGroupInfo per top-level comment, with its comslist replies attached as
     * children. The listener is called without a null check whenever comments is non-empty, so
     * callers must pass one.
     */
    public static void parseMcvComment(List<McvCommentGroupInfo> commentInfo,
                                       String jsonString, ChangIndexListenner listenner) {

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray commentsArray = jsonObject.getJSONArray("comments");

            // Fires before any group is parsed, so the listener runs even if parsing then fails
            // partway.
            if (commentsArray.length() > 0) {
                listenner.changindex();
            }

            for (int j = 0; j < commentsArray.length(); j++) {
                JSONObject commentsObj = commentsArray.optJSONObject(j);
                String comments;
                String id;
                String name;
                String userid;
                String time;
                String avator;
                int commenttype;
                McvCommentGroupInfo commentGroup = new McvCommentGroupInfo();
                comments = commentsObj.optString("comments", "");
                id = commentsObj.optString("id", "");
                name = commentsObj.optString("username", "");
                userid = commentsObj.optString("userid", "");
                time = commentsObj.optString("addtime", "");
                avator = commentsObj.optString("photo", "");
                commenttype = commentsObj.optInt("commentstype", 0);

                commentGroup.setCommentstype(commenttype);
                commentGroup.setGroupContent(comments);
                commentGroup.setGroupID(id);
                commentGroup.setGroupName(name);
                commentGroup.setGroupUserid(userid);
                commentGroup.setGroupTime(time);
                commentGroup.setGroupAvator(avator);

                JSONArray commentsChildArray = commentsObj
                        .optJSONArray("comslist");
                // optJSONArray gives null when comslist is missing, and length() is then called on
                // that null. The catch then ends parsing, and this group and the later ones are
                // not added.
                for (int i = 0; i < commentsChildArray.length(); i++) {
                    JSONObject commentsChildJSON = commentsChildArray
                            .optJSONObject(i);
                    McvCommentChildInfo commentChildInfo = new McvCommentChildInfo();
                    String childID;
                    String childContent;
                    String childReplyName;
                    String childReuserid;
                    String childName;
                    String childUserId;
                    String childTime;
                    String childphoto;
                    int childCommenttype;
                    childID = commentsChildJSON.optString("id", "");
                    childContent = commentsChildJSON.optString("comments", "");
                    childReplyName = commentsChildJSON.optString("rename", "");
                    childReuserid = commentsChildJSON.optString("reuserid", "");
                    childName = commentsChildJSON.optString("username", "");
                    childUserId = commentsChildJSON.optString("userid", "");
                    childTime = commentsChildJSON.optString("addtime", "");
                    childphoto = commentsChildJSON.optString("photo", "");
                    childCommenttype = commentsChildJSON.optInt("commentstype", 0);

                    commentChildInfo.setCommentstype(childCommenttype);
                    commentChildInfo.setChildByReplyID(childReuserid);
                    commentChildInfo.setChildByReplyName(childReplyName);
                    commentChildInfo.setChildContent(childContent);
                    commentChildInfo.setChildID(childID);
                    commentChildInfo.setChildName(childName);
                    commentChildInfo.setChildTime(childTime);
                    commentChildInfo.setChildUserID(childUserId);
                    commentChildInfo.setChildAvator(childphoto);
                    commentGroup.addMcvCommentchildInfo(commentChildInfo);
                }
                commentInfo.add(commentGroup);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 查看服务器返回的用户聊天记录
    public static int parseChatRecord(List<ChatInfo> infos,
                                      String jsonString, ChangIndexListenner listenner,
                                      String avator, boolean isRefresh) {

        try {
            JSONArray recordArray = new JSONObject(jsonString)
                    .getJSONArray("list");

            List<ChatInfo> items = new ArrayList<ChatInfo>();

            int type;
            String id;
            String content;
            String userid;
            String reuserid;
            String reuserName;
            String mSoundTime;
            String sound;
            String path;

            if (recordArray.length() > 0) {
                listenner.changindex();
            }

            for (int i = 0; i < recordArray.length(); i++) {

                JSONObject recordObj = recordArray.optJSONObject(i);
                ChatInfo info = new ChatInfo();

                id = recordObj.optString("id", "");
                info.setId(id);
                // Every message gets the avatar passed in by the caller rather than one from the
                // response.
                info.setAvator(avator);
                content = recordObj.optString("content", "");
                info.setContent(content);
                String msgtype = recordObj.optString("msgtype", "");
                info.setMsgtype(msgtype);
                reuserid = recordObj.optString("reuserid", "");
                info.setReuserid(reuserid);
                reuserName = recordObj.optString("redisplayname", "");
                info.setReuserName(reuserName);
                mSoundTime = recordObj.optString("totalTime", "");
                info.setmSoundTime(mSoundTime);
                info.setTime(recordObj.optLong("time", 0));
                // optInt without a default returns 0 for a missing type.
                type = recordObj.optInt("type");
                info.setType(type);
                sound = recordObj.optString("sound", "");
                info.setSound(sound);
                userid = recordObj.optString("userid", "");
                info.setUserid(userid);

                String mDisplayname = recordObj.optString("displayname","");
                info.setmDisplayname(mDisplayname);


                // piclist is read strictly before the type check, so a message without it makes
                // the whole page fail with 0 and no merge.
                JSONArray piclistarray = recordObj.getJSONArray("piclist");

                // Types 3 and 5 carry a lesson object. Its filename becomes the lesson path and
                // its thumbpath the thumbnail.
                if (type == 3 || type == 5) {
                    JSONObject coursejson = recordObj.getJSONObject("lesson");
                    String thumbnail = coursejson.optString("filename", "");
                    info.setLessonPath(thumbnail);
                    String courseid = coursejson.optString("thumbpath", "");
                    info.setThumbnail(courseid);
                    String mTitle = coursejson.optString("title", ""); // title
                    info.setmTitle(mTitle);
                }
                for (int o = 0; o < piclistarray.length(); o++) {

                    // Entries whose text is "null" (explicit JSON nulls) are skipped. The rest are
                    // relative paths and get UrlFactory.getBaseUrl() prefixed.
                    if (!"null".equals(piclistarray.get(o).toString())) {
                        path = piclistarray.get(o).toString();
                        info.addPiclist(UrlFactory.getBaseUrl() + path);
                    }
                }

                items.add(info);
            }

            // For example, with infos [m1, m2] and a page [p1, p2], refresh gives [p1, p2, m1, m2]
            // and a normal load gives [m1, m2, p1, p2].
            if(isRefresh) {
                infos.addAll(0, items);
            }else{
                infos.addAll(items);
            }

            return items.size();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }

    // 获取系统服务消息列表
    public static void getSysMessageList(List<ChatInfo> infos, String jsonString,
                                         ChangIndexListenner listenner, String avator, boolean isFresh){

        try {
            JSONObject jsonObject1 = new JSONObject(jsonString);
            // optString on an object value returns its JSON text, so each nested data level parses
            // whether the server sends it as a nested value or as an embedded JSON string.
            JSONObject jsonObject2 = new JSONObject(jsonObject1.optString("data"));
            JSONArray recordArray = new JSONArray(jsonObject2.optString("data"));

            if (recordArray.length() > 0) {
                ChatInfo chatInfo;
                JSONObject msgObj;
                for(int i = 0;i<recordArray.length();i++){
                    chatInfo = new ChatInfo();
                    msgObj = recordArray.getJSONObject(i);
                    String id = "drawable://"+ R.drawable.logo_msg;
                    chatInfo.setAvator(id);
                    chatInfo.setmSendTime(msgObj.optString("sendtime"));
                    chatInfo.setContent(msgObj.optString("text"));
                    chatInfo.setUserid("system");
                    chatInfo.setType(0);
                    infos.add(chatInfo);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 查看所有的消息列表
    public static List<ChatInfo> parseNoticeReplyNew(String jsonString,ChangIndexListenner listenner) {
        // Builds and returns a new list of notice messages from list. It returns null instead of a
        // partial list when a JSONException occurs. The listener is required when the list is
        // non-empty.
        List<ChatInfo> infos = null;
        try {
            infos = new ArrayList<ChatInfo>();
            JSONArray recordArray = new JSONObject(jsonString).getJSONArray("list");
            int length = recordArray.length();
            int type;
            if (length > 0) {
                listenner.changindex();
            }

            for (int i = 0; i < length; i++) {
                JSONObject recordObj = recordArray.optJSONObject(i);
                ChatInfo info = new ChatInfo();
                info.setId(recordObj.optString("id", ""));
                info.setAvator(recordObj.optString("photo", ""));
                info.setContent(recordObj.optString("content", ""));
                info.setUserid(recordObj.optString("userid", ""));
                info.setTime(recordObj.optLong("addtime", 0));
                String pathString = recordObj.optString("pic", "");
                // pic is a single path. It is added only when non-empty, with no base-URL prefix,
                // unlike chat records.
                if (!pathString.isEmpty()) {
                    info.addPiclist(recordObj.optString("pic", ""));
                }
                info.setReuserName(recordObj.optString("displayName", "")); //发送方的 nickname

                // The message type comes from msgtype. Type 3 requires a lesson object, and
                // getJSONObject throws if it is absent.
                type = recordObj.optInt("msgtype");
                info.setType(type);
                info.setSound(recordObj.optString("sound", ""));
                if (type == 3) {
                    JSONObject coursejson = recordObj.getJSONObject("lesson");
                    String thumbnail = coursejson.optString("filename", "");
                    info.setLessonPath(thumbnail);
                    String courseid = coursejson.optString("thumbpath", "");
                    info.setThumbnail(courseid);
                }
                infos.add(info);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            infos = null;
        }

        return infos;
    }

    // 查看所有的消息列表
    public static void parseNoticeReply(List<ChatInfo> infos, String jsonString,
                                        ChangIndexListenner listenner) {

        try {
            JSONArray recordArray = new JSONObject(jsonString)
                    .getJSONArray("list");
            int type;

            if (recordArray.length() > 0) {
                listenner.changindex();
            }

            for (int i = 0; i < recordArray.length(); i++) {
                JSONObject recordObj = recordArray.optJSONObject(i);
                ChatInfo info = new ChatInfo();
                info.setId(recordObj.optString("id", ""));
                info.setAvator(recordObj.optString("photo", ""));
                info.setContent(recordObj.optString("content", ""));
                info.setUserid(recordObj.optString("userid", ""));
                info.setTime(recordObj.optLong("addtime", 0));
                String pathString = recordObj.optString("pic", "");
                if (!pathString.isEmpty()) {
                    info.addPiclist(recordObj.optString("pic", ""));
                }
                info.setReuserName(recordObj.optString("displayName", ""));
                type = recordObj.optInt("msgtype");
                info.setType(type);
                info.setSound(recordObj.optString("sound", ""));
                if (type == 3) {
                    JSONObject coursejson = recordObj.getJSONObject("lesson");
                    String thumbnail = coursejson.optString("filename", "");
                    info.setLessonPath(thumbnail);
                    String courseid = coursejson.optString("thumbpath", "");
                    info.setThumbnail(courseid);
                }
                infos.add(info);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a ReportInfoNew from an object response. It returns null if the value is not an
     * object or fails to parse. A later failure, such as a missing ranks array, returns the report
     * with the fields set so far.
     */
    public static ReportInfoNew getReportInfo(String jsonData) {
        JSONTokener parser = new JSONTokener(jsonData);
        ReportInfoNew reportInfo = null;
        try {
            JSONObject infoObj = (JSONObject) parser.nextValue();
            reportInfo = new ReportInfoNew();
            // Score strings are converted by StringUtils.parseFloat, with 0 passed as its second
            // argument.
            float objectscore = StringUtils.parseFloat(infoObj.optString("objscore"), 0);
            float subjectscore = StringUtils.parseFloat(infoObj.optString("subscore"),0);
            float totalscore = StringUtils.parseFloat(infoObj.optString("totalscore"),0);
            float fullscore = StringUtils.parseFloat(infoObj.optString("fullscore"),0);
            String comments = infoObj.optString("comments", "");
            String audiotime = infoObj.optString("audiotime", "");
            String commentaudio = infoObj.optString("commentaudio", "");
            int maxscore = infoObj.optInt("maxscore", 0);
            int avgscore = infoObj.optInt("avgscore",0);
            // cananwser defaults to -1 when missing, which keeps an absent value apart from 0.
            int cananwser = infoObj.optInt("cananwser",-1);

            // As in parseReport, an empty or literal "null" audio field leaves the value unset.
            // The comment audio again gets the fixed host prefix.
            if (audiotime != null && !audiotime.equals("null")&& !audiotime.isEmpty()) {
                reportInfo.setAudiotime(audiotime);
            }
            if (commentaudio!=null&&!commentaudio.equals("null")&& !commentaudio.isEmpty()) {
                reportInfo.setCommentaudio("http://fs.files.example" + commentaudio);
            }
            reportInfo.setShwId(infoObj.optString("shwid", ""));
            reportInfo.setFullScore(fullscore);
            reportInfo.setObjectScore(objectscore);
            reportInfo.setSubjectScore(subjectscore);
            reportInfo.setTotalScore(totalscore);
            reportInfo.setComments(comments);
            reportInfo.setCheckName(infoObj.optString("corrector",""));
            reportInfo.setAvgScore(avgscore);
            reportInfo.setMaxScore(maxscore);
            reportInfo.setCananwser(cananwser);
            int isCompleted = infoObj.optInt("iscompleted",0);
            int defeatCount = infoObj.optInt("defeatcount",0);
            // Only iscompleted == 1 sets completed. Any other value leaves the model's default.
            if(isCompleted == 1){
                reportInfo.setCompleted(true);
            }
            reportInfo.setDefeatCount(defeatCount);
            JSONArray array = infoObj.optJSONArray("ranks");
            for(int i = 0 ;i <array.length();i++){
                JSONObject obj = array.optJSONObject(i);
                Rank rank = new Rank();
                // The rank is attached before its fields are filled. This works because the report
                // keeps the same object, so later setters show through it.
                reportInfo.addRank(rank);
                String shwid = obj.optString("shwid","");
                int rankInt = obj.optInt("rank",0);
                int totalcount = obj.optInt("total",0);
                String title = obj.optString("title","");
                String date = obj.optString("date","");
                rank.setDate(date);
                rank.setRank(rankInt);
                rank.setShwid(shwid);
                rank.setTitle(title);
                rank.setTotalCount(totalcount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reportInfo;
    }

    /**
     * Expects a bare array of rank objects, appends them to the given list and returns that same
     * list. A JSONException on the root leaves it unchanged.
     */
    public static List<Rank> getRankInfo(String jsonData,List<Rank> ranks){
        try {
            JSONArray array = new JSONArray(jsonData);
            for(int i = 0 ;i <array.length();i++){
                JSONObject obj = array.optJSONObject(i);
                Rank rank = new Rank();
                String shwid = obj.optString("shwid","");
                int rankInt = obj.optInt("rank",0);
                int totalcount = obj.optInt("total",0);
                String title = obj.optString("title","");
                String date = obj.optString("date","");
                rank.setDate(date);
                rank.setRank(rankInt);
                rank.setShwid(shwid);
                rank.setTitle(title);
                rank.setTotalCount(totalcount);
                ranks.add(rank);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return ranks;
    }

    /**
     * Callback the list parsers call once, when a page contains at least one entry.
     * parseCoursewareComments instead calls it whenever its data field is non-null.
     */
    public interface ChangIndexListenner {
        public void changindex();
    }


    /**
     * 解析微课堂主题列表解析
     */

    public static void parseMcvThemeListJson(String json,  List<McvThemeListInfo> ListInfo){
        // The locals are declared once and overwritten for each lesson. The values come from the
        // current element only, because every field is reassigned with a default.
        JSONObject jsonobj = null;
        String id = "";
        String title = "";
        String thumbnail = "";
        String LectureId="";
        double Price=0.0;
        boolean IsBought=false;
        Long Duration=0L;

        JSONArray jsonclass;
        try {
            JSONObject jsonobj1 = new JSONObject(json);
            // lessonList is read strictly. A missing key makes the catch end parsing with nothing
            // appended.
            jsonclass = jsonobj1.getJSONArray("lessonList");
            int tLength = jsonclass.length();
            for(int i=0;i<tLength;i++)
            {

                jsonobj = jsonclass.getJSONObject(i);
                McvThemeListInfo info = new McvThemeListInfo();

                id = jsonobj.optString("SmallLessonId","");
                title = jsonobj.optString("SmallLessonName","");
                thumbnail = jsonobj.optString("SmallLessonThumb","");
                LectureId = jsonobj.optString("LectureId","");
                Price=jsonobj.optDouble("Price",0.0);
                IsBought=jsonobj.optBoolean("IsBought",false);
                Duration=jsonobj.optLong("Duration",0);

                info.setId(id);
                info.setTitle(title);
                info.setThumbnail(thumbnail);
                info.setLectureId(LectureId);
                info.setPrice(Price);
                info.setBought(IsBought);
                info.setTime(Duration);

                ListInfo.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * read == 0 selects readStudentList with readCount and per-student readTime. Any other value
     * selects noReadStudentList with noReadCount and no read time. All exceptions are swallowed
     * silently, so entries added before a failure stay.
     */
    public static void parseNoticeReadStu(String json,List<SchoolContactCheckInfo> schoolContactCheckInfos, int read){
        try{
            JSONObject jsonobject = new JSONObject(json);
            JSONArray classInfoArray = new JSONArray();
            JSONObject classObj;
            if(read==0)
            {
                classInfoArray =jsonobject.getJSONArray("readStudentList");
            }
            else
            {
                classInfoArray =jsonobject.getJSONArray("noReadStudentList");
            }

            int lenht = classInfoArray.length();
            for(int i=0;i<lenht;i++)
            {
                classObj = classInfoArray.optJSONObject(i);
                SchoolContactCheckInfo info = new SchoolContactCheckInfo();
                info.setClassName(classObj.optString("className",""));
                info.setAllCount(classObj.optString("allCount",""));
                if(read==0)
                {
                    info.setReadCount(classObj.optString("readCount", ""));
                }
                else
                {
                    info.setReadCount(classObj.optString("noReadCount", ""));
                }
                // studentList is required for each class. A class missing it ends the loop, and
                // that class is not added.
                JSONArray studentArray = classObj.getJSONArray("studentList");
                for(int j=0;j<studentArray.length();j++)
                {
                    JSONObject studentObj = studentArray.optJSONObject(j);
                    SchoolContactStuList schoolContactStuList = new SchoolContactStuList();
                    schoolContactStuList.setAvatorUrl(studentObj.optString("avatorUrl",""));
                    schoolContactStuList.setStudentName(studentObj.optString("studentName",""));
                    if(read==0)
                    {
                        schoolContactStuList.setReadTime(studentObj.optString("readTime",""));
                    }
                    info.addStuList(schoolContactStuList);
                }
                schoolContactCheckInfos.add(info);
            }
        }catch (Exception e){
        }
    }

    /**
     * 解析空中课堂视屏url
     * @param mcvInfoStr
     * @return
     */
    public static List<McvInfo> parseAirMcvInfos(String mcvInfoStr) {
        // Parses a bare array of lesson objects. It always returns a list, empty or partial on
        // failure, since errors are swallowed without logging.
        List<McvInfo> mcvInfos = new ArrayList<>();
        try {
            JSONArray mcvInfoArry = new JSONArray(mcvInfoStr);
            for (int i = 0; i < mcvInfoArry.length(); i++) {
                JSONObject mcvObj = mcvInfoArry.optJSONObject(i);
                McvInfo info = new McvInfo();
                info.setLessonId(mcvObj.optString("lessonId"));
                info.setTitle(mcvObj.optString("title"));
                info.setUrl(mcvObj.optString("lessonpath"));
                info.setPhoto(mcvObj.optString("picpath"));
                info.setSourceType(mcvObj.optInt("sourcetype"));
                mcvInfos.add(info);
            }
        } catch (Exception e) {
        }
        return mcvInfos;
    }
    /**
     * The root must be a JSON array: any other value fails the cast and is caught. Every record
     * gets type 1, while sourcetype is copied from the response.
     */
    public static void setTeacherAllRecord(List<McvInfo> mcvAllInfos,
                                           String jsonStr) {
        JSONTokener parser = new JSONTokener(jsonStr);
        try {
            JSONArray recordArray = (JSONArray) parser.nextValue();
            for (int i = 0; i < recordArray.length(); i++) {
                JSONObject recordObj = recordArray.optJSONObject(i);
                String id = recordObj.optString("lessonId","");
                String title = recordObj.optString("title","");
                String url = recordObj.optString("lessonpath","");
                String photo = recordObj.optString("picpath","");
                int type = recordObj.optInt("sourcetype",0);
                McvInfo info = new McvInfo();
                info.setTitle(title);
                info.setLessonId(id);
                info.setUrl(url);
                info.setPhoto(photo);
                // The type is hard-coded to 1 for all teacher records, independent of the
                // response.
                info.setType(1);
                info.setSourceType(type);
                mcvAllInfos.add(info);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**设置资料库下的资源内容**/
    public static List<MaterialInfoItem> setMaterialInfos(
            final Map<String,MaterialInfoItem> materialinfos, String jsonStr
            , SelectMaterialPopupWindows.IndexChangeLisener indexChangeLisener)
    {
        // Builds material items from list, returns them, and also registers each one in the
        // caller's map by id. A later duplicate id replaces the map entry, but both stay in the
        // returned list. A failure returns null, while map entries already added remain.
        JSONTokener parser = new JSONTokener(jsonStr);
        List<MaterialInfoItem> items = null;
        try {
            items = new ArrayList<MaterialInfoItem>();
            JSONObject rootObj = (JSONObject) parser.nextValue();
            JSONArray jsonArray = rootObj.optJSONArray("list");
            // The index-change callback fires once per non-empty page, before any item is built.
            if(jsonArray.length() != 0)
            {
                indexChangeLisener.change();
            }
            String id,title,doctime,dir,picture,status,url;
            int thumbnailCount,type;
            for (int i = 0; i < jsonArray.length(); i++) {
                MaterialInfoItem imgitem = new MaterialInfoItem();
                JSONObject itemObj = jsonArray.optJSONObject(i);
                id = itemObj.optString("id", "");
                title = itemObj.optString("title", "");
                dir = itemObj.optString("dir", "");
                doctime = itemObj.optString("doctime", "");
                thumbnailCount = itemObj.optInt("thumbCount", 0);
                String prefix = "0.0.";
                picture = itemObj.optString("picture", "");
                status = itemObj.optString("convertstatus");
                url = itemObj.optString("downloadurl");
                type = itemObj.optInt("sourcetype");
                imgitem.setThumbUrl(picture);
                imgitem.setId(id);
                imgitem.setTitle(title);
                imgitem.setCreateTime(doctime);
                imgitem.setSubCount(thumbnailCount);
                // The stored dir already ends with "/0.0.", so appending a page number and ".png"
                // gives a page URL directly.
                imgitem.setDir(UrlFactory.getBaseUrl() + dir + "/" + prefix);
                imgitem.setConvertstatus(status);
                imgitem.setDownloadurl(url);
                imgitem.setSourcetype(type);
                items.add(imgitem);

                materialinfos.put(id, imgitem);
                // Page URLs differ by sourcetype. For base "B", dir "d" and the first page, type 2
                // gives "Bd1.png" and any other type gives "Bd/0.0.1.png". thumbCount 0 adds no
                // pages.
                if(type != 2)
                {
                    for (int j = 0; j < thumbnailCount; j++) {
                        ImageItemInfo subimg = new ImageItemInfo();
                        subimg.setIndex(j);
                        subimg.setMaterialId(id);
                        String materialUrl = UrlFactory.getBaseUrl() + dir + "/"
                                + prefix + (j + 1) + ".png";
                        subimg.setPath(materialUrl);
                        imgitem.addSubImg(subimg);
                    }
                }
                else
                {
                    for (int j = 0; j < thumbnailCount; j++) {
                        ImageItemInfo subimg = new ImageItemInfo();
                        subimg.setIndex(j);
                        subimg.setMaterialId(id);
                        String materialUrl = UrlFactory.getBaseUrl() + dir + (j + 1) + ".png";

                        subimg.setPath(materialUrl);
                        imgitem.addSubImg(subimg);
                    }
                }
            }

        } catch (Exception e) {
            items = null;
        }
        return items;
    }


    /**
     * 设置音乐资料库下的音乐
     * @param materialinfos
     * @param jsonStr
     * @param indexChangeLisener
     * @return
     */
    public static List<MaterialInfoItem> setMusicMaterialInfos(
            final Map<String,MaterialInfoItem> materialinfos, String jsonStr
            , SelectMaterialPopupWindows.IndexChangeLisener indexChangeLisener) {
        // Same registration and return contract as setMaterialInfos, but each entry is an audio
        // item whose thumbnail and single sub item both point at dir.
        JSONTokener parser = new JSONTokener(jsonStr);
        List<MaterialInfoItem> items = null;
        try {
            items = new ArrayList<MaterialInfoItem>();
            JSONObject rootObj = (JSONObject) parser.nextValue();
            JSONArray jsonArray = rootObj.optJSONArray("list");
            if(jsonArray.length() != 0)
            {
                indexChangeLisener.change();
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                MaterialInfoItem musicitem = new MaterialInfoItem();
                JSONObject itemObj = jsonArray.optJSONObject(i);
                String id = itemObj.optString("id", "");
                String title = itemObj.optString("title","");
                String dir = itemObj.optString("dir","");
                musicitem.setMaterialType(MaterialInfoItem.MaterialType.Music);
                musicitem.setThumbUrl(dir);
                musicitem.setId(id);
                musicitem.setTitle(title);
                items.add(musicitem);
                materialinfos.put(id, musicitem);
                // The bound is 1, so each music item gets exactly one sub item, at index 0.
                for (int j = 0; j < 1; j++) {
                    ImageItemInfo subimg = new ImageItemInfo();
                    subimg.setIndex(j);
                    subimg.setMaterialId(id);
                    subimg.setType(MaterialInfoItem.MaterialType.Music);
                    subimg.setPath(dir);
                    musicitem.addSubImg(subimg);
                }
            }

        } catch (Exception e) {
            items = null;
        }
        return items;
    }
}
