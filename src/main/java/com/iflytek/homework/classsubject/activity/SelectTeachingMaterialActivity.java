/*
 * Runs a three-step picker for a class's textbook: grade, then edition, then book. Each step is
 * fetched by its own presenter and shown in its own grid. A choice at one step clears the steps
 * below it and fetches the next list, so data and control flow grade → edition → book. When the
 * passed-in class model already names a book, the first time each grid is built the matching entry
 * is selected by calling the same check handlers the user's taps reach, which starts the next
 * fetch in turn. Confirm returns the three selections to the caller as a result, and cancel closes
 * the picker without one.
 */
package com.iflytek.homework.classsubject.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.BaseHeaderView;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.homework.R;
import com.iflytek.homework.classsubject.adapter.BookAdapter;
import com.iflytek.homework.classsubject.adapter.EditionAdapter;
import com.iflytek.homework.classsubject.adapter.GradeAdapter;
import com.iflytek.homework.classsubject.iview.IListCoreBookView;
import com.iflytek.homework.classsubject.iview.IListCoreEditionView;
import com.iflytek.homework.classsubject.iview.IListCoreGradeByUserView;
import com.iflytek.homework.classsubject.model.ListCoreBookModel;
import com.iflytek.homework.classsubject.model.ListCoreEditionModel;
import com.iflytek.homework.classsubject.model.ListCoreGradeByUserModel;
import com.iflytek.homework.classsubject.model.SelectTeachingMaterialModel;
import com.iflytek.homework.classsubject.model.SubjectClassMaterialModel;
import com.iflytek.homework.classsubject.presenter.ListCoreBookPresenter;
import com.iflytek.homework.classsubject.presenter.ListCoreEditionPresenter;
import com.iflytek.homework.classsubject.presenter.ListCoreGradeByUserPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能说明：选择授课教材
 */
