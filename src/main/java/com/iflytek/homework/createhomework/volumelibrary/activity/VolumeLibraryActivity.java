/*
 * Lists volumes page by page in one of two modes, chosen by the boolean TYPE extra. The user can
 * filter the list by grade, subject and type through a drop-down dialog, and a search overlay
 * opens a separate result screen. Requests go out through VolumeLibraryPresenter, which answers on
 * the IVolumeLibrary callbacks volumelist, collectVolume, gradelist, subjectlist and typelist.
 * Paging state is shared between onRefresh, onLoadmore and volumelist through mCurPageIndex,
 * mPageIndexBeforeRefresh and isRefresh. Each opened volume raises mQuestionSelectCount, and
 * clickBack hands that count back to the caller with RESULT_OK.
 */
package com.iflytek.homework.createhomework.volumelibrary.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.volumelibrary.adapter.VolumeLibraryAdapter;
import com.iflytek.homework.createhomework.volumelibrary.dialog.VolumeTopSelDialog;
import com.iflytek.homework.createhomework.volumelibrary.inter.IVolumeLibrary;
import com.iflytek.homework.createhomework.volumelibrary.model.GradeListModel;
import com.iflytek.homework.createhomework.volumelibrary.model.SubjectListModel;
import com.iflytek.homework.createhomework.volumelibrary.model.VolumeCollectModel;
import com.iflytek.homework.createhomework.volumelibrary.model.VolumeLibraryListModel;
import com.iflytek.homework.createhomework.volumelibrary.model.VolumeLibraryModel;
import com.iflytek.homework.createhomework.volumelibrary.model.VolumeTypeModel;
import com.iflytek.homework.createhomework.volumelibrary.presenter.VolumeLibraryPresenter;
import com.iflytek.homework.createhomework.volumelibrary.presenter.VolumeListDivider;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * <p>Title:VolumeLibraryActivity</p>
 * <p>Description: 校本卷库 / 精品卷库 </p>
 */
