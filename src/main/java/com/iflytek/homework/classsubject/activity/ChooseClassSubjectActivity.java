/*
 * Lets a teacher give each class in a list from the intent a teaching subject (a bank code and
 * name), then opens the teaching-material screen. On create, ListTeaBankPresenter is asked for the
 * user's subject banks. The result comes back in onListTeaBankReturned and is cached through
 * LocalCacheManager. If the load was silent, classes are auto-filled when only one bank exists; if
 * it was started by a row click, a wheel picker opens instead. A pick edits the clicked
 * ClassListBean and refreshes that adapter row. Next requires every class to have both code and
 * name; back or cancel logs out to the login screen.
 */
package com.iflytek.homework.classsubject.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.BaseHeaderView;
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
import com.iflytek.commonlibrary.views.wheelview.WheelDialogFragment;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.bank.create.BankQuestionBaseShell;
import com.iflytek.homework.classsubject.adapter.ClassSubjectAdapter;
import com.iflytek.homework.classsubject.iview.IListTeaBankView;
import com.iflytek.homework.classsubject.model.GetUserClassBookModel;
import com.iflytek.homework.classsubject.model.ListTeaBankModel;
import com.iflytek.homework.classsubject.presenter.ListTeaBankPresenter;
import com.iflytek.homework.createhomework.add.HomeworkSendClassData;
import com.iflytek.homework.dao.UserInfoDAO;
import com.iflytek.homework.modules.login.LoginShell;
import com.iflytek.homework.stumanage.GroupData;
import com.iflytek.homework.utils.LocalCacheManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import java.util.List;

/**
 * 设置所带班级的授课学科
 */

public class ChooseClassSubjectActivity extends ZYPTBaseActivity implements IListTeaBankView{

    /**
     * Extra key under which start stores the model; handleIntent reads it back with
     * getSerializableExtra.
     */
    private static final String EXTRA_GET_USER_CLASS_BOOK_MODEL="getUserClassBookModel";

    /**
     * Request code for SettingTeachingMaterialActivity; onActivityResult acts only on this code
     * paired with RESULT_OK.
     */
    private static final int REQUEST_SETTING_TEACHING_MATERIAL=0x100;

    /**
     * Classes from the intent, edited in place by defaultSetClassSubject and switchSubject and
     * handed whole to the next screen.
     */
    private List<GetUserClassBookModel.DataBean.ClassListBean> mClassList;

    private RecyclerView mRcvClassSubject;

    private ClassSubjectAdapter mAdapter;

    private ListTeaBankPresenter mListTeaBankPresenter;
    /**
     * Last successfully loaded bank list, from the network or the local cache; stays null until
     * one is obtained.
     */
    private ListTeaBankModel mListTeaBankModel;

    private LoadingDialog mLoadingDialog;

    /**
     * Set by every listBanksByUserId call. True marks a load started by a row click: show a
     * loading dialog, toast on failure and open the picker on success. False marks the silent
     * startup load, which auto-fills instead.
     */
    private boolean mNeedShowLoadingDialog=false;

    /**
     * Row index of the last clicked row; switchSubject refreshes this row and skips it when
     * looking for duplicates.
     */
    private int mClickPosition=-1;

    /**
     * Bean of the last clicked row; showSelectSubjectDialog returns early while it is null, so the
     * silent startup load cannot open a picker.
     */
    private GetUserClassBookModel.DataBean.ClassListBean mClickItem;

    public static void start(Activity activity, GetUserClassBookModel model){
        Intent intent=new Intent(activity,ChooseClassSubjectActivity.class);
        intent.putExtra(EXTRA_GET_USER_CLASS_BOOK_MODEL,model);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListTeaBankPresenter=new ListTeaBankPresenter(this);
        // Passes false, so no dialog is shown and a successful result goes to
        // defaultSetClassSubject.
        listBanksByUserId(false);
        CommonUtils.prepareBigData(BigDataEventID.newInstance().setSubjects(),
                BigDataModulelID.newInstance().getModuleIdPart1001(), true);
    }

