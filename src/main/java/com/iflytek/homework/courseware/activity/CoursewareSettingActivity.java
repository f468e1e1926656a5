/*
 * Lets a teacher set the chapter and category for a courseware file, either by uploading a local
 * file or by collecting an existing document by id, with the mode picked by an intent flag that
 * the static starters set. On create it sends two requests, one for the category list and one for
 * the teacher's book info. The loading dialog stays up until both have filled mCategoryList and
 * mInfoModel. Confirm needs a chapter choice and a loaded category list. Collection then sends one
 * collect request, while upload checks the file's MD5 on the server, uploads through
 * OSSUploadHelper only when no copy exists, and saves the document record. Results go out on the
 * EventBus, which this activity also listens on for chapter picks and close requests.
 */
package com.iflytek.homework.courseware.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.courseware.other.CoursewareCommonEvent;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.views.AllSizeGridView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.courseware.adapter.CoursewareCategoryGridAdapter;
import com.iflytek.homework.courseware.event.CoursewareChapterEvent;
import com.iflytek.homework.courseware.event.CoursewareMainEvent;
import com.iflytek.homework.courseware.http.CollectResourceHttp;
import com.iflytek.homework.courseware.model.CoursewareCheckExistModel;
import com.iflytek.homework.courseware.model.CoursewareTeacherInfoEntity;
import com.iflytek.homework.courseware.model.CoursewareTeacherInfoModel;
import com.iflytek.homework.courseware.model.CoursewareUploadModel;
import com.iflytek.homework.courseware.model.LocalMaterialModel;
import com.iflytek.homework.courseware.model.MaterialCategoryListModel;
import com.iflytek.homework.courseware.model.MaterialCategoryModel;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 课件设置.
 * 说明:
 * 1.上传: 需要传入LocalMaterialModel, KEY_SOURCE_TYPE及KEY_DOC_ID不传.
 * 2.收藏: 需要传入KEY_DOC_ID, KEY_SOURCE_TYPE, LocalMaterialModel不传.
 */
public class CoursewareSettingActivity extends BaseShellEx implements View.OnClickListener
{
    /**
     * Marks int values that name a resource source. It has SOURCE retention and no members, so it
     * is kept only in source and adds no runtime check; the two constants below are the values
     * used.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceType
    {
    }

    /** 教师本校资源. */
    public static final int SOURCE_SCHOOL_TYPE = 1;
    /** 教师云空间资源. */
    public static final int SOURCE_CLOUD_TYPE = 2;

    /**
     * Intent extra keys, read back by onCreateShell, isCollection, getSourceType and getDocId.
     */
    private static final String KEY_MODEL = "key_model";
    private static final String KEY_IS_COLLECTION = "key_is_collection";
    private static final String KEY_DOC_ID = "key_doc_id";
    private static final String KEY_SOURCE_TYPE = "key_source_type";

    /**
     * Filled in place by getCategory so that the grid adapter, which is built on this same list,
     * sees the new items. A non-empty list is one of the two conditions in finalInitView and one
     * of the conditions for confirming.
     */
    private List<MaterialCategoryModel> mCategoryList = new ArrayList<>();
    private CoursewareCategoryGridAdapter mCategoryGridAdapter;

    private ImageView right_arrow;
    private TextView tv_chapter;
    private AllSizeGridView grid_view;
    private LinearLayout ll_share;
    private ImageView iv_switch;

    private LoadingDialog loadingDialog;

    /**
     * The local file to upload. It is read from the intent only in upload mode, so it stays null
     * in collection mode, where only the collect path runs.
     */
    private LocalMaterialModel model;

    /**
     * Label shown for the chapter: the unit name when a unit was chosen, otherwise the book name.
     */
    private String mChapter;

    /**
     * Teacher book info from the server, null until getTeacherBookInfo succeeds. Its book code and
     * name are overwritten when a chapter is picked in the tree.
     */
    private CoursewareTeacherInfoModel mInfoModel;

    /** 是否共享到校本资源. */
    private boolean isShare = true;

