/*
 * Shows the current user's saved volumes in a paged, pull-to-refresh list, where the user can
 * filter by paper and by type, search by title, and open, download or delete an entry. Requests go
 * through MyVolumeLibraryListPresenter, which answers through the IMyVolumeLibraryList callbacks
 * below with a BaseModel whose code 1 means success. Paging state is held in mCurPageIndex,
 * mPageIndexBeforeRefresh and isRefresh: onRefresh and onLoadmore set it before each request, and
 * getMyVolumeList(BaseModel) reads it to finish the right animation, to restore or advance the
 * page, and to pass the refresh flag to the adapter. A choice in the filter dialog and an OK
 * result from a child screen both end in a reload from page 1.
 */
package com.iflytek.homework.createhomework.volumelibrary.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.dialogs.CommonDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.volumelibrary.adapter.MyVolumeLibraryListAdapter;
import com.iflytek.homework.createhomework.volumelibrary.dialog.ProgressDialog;
import com.iflytek.homework.createhomework.volumelibrary.dialog.VolumeTopSelDialog;
import com.iflytek.homework.createhomework.volumelibrary.inter.IMyVolumeLibraryList;
import com.iflytek.homework.createhomework.volumelibrary.model.VolumeLibraryListModel;
import com.iflytek.homework.createhomework.volumelibrary.model.VolumeLibraryModel;
import com.iflytek.homework.createhomework.volumelibrary.model.VolumePaperModel;
import com.iflytek.homework.createhomework.volumelibrary.model.VolumeTypeModel;
import com.iflytek.homework.createhomework.volumelibrary.presenter.MyVolumeLibraryListPresenter;
import com.iflytek.homework.createhomework.volumelibrary.presenter.VolumeListDivider;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * Acts as click listener, filter-dialog listener, presenter view, refresh and load-more listener
 * and item listener at once, so every callback below runs on this one instance and shares its
 * fields.
 */