public class VolumeLibraryActivity extends FragmentBaseShellEx implements View.OnClickListener, IVolumeLibrary, OnRefreshListener, OnLoadmoreListener, VolumeLibraryAdapter.VolumeClickListener,
        VolumeTopSelDialog.OnVolumeSelListener {

    /**
     * Extra key used both for the incoming count and for the count returned in the result Intent.
     */
    public static final String EXTRA_QUESTION_SELECT_COUNT = "questionSelectCount";
    private VolumeLibraryPresenter mPresenter;
    /**
     * Chooses the mode: it picks the title, the empty-list text and whether the prompt banner may
     * show, and it is passed to the presenter and the search screen. It stays true when the Intent
     * lacks the extra.
     */
    private boolean isXiaoBen = true;
    /**
     * 1-based number of the next page to request; volumelist advances it after each non-empty
     * page.
     */
    private int mCurPageIndex = 1;
    // Page index in use before the current pull-to-refresh, restored if that refresh fails.
    private int mPageIndexBeforeRefresh = 1;
    private LoadingView mLoadView;
    private RefreshLayout mRefreshLayout;
    private VolumeLibraryAdapter mListAdapter;
    private TextView mTvGrade;
    private TextView mTvSubject;
    private TextView mTvType;
    private RelativeLayout mRlPrompt;
    private LinearLayout mLlNoData;
    /**
     * Subject type reported by the dialog along with a subject choice; it is sent with every list
     * request and is 0 until a subject is chosen.
     */
    private int mSubjectType = 0;
    /**
     * Set by onRefresh and cleared by onLoadmore, and it keeps its value between requests.
     * volumelist passes it to setData and uses it to choose which indicator to finish.
     */
    private boolean isRefresh = false;

    /**
     * Filter codes stay null until chosen in the dialog and are sent as they are with each list
     * request.
     */
    private String mGradeCode;
    private String mSubjectCode;
    private String mTypeCode;

    private static final int PAGE_SIZE = 10;
    private static final String TYPE = "type";

    private VolumeTopSelDialog mSelDialog;
    private LinearLayout mLlSelHead;
    /**
     * Count of volumes opened from this screen, seeded from the caller's extra and returned on
     * back.
     */
    private int mQuestionSelectCount = 0;
    /**
     * Request code for the search result screen; onActivityResult refreshes only for this code
     * combined with RESULT_OK.
     */
    private static final int TOSEARCHRESULTREQUESTCODE = 11;


    //-----------------------------------------------search view-----------------------------------------
    private View mViewBg;
    private RelativeLayout mRlSearch;
    private EditText mEtSearch;
    private ImageView mIvSearchClose;
    /**
     * Tracks whether the search overlay is open; toggleSearchVisibility is its only writer.
     */
    private Boolean isSearchShow = false;

    /**
     * Launches with the mode flag and the starting count; the caller receives the updated count in
     * its onActivityResult for requestCode.
     */
    public static void startVolumeActivityForResult(Activity activity, boolean isxiaoben, int questionSelectCount,
                                                    int requestCode) {
        Intent intent = new Intent(activity, VolumeLibraryActivity.class);
        intent.putExtra(TYPE, isxiaoben);
        intent.putExtra(EXTRA_QUESTION_SELECT_COUNT, questionSelectCount);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreateShell(Bundle inst) {
        super.onCreateShell(inst);
        setContentView(R.layout.activity_volumelibrary_layout);
        Intent intent = getIntent();
        if (intent != null){
            isXiaoBen = intent.getBooleanExtra(TYPE, isXiaoBen);
            mQuestionSelectCount = intent.getIntExtra(EXTRA_QUESTION_SELECT_COUNT, 0);
        }
        // The presenter must be attached before the first request so that its answer can reach
        // volumelist. The first request is for page 1 with no filter codes set.
        mPresenter = new VolumeLibraryPresenter();
        mPresenter.addActivity(this);
        getVolumeLibraryList();
        initView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches from the presenter, pairing the addActivity call in onCreateShell.
        mPresenter.removeActivity();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.center_title);
        title.setText(isXiaoBen ? "校本卷库" : "精品卷库");
        TextView tvnoprompt = (TextView) findViewById(R.id.tv_noprompt);
        tvnoprompt.setText(isXiaoBen ? "本校暂无试卷" : "暂未收录试卷");
        mLoadView = (LoadingView) findViewById(R.id.lv_loadview);
        // Shows the loading animation until the first volumelist callback stops it.
        mLoadView.loadView();
        mLoadView.startLoadingView();
        mRlPrompt = (RelativeLayout) findViewById(R.id.rl_prompt);
        mLlNoData = (LinearLayout) findViewById(R.id.ll_novolume);
        mTvGrade = (TextView) findViewById(R.id.tv_allgrade);
        mTvSubject = (TextView) findViewById(R.id.tv_allsubject);
        mTvType = (TextView) findViewById(R.id.tv_alltype);
        // Only the non-XiaoBen mode can show the prompt banner, and only until this user dismisses
        // it. The flag is keyed by user id plus a fixed suffix and is written in onClick.
        if (!isXiaoBen) {
            boolean isShowed = IniUtils.getBoolean(GlobalVariables.getCurrentUserInfo().getUserId() + "_volumelibraryprompt", false);
            mRlPrompt.setVisibility(isShowed ? View.GONE : View.VISIBLE);
        } else {
            mRlPrompt.setVisibility(View.GONE);
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_volumelibrary);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new VolumeListDivider());
        mListAdapter = new VolumeLibraryAdapter(this);
        mListAdapter.setVolumeClickListener(this);
        recyclerView.setAdapter(mListAdapter);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.srl_volumelibrary);
        // Pull-down calls onRefresh and pull-up calls onLoadmore, both on this activity.
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.ll_allgrade).setOnClickListener(this);
        findViewById(R.id.ll_allsubject).setOnClickListener(this);
        findViewById(R.id.ll_alltype).setOnClickListener(this);
        findViewById(R.id.ibtn_prompt).setOnClickListener(this);

        initSearchView();
    }
    //-----------------------search ---------------------

    private void initSearchView() {
        mViewBg = findViewById(R.id.view_bg);

        ImageView ivSearch = (ImageView) findViewById(R.id.iv_right);
        ivSearch.setBackgroundResource(R.drawable.search_img);
        ivSearch.setOnClickListener(this);


        mRlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        mRlSearch.findViewById(R.id.tv_search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSearchVisibility();
            }
        });

        // Returning true consumes every touch on the dimmed background and on the search panel, so
        // taps do not reach the list or filter bar beneath while the overlay is open.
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

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action runs a search; other actions return false so
                // the default handling applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchWork();
                    return true;
                }
                return false;
            }
        });

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = editable.toString();
                // The clear button shows only while the field holds text.
                mIvSearchClose.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            }
        });
    }

    protected void searchWork() {
        String searchContent = mEtSearch.getText().toString();
        // Repeated triggers flagged by isFastDoubleClick are ignored, so one search does not open
        // two result screens.
        if(!CommonUtilsEx.isFastDoubleClick()) {
            // A field that is empty after trimming is rejected here. The trimmed text is
            // passed to the result screen.
            if (searchContent.trim().isEmpty()) {
                Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            } else {
                searchContent = searchContent.trim();
                VolumeLibrarySearchResultActivity.startActivity(this, searchContent, isXiaoBen, TOSEARCHRESULTREQUESTCODE, mQuestionSelectCount);
                // Closes the overlay and keyboard after launching; a RESULT_OK from the result
                // screen later triggers a refresh here.
                toggleSearchVisibility();
            }
        }
    }

    /**
     * Toggle search view visibility, when search view is hidden, show it, vice versa.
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
            // Opening clears any earlier query; through afterTextChanged this also hides the clear
            // button.
            mEtSearch.setText("");
        }
    }

    private void getVolumeLibraryList() {
        // Sends the current page, the fixed page size and every filter value; the answer arrives
        // in volumelist.
        mPresenter.getVolume(isXiaoBen, mCurPageIndex, PAGE_SIZE, GlobalVariables.getCurrentUserInfo().getUserId(),
                mGradeCode, mSubjectCode, mSubjectType, mTypeCode);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.back:
                clickBack();
                break;
            case R.id.ll_allgrade:
                // Dialog type 0 is grade, 1 is subject and 2 is type; the same numbers are used by
                // showSelDialog, the list callbacks and select.
                showSelDialog(0);
                break;
            case R.id.ll_allsubject:
                showSelDialog(1);
                break;
            case R.id.ll_alltype:
                showSelDialog(2);
                break;
            case R.id.ibtn_prompt:
                mRlPrompt.setVisibility(View.GONE);
                // Persisting the flag keeps the banner hidden for this user on later visits.
                IniUtils.putBoolean(GlobalVariables.getCurrentUserInfo().getUserId() + "_volumelibraryprompt", true);
                break;
            case R.id.iv_right:
                toggleSearchVisibility();
                break;
            default:
                break;
        }
    }

    private void clickBack() {
        Intent data = new Intent();
        // The count is returned with RESULT_OK on every exit through back, including the system
        // back key.
        data.putExtra(EXTRA_QUESTION_SELECT_COUNT, mQuestionSelectCount);
        setResult(Activity.RESULT_OK, data);

        finish();
    }

    private void showSelDialog(int type) {
        // The dialog and the header view are looked up once and reused across openings.
        if (mSelDialog == null) {
            mSelDialog = new VolumeTopSelDialog(this);
            mSelDialog.setOnVolumeSelListener(this);
        }
        if(mLlSelHead == null){
            mLlSelHead = (LinearLayout) findViewById(R.id.ll_selhead);
        }
        // On API 24 and above, except on the listed model, the dialog is placed explicitly at the
        // header's bottom edge. For a header at screen y 200 that is 48 px tall, it opens at y
        // 248. Other devices use showAsDropDown.
        if (Build.VERSION.SDK_INT >= 24 && !Build.MODEL.contains("TB-8504F")) {
            int[] location = new int[2];
            mLlSelHead.getLocationOnScreen(location);
            mSelDialog.showAtLocation(mLlSelHead, 0, 0, mLlSelHead.getHeight() + location[1]);
        } else {
            mSelDialog.showAsDropDown(mLlSelHead);
        }
        // Fetches the list for the chosen type only when the dialog reports that it needs one; the
        // matching callback then fills and redraws the dialog. Otherwise the dialog is redrawn
        // from what it already holds.
        if (type == 0 && mSelDialog.isHttpGrade()) {
            mPresenter.getAllGrade(GlobalVariables.getCurrentUserInfo().getUserId());
        } else if (type == 1 && mSelDialog.isHttpSubject()) {
            mPresenter.getAllSubject(GlobalVariables.getCurrentUserInfo().getUserId());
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
    public void volumelist(BaseModel model) {
        // Stops the initial loading view and ends whichever refresh or load-more indicator is
        // running.
        mLoadView.stopLoadingView();
        if (isRefresh) {
            mRefreshLayout.finishRefresh();
        } else if (mRefreshLayout.isLoading()) {
            mRefreshLayout.finishLoadmore();
        }
        if (1 == model.getCode()) {
            VolumeLibraryListModel listModel = (VolumeLibraryListModel) model;
            List<VolumeLibraryModel> models = listModel.getData().getModelLists();
            mListAdapter.setData(models, isRefresh);
            // The empty state depends on the adapter's total count, so an empty load-more page
            // after earlier pages keeps the list visible.
            if (mListAdapter.getItemCount() == 0) {
                mLlNoData.setVisibility(View.VISIBLE);
            } else {
                // The page index advances only after a non-empty page. onRefresh resets it to 1
                // before requesting, so the next load-more asks for page 2.
                if (!CommonUtilsEx.isEmpty(models)) {
                    mCurPageIndex++;
                }
                mLlNoData.setVisibility(View.GONE);
            }
            mListAdapter.notifyDataSetChanged();
        } else {
            // On failure, a refresh puts back the page index it replaced. A failed load-more
            // leaves the index alone, so the next pull-up asks for the same page. Example: after
            // two pages the index is 3; a refresh sets it to 1, a failure restores 3, and a
            // success with data makes it 2.
            if (isRefresh) {
                mCurPageIndex = mPageIndexBeforeRefresh;
            }
            XrxToastUtil.showErrorToast(this, model.getMsg());
        }
    }

    @Override
    public void collectVolume(BaseModel model) {
        // A null answer is ignored without a toast; on success the adapter is told which paper id
        // was collected.
        if (model != null) {
            if (1 == model.getCode()) {
                XrxToastUtil.showHookToast(this, "成功收藏为我的试卷");
                VolumeCollectModel collectModel = (VolumeCollectModel) model;
                mListAdapter.notifyByCollect(collectModel.getData().getPaperid());
            } else {
                XrxToastUtil.showErrorToast(this, "收藏失败，请检查网络后重试！");
            }
        }
    }

    @Override
    public void gradelist(BaseModel model) {
        // Success fills the dialog's grade list and redraws it; failure shows the server message
        // and closes the dialog.
        if (1 == model.getCode()) {
            GradeListModel gradeModel = (GradeListModel) model;
            mSelDialog.setDatas(gradeModel.getData(), 0);
            mSelDialog.notifyByData(0);
        } else {
            XrxToastUtil.showErrorToast(this, model.getMsg());
            dismissSelDialog();
        }
    }

    @Override
    public void subjectlist(BaseModel model) {
        // Same flow as gradelist, for the subject list (type 1).
        if (1 == model.getCode()) {
            SubjectListModel subjectModel = (SubjectListModel) model;
            mSelDialog.setDatas(subjectModel.getData(), 1);
            mSelDialog.notifyByData(1);
        } else {
            XrxToastUtil.showErrorToast(this, model.getMsg());
            dismissSelDialog();
        }
    }

    @Override
    public void typelist(BaseModel model) {
        // Same flow as gradelist, for the type list (type 2).
        if (1 == model.getCode()) {
            VolumeTypeModel typeModel = (VolumeTypeModel) model;
            mSelDialog.setDatas(typeModel.getData(), 2);
            mSelDialog.notifyByData(2);
        } else {
            XrxToastUtil.showErrorToast(this, model.getMsg());
            dismissSelDialog();
        }
    }

    @Override
    public void onVollectVolume(String volumeid) {
        // Forwards the current user id and the volume id to the presenter with the flag true; the
        // answer comes back in collectVolume.
        mPresenter.collectVolume(GlobalVariables.getCurrentUserInfo().getUserId(), volumeid, true);
    }

    @Override
    public void onItemClick(VolumeLibraryModel model) {
        // Deleted volumes only show a notice and leave the count unchanged.
        if (model.isIsDelete()) {
            XrxToastUtil.showNoticeToast(this, "该试卷已被老师删除");
        } else {
            // The last argument is true only when nothing has been opened yet, checked before the
            // increment; the count rises by one per opened volume.
            VolumeQuestionSelectActivity.start(this, model.getId(), model.getTitle(), mQuestionSelectCount == 0);
            mQuestionSelectCount++;
        }

    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Clears isRefresh so that volumelist finishes load-more and passes false to setData;
        // mCurPageIndex already holds the next page.
        isRefresh = false;
        getVolumeLibraryList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Saves the index so that a failed refresh can restore it, then restarts from page 1.
        mPageIndexBeforeRefresh = mCurPageIndex;
        mCurPageIndex = 1;
        isRefresh = true;
        getVolumeLibraryList();
    }

    @Override
    public void select(String title, String code, int subjecttype, int type) {
        // Stores the chosen code and label for the dialog type, and a subject choice also keeps
        // its subject type. It then restarts the list from page 1 with the new filters; the
        // argument to onRefresh is not read, so null is passed.
        if (type == 0) {
            mGradeCode = code;
            mTvGrade.setText(title);
        } else if (type == 1) {
            mSubjectCode = code;
            mSubjectType = subjecttype;
            mTvSubject.setText(title);
        } else {
            mTypeCode = code;
            mTvType.setText(title);
        }
        onRefresh(null);
    }

    @Override
    public void onBackPressed() {
        clickBack();
    }

    @Override
    public boolean handleMessage(Context context, int what, Object obj) {
        // Message 769 closes the screen, and the message is still passed on to the base class.
        if (what == 769) {
            finish();
        }
        return super.handleMessage(context, what, obj);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the search result screen reloads the list from page 1.
        if (requestCode == TOSEARCHRESULTREQUESTCODE && resultCode == Activity.RESULT_OK) {
            onRefresh(null);
        }
    }
}