    /** 设置是否标记了书本和单元信息. */
    private boolean hasChooseBookUnit = false;

    /**
     * Starts upload mode. The file model travels as a parcelable, and no doc id or source type is
     * sent.
     */
    public static void startActivity(Context context, LocalMaterialModel model)
    {
        Intent intent = new Intent(context, CoursewareSettingActivity.class);
        intent.putExtra(KEY_MODEL, model);
        intent.putExtra(KEY_IS_COLLECTION, false);
        context.startActivity(intent);
    }

    /**
     * Starts collection mode for a school resource identified by docId. The share switch is hidden
     * in this mode.
     */
    public static void startActivityForCollectionFromSchool(Context context, String docId)
    {
        Intent intent = new Intent(context, CoursewareSettingActivity.class);
        intent.putExtra(KEY_IS_COLLECTION, true);
        intent.putExtra(KEY_DOC_ID, docId);
        intent.putExtra(KEY_SOURCE_TYPE, SOURCE_SCHOOL_TYPE);
        context.startActivity(intent);
    }

    /**
     * Same as the school variant but tags the doc as SOURCE_CLOUD_TYPE, which selects the event
     * posted after a successful collect.
     */
    public static void startActivityForCollectionFromWeb(Context context, String docId)
    {
        Intent intent = new Intent(context, CoursewareSettingActivity.class);
        intent.putExtra(KEY_IS_COLLECTION, true);
        intent.putExtra(KEY_DOC_ID, docId);
        intent.putExtra(KEY_SOURCE_TYPE, SOURCE_CLOUD_TYPE);
        context.startActivity(intent);
    }

    public boolean isCollection()
    {
        return getIntent().getBooleanExtra(KEY_IS_COLLECTION, false);
    }

    @SourceType
    public int getSourceType()
    {
        // Falls back to SOURCE_SCHOOL_TYPE when the extra is absent, as in upload mode, where the
        // value is never read.
        return getIntent().getIntExtra(KEY_SOURCE_TYPE, SOURCE_SCHOOL_TYPE);
    }

    public String getDocId()
    {
        return getIntent().getStringExtra(KEY_DOC_ID);
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState)
    {
        super.onCreateShell(savedInstanceState);
        // Registered here and unregistered in onDestroy, so chapter and close events reach this
        // activity for its whole life.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_courseware_setting);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // In upload mode a missing model ends the activity. finish only schedules the close, so
        // the rest of this method still runs.
        if (!isCollection())
        {
            model = getIntent().getParcelableExtra(KEY_MODEL);
            if (model == null)
            {
                XrxToastUtil.showErrorToast(this, "错误的文件信息");
                finish();
            }
        }
        // initView must run before the requests because it creates loadingDialog and the adapter
        // that their callbacks use.
        initView();
        getCategory();
        getTeacherBookInfo();
        // Shown once both requests have been sent. It is dismissed by finalInitView or by an error
        // path.
        loadingDialog.show();
    }

