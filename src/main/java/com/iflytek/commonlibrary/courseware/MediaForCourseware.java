/*
 * Shows one shared courseware item, audio or video, to a student or to a teacher. Students arrive
 * through start() with a URL, dynamic id, title and flower count; teachers arrive through
 * startFromTeacherDynamic() with a serialized CoursewareShareModel, which then supplies the URL,
 * id and title. onCreate reads the extras, builds the views in initUI() and asks the server
 * whether this user already sent a flower or finished the item. A background thread measures the
 * media length with MediaPlayer. Clicks send student actions through requestDynamic() or open the
 * teacher's lists, an EventBus subscription keeps the teacher comment count current, and going
 * back posts a list refresh event.
 */
package com.iflytek.commonlibrary.courseware;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.commonlibrary.CommonLibraryInterface;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.courseware.event.RefershCommentCount;
import com.iflytek.commonlibrary.courseware.event.RefershCoursewareList;
import com.iflytek.commonlibrary.courseware.model.CoursewareShareModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.helpers.McvAppHelper;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.speech.media.AudioPlayView;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *@Description 课件进度(老师端学生端)
 */
public class MediaForCourseware extends BaseShellEx implements View.OnClickListener{
    public static final int REFERSH_COMMENT_COUNT = 801;
    // 封装url参数的参数key值
    private static final String URL_STR = "url";
    /**
     * Intent extra keys that start() writes and onCreate() reads back, so both sides must use
     * these same constants.
     */
    private static final String DYNAMICID = "dynamicid";
    private static final String EXTRA_DOC_TITLE = "EXTRA_DOC_TITLE";
    private static final String FLOWER_COUNT ="flower_count";

  
	/**
	 * Released in both onBackPressed() and onDestroy().
	 */
	private AudioPlayView audio;
    // 视频/音频文件类型
    private static String doctype;

    /**
     * True only when the screen is opened through startFromTeacherDynamic(). It selects the
     * teacher layout, takes the URL and id from shareModel, and decides which refresh event
     * onBackPressed() posts.
     */
    private boolean isFromTeacherDynamic;

    private static final String IS_FROM_TEACHER_DYNAMIC ="isFromTeacherDynamic";
    private static final String IS_FROM_TEACHER="isFromTeacher";
    private static final String TEACHER_DYNAMIC_MODEL ="teacherDynamicModel";
    /**
     * 下载的地址
     */
    private String docUrl;

    /**
     * Identifies the dynamic in every server request and when opening the comment, see and flower
     * lists.
     */
    private String dynamicId;
    /**
     * 封装教师的所有消息model
     */
    private CoursewareShareModel shareModel;
    /**
     * Students tap this label to mark the item as learned. Its text changes only after the server
     * confirms.
     */
    private TextView learnstate;
    // 视频跳转的按钮控件
    private FrameLayout fl_content;

    private ImageView flower_img;
    private ImageView discuss_img;
    private TextView mFlowerCountTv;
    private String mDocTitle;
    /**
     * Starts from the intent extra, which defaults to 0. After a successful flower request it is
     * only incremented locally and never read back from the server.
     */
    private int mFlowerCount;

    private ImageView thumb_img;

    private TextView tv_see;
    private TextView tv_flower;
    private TextView tv_discuss;

    /**
     * Values sent as the "type" parameter by requestDynamic(): 1 marks the item finished and 2
     * sends a flower.
     */
    private int finishHomework = 1;
    private int sendFlower = 2;
    private int isFlower = 0;
    private int isSee = 0;

    private int clickId;
    private TextView tv_totaltime;

    public static void start(Context context,String url,String dynamicid, String docTitle, int flowerCount){
        if(url!=null&&(url.startsWith("http")||url.startsWith("https"))){
            Intent intent =new Intent(context,MediaForCourseware.class);
            intent.putExtra(URL_STR,url);
            intent.putExtra(DYNAMICID,dynamicid);
            intent.putExtra(EXTRA_DOC_TITLE, docTitle);
            intent.putExtra(FLOWER_COUNT,flowerCount);
            context.startActivity(intent);
        } else{
            ToastUtil.showShort(context,"文档地址不是合法的url地址");
        }
    }
    /**
     * Puts only the flag and the model in the intent. The url, id and title extras are absent, and
     * onCreate fills them from the model, so the model must not be null.
     */
    public static void startFromTeacherDynamic(Context context, CoursewareShareModel model){
        Intent intent=new Intent(context,MediaForCourseware.class);
        intent.putExtra(IS_FROM_TEACHER_DYNAMIC,true);
        // 传递动态内容实体对象
        intent.putExtra(TEACHER_DYNAMIC_MODEL,model);
        context.startActivity(intent);
    }

