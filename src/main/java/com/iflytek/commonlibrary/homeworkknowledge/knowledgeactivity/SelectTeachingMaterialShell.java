/*
 * Runs a screen where the teacher picks a subject, then a grade, then a textbook edition, then a
 * book, each from a grid filled by its own server request. Each level's fetch hides every level
 * below it and disables the confirm button, and it requests the next level only once a choice is
 * known. The codes passed in at launch are matched against each returned list to preselect an
 * entry, so a full remembered chain is restored without taps. Confirm either saves the chosen book
 * and closes, or opens the chapter-tree screen with the chosen codes. An event-bus subscription
 * lets a later screen close this one.
 */
package com.iflytek.commonlibrary.homeworkknowledge.knowledgeactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgeadapter.ChooseRiChangChapterGridAdapter;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgeevent.ChooseRiChangEvent;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgeevent.TeachToChooseEvent;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel.KnowledgeChapterBaseModel;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel.KnowledgeChapterCatalogModel;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel.KnowledgeChapterClassModel;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel.KnowledgeChapterEditionModel;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel.KnowledgeChapterGradeModel;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.views.AllSizeGridView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each level keeps three linked parts: a list of models, a grid adapter that tracks the selected
 * position, and a LinearLayout section that is shown only after that list has loaded.
 */
public class SelectTeachingMaterialShell extends BaseShellEx implements View.OnClickListener
{
    private LinearLayout ll_class;
    private LinearLayout ll_grade;
    private LinearLayout ll_edition;
    private LinearLayout ll_catalog;
    private AllSizeGridView grid_class;
    private AllSizeGridView grid_grade;
    private AllSizeGridView grid_edition;
    private AllSizeGridView grid_catalog;
    private TextView rightText;

    /**
     * Each list is cleared and refilled in place by its fetch callback. The adapters built in
     * initView keep a reference to these same list objects.
     */
    private List<KnowledgeChapterBaseModel> mClassList = new ArrayList();
    private List<KnowledgeChapterBaseModel> mGradeList = new ArrayList();
    private List<KnowledgeChapterBaseModel> mEditionList = new ArrayList();
    private List<KnowledgeChapterBaseModel> mCatalogList = new ArrayList();

    /**
     * Later requests and onClick read the user's choices from these adapters through
     * getSelectedItem. They cast the result to the model type that the matching fetch stores in
     * that list.
     */
    private ChooseRiChangChapterGridAdapter mClassAdapter;
    private ChooseRiChangChapterGridAdapter mGradeAdapter;
    private ChooseRiChangChapterGridAdapter mEditionAdapter;
    private ChooseRiChangChapterGridAdapter mCatalogAdapter;

    /**
     * These are launch-time preselection targets, assigned only in initView and never updated from
     * the user's picks. Every later fetch compares against the original codes, so a grade matching
     * mGradeCode is selected again even after the user changes the subject.
     */
    private String mClassCode;
    private String mGradeCode;
    private String mEditionCode;
    private String mBookCode;
    /**
     * This flag and mDirect are read from intent keys that start() never sets, so both are false
     * for an intent built there. Unlike the other keys, their key names are instance fields.
     */
    private boolean isSelecToChoose;
    private final String KEY_ISSELECTOCHOOSE = "isSelecToChoose";
    /**
     * When this is true, confirm posts a TeachToChooseEvent before it continues.
     */
    private boolean mDirect;
    private final String KEY_DIRECT = "isdirect";
    private static final String KEY_CLASS = "key_class";
    private static final String KEY_GRADE = "key_grade";
    private static final String KEY_EDITION = "key_edition";
    private static final String KEY_CATALOG = "key_catalog";
    private static final String KEY_ISOTHER_COME_IN = "key_isother_come_in";
    /**
     * This is created at the end of initView. Each fetch shows it and each terminal branch
     * dismisses it.
     */
    private LoadingDialog loadingDialog;
    /**
     * When this is true, the confirm button has no effect in onClick.
     */
    private boolean isOtherComeIn = false;


