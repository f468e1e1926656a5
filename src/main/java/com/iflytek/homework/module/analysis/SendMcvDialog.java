/*
 * Shows a full-screen dialog where the user sets a title, picks labels, a grade and the recipients
 * for a recorded micro-lesson, then uploads its package file and submits the share. Building the
 * dialog starts a chain of two requests, labels then grades, and only after both succeed does
 * initData fill the form and stop the loading view; a failure in either shows a toast and
 * dismisses. The next button checks the form, uploads the package through OSSUploadHelper, and on
 * upload success posts the returned path with the form data, then notifies the listener. mMcvInfo
 * is the shared state: initData and the recipient and grade pickers write it, and getSendMcvParams
 * reads it when building the request.
 */
package com.iflytek.homework.module.analysis;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.AcceptorInfo;
import com.iflytek.commonlibrary.models.AnalysisRecordInfo;
import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.commonlibrary.models.GradeInfo;
import com.iflytek.commonlibrary.models.McvLabelInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.GroupStudentModel;
import com.iflytek.homework.utils.jsonparse.JSONParse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.TransparentLoadingView;

/** 发送微课弹窗
 */
public class SendMcvDialog extends Dialog implements View.OnClickListener {
    /**
     * Callback fired after the share request returns code 1; by then the dialog has already been
     * dismissed.
     */
    public interface SendMcvDialogListener {
        void sendMcvSuc();
    }

    private Context mContext;
    private SendMcvDialogListener mListener;

    /**
     * Record being sent, changed in place: the title, grade, accept type and student ids chosen
     * here are written back into the caller's object.
     */
    private AnalysisRecordInfo mMcvInfo;

    private EditText mMcvTitleEt;
    private TextView mSendObjTv;
    private TextView mSendGradeTv;
    private GridView mBiaoQianGv;
    private RelativeLayout mSendObjRl;
    private TextView mAllStuTv;
    private TextView mWrongStuTv;
    private TextView mSingleStuTv;

    private SendMcvBiaoQianAdapter mBiaoQianAdapter;

    private TransparentLoadingView mLoadView;

    /**
     * Passed unchanged as "classids" when the student list is fetched for the specific-students
     * option.
     */
    private String mAllClsIds;
    /**
     * Filled by parseMcvLabel; the same list instance goes to SendMcvBiaoQianAdapter, and
     * clickNext and getSendMcvParams read each item's select flag.
     */
    private List<McvLabelInfo> mLabels = new ArrayList<McvLabelInfo>();
    /**
     * Shared with ShowGradeDialog; after that dialog closes, the first item flagged as selected
     * becomes the grade.
     */
    private List<GradeInfo> mGradeInfos = new ArrayList<GradeInfo>();
    /**
     * Null until the first successful student request, then reused so later specific-student taps
     * skip the network call.
     */
    private List<ClassInfo> mClassInfos;
    /**
     * Filled together with mClassInfos by parseStuInfo and handed on to SendStuSelectDialog.
     */
    private HashMap<String, List<GroupStudentModel>> mAllStuInfos;

    /**
     * The context must be an Activity because it is cast below to get the window manager; initView
     * already starts the label request before the window is resized.
     */
    public SendMcvDialog(Context context, int theme, AnalysisRecordInfo mcvinfo, String allclsids) {
        super(context, theme);
        mContext = context;
        mMcvInfo = mcvinfo;
        mAllClsIds = allclsids;
        initView();

        WindowManager m = ((Activity) mContext).getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        // Width and height are set to the display metrics so the dialog covers the whole screen.
        p.height = metrics.heightPixels;   //高度设置为屏幕
        p.width = metrics.widthPixels;    //宽度设置为屏幕
        getWindow().setAttributes(p);     //设置生效

        // Outside taps are ignored, so the dialog closes only through the cancel confirmation, a
        // loading failure or a successful send.
        setCanceledOnTouchOutside(false);

    }

    public void setSendMcvDialogListener(SendMcvDialogListener listener) {
        mListener = listener;
    }

