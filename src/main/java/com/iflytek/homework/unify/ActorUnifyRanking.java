/*
 * Shows the students of one class ranked, with a dialog to switch to another of the teacher's
 * classes. onLoadView reads the class list once, selects the first class unless one is already
 * chosen, requests its ranking and builds the names for the picker. getStudentListInfoBy checks
 * the network, then requestStudentList posts the class id, parses the reply into StudentInfo
 * objects and hands them to StudentRankAdpater. The screen moves between three states: loading,
 * list shown, and failure text. Tapping the failure text retries the current class.
 * currSelectClassId and lastSelectClassId together decide whether confirming the dialog reloads.
 */
package com.iflytek.homework.unify;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.StudentInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.AssignmentInfo;
import com.iflytek.homework.model.ClassInfo;
import com.iflytek.homework.utils.jsonparse.JSONParse;
import com.iflytek.homework.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 学生PK榜
 */
public class ActorUnifyRanking extends BaseViewWrapper {




    /**
     * Created on the first successful response and reused for every later class.
     */
    private StudentRankAdpater studentPkAdater;

    private ListView studentPkListView;

    /** 加载视图 */
    private LoadingView loadingView = null;

    /**
     * Replaced by a newly parsed list on each successful response.
     */
    private List<StudentInfo> studentInfoList = null;
    /** 该条件下所有班级列表 */
    private List<ClassInfo> classInfoList = null;
    /** 班级名称列表 */
    private String[] classNameList;

    /** 记录当前选择的班级id */
    private String currSelectClassId = null;
    /** 记录上一次选择的班级id */
    private String lastSelectClassId = null;
    /**
     * Failure message that also works as the retry button.
     */
    private TextView loadfail;


    /** 弹窗选择班级(每个页面只需要弹窗一次) */
    private AlertDialog dialog = null;
    private DisplayImageOptions options;

    public ActorUnifyRanking(Context context, int layoutId) {
        super(context, layoutId);

    }

    @Override
    public void onCloseView() {

    }

    @Override
    public void onReleaseView() {


    }

