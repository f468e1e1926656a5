/*
 * A screen for choosing a textbook for each class in the ClassDataBean passed in the intent, then
 * saving all the choices in one request. handleIntent loads classList. initUI binds classList to
 * the list adapter. A row tap, or batch mode plus the set button, opens
 * NewSelectTeachingMaterialActivity. onActivityResult then writes the returned book into every
 * class whose checked flag is set. That checked flag on the shared classList items is the state
 * that links the tap handlers, the select-all toggle and the result handler. Confirm validates the
 * books, turns them into JSON and hands it to SaveUserClassBookPresenter, whose view callbacks
 * show a loading dialog and finish with RESULT_OK. Leaving before the setup is complete offers
 * only an exit to the login screen.
 */
package com.iflytek.homework.classsubject.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.BaseRightTextHeaderView;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.dialogs.NewBgWhiteCornerDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.bank.create.BankQuestionBaseShell;
import com.iflytek.homework.classsubject.adapter.UpdateSubjectClassMaterialAdapter;
import com.iflytek.homework.classsubject.iview.ISaveUserClassBookView;
import com.iflytek.homework.classsubject.model.ClassDataBean;
import com.iflytek.homework.classsubject.model.GetUserClassBookModel;
import com.iflytek.homework.classsubject.model.SelectTeachingMaterialNewModel;
import com.iflytek.homework.classsubject.presenter.SaveUserClassBookPresenter;
import com.iflytek.homework.createhomework.add.HomeworkSendClassData;
import com.iflytek.homework.dao.UserInfoDAO;
import com.iflytek.homework.modules.login.LoginShell;
import com.iflytek.homework.stumanage.GroupData;
import com.iflytek.xrx.xeventbus.Subscriber;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置班级教材
 */
public class NewSettingTeachingMaterialActivity extends ZYPTBaseActivity implements ISaveUserClassBookView
{
    private ListView mLvSubjectClassMaterial;
    private View mReContainer;
    private View mBottomContainer;
    private TextView mTvSet;
    private TextView mTvSelect;
    private ImageView mIvNoCheck;
    /**
     * State of the select-all toggle in batch mode; it is reset to false whenever batch mode is
     * entered, left or ended by a result.
     */
    private boolean isSelectAll = false;
    /**
     * True while batch mode is on; it decides whether a row tap toggles that row's check or opens
     * the textbook picker at once.
     */
    private boolean isClickBach = false;
    /**
     * When true and every class already has a complete book, back and cancel simply close the
     * screen instead of showing the exit dialog.
     */
    private boolean isFromSetingEditShell;
    private static final String EXTRA_GET_USER_CLASS_BOOK_MODEL = "getUserClassBookModel";
    private static final String EXTRA_GET_USER_ISFROM = "isfromsetingeditshell";
    /**
     * The same list object is given to the adapter, so changes to checked flags or books show up
     * after notifyDataSetChanged.
     */
    private List<ClassDataBean.DataBean.ClassListBean> classList;
    private List<GetUserClassBookModel.DataBean.ClassListBean> mClassList;
    private BaseRightTextHeaderView headerView;
    /**
     * Reads its rows from classList; setCanCheck switches whether rows show check boxes.
     */
    private UpdateSubjectClassMaterialAdapter mAdapter;

    /**
     * Leaves the flag extra unset, so handleIntent reads isFromSetingEditShell as false and
     * leaving always goes through the exit dialog.
     */
    public static void start(Activity activity, ClassDataBean bean)
    {
        Intent intent = new Intent(activity, NewSettingTeachingMaterialActivity.class);
        intent.putExtra(EXTRA_GET_USER_CLASS_BOOK_MODEL, bean);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, ClassDataBean bean, boolean isFromSetingEditShell)
    {
        Intent intent = new Intent(activity, NewSettingTeachingMaterialActivity.class);
        intent.putExtra(EXTRA_GET_USER_CLASS_BOOK_MODEL, bean);
        intent.putExtra(EXTRA_GET_USER_ISFROM, isFromSetingEditShell);
        activity.startActivity(intent);
    }

