/*
 * Requests one question-bank item by id with a POST and parses the JSON array reply into the
 * BankQuestionModel the caller supplied. handleResponse wraps that model in a
 * BankQuestionDetailResponse with code 1 on success or -1 on failure. One of three entry methods
 * first records a parser type, and handleResponse dispatches on it. Each processJson method fills
 * the scalar fields, then a parseNewContentObject helper rebuilds the accessory list and a
 * combined content string. The request model and the type are instance fields, and each new
 * request overwrites both.
 */
package com.iflytek.commonlibrary.bank.util;

import android.text.Html;
import android.text.TextUtils;

import com.iflytek.commonlibrary.bank.model.BankQuestionAccessoryModel;
import com.iflytek.commonlibrary.bank.model.BankQuestionModel;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.views.html.InputFilterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBankQuestionDetailHttp extends BaseHttp {

    /**
     * These values select the parser and are written to type only by the three public entry
     * methods. Until one of them runs, type stays 0, which matches no case in handleResponse.
     */
    private static final int TYPE_TEACHER = 1;
    private static final int TYPE_STUDENT = 2;
    private static final int TYPE_DETAIL = 3;
    /**
     * This is the caller's model, not a copy. Parsed fields are written straight into it, so the
     * caller sees them through its own reference.
     */
    private BankQuestionModel mData;
    private int type = 0;

    /**
     * Stores the model, targets the bank-question URL and posts the model's id under "ids" through
     * the inherited request fields, which are set before startHttpRequest. Called directly, this
     * method leaves type as last set. The reply is then parsed by the previous parser, or not at
     * all while type is still 0.
     */
    public void getBankQuestionDetail(BankQuestionModel data, HttpRequestListener listener) {

        mData = data;
        mUrl = UrlFactory.getBankQuestions();
        mRequestMethod = HttpMethodType.POST;

        mBodyParams = new HashMap<String, String>();
        // data must be non-null; its id is the only body parameter.
        mBodyParams.put("ids", mData.getId());

        startHttpRequest(listener);
    }

    /**
     * Each entry method sets type before delegating, so handleResponse picks the matching parser
     * for this reply.
     */
    public void getBankQuestionDetailForTeacher(BankQuestionModel data, HttpRequestListener listener) {
        type = TYPE_TEACHER;
        getBankQuestionDetail(data, listener);
    }

    public void getBankQuestionDetailForStudent(BankQuestionModel data, HttpRequestListener listener) {
        type = TYPE_STUDENT;
        getBankQuestionDetail(data, listener);
    }

    public void getBankQuestionDetailForDetail(BankQuestionModel data, HttpRequestListener listener) {
        type = TYPE_DETAIL;
        getBankQuestionDetail(data, listener);
    }

    @Override
    public BaseModel handleResponse(String strResult) {

        BankQuestionDetailResponse responseModel = new BankQuestionDetailResponse();

        // Stays 0 when type matched none of the parsers. In that case the model comes back
        // unchanged.
        int resultCode = 0;
        switch (type) {
            case TYPE_TEACHER:
                resultCode = processJsonForTeacher(mData, strResult);
                break;
            case TYPE_STUDENT:
                resultCode = processJsonForStudent(mData, strResult);
                break;
            case TYPE_DETAIL:
                resultCode = processJsonForDetail(mData, strResult);
                break;
            default:
                break;
        }
        responseModel.setCode(resultCode);
        // The model is attached even when the code is -1, so it may hold fields from an element
        // that was only partly parsed.
        responseModel.setBankQuestionModel(mData);
        return responseModel;
    }

    /**
     * Writes every array element into the same model, so with several elements the later ones
     * overwrite the earlier ones field by field. An empty array leaves the model untouched but
     * still marks it ready and returns 1. Any exception returns -1 before setIsReady. That
     * includes a missing Section, Difficulty or ContentObject object, which is dereferenced here.
     */
    private static int processJsonForTeacher(BankQuestionModel model, String strResult) {

        try {
            JSONArray jsons = new JSONArray(strResult);
            for (int i = 0; i < jsons.length(); i++) {
                JSONObject json = jsons.getJSONObject(i);
                // An Id whose string form is "null", as for a JSON null, stops parsing with -1. A
                // missing Id reads as an empty string and passes.
                if (json.optString("Id").equals("null")) {
                    return -1;
                }

                model.setId(json.optString("Id"));
                model.setSectionCode(json.optJSONObject("Section").optString("CategoryCode"));
                String sectionName = json.optJSONObject("Section").optString("CategoryName");
                // A blank category name keeps whatever section name the model already had.
                if (sectionName != null && sectionName.length() > 0) {
                    model.setSectionName(sectionName);
                }

                model.setDifficulty(json.optJSONObject("Difficulty").optString("Key"));
                // Answer and Analysis are stored as plain text with the HTML markup removed.
                model.setAnswer(Html.fromHtml(json.optString("Answer")).toString());

                String analysis = Html.fromHtml(json.optString("Analysis")).toString();
                model.setAnalysis(analysis);

                // Only the first entry of OptionCount is used, so [4,2] gives 4. An absent or
                // empty array gives 0.
                JSONArray optionCountArray = json.optJSONArray("OptionCount");
                if (optionCountArray != null && optionCountArray.length() > 0) {
                    int optionCount = optionCountArray.getInt(0);
                    model.setOptionCount(optionCount);
                } else {
                    model.setOptionCount(0);
                }

                JSONArray questionAnswerArray = json.optJSONArray("ObjectiveQuestionAnswer");
                // A single answer is stripped of HTML. Several answers are joined as bracketed raw
                // strings, so ["A","C"] becomes "[A][C]", the same bracket form getSubAnswer
                // splits. No answer gives an empty string.
                if (questionAnswerArray != null && questionAnswerArray.length() == 1) {
                    model.setObjectiveQuestionAnswer(Html.fromHtml(questionAnswerArray.getString(0)).toString());
                } else if (questionAnswerArray != null && questionAnswerArray.length() > 1) {
                    String answerStr = "";
                    for (int j = 0; j < questionAnswerArray.length(); j++) {
                        answerStr = answerStr + "[" + questionAnswerArray.optString(j) + "]";
                    }
                    model.setObjectiveQuestionAnswer(answerStr);
                } else {
                    model.setObjectiveQuestionAnswer("");
                }

                JSONObject contentObject = json.optJSONObject("ContentObject");
                StringBuilder content = new StringBuilder();

                // -- 题干的说明 --
                JSONArray accessorys = contentObject.optJSONArray("Accessories");
                // Only the first accessory feeds AccessoriesDesc and the flat option-id and
                // option-desc lists. AccessoriesDesc is stored before the options are appended, so
                // it holds just the description and its line break.
                if (accessorys != null && accessorys.length() > 0) {
                    JSONObject accessorysObject = accessorys.optJSONObject(0);
                    String accessoryDesc = accessorysObject.optString("Desc");
                    if (!TextUtils.isEmpty(accessoryDesc)) {
                        content.append(accessoryDesc);
                        // The break is skipped when the desc already ends with one, so it is not
                        // doubled.
                        if (!accessoryDesc.endsWith("<br />")) {
                            content.append("<br />");
                        }
                    }
                    // 解析完了再写入model
                    model.setAccessoriesDesc(InputFilterUtil.filterSpecialChar(content.toString()));

                    // -- 题干的选项 --
                    JSONArray options = accessorysObject.optJSONArray("Options");
                    if (options != null && options.length() > 0) {
                        List<String> accessoriesOptionsIds = new ArrayList<String>();
                        List<String> accessoriesOptionsDescs = new ArrayList<String>();
                        for (int j = 0; j < options.length(); j++) {
                            StringBuilder optionContent = new StringBuilder();
                            // 选项id
                            String id = Html.fromHtml(options.getJSONObject(j).optString("Id")).toString();
                            // 选项描述
                            String decs = Html.fromHtml(options.getJSONObject(j).optString("Desc")).toString();

                            accessoriesOptionsIds.add(id);
                            accessoriesOptionsDescs.add(decs);

                            optionContent.append(id);
                            if (!TextUtils.isEmpty(decs)) {
                                // Option "A" with desc "apple" becomes "A.apple<br />". With an
                                // empty desc only "A" and the break are appended.
                                optionContent.append(".").append(decs);
                            }
                            optionContent.append("<br />");
                            content.append(optionContent);
                        }
                        // 解析完了再写入model
                        model.setAccessoriesOptionsIds(accessoriesOptionsIds);
                        model.setAccessoriesOptionsDescs(accessoriesOptionsDescs);
                    }
                } else {
                    // 题干不存在
                    model.setOptionCount(0);
                }
                // This runs even without accessories; in that case the helper zeroes OptionCount
                // again and returns. With accessories it rebuilds the accessory list and the
                // content.
                parseNewContentObjectForTeacher(model, contentObject);

                model.setLastModify(json.optString("LastModify"));
                model.setNumber(json.optString("Number"));
                // A non-empty Content that is not the string "null" replaces the content the
                // helper just assembled.
                if (json.optString("Content") != null && json.optString("Content").length() > 0
                        && !"null".equals(json.optString("Content"))) {
                    model.setContent(InputFilterUtil.filterSpecialChar(Html.fromHtml(json.optString("Content")).toString()));
                }
            }
            // Reached only when every element parsed without throwing.
            model.setIsReady();
            return 1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Builds the content from Material, then adds each accessory's Desc, one line per option and
     * an extra break after each option block. For example, desc "Q1" with options A "x" and B ""
     * gives "Q1<br />A.x<br />B<br /><br />". Exceptions, including a null contentObject, are
     * swallowed, so a failure leaves the model partly updated and the caller still returns 1.
     */
    private static void parseNewContentObjectForTeacher(BankQuestionModel model, JSONObject contentObject) {
        try {
            JSONArray accessoriesArray = contentObject.optJSONArray("Accessories");
            // With no accessories, OptionCount is zeroed and the content and accessory list are
            // left as they were.
            if (accessoriesArray == null || accessoriesArray.length() == 0) {
                model.setOptionCount(0);
                return;
            }

            StringBuilder content = new StringBuilder();
            if (accessoriesArray.length() > 0) {
                String material = Html.fromHtml(contentObject.optString("Material")).toString();
                if (!TextUtils.isEmpty(material)) {
                    content.append(material);
                    if (!material.endsWith("<br />")) {
                        content.append("<br />");
                    }
                }
            }

            // Cleared so that a repeated parse into the same model does not duplicate accessories.
            model.getAccessoryModelList().clear();

            for (int i = 0; i < accessoriesArray.length(); i++) {
                JSONObject accessoriesObject = accessoriesArray.optJSONObject(i);
                BankQuestionAccessoryModel accessoryModel = new BankQuestionAccessoryModel();
                // The accessory's own Desc is kept raw, while the option ids and descs below are
                // HTML-stripped.
                accessoryModel.setId(accessoriesObject.optString("Id"));
                accessoryModel.setDesc(accessoriesObject.optString("Desc"));
                String accessoryDesc = accessoriesObject.optString("Desc");
                if (!TextUtils.isEmpty(accessoryDesc)) {
                    content.append(accessoryDesc);
                    if (!accessoryDesc.endsWith("<br />")) {
                        content.append("<br />");
                    }
                }
                JSONArray options = accessoriesObject.optJSONArray("Options");
                // Accessories without options are still added, carrying only their id and desc.
                if (options != null && options.length() != 0) {// 题干的选项存放数组 有多个选项
                    List<String> accessoriesOptionsIds = new ArrayList<String>();
                    List<String> accessoriesOptionsDescs = new ArrayList<String>();
                    for (int j = 0; j < options.length(); j++) {
                        JSONObject itemOption = options.optJSONObject(j);
                        // 选项id
                        String id = Html.fromHtml(itemOption.optString("Id")).toString();
                        // 选项描述
                        String desc = Html.fromHtml(itemOption.optString("Desc")).toString();

                        accessoriesOptionsIds.add(id);
                        accessoriesOptionsDescs.add(desc);

                        StringBuilder optionContent = new StringBuilder();
                        optionContent.append(id);
                        if (!TextUtils.isEmpty(desc)) {
                            optionContent.append(".").append(desc);
                        }
                        optionContent.append("<br />");
                        content.append(optionContent);

                    }
                    content.append("<br />");
                    accessoryModel.setOptionIds(accessoriesOptionsIds);
                    accessoryModel.setOptionDescs(accessoriesOptionsDescs);
                    model.getAccessoryModelList().add(accessoryModel);

                } else {// 选项不存在
                    model.getAccessoryModelList().add(accessoryModel);
                }
            }
            // The content is stored only after the loop, so an exception mid-loop leaves the
            // previous content in place.
            model.setContent(InputFilterUtil.filterSpecialChar(content.toString()));
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Parses the scalar fields as the teacher path does, with two differences. The section name is
     * always overwritten, even when blank, and AccessoryCount is recorded. No first-accessory
     * summary is built; content and accessories come from parseNewContentObjectForStudent.
     */
    private static int processJsonForStudent(BankQuestionModel model, String strResult) {

        try {
            JSONArray jsons = new JSONArray(strResult);
            for (int i = 0; i < jsons.length(); i++) {
                JSONObject json = jsons.getJSONObject(i);
                if (json.optString("Id").equals("null")) {
                    return -1;
                }

                model.setId(json.optString("Id"));
                model.setSectionCode(json.optJSONObject("Section").optString("CategoryCode"));
                model.setSectionName(json.optJSONObject("Section").optString("CategoryName"));
                model.setDifficulty(json.optJSONObject("Difficulty").optString("Key"));
                model.setAnswer(Html.fromHtml(json.optString("Answer")).toString());

                String analysis = Html.fromHtml(json.optString("Analysis")).toString();
                model.setAnalysis(analysis);

                JSONArray optionCountArray = json.optJSONArray("OptionCount");
                if (optionCountArray != null && optionCountArray.length() > 0) {
                    int optionCount = optionCountArray.getInt(0);
                    model.setOptionCount(optionCount);
                } else {
                    model.setOptionCount(0);
                }

                JSONArray questionAnswerArray = json.optJSONArray("ObjectiveQuestionAnswer");
                if (questionAnswerArray != null && questionAnswerArray.length() == 1) {
                    model.setObjectiveQuestionAnswer(Html.fromHtml(questionAnswerArray.getString(0)).toString());
                } else if (questionAnswerArray != null && questionAnswerArray.length() > 1) {
                    String answerStr = "";
                    for (int j = 0; j < questionAnswerArray.length(); j++) {
                        answerStr = answerStr + "[" + questionAnswerArray.optString(j) + "]";
                    }
                    model.setObjectiveQuestionAnswer(answerStr);
                } else {
                    model.setObjectiveQuestionAnswer("");
                }

                JSONObject contentObject = json.optJSONObject("ContentObject");
                // Stored before the helper runs because the helper uses it to decide whether to
                // split the student answer per accessory. A missing value reads as 0.
                model.setAccessorycount(json.optInt("AccessoryCount"));

                // -- 题干的说明 --
                parseNewContentObjectForStudent(model, contentObject);

                model.setLastModify(json.optString("LastModify"));
                model.setNumber(json.optString("Number"));
                if (json.optString("Content") != null && json.optString("Content").length() > 0
                        && !"null".equals(json.optString("Content"))) {
                    model.setContent(InputFilterUtil.filterSpecialChar(Html.fromHtml(json.optString("Content")).toString()));
                }
            }
            model.setIsReady();
            return 1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Unlike the teacher and detail helpers, this one does not append option lines to the content,
     * so the content holds only Material and accessory descriptions. The options live only in each
     * accessory model.
     */
    private static void parseNewContentObjectForStudent(BankQuestionModel model, JSONObject contentObject) {
        try {
            JSONArray accessoriesArray = contentObject.optJSONArray("Accessories");
            if (accessoriesArray == null || accessoriesArray.length() == 0) {
                model.setOptionCount(0);
                return;
            }

            StringBuilder content = new StringBuilder();
            if (accessoriesArray.length() > 0) {
                String material = Html.fromHtml(contentObject.optString("Material")).toString();
                if (!TextUtils.isEmpty(material)) {
                    content.append(material);
                    if (!material.endsWith("<br />")) {
                        content.append("<br />");
                    }
                }
            }
            model.getAccessoryModelList().clear();
            for (int i = 0; i < accessoriesArray.length(); i++) {
                JSONObject accessoriesObject = accessoriesArray.optJSONObject(i);
                BankQuestionAccessoryModel accessoryModel = new BankQuestionAccessoryModel();
                accessoryModel.setId(accessoriesObject.optString("Id"));
                accessoryModel.setDesc(accessoriesObject.optString("Desc"));
                String accessoryDesc = accessoriesObject.optString("Desc");
                if (!TextUtils.isEmpty(accessoryDesc)) {
                    content.append(accessoryDesc);
                    if (!accessoryDesc.endsWith("<br />")) {
                        content.append("<br />");
                    }
                }

                // With more than one accessory, the model's existing student answer is split and
                // the i-th part goes to accessory i. Otherwise every accessory gets the whole
                // answer. This happens whether or not the accessory has options.
                if (model.getAccessorycount() > 1) {
                    accessoryModel.setStuAnswer(getSubAnswer(model.getStuAnswer(), i));
                } else {
                    accessoryModel.setStuAnswer(model.getStuAnswer());
                }
                JSONArray options = accessoriesObject.optJSONArray("Options");
                if (options != null && options.length() != 0) {// 题干的选项存放数组 有多个选项
                    List<String> accessoriesOptionsIds = new ArrayList<String>();
                    List<String> accessoriesOptionsDescs = new ArrayList<String>();
                    for (int j = 0; j < options.length(); j++) {
                        JSONObject itemOption = options.optJSONObject(j);
                        // 选项id
                        String id = Html.fromHtml(itemOption.optString("Id")).toString();
                        // 选项描述
                        String desc = Html.fromHtml(itemOption.optString("Desc")).toString();

                        accessoriesOptionsIds.add(id);
                        accessoriesOptionsDescs.add(desc);
                    }
                    accessoryModel.setOptionIds(accessoriesOptionsIds);
                    accessoryModel.setOptionDescs(accessoriesOptionsDescs);
                    model.getAccessoryModelList().add(accessoryModel);
                } else {// 选项不存在
                    model.getAccessoryModelList().add(accessoryModel);
                }
            }
            model.setContent(InputFilterUtil.filterSpecialChar(content.toString()));
        } catch (Exception e) {
            return;
        }

    }

    /**
     * Drops the first and last character, then splits on "][". So "[A][B,C]" becomes ["A","B,C"]:
     * index 1 gives "B,C" and index 2 gives "". A single part returns the inner text for any
     * index, so "[A]" gives "A". Null or empty input gives "".
     */
    private static String getSubAnswer(String stuAnswer, int index) {
        String subAnswer;
        if (stuAnswer == null || stuAnswer.length() == 0) {
            subAnswer = "";
        } else {
            stuAnswer = stuAnswer.substring(1, stuAnswer.length() - 1);
            String[] anws = stuAnswer.split("\\]\\[");
            if (anws.length > 1 && index < anws.length) {
                subAnswer = anws[index];
            } else if (anws.length == 1) {
                subAnswer = stuAnswer;
            } else {
                subAnswer = "";
            }
        }

        return subAnswer;
    }

    /**
     * Keeps a blank section name unchanged as the teacher path does and records AccessoryCount as
     * the student path does. It then hands content and accessories to
     * parseNewContentObjectForDetail.
     */
    private static int processJsonForDetail(BankQuestionModel model, String strResult) {

        try {
            JSONArray jsons = new JSONArray(strResult);
            for (int i = 0; i < jsons.length(); i++) {
                JSONObject json = jsons.getJSONObject(i);
                if (json.optString("Id").equals("null")) {
                    return -1;
                }

                model.setId(json.optString("Id"));
                model.setSectionCode(json.optJSONObject("Section").optString("CategoryCode"));
                String sectionName = json.optJSONObject("Section").optString("CategoryName");
                if (sectionName != null && sectionName.length() > 0) {
                    model.setSectionName(sectionName);
                }
                model.setDifficulty(json.optJSONObject("Difficulty").optString("Key"));
                model.setAnswer(Html.fromHtml(json.optString("Answer")).toString());
                String analysis = Html.fromHtml(json.optString("Analysis")).toString();
                model.setAnalysis(analysis);
                JSONArray optionCountArray = json.optJSONArray("OptionCount");
                if (optionCountArray != null && optionCountArray.length() > 0) {
                    int optionCount = optionCountArray.getInt(0);
                    model.setOptionCount(optionCount);
                } else {
                    model.setOptionCount(0);
                }
                JSONArray questionAnswerArray = json.optJSONArray("ObjectiveQuestionAnswer");
                if (questionAnswerArray != null && questionAnswerArray.length() == 1) {
                    model.setObjectiveQuestionAnswer(Html.fromHtml(questionAnswerArray.getString(0)).toString());
                } else if (questionAnswerArray != null && questionAnswerArray.length() > 1) {
                    String answerStr = "";
                    for (int j = 0; j < questionAnswerArray.length(); j++) {
                        answerStr = answerStr + "[" + questionAnswerArray.optString(j) + "]";
                    }
                    model.setObjectiveQuestionAnswer(answerStr);
                } else {
                    model.setObjectiveQuestionAnswer("");
                }
                JSONObject contentObject = json.optJSONObject("ContentObject");
                model.setAccessorycount(json.optInt("AccessoryCount"));
                parseNewContentObjectForDetail(model, contentObject);
                model.setLastModify(json.optString("LastModify"));
                model.setNumber(json.optString("Number"));
                if (json.optString("Content") != null && json.optString("Content").length() > 0
                        && !"null".equals(json.optString("Content"))) {
                    model.setContent(InputFilterUtil.filterSpecialChar(Html.fromHtml(json.optString("Content")).toString()));
                }
            }
            model.setIsReady();
            return 1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Builds the content exactly as the teacher helper does, option lines included. It also gives
     * each accessory its share of the student answer, but only accessories that have options
     * receive one.
     */
    private static void parseNewContentObjectForDetail(BankQuestionModel model, JSONObject contentObject) {
        try {
            JSONArray accessoriesArray = contentObject.optJSONArray("Accessories");
            if (accessoriesArray == null || accessoriesArray.length() == 0) {
                model.setOptionCount(0);
                return;
            }

            StringBuilder content = new StringBuilder();
            if (accessoriesArray.length() > 0) {
                String material = Html.fromHtml(contentObject.optString("Material")).toString();
                if (!TextUtils.isEmpty(material)) {
                    content.append(material);
                    if (!material.endsWith("<br />")) {
                        content.append("<br />");
                    }
                }
            }

            model.getAccessoryModelList().clear();
            for (int i = 0; i < accessoriesArray.length(); i++) {
                JSONObject accessoriesObject = accessoriesArray.optJSONObject(i);
                BankQuestionAccessoryModel accessoryModel = new BankQuestionAccessoryModel();
                accessoryModel.setId(accessoriesObject.optString("Id"));
                accessoryModel.setDesc(accessoriesObject.optString("Desc"));
                String accessoryDesc = accessoriesObject.optString("Desc");
                if (!TextUtils.isEmpty(accessoryDesc)) {
                    content.append(accessoryDesc);
                    if (!accessoryDesc.endsWith("<br />")) {
                        content.append("<br />");
                    }
                }

                JSONArray options = accessoriesObject.optJSONArray("Options");
                if (options != null && options.length() != 0) {
                    // 题干的选项存放数组 有多个选项
                    List<String> accessoriesOptionsIds = new ArrayList<String>();
                    List<String> accessoriesOptionsDescs = new ArrayList<String>();
                    // The split uses the accessory's position i, not a count of accessories with
                    // options. For accessories [no options, options] and the answer "[A][B]", the
                    // second accessory gets "B".
                    if (model.getAccessorycount() > 1) {
                        accessoryModel.setStuAnswer(getSubAnswer(model.getStuAnswer(), i));
                    } else {
                        accessoryModel.setStuAnswer(model.getStuAnswer());
                    }
                    for (int j = 0; j < options.length(); j++) {
                        JSONObject itemOption = options.optJSONObject(j);
                        // 选项id
                        String id = Html.fromHtml(itemOption.optString("Id")).toString();
                        // 选项描述
                        String desc = Html.fromHtml(itemOption.optString("Desc")).toString();

                        accessoriesOptionsIds.add(id);
                        accessoriesOptionsDescs.add(desc);

                        StringBuilder optionContent = new StringBuilder();
                        optionContent.append(id);
                        if (!TextUtils.isEmpty(desc)) {
                            optionContent.append(".").append(desc);
                        }
                        optionContent.append("<br />");
                        content.append(optionContent);
                    }
                    content.append("<br />");
                    accessoryModel.setOptionIds(accessoriesOptionsIds);
                    accessoryModel.setOptionDescs(accessoriesOptionsDescs);
                    model.getAccessoryModelList().add(accessoryModel);
                } else {
                    // 选项不存在
                    model.getAccessoryModelList().add(accessoryModel);
                }
            }
            // A non-empty Content read back in processJsonForDetail overrides this value.
            model.setContent(InputFilterUtil.filterSpecialChar(content.toString()));
        } catch (Exception e) {
            return;
        }
    }
}