    @Override
    public void onLoadView() {
        loadingView = (LoadingView) findViewById(R.id.loadview);
        loadingView.loadView();
        studentPkListView = (ListView) findViewById(R.id.student_rank_list);
        loadfail = (TextView) findViewById(R.id.loadfail);
        findViewById(R.id.fh).setOnClickListener(this);
        findViewById(R.id.finish).setOnClickListener(this);
        TextView view = (TextView) findViewById(R.id.center_title);
        view.setText("学生排名");
        loadfail.setOnClickListener(this);
        // The class list is fetched only once; later calls to onLoadView reuse it even if it came
        // back null.
        if (classInfoList == null)
        {
            classInfoList = AssignmentInfo.getInstance().getClasslist(NetworkUtils.getApplicationContext());
            Log.i("debug", String.format("班级个数: %d", classInfoList == null ? 0 : classInfoList.size()));
        }

        if (classInfoList != null && classInfoList.size() > 0){
            // Only the first load picks a class. Both ids start at the first class, so confirming
            // the dialog without a change does not reload.
            if (currSelectClassId == null) {
                lastSelectClassId = currSelectClassId = classInfoList.get(0).getClassId(); // 使用第一个班级
            }

            // The ranking is requested again on every onLoadView call, not only the first.
            getStudentListInfoBy(currSelectClassId);

            // Names are stored in the same order as classInfoList, so the dialog's 'which' index
            // maps straight back to classInfoList.get(which).
            if (null == classNameList) {
                classNameList = new String[classInfoList.size()];
                for (int ix = 0; ix < classInfoList.size(); ix++) {
                    classNameList[ix] = classInfoList.get(ix).getClassName();
                }
            }
        }
        else
        {
            // With no classes, no request is made and only a toast is shown.
            ToastUtil.showLong(getContext(), "网络不给力,请稍后再试");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.homework_unify_ranking;
    }

    /**
     * 根据class_id 获取班级类的学生列表
     *
     * @param classId
     */
    public void getStudentListInfoBy(String classId) {
        // When offline, the request is skipped and the failure state is shown, so a tap on
        // loadfail can retry.
        if (!NetworkUtils.isnetWorkAvilable()) {
            ToastUtil.showShort(getContext(), "网络连接不可用,请连接网络!");
            showLoadFail();
        } else {
            String url = UrlFactoryEx.getStudentRankUrl();
            RequestParams params = new RequestParams();
            params.put("classid", classId);
            params.put("type ", "0");

            Log.i("debug", String.format("请求学生列表信息的 url:%s?classId=%s", url, classId));

            requestStudentList(url, params); // 请求网络
        }
    }

    private void requestStudentList(String url, RequestParams params) {
        // Hides the list and the failure text while the request is pending.
        showLoading();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String response) {
                Log.i("debug", "http 请求学生列表成功 : " + response);


                // The old list is emptied before the parser returns a new list object, which then
                // replaces it in the adapter.
                if (null != studentInfoList) {
                    studentInfoList.clear();
                }
                // Parses using currSelectClassId as it stands when the response arrives, not the
                // id captured when the request was sent.
                studentInfoList = JSONParse.parseStudentsRank(response, currSelectClassId, "");//从net获取学生列表后存入列表中
                setStudentListAdapter(studentInfoList); // 设置适配器

                showLoadSuccess();
            }

            @Override
            public void fail(String result) {
                Log.e("debug", "请求学生列表信息失败 : " + result);
                ToastUtil.showLong(getContext(), "网络不给力,请稍后再试");
                showLoadFail();
            }
        });
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fh:
                // Back finishes the screen only when the hosting context is ShellUnifyHomework,
                // and then also stops the image loader's pending work.
                Context context = getContext();
                if (context instanceof ShellUnifyHomework)
                {
                    ((ShellUnifyHomework)context).finish();
                    ImageLoader.getInstance().stop();
                }
                break;
            case R.id.finish:
                // The title bar's right button opens the class picker.
                showSelectClassDialog(classNameList);
                break;
            case R.id.loadfail:
                // Retry hides the failure text and reloads the currently selected class.
                loadfail.setVisibility(View.GONE);
                getStudentListInfoBy(currSelectClassId);
                break;
            default:
                break;
        }

    }

    /**
     * 设置数据
     *
     * @param list
     */
    private void setStudentListAdapter(List<StudentInfo> list) {
        // The adapter is created once; later calls only swap in the new list.
        if (studentPkAdater == null) {
            studentPkAdater = new StudentRankAdpater(getContext());
        }

        studentPkAdater.setData(list);
        updateStudentPkAdapter();
    }

    private void updateStudentPkAdapter() {
        // The adapter is attached on the first call; later calls only notify it so the ListView
        // keeps the same adapter.
        if (studentPkListView.getAdapter() == null) {
            studentPkListView.setAdapter(studentPkAdater);
        } else {
            studentPkAdater.notifyDataSetChanged();
        }
    }

    /**
     * 显示选择班级的dialog
     *
     * @param classList
     *            班级列表
     */
    private void showSelectClassDialog(String[] classList) {
        // An empty or missing name array shows a toast instead of an empty dialog.
        if (null == classList || 0 == classList.length) {
            ToastUtil.showLong(getContext(), "没有班级可以选择");
            return;
        }

        // The dialog is built once, with item 0 checked, and then reused. Later shows keep
        // whatever item was last tapped.
        if (null == dialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("选择班级");
            builder.setSingleChoiceItems(
                    classList,
                    0,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Each tap only changes currSelectClassId; lastSelectClassId keeps the
                            // class last loaded, so confirming compares against it. It reloads
                            // only when the two differ.
                            currSelectClassId = classInfoList.get(which).getClassId();
                        }
                    });

            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 改变班级主键id 前提是该id有改变 才执行操作
                    if (lastSelectClassId != currSelectClassId) {
                        // Recorded before reloading, so confirming again without a new tap does
                        // nothing.
                        lastSelectClassId = currSelectClassId;
                        getStudentListInfoBy(currSelectClassId);  //通过id刷新界面
                    }
                }
            });

            dialog = builder.create();
            // Tapping outside dismisses the dialog without reloading, even if an item was tapped.
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.show();
    }

    /**
     * 显示加载视图
     */
    public void showLoading() {
        // Each of the three state methods sets the list, the failure text and the spinner
        // together, so exactly one state is visible.
        studentPkListView.setVisibility(View.GONE);
        loadfail.setVisibility(View.GONE);
        loadingView.startLoadingView();
    }

    /**
     * 加载成功
     */
    public void showLoadSuccess() {
        studentPkListView.setVisibility(View.VISIBLE);
        loadfail.setVisibility(View.GONE);
        loadingView.stopLoadingView();
    }

    /**
     * 加载失败
     */
    public void showLoadFail() {
        studentPkListView.setVisibility(View.GONE);
        loadfail.setVisibility(View.VISIBLE);
        loadingView.stopLoadingView();
    }
}
