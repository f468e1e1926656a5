/*
 * Lets a user pick one chapter from a book's chapter tree and saves the choice. onCreateShell
 * reads the codes and flags from the extras written by startActivity and closes at once if the
 * book code is empty. Otherwise it builds the views and, when the network is up, fetches the unit
 * list. parseBookJson flattens the nested "courses" arrays depth-first into mList, which backs
 * ChapterRiChangTreeAdapter. When not opened from another module, the 确定 button goes through
 * setHwBook. On result code 1 it stores the selection per user in IniUtils, may post
 * ChooseRiChangEvent, marks the draft and closes. The activity is registered with EventBus from
 * onCreateShell until onDestroy and closes on a true TeachToChooseEvent.
 */
package com.iflytek.commonlibrary.homeworkknowledge.knowledgeactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgeadapter.ChapterRiChangTreeAdapter;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgeevent.ChooseRiChangEvent;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgeevent.TeachToChooseEvent;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel.KnowledgeTreeModel;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：选择课本章节知识点树
 */


public class ChooseKnowledgeChapterTreeActivity extends BaseShellEx implements View.OnClickListener{
    /**
     * The KEY_ names are the intent extras. onClick reuses the class, grade, edition, catalog and
     * come-in keys when forwarding to SelectTeachingMaterialShell.
     */
    private static final String KEY_CLASS = "key_class";
    private static final String KEY_GRADE = "key_grade";
    private static final String KEY_EDITION = "key_edition";
    private static final String KEY_CATALOG = "key_catalog";
    private static final String KEY_NAME = "key_name";
    private static final String KEY_FLAG = "key_flag";
    private static final String KEY_DIRECT = "key_direct";
    private static final String KEY_ISOTHER_COME_IN = "key_isother_come_in";

    //章节列表
   private List<KnowledgeTreeModel> mList=new ArrayList<>();
   private String mClassCode;

    private String mGradeCode;
    private String mEditionCode;
    private String mBookCode;
    private String mBookName;
    private TextView rightText;
    /**
     * When true, a successful save also posts ChooseRiChangEvent.
     */
    private boolean mFlag;
    /**
     * When false, opening the textbook picker from this screen also closes this screen.
     */
    private boolean mDirect;
    private TextView tv_chapter;
    private TextView tv_choose;
    private ImageView right_arrow;
    private ListView list_view;

    private ChapterRiChangTreeAdapter mAdapter;
    private LoadingDialog loadingDialog;

    //是否为从其他模块进来
    private boolean isOtherComeIn = false;


    /**
     * The three booleans are written in order to KEY_FLAG, KEY_DIRECT and KEY_ISOTHER_COME_IN, and
     * onCreateShell reads them back into mFlag, mDirect and isOtherComeIn.
     */
    public static void startActivity(Context context,String classCode, String gradeCode, String editionCode, String bookCode, String bookName,boolean isSelectTeachingMaterialShellToChooseRiChangChapterTreeActivity,boolean isCreateHomeWorkActorToChooseRiChangChapterTreeActivity,boolean isOutsideComeIn) {
        Intent intent = new Intent(context, ChooseKnowledgeChapterTreeActivity.class);
        intent.putExtra(KEY_CLASS, classCode);
        intent.putExtra(KEY_GRADE, gradeCode);
        intent.putExtra(KEY_EDITION, editionCode);
        intent.putExtra(KEY_CATALOG, bookCode);
        intent.putExtra(KEY_NAME, bookName);
        intent.putExtra(KEY_FLAG, isSelectTeachingMaterialShellToChooseRiChangChapterTreeActivity);
        intent.putExtra(KEY_DIRECT, isCreateHomeWorkActorToChooseRiChangChapterTreeActivity);
        intent.putExtra(KEY_ISOTHER_COME_IN, isOutsideComeIn);
        context.startActivity(intent);
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.activity_knowledge_chapter_tree);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // Registration happens before the early return below. onDestroy's unregister still runs
        // after that finish(), so it always has a matching registration.
        EventBus.getDefault().register(this);

