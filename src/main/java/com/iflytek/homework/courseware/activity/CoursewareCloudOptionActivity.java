/*
 * Shows a filter screen for cloud courseware with a fixed sort row and four cascading rows (grade,
 * subject, edition and textbook), each filled from its own server request. Loading runs as a
 * chain: initData builds the sort options and calls getGradeList, whose success calls
 * getClassList, then getEditionList, then getCatalogList; each step first hides its own row and
 * the rows below it. Initial choices come from the launching intent, where "-1" means the last
 * choice stored in a private preferences file, and each loaded level writes its resolved code back
 * there. Tapping a cell reloads the rows below it, and the confirm button returns all five codes
 * as the activity result.
 */
package com.iflytek.homework.courseware.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.views.AllSizeGridView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.courseware.adapter.CoursewareCloudOptionGridAdapter;
import com.iflytek.homework.courseware.model.CoursewareWebOptionModel;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 云存储-筛选页面
 * 
 * */
public class CoursewareCloudOptionActivity extends BaseShellEx implements View.OnClickListener
{
    /* 存储排序关键字 */
    public static final String KEY_SORT = "sort";
    /* 存储年级关键字 */
    public static final String KEY_GRADE = "grade";
    /* 存储学科关键字 */
    public static final String KEY_CLASS = "class";
    /* 存储版本关键字 */
    public static final String KEY_EDITION = "edition";
    /* 存储教材关键字 */
    public static final String KEY_CATALOG = "catalog";

    /**
     * Name of the private preferences file that holds the last chosen code for each row, under the
     * same keys as the intent extras.
     */
    private final String KEY_PREFERENCES_WEB = "CourseWare_Web";

    /**
     * Sort code for the first fixed option; initData also selects that option when the sort code
     * is empty.
     */
    private final String VALUE_SORT_BY_NUM = "1";

    private final String VALUE_SORT_BY_TIME = "2";

    private TextView rightText;

    private AllSizeGridView grid_grade, grid_class, grid_edition, grid_sort, grid_catalog;

    private LinearLayout ll_grade, ll_class, ll_edition, ll_catalog;

    private LoadingDialog loadingDialog;

    private SharedPreferences mPreferences;

    private List<CoursewareWebOptionModel> mSortList = new ArrayList<CoursewareWebOptionModel>();

    private List<CoursewareWebOptionModel> mGradeList = new ArrayList<CoursewareWebOptionModel>();

    private List<CoursewareWebOptionModel> mClassList = new ArrayList<CoursewareWebOptionModel>();

    private List<CoursewareWebOptionModel> mEditionList = new ArrayList<CoursewareWebOptionModel>();

    private List<CoursewareWebOptionModel> mCatalogList = new ArrayList<CoursewareWebOptionModel>();

    private CoursewareCloudOptionGridAdapter mSortAdapter;

    private CoursewareCloudOptionGridAdapter mGradeAdapter;

    private CoursewareCloudOptionGridAdapter mClassAdapter;

    private CoursewareCloudOptionGridAdapter mEditionAdapter;

    private CoursewareCloudOptionGridAdapter mCatalogAdapter;

    /**
     * Codes currently chosen in each row. They are replaced by the intent extras in onCreateShell
     * and then updated by cell taps and by each loading step.
     */
    private String mSortStr = "", mGradeStr = "", mClassStr = "", mEditionStr = "", mCatalogStr = "";

