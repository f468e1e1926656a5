/*
 * Activity screen that resends homework to chosen classes and students, for an item that was
 * already sent, is timed, or is a draft. The homework can go out at once, at a set time, or to the
 * draft box. onCreateShell reads the launch extras and builds the views, then requests the
 * teacher's class list; when editing, a second request loads the classes and students already
 * picked and marks them in the adapter. Picked students live in the shared
 * HomeworkSendClassData.INSTANCE.selectList, which onDestroy clears. Tapping send checks the
 * selection, builds a TimingResendBean from the adapter and the time labels, and routes it by
 * sendType and mVoiceType; this activity is the callback for those send requests.
 */
package com.iflytek.homework.createhomework.add;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.db.dao.ClassInfosDAO;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.AllSizeListView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.bank.util.BankChooseSendDialog;
import com.iflytek.homework.createhomework.TabFragmentShell;
import com.iflytek.homework.createhomework.adapter.HomeworkSendClassAdapter;
import com.iflytek.homework.createhomework.add.speech.model.WorkDetailEntity;
import com.iflytek.homework.createhomework.bean.TimingResendBean;
import com.iflytek.homework.createhomework.utils.HttpRequestUtils;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.GroupStudentModel;
import com.iflytek.homework.modules.login.subjectgroupleader.ObtainLeaderPermissionUtil;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.jsonparse.JSONParse;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 定时作业编辑页面以及草稿箱页面
 */
public class HomeworkRetransmissionShell extends BaseShellEx implements HomeworkHttpHandler.HttpCallBack {

    /**
     * Filled in place by the class-list request, stored through ClassInfosDAO, and handed by
     * reference to the adapter, so setSelected flags on its items show in the list after
     * notifyDataSetChanged.
     */
    private List<ClassInfo> classList = new ArrayList<>();
    private HomeworkSendClassAdapter classAdapter;
    /**
     * Mode chooser: its button index 1, 2 or 3 sets sendType and the rows shown, and index 0 only
     * closes it.
     */
    private BankChooseSendDialog sendDialog = null;
    /**
     * 1 sends at once, 2 sends at a set time, 3 saves to drafts; starts at 1 and is forced to 2 by
     * initEditorUI when editing. It picks the request path and, on success, the tab to open.
     */
    private int sendType = 1;
    private HomeworkSendClassAdapter.AllSelectChangeListener allSelectChangeListener;
    private ImageView select_all_icon;
    /**
     * getSendBean reads text2 as the send time, text3 as the finish time and text4 as the answer
     * time; text1 shows the chosen mode.
     */
    private TextView text1, text2, text3, text4;
    /**
     * layout1 opens the mode dialog and layout2 to layout4 open the time pickers for text2 to
     * text4; their visibility follows sendType and mVoiceType.
     */
    private LinearLayout layout1, layout2, layout3, layout4;
    private boolean isAnswerTimeShow = true;
    private boolean isSendDraftShow = true;
    /**
     * Role string taken from the "data" object of the class-list response; only parseData reads
     * it.
     */
    private String userroles;
    private boolean isFromSented = false;
    private AllSizeListView listview;
    private TextView mDialogTitle = null;
    private ProgressDialog mLoginDialog = null;
    /**
     * Id of the item being resent, from the extra spelled "darftid"; sent as workid, draftid or
     * darftid depending on the path.
     */
    private String mCurrentId = "";
    private int mAutoSend = 0;
    /**
     * Only read on success when mVoiceType is 0: value 1 logs the library event, any other value
     * logs the card event.
     */
    private int mWorkType = 1;
    private Toast toast = null;
    private boolean isEditor = false;
    /**
     * Class ids loaded for the item being edited; setClassList matches them against classList.
     */
    private List<String> mSelectedClassIds = new ArrayList<>();
    /**
     * Student ids from the same request; passed to the student picker as "selectedstuIds" when
     * editing.
     */
    private ArrayList<String> mSelectedStuIds = new ArrayList<>();
    /**
     * Value 1 routes sending to sendVoiceHomework; 1, 2 or 3 hides the answer-time row; any
     * non-zero value logs the read event on success.
     */
    private int mVoiceType;

