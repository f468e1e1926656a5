/*
 * Drives the whole chain of uploads that assigns a homework. Local documents are registered,
 * stored in cloud object storage and converted. Then local micro-lessons, other local files with
 * recorded voices, answer images and formula images are uploaded in turn, and one request carries
 * the whole assignment as JSON. The field mCurStep records which step is running, and the shared
 * OSSUploadHelper and HTTP callbacks on this object branch on it to start the next step. Ids and
 * cloud addresses returned at each step are written back into the AssignmentInfo singleton's
 * models or the SendHomeworkModel, where getAllDataParams reads them. Callers pick a setUploadData
 * overload, then call startUpload; results reach the UI only as Handler messages.
 */
package com.iflytek.homework.upload.helpers;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.models.AutoFillAnswerModel;
import com.iflytek.commonlibrary.models.BigQuestionAbstract;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.commonlibrary.models.OptionInfo;
import com.iflytek.commonlibrary.models.QuestionEnum;
import com.iflytek.commonlibrary.models.SmallQuestionAbstract;
import com.iflytek.commonlibrary.models.VolumeDetailModel;
import com.iflytek.commonlibrary.question.impl.AutoFillBigQuestion;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.createhomework.add.model.KnowledgeVo;
import com.iflytek.homework.createhomework.volumelibrary.model.js.SendHomeworkModel;
import com.iflytek.homework.director.UrlFactoryEx;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object is the listener for every upload started on mOssHelper and the callback for every
 * request sent with this, so mCurStep is all that tells those callbacks apart. Only one upload
 * chain should run on an instance at a time.
 */
public class AssignHomeworkHelper implements OSSUploadListener, HomeworkHttpHandler.HttpCallBack {
    /**
     * These are the what codes of messages sent to mHandler. SHOW_MSG carries the progress text in
     * obj. FAILED carries the server's message in obj for reply codes -3 and -1003 and is sent
     * empty otherwise. Every failure path sends DISMISS_DIALOG right after FAILED.
     */
    public static final int SHOW_MSG = 10;
    public static final int DISMISS_DIALOG = 11;
    public static final int SUCCESS = 12;
    public static final int FAILED = 13;
    /**
     * Step names are compared with StringUtils.isEqual in onSuccess, onProcess and success.
     * LOCAL_STEP is set but none of those branches test it, because the local-document chain uses
     * its own anonymous callbacks. ALLDATA_STEP reaches the final else branch of success.
     */
    public static final String MCV_STEP = "mcv";
    public static final String FILE_STEP = "file";
    public static final String AUTO_FILL_STEP = "auto_fill";
    public static final String AUTO_FILL_MODIFY_ANSWER_STEP = "auto_fill_modify_answer";
    public static final String ALLDATA_STEP = "alldata";
    public static final String LOCAL_STEP = "local";

    /**
     * Every step that starts an upload or a request sets this first, so callbacks that arrive
     * later go to that step's branch.
     */
    private String mCurStep = MCV_STEP;
    /**
     * Counts the micro-lessons started, for the progress text only. It is incremented in
     * uploadMcvs and is not reset anywhere in this class.
     */
    private int mCurMcvIndex = 0;
    private String mFinishTime;
    private String mAnswerTime;
    private String mWorkTitle;
    private String mWorkTips;
    private String readcontentids;
    private String chapterName;

    /**
     * The local-assignment overloads take these lists from AssignmentInfo. Ids written into their
     * items therefore become visible to getAllDataParams, which reads the same singleton.
     */
    private List<BigQuestionAbstract> mAllTxtInfos;
    private List<McvInfo> mAllMcvInfos;
    private List<MaterialInfoItem> mAllFileInfos;

    private OSSUploadHelper mOssHelper;
    private Context mContext;
    private Handler mHandler;
    /**
     * When true, a successful final post is followed by a download of the work info by its workid,
     * and SUCCESS is sent only after that download.
     */
    private boolean isLanHw = false;
    /**
     * Checked at the top of success, so server replies that arrive after a cancel are dropped.
     */
    private boolean isCancel;
    /**
     * Each id becomes one element of the "classes" array in the payload.
     */
    private List<String> mClassId = new ArrayList<>();
    /**
     * Sent as "studentids" whenever it is non-null; the empty default is sent too.
     */
    private String mStudentList = "";
    /**
     * startUpload picks its branch from these two models and tests the SendHomeworkModel first.
     */
    private VolumeDetailModel mVolumeDetailModel;
    private SendHomeworkModel mSendHomeworkModel;

    /**
     * A positive value stops progress messages in onProcess. Any non-zero value is also written as
     * "voiceType" into the local payload.
     */
    private int voiceType = 0;

    /**
     * The knowledge model is written as Gson JSON only when mWorkType equals WORK_TYPE_ANSWER and
     * the model is non-null.
     */
    private KnowledgeVo mModel;
    public static final int WORK_TYPE_ANSWER = 1;
    private int mWorkType;

    //布置作业相关URL及参数
    private String mAllDataUrl;
    /**
     * postAllDataToWeb adds "workjson" to this same caller-supplied object and then sends it to
     * mAllDataUrl.
     */
    private RequestParams mAllDataParams;

    //本地资料文件Id
    private List<String> mLocalDocid = new ArrayList<>();

    /**
     * One OSSUploadHelper is shared by the micro-lesson, file and formula steps. Each step sets
     * its upload type and listener again before it starts.
     */
    public AssignHomeworkHelper(Handler handler, Context context) {
        this.mHandler = handler;
        this.mContext = context;
        this.mOssHelper = new OSSUploadHelper();
    }

    /**
     * The flag also goes to mOssHelper so a running upload can stop. startUpload calls
     * setCancel(false), so a cancelled helper can be started again.
     */
    public void setCancel(boolean iscancel) {
        this.isCancel = iscancel;
        mOssHelper.setCancelUpload(isCancel);
    }

    /**
     * Model variant: title and tips are taken from the arguments, and the AssignmentInfo lists are
     * not loaded because this path reads only the model. Fields set by an earlier call on the same
     * instance keep their values.
     */
    public void setUploadData(RequestParams params, String url, SendHomeworkModel sendHomeworkModel, String worktips, String worktitle, String anstime, String finishtime, boolean islanhw, List<String> classid, String studentList) {
        mAllDataParams = params;
        mAllDataUrl = url;
        mSendHomeworkModel = sendHomeworkModel;
        mWorkTips = worktips;
        mWorkTitle = worktitle;
        mAnswerTime = anstime;
        mFinishTime = finishtime;
        this.isLanHw = islanhw;
        this.mClassId = classid;
        this.mStudentList = studentList;
    }

    /**
     * Volume variant: startUpload then skips every upload and posts the "quesdatas" array taken
     * from the model's quesjson.
     */
    public void setUploadData(RequestParams params, String url, VolumeDetailModel volumeDetailModel, String worktips, String worktitle, String anstime, String finishtime, boolean islanhw, List<String> classid, String studentList) {
        mAllDataParams = params;
        mAllDataUrl = url;
        mVolumeDetailModel = volumeDetailModel;
        mWorkTips = worktips;
        mWorkTitle = worktitle;
        mAnswerTime = anstime;
        mFinishTime = finishtime;
        this.isLanHw = islanhw;
        this.mClassId = classid;
        this.mStudentList = studentList;
    }

    public void setUploadData(RequestParams params, String url, String anstime, String finishtime, boolean islanhw, List<String> classid, String studentList) {
        // Local variant: title and tips are not stored, because getAllDataParams reads them from
        // AssignmentInfo in its local branch.
        mAllMcvInfos = AssignmentInfo.getInstance().getAirMcvInfos();
        mAllFileInfos = AssignmentInfo.getInstance().getAllFileList();
        mAllTxtInfos = AssignmentInfo.getInstance().getBigQuestions();
        this.mAllDataParams = params;
        this.mAllDataUrl = url;
        this.mAnswerTime = anstime;
        this.mFinishTime = finishtime;
        this.isLanHw = islanhw;
        this.mClassId = classid;
        this.mStudentList = studentList;
    }

