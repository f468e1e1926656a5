/*
 * Builds a dialog where the user names a recording, toggles topic tags, sets a publish switch and
 * picks a grade, then passes those values to a clickSure listener on confirm. The grade picker is
 * a popup whose rows come from a server request sent each time it is opened, and tapping a row
 * writes the shared gradeId field and the grade label. submitDatas is a separate path: it packs a
 * recording, uploads the package to OSS, and only then posts the metadata, reading gradeId, stuIds
 * and alipath from fields. createDialog must run before any click handling, and setRefreshMvcList
 * must run before the confirm button is tapped.
 */
package com.iflytek.homework.schoolcontact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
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
import com.iflytek.homework.common_ui.AnimationUtils;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.JSONParse;

import java.util.ArrayList;
import java.util.List;

public class McvSendDialog implements View.OnClickListener {

    private Dialog mDialog = null;
    private Context mCtx = null;
    private Button mSure_btn = null;
    private Button mCancel_btn = null;
    private EditText mName_et = null;

    private String json;
    private String currentAccept;
    private Button mKnowledge = null;
    private Button mExercises = null;
    private Button mProblem = null;
    private Button mCompetition = null;
    private Button mOther = null;
    private Button mReserve = null;

    private ToggleButton mTogBtn;
    private TextView mShowGrade_tv = null;
    private RelativeLayout mGrade_rly;
    private ImageView mGrade_triangle_img;

    private ShowClassSelectDialog mShowClassSelectDialog;
    private List<GradeInfo> mGradeInfos;
    private clickSure mListener;
    /**
     * Grade id sent with the results; createDialog seeds it from the stored "gradid" value, and a
     * tapped grade row replaces it.
     */
    String gradeId = null;
    /**
     * Sent as studentids by the request builders; it starts as an empty string.
     */
    String stuIds = "";
    /**
     * Object path returned by the OSS upload; onSuccess writes it just before uploadWeb reads it,
     * so the metadata post always follows a finished upload.
     */
    String alipath = "";

    private String mCurName = "";


    public McvSendDialog(Context ctx) {
        mCtx = ctx;
    }


