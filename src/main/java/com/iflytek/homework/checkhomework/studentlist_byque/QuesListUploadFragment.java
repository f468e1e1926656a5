/*
 * Shows the upload-queue tab: per-student entries for the host's current work, built from locally
 * stored CheckHwInfo records and kept current through AppModule messages. The fragment registers
 * with AppModule in onCreate and unregisters in onDestroy, so handleMessage receives broadcasts
 * only in between. onActivityCreated sets up the list once and merges stored records on every
 * call. The upload-all button gives each listed entry and its stored record status 1047, saves the
 * record and broadcasts a clone under code 1052, which QuesListShell hands to its upload binder.
 */
package com.iflytek.homework.checkhomework.studentlist_byque;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.iflytek.commonlibrary.db.dao.CheckHwInfoDAO;
import com.iflytek.commonlibrary.models.CheckHwInfo;
import com.iflytek.commonlibrary.models.StudentInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.commonlibrary.module.checkwork.uploadlist.UploadListAdapter;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;

import java.util.ArrayList;
import java.util.List;

public class QuesListUploadFragment extends Fragment implements IMsgHandler,
        View.OnClickListener {
    private View mRootView;
    /**
     * Guards initView so the views and the adapter are created only once, even when
     * onActivityCreated runs again.
     */
    private boolean mIsLoaded = false;
    /**
     * Entries are identified by key; loadData and handleMessage each keep at most one entry per
     * key.
     */
    private List<StudentListItemInfo> mStuUploadInfos = null;
    private ListView mListView = null;
    private UploadListAdapter mAdapter = null;
    private CheckHwInfoDAO mDao = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppModule.instace().RegisterShell(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppModule.instace().UnRegisterShell(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is inflated once and reused; it is detached from any previous parent
        // because a view can have only one parent when the pager asks for it again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.student_upload_list,
                    container, false);
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    /**
     * Returns null before onCreateView has inflated the root.
     */
    public View findViewById(int id) {
        return mRootView != null ? mRootView.findViewById(id) : null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mIsLoaded) {
            initView();
        }
        loadData();
        // loadData runs on every activity creation but adds only records whose keys are not listed
        // yet.
        mAdapter.notifyDataSetChanged();
        mIsLoaded = true;
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.stu_upload_lv);
        mDao = new CheckHwInfoDAO(null);
        findViewById(R.id.head_rl).setVisibility(View.GONE);
        findViewById(R.id.head_linear).setVisibility(View.VISIBLE);
        Button all_upload_btn = (Button) findViewById(R.id.all_upload_btn);
        all_upload_btn.setOnClickListener(this);
        mStuUploadInfos = new ArrayList<StudentListItemInfo>();
        mAdapter = new UploadListAdapter(getActivity(), mStuUploadInfos,
                R.layout.studentlistitem);
        mListView.setAdapter(mAdapter);
    }

    private void loadData() {
        if (null == mDao) {
            mDao = new CheckHwInfoDAO(null);
        }
        List<CheckHwInfo> infos = mDao.findAll();
        if (infos != null) {
            int count = 0;
            for (CheckHwInfo info : infos) {
                // count is the number of listed entries that already carry this record's key; only
                // records with count 0 are added.
                count = 0;
                for (StudentListItemInfo data : mStuUploadInfos) {
                    if (StringUtils.isEqual(info.getKey(), data.getKey())) {
                        ++count;
                    }
                }
                // A record is listed only if it has a question title, its work id equals the one
                // from the host QuesListShell, and its key is not listed yet.
                if (!StringUtils.isEmpty(info.getQueTitle())) {
                    String workId = "";
                    if (getActivity() instanceof QuesListShell) {
                        workId = ((QuesListShell) getActivity()).getWorkId();
                    }
                    if (StringUtils.isEqual(workId, info.getWorkId()) && count == 0) {
                        // Copies the key, student homework id, student photo and name, status and
                        // question title into a new list entry.
                        StudentListItemInfo item = new StudentListItemInfo();
                        item.setKey(info.getKey());
                        item.setStuHwId(info.getShwId());

                        StudentInfo stu = new StudentInfo();
                        stu.setAvator(info.getStuPhoto());
                        stu.setName(info.getStuName());
                        item.setStudent(stu);
                        item.setUploadStatus(info.getStatus());
                        item.setQueTitle(info.getQueTitle());
                        mStuUploadInfos.add(item);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_upload_btn:
                uploadAllStudentList();
                break;
        }
    }

    private void uploadAllStudentList() {
        if (null == mDao) {
            mDao = new CheckHwInfoDAO(null);
        }
        List<CheckHwInfo> infos = mDao.findAll("");
        int ssize = mStuUploadInfos.size();
        int isize = infos.size();
        for (int i = 0; i < ssize; ++i) {
            StudentListItemInfo stu = mStuUploadInfos.get(i);
            // Each listed entry and its first stored record with the same key get status 1047, the
            // status handleMessage assigns when an entry joins the waiting list.
            stu.setUploadStatus(1047);
            CheckHwInfo temp = null;
            for (int j = 0; j < isize; ++j) {
                CheckHwInfo info = infos.get(j);
                if (StringUtils.isEqual(stu.getKey(), info.getKey())) {
                    temp = info;
                    temp.setStatus(1047);
                    break;
                }
            }
            // Entries without a stored record change only on screen; a matched record is saved and
            // a clone of it is broadcast under 1052.
            if (temp != null) {
                mDao.update(temp);
                AppModule.instace().broadcast(getActivity(),
                        1052, temp.clone());
            }
        }
        // The adapter is notified only when there was at least one entry.
        if (ssize > 0) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean handleMessage(Context context, int what, Object obj) {
        switch (what) {
            case 1047: // 添加到等待列表
                // Replaces any entries with the same key by the received item, appended at the end
                // with status 1047; the loop runs backwards so removals do not shift entries still
                // to be checked.
                if (null != obj && obj instanceof StudentListItemInfo) {
                    StudentListItemInfo info = (StudentListItemInfo) obj;
                    if (info != null) {
                        info.setUploadStatus(1047);
                        int size = mStuUploadInfos.size();
                        for (int i = size - 1; i >= 0; --i) {
                            if (StringUtils.isEqual(info.getKey(),
                                    mStuUploadInfos.get(i).getKey())) {
                                mStuUploadInfos.remove(i);
                            }
                        }
                        mStuUploadInfos.add(info);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;

            case 1048:
            case 1050: {
                if (null != obj) {
                    // For these two codes the string form of obj is the key, and the code itself
                    // becomes the entry's upload status.
                    String key = obj.toString();
                    for (StudentListItemInfo info : mStuUploadInfos) {
                        if (StringUtils.isEqual(key, info.getKey())) {
                            info.setUploadStatus(what);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
            break;
            case 1049:// 从等待列表中删除
            {
                if (null != obj) {
                    // Removes every entry whose key matches the string form of obj, again
                    // iterating backwards so removals do not skip entries.
                    String key = obj.toString();
                    int size = mStuUploadInfos.size();
                    for (int i = size - 1; i >= 0; --i) {
                        if (StringUtils.isEqual(key,
                                mStuUploadInfos.get(i).getKey())) {
                            mStuUploadInfos.remove(i);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
            break;
        }
        // Returns false for every code.
        return false;
    }

}
