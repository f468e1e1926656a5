/*
 * Lets the user choose a textbook and then a chapter from its knowledge tree, and either hands the
 * choice back through a static listener or saves it to the server. The static launch methods put
 * codes into the Intent, and a listener when one is given, and onCreateShell reads them. With no
 * book code, onCreateShell first fetches the textbook list and auto-picks the first book;
 * otherwise it loads that book's chapter tree at once. Tree clicks only record selectedNode, and
 * the confirm button reads it. isOtherComeIn decides whether confirming calls the listeners and
 * finishes, or calls setHwBook.
 */
package com.iflytek.commonlibrary.homeworkknowledge.knowledgeactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgeadapter.SelectChapterKnowledgeAdapter;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel.KnowledgeChapterNode;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel.KnowledgeTree2Model;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel.KnowledgeTreeEntity;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel.KnowledgeTreeModel;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel.TeachMaterialModel;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.views.wheelview.WheelDialogFragment;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: 选择章节知识树
 * @Description: 可以选择用户文档章节知识树
 */
public class SelectChapterKnowledgeTreeActivity extends FragmentBaseShellEx implements View.OnClickListener {
    /**
     * Shows the current book name; it is set in initView, on auto-pick and on each picker confirm,
     * and the picker reads it back to find its starting row.
     */
    private TextView tv_chapter;
    private ListView list_view;
    private SelectChapterKnowledgeAdapter mAdapter;
    /**
     * Cleared on each successful chapter load; the tree rows themselves go straight to mAdapter,
     * not into this list.
     */
    private List<KnowledgeTreeModel> mList = new ArrayList<>();

    /**
     * Compared with mBookCode: when they match, confirming needs no chapter, and this value goes
     * out as the unit code with the fixed name 其他.
     */
    private static final String BOOK_CODE = "-1";

    /**
     * Intent extra keys; KEY_CATALOG carries the book code and KEY_NAME the book name.
     */
    private static final String KEY_CLASS = "key_class";
    private static final String KEY_GRADE = "key_grade";
    private static final String KEY_EDITION = "key_edition";
    private static final String KEY_CATALOG = "key_catalog";
    private static final String KEY_NAME = "key_name";
    private static final String KEY_ISOTHER_COME_IN = "key_isother_come_in";//是否是手动输入的范围进入的界面
    private static final String KEY_USER_ID = "userid";//用户信息Id
    private static final String KEY_USER_STUDYSECTION = "key_user_studysection";//个人信息学段
    private static final String KEY_USER_BANK_CODE = "key_user_bank_code";//教材信息

    /**
     * Class, grade and edition come only from the startActivity overloads; setHwBook sends them as
     * classification fields and uses an empty string when they are null.
     */
    private String mClassCode;
    private String mGradeCode;
    private String mEditionCode;
    /**
     * The active book; empty or null at start means the textbook list is loaded first and its
     * first entry is taken.
     */
    private String mBookCode;
    private String mBookName;
    /**
     * Bank code, study section and user id come only from the startForResult overloads and feed
     * the textbook-list request.
     */
    private String mBankCode;
    private String mStudySection;
    private String mUserId;
    /**
     * Created in initView and shown before each request; each callback dismisses it unless the
     * activity is already finishing.
     */
    private LoadingDialog loadingDialog;

    /**
     * Written only by tree clicks and cleared when the picker switches to a different book; null
     * means no chapter has been chosen.
     */
    private KnowledgeChapterNode selectedNode; //当前选中的节点

    /**
     * True: confirming calls the listeners and finishes. False: confirming saves through
     * setHwBook.
     */
    private boolean isOtherComeIn = false;

    /**
     * Static, so a listener set by startForResult is still set when the activity is created.
     * Each launch clears the other listener, and both are cleared when the screen finishes.
     */
    private static SelectChapterResultListener mListener;
    private static SelectChapterParentResultListener mParentListener;

