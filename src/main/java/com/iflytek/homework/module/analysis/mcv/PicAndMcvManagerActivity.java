/*
 * An activity where a teacher attaches up to three pictures and up to three lesson items to one
 * question of an assignment and chooses which students receive them. It reads the assignment,
 * class and question ids from the intent and fetches the saved attachments with httpGet. The reply
 * fills the picture view and the lesson strip. Lessons come from a saved list or from a new
 * recording, which is packaged and uploaded; newly picked pictures wait in a queue. Confirming
 * uploads that queue on a worker thread first, then upLoadData posts one JSON of lessons and
 * images with the target student type. The fields mAirMcv, datas, picdatas and the queue carry
 * state between steps, and isdelete marks unsaved edits for the back button.
 */
package com.iflytek.homework.module.analysis.mcv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.dialogs.AnalysisShowRecordGridViewDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.AnalysisRecordInfo;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.commonlibrary.models.McvLabelInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.McvUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.GroupStudentModel;
import com.iflytek.homework.model.McvStatisticalInfo;
import com.iflytek.homework.model.SQueMcvInfo;
import com.iflytek.homework.module.analysis.SendStuSelectDialog;
import com.iflytek.homework.module.analysis.excellent.FirstEvent;
import com.iflytek.homework.module.analysis.mcv.events.UpdateMcvCountEvent;
import com.iflytek.homework.picture_ui.PictureExView2;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.jsonparse.AnalysisJsonParse;
import com.iflytek.homework.utils.jsonparse.JSONParse;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.TransparentLoadingView;

/**
 * Implements TypeListenner so the embedded PictureExView2 can report its current type through
 * setCurrentType, which onActivityResult then checks.
 */
public class PicAndMcvManagerActivity extends BaseShellEx implements View.OnClickListener, PictureExView2.TypeListenner {

    /**
     * In-page loading indicator; it is started before the fetch, save and student requests and
     * stopped in their callbacks.
     */
    private TransparentLoadingView mLoadView;

    private LinearLayout mPicEx_Lly;
    protected PictureExView2 mPictureExViewPic;
    private LinearLayout mMcvLl;

    protected LoadingDialog mTransLoadView;//上传pic
    private LoadingDialog mTransLoadView2;//上传录屏

    private String url;

    /**
     * Starts at 17 and is changed only by setCurrentType; onActivityResult forwards request codes
     * 4 and 6 to the picture view only while it still holds 17.
     */
    private int mCurrentType = 17;

    private ImageButton mBack;
    private Button finish;
    private TextView mCenter_title;

    private String mWorkId;
    private String mClsId;
    private String mcvtitle;

    /**
     * Root of the save payload; initView puts imgs under "imgs" and mcvs under "lessons", and
     * compineJson appends entries to those same array objects.
     */
    private JSONObject json;
    private JSONArray imgs;
    private JSONArray mcvs;

    /**
     * Lesson items shown in the lesson strip and sent on save. The add click, selectAirMcv and
     * CreatMcv each keep it at three entries or fewer.
     */
    private List<McvStatisticalInfo> mAirMcv = new ArrayList<McvStatisticalInfo>();

    /**
     * Built by showNewMcvQueInfo from a finished recording and read back in CreatMcv's success
     * callback to form the new list entry.
     */
    private AnalysisRecordInfo mNewRecordMcvInfo;
    /**
     * Pictures picked in the picture view but not yet uploaded; they count toward the
     * three-picture limit and are uploaded when the confirm button is pressed.
     */
    private ArrayList<MaterialInfoItem> mWaitingUploadToAliMaterialInfoItemArray = new ArrayList<>();

    protected RequestParams mParams = new RequestParams();

    private List<McvLabelInfo> mLabels = new ArrayList<McvLabelInfo>();

