/*
 * Drives a dialog in which the user sets details for a selection of questions, in two modes chosen
 * by the type passed to createDialog. The caller's UploadQuesInfo list is held by reference. A
 * SelectQuesNumDialog flags entries in it, setNum turns those flags into the title text, and
 * clickCancel clears them again. In type 0 the dialog also fetches labels for six toggle buttons
 * and offers a grade, picked from a server-loaded popup list and kept in mGradeId and mGradeName.
 * On confirm, clickSure checks the inputs and hands the values to the SetMvcInfoCompleteListener;
 * with no listener set, confirm and cancel only close the dialog.
 */
package com.iflytek.homework.mcv.question;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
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
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.GradeInfo;
import com.iflytek.commonlibrary.models.McvLabelInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.common_ui.AnimationUtils;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.commonlibrary.models.UploadQuesInfo;
import com.iflytek.commonlibrary.models.UploadQuesInfo.UploadDetailQuesInfo;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.JSONParse;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance is the click listener for every view it wires up, and it keeps a single Dialog that
 * is built once and reused by later createDialog calls.
 */
public class SetMvcInfoDialog implements View.OnClickListener{
    private Dialog mDialog = null;
    private Context mCtx = null;
    private Button mSure_btn = null;
    private Button mCancel_btn = null;
    private TextView mShowTitle_tv = null;
    private ImageView mTitle_triangle_img = null;
    private ImageView mAccept_triangle_img = null;
    private TextView mAccept_ShowTitle_tv = null;
    private EditText mName_et = null;
    private LinearLayout mPublish_lly;
    private RelativeLayout mGrade_rly;
    private Button mKnowledge = null;
    private Button mExercises = null;
    private Button mProblem = null;
    private Button mCompetition = null;
    private Button mOther = null;
    private Button mReserve = null;
    private ToggleButton mTogBtn;
    private ImageView mGrade_triangle_img;//选择年级箭头
    private TextView mShowGrade_tv = null;//显示年级按钮
    private ShowClassSelectDialog mShowClassSelectDialog;
    private LinearLayout mLabel_lly;// 标签列表

    /**
     * This is the same list object the caller passes in, not a copy, so selection flags written
     * here or by SelectQuesNumDialog are visible to the caller.
     */
    private List<UploadQuesInfo> mAllQuesInfos = new ArrayList<UploadQuesInfo>();

    /**
     * This value chooses which views are shown and which checks clickSure applies; createDialog
     * handles every non-zero value like 1.
     */
    private int mType = 0;//0.微课  1.纪录

    private SelectQuesNumDialog mSelectQuesNumDialog = null;

    private SetMvcInfoCompleteListener mSetMvcInfoCompleteListener = null;
    private List<GradeInfo> mGradeInfos;
    /**
     * This is the grade sent on confirm. It is filled from saved preferences, from a popup row
     * click, or by getGradeInfo.
     */
    private String mGradeId;
    private String mGradeName;
    /**
     * These are the labels fetched by getMcvLabel. The first six entries give the text of the six
     * tag buttons in setLabel.
     */
    private List<McvLabelInfo> mLabelList = new ArrayList<>();

    public SetMvcInfoDialog(Context ctx) {
        mCtx = ctx;
    }