    /**
     * Passing "-1" for any argument makes that row fall back to the code stored in preferences.
     * The result comes back to the caller's onActivityResult under request code 104.
     */
    public static void startActivity(Activity activity, String sort, String grade, String classStr, String edition,
            String catalog)
    {
        Intent intent = new Intent(activity, CoursewareCloudOptionActivity.class);
        intent.putExtra(KEY_SORT, sort);
        intent.putExtra(KEY_GRADE, grade);
        intent.putExtra(KEY_CLASS, classStr);
        intent.putExtra(KEY_EDITION, edition);
        intent.putExtra(KEY_CATALOG, catalog);
        activity.startActivityForResult(intent, 104);
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState)
    {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.activity_courseware_web_option);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The extras are read before initData starts loading, because every loading callback
        // compares the loaded codes against these fields.
        mSortStr = getIntent().getStringExtra(KEY_SORT);
        mGradeStr = getIntent().getStringExtra(KEY_GRADE);
        mClassStr = getIntent().getStringExtra(KEY_CLASS);
        mEditionStr = getIntent().getStringExtra(KEY_EDITION);
        mCatalogStr = getIntent().getStringExtra(KEY_CATALOG);
        // initView must run first, because initData uses the adapters and the loading dialog that
        // it creates.
        initView();
        initData();
    }

    private void initView()
    {

        TextView textView = (TextView) findViewById(R.id.leftText);
        textView.setVisibility(View.VISIBLE);
        textView.setText("取消");
        textView.setOnClickListener(this);

        rightText = (TextView) findViewById(R.id.rightText);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("确定");
        rightText.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText("筛选");

        // The four cascading rows start hidden, and each is shown only after its list has loaded
        // successfully.
        ll_grade = (LinearLayout) findViewById(R.id.ll_grade);
        ll_grade.setVisibility(View.GONE);

        ll_class = (LinearLayout) findViewById(R.id.ll_class);
        ll_class.setVisibility(View.GONE);

        ll_edition = (LinearLayout) findViewById(R.id.ll_edition);
        ll_edition.setVisibility(View.GONE);

        ll_catalog = (LinearLayout) findViewById(R.id.ll_catalog);
        ll_catalog.setVisibility(View.GONE);

        grid_sort = (AllSizeGridView) findViewById(R.id.grid_sort);
        grid_grade = (AllSizeGridView) findViewById(R.id.grid_grade);
        grid_class = (AllSizeGridView) findViewById(R.id.grid_class);
        grid_edition = (AllSizeGridView) findViewById(R.id.grid_edition);
        grid_catalog = (AllSizeGridView) findViewById(R.id.grid_catalog);

        // Each adapter wraps the matching field list, so clearing and refilling that list and then
        // notifying the adapter updates the grid.
        mSortAdapter = new CoursewareCloudOptionGridAdapter(CoursewareCloudOptionActivity.this, mSortList, 0);
        mGradeAdapter = new CoursewareCloudOptionGridAdapter(CoursewareCloudOptionActivity.this, mGradeList, 0);
        mClassAdapter = new CoursewareCloudOptionGridAdapter(CoursewareCloudOptionActivity.this, mClassList, 1);
        mEditionAdapter = new CoursewareCloudOptionGridAdapter(CoursewareCloudOptionActivity.this, mEditionList, 1);
        mCatalogAdapter = new CoursewareCloudOptionGridAdapter(CoursewareCloudOptionActivity.this, mCatalogList, 2);

        grid_sort.setAdapter(mSortAdapter);
        grid_grade.setAdapter(mGradeAdapter);
        grid_class.setAdapter(mClassAdapter);
        grid_edition.setAdapter(mEditionAdapter);
        grid_catalog.setAdapter(mCatalogAdapter);

        grid_sort.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                mSortAdapter.setmSelectedPosition(position);
                mSortAdapter.notifyDataSetChanged();
                // getSelectedItem returns the item at the position that was just set, so the
                // stored code always follows the highlighted cell.
                mSortStr = mSortAdapter.getSelectedItem().getCode();
            }
        });
        grid_grade.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                mGradeAdapter.setmSelectedPosition(position);
                mGradeAdapter.notifyDataSetChanged();
                mGradeStr = mGradeAdapter.getSelectedItem().getCode();
                // Choosing a grade reloads the subject row and everything below it. Because
                // mClassStr still holds the previous subject code, that subject is selected again
                // if the new list contains it.
                getClassList();
            }
        });
        grid_class.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                mClassAdapter.setmSelectedPosition(position);
                mClassAdapter.notifyDataSetChanged();
                mClassStr = mClassAdapter.getSelectedItem().getCode();
                // Unlike the other rows, the subject code is written to preferences as soon as it
                // is tapped. The confirm button does not write it again.
                mPreferences.edit().putString(KEY_CLASS, mClassStr).apply();
                getEditionList();
            }
        });
        grid_edition.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                mEditionAdapter.setmSelectedPosition(position);
                mEditionAdapter.notifyDataSetChanged();
                mEditionStr = mEditionAdapter.getSelectedItem().getCode();
                // Choosing an edition reloads only the textbook row.
                getCatalogList();
            }
        });

        grid_catalog.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                mCatalogAdapter.setmSelectedPosition(position);
                mCatalogAdapter.notifyDataSetChanged();
                // The textbook is the last level, so a tap here only records the code and triggers
                // no request.
                mCatalogStr = mCatalogAdapter.getSelectedItem().getCode();
            }
        });

        // A single dialog is shared by the whole loading chain: each step may show it, and the
        // step that ends the chain dismisses it.
        loadingDialog = XrxDialogUtil.createLoadingDialog(CoursewareCloudOptionActivity.this, "加载中...");

    }

    private void initData()
    {
        // Preferences must be opened before getGradeList, because its callbacks and those of the
        // later steps read and write them.
        mPreferences = getSharedPreferences(KEY_PREFERENCES_WEB, MODE_PRIVATE);

        loadingDialog.show();

        // The sort options are fixed locally with codes "1" and "2", so no request is needed for
        // this row.
        mSortList.clear();

        CoursewareWebOptionModel cwModel = new CoursewareWebOptionModel();
        cwModel.setCode("1");
        cwModel.setName("收藏量");
        mSortList.add(cwModel);

        cwModel = new CoursewareWebOptionModel();
        cwModel.setCode("2");
        cwModel.setName("最新");
        mSortList.add(cwModel);

        mSortAdapter.notifyDataSetChanged();

        // A sort code of "-1" is replaced by the stored sort code, or by "" if none has been
        // stored.
        if (mSortStr.equals("-1"))
            mSortStr = mPreferences.getString(KEY_SORT, "");
        // A code of "1" or "" selects position 0 (收藏量). Any other value, including "2", selects
        // position 1 (最新).
        if (mSortStr.equals(VALUE_SORT_BY_NUM) || mSortStr.equals(""))
        {
            mSortAdapter.setmSelectedPosition(0);
        }
        else
        {
            mSortAdapter.setmSelectedPosition(1);
        }

        mSortAdapter.notifyDataSetChanged();

        // Starts the request chain. The dialog shown above stays up until the chain ends or fails.
        getGradeList();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.leftText: // 返回
            // Cancelling returns no data. Codes that the loading steps already wrote to
            // preferences stay written.
            setResult(Activity.RESULT_CANCELED);
            finish();
            break;
        case R.id.rightText: // 确认
            // With grade at 全部 (position 0), getEditionList returns before loading editions.
            // mEditionStr and mCatalogStr could therefore still hold codes from the intent or from
            // earlier choices, so they are cleared to keep the result consistent with the visible
            // rows.
            if (mGradeAdapter.getmSelectedPosition() == 0)
            {
                mEditionStr = "";
                mCatalogStr = "";
            }
            else if (mGradeAdapter.getmSelectedPosition() > -1 && mClassAdapter.getmSelectedPosition() == 0)
            {
                mEditionStr = "";
                mCatalogStr = "";
            }
            else if (mGradeAdapter.getmSelectedPosition() > -1 && mClassAdapter.getmSelectedPosition() > -1
                    && mEditionAdapter.getmSelectedPosition() == 0)
            {
                mCatalogStr = "";
            }
            else if (mGradeAdapter.getmSelectedPosition() <= -1 || mClassAdapter.getmSelectedPosition() <= -1
                    || mEditionAdapter.getmSelectedPosition() <= -1 || mCatalogAdapter.getmSelectedPosition() <= -1)
            {
                // 选择不完整时不提交
                break;
            }
            // Stores the four codes that cell taps do not save themselves. The subject code was
            // already saved when it was tapped or loaded.
            mPreferences.edit().putString(KEY_SORT, mSortStr).apply();
            mPreferences.edit().putString(KEY_GRADE, mGradeStr).apply();
            mPreferences.edit().putString(KEY_EDITION, mEditionStr).apply();
            mPreferences.edit().putString(KEY_CATALOG, mCatalogStr).apply();

            // The result uses the same keys as the extras in startActivity, so the caller can read
            // it back the same way.
            Intent intent = new Intent();
            intent.putExtra(KEY_SORT, mSortStr);
            intent.putExtra(KEY_GRADE, mGradeStr);
            intent.putExtra(KEY_CLASS, mClassStr);
            intent.putExtra(KEY_EDITION, mEditionStr);
            intent.putExtra(KEY_CATALOG, mCatalogStr);
            setResult(Activity.RESULT_OK, intent);
            finish();
            break;
        }
    }

    private void getGradeList()
    {
        // Shown again here because a grade reload can start while the dialog is not visible.
        loadingDialog.show();

        // All four rows are hidden because every lower level depends on the grade list.
        ll_grade.setVisibility(View.GONE);
        ll_class.setVisibility(View.GONE);
        ll_edition.setVisibility(View.GONE);
        ll_catalog.setVisibility(View.GONE);

        RequestParams params = new RequestParams();

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.listCoursewareWebGrades(),
                new HomeworkHttpHandler.HttpCallBack()
                {

                    @Override
                    public void success(String result)
                    {

                        // Any request code other than 1 closes the whole screen, since no lower
                        // level can load without grades.
                        if (CommonJsonParse.getRequestCode(result) != 1)
                        {
                            loadingDialog.dismiss();
                            XrxToastUtil.showNoticeToast(getContext(), "没有找到所属的年级");
                            CoursewareCloudOptionActivity.this.finish();
                        }
                        else
                        {
                            mGradeList.clear();
                            // A leading 全部 entry with an empty code shifts every server item by
                            // one position in the adapter.
                            CoursewareWebOptionModel mCurrentGradeModel = new CoursewareWebOptionModel();
                            mCurrentGradeModel.setName("全部");
                            mCurrentGradeModel.setCode("");
                            mGradeList.add(mCurrentGradeModel);

                            // 全部 is the default when no server code matches the wanted grade.
                            mGradeAdapter.setmSelectedPosition(0);

                            // Replaces the "-1" placeholder with the stored grade, or "" if none
                            // has been stored.
                            if (mGradeStr.equals("-1"))
                                mGradeStr = mPreferences.getString(KEY_GRADE, "");

                            Gson gson = new Gson();
                            JsonParser jsonParser = new JsonParser();
                            JsonArray datas = jsonParser.parse(CommonJsonParse.getRequestData2(result))
                                    .getAsJsonArray();
                            // Positions are offset by the leading 全部 entry. For example, if the
                            // wanted code matches the item at index 2, position 3 is selected. If
                            // several items match, the last one wins.
                            for (int i = 0; i < datas.size(); i++)
                            {
                                CoursewareWebOptionModel model = gson.fromJson(datas.get(i),
                                        CoursewareWebOptionModel.class);
                                mGradeList.add(model);
                                if (mGradeStr.equals(model.getCode()))
                                    mGradeAdapter.setmSelectedPosition(i + 1);
                            }
                            ll_grade.setVisibility(View.VISIBLE);
                            mGradeAdapter.notifyDataSetInvalidated();

                            // The resolved code (empty for 全部) is written back to preferences
                            // before the subject row loads.
                            if (mGradeAdapter.getmSelectedPosition() > -1)
                            {
                                mGradeStr = mGradeAdapter.getSelectedItem().getCode();
                                mPreferences.edit().putString(KEY_GRADE, mGradeStr).apply();
                                getClassList();
                            }
                            else
                            {
                                loadingDialog.dismiss();
                            }

                        }
                    }

                    @Override
                    public void fail(String result)
                    {
                        // A failed grade request also closes the screen.
                        loadingDialog.dismiss();
                        XrxToastUtil.showErrorToast(getContext(), "获取教师年级失败，请稍后再试");
                        CoursewareCloudOptionActivity.this.finish();
                    }
                });
    }

    private void getClassList()
    {
        // Shown again because this step also runs directly from a grade tap.
        loadingDialog.show();

        ll_class.setVisibility(View.GONE);
        ll_edition.setVisibility(View.GONE);
        ll_catalog.setVisibility(View.GONE);

        RequestParams params = new RequestParams();
        // Sends the selected grade code, which is "" when 全部 is chosen.
        params.put("gradecode", mGradeAdapter.getSelectedItem().getCode());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.listCoursewareWebClasses(),
                new HomeworkHttpHandler.HttpCallBack()
                {

                    @Override
                    public void success(String result)
                    {

                        // As with grades, a request code other than 1 closes the screen.
                        if (CommonJsonParse.getRequestCode(result) != 1)
                        {
                            loadingDialog.dismiss();
                            XrxToastUtil.showNoticeToast(getContext(), "没有找到所属的学科");
                            CoursewareCloudOptionActivity.this.finish();
                        }
                        else
                        {
                            mClassList.clear();
                            // Same layout as the grade list: 全部 with an empty code at position 0
                            // is the default selection.
                            CoursewareWebOptionModel mCurrentClassModel = new CoursewareWebOptionModel();
                            mCurrentClassModel.setName("全部");
                            mCurrentClassModel.setCode("");
                            mClassList.add(mCurrentClassModel);

                            mClassAdapter.setmSelectedPosition(0);

                            // Replaces the "-1" placeholder with the stored subject, or "" if none
                            // has been stored.
                            if (mClassStr.equals("-1"))
                                mClassStr = mPreferences.getString(KEY_CLASS, "");

                            Gson gson = new Gson();
                            JsonParser jsonParser = new JsonParser();
                            JsonArray datas = jsonParser.parse(CommonJsonParse.getRequestData2(result))
                                    .getAsJsonArray();
                            // Matching works as it does for grades. For example, the wanted
                            // subject at index 0 is selected at position 1.
                            for (int i = 0; i < datas.size(); i++)
                            {
                                CoursewareWebOptionModel model = gson.fromJson(datas.get(i),
                                        CoursewareWebOptionModel.class);
                                mClassList.add(model);
                                if (mClassStr.equals(model.getCode()))
                                    mClassAdapter.setmSelectedPosition(i + 1);
                            }
                            ll_class.setVisibility(View.VISIBLE);
                            mClassAdapter.notifyDataSetInvalidated();

                            if (mClassAdapter.getmSelectedPosition() > -1)
                            {
                                // The resolved subject is stored and the edition row loads next.
                                mClassStr = mClassAdapter.getSelectedItem().getCode();
                                mPreferences.edit().putString(KEY_CLASS, mClassStr).apply();
                                getEditionList();
                            }
                            else
                            {
                                loadingDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void fail(String result)
                    {
                        // A failed subject request also closes the screen.
                        loadingDialog.dismiss();
                        XrxToastUtil.showErrorToast(getContext(), "获取教师学科失败，请稍后再试");
                        CoursewareCloudOptionActivity.this.finish();
                    }
                });
    }

    private void getEditionList()
    {
        // Hidden first so that stale editions and textbooks disappear even when no new request is
        // sent.
        ll_edition.setVisibility(View.GONE);
        ll_catalog.setVisibility(View.GONE);
        // When grade or subject is 全部 (empty code), editions are not requested. The chain ends
        // here, so the dialog shown by an earlier step is dismissed.
        if (mGradeAdapter.getSelectedItem().getCode().length() == 0
                || mClassAdapter.getSelectedItem().getCode().length() == 0)
        {
            loadingDialog.dismiss();
            return;
        }
        loadingDialog.show();

        RequestParams params = new RequestParams();
        params.put("gradecode", mGradeAdapter.getSelectedItem().getCode());
        // Editions are requested for the selected grade and subject together.
        params.put("subjectcode", mClassAdapter.getSelectedItem().getCode());

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.listCoursewareWebEditions(),
                new HomeworkHttpHandler.HttpCallBack()
                {

                    @Override
                    public void success(String result)
                    {

                        // Unlike the grade and subject steps, an edition failure only shows a
                        // toast. The screen stays open with the edition and textbook rows hidden.
                        if (CommonJsonParse.getRequestCode(result) != 1)
                        {
                            loadingDialog.dismiss();
                            XrxToastUtil.showNoticeToast(getContext(), "没有找到所属的版本");
                        }
                        else
                        {
                            mEditionList.clear();

                            // 全部 with an empty code again sits at position 0 and is the default
                            // selection.
                            CoursewareWebOptionModel mCurrentEditionModel = new CoursewareWebOptionModel();
                            mCurrentEditionModel.setName("全部");
                            mCurrentEditionModel.setCode("");
                            mEditionList.add(mCurrentEditionModel);

                            mEditionAdapter.setmSelectedPosition(0);

                            // Replaces the "-1" placeholder with the stored edition, or "" if none
                            // has been stored.
                            if (mEditionStr.equals("-1"))
                                mEditionStr = mPreferences.getString(KEY_EDITION, "");

                            Gson gson = new Gson();
                            JsonParser jsonParser = new JsonParser();
                            JsonArray datas = jsonParser.parse(CommonJsonParse.getRequestData2(result))
                                    .getAsJsonArray();
                            // A matching code at index i selects position i + 1 because of the
                            // leading 全部 entry.
                            for (int i = 0; i < datas.size(); i++)
                            {
                                CoursewareWebOptionModel model = gson.fromJson(datas.get(i),
                                        CoursewareWebOptionModel.class);
                                mEditionList.add(model);
                                if (mEditionStr.equals(model.getCode()))
                                    mEditionAdapter.setmSelectedPosition(i + 1);
                            }
                            ll_edition.setVisibility(View.VISIBLE);
                            mEditionAdapter.notifyDataSetInvalidated();

                            if (mEditionAdapter.getmSelectedPosition() > -1)
                            {
                                // The resolved edition is stored and the textbook row loads next.
                                mEditionStr = mEditionAdapter.getSelectedItem().getCode();
                                mPreferences.edit().putString(KEY_EDITION, mEditionStr).apply();
                                getCatalogList();
                            }
                            else
                            {
                                loadingDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void fail(String result)
                    {
                        // A failed edition request leaves the screen open; only the dialog is
                        // dismissed.
                        loadingDialog.dismiss();
                        XrxToastUtil.showErrorToast(getContext(), "获取教师版本失败，请稍后再试");
                    }
                });
    }

    private void getCatalogList()
    {
        ll_catalog.setVisibility(View.GONE);

        // When the selected edition is 全部 (empty code), textbooks are not requested and the chain
        // ends with the dialog dismissed.
        if (mGradeAdapter.getSelectedItem().getCode().length() > -1
                && mClassAdapter.getSelectedItem().getCode().length() > -1
                && mEditionAdapter.getSelectedItem().getCode().length() == 0)
        {
            loadingDialog.dismiss();
            return;
        }

        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("gradecode", mGradeAdapter.getSelectedItem().getCode());
        params.put("subjectcode", mClassAdapter.getSelectedItem().getCode());
        // Textbooks are requested for the selected grade, subject and edition together.
        params.put("editioncode", mEditionAdapter.getSelectedItem().getCode());

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.listCoursewareWebCatalogs(),
                new HomeworkHttpHandler.HttpCallBack()
                {

                    @Override
                    public void success(String result)
                    {

                        // A failure here only shows a toast, and the textbook row stays hidden.
                        if (CommonJsonParse.getRequestCode(result) != 1)
                        {
                            loadingDialog.dismiss();
                            XrxToastUtil.showNoticeToast(getContext(), "没有找到所属的教材");
                        }
                        else
                        {
                            mCatalogList.clear();

                            // 全部 with an empty code at position 0 is the default selection, as in
                            // the other rows.
                            CoursewareWebOptionModel mCurrentCatalogModel = new CoursewareWebOptionModel();
                            mCurrentCatalogModel.setName("全部");
                            mCurrentCatalogModel.setCode("");
                            mCatalogList.add(mCurrentCatalogModel);

                            mCatalogAdapter.setmSelectedPosition(0);

                            // Replaces the "-1" placeholder with the stored textbook, or "" if
                            // none has been stored.
                            if (mCatalogStr.equals("-1"))
                                mCatalogStr = mPreferences.getString(KEY_CATALOG, "");

                            Gson gson = new Gson();
                            JsonParser jsonParser = new JsonParser();
                            JsonArray datas = jsonParser.parse(CommonJsonParse.getRequestData2(result))
                                    .getAsJsonArray();
                            // For example, a stored textbook matching the item at index 4 is
                            // selected at position 5.
                            for (int i = 0; i < datas.size(); i++)
                            {
                                CoursewareWebOptionModel model = gson.fromJson(datas.get(i),
                                        CoursewareWebOptionModel.class);
                                mCatalogList.add(model);
                                if (mCatalogStr.equals(model.getCode()))
                                    mCatalogAdapter.setmSelectedPosition(i + 1);
                            }
                            ll_catalog.setVisibility(View.VISIBLE);
                            mCatalogAdapter.notifyDataSetInvalidated();

                            // The dialog is dismissed here because this is the last step of the
                            // chain.
                            loadingDialog.dismiss();

                            if (mCatalogAdapter.getmSelectedPosition() > -1)
                            {
                                // The resolved textbook code is stored so that a later "-1" launch
                                // selects it again.
                                mCatalogStr = mCatalogAdapter.getSelectedItem().getCode();
                                mPreferences.edit().putString(KEY_CATALOG, mCatalogStr).apply();
                            }
                        }
                    }

                    @Override
                    public void fail(String result)
                    {
                        // A failed textbook request leaves the screen open with the textbook row
                        // hidden.
                        loadingDialog.dismiss();
                        XrxToastUtil.showErrorToast(getContext(), "获取教师教材失败，请稍后再试");
                    }
                });
    }
}
