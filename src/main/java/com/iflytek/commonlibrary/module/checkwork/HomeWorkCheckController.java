/*
 * Runs the teacher's homework-checking screen. Each user action (back, next, send back for redo,
 * clear ink, attach a micro-lesson recording, view the student's original image) first reloads the
 * current homework and canvas processor from the actor's variable manager, usually saves the drawn
 * strokes, and then either asks for confirmation or hands an upload to the up/down-load helper.
 * Results go back to the screen as numeric messages posted on the Handler given to the
 * constructor, which the helper also receives. When a save fails, a dialog either calls the same
 * entry method again to retry or carries on as if the save had worked.
 */
package com.iflytek.commonlibrary.module.checkwork;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.iflytek.commonlibrary.CommonLibraryInterface;
import com.iflytek.commonlibrary.dialogs.McvDialog;
import com.iflytek.commonlibrary.dialogs.ShowRecordGridViewDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CheckHomeworkJsonParseHelper;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.models.BigQuestionInfo;
import com.iflytek.commonlibrary.models.CheckHwInfo;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.commonlibrary.models.PageInfo;
import com.iflytek.commonlibrary.models.PicQuesInfo;
import com.iflytek.commonlibrary.models.SmallQuestionInfo;
import com.iflytek.commonlibrary.module.checkwork.helpers.HomeWorkCheckUpDownLoadHelper;
import com.iflytek.commonlibrary.module.checkwork.helpers.PaintCanvasProcesser;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 批改总控类
 */
public class HomeWorkCheckController {

    /**
     * A WeakReference does not by itself keep the actor reachable. Methods read it through get()
     * at each use instead of caching the actor.
     */
    private WeakReference<HomeWorkCheckBaseActor> mActor = null;
    private Context mContext = null;
    /**
     * Cached from the actor's variable manager by isDataNull. getFinishCount, setMcvInfo,
     * startRecord and selectAirMcv read it without reloading, so an entry point must call
     * isDataNull before they run.
     */
    private CheckHwInfo mCurrentQuesInfo = null;     // 当前试题类
    // 管辖的类
    private PaintCanvasProcesser mPaintProcesser = null;           // 管理Canvas的类
    private Handler mMyHandler = null;        // 该类使用的handler
    private HomeWorkCheckUpDownLoadHelper mUpDownLoadHelper = null; // 上下载管理

    /**
     * The context is taken from the actor once and kept as a strong field. The same Handler goes
     * to the up/down-load helper, so both classes report on one handler.
     */
    public HomeWorkCheckController(HomeWorkCheckBaseActor actor, Handler handler) {
        mActor = new WeakReference<HomeWorkCheckBaseActor>(actor);
        mContext = mActor.get().getContext();
        mMyHandler = handler;
        mUpDownLoadHelper = new HomeWorkCheckUpDownLoadHelper(actor, mMyHandler);
    }

    /**
     * Shows the offline toast itself, so callers only need to return when this gives false.
     */
    public boolean isHasNetWork() {
        if (!GlobalVariables.getNetWorkStatu()) {
            ToastUtil.showShort(mContext, "网络连接不可用,请连接网络!");
            return false;
        }
        return true;
    }


    /**
     * 判断数据是否为空
     *
     * @return
     */
    private boolean isDataNull() {
        if (mActor == null) {
            return true;
        }
        // Besides the null test, every call reloads both cached fields from the actor's variable
        // manager. Later steps in the same action therefore see the current homework and canvas.
        mCurrentQuesInfo = mActor.get().mVarManager.getCheckHwInfo();
        mPaintProcesser = mActor.get().mVarManager.getPaintProcesser();
        if (mCurrentQuesInfo == null || mPaintProcesser == null) {
            return true;
        }
        return false;
    }

    /**
     * Releases only the up/down-load helper; the handler and context fields are left as they are.
     */
    public void destory() {
        if(mUpDownLoadHelper!=null){
            mUpDownLoadHelper.destory();
        }
    }

