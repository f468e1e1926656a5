/*
 * Runs a comment screen for one lesson. It reads the lesson id from the launching intent, loads
 * comment pages from the server into one shared list of top-level entries with child replies, and
 * shows them in an expandable list that reloads on pull-down and appends on pull-up. Text with
 * emoji, or a picture uploaded on a worker thread whose result comes back through myHandler, is
 * posted by addComment. On success, insertComment adds the new entry to the list locally instead
 * of reloading. The reply target (isReply, mGroupPosition, mChildPosition) is set by checkReply or
 * checkByReply and read later by checkSend and insertComment.
 */
package com.iflytek.commonlibrary.comment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.commonlibrary.dialogs.ChooseDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.McvCommentChildInfo;
import com.iflytek.commonlibrary.models.McvCommentGroupInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.interfaces.McvCommentInterfaces;
import com.iflytek.edu.smartlearning.emoji.EmojiGrid;
import com.iflytek.edu.smartlearning.emoji.EmojiParser;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.framework.commonui.ImageTextContentImageButton;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 评论界面Actor
 */
public class CommentActor extends BaseViewWrapperEx implements View.OnClickListener,McvCommentInterfaces {
    /**
     * Kept as the constructor's context and cast to Activity for finish() and for ChooseDialog, so
     * those paths need it to be an Activity.
     */
    private Context mContext = null;

    private ImageButton mBack = null;

    private Button mComment = null;
    private TextView mCenterTitle = null;
    private PullToRefreshExpandableListView mPullToRefreshExpandableListView = null;

    private LoadingView mLoadingView = null;
    private ExpandableListView mExpandableListView = null;
    /**
     * Shared list: the parser appends pages to it, the adapter displays it, and insertComment
     * appends to it; mGroupPosition and mChildPosition index into it.
     */
    private List<McvCommentGroupInfo> mMcvComments = new ArrayList<>();
    private McvCommentAdapter mAdapter = null;
    private String mLessonId = "";
    /**
     * Page sent with the next request; it is reset to 1 on pull-down and advanced only when the
     * parser calls changindex.
     */
    private int mCurrentPageNum = 1;
    private View mFaceContainerView;//表情布局
    private EditText mEditMessage;//编辑框输入键盘
    private TextView mSendBtn;//发送按钮
    private boolean isVisbilityFace = false;
    /**
     * Static, so one value is shared by every CommentActor instance; true means the next send is a
     * reply rather than a new top-level comment.
     */
    private static boolean isReply = false;
    private EmojiGrid mEmojiGrid;//表情view
    /**
     * -1 means no group has been chosen; insertComment expands this group whenever it is not -1.
     */
    private int mGroupPosition = -1;
    private ImageTextContentImageButton mChatFace;//表情控件
    private LinearLayout mSendlly;//输入框控件LinearLayout
    private LinearLayout mMcv_comment_lly;//评论界面控件LinearLayout
    /**
     * Static, so the view from the most recent initView is the one updated by the load and send
     * callbacks.
     */
    protected static TextView mCommentCount = null;//评论的条数
    /**
     * -1 means the reply goes to the group comment itself rather than to one of its children.
     */
    private int mChildPosition = -1;
    /**
     * Counts only new top-level comments, not replies; the total is broadcast in onReleaseView.
     */
    private int mAddCommentcount = 0;//添加评论的数量
    private boolean Ismymcv = false;
    private ProgressDialog mSaveDialog = null;
    /**
     * Kept so onReleaseView can interrupt a picture upload that is still running.
     */
    private Thread mThread = null;
    /**
     * Message codes the upload listener posts to myHandler.
     */
    private static final int UPLOADSUCSS = 2;
    private static final int UPLOADFAIL = 1;
    /**
     * A Handler built without a Looper binds to the thread that constructs this object, so upload
     * callbacks arriving from the worker thread run their UI work on that thread.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOADFAIL:
                    // Closes the progress dialog that sendPicforAliyun opened.
                    mSaveDialog.dismiss();
                    ToastUtil.showShort(mContext,"上传失败请重新选择");
                    break;
                case UPLOADSUCSS:
                    // The uploaded object name in obj becomes the comment content, and arg1 (1 for
                    // a picture) becomes the type. This way a picture goes through the same reply
                    // routing as text, and the dialog stays up until addComment's callback.
                    checkSend(msg.obj.toString(),msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };
    private ImageView mSend_pic_iv;
    /**
     * First the fixed camera output path, then replaced by the path of the compressed copy that is
     * uploaded.
     */
    private String mPhotoPath  = "";
    /**
     * Last sent content, saved because the addComment callback only gets the server result but
     * insertComment needs the text or picture address.
     */
    private String mCurrContent = "";