    /**
     * Returns null and changes nothing when the list is null. Views are looked up and listeners
     * attached only on the first call. Every call resets the title and name text and reapplies the
     * layout for the mode, and for type 0 it requests the labels again.
     */
    public Dialog createDialog(int type, List<UploadQuesInfo> allQuesInfos) {
        if (allQuesInfos == null)
            return null;

        mType = type;
        mAllQuesInfos = allQuesInfos;
        if (mDialog == null) {
            mDialog = new Dialog(mCtx, R.style.MyDialog);
            mDialog.setContentView(R.layout.analysis_recod);
            mDialog.setCanceledOnTouchOutside(false);
            mSure_btn = (Button) mDialog.findViewById(R.id.sure_btn);
            mCancel_btn = (Button) mDialog.findViewById(R.id.cancel_btn);
            mShowTitle_tv = (TextView) mDialog.findViewById(R.id.show_title_tv);
            mAccept_ShowTitle_tv = (TextView) mDialog.findViewById(R.id.accept_show_title_tv);
            mPublish_lly = (LinearLayout) mDialog.findViewById(R.id.publish_lly);
            mTitle_triangle_img = (ImageView) mDialog.findViewById(R.id.title_triangle_img);
            mAccept_triangle_img = (ImageView) mDialog.findViewById(R.id.accept_title_triangle_img);
            mGrade_rly = (RelativeLayout) mDialog.findViewById(R.id.grade_rly);
            mKnowledge = (Button) mDialog.findViewById(R.id.knowledge);
            mExercises = (Button) mDialog.findViewById(R.id.exercises);
            mProblem = (Button) mDialog.findViewById(R.id.problem);
            mCompetition = (Button) mDialog.findViewById(R.id.competition);
            mReserve = (Button) mDialog.findViewById(R.id.Reserve);
            mOther = (Button) mDialog.findViewById(R.id.other);
            mTogBtn = (ToggleButton) mDialog.findViewById(R.id.togBtn);
            mGrade_triangle_img = (ImageView) mDialog.findViewById(R.id.grade_triangle_img);
            mShowGrade_tv = (TextView) mDialog.findViewById(R.id.show_grade_tv);
            mLabel_lly = (LinearLayout) mDialog.findViewById(R.id.label_lly);
            mName_et = (EditText) mDialog.findViewById(R.id.record_name_et);

            mSure_btn.setOnClickListener(this);
            mCancel_btn.setOnClickListener(this);
            mShowTitle_tv.setOnClickListener(this);
            mAccept_ShowTitle_tv.setOnClickListener(this);
            mKnowledge.setOnClickListener(this);
            mTitle_triangle_img.setOnClickListener(this);
            mExercises.setOnClickListener(this);
            mProblem.setOnClickListener(this);
            mCompetition.setOnClickListener(this);
            mOther.setOnClickListener(this);
            mReserve.setOnClickListener(this);
            mShowGrade_tv.setOnClickListener(this);
        }
        // The grade saved by clickSure is restored only when the stored user id equals the current
        // user's id. Otherwise mGradeId and mGradeName keep whatever an earlier call or pick left
        // in them.
        String useid = IniUtils.getString("onceuseid", "");
        if(useid.equals(GlobalVariables.getCurrentUserInfo().getUserId())){//同一用户，显示上次保存的年级名称
            mGradeId = IniUtils.getString("gradeid", "");
            mGradeName = IniUtils.getString("gradename", "");
            mShowGrade_tv.setText(mGradeName);
        }

        // Clearing the title means each new session must pick questions again before clickSure
        // accepts it.
        mShowTitle_tv.setText("");
        mName_et.setText("");

        TextView tv = (TextView) mDialog.findViewById(R.id.prompt_tv);
        RelativeLayout recordname_ll = (RelativeLayout) mDialog.findViewById(R.id.record_name_rl);
        RelativeLayout accept_rl = (RelativeLayout) mDialog.findViewById(R.id.accept_rl);
        accept_rl.setVisibility(View.GONE);
        if (mType == 0) {//微课（精讲）
            tv.setText("将新微课应用于");
            recordname_ll.setVisibility(View.VISIBLE);
            mPublish_lly.setVisibility(View.VISIBLE);
            mGrade_rly.setVisibility(View.VISIBLE);
            getMcvLabel();//获取标签信息
        } else {//纪录
            tv.setText("将微课应用于");
            mGrade_rly.setVisibility(View.GONE);
            mPublish_lly.setVisibility(View.GONE);
            recordname_ll.setVisibility(View.GONE);
        }
        return mDialog;
    }

