/*
 * Lets a teacher pick a textbook for each subject row built from their class list, then saves only
 * the class books that changed. Callers open it through start or startForResult; both copy the
 * class list into the intent, and a flag sets the button label and how back behaves. Tapping a row
 * opens SelectTeachingMaterialActivity for a result, and the chosen book is written back into that
 * row. Confirm first checks that every row has a valid book, then sends the changes through the
 * presenter, whose callbacks drive the loading dialog and close the page.
 */
package com.iflytek.homework.classsubject.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.BaseHeaderView;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.dialogs.NewBgWhiteCornerDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.homework.R;
import com.iflytek.homework.classsubject.adapter.SubjectClassMaterialAdapter;
import com.iflytek.homework.classsubject.iview.ISaveUserClassBookView;
import com.iflytek.homework.classsubject.model.GetUserClassBookModel;
import com.iflytek.homework.classsubject.model.SelectTeachingMaterialModel;
import com.iflytek.homework.classsubject.model.SubjectClassMaterialModel;
import com.iflytek.homework.classsubject.presenter.SaveUserClassBookPresenter;
import com.iflytek.homework.classsubject.util.ClassSubjectUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：设置教材页面
 */
public class SettingTeachingMaterialActivity extends ZYPTBaseActivity implements ISaveUserClassBookView {
    /**
     * Request code used to match the result coming back from SelectTeachingMaterialActivity in
     * onActivityResult.
     */
    private static final int REQUEST_SELECT_TEACHING_MATERIAL = 256;

    private static final String EXTRA_SETTING_COMPLETE = "IsSettingComplete";
    private static final String EXTRA_CLASS_LIST_BEAN_LIST = "classList";

    /**
     * Used when the setup is being edited. It sets the flag to true, so back closes the page
     * directly and the left button reads as cancel. The list is copied into an ArrayList because
     * the intent extra needs a Serializable list type.
     */
    public static void start(Activity activity, List<GetUserClassBookModel.DataBean.ClassListBean> classList) {
        Intent i = new Intent(activity, SettingTeachingMaterialActivity.class);
        ArrayList<GetUserClassBookModel.DataBean.ClassListBean> classListBeanArrayList = new ArrayList<GetUserClassBookModel.DataBean.ClassListBean>();
        classListBeanArrayList.addAll(classList);
        i.putExtra(EXTRA_CLASS_LIST_BEAN_LIST, classListBeanArrayList);
        i.putExtra(EXTRA_SETTING_COMPLETE, true);
        activity.startActivity(i);
    }

