/*
 * Lets the user pick a textbook and then one chapter or unit in it, and saves that choice to the
 * server. Launched with a book code, it loads that book's unit tree straight away; launched with
 * an empty code, it first fetches the material list and takes the first book. The tree arrives as
 * nested JSON, and parseBookJson flattens it depth-first into mList for the list adapter. Tapping
 * the chooser fetches the materials again and shows a wheel dialog, whose pick reloads the tree.
 * Confirming sends the save request, posts a CoursewareChapterEvent on the EventBus and closes the
 * screen; mBookCode and mBookName are the shared state every step reads or replaces.
 */
package com.iflytek.homework.courseware.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel.TeachMaterialModel;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.views.wheelview.WheelDialogFragment;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.courseware.adapter.CoursewareChapterTreeAdapter;
import com.iflytek.homework.courseware.event.CoursewareChapterEvent;
import com.iflytek.homework.courseware.model.CoursewareTreeModel;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoursewareChapterTreeActivity extends FragmentBaseShellEx implements View.OnClickListener{

    /**
     * Intent extra keys written by startActivity and read back in onCreateShell; the book code
     * travels under KEY_CATALOG.
     */
    private static final String KEY_CATALOG = "key_catalog";
    private static final String KEY_NAME = "key_name";
    private String mBookCode;
    private String mBookName;
    private ImageView right_arrow;
    private TextView rightText;
    private ListView list_view;
    private LoadingDialog loadingDialog;
    private CoursewareChapterTreeAdapter mAdapter;
    /**
     * Flattened tree rows, parents before their children, rebuilt from empty on every unit load
     * and handed to a new adapter each time.
     */
    private List<CoursewareTreeModel> mList = new ArrayList<CoursewareTreeModel>();
    /**
     * Books from the last material request, in server order; wheel positions index straight into
     * this list.
     */
    private List<TeachMaterialModel> mTeachMateriaList = new ArrayList<TeachMaterialModel>();
    /**
     * Book names at the same indices as mTeachMateriaList, so a wheel position maps back to its
     * model.
     */
    private String[] mTeachMateriaNameArray;
    private WheelDialogFragment mBottomFragment;
    private TextView tv_chapter;
    private TextView tv_choose;

    /**
     * Callers may pass an empty or null bookCode, which makes the screen pick the first book the
     * server returns.
     */
    public static void startActivity(Context context, String bookCode, String bookName) {
        Intent intent = new Intent(context, CoursewareChapterTreeActivity.class);
        intent.putExtra(KEY_CATALOG, bookCode);
        intent.putExtra(KEY_NAME, bookName);
        context.startActivity(intent);
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.activity_courseware_chapter_tree);
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mBookCode = getIntent().getStringExtra(KEY_CATALOG);
        mBookName = getIntent().getStringExtra(KEY_NAME);
        // initView must run before either request, because it creates loadingDialog and
        // getCoursewareBookUnit calls show() on it without a null check.
        initView();
        // No book code yet, so the material list is fetched and its first entry becomes the
        // current book; the network check below only guards the direct unit load.
        if (StringUtils.isEmpty(mBookCode)) {
            getTeachMaterial();
        } else {
            boolean netAvailable = CommonUtils.isNetAvailable(this);
            if (netAvailable) {
                getCoursewareBookUnit();
            } else {
                ToastUtil.showShort(this, "当前网络不可用,请检查网络");
            }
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

        TextView title = (TextView) findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText("选择章节");

        tv_chapter = (TextView) findViewById(R.id.tv_chapter);
        tv_choose = (TextView) findViewById(R.id.tv_choose);
        right_arrow = (ImageView) findViewById(R.id.right_arrow);
        list_view = (ListView) findViewById(R.id.list_view);
        tv_chapter.setText(mBookName);

        tv_choose.setOnClickListener(this);
        right_arrow.setOnClickListener(this);
        // Single loading dialog shared by all three requests; each callback dismisses it on every
        // outcome.
        loadingDialog = XrxDialogUtil.createLoadingDialog(this, "加载中...");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftText:
                // Cancel closes the screen without saving or posting any event.
                finish();
                break;
			case R.id.tv_choose:
			case R.id.right_arrow:
				// Both the chooser text and its arrow refetch the material list; with a book
				// already set, the success path opens the wheel dialog instead of auto-selecting.
				getTeachMaterial();
				break;
            case R.id.rightText:
                // A chapter is required unless the book code is "-1"; this guard also makes sure
                // mAdapter and its selection are non-null when updateCoursewareInfo reads them for
                // any other code.
                if (!TextUtils.equals("-1",mBookCode) && (mAdapter == null || mAdapter.getmSelectedModel() == null)) {
                    XrxToastUtil.showErrorToast(this,"请选择一个章节");
                } else {
                    updateCoursewareInfo();
                }
                break;
        }
    }

    private void getTeachMaterial() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        RequestParams params = new RequestParams();
        // The user id is sent only for teacher accounts; other users send an empty parameter set.
        if (GlobalVariables.getCurrentUserInfo().isTeacher()) {
            params.put("userId", GlobalVariables.getCurrentUserInfo()
                    .getUserId());
        }
        HomeworkHttpHandler.getInstance().sendRequestUrl(params,
                UrlFactory.getNewKnowledgeCatalog(), new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        // Callbacks can arrive after the screen has begun closing, so nothing
                        // touches views or starts requests then.
                        if (!isFinishing()) {
                            int code = CommonJsonParse.getRequestCode(result);
                            // A request code of 1 counts as success; any other code is reported as
                            // no matching textbook.
                            if (code == 1) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                // Cleared before parsing so repeated chooser taps replace the list
                                // instead of adding duplicates.
                                mTeachMateriaList.clear();
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    JSONArray data = jsonObject.optJSONArray("data");
                                    if (data != null) {
                                        for (int i = 0, len = data.length(); i < len; i++) {
                                            JSONObject jsonObject1 = data.getJSONObject(i);
                                            String bookCode = jsonObject1.optString("bookCode");
                                            String bookName = jsonObject1.optString("bookName");
                                            TeachMaterialModel teachMaterialModel = new TeachMaterialModel(bookCode, bookName);
                                            mTeachMateriaList.add(teachMaterialModel);
                                        }
                                    }
                                    // First-launch path: with no book yet, take the first entry
                                    // and load its units; if the server returned no books, the
                                    // dialog is dismissed and nothing further happens.
                                    if (TextUtils.isEmpty(mBookCode)) {
                                        if (!CommonUtils.isEmpty(mTeachMateriaList)) {
                                            mBookCode = mTeachMateriaList.get(0).getBookCode();
                                            mBookName = mTeachMateriaList.get(0).getBookName();
                                            tv_chapter.setText(mBookName);
                                            getCoursewareBookUnit();
                                        }
                                    } else {
                                        //显示选择指定科目dialog
                                        showChooseSubjectDialog();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                XrxToastUtil.showNoticeToast(getContext(), "没有找到对应的教材");
                            }
                        }
                    }

                    @Override
                    public void fail(String result) {
                        if (!isFinishing()) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            XrxToastUtil.showErrorToast(getContext(), "获取教材信息失败，请稍后再试");
                            // A failed material request closes the screen, since there is no book
                            // to show chapters for.
                            finish();
                        }
                    }
                });
    }

    private void showChooseSubjectDialog() {
        if (!CommonUtils.isEmpty(mTeachMateriaList)) {
            // Rebuilt on every call so its length and order match the freshly fetched list.
            mTeachMateriaNameArray = new String[mTeachMateriaList.size()];
            for (int i = 0; i < mTeachMateriaList.size(); i++) {
                mTeachMateriaNameArray[i] = mTeachMateriaList.get(i).getBookName();
            }
            // Takes the name currently shown rather than the stored field, so the wheel starts on
            // what the user sees.
            mBookName = tv_chapter.getText().toString();
            int bankPosition = getBankPosition();
            String tip = "";
            if (GlobalVariables.getCurrentUserInfo().isTeacher()) {
                // Only teachers get the hint line beneath the wheel.
                tip = "( 可至侧边栏个人资料处新增教材 )";
            }
            // The wheel opens on bankPosition, the index of the current book or 0 if it is
            // missing.
            mBottomFragment = WheelDialogFragment.newInstance(mTeachMateriaNameArray, "取消", "确定", "选择教材", true, true, true, bankPosition, tip);
            mBottomFragment.setWheelDialogListener(new WheelDialogFragment.OnWheelDialogListener() {
                @Override
                public void onClickLeft(String currentElement) {
                    mBottomFragment.dismiss();
                }

                @Override
                public void onClickRight(String currentElement, int currentPosition) {
                    if (!CommonUtils.isEmpty(mTeachMateriaList)) {
                        // currentPosition indexes mTeachMateriaList directly, valid because the
                        // name array was built in the same order.
                        TeachMaterialModel teachMaterialModel = mTeachMateriaList.get(currentPosition);
                        mBookCode = teachMaterialModel.getBookCode();
                        mBookName = teachMaterialModel.getBookName();
                        tv_chapter.setText(mBookName);
                        // The new book is committed to the fields and label even when offline;
                        // only the unit request is skipped.
                        boolean netAvailable = CommonUtils.isNetAvailable(CoursewareChapterTreeActivity.this);
                        if (netAvailable) {
                            getCoursewareBookUnit();
                        } else {
                            ToastUtil.showShort(CoursewareChapterTreeActivity.this, "当前网络不可用,请检查网络");
                        }

                        if (mBottomFragment != null) {
                            mBottomFragment.dismiss();
                        }
                    }
                }

                @Override
                public void onValueChanged(String currentElement) {

                }
            });
            // Shown with an empty tag, so no tag lookup can find this fragment later.
            mBottomFragment.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Linear search for the first name equal to mBookName; with names ["A","B"] and mBookName "B"
     * it returns 1, with no match it returns 0, and with duplicate names the first wins.
     */
    private int getBankPosition() {
        for (int i = 0; i < mTeachMateriaNameArray.length; i++) {
            if (TextUtils.equals(mTeachMateriaNameArray[i], mBookName)) {
                return i;
            }
        }
        return 0;
    }

    private void getCoursewareBookUnit() {
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("bookCode", mBookCode);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params,
                UrlFactory.getNewKnowledgeBookUnit(), new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        // Unlike the material callbacks, these skip the isFinishing check.
                        if (CommonJsonParse.getRequestCode(result) == 1) {
                            mList.clear();
                            try {
                                JSONObject obj = new JSONObject(result);
                                JSONArray array = obj.optJSONArray("data");
                                if (array != null) {
                                    // Roots start at level 1 with empty parent code and name;
                                    // children inherit theirs through recursion.
                                    parseBookJson(array, 1, "", "");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A new adapter is built on every load, so any chapter picked under
                            // the previous book is dropped and confirm needs a fresh pick.
                            mAdapter = new CoursewareChapterTreeAdapter(CoursewareChapterTreeActivity.this, mList);
                            list_view.setAdapter(mAdapter);
                            loadingDialog.dismiss();
                        } else {
                            loadingDialog.dismiss();
                            XrxToastUtil.showNoticeToast(getContext(), "没有找到对应的章节");
                        }
                    }

                    @Override
                    public void fail(String result) {
                        loadingDialog.dismiss();
                        XrxToastUtil.showErrorToast(getContext(), "获取章节列表失败，请稍后再试");
                        // A failed unit request closes the screen rather than leaving an empty
                        // list.
                        finish();
                    }
                });
    }

    /**
     * Pre-order flattening: each node is appended before its descendants. For [{code:"A",
     * units:[{code:"A1"}]}, {code:"B"}] mList becomes A (level 1, has child, visible), A1 (level
     * 2, parent "A", hidden, leaf), B (level 1, leaf).
     */
    private void parseBookJson(JSONArray array, int level,String parentCode,String parentName) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            CoursewareTreeModel bookCodeMode = new CoursewareTreeModel();
            JSONObject obj = array.getJSONObject(i);
            bookCodeMode.setCode(obj.optString("code"));
            bookCodeMode.setName(obj.optString("name"));
            bookCodeMode.setLevel(level);
            bookCodeMode.setParentCode(parentCode);
            bookCodeMode.setParentName(parentName);
            JSONArray units = obj.optJSONArray("units");//获取子nodes数组
            // Only top-level rows start visible; deeper rows stay hidden until the adapter shows
            // them.
            if (level > 1){
                bookCodeMode.setVisible(false);
            }
            // A missing or empty "units" array both make the node a leaf.
            if (units != null && units.length() != 0) {
                bookCodeMode.setHasChild(true);
                // Added before recursing so the parent row sits directly above its children in the
                // flat list.
                mList.add(bookCodeMode);
                parseBookJson(units, level + 1, bookCodeMode.getCode(),bookCodeMode.getName());//递归调用
            } else {
                bookCodeMode.setHasChild(false);
                mList.add(bookCodeMode);
            }
        }
    }

    private void updateCoursewareInfo() {
        loadingDialog.show();
        RequestParams params = new RequestParams();
        // The user id is read from the global user info regardless of account type; iflycode,
        // gradecode and editioncode are always sent empty.
        params.put("teacherId", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("iflycode","");
        params.put("gradecode","");
        params.put("editioncode","");
        params.put("bookcode", mBookCode);
        // An empty or "-1" book code saves "-1" as the unit code; otherwise the adapter selection,
        // guaranteed by the onClick guard, supplies it.
        if (TextUtils.isEmpty(mBookCode) || TextUtils.equals("-1", mBookCode)) {
            params.put("bookunitcode", "-1");
        } else {
            params.put("bookunitcode", mAdapter.getmSelectedModel().getCode());
        }
        HomeworkHttpHandler.getInstance().sendRequestUrl(params,
                UrlFactoryEx.getSaveCoursewareInfo(), new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        if (CommonJsonParse.getRequestCode(result) == 1) {
                            loadingDialog.dismiss();
                            if (!TextUtils.isEmpty(mBookCode) && !TextUtils.equals("-1",mBookCode)) {
                                // Listeners get the chosen chapter's name as the title, or the
                                // fixed "其他" title when no real chapter applies, with the book
                                // code as id in both cases.
                                EventBus.getDefault().post(new CoursewareChapterEvent(1).buildTitle(mAdapter.getmSelectedModel().getName()).buildId(mBookCode));
                            } else {
                                EventBus.getDefault().post(new CoursewareChapterEvent(1).buildTitle("其他").buildId(mBookCode));
                            }
                            // Screen closes only after a confirmed save; an error code keeps it
                            // open so the user can retry.
                            finish();
                        } else {
                            loadingDialog.dismiss();
                            XrxToastUtil.showNoticeToast(getContext(), "保存已选信息错误，请稍后再试");
                        }
                    }

                    @Override
                    public void fail(String result) {
                        loadingDialog.dismiss();
                        XrxToastUtil.showErrorToast(getContext(), "保存已选信息失败，请稍后再试");
                        // A network failure closes the screen with no event, so listeners keep
                        // their previous chapter.
                        finish();
                    }
                });
    }
}