    /**
     * Receives the whole selected node, which is null when the book code equals BOOK_CODE and no
     * chapter was clicked.
     */
    public interface SelectChapterParentResultListener {
        void onSelectParentResult(String bookCode, String bookName, KnowledgeChapterNode selectedNode);
    }

    /**
     * Receives the chapter code and name, or BOOK_CODE and 其他 when no node was selected.
     */
    public interface SelectChapterResultListener {
        void onSelectResult(String bookCode, String bookName, String id, String name);
    }

    /**
     * Sets no listener; with isOutsideComeIn true, confirming calls whichever static listener is
     * set at that time.
     */
    public static void startActivity(Context context, String bookClass, String grade, String edition, String bookcode, String bookname, boolean isOutsideComeIn) {
        Intent intent = new Intent(context, SelectChapterKnowledgeTreeActivity.class);
        intent.putExtra(KEY_CLASS, bookClass);
        intent.putExtra(KEY_GRADE, grade);
        intent.putExtra(KEY_EDITION, edition);
        intent.putExtra(KEY_CATALOG, bookcode);
        intent.putExtra(KEY_NAME, bookname);
        intent.putExtra(KEY_ISOTHER_COME_IN, isOutsideComeIn);
        context.startActivity(intent);
    }

    /**
     * The flag extra is left out, so it reads as false and confirming saves through setHwBook.
     */
    public static void startActivity(Context context, String bookClass, String grade, String edition, String bookcode, String bookname) {
        Intent intent = new Intent(context, SelectChapterKnowledgeTreeActivity.class);
        intent.putExtra(KEY_CLASS, bookClass);
        intent.putExtra(KEY_GRADE, grade);
        intent.putExtra(KEY_EDITION, edition);
        intent.putExtra(KEY_CATALOG, bookcode);
        intent.putExtra(KEY_NAME, bookname);
        context.startActivity(intent);
    }

    /**
     * @param context
     * @param userId                   用户ID
     * @param userStudySection         用户学段
     * @param userBankCode             用户教材
     * @param phasecode                输入的教材code
     * @param phasename                输入的教材name
     * @param isOutsideComeIn
     * @param selectChapterResultListener
     */
    public static void startForResult(Context context, String userId, String userStudySection,
                                      String userBankCode, String phasecode, String phasename, boolean isOutsideComeIn, SelectChapterResultListener selectChapterResultListener) {
        // The listener is stored before launch so the new instance can find it; phasecode becomes
        // the starting book code, so onCreateShell loads its chapters straight away.
        mListener = selectChapterResultListener;
        mParentListener = null;
        Intent intent = new Intent(context, SelectChapterKnowledgeTreeActivity.class);
        intent.putExtra(KEY_CATALOG, phasecode);
        intent.putExtra(KEY_NAME, phasename);
        intent.putExtra(KEY_ISOTHER_COME_IN, isOutsideComeIn);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_USER_STUDYSECTION, userStudySection);
        intent.putExtra(KEY_USER_BANK_CODE, userBankCode);