public class MyVolumeLibraryListActivity extends FragmentBaseShellEx
        implements View.OnClickListener, VolumeTopSelDialog.OnMyVolumeLibrarySelectListener,
        IMyVolumeLibraryList, OnRefreshListener, OnLoadmoreListener, MyVolumeLibraryListAdapter.MyVolumeClickListener {
    private RefreshLayout mRefreshLayout;
    private MyVolumeLibraryListAdapter mListAdapter;
    private MyVolumeLibraryListPresenter mPresenter;
    private TextView mTvPaper;
    private TextView mTvType;
    private String mPaperCode;
    private String mTypeCode;
    private VolumeTopSelDialog mSelDialog;
    private LinearLayout mLlSelHead;
    /**
     * Entries requested per page; each request sends this together with mCurPageIndex.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * One-based page that the next request asks for. onRefresh resets it to 1, and the list
     * callback advances it after a non-empty page.
     */
    private int mCurPageIndex = 1;
    // Page index in use before the current pull-to-refresh, restored if that refresh fails.
    private int mPageIndexBeforeRefresh = 1;
    private Boolean isSearchShow = false;
    /**
     * True while the pending list request came from onRefresh. The result callback passes it to
     * the adapter's setData, and on failure it makes the callback restore the saved page index.
     */
    private boolean isRefresh = false;
    private LinearLayout mLlNoData;
    private View mViewBg;
    private RelativeLayout mRlSearch;
    private EditText mEtSearch;
    private ImageView mIvSearchClose;
    private ProgressDialog mProgressDialog;
    /**
     * Set when the user cancels the download progress dialog and read by the presenter through
     * isCancel. Building a fresh dialog clears it.
     */
    private boolean isCancelDown;
    /**
     * Request code for the volume library screen; an OK result may carry an updated selection
     * count.
     */
    private static final int TOLIBRARYREQUESTCODE = 100;
    /**
     * Counts the question-selection screens opened from this list. It is passed to child screens
     * and is replaced by the count that the library screen returns.
     */
    private int mQuestionSelectCount = 0;
    /**
     * Request code for the search result screen; an OK result triggers a reload.
     */
    private static final int TOSEARCHRESULTREQUESTCODE = 101;
    private LoadingView mLoadView;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.activity_myvolumelibrarylist_layout);
        // The presenter is created and attached before the first page is requested. The result
        // callback uses views that initView sets up, so that callback must run after this method
        // returns.
        mPresenter = new MyVolumeLibraryListPresenter();
        mPresenter.addActivity(this);
        getMyVolumeList();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreateShell.
        mPresenter.removeActivity();
    }

    private void initView() {
        ((TextView) findViewById(R.id.center_title)).setText("我的卷库");
        mLlNoData = (LinearLayout) findViewById(R.id.ll_novolume);
        mLoadView = (LoadingView) findViewById(R.id.lv_loadview);
        // The loading view stays up until the first list result stops it in
        // getMyVolumeList(BaseModel).
        mLoadView.loadView();
        mLoadView.startLoadingView();
        mTvPaper = (TextView) findViewById(R.id.tv_allbook);
        mTvType = (TextView) findViewById(R.id.tv_alltype);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_myvolumelist);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new VolumeListDivider());
        mListAdapter = new MyVolumeLibraryListAdapter(this);
        mListAdapter.setMyVolumeClickListener(this);
        recyclerView.setAdapter(mListAdapter);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.srl_myvolumelist);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.ll_xiaoben_juan).setOnClickListener(this);
        findViewById(R.id.ll_jingping_juan).setOnClickListener(this);
        findViewById(R.id.ll_allbook).setOnClickListener(this);
        findViewById(R.id.ll_alltype).setOnClickListener(this);
        initSearchView();
    }

    private void initSearchView() {
        mViewBg = findViewById(R.id.view_bg);
        ImageView ivSearch = (ImageView) findViewById(R.id.iv_right);
        ivSearch.setBackgroundResource(R.drawable.search_img);
        ivSearch.setOnClickListener(this);
        mRlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        mRlSearch.findViewById(R.id.tv_search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyVolumeLibraryListActivity.this.toggleSearchVisibility();
            }
        });
        // Returning true consumes every touch, so taps on the dimmed background and on the search
        // bar do not reach the list underneath.
        mViewBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mRlSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mEtSearch.setHint("请输入试卷名");
        mIvSearchClose = (ImageView) findViewById(R.id.iv_search_close);
        mIvSearchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtSearch.setText("");
            }
        });
        // Only the keyboard's search action runs searchWork. Other actions return false and keep
        // their default handling.
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchWork();
                    return true;
                }
                return false;
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // The clear icon is shown only while the field holds text.
                mIvSearchClose.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            }
        });
    }

    protected void searchWork() {
        String searchContent = mEtSearch.getText().toString().trim();
        // Rapid repeated taps are ignored. Input that is empty after trimming shows a toast
        // instead of searching.
        if (!CommonUtilsEx.isFastDoubleClick()) {
            if (searchContent.isEmpty()) {
                Toast.makeText(MyVolumeLibraryListActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            } else {
                searchContent = searchContent.trim();
                // The request code makes an OK return from the results screen reload this list.
                // The search panel is then closed.
                SearchResultActivity.startActivity(this, searchContent, TOSEARCHRESULTREQUESTCODE, mQuestionSelectCount);
                toggleSearchVisibility();
            }
        }
    }

    /**
     * isSearchShow records which state the panel is in. Opening the panel also clears the previous
     * text, so each search starts empty.
     */
    private void toggleSearchVisibility() {
        if (isSearchShow) {
            mRlSearch.setVisibility(View.GONE);
            mViewBg.setVisibility(View.GONE);
            CommonUtilsEx.hideKeyboard(mEtSearch);
            isSearchShow = false;
        } else {
            mRlSearch.setVisibility(View.VISIBLE);
            mViewBg.setVisibility(View.VISIBLE);
            CommonUtilsEx.showKeyboard(this, mEtSearch);
            isSearchShow = true;
            mEtSearch.setText("");
        }
    }

    private void getMyVolumeList() {
        // Both user id arguments get the current user's id. mPaperCode and mTypeCode stay null
        // until a choice is made in the filter dialog.
        String userid = GlobalVariables.getCurrentUserInfo().getUserId();
        mPresenter.getMyVolumeList(mCurPageIndex, PAGE_SIZE, userid, userid, mPaperCode, mTypeCode);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_xiaoben_juan:
                clickXiaoBenList();
                break;
            case R.id.ll_jingping_juan:
                clickJingPingList();
                break;
            case R.id.ll_allbook:
                // Tag 3 is the paper filter and tag 2 is the type filter; select, setDatas and
                // notifyByData use the same numbers.
                showSelDialog(3);
                break;
            case R.id.ll_alltype:
                showSelDialog(2);
                break;
            case R.id.iv_right:
                toggleSearchVisibility();
                break;
        }
    }

    private void clickXiaoBenList() {
        VolumeLibraryActivity.startVolumeActivityForResult(this, true, mQuestionSelectCount, TOLIBRARYREQUESTCODE);
    }

    private void clickJingPingList() {
        VolumeLibraryActivity.startVolumeActivityForResult(this, false, mQuestionSelectCount, TOLIBRARYREQUESTCODE);
    }

    private void showSelDialog(int type) {
        // The dialog and the header view are created on first use and then reused for every later
        // opening.
        if (mSelDialog == null) {
            mSelDialog = new VolumeTopSelDialog(this);
            mSelDialog.setOnMyVolumeLibrarySelectListener(this);
        }
        if (mLlSelHead == null) {
            mLlSelHead = (LinearLayout) findViewById(R.id.ll_selhead);
        }
        // On Android 7.0+ showAsDropDown can misplace the popup, so position it explicitly below the header
        if (Build.VERSION.SDK_INT >= 24 && !Build.MODEL.contains("TB-8504F")) {
            int[] location = new int[2];
            mLlSelHead.getLocationOnScreen(location);
            mSelDialog.showAtLocation(mLlSelHead, Gravity.NO_GRAVITY, 0, mLlSelHead.getHeight() + location[1]);
        } else {
            mSelDialog.showAsDropDown(mLlSelHead);
        }
        // The list is fetched only when the dialog reports that it needs server data, and the
        // answer arrives in paperlist or typelist. Otherwise the dialog redraws from the data it
        // already holds. For example, a second tap on the paper filter goes straight to
        // notifyByData(3) once isHttpPaper returns false.
        if (type == 3 && mSelDialog.isHttpPaper()) {
            mPresenter.getAllPapers(GlobalVariables.getCurrentUserInfo().getUserId());
        } else if (type == 2 && mSelDialog.isHttpType()) {
            mPresenter.getListTypes();
        } else {
            mSelDialog.notifyByData(type);
        }
    }

    private void dismissSelDialog() {
        if (mSelDialog != null && mSelDialog.isShowing()) {
            mSelDialog.dismiss();
        }
    }

    @Override
    public void getMyVolumeList(BaseModel model) {
        mLoadView.stopLoadingView();
        // A refresh result ends the refresh animation, and a load-more result ends the load-more
        // animation.
        if (isRefresh) {
            mRefreshLayout.finishRefresh();
        } else if (mRefreshLayout.isLoading()) {
            mRefreshLayout.finishLoadmore();
        }
        // Trace: the first page 1 returns entries, so the index becomes 2. A load-more then asks
        // for page 2; if page 2 is empty, the index stays 2 and the next load-more asks for page 2
        // again. A refresh made at index 3 saves 3 and requests page 1; on failure the index goes
        // back to 3, and on a non-empty success it becomes 2.
        if (1 != model.getCode()) {
            if (isRefresh) {
                mCurPageIndex = mPageIndexBeforeRefresh;
            }
            XrxToastUtil.showErrorToast(this, model.getMsg());
        } else {
            VolumeLibraryListModel listModel = (VolumeLibraryListModel) model;
            List<VolumeLibraryModel> models = listModel.getData().getModelLists();
            mListAdapter.setData(models, isRefresh);
            // The empty-state panel depends on what the adapter holds after the update, not on the
            // size of this page.
            if (mListAdapter.getItemCount() == 0) {
                mLlNoData.setVisibility(View.VISIBLE);
            } else {
                // Moving to the next page only after a non-empty page means the next load-more
                // requests the following page.
                if (!CommonUtils.isEmpty(models)) {
                    mCurPageIndex++;
                }
                mLlNoData.setVisibility(View.GONE);
                mListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void downloadVolume(BaseModel model) {
        // On success getMsg carries the local path of the downloaded file rather than a message.
        // The file must still exist, and some installed app must accept the Word-file intent,
        // before the file is opened.
        if (1 != model.getCode()) {
            XrxToastUtil.showErrorToast(this, model.getMsg());
        } else {
            String path = model.getMsg();
            File file = new File(path);
            if (!file.exists()) {
                XrxToastUtil.showErrorToast(this, "文件已被删除！");
            } else {
                Intent intent = CommonUtils.getWordFileIntent(model.getMsg());
                if (!CommonUtils.isIntentAvailable(this, intent)) {
                    XrxToastUtil.showErrorToast(this, "没有可以打开word文档的程序！");
                } else {
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void deleteVolume(BaseModel model) {
        // On success the adapter's notifyByDelete updates the list, and the empty-state panel
        // appears if nothing is left.
        if (1 != model.getCode()) {
            XrxToastUtil.showErrorToast(this, model.getMsg());
        } else {
            XrxToastUtil.showHookToast(this, "删除成功！");
            mListAdapter.notifyByDelete();
            if (mListAdapter.getItemCount() == 0) {
                mLlNoData.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean isCancel() {
        return isCancelDown;
    }

    @Override
    public void showProgressDialog(int progress) {
        // A progress of -1, or the first call, builds a fresh dialog and resets both the progress
        // and the cancel flag. Trace: -1 shows a new dialog at 0, and a later 40 moves that same
        // dialog to 40. After the user cancels, a call with 60 returns early, and the dialog stays
        // closed until the next -1.
        if (mProgressDialog == null || -1 == progress) {
            mProgressDialog = new ProgressDialog(MyVolumeLibraryListActivity.this, R.style.MyDialogStyle);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set before dismissing, so a progress update arriving later sees
                    // the cancel and is dropped.
                    isCancelDown = true;
                    dismissDialog();
                }
            });
            progress = 0;
            isCancelDown = false;
        }
        // Progress updates that arrive after a cancel leave the dialog closed.
        if (isCancelDown) {
            return;
        }
        mProgressDialog.show();
        mProgressDialog.setMessage("下载中");
        mProgressDialog.setProgress(progress);
    }

    @Override
    public void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void typelist(BaseModel model) {
        // A failure closes the filter dialog. On success the types are stored under tag 2 and
        // redrawn. In this class the request is only sent from showSelDialog, so mSelDialog
        // already exists here.
        if (1 != model.getCode()) {
            XrxToastUtil.showErrorToast(this, model.getMsg());
            dismissSelDialog();
        } else {
            VolumeTypeModel typeModel = (VolumeTypeModel) model;
            mSelDialog.setDatas(typeModel.getData(), 2);
            mSelDialog.notifyByData(2);
        }
    }

    @Override
    public void paperlist(BaseModel model) {
        // Same flow as typelist, but for the paper list under tag 3.
        if (1 != model.getCode()) {
            XrxToastUtil.showErrorToast(this, model.getMsg());
            dismissSelDialog();
        } else {
            VolumePaperModel paperModel = (VolumePaperModel) model;
            mSelDialog.setDatas(paperModel.getData(), 3);
            mSelDialog.notifyByData(3);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        mPageIndexBeforeRefresh = mCurPageIndex;
        mCurPageIndex = 1;
        isRefresh = true;
        getMyVolumeList();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The index is left as it is, because after each non-empty page it already points at the
        // next page.
        isRefresh = false;
        getMyVolumeList();
    }

    @Override
    public void onItemClick(VolumeLibraryModel model) {
        if (model != null) {
            // An entry marked as deleted only shows a notice. Any other entry opens question
            // selection, whose last argument is true only when no selection screen has been opened
            // yet. The counter then goes up.
            if (model.isIsDelete()) {
                XrxToastUtil.showNoticeToast(this, "该试卷已被老师删除");
            } else {
                VolumeQuestionSelectActivity.start(this, model.getId(), model.getTitle(), mQuestionSelectCount == 0);
                mQuestionSelectCount++;
            }
        }
    }

    @Override
    public void downloadModel(VolumeLibraryModel model) {
        // An entry with no download URL is rejected before the presenter is asked to download it.
        if (TextUtils.isEmpty(model.getDownLoadUrl())) {
            XrxToastUtil.showErrorToast(this, "文件地址不存在！");
        } else {
            mPresenter.downloadVolume(model);
        }
    }

    @Override
    public void deleteModel(final VolumeLibraryModel model) {
        // The delete request is sent only after the user confirms in the dialog. model is final so
        // the listener can read its id.
        CommonDialog dialog = new CommonDialog(MyVolumeLibraryListActivity.this);
        dialog.setMessage("确定删除该试卷吗？删除后将不可恢复哦！");
        dialog.setConfirmClickListener(new CommonDialog.ConfirmClickListener() {
            @Override
            public void onConfirmClick(View view) {
                String userid = GlobalVariables.getCurrentUserInfo().getUserId();
                mPresenter.deleteVolume(userid, userid, model.getId());
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned count defaults to the current value when the extra is missing. Both request
        // codes reload from page 1 on an OK result.
        if (requestCode == TOLIBRARYREQUESTCODE && resultCode == RESULT_OK) {
            if (data != null) {
                mQuestionSelectCount = data.getIntExtra("questionSelectCount", mQuestionSelectCount);
            }
            onRefresh(null);
        } else if (requestCode == TOSEARCHRESULTREQUESTCODE && resultCode == RESULT_OK) {
            onRefresh(null);
        }
    }

    @Override
    public boolean handleMessage(Context who, int what, Object msg) {
        // This message closes the screen, and every message is still passed on to the superclass.
        if (what == 769) {
            finish();
        }
        return super.handleMessage(who, what, msg);
    }

    @Override
    public void select(String title, String bookcode, String typecode, int type) {
        // Tag 3 stores the paper code and any other tag stores the type code, so only one of the
        // two code arguments is used per call. The visible label is updated, and the list reloads
        // from page 1 with the new filter.
        if (type == 3) {
            mPaperCode = bookcode;
            mTvPaper.setText(title);
        } else {
            mTypeCode = typecode;
            mTvType.setText(title);
        }
        onRefresh(null);
    }
}
