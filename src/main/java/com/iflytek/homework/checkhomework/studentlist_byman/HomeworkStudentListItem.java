/*
 * A pull-to-refresh panel that lists the students of one homework and sends a tapped student to a
 * checking or preview screen. The host calls setTools and setDataResource, then loadView, which
 * inflates the layout and binds a MyListViewAdapter to the given list. In normal mode a row tap
 * picks a screen from the student's status and the network or offline state; in select mode it
 * toggles the row's selection in the adapter. Pulling down posts message 3 to the handler, and as
 * an HttpLoadListener the panel ends the refresh in finishLoad and pushes the current list back to
 * the adapter in refreshData.
 */
package com.iflytek.homework.checkhomework.studentlist_byman;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.interfaces.HttpLoadListener;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.commonlibrary.module.checkwork.HomeWorkCheckBaseShell;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.homework.R;
import com.iflytek.homework.answerpreview.AnswerPreviewNewShell;
import com.iflytek.homework.model.HomeworkCoarseInfo;
import com.iflytek.homework.utils.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkStudentListItem extends RelativeLayout implements HttpLoadListener {
    /**
     * Created in loadView, so it is null before that and finishLoad skips it.
     */
    private PullToRefreshListView mListView;
    private MyListViewAdapter mAdapter;
    private HomeworkStudentListActor.MyHandler mMyHandler;
    // 数据资源
    private List<StudentListItemInfo> mStudentInfos;
    /**
     * Holds the current work id, class info, type index and the two offline stores that the tap
     * handling reads. Set only through setTools, which must come before loadView and any tap.
     */
    private StudentInfoManager mVarManager;
    private View mRootView;
    private HomeworkCoarseInfo mHomeworkCoarseInfo;

    private boolean isSelectMode;
    private MyListViewAdapter.SelectItemChangeListener selectItemChangeListener;

    /**
     * @param isSelectMode 是否为选择模式
     * @param selectItemChangeListener 如isSelectMode为false,selectItemChangeListener可为null
     */
    public HomeworkStudentListItem(Context context, boolean isSelectMode, HomeworkCoarseInfo homeworkCoarseInfo, MyListViewAdapter.SelectItemChangeListener selectItemChangeListener) {
        super(context);
        this.isSelectMode = isSelectMode;
        this.mHomeworkCoarseInfo = homeworkCoarseInfo;
        this.selectItemChangeListener = selectItemChangeListener;
    }

    /**
     * 必须在setTools()和setDataResource()之后立即执行
     */
    public void loadView() {
        // 获取View
        mRootView = ActivityCenter.getView(getContext(), R.layout.homework_studentlist_layout_item);
        mListView = (PullToRefreshListView) mRootView.findViewById(R.id.hwstulist_refreshlv);

        // 加载适配器
        mAdapter = new MyListViewAdapter(getContext(), mStudentInfos,
                R.layout.item_byman_correct_student, mVarManager, isSelectMode, mHomeworkCoarseInfo, selectItemChangeListener);

        mListView.setAdapter(mAdapter);

        // 添加监听器
        mListView.setOnRefreshListener(mRefreshListener);

        // The empty view is switched on here, at load time. refreshData() shows or hides it
        // again when the list fills or empties later.
        if (mStudentInfos == null || mStudentInfos.size() == 0) {
            mRootView.findViewById(R.id.empty_view).setVisibility(VISIBLE);
        }

        mListView.setOnItemClickListener(mItemClickListener);
        // 添加布局
        this.addView(mRootView);
    }

    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row positions are read one-based here: position 1 maps to index 0 of mStudentInfos,
            // and the same shifted index is what toShell and the preview receive.
            StudentListItemInfo itemInfo = mStudentInfos.get(position - 1);
            if(!isSelectMode){
                toShell(itemInfo, position - 1);
            }else{
                mAdapter.toggleSelectMode(itemInfo);
            }
            // The analytics event fires on every tap, in both normal and select mode.
            CommonUtils.prepareBigData(BigDataEventID.newInstance().getGoToOldCorrect(), BigDataModulelID.newInstance().getModuleIdPart1004(), true);
        }
    };

    /**
     * 拉动刷新
     */
    PullToRefreshBase.OnRefreshListener<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            if (mMyHandler != null) {
                // The panel only posts message 3; what the reload does is decided by the handler.
                // The spinner stops later, when finishLoad runs.
                mMyHandler.sendEmptyMessage(3);
            }
        }
    };

    /**
     * The three pending states open the checking screen, and the three marked states open the
     * read-only preview. Any other status does nothing. mCurrentTypeIndex is passed on as the
     * group position, and it decides which offline key and which type label are used.
     */
    private void toShell(StudentListItemInfo itemInfo, int postion) {
        switch (itemInfo.getStatus()) {
            case unmarked:
            case unmarkcorrected:
            case marking:
                // Offline, checking is still allowed if either offline store already holds this
                // student's work; otherwise a toast explains why nothing opened.
                if (GlobalVariables.getNetWorkStatu() || hasOffLineStu(itemInfo.getStuHwId(), mVarManager.mCurrentTypeIndex)) {
                    toCheckHw(postion, mVarManager.mCurrentTypeIndex, itemInfo.getStuHwId());
                } else {
                    ToastUtil.showShort(getContext(), "该学生没有离线！");
                }
                break;
            case markedcorrect:
            case marked:
            case uncorrect:
                // Preview has no offline path, so it needs a network connection.
                if (GlobalVariables.getNetWorkStatu()) {
                    GlobalVariables.s_IsCompleted = StudentListItemInfo.HomeWorkStatus.marked;
                    toPreviewHw(postion, mVarManager.mCurrentTypeIndex);
                } else {
                    ToastUtil.showShort(getContext(), "网络连接不可用,请连接网络!");
                }
                break;
        }
    }

    /**
     * 预览作业
     *
     * @param childPosition
     * @param groupPosition
     */
    private void toPreviewHw(int childPosition, int groupPosition) {
        // The preview gets the manager's JSON list for this child and group, plus the child's
        // index within it. It is started for result with request code 0x1001, and the activity
        // result reaches the actor through the shell's onActivityResult.
        Intent intent = new Intent(getContext(), AnswerPreviewNewShell.class);
        intent.putExtra("list", mVarManager.getJsonPreviewStuList(childPosition, groupPosition));
        intent.putExtra("workid", mVarManager.mCurWorkId);
        intent.putExtra("index", childPosition);
        ((Activity) getContext()).startActivityForResult(intent, 0x1001);
    }


    /**
     * Both offline stores are keyed by shwid plus a comma. For group 2 the upload key also gets
     * ",correct" appended, so "s1" gives "s1,,correct" there, while the download key is always
     * "s1,".
     */
    private boolean hasOffLineStu(String shwid, int groupPosition) {
        String ukey = shwid + ",";
        if (2 == groupPosition) {
            ukey += ",correct";
        }
        boolean uresult = mVarManager.mDao.hasObj(ukey);
        String dkey = shwid + ",";
        boolean dresult = mVarManager.mDLDao.hasObj(dkey);

        // True when either the upload store or the download store has the key.
        if (uresult || dresult) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 批改作业
     *
     * @param childPosition
     * @param groupPosition
     */
    private void toCheckHw(int childPosition, int groupPosition, String shwid) {
        // The student to check goes to HomeWorkCheckBaseShell as one JSON string under "data". If
        // put throws, the exception is only printed and the partly filled object is still sent.
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("workid", mVarManager.mCurWorkId);
            jsonobj.put("classid", mVarManager.mCurClassHwInfo.getClassId());
            jsonobj.put("shwid", shwid);
            jsonobj.put("islanhw", mVarManager.mIsOffLineHw);
            // Group 2 is labelled with the revise string and every other group with the unrevise
            // string, the same group-2 rule hasOffLineStu applies to the upload key.
            if (2 == groupPosition) {
                jsonobj.put("type", getContext().getString(R.string.revise));
            } else {
                jsonobj.put("type", getContext().getString(R.string.unrevise));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The global status is set to unmarked before launch, the counterpart of the marked value
        // set before preview. Unlike preview, checking starts with a plain startActivity, so no
        // result comes back to this panel.
        GlobalVariables.s_IsCompleted = StudentListItemInfo.HomeWorkStatus.unmarked;
        Intent check_intent = new Intent(getContext(), HomeWorkCheckBaseShell.class);
        check_intent.putExtra("data", jsonobj.toString());
        check_intent.putExtra("type", mHomeworkCoarseInfo.getType());
        this.getContext().startActivity(check_intent);
    }

    public void setTools(HomeworkStudentListActor.MyHandler handler, StudentInfoManager varManager) {
        mMyHandler = handler;
        mVarManager = varManager;
    }

    /**
     * Only the reference is kept, and refreshData reads this field again. To show a new list, set
     * it here and then call refreshData.
     */
    public void setDataResource(List<StudentListItemInfo> ds) {
        mStudentInfos = ds;
    }

    /**
     * 开始加载数据
     */
    @Override
    public void startLoad() {
        // dont do anything
    }

    /**
     * 结束加载
     */
    @Override
    public void finishLoad() {
        // The check lets the loader call this before loadView has run.
        if (null != mListView) {
            if (mListView.isRefreshing()) {
                mListView.onRefreshComplete();
            }
        }
    }

    /**
     * 刷新数据
     */
    @Override
    public void refreshData() {
        // Before loadView there is no adapter, so the call does nothing.
        if (null != mAdapter) {
            mAdapter.setmDatas(mStudentInfos);
            mAdapter.notifyDataSetChanged();
            mRootView.findViewById(R.id.empty_view).setVisibility(
                    (mStudentInfos == null || mStudentInfos.size() == 0) ? VISIBLE : GONE);
        }
    }
}