    private void initView()
    {
        TextView leftText = (TextView) findViewById(R.id.leftText);
        leftText.setVisibility(View.VISIBLE);
        leftText.setText("取消");
        leftText.setOnClickListener(this);
        TextView rightText = (TextView) findViewById(R.id.rightText);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("确定");
        rightText.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText("课件设置");

        tv_chapter = (TextView) findViewById(R.id.tv_chapter);
        right_arrow = (ImageView) findViewById(R.id.right_arrow);
        tv_chapter.setOnClickListener(this);
        right_arrow.setOnClickListener(this);

        grid_view = (AllSizeGridView) findViewById(R.id.grid_view);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        iv_switch = (ImageView) findViewById(R.id.iv_switch);
        iv_switch.setOnClickListener(this);

        // The share switch applies only to uploads, so both it and its tip are hidden when
        // collecting.
        if (isCollection())
        {
            ll_share.setVisibility(View.GONE);
        }
        else
        {
            ll_share.setVisibility(View.VISIBLE);
        }
        mCategoryGridAdapter = new CoursewareCategoryGridAdapter(this, mCategoryList);
        grid_view.setAdapter(mCategoryGridAdapter);
        // Tapping a category only moves the adapter's selection. The selected item is read when
        // confirming.
        grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                mCategoryGridAdapter.setSelectedPosition(position);
                mCategoryGridAdapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.tv_share_tip).setVisibility(isCollection() ? View.GONE : View.VISIBLE);
        // Created last; onCreateShell shows it right after this method returns.
        loadingDialog = XrxDialogUtil.createLoadingDialog(this, "加载中...");
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_chapter:
            case R.id.right_arrow:
            {
                // The chapter tree needs the teacher's current book code and name, so taps are
                // ignored until book info has loaded.
                if (mInfoModel != null && mInfoModel.getData() != null)
                {
                    CoursewareChapterTreeActivity.startActivity(this, mInfoModel.getData().getBookcode(), mInfoModel.getData().getBookname());
                }
                break;
            }
            case R.id.rightText:
            {
                // A chapter counts as chosen when a unit was picked or the book code is "-1". For
                // example, picking id "-1" in the tree sets hasChooseBookUnit false, yet the book
                // code check still lets confirm through. At least one category must also be
                // loaded.
                if ((hasChooseBookUnit || (mInfoModel != null && mInfoModel.getData() != null && "-1".equals(mInfoModel.getData().getBookcode()))) && mCategoryList.size() > 0)
                {
                    if (isCollection())
                    {
                        loadingDialog.setTitle("课件收藏中...");
                        CollectResourceHttp collectResourceHttp = new CollectResourceHttp();
                        // Sends the source type, document id, current user id and selected
                        // category id. The dialog is shown from onHttpRequestStart, not before the
                        // call.
                        collectResourceHttp.collectResource(getSourceType(), getDocId(), GlobalVariables.getCurrentUserInfo().getUserId(), mCategoryGridAdapter.getSelectedItem().getId(), new BaseHttp.HttpRequestListener()
                        {
                            @Override
                            public void onHttpRequestStart()
                            {
                                loadingDialog.show();
                            }

                            @Override
                            public void onHttpRequestFinished(BaseModel model)
                            {
                                if (!CommonUtils.isActivityDestroyed(CoursewareSettingActivity.this))
                                {
                                    loadingDialog.dismiss();
                                    // Code 1 is success, as in the other responses here. The
                                    // collect event carries the same source type this screen was
                                    // started with, a type 5 refresh follows, and the screen
                                    // closes. Any other code shows the server's message and leaves
                                    // the screen open.
                                    if (model.getCode() == 1)
                                    {
                                        ToastUtil.showShort(CoursewareSettingActivity.this, "课件收藏成功");
                                        // 发送课件主列表的收藏的事件
                                        EventBus.getDefault().post(getSourceType() == SOURCE_SCHOOL_TYPE ? new CoursewareCommonEvent(SOURCE_SCHOOL_TYPE).buildDocId(getDocId()) : new CoursewareCommonEvent(SOURCE_CLOUD_TYPE).buildDocId(getDocId()));
                                        // 发送课件主列表刷新事件
                                        EventBus.getDefault().post(new CoursewareMainEvent(5));
                                        finish();
                                    }
                                    else
                                    {
                                        XrxToastUtil.showErrorToast(getContext(), model.getMsg());
                                    }
                                }
                            }
                        });
                    }
                    else
                    {
                        // The switch starts on, so this analytics event is recorded unless the
                        // teacher turned sharing off.
                        if (isShare)
                        {
                            // 收藏教师本校
                            CommonUtils.prepareBigData(BigDataEventID.newInstance().getTeaCollectFromMineCourseware(), BigDataModulelID.newInstance().getModuleIdPart1003(), true);
                        }
                        // Upload starts with the MD5 check, which decides whether the file itself
                        // must be sent.
                        checkExist();
                    }
                }
                else
                {
                    XrxToastUtil.showNoticeToast(CoursewareSettingActivity.this, "请先选择章节和分类");
                }
                break;
            }
            case R.id.iv_switch:
            {
                // The icon is chosen from the old value before it flips. Starting from true, the
                // first tap shows switch_off and sets isShare false.
                iv_switch.setBackgroundResource(isShare ? R.drawable.switch_off : R.drawable.switch_on);
                isShare = !isShare;
                break;
            }
            case R.id.leftText:
            {
                finish();
                break;
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // Unregistering before super stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // region http

    //分类目录
    private void getCategory()
    {
        RequestParams params = new RequestParams();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getCategory(), new HomeworkHttpHandler.HttpCallBack()
        {
            @Override
            public void success(String result)
            {
                // A callback can arrive after the screen has closed, so each one checks this
                // before touching views or the dialog.
                if (!CommonUtils.isActivityDestroyed(CoursewareSettingActivity.this))
                {
                    Gson gson = new Gson();
                    MaterialCategoryListModel model = null;
                    try
                    {
                        // Parse errors are swallowed and leave model null, which falls into the
                        // error branch below.
                        model = gson.fromJson(result, MaterialCategoryListModel.class);
                    }
                    catch (Exception e)
                    {
                    }
                    if (model != null && model.getCode() == 1)
                    {
                        // The list is replaced in place, not reassigned, because the adapter holds
                        // it. An empty data list leaves mCategoryList empty, so finalInitView
                        // keeps the dialog up and confirm is refused.
                        mCategoryList.clear();
                        mCategoryList.addAll(model.getData());
                        mCategoryGridAdapter.notifyDataSetInvalidated();
                        finalInitView();
                    }
                    else
                    {
                        loadingDialog.dismiss();
                        XrxToastUtil.showErrorToast(getContext(), "获取已选章节错误，请稍后再试");
                    }
                }
            }

            @Override
            public void fail(String result)
            {
                if (!CommonUtils.isActivityDestroyed(CoursewareSettingActivity.this))
                {
                    loadingDialog.dismiss();
                    XrxToastUtil.showErrorToast(getContext(), "获取已选章节失败，请稍后再试");
                }
            }
        });
    }