    private void initView() {
        setContentView(R.layout.sendmcv_dialog);

        // The shared title bar is reused: the fh view is hidden, edit becomes the cancel button
        // and finish becomes the next button.
        findViewById(R.id.fh).setVisibility(View.GONE);

        Button cancel = (Button) findViewById(R.id.edit);
        cancel.setText("取消");
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(this);

        TextView centertitle = (TextView) findViewById(R.id.center_title);
        centertitle.setText("讲解");

        Button nextbtn = (Button) findViewById(R.id.finish);
        nextbtn.setText("下一步");
        nextbtn.setOnClickListener(this);

        mMcvTitleEt = (EditText) findViewById(R.id.title_et);
        mSendObjTv = (TextView) findViewById(R.id.sendobj_tv);
        mSendGradeTv = (TextView) findViewById(R.id.grade_tv);
        mBiaoQianGv = (GridView) findViewById(R.id.biaoqian_gv);
        mSendObjRl = (RelativeLayout) findViewById(R.id.sendobj_layout);
        mAllStuTv = (TextView) findViewById(R.id.sendall_tv);
        mWrongStuTv = (TextView) findViewById(R.id.sendwrong_tv);
        mSingleStuTv = (TextView) findViewById(R.id.sendsinle_tv);
        findViewById(R.id.sendcancel_tv).setOnClickListener(this);
        mSendObjTv.setOnClickListener(this);
        mSendGradeTv.setOnClickListener(this);
        mAllStuTv.setOnClickListener(this);
        mWrongStuTv.setOnClickListener(this);
        mSingleStuTv.setOnClickListener(this);
        // The recipient panel starts hidden; sendobj_tv shows it, and sendcancel_tv or picking any
        // option hides it again.
        mSendObjRl.setVisibility(View.GONE);

        mLoadView = (TransparentLoadingView) findViewById(R.id.loadview);
        mLoadView.loadView();


        // Called last so every view field is assigned before the request callbacks touch them.
        httpLabels();
    }

