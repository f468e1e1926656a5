/*
 * Shows one homework's answers question by question for one class in an expandable list, and lets
 * the teacher download students' work for offline checking. onActivityCreated reads the arguments
 * and builds the helpers, then getHomework loads the question list, from the network or from the
 * local server. handleSucData parses it into mInfoManager, picks the current class (remembered per
 * homework and user), binds the adapter, reloads stored download statuses and requests the class's
 * student list, which fills mDownlist. The download button queues mDownlist into the offline
 * helper; MyHandler counts replies and then rebuilds the failed list. Subclasses decide, through
 * the two abstract methods, whether this is the correction list and which URL is requested.
 */
package com.iflytek.homework.checkhomework.studentlist_byque;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.iflytek.commonlibrary.db.dao.OffLineWorkFrameDAO;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.OffLineWorkFrameInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.commonlibrary.module.checkwork.helpers.HomeWorkCheckLocalServer;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.checkhomework.HomeWorkOffLineDownHelper;
import com.iflytek.homework.checkhomework.checkautofill.CheckAutoFillShell;
import com.iflytek.homework.checkhomework.studentlist_byman.StudentInfoManager;
import com.iflytek.homework.common_ui.AnimationUtils;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.ClassHomeworkInfo;
import com.iflytek.homework.model.HomeworkCoarseInfo;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.JSONParse;
import com.iflytek.homework.utils.jsonparse.QuesJsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 按题作答概览 公用
 */