        context.startActivity(intent);
    }

    public static void startForResult(Context context, String userId, String userStudySection,
                                      String userBankCode, String phaseCode, String pahseName, boolean isOutsideComeIn,
                                      SelectChapterParentResultListener selectChapterResultListener) {
        // Same as the overload above, but the confirm result goes to the node-based listener.
        mParentListener = selectChapterResultListener;
        mListener = null;
        Intent intent = new Intent(context, SelectChapterKnowledgeTreeActivity.class);
        intent.putExtra(KEY_CATALOG, phaseCode);
        intent.putExtra(KEY_NAME, pahseName);
        intent.putExtra(KEY_ISOTHER_COME_IN, isOutsideComeIn);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_USER_STUDYSECTION, userStudySection);
        intent.putExtra(KEY_USER_BANK_CODE, userBankCode);

        context.startActivity(intent);
    }

    /**
     * 选择教材
     * @param context
     * @param userId
     * @param userStudySection
     * @param userBankCode
     * @param isOutsideComeIn
     * @param selectChapterResultListener
     */
    public static void startForResult(Context context, String userId, String userStudySection,
                                      String userBankCode, boolean isOutsideComeIn, SelectChapterResultListener selectChapterResultListener) {
        // No book code extra is sent, so onCreateShell fetches the textbook list first and
        // auto-picks its first book.
        mListener = selectChapterResultListener;
        mParentListener = null;
        Intent intent = new Intent(context, SelectChapterKnowledgeTreeActivity.class);
        intent.putExtra(KEY_ISOTHER_COME_IN, isOutsideComeIn);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_USER_STUDYSECTION, userStudySection);
        intent.putExtra(KEY_USER_BANK_CODE, userBankCode);

        context.startActivity(intent);
    }

    public static void startForResult(Context context, String userId, String userStudySection,
                                      String userBankCode, boolean isOutsideComeIn,
                                      SelectChapterParentResultListener selectChapterResultListener) {
        // Same as the overload above, but with the node-based listener.
        mParentListener = selectChapterResultListener;
        mListener = null;
        Intent intent = new Intent(context, SelectChapterKnowledgeTreeActivity.class);
        intent.putExtra(KEY_ISOTHER_COME_IN, isOutsideComeIn);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_USER_STUDYSECTION, userStudySection);
        intent.putExtra(KEY_USER_BANK_CODE, userBankCode);

        context.startActivity(intent);
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.activity_knowledge_chapter_tree);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//关闭软键盘侦听。
        mClassCode = getIntent().getStringExtra(KEY_CLASS);
        mGradeCode = getIntent().getStringExtra(KEY_GRADE);
        mEditionCode = getIntent().getStringExtra(KEY_EDITION);
        mBookCode = getIntent().getStringExtra(KEY_CATALOG);
        mBookName = getIntent().getStringExtra(KEY_NAME);
        // Missing extras read as null strings and a false flag.
        isOtherComeIn = getIntent().getBooleanExtra(KEY_ISOTHER_COME_IN, false);
        mUserId = getIntent().getStringExtra(KEY_USER_ID);
        mStudySection = getIntent().getStringExtra(KEY_USER_STUDYSECTION);
        mBankCode = getIntent().getStringExtra(KEY_USER_BANK_CODE);
        initView();
        // An empty or null code goes to the textbook list, whose response auto-picks the first
        // book because mBookCode is still empty. Otherwise chapters load only when the network is
        // up; offline, the tree stays empty and only a toast shows.
        if (StringUtils.isEmpty(mBookCode)) {
            getTeachMaterial();
        } else {
            boolean isNetAvailable = CommonUtils.isNetAvailable(this);
            if (isNetAvailable) {
                getChapterBookUnit();
            } else {
                ToastUtil.showShort(this, "当前网络不可用,请检查网络");
            }

        }
    }

    /**
     * Builds the cancel and confirm title buttons, makes the book row and arrow open the textbook
     * picker, and attaches an adapter that starts empty until getChapterBookUnit fills it.
     */
    private void initView() {
        TextView leftText = (TextView) findViewById(R.id.leftText);
        leftText.setVisibility(View.VISIBLE);
        leftText.setText("取消");
        leftText.setOnClickListener(this);
        TextView rightText = (TextView) findViewById(R.id.rightText);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("确定");
        rightText.setOnClickListener(this);
        TextView titleTv = (TextView) findViewById(R.id.title);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText("选择章节");
        tv_chapter = (TextView) findViewById(R.id.tv_chapter);
        TextView tv_choose = (TextView) findViewById(R.id.tv_choose);
        ImageView right_arrow = (ImageView) findViewById(R.id.right_arrow);
        list_view = (ListView) findViewById(R.id.list_view);
        // mBookName is null when no name extra was given, so the row stays blank until a book is
        // picked.
        tv_chapter.setText(mBookName);
        tv_choose.setOnClickListener(this);
        right_arrow.setOnClickListener(this);
        List<KnowledgeTreeEntity> book_chapters = new ArrayList<>();
        mAdapter = new SelectChapterKnowledgeAdapter(this, book_chapters);
        // This listener is the only place the chapter choice is recorded; the confirm handler
        // reads selectedNode later.
        mAdapter.setOnTreeNodeClickListener(new SelectChapterKnowledgeAdapter.OnTreeNodeClickListener() {
            @Override
            public void onClick(KnowledgeChapterNode node, int position) {
                selectedNode = node;
            }
        });
        list_view.setAdapter(mAdapter);

        // Created before any request is sent, so the request methods find it non-null.
        loadingDialog = XrxDialogUtil.createLoadingDialog(this, "加载中...", true);
    }

    /**
     * Dispatches by view id: cancel finishes, the book row reloads textbooks, and confirm checks
     * the choice and then returns or saves it.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftText) {
            finish();
        } else if (v.getId() == R.id.tv_choose || v.getId() == R.id.right_arrow) {
            // When a book is already set, the response opens the picker dialog; when none is set,
            // it auto-picks the first book again.
            getTeachMaterial();
        } else if (v.getId() == R.id.rightText) {
            if (mAdapter == null) {
                XrxToastUtil.showErrorToast(this, "还没有章节信息");
                return;
            }
            // A chapter is required unless the book code equals BOOK_CODE. Example: mBookCode "-1"
            // and no node selected passes, and mListener gets ("-1", name, "-1", "其他").
            if (!TextUtils.equals(BOOK_CODE, mBookCode) && selectedNode == null) {
                XrxToastUtil.showErrorToast(this, "请选择一个章节");
            } else {
                //直接返回结果
                if (isOtherComeIn) {
                    // The launch methods keep at most one of the two listeners set, so normally
                    // only one of the calls below runs.
                    KnowledgeChapterNode nodeData = selectedNode;
                    if (mListener != null) {
                        if (nodeData == null) {
                            mListener.onSelectResult(mBookCode, mBookName, BOOK_CODE, "其他");
                        } else {
                            mListener.onSelectResult(mBookCode, mBookName, nodeData.getData().getCode(), nodeData.getData().getName());
                        }
                    }

                    if (mParentListener != null) {
                        // nodeData may be null here when the book code equals BOOK_CODE.
                        mParentListener.onSelectParentResult(mBookCode, mBookName, nodeData);
                    }
                    finish();
                } else {
                    // Without the flag, the choice is saved to the server instead of returned.
                    // setHwBook finishes the activity when the save succeeds or the request fails.
                    setHwBook();
                    // Stores true under the key read from the "draftid" entry, right after the
                    // save request is sent and before its response arrives.
                    IniUtils.putBoolean(IniUtils.getString("draftid", ""), true);
                }
            }
        }
    }

    /**
     * 选择书页
     */
    private String[] mTeachMateriaNameArray;
    /**
     * Filled by getTeachMaterial, in the server's order; the wheel's row index is used directly as
     * an index into this list.
     */
    private List<TeachMaterialModel> mTeachMateriaList = new ArrayList<>();

    /**
     * Does nothing when no textbooks have loaded. Otherwise it opens a wheel of book names whose
     * hint text depends on whether the current user is a teacher.
     */
    private void showChooseSubjectDialog() {
        if (!CommonUtils.isEmpty(mTeachMateriaList)) {

            // The name array is built on first use after each book load and kept until the next
            // load. Wheel indexes map
            // back to mTeachMateriaList by position.
            if (mTeachMateriaNameArray == null) {
                mTeachMateriaNameArray = new String[mTeachMateriaList.size()];
                for (int i = 0; i < mTeachMateriaList.size(); i++)
                    mTeachMateriaNameArray[i] = mTeachMateriaList.get(i).getBookName();
            }
            // Re-reads the shown label so the wheel can start on the book currently displayed.
            mBookName = tv_chapter.getText().toString();
            int bankPosition = getBankPosition();
            String hint;
            if (GlobalVariables.getCurrentUserInfo().isTeacher()) {
                hint = "( 可至侧边栏个人资料处新增教材 )";
            } else {
                hint = "( 若教材不匹配，请联系老师设置教材 )";
            }
            // The wheel is built from the name array, with bankPosition and the role-based hint
            // passed in.
            mBottomFragment = WheelDialogFragment.newInstance(mTeachMateriaNameArray, "取消", "确定", "选择教材", true, true, true, bankPosition, hint);
            mBottomFragment.setWheelDialogListener(new WheelDialogFragment.OnWheelDialogListener() {

                @Override
                public void onClickLeft(String selectedStr) {
                    mBottomFragment.dismiss();
                }

                @Override
                public void onClickRight(String selectedStr, int index) {
                    if (!CommonUtils.isEmpty(mTeachMateriaList)) {
                        TeachMaterialModel model = mTeachMateriaList.get(index);
                        if (!TextUtils.equals(mBookCode, model.getBookCode())) {
                            selectedNode = null;
                        }
                        mBookCode = model.getBookCode();
                        mBookName = model.getBookName();
                        tv_chapter.setText(mBookName);
                        boolean isNetAvailable = CommonUtils.isNetAvailable(SelectChapterKnowledgeTreeActivity.this);
                        if (isNetAvailable) {
                            getChapterBookUnit();
                        } else {
                            ToastUtil.showShort(SelectChapterKnowledgeTreeActivity.this, "当前网络不可用,请检查网络");
                        }
                        // The dialog is dismissed even when the reload was skipped for lack of
                        // network.
                        if (mBottomFragment != null) {
                            mBottomFragment.dismiss();
                        }
                    }
                }

                @Override
                public void onValueChanged(String selectedStr) {

                }
            });
            mBottomFragment.show(getSupportFragmentManager(), "");
        }
    }

    private WheelDialogFragment mBottomFragment;

    /**
     * Returns the index of the first name equal to mBookName, or 0 when none matches. Example:
     * names ["A","B"] with mBookName "B" gives 1. It needs mTeachMateriaNameArray to be built,
     * which showChooseSubjectDialog does just before calling it.
     */
    private int getBankPosition() {
        for (int i = 0; i < mTeachMateriaNameArray.length; i++) {
            if (TextUtils.equals(mTeachMateriaNameArray[i], mBookName))
                return i;
        }

        return 0;
    }

    /**
     * 将数据保存到后台
     */
    private void setHwBook() {
        KnowledgeChapterNode nodeData = selectedNode;
        if (!TextUtils.equals(BOOK_CODE, mBookCode)) {
            if (nodeData == null) {
                return;
            }
        }

        RequestParams params = new RequestParams();
        params.put("workid", "");
        // The user id comes from the current user info, not from the mUserId extra.
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("bookcode", mBookCode);//教辅ID
        if (!TextUtils.equals(BOOK_CODE, mBookCode)) {
            params.put("unitcode", nodeData.getData().getCode());//章节code
            params.put("unitname", nodeData.getData().getName());//章节名
        } else {
            params.put("unitcode", BOOK_CODE);//章节code
            params.put("unitname", "其他");//章节名
        }

        params.put("bookname", mBookName);//教辅名称
        params.put("issended", "false");//是否发布
        //分类所需数据
        params.put("iflybankcode", mClassCode == null ? "" : mClassCode);
        params.put("iflyphasecode", mBookCode);
        params.put("gradecode", mGradeCode == null ? "" : mGradeCode);
        params.put("editioncode", mEditionCode == null ? "" : mEditionCode);

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.saveKnowledgeHwBook(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Finishes only when the server reports success; otherwise shows an error.
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    finish();
                } else {
                    XrxToastUtil.showErrorToast(SelectChapterKnowledgeTreeActivity.this, "保存失败，请稍后重试");
                }
            }

            @Override
            public void fail(String result) {
                XrxToastUtil.showErrorToast(SelectChapterKnowledgeTreeActivity.this, "网络错误，稍后重试");
                finish();
            }
        });
    }


    @Override
    public void onDestroy() {
        // Listeners are cleared only when really finishing, so a recreated instance, for example
        // after a configuration change, still finds them.
        if (isFinishing()) {
            mListener = null;
            mParentListener = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes at once and returns true so default handling is skipped; no listener is
        // called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取教材版本
     */
    private void getTeachMaterial() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        RequestParams requestParams = new RequestParams();
        if (GlobalVariables.getCurrentUserInfo().isTeacher()) {
            requestParams.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        } else {
            requestParams.put("userId", mUserId);
        }

        requestParams.put("bankCode", mBankCode);

        requestParams.put("phaseCode", mStudySection);
        HomeworkHttpHandler.getInstance().sendRequestUrl(requestParams, UrlFactory.getNewKnowledgeCatalog(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String response) {
                // Responses that arrive after the screen started finishing are dropped.
                if (!isFinishing()) {
                    if (CommonJsonParse.getRequestCode(response) == 1) {
                        mTeachMateriaList.clear();
                        // Resetting the name array makes the picker rebuild the names from the new
                        // list.
                        mTeachMateriaNameArray = null;
                        try {
                            JSONObject root = new JSONObject(response);
                            JSONArray array = root.optJSONArray("data");
                            TeachMaterialModel model;
                            if (array != null) {
                                int length = array.length();
                                for (int i = 0; i < length; i++) {
                                    JSONObject obj = array.getJSONObject(i);

                                    // optString yields an empty string for a missing key, so
                                    // entries are added even when these fields are absent.
                                    String phaseCode = obj.optString("bookCode");
                                    String phaseName = obj.optString("bookName");

                                    model = new TeachMaterialModel(phaseCode, phaseName);
                                    mTeachMateriaList.add(model);
                                }
                            }

                            // With no book yet, it takes the first entry and loads its chapters
                            // without a network check. With a book set, it opens the picker
                            // instead. An empty list with no book does nothing further.
                            if (TextUtils.isEmpty(mBookCode)) {
                                //选取第一个教材
                                if (!CommonUtils.isEmpty(mTeachMateriaList)) {
                                    mBookCode = mTeachMateriaList.get(0).getBookCode();
                                    mBookName = mTeachMateriaList.get(0).getBookName();
                                    tv_chapter.setText(mBookName);
                                    getChapterBookUnit();
                                }
                            } else {
                                showChooseSubjectDialog();
                            }

                        } catch (Exception e) {
                            // A parse error is only logged; entries added before it stay in the
                            // list, and the dialog is still dismissed below.
                            e.printStackTrace();

                        }
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    } else {
                        // A non-success code keeps the screen open with a notice.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        XrxToastUtil.showNoticeToast(getContext(), "没有找到对应的教材");
                    }
                }
            }

            @Override
            public void fail(String response) {
                if (!isFinishing()) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    XrxToastUtil.showErrorToast(getContext(), "获取教材信息失败，请稍后再试");
                    // A failed textbook request closes the screen.
                    finish();
                }
            }
        });
    }

    /**
     * 获取章节列表
     */
    private void getChapterBookUnit() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("bookCode", mBookCode);
        HomeworkHttpHandler.getInstance().sendRequestUrl(requestParams, UrlFactory.getNewKnowledgeBookUnit(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String response) {
                if (!isFinishing()) {
                    if (CommonJsonParse.getRequestCode(response) == 1) {
                        mList.clear();
                        Gson gson = new Gson();
                        KnowledgeTree2Model knowledgeTreeModel = gson.fromJson(response, KnowledgeTree2Model.class);

                        if (mAdapter != null) {
                            mAdapter.setDatas(knowledgeTreeModel.getData());
                        }
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    } else {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // The screen stays open and the adapter keeps its previous rows.
                        XrxToastUtil.showNoticeToast(getContext(), "没有找到对应的章节");
                    }
                }
            }

            @Override
            public void fail(String response) {
                if (!isFinishing()) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    XrxToastUtil.showErrorToast(getContext(), "获取章节列表失败，请稍后再试");
                    // A failed chapter request closes the screen.
                    finish();
                }
            }
        });
    }
}
