/*
 * Shows a teacher one student's homework answers, lets them step to the previous or next student,
 * and lets them send the work back through a reDoWork request. onCreate reads the student list and
 * flags from the launching intent. When the islan flag is set, the whole layout goes to an actor.
 * Otherwise it builds the header views, adds a voice or normal detail fragment and calls getInfo.
 * refreshUser and getInfo share mCurrStudentInfoIndex and the current-student fields, so
 * refreshUser must run first for getInfo to post the matching student's ids on the event bus under
 * the "getInfo" tag.
 */
package com.iflytek.homework.answerpreview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.homeworkdetail.ExcellentWatch;
import com.iflytek.commonlibrary.homeworkdetail.HomeworkDetailNormalFragment;
import com.iflytek.commonlibrary.homeworkdetail.HomeworkDetailVoiceFragment;
import com.iflytek.commonlibrary.homeworkdetail.other.EventHomeworkGetData;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.ExcellentBus;
import com.iflytek.commonlibrary.models.HomeWorkDetails;
import com.iflytek.commonlibrary.models.StudentInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfoEx;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.checkhomework.dialog.RepulseConfirmDialog;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.GetLabelListData;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself on the event bus for the lifetime of the activity so that toExcellentDetails
 * receives "toExcellentDetails" events.
 */
public class AnswerPreviewNewShell extends FragmentBaseShellEx implements View.OnClickListener{
    private AnswerPreviewNewActor mActor;
    private int mCurrStudentInfoIndex;
    private ImageButton leftImg;
    private ImageView iv_avatar,iv_left,iv_right;
    private TextView tv_name;
    private TextView rightText;
    private Fragment fragment;
    private int voiceType = 0;//0-普通作业 大于0-口语作业
    /**
     * Read in onCreate to choose between the actor layout and the fragment layout.
     */
    public boolean isLan = false;
    /**
     * Reports the actor's own flag, and false whenever no actor was created, which is the case on
     * the fragment path.
     */
    public boolean isLanHw() {
        if(mActor != null){
            return mActor.isLan;
        }
        return false;
    }
    /**
     * Sent as the workid parameter of the reDoWork request; getStringExtra replaces the default
     * with null when the intent lacks "workid".
     */
    private String mWorkID = "";
    /**
     * When true and the parsed list is in use, getInfo posts an extra pair of events keyed by work
     * id.
     */
    private boolean isDifferentHw = false;
    private boolean isReport = false;//是否从学生报告点过来

    /**
     * Handed to the voice fragment only when it is non-empty.
     */
    private String nowClassId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before any posting and is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        Intent mIntent = getIntent();