    /**
     * Packs the four preselection codes and the outside-entry flag into the intent under the keys
     * that initView reads back. Any of the codes may be null, which simply means nothing is
     * preselected at that level.
     */
    public static void start(Context context, String classCode, String gradeCode, String editionCode, String bookcode
            ,boolean isOutsideComeIn) {
        Intent intent = new Intent(context, SelectTeachingMaterialShell.class);
        intent.putExtra(KEY_CLASS, classCode);
        intent.putExtra(KEY_GRADE, gradeCode);
        intent.putExtra(KEY_EDITION, editionCode);
        intent.putExtra(KEY_CATALOG, bookcode);
        intent.putExtra(KEY_ISOTHER_COME_IN,isOutsideComeIn);
        context.startActivity(intent);
    }


    /**
     * initView must run before getCoursewareClass, because the fetch uses the sections, the
     * adapters, rightText and the loading dialog that initView creates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectteachingmaterial);
        // The activity registers here so that onChooseRiChangEvent can close it. onDestroy undoes
        // the registration.
        EventBus.getDefault().register(this);
        initView();
        getCoursewareClass();

    }

    /**
     * Reads the launch extras, sets up the title bar, hides all four sections, and wires every
     * grid to its adapter and click handler.
     */
    private void initView() {
        isSelecToChoose = getIntent().getBooleanExtra(KEY_ISSELECTOCHOOSE, false);
        mDirect = getIntent().getBooleanExtra(KEY_DIRECT, false);
        mClassCode = getIntent().getStringExtra(KEY_CLASS);
        mGradeCode = getIntent().getStringExtra(KEY_GRADE);
        mEditionCode = getIntent().getStringExtra(KEY_EDITION);
        mBookCode = getIntent().getStringExtra(KEY_CATALOG);
        isOtherComeIn = getIntent().getBooleanExtra(KEY_ISOTHER_COME_IN,false);

        TextView leftText = (TextView) findViewById(R.id.leftText);
        leftText.setVisibility(View.VISIBLE);
        leftText.setText("取消");
        leftText.setOnClickListener(this);

        rightText = (TextView) findViewById(R.id.rightText);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("确定");
        rightText.setOnClickListener(this);
        // Confirm starts disabled and at half opacity. It becomes usable only once a book is
        // selected, either by a tap on the book grid or by preselection in getCoursewareCatalog.
        rightText.setEnabled(false);
        rightText.setAlpha(0.5f);

        TextView title = (TextView) findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText("选择教材");

        //设置隐藏
        ll_class = (LinearLayout) findViewById(R.id.ll_class);
        // The sections stay hidden until their data arrives, which prevents taps on empty grids.
        ll_class.setVisibility(View.GONE);
        ll_grade = (LinearLayout) findViewById(R.id.ll_grade);
        ll_grade.setVisibility(View.GONE);
        ll_edition = (LinearLayout) findViewById(R.id.ll_edition);
        ll_edition.setVisibility(View.GONE);
        ll_catalog = (LinearLayout) findViewById(R.id.ll_catalog);
        ll_catalog.setVisibility(View.GONE);

        grid_class = (AllSizeGridView) findViewById(R.id.grid_class);
        grid_grade = (AllSizeGridView) findViewById(R.id.grid_grade);
        grid_edition = (AllSizeGridView) findViewById(R.id.grid_edition);
        grid_catalog = (AllSizeGridView) findViewById(R.id.grid_catalog);

        // Each adapter wraps the list object it is given, so refilling a list and then calling
        // notifyDataSetInvalidated is enough to redraw its grid.
        mClassAdapter = new ChooseRiChangChapterGridAdapter(this, mClassList);
        mGradeAdapter = new ChooseRiChangChapterGridAdapter(this, mGradeList);
        mEditionAdapter = new ChooseRiChangChapterGridAdapter(this, mEditionList);
        mCatalogAdapter = new ChooseRiChangChapterGridAdapter(this, mCatalogList);

        grid_class.setAdapter(mClassAdapter);
        grid_grade.setAdapter(mGradeAdapter);
        grid_edition.setAdapter(mEditionAdapter);
        grid_catalog.setAdapter(mCatalogAdapter);

        // Tapping a subject, grade or edition records the position and then refetches the next
        // level down. That fetch hides the lower sections and disables confirm, so a stale book
        // choice can never be confirmed.
        grid_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mClassAdapter.setmSelectedPosition(position);
                mClassAdapter.notifyDataSetChanged();
                //请求下一个数据
                getCoursewareGrade();
            }
        });

        grid_grade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mGradeAdapter.setmSelectedPosition(position);
                mGradeAdapter.notifyDataSetChanged();
                //请求下一个数据
                getCoursewareEdition();
            }
        });

        grid_edition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mEditionAdapter.setmSelectedPosition(position);
                mEditionAdapter.notifyDataSetChanged();
                //请求下一个数据
                getCoursewareCatalog();
            }
        });

        // The book is the last level, so a tap here only enables confirm and triggers no request.
        grid_catalog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCatalogAdapter.setmSelectedPosition(position);
                mCatalogAdapter.notifyDataSetChanged();

                rightText.setEnabled(true);
                rightText.setAlpha(1);
            }
        });

        //加载对话框
        loadingDialog = XrxDialogUtil.createLoadingDialog(this,"加载中...",true);

    }

    /**
     * 获取学科
     */
    private void getCoursewareClass() {

        // Step one of the cascade, called from onCreate. It resets the whole screen to its initial
        // state before asking for the teacher's subjects.
        if ( loadingDialog != null ) {
            loadingDialog.show();
        }
        ll_class.setVisibility(View.GONE);
        ll_grade.setVisibility(View.GONE);
        ll_edition.setVisibility(View.GONE);
        ll_catalog.setVisibility(View.GONE);
        rightText.setEnabled(false);
        rightText.setAlpha(0.5f);

        RequestParams params ;
        params = new RequestParams();
        // The subject list is requested per teacher, using the current user's id.
        params.put("teacherId", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getKnowledgeClass(),
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        int code = CommonJsonParse.getRequestCode(result);
                        // When the result code is not 1, the old list and selection are left
                        // untouched and only a notice toast is shown.
                        if(code != 1) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            XrxToastUtil.showNoticeToast(getContext(), "没有找到所属的学科");
                        } else {
                            // The selection is reset to -1 before parsing, so a selection only
                            // survives if a parsed subject matches mClassCode.
                            mClassList.clear();
                            mClassAdapter.setmSelectedPosition(-1);
                            String data = CommonJsonParse.getRequestData2(result);
                            try {
                                Gson gson = new Gson();
                                JSONObject jobj = new JSONObject(data);
                                JsonParser jp = new JsonParser();
                                // Subjects are read from the "listData" array inside the response
                                // data. The other three levels read a "data" array instead.
                                JsonArray jarray = jp.parse(jobj.optString("listData")).getAsJsonArray();
                                for (int i = 0; i < jarray.size(); i++) {
                                    KnowledgeChapterClassModel classModel = gson.fromJson(jarray.get(i), KnowledgeChapterClassModel.class);
                                    mClassList.add(classModel);
                                    // An entry is preselected only when its iflycode is non-empty
                                    // and equals the launch code. A null mClassCode therefore
                                    // matches nothing. If two entries match, the later index wins.
                                    if (!TextUtils.isEmpty(classModel.getIflycode()) && TextUtils.equals(classModel.getIflycode(), mClassCode)) {
                                        mClassAdapter.setmSelectedPosition(i);
                                    }
                                }
                                ll_class.setVisibility(View.VISIBLE);
                                // Subject is the only level with a default: if there is no match
                                // and the list has entries, position 0 is chosen and grades are
                                // fetched. An empty list just stops the cascade and dismisses the
                                // dialog.
                                mClassAdapter.notifyDataSetInvalidated();
                                //默认选择集合第一个
                                if (mClassAdapter.getmSelectedPosition() > -1) {
                                    getCoursewareGrade();
                                } else if (mClassList.size() > 0) {
                                    mClassAdapter.setmSelectedPosition(0);
                                    getCoursewareGrade();
                                } else {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            } catch (JSONException e) {
                                // A parse error is only printed, and no branch after the parse
                                // runs.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void fail(String result) {
                        // A network failure at this level closes the whole screen after showing
                        // the toast.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        XrxToastUtil.showErrorToast(getContext(),"获取教师学科失败，请稍后再试");
                        finish();
                    }
                });
    }

    /**
     * 获取年级
     */
    private void getCoursewareGrade() {

        // Step two runs after a subject is known, either preselected, defaulted, or tapped. It
        // clears only the grade level and the levels below it.
        if ( loadingDialog != null ) {
            loadingDialog.show();
        }
        ll_grade.setVisibility(View.GONE);
        ll_edition.setVisibility(View.GONE);
        ll_catalog.setVisibility(View.GONE);
        rightText.setEnabled(false);
        rightText.setAlpha(0.5f);

        RequestParams params ;
        params = new RequestParams();
        // The request carries only the user id and not the selected subject.
        params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getKnowledgeGrade(),
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        int code = CommonJsonParse.getRequestCode(result);
                        if(code != 1) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            XrxToastUtil.showNoticeToast(getContext(), "没有找到所属年级");
                        } else {
                            // The grade level has no first-item default. Without a match for
                            // mGradeCode, the grid is shown with nothing selected and the cascade
                            // waits for a tap.
                            mGradeList.clear();
                            mGradeAdapter.setmSelectedPosition(-1);
                            String data = CommonJsonParse.getRequestData2(result);
                            try {
                                Gson gson = new Gson();
                                JSONObject jobj = new JSONObject(data);
                                JsonParser jp = new JsonParser();
                                JsonArray jarray = jp.parse(jobj.optString("data")).getAsJsonArray();
                                for (int i = 0; i < jarray.size(); i++) {
                                    KnowledgeChapterGradeModel gradeModel = gson.fromJson(jarray.get(i), KnowledgeChapterGradeModel.class);
                                    mGradeList.add(gradeModel);
                                    // A grade is preselected by comparing its code with the launch
                                    // grade code. The rule is the same as for subjects: it must be
                                    // non-empty and equal, and the last match wins.
                                    if (!TextUtils.isEmpty(gradeModel.getCode()) && TextUtils.equals(gradeModel.getCode(), mGradeCode)) {
                                        mGradeAdapter.setmSelectedPosition(i);
                                    }
                                }

                                ll_grade.setVisibility(View.VISIBLE);
                                mGradeAdapter.notifyDataSetInvalidated();
                                if (mGradeAdapter.getmSelectedPosition() > -1) {
                                    getCoursewareEdition();
                                } else {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void fail(String result) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        XrxToastUtil.showErrorToast(getContext(),"获取教师年级失败，请稍后再试");
                        finish();
                    }
                });
    }

    /**
     * 获取教材版本
     */
    private void getCoursewareEdition() {

        // Step three needs both a selected subject and a selected grade, because its parameters
        // are read from those two adapters.
        if ( loadingDialog != null ) {
            loadingDialog.show();
        }
        ll_edition.setVisibility(View.GONE);
        ll_catalog.setVisibility(View.GONE);
        rightText.setEnabled(false);
        rightText.setAlpha(0.5f);

        // The subject, phase and grade sent here come from the current selections and not from the
        // launch codes.
        RequestParams params = new RequestParams();
        params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("subject", ((KnowledgeChapterClassModel) mClassAdapter.getSelectedItem()).getIflycode());
        params.put("phase", ((KnowledgeChapterGradeModel) mGradeAdapter.getSelectedItem()).getIflyPhaseCode());
        params.put("grade", ((KnowledgeChapterGradeModel) mGradeAdapter.getSelectedItem()).getCode());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getKnowledgeEdition(),
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        int code = CommonJsonParse.getRequestCode(result);
                        // Unlike the other levels, the result code is not checked here. The list
                        // is always rebuilt, and an empty or null data string produces a list that
                        // holds only the appended "其他" entry.
                        mEditionList.clear();
                        mEditionAdapter.setmSelectedPosition(-1);
                        String data = CommonJsonParse.getRequestData2(result);
                        try {
                            // When data is present, the server's editions are parsed first and
                            // preselected against mEditionCode, then the extra "其他" entry is
                            // appended at the end.
                            if (!(data==null || TextUtils.equals(data,""))) {
                                Gson gson = new Gson();
                                JSONObject jobj = new JSONObject(data);
                                JsonParser jp = new JsonParser();
                                JsonArray jarray = jp.parse(jobj.optString("data")).getAsJsonArray();
                                for (int i = 0; i < jarray.size(); i++) {
                                    KnowledgeChapterEditionModel editionModel = gson.fromJson(jarray.get(i), KnowledgeChapterEditionModel.class);
                                    mEditionList.add(editionModel);
                                    if (!TextUtils.isEmpty(editionModel.getCode()) && TextUtils.equals(editionModel.getCode(), mEditionCode)) {
                                        mEditionAdapter.setmSelectedPosition(i);
                                    }
                                }
                                KnowledgeChapterEditionModel otherEditionModel = new KnowledgeChapterEditionModel("", false, "其他", "-1", "");
                                mEditionList.add(otherEditionModel);
                                // The test does not depend on i. So when the launch edition code
                                // equals the "其他" entry's code and the selected grade is still the
                                // launch grade, the selection ends on the last index, which is the
                                // "其他" entry. For example, three editions plus "其他" gives position
                                // 3.
                                for (int i = 0; i < mEditionList.size(); i++) {
                                    KnowledgeChapterEditionModel model = (KnowledgeChapterEditionModel) mEditionList.get(i);
                                    if (!TextUtils.isEmpty(otherEditionModel.getCode()) && TextUtils.equals(otherEditionModel.getCode(), mEditionCode)
                                            && TextUtils.equals(((KnowledgeChapterGradeModel) mGradeAdapter.getSelectedItem()).getCode(),mGradeCode) ) {
                                        mEditionAdapter.setmSelectedPosition(i);
                                    }
                                }
                            }
                            else {
                                // This is the same appended entry and the same restore rule as
                                // above. Here "其他" is the only entry, so a match selects position
                                // 0.
                                KnowledgeChapterEditionModel otherEditionModel = new KnowledgeChapterEditionModel("", false, "其他", "-1", "");
                                mEditionList.add(otherEditionModel);
                                for (int i = 0; i < mEditionList.size(); i++) {
                                    KnowledgeChapterEditionModel model = (KnowledgeChapterEditionModel) mEditionList.get(i);
                                    if (!TextUtils.isEmpty(otherEditionModel.getCode()) && TextUtils.equals(otherEditionModel.getCode(), mEditionCode)
                                            && TextUtils.equals(((KnowledgeChapterGradeModel) mGradeAdapter.getSelectedItem()).getCode(),mGradeCode) ) {
                                        mEditionAdapter.setmSelectedPosition(i);
                                    }
                                }
                            }

                            ll_edition.setVisibility(View.VISIBLE);
                            mEditionAdapter.notifyDataSetInvalidated();
                            // A preselected edition continues straight to the book fetch.
                            // Otherwise the dialog is dismissed and the user must tap an edition.
                            if (mEditionAdapter.getmSelectedPosition() > -1) {
                                getCoursewareCatalog();
                            } else {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void fail(String result) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        XrxToastUtil.showErrorToast(getContext(),"获取教材版本失败，请稍后再试");
                        finish();
                    }
                });
    }

    /**
     * 获取目录
     */
    private void getCoursewareCatalog() {

        // Step four needs all three upper levels selected, because every one of them is cast and
        // read into the request parameters.
        if ( loadingDialog != null ) {
            loadingDialog.show();
        }
        ll_catalog.setVisibility(View.GONE);
        rightText.setEnabled(false);
        rightText.setAlpha(0.5f);

        RequestParams params ;
        params = new RequestParams();
        params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("subject", ((KnowledgeChapterClassModel) mClassAdapter.getSelectedItem()).getIflycode());
        params.put("phase", ((KnowledgeChapterGradeModel) mGradeAdapter.getSelectedItem()).getIflyPhaseCode());
        params.put("grade", ((KnowledgeChapterGradeModel) mGradeAdapter.getSelectedItem()).getCode());
        params.put("edition", ((KnowledgeChapterEditionModel) mEditionAdapter.getSelectedItem()).getCode());
        // Only the first page is requested, with a limit of 20 books. Nothing on this screen asks
        // for further pages.
        params.put("page", "1");
        params.put("limit", "20");

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getKnowledgeCatalog(),
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        int code = CommonJsonParse.getRequestCode(result);
                        if(code != 1) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            XrxToastUtil.showNoticeToast(getContext(), "没有找到所属教材版本");
                        } else {
                            // The book list is rebuilt only when the result code is 1. Otherwise
                            // the previous books stay in the hidden section.
                            mCatalogList.clear();
                            mCatalogAdapter.setmSelectedPosition(-1);
                            String data = CommonJsonParse.getRequestData2(result);
                            try {
                                Gson gson = new Gson();
                                JSONObject jobj = new JSONObject(data);
                                JsonParser jp = new JsonParser();
                                JsonArray jarray = jp.parse(jobj.optString("data")).getAsJsonArray();
                                for (int i = 0; i < jarray.size(); i++) {
                                    KnowledgeChapterCatalogModel catalogModel = gson.fromJson(jarray.get(i), KnowledgeChapterCatalogModel.class);
                                    mCatalogList.add(catalogModel);
                                    // A book is preselected when its code is non-empty and equals
                                    // the launch book code (mBookCode).
                                    if (!TextUtils.isEmpty(catalogModel.getCode()) && TextUtils.equals(catalogModel.getCode(), mBookCode)) {
                                        mCatalogAdapter.setmSelectedPosition(i);
                                    }
                                }

                                //新添 其他
                                KnowledgeChapterCatalogModel otherCatalogModel = new KnowledgeChapterCatalogModel(false, "其他", "-1");
                                mCatalogList.add(otherCatalogModel);
                                // As with editions, the appended "其他" book ends up selected, at
                                // the last index, when its code equals mBookCode and the selected
                                // edition is still the launch edition code.
                                for (int i = 0; i < mCatalogList.size(); i++) {
                                    KnowledgeChapterCatalogModel model = (KnowledgeChapterCatalogModel) mCatalogList.get(i);
                                    if (!TextUtils.isEmpty(otherCatalogModel.getCode()) && TextUtils.equals(otherCatalogModel.getCode(), mBookCode)
                                            && TextUtils.equals(((KnowledgeChapterEditionModel) mEditionAdapter.getSelectedItem()).getCode(),mEditionCode) ) {
                                        mCatalogAdapter.setmSelectedPosition(i);
                                    }

                                }

                                ll_catalog.setVisibility(View.VISIBLE);
                                mCatalogAdapter.notifyDataSetInvalidated();
                                // Confirm is enabled only when a book is already selected. The
                                // dialog is dismissed on both paths.
                                if (mCatalogAdapter.getmSelectedPosition() > -1) {
                                    rightText.setEnabled(true);
                                    rightText.setAlpha(1);
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                }
                                else {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void fail(String result) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        XrxToastUtil.showErrorToast(getContext(),"获取教材版本失败，请稍后再试");
                        finish();
                    }
                });
    }


    /**
     * Cancel always closes the screen. Confirm acts only when isOtherComeIn is false, and it reads
     * the selected book from the book adapter, which is only enabled once a book is selected.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.leftText) {
            finish();

        }
        else if (vId == R.id.rightText) {

            if ( !isOtherComeIn ) {
                // A selected book with code "-1" takes the save path. The "其他" book entry is built
                // with "-1" among its constructor arguments.
                if (TextUtils.equals(((KnowledgeChapterCatalogModel) mCatalogAdapter.getSelectedItem()).getCode(), "-1")) {
                    if (mDirect) {
                        // The event is posted before the save request is sent, so subscribers hear
                        // it even if the save later fails.
                        EventBus.getDefault().post(new TeachToChooseEvent(mDirect), "TeachToChooseEvent");
                    }
                    //提交
                    setHwBook();
                } else {
                    if (mDirect) {
                        EventBus.getDefault().post(new TeachToChooseEvent(mDirect), "TeachToChooseEvent");
                    }
                    // Passes the selected subject, grade, edition and book codes, plus the book
                    // name and the mode flags, on to the chapter-tree screen.
                    ChooseKnowledgeChapterTreeActivity.startActivity(this, ((KnowledgeChapterClassModel) mClassAdapter.getSelectedItem()).getIflycode(), ((KnowledgeChapterGradeModel) mGradeAdapter.getSelectedItem()).getCode(),
                            ((KnowledgeChapterEditionModel) mEditionAdapter.getSelectedItem()).getCode(), ((KnowledgeChapterCatalogModel) mCatalogAdapter.getSelectedItem()).getCode(),
                            ((KnowledgeChapterCatalogModel) mCatalogAdapter.getSelectedItem()).getName(), true, mDirect,isOtherComeIn);

                    // Otherwise this screen stays open underneath the chapter-tree screen.
                    if (mDirect || isSelecToChoose) {
                        finish();
                    }
                }
            }

        }
    }




    /**
     * 保存教材
     */
    private void setHwBook() {

        // Saves the selected book for the user. The work, unit and send-state fields are sent as
        // fixed empty or "false" values.
        RequestParams params ;
        params = new RequestParams();
        params.put("workid", "");
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("bookcode", ((KnowledgeChapterCatalogModel) mCatalogAdapter.getSelectedItem()).getCode());
        params.put("unitcode", "");
        params.put("bookname", ((KnowledgeChapterCatalogModel) mCatalogAdapter.getSelectedItem()).getName());
        params.put("unitname", "");
        params.put("issended", "false");
        // The subject, grade and edition fields fall back to an empty string when the matching
        // launch code was null. For example, launching with a null edition code sends editioncode
        // "" even though an edition is selected.
        params.put("iflybankcode", (mClassCode==null ? "" : ((KnowledgeChapterClassModel) mClassAdapter.getSelectedItem()).getIflycode()));
        params.put("iflyphasecode", ((KnowledgeChapterCatalogModel) mCatalogAdapter.getSelectedItem()).getCode());
        params.put("gradecode", (mGradeCode==null ? "" : ((KnowledgeChapterGradeModel) mGradeAdapter.getSelectedItem()).getCode()));
        params.put("editioncode", (mEditionCode==null ? "" : ((KnowledgeChapterEditionModel) mEditionAdapter.getSelectedItem()).getCode()));
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.saveKnowledgeHwBook(),
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        int code = CommonJsonParse.getRequestCode(result);
                        // A result code of 1 needs no action, because the screen closes right
                        // after.
                        if(code == 1) {

                        } else {
                            XrxToastUtil.showErrorToast(SelectTeachingMaterialShell.this, "保存教材失败，请稍后再试");
                        }
                        // The screen closes after any server reply, whatever the result code. A
                        // failed result code or a network failure shows a toast first.
                        finish();
                    }

                    @Override
                    public void fail(String result) {
                        XrxToastUtil.showErrorToast(SelectTeachingMaterialShell.this, "网络错误，稍后重试");
                        finish();
                    }
                });
    }


    /**
     * Tagged delivery from the event bus: the screen closes only when the event's flag is true,
     * and it ignores the event otherwise.
     */
    @Subscriber(tag="ChooseRiChangEvent")
    public void onChooseRiChangEvent( ChooseRiChangEvent even) {
        boolean isSelectToChooseChapter = even.isSelectToChooseChapter();
        if ( isSelectToChooseChapter ) {
            finish();
        }
    }

    /**
     * Unregisters before the parent teardown, matching the register call in onCreate, so that no
     * tagged event reaches a destroyed screen.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