    /**
     * 设置上传数据
     */
    public void setUploadData(RequestParams params, String url, String anstime, String finishtime, boolean islanhw, List<String> classid, String studentList, KnowledgeVo vo, int workType) {
        // Like the plain local variant, but also keeps the knowledge model and the work type used
        // by getAllDataParams.
        mAllMcvInfos = AssignmentInfo.getInstance().getAirMcvInfos();
        mAllFileInfos = AssignmentInfo.getInstance().getAllFileList();
        mAllTxtInfos = AssignmentInfo.getInstance().getBigQuestions();
        this.mAllDataParams = params;
        this.mAllDataUrl = url;
        this.mAnswerTime = anstime;
        this.mFinishTime = finishtime;
        this.isLanHw = islanhw;
        this.mClassId = classid;
        this.mStudentList = studentList;
        this.mModel = vo;
        this.mWorkType = workType;
    }

    /**
     * 设置上传数据
     */
    public void setUploadData(RequestParams params, String url, String anstime, String finishtime, boolean islanhw, int voiceType, List<String> classid, String studentList) {
        // Local variant that also stores voiceType, which controls progress messages and the
        // "voiceType" payload key.
        mAllMcvInfos = AssignmentInfo.getInstance().getAirMcvInfos();
        mAllFileInfos = AssignmentInfo.getInstance().getAllFileList();
        mAllTxtInfos = AssignmentInfo.getInstance().getBigQuestions();
        this.mAllDataParams = params;
        this.mAllDataUrl = url;
        this.mAnswerTime = anstime;
        this.mFinishTime = finishtime;
        this.isLanHw = islanhw;
        this.voiceType = voiceType;
        this.mClassId = classid;
        this.mStudentList = studentList;
    }

    public void setUploadData(RequestParams params, String url, String anstime, String finishtime, boolean islanhw, int voiceType, List<String> classid, String studentList, String readcontentids, String chapterName) {
        // readcontentids and chapterName reach the payload only when they are non-empty.
        mAllMcvInfos = AssignmentInfo.getInstance().getAirMcvInfos();
        mAllFileInfos = AssignmentInfo.getInstance().getAllFileList();
        mAllTxtInfos = AssignmentInfo.getInstance().getBigQuestions();
        this.mAllDataParams = params;
        this.mAllDataUrl = url;
        this.mAnswerTime = anstime;
        this.mFinishTime = finishtime;
        this.isLanHw = islanhw;
        this.voiceType = voiceType;
        this.mClassId = classid;
        this.mStudentList = studentList;
        this.readcontentids = readcontentids;
        this.chapterName = chapterName;
    }

    /**
     * 开始上传
     */
    public void startUpload() {
        // With a SendHomeworkModel only formula images are uploaded before the post. A volume
        // model is posted at once. Otherwise the full local chain starts with documents.
        setCancel(false);
        if (mSendHomeworkModel != null) {
            uploadAutoFillModifyAnswerPics();
        } else if (mVolumeDetailModel != null) {
            postAllDataToWeb();
        } else {
            // 上传本地资料
            uploadLocalMaterial();
        }
    }

    /**
     * The list comes from getLocalMaterial and holds only local document-type files.
     */
    private void uploadLocalMaterial() {
        //找到所有本地资料
        List<String> paths = getLocalMaterial();
        // Only a marker; the document chain below reports through its own anonymous callbacks, not
        // through the branches on mCurStep.
        mCurStep = LOCAL_STEP;
        //上传本地资料
        postLocalMaterial(paths);
    }

