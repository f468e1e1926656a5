/*
 * Turns JSON text into homework models: per-class marking progress, per-student submission rows,
 * and the question tree of an assignment held in the AssignmentInfo singleton. parseWork and
 * parseStuList append into caller-supplied lists, while parseInfo and parseTmplate pass a JSON
 * array of big questions to parseBigQues, which adds each one to the singleton in array order.
 * parseBigQues picks a big-question class by typeid and calls setSmallQuestion to build its small
 * questions; setChoiceAnser and setJudgeAnser mark matching options through TempOptionInfo
 * holders. parseInfo resets the singleton before filling it, but parseTmplate does not, so its
 * questions go after whatever is already there.
 */
package com.iflytek.homework.utils.jsonparse;

import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.models.AutoFillAnswerModel;
import com.iflytek.commonlibrary.models.BigQuestionAbstract;
import com.iflytek.commonlibrary.models.ImageItemInfo;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.models.OptionInfo;
import com.iflytek.commonlibrary.models.QuestionEnum;
import com.iflytek.commonlibrary.models.SmallQuestionAbstract;
import com.iflytek.commonlibrary.question.impl.AutoFillBigQuestion;
import com.iflytek.commonlibrary.question.impl.AutoFillSmallQuestion;
import com.iflytek.commonlibrary.question.impl.ChoiceBigQuestion;
import com.iflytek.commonlibrary.question.impl.ChoiceSmallQuestion;
import com.iflytek.commonlibrary.question.impl.FillBigQuestion;
import com.iflytek.commonlibrary.question.impl.FillSmallQuestion;
import com.iflytek.commonlibrary.question.impl.JudgeBigQuestion;
import com.iflytek.commonlibrary.question.impl.JudgeSmallQuestion;
import com.iflytek.commonlibrary.question.impl.VoiceBigQuestion;
import com.iflytek.commonlibrary.question.impl.VoiceEvalBigQuestion;
import com.iflytek.commonlibrary.question.impl.VoiceEvalSmallQuestion;
import com.iflytek.commonlibrary.question.impl.VoiceSmallQuestion;
import com.iflytek.commonlibrary.question.interfaces.CardChoiceWrapper;
import com.iflytek.commonlibrary.question.interfaces.CardJudgeWrapper;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.model.BQuestionInfo;
import com.iflytek.homework.model.ClassHomeworkInfo;
import com.iflytek.homework.model.SQuestionInfo;
import com.iflytek.homework.model.StudentInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holder of static parsing methods; every method returns void and writes its results into its
 * arguments or into the AssignmentInfo singleton.
 */