    /**
     * Also reports a big-data event before building the header; the right-hand text acts as the
     * batch-mode toggle.
     */
    @Override
    protected IHeaderView getHeaderView(ViewGroup rootView)
    {
        CommonUtils.prepareBigData(BigDataEventID.newInstance().setTeachingMaterial(), BigDataModulelID.
                newInstance().getModuleIdPart1001(), true);
        headerView = new BaseRightTextHeaderView(this, rootView);
        headerView.setTitle("设置教材");
        headerView.setRightText("批量设置", new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Select-all always restarts from unselected, whichever way batch mode is
                // switched.
                isSelectAll = false;
                mTvSelect.setText("全选");
                // Leaving batch mode hides the select-all bar and the set button, shows the bottom
                // bar and clears every check, so stale checks cannot receive a later book.
                if(isClickBach) {
                    mReContainer.setVisibility(View.GONE);
                    mBottomContainer.setVisibility(View.VISIBLE);
                    mTvSet.setVisibility(View.GONE);
                    isClickBach = false;
                    mAdapter.setCanCheck(false);
                    setSelectAll(false);

                    headerView.setRightText("批量设置");
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Entering batch mode also clears all checks, so the user starts from an empty
                    // selection and the select-all icon shows empty.
                    mReContainer.setVisibility(View.VISIBLE);
                    mBottomContainer.setVisibility(View.GONE);
                    mTvSet.setVisibility(View.VISIBLE);
                    mIvNoCheck.setImageResource(R.drawable.common_no_check_icon);
                    isClickBach = true;
                    mAdapter.setCanCheck(true);

                    headerView.setRightText("取消");
                    setSelectAll(false);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        return headerView;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_new_setting_teaching_material;
    }

    /**
     * Closes the screen if the bean, its data or its class list is missing or empty, so later code
     * can assume classList has at least one entry.
     */
    @Override
    protected void handleIntent(Intent intent)
    {
        isFromSetingEditShell = intent.getBooleanExtra(EXTRA_GET_USER_ISFROM, false);
        ClassDataBean getUserClassBookModel = (ClassDataBean) intent.getSerializableExtra(
                EXTRA_GET_USER_CLASS_BOOK_MODEL);
        if(getUserClassBookModel == null){
            finish();
        }else{
            ClassDataBean.DataBean dataBean = getUserClassBookModel.getData();
            if(dataBean == null){
                finish();
            }else{
                classList = dataBean.getClassList();
                if(CommonUtils.isEmpty(classList)){
                    finish();
                }
            }
        }
    }

    @Override
    protected void initUI()
    {
        mReContainer = findViewById(R.id.re_container);
        mBottomContainer = findViewById(R.id.bottom_container);
        mIvNoCheck = (ImageView) findViewById(R.id.iv_no_check);
        mTvSet = (TextView) findViewById(R.id.tv_set);
        mTvSelect = (TextView) findViewById(R.id.tv_select);
        mLvSubjectClassMaterial = (ListView) findViewById(R.id.lv_subject_class_material);
        mAdapter = new UpdateSubjectClassMaterialAdapter(this, classList);
        // The click listener's behaviour depends on isClickBach at the time of the tap.
        mAdapter.setChooseMaterialItemClickListener(new UpdateSubjectClassMaterialAdapter.ChooseMaterialItemClickListener() {
            @Override
            public void onChooseMaterialItemClick(int position, ClassDataBean.DataBean.ClassListBean item)
            {
                // In batch mode the tap flips one check, then the scan sets the select-all icon:
                // with 3 classes and 2 checked, the first unchecked row found returns early with
                // the empty icon; only when all 3 are checked does the filled icon show.
                if( isClickBach ){
                    if(item.isChecked()){
                        item.setChecked(false);
                    }else{
                        item.setChecked(true);
                    }

                    mAdapter.notifyDataSetChanged();
                    for ( int i = 0; i < classList.size(); i++) {
                        ClassDataBean.DataBean.ClassListBean classBean = classList.get(i);
                        if(!classBean.isChecked()){
                            mIvNoCheck.setImageResource(R.drawable.common_no_check_icon);
                            return;
                        }
                    }
                    mIvNoCheck.setImageResource(R.drawable.common_checked_icon);
                } else {
                    mChooseMaterialItemPos = position;
                    // Outside batch mode, marking the tapped class as checked is what makes
                    // onActivityResult apply the chosen book to that class only. Every other class
                    // is unchecked first, so a class left checked by an earlier pick that was
                    // backed out of cannot take the book.
                    setSelectAll(false);
                    item.setChecked(true);
                    // The request code routes the picker's result to onActivityResult, which
                    // applies the book to the one class checked just above.
                    NewSelectTeachingMaterialActivity.startForResult(NewSettingTeachingMaterialActivity.this,
                            item, REQUEST_SELECT_TEACHING_MATERIAL);
                }
            }
        });
        mLvSubjectClassMaterial.setAdapter(mAdapter);

        // The bottom bar's left button is relabelled as cancel and follows the same exit rules as
        // onBackPressed.
        TextView tvPrevious = (TextView) findViewById(R.id.tv_previous);
        tvPrevious.setText("取消");
        tvPrevious.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mIsSettingComplete = checkClassSubjectComplete();
                if (mIsSettingComplete)
                {
                    if (isFromSetingEditShell)
                    {
                        finish();
                    }
                    else
                    {
                        showExitDialog();
                    }
                }
                else
                {
                    showExitDialog();
                }
            }
        });

