/*
 * Shows every student of the chosen classes in an expandable list, keeps a working list of
 * selected students, and writes that list back to the shared HomeworkSendClassData singleton on
 * confirm. On create, it reads the preselected ids and classes from the intent, records the
 * classes in the singleton and requests their students over HTTP. Only after that reply arrives
 * does it merge the selections and create both adapters, so handlers that touch them must wait for
 * loading. A search screen, started with request code 203, can add one more student to the
 * selection.
 */
package com.iflytek.homework.createhomework.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.HorizontalListView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.adapter.HomeworkSendSelectStudentExpandableAdapter;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.GroupModel;
import com.iflytek.homework.model.GroupStudentModel;
import com.iflytek.homework.stumanage.GroupSearchStudentHorizontalAdapter;
import com.iflytek.homework.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeworkSendSelectStudentShell extends BaseShellEx {
    private ExpandableListView listview;
    private HomeworkSendSelectStudentExpandableAdapter adapter;

    private HorizontalListView horizontalListview;
    private GroupSearchStudentHorizontalAdapter horizontalAdapter;

    private LinearLayout search;
    private TextView rightText;
    private List<GroupStudentModel> selectList = new ArrayList<>();

    /**
     * Not read or written anywhere in this class.
     */
    private float y;
    private ArrayList<String> mSelectedStuIds = new ArrayList<>();

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.group_add_student_shell);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        selectList.clear();

        // Ids picked on an earlier visit. setSelectList restores them in this order once the
        // student data is loaded.
        mSelectedStuIds = getIntent().getStringArrayListExtra("selectedstuIds");
        // When this is missing or empty, initHomeworkSendClassData falls back to the class list
        // held by AssignmentInfo.
        List<ClassInfo> classList = (List<ClassInfo>) getIntent().getSerializableExtra("classList");


        initUI();

        initHomeworkSendClassData(classList);
    }

    /**
     * 去除网络重复数据，保持顺序
     */
    private void setSelectList() {
        // The id restore runs only while the local list is empty, so it cannot add the same
        // preselected students twice.
        if (mSelectedStuIds != null && mSelectedStuIds.size() != 0 && selectList.size() == 0) {
            selectList.clear();
            for (int i = 0; i < mSelectedStuIds.size(); i++) {
                for (int j = 0; j < HomeworkSendClassData.INSTANCE.allStudents.size(); j++) {
                    if (HomeworkSendClassData.INSTANCE.allStudents.get(j).getId().equals(mSelectedStuIds.get(i))) {
                        selectList.add(HomeworkSendClassData.INSTANCE.allStudents.get(j));
                        break;
                    }
                }
            }
        }

        for (int i = 0; i < HomeworkSendClassData.INSTANCE.selectList.size(); i++) {
            for (int j = 0; j < HomeworkSendClassData.INSTANCE.allStudents.size(); j++) {
                if (HomeworkSendClassData.INSTANCE.allStudents.get(j).getId().equals(HomeworkSendClassData.INSTANCE.selectList.get(i).getId())) {

                    // Copies the loaded student's id, names, avatar and cansay onto the stored
                    // entry, so earlier selections show current server data.
                    HomeworkSendClassData.INSTANCE.selectList.get(i).setId(HomeworkSendClassData.INSTANCE.allStudents.get(j).getId());
                    HomeworkSendClassData.INSTANCE.selectList.get(i).setUserName(HomeworkSendClassData.INSTANCE.allStudents.get(j).getUserName());
                    HomeworkSendClassData.INSTANCE.selectList.get(i).setDisplayName(HomeworkSendClassData.INSTANCE.allStudents.get(j).getDisplayName());
                    HomeworkSendClassData.INSTANCE.selectList.get(i).setAvatar(HomeworkSendClassData.INSTANCE.allStudents.get(j).getAvatar());
                    HomeworkSendClassData.INSTANCE.selectList.get(i).setCansay(HomeworkSendClassData.INSTANCE.allStudents.get(j).getCansay());
                    break;
                }
            }
        }
        for (int i = 0; i < HomeworkSendClassData.INSTANCE.selectList.size(); i++) {
            boolean hassame = false;
            // Has no break, so it scans the whole list. The outcome is the same, only true when
            // some id matches.
            for (int j = 0; j < selectList.size(); j++) {
                if (HomeworkSendClassData.INSTANCE.selectList.get(i).getId().equals(selectList.get(j).getId())) {
                    hassame = true;
                }
            }
            if (!hassame) {
                selectList.add(HomeworkSendClassData.INSTANCE.selectList.get(i));
            }
        }
    }

    public void initUI() {
        ((ImageButton) findViewById(R.id.leftImg)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title)).setText("选择学生");

        rightText = (TextView) findViewById(R.id.rightText);
        rightText.setVisibility(View.VISIBLE);
        // The label is replaced by refreshNextButton's text whenever that method is called.
        rightText.setText("确定");

        ((ImageButton) findViewById(R.id.leftImg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeworkSendSelectStudentShell.this.setResult(RESULT_CANCELED);
                HomeworkSendSelectStudentShell.this.finish();
            }
        });

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirming is the only path here that writes the singleton. Clearing first
                // replaces the stored selection rather than adding to it. Back cancels and leaves
                // the singleton unchanged.
                HomeworkSendClassData.INSTANCE.selectList.clear();
                HomeworkSendClassData.INSTANCE.selectList.addAll(selectList);
                HomeworkSendSelectStudentShell.this.setResult(RESULT_OK);
                HomeworkSendSelectStudentShell.this.finish();
            }
        });

        listview = (ExpandableListView) findViewById(R.id.listview);
        listview.setGroupIndicator(null);
        horizontalListview = (HorizontalListView) findViewById(R.id.horizon_listview);

        search = (LinearLayout) findViewById(R.id.search);

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeworkSendSelectStudentShell.this, HomeworkSendSearchStudentShell.class);
                // Passes a separate ArrayList of the current selection, which the search screen
                // uses to block students already picked.
                ArrayList<GroupStudentModel> templist = new ArrayList<GroupStudentModel>();
                templist.addAll(selectList);
                intent.putParcelableArrayListExtra("selectList", templist);
                startActivityForResult(intent, 203);
            }
        });
    }

    /**
     * The button shows the count in brackets, for example "完成(3)" for 3, and just "完成" for zero or
     * a negative count.
     */
    public void refreshNextButton(int count) {
        if (count > 0) {
            rightText.setText("完成(" + String.valueOf(count) + ")");
        } else {
            rightText.setText("完成");
        }
    }

    public void refreshHorizontalAdapter(boolean toLast) {
        horizontalAdapter.notifyDataSetChanged();

        // Only the search result path passes true. It scrolls the strip toward the newly appended
        // student.
        if (toLast) {
            horizontalListview.scrollTo(65536);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 203) {
            // Before the student list has loaded there are no adapters, so the result is ignored.
            if (resultCode == RESULT_OK && adapter != null && horizontalAdapter != null) {
                // The search screen returns its pick under "model". The student is appended to the
                // end of the selection, which is why the strip is scrolled to the end.
                GroupStudentModel model = data.getParcelableExtra("model");
                // 这里添加
                selectList.add(model);
                refreshHorizontalAdapter(true);
                adapter.refreshCountWithSelect(model);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /*
    *
    *  实时获取学生列表
    * */
    private void initHomeworkSendClassData(List<ClassInfo> classList) {
        String classids = "";
        List<ClassInfo> classlist = classList;
        // 这是选择学生的地方
        if (CommonUtils.isEmpty(classlist)) {
            classlist = AssignmentInfo.getInstance().getClasslist(this);
        }
        if (CommonUtils.isEmpty(classlist)) {
            ToastUtil.showLong(this, "获取学生列表失败，请稍候再试");
        } else {
            // Cleared before filling, so a new visit does not keep the classes of a previous one.
            HomeworkSendClassData.INSTANCE.classList.clear();
            // 班级
            for (ClassInfo classInfo : classlist) {

                GroupModel model = new GroupModel();
                model.setId(classInfo.getClassId());
                model.setName(classInfo.getClassName());
                model.setType(classInfo.getType());
                // Students are filled later from the HTTP reply through addClassStudent.
                model.setStudents(null);
                HomeworkSendClassData.INSTANCE.classList.add(model);
                // 查找学生的班级id
                classids += classInfo.getClassId() + ",";
            }
            // 去掉id最后的，号
            if (classids.length() > 0) {
                // Removes the trailing comma from the joined ids, for example "12,15," becomes
                // "12,15".
                classids = classids.substring(0, classids.length() - 1);
            }
            RequestParams params = new RequestParams();
            //学生
            String mUrl = UrlFactoryEx.getStudentsByClassIds();
            params.put("classids", classids);
            HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
                @Override
                public void success(String result) {
                    // The reply can arrive after the screen is gone, and then nothing is touched.
                    if (CommonUtils.isActivityDestroyed(HomeworkSendSelectStudentShell.this)) {
                        return;
                    }
                    try {
                        JSONObject obj = new JSONObject(result);
                        // Only code 1 counts as success. Any other code shows a toast but keeps
                        // the screen open, with no adapters set up.
                        if (obj.optInt("code") == 1) {
                            JSONArray classArray = obj.optJSONArray("list");
                            // 班级
                            if (classArray != null && classArray.length() > 0) {
                                for (int i = 0; i < classArray.length(); i++) {
                                    JSONObject classObj = classArray.optJSONObject(i);
                                    List<GroupStudentModel> stulist = new ArrayList<>();
                                    // 该班级里面的学生
                                    JSONArray stuArray = classObj.optJSONArray("stulist");
                                    // 添加班级里面的学生
                                    for (int j = 0; j < stuArray.length(); j++) {
                                        JSONObject stuObj = stuArray.optJSONObject(j);
                                        GroupStudentModel studentModel = new GroupStudentModel();

                                        studentModel.setId(stuObj.optString("studentid"));
                                        studentModel.setDisplayName(stuObj.optString("studentname"));
                                        studentModel.setAvatar(stuObj.optString("photo"));
                                        studentModel.setUserName(stuObj.optString("username"));
                                        // Every student loaded here gets cansay 1.
                                        studentModel.setCansay(1);
                                        stulist.add(studentModel);
                                    }
                                    // 一个班级中的所有学生
                                    HomeworkSendClassData.INSTANCE.addClassStudent(classObj.optString("classid"), stulist);
                                }
                            }

                            // Flags the singleton as loaded before setSelectList reads allStudents
                            // and the adapters are built.
                            HomeworkSendClassData.INSTANCE.isInit = true;
                            List<GroupModel> classList = new ArrayList<>();
                            setSelectList();
                            adapter = new HomeworkSendSelectStudentExpandableAdapter(HomeworkSendSelectStudentShell.this, selectList);
                            listview.setAdapter(adapter);
                            horizontalAdapter = new GroupSearchStudentHorizontalAdapter(HomeworkSendSelectStudentShell.this, selectList);
                            horizontalListview.setAdapter(horizontalAdapter);
                            horizontalListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Removes the tapped student by position from selectList, then
                                    // refreshes both lists and the adapter's counts.
                                    selectList.remove(position);
                                    adapter.notifyDataSetChanged();
                                    horizontalAdapter.notifyDataSetChanged();
                                    adapter.refreshCount();
                                }
                            });
                        } else {
                            ToastUtil.showLong(HomeworkSendSelectStudentShell.this, "获取学生列表失败，请稍候再试");
                        }
                    } catch (Exception e) {
                        // A reply that fails to parse shows the same toast as a failed request and
                        // also closes the screen.
                        ToastUtil.showLong(HomeworkSendSelectStudentShell.this, "获取学生列表失败，请稍候再试");
                        finish();
                    }

                }

                @Override
                public void fail(String result) {
                    if (CommonUtils.isActivityDestroyed(HomeworkSendSelectStudentShell.this)) {
                        return;
                    }
                    ToastUtil.showLong(HomeworkSendSelectStudentShell.this, "获取学生列表失败，请稍候再试");
                    finish();
                }
            });
        }
    }
}
