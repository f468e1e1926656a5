/*
 * Shows a one-to-one chat screen between the current user and one other user. It loads history
 * pages through a presenter and sends text with emoji, pictures, voice recordings and
 * micro-lessons, either recorded here or picked from a list. Each outgoing message is first
 * appended to the adapter as a ChatModel marked as mine. Files are then uploaded on a background
 * thread, and sendRequest posts the message and writes the server's time, id and sendStatus back
 * into the row at a remembered adapter index. Long-press popups, multi-select deletion and
 * clearing the conversation go through delete and clear presenters whose callbacks update the
 * adapter, while mHandler carries deferred scroll and refresh work to the main thread.
 */
package com.iflytek.commonlibrary.schoolcontact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.dialogs.AnalysisShowRecordGridViewDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.expandmedalmodel.myUtil.StringUtil;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.commonlibrary.models.RefreshEBus;
import com.iflytek.commonlibrary.module.imagepreview.ImagePreviewActivity;
import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageSelectorUtils;
import com.iflytek.commonlibrary.schoolcontact.interfaces.ChatItemListener;
import com.iflytek.commonlibrary.schoolcontact.iview.IClearMessageView;
import com.iflytek.commonlibrary.schoolcontact.iview.IDeleteMessageView;
import com.iflytek.commonlibrary.schoolcontact.iview.IGetMessageByUserView;
import com.iflytek.commonlibrary.schoolcontact.model.ChatModel;
import com.iflytek.commonlibrary.schoolcontact.model.GetMessageByUserModel;
import com.iflytek.commonlibrary.schoolcontact.presenter.ClearMessagePresenter;
import com.iflytek.commonlibrary.schoolcontact.presenter.DeleteMessagePresenter;
import com.iflytek.commonlibrary.schoolcontact.presenter.GetMessageByUserPresenter;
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
import com.iflytek.commonlibrary.views.easyrecyclerview.EasyRecyclerView;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.iflytek.commonlibrary.views.easyrecyclerview.swipe.MySwipeRefreshLayout;
import com.iflytek.edu.smartlearning.emoji.EmojiGrid;
import com.iflytek.edu.smartlearning.emoji.EmojiParser;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.mcv.app.McvRecorderActivity;
import com.iflytek.xrx.xeventbus.EventBus;
import com.mobile.customcamera.CameraActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Serves as the view for three presenters and as the listener for swipe refresh, load-more, the
 * record panel's buttons and chat row clicks, so all of those callbacks arrive as methods of this
 * class.
 */
