/*
 * Runs a chat screen for one conversation, or a system-message list when the message type is 0, on
 * top of BaseViewWrapperEx. Rows live in mList, which ChatAdapter shows and which the UI thread,
 * network callbacks and upload threads all read and change by index. A send first appends a local
 * row. Files are then uploaded on a new thread, and sendRequest posts the content and marks that
 * row sent or failed. Loading pages goes through getRequest, whose result handling depends on
 * whether it is a first load or a refresh. Long-press, multi-select and the top-right button
 * delete or clear messages through the two presenters, which report back through the
 * IDeleteMessageView and IClearMessageView callbacks at the end.
 */
package com.iflytek.commonlibrary.schoolcontact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.dialogs.AnalysisShowRecordGridViewDialog;
import com.iflytek.commonlibrary.dialogs.CommonDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.expandmedalmodel.myUtil.StringUtil;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.ChatInfo;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.commonlibrary.models.RefreshEBus;
import com.iflytek.commonlibrary.module.imagepreview.ImagePreviewActivity;
import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageSelectorUtils;
import com.iflytek.commonlibrary.schoolcontact.iview.IClearMessageView;
import com.iflytek.commonlibrary.schoolcontact.iview.IDeleteMessageView;
import com.iflytek.commonlibrary.schoolcontact.presenter.ClearMessagePresenter;
import com.iflytek.commonlibrary.schoolcontact.presenter.DeleteMessagePresenter;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.McvUtils;
import com.iflytek.commonlibrary.utils.SafeDialog;
import com.iflytek.commonlibrary.utils.ScreenUtil;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.BottomCommonDialog;
import com.iflytek.commonlibrary.views.RecordView;
import com.iflytek.edu.smartlearning.emoji.EmojiGrid;
import com.iflytek.edu.smartlearning.emoji.EmojiParser;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.HttpClientHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.xrx.xeventbus.EventBus;
import com.mobile.customcamera.CameraActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.json.JSONTokener;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 聊天界面辅助类
 *
 */