public class SelectTeachingMaterialActivity extends ZYPTBaseActivity implements IListCoreGradeByUserView,
        GradeAdapter.GradeItemCheckListener, IListCoreEditionView, EditionAdapter.EditionItemCheckListener,
        IListCoreBookView, BookAdapter.BookItemCheckListener {

    /**
     * 用于返回授课教材信息的key
     */
    public static final String EXTRA_SELECT_TEACHING_MATERIAL_MODEL = "selectTeachingMaterialModel";
    /**
     * 当前班级所教学科及相关教材信息
     */
    private static final String EXTRA_SELECT_SUBJECT_CLASS_MATERIAL_MODEL = "selectSubjectClassMaterialModel";

    /**
     * 获取列表网络请求：
     * 获取年级列表
     */
    private ListCoreGradeByUserPresenter mListCoreGradeByUserPresenter;
    /**
     * 获取列表网络请求：
     * 获取版本列表
     */
    private ListCoreEditionPresenter mListCoreEditionPresenter;
    /**
     * 获取列表网络请求：
     * 获取教材列表
     */
    private ListCoreBookPresenter mListCoreBookPresenter;

    /**
     * Loading对话框
     */
    private LoadingDialog mLoadingDialog;

    /**
     * 当前班级所教学科及相关教材信息
     */
    private SubjectClassMaterialModel mSelectSubjectClassMaterialModel;

    /**
     * 年级列表
     */
    private GridView mGvGrade;
    /**
     * 年级适配器
     */
    private GradeAdapter mGradeAdapter;
    /**
     * 版本列表容器
     */
    private View mEditionContainer;
    /**
     * 版本列表
     */
    private GridView mGvEdition;
    /**
     * 版本数据
     */
    private List<ListCoreEditionModel.DataBean> mEditionList;
    /**
     * 版本适配器
     */
    private EditionAdapter mEditionAdapter;
    /**
     * 教材列表容器
     */
    private View mBookContainer;
    /**
     * 教材列表
     */
    private GridView mGvBook;
    /**
     * 教材数据
     */
    private List<ListCoreBookModel.DataBean> mBookList;
    /**
     * 教材适配器
     */
    private BookAdapter mBookAdapter;

    /**
     * 当前选择的年级
     */
    private ListCoreGradeByUserModel.DataBean mSelectGradeItem;
    /**
     * 当前选择的版本
     */
    private ListCoreEditionModel.DataBean mSelectEditionItem;
    /**
     * 当前选择的教材
     */
    private ListCoreBookModel.DataBean mSelectBookItem;

    /**
     * 操作：确定
     */
    private TextView mTvConfirm;


    /**
     * 选择授课教材
     *
     * @param activity                        当前页面
     * @param selectSubjectClassMaterialModel 当前班级所教学科及相关教材信息
     * @param requestCode                     请求码
     */
    public static void startForResult(Activity activity, SubjectClassMaterialModel selectSubjectClassMaterialModel,
                                      int requestCode) {
        // The model travels as a Serializable extra and is read back in handleIntent. Later code
        // calls getBookBean and getBankCode on it with no null check, so callers must pass a
        // non-null model.
        Intent intent = new Intent(activity, SelectTeachingMaterialActivity.class);
        intent.putExtra(EXTRA_SELECT_SUBJECT_CLASS_MATERIAL_MODEL, selectSubjectClassMaterialModel);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected IHeaderView getHeaderView(ViewGroup rootView) {
        BaseHeaderView headerView = new BaseHeaderView(this, rootView);
        // No back button is shown, so the page is left through the cancel and confirm actions set
        // up in initUI.
        headerView.setBackVisible(false);
        headerView.setTitle("选择教材");
        return headerView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_teaching_material;
    }

    @Override
    protected void handleIntent(Intent extraIntent) {
        // Stores the class's subject and any textbook it already has. The bank code sent with the
        // edition and book requests comes from here, as do the codes used to preselect items.
        mSelectSubjectClassMaterialModel = (SubjectClassMaterialModel) extraIntent.getSerializableExtra
                (EXTRA_SELECT_SUBJECT_CLASS_MATERIAL_MODEL);
    }

    @Override
    protected void initUI() {
        // Finishing without setResult sends the caller Android's default RESULT_CANCELED.
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
        // Stays disabled until updateConfirmStatus sees a grade, an edition and a book all
        // selected.
        mTvConfirm.setEnabled(false);
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelectTeachingMaterial();
            }
        });

        mGvGrade = (GridView) findViewById(R.id.gv_grade);
        mGvEdition = (GridView) findViewById(R.id.gv_edition);
        mGvBook = (GridView) findViewById(R.id.gv_book);
        mEditionContainer = findViewById(R.id.edition_container);
        mBookContainer = findViewById(R.id.book_container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the grade presenter is made here. The edition and book presenters are made on first
        // use, which is why onDestroy null-checks them.
        mListCoreGradeByUserPresenter = new ListCoreGradeByUserPresenter(this);
        // Starts the chain. Each later fetch runs only after a grade or edition is checked.
        listCoreGradeByUser();
    }

    @Override
    public void onDestroy() {
        // Detaching each presenter before the activity is destroyed keeps late network replies
        // from reaching a dead view.
        if (mListCoreGradeByUserPresenter != null) {
            mListCoreGradeByUserPresenter.detachMvpView();
        }
        if (mListCoreEditionPresenter != null) {
            mListCoreEditionPresenter.detachMvpView();
        }
        if (mListCoreBookPresenter != null) {
            mListCoreBookPresenter.detachMvpView();
        }
        super.onDestroy();
    }

    private LoadingDialog getLoadingDialog(String message) {
        // An empty or null message falls back to the generic loading text.
        if (TextUtils.isEmpty(message)) {
            message = "正在加载...";
        }
        // One dialog is shared by all three fetches. It is built once with the first message, and
        // later calls only change its title.
        if (mLoadingDialog == null) {
            mLoadingDialog = XrxDialogUtil.createLoadingDialog(this, message);
        }
        mLoadingDialog.setTitle(message);
        return mLoadingDialog;
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 获取年级列表
     */
    private void listCoreGradeByUser() {
        // Grades are requested for the logged-in user taken from GlobalVariables.
        mListCoreGradeByUserPresenter.listCoreGradeByUser(GlobalVariables.getCurrentUserInfo().getUserId());
    }

    @Override
    public void onListCoreGradeByUserStart() {
        getLoadingDialog("正在获取年级...").show();
    }

    @Override
    public void onListCoreGradeByUserReturned(BaseModel baseModel) {
        // On failure or an empty list the dialog is dismissed and a toast shown, and the grade
        // grid keeps whatever it had.
        if (!baseModel.isOk()) {
            dismissLoadingDialog();
            XrxToastUtil.showErrorToast(this, "获取年级失败，请重试！");
        } else {
            ListCoreGradeByUserModel listCoreGradeByUserModel = (ListCoreGradeByUserModel) baseModel;
            List<ListCoreGradeByUserModel.DataBean> gradeList = listCoreGradeByUserModel.getData();
            if (CommonUtils.isEmpty(gradeList)) {
                dismissLoadingDialog();
                XrxToastUtil.showErrorToast(this, "获取年级为空！");
            } else {
                // Stays true unless a saved grade is found and auto-selected. In that case the
                // edition fetch started by the cascade goes on under the same dialog, and its own
                // return handler dismisses it.
                boolean dismissLoadingDialog = true;
                // Preselection happens only when the adapter is first built. Later grade replies
                // just swap in the new data.
                if (mGradeAdapter == null) {
                    mGradeAdapter = new GradeAdapter(this, gradeList);
                    mGradeAdapter.setGradeItemCheckListener(this);
                    SubjectClassMaterialModel.BookBean selectBookBean =
                            mSelectSubjectClassMaterialModel.getBookBean();
                    if (selectBookBean != null) {// 若当前班级所教学科已选择教材，则根据选择的教材信息，设置年级选择状态
                        String selectGradeCode = selectBookBean.getGradeCode();
                        String selectPhaseCode = selectBookBean.getPhaseCode();
                        // A grade matches only when both its grade code and phase code equal the
                        // saved book's. If either saved code is empty, nothing is preselected.
                        if (!TextUtils.isEmpty(selectGradeCode) && !TextUtils.isEmpty(selectPhaseCode)) {
                            int count = gradeList.size();
                            int findFlag = -1;
                            ListCoreGradeByUserModel.DataBean item = null;
                            // Linear search that takes the first match. For example, if the saved
                            // codes match the third grade, findFlag becomes 2.
                            for (int i = 0; i < count; i++) {
                                item = gradeList.get(i);
                                if (TextUtils.equals(item.getGradeCode(), selectGradeCode) &&
                                        TextUtils.equals(item.getPhaseCode(), selectPhaseCode)) {
                                    findFlag = i;
                                    break;
                                }
                            }
                            if (findFlag >= 0) {
                                dismissLoadingDialog = false;
                                // Marks the item in the adapter, then calls the check handler with
                                // oldPos -1. Because -1 never equals a real position, the handler
                                // always reloads editions.
                                mGradeAdapter.setSelectPos(findFlag);
                                // 默认选中当前班级所教学科已选教材的年级
                                onGradeItemChecked(-1, findFlag, gradeList.get(findFlag));
                            }
                        }
                    }
                    // The adapter is attached after the possible cascade.
                    mGvGrade.setAdapter(mGradeAdapter);
                } else {
                    mGradeAdapter.setDatas(gradeList);
                    mGradeAdapter.notifyDataSetChanged();
                }
                if (dismissLoadingDialog) {
                    dismissLoadingDialog();
                }
            }
        }
    }

    /**
     * 获取指定学段、学科和年级下的版本列表
     *
     * @param phaseCode 学段
     * @param gradeCode 年级
     */
    private void listCoreEdition(String phaseCode, String gradeCode) {
        if (mListCoreEditionPresenter == null) {
            mListCoreEditionPresenter = new ListCoreEditionPresenter(this);
        }
        String bankCode = mSelectSubjectClassMaterialModel.getBankCode();
        mListCoreEditionPresenter.listCoreEdition(phaseCode, bankCode, gradeCode);
    }

    @Override
    public void onListCoreEditionStart() {
        getLoadingDialog("正在获取版本...").show();
    }

    @Override
    public void onListCoreEditionReturned(BaseModel baseModel) {
        // The edition area is shown on both success and failure, so a failed load appears as an
        // empty grid next to the error toast.
        mEditionContainer.setVisibility(View.VISIBLE);
        if (!baseModel.isOk()) {
            dismissLoadingDialog();

            XrxToastUtil.showErrorToast(this, "获取版本失败，请重试！");

            // Clearing the list lets a re-tap on the same grade count as having no edition data,
            // so it fetches again.
            mEditionList = null;
            if (mEditionAdapter != null) {
                mEditionAdapter.setDatas(mEditionList);
                mEditionAdapter.notifyDataSetChanged();
            }
        } else {
            boolean dismissLoadingDialog = true;

            ListCoreEditionModel listCoreEditionModel = (ListCoreEditionModel) baseModel;
            List<ListCoreEditionModel.DataBean> dataBeanList = listCoreEditionModel.getData();
            // The list is rebuilt on each reply and always ends with an "其他" (Other) entry coded
            // "-1". For example, three editions from the server become four items, and an empty
            // reply still gives one.
            mEditionList = new ArrayList<>();
            if (!CommonUtils.isEmpty(dataBeanList)) {
                mEditionList.addAll(dataBeanList);
            }
            mEditionList.add(new ListCoreEditionModel.DataBean("其他", "-1"));
            if (mEditionAdapter == null) {
                mEditionAdapter = new EditionAdapter(this, mEditionList);
                mEditionAdapter.setEditionItemCheckListener(this);
                SubjectClassMaterialModel.BookBean selectBookBean =
                        mSelectSubjectClassMaterialModel.getBookBean();
                // 若当前班级所教学科已选择教材，则根据选择的教材信息，设置版本选择状态
                if (selectBookBean != null &&
                        TextUtils.equals(mSelectGradeItem.getGradeCode(), selectBookBean.getGradeCode()) &&
                        TextUtils.equals(mSelectGradeItem.getPhaseCode(), selectBookBean.getPhaseCode())) {

                    // Runs only when the saved book's grade and phase match the grade now
                    // selected, so the saved edition is not preselected under another grade.
                    // mSelectGradeItem is set by onGradeItemChecked before this request is sent.
                    String selectEditionCode = selectBookBean.getEditionCode();
                    if (!TextUtils.isEmpty(selectEditionCode)) {
                        int count = mEditionList.size();
                        int findFlag = -1;
                        ListCoreEditionModel.DataBean item = null;
                        for (int i = 0; i < count; i++) {
                            item = mEditionList.get(i);
                            // The appended "-1" entry is searched too, so a saved edition code of
                            // "-1" selects the Other item.
                            if (TextUtils.equals(item.getEditionCode(), selectEditionCode)) {
                                findFlag = i;
                                break;
                            }
                        }
                        if (findFlag >= 0) {
                            // As with grades, the dialog is left showing while the cascaded book
                            // fetch runs, and onListCoreBookReturned dismisses it.
                            dismissLoadingDialog = false;
                            mEditionAdapter.setSelectPos(findFlag);
                            // 默认选中当前班级所教学科已选教材的版本
                            onEditionItemChecked(-1, findFlag, mEditionList.get(findFlag));
                        }
                    }
                }
                // On first build this attaches the adapter. Later replies only replace its data.
                mGvEdition.setAdapter(mEditionAdapter);
            } else {
                mEditionAdapter.setDatas(mEditionList);
                mEditionAdapter.notifyDataSetChanged();
            }

            if (dismissLoadingDialog) {
                dismissLoadingDialog();
            }

            // Moves focus to the edition grid once it has been refreshed.
            CommonUtils.requestFocus(mGvEdition);
        }
    }

    /**
     * 获取指定学段、学科、年级和版本下的教材列表
     *
     * @param phaseCode   学段
     * @param gradeCode   年级
     * @param editionCode 版本
     */
    private void listCoreBook(String phaseCode, String gradeCode, String editionCode) {
        if (mListCoreBookPresenter == null) {
            mListCoreBookPresenter = new ListCoreBookPresenter(this);
        }
        String bankCode = mSelectSubjectClassMaterialModel.getBankCode();
        // Sends the same phase, bank and grade codes as the edition request, plus the chosen
        // edition code.
        mListCoreBookPresenter.listCoreEdition(phaseCode, bankCode, gradeCode, editionCode);
    }

    @Override
    public void onListCoreBookStart() {
        getLoadingDialog("正在获取教材...").show();
    }

    @Override
    public void onListCoreBookReturned(BaseModel baseModel) {
        // Books are the last step and start no further fetch, so the dialog is dismissed at once,
        // whatever the result.
        dismissLoadingDialog();

        mBookContainer.setVisibility(View.VISIBLE);
        if (!baseModel.isOk()) {
            XrxToastUtil.showErrorToast(this, "获取教材失败，请重试！");

            // A null book list makes a re-tap on the same edition fetch books again (see
            // onEditionItemChecked).
            mBookList = null;
            if (mBookAdapter != null) {
                mBookAdapter.setDatas(mBookList);
                mBookAdapter.notifyDataSetChanged();
            }
        } else {
            ListCoreBookModel listCoreBookModel = (ListCoreBookModel) baseModel;
            List<ListCoreBookModel.DataBean> dataBeanList = listCoreBookModel.getData();
            mBookList = new ArrayList<>();
            if (!CommonUtils.isEmpty(dataBeanList)) {
                mBookList.addAll(dataBeanList);
            }
            // Like editions, the book list always ends with an "其他" entry coded "-1", so even an
            // empty reply offers one choice.
            mBookList.add(new ListCoreBookModel.DataBean("其他", "-1"));
            if (mBookAdapter == null) {
                mBookAdapter = new BookAdapter(this, mBookList);
                mBookAdapter.setBookItemCheckListener(this);
                SubjectClassMaterialModel.BookBean selectBookBean =
                        mSelectSubjectClassMaterialModel.getBookBean();
                // 若当前班级所教学科已选择教材，则根据选择的教材信息，设置教材选择状态
                if (selectBookBean != null &&
                        TextUtils.equals(mSelectGradeItem.getGradeCode(), selectBookBean.getGradeCode()) &&
                        TextUtils.equals(mSelectGradeItem.getPhaseCode(), selectBookBean.getPhaseCode()) &&
                        TextUtils.equals(mSelectEditionItem.getEditionCode(), selectBookBean.getEditionCode())) {

                    // Preselection needs the saved book's grade, phase and edition to all match
                    // the current selections. When it does, onBookItemChecked may enable confirm
                    // at once.
                    String selectBookCode = selectBookBean.getBookCode();
                    if (!TextUtils.isEmpty(selectBookCode)) {
                        int count = mBookList.size();
                        int findFlag = -1;
                        ListCoreBookModel.DataBean item = null;
                        for (int i = 0; i < count; i++) {
                            item = mBookList.get(i);
                            if (TextUtils.equals(item.getBookCode(), selectBookCode)) {
                                findFlag = i;
                                break;
                            }
                        }
                        if (findFlag >= 0) {
                            mBookAdapter.setSelectPos(findFlag);
                            // 默认选中当前班级所教学科已选的教材
                            onBookItemChecked(-1, findFlag, mBookList.get(findFlag));
                        }
                    }
                }
                mGvBook.setAdapter(mBookAdapter);
            } else {
                mBookAdapter.setDatas(mBookList);
                mBookAdapter.notifyDataSetChanged();
            }

            // Moves focus to the refreshed book grid.
            CommonUtils.requestFocus(mGvBook);
        }
    }

    @Override
    public void onGradeItemChecked(int oldPos, int newPos, ListCoreGradeByUserModel.DataBean item) {
        // The grade is stored before listCoreEdition runs, because the edition and book reply
        // handlers read it.
        mSelectGradeItem = item;

        boolean reload = false;
        // Re-tapping the selected grade fetches again only when CommonUtils.isEmpty reports no
        // edition data, for example after a failed load. Any other grade always reloads.
        if (oldPos == newPos) {// 当前选择的年级没有改变
            if (CommonUtils.isEmpty(mEditionList)) {// 当前就无版本数据
                reload = true;
            }
        } else {
            reload = true;
        }
        if (reload) {
            // 置空版本选择
            mSelectEditionItem = null;
            // 置空教材选择
            mSelectBookItem = null;

            // Both grids are hidden until fresh data arrives, so stale editions and books from the
            // previous grade are never shown.
            mEditionContainer.setVisibility(View.GONE);// 重置版本, 须等待版本数据加载成功后，才能显示
            mBookContainer.setVisibility(View.GONE);// 重置教材, 须等待教材数据加载成功后，才能显示
            // Adapters that already exist lose their highlight. On first load they are still null,
            // so this is skipped.
            if (mEditionAdapter != null) {
                mEditionAdapter.setSelectPos(-1);
            }
            if (mBookAdapter != null) {
                mBookAdapter.setSelectPos(-1);
            }

            // 加载对应年级学段，当前班级所教学科下的版本数据
            listCoreEdition(item.getPhaseCode(), item.getGradeCode());
        }

        // 未选全年级、版本和教材时，“确定”按钮不可用
        updateConfirmStatus();
    }

    @Override
    public void onEditionItemChecked(int oldPos, int newPos, ListCoreEditionModel.DataBean item) {
        // The edition is stored first, because listCoreBook below reads its code.
        mSelectEditionItem = item;

        boolean reload = false;
        // Same rule as for grades: the same position refetches only when the book list is empty,
        // and a new position always refetches.
        if (oldPos == newPos) {// 当前选择的版本没有改变
            if (CommonUtils.isEmpty(mBookList)) {// 当前就无教材数据
                reload = true;
            }
        } else {
            reload = true;
        }
        if (reload) {
            // 置空教材选择
            mSelectBookItem = null;

            // Only the book step is reset. The grade and edition stay as chosen.
            mBookContainer.setVisibility(View.GONE);// 重置教材, 须等待教材数据加载成功后，才能显示
            if (mBookAdapter != null) {
                mBookAdapter.setSelectPos(-1);
            }

            // 加载对应年级学段，当前班级所教学科，对应版本下的教材数据
            listCoreBook(mSelectGradeItem.getPhaseCode(), mSelectGradeItem.getGradeCode(),
                    mSelectEditionItem.getEditionCode());
        }

        // 未选全年级、版本和教材时，“确定”按钮不可用
        updateConfirmStatus();
    }

    @Override
    public void onBookItemChecked(int oldPos, int newPos, ListCoreBookModel.DataBean item) {
        // Choosing a book changes nothing else and fetches nothing. It only affects whether
        // confirm is enabled.
        mSelectBookItem = item;
        updateConfirmStatus();
    }

    /**
     * 更新按钮状态
     */
    private void updateConfirmStatus() {
        // Enabled only when all three selections are non-null. For example, with a grade and
        // edition chosen but no book, confirm stays disabled.
        boolean bEnable = false;
        if (mSelectGradeItem != null && mSelectEditionItem != null && mSelectBookItem != null) {
            bEnable = true;
        }
        mTvConfirm.setEnabled(bEnable);
    }

    /**
     * 选择完授课教材
     */
    private void confirmSelectTeachingMaterial() {
        // Re-checks the same three selections so a tap can never build a result with a missing
        // part.
        if (mSelectGradeItem != null && mSelectEditionItem != null && mSelectBookItem != null) {
            // Holds names and codes copied from the three selected items. The "-1" Other entries
            // pass through like any other item.
            SelectTeachingMaterialModel selectTeachingMaterialModel = new SelectTeachingMaterialModel(
                    mSelectGradeItem.getGradeName(), mSelectGradeItem.getGradeCode(), mSelectGradeItem.getPhaseCode(),
                    mSelectEditionItem.getEditionName(), mSelectEditionItem.getEditionCode(),
                    mSelectBookItem.getBookName(), mSelectBookItem.getBookCode());
            Intent intent = new Intent();
            intent.putExtra(EXTRA_SELECT_TEACHING_MATERIAL_MODEL, selectTeachingMaterialModel);
            // Returns the model under EXTRA_SELECT_TEACHING_MATERIAL_MODEL with RESULT_OK, then
            // closes the page.
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