    @Override
    public void onClick(View view) {
        // The six tag buttons only flip their selected state here; getMcvTags reads those states
        // on confirm.
        switch (view.getId()) {
            case R.id.cancel_btn:
                clickCancel();
                break;
            case R.id.sure_btn:
                clickSure();
                break;

            case R.id.show_grade_tv:
                showClassSelectDialog();
                break;
            case R.id.knowledge:
                if(mKnowledge.isSelected()){
                    mKnowledge.setSelected(false);
                }else{
                    mKnowledge.setSelected(true);
                }
                break;
            case R.id.exercises:
                if(mExercises.isSelected()){
                    mExercises.setSelected(false);
                }else{
                    mExercises.setSelected(true);
                }
                break;
            case R.id.problem:
                if(mProblem.isSelected()){
                    mProblem.setSelected(false);
                }else{
                    mProblem.setSelected(true);
                }
                break;
            case R.id.competition:
                if(mCompetition.isSelected()){
                    mCompetition.setSelected(false);
                }else{
                    mCompetition.setSelected(true);
                }
                break;
            case R.id.other:
                if(mOther.isSelected()){
                    mOther.setSelected(false);
                }else{
                    mOther.setSelected(true);
                }
                break;
            case R.id.Reserve:
                if(mReserve.isSelected()){
                    mReserve.setSelected(false);
                }else{
                    mReserve.setSelected(true);
                }
                break;
            case R.id.show_title_tv:
            case R.id.title_triangle_img:
                clickShowQuesDialog();
                break;
        }
    }

    /**
     * Clears the flag on each group and on each detail entry, so the caller's shared list comes
     * back with nothing selected. It then reports the cancel with the current type and closes the
     * dialog.
     */
    private void clickCancel() {
        for (UploadQuesInfo rinfo : mAllQuesInfos) {
            if (rinfo.isSelect()) {
                rinfo.setSelect(false);
            }

            List<UploadDetailQuesInfo> list = rinfo.getQuesInfos();
            for (UploadDetailQuesInfo sinfo : list) {
                if (sinfo.isSelect()) {
                    sinfo.setSelect(false);
                }
            }
        }

        if (mSetMvcInfoCompleteListener != null) {
            mSetMvcInfoCompleteListener.onCancel(mType);
        }
        mDialog.dismiss();
    }

    /**
     * Type 1 needs only a question selection, while type 0 also needs a name. A failed check shows
     * a toast and leaves the dialog open. When no listener is set, passing the checks simply
     * closes the dialog.
     */
    private void clickSure() {
        if (mType == 1 && StringUtils.isEmpty(mShowTitle_tv.getText())) {
            ToastUtil.showShort(mCtx, "输入不能为空");
            return;
        } else if (mType == 0 && (StringUtils.isEmpty(mName_et) || StringUtils.isEmpty(mShowTitle_tv.getText()))) {
            ToastUtil.showShort(mCtx, "输入不能为空");
            return;
        }
            if (mSetMvcInfoCompleteListener != null) {
                if (mType == 1) {
                    mSetMvcInfoCompleteListener.onSure(mType,
                            "", "","","","");
                } else if (mType == 0) {
                    // getGradeInfo overwrites mGradeId and mGradeName when a loaded row is
                    // flagged. Without a flagged row, a grade restored from preferences or picked
                    // earlier still lets confirm go on.
                    GradeInfo gradeInfo = getGradeInfo();
                    if(gradeInfo == null && (mGradeId == null || mGradeId.isEmpty())){
                        ToastUtil.showShort(mCtx,"请选择年级");
                        return;
                    }
                    String isPublish;
                    if(mTogBtn.isChecked()){
                        isPublish ="1";
                    }else{
                        isPublish = "0";
                    }
                    // Example: with the first and third buttons selected and labelled A and C,
                    // getMcvTags returns "A,C," and the trailing comma is cut to give "A,C". With
                    // no button selected, the empty string is passed.
                    String tags = getMcvTags();
                    if(tags.length()>0){
                        tags = tags.substring(0, tags.length() - 1);
                    }
                    mSetMvcInfoCompleteListener.onSure(mType,
                            mName_et.getText().toString(), mGradeId,mGradeName,isPublish,tags);
                    // The grade is saved together with the current user id, so createDialog
                    // restores it next time only for the same user.
                    IniUtils.putString("onceuseid", GlobalVariables.getCurrentUserInfo().getUserId());
                    IniUtils.putString("gradeid",mGradeId);
                    IniUtils.putString("gradename",mGradeName);
                }
            }
        mDialog.dismiss();
    }

