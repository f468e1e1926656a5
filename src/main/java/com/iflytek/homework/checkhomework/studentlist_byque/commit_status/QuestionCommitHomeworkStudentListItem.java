/*
 * A RelativeLayout that shows one question's student list in a pull-to-refresh list and sends a
 * tap either to the answer preview screen or to selection toggling. setDataResource and setTools
 * must be called before loadView, because loadView hands mStudentInfos and mInfoManager to the
 * adapter when it builds it. Pulling to refresh only sends message 3 to the supplied handler; this
 * view does not reload anything itself. Opening the preview turns the tapped row into a position
 * among submitted students only, so it matches the JSON list passed with it.
 */
package com.iflytek.homework.checkhomework.studentlist_byque.commit_status;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.models.StudentInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.homework.R;
import com.iflytek.homework.answerpreview.AnswerPreviewNewShell;
import com.iflytek.homework.checkhomework.studentlist_byman.StudentInfoManager;
import com.iflytek.homework.utils.ToastUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionCommitHomeworkStudentListItem extends RelativeLayout {
    private View mRootView;
    private PullToRefreshListView mListView;
    private Handler mMyHandler;
    private List<StudentListItemInfo> mStudentInfos;
    private QuestionCommitListViewAdapter mAdapter;
    private StudentInfoManager mInfoManager;
    /**
     * Fixed at construction; it decides whether a tap opens the preview or toggles selection, and
     * is also passed to the adapter.
     */
    private boolean isSelectMode;
    private QuestionCommitListViewAdapter.SelectItemChangeListener selectItemChangeListener;

    public QuestionCommitHomeworkStudentListItem(Context context, boolean isSelectMode, QuestionCommitListViewAdapter.SelectItemChangeListener selectItemChangeListener) {
        super(context);
        this.isSelectMode = isSelectMode;
        this.selectItemChangeListener = selectItemChangeListener;
    }

    /**
     * Relies on setDataResource and setTools having run first, since the adapter gets the list and
     * manager references at this moment.
     */
    public void loadView() {
        mRootView = ActivityCenter.getView(getContext(), R.layout.homework_studentlist_layout_item);
        mListView = (PullToRefreshListView) mRootView.findViewById(R.id.hwstulist_refreshlv);
        mAdapter = new QuestionCommitListViewAdapter(getContext(), mStudentInfos, R.layout.item_byman_correct_student_question_commit, mInfoManager, isSelectMode, selectItemChangeListener);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(mRefreshListener);
        // The empty view is only made visible here, judged by the list present at load time.
        if (mStudentInfos == null || mStudentInfos.size() == 0) {
            mRootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        }
        mListView.setOnItemClickListener(mItemClickListener);
        addView(mRootView);
    }

    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // position is offset by the pull-to-refresh header
            StudentListItemInfo itemInfo = mStudentInfos.get(position - 1);
            // Outside select mode the tap opens the preview; in select mode the adapter decides
            // whether the item can be selected at all.
            if (!isSelectMode) {
                toShell(itemInfo, position - 1);
            } else {
                mAdapter.toggleSelectMode(itemInfo);
            }
        }

    };

    /**
     * index is the row's place in the full list. The loop counts submitted students before it so
     * the index points into the submitted-only list. For example, with rows [submitted, not,
     * submitted, submitted] and index 3, rows 0 to 2 hold two submitted students, so submitIndex
     * is 2, the third JSON entry.
     */
    private void toShell(StudentListItemInfo info, int index) {
        StudentInfo studentInfo = info.getStudent();
        // An issubmit value of "0" marks an unsubmitted student, whose row only shows a toast.
        if (TextUtils.equals(studentInfo.getIssubmit(), "0")) {
            ToastUtil.showShort(getContext(), "该学生作业没有提交!");
        } else {
            Intent intent = new Intent(getContext(), AnswerPreviewNewShell.class);
            intent.putExtra("list", setStudentString());
            int submitIndex = 0;
            for (int i = 0; i < index; i++) {
                if (!TextUtils.equals(mStudentInfos.get(i).getStudent().getIssubmit(), "0")) {
                    submitIndex++;
                }
            }
            intent.putExtra("index", submitIndex);
            intent.putExtra("workid", info.getWorkId());
            ((Activity) getContext()).startActivityForResult(intent, 4097);
        }
    }

    /**
     * Builds a JSON array of only the submitted students, using the same "0" filter as toShell's
     * counting loop so the two indexes line up. Each entry has the form {shwid, student: {id,
     * name, avator}}.
     */
    private String setStudentString() {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray();
            for (StudentListItemInfo info : mStudentInfos) {
                StudentInfo studentInfo = info.getStudent();
                if (!TextUtils.equals(studentInfo.getIssubmit(), "0")) {
                    JSONObject obj = new JSONObject();
                    obj.put("shwid", info.getStuHwId());
                    JSONObject student = new JSONObject();
                    student.put("id", studentInfo.getId());
                    student.put("name", studentInfo.getName());
                    student.put("avator", studentInfo.getAvator());
                    obj.put("student", student);
                    jsonArray.put(obj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    PullToRefreshBase.OnRefreshListener<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Before setTools supplies a handler, a pull to refresh sends nothing.
            if (mMyHandler != null) {
                mMyHandler.sendEmptyMessage(3);
            }
        }
    };

    public void setTools(Handler handler, StudentInfoManager infoManager) {
        mMyHandler = handler;
        mInfoManager = infoManager;
    }

    /**
     * Keeps the given list object itself; loadView passes this same object to the adapter.
     */
    public void setDataResource(List<StudentListItemInfo> infos) {
        mStudentInfos = infos;
    }
}