    /**
     * Handles the list one path at a time by recursion on the same list. The head is removed only
     * after its conversion succeeds, or at once when the file is missing, and uploadMcvs starts
     * when the list is empty. Any failure sends FAILED and DISMISS_DIALOG and ends the chain,
     * leaving later paths untried. Example [a.pdf, gone.doc, b.ppt] with gone.doc missing: a.pdf
     * is registered, stored and converted, then removed; gone.doc is removed without a request;
     * b.ppt follows; then micro-lessons begin.
     */
    private void postLocalMaterial(final List<String> paths) {
        if (paths.size() == 0) {
            //本地资料上传完了
            uploadMcvs();
        } else {
            final String path = paths.get(0);
            File file = new File(path);
            if (file.exists()) {
                //上传单个本地资料
                RequestParams params = new RequestParams();
                params.put("keyid", "");
                params.put("category", "work");
                params.put("knowledgeid", "");
                params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
                params.put("size", file.length() + "");
                params.put("title", file.getName() + "");
                params.put("code", CommonUtils.getFileMD5String(path) + "");
                params.put("fileid", path);
                HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.uploadMaterial(), new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        // A negative code is a failure. Otherwise docid and key are read and the
                        // file is sent to storage under that key.
                        int code = CommonJsonParse.getRequestCode(result);
                        if (code < 0) {
                            mHandler.sendEmptyMessage(FAILED);
                            mHandler.sendEmptyMessage(DISMISS_DIALOG);
                        } else {
                            String docid = CommonJsonParse.getObjectValue("docid", result);
                            String key = CommonJsonParse.getObjectValue("key", result);
                            //上传单个本地资料文件到阿里云
                            uploadLocalMaterialforAliYun(key, path, docid, paths);
                        }
                    }

                    @Override
                    public void fail(String result) {
                        mHandler.sendEmptyMessage(FAILED);
                        mHandler.sendEmptyMessage(DISMISS_DIALOG);
                    }
                });
            } else {
                // A file that no longer exists is dropped with no message and the next path is
                // tried.
                paths.remove(path);
                postLocalMaterial(paths);
            }
        }
    }

    /**
     * Uses a new helper of type "appoint" with the server's key as the target path. Its listener
     * therefore does not replace this object on mOssHelper. Conversion follows a successful store.
     */
    private void uploadLocalMaterialforAliYun(final String key, final String path, final String docid, final List<String> paths) {
        //上传单个本地资料文件到阿里云
        OSSUploadHelper ossHelper = new OSSUploadHelper();
        ossHelper.setUploadType("appoint");
        ossHelper.setAppointPath(key);
        ossHelper.setOSSUploadListener(new OSSUploadListener() {

            @Override
            public void onSuccess(List<String> urls) {
                transform(docid, paths, path);
            }

            @Override
            public void onProcess(int index) {
            }

            @Override
            public void onFail() {
                mHandler.sendEmptyMessage(FAILED);
                mHandler.sendEmptyMessage(DISMISS_DIALOG);
            }
        });
        ossHelper.startSingleUpload(path);
    }

    //单个文件转码
    private void transform(final String docid, final List<String> paths, final String path) {
        // Asks the server to convert docid with version "0". Only a reply body equal to "true"
        // counts as success.
        RequestParams params = new RequestParams();
        params.put("version", "0");
        params.put("docid", docid);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.transForm(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (result.equals("true")) {
                    //更新id给mAllFileInfos
                    for (int i = 0; i < mAllFileInfos.size(); i++) {
                        if (mAllFileInfos.get(i).getThumbUrl().equals(path)) {
                            mAllFileInfos.get(i).setId(docid);
                        }
                    }
                    // Removing the head before recursing is what makes the list shrink to empty.
                    paths.remove(path);
                    mLocalDocid.add(docid);
                    postLocalMaterial(paths);
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                    mHandler.sendEmptyMessage(DISMISS_DIALOG);
                }
            }

            @Override
            public void fail(String result) {
                mHandler.sendEmptyMessage(FAILED);
                mHandler.sendEmptyMessage(DISMISS_DIALOG);
            }
        });
    }

    /**
     * 获取本地的作业微课
     */
    private String getLocalMcvPath() {
        // The first McvInfo with an empty lessonId is the next local lesson; null comes back when
        // every entry has one, which ends the micro-lesson step. setMcvId fills the lessonId of
        // that same first entry, so repeated calls walk the list in order.
        String path = null;
        List<McvInfo> mcvObjs = mAllMcvInfos;
        int count = mcvObjs.size();
        for (int i = 0; i < count; i++) {
            McvInfo mcvObj = mcvObjs.get(i);
            if (StringUtils.isEmpty(mcvObj.getLessonId())) {
                path = mcvObj.getPakagePath();
                break;
            }
        }
        return path;
    }

    /**
     * 获取本地的资料文件
     */
    private List<String> getLocalMaterial() {
        // Picks items with no id, a local path rather than a URL, and type Pdf, Ppt, Doc or Excel.
        // Paths are deduplicated, so one file used in several items is registered once.
        List<String> paths = new ArrayList<String>();
        int count = mAllFileInfos.size();
        //添加资料信息到资料文件中
        for (int i = 0; i < count; i++) {
            MaterialInfoItem fileObj = mAllFileInfos.get(i);
            if (StringUtils.isEmpty(fileObj.getId())
                    && !paths.contains(fileObj.getThumbUrl())
                    && !CommonUtils.isURL(fileObj.getThumbUrl())) {
                if (fileObj.getMaterialType() == MaterialInfoItem.MaterialType.Pdf
                        || fileObj.getMaterialType() == MaterialInfoItem.MaterialType.Ppt
                        || fileObj.getMaterialType() == MaterialInfoItem.MaterialType.Doc
                        || fileObj.getMaterialType() == MaterialInfoItem.MaterialType.Excel) {
                    paths.add(fileObj.getThumbUrl());
                }
            }
        }
        return paths;
    }

    /**
     * 获取本地的资料文件
     */
    private List<String> getLocalFilePaths() {
        // Uses the same id, URL and duplicate checks as getLocalMaterial but keeps every type
        // other than the four document types. The order matters: setFileIds hands out the returned
        // ids in exactly this order, file items first, then voices.
        List<String> paths = new ArrayList<String>();
        int count = mAllFileInfos.size();
        //添加资料信息到资料文件中
        for (int i = 0; i < count; i++) {
            MaterialInfoItem fileObj = mAllFileInfos.get(i);
            if (StringUtils.isEmpty(fileObj.getId())
                    && !paths.contains(fileObj.getThumbUrl())
                    && !CommonUtils.isURL(fileObj.getThumbUrl())) {
                if (fileObj.getMaterialType() != MaterialInfoItem.MaterialType.Pdf
                        && fileObj.getMaterialType() != MaterialInfoItem.MaterialType.Ppt
                        && fileObj.getMaterialType() != MaterialInfoItem.MaterialType.Doc
                        && fileObj.getMaterialType() != MaterialInfoItem.MaterialType.Excel) {
                    paths.add(fileObj.getThumbUrl());
                }
            }
        }

        //添加语音朗读题的本地语音
        for (BigQuestionAbstract binfo : mAllTxtInfos) {
            // For each enabled small question of a VOICE_EVAL question, an option text holding a
            // local path is appended and flagged needUpload. setFileIds later finds these by that
            // flag. Voice paths are not deduplicated, so each gets its own id.
            if (binfo.getQuestionType() == QuestionEnum.VOICE_EVAL) {
                List<SmallQuestionAbstract> sInfos = binfo.getSmallQuestions();
                for (SmallQuestionAbstract sinfo : sInfos) {
                    if (sinfo.getIsAble() != 0) {
                        OptionInfo option = sinfo.getVoiceOption();
                        if (null != option.getText() && option.getText().length() > 0 && !CommonUtils.isURL(option.getText())) {
                            paths.add(option.getText());
                            option.setNeedUpload(true);
                        }
                    }

                }

            }
        }
        return paths;
    }

    /**
     * 上传作业微课
     */
    private void uploadMcvs() {
        //找到所有本地微课
        String path = getLocalMcvPath();
        //上传作业微课
        if (StringUtils.isEmpty(path)) {
            // No local micro-lesson is left, so the chain moves on to files.
            uploadFiles();
        } else {
            // One lesson per round: the OSS upload ends in onSuccess, which posts its info;
            // success stores the lessonId and calls uploadMcvs again. With two local lessons the
            // counter shows 1 then 2, and uploadFiles runs on the third call.
            mCurStep = MCV_STEP;
            mCurMcvIndex++;
            mOssHelper.setUploadType("mcv/");
            mOssHelper.setOSSUploadListener(AssignHomeworkHelper.this);
            mOssHelper.startSingleUpload(path);
        }
    }

    /**
     * 上传本地资料和语音
     */
    private void uploadFiles() {
        //找到所有本地资料及朗读题里的语音
        List<String> paths = getLocalFilePaths();
        // An empty list skips straight to answer images. Otherwise all paths go up in one batch,
        // and onSuccess posts the returned URLs.
        if (paths.size() == 0) {
            uploadAutoFillPics();
        } else {
            mCurStep = FILE_STEP;
            mOssHelper.setUploadType("homework/");
            mOssHelper.setOSSUploadListener(AssignHomeworkHelper.this);
            mOssHelper.startUpload(paths);
        }
    }

    /**
     * Collects answer image paths from AutoFillBigQuestion answers that are non-empty and start
     * with neither "http" nor "aliba"; paths with those prefixes are already remote. Nothing is
     * deduplicated, and fillAutoFillPics pairs URLs with paths in this same order.
     */
    private void uploadAutoFillPics() {
        List<String> paths = new ArrayList<>();
        List<BigQuestionAbstract> list = AssignmentInfo.getInstance().getBigQuestions();
        for (BigQuestionAbstract bigQuestion : list) {
            if (bigQuestion instanceof AutoFillBigQuestion) {
                List<SmallQuestionAbstract> smallQuestions = bigQuestion.getSmallQuestions();
                for (SmallQuestionAbstract smallQuestion : smallQuestions) {
                    List<AutoFillAnswerModel> answerList = smallQuestion.getAnswerList();
                    for (AutoFillAnswerModel model : answerList) {
                        if (!model.getPath().startsWith("http") && !model.getPath().startsWith("aliba") && model.getPath().length() > 0) {
                            paths.add(model.getPath());
                        }
                    }
                }
            }
        }
        // With nothing to upload the formula step runs at once, and the batch otherwise continues
        // there from onSuccess.
        if (paths.size() == 0) {
            uploadAutoFillModifyAnswerPics();
        } else {
            mCurStep = AUTO_FILL_STEP;
            mOssHelper.setUploadType("homework/");
            mOssHelper.setOSSUploadListener(AssignHomeworkHelper.this);
            mOssHelper.startUpload(paths);
        }
    }

    //上传公式的图片
    private void uploadAutoFillModifyAnswerPics() {
        // Collects local formula image paths from one of two sources: the JSON string in
        // AssignmentInfo.getmJsonurl when there is no SendHomeworkModel, or the model's child
        // questions. fillAutoFillModifyAnswerPics walks the same order with the same tests to pair
        // each path with its returned URL, so the filters in both methods must stay alike.
        List<String> paths = new ArrayList<>();
        if (mSendHomeworkModel == null) {
            String quesdatas = AssignmentInfo.getInstance().getmJsonurl();
            if (!TextUtils.isEmpty(quesdatas)) {
                try {
                    JSONArray jsonArray = new JSONArray(quesdatas);
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        String typeId = jsonObject.optString("typeid");
                        // Only entries whose typeid is "7" are searched. Within them every
                        // answerAddress that is not a URL is gathered.
                        if (TextUtils.equals(typeId, "7")) {
                            JSONArray quesJsonArray = jsonObject.optJSONArray("ques");
                            int quesLength = quesJsonArray.length();
                            for (int j = 0; j < quesLength; j++) {
                                JSONObject quesObj = quesJsonArray.optJSONObject(j);
                                JSONArray answerArray = quesObj.optJSONArray("answer");
                                int answerLength = answerArray.length();
                                for (int k = 0; k < answerLength; k++) {
                                    JSONObject answerObj = answerArray.optJSONObject(k);
                                    JSONArray detailAnswerArray = answerObj.optJSONArray("detailAnswer");
                                    int detailAnswerlength = detailAnswerArray.length();
                                    for (int l = 0; l < detailAnswerlength; l++) {
                                        JSONObject detailAnswerObj = detailAnswerArray.optJSONObject(l);
                                        String answerAddress = detailAnswerObj.optString("answerAddress");
                                        if (!CommonUtils.isURL(answerAddress)) {
                                            paths.add(answerAddress);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            List<SendHomeworkModel.DataBean> dataBeanList = mSendHomeworkModel.getData();
            if (!CommonUtils.isEmpty(dataBeanList)) {
                for (SendHomeworkModel.DataBean dataBean : dataBeanList) {
                    // Each child's answer is a JSON string that Gson turns into a
                    // FillAutoAnswerBean, which may be edited and serialized back below.
                    if (dataBean.getTypecode() == 7) {
                        List<SendHomeworkModel.DataBean.ChildquesBean> childquesBeanList = dataBean.getChildques();
                        if (!CommonUtils.isEmpty(childquesBeanList)) {
                            for (SendHomeworkModel.DataBean.ChildquesBean childquesBean : childquesBeanList) {
                                String answerStr = childquesBean.getAnswer();
                                SendHomeworkModel.DataBean.FillAutoAnswerBean fillAutoAnswerBean = new Gson().fromJson(answerStr, SendHomeworkModel.DataBean.FillAutoAnswerBean.class);

                                boolean needSetBack = false;

                                List<SendHomeworkModel.DataBean.FillAutoAnswerBean.AnswerBean> answerBeanList = fillAutoAnswerBean.getAnswer();
                                if (!CommonUtils.isEmpty(answerBeanList)) {
                                    for (SendHomeworkModel.DataBean.FillAutoAnswerBean.AnswerBean bean : answerBeanList) {
                                        List<SendHomeworkModel.DataBean.FillAutoAnswerBean.AnswerBean.DetailAnswerBean> detailAnswerBeanList = bean.getDetailAnswer();
                                        if (!CommonUtils.isEmpty(detailAnswerBeanList)) {
                                            for (SendHomeworkModel.DataBean.FillAutoAnswerBean.AnswerBean.DetailAnswerBean detailAnswerBean : detailAnswerBeanList) {
                                                String answerAddress = detailAnswerBean.getAnswerAddress();
                                                if (!TextUtils.isEmpty(answerAddress)) {
                                                    if (!CommonUtils.isURL(answerAddress)) {
                                                        // Addresses that start with "aliba" or "/aliba" are
                                                        // storage keys and are rewritten in place under a
                                                        // fixed file-server base instead of being uploaded.
                                                        // A slash is added only for the form without one, so
                                                        // one separator results. Other non-URL addresses are
                                                        // local files.
                                                        if (answerAddress.startsWith("aliba")) {
                                                            answerAddress = "http://fs.homework.example/" + answerAddress;
                                                            detailAnswerBean.setAnswerAddress(answerAddress);
                                                            needSetBack = true;
                                                        } else if (answerAddress.startsWith("/aliba")) {
                                                            answerAddress = "http://fs.homework.example" + answerAddress;
                                                            detailAnswerBean.setAnswerAddress(answerAddress);
                                                            needSetBack = true;
                                                        } else {
                                                            paths.add(answerAddress);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // The child's answer string is replaced only when an address
                                // changed.
                                if (needSetBack) {
                                    childquesBean.setAnswer(new Gson().toJson(fillAutoAnswerBean));
                                }
                            }
                        }
                    }
                }
            }
        }
        // With no local formula images the assignment is posted at once; otherwise the batch
        // finishes in onSuccess under AUTO_FILL_MODIFY_ANSWER_STEP.
        if (paths.size() == 0) {
            postAllDataToWeb();
        } else {
            mCurStep = AUTO_FILL_MODIFY_ANSWER_STEP;
            mOssHelper.setUploadType("homework/");
            mOssHelper.setOSSUploadListener(AssignHomeworkHelper.this);
            mOssHelper.startUpload(paths);
        }
    }

    /**
     * 将上传完公式后的阿里云地址设置进去
     */
    private void fillAutoFillModifyAnswerPics(List<String> urls) {
        // index counts the returned URLs used so far. Example: addresses [a remote URL,
        // /sdcard/a.png, /sdcard/b.png] gave paths [a.png, b.png]; here a.png takes urls[0] and
        // b.png takes urls[1]. Key-form addresses were already rewritten and saved during
        // collection, so they are not URLs to consume.
        if (!CommonUtils.isEmpty(urls)) {
            if (mSendHomeworkModel != null) {
                int index = 0;
                List<SendHomeworkModel.DataBean> dataBeanList = mSendHomeworkModel.getData();
                if (!CommonUtils.isEmpty(dataBeanList)) {
                    for (SendHomeworkModel.DataBean dataBean : dataBeanList) {
                        if (dataBean.getTypecode() == 7) {
                            List<SendHomeworkModel.DataBean.ChildquesBean> childquesBeanList = dataBean.getChildques();
                            if (!CommonUtils.isEmpty(childquesBeanList)) {
                                for (SendHomeworkModel.DataBean.ChildquesBean childquesBean : childquesBeanList) {
                                    String answerStr = childquesBean.getAnswer();
                                    SendHomeworkModel.DataBean.FillAutoAnswerBean fillAutoAnswerBean = new Gson().fromJson(answerStr, SendHomeworkModel.DataBean.FillAutoAnswerBean.class);

                                    boolean needSetBack = false;

                                    List<SendHomeworkModel.DataBean.FillAutoAnswerBean.AnswerBean> answerBeanList = fillAutoAnswerBean.getAnswer();
                                    if (!CommonUtils.isEmpty(answerBeanList)) {
                                        for (SendHomeworkModel.DataBean.FillAutoAnswerBean.AnswerBean answerBean : answerBeanList) {
                                            List<SendHomeworkModel.DataBean.FillAutoAnswerBean.AnswerBean.DetailAnswerBean> detailAnswerBeanList = answerBean.getDetailAnswer();
                                            if (!CommonUtils.isEmpty(detailAnswerBeanList)) {
                                                for (SendHomeworkModel.DataBean.FillAutoAnswerBean.AnswerBean.DetailAnswerBean detailAnswerBean : detailAnswerBeanList) {
                                                    String answerAddress = detailAnswerBean.getAnswerAddress();
                                                    if (!TextUtils.isEmpty(answerAddress)) {
                                                        if (!CommonUtils.isURL(answerAddress)) {
                                                            if (answerAddress.startsWith("aliba")) {
                                                                answerAddress = "http://fs.homework.example/" + answerAddress;
                                                                detailAnswerBean.setAnswerAddress(answerAddress);
                                                                needSetBack = true;
                                                            } else if (answerAddress.startsWith("/aliba")) {
                                                                answerAddress = "http://fs.homework.example" + answerAddress;
                                                                detailAnswerBean.setAnswerAddress(answerAddress);
                                                                needSetBack = true;
                                                            } else {
                                                                // A returned URL may itself be in key form, and it
                                                                // gets the same base prefix as above.
                                                                String url = urls.get(index);
                                                                if (url.startsWith("aliba")) {
                                                                    url = "http://fs.homework.example/" + url;
                                                                } else if (url.startsWith("/aliba")) {
                                                                    url = "http://fs.homework.example" + url;
                                                                }
                                                                detailAnswerBean.setAnswerAddress(url);
                                                                needSetBack = true;
                                                                index++;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (needSetBack) {
                                        childquesBean.setAnswer(new Gson().toJson(fillAutoAnswerBean));
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // JSON branch: the same walk gives each non-URL answerAddress the next URL. The
                // whole array is stored back with setmJsonurl, so getAllDataParams posts the new
                // addresses.
                int index = 0;
                String quesdatas = AssignmentInfo.getInstance().getmJsonurl();
                if (!TextUtils.isEmpty(quesdatas)) {
                    try {
                        JSONArray jsonArray = new JSONArray(quesdatas);
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            String typeId = jsonObject.optString("typeid");
                            if (TextUtils.equals(typeId, "7")) {
                                JSONArray quesJsonArray = jsonObject.optJSONArray("ques");
                                int quesLength = quesJsonArray.length();
                                for (int j = 0; j < quesLength; j++) {
                                    JSONObject quesObj = quesJsonArray.optJSONObject(j);
                                    JSONArray answerArray = quesObj.optJSONArray("answer");
                                    int answerLength = answerArray.length();
                                    for (int k = 0; k < answerLength; k++) {
                                        JSONObject answerObj = answerArray.optJSONObject(k);
                                        JSONArray detailAnswerArray = answerObj.optJSONArray("detailAnswer");
                                        int detailAnswerlength = detailAnswerArray.length();
                                        for (int l = 0; l < detailAnswerlength; l++) {
                                            JSONObject detailAnswerObj = detailAnswerArray.optJSONObject(l);
                                            String answerAddress = detailAnswerObj.optString("answerAddress");
                                            if (!CommonUtils.isURL(answerAddress)) {
                                                String url = urls.get(index);
                                                if (url.startsWith("aliba")) {
                                                    url = "http://fs.homework.example/" + url;
                                                } else if (url.startsWith("/aliba")) {
                                                    url = "http://fs.homework.example" + url;
                                                }
                                                detailAnswerObj.put("answerAddress", url);
                                                index++;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        AssignmentInfo.getInstance().setmJsonurl(jsonArray.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    //将上传完公式后的阿里云地址设置进去
    private void fillAutoFillPics(List<String> urls) {
        int i = 0;
        List<BigQuestionAbstract> list = AssignmentInfo.getInstance().getBigQuestions();
        for (BigQuestionAbstract bigQuestion : list) {
            if (bigQuestion instanceof AutoFillBigQuestion) {
                List<SmallQuestionAbstract> smallQuestions = bigQuestion.getSmallQuestions();
                for (SmallQuestionAbstract smallQuestion : smallQuestions) {
                    List<AutoFillAnswerModel> answerList = smallQuestion.getAnswerList();
                    for (AutoFillAnswerModel model : answerList) {
                        if (!model.getPath().startsWith("http") && !model.getPath().startsWith("aliba") && model.getPath().length() != 0) {
                            if (urls.get(i).startsWith("aliba")) {
                                model.setPath("http://fs.homework.example/" + urls.get(i));
                            } else {
                                model.setPath(urls.get(i));
                            }
                            i++;
                        }
                    }
                }
            }
        }
    }

    /**
     * 上传作业微课
     */
    private void postMcvInfoToWeb(String key) {
        // key is the only URL from a single upload. getCurLocalMcv finds the same entry that
        // getLocalMcvPath returned, because its lessonId stays empty until success stores it.
        McvInfo mcv = getCurLocalMcv();
        RequestParams params = getMcvInfoParams(key, mcv);
        String url = UrlFactoryEx.getUploadMvcOnlyUrl();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, AssignHomeworkHelper.this);
    }

    /**
     * 上传图片路径
     */
    private void postPicsInfoToWeb(List<String> urls) {
        // The server's reply carries "ids", which success hands to setFileIds under FILE_STEP.
        String url = UrlFactoryEx.getSaveAliPicPathUrl();
        HomeworkHttpHandler.getInstance().sendRequestUrl(getFileInfoParams(urls), url, AssignHomeworkHelper.this);
    }

    /**
     * 布置作业
     */
    private void postAllDataToWeb() {
        // ALLDATA_STEP sends the reply to the final branch of success. In the model branches
        // "type" is the last key put inside the try, so a missing key means an earlier exception,
        // and the post is abandoned with onFail. The local payload has "type" only sometimes, so
        // it is not checked.
        mCurStep = ALLDATA_STEP;
        JSONObject workjson = getAllDataParams();
        if ((mSendHomeworkModel != null || mVolumeDetailModel != null) && !workjson.has("type")) {
            onFail();
            return;
        }
        mAllDataParams.put("workjson", workjson.toString());
        HomeworkHttpHandler.getInstance().sendRequestUrl(mAllDataParams, mAllDataUrl, AssignHomeworkHelper.this);
    }


    /**
     * 下载作业信息
     */
    private void downLanHwInfo(String workid) {
        // SUCCESS is sent only once the download succeeds; failure goes through onFail. Unlike the
        // other success branch, AssignmentInfo is not cleared here.
        DownLanHwHelper helper = new DownLanHwHelper(mContext, workid);
        helper.setDownInterface(new DownLanHwHelper.downLanHwInter() {
            @Override
            public void onDownResult(boolean issuc) {
                if (issuc) {
                    mHandler.sendEmptyMessage(SUCCESS);
                } else {
                    onFail();
                }
            }
        });
        helper.startDown();
    }

    /**
     * A new Message with the text in obj, so the handler can show it.
     */
    private void showMsg(String text) {
        Message msg = new Message();
        msg.what = SHOW_MSG;
        msg.obj = text;
        mHandler.sendMessage(msg);
    }


    /**
     * 上传完成后的回调
     */
    @Override
    public void onSuccess(List<String> urls) {
        // The micro-lesson step uses only the first URL because it uploads one file. The file step
        // posts all URLs for ids. The two formula steps write URLs back, and then run the next
        // step or the final post. Other steps have no branch here.
        if (StringUtils.isEqual(MCV_STEP, mCurStep)) {
            postMcvInfoToWeb(urls.get(0));
        } else if (StringUtils.isEqual(FILE_STEP, mCurStep)) {
            postPicsInfoToWeb(urls);
        } else if (StringUtils.isEqual(AUTO_FILL_STEP, mCurStep)) {
            fillAutoFillPics(urls);
            uploadAutoFillModifyAnswerPics();
        } else if (StringUtils.isEqual(AUTO_FILL_MODIFY_ANSWER_STEP, mCurStep)) {
            fillAutoFillModifyAnswerPics(urls);
            postAllDataToWeb();
        }
    }

    /**
     * index is the zero-based position in the batch, shown as index + 1, so index 2 reads as the
     * third answer. The micro-lesson text uses mCurMcvIndex instead, since each lesson is uploaded
     * alone. Nothing is shown when voiceType is positive.
     */
    @Override
    public void onProcess(int index) {
        String text = null;
        if (StringUtils.isEqual(MCV_STEP, mCurStep)) {
            text = "正在上传第" + mCurMcvIndex + "个微课";
        } else if (StringUtils.isEqual(FILE_STEP, mCurStep)) {
            text = "正在上传第" + (index + 1) + "个答案";
        } else if (StringUtils.isEqual(AUTO_FILL_STEP, mCurStep)) {
            text = "正在上传公式";
        } else if (StringUtils.isEqual(AUTO_FILL_MODIFY_ANSWER_STEP, mCurStep)) {
            text = "正在上传公式";
        }
        if (voiceType <= 0) {
            showMsg(text);
        }
    }

    /**
     * Shared failure exit for uploads, requests and local checks.
     */
    @Override
    public void onFail() {
        mHandler.sendEmptyMessage(FAILED);
        mHandler.sendEmptyMessage(DISMISS_DIALOG);
    }

    /**
     * A reply code of 1 means success. Micro-lesson replies store lessonId, photo and filepath and
     * start the next lesson. File replies go to setFileIds, which continues or fails. Any other
     * step is the final post.
     */
    @Override
    public void success(String result) {
        if (isCancel) {
            return;
        }
        int code = CommonJsonParse.getRequestCode(result);
        if (1 == code) {
            if (StringUtils.isEqual(MCV_STEP, mCurStep)) {
                String lessonId = CommonJsonParse.getObjectValue("lessonId", result);
                String photo = CommonJsonParse.getObjectValue("photo", result);
                String url = CommonJsonParse.getObjectValue("filepath", result);
                setMcvId(lessonId, photo, url);
                uploadMcvs();
            } else if (StringUtils.isEqual(FILE_STEP, mCurStep)) {
                setFileIds(result);
            } else {
                // A LAN homework first downloads the new work by workid. Otherwise SUCCESS is
                // sent, then the singleton's lists are cleared and it is reset, so the next
                // assignment starts empty.
                if (isLanHw) {
                    downLanHwInfo(CommonJsonParse.getObjectValue("workid", result));
                } else {
                    mHandler.sendEmptyMessage(SUCCESS);
                    AssignmentInfo.getInstance().clearAllListObjs();
                    AssignmentInfo.getInstance().resettInstance();
                }
            }
        } else if (code == -3 || code == -1003) {
            Message msg = new Message();
            msg.what = FAILED;
            msg.obj = CommonJsonParse.getRequestMsg(result);
            mHandler.sendMessage(msg);
            mHandler.sendEmptyMessage(DISMISS_DIALOG);
        } else {
            onFail();
        }
    }

    /**
     * Network or request failure ends the chain through onFail.
     */
    @Override
    public void fail(String result) {
        onFail();
    }

    /**
     * 设置微课id，photo的key以及微课文件url
     */
    private void setMcvId(String lessionid, String photo, String url) {
        // Fills the first entry without a lessonId, which is the one just uploaded, and sets its
        // type to 1. The break keeps it to one entry, and the next uploadMcvs then finds the
        // following lesson.
        List<McvInfo> mcvObjs = mAllMcvInfos;
        int count = mcvObjs.size();
        for (int i = 0; i < count; i++) {
            McvInfo mcvObj = mcvObjs.get(i);
            if (StringUtils.isEmpty(mcvObj.getLessonId())) {
                mcvObj.setLessonId(lessionid);
                mcvObj.setPhoto(photo);
                mcvObj.setUrl(url);
                mcvObj.setType(1);
                break;
            }
        }
    }

    /**
     * 设置资料的id
     */
    private void setFileIds(String result) {
        // ids is a comma-separated list in upload order. File items are walked with the same tests
        // as getLocalFilePaths, and duplicates of one thumbUrl share an id through the uploaded
        // list. Voices then take the ids that follow. Example: items [p1, p1, p2] and one voice
        // with ids "11,12,13" give 11, 11, 12 and voice 13. Any exception, such as too few ids,
        // ends with onFail and the chain stops.
        String ids = CommonJsonParse.getObjectValue("ids", result);
        if (StringUtils.isEmpty(ids)) {
            onFail();
        } else {
            try {
                String idarray[];
                // A single id without a comma is wrapped in a one-element array.
                if (ids.contains(",")) {
                    idarray = ids.split(",");
                } else {
                    idarray = new String[]{ids};
                }
                int size = mAllFileInfos.size();
                //设置本地图片id
                int curindex = 0;
                List<String> uploaded = new ArrayList<String>();
                for (int i = 0; i < size; i++) {
                    MaterialInfoItem info = mAllFileInfos.get(i);
                    if (StringUtils.isEmpty(info.getId())
                            && !CommonUtils.isURL(info.getThumbUrl())
                            && info.getMaterialType() != MaterialInfoItem.MaterialType.Pdf
                            && info.getMaterialType() != MaterialInfoItem.MaterialType.Ppt
                            && info.getMaterialType() != MaterialInfoItem.MaterialType.Doc
                            && info.getMaterialType() != MaterialInfoItem.MaterialType.Excel) {
                        if (!uploaded.contains(info.getThumbUrl())) {
                            uploaded.add(info.getThumbUrl());
                        }
                        info.setUploadId(StringUtils.parseInt(idarray[uploaded.indexOf(info.getThumbUrl())]));
                    }
                }
                // The number of distinct file paths is where the voice ids begin.
                curindex = uploaded.size();
                //设置语音id
                for (BigQuestionAbstract binfo : mAllTxtInfos) {
                    if (binfo.getQuestionType() == QuestionEnum.VOICE_EVAL) {
                        List<SmallQuestionAbstract> sInfos = binfo.getSmallQuestions();
                        for (SmallQuestionAbstract sinfo : sInfos) {
                            if (sinfo.getVoiceOption().isNeedUpload()) {
                                sinfo.getVoiceOption().setContentId(idarray[curindex]);
                                curindex++;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                onFail();
                return;
            }
            uploadAutoFillPics();
        }
    }

    /**
     * 统一的制作作业接口参数的json串
     */
    public JSONObject getAllDataParams() {
        // Builds the workjson for the final post, with a model shape and a local shape. Exceptions
        // are printed and the partly filled object is returned.
        JSONObject js = new JSONObject();
        // Title and tips come from fields. quesdatas is built from the SendHomeworkModel or taken
        // from the volume model's quesjson. "type" is put last, and postAllDataToWeb relies on
        // that.
        if (mSendHomeworkModel != null || mVolumeDetailModel != null) {
            try {
                js.put("uid", GlobalVariables.getCurrentUserInfo().getUserId());
                js.put("anwsertime", mAnswerTime);
                js.put("workdate", mFinishTime);
                js.put("tips", mWorkTips);
                js.put("title", mWorkTitle);
                js.put("classes", getJsonClassList());
                if (mStudentList != null)
                    js.put("studentids", mStudentList);
                JSONArray quesdatas = null;
                if (mSendHomeworkModel != null) {
                    quesdatas = getVolumeQuesdatas();
                } else {
                    String quesjson = mVolumeDetailModel.getQuesjson();
                    JSONObject jsonObject = new JSONObject(quesjson);
                    quesdatas = jsonObject.optJSONArray("quesdatas");
                }
                js.put("quesdatas", quesdatas);
                js.put("type", "6");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // Title and tips come from AssignmentInfo. Attachments appear as upload-id arrays
            // (pics, anwpics), document-id strings (docids, anwserdocids) and the question list's
            // order (sourceorders). A stored JSON string of questions is posted with type "4";
            // otherwise the questions are built from the big-question models and no type is set.
            AssignmentInfo assignInfo = AssignmentInfo.getInstance();
            try {
                if (mWorkType == WORK_TYPE_ANSWER && mModel != null) {
                    js.put("knowledge", new Gson().toJson(mModel));
                }
                js.put("uid", GlobalVariables.getCurrentUserInfo().getUserId());
                js.put("anwsertime", mAnswerTime);
                if (!TextUtils.isEmpty(readcontentids))
                    js.put("readcontentids", readcontentids);
                if (!TextUtils.isEmpty(chapterName))
                    js.put("chaptername", chapterName);
                js.put("workdate", mFinishTime);
                js.put("tips", assignInfo.getTips());
                js.put("knowledgeid", "");
                js.put("title", assignInfo.getTitle());
                js.put("lessonjson", getJsonAnsMcvIds(assignInfo.getAirMcvInfos()));
                js.put("pics", getJsonFileIds(assignInfo.getQueFileList()));
                js.put("anwpics", getJsonFileIds(assignInfo.getAnwFileList()));
                js.put("docids", getStringFileDocIds(assignInfo.getQueFileList()));
                js.put("anwserdocids", getStringFileDocIds(assignInfo.getAnwFileList()));
                js.put("sourceorders", getJsonSourceOrder(assignInfo.getQueFileList()));
                js.put("classes", getJsonClassList());
                if (mStudentList != null)
                    js.put("studentids", mStudentList);
                String quesdatas = AssignmentInfo.getInstance().getmJsonurl();
                if (!StringUtils.isEmpty(quesdatas)) {
                    js.put("quesdatas", new JSONArray(quesdatas));
                    js.put("type", "4");
                } else {
                    js.put("quesdatas", getJsonAllQuesDatas(assignInfo));
                }
                // voiceType is written only when non-zero.
                if (voiceType != 0)
                    js.put("voiceType", voiceType);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return js;
    }

    /**
     * Builds one object per DataBean, and startsort is the number of its first child. Scores are
     * summed into bigscore per child, after any blank multiplication.
     */
    private JSONArray getVolumeQuesdatas() throws JSONException {
        JSONArray quesdatas = new JSONArray();
        List<SendHomeworkModel.DataBean> dataBeanList = mSendHomeworkModel.getData();
        if (!CommonUtils.isEmpty(dataBeanList)) {
            for (int j = 0, size = dataBeanList.size(); j < size; j++) {
                SendHomeworkModel.DataBean dataBean = dataBeanList.get(j);
                String id = dataBean.getId();
                int typecode = dataBean.getTypecode();
                JSONObject quesdata = new JSONObject();
                quesdata.put("iscorrect", dataBean.isIsbigcorrect() ? "1" : "0");
                quesdata.put("isphoto", dataBean.isIsbigphoto() ? "1" : "0");
                List<SendHomeworkModel.DataBean.ChildquesBean> childques = dataBean.getChildques();
                quesdata.put("quecount", childques != null ? childques.size() : 0);
                float bigscore = 0.0f;
                int startsort = 0;
                JSONArray quesArray = new JSONArray();
                if (!CommonUtils.isEmpty(childques)) {
                    for (int i = 0, childquesLength = childques.size(); i < childquesLength; i++) {
                        SendHomeworkModel.DataBean.ChildquesBean childquesBean = childques.get(i);

                        if (i == 0) {
                            startsort = childquesBean.getNumber();
                        }
                        float smallScore = childquesBean.getScore();
                        JSONObject quesObj = new JSONObject();
                        quesObj.put("questionid", childquesBean.getId());
                        String answer = childquesBean.getAnswer();
                        // An empty answer falls back to the child's answer HTML URL.
                        if (TextUtils.isEmpty(answer)) {
                            answer = childquesBean.getAnswerhtmlurl();
                        }

                        // For typecode 7 the question score is the per-blank score times
                        // blankCount. Each blank's blankScore is the child score, or the bean's
                        // own blankScore when the child score is 0 or less. Example: score 2 and
                        // blankCount 3 give a question score of 6, blanks of 2 each, and bigscore
                        // rises by 6.
                        if (typecode == 7) {
                            SendHomeworkModel.DataBean.FillAutoAnswerBean fillAutoAnswerBean = new Gson().fromJson(answer, SendHomeworkModel.DataBean.FillAutoAnswerBean.class);
                            int blankCount = fillAutoAnswerBean.getBlankCount();
                            smallScore = smallScore * blankCount;
                            quesObj.put("blankCount", blankCount);
                            List<SendHomeworkModel.DataBean.FillAutoAnswerBean.AnswerBean> fillAutoAnswerAnswerBeanList = fillAutoAnswerBean.getAnswer();
                            JSONArray fillAutoAnswerBeanArray = new JSONArray();
                            if (!CommonUtils.isEmpty(fillAutoAnswerAnswerBeanList)) {
                                for (SendHomeworkModel.DataBean.FillAutoAnswerBean.AnswerBean fillAutoAnswerAnswerBean : fillAutoAnswerAnswerBeanList) {
                                    JSONObject fillAutoAnswerBeanObj = new JSONObject();
                                    float blankScore = childquesBean.getScore();
                                    if (blankScore <= 0) {
                                        blankScore = fillAutoAnswerAnswerBean.getBlankScore();
                                    }
                                    fillAutoAnswerBeanObj.put("blankScore", blankScore);
                                    List<SendHomeworkModel.DataBean.FillAutoAnswerBean.AnswerBean.DetailAnswerBean> detailAnswer = fillAutoAnswerAnswerBean.getDetailAnswer();
                                    JSONArray detailAnswerArray = new JSONArray();
                                    if (!CommonUtils.isEmpty(detailAnswer)) {
                                        for (SendHomeworkModel.DataBean.FillAutoAnswerBean.AnswerBean.DetailAnswerBean detailAnswerBean : detailAnswer) {
                                            JSONObject detailAnswerObj = new JSONObject();
                                            detailAnswerObj.put("blankAnswer", detailAnswerBean.getBlankAnswer());
                                            detailAnswerObj.put("answerAddress", detailAnswerBean.getAnswerAddress());
                                            detailAnswerArray.put(detailAnswerObj);
                                        }
                                    }
                                    fillAutoAnswerBeanObj.put("detailAnswer", detailAnswerArray);
                                    fillAutoAnswerBeanArray.put(fillAutoAnswerBeanObj);
                                }
                            }
                            quesObj.put("answer", fillAutoAnswerBeanArray);
                        } else {
                            quesObj.put("answer", answer);
                        }
                        bigscore = bigscore + smallScore;

                        quesObj.put("score", smallScore);

                        // halfscore sits on each question when the big question is not corrected
                        // as a whole, and on the big question when it is. The value is half the
                        // score when halfright is set, else "0"; a score of 6 gives 3.0.
                        if (!dataBean.isIsbigcorrect()) {
                            quesObj.put("halfscore", dataBean.isHalfright() ? smallScore / 2 : "0");
                        }
                        quesObj.put("quesort", childquesBean.getNumber());
                        quesObj.put("isable", 1);

                        if (typecode == 1) {
                            quesObj.put("optionscount", childquesBean.getOptioncount());
                        } else if (typecode == 3 || typecode == 6) {
                            quesObj.put("isphoto", dataBean.isIsbigphoto() ? "0" : "1");
                            quesObj.put("iscorrect", dataBean.isIsbigcorrect() ? "0" : "1");
                        }
                        quesObj.put("typeid", typecode);
                        quesObj.put("typename", childquesBean.getTitle());
                        quesArray.put(quesObj);
                    }
                }
                quesdata.put("bigscore", bigscore);
                if (dataBean.isIsbigcorrect()) {
                    quesdata.put("halfscore", dataBean.isHalfright() ? bigscore / 2 : "0");
                }
                quesdata.put("typeid", typecode);
                // isblank is written only for typecode 7.
                if (typecode == 7) {
                    quesdata.put("isblank", 1);
                }
                quesdata.put("ques", quesArray);
                quesdata.put("questionid", id);
                quesdata.put("startsort", startsort);
                quesdata.put("title", dataBean.getTitle());
                quesdatas.put(quesdata);
            }
        }
        return quesdatas;
    }

    /**
     * 返回json串类型如:[{"lessonid":"4365","questions":[1,2,4]},{"lessonid":"3465","questions":[6,7]}]
     */
    private JSONArray getJsonAnsMcvIds(List<McvInfo> mcvInfos) {
        // Each lesson's question numbers go into a JSONArray. Any exception ends the loop with no
        // message, returning the entries built so far.
        JSONArray idarray = new JSONArray();
        try {
            int size = mcvInfos.size();
            for (int i = 0; i < size; i++) {
                McvInfo mcvInfo = mcvInfos.get(i);
                JSONObject obj = new JSONObject();
                obj.put("lessonid", mcvInfo.getLessonId());
                JSONArray iarray = new JSONArray(mcvInfo.getNums());
                obj.put("questions", iarray);
                idarray.put(obj);
            }
        } catch (Exception e) {
        }
        return idarray;
    }

    /**
     * 返回json串如[15,45,86]
     */
    private JSONArray getJsonFileIds(List<MaterialInfoItem> fileInfos) {
        // One entry per item in list order, holding the upload id that setFileIds stored;
        // exceptions end the loop with no message.
        JSONArray idarray = new JSONArray();
        try {
            MaterialInfoItem fileInfo;
            int size = fileInfos.size();
            for (int i = 0; i < size; i++) {
                fileInfo = fileInfos.get(i);
                idarray.put(fileInfo.getUploadId());
            }
        } catch (Exception e) {
        }
        return idarray;
    }

    /**
     * 拼成字符串返回
     */
    private String getStringFileDocIds(List<MaterialInfoItem> fileInfos) {
        // Non-empty ids are joined with commas and the trailing comma is cut. Example: ids "5", ""
        // and "9" give "5,9,", returned as "5,9". No ids give "".
        StringBuffer bf = new StringBuffer();
        try {
            for (MaterialInfoItem item : fileInfos) {
                if (!StringUtils.isEqual(item.getId(), "")) {
                    bf.append(item.getId()).append(",");
                }
            }
            if (bf.length() > 1) {
                return bf.toString().substring(0, bf.length() - 1);
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 返回json串
     * [
     * {SourceIndex:0,
     * SourceType:1,
     * SourceId:1001},
     * {SourceIndex:1, SourceType:0, SourceId:1002}
     * ]
     * SourceIndex是排序号
     * SourceType为1时SourceId是文档ID，为0时SourceId是上传文件的ID
     */
    private JSONArray getJsonSourceOrder(List<MaterialInfoItem> queInfos) {
        // SourceIndex is the item's position. An item without an id is an uploaded file and sends
        // its upload id; an item with an id sends it as a document id.
        JSONArray idarray = new JSONArray();
        try {
            MaterialInfoItem queInfo;
            JSONObject queObj;
            int size = queInfos.size();
            for (int i = 0; i < size; i++) {
                queInfo = queInfos.get(i);
                queObj = new JSONObject();
                queObj.put("SourceIndex", i);
                if (StringUtils.isEmpty(queInfo.getId())) {
                    queObj.put("SourceType", 0);
                    queObj.put("SourceId", queInfo.getUploadId());
                } else {
                    queObj.put("SourceType", 1);
                    queObj.put("SourceId", queInfo.getId());
                }
                idarray.put(queObj);
            }
        } catch (Exception e) {
        }
        return idarray;
    }

    /**
     * 获取班级id的json串
     */
    private JSONArray getJsonClassList() {
        // Copies the class ids; a failure returns an empty or partial array.
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < mClassId.size(); i++)
                array.put(mClassId.get(i));
        } catch (Exception e) {
        }
        return array;
    }

    /**
     * 获取作业包含的所有数据
     */
    private JSONArray getJsonAllQuesDatas(AssignmentInfo assignInfo) {
        // One object per big question. typeid is the QuestionEnum ordinal plus 1, so reordering
        // that enum changes the ids sent. optionscount is added only for CHANCE, questionid only
        // when present, and isblank only for AutoFillBigQuestion; setBigQuesJsonData adds "ques"
        // and appends the object.
        JSONArray bigQueArray = new JSONArray();
        try {
            BigQuestionAbstract binfo;
            JSONObject bigQueObj;
            for (int i = 0; i < assignInfo.getBigQuestions().size(); i++) {
                bigQueObj = new JSONObject();
                binfo = assignInfo.getBigQuestions().get(i);
                bigQueObj.put("quecount", binfo.getSmallQuestionCount());
                bigQueObj.put("perscore", binfo.getDefaultScore());
                bigQueObj.put("title", binfo.getTitle());
                bigQueObj.put("startsort", binfo.getStartQueNum());
                bigQueObj.put("typeid", binfo.getQuestionType().ordinal() + 1);
                if (binfo.isHalfright()) {
                    bigQueObj.put("halfscore", binfo.getHalfrightScore());
                } else {
                    bigQueObj.put("halfscore", 0);
                }
                // When small questions are corrected one by one, iscorrect and bigscore are both
                // "0"; otherwise iscorrect is "1" and bigscore is the total from getBigScore.
                if (binfo.getIsCheckSmall()) {
                    bigQueObj.put("iscorrect", "0");
                    bigQueObj.put("bigscore", "0");
                } else {
                    bigQueObj.put("iscorrect", "1");
                    bigQueObj.put("bigscore", getBigScore(binfo));
                }
                if (binfo.getIsBigPicture())
                    bigQueObj.put("isphoto", "1");
                else
                    bigQueObj.put("isphoto", "0");
                if (binfo.getQuestionType() == QuestionEnum.CHANCE)
                    bigQueObj.put("optionscount", binfo.getOptionCount());

                if (binfo.getId() != null && !binfo.getId().isEmpty()) {
                    bigQueObj.put("questionid", binfo.getId() + "");
                }

                if (binfo instanceof AutoFillBigQuestion) {
                    bigQueObj.put("isblank", binfo.isBlank() ? "1" : "0");
                }

                setBigQuesJsonData(bigQueArray, bigQueObj, binfo.getQuestionType(), binfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bigQueArray;
    }

    /**
     * For an AutoFillBigQuestion not scored per blank, only the first blank of each small question
     * counts. Example: blanks scored 2 (first), 2, 3 (first) total 5, or 7 when scored per blank.
     * Other questions sum every small question.
     */
    private float getBigScore(BigQuestionAbstract binfo) {
        float totalscore = 0;
        List<SmallQuestionAbstract> smallQuestionAbstractList = binfo.getSmallQuestions();
        for (SmallQuestionAbstract small : smallQuestionAbstractList) {
            if (binfo instanceof AutoFillBigQuestion && !binfo.isBlank() && small.isFirst()) {
                totalscore += small.getScore();
            } else if (binfo instanceof AutoFillBigQuestion && !binfo.isBlank() && !small.isFirst()) {
                // 非按空计分时只计每小题首个空的分数
            } else {
                totalscore += small.getScore();
            }
        }
        return totalscore;
    }

    /**
     * The object is appended to quesarray even after an exception, with whatever "ques" holds by
     * then. Other questions give one entry per small question, with answer for CHANCE and JUDGE,
     * isphoto for FILL and SHORT, and contentId for VOICE_EVAL. audioCode is read for every type.
     */
    private void setBigQuesJsonData(JSONArray quesarray, JSONObject queobj, QuestionEnum type, BigQuestionAbstract bInfo) {
        JSONArray sQueArray = new JSONArray();
        try {
            SmallQuestionAbstract sInfo;
            JSONObject sQueObj = null;
            List<SmallQuestionAbstract> sInfos = bInfo.getSmallQuestions();
            int size = sInfos.size();
            if (bInfo instanceof AutoFillBigQuestion) {
                JSONObject answerObj = null;
                JSONArray answerArray = null;
                int tempBlankCount = 0;
                float smallQuestionScore = 0;
                for (int i = 0; i < size; i++) {
                    sInfo = sInfos.get(i);
                    // Blanks of one small question arrive in a run from the one marked first to
                    // the one marked last. The first starts a new object and resets the blank
                    // count and score; the last writes them and appends it.
                    if (sInfo.isFirst()) {
                        sQueObj = new JSONObject();
                        answerArray = new JSONArray();
                        tempBlankCount = 0;
                        smallQuestionScore = 0;
                        sQueObj.put("quesort", sInfo.getQueSort());
                        sQueObj.put("isable", sInfo.getIsAble());
                        if (sInfo.getId() != null && !sInfo.getId().isEmpty()) {
                            sQueObj.put("questionid", sInfo.getId() + "");
                        }
                    }
                    answerObj = new JSONObject();
                    answerObj.put("blankScore", sInfo.getScore());
                    // Every blank's score counts when scoring per blank, otherwise only the first
                    // one's. Example: two blanks of 2 give score 4 and blankCount 2 per blank, or
                    // score 2 otherwise.
                    if (bInfo.isBlank() || sInfo.isFirst()) {
                        smallQuestionScore += sInfo.getScore();
                    }
                    JSONArray detailAnswerArray = new JSONArray();
                    for (AutoFillAnswerModel detailAnswerModel : sInfo.getAnswerList()) {
                        JSONObject detailAnswerObject = new JSONObject();
                        detailAnswerObject.put("blankAnswer", detailAnswerModel.getStr());
                        detailAnswerObject.put("answerAddress", detailAnswerModel.getPath());
                        detailAnswerArray.put(detailAnswerObject);
                    }
                    answerObj.put("detailAnswer", detailAnswerArray);
                    tempBlankCount++;
                    answerArray.put(answerObj);
                    if (sInfo.isLast()) {
                        sQueObj.put("score", smallQuestionScore);
                        sQueObj.put("blankCount", tempBlankCount);
                        sQueObj.put("answer", answerArray);
                        sQueArray.put(sQueObj);
                    }
                }
            } else {
                for (int i = 0; i < size; i++) {
                    sInfo = sInfos.get(i);
                    sQueObj = new JSONObject();
                    sQueObj.put("score", sInfo.getScore());
                    sQueObj.put("quesort", sInfo.getQueSort());
                    sQueObj.put("isable", sInfo.getIsAble());
                    if (type == QuestionEnum.CHANCE
                            || type == QuestionEnum.JUDGE) {
                        sQueObj.put("answer", sInfo.getRightContent());
                    }
                    if (type == QuestionEnum.FILL || type == QuestionEnum.SHORT) {
                        if (bInfo.getIsSmallPicture())
                            sQueObj.put("isphoto", "1");
                        else
                            sQueObj.put("isphoto", "0");
                    }
                    if (type == QuestionEnum.VOICE_EVAL) {
                        // A big question titled "word" gives every small question the first small
                        // question's contentId.
                        if (TextUtils.equals(bInfo.getTitle(), "word")) {
                            sQueObj.put("contentId", sInfos.get(0).getVoiceOption().getContentId());
                        } else {
                            sQueObj.put("contentId", sInfo.getVoiceOption().getContentId());
                        }
                    }
                    sQueObj.put("audioCode", sInfo.getVoiceOption().getAudioCode());
                    if (sInfo.getId() != null && !sInfo.getId().isEmpty()) {
                        sQueObj.put("questionid", sInfo.getId() + "");
                    }
                    sQueArray.put(sQueObj);
                }
            }
            queobj.put("ques", sQueArray);
        } catch (Exception e) {
        }
        quesarray.put(queobj);
    }

    /**
     * 获取当前的微课对象(还未上传)
     */
    private McvInfo getCurLocalMcv() {
        // Returns the first entry with an empty lessonId; with none, the loop ends and the last
        // entry comes back, and an empty list gives null.
        List<McvInfo> mcvObjs = mAllMcvInfos;
        int count = mcvObjs.size();
        McvInfo mcvObj = null;
        for (int i = 0; i < count; i++) {
            mcvObj = mcvObjs.get(i);
            if (StringUtils.isEmpty(mcvObj.getLessonId())) {
                break;
            }
        }
        return mcvObj;
    }

    /**
     * 获取微课接口参数
     */
    private RequestParams getMcvInfoParams(String url, McvInfo mcv) {
        // alipath is the storage key from the upload, and the duration is sent as a string.
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("alipath", url);
        params.put("title", mcv.getTitle());
        params.put("time", String.valueOf(mcv.getDurationTime()));
        params.put("gradeid", mcv.getGradeid());
        params.put("gradename", mcv.getGradeName());
        params.put("tags", mcv.getTags());
        params.put("ispublish", mcv.getIsPublish());
        return params;
    }

    /**
     * 获取上传图片信息
     */
    private RequestParams getFileInfoParams(List<String> urls) {
        // index is each URL's position in the batch. A URL whose extension contains ".txt" gets
        // restype "5". An exception stops the loop silently and the entries built so far are sent.
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        JSONArray uploadjson = new JSONArray();
        try {
            int size = urls.size();
            for (int i = 0; i < size; i++) {
                JSONObject obj = new JSONObject();
                obj.put("url", urls.get(i));
                obj.put("index", i);
                if (CommonUtils.getNameExtension(urls.get(i)).contains(".txt")) {
                    obj.put("restype", String.valueOf(5));
                }
                uploadjson.put(obj);
            }
        } catch (Exception e) {

        }
        params.put("uploadjson", uploadjson.toString());
        return params;
    }
}
