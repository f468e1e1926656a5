/*
 * Shows the reply thread under one notice and lets the user post text, emoji, label, photo, voice
 * and lesson replies to it. Setup runs once from onActivityCreated: views and listeners are wired,
 * then a module-state check is requested. That check's callback sets isStuTeaForbidden and loads a
 * page of replies through httpRequest, which in turn loads the label bar for non-teachers. Every
 * send path first appends a pending ChatInfo to the end of mList, the same list the adapter
 * displays; files are uploaded first, and the resulting URL or lesson id is then posted by
 * sendRequest. The upload and post callbacks update or remove that last element, so mList,
 * mCurType and mCurrentPageNum are the state shared across these steps.
 */
package com.iflytek.commonlibrary.schoolcontact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.dialogs.AnalysisShowRecordGridViewDialog;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.ChatInfo;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageSelectorUtils;
import com.iflytek.commonlibrary.schoolcontact.adapter.LabelAdapter;
import com.iflytek.commonlibrary.schoolcontact.iview.ICheckModuleStatView;
import com.iflytek.commonlibrary.schoolcontact.iview.IGetLabelCommentView;
import com.iflytek.commonlibrary.schoolcontact.model.GetLabelCommentModel;
import com.iflytek.commonlibrary.schoolcontact.presenter.CheckModuleStatPresenter;
import com.iflytek.commonlibrary.schoolcontact.presenter.GetLabelCommentPresenter;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.McvUtils;
import com.iflytek.commonlibrary.utils.SafeDialog;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.commonlibrary.views.GrayImageView;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.commonlibrary.views.RecordView;
import com.iflytek.commonlibrary.views.easyrecyclerview.EasyRecyclerView;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.iflytek.edu.smartlearning.emoji.EmojiGrid;
import com.iflytek.edu.smartlearning.emoji.EmojiParser;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.elpmobile.utils.HomeworkImageLoader;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.speech.media.AudioPlayView;
import com.mobile.customcamera.CameraActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;
import ru.truba.touchgallery.GalleryWidget.TransparentLoadingView;

/**
 * The fragment is its own click listener for the input bar, an AppModule message handler, the view
 * for the label and module-state presenters, and the RecordView button listener, so all callbacks
 * land on this one instance and share its fields.
 */
public class CommentsFragment extends Fragment implements View.OnClickListener, IMsgHandler, IGetLabelCommentView, ICheckModuleStatView, RecordView.OnButtonClickListener {

    /**
     * These four values are both the local send type and the reply type sent to the server; the
     * adapter's convert compares ChatInfo.type against them (0 text, 1 picture, 2 voice, 3
     * lesson).
     */
    private static final int SENDMESS = 0;
    private static final int SENDPIC = 1;
    private static final int SENDVOICE = 2;
    private static final int SENDMCV = 3;
    /**
     * REFRESH and LOADMORE are values of mCurAction, not send types; they only decide where
     * httpRequest scrolls after a page arrives.
     */
    private static final int REFRESH = 0;
    private static final int LOADMORE = 1;

    /**
     * SEND_LABEL never reaches the server or a ChatInfo as 1000: setChatInfo stores it as type 0,
     * and sendRequest sends type "0" plus isLabelComment "1".
     */
    private static final int SEND_LABEL = 1000;
    private View mRootView;
    /**
     * Read from the arguments in onCreate and again in initView; it is sent with every page
     * request, reply and delete.
     */
    private String mCurrNoticeId = "";
    private boolean isComment = true;

    private EmojiGrid mEmojiGrid;
    private LinearLayout mEmpty;

    private View mFaceRootView;

    /**
     * The type of the most recent send started by the user; -1 until the first send.
     */
    private int mCurType = -1;

    private EditText mEditMessage;

    /**
     * Set after the first onActivityCreated so registration, view wiring and the module check run
     * once, even though onCreateView hands back the same cached root view on later calls.
     */
    private Boolean isLoading = false;
    private PullToRefreshListView mPullToRefreshListView = null;
    private ListView mListView = null;
    private LoadingView mLoadingView = null;
    private TransparentLoadingView mTrLoadView = null;
    private CommentsAdpter mCommentsAdpter;
    /**
     * Page number sent by httpRequest; the parser callback advances it, a pull-up resets it to 1,
     * and a first successful send moves it from 1 to 2.
     */
    private int mCurrentPageNum = 1;
    private LabelAdapter mLabelAdapter;

    /**
     * Shared by the adapter and the send logic: server pages are inserted at index 0 and new
     * replies are appended, so the last element is always the reply whose upload or post is in
     * progress.
     */
    private List<ChatInfo> mList = new ArrayList<ChatInfo>();

    private GetLabelCommentPresenter mGetLabelCommentPresenter;

    private EasyRecyclerView mEasyRecyclerView;

    private CheckModuleStatPresenter mCheckModuleStatPresenter;
    /**
     * Output file chosen in clickCamera and read back when request 2001 returns.
     */
    private String mCameraPath = null;
    private static final String RESULT_KEY_HEAD_FROM_ALBUM = "RESULT_KEY_HEAD_FROM_ALBUM";

    /**
     * beforeTextChanged stores start and the inserted length ("after") here, so afterTextChanged
     * can delete exactly the text just typed when the limit is exceeded.
     */
    private int editStart;
    private int editEnd;

    /**
     * True while the emoji panel is shown; hideFace, showFace, setContainerInit and the edit box
     * click keep it in step with the panel's visibility.
     */
    private boolean isVisbilityFace = false;
    /**
     * Starts as LOADMORE, so the first page load scrolls to the top of the list.
     */
    private int mCurAction = LOADMORE;

    private GrayImageView chat_camera, chat_picture, chat_recordvoice, chat_selectmcv, chat_recordmcv, chat_face;
    private TextView chat_send;

    private RecordView mRecordView;
    private boolean isReply;
    private String mCurReplyID;
    /**
     * Set from the module-state result: true for any non-ok answer. It disables label clicks and,
     * for students, grays and disables the input bar.
     */
    private boolean isStuTeaForbidden;

