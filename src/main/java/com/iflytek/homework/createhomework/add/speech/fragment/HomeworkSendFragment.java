/*
 * Assembles and sends a spoken-English evaluation homework: the teacher edits a title and a
 * requirement text, picks target classes from a list adapter and/or single students, and picks a
 * send type (send now, timed or draft) in SendTypeView. The arguments bundle, filled by one of two
 * factories, sets the mode: first creation with book codes and chosen chapters and words, or
 * editing an existing work detail with a draft id and homework type. Chosen students live in the
 * shared HomeworkSendClassData.INSTANCE.selectList, which initView fills from the existing detail,
 * the send path reads and onDestroy clears. The right title button validates the input, then calls
 * one of four presenter methods. The presenter answers through the IHomeworkSendView callbacks,
 * which close the loading dialog and open the matching tab screen.
 */
package com.iflytek.homework.createhomework.add.speech.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseFragment;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.TabFragmentShell;
import com.iflytek.homework.createhomework.add.HomeworkSendClassData;
import com.iflytek.homework.createhomework.add.HomeworkSendSelectStudentShell;
import com.iflytek.homework.createhomework.add.speech.adapter.HomeworkSendAdapter;
import com.iflytek.homework.createhomework.add.speech.ivew.IHomeworkSendView;
import com.iflytek.homework.createhomework.add.speech.model.ChapterEntity;
import com.iflytek.homework.createhomework.add.speech.model.ClassInfoEntity;
import com.iflytek.homework.createhomework.add.speech.model.ClassInfoModel;
import com.iflytek.homework.createhomework.add.speech.model.WordEntity;
import com.iflytek.homework.createhomework.add.speech.model.WorkDetailEntity;
import com.iflytek.homework.createhomework.add.speech.presenter.HomeworkSendPresenter;
import com.iflytek.homework.createhomework.add.speech.widget.SendTypeView;
import com.iflytek.homework.model.GroupStudentModel;
import com.iflytek.homework.modules.login.subjectgroupleader.ObtainLeaderPermissionUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click handler, as the view the presenter reports to, and as the adapter's
 * listener for class selection changes.
 */
public class HomeworkSendFragment extends BaseFragment<HomeworkSendPresenter> implements View.OnClickListener, IHomeworkSendView, HomeworkSendAdapter.ClassInfoListener {
    private static final String EXTRA_HOMEWORK_TYPE_KEY = "extra_homework_type_key";
    private static final String EXTRA_BOOK_VERSION_KEY = "extra_book_version_key";
    private static final String EXTRA_IS_FIRST_CREATE_KEY = "extra_is_first_create_key";
    private static final String EXTRA_TEXT_KEY = "extra_text_key";
    private static final String EXTRA_WORK_DETAIL_ENTITY_KEY = "extra_work_detail_entity_key";
    private static final String EXTRA_WORD_KEY = "extra_word_key";

    private static final String EXTRA_PUBLISH_CODE_KEY = "extra_publish_code_key";
    private static final String EXTRA_BOOK_ID_KEY = "extra_book_id_key";
    private static final String EXTRA_BOOK_CODE_KEY = "extra_book_code_key";
    private static final String EXTRA_UNIT_CODE_KEY = "extra_unit_code_key";
    private static final String EXTRA_DRAFT_ID_KEY = "extra_draft_id_key";
    /**
     * Character limit for the requirement text, enforced by truncating in the TextWatcher set up
     * in initView.
     */
    private static final int MAX_REQUIRE_SIZE = 500;
    /**
     * Request code for the student picker; onActivityResult only reacts to this code with
     * RESULT_OK.
     */
    private static final int SELECT_STUDENT_CODE = 100;
    private SendTypeView sendTypeView;
    private EditText homeworkTitle;
    private EditText homeworkRequire;
    private HomeworkSendAdapter adapter;
    private LoadingDialogFragment loadingDialogFragment;

    /**
     * Classes from the last successful class-info response; null until then, and copied into
     * ClassInfo objects for the student picker.
     */
    private List<ClassInfoEntity> teaClasses;
    /**
     * Non-null only when the edit factory passed a work detail; on the draft and forward path it
     * is changed in place and sent as JSON.
     */
    private WorkDetailEntity workDetailEntity;
    private TextView studentNum;

