/*
 * Turns a homework-detail response, plus separate rank, attachment and timing JSON, into the app's
 * view models, and builds a display JSON for whole-paper homework. init, or parseGoodCollectModel,
 * fills shared fields that every parse overload and question builder reads, so one of them must
 * run first. parseMainModel and parseMainModelByVolume turn answer-sheet entries into question
 * models and attach matching attachments. getVolumeQuesJson then pairs those models with Gson-read
 * paperContent entries to emit questions, student answers and scores. The evalDetail overloads
 * read speech-evaluation scores, word cells and a Chinese pronunciation report built in reused
 * list fields.
 */
package com.iflytek.commonlibrary.homeworkdetail.other;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkBaseModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailChartModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailCommentModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailInfoModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMainModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMcvModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailResourceModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailSubModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailVoiceCnContentModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailVoiceModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailVoiceSentenceModel;
import com.iflytek.commonlibrary.homeworkdetail.vo.CnReportBean;
import com.iflytek.homework.module.readanalysis.en_report.ReportCnDataVo;
import com.iflytek.commonlibrary.homeworkdetail.vo.EnTextDetaliVo;
import com.iflytek.commonlibrary.homeworkdetail.vo.HomeworkDetailAttachModel;
import com.iflytek.commonlibrary.homeworkdetail.vo.HomeworkDetailAttachVo;
import com.iflytek.commonlibrary.homeworkdetail.vo.MongoCorrect;
import com.iflytek.commonlibrary.homeworkdetail.vo.MongoResource;
import com.iflytek.commonlibrary.homeworkdetail.vo.StuCardResVo;
import com.iflytek.commonlibrary.homeworkdetail.vo.TeaCardOption;
import com.iflytek.commonlibrary.homeworkdetail.vo.TeaMainTitle;
import com.iflytek.commonlibrary.models.Rank;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.JsonUtils;
import com.iflytek.commonlibrary.utils.QuestionTypeUtil;
import com.iflytek.commonlibrary.volumedetaillook.model.GoodCollectQuesDetailModel;
import com.iflytek.commonlibrary.volumedetaillook.model.VolumeBigQuesModel;
import com.iflytek.commonlibrary.volumedetaillook.model.VolumeSmallQuesModel;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeworkDetailParser {
    private static String tag = HomeworkDetailParser.class.getSimpleName();

    /**
     * Root object of the detail response. Every parse overload reads from it, so init or
     * parseGoodCollectModel must have run first. init sets it to an empty object before parsing,
     * so when the detail JSON is malformed later reads return org.json defaults instead of failing
     * on null.
     */
    private JSONObject infoObj;
    /**
     * Top-level answer-sheet entries from stuCardMainAnswerVo. Both loaders replace a missing key
     * with an empty array, so getQuestionNum and the main-model parsers can call length and loop
     * without checking for null.
     */
    private JSONArray mainArray;
    /**
     * Score and ranking data parsed from the separate rank JSON. Only the chart overload reads it,
     * and it stays an empty object when the rank JSON is malformed or when parseGoodCollectModel
     * loaded the data.
     */
    private JSONObject rankObj;
    /**
     * Question resources from quesResVo. It may be null after loading when the key is absent; the
     * resource overload then stores an empty array here before looping.
     */
    private JSONArray quesResArray;
    /**
     * Answer resources from answerResVo. Like quesResArray, it can be null after loading and is
     * replaced with an empty array by the resource overload.
     */
    private JSONArray answerResArray;
    /**
     * Attachment groups parsed from the mcv JSON. assembleAttachment scans this list for every
     * parsed question and sub-question, so it has to be filled before the main models are built.
     * It is empty when the mcv JSON failed or when parseGoodCollectModel loaded the data.
     */
    private List<HomeworkDetailAttachModel> attachList;
    /**
     * Optional timing data, read only by the chart overload. It is set only by the four-argument
     * init and is null when that JSON is null or malformed.
     */
    private JSONObject timeObj;
    private String mOrgJson;
    /**
     * paperContent array of a whole-paper homework. getVolumeArrayStr maps null to an empty
     * string, while parseVolumeQuesModel reads its length directly and so needs a response that
     * carried paperContent.
     */
    private JSONArray volumeArray;
    /**
     * Working list for one section of the Chinese pronunciation report. It is recreated for each
     * section, filled with fixed labels by createListData, and then given content and percentages
     * from that section's cells.
     */
    private ArrayList<ReportCnDataVo> vos;
    // 汉语层级对象
    private ArrayList<CnReportBean> reportVos = new ArrayList<>();

    /**
     * The attachments are parsed first, on their own. If any input fails to parse, the affected
     * fields keep empty defaults, so later parse calls still have objects to read. All exceptions
     * here are swallowed.
     */
    public void init(String orgJson, String rankJson, String mcvJson) {
        // The empty defaults are assigned before any parsing step, so a step that throws leaves
        // usable objects behind. quesResArray, answerResArray and volumeArray are not reset here
        // and are only overwritten once the detail JSON parses.
        mOrgJson = orgJson;
        attachList = new ArrayList<>();
        infoObj = new JSONObject();
        mainArray = new JSONArray();
        rankObj = new JSONObject();
        try {
            // Any exception inside parseAttachmentResource discards the whole result, not just the
            // faulty entry. For example, one entry without an attachment array leaves attachList
            // as the empty list created above, so no question receives attachments.
            attachList = parseAttachmentResource(new JSONArray(mcvJson));
        } catch (Exception e) {
        }
        // The steps run in a fixed order. If the detail JSON parses but the rank JSON does not,
        // the detail fields keep their parsed values and rankObj stays the empty object. If the
        // detail JSON itself fails, rankObj is never parsed either.
        try {
            infoObj = new JSONObject(orgJson);
            quesResArray = infoObj.optJSONArray("quesResVo");
            answerResArray = infoObj.optJSONArray("answerResVo");
            mainArray = infoObj.optJSONArray("stuCardMainAnswerVo");
            volumeArray = infoObj.optJSONArray("paperContent");

            // mainArray must not be null, because getQuestionNum and both main-model loops call
            // length on it without a check.
            if (mainArray == null) {
                mainArray = new JSONArray();
            }
            rankObj = new JSONObject(rankJson);
        } catch (Exception e) {
        }
    }

    /**
     * Parses the timing JSON before delegating, so timeObj is null whenever timeJson is null or
     * malformed. Calling the three-argument init directly never touches timeObj, so a value from
     * an earlier call survives it.
     */
    public void init(String orgJson, String rankJson, String mcvJson, String timeJson) {
        try {
            timeObj = new JSONObject(timeJson);
        } catch (Exception e) {
            timeObj = null;
        }
        init(orgJson, rankJson, mcvJson);
    }

    /**
     * Counts top-level answer-sheet entries. This is zero when init could not parse the detail
     * JSON or the response had no stuCardMainAnswerVo.
     */
    public int getQuestionNum() {
        return mainArray.length();
    }

    /**
     * Derives display flags from the detail root. A reviseStatus of 1 means revised and a
     * workStatus of 2 means corrected; any other value, including a missing key (0), gives false.
     * The teacher flag comes from the globally stored current user, not from the JSON.
     */
    public void parse(HomeworkState state) {
        state.isPublic = infoObj.optBoolean("canSeeAnswer");
        state.isRevise = infoObj.optInt("reviseStatus") == 1;
        state.isCorrect = infoObj.optInt("workStatus") == 2;
        state.isTeacher = GlobalVariables.getCurrentUserInfo().isTeacher();
        state.setType(infoObj.optInt("workType"));
        state.setVoiceType(infoObj.optInt("voiceType"));

    }

    /**
     * Copies the detail root into the info model field by field. A missing time key gives
     * optLong's 0, which becomes the epoch date rather than null. Missing text keys give empty
     * strings and missing numbers give 0. setInit(true) is called last to mark the model as
     * filled.
     */
    public void parse(HomeworkDetailInfoModel model) {
        model.setCanSeeAnswer(infoObj.optBoolean("canSeeAnswer"));
        model.setAssignTime(new Date(infoObj.optLong("assignTime")));
        model.setDeadlineTime(new Date(infoObj.optLong("deadlineTime")));
        model.setAnswerPubTime(new Date(infoObj.optLong("answerPubTime")));
        model.setStuSubTime(new Date(infoObj.optLong("stuSubTime")));
        model.setStuCompleteTime(new Date(infoObj.optLong("stuCompleteTime")));
        model.setReviseStatus(infoObj.optInt("reviseStatus"));
        model.setReviseCount(infoObj.optInt("reviseCount"));
        model.setWorkStatus(infoObj.optInt("workStatus"));
        model.setWorkType(infoObj.optInt("workType"));
        model.setVoiceType(infoObj.optInt("voiceType"));
        model.setStuWorkId(infoObj.optString("stuWorkId"));
        model.setWorkId(infoObj.optString("workId"));
        model.setWorkTitle(infoObj.optString("workTitle"));
        model.setWorkTips(infoObj.optString("workTips"));
        model.setTeacherId(infoObj.optString("teacherId"));
        model.setTeacherName(infoObj.optString("teacherName"));
        model.setStudentId(infoObj.optString("studentId"));
        model.setStudentName(infoObj.optString("studentName"));
        model.setCorrectId(infoObj.optString("correctId"));
        model.setCorrectName(infoObj.optString("correctName"));
        model.setInit(true);
    }

    public void parse(HomeworkDetailCommentModel model) {
        // JsonUtils.optString is used for the comment text, while the other keys use the plain
        // org.json accessor.
        model.setTeaComment(JsonUtils.optString(infoObj, "teaComment"));
        // The label is itself a JSON string. It is decoded with Gson only when non-empty, so an
        // absent label leaves the model's label as it was.
        String teaCommentLabel = infoObj.optString("teaCommentLabel");
        if (!TextUtils.isEmpty(teaCommentLabel)) {
            model.setTeaCommentLabel(new Gson().fromJson(teaCommentLabel, HomeworkDetailCommentModel.TeaCommentLabel.class));
        }
        // org.json's optString yields the text null for a JSON null value, so that text is treated
        // like an empty path. A path that already contains the file-server prefix is kept as is,
        // and any other path gets the prefix prepended, e.g. a relative path p becomes prefix plus
        // p.
        String teaCommentAudio = infoObj.optString("teaCommentAudio");
        if (teaCommentAudio.isEmpty() || StringUtils.isEqual(teaCommentAudio, "null")) {
            model.setTeaCommentAudio("");
        } else {
            if (StringUtils.isContains(teaCommentAudio, "http://fs.files.example")) {
                model.setTeaCommentAudio(teaCommentAudio);
            } else {
                model.setTeaCommentAudio("http://fs.files.example" + teaCommentAudio);
            }
        }
        // Duration of the comment audio, with 0 when absent.
        model.setTeaCommentAudioTime(infoObj.optLong("teaCommentAudioTime", 0));
        model.setInit(true);
    }

    /**
     * Scores arrive as strings in the rank JSON and are parsed as floats with 0 as the fallback. A
     * missing or non-numeric score therefore shows as 0, not as an error. defeatCount is read as
     * an int, so a missing key also gives 0.
     */
    public void parse(HomeworkDetailChartModel model) {
        model.setCorrectUserName(JsonUtils.optString(infoObj, "correctName"));
        model.setObjScore(StringUtils.parseFloat(rankObj.optString("objScore"), 0));
        model.setSubScore(StringUtils.parseFloat(rankObj.optString("subScore"), 0));
        model.setTotalScore(StringUtils.parseFloat(rankObj.optString("totalScore"), 0));
        model.setFullScore(StringUtils.parseFloat(rankObj.optString("fullScore"), 0));
        model.setDefeatCount(rankObj.optInt("defeatCount"));
        model.setAvgscore(StringUtils.parseFloat(rankObj.optString("avgScore"), 0));
        model.setMaxscore(StringUtils.parseFloat(rankObj.optString("maxScore"), 0));

        // Each rank entry becomes a Rank with its timestamp formatted as month-day, e.g. a
        // timestamp in the third of March gives 03-03. Inside the loop the local rankObj shadows
        // the field of the same name and refers to the entry.
        JSONArray rankArray = rankObj.optJSONArray("ranks");
        if (rankArray == null) {
            rankArray = new JSONArray();
        }
        List<Rank> rankList = new ArrayList<>();
        for (int i = 0; i < rankArray.length(); i++) {
            JSONObject rankObj = rankArray.optJSONObject(i);
            Rank vo = new Rank();
            vo.setShwid(rankObj.optString("shwId"));
            vo.setWorkId(rankObj.optString("workId"));
            vo.setRank(rankObj.optInt("rank"));
            long data = rankObj.optLong("date");
            String pattern = CommonUtils.getStringDate(data, "MM-dd");
            vo.setDate(pattern);
            vo.setTotalCount(rankObj.optInt("totalStuCount"));
            vo.setTitle(rankObj.optString("workTitle"));
            rankList.add(vo);
        }
        model.setRankList(rankList);

        // Average and execution times are set only when the four-argument init parsed its timing
        // JSON. Otherwise the model keeps whatever time values it already had.
        if (null != timeObj) {
            model.setAvgtime(timeObj.optInt("avgtime"));
            model.setExcutetime(timeObj.optInt("excutetime"));
        }
    }

    /**
     * Question resources and answer resources are mapped the same way into StuCardResVo lists.
     * Absent arrays are replaced with empty ones and stored back into the fields, so both lists
     * end up empty rather than null. The answer publish time is copied as a raw long.
     */
    public void parse(HomeworkDetailResourceModel model) {
        model.setWorkTips(infoObj.optString("workTips"));

        if (quesResArray == null) {
            quesResArray = new JSONArray();
        }
        if (answerResArray == null) {
            answerResArray = new JSONArray();
        }
        List<StuCardResVo> quesResList = new ArrayList<>();
        for (int i = 0; i < quesResArray.length(); i++) {
            JSONObject quesResObj = quesResArray.optJSONObject(i);
            StuCardResVo vo = new StuCardResVo(quesResObj.optString("sourcePath"), quesResObj.optString("smallPath"), quesResObj.optString("orgResPath"), quesResObj.optString("orgResId"), quesResObj.optInt("type"));
            vo.convertstatus = quesResObj.optString("convertstatus");
            vo.downloadurl = quesResObj.optString("downloadurl");
            quesResList.add(vo);
        }
        List<StuCardResVo> answerResList = new ArrayList<>();
        for (int i = 0; i < answerResArray.length(); i++) {
            JSONObject answerResObj = answerResArray.optJSONObject(i);
            StuCardResVo vo = new StuCardResVo(answerResObj.optString("sourcePath"), answerResObj.optString("smallPath"), answerResObj.optString("orgResPath"), answerResObj.optString("orgResId"), answerResObj.optInt("type"));
            vo.convertstatus = answerResObj.optString("convertstatus");
            vo.downloadurl = answerResObj.optString("downloadurl");
            answerResList.add(vo);
        }
        model.setQuesResList(quesResList);
        model.setAnswerResList(answerResList);
        model.setPublicTime(infoObj.optLong("answerPubTime"));
        model.setInit(true);
    }

    /**
     * Passes on the attachment list built by init, which is empty when the mcv JSON failed, and
     * marks the model as filled.
     */
    public void parse(HomeworkDetailMcvModel model) {
        model.setAttachList(attachList);
        model.setInit(true);
    }

    /**
     * Serialised paperContent, or an empty string when the response had none.
     */
    public String getVolumeArrayStr() {
        return volumeArray == null ? "" : volumeArray.toString();
    }

    //解析整套试卷的试题信息
    public List<VolumeBigQuesModel> parseVolumeQuesModel() {
        // Deserialises each paperContent entry with Gson into one big-question model, keeping
        // paper order. getVolumeQuesJson later looks these models up by id, so their ids must
        // match the answer-sheet main ids.
        List<VolumeBigQuesModel> models = new ArrayList<>();
        Gson mGson = new Gson();
        int size = volumeArray.length();
        for (int i = 0; i < size; i++) {
            JSONObject obj = volumeArray.optJSONObject(i);
            VolumeBigQuesModel model = mGson.fromJson(obj.toString(), VolumeBigQuesModel.class);
            models.add(model);
        }
        return models;
    }

    //整套试卷试题json
    public String getVolumeQuesJson(List<HomeworkDetailMainModel> bigQuesList,
                                    List<VolumeBigQuesModel> volumeBigQuesModels,
                                    boolean isCheck,
                                    boolean isStudent,
                                    HashMap<String, ArrayList<MongoResource>> resources,
                                    boolean isPublic) {
        // Builds a JSON array with one object per big question of the answer sheet, in
        // answer-sheet order. Questions carrying a marjoyid are comprehensive groups; the others
        // are matched to paper entries by id and skipped when the paper has no such id. An
        // exception stops the loop, but the entries already added are still returned.
        JSONArray quesJsonArray = new JSONArray();
        try {
            //处理综合题
            List<VolumeBigQuesModel> volumeBigComplexQueModels = new ArrayList<>(); //用于存储综合题（大题）
            // Children of a comprehensive group are looked up only among paper entries that carry
            // htmls. A child whose paper entry has no htmls is therefore dropped from the group's
            // childques.
            int vsize = volumeBigQuesModels.size();
            for (int i = 0; i < vsize; i++) {
                VolumeBigQuesModel volumeBigQueModel = volumeBigQuesModels.get(i);
                if (!CommonUtils.isEmpty(volumeBigQueModel.getHtmls())) {
                    volumeBigComplexQueModels.add(volumeBigQueModel);
                }
            }

            int size = bigQuesList.size();
            for (int i = 0; i < size; i++) {
                HomeworkDetailMainModel bigQuestion = bigQuesList.get(i);
                // parseMainModelByVolume sets a marjoyid on merged groups and on questions that
                // carry their own group id. Plain questions have an empty one.
                String marjoyid = bigQuestion.getWorkCardMainTitle().getMarjoyid();

                if (!TextUtils.isEmpty(marjoyid)) {      //综合题
                    quesJsonArray.put(getComprehensiveQues(bigQuestion,
                            volumeBigComplexQueModels,
                            isCheck,
                            isStudent,
                            resources,
                            isPublic));
                } else {    //普通题
                    VolumeBigQuesModel normalVolumeModel = getVolumeBigQuesByBigQuesId(bigQuestion.getMainId(), volumeBigQuesModels);
                    if (normalVolumeModel == null) {
                        continue;
                    }
                    quesJsonArray.put(getNormalQues(bigQuestion,
                            normalVolumeModel,
                            isCheck,
                            isStudent,
                            resources,
                            isPublic));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return quesJsonArray.toString();
    }

    //处理综合题
    private JSONObject getComprehensiveQues(HomeworkDetailMainModel bigQuestion,
                                            List<VolumeBigQuesModel> volumeBigQuesModels,
                                            boolean isCheck,
                                            boolean isStudent,
                                            HashMap<String, ArrayList<MongoResource>> resources,
                                            boolean isPublic) {
        // Produces an object holding the group id, title and total score, plus a childques array.
        // Each child is a sub-question turned back into a big question, so getNormalQues can
        // render it with its own sub-sub-questions as children. An exception leaves the object
        // partly filled, e.g. without childques.
        JSONObject comprehensiveObj = new JSONObject();
        JSONArray comprehensiveChildArray = new JSONArray();
        try {
            TeaMainTitle teaMainTitle = bigQuestion.getWorkCardMainTitle();
            comprehensiveObj.put("id", teaMainTitle.getMarjoyid());
            comprehensiveObj.put("title", teaMainTitle.getTitle());
            comprehensiveObj.put("totalscore", teaMainTitle.getTotalscore());

            List<HomeworkDetailSubModel> smallQuestionList = bigQuestion.getHomeworkDetailSubList();
            int size = smallQuestionList.size();

            for (int i = 0; i < size; i++) {
                // The converted model's main id is the sub-question's option id. That id is what
                // must match a paper entry for the child to be kept.
                HomeworkDetailMainModel bigQuesModel = changeBigQuesToSmallQues(smallQuestionList.get(i));
                VolumeBigQuesModel volumeBigQuesModel = getVolumeBigQuesByBigQuesId(bigQuesModel.getMainId(), volumeBigQuesModels);
                if (volumeBigQuesModel == null) {
                    continue;
                }

                // Renumbers the child's own sub-questions 1, 2, 3 in list order, overwriting the
                // sort titles from the answer sheet. Numbering therefore restarts inside each
                // comprehensive child.
                setComplexSmallSmallSortTitle(bigQuesModel);

                 JSONObject bigQuestionObj = getNormalQues(bigQuesModel,
                         volumeBigQuesModel,
                         isCheck,
                         isStudent,
                         resources,
                         isPublic);
                // Replaces the htmls key written by getNormalQues with the same paper entry's
                // list, using the shared conversion helper.
                bigQuestionObj.put("htmls", getBigQuesHtmls(volumeBigQuesModel.getHtmls()));
                comprehensiveChildArray.put(bigQuestionObj);
            }
            comprehensiveObj.put("childques", comprehensiveChildArray);
        } catch (Exception e) {
        }

        return comprehensiveObj;
    }

    /**
     * Rewrites each sub-question's sort title to its 1-based position, e.g. three sub-questions
     * become 1, 2 and 3. It does nothing for a null model, and each sub-question needs a work card
     * option.
     */
    private void setComplexSmallSmallSortTitle(HomeworkDetailMainModel bigQuesModel) {
        if (bigQuesModel!=null){
            List<HomeworkDetailSubModel> subModels = bigQuesModel.getHomeworkDetailSubList();
            int size = subModels.size();
            TeaMainTitle distContent = bigQuesModel.getWorkCardMainTitle();

            for (int i = 0; i < size; i++) {
                HomeworkDetailSubModel subModel = subModels.get(i);
                subModel.getWorkCardOption().setSorttitle((i+1)+"");
            }
        }

    }


    //根据评改试卷选题id获取试卷paperContent大题内容
    private VolumeBigQuesModel getVolumeBigQuesByBigQuesId(String id,
                                                           List<VolumeBigQuesModel> volumeBigQuesModels) {
        // Linear search that returns the first paper entry whose id equals the given id. It
        // returns null when the list is null or nothing matches, and callers skip the question in
        // that case.
        if (volumeBigQuesModels != null) {
            for (VolumeBigQuesModel model : volumeBigQuesModels) {
                if (StringUtils.isEqual(id, model.getId())) {
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * Wraps a sub-question as a standalone big question. Its sub-sub-questions become the
     * children, and its option id becomes the main id used to find its paper entry. The title is
     * prefixed with the sort title, e.g. sort title 2 and title X give 2、X. The student score
     * becomes perscore and the option score the total score.
     */
    private HomeworkDetailMainModel changeBigQuesToSmallQues(HomeworkDetailSubModel subModel) {
        HomeworkDetailMainModel bigQuesModel = new HomeworkDetailMainModel();
        bigQuesModel.setHomeworkDetailSubList(subModel.getHomeworkDetailSubSubList());

        TeaMainTitle teaMainTitle = new TeaMainTitle();
        teaMainTitle.setTitle(subModel.getWorkCardOption().getSorttitle() +"、"+ subModel.getTitle());
        teaMainTitle.setPerscore(subModel.getStuScore());
        teaMainTitle.setTotalscore(subModel.getQuesOptionScore());
        teaMainTitle.setIsphoto(subModel.getIsphoto());
        teaMainTitle.setTypeid(subModel.getTypeId());
        teaMainTitle.setSorttitle(subModel.getWorkCardOption().getSorttitle());


        bigQuesModel.setMainId(subModel.getOptionId());
        bigQuesModel.setWorkCardMainTitle(teaMainTitle);
        bigQuesModel.setNeed(subModel.getNeed());
        bigQuesModel.setIsRevise(subModel.getIsRevise());
        bigQuesModel.setRevise(subModel.getRevise());
        bigQuesModel.setStuAnswerResourceList(subModel.getStuAnswerResourceList());
        bigQuesModel.setTeaCorrectResourceList(subModel.getTeaCorrectResourceList());

        return bigQuesModel;
    }

    /**
     * Copies the strings into a JSON array. A null or empty list gives an empty array.
     */
    private JSONArray getBigQuesHtmls(List<String> list) {
        JSONArray array = new JSONArray();
        if (!CommonUtils.isEmpty(list)) {
            for (String str : list) {
                array.put(str);
            }
        }
        return array;
    }

    //处理普通题
    private JSONObject getNormalQues(HomeworkDetailMainModel bigQuestion,
                                     VolumeBigQuesModel volumeBigQuesModel,
                                     boolean isCheck,
                                     boolean isStudent,
                                     HashMap<String, ArrayList<MongoResource>> resources,
                                     boolean isPublic) {
        // Builds the output for one big question: id from the paper entry, title from the answer
        // sheet, and htmls. A paper entry without child questions gets total score 0 and no
        // childques, typecode or flags. Otherwise the children are rendered by getSmallQuesJson,
        // which also returns their summed student score.
        JSONObject bigQuestionObj = new JSONObject();
        try {
            TeaMainTitle teaMainTitle = bigQuestion.getWorkCardMainTitle();
            bigQuestionObj.put("id", volumeBigQuesModel.getId());
            bigQuestionObj.put("title", teaMainTitle.getTitle());
            JSONArray cuthtmlsArray = new JSONArray();
            List<String> cuthtmls = volumeBigQuesModel.getHtmls();
            if (!CommonUtils.isEmpty(cuthtmls)) {
                for (String cuthtml : cuthtmls) {
                    cuthtmlsArray.put(cuthtml);
                }
            }
            bigQuestionObj.put("htmls", cuthtmlsArray);

            List<VolumeSmallQuesModel> volumeSmallQuestionList = volumeBigQuesModel.getChildques();
            if (CommonUtils.isEmpty(volumeSmallQuestionList)) {
                bigQuestionObj.put("totalscore", 0);
            } else {
                // The photo flag comes from the answer-sheet title, not from the paper entry.
                boolean isBigPhoto = teaMainTitle.getIsphoto();

                JSONArray childquesJsonArray = new JSONArray();
                float score = getSmallQuesJson(volumeSmallQuestionList,
                        bigQuestion.getHomeworkDetailSubList(),
                        childquesJsonArray,
                        resources,
                        isStudent,
                        isPublic);
                bigQuestionObj.put("childques", childquesJsonArray);
                bigQuestionObj.put("typecode", teaMainTitle.getTypeid());
                bigQuestionObj.put("isCheck", isCheck);
                bigQuestionObj.put("isRevise", bigQuestion.getIsRevise());
                bigQuestionObj.put("needAsk", bigQuestion.getNeed());
                bigQuestionObj.put("isBigPhoto", isBigPhoto);

                // For whole-photo questions the student answer sits at big-question level.
                // Matching teacher-marked images replace student images, and locally added images
                // stored under this paper question id are appended. The stored per-question score
                // is shown. Otherwise the score is the sum returned for the children.
                if (isBigPhoto) {
                    //把老师评改的照片替换到学生作答
                    List<MongoResource> resourcesList =
                            changeTeacherToStuAnswer(bigQuestion.getStuAnswerResourceList(),
                                    bigQuestion.getTeaCorrectResourceList(),
                                    isStudent,
                                    isPublic);

                    if (resources != null) {
                        resourcesList = addStuAnswerResources(resourcesList,
                                resources.get(volumeBigQuesModel.getId()));
                    }

                    bigQuestionObj.put("stuanswer", getSubjectiveStuAnsJson(resourcesList));
                    bigQuestionObj.put("stuScore", teaMainTitle.getPerscore());
                } else {
                    bigQuestionObj.put("stuScore", score);
                }
                bigQuestionObj.put("totalscore", teaMainTitle.getTotalscore());
            }
        } catch (Exception e) {
        }
        return bigQuestionObj;
    }

    //将本地添加的图片添加到学生答案中
    private List<MongoResource> addStuAnswerResources(List<MongoResource> oldResources,
                                                      ArrayList<MongoResource> addResources) {
        // Appends only resources flagged isAddLocal whose sourcePath is not already among the
        // existing ones. The existing list is changed in place and returned. Example: existing
        // paths a and b plus added local paths a and c give a, b, c. A null or empty addition
        // returns the old list unchanged.
        if (addResources == null || addResources.size() == 0) {
            return oldResources;
        }

        // The existing paths are collected once, before any additions, so the check compares
        // against the original list only.
        List<String> opaths = new ArrayList<>();
        int osize = oldResources.size();
        for (int i = 0; i < osize; i++) {
            opaths.add(oldResources.get(i).sourcePath);
        }

        int size = addResources.size();
        for (int i = 0; i < size; i++) {
            MongoResource resource = addResources.get(i);
            if (!resource.isAddLocal) {
                continue;
            }

            if (opaths.contains(resource.sourcePath)) {
                continue;
            }

            oldResources.add(resource);
        }
        return oldResources;
    }

    //试卷：把老师评改图片放到学生图片
    private List<MongoResource> changeTeacherToStuAnswer(List<MongoResource> studentResources,
                                                         List<MongoCorrect> teacherResouces,
                                                         boolean isStudent,
                                                         boolean isPublic) {
        // Pairs student and teacher images by equal title and overwrites the student's sourcePath
        // with the first matching teacher image. A student viewing unpublished answers gets the
        // teacher image only for resources marked isRevise. Teachers, and students once answers
        // are public, get it for every matching title. The student list is changed in place and
        // returned.
        for (MongoResource resource : studentResources) {
            for (MongoCorrect correct : teacherResouces) {
                if (!StringUtils.isEqual(resource.title, correct.title)) {
                    continue;
                }

                if (isStudent && !isPublic && !resource.isRevise) {
                    continue;
                }

                resource.sourcePath = correct.sourcePath;
                break;
            }
        }
        return studentResources;
    }

    //处理整套试卷的小题
    private float getSmallQuesJson(List<VolumeSmallQuesModel> volumeSmallQuestionList,
                                   List<HomeworkDetailSubModel> smallQuesModelList,
                                   JSONArray childQuesJsonArry,
                                   HashMap<String, ArrayList<MongoResource>> resources,
                                   boolean isStudent,
                                   boolean isPublic) {
        // Walks the paper's child questions and the answer sheet's sub-questions in parallel by
        // index. Both lists must be in the same order, and the answer sheet needs at least as many
        // entries. An exception ends the loop, keeping the children already added and the score
        // summed so far.
        float stuScore = 0;
        try {
            int size = volumeSmallQuestionList.size();
            for (int i = 0; i < size; i++) {
                VolumeSmallQuesModel volumeSmallQuestion = volumeSmallQuestionList.get(i);
                HomeworkDetailSubModel smallQuesModel = smallQuesModelList.get(i);
                JSONObject smallQuestionObj = new JSONObject();
                smallQuestionObj.put("id", volumeSmallQuestion.getId());

                // The title joins the answer-sheet sort title with the paper type name, e.g. 3 and
                // type name T give 3、T.
                smallQuestionObj.put("title", smallQuesModel.getWorkCardOption().getSorttitle() + "、"+ volumeSmallQuestion.getTypename());

                smallQuestionObj.put("cuthtmlurl", volumeSmallQuestion.getCuthtmlurl());
                smallQuestionObj.put("parshtmlurl", volumeSmallQuestion.getParshtmlurl());

                int quetype = StringUtils.parseInt(volumeSmallQuestion.getTypecode());
                String answer = volumeSmallQuestion.getAnswer();

                // Auto-fill answers are JSON that holds image addresses, so relative addresses are
                // expanded into full URLs. Other answers are passed on exactly as stored.
                smallQuestionObj.put("answer", QuestionTypeUtil.isAutoFill(quetype) ? setUrlWhole(answer) : answer);
                smallQuestionObj.put("answerhtmlurl", volumeSmallQuestion.getAnswerhtmlurl());


                // The student answer form depends on the question type. Objective answers are the
                // raw string, and auto-fill answers become a per-blank array. Everything else
                // becomes an image list with teacher corrections and local additions merged in.
                if (QuestionTypeUtil.isObjective(quetype)) {
                    smallQuestionObj.put("stuanswer", smallQuesModel.getStuAnwser());
                } else if (QuestionTypeUtil.isAutoFill(quetype)) {
                    smallQuestionObj.put("stuanswer", getAutoFillStuAnsJson(smallQuesModel.getStuAnwser()));
                } else {
                    List<MongoResource> resourcesList = changeTeacherToStuAnswer(smallQuesModel.getStuAnswerResourceList(),
                            smallQuesModel.getTeaCorrectResourceList(),
                            isStudent,
                            isPublic);

                    if (resources != null) {
                        resourcesList = addStuAnswerResources(resourcesList,
                                resources.get(volumeSmallQuestion.getId()));
                    }

                    smallQuestionObj.put("stuanswer", getSubjectiveStuAnsJson(resourcesList));
                }

                smallQuestionObj.put("typecode", volumeSmallQuestion.getTypecode());
                smallQuestionObj.put("typename", volumeSmallQuestion.getTypename());
                // The returned total adds each sub-question's stored score, e.g. 2.5 and 3 give
                // 5.5. A missing score read earlier as NaN would make the total NaN.
                double score = smallQuesModel.getStuScore();
                stuScore += score;

                smallQuestionObj.put("stuScore", score);
                smallQuestionObj.put("score", smallQuesModel.getQuesOptionScore());
                smallQuestionObj.put("isRevise", smallQuesModel.getIsRevise());
                smallQuestionObj.put("needAsk", smallQuesModel.getNeed());

                // For choice questions the answer count is the number of comma-separated answers,
                // e.g. A,C gives 2. An empty answer still counts as 1.
                if (QuestionTypeUtil.isChoice(quetype)) {
                    int answercount = 1;
                    if (!TextUtils.isEmpty(answer)) {
                        answercount = answer.split(",").length;
                    }
                    smallQuestionObj.put("optioncount", volumeSmallQuestion.getOptioncount());
                    smallQuestionObj.put("answercount", answercount);
                }

                childQuesJsonArry.put(smallQuestionObj);
            }

        } catch (Exception e) {
        }
        return stuScore;
    }

    /**
     * Parses the answer as an array of objects, each holding a detailAnswer array. It rewrites
     * every answerAddress into a full URL and serialises the result. If the text is not in that
     * shape, the exception skips reassignment and the original string is returned unchanged.
     */
    private String setUrlWhole(String json) {
        try {
            JSONArray array = new JSONArray(json);
            int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject obj = array.optJSONObject(i);
                JSONArray detailAnswerArry = obj.optJSONArray("detailAnswer");
                int dsize = detailAnswerArry.length();
                for (int j = 0; j < dsize; j++) {
                    JSONObject dobj = detailAnswerArry.optJSONObject(j);
                    String answerAddress = dobj.optString("answerAddress");

                    answerAddress = getWholeUrl(answerAddress);

                    dobj.put("answerAddress", answerAddress);
                }
            }
            json = array.toString();

        } catch (Exception e) {
        }
        return json;
    }

    //获取自动填空题学生填写信息
    private JSONArray getAutoFillStuAnsJson(String jsonStr) {
        // Converts stored blank answers into the display format. Both the text and the image
        // address go through URL expansion, and the 0-based index becomes 1-based, e.g. index 0
        // gives blankIndex 1. Invalid JSON yields an empty array, and a failure midway keeps the
        // blanks already converted.
        JSONArray array = new JSONArray();
        try {
            JSONArray oldArray = new JSONArray(jsonStr);
            int size = oldArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject oldObj = oldArray.optJSONObject(i);
                JSONObject obj = new JSONObject();
                obj.put("answerStr", getWholeUrl(oldObj.optString("blankAnswer")));
                obj.put("imgPath", getWholeUrl(oldObj.optString("answerAddress")));
                obj.put("blankIndex", oldObj.optInt("index") + 1);
                array.put(obj);
            }
        } catch (Exception e) {
        }
        return array;
    }

    //获取学生主观题
    private JSONArray getSubjectiveStuAnsJson(List<MongoResource> models) {
        // Each image gets a full URL and a dzStatus. For http URLs the status is 2 for a student
        // revision picture, 1 for a resource marked isRevise, and 0 otherwise. A path that is
        // still not http after expansion always gets 2.
        JSONArray array = new JSONArray();
        try {
            int size = models.size();
            for (int i = 0; i < size; i++) {
                MongoResource model = models.get(i);
                JSONObject obj = new JSONObject();
                String url = getWholeUrl(model.sourcePath);
                obj.put("imgPath", url);
                if (url.startsWith("http")) {
                    int status = 0;
                    if (model.isStuRevisePic()) {
                        status = 2;
                    } else if (model.isRevise) {
                        status = 1;
                    }

                    obj.put("dzStatus", status);
                } else {
                    obj.put("dzStatus", 2);
                }

                array.put(obj);
            }
        } catch (Exception e) {

        }
        return array;
    }

    /**
     * Turns a relative file-server path into an absolute URL by prepending the server prefix. It
     * inserts the slash when the path lacks a leading one. Any other value, including null, empty
     * text and full URLs, is returned as given.
     */
    private String getWholeUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("/aliba")) {
                url = "http://fs.files.example" + url;
            } else if (url.startsWith("aliba")) {
                url = "http://fs.files.example" + "/" + url;
            }
        }
        return url;
    }

    /**
     * 整套试卷进入详情
     */
    public GoodCollectQuesDetailModel parseGoodCollectModel(String json,boolean isStudent) {
        // Loads a single response whose data object holds the detail, without going through init.
        // Attachments and rank are reset to empty, so the parsed questions get no attachments. It
        // then derives the state, builds the merged question list and paper entries, and stores
        // the paper JSON with check off and no local resources. Any exception returns the model
        // with whatever was already set.
        GoodCollectQuesDetailModel model=new GoodCollectQuesDetailModel();
        try {
            attachList = new ArrayList<>();
            rankObj= new JSONObject();
            infoObj = new JSONObject(json).optJSONObject("data");
            quesResArray = infoObj.optJSONArray("quesResVo");
            answerResArray = infoObj.optJSONArray("answerResVo");
            mainArray = infoObj.optJSONArray("stuCardMainAnswerVo");
            volumeArray = infoObj.optJSONArray("paperContent");

            if (mainArray == null) {
                mainArray = new JSONArray();
            }
            HomeworkState state = new HomeworkState();
            parse(state);
        model.setState(state);

        // 解析试题
        List<HomeworkDetailMainModel> mainList = parseMainModelByVolume();
        List<VolumeBigQuesModel> volumeBigQuesModels = parseVolumeQuesModel(); //解析试卷的总体信息
        // Check mode is off and no local resources are merged. The public flag from the state
        // still decides which teacher images replace the student's.
        String quejson = getVolumeQuesJson(mainList, volumeBigQuesModels, false, isStudent, null, state.isPublic);
        model.setQueObj(quejson);


        }catch (Exception e){

        }

        return model;
    }
    public List<HomeworkDetailMainModel> parseMainModel() {
        // Builds one main model per answer-sheet entry, with its sub-questions, student images and
        // teacher corrections, and then attaches attachments matching its main id. Keys absent
        // from an entry take org.json defaults: false, 0, empty text, or NaN for doubles.
        List<HomeworkDetailMainModel> mainList = new ArrayList<>();
        for (int i = 0; i < mainArray.length(); i++) {
            JSONObject mainObj = mainArray.optJSONObject(i);
            HomeworkDetailMainModel mainModel = new HomeworkDetailMainModel();
            // The homework-wide revise status is copied onto every question as its can-revise
            // flag.
            if (infoObj.optInt("reviseStatus") == 1) { //是否已经订正过
                mainModel.setHomeworkCanRevise(true);
            } else {
                mainModel.setHomeworkCanRevise(false);
            }
            mainModel.setMainId(mainObj.optString("mainId"));
            mainModel.setCorrectAccording(mainObj.optBoolean("isCorrectAccording"));
            mainModel.setObj(mainObj.optBoolean("isObj"));
            mainModel.setRight(mainObj.optBoolean("isRight"));
            mainModel.setStuMainScore(mainObj.optDouble("stuMainScore"));
            mainModel.setCompeleted(mainObj.optBoolean("isCompeleted"));
            mainModel.setDo(mainObj.optBoolean("isDo"));
            mainModel.setNeed(mainObj.optBoolean("isNeed"));
            mainModel.setIsRevise(mainObj.optBoolean("isRevise"));
            mainModel.setRevise(mainObj.optInt("revise"));
            mainModel.setCollection(mainObj.optBoolean("isCollection"));
            mainModel.setShare(mainObj.optBoolean("isShare"));
            mainModel.setMainReviseScore(mainObj.optDouble("mainReviseScore"));
            mainModel.setComplainStatus(mainObj.optInt("complainStatus"));
            mainModel.setComplainScore(mainObj.optDouble("complainScore"));
            mainModel.setRightCount(mainObj.optInt("rightCount"));

            JSONObject mainTitleObj = mainObj.optJSONObject("workCardMainTitle");
            // parseMainTitle returns an empty title object when the key is missing, so the
            // getTitle call for the sub-questions below does not fail.
            mainModel.setWorkCardMainTitle(parseMainTitle(mainTitleObj));

            JSONArray subArray = mainObj.optJSONArray("stuCardSubAnswerVo");
            if (subArray == null) {
                subArray = new JSONArray();
            }
            List<HomeworkDetailSubModel> subList = new ArrayList<>();
            for (int j = 0; j < subArray.length(); j++) {
                JSONObject subObj = subArray.optJSONObject(j);
                // The big question's title is passed down only to name sub-question attachments.
                subList.add(parseSubModel(subObj, mainModel.getWorkCardMainTitle().getTitle()));
            }
            mainModel.setHomeworkDetailSubList(subList);
            JSONArray stuAnswerResourceArray = mainObj.optJSONArray("stuAnswerResource");
            if (stuAnswerResourceArray == null) {
                stuAnswerResourceArray = new JSONArray();
            }
            List<MongoResource> stuAnswerResourceList = new ArrayList<MongoResource>();
            for (int j = 0; j < stuAnswerResourceArray.length(); j++) {
                JSONObject stuAnswerResourceObj = stuAnswerResourceArray.optJSONObject(j);
                stuAnswerResourceList.add(parseStuAnswerResourceModel(stuAnswerResourceObj));
            }
            mainModel.setStuAnswerResourceList(stuAnswerResourceList);

            JSONArray teaCorrectResourceArray = mainObj.optJSONArray("teaCorrectResource");
            if (teaCorrectResourceArray == null) {
                teaCorrectResourceArray = new JSONArray();
            }
            List<MongoCorrect> teaCorrectResourceList = new ArrayList<MongoCorrect>();
            for (int j = 0; j < teaCorrectResourceArray.length(); j++) {
                JSONObject teaCorrectResourceObj = teaCorrectResourceArray.optJSONObject(j);
                teaCorrectResourceList.add(parseTeaCorrectResourceModel(teaCorrectResourceObj));
            }
            mainModel.setTeaCorrectResourceList(teaCorrectResourceList);

            // Attachment matching uses the main id and copies the title, so it has to run after
            // both are set.
            assembleAttachment(mainModel);

            mainList.add(mainModel);
        }

        return mainList;
    }

    //解析试卷的试题
    public List<HomeworkDetailMainModel> parseMainModelByVolume() {
        // Parses entries exactly like parseMainModel, then groups them by marjoyid. An entry
        // without one is a plain question numbered by index. Any other marjoyid turns the entry
        // alone into a comprehensive question with that id. The fixed default marjoyid collects
        // entries into one shared group appended at the end.
        List<HomeworkDetailMainModel> mainList = new ArrayList<>();
        int index = 0;
        HomeworkDetailMainModel complexBigQues; //综合大题（如30.1、30.2、30.3合并成一道综合题）
        List<HomeworkDetailMainModel> complexList = new ArrayList<>();  //存储综合大题的小题（如30.1、30.2、30.3）
        for (int i = 0; i < mainArray.length(); i++) {
            JSONObject mainObj = mainArray.optJSONObject(i);
            HomeworkDetailMainModel mainModel = new HomeworkDetailMainModel();
            if (infoObj.optInt("reviseStatus") == 1) { //是否已经订正过
                mainModel.setHomeworkCanRevise(true);
            } else {
                mainModel.setHomeworkCanRevise(false);
            }
            mainModel.setMainId(mainObj.optString("mainId"));
            mainModel.setCorrectAccording(mainObj.optBoolean("isCorrectAccording"));
            mainModel.setObj(mainObj.optBoolean("isObj"));
            mainModel.setRight(mainObj.optBoolean("isRight"));
            mainModel.setStuMainScore(mainObj.optDouble("stuMainScore"));
            mainModel.setCompeleted(mainObj.optBoolean("isCompeleted"));
            mainModel.setDo(mainObj.optBoolean("isDo"));
            mainModel.setNeed(mainObj.optBoolean("isNeed"));
            mainModel.setIsRevise(mainObj.optBoolean("isRevise"));
            mainModel.setRevise(mainObj.optInt("revise"));
            mainModel.setCollection(mainObj.optBoolean("isCollection"));
            mainModel.setShare(mainObj.optBoolean("isShare"));
            mainModel.setMainReviseScore(mainObj.optDouble("mainReviseScore"));
            mainModel.setComplainStatus(mainObj.optInt("complainStatus"));
            mainModel.setComplainScore(mainObj.optDouble("complainScore"));
            mainModel.setRightCount(mainObj.optInt("rightCount"));

            JSONObject mainTitleObj = mainObj.optJSONObject("workCardMainTitle");
            mainModel.setWorkCardMainTitle(parseMainTitle(mainTitleObj));

            JSONArray subArray = mainObj.optJSONArray("stuCardSubAnswerVo");
            if (subArray == null) {
                subArray = new JSONArray();
            }
            List<HomeworkDetailSubModel> subList = new ArrayList<>();
            for (int j = 0; j < subArray.length(); j++) {
                JSONObject subObj = subArray.optJSONObject(j);
                subList.add(parseSubModel(subObj, mainModel.getWorkCardMainTitle().getTitle()));
            }
            mainModel.setHomeworkDetailSubList(subList);
            JSONArray stuAnswerResourceArray = mainObj.optJSONArray("stuAnswerResource");
            if (stuAnswerResourceArray == null) {
                stuAnswerResourceArray = new JSONArray();
            }
            List<MongoResource> stuAnswerResourceList = new ArrayList<MongoResource>();
            for (int j = 0; j < stuAnswerResourceArray.length(); j++) {
                JSONObject stuAnswerResourceObj = stuAnswerResourceArray.optJSONObject(j);
                stuAnswerResourceList.add(parseStuAnswerResourceModel(stuAnswerResourceObj));
            }
            mainModel.setStuAnswerResourceList(stuAnswerResourceList);

            JSONArray teaCorrectResourceArray = mainObj.optJSONArray("teaCorrectResource");
            if (teaCorrectResourceArray == null) {
                teaCorrectResourceArray = new JSONArray();
            }
            List<MongoCorrect> teaCorrectResourceList = new ArrayList<MongoCorrect>();
            for (int j = 0; j < teaCorrectResourceArray.length(); j++) {
                JSONObject teaCorrectResourceObj = teaCorrectResourceArray.optJSONObject(j);
                teaCorrectResourceList.add(parseTeaCorrectResourceModel(teaCorrectResourceObj));
            }
            mainModel.setTeaCorrectResourceList(teaCorrectResourceList);

            assembleAttachment(mainModel);

            String marjoyid = mainModel.getWorkCardMainTitle().getMarjoyid(); //获取客户端生成自定义的大题id
            if (!TextUtils.isEmpty(marjoyid)) { //扩展id，用于试卷大题中的综合题
                if (!StringUtils.isEqual("123456789",marjoyid)){ //扩展成真正的综合题
                    List<HomeworkDetailMainModel> complexList1 = new ArrayList<>();
                    complexList1.add(mainModel);
                    complexBigQues = getComplexQues(complexList1);
                    complexBigQues.setMainId(marjoyid);
                    complexBigQues.getWorkCardMainTitle().setMarjoyid(marjoyid);
                    complexBigQues.getWorkCardMainTitle().setTitle(mainModel.getWorkCardMainTitle().getTitle());
                    // A single-entry group is numbered with the list size plus one, i.e. its own
                    // position, and index also advances so later plain questions continue after
                    // it. Example: two plain questions followed by this one are numbered 1, 2, 3,
                    // and the next plain question gets 4.
                    complexBigQues.getWorkCardMainTitle().addSortToTitle(CommonUtils.formatInteger(mainList.size() + 1));
                    mainList.add(complexBigQues);
                    index++;
                }else { //默认id的题合并成一道综合题
                    complexList.add(mainModel);
                }
            } else {
                index++;
                mainModel.getWorkCardMainTitle().addSortToTitle(CommonUtils.formatInteger(index));
                mainList.add(mainModel);
            }
        }

        // The default group is appended last and numbered after everything else. With three
        // questions already listed it becomes 4. Its members never advance index, so they do not
        // shift plain numbering.
        if (complexList.size() > 0) {
            complexBigQues = getComplexQues(complexList);
            complexBigQues.getWorkCardMainTitle().addSortToTitle(CommonUtils.formatInteger(mainList.size() + 1));
            mainList.add(complexBigQues);
        }

        return mainList;
    }

    /**
     * Turns each sub-question into a big question with the same title and no sort-title prefix.
     * Unlike changeBigQuesToSmallQues, teacher corrections and the sort title are not copied. The
     * option id becomes the main id.
     */
    public List<HomeworkDetailMainModel> changeSmallToBigQue(List<HomeworkDetailSubModel> subModels) {
        List<HomeworkDetailMainModel> bigQuesModels = new ArrayList<>();
        int size = subModels.size();

        for (int i = 0; i < size; i++) {
            HomeworkDetailSubModel subModel = subModels.get(i);
            HomeworkDetailMainModel mainModel = new HomeworkDetailMainModel();
            TeaMainTitle teaMainTitle = new TeaMainTitle();
            teaMainTitle.setTitle(subModel.getTitle());
            teaMainTitle.setPerscore(subModel.getStuScore());
            teaMainTitle.setTotalscore(subModel.getQuesOptionScore());
            teaMainTitle.setIsphoto(subModel.getIsphoto());
            teaMainTitle.setTypeid(subModel.getTypeId());
            mainModel.setWorkCardMainTitle(teaMainTitle);
            mainModel.setHomeworkDetailSubList(subModel.getHomeworkDetailSubSubList());
            mainModel.setMainId(subModel.getOptionId());
            mainModel.setNeed(subModel.getNeed());
            mainModel.setIsRevise(subModel.getIsRevise());
            mainModel.setRevise(subModel.getRevise());
            mainModel.setStuAnswerResourceList(subModel.getStuAnswerResourceList());

            bigQuesModels.add(mainModel);
        }

        return bigQuesModels;
    }

    //获取综合大题（将多道题合并成一道题）
    private HomeworkDetailMainModel getComplexQues(List<HomeworkDetailMainModel> models) {
        // Merges several main models into one group. Each model becomes a sub-model that keeps its
        // children, id, scores and images, with its sort title taken from startsort. Totals are
        // summed, e.g. full scores 5 and 10 with student scores 4 and 6 give 15 and 10. Need and
        // revise flags are cleared.
        HomeworkDetailMainModel complexBigModel = new HomeworkDetailMainModel();
        TeaMainTitle teaMainTitle;
        double complexScore = 0;
        double complexStuScore = 0;
        List<HomeworkDetailSubModel> complexSmallModels = new ArrayList<>();

        int size = models.size();
        for (int i = 0; i < size; i++) {
            HomeworkDetailMainModel model = models.get(i);
            HomeworkDetailSubModel complexSmallModel = new HomeworkDetailSubModel();
            teaMainTitle = model.getWorkCardMainTitle();

            complexSmallModel.setHomeworkDetailSubSubList(model.getHomeworkDetailSubList());
            complexSmallModel.setOptionId(model.getMainId());
            complexSmallModel.setTitle(teaMainTitle.getTitle());
            complexSmallModel.setNeed(model.getNeed());
            complexSmallModel.setIsRevise(model.getIsRevise());
            complexSmallModel.setRevise(model.getRevise());
            complexSmallModel.setStuScore(model.getStuMainScore());
            complexSmallModel.setQuesOptionScore(teaMainTitle.getTotalscore());
            complexSmallModel.setIsphoto(teaMainTitle.getIsphoto());
            complexSmallModel.setStuAnswerResourceList(model.getStuAnswerResourceList());
            complexSmallModel.setTeaCorrectResourceList(model.getTeaCorrectResourceList());
            complexSmallModel.setTypeId(teaMainTitle.getTypeid());
            TeaCardOption teaCardOption = new TeaCardOption();
            teaCardOption.setSorttitle(teaMainTitle.getStartsort() + "");
            complexSmallModel.setWorkCardOption(teaCardOption);
            complexSmallModels.add(complexSmallModel);

            complexStuScore += model.getStuMainScore();
            complexScore += teaMainTitle.getTotalscore();
        }
        teaMainTitle = new TeaMainTitle();
        // The group title, and so its marjoyid, comes from setComplexDefaultTitleId. The main id
        // is then taken from that marjoyid.
        teaMainTitle.setComplexDefaultTitleId();
        teaMainTitle.setTotalscore(complexScore);
        teaMainTitle.setQuescount(size);

        complexBigModel.setWorkCardMainTitle(teaMainTitle);
        complexBigModel.setStuMainScore(complexStuScore);
        complexBigModel.setNeed(false);
        complexBigModel.setRevise(0);
        complexBigModel.setIsRevise(false);
        complexBigModel.setMainId(teaMainTitle.getMarjoyid());
        complexBigModel.setHomeworkDetailSubList(complexSmallModels);

        return complexBigModel;
    }

    /**
     * A missing title object yields an empty TeaMainTitle instead of null, so later getTitle,
     * getMarjoyid and addSortToTitle calls still work. totalscore is passed through
     * CommonUtils.getNumber with argument 1 before it is stored.
     */
    private TeaMainTitle parseMainTitle(JSONObject mainTitleObj) {
        TeaMainTitle mainTitle = new TeaMainTitle();
        if (mainTitleObj != null) {
            mainTitle.setId(mainTitleObj.optString("id"));
            mainTitle.setCardid(mainTitleObj.optString("cardid"));
            mainTitle.setTypename(mainTitleObj.optString("typename"));
            mainTitle.setTypeid(mainTitleObj.optString("typeid"));
            mainTitle.setTitle(mainTitleObj.optString("title"));
            mainTitle.setQuescount(mainTitleObj.optInt("quescount"));
            mainTitle.setOptioncount(mainTitleObj.optInt("optioncount"));
            mainTitle.setPerscore(mainTitleObj.optDouble("perscore"));
            mainTitle.setTotalscore(CommonUtils.getNumber(mainTitleObj.optDouble("totalscore"), 1));
            mainTitle.setSortorder(mainTitleObj.optInt("sortorder"));
            mainTitle.setIsobj(mainTitleObj.optBoolean("isobj"));
            mainTitle.setLevelcount(mainTitleObj.optInt("levelcount"));
            mainTitle.setIsphoto(mainTitleObj.optBoolean("isphoto"));
            mainTitle.setIscorrect(mainTitleObj.optBoolean("iscorrect"));
            mainTitle.setHalfscore(mainTitleObj.optDouble("halfscore"));
            mainTitle.setIscorrectbystu(mainTitleObj.optBoolean("iscorrectbystu"));
            mainTitle.setAutoresscore(mainTitleObj.optDouble("autoresscore"));
            mainTitle.setStartsort(mainTitleObj.optInt("startsort"));
            mainTitle.setQueid(mainTitleObj.optString("queid"));
            mainTitle.setIsblank(mainTitleObj.optBoolean("isblank"));
            mainTitle.setMarjoyid(mainTitleObj.optString("marjoyid"));
        }
        return mainTitle;
    }


    /**
     * subObj must not be null. bigTitle is used only to name matching attachments in the form
     * title(sort).
     */
    private HomeworkDetailSubModel parseSubModel(JSONObject subObj, String bigTitle) {
        HomeworkDetailSubModel subModel = new HomeworkDetailSubModel();
        subModel.setMainId(subObj.optString("mainId"));
        subModel.setOptionId(subObj.optString("optionId"));
        subModel.setQuesOptionScore(subObj.optDouble("quesOptionScore"));
        subModel.setSubject(subObj.optBoolean("isSubject"));
        subModel.setQuesRightAnwser(subObj.optString("quesRightAnwser"));
        subModel.setAble(subObj.optBoolean("isAble"));
        subModel.setHalfScore(subObj.optDouble("halfScore"));
        subModel.setStuAnwser(subObj.optString("stuAnwser"));
        subModel.setSubAnswerTime(new Date(subObj.optLong("subAnswerTime")));
        // The student score goes through the same CommonUtils.getNumber call as the title's total
        // score.
        subModel.setStuScore(CommonUtils.getNumber(subObj.optDouble("stuScore"), 1));
        subModel.setCompleted(subObj.optBoolean("isCompleted"));
        subModel.setRight(subObj.optBoolean("isRight"));
        subModel.setSubmitType(subObj.optInt("submitType"));
        subModel.setCollection(subObj.optBoolean("isCollection"));
        subModel.setShare(subObj.optBoolean("isShare"));
        subModel.setDo(subObj.optBoolean("isDo"));
        subModel.setNeed(subObj.optBoolean("isNeed"));
        subModel.setIsRevise(subObj.optBoolean("isRevise"));
        subModel.setRevise(subObj.optInt("revise"));
        subModel.setOptionReviseScore(subObj.optDouble("optionReviseScore"));
        subModel.setComplainStatus(subObj.optInt("complainStatus"));
        subModel.setComplainScore(subObj.optDouble("complainScore"));
        subModel.setTypeId(subObj.optString("typeId"));

        JSONObject subTitleObj = subObj.optJSONObject("workCardOption");
        // parseSubTitle reads the option object directly, so every sub-question entry is expected
        // to carry workCardOption.
        subModel.setWorkCardOption(parseSubTitle(subTitleObj));

        JSONArray stuAnswerResourceArray = subObj.optJSONArray("stuAnswerResource");
        if (stuAnswerResourceArray == null) {
            stuAnswerResourceArray = new JSONArray();
        }
        List<MongoResource> stuAnswerResourceList = new ArrayList<MongoResource>();
        for (int j = 0; j < stuAnswerResourceArray.length(); j++) {
            JSONObject stuAnswerResourceObj = stuAnswerResourceArray.optJSONObject(j);
            stuAnswerResourceList.add(parseStuAnswerResourceModel(stuAnswerResourceObj));
        }
        subModel.setStuAnswerResourceList(stuAnswerResourceList);

        JSONArray teaCorrectResourceArray = subObj.optJSONArray("teaCorrectResource");
        if (teaCorrectResourceArray == null) {
            teaCorrectResourceArray = new JSONArray();
        }
        List<MongoCorrect> teaCorrectResourceList = new ArrayList<MongoCorrect>();
        for (int j = 0; j < teaCorrectResourceArray.length(); j++) {
            JSONObject teaCorrectResourceObj = teaCorrectResourceArray.optJSONObject(j);
            teaCorrectResourceList.add(parseTeaCorrectResourceModel(teaCorrectResourceObj));
        }
        subModel.setTeaCorrectResourceList(teaCorrectResourceList);

        assembleAttachment(subModel, bigTitle);

        return subModel;
    }

    /**
     * Field-by-field copy of the option object. Absent keys take org.json defaults, and sorttitle
     * here becomes the number shown in titles and attachment names.
     */
    private TeaCardOption parseSubTitle(JSONObject subTitleObj) {
        TeaCardOption subTitle = new TeaCardOption();
        subTitle.setId(subTitleObj.optString("id"));
        subTitle.setCardid(subTitleObj.optString("cardid"));
        subTitle.setMaintitleid(subTitleObj.optString("maintitleid"));
        subTitle.setTypeid(subTitleObj.optString("typeid"));
        subTitle.setTypename(subTitleObj.optString("typename"));
        subTitle.setSortorder(subTitleObj.optInt("sortorder"));
        subTitle.setScores(subTitleObj.optDouble("scores"));
        subTitle.setIssubject(subTitleObj.optBoolean("issubject"));
        subTitle.setContent(subTitleObj.optString("content"));
        subTitle.setContentid(subTitleObj.optInt("contentid"));
        subTitle.setMaintitleorder(subTitleObj.optInt("maintitleorder"));
        subTitle.setIsable(subTitleObj.optBoolean("isable"));
        subTitle.setOptioncount(subTitleObj.optInt("optioncount"));
        subTitle.setIsphoto(subTitleObj.optBoolean("isphoto"));
        subTitle.setHalfscore(subTitleObj.optDouble("halfscore"));
        subTitle.setIscorrectbystu(subTitleObj.optBoolean("iscorrectbystu"));
        subTitle.setAutoresscore(subTitleObj.optDouble("autoresscore"));
        subTitle.setSorttitle(subTitleObj.optString("sorttitle"));
        subTitle.setQueid(subTitleObj.optString("queid"));
        subTitle.setBlankcount(subTitleObj.optInt("blankcount"));
        subTitle.setAnswer(subTitleObj.optString("answer"));
        subTitle.setQuestionId(subTitleObj.optString("questionId"));
        subTitle.setQuestionNum(subTitleObj.optString("questionNum"));
        return subTitle;
    }

    /**
     * Copies a student image record. Later in this file, title is used to match teacher
     * corrections, isRevise controls replacement and dzStatus, and sourcePath is the displayed
     * path.
     */
    private MongoResource parseStuAnswerResourceModel(JSONObject stuAnswerResourceObj) {
        MongoResource stuAnswerResourceModel = new MongoResource();
        stuAnswerResourceModel.resType = stuAnswerResourceObj.optInt("resType");
        stuAnswerResourceModel.resId = stuAnswerResourceObj.optString("resId");
        stuAnswerResourceModel.title = stuAnswerResourceObj.optString("title");
        stuAnswerResourceModel.ext = stuAnswerResourceObj.optString("ext");
        stuAnswerResourceModel.sourcePath = stuAnswerResourceObj.optString("sourcePath");
        stuAnswerResourceModel.userId = stuAnswerResourceObj.optString("userId");
        stuAnswerResourceModel.userName = stuAnswerResourceObj.optString("userName");
        stuAnswerResourceModel.sortOrder = stuAnswerResourceObj.optInt("sortOrder");
        stuAnswerResourceModel.createTime = new Date(stuAnswerResourceObj.optLong("createTime"));
        stuAnswerResourceModel.smallPic = stuAnswerResourceObj.optString("smallPic");
        stuAnswerResourceModel.saveType = stuAnswerResourceObj.optInt("saveType");
        stuAnswerResourceModel.innerId = stuAnswerResourceObj.optString("innerId");
        stuAnswerResourceModel.fromId = stuAnswerResourceObj.optInt("fromId");
        stuAnswerResourceModel.score = stuAnswerResourceObj.optDouble("score");
        stuAnswerResourceModel.isRevise = stuAnswerResourceObj.optBoolean("isRevise");
        stuAnswerResourceModel.saveType = stuAnswerResourceObj.optInt("saveType");
        stuAnswerResourceModel.reviSort = stuAnswerResourceObj.optInt("reviSort");
        stuAnswerResourceModel.totalTime = stuAnswerResourceObj.optInt("totalTime");

        return stuAnswerResourceModel;
    }

    /**
     * Copies a teacher correction record. Only title and sourcePath are read by the paper JSON
     * builder in this file.
     */
    private MongoCorrect parseTeaCorrectResourceModel(JSONObject teaCorrectResourceObj) {
        MongoCorrect teaCorrectResourceModel = new MongoCorrect();
        teaCorrectResourceModel.recordId = teaCorrectResourceObj.optString("recordId");
        teaCorrectResourceModel.workId = teaCorrectResourceObj.optString("workId");
        teaCorrectResourceModel.title = teaCorrectResourceObj.optString("title");
        teaCorrectResourceModel.teacherId = teaCorrectResourceObj.optString("teacherId");
        teaCorrectResourceModel.teacherName = teaCorrectResourceObj.optString("teacherName");
        teaCorrectResourceModel.resType = teaCorrectResourceObj.optInt("resType");
        teaCorrectResourceModel.sourcePath = teaCorrectResourceObj.optString("sourcePath");
        teaCorrectResourceModel.lessonId = teaCorrectResourceObj.optInt("lessonId");
        teaCorrectResourceModel.smallPic = teaCorrectResourceObj.optString("smallPic");
        teaCorrectResourceModel.createTime = new Date(teaCorrectResourceObj.optLong("createTime"));
        teaCorrectResourceModel.versionNum = teaCorrectResourceObj.optInt("versionNum");

        return teaCorrectResourceModel;
    }

    /**
     * Groups attachments per question by mainId plus optionId. assembleAttachment treats an empty
     * optionId as belonging to the big question itself. A null or empty input array gives an empty
     * list.
     */
    private List<HomeworkDetailAttachModel> parseAttachmentResource(JSONArray attachmentResourceArray) {
        List<HomeworkDetailAttachModel> attachList = new ArrayList<>();
        if (attachmentResourceArray == null || attachmentResourceArray.length() == 0) {
            return attachList;
        }
        for (int i = 0; i < attachmentResourceArray.length(); i++) {
            JSONObject attachObj = attachmentResourceArray.optJSONObject(i);
            HomeworkDetailAttachModel attachModel = new HomeworkDetailAttachModel();
            attachModel.setMainId(attachObj.optString("mainId"));
            attachModel.setSubId(attachObj.optString("optionId"));
            List<HomeworkDetailAttachVo> list = new ArrayList<>();
            JSONArray attachmentArray = attachObj.optJSONArray("attachment");
            // Each entry's attachment array is read directly, so an entry without it throws and
            // ends the whole parse.
            for (int j = 0; j < attachmentArray.length(); j++) {
                JSONObject attachmentObj = attachmentArray.optJSONObject(j);
                HomeworkDetailAttachVo attachVo = new HomeworkDetailAttachVo();
                attachVo.setId(attachmentObj.optString("id"));
                attachVo.setType(attachmentObj.optInt("type"));
                attachVo.setSourcepath(attachmentObj.optString("sourcepath"));
                attachVo.setThumbnail(attachmentObj.optString("thumbnail"));
                attachVo.setTimelength(attachmentObj.optString("timelength"));
                attachVo.setHtml5path(attachmentObj.optString("html5path"));
                attachVo.setPlaytype(attachmentObj.optInt("playtype"));
                attachVo.setSourcetype(attachmentObj.optInt("sourcetype"));
                list.add(attachVo);
            }
            attachModel.setList(list);
            attachList.add(attachModel);
        }
        return attachList;
    }

    /**
     * For a main model, attachments with the same main id and no sub id are attached and named
     * after the big title. For a sub model, attachments whose sub id equals the option id are
     * attached and named after the sort title. Matching entries also get their queName set, which
     * is shared through attachList.
     */
    private void assembleAttachment(HomeworkBaseModel model) {
        for (HomeworkDetailAttachModel attach : attachList) {
            if (model instanceof HomeworkDetailMainModel) {
                if (attach.getMainId().equals(((HomeworkDetailMainModel) model).getMainId())
                        && (attach.getSubId() == null || attach.getSubId().length() == 0)) {
                    attach.setQueName(((HomeworkDetailMainModel) model).getWorkCardMainTitle().getTitle());
                    ((HomeworkDetailMainModel) model).setAttachVoList(attach.getList());
                }
            } else if (model instanceof HomeworkDetailSubModel) {
                if (attach.getSubId().equals(((HomeworkDetailSubModel) model).getOptionId())) {
                    attach.setQueName(((HomeworkDetailSubModel) model).getWorkCardOption().getSorttitle());
                    ((HomeworkDetailSubModel) model).setAttachVoList(attach.getList());
                }
            }
        }
    }

    /**
     * Sub-question variant used while parsing. It names each matching attachment by the big title
     * followed by the sort title in brackets, e.g. title T and sort 2 give T(2). Main models
     * passed here are ignored.
     */
    private void assembleAttachment(HomeworkBaseModel model, String bigTitle) {
        for (HomeworkDetailAttachModel attach : attachList) {
            if (model instanceof HomeworkDetailSubModel) {
                if (attach.getSubId().equals(((HomeworkDetailSubModel) model).getOptionId())) {
                    attach.setQueName(bigTitle + "(" + ((HomeworkDetailSubModel) model).getWorkCardOption().getSorttitle() + ")");
                    ((HomeworkDetailSubModel) model).setAttachVoList(attach.getList());
                }
            }
        }
    }

    public void parse(HomeworkDetailVoiceModel model) {
        // evalDetail is either an object or an array of objects stored as strings. For an array,
        // the first element is used. voiceType chooses which score keys are read, and absent
        // scores default to 0.
        try {
            JSONObject obj = null;
            String evalDetail = infoObj.optString("evalDetail");
            // Text that does not start with an opening bracket is parsed as a single object.
            if (!TextUtils.isEmpty(evalDetail) && false == evalDetail.startsWith("[")) {
                obj = new JSONObject(infoObj.optString("evalDetail"));
            } else if (!TextUtils.isEmpty(evalDetail)) {
                JSONArray array = new JSONArray(evalDetail);
                try {
                    for (int i = 0; i < array.length(); i++) {
                        String optString = array.optString(0);
                        obj = new JSONObject(optString);
                    }
                } catch (Exception e) {
                    // An array element that is not valid object JSON ends the call without
                    // touching the model.
                    return;
                }

            }

            // Type 0 sets nothing, and so does any type above 3. An empty evalDetail leaves obj
            // null, so the scoring branches end in their catch and the model keeps its values.
            if (infoObj.optInt("voiceType") == 0) {
            } else if (infoObj.optInt("voiceType") == 1) {
                // Type 1 reads accuracy, fluency, integrity and standard scores, all in
                // underscore-style keys.
                try {
                    int accuracy_score = obj.optInt("accuracy_score", 0);
                    int fluency_score = obj.optInt("fluency_score", 0);
                    int integrity_score = obj.optInt("integrity_score", 0);
                    int standard_score = obj.optInt("standard_score", 0);
                    model.setVoiceType(infoObj.optInt("voiceType"));
                    model.setAccuracyScore(accuracy_score);
                    model.setFluencyScore(fluency_score);
                    model.setIntegrityScore(integrity_score);
                    model.setStandScore(standard_score);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (infoObj.optInt("voiceType") == 2) {
                // Type 2 uses camel-case keys and reads speaking speed in place of integrity and
                // standard.
                try {
                    int accuracyScore = obj.optInt("accuracyScore", 0);
                    int fluencyScore = obj.optInt("fluencyScore", 0);
                    int speakingSpeed = obj.optInt("speakingSpeed", 0);

                    model.setVoiceType(infoObj.optInt("voiceType"));

                    model.setAccuracyScore(accuracyScore);
                    model.setFluencyScore(fluencyScore);
                    model.setSpeakingSpeed(speakingSpeed);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (infoObj.optInt("voiceType") == 3) {
                // Type 3 reads phone and tone scores together with fluency and integrity, and
                // leaves accuracy unset.
                try {
                    int phone_score = obj.optInt("phone_score", 0);
                    int fluency_score = obj.optInt("fluency_score", 0);
                    int integrity_score = obj.optInt("integrity_score", 0);
                    int tone_score = obj.optInt("tone_score", 0);
                    model.setVoiceType(infoObj.optInt("voiceType"));
                    model.setIntegrityScore(integrity_score);
                    model.setFluencyScore(fluency_score);
                    model.setPhone_score(phone_score);
                    model.setTone_score(tone_score);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }


        } catch (Exception e) {

        }
    }

    public void parse(HomeworkDetailVoiceSentenceModel model) {
        // Flattens the cerSectionList cells of evalDetail into one list of words, stripping
        // newlines and passing the numeric result as text. The model is set only after the loops
        // finish, so any parse failure leaves it untouched.
        ArrayList<EnTextDetaliVo> datas = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(infoObj.optString("evalDetail"));
            JSONArray cerSectionList = obj.optJSONArray("cerSectionList");
            for (int k = 0; k < cerSectionList.length(); k++) {
                JSONObject jsonObject1 = cerSectionList.getJSONObject(k);
                // getJSONArray throws when a section has no cerCellList, which sends control to
                // the catch.
                JSONArray cerCellListJson = jsonObject1.getJSONArray("cerCellList");
                for (int x = 0; x < cerCellListJson.length(); x++) {
                    JSONObject jsonObject2 = cerCellListJson.getJSONObject(x);
                    String cerCellWord = jsonObject2.optString("cerCellWord");
                    String cerCellWordStatus = jsonObject2.optString("cerCellWordStatus");
                    if (cerCellWord.contains("\n")) {
                        cerCellWord = cerCellWord.replace("\n", "");
                    }
                    int cerCellResultNum = jsonObject2.optInt("cerCellResultNum");
                    EnTextDetaliVo vo = new EnTextDetaliVo(cerCellWord, String.valueOf(cerCellResultNum), cerCellWordStatus);
                    datas.add(vo);
                }
            }
            model.setDatas(datas);
        } catch (Exception e) {

        }
    }

    //解析中文朗读返回内容
    public void parse(HomeworkDetailVoiceCnContentModel model) {
        // reportVos is a field reused across calls, so it is cleared first. Otherwise sections
        // from an earlier call would repeat in the report.
        reportVos.clear();
        ArrayList<EnTextDetaliVo> datas = new ArrayList<>();
        try {
            JSONObject obj = null;
            String evalDetail = infoObj.optString("evalDetail");
            if (!TextUtils.isEmpty(evalDetail) && false == evalDetail.startsWith("[")) {
                obj = new JSONObject(infoObj.optString("evalDetail"));
            } else if (!TextUtils.isEmpty(evalDetail)) {
                JSONArray array = new JSONArray(evalDetail);
                for (int i = 0; i < array.length(); i++) {
                    String optString = array.optString(0);
                    obj = new JSONObject(optString);
                }
            }
            //内容信息
            JSONArray cerSentenceList = obj.optJSONArray("cerSentenceList");
            for (int cerSentenceListIndex = 0; cerSentenceListIndex < cerSentenceList.length(); cerSentenceListIndex++) {
                JSONObject cerSenObj = cerSentenceList.getJSONObject(cerSentenceListIndex);
                JSONArray cerCellList = cerSenObj.optJSONArray("cerCellList");
                for (int cerCellListIndex = 0; cerCellListIndex < cerCellList.length(); cerCellListIndex++) {
                    JSONObject cerCellObject = cerCellList.getJSONObject(cerCellListIndex);
                    String cerCellWordStatus = cerCellObject.optString("cerCellWordStatus");
                    String cerCellResultNum = cerCellObject.optString("cerCellResultNum");
                    //文本内容
                    String cerCellWord = cerCellObject.optString("cerCellWord");
                    //封装数据
                    EnTextDetaliVo vo = new EnTextDetaliVo(cerCellWord, String.valueOf(cerCellResultNum), cerCellWordStatus);
                    datas.add(vo);
                }

            }
            //层级信息
            JSONArray cerSectionList = obj.optJSONArray("cerSectionList");
            //可以循环遍历层级集合
            for (int k = 0; k < cerSectionList.length(); k++) {
                // Sections are matched to label sets by position: section 0 gets seven
                // initial-consonant groups, section 1 eight final groups, and any later section
                // four tones. Cell x fills label x-1, so a section may hold at most one cell more
                // than its labels. A non-numeric percentage becomes 0.
                vos = new ArrayList<>();
                createListData(k);
                JSONObject cerSectionJsonObject = cerSectionList.getJSONObject(k);
                JSONArray cerCellListJsonArray = cerSectionJsonObject.getJSONArray("cerCellList");
                //层级分类
                String cerSectionName = cerSectionJsonObject.optString("cerSectionName");
                //从1开始，跳过第一个
                for (int x = 1; x < cerCellListJsonArray.length(); x++) {
                    JSONObject jsonObject2 = cerCellListJsonArray.getJSONObject(x);
                    //得分内容
                    String cerCellWord = jsonObject2.optString("cerCellWord");
                    //得到当前得分率
                    float cerCellResultNum = StringUtils.parseFloat(jsonObject2.optString("cerCellResultNum"), 0.0F);
                    ReportCnDataVo vo = vos.get(x - 1);
                    vo.setContent(cerCellWord);
                    vo.setPercent(cerCellResultNum);
                }
                //创建层级对象
                CnReportBean reportbean = new CnReportBean(cerSectionName, vos);
                reportVos.add(reportbean);
            }
            model.setDatas(datas);
            model.setReportVos(reportVos);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Appends the fixed category labels for the section index to vos, in display order. The caller
     * fills content and percent afterwards by position, so the label order must match the cell
     * order in the evaluation data.
     */
    private void createListData(int cerSectionListIndex) {
        if (cerSectionListIndex == 0) {
            ReportCnDataVo cnReportVo0 = new ReportCnDataVo();
            cnReportVo0.sentence = "双唇音b,p,m";
            ReportCnDataVo cnReportVo1 = new ReportCnDataVo();
            cnReportVo1.sentence = "唇齿音f";
            ReportCnDataVo cnReportVo2 = new ReportCnDataVo();
            cnReportVo2.sentence = "舌尖前音z,c,s";
            ReportCnDataVo cnReportVo3 = new ReportCnDataVo();
            cnReportVo3.sentence = "舌尖中音d,t,n,l";
            ReportCnDataVo cnReportVo4 = new ReportCnDataVo();
            cnReportVo4.sentence = "舌尖后音zh,ch,sh,r";
            ReportCnDataVo cnReportVo5 = new ReportCnDataVo();
            cnReportVo5.sentence = "舌面音j,q,x";
            ReportCnDataVo cnReportVo6 = new ReportCnDataVo();
            cnReportVo6.sentence = "舌根音g,k,h";

            vos.add(cnReportVo0);
            vos.add(cnReportVo1);
            vos.add(cnReportVo2);
            vos.add(cnReportVo3);
            vos.add(cnReportVo4);
            vos.add(cnReportVo5);
            vos.add(cnReportVo6);
        } else if (cerSectionListIndex == 1) {
            ReportCnDataVo cnReportVo7 = new ReportCnDataVo();
            cnReportVo7.sentence = "舌面元音单韵母a,o,e,i,u,ü";
            ReportCnDataVo cnReportVo8 = new ReportCnDataVo();
            cnReportVo8.sentence = "舌面元音单韵母-i(出现在z,c,s之后)-i(zh,ch,sh,r之后)";
            ReportCnDataVo cnReportVo9 = new ReportCnDataVo();
            cnReportVo9.sentence = "卷舌单韵母er";
            ReportCnDataVo cnReportVo10 = new ReportCnDataVo();
            cnReportVo10.sentence = "前响复韵母ai,ei,ao,ou";
            ReportCnDataVo cnReportVo11 = new ReportCnDataVo();
            cnReportVo11.sentence = "中响复韵母iu,iao,ui,uai";
            ReportCnDataVo cnReportVo12 = new ReportCnDataVo();
            cnReportVo12.sentence = "后响复韵母ia,ie,uo,ua,üe";
            ReportCnDataVo cnReportVo13 = new ReportCnDataVo();
            cnReportVo13.sentence = "前鼻音韵母an,en,ian,uan,üan,in,un,ün";
            ReportCnDataVo cnReportVo14 = new ReportCnDataVo();
            cnReportVo14.sentence = "后鼻音韵母ang,eng,uang,ing,ueng,ong,iong";

            vos.add(cnReportVo7);
            vos.add(cnReportVo8);
            vos.add(cnReportVo9);
            vos.add(cnReportVo10);
            vos.add(cnReportVo11);
            vos.add(cnReportVo12);
            vos.add(cnReportVo13);
            vos.add(cnReportVo14);


        } else {
            ReportCnDataVo cnReportVo15 = new ReportCnDataVo();
            cnReportVo15.sentence = "阴平第1声";
            ReportCnDataVo cnReportVo16 = new ReportCnDataVo();
            cnReportVo16.sentence = "阳平第2声";
            ReportCnDataVo cnReportVo17 = new ReportCnDataVo();
            cnReportVo17.sentence = "上声第3声";
            ReportCnDataVo cnReportVo18 = new ReportCnDataVo();
            cnReportVo18.sentence = "去声第4声";
            vos.add(cnReportVo15);
            vos.add(cnReportVo16);
            vos.add(cnReportVo17);
            vos.add(cnReportVo18);
        }
    }

}
