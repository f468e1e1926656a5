/*
 * Loads the current user's same-class subject teachers, lets the user tick rows, then posts the
 * ticked teachers' ids with the homework id. mTeachers holds the rows and mPositionList holds a
 * parallel CHECKED/UNCHECKED flag per row, index for index. The adapter draws from both lists, and
 * a click flips the flag and restyles the tapped view. Both request callbacks route any server
 * code other than 1 into fail, which only shows a toast, so the screen stays open for another try.
 */
package com.iflytek.homework.createhomework.add;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.adapter.TeacherListAdapter2;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.GroupTeacherModel;
import com.iflytek.homework.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布给班主任：列出同班的任课老师，把作业（草稿、定时或已发送）发给选中的老师。
 * Extras: "workid" the homework id, "type" "0" draft, "1" timing, "2" sent.
 */
public class SendHomeWorkToTeacherShell extends BaseShellEx implements View.OnClickListener {

    /** positionList entry of a checked row, as TeacherListAdapter2 draws it. */
    private static final int CHECKED = 0;
    /**
     * Any value other than CHECKED counts as unchecked; new rows start UNCHECKED.
     */
    private static final int UNCHECKED = 1;

    private String mWorkId;
    private String mType;
    private List<GroupTeacherModel> mTeachers = new ArrayList<GroupTeacherModel>();
    private List<Integer> mPositionList = new ArrayList<Integer>();
    private TeacherListAdapter2 mAdapter;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.activity_send_homework_teacher);
        // Either extra may be null; a null type is not "2", so the draft service is used for it.
        mWorkId = getIntent().getStringExtra("workid");
        mType = getIntent().getStringExtra("type");
        findViewById(R.id.fh).setOnClickListener(this);
        ((TextView) findViewById(R.id.center_title)).setText("发送给老师");
        findViewById(R.id.finish).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.teacher_list);
        mAdapter = new TeacherListAdapter2(this, mTeachers, mPositionList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the row's flag and restyles only the tapped view, so the whole list need
                // not be redrawn.
                if (mPositionList.get(position) == CHECKED) {
                    mPositionList.set(position, UNCHECKED);
                    mAdapter.update_Unhecked(view);
                } else {
                    mPositionList.set(position, CHECKED);
                    mAdapter.update_Checked(view);
                }
            }
        });
        getTeachers();
    }

    private void getTeachers() {
        RequestParams params = new RequestParams();
        // Asks for teachers who share a class with the current user; the reply's data array is
        // decoded with Gson into GroupTeacherModel items.
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getSameClass_SubjectTeachers(),
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String content) {
                        if (CommonJsonParse.getRequestCode(content) != 1) {
                            fail(content);
                            return;
                        }
                        try {
                            JSONArray array = new JSONObject(content).optJSONArray("data");
                            // A missing data array gives null, which is then treated as an empty
                            // list.
                            List<GroupTeacherModel> list = array == null ? null : new Gson().<List<GroupTeacherModel>>fromJson(
                                    array.toString(), new TypeToken<List<GroupTeacherModel>>() {
                                    }.getType());
                            // Both lists are cleared and refilled in place, with one UNCHECKED
                            // flag per teacher, so indexes stay paired and earlier ticks are
                            // dropped.
                            mTeachers.clear();
                            mPositionList.clear();
                            if (list != null) {
                                mTeachers.addAll(list);
                                for (int i = 0; i < list.size(); i++) {
                                    mPositionList.add(UNCHECKED);
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                            // An empty result still counts as a success; the toast tells the user
                            // there is no one to send to.
                            if (mTeachers.isEmpty()) {
                                ToastUtil.showShort(getContext(), "暂无可发送的老师");
                            }
                        } catch (Exception e) {
                            // A malformed body is reported the same way as a failed request.
                            fail(content);
                        }
                    }

                    @Override
                    public void fail(String content) {
                        ToastUtil.showShort(getContext(), "获取老师列表失败");
                    }
                });
    }

    private void send() {
        // Joins the ids of checked rows with commas in list order; with ids 11, 12 and 13 and rows
        // 0 and 2 ticked, it builds "11,13".
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < mPositionList.size(); i++) {
            if (mPositionList.get(i) == CHECKED) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(mTeachers.get(i).getId());
            }
        }
        // With nothing ticked, no request is sent.
        if (ids.length() == 0) {
            ToastUtil.showShort(getContext(), "请选择老师");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("workid", mWorkId);
        params.put("teacherids", ids.toString());
        // Drafts and timed homework live in the draft service; sent homework in the sent one.
        String url = TextUtils.equals(mType, "2") ? UrlFactoryEx.sendHomeWorkTeachersSended()
                : UrlFactoryEx.sendHomeWorkTeachersDrafts();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String content) {
                if (CommonJsonParse.getRequestCode(content) == 1) {
                    ToastUtil.showShort(getContext(), "发送成功");
                    // The screen closes only when the server returns code 1.
                    finish();
                } else {
                    fail(content);
                }
            }

            @Override
            public void fail(String content) {
                ToastUtil.showShort(getContext(), "发送失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fh:
                finish();
                break;
            case R.id.finish:
                send();
                break;
            default:
                break;
        }
    }
}
