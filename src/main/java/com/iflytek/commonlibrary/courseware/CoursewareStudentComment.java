/*
 * Shows the comment list for one shared courseware item, lets the user post a preset label as a
 * new comment, and reports how many comments were added when the user goes back. Startup fires
 * three requests (module status, label list, first comment page), and all three share one loading
 * dialog. Comment pages are loaded by getCommentInfo using mCurrentPageIndex, which refreshes,
 * posts and bus events reset to 1 and which the parser callback advances. Each network callback
 * checks whether the activity is destroyed before touching views. Event bus registration spans
 * onCreate to onDestroy.
 */
package com.iflytek.commonlibrary.courseware;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.courseware.adapter.MyHorizontalAdapter;
import com.iflytek.commonlibrary.courseware.adapter.MyStudentCommentAdapter;
import com.iflytek.commonlibrary.courseware.event.CoursewareCommentEvent;
import com.iflytek.commonlibrary.courseware.event.RefershCommentCount;
import com.iflytek.commonlibrary.courseware.other.CoursewareCommonEvent;
import com.iflytek.commonlibrary.dialogs.NewBgWhiteCornerDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.schoolcontact.http.CheckModuleStatusHttp;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.SafeDialog;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.edu.smartlearning.emoji.EmojiGrid;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论界面
 */
public class CoursewareStudentComment extends BaseShellEx {

    /**
     * Intent extra keys written by the two start helpers and read back in initData.
     */
    public static final String DYNAMICID = "dynamicid";
    public static final String FLAG = "isFromTeacher";
    /**
     * Sent as the labelType parameter when fetching the label list.
     */
    private static int COURSEWARE_TYPE = 2;
    private static final int MAX_COMMENT_SIZE = 150;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView = null;
    private MyStudentCommentAdapter mAdapter;
    /**
     * The adapter is built with this same list object, so pages are cleared and appended in place
     * and the list is never replaced; page 1 clears it and later pages add to it.
     */
    private List<Object> mList = new ArrayList<>();
    private ImageButton mBackbtn;
    // 标题
    private TextView mTitle;
    private TextView mSendTv; // right button
    private int mCurrentId;// 回复的评论的id
    // Emoji 表情
    private EmojiGrid mEmojiGrid;
    private boolean isVisbilityFace = false;
    // 分享到学习圈动态id
    private String mSharedynamicId;
    private boolean isFromTeacher;
    private TextView nonedataTv;
    private ImageView nonedataImg;
    //加载中的对话框
    private LoadingDialog mLoadingDialog;
    private RecyclerView mRecycleView;
    private List<String> mLableList;
    private MyHorizontalAdapter mHorizontalAdapter;
    // 将当前输入框中的文本转换成 ubb 后 ，输入框中光标的 selectionstart 和 selectionEnd，用于上传到服务器后，接收返回数据时，重新将该数据转为 Emoji 表情
    private int selectionStart;
    private int selectionEnd;

    /**
     * Next page to request. Refresh, posting and a type 0 bus event set it back to 1, and only the
     * parser's changindex callback moves it forward.
     */
    private int mCurrentPageIndex = 1;
    /**
     * Compared in the CoursewareCommentEvent handler, where the no-more-data toast is skipped
     * while the page index equals 2.
     */
    private int FIRST_PAGE_INDEX = 2;
    private CheckModuleStatusHttp mCheckModuleStatusHttp = new CheckModuleStatusHttp();
    // 评论或回复数目发生变化
    private int mNumChanged = 0;

    /**
     * Opens the screen with FLAG true; initData passes the flag on to the comment adapter along
     * with the dynamic id.
     */
    public static void startFromTeacher(Context context, String dynamicid) {
        Intent intent = new Intent();
        intent.setClass(context, CoursewareStudentComment.class);
        intent.putExtra(FLAG, true);
        intent.putExtra(DYNAMICID, dynamicid);
        context.startActivity(intent);
    }

    public static void startFromStudent(Context context, String dynamicid) {
        Intent intent = new Intent();
        intent.setClass(context, CoursewareStudentComment.class);
        intent.putExtra(DYNAMICID, dynamicid);
        intent.putExtra(FLAG, false);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view exists and unregistered in onDestroy, so the two subscriber
        // methods receive events only while the activity is alive.
        EventBus.getDefault().register(this);
        this.setContentView(R.layout.courseware_student_comment);
        initView();
        // initView has to run first because initData uses mListView, mRecycleView and
        // mLoadingDialog, which are created there.
        initData();
    }

