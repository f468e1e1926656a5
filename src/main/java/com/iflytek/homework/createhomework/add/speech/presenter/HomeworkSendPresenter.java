/*
 * Presenter for the speech homework send screen. It passes class-info, update, draft and forward
 * requests to the view. For a new assignment it rebuilds the shared AssignmentInfo singleton from
 * the chosen words and text chapters, then starts AssignHomeworkHelper on a worker thread. Words
 * become one question whose JSON goes to a temp file, and each chapter becomes its own question.
 * Long texts that are not version 1.0 are cut into chunks of about 400 words at line breaks or
 * sentence ends, with scores that add up to 100. mHandler turns helper messages into view calls
 * and uses mSendType, set by sendHomework, to pick the success text.
 */
package com.iflytek.homework.createhomework.add.speech.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.question.impl.VoiceEvalBigQuestion;
import com.iflytek.commonlibrary.question.impl.VoiceSmallQuestion;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.homework.createhomework.add.speech.http.HomeworkSendHttp;
import com.iflytek.homework.createhomework.add.speech.ivew.IHomeworkSendView;
import com.iflytek.homework.createhomework.add.speech.model.ChapterEntity;
import com.iflytek.homework.createhomework.add.speech.model.WordEntity;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.upload.helpers.AssignHomeworkHelper;
import com.iflytek.homework.utils.CommonUtilsEx;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class HomeworkSendPresenter extends BaseMvpPresenter<IHomeworkSendView> {
    /**
     * Gets mHandler in the constructor. sendHomework configures it and then starts it on a new
     * thread.
     */
    private AssignHomeworkHelper mUploadHelper;
    /**
     * Used only by getClassInfo, and the only helper given the context.
     */
    private HomeworkSendHttp homeworkSendHttp;
    /**
     * Serves updateWorkInfo, saveHomeWorkDraft and forwardingHomework, which share the same
     * success/failure handling on the response code.
     */
    private HomeworkSendHttp homeworkSendHttp2;
    private Context context;
    /**
     * Written by sendHomework before the upload starts and read by mHandler on message 12 to
     * choose between the draft-saved and sent success texts.
     */
    private int mSendType;


    /**
     * Values for the sendType argument of sendHomework; any value other than 1 or 2 takes the
     * GRAFT_TYPE branch.
     */
    private static final int MOMENT_TYPE=1;
    private static final int TIMING_TYPE=2;
    private static final int GRAFT_TYPE=3;
    public HomeworkSendPresenter(Context context){
        this.context=context;
        // mHandler is a field initializer, which Java runs before this constructor body, so it is
        // already non-null when passed here.
        mUploadHelper=new AssignHomeworkHelper(mHandler,context);
        homeworkSendHttp=new HomeworkSendHttp();
        homeworkSendHttp.setContext(context);
        homeworkSendHttp2=new HomeworkSendHttp();
    }


    /**
     * The result reaches the view as is, whether it succeeded or not, and is dropped if the view
     * has detached.
     */
    public void getClassInfo() {
        homeworkSendHttp.getClassInfoList(new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel t) {
                if (isViewAttached()) {
                    getView().onGetClassInfoResult(t);
                }
            }
        });
    }

    /**
     * A response code of 1 counts as success; any other code forwards the server message as the
     * failure text.
     */
    public void updateWorkInfo(String workid, String workdate, String title, String tipinfos) {
        homeworkSendHttp2.updateWorkInfo(workid, workdate, title, tipinfos, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel t) {
                if (t.getCode() == 1) {
                    if (isViewAttached()) {
                        getView().onSendHomeworkSuccess("作业修改成功");
                    }
                } else {
                    if (isViewAttached()) {
                        getView().onSendHomeworkFail(t.getMsg());
                    }
                }
            }
        });
    }

    public void saveHomeWorkDraft(boolean isAutoSend, String sendTime, String draftId, String workId, String workJson) {

        homeworkSendHttp2.saveHomeWorkDraft(isAutoSend, sendTime, draftId, workId, workJson, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel t) {
                if (t.getCode() == 1) {
                    if (isViewAttached()) {
                        getView().onSendHomeworkSuccess("作业已成功保存至草稿箱!");
                    }
                } else {
                    if (isViewAttached()) {
                        getView().onSendHomeworkFail(t.getMsg());
                    }
                }
            }
        });
    }

    public void forwardingHomework(String draftId, String workId, String workJson) {
        homeworkSendHttp2.forwardingHomework(draftId, workId, workJson, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel t) {
                if (t.getCode() == 1) {
                    if (isViewAttached()) {
                        getView().onSendHomeworkSuccess("作业发送成功");
                    }
                } else {
                    if (isViewAttached()) {
                        getView().onSendHomeworkFail(t.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Returns before the upload runs; this method itself reports nothing to the view.
     */
    public void sendHomework(String homeworkTitle,
                             String homeworkRequire,
                             ArrayList<WordEntity> wordList,
                             ArrayList<ChapterEntity> textList,
                             String sendtime,
                             String finishTime,
                             int sendType, List<String> classIds,
                             String studentIds, String chapterName, String bookVersion,String publishCode,String bookCode) {
        // Non-custom items share the code "publishCode/bookCode", e.g. "P1/B2", only when
        // bookVersion is exactly "1.0"; otherwise every item gets an empty code.
        String audioCode = "";
        if(TextUtils.equals(bookVersion,"1.0")) {
            audioCode = publishCode+"/"+bookCode;
        }
        // Comma-separated codes of non-custom words and then chapters, in list order; the trailing
        // comma is cut before upload.
        String readcontentids = "";
        String url = "";
        RequestParams params = new RequestParams();
        // MOMENT_TYPE uses the create URL with no extra params. The other two use the draft URL
        // with userid, and TIMING_TYPE also adds sendtime and autosend=1.
        if (sendType == MOMENT_TYPE) {
            mSendType=MOMENT_TYPE;
            url = UrlFactoryEx.getCreateHomeworkUrlEval();
        } else if (sendType == TIMING_TYPE) {
            mSendType=TIMING_TYPE;
            url = UrlFactoryEx.getSaveHomeWorkDarft();
            params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
            params.put("sendtime",sendtime);
            params.put("autosend",String.valueOf(1));
        } else {
            mSendType=GRAFT_TYPE;
            url = UrlFactoryEx.getSaveHomeWorkDarft();
            params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        }

        Gson gson = new Gson();
        // AssignmentInfo is a shared singleton, so it and its question file list are reset before
        // this assignment is built into it.
        AssignmentInfo.getInstance().clear();
        AssignmentInfo.getInstance().getQueFileList().clear();
        AssignmentInfo.getInstance().setTitle(homeworkTitle);
        AssignmentInfo.getInstance().setTips(homeworkRequire);

        // All words go into one big question titled "word", with one small question per word.
        if (wordList != null && wordList.size() > 0) {
            VoiceEvalBigQuestion bigQuestion = new VoiceEvalBigQuestion();
            bigQuestion.setIsNew(true);
            bigQuestion.setDefaultScore(100);
            bigQuestion.setHalfrightScore(1);
            bigQuestion.setIsCheckSmall(true);
            bigQuestion.setSmallQuestionCount(1);
            bigQuestion.setStartQueNum(1);
            bigQuestion.setTitle("word");

            int size = wordList.size();
            // JSON of the form {"wordlist":[...],"wordcount":n}, written to the file once and
            // attached only to the first small question.
            String wordsStr = "{\"wordlist\":" + (gson.toJson(wordList)) + ",\"wordcount\":" + (size) + "}";
            // Millisecond time plus a random UUID keeps temp file names distinct across calls and
            // chapters.
            String path = GlobalVariables.getTempPath() + System.currentTimeMillis() + UUID.randomUUID() + ".txt";


            // Splits 100 points evenly and gives one extra point to each of the first words until
            // the remainder is used: 3 words score 34, 33, 33. With more than 100 words the base
            // is 0, so only the first 100 words get 1 point.
            int score = 100 / size;
            int remainder = 100 % size;
            for (int i = 0; i < size; i++) {
                VoiceSmallQuestion smallQuestion = new VoiceSmallQuestion();
                WordEntity word = wordList.get(i);
                // Custom words get an empty audio code and are left out of readcontentids.
                if (!word.isCustom()) {
                    smallQuestion.getVoiceOption().setAudioCode(audioCode);
                    readcontentids += word.getWordCode() + ",";
                }else{
                    smallQuestion.getVoiceOption().setAudioCode("");
                }
                smallQuestion.setQueSort(String.valueOf(i + 1));
                if (remainder > 0) {
                    remainder--;
                    smallQuestion.setScore(score + 1);
                } else {
                    smallQuestion.setScore(score);
                }
                if (i == 0) {
                    FileUtils.writeString(path, wordsStr);
                    smallQuestion.getVoiceOption().setText(path);
                }
                bigQuestion.addSmallQuestion(smallQuestion);
            }
            AssignmentInfo.getInstance().addBigQuestion(bigQuestion);
        }
        // Each chapter becomes its own big question titled with its chapter name; custom chapters
        // add no code.
        if (textList != null && textList.size() > 0) {
            int count = textList.size();

            for (int i = 0; i < count; i++) {
                VoiceEvalBigQuestion bigQuestion = new VoiceEvalBigQuestion();
                bigQuestion.setIsNew(true);
                bigQuestion.setDefaultScore(100);
                bigQuestion.setHalfrightScore(1);
                bigQuestion.setIsCheckSmall(true);
                bigQuestion.setSmallQuestionCount(1);
                bigQuestion.setStartQueNum(1);

                bigQuestion.setTitle(textList.get(i).getChapterName());
                if(!textList.get(i).isCustom()){
                    readcontentids+=textList.get(i).getChapterCode()+",";
                }
                // scores and textpaths stay index-aligned: entry j of each describes small
                // question j.
                List<Integer> scores=new ArrayList<>();
                List<String> textpaths=new ArrayList<>();
                // Version 1.0 texts stay whole in one file worth 100 points. Other versions are
                // normalised and maybe split by setTextByPhrase, which fills scores itself.
                if(TextUtils.equals(bookVersion,"1.0")){
                    String path = GlobalVariables.getTempPath() + System.currentTimeMillis() + UUID.randomUUID() + ".txt";
                    FileUtils.writeString(path,textList.get(i).getOriMessage());
                    textpaths.add(path);
                    scores.add(100);
                }else{
                    textpaths=setTextByPhrase(textList.get(i).getOriMessage(),scores);
                }

                for (int j = 0; j < textpaths.size(); j++) {
                    VoiceSmallQuestion smallQuestion = new VoiceSmallQuestion();
                    smallQuestion.setQueSort(""+(j+1));
                    smallQuestion.setScore(scores.get(j));
                    smallQuestion.getVoiceOption().setText(textpaths.get(j));
                    if(textList.get(i).isCustom()){
                        smallQuestion.getVoiceOption().setAudioCode("");
                    }else{
                        smallQuestion.getVoiceOption().setAudioCode(audioCode);
                    }
                    bigQuestion.addSmallQuestion(smallQuestion);
                }
                AssignmentInfo.getInstance().addBigQuestion(bigQuestion);
            }
        }
        // Drops the trailing comma, e.g. "w1,c7," becomes "w1,c7"; an empty string is left
        // unchanged.
        if(readcontentids.length() > 0) readcontentids = readcontentids.substring(0, readcontentids.length()-1);

        mUploadHelper.setUploadData(params,url,finishTime,finishTime,false,1,classIds,studentIds,readcontentids,chapterName);
        // A plain new thread runs the upload so this call returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mUploadHelper.startUpload();
            }
        }).start();
    }

    /**
     * 根据词组格式化文章
     */
    private List<String> setTextByPhrase(String text,List<Integer> scores){
        // Normalises punctuation and turns unsupported characters into '.' before splitting.
        String s=formatText(text);
        List<String> desurl=new ArrayList<>();
        // Splits on single spaces only, so line breaks stay inside tokens, where getLastEnterIndex
        // later finds them. Empty tokens from repeated spaces are dropped.
        String[] temps=s.split(" ");
        List<String> newworks=new ArrayList<>();
        for (String word:temps){
            if(!StringUtils.isEmpty(word)){
                newworks.add(word);
            }
        }
        int size=newworks.size();
        //500
        int count=400;
        int allowcount=100;
        // Up to 500 tokens stay in one file worth 100. Longer texts are cut into chunks of about
        // 400 tokens, and each cut may move up to 100 tokens either way.
        if(size<=count+allowcount){
            saveTextFile(desurl,newworks);
            scores.add(100);
            return desurl;
        }else{
            // newworks is consumed here, and desurl and scores are filled in step.
            getTextByCount(newworks,desurl,scores,count,allowcount,s);
        }
        return desurl;
    }

    /**
     * 保存文件
     */
    private String saveTextFile(List<String> paths,List<String> words){
        String path = GlobalVariables.getTempPath() + System.currentTimeMillis() + UUID.randomUUID() + ".txt";
        // The path is recorded before writing, and the joined text is returned so getTextByCount
        // can count its words.
        paths.add(path);
        String text=getTextByWords(words);
        FileUtils.writeString(path,text);
        return text;
    }

    /**
     * Joins with single spaces and no trailing space; an empty list yields an empty string.
     */
    private String getTextByWords(List<String> words){
        StringBuilder str=new StringBuilder();
        int size=words.size();
        for (int i=0;i<size;i++){
            str.append(words.get(i));
            if(i==size-1){
                continue;
            }
            str.append(" ");
        }
        return str.toString();
    }


    /**
     * Removes chunks from the front of words and appends one path and one score per chunk. A chunk
     * scores its share of the English word count of sumtext, rounded half up. The last chunk takes
     * whatever is left of 100, so the scores add up to 100.
     */
    private void getTextByCount(List<String> words,List<String> paths,List<Integer> scores,int count,int allowcount,String sumtext) {
        int sumscore = 100;
        int sumcount = CommonUtilsEx.getEnglishWordCount(sumtext);
        while (words.size() > count) {
            List<String> temp = new ArrayList<>();
            // Once 500 or fewer words remain they become the final chunk. This also means that
            // after the next removal more than 100 words remain for the right-side search.
            if (words.size() <= count+allowcount) {
                saveTextFile(paths, words);
                scores.add(sumscore);
                words.clear();
                break;
            }
            // Moves the first count words into temp, then removes them from words.
            subList(0, count, temp, words);
            words.subList(0, count).clear();
            // Looks for a line break in the last allowcount words of temp and in the first
            // allowcount words of the remainder; -1 means none.
            int enterindexleft = getLastEnterIndex(temp, true, allowcount);
            int enterindexright = getLastEnterIndex(words, false, allowcount);
            // The left distance to the cut is count minus the left index, and the right distance
            // is the right index. The nearer break wins, ties go left, and a side with no break
            // loses. E.g. left 390 (distance 10) against right 4 picks the right.
            if ((count-enterindexleft) <= enterindexright && enterindexleft!=-1 ||
                    enterindexleft!=-1 && enterindexright==-1) {//左边有换行
                subLeft(enterindexleft, temp, words);
            } else if ((count-enterindexleft) > enterindexright && enterindexright!=-1 ||
                    enterindexleft==-1 && enterindexright!=-1) {
                subRight(enterindexright, temp, words);
            } else {
                // With no line break on either side the same rule is applied to sentence marks. If
                // there are none either, the chunk stays cut at exactly count words.
                int symbolindexleft = getLastSymbolIndex(temp, true, allowcount);
                int symbolindexright = getLastSymbolIndex(words, false, allowcount);
                if ((count-symbolindexleft) <= symbolindexright && symbolindexleft!=-1 ||
                        symbolindexleft!=-1 && symbolindexright==-1) {//左边有句末标点
                    subLeft(symbolindexleft, temp, words);
                } else if (count-symbolindexleft > symbolindexright && symbolindexright!=-1 ||
                        symbolindexleft==-1 && symbolindexright!=-1) {
                    subRight(symbolindexright, temp, words);
                }
            }
            // The returned chunk text is what gets word-counted for this chunk's score.
            String text=saveTextFile(paths, temp);
            int curcount = CommonUtilsEx.getEnglishWordCount(text);
            float curscore = curcount * 100 / (sumcount*1.0f);
            // Rounds the float's string form with ROUND_HALF_UP, so 37.5 becomes 38.
            int resscore = new BigDecimal(String.valueOf(curscore)).setScale(0,BigDecimal.ROUND_HALF_UP).intValue();
            scores.add(resscore);
            // E.g. a 1000-word text cut near 400, 400 and 200 scores 40, 40, and then the leftover
            // 20 below.
            sumscore -= resscore;

        }
        // Runs when the loop ends with at most count words left. It is skipped after the in-loop
        // final chunk, because that clears words.
        if (words.size() > 0) {
            saveTextFile(paths, words);
            scores.add(sumscore);
        }

    }

    /**
     * 寻找可以进行拆句子的换行符号
     * 从左右开始寻找
     */
    private int getLastEnterIndex(List<String> words,boolean isleft,int count){
        int index=-1;
        // On the left, scans the last count entries backwards, so the hit nearest the end wins. On
        // the right, scans the first count entries forwards. Both callers pass lists at least that
        // long.
        if(isleft){
            for (int i=words.size()-1;i>=words.size()-count;i--){
                String word=words.get(i);
                if(word.contains("\r")||word.contains("\n")){
                    index=i;
                    break;
                }
            }
        }else{
            for (int i=0;i<count;i++){
                String word=words.get(i);
                if(word.contains("\r")||word.contains("\n")){
                    index=i;
                    break;
                }
            }
        }

        return index;
    }

    /**
     * 寻找可以进行拆句子的句末标点
     * 从左右开始寻找
     */
    private int getLastSymbolIndex(List<String> words,boolean isleft,int count){
        int index=-1;
        // Same scan ranges as getLastEnterIndex. A token matches if it contains '.', '!', '?' or
        // the ellipsis anywhere.
        if(isleft){
            for (int i=words.size()-1;i>=words.size()-count;i--){
                String word=words.get(i);
                if(word.contains(".")||word.contains("!")||word.contains("?")||word.contains("…")){
                    index=i;
                    break;
                }
            }
        }else{
            for (int i=0;i<count;i++){
                String word=words.get(i);
                if(word.contains(".")||word.contains("!")||word.contains("?")||word.contains("…")){
                    index=i;
                    break;
                }
            }
        }

        return index;
    }

    /**
     * Copies source[start, end) into target; out-of-range bounds copy nothing and raise no error.
     */
    private void subList(int start, int end, List<String> target, List<String> source) {
        if (start >= 0 && end <= source.size()) {
            for (int i = start; i < end; i++) {
                target.add(source.get(i));
            }
        }
    }

    /**
     * Cuts the token at rightwords[index] after its first line break, or else after its earliest
     * sentence mark. The words before it and the part up to the cut go to the end of leftwords,
     * and the rest leads rightwords. E.g. ["a","b.c","d"] at 1 adds "a","b." to the left and
     * leaves ["c","d"].
     */
    private void subRight(int index, List<String> leftwords, List<String> rightwords) {
        String word = rightwords.get(index);
        int nindex = word.indexOf("\n");
        int rindex = word.indexOf("\r");
        int woindex;
        if(nindex==-1){
            woindex=rindex;
        }else if(rindex==-1){
            woindex=nindex;
        }else{
            woindex=Math.min(nindex, rindex);
        }

        if(woindex==-1){
            int index1 = word.indexOf(".");
            int index2 = word.indexOf("!");
            int index3 = word.indexOf("?");
            int index4 = word.indexOf("…");
            if(index1!=-1){
                if(woindex==-1){
                    woindex=index1;
                }else{
                    woindex=Math.min(index1,woindex);
                }

            }
            if(index2!=-1){
                if(woindex==-1){
                    woindex=index2;
                }else{
                    woindex=Math.min(index2,woindex);
                }
            }
            if(index3!=-1){
                if(woindex==-1){
                    woindex=index3;
                }else{
                    woindex=Math.min(index3,woindex);
                }
            }
            if(index4!=-1){
                if(woindex==-1){
                    woindex=index4;
                }else{
                    woindex=Math.min(index4,woindex);
                }
            }
        }
        // The cut falls after woindex, so the break or mark stays with the left part.
        String preword = word.substring(0, woindex + 1);
        String nexword = word.substring(woindex + 1);

        //左侧
        subList(0, index, leftwords, rightwords);
        leftwords.add(preword);

        //右侧
        List<String> temp2 = new ArrayList<>();
        // The tail is copied out before rightwords is cleared, since it is read from that list.
        subList(index + 1, rightwords.size(), temp2, rightwords);
        rightwords.clear();

        if(!StringUtils.isEmpty(nexword)){
            rightwords.add(nexword);
        }
        rightwords.addAll(temp2);
    }

    /**
     * Mirror of subRight for a token inside leftwords: cuts after its last line break, or else
     * after the latest of the first '.', '!', '?' and ellipsis positions. E.g. left
     * ["x","y\nz","w"] at 1 keeps ["x","y\n"] and puts "z","w" in front of the right side.
     */
    private void subLeft(int index, List<String> leftwords, List<String> rightwords) {
        String word = leftwords.get(index);
        int nindex = word.lastIndexOf("\n");
        int rindex = word.lastIndexOf("\r");

        int woindex;
        // lastIndexOf returns -1 when absent, so max picks the later break, or -1 if there is
        // neither.
        woindex=Math.max(nindex,rindex);

        //寻找句子结束标点
        if(woindex==-1){
            int index1 = word.indexOf(".");
            int index2 = word.indexOf("!");
            int index3 = word.indexOf("?");
            int index4 = word.indexOf("…");

            woindex=Math.max(index1,woindex);
            woindex=Math.max(index2,woindex);
            woindex=Math.max(index3,woindex);
            woindex=Math.max(index4,woindex);
        }
        String preword = word.substring(0, woindex + 1);
        String nexword = word.substring(woindex + 1);

        // The new right side is built from leftwords before that list is cleared, because subList
        // returns views backed by it.
        List<String> newtemps=new ArrayList<>();
        if(!StringUtils.isEmpty(nexword)){
            newtemps.add(nexword);
        }
        newtemps.addAll(leftwords.subList(index+1,leftwords.size()));
        newtemps.addAll(rightwords);
        rightwords.clear();
        rightwords.addAll(newtemps);
        newtemps.clear();
        // Read here before leftwords.clear() below, for the same reason.
        newtemps.addAll(leftwords.subList(0,index));
        newtemps.add(preword);
        leftwords.clear();
        leftwords.addAll(newtemps);
    }

    /**
     * Turns full-width punctuation into ASCII and dashes and hyphens into spaces, so hyphenated
     * words become separate tokens.
     */
    private synchronized String formatText(String text) {
        String temp = replaceChar(text).trim();

        temp = temp.replaceAll("\\uFEFF", "");
        temp = temp.replaceAll("。", ".");
        temp = temp.replaceAll("？", "?");
        temp = temp.replaceAll("！", "!");
        temp = temp.replaceAll("；", ";");
        temp = temp.replaceAll("：", ":");
        temp = temp.replaceAll("‘", "'");
        temp = temp.replaceAll("’", "'");
        temp = temp.replaceAll("%", "%");
        temp = temp.replaceAll("“", "\"");
        temp = temp.replaceAll("”", "\"");
        temp = temp.replaceAll("……", "…");
        temp = temp.replaceAll("—", " ");
        temp = temp.replaceAll("-", " ");
        temp = temp.replaceAll("\u00a0", " ");
        temp = temp.replaceAll("……", "…");
        StringBuilder resultstr = new StringBuilder();
        char[] chs = temp.toCharArray();
        String match = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789 ,.?!()[];\u2026 \u2014:-%'\"&$\b\r\n%";
        // Any character not in the list, such as a tab or a Chinese character, becomes '.', which
        // later also counts as a sentence mark when cutting. Line breaks are allowed, so
        // paragraphs survive.
        for (int i = 0; i < chs.length; i++) {
            if (!match.contains(String.valueOf(chs[i]))) {
                resultstr.append(".");
                continue;
            }
            resultstr.append(chs[i]);
        }
        return resultstr.toString();
    }




    /**
     * 将不间断空格替换为普通空格
     */
    private synchronized String replaceChar(String str) {
        char[] chs = str.toCharArray();
        int len = chs.length;
        for (int i = 0; i < len; i++) {
            if (chs[i] == 160) {
                chs[i] = ' ';
            }
        }
        return String.valueOf(chs);
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the presenter. Every case drops the result if the view has detached.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 10 forwards progress text from msg.obj.
                case 10:
                    if (isViewAttached()) {
                        getView().onSendHomeworkProcess(msg.obj.toString());
                    }
                    break;
                // 12 is success. Only GRAFT_TYPE gets the draft-saved text, so a TIMING_TYPE send
                // shows the sent text even though it used the draft URL.
                case 12:
                    if (isViewAttached()) {
                        if(mSendType==GRAFT_TYPE){
                            getView().onSendHomeworkSuccess("作业已成功保存至草稿箱!");
                        }else{
                            getView().onSendHomeworkSuccess("作业发送成功");
                        }

                    }
                    break;
                // 13 is failure, with a default text when msg.obj is null.
                case 13:
                    if (isViewAttached()) {
                        getView().onSendHomeworkFail(msg.obj!=null?msg.obj.toString():"发送失败");
                    }
                    break;
            }
        }
    };
}
