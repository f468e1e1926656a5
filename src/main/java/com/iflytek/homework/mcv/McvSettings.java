/*
 * Collects the settings for an mcv (title, public flag, grade, tag and textbook chapter), then
 * either edits an existing lesson or uploads a new package to OSS and registers it. onCreate shows
 * the loading view, reads the intent extras and starts a request chain: the grade list loads
 * first, and when it succeeds the tag list loads, and only then is the confirm button enabled. The
 * chapter lives in static fields shared by every instance and is mirrored in SharedPreferences, so
 * a chosen chapter carries over to later screens. On confirm, the inputs are validated and the
 * click routes to createMcv → submitDatas → uploadWeb when type is "create", and to updateMcvData
 * otherwise.
 */
package com.iflytek.homework.mcv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.google.gson.Gson;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.homeworkknowledge.HomeWorkChapterKnowledgeSelectorUtils;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgeactivity.SelectChapterKnowledgeTreeActivity;
import com.iflytek.commonlibrary.interfaces.OSSUploadWithProgressListener;
import com.iflytek.commonlibrary.models.GradeInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.McvUtils;
import com.iflytek.commonlibrary.views.AllSizeGridView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.mcv.http.McvUploadHttp;
import com.iflytek.homework.mcv.model.McvUploadHttpJsonModel;
import com.iflytek.homework.model.McvTag;
import com.iflytek.homework.model.ResultModel;
import com.iflytek.homework.modules.login.subjectgroupleader.SharedpreferenceUtil;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.JSONParse;
import com.iflytek.mcv.widget.LoadingView;
import com.iflytek.xrx.xeventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class McvSettings extends BaseShellEx implements View.OnClickListener, McvUploadProgressFragment.OnClickListener {

    /**
     * Key for the resource-path extra; start writes it, and initContantView reads the same key
     * through the literal "path".
     */
    public static final String PATH = "path";
    /**
     * Filled by JSONParse.parseMcvGradeList in initData and read by MyClassAdapter by position.
     */
    private List<GradeInfo> classList = new ArrayList<>();
    private MyClassAdapter mAdapter;
    /**
     * Filled by JSONParse.parseMcvLable in initLableData and read by MyLessionLableAdapter by
     * position.
     */
    private List<McvTag> labels = new ArrayList<>();
    /**
     * Comes from the "gradeId" extra and changes on grade clicks; confirm refuses while it is
     * null.
     */
    private String gradeId;
    private String gradeName;
    /**
     * Selected tag name, set by pre-selection in initLableContentView or by a click; confirm
     * refuses while it is empty.
     */
    private String lable;
    private String lessionId;
    /**
     * Replaced in initContantView by the "isPublic" extra (default 1), then toggled between 1 and
     * 0; sent as the publish flag.
     */
    private int isPublic = -1;
    private String titleMcv;
    private MyLessionLableAdapter labelAdapter;
    private Button sure;
    private LoadingView lv;
    private String resPath;
    /**
     * Only the exact value "create" leads to creating; null or any other value leads to updating.
     */
    private String type = "";
    private McvUploadProgressFragment mMcvUploadProgressFragment;
    /**
     * Kept so that onCancelClick can cancel the running upload.
     */
    private OSSAsyncTask mOssAsyncTask;
    /**
     * Comma-separated tags from the "tags" extra; only the first entry is used for pre-selection.
     */
    private String pTags;

    private TextView mTvChapter;
    /**
     * Gate checked on confirm; true once a chapter is loaded or chosen.
     */
    private boolean mIsSetChapter = false;

    /**
     * Static, so a chapter set by one instance is seen by later instances in the same process
     * without reading preferences again.
     */
    private static String BOOK_CODE, BOOK_NAME, UNIT_CODE, UNIT_NAME;

    /**
     * Only path, type and title are put here, so the gradeId, tags, isPublic and lessonId extras
     * read later fall back to null, null, 1 and null.
     */
    public static void start(final Context mContext, final String path, final String title, String type) {
        Intent starter = new Intent(mContext, McvSettings.class);
        starter.putExtra(PATH, path);
        starter.putExtra("type", type);
        starter.putExtra("title", title);
        mContext.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mvc_settings);
        lv = (LoadingView) findViewById(R.id.laodingview);
        lv.loadView();
        // initHeader must run before initData, because the tag-list callback enables the confirm
        // button that initHeader assigns.
        initHeader();
        initContantView();
        initData();
    }

    /**
     * Reads the extras, restores the chapter, and fills the public toggle and the title field.
     */
    private void initContantView() {
        Intent intent = getIntent();
        resPath = intent.getStringExtra("path");
        type = intent.getStringExtra("type");
        String title = intent.getStringExtra("title");
        gradeId = intent.getStringExtra("gradeId");
        pTags = intent.getStringExtra("tags");
        isPublic = intent.getIntExtra("isPublic", 1);

        findViewById(R.id.ll_select_chapter).setOnClickListener(this);
        mTvChapter = (TextView) findViewById(R.id.tv_checked_chapter);
        // The static chapter is already set by an earlier instance, so it is reused without
        // touching preferences.
        if (!TextUtils.isEmpty(BOOK_CODE)) {
            mTvChapter.setText(UNIT_NAME);
            mIsSetChapter = true;
        } else {
            // 尝试从SharedPreferences获取章节信息
            SharedPreferences sp = SharedpreferenceUtil.getSharePerferences(getContext());
            BOOK_CODE = sp.getString("BOOK_CODE", null);
            BOOK_NAME = sp.getString("BOOK_NAME", null);
            UNIT_CODE = sp.getString("UNIT_CODE", null);
            UNIT_NAME = sp.getString("UNIT_NAME", null);
            // When preferences hold no book code, the fields stay null and confirm refuses until a
            // chapter is picked.
            if (!TextUtils.isEmpty(BOOK_CODE)) {
                mTvChapter.setText(UNIT_NAME);
                mIsSetChapter = true;
            } else {
                mIsSetChapter = false;
            }
        }
        if (title == null) {
            title = "";
        }

        //截取用户传入的title最大字符个数，加入省略号
        if (title.length() > 30) {
            // For example, a 45-character title becomes its first 30 characters plus "...", 33 in
            // all; the user can still edit it.
            title = title.substring(0, 30) + "...";
        }

        lessionId = intent.getStringExtra("lessonId");
        final ToggleButton tb = (ToggleButton) findViewById(R.id.togBtn);
        // Only 0 turns the toggle off; the default 1 and any other value turn it on. The listener
        // is attached afterwards, so this initial set does not trigger it.
        if (isPublic == 0) {
            tb.setChecked(false);
        } else {
            tb.setChecked(true);
        }
        tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    isPublic = 1;
                } else {
                    isPublic = 0;
                }
            }
        });
        EditText et = (EditText) findViewById(R.id.mcvTitle);
        et.setText(title);
        // Puts the cursor after the prefilled text.
        et.setSelection(title.length());
    }


    /**
     * Runs only after classList is parsed. It pre-selects the grade whose id equals gradeId and
     * takes its name. The loop has no break, so if ids repeat, the last match wins. With a null
     * gradeId, nothing is selected.
     */
    private void initClassContentView() {
        AllSizeGridView gd_Class = (AllSizeGridView) findViewById(R.id.gd_classList);
        mAdapter = new MyClassAdapter();
        // 选中当前年级
        for (int i = 0; i < classList.size(); i++) {
            if (gradeId != null && gradeId.equals(classList.get(i).getGradeId())) {
                mAdapter.setSelectedPosition(i);
                gradeName = classList.get(i).getGradeName();
            }
        }
        gd_Class.setAdapter(mAdapter);
    }

    /**
     * First request of the load chain. A code of -1 shows the returned data as a message and stops
     * loading, which leaves confirm disabled. Any other code parses the grades, builds the grid
     * and then requests the tags.
     */
    private void initData() {

        lv.startLoadingView();
        RequestParams params = new RequestParams();
        params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        String url = UrlFactoryEx.getMcvClassList();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                ResultModel rm = new ResultModel();
                JSONParse.parseResult(result, rm);
                if (rm.getCode() == -1) {
                    ToastUtil.show(McvSettings.this.getContext(), rm.getData(), Toast.LENGTH_SHORT);
                    lv.stopLoadingView();
                } else {
                    JSONParse.parseMcvGradeList(result, classList);
                    initClassContentView();
                    initLableData();
                }
            }

            @Override
            public void fail(String result) {
                ToastUtil.showShort(getContext(), "获取年级列表失败");
                lv.stopLoadingView();
            }
        });

    }


    /**
     * Pre-selects the tag equal to the first entry of pTags; for "a,b" only "a" is tried. If no
     * tag matches, lable stays unset and the user must tap one.
     */
    private void initLableContentView() {
        AllSizeGridView gd_lables = (AllSizeGridView) findViewById(R.id.gd_lable);
        labelAdapter = new MyLessionLableAdapter();
        String[] pTagsArr = new String[0];
        if (!StringUtils.isEmpty(pTags)) {
            pTagsArr = pTags.split(",");
        }
        if (pTagsArr.length > 0) {
            for (int i = 0; i < labels.size(); i++) {
                if (pTagsArr[0].equals(labels.get(i).getTagName())) {
                    lable = pTagsArr[0];
                    labelAdapter.setSelectPosition(i);
                    break;
                }
            }
        }
        gd_lables.setAdapter(labelAdapter);
    }

    /**
     * 初始化标签列表的数据
     */
    private void initLableData() {
        // Sends no parameters. Success is the only path that enables the confirm button; on
        // failure it stays disabled and only cancel works.
        String labUrl = UrlFactoryEx.listLessionTag();
        HomeworkHttpHandler.getInstance().sendRequestUrl(null, labUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                JSONParse.parseMcvLable(result, labels);
                initLableContentView();
                lv.stopLoadingView();
                sure.setEnabled(true);
            }

            @Override
            public void fail(String result) {
                Toast.makeText(McvSettings.this, "初始化标签列表数据失败", Toast.LENGTH_LONG).show();
                lv.stopLoadingView();
            }
        });
    }

    /**
     * Hides the fh view, turns the edit button into cancel and the finish button into confirm, and
     * leaves confirm disabled until the tags have loaded.
     */
    private void initHeader() {
        View head = findViewById(R.id.head_linear);
        View btnFinish = findViewById(R.id.fh);
        btnFinish.setVisibility(View.GONE);
        TextView title = (TextView) head.findViewById(R.id.center_title);
        title.setText("设置微课基本信息");
        title.setBackgroundColor(Color.parseColor("#00000000"));
        Button cancel = (Button) head.findViewById(R.id.edit);
        cancel.setVisibility(View.VISIBLE);
        cancel.setText("取消");
        sure = (Button) head.findViewById(R.id.finish);
        sure.setEnabled(false);
        sure.setText("确定");
        sure.setBackgroundColor(Color.parseColor("#00000000"));
        cancel.setBackgroundColor(Color.parseColor("#00000000"));
        sure.setOnClickListener(this);
        cancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit:
                finish();
                break;
            case R.id.ll_select_chapter:

                // With no book code, the selector opens without a book; otherwise it starts from
                // the stored book. Any exception from the book-based call falls back to the plain
                // selector.
                try {
                    if (TextUtils.isEmpty(BOOK_CODE)) {
                        NoneChapterMessage();
                        return;
                    } else {
                        HaveChapterMessgae();
                    }
                } catch (Exception e) {
                    NoneChapterMessage();
                }

                break;
            case R.id.finish:
                // Checks run in a fixed order (network, title, chapter, grade and tag); the first
                // failure shows a toast and stops the click.
                if (!NetworkUtils.haveInternet()) {
                    ToastUtil.showShort(getContext(), "网络异常，请检查你的网络状态");
                    return;
                }
                EditText et = (EditText) findViewById(R.id.mcvTitle);
                // Stored in a field because updateMcvData and uploadWeb read titleMcv rather than
                // taking it as an argument.
                titleMcv = String.valueOf(et.getText());

                if (StringUtils.isEmpty(titleMcv)) {
                    ToastUtil.showShort(getContext(), "您还没有设置微课名称哦。");
                    return;
                }

                // 验证章节
                if (!mIsSetChapter) {
                    ToastUtil.showShort(getContext(), "您还没有设置章节名称哦。");
                    return;
                }

                // gradeId is checked only for null, while lable must also be non-empty.
                if (gradeId == null || StringUtils.isEmpty(lable)) {
                    ToastUtil.showShort(getContext(), "还有没有选择的项目哦。");
                    return;
                }
                if (type != null && type.equals("create")) {
                    createMcv();
                } else {
                    updateMcvData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the chapter selector starting from the stored book. setChapter takes unitName before
     * unitCode, so the arguments are reordered here.
     */
    private void HaveChapterMessgae() {
        HomeWorkChapterKnowledgeSelectorUtils.selectChapter(getContext(), GlobalVariables.getCurrentUserInfo().getUserId(),
                "", "", BOOK_CODE, BOOK_NAME, new SelectChapterKnowledgeTreeActivity.SelectChapterResultListener() {
                    @Override
                    public void onSelectResult(String bookCode, String bookName, String unitCode, String unitName) {
                        setChapter(bookCode, bookName, unitName, unitCode);
                    }
                });
    }

    private void NoneChapterMessage() {
        HomeWorkChapterKnowledgeSelectorUtils.selectChapter(getContext(), GlobalVariables.getCurrentUserInfo().getUserId(), "", "",
                new SelectChapterKnowledgeTreeActivity.SelectChapterResultListener() {
                    @Override
                    public void onSelectResult(String bookCode, String bookName, String unitCode, String unitName) {
                        setChapter(bookCode, bookName, unitName, unitCode);
                    }
                });
    }

    /**
     * Updates the static chapter, writes it to preferences with apply, which saves it
     * asynchronously, then marks the chapter as set and shows the unit name.
     */
    private void setChapter(String bookCode, String bookName, String unitName, String unitCode) {
        BOOK_CODE = bookCode;
        BOOK_NAME = bookName;
        UNIT_NAME = unitName;
        UNIT_CODE = unitCode;

        // 缓存到本地,避免重新选择章节
        SharedPreferences sp = SharedpreferenceUtil.getSharePerferences(getContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("BOOK_CODE", BOOK_CODE);
        editor.putString("BOOK_NAME", BOOK_NAME);
        editor.putString("UNIT_NAME", UNIT_NAME);
        editor.putString("UNIT_CODE", UNIT_CODE);
        editor.apply();

        mIsSetChapter = true;
        mTvChapter.setText(UNIT_NAME);
    }

    /**
     * Sends the edited fields for lessonId. Titles over 30 characters are cut to 30 plus "……": 40
     * characters become 32. On success it posts McvEvent("create") on the "setting" topic and
     * closes; on failure the screen stays open for a retry.
     */
    private void updateMcvData() {
        RequestParams params = new RequestParams();

        if (titleMcv.length() > 30) {
            String sTitle = titleMcv.substring(0, 30) + "……";
            params.put("title", sTitle);
        } else {
            params.put("title", titleMcv);
        }

        params.put("lessonId", lessionId);
        params.put("isPublish", String.valueOf(isPublic));
        params.put("gradeId", gradeId);
        params.put("gradeName", gradeName);
        params.put("tags", lable);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.editLessionInfo(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                ToastUtil.show(getContext(), "更新微课信息成功", 0);
                EventBus.getDefault().post(new McvEvent("create"), "setting");
                finish();
            }

            @Override
            public void fail(String result) {
                ToastUtil.show(getContext(), "更新微课信息失败,请重试", 0);
            }
        });
    }

    /**
     * Called from the progress fragment. It re-enables confirm, and cancels the upload only if one
     * has started.
     */
    @Override
    public void onCancelClick() {
        sure.setEnabled(true);
        if (mOssAsyncTask != null) {
            mOssAsyncTask.cancel();
        }
    }

    private void createMcv() {

        // Disabled to block a second upload while one runs. It is re-enabled on cancel, on upload
        // failure and on any server response.
        sure.setEnabled(false);
        // Snapshot of the flag at the moment of submit, so later toggles do not change this
        // upload.
        int ispublish = isPublic;
        EditText et = (EditText) findViewById(R.id.mcvTitle);
        String currentName = String.valueOf(et.getText());
        // Reads the recording path and duration saved in IniUtils; an empty time becomes "0"
        // before Integer.parseInt.
        String path = IniUtils.getString("path", "");
        String time = IniUtils.getString("time", "0");
        if(TextUtils.isEmpty(time)){
            time = "0";
        }

        submitDatas(path, lable, ispublish, currentName, Integer.parseInt(time), gradeId);
    }

    /**
     * Removes the four IniUtils keys after a successful create, so a later createMcv reads their
     * defaults.
     */
    private void clearMcvData() {
        IniUtils.clear("path");
        IniUtils.clear("time");
        IniUtils.clear("flag");
        IniUtils.clear("lessonId");
    }

    /**
     * Packs path into the package directory through McvUtils.pckMcv when no resource path was
     * passed; otherwise it uploads resPath as is. The callbacks do their UI work through lv.post,
     * which runs it on the view's UI thread.
     */
    public void submitDatas(String path, String tags, int ispublish, String currentName, int time, String currentGrade) {

        String packPath;
        if (resPath == null) {
            packPath = McvUtils.pckMcv(path, GlobalVariables.getMcvPackagePath());
        } else
            packPath = resPath;
        OSSUploadHelper ossHelper = new OSSUploadHelper();
        ossHelper.setUploadType("mcv/");

        // Size shown in megabytes: 5,242,880 bytes gives 5.0.
        mMcvUploadProgressFragment = McvUploadProgressFragment.newInstance(new File(packPath).length() * 1.0F / (1024 * 1024));
        mMcvUploadProgressFragment.setOnClickListener(this);
        getFragmentManager().beginTransaction().add(mMcvUploadProgressFragment, "progress").show(mMcvUploadProgressFragment).commitAllowingStateLoss();
        mOssAsyncTask = ossHelper.ossUploadWithProgress(packPath, new OSSUploadWithProgressListener() {
            // Last progress sent to the fragment, starting at 0.
            float lastProgress;

            @Override
            public void onSuccess(String serverUrl) {
                lv.post(new Runnable() {
                    @Override
                    public void run() {
                        mMcvUploadProgressFragment.dismissAllowingStateLoss();
                    }
                });

                if (serverUrl.startsWith("aliba") && serverUrl.endsWith(".mp4")) {
                    serverUrl = "http://files.example/" + serverUrl;

                } else if (serverUrl.startsWith("/aliba") && serverUrl.endsWith(".mp4")) {
                    serverUrl = "http://files.example" + serverUrl;

                } else if (!serverUrl.startsWith("/")) {
                    serverUrl = "/" + serverUrl;
                }
                uploadWeb(tags, ispublish, currentName, time, currentGrade, serverUrl);
            }

            @Override
            public void onProcess(long currentSize, long totalSize) {
                // Float arithmetic avoids integer division: 3,000,000 of 12,000,000 gives 25.0.
                final float currProgress = currentSize * 1.0F / totalSize * 100;
                // Posts only when progress rises by more than one point. From 0, 0.8 is skipped,
                // 1.3 is posted, 2.0 is skipped and 2.4 is posted.
                if (currProgress - lastProgress > 1.0) {
                    lv.post(new Runnable() {
                        @Override
                        public void run() {
                            mMcvUploadProgressFragment.setProgress(currProgress);
                        }
                    });
                    this.lastProgress = currProgress;
                }
            }

            @Override
            public void onFail() {
                lv.post(new Runnable() {
                    @Override
                    public void run() {
                        sure.setEnabled(true);
                        mMcvUploadProgressFragment.dismissAllowingStateLoss();
                        ToastUtil.showShort(getContext(), "创建微课失败");
                    }
                });
            }
        });
    }


    /**
     * Builds the registration JSON with Gson. It takes the grade id from the gradeId field (parsed
     * as an int) and the title from titleMcv, not from the currentGrade and currentName
     * parameters. It sends a null html5path and the static book and unit codes.
     */
    private void uploadWeb(String tags, int ispublish, String currentName, int time, String currentGrade, String alipath) {
        McvUploadHttp http = new McvUploadHttp();
        McvUploadHttpJsonModel model = new McvUploadHttpJsonModel();
        model.setAlipath(alipath);
        model.setGradeid(Integer.parseInt(gradeId));
        model.setGradename(gradeName);
        model.setHtml5path(null);
        model.setTags(tags);
        model.setTime(time);
        model.setTitle(titleMcv);
        model.setIspublish(ispublish);
        model.setBookcode(BOOK_CODE);
        model.setBookunitcode(UNIT_CODE);
        String json = new Gson().toJson(model);
        http.uploadMcv(json, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                lv.post(new Runnable() {
                    @Override
                    public void run() {
                        lv.startLoadingView();
                    }
                });
            }

            @Override
            public void onHttpRequestFinished(final BaseModel model) {
                // On an ok result it reports success, posts McvEvent("create") on "setting",
                // clears the IniUtils keys and closes; otherwise it shows the server message. Both
                // paths re-enable confirm and stop the loading view.
                lv.post(new Runnable() {
                    @Override
                    public void run() {
                        if (model.isOk()) {
                            ToastUtil.showShort(getContext(), "创建微课成功");
                            EventBus.getDefault().post(new McvEvent("create"), "setting");
                            sure.setEnabled(true);
                            clearMcvData();
                            finish();
                        } else {
                            ToastUtil.showShort(getContext(), model.getMsg());
                            sure.setEnabled(true);
                        }
                        lv.stopLoadingView();
                    }
                });
            }
        });
    }

    /**
     * Tag grid adapter: selectedPosition -1 means no tag is selected. A click stores the tag name
     * in lable and redraws the grid.
     */
    private class MyLessionLableAdapter extends BaseAdapter {
        private int selectedPosition = -1;

        @Override
        public int getCount() {
            return labels.size();
        }

        @Override
        public Object getItem(int i) {
            return labels.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            Button btn;
            if (convertView == null) {
                // Inflated with no parent; recycled rows reuse the same layout, so only the button
                // lookup repeats.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.mcv_lable_item, null);
                btn = (Button) convertView.findViewById(R.id.btn_lable);
            } else {
                btn = (Button) convertView.findViewById(R.id.btn_lable);
            }

            // Selection is shown both by the button's selected state and by the row background
            // below.
            if (selectedPosition == position) {
                btn.setSelected(true);
            } else {
                btn.setSelected(false);
            }
            btn.setText(labels.get(position).getTagName());
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the selected tag again does nothing, so a tag cannot be deselected.
                    if (selectedPosition != position) {
                        selectedPosition = position;
                        lable = labels.get(position).getTagName();
                        labelAdapter.notifyDataSetChanged();
                    }
                }
            });
            if (position == selectedPosition) {
                convertView.setBackgroundResource(R.drawable.knowledge_category_grid_item_bg_selected);
            } else {
                convertView.setBackgroundResource(R.drawable.knowledge_category_grid_item_bg_normal);
            }
            return convertView;
        }

        /**
         * Called before setAdapter in initLableContentView, so the first draw already shows the
         * pre-selected tag.
         */
        void setSelectPosition(int selectPoistion) {
            this.selectedPosition = selectPoistion;
        }
    }

    /**
     * Grade grid adapter with the same selection rules as the tag adapter; a click writes gradeId
     * and gradeName, which confirm and the upload read.
     */
    private class MyClassAdapter extends BaseAdapter {
        private int selectedPosition = -1;

        void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public int getCount() {
            return classList.size();
        }

        @Override
        public Object getItem(int i) {
            return classList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            Button btn;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.mcv_class_item, null);
                btn = (Button) convertView.findViewById(R.id.btn_class);
            } else {
                btn = (Button) convertView.findViewById(R.id.btn_class);
            }

            // The row shows gradeName; getItem returns the whole GradeInfo at that position.
            btn.setText(classList.get(position).getGradeName());
            if (selectedPosition == position) {
                btn.setSelected(true);
            } else {
                btn.setSelected(false);
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a change of grade updates the fields and redraws; the selected grade
                    // cannot be cleared.
                    if (selectedPosition != position) {
                        selectedPosition = position;
                        gradeId = classList.get(position).getGradeId();
                        gradeName = classList.get(position).getGradeName();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
            if (position == selectedPosition) {
                convertView.setBackgroundResource(R.drawable.knowledge_category_grid_item_bg_selected);
            } else {
                convertView.setBackgroundResource(R.drawable.knowledge_category_grid_item_bg_normal);
            }
            return convertView;
        }
    }

}