    private void httpLabels() {
        // Started here and stopped only by httpGrades' success or by a failure in either step.
        mLoadView.startLoadingView();
        HomeworkHttpHandler.getInstance().sendRequestUrl(null, UrlFactory.getMcvLabel(),
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        // A request code of 1 means success; any other code goes through fail,
                        // which dismisses the dialog.
                        if (CommonJsonParse.getRequestCode(result) == 1) {

                            JsonParse.parseMcvLabel(mLabels, result);

                            // Grades are asked for only after labels are parsed, so initData
                            // always sees both lists filled.
                            httpGrades();

                        } else {
                            fail(result);
                        }
                    }

                    @Override
                    public void fail(String result) {
                        mLoadView.stopLoadingView();
                        ToastUtil.showShort(mContext, "请求出错，请重试！");
                        dismiss();
                    }
                });
    }

    private void httpGrades() {
        RequestParams params = new RequestParams();

        // The grade list is requested for the globally stored current user.
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getGetGrade(),
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        if (CommonJsonParse.getRequestCode(result) == 1) {

                            JsonParse.parseGrade(mGradeInfos, result);

                            // The form is filled before the loading view stops, so the user never
                            // sees empty fields.
                            initData();

                            mLoadView.stopLoadingView();

                        } else {
                            fail(result);
                        }
                    }

                    @Override
                    public void fail(String result) {
                        mLoadView.stopLoadingView();
                        ToastUtil.showShort(mContext, "请求出错，请重试！");
                        dismiss();
                    }
                });
    }

    private void initData() {

        mMcvTitleEt.setText(mMcvInfo.getTitle());
        // Puts the cursor at the end of the prefilled title.
        mMcvTitleEt.setSelection(mMcvInfo.getTitle().length());

        // Any type other than ALL_STU and WRONG_STU, null included, is shown as specific students.
        AcceptorInfo.AcceptType type = mMcvInfo.getAcceptType();
        if (type == AcceptorInfo.AcceptType.ALL_STU) {
            mSendObjTv.setText("全体学生");
            mAllStuTv.setSelected(true);
        } else if (type == AcceptorInfo.AcceptType.WRONG_STU) {
            mSendObjTv.setText("错误学生");
            mWrongStuTv.setSelected(true);
        } else {
            mSendObjTv.setText("特定学生");
            mSingleStuTv.setSelected(true);
        }


        //获取之前保存的年级信息
        String gradename = IniUtils.getString(mMcvInfo.getUserId() + "grade", "");
        // The key is userId + "grade", the same key clickSelGrade writes, so the last chosen grade
        // is restored per user; with nothing saved, study section "1" picks 一年级, "2" picks 初一 and
        // anything else 高一.
        if (StringUtils.isEmpty(gradename)) {
            String studysection = GlobalVariables.getCurrentUserInfo().getStudySection();
            if (StringUtils.isEqual("1", studysection)) {
                gradename = "一年级";
            } else if (StringUtils.isEqual("2", studysection)) {
                gradename = "初一";
            } else {
                gradename = "高一";
            }

        }
        //设置选中项
        for (GradeInfo info : mGradeInfos) {
            // The first grade whose name matches is flagged and copied into mMcvInfo; if none
            // matches, the label still shows the name but no item is flagged and mMcvInfo's grade
            // stays as it was.
            if (StringUtils.isEqual(gradename, info.getGradeName())) {
                info.setIsSelect(true);
                mMcvInfo.setGradeid(info.getGradeId());
                mMcvInfo.setGradeName(info.getGradeName());
                break;
            }
        }
        mSendGradeTv.setText(gradename);

        // The adapter is made only here, after the label list is filled.
        mBiaoQianAdapter = new SendMcvBiaoQianAdapter(mContext, mLabels);
        mBiaoQianGv.setAdapter(mBiaoQianAdapter);

    }

    @Override
    public void onClick(View view) {
        // One click handler covers the title bar buttons, the grade field and every control of the
        // recipient panel.
        switch (view.getId()) {
            //取消
            case R.id.edit:
                clickBack();
                break;

            //选择年级
            case R.id.grade_tv:
                clickSelGrade();
                break;

            //下一步
            case R.id.finish:
                clickNext();
                break;

            //取消发送
            case R.id.sendcancel_tv:
                mSendObjRl.setVisibility(View.GONE);
                break;

            //发送窗口
            case R.id.sendobj_tv:
                mSendObjRl.setVisibility(View.VISIBLE);
                break;
            case R.id.sendall_tv:
                clickSendSelect(AcceptorInfo.AcceptType.ALL_STU);
                break;
            case R.id.sendwrong_tv:
                clickSendSelect(AcceptorInfo.AcceptType.WRONG_STU);
                break;
            case R.id.sendsinle_tv:
                clickSendSelect(AcceptorInfo.AcceptType.SPECIFIED);
                break;
        }
    }

    /**
     * Asks for confirmation; only the sure button dismisses, and cancel leaves the form as it is.
     */
    private void clickBack() {
        ConfirmDialog dialog = new ConfirmDialog(mContext);
        dialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
            @Override
            public void onSureClick() {
                dismiss();
            }

            @Override
            public void onCancelClick() {
            }
        });
        dialog.createDialog("确定退出微课上传？").show();
    }

    //下一步
    private void clickNext() {
        // Because of the break, count ends as 0 or 1 and only says whether any label is selected.
        int count = 0;
        for (McvLabelInfo info : mLabels) {
            if (info.isIsSelect()) {
                count++;
                break;
            }
        }
        if (count == 0) {
            ToastUtil.showShort(mContext, "请选择标签");
            return;
        }


        // Student ids are required only for the specific-students type; the other types send
        // without them.
        if (mMcvInfo.getAcceptType() == AcceptorInfo.AcceptType.SPECIFIED) {
            if (StringUtils.isEmpty(mMcvInfo.getStuIds())) {
                ToastUtil.showShort(mContext, "请选择请选择发送学生");
                return;
            }
        }


        if (StringUtils.isEmpty(mMcvTitleEt.getText())) {
            ToastUtil.showShort(mContext, "请填写标题");
            return;
        }

        // The edited title is stored before the upload so getSendMcvParams sends it rather than
        // the original.
        mMcvInfo.setTitle(mMcvTitleEt.getText().toString());

        //当前只是上传微课
        mLoadView.startLoadingView();

        // Files go under the "mcv/" upload type; progress reports are ignored.
        OSSUploadHelper uploadHelper = new OSSUploadHelper();
        uploadHelper.setUploadType("mcv/");
        uploadHelper.setOSSUploadListener(new OSSUploadListener() {
            @Override
            public void onProcess(int process) {
            }

            @Override
            public void onSuccess(List<String> fileNames) {
                // Only the first returned file name is used as the stored path; an empty or null
                // list counts as a failure.
                if (fileNames != null && fileNames.size() > 0) {
                    //上传成功 调用提交接口
                    sendMcv(fileNames.get(0));
                } else {
                    onFail();
                }
            }

            @Override
            public void onFail() {
                mLoadView.stopLoadingView();
                // On failure the dialog stays open with its form intact, so the user can press
                // next again.
                ToastUtil.showShort(mContext, "微课发送失败，请重试！");
            }

        });
        uploadHelper.startSingleUpload(mMcvInfo.getPackagePath());
    }

    //微课分享
    private void sendMcv(String alipath) {
        RequestParams params = getSendMcvParams(alipath);
        String url = UrlFactoryEx.getUploadMvcFileUrl2();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url,
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        // With no listener set, even a code-1 reply goes to fail, so the dialog
                        // stays open and shows the failure toast.
                        if (CommonJsonParse.getRequestCode(result) == 1 && mListener != null) {
                            mLoadView.stopLoadingView();
                            dismiss();
                            mListener.sendMcvSuc();
                        } else {
                            // this.fail calls this callback's own fail, which stops loading and
                            // shows the toast without dismissing.
                            this.fail(result);
                        }
                    }

                    @Override
                    public void fail(String result) {
                        mLoadView.stopLoadingView();
                        ToastUtil.showShort(mContext, "微课发送失败，请重试！");
                    }
                });
    }

    private RequestParams getSendMcvParams(String alipath) {
        RequestParams params = new RequestParams();

        // The grade comes from mMcvInfo, which initData and the grade dialog's dismiss handler write.
        params.put("gradeid", mMcvInfo.getGradeid());
        params.put("gradename", mMcvInfo.getGradeName());

        AcceptorInfo.AcceptType type = mMcvInfo.getAcceptType();
        // ispublish is "1" only for all students; wrong-answer and specific students both send
        // "0".
        if (type == AcceptorInfo.AcceptType.ALL_STU) {
            params.put("ispublish", "1");
        } else {
            params.put("ispublish", "0");
        }

        params.put("alipath", alipath);

        //获取选中微课标签
        String labels = "";
        // Selected tags are joined with a trailing comma, e.g. tags a and b give "a,b,"; clickNext
        // ensures at least one is selected.
        for (int i = 0; i < mLabels.size(); i++) {
            McvLabelInfo label = mLabels.get(i);
            if (label.isIsSelect()) {
                labels += label.getTag();
                labels += ",";
            }
        }
        params.put("tags", labels);

        try {
            JSONObject savejson = new JSONObject();
            // An empty or null id string is sent as "", so the key is always present.
            savejson.put("stuid", StringUtils.isEmpty(mMcvInfo.getStuIds()) ? "" : mMcvInfo.getStuIds());//stuid可以传递空白
            savejson.put("workid", mMcvInfo.getWorkId());
            savejson.put("userid", mMcvInfo.getUserId());
            savejson.put("time", mMcvInfo.getTime());
            savejson.put("mainids", mMcvInfo.getMainIds());
            savejson.put("title", mMcvInfo.getTitle());
            savejson.put("classid", mMcvInfo.getClassId());
            // stutype is the enum's ordinal, so reordering AcceptType's constants changes the
            // number sent.
            savejson.put("stutype", mMcvInfo.getAcceptType().ordinal());

            // If building the JSON throws, the catch below leaves savejson out of the params
            // entirely.
            params.put("savejson", savejson.toString());

        } catch (Exception e) {
        }
        return params;
    }


    /**
     * 点击发送对象
     */
    private void clickSendSelect(AcceptorInfo.AcceptType accepttype) {
        // The panel closes on any choice, and the shown text and selected states are reset to the
        // chosen type only.
        mSendObjRl.setVisibility(View.GONE);
        if (accepttype == AcceptorInfo.AcceptType.ALL_STU) {
            mSendObjTv.setText("全体学生");
            mAllStuTv.setSelected(true);
            mWrongStuTv.setSelected(false);
            mSingleStuTv.setSelected(false);
            mMcvInfo.setAcceptType(AcceptorInfo.AcceptType.ALL_STU);

        } else if (accepttype == AcceptorInfo.AcceptType.WRONG_STU) {
            mSendObjTv.setText("错误学生");
            mAllStuTv.setSelected(false);
            mWrongStuTv.setSelected(true);
            mSingleStuTv.setSelected(false);
            mMcvInfo.setAcceptType(AcceptorInfo.AcceptType.WRONG_STU);
        } else {
            mSendObjTv.setText("特定学生");
            mAllStuTv.setSelected(false);
            mWrongStuTv.setSelected(false);
            mSingleStuTv.setSelected(true);
            // Stored student ids are not cleared here or on the other branches, so earlier choices
            // are still sent as stuid after switching type.
            mMcvInfo.setAcceptType(AcceptorInfo.AcceptType.SPECIFIED);

            // Picking specific students always opens the student picker, even when ids were chosen
            // before.
            clickSingleStu();
        }
    }

    private void clickSingleStu() {

        // An empty cached list is treated like no cache and triggers a new request.
        if (mClassInfos != null && mClassInfos.size() > 0) {
            showStuSelectDialog();
        } else {
            mLoadView.startLoadingView();

            String url = UrlFactoryEx.getStudentsByClassIds();
            RequestParams params = new RequestParams();
            params.put("classids", mAllClsIds);
            HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
                @Override
                public void success(String result) {
                    if (CommonJsonParse.getRequestCode(result) == 1) {

                        // Fresh containers are built on each successful fetch before parsing fills
                        // them.
                        mClassInfos = new ArrayList<ClassInfo>();
                        mAllStuInfos = new HashMap<>();
                        JSONParse.parseStuInfo(result, mClassInfos, mAllStuInfos);

                        mLoadView.stopLoadingView();

                        showStuSelectDialog();

                    } else {
                        fail(result);
                    }

                }

                @Override
                public void fail(String result) {
                    mLoadView.stopLoadingView();
                    // After a failure the type stays SPECIFIED, so clickNext blocks sending until
                    // students are chosen.
                    ToastUtil.showShort(mContext, "获取学生失败，请重试！");
                }
            });
        }

    }


    private void showStuSelectDialog() {
        List<String> selectids = new ArrayList<>();
        // Stored ids are comma-joined with a trailing comma; empty pieces are skipped, so "a,b,"
        // gives the preselection ["a","b"].
        String ids = mMcvInfo.getStuIds();
        if (!StringUtils.isEmpty(ids)) {
            String[] idstr = ids.split(",");
            for (String str : idstr) {
                if (!StringUtils.isEmpty(str)) {
                    selectids.add(str);
                }
            }
        }

        SendStuSelectDialog dialog = new SendStuSelectDialog(mContext, R.style.FullScreemDialog, mClassInfos, mAllStuInfos, selectids);
        dialog.setSendStuSelectListenner(new SendStuSelectDialog.SendStuSelectListenner() {
            @Override
            public void selectStuAction(List<String> stuids) {
                try {
                    String ids = "";
                    for (String id : stuids) {
                        // Written back in the same trailing-comma form parsed above; an empty
                        // selection gives "", which clickNext rejects for specific students.
                        ids = ids + id + ",";
                    }
                    mMcvInfo.setStuIds(ids);

                } catch (Exception e) {
                }
            }
        });
        dialog.show();
    }


    //选择年级
    private void clickSelGrade() {
        // The grade picker works on mGradeInfos directly, and its result is read only when it is
        // dismissed.
        ShowGradeDialog dialog = new ShowGradeDialog(mContext, R.style.FullScreemDialog, mGradeInfos);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                //选择年级
                for (GradeInfo info : mGradeInfos) {
                    // The first flagged grade wins; if none is flagged, the label and mMcvInfo
                    // stay unchanged.
                    if (info.getIsSelect()) {
                        mSendGradeTv.setText(info.getGradeName());

                        mMcvInfo.setGradeid(info.getGradeId());
                        mMcvInfo.setGradeName(info.getGradeName());
                        //保存下来
                        IniUtils.putString(mMcvInfo.getUserId() + "grade", info.getGradeName());

                        break;
                    }
                }
            }
        });
        dialog.show();
    }

}
