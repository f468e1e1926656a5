/*
 * Loads an already sent homework's answer card from the server into the shared AssignmentInfo
 * singleton, shows it with question and answer files and micro-lessons, and lets the teacher
 * change the defaults of choice and judge questions. onCreateView reads the intent and calls
 * httpGet. Its success callback parses files, micro-lessons, title, tips, questions and the
 * selected classes and students, then calls loadView to wire the screen, while showView adds the
 * per-question modify buttons. On "next", if a JSON url is set, local formula images of auto-fill
 * answers are uploaded, their URLs are written back in the same order, and completeSetHomeWork
 * posts the question JSON from getQuestionData. Otherwise the title and tips are stored and
 * HomeworkSendShell opens with the class and student ids held here and in HomeworkSendClassData.
 */
package com.iflytek.homework.createhomework.add;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.models.AutoFillAnswerModel;
import com.iflytek.commonlibrary.models.BigQuestionAbstract;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.commonlibrary.models.QuestionEnum;
import com.iflytek.commonlibrary.models.SmallQuestionAbstract;
import com.iflytek.commonlibrary.module.webviewDoc.WebviewActivity;
import com.iflytek.commonlibrary.photo.PhotoItemShell;
import com.iflytek.commonlibrary.picture_ui.GridViewAdapter;
import com.iflytek.commonlibrary.question.impl.AutoFillBigQuestion;
import com.iflytek.commonlibrary.question.impl.ChoiceSmallQuestion;
import com.iflytek.commonlibrary.question.impl.FillSmallQuestion;
import com.iflytek.commonlibrary.question.impl.JudgeSmallQuestion;
import com.iflytek.commonlibrary.question.impl.VoiceEvalSmallQuestion;
import com.iflytek.commonlibrary.question.impl.VoiceSmallQuestion;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.MenuMcvExView;
import com.iflytek.commonlibrary.utils.MenuPictureExView;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.common_ui.ChoiceModify_Default_InfoDialog;
import com.iflytek.homework.common_ui.SubjectModify_Default_InfoDialog;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.GroupStudentModel;
import com.iflytek.homework.upload.helpers.DownLanHwHelper;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.HistoryJsonParse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 显示已发布作业的详细信息的Actor<br>
 */
public class CheckSentedActor extends HomeWorkAnswerCardActor {
    /**是否lan作业*/
    private boolean isLanHw = false;

    /**
     * Dialog for the score, small-question count and option count of a choice question. It is kept
     * in a field so the message 3 case of mHandler can open its keyboard after the dialog is
     * shown.
     */
    private ChoiceModify_Default_InfoDialog mChoiceModify_Default_InfoDialog;

    /**
     * Dialog used for judge questions; the message 2 case of mHandler opens its keyboard after it
     * is shown.
     */
    private SubjectModify_Default_InfoDialog mSubjectModify_Default_InfoDialog;

    /**布置作业被选班级id*/
    private ArrayList<String> mSelectedClassIds = new ArrayList<>();

    /**被选中学生ID*/
    private ArrayList<String> mSelectedStuIds = new ArrayList<>();

    /**
     * Micro-lesson panel, built once in loadView with deletion turned off. Later loadView calls
     * only re-run initView on it.
     */
    private MenuMcvExView mMvcExView = null;

    // 题目预览控制代码
    private GridView mQuestionView = null;

    /**
     * Parent id from the intent; onCreateView compares it with mCurrentId to decide whether the
     * finish button stays visible.
     */
    private String mParentid;

    /**
     * 照片管理扩展窗口
     */
    private MenuPictureExView mPictureExView = null;

    /**
     * Music dialog most recently opened from the question preview grid. Each tap replaces it, so
     * pause() only reaches the latest one.
     */
    private MusicPlayDialog mPlayDialog = null;

    /**
     * Passes both arguments unchanged to the parent answer-card actor.
     */
    public CheckSentedActor(Context context, int id){
        super(context,id);
    }

    /**
     * Sets up the title and buttons, reads the intent extras and starts the detail request. The
     * view wiring that needs server data waits for loadView, which runs from the request callback.
     */
    @Override
    public void onCreateView(){
        isSmallSort = false;

        mLoadingView = (LoadingView) findViewById(R.id.loadview);
        // The loading view is prepared here so httpGet can start and stop its animation.
        mLoadingView.loadView();

        TextView titleView = (TextView) findViewById(R.id.center_title);
        titleView.setText("设置答题卡");

        Button finishBtn = (Button) findViewById(R.id.finish);
        finishBtn.setText("下一步");
        finishBtn.setOnClickListener(this);

        findViewById(R.id.save_template).setOnClickListener(this);

        // Runs before httpGet, whose callback fills this same singleton with the fetched card.
        AssignmentInfo.getInstance().resettInstance();

        // A missing intent leaves mCurrentId, isLanHw, isAllEdit and mParentid at their previous
        // values, and the visibility check below still runs.
        Intent intent = getIntent();
        if(intent != null) {
            // draftid becomes the id sent to the server: as workid on the normal path and as
            // homeworkid on the LAN path.
            mCurrentId = intent.getStringExtra("draftid");
            isLanHw = intent.getBooleanExtra("islan",false);

            // When the extra is absent, the card counts as fully editable.
            isAllEdit = intent.getBooleanExtra("isalledit", true);
            mParentid = intent.getStringExtra("parentid");
        }
        // The finish button survives only when the ids match and isAllEdit is true.
        // TextUtils.equals treats two nulls as equal. Example: draftid "a" and parentid "b" hide
        // it; "a" and "a" with isalledit false also hide it.
        if(!TextUtils.equals(mCurrentId,mParentid)){
            finishBtn.setVisibility(View.GONE);
        }
        else {
            finishBtn.setVisibility(View.VISIBLE);
        }
        if(!isAllEdit){
            finishBtn.setVisibility(View.GONE);
        }

        // The edit label is hidden on this screen.
        findViewById(R.id.hwcard_edit_tv).setVisibility(View.GONE);

        // Every view that depends on the fetched card is set up later in loadView, once the
        // request succeeds.
        httpGet();
    }

