/*
 * Collects a record's name, tags, grade, audience and publish switch in a dialog, then saves the
 * record on the server. createDialog inflates the layout, prefills grade and acceptor from stored
 * settings and the acceptor list, and routes every button to onClick. On confirm, the stored path,
 * time, flag and lessonId keys choose the route: when flag is "true", updateDatas posts an edit
 * for lessonId. Otherwise submitDatas packs the file at path, uploads it to OSS, and only then
 * does uploadWeb post the record with the returned alipath. The inner ShowClassSelectDialog loads
 * grades into a drop-down, and StylesDialog lists classes leading to a student grid. The fields
 * gradeId, stuIds and alipath are shared state that these pieces write and that the requests read.
 */
package com.iflytek.homework.mcv_dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.AcceptorInfo;
import com.iflytek.commonlibrary.models.GradeInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.McvUtils;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.analysis.AnalysisAcceptorDialog;
import com.iflytek.homework.analysis.AnalysisShowStudentGridViewDialog;
import com.iflytek.homework.common_ui.AnimationUtils;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.mcv.BaseMcvFragment;
import com.iflytek.homework.mcv.MyMcvFragment;
import com.iflytek.homework.model.SimpleStudentInfo;
import com.iflytek.homework.mvc_bean.ClassSelectAdapter;
import com.iflytek.homework.mvc_bean.StudentBeans;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.JSONParse;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for its own buttons. The expected order is to construct it, call
 * createDialog, and show the returned Dialog, because onClick and the request helpers use views
 * that createDialog looks up.
 */
public class AnalysisRecordInfoDialog implements View.OnClickListener {
    private Dialog mDialog = null;
    private Context mCtx = null;
    private Button mSure_btn = null;
    private Button mCancel_btn = null;
    private ImageView mTitle_triangle_img = null;
    private ImageView mAccept_triangle_img = null;
    private TextView mAccept_ShowTitle_tv = null;

    private EditText mName_et = null;

    private Button mKnowledge = null;
    private Button mExercises = null;
    private Button mProblem = null;
    private Button mCompetition = null;
    private Button mOther = null;
    private Button mReserve = null;

    private TextView mShowGrade_tv = null;
    private ImageView mGrade_triangle_img;
    /**
     * The constructor replaces this list, and createDialog reads element 0, so the list passed in
     * must hold at least one acceptor.
     */
    private List<AcceptorInfo> mAcceptors = new ArrayList<>();

    private ToggleButton mTogBtn;

    private MyMcvFragment.RefreshMvcList mListener;

    private String json;
    /**
     * Starts from the stored "gradid" value and is overwritten when a grade is picked in the
     * drop-down; both request builders send it as gradeid.
     */
    private String gradeId = null;
    /**
     * A comma-separated list of student ids rebuilt by getStuIds on confirm; it stays empty for
     * the whole-class audience.
     */
    private String stuIds = "";
    /**
     * Set from the first OSS upload result just before uploadWeb runs, and sent as alipath.
     */
    private String alipath = "";

    private AnalysisAcceptorDialog mAcceptorSelectDialog = null;
    private ShowClassSelectDialog mShowClassSelectDialog;

    private AnalysisShowStudentGridViewDialog mStudentGridViewDialog = null;

    private String mCurName = "";
    private List<GradeInfo> mGradeInfos;
    private List<SimpleStudentInfo> mStuInfos;
    private final List<StudentBeans> mStuBeans;
    /**
     * Holds the acceptor title read on confirm; getStuIds compares it against the two fixed
     * audience titles.
     */
    private String currentAccept;
    private BaseMcvFragment.UpdateMvcList mListener2;
    /**
     * Keeps the latest class list dialog so its item click handler can dismiss it.
     */
    private StylesDialog stydialog;

    /**
     * The lists are stored as given, not copied, so later selection changes in them are seen when
     * ids are collected. The acceptor and student-grid helper dialogs are created here once and
     * reused.
     */
    public AnalysisRecordInfoDialog(Context ctx, List<SimpleStudentInfo> stuInfos, List<StudentBeans> mstuBeans,
            List<AcceptorInfo> acceptors) {
        mCtx = ctx;
        mStuInfos = stuInfos;
        mAcceptors = acceptors;
        mStuBeans = mstuBeans;
        mAcceptorSelectDialog = new AnalysisAcceptorDialog(mCtx);
        mStudentGridViewDialog = new AnalysisShowStudentGridViewDialog(mCtx);

    }

