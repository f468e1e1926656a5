/*
 * Shows the detail page of one banner and lets the user like it and comment on it. onCreate starts
 * two requests: a page-view record and the detail fetch. When the detail arrives, its HTML is
 * placed into an asset template and loaded into the WebView, the header fields are filled, and
 * page 1 of the comments is requested. The fields page, mDatas, checkCount and adapter are shared
 * by the load-more listener, the comment callback and the event-bus handler. Comment input is
 * capped by a weighted length in which each emoji alias counts five extra characters.
 */
package com.iflytek.commonlibrary.utils.newbanner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.CommonLibraryInterface;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.BaseHeaderView;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.TimeUtils;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.newbanner.adapter.BannerCommentAdapter;
import com.iflytek.commonlibrary.utils.newbanner.http.BannerAddCommentHttp;
import com.iflytek.commonlibrary.utils.newbanner.http.BannerCancelPraisetHttp;
import com.iflytek.commonlibrary.utils.newbanner.http.BannerCommentHttp;
import com.iflytek.commonlibrary.utils.newbanner.http.BannerHtmlContentHttp;
import com.iflytek.commonlibrary.utils.newbanner.http.BannerInsertPraiseHttp;
import com.iflytek.commonlibrary.utils.newbanner.http.BanneraddPageViewtHttp;
import com.iflytek.commonlibrary.utils.newbanner.model.BannerCommentModel;
import com.iflytek.commonlibrary.utils.newbanner.model.BannerModel;
import com.iflytek.commonlibrary.views.AllSizeListView;
import com.iflytek.commonlibrary.views.WebViewEx;
import com.iflytek.edu.smartlearning.emoji.EmojiGrid;
import com.iflytek.edu.smartlearning.emoji.EmojiParser;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.xrx.xeventbus.Subscriber;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * banner详情页
 */
public class BannerWebViewActivity extends ZYPTBaseActivity implements View.OnClickListener {

    /**
     * Upper bound on the weighted comment length, where each emoji alias adds 5 to its raw length;
     * used by the input filter, the emoji insert check and the final send check.
     */
    private static final int MAX_COMMENT_SIZE = 150;
    private static final String EXTRA_URL_ID = "extra_url_id";
    private static final String EXTRA_FROME = "extra_from_report";
    private static final String URL_READ = "bannerdetail/banner_content.html";
    /**
     * Marker inside the asset template that replaceHtmlContent swaps for the server's HTML
     * content.
     */
    private static final String mReplaceContent = "<-- teacherbanner -->";
    private static final String mAssetsUrl = "file:///android_asset/";
    private WebViewEx mWebContain;
    private LinearLayout mLlContent;
    private LinearLayout mLlWeb;
    private String bannerId;
    private TextView mTvTitle;
    private TextView mTvTime;
    private TextView mTvDescribe;
    private ImageView mIvPraise;
    private ImageView mIvPraise2;
    private TextView mTvPraiseNum;
    private TextView mTvCommentNum;
    private LinearLayout mLlIv;
    private AllSizeListView mLv;
    private LinearLayout mLlContainer;
    private ImageView emoj;
    private EditText mEdit;
    private Button send;
    private LinearLayout mLlHint;
    private SmartRefreshLayout mRefreshLayout;
    private boolean isVisbilityFace = false;
    private InputMethodManager manager;
    private EmojiGrid mEmojiGrid;
    private View mFaceRootView;
    private List<BannerCommentModel.DataBeanX.DataBean> mDatas;
    private BannerCommentAdapter adapter;
    /**
     * Next comment page to request. It starts at 1, is advanced only by showBannerCommentModel
     * after a page is accepted, and is reset by refresh.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Total comment count taken from the detail response. The load-more listener compares it with
     * mDatas.size() to decide that the list is complete.
     */
    private int checkCount;
    /**
     * True when the page was opened from a report; the JavaScript method openbg then closes this
     * page instead of opening the report.
     */
    private boolean isFromReport = false;