    @Override
    public void onLoadView(){
        super.onLoadView();
    }

    /**
     * 请求数据<br>
     */
    private void httpGet(){
        // The spinner runs until one of the two callbacks stops it.
        mLoadingView.startLoadingView();
        RequestParams param = new RequestParams();
        param.put("workid", mCurrentId);
        param.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());

        // The default endpoint takes workid and userid. For LAN homework the whole parameter
        // object is replaced, so only homeworkid is sent.
        String url = UrlFactoryEx.getSentedDetailUrl();
        //如果是lan作业
        if(isLanHw){
            url = UrlFactoryEx.getReportByLan();
            param = new RequestParams();
            param.put("homeworkid",mCurrentId);
        }
        HomeworkHttpHandler.getInstance().sendRequestUrl(param, url,new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Callbacks can arrive after the screen has closed; in that case they return
                // before touching any view or shared state.
                if(getContext() == null){
                    return;
                }
                if(getContext() instanceof Activity){
                    if(CommonUtils.isActivityDestroyed((Activity) getContext())){
                        return;
                    }
                }
                mLoadingView.stopLoadingView();
                // Clears the singleton's lists so the parsers below append only this response's
                // data.
                AssignmentInfo.getInstance().clearAllListObjs();
                //解析试题列表中的json
                HistoryJsonParse.parsePics(AssignmentInfo.getInstance().getQueFileList(),
                        result, "picpaths",isLanHw);
                //解析答案列表中的json
                HistoryJsonParse.parsePics(AssignmentInfo.getInstance().getAnwFileList(),
                        result, "anwpicpaths",isLanHw);
                //解析微课信息
                HistoryJsonParse.parseMcv(AssignmentInfo.getInstance().getAirMcvInfos(), result);
                //解析作业信息
                parseHomeWorkInfo(result);
                // Runs after parseHomeWorkInfo so the question data and the selected ids come from
                // the same response.
                parseSeSelectedClass(result);
                // Must follow the parsing, because loadView reads the title, the tips and the
                // sizes of the file and micro-lesson lists.
                CheckSentedActor.this.loadView();
            }

