/*
 * Shows a courseware document in a WebviewFragment with a bottom bar: a student can mark it
 * learned and send a flower, and a teacher sees view, flower and comment counts instead. start
 * passes the URL, dynamic id, title and flower count as extras, while startFromTeacherDynamic
 * passes a CoursewareShareModel or sends media and swf files to other screens. onCreate reads the
 * extras, letting the model's URL and id take precedence. It then builds the bar, asks the server
 * for the current user's flower and seen state, and attaches the fragment. Clicks post updates to
 * the server and adjust the bar, and EventBus keeps the comment count in step and, on back, asks
 * the courseware list to refresh.
 */
package com.iflytek.commonlibrary.courseware;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.CommonLibraryInterface;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.courseware.event.RefershCommentCount;
import com.iflytek.commonlibrary.courseware.event.RefershCoursewareList;
import com.iflytek.commonlibrary.courseware.model.CoursewareShareModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.module.webviewDoc.WebviewFragment;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebviewForCourseware extends BaseShellEx implements View.OnClickListener {

    private static final String URL_STR = "url";
    private String docUrl;
    /**
     * Values sent as the "type" parameter by requestDynamic; its success handler treats 1 as
     * "learned" and any other value as a flower.
     */
    private int finishHomework = 1;
    private int sendFlower = 2;
    private static final String DYNAMICID = "dynamicid";
    private static final String FLOWER_COUNT = "flower_count";
    private String dynamicId;
    public static final int REFERSH_COMMENT_COUNT = 0x321;

    private FrameLayout fl_content;
    private TextView learnstate, tv_discuss, tv_see, tv_flower;
    private ImageView flower_img, discuss_img;
    private TextView mFlowerCountTv;
    private View discuss_ll, send_flower;
    private CoursewareShareModel shareModel;
    private boolean isFromTeacherDynamic;// 是否从老师动态跳转过来
    private static final String IS_FROM_TEACHER_DYNAMIC = "isFromTeacherDynamic";
    private static final String EXTRA_DOC_TITLE = "EXTRA_DOC_TITLE";
    private static final String TEACHER_DYNAMIC_MODEL = "teacherDynamicModel";
    private String mDocTitle;
    /**
     * Drives the "送花 N 人" label; after a successful flower it is incremented locally rather than
     * read back from the server.
     */
    private int mFlowerCount;

    private int isFlower = 0;
    private int isSee = 0;

    public static void start(Context context, String docUrl, String dynamicId, String docTitle, int flowerCount) {
        if (docUrl != null && (docUrl.startsWith("http") || docUrl.startsWith("https"))) {
            Intent starter = new Intent(context, WebviewForCourseware.class);
            starter.putExtra(URL_STR, docUrl);
            starter.putExtra(DYNAMICID, dynamicId);
            starter.putExtra(EXTRA_DOC_TITLE, docTitle);
            starter.putExtra(FLOWER_COUNT, flowerCount);
            context.startActivity(starter);
        } else {
            ToastUtil.showShort(context, "文档地址不是合法的url地址");
        }
    }

    /**
     * Dispatches on substrings of doctype: mp4 or mp3 go to MediaForCourseware, swf goes to an
     * external viewer, and everything else opens this activity in teacher mode. shareModel must be
     * non-null because getDoctype is called first.
     */
    public static void startFromTeacherDynamic(Context context, CoursewareShareModel shareModel) {
        String doctype = shareModel.getDoctype();
        if (StringUtils.isContains(doctype, "mp4") || StringUtils.isContains(doctype, "mp3")) {
            Intent intent = new Intent(context, MediaForCourseware.class);
            intent.putExtra(IS_FROM_TEACHER_DYNAMIC, true);
            intent.putExtra(TEACHER_DYNAMIC_MODEL, shareModel);
            context.startActivity(intent);
        } else if (StringUtils.isContains(doctype, "swf")) {
            Uri uri = Uri.parse(shareModel.getDownloadurl());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension("swf"));
            // Checks that some activity accepts the implicit ACTION_VIEW intent before starting
            // it, since starting one with no handler would throw ActivityNotFoundException.
            List<ResolveInfo> ret = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (ret != null && !ret.isEmpty()) {
                context.startActivity(intent);
            } else {
                ToastUtil.showShort(context, "没有应用可以打开");
            }
        } else {
            Intent intent = new Intent(context, WebviewForCourseware.class);
            intent.putExtra(IS_FROM_TEACHER_DYNAMIC, true);
            intent.putExtra(TEACHER_DYNAMIC_MODEL, shareModel);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers so onEventMainThread receives RefershCommentCount; the matching unregister is
        // in onDestroy, so the bus holds no reference after the activity is destroyed.
        EventBus.getDefault().register(this);
        getContext().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Any failure parsing the SDK string is swallowed, so the screen still opens, just without
        // the hardware-acceleration flag.
        try {
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
        setContentView(R.layout.activity_webview_for_courseware);

        Intent intent = getIntent();
        docUrl = intent.getStringExtra(URL_STR);
        dynamicId = intent.getStringExtra(DYNAMICID);
        mDocTitle = intent.getStringExtra(EXTRA_DOC_TITLE);
        mFlowerCount = intent.getIntExtra(FLOWER_COUNT, 0);
        // The model and the teacher flag are present only when startFromTeacherDynamic launched
        // the activity; otherwise the model is null and the flag is false.
        shareModel = (CoursewareShareModel) getIntent().getSerializableExtra(TEACHER_DYNAMIC_MODEL);
        isFromTeacherDynamic = getIntent().getBooleanExtra(IS_FROM_TEACHER_DYNAMIC, false);
        // In teacher mode the model's URL and dynamic id replace the extras, which that launcher
        // never sets.
        if (isFromTeacherDynamic) {
            docUrl = shareModel.getDownloadurl();
            dynamicId = shareModel.getDynamicid();
            findViewById(R.id.devider).setVisibility(View.VISIBLE);

        }
        // The model's title is used only when no title extra was passed, so a title given to start
        // always wins.
        if (TextUtils.isEmpty(mDocTitle)) {
            if (shareModel != null) {
                mDocTitle = shareModel.getTitle();
            }
        }
        // initUI must run before httpRequest so that flower_img and learnstate are bound before
        // the response callback touches them.
        initUI();
        httpRequest();
        // commitAllowingStateLoss adds the fragment without throwing if the activity's state has
        // already been saved.
        getFragmentManager().beginTransaction().add(R.id.fl_content, WebviewFragment.newInstance(docUrl)).commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In teacher mode the event carries the dynamic id and the model's comment count, which
        // onEventMainThread may have adjusted, so the list can update that one item.
        if (isFromTeacherDynamic) {
            EventBus.getDefault().post(new RefershCoursewareList(dynamicId, shareModel.getCommentcount()));
        } else {
            EventBus.getDefault().post(new RefershCoursewareList());
        }


        super.onBackPressed();
    }

    private void initUI() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Routing the toolbar back button through onBackPressed makes it post the same
                // refresh event as the hardware back key.
                onBackPressed();
            }
        });
        if (!TextUtils.isEmpty(mDocTitle)) {
            ((TextView) findViewById(R.id.center_title)).setText(mDocTitle);
        }
        learnstate = (TextView) findViewById(R.id.learnstate);
        flower_img = (ImageView) findViewById(R.id.flower_img);
        mFlowerCountTv = (TextView) findViewById(R.id.flower);
        discuss_img = (ImageView) findViewById(R.id.discuss_img);
        discuss_ll = findViewById(R.id.discuss_ll);
        send_flower = findViewById(R.id.send_flower);

        send_flower.setOnClickListener(this);
        discuss_ll.setOnClickListener(this);
        learnstate.setOnClickListener(this);


        // Hidden by default and shown only in teacher mode, where the student controls (flower and
        // discuss icons, learn button, labels) are hidden instead.
        findViewById(R.id.tea_dynamic_ll).setVisibility(View.GONE);

        // With mFlowerCount 3 the label reads "送花 3 人".
        mFlowerCountTv.setText("送花 " + mFlowerCount + " 人");
        if (isFromTeacherDynamic) {
            findViewById(R.id.tea_dynamic_ll).setVisibility(View.VISIBLE);
            flower_img.setVisibility(View.GONE);
            discuss_img.setVisibility(View.GONE);
            learnstate.setVisibility(View.GONE);
            findViewById(R.id.flower).setVisibility(View.GONE);
            findViewById(R.id.discuss).setVisibility(View.GONE);
            // These three views are bound only in teacher mode and stay null otherwise;
            // onEventMainThread and getCommentCount check for that.
            tv_see = (TextView) findViewById(R.id.tv_see);
            tv_flower = (TextView) findViewById(R.id.tv_flower);
            tv_discuss = (TextView) findViewById(R.id.tv_discuss);
            tv_see.setText(String.valueOf(shareModel.getSeecount()) + "人");
            tv_flower.setText(String.valueOf(shareModel.getFlowercount()) + "人");
            tv_discuss.setText(String.valueOf(shareModel.getCommentcount()) + "条");
            findViewById(R.id.see_ll).setOnClickListener(this);
            findViewById(R.id.flower_ll).setOnClickListener(this);
            findViewById(R.id.tea_discuss_ll).setOnClickListener(this);

        }

    }

    /**
     * Sends userid and dynamicid. On code 1 it reads data.isflower and data.issee, each defaulting
     * to 0, and a value of 1 fills the flower icon or greys the learn button with its finished
     * text. Other codes toast the server message, and a network failure is ignored.
     */
    private void httpRequest() {
        RequestParams param = new RequestParams();
        param.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        param.put("dynamicid", dynamicId);

        HomeworkHttpHandler.getInstance().sendRequestUrl(param, UrlFactory.getCoursewareDynamicData(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                int documentCode = CommonJsonParse.getRequestCode(result);
                if (documentCode == 1) {
                    try {
                        JSONObject mJsonObject = new JSONObject(result);
                        mJsonObject = mJsonObject.optJSONObject("data");
                        if (mJsonObject.optInt("isflower", 0) == 1) {//已送花
                            flower_img.setImageResource(R.drawable.courseware_flower_fill);
                        }
                        if (mJsonObject.optInt("issee", 0) == 1) {//已学习
                            learnstate.setText("已学完，离学霸又进一步");
                            learnstate.setBackgroundResource(R.drawable.courseware_detail_call_round_bg_gray);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    XrxToastUtil.showErrorToast(getContext(), CommonJsonParse.getRequestMsg(result));
                }
            }

            @Override
            public void fail(String result) {

            }
        });
    }

    private int clickId;

    /**
     * Records the clicked id in clickId. The learn button sends type 1 and the flower button type
     * 2. The discussion, viewer and flower entries open other screens for the same dynamicId.
     */
    @Override
    public void onClick(View v) {
        clickId = v.getId();
        if (clickId == R.id.learnstate) {
            //已完成作业
            requestDynamic(finishHomework);
        } else if (clickId == R.id.send_flower) {//送鲜花
            requestDynamic(sendFlower);
        } else if (clickId == R.id.discuss_ll) {//讨论
            CoursewareStudentComment.startFromStudent(getContext(), dynamicId);
        } else if (clickId == R.id.see_ll) {
            // The application context is cast to CommonLibraryInterface, so the Application class
            // must implement it or this click throws ClassCastException.
            CommonLibraryInterface commonLibraryInterface = (CommonLibraryInterface) getContext().getApplicationContext();
            commonLibraryInterface.jumpCourwareTeacherSeeList(getContext(), dynamicId);
        } else if (clickId == R.id.flower_ll) {
            CommonLibraryInterface commonLibraryInterface = (CommonLibraryInterface) getContext().getApplicationContext();
            commonLibraryInterface.jumpCourwareTeacherFlowerList(getContext(), dynamicId);
        } else if (clickId == R.id.tea_discuss_ll) {
            CoursewareComment.startFromTeacher(getContext(), dynamicId);
        }
    }

    /**
     * Posts the user's action for this dynamic. The request carries the same userid and dynamicid
     * as httpRequest, plus the action code as "type".
     */
    private void requestDynamic(final int sendInfo) {
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("dynamicid", dynamicId);
        params.put("type", String.valueOf(sendInfo));

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.setCoursewareInfo(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                int documentCode = CommonJsonParse.getRequestCode(result);
                // Codes -3 and -4 show the server's message. Code 1 is treated as success, and
                // any other code shows the server's message as an error.
                if (documentCode == -3) {
                    XrxToastUtil.showHookToast(getContext(), CommonJsonParse.getRequestMsg(result));
                } else if (documentCode == -4) {
                    XrxToastUtil.showHookToast(getContext(), CommonJsonParse.getRequestMsg(result));
                } else if (documentCode == 1) {
                    // sendInfo 1 greys the learn button the same way httpRequest does when issee
                    // is 1; any other value is handled as a flower.
                    if (sendInfo == 1) {
                        learnstate.setText("已学完，离学霸又进一步");
                        learnstate.setBackgroundResource(R.drawable.courseware_detail_call_round_bg_gray);
                    } else {
                        XrxToastUtil.showHookToast(getContext(), "老师已收到你的鲜花！");
                        flower_img.setImageResource(R.drawable.courseware_flower_fill);
                        // The pre-increment updates the field and the label together, so from 3
                        // the label shows "送花 4 人" and a second flower would show 5.
                        mFlowerCountTv.setText("送花 " + ++mFlowerCount + " 人");
                    }
                } else {
                    XrxToastUtil.showErrorToast(getContext(), CommonJsonParse.getRequestMsg(result));
                }
            }

            @Override
            public void fail(String result) {
                // A network failure only toasts; the bar is left as it was, so the user can tap
                // again.
                XrxToastUtil.showErrorToast(getContext(), "请求发送动态信息失败");
            }
        });

    }


    /**
     * Acts only when tv_discuss is bound and visible, which happens only in teacher mode. It adds
     * the event's change to the model's count, so 5 with a change of -1 shows "4条". onBackPressed
     * later posts that adjusted count.
     */
    @Subscriber
    public void onEventMainThread(RefershCommentCount event) {
        if (tv_discuss != null && tv_discuss.getVisibility() == View.VISIBLE) {
            shareModel.setCommentcount(shareModel.getCommentcount() + event.getChangeNum());
            tv_discuss.setText(String.valueOf(shareModel.getCommentcount()) + "条");
        }
    }

    /**
     * Requests one page of teacher dynamics, with a page size of 10, and scans the "data" array
     * for entries whose dynamicid equals the given id. A later match overwrites an earlier one,
     * and with no match the count stays 0, so the label becomes "0条".
     */
    private void getCommentCount(final String dynamicId, int pageIndex) {
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("page", String.valueOf(pageIndex));
        params.put("pagesize", String.valueOf(10));

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getTeacherDynamicCourseware(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                int documentCode = CommonJsonParse.getRequestCode(result);
                if (documentCode == 1) {
                    try {
                        String teaDynamicId;
                        int commentCount = 0;
                        JSONArray array = new JSONObject(result).optJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            // optString returns an empty string rather than null when the key is
                            // absent, so the equals call below does not throw.
                            teaDynamicId = array.optJSONObject(i).optString("dynamicid");
                            if (teaDynamicId.equals(dynamicId)) {
                                commentCount = array.optJSONObject(i).optInt("commentcount");
                            }
                        }
                        if (tv_discuss != null) {
                            // The label is updated only when its text would change, e.g. "3条" is
                            // left alone if the server still reports 3.
                            if (!tv_discuss.getText().toString().equals(commentCount + "条")) {
                                tv_discuss.setText(commentCount + "条");
                            }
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