@Deprecated
public class ChatHomePage extends BaseViewWrapperEx implements View.OnClickListener, IMsgHandler,
        ChatAdapter.SendFailInterfaces, IDeleteMessageView, IClearMessageView {
    /**
     * Request code for the image preview opened by tapping a picture row; a result carrying a
     * non-empty "img" path to an existing file is sent as a new picture.
     */
    private static final int REQ_CODE_MARK = 3000;

    /**
     * Used both as the extra key handed to ImageSelectorUtils.openPhoto and as the key read back
     * from the 2002 result, so the two must stay equal.
     */
    private static final String RESULT_KEY_HEAD_FROM_ALBUM = "RESULT_KEY_HEAD_FROM_ALBUM";

    /**
     * SENDMESS, SENDPIC, SENDVOICE and SENDMCV are the row types 0 to 3, stored with
     * ChatInfo.setType and sent as the "type" parameter; the item-click handler and clickSendFail
     * compare row types against these values.
     */
    protected static final int SENDMESS = 0;

    protected static final int SENDPIC = 1;

    protected static final int SENDVOICE = 2;

    protected static final int SENDMCV = 3;

    /** 聊天消息下拉刷新列表 */
    protected PullToRefreshListView mPullToRefreshListView = null;

    /** 加载中View */
    protected LoadingView mLoadingView = null;

    /** 聊天消息列表 */
    protected ListView mListView = null;

    /** 列表当前加载页 */
    protected int mCurrentPageNum = 1;

    /** 录音控件 */
    private RecordView mRecordView;

    /**
     * True while the emoji panel is open; clickFace toggles on it, and touching the list or the
     * input resets it to false.
     */
    private boolean isVisbilityFace = false;

    /** 消息列表adapter */
    protected ChatAdapter mAdapter;

    /** 当前聊天内容实体集 */
    protected List<ChatInfo> mList = new ArrayList<ChatInfo>();

    /**
     * Cast to Activity for startActivityForResult, ImageSelectorUtils and finish, so the context
     * passed to the constructor has to be an Activity.
     */
    protected Context mContext;

    /**
     * Empty-list notice, shown in the system-message path when the list is empty or the request
     * fails.
     */
    private RelativeLayout noSysMsgNotice = null;

    /**
     * Has all its children removed when both the user type and the message type are 0.
     */
    private RelativeLayout mChat_bottom_bar = null;

    /**
     * Parsed once when the object is built, so a non-numeric user type throws here, and later
     * changes to the user info are not seen by this field.
     */
    private Integer mUsertype = Integer.parseInt(GlobalVariables.getCurrentUserInfo().getmUserType());

    /**
     * 1 by default, replaced from the intent's "type" extra; 0 selects the system-message list,
     * and any value other than 1 makes getRequest use the system-message request.
     */
    private Integer mTypeMsg = 1;

    private Integer pageTemp = 1;

    /**
     * File the camera is asked to write to; it is saved and restored with the instance state so
     * the 2001 result can still find it.
     */
    private String mCameraPath;

    /**
     * Set only after a successful send; text keeps its content, while the other types store a
     * bracketed placeholder label.
     */
    private String mCurrSendContent; //当前发送的内容，在结束页面时广播使用

    /**
     * Id of the other side of the conversation: the reuserid of every send, one of the two ids in
     * the chat-record request, and the filter for incoming 772 messages.
     */
    protected String mCurrReuserID;

    /**
     * Index, in the flattened picture list built by getChatImages, of the first picture of the row
     * last tapped.
     */
    private int mPosition;

    private String mCurrStudnetName;

    /**
     * Inflated popup content; it is measured once, and the size is reused for every later
     * placement.
     */
    private LinearLayout mPopupLinearLayout;

    /**
     * Holds a MeasureSpec only briefly inside showPop, and after that the measured height in
     * pixels; mWidthMeasure follows the same pattern for the width.
     */
    private int mHeightMeasure;

    private int mWidthMeasure;

    private CommonDialog mDeleteSingleItem;

    /**
     * Only the most recently started upload thread is kept, and that one is interrupted in
     * onReleaseView.
     */
    private Thread mThread;

    /**
     * Passed to both JSON parsers with each page of rows.
     */
    private String mCurrStudentAvator;
    /**
     * Keeps the context for the Activity casts and the dialogs; viewId goes to the base wrapper.
     */
    public ChatHomePage(Context mContext, int viewId) {
        super(mContext, viewId);
        this.mContext = mContext;
    }

    @Override
    public void onCreateView() {
        // After the base setup, the saved values are restored, the intent is read, views are
        // built, the header is set, and the first page is requested; initView needs mTypeMsg from
        // intentValue, because it picks the listeners.
        super.onCreateView();

        //重新设置内存不足时的数据
        if (savedInstanceState != null) {
            Serializable currstudentidid = savedInstanceState.getSerializable("currstudentid");
            Serializable currstudentavatoravator = savedInstanceState.getSerializable("currstudentavator");
            Serializable currstudnetnamenetname = savedInstanceState.getSerializable("currstudnetname");
            Serializable camerapathpath = savedInstanceState.getSerializable("camerapath");

            // Each value is restored only when present; intentValue runs right after and reassigns
            // id, avatar and name from the intent, so among these values only the camera path
            // keeps its restored value.
            if (currstudentidid != null) {
                mCurrReuserID = currstudentidid.toString();
            }
            if (currstudentavatoravator != null) {
                mCurrStudentAvator = currstudentavatoravator.toString();
            }
            if (currstudnetnamenetname != null) {
                mCurrStudnetName = currstudnetnamenetname.toString();
            }
            if (camerapathpath != null) {
                mCameraPath = camerapathpath.toString();
            }

            savedInstanceState.remove("currstudentid");
            savedInstanceState.remove("currstudentavator");
            savedInstanceState.remove("currstudnetname");
            savedInstanceState.remove("camerapath");
        }
        // This order is needed because getRequest reads mCurrReuserID and mTypeMsg and writes into
        // views that initView has just looked up.
        intentValue();
        initView();
        initHead();

        // A first load with isRefresh false, which scrolls the chat to its last row on success.
        getRequest(false);
    }

    /**
     * Reads the conversation partner, avatar, display name and message type from the launching
     * intent.
     */
    protected void intentValue() {
        Intent intent = getIntent();
        mCurrReuserID = intent.getStringExtra("reuserid");
        mCurrStudentAvator = intent.getStringExtra("avator");
        mCurrStudnetName = intent.getStringExtra("rename");
        String type = intent.getStringExtra("type");
        // The type is parsed only when it is non-null and neither "null" nor empty; otherwise the
        // default of 1 stays; a non-numeric value makes parseInt throw.
        if ((type != null && !type.equals("null") && !type.equals("")))
        {
            mTypeMsg = Integer.parseInt(type);
        }

    }

    @SuppressWarnings("unchecked")
    private void initView() {

        // 录音对话框
        mRecordView = (RecordView) findViewById(R.id.rv);

        tv_delete_multi = (TextView) findViewById(R.id.tv_delete_multi);
        ll_input = findViewById(R.id.ll_input);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.material_list);
        noSysMsgNotice = (RelativeLayout) findViewById(R.id.noSysMsgNotice);
        mLoadingView = (LoadingView) findViewById(R.id.loadview);
        // The loading view is prepared and at once stopped, so it stays idle until a request calls
        // startLoadingView.
        mLoadingView.loadView();
        mLoadingView.stopLoadingView();
        mListView = mPullToRefreshListView.getRefreshableView();
        mChatFace = (ImageView) findViewById(R.id.chat_face);
        mEditMessage = (EditText) findViewById(R.id.chat_message);
        mFaceContainerView =  findViewById(R.id.chat_bottom_face_container);
        mSendBtn = (TextView) findViewById(R.id.chat_send);
        mChatFace.setOnClickListener(this);
        mChat_bottom_bar = (RelativeLayout) findViewById(R.id.chat_bottom_bar);

        // With user type 0 and message type 0 (the system list), the courseware picker is hidden
        // and the bottom bar is emptied; every other case shows the picker.
        if (mUsertype == 0 && mTypeMsg == 0) {
            findViewById(R.id.chat_selectmcv).setVisibility(View.GONE);
            mChat_bottom_bar.removeAllViews();
        } else {
            findViewById(R.id.chat_selectmcv).setVisibility(View.VISIBLE);
        }

        //如果是系统消息不做什么
        if (mTypeMsg != 0) {
            //添加监听器
            findViewById(R.id.chat_picture).setOnClickListener(this);
            findViewById(R.id.chat_camera).setOnClickListener(this);
            findViewById(R.id.chat_selectmcv).setOnClickListener(this);
            findViewById(R.id.chat_recordvoice).setOnClickListener(this);
            findViewById(R.id.chat_recordmcv).setOnClickListener(this);

            mSendBtn.setOnClickListener(this);
            // refresh installs the chat-mode refresh listener; pullDown below can replace it when
            // the type is neither 0 nor 1, as a later setOnRefreshListener call takes its place.
            refresh();
            editListener();
            // Touching the list closes the emoji panel and keyboard, and returns false so
            // scrolling and item clicks still happen.
            mListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    setContainerInit();
                    CommonUtils.hideKeyboard(mEditMessage);
                    return false;
                }
            });

            mEditMessage.addTextChangedListener(new TextWatcher() {
                // Start offset and count of the characters about to be inserted, taken from
                // beforeTextChanged, which are exactly the characters removed when the limit is
                // hit.
                private int editStart;
                private int editEnd;

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    editStart = i;
                    editEnd = i2;
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The limit of 100 is checked on the string after emoji conversion and
                    // parsing, not on the raw field length.
                    String str = ParseEmojiMessage.convertToMsg(mEditMessage.getText(), mContext);
                    String strqu = EmojiParser.getInstance(mContext).parseEmoji(str);
                    if (strqu.length() >= 100) {
                        ToastUtil.showShort(mContext, "你输入的字数已经超过了限制！");
                        // A start of 0 is moved to 1, so the first character is kept and the
                        // deletion begins one place later.
                        if (editStart == 0) // 这里确定输入汉字时不会出现bug。
                            editStart = 1;
                        // For plain text, typing one character at the end of 99 gives editStart 99
                        // and editEnd 1, so 99..100 is removed; setText then fires this watcher
                        // again on the shortened text.
                        s.delete(editStart, editStart + editEnd);
                        int tempSelection = editStart;
                        mEditMessage.setText(s);
                        mEditMessage.setSelection(tempSelection);// 设置光标位置
                    }
                }
            });

        }
        // Runs in every mode, after refresh, so for types other than 1 its listener is the one in
        // effect.
        pullDown();

        // 长按弹出删除/多选菜单
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, long id) {
                // The popup is anchored on the message bubble when the row has one, else on the
                // whole row, and the row position is passed on for the delete.
                View anchor = view.findViewById(R.id.chat_content);
                showPop(anchor != null ? anchor : view, position);
                return true;
            }
        });

        // 点击查看大图
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions from this list are one ahead of adapter indices, hence the
                // subtraction; only picture rows (type 1) with at least one picture open the
                // preview.
                ChatInfo chatInfo = (ChatInfo) mAdapter.getItem(position - 1);
                if (chatInfo.getType() == 1 && chatInfo.getPiclist().size() >= 1) {
                    // Arguments are evaluated left to right, so getChatImages sets mPosition
                    // before mPosition itself is read for the preview's start index.
                    ImagePreviewActivity.startForResult((Activity) getContext(), REQ_CODE_MARK, getChatImages(chatInfo), mPosition, chatInfo.getmDisplayname()
                    );
                }
            }
        });

        // 多选删除按钮
        tv_delete_multi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses whatever rows the adapter has marked as selected; an empty selection only
                // shows a toast.
                List<ChatInfo> chatInfoList = mAdapter.getSelected();
                if (chatInfoList.size() == 0) {
                    XrxToastUtil.showHookToast(getContext(), "请选择要删除的消息");
                } else {
                    deleteItems(chatInfoList);
                }
            }
        });
    }

    /**
     * Flattens the pictures of all rows, in list order, and records in mPosition how many pictures
     * come before the tapped row, matched by identity. For example, rows with 2, 0 and 3 pictures,
     * with the third tapped, give 5 URLs and mPosition 2.
     */
    private  ArrayList<String> getChatImages(ChatInfo chatInfo) {
        mPosition = 0;
        List<ChatInfo> list = mAdapter.getList();
        ArrayList<String> imgUrls = new ArrayList<>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ChatInfo info = list.get(i);
            if (info == chatInfo) {
                mPosition = imgUrls.size();
            }
            imgUrls.addAll(info.getPiclist());
        }
        return imgUrls;
    }

    private PopupWindow mPopupWindow;

    /**
     * Builds the popup once, with wrap-content size, a transparent ColorDrawable background, and
     * outside-touchable and focusable set, so a touch outside dismisses it.
     */
    private void initPopupWindow() {
        mPopupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupLinearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_popup_chat, null);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setContentView(mPopupLinearLayout);
    }

    /**
     * The click listeners are set again on every call, so that they capture the current position;
     * the size is measured on the first call only.
     */
    private void showPop(final View anchor, final int position) {
        if (mPopupWindow == null) {
            initPopupWindow();
        }

        // 单项删除
        mPopupWindow.getContentView().findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                // Selection is cleared, and then only this row is marked selected, because a
                // successful delete removes the adapter's selected rows in
                // onDeleteMessageReturned.
                ChatInfo chatInfo = (ChatInfo) mAdapter.getItem(position - 1);
                mAdapter.clearMulti();
                chatInfo.isSelected = true;
                List<ChatInfo> chatInfos = new ArrayList<>(); // 临时的待删除数据
                chatInfos.add(chatInfo);
                deleteItems(chatInfos);
            }
        });

        // 多选
        mPopupWindow.getContentView().findViewById(R.id.tv_multi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any earlier selection and enters multi-select mode unless it is already
                // on.
                mAdapter.clearMulti();
                if (!mAdapter.isMultiSelectStatus()) {
                    updateViewOnMultiStatus(true);
                }
                mPopupWindow.dismiss();
            }
        });

        int[] point = new int[2];
        anchor.getLocationOnScreen(point);
        if (!isMeasured) {
            // An AT_MOST spec with a bound of Integer.MAX_VALUE >> 1 lets the layout take its
            // natural size; both fields are then overwritten with the measured pixel size, and
            // isMeasured stops a second measure.
            mHeightMeasure = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 1, View.MeasureSpec.AT_MOST);
            mWidthMeasure = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 1, View.MeasureSpec.AT_MOST);
            mPopupLinearLayout.measure(mWidthMeasure, mHeightMeasure);
            mHeightMeasure = mPopupLinearLayout.getMeasuredHeight();
            mWidthMeasure = mPopupLinearLayout.getMeasuredWidth();
            isMeasured = true;
        }

        // 判断位置关系
        int x = point[0] + anchor.getWidth() / 2 - mWidthMeasure / 2;
        int y = point[1];
        // The popup goes above the anchor, with the down arrow, when there is room below the
        // status bar, else below it with the up arrow. For example, anchor top 300, popup height
        // 80 and status bar 50 give 300 >= 130, so y = 220.
        if (point[1] >= mHeightMeasure + ScreenUtil.getStatusBarHeight(getContext())) {
            mPopupLinearLayout.findViewById(R.id.v_up).setVisibility(View.GONE);
            mPopupLinearLayout.findViewById(R.id.v_down).setVisibility(View.VISIBLE);
            y = y - mHeightMeasure;
        } else {
            mPopupLinearLayout.findViewById(R.id.v_up).setVisibility(View.VISIBLE);
            mPopupLinearLayout.findViewById(R.id.v_down).setVisibility(View.GONE);
            y = y + anchor.getHeight();
        }

        // A popup still showing from an earlier long-press is dismissed before it is shown again
        // at the new place.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    private boolean isMeasured = false;

    private View ll_input;

    private TextView tv_delete_multi;

    /**
     * 删除消息记录
     */
    private void deleteItems(final List<ChatInfo> chatInfos) {
        List<BottomCommonDialog.DialogItem> dialogItems = new ArrayList<>();
        dialogItems.add(new BottomCommonDialog.DialogItem("删除", Color.parseColor("#ff5050"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteMessagePresenter == null) {
                    mDeleteMessagePresenter = new DeleteMessagePresenter(ChatHomePage.this);
                }
                List<String> ids = generateMsgIds(chatInfos);
                mDeleteMessagePresenter.getDeleteMessage(ids.get(0), ids.get(1),
                        GlobalVariables.getCurrentUserInfo().getUserId());
            }
        }));

        new BottomCommonDialog.Builder(mContext).setDialogItems(dialogItems).setCanceledOnTouchOutside(true).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        }).build().show();
    }

    /**
     * 获取待删除的id, 前一个是自己发送的，后一个是对方发送的
     */
    private List<String> generateMsgIds(List<ChatInfo> chatInfos) {
        List<String> ids = new ArrayList<>();
        if (chatInfos == null || chatInfos.size() == 0) {
            ids.add("");
            ids.add("");
            return ids;
        }
        StringBuilder myIds = new StringBuilder();
        StringBuilder reIds = new StringBuilder();
        int size = chatInfos.size();
        for (int i = 0; i < size; i++) {
            ChatInfo chatInfo = chatInfos.get(i);
            if (chatInfo.getUserid().equals(GlobalVariables.getCurrentUserInfo().getUserId())) {
                myIds.append(chatInfo.getId()).append(",");
            } else {
                reIds.append(chatInfo.getId()).append(",");
            }
        }
        // Removes the trailing comma left by the loop, but only when at least one id was appended.
        if (myIds.length() > 0) {
            myIds.deleteCharAt(myIds.length() - 1);
        }
        if (reIds.length() > 0) {
            reIds.deleteCharAt(reIds.length() - 1);
        }
        ids.add(myIds.toString());
        ids.add(reIds.toString());
        return ids;
    }

    /**
     * 上下拉动刷新
     */
    private void pullDown() {
        if (mTypeMsg != 1) {
            mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pull-down starts again from page 1 with a new list object; the adapter is
                    // pointed at it by setData when the response arrives.
                    mList = new ArrayList<ChatInfo>();
                    mLoadingView.startLoadingView();
                    mCurrentPageNum = 1;
                    getRequest(true);

                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Decides from the row count whether another page exists. Eight rows leave the
                    // page at 1 and mean the end, 30 rows on page 3 are not a multiple of 12 and
                    // also mean the end, while 24 rows on page 3 fetch the next page.
                    if(mList != null && mList.size() != 0){
                        if(mCurrentPageNum == 1){
                            closeRefresh();
                            Toast.makeText(getContext(), "已经是最后一条了", Toast.LENGTH_SHORT).show();
                        }else if(mCurrentPageNum != 1 && mList.size()%12 != 0){
                            closeRefresh();
                            Toast.makeText(getContext(), "已经是最后一条了", Toast.LENGTH_SHORT).show();
                        }else if(mCurrentPageNum != 1 && mList.size()%12 ==0){
                            closeRefresh();
                            getRequest(true);
                        }else{
                            mLoadingView.startLoadingView();
                            getRequest(true);
                        }
                    }else{
                        closeRefresh();
                        Toast.makeText(getContext(), "对不起，没有数据", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * The completion message is sent from a separate thread, so onRefreshComplete runs later on
     * mHandler and not inside the refresh callback that called this.
     */
    private void closeRefresh(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 编辑文字内容监听
     */
    private void editListener() {
        // Touching the input closes the emoji panel and, after 300 ms, scrolls to the last row
        // through message 2; returning false lets the field still take focus and the cursor.
        mEditMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isVisbilityFace = false;
                mFaceContainerView.setVisibility(View.GONE);
                mHandler.sendEmptyMessageDelayed(2, 300);
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click this class listens to; chat_face, chat_send and the top-right
        // finish button are wired in initView and initHead.
        if (v.getId() == R.id.chat_face) {
            clickFace();
        } else if (v.getId() == R.id.chat_picture) {
            // Opens the picker with request code 2002; the chosen path comes back through
            // onActivityResult under the same key.
            ImageSelectorUtils.openPhoto((Activity) mContext, 2002, true, 0, RESULT_KEY_HEAD_FROM_ALBUM);
        } else if (v.getId() == R.id.chat_send) {
            sendMessage();
        } else if (v.getId() == R.id.chat_recordvoice) {
            recordVoice();
        } else if (v.getId() == R.id.chat_recordmcv) {
            recordMcv();
        } else if (v.getId() == R.id.chat_camera) {
            // Each photo gets a new random file name under the temp path, and any old file with
            // that name is deleted first, so an existing file afterwards means the camera wrote
            // it.
            String tempName = UUID.randomUUID().toString();
            mCameraPath = GlobalVariables.getTempPath() + tempName + ".jpg";
            Intent intent = new Intent(mContext, CameraActivity.class);
            File temp = new File(mCameraPath);
            if (temp.exists()) {
                temp.delete();
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
            ((Activity) mContext).startActivityForResult(intent, 2001);
        } else if (v.getId() == R.id.chat_selectmcv) {
            // Single-select courseware picker with a maximum of one item; the confirmed list goes
            // to sendAirMcvList.
            AnalysisShowRecordGridViewDialog dialog = new AnalysisShowRecordGridViewDialog(mContext, R.style.FullScreemDialog);
            dialog.setMaxSelectNum(1);
            dialog.setSingleSelect(true);
            dialog.setOnShowRecordGridViewListener(new AnalysisShowRecordGridViewDialog.OnMultiAnalysisShowRecordGridViewListener() {
                @Override
                public void sure(List<McvInfo> lessonlist) {
                    sendAirMcvList(lessonlist);
                }
            });
            dialog.show();
        } else if (v.getId() == R.id.finish) {
            // The top-right button leaves multi-select mode when it is on, and otherwise asks to
            // clear the whole conversation.
            if (mAdapter.isMultiSelectStatus()) {
                updateViewOnMultiStatus(false);
            } else {
                showClearDialog();
            }
        }
    }
    /**
     * Appends one local row per chosen courseware item, using its URL as content. Only one send
     * request is made, for the last row, with the last item's lesson id as content; with the
     * one-item picker above that is the single row.
     */
    private void sendAirMcvList(List<McvInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            ChatInfo chatInfo = new ChatInfo();
            chatInfo.setAvator(GlobalVariables.getCurrentUserInfo().getAvator());
            chatInfo.setMsgtype("0");
            chatInfo.setType(SENDMCV);
            chatInfo.setContent(list.get(i).getUrl());
            chatInfo.setThumbnail(list.get(i).getPhoto());
            chatInfo.setLessonPath(list.get(i).getUrl());
            chatInfo.setLessonTime(list.get(i).getDurationTime() + "");
            chatInfo.setTime(System.currentTimeMillis());
            chatInfo.setUserid(GlobalVariables.getCurrentUserInfo().getUserId());
            chatInfo.setReuserid(mCurrReuserID);
            mList.add(chatInfo);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            mListView.setSelection(mList.size());
        }
        sendRequest(mList.size() - 1, SENDMCV, list.get(list.size() - 1).getLessonId());

    }

    private void recordMcv() {
        // Starts the external courseware recorder with its record path.
        CommonUtils.startCoursewareRecorderActivity(getContext(), null, GlobalVariables.getMcvRecordPath());
    }

    /**
     * 录制声音
     */
    private void recordVoice() {
        // Toggles voice mode: the emoji panel is closed, the input is disabled and greyed with a
        // hint, and the record view is shown; a second press restores the input.
        if (mRecordView.getVisibility() == View.GONE) {
            hideFace();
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
     * Restores the text input and hides the record view, and stops a recording that is still
     * running.
     */
    private void closeRecordVoice() {
        mEditMessage.setEnabled(true);
        mEditMessage.setHint("");
        mEditMessage.setGravity(Gravity.LEFT);
        mEditMessage.setBackgroundColor(Color.WHITE);
        if (mRecordView.isRecording()) {
            mRecordView.stopRecordByOther();
        }
        mRecordView.setVisibility(View.GONE);
    }

    /**
     * 发送消息
     */
    private void sendMessage() {

        // Typed text takes priority over a finished recording; only an empty input with a recorded
        // MP3 path sends voice.
        if (!mEditMessage.getText().toString().isEmpty()) {
            String str = ParseEmojiMessage.convertToMsg(mEditMessage.getText(), mContext);
            String strqu = EmojiParser.getInstance(mContext).parseEmoji(str);
            // The row has to be appended first, because sendRequest reads mList.get(index) and the
            // index is the new last row.
            setChatInfo(SENDMESS, strqu, "");
            sendRequest(mList.size() - 1, SENDMESS, strqu);
            mEditMessage.setText("");
            setContainerInit();
            CommonUtils.hideKeyboard(mEditMessage);
            // Tells listeners tagged "refreshChatList" that a message was sent.
            EventBus.getDefault().post(new RefreshEBus(1), "refreshChatList");
        } else if (!TextUtils.isEmpty(mRecordView.getRecordMp3Path())) {
            closeRecordVoice();
            // After closing the recorder, the path and length are read 200 ms later; a length of
            // 4500 ms becomes a duration of 4 s through integer division.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String s = mRecordView.getRecordMp3Path();
                    int d = (int) (mRecordView.getRecordLength() / 1000);

                    setChatInfo(SENDVOICE, s, "" + d);
                    sendFileforALiyun(s, "familyschool/", SENDVOICE);
                }
            }, 200);
        } else {
            Toast.makeText(mContext, "请输入消息", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends an outgoing row with msgtype "0" and the current time, and scrolls to the end. Voice
     * rows also keep the path as the sound and soundTime as the duration, while courseware rows
     * take their thumbnail from thumbnail.jpg inside the folder path and reuse soundTime as the
     * lesson time.
     */
    protected void setChatInfo(int type, String filepath, String soundTime) {
        // 更新列表
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setAvator(GlobalVariables.getCurrentUserInfo().getAvator());
        chatInfo.setMsgtype("0");
        chatInfo.setType(type);
        chatInfo.setContent(filepath);
        if (type == SENDVOICE) {
            chatInfo.setSound(filepath);
            chatInfo.setmSoundTime(soundTime);
        }
        if (type == SENDMCV) {
            chatInfo.setThumbnail("file://" + filepath + "/thumbnail.jpg");
            chatInfo.setLessonPath(filepath);
            chatInfo.setLessonTime(soundTime);
        }
        chatInfo.setTime(System.currentTimeMillis());
        chatInfo.setUserid(GlobalVariables.getCurrentUserInfo().getUserId());
        chatInfo.setReuserid(mCurrReuserID);
        mList.add(chatInfo);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        mListView.setSelection(mList.size());
    }

    private ImageView mChatFace;
    protected EditText mEditMessage;

    /**
     * Created on the first emoji tap, in clickFace.
     */
    private EmojiGrid mEmojiGrid;
    private View mFaceContainerView;
    private TextView mSendBtn;

    /**
     * 列表表情
     */
    private void clickFace() {
        if (mEmojiGrid == null) {
            mEmojiGrid = new EmojiGrid(mContext, mFaceContainerView);
            mEmojiGrid.setFaceOpreateListener(mOnFaceOprateListener);
        }
        if (isVisbilityFace) {
            hideFace();
        } else {
            closeRecordVoice();
            showFace();
        }
        mHandler.sendEmptyMessageDelayed(2, 300);
    }

    /**
     * The panel and the keyboard alternate: hiding the panel shows the keyboard, and showFace
     * below hides it.
     */
    private void hideFace() {
        isVisbilityFace = false;
        mFaceContainerView.setVisibility(View.GONE);
        CommonUtils.showKeyboard(mContext, mEditMessage);
    }

    private void showFace() {
        isVisbilityFace = true;
        mFaceContainerView.setVisibility(View.VISIBLE);
        CommonUtils.hideKeyboard(mEditMessage);
    }

    private void refresh() {
        // Chat-mode refresh: pull-down asks for the page in mCurrentPageNum with isRefresh true,
        // and pull-up empties the list and reloads from page 1 as a first load.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                if (mTypeMsg != 0) {
                    mLoadingView.startLoadingView();
                    getRequest(true);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                if (mTypeMsg != 0) {
                    setContainerInit();
                    mLoadingView.startLoadingView();
                    mCurrentPageNum = 1;
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    getRequest(false);
                }
            }
        });
    }

    /**
     * Closes the emoji panel without changing the keyboard.
     */
    public void setContainerInit() {
        isVisbilityFace = false;
        mFaceContainerView.setVisibility(View.GONE);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mPullToRefreshListView.onRefreshComplete();
                    break;
                case 2:
                    mListView.setSelection(mList.size());
                    break;
                case 3:
                    if(mAdapter != null){
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows "清空" normally and "取消" in multi-select mode; onClick reads the mode, not the text, to
     * decide what it does.
     */
    private Button mRightTopButton;

    private SafeDialog mClearDialog;

    /**
     * 加载头部列表
     */
    protected void initHead() {
        TextView centerTitle = (TextView) findViewById(R.id.center_title);
        mRightTopButton = (Button) findViewById(R.id.finish);
        String name = "";
        if (mUsertype == 0 && mTypeMsg == 0) {
            name = "系统消息";
            centerTitle.setText(name);
        } else {
            name = mCurrStudnetName;
            centerTitle.setText(name);
        }
        mRightTopButton.setText("清空");
        mRightTopButton.setOnClickListener(this);

        findViewById(R.id.fh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(mEditMessage.getWindowToken(), 0);
                }
                ((Activity) mContext).finish();
            }
        });
    }

    /**
     * Loads one page into mList. Type 1 requests the chat record, and every other type requests
     * the system-message list with 12 rows per page; isRefresh is passed to the parsers and
     * chooses where the list scrolls.
     */
    protected void getRequest(final boolean isRefresh) {
        RequestParams params = new RequestParams();
        if (mTypeMsg == 1) {
            // A missing user type is set to "1" before it is compared; type "0" puts the current
            // user in teacherid and the partner in studentid, any other type swaps them.
            if (GlobalVariables.getCurrentUserInfo().getmUserType() == null) {
                GlobalVariables.getCurrentUserInfo().setmUserType("1");
            }
            if (GlobalVariables.getCurrentUserInfo().getmUserType().equals("0")) {
                params.put("teacherid", GlobalVariables.getCurrentUserInfo().getUserId());
                params.put("studentid", mCurrReuserID);
            } else {
                params.put("teacherid", mCurrReuserID);
                params.put("studentid", GlobalVariables.getCurrentUserInfo().getUserId());
            }

            params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
            params.put("page", String.valueOf(mCurrentPageNum));
            // The time of the first row is sent only when rows are already loaded, so the first
            // load has no time parameter.
            if (mList.size() > 0)
                params.put("time", String.valueOf(mList.get(0).getTime()));
            HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getChatRecord(), new HomeworkHttpHandler.HttpCallBack() {
                @Override
                public void success(String requestString) {
                    mLoadingView.stopLoadingView();
                    mPullToRefreshListView.onRefreshComplete();
                    // The parser fills mList, advances the page through the callback, and returns
                    // a count; a refresh then scrolls to that count, and a first load scrolls to
                    // the end.
                    final int size = JsonParse.parseChatRecord(mList, requestString, new JsonParse.ChangIndexListenner() {
                        @Override
                        public void changindex() {
                            mCurrentPageNum++;
                        }
                    }, mCurrStudentAvator,isRefresh);
                    // The adapter is created on the first successful response; later responses
                    // only rebind it to mList, which may be a new list object after a pull-down.
                    if (mAdapter == null) {
                        mAdapter = new ChatAdapter(mContext, ChatHomePage.this);
                        mAdapter.setData(mList);
                        mListView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter.setData(mList);
                        mAdapter.notifyDataSetChanged();
                    }
                    if (!isRefresh) {
                        mListView.setSelection(mList.size());
                    } else {
                        mListView.setSelection(size);
                    }
                }

                @Override
                public void fail(String requestString) {
                    mLoadingView.stopLoadingView();
                    mPullToRefreshListView.onRefreshComplete();
                }
            });
        } else {
            params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
            params.put("isread", -1 + "");
            params.put("page", mCurrentPageNum + "");
            params.put("pagesize", 12 + "");
            HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getSysMessageList(), new HomeworkHttpHandler.HttpCallBack() {
                @Override
                public void success(String requestString) {
                    mLoadingView.stopLoadingView();
                    mPullToRefreshListView.onRefreshComplete();
                    int code = CommonJsonParse.getRequestCode(requestString);
                    if (code == 1) {
                        JsonParse.getSysMessageList(mList, requestString, new JsonParse.ChangIndexListenner() {
                            @Override
                            public void changindex() {
                            }
                        }, mCurrStudentAvator,isRefresh);
                        // The page is advanced only when the list holds at least 12 rows, which is
                        // what pullDown's row-count checks rely on.
                        pageTemp = mCurrentPageNum;
                        if(mList.size()>=12){
                            mCurrentPageNum++;
                        }
                        if (mAdapter == null) {
                            mAdapter = new ChatAdapter(mContext, ChatHomePage.this);
                            // This adapter is marked with message type "0" before it gets its
                            // data.
                            mAdapter.setmMsgType("0");
                            mAdapter.setData(mList);
                            mListView.setAdapter(mAdapter);
                        } else {
                            mAdapter.setData(mList);
                            mAdapter.notifyDataSetChanged();
                        }
                        if (!isRefresh) {
                            // A first load of system messages shows the top of the list; refreshes
                            // keep the current position.
                            mListView.setSelection(0);
                        }
                        if (mList.size() > 0) {
                            noSysMsgNotice.setVisibility(View.GONE);
                        } else {
                            noSysMsgNotice.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // Any response code other than 1 is treated as a failure and shows the
                        // empty notice, just as a transport failure does.
                        Toast.makeText(getContext(), "获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        noSysMsgNotice.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void fail(String requestString) {
                    mLoadingView.stopLoadingView();
                    mPullToRefreshListView.onRefreshComplete();
                    Toast.makeText(getContext(), "获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    noSysMsgNotice.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2001 is the camera started in onClick, 2002 the album picker, and REQ_CODE_MARK the
        // image preview; each valid result is sent as a picture.
        switch (requestCode) {
            case 2001: // 拍照回调

                File temp = new File(mCameraPath);
                // A photo is sent only when the target file exists and result data came back;
                // otherwise a cancel toast is shown.
                if (temp != null && temp.exists() && data != null) {
                    showSendPicDialog(mCameraPath);
                } else {
                    Toast.makeText(mContext, "取消拍照", Toast.LENGTH_SHORT).show();
                }
                break;

            case 2002: // 相册回调

                if (resultCode == Activity.RESULT_OK) {
                    // Only the first selected path is sent.
                    ArrayList<String> images = data.getStringArrayListExtra(RESULT_KEY_HEAD_FROM_ALBUM);
                    if (images != null && !images.isEmpty()) {
                        showSendPicDialog(images.get(0));
                    }
                } else {
                    Toast.makeText(mContext, "取消选择", Toast.LENGTH_SHORT).show();
                }
                break;
            // An empty path is ignored silently; a path to a missing file shows a failure toast.
            case REQ_CODE_MARK:
                if (data != null) {
                    String path = data.getStringExtra("img");
                    if (!StringUtil.isEmptyString(path)) {
                        // 成功
                        File file = new File(path);
                        if (file != null && file.exists() && data != null) {
                            showSendPicDialog(path);
                        } else {
                            Toast.makeText(mContext, "编辑的图片发送失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Sends the picture at once, with no dialog shown first.
     */
    private void showSendPicDialog(String path) {
        insertImageFromAlbum(path);
    }

    /**
     * 插入相册图片
     *
     * @param path
     */
    private void insertImageFromAlbum(String path) {
        if (path != null) {
            ChatInfo chatInfo = new ChatInfo();
            chatInfo.setAvator(GlobalVariables.getCurrentUserInfo().getAvator());
            chatInfo.setMsgtype("0");
            chatInfo.addPiclist("file://" + path);
            chatInfo.setTime(System.currentTimeMillis());
            chatInfo.setType(SENDPIC);
            chatInfo.setUserid(GlobalVariables.getCurrentUserInfo().getUserId());
            chatInfo.setReuserid(mCurrReuserID);
            chatInfo.setUpload(true);
            mList.add(chatInfo);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            mListView.setSelection(mList.size());
            sendFileforALiyun(path, "familyschool/", SENDPIC);
        }
    }

    protected void sendFileforALiyun(final String filepath, final String uplodType, final int fileType) {
        // Each call starts its own thread, which uploads the file under the given folder prefix. A
        // courseware upload is registered through upLoadMcvSuccess, while other files go straight
        // to sendRequest with the returned URL.
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                OSSUploadHelper ossHelper = new OSSUploadHelper();
                ossHelper.setUploadType(uplodType);
                ossHelper.setOSSUploadListener(new OSSUploadListener() {
                    @Override
                    public void onSuccess(List<String> list) {
                        {
                            if (fileType == SENDMCV) {
                                upLoadMcvSuccess(list.get(0));
                            } else {
                                // Upload results apply to the row holding this file, or to the
                                // last row of mList when no row matches.
                                sendRequest(findUploadRow(filepath), fileType, list.get(0));
                            }
                        }
                    }

                    @Override
                    public void onProcess(int i) {

                    }

                    @Override
                    public void onFail() {
                        // On failure it is the last row of mList that is marked, and the adapter
                        // refresh is posted through mHandler.
                        mList.get(mList.size() - 1).setSendFail(true);
                        mHandler.sendEmptyMessageDelayed(3, 0);
                    }
                });
                // Uploads one file.
                ossHelper.startSingleUpload(filepath);
            }
        });
        mThread.start();
    }

    private int findUploadRow(String filepath) {
        for (int i = mList.size() - 1; i >= 0; i--) {
            ChatInfo info = mList.get(i);
            if (filepath.equals(info.getContent()) || (info.getPiclist().size() > 0
                    && ("file://" + filepath).equals(info.getPiclist().get(0)))) {
                return i;
            }
        }
        return mList.size() - 1;
    }

    /**
     * Registers an uploaded courseware package: the URL, an empty title, the user, and the
     * duration of the last row. On code 1 it reads "lessonId" (null if parsing fails), calls the
     * hook, and then sends the chat message for the last row with that id as content; other
     * outcomes mark the last row failed.
     */
    private void upLoadMcvSuccess(String url) {
        final RequestParams requestParams = new RequestParams();
        requestParams.put("alipath", url);
        requestParams.put("title", "");
        requestParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        requestParams.put("time", mList.get(mList.size() - 1).getLessonTime());
        HomeworkHttpHandler.getInstance().sendRequestUrl(requestParams, UrlFactory.getUploadMcv(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String requestString) {
                int code = CommonJsonParse.getRequestCode(requestString);
                if (code != 1) {
                    mList.get(mList.size() - 1).setSendFail(true);
                    mHandler.sendEmptyMessageDelayed(3, 0);
                } else {
                    String lessid = null;
                    JSONTokener tokener = new JSONTokener(requestString);
                    try {
                        lessid = ((JSONObject) tokener.nextValue()).optString("lessonId");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getLessIDSuccess(lessid);
                    sendRequest(mList.size() - 1, SENDMCV, lessid);
                }
            }

            @Override
            public void fail(String requestString) {
                mList.get(mList.size() - 1).setSendFail(true);
                mHandler.sendEmptyMessageDelayed(3, 0);
            }
        });
    }

    /**
     * Empty hook that subclasses can override; it runs with the parsed lesson id just before the
     * chat message is sent.
     */
    protected void getLessIDSuccess(String lessid) {
    }

    /**
     * Posts one chat message for the row at index, whose sound time is sent as totalTime; a null
     * time becomes the string "null" through concatenation. Code -100 marks that row failed and
     * shows the server's message, any other code but 1 marks the last row failed and toasts, and
     * code 1 stores the server time on the row and clears its flags.
     */
    protected void sendRequest(final int index, final int type, final String filepath) {
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("reuserid", mCurrReuserID);
        params.put("content", filepath);
        params.put("type", type + "");
        params.put("totalTime", mList.get(index).getmSoundTime() + "");
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.sendChatMessage(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String requestString) {
                int code = CommonJsonParse.getRequestCode(requestString);
                if(code == -100){
                    if(mList != null){
                        ChatInfo chatInfo = mList.get(index);
                        if(chatInfo != null){
                            chatInfo.setSendFail(true);
                        }
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    showGagDialog(CommonJsonParse.getRequestMsg(requestString));
                } else{
                    if (code != 1) {
                        mList.get(mList.size() - 1).setSendFail(true);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        String mes = CommonJsonParse.getRequestMsg(requestString);
                        ToastUtil.showShort(mContext, "" + mes);
                    } else {
                        JSONTokener tokener = new JSONTokener(requestString);
                        try {
                            // optLong gives 0 when "datestr" is missing, and the row's time
                            // becomes 0; a non-object response throws and leaves the local time
                            // unchanged.
                            long datestr = ((JSONObject) tokener.nextValue()).optLong("datestr");
                            mList.get(index).setTime(datestr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (type == SENDPIC) {
                            mCurrSendContent = "[图片]";
                        } else if (type == SENDMESS) {
                            mCurrSendContent = filepath;
                        } else if (type == SENDVOICE) {
                            mCurrSendContent = "[语音]";
                        } else if (type == SENDMCV) {
                            mCurrSendContent = "[微课]";
                        }
                        // Clearing both flags is what ends the upload state and the failure state
                        // that clickSendFail acts on.
                        mList.get(index).setUpload(false);
                        mList.get(index).setSendFail(false);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void fail(String requestString) {
                // A transport failure marks the last row, not necessarily the row at index.
                mList.get(mList.size() - 1).setSendFail(true);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    // 禁言
    private void showGagDialog(String msg) {
        SafeDialog dialog = new SafeDialog(mContext);
        dialog.setTitleText("温馨提醒").setContentText(msg)
                .setCancelViewVisible(false)
                .setConfirmText("我知道啦");
        dialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_homepage;
    }

    @Override
    public void onLoadView() {
    }

    @Override
    public void onCloseView() {
    }

    @Override
    public void onReleaseView() {
        // Broadcasts code 2309 with the last sent content, which is null when nothing was sent,
        // then stops recording and interrupts the last upload thread.
        AppModule.instace().broadcast(mContext, 2309, mCurrSendContent);
        if (mRecordView.isRecording()) {
            mRecordView.stopRecordByOther();
        }

        if (mThread != null) {
            mThread.interrupt();
        }
    }

    @Override
    public boolean handleMessage(Context context, int what, Object object) {
        // Code 274 carries a JSONObject for sendMcvDialog. Code 772 carries a URL-encoded JSON
        // message that is appended only when its "userid" equals the current partner; the return
        // value is false in every case.
        if (what == 274) {
            sendMcvDialog(object);
        } else if (what == 772) {
            String jsonData = (String) object;
            jsonData = CommonUtils.toURLDecoded(jsonData);
            JSONObject json;
            try {
                json = new JSONObject(jsonData);
                String reuserid = json.optString("userid", "");
                String type = json.optString("type", "");
                String content = json.optString("content", "");
                String avatar = "";
                // The avatar is copied from the first row not sent by the current user, and stays
                // empty when all rows are the user's own.
                for (int i = 0; i < mList.size(); i++) {
                    if (!mList.get(i).getUserid().equals(GlobalVariables.getCurrentUserInfo().getUserId())) {
                        avatar = mList.get(i).getAvator();
                        break;
                    }
                }
                if (!reuserid.equals(mCurrReuserID)) {
                    return false;
                }
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setAvator(avatar);
                chatInfo.setMsgtype("0");
                // An empty or non-numeric type makes parseInt throw, and the catch below drops the
                // whole message.
                chatInfo.setType(Integer.parseInt(type));
                chatInfo.setContent(content);
                if (type.equals("1")) {
                    chatInfo.setThumbnail(json.optString("pic", ""));
                    chatInfo.addPiclist(json.optString("pic", ""));
                }if (type.equals("2")) {
                    chatInfo.setSound(json.optString("sound", ""));
                    chatInfo.setmSoundTime(json.optString("totalTime", ""));
                } if (type.equals("3")) {

                    // Type 3 needs a "lesson" object; without one, optJSONObject gives null, and
                    // the exception drops the message.
                    JSONObject lessonObject = json.optJSONObject("lesson");
                    chatInfo.setThumbnail(lessonObject.optString("thumbpath", ""));
                    chatInfo.setLessonPath(lessonObject.optString("filename", ""));
                    chatInfo.setLessonTime(lessonObject.optString("duration", ""));
                    chatInfo.setmTitle(lessonObject.optString("title", ""));

                }
                chatInfo.setTime(json.optLong("time", 0));
                chatInfo.setUserid(reuserid);
                chatInfo.setReuserid(json.optString("reuserid", ""));
                mList.add(chatInfo);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                mListView.setSelection(mList.size());
            } catch (Exception e) {

            }
        }
        return false;
    }

    protected void sendMcvDialog(Object obj) {
        // Expects a JSONObject with "path" (the recorded folder) and "time". The folder is packed
        // into the package path; the row keeps the folder so its thumbnail resolves, while the
        // packed file is what gets uploaded under "mcv/".
        JSONObject jsonObject = (JSONObject) obj;
        String filePath = jsonObject.optString("path");
        String time = jsonObject.optString("time");
        String packFile = McvUtils.pckMcv(filePath, GlobalVariables.getMcvPackagePath());
        File file = new File(packFile);
        if (!file.exists()) {
            ToastUtil.showShort(getContext(), "文件不存在");
        } else {
            // 更新列表
            setChatInfo(SENDMCV, filePath, time);
            sendFileforALiyun(packFile, "mcv/", SENDMCV);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("currstudentid", mCurrReuserID);
        outState.putSerializable("currstudentavator", mCurrStudentAvator);
        outState.putSerializable("currstudnetname", mCurrStudnetName);
        outState.putSerializable("camerapath", mCameraPath);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Unlike onCreateView, this restore is not followed by intentValue, so the restored id,
        // avatar and name stay.
        Serializable currstudentidid = savedInstanceState.getSerializable("currstudentid");
        Serializable currstudentavatoravator = savedInstanceState.getSerializable("currstudentavator");
        Serializable currstudnetnamenetname = savedInstanceState.getSerializable("currstudnetname");
        Serializable camerapathpath = savedInstanceState.getSerializable("camerapath");

        if (currstudentidid != null) {
            mCurrReuserID = currstudentidid.toString();
        }
        if (currstudentavatoravator != null) {
            mCurrStudentAvator = currstudentavatoravator.toString();
        }
        if (currstudnetnamenetname != null) {
            mCurrStudnetName = currstudnetnamenetname.toString();
        }
        if (camerapathpath != null) {
            mCameraPath = camerapathpath.toString();
        }

    }

    @Override
    public void clickSendFail(ChatInfo chatInfo, int index) {
        chatInfo.setSendFail(false);
        mHandler.sendEmptyMessageDelayed(3, 0);
        if (chatInfo.getType() == SENDPIC && chatInfo.getPiclist().size() >= 1) {//发图片

            String filepath = chatInfo.getPiclist().get(0);
            // 去掉 "file://" 前缀
            String path = filepath.substring(7, filepath.length());
            sendFileforALiyun(path, "familyschool/", SENDPIC);
        } else if (chatInfo.getType() == SENDVOICE) {//发语音

            String filepath = chatInfo.getContent();
            sendFileforALiyun(filepath, "familyschool/", SENDVOICE);
        } else if (chatInfo.getType() == SENDMESS) {//发文字
            sendRequest(index, chatInfo.getType(), chatInfo.getContent());
        } else if (chatInfo.getType() == SENDMCV) {//发微课
            // A recorded course keeps its folder as content, and the folder is packed again for
            // the upload, as on the first send.
            String filepath = chatInfo.getContent();
            sendFileforALiyun(new File(filepath).isDirectory() ? McvUtils.pckMcv(filepath, GlobalVariables.getMcvPackagePath()) : filepath, "mcv/", SENDMCV);
        }
    }

    /**
     * Builds the confirm dialog once and shows it unless it is already showing. The system list
     * (user type 0, message type 0) is cleared by a direct request and reloaded from page 1; a
     * conversation is cleared through the presenter, which reports to onClearMessageStart and
     * onClearMessageReturned.
     */
    private void showClearDialog() {
        if (mClearDialog == null) {
            mClearDialog = new SafeDialog(getContext());
            mClearDialog.setContentText("确定清空当前消息记录嘛？\n清空后不可恢复哦！");
            mClearDialog.setCancelText("取消");
            mClearDialog.setConfirmText("确定");
            mClearDialog.setListener(new SafeDialog.Callback() {
                @Override
                public void onCancelClick() {

                }

                @Override
                public void onConfirmClick() {
                    // 如果是系统消息
                    if (mUsertype == 0 && mTypeMsg == 0) {
                        RequestParams requestParams = new RequestParams();
                        requestParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
                        HttpClientHandler.getInstance().sendRequestUrl(requestParams,
                                UrlFactory.delSysMessageByUser(),
                                new HttpClientHandler.HttpCallBack() {
                                    @Override
                                    public void success(String json) {
                                        int code = CommonJsonParse.getRequestCode(json);
                                        if (code == 1) {
                                            XrxToastUtil.showHookToast(getContext(), "清空成功");
                                            mCurrentPageNum = 1;
                                            // Starting from a fresh list on page 1 means the
                                            // reload with isRefresh true fetches the first page
                                            // again.
                                            mList = new ArrayList<ChatInfo>();
                                            getRequest(true);
                                        } else {
                                            XrxToastUtil.showErrorToast(getContext(), "清空失败");
                                        }
                                    }

                                    @Override
                                    public void fail(String error) {
                                        XrxToastUtil.showErrorToast(getContext(), "清空失败");
                                    }
                                });
                    } else {
                        if (mClearMessagePresenter == null) {
                            mClearMessagePresenter = new ClearMessagePresenter(ChatHomePage.this);
                        }
                        mClearMessagePresenter.getClearMessage(GlobalVariables.getCurrentUserInfo().getUserId(),
                                mCurrReuserID);
                    }
                }
            });
        }
        if (!mClearDialog.isShowing()) {
            mClearDialog.show();
        }
    }

    /**
     * Links the emoji grid to the input; a chosen emoji is added at the end of the text, not at
     * the cursor.
     */
    EmojiGrid.OnFaceOprateListener mOnFaceOprateListener = new EmojiGrid.OnFaceOprateListener() {

        @Override
        public void onFaceSelected(SpannableString spanEmojiStr) {
            if (spanEmojiStr != null) {
                mEditMessage.append(spanEmojiStr);
            }
        }

        @Override
        public void onFaceDeleted() {
            // When the character before the cursor is ']', everything from the last '[' before it
            // up to the cursor is deleted. Example: "hi[smile]" with the cursor at 9 deletes 2..9
            // and leaves "hi", when that is an emoji such as "[1f001]". Otherwise nothing is deleted.
            int selection = mEditMessage.getSelectionStart();
            String text = mEditMessage.getText().toString();
            // 光标处是表情结尾时，整体删除该表情
            if (selection > 0 && text.substring(selection - 1).indexOf("]") == 0) {
                int start = text.substring(0, selection - 1).lastIndexOf("[");
                int end = selection;
                if (start >= 0 && EmojiParser.getInstance(mContext).indexOfAlias(text.substring(start, end)) >= 0) {
                    mEditMessage.getText().delete(start, end);
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        if (mAdapter != null) {
            if (mAdapter.isMultiSelectStatus()) {
                mAdapter.clearMulti();
                updateViewOnMultiStatus(false);
            } else {
                ((Activity) mContext).finish();
            }
        } else {
            ((Activity) mContext).finish();
        }
    }

    /**
     * 根据多选模式更新视图
     *
     * @param isMulti 是否多选模式
     */
    private void updateViewOnMultiStatus(boolean isMulti) {
        // Multi-select mode swaps the input row for the multi-delete button and sets the top-right
        // text to "取消"; leaving it reverses both. The adapter's mode flag is what onClick and
        // onBackPressed read.
        if (isMulti) {
            mRightTopButton.setText("取消");
            ll_input.setVisibility(View.GONE);
            tv_delete_multi.setVisibility(View.VISIBLE);
            mAdapter.setMultiSelectStatus(true);
            mAdapter.notifyDataSetChanged();
        } else {
            mRightTopButton.setText("清空");
            ll_input.setVisibility(View.VISIBLE);
            tv_delete_multi.setVisibility(View.GONE);
            mAdapter.setMultiSelectStatus(false);
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * One loading dialog, created on first use and shared by the delete and clear flows.
     */
    private Dialog mDialog;

    private DeleteMessagePresenter mDeleteMessagePresenter;

    private ClearMessagePresenter mClearMessagePresenter;


    private void showLoadingDialog() {
        if (mDialog == null) {
            mDialog = XrxDialogUtil.createLoadingDialog(getContext(), "正在处理，请稍后...");
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onDeleteMessageStart() {
        showLoadingDialog();
    }

    @Override
    public void onDeleteMessageReturned(BaseModel baseModel) {
        dismissLoadingDialog();
        if (baseModel.isOk()) {
            mAdapter.getList().removeAll(mAdapter.getSelected());
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.clearMulti();
            XrxToastUtil.showErrorToast(getContext(), baseModel.getMsg());
        }
    }

    @Override
    public void onClearMessageStart() {
        showLoadingDialog();
    }

    @Override
    public void onClearMessageReturned(BaseModel baseModel) {
        dismissLoadingDialog();
        if (baseModel.isOk()) {
            mAdapter.getList().clear();
            mAdapter.notifyDataSetChanged();
            XrxToastUtil.showHookToast(getContext(), "成功清除所有消息记录");
        } else {
            XrxToastUtil.showErrorToast(getContext(), baseModel.getMsg());
        }
    }
}