    /**
     * Used inside a setup flow. It sets the flag to false, so back asks for confirmation first.
     * The caller gets RESULT_OK only after a save succeeds, or when nothing changed.
     */
    public static void startForResult(Activity activity, List<GetUserClassBookModel.DataBean.ClassListBean> classList, int requestCode) {
        Intent i = new Intent(activity, SettingTeachingMaterialActivity.class);
        ArrayList<GetUserClassBookModel.DataBean.ClassListBean> classListBeanArrayList = new ArrayList<GetUserClassBookModel.DataBean.ClassListBean>();
        classListBeanArrayList.addAll(classList);
        i.putExtra(EXTRA_CLASS_LIST_BEAN_LIST, classListBeanArrayList);
        i.putExtra(EXTRA_SETTING_COMPLETE, false);
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * 是否设置完成
     */
    private boolean mIsSettingComplete = false;

    /**
     * 用户班级列表
     */
    private ArrayList<GetUserClassBookModel.DataBean.ClassListBean> mClassList;

    private ArrayList<SubjectClassMaterialModel> mDatas;

    private ListView mLvSubjectClassMaterial;

    private SubjectClassMaterialAdapter mAdapter;

    private SaveUserClassBookPresenter mSaveUserClassBookPresenter;

    private LoadingDialog mLoadingDialog;

    /**
     * Index of the row whose book is being chosen. It stays -1 until a row is tapped, and
     * onActivityResult uses it to know which row to update.
     */
    private int mChooseMaterialItemPos = -1;


    @Override
    protected IHeaderView getHeaderView(ViewGroup rootView) {
        // Reports an analytics event each time the header is built. The back arrow is hidden, so
        // the page can only be left through the left button or the system back key.
        CommonUtils.prepareBigData(BigDataEventID.newInstance().setTeachingMaterial(),
                BigDataModulelID.newInstance().getModuleIdPart1001(), true);
        BaseHeaderView headerView = new BaseHeaderView(this, rootView);
        headerView.getHeaderView().setBackgroundColor(0xFF2781DF);
        headerView.setBackVisible(false);
        headerView.setTitle("设置教材");
        return headerView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_teaching_material;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Defaults to false when the extra is missing, which gives the stricter back behaviour.
        mIsSettingComplete = intent.getBooleanExtra(EXTRA_SETTING_COMPLETE, false);
        mClassList = (ArrayList<GetUserClassBookModel.DataBean.ClassListBean>)
                intent.getSerializableExtra(EXTRA_CLASS_LIST_BEAN_LIST);
        // The rows shown are derived from the class list, so mDatas and mClassList describe the
        // same classes; saveUserClassBook relies on this to look up each class's current book.
        mDatas = ClassSubjectUtils.getSubjectClassMaterialModelList(mClassList);
    }

    @Override
    protected void initUI() {
        mLvSubjectClassMaterial = (ListView) findViewById(R.id.lv_subject_class_material);
        mAdapter = new SubjectClassMaterialAdapter(this, mDatas);
        mAdapter.setChooseMaterialItemClickListener(new SubjectClassMaterialAdapter.ChooseMaterialItemClickListener() {
            @Override
            public void onChooseMaterialItemClick(int position, SubjectClassMaterialModel mModel) {
                // Remember the row before opening the picker, because the result arrives later in
                // onActivityResult and carries no position.
                mChooseMaterialItemPos = position;
                SelectTeachingMaterialActivity.startForResult(SettingTeachingMaterialActivity.this, mModel, REQUEST_SELECT_TEACHING_MATERIAL);
            }
        });
        mLvSubjectClassMaterial.setAdapter(mAdapter);
        TextView tvPrevious = (TextView) findViewById(R.id.tv_previous);
        tvPrevious.setText(mIsSettingComplete ? "取消" : "上一步");
        tvPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setting a result, so a caller that used startForResult receives
                // RESULT_CANCELED.
                finish();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving only goes ahead when every row has a usable book.
                if (checkTeachingMaterialComplete()) {
                    saveUserClassBook();
                }
            }
        });
    }

    /**
     * Returns true only if every row has a non-null book that isValid accepts. The first row that
     * fails shows a toast and stops the check. An empty or null list returns false without a
     * toast, so confirm does nothing.
     */
    private boolean checkTeachingMaterialComplete() {
        if (!CommonUtils.isEmpty(mDatas)) {
            for (int i = 0, size = mDatas.size(); i < size; i++) {
                SubjectClassMaterialModel subjectClassMaterialModel = mDatas.get(i);
                SubjectClassMaterialModel.BookBean bookBean =
                        subjectClassMaterialModel.getBookBean();
                if (bookBean == null || !bookBean.isValid()) {
                    XrxToastUtil.showNoticeToast(SettingTeachingMaterialActivity.this, "请选择所授学科使用的教材哦！");
                    return false;
                }
            }
            return true;
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a different request code leaves the rows unchanged.
        if (requestCode == REQUEST_SELECT_TEACHING_MATERIAL && resultCode == Activity.RESULT_OK) {
            SelectTeachingMaterialModel selectTeachingMaterialModel =
                    (SelectTeachingMaterialModel) data.getSerializableExtra("selectTeachingMaterialModel");

            // Replaces the whole BookBean of the remembered row with a new one built from the
            // picker's grade, phase, edition, name and book codes. notifyDataSetChanged then
            // redraws the list so the new book shows.
            SubjectClassMaterialModel selectItem = mDatas.get(mChooseMaterialItemPos);
            SubjectClassMaterialModel.BookBean bookBean = new SubjectClassMaterialModel.BookBean(
                    selectTeachingMaterialModel.getGradeCode(),
                    selectTeachingMaterialModel.getPhaseCode(),
                    selectTeachingMaterialModel.getEditionCode(),
                    selectTeachingMaterialModel.getBookName(),
                    selectTeachingMaterialModel.getBookCode());
            selectItem.setBookBean(bookBean);
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onBackPressed() {
        // When opened through start, back works normally. Otherwise a dialog appears, and only its
        // cancel action finishes the page; that path also sets no result.
        if (mIsSettingComplete) {
            super.onBackPressed();
        } else {
            new NewBgWhiteCornerDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage("您尚未完成教材设置，确定返回上一步吗？")
                    .setConfirmText("继续设置")
                    .setCancelText("上一步", new NewBgWhiteCornerDialog.CancelClickListener() {
                        @Override
                        public void onCancelClick(View v) {
                            finish();
                        }
                    }).setCancelable(true)
                    .build().show();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is created lazily on the first save, so it is only detached if a save was
        // attempted.
        if (mSaveUserClassBookPresenter != null) {
            mSaveUserClassBookPresenter.detachMvpView();
        }
        super.onDestroy();
    }

    /**
     * Linear search of the original class list by class id using TextUtils.equals, which treats
     * two nulls as equal. It returns the first match's stored book, or null when no class matches
     * or the class had no book.
     */
    private GetUserClassBookModel.DataBean.ClassListBean.Book getClassBook(String classId) {
        for (GetUserClassBookModel.DataBean.ClassListBean classListBean : mClassList) {
            if (TextUtils.equals(classListBean.getClassId(), classId)) {
                return classListBean.getBook();
            }
        }
        return null;
    }

    /**
     * 保存用户教材信息，只提交教材有变化的班级
     */
    private void saveUserClassBook() {
        // Created on first use and reused on later confirms.
        if (mSaveUserClassBookPresenter == null) {
            mSaveUserClassBookPresenter = new SaveUserClassBookPresenter(this);
        }
        JSONArray infoJsonArray = new JSONArray();
        try {
            for (int i = 0, size = mDatas.size(); i < size; i++) {
                SubjectClassMaterialModel subjectClassMaterialModel = mDatas.get(i);
                SubjectClassMaterialModel.BookBean bookBean =
                        subjectClassMaterialModel.getBookBean();
                List<SubjectClassMaterialModel.ClassBean> classBeanList =
                        subjectClassMaterialModel.getClassBeanList();

                for (SubjectClassMaterialModel.ClassBean classBean : classBeanList) {
                    String classId = classBean.getClassId();
                    GetUserClassBookModel.DataBean.ClassListBean.Book book = getClassBook(classId);
                    // A class is sent when it has no stored book, or when any of grade, phase,
                    // edition or book code differs from the row's choice; the book name is not
                    // compared. Example: a row covering classes A and B, where A's stored codes
                    // match the choice and B's edition code differs, adds one object, for B only.
                    if (book == null || !(TextUtils.equals(book.getGradeCode(), bookBean.getGradeCode())
                            && TextUtils.equals(book.getPhaseCode(), bookBean.getPhaseCode())
                            && TextUtils.equals(book.getEditionCode(), bookBean.getEditionCode())
                            && TextUtils.equals(book.getBookCode(), bookBean.getBookCode()))) {
                        JSONObject infoJsonObj = new JSONObject();
                        // Each entry carries the row's bank code, the class id and the chosen
                        // book's four codes, so one row with several changed classes adds one
                        // entry per class.
                        infoJsonObj.put("bankCode", subjectClassMaterialModel.getBankCode());
                        infoJsonObj.put("classId", classId);

                        JSONObject bookObj = new JSONObject();
                        bookObj.put("gradeCode", bookBean.getGradeCode());
                        bookObj.put("phaseCode", bookBean.getPhaseCode());
                        bookObj.put("editionCode", bookBean.getEditionCode());
                        bookObj.put("bookCode", bookBean.getBookCode());
                        infoJsonObj.put("book", bookObj);
                        infoJsonArray.put(infoJsonObj);
                    }
                }
            }
        } catch (JSONException e) {
            // Any entries added before the exception stay in the array and are still used below.
            e.printStackTrace();
        }
        // If no class changed, the page closes with RESULT_OK without a network call. Otherwise
        // the JSON array text is sent together with the current user's id.
        if (infoJsonArray.length() == 0) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            mSaveUserClassBookPresenter.saveUserClassBook(infoJsonArray.toString(),
                    GlobalVariables.getCurrentUserInfo().getUserId());
        }
    }

    @Override
    public void onSaveUserClassBookStart() {
        // The loading dialog is built once and reused on later save attempts.
        if (mLoadingDialog == null) {
            mLoadingDialog = XrxDialogUtil.createLoadingDialog(this, "正在保存教材信息...");
        }
        mLoadingDialog.show();
    }

    @Override
    public void onSaveUserClassBookReturned(BaseModel baseModel) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

        // On failure the page stays open with the user's choices kept, so confirm can be tapped
        // again. On success the caller gets RESULT_OK and the page closes.
        if (!baseModel.isOk()) {
            XrxToastUtil.showErrorToast(SettingTeachingMaterialActivity.this, "保存教材信息失败，请重试！");
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