public class QuesJsonParse
{
    /**
     * Reads {"list":[class...]}, where each class has a "queslist" of big questions and each of
     * those has "childs" small questions, and builds ClassHomeworkInfo, BQuestionInfo and
     * SQuestionInfo objects, appending the classes to infos. The iscorrect argument selects which
     * counters are read: false uses total, end and dzcount, and true uses untotal, plus unsubmit
     * on small questions. Any exception is printed and swallowed, so infos keeps whatever was
     * appended before the failure.
     */
    public static void parseWork(List<ClassHomeworkInfo> infos, String str,boolean iscorrect) {
        try {

            // The text must start with a JSON object; otherwise the cast throws a
            // ClassCastException, and the catch at the end swallows it.
            JSONObject jsonObj = (JSONObject) new JSONTokener(str).nextValue();

            JSONArray jsonArray = jsonObj.optJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++)
            {

                ClassHomeworkInfo classinfo = new ClassHomeworkInfo();
                // Each model is added to its parent before its fields are filled, so a failure
                // partway through an entry still leaves a partly filled object in the list.
                infos.add(classinfo);
                JSONObject classJsonObj = jsonArray.optJSONObject(i);

                String classid = classJsonObj.optString("classid", "");
                String classname = classJsonObj.optString("classname", "");
                int submit = classJsonObj.optInt("submit", 0);
                int unsubmit = classJsonObj.optInt("unsubmit", 0);
                classinfo.setClassId(classid);
                classinfo.setClassName(classname);
                classinfo.setSubmit(submit);
                classinfo.setUnsubmit(unsubmit);

                JSONArray questlistArray = classJsonObj.optJSONArray("queslist");
                // A class without "queslist" makes optJSONArray return null, and the length call
                // then throws, which ends the whole parse through the catch.
                for (int j = 0; j < questlistArray.length(); j++)
                {
                    BQuestionInfo biginfo = new BQuestionInfo();
                    classinfo.addBigQuestion(biginfo);
                    JSONObject bigObj = questlistArray.optJSONObject(j);
                    String queid = bigObj.optString("queid", "");
                    String title = bigObj.optString("title", "");
                    String index = bigObj.optString("sortorder", "");
                    int isphoto = bigObj.optInt("isphoto", 0);
                    int typeid = bigObj.optInt("typeid", 0);
                    // An iscorrect of 0 on the entry sets the small-question check flag; any other
                    // value clears it.
                    if(bigObj.optInt("iscorrect", 0)==0)
                    {
                        biginfo.setIsChenckSmallQues(true);
                    }else{
                        biginfo.setIsChenckSmallQues(false);
                    }
                    biginfo.setTypeid(typeid);
                    biginfo.setIndex(index);
                    biginfo.setQuestionId(queid);
                    biginfo.setQueTitle(title);
                    biginfo.setIsPhoto(isphoto);
                    if(!iscorrect)
                    {
                        // The unmarked count is derived as total minus end. For example, total 30
                        // and end 28 give 2 unmarked. Only a difference of 0 flags the question as
                        // completed. IsCompleted is never set to 0 here, so the model's own
                        // default applies otherwise.
                        int total = bigObj.optInt("total",0);
                        int end = bigObj.optInt("end",0);
                        biginfo.setSubmitCount(total);
                        biginfo.setMarkedCount(end);
                        biginfo.setCorrectCount(bigObj.optInt("dzcount",0));
                        biginfo.setUnMarkedCount(total-end);
                        if(total-end==0)
                        {
                            biginfo.setIsCompleted(1);
                        }
                    }else{
                        // In correcting mode, "untotal" is taken directly as the unmarked count,
                        // and 0 marks the question completed.
                        int untotal =  bigObj.optInt("untotal",0);
                        biginfo.setUnMarkedCount(untotal);
                        if(untotal==0)
                        {
                            biginfo.setIsCompleted(1);
                        }
                    }



                    // A big question without a "childs" array gives null here, and the length call
                    // throws, ending the whole parse through the catch.
                    JSONArray smallArray = bigObj.optJSONArray("childs");
                    for (int k = 0; k < smallArray.length(); k++)
                    {
                        SQuestionInfo smallinfo = new SQuestionInfo();
                        biginfo.addSmallQuestion(smallinfo);
                        smallinfo.setParentQuestion(biginfo);
                        JSONObject smallObj = smallArray.optJSONObject(k);
                        String smallqueid = smallObj.optString("queid", "");
                        String smallindex = smallObj.optString("quesort", "");
                        int smallisphoto = smallObj.optInt("isphoto", 0);
                        // The small question's type id is read from the parent big-question
                        // object, not from the child object.
                        int smalltypeid = bigObj.optInt("typeid", 0);
                        smallinfo.setTypeid(smalltypeid);
                        smallinfo.setIsPhoto(smallisphoto);
                        smallinfo.setIndex(smallindex);
                        // The child's "quesort" becomes its index, while its "sortorder" field
                        // becomes its title.
                        smallinfo.setQueTitle(smallObj.optString("sortorder", ""));
                        smallinfo.setQuestionId(smallqueid);
                        if(!iscorrect)
                        {
                            int smalltotal = smallObj.optInt("total",0);
                            int smallend = smallObj.optInt("end",0);

                            smallinfo.setSubmitCount(smalltotal);
                            smallinfo.setMarkedCount(smallend);
                            smallinfo.setUnMarkedCount(smalltotal-smallend);
                            smallinfo.setCorrectCount(smallObj.optInt("dzcount",0));
                            if(smalltotal-smallend==0)
                            {
                                smallinfo.setIsCompleted(1);
                            }
                        }else{
                            // In correcting mode, the child's "unsubmit" value is stored as its
                            // uncorrected count.
                            smallinfo.setUnCorrectCount(smallObj.optInt("unsubmit", 0));
                            int untotal = smallObj.optInt("untotal",0);
                            smallinfo.setUnMarkedCount(untotal);
                            if(untotal==0)
                            {
                                smallinfo.setIsCompleted(1);
                            }
                        }
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    /**
     * Reads {"list":[student...]} into StudentInfo rows, appending one to infos per entry. Text
     * fields default to an empty string and flags to 0. The score is parsed from its string form,
     * with 0.0 passed to StringUtils.parseFloat as the default. A top level that is not an object,
     * or a missing list, is printed and swallowed.
     */
    public static void parseStuList(List<StudentInfo> infos, String str){
        try {

            JSONTokener token = new JSONTokener(str);
            JSONArray  listArray= ((JSONObject) token.nextValue()).optJSONArray("list");
            for (int i = 0; i< listArray.length(); i++){
                StudentInfo info = new StudentInfo();
                JSONObject stuObj = listArray.optJSONObject(i);
                // Even without an explicit default, org.json's optString returns an empty string
                // for a missing shwid.
                String shwid = stuObj.optString("shwid");
                String stuid = stuObj.optString("stuid", "");
                String stuname = stuObj.optString("stuname", "");
                int issubmit = stuObj.optInt("issubmit", 0);
                int completed = stuObj.optInt("completed", 0);
                float score = StringUtils.parseFloat(stuObj.optString("score"),0.0F);
                String photo = stuObj.optString("photo","");
                infos.add(info);
                info.setIsCompleted(completed);
                info.setIsSubmit(issubmit);
                info.setPhoto(photo);
                info.setScore(score);
                info.setShwid(shwid);
                info.setStuid(stuid);
                info.setStuname(stuname);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Parses the text as a bare JSON array of big questions and hands it to parseBigQues. Because
     * AssignmentInfo is not cleared first, repeated calls add to the existing question list. Every
     * exception is printed and swallowed, including a NumberFormatException from a non-numeric
     * bigscore.
     */
    public static void parseTmplate(String quesjson)
    {
        try
        {
            JSONArray array = new JSONArray(quesjson);
            parseBigQues(array);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Loads a whole assignment object into the AssignmentInfo singleton. The class list is cleared
     * and clear() is called, then jsonurl and title are copied and "quesdatas" is parsed as big
     * questions. When isDraft is false, the material file list is also rebuilt from the "pics"
     * URLs; a draft keeps its current file list. Only JSONException is caught, so other runtime
     * exceptions from parsing reach the caller.
     */
    public static void parseInfo(String mQuesjson,boolean isDraft)
    {
        try
        {
            JSONObject json = new JSONObject(mQuesjson);
            AssignmentInfo.getInstance().getClasses().clear();
            AssignmentInfo.getInstance().clear();
            if(!isDraft)
            {
                AssignmentInfo.getInstance().getQueFileList().clear();
            }
            AssignmentInfo.getInstance().setTips("");
            AssignmentInfo.getInstance().setmJsonurl(null);
            // getString throws when jsonurl is missing. By then the singleton has already been
            // cleared, so a failed parse leaves it in its cleared state.
            AssignmentInfo.getInstance().setmJsonurl(json.getString("jsonurl"));

            if(!isDraft)
            {
                // Each picture URL becomes one Normal material whose thumbnail and single
                // sub-image (index 0) both hold the same string. A missing "pics" array throws
                // here for non-drafts.
                JSONArray picArray = json.getJSONArray("pics");
                for(int j=0;j<picArray.length();j++)
                {
                    MaterialInfoItem info = new MaterialInfoItem();
                    info.setMaterialType(MaterialInfoItem.MaterialType.Normal);
                    info.setThumbUrl(picArray.getString(j));
                    ImageItemInfo item = new ImageItemInfo();
                    item.setIndex(0);
                    item.setPath(picArray.getString(j));
                    info.addSubImg(item);
                    AssignmentInfo.getInstance().getQueFileList().add(info);
                }
            }

            AssignmentInfo.getInstance().setTitle(json.optString("title",""));

           // quesdatas must be present: if it is missing, optJSONArray gives null, and
           // parseBigQues throws a NullPointerException that passes through the JSONException
           // catch.
           JSONArray array = json.optJSONArray("quesdatas");
            parseBigQues(array);

        }catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds one BigQuestionAbstract per array entry, chosen by typeid, and fills its small
     * questions through setSmallQuestion. It then adds the big question to AssignmentInfo and sets
     * the fields all types share. Exceptions thrown outside the isblank and startsort blocks
     * propagate to the caller.
     */
    public static void parseBigQues(JSONArray array)
    {
        // Running total of the quecount values of earlier entries, passed to setSmallQuestion;
        // with counts 5 and 3, the third entry sees 8.
        int squesize= 0;
        for(int i=0;i<array.length();i++)
        {
            JSONObject bigQuestionObj = array.optJSONObject(i);
            String title = bigQuestionObj.optString("title");
            int optionscount = bigQuestionObj.optInt("optionscount");
            int smallQuestionCount = bigQuestionObj.optInt("quecount");
            int typeid = bigQuestionObj.optInt("typeid");
            String perscore = bigQuestionObj.optString("perscore");
            // isphoto is read as an int. A missing or non-numeric value gives 0.
            int isphoto = bigQuestionObj.optInt("isphoto");
            int iscorrect = bigQuestionObj.optInt("iscorrect");
            // Stays null for a typeid that has no case, and the check after the switch relies on
            // that.
            BigQuestionAbstract bigQuestionInfo = null;
            // "ques" holds the small-question objects. setSmallQuestion calls length on it, so a
            // typed entry without this array throws a NullPointerException.
            JSONArray optionArray = bigQuestionObj.optJSONArray("ques");
            switch(typeid)
            {
                case 1:
                    bigQuestionInfo = new ChoiceBigQuestion();
                    bigQuestionInfo.setIsSmallPicture(false);
                    setSmallQuestion(squesize,optionArray,bigQuestionInfo,typeid,bigQuestionObj,optionscount);

                    break;
                case 2:
                    bigQuestionInfo = new JudgeBigQuestion();
                    bigQuestionInfo.setIsSmallPicture(false);
                    setSmallQuestion(squesize,optionArray,bigQuestionInfo,typeid,bigQuestionObj,optionscount);
                    break;
                case 3:
                    bigQuestionInfo = new FillBigQuestion(QuestionEnum.FILL);
                    // An iscorrect of 0 sets the small-check flag, and any other value clears it.
                    // An isphoto of 0 selects small-picture mode, and anything else selects
                    // big-picture mode.
                    if(iscorrect==0)
                    {
                        bigQuestionInfo.setIsCheckSmall(true);
                    }else{
                        bigQuestionInfo.setIsCheckSmall(false);
                    }
                    if(isphoto==0)
                    {
                        bigQuestionInfo.setIsSmallPicture(true);
                        bigQuestionInfo.setIsBigPicture(false);
                    }else{
                        bigQuestionInfo.setIsSmallPicture(false);
                        bigQuestionInfo.setIsBigPicture(true);
                    }
                    // bigscore is applied only when non-empty. Float.parseFloat then throws a
                    // NumberFormatException for text such as "abc", and this method does not catch
                    // it.
                    if(!StringUtils.isEmpty(bigQuestionObj.optString("bigscore")))
                    {
                        bigQuestionInfo.setBigScore(Float.parseFloat(bigQuestionObj.optString("bigscore")));
                    }
                    // setSmallQuestion runs after the isphoto branch above. For typeid 3 it sets
                    // the small-picture flag again from each small question's isphoto, so when
                    // "ques" has entries the last one's value wins.
                    setSmallQuestion(squesize,optionArray,bigQuestionInfo,typeid,bigQuestionObj,optionscount);
                    break;
                case 4:
                    bigQuestionInfo = new VoiceBigQuestion();
                    bigQuestionInfo.setIsSmallPicture(false);
                    setSmallQuestion(squesize,optionArray,bigQuestionInfo,typeid,bigQuestionObj,optionscount);
                    break;
                case 5:
                    bigQuestionInfo = new VoiceEvalBigQuestion();
                    bigQuestionInfo.setIsSmallPicture(false);
                    setSmallQuestion(squesize,optionArray,bigQuestionInfo,typeid,bigQuestionObj,optionscount);
                    break;
                case 6:
                    // Short-answer entries share FillBigQuestion and follow the same flag and
                    // bigscore rules as type 3; setSmallQuestion later turns the small-picture
                    // flag on for each entry in ques.
                    bigQuestionInfo = new FillBigQuestion(QuestionEnum.SHORT);
                    if(iscorrect==0)
                    {
                        bigQuestionInfo.setIsCheckSmall(true);
                    }else{
                        bigQuestionInfo.setIsCheckSmall(false);
                    }
                    if(isphoto==0)
                    {
                        bigQuestionInfo.setIsSmallPicture(true);
                        bigQuestionInfo.setIsBigPicture(false);
                    }else{
                        bigQuestionInfo.setIsSmallPicture(false);
                        bigQuestionInfo.setIsBigPicture(true);
                    }
                    if(!StringUtils.isEmpty(bigQuestionObj.optString("bigscore")))
                    {
                        bigQuestionInfo.setBigScore(Float.parseFloat(bigQuestionObj.optString("bigscore")));
                    }
                    setSmallQuestion(squesize,optionArray,bigQuestionInfo,typeid,bigQuestionObj,optionscount);
                    break;
                case 7:
                    bigQuestionInfo = new AutoFillBigQuestion();
                    // Type 7 sets the small-check flag and clears the small-picture flag whatever
                    // iscorrect and isphoto say.
                    bigQuestionInfo.setIsCheckSmall(true);
                    bigQuestionInfo.setIsSmallPicture(false);
                    if(!StringUtils.isEmpty(bigQuestionObj.optString("bigscore")))
                    {
                        bigQuestionInfo.setBigScore(Float.parseFloat(bigQuestionObj.optString("bigscore")));
                    }
                    try{
                        // isblank may arrive as a number string or a boolean. "1" or "2" give true
                        // and "0" gives false. "true" fails parseInt and falls back to optBoolean,
                        // giving true. A missing key gives "", which also fails, and optBoolean
                        // then yields false.
                        int isblank = Integer.parseInt(bigQuestionObj.optString("isblank"));
                        bigQuestionInfo.setBlank(isblank!=0?true:false);
                    }catch(Exception e)
                    {
                        bigQuestionInfo.setBlank(bigQuestionObj.optBoolean("isblank"));
                    }

                    setSmallQuestion(squesize,optionArray,bigQuestionInfo,typeid,bigQuestionObj,optionscount);
                    break;
            }
            // The total is advanced before the null check, so an entry with an unknown typeid
            // still counts.
            squesize = squesize+smallQuestionCount;
            // A typeid outside 1 to 7 leaves bigQuestionInfo null, and that entry is skipped.
            if(bigQuestionInfo==null)
                continue;
            // The big question is added before its title, id and counts are set. The setters act
            // on the same object, so the stored entry still receives them.
            AssignmentInfo.getInstance().addBigQuestion(bigQuestionInfo);
            bigQuestionInfo.setTitle(title);
            bigQuestionInfo.setId(bigQuestionObj.optString("id",""));
            bigQuestionInfo.setOptionCount(optionscount);
            bigQuestionInfo.setSmallQuestionCount(smallQuestionCount);
            // perscore is parsed with 2.0 passed to StringUtils.parseFloat as the default.
            bigQuestionInfo.setDefaultScore(StringUtils.parseFloat(perscore, 2.0F));
            try{
                // getInt throws when startsort is missing or not numeric; the catch prints the
                // error and leaves the start number unset. A value of 0 makes the first small
                // question's quesort the start number instead, so startsort 0 with a first quesort
                // of "5" gives 5. Having no small questions, or a non-numeric quesort, also lands
                // in the catch.
                int startTitleNumber = bigQuestionObj.getInt("startsort");
                if(startTitleNumber == 0){
                    bigQuestionInfo.setStartQueNum(Integer.valueOf(bigQuestionInfo.getSmallQuestions().get(0).getQueSort()));
                } else{
                    bigQuestionInfo.setStartQueNum(startTitleNumber);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
    public static interface ChangIndexListenner
    {
        public void changindex();
    }
    
    /**
     * Reads each object of optionArray as one small question of the given typeid and adds it to
     * bigQuestionInfo in array order. Choice and judge entries get option lists with matching
     * answers pre-selected, types 3 and 6 adjust the big question's picture flag, type 5 gets
     * voice content, and type 7 is expanded into one small question per blank. Every type except 7
     * then passes through the common tail, which copies the index, id, score, isable value and
     * sort number.
     */
    private static void setSmallQuestion(int squesize,JSONArray optionArray,BigQuestionAbstract bigQuestionInfo,int typeid,JSONObject bigQuestionObj,int optionscount)
    {
        // Declared outside the loop and reassigned for each entry. Only types 1 to 7 reach this
        // method, and each of those branches sets it before the common tail reads it.
        SmallQuestionAbstract smallinfo = null;
        for (int index = 0; index < optionArray.length(); index++)
        {
            JSONObject tempObj = optionArray.optJSONObject(index);
            String score = tempObj.optString("score");
            String isable = tempObj.optString("isable");
            String quesort = null;
            try {
                // A missing or empty quesort is replaced by the 1-based position, so the third
                // entry without one gets "3".
                quesort = tempObj.optString("quesort");
                if(quesort.equals("") || quesort == null){
                    quesort = String.valueOf(index + 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty isable defaults to "1" before the tail parses it with StringUtils.parseInt.
            if(StringUtils.isEqual("", isable)){
                isable = "1";
            }
            if (typeid == 1)
            {

                String answer = tempObj.optString("answer");
                // The answer is comma-separated, so "A,C" yields two TempOptionInfo entries that
                // share the entry's score. An empty answer yields one entry holding "".
                String[] answers = answer.split(",");
                List<TempOptionInfo> tempoptions = new ArrayList<TempOptionInfo>();
                for(String item:answers)
                {
                    TempOptionInfo tempOptionInfo = new TempOptionInfo();
                    tempoptions.add(tempOptionInfo);
                    tempOptionInfo.setAnser(item);
                    tempOptionInfo.setScore(StringUtils.parseFloat(score,0.0F));
                }
                smallinfo = new ChoiceSmallQuestion();
                smallinfo.setOptionCount(optionscount);
                boolean isHalfright = false;
                // Any nonzero halfscore on the big question sets its half-right flag. The flag is
                // set again for every small question, always with the same value.
                if(StringUtils.parseFloat(bigQuestionObj.optString("halfscore"), 0.0F) != 0.0f){
                    isHalfright = true;
                }
                bigQuestionInfo.setIsHalfright(isHalfright);
                // Builds optionscount options, taking their texts from CardChoiceWrapper.NUM by
                // position, so optionscount must not exceed that array's length. Each option whose
                // text equals one of the split answers is selected.
                for (int j = 0; j< optionscount; j++)
                {
                    OptionInfo info = new OptionInfo();
                    smallinfo.addOption(info);
                    info.setIndex(j);
                    info.setText(String.valueOf(CardChoiceWrapper.NUM[j]));
                    setChoiceAnser(info, tempoptions);
                }

            }
            else if (typeid == 2)
            {
                String answer = tempObj.optString("answer");
                TempOptionInfo tempOptionInfo = new TempOptionInfo();
                // Only the answers "A" and "B" are mapped, to the first and second judge labels.
                // Any other value leaves the temp answer null, and both options are still compared
                // against it.
                if (StringUtils.isEqual("A", answer))
                {
                    tempOptionInfo.setAnser(CardJudgeWrapper.NUM[0]);
                }
                else if(StringUtils.isEqual("B", answer))
                {
                    tempOptionInfo.setAnser(CardJudgeWrapper.NUM[1]);
                }
                tempOptionInfo.setScore(StringUtils.parseFloat(score,0.0F));
                smallinfo = new JudgeSmallQuestion();
                smallinfo.setOptionCount(2);
                for (int j = 0; j< 2; j++)
                {
                    OptionInfo info = new OptionInfo();
                    smallinfo.addOption(info);
                    info.setIndex(j);
                    info.setText(String.valueOf(CardJudgeWrapper.NUM[j]));
                    setJudgeAnser(info, tempOptionInfo);
                }
            }
            else if (typeid == 3)
            {
                smallinfo = new FillSmallQuestion();
                // As in the other answer-card parsers, the small question's own isphoto decides:
                // "0" is without a picture, anything else with one.
                bigQuestionInfo.setIsSmallPicture(!"0".equals(tempObj.optString("isphoto")));
            }
            else if (typeid == 4)
            {
                smallinfo = new VoiceSmallQuestion();
            }
            else if (typeid == 5)
            {
                smallinfo = new VoiceEvalSmallQuestion();
                // contentId is read as an int and stored as its decimal string, so a missing id
                // becomes "0". contentUrl is stored as the voice option's text.
                smallinfo.getVoiceOption().setContentId(String.valueOf(tempObj.optInt("contentId")));
                smallinfo.getVoiceOption().setText(tempObj.optString("contentUrl"));
            }
            else if (typeid == 6)
            {
                smallinfo = new FillSmallQuestion();
                // Turns the small-picture flag on for every short-answer entry, overriding what
                // the isphoto check in parseBigQues chose; the big-picture flag set there is left
                // as it is.
                bigQuestionInfo.setIsSmallPicture(true);
            }else if(typeid == 7)
            {
                // This object only serves as a template that holds the index, score, isable value
                // and sort number; it is never added to the big question itself.
                smallinfo = new AutoFillSmallQuestion();
                smallinfo.setIndex(index);
                smallinfo.setScore(StringUtils.parseFloat(score, 0.0F));
                smallinfo.setIsAble(StringUtils.parseInt(isable));
                smallinfo.setQueSort(quesort);
                JSONObject quesObj = optionArray.optJSONObject(index);
                JSONArray answerArray = quesObj.optJSONArray("answer");
                // The answer may be a JSON array or a string containing one. If the string does
                // not parse, the error is printed and the entry adds no small questions.
                if(answerArray == null){
                    try {
                        answerArray = new JSONArray(quesObj.optString("answer"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // each blank becomes its own small question
                if(answerArray != null){
                    for(int i = 0; i < answerArray.length(); i++){
                        AutoFillSmallQuestion model = new AutoFillSmallQuestion();
                        model.setId(tempObj.optString("id", ""));
                        model.setIsAble(smallinfo.getIsAble());
                        model.setScore(smallinfo.getScore());
                        model.setIndex(smallinfo.getIndex());
                        model.setQueSort(smallinfo.getQueSort());
                        // With three blanks, the first gets first=true, the last gets last=true
                        // and the middle one neither; a single blank is both first and last.
                        if(i == 0){
                            model.setFirst(true);
                        } else{
                            model.setFirst(false);
                        }
                        if(i == (answerArray.length() - 1)){
                            model.setLast(true);
                        } else{
                            model.setLast(false);
                        }
                        // The template score copied above is replaced by this blank's own
                        // blankScore, with 0.0 passed to parseFloat as the default.
                        model.setScore(StringUtils.parseFloat(answerArray.optJSONObject(i).optString("blankScore"), 0.0F));
                        // Each blank must be an object with a detailAnswer array. Each item in
                        // that array contributes its blankAnswer text and answerAddress path as
                        // one AutoFillAnswerModel.
                        JSONArray detailAnswerArray = answerArray.optJSONObject(i).optJSONArray("detailAnswer");
                        List<AutoFillAnswerModel> detailAnswerList = new ArrayList<AutoFillAnswerModel>();
                        for(int j = 0; j < detailAnswerArray.length(); j++){
                            AutoFillAnswerModel detailAnswerModel = new AutoFillAnswerModel();
                            detailAnswerModel.setStr(detailAnswerArray.optJSONObject(j).optString("blankAnswer"));
                            detailAnswerModel.setPath(detailAnswerArray.optJSONObject(j).optString("answerAddress"));
                            detailAnswerList.add(detailAnswerModel);
                        }
                        model.setAnswerList(detailAnswerList);
                        bigQuestionInfo.addSmallQuestion(model);
                    }
                }

                // Skips the shared tail, so the template itself is not added.
                continue;
            }
            // Shared tail for types 1 to 6: the position in ques becomes the index, and the score
            // is parsed with 0.0 as the default.
            smallinfo.setIndex(index);
            smallinfo.setId(tempObj.optString("id", ""));
            smallinfo.setScore(StringUtils.parseFloat(score, 0.0F));
            smallinfo.setIsAble(StringUtils.parseInt(isable));
            smallinfo.setQueSort(quesort);
            bigQuestionInfo.addSmallQuestion(smallinfo);
        }
    }


    /**
     * Marks the option selected when its text equals any collected answer. It never clears a
     * selection, and duplicate answers just select the same option again.
     */
    private static void setChoiceAnser(OptionInfo optioninfo,List<TempOptionInfo> tempinfos)
    {
        for(TempOptionInfo tempinfo:tempinfos)
        {
            if (StringUtils.isEqual(optioninfo.getText(), tempinfo.getAnswer()))
            {
                optioninfo.setIsSelected(true);
            }
        }
    }

    /**
     * Judge variant: compares the option text with the single mapped answer and selects the option
     * on a match.
     */
    private static void setJudgeAnser(OptionInfo optioninfo,TempOptionInfo tempinfo)
    {

        if (StringUtils.isEqual(optioninfo.getText(), tempinfo.getAnswer()))
        {
            optioninfo.setIsSelected(true);
        }
    }

    /**
     * Holds one parsed answer string and its score while option lists are built. Only the answer
     * is compared when options are selected.
     */
    public static class TempOptionInfo
    {
        private String mAnswer;
        private float mScore;

        public void setAnser(String answer)
        {
            mAnswer = answer;
        }

        public String getAnswer()
        {
            return mAnswer;
        }

        public void setScore(float score)
        {
            mScore = score;
        }

        public float getScore()
        {
            return mScore;
        }
    }
}