    /**
     * @return 返回创建的对话框
     */
    public Dialog createDialog() {
        // setContentView must come before the findViewById calls, because they look up views
        // inside this layout.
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
        // The accept section of the shared layout is hidden in this dialog.
        mDialog.findViewById(R.id.accept_rl).setVisibility(View.GONE);
        mTogBtn = (ToggleButton) mDialog.findViewById(R.id.togBtn);
        // The publish switch starts off, so ispublish is "0" unless the user turns it on.
        mTogBtn.setChecked(false);

        mGrade_rly = (RelativeLayout) mDialog.findViewById(R.id.grade_rly);
        mGrade_triangle_img = (ImageView) mDialog.findViewById(R.id.grade_triangle_img);
        mShowGrade_tv = (TextView) mDialog.findViewById(R.id.show_grade_tv);

        LinearLayout llyPublis = (LinearLayout) mDialog.findViewById(R.id.publish_lly);
        mKnowledge.setVisibility(View.VISIBLE);
        mExercises.setVisibility(View.VISIBLE);
        mProblem.setVisibility(View.VISIBLE);
        mCompetition.setVisibility(View.VISIBLE);
        // The Reserve button is hidden and gets no click listener here, yet getMcvTags still reads
        // its selected state.
        mReserve.setVisibility(View.GONE);
        mOther.setVisibility(View.VISIBLE);

        mShowGrade_tv.setOnClickListener(this);
        mKnowledge.setOnClickListener(this);
        mExercises.setOnClickListener(this);
        mProblem.setOnClickListener(this);
        mCompetition.setOnClickListener(this);
        mOther.setOnClickListener(this);
        mSure_btn.setOnClickListener(this);
        mCancel_btn.setOnClickListener(this);

        // The grade id and label default to stored values; with nothing stored the label is empty
        // and confirm is refused until a grade is picked.
        gradeId = IniUtils.getString("gradid", "");
        mShowGrade_tv.setText(IniUtils.getString("grade", ""));
        return mDialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                // Cancel clears these four stored keys before dismissing, so the next dialog does
                // not see values from an earlier recording.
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

                // An empty name or grade label shows a toast and returns without dismissing, so
                // the user can correct the input.
                if (StringUtils.isEmpty(currentName) || StringUtils.isEmpty(currentGrade)) {
                    ToastUtil.showShort(mCtx, "输入不能为空");
                    return;
                }
                String ispublish = "";
                if ((mTogBtn.isChecked())) {
                    ispublish = "1";
                } else {
                    ispublish = "0";
                }
                String tags = getMcvTags();
                // This drops the trailing comma left by getMcvTags: with tags labelled A and B
                // selected, "A,B," becomes "A,B". The length check stops substring(0, -1) from
                // running when no tag is selected.
                if (tags.length() > 0) {
                    tags = tags.substring(0, tags.length() - 1);
                }
                // mListener is null until setRefreshMvcList is called. The dialog closes only
                // after the listener returns.
                mListener.clickSure(tags, ispublish, currentName, currentGrade, gradeId);
                mDialog.dismiss();
                break;

            case R.id.show_grade_tv://展开年级
                showClassSelectDialog();

                break;
            case R.id.knowledge:
                // Each tag button flips its selected state, and getMcvTags reads that state only
                // when confirm is tapped.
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

    private void updateDatas(String userId,
                             String tags, String ispublish, String currentName,
                             String stuIds, String currentGrade, String gradeId, String lessonId) {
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
                // The callback can arrive after the screen is gone, so the toast is skipped when
                // the hosting activity is destroyed.
                if (mCtx instanceof Activity && CommonUtils.isActivityDestroyed((Activity) mCtx)) {
                    return;
                }
                ToastUtil.showShort(mCtx, "修改数据成功");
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

    public void submitDatas(String path, final String userId,
                            final String tags, final String ispublish, final String currentName,
                            final String time, final String currentGrade) {
        // The recording is packed first, and the package is what goes to OSS. uploadWeb runs only
        // from onSuccess. A failed upload sends nothing to the server and shows the failure.
        String packPath = McvUtils.pckMcv(path, GlobalVariables.getMcvPackagePath());
        OSSUploadHelper ossHelper = new OSSUploadHelper();
        ossHelper.setUploadType("mcv/");
        ossHelper.setOSSUploadListener(new OSSUploadListener() {
            @Override
            public void onSuccess(List<String> results) {
                // Only one file is uploaded, so only the first result path is kept.
                alipath = results.get(0);
                uploadWeb(userId, tags, ispublish, currentName, time, currentGrade);
            }

            @Override
            public void onProcess(int currentSize) {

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

    private void uploadWeb(final String userId,
                           final String tags, final String ispublish, final String currentName,
                           final String time, final String currentGrade) {
        // gradeId, stuIds and alipath come from fields, not arguments, so their values at call
        // time are sent: the last grade tapped and the just-finished upload path.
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
        // The user's bank type is sent as bankid.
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

    //显示年级选择窗口
    private void showClassSelectDialog() {
        // The holder is created once and reused, but createDialog runs on every tap, building a
        // fresh PopupWindow and requesting the grade list again.
        if (mShowClassSelectDialog == null) {
            mShowClassSelectDialog = new ShowClassSelectDialog();
        }
        mShowClassSelectDialog.createDialog();
        if (mShowClassSelectDialog.isShowing()) {
            mShowClassSelectDialog.dismiss();
            // The arrow turns 180 to 360 degrees when closing and 0 to 180 when opening, so its
            // rotation tracks the popup state.
            Animation animation = AnimationUtils.getInstance().showRotateAnimation(180f, 360f);
            mGrade_triangle_img.startAnimation(animation);
        } else {
            mShowClassSelectDialog.showPopWindow();
            Animation animation = AnimationUtils.getInstance().showRotateAnimation(0f, 180f);
            mGrade_triangle_img.startAnimation(animation);
        }
    }

    /**
     * Drop-down popup under the grade label, listing grades fetched from the server for the
     * current user.
     */
    public class ShowClassSelectDialog {

        private PopupWindow mPopWindow = null;

        public void createDialog() {

            View dialogListView = ActivityCenter.getView(mCtx, R.layout.resend_history_class_select_dialog);

            LinearLayout linear = (LinearLayout) dialogListView.findViewById(R.id.show_history_class_select_linear);
            initGradeList(linear);

            // The popup takes the grade label's current width and sizes its height to its content.
            mPopWindow = new PopupWindow(dialogListView, mShowGrade_tv.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(false);
            mPopWindow.setBackgroundDrawable(new BitmapDrawable());

            // Every dismissal, including one after a row tap, turns the arrow back to its closed
            // position.
            mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    Animation animation = AnimationUtils.getInstance().showRotateAnimation(180f, 360f);
                    mGrade_triangle_img.startAnimation(animation);
                }
            });
        }

        /**
         * Adds one row per grade with its selection mark hidden. It runs from the network
         * callback, so rows can appear after the popup is already showing.
         */
        private void addItemView(LinearLayout root) {

            int size = mGradeInfos.size();
            for (int i = 0; i < size; i++) {
                final GradeInfo info = mGradeInfos.get(i);

                View itemView = ActivityCenter.getView(mCtx, R.layout.resend_history_class_select_dialog_item);
                TextView name_tv = (TextView) itemView.findViewById(R.id.class_name_tv);
                ImageView selectImg = (ImageView) itemView.findViewById(R.id.class_name_select_img);
                selectImg.setVisibility(View.GONE);
                final String name = info.getGradeName();

                name_tv.setText(name);

                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping a row updates both the visible label and gradeId, which confirm
                        // and uploadWeb read later.
                        info.setIsSelect(true);
                        mShowGrade_tv.setText(info.getGradeName());
                        gradeId = info.getGradeId();
                        mPopWindow.dismiss();
                    }
                });

                root.addView(itemView);
            }
        }

        public void showPopWindow() {
            // The screen location is filled in, but the popup is placed with showAsDropDown,
            // directly below the label.
            int[] location = new int[2];
            if (mShowGrade_tv != null) {
                mShowGrade_tv.getLocationOnScreen(location);
                if (mPopWindow != null) {
                    mPopWindow.showAsDropDown(mShowGrade_tv);
                }
            }
        }

        public boolean isShowing() {
            return mPopWindow != null ? mPopWindow.isShowing() : false;
        }

        public void dismiss() {
            if (mPopWindow != null) {
                mPopWindow.dismiss();
            }
        }

        public void initGradeList(final LinearLayout linear) {
            // A new empty list replaces the old one before the request, so the rows come only from
            // this response.
            mGradeInfos = new ArrayList<GradeInfo>();

            RequestParams params = new RequestParams();
            String id = GlobalVariables.getCurrentUserInfo().getUserId();
            params.put("userid", id);
            String gradeUrl = UrlFactoryEx.getGetGrade();
            HomeworkHttpHandler.getInstance().sendRequestUrl(params, gradeUrl,
                    new HomeworkHttpHandler.HttpCallBack() {

                        @Override

                        public void success(String result) {
                            if (mCtx instanceof Activity && CommonUtils.isActivityDestroyed((Activity) mCtx)) {
                                return;
                            }
                            // A request code other than 1 counts as failure: a toast is shown and
                            // no rows are added.
                            int state = CommonJsonParse.getRequestCode(result);
                            if (state != 1) {
                                ToastUtil.showShort(mCtx,
                                        "年级信息获取失败");
                            } else {
                                JSONParse.parseGrade(
                                        mGradeInfos, result);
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

    //获取标签
    private String getMcvTags() {
        // Joins the text of each selected button, each followed by a comma, in a fixed order:
        // knowledge, exercises, problem, competition, other, reserve. With nothing selected it
        // returns an empty string.
        String tags = "";
        if (mKnowledge.isSelected()) {
            tags = tags + mKnowledge.getText() + ",";
        }


        if (mExercises.isSelected()) {
            tags = tags + mExercises.getText() + ",";
        }
        if (mProblem.isSelected()) {
            tags = tags + mProblem.getText() + ",";
        }
        if (mCompetition.isSelected()) {
            tags = tags + mCompetition.getText() + ",";
        }

        if (mOther.isSelected()) {
            tags = tags + mOther.getText() + ",";
        }
        if (mReserve.isSelected()) {
            tags = tags + mReserve.getText() + ",";
        }
		
        return tags;
    }

    /**
     * Sets the listener used by the confirm button. It must be called before confirm is tapped.
     */
    public void setRefreshMvcList(clickSure listener) {
        mListener = listener;
    }


    //点击确定后回调函数
    public interface clickSure {
        /**
         * Receives the joined tags, "1" or "0" for publish, the entered name, the grade label and
         * the grade id.
         */
        void clickSure(String tags, String ispublish, String currentName, String currentGrade, String gradeId);
    }
}