        if ( mIntent != null ){
            setStuListInfos(mIntent.getStringExtra("list"));
            mCurrStudentInfoIndex = mIntent.getIntExtra("index", 0);
            isLan = mIntent.getBooleanExtra("islan", false);
            // When this list is present it takes precedence over the parsed list in refreshUser,
            // onClick, getInfo and reDoWork.
            mVoiceStudentListInfos = (ArrayList<StudentListItemInfoEx>)mIntent.getSerializableExtra("voicelist");
            mWorkID = mIntent.getStringExtra("workid");
            voiceType = mIntent.getIntExtra("voiceType",0);
            isDifferentHw = mIntent.getBooleanExtra("isdifferent",false);
            isReport = mIntent.getBooleanExtra("isreport",false);

            nowClassId = mIntent.getStringExtra("nowClassId");
        }
        // This path neither builds the header views nor adds a fragment, and it does not call
        // getInfo here.
        if(isLan){
            setContentView(R.layout.baselinelayout);

            mActor = new AnswerPreviewNewActor(this, R.id.baselinelayout);
            registerViewGroup(mActor);
        }
        else{
            setContentView(R.layout.homework_detail_shell_teacher);
            initUI();
            // Clears sticky events left on the bus so that the fragment added below cannot pick up
            // a stale student's data before getInfo posts the current one.
            EventBus.getDefault().getStickyEvents().clear();
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            //口语作业替换成新的fragment
            if(voiceType>0) {
                fragment = new HomeworkDetailVoiceFragment();
                if(!StringUtils.isEmpty(nowClassId)) {
                    ((HomeworkDetailVoiceFragment) fragment).setNowClassId(nowClassId);
                }
            }
            else {
                fragment = new HomeworkDetailNormalFragment();
            }

            // The commit is asynchronous, so the fragment may register after getInfo runs; the
            // sticky posts in getInfo still reach it.
            transaction.add(R.id.frame_layout, fragment);
            transaction.commit();

            getInfo();
        }

    }
    /**
     * Must run before refreshUser, which writes into tv_name and iv_avatar. Hiding rightText for
     * report entries removes the send-back action there.
     */
    public void initUI(){

        leftImg = (ImageButton) findViewById(R.id.leftImg);
        iv_avatar = (ImageView)findViewById(R.id.iv_avatar);
        tv_name = (TextView)findViewById(R.id.tv_name);
        rightText = (TextView) findViewById(R.id.rightText);

        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        leftImg.setOnClickListener(this);
        rightText.setOnClickListener(this);
        if(isReport){
            rightText.setVisibility(View.GONE);
        }

        // Assumes mCurrStudentInfoIndex is a valid position in whichever list refreshUser reads.
        refreshUser();
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Used only while mVoiceStudentListInfos is null.
     */
    private ArrayList<StudentListItemInfo> mStudentListInfos = null;
    private ArrayList<StudentListItemInfoEx> mVoiceStudentListInfos = null;
    /**
     * Reuses and clears any existing list, then adds one item per array element with its shwid,
     * workid and nested student fields. Any exception ends parsing. For example, if the second of
     * three elements has no "student" object, optJSONObject returns null and the next call throws,
     * so the list keeps only the first student.
     */
    private void setStuListInfos( String list ){
        if ( null == mStudentListInfos ){
            mStudentListInfos = new ArrayList<StudentListItemInfo>();
        }else{
            mStudentListInfos.clear();
        }
        try {
            JSONArray relyArray = new JSONArray(list);
            int lengthjsonarr = relyArray.length();
            for(int i = 0; i < lengthjsonarr; i++)//搜索每个节点
            {
                JSONObject jsonobj = relyArray.optJSONObject(i);
                StudentListItemInfo item = new StudentListItemInfo();
                item.setStuHwId(jsonobj.optString("shwid"));
                item.setWorkId(jsonobj.optString("workid"));
                StudentInfo si = new StudentInfo();
                JSONObject jo = jsonobj.optJSONObject("student");
                si.setAvator(jo.optString("avator"));
                si.setId(jo.optString("id"));
                si.setName(jo.optString("name"));
                item.setStudent(si);

                mStudentListInfos.add(item);
            }
        }catch ( Exception e ){
            // 解析失败时保留已解析出的学生
        }
    }


    /**
     * Arrows move one student at a time and reload through refreshUser and getInfo. The back image
     * finishes the activity, and rightText opens the send-back dialog.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_left)
        {
            // At index 0 the index stays put and a notice toast appears instead.
            if((mCurrStudentInfoIndex )> 0){
                mCurrStudentInfoIndex--;
                refreshUser();
                getInfo();
            }
            else{
                XrxToastUtil.showNoticeToast(this,"已经是第一个学生了");
            }
        }
        else if(v.getId() == R.id.iv_right)
        {
            // Keeps the index at or below the last position of the list that refreshUser reads.
            if(mCurrStudentInfoIndex < (mVoiceStudentListInfos != null ? mVoiceStudentListInfos.size() : mStudentListInfos.size())-1){
                // With three students the right arrow stops at index 2; a further click only shows
                // a toast.
                mCurrStudentInfoIndex++;
                refreshUser();
                getInfo();
            }
            else{
                XrxToastUtil.showNoticeToast(this,"已经是最后一个学生");
            }
        }
        else if(v.getId() == R.id.leftImg)
        {
            finish();
        }
        else if(v.getId() == R.id.rightText)
        {
            showRepulseDialog();
        }
    }

    /**
     * Voice homework uses dialog mode 3 and other homework uses mode 2. Both listeners forward the
     * reasons the teacher picked to reDoWork.
     */
    private void showRepulseDialog() {
        RepulseConfirmDialog confirmDialog = null;
        if(voiceType>0) {
            confirmDialog = new RepulseConfirmDialog(this, null, 3);
            confirmDialog.setConfirmClickListener(new RepulseConfirmDialog.ConfirmClickListener() {
                @Override
                public void onConfirmClick(View v, List<GetLabelListData.DataItem.ListItem> checkReasonList) {
                    reDoWork(checkReasonList);

                }
            });
        }
        else {
            confirmDialog = new RepulseConfirmDialog(this, null, 2);
            confirmDialog.setConfirmClickListener(new RepulseConfirmDialog.ConfirmClickListener() {

                @Override
                public void onConfirmClick(View v, List<GetLabelListData.DataItem.ListItem> checkReasonList) {
                    reDoWork(checkReasonList);

                }
            });
        }
        // Stops the back key and outside taps from dismissing the dialog.
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    /**
     * Only one of these is set, depending on which list refreshUser reads; getInfo, reDoWork and
     * toExcellentDetails test the Ex field first.
     */
    private StudentListItemInfo mCurrentStudentInfo = null;
    private StudentListItemInfoEx mCurrentStudentListItemInfoEx = null;
    /**
     * Loads the student at mCurrStudentInfoIndex into the matching current-student field and shows
     * that student's name and avatar in the header.
     */
    private void refreshUser() {
        if(mVoiceStudentListInfos == null) {
            mCurrentStudentInfo = mStudentListInfos.get(mCurrStudentInfoIndex);
            tv_name.setText(mCurrentStudentInfo.getStudent().getName());
            ImageLoader.getInstance().displayImage(mCurrentStudentInfo.getStudent().getAvator(), iv_avatar, HomeworkApplication.getCircleImageOptions());
        }
        else{
            mCurrentStudentListItemInfoEx = mVoiceStudentListInfos.get(mCurrStudentInfoIndex);
            tv_name.setText(mCurrentStudentListItemInfoEx.getStuname());
            ImageLoader.getInstance().displayImage(mCurrentStudentListItemInfoEx.getPhoto(), iv_avatar, HomeworkApplication.getCircleImageOptions());
        }
    }


    /**
     * Each event carries the student id, the student homework id and an empty third value, and is
     * posted both as sticky and as a normal event.
     */
    private void getInfo(){
        if(mCurrentStudentListItemInfoEx != null) {
            EventBus.getDefault().postSticky(new EventHomeworkGetData(mCurrentStudentListItemInfoEx.getStuid(), mCurrentStudentListItemInfoEx.getShwid(), ""), "getInfo");//发送给对应的fragment显示用户信息
            EventBus.getDefault().post(new EventHomeworkGetData(mCurrentStudentListItemInfoEx.getStuid(), mCurrentStudentListItemInfoEx.getShwid(), ""), "getInfo");//数据请求
        }
        else {
            EventBus.getDefault().postSticky(new EventHomeworkGetData(mCurrentStudentInfo.getStudent().getId(), mCurrentStudentInfo.getStuHwId(), ""), "getInfo");//发送给对应的fragment显示用户信息
            EventBus.getDefault().post(new EventHomeworkGetData(mCurrentStudentInfo.getStudent().getId(), mCurrentStudentInfo.getStuHwId(), ""), "getInfo");//数据请求
        }
        // For differing homework shown from the parsed list a second pair is posted with an empty
        // student homework id and the item's work id instead.
        if(isDifferentHw && mCurrentStudentInfo != null){
            EventBus.getDefault().postSticky(new EventHomeworkGetData(mCurrentStudentInfo .getStudent().getId(),"", mCurrentStudentInfo.getWorkId() ), "getInfo");//发送给对应的fragment显示用户信息
            EventBus.getDefault().post(new EventHomeworkGetData(mCurrentStudentInfo .getStudent().getId(),"", mCurrentStudentInfo.getWorkId()), "getInfo");//数据请求
        }
    }



    /**
     * Shows a loading dialog, posts shwid, userid, workid and the reason ids to the reDoWork URL,
     * and closes the dialog in either callback.
     */
    private void reDoWork(List<GetLabelListData.DataItem.ListItem> checkReasonList){

        final Dialog dilaog= XrxDialogUtil.createLoadingDialog(AnswerPreviewNewShell.this, "正在请求...");
        dilaog.show();
        RequestParams params = new RequestParams();
        if(mCurrentStudentListItemInfoEx != null) {
            params.put("shwid", mCurrentStudentListItemInfoEx.getShwid());
        }
        else{
            params.put("shwid", mCurrentStudentInfo.getStuHwId());
        }
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("workid",mWorkID);
        // Joins the reason ids with commas, so ids 5, 8 and 9 become "5,8,9". A null or empty list
        // sends an empty string.
        StringBuilder backreasons = new StringBuilder();
        if(checkReasonList != null){
            for (int i = 0, count = checkReasonList.size(); i < count; i++) {
                backreasons.append(checkReasonList.get(i).getId());
                if(i < count - 1){
                    backreasons.append(",");
                }
            }
        }
        params.put("backreasons",backreasons.toString());

        HomeworkHttpHandler.getInstance().sendRequestUrl(params,
                UrlFactoryEx.reDoWork(),
                new HomeworkHttpHandler.HttpCallBack() {

                    @Override
                    public void success(String result) {
                        // Returns early when the activity is gone, so the dialog and the toast are
                        // never touched afterwards.
                        if(CommonUtils.isActivityDestroyed(AnswerPreviewNewShell.this)){
                            return;
                        }
                        XrxDialogUtil.cancelDialog(dilaog);
                        int ret = CommonJsonParse.getRequestCode(result);
                        // Only a request code of 1 counts as success. On success the activity
                        // returns RESULT_OK to its caller and closes.
                        if (ret != 1) {
                            XrxToastUtil.showGetFailToast(getContext());
                        } else {
                            ((Activity)getContext()).setResult(Activity.RESULT_OK);
                            ((Activity)getContext()).finish();
                        }
                    }

                    @Override
                    public void fail(String error) {
                        // Same destroyed-activity guard as in success.
                        if(CommonUtils.isActivityDestroyed(AnswerPreviewNewShell.this)){
                            return;
                        }
                        XrxDialogUtil.cancelDialog(dilaog);
                        XrxToastUtil.showGetFailToast(getContext());
                    }
                });
    }

    /**
     * Rebuilt from preferences on every event rather than kept between events.
     */
    private static List<HomeWorkDetails> DETAILS;
    private static String STATIC_HOMEWORK_DETAILS = "HomeWorkDetails";
    /**
     * Acts only when stored details exist, the fragment is the voice fragment, its mIsLock flag is
     * false and the bean is non-null; in every other case the event is ignored.
     */
    @Subscriber(tag = "toExcellentDetails")
    private void toExcellentDetails(ExcellentBus bean) {
        SharedPreferences sharedPreferences = getSharedPreferences(STATIC_HOMEWORK_DETAILS, MODE_PRIVATE);
        // Reads the list stored under "details" in the "HomeWorkDetails" preferences file and
        // converts it from JSON with Gson.
        DETAILS = new Gson().fromJson(sharedPreferences.getString("details", ""), new TypeToken<List<HomeWorkDetails>>() {}.getType());
        if (DETAILS != null && DETAILS.size() != 0) {
            if(fragment instanceof HomeworkDetailVoiceFragment){
                HomeworkDetailVoiceFragment hdf = (HomeworkDetailVoiceFragment)fragment;
                if (hdf.mIsLock == false) {
                    if(bean != null) {
                        int position = bean.getPosition();
                        // The bean's position is shifted down by 4 before use, so a position of 6
                        // reaches ExcellentWatch as 2.
                        position = position - 4;
                        // Takes the name from the voice list item when one is current, otherwise
                        // from the parsed student.
                        String name = mCurrentStudentListItemInfoEx != null ? mCurrentStudentListItemInfoEx.getStuname() : mCurrentStudentInfo.getStudent().getName();
                        ExcellentWatch.startActivity(this,name, bean.getmType(), position);
                    }
                }
            }

        }
    }
}
