/*
 * Shows a micro-lesson's detail screen: a header with thumbnail, duration and understanding
 * counts, a pull-to-refresh comment list, a bottom bar for collect, praise and comment, and an
 * input box with an emoji grid. onCreate reads the lesson and the mIsDynamic mode from the
 * launching Intent, builds the views, then posts a watch-count request whose completion loads the
 * first page of comments; each successful comment load then queries the collect and praise state.
 * Comment pages are merged into mComTemp, while mComTemp2 holds the list to restore when a reload
 * fails. Replies, reloads and loading changes also arrive as EventBus messages tagged "isLoading",
 * and successful changes post a "refresh" event.
 */
package com.iflytek.homework.mcv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.studycenter.mcv_understand_studs.McvStudentsSeeActi;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.edu.smartlearning.emoji.EmojiGrid;
import com.iflytek.edu.smartlearning.emoji.EmojiParser;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.framework.commonui.ImageTextContentImageButton;
import com.iflytek.elpmobile.utils.HomeworkImageLoader;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.mcv.Helper.EventBusType;
import com.iflytek.homework.mcv.adapter.CommentsAdapter;
import com.iflytek.homework.mcv.http.McvAddWatchCountHttp;
import com.iflytek.homework.mcv.http.McvCollectToMyLessonHttp;
import com.iflytek.homework.mcv.http.McvGetCollectionStateHttp;
import com.iflytek.homework.mcv.http.McvGetCommentsHttp;
import com.iflytek.homework.mcv.http.McvSendCommentHttp;
import com.iflytek.homework.mcv.models.CommentModel;
import com.iflytek.homework.mcv.models.OneComments;
import com.iflytek.homework.model.McvListInfo;
import com.iflytek.homework.model.ReturnTypePraiseCollect;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.mcv.widget.LoadingView;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 微课详情页面
 */
