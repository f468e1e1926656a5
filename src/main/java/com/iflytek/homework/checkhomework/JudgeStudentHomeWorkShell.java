/*
 * Lets the user pick praise and criticism tags and type a free-text comment for one student's
 * resource, or for a batch of such items at once, then either saves them to the server or hands
 * them back to the caller. The static launchers pack the mode and data into Intent extras, and
 * onCreateShell reads them before building the views and calling loadData. loadData shows cached
 * or bundled labels at once, then requests fresh labels, and after that fills in any earlier
 * evaluation, either from the network or from the launch extras. The two check lists are shared by
 * reference with the tag adapters, which change them on each click. The confirm button's enabled
 * state and the saved ids are both derived from those lists.
 */
package com.iflytek.homework.checkhomework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageLoadUtil;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.GetEvaluateByUserData;
import com.iflytek.homework.model.GetLabelListData;
import com.iflytek.homework.utils.LocalCacheManager;
import com.iflytek.homework.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生作业点评页面
 */
public class JudgeStudentHomeWorkShell extends FragmentBaseShellEx {

    /**
     * The two result-key extras carry the names under which the result Intent stores the comment
     * and the ids, so each caller picks its own keys.
     */
    private static final String EXTRA_SINGLE_JUDGE_ITEM = "EXTRA_SINGLE_JUDGE_ITEM";//讲评项
    private static final String EXTRA_MULTIPLE_JUDGE_ITEM = "EXTRA_MULTIPLE_JUDGE_ITEM";//讲评项
    private static final String EXTRA_IS_SINGLE_JUDGE = "EXTRA_IS_SINGLE_JUDGE";//是否单个点评
    private static final String EXTRA_NEED_LOAD_JUDGE_INFO_FROM_NETWORK = "EXTRA_NEED_LOAD_JUDGE_INFO_FROM_NETWORK";//是否需要从网络加载
    private static final String EXTRA_COMMENT = "EXTRA_COMMENT";//评论
    private static final String EXTRA_EVALUATE_IDS = "EXTRA_EVALUATE_IDS";//评论id集合
    private static final String EXTRA_RESULT_COMMENT_KEY = "EXTRA_RESULT_COMMENT_KEY";//返回评论key
    private static final String EXTRA_RESULT_EVALUATE_IDS_KEY = "EXTRA_RESULT_EVALUATE_IDS_KEY";//返回评论id集合key
    private static final String EXTRA_IS_SUPPORT_OFFLINE_CONFIRM = "EXTRA_IS_SUPPORT_OFFLINE_CONFIRM";//是否支持离线确认

    /**
     * Set only when EXTRA_IS_SINGLE_JUDGE is true; read by the single-mode save and by
     * getEvaluateByUser.
     */
    private JudgeItem mSingleJudgeItem;//单个讲评项
    /**
     * Set only in batch mode; saveEvaluates iterates it to build the savejson array.
     */
    private ArrayList<JudgeItem> mJudgeItemList;//多个点评项(全班点评时需要)
    private boolean mIsSingleJudge;//是否是单个点评(默认全班点评)
    /**
     * Read from the Intent only in single mode, so batch mode leaves it false: no loading dialog
     * is shown and no per-user evaluation is requested.
     */
    private boolean mNeedLoadJudgeInfoFromNetwork;//是否需要从网络获取点评信息
    private String mInitComment;//评论
    /**
     * Null when the launch overload did not put EXTRA_EVALUATE_IDS, which is why
     * showEvaluateByUser checks it for null before use.
     */
    private List<String> mInitEvaluateids;//评论选项
    /**
     * When true, saveEvaluates sends no request and only returns the comment and ids through the
     * result keys.
     */
    private boolean mIsSupportOfflineConfirm;//是否离线确认
    /**
     * Both keys are null unless one of the nine-argument launchers was used; the online success
     * path checks them before putting result data.
     */
    private String mResultCommentKey;//评论key
    private String mResultEvaluateidsKey;//评论id集合key

    private TextView mTvLeft;
    private TextView mTvTitle;
    private TextView mTvRight;
    /**
     * Created lazily by getLoadingDialog, so the dialog shown in loadData is the same one
     * dismissed in the getEvaluateByUser callbacks.
     */
    private Dialog mLoadingDialog;
    private EditText mEtComment;
    private GridView mGvEncourageStudent;
    private JudgeTagAdapter mEncourageJudgeTagAdapter;
    private GridView mGvCriticizeStudent;
    private JudgeTagAdapter mCriticizeJudgeTagAdapter;
    /**
     * These exact list instances are handed to the adapters, which add and remove items on click.
     * They are final so the adapters' references stay valid, and showEvaluateByUser clears and
     * refills them in place rather than replacing them.
     */
    final List<GetLabelListData.DataItem.ListItem> mEncourageJudgeCheckList =
            new ArrayList<GetLabelListData.DataItem.ListItem>();
    final List<GetLabelListData.DataItem.ListItem> mCriticizeJudgeCheckList =
            new ArrayList<GetLabelListData.DataItem.ListItem>();