    /**
     * Builds a new Dialog on each call and rebinds every view field to it, so only the most
     * recently created dialog receives clicks.
     */
    public Dialog createDialog() {
        mDialog = new Dialog(mCtx, R.style.MyDialog);
        mDialog.setContentView(R.layout.analysis_new_recod);
        mDialog.setCanceledOnTouchOutside(false);
        mName_et = (EditText) mDialog.findViewById(R.id.record_name_et);

        mSure_btn = (Button) mDialog.findViewById(R.id.sure_btn);
        mCancel_btn = (Button) mDialog.findViewById(R.id.cancel_btn);
        mKnowledge = (Button) mDialog.findViewById(R.id.knowledge);
        mExercises = (Button) mDialog.findViewById(R.id.exercises);
        mProblem = (Button) mDialog.findViewById(R.id.problem);
        mCompetition = (Button) mDialog.findViewById(R.id.competition);
        mReserve = (Button) mDialog.findViewById(R.id.Reserve);
        mOther = (Button) mDialog.findViewById(R.id.other);
        mAccept_ShowTitle_tv = (TextView) mDialog.findViewById(R.id.accept_show_title_tv);
        mAccept_triangle_img = (ImageView) mDialog.findViewById(R.id.accept_title_triangle_img);

        mTogBtn = (ToggleButton) mDialog.findViewById(R.id.togBtn);
        // The toggle starts off, so ispublish is "0" unless the user switches it on.
        mTogBtn.setChecked(false);

        mGrade_triangle_img = (ImageView) mDialog.findViewById(R.id.grade_triangle_img);
        mShowGrade_tv = (TextView) mDialog.findViewById(R.id.show_grade_tv);

        LinearLayout layout = (LinearLayout) mDialog.findViewById(R.id.publish_lly);
        // When the MCV is not local, the five tag buttons are shown and Reserve is hidden;
        // otherwise the layout's own visibility applies.
        if (!GlobalVariables.isLoaclMcv) {
            mKnowledge.setVisibility(View.VISIBLE);
            mExercises.setVisibility(View.VISIBLE);
            mProblem.setVisibility(View.VISIBLE);
            mCompetition.setVisibility(View.VISIBLE);
            mReserve.setVisibility(View.GONE);
            mOther.setVisibility(View.VISIBLE);
        }

        mShowGrade_tv.setOnClickListener(this);
        mAccept_ShowTitle_tv.setOnClickListener(this);
        mKnowledge.setOnClickListener(this);
        mExercises.setOnClickListener(this);
        mProblem.setOnClickListener(this);
        mCompetition.setOnClickListener(this);
        mOther.setOnClickListener(this);
        mSure_btn.setOnClickListener(this);
        mCancel_btn.setOnClickListener(this);


        // gradeId and the grade label come from two separate stored keys, so they match only if
        // both were saved together.
        gradeId = IniUtils.getString("gradid", "");
        // Shows the first acceptor's title as the default; this throws if the acceptor list is
        // empty.
        mAccept_ShowTitle_tv.setText(mAcceptors.get(0).getTitle());
        mShowGrade_tv.setText(IniUtils.getString("grade", ""));

        return mDialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                // Cancelling discards the pending record by clearing the four keys the confirm
                // path would read.
                IniUtils.clear("path");
                IniUtils.clear("time");
                IniUtils.clear("flag");
                IniUtils.clear("lessonId");
                mDialog.dismiss();
                break;
            case R.id.sure_btn:
                String userId = GlobalVariables.getCurrentUserInfo().getUserId();
                String currentName = mName_et.getText().toString();
                String currentGrade = mShowGrade_tv.getText().toString();
                currentAccept = mAccept_ShowTitle_tv.getText().toString();

                // Name, acceptor title and grade label must all be non-empty, or only a toast
                // appears and the dialog stays open.
                if (StringUtils.isEmpty(currentName)
                        || StringUtils.isEmpty(currentAccept) || StringUtils.isEmpty(currentGrade)) {
                    ToastUtil.showShort(mCtx, "输入不能为空");
                } else {
                    String ispublish;
                    // The switch maps to the string flag the server expects: "1" when checked, "0"
                    // when not.
                    if (mTogBtn.isChecked()) {
                        ispublish = "1";
                    } else {
                        ispublish = "0";
                    }
                    String tags = getMcvTags();

                    // Drops the trailing comma that getMcvTags leaves after every tag; an empty
                    // string passes through unchanged.
                    if (tags.length() > 0) {
                        tags = tags.substring(0, tags.length() - 1);
                    }
                    // path and time are read into locals before the keys are cleared below, so the
                    // asynchronous upload still receives them.
                    String path = IniUtils.getString("path", "");
                    String time = IniUtils.getString("time", "");
                    String flag = IniUtils.getString("flag", "");
                    String lessonId = IniUtils.getString("lessonId", "");
                    // Must run after currentAccept is set above, because it branches on that
                    // title; it fills stuIds for both branches.
                    getStuIds();

                    // A stored flag of "true" marks an existing record to edit by lessonId; any
                    // other value, including the empty default, creates a new one.
                    if (flag.equals("true")) {
                        updateDatas(userId, tags, ispublish,
                                currentName, stuIds, currentGrade, gradeId, lessonId);
                    } else {
                        submitDatas(path, userId, tags, ispublish,
                                currentName, time, currentGrade);
                    }
                    // The requests are asynchronous, so the keys are cleared and the dialog is
                    // closed at once, without waiting for the server; results appear later as
                    // toasts.
                    IniUtils.clear("path");
                    IniUtils.clear("time");
                    IniUtils.clear("flag");
                    IniUtils.clear("lessonId");
                    mDialog.dismiss();
                }
                break;
            case R.id.accept_show_title_tv:
                clickAcceptorDialog();
                break;
            case R.id.show_grade_tv:
                showClassSelectDialog();
                break;
            case R.id.knowledge:
                // Each tag button toggles its selected state, and getMcvTags later reads that
                // state to build the tag list.
                if (mKnowledge.isSelected()) {
                    mKnowledge.setSelected(false);
                } else {
                    mKnowledge.setSelected(true);
                }
                break;
            case R.id.exercises:
                if (mExercises.isSelected()) {
                    mExercises.setSelected(false);
                } else {
                    mExercises.setSelected(true);
                }
                break;
            case R.id.problem:
                if (mProblem.isSelected()) {
                    mProblem.setSelected(false);
                } else {
                    mProblem.setSelected(true);
                }
                break;
            case R.id.competition:
                if (mCompetition.isSelected()) {
                    mCompetition.setSelected(false);
                } else {
                    mCompetition.setSelected(true);
                }
                break;
            case R.id.other:
                if (mOther.isSelected()) {
                    mOther.setSelected(false);
                } else {
                    mOther.setSelected(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the edited fields for the record identified by lessonId. Unlike uploadWeb, it sends no
     * file path or time.
     */
    private void updateDatas(String userId, String tags, String ispublish,
                             String currentName, String stuIds, String currentGrade, String gradeId, String lessonId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("tags", tags);
        params.put("ispublish", ispublish);
        params.put("title", currentName);
        params.put("gradeid", gradeId);
        params.put("gradename", currentGrade);
        params.put("studentids", stuIds);
        params.put("lessonId", lessonId);
        String url = UrlFactoryEx.updateUrl();

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Callbacks can arrive after the host Activity is gone, so they return early
                // instead of showing a toast on a destroyed context.
                if (mCtx instanceof Activity && CommonUtils.isActivityDestroyed((Activity) mCtx)) {
                    return;
                }
                ToastUtil.showShort(mCtx, "修改数据成功");

                // The update listener is optional; it is invoked only after a successful edit.
                if (mListener2 != null) {
                    mListener2.updateMvcList();
                }
            }

            @Override
            public void fail(String result) {
                if (mCtx instanceof Activity && CommonUtils.isActivityDestroyed((Activity) mCtx)) {
                    return;
                }
                ToastUtil.showShort(mCtx, "修改数据失败");
            }
        });
    }