    private static final int SHOW_MCV = 0;
    /**
     * Created on the main thread with the no-argument constructor, so it is bound to the main
     * looper and mcvViews runs there whichever thread calls addMcvViews.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_MCV) {
                mcvViews();
            }
        }
    };
    /**
     * A non-empty value makes a new recording fetch the question's pictures first, through
     * requestNet.
     */
    private String homeWorkType;
    private SQueMcvInfo smcvinfo;
    private TextView tv_object;
    private String mQuesId;
    private boolean isdelete = false;
    /**
     * datas holds pictures already saved on the server and drives the picture view; picdatas holds
     * the entries written into "imgs" on save; picpaths holds question picture paths handed to the
     * recorder.
     */
    List<MaterialInfoItem> datas = new ArrayList<>();
    /**
     * Target type sent on save: 1 all students, 2 students with wrong answers, 3 chosen students;
     * defaults to 2 until the fetch or the selector changes it.
     */
    private int objectType = 2;
    List<PicInfo> picdatas = new ArrayList<>();
    ArrayList<String> picpaths = new ArrayList<>();
    /**
     * Chooses between the question id from smcvinfo (quesType "1") and the plain quesid extra
     * (quesType "0"); the pair is sent as the resource and question keys in both fetch and save.
     */
    private boolean bigOrsmall = true;
    private String quesType = "1";
    private String quesid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets the "delpic" subscriber receive picture deletions for the whole
        // life of the screen; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_picandmcvmanager);
        initView();
        // Two separate dialogs so picture upload and lesson upload can each show and dismiss their
        // own progress text.
        mTransLoadView = XrxDialogUtil.createLoadingDialog(getContext(), "正在添加图片...");
        mTransLoadView2 = XrxDialogUtil.createLoadingDialog(getContext(), "正在添加微课...");

    }

    private void initView() {
        // Resets the picture entries and creates an empty payload whose arrays are filled only at
        // save time.
        picdatas.clear();
        json = new JSONObject();
        imgs = new JSONArray();
        mcvs = new JSONArray();
        try {
            json.put("imgs", imgs);
            json.put("lessons", mcvs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = getIntent();
        mWorkId = intent.getStringExtra("workid");
        mClsId = intent.getStringExtra("classid");
        homeWorkType = intent.getStringExtra("homeWorkType");
        mcvtitle = intent.getStringExtra("mcvtitle");
        mAllClsIds = intent.getStringExtra("mAllClsIds");
        smcvinfo = (SQueMcvInfo) intent.getSerializableExtra("smcvinfo");
        bigOrsmall = intent.getBooleanExtra("bigOrsmall", true);
        mQuesId = intent.getStringExtra("quesid");
        // The default true path reads the id from smcvinfo, so the "smcvinfo" extra must be
        // present in that case.
        if (bigOrsmall) {
            quesType = "1";
            quesid = smcvinfo.getSQueId();
        } else {
            quesType = "0";
            quesid = mQuesId;
        }


        mBack = (ImageButton) findViewById(R.id.fh);
        finish = (Button) findViewById(R.id.finish);
        finish.setText("确定");
        mCenter_title = (TextView) findViewById(R.id.center_title);
        mCenter_title.setText("添加附件");
        tv_object = (TextView) findViewById(R.id.tv_object);
        mPicEx_Lly = (LinearLayout) findViewById(R.id.picex_lly);
        mMcvLl = (LinearLayout) findViewById(R.id.showquemcv_ll);
        mLoadView = (TransparentLoadingView) findViewById(R.id.showquemcv_loadview);
        // Prepares the loading view; httpGet starts the animation right after the listeners are
        // wired.
        mLoadView.loadView();

        mBack.setOnClickListener(this);
        finish.setOnClickListener(this);
        tv_object.setOnClickListener(stuSelectClick);

        // Called last because the callbacks write to tv_object and the layouts looked up above.
        httpGet();
    }

    /**
     * Creates the picture view once and wires its listeners; later calls only reload it with the
     * current datas, so both the fetch success and failure paths can call this safely.
     */
    private void initPicView() {
        if (mPictureExViewPic == null) {
            mPictureExViewPic = new PictureExView2(getContext(), false, false, false, false, false);
            mPicEx_Lly.addView(mPictureExViewPic);
            mPictureExViewPic.setTypeListenner(this);
            mPictureExViewPic.setOpenPhotoSelectListener(new PictureExView2.OpenPhotoSelectListener() {
                @Override
                public boolean onPhotoSelected(List<MaterialInfoItem> fileList) {
                    // The limit counts server pictures, queued pictures and the new picks
                    // together. Example: 2 saved + 0 queued + 2 picked = 4, rejected with a toast
                    // and nothing added; 1 + 1 + 1 = 3 is accepted.
                    if (fileList != null && !fileList.isEmpty()) {
                        CommonUtils.prepareBigData(BigDataEventID.newInstance().clickAddImgTutorialToExplain(),
                                BigDataModulelID.newInstance().getModuleIdPart1006(), true);
                        int size = 0;
                        if (datas != null) {
                            size += datas.size();
                        }
                        size += mWaitingUploadToAliMaterialInfoItemArray.size()
                                + fileList.size();
                        if (size >= 4) {
                            ToastUtil.showShort(PicAndMcvManagerActivity.this, "最多只能添加三张图片");
                        } else {
                            mWaitingUploadToAliMaterialInfoItemArray.addAll(fileList);
                            ArrayList<MaterialInfoItem> lists = new ArrayList<>();
                            // The view receives saved pictures first and queued ones after, the
                            // same order the "delpic" handler uses to map a position back to a
                            // list.
                            lists.addAll(datas);
                            lists.addAll(mWaitingUploadToAliMaterialInfoItemArray);
                            mPictureExViewPic.addPicInfos(lists, false);
                            // Marks the screen as edited so the back button asks whether to save.
                            isdelete = true;

                        }
                    }
                    return false;
                }
            });
            mPictureExViewPic.notifyDataSetChanged();
        }
        // Reloads the view from datas; pictures waiting in the queue are not part of this list.
        mPictureExViewPic.setMaterialInfos(datas);
        mPictureExViewPic.initView(17, null, false);
    }

    /**
     * mSelectStuIds is the chosen student list sent when the type is 3; mClassInfos and
     * mAllStuInfos cache the class and student lists after the first fetch; mAllClsIds comes from
     * the intent.
     */
    private List<String> mSelectStuIds;
    private List<ClassInfo> mClassInfos;
    private HashMap<String, List<GroupStudentModel>> mAllStuInfos;
    private String mAllClsIds;

    /**
     * 数据请求
     */
    private void httpGet() {
        // Fetches the lessons and pictures already attached to this question of the assignment.
        mLoadView.startLoadingView();
        String url = UrlFactoryEx.getMcvByQueId();
        RequestParams params = new RequestParams();
        params.put("workid", mWorkId);
        params.put("resid", quesid);
        params.put("questype", quesType);
        HomeworkHttpHandler.getInstance().requestGet(url, params, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonUtils.isActivityDestroyed(PicAndMcvManagerActivity.this)) return;
                // The server's target-student type sets the label and objectType, so a save keeps it.
                parseDataJson(result);
                // Replaces datas, then mirrors each saved picture into picdatas with the thumbnail
                // URL as path, its id, an empty title, size 0 and an empty guid; these are the
                // values a later save sends for unchanged pictures.
                datas = AnalysisJsonParse.parsePicInfo(result);
                picdatas.clear();
                if (datas.size() != 0) {
                    for (int i = 0; i < datas.size(); i++) {
                        MaterialInfoItem materialInfoItem = datas.get(i);
                        PicInfo picInfo = new PicInfo(materialInfoItem.getThumbUrl(), materialInfoItem.getId(), "", 0, "");
                        picdatas.add(picInfo);
                    }
                }
                initPicView();
                // Replaces the lesson list with the server's list before the strip is rebuilt.
                mAirMcv = AnalysisJsonParse.parseAirMcvInfo2(result);
                addMcvViews();

                mLoadView.stopLoadingView();
            }

            /**
             * 获取学生类型
             */
            private void parseDataJson(String result) {
                // The "data" field is read as text and parsed again, which works whether the
                // server sends a nested object or a JSON string. A missing or zero type becomes 2.
                // On any parse error objectType stays as it was and the label is not updated.
                try {
                    JSONObject object = new JSONObject(result);
                    String data = object.optString("data");
                    JSONObject jsonObject = new JSONObject(data);
                    int type = jsonObject.optInt("type");
                    if (type == 0) type = 2;
                    objectType = type;
                    showType(type);
                } catch (Exception e) {

                }

            }

            /**
             * 展示
             */
            private void showType(int type) {
                // Maps 1 and 2 to their labels; any other value, such as 3, shows the
                // chosen-students label.
                if (type == 1) tv_object.setText("全体学生");
                else if (type == 2) tv_object.setText("错误学生");
                else tv_object.setText("指定学生");
            }

            @Override
            public void fail(String result) {
                // On failure the picture view and an empty lesson strip are still built, so items
                // can be added even though the saved ones were not loaded.
                if (CommonUtils.isActivityDestroyed(PicAndMcvManagerActivity.this)) return;
                initPicView();
                addMcvViews();
                mLoadView.stopLoadingView();
            }
        });
    }

    /**
     * Guards the three-lesson limit before any dialog opens, then offers recording a new lesson or
     * picking saved ones.
     */
    View.OnClickListener mcvAddClick = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            CommonUtils.prepareBigData(BigDataEventID.newInstance().clickAddMcvTutorialToExplain()
                    , BigDataModulelID.newInstance().getModuleIdPart1006(), true);
            if (mAirMcv.size() >= 3) {
                ToastUtil.showShort(PicAndMcvManagerActivity.this, "最多只能添加三个微课");
                return;
            }

            McvDialogWay dialog = new McvDialogWay(PicAndMcvManagerActivity.this);
            dialog.setMcvClickListener(new McvDialogWay.McvClickListener() {

                @Override
                public void createNewMcv() {


                    // With a homework type, requestNet fetches the question pictures and starts
                    // the recorder with them; otherwise the recorder starts with no pictures.
                    if (!StringUtils.isEmpty(homeWorkType)) {//分享作业录课
                        requestNet();
                    } else {//常规录课
                        CommonUtilsEx.startCoursewareRecorderActivity(PicAndMcvManagerActivity.this, null, GlobalVariables.getMcvRecordPath());
                    }
                }

                @Override
                public void openMcv() {
                    selectAirMcv();
                }
            });
            dialog.createDialog().show();
        }
    };

    /**
     * Chooses a player in order: a path ending in ".mp4" plays as video; otherwise play type 0
     * opens the courseware player; any other type plays as video.
     */
    View.OnClickListener mcvPlayClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view.getTag() != null) {
                McvStatisticalInfo info = (McvStatisticalInfo) view.getTag();
                if (info != null && info.getPlayPath() != null && info.getPlayPath().endsWith(".mp4")) {
                    CommonUtilsEx.startPlayVideoActivity(PicAndMcvManagerActivity.this, info.getPlayPath());
                } else if (info.getPlayType() == 0) {//课件详情
                    // An empty lesson id means a local recording, opened from its local path;
                    // otherwise the play path is given a leading "/" if absent, e.g. "a/b" becomes
                    // "/a/b".
                    if (info.getLessonId().equals("")) {//本地录制
                        CommonUtilsEx.startCoursewareBasePlayerActivity(PicAndMcvManagerActivity.this, true, info.getPath(), info.getLessonId());
                    } else {//云端
                        if (info.getPlayPath().startsWith("/")) {
                            CommonUtilsEx.startCoursewareBasePlayerActivity(PicAndMcvManagerActivity.this, false, info.getPlayPath(), info.getLessonId());
                        } else {
                            CommonUtilsEx.startCoursewareBasePlayerActivity(PicAndMcvManagerActivity.this, false, "/" + info.getPlayPath(), info.getLessonId());
                        }
                    }
                } else {
                    CommonUtilsEx.startPlayVideoActivity(PicAndMcvManagerActivity.this, info.getPlayPath());
                }
            }
        }
    };

    /**
     * Asks for confirmation before removing the tapped lesson from both the list and the strip.
     */
    View.OnClickListener mcvDelClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view.getTag() != null) {
                final McvStatisticalInfo info = (McvStatisticalInfo) view.getTag();
                ConfirmDialog dialog = new ConfirmDialog(PicAndMcvManagerActivity.this);
                final String text = "确定删除微课?";
                dialog.createDialog(text).show();
                dialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {

                    @Override
                    public void onSureClick() {
                        delMcvView(info);
                        isdelete = true;
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
            }
        }
    };
    /**
     * Updates the label and objectType from the chosen option; the chosen-students option also
     * opens student selection, while the other two keep any previous selection but upLoadData
     * ignores it.
     */
    View.OnClickListener stuSelectClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            StuSelectDialog dialog = new StuSelectDialog(PicAndMcvManagerActivity.this);
            dialog.setStuClickListener(new StuSelectDialog.StuClickListener() {
                @Override
                public void allStu(String title) {
                    tv_object.setText(title);
                    objectType = 1;
                }

                @Override
                public void errorStu(String title) {
                    tv_object.setText(title);
                    objectType = 2;
                }

                @Override
                public void SpecialStu(String title) {
                    tv_object.setText(title);
                    objectType = 3;
                    clickSingleStu();
                }
            });
            dialog.createDialog().show();
        }
    };

    /**
     * 添加微课视图
     */
    private void addMcvViews() {
        // Posts instead of calling mcvViews directly so the rebuild runs on the main thread even
        // when called from an upload callback.
        mHandler.sendEmptyMessage(SHOW_MCV);
    }

    /**
     * 微课视图
     */
    private void mcvViews() {
        // Rebuilds the strip from scratch: the first child is the add button with no tag, then one
        // 90dp child per lesson, each tagged with its list entry so delMcvView can find it.
        mMcvLl.removeAllViews();
        ImageView add_iv = new ImageView(PicAndMcvManagerActivity.this);
        add_iv.setOnClickListener(mcvAddClick);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(BitmapUtils.dip2px(PicAndMcvManagerActivity.this, 90),
                BitmapUtils.dip2px(PicAndMcvManagerActivity.this, 90));
        mMcvLl.addView(add_iv, params);
        if (mAirMcv != null) {
            for (int i = 0; i < mAirMcv.size(); i++) {
                McvStatisticalInfo info = mAirMcv.get(i);
                View childview = ActivityCenter.getView(PicAndMcvManagerActivity.this, R.layout.mcv);
                ImageView thumb_iv = (ImageView) childview.findViewById(R.id.mcv_thumb_iv);
                ImageView delete_iv = (ImageView) childview.findViewById(R.id.mcv_delete_iv);
                TextView title_tv = (TextView) childview.findViewById(R.id.mcv_title_tv);
                childview.setTag(info);
                thumb_iv.setTag(info);
                delete_iv.setTag(info);
                title_tv.setVisibility(View.GONE);
                thumb_iv.setOnClickListener(mcvPlayClick);
                delete_iv.setOnClickListener(mcvDelClick);
                ImageLoader.getInstance().displayImage(info.getThumbUrl(), thumb_iv);
                mMcvLl.addView(childview, params);
            }
        }

    }

    /**
     * 图片获取
     */
    private void requestNet() {
        // Fetches the question's pictures to pass into the recorder; a request code other than 1
        // is routed to fail.
        RequestParams params = new RequestParams();
        String requestUrl = UrlFactoryEx.getWorkFiles();
        params.put("workid", mWorkId);
        params.put("queid", smcvinfo.getSQueId());
        HomeworkHttpHandler.getInstance().requestGet(requestUrl, params, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonUtils.isActivityDestroyed(PicAndMcvManagerActivity.this)) return;
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    parsePicJson(result);
                    CommonUtilsEx.startCoursewareRecorderActivity(PicAndMcvManagerActivity.this, picpaths, GlobalVariables.getMcvRecordPath());
                } else {
                    fail(result);
                }

                mLoadView.stopLoadingView();
            }

            /**
             * 解析Json
             */
            private void parsePicJson(String result) {
                // Collects the "sourcepath" of each "questionimg" entry. A missing array or a bad
                // entry ends the loop through the catch, keeping whatever paths were gathered
                // before it.
                picpaths.clear();
                try {
                    JSONObject quepicjson = new JSONObject(result);
                    JSONArray questionimgArray = quepicjson.optJSONArray("questionimg");
                    for (int i = 0; i < questionimgArray.length(); i++) {
                        JSONObject questionJson = questionimgArray.getJSONObject(i);
                        picpaths.add(questionJson.optString("sourcepath"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String result) {
                if (CommonUtils.isActivityDestroyed(PicAndMcvManagerActivity.this)) return;
                mLoadView.stopLoadingView();
                ToastUtil.showShort(PicAndMcvManagerActivity.this, "获取图片失败");
            }
        });
    }

    /**
     * 删除已添加的微课
     */
    private void delMcvView(McvStatisticalInfo info) {
        // Removes matching entries from the list and then from the strip; both loops run from the
        // end so removing index i does not shift indexes not yet visited.
        String lessonId = info.getLessonId();
        // 删除数据中的记录
        for (int i = mAirMcv.size() - 1; i >= 0; i--) {
            McvStatisticalInfo infoTemp = mAirMcv.get(i);
            // Lessons recorded here share the empty id, so only the tapped one matches.
            if (infoTemp == info || !StringUtils.isEmpty(lessonId) && StringUtils.isEqual(lessonId, infoTemp.getLessonId())) {
                mAirMcv.remove(i);
            }
        }
        // 删除已有的View
        int count = mMcvLl.getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            View childview = mMcvLl.getChildAt(i);
            // Skips the untagged add button at index 0.
            if (childview.getTag() != null) {
                McvStatisticalInfo infoTemp = (McvStatisticalInfo) childview.getTag();
                if (infoTemp == info || !StringUtils.isEmpty(lessonId) && StringUtils.isEqual(lessonId, infoTemp.getLessonId())) {
                    mMcvLl.removeViewAt(i);
                }
            }
        }
    }

    /**
     * Lets the picker choose only the remaining slots, e.g. with one lesson attached at most 2
     * more can be picked.
     */
    private void selectAirMcv() {
        AnalysisShowRecordGridViewDialog dialog = new AnalysisShowRecordGridViewDialog(this, R.style.FullScreemDialog,
                true);
        dialog.setMaxSelectNum(3 - mAirMcv.size());
        dialog.setOnShowRecordGridViewListener(new AnalysisShowRecordGridViewDialog.OnMultiAnalysisShowRecordGridViewListener() {

            @Override
            public void sure(List<McvInfo> list) {

                for (int i = 0; i < list.size(); i++) {
                    // Lessons whose id is already in the list are skipped, so picking an attached
                    // lesson again adds nothing.
                    if (!isResetMcv(list.get(i))) {
                        McvStatisticalInfo info = new McvStatisticalInfo(list.get(i).getLessonId(), list.get(i)
                                .getUrl(), list.get(i).getPhoto(), list.get(i).getTitle(), "" + list.get(i)
                                .getDurationTime());
                        mAirMcv.add(info);
                    }
                }
                isdelete = true;
                // Rebuilds the strip once after all picks are added.
                addMcvViews();
            }

        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Confirm uploads queued pictures first, and that upload's success calls upLoadData; with
        // an empty queue it saves directly. Back asks to save only after an edit.
        switch (view.getId()) {
            case R.id.finish://保存
                if (mWaitingUploadToAliMaterialInfoItemArray != null && mWaitingUploadToAliMaterialInfoItemArray.size() > 0) {
                    upLoadPicToAli();
                } else {
                    upLoadData();
                }
                break;
            case R.id.fh:
                if (isdelete) {
                    confirmModify();
                } else {
                    finish();
                }
                break;
        }

    }

    /**
     * Joins the chosen ids with commas, e.g. ["s1","s2"] gives "s1,s2"; a null or empty list gives
     * an empty string.
     */
    private String getSelectStuIdsStr() {
        String stuidsStr = "";
        if (CommonUtils.isEmpty(mSelectStuIds)) {
            stuidsStr = "";
        } else {
            StringBuilder sBuilder = new StringBuilder();
            for (String stuId : mSelectStuIds) {
                if (sBuilder.length() > 0) {
                    sBuilder.append(",");
                }
                sBuilder.append(stuId);
            }
            stuidsStr = sBuilder.toString();
        }
        return stuidsStr;
    }

    /**
     * 保存数据
     */
    private void upLoadData() {
        // Builds the payload from mAirMcv and picdatas, then sends it with the target type;
        // student ids are sent only for type 3.
        mLoadView.startLoadingView();
        compineJson();
        String url = UrlFactoryEx.submitMcvinfo();
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("workid", mWorkId);
        params.put("questionid", quesid);//统计ID
        params.put("questiontype", quesType);
        params.put("type", objectType + "");//1.全体，2错误学生，3 指定学生
        params.put("classid", mClsId);
        if (objectType == 1 || objectType == 2) {
            params.put("studentid", "");
        } else {
            params.put("studentid", getSelectStuIdsStr());
        }
        params.put("json", json.toString());
        HomeworkHttpHandler.getInstance().requestGet(url, params, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonUtils.isActivityDestroyed(PicAndMcvManagerActivity.this)) return;
                mLoadView.stopLoadingView();
                // Notifies other screens to refresh their picture and lesson counts before this
                // one closes.
                EventBus.getDefault().post(new FirstEvent("getCounts"), "getCount");//更新图微数量
                EventBus.getDefault().post(new UpdateMcvCountEvent());//更新微课数量
                finish();
            }

            @Override
            public void fail(String result) {
                if (CommonUtils.isActivityDestroyed(PicAndMcvManagerActivity.this)) return;
                mLoadView.stopLoadingView();
                // A failed save still closes the screen, and says that nothing was saved.
                ToastUtil.showShort(PicAndMcvManagerActivity.this, "保存失败！");
                finish();
            }
        });
    }

    /**
     * Appends one entry per lesson, giving each path a leading "/" (e.g. "a/b.mp4" becomes
     * "/a/b.mp4") and sending "0" for an empty time, then one entry per picture. An exception
     * skips only that item.
     */
    private void compineJson() {
        for (int i = 0; i < mAirMcv.size(); i++) {
            JSONObject json = new JSONObject();
            try {
                if (mAirMcv.get(i).getPlayPath().startsWith("/")) {
                    json.put("path", mAirMcv.get(i).getPlayPath());
                } else {
                    json.put("path", "/" + mAirMcv.get(i).getPlayPath());
                }
                json.put("id", mAirMcv.get(i).getLessonId());
                json.put("title", mAirMcv.get(i).getTitle());
                if (mAirMcv.get(i).getTime().equals("")) {
                    json.put("time", "0");
                } else {
                    json.put("time", mAirMcv.get(i).getTime());
                }
                mcvs.put(json);
                this.json.put("lessons", mcvs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (int i = 0; i < picdatas.size(); i++) {
            JSONObject json = new JSONObject();
            try {
                json.put("path", picdatas.get(i).getPath());
                json.put("id", picdatas.get(i).getId());
                json.put("title", picdatas.get(i).getTitle());
                json.put("guid", picdatas.get(i).getGuid());
                json.put("size", picdatas.get(i).getSize());
                imgs.put(json);
                this.json.put("imgs", imgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 上传照片
     */
    private void upLoadPicToAli() {
        if (mTransLoadView != null) {
            mTransLoadView.show();
        }
        final ArrayList<MaterialInfoItem> queFileList = mWaitingUploadToAliMaterialInfoItemArray;
        new Thread(new Runnable() {
            @Override
            public void run() {
                uplaodPicAliyun(queFileList);
            }
        }).start();
    }

    /**
     * Confirming goes through the confirm button's click, so it takes the same upload-then-save
     * path; cancelling closes without saving.
     */
    private void confirmModify() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        final String text = "是否要保存修改?";
        dialog.createDialog(text).show();
        dialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {

            @Override
            public void onSureClick() {
                finish.performClick();
            }

            @Override
            public void onCancelClick() {
                finish();
            }
        });
    }


    /**
     * 选择单个学生
     */
    private void clickSingleStu() {
        // Uses the cached class and student lists when present; otherwise fetches them for every
        // class id from the intent, caches them and then opens the selector.
        if (mClassInfos != null && mClassInfos.size() > 0) {
            showStuSelectDialog();
        } else {
            mLoadView.startLoadingView();
            String url = UrlFactoryEx.getStudentsByClassIds();
            RequestParams params = new RequestParams();
            params.put("classids", mAllClsIds);
            HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
                @Override
                public void success(String result) {
                    if (CommonUtils.isActivityDestroyed(PicAndMcvManagerActivity.this)) return;
                    // A response code other than 1 is treated like a network failure.
                    if (CommonJsonParse.getRequestCode(result) == 1) {
                        mClassInfos = new ArrayList<ClassInfo>();
                        mAllStuInfos = new HashMap<String, List<GroupStudentModel>>();
                        JSONParse.parseStuInfo(result, mClassInfos, mAllStuInfos);
                        mLoadView.stopLoadingView();
                        showStuSelectDialog();
                    } else {
                        fail(result);
                    }
                }

                @Override
                public void fail(String result) {
                    if (CommonUtils.isActivityDestroyed(PicAndMcvManagerActivity.this)) return;
                    mLoadView.stopLoadingView();
                    ToastUtil.showShort(PicAndMcvManagerActivity.this, "获取学生失败，请重试！");
                }
            });
        }
    }

    /**
     * The dialog gets a copy of the current selection, so dismissing it leaves mSelectStuIds
     * unchanged.
     */
    private void showStuSelectDialog() {
        List<String> selectids = new ArrayList<String>();
        if (mSelectStuIds != null) {
            selectids.addAll(mSelectStuIds);
        }
        SendStuSelectDialog dialog = new SendStuSelectDialog(this, R.style.FullScreemDialog, mClassInfos, mAllStuInfos,
                selectids);
        dialog.setSendStuSelectListenner(new SendStuSelectDialog.SendStuSelectListenner() {

            @Override
            public void selectStuAction(List<String> stuids) {
                // An empty result keeps the previous selection rather than clearing it.
                if (!CommonUtils.isEmpty(stuids)) {
                    if (mSelectStuIds == null) {
                        mSelectStuIds = new ArrayList<String>();
                    } else {
                        mSelectStuIds.clear();
                    }
                    mSelectStuIds.addAll(stuids);
                }
            }
        });
        dialog.show();
    }


    @Override
    public boolean handleMessage(Context context, int message, Object obj) {
        switch (message) {
            case 274:
                showNewMcvQueInfo(obj);
                break;

            default:
                break;
        }
        return true;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1000:
                if (mPictureExViewPic != null) {
                    mPictureExViewPic.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 4:
            case 6:

                if (mCurrentType == 17 && mPictureExViewPic != null) {

                    mPictureExViewPic.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }

    }

    /**
     * 显示新建的微课问题
     */
    private void showNewMcvQueInfo(Object obj) {
        // Reads the recording's class name, path and time from the message text and ignores it
        // unless the class name matches the running activity's name. It packages the recording,
        // appends "thumbnail.jpg" directly to the path for the cover, and records this question's
        // type and id as its single main id before uploading. Any error drops the message
        // silently.
        if (obj != null) {
            try {
                JSONObject data = new JSONObject(obj.toString());
                String clsname = data.optString("clsname");
                if (!StringUtils.isEqual(clsname, CommonUtilsEx.getRunningActivityName(this))) {
                    return;
                }
                String path = data.optString("path");
                long time = data.optLong("time");

                mNewRecordMcvInfo = new AnalysisRecordInfo();
                mNewRecordMcvInfo.setPath(path);
                String packpath = McvUtils.pckMcv(path, GlobalVariables.getMcvPackagePath());
                mNewRecordMcvInfo.setPackagePath(packpath);
                mNewRecordMcvInfo.setPhoto(path + "thumbnail.jpg");
                mNewRecordMcvInfo.setTitle(mcvtitle);
                mNewRecordMcvInfo.setTime("" + time);
                mNewRecordMcvInfo.setIsPublish("1");
                mNewRecordMcvInfo.setWorkId(mWorkId);
                mNewRecordMcvInfo.setClassId(mClsId);
                mNewRecordMcvInfo.setUserId(GlobalVariables.getCurrentUserInfo().getUserId());
                try {
                    JSONArray savearry = new JSONArray();
                    JSONObject savedata = new JSONObject();
                    savedata.put("type", smcvinfo.getQueType());
                    savedata.put("id", smcvinfo.getSQueId());
                    savearry.put(savedata);
                    mNewRecordMcvInfo.setMainIds(savearry);
                } catch (Exception e) {

                }
                CreatMcv(mNewRecordMcvInfo);
            } catch (Exception e) {

            }

        }
    }

    /**
     * 生成微课问题，保存到服务端
     */
    private void CreatMcv(AnalysisRecordInfo mNewRecordMcvInfo) {
        // Uploads the packaged recording; on success the first returned path becomes the play path
        // of a new list entry. The three-lesson limit is checked again here because it may have
        // been reached while the upload ran. The parameter and the field refer to the same object,
        // as showNewMcvQueInfo passes the field.
        if (mTransLoadView2 != null) {
            mTransLoadView2.show();
        }
        OSSUploadHelper uploadHelper = new OSSUploadHelper();
        uploadHelper.setUploadType("mcv/");
        uploadHelper.setOSSUploadListener(new OSSUploadListener() {

            @Override
            public void onSuccess(List<String> paths) {
                if (CommonUtils.isActivityDestroyed(PicAndMcvManagerActivity.this)) return;
                if (mTransLoadView2 != null) {
                    mTransLoadView2.dismiss();
                }
                if (paths != null && paths.size() > 0) {
                    McvStatisticalInfo infos = new McvStatisticalInfo(mNewRecordMcvInfo.getLessonId(), paths.get(0),
                            mNewRecordMcvInfo.getPhoto(), mNewRecordMcvInfo.getTitle(), mNewRecordMcvInfo.getTime(),
                            mNewRecordMcvInfo.getPath());
                    if (mAirMcv.size() < 3) {
                        mAirMcv.add(infos);
                    } else {
                        ToastUtil.showShort(PicAndMcvManagerActivity.this, "最多只能添加三个微课");
                    }
                    isdelete = true;
                    addMcvViews();
                } else {
                    // A success with no returned paths is handled as a failure.
                    onFail();
                }
            }

            @Override
            public void onProcess(int process) {

            }

            @Override
            public void onFail() {
                if (CommonUtils.isActivityDestroyed(PicAndMcvManagerActivity.this)) return;
                if (mTransLoadView2 != null) {
                    mTransLoadView2.dismiss();
                }
                ToastUtil.showShort(PicAndMcvManagerActivity.this, "微课创建失败，请重试！");
            }
        });
        uploadHelper.startSingleUpload(this.mNewRecordMcvInfo.getPackagePath());
    }

    /**
     * 判断是否重复选择微课
     */
    private boolean isResetMcv(McvInfo info) {
        // Returns true on the first list entry with the same lesson id, otherwise false.
        boolean res = false;
        for (int i = 0; i < mAirMcv.size(); i++) {

            if (mAirMcv.get(i).getLessonId().equals(info.getLessonId())) {
                return true;
            }
        }
        return res;
    }

    @Override
    public void setCurrentType(int type) {
        mCurrentType = type;
    }


    /**
     * Runs on the worker thread. For each queued picture it creates a random 12-character guid and
     * a target path made of a fixed prefix, a yy/MM/dd date folder, the guid folder and "0.0.jpg",
     * then uploads the local thumbnail files to those paths.
     */
    private void uplaodPicAliyun(ArrayList<MaterialInfoItem> queFileList) {
        if (queFileList == null || queFileList.size() == 0) {
            return;
        }

        OSSUploadHelper ossHelper = new OSSUploadHelper();
        ossHelper.setUploadType("appoint");
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yy/MM/dd");

        List<String> pathLists = new ArrayList<>();
        List<String> paths = new ArrayList<String>();
        List<String> mGuid = new ArrayList<>();
        for (int i = 0; i < queFileList.size(); i++) {
            paths.add(queFileList.get(i).getThumbUrl());
            String guid = CommonUtilsEx.getRandomString(12);
            mGuid.add(guid);
            pathLists.add("aliba/upload/familyschool/" + sDateFormat.format(new Date()) + "/" + guid + "/0.0.jpg");

        }
        ossHelper.setAppointPaths(pathLists);

        ossHelper.setOSSUploadListener(new OSSUploadListener() {

            @Override
            public void onSuccess(final List<String> paths) {
                if (CommonUtils.isActivityDestroyed(PicAndMcvManagerActivity.this)) return;
                // Upload callbacks move to the UI thread before touching dialogs, picdatas or the
                // save request.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mTransLoadView != null) {
                            mTransLoadView.dismiss();
                        }
                        // Pairs returned path i with queued picture i and guid i, so the returned
                        // list is expected in queue order; each upload adds to picdatas and the
                        // save follows.
                        for (int i = 0; i < paths.size(); i++) {
                            PicInfo info = new PicInfo(paths.get(i), queFileList.get(i).getId(), queFileList.get(i).getTitle(), BitmapUtils.getBitmapSize2(queFileList.get(i).getThumbUrl()), mGuid.get(i));
                            picdatas.add(info);
                        }
                        upLoadData();
                    }
                });
            }

            @Override
            public void onProcess(int process) {

            }

            @Override
            public void onFail() {
                if (CommonUtils.isActivityDestroyed(PicAndMcvManagerActivity.this)) return;
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mTransLoadView != null) {
                            mTransLoadView.dismiss();
                        }
                        ToastUtil.showShort(PicAndMcvManagerActivity.this, "图片上传失败，请重试");
                    }
                });
            }
        });
        ossHelper.startUpload(paths);
    }

    @Override
    public void onDestroy() {
        // Unregisters the subscriber registered in onCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscriber(tag = "delpic")
    public void onEventMainThread(FirstEvent event) {
        isdelete = true;
        int position = event.getmPosition();
        position = position - 1;
        if (picdatas != null && position <= picdatas.size() - 1) {
            picdatas.remove(position);
        }
        if (datas != null && position <= datas.size() - 1) {
            datas.remove(position);
        } else {
            int size = 0;
            if (datas != null) {
                size = datas.size();
            }
            mWaitingUploadToAliMaterialInfoItemArray.remove(position - size);
        }
    }


}