        // Flips isSelectAll, then pushes the new value into every class's checked flag and matches
        // the label and icon to it.
        mReContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(isSelectAll){
                    isSelectAll = false;
                } else {
                    isSelectAll = true;
                }
                if(isSelectAll){
                    mTvSelect.setText("取消全选");
                    setSelectAll(isSelectAll);
                    mIvNoCheck.setImageResource(R.drawable.common_checked_icon);
                } else {
                    mTvSelect.setText("全选");
                    setSelectAll(isSelectAll);
                    mIvNoCheck.setImageResource(R.drawable.common_no_check_icon);
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        // Builds the list of checked classes only to refuse an empty selection; the list is not
        // passed on, because onActivityResult reads the checked flags again.
        mTvSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ArrayList<ClassDataBean.DataBean.ClassListBean> datas = new ArrayList<>();
                datas.clear();
                for(int i=0; i < classList.size(); i++){
                    ClassDataBean.DataBean.ClassListBean classBean = classList.get(i);
                    if(classBean.isChecked()){
                        datas.add(classBean);
                    }
                }
                if(CommonUtils.isEmpty(datas)){
                    XrxToastUtil.showErrorToast(NewSettingTeachingMaterialActivity.this, "请先选择需要设置的班级！");
                } else {
                    NewSelectTeachingMaterialActivity.startForResult(NewSettingTeachingMaterialActivity.this, REQUEST_SELECT_TEACHING_MATERIAL);
                }
            }
        });

        // Saving runs only after every class has a bank code and a book code;
        // checkTeachingMaterialComplete shows the toast when one is missing.
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (checkTeachingMaterialComplete())
                {
                    saveUserClassBook();
                }
            }
        });
    }

    /**
     * Stores the current user in the "userdb" table, clears cached bank, group and send-class
     * data, signs out of the NIM client and marks "isExit". It then opens LoginShell in a cleared
     * task. logout reads the accid from the current user, so it must run before
     * setCurrentUserInfo(null).
     */
    private void exitToLogin()  {
            UserInfoDAO userDao = new UserInfoDAO("userdb");
            userDao.insert(GlobalVariables.getCurrentUserInfo());
            GlobalVariables.bankClear();
            logout();
            GlobalVariables.setCurrentUserInfo(null);
            BankQuestionBaseShell.clear();
            GroupData.INSTANCE.clear();
            HomeworkSendClassData.INSTANCE.clear();
            NIMClient.getService(AuthService.class).logout();
            IniUtils.putBoolean("isExit", true);
            Intent in = new Intent();
            in.setClass(this, LoginShell.class);
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(in);
            finish();
    }


    /**
     * Sends the teacher logout request with the user's accid and passes null as the handler, so
     * the response is not handled here.
     */
    private void logout(){
        RequestParams params = new RequestParams();
        params.put("accid", GlobalVariables.getCurrentUserInfo().getAccid());
        String mUrl = UrlFactory.neTeacherLogout();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl,null);
    }

    /**
     * Recomputed on every back press and cancel tap, so it always reflects the books at that
     * moment.
     */
    private boolean mIsSettingComplete = false;

    /**
     * Only the complete-and-opened-from-the-edit-screen case returns normally; every other case
     * shows the exit dialog instead of closing.
     */
    @Override
    public void onBackPressed()
    {
        mIsSettingComplete = checkClassSubjectComplete();
        if (mIsSettingComplete)
        {
            if (isFromSetingEditShell)
            {
                super.onBackPressed();
                return;
            }
            else
            {
                showExitDialog();
            }
        }
        else
        {
            showExitDialog();
        }
    }

    /**
     * Only the cancel button ("忍痛退出") is given a listener, and it logs the user out through
     * exitToLogin; the dialog can also be dismissed because it is cancelable.
     */
    private void showExitDialog()
    {
        NewBgWhiteCornerDialog.Builder builder = new NewBgWhiteCornerDialog.Builder(this);
        NewBgWhiteCornerDialog dialog = builder
                .setTitle("温馨提示")
                .setMessage("您尚未完成教材设置，退出将无法使用哦！")
                .setConfirmText("继续设置")
                .setCancelText("忍痛退出", new NewBgWhiteCornerDialog.CancelClickListener()
                {
                    @Override
                    public void onCancelClick(View view)
                    {
                        exitToLogin();
                    }
                })
                .setCancelable(true)
                .build();
        dialog.show();
    }

    /**
     * Row position of the last tap outside batch mode; -1 until the first such tap.
     */
    private int mChooseMaterialItemPos = -1;

    /**
     * 检查所有班级的教材是否都设置完毕了
     */
    private boolean checkClassSubjectComplete()
    {
        int size = classList.size();
        for (int i = 0; i < size; i++)
        {
            ClassDataBean.DataBean.ClassListBean classListBean = classList.get(i);
            ClassDataBean.DataBean.ClassListBean.BookBean bookBean = classListBean.getBook();
            if (bookBean == null || TextUtils.isEmpty(bookBean.getBankCode()) || TextUtils.isEmpty(bookBean.getBookCode())
                    || TextUtils.isEmpty(bookBean.getBookName()))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Changes only the flags; callers must call notifyDataSetChanged to redraw. A null or empty
     * list leaves nothing to change.
     */
    private void setSelectAll(boolean isSelectAll){
        if(!CommonUtils.isEmpty(classList)){
            int size = classList.size();
            for (int i = 0; i < size; i++)
            {
                ClassDataBean.DataBean.ClassListBean classListBean = classList.get(i);
                classListBean.setChecked(isSelectAll);
            }
        }
    }

    /**
     * Stops at the first class missing a bank code or book code and shows the toast once. An empty
     * list returns false without a toast, so nothing is saved.
     */
    private boolean checkTeachingMaterialComplete()
    {
        if (!CommonUtils.isEmpty(classList))
        {
            int size = classList.size();
            for (int i = 0; i < size; i++)
            {
                ClassDataBean.DataBean.ClassListBean classListBean = classList.get(i);
                ClassDataBean.DataBean.ClassListBean.BookBean bookBean = classListBean.getBook();
                if (bookBean == null || TextUtils.isEmpty(bookBean.getBankCode()) || TextUtils.isEmpty(
                        bookBean.getBookCode()))
                {
                    XrxToastUtil.showNoticeToast(this, "请先选择所带班级使用的教材哦！");
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Shared by the single-row and batch paths, since both apply the result through the checked
     * flags.
     */
    private static final int REQUEST_SELECT_TEACHING_MATERIAL = 256;

    /**
     * Each checked class gets a fresh BookBean built from the picked model and is then unchecked.
     * With 4 classes and 2 checked in batch mode, those 2 take the book and all 4 end unchecked. A
     * cancelled pick leaves checks and mode as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_TEACHING_MATERIAL && resultCode == RESULT_OK)
        {
            SelectTeachingMaterialNewModel selectTeachingMaterialModel = (SelectTeachingMaterialNewModel) data
                    .getSerializableExtra("selectTeachingMaterialModel");
            for(int i=0; i < classList.size(); i++){
               ClassDataBean.DataBean.ClassListBean classListBean = classList.get(i);
                if(classListBean.isChecked()){
                    ClassDataBean.DataBean.ClassListBean.BookBean bookBean =
                            new ClassDataBean.DataBean.ClassListBean.BookBean(
                                    selectTeachingMaterialModel.getBookCode(), selectTeachingMaterialModel.getPhaseCode(),
                                    selectTeachingMaterialModel.getBookName(), selectTeachingMaterialModel.getEditionCode(),
                                    selectTeachingMaterialModel.getGradeCode(), selectTeachingMaterialModel.getSubjectCode());
                    classListBean.setBook(bookBean);
                    classListBean.setChecked(false);
                }
            }
            // After a successful pick the screen always returns to normal mode, whether the pick
            // came from a row tap or from batch mode.
            mReContainer.setVisibility(View.GONE);
            mTvSet.setVisibility(View.GONE);
            mBottomContainer.setVisibility(View.VISIBLE);
            headerView.setRightText("批量设置");

            isClickBach = false;
            isSelectAll = false;
            mAdapter.setCanCheck(false);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Created lazily on the first save and reused for later saves.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Created lazily in saveUserClassBook and detached in onDestroy.
     */
    private SaveUserClassBookPresenter mSaveUserClassBookPresenter;

    /**
     * Detaches this view from the presenter before destruction, so a reply that arrives later is
     * not routed back to this activity through it.
     */
    @Override
    public void onDestroy()
    {
        if (mSaveUserClassBookPresenter != null)
        {
            mSaveUserClassBookPresenter.detachMvpView();
        }
        super.onDestroy();
    }

    /**
     * 保存班级教材信息
     */
    private void saveUserClassBook()
    {
        if (mSaveUserClassBookPresenter == null)
        {
            mSaveUserClassBookPresenter = new SaveUserClassBookPresenter(this);
        }
        JSONArray infoJsonArray = new JSONArray();
        try
        {
            int size = classList.size();
            for(int i=0; i < size; i++)
            {
                ClassDataBean.DataBean.ClassListBean classListBean = classList.get(i);
                ClassDataBean.DataBean.ClassListBean.BookBean bookBean = classListBean.getBook();
                String classId = classListBean.getClassId();
                JSONObject infoJsonObj = new JSONObject();
                infoJsonObj.put("bankCode", bookBean.getBankCode());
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
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        if (infoJsonArray.length() == 0)
        {
            XrxToastUtil.showErrorToast(this, "请选择所使用教材哦");
        }
        else
        {
            // The payload goes as a JSON string together with the current user's id.
            mSaveUserClassBookPresenter.saveUserClassBook(infoJsonArray.toString(),
                    GlobalVariables.getCurrentUserInfo().getUserId());
        }

    }

    /**
     * Creates the loading dialog on the first save and reuses it afterwards, so repeated saves do
     * not stack dialogs.
     */
    @Override
    public void onSaveUserClassBookStart()
    {
        if (mLoadingDialog == null)
        {
            mLoadingDialog = XrxDialogUtil.createLoadingDialog(this, "正在保存教材信息...");
        }
        mLoadingDialog.show();
    }

    /**
     * The dialog is dismissed before the result is checked. On failure the screen stays open for a
     * retry; on success RESULT_OK lets the caller know the books were saved.
     */
    @Override
    public void onSaveUserClassBookReturned(BaseModel baseModel)
    {
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
        {
            mLoadingDialog.dismiss();
        }
        if (!baseModel.isOk())
        {
            XrxToastUtil.showErrorToast(this, "保存教材信息失败，请重试！");
        }
        else
        {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Handles events tagged "UpdateUiEvent" and, when an update is needed, runs the same
     * all-checked scan as a batch-mode row tap to keep the select-all icon in step.
     */
    @Subscriber(tag = "UpdateUiEvent")
    public void onUpdateUiEvent(UpdateUiEvent event)
    {
        boolean isNeedUpdate = event.isNeedUpdate();
        if (isNeedUpdate)
        {
            for ( int i = 0; i < classList.size(); i++) {
                ClassDataBean.DataBean.ClassListBean classBean = classList.get(i);
                if(!classBean.isChecked()){
                    mIvNoCheck.setImageResource(R.drawable.common_no_check_icon);
                    return;
                }
            }
            mIvNoCheck.setImageResource(R.drawable.common_checked_icon);
        }
    }
}