    /**
     * For the whole-class title, stuIds is cleared. For the specified-students title, the ids of
     * selected entries are joined. For example, if the students with ids 7 and 9 are selected, the
     * result is "7,9," trimmed to "7,9". For any other title, stuIds keeps its previous value.
     */
    private void getStuIds() {
        if (currentAccept.equals("全体同学")) {
            stuIds = "";
        } else if (currentAccept.equals("指定学生")) {
            stuIds = "";
            for (int i = 0; i < mStuInfos.size(); i++) {
                if (mStuInfos.get(i).getSelected()) {
                    stuIds += mStuInfos.get(i).getStuid() + ",";
                }
            }

            if (stuIds.length() > 0) {
                stuIds = stuIds.substring(0, stuIds.length() - 1);
            }
        }
    }

    /**
     * 提交数据
     */
    public void submitDatas(final String path, final String userId, final String tags, final String ispublish,
            final String currentName, final String time, final String currentGrade) {

        // Packs the file at path into the MCV package directory; the resulting package path is
        // what gets uploaded.
        String packPath = McvUtils.pckMcv(
            path,
                GlobalVariables.getMcvPackagePath());
        OSSUploadHelper ossHelper = new OSSUploadHelper();
        // The "mcv/" upload type is set before the listener and before startSingleUpload.
        ossHelper.setUploadType("mcv/");
        ossHelper.setOSSUploadListener(new OSSUploadListener() {
            @Override
            public void onProcess(int persent) {

            }

            @Override
            public void onSuccess(List<String> result) {
                // A single file is uploaded, so the first result is taken as its remote path and
                // stored in alipath before the web record is posted.
                alipath = result.get(0);
                uploadWeb(userId, tags, ispublish, currentName, time, currentGrade);
            }

            @Override
            public void onFail() {
                if (mCtx instanceof Activity && CommonUtils.isActivityDestroyed((Activity) mCtx)) {
                    return;
                }
                ToastUtil.showShort(mCtx, "提交数据失败");
            }
        });
        ossHelper.startSingleUpload(packPath);
    }