    public CommentActor(Context context, int layoutId) {
        super(context, layoutId);
        mContext = context;
    }

    /**
     * Must run before any request or click, since every callback below uses the views bound here.
     */
    private void initView() {
        //接受意图
        Intent intent = getIntent();
        mLessonId = intent.getStringExtra("lessonId");
        // Defaults to false when the extra is absent; the flag is passed to the adapter with each
        // setData.
        Ismymcv = intent.getBooleanExtra("ismy",Ismymcv);
        // 实例化各类UI控件
        mBack = (ImageButton) findViewById(R.id.fh);
        mComment = (Button) findViewById(R.id.finish);
        mCommentCount = (TextView) findViewById(R.id.comment_count);
        mPullToRefreshExpandableListView = (PullToRefreshExpandableListView) findViewById(R.id.material_list);
        mCenterTitle = (TextView) findViewById(R.id.center_title);
        mLoadingView = (LoadingView) findViewById(R.id.loadview);
        mSend_pic_iv = (ImageView) findViewById(R.id.send_pic_iv);
        // The loading indicator stays on until the first request's success or fail callback stops
        // it.
        mLoadingView.loadView();//加载loading
        mLoadingView.startLoadingView();//启动loading效果
        mFaceContainerView = findViewById(R.id.chat_bottom_face_container);//表情布局
        mEditMessage = (EditText) findViewById(R.id.chat_message);
        mChatFace = (ImageTextContentImageButton) findViewById(R.id.chat_face);
        mSendlly = (LinearLayout) findViewById(R.id.send_lly);
        mMcv_comment_lly = (LinearLayout) findViewById(R.id.mcv_comment_lly);
        mExpandableListView = mPullToRefreshExpandableListView.getRefreshableView();//获得ExpandListView
        mSendBtn = (TextView) findViewById(R.id.chat_send);
        // One dialog is reused for both uploads and sends; showDialog only sets it up when it is
        // not already showing.
        mSaveDialog = new ProgressDialog(mContext);
        //设置显示
        mComment.setText("评论");
        mCenterTitle.setText("发表评论");
        //设置点击监听
        mBack.setOnClickListener(this);//左上角返回按钮返回
        mComment.setOnClickListener(this);//右上角，评论按钮点击监听
        mChatFace.setOnClickListener(this);//表情按钮点击监听
        mSendBtn.setOnClickListener(this);//发送按钮点击监听
        mSend_pic_iv.setOnClickListener(this);
        pullToRefreshListener();//PullToRefresh监听器
        // Touching the input hides the emoji panel so it and the soft keyboard are not both open;
        // returning false lets the EditText still take focus and place the cursor.
        mEditMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                isVisbilityFace = false;
                mFaceContainerView.setVisibility(View.GONE);
                return false;
            }
        });
        // A touch released above the input bar (y less than send_lly's top) closes the keyboard
        // and the emoji panel; returning true consumes every touch on this layout.
        mMcv_comment_lly.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top = mMcv_comment_lly.findViewById(R.id.send_lly).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        CommonUtils.hideKeyboard(mEditMessage);
                        setContainerInit();
                    }
                }
                return true;
            }
        });
    }

    /**
     * PullToRefresh监听器
     */
    private void pullToRefreshListener() {
        // OnRefreshListener2 gives separate callbacks for pull-down (reload) and pull-up (next
        // page).
        mPullToRefreshExpandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                mLoadingView.startLoadingView();
                // Cleared first so that page 1 is parsed into an empty list instead of being
                // appended to old entries.
                mMcvComments.clear();
                mCurrentPageNum = 1;//当前页数重置为1
                getMcvCommentData();//从网络获取数据
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Keeps the list and mCurrentPageNum, so the parser appends the next page after
                // the existing entries.
                mLoadingView.startLoadingView();
                getMcvCommentData();//从网络获取数据
            }
        });
    }

    @Override
    public void onCreateView() {
        // Views are bound before the first request because the success callback uses the list
        // view, the adapter target and the loading view.
        initView();
        getMcvCommentData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fh) {
            ((Activity) mContext).finish();
        } else if (v.getId() == R.id.chat_face) {
            showFace();
        } else if (v.getId() == R.id.chat_send) {
            // Turns the emoji spans in the input into message text, then parseEmoji produces the
            // content that is sent as type 0 (text).
            String unicode = ParseEmojiMessage.convertToMsg(mEditMessage.getText(), mContext);
            String content = EmojiParser.getInstance(mContext).parseEmoji(unicode);
            checkSend(content,0);
        } else if (v.getId() == R.id.finish) {
            // The top-right button starts a new top-level comment, so reply mode and its hint are
            // cleared before the keyboard opens.
            isReply = false;
            mEditMessage.setHint("");
            CommonUtils.showKeyboard(mContext, mEditMessage);
        }else if(v.getId() == R.id.send_pic_iv){
            showSelectPicDialog();
        }
    }

    /**
     * 弹出选择图片对话框
     */
    private void showSelectPicDialog() {
        // The camera writes to this fixed cache file, and getCameraPath later compresses from it.
        mPhotoPath = GlobalVariables.getTempPath() + "/cache.jpg";
        ChooseDialog dialog = new ChooseDialog((Activity) getContext(),mPhotoPath,true);
        dialog.popSelectDialog();
    }

    /**
     * 获取拍照后图片路径
     * @return
     */
    public String getCameraPath(){
        // A timestamped name gives each compressed copy its own file, so the camera file and
        // earlier copies are not overwritten.
        String despath = GlobalVariables.getTempPath() + System.currentTimeMillis() + ".jpg";
        mPhotoPath =  CommonUtils.getBitmapCompressPath(mPhotoPath,despath);
        return mPhotoPath;
    }

    /**
     * 获取选择后的图片路径
     * @param path
     * @return
     */
    public String getPhotoPath(String path){
        String despath = GlobalVariables.getTempPath() + System.currentTimeMillis() + ".jpg";
        mPhotoPath =  CommonUtils.getBitmapCompressPath(path,despath);
        return mPhotoPath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(data == null || "".equals(data)){
            return;
        }
        // Request code 2001 compresses the camera file at mPhotoPath without checking resultCode.
        // Request code 2002 needs RESULT_OK and uses only the first path in "select_result".
        if(requestCode == 2001) {
            //拍照模式下进行图片压缩，并获取压缩后的地址进行上传
            String path = getCameraPath();
            showConfirmDialog(path);
        }else if (requestCode == 2002 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> imagePath = data.getStringArrayListExtra("select_result");
            if (imagePath != null && !imagePath.isEmpty()) {
                String path = getPhotoPath(imagePath.get(0));
                showConfirmDialog(path);
            }
        }
    }

    /**
     * Asks before uploading; cancel only dismisses, so the compressed file is left unused.
     */
    private void showConfirmDialog(final String path) {
        final ConfirmDialog dialog = new ConfirmDialog(mContext);
        dialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
            @Override
            public void onSureClick() {
                dialog.dismiss();
                sendPicforAliyun(path);
            }

            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }
        });
        dialog.createDialog("确定发送图片？").show();
    }

    /**
     * 发送图片的方法
     * @param path 图片的地址
     */
    private void sendPicforAliyun(final String path) {
        // The dialog stays up through the upload and the later addComment call; the fail path or
        // addComment's callback dismisses it.
        showDialog("正在上传，请稍后....");
        // The upload runs off the UI thread, and its listener only posts messages to myHandler
        // instead of touching views.
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final OSSUploadHelper ossHelper = new OSSUploadHelper();
                ossHelper.setUploadType("familyschool/");
                ossHelper.setOSSUploadListener(new OSSUploadListener() {

                    @Override
                    public void onSuccess(List<String> url) {
                        Message mes = new Message();
                        // Only the first returned address is used; arg1 = 1 marks the later
                        // comment as a picture.
                        mes.obj = url.get(0);
                        mes.arg1 = 1;
                        mes.what = UPLOADSUCSS;
                        myHandler.sendMessage(mes);
                    }

                    @Override
                    public void onProcess(int process) {
                    }

                    @Override
                    public void onFail() {
                        myHandler.sendEmptyMessage(UPLOADFAIL);
                    }
                });
                ossHelper.startSingleUpload(path);
            }
        });
        mThread.start();
    }

    private void showDialog(String msg) {

        // If the dialog is already showing, the call does nothing, so the earlier message text
        // stays. The content view is set after show() so it replaces the default layout.
        if (!mSaveDialog.isShowing()) {
            mSaveDialog.setCanceledOnTouchOutside(false);
            mSaveDialog.setCancelable(true);
            mSaveDialog.show();

            View view = View.inflate(getContext(), R.layout.login_dialog, null);
            TextView dialogTitle = (TextView) view.findViewById(R.id.msg_txt);
            dialogTitle.setText(msg);
            mSaveDialog.setContentView(view);

        }
    }

    /**
     * 获得评论信息
     */
    private void getMcvCommentData() {
        // Sends the current page and lesson; the parser appends the results to mMcvComments and
        // calls changindex when the page should advance.
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(mCurrentPageNum));
        params.put("lessonid", mLessonId);
        String url = UrlFactory.getComment();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                mLoadingView.stopLoadingView();
                mPullToRefreshExpandableListView.onRefreshComplete();
                JsonParse.parseMcvComment(mMcvComments, result,new JsonParse.ChangIndexListenner() {
                    @Override
                    public void changindex() {
                        mCurrentPageNum ++;
                    }
                });
                // Shows mMcvComments.size(), the number of top-level comments; replies are not
                // counted.
                mCommentCount.setText("评论：" + mMcvComments.size());
                // The adapter is created once; later loads hand it the same list again and notify
                // it.
                if (mAdapter == null) {//首次加载时适配器为空
                    mAdapter = new McvCommentAdapter(mContext, CommentActor.this);
                    mAdapter.setData(mMcvComments,Ismymcv);
                    mExpandableListView.setAdapter(mAdapter);
                } else {
                    mAdapter.setData(mMcvComments,Ismymcv);
                    mAdapter.notifyDataSetChanged();
                }
                // Every group is expanded so that all replies are visible after each load.
                for (int i = 0; i < mMcvComments.size(); i++) {
                    mExpandableListView.expandGroup(i);
                }
                CommonUtils.hideKeyboard(mEditMessage);//隐藏键盘
            }

            @Override
            public void fail(String result) {
                mLoadingView.stopLoadingView();
                mPullToRefreshExpandableListView.onRefreshComplete();
                Toast.makeText(mContext, "加载失败，请下拉刷新", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Handles no messages and always returns false.
     */
    public boolean handleMessage(Context context, int what, Object msg) {
        return false;
    }

    @Override
    public void checkReply(int gp) {
        // -1 marks a reply to the group itself, which checkSend and insertComment rely on.
        mChildPosition = -1;
        mGroupPosition = gp;
        isReply = true;
        // gp must be a valid index into mMcvComments; the hint names the group's author.
        mEditMessage.setHint("回复：@" + mMcvComments.get(gp).getGroupName());
        CommonUtils.showKeyboard(mContext, mEditMessage);
    }


    @Override
    public void checkByReply(int gp, int cp) {
        mChildPosition = cp;//为了追加回复到子item中
        mGroupPosition = gp;
        mEditMessage.setHint("回复：@" + mMcvComments.get(gp).getMcvCommentchildInfo().get(cp).getChildName());
        isReply = true;
        CommonUtils.showKeyboard(mContext, mEditMessage);//按下回复按钮跳出输入框
    }

    /**
     * 发送内容
     *
     * @param content 内容
     */
    private void checkSend(String content, int type) {
        // Saved before the request so insertComment can build the local entry once the server
        // answers.
        mCurrContent = content;
        String userid = GlobalVariables.getCurrentUserInfo().getUserId();
        // Empty text is rejected with a toast. Uploaded picture names reach here with type 1 and
        // are sent the same way.
        if (content.length() > 0) {
            if (isReply) {//回复已有评论
                if (mChildPosition > -1) {//回复子评论
                    // lcid is the child's id when replying to a child, the group's id when
                    // replying to a group, and null for a new comment.
                    addComment(mLessonId, userid, content, mMcvComments.get(mGroupPosition).getMcvCommentchildInfo().get(mChildPosition).getChildID(),type);
                } else {//回复主评论
                    String groupId = mMcvComments.get(mGroupPosition).getGroupID();
                    addComment(mLessonId, userid, content, groupId,type);
                }
            } else {
                addComment(mLessonId, userid, content, null,type);
            }
            // The send button stays disabled until addComment's success or fail callback enables
            // it again, so a second tap cannot post the same content twice.
            mSendBtn.setEnabled(false);
        } else {
            Toast.makeText(mContext, "请输入评论内容", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示表情
     */
    public void showFace() {
        // The emoji grid is created lazily on first use and reused afterwards.
        if (mEmojiGrid == null) {
            mEmojiGrid = new EmojiGrid(mContext, mFaceContainerView);
            mEmojiGrid.setFaceOpreateListener(mOnFaceOprateListener);//接口，里面有删除和添加action
        }
        if (isVisbilityFace) {//如果已经弹出表情布局了
            isVisbilityFace = false;
            mFaceContainerView.setVisibility(View.GONE);
        } else {
            isVisbilityFace = true;
            mFaceContainerView.setVisibility(View.VISIBLE);
            CommonUtils.hideKeyboard(mEditMessage);//隐藏键盘
        }
    }

    EmojiGrid.OnFaceOprateListener mOnFaceOprateListener = new EmojiGrid.OnFaceOprateListener() {
        @Override
        public void onFaceSelected(SpannableString spanEmojiStr) {
            // A null span from the grid is ignored.
            if (spanEmojiStr != null) {
                mEditMessage.append(spanEmojiStr);
            }
        }

        @Override
        public void onFaceDeleted() {
            // Deletes one character before the cursor, or a whole bracketed token when that
            // character ends an emoji. For example, with "hi[1f001]" and the cursor at 9,
            // lastIndexOf("[", 8) is 2 and delete(2, 9) leaves "hi".
            int selection = mEditMessage.getSelectionStart();
            String text = mEditMessage.getText().toString();
            if (selection > 0) {
                String text2 = text.substring(selection - 1, selection);
                // The bracketed text must be a known alias according to indexOfAlias; otherwise,
                // for example "a]" with the cursor at 2, only the "]" is deleted.
                if ("]".equals(text2) && text.lastIndexOf("[", selection - 1) >= 0
                        && EmojiParser.getInstance(mContext).indexOfAlias(text.substring(text.lastIndexOf("[", selection - 1), selection)) >= 0) {
                    int start = text.lastIndexOf("[", selection - 1);
                    int end = selection;
                    mEditMessage.getText().delete(start, end);
                    return;
                } else {
                    mEditMessage.getText().delete(selection - 1, selection);
                }
            }
        }
    };

    /**
     * Hides the emoji panel and resets its flag; called after a successful send and when the user
     * taps outside the input bar.
     */
    public void setContainerInit() {
        isVisbilityFace = false;
        mFaceContainerView.setVisibility(View.GONE);
    }

    /**
     * 添加评论
     *
     * @param lessonId 课程id
     * @param userId   用户id
     * @param comments 评论内容
     * @param lcid     被回复评论的id，发表新评论时为null
     */
    private void addComment(String lessonId, String userId, String comments, String lcid,int type) {
        // For a picture the dialog is already showing from the upload, so this call changes
        // nothing.
        showDialog("正在上传，请稍后....");
        RequestParams params = new RequestParams();
        params.put("lessonId", lessonId);
        params.put("userId", userId);
        params.put("comments", comments);
        // 0 for text and 1 for a picture, as passed in by the callers.
        params.put("commentstype", ""+type);
        if (lcid != null) {
            params.put("lcid", lcid);
        }
        String url = UrlFactory.addComment();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                mSaveDialog.dismiss();
                // Only code 1 counts as success; any other code enables send again and leaves the
                // input unchanged so the user can retry.
                int jsonCode = CommonJsonParse.getRequestCode(result);
                if (jsonCode != 1) {
                    mSendBtn.setEnabled(true);
                    Toast.makeText(mContext, "发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
                } else {
                    String newlcid = null;
                    // If the reply has no "lcid", newlcid stays null and the local entry is
                    // inserted with a null id.
                    try {
                        JSONObject obj = new JSONObject(result);
                        newlcid = obj.getString("lcid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mEditMessage.setText("");
                    mEditMessage.setHint("");
                    // Picture content is prefixed with the fixed file host, so the local entry
                    // holds a full address instead of the bare object name.
                    if(type == 1){
                        mCurrContent = "http://files.example/"+mCurrContent;
                    }
                    // Must run before isReply is cleared, because insertComment reads isReply and
                    // the positions to choose where the entry goes.
                    insertComment(newlcid,type);
                    setContainerInit();
                    isReply = false;
                    // Updated after the insert so a new top-level comment is included in the
                    // count.
                    mCommentCount.setText("评论：" + mMcvComments.size());
                    mSendBtn.setEnabled(true);
                    CommonUtils.hideKeyboard(mEditMessage);
                    Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(String result) {
                mSaveDialog.dismiss();
                mSendBtn.setEnabled(true);
                Toast.makeText(mContext, "发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 插入一条新的评论
     * @param newlcid 评论ID
     */
    private void insertComment(String newlcid,int type) {
        // The entry is built from the current user's profile so it appears without reloading; the
        // time is the device's clock in milliseconds, stored as a string.
        String uID = GlobalVariables.getCurrentUserInfo().getUserId();//获得当前用户信息
        long createtime = System.currentTimeMillis();//创建时间
        String usename = GlobalVariables.getCurrentUserInfo().getNickName();//用户昵称
        String avator  = GlobalVariables.getCurrentUserInfo().getAvator();
        // Row passed to setSelection: the group position for replies, or the last group for a new
        // comment.
        int index = -1;
        if (isReply) {//追加回复
            if (mChildPosition > -1) {//回复子评论
                McvCommentChildInfo m = new McvCommentChildInfo();
                m.setChildAvator(avator);
                m.setChildByReplyID(mMcvComments.get(mGroupPosition).getMcvCommentchildInfo().get(mChildPosition).getChildUserID());//被回复者的ID
                m.setChildByReplyName(mMcvComments.get(mGroupPosition).getMcvCommentchildInfo().get(mChildPosition).getChildName());//被回复者的名字
                m.setChildContent(mCurrContent);//评论内容
                m.setChildID(newlcid);//新评论ID
                m.setCommentstype(type);
                m.setChildName(usename);//用户的昵称
                m.setChildTime(String.valueOf(createtime));//添加时间
                m.setChildUserID(uID);//用户ID
                // Appended to the end of the group's children, whichever child was being answered.
                mMcvComments.get(mGroupPosition).addMcvCommentchildInfo(m);
                index = mGroupPosition;
            } else {//回复主评论
                McvCommentChildInfo m = new McvCommentChildInfo();
                m.setChildAvator(avator);
                m.setChildByReplyID(mMcvComments.get(mGroupPosition).getGroupUserid());//被回复者的ID
                m.setChildByReplyName(mMcvComments.get(mGroupPosition).getGroupName());//被回复者的名字
                m.setChildContent(mCurrContent);//评论内容
                m.setCommentstype(type);
                m.setChildName(usename);//用户的昵称
                m.setChildID(newlcid);//新评论ID
                m.setChildTime(String.valueOf(createtime));//添加时间
                m.setChildUserID(uID);//用户ID
                mMcvComments.get(mGroupPosition).addMcvCommentchildInfo(m);
                index = mGroupPosition;
            }
        } else {//新评论
            McvCommentGroupInfo g = new McvCommentGroupInfo();
            g.setGroupContent(mCurrContent);//评论内容
            g.setGroupAvator(avator);//用户头像
            g.setGroupName(usename);//用户的昵称
            g.setGroupTime(String.valueOf(createtime));//添加时间
            g.setGroupUserid(uID);//用户ID
            g.setCommentstype(type);//评论类型
            g.setGroupID(newlcid);//评论ID
            mAddCommentcount++;
            // Appended last, then index is the adapter's last group position, read after the add.
            mMcvComments.add(g);
            if (mAdapter != null) {
                index = mAdapter.getGroupCount() - 1;//新的评论的Group的位置
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // New top-level posts do not reset mGroupPosition, so the group from an earlier reply may
        // be expanded again here.
        if (mGroupPosition != -1) {
            mExpandableListView.expandGroup(mGroupPosition);//展开追加评论的View
        }
        // If the adapter is still null for a new comment, index stays -1.
        mExpandableListView.setSelection(index);//滚动到新评论
    }

    @Override
    public int getLayoutId() {
        // Layout inflated for this screen.
        return R.layout.mcv_list_comment;
    }


    @Override
    public void onLoadView() {

    }

    @Override
    public void onCloseView() {

    }

    @Override
    public void onReleaseView() {
        // Reports mAddCommentcount, the number of top-level comments posted on this screen,
        // through AppModule's broadcast.
        AppModule.instace().broadcast(mContext, 1031, mAddCommentcount);
        if(mThread != null){
            // Interrupts the upload worker if one was ever started.
            mThread.interrupt();
        }
    }
}