    /**
     * Factory that stores the notice id under "noticeid" and the comment switch under "iscomment",
     * the keys read back in onCreate and initView.
     */
    public static CommentsFragment newInstance(String noticeId, boolean isComment) {

        Bundle args = new Bundle();
        args.putString("noticeid", noticeId);
        args.putBoolean("iscomment", isComment);
        CommentsFragment fragment = new CommentsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onGetLabelCommentStart() {

    }

    @Override
    public void onGetLabelCommentReturned(BaseModel baseModel) {
        // Runs after every successful page load for non-teachers, so a fresh LabelAdapter replaces
        // the old one each time; a null data list leaves the bar empty but still attached.
        if (baseModel.isOk()) {
            mLabelAdapter = new LabelAdapter(getContext(), isStuTeaForbidden);
            GetLabelCommentModel model = (GetLabelCommentModel) baseModel;
            if (model.data != null) {
                mLabelAdapter.addAll(model.data);
            }
            mEasyRecyclerView.setAdapter(mLabelAdapter);
            // When replies are forbidden, labels are shown but clicking does nothing; otherwise a
            // click posts the label text as a reply through sendLabel.
            if (!isStuTeaForbidden)
                mLabelAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        sendLabel(mLabelAdapter.getItem(position));
                    }
                });
        }
    }

    @Override
    public void onCheckModuleStatStart() {

    }

    @Override
    public void onCheckModuleStatReturned(BaseModel baseModel) {
        // Only an ok result allows replies; a failed or error result is treated the same as a
        // refusal.
        if (baseModel.isOk()) {//可以聊天,允许评论
            isStuTeaForbidden = false;
        } else {
            isStuTeaForbidden = true;
        }
        // The first page is loaded whatever the result, so the thread is still readable when
        // posting is forbidden.
        httpRequest();
        // The UI changes are posted to the list view's message queue so they run on the UI thread
        // after the views are set up; they only touch students, because teachers are handled by
        // isComment in initView.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                if (GlobalVariables.getCurrentUserInfo().isStudent()) {
                    mRootView.findViewById(R.id.send_ll).setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.iscomments_tv).setVisibility(View.GONE);
                    if (isStuTeaForbidden) {
                        chat_send.setBackgroundResource(R.drawable.circular_chat_send_unable);
                        chat_send.setEnabled(false);
                        mEditMessage.setHint("");
                        mEditMessage.setEnabled(false);
                        // showGray toggles each icon, so this grays the bar only if it is reached
                        // once; loadData is called once per instance because of the isLoading
                        // guard.
                        showGray();
                    } else {
                        if (!isComment) {
                            chat_send.setBackgroundResource(R.drawable.circular_chat_send_unable);
                            chat_send.setEnabled(false);
                            mEditMessage.setHint("");
                            mEditMessage.setEnabled(false);
                            showGray();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onRerecordClick() {

    }

    @Override
    public void onSendClick() {
        // Voice send: the mp3 path is taken before closeRecordVoice stops and hides the recorder,
        // and a pending reply is appended before the upload starts.
        mCurType = SENDVOICE;
        mTrLoadView.startLoadingView();
        String path = mRecordView.getRecordMp3Path();
        closeRecordVoice();
        // The recorded length in milliseconds is turned into whole seconds as text, for example
        // 4500 gives "4"; setChatInfo only stores that value for lesson replies.
        setChatInfo(mCurType, path, mRecordView.getRecordLength() / 1000L + "");
        // Upload goes to the "familyschool/" folder; on success the file URL is posted by
        // sendRequest with type SENDVOICE.
        sendFileforALiyun(path, "familyschool/", mCurType);
    }


    /**
     * Row adapter built over mList itself; the fragment edits mList directly and then calls
     * notifyDataSetChanged to redraw.
     */
    class CommentsAdpter extends BaseAdapterEx<ChatInfo> {

        private Context mContext;

        public CommentsAdpter(Context context, List<ChatInfo> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
            this.mContext = context;
        }

        /**
         * Removes every entry whose id matches, walking from the end so a removal never shifts an
         * index that has yet to be checked; a null or empty list returns without a redraw.
         */
        public void delItem(String id) {
            if (CommentsFragment.this.mList == null) {
                return;
            }
            if (CommentsFragment.this.mList.size() == 0) {
                return;
            }
            int len = CommentsFragment.this.mList.size();
            for (int i = len - 1; i >= 0; i--) {
                ChatInfo info = CommentsFragment.this.mList.get(i);
                if (StringUtils.isEqual(id, info.getId())) {
                    CommentsFragment.this.mList.remove(i);
                }
            }
            this.notifyDataSetChanged();
        }

        @Override
        public void convert(ViewHolder helper, final ChatInfo item, boolean isselected, int position) {

            CircleProgressBar avator = helper.getView(R.id.avator_group);
            // The stored millisecond time is formatted as "yyyy-MM-dd HH:mm" and then passed to
            // formatDateTime for display.
            String time = CommonUtils.getStringDate(item.getTime(), "yyyy-MM-dd HH:mm");
            helper.setText(R.id.name_group, item.getReuserName() + "")
                    .setText(R.id.time_group, CommonUtils.formatDateTime(time));
            TextView content = helper.getView(R.id.content_group);
            HomeworkImageLoader.getInstance().displayImage(item.getAvator(), avator, CommonLibraryApplication.getDisplayOption(), null);
            final AudioPlayView audioplayview = helper.getView(R.id.audioplayview_image_play);
            RelativeLayout mcv_rly = helper.getView(R.id.mcv_rly);
            ImageView content_group_iv = helper.getView(R.id.content_group_iv);
            ImageView play_iv = helper.getView(R.id.play_iv);
            ImageView delcomment = helper.getView(R.id.delcomment);
            ImageView sendfail = helper.getView(R.id.sendfail);

            // The delete button shows on the user's own replies and, for teachers, on every reply.
            if (StringUtils.isEqual(item.getUserid(), GlobalVariables.getCurrentUserInfo().getUserId()) || GlobalVariables.getCurrentUserInfo().isTeacher()) {
                delcomment.setVisibility(View.VISIBLE);
            } else {
                delcomment.setVisibility(View.GONE);
            }
            final int type = item.getType();
            //点击查看图片或播放微课
            mcv_rly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the media area opens the photo viewer at the first image for picture
                    // replies, or the courseware player for lesson replies with a non-empty lesson
                    // path; other types do nothing.
                    if (type == 1) {
                        if (item.getPiclist().size() >= 1) {
                            Intent intent = new Intent(mContext, PhotoItemShell.class);
                            intent.putStringArrayListExtra("urls", item.getPiclist());
                            intent.putExtra("index", 0);
                            mContext.startActivity(intent);
                        }
                    } else if (SENDMCV == type) {//微课
                        if (!item.getLessonPath().isEmpty()) {
                            CommonUtils.startCoursewareBasePlayerActivity(mContext, true, item.getLessonPath(), "");
                        }
                    }
                }
            });

            // Content view is chosen by type: type 0 without pictures shows text with emoji codes
            // turned into image spans, type 1 needs at least one picture, type 2 needs a non-empty
            // sound, and type 3 always shows the thumbnail with a play icon.
            if (type == 0 && item.getPiclist().size() <= 0) {
                content.setVisibility(View.VISIBLE);
                audioplayview.setVisibility(View.GONE);
                mcv_rly.setVisibility(View.GONE);
                SpannableString spannableString =
                    ParseEmojiMessage.getExpressionString(mContext, item.getContent());
                content.setText(spannableString);
            } else if (1 == type && item.getPiclist().size() > 0) {
                content.setVisibility(View.GONE);
                audioplayview.setVisibility(View.GONE);
                mcv_rly.setVisibility(View.VISIBLE);
                content_group_iv.setVisibility(View.VISIBLE);
                play_iv.setVisibility(View.GONE);
                ImageLoader.getInstance()
                    .displayImage(item.getPiclist().get(0), content_group_iv, CommonLibraryApplication.getDisplayOption(), null);

            } else if (SENDVOICE == type && !item.getSound().isEmpty()) {
                content.setVisibility(View.GONE);
                audioplayview.setVisibility(View.VISIBLE);
                mcv_rly.setVisibility(View.GONE);
                // A URL sound is passed with the flag true and a local path with false; a voice
                // reply just sent keeps the local mp3 path that setChatInfo stored, even after the
                // post succeeds.
                if (CommonUtils.isURL(item.getSound())) {
                    audioplayview.initData(0, item.getSound(), item.getSound(), true);
                } else {
                    audioplayview.initData(0, item.getSound(), item.getSound(), false);
                }
            } else if (SENDMCV == type) {
                content.setVisibility(View.GONE);
                audioplayview.setVisibility(View.GONE);
                mcv_rly.setVisibility(View.VISIBLE);
                content_group_iv.setVisibility(View.VISIBLE);
                play_iv.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(item.getThumbnail(), content_group_iv, CommonLibraryApplication.getDisplayOption(), null);
            }

            delcomment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete asks for confirmation first, using this fragment's notice id and
                    // the row's reply id.
                    clickDelReply(mCurrNoticeId, item.getId());
                }
            });

            // sendFail is set when the server answers -100, so the rejected reply stays visible
            // with a failure mark.
            if (item.isSendFail()) {
                sendfail.setVisibility(View.VISIBLE);
            } else {
                sendfail.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The delete request is sent only from onSureClick; cancelling leaves everything unchanged.
     */
    private void clickDelReply(final String noticeid, final String replyid) {
        ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.createDialog("确定删除该条评论？").show();
        dialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
            @Override
            public void onSureClick() {
                delNoticeReply(noticeid, replyid);
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    /**
     * Deletes one reply on the server. On code 1 it toasts, broadcasts 771 through AppModule and
     * removes the reply locally; any other code goes to fail, which only toasts.
     */
    private void delNoticeReply(final String noticeid, final String replyid) {
        String url = UrlFactory.delNoticReply();
        RequestParams params = new RequestParams();
        params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("noticeId", noticeid);
        params.put("reNoticeId", replyid);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // The response can arrive after the fragment is detached, when getActivity and the
                // views are no longer usable, so the callback stops here.
                if (CommonUtils.isFragmentDetached(CommentsFragment.this)) {
                    return;
                }
                int code = CommonJsonParse.getRequestCode(result);
                if (code == 1) {
                    ToastUtil.showShort(getActivity(), "删除评论成功！");
                    AppModule.instace().broadcast(getActivity(), 771, null);
                    if (mCommentsAdpter != null) {
                        mCommentsAdpter.delItem(replyid);
                    }
                } else {
                    fail(result);
                }
            }

            @Override
            public void fail(String result) {
                if (CommonUtils.isFragmentDetached(CommentsFragment.this)) {
                    return;
                }
                ToastUtil.showShort(getActivity(), "删除评论失败，请重试！");
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required here; the presenter is created only once per instance.
        mCurrNoticeId = getArguments().getString("noticeid");
        isComment = getArguments().getBoolean("iscomment");
        if (mGetLabelCommentPresenter == null) {
            mGetLabelCommentPresenter = new GetLabelCommentPresenter(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The root view is inflated once and kept, so views and listeners set up in initView
        // survive when the view is recreated.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.commentslist_main, container, false);
        }
        // A view can have only one parent, and returning one still attached to an old container
        // would fail when it is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Register with AppModule so handleMessage receives broadcasts, then wire the views before
        // loadData, whose callback uses them.
        if (!isLoading) {
            AppModule.instace().RegisterShell(this);
            initView();
            loadData();
            isLoading = true;
        }
    }

    /**
     * Starts the module check for the current user with module 1; the answer arrives in
     * onCheckModuleStatReturned, which triggers the first page load.
     */
    private void loadData() {
        if (mCheckModuleStatPresenter == null) {
            mCheckModuleStatPresenter = new CheckModuleStatPresenter(this);
        }
        //校验家校模块是否可用
        mCheckModuleStatPresenter.getCheckModuleStat(GlobalVariables.getCurrentUserInfo().getUserId(), 1);
    }

    /**
     * Loads page mCurrentPageNum and inserts it at the front of mList, so older pages go above
     * newer ones. For example, with A,B from page 1 shown, a pull-down that returns C,D gives
     * C,D,A,B.
     */
    private void httpRequest() {
        mLoadingView.startLoadingView();
        RequestParams params = new RequestParams();
        params.put("noticeid", mCurrNoticeId);
        params.put("page", String.valueOf(mCurrentPageNum));
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getNoticeReply(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonUtils.isFragmentDetached(CommentsFragment.this)) {
                    return;
                }
                mLoadingView.stopLoadingView();
                mPullToRefreshListView.onRefreshComplete();
                int code = CommonJsonParse.getRequestCode(result);
                // A non-1 code leaves mList unchanged; on the very first load the adapter is not
                // created yet, so the list stays empty.
                if (code != 1) {
                    ToastUtil.showShort(getActivity(), "数据获取失败，请稍后再试");
                    return;
                }
                // The parser calls changindex to advance the page number; pull-down reuses the
                // advanced number to fetch the next older page.
                List<ChatInfo> infos = JsonParse.parseNoticeReplyNew(result, new JsonParse.ChangIndexListenner() {
                    @Override
                    public void changindex() {
                        mCurrentPageNum++;
                    }
                });
                if (infos != null && infos.size() > 0) {
                    mList.addAll(0, infos);
                }
                // The adapter is created on the first successful load and only refreshed
                // afterwards, since it holds mList itself.
                if (mCommentsAdpter == null) {
                    mCommentsAdpter = new CommentsAdpter(getActivity(), mList, R.layout.commentslist_item);
                    mListView.setAdapter(mCommentsAdpter);
                } else {
                    mCommentsAdpter.notifyDataSetChanged();
                }
                // After a pull-down (LOADMORE) the view jumps to the top, where the older items
                // were inserted; after a reset (REFRESH) it jumps to the newest reply.
                if (mCurAction == LOADMORE) {
                    mListView.setSelection(0);
                } else {
                    mListView.setSelection(mList.size() - 1);
                }
                // Teachers never request labels, so their label bar stays without an adapter.
                if (!GlobalVariables.getCurrentUserInfo().isTeacher()) {
                    mGetLabelCommentPresenter.getGetLabelComment();
                }
            }

            @Override
            public void fail(String result) {
                if (CommonUtils.isFragmentDetached(CommentsFragment.this)) {
                    return;
                }
                mLoadingView.stopLoadingView();
                mPullToRefreshListView.onRefreshComplete();
                ToastUtil.showShort(getActivity(), "数据获取失败，请稍后再试");
            }
        });
    }

    private void initView() {
        // Reads the arguments again with defaults "" and true, in case a key is missing.
        mCurrNoticeId = getArguments().getString("noticeid", "");
        isComment = getArguments().getBoolean("iscomment", true);
        mEasyRecyclerView = (EasyRecyclerView) mRootView.findViewById(R.id.recycler_view);
        mRecordView = (RecordView) mRootView.findViewById(R.id.rv);
        mPullToRefreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.listview);

        mListView = mPullToRefreshListView.getRefreshableView();
        mLoadingView = mRootView.findViewById(R.id.loading);
        mLoadingView.loadView();
        mTrLoadView = mRootView.findViewById(R.id.trloading);
        mTrLoadView.loadView();
        mTrLoadView.setWaitingText("提交中...");
        mEmpty = mRootView.findViewById(R.id.empty);

        chat_camera = mRootView.findViewById(R.id.chat_camera);
        chat_picture = mRootView.findViewById(R.id.chat_picture);
        chat_recordvoice = mRootView.findViewById(R.id.chat_recordvoice);
        chat_selectmcv = mRootView.findViewById(R.id.chat_selectmcv);
        chat_recordmcv = mRootView.findViewById(R.id.chat_recordmcv);
        chat_face = mRootView.findViewById(R.id.chat_face);
        chat_send = mRootView.findViewById(R.id.chat_send);

        //用户类型为"1"时隐藏选择微课按钮
        if(GlobalVariables.getCurrentUserInfo().getmUserType().equals("1"))
            mRootView.findViewById(R.id.chat_selectmcv).setVisibility(View.GONE);

        mEditMessage = mRootView.findViewById(R.id.chat_message);
        mFaceRootView = mRootView.findViewById(R.id.chat_bottom_face_container);
        mEditMessage.setHint("说点什么吧...");
        // Labels scroll sideways in a single horizontal row.
        mEasyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));


        // Teachers see the input row only if comments are allowed on this notice; students get
        // their state later from onCheckModuleStatReturned.
        if (GlobalVariables.getCurrentUserInfo().isTeacher()) {//如果是老师根据是否允许评论隐藏或显示
            if (!isComment) {
                mRootView.findViewById(R.id.send_ll).setVisibility(View.GONE);
                mRootView.findViewById(R.id.iscomments_tv).setVisibility(View.VISIBLE);
            } else {
                mRootView.findViewById(R.id.send_ll).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.iscomments_tv).setVisibility(View.GONE);
            }
        }

        initEvent();
    }

    private void initEvent() {
        chat_camera.setOnClickListener(this);
        chat_picture.setOnClickListener(this);
        chat_recordvoice.setOnClickListener(this);
        chat_selectmcv.setOnClickListener(this);
        chat_recordmcv.setOnClickListener(this);
        chat_face.setOnClickListener(this);
        mRecordView.setOnButtonClickListener(this);
        chat_send.setOnClickListener(this);
        // Pull-down keeps the list and loads the next older page; pull-up clears mList, resets to
        // page 1, hides the emoji panel, broadcasts 773 and reloads from the start.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                mCurAction = LOADMORE;
                httpRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                mCurAction = REFRESH;
                if (mList != null) {
                    mList.clear();
                }
                mCurrentPageNum = 1;
                setContainerInit();
                AppModule.instace().broadcast(CommentsFragment.this.getActivity(), 773, null);
                httpRequest();
            }
        });
        mEditMessage.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                editStart = start;
                editEnd = after;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The limit is checked on the converted emoji text, not on the raw editable text.
                String unicode = ParseEmojiMessage.convertToMsg(mEditMessage.getText(), getActivity());
                String content = EmojiParser.getInstance(getActivity()).parseEmoji(unicode);
                // At 100 or more characters the just-inserted range [editStart, editStart +
                // editEnd) is removed. For example, typing 3 characters at position 98 deletes
                // 98..101; a start of 0 is moved to 1, which shifts that range by one.
                if (content.length() >= 100) {
                    ToastUtil.showShort(getActivity(), "你输入的字数已经超过了限制！");
                    if (editStart == 0) {
                        editStart = 1;
                    }
                    try {
                        s.delete(editStart, (editStart + editEnd));
                        int tempSelection = editStart;
                        mEditMessage.setText(s);
                        mEditMessage.setSelection(tempSelection);
                    } catch (Exception e) {
                        mEditMessage.setText("");
                        ToastUtil.showShort(getActivity(), "你输入的字数已经超过了限制！");
                    }
                }
            }
        });
        // Tapping the edit box while the emoji panel is open swaps the panel for the keyboard;
        // otherwise the tap is left to the default behaviour.
        mEditMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVisbilityFace) {
                    isVisbilityFace = false;
                    mFaceRootView.setVisibility(View.GONE);
                    CommonUtils.showKeyboard(getActivity(), mEditMessage);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // showGray toggles all six icons together, so the gray state of chat_selectmcv alone
        // blocks every button handled here, including send.
        if (chat_selectmcv.isGray()) {
            return;
        }
        if (viewId == R.id.chat_camera) {
            clickCamera();
        } else if (viewId == R.id.chat_picture) {
            clickPic();
        } else if (viewId == R.id.chat_recordvoice) {
            clickVoice();
        } else if (viewId == R.id.chat_selectmcv) {
            clickSelNetMcv();
        } else if (viewId == R.id.chat_recordmcv) {
            clickRecord();
        } else if (viewId == R.id.chat_face) {
            clickFace();
        } else if (viewId == R.id.chat_send) {
            clickSend();
        }
    }

    /**
     * 拍照
     */
    private void clickCamera() {
        // A random file name in the temp folder is used for each photo, and any file already at
        // that path is deleted so a leftover file is not taken for a new photo.
        String uuid = UUID.randomUUID().toString();
        mCameraPath = "" + GlobalVariables.getTempPath() + uuid + ".jpg";
        Intent intent = new Intent(getActivity(), CameraActivity.class);
        File temp = new File(mCameraPath);
        if (temp.exists()) {
            temp.delete();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
        // The camera result comes back to onActivityResult as request 2001.
        startActivityForResult(intent, 2001);
    }

    /**
     * 从相册选择图片
     */
    private void clickPic() {
        // Album result returns as request 2002, with the chosen paths in an ArrayList under
        // RESULT_KEY_HEAD_FROM_ALBUM.
        ImageSelectorUtils.openPhoto(CommentsFragment.this, 2002, true, 0, RESULT_KEY_HEAD_FROM_ALBUM);
    }

    /**
     * 点击语音
     */
    private void clickVoice() {
        //开启录制语音
        if (mRecordView.getVisibility() == View.GONE) {
            // Opening the recorder closes the emoji panel first; hideFace also shows the keyboard.
            hideFace();
            //EditText不可以编辑 显示录制中字样，灰色背景
            mEditMessage.setEnabled(false);
            mEditMessage.setHint("语音录制中");
            mEditMessage.setGravity(Gravity.CENTER);
            mEditMessage.setHintTextColor(Color.WHITE);
            mEditMessage.setBackgroundColor(Color.GRAY);

            mRecordView.setVisibility(View.VISIBLE);

        } else {
            closeRecordVoice();
        }
    }

    /**
     * 关闭语音录制状态
     */
    private void closeRecordVoice() {
        //EditText可以编辑 清空提示文字，白色背景
        mEditMessage.setEnabled(true);
        mEditMessage.setHint("");
        mEditMessage.setGravity(Gravity.LEFT);
        mEditMessage.setBackgroundColor(Color.WHITE);

        // A recording in progress is stopped when the recorder closes, so a recording is never
        // left running while its view is hidden.
        if (mRecordView.isRecording()) {
            mRecordView.stopRecordByOther();
        }
        // Closing always leaves the hint empty rather than restoring the initial hint.
        mRecordView.setVisibility(View.GONE);
    }

    private void clickSelNetMcv() {
        // Single-select dialog limited to one lesson; its sure callback sends the picked list.
        AnalysisShowRecordGridViewDialog dialog = new AnalysisShowRecordGridViewDialog(getActivity(), R.style.FullScreemDialog);
        dialog.setMaxSelectNum(1);
        dialog.setSingleSelect(true);
        dialog.setOnShowRecordGridViewListener(new AnalysisShowRecordGridViewDialog.OnMultiAnalysisShowRecordGridViewListener() {
            @Override
            public void sure(List<McvInfo> infos) {
                sendAirMcvList(infos);
            }
        });
        dialog.show();
    }

    /**
     * Expects at least one lesson and uses only the first. Nothing is uploaded: the online
     * thumbnail and URL go into the pending reply, and the lesson id is posted as the content.
     */
    private void sendAirMcvList(List<McvInfo> infos) {
        mCurType = SENDMCV;
        ChatInfo info = new ChatInfo();
        info.setAvator(GlobalVariables.getCurrentUserInfo().getAvator());
        info.setMsgtype("0");
        info.setType(mCurType);
        info.setContent(infos.get(0).getUrl());
        info.setThumbnail(infos.get(0).getPhoto());
        info.setLessonPath(infos.get(0).getUrl());
        info.setLessonTime(infos.get(0).getDurationTime() + "");
        info.setTime(System.currentTimeMillis());
        info.setUserid(GlobalVariables.getCurrentUserInfo().getUserId());
        info.setReuserName(GlobalVariables.getCurrentUserInfo().getNickName());
        info.setReuserid(mCurrNoticeId);
        mList.add(info);
        sendRequest(mCurType, infos.get(0).getLessonId());
    }

    /**
     * Same as sendAirMcvList but for one McvInfo: a pending lesson reply is appended and its
     * lesson id is posted directly.
     */
    private void sendAirMcv(McvInfo mcvInfo) {
        mCurType = SENDMCV;
        ChatInfo info = new ChatInfo();
        info.setAvator(GlobalVariables.getCurrentUserInfo().getAvator());
        info.setMsgtype("0");
        info.setType(mCurType);
        info.setContent(mcvInfo.getUrl());
        info.setThumbnail(mcvInfo.getPhoto());
        info.setLessonPath(mcvInfo.getUrl());
        info.setLessonTime(mcvInfo.getDurationTime() + "");
        info.setTime(System.currentTimeMillis());
        info.setUserid(GlobalVariables.getCurrentUserInfo().getUserId());
        info.setReuserName(GlobalVariables.getCurrentUserInfo().getNickName());
        info.setReuserid(mCurrNoticeId);
        mList.add(info);
        sendRequest(mCurType, mcvInfo.getLessonId());
    }

    private void clickRecord() {
        // Opens the lesson recorder with the lesson record path; handleMessage sends a lesson when
        // it receives message 274 with a path and time.
        CommonUtils.startCoursewareRecorderActivity(getActivity(), null,
            GlobalVariables.getMcvRecordPath());
    }

    private void clickFace() {
        // The emoji grid is created on the first tap and reused afterwards.
        if (mEmojiGrid == null) {
            mEmojiGrid = new EmojiGrid(getActivity(), mFaceRootView);
            mEmojiGrid.setFaceOpreateListener(mOnFaceOprateListener);
        }
        if (isVisbilityFace) {
            hideFace();
        } else {
            // The recorder is closed before the panel opens, so the panel and the recorder are
            // never shown at the same time.
            closeRecordVoice();
            showFace();
        }
        // Scrolls to the end after 300 ms, once the panel or keyboard change has had time to
        // resize the layout.
        mHandler.sendEmptyMessageDelayed(MESSAGE_SCROLL2BOTTLE, 300);
    }

    /**
     * hideFace and showFace keep the panel and the keyboard from showing together: hiding the
     * panel shows the keyboard, and showing it hides the keyboard.
     */
    private void hideFace() {
        isVisbilityFace = false;
        mFaceRootView.setVisibility(View.GONE);
        CommonUtils.showKeyboard(getActivity(), mEditMessage);
    }

    private void showFace() {
        isVisbilityFace = true;
        mFaceRootView.setVisibility(View.VISIBLE);
        CommonUtils.hideKeyboard(mEditMessage);
    }

    /**
     * The label text is posted as a reply; mCurType keeps SEND_LABEL so sendRequest adds the label
     * flag, while the pending row is stored as plain text.
     */
    private void sendLabel(String label) {
        mCurType = SEND_LABEL;
        mTrLoadView.startLoadingView();
        setChatInfo(mCurType, label, "");
        sendRequest(mCurType, label);
        mEditMessage.setText("");
        setContainerInit();
        CommonUtils.hideKeyboard(mEditMessage);
    }

    private void clickSend() {
        // Sending text is refused while a voice recording is running; empty input only shows a
        // toast.
        if (mRecordView.isRecording()) {
            XrxToastUtil.showHookToast(getContext(), "正在录音");
        } else if (!mEditMessage.getText().toString().isEmpty()) {
            mCurType = SENDMESS;
            // Emoji spans are turned back into codes so the server receives plain text.
            String unicode = ParseEmojiMessage.convertToMsg(mEditMessage.getText(), getActivity());
            String content = EmojiParser.getInstance(getActivity()).parseEmoji(unicode);
            mTrLoadView.startLoadingView();
            setChatInfo(mCurType, content, "");
            sendRequest(mCurType, content);
            mEditMessage.setText("");
            setContainerInit();
            CommonUtils.hideKeyboard(mEditMessage);
        } else {
            Toast.makeText(getActivity(), "请输入消息", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the pending reply for text, label, voice and recorded lessons and appends it to
     * mList; the callbacks later treat the last element as this reply.
     */
    private void setChatInfo(int type, String content, String time) {
        ChatInfo info = new ChatInfo();
        info.setAvator(GlobalVariables.getCurrentUserInfo().getAvator());
        info.setMsgtype("0");
        // Only the local variable changes; the caller's type, such as mCurType, keeps SEND_LABEL.
        if (SEND_LABEL == type) {
            type = 0;
        }
        info.setType(type);
        info.setContent(content);
        if (type == SENDVOICE) {
            info.setSound(content);
        }
        if (type == SENDMCV) {
            info.setThumbnail("file://" + content + "/thumbnail.jpg");
            info.setLessonPath(content);
            info.setLessonTime(time);
        }
        // Text and voice start with the current time, which is overwritten by the server time on
        // success.
        if (type == SENDMESS || type == SENDVOICE) {
            info.setTime(System.currentTimeMillis());
        } else {
            info.setTime(System.currentTimeMillis());
        }
        info.setUserid(GlobalVariables.getCurrentUserInfo().getUserId());
        info.setReuserid(mCurrNoticeId);
        info.setReuserName(GlobalVariables.getCurrentUserInfo().getNickName());
        mList.add(info);
    }

    /**
     * Hides the emoji panel without changing the keyboard, unlike hideFace.
     */
    public void setContainerInit() {
        isVisbilityFace = false;
        mFaceRootView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2001:
                File temp = new File(mCameraPath);
                // Cancel is judged by a missing output file or a missing result intent; resultCode
                // is not read for the camera.
                if (temp == null || !temp.exists() || data == null) {
                    Toast.makeText(getActivity(), "取消拍照", Toast.LENGTH_SHORT).show();
                } else {
                    showSendPicDialog(mCameraPath);
                }
                break;
            case 2002:
                // Only the first chosen album image is sent.
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> imagePath = data.getStringArrayListExtra(RESULT_KEY_HEAD_FROM_ALBUM);
                    if (imagePath != null && !imagePath.isEmpty()) {
                        showSendPicDialog(imagePath.get(0));
                    }
                } else {
                    Toast.makeText(getActivity(), "取消选择", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Despite the name, no dialog is shown: the image is re-encoded into a new temp JPEG named by
     * the current time, and a failed decode or save stops silently.
     */
    private void showSendPicDialog(String path) {
        Bitmap bm = BitmapUtils.revitionBitmap(path);
        if (bm != null) {
            String temppath = GlobalVariables.getTempPath() + System.currentTimeMillis() + ".jpg";
            if (BitmapUtils.saveFile(bm, temppath)) {
                insertImageFromAlbum(temppath);
            }
        }
    }

    /**
     * Appends a pending picture reply that points at the local file, then uploads it; after upload
     * the URL is posted as a type 1 reply.
     */
    private void insertImageFromAlbum(String path) {
        if (path != null) {
            mCurType = SENDPIC;
            mTrLoadView.startLoadingView();
            ChatInfo info = new ChatInfo();
            info.setAvator(GlobalVariables.getCurrentUserInfo().getAvator());
            info.setMsgtype("0");
            info.addPiclist("file://" + path);
            info.setTime(System.currentTimeMillis());
            info.setType(SENDPIC);
            info.setUserid(GlobalVariables.getCurrentUserInfo().getUserId());
            info.setReuserName(GlobalVariables.getCurrentUserInfo().getNickName());
            info.setReuserid(mCurrNoticeId);
            info.setUpload(true);
            mList.add(info);
            sendFileforALiyun(path, "familyschool/", mCurType);
        }
    }

    /**
     * Uploads one file asynchronously to the given folder. Lesson packages are registered through
     * upLoadMcvSuccess first; every other type posts the first returned URL directly as the reply
     * content.
     */
    private void sendFileforALiyun(String filepath, String uplodType, final int fileType) {
        OSSUploadHelper ossHelper = new OSSUploadHelper();
        ossHelper.setUploadType(uplodType);
        ossHelper.setOSSUploadListener(new OSSUploadListener() {
            @Override
            public void onSuccess(List<String> list) {
                if (CommonUtils.isFragmentDetached(CommentsFragment.this)) {
                    return;
                }
                if (fileType == SENDMCV) {
                    upLoadMcvSuccess(list.get(0));
                } else {
                    sendRequest(fileType, list.get(0));
                }
            }

            @Override
            public void onProcess(int i) {

            }

            @Override
            public void onFail() {
                if (CommonUtils.isFragmentDetached(CommentsFragment.this)) {
                    return;
                }
                // Same rule as in sendRequest: the pending reply added before the upload is
                // removed.
                if (mList.size() > 0) {
                    mList.remove(mList.size() - 1);
                    if (mCommentsAdpter != null) {
                        mCommentsAdpter.notifyDataSetChanged();
                    }
                }
                mTrLoadView.stopLoadingView();
                ToastUtil.showShort(getActivity(), "发送失败！");
            }
        });
        ossHelper.startUploadSingleAsync(filepath);

    }

    /**
     * Registers the uploaded lesson package, taking the lesson time from the last element of
     * mList, which is the pending reply setChatInfo created; the returned lessonId is then posted
     * by sendRequest.
     */
    private void upLoadMcvSuccess(String url) {
        RequestParams params = new RequestParams();
        params.put("alipath", url);
        params.put("title", "");
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("time", mList.get(mList.size() - 1).getLessonTime());
        //上传课件
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getUploadMcv(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonUtils.isFragmentDetached(CommentsFragment.this)) {
                    return;
                }
                int code = CommonJsonParse.getRequestCode(result);
                if (code != 1) {
                    fail(result);
                } else {
                    String lessid = CommonJsonParse.getObjectValue("lessonId", result);
                    sendRequest(SENDMCV, lessid);
                }
            }

            @Override
            public void fail(String result) {
                if (CommonUtils.isFragmentDetached(CommentsFragment.this)) {
                    return;
                }
                mTrLoadView.stopLoadingView();
                // Message 3 asks mHandler to refresh the adapter, which shows the pending lesson
                // removed below.
                mHandler.sendEmptyMessageDelayed(3, 0);
                if (mList.size() > 0) {
                    mList.remove(mList.size() - 1);
                }
                ToastUtil.showShort(getActivity(), "微课发送失败!");

            }
        });
    }

    /**
     * Posts one reply. Each outcome acts on the last element of mList, the pending reply appended
     * before this request.
     */
    protected void sendRequest(final int type, final String content) {
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("noticeid", mCurrNoticeId);
        params.put("content", content);
        if(type == SEND_LABEL){
            params.put("isLabelComment", "1");
            params.put("type", "0");
        }else{
            params.put("type", type + "");
        }
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.sendNoticeReply(),
            new HomeworkHttpHandler.HttpCallBack() {
                @Override
                public void success(String result) {
                    if (CommonUtils.isFragmentDetached(CommentsFragment.this)) {
                        return;
                    }
                    mTrLoadView.stopLoadingView();
                    int code = CommonJsonParse.getRequestCode(result);
                    // On -100 the reply is kept but marked failed and given the server time, and
                    // the server message is shown in a one-button dialog.
                    if (code == -100) {
                        if (mList != null && mList.size() > 0) {
                            long serverTime = CommonJsonParse.getRequestTime(result);
                            ChatInfo chatInfo = mList.get(mList.size() - 1);
                            if (chatInfo != null) {
                                chatInfo.setSendFail(true);
                                chatInfo.setTime(serverTime);
                            }
                            if (mCommentsAdpter != null) {
                                mCommentsAdpter.notifyDataSetChanged();
                            }
                        }
                        showGagDialog(CommonJsonParse.getRequestMsg(result));

                    } else if (code == -3005) {
                        BaseModel baseModel = new Gson().fromJson(result, BaseModel.class);
                        new SafeDialog(getContext())
                                .setCancelViewVisible(false)
                                .setConfirmText("我知道啦")
                                .setContentText(baseModel.getMsg())
                                .show();
                        if(mList != null && mList.size() > 0){
                            mList.remove(mList.size()-1);
                            if (mCommentsAdpter != null) {
                                mCommentsAdpter.notifyDataSetChanged();
                            }
                        }
                    } else if (code != 1) {
                        ToastUtil.showShort(getActivity(), CommonJsonParse.getRequestMsg(result));
                        fail(result);
                    } else {
                        if (mList.size() >= 1) {
                            String time = CommonJsonParse.getObjectValue("datestr", result);
                            String id = CommonJsonParse.getObjectValue("id", result);
                            int length = mList.size();
                            ChatInfo info = mList.get(length - 1);
                            // On success the pending reply takes the server "datestr" time, or the
                            // current time if that does not parse, along with the new server id so
                            // it can later be deleted.
                            info.setTime(StringUtils.parseLong(time, System.currentTimeMillis()));
                            info.setId(id);
                            if (mCommentsAdpter != null) {
                                mCommentsAdpter.notifyDataSetChanged();
                            }
                            mListView.setSelection(length - 1);
                            if (length > 0) {
                                // After the first successful send the page number moves from 1 to
                                // 2, so the next pull-down asks for page 2.
                                if (mCurrentPageNum == 1) {
                                    mCurrentPageNum = 2;
                                }
                            }
                            // Broadcast 770 tells other registered AppModule handlers that a reply
                            // was posted.
                            AppModule.instace().broadcast(getActivity(), 770, null);
                        }
                    }
                }

                @Override
                public void fail(String result) {
                    if (CommonUtils.isFragmentDetached(CommentsFragment.this)) {
                        return;
                    }
                    mTrLoadView.stopLoadingView();
                    // Code -2 shows the server's own message; other failures show a generic text.
                    if (CommonJsonParse.getRequestCode(result) == -2) {
                        String requestMsg = CommonJsonParse.getRequestMsg(result);
                        ToastUtil.showShort(getActivity(), requestMsg);
                    } else {
                        ToastUtil.showShort(getActivity(), "发送失败！");
                    }
                    // The failed pending reply is removed.
                    if (mList.size() > 0) {
                        mList.remove(mList.size() - 1);
                        if (mCommentsAdpter != null) {
                            mCommentsAdpter.notifyDataSetChanged();
                        }
                    }
                }
            });
    }

    /**
     * One-button reminder dialog with the server message, used for the -100 answer.
     */
    private void showGagDialog(String msg) {
        SafeDialog dialog = new SafeDialog(getContext());
        dialog.setTitleText("温馨提醒")
                .setContentText(msg)
                .setCancelViewVisible(false)
                .setConfirmText("我知道啦");
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from AppModule and stops any running recording so neither outlives the
        // fragment; the label presenter is detached from this view.
        AppModule.instace().UnRegisterShell(this);
        if (mRecordView.isRecording()) {
            mRecordView.stopRecordByOther();
        }
        if (mGetLabelCommentPresenter != null) {
            mGetLabelCommentPresenter.detachMvpView();
        }
    }

    @Override
    public boolean handleMessage(Context context, int what, Object obj) {
        // Message 274 carries JSON with the lesson folder path and its time; the folder is packed
        // into a package file, and only an existing package is uploaded to "mcv/".
        if (274 == what) {
            JSONObject json = (JSONObject) obj;
            String path = json.optString("path");
            String time = json.optString("time");
            String packPath = McvUtils.pckMcv(path, GlobalVariables.getMcvPackagePath());
            File file = new File(packPath);
            if (!file.exists()) {
                ToastUtil.showShort(getActivity(), "文件不存在");
            } else {
                mCurType = SENDMCV;
                mTrLoadView.startLoadingView();
                setChatInfo(mCurType, path, time);
                sendFileforALiyun(packPath, "mcv/", SENDMCV);
            }
        }
        // Returns false for every message, including 274.
        return false;
    }

    EmojiGrid.OnFaceOprateListener mOnFaceOprateListener = new EmojiGrid.OnFaceOprateListener() {
        @Override
        public void onFaceSelected(SpannableString spanEmojiStr) {
            // A null emoji is ignored.
            if (spanEmojiStr != null) {
                int selection = mEditMessage.getSelectionStart();
                String text = mEditMessage.getText().toString();
                // The emoji is inserted at the cursor when the cursor is at the start or inside the
                // text. A cursor at the end, or no cursor, appends.
                if (selection >= 0 && selection < text.length()) {
                    mEditMessage.getEditableText().insert(selection, spanEmojiStr);
                } else {
                    mEditMessage.append(spanEmojiStr);
                }
            }
        }

        @Override
        public void onFaceDeleted() {
            // With the cursor at 0, or no selection (-1), nothing is deleted.
            int selection = mEditMessage.getSelectionStart();
            String text = mEditMessage.getText().toString();
            if (selection > 0) {
                String text2 = text.substring(selection - 1);
                // A "]" just before the cursor deletes the whole bracketed token. For example
                // "hi[1f001]" with the cursor at 9 deletes 2..9 and leaves "hi". When that is no
                // emoji, only one character is removed.
                if (text2.indexOf("]") == 0) {
                    int start = text.substring(0, selection - 1).lastIndexOf("[");
                    int end = selection;
                    if (start >= 0 && EmojiParser.getInstance(getActivity()).indexOfAlias(text.substring(start, end)) >= 0) {
                        mEditMessage.getText().delete(start, end);
                        return;
                    }
                }
                // Fallback: a single character before the cursor is removed.
                mEditMessage.getText().delete(selection - 1, selection);
            }
        }
    };


    /**
     * toggle flips each icon's gray state rather than setting it, so a second call would restore
     * the normal look.
     */
    private void showGray(){
        chat_camera.toggle();
        chat_face.toggle();
        chat_picture.toggle();
        chat_recordmcv.toggle();
        chat_recordvoice.toggle();
        chat_selectmcv.toggle();
    }

    /**
     * Main-thread handler: MESSAGE_SCROLL2BOTTLE scrolls to the end of mList for clickFace, and 3
     * refreshes the adapter after a failed lesson registration.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_REFRESH:
                    mPullToRefreshListView.onRefreshComplete();
                    break;
                case MESSAGE_SCROLL2BOTTLE:
                    mListView.setSelection(mList.size());
                    break;
                case 3:
                    if (mCommentsAdpter != null) {
                        mCommentsAdpter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 1 and 2 are kept distinct from the literal 3 used in the switch above.
     */
    private static final int MESSAGE_REFRESH = 0x01;
    private static final int MESSAGE_SCROLL2BOTTLE = 0x02;

}