    protected void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_comments);
        // The adapter is set on this inner ListView, not on the pull-to-refresh wrapper.
        mListView = mPullToRefreshListView.getRefreshableView();
        mBackbtn = (ImageButton) findViewById(R.id.leftImg);
        nonedataTv = (TextView) findViewById(R.id.nonedata);
        nonedataImg = (ImageView) findViewById(R.id.nonedata_img);
        mRecycleView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycleView.setLayoutManager(linearLayoutManager);

        mLoadingDialog = XrxDialogUtil.createLoadingDialog(this, "请求中");
        // The dialog is shown again in initData. Whichever of the three startup requests returns
        // first dismisses it.
        mLoadingDialog.show();


        // 设置监听
        mBackbtn.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText("评论");
        mBackbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 下拉刷新
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Resetting to 1 makes the success handler clear mList, so the reload replaces the
                // list rather than adding to it.
                mCurrentPageIndex = 1;
                mLoadingDialog.show();
                getCommentInfo();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The page index is left unchanged, so this requests whatever page the last parse
                // advanced to, and the results are appended.
                mLoadingDialog.show();
                getCommentInfo();
            }
        });

        // Records a big-data event for opening the comment list of a courseware item.
        CommonUtils.prepareBigData(BigDataEventID.newInstance().watchCommentListInCoursewareDynamic(), BigDataModulelID.newInstance().getModuleIdPart1003(), true);
    }

    private void initData() {
        Intent intent = getIntent();
        mSharedynamicId = intent.getStringExtra(DYNAMICID);
        // A missing flag defaults to false, the student case.
        isFromTeacher = intent.getBooleanExtra(FLAG, false);

        // 全部评论列表
        mAdapter = new MyStudentCommentAdapter(getContext(), mList,mLoadingDialog,isFromTeacher, mSharedynamicId);
        mListView.setAdapter(mAdapter);

        //标签列表
        mLableList = new ArrayList<>();
        mHorizontalAdapter = new MyHorizontalAdapter(mLableList);
        mRecycleView.setAdapter(mHorizontalAdapter);
        // Tapping a label posts its text right away as a new top-level comment through
        // setCommentContent; there is no editing step.
        mHorizontalAdapter.setOnTagClickListener(new MyHorizontalAdapter.TagClickListener() {
            @Override
            public void onTagClick(int position) {
                setCommentContent(mLableList.get(position));
            }
        });
        mLoadingDialog.show();
        //获取是否被禁止评论
        getModuleForbidden();
        //获取标签
        getCommentTags();
        // 获取全部评论
        getCommentInfo();


    }

    private void getModuleForbidden() {
        // Checks module status for the current user with module value 3. Only a -100 reply changes
        // anything here.
        mCheckModuleStatusHttp.requestCheckModuleStatus(GlobalVariables.getCurrentUserInfo().getUserId(), 3, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel model) {
                if (CommonUtils.isActivityDestroyed(CoursewareStudentComment.this)) {
                    return;
                }
                mLoadingDialog.dismiss();
                // On -100 the label adapter is marked forbidden and redrawn. Any other code leaves
                // the adapter as it is.
                if (model.getCode() == -100) {//表示已经有哪个时间段的模块被禁用
                    mHorizontalAdapter.isModuleForbidden(true);
                    mHorizontalAdapter.notifyDataSetChanged();
                }
            }

        });

    }

    private void getCommentTags() {
        RequestParams params = new RequestParams();
        params.put("labelType", String.valueOf(COURSEWARE_TYPE));
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getTagsUrl(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonUtils.isActivityDestroyed(CoursewareStudentComment.this)) {
                    return;
                }
                mLoadingDialog.dismiss();
                int code = CommonJsonParse.getRequestCode(result);
                if (code == 1) {
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        JSONArray jsonArray = resultJson.getJSONArray("data");
                        // Each item in data is turned into a string with toString and added to
                        // whatever mLableList already holds.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            mLableList.add(jsonArray.opt(i).toString());
                        }
                        mHorizontalAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void fail(String result) {
                if (CommonUtils.isActivityDestroyed(CoursewareStudentComment.this)) {
                    return;
                }
                mLoadingDialog.dismiss();
                ToastUtil.showShort(getContext(),"获取标签失败");
            }
        });
    }

    /**
     * Posts mSendStr as a top-level comment: parentid is empty and commenttype is 0. On success
     * the list reloads from page 1.
     */
    private void setCommentContent(String mSendStr) {
        RequestParams params = new RequestParams();
        // 用户id
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        // 动态id
        params.put("sharedynamicid", mSharedynamicId);
        // 父评论id
        params.put("parentid", "");
        // 评论内容
        params.put("comment", mSendStr);
        // 评论类型
        params.put("commenttype", String.valueOf(0));


        mLoadingDialog.show();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.sendCoursewareComment(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonUtils.isActivityDestroyed(CoursewareStudentComment.this)) {
                    return;
                }
                // Every successful reply reloads the list. A -100 code shows the gag dialog and
                // then falls into the else branch below, so it also resets to page 1; it adds
                // nothing because it is not 1. Example: code 1 with mNumChanged at 0 sets it to 1
                // and reloads page 1. On code 1 the dialog stays up until getCommentInfo dismisses
                // it.
                int code = CommonJsonParse.getRequestCode(result);
                if (code == -100) {//禁言
                    mLoadingDialog.dismiss();
                    showGagDialog(CommonJsonParse.getRequestMsg(result));
                }
                if (code == -10) {
                    mLoadingDialog.dismiss();
                    new NewBgWhiteCornerDialog.Builder(getContext()).setTitle("温馨提示")
                            .setMessage(CommonJsonParse.getRequestMsg(result)).setConfirmText("我知道了").setCancelable(false).setCancelTextVisible(false).build().show();
                    // After a -10 reply the list is reloaded from page 1 but the change count
                    // stays the same. Only a code of 1 adds one to mNumChanged.
                    mCurrentPageIndex = 1;
                } else {
                    mCurrentPageIndex = 1;
                    if (code == 1) {
                        mNumChanged++;
                    }
                }
                // 刷新列表
                getCommentInfo();

            }

            @Override
            public void fail(String result) {
                if (CommonUtils.isActivityDestroyed(CoursewareStudentComment.this)) {
                    return;
                }
                // On network failure the user sees a toast, the list is not reloaded and the
                // change count stays the same.
                ToastUtil.showShort(getContext(), "评论失败，请重试");
                mLoadingDialog.dismiss();
            }
        });

    }

    /**
     * A single-button notice showing the server's message; the cancel view is hidden.
     */
    private void showGagDialog(String requestMsg) {
        SafeDialog safeDialog = new SafeDialog(getContext());
        safeDialog.setTitleText("温馨提醒")
                .setContentText(requestMsg)
                .setCancelViewVisible(false)
                .setConfirmText("我知道啦");
        safeDialog.show();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate so the bus drops this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Reports the net count keyed by the dynamic id before leaving; the title back button goes
        // through here too. Example: two code 1 posts and changedNum(-1) send 1.
        EventBus.getDefault().post(new RefershCommentCount(mSharedynamicId).buildChangeNum(mNumChanged));
        super.onBackPressed();
    }

    /**
     * 获取全部评论数据
     */
    private void getCommentInfo() {
        // Requests the page held in mCurrentPageIndex. The response either replaces mList (page 1)
        // or adds to it.
        RequestParams params = new RequestParams();
        // 动态id
        params.put("sharedynamicid", mSharedynamicId);
        // 页码
        params.put("page", String.valueOf(mCurrentPageIndex));
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getCoursewareCommentData(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonUtils.isActivityDestroyed(CoursewareStudentComment.this)) {
                    return;
                }
                mLoadingDialog.dismiss();
                final int code = CommonJsonParse.getRequestCode(result);
                // A non-1 code stops the refresh spinner, shows the server message as a toast and
                // leaves the list untouched.
                if (code != 1) {
                    mPullToRefreshListView.onRefreshComplete();
                    ToastUtil.showShort(getContext(), CommonJsonParse.getRequestMsg(result));
                    return;
                }
                mPullToRefreshListView.onRefreshComplete();
                // Clearing only on page 1 is what makes pull-down replace the list and pull-up add
                // to it.
                if (mCurrentPageIndex == 1) {
                    mList.clear();
                }
                // The parser fills mList and calls changindex to move the page forward. Example:
                // after page 1 loads and the callback fires, the index is 2, so the next pull-up
                // asks for page 2.
                JsonParse.parseCoursewareComments(result, mList, new JsonParse.ChangIndexListenner() {
                    @Override
                        public void changindex() {
                            mCurrentPageIndex++;
                        }
                });
                // The empty-state text and image follow the list size after parsing, so a page 1
                // reply with no items shows them.
                if (mList.size() < 1) {
                    nonedataTv.setVisibility(View.VISIBLE);
                    nonedataImg.setVisibility(View.VISIBLE);
                } else {
                    nonedataImg.setVisibility(View.GONE);
                    nonedataTv.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String result) {
                if (CommonUtils.isActivityDestroyed(CoursewareStudentComment.this)) {
                    return;
                }
                // On network failure only the dialog and the spinner are stopped; there is no
                // toast and the list keeps its contents.
                mLoadingDialog.dismiss();
                mPullToRefreshListView.onRefreshComplete();
            }
        });
    }

    /**
     * Adds changeNum to the count reported in onBackPressed; a negative value lowers it.
     */
    public void changedNum(int changeNum) {
        mNumChanged += changeNum;
    }

    @Subscriber
    public void onEventMainThread(CoursewareCommonEvent event) {
        // Type 0 reloads the list from page 1 with the loading dialog shown; every other type is
        // ignored.
        switch (event.getType()) {
            case 0:
                mCurrentPageIndex = 1;
                mLoadingDialog.show();
                getCommentInfo();
                break;
            default:
                break;
        }
    }

    @Subscriber
    public void onEventMainThread(CoursewareCommentEvent event) {
        // Type 1 shows the no-more-data toast unless the page index equals FIRST_PAGE_INDEX.
        // Example: with the index at 3 the toast appears; at 2 it does not. Other types do
        // nothing.
        switch (event.getType()) {
            case 1:
                if (mCurrentPageIndex != FIRST_PAGE_INDEX) {
                    ToastUtil.showShort(getContext(), "没有更多数据");
                }
                break;
        }
    }

}