        mClassCode = getIntent().getStringExtra(KEY_CLASS);
        mGradeCode = getIntent().getStringExtra(KEY_GRADE);
        mEditionCode = getIntent().getStringExtra(KEY_EDITION);
        mBookCode = getIntent().getStringExtra(KEY_CATALOG);
        mBookName = getIntent().getStringExtra(KEY_NAME);
        // A missing boolean extra reads as false.
        mFlag = getIntent().getBooleanExtra(KEY_FLAG, false);
        mDirect = getIntent().getBooleanExtra(KEY_DIRECT, false);
        isOtherComeIn = getIntent().getBooleanExtra(KEY_ISOTHER_COME_IN, false);


        // finish() only schedules closing, so the return keeps initView and the network check
        // below from running in this call.
        if (StringUtils.isEmpty(mBookCode)) {
            XrxToastUtil.showErrorToast(this, "错误的教材信息");
            finish();
            return;
        }

        initView();

        // When offline, no fetch runs, so mAdapter stays null and the confirm button only shows
        // 请选择一个章节.
        boolean netAvailable = CommonUtils.isNetAvailable(this);
        if (netAvailable){
            //获取数据
            getCoursewareBookUnit();

        }else {
            // 没有网络
            ToastUtil.showShort(this, "当前网络不可用,请检查网络");
        }



    }

    private void initView() {
        TextView leftText = (TextView) findViewById(R.id.leftText);
        leftText.setVisibility(View.VISIBLE);
        leftText.setText("取消");
        leftText.setOnClickListener(this);

        rightText = (TextView) findViewById(R.id.rightText);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("确定");
        rightText.setOnClickListener(this);

        TextView title =(TextView) findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText("选择章节");

        tv_chapter = findViewById(R.id.tv_chapter);
        tv_choose= findViewById(R.id.tv_choose);
        right_arrow= findViewById(R.id.right_arrow);
        list_view = findViewById(R.id.list_view);

        tv_chapter.setText(mBookName);


        tv_choose.setOnClickListener(this);
        right_arrow.setOnClickListener(this);

        // Created here, so initView must run before getCoursewareBookUnit, which shows this
        // dialog.
        loadingDialog = XrxDialogUtil.createLoadingDialog(this,"加载中...",true);



    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftText){
            finish();

        }else if (v.getId() == R.id.tv_choose){
            // Forwards the current codes and the come-in flag. mFlag and mDirect travel under the
            // literal keys "isSelecToChoose" and "isdirect", not KEY_FLAG or KEY_DIRECT.
            Intent intent = new Intent(this, SelectTeachingMaterialShell.class);
            intent.putExtra("isSelecToChoose", mFlag);
            intent.putExtra("isdirect", mDirect);
            intent.putExtra(KEY_CLASS, mClassCode);
            intent.putExtra(KEY_GRADE, mGradeCode);
            intent.putExtra(KEY_EDITION, mEditionCode);
            intent.putExtra(KEY_CATALOG, mBookCode);
            intent.putExtra(KEY_ISOTHER_COME_IN,isOtherComeIn);
            startActivity(intent);
            // This screen stays underneath only when mDirect is true.
            if (!mDirect) {
                finish();
            }

        }else if (v.getId() == R.id.right_arrow){
            // Same hand-off as tv_choose, so the label and the arrow both open the textbook
            // picker.
            Intent intent = new Intent(this, SelectTeachingMaterialShell.class);
            intent.putExtra("isSelecToChoose", mFlag);
            intent.putExtra("isdirect", mDirect);
            intent.putExtra(KEY_CLASS, mClassCode);
            intent.putExtra(KEY_GRADE, mGradeCode);
            intent.putExtra(KEY_EDITION, mEditionCode);
            intent.putExtra(KEY_CATALOG, mBookCode);
            intent.putExtra(KEY_ISOTHER_COME_IN,isOtherComeIn);
            startActivity(intent);
            if (!mDirect) {
                finish();
            }
        }else if (v.getId() == R.id.rightText){
            // 列表尚未加载时也视为未选择
            if (mAdapter == null || mAdapter.getmSelectedModel() == null){
                XrxToastUtil.showErrorToast(this,"请选择一个章节");
            }else {
                //请求接口，将选好的章节传递回去

                if (!isOtherComeIn){
                    // The event and the draft flag are sent once the save has succeeded.
                    setHwBook();
                }

            }
        }

    }

    //提交章节知识点到后台
    private void setHwBook() {
        // Read again here, and the null check keeps the request from being sent without a selected
        // chapter.
        KnowledgeTreeModel knowledgeTreeModel = mAdapter.getmSelectedModel();
        if (knowledgeTreeModel!=null){
            RequestParams params = new RequestParams();

            params.put("workid", "");
            params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
            params.put("bookcode", mBookCode );
            params.put("unitcode",knowledgeTreeModel.getCode());
            params.put("bookname", mBookName);
            params.put("unitname",knowledgeTreeModel.getName());
            params.put("issended", "false");
            // Null class, grade and edition codes are sent as empty strings. mBookCode needs no
            // guard, because onCreateShell already closed the screen when it was empty.
            params.put("iflybankcode", mClassCode==null?"":mClassCode);
            params.put("iflyphasecode", mBookCode);
            params.put("gradecode", mGradeCode==null?"":mGradeCode);
            params.put("editioncode", mEditionCode==null?"":mEditionCode);
            HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.saveKnowledgeHwBook(), new HomeworkHttpHandler.HttpCallBack() {
                @Override
                public void success(String result) {
                    int requestCode = CommonJsonParse.getRequestCode(result);

                    // Only result code 1 persists the selection, tells the callers and closes the
                    // screen. Another code shows an error and keeps it, as a failure closes it.
                    if (requestCode == 1){
                        saveSelcetMessage();
                        if (mFlag) {
                            EventBus.getDefault().post(new ChooseRiChangEvent(true), "ChooseRiChangEvent");
                        }

                        // Reads the current draft id from IniUtils and stores true under that id
                        // as the key.
                        String draftid = IniUtils.getString("draftid","");
                        IniUtils.putBoolean(draftid, true);
                        finish();
                    } else {
                        XrxToastUtil.showErrorToast(ChooseKnowledgeChapterTreeActivity.this, "保存失败，请稍后重试");
                    }
                }

                @Override
                public void fail(String result) {
                    // Unlike a result code other than 1, a transport failure also closes the
                    // screen, so the selection is lost.
                    XrxToastUtil.showErrorToast(ChooseKnowledgeChapterTreeActivity.this,"网络错误，稍后重试");
                    finish();
                }
            });

        }
    }


    //保存所选的班级、年级、版本、教材及章节
    private void saveSelcetMessage() {
        // Each key is the user id followed by a field name. For example, user "u7" gets
        // "u7mClassCode", so each user keeps a separate selection. The last two entries come from
        // the selected chapter: its code goes under mUnitCode and its name under mBookName.
        IniUtils.putString(GlobalVariables.getCurrentUserInfo().getUserId()+"mClassCode",mClassCode);
        IniUtils.putString(GlobalVariables.getCurrentUserInfo().getUserId()+"mGradeCode",mGradeCode);
        IniUtils.putString(GlobalVariables.getCurrentUserInfo().getUserId()+"mEditionCode",mEditionCode);
        IniUtils.putString(GlobalVariables.getCurrentUserInfo().getUserId()+"mBookCode",mBookCode);
        IniUtils.putString(GlobalVariables.getCurrentUserInfo().getUserId()+"mUnitCode",mAdapter.getmSelectedModel().getCode());
        IniUtils.putString(GlobalVariables.getCurrentUserInfo().getUserId()+"mBookName",mAdapter.getmSelectedModel().getName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here and returns true, so super.onKeyDown does not handle it
        // again.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                finish();

                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }


    /**
     * 根据教材code获取列表
     */
    private void getCoursewareBookUnit() {
        if (loadingDialog!=null){
            loadingDialog.show();
        }
        RequestParams params = new RequestParams();
        params.put("bookCode", mBookCode);

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getKnowledgeBookUnit(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                int requestCode = CommonJsonParse.getRequestCode(result);
                if (requestCode == 1) {
                    // Clearing first keeps a repeated fetch from appending duplicate nodes.
                    mList.clear();
                    String requestData2 = "";
                    JSONArray contents = null;
                    requestData2 = CommonJsonParse.getRequestData2(result);
                    try {
                        JSONObject object = new JSONObject(requestData2);
                        contents = object.optJSONArray("data");
                        if (contents != null && contents.length() != 0) {
                            // Top-level nodes start at level 1 with an empty parent code and name.
                            parseBookJson(contents, 1, "","");
                        }

                    } catch (JSONException e) {
                        // Nodes parsed before the exception stay in mList, and the adapter below
                        // is still built from them.
                        e.printStackTrace();
                    }

                    // Built on every result code 1, even when "data" is empty, so an empty tree
                    // still counts as loaded. On any other code mAdapter stays null.
                    mAdapter =new ChapterRiChangTreeAdapter(ChooseKnowledgeChapterTreeActivity.this,mList);
                    //绑定适配器到listview
                    list_view.setAdapter(mAdapter);

                    if (loadingDialog!=null){
                        loadingDialog.dismiss();
                    }
                }else {
                    if (loadingDialog!=null){
                        loadingDialog.dismiss();
                    }
                    XrxToastUtil.showNoticeToast(getContext(), "没有找到对应的章节");
                }

            }

            @Override
            public void fail(String result) {
                if (loadingDialog!=null){
                    loadingDialog.dismiss();
                }
                XrxToastUtil.showErrorToast(getContext(), "获取章节列表失败，请稍后再试");
                // A fetch failure closes the screen, while a result code other than 1 only shows a
                // notice and keeps it open.
                finish();
            }
        });
    }


    /**
     * 解析json数据
     */
    private void parseBookJson(JSONArray array,int level,String parentCode,String parentName) throws JSONException{
        // Pre-order walk: each node is added before its children. For example, [{code A, courses
        // [{code A1}]}, {code B}] yields A (level 1, hasChild), then A1 (level 2, parent A,
        // hidden), then B (level 1). Recursion depth equals the nesting depth of "courses".
        for (int i=0;i<array.length();i++){

            KnowledgeTreeModel model = new KnowledgeTreeModel();

            JSONObject object = array.getJSONObject(i);

            // optString returns "" for a missing key, so such a node gets an empty code or name
            // rather than null.
            String code = object.optString("code");

            String name = object.optString("name");

            JSONArray courses = object.optJSONArray("courses");

            model.setCode(code);

            model.setName(name);

            model.setLevel(level);
            model.setParentCode(parentCode);
            model.setParentName(parentName);
            // Only nodes below level 1 are hidden here, and level-1 nodes keep the model's default
            // visibility.
            if (level>1) {
                model.setVisible(false);
            }

            // A missing or empty "courses" array both mark the node as a leaf.
            if (courses==null||courses.length()==0){
                model.setHasChild(false);
                mList.add(model);
            }else {
                model.setHasChild(true);
                mList.add(model);
                parseBookJson(courses,level+1,model.getCode(),model.getName());
            }


        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, so no more events reach this activity once it is
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscriber(tag = "TeachToChooseEvent")
    public void onChooseRiChangEvent(TeachToChooseEvent even) {
        boolean istoteach = even.isTeachToChoose();
        // A false flag leaves this screen open.
        if (istoteach){
            finish();
        }

    }

}