    /**
     * Reuses one Toast, so a new message replaces the text of the one on screen instead of queuing
     * another toast.
     */
    public void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.homework_send_shell);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        isAnswerTimeShow = getIntent().getBooleanExtra("isAnswerTimeShow", true);
        isFromSented = getIntent().getBooleanExtra("isFromSented", false);
        isSendDraftShow = getIntent().getBooleanExtra("isSendDraftShow", true);
        isEditor = getIntent().getBooleanExtra("isEditor", false);
        mCurrentId = getIntent().getStringExtra("darftid");
        mAutoSend = getIntent().getIntExtra("autosend", 0);
        mWorkType = getIntent().getIntExtra("worktype", 0);
        mVoiceType = getIntent().getIntExtra("voiceType", 0);
        // initUI finds the views that the dialog listener, the class-list callback and
        // initEditorUI touch later, so it has to run before them.
        initUI();
        // The adapter calls this when every class becomes selected or none is, and the select-all
        // icon is switched to match.
        allSelectChangeListener = new HomeworkSendClassAdapter.AllSelectChangeListener() {
            @Override
            public void onAllSelect() {
                select_all_icon.setBackgroundResource(R.drawable.group_student_check_select);
            }

            @Override
            public void onAllDisSelect() {
                select_all_icon.setBackgroundResource(R.drawable.group_student_check_normal);
            }
        };
        sendDialog = new BankChooseSendDialog(this, isSendDraftShow);
        sendDialog.setButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Button index 1 is send now, 2 is timed, 3 is draft and 0 is cancel; each case
                // sets sendType, the label and the rows that mode needs.
                switch (which) {
                    case 1:
                        sendType = 1;
                        text1.setText("立即发送");
                        layout2.setVisibility(View.GONE);
                        layout3.setVisibility(View.VISIBLE);
                        // Voice types 1 to 3 have no answer time, so that row stays hidden for
                        // them.
                        if (mVoiceType == 1 || mVoiceType == 2 || mVoiceType == 3) {
                            layout4.setVisibility(View.GONE);
                        } else {
                            layout4.setVisibility(View.VISIBLE);
                        }
                        sendDialog.dismiss();
                        break;
                    case 2:
                        sendType = 2;
                        text1.setText("定时发送");
                        layout2.setVisibility(View.VISIBLE);
                        layout3.setVisibility(View.VISIBLE);
                        if (mVoiceType == 1 || mVoiceType == 2 || mVoiceType == 3) {
                            layout4.setVisibility(View.GONE);
                        } else {
                            layout4.setVisibility(View.VISIBLE);
                        }
                        sendDialog.dismiss();
                        break;
                    // A draft needs neither a send, finish nor answer time, so rows 2 to 4 are all
                    // hidden.
                    case 3:
                        sendType = 3;
                        text1.setText("保存到草稿箱");
                        layout2.setVisibility(View.GONE);
                        layout3.setVisibility(View.GONE);
                        layout4.setVisibility(View.GONE);
                        sendDialog.dismiss();
                        break;
                    case 0:
                        sendDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        // The "byrole" flag sent with the class request mirrors whether the leader permission is
        // switched on.
        RequestParams params = new RequestParams();
        boolean openPermission = ObtainLeaderPermissionUtil.isOpenPermission(this);
        if (openPermission) {
            params.put("byrole", "true");
        } else {
            params.put("byrole", "false");
        }
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        // The request is asynchronous; until success runs, classList is empty and classAdapter is
        // null.
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getAllClass(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // parseData runs first to set the to_student row from the roles, then
                // parseNewClassInfo fills classList from the same response.
                parseData(result);
                JSONParse.parseNewClassInfo(result, classList);
                ClassInfosDAO database = new ClassInfosDAO(null);
                database.insertAll(classList);
                // The adapter is only ever created here, which is why the send click checks it for
                // null.
                classAdapter = new HomeworkSendClassAdapter(HomeworkRetransmissionShell.this, classList, allSelectChangeListener, false);
                listview.setAdapter(classAdapter);
                // Selected ids are fetched only after the adapter exists, because setClassList
                // calls methods on classAdapter.
                if (isEditor) {
                    getSelectedData();
                }
            }

            @Override
            public void fail(String result) {
                showToast("班级信息获取失败，请稍后再试");
            }
        });
        // Runs at once, before the class list has arrived, so the editing layout is in place from
        // the start.
        if (isEditor) {
            initEditorUI();
        }
    }

    /**
     * 对请求下来的数据json进行解析
     */
    private void parseData(String result) {
        // Hides the to_student row when the user has leader permission and the roles contain
        // "subject", otherwise shows it; any exception, such as a missing "data" object, is caught
        // and printed and leaves the row as it was.
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject jsonObject1 = jsonObject.optJSONObject("data");
            userroles = jsonObject1.optString("userroles");
            boolean havePermission = ObtainLeaderPermissionUtil.isHavePermission(this);
            if (havePermission && !TextUtils.isEmpty(userroles) && userroles.contains("subject")) {
                findViewById(R.id.to_student).setVisibility(View.GONE);
            } else {
                findViewById(R.id.to_student).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the classes and students already chosen for mCurrentId, fills both id lists, updates
     * the student count and marks the classes.
     */
    private void getSelectedData() {
        RequestParams params = new RequestParams();
        params.put("darftid", mCurrentId);
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getSelectedClassAndStuID(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                int requestCode = CommonJsonParse.getRequestCode(result);
                // Only a request code of 1 is handled; any other code leaves the selection
                // unchanged and shows nothing.
                if(requestCode == 1){
                    String classids = CommonJsonParse.getObjectValue("classids", result);
                    String stuids = CommonJsonParse.getObjectValue("studentids", result);
                    // An empty string adds no ids; "a,b" would add "a" and "b".
                    if (classids.length() > 0) {
                        String[] ary = classids.split(",");
                        for (String item : ary) {
                            mSelectedClassIds.add(item);
                        }

                    }
                    List<GroupStudentModel> infos = new ArrayList<GroupStudentModel>();
                    if(stuids.length() > 0){
                        String[] ary = stuids.split(",");
                        for(String item : ary){
                            // Each model carries only its id, which is all getSendBean reads from
                            // the shared selection.
                            GroupStudentModel info = new GroupStudentModel();
                            info.setId(item);
                            mSelectedStuIds.add(item);
                            infos.add(info);
                        }
                    }
                    ((TextView) findViewById(R.id.to_student_count)).setText(mSelectedStuIds.size()+"人");
                    setClassList();
                    // Appends to the shared selection, which the send click and getSendBean read
                    // and onDestroy clears.
                    HomeworkSendClassData.INSTANCE.selectList.addAll(infos);
                }
            }

            @Override
            public void fail(String result) {
                showToast("已选班级和学生获取失败，请稍后再试");
            }
        });
    }

    /**
     * Compares every selected id with every class (selected count times class count checks), marks
     * each match, then gives the ids to the adapter and redraws the list.
     */
    private void setClassList() {
        for (int i=0; i<mSelectedClassIds.size(); i++) {
            for (int j=0; j<classList.size(); j++) {
                if (StringUtils.isEqual(mSelectedClassIds.get(i), classList.get(j).getClassId())) {
                    classList.get(j).setSelected(true);
                }
            }
        }
        classAdapter.setSelectClassIds(mSelectedClassIds);
        classAdapter.notifyDataSetChanged();
    }

    /**
     * Editing is only for timed homework: the mode row is hidden so sendType stays 2, and the
     * send-time and finish-time rows are shown.
     */
    private void initEditorUI() {
        sendType = 2;
        layout1.setVisibility(View.GONE);
        layout2.setVisibility(View.VISIBLE);
        layout3.setVisibility(View.VISIBLE);
        if (mVoiceType == 1 || mVoiceType == 2 || mVoiceType == 3) {
            layout4.setVisibility(View.GONE);
        } else {
            layout4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化页面
     */
    private void initUI() {
        // The one progress dialog reused by showDialog and dismissDialog.
        mLoginDialog = new ProgressDialog(getContext());
        ((ImageButton) this.findViewById(R.id.leftImg)).setVisibility(View.VISIBLE);
        ((TextView) this.findViewById(R.id.rightText)).setVisibility(View.VISIBLE);
        ((TextView) this.findViewById(R.id.rightText)).setText("发送");
        ((TextView) this.findViewById(R.id.title)).setVisibility(View.VISIBLE);

        ((ImageButton) this.findViewById(R.id.leftImg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) this.findViewById(R.id.rightText)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // classAdapter is still null when the class list has not loaded or its request
                // failed.
                if (classAdapter == null) {
                    showToast("班级信息获取失败，请稍后再试");
                    return;
                }
                // At least one class or one student must be picked unless saving to drafts; after
                // that, every picked class must have students.
                if (classAdapter.getSelectClassIds().size() <= 0 && HomeworkSendClassData.INSTANCE.selectList.size() <= 0 && sendType != 3) {
                    showToast("请至少选择一个班级或学生");
                } else if (ensureStuInClassNotEmpty()) {
                    sendType();
                }
            }
        });
        if (isEditor) {
            ((TextView) this.findViewById(R.id.title)).setText("编辑定时作业");
        } else {
            ((TextView) this.findViewById(R.id.title)).setText("发送作业");
        }
        text1 = (TextView) this.findViewById(R.id.text1);
        text2 = (TextView) this.findViewById(R.id.text2);
        text3 = (TextView) this.findViewById(R.id.text3);
        text4 = (TextView) this.findViewById(R.id.text4);
        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        layout3 = (LinearLayout) findViewById(R.id.layout3);
        layout4 = (LinearLayout) findViewById(R.id.layout4);
        if (!isAnswerTimeShow) {
            layout4.setVisibility(View.GONE);
        } else {
            layout4.setVisibility(View.VISIBLE);
        }
        if (mVoiceType == 1 || mVoiceType == 2 || mVoiceType == 3) {
            layout4.setVisibility(View.GONE);
        } else {
            layout4.setVisibility(View.VISIBLE);
        }
        listview = (AllSizeListView) this.findViewById(R.id.listview);
        select_all_icon = (ImageView) this.findViewById(R.id.select_all_icon);


        // The default time is today at 16:00; if that is already past, the current time is used,
        // so at 17:30 the label shows today 17:30.
        long systime = System.currentTimeMillis();
        Long dTime = null;
        String timestr = "";
        try{
            timestr = CommonUtilsEx.getStringDate(systime, "yyyy-MM-dd") + " 16:00";
            dTime = CommonUtilsEx.getLongTime(timestr);
        }catch(Exception e){
            e.printStackTrace();
        }
        if(dTime < systime && dTime > 0){
            timestr = CommonUtilsEx.getStringDate(systime, "yyyy-MM-dd HH:mm");
        }
        text2.setText(timestr);
        text3.setText(timestr);
        text4.setText(timestr);
        // The finish and answer times default to 08:00 on the day after the date part of text2,
        // overwriting the value set just above.
        String[] dt = text2.getText().toString().split(" ");
        try {
            Date date = CommonUtilsEx.ConverToDate(dt[0] + " 08:00", "yyyy-MM-dd HH:mm");
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, 1);
            String lDate = CommonUtilsEx.ConverToString(calendar.getTime(), "yyyy-MM-dd HH:mm");

            text3.setText(lDate);
            text4.setText(lDate);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Only voice type 1 uses the voice request; types 2 and 3 go through sendHomework like
     * ordinary homework.
     */
    private void sendType() {
        if (mVoiceType == 1) {
            sendVoiceHomework();
        } else {
            sendHomework();
        }
    }

    /**
     * 选中的班级中不能有学生为空的班级
     */
    private boolean ensureStuInClassNotEmpty() {
        // Returns false with a toast at the first selected class whose stuCountNum is 0; returns
        // true when none match, including when no class is selected.
        List<String> idList = classAdapter.getSelectClassIds();
        for (int i=0; i<classList.size(); i++) {
            ClassInfo model = classList.get(i);
            if (idList.contains(model.getClassId()) && model.getStuCountNum() == 0) {
                ToastUtil.showShort(getContext(), "班级学生为空，请重新选择发送班级!");
                return false;
            }
        }
        return true;
    }

    /**
     * Handles view clicks by id; the layout rows open the mode dialog or the time pickers.
     */
    public void buttonClick(View shellBtn) {
        switch (shellBtn.getId()) {
            case R.id.select_all:
                // selectAll returns the new all-selected state, and the icon is set to match.
                if (classAdapter.selectAll()) {
                    select_all_icon.setBackgroundResource(R.drawable.group_student_check_select);
                } else {
                    select_all_icon.setBackgroundResource(R.drawable.group_student_check_normal);
                }
                break;
            case R.id.to_student:
                // Request code 204 is the one onActivityResult checks to refresh the student
                // count.
                Intent intent = new Intent(this, HomeworkSendSelectStudentShell.class);
                if (!CommonUtils.isEmpty(classList)) {
                    // The class list is only attached when it is not empty.
                    intent.putExtra("classList", (Serializable) classList);
                }
                if (isEditor) {
                    intent.putStringArrayListExtra("selectedstuIds", mSelectedStuIds);
                }
                startActivityForResult(intent, 204);
                break;
            case R.id.layout1:
                if (sendDialog != null) {
                    sendDialog.show();
                }
                break;
            case R.id.layout2:
                // Each picker gets the current label time and the same "no past time" message; the
                // layout3 call is also given text4.
                CommonUtilsEx.timeCompToLocal(CommonUtilsEx.getLongTime(text2.getText().toString()), text2, getContext(), "不能选择过去的时间");
                break;
            case R.id.layout3:
                CommonUtilsEx.timeCompToLocal(CommonUtilsEx.getLongTime(text3.getText().toString()), text3, text4, getContext(), "不能选择过去的时间");
                break;
            case R.id.layout4:
                CommonUtilsEx.timeCompToLocal(CommonUtilsEx.getLongTime(text4.getText().toString()), text4, getContext(), "不能选择过去的时间");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the student picker refreshes the label, using the size of the
        // shared selection.
        if (requestCode == 204 && resultCode == RESULT_OK) {
            ((TextView) findViewById(R.id.to_student_count)).setText(HomeworkSendClassData.INSTANCE.selectList.size() + "人");
        }
    }

    public void changeSelect(boolean allSelect) {
        if (allSelect) {
            select_all_icon.setBackgroundResource(R.drawable.group_student_check_select);
        } else {
            select_all_icon.setBackgroundResource(R.drawable.group_student_check_normal);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared singleton selection so the next screen that uses it starts empty.
        HomeworkSendClassData.INSTANCE.selectList.clear();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * 发送口语和听说作业
     */
    private void sendVoiceHomework() {
        // Builds a workjson body with the times, classes and student ids and posts it to a URL
        // chosen by sendType; the reply goes to this activity's success or fail.
        showDialog("正在布置作业中，请等待...");
        TimingResendBean resendBean = getSendBean();

        String url = "";
        RequestParams params = new RequestParams();
        // workjson
        String workjson = "{}";
        Gson gson = new Gson();
        WorkDetailEntity workDetailEntity = new WorkDetailEntity();
        switch (sendType) {
            case 1: // 立即发送
                url = UrlFactoryEx.getCreateHomeworkUrlEval();
                // For an immediate send, both the work date and the answer time take the finish
                // time from text3.
                workDetailEntity.setWorkdate(resendBean.getFinishTime());
                workDetailEntity.setAnwsertime(resendBean.getFinishTime());
                if (!TextUtils.isEmpty(resendBean.getClassId())) {
                    // The comma-joined class ids become a list; with no class picked an empty list
                    // is sent instead.
                    workDetailEntity.setClasses(Arrays.asList(resendBean.getClassId().split(",")));
                } else {
                    workDetailEntity.setClasses(new ArrayList<String>());
                }
                workDetailEntity.setStudentids(resendBean.getStudentIds());
                workjson = gson.toJson(workDetailEntity);
                break;
            case 2: // 定时发送
                // A timed voice send goes to the draft-save URL with autosend 1 and the send time
                // from text2.
                url = UrlFactoryEx.getSaveHomeWorkDarft();
                params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
                params.put("sendtime", resendBean.getSendTime());
                params.put("autosend", String.valueOf(1));
                workDetailEntity.setWorkdate(resendBean.getFinishTime());
                if (!TextUtils.isEmpty(resendBean.getClassId())) {
                    workDetailEntity.setClasses(Arrays.asList(resendBean.getClassId().split(",")));
                } else {
                    workDetailEntity.setClasses(new ArrayList<String>());
                }
                workDetailEntity.setStudentids(resendBean.getStudentIds());
                workDetailEntity.setAnwsertime(resendBean.getFinishTime());
                workjson = gson.toJson(workDetailEntity);
                break;
            case 3: // 保存到草稿箱
                url = UrlFactoryEx.getSaveHomeWorkDarft();
                params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
                break;
        }

        // The id key depends on the path: workid for sent homework, draftid for an immediate send,
        // and darftid otherwise.
        if (isFromSented){
            params.put("workid", mCurrentId);
        }else if(sendType == 1){
            params.put("draftid", mCurrentId);
        }else{
            params.put("darftid", mCurrentId);
        }

        params.put("workjson", workjson);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, this);
    }

    /**
     * 发送传统作业
     */
    private void sendHomework() {
        // Routes ordinary homework by sendType, setting the bean's send type and autosend flag
        // before the request; the reply comes back to this activity.
        showDialog("正在布置作业中，请等待...");
        TimingResendBean resendBean = getSendBean();
        switch (sendType) {
            case 1:// 立即发送
                // For sent homework, the bean's send type is 0 for immediate, 1 for timed and 2
                // for draft.
                if (isFromSented) {
                    resendBean.setSendType(0);
                }
                resendBean.setAutoSend(0);
                resend(resendBean);
                break;
            case 2:// 定时发送
                // When editing, the timed item is updated in place instead of being resent.
                if (isEditor) {
                    HttpRequestUtils.editTimingInfo(resendBean, this);
                } else {
                    if (isFromSented) {
                        resendBean.setSendType(1);
                        resendBean.setAutoSend(1);
                    }
                    resendBean.setAutoSend(1);
                    resend(resendBean);
                }
                break;
            case 3:// 保存到草稿箱
                if (isFromSented) {
                    resendBean.setSendType(2);
                    resend(resendBean);
                } else {
                    // A timed item that was not sent is saved to drafts by copying mCurrentId; no
                    // bean data is posted.
                    HttpRequestUtils.copyTiming2Draft(mCurrentId, this);
                }
                break;
        }
    }

    /**
     * 已发送作业或定时作业的再次发布
     */
    private void resend(TimingResendBean resendBean) {
        // Sent homework and timed homework use different resend requests, both answered by this
        // activity.
        if (isFromSented) {
            HttpRequestUtils.sentedResend(resendBean, this);
        } else {
            HttpRequestUtils.timingResend(resendBean, this);
        }
    }

    /**
     * 封装要发送的实体类
     */
    private TimingResendBean getSendBean() {
        // Collects the current selection and the time labels into one bean for the send paths.
        TimingResendBean bean = new TimingResendBean();
        // The answer time is filled only when the answer-time row was enabled by the launch extra.
        if (isAnswerTimeShow) {
            bean.setAnswerTime(text4.getText().toString());
        }
        //班级id
        StringBuffer classBf = new StringBuffer();
        int i = 0;
        // Ids are joined with a trailing comma that is then cut off: "c1","c2" gives "c1,c2," and
        // then "c1,c2"; with no ids the class id is left unset.
        for (i = 0; i < classAdapter.getSelectClassIds().size(); i++) {
            classBf.append(classAdapter.getSelectClassIds().get(i)).append(",");
        }
        if (classBf.length() > 1) {
            bean.setClassId(classBf.substring(0, classBf.length() - 1));
        }
        //学生id
        StringBuffer stuidBf = new StringBuffer();
        for (i = 0; i < HomeworkSendClassData.INSTANCE.selectList.size(); i++) {
            stuidBf.append(HomeworkSendClassData.INSTANCE.selectList.get(i).getId()).append(",");
        }
        // The same trim for students: one id "s1" gives "s1," and then "s1".
        if (stuidBf.length() > 1) {
            bean.setStudentIds(stuidBf.substring(0, stuidBf.length() - 1));
        }
        bean.setId(mCurrentId);
        // The finish time comes from text3 and the send time from text2, whatever mode is chosen.
        bean.setFinishTime(text3.getText().toString());
        bean.setSendTime(text2.getText().toString());
        bean.setUserId(GlobalVariables.getCurrentUserInfo().getUserId());
        return bean;
    }

    /**
     * Closes the progress dialog only if it is showing, so it can be called after any request
     * ends.
     */
    public void dismissDialog() {
        if (mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
        }
    }

    /**
     * Does nothing once the activity is finishing; if the dialog is already up only its text
     * changes, otherwise it is shown first and then given the inflated content view.
     */
    public void showDialog(String msg) {
        if (!getContext().isFinishing()) {
            if (mLoginDialog.isShowing()) {
                mDialogTitle.setText(msg);
            } else {
                mLoginDialog.setCanceledOnTouchOutside(false);
                mLoginDialog.setCancelable(false);
                mLoginDialog.show();
                View view = View.inflate(getContext(), R.layout.login_dialog, null);
                mDialogTitle = (TextView) view.findViewById(R.id.msg_txt);
                mDialogTitle.setText(msg);
                mLoginDialog.setContentView(view);
            }
        }
    }

    // 友盟统计 read
    private void UMClickReadAction() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("__ct__", "read");
        MobclickAgent.onEventValue(getContext(), "assignhw_read", map, 1);
    }

    // 友盟统计 card
    private void UMClickCardAction() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("__ct__", "card");
        MobclickAgent.onEventValue(getContext(), "assignhw_card", map, 1);
    }

    // 友盟统计 library
    private void UMClickLibraryAction() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("__ct__", "library");
        MobclickAgent.onEventValue(getContext(), "assignhw_library", map, 1);
    }

    /**
     * Handles replies to the send requests only, since the class-list and selected-id requests
     * have their own callbacks.
     */
    @Override
    public void success(String result) {
        dismissDialog();
        int code = CommonJsonParse.getRequestCode(result);
        // Code -3 shows the server's own message, code 1 counts as success, and any other code
        // shows the generic failure toast.
        if (code == -3) {
            String str = CommonJsonParse.getRequestMsg(result);
            ToastUtil.showShort(getContext(), str);
        } else if (code == 1) { // 成功
            ToastUtil.showShort(getContext(), "作业发送成功");
            if (mVoiceType != 0){
                UMClickReadAction();
            } else {
                if(mWorkType == 1){
                    UMClickLibraryAction();
                }else{
                    UMClickCardAction();
                }
            }
            // 返回主页面 根据发送类型跳转到相应页面
            if (sendType == 1) {
                TabFragmentShell.startActivity(getContext(), 0);
            } else if (sendType == 2) {
                TabFragmentShell.startActivity(getContext(), 1);
            } else {
                TabFragmentShell.startActivity(getContext(), 2);

            }
            // The screen closes only on success; after a failure it stays open so the user can
            // retry.
            finish();
        } else {
            ToastUtil.showShort(getContext(), "发送失败，请重试");
        }
    }

    @Override
    public void fail(String result) {
        // The progress dialog is closed first so the user can act on the failure toast.
        dismissDialog();
        ToastUtil.showShort(getContext(), "发送失败，请重试");
    }
}