    //获取教师章节
    private void getTeacherBookInfo()
    {
        RequestParams params = new RequestParams();
        // Book info is requested for the signed-in teacher's id.
        params.put("teacherid", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getTeacherBookInfo(), new HomeworkHttpHandler.HttpCallBack()
        {
            @Override
            public void success(String result)
            {
                if (!CommonUtils.isActivityDestroyed(CoursewareSettingActivity.this))
                {
                    Gson gson = new Gson();
                    try
                    {
                        // A parse failure leaves mInfoModel at its previous value, null on the
                        // first call, and takes the error branch.
                        mInfoModel = gson.fromJson(result, CoursewareTeacherInfoModel.class);
                    }
                    catch (Exception e)
                    {
                    }
                    if (mInfoModel != null && mInfoModel.getCode() == 1)
                    {
                        CoursewareTeacherInfoEntity entity = mInfoModel.getData();
                        // The server's flag sets the starting chapter state; later picks in the
                        // chapter tree overwrite it.
                        hasChooseBookUnit = entity.isHaschoosebookunit();
                        mChapter = hasChooseBookUnit ? entity.getBookunitname() : entity.getBookname();
                        // An empty name leaves the layout's default text in place.
                        if (!StringUtils.isEmpty(mChapter))
                        {
                            tv_chapter.setText(mChapter);
                        }
                        finalInitView();
                    }
                    else
                    {
                        loadingDialog.dismiss();
                        XrxToastUtil.showErrorToast(getContext(), "获取已选章节错误，请稍后再试");
                    }
                }
            }

            @Override
            public void fail(String result)
            {
                if (!CommonUtils.isActivityDestroyed(CoursewareSettingActivity.this))
                {
                    loadingDialog.dismiss();
                    XrxToastUtil.showErrorToast(getContext(), "获取已选章节失败，请稍后再试");
                }
            }
        });
    }

