/*
 * Presents a filter screen with four single-choice grids (sort order, category, subject, grade)
 * and returns the chosen keys to the launching activity. Sort options are built in place,
 * categories come from a JSON file fetched on a background thread, and subjects and grades come
 * from two requests scoped to the current user; each fetched list begins with an "all" entry. An
 * incoming value of "-1" means the last confirmed choice is read from private preferences, which
 * confirming overwrites. A loading dialog stays up until all four lists are filled, and a failed
 * load shows a toast and closes the screen.
 */
package com.iflytek.homework.courseware.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.views.AllSizeGridView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.courseware.adapter.CoursewareSchoolOptionGridAdapter;
import com.iflytek.homework.courseware.model.CoursewareSchoolOptionBaseModel;
import com.iflytek.homework.courseware.model.CoursewareSchoolOptionClassModel;
import com.iflytek.homework.courseware.model.CoursewareSchoolOptionGradeModel;
import com.iflytek.homework.courseware.model.CoursewareSchoolOptionNormalModel;
import com.iflytek.homework.director.UrlFactoryEx;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoursewareSchoolOptionActivity extends BaseShellEx implements View.OnClickListener{

    /**
     * Name of the private preferences file that keeps the last confirmed choice under each of the
     * four keys below.
     */
    private final String KEY_PREFERENCES_SCHOOL = "CourseWare_School";
    /** 排序键值 **/
    public static final String KEY_SORT = "sort";
    /** 分类键值 **/
    public static final String KEY_CATEGORY = "category";
    /** 学科键值 **/
    public static final String KEY_CLASS = "class";
    /** 年级键值 **/
    public static final String KEY_GRADE = "grade";

    private AllSizeGridView grid_sort;
    private AllSizeGridView grid_category;
    private AllSizeGridView grid_class;
    private AllSizeGridView grid_grade;
    private TextView rightText;

    private CoursewareSchoolOptionGridAdapter mSortAdapter;
    private CoursewareSchoolOptionGridAdapter mCategoryAdapter;
    private CoursewareSchoolOptionGridAdapter mClassAdapter;
    private CoursewareSchoolOptionGridAdapter mGradeAdapter;

    /**
     * Lists handed to the adapters in initView and refilled in place by the loaders; finishLoading
     * reads their sizes to decide when loading is done.
     */
    private List<CoursewareSchoolOptionBaseModel> mSortList = new ArrayList<>();
    private List<CoursewareSchoolOptionBaseModel> mCategoryList = new ArrayList<>();
    private List<CoursewareSchoolOptionBaseModel> mClassList = new ArrayList<>();
    private List<CoursewareSchoolOptionBaseModel> mGradeList = new ArrayList<>();

    /**
     * Currently selected key per grid, in the form it is returned: sort and category hold model
     * keys, subject and grade hold iflycode values. A launch value of "-1" is replaced by the
     * stored preference once the matching list loads.
     */
    private String mSortStr = "";
    private String mCategoryStr = "";
    private String mClassStr = "";
    private String mGradeStr = "";

    private SharedPreferences mPreferences;
    private LoadingDialog loadingDialog;

    /**
     * Launches the filter screen for a result with request code 103, which the caller's
     * onActivityResult must match. Each argument is later compared with equals, so it must be a
     * non-null string; pass "-1" to restore the last confirmed value for that filter.
     */
    public static void startActivity(Activity context, String sort, String category, String classkey, String grade){
        Intent intent = new Intent(context, CoursewareSchoolOptionActivity.class);
        intent.putExtra(KEY_SORT, sort);
        intent.putExtra(KEY_CATEGORY, category);
        intent.putExtra(KEY_CLASS, classkey);
        intent.putExtra(KEY_GRADE, grade);
        context.startActivityForResult(intent, 103);
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.activity_courseware_school_option);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Extras are read before initData, which compares them with "-1" and with the option keys.
        mSortStr = getIntent().getStringExtra(KEY_SORT);
        mCategoryStr = getIntent().getStringExtra(KEY_CATEGORY);
        mClassStr = getIntent().getStringExtra(KEY_CLASS);
        mGradeStr = getIntent().getStringExtra(KEY_GRADE);
        // initView must run first, because initData uses the adapters and the loading dialog it
        // creates.
        initView();
        initData();
    }

    /**
     * Sets up the title bar with cancel and confirm actions, binds each grid to its adapter, and
     * makes each grid record the tapped item's key in the matching selection field.
     */
    private void initView() {
        TextView leftText = ((TextView)findViewById(R.id.leftText));
        leftText.setVisibility(View.VISIBLE);
        leftText.setText("取消");
        leftText.setOnClickListener(this);
        rightText = ((TextView)findViewById(R.id.rightText));
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("确定");
        rightText.setOnClickListener(this);
        TextView title = ((TextView)findViewById(R.id.title));
        title.setVisibility(View.VISIBLE);
        title.setText("筛选");

        grid_sort = ((AllSizeGridView)findViewById(R.id.grid_sort));
        grid_category = ((AllSizeGridView)findViewById(R.id.grid_category));
        grid_class = ((AllSizeGridView)findViewById(R.id.grid_class));
        grid_grade = ((AllSizeGridView)findViewById(R.id.grid_grade));

        mSortAdapter = new CoursewareSchoolOptionGridAdapter(this, mSortList);
        mCategoryAdapter = new CoursewareSchoolOptionGridAdapter(this, mCategoryList);
        mClassAdapter = new CoursewareSchoolOptionGridAdapter(this, mClassList);
        mGradeAdapter = new CoursewareSchoolOptionGridAdapter(this, mGradeList);

        grid_sort.setAdapter(mSortAdapter);
        grid_category.setAdapter(mCategoryAdapter);
        grid_class.setAdapter(mClassAdapter);
        grid_grade.setAdapter(mGradeAdapter);

        // Each listener marks the tapped position, redraws the grid so the highlight moves, and
        // stores the selected item's key; nothing is returned until confirm is tapped.
        grid_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSortAdapter.setmSelectedPosition(position);
                mSortAdapter.notifyDataSetChanged();
                // The sort list holds only normal models, so the cast holds; the key, "1" or "2",
                // becomes the returned sort value.
                mSortStr = ((CoursewareSchoolOptionNormalModel)mSortAdapter.getSelectedItem()).getKey();
            }
        });
        grid_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCategoryAdapter.setmSelectedPosition(position);
                mCategoryAdapter.notifyDataSetChanged();
                mCategoryStr = ((CoursewareSchoolOptionNormalModel)mCategoryAdapter.getSelectedItem()).getKey();
            }
        });
        grid_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mClassAdapter.setmSelectedPosition(position);
                mClassAdapter.notifyDataSetChanged();
                // Subjects are matched and returned by iflycode, not by title.
                mClassStr = ((CoursewareSchoolOptionClassModel)mClassAdapter.getSelectedItem()).getIflycode();
            }
        });
        grid_grade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mGradeAdapter.setmSelectedPosition(position);
                mGradeAdapter.notifyDataSetChanged();
                mGradeStr = ((CoursewareSchoolOptionGradeModel)mGradeAdapter.getSelectedItem()).getIflycode();
            }
        });
        // Created here so initData can show it before any load starts.
        loadingDialog = XrxDialogUtil.createLoadingDialog(this, "加载中...");
    }

    private void initData() {
        // Same preferences file that onClick writes on confirm.
        mPreferences = getSharedPreferences(KEY_PREFERENCES_SCHOOL, MODE_PRIVATE);
        loadingDialog.show();
        mSortList.clear();
        mSortList.add(new CoursewareSchoolOptionNormalModel("1", "收藏量"));
        mSortList.add(new CoursewareSchoolOptionNormalModel("2", "最新"));
        mSortAdapter.notifyDataSetChanged();
        // Resolves the "-1" sentinel to the stored choice, or to "" when nothing was saved yet.
        if(mSortStr.equals("-1")){
            mSortStr = mPreferences.getString(KEY_SORT, "");
        }
        // Only two positions exist: "1" or an empty value selects the first option and anything
        // else the second; for example "2" selects position 1, and so does an unknown "5".
        if(mSortStr.equals("1") || mSortStr.equals(""))
            mSortAdapter.setmSelectedPosition(0);
        else
            mSortAdapter.setmSelectedPosition(1);
        mSortAdapter.notifyDataSetChanged();

        // The three loads run at the same time and may finish in any order; finishLoading closes
        // the dialog only after the last one.
        getCategory();
        getClassList();
        getGradeList();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.leftText:
                // Cancelling returns no extras and leaves the stored preferences untouched.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.rightText:
                // Stored before returning so that a later launch with "-1" restores these exact
                // choices.
                mPreferences.edit().putString(KEY_SORT, mSortStr).apply();
                mPreferences.edit().putString(KEY_CATEGORY, mCategoryStr).apply();
                mPreferences.edit().putString(KEY_CLASS, mClassStr).apply();
                mPreferences.edit().putString(KEY_GRADE, mGradeStr).apply();

                // Result extras use the same keys as the launch extras.
                Intent intent = new Intent();
                intent.putExtra(KEY_SORT, mSortStr);
                intent.putExtra(KEY_CATEGORY, mCategoryStr);
                intent.putExtra(KEY_CLASS, mClassStr);
                intent.putExtra(KEY_GRADE, mGradeStr);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Fetches the category list over a plain HttpURLConnection on a new thread, since Android does
     * not allow network calls on the main thread; the body is read as UTF-8 and handed to
     * parseCategoryJSON.
     */
    private void getCategory(){
        Thread thread = new Thread(){
            @Override
            public void run() {
                String path = "http://fs.courseware.example/aliba/category.json";
                HttpURLConnection conn = null;
                try{
                    URL url = new URL(path);
                    conn = (HttpURLConnection)url.openConnection();
                    conn.setRequestMethod("GET");
                    // Five seconds each for connecting and reading; a timeout throws and lands in
                    // the catch branch.
                    conn.setConnectTimeout(5 * 1000);
                    conn.setReadTimeout(5 * 1000);
                    // Only a 200 response is parsed. Other codes and exceptions close the screen
                    // with a message.
                    if(conn.getResponseCode() == 200){
                        final String result = IOUtils.readStreamAsString(conn.getInputStream(), "UTF-8");
                        // list, adapter, dialog and toast must be touched on the UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                parseCategoryJSON(result);
                            }
                        });
                    }else{
                        onCategoryFailed();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    onCategoryFailed();
                }finally{
                    // Runs on every path, including after a non-200 response or an exception.
                    if(conn != null){
                        conn.disconnect();
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * Called from the worker thread, so the dismiss, toast and finish are posted to the UI thread.
     */
    private void onCategoryFailed(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                XrxToastUtil.showErrorToast(CoursewareSchoolOptionActivity.this, "获取分类失败，请稍候再试");
                finish();
            }
        });
    }

    /**
     * Rebuilds the category list from a JSON object whose "data" array holds objects with "id" and
     * "title". Position 0 is the "all" entry with an empty key, so the item at array index i sits
     * at adapter position i + 1; for example a stored id matching index 2 selects position 3. With
     * no matching id the "all" entry stays selected, and with several matches the last one wins.
     */
    private void parseCategoryJSON(String jsonStr){
        mCategoryList.clear();
        mCategoryAdapter.setmSelectedPosition(0);
        mCategoryList.add(new CoursewareSchoolOptionNormalModel("", "全部"));
        // The sentinel is resolved before the loop so the stored id can be compared with each id
        // in the response.
        if(mCategoryStr.equals("-1")){
            mCategoryStr = mPreferences.getString(KEY_CATEGORY, "");
        }
        try{
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optJSONArray returns null when "data" is missing or not an array; the length call
            // then throws and the catch closes the screen.
            JSONArray array = jsonObject.optJSONArray("data");
            for(int i=0; i<array.length(); i++){
                JSONObject subObj = array.optJSONObject(i);
                mCategoryList.add(new CoursewareSchoolOptionNormalModel(subObj.optString("id"), subObj.optString("title")));
                if(mCategoryStr.equals(subObj.optString("id")))
                    mCategoryAdapter.setmSelectedPosition(i + 1);
            }
            mCategoryAdapter.notifyDataSetInvalidated();
            // Dismisses the dialog only if the other lists are also filled.
            finishLoading();
        }catch (Exception e){
            loadingDialog.dismiss();
            XrxToastUtil.showErrorToast(this, "获取分类失败，请稍候再试");
            finish();
        }
    }

    /**
     * 获取学科列表
     */
    private void getClassList(){
        // Requests the subjects for the current user; a failed request shows a toast and closes
        // the screen.
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(requestParams,
                UrlFactoryEx.getListCoursewareSchoolBanks(), new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String jsonStr) {
                        int requestCode = CommonJsonParse.getRequestCode(jsonStr);
                        // Only code 1 counts as success; any other code closes the screen even
                        // though the request itself went through.
                        if (requestCode != 1) {
                            loadingDialog.dismiss();
                            XrxToastUtil.showNoticeToast(getContext(), "没有找到所属的学科");
                            finish();
                        } else {
                            mClassList.clear();
                            CoursewareSchoolOptionClassModel classModel0 = new CoursewareSchoolOptionClassModel();
                            classModel0.setTitle("全部");
                            classModel0.setIflycode("");
                            mClassList.add(classModel0);
                            // Defaults to the "all" entry before the resolved iflycode is matched
                            // below.
                            mClassAdapter.setmSelectedPosition(0);
                            if(mClassStr.equals("-1")){
                                mClassStr = mPreferences.getString(KEY_CLASS, "");
                            }
                            Gson gson = new Gson();
                            JsonParser parser = new JsonParser();
                            // The data part of the response is parsed as a JSON array and each
                            // element is mapped to a subject model by Gson; a match at index i
                            // selects position i + 1 because of the leading "all" entry.
                            JsonArray jarray = parser.parse(CommonJsonParse.getRequestData2(jsonStr)).getAsJsonArray();
                            for(int i=0; i<jarray.size(); i++){
                                CoursewareSchoolOptionClassModel classModel = gson.fromJson(jarray.get(i), CoursewareSchoolOptionClassModel.class);
                                mClassList.add(classModel);
                                if(mClassStr.equals(classModel.getIflycode())){
                                    mClassAdapter.setmSelectedPosition(i + 1);
                                }
                            }
                            // Redraws the grid from scratch, then closes the dialog if this was
                            // the last load to finish.
                            mClassAdapter.notifyDataSetInvalidated();
                            finishLoading();
                        }
                    }
    
                    @Override
                    public void fail(String jsonStr) {
                        loadingDialog.dismiss();
                        XrxToastUtil.showErrorToast(getContext(), "获取教师学科失败，请稍后再试");
                        finish();
                    }
                });
    }

    /**
     * 获取年级
     */
    private void getGradeList(){
        // Same flow as getClassList, against the grade endpoint and with grade models.
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(requestParams,
                UrlFactoryEx.listCoursewareSchoolGrades(), new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String jsonStr) {
                        int requestCode = CommonJsonParse.getRequestCode(jsonStr);
                        if (requestCode != 1) {
                            loadingDialog.dismiss();
                            XrxToastUtil.showNoticeToast(getContext(), "没有找到所属的年级");
                            finish();
                        } else {
                            mGradeList.clear();
                            CoursewareSchoolOptionGradeModel gradeModel0 = new CoursewareSchoolOptionGradeModel();
                            gradeModel0.setGradeName("全部");
                            gradeModel0.setId(-1);
                            mGradeList.add(gradeModel0);
                            mGradeAdapter.setmSelectedPosition(0);
                            if(mGradeStr.equals("-1")){
                                mGradeStr = mPreferences.getString(KEY_GRADE, "");
                            }
                            Gson gson = new Gson();
                            JsonParser parser = new JsonParser();
                            JsonArray jarray = parser.parse(CommonJsonParse.getRequestData2(jsonStr)).getAsJsonArray();
                            for(int i=0; i<jarray.size(); i++){
                                CoursewareSchoolOptionGradeModel gradeModel = gson.fromJson(jarray.get(i), CoursewareSchoolOptionGradeModel.class);
                                mGradeList.add(gradeModel);
                                // Grades are matched by iflycode, and index i maps to position i +
                                // 1 past the "all" entry.
                                if(mGradeStr.equals(gradeModel.getIflycode())){
                                    mGradeAdapter.setmSelectedPosition(i + 1);
                                }
                            }
                            mGradeAdapter.notifyDataSetInvalidated();
                            finishLoading();
                        }
                    }
    
                    @Override
                    public void fail(String jsonStr) {
                        loadingDialog.dismiss();
                        XrxToastUtil.showErrorToast(getContext(), "获取教师年级失败，请稍后再试");
                        finish();
                    }
                });
    }

    /**
     * The product is positive only when none of the four lists is empty. Each loader adds its
     * "all" entry before calling this, so with categories and subjects loaded but grades pending
     * the product is 2 × 5 × 4 × 0 = 0 and the dialog stays; the last load to finish makes it
     * nonzero.
     */
    private void finishLoading(){
        if(mSortList.size() * mCategoryList.size() * mClassList.size() * mGradeList.size() > 0){
            loadingDialog.dismiss();
        }
    }
}