    /**
     * Factory for first creation: it stores book identifiers and the chosen chapters and words,
     * but no homework type or draft id, so getHomeworkType returns 0 and getDraftId returns null.
     */
    public static HomeworkSendFragment newInstance(boolean isFirstCreate, String bookVersion,
                                                   String bookId, String publishCode, String bookCode, String unitCode,
                                                   ArrayList<ChapterEntity> selectTextList,
                                                   ArrayList<WordEntity> selectWordsList) {
        HomeworkSendFragment fragment = new HomeworkSendFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_BOOK_VERSION_KEY, bookVersion);
        bundle.putBoolean(EXTRA_IS_FIRST_CREATE_KEY, isFirstCreate);
        bundle.putSerializable(EXTRA_TEXT_KEY, selectTextList);
        bundle.putSerializable(EXTRA_WORD_KEY, selectWordsList);
        bundle.putString(EXTRA_BOOK_ID_KEY, bookId);
        bundle.putString(EXTRA_PUBLISH_CODE_KEY, publishCode);
        bundle.putString(EXTRA_BOOK_CODE_KEY, bookCode);
        bundle.putString(EXTRA_UNIT_CODE_KEY, unitCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Factory for editing an existing homework: it stores the type, draft id and detail, but no
     * book fields, so the book getters return null.
     */
    public static HomeworkSendFragment newInstance(boolean isFirstCreate, int homeworkType, String draftId, WorkDetailEntity workDetailEntity) {
        HomeworkSendFragment fragment = new HomeworkSendFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_IS_FIRST_CREATE_KEY, isFirstCreate);
        bundle.putInt(EXTRA_HOMEWORK_TYPE_KEY, homeworkType);
        bundle.putString(EXTRA_DRAFT_ID_KEY, draftId);
        bundle.putSerializable(EXTRA_WORK_DETAIL_ENTITY_KEY, workDetailEntity);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The getters below read the arguments bundle on every call; a key the chosen factory did not
     * set yields null, false or 0.
     */
    private String getBookVersion() {
        return getArguments().getString(EXTRA_BOOK_VERSION_KEY);
    }

    private ArrayList<ChapterEntity> getSelectTextList() {
        return (ArrayList<ChapterEntity>) getArguments().getSerializable(EXTRA_TEXT_KEY);
    }

    private ArrayList<WordEntity> getSelectWordsList() {
        return (ArrayList<WordEntity>) getArguments().getSerializable(EXTRA_WORD_KEY);
    }

    private WorkDetailEntity getWorkDetailEntity() {
        return (WorkDetailEntity) getArguments().getSerializable(EXTRA_WORK_DETAIL_ENTITY_KEY);
    }

    private String getPublishCode() {
        return getArguments().getString(EXTRA_PUBLISH_CODE_KEY);
    }

    private boolean isFirstCreate() {
        return getArguments().getBoolean(EXTRA_IS_FIRST_CREATE_KEY);
    }

    private int getHomeworkType() {
        return getArguments().getInt(EXTRA_HOMEWORK_TYPE_KEY);
    }

    private String getDraftId() {
        return getArguments().getString(EXTRA_DRAFT_ID_KEY);
    }

    private String getBookId() {
        return getArguments().getString(EXTRA_BOOK_ID_KEY);
    }

    private String getBookCode() {
        return getArguments().getString(EXTRA_BOOK_CODE_KEY);
    }

    private String getUnitCode() {
        return getArguments().getString(EXTRA_UNIT_CODE_KEY);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homeword_send;
    }

    @Override
    protected void initView() {
        loadingDialogFragment = new LoadingDialogFragment();

        ListView listView = (ListView) mRootView.findViewById(R.id.list_view);
        adapter = new HomeworkSendAdapter(getContext(), this);
        listView.setAdapter(adapter);

        homeworkTitle = (EditText) mRootView.findViewById(R.id.homework_title);
        // The default title is the current month and day, two digits each, followed by a fixed
        // suffix; a work detail, when present, overwrites it below.
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日"); //获取当前时间
        Date curDate = new Date(System.currentTimeMillis());

        homeworkTitle.setText(formatter.format(curDate) + "英文口语评测");
        homeworkRequire = (EditText) mRootView.findViewById(R.id.homework_require);
        studentNum = (TextView) mRootView.findViewById(R.id.student_num);
        studentNum.setText("共0人");
        sendTypeView = (SendTypeView) mRootView.findViewById(R.id.send_type_view);
        // A change to draft hides the requirement field and the target section, and leaves the
        // title editable only on first creation; every other type re-enables all three.
        sendTypeView.setListener(new SendTypeView.SendTypeViewCallBack() {
            @Override
            public void onCurrentSendType(int type) {
                if (type == HomeworkSendFragment.FLAG_DRAFT) {
                    homeworkRequire.setVisibility(View.GONE);
                    homeworkTitle.setEnabled(isFirstCreate());
                    mRootView.findViewById(R.id.select_target_ll).setVisibility(View.GONE);
                } else {
                    homeworkTitle.setEnabled(true);
                    homeworkRequire.setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.select_target_ll).setVisibility(View.VISIBLE);
                }
            }
        });

        mRootView.findViewById(R.id.back).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_right).setOnClickListener(this);
        mRootView.findViewById(R.id.select_all).setOnClickListener(this);
        mRootView.findViewById(R.id.to_student).setOnClickListener(this);