    private void listBanksByUserId(boolean need){
        // The flag is stored before the request because both presenter callbacks read it to pick
        // their behaviour.
        mNeedShowLoadingDialog=need;
        mListTeaBankPresenter.listBanksByUserId(GlobalVariables.getCurrentUserInfo().getUserId());
    }


    @Override
    public void onListTeaBankStart() {
        if(mNeedShowLoadingDialog){
            // The loading dialog is built once and reused by later visible loads.
            if(mLoadingDialog==null){
                mLoadingDialog= XrxDialogUtil.createLoadingDialog(this,"正在获取学科信息...");
            }
            mLoadingDialog.show();
        }
    }

    @Override
    public void onListTeaBankReturned(BaseModel baseModel) {
        // Dismissed before the result is checked, so it closes on success and on failure alike.
        if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
        // On a failed silent load nothing is shown and the model stays as it was; a later click
        // falls back to the cache or to a visible reload.
        if(!baseModel.isOk()){
            if(mNeedShowLoadingDialog){
                XrxToastUtil.showErrorToast(this,"获取学科信息失败!");
            }
            return;
        }

        this.mListTeaBankModel= (ListTeaBankModel) baseModel;
        // Caching lets a later click reuse this list through getCacheListTeaBankModel when the
        // in-memory model is null.
        LocalCacheManager.getInstance(this).saveListTeaBankModel(mListTeaBankModel);
        if(mNeedShowLoadingDialog){
            showSelectSubjectDialog();
        }else{
            defaultSetClassSubject();
        }
    }

    @Override
    public void onDestroy() {
        if(mListTeaBankPresenter!=null){
            mListTeaBankPresenter.detachMvpView();
        }
        super.onDestroy();
    }

    @Override
    protected IHeaderView getHeaderView(ViewGroup parentView) {
        BaseHeaderView headerView=new BaseHeaderView(this,parentView);
        headerView.setBackVisible(false);
        headerView.setTitle("选择学科");
        return headerView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_class_subject;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Each missing level (model, data, empty class list) ends the activity, since there is
        // nothing to edit.
        GetUserClassBookModel model= (GetUserClassBookModel) intent.getSerializableExtra(EXTRA_GET_USER_CLASS_BOOK_MODEL);
        if(model==null){
            finish();
            return;
        }
        GetUserClassBookModel.DataBean data=model.getData();
        if(data==null){
            finish();
            return;
        }
        this.mClassList=data.getClassList();
        if(CommonUtils.isEmpty(mClassList)){
            finish();
        }
    }

