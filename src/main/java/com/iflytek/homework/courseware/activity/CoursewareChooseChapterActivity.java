/*
 * Lets the teacher pick a textbook from the catalog the server returns for the current user. On
 * create, it reads a preselected code and name from the intent, builds the grid, and fetches the
 * catalog. The fetch marks the entry whose code matches as selected, or falls back to the first
 * entry. Tapping an entry, or the confirm text, runs doSelect. The entry whose code is "-1" is
 * saved to the server and announced on the EventBus before the screen closes. Any other entry
 * opens the chapter tree for that book and closes this screen.
 */
package com.iflytek.homework.courseware.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.views.AllSizeGridView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.courseware.adapter.CoursewareChooseChapterGridAdapter;
import com.iflytek.homework.courseware.event.CoursewareChapterEvent;
import com.iflytek.homework.courseware.model.CoursewareChapterBaseModel;
import com.iflytek.homework.courseware.model.CoursewareChapterCatalogModel;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 教材选择
 */
public class CoursewareChooseChapterActivity extends BaseShellEx implements View.OnClickListener{

    /**
     * Intent extra keys shared by startActivity, which writes them, and onCreateShell, which reads
     * them back.
     */
    private static final String KEY_CATALOG = "key_catalog";
    private static final String KEY_CATALOG_NAME = "key_catalog_name";
    private TextView rightText;

    private LinearLayout ll_catalog;
    private AllSizeGridView grid_catalog;
    /**
     * This same list instance is handed to the adapter in initView, so the fetch callback refills
     * it in place and then notifies the adapter instead of building a new list.
     */
    private List<CoursewareChapterBaseModel> mCatalogList = new ArrayList<>();
    private CoursewareChooseChapterGridAdapter mCatalogAdapter;

    private LoadingDialog loadingDialog;
    /**
     * Seeded from the intent and possibly null or empty, in which case the catalog fetch defaults
     * it to the first returned entry.
     */
    private String mSelectedCatalogCode = "";       // 已选择的教材code
    private String mSelectedCatalogName = "";         // 已选择的教材名称

