/*
 * Uploads one homework-checking record to cloud storage and the homework server as a chain of
 * asynchronous steps. The steps run in this order: pending video clips one at a time, a local
 * comment audio file, local picture files, lesson-to-question links, then the full result JSON.
 * The shared field mCurStep records which step is in flight, and the storage callbacks (onSuccess,
 * onFail) and HTTP callbacks (success, fail) read it to decide the next call. getInterface must
 * run first to supply the context, completion callback and storage helper, and setCurObj then
 * starts a record. Failures and the final success end in setResultData, which stores the outcome
 * locally, drops the record from the caller's queue and broadcasts the status on the main looper.
 */
package com.iflytek.commonlibrary.threads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.commonlibrary.db.dao.CheckHwInfoDAO;
import com.iflytek.commonlibrary.db.dao.OffLineWorkFrameDAO;
import com.iflytek.commonlibrary.db.dao.OffLineWorkMaterialDAO;
import com.iflytek.commonlibrary.db.dao.OffLineWorkQuesDAO;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.BigQuestionInfo;
import com.iflytek.commonlibrary.models.CheckHwInfo;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.commonlibrary.models.PicQuesInfo;
import com.iflytek.commonlibrary.models.SmallQuestionInfo;
import com.iflytek.commonlibrary.module.checkwork.helpers.HomeWorkCheckLocalServer;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.interfaces.UploaDingfinishInterfaces;
import com.iflytek.commonlibrary.utils.interfaces.UploadStudentWorkFinishInterface;
import com.iflytek.commonlibrary.utils.interfaces.UploadTypeInterface;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传阿里云批改任务辅助类
 *
 */