    @Override
    protected void initUI() {

        this.mRcvClassSubject= (RecyclerView) findViewById(R.id.rcv_class_subject);
        this.mRcvClassSubject.setLayoutManager(new LinearLayoutManager(this));
        this.mRcvClassSubject.addItemDecoration(new ListDivider());
        this.mAdapter=new ClassSubjectAdapter(this,mClassList);

        this.mRcvClassSubject.setAdapter(mAdapter);
        mAdapter.setSelectSubjectItemClickListener(new ClassSubjectAdapter.SelectSubjectItemClickListener() {
            @Override
            public void onSelectSubjectItemClicked(int position, GetUserClassBookModel.DataBean.ClassListBean item) {
                mClickPosition=position;
                mClickItem=item;
                // Lookup order is in-memory model, then cache, then a visible reload whose result
                // opens the picker.
                if(mListTeaBankModel==null){
                    mListTeaBankModel=LocalCacheManager.getInstance(ChooseClassSubjectActivity.this).
                            getCacheListTeaBankModel();
                }
                if(mListTeaBankModel==null){
                    listBanksByUserId(true);
                }else{
                    showSelectSubjectDialog();
                }
            }
        });
        // Cancel logs out at once, without the confirmation dialog that back shows.
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitToLogin();
            }
        });
        findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this returns false it has already shown its own toast.
                if(checkClassSubjectComplete()){
                    SettingTeachingMaterialActivity.startForResult(ChooseClassSubjectActivity.this,mClassList,REQUEST_SETTING_TEACHING_MATERIAL);
                }
            }
        });
    }

    /**
     * 默认设置班级学科
     */
    private void defaultSetClassSubject(){
        // Auto-fills only when exactly one bank exists, and only rows with an empty bank code.
        // Example: banks [Math], rows A (empty code) and B (code set) leave B as is; A gets Math
        // and row 0 is refreshed.
        if(mListTeaBankModel==null){
            return;
        }
        List<ListTeaBankModel.DataBean> banks=mListTeaBankModel.getData();
        if(CommonUtils.isEmpty(banks)){
            return;
        }
        // With several banks there is no single choice, so the user picks per row.
        if(banks.size()>1){
            return;
        }
        ListTeaBankModel.DataBean bank=banks.get(0);
        int cnt=mClassList.size();
        for(int i=0;i<cnt;i++){
            GetUserClassBookModel.DataBean.ClassListBean classListBean=mClassList.get(i);
            if(!TextUtils.isEmpty(classListBean.getBankCode())){
                continue;
            }
            classListBean.setBankCode(bank.getBankCode());
            classListBean.setBankName(bank.getBankName());
            mAdapter.notifyItemChanged(i);
        }
    }

    private void showSelectSubjectDialog() {
        if(mListTeaBankModel==null){
            return;
        }
        if(mClickItem==null){
            return;
        }
        final List<ListTeaBankModel.DataBean> datas=mListTeaBankModel.getData();
        if(CommonUtils.isEmpty(datas)){
            return;
        }
        int cnt=datas.size();
        String[] subjects=new String[cnt];
        for(int i=0;i<cnt;i++){
            subjects[i]=datas.get(i).getBankName();
        }
        // Preselects the first bank whose name equals the row's current name, else 0. Example:
        // banks [Chinese, Math] and row name Math give index 1; an empty or unknown name gives 0.
        int index=0;
        String name=mClickItem.getBankName();
        if(!TextUtils.isEmpty(name)){
            for(int i=0;i<cnt;i++){
                if(TextUtils.equals(name,datas.get(i).getBankName())){
                    index=i;
                    break;
                }
            }
        }
        // The label list and index are built from the same datas list, so picker positions map one
        // to one onto banks.
        final WheelDialogFragment wheelDialogFragment=WheelDialogFragment.newInstance(
                subjects,"取消","确定","选择学科",true,true,true,index);
        wheelDialogFragment.setWheelDialogListener(new WheelDialogFragment.OnWheelDialogListener() {
            @Override
            public void onClickLeft(String value) {
                wheelDialogFragment.dismiss();
            }

            @Override
            public void onClickRight(String value, int index) {
                wheelDialogFragment.dismiss();
                // datas is the list captured when the dialog was built, so the returned index
                // matches the labels shown even if mListTeaBankModel is replaced meanwhile.
                switchSubject(index,datas);
            }

            @Override
            public void onValueChanged(String value) {

            }
        });
        wheelDialogFragment.show(getSupportFragmentManager(),"switchSubjectDialog");
    }

    private void switchSubject(int index,List<ListTeaBankModel.DataBean> datas){
        ListTeaBankModel.DataBean dataBean=datas.get(index);
        // Choosing the subject the row already has (same name and code) changes nothing, so its
        // book is kept.
        if(TextUtils.equals(dataBean.getBankName(),mClickItem.getBankName())
                &&TextUtils.equals(dataBean.getBankCode(),mClickItem.getBankCode())){
            return;
        }

        // Several rows may share a class id, and one class may not hold the same subject (name and
        // code) twice. Example: rows 0 and 2 both have class C1 and row 2 has Math; picking Math
        // on row 0 shows a toast and row 0 stays unchanged.
        String classId=mClickItem.getClassId();
        int cnt=mClassList.size();
        for(int i=0;i<cnt;i++){
            if(i==mClickPosition){
                continue;
            }
            GetUserClassBookModel.DataBean.ClassListBean classListBean=mClassList.get(i);
            String c=classListBean.getClassId();
            if(!TextUtils.equals(c,classId)){
                continue;
            }
            String n=dataBean.getBankName();
            String n1=classListBean.getBankName();
            String cd=dataBean.getBankCode();
            String cd1=classListBean.getBankCode();
            if(TextUtils.equals(n,n1)&&TextUtils.equals(cd,cd1)){
                XrxToastUtil.showErrorToast(this,classListBean.getClassName()+"已有学科："+dataBean.getBankName()+"!");
                return;
            }
        }
        mClickItem.setBankCode(dataBean.getBankCode());
        mClickItem.setBankName(dataBean.getBankName());
        // The book is cleared on a real subject change so a book chosen for the old subject does
        // not remain on the row.
        mClickItem.setBook(null);
        mAdapter.notifyItemChanged(mClickPosition);
    }

    private boolean checkClassSubjectComplete(){
        boolean result=true;
        // Stops at the first row missing a code or a name, so at most one toast is shown.
        int cnt=mClassList.size();
        for(int i=0;i<cnt;i++){
            GetUserClassBookModel.DataBean.ClassListBean dataBean=mClassList.get(i);
            if(TextUtils.isEmpty(dataBean.getBankCode())||TextUtils.isEmpty(dataBean.getBankName())){
                result=false;
                XrxToastUtil.showNoticeToast(this,"请选择所带班级的授课学科哦！");
                break;
            }
        }
        return result;
    }

    /**
     * Adds a one-pixel gap under every item and paints it with a light grey line.
     */
    class ListDivider extends RecyclerView.ItemDecoration{
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.LayoutManager manager = parent.getLayoutManager();
            if(manager==null){
                return;
            }
            // The line spans the width inside the RecyclerView's left and right padding.
            int dividerLeft =parent.getPaddingLeft();
            int dividerRight = parent.getWidth() - parent.getPaddingRight();
            final Paint paint = new Paint();
            paint.setColor(Color.parseColor("#dddddd"));
            final int childCount = parent.getChildCount();
            // Running to childCount-1 leaves out the last attached child, so with zero or one
            // child nothing is drawn.
            for (int i = 0; i < childCount-1; i++) {
                final View child = parent.getChildAt(i);
                float dividerBottom = child.getBottom() + 1;
                c.drawRect(dividerLeft, child.getBottom(), dividerRight,dividerBottom,paint);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Reserves the one pixel below each item that onDraw paints into.
            outRect.set(0,0,0,1);
        }
    }

    private void exitToLogin() {
        // Stores the current user in the "userdb" database before the global session fields are
        // cleared.
        UserInfoDAO userDao = new UserInfoDAO("userdb");
        userDao.insert(GlobalVariables.getCurrentUserInfo());
        GlobalVariables.bankClear();
        GlobalVariables.setCurrentUserInfo(null);
        BankQuestionBaseShell.clear();
        GroupData.INSTANCE.clear();
        HomeworkSendClassData.INSTANCE.clear();
        // Logs out of the NIM service and sends the teacher logout request; the request gets a
        // null handler, so its reply is not handled here.
        NIMClient.getService(AuthService.class).logout();
        logout();
        // Records in IniUtils that the user chose to exit.
        IniUtils.putBoolean("isExit", true);
        Intent intent = new Intent(ChooseClassSubjectActivity.this, LoginShell.class);
        // These flags clear the whole task, so back from the login screen cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void logout() {
        RequestParams params = new RequestParams();
        params.put("accid", GlobalVariables.getCurrentUserInfo().getAccid());
        String mUrl = UrlFactory.neTeacherLogout();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, null);
    }


    @Override
    public void onBackPressed() {
        // Back does not leave directly: the confirm button keeps the user here and the cancel
        // button runs exitToLogin.
        new NewBgWhiteCornerDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("您尚未完成学科设置，退出将无法使用哦！")
                .setConfirmText("继续设置")
                .setCancelText("忍痛退出", new NewBgWhiteCornerDialog.CancelClickListener() {
                    @Override
                    public void onCancelClick(View view) {
                        exitToLogin();
                    }
                })
                .setCancelable(true)
                .build()
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as cancelling the material screen, keeps this screen open so
        // subjects can still be changed.
        if(requestCode==REQUEST_SETTING_TEACHING_MATERIAL&&resultCode== Activity.RESULT_OK){
            finish();
        }
    }
}