    /**
     * 返回事件处理
     *
     * @param isLeave
     */
    private void saveBackInfo(boolean isLeave) {
        // Copies the canvas page paths onto the temporary upload record before deciding whether
        // there is anything to keep.
        addLocalPicPaths();
        // Closes without asking only when all three counts are zero. For example, one judged small
        // question makes getFinishCount return 1 and brings up the save prompt. Every small
        // question under a voice-type big question also counts, whether judged or not.
        if (getFinishCount() == 0 && getLocalSize() == 0
                && mActor.get().mVarManager.getCheckHwInfo().getNetworkRecordInfos().size() == 0) {
            mActor.get().finishActor();
        } else {
            // With action "upload", confirming starts the upload. Cancelling closes the actor only
            // when isLeave is true.
            showConfirmDialog("是否保存当前批改信息呢，\n如果保存的话未批改的作业全对哦", isLeave, "upload");
        }
    }

    /**
     * 返回事件的点击函数
     */
    public void clickBackManList(final boolean isLeave) {
        if (isDataNull()) {
            return;
        }
        // The progress dialog wraps a call that returns its result directly, so dismissDialog runs
        // as soon as saveWritePath returns.
        mActor.get().showDialog("正在保存文件，请稍等...");
        boolean result = mPaintProcesser.saveWritePath(true);
        mActor.get().dismissDialog();
        if (result) {
            saveBackInfo(isLeave);
        } else {
            // If the save fails, confirming calls this method again to retry. Cancelling goes on
            // to saveBackInfo exactly as a successful save would.
            ConfirmDialog dialog = new ConfirmDialog(mContext);
            dialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
                @Override
                public void onSureClick() {
                    clickBackManList(isLeave);
                }

                @Override
                public void onCancelClick() {
                    saveBackInfo(isLeave);
                }
            });
            dialog.createDialog("图片保存失败，是否重新保存？").show();
        }
    }

    /**
     * 点击下一步事件处理
     *
     * @param isLeave 是否直接退出
     */
    public void clickNextStep(final boolean isLeave, final String action) {
        if (isDataNull()) {
            return;
        }
        mActor.get().showDialog("正在保存文件，请稍等...");
        boolean result = mPaintProcesser.saveWritePath(true);
        mActor.get().dismissDialog();
        if (result) {
            // After the page paths are copied, the actor's upload record for the current student
            // goes to the helper's upload thread. Then message 1046 is posted to the handler.
            addLocalPicPaths();
            mUpDownLoadHelper.startUpLoadThread(mActor.get().getUpLoadQuesInfo(), mActor.get().mVarManager.getCurStuInfo());
            mMyHandler.sendEmptyMessage(1046);
            Log.e("pigai", "click next step send msg");
        } else {
            ConfirmDialog dialog = new ConfirmDialog(mContext);
            dialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
                @Override
                public void onSureClick() {
                    clickNextStep(isLeave, action);
                }

                @Override
                public void onCancelClick() {
                    // Cancelling the retry follows the same path as a successful save.
                    addLocalPicPaths();
                    mUpDownLoadHelper.startUpLoadThread(mActor.get().getUpLoadQuesInfo(), mActor.get().mVarManager.getCurStuInfo());
                    mMyHandler.sendEmptyMessage(1046);
                }
            });
            dialog.createDialog("图片保存失败，是否重新保存？").show();
        }
    }

    /**
     * 打回重做点击时间处理
     */
    public void clickBackToRedoHomework() {
        if (isDataNull()) {
            return;
        }
        mActor.get().showDialog("正在保存文件，请稍等...");
        // Saves with false, while the back, next and recording paths pass true.
        boolean result = mPaintProcesser.saveWritePath(false);
        mActor.get().dismissDialog();
        if (result) {
            addLocalPicPaths();
            // Nothing is uploaded yet. The upload starts only after a reason is chosen in the
            // repulse dialog.
            showRepulseDialog();
        } else {
            ConfirmDialog dialog = new ConfirmDialog(mContext);
            dialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
                @Override
                public void onSureClick() {
                    clickBackToRedoHomework();
                }

                @Override
                public void onCancelClick() {
                    addLocalPicPaths();
                    showRepulseDialog();
                }
            });
            dialog.createDialog("图片保存失败，是否重新保存？").show();
        }
    }

    private void showRepulseDialog() {
        // The application object must implement CommonLibraryInterface and the context must be an
        // Activity. Otherwise these casts throw ClassCastException.
        CommonLibraryInterface commonLibraryInterface = (CommonLibraryInterface)mContext.getApplicationContext();
        commonLibraryInterface.showRepulseDialog((Activity)mContext, mActor.get().mVarManager.mCurQuesInfo.getBackReasons(), new CommonLibraryInterface.BackReasonIdCheckListener() {
            @Override
            public void onBackReasonChoosed(List<String> backReasonIds) {
                // The chosen reason ids are stored on the upload record before the upload thread
                // starts. deleteOneKey then drops the current student's key from the manager's
                // list.
                mActor.get().mVarManager.mUpLoadQuesInfo.setBackReasons(backReasonIds);
                mUpDownLoadHelper.startUpLoadThread(mActor.get().getUpLoadQuesInfo(), mActor.get().mVarManager.getCurStuInfo());
                mMyHandler.sendEmptyMessage(1046);
                deleteOneKey();
            }
        });
    }

    /**
     * 清除所有笔迹
     */
    public void clickClearAllPaint() {
        if (isDataNull()) {
            return;
        }
        // The strokes are cleared only when the dialog is confirmed, through its "clear_paint"
        // branch.
        showConfirmDialog("确定清除本次全部笔迹？", false, "clear_paint");
    }

    /**
     * 设置启动批改录音、微课按钮事件处理
     */
    public void clickSetRecordInfo() {
        // Network is checked before data, so an offline tap shows only the toast and does not
        // reload the cached fields.
        if (!isHasNetWork()) {
            return;
        }
        if (isDataNull()) {
            return;
        }
        // Clears the selected flag on every big question before the dialog opens.
        for (BigQuestionInfo info1 : mCurrentQuesInfo.getBigQuesInfos()) {
            info1.setSelected(false);
        }
        McvDialog dialog = new McvDialog(mContext);
        dialog.createDialog();
        // 获取当前的id和小题id
        String queid = mActor.get().mVarManager.mPaintProcesser.getCurImgInfo().getBigQuesId();
        String squeid = mActor.get().mVarManager.mPaintProcesser.getCurImgInfo().getOptionId();
        dialog.setMcvClickListener(new McvDialog.McvClickListener() {
            @Override
            public void openMcv() {
                CommonUtils.prepareBigData(BigDataEventID.newInstance().addOldMcvInCorrect(), BigDataModulelID.newInstance().getModuleIdPart1004(), true);
                // Requests the teacher's recording list (only when online) and opens the selection
                // grid in the same step, filled from the actor's list of air records.
                getTeaAirMcvData(mActor.get().mVarManager.getHwId(), null);
                selectAirMcv(queid, squeid);
            }

            @Override
            public void createNewMcv() {
                CommonUtils.prepareBigData(BigDataEventID.newInstance().addNewMcvInCorrect(), BigDataModulelID.newInstance().getModuleIdPart1004(), true);
                // Builds the title and grade, then saves the strokes and launches the recorder
                // through saveRecordAction.
                setMcvInfo(queid, squeid);
            }
        });
        dialog.show();
    }

    /**
     * 点击启动视频以及音频回放
     *
     * @param id
     * @param ish5
     * @param path
     */
    public void clickPlaying(int id, int ish5, String path) {
        // A null or empty path only shows a toast. An id of 0 passes true to the player, and any
        // other id passes false.
        if (path == null || StringUtils.isEmpty(path)) {
            ToastUtil.showShort(mContext, "找不到该文件");
            return;
        }
        if (id == 0) {
            CommonUtils.startCoursewareBasePlayerActivity(mContext, true, path, "");
        } else {
            CommonUtils.startCoursewareBasePlayerActivity(mContext, false, path, "");
        }
    }

    /**
     * 查看学生原图
     */
    public void clickShowReviseOldImg() {
        // When offline or when data is missing, message 1055 is posted instead of sending a
        // request. The offline case also shows isHasNetWork's toast.
        if (!isHasNetWork() || isDataNull()) {
            mMyHandler.sendEmptyMessage(1055);
            return;
        }
        PicQuesInfo pinfo = mPaintProcesser.getCurImgInfo();
        String bid = pinfo.getBigQuesId();
        String optionid = pinfo.getOptionId();
        RequestParams params = new RequestParams();
        // 作业id
        params.put("workid", mActor.get().mVarManager.getHwId());
        // 学生作业id
        params.put("shwid", mActor.get().mVarManager.getCurStuInfo().getStuHwId());
        // 类型
        params.put("type", StringUtils.isEqual(bid, optionid) ? "0" : "1");
        // 业务id
        params.put("queid", optionid);
        String url = UrlFactory.getReviseOldPath();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // A reply whose request code is not 1 is handled like a failed request and posts
                // 4228. A good reply posts 4227 with the parsed list of paths in msg.obj.
                if (CommonJsonParse.getRequestCode(result) != 1) {
                    mMyHandler.sendEmptyMessage(4228);
                    return;
                }
                List<String> paths = CheckHomeworkJsonParseHelper.parseReviseOldPic(result);
                Message msg = new Message();
                msg.obj = paths;
                msg.what = 4227;
                mMyHandler.sendMessage(msg);
            }

            @Override
            public void fail(String result) {
                mMyHandler.sendEmptyMessage(4228);
            }
        });
    }

    //------------------------------------------------------
    // 内部方法

    private void showConfirmDialog(String msg, final boolean isLeave, final String action) {
        // One dialog serves the "upload", "redo" and "clear_paint" actions. The action string
        // picks the branch when the user confirms.
        ConfirmDialog dialog = new ConfirmDialog(mContext);
        dialog.createDialog(msg).show();
        dialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
            @Override
            public void onSureClick() {
                // "upload" and "redo" both start the upload and post 1046. Only "redo" also
                // removes the current student's key.
                if (StringUtils.isEqual("upload", action) || StringUtils.isEqual("redo", action)) {
                    mUpDownLoadHelper.startUpLoadThread(mActor.get().getUpLoadQuesInfo(), mActor.get().mVarManager.getCurStuInfo());
                    mMyHandler.sendEmptyMessage(1046);
                    if (StringUtils.isEqual("redo", action)) {
                        deleteOneKey();
                    }
                } else if (StringUtils.isEqual("clear_paint", action)) {
                    mPaintProcesser.clearAllWritePath();
                }
            }

            @Override
            public void onCancelClick() {
                // Cancelling closes the actor only when isLeave is true. clickClearAllPaint passes
                // false, so cancelling a clear does nothing.
                if (isLeave) {
                    mActor.get().finishActor();
                }
            }
        });
    }
    //-------------------------------------------------------
    // 与加载自定义线程相关

    /**
     * 请求第一份学生作业
     */
    public void httpHwsByFirst() {
        // Message 1039 is posted before the parameters and URL are built. The actor supplies both,
        // with true passed to each call, and the helper performs the request.
        mMyHandler.sendEmptyMessage(1039);
        RequestParams params = mActor.get().getParams(true);
        String url = mActor.get().getRequestUrl(true);
        mUpDownLoadHelper.getFirstShwId(params, url);
    }

    public void setPreDLoad(String shwid) {
        // Passes the student homework id straight to the helper.
        mUpDownLoadHelper.setPreDLoad(shwid);
    }

    public void requestSubInfo(String shwid, String queid, boolean isClickStudent) {
        mUpDownLoadHelper.httpRequestCheckInfo(shwid, isClickStudent);
    }

    /**
     * 获取已经批改的试题数
     *
     * @return
     */
    private int getFinishCount() {
        // Counts small questions. Every small question under a voice-type big question counts; any
        // other counts only when its result is not -1. Example: voice question A with 2 small
        // questions, plus question B with results -1, 1 and 0, gives 2 + 2 = 4.
        int finishCount = 0;
        List<BigQuestionInfo> bigInfos = mCurrentQuesInfo.getBigQuesInfos();
        for (int i = 0; i < bigInfos.size(); i++) {
            List<SmallQuestionInfo> smallInfos = bigInfos.get(i).getSmallQuesInfos();
            for (int j = 0; j < smallInfos.size(); j++) {
                if (bigInfos.get(i).isVoiceType()) {
                    finishCount++;
                } else {
                    if (-1 != smallInfos.get(j).getQuesTrueOrFalse()) {
                        finishCount++;
                    }
                }
            }
        }
        return finishCount;
    }

    /**
     * 删除单一学生作业
     */
    private void deleteOneKey() {
        String key = mActor.get().mVarManager.getCurStuInfo().getKey();
        List<String> keys = mActor.get().mVarManager.getAllKeys();
        // Walks backwards so that removing an entry does not shift indexes not yet visited. Every
        // entry equal to the current key is removed, duplicates included.
        for (int i = keys.size() - 1; i >= 0; i--) {
            if (StringUtils.isEqual(key, keys.get(i))) {
                keys.remove(i);
            }
        }
    }

    /**
     * Pairs entries by index: the i-th upload picture gets the i-th page's resource path. With 5
     * pictures and 3 pages, the first 3 are updated and the last 2 keep their paths.
     */
    private void addLocalPicPaths() {
        List<PicQuesInfo> picinfos = mActor.get().mVarManager.getTempUpLoadQuesInfo().getPicQuesInfos();
        List<PageInfo> localInfos = mPaintProcesser.getPageList();
        int psize = picinfos.size();
        for (int i = 0; i < psize; i++) {
            if (i <= localInfos.size() - 1) {
                picinfos.get(i).setPicPath(localInfos.get(i).getResourcePath());
            }
        }
    }

    /**
     * 保存录音信息
     */
    private void saveRecordInfo(McvInfo mcv, String name, List<String> quesIds, List<String> small,
                                String gradeId, String gradename, String ispublish, String tags, boolean isLoca) {
        // The question ids are stored through SetNum as a JSON array string, so ["q1","q2"] for
        // two ids. Grade, publish flag and tags are written only when isLoca is true; selectAirMcv
        // passes false, so chosen existing recordings keep their own values.
        mcv.setTitle(name);
        JSONArray array = new JSONArray();
        for (String quesid : quesIds) {
            array.put(quesid);
        }
        mcv.SetNum(array.toString());
        if (isLoca) {
            mcv.setGradeid(gradeId);
            mcv.setGradeName(gradename);
            mcv.setIsPublish(ispublish);
            mcv.setTags(tags);
        }
    }

    /**
     * 更正路径
     *
     * @param pics
     * @param paths
     */
    private void getPicPaths(List<String> pics, List<String> paths) {
        HashMap<String, String> savenames = mPaintProcesser.getSaveImgNames();
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            String strs[] = null;
            if (path.contains("?")) {
                strs = path.split("\\?");
            }
            if (strs != null && strs.length >= 0) {
                path = strs[0];
            }
            String[] names = path.split("/");
            // A path made only of slashes splits into no parts and is skipped.
            if (names.length == 0) {
                continue;
            }
            String p = "";
            if (savenames.containsKey(names[names.length - 1])) {
                p = savenames.get(names[names.length - 1]);
            } else {
                p = path;
            }
            if (p != null && !pics.contains(p)) {
                pics.add(p);
            }
        }
    }

    /**
     * 调用录音机功能
     *
     * @param quesNum
     */
    private void startRecord(List<String> quesNum) {
        // Does nothing when the homework has no picture list. Otherwise it gathers, in the order
        // of the given ids, each picture of a matching big question whose path does not contain
        // "nopicture", and opens the recorder with those images and the global recording path.
        if (mCurrentQuesInfo.getPicQuesInfos() != null) {
            List<String> paths = new ArrayList<>();
            for (String mainid : quesNum) {
                for (PicQuesInfo info : mCurrentQuesInfo.getPicQuesInfos()) {
                    if (StringUtils.isEqual(mainid, info.getBigQuesId()) && !info.getPicPath().contains("nopicture")) {
                        paths.add(info.getPicPath());
                    }
                }
            }
            ArrayList<String> pics = new ArrayList<>();
            // 获取正确的图片路径
            getPicPaths(pics, paths);
            CommonUtils.startCoursewareRecorderActivity(mContext, pics, GlobalVariables.getMcvRecordPath());
        }
    }

    private void setMcvInfo(String bigQueId, String smallQueId) {
        // Publish flag "0" and the fixed tag are defaults. The grade is filled in below.
        String gradeId = "";
        String gradeName = "";
        String isPublish = "0";
        String tags = "习题讲解";
        List<String> bigIdList = new ArrayList<>();
        List<String> smallIdList = new ArrayList<>();

        bigIdList.add(bigQueId);

        // The title is the homework title, then the matching big question's title, then "-" and
        // the small question's number text when the two ids differ. For example, "Unit 1" + "Part
        // 2" + "-3" gives "Unit 1Part 2-3", with no separator before the big title.
        String title = mCurrentQuesInfo.getTitle();
        for (BigQuestionInfo binfo : mCurrentQuesInfo.getBigQuesInfos()) {
            if (StringUtils.isEqual(bigQueId, binfo.getBigQuesId())) {
                title += binfo.getBigQuesTitle();
                if (!bigQueId.equals(smallQueId)) {
                    for (SmallQuestionInfo sInfo : binfo.getSmallQuesInfos()) {
                        if (StringUtils.isEqual(smallQueId, sInfo.getSmallQuesId())) {
                            title += "-" + sInfo.getSmallQuesNumTxt();
                        }
                    }
                }
            }
        }
        String studySection = GlobalVariables.getCurrentUserInfo().getStudySection();
        // 同一用户时，使用上次使用的年级
        String onceuseid = IniUtils.getString("onceuseid", "");
        if (onceuseid.equals(GlobalVariables.getCurrentUserInfo().getUserId())) {
            gradeId = IniUtils.getString("gradeid", "");
            gradeName = IniUtils.getString("gradename", "");
        }
        // If either stored value is empty, both are replaced based on study section: "1" gives 一年级
        // with id "1", "2" gives 初一 with id "7", and anything else gives 高一 with id "10".
        if (gradeName.length() == 0 || gradeId.length() == 0) {
            if (StringUtils.isEqual("1", studySection)) {
                gradeName = "一年级";
                gradeId = "1";
            } else if (StringUtils.isEqual("2", studySection)) {
                gradeName = "初一";
                gradeId = "7";
            } else {
                gradeName = "高一";
                gradeId = "10";
            }
        }
        // 调起录音机
        saveRecordAction(bigIdList, smallIdList, title, gradeId, gradeName, isPublish, tags);
    }

    private void saveRecordAction(final List<String> bigid, final List<String> smallid, final String name,
                                  final String gradeId, final String gradename, final String ispublish, final String tags) {
        // Same save-and-retry pattern as the other entry points. On success, or on cancelling the
        // retry, the actor's current recorder gets the record info and the recorder starts. The
        // actor must be a CheckStudentModelActor for the casts to succeed.
        mActor.get().showDialog("正在保存文件，请稍等...");
        boolean result = mPaintProcesser.saveWritePath(true);
        mActor.get().dismissDialog();
        if (result) {
            // 保存录音信息
            saveRecordInfo(((CheckStudentModelActor) mActor.get()).getCurRecorder(), name, bigid, smallid,
                    gradeId, gradename, ispublish, tags, true);
            // 调用录音机
            startRecord(bigid);
        } else {
            ConfirmDialog dialog = new ConfirmDialog(mContext);
            dialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
                @Override
                public void onSureClick() {
                    saveRecordAction(bigid, smallid, name, gradeId, gradename, ispublish, tags);
                }

                @Override
                public void onCancelClick() {
                    saveRecordInfo(((CheckStudentModelActor) mActor.get()).getCurRecorder(), name, bigid,
                            smallid, gradeId, gradename, ispublish, tags, true);
                    startRecord(bigid);
                }
            });
            dialog.createDialog("图片保存失败，是否重新保存？").show();
        }
    }

    /**
     * Shows the grid of the actor's air recordings first, then attaches the listener. The title
     * and grade are worked out only when the grid is dismissed.
     */
    private void selectAirMcv(final String bigQueId, final String smallQueId) {
        ((CheckStudentModelActor) mActor.get()).getShowTeaAirMcvGridDialog().createDialog(
                ((CheckStudentModelActor) mActor.get()).getAirRecordInfos()
        ).show();
        ((CheckStudentModelActor) mActor.get()).getShowTeaAirMcvGridDialog().setOnShowRecordGridViewListener(new ShowRecordGridViewDialog.OnShowRecordGridViewListener() {
            @Override
            public void OnDismiss() {
                // 保存录音信息
                String gradeId = "";
                String gradeName = "";
                String isPublish = "0";
                String tags = "习题讲解";
                List<String> bigIdList = new ArrayList<>();
                List<String> smallIdList = new ArrayList<>();
                bigIdList.add(bigQueId);
                // Rebuilds the title and grade with the same rules as setMcvInfo, using the ids
                // captured when the record button was pressed.
                String title = mCurrentQuesInfo.getTitle();
                for (BigQuestionInfo binfo : mCurrentQuesInfo.getBigQuesInfos()) {
                    if (StringUtils.isEqual(bigQueId, binfo.getBigQuesId())) {
                        title += binfo.getBigQuesTitle();
                        if (!bigQueId.equals(smallQueId)) {
                            for (SmallQuestionInfo sInfo : binfo.getSmallQuesInfos()) {
                                if (StringUtils.isEqual(smallQueId, sInfo.getSmallQuesId())) {
                                    title += "-" + sInfo.getSmallQuesNumTxt();
                                }
                            }
                        }
                    }
                }
                String studySection = GlobalVariables.getCurrentUserInfo().getStudySection();
                // 同一用户时，使用上次使用的年级
                String onceuseid = IniUtils.getString("onceuseid", "");
                if (onceuseid.equals(GlobalVariables.getCurrentUserInfo().getUserId())) {
                    gradeId = IniUtils.getString("gradeid", "");
                    gradeName = IniUtils.getString("gradename", "");
                }
                if (gradeName.length() == 0 || gradeId.length() == 0) {
                    if (StringUtils.isEqual("1", studySection)) {
                        gradeName = "一年级";
                        gradeId = "1";
                    } else if (StringUtils.isEqual("2", studySection)) {
                        gradeName = "初一";
                        gradeId = "7";
                    } else {
                        gradeName = "高一";
                        gradeId = "10";
                    }
                }
                // Each selected recording is updated with isLoca false and posted alone as message
                // 1045 with the McvInfo in obj. Three selections post three messages.
                for (McvInfo info : ((CheckStudentModelActor) mActor.get()).getAirRecordInfos()) {
                    if (info.getSelected()) {
                        saveRecordInfo(info, title, bigIdList, smallIdList,
                                gradeId, gradeName, isPublish, tags, false);
                        Message msg = new Message();
                        msg.what = 1045;
                        msg.obj = info;
                        mMyHandler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void OnRefresh(String lessonid) {
                // A refresh asks for the list again, limited to the given lesson id.
                getTeaAirMcvData(mActor.get().mVarManager.getHwId(), lessonid);
            }
        });
    }

    /**
     * 获得本地文件
     *
     * @return
     */
    private int getLocalSize() {
        // Counts pictures whose path is not a URL and names a file that exists on the device.
        int count = 0;
        List<PicQuesInfo> infos = mActor.get().mVarManager.getCheckHwInfo().getPicQuesInfos();
        int size = infos.size();
        for (int i = 0; i < size; i++) {
            if (!CommonUtils.isURL(infos.get(i).getPicPath()) && new File(infos.get(i).getPicPath()).exists()) {
                count++;
            }
        }
        return count;
    }

    private void getTeaAirMcvData(String hwid, String lessonid) {
        // Offline calls make no request and show only isHasNetWork's toast.
        if (isHasNetWork()) {
            mUpDownLoadHelper.httpRequestAirMcv(hwid, lessonid);
        }
    }
}