    /**
     * The listener is set again on every call, replacing the previous one. The arrow turns from 0
     * to 180 degrees when the list opens and from 180 to 360 when it closes, whether through this
     * toggle or through OnDismiss.
     */
    private void clickShowQuesDialog() {
        if (mSelectQuesNumDialog == null) {
            mSelectQuesNumDialog = new SelectQuesNumDialog(mCtx);
        }
        mSelectQuesNumDialog.createDialog(mAllQuesInfos, mShowTitle_tv);
        mSelectQuesNumDialog.setOnSelectQuesNumListener(new SelectQuesNumDialog.OnSelectQuesNumListener() {
            @Override
            public void OnDismiss() {
                Animation animation = AnimationUtils.getInstance().showRotateAnimation(180f, 360f);
                mTitle_triangle_img.startAnimation(animation);
            }

            @Override
            public void OnChange() {
                // Each change in the selection rebuilds the title text from the shared list.
                setNum();
            }
        });

        if (mSelectQuesNumDialog.isShowing()) {
            mSelectQuesNumDialog.dismiss();

            Animation animation = AnimationUtils.getInstance().showRotateAnimation(180f, 360f);
            mTitle_triangle_img.startAnimation(animation);

        } else {
            mSelectQuesNumDialog.show();

            Animation animation = AnimationUtils.getInstance().showRotateAnimation(0f, 180f);
            mTitle_triangle_img.startAnimation(animation);
        }
    }

    /**
     * Lists each flagged group by its title and each flagged detail entry as group title, dash and
     * display number, joined by the separator. Example: group A flagged and detail 3 of group B
     * flagged gives "A、B-3、". The last separator is then cut, and because a dash is present the
     * suffix is added, giving "A、B-3 题". With nothing flagged the title stays empty, which
     * clickSure rejects.
     */
    private void setNum() {
        String quesNum = "";
        for (UploadQuesInfo rinfo : mAllQuesInfos) {
            if (rinfo.isSelect()) {
                quesNum += rinfo.getTitle() + "、";
            }

            List<UploadDetailQuesInfo> list = rinfo.getQuesInfos();
            for (UploadDetailQuesInfo sinfo : list) {
                if (sinfo.isSelect()) {
                    quesNum += rinfo.getTitle() + "-" + sinfo.getDisplayQuesNumber() + "、";
                }
            }
        }
        if (quesNum.length() > 1) {
            quesNum = quesNum.substring(0, quesNum.length() - 1);
        }
        if (quesNum.indexOf("-") != -1) {
            quesNum += " 题";
        }
        mShowTitle_tv.setText(quesNum);
    }

    public void setSetMvcInfoCompleteListener(SetMvcInfoCompleteListener setMvcInfoCompleteListener) {
        mSetMvcInfoCompleteListener = setMvcInfoCompleteListener;
    }

    /**
     * createDialog is called on every click, so a new popup and a new grade request are made each
     * time before the showing check runs. A popup reported as showing is dismissed and the arrow
     * turned back; otherwise the popup opens below the grade text.
     */
    private void showClassSelectDialog() {
        if (mShowClassSelectDialog == null) {
            mShowClassSelectDialog = new ShowClassSelectDialog();
        }
        mShowClassSelectDialog.createDialog();
        if (mShowClassSelectDialog.isShowing()) {
            mShowClassSelectDialog.dismiss();

            Animation animation = AnimationUtils.getInstance().showRotateAnimation(180f, 360f);
            mGrade_triangle_img.startAnimation(animation);

        } else {
            mShowClassSelectDialog.showPopWindow();

            Animation animation = AnimationUtils.getInstance().showRotateAnimation(0f, 180f);
            mGrade_triangle_img.startAnimation(animation);
        }
    }