    @SuppressWarnings("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive RefershCommentCount events. onDestroy()
        // unregisters.
        EventBus.getDefault().register(this);
        getContext().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // 开启硬件加速
        try {
            // Build.VERSION.SDK holds the API level as a string, and the hardware acceleration
            // flag needs API 11 or later. A parse failure is swallowed, which leaves the window's
            // default setting.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
        setContentView(R.layout.activity_media_for_courseware);

        Intent i=getIntent();
        docUrl = i.getStringExtra(URL_STR);
        dynamicId=i.getStringExtra(DYNAMICID);
        mDocTitle = i.getStringExtra(EXTRA_DOC_TITLE);
        mFlowerCount = i.getIntExtra(FLOWER_COUNT, 0);
        // This extra is null when the screen is started through start().
        shareModel=(CoursewareShareModel) getIntent().getSerializableExtra(TEACHER_DYNAMIC_MODEL);
        isFromTeacherDynamic =getIntent().getBooleanExtra(IS_FROM_TEACHER_DYNAMIC,false);
        // On the teacher path the model's URL and id replace the intent values, which are null
        // here.
        if (isFromTeacherDynamic){
            docUrl=shareModel.getDownloadurl();
            dynamicId=shareModel.getDynamicid();
            findViewById(R.id.devider).setVisibility(View.VISIBLE);
        }
        // The title falls back to the model's title only when no title extra was given.
        if(TextUtils.isEmpty(mDocTitle) && shareModel != null) {
            mDocTitle = shareModel.getTitle();
        }

        // initUI() must run first because the httpRequest() callback writes to flower_img and
        // learnstate.
        initUI();
        httpRequest();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        audio.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The teacher path sends the id and the current comment count so the list can update that
        // row. The student path posts an event with no data.
        if(isFromTeacherDynamic){
            EventBus.getDefault().post(new RefershCoursewareList(dynamicId,shareModel.getCommentcount()));
        } else{
            EventBus.getDefault().post(new RefershCoursewareList());
        }
        audio.release();
        super.onBackPressed();
    }

    private void initUI() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // With an empty title the layout's default text stays.
        if(!TextUtils.isEmpty(mDocTitle)){
            ((TextView)findViewById(R.id.center_title)).setText(mDocTitle);
        }

        audio= (AudioPlayView) findViewById(R.id.audio);
        fl_content = (FrameLayout) findViewById(R.id.fl_content);
		fl_content.setOnClickListener(this);

        // The thumbnail and doctype come only from the model. doctype is a static field shared by
        // every instance, so it is reset to null here to keep a previous screen's type from
        // carrying over.
        thumb_img= (ImageView) findViewById(R.id.thumb_img);
        // 从start()进入时没有动态实体
        if (shareModel != null) {
            Glide.with(this).load(shareModel.getThumbpath()).into(thumb_img);
            doctype=shareModel.getDoctype();
        } else {
            doctype=null;
        }
        // 判断是否是音频文件或者视频文件
        if (StringUtils.isContains(doctype, "mp3")) {// 音频
            // An mp3 doctype hides the video frame and plays docUrl in the audio view. Any other
            // type hides the audio player and keeps the frame that opens the video player on
            // click.
            fl_content.setVisibility(View.GONE);
             //初始化音频控件
            audio.initData(0, "", docUrl, true);
        } else {
            audio.setVisibility(View.GONE);
        }
        tv_totaltime=(TextView)findViewById(R.id.total_time);
        // MediaPlayer.prepare() on a network URL blocks, so the length is measured off the main
        // thread.
        new Thread(getTotalTimeRunnable).start();

        learnstate=(TextView)findViewById(R.id.learnstate);
        flower_img= (ImageView) findViewById(R.id.flower_img);
        mFlowerCountTv = (TextView)findViewById(R.id.flower);
        discuss_img= (ImageView) findViewById(R.id.discuss_img);
        flower_img.setOnClickListener(this);
        discuss_img.setOnClickListener(this);
        learnstate.setOnClickListener(this);
        // The teacher statistics row is hidden by default and shown again only on the teacher
        // path.
        findViewById(R.id.tea_dynamic_ll).setVisibility(View.GONE);
        // For example, a count of 3 gives "送花 3 人".
        mFlowerCountTv.setText("送花 "+(mFlowerCount) +" 人");
        // Teachers see read-only counts from the model in place of the student controls, and the
        // see, flower and discuss rows become clickable.
        if (isFromTeacherDynamic) {
            //教师端显示动态布局
            findViewById(R.id.tea_dynamic_ll).setVisibility(View.VISIBLE);
            flower_img.setVisibility(View.GONE);
            discuss_img.setVisibility(View.GONE);
            learnstate.setVisibility(View.GONE);
            findViewById(R.id.flower).setVisibility(View.GONE);
            findViewById(R.id.discuss).setVisibility(View.GONE);
            tv_see = (TextView)findViewById(R.id.tv_see);
            tv_flower = (TextView)findViewById(R.id.tv_flower);
            tv_discuss = (TextView)findViewById(R.id.tv_discuss);
            tv_see.setText(String.valueOf(shareModel.getSeecount()) + "人");
            tv_flower.setText(String.valueOf(shareModel.getFlowercount()) + "人");
            tv_discuss.setText(String.valueOf(shareModel.getCommentcount()) + "条");
            findViewById(R.id.see_ll).setOnClickListener(this);
            findViewById(R.id.flower_ll).setOnClickListener(this);
            findViewById(R.id.discuss_ll).setOnClickListener(this);
        }
    }
    /**
     * Prepares the media synchronously and formats its duration. It returns null when url is null
     * or an IOException occurs, and the player is released in finally on every path.
     */
    private String getTotalTime(String url){
        if (url != null) {
            MediaPlayer mp =new MediaPlayer();
            try{
                mp.setDataSource(url);
                mp.prepare();
                int duration =mp.getDuration();
                // Trace for 3725000 ms: 3725 s, 62 min, minute 2, hour 1, second 5, giving
                // "01:02:05". For 95000 ms the hour is 0, giving "01:35".
                int totalSecond = duration / 1000;
                int totalMinute = totalSecond / 60;
                int minute = totalMinute % 60;
                int totalHour = totalMinute / 60;
                int second = totalSecond % 60;
                if(totalHour == 0){
                    //00:00
                    return String.format("%02d:%02d",minute,second);
                }else{
                    //00:00:00
                    return String.format("%02d:%02d:%02d",totalHour,minute,second);
                }
            } catch (IOException e){
                e.printStackTrace();
            } finally{
                mp.release();
            }
        }
        return null;
    }
    //获取视频总时长的线程
    private Runnable getTotalTimeRunnable= new Runnable() {
        @Override
        public void run() {
            // The TextView must be updated on the UI thread, so the result is posted with
            // runOnUiThread. A null result leaves the label empty.
            final String totalTime=getTotalTime(docUrl);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_totaltime.setText(totalTime);
                }
            });
        }
    };
    /**
     * 判断该动态是否已点赞和查看
     */
    private void httpRequest(){
        // Sends the user id and dynamic id. On code 1 it reads the isflower and issee flags from
        // "data"; any other code shows the server message as an error.
        RequestParams param = new RequestParams();
        param.put("userid",GlobalVariables.getCurrentUserInfo().getUserId());
        param.put("dynamicid",dynamicId);
        HomeworkHttpHandler.getInstance().sendRequestUrl(param, UrlFactory.getCoursewareDynamicData(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                int code=CommonJsonParse.getRequestCode(result);
                if (code!=1){
                    XrxToastUtil.showErrorToast(getContext(),CommonJsonParse.getRequestMsg(result));
                }else {
                    try {
                        JSONObject obj=new JSONObject(result);
                        JSONObject dataObj=obj.optJSONObject("data");
                        // Missing flags count as 0. Only a value of 1 changes the icon or text,
                        // and nothing is reset otherwise.
                        if(dataObj.optInt("isflower",0)==1){
                            flower_img.setImageResource(R.drawable.courseware_flower_fill);
                        }
                        if(dataObj.optInt("issee",0)==1){
                            learnstate.setText("已学完，离学霸又进一步");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            // A failed request is ignored, and the screen keeps its default state.
            @Override
            public void fail(String result) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Student controls and teacher rows share this listener. Views hidden for the current path
        // cannot be clicked, so each branch runs only where its view is visible.
        clickId = v.getId();
        if(clickId==R.id.learnstate){
            requestDynamic(finishHomework);
        }else if(clickId==R.id.flower_img){
            requestDynamic(sendFlower);
        }else if(clickId == R.id.discuss_img){
            CoursewareStudentComment.startFromStudent(getContext(), dynamicId);
        }else if(clickId == R.id.see_ll){
            // The application object is cast to CommonLibraryInterface, which opens the teacher's
            // see list for this dynamic.
            CommonLibraryInterface commonLibraryInterface=(CommonLibraryInterface)getContext().getApplicationContext();
            commonLibraryInterface.jumpCourwareTeacherSeeList(getContext(),dynamicId);
        }
        else if(clickId == R.id.flower_ll){
            CommonLibraryInterface commonLibraryInterface=(CommonLibraryInterface)getContext().getApplicationContext();
            commonLibraryInterface.jumpCourwareTeacherFlowerList(getContext(),dynamicId);
        }
        else if(clickId == R.id.discuss_ll){
            CoursewareComment.startFromTeacher(getContext(), dynamicId);
        }
        //视频主界面
        else if (clickId==R.id.fl_content){//视频内容主界面
        	// The video frame hands docUrl to McvAppHelper, which starts the video player screen.
        	McvAppHelper helper = new McvAppHelper(this);
        	helper.startPlayVideoActivity(docUrl);
        }
    }

    /**
     * sendInfo is finishHomework or sendFlower and is sent as the "type" string.
     */
    private void requestDynamic(final int sendInfo){
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("dynamicid", dynamicId);
        params.put("type", String.valueOf(sendInfo));
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.setCoursewareInfo(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                int code= CommonJsonParse.getRequestCode(result);
                // -3 and -4 only show the server message. Any other code except 1 is shown as an
                // error; only 1 is treated as success below.
                if(code==-3){
                    XrxToastUtil.showHookToast(getContext(),CommonJsonParse.getRequestMsg(result));
                }else if(code==-4){
                    XrxToastUtil.showHookToast(getContext(),CommonJsonParse.getRequestMsg(result));
                }else if(code!=1){
                    XrxToastUtil.showErrorToast(getContext(),CommonJsonParse.getRequestMsg(result));
                }else {
                    // Any sendInfo other than finishHomework is handled as a flower.
                    if(sendInfo==finishHomework) {
                        learnstate.setText("已学完，离学霸又进一步");
                    } else {
                        XrxToastUtil.showHookToast(getContext(),"老师已收到你的鲜花！");
                        flower_img.setImageResource(R.drawable.courseware_flower_fill);
                        // The pre-increment makes the label show the new total, so a count of 3
                        // shows 4.
                        mFlowerCountTv.setText("送花 "+(++mFlowerCount) +" 人");
                    }
                }
            }

            @Override
            public void fail(String result) {
                // Network failure shows a fixed error toast, and the UI is left unchanged.
                XrxToastUtil.showErrorToast(getContext(),"请求发送动态信息失败");
            }
        });

    }
    @Subscriber
    public void onEventMainThread(RefershCommentCount event){
        // The discuss label is assigned and visible only on the teacher path, where shareModel is
        // set. The model is updated as well, so onBackPressed() posts the new count; for example,
        // 5 comments plus a change of 1 gives "6条".
        if(tv_discuss!=null&&tv_discuss.getVisibility()==View.VISIBLE){
            shareModel.setCommentcount(shareModel.getCommentcount()+event.getChangeNum());
            tv_discuss.setText(String.valueOf(shareModel.getCommentcount())+"条");
        }
    }

    /**
     * 获取评论数量
     * @param dynamicId
     * @param curPage
     */
    private void getCommentCount(final String dynamicId, int curPage) {
        // Requests one page of ten teacher dynamics and scans it for this dynamicId. If no entry
        // matches, the count stays 0 and the label becomes "0条".
        int perPage = 10;
        RequestParams param = new RequestParams();
        param.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        param.put("page", String.valueOf(curPage));
        param.put("pagesize", String.valueOf(perPage));
        HomeworkHttpHandler.getInstance().sendRequestUrl(param, UrlFactory.getTeacherDynamicCourseware(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                int code= CommonJsonParse.getRequestCode(result);
                int commentCount = 0;
                if(code==1){
                    try {
                        JSONObject obj=new JSONObject(result);
                        JSONArray jsonArray = obj.optJSONArray("data");
                        for(int i=0; i<jsonArray.length(); i++){
                            String teaDynamicId = jsonArray.optJSONObject(i).optString("dynamicid");
                            if(teaDynamicId.equals(dynamicId)){
                                commentCount = jsonArray.optJSONObject(i).optInt("commentcount");
                            }
                        }
                        // The label is rewritten only when the text differs from the fetched
                        // count.
                        if((tv_discuss != null) && (!tv_discuss.getText().toString().equals(commentCount + "条"))){
                            tv_discuss.setText(commentCount + "条");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void fail(String result) {

            }
        });
    }

}