public class UpLoadCheckInfosALiyunHelper implements OSSUploadListener, UploadTypeInterface,
        HomeworkHttpHandler.HttpCallBack, UploadStudentWorkFinishInterface {

    /**
     * Step markers kept in mCurStep; the same onSuccess and success callbacks serve all steps, so
     * this value alone tells them which upload or request just finished.
     */
    private final static int MCV_STEP = 0;// 当前在上传视频
    private final static int PIC_STEP = 1;// 当前在上传图片
    private final static int ALLDATA_STEP = 2;// 当前在上传全部数据
    private final static int AUDIO_STEP = 3;// 当前在上传语音
    private final static int LESSON_STEP = 4;// 上传关联微课

    private Context mContext;
    /**
     * Record being uploaded, set by setCurObj and read by every callback; starting another record
     * before this one ends would overwrite it.
     */
    private CheckHwInfo mCurobj;
    private UploaDingfinishInterfaces mInterfaces;
    private OSSUploadHelper mOSSHelper;
    private int mCurStep = MCV_STEP;
    private CheckHwInfoDAO mCheckHwInfoDao = null;
    private HomeWorkCheckLocalServer mLocalServer = null;
    /**
     * Caller-owned queue of records; setResultData removes its last element when that element's
     * key matches the finished record, and saveAllObjs persists whatever remains.
     */
    private List<CheckHwInfo> mUploadObjs = null;
    /**
     * Result JSON last built by getRevisePicQueJson or setAllDataParams; setResultData hands it to
     * the local store and then clears it, rebuilding it through setLocalDataJson when a step
     * failed before it was built.
     */
    private JSONObject mDatajson;
    /**
     * Local files uploaded for the current record, deleted only after a successful upload that
     * does not need offline handling; reset by setCurObj for each record.
     */
    private List<String> mDeletePaths;
    /**
     * Created lazily on the context's main looper by setResultData, so status broadcasts are
     * delivered there rather than on the callback thread.
     */
    private MyHandler mHandler;

    /**
     * Must be called before setCurObj: it supplies the context used for broadcasts, the callback
     * told when uploading stops, and a fresh storage helper, and returns this helper as its upload
     * interface.
     */
    public UploadTypeInterface getInterface(Context ctx,
            UploaDingfinishInterfaces interfaces) {
        mContext = ctx;
        mInterfaces = interfaces;
        mOSSHelper = new OSSUploadHelper();
        return this;
    }

    /**
     * 上传微课或者回答
     *
     * @param curobj
     */
    private void upLoadMcvs(CheckHwInfo curobj) {
        // Called first from setCurObj and again after each clip is registered with the server;
        // each pass uploads only the first clip still lacking a lesson id, so the loop ends when
        // all have one and control moves on to audio.
        mCurStep = MCV_STEP;
        String mcvpath = getUploadMcvPath(curobj);
        if (StringUtils.isEmpty(mcvpath)) {
            upLoadAudio(curobj);
        } else {
            // The local clip file is queued for deletion once the whole record succeeds.
            mDeletePaths.add(mcvpath);
            // The storage result arrives in onSuccess or onFail, which route by the mCurStep value
            // set above.
            mOSSHelper.setUploadType("mcv/");
            mOSSHelper.setOSSUploadListener(this);
            mOSSHelper.startSingleUpload(mcvpath);
        }
    }

    /**
     * 上传语音回答Mp3
     *
     * @param curobj
     */
    private void upLoadAudio(CheckHwInfo curobj) {
        // Only a local file that exists is uploaded; a URL, an empty path or a missing file skips
        // straight to the picture step.
        mCurStep = AUDIO_STEP;
        String path = curobj.getCommentMp3Path();
        if (!StringUtils.isEmpty(path) && !CommonUtils.isURL(path)
                && (new File(path)).exists()) {
            mOSSHelper.setUploadType("homework/");
            mOSSHelper.setOSSUploadListener(this);
            mOSSHelper.startSingleUpload(path);
        } else {
            upLoadPics(curobj);
        }
    }

    /**
     * 上传图片
     *
     * @param curobj
     */
    private void upLoadPics(CheckHwInfo curobj) {
        // With no local pictures the picture step is skipped and the lesson-link step runs;
        // otherwise all pictures go up together and onSuccess receives their URLs.
        mCurStep = PIC_STEP;
        List<String> picPaths = getUploadPicPaths(curobj);
        if (picPaths.size() == 0) {
            postNetworkMcvInfo(curobj);
        } else {
            mOSSHelper.setUploadType("homework/check/");
            mOSSHelper.setOSSUploadListener(this);
            mOSSHelper.startUploadAsync(picPaths);
        }
    }


    /**
     * 获取需要上传的微课或者回答
     */
    private String getUploadMcvPath(CheckHwInfo curobj) {
        List<McvInfo> mcvObjs = curobj.getNetworkRecordInfos();
        int count = mcvObjs.size();
        String filePath = "";// 需要上传的视频
        for (int i = 0; i < count; i++) {
            // A clip without a lesson id has not yet been registered with the server; the first
            // such clip is chosen, e.g. lesson ids ["L1", "", ""] pick index 1.
            if (StringUtils.isEmpty(mcvObjs.get(i).getLessonId())) {
                // curIndex is read later by postMcvInfoToWeb and success to find this same clip,
                // so it must be set before the upload starts.
                curobj.setCurIndex(i);
                filePath = mcvObjs.get(i).getPakagePath();
                break;
            }
        }

        // Stays "" when every clip already has a lesson id, which upLoadMcvs takes as the end of
        // the clip loop.
        return filePath;
    }

    /**
     * 获取需要上传的图片路径,阿里云需要以?给完整图片做标记
     */
    private List<String> getUploadPicPaths(CheckHwInfo curobj) {
        // Picks only local files that exist and are not mp3 audio; paths that are already URLs are
        // skipped.
        List<String> picPaths = new ArrayList<String>();
        List<PicQuesInfo> picinfos = curobj.getPicQuesInfos();
        for (PicQuesInfo picinfo : picinfos) {
            String path = picinfo.getPicPath();
            if (!CommonUtils.isURL(path) && (new File(path)).exists()
                    && !path.contains(".mp3") && !path.contains(".MP3")) {
                // The raw path is queued for deletion before the suffix is added, so the real file
                // is the one removed later.
                mDeletePaths.add(path);
                // Example: a local "/sdcard/a.jpg" whose old picture path yields the name "b.jpg"
                // becomes "/sdcard/a.jpg?b.jpg".
                path = path + "?"
                        + CommonUtils.getFileNameByPath(picinfo.getOldPicPath());
                picPaths.add(path);
            }
        }

        return picPaths;
    }

    /**
     * 获取每张图片是否勾选纠错框
     *
     * @param curobj
     * @return
     */
    private JSONArray getCorrectPidIds(CheckHwInfo curobj) {
        // One entry per picture with its id and "1" or "0" for the revise flag, in picture order;
        // a JSON error returns the entries built so far.
        List<PicQuesInfo> pInfos = curobj.getPicQuesInfos();
        JSONArray array = new JSONArray();
        try {
            int size = pInfos.size();
            for (int i = 0; i < size; i++) {
                PicQuesInfo pinfo = pInfos.get(i);
                JSONObject obj = new JSONObject();
                obj.put("id", pinfo.getId());
                obj.put("isrevise", pinfo.isIsRevise() ? "1" : "0");
                array.put(obj);
            }
        } catch (Exception ex) {

        }
        return array;
    }

    /**
     * 获取需订正的选项ID
     */
    private List<String> getCorrectQueIds(CheckHwInfo curobj) {
        // Collects the option ids of pictures marked for revision, without duplicates and in
        // first-seen order; e.g. flagged pictures with option ids A, A, B give [A, B]. Callers
        // match these ids against both big and small question ids.
        List<PicQuesInfo> pInfos = curobj.getPicQuesInfos();
        List<String> queids = new ArrayList<String>();
        int size = pInfos.size();
        for (int i = 0; i < size; i++) {
            PicQuesInfo pinfo = pInfos.get(i);
            if (pinfo.isIsRevise() && !queids.contains(pinfo.getOptionId())) {
                queids.add(pinfo.getOptionId());
                Logging.writeLog("-----------ReviseQueId-----------"
                        + pinfo.getOptionId());
            }
        }
        return queids;
    }

    /**
     * 获取订正后的题目Json
     */
    private String getRevisePicQueJson(CheckHwInfo curobj) {
        // Builds the payload used when the record's action is 2: every big question and each of
        // its small questions is listed with quetype "0" or "1", its check score and a revise flag
        // set when its id is among the flagged option ids.
        List<String> correctQueIds = getCorrectQueIds(curobj);
        JSONObject obj = new JSONObject();
        JSONArray ques = new JSONArray();
        List<BigQuestionInfo> bInfos = curobj.getBigQuesInfos();
        // Stays null if building fails, and mDatajson is then left as it was.
        String s = null;
        try {
            int bSize = bInfos.size();
            for (int i = 0; i < bSize; i++) {
                BigQuestionInfo bInfo = bInfos.get(i);
                String bisrevise = "0";
                if (correctQueIds.contains(bInfo.getBigQuesId())) {
                    bisrevise = "1";
                }
                ques.put(getQueReviseJson("0", bInfo.getBigQuesId(),
                        bInfo.getBigQuesCheckScore(), bisrevise));
                List<SmallQuestionInfo> sInfos = bInfo.getSmallQuesInfos();
                int sSize = sInfos.size();
                for (int j = 0; j < sSize; j++) {
                    SmallQuestionInfo sInfo = sInfos.get(j);
                    String s1 = "0";
                    if (correctQueIds.contains(sInfo.getSmallQuesId())) {
                        s1 = "1";
                    }
                    ques.put(getQueReviseJson("1", sInfo.getSmallQuesId(),
                            sInfo.getQuesCheckScore(), s1));
                }

            }

            obj.put("ques", ques);
            JSONArray mcvids = new JSONArray();
            // Lesson ids are listed in clip order, including any that are still empty.
            for (McvInfo mcv : curobj.getNetworkRecordInfos()) {
                mcvids.put(mcv.getLessonId());
            }
            obj.put("lessonids", mcvids);
            // 不合格原因
            String backReason = curobj.getBackReasonsStr();
            if (!TextUtils.isEmpty(backReason)) {
                obj.put("backreasons", backReason);
            }
            // 已评价语id
            obj.put("evaluateids", curobj.getEvaluateIdsStr());
            // 草稿评论
            String comment = curobj.getComment();
            obj.put("Comment", comment);
            // 草稿评论音频
            if (!CommonUtils.isURL(curobj.getCommentMp3Path())) {
                obj.put("CommentAudio", curobj.getCommentMp3Path());
            }
            // 草稿录音时长
            obj.put("AudioTime", curobj.getAudioDuration());
            // 是否勾选纠错框 isrevise
            obj.put("picids", getCorrectPidIds(curobj));

            // Saved so setResultData can write the same payload to the local store without
            // rebuilding it.
            mDatajson = obj;
        } catch (Exception ex) {
            return s;
        }

        s = obj.toString();
        return s;
    }

    /**
     * 生成单个题的订正信息
     *
     * @param queType
     * @param queId
     * @param score
     * @param isrevise 0未订正 1订正
     * @return
     */
    private JSONObject getQueReviseJson(String queType, String queId,
            String score, String isrevise) {
        // On a JSON error this returns null instead of a partial object.
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("quetype", queType);
            object.put("queid", queId);
            object.put("score", score);
            object.put("isrevise", isrevise);
        } catch (Exception ex) {
            object = null;
        }

        return object;
    }

    /**
     * 设置上传微课参数
     *
     * @param info
     * @param filepath
     * @return
     */
    private RequestParams setMcvParams(McvInfo info, String filepath,
            String shwid) {
        // Sends alipath, the storage URL, and savejson, the clip metadata; mainids is parsed from
        // the clip's nums string, so nums must be JSON array text.
        RequestParams params = new RequestParams();
        try {
            JSONObject obj = new JSONObject();
            obj.put("userid", GlobalVariables.getCurrentUserInfo()
                    .getUserId());
            obj.put("shwid", shwid);
            obj.put("title", info.getTitle());
            obj.put("time", String.valueOf(info.getDurationTime()));
            obj.put("gradeid", info.getGradeid());// 年 级
            obj.put("gradename", info.getGradeName());
            obj.put("tags", info.getTags());
            obj.put("ispublish", info.getIsPublish());
            JSONArray mainidarray = new JSONArray(info.getNums());
            obj.put("mainids", mainidarray);
            params.put("alipath", filepath);
            params.put("savejson", obj.toString());
        } catch (Exception ex) {
            // On any error savejson becomes "", and alipath is missing as well if the error came
            // before it was set.
            params.put("savejson", "");
        }
        return params;
    }

    /**
     * 设置上传图片参数
     *
     * @param urls
     * @return
     */
    private RequestParams setPicInfoParams(List<String> urls, String shwid) {
        // Each URL is paired with its position in the list as index, e.g. [u1, u2] gives indexes 0
        // and 1.
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo()
                .getUserId());
        params.put("shwid", shwid);
        JSONArray uploadjson = new JSONArray();
        try {
            int size = urls.size();
            for (int i = 0; i < size; i++) {
                JSONObject obj = new JSONObject();
                obj.put("url", urls.get(i));
                obj.put("index", i);
                uploadjson.put(obj);
            }
        } catch (Exception ex) {
        }
        // The array is URL-encoded before being sent as uploadjson.
        params.put("uploadjson", CommonUtils.toURLEncoded(uploadjson.toString()));
        return params;
    }

    /**
     * 判断该大题下的小题是否有订正 判断 smallQuestion是否打钩
     */
    private boolean getBigAllSmallRevise(List<String> corqueids,
            BigQuestionInfo binfo) {
        // True as soon as any small question id under binfo is in corqueids; false when there are
        // no small questions.
        boolean result = false;
        List<SmallQuestionInfo> sinfos = binfo.getSmallQuesInfos();
        int size = sinfos.size();
        for (int i = 0; i < size; i++) {
            SmallQuestionInfo sinfo = sinfos.get(i);
            if (corqueids.contains(sinfo.getSmallQuesId())) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 通过大题获取Json数据
     *
     * @param curobj
     * @return
     */
    private String getTextJsonByBigQues(CheckHwInfo curobj) {
        // Builds the result JSON for a submission whose action is not 2: one entry per big
        // question with its small questions nested under smallques.
        List<BigQuestionInfo> bInfos = curobj.getBigQuesInfos();
        List<String> correctQueIds = getCorrectQueIds(curobj);
        String textJson = "";
        try {
            JSONObject obj = new JSONObject();
            JSONArray quesarray = new JSONArray();
            for (int i = 0; i < bInfos.size(); i++) {
                JSONObject bobj = new JSONObject();
                BigQuestionInfo binfo = bInfos.get(i);
                bobj.put("IsShare", binfo.getShare());
                bobj.put("IsCollection", binfo.getCollection());
                bobj.put("mainid", binfo.getBigQuesId());
                // The big question's isright and score are copied from its first small question; a
                // big question with no small questions throws here, the catch swallows it and the
                // method returns "".
                bobj.put("isright", binfo.getSmallQuesInfos().get(0)
                        .getQuesTrueOrFalse());
                bobj.put("score", binfo.getSmallQuesInfos().get(0)
                        .getQuesCheckScore());
                // A big question checked by small question always gets "0" at big level; otherwise
                // it is flagged by its own id when photographed as a whole, or by any of its small
                // ids through getBigAllSmallRevise.
                if (!binfo.isCheckSmallQuestion()) {// 非多选题获取是否订正
                    boolean isrevise;
                    if (binfo.isPhotoByBig()) {
                        isrevise = correctQueIds.contains(binfo
                                .getBigQuesId());
                    } else {
                        isrevise = getBigAllSmallRevise(correctQueIds,
                                binfo);
                    }
                    bobj.put("isrevise",
                            isrevise ? "1" : "0");
                } else {
                    bobj.put("isrevise", "0");
                }
                List<SmallQuestionInfo> smallInfos = binfo
                        .getSmallQuesInfos();
                JSONArray sarray = new JSONArray();
                for (int j = 0; j < smallInfos.size(); j++) {
                    // For voice-type questions the right or wrong mark is recomputed from scores
                    // and written back into the model: check score "3" against full score "5"
                    // gives 0, "5" against "5" gives 1, and unparsable scores count as 0.
                    if (bInfos.get(i).isVoiceType()) {
                        if (StringUtils.parseDouble(smallInfos.get(j)
                                .getQuesCheckScore(), 0.00) < StringUtils
                                .parseDouble(smallInfos.get(j)
                                        .getQuesFullScore(), 0.0)) {
                            smallInfos.get(j).setQuesTrueOrFalse(0);
                        } else {
                            smallInfos.get(j).setQuesTrueOrFalse(1);
                        }
                    }
                    // Small questions still marked -1 are left out of smallques.
                    if (-1 != smallInfos.get(j).getQuesTrueOrFalse()) {
                        JSONObject sobj = new JSONObject();
                        SmallQuestionInfo sinfo = smallInfos.get(j);
                        sobj.put("opid", sinfo.getSmallQuesId());
                        sobj.put("isright", sinfo.getQuesTrueOrFalse());
                        sobj.put("score", sinfo.getQuesCheckScore());
                        sobj.put("IsShare", sinfo.getShare());
                        sobj.put("IsCollection", sinfo.getCollection());
                        boolean isrevise;
                        // The revise flag follows how the answer was photographed: the small
                        // question's own id, or its parent big question's id.
                        if (sinfo.isPhotoBySmall()) {// 按小题拍照时按小题是否打钩
                            isrevise = correctQueIds.contains(sinfo
                                    .getSmallQuesId());
                        } else {
                            isrevise = correctQueIds.contains(sinfo
                                    .getBigQueId());
                        }
                        sobj.put("isrevise",
                                isrevise ? "1" : "0");
                        sarray.put(sobj);
                    }
                }
                bobj.put("smallques", sarray);
                quesarray.put(bobj);
            }

            obj.put("ques", quesarray);
            textJson = obj.toString();
        } catch (Exception ex) {
        }

        return textJson;
    }

    /**
     * 设置全部数据参数
     *
     * @param curobj
     * @return
     */
    private RequestParams setAllDataParams(CheckHwInfo curobj) {
        // Adds lesson ids, comment fields and picture revise flags to the question JSON and sends
        // it as resultjson together with userid, shwid and isback, the record's action.
        RequestParams params = new RequestParams();
        String quesjson = getTextJsonByBigQues(curobj);
        try {
            // If getTextJsonByBigQues returned "", this throws and resultjson is sent as "".
            JSONObject quesObj = new JSONObject(quesjson);
            JSONArray mcvids = new JSONArray();
            for (McvInfo obj : curobj.getNetworkRecordInfos()) {
                mcvids.put(obj.getLessonId());
            }
            quesObj.put("lessonids", mcvids);
            // 不合格原因
            String backReason = curobj.getBackReasonsStr();
            if (!TextUtils.isEmpty(backReason)) {
                quesObj.put("backreasons", backReason);
            }
            // 已评价语id
            quesObj.put("evaluateids", curobj.getEvaluateIdsStr());
            // 草稿评论
            String comment = curobj.getComment();
            quesObj.put("Comment", comment);
            // 草稿评论音频
            if (!CommonUtils.isURL(curobj.getCommentMp3Path())) {
                quesObj.put("CommentAudio", curobj.getCommentMp3Path());
            }
            // 草稿录音时长
            quesObj.put("AudioTime", curobj.getAudioDuration());
            // 是否勾选纠错框
            quesObj.put("picids", getCorrectPidIds(curobj));
            // Kept for setResultData, as in getRevisePicQueJson.
            mDatajson = quesObj;
            params.put("resultjson", quesObj.toString());
        } catch (Exception ex) {
            params.put("resultjson", "");
        }
        params.put("userid", GlobalVariables
                .getCurrentUserInfo().getUserId());
        params.put("shwid", curobj.getShwId());
        params.put("isback", String.valueOf(curobj.getAction()));
        return params;
    }

    /**
     * 获取评语与原视频和图片的关联 当前就一题
     *
     * @param curobj
     * @return
     */
    private String getLessonRelation(CheckHwInfo curobj) {
        // Links each clip of type 1 that has question numbers to the first entry of its nums
        // array, always as quetype 0; returns "" when no link was built, which postNetworkMcvInfo
        // treats as nothing to send.
        List<McvInfo> mcvObjs = curobj.getNetworkRecordInfos();
        JSONArray lessonArray = new JSONArray();
        int count = mcvObjs.size();
        try {
            for (int i = 0; i < count; i++) {
                McvInfo mcvinfo = mcvObjs.get(i);
                if (mcvinfo.getType() == 1
                        && !StringUtils.isEmpty(mcvinfo.getNums())) {
                    JSONObject lessonObj = new JSONObject();
                    lessonObj.put("lessonid", mcvinfo.getLessonId());
                    JSONArray quesArray = new JSONArray();
                    JSONObject quesObj = new JSONObject();
                    quesObj.put("quetype", 0);
                    quesObj.put("queid", new JSONArray(mcvinfo.getNums())
                            .getString(0));
                    quesArray.put(quesObj);
                    lessonObj.put("ques", quesArray);
                    lessonArray.put(lessonObj);
                }
            }
        } catch (Exception ex) {
            // An error stops the loop, but links already added are still returned.
            ex.printStackTrace();
        }
        if (lessonArray.length() == 0) {
            return "";
        } else {
            return lessonArray.toString();
        }
    }

    /**
     * 将Mcv路径上传至服务器
     *
     * @param filepath
     */
    private void postMcvInfoToWeb(String filepath, CheckHwInfo curobj) {
        // curIndex was set by getUploadMcvPath for this clip, so the lesson id in the reply is
        // stored on the same clip in success.
        RequestParams params = setMcvParams(
                curobj.getNetworkRecordInfos().get(
                        curobj.getCurIndex()), filepath, curobj.getShwId());
        String url = UrlFactory.getUploadMvcFileUrl();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url,
                this);
    }

    /**
     * 将图片路径集合与当前任务ID上传至服务器
     */
    private void postPicsInfoToWeb(List<String> urls, CheckHwInfo curobj) {
        RequestParams params = setPicInfoParams(urls, curobj.getShwId());
        String url;
        // With action 2 the pictures go to the correction endpoint along with the revise payload,
        // and success then finishes the record without the later steps; otherwise only the picture
        // paths are saved.
        if (2 == curobj.getAction()) {// 表示已批改
            url = UrlFactory
                    .getUploadCheckHomeworkTextByCorrectUrl();
            params.put("quejson", getRevisePicQueJson(curobj));
        } else {
            url = UrlFactory.getSaveAliCorrectPathUrl();
        }

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url,
                this);
    }

    private void postNetworkMcvInfo(CheckHwInfo curobj) {
        // Step between pictures and the final submission; with no lesson links the final
        // submission starts at once, otherwise success calls postAllDataToWeb after this request
        // returns.
        mCurStep = LESSON_STEP;
        String lessonsInfo = getLessonRelation(curobj);
        if (StringUtils.isEmpty(lessonsInfo)) {
            postAllDataToWeb(curobj);
        } else {
            String url = UrlFactory.setLessonRelation();
            RequestParams params = new RequestParams();
            params.put("lessons", lessonsInfo);
            params.put("workid", curobj.getWorkId());
            HomeworkHttpHandler.getInstance().sendRequestUrl(params,
                    url, this);
        }
    }

    /**
     * 将全部数据放入json命令格式
     *
     * @param curobj
     */
    private void postAllDataToWeb(CheckHwInfo curobj) {
        // With action 2 the correction endpoint gets an empty picture list plus the revise
        // payload; otherwise the full result from setAllDataParams goes to the regular endpoint,
        // and success treats either reply as the end of the record.
        mCurStep = ALLDATA_STEP;
        RequestParams params = new RequestParams();
        String url;
        if (2 == curobj.getAction()) {// 表示已批阅
            url = UrlFactory
                    .getUploadCheckHomeworkTextByCorrectUrl();
            params.put("shwid", curobj.getShwId());
            params.put("uploadjson", new JSONArray().toString());
            params.put("userid", GlobalVariables
                    .getCurrentUserInfo().getUserId());
            params.put("quejson", getRevisePicQueJson(curobj));
        } else {
            url = UrlFactory.getUploadcheckhomeworktextUrl();
            params = setAllDataParams(curobj);
        }
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url,
                this);
    }

    /**
     * 将请求后台的结果放到检查工作集合里
     *
     * @param type
     * @param curobj
     */
    @Override
    public synchronized void setResultData(int type, CheckHwInfo curobj) {
        // DAO and local store are created on first use, as this method may be the first to need
        // them.
        if (mCheckHwInfoDao == null) {
            mCheckHwInfoDao = new CheckHwInfoDAO(null);
        }
        if (mLocalServer == null) {
            mLocalServer = new HomeWorkCheckLocalServer();
        }
        Log.e("-----upload-----", "enduploadaliyun ,key = " + curobj.getKey());
        // This helper instance is the lock, so status updates and queue removal do not interleave
        // with saveAllObjs writes through the same DAO.
        synchronized (this) {
            curobj.setStatus(type);
            // Failure paths pass 1048: the result is kept in the local store and the record's
            // status updated, becoming 1050 when the network is reported down and the local store
            // already holds data for this shwid. Success passes 1049, which removes the record's
            // data.
            if (type == 1048) {
                if (mDatajson == null) {
                    setLocalDataJson(curobj);
                }
                mLocalServer.updateLocalInfo(curobj, mDatajson, false);
                if (!GlobalVariables.getNetWorkStatu()
                        && mLocalServer.hasLocalInfo(curobj.getShwId())) {
                    type = 1050;
                }
                curobj.setStatus(type);
                mCheckHwInfoDao.updateStatus(curobj);
                Log.e("-----upload-----",
                        "endupload fail,key = " + curobj.getKey());
            } else if (type == 1049) {
                deleteData(curobj);
            }
            // Cleared so the next record does not reuse this payload.
            mDatajson = null;
            Log.e("-----upload-----",
                    "delete curuploadobj,curuploadkey = " + curobj.getKey()
                            + ", uploadkey="
                            + mUploadObjs.get(mUploadObjs.size() - 1).getKey());
            // The finished record is expected at the tail of the queue; it is removed only when
            // the keys match, and the queue must not be empty here.
            if (StringUtils.isEqual(curobj.getKey(), mUploadObjs
                    .get(mUploadObjs.size() - 1).getKey())) {
                mUploadObjs.remove(mUploadObjs.size() - 1);
            }
            Message msg = new Message();
            msg.what = type;
            msg.obj = curobj.getKey();
            // The message carries the final status as what and the record key as obj.
            if (mHandler == null) {
                mHandler = new MyHandler(mContext.getMainLooper());
            }
            mHandler.sendMessage(msg);
            // Tells the owner this helper is free for the next record.
            mInterfaces.setIsUpLoading(false);
        }
    }

    /**
     * Downloaded offline work for the shwid is removed first; a record needing offline upload then
     * keeps its row and only gets its status and local data updated, while any other record has
     * its files and row deleted and its local data removed or updated.
     */
    private void deleteData(CheckHwInfo curobj) {
        deleteDownLoadHw(curobj.getShwId());
        if (curobj.isNeedOffLineUp()) {
            Log.e("-----upload-----",
                    "enduploadaneedofflineup ,key = " + curobj.getKey());
            mCheckHwInfoDao.updateStatus(curobj);
            mLocalServer.updateLocalInfo(curobj, mDatajson, false);
        } else {
            // 删除文件
            if (mDeletePaths != null) {
                // Deletes the local clip and picture files collected while uploading this record.
                FileUtils.deleteFiles(mDeletePaths);
            }
            int result = mCheckHwInfoDao.deleteById(curobj.getKey());
            int dresult;
            // For check type 0 the local data is dropped outright; otherwise it is updated,
            // passing whether no rows remain for this shwid after the delete above.
            if (curobj.getCheckType() == 0) {
                dresult = mLocalServer.deleteLocalInfo(curobj.getShwId());
            } else {
                if (mDatajson == null) {
                    setLocalDataJson(curobj);
                }
                int count = mCheckHwInfoDao.getCount(curobj.getShwId());
                dresult = mLocalServer.updateLocalInfo(curobj, mDatajson,
                        count == 0);
            }
            Log.e("-----upload-----",
                    "endupload success,key = " + curobj.getKey()
                            + "delete result="
                            + result + "," + dresult);
        }
    }

    /**
     * Clears the frame, question and material records stored for the shwid.
     */
    private void deleteDownLoadHw(String shwid) {
        OffLineWorkFrameDAO frameDao = new OffLineWorkFrameDAO(null);
        frameDao.deleteByShwid(shwid);
        OffLineWorkQuesDAO quesDao = new OffLineWorkQuesDAO(null);
        quesDao.deleteByShwId(shwid);
        OffLineWorkMaterialDAO materialDao = new OffLineWorkMaterialDAO(null);
        materialDao.deleteByShwId(shwid);
    }

    /**
     * Rebuilds mDatajson through the same builder the upload would have used; the built request or
     * string is discarded.
     */
    private void setLocalDataJson(CheckHwInfo curobj) {
        if (2 == curobj.getAction()) {// 表示已批改
            getRevisePicQueJson(curobj);
        } else {
            setAllDataParams(curobj);
        }
    }

    /**
     * Marks every record still in the queue with status 1051 and inserts them all through the DAO;
     * does nothing when the queue is null or empty.
     */
    @Override
    public synchronized void saveAllObjs() {
        Log.e("-------upload--------", "savealiyunuploaddata start");
        if (mUploadObjs == null || mUploadObjs.size() == 0)
            return;
        for (CheckHwInfo info : mUploadObjs) {
            info.setStatus(1051);
        }
        if (mCheckHwInfoDao == null) {
            mCheckHwInfoDao = new CheckHwInfoDAO(null);
        }
        mCheckHwInfoDao.insertList(mUploadObjs);
        Log.e("-------upload--------", "saveuploaddata end"
                + mUploadObjs.size());
    }

    /**
     * Entry point for one record; resetting mDeletePaths keeps files from the previous record from
     * being deleted along with this one.
     */
    @Override
    public void setCurObj(CheckHwInfo info, List<CheckHwInfo> uploadObjs) {
        if (mDeletePaths == null) {
            mDeletePaths = new ArrayList<String>();
        } else {
            mDeletePaths.clear();
        }
        mCurobj = info;
        mUploadObjs = uploadObjs;
        // Records not needing offline upload start the step chain directly; the others first go
        // through UploadHomeWorkInfoHelper, whose result comes back in uploadFinish.
        if (!info.isNeedOffLineUp()) {
            upLoadMcvs(info);
        } else {
            UploadHomeWorkInfoHelper helper = new UploadHomeWorkInfoHelper(
                    mHandler, mContext);
            helper.setData(info, this);
        }

    }

    /**
     * A clip URL is registered with the server, picture URLs are posted, and an audio URL replaces
     * the comment path before pictures are uploaded.
     */
    @Override
    public void onSuccess(List<String> urls) {
        if (mCurStep == MCV_STEP) {// 视频上传成功
            postMcvInfoToWeb(urls.get(0), mCurobj);
        } else if (mCurStep == PIC_STEP) {
            postPicsInfoToWeb(urls, mCurobj);
        } else if (mCurStep == AUDIO_STEP) {// 修改评论链接
            // Prefixed with the file separator, e.g. "x/y.mp3" becomes "/x/y.mp3" on a system
            // whose separator is "/".
            mCurobj.setCommentMp3Path(File.separator + urls.get(0));
            upLoadPics(mCurobj);
        }

    }

    /**
     * Upload progress is ignored.
     */
    @Override
    public void onProcess(int index) {
    }

    /**
     * Any storage failure fails the whole record with 1048.
     */
    @Override
    public void onFail() {
        setResultData(
                1048,
                mCurobj);
    }

    @Override
    public void success(String result) {
        int code = CommonJsonParse.getRequestCode(result);
        // Only response code 1 counts as success; any other code fails the record with 1048.
        if (1 == code) {
            if (mCurStep == MCV_STEP) {
                // 更新视频对应的lessonId
                String lessonId = CommonJsonParse.getObjectValue("lessonId",
                        result);
                // Stores the server's lesson id on the clip just uploaded, so the next upLoadMcvs
                // pass moves to the following clip without one.
                mCurobj.getNetworkRecordInfos().get(mCurobj.getCurIndex())
                        .setLessonId(lessonId);
                upLoadMcvs(mCurobj);
            } else if ((mCurStep == PIC_STEP && 2 == mCurobj.getAction())
                    || mCurStep == ALLDATA_STEP) {// 表示当前在提交所有数据
                // Reached after pictures with action 2, or after the final submission: the record
                // is done.
                setResultData(
                        1049,
                        mCurobj);
            } else if (mCurStep == PIC_STEP) {// 提交问题关联信息
                // Pictures were saved for a submission whose action is not 2; the lesson links
                // come next.
                postNetworkMcvInfo(mCurobj);
            } else if (mCurStep == LESSON_STEP) {// 关联微课后上传所有数据
                postAllDataToWeb(mCurobj);
            }
        } else {
            setResultData(
                    1048,
                    mCurobj);
        }
    }

    @Override
    public void fail(String result) {
        setResultData(1048,
                mCurobj);
    }

    /**
     * Result of the offline helper: 1049 continues with the normal upload chain, and any other
     * value fails the record.
     */
    @Override
    public void uploadFinish(int type) {
        if (type == 1049) {
            upLoadMcvs(mCurobj);
        } else {
            setResultData(
                    1048,
                    mCurobj);
        }

    }

    /**
     * Runs on the looper given at construction and forwards each status and record key to the
     * app-wide broadcast.
     */
    class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            AppModule.instace().broadcast(mContext, msg.what, msg.obj);
        }

    }

}
