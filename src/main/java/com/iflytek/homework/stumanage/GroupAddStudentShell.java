/*
 * A student-picking screen that runs in one of two modes, chosen by an intent extra. In add mode
 * it shows a group held in the shared GroupData singleton and lets the user pick students; on
 * confirm it sends their ids to the server, appends them to that group and broadcasts the new
 * member count. In select mode it first fetches the students of the classes passed in, then on
 * confirm posts a GroupEvent carrying the picks and closes without any server call. Both modes
 * keep the picks in selectList, which is given to both adapters and is extended by results from
 * the search screen.
 */
package com.iflytek.homework.stumanage;

import android.content.Context;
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
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.views.HorizontalListView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.GroupModel;
import com.iflytek.homework.model.GroupStudentModel;
import com.iflytek.homework.stumanage.event.RefershDataListEvent;
import com.iflytek.homework.stumanage.event.RefershGroupHeadTitleStuCountEvent;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupAddStudentShell extends BaseShellEx {

    private static final String KEY_FROM = "key_from";
    /**
     * Used when the intent carries no KEY_FROM extra, so start() always opens add mode.
     */
    private static final int FROM_ADD = 1;
    private static final int FROM_SELECT = 2;
    private static final String KEY_CLASS_LIST = "key_class_list";
    private static final String KEY_SELECT_LIST = "key_select_list";
    private static final String CLASS_ID = "classId";
    private static final String GROUP_POSITION = "groupPosition";
    private static final String FROM_MODULE_MANAGER = "fromModuleManager";
    private LinearLayout search;
    private ExpandableListView listview;
    private GroupAddStudentExpandableAdapter adapter;
    /**
     * Index into GroupData.INSTANCE.groupList. It is read from the intent only in add mode and
     * keeps its field default of 0 in select mode.
     */
    private int groupPosition;
    private InfoDialog dialog;
    private LoadingDialog loadingDialog;
    private float y;
    private GroupSearchStudentHorizontalAdapter horizontalAdapter;
    private HorizontalListView horizontalListview;
    private TextView rightText;

    /**
     * Read when the confirm button is clicked, not when the listener is set up, so assigning it
     * after initUI() still takes effect.
     */
    private int from = 1;//默认是负责组管理的添加学生
    /**
     * Students picked on this screen. The horizontal strip is built over this same list, so a
     * strip position is also an index into it.
     */
    private List<GroupStudentModel> selectList = new ArrayList<>();

    // 标识是否从管理负责人页面
    private boolean isFromModuleManager;
    /**
     * Set only when isFromModuleManager is true. In that case it replaces the group's id as the
     * classid of the add request.
     */
    private String mClassId;

    /**
     * Opens select mode. classList supplies the class ids to fetch and selectList preselects
     * students; no group position is passed.
     */
    public static void startActivityFromSelect(Context context, ArrayList<GroupModel> classList, ArrayList<GroupStudentModel> selectList){
        Intent intent = new Intent(context,GroupAddStudentShell.class);
        intent.putExtra(KEY_FROM,FROM_SELECT);
        intent.putParcelableArrayListExtra(KEY_CLASS_LIST,classList);
        intent.putParcelableArrayListExtra(KEY_SELECT_LIST,selectList);
        context.startActivity(intent);
    }

    /**
     * Opens add mode, because no KEY_FROM extra is set. groupPosition must be a valid index into a
     * groupList that is already filled.
     */
    public static void start(Context context, String classId, int groupPosition, boolean fromModuelManager) {
        Intent starter = new Intent(context, GroupAddStudentShell.class);
        starter.putExtra(CLASS_ID, classId);
        starter.putExtra(GROUP_POSITION, groupPosition);
        starter.putExtra(FROM_MODULE_MANAGER, fromModuelManager);
        context.startActivity(starter);
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.group_add_student_shell);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Runs before the extras are read, so the listeners here must not capture the mode at
        // setup time.
        initUI();
        Intent intent = getIntent();
        from = intent.getIntExtra(KEY_FROM,FROM_ADD);
        isFromModuleManager = intent.getBooleanExtra(FROM_MODULE_MANAGER, false);
        if (isFromModuleManager) {
            mClassId = intent.getStringExtra(CLASS_ID);
        }
        // Any mode value other than FROM_SELECT falls back to add mode.
        if(from == FROM_SELECT){
            initFromSelect();
        }else{
            initFromAdd();
        }
    }



    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Sets up the title bar and the confirm button, whose action depends on the mode, plus the
     * list views and the search entry.
     */
    public void initUI() {
        ((ImageButton) findViewById(R.id.leftImg)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title)).setText("选择学生");
        rightText = findViewById(R.id.rightText);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("确定");
        ((ImageButton) findViewById(R.id.leftImg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(from == FROM_ADD){
                    addStudent();
                }else if(from == FROM_SELECT){
                    // In select mode the picks reach subscribers only through this event, and the
                    // screen then closes.
                    GroupEvent event = new GroupEvent(1);
                    event.setSelectList(selectList);
                    EventBus.getDefault().post(event);
                    finish();
                }
            }
        });
        listview = (ExpandableListView) findViewById(R.id.listview);
        listview.setGroupIndicator(null);
        horizontalListview = (HorizontalListView) findViewById(R.id.horizon_listview);
        search = (LinearLayout)findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen receives the group's current members followed by the current
                // picks under the key "selectList". Request code 203 is matched in
                // onActivityResult.
                Intent intent = new Intent(GroupAddStudentShell.this, GroupSearchStudentShell.class);
                ArrayList<GroupStudentModel> templist = new ArrayList<>();
                // In select mode groupList is reset to empty, so the group lookup is skipped and
                // only the picks are sent.
                if(GroupData.INSTANCE.groupList.size() > 0) {
                    templist.addAll(GroupData.INSTANCE.groupList.get(groupPosition).getStudents());
                }
                templist.addAll(selectList);
                intent.putParcelableArrayListExtra("selectList", templist);
                startActivityForResult(intent,203);
            }
        });
    }


    /**
     * Replaces the shared GroupData class and group lists with new lists, so other screens reading
     * GroupData see this screen's classes. The list adapter is built only after
     * getStudentForClass() returns.
     */
    private void initFromSelect() {
        List<GroupModel> oriList = getIntent().getParcelableArrayListExtra(KEY_CLASS_LIST);
        List<GroupStudentModel> tempSelectList = getIntent().getParcelableArrayListExtra(KEY_SELECT_LIST);
        selectList.addAll(tempSelectList);

        GroupData.INSTANCE.classList = new ArrayList<>();
        GroupData.INSTANCE.groupList = new ArrayList<>();
        for(GroupModel model : oriList){
            GroupData.INSTANCE.classList.add(model);
        }
        // For example, 3 preselected students make the label "完成(3)".
        refreshNextButton(tempSelectList.size());



        loadingDialog = XrxDialogUtil.createLoadingDialog(this, "加载中...");
        loadingDialog.show();

        horizontalAdapter = new GroupSearchStudentHorizontalAdapter(this, selectList);
        horizontalListview.setAdapter(horizontalAdapter);
        horizontalListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Removing by strip position is valid because the strip adapter shows selectList
                // itself.
                selectList.remove(position);
                adapter.notifyDataSetChanged();
                horizontalAdapter.notifyDataSetChanged();
                adapter.refreshCountInvalidate();
            }
        });

        getStudentForClass();

    }

    /**
     * A missing GROUP_POSITION extra gives -1, and the get() in the loop below would then throw,
     * so callers must pass it.
     */
    private void initFromAdd(){
        groupPosition = getIntent().getIntExtra("groupPosition", -1);
        dialog = new InfoDialog(getContext());
        loadingDialog = XrxDialogUtil.createLoadingDialog(this, "添加学生中");
        // Ids of the group's current members. They are handed to the adapter, and the same list is
        // extended after a successful add.
        List<String> existIds = new ArrayList<>();
        for (GroupStudentModel student : GroupData.INSTANCE.groupList.get(groupPosition).getStudents()) {
            existIds.add(student.getId());
        }
        adapter = new GroupAddStudentExpandableAdapter(this, existIds, selectList);
        listview.setAdapter(adapter);

        horizontalAdapter = new GroupSearchStudentHorizontalAdapter(this, selectList);
        horizontalListview.setAdapter(horizontalAdapter);
        horizontalListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectList.remove(position);
                adapter.notifyDataSetChanged();
                horizontalAdapter.notifyDataSetChanged();
                adapter.refreshCountInvalidate();
            }
        });
    }


    /**
     * Joins the picked ids with commas and sends them with the target class id. With no picks it
     * only shows a toast.
     */
    private void addStudent() {
        RequestParams params = new RequestParams();
        String mUrl = UrlFactoryEx.addUserToClass();
        String ids = "";
        for (GroupStudentModel student : selectList) {
            ids += student.getId() + ",";
        }
        if (ids.length() > 0) {
            // Drops the trailing comma: picks "a" and "b" give "a,b," and then "a,b".
            ids = ids.substring(0, ids.length() - 1);
            // Disabled while the request is pending. Both the success path (in finally) and the
            // fail path enable it again.
            rightText.setEnabled(false);
            loadingDialog.show();

            params.put("userids", ids);
            // Module-manager launches use the class id passed in. Other launches use the id of the
            // group at groupPosition.
            if (isFromModuleManager) {
                params.put("classid", mClassId);
            } else {
                params.put("classid", GroupData.INSTANCE.groupList.get(groupPosition).getId());
            }
            HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
                @Override
                public void success(String result) {
                    // Ignores replies that arrive after the activity is gone, so no dialog or view
                    // is touched on a dead screen.
                    if (CommonUtils.isActivityDestroyed(GroupAddStudentShell.this))
                        return;

                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    try {
                        JSONObject obj = new JSONObject(result);
                        int code = obj.optInt("code");
                        // Only code 1 counts as success. Any other code just closes the loading
                        // dialog and enables the button again, with no message.
                        if (code == 1) {
                            if (isFromModuleManager) {
                                EventBus.getDefault().post(new RefershDataListEvent());
                            }
                            // Even module-manager launches append to the group at groupPosition.
                            for (GroupStudentModel student : selectList) {
                                GroupData.INSTANCE.groupList.get(groupPosition).getStudents().add(student);
                                adapter.getExistIds().add(student.getId());
                            }
                            // Counted after appending. A group of 5 with 2 new picks gives 7,
                            // which is both posted and stored on the group.
                            int stuCount = GroupData.INSTANCE.groupList.get(groupPosition).getStudents().size();
                            EventBus.getDefault().post(new RefershGroupHeadTitleStuCountEvent(stuCount));
                            GroupData.INSTANCE.groupList.get(groupPosition).setCount(stuCount);
                            dialog.createDialog("您已成功添加" + selectList.size() + "个学生账号").show();
                            // The listener is attached right after show(). Pressing OK returns
                            // RESULT_OK to the caller and closes the screen.
                            dialog.setDialogClickListener(new InfoDialog.DialogClickListener() {
                                @Override
                                public void onOkClick() {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Reached when the reply is not valid JSON or processing it throws. The
                        // finally block still enables the button.
                        ToastUtil.showLong(GroupAddStudentShell.this, "创建学生失败，请稍候再试");
                    } finally {
                        rightText.setEnabled(true);
                    }
                }

                @Override
                public void fail(String result) {
                    if (CommonUtils.isActivityDestroyed(GroupAddStudentShell.this))
                        return;

                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    ToastUtil.showShort(GroupAddStudentShell.this, "创建学生失败，请稍候再试");
                    rightText.setEnabled(true);
                }
            });
        } else {
            ToastUtil.showShort(this, "没有选择有效的学生，请正确选择后再试");
        }
    }

    /**
     * The label carries the count only when it is positive, so 0 shows just "完成".
     */
    public void refreshNextButton(int count){
        if(count > 0){
            rightText.setText("完成(" + String.valueOf(count) + ")");
        }else{
            rightText.setText("完成");
        }
    }

    /**
     * The list adapter is not refreshed here. Callers that change selectList notify it separately.
     */
    public void refreshHorizontalAdapter(boolean toLast){
        horizontalAdapter.notifyDataSetChanged();
        if(toLast)
            horizontalListview.scrollTo(65536);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful search result is handled. The returned model is appended to the picks
        // and shown in the strip.
        if (requestCode == 203 && resultCode == RESULT_OK) {
            GroupStudentModel model = data.getParcelableExtra("model");
            selectList.add(model);
            refreshHorizontalAdapter(true);
            adapter.notifyDataSetChanged();
            adapter.refreshCount();
        }
    }




    /**
     * Fetches students for every class in GroupData.classList in one request and stores each
     * class's students through addClassStudent. The list adapter is built only after that.
     */
    private void getStudentForClass() {
        RequestParams params = new RequestParams();
        String mUrl = UrlFactoryEx.getStudentsByClassIds();
        String ids = "";
        // With no classes, no request is sent and an empty-id adapter is shown right away.
        if (GroupData.INSTANCE.classList == null || GroupData.INSTANCE.classList.size() == 0) {
            loadingDialog.dismiss();
            adapter = new GroupAddStudentExpandableAdapter(this, new ArrayList<String>(), selectList);
            listview.setAdapter(adapter);
            return;
        }
        for (GroupModel model : GroupData.INSTANCE.classList) {
            ids += model.getId() + ",";
        }
        // Trims the trailing comma the same way as addStudent(), so "c1,c2," becomes "c1,c2".
        if (ids.length() > 0) {
            ids = ids.substring(0, ids.length() - 1);
        }
        params.put("classids", ids);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonUtils.isActivityDestroyed(GroupAddStudentShell.this))
                    return;
                try {
                    JSONObject obj = new JSONObject(result);
                    // A code other than 1 stores nothing but still builds the adapter below, so
                    // the list shows only what GroupData already holds.
                    if (obj.optInt("code") == 1) {
                        JSONArray classArray = obj.optJSONArray("list");
                        if (classArray != null && classArray.length() > 0) {
                            for (int i = 0; i < classArray.length(); i++) {
                                JSONObject classObj = classArray.optJSONObject(i);
                                List<GroupStudentModel> stulist = new ArrayList<>();
                                JSONArray stuArray = classObj.optJSONArray("stulist");
                                // An entry without "stulist" makes stuArray null, and the call
                                // here throws into the catch, which closes the screen.
                                for (int j = 0; j < stuArray.length(); j++) {
                                    JSONObject stuObj = stuArray.optJSONObject(j);
                                    GroupStudentModel studentModel = new GroupStudentModel();
                                    studentModel.setId(stuObj.optString("studentid"));
                                    studentModel.setDisplayName(stuObj.optString("studentname"));
                                    studentModel.setAvatar(stuObj.optString("photo"));
                                    studentModel.setUserName(stuObj.optString("username"));
                                    // A missing "cansay" field defaults to 1.
                                    studentModel.setCansay(stuObj.optInt("cansay", 1));
                                    stulist.add(studentModel);
                                }
                                GroupData.INSTANCE.addClassStudent(classObj.optString("classid"), stulist);
                            }
                        }
                    }
                    loadingDialog.dismiss();
                    // Unlike add mode, no ids are marked as existing here.
                    ArrayList<String> existIds = new ArrayList<>();
                    adapter = new GroupAddStudentExpandableAdapter(GroupAddStudentShell.this, existIds, selectList);
                    listview.setAdapter(adapter);
                }catch (Exception e){
                    // Any parse or mapping error shows a toast and closes the screen instead of
                    // leaving an empty list.
                    e.printStackTrace();
                    loadingDialog.dismiss();
                    XrxToastUtil.showErrorToast(getContext(), "获取学生信息错误");
                    finish();
                }
            }

            @Override
            public void fail(String result) {
                if (CommonUtils.isActivityDestroyed(GroupAddStudentShell.this))
                    return;
                // A failed request also closes the screen after the error toast.
                loadingDialog.dismiss();
                XrxToastUtil.showErrorToast(getContext(), "获取学生信息失败");
                finish();
            }
        });

    }

}