    /**
     * 跳转banner详情页
     */
    public static void start(Context context, String id){
        Intent i = new Intent(context,BannerWebViewActivity.class);
        i.putExtra(EXTRA_URL_ID,id);
        context.startActivity(i);
    }


    /**
     * Same as the two-argument start, but also records whether the caller is a report page, which
     * changes what openbg does.
     */
    public static void start(Context context, String id,boolean isReport){
        Intent i = new Intent(context,BannerWebViewActivity.class);
        i.putExtra(EXTRA_URL_ID,id);
        i.putExtra(EXTRA_FROME,isReport);
        context.startActivity(i);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        // Both requests read bannerId, so handleIntent must already have run. The comment list is
        // not requested here; it is requested only after the detail succeeds.
        getBannerDetail();
        getBannerPageViewNum();
    }

    /**
     * 记录页面浏览次数
     */
    private void getBannerPageViewNum() {
        // The response is only checked and then ignored, so a failed page-view record has no
        // visible effect.
        BanneraddPageViewtHttp http = new BanneraddPageViewtHttp();
        http.banneraddPageViewtHttp(bannerId, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
            }

            @Override
            public void onHttpRequestFinished(BaseModel mBaseModel) {
                if(!mBaseModel.isOk()) {
                }
            }
        });
    }

    /**
     * 获取banner详情
     */
    private void getBannerDetail() {
        BannerHtmlContentHttp htmlHttp = new BannerHtmlContentHttp();
        String userId = GlobalVariables.getCurrentUserInfo().getUserId();
        htmlHttp.htmlHttp(userId, bannerId, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel mBaseModel) {
                // A failed detail request closes the page, so comments are never loaded for it.
                if (!mBaseModel.isOk()) {
                    XrxToastUtil.showErrorToast(BannerWebViewActivity.this, "获取详情失败");
                    finish();
                } else {
                    BannerModel mBannerModel = (BannerModel) mBaseModel;
                    showmHomeWorkModel(mBannerModel);
                }
            }
        });
    }

    /**
     * 根据model设置数据
     */
    private void showmHomeWorkModel(BannerModel mBannerModel) {
        if (mBannerModel == null) {
            return;
        }
        BannerModel.DataBean dataBean = mBannerModel.getData();
        if (dataBean == null) {
            return;
        }
        // The comment request is made only after the views are filled, because the end-of-list
        // check in the load-more listener needs checkCount from this detail.
        setViewData(dataBean);
        getBannerComment(page, pageSize);

    }

    private void setViewData(BannerModel.DataBean dataBean) {
        checkCount= dataBean.getCheckCount();
        mTvTitle.setText(dataBean.getTitle());
        mTvTime.setText(TimeUtils.formatData(dataBean.getCreateTime()));
        mTvDescribe.setText(dataBean.getTypeName());
        // A liked value of 0 means not liked, so the hollow icon mIvPraise2 is shown. Any other
        // value shows mIvPraise, the icon that cancels the like when clicked.
        if (dataBean.getLiked() == 0) {
            mIvPraise.setVisibility(View.GONE);
            mIvPraise2.setVisibility(View.VISIBLE);
        } else {
            mIvPraise.setVisibility(View.VISIBLE);
            mIvPraise2.setVisibility(View.GONE);
        }
        mTvPraiseNum.setText(String.valueOf(dataBean.getLikeCount()));
        String data = replaceHtmlContent(dataBean.getContent());
        // The base URL is the template's own asset path, so relative links in the template and the
        // content resolve inside the bannerdetail asset folder.
        mWebContain.loadDataWithBaseURL("file:///android_asset/bannerdetail/banner_content.html", data, "text/html", "UTF-8", "");
        mWebContain.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView on the banner content. Every link the page
                // navigates to opens in BannerInnerUrlShowActivity instead.
                BannerInnerUrlShowActivity.start(BannerWebViewActivity.this, url);
                return true;
            }
        });
        // The page's scripts reach the methods of JsToWeb under the name ltsh.
        mWebContain.addJavascriptInterface(new JsToWeb(),"ltsh");
        mTvCommentNum.setText("评论" + String.valueOf(dataBean.getCheckCount()));
    }

    /**
     * 替换资产文件中的html
     */
    private String replaceHtmlContent(String content) {
        // The template is read from assets on every call, and every occurrence of the marker is
        // replaced with the server content as given.
        return FileUtils.getContent(getResources().getAssets(), URL_READ).replace(mReplaceContent,
                content);
    }

    /**
     * 点击表情区
     */
    private void clickFace() {
        // The emoji grid is built on first use only, and then reused by each later toggle.
        if (mEmojiGrid == null) {
            mEmojiGrid = new EmojiGrid(this, mFaceRootView);
            mEmojiGrid.setFaceOpreateListener(mOnFaceOprateListener);
        }
        // isVisbilityFace tracks whether the emoji panel is open. Opening the panel hides the
        // keyboard and closing it shows the keyboard again, so the two never take the screen
        // together.
        if (isVisbilityFace) {
            isVisbilityFace = false;
            mFaceRootView.setVisibility(View.GONE);
            CommonUtils.showKeyboard(this,mEdit);
        } else {
            isVisbilityFace = true;
            mFaceRootView.setVisibility(View.VISIBLE);
            CommonUtils.hideKeyboard(mEdit);
        }
    }


    /**
     * 获取评论列表
     */
    private void getBannerComment(final int page, int pageSize) {
        // The page parameter shadows the field. The request uses the value passed in, while
        // showBannerCommentModel reads and advances the field.
        String userId = GlobalVariables.getCurrentUserInfo().getUserId();
        BannerCommentHttp http = new BannerCommentHttp();
        http.bannerCommentHttp(userId, bannerId, page, pageSize, 1, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel mBaseModel) {
                if (!mBaseModel.isOk()) {
                    XrxToastUtil.showErrorToast(BannerWebViewActivity.this, "获取评论详情失败");
                } else {
                    BannerCommentModel mBannerCommentModel = (BannerCommentModel) mBaseModel;
                    showBannerCommentModel(mBannerCommentModel);
                }
            }
        });
    }


    /**
     * 根据model设置数据
     */
    private void showBannerCommentModel(BannerCommentModel mBannerCommentModel) {
        if (mBannerCommentModel == null) {
            return;
        }
        BannerCommentModel.DataBeanX dataBeanX = mBannerCommentModel.getData();
        if (dataBeanX == null) {
            return;
        }
        List<BannerCommentModel.DataBeanX.DataBean> dataBeanList = dataBeanX.getData();
        // The field page decides the mode. When it is 1 this is a first load or refresh, so old
        // items are cleared. Any other value is a load-more, which appends.
        boolean isLoadMore = false;
        if (page != 1) {
            isLoadMore = true;
        } else if (mDatas != null) {
            mDatas.clear();
        }
        if (isLoadMore) {
            // An empty load-more page returns early, before page++, so the same page number is
            // requested again next time.
            if (CommonUtils.isEmpty(dataBeanList)) {
                return;
            }
        }
        if (dataBeanList == null) {
            dataBeanList = new ArrayList<BannerCommentModel.DataBeanX.DataBean>();
        }
        // Example: a first load with page 1 clears the list, adds up to 10 items and moves page to
        // 2, so the next load-more requests page 2.
        page++;
        if (mDatas == null) {
            mDatas = new ArrayList<BannerCommentModel.DataBeanX.DataBean>();
        }
        mDatas.addAll(dataBeanList);
        // An empty result after clearing shows the empty-state view mLlIv and hides the list and
        // its hint.
        if(CommonUtils.isEmpty(mDatas)){
            mLlIv.setVisibility(View.VISIBLE);
            mLv.setVisibility(View.GONE);
            mLlHint.setVisibility(View.GONE);
        }else{
            mLv.setVisibility(View.VISIBLE);
            mLlIv.setVisibility(View.GONE);
            mLlHint.setVisibility(View.VISIBLE);
            setCommentViewData(mDatas);
        }

    }


    private void setCommentViewData(List<BannerCommentModel.DataBeanX.DataBean> dataBeanList) {
        // The adapter is created once with mDatas. Later pages are added to mDatas and the adapter
        // is only notified, never given a new list.
        if (adapter == null) {
            adapter = new BannerCommentAdapter(this, dataBeanList);
            mLv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected IHeaderView getHeaderView(ViewGroup parent) {
        BaseHeaderView headerView = new BaseHeaderView(this, parent);
        headerView.setTitle("");
        headerView.headerBackPressed(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before finishing, and only when a focused view with a
                // window token exists.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),  InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
            }
        });
        return headerView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_web_view;
    }

    @Override
    protected void handleIntent(Intent intent) {
        bannerId = intent.getStringExtra(EXTRA_URL_ID);
        // When the extra is absent, the current field value false is kept as the default.
        isFromReport = intent.getBooleanExtra(EXTRA_FROME, isFromReport);

    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    protected void initUI() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvDescribe = (TextView) findViewById(R.id.describe);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        mLlContainer = (LinearLayout) findViewById(R.id.ll_container);
        mLlHint = (LinearLayout) findViewById(R.id.ll_hint);
        mLlWeb = (LinearLayout) findViewById(R.id.ll_web);
        mLlContent = (LinearLayout) findViewById(R.id.ll_content);
        mWebContain = (WebViewEx) findViewById(R.id.web_contain);
        mIvPraise = (ImageView) findViewById(R.id.praise);
        mIvPraise2 = (ImageView) findViewById(R.id.praise2);
        mTvPraiseNum = (TextView) findViewById(R.id.tv_praise_num2);
        mTvCommentNum = (TextView) findViewById(R.id.comment_num);
        mLlIv = (LinearLayout) findViewById(R.id.ll_iv);
        mLv = (AllSizeListView) findViewById(R.id.listview);
        emoj = (ImageView) findViewById(R.id.emoj);
        mEdit = (EditText) findViewById(R.id.edit);
        send = (Button) findViewById(R.id.send);
        mFaceRootView = findViewById(R.id.chat_bottom_face_container);
        // Pull-to-refresh is turned off, so only loading more from the bottom is enabled here.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
                // The refresh indicator is closed right after the request is issued, not when its
                // result arrives.
                stopRefreshing();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener(){
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The end of the list is reached when the loaded count equals checkCount from the
                // detail. The toast is skipped when both are 0, because the empty view already
                // shows.
                if(mDatas != null && mDatas.size() == checkCount){
                    if(mRefreshLayout != null) {
                        mRefreshLayout.finishLoadmore();
                    }
                    if(mDatas.size() != 0) {
                        ToastUtil.showShort(BannerWebViewActivity.this, "已经是最后一条评论了");
                    }
                }else{
                    // Requests the page held in the field, which the last accepted response has
                    // already advanced.
                    getBannerComment(page, pageSize);
                    stopRefreshing();
                }
            }
        });
        initListener();
        // The filter enforces the weighted limit while typing. judgeContentBeforeHttp checks again
        // on send.
        mEdit.setFilters(new InputFilter[]{new EditLengthFilter(MAX_COMMENT_SIZE)});
    }

    /**
     * Counts emoji aliases: a '[' followed by exactly five lowercase letters or digits and a ']'.
     * The pattern has no groups, so groupCount() is 0 and the inner loop adds 1 per match. For
     * example, "ab[abc12]" gives 1, so its weighted length is 9 + 5 = 14.
     */
    private int getEmojiCount(String str){
        String regEx = "\\[[a-z0-9]{5}\\]";   //需要解析的字符串表达式
        int count = 0 ;
        Pattern p=Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        while(m.find()){
            for(int i=0;i<=m.groupCount();i++){
                count ++ ;
            }
        }
        return count ;
    }

    private void refresh() {
        // Resets to the first page so that showBannerCommentModel clears the list before adding.
        page = 1;
        getBannerComment(page, pageSize);
    }

    private void stopRefreshing() {
        // Each indicator is closed only if it is active, so this is a no-op when nothing is
        // running.
        if(mRefreshLayout.isRefreshing()){
            mRefreshLayout.finishRefresh();
        }
        if(mRefreshLayout.isLoading()){
            mRefreshLayout.finishLoadmore();
        }
    }



    private EmojiGrid.OnFaceOprateListener mOnFaceOprateListener = new EmojiGrid.OnFaceOprateListener() {

        @Override
        public void onFaceSelected(SpannableString spanEmojiStr) {
            // The emoji is inserted only if the weighted length, plus a further 12 for the new
            // alias, stays within the cap. Example: 130 characters holding one alias give 130 + 5
            // + 12 = 147, so it is inserted. Any selected text is replaced by the emoji.
            if (spanEmojiStr != null) {
                int selectionStart = mEdit.getSelectionStart();
                int selectionEnd = mEdit.getSelectionEnd();
                Editable editable = mEdit.getText();
                Editable sourceEditable = mEdit.getText();
                String str = mEdit.getText().toString();
                int emojicount = getEmojiCount(str);
                int length = sourceEditable.length()+emojicount*5+12;
                if(length <= MAX_COMMENT_SIZE) {
                    editable.delete(selectionStart, selectionEnd);
                    editable.insert(selectionStart, spanEmojiStr);
                }
                else{
                    XrxToastUtil.showNoticeToast(getContext(), "评论文字不能多于150字哦！");
                }
            }
        }

        @Override
        public void onFaceDeleted() {
            int selection = mEdit.getSelectionStart();
            String text = mEdit.getText().toString();
            // Nothing is deleted when the cursor is at the start.
            if (selection > 0) {
                String text2 = text.substring(selection - 1, selection);
                if ("]".equals(text2)) {
                    // When the character before the cursor is ']', the search looks back for the
                    // nearest '['. If one is found and the bracketed text is a known alias, the
                    // whole alias is removed. Otherwise only the ']' is removed. Example: in
                    // "hi[abc12]" with the cursor at 9, start is 2, so characters 2 to 9 go if the
                    // alias is known.
                    int start = text.lastIndexOf("[", selection - 1);
                    mEdit.getText().delete(start < 0 || EmojiParser.getInstance(BannerWebViewActivity.this).indexOfAlias(text.substring(start, selection)) < 0
                            ? selection - 1 : start, selection);
                } else {
                    mEdit.getText().delete(selection - 1, selection);
                }
            }
        }
    };


    private void initListener() {
        // One click handler serves the emoji button, both praise icons and send, and onClick tells
        // them apart by view id.
        emoj.setOnClickListener(this);
        mIvPraise.setOnClickListener(this);
        mIvPraise2.setOnClickListener(this);
        send.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.emoj) {
            clickFace();
        } else if (id == R.id.praise) {
            // The clicked icon is disabled until the request answers, so repeated taps cannot send
            // duplicate like or unlike requests.
            mIvPraise.setEnabled(false);
            mIvPraise.setClickable(false);
            httpCancelPraise(1);//取消赞
        } else if (id == R.id.praise2) {
            mIvPraise2.setEnabled(false);
            mIvPraise2.setClickable(false);
            httpPraise(1);//点赞
        } else if (id == R.id.send) {
            sendCommnetContent();
        }
    }

    private void sendCommnetContent() {
        // The editor's emoji spans are turned into message text first, then run through
        // EmojiParser. The length check applies to that final string.
        String unicode = ParseEmojiMessage.convertToMsg(mEdit.getText(), BannerWebViewActivity.this);
        String content = EmojiParser.getInstance(BannerWebViewActivity.this).parseEmoji(unicode);//发送
        // A true result means the content was rejected and a toast has already been shown.
        if (judgeContentBeforeHttp(content)) return;
        submitCommentContent(content);
    }

    /**
     * 校验评论内容，不合法时提示并返回true
     */
    private boolean judgeContentBeforeHttp(String content) {
        // Null and empty content are both rejected. The limit here is checked on the raw string
        // length, with no emoji weighting.
        if (content == null || content.length() == 0) {
            ToastUtil.showShort(this, "请输入评论内容");
            return true;
        }
        if (content.length() > MAX_COMMENT_SIZE) {
            ToastUtil.showShort(this, "评论内容不能超过" + MAX_COMMENT_SIZE + "字哦");
            return true;
        }

        return false;
    }

    private void submitCommentContent(String content) {
        BannerAddCommentHttp http = new BannerAddCommentHttp();
        String userId = GlobalVariables.getCurrentUserInfo().getUserId();

        http.bannerAddCommentHttp(bannerId, userId, content, new BaseHttp.HttpRequestListener() {

            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel mBaseModel) {
                if (!mBaseModel.isOk()) {
                    XrxToastUtil.showErrorToast(BannerWebViewActivity.this, "评论失败");
                } else {
                    // On success the input is cleared and the keyboard hidden. The comment list is
                    // not reloaded here.
                    ToastUtil.showShort(BannerWebViewActivity.this, "审核通过后才能公开哦");
                    mEdit.setText("");
                    if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                        manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),  InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        });

    }

    /**
     * 点赞
     */
    private void httpPraise(int praiseState) {
        String userId = GlobalVariables.getCurrentUserInfo().getUserId();
        BannerInsertPraiseHttp http = new BannerInsertPraiseHttp();
        http.bannerInsertPraiseHttp(praiseState, bannerId, userId, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel mBaseModel) {
                if (!mBaseModel.isOk()) {
                    XrxToastUtil.showErrorToast(BannerWebViewActivity.this, "点赞失败");
                } else {
                    // The count shown is updated locally by adding 1 to the displayed number, not
                    // re-read from the server.
                    setPraiseNum();
                }
            }
        });
    }

    /**
     * 取消点赞
     */
    private void httpCancelPraise(int praiseState) {
        String userId = GlobalVariables.getCurrentUserInfo().getUserId();
        BannerCancelPraisetHttp http = new BannerCancelPraisetHttp();
        http.bannerCancelPraisetHttp(praiseState, bannerId, userId, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel mBaseModel) {
                if (!mBaseModel.isOk()) {
                    XrxToastUtil.showErrorToast(BannerWebViewActivity.this, "取消点赞失败");
                } else {
                    setPraiseNum2();
                }
            }
        });
    }

    private void setPraiseNum2() {
        // The displayed text is parsed with 0 as the fallback, and the result is kept at 0 or
        // above. Example: "1" becomes 0, and "0" stays 0 instead of -1.
        int praiseNum = StringUtils.parseInt(mTvPraiseNum.getText().toString(), 0) - 1;
        praiseNum = praiseNum <= 0 ? 0 : praiseNum;
        String value = String.valueOf(praiseNum);
        mTvPraiseNum.setText(value);
        mIvPraise.setVisibility(View.GONE);
        mIvPraise2.setVisibility(View.VISIBLE);
        // Only the icon that is now visible is re-enabled. It is the one that was disabled in
        // onClick before the unlike request.
        mIvPraise2.setEnabled(true);
        mIvPraise2.setClickable(true);
    }

    private void setPraiseNum() {
        // An unparsable count is taken as 0, so it becomes 1.
        int praiseNum = StringUtils.parseInt(mTvPraiseNum.getText().toString(), 0) + 1;
        mTvPraiseNum.setText(praiseNum + "");
        mIvPraise.setVisibility(View.VISIBLE);
        mIvPraise2.setVisibility(View.GONE);
        mIvPraise.setEnabled(true);
        mIvPraise.setClickable(true);
    }


    /**
     * EventBus监听评论事件
     */
    @Subscriber(tag = "isBannerRefreshCommentEvent")
    public void onBannerRefreshCommentEvent(BannerRefreshCommentEvent event) {
        boolean isRefreshCommentEvent = event.isRefreshCommentEvent();
        if (isRefreshCommentEvent) {
            if(mDatas == null || mDatas.size() == 0) {
                mLlIv.setVisibility(View.VISIBLE);
                mLv.setVisibility(View.GONE);
                mLlHint.setVisibility(View.GONE);
            }
            else{
                mLv.setVisibility(View.VISIBLE);
                mLlIv.setVisibility(View.GONE);
                mLlHint.setVisibility(View.VISIBLE);
            }
            // Keeping checkCount in step with the shown count keeps the end-of-list test in the
            // load-more listener consistent. This method does not change mDatas itself.
            checkCount = checkCount - 1;
            mTvCommentNum.setText("评论" + checkCount);
            // This matches setCommentViewData: the adapter is created once on mDatas, and later
            // events only notify it.
            if (adapter == null) {
                adapter = new BannerCommentAdapter(this, mDatas);
                mLv.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // The keyboard is hidden after super.onBackPressed has started finishing the activity. It
        // is done only when a focused view with a window token is still present.
        super.onBackPressed();
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),  InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Keeps typed and pasted text within a weighted length in which each emoji alias adds 5. It
     * follows the InputFilter contract: return null to accept the source, an empty string to
     * reject it, or a shorter sequence to use in its place.
     */
    private class EditLengthFilter implements InputFilter
    {
        int MAX;
        public EditLengthFilter(int max){
            MAX = max;
        }
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            //已有内容的长度，每个表情额外计5
            int destLength = dest.toString().length()+getEmojiCount(dest.toString())*5;
            //新输入内容的长度，每个表情额外计5
            int resultLength = source.toString().length()+getEmojiCount(source.toString())*5;
            //超出上限时截断输入
            if((destLength + resultLength) > MAX){
                XrxToastUtil.showNoticeToast(getContext(), "评论文字不能多于150字哦！");
                // Room left after removing the replaced range dend - dstart from the weighted
                // existing length. Example: with MAX 150, 145 plain characters and no selection,
                // typing ten letters gives keep 5.
                int keep = MAX - (dest.length()+getEmojiCount(dest.toString())*5 - (dend - dstart));
                //返回特殊值
                if(keep <= 0) {
                    return "";
                }
                else if(keep >= resultLength) {
                    return null; // keep
                }
                else{
                    int limit = keep;
                    keep = Math.min(keep, end - start) + start;
                    // Shrinks the kept prefix until its own weighted length fits. In the example,
                    // five plain letters weigh 5, which is not more than 5, so the first five are
                    // kept.
                    while (keep > start && (keep - start) + getEmojiCount(source.subSequence(start, keep).toString())*5 > limit) {
                        --keep;
                    }
                    if(keep == start) {
                        return "";
                    }
                    // Drops a trailing high surrogate so a surrogate pair is never split at the
                    // cut point.
                    if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                        --keep;
                        if(keep == start) {
                            return "";
                        }
                    }
                    return source.subSequence(start, keep);
                }
            }
            //返回原文
            return source;
        }
    }

    private class JsToWeb {
        /** 隐藏键盘 */
        @JavascriptInterface
        public void hideKeyBoard() {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),  InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        //从报告页进入时直接返回，否则打开报告页
        @JavascriptInterface
        public void openbg(){
            // Opened from a report, the page just closes and returns there. Otherwise the
            // application context is cast to CommonLibraryInterface to open the report.
            if(isFromReport){
                finish();
            }else{
                ((CommonLibraryInterface) GlobalVariables.getAppContext()).startReportActivity(BannerWebViewActivity.this);
            }
        }
    }

}