    /**
     * 启动单个讲评页面
     *
     * @param fromActivity activity
     * @param singleJudgeItem judgeItem
     */
    public static void startActivity(Activity fromActivity, JudgeItem singleJudgeItem,
            boolean needLoadJudgeInfoFromNetwork) {
        // Plain start with no result; no initial comment, ids or result keys are put, so those
        // fields read back as null.
        Intent intent = new Intent(fromActivity, JudgeStudentHomeWorkShell.class);
        intent.putExtra(EXTRA_SINGLE_JUDGE_ITEM, singleJudgeItem);
        intent.putExtra(EXTRA_IS_SINGLE_JUDGE, true);
        intent.putExtra(EXTRA_NEED_LOAD_JUDGE_INFO_FROM_NETWORK, needLoadJudgeInfoFromNetwork);
        fromActivity.startActivity(intent);
    }

    /**
     * 启动单个讲评页面
     *
     * @param fromActivity activity
     * @param singleJudgeItem student_judge_and_correct
     */
    public static void startActivityForResult(Activity fromActivity, JudgeItem singleJudgeItem,
            int resultCode, boolean needLoadJudgeInfoFromNetwork) {
        // The value named resultCode is passed as the request code, so the caller's
        // onActivityResult sees it as requestCode.
        Intent intent = new Intent(fromActivity, JudgeStudentHomeWorkShell.class);
        intent.putExtra(EXTRA_SINGLE_JUDGE_ITEM, singleJudgeItem);
        intent.putExtra(EXTRA_IS_SINGLE_JUDGE, true);
        intent.putExtra(EXTRA_NEED_LOAD_JUDGE_INFO_FROM_NETWORK, needLoadJudgeInfoFromNetwork);
        fromActivity.startActivityForResult(intent, resultCode);
    }
    /**
     * 启动单个讲评页面
     * @param fromActivity activity
     * @param singleJudgeItem student_judge_and_correct
     * @param resultCode 返回code
     * @param needLoadJudgeInfoFromNetwork 是否需要从网络获取信息
     * @param initComment 初始化需要显示的评论
     * @param initEvaluateids 初始化需要显示的evaluate标签
     * @param resultCommentKey 返回的评论key
     * @param resultEvaluateidsKey 返回的评论id集合key
     * @param isSupportOfflineConfirm 是否离线确认
     */
    public static void startActivityForResult(Activity fromActivity, JudgeItem singleJudgeItem,
            int resultCode, boolean needLoadJudgeInfoFromNetwork, String initComment,
            List<String> initEvaluateids, boolean isSupportOfflineConfirm,
            @NonNull String resultCommentKey, @NonNull String resultEvaluateidsKey) {
        Intent intent = new Intent(fromActivity, JudgeStudentHomeWorkShell.class);
        intent.putExtra(EXTRA_SINGLE_JUDGE_ITEM, singleJudgeItem);
        intent.putExtra(EXTRA_IS_SINGLE_JUDGE, true);
        intent.putExtra(EXTRA_NEED_LOAD_JUDGE_INFO_FROM_NETWORK, needLoadJudgeInfoFromNetwork);
        intent.putExtra(EXTRA_COMMENT, initComment);
        // putStringArrayListExtra needs an ArrayList, so the ids are copied into one; a null
        // argument becomes an empty list, and the receiver then gets an empty list rather than
        // null.
        ArrayList<String> initEvaluateidsArray = new ArrayList<>();
        if (initEvaluateids != null) {
            initEvaluateidsArray.addAll(initEvaluateids);
        }
        intent.putStringArrayListExtra(EXTRA_EVALUATE_IDS, initEvaluateidsArray);
        intent.putExtra(EXTRA_IS_SUPPORT_OFFLINE_CONFIRM, isSupportOfflineConfirm);
        intent.putExtra(EXTRA_RESULT_COMMENT_KEY, resultCommentKey);
        intent.putExtra(EXTRA_RESULT_EVALUATE_IDS_KEY, resultEvaluateidsKey);
        fromActivity.startActivityForResult(intent, resultCode);
    }
    /**
     * 启动单个讲评页面
     * @param fromFragment fragment
     * @param singleJudgeItem student_judge_and_correct
     * @param resultCode 返回code
     * @param needLoadJudgeInfoFromNetwork 是否需要从网络获取信息
     * @param initComment 初始化需要显示的评论
     * @param initEvaluateids 初始化需要显示的evaluate标签
     * @param resultCommentKey 返回的评论key
     * @param resultEvaluateidsKey 返回的评论id集合key
     * @param isSupportOfflineConfirm 是否离线确认
     */
    public static void startActivityForResult(Fragment fromFragment, JudgeItem singleJudgeItem,
            int resultCode, boolean needLoadJudgeInfoFromNetwork, String initComment,
            List<String> initEvaluateids, boolean isSupportOfflineConfirm,
            @NonNull String resultCommentKey, @NonNull String resultEvaluateidsKey) {
        // The Intent uses the fragment's host activity as its context, but the result goes to the
        // fragment because fromFragment starts the activity.
        Intent intent = new Intent(fromFragment.getActivity(), JudgeStudentHomeWorkShell.class);
        intent.putExtra(EXTRA_SINGLE_JUDGE_ITEM, singleJudgeItem);
        intent.putExtra(EXTRA_IS_SINGLE_JUDGE, true);
        intent.putExtra(EXTRA_NEED_LOAD_JUDGE_INFO_FROM_NETWORK, needLoadJudgeInfoFromNetwork);
        intent.putExtra(EXTRA_COMMENT, initComment);
        ArrayList<String> initEvaluateidsArray = new ArrayList<>();
        if (initEvaluateids != null) {
            initEvaluateidsArray.addAll(initEvaluateids);
        }
        intent.putStringArrayListExtra(EXTRA_EVALUATE_IDS, initEvaluateidsArray);
        intent.putExtra(EXTRA_IS_SUPPORT_OFFLINE_CONFIRM, isSupportOfflineConfirm);
        intent.putExtra(EXTRA_RESULT_COMMENT_KEY, resultCommentKey);
        intent.putExtra(EXTRA_RESULT_EVALUATE_IDS_KEY, resultEvaluateidsKey);
        fromFragment.startActivityForResult(intent, resultCode);
    }
    /**
     * 启动多个讲评页面
     *
     * @param activity activity
     * @param judgeItems arrayList<JudgeItem>
     */
    public static void startActivityForResult(Activity activity,
            ArrayList<JudgeItem> judgeItems, int resultCode) {
        // Batch launch puts no network-load flag, initial data or result keys, so a save can only
        // go online and finishes with a plain RESULT_OK.
        Intent intent = new Intent(activity, JudgeStudentHomeWorkShell.class);
        intent.putParcelableArrayListExtra(EXTRA_MULTIPLE_JUDGE_ITEM, judgeItems);
        intent.putExtra(EXTRA_IS_SINGLE_JUDGE, false);
        activity.startActivityForResult(intent, resultCode);
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        // Extras are read before initUI and loadData because both branch on the mode flags read
        // here.
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.activity_judge_student_homework);
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to false, so an Intent without this extra runs in batch mode.
            mIsSingleJudge = intent.getBooleanExtra(EXTRA_IS_SINGLE_JUDGE, false);
            if (mIsSingleJudge) {
                mSingleJudgeItem = intent.getParcelableExtra(EXTRA_SINGLE_JUDGE_ITEM);
                mNeedLoadJudgeInfoFromNetwork = intent.getBooleanExtra(EXTRA_NEED_LOAD_JUDGE_INFO_FROM_NETWORK,
                        false);
            } else {
                mJudgeItemList = intent.getParcelableArrayListExtra(EXTRA_MULTIPLE_JUDGE_ITEM);
            }
            // Read in both modes; each field is null or false when the launcher did not put it.
            mInitComment = intent.getStringExtra(EXTRA_COMMENT);
            mInitEvaluateids = intent.getStringArrayListExtra(EXTRA_EVALUATE_IDS);
            mIsSupportOfflineConfirm = intent.getBooleanExtra(EXTRA_IS_SUPPORT_OFFLINE_CONFIRM, false);
            mResultCommentKey = intent.getStringExtra(EXTRA_RESULT_COMMENT_KEY);
            mResultEvaluateidsKey = intent.getStringExtra(EXTRA_RESULT_EVALUATE_IDS_KEY);
        }
        // initUI must run before loadData, because showGetLabelListData attaches adapters to the
        // grid views found in initUI.
        initUI();
        loadData();
    }

    private void initUI() {
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvTitle = (TextView) findViewById(R.id.center_title);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mGvEncourageStudent = (GridView) findViewById(R.id.gv_encourage_student);
        mGvCriticizeStudent = (GridView) findViewById(R.id.gv_criticize_student);
        // Three columns only when the requested orientation is exactly portrait; any other value,
        // unspecified included, gives five.
        int numColumn = getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? 3 : 5;
        mGvEncourageStudent.setNumColumns(numColumn);
        mGvCriticizeStudent.setNumColumns(numColumn);
        mEtComment = (EditText) findViewById(R.id.et_comment);

        mTvLeft.setText("取消");
        mTvTitle.setText("评价反馈");
        mTvRight.setText("确定");
        mTvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEvaluates();
            }
        });
        // Starts disabled; the text watcher and both tag listeners recompute it through
        // checkTvRightIsEnabled.
        mTvRight.setEnabled(false);
        mEtComment.addTextChangedListener(mCommentTextWatcher);
    }

    /**
     * 获取选中的评价项 encourage,encourage2,encourage3,encourage1,criticize1
     * 
     * @return
     */
    private String getEvaluatesIds() {
        // Appends praise ids first, then criticism ids, each followed by a comma. For example,
        // praise ids e1 and e2 plus criticism id c1 build "e1,e2,c1,", which becomes "e1,e2,c1".
        StringBuilder evaluateids = new StringBuilder();
        if (mEncourageJudgeCheckList != null && !mEncourageJudgeCheckList.isEmpty()) {
            for (GetLabelListData.DataItem.ListItem listItem : mEncourageJudgeCheckList) {
                evaluateids.append(listItem.getId()).append(",");
            }
        }
        if (mCriticizeJudgeCheckList != null && !mCriticizeJudgeCheckList.isEmpty()) {
            for (GetLabelListData.DataItem.ListItem listItem : mCriticizeJudgeCheckList) {
                evaluateids.append(listItem.getId()).append(",");
            }
        }
        // The substring drops the final comma; null rather than an empty string is returned when
        // nothing is checked, and saveEvaluates then leaves the evaluateids parameter out.
        return !TextUtils.isEmpty(evaluateids) ? evaluateids.toString().substring(0, evaluateids.length() - 1)
                : null;
    }

    /**
     * 保存评价
     */
    private void saveEvaluates() {
        final String evaluateids = getEvaluatesIds();
        // A non-empty comment is URL-encoded as UTF-8 before it is sent or returned, and
        // showEvaluateByUser decodes it back. If encoding throws, the raw text is used.
        String comment = mEtComment.getText().toString();
        if (!TextUtils.isEmpty(comment)) {
            try {
                comment = URLEncoder.encode(comment, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        final String commitComment = comment;
        // In offline mode the encoded comment and the joined ids go straight into the result under
        // the caller's keys, and the page closes without a request.
        if (mIsSupportOfflineConfirm) {//支持离线确认，返回结果数据即可，不用发请求
            Intent result = new Intent();
            result.putExtra(mResultCommentKey, commitComment);
            result.putExtra(mResultEvaluateidsKey, evaluateids);
            setResult(Activity.RESULT_OK, result);
            JudgeStudentHomeWorkShell.this.finish();
        } else {
            // Each save creates its own dialog, separate from mLoadingDialog; the callback
            // captures it and cancels it on both success and failure.
            final Dialog dialog = XrxDialogUtil.createLoadingDialog(this, "正在加载中……");
            dialog.show();
            RequestParams params = new RequestParams();
            // Empty ids or comment are left out of the request entirely rather than sent as empty
            // values.
            if (!TextUtils.isEmpty(evaluateids)) {
                params.put("evaluateids", evaluateids);
            }
            if (!TextUtils.isEmpty(commitComment)) {
                params.put("comment", commitComment);
            }
            // The current user's id is sent as teacherid in both modes.
            params.put("teacherid", GlobalVariables.getCurrentUserInfo().getUserId());
            String url;
            // Single mode sends flat resid, restype and studentid params. Batch mode sends one
            // JSON array of items under savejson, with the same evaluateids and comment applying
            // to every item.
            if (mIsSingleJudge) {
                url = UrlFactoryEx.getSaveEvaluatesUrl();
                params.put("resid", mSingleJudgeItem.getResId());
                params.put("restype", "" + mSingleJudgeItem.getRestype());
                params.put("studentid", mSingleJudgeItem.getStudentid());
            } else {
                url = UrlFactoryEx.getBatchSaveEvaluateUrl();
                final JSONArray saveJsonArray = new JSONArray();
                for (JudgeItem judgeItem : mJudgeItemList) {
                    JSONObject item = new JSONObject();
                    try {
                        item.put("resid", judgeItem.getResId());
                        // In the JSON item restype goes in as an int, while single mode sends it
                        // as a string param.
                        item.put("restype", judgeItem.getRestype());
                        item.put("studentid", judgeItem.getStudentid());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    saveJsonArray.put(item);
                }
                params.put("savejson", saveJsonArray.toString());
            }
            HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {

                @Override
                public void success(String result) {
                    XrxDialogUtil.cancelDialog(dialog);
                    // Only a parsed code of 1 counts as saved; any other code shows a toast and
                    // keeps the page open so the user can try again.
                    int requestCode = CommonJsonParse.getRequestCode(result);
                    if (requestCode != 1) {
                        ToastUtil.showShort(JudgeStudentHomeWorkShell.this, "保存评价失败，请重试");
                    } else {
                        // Result data is attached only when both keys are non-empty; otherwise the
                        // caller gets a plain RESULT_OK.
                        if (!TextUtils.isEmpty(mResultCommentKey) && !TextUtils.isEmpty(mResultEvaluateidsKey)) {
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra(mResultCommentKey, commitComment);
                            resultIntent.putExtra(mResultEvaluateidsKey, evaluateids);
                            setResult(Activity.RESULT_OK, resultIntent);
                        } else {
                            setResult(Activity.RESULT_OK);
                        }
                        JudgeStudentHomeWorkShell.this.finish();
                    }
                }

                @Override
                public void fail(String result) {
                    XrxDialogUtil.cancelDialog(dialog);
                    ToastUtil.showShort(JudgeStudentHomeWorkShell.this, "保存评价失败，请重试");
                }
            });
        }
    }

    /**
     * Only afterTextChanged does work, recomputing the confirm button's state after each edit.
     */
    private TextWatcher mCommentTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mTvRight.setEnabled(checkTvRightIsEnabled());
        }
    };

    /**
     * 确定按钮是否置灰
     * 
     * @return
     */
    private boolean checkTvRightIsEnabled() {
        // Enabled when the comment text is non-empty (whitespace counts) or either check list has
        // at least one tag.
        return !TextUtils.isEmpty(mEtComment.getText().toString())
                || (mEncourageJudgeCheckList != null && !mEncourageJudgeCheckList.isEmpty())
                || (mCriticizeJudgeCheckList != null && !mCriticizeJudgeCheckList.isEmpty());
    }

    /**
     * 获取加载的对话框
     * 
     * @return
     */
    private Dialog getLoadingDialog() {
        // Built once on first use and reused afterwards.
        if (mLoadingDialog == null) {
            mLoadingDialog = XrxDialogUtil.createLoadingDialog(this, "正在请求……");
        }
        return mLoadingDialog;
    }

    /**
     * Passing null makes showEvaluateByUser fall back to the initial comment and ids from the
     * launch extras.
     */
    private void showEvalutateByUserFromInit() {
        showEvaluateByUser(null);
    }

    /**
     * 获取指定用户讲评
     */
    private void getEvaluateByUser() {
        // Does nothing unless the network flag is set, which happens only in single mode; the
        // dialog is shown in loadData under the same flag.
        if (mNeedLoadJudgeInfoFromNetwork) {
            RequestParams params = new RequestParams();
            params.put("userid", mSingleJudgeItem.getStudentid());
            params.put("restype", "" + mSingleJudgeItem.getRestype());
            params.put("resid", mSingleJudgeItem.getResId());
            HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getEvaluateByUserUrl(),
                    new HomeworkHttpHandler.HttpCallBack() {
                        @Override
                        public void success(String result) {
                            // A response that parses to null or is not OK goes to fail, which
                            // dismisses the dialog and shows a toast.
                            GetEvaluateByUserData getEvaluateByUserData =
                                    new Gson().fromJson(result, GetEvaluateByUserData.class);
                            if (getEvaluateByUserData != null && getEvaluateByUserData.isOK()) {
                                getLoadingDialog().dismiss();
                                showEvaluateByUser(getEvaluateByUserData);
                            } else {
                                fail(result);
                            }
                        }

                        @Override
                        public void fail(String result) {
                            getLoadingDialog().dismiss();
                            ToastUtil.showShort(JudgeStudentHomeWorkShell.this, "获取用户相关评价失败了!");
                        }
                    });
        }
    }

    /**
     * 展示指定用户的讲评
     * 
     * @param getEvaluateByUserData
     */
    private void showEvaluateByUser(GetEvaluateByUserData getEvaluateByUserData) {
        // Picks the source of the prefill: server data when it is OK, otherwise the launch extras
        // if they hold a comment or any id, otherwise nothing, and the form stays blank.
        GetEvaluateByUserData.Data data = null;
        if (getEvaluateByUserData != null && getEvaluateByUserData.isOK()) {
            data = getEvaluateByUserData.getData();
        } else if (!TextUtils.isEmpty(mInitComment) || (mInitEvaluateids != null && !mInitEvaluateids.isEmpty())) {//使用初始化传入的数据
            data = new GetEvaluateByUserData.Data(mInitEvaluateids, mInitComment);
        }
        if (data != null) {
            String comment = data.getComment();
            if (!TextUtils.isEmpty(comment)) {
                try {
                    // Reverses the UTF-8 URL encoding that saveEvaluates applies, so comments
                    // saved or returned by this page show as plain text again.
                    comment = URLDecoder.decode(comment, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                mEtComment.setText(comment);
                // Puts the cursor at the end of the restored comment.
                mEtComment.setSelection(comment.length());
            }
            List<String> evaluateids = data.getEvaluateids();
            if (evaluateids != null && !evaluateids.isEmpty()) {
                // The adapters already exist here because loadData calls showGetLabelListData
                // synchronously before any request callback can run.
                List<GetLabelListData.DataItem.ListItem> encourageListItem =
                        mEncourageJudgeTagAdapter.getList();
                List<GetLabelListData.DataItem.ListItem> criticizeListItem =
                        mCriticizeJudgeTagAdapter.getList();
                // Cleared in place because the adapters hold these same list instances.
                mEncourageJudgeCheckList.clear();
                mCriticizeJudgeCheckList.clear();
                // Each id is matched against the praise labels first and against the criticism
                // labels only if not found there; ids in neither are dropped. For example, ids x
                // and y, with x a praise label and y unknown, leave praise checked as [x] and
                // criticism empty.
                for (String evaluateid : evaluateids) {
                    boolean isFound = false;
                    for (GetLabelListData.DataItem.ListItem listItem : encourageListItem) {
                        if (TextUtils.equals(listItem.getId(), evaluateid)) {
                            mEncourageJudgeCheckList.add(listItem);
                            isFound = true;
                            break;
                        }
                    }
                    if (!isFound) {
                        for (GetLabelListData.DataItem.ListItem listItem : criticizeListItem) {
                            if (TextUtils.equals(listItem.getId(), evaluateid)) {
                                mCriticizeJudgeCheckList.add(listItem);
                                break;
                            }
                        }
                    }
                }

                // The listener refreshes the confirm button and setCheckTagList redraws each grid
                // with its restored selection.
                mEncourageTagCheckListener.onTagChecked(mEncourageJudgeCheckList);
                mEncourageJudgeTagAdapter.setCheckTagList(mEncourageJudgeCheckList);
                mCriticizeTagCheckListener.onTagChecked(mCriticizeJudgeCheckList);
                mCriticizeJudgeTagAdapter.setCheckTagList(mCriticizeJudgeCheckList);
            }
        }
    }

    /**
     * 获取数据
     */
    private void loadData() {
        // The dialog is shown only when a user-evaluation request will follow, since only
        // getEvaluateByUser's callbacks dismiss it.
        if (mNeedLoadJudgeInfoFromNetwork) {
            getLoadingDialog().show();
        }
        // 获取本地数据
        GetLabelListData getLabelListData = LocalCacheManager.getInstance(this).getEvaluateSystemLabelListData();
        if (getLabelListData == null) {
            getLabelListData = new Gson().fromJson(FileUtils.getContent(getResources().getAssets(),
                    "EvaluateSystem_LabelList.json"), GetLabelListData.class);
        }
        showGetLabelListData(getLabelListData);

        final RequestParams params = new RequestParams();
        // Asks for types 0 to 3, though showGetLabelListData displays only types 0 and 1.
        params.put("types", "0,1,2,3");
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getRepulseLabelList(),
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        GetLabelListData getLabelListData = new Gson().fromJson(result,
                                GetLabelListData.class);
                        // A fresh list is accepted only if it is OK with non-empty data; it is
                        // then cached for later launches and shown before the prefill runs.
                        if (getLabelListData != null && getLabelListData.isOK()
                                && getLabelListData.getData() != null && !getLabelListData.getData().isEmpty()) {
                            LocalCacheManager.getInstance(JudgeStudentHomeWorkShell.this)
                                    .saveEvaluateSystemLabelList(getLabelListData);
                            showGetLabelListData(getLabelListData);
                            // The prefill runs after the labels are shown so ids can be matched to
                            // label items.
                            if (mNeedLoadJudgeInfoFromNetwork) {
                                getEvaluateByUser();
                            } else {
                                showEvalutateByUserFromInit();
                            }
                        } else {
                            // Routes a bad reply to fail, so the prefill still runs against the
                            // labels already shown from cache or asset.
                            fail(result);
                        }
                    }

                    @Override
                    public void fail(String result) {
                        // On failure the prefill still runs, matching ids against the cached or
                        // bundled labels already on screen.
                        if (mNeedLoadJudgeInfoFromNetwork) {
                            getEvaluateByUser();
                        } else {
                            showEvalutateByUserFromInit();
                        }
                    }
                });
    }

    /**
     * 展示表扬和批评标签列表
     * 
     * @param getLabelListData
     */
    private void showGetLabelListData(GetLabelListData getLabelListData) {
        // Type 0 gives the praise labels and type 1 the criticism labels; a later item of the same
        // type replaces an earlier one, and a missing type leaves its list null, which getCount
        // treats as empty.
        List<GetLabelListData.DataItem.ListItem> encourageListItem = null;
        List<GetLabelListData.DataItem.ListItem> criticizeListItem = null;
        final List<GetLabelListData.DataItem> dataItemList = getLabelListData.getData();
        for (GetLabelListData.DataItem dataItem : dataItemList) {
            if (dataItem.getType() == 0) {//表扬
                encourageListItem = dataItem.getList();
            } else if (dataItem.getType() == 1) {//批评
                criticizeListItem = dataItem.getList();
            }
        }
        // The first call creates each adapter with the shared check list; later calls keep the
        // adapter and swap in the new labels.
        if (mEncourageJudgeTagAdapter == null) {
            mEncourageJudgeTagAdapter = new JudgeTagAdapter(
                    encourageListItem,
                    mEncourageJudgeCheckList,
                    mEncourageTagCheckListener,
                    true);
            mGvEncourageStudent.setAdapter(mEncourageJudgeTagAdapter);
        } else {
            // Drops checked tags that are absent from the new label list, using contains and so
            // ListItem's equals, so the selection never names a label that is no longer shown.
            if (mEncourageJudgeCheckList != null && !mEncourageJudgeCheckList.isEmpty()) {
                Iterator<GetLabelListData.DataItem.ListItem> iterator = mEncourageJudgeCheckList.iterator();
                while (iterator.hasNext()) {
                    GetLabelListData.DataItem.ListItem checkReasonItem = iterator.next();
                    if (!encourageListItem.contains(checkReasonItem)) {
                        iterator.remove();
                    }
                }
            }
            // The confirm state is recomputed after pruning, since removing tags may leave nothing
            // selected.
            mEncourageTagCheckListener.onTagChecked(mEncourageJudgeCheckList);
            mEncourageJudgeTagAdapter.setList(encourageListItem, mEncourageJudgeCheckList);
        }

        if (mCriticizeJudgeTagAdapter == null) {
            mCriticizeJudgeTagAdapter = new JudgeTagAdapter(criticizeListItem,
                    mCriticizeJudgeCheckList, mCriticizeTagCheckListener, false);
            mGvCriticizeStudent.setAdapter(mCriticizeJudgeTagAdapter);
        } else {
            if (mCriticizeJudgeCheckList != null && !mCriticizeJudgeCheckList.isEmpty()) {
                Iterator<GetLabelListData.DataItem.ListItem> iterator = mCriticizeJudgeCheckList.iterator();
                while (iterator.hasNext()) {
                    GetLabelListData.DataItem.ListItem checkReasonItem = iterator.next();
                    if (!criticizeListItem.contains(checkReasonItem)) {
                        iterator.remove();
                    }
                }
            }
            mCriticizeTagCheckListener.onTagChecked(mCriticizeJudgeCheckList);
            mCriticizeJudgeTagAdapter.setList(criticizeListItem, mCriticizeJudgeCheckList);
        }

    }

    /**
     * 选中状态变化
     */
    private TagCheckListener mEncourageTagCheckListener = new TagCheckListener() {
        @Override
        public void onTagChecked(List<GetLabelListData.DataItem.ListItem> checkTagList) {
            mTvRight.setEnabled(checkTvRightIsEnabled());
        }
    };

    private TagCheckListener mCriticizeTagCheckListener = new TagCheckListener() {
        @Override
        public void onTagChecked(List<GetLabelListData.DataItem.ListItem> checkTagList) {
            mTvRight.setEnabled(checkTvRightIsEnabled());
        }
    };

    /**
     * Called by JudgeTagAdapter after each tag is toggled.
     */
    interface TagCheckListener {
        void onTagChecked(List<GetLabelListData.DataItem.ListItem> checkTagList);
    }

    /**
     * 讲评的Adapter
     */
    class JudgeTagAdapter extends BaseAdapter {
        /**
         * checkTagList is the activity's own check list, so toggles here change what saveEvaluates
         * sends.
         */
        private List<GetLabelListData.DataItem.ListItem> list;
        private List<GetLabelListData.DataItem.ListItem> checkTagList;
        private TagCheckListener tagCheckListener;
        private boolean isEncourage;
        /**
         * Density is read once when the adapter is built and picks the image file for every tag.
         */
        private int densityDpi;

        public JudgeTagAdapter(List<GetLabelListData.DataItem.ListItem> list,
                List<GetLabelListData.DataItem.ListItem> checkTagList,
                TagCheckListener tagCheckListener, boolean isEncourage) {
            this.list = list;
            this.checkTagList = checkTagList;
            this.tagCheckListener = tagCheckListener;
            this.isEncourage = isEncourage;
            densityDpi = getDeviceDensity();
        }

        public List<GetLabelListData.DataItem.ListItem> getList() {
            return list;
        }

        /**
         * Replaces both lists and redraws; the check list passed in is still the shared activity
         * list.
         */
        public void setList(List<GetLabelListData.DataItem.ListItem> list,
                List<GetLabelListData.DataItem.ListItem> checkTagList) {
            this.list = list;
            this.checkTagList = checkTagList;
            notifyDataSetChanged();
        }

        /**
         * Used after the prefill so the grid redraws checked marks for the restored tags.
         */
        public void setCheckTagList(List<GetLabelListData.DataItem.ListItem> checkTagList) {
            this.checkTagList = checkTagList;
            notifyDataSetChanged();
        }

        /**
         * 获取设备的密度
         *
         * @return
         */
        private int getDeviceDensity() {
            // Reads the metrics of the activity window's default display.
            final DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            return dm.densityDpi;
        }

        @Override
        public int getCount() {
            // A null label list shows an empty grid instead of failing.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates only when there is no recycled view, choosing the praise or criticism
            // layout by isEncourage, and keeps the looked-up views in a ViewHolder tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(JudgeStudentHomeWorkShell.this)
                        .inflate(isEncourage ? R.layout.item_encourage_judge_tag
                                : R.layout.item_criticize_judge_tag, parent, false);
                viewHolder.root = convertView.findViewById(R.id.root);
                viewHolder.ivJudgeTag = (ImageView) convertView.findViewById(R.id.iv_judge_tag);
                viewHolder.checkedSign = convertView.findViewById(R.id.checked_sign);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final GetLabelListData.DataItem.ListItem listItem = list.get(position);
            //显示图片
            String tagName;
            // Below DENSITY_XXHIGH (480 dpi) the image file is 2.png, otherwise 3.png; for example
            // a 320 dpi device loads 2.png.
            if (densityDpi < DisplayMetrics.DENSITY_XXHIGH) {//低于xxhdpi
                tagName = "2.png";
            } else {
                tagName = "3.png";
            }
            String url = listItem.getUrl();
            // Adds a trailing slash when the label URL lacks one, so the file name joins with
            // exactly one slash, for example "base" plus "2.png" becomes "base/2.png".
            if (!url.endsWith("/")) {
                url += "/";
            }
            ImageLoadUtil.loadImageFromUrl(JudgeStudentHomeWorkShell.this, url + tagName,
                    viewHolder.ivJudgeTag);

            //是否选中
            if (checkTagList.contains(listItem)) {
                // Checked tags show the sign and a translucent black filter over the image;
                // unchecked ones hide the sign and clear the filter, which recycled views need.
                viewHolder.checkedSign.setVisibility(View.VISIBLE);
                viewHolder.ivJudgeTag.setColorFilter(Color.parseColor("#66000000"));
            } else {
                viewHolder.checkedSign.setVisibility(View.GONE);
                viewHolder.ivJudgeTag.clearColorFilter();
            }

            // The listener is set again on every bind so a recycled view toggles the item at its
            // current position; after toggling, the grid redraws and the activity listener
            // refreshes the confirm button.
            viewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkTagList.contains(listItem)) {
                        checkTagList.remove(listItem);
                    } else {
                        checkTagList.add(listItem);
                    }
                    notifyDataSetChanged();
                    if (tagCheckListener != null) {
                        tagCheckListener.onTagChecked(checkTagList);
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            View root;
            ImageView ivJudgeTag;
            View checkedSign;
        }
    }

    /**
     * Identifies one item to evaluate by resource id, resource type and student id, and is
     * Parcelable so it can travel in Intent extras singly or as a list.
     */
    public static class JudgeItem implements Parcelable {

        private String resId;//资源id
        private int restype;//资源类型
        private String studentid;

        public JudgeItem(String resId, String studentid) {
            this.resId = resId;
            this.studentid = studentid;
            // The public constructor always sets restype to 0; only the Parcel constructor can
            // give it another value.
            this.restype = 0;
        }

        public String getResId() {
            return resId;
        }

        public String getStudentid() {
            return studentid;
        }

        public int getRestype() {
            return restype;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in the Parcel constructor, or the fields
            // come back mixed up.
            dest.writeString(this.resId);
            dest.writeInt(this.restype);
            dest.writeString(this.studentid);
        }

        protected JudgeItem(Parcel in) {
            this.resId = in.readString();
            this.restype = in.readInt();
            this.studentid = in.readString();
        }

        /**
         * getParcelableExtra and getParcelableArrayListExtra rebuild JudgeItem objects through
         * this CREATOR.
         */
        public static final Parcelable.Creator<JudgeItem> CREATOR = new Parcelable.Creator<JudgeItem>() {
            @Override
            public JudgeItem createFromParcel(Parcel source) {
                return new JudgeItem(source);
            }

            @Override
            public JudgeItem[] newArray(int size) {
                return new JudgeItem[size];
            }
        };
    }

}