public abstract class QuesListCommFragment extends Fragment implements
        IMsgHandler, View.OnClickListener {

    /**
     * Shared with the adapter, which gets this same instance: holds the work id, LAN flag, parsed
     * classes, current class index and info, and mUpLoadKeys, a map from student homework id to
     * stored download status. It is created once and kept when the view is rebuilt, so the chosen
     * class survives.
     */
    private QuesListInfoManager mInfoManager = null;

    private PullToRefreshExpandableListView mPullToRefreshExpandableListView;
    private ExpandableListView mExpandableListView;// 题目简介查看

    private QuesListCommAdapter mAdapter;
    private TextView mClassName;// 班级名称
    private ImageView mArrowImg;// 上下箭头
    private ProgressDialog mLoadingDialog = null;
    private View mRootView;
    private LoadingView mLoadingView;
    /**
     * Runs the offline downloads and reports each result back as a message to the handler it was
     * built with.
     */
    private HomeWorkOffLineDownHelper mHWOffLineDLHelper;

    private TextView mDownState;
    private TextView mCheckfill;
    /**
     * Reads the stored offline records that getDaoData turns into mUpLoadKeys.
     */
    private OffLineWorkFrameDAO mDLDao = null;
    /**
     * Students still to download. initHWData and getFailHWData rebuild it, and MyHandler shrinks
     * it as results arrive, so its size doubles as the progress counter.
     */
    private ArrayList<StudentListItemInfo> mDownlist = null;// 下载列表
    /**
     * All students of the current class, merged from the first three groups of the student-list
     * response.
     */
    private List<StudentListItemInfo> mAlllist = null;// 所有数据
    private MyHandler myHandler;
    /**
     * Set from the "autoblank" argument; when true the auto-fill check button is made visible.
     */
    private boolean mAutoblank = false;
    private HomeWorkCheckLocalServer mLocalServer;
    /**
     * Students whose status is in this list are never queued: initHWData and getFailHWData both
     * skip them.
     */
    ArrayList<StudentListItemInfo.HomeWorkStatus> status = new ArrayList<StudentListItemInfo.HomeWorkStatus>() {

        private static final long serialVersionUID = 1L;

        {
            add(StudentListItemInfo.HomeWorkStatus.marked);
            add(StudentListItemInfo.HomeWorkStatus.uncommit);
            add(StudentListItemInfo.HomeWorkStatus.uncorrect);
            add(StudentListItemInfo.HomeWorkStatus.markedcorrect);
        }
    };

    /**
     * 作业信息
     */
    private HomeworkCoarseInfo mHomeworkCoarseInfo;

    /**
     * 控件是否已初始化
     */
    private boolean mIsLoaded;

    /**
     * Registering with AppModule routes app-wide messages to handleMessage; onDestroy undoes it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppModule.instace().RegisterShell(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new handler is made on each view creation. The download helper keeps whichever handler
        // it was built with.
        myHandler = new MyHandler();
        // The root view is inflated only once and reused when the view is recreated, so its
        // widgets and listeners survive.
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.homework_detail, container,
                    false);

        }
        // A view can have only one parent; leaving the reused root attached to its old container
        // would make the new container's addView throw IllegalStateException.
        ViewGroup vp = (ViewGroup) mRootView.getParent();
        if (null != vp) {
            vp.removeView(mRootView);
        }

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built only once, so the current class index and parsed data outlive view recreation.
        if (null == mInfoManager) {
            mInfoManager = new QuesListInfoManager();
        }

        // 数据
        if (null != getArguments()) {
            mInfoManager.mWorkId = getArguments().getString("homeworkid");

            mInfoManager.mIsLanHw = getArguments().getBoolean("islanhw");
            mAutoblank = getArguments().getBoolean("autoblank", false);
            mHomeworkCoarseInfo = (HomeworkCoarseInfo) getArguments()
                    .getSerializable("homeworkcoarseinfo");

        }

        // Helper, DAO and download list are created once; later calls reuse them.
        if (null == mHWOffLineDLHelper) {
            mHWOffLineDLHelper = new HomeWorkOffLineDownHelper(myHandler,
                    getActivity());
        }
        if (null == mDLDao) {
            mDLDao = new OffLineWorkFrameDAO(null);
        }
        if (null == mDownlist) {
            mDownlist = new ArrayList<StudentListItemInfo>();
        }
        // initView runs only the first time, because the reused root already holds the wired
        // widgets; the homework is fetched again on every call.
        if (!mIsLoaded) {
            initView();
        }

        getHomework(mInfoManager.mWorkId,true);
        mIsLoaded = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppModule.instace().UnRegisterShell(this);
    }

    /**
     * 成功处理数据
     *
     * @param result    json字符串
     * @param islocal   是否本地数据
     * @param isShowFloatView 是否显示悬浮框
     */
    private void handleSucData(String result, boolean islocal, boolean isShowFloatView) {

        // Network callbacks can arrive after the fragment has lost its activity; nothing is
        // touched then.
        if(getActivity() == null){
            return;
        }

        if (mLoadingView != null && mPullToRefreshExpandableListView != null) {
            mLoadingView.stopLoadingView();
            mPullToRefreshExpandableListView.onRefreshComplete();
        }

        // Code 1 means success; any other code takes the error branch.
        int code = CommonJsonParse.getRequestCode(result);

        if (code == 1) {
            // Cleared first so a refresh replaces the classes instead of appending to them.
            mInfoManager.mClassWorkinfos.clear();
            QuesJsonParse.parseWork(mInfoManager.mClassWorkinfos, result,
                    isCorrectList());

            // 如果点击切换 设置索引选中的位置
            setCurClsIndex();
            // Uses the index just resolved. For example, a remembered class id found at position 2
            // makes the third class current.
            mInfoManager.mCurrentClassWorkinfo = mInfoManager.mClassWorkinfos
                    .get(mInfoManager.mCurrentClassIndex);
            // The first successful load creates the adapter and expands every group. Later loads
            // only swap in the current class's questions.
            if (mAdapter == null) {
                if (mInfoManager.mClassWorkinfos.size() > 0 && mExpandableListView != null) {
                    mAdapter = new QuesListCommAdapter(getActivity(),
                            mInfoManager, isCorrectList(), mHomeworkCoarseInfo);
                    mClassName.setText(mInfoManager.mCurrentClassWorkinfo.getClassName());
                    mExpandableListView.setAdapter(mAdapter);
                }
                int size = mAdapter.getGroupCount();
                for (int i = 0; i < size; i++) {
                    mExpandableListView.expandGroup(i);
                }
            } else {
                mAdapter.setDatas(mInfoManager.mCurrentClassWorkinfo.getQuestions());
                mAdapter.notifyDataSetChanged();
            }
            // Statuses are reloaded from the database before the student list is requested, so
            // initHWData filters with current values.
            getDaoData();
            // Offline, the student list is not requested and mDownlist keeps its previous
            // contents.
            if (GlobalVariables.getNetWorkStatu()) {
                getStudentList(mInfoManager.mCurrentClassWorkinfo.getClassId());
            }

            // The float view's last argument is false only when the network is up and the homework
            // is not LAN; otherwise it is true.
            boolean isNetEnable = GlobalVariables.getNetWorkStatu();

            //是否显示悬浮框
            if (!isCorrectList() && isShowFloatView) {
                ((QuesListShell) getActivity()).showFloatView(
                        mInfoManager.mCurrentClassWorkinfo,
                        mInfoManager.mClassWorkinfos,
                        (isNetEnable && !mInfoManager.mIsLanHw) ? false: true);
            }

        } else {
            // For local data, failure also empties the classes and the adapter, so the list shows
            // nothing instead of stale questions.
            String errer = "数据请求失败,请重试!";
            if (islocal) {
                errer = "当前没有离线数据";
                mInfoManager.mClassWorkinfos.clear();
                if (null != mAdapter) {
                    mAdapter.setDatas(null);
                    mAdapter.notifyDataSetChanged();
                }

            }
            ToastUtil.showShort(getActivity(), errer);
        }
    }

    /**
     * 设置 当前选择的班级
     */
    private void setCurClsIndex() {
        // An index is chosen only while it is still -1. After that, refreshes keep the class
        // picked in switchClass or refreshAllInfo. A remembered id that matches no class falls
        // back to 0, and so does an empty one.
        if (mInfoManager.mCurrentClassIndex == -1) {
            String curclsid = getRememberCls();
            if (!StringUtils.isEmpty(curclsid)) {
                List<ClassHomeworkInfo> clsinfos = mInfoManager.mClassWorkinfos;

                for (int i = 0; i < clsinfos.size(); i++) {
                    ClassHomeworkInfo clsinfo = clsinfos.get(i);
                    if (StringUtils.isEqual(curclsid, clsinfo.getClassId())) {
                        mInfoManager.mCurrentClassIndex = i;
                        return;
                    }
                }
                mInfoManager.mCurrentClassIndex = 0;
            } else {
                mInfoManager.mCurrentClassIndex = 0;
            }
        }

    }

    /**
     * 获取作业列表
     *
     * @param workId          作业id
     * @param isShowFloatView 是否显示悬浮框
     */
    private void getHomework(String workId, final boolean isShowFloatView) {
        // Started here and stopped in handleSucData or in the fail callback.
        mLoadingView.startLoadingView();

        // The network is used only when it is up and the homework is not LAN. LAN homework is read
        // locally even when online.
        if (GlobalVariables.getNetWorkStatu() && !mInfoManager.mIsLanHw) {

            RequestParams params = new RequestParams();
            params.put("workid", workId);

            // The URL comes from the subclass, so the correction list and the answer list hit
            // different endpoints with the same workid parameter.
            HomeworkHttpHandler.getInstance().sendRequestUrl(params,
                    getListRequestUrl(),
                    new HomeworkHttpHandler.HttpCallBack() {

                        @Override
                        public void success(String result) {


                            if (CommonUtils
                                    .isFragmentDetached(QuesListCommFragment.this)) {
                                return;
                            }

                            handleSucData(result, false, isShowFloatView);

                        }

                        @Override
                        public void fail(String result) {

                            // After the fragment detaches, its views and activity must not be
                            // touched.
                            if (CommonUtils
                                    .isFragmentDetached(QuesListCommFragment.this)) {
                                return;
                            }

                            // On failure only the indicators stop and a toast appears; data
                            // already shown stays.
                            mLoadingView.stopLoadingView();
                            mPullToRefreshExpandableListView.onRefreshComplete();
                            ToastUtil.showShort(getActivity(), "数据请求失败,请重试!");

                        }
                    });

        } else {

            if (null == mLocalServer) {
                mLocalServer = new HomeWorkCheckLocalServer();
            }

            // The local server returns JSON that handleSucData parses the same way. The true flag
            // only changes the error text and clears the list on failure.
            JSONObject data = mLocalServer.getQuesList(isCorrectList(), workId);
            handleSucData(data.toString(), true, isShowFloatView);

        }
    }

    /**
     * 重新刷新
     *
     * @param isShowFloatView 显示悬浮窗口
     */
    private void refresh(boolean isShowFloatView) {
        // Pull-to-refresh passes true so the float view is shown again; refreshes triggered by
        // messages pass false.
        getHomework(mInfoManager.mWorkId, isShowFloatView);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // 题目选择

        mPullToRefreshExpandableListView = (PullToRefreshExpandableListView) findViewById(R.id.homework_detail_list);

        if (mPullToRefreshExpandableListView != null) {
            mPullToRefreshExpandableListView
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

                        @Override
                        public void onRefresh(
                                PullToRefreshBase<ExpandableListView> refreshView) {

                            refresh(true);

                        }
                    });

            mExpandableListView = mPullToRefreshExpandableListView
                    .getRefreshableView();
        }

        // 全部下载
        mDownState = (TextView) findViewById(R.id.tv_downstate);
        // A click on the download row is handled in onClick under ll_downstate.
        findViewById(R.id.ll_downstate).setOnClickListener(this);

        // 自动填空检查
        mCheckfill = (TextView) findViewById(R.id.checkfill);
        // This only makes the button visible; otherwise the layout's default visibility applies.
        if (mAutoblank) {
            mCheckfill.setVisibility(View.VISIBLE);

        }
        mCheckfill.setOnClickListener(this);

        // A click on the header opens the class picker.
        findViewById(R.id.head_linear).setOnClickListener(this);

        // 班级
        mClassName = (TextView) findViewById(R.id.class_title);
        mLoadingView = (LoadingView) findViewById(R.id.loadview);
        mLoadingView.loadView();
        mArrowImg = (ImageView) findViewById(R.id.arrow_img);
        // Created here, but its content is set in showDialog each time it is shown.
        mLoadingDialog = new ProgressDialog(getActivity());

    }

    /**
     * Looks up views inside the reused root, so it works only after onCreateView has set
     * mRootView.
     */
    private View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 切换班级
            case R.id.head_linear:
                switchClass();
                break;
            case R.id.ll_downstate:

                // Downloading needs the network; offline, only a toast is shown.
                if (!GlobalVariables.getNetWorkStatu()) {
                    ToastUtil.showShort(getActivity(), "网络连接不可用!");
                    return;
                }

                // The dialog opens before the empty check. With nothing queued it closes at once
                // and the label reads complete.
                showDialog();
                mDownState.setText("  正在下载 (" + mDownlist.size() + ")");
                if (mDownlist.size() == 0) {
                    dismissDialog();
                    mDownState.setText("  下载完成");
                    return;
                }
                // Each queued student homework id is registered, then one thread runs for the
                // whole homework; results come back to MyHandler as message 1059.
                for (int i = 0; i < mDownlist.size(); i++) {
                    mHWOffLineDLHelper.setPreDLoad(mDownlist.get(i).getStuHwId());
                }
                mHWOffLineDLHelper.startThread(mInfoManager.mWorkId);
                break;
            case R.id.checkfill:
                // 离线批改自动填空 检查答案
                if (null == mInfoManager.mCurrentClassWorkinfo) {
                    break;
                }
                // Opens the auto-fill check screen for the current class, passing work id, class
                // id and class name.
                Intent intent = new Intent();
                intent.setClass(getActivity(), CheckAutoFillShell.class);
                intent.putExtra("workid", mInfoManager.mWorkId);
                intent.putExtra("classid",
                        mInfoManager.mCurrentClassWorkinfo.getClassId());
                intent.putExtra("classname",
                        mInfoManager.mCurrentClassWorkinfo.getClassName());
                startActivity(intent);

                break;
            default:
                break;
        }
    }

    /**
     * Codes 1048 to 1050 reload the list without the float view; code 19 opens the student list of
     * the current class. It always returns false.
     */
    @Override
    public boolean handleMessage(Context context, int what, Object obj) {

        switch (what) {
            case 1048:
            case 1049:
            case 1050:
                refresh(false);
                break;
            case 19:
                if (null != mInfoManager.mCurrentClassWorkinfo) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), QueStudentListShell.class);
                    intent.putExtra("workid", mInfoManager.mWorkId);
                    intent.putExtra("classid", mInfoManager.mCurrentClassWorkinfo.getClassId());
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Rebuilds mUpLoadKeys from every stored record whose work id matches this homework. If
     * findAll returns null, the map is left as it was.
     */
    private void getDaoData() {
        List<OffLineWorkFrameInfo> dlInfos = mDLDao.findAll("");
        if (null != dlInfos) {
            mInfoManager.mUpLoadKeys.clear();
            for (OffLineWorkFrameInfo info : dlInfos) {
                if (StringUtils.isEqual(mInfoManager.mWorkId, info.getWorkId())) {
                    mInfoManager.mUpLoadKeys.put(info.getShwid(),
                            info.getStatus());
                }
            }
        }
    }

    /**
     * Run after a batch ends, this rebuilds mDownlist with students whose stored status is 1058.
     * Students with excluded statuses and those with no record are skipped. For example, one
     * excluded student, one without a record and one at 1058 give one failure.
     */
    private void getFailHWData() {
        if (null != mAlllist) {
            mDownlist.clear();
            for (StudentListItemInfo item : mAlllist) {
                if (status.contains(item.getStatus())
                        || !mInfoManager.mUpLoadKeys.containsKey(item
                        .getStuHwId())) {
                    continue;
                } else if (Integer.valueOf(
                        mInfoManager.mUpLoadKeys.get(item.getStuHwId()))
                        .intValue() == 1058) {
                    // Keeps each student in the list at most once.
                    if (!mDownlist.contains(item)) {
                        mDownlist.add(item);
                    }
                }
            }
        }
    }

    /**
     * 获取按班级请求 学生答题信息
     */
    private void getStudentList(String clsid) {
        // The request is sent only when online; otherwise the download list is not touched.
        if (GlobalVariables.getNetWorkStatu()) {
            RequestParams params = new RequestParams();
            params.put("workid", mInfoManager.mWorkId);
            params.put("classid", clsid);
            HomeworkHttpHandler.getInstance().sendRequestUrl(params,
                    UrlFactoryEx.getStudentListByClass(),
                    new HomeworkHttpHandler.HttpCallBack() {

                        @Override
                        public void success(String result) {


                            if (CommonUtils
                                    .isFragmentDetached(QuesListCommFragment.this)) {
                                return;
                            }

                            // Cleared before parsing; initHWData then rebuilds it from the fresh
                            // response.
                            mDownlist.clear();
                            // The response is parsed into a throwaway manager, and only its
                            // student groups are used.
                            StudentInfoManager temp = new StudentInfoManager();
                            JSONParse.parseStudentSubmitHwInfo(result, temp);
                            initHWData(temp);

                            // The label shows how many students the download button would queue.
                            mDownState.setText("  全部下载 (" + mDownlist.size() + ")");
                        }

                        @Override
                        public void fail(String result) {


                            if (CommonUtils
                                    .isFragmentDetached(QuesListCommFragment.this)) {
                                return;
                            }

                            // On failure mDownlist keeps its previous contents and only a toast is
                            // shown.
                            ToastUtil.showShort(getActivity(), "数据获取失败,请重试!");

                        }
                    });
        }
    }

    /**
     * Queues every student of the class except those with excluded statuses and those whose stored
     * status is 1059. For example, a student with no record is queued, a record at 1059 is
     * skipped, and any other stored value is queued.
     */
    private void initHWData(StudentInfoManager manager) {
        mDownlist.clear();
        if (null == mAlllist) {
            mAlllist = new ArrayList<StudentListItemInfo>();
        } else {
            mAlllist.clear();
        }
        // Merges the first three groups, so the parsed manager must hold at least three lists.
        mAlllist.addAll(manager.mAllStuListInfos.get(0));
        mAlllist.addAll(manager.mAllStuListInfos.get(1));
        mAlllist.addAll(manager.mAllStuListInfos.get(2));

        for (StudentListItemInfo item : mAlllist) {
            if (status.contains(item.getStatus())) {
                continue;
            } else if (mInfoManager.mUpLoadKeys.containsKey(item.getStuHwId())) {
                if (Integer.valueOf(
                        mInfoManager.mUpLoadKeys.get(item.getStuHwId()))
                        .intValue() == 1059) {
                    continue;
                }
                mDownlist.add(item);

            } else {
                mDownlist.add(item);
            }
        }
    }

    /**
     * Configured only when not already showing, so repeated calls do not reinflate. Outside
     * touches and back cannot cancel it; the key listener handles back instead.
     */
    private void showDialog() {

        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.show();
            View llyLoadIng = LayoutInflater.from(getActivity()).inflate(
                    R.layout.login_dialog, null);
            TextView text = (TextView) llyLoadIng.findViewById(R.id.msg_txt);
            text.setText("下载中,请等待...");
            // The content is set after show() so the layout the dialog builds while showing does
            // not replace it.
            mLoadingDialog.setContentView(llyLoadIng);
            mLoadingDialog.setOnKeyListener(onKeyListener);
        }
    }

    /**
     * Dismissing also destroys the helper, which stops the download. Nothing happens if the dialog
     * is not showing.
     */
    private void dismissDialog() {

        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mHWOffLineDLHelper.destory();
        }

    }


    /**
     * Since the dialog cannot be cancelled, releasing back asks whether to stop. Returning false
     * passes the key on, but the dialog still stays open.
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_UP) {
                showExitDialog();
            }
            return false;
        }
    };

    /**
     * Confirming closes the progress dialog and stops the download; cancelling leaves both
     * running.
     */
    private void showExitDialog() {

        ConfirmDialog cd = new ConfirmDialog(getActivity());
        Dialog dg = cd.createDialog("是否退出并停止下载?");
        dg.show();
        cd.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
            @Override
            public void onSureClick() {
                dismissDialog();
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    /**
     * Asks whether to retry the failed students. Confirming re-registers their ids and continues
     * the helper; cancelling, or having no network, closes the dialog and stops it.
     */
    private void showDLDialog() {
        ConfirmDialog cd = new ConfirmDialog(getActivity());
        Dialog downFailDG = cd.createDialog(mDownlist.size()
                + "位学生下载失败，是否重新下载?");
        downFailDG.show();
        cd.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {

            @Override
            public void onSureClick() {
                if (!GlobalVariables.getNetWorkStatu()) {

                    ToastUtil.showLong(getActivity(), "网络连接不可用!");
                    dismissDialog();
                } else {
                    for (int i = 0; i < mDownlist.size(); i++) {

                        mHWOffLineDLHelper.setPreDLoad(mDownlist.get(i).getStuHwId());
                    }
                    mHWOffLineDLHelper.continued();
                }

            }

            @Override
            public void onCancelClick() {
                dismissDialog();
            }
        });

    }

    /**
     * 获取班级名称
     */
    private String[] getClassNames() {
        // The array has the same order as mClassWorkinfos, so the dialog's item index maps
        // straight to a class index.
        String[] s = new String[mInfoManager.mClassWorkinfos.size()];
        ClassHomeworkInfo info;
        for (int i = 0; i < mInfoManager.mClassWorkinfos.size(); i++) {
            info = mInfoManager.mClassWorkinfos.get(i);
            s[i] = info.getClassName();
        }
        return s;
    }

    /**
     * 切换班级
     */
    private void switchClass() {
        // The picker is skipped while the activity is finishing.
        if (!getActivity().isFinishing()) {
            // The arrow turns 0 to 180 when the picker opens, and the dismiss listener turns it
            // 180 to 360, back to its first look.
            Animation animation = AnimationUtils.getInstance()
                    .showRotateAnimation(0, 180);
            mArrowImg.startAnimation(animation);
            CharSequence[] mItems = getClassNames();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setNegativeButton("取消", null);
            builder.setTitle("请选择班级");
            builder.setItems(mItems, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Guards against a picker opened before any class loaded.
                    if (mInfoManager.mClassWorkinfos.size() == 0) {
                        return;
                    }
                    mInfoManager.mCurrentClassWorkinfo = mInfoManager.mClassWorkinfos
                            .get(which);
                    final String clsid = mInfoManager.mCurrentClassWorkinfo
                            .getClassId();
                    // 记住选中的班级
                    rememberCls(clsid);
                    // Updates index, title, adapter, statuses and student list for the chosen
                    // position.
                    refreshAllInfo(which);

                    // The host activity must be a QuesListShell; it is told about the new class
                    // and, for the non-correction list, shows the float view again.
                    if (getActivity() != null) {
                        ((QuesListShell) getActivity()).refreshTabCls(which);
                        ((QuesListShell) getActivity())
                                .setCurrentClassHomeworkInfo(mInfoManager.mCurrentClassWorkinfo);

                        if (!isCorrectList()) {


                            ((QuesListShell) getActivity())
                                    .showFloatView(
                                            mInfoManager.mCurrentClassWorkinfo,
                                            mInfoManager.mClassWorkinfos,
                                            (GlobalVariables
                                                    .getNetWorkStatu() && !mInfoManager.mIsLanHw) ? false : true);

                        }
                    }
                }
            });
            Dialog dialog = builder.create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    Animation animation = AnimationUtils.getInstance()
                            .showRotateAnimation(180, 360);
                    mArrowImg.startAnimation(animation);
                }
            });
            dialog.show();
        }

    }

    /**
     * The index must lie inside mClassWorkinfos. For example, 1 makes the second class current and
     * loads its questions into the adapter. Statuses and the student list are then reloaded, and
     * getStudentList checks the network itself.
     */
    public void refreshAllInfo(int clsindex) {
        mInfoManager.mCurrentClassIndex = clsindex;
        mInfoManager.mCurrentClassWorkinfo = mInfoManager.mClassWorkinfos
                .get(clsindex);

        String data = mInfoManager.mCurrentClassWorkinfo.getClassName();
        mClassName.setText(data);

        if (null == mAdapter) {
            mAdapter = new QuesListCommAdapter(getActivity(), mInfoManager,
                    isCorrectList(), mHomeworkCoarseInfo);
            mExpandableListView.setAdapter(mAdapter);
        } else {
            mAdapter.setDatas(mInfoManager.mCurrentClassWorkinfo.getQuestions());
            mAdapter.notifyDataSetChanged();
        }


        getDaoData();

        getStudentList(mInfoManager.mCurrentClassWorkinfo.getClassId());
    }

    /**
     * 记住切换的班级
     */
    private void rememberCls(String clsid) {
        // The key joins the work id, "byque" and the user id, so each user and homework pair
        // remembers its own class. getRememberCls must build the same key.
        String key = mInfoManager.mWorkId + "byque"
                + GlobalVariables.getCurrentUserInfo().getUserId();
        IniUtils.putString(key, clsid);
    }

    /**
     * 得到切换的班级
     */
    private String getRememberCls() {
        String key = mInfoManager.mWorkId + "byque"
                + GlobalVariables.getCurrentUserInfo().getUserId();
        // An empty default makes setCurClsIndex fall back to the first class.
        return IniUtils.getString(key, "");
    }

    /**
     * Receives the download helper's results; only what 1059 is acted on, and every other code is
     * ignored.
     */
    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1059:
                    // For 1059, msg.obj is expected to be an OffLineWorkFrameInfo.
                    OffLineWorkFrameInfo dlInfo = (OffLineWorkFrameInfo) msg.obj;
                    if (mInfoManager.mUpLoadKeys.containsKey(dlInfo.getShwid())) {
                        mInfoManager.mUpLoadKeys.remove(dlInfo.getShwid());
                    }

                    // Records the student's latest status, which getFailHWData reads when the
                    // batch ends.
                    mInfoManager.mUpLoadKeys.put(dlInfo.getShwid(),
                            dlInfo.getStatus());

                    // The list works as a counter: each reply removes the last entry, whichever
                    // student replied. With three queued, replies one and two bring it to 2 and
                    // then 1, and the third ends the batch.
                    if (mDownlist.size() > 1) {
                        mDownlist.remove(mDownlist.size() - 1);
                        mDownState.setText("  正在下载 (" + mDownlist.size() + ")");

                    } else {
                        String info = "  下载完成";
                        // Rebuilds mDownlist with only the failed students. If any failed, the
                        // retry prompt opens; otherwise the dialog closes.
                        getFailHWData();
                        if (mDownlist.size() > 0) {
                            info = "  下载完成" + "(失败" + mDownlist.size() + ")";
                            showDLDialog();
                        } else {
                            dismissDialog();
                        }
                        mDownState.setText(info);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    // 是否批改列表
    abstract boolean isCorrectList();

    // 列表请求地址
    abstract String getListRequestUrl();
}
