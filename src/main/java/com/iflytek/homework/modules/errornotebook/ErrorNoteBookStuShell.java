/*
 * Shows the error items of one student for the signed-in teacher: it loads the teacher's classes,
 * then the students of all those classes, then pages of error items for the chosen student.
 * onCreate starts a chain of calls: httpClass picks the remembered class and calls httpStuList,
 * which selects the first student of that class and calls httpErrorList. These callbacks share
 * several fields: the class list, the per-class student map, the current student id, the page
 * counter and the list of items loaded so far. The pull-to-refresh, class-dialog, student-tap and
 * filter-dialog handlers use the same fields. Each handler resets the page to 1 and clears the
 * items before refetching, directly or through httpStuList, except pull-up, which asks for the
 * next page.
 */
package com.iflytek.homework.modules.errornotebook;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.ErrorNoteBookInfo;
import com.iflytek.homework.model.ErrorNoteBookSelectInfo;
import com.iflytek.homework.model.GroupStudentModel;
import com.iflytek.homework.utils.jsonparse.JSONParse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class ErrorNoteBookStuShell extends BaseShellEx implements View.OnClickListener {
    private LoadingView mLoadView;
    private Button mFinishBtn;
    private TextView mClsNameTv;
    private ListView mStuListLv;
    /**
     * Id of the student whose errors are shown; it is set from the first student of a class or
     * from a tap in the student list, and it is null when the chosen class has no students.
     */
    private String mCurStuId;
    private ErrorStuListAdapter mStuListAdapter;
    private PullToRefreshListView mPullRefreshLv;
    private ListView mLv;
    private ErrorNoteBookStuAdapter mListAdapter;
    private TextView mQueCountTv;
    /**
     * Next page to request from the error-list service; it is reset to 1 before a fresh load and
     * incremented in setListDataAdapter after each successful page.
     */
    private int mCurPage = 1;
    /**
     * Items loaded so far for the current student and filter; its size is what the count label
     * shows.
     */
    private List<ErrorNoteBookInfo> mListInfos = new ArrayList<>();
    /**
     * Filter state whose type, question type and time range are sent with each error-list request;
     * SelectDialog receives it so the user can change them.
     */
    private ErrorNoteBookSelectInfo mSelectInfo;
    /**
     * Classes of the signed-in user; the first one flagged selected decides getCurClsId and
     * getCurClsIndex.
     */
    private List<ClassInfo> mClsInfos;
    /**
     * Students keyed by class id, filled from one request that covers every class in mClsInfos.
     */
    private HashMap<String, List<GroupStudentModel>> mAllStuInfos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.errornotebook_stu_layout);
        // initData must run before initView, because initView reads mSelectInfo for the filter
        // button text.
        initData();
        initView();
        httpClass();
    }

    private void initData() {
        mSelectInfo = new ErrorNoteBookSelectInfo("errorstusel");
    }

    private void initView() {
        findViewById(R.id.fh).setOnClickListener(this);
        findViewById(R.id.center_title_ll).setOnClickListener(this);
        findViewById(R.id.center_title_iv).setVisibility(View.VISIBLE);
        mClsNameTv = (TextView) findViewById(R.id.center_title);
        mClsNameTv.setText("");
        mFinishBtn = (Button) findViewById(R.id.finish);
        mFinishBtn.setText(mSelectInfo.getTypeStr());
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its minimum size first.
        Drawable drawable = getResources().getDrawable(R.drawable.screen_white_ico);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mFinishBtn.setCompoundDrawables(drawable, null, null, null);
        mFinishBtn.setOnClickListener(this);

        mQueCountTv = (TextView) findViewById(R.id.stuerrorcount_tv);

        mStuListLv = (ListView) findViewById(R.id.stulist_lv);

        mPullRefreshLv = (PullToRefreshListView) findViewById(R.id.stuerrorlist_lv);
        mLv = mPullRefreshLv.getRefreshableView();
        // Pull-down restarts from page 1 with an empty list; pull-up requests the page in
        // mCurPage, which already points past the last loaded page.
        mPullRefreshLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mCurPage = 1;
                mListInfos.clear();
                // The item adapter exists only after the first successful page, so it can still be
                // null here.
                if (mListAdapter != null) {
                    mListAdapter.setmDatas(mListInfos);
                    mListAdapter.notifyDataSetChanged();
                }
                httpErrorList(mCurStuId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                httpErrorList(mCurStuId);
            }
        });

        mLoadView = (LoadingView) findViewById(R.id.loadview);
        mLoadView.loadView();
    }

    /**
     * Fetches the classes of the signed-in user. On code 1 with a non-empty list it selects the
     * remembered class and chains into httpStuList; otherwise it shows a toast and stops the
     * loading view.
     */
    private void httpClass() {
        mLoadView.startLoadingView();
        String url = UrlFactoryEx.getClassesByUser();
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String data) {
                // The response can arrive after the screen is destroyed; returning early keeps the
                // callback from touching its views.
                if (CommonUtils.isActivityDestroyed(ErrorNoteBookStuShell.this))
                    return;

                int code = CommonJsonParse.getRequestCode(data);
                if (code == 1) {
                    mClsInfos = JSONParse.parseClsInfos(data);
                    if (mClsInfos == null || mClsInfos.size() == 0) {
                        ToastUtil.showShort(getContext(), "获取班级为空，请重试！");
                        mLoadView.stopLoadingView();
                        return;
                    }
                    // getRememberCls returns 0 when nothing matches, so the first class is the
                    // default.
                    loadClsSelectDialog(getRememberCls());
                    //获取班级后获取学生
                    httpStuList();
                } else {
                    // A response code other than 1 goes through the same path as a network
                    // failure.
                    fail(data);
                }
            }

            @Override
            public void fail(String msg) {
                if (CommonUtils.isActivityDestroyed(ErrorNoteBookStuShell.this))
                    return;

                ToastUtil.showShort(getContext(), "获取数据失败，请重试！");
                mLoadView.stopLoadingView();
            }
        });
    }

    /**
     * The key includes the user id, so each teacher on the device keeps a separate remembered
     * class.
     */
    private void rememberCls(String clsid) {
        String key = "errorstu" + GlobalVariables.getCurrentUserInfo().getUserId();
        IniUtils.putString(key, clsid);
    }

    /**
     * Returns the index in mClsInfos of the remembered class id, or 0 when none is stored or it is
     * no longer in the list; for example, a stored id matching the third class gives 2.
     */
    private int getRememberCls() {
        int curindex = 0;
        String remUser = "errorstu" + GlobalVariables.getCurrentUserInfo().getUserId();
        String remClsId = IniUtils.getString(remUser, "");
        if (StringUtils.isEmpty(remClsId)) {
            return curindex;
        } else {
            int size = mClsInfos.size();
            for (int i = 0; i < size; i++) {
                ClassInfo classInfo = mClsInfos.get(i);
                if (StringUtils.isEqual(remClsId, classInfo.getClassId())) {
                    curindex = i;
                    break;
                }
            }
        }
        return curindex;
    }

    /**
     * Flags the class at whichid as selected, stores it as remembered and shows its name in the
     * title; it does not clear other flags, so the class dialog calls setCurClsIndex first.
     */
    private void loadClsSelectDialog(int whichid) {
        ClassInfo classInfo = mClsInfos.get(whichid);
        rememberCls(classInfo.getClassId());
        classInfo.setSelected(true);
        mClsNameTv.setText(classInfo.getClassName());
    }

    /**
     * Requests the students of every loaded class in one call and stores them in mAllStuInfos
     * keyed by class id. It then shows the current class's students, clears the error list and
     * loads the errors of that class's first student.
     */
    private void httpStuList() {
        // The loading view is started only when it is hidden; when this is chained from httpClass
        // it is already showing.
        if (mLoadView.getVisibility() == View.GONE) {
            mLoadView.startLoadingView();
        }
        String url = UrlFactoryEx.getStudentsByClassIds();
        RequestParams params = new RequestParams();
        params.put("classids", getClss());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String data) {
                if (CommonUtils.isActivityDestroyed(ErrorNoteBookStuShell.this))
                    return;

                final int code = CommonJsonParse.getRequestCode(data);
                if (code == 1) {
                    // A fresh map for each response, so students from an earlier response do not
                    // linger.
                    mAllStuInfos = new HashMap<>();
                    JSONParse.parseStuInfo(data, null, mAllStuInfos);
                    if (mAllStuInfos == null || mAllStuInfos.size() == 0) {
                        ToastUtil.showShort(getContext(), "获取学生为空，请重试！");
                        mLoadView.stopLoadingView();
                        return;
                    }
                    loadStuList();
                    // Switching class discards the previous student's items and restarts paging.
                    mCurPage = 1;
                    mListInfos.clear();
                    if (mListAdapter != null) {
                        mListAdapter.notifyDataSetChanged();
                    }
                    String classid = getCurClsId();
                    List<GroupStudentModel> stuInfos = mAllStuInfos.get(classid);
                    // With no students the count label drops to 0 (the list was just cleared), and
                    // no error request is sent.
                    if (stuInfos == null || stuInfos.size() == 0) {
                        ToastUtil.showShort(getContext(), "该班级没有学生！");
                        mCurStuId = null;
                        mQueCountTv.setText("共" + mListInfos.size() + "题");
                        mLoadView.stopLoadingView();
                        return;
                    }
                    //默认选中第一个学生
                    GroupStudentModel curStu = stuInfos.get(0);
                    // The first student is flagged before the request so that the student adapter
                    // marks that row as selected when it binds it.
                    curStu.setSelect(true);
                    mCurStuId = curStu.getId();
                    httpErrorList(mCurStuId);
                } else {
                    fail(data);
                }
            }

            @Override
            public void fail(String msg) {
                if (CommonUtils.isActivityDestroyed(ErrorNoteBookStuShell.this))
                    return;

                mLoadView.stopLoadingView();
                ToastUtil.showShort(getContext(), "获取学生失败，请重试！");
            }
        });
    }

    /**
     * Creates the student adapter and its selection listener on first use; later calls only swap
     * in the current class's students, so the listener is attached once.
     */
    private void loadStuList() {
        if (mStuListAdapter == null) {
            mStuListAdapter =
                    new ErrorStuListAdapter(getContext(), mAllStuInfos.get(getCurClsId()), R.layout.errorstu_item);
            mStuListLv.setAdapter(mStuListAdapter);
            mStuListAdapter.setErrorStuListListener(new ErrorStuListAdapter.ErrorStuListListener() {
                @Override
                public void selectStu(String stuid) {
                    // Tapping a student restarts paging from page 1 for that student.
                    mCurStuId = stuid;
                    mCurPage = 1;
                    mListInfos.clear();
                    if (mListAdapter != null) {
                        mListAdapter.notifyDataSetChanged();
                    }
                    httpErrorList(stuid);
                }
            });
        } else {
            mStuListAdapter.setmDatas(mAllStuInfos.get(getCurClsId()));
            mStuListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests one page of error items for stuid, using mCurPage and the filters in mSelectInfo;
     * the correct-rate range is fixed at 0 to 100.
     */
    private void httpErrorList(String stuid) {
        if (mLoadView.getVisibility() == View.GONE) {
            mLoadView.startLoadingView();
        }
        String url = UrlFactoryEx.getErrorNoteStuDetailList();
        RequestParams params = new RequestParams();
        params.put("studentid", stuid);
        params.put("teacherid", GlobalVariables.getCurrentUserInfo().getUserId());
        //正确率过滤：最小
        params.put("minprate", "0");
        //正确率过滤：最大
        params.put("maxprate", "100");
        //最小时间
        Long[] minMaxTime = mSelectInfo.getMinMaxTime();
        // getMinMaxTime gives the lower bound at index 0 and the upper bound at index 1, each sent
        // as a decimal string.
        params.put("mintime", minMaxTime[0] + "");
        //最大时间
        params.put("maxtime", minMaxTime[1] + "");
        //页码，默认为1
        params.put("page", mCurPage + "");
        //题目类型
        params.put("quetype", mSelectInfo.getQueTypeNumber());
        // The same type value is handed to the item adapter in setListDataAdapter.
        params.put("restype", mSelectInfo.getType() + "");
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String data) {
                if (CommonUtils.isActivityDestroyed(ErrorNoteBookStuShell.this))
                    return;

                int code = CommonJsonParse.getRequestCode(data);
                if (code == 1) {
                    // Parses this page into the shared mListInfos; handlers that start over clear
                    // that list first.
                    JSONParse.parseErrorNoteBook(data, mListInfos);
                    setListDataAdapter();
                    mLoadView.stopLoadingView();
                    // onRefreshComplete ends the pull-to-refresh state on both success and
                    // failure, so the list can be pulled again.
                    mPullRefreshLv.onRefreshComplete();
                    mLoadView.stopLoadingView();
                } else {
                    fail(data);
                }
            }

            @Override
            public void fail(String msg) {
                if (CommonUtils.isActivityDestroyed(ErrorNoteBookStuShell.this))
                    return;

                mLoadView.stopLoadingView();
                mPullRefreshLv.onRefreshComplete();
                ToastUtil.showShort(getContext(), "获取错题失败，请重试！");
            }
        });
    }

    /**
     * Updates the count label, advances mCurPage so that the next pull-up fetches the following
     * page, and creates or refreshes the item adapter with the current filter type; for example,
     * after page 1 succeeds mCurPage becomes 2.
     */
    private void setListDataAdapter() {
        mQueCountTv.setText("共" + mListInfos.size() + "题");
        mCurPage++;
        if (mListAdapter == null) {
            mListAdapter =
                    new ErrorNoteBookStuAdapter(getContext(), mListInfos, R.layout.errornotebookstu_list_item,
                            mSelectInfo.getType());
            mLv.setAdapter(mListAdapter);
        } else {
            mListAdapter.setmDatas(mListInfos);
            mListAdapter.setType(mSelectInfo.getType());
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fh:
                clickBack();
                break;
            case R.id.center_title_ll:
                clickShowClsDialog();
                break;
            case R.id.finish:
                clickShowSelectDialog();
                break;
            default:
                break;
        }
    }

    private void clickBack() {
        finish();
    }

    /**
     * Opens the filter dialog on mSelectInfo; on confirm it rereads the type label, empties the
     * list and reloads page 1 for the current student.
     */
    private void clickShowSelectDialog() {
        SelectDialog dialog = new SelectDialog(getContext(), R.style.FullScreemDialog, mSelectInfo, 1);
        dialog.setSelectDialogListener(new SelectDialog.SelectDialogListener() {
            @Override
            public void onSureSelect() {
                mFinishBtn.setText(mSelectInfo.getTypeStr());
                if (mListInfos != null) {
                    mListInfos.clear();
                }
                if (mListAdapter != null) {
                    mListAdapter.setmDatas(mListInfos);
                    mListAdapter.notifyDataSetChanged();
                }
                mCurPage = 1;
                httpErrorList(mCurStuId);
            }
        });
        dialog.show();
    }

    /**
     * Joins all class ids with commas and no trailing comma, so ids a, b and c give a,b,c; an
     * empty class list gives an empty string.
     */
    private String getClss() {
        String classids = "";
        int size = mClsInfos.size();
        for (int i = 0; i < size; i++) {
            ClassInfo classInfo = mClsInfos.get(i);
            classids = classids + classInfo.getClassId();
            if (i != size - 1) {
                classids = classids + ",";
            }
        }
        return classids;
    }

    /**
     * Class names in the same order as mClsInfos, so an index chosen in the dialog maps straight
     * back to a class.
     */
    private String[] getClasses() {
        int size = mClsInfos.size();
        String[] clss = new String[size];
        for (int i = 0; i < size; i++) {
            clss[i] = mClsInfos.get(i).getClassName();
        }
        return clss;
    }

    /**
     * Id of the first class flagged selected, or an empty string when none is flagged.
     */
    private String getCurClsId() {
        String curClsId = "";
        int size = mClsInfos.size();
        for (int i = 0; i < size; i++) {
            ClassInfo classInfo = mClsInfos.get(i);
            if (classInfo.getIsSelected()) {
                curClsId = classInfo.getClassId();
                break;
            }
        }
        return curClsId;
    }

    /**
     * Index of the first selected class, or 0 when none is flagged; it is used as the dialog's
     * checked item.
     */
    private int getCurClsIndex() {
        int curClsIndex = 0;
        int size = mClsInfos.size();
        for (int i = 0; i < size; i++) {
            ClassInfo classInfo = mClsInfos.get(i);
            if (classInfo.getIsSelected()) {
                curClsIndex = i;
                break;
            }
        }
        return curClsIndex;
    }

    /**
     * Flags only the class at index as selected and clears every other flag.
     */
    private void setCurClsIndex(int index) {
        int size = mClsInfos.size();
        for (int i = 0; i < size; i++) {
            ClassInfo classInfo = mClsInfos.get(i);
            classInfo.setSelected(i == index);
        }
    }

    private void clickShowClsDialog() {
        // Does nothing while mClsInfos is still null, that is, before the class request has parsed
        // a result.
        if (mClsInfos == null) {
            return;
        }
        String[] clss = getClasses();
        AlertDialog dialog =
                new AlertDialog.Builder(this).setTitle("请选择班级").setSingleChoiceItems(clss, getCurClsIndex(), new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // setCurClsIndex clears the old flag before loadClsSelectDialog sets the
                        // new one, so getCurClsId then finds the chosen class.
                        setCurClsIndex(which);
                        loadClsSelectDialog(which);
                        dialog.dismiss();
                        //获取班级后获取学生
                        httpStuList();
                    }
                }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    // The positive button is labelled as cancel; its handler is empty, and the
                    // dialog just closes.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