        workDetailEntity = getWorkDetailEntity();
        if (workDetailEntity != null) {
            homeworkTitle.setText(workDetailEntity.getTitle());
            homeworkRequire.setText(workDetailEntity.getTips());
            if (!TextUtils.isEmpty(workDetailEntity.getStudentids())) {
                // The count comes from splitting the comma-joined ids, so "a,b,c" shows 3.
                studentNum.setText("共" + workDetailEntity.getStudentids().split(",").length + "人");
                String[] stuids = workDetailEntity.getStudentids().split(",");
                for (int i = 0; i < stuids.length; i++) {//初始化被选择的学生
                    GroupStudentModel info = new GroupStudentModel();
                    info.setId(stuids[i]);
                    // Ids are appended to whatever the shared list already holds; onDestroy is
                    // where the list is emptied.
                    HomeworkSendClassData.INSTANCE.selectList.add(info);
                }
            }
            // For already-sent homework the send type, the class list and the student picker are
            // locked and the button is relabelled, so only the title, requirement and finish time
            // can still change, through updateWorkInfo.
            if (getHomeworkType() == FLAG_SENT) {
                sendTypeView.setSendTypEnable(false);
                adapter.setEnable(false);
                mRootView.findViewById(R.id.to_student).setEnabled(false);
                ((TextView) mRootView.findViewById(R.id.tv_right)).setText("确定");
            }

            // Passes the literal 1, the same value as FLAG_SENT, and the stored work date for both
            // time arguments.
            sendTypeView.setupValue(1, workDetailEntity.getWorkdate(), workDetailEntity.getWorkdate());
        }

        // The class list loads asynchronously; onGetClassInfoResult fills the adapter and
        // preselects the detail's classes.
        presenter.getClassInfo();