    /**
     * Passing an empty or null catalogCode means nothing is preselected, so the first catalog
     * entry becomes the default once the list arrives.
     */
    public static void startActivity(Context context, String catalogCode, String catalogName){
        Intent intent = new Intent(context, CoursewareChooseChapterActivity.class);
        intent.putExtra(KEY_CATALOG, catalogCode);
        intent.putExtra(KEY_CATALOG_NAME, catalogName);
        context.startActivity(intent);
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.activity_courseware_choose_chapter);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The extras must be read before the fetch starts, because its callback compares each
        // returned bookCode with mSelectedCatalogCode.
        mSelectedCatalogCode = getIntent().getStringExtra(KEY_CATALOG);
        mSelectedCatalogName = getIntent().getStringExtra(KEY_CATALOG_NAME);
        // initView has to run before the fetch, since it creates loadingDialog, and
        // getCoursewareCatalog shows that dialog on its first line.
        initView();
        getCoursewareCatalog();
    }

    private void initView(){
        TextView leftText = (TextView) findViewById(R.id.leftText);
        leftText.setVisibility(View.VISIBLE);
        leftText.setText("取消");
        leftText.setOnClickListener(this);
        rightText = (TextView) findViewById(R.id.rightText);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("确定");
        rightText.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText("课件设置");

        ll_catalog = (LinearLayout) findViewById(R.id.ll_catalog);
        grid_catalog = (AllSizeGridView) findViewById(R.id.grid_catalog);
        mCatalogAdapter = new CoursewareChooseChapterGridAdapter(this, mCatalogList);
        grid_catalog.setAdapter(mCatalogAdapter);
        // A tap acts at once: it moves the highlight and then runs doSelect on the new position,
        // so picking an entry also leaves the screen.
        grid_catalog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCatalogAdapter.setmSelectedPosition(position);
                mCatalogAdapter.notifyDataSetChanged();
                doSelect();
            }
        });

        loadingDialog = XrxDialogUtil.createLoadingDialog(this, "加载中...");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Confirm runs the same path as a tap, on whatever the adapter holds as selected, such
            // as the entry preselected by the fetch.
            case R.id.rightText: {
                doSelect();
            }
            break;
            case R.id.leftText: {
                finish();
            }
            break;
            default:
            break;
        }
    }

    /**
     * Acts on the adapter's current selection, which must be a catalog entry, and otherwise
     * returns without doing anything.
     */
    private void doSelect(){
        Object selected = null;
        // getSelectedItem can throw IndexOutOfBoundsException. That is caught here, selected stays
        // null, and the instanceof check below turns it into a plain return.
        try {
            selected = mCatalogAdapter.getSelectedItem();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // With nothing selected the adapter hands back a plain base model, which is no catalog entry.
        if (!(selected instanceof CoursewareChapterCatalogModel)) {
            return;
        }
        // Code "-1" is handled without the chapter tree: it goes straight to updateCoursewareInfo,
        // which stores it on the server.
        if("-1".equals(((CoursewareChapterCatalogModel) selected).getCode())){
            updateCoursewareInfo();
        }else {
            // The chosen code and name are kept in the fields and passed to the chapter tree.
            // finish() then removes this screen, so going back does not return here.
            mSelectedCatalogCode = ((CoursewareChapterCatalogModel) selected).getCode();
            mSelectedCatalogName = ((CoursewareChapterCatalogModel) selected).getName();
            CoursewareChapterTreeActivity.startActivity(this, mSelectedCatalogCode, mSelectedCatalogName);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取课件目录
     */
    private void getCoursewareCatalog(){
        loadingDialog.show();
        RequestParams params = new RequestParams();
        // The catalog request is keyed only on the current user's id.
        params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params,
                UrlFactory.getNewKnowledgeCatalog(),
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String res) {
                        loadingDialog.dismiss();
                        int code = CommonJsonParse.getRequestCode(res);
                        // Any result code other than 1 only shows a toast. The list and the screen
                        // are left as they were.
                        if(code != 1){
                            XrxToastUtil.showNoticeToast(getContext(), "没有找到所属教材");
                        }else {
                            mCatalogList.clear();
                            // The selection is reset before rebuilding, so an old index cannot
                            // point into the new list. The loop or the fallback below sets it
                            // again.
                            mCatalogAdapter.setmSelectedPosition(-1);
                            try {
                                JSONObject object = new JSONObject(res);
                                JSONArray array = object.optJSONArray("data");
                                if(array != null){
                                    int length = array.length();
                                    for (int i = 0; i < length; i ++){
                                        JSONObject contentObj = array.getJSONObject(i);
                                        CoursewareChapterCatalogModel model = new CoursewareChapterCatalogModel();
                                        String bookCode = contentObj.optString("bookCode");
                                        model.setCode(bookCode);
                                        model.setName(contentObj.optString("bookName"));
                                        // For example, with a preset code "B2" and data [B1, B2],
                                        // position 1 is selected and the B2 model is flagged as
                                        // the user's own book. If codes repeat, the last match
                                        // keeps the position, and every match is flagged.
                                        if (!StringUtils.isEmpty(mSelectedCatalogCode) && mSelectedCatalogCode.equals(bookCode)) {
                                            mCatalogAdapter.setmSelectedPosition(i);
                                            model.setSelfBook(true);
                                        }
                                        mCatalogList.add(model);
                                    }
                                }

                                // This fallback applies only when no code was preset. An empty
                                // catalog closes the screen; otherwise the first entry becomes
                                // both the remembered choice and the highlighted one.
                                if(TextUtils.isEmpty(mSelectedCatalogCode)){
                                    if(CommonUtils.isEmpty(mCatalogList)){
                                        XrxToastUtil.showErrorToast(getContext(), "没有可选择的教材，请重新尝试");
                                        finish();
                                    }else {
                                        // These casts hold because the loop above adds only
                                        // CoursewareChapterCatalogModel instances.
                                        mSelectedCatalogCode = ((CoursewareChapterCatalogModel) mCatalogList.get(0)).getCode();
                                        mSelectedCatalogName = ((CoursewareChapterCatalogModel) mCatalogList.get(0)).getName();
                                        mCatalogAdapter.setmSelectedPosition(0);
                                    }
                                }
                                mCatalogAdapter.notifyDataSetChanged();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void fail(String res) {
                        // A network failure closes the screen after the toast, unlike a non-1
                        // result code, which keeps it open.
                        loadingDialog.dismiss();
                        XrxToastUtil.showErrorToast(getContext(), "获取教材版本失败，请稍后再试");
                        finish();
                    }
                });
    }

    /**
     * 保存课件信息
     */
    private void updateCoursewareInfo(){
        // This is reached only from doSelect when the selected entry's code is "-1", so bookcode
        // is sent as "-1" together with bookunitcode "-1". The iflycode, grade and edition fields
        // are sent empty.
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("teacherId", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("iflycode", "");
        params.put("gradecode", "");       // 年级
        params.put("editioncode", "");      // 版本
        params.put("bookcode", ((CoursewareChapterCatalogModel) mCatalogAdapter.getSelectedItem()).getCode());      // 课本
        params.put("bookunitcode", "-1");    // 单元

        HomeworkHttpHandler.getInstance().sendRequestUrl(params,
                UrlFactoryEx.getSaveCoursewareInfo(),
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String res) {
                        int code = CommonJsonParse.getRequestCode(res);
                        // On a non-1 code the screen stays open, so the user can tap the entry
                        // again to retry.
                        if(code != 1){
                            loadingDialog.dismiss();
                            XrxToastUtil.showNoticeToast(getContext(), "保存已选信息错误，请稍后再试");
                        }else {
                            loadingDialog.dismiss();
                            // 通知其他
                            EventBus.getDefault().post(new CoursewareChapterEvent(1).buildTitle("其他").buildId("-1"));
                            finish();
                        }
                    }

                    @Override
                    public void fail(String res) {
                        // A failed request also leaves the screen open for another attempt.
                        loadingDialog.dismiss();
                        XrxToastUtil.showErrorToast(getContext(), "保存已选信息失败，请稍后再试");
                    }
                });
    }

}