    /**
     * Runs only after a successful OSS upload. It reads the gradeId and stuIds fields at that
     * moment, not when confirm was pressed. The remaining parameters are fixed values sent with
     * every new record.
     */
    private void uploadWeb(final String userId, final String tags, final String ispublish, final String currentName,
            final String time, final String currentGrade) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("tags", tags);
        params.put("ispublish", ispublish);
        params.put("title", currentName);
        params.put("gradeid", gradeId);
        params.put("time", time);
        params.put("gradename", currentGrade);
        params.put("sourcetype", "0");
        params.put("status", "1");
        params.put("difflevel", "");
        params.put("html5path", "");
        String bankType = GlobalVariables.getCurrentUserInfo().getBankType();
        params.put("bankid", bankType);
        params.put("isMark", "1");
        params.put("cate", "1");
        params.put("studentids", stuIds);
        params.put("isali", "1");
        params.put("alipath", alipath);

        String url = UrlFactoryEx.uploadUrl();

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (mCtx instanceof Activity && CommonUtils.isActivityDestroyed((Activity) mCtx)) {
                    return;
                }
                ToastUtil.showShort(mCtx, "提交数据成功");

                // The refresh listener is optional and runs only when the record was created
                // successfully.
                if (mListener != null) {
                    mListener.refreshMvcList();
                }
            }

            @Override
            public void fail(String result) {
                if (mCtx instanceof Activity && CommonUtils.isActivityDestroyed((Activity) mCtx)) {
                    return;
                }
                ToastUtil.showShort(mCtx, "提交数据失败");
            }
        });
    }

    /**
     * Toggles the grade drop-down and rotates the triangle icon 0→180 on open and 180→360 on
     * close, so the icon ends where it started.
     */
    private void showClassSelectDialog() {
        if (mShowClassSelectDialog == null) {
            mShowClassSelectDialog = new ShowClassSelectDialog();
        }
        // Each call rebuilds the popup and sends a new grade request, so the list reflects the
        // server at the moment of the tap.
        mShowClassSelectDialog.createDialog();
        if (mShowClassSelectDialog.isShowing()) {
            mShowClassSelectDialog.dismiss();
            Animation animation = AnimationUtils.getInstance().showRotateAnimation(180, 360);
            mGrade_triangle_img.startAnimation(animation);
        } else {
            mShowClassSelectDialog.showPopWindow();
            Animation animation = AnimationUtils.getInstance().showRotateAnimation(0, 180);
            mGrade_triangle_img.startAnimation(animation);
        }
    }


    /**
     * Opens or closes the acceptor chooser. Its listener is set again on every call, so each tap
     * installs a new handler.
     */
    private void clickAcceptorDialog() {
        mAcceptorSelectDialog.createDialog(mAcceptors, mAccept_ShowTitle_tv);
        mAcceptorSelectDialog.setOnAcceptorListener(new AnalysisAcceptorDialog.OnAcceptorChangeListenner() {

            @Override
            public void OnDismiss() {
                // When the chooser closes, the icon turns back by the second half of the rotation.
                Animation animation = AnimationUtils.getInstance().showRotateAnimation(180, 360);
                mAccept_triangle_img.startAnimation(animation);
            }

            @Override
            public void OnChange(int position) {
                // Makes the picked acceptor the global current acceptor and shows its title, which
                // confirm later reads back through currentAccept.
                AcceptorInfo mCurrentAcceptor = mAcceptors.get(position);
                GlobalVariables.setCurrentAcceptorInfo(mCurrentAcceptor);
                Log.i("", mCurrentAcceptor.toString());

                mAccept_ShowTitle_tv.setText(mCurrentAcceptor.getTitle());
                // Only the SPECIFIED type opens the class list, so that individual students can be
                // chosen.
                if (mCurrentAcceptor.getType() == AcceptorInfo.AcceptType.SPECIFIED) {
                    diaPlayClass();
                }
            }
        });
        if (mAcceptorSelectDialog.isShowing()) {
            mAcceptorSelectDialog.dismiss();
            Animation animation = AnimationUtils.getInstance().showRotateAnimation(180, 360);
            mAccept_triangle_img.startAnimation(animation);
        } else {
            mAcceptorSelectDialog.show();
            Animation animation = AnimationUtils.getInstance().showRotateAnimation(0, 180);
            mAccept_triangle_img.startAnimation(animation);
        }

    }

    /**
     * Creates a new class list dialog each time and records it in stydialog so the item click can
     * close it.
     */
    private void diaPlayClass() {
        stydialog = new StylesDialog(mCtx);
        stydialog.show();
    }

    /**
     * Shows the students of one class in the grid dialog; its dismiss callback does nothing.
     */
    private void showStudentGridView(List<SimpleStudentInfo> Infos) {
    	mStudentGridViewDialog.createDialog(Infos).show();
        mStudentGridViewDialog.setOnShowRecordGridViewListener(
                new AnalysisShowStudentGridViewDialog.OnAnalysisShowRecordGridViewListener() {

            @Override
            public void OnDismiss() {
            }
        });
    }

    /**
     * Appends the text of each selected tag button followed by a comma. For example, if Knowledge
     * and Other are selected, the result is "Knowledge,Other,", and onClick trims the final comma.
     */
    private String getMcvTags() {
        String tags = "";
        if (mKnowledge.isSelected()) {
            tags += mKnowledge.getText() + ",";
        }
        if (mExercises.isSelected()) {
            tags += mExercises.getText() + ",";
        }
        if (mProblem.isSelected()) {
            tags += mProblem.getText() + ",";
        }
        if (mCompetition.isSelected()) {
            tags += mCompetition.getText() + ",";
        }
        if (mOther.isSelected()) {
            tags += mOther.getText() + ",";
        }
        if (mReserve.isSelected()) {
            tags += mReserve.getText() + ",";
        }
        return tags;
    }

    /**
     * Registers the callback used after a new record is created; the setter below registers the
     * one used after an edit.
     */
    public void setRefreshMvcList(MyMcvFragment.RefreshMvcList listener) {
        mListener = listener;
    }

    public void setupdatehMvcList(BaseMcvFragment.UpdateMvcList listener) {
        mListener2 = listener;
    }

    /**
     * Builds a grade drop-down anchored under the grade label. Its entries arrive asynchronously
     * from the server, and picking one sets the label and gradeId.
     */
    public class ShowClassSelectDialog {
        private PopupWindow mPopWindow = null;

        public void createDialog() {

            View rootView = ActivityCenter.getView(mCtx, R.layout.resend_history_class_select_dialog);
            LinearLayout linear = (LinearLayout) rootView.findViewById(R.id.show_history_class_select_linear);
            initGradeList(linear);

            // The popup is exactly as wide as the grade label and as tall as its content, which is
            // empty until the grade request returns.
            mPopWindow = new PopupWindow(rootView, mShowGrade_tv.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(false);
            // A background drawable lets the focusable popup close on back or outside touch, which
            // triggers the dismiss listener below.
            mPopWindow.setBackgroundDrawable(new BitmapDrawable());

            mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Every dismissal, whether from a pick or otherwise, turns the grade icon
                    // back.
                    Animation animation = AnimationUtils.getInstance().showRotateAnimation(180, 360);
                    mGrade_triangle_img.startAnimation(animation);
                }
            });

        }

        /**
         * Adds one row per fetched grade with the selection image hidden; a tap marks that grade,
         * shows its name, stores its id in gradeId and closes the popup.
         */
        private void addItemView(LinearLayout root) {
            final int size = mGradeInfos.size();
            for (int i = 0; i < size; i++) {
                final GradeInfo info = mGradeInfos.get(i);
                View itemView = ActivityCenter.getView(mCtx, R.layout.resend_history_class_select_dialog_item);
                TextView name_tv = (TextView) itemView.findViewById(R.id.class_name_tv);
                ImageView select_img = (ImageView) itemView.findViewById(R.id.class_name_select_img);
                select_img.setVisibility(View.GONE);
                name_tv.setText(info.getGradeName());
                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        info.setIsSelect(true);
                        mShowGrade_tv.setText(info.getGradeName());
                        gradeId = info.getGradeId();
                        mPopWindow.dismiss();
                    }
                });
                root.addView(itemView);
            }
        }

        /**
         * Shows the popup only if both the anchor label and the popup exist; before createDialog
         * it does nothing.
         */
        public void showPopWindow() {
            int[] location = new int[2];
            if (mShowGrade_tv != null) {
                mShowGrade_tv.getLocationOnScreen(location);
                if (mPopWindow != null) {
                    mPopWindow.showAsDropDown(mShowGrade_tv);
                }
            }
        }

        /**
         * Reports false when no popup has been built yet.
         */
        public boolean isShowing() {
            if (mPopWindow != null) {
                return mPopWindow.isShowing();
            }
            return false;
        }

        public void dismiss() {
            if (mPopWindow != null) {
                mPopWindow.dismiss();
            }
        }

        /**
         * mGradeInfos is replaced with a new list before the request, so grades from an earlier
         * popup are not reused. Rows are added only when the response code is 1; any other code or
         * a transport failure shows the same error toast.
         */
        public void initGradeList(final LinearLayout linear) {
            mGradeInfos = new ArrayList<GradeInfo>();
            RequestParams params = new RequestParams();
            params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
            HomeworkHttpHandler.getInstance().sendRequestUrl(params,
                    UrlFactoryEx.getGetGrade(), new HomeworkHttpHandler.HttpCallBack() {
                        @Override
                        public void success(String result) {
                            if (mCtx instanceof Activity && CommonUtils.isActivityDestroyed((Activity) mCtx)) {
                                return;
                            }
                            if (CommonJsonParse.getRequestCode(result) != 1) { // 获取年级失败
                                ToastUtil.showShort(mCtx, "年级信息获取失败");
                            } else {
                                JSONParse.parseGrade(mGradeInfos, result);
                                // Rows are added after parsing, once the popup may already be on
                                // screen, so the drop-down grows when the data arrives.
                                addItemView(linear);
                            }
                        }

                        @Override
                        public void fail(String result) {
                            if (mCtx instanceof Activity && CommonUtils.isActivityDestroyed((Activity) mCtx)) {
                                return;
                            }
                            ToastUtil.showShort(mCtx, "年级信息获取失败");
                        }
                    });

        }
    }

    /**
     * Lists the classes from mStuBeans; tapping a class opens the grid of its students and closes
     * this dialog.
     */
    public class StylesDialog extends Dialog {
        private ListView mLvListView;

        public StylesDialog(Context context) {
            super(context, R.style.Dialog_NoTitle);
            super.setContentView(R.layout.class_select);
            mLvListView = (ListView) super.findViewById(R.id.lv_listview);
            ClassSelectAdapter adapter = new ClassSelectAdapter(context, mStuBeans);
            mLvListView.setAdapter(adapter);
            // 给listview设置点击事件
            mLvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Keeps only the students whose class id equals the tapped class's id. For
                    // example, a class with id "c1" whose list holds students from c1 and c2 shows
                    // only the c1 students.
                    List<SimpleStudentInfo> mstus = mStuBeans.get(position).getMstus();
                    ArrayList<SimpleStudentInfo> stu = new ArrayList<>();
                    // 清除list中的数据
                    stu.clear();
                    for (int i = 0; i < mstus.size(); i++) {
                        if (mStuBeans.get(position).getClassid().equals(mstus.get(i).getClassId())) {
                            stu.add(mstus.get(i));
                        }
                    }

                    showStudentGridView(stu);
                    // Dismisses through the stydialog field, which points at the most recently
                    // created class dialog.
                    stydialog.dismiss();

                }
            });
        }

    }

}