public class ChatActivity extends ZYPTBaseActivity implements IGetMessageByUserView, SwipeRefreshLayout.OnRefreshListener,
        IDeleteMessageView, IClearMessageView, MySwipeRefreshLayout.OnLoadMoreListener, RecordView.OnButtonClickListener,
        ChatItemListener {

    private static final String TAG = "ChatActivity";
    private static final String RESULT_KEY_HEAD_FROM_ALBUM = "RESULT_KEY_HEAD_FROM_ALBUM";

    /**
     * Message type codes, sent to the server as the type parameter and stored in ChatModel.type.
     * onContentClick also treats 5 like SENDMCV and handles 10 as its own kind.
     */
    private static final int SENDMESS = 0;
    private static final int SENDPIC = 1;
    private static final int SENDVOICE = 2;
    private static final int SENDMCV = 3;
    /**
     * Request code for the image preview screen; its result carries an edited image path under
     * "img", which is sent as a new picture.
     */
    private static final int REQ_CODE_MARK = 3000;
    /**
     * True while the emoji panel is visible; showFace, hideFace and setContainerInit keep it in
     * step with mFaceContainerView.
     */
    private boolean isVisbilityFace = false;
    private ImageView mChatFace;
    private TextView center_title;
    private TextView finish;
    private TextView tv_delete_multi;
    protected EditText mEditMessage;
    private View mFaceContainerView;
    private LinearLayout mPopupLinearLayout;
    private TextView mSendBtn;
    /**
     * Page number sent with each history request. It is reset to 1 for a fresh load and
     * incremented when paging back. When an older page comes back empty it is decremented again,
     * so the next pull asks for the same page.
     */
    private int pageNum = 1;
    private MediaPlayer mMediaPlayer;
    /**
     * Adapter index of the voice row whose playback was started last, or -1 before any playback.
     * It is not reset when a clip finishes.
     */
    private int mPlayingPosition = -1;
    /**
     * The other party's user id from the intent. Depending on the current user's type it fills the
     * teacher or the student slot of history requests, and it is the reuserid and toId of every
     * sent message.
     */
    protected String mCurrReuserID;
    private String mCurrStudentAvator;
    private String mCurrStudnetName;
    private View ll_input;
    private Dialog mDialog;
    private RecordView mRecordView;
    private LinearLayout ll_more;
    private ClearMessagePresenter mClearMessagePresenter;
    private EasyRecyclerView mEasyRecyclerView;
    private com.iflytek.commonlibrary.schoolcontact.adapter.ChatAdapter mChatAdapter;
    private GetMessageByUserPresenter mGetMessageByUserPresenter;
    private PopupWindow mPopupWindow;
    /**
     * The two measure fields first hold MeasureSpecs and are then overwritten with the popup's
     * measured pixel width and height. This flag makes that happen once, so later popups reuse the
     * cached size.
     */
    private boolean isMeasured = false;
    private int mHeightMeasure;
    private int mWidthMeasure;
    private DeleteMessagePresenter mDeleteMessagePresenter;
    private EmojiGrid mEmojiGrid;
    private SafeDialog mClearDialog;
    /**
     * Set when a recorded lesson returns. mCurrentName is the month-and-day title used for the
     * local lesson row and in getLessIDSuccess; the grade is sent as an empty name.
     */
    private String mCurrentGrade;
    private String mCurrentName;


    /**
     * Puts the other user's id, avatar and display name under the keys that handleIntent reads
     * back.
     */
    public static void start(String reuserid, String avator, String rename, Context context){
        Intent starter = new Intent(context, ChatActivity.class);
        starter.putExtra("reuserid", reuserid);
        starter.putExtra("avator", avator);
        starter.putExtra("rename", rename);
        context.startActivity(starter);
    }

    @Override
    protected IHeaderView getHeaderView(ViewGroup container) {
        // No header view is supplied; the title, back and clear controls are found in the activity
        // layout in initUI.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }


    @Override
    protected void handleIntent(Intent intent) {
        // The adapter and history presenter are created here because initUI hands mChatAdapter to
        // the recycler view, so the adapter must exist before that runs.
        mCurrReuserID = intent.getStringExtra("reuserid");
        mCurrStudentAvator = intent.getStringExtra("avator");
        mCurrStudnetName = intent.getStringExtra("rename");
        intent.getStringExtra("type");
        mChatAdapter = new com.iflytek.commonlibrary.schoolcontact.adapter.ChatAdapter(this);
        mChatAdapter.setChatItemLongClickListener(this);
        mGetMessageByUserPresenter = new GetMessageByUserPresenter(this);
        // Requests page 1 with timestamp 0 as soon as the intent is read.
        getMessageList(false);
    }

    /**
     * Builds the history request. A user type of "0" puts the current user in the teacher slot;
     * otherwise the other party is the teacher. For example, with type "1", own id A and other id
     * B, the call sends teacherId B and studentId A. A load-more call moves pageNum from 1 to 2
     * and sends the time of row 0, the oldest shown message, as the cursor. A fresh call sends
     * page 1 with timestamp 0. The third argument is always the current user's id.
     */
    private void getMessageList(boolean isLoadMore) {
        // 兼容账号没有标记的问题
        if(GlobalVariables.getCurrentUserInfo().getmUserType() == null) {
            // Defaulting to "1" lets the equals below run without a null check and places the
            // current user in the student slot.
            GlobalVariables.getCurrentUserInfo().setmUserType("1");
        }

        String teacherId, studentId;
        if (GlobalVariables.getCurrentUserInfo().getmUserType().equals("0")) {
            teacherId = GlobalVariables.getCurrentUserInfo().getUserId();
            studentId = mCurrReuserID;
        } else {
            teacherId = mCurrReuserID;
            studentId = GlobalVariables.getCurrentUserInfo().getUserId();
        }

        long timeStamp = 0;
        if (isLoadMore) {
            pageNum++;

            // With an empty adapter there is no oldest row, so the cursor stays 0.
            if (mChatAdapter.getCount() > 0) {
                ChatModel firstModel = mChatAdapter.getItem(0);
                timeStamp = firstModel.time;
            }

        } else {
            pageNum = 1;
        }
        // The reply arrives in onGetMessageByUserReturned, which treats a tag of 1 or less as a
        // fresh load that replaces the list.
        mGetMessageByUserPresenter.getGetMessageByUser(teacherId, studentId, GlobalVariables.getCurrentUserInfo().getUserId(), pageNum, timeStamp);
    }

    @Override
    protected void initUI() {
        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        tv_delete_multi = (TextView) findViewById(R.id.tv_delete_multi);
        mEditMessage = (EditText) findViewById(R.id.chat_message);
        mFaceContainerView = findViewById(R.id.chat_bottom_face_container);
        mSendBtn = (TextView) findViewById(R.id.chat_send);
        ll_input = findViewById(R.id.ll_input);
        mChatFace = (ImageView) findViewById(R.id.chat_face);
        center_title = (TextView) findViewById(R.id.center_title);
        center_title.setText(mCurrStudnetName);
        finish = (TextView) findViewById(R.id.finish);
        finish.setText("清空");
        mRecordView = (RecordView) findViewById(R.id.rv);

        mEasyRecyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        // The layout manager is set before the adapter; scrollToBottom and the prepend path in
        // onGetMessageByUserReturned read it back.
        mEasyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mEasyRecyclerView.setProgressView(R.layout.view_progress);
        // The adapter is attached in a way that shows view_progress until data arrives.
        mEasyRecyclerView.setAdapterWithProgress(mChatAdapter);
        // Swipe refresh ends in onRefresh, which pages back to older messages, while load-more
        // ends in onLoadMore, which reloads the first page.
        mEasyRecyclerView.setRefreshListener(this);
        mEasyRecyclerView.setOnLoadMoreListener(this);
        // Listeners are wired only after every view above has been looked up, since the click
        // handlers read these fields.
        initEvent();
    }

    /**
     * Stops and releases any current player, clears the playing flag of a different earlier row,
     * records the new position and plays data.voicePath from the start. Tapping the row that is
     * already playing restarts its clip, because the earlier-row clearing is skipped when the
     * positions match. IOException from the data source or prepare propagates to onContentClick.
     */
    private void playVoice(ChatModel data, final int position) throws IOException {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            // For the same position the flag is left as onContentClick set it, so the row keeps
            // showing as playing while the clip restarts.
            if (mPlayingPosition != -1 && mPlayingPosition != position) {
                ChatModel last = mChatAdapter.getItem(mPlayingPosition);
                last.isPlaying = false;
                mChatAdapter.notifyItemChanged(mPlayingPosition);
            }

        }
        mPlayingPosition = position;
        // Redraws the tapped row, whose isPlaying was set by the caller before this method ran.
        mChatAdapter.notifyItemChanged(mPlayingPosition);

        mMediaPlayer = new MediaPlayer();
        // The source is parsed from voicePath as stored. That is the recorder's mp3 path for rows
        // sent in this session and the sound field for rows loaded from history.
        mMediaPlayer.setDataSource(getContext(), Uri.parse(data.voicePath));


        // On completion the player is released and nulled, and the flag of the row at the position
        // captured when playback began is cleared.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;

                ChatModel model = mChatAdapter.getItem(position);
                if (model.isPlaying) {
                    model.isPlaying = false;
                    mChatAdapter.notifyItemChanged(position);
                }
            }
        });
        // prepare is the synchronous form, so start runs only after the source is ready.
        mMediaPlayer.prepare();
        mMediaPlayer.start();

    }

    /**
     * Wires every button. Most entry points first call ifRecording, which shows a toast and blocks
     * the action while a voice recording is in progress.
     */
    private void initEvent() {
        tv_delete_multi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ChatModel> chatModels = mChatAdapter.getSelected();
                // Bulk delete needs at least one selected row; otherwise only a toast is shown.
                if (chatModels.size() == 0) {
                    XrxToastUtil.showHookToast(getContext(), "请选择要删除的消息");
                } else {
                    deleteItems(chatModels);
                }
            }
        });
        // Recording a new lesson opens the recorder with request code 1000, and onActivityResult
        // packs and sends the result.
        findViewById(R.id.chat_recordmcv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ifRecording()) {
                } else {
                    recordMcv();
                }
            }
        });
        findViewById(R.id.fh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title button's job depends on mode: in multi-select it leaves that mode, otherwise
        // it asks to clear the whole conversation.
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(mChatAdapter.isMultiSelectStatus()) {
                   updateViewOnMultiStatus(false);
               } else {
                    showClearDialog();
               }

            }
        });
        mChatFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ifRecording()) {

                } else {
                    clickFace();
                }
            }
        });
        findViewById(R.id.chat_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ifRecording()) {

                } else {
                    // Opens the album picker with request code 2002. The chosen paths come back
                    // under RESULT_KEY_HEAD_FROM_ALBUM, and only the first one is sent.
                    ImageSelectorUtils.openPhoto(ChatActivity.this, 2002, true, 0, RESULT_KEY_HEAD_FROM_ALBUM);
                }
            }
        });
        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        findViewById(R.id.chat_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ifRecording()) {

                } else {
                    // A random file name in the temp directory is kept in mCameraPath for the 2001
                    // result. Any old file there is deleted so that, afterwards, its existence
                    // means the camera wrote it.
                    String uuid = UUID.randomUUID().toString();
                    mCameraPath = GlobalVariables.getTempPath() + uuid + ".jpg";
                    Intent intent = new Intent(ChatActivity.this, CameraActivity.class);
                    File temp = new File(mCameraPath);
                    if (temp.exists()) {
                        temp.delete();
                    }
                    intent.putExtra("output", Uri.fromFile(temp));
                    startActivityForResult(intent, 2001);
                }
            }
        });
        findViewById(R.id.chat_recordvoice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voice button skips ifRecording because recordVoice itself closes the panel
                // and stops a running recording.
                recordVoice();
            }
        });
        findViewById(R.id.chat_selectmcv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ifRecording()) {

                } else {
                    // Single-select lesson picker; the confirmed list goes to sendAirMcvList.
                    AnalysisShowRecordGridViewDialog showRecordGridViewDialog = new AnalysisShowRecordGridViewDialog(ChatActivity.this, R.style.FullScreemDialog);
                    showRecordGridViewDialog.setMaxSelectNum(1);
                    showRecordGridViewDialog.setSingleSelect(true);//设置只能单选
                    showRecordGridViewDialog.setOnShowRecordGridViewListener(new AnalysisShowRecordGridViewDialog.OnMultiAnalysisShowRecordGridViewListener() {
                        @Override
                        public void sure(List<McvInfo> arrayMcvInfo) {
                            sendAirMcvList(arrayMcvInfo);
                        }
                    });
                    showRecordGridViewDialog.show();
                }
            }
        });
        mChatAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.d("ChatActivity", "onItemClick: " + position);

                // A row tap only toggles selection in multi-select mode. Content taps are handled
                // separately through onContentClick.
                ChatModel model = mChatAdapter.getItem(position);
                if(mChatAdapter.isMultiSelectStatus()) {
                    model.isSelected = !model.isSelected;
                    mChatAdapter.notifyItemChanged(position);
                }
            }
        });
        mEditMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVisbilityFace) {
                    hideFace();
                }
                // The scroll to the bottom is posted as message 2 with a 300 ms delay instead of
                // running at once, after the panel visibility change above.
                mHandler.sendEmptyMessageDelayed(2, 300);
            }
        });

        mRecordView.setOnButtonClickListener(this);
    }

    /**
     * Collects the imgUrl of every row in adapter order and sets mPosition to the index, within
     * that list, of the row whose id matches chatModel. For example, rows [text, picture A, voice,
     * picture B] with B tapped give [A, B] and mPosition 1. A null id leaves mPosition at 0.
     */
    private ArrayList<String> getChatImages(ChatModel chatModel) {
        mPosition = 0;
        ArrayList<String> imgUrls = new ArrayList<>();
        int size = mChatAdapter.getCount();
        for (int i = 0; i < size; i++) {
            ChatModel model = mChatAdapter.getItem(i);
            if (!TextUtils.isEmpty(model.imgUrl)) {
                if(chatModel.id != null && chatModel.id.equals(model.id)){
                    mPosition = imgUrls.size();
                }
                imgUrls.add(model.imgUrl);
            }
        }

        return imgUrls;
    }

    private void scrollToBottom() {
        // Targets index getCount(), one past the last data row, with a smooth scroll.
        mEasyRecyclerView.getLayoutManager().smoothScrollToPosition(mEasyRecyclerView.getmRecycler(), null, mChatAdapter.getCount());
    }


    /**
     * The confirm dialog is built once and reused. Confirming creates the clear presenter on first
     * use and clears the conversation between the current user and mCurrReuserID;
     * onClearMessageReturned then empties the adapter.
     */
    private void showClearDialog() {
        if(mClearDialog == null) {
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
                    if(mClearMessagePresenter == null){
                        mClearMessagePresenter = new ClearMessagePresenter(ChatActivity.this);
                    }
                    mClearMessagePresenter.getClearMessage(GlobalVariables.getCurrentUserInfo().getUserId(), mCurrReuserID);
                }
            });
        }
        if( !mClearDialog.isShowing()) {
            mClearDialog.show();
        }
    }

    private void showPop(View anchor, final int position) {
       if( mPopupWindow == null) {
           initPopupWindow();
       }
        // Both click listeners are rebound on every call so that they capture the position of the
        // row that was long-pressed this time.
        mPopupWindow.getContentView().findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                ChatModel model = mChatAdapter.getItem(position);
                // Marking the row as selected is what lets onDeleteMessageReturned remove it,
                // since that callback removes getSelected() rather than this list.
                model.isSelected = true;
                List<ChatModel> deleteList = new ArrayList<>();
                deleteList.add(model);
                deleteItems(deleteList);
            }
        });
        mPopupWindow.getContentView().findViewById(R.id.tv_multi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selections are cleared before entering multi-select so that no row starts out
                // checked.
                mChatAdapter.clearMulti();
                if(!mChatAdapter.isMultiSelectStatus()) {
                    updateViewOnMultiStatus(true);
                }
                mPopupWindow.dismiss();
            }
        });

        int[] point = new int[2];
        anchor.getLocationOnScreen(point);
        if(!isMeasured) {
            // AT_MOST with (1 << 30) - 1, the largest size a MeasureSpec can carry, lets the
            // unattached popup layout report its natural wrap-content size.
            mHeightMeasure = View.MeasureSpec.makeMeasureSpec(
                    (1 << 30) - 1, View.MeasureSpec.AT_MOST);
            mWidthMeasure = View.MeasureSpec.makeMeasureSpec(
                    (1 << 30) - 1, View.MeasureSpec.AT_MOST);

            mPopupLinearLayout.measure(mWidthMeasure, mHeightMeasure);

            mHeightMeasure = mPopupLinearLayout.getMeasuredHeight();
            mWidthMeasure = mPopupLinearLayout.getMeasuredWidth();
            isMeasured = true;
        }

        // Centres the popup over the anchor: an anchor at left 100 and width 200 with a popup
        // width of 80 gives x = 100 + 100 - 40 = 160.
        int x = point[0] + anchor.getWidth()/2 - mWidthMeasure/2;
        int y = point[1];
        //显示PopupWindow
        if(point[1] >= mHeightMeasure + ScreenUtil.getStatusBarHeight(getContext())) {// 上方空间足够时显示在上方，箭头向下
            mPopupLinearLayout.findViewById(R.id.v_up).setVisibility(View.GONE);
            mPopupLinearLayout.findViewById(R.id.v_down).setVisibility(View.VISIBLE);
            y = y - mHeightMeasure;
        } else {
            mPopupLinearLayout.findViewById(R.id.v_up).setVisibility(View.VISIBLE);
            mPopupLinearLayout.findViewById(R.id.v_down).setVisibility(View.GONE);
            y = y + anchor.getHeight();
        }
        // A popup still showing from an earlier long press is dismissed before it is shown at the
        // new spot.
        if(mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // Gravity 0 makes x and y absolute screen coordinates, matching what getLocationOnScreen
        // returned.
        mPopupWindow.showAtLocation(anchor, 0, x, y);
    }

    /**
     * Toggles between chat and multi-select layouts: it swaps the title button label, hides or
     * shows the input bar and the bulk delete button, and redraws every row for the new mode.
     */
    private void updateViewOnMultiStatus(boolean isMulti) {
        if(isMulti) {
            finish.setText("取消");
            ll_input.setVisibility(View.GONE);
            tv_delete_multi.setVisibility(View.VISIBLE);
            mChatAdapter.setMultiSelectStatus(true);
            mChatAdapter.notifyDataSetChanged();
        } else {
            finish.setText("清空");
            ll_input.setVisibility(View.VISIBLE);
            tv_delete_multi.setVisibility(View.GONE);
            mChatAdapter.setMultiSelectStatus(false);
            mChatAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Shows a bottom sheet with a red delete entry. Tapping it creates the delete presenter on
     * first use and sends the ids of own messages, the ids of received messages and the current
     * user id.
     */
    private void deleteItems(final List<ChatModel> chatModels) {
        List<BottomCommonDialog.DialogItem> dialogItems = new ArrayList<>();
        dialogItems.add(new BottomCommonDialog.DialogItem("删除", Color.parseColor("#ff5050"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(mDeleteMessagePresenter == null) {
                    mDeleteMessagePresenter = new DeleteMessagePresenter(ChatActivity.this);
                }
               List<String> ids = generateMsgIds(chatModels);
               mDeleteMessagePresenter.getDeleteMessage(ids.get(0), ids.get(1), GlobalVariables.getCurrentUserInfo().getUserId());
            }
        }));

        new BottomCommonDialog.Builder(this).setDialogItems(dialogItems).
                setCanceledOnTouchOutside(true).
                setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                    }
                }).build().show();
    }

    /**
     * Always returns exactly two strings: comma-joined ids of own messages, then of received ones.
     * For example, mine 5, received 7 and mine 9 give "5,9" and "7". Null or empty input gives two
     * empty strings, and a side with no rows is also empty.
     */
    private List<String> generateMsgIds(List<ChatModel> chatModels) {
        List<String> ids = new ArrayList<>();
        if(chatModels == null || chatModels.size() == 0) {
            ids.add("");
            ids.add("");
        } else {
            StringBuilder myIds = new StringBuilder();
            StringBuilder reIds = new StringBuilder();
            int size = chatModels.size();
            for(int i = 0; i<size; i++) {
                ChatModel chatModel = chatModels.get(i);
                if(chatModel.isMine) {
                    myIds.append(chatModel.id).append(",");
                } else {
                    reIds.append(chatModel.id).append(",");
                }
            }
            // Drops the trailing comma left by the loop, so "5,9," becomes "5,9".
            if(myIds.length()>0) {
                myIds.deleteCharAt(myIds.length() -1);
            }
            if(reIds.length()>0) {
                reIds.deleteCharAt(reIds.length() -1);
            }
            ids.add(myIds.toString());
            ids.add(reIds.toString());
        }

        return ids;
    }

    private void initPopupWindow() {
        // Wrap-content popup that takes focus and reacts to outside touches. A fully transparent
        // background drawable is set because PopupWindow on older Android releases needs one to
        // dismiss on outside touches.
        mPopupWindow = new PopupWindow(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupLinearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_popup_chat, null);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setContentView(mPopupLinearLayout);
    }

    /**
     * Appends one local lesson row per chosen item but sends a single request, for the last chosen
     * lesson's id, against the last adapter row. The picker is limited to one selection, so these
     * are the same item.
     */
    private void sendAirMcvList(List<McvInfo> arrayMcvInfo) {
        int size = arrayMcvInfo.size();
        List<ChatModel> chatModelList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ChatModel chatModel = new ChatModel();
            chatModel.isMine = true;
            chatModel.msgType = 0;
            chatModel.type = SENDMCV;
            McvInfo mcvInfo = arrayMcvInfo.get(i);
            chatModel.content = mcvInfo.getUrl();
            chatModel.lessonPath = mcvInfo.getUrl();
            // The duration is stored as text in the row.
            chatModel.lessonLength = "" + mcvInfo.getDurationTime();
            chatModel.lessonTitle = mcvInfo.getTitle();
            chatModel.time = System.currentTimeMillis();
            chatModel.userId = GlobalVariables.getCurrentUserInfo().getUserId();
            chatModel.toId = mCurrReuserID;
            chatModelList.add(chatModel);
        }
        mChatAdapter.addAll(chatModelList);
        scrollToBottom();
        sendRequest(mChatAdapter.getCount() - 1, SENDMCV, arrayMcvInfo.get(size - 1).getLessonId());
    }

    private String mCameraPath;

    /**
     * The recorder result comes back under request code 1000.
     */
    private void recordMcv() {
        McvRecorderActivity.startForResult(this, 1000, null, GlobalVariables.getMcvRecordPath());
    }

    /**
     * True while the record panel is open; recordVoice sets it and closeRecordVoice clears it.
     */
    private boolean isRecording;

    /**
     * 切换语音录制模式
     */
    private void recordVoice() {
        // 关闭键盘,切换布局
        if (mRecordView.getVisibility() == View.GONE) {
            // Opening the panel hides emoji and the keyboard, then makes the input field
            // unfocusable and restyles it as a grey placeholder so it cannot be typed into while
            // recording.
            hideFace();
            isRecording = true;
            CommonUtils.hideKeyboard(mEditMessage);
            mEditMessage.setFocusable(false);
            mEditMessage.setFocusableInTouchMode(false);
            mEditMessage.setHint("语音录制中");
            mEditMessage.setGravity(Gravity.CENTER);
            mEditMessage.setHintTextColor(Color.WHITE);
            mEditMessage.setBackgroundColor(Color.GRAY);
            mRecordView.setVisibility(View.VISIBLE);
        } else {
            // When the panel is already visible the same button closes it, stopping any recording
            // in progress.
            closeRecordVoice();
        }
        // Scrolls to the bottom after the layout change, through the same 300 ms delayed message
        // 2.
        mHandler.sendEmptyMessageDelayed(2, 300);
    }

    private void sendMessage() {
        if (ifRecording()) {
        } else {
            // Only a zero-length field is rejected; whitespace-only text is still sent.
            if (!mEditMessage.getText().toString().isEmpty()) {
                // The editor text, with emoji spans, is first converted to a message string and
                // then run through EmojiParser; the result is both shown locally and sent.
                String unicode = ParseEmojiMessage.convertToMsg(mEditMessage.getText(), this);
                String content = EmojiParser.getInstance(this).parseEmoji(unicode);
                setChatInfo(SENDMESS, content, 0);
                // The index is taken right after setChatInfo appended the row, so it names the new
                // message.
                sendRequest(mChatAdapter.getCount() - 1, SENDMESS, content);
                mEditMessage.setText("");
                // The event is posted under the tag "refreshChatList" as soon as the request is
                // queued, without waiting for the server's reply.
                EventBus.getDefault().post(new RefreshEBus(1), "refreshChatList");
            } else {
                XrxToastUtil.showHookToast(this, "请输入消息");
            }
        }
    }

    /**
     * Besides answering, this shows a toast whenever a recording is running, so callers only need
     * to test the result.
     */
    private boolean ifRecording() {
        if (mRecordView.isRecording()) {
            XrxToastUtil.showHookToast(getContext(), "正在录音");
            return true;
        }
        return false;
    }

    /**
     * Hides the emoji panel and resets its flag without touching the keyboard.
     */
    public void setContainerInit() {
        isVisbilityFace = false;
        mFaceContainerView.setVisibility(View.GONE);
    }

    /**
     * 添加一条自己发送的聊天信息
     */
    protected void setChatInfo(int type, String content, int duration) {
        // The meaning of content depends on type: a recorded mp3 path for SENDVOICE (duration is
        // in seconds and used only here), a lesson directory for SENDMCV, and otherwise the text
        // itself.
        ChatModel chatModel = new ChatModel();
        chatModel.avatar = GlobalVariables.getCurrentUserInfo()
                .getAvator();
        chatModel.msgType = 0;
        chatModel.isMine = true;
        chatModel.userId = GlobalVariables.getCurrentUserInfo().getUserId();
        chatModel.type = type;
        if(type == SENDVOICE) {
            chatModel.voiceLength = duration;
            chatModel.voicePath = content;
        } else if(type == SENDMCV) {
            chatModel.imgUrl = "file://" + content + "/thumbnail.jpg";
            chatModel.lessonTitle = mCurrentName;
            chatModel.lessonPath = content;
        } else {
            chatModel.content = content;
        }
        chatModel.time = System.currentTimeMillis();
        chatModel.userId = GlobalVariables.getCurrentUserInfo().getUserId();
        chatModel.toId = mCurrReuserID;
        // Appending here is what later calls rely on when they address this row as getCount() - 1.
        mChatAdapter.add(chatModel);
        scrollToBottom();
    }

    @Override
    public void onBackPressed() {
        // Back in multi-select mode clears selections and leaves the mode instead of closing the
        // screen.
        if(mChatAdapter != null && mChatAdapter.isMultiSelectStatus()) {
            mChatAdapter.clearMulti();
            updateViewOnMultiStatus(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A recording still running is stopped, the history presenter is detached from this view
        // and the player is released.
        if (mRecordView.isRecording()) {
            mRecordView.stopRecordByOther();
        }

        mGetMessageByUserPresenter.detachMvpView();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Routes results by request code. Only the album case checks resultCode; the others rely
        // on data or on file existence.
        switch (requestCode) {
            case 1000:
                // Lesson recorder result: the recorded path is packed into the package directory
                // and checked on disk. The metadata used later by getLessIDSuccess is then set,
                // the local row shows the unpacked directory, and the packed file is uploaded
                // under "mcv/".
                if (data != null) {
                    mPath = data.getStringExtra("mcv_path");
                    // The length arrives as a long and is cast to int; a length of 0 still passes
                    // the check below.
                    mLength = (int) data.getLongExtra("mcv_length", 0);
                    if (!TextUtils.isEmpty(mPath) && mLength >= 0) {
                        packPath = McvUtils.pckMcv(mPath, GlobalVariables.getMcvPackagePath());
                        File mcvFile = new File(packPath);
                        if (!mcvFile.exists()) {
                            XrxToastUtil.showErrorToast(getContext(), "文件不存在");
                            return;
                        }
                        mTags = "习题讲解";
                        mIspublish = "0";
                        // Calendar.MONTH counts from 0, hence the + 1. For example, on the 5th of
                        // March the month field is 2 and the title starts with 3 for the month and
                        // 5 for the day.
                        mCurrentName = (Calendar.getInstance()
                                .get(Calendar.MONTH) + 1)
                                + "月"
                                + Calendar.getInstance()
                                .get(Calendar.DATE)
                                + "日师生互动微课";
                        mCurrentGrade = "";
                        // The grade id comes from the ini key "gradid", empty when absent.
                        mGradeId = IniUtils.getString("gradid", "");
                        setChatInfo(SENDMCV, mPath, mLength);
                        sendFileforALiyun(packPath, "mcv/", SENDMCV);
                    }
                }
                break;
            case 2001:
                // The camera photo is sent only if the file now exists and a result intent came
                // back.
                File temp = new File(mCameraPath);
                if (temp != null && temp.exists()) {
                    if (data != null) {
                        showSendPicDialog(mCameraPath);
                    }
                }
                break;
            case 2002:
                if (resultCode == Activity.RESULT_OK) {
                    // Only the first chosen image is sent.
                    ArrayList<String> imagePath = data
                            .getStringArrayListExtra(RESULT_KEY_HEAD_FROM_ALBUM);
                    if (imagePath != null && !imagePath.isEmpty()) {
                        showSendPicDialog(imagePath.get(0));
                    }
                }
                break;
            case REQ_CODE_MARK:
                if (data != null) {
                    // An edited image comes back under "img" and is sent as a new picture if the
                    // file exists; otherwise a failure toast is shown.
                    String path = data.getStringExtra("img");
                    if (!StringUtil.isEmptyString(path)) {
                        File file = new File(path);
                        if (file != null && file.exists()) {
                            if (data != null) {
                                showSendPicDialog(path);
                            } else {
                                XrxToastUtil.showHookToast(this, "编辑的图片发送失败");
                            }
                        } else {
                            XrxToastUtil.showHookToast(this, "编辑的图片发送失败");
                        }
                    }
                }
                break;
        }
    }

    private String mTags;
    private String mIspublish;
    private String mGradeId;
    private int mLength;
    private String mPath;
    private String packPath;

    /**
     * Posts the lesson metadata collected in onActivityResult, with the server lesson id, to the
     * update URL. Both callbacks ignore the reply, so a failure here does not change the row.
     */
    protected void getLessIDSuccess(String lessid) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId",
                GlobalVariables.getCurrentUserInfo().getUserId());
        requestParams.put("tags", this.mTags);
        requestParams.put("ispublish", this.mIspublish);
        requestParams.put("title", this.mCurrentName);
        requestParams.put("gradeid", this.mGradeId);
        requestParams.put("gradename", this.mCurrentGrade);
        requestParams.put("lessonId", lessid);
        String url = UrlFactory.updateUrl();
        HomeworkHttpHandler.getInstance().sendRequestUrl(requestParams, url,
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                    }

                    @Override
                    public void fail(String result) {
                    }
                });
    }

    /**
     * No dialog is shown; the picture is inserted and uploaded at once.
     */
    private void showSendPicDialog(String path) {
        insertImageFromAlbum(path);
    }

    /**
     * 插入图片并上传
     */
    private void insertImageFromAlbum(String path) {
        // Adds a pending row (sendStatus 0) that shows the local file, then uploads the file under
        // "familyschool/".
        if (path != null) {
            ChatModel chatModel = new ChatModel();
            chatModel.avatar = GlobalVariables.getCurrentUserInfo().getAvator();
            chatModel.type = SENDPIC;
            chatModel.isMine = true;
            chatModel.sendStatus = 0;
            chatModel.imgUrl = "file://" + path;
            chatModel.toId = mCurrReuserID;
            chatModel.userId = GlobalVariables.getCurrentUserInfo().getUserId();
            chatModel.time = System.currentTimeMillis();
            chatModel.msgType = 0;
            mChatAdapter.add(chatModel);
            scrollToBottom();
            sendFileforALiyun(path, "familyschool/", SENDPIC);
        }
    }


    private Thread mThread;
    /**
     * 上传文件到阿里云
     */
    protected void sendFileforALiyun(final String filepath, final String uplodType,
                                     final int fileType) {
        final int index = mChatAdapter.getCount() - 1;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                OSSUploadHelper ossHelper = new OSSUploadHelper();
                ossHelper.setUploadType(uplodType);
                ossHelper.setOSSUploadListener(new OSSUploadListener() {

                    @Override
                    public void onSuccess(List<String> path) {
                        if (fileType == SENDMCV) {
                            upLoadMcvSuccess(path.get(0));

                        } else {
                            sendRequest(index, fileType, path.get(0));
                        }
                    }

                    @Override
                    public void onProcess(int progress) {
                    }

                    @Override
                    public void onFail() {
                        ChatModel chatModel = mChatAdapter.getItem(mChatAdapter.getCount() - 1);
                        chatModel.sendStatus = -1;
                        mHandler.sendEmptyMessageDelayed(3, 0);
                    }
                });
                ossHelper.startSingleUpload(filepath);
            }
        });
        mThread.start();
    }

    /**
     * Registers the uploaded lesson path with the server, using the time of the last row. On code
     * 1 it reads lessonId, posts the metadata through getLessIDSuccess and sends the chat message
     * with that id as content. Any other code, or a failed request, marks the last row as failed
     * and refreshes through message 3.
     */
    private void upLoadMcvSuccess(String url) {
        RequestParams params = new RequestParams();
        params.put("alipath", url);
        params.put("title", "");
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("time", "" + mChatAdapter.getItem(mChatAdapter.getCount() - 1).time);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getUploadMcv(),
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        int code = CommonJsonParse.getRequestCode(result);
                        if (code != 1) {
                            mChatAdapter.getItem(mChatAdapter.getCount() - 1).sendStatus = -1;
                            mHandler.sendEmptyMessageDelayed(3, 0);
                        } else {
                            JSONTokener jsonParser = new JSONTokener(result);
                            String lessid = null;
                            try {
                                JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
                                // optString gives an empty string when the key is absent; if
                                // parsing throws, lessid stays null and is still passed on.
                                lessid = jsonObj.optString("lessonId");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            getLessIDSuccess(lessid);
                            sendRequest(mChatAdapter.getCount() - 1, SENDMCV, lessid);

                        }
                    }

                    @Override
                    public void fail(String result) {
                        mChatAdapter.getItem(mChatAdapter.getCount() - 1).sendStatus = -1;
                        mHandler.sendEmptyMessageDelayed(3, 0);
                    }
                });
    }

    private String mCurrSendContent;

    /**
     * Posts one chat message and updates the row at index from the reply. content is the text, the
     * uploaded file path or the lesson id, depending on type, and totalTime comes from that row's
     * voiceLength. sendStatus follows 0 for pending, 1 for sent and -1 for failed.
     */
    protected void sendRequest(final int index, final int type, final String content) {
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("reuserid", mCurrReuserID);
        params.put("content", content);
        params.put("type", "" + type);
        params.put("totalTime", "" + mChatAdapter.getItem(index).voiceLength);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.sendChatMessage(),
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        int code = CommonJsonParse.getRequestCode(result);
                        // Code -100 marks the row as failed, shows the server message in a
                        // one-button dialog and stops here, skipping the toast below.
                        if(code == -100) {
                            if(mChatAdapter != null ) {
                                ChatModel msg = mChatAdapter.getItem(index);
                                if(msg != null) {
                                    msg.sendStatus = -1;
                                }
                                if(mChatAdapter != null ) {
                                    mChatAdapter.notifyItemChanged(index);
                                }
                            }
                            showGagDialog(CommonJsonParse.getRequestMsg(result));
                            return;
                        }

                        // Any other code except 1 marks the row as failed and shows the server
                        // message as a toast.
                        if (code != 1) {
                            mChatAdapter.getItem(index).sendStatus = -1;
                            if( mChatAdapter != null ) {
                                mChatAdapter.notifyDataSetChanged();
                            }

                            String mes = CommonJsonParse.getRequestMsg(result);
                            XrxToastUtil.showErrorToast(ChatActivity.this, mes);
                        } else {
                            JSONTokener jsonParser = new JSONTokener(result);
                            try {
                                JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
                                // On success the server's datestr replaces the local send time and
                                // the server id is stored. Deletion and image index matching use
                                // that id.
                                long datestr = jsonObj.optLong("datestr");
                                mChatAdapter.getItem(index).time = datestr;
                                mChatAdapter.getItem(index).id = jsonObj.optString("id");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Keeps a short summary of the last sent message: the text itself, or
                            // a bracketed label for pictures, voice or lessons.
                            if (type == SENDMESS) {
                                mCurrSendContent = content;
                            } else if (type == SENDPIC) {
                                mCurrSendContent = "[图片]";
                            } else if (type == SENDVOICE) {
                                mCurrSendContent = "[语音]";
                            } else if (type == SENDMCV) {
                                mCurrSendContent = "[微课]";
                            }
                            // Status 1 is what onContentClick requires before opening a picture
                            // preview.
                            mChatAdapter.getItem(index).sendStatus = 1;
                            if( mChatAdapter != null ) {
                                mChatAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void fail(String result) {
                        mChatAdapter.getItem(index).sendStatus = -1;
                        if( mChatAdapter != null ) {
                            mChatAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * One-button notice showing the server's message, with the cancel button hidden.
     */
    private void showGagDialog(String msg) {
        SafeDialog dialog = new SafeDialog(this);
        dialog.setTitleText("温馨提醒").setContentText(msg).setCancelViewVisible(false).setConfirmText("我知道啦");
        dialog.show();
    }

    @Override
    public void onGetMessageByUserStart() {

    }

    @Override
    public void onGetMessageByUserReturned(BaseModel baseModel) {
        ll_more.setVisibility(View.GONE);
        mEasyRecyclerView.setOnloadMoreDone();
        if(baseModel.isOk()){
            GetMessageByUserModel model = (GetMessageByUserModel) baseModel;
            List<ChatModel> chatModelList = mapper2ChatModel(model);
            if((int)baseModel.getTag() <= 1) {
                mChatAdapter.clear();
                mChatAdapter.addAll(chatModelList);
                if(mChatAdapter.getCount() > 0){
                    scrollToBottom();
                }
            }else {
                mChatAdapter.addAll(0, desc(chatModelList));
                ((LinearLayoutManager)mEasyRecyclerView.getLayoutManager()).scrollToPositionWithOffset(chatModelList.size(), 0);
                if(chatModelList == null || chatModelList.size() == 0) {
                    pageNum--;
                }
            }
        }
    }

    /**
     * Maps server beans to rows. A bean whose userid equals the current user is mine, with own
     * avatar and names kept as sent. Any other bean is incoming: marked sent, names swapped,
     * sender taken from reuserid and the avatar taken from the intent. Lesson fields are copied
     * only when the bean has a lesson. A null model or list gives an empty result.
     */
    private List<ChatModel> mapper2ChatModel(GetMessageByUserModel model) {
        List<ChatModel> result = new ArrayList<>();
        if(model != null && model.list != null) {
            List<GetMessageByUserModel.ListBean> beanList = model.list;
            String userid = GlobalVariables.getCurrentUserInfo().getUserId();
            int size = beanList.size();
            for(int i=0; i<size; i++) {
                GetMessageByUserModel.ListBean bean = beanList.get(i);
                ChatModel chatModel = new ChatModel();
                chatModel.id = bean.id;
                chatModel.type = bean.type;
                chatModel.avatar = mCurrStudentAvator;
                chatModel.content = bean.content;
                chatModel.imgUrl = bean.pic;
                chatModel.time = bean.time;
                chatModel.voicePath = bean.sound;
                if(bean.lesson != null) {
                    chatModel.lessonLength = bean.lesson.duration;
                    chatModel.lessonTitle = bean.lesson.title;
                    chatModel.lessonPath = bean.lesson.filename;
                }
                chatModel.voiceLength = bean.totalTime;
                if(bean.userid.equals(userid)) {
                    chatModel.isMine = true;
                    chatModel.myName = bean.displayname;
                    chatModel.toName = bean.redisplayname;
                    chatModel.toId = bean.reuserid;
                    chatModel.userId = userid;
                    chatModel.avatar = GlobalVariables.getCurrentUserInfo().getAvator();
                } else {
                    chatModel.sendStatus = 1;
                    chatModel.isMine = false;
                    chatModel.myName = bean.redisplayname;
                    chatModel.toName = bean.displayname;
                    chatModel.toId = userid;
                    chatModel.userId = bean.reuserid;
                    chatModel.avatar = mCurrStudentAvator;
                }
                result.add(chatModel);
            }
        }
        return result;
    }


    /**
     * Sorts the list in place by ascending time, oldest first, and returns the same list. The
     * comparator returns only the sign of the long difference, so times 1000 and 900 give 1
     * without an int cast.
     */
    private List<ChatModel> desc(List<ChatModel> chatModels) {
        Collections.sort(chatModels, new Comparator<ChatModel>() {
            @Override
            public int compare(ChatModel lhs, ChatModel rhs) {
                Log.e(TAG, "compare: " );
                long l = lhs.time - rhs.time;
                return l > 0 ? 1 : (l < 0 ? -1 : 0);
            }
        });
        return chatModels;
    }

    @Override
    public void onRefresh() {
        getMessageList(true);
    }

    private void clickFace() {
        // The emoji grid is created on first use and bound to mFaceContainerView; later taps only
        // toggle it. Showing it closes the record panel first.
        if (mEmojiGrid == null) {
            mEmojiGrid = new EmojiGrid(this, mFaceContainerView);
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

    EmojiGrid.OnFaceOprateListener mOnFaceOprateListener = new EmojiGrid.OnFaceOprateListener() {

        @Override
        public void onFaceSelected(SpannableString spanEmojiStr) {
            // Inserts the chosen emoji span at the cursor; a null span is ignored.
            if (spanEmojiStr != null) {
                mEditMessage.getText().insert(
                        mEditMessage.getSelectionStart(), spanEmojiStr);
            }
        }

        @Override
        public void onFaceDeleted() {
            // Deletes a whole emoji alias ending at the cursor. For "hi[ab]" with the cursor at 6,
            // the character before the cursor is "]", the nearest "[" before it is at 2, and
            // "[ab]" is deleted if EmojiParser knows that alias. Nothing is deleted when the
            // cursor is at 0, the preceding character is not "]" or the bracketed text is not a
            // known alias.
            int selection = mEditMessage.getSelectionStart();
            String text = mEditMessage.getText().toString();
            if (selection > 0) {
                String text2 = text.substring(selection - 1);
                if (text2.indexOf("]") == 0) {
                    int start = text.substring(0, selection - 1).lastIndexOf(
                            "[");
                    int end = selection;
                    if (start >= 0 && EmojiParser.getInstance(ChatActivity.this).indexOfAlias(text.substring(start, end)) >= 0) {
                        mEditMessage.getText().delete(start, end);
                    }
                    return;
                }
            }
        }
    };



    private void showFace() {
        // Showing the panel also hides the keyboard, so the two do not overlap.
        isVisbilityFace = true;
        mFaceContainerView.setVisibility(View.VISIBLE);
        CommonUtils.hideKeyboard(mEditMessage);
    }

    private void hideFace() {
        isVisbilityFace = false;
        mFaceContainerView.setVisibility(View.GONE);
    }

    /**
     * Message 2 scrolls to the bottom and message 3 refreshes the list. Any other what value is
     * ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler was created while the activity was being constructed, on the main
            // thread, so message 3 redraws the adapter on that thread even when posted from the
            // upload thread.
            switch (msg.what) {
                case 2:
                    scrollToBottom();
                    break;
                case 3:
                    mChatAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private void closeRecordVoice() {
        // Clears the recording flag, makes the input field focusable again, restores its gravity
        // and background, stops any running recording and hides the panel.
        isRecording = false;
        mEditMessage.setFocusableInTouchMode(true);
        mEditMessage.requestFocus();
        mEditMessage.findFocus();
        mEditMessage.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);// 设置光标与提示语的相对位置
        mEditMessage.setBackgroundResource(R.drawable.bg_edittext_normal);
        if (mRecordView.isRecording()) {
            mRecordView.stopRecordByOther();
        }
        mRecordView.setVisibility(View.GONE);
    }

    @Override
    public void onDeleteMessageStart() {
        showLoadingDialog();
    }

    @Override
    public void onDeleteMessageReturned(BaseModel baseModel) {
        // The loading dialog opened in onDeleteMessageStart is closed first. On success every
        // selected row is removed, which covers both bulk delete and the single row marked in
        // showPop. On failure selections are cleared and the server message is shown.
        dismissLoadingDialog();
        if(baseModel.isOk()) {
           mChatAdapter.removeAll(mChatAdapter.getSelected());
        } else {
            mChatAdapter.clearMulti();
            XrxToastUtil.showErrorToast(getContext(), baseModel.getMsg());
        }
    }

    @Override
    public void onClearMessageStart() {
        showLoadingDialog();

    }

    @Override
    public void onClearMessageReturned(BaseModel baseModel) {
        // On success the adapter is emptied locally; the server message is shown on failure.
        dismissLoadingDialog();
        if(baseModel.isOk()) {
            mChatAdapter.clear();
            XrxToastUtil.showHookToast(getContext(), "成功清除所有消息记录");
        } else {
            XrxToastUtil.showErrorToast(getContext(), baseModel.getMsg());
        }
    }

    private void showLoadingDialog() {
        // The loading dialog is created once and reused, and is shown only if not already visible.
        if (mDialog == null) {
            mDialog = XrxDialogUtil.createLoadingDialog(getContext(),
                    "正在处理，请稍后...");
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
    public void onLoadMore() {
        // Shows the loading-more strip, which onGetMessageByUserReturned hides, and reloads the
        // first page.
        ll_more.setVisibility(View.VISIBLE);
        getMessageList(false);
    }

    @Override
    public void onRerecordClick() {

    }

    @Override
    public void onSendClick() {
        // Closing the panel also stops the recorder before its file and length are read. The
        // length in milliseconds is truncated to whole seconds, so 4700 ms becomes 4. The row is
        // then added and the mp3 uploaded under "familyschool/".
        closeRecordVoice();
        String path = mRecordView.getRecordMp3Path();
        int time = (int) (mRecordView.getRecordLength() / 1000);
        setChatInfo(SENDVOICE, path, time);
        sendFileforALiyun(path, "familyschool/", SENDVOICE);

    }

    @Override
    public void onContentLongClick(View anchor, int position) {
        // A long press on message content opens the delete and multi-select popup above or below
        // it.
        showPop(anchor, position);
    }

    private int mPosition;
    @Override
    public void onContentClick(View anchor, int position) {

        ChatModel chatModel = mChatAdapter.getItem(position);

        if(mChatAdapter.isMultiSelectStatus()) {
            chatModel.isSelected = !chatModel.isSelected;
            mChatAdapter.notifyItemChanged(position);
        } else {
            if (chatModel.type == SENDPIC) {
                if (chatModel.sendStatus == 1) {
                    // Java evaluates arguments left to right, so getChatImages sets mPosition
                    // before mPosition is read as the start index.
                    ImagePreviewActivity.startForResult((Activity) getContext(), REQ_CODE_MARK, getChatImages(chatModel), mPosition, chatModel.toName);
                }
            } else if (chatModel.type == SENDVOICE) {
                try {
                    // The row is marked as playing before playVoice runs, and playVoice redraws
                    // it.
                    chatModel.isPlaying = true;
                    if(mPlayingPosition != -1 && mPlayingPosition != position) {
                        ChatModel last = mChatAdapter.getItem(mPlayingPosition);
                        last.isPlaying = false;
                        mChatAdapter.notifyItemChanged(mPlayingPosition);
                    }
                    playVoice(chatModel, position);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else if (chatModel.type == SENDMCV || chatModel.type == 5) {
                if (!TextUtils.isEmpty(chatModel.lessonPath)) {
                    // Any lessonPath containing ".mp4" opens the video player; other paths open
                    // the courseware player.
                    if (chatModel.lessonPath.contains(".mp4")) {
                        CommonUtils.startPlayVideoActivity(getContext(), chatModel.lessonPath);
                    } else {
                        CommonUtils.startCoursewareBasePlayerActivity(getContext(), true, chatModel.lessonPath, "");
                    }
                }

            } else if (chatModel.type == 10) {
                Intent intent = new Intent();
                if (GlobalVariables.getCurrentUserInfo().isStudent()) {
                    // The target screen is named by a string and launched inside this app's
                    // package, with the message and tab extras.
                    String className = "com.iflytek.studenthomework.login.MainFragmentShell";
                    intent.setClassName(this.getPackageName(), className);
                    intent.putExtra("message", true);
                    intent.putExtra("tabByZdj", 1);
                    getContext().startActivity(intent);
                } else if (!GlobalVariables.getCurrentUserInfo().isTeacher()) {
                    XrxToastUtil.showErrorToast(getContext(), "不支持的客户端");
                }
            }
        }
    }
}