        homeworkRequire.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Pasting 520 characters keeps the first 500, moves the cursor to the end and
                // shows a notice; the nested setText fires this listener again, but the length is
                // then 500, so it stops.
                if (s.length() > MAX_REQUIRE_SIZE) {
                    homeworkRequire.setText(s.toString().substring(0,MAX_REQUIRE_SIZE));
                    homeworkRequire.setSelection(MAX_REQUIRE_SIZE);
                    XrxToastUtil.showNoticeToast(getContext(), "最多只能输入500字哦!");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initPresenter() {
        presenter = new HomeworkSendPresenter(getContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // Checks run in a fixed order (title, then targets, then empty classes), and all
                // pass before the loading dialog appears.
                if (TextUtils.isEmpty(homeworkTitle.getText())) {
                    Toast.makeText(getContext(), "请输入作业标题", Toast.LENGTH_SHORT).show();
                } else {
                    List<String> selectClassIds = adapter.getSelectClassIds();
                    // Sending needs at least one class or one student; only the draft type may go
                    // without targets.
                    if (CommonUtils.isEmpty(selectClassIds)
                            && TextUtils.isEmpty(getSelectStudentIds())
                            && sendTypeView.getCurrentSendType() != HomeworkSendFragment.FLAG_DRAFT) {
                        Toast.makeText(getContext(), "请选择发送对象", Toast.LENGTH_SHORT).show();
                    } else {
                        List<ClassInfoEntity> classInfoEntityList = adapter.getDataList();
                        // Stops here when any chosen class has no students; the helper shows its
                        // own toast.
                        if (ensureClassNotEmpty(classInfoEntityList, selectClassIds))
                            return;
                        showDialog("正在发送作业");
                        if (isFirstCreate()) {//首次创建
                            // Comma-joined chapter key: book id B1, publish code P1, book code K1
                            // and unit code U1 give "en,B1,P1,K1,U1".
                            String chapterName = "en," + getBookId() + "," + getPublishCode() + "," + getBookCode() + "," + getUnitCode();
                            String s = getPublishCode() + "/" + getBookCode();
                            presenter.sendHomework(homeworkTitle.getText().toString(), homeworkRequire.getText().toString(),
                                    getSelectWordsList(),
                                    getSelectTextList(),
                                    sendTypeView.getSendTime(),
                                    sendTypeView.getFinishTime(),
                                    sendTypeView.getCurrentSendType(),
                                    adapter.getSelectClassIds(),
                                    getSelectStudentIds(), chapterName,
                                    getBookVersion(), getPublishCode(), getBookCode());
                        } else {
                            // Edit mode for homework that was already sent: only its basic info is
                            // updated, under the draft id.
                            if (getHomeworkType() == FLAG_SENT) {//只更新作业信息
                                presenter.updateWorkInfo(getDraftId(),
                                        sendTypeView.getFinishTime(),
                                        homeworkTitle.getText().toString(),
                                        homeworkRequire.getText().toString());
                            } else {
                                // Edit mode for the other types: the edits are written into the
                                // detail entity, and both workdate and anwsertime get the finish
                                // time before the whole entity goes out as JSON.
                                workDetailEntity.setWorkdate(sendTypeView.getFinishTime());
                                workDetailEntity.setTitle(homeworkTitle.getText().toString());
                                workDetailEntity.setTips(homeworkRequire.getText().toString());
                                workDetailEntity.setStudentids(getSelectStudentIds());
                                workDetailEntity.setClasses(adapter.getSelectClassIds());
                                workDetailEntity.setAnwsertime(sendTypeView.getFinishTime());
                                Gson gson = new Gson();
                                // Send now forwards the draft; timed and draft both save a draft,
                                // with the timing flag true only for FLAG_TIMING.
                                if (sendTypeView.getCurrentSendType() == FLAG_SENT) {
                                    presenter.forwardingHomework(getDraftId(), null, gson.toJson(workDetailEntity));
                                } else {
                                    presenter.saveHomeWorkDraft(sendTypeView.getCurrentSendType() == FLAG_TIMING,
                                            sendTypeView.getSendTime(), getDraftId(), null, gson.toJson(workDetailEntity));
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.back:
                getActivity().onBackPressed();
                break;
            case R.id.select_all:
                adapter.toggleAllSelect();
                break;
            case R.id.to_student:
                // The class list extra is added only once class info has loaded and is not empty;
                // otherwise the picker starts without it.
                Intent intent = new Intent(getActivity(), HomeworkSendSelectStudentShell.class);
                if (!CommonUtils.isEmpty(teaClasses)) {
                    List<ClassInfo> classList = new ArrayList<>();
                    for (int i = 0; i < teaClasses.size(); i++) {
                        ClassInfo classInfo = new ClassInfo();
                        ClassInfoEntity classInfoEntity = teaClasses.get(i);
                        classInfo.setStuCount(classInfoEntity.getStuCount());
                        classInfo.setClassName(classInfoEntity.getClassname());
                        classInfo.setClassId(classInfoEntity.getClassid());
                        classInfo.setClasstype(classInfoEntity.getClasstype());
                        classList.add(classInfo);
                    }
                    intent.putExtra("classList", (Serializable) classList);
                }
                startActivityForResult(intent, SELECT_STUDENT_CODE);
                break;
        }
    }

    /**
     * Returns true at the first chosen class whose student count is 0; ids match by string
     * equality, and an empty selection returns false.
     */
    private boolean ensureClassNotEmpty(List<ClassInfoEntity> classInfoEntityList, List<String> selectClassIds) {
        for (int j = 0; j < classInfoEntityList.size(); j++) {
            ClassInfoEntity classInfoEntity = classInfoEntityList.get(j);
            if (selectClassIds.contains(classInfoEntity.getClassid()) && classInfoEntity.getStuCount() == 0) {
                ToastUtil.showShort(getContext(), "班级学生为空，请重新选择发送班级!");
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the shared list's ids with commas and no trailing comma: ids 7 and 9 give "7,9", and
     * an empty list gives "".
     */
    private String getSelectStudentIds() {
        String ids = "";
        for (int i = 0; i < HomeworkSendClassData.INSTANCE.selectList.size(); i++) {
            if (i == HomeworkSendClassData.INSTANCE.selectList.size() - 1) {
                ids += HomeworkSendClassData.INSTANCE.selectList.get(i).getId();
            } else {
                ids += HomeworkSendClassData.INSTANCE.selectList.get(i).getId() + ",";
            }

        }
        return ids;
    }

    /**
     * Reuses one dialog instance and only shows it when it is not already added, so repeated
     * progress calls do not stack dialogs.
     */
    public void showDialog(String msg) {
        loadingDialogFragment.setMsg(msg);
        if (!loadingDialogFragment.isAdded()) {
            loadingDialogFragment.show(getChildFragmentManager(), "");
        }
    }

    private void dismissDialog() {
        // dismissAllowingStateLoss lets a late presenter callback dismiss the dialog after the
        // host's state is saved without throwing.
        loadingDialogFragment.dismissAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success the count is read again from the shared selection list.
        if (requestCode == SELECT_STUDENT_CODE && resultCode == Activity.RESULT_OK) {
            studentNum.setText("共" + HomeworkSendClassData.INSTANCE.selectList.size() + "人");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the shared selection so the next screen that uses HomeworkSendClassData starts
        // with no students chosen.
        HomeworkSendClassData.INSTANCE.selectList.clear();
    }

    @Override
    public void onGetClassInfoResult(BaseModel baseModel) {
        // Code 1 marks success, and only then is the model cast to ClassInfoModel.
        if (baseModel.getCode() == 1) {
            ClassInfoModel classInfoModel = (ClassInfoModel) baseModel;
            List<ClassInfoEntity> selectClassList = new ArrayList<>();
            // Builds placeholder entities that carry only a class id, so the adapter can mark the
            // detail's saved classes as selected.
            if (workDetailEntity != null) {
                List<String> classes = workDetailEntity.getClasses();
                if (classes != null && classes.size() > 0) {
                    for (String item : classes) {
                        ClassInfoEntity entity = new ClassInfoEntity();
                        entity.setClassid(item);
                        selectClassList.add(entity);
                    }
                }
            }
            teaClasses = classInfoModel.getData().getClasses();
            adapter.setDataList(classInfoModel.getData().getClasses(), selectClassList);
            //判断是否学科组长
            boolean havePermission = ObtainLeaderPermissionUtil.isHavePermission(getActivity());
            // Hides the student picker only when the leader permission check passes and the role
            // string contains "subject"; the button is shown in every other case.
            if (havePermission && !TextUtils.isEmpty(classInfoModel.getData().getUserroles()) && classInfoModel.getData().getUserroles().contains("subject")) {
                //是学科组长才隐藏
                mRootView.findViewById(R.id.to_student).setVisibility(View.GONE);
            } else {
                mRootView.findViewById(R.id.to_student).setVisibility(View.VISIBLE);
            }
        } else {
            Toast.makeText(getContext(), baseModel.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSendHomeworkSuccess(String msg) {
        // Broadcasts event code 769 with no payload before leaving this screen.
        AppModule.instace().broadcast(getContext(), 769, null);
        dismissDialog();
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        // Opens the tab matching the send type (sent 0, timed 1, draft 2), then closes this
        // activity.
        if (sendTypeView.isSendedType()) {
            TabFragmentShell.startActivity(getContext(), 0);
        } else if (sendTypeView.isTimingType()) {
            TabFragmentShell.startActivity(getContext(), 1);
        } else if (sendTypeView.isDraftType()) {
            TabFragmentShell.startActivity(getContext(), 2);
        }
        getActivity().finish();
        callUMReadAction();
    }

    /**
     * Logs the "assignhw_read" analytics event with the value 1 and a "read" type entry.
     */
    private void callUMReadAction() {
        HashMap<String, String> map = new HashMap();
        map.put("__ct__", "read");
        MobclickAgent.onEventValue(getContext(), "assignhw_read", map, 1);
    }

    @Override
    public void onSendHomeworkFail(String msg) {
        dismissDialog();
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSendHomeworkProcess(String msg) {
        showDialog(msg);
    }

    @Override
    public void onClassInfoSelectResult(List<ClassInfoEntity> resultList, boolean isAllSelect) {
        // Keeps the select-all button's selected state in step with the adapter's selection.
        mRootView.findViewById(R.id.select_all).setSelected(isAllSelect);
    }


    /**
     * Source-only marker tying the int constants below to send and homework types.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({FLAG_SENT, FLAG_TIMING, FLAG_DRAFT})
    public @interface HomeWorkType {

    }

    /**
     * These values are compared against SendTypeView.getCurrentSendType() and getHomeworkType()
     * above.
     */
    public static final int FLAG_SENT = 1;
    public static final int FLAG_TIMING = 2;
    public static final int FLAG_DRAFT = 3;
}