    private void finalInitView()
    {
        // Both getCategory and getTeacherBookInfo call this, in either order. Only the call that
        // finds both results present dismisses the loading dialog. A null chapter name does not
        // keep the dialog open.
        if (mCategoryList.size() > 0 && mInfoModel != null)
        {
            loadingDialog.dismiss();
        }
    }

    //上传
    private void checkExist()
    {
        // The title is set and the dialog shown here because confirm in upload mode does not show
        // it.
        loadingDialog.setTitle("上传中…");
        loadingDialog.show();
        RequestParams params = new RequestParams();
        // The file's MD5 is what the server checks for an existing copy. uploadData reuses it as
        // both md5code and guid.
        final String md5 = CommonUtils.getFileMD5String(model.getPath());
        params.put("md5", md5);
        params.put("fileid", "");
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.md5exist(), new HomeworkHttpHandler.HttpCallBack()
        {
            @Override
            public void success(String result)
            {
                if (!CommonUtils.isActivityDestroyed(CoursewareSettingActivity.this))
                {
                    int code = CommonJsonParse.getRequestCode(result);
                    // A negative code counts as failure; otherwise the data part is parsed for the
                    // existence result.
                    if (code < 0)
                    {
                        loadingDialog.dismiss();
                        XrxToastUtil.showErrorToast(CoursewareSettingActivity.this, "上传失败，请稍后再试");
                    }
                    else
                    {
                        Gson gson = new Gson();
                        CoursewareCheckExistModel model = gson.fromJson(CommonJsonParse.getRequestData2(result), CoursewareCheckExistModel.class);
                        if (model.isExist())
                        {
                            // Rebuilds the stored key of the existing copy from dir, MD5, version
                            // and type, so the file is not uploaded again. For example, dir
                            // "doc/a", md5 "abc", version 2 and doctype "pptx" give
                            // "doc/a/abc/2.pptx".
                            String aliPath = model.getDir() + File.separator + md5 + File.separator + model.getVersion() + "." + model.getDoctype();
                            uploadData(md5, model.getDir(), aliPath);
                        }
                        else
                        {
                            // No stored copy exists, so the file is uploaded first and uploadData
                            // runs from the upload callback.
                            uploadLocalMaterialforAliYun(md5);
                        }
                    }
                }
            }

            @Override
            public void fail(String result)
            {
                if (!CommonUtils.isActivityDestroyed(CoursewareSettingActivity.this))
                {
                    loadingDialog.dismiss();
                    XrxToastUtil.showErrorToast(CoursewareSettingActivity.this, "上传失败，请稍后再试");
                }
            }
        });
    }

    private void uploadLocalMaterialforAliYun(final String md5)
    {
        OSSUploadHelper ossHelper = new OSSUploadHelper();
        // Objects are placed under the doc/ prefix.
        ossHelper.setUploadType("doc/");
        ossHelper.setOSSUploadListener(new OSSUploadListener()
        {
            @Override
            public void onSuccess(List<String> urls)
            {
                if (!CommonUtils.isActivityDestroyed(CoursewareSettingActivity.this))
                {
                    // Only one file is uploaded, so the first returned path is its key. The
                    // directory is rebuilt from its first six separator-split segments; for
                    // example "a/b/c/d/e/f/x.ppt" gives dir "a/b/c/d/e/f".
                    String[] temp = urls.get(0).split(File.separator);
                    String dir = temp[0] + File.separator + temp[1] + File.separator + temp[2] + File.separator + temp[3] + File.separator + temp[4] + File.separator + temp[5];
                    uploadData(md5, dir, urls.get(0));
                }
            }

            @Override
            public void onProcess(int index)
            {

            }

            @Override
            public void onFail()
            {
                if (!CommonUtils.isActivityDestroyed(CoursewareSettingActivity.this))
                {
                    loadingDialog.dismiss();
                    XrxToastUtil.showErrorToast(CoursewareSettingActivity.this, "上传失败，请稍后再试");
                }
            }
        });
        // The listener above continues the chain to uploadData or reports failure.
        ossHelper.startSingleUpload(model.getPath());
    }

    private void uploadData(final String md5, String dir, String aliPath)
    {
        // Builds the document record as JSON. categoryid and categoryname come from the grid's
        // current selection, and isschool comes from the share switch.
        JSONObject obj = new JSONObject();
        try
        {
            obj.put("title", model.getName());
            obj.put("doctype", model.getSuffix());
            obj.put("docsize", model.getLength());
            obj.put("dir", dir);
            obj.put("key", aliPath);
            obj.put("md5code", md5);
            obj.put("guid", md5);
            obj.put("isconverth5", false);
            obj.put("ispublish", false);
            obj.put("agent", "android");
            obj.put("iflyknowledge", "");
            // Removes the school-stage words 小学, 初中 and 高中 from the user's bank, so 初中数学 is sent
            // as 数学.
            String bankName = GlobalVariables.getCurrentUserInfo().getBank().replace("小学", "").replace("初中", "").replace("高中", "");
            obj.put("bankname", bankName);
            obj.put("category1", "");
            obj.put("category2", "");
            obj.put("categoryid", mCategoryGridAdapter.getSelectedItem().getId());
            obj.put("categoryname", mCategoryGridAdapter.getSelectedItem().getTitle());
            obj.put("isschool", isShare);
            obj.put("creator", GlobalVariables.getCurrentUserInfo().getUserId());
        }
        catch (JSONException e)
        {
            // A JSON error is only logged; the request below is still sent with whatever fields
            // were put before it.
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("docInfoJson", obj.toString());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.saveDoc(), new HomeworkHttpHandler.HttpCallBack()
        {
            @Override
            public void success(String result)
            {
                if (!CommonUtils.isActivityDestroyed(CoursewareSettingActivity.this))
                {
                    Gson gson = new Gson();
                    CoursewareUploadModel model = null;
                    try
                    {
                        model = gson.fromJson(result, CoursewareUploadModel.class);
                    }
                    catch (Exception e)
                    {
                    }
                    // On success the main list gets a type 5 refresh and the share screen opens
                    // with the new doc id and the local file name. This screen is not finished
                    // here; a CoursewareMainEvent of type 6 closes it.
                    if (model != null && model.getCode() == 1)
                    {
                        loadingDialog.dismiss();
                        EventBus.getDefault().post(new CoursewareMainEvent(5));
                        // The outer model has to be qualified with CoursewareSettingActivity.this
                        // because the local variable model shadows the field.
                        CoursewareShareActivity.startActivityWithBanner(getContext(), model.getData().getDocid(), CoursewareSettingActivity.this.model.getName());
                    }
                    else
                    {
                        loadingDialog.dismiss();
                        XrxToastUtil.showErrorToast(CoursewareSettingActivity.this, "上传失败，请稍后再试");
                    }
                }
            }

            @Override
            public void fail(String result)
            {
                if (!CommonUtils.isActivityDestroyed(CoursewareSettingActivity.this))
                {
                    loadingDialog.dismiss();
                    XrxToastUtil.showErrorToast(CoursewareSettingActivity.this, "上传失败，请稍后再试");
                }
            }
        });
    }

    // endregion http

    // region subscriber

    @Subscriber
    public void onEventMainThread(CoursewareMainEvent event)
    {
        // Type 6 closes this screen; all other types are ignored.
        switch (event.getType())
        {
            case 6:
            {
                finish();
                break;
            }
        }
    }

    @Subscriber
    public void onEventMainThread(CoursewareChapterEvent event)
    {
        // Type 1 is a chapter pick. The chosen id and title replace the book code and name, which
        // are what the tree opens with next time. A pick with id "-1" clears hasChooseBookUnit,
        // and any other id sets it.
        switch (event.getType())
        {
            case 1:
            {
                mInfoModel.getData().setBookcode(event.getId());
                mInfoModel.getData().setBookname(event.getTitle());
                tv_chapter.setText(event.getTitle());
                if (event.getId().equals("-1"))
                {
                    hasChooseBookUnit = false;
                }
                else
                {
                    hasChooseBookUnit = true;
                }
                break;
            }
        }
    }

    //endregion subscriber
}