public class McvDetailsCheck extends BaseShellEx implements View.OnClickListener, View.OnTouchListener,
        EmojiGrid.OnFaceOprateListener {

    /**
     * Page size sent with every comment request; the page number itself lives in mPagePosition.
     */
    private static final int PAGE_COM_COUNT = 12;
    /**
     * NUMBER_1 to NUMBER_5 double as the event codes handled in onEventMainThread (1 start
     * loading, 2 reload, 3 hide loading, 4 reply to a comment, 5 update count); NUMBER_1 also sets
     * the divider height and the praise increment, and NUMBER_4 the input's maximum line count.
     */
    private static final int NUMBER_1 = 1;
    private static final int NUMBER_2 = 2;
    private static final int NUMBER_3 = 3;
    private static final int NUMBER_4 = 4;
    private static final int NUMBER_5 = 5;
    /**
     * Pull-to-refresh wrapper; mLv is its inner list, which carries the header view mVFirst.
     */
    private PullToRefreshListView mPLv;
    private ListView mLv; // ListView
    private CommentsAdapter mAdapter; // 评论列表适配器

    private EmojiGrid mEmojiGrid; // 表情工具实例
    private ImageTextContentImageButton mChatFace; // 显示表情布局的Button按键
    private EditText mEt; // 处理输入表情的EditText
    private ImageButton mIb; // 返回按键
    private TextView mTvCommentCount; // 评论个数
    private TextView mTvUnderstand; // 看懂
    private TextView mTvNoUnderstand; // 没懂
    private TextView mTvUnlook; // 没看
    private TextView mTvCollect; // 收藏个数
    private TextView mTvPraise; // 点赞个数
    private TextView mTvSend; // 发送

    private TextView mTvAuthorName; // 作者名字
    private TextView mTvResFrom; // 资源来自

    private View mVBottom; // 底部

    private View mVNoUnderstand; // 没懂
    private View mVUnderstanded; // 看懂
    private View mVUnlook; // 没看

    private View mVCommentLiner; // 评论栏
    private View mVCollectLiner; // 收藏栏
    private View mVPraiseLiner; // 点赞栏

    private View mVFaceContainer; // 动态表情栏
    private View mVMcvHeadPic; // 微课大图

    private View mVBottomInclude;// 底部inlucde

    private ImageView mIvCollect;// 收藏
    private ImageView mIvPraise; // 点赞

    /**
     * The loading view whose getIsShowing state gates clickComment and clickCollect;
     * getRequestInfo shows it and closeLoading hides it.
     */
    private LoadingView mLoadingView; // ListView Loading
    private LoadingView loadingView; // HeaderView Loading
    private View mVFirst; // 头View
    private boolean mIsRefresh = false; // 判断是否刷新
    /**
     * Mirrors the face container's visibility so showFace can toggle it; every path that hides the
     * container also resets this flag.
     */
    private boolean mIsVisbilityFace = false; // 表情界面是否显示
    private CommentModel mCommentDetails; // 评论详细
    private McvListInfo mMcvEntity; // 微课信息实例
    /**
     * One-based page number: reset to 1 for a fresh load and incremented on pull-up.
     */
    private Integer mPagePosition = 1; // 页数
    /**
     * Mode parsed from the Intent: 0 is the only mode that sends the lesson dynamic ID with its
     * requests and shows understanding counts and homework source, and 2 is the only mode allowed
     * to collect and the only one that takes the author ID from the lesson's teacher.
     */
    private Integer mIsDynamic = -1;  //判断fragment
    /**
     * Handed to CommentsAdapter when it is first created.
     */
    private String mAuthorId; // 该微课所属老师ID/学生ID
    private TextView mTvTitle; // 标题
    /**
     * 0 for a top-level comment, 1 while replying to commentId; judgeComment resets both once a
     * reply has been sent.
     */
    private Integer mSendType = 0; // 判断发送评论类型
    /**
     * Empty for a top-level comment; event code 4 sets it to the ID being replied to, and
     * sendComment passes it with the request.
     */
    private String commentId = ""; // 要回复评论ID
    /**
     * Serves as the watch-count request type and as the payload of every "refresh" event this
     * screen posts.
     */
    public static final int ADD_COUNT = 1; // 增加评论标记
    /**
     * Request type passed to the watch-count endpoint to record a praise.
     */
    public static final int PRAISE = 3; // 点赞类型
    /**
     * The accumulated comment model shown by the adapter; null means the next successful response
     * starts a fresh list instead of being appended.
     */
    private CommentModel mComTemp = null; // 评论临时对象
    /**
     * Snapshot of the list taken before a reset, which getComments restores if the reload fails.
     */
    private CommentModel mComTemp2 = null; // 评论临时对象2

    /**
     * 运行流程
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.base_mcvlist_item_details_listview);
        super.onCreate(savedInstanceState);
        TextView tvFinish = (TextView) findViewById(R.id.finish);
        tvFinish.setVisibility(View.GONE);
        // Must run first: every init step below reads mMcvEntity and mIsDynamic.
        getMcv(); // 获取数据
        initView(); // 初始化
        // Starts the request chain: watch count, then comments, then collect and praise state.
        addMcvViewCount();
    }

    /**
     * 页面初始化
     */
    private void initView() {
        // Registered here and unregistered in onDestroy, so events are only handled while the
        // screen exists.
        EventBus.getDefault().register(this);
        // The header must exist before initMiddleView adds mVFirst to the list; it also finds
        // mLoadingView and mTvTitle, which later steps use.
        initHeaderView(); // 头部
        initMiddleView(); // 中部
        initFotterView(); // 底部
        // Must run before the first comment response, because isPullToRefresh passes mAuthorId to
        // the new adapter.
        judgeDynamic(); // 判断fragment
        generateTitle(); // 设置标题
        initListener(); // 设置监听
    }

    /**
     * 判断首页还是作业
     */
    private void judgeDynamic() {
        // Mode 2 takes the lesson's teacher ID; any other mode uses the signed-in user's ID.
        if (mIsDynamic == 2) {
            mAuthorId = mMcvEntity.getTeacherID();
        } else {
            mAuthorId = GlobalVariables.getCurrentUserInfo().getUserId();
        }
    }

    /**
     * 监听初始化
     */
    private void initListener() {
        // 返回按键点击事件
        mIb.setOnClickListener(this);
        // 设置监听事件
        mChatFace.setOnClickListener(this);
        // 发送评论
        mTvSend.setOnClickListener(this);
        // 微课详情大图
        mVMcvHeadPic.setOnClickListener(this);
        //点击评论
        mVCommentLiner.setOnClickListener(this);

        // Pull-down reloads from page 1, while pull-up asks for the next page to append.
        mPLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mIsRefresh = true;
                mPagePosition = 1;
                // Clearing mComTemp makes the next response replace the list rather than extend
                // it.
                mComTemp = null;
                getComments();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mIsRefresh = true;
                // getComments appends this page to mComTemp on success; on failure it sets
                // mComTemp to mComTemp2.
                mPagePosition = mPagePosition + 1;
                getComments();
            }
        });

        // 评论发送
        mTvSend.setOnClickListener(this);
        // 收藏
        mVCollectLiner.setOnClickListener(this);
        // 点赞
        mVPraiseLiner.setOnClickListener(this);

        // 外层点击
        mVBottom.setOnTouchListener(this);
        // 列表触摸
        mLv.setOnTouchListener(this);
        // The three understanding rows open the student list with types 0, 1 and 2 (see onClick).
        mVNoUnderstand.setOnClickListener(this);
        mVUnderstanded.setOnClickListener(this);
        mVUnlook.setOnClickListener(this);

        // Touching the input hides the emoji grid; returning false lets the EditText still handle
        // the touch normally.
        mEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mIsVisbilityFace = false;
                mVFaceContainer.setVisibility(View.GONE);
                return false;
            }
        });
        // Caps the comment at 150 weighted characters, where each emoji tag counts extra (see
        // EditLengthFilter).
        mEt.setFilters(new InputFilter[]{new EditLengthFilter(150)});
    }

    /**
     * 输入框文字长度限制
     */
    private class EditLengthFilter implements InputFilter {
        /**
         * Weighted character limit, 150 as used here.
         */
        int MAX;

        public EditLengthFilter(int max) {
            MAX = max;
        }
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            //字符串总数，表情算5个字符计算；
            int destCount = dest.toString().length() + getEmojiCount(dest.toString()) * 5;
            // An emoji tag such as "[" plus five lowercase letters or digits plus "]" is 7
            // characters and gets 5 added, so it weighs 12; for example "hi" plus one tag weighs 2
            // + 7 + 5 = 14.
            int sourceCount = source.toString().length() + getEmojiCount(source.toString()) * 5;

            //如果字符串总数小于限制值(150)，则等于正常输入；

            //如果字符串总数大于限制值(150)，则把超出的部分源字符（新输入的部分）截掉，相当于把新输入的字符删除掉，只取前面一部分字符串拼接到原字符序列里。
            if ((destCount + sourceCount) > MAX) {
                // Shown whenever the combined weight would pass MAX, even if part of the input is
                // then kept.
                XrxToastUtil.showNoticeToast(getContext(), "评论文字不能多于150字哦！");
                // Room left once the replaced range dend - dstart is given back; e.g. 140 existing
                // plain characters and nothing replaced leave keep = 10. The source is cut by
                // plain character count here, without its own emoji weight.
                int keep = MAX - (dest.length() + getEmojiCount(dest.toString()) * 5 - (dend - dstart));

                // No room at all: returning an empty string rejects the whole insertion.
                if (keep <= 0) {
                    source = "";
                } else if (keep >= end - start) {  // keep original
                    // Per the InputFilter contract, returning null accepts the source unchanged.
                    source = null;
                } else {
                    //去除高位半代理
                    keep += start;
                    // keep becomes an index into source; if the cut would end on a high surrogate,
                    // it moves back one so a surrogate pair is never split, e.g. start 0, keep 3
                    // and a high surrogate at index 2 keep only indices 0 to 1, and an empty
                    // result rejects the insertion.
                    if (Character.isHighSurrogate(source.charAt(keep - 1)) && --keep == start) {
                        source = "";
                    } else {
                        source = source.subSequence(start, keep);
                    }
                }
            }
            // When under the limit the original source comes back untouched, so the text is
            // inserted as typed.
            return source;
        }

    }

    /**
     * 传递进来的字符串中的Emoji表情个数
     *
     * @param target 字符串
     * @return Emoji表情个数
     */
    private int getEmojiCount(String target) {
        // Matches a bracketed tag of exactly five lowercase letters or digits, the same shape the
        // weight rules in EditLengthFilter and onFaceSelected assume.
        String regEx = "\\[[a-z0-9]{5}\\]";
        int count = 0;
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(target);
        while (m.find()) {
            // The pattern has no capture groups, so groupCount is 0 and the inner loop adds
            // exactly one per match; "[ab123]x[cd456]" gives 2.
            for (int i = 0; i <= m.groupCount(); i++) {
                count = count + 1;
            }
        }
        return count;
    }

    /**
     * 在请求时的处理
     */
    private void getRequestInfo() {
        // Paired with closeLoading, which also ends the pull-to-refresh indicator.
        mLoadingView.startLoadingView();
        mLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 关闭刷新条与loading动画
     */
    private void closeLoading() {
        // Ends the pull indicator so the list can be pulled again.
        mPLv.onRefreshComplete();
        mLoadingView.stopLoadingView();
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * 点击表情
     */
    public void showFace() {
        // The grid is built on first use, fills mVFaceContainer and is reused afterwards.
        if (mEmojiGrid == null) {
            mEmojiGrid = new EmojiGrid(getContext(), mVFaceContainer);
            mEmojiGrid.setFaceOpreateListener(this);
        }
        if (mIsVisbilityFace) {
            mIsVisbilityFace = false;
            mVFaceContainer.setVisibility(View.GONE);
        } else {
            mIsVisbilityFace = true;
            mVFaceContainer.setVisibility(View.VISIBLE);
            // The keyboard is hidden whenever the grid is shown.
            CommonUtils.hideKeyboard(mEt);
        }
    }

    /**
     * 判断输入框是否为空
     */
    public void judgeComment() {
        // Send is disabled before the request goes out; sendComment's callback enables it again on
        // both success and failure.
        if (mEt.getText().length() > 0) {
            mTvSend.setEnabled(false);
            sendComment();
            // sendComment has already read commentId synchronously, so clearing the reply state
            // here makes the next send a top-level comment.
            if (mSendType == 1) {
                mSendType = 0;
                commentId = "";
            }
        } else {
            toastShow("输入内容不能为空");
        }
    }

    /**
     * 获得评论数据
     */
    private void getComments() {
        McvGetCommentsHttp http = new McvGetCommentsHttp();
        String lessondynamicid = "";
        // Only mode 0 sends the dynamic ID; all other modes send an empty string.
        if (mIsDynamic == 0) {
            lessondynamicid = mMcvEntity.getLessondynamicid();
        }
        String lessonId = String.valueOf(mMcvEntity.getMcvID());
        http.getCommentsHttp(mPagePosition, PAGE_COM_COUNT, lessonId, lessondynamicid, new BaseHttp.HttpRequestListener() {

            @Override
            public void onHttpRequestStart() {
                getRequestInfo();
            }
            @Override
            public void onHttpRequestFinished(BaseModel model) {
                // Responses arriving after the activity is destroyed are dropped without touching
                // views.
                if (!CommonUtils.isActivityDestroyed(McvDetailsCheck.this)) {
                    if (model.isOk()) {
                        mCommentDetails = (CommentModel) model;
                        List<OneComments> ll = mCommentDetails.getData().getLessonCommentList();
                        // Without an adapter the response becomes the list; with one, a null
                        // mComTemp (after a reset) takes the response whole, and otherwise the
                        // page's comments are appended, e.g. 12 from page 1 plus 5 from page 2
                        // give 17.
                        if (mAdapter == null) {
                            mComTemp = mCommentDetails;
                        } else {
                            if (mComTemp == null) {
                                mComTemp = mCommentDetails;
                            } else {
                                mComTemp.getData().getLessonCommentList().addAll(ll);
                            }
                        }
                        isPullToRefresh();
                    } else {
                        // A failed load restores the snapshot taken before the last reset, which
                        // may itself be null.
                        mComTemp = mComTemp2;
                        ToastUtil.showShort(getContext(), model.getMsg());
                    }
                    // Loading is closed on both success and failure.
                    closeLoading();
                }
            }
        });
    }

    /**
     * 如果列表刷新，适配器不需要新建
     */
    private void isPullToRefresh() {
        // An existing adapter is refilled in place, so the list keeps its header and listeners.
        if (mAdapter != null) {
            mAdapter.setCommentDetails(true, mComTemp);
        } else {
            mAdapter = new CommentsAdapter(mComTemp, getContext(), mAuthorId, mLoadingView);
            mLv.setAdapter(mAdapter);
        }
        judgeListIsEmpty();
        // The collect and praise state is queried again after every successful comment load.
        isCollected();
    }

    /**
     * 点击评论按钮执行
     */
    private void clickComment() {
        // Ignored while a request shows the loading view.
        if (!mLoadingView.getIsShowing()) {
            mSendType = 0;
            commentId = "";
            mEt.setHint("写点什么吧...");

            // Toggles between the input bar and the action bar: if the input bar is visible, it is
            // closed with its text cleared, the keyboard hidden and the action bar restored;
            // otherwise the input bar replaces the action bar and takes focus.
            if (mVBottom.getVisibility() == View.VISIBLE) {
                if (mVBottom.getVisibility() == View.VISIBLE) {
                    mVBottom.setVisibility(View.GONE);
                    mEt.setText("");
                    mEt.clearFocus();
                }
                InputMethodManager manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager.isActive()) {
                    manager.hideSoftInputFromWindow(mEt.getWindowToken(), 0);
                }
                mVBottomInclude.setVisibility(View.VISIBLE);
            } else {
                mVBottom.setVisibility(View.VISIBLE);
                mVBottomInclude.setVisibility(View.GONE);
                InputMethodManager imm = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
                if (imm.isActive()) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Focusability is set first because requestFocus fails on a view that cannot take
                // focus.
                mEt.setFocusable(true);
                mEt.setFocusableInTouchMode(true);
                mEt.requestFocus();
            }
        }
    }

    /**
     * 初始化头控件
     */
    private void initHeaderView() {
        // Inflated without a parent because initMiddleView adds it to the list as a header.
        mVFirst = LayoutInflater.from(this).inflate(R.layout.base_mcvlist_item_details, null);
        mVMcvHeadPic = mVFirst.findViewById(R.id.mcvitem_details_headPic);
        mTvUnderstand = (TextView) mVFirst.findViewById(R.id.understand);
        mTvNoUnderstand = (TextView) mVFirst.findViewById(R.id.noUnderstand);
        mTvUnlook = (TextView) mVFirst.findViewById(R.id.unlook);
        mTvAuthorName = (TextView) mVFirst.findViewById(R.id.mcv_author);
        mTvResFrom = (TextView) mVFirst.findViewById(R.id.resource_place);
        mTvCommentCount = (TextView) mVFirst.findViewById(R.id.commentCount);

        mVNoUnderstand = mVFirst.findViewById(R.id.no_understand_linerlayout);
        mVUnderstanded = mVFirst.findViewById(R.id.understanded_linerlayout);
        mVUnlook = mVFirst.findViewById(R.id.unlook_linerlayout);

        loadingView = (LoadingView) mVFirst.findViewById(R.id.loading); // Loadingfindview
        loadingView.loadView();
        mTvTitle = (TextView) findViewById(R.id.center_title);
        mTvTitle.setVisibility(View.VISIBLE);
        // Looked up in the activity layout, not the header, and only once.
        if (mLoadingView == null) {
            mLoadingView = (LoadingView) findViewById(R.id.commentList_refresh);
            mLoadingView.loadView();
        }
        View line1 = mVFirst.findViewById(R.id.line1);
        View underLinear = mVFirst.findViewById(R.id.under_linear);
        // 图片
        ImageView mcvPic = (ImageView) mVFirst.findViewById(R.id.mcv_pic);
        // 长度
        TextView endTime = (TextView) mVFirst.findViewById(R.id.end_time);
        // When the thumbnail equals the share-picture URL from UrlFactory, an empty URI is
        // displayed in its place.
        if (!TextUtils.isEmpty(mMcvEntity.getThumbpath())
                && mMcvEntity.getThumbpath().equals(UrlFactory.WebShareMcvPicUrl())) {
            HomeworkImageLoader.getInstance().displayImage("", mcvPic,
                    CommonLibraryApplication.getNewMcvDisplayOptionWithoutLoading(), null);
        } else {
            HomeworkImageLoader.getInstance().displayImage(mMcvEntity.getThumbpath(), mcvPic,
                    CommonLibraryApplication.getNewMcvDisplayOptionWithoutLoading(), null);
        }
        mcvPic.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // 初始化微课时长
        initMcvLength(endTime);

        setUnderstand(); // 初始化各种理解个数
        // Only mode 0 may show the homework source and publish time; other modes hide them with
        // the under_linear row.
        if (mIsDynamic != 0) {
            hideResourecs();
            underLinear.setVisibility(View.GONE);
        } else {
            // A homework title that is empty or the literal text "null" counts as absent.
            if (!StringUtils.isEmpty(mMcvEntity.getHomeworkTitle()) && !mMcvEntity.getHomeworkTitle().equals("null")) {
                mTvAuthorName.setVisibility(View.VISIBLE);
                line1.setVisibility(View.VISIBLE);
                mTvResFrom.setVisibility(View.VISIBLE);
                underLinear.setVisibility(View.VISIBLE);

                // The publish time is parsed as a long, with 0 as the fallback, and formatted as
                // year, month, day and hour:minute.
                String sTime = CommonUtils.getStringDate(
                        StringUtils.parseLong(mMcvEntity.getSendPublish(), 0L),
                        "yyyy年MM月dd日HH:mm");
                mTvAuthorName.setText("学生将于" + sTime + "作业答案公布时间才能看到哦");

                mTvResFrom.setText("来源于作业 " + mMcvEntity.getHomeworkTitle());
            } else {
                hideResourecs();
            }
        }
    }

    /**
     * 初始化微课时长
     *
     */
    private void initMcvLength(TextView endTime) {
        // A missing, "null" or empty duration shows "00:00" and makes the thumbnail unclickable,
        // so clickMcv cannot start playback.
        if (mMcvEntity.getmMcvLength() != null
                && !mMcvEntity.getmMcvLength().equals("null")
                && !mMcvEntity.getmMcvLength().equals("")) {
            endTime.setText(mMcvEntity.getmMcvLength());
            mVMcvHeadPic.setClickable(true);
        } else {
            endTime.setText("00:00");
            mVMcvHeadPic.setClickable(false);
        }
    }

    /**
     * 隐藏作业信息
     */
    private void hideResourecs() {
        mTvAuthorName.setVisibility(View.GONE);
        mTvResFrom.setVisibility(View.GONE);
    }

    /**
     * 初始化中部控件
     */
    private void initMiddleView() {
        mEt = (EditText) findViewById(R.id.chat_message);
        mIb = (ImageButton) findViewById(R.id.fh);
        mPLv = (PullToRefreshListView) findViewById(R.id.commentList);
        mLv = mPLv.getRefreshableView();
        // Added here, before isPullToRefresh sets the adapter on the first comment response.
        mLv.addHeaderView(mVFirst);
        mVFaceContainer = findViewById(R.id.chat_bottom_face_container);
        mChatFace = (ImageTextContentImageButton) findViewById(R.id.chat_face);
        mTvSend = (TextView) findViewById(R.id.chat_send);

        mVBottom = findViewById(R.id.input_bottom);

        // Multi-line input that wraps text and grows up to NUMBER_4 (4) lines.
        mEt.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        mEt.setGravity(Gravity.LEFT | Gravity.CENTER);
        mEt.setSingleLine(false);
        mEt.setMaxLines(NUMBER_4);
        mEt.setHorizontallyScrolling(false);
    }

    /**
     * 初始化底部控件
     */
    private void initFotterView() {
        mVCommentLiner = findViewById(R.id.comments_liner);
        mVCollectLiner = findViewById(R.id.collect_liner);
        mVPraiseLiner = findViewById(R.id.praise_liner);

        mTvCollect = (TextView) findViewById(R.id.collect_text);
        mTvPraise = (TextView) findViewById(R.id.parise_text);

        // Starting counts come from the lesson; changeCollectView and changePraiseView later parse
        // these texts back to integers.
        mTvCollect.setText(String.valueOf(mMcvEntity.getmCollectionnum()));
        mTvPraise.setText(String.valueOf(mMcvEntity.getmPrisenum()));

        mIvPraise = (ImageView) findViewById(R.id.praise_icon);
        mIvCollect = (ImageView) findViewById(R.id.collect_icon);

        mVBottomInclude = findViewById(R.id.bottom_include);
    }

    /**
     * 显示信息
     *
     * @param content 内容
     */
    private void toastShow(String content) {
        ToastUtil.showShort(this, content);
    }

    /**
     * 生成标题
     */
    private void generateTitle() {
        mTvTitle.setText(mMcvEntity.getChapter());
    }
    /**
     * 跳转到理解情况列表
     */
    private void toUndersandList(int understandType) {
        // The dynamic ID is passed whatever the mode.
        final String dynamicId = mMcvEntity.getLessondynamicid();
        McvStudentsSeeActi.start(getContext(), understandType, dynamicId, mMcvEntity.getChapter(), true);
    }


    @Override
	public void onClick(View v) {
        // One handler serves every clickable view registered in initListener, dispatching on its
        // ID.
        switch (v.getId()) {
		case R.id.mcvitem_details_headPic:
			clickMcv();
			break;
		case R.id.fh:
			// The loading view is hidden before the screen closes.
			mLoadingView.setVisibility(View.GONE);
			finish();
			break;
		case R.id.no_understand_linerlayout:
			// Understanding types: 0 not understood, 1 understood, 2 not watched.
			toUndersandList(0);
			break;
		case R.id.understanded_linerlayout:
			toUndersandList(1);
			break;
		case R.id.unlook_linerlayout:
			toUndersandList(2);
			break;
		case R.id.collect_liner:
			clickCollect();
			break;
		case R.id.praise_liner:
			clickPraise();
			break;
		case R.id.comments_liner:
			clickComment();
			break;
		case R.id.chat_send:
			judgeComment();
			break;
		case R.id.chat_face:
			showFace();
			break;
		}
	}

    /**
     * 获得微课信息
     */
    private void getMcv() {
        Intent in = getIntent();
        // Reads the "mCurInfo" and "mIsDynamic" extras; the mode arrives as a string, and
        // Integer.parseInt throws NumberFormatException if it is missing or not numeric.
        mMcvEntity = (McvListInfo) in.getSerializableExtra("mCurInfo");
        mIsDynamic = Integer.parseInt(in.getStringExtra("mIsDynamic"));
    }

    /**
     * 设置评论总数
     *
     */
    private void setCommentCount(CommentModel comTemp) {
        // Counts top-level comments plus their replies from the loaded pages; three comments with
        // 2, 0 and 1 replies show "评论 6".
        if (comTemp.getData().getLessonCommentList().size() <= 0) {
            mTvCommentCount.setText("评论 0");
        } else {
            int count = 0;
            for (int i = 0; i < comTemp.getData().getLessonCommentList().size(); i++) {
                count++;
                if (comTemp.getData().getLessonCommentList().get(i).getScecondComments().size() > 0) {
                    for (int j = 0; j < comTemp.getData().getLessonCommentList().get(i).getScecondComments().size(); j++) {
                        count++;
                    }
                }
            }
            mTvCommentCount.setText("评论 " + count);
        }
    }

    /**
     * 点击微课片段
     */
    private void clickMcv() {
        // The extension comes from the file name at the end of the lesson path.
        String fileExtension = CommonUtils.getNameExtension(CommonUtils.getFileNameByPath(mMcvEntity.getmMcvPath()));
        String path = mMcvEntity.getmMcvPath();
        // .mp4 files, in any letter case, go to the video player; anything else goes to the
        // courseware player.
        if (".mp4".equalsIgnoreCase(fileExtension)) {
            CommonUtils.startPlayVideoActivityWithMcvName(this, path, mMcvEntity.getChapter());
        } else {
            // The fixed host prefix is stripped so the courseware player receives the remaining
            // path with the lesson ID.
            path = path.replace("http://fs.yixuexiao.cn", "");
            CommonUtils.startCoursewareBasePlayerActivityWithMcvName(getContext(), false,
                    path, String.valueOf(mMcvEntity.getMcvID()),
                    mMcvEntity.getChapter());
        }
    }

    /**
     * 隐藏表情栏
     */
    public void setContainerInit() {
        // Shared reset used by hideAll and onTouch to close the emoji grid.
        mIsVisbilityFace = false;
        mVFaceContainer.setVisibility(View.GONE);
    }

    /**
     * 设置理解个数
     */
    @SuppressLint("SetTextI18n")
    private void setUnderstand() {
        if (mIsDynamic == 0) {
            mTvUnderstand.setText("看懂 " + mMcvEntity.getStandcount() + "人");
            mTvNoUnderstand.setText("没懂 " + mMcvEntity.getUnderstandcount() + "人");
            // Not-watched is all minus understood minus not understood, e.g. 30 - 20 - 4 = 6;
            // other modes leave these texts unset.
            mTvUnlook.setText("未看" + (mMcvEntity.getAllcount() - mMcvEntity.getStandcount() - mMcvEntity.getUnderstandcount()) + "人");
        }
    }

    /**
     * 隐藏输入法并重新加载评论
     */
    private void hideAll() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mEt.getWindowToken(), 0);
        }
        mIsRefresh = true;
        mPagePosition = 1;
        // The current list is kept so a failed reload can restore it.
        mComTemp2 = mComTemp;
        mComTemp = null;
        // The request runs asynchronously; the UI resets below take effect immediately.
        getComments();
        setContainerInit();
        if (mVBottom.getVisibility() == View.VISIBLE) {
            mVBottom.setVisibility(View.GONE);
            mEt.setText("");
            mEt.clearFocus();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // Reply mode is cleared here, while commentId is left as it is.
        mSendType = 0;
        mVBottomInclude.setVisibility(View.VISIBLE);
    }

    /**
     * 收藏点击
     */
    private void clickCollect() {
        if (!mLoadingView.getIsShowing()) {
            // Only mode 2 reaches the request; modes 0 and 1 show a toast, and any other value
            // does nothing.
            if (mIsDynamic == 0) {
                toastShow("自己的微课不能再收藏喽！");
            } else if (mIsDynamic == 1) {
                toastShow("自己的微课不支持收藏哦");
            } else if (mIsDynamic == 2) {
                McvCollectToMyLessonHttp http = new McvCollectToMyLessonHttp();
                http.collectToMyLesson(mMcvEntity.getMcvID(), new BaseHttp.HttpRequestListener() {

                    @Override
                    public void onHttpRequestStart() {
                        mLoadingView.startLoadingView();
                    }

                    @Override
                    public void onHttpRequestFinished(BaseModel model) {
                        if (!CommonUtils.isActivityDestroyed(McvDetailsCheck.this)) {
                            if (model.isOk()) {
                                toastShow("收藏成功");
                                changeCollectView();
                            } else {
                                toastShow(model.getMsg());
                            }
                            closeLoading();
                        }
                    }
                });
            }
        }
    }

    /**
     * 点赞点击
     */
    private void clickPraise() {
        // Praise uses the watch-count endpoint with type PRAISE.
        String lessonId = String.valueOf(mMcvEntity.getMcvID());
        String lessondynamicid = "";
        if (mIsDynamic == 0) {
            lessondynamicid = mMcvEntity.getLessondynamicid();
        }
        McvAddWatchCountHttp http = new McvAddWatchCountHttp();
        http.methodByType(lessonId, lessondynamicid, PRAISE, new BaseHttp.HttpRequestListener() {

            @Override
            public void onHttpRequestStart() {
                mLoadingView.startLoadingView();
            }

            @Override
            public void onHttpRequestFinished(BaseModel model) {
                if (!CommonUtils.isActivityDestroyed(McvDetailsCheck.this)) {
                    if (model.isOk()) {
                        toastShow("点赞成功");
                        changePraiseView();
                    } else {
                        toastShow(model.getMsg());
                    }
                    closeLoading();
                }
            }
        });
    }

    /**
     * 判断点赞或收藏是否需要改变
     */
    private void isCollected() {
        String lessondynamicid = ""; // 微课对应的动态ID
        // Like the comment request, only mode 0 sends the dynamic ID.
        if (mIsDynamic == 0) {
            lessondynamicid = mMcvEntity.getLessondynamicid();
        }
        String lessonId = String.valueOf(mMcvEntity.getMcvID()); // 微课ID
        McvGetCollectionStateHttp http = new McvGetCollectionStateHttp();
        http.getCollectPraiseState(lessonId, lessondynamicid, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                mLoadingView.startLoadingView();
            }

            @Override
            public void onHttpRequestFinished(BaseModel model) {
                // On success, loading closes fully; on failure only the animation is stopped after
                // the toast.
                if (!CommonUtils.isActivityDestroyed(McvDetailsCheck.this)) {
                    if (model.isOk()) {
                        ReturnTypePraiseCollect ri = (ReturnTypePraiseCollect) model;
                        changeCollectPraiseState(ri);
                        closeLoading();
                    } else {
                        ToastUtil.showShort(getContext(), model.getMsg());
                    }
                    mLoadingView.stopLoadingView();
                }
            }
        });
    }

    /**
     * 改变收藏与点赞状态
     *
     * @param ri 收藏与点赞的实体对象
     */
    private void changeCollectPraiseState(ReturnTypePraiseCollect ri) {
        // Only true flags change the UI: the icon switches and the row is disabled, so collecting
        // again is blocked; nothing here enables a row again.
        if (ri.getData().isCollection()) {
            mIvCollect.setImageResource(R.drawable.collected);
            mVCollectLiner.setEnabled(false);
        }
        if (ri.getData().isPraise()) {
            mVPraiseLiner.setEnabled(false);
            mIvPraise.setBackgroundResource(R.drawable.praised);
        }
    }

    /**
     * 给微课增加观看人数
     */
    private void addMcvViewCount() {
        McvAddWatchCountHttp http = new McvAddWatchCountHttp();
        // Unlike the other requests, the dynamic ID is sent in every mode.
        http.methodByType(String.valueOf(mMcvEntity.getMcvID()), mMcvEntity.getLessondynamicid(), ADD_COUNT,
                new BaseHttp.HttpRequestListener() {

                    @Override
                    public void onHttpRequestStart() {
                        mLoadingView.startLoadingView();
                    }

                    @Override
                    public void onHttpRequestFinished(BaseModel model) {
                        if (!CommonUtils.isActivityDestroyed(McvDetailsCheck.this)) {
                            // Comments load only once this request finishes, whatever its result.
                            closeLoading();
                            getComments();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // hideAll starts a comment reload; its callback checks isActivityDestroyed before using
        // views.
        hideAll();
        // Matches the register call in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 发送评论方法
     */
    private void sendComment() {
        // The text is converted to tag form with surrogates escaped before sending (see
        // getMatchContent).
        String content = getMatchContent();
        String lessonId = String.valueOf(mMcvEntity.getMcvID());
        String lessondynamicid = "";
        if (mIsDynamic == 0) {
            lessondynamicid = mMcvEntity.getLessondynamicid();
        }
        McvSendCommentHttp http = new McvSendCommentHttp();
        http.sendComment(lessondynamicid, lessonId, commentId, content, new BaseHttp.HttpRequestListener() {

            @Override
            public void onHttpRequestStart() {
                mLoadingView.startLoadingView();
            }

            @Override
            public void onHttpRequestFinished(BaseModel model) {
                if (!CommonUtils.isActivityDestroyed(McvDetailsCheck.this)) {
                    if (model.isOk()) {
                        toastShow("发送成功");
                        // hideAll closes the input and reloads page 1, so the new comment appears.
                        hideAll();
                        mTvSend.setEnabled(true);
                        mComTemp2 = mComTemp;
                        mCommentDetails = null;
                        mComTemp = null;
                        // Other subscribers to "refresh" are told the lesson's counts changed.
                        EventBus.getDefault().post(ADD_COUNT, "refresh");
                    } else {
                        mTvSend.setEnabled(true);
                        toastShow(model.getMsg());
                    }
                    closeLoading();
                }
            }
        });
    }

    /**
     * 将输入内容中的表情转换后，把单独的代理字符转成\\u形式
     */
    @NonNull
    private String getMatchContent() {
        String extraString = ParseEmojiMessage.convertToMsg(mEt.getText(), this);
        String content = EmojiParser.getInstance(this).parseEmoji(extraString);
        StringBuilder sb = new StringBuilder();
        final int len = content.length();
        for (int i = 0; i < len; i++) {
            final String s = content.substring(i, i + 1);
            final int codePointCount = EmojiParser.toCodePointArray(s).length;

            if (codePointCount == 1) {
                final int utf16 = s.toCharArray()[0];
                if (utf16 >= 0xd800 && utf16 <= 0xdfff) {
                    for (char c : s.toCharArray()) {
                        sb.append(String.format("\\u%H", (int)c));
                    }
                } else {
                    sb.append(s);
                }
            } else {
                sb.append(s);
            }
        }
        return sb.toString();
    }

    /**
     * 收藏插入
     */
    private void changeCollectView() {
        mIvCollect.setBackgroundResource(R.drawable.collected);
        // The shown count is parsed and incremented, "7" becoming "8", without a new server fetch.
        String ob = String.valueOf(Integer.parseInt(mTvCollect.getText().toString()) + 1);
        mTvCollect.setText(ob);
        EventBus.getDefault().post(ADD_COUNT, "refresh");
    }

    /**
     * 点赞插入
     */
    private void changePraiseView() {
        mIvPraise.setBackgroundResource(R.drawable.praised);
        // Same text-based increment as changeCollectView, for the praise count.
        mTvPraise.setText((Integer.parseInt(mTvPraise.getText().toString()) + NUMBER_1) + "");
        EventBus.getDefault().post(ADD_COUNT, "refresh");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on any view other than include_bottom close the emoji grid and the input bar and
        // hide the keyboard; returning false lets the list still scroll.
        if (v.getId() != R.id.include_bottom) {
            setContainerInit();
            if (mVBottom.getVisibility() == View.VISIBLE) {
                mVBottom.setVisibility(View.GONE);
                mEt.setText("");
                mEt.clearFocus();
            }
            InputMethodManager manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager.isActive()) {
                manager.hideSoftInputFromWindow(mEt.getWindowToken(), 0);
            }
            mVBottomInclude.setVisibility(View.VISIBLE);
        }
        return false;
    }

    /**
     * 判断评论列表是否为空，如果为空不显示分割线、横线
     */
    private void judgeListIsEmpty() {
        // An empty or missing list gets a transparent selector and zero-height dividers;
        // setCommentCount runs only for a non-empty list, so the count text is not changed here
        // when empty.
        if (mComTemp.getData() == null || CommonUtils.isEmpty(mComTemp.getData().getLessonCommentList())) {
            mLv.setSelector(new ColorDrawable());
            mLv.setDivider(new ColorDrawable());
            mLv.setDividerHeight(0);
        } else {
            setCommentCount(mComTemp);
            ColorDrawable dividerDrawable = new ColorDrawable(232232232);
            mLv.setDivider(dividerDrawable);
            mLv.setDividerHeight(NUMBER_1);
        }
    }

    /**
     * Receives events posted with tag "isLoading", dispatching on event.temp.
     */
    @Subscriber(tag = "isLoading")
    public void onEventMainThread(EventBusType event) {
        Integer msg = event.temp;
        switch (msg) {
        case NUMBER_1: // 开始加载
            getRequestInfo();
            break;
        case NUMBER_2: // 刷新状态
            // Code 2 discards the list and reloads page 1, enables send again and posts "refresh".
            mComTemp = null;
            mPagePosition = 1;
            mIsRefresh = true;
            mTvSend.setEnabled(true);
            getComments();
            EventBus.getDefault().post(ADD_COUNT, "refresh");
            break;
        case NUMBER_3: // Loading消失
            closeLoading();
            break;
        case NUMBER_4: // 评论单个
            // Code 4 opens the input in reply mode, with a hint naming the target from the event.
            mEt.setHint("我 回复 " + event.getIsShowInput());
            mVBottom.setVisibility(View.VISIBLE);
            InputMethodManager imm = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
            if (imm.isActive()) {
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
            mVBottomInclude.setVisibility(View.GONE);
            mEt.setFocusable(true);
            mEt.setFocusableInTouchMode(true);
            mEt.requestFocus();
            // Stored for sendComment; mSendType 1 tells judgeComment to clear it after sending.
            commentId = event.getCommmentID();
            mSendType = 1;
            break;
        case NUMBER_5: // 更新评论数
            subCommentCount(event.getCount());
            break;
        }
    }

    /**
     * Resets paging and keeps a snapshot but starts no request itself; the count text shows "评论"
     * plus the count, or nothing after it when it is 0, e.g. 3 gives "评论3".
     */
    private void subCommentCount(int count) {
        mIsRefresh = true;
        mPagePosition = 1;
        mComTemp2 = mComTemp;
        mComTemp = null;
        mTvCommentCount.setText("评论" + (count == 0 ? "" : count));
        EventBus.getDefault().post(ADD_COUNT, "refresh");
    }

    @Override
    public void onFaceSelected(SpannableString spanEmojiStr) {
        if (spanEmojiStr != null) {
            int index = mEt.getSelectionStart(); // 获取光标所在位置
            int end = mEt.getSelectionEnd();
            Editable edit_text = mEt.getText(); // 获取EditText的文字
            CharSequence charSequence = mEt.getText();
            int emojiCount = getEmojiCount(mEt.getText().toString());
            // An emoji tag is 7 characters plus 5 of weight, hence 12; 130 plain characters and
            // one tag give 130 + 5 + 12 = 147 and the emoji is inserted, while 135 give 152 and it
            // is refused.
            if ((charSequence.length() + emojiCount * 5 + 12) <= 150) {
                // Any selected text is replaced by the emoji.
                edit_text.delete(index, end); // 删除选中内容
                edit_text.insert(index, spanEmojiStr); // 插入表情
            } else {
                XrxToastUtil.showNoticeToast(getContext(), "评论文字不能多于150字哦！");
            }
        }
    }

    @Override
    public void onFaceDeleted() {
        // Called by the emoji grid's delete key; nothing happens when the cursor is at the start.
        int selectionStart = mEt.getSelectionStart();
        String body = mEt.getText().toString();
        if (selectionStart > 0) {
            // substring keeps everything from the character before the cursor to the end, so it
            // equals "]" only when the cursor sits at the end right after a "]". When the text
            // from the last "[" to the cursor is an emoji tag, it is removed as one; otherwise one
            // character before the cursor is deleted.
            String tempStr = body.substring(selectionStart - 1);
            // The last "[" anywhere in the text is used, not the one nearest the cursor.
            int i = body.lastIndexOf("[");
            if ("]".equals(tempStr) && i >= 0 && EmojiParser.getInstance(this).indexOfAlias(body.substring(i)) >= 0) {
                mEt.getText().delete(i, selectionStart);
            } else {
                mEt.getText().delete(selectionStart - 1, selectionStart);
            }
        }
    }

}