            @Override
            public void fail(String result) {
                if(getContext() == null){
                    return;
                }
                if(getContext() instanceof Activity){
                    if(CommonUtils.isActivityDestroyed((Activity) getContext())){
                        return;
                    }
                }
                // On failure the user sees a short message and the hosting activity is finished,
                // so there is no retry on this screen.
                mLoadingView.stopLoadingView();
                ToastUtil.showShort(getContext(), "数据获取失败，请重试");
                ((Activity) getContext()).finish();
            }
        });
    }

    /**
     * 解析返回的json里面的班级id跟学生id信息<br>
     */
    private void parseSeSelectedClass(String result){
        // Both values are read as comma-separated id strings from the top level of the response.
        String classids = CommonJsonParse.getObjectValue("classids",result);
        String stuids = CommonJsonParse.getObjectValue("studentids",result);

        // Each class id is appended to mSelectedClassIds. Example: "c1,c2" adds "c1" and "c2". An
        // empty string adds nothing.
        if(classids.length() > 0){
            String[] ary = classids.split(",");
            for (String item:ary){
                mSelectedClassIds.add(item);
            }
        }

        // The shared selection is emptied before the refill, so it holds only this homework's
        // students.
        HomeworkSendClassData.INSTANCE.selectList.clear();
        if(stuids.length() > 0){
            // Each student id yields one GroupStudentModel carrying only its id, and the id is
            // also added to mSelectedStuIds. Example: "s1,s2" gives two models and two ids.
            String[] ary = stuids.split(",");
            for (String item:ary){
                GroupStudentModel info = new GroupStudentModel();
                info.setId(item);
                mSelectedStuIds.add(item);
                HomeworkSendClassData.INSTANCE.selectList.add(info);
            }
        }
    }

    /**
     * 当数据请求结束,调用
     */
    private void loadView(){
        // Listeners are attached only after data arrives, so the panels cannot be toggled while
        // the request is pending.
        findViewById(R.id.upload_pic_tv).setOnClickListener(this);
        findViewById(R.id.upload_mvc_tv).setOnClickListener(this);
        findViewById(R.id.fh).setOnClickListener(this);
        findViewById(R.id.finish).setOnClickListener(this);

        // These inherited fields are bound here because the parent's showView and the finish
        // handler read them.
        mContentLly = (LinearLayout)findViewById(R.id.card_content);
        mTotalScoreView = (TextView)findViewById(R.id.total);

        mEtWorkTitle = (EditText)findViewById(R.id.worktitle);
        String title = AssignmentInfo.getInstance().getTitle();
        mEtWorkTitle.setText(title);
        // Moves the cursor to the end of the prefilled title.
        mEtWorkTitle.setSelection(mEtWorkTitle.getText().length());
        String tips = AssignmentInfo.getInstance().getTips();
        // The tips editor is bound only when tips exist. Otherwise mEtWorkTips stays unbound,
        // which is why the finish handler checks it for null before reading it.
        if(!StringUtils.isEmpty(tips)){
            findViewById(R.id.queask_ll).setVisibility(View.VISIBLE);
            mEtWorkTips = (EditText)findViewById(R.id.et_queask);
            mEtWorkTips.setText(tips);
            mEtWorkTips.setSelection(mEtWorkTips.getText().length());
        }

		// Built once. The label shows how many micro-lessons were parsed, and the panel is given
		// the singleton's micro-lesson list.
		if (null == mMvcExView) {
			mMvcExView = new MenuMcvExView(getContext(),
					17, false);
			mMvcExView.setDeleteAble(false);
			mUploadMvc_ll = (LinearLayout) findViewById(R.id.mvc_ll);
			mUploadMvc_tv = (TextView) findViewById(R.id.upload_mvc_tv);
			mUploadMvc_tv.setText("查看微课(" + AssignmentInfo.getInstance().getAirMcvInfos().size() + ")");
			mUploadMvc_ll.addView(mMvcExView);
			mMvcExView.setSelectMcvInfos(AssignmentInfo.getInstance()
					.getAirMcvInfos());
		}
		// Runs on every loadView call, including when the panel already exists.
		mMvcExView.initView(myHandler);

        // Answer-file panel, built once with deletion off. This actor is its type listener, and
        // its label shows the number of answer files.
        if(null == mPictureExView){
            mPictureExView = new MenuPictureExView(getContext(), false, true, false, false);
            mPictureExView.setDeleteAble(false);
            mPictureExView.setTypeListenner(this);
            mPictureExView.notifyDataSetChanged();
            mUploadPic_ll = (LinearLayout)findViewById(R.id.pic_ll);
            mUploadPic_tv = (TextView)findViewById(R.id.upload_pic_tv);
            mUploadPic_tv.setText("查看答案(" + AssignmentInfo.getInstance().getAnwFileList().size() + ")");
            mUploadPic_ll.addView(mPictureExView);
            mPictureExView.setMaterialInfos(AssignmentInfo.getInstance().getAnwFileList());
        }
        // Re-initialised on every loadView with myHandler, like the micro-lesson panel.
        mPictureExView.initView(9,myHandler,true);
        // The question preview is built and the inherited audio text download starts only after
        // both panels are ready.
        showQueImg();
        downloadAudioTxt();
    }

    /**
     * 显示题目预览窗口
     */
    private void showQueImg() {
        // The preview area is shown only when question files were parsed. The grid itself is built
        // once, guarded by mQuestionView.
        if (AssignmentInfo.getInstance().getQueFileList().size() != 0) {
            mPicEx_Lly = (LinearLayout) findViewById(R.id.picex_lly);
            mPicEx_Lly.setVisibility(View.VISIBLE);

            if(null==mQuestionView){
                // 题目控制初始化
                View mRootView = ActivityCenter.getView(getContext(),
                        R.layout.picture_view);
                mQuestionView = (GridView)
                        mRootView.findViewById(R.id.picture_gv);
                 mQuestionView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                        long arg3) {
                            // The tapped item comes from the adapter at the tapped position, which
                            // lines up with the question file list passed to setData.
                            MaterialInfoItem iteminfo = mQuestionadapter.getItem(arg2);
                            // Conversion counts as done only when the status string equals "3";
                            // that flag chooses between the picture viewer and the fallbacks.
                            boolean success = "3".equals(iteminfo
                                    .getConvertstatus());
                            // Only Normal and Music items react to a tap; every other type is
                            // ignored.
                            switch (iteminfo.getMaterialType()) {
                                case Normal:
                                    // A missing extension becomes an empty string so the
                                    // comparisons below cannot throw.
                                    String tmp = iteminfo.docext == null ? "" : iteminfo.docext.toLowerCase();
                                    // htm and html files always open in the web view, whatever
                                    // their conversion status.
                                    if (tmp.equals("htm") || tmp.equals("html")) {
                                        WebviewActivity.start(getContext(), iteminfo.getDownloadurl(),
                                                iteminfo.getTitle());

                                    } else {
                                        // 预览
                                        if (success) {
                                            // Converted files open in the picture viewer at the
                                            // tapped position, with the whole question list,
                                            // deletion disabled and request code 6.
                                            Intent intent = new Intent(getContext(),
                                                    PhotoItemShell.class);
                                            intent.putExtra("ID", arg2);
                                            intent.putExtra("type",
                                                    17);
                                            intent.putExtra("pic", AssignmentInfo.getInstance().getQueFileList());
                                            intent.putExtra("isCanDelete", false);
                                            intent.putExtra("title", "题目预览");
                                            ((Activity) getContext()).startActivityForResult(intent, 6);
                                        } else {
                                            if(iteminfo.docext != null){
                                                // Unconverted office documents and PDFs fall back to
                                                // the web view. Any other extension, or no
                                                // extension, only shows a short message.
                                                if(tmp.equals("ppt") || tmp.equals("pptx") || tmp.equals("doc")
                                                        || tmp.equals("docx") || tmp.equals("xls") || tmp.equals("xlsx")
                                                        || tmp.equals("pdf")){
                                                    WebviewActivity.start(getContext(), iteminfo.getDownloadurl(),
                                                            iteminfo.getTitle());
                                                }
                                                else{
                                                    ToastUtil.show(getContext(), "转换失败，而且也不能使用网页预览",
                                                            0);
                                                }
                                            }
                                            else{
                                                ToastUtil.show(getContext(), "转换失败，而且也不能使用网页预览",
                                                        0);
                                            }

                                        }
                                    }
                                    break;

                                case Music:
                                    // Each tap creates a new dialog and overwrites the field, so
                                    // pause() affects only the latest player.
                                    mPlayDialog = new MusicPlayDialog(getContext());
                                    mPlayDialog.start(iteminfo.getThumbUrl());
                                    break;
                                default:
                                    break;
                            }
                        }
                         });



                // The inflated grid layout is added to the preview area before its adapter is
                // attached.
                mPicEx_Lly.addView(mRootView);

                // The adapter is read-only and bound to the singleton's question file list.
                mQuestionadapter = new GridViewAdapter(getContext());
                mQuestionadapter.setIsEdit(false);
                mQuestionadapter.setData(AssignmentInfo.getInstance().getQueFileList());
                mQuestionView.setAdapter(mQuestionadapter);

            }

        }

    }

    /**
     * 播放微课文件
     */
    private void clickPlaying(int id, McvInfo info) {
        // A null or empty URL shows a "file not found" message. Otherwise id 0 starts the player
        // with true and any other id with false, always passing the lesson id.
        String path = info.getUrl();
        if (path == null || StringUtils.isEmpty(path)) {
            ToastUtil.showShort(getContext(), "找不到该文件");
        } else {
            if (id == 0) {// 开始播放
                CommonUtils.startCoursewareBasePlayerActivity(getContext(), true,
                        path, info.getLessonId());
            } else {
                CommonUtils.startCoursewareBasePlayerActivity(getContext(), false,
                        path, info.getLessonId());
            }
        }
    }

    @Override
    public void showView(){
        // The parent fills mContentLly first. The loop below assumes child i of that layout
        // belongs to big question i, in the same order.
        super.showView();
        List<BigQuestionAbstract> bigQuestions = AssignmentInfo.getInstance().getBigQuestions();
        for(int i=0; i<bigQuestions.size(); i++){
            BigQuestionAbstract infoItem = bigQuestions.get(i);
            mModifyBtn = (LinearLayout) mContentLly.getChildAt(i).findViewById(R.id.modify_default);
            // Only choice and judge questions keep their modify button. The button's tag stores
            // the question index, which MyClickListenner reads back.
            if(infoItem.getQuestionType() != QuestionEnum.CHANCE && infoItem.getQuestionType() != QuestionEnum.JUDGE){
                /**隐藏不需要可修改的button*/
                mModifyBtn.setVisibility(View.GONE);
            }
            else{
                mModifyBtn.setTag(i);
                mModifyBtn.setOnClickListener(new MyClickListenner(infoItem.getQuestionType()));
            }
            /**不可编辑的情况下*/
            mModifyBtn.setClickable(isAllEdit);
        }
    }

    /**
     * index is the big question's position in the singleton list; it is looked up again only when
     * the user confirms.
     */
    private void showChoiceModifyDialog(int index){
        mChoiceModify_Default_InfoDialog = new ChoiceModify_Default_InfoDialog(getContext(),false);
        mChoiceModify_Default_InfoDialog.setOnRecordInfoListener(new ChoiceModify_Default_InfoDialog.OnModifyDefaultChangeListener() {

            @Override
            public void onSureClick(int smallcount, int count, float score) {
                // Changes apply directly to the shared question object, and showView redraws from
                // it.
                BigQuestionAbstract bigQuestion = AssignmentInfo.getInstance().getBigQuestions().get(index);
                bigQuestion.setDefaultScore(score);
                // When the option count changes, every existing small question's options are
                // cleared, because old answers may point at options that no longer exist.
                if(count != bigQuestion.getOptionCount()){
                    // 如果更改了选项数，把原有的答案都清空
                    for(SmallQuestionAbstract small : bigQuestion.getSmallQuestions()){
                        small.getOptions().clear();
                    }
                }
                // The list is resized to the new count. Example: 5 questions changed to 8 adds
                // three new choice questions with indexes 5, 6 and 7; changed to 3, the last two
                // are removed.
                int difference = smallcount - bigQuestion.getSmallQuestionCount();
                bigQuestion.setSmallQuestionCount(smallcount);
                if(difference > 0){
                    for(int i=0; i<Math.abs(difference);i++){
                        SmallQuestionAbstract smallQuestion = new ChoiceSmallQuestion();
                        smallQuestion.setOptionCount(count);
                        smallQuestion.setScore(score);
                        bigQuestion.addSmallQuestion(smallQuestion);
                        // The index equals the position just taken in the list, so new questions
                        // continue the numbering.
                        smallQuestion.setIndex(AssignmentInfo.getInstance().getBigQuestions().get(index).getSmallQuestions().size() - 1);
                    }
                }
                else if(difference < 0){
                    for(int i=0;i!=Math.abs(difference); i++){
                        int size = bigQuestion.getSmallQuestions().size();
                        bigQuestion.getSmallQuestions().remove(size-1);
                    }
                }
                // After resizing, every small question, old or new, gets the same score and option
                // count.
                bigQuestion.setOptionCount(count);
                for(SmallQuestionAbstract small : bigQuestion.getSmallQuestions()){
                    small.setScore(score);
                    small.setOptionCount(count);
                }
                // Redraws the card, which also rebuilds the modify buttons and their listeners.
                showView();
            }

            @Override
            public void onCancelClick() {
            }
        });
        mChoiceModify_Default_InfoDialog.createDialog(index).show();
        // The zero-delay message runs after show() returns, so the keyboard opens once the dialog
        // exists.
        mHandler.sendEmptyMessageDelayed(3,0);
    }

    /**
     * type is passed on to the dialog; within this class it is only called with "judge".
     */
    private void showSubjectModifyDialog(int index, String type){
        mSubjectModify_Default_InfoDialog = new SubjectModify_Default_InfoDialog(getContext(),false);

        mSubjectModify_Default_InfoDialog
                .setOnModifyDefaultChangeListener(new SubjectModify_Default_InfoDialog.OnSubjectModifyDefaultChangeListener() {

                    @Override
                    public void onSureClick(int smallcount, float score) {
                        AssignmentInfo homeworkinfo = AssignmentInfo.getInstance();
                        BigQuestionAbstract bigQuestion = homeworkinfo.getBigQuestions().get(index);
                        bigQuestion.setDefaultScore(score);
                        // Resizes the same way as the choice dialog. The class of each new small
                        // question follows the big question's type, and judge questions copy the
                        // option count.
                        int difference = smallcount - bigQuestion.getSmallQuestionCount();
                        bigQuestion.setSmallQuestionCount(smallcount);
                        if(difference > 0){
                            for(int i=0; i<Math.abs(difference);i++){
                                SmallQuestionAbstract smallQuestion = null;
                                switch (bigQuestion.getQuestionType()){
                                    case FILL:
                                    case SHORT:
                                        smallQuestion = new FillSmallQuestion();
                                        break;
                                    case VOICE:
                                        smallQuestion = new VoiceSmallQuestion();
                                        break;
                                    case VOICE_EVAL:
                                        smallQuestion = new VoiceEvalSmallQuestion();
                                        break;
                                    case JUDGE:
                                        smallQuestion = new JudgeSmallQuestion();
                                        smallQuestion.setOptionCount(bigQuestion.getOptionCount());
                                        break;
                                    default:
                                        break;
                                }
                                smallQuestion.setScore(score);
                                bigQuestion.addSmallQuestion(smallQuestion);
                                // The index is the new question's position, continuing the
                                // numbering.
                                smallQuestion.setIndex(bigQuestion.getSmallQuestions().size() - 1);
                            }
                        }
                        else if(difference < 0){
                            for(int i=0;i!=Math.abs(difference); i++){
                                int size = bigQuestion.getSmallQuestions().size();
                                bigQuestion.getSmallQuestions().remove(size-1);
                            }
                        }
                        // Every small question takes the confirmed score.
                        for(SmallQuestionAbstract small : bigQuestion.getSmallQuestions()){
                            small.setScore(score);
                        }
                        for(SmallQuestionAbstract small : bigQuestion.getSmallQuestions()){
                            small.setScore(score);
                        }
                        // When small questions are not scored separately, the big score becomes
                        // count times score. Example: 4 questions at 2.5 give 10.
                        if(!bigQuestion.getIsCheckSmall()){
                            bigQuestion.setBigScore(smallcount * score);
                        }
                        showView();
                    }

                    @Override
                    public void onCancelClick() {
                    }


                });

        mSubjectModify_Default_InfoDialog.createDialog(index, type).show();
        // Asks mHandler to open the dialog keyboard once the dialog is showing.
        mHandler.sendEmptyMessageDelayed(2,0);
    }

    /**
     * 解析返回json数据中的作业标题信息。<br>
     *
     * @param result 返回json数据字符串
     */
    protected void parseHomeWorkInfo(String result) {
        // The title comes from "name" on the root object. Tips, finish date and answer time come
        // from the question JSON that HistoryJsonParse extracts, and the inherited parseInfo
        // builds the big questions from it.
        AssignmentInfo s_Assignment = AssignmentInfo.getInstance();
        JSONTokener tokenner = new JSONTokener(result);
        try {
            JSONObject jo_Entity = (JSONObject) tokenner.nextValue();
            String name = jo_Entity.optString("name");
            s_Assignment.setTitle(name);
            String mQuesjson = HistoryJsonParse.getQuestionJson(result);
            String tip = CommonJsonParse.getObjectValue("tips", mQuesjson);
            s_Assignment.setTips(tip);
            s_Assignment.setFinishTime(CommonJsonParse.getObjectValue("workdate", mQuesjson));
            s_Assignment.setAnswerTime(CommonJsonParse.getObjectValue("anwsertime", mQuesjson));
            parseInfo(mQuesjson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            // Back also clears the shared student selection (see clickBack).
            case R.id.fh:
                clickBack();
                break;
            case R.id.finish:
                // Sending stops with a message if any answer is unset or there are no questions at
                // all.
                if(!AssignmentInfo.getInstance().isAnswerSetCompleted()){
                    ToastUtil.showShort(getContext(), "请设置正确答案");
                    return;
                }
                if(AssignmentInfo.getInstance().getBigQuestions().size() == 0){
                    ToastUtil.showShort(getContext(),"请设置作业题目");
                    return;
                }
                // With a non-empty JSON url, formula images are uploaded first and the card is
                // posted by completeSetHomeWork. Otherwise the edited title and tips are stored
                // and the send screen opens with the selected class and student ids.
                if(AssignmentInfo.getInstance().getmJsonurl() != null && !AssignmentInfo.getInstance().getmJsonurl().isEmpty()){
                    startUploadAutoFillPics();
                }
                else{
                    AssignmentInfo.getInstance().setTitle(mEtWorkTitle.getText().toString());
                    if(mEtWorkTips != null){
                        AssignmentInfo.getInstance().setTips(mEtWorkTips.getText().toString());
                    }
                    HomeworkSendShell.start((Activity) getContext(),true,mCurrentId,mAutoSend,1,false,true,
                            mSelectedClassIds,mSelectedStuIds);
                }
                break;
            case R.id.upload_mvc_tv:
                // The two panels are exclusive: tapping one label toggles its panel and hides the
                // other.
                if (mUploadMvc_ll.isShown()) {
                    mUploadMvc_ll.setVisibility(View.GONE);
                } else {
                    mUploadMvc_ll.setVisibility(View.VISIBLE);
                }
                if (mUploadPic_ll.isShown()) {
                    mUploadPic_ll.setVisibility(View.GONE);
                }
                break;
            case R.id.upload_pic_tv:
                if (mUploadMvc_ll.isShown()) {
                    mUploadMvc_ll.setVisibility(View.GONE);
                }
                if (mUploadPic_ll.isShown()) {
                    mUploadPic_ll.setVisibility(View.GONE);
                } else {
                    mUploadPic_ll.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.save_template:
                // Inherited save routine for the current card.
                saveTempLate();
                break;

            default:
                break;
        }
    }

    /**
     * Clearing the shared selection keeps these students from carrying over into the next screen
     * that reads it.
     */
    private void clickBack(){
        HomeworkSendClassData.INSTANCE.selectList.clear();
        ((Activity) getContext()).finish();
    }

    // 开始上传自动批阅作业中的公式图片
    private OSSUploadHelper mOssHelper  = null;
    /**
     * Reuses one upload helper and resets its cancel flag before each run, so an earlier cancel
     * does not block this upload.
     */
    public void startUploadAutoFillPics() {
        if(mOssHelper == null){
            mOssHelper = new OSSUploadHelper();
        }
        mOssHelper.setCancelUpload(false);
        // Walks only auto-fill big questions, in list order; fillAutoFillPics relies on this order
        // to map URLs back.
        List<String> paths = new ArrayList<String>();
        List<BigQuestionAbstract> list = AssignmentInfo.getInstance().getBigQuestions();
        for(BigQuestionAbstract bigQuestion : list){
            if(bigQuestion instanceof AutoFillBigQuestion){
                for(SmallQuestionAbstract smallQuestion : bigQuestion.getSmallQuestions()){
                    for(AutoFillAnswerModel model : smallQuestion.getAnswerList()){
                        // Answers whose path is empty or starts with "http" or "aliba" are left
                        // alone. Only other paths are collected, in traversal order.
                        if(!model.getPath().startsWith("http") && !model.getPath().startsWith("aliba") && !(model.getPath().length() == 0)){
                            paths.add(model.getPath());
                        }
                    }
                }
            }
        }

        // With nothing to upload, the card is posted at once.
        if(paths.size() == 0){
            completeSetHomeWork();
        }
        else{
            // Uploads go under the "homework/" type. Each callback checks that the screen is still
            // alive before acting.
            mOssHelper.setUploadType("homework/");
            mOssHelper.setOSSUploadListener(new OSSUploadListener() {

                @Override
                public void onSuccess(List<String> urls) {
                    if(getContext() == null){
                        return;
                    }
                    if(getContext() instanceof Activity){
                        if(CommonUtils.isActivityDestroyed((Activity) getContext())){
                            return;
                        }
                    }
                    // URLs are written into the answer models before completeSetHomeWork, because
                    // getQuestionData reads those paths when building the request.
                    fillAutoFillPics(urls);
                    completeSetHomeWork();
                }

                @Override
                public void onProcess(int index) {
                    if(getContext() == null){
                        return;
                    }
                    if(getContext() instanceof Activity){
                        if(CommonUtils.isActivityDestroyed((Activity) getContext())){
                            return;
                        }
                    }
                    String text = "正在上传公式";
                    // Progress only updates the wait dialog through mHandler; the index is not
                    // shown.
                    showMsg(text);
                }

                @Override
                public void onFail() {
                    if(getContext() == null){
                        return;
                    }
                    if(getContext() instanceof Activity){
                        if(CommonUtils.isActivityDestroyed((Activity) getContext())){
                            return;
                        }
                    }
                    // On failure the card is not posted, and the dialog is dismissed so the user
                    // can retry.
                    ToastUtil.showShort(getContext(), "作业重置失败，请重试!");
                    dismissDialog();
                }
            });
            mOssHelper.startUpload(paths);
        }
    }

    /**
     * Repeats the traversal and filter of startUploadAutoFillPics, so the i-th URL replaces the
     * i-th collected path. Example: local paths a and b, with URLs u0 and u1, become u0 and u1.
     * urls needs at least as many entries as there were collected paths.
     */
    private void fillAutoFillPics(List<String> urls){
        int i=0;
        List<BigQuestionAbstract> list = AssignmentInfo.getInstance().getBigQuestions();
        for(BigQuestionAbstract bigQuestion : list){
            if(bigQuestion instanceof AutoFillBigQuestion){
                for(SmallQuestionAbstract smallQuestion : bigQuestion.getSmallQuestions()){
                    for(AutoFillAnswerModel model : smallQuestion.getAnswerList()){
                        if(!model.getPath().startsWith("http") && !model.getPath().startsWith("aliba") && !(model.getPath().length() == 0)){
                            // URLs starting with "aliba" get a fixed host prefix; any other URL is
                            // stored as it is.
                            if(urls.get(i).startsWith("aliba")){
                                model.setPath("http://fs.files.example/" + urls.get(i));
                            }
                            else{
                                model.setPath(urls.get(i));
                            }
                            // i advances only for paths that were uploaded, keeping it in step
                            // with the upload list.
                            i++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes the text to the 10086 case of mHandler, which shows it in the wait dialog.
     */
    private void showMsg(String text){
        Message msg = new Message();
        msg.what = 10086;
        msg.obj = text;
        mHandler.sendMessage(msg);
    }

    /**
     * Posts the whole question JSON with the homework id to the update endpoint, or to the LAN
     * endpoint for LAN homework. The wait dialog stays open until a callback closes it.
     */
    @Override
    protected void completeSetHomeWork() {
        /**重置作业*/
        showDialog("正在重置作业,请等待...");
        RequestParams param = new RequestParams();
        param.put("question", getQuestionData().toString());
        param.put("workid", mCurrentId);
        String url = UrlFactoryEx.getUpdateHomeworkUrl();
        if(isLanHw){
            url = UrlFactoryEx.getUpdateHwByLan();
        }
        HomeworkHttpHandler.getInstance().sendRequestUrl(param, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if(getContext() == null){
                    return;
                }
                if(getContext() instanceof Activity){
                    if(CommonUtils.isActivityDestroyed((Activity) getContext())){
                        return;
                    }
                }

                // Only request code 1 counts as success. Any other code goes through fail("") to
                // show the failure message and dismiss the dialog.
                if(CommonJsonParse.getRequestCode(result) == 1){
                    handleSendSuc();
                }
                else{
                    fail("");
                }
            }

            @Override
            public void fail(String result) {
                if(getContext() == null){
                    return;
                }
                if(getContext() instanceof Activity){
                    if(CommonUtils.isActivityDestroyed((Activity) getContext())){
                        return;
                    }
                }
                ToastUtil.showShort(getContext(),"作业发送失败");
                dismissDialog();
            }
        });
    }

    /**当作业发送成功后的处理*/
    private void handleSendSuc(){
        // Without the islandown extra, success is reported at once. With it, the LAN homework is
        // downloaded first, and the dialog stays open until the download reports back.
        boolean islandown = getIntent().getBooleanExtra("islandown",false);
        if(!islandown){
            dismissDialog();
            ToastUtil.showShort(getContext(), "作业发送成功");
            UMClickCardAction();
            // Broadcast of event 769 through AppModule; the same call follows a successful LAN
            // download.
            AppModule.instace().broadcast(getContext(), 769, null);
        }
        else{
            DownLanHwHelper helper = new DownLanHwHelper(getContext(),mCurrentId);
            helper.setDownInterface(new DownLanHwHelper.downLanHwInter() {
                @Override
                public void onDownResult(boolean isSuc) {
                    // The dialog closes whatever the result; only a successful download reports
                    // success, logs the event and broadcasts.
                    dismissDialog();
                    if(isSuc) {
                        ToastUtil.showShort(getContext(),"作业发送成功");
                        UMClickCardAction();
                        AppModule.instace().broadcast(getContext(), 769, null);
                    }
                    else{
                        ToastUtil.showShort(getContext(),"作业发送失败");
                    }
                }
            });
            helper.startDown();
        }
    }

    /**
     * Logs a Umeng event "assignhw_card" with the attribute __ct__ = card and a value of 1.
     */
    private void UMClickCardAction(){
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("__ct__","card");
        MobclickAgent.onEventValue(getContext(), "assignhw_card", map, 1);
    }

    /**
     * 组装所有题目的具体信息。<br>
     *
     * @return 返回所有题目信息
     */
    private JSONArray getQuestionData() {
        // Builds one JSON object per big question, in list order.
        AssignmentInfo s_AssignmentInfo = AssignmentInfo.getInstance();
        JSONArray ja_quesdatas = new JSONArray();
        try {
            for (int i = 0; i < s_AssignmentInfo.getBigQuestions().size(); i++) {
                JSONObject question = new JSONObject();
                BigQuestionAbstract binfo = s_AssignmentInfo.getBigQuestions().get(i);
                // quecount is the stored count, which the modify dialogs keep equal to the list
                // size.
                question.put("quecount", binfo.getSmallQuestionCount());
                question.put("perscore", binfo.getDefaultScore());
                question.put("startsort", binfo.getStartQueNum());
                question.put("title", binfo.getTitle());
                question.put("id", binfo.getId());
                // typeid depends on the declaration order of QuestionEnum: the first constant maps
                // to 1, the second to 2, and so on.
                question.put("typeid", binfo.getQuestionType().ordinal() + 1);
                // Optional keys: halfscore only for half-right questions, optionscount only for
                // choice, and isblank ("1" or "0") only for auto-fill.
                if(binfo.isHalfright()){
                    question.put("halfscore",binfo.getHalfrightScore());
                }
                if(binfo.getQuestionType() == QuestionEnum.CHANCE){
                    question.put("optionscount", binfo.getOptionCount());
                }
                if(binfo instanceof AutoFillBigQuestion){
                    question.put("isblank", binfo.isBlank() ? "1":"0");
                }
                setBigQuesJsonData(question, binfo.getQuestionType(), binfo);

                ja_quesdatas.put(question);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ja_quesdatas;
    }

    /**
     * 设置各题文本内容。<br>
     *
     * @param objQuestion       每题总JSON
     * @param type              题目类型
     * @param bInfo             该大题的类。
     */
    private void setBigQuesJsonData(JSONObject objQuestion, QuestionEnum type,
                                    BigQuestionAbstract bInfo) {
        // Fills the "ques" array of one big question. Auto-fill small questions are blanks grouped
        // into questions; every other type maps one to one.
        JSONArray sQueArray = new JSONArray();
        try {
            List<SmallQuestionAbstract> sInfos = bInfo.getSmallQuestions();
            int size = sInfos.size();
            SmallQuestionAbstract sInfo;
            JSONObject sQueObj = null;
            // Within an auto-fill question, a blank marked first opens a new JSON question and the
            // next blank marked last closes it and adds it. The blanks in between become its
            // answer entries.
            if(bInfo instanceof AutoFillBigQuestion){
                int tempBlankCount = 0;
                float smallQuestionScore = 0;
                JSONArray answerArray = null;
                for(int i=0; i<size; i++){
                    sInfo = sInfos.get(i);
                    // Starting a group resets the blank count and the summed score; the id is sent
                    // only when one exists.
                    if(sInfo.isFirst()){
                        sQueObj = new JSONObject();
                        answerArray = new JSONArray();
                        tempBlankCount = 0;
                        smallQuestionScore = 0;
                        sQueObj.put("quesort", sInfo.getQueSort());
                        sQueObj.put("isable", sInfo.getIsAble());
                        if(sInfo.getId() != null && !sInfo.getId().isEmpty()){
                            sQueObj.put("id", "" + sInfo.getId());
                        }
                    }
                    JSONObject answerObj = new JSONObject();
                    answerObj.put("blankScore",sInfo.getScore());
                    // With isBlank set, the question score is the sum of all its blanks. Otherwise
                    // only the first blank counts. Example: blanks scored 2, 3 and 1 give 6, or 2
                    // without isBlank.
                    if(bInfo.isBlank() || sInfo.isFirst()){
                        smallQuestionScore += sInfo.getScore();
                    }
                    JSONArray detailAnswerArray = new JSONArray();
                    // Each answer model becomes one detail entry holding its text and its image
                    // path, which fillAutoFillPics may already have replaced with an uploaded URL.
                    for(AutoFillAnswerModel detailAnswerModel : sInfo.getAnswerList()){
                        JSONObject detailAnswerObject = new JSONObject();
                        detailAnswerObject.put("blankAnswer", detailAnswerModel.getStr());
                        detailAnswerObject.put("answerAddress", detailAnswerModel.getPath());
                        detailAnswerArray.put(detailAnswerObject);
                    }
                    answerObj.put("detailAnswer", detailAnswerArray);
                    tempBlankCount++;
                    answerArray.put(answerObj);
                    // Only a blank marked last adds the finished group to the array.
                    if(sInfo.isLast()){
                        sQueObj.put("score", smallQuestionScore);
                        sQueObj.put("blankCount", tempBlankCount);
                        sQueObj.put("answer", answerArray);
                        sQueArray.put(sQueObj);
                    }
                }
            }
            else{
                // Every small question always gets score, id, sort and an enable flag, plus fields
                // that depend on its type.
                for (int i = 0; i < size; i++) {
                    sInfo = sInfos.get(i);
                    sQueObj = new JSONObject();
                    sQueObj.put("score", sInfo.getScore());
                    sQueObj.put("id", sInfo.getId());
                    sQueObj.put("quesort", sInfo.getQueSort());
                    sQueObj.put("isable", sInfo.getIsAble());
                    // Choice and judge questions carry the correct answer content.
                    if (type == QuestionEnum.CHANCE || type == QuestionEnum.JUDGE) {
                        sQueObj.put("answer", sInfo.getRightContent());
                    }
                    // For fill and short-answer questions, isphoto follows the big question's
                    // small-picture flag, "1" or "0".
                    if(type == QuestionEnum.FILL || type == QuestionEnum.SHORT){
                        if(bInfo.getIsSmallPicture()){
                            sQueObj.put("isphoto","1");
                        }
                        else{
                            sQueObj.put("isphoto","0");
                        }
                    }
                    // Voice evaluation questions carry their content id.
                    if(type == QuestionEnum.VOICE_EVAL){
                        sQueObj.put("contentId",sInfo.getVoiceOption().getContentId());
                    }
                    sQueArray.put(sQueObj);
                }
            }
            // An exception thrown earlier in this method skips this put, leaving the question
            // without a "ques" key.
            objQuestion.put("ques", sQueArray);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (null != mUploadMvc_ll && mUploadMvc_ll.isShown()) {
                    mUploadMvc_ll.setVisibility(View.GONE);
                } else if (null != mUploadPic_ll && mUploadPic_ll.isShown()) {
                    mUploadPic_ll.setVisibility(View.GONE);
                } else {
                    clickBack();
                }
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public void pause() {
        super.pause();
        if (null != mPlayDialog) {
            mPlayDialog.pause();
        }
    }

    /**
     * Opens the modify dialog that fits the question type captured when showView attached the
     * listener. The view tag holds the big question index.
     */
    class MyClickListenner implements View.OnClickListener{

        /**
         * The CHANCE default is always replaced by the type passed to the constructor.
         */
        private QuestionEnum mQuestionType = QuestionEnum.CHANCE;

        public MyClickListenner(QuestionEnum type){
            mQuestionType = type;
        }

        @Override
        public void onClick(View v){
            switch (mQuestionType){
                case CHANCE:
                    showChoiceModifyDialog((Integer)v.getTag());
                    break;
                case JUDGE:
                    showSubjectModifyDialog((Integer) v.getTag(), "judge");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adapter of the question preview grid, created in showQueImg and read by its item click
     * handler.
     */
    private GridViewAdapter mQuestionadapter;
    /**
     * Runs on the thread that created the actor. Cases 2 and 3 open the keyboards of the dialogs
     * just shown, and case 10086 shows the wait dialog with the message text.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    mSubjectModify_Default_InfoDialog.showKeyBoard();
                    break;
                case 3:
                    mChoiceModify_Default_InfoDialog.showKeyBoard();
                    break;
                case 10086:
                    if (null != msg.obj.toString()) {
                        showDialog(msg.obj.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