    /**
     * Callbacks to the owner. For type 1, onSure receives five empty strings after the type. For
     * type 0 it receives the name, the grade id and grade name, "1" or "0" from the publish
     * toggle, and the comma-joined tags.
     */
    interface SetMvcInfoCompleteListener {
        void onCancel(int type);

        void onSure(int type, String name, String gradeID, String gradeName,String ispublish,String tag);
    }

    /**
     * This is an inner class, so it reads and writes the outer dialog's grade fields and views
     * directly.
     */
    public class ShowClassSelectDialog {
        private PopupWindow mPopWindow = null;

        /**
         * Builds a fresh PopupWindow as wide as the grade text view and 250 pixels tall. Its rows
         * arrive later, when the grade request answers.
         */
        public void createDialog() {
            View rootView = ActivityCenter.getView(mCtx, R.layout.resend_history_class_select_dialog);
            LinearLayout linear = (LinearLayout) rootView.findViewById(R.id.show_history_class_select_linear);

            initGradeList(linear);
            mPopWindow = new PopupWindow(rootView, mShowGrade_tv.getWidth(),250);
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(false);
            mPopWindow.setBackgroundDrawable(new BitmapDrawable());
            // Turns the grade arrow back whenever the popup closes, including after a row click.
            mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    Animation animation = AnimationUtils.getInstance().showRotateAnimation(180f, 360f);
                    mGrade_triangle_img.startAnimation(animation);
                }
            });
        }

        /**
         * Adds one row per loaded grade, in list order, with its select mark hidden.
         */
        private void addItemView(LinearLayout root) {
            int size = mGradeInfos.size();
            for (int i = 0; i < size; ++i) {
                final GradeInfo info = mGradeInfos.get(i);

                View itemView = ActivityCenter.getView(mCtx, R.layout.resend_history_class_select_dialog_item);

                TextView name_tv = (TextView) itemView.findViewById(R.id.class_name_tv);
                ImageView select_img = (ImageView) itemView.findViewById(R.id.class_name_select_img);
                select_img.setVisibility(View.GONE);
                name_tv.setText(info.getGradeName());

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Picking an item flags it, shows its name and records it in mGradeId
                        // and mGradeName, so the choice survives a later rebuild of the list.
                        info.setIsSelect(true);
                        mGradeId = info.getGradeId();
                        mGradeName = info.getGradeName();
                        mShowGrade_tv.setText(info.getGradeName());
                        mPopWindow.dismiss();
                    }
                });
                root.addView(itemView);
            }
        }

        /**
         * Does nothing unless both the grade text view and the popup exist; otherwise the popup is
         * anchored just below the grade text view.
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

        public boolean isShowing() {
            // Returns false before the first createDialog, since no popup exists yet.
            return mPopWindow != null ? mPopWindow.isShowing() : false;
        }

        public void dismiss() {
            if (mPopWindow != null) {
                mPopWindow.dismiss();
            }
        }

        public void initGradeList(final LinearLayout linear) {
            // Replaces mGradeInfos with an empty list before the request, so getGradeInfo finds
            // nothing flagged until a success response arrives. A response code of 1 fills the
            // list and adds rows to the given layout; any other code or a failed request only
            // shows a toast.
            mGradeInfos = new ArrayList<>();
            RequestParams params = new RequestParams();
            params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());

            HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getGetGrade(), new HomeworkHttpHandler.HttpCallBack() {
                @Override
                public void success(String result) {
                    if (CommonJsonParse.getRequestCode(result) == 1) {
                        JSONParse.parseGrade(mGradeInfos, result);
                        addItemView(linear);
                    } else {
                        ToastUtil.showShort(NetworkUtils.getApplicationContext(), "年级信息获取失败");
                    }
                }

                @Override
                public void fail(String result) {
                    ToastUtil.showShort(NetworkUtils.getApplicationContext(), "年级信息获取失败");
                }
            });
        }
    }


    /**
     * Appends the text of each selected tag button followed by a comma, in fixed button order; the
     * caller strips the last comma.
     */
    private String getMcvTags(){
        String tags = "";
        if(mKnowledge.isSelected()){
            tags += mKnowledge.getText() + ",";
        }
        if(mExercises.isSelected()){
            tags += mExercises.getText() + ",";
        }
        if(mProblem.isSelected()){
            tags += mProblem.getText() + ",";
        }
        if(mCompetition.isSelected()){
            tags += mCompetition.getText() + ",";
        }
        if(mOther.isSelected()){
            tags += mOther.getText() + ",";
        }
        if(mReserve.isSelected()){
            tags += mReserve.getText() + ",";
        }
        return tags;
    }

    /***
     * 获取选择的年级信息
     */
    private GradeInfo getGradeInfo() {
        // Returns the first flagged entry in list order and copies its id and name into mGradeId
        // and mGradeName as a side effect. Returns null when the list is null, empty or has no
        // flagged entry.
        if (mGradeInfos != null) {
            int size = mGradeInfos.size();
            for (int i = 0; i < size; i++) {
                GradeInfo info = mGradeInfos.get(i);
                if (info.getIsSelect()) {
                    mGradeId = info.getGradeId();
                    mGradeName = info.getGradeName();
                    return info;
                }
            }
            return null;
        } else {
            return null;
        }

    }

    /**
     * 获取标签信息
     */
    private void getMcvLabel(){
        // Sends the request with no parameters. A response code other than 1, or a failed request,
        // leaves the tag buttons as they were; on success the parsed labels are placed by
        // setLabel.
        HomeworkHttpHandler.getInstance().sendRequestUrl(null, UrlFactoryEx.getMcvLabel(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonJsonParse.getRequestCode(result) != 1) {
                    ToastUtil.showShort(NetworkUtils.getApplicationContext(), "标签信息获取失败");
                }else{
                    JSONParse.parseMcvLabel(mLabelList,result);
                    setLabel();
                }
            }

            @Override
            public void fail(String result) {
                ToastUtil.showShort(NetworkUtils.getApplicationContext(), "标签信息获取失败");
            }
        });
    }

    /**
     * 设置对应的labelList
     */
    private void setLabel(){
        // The list position picks the button: entry 0 goes to the first button, and so on up to
        // entry 5, which goes to the sixth. Later entries are ignored, and buttons with no
        // matching entry are left as they are. Example: three labels make the first three buttons
        // visible with those texts.
        for(int i = 0;i < mLabelList.size();i++){
            switch (i){
                case 0:
                    mKnowledge.setVisibility(View.VISIBLE);
                    mKnowledge.setText(mLabelList.get(i).getTag());
                    break;
                case 1:
                    mExercises.setVisibility(View.VISIBLE);
                    mExercises.setText(mLabelList.get(i).getTag());
                    break;
                case 2:
                    mProblem.setVisibility(View.VISIBLE);
                    mProblem.setText(mLabelList.get(i).getTag());
                    break;
                case 3:
                    mCompetition.setVisibility(View.VISIBLE);
                    mCompetition.setText(mLabelList.get(i).getTag());
                    break;
                case 4:
                    mOther.setVisibility(View.VISIBLE);
                    mOther.setText(mLabelList.get(i).getTag());
                    break;
                case 5:
                    mReserve.setVisibility(View.VISIBLE);
                    mReserve.setText(mLabelList.get(i).getTag());
                    break;
            }
        }

    }

}
