/*
 * Builds a comment of text with emoji and an optional recorded voice clip, then posts it with the
 * shwid from the intent to the save-comments endpoint. On start, the comment model passed in the
 * intent, if any, fills the input box and the playback view. Recorder callbacks never touch views
 * themselves; they post messages to myHandler, whose handlers update the volume meter, the timer
 * and the recorded clip. A bottom panel for emoji or recording is shown at a time, tracked by
 * isVisbilityFace and isVisbilityMedia. On send, a new local recording is uploaded first and its
 * returned key is posted; otherwise the comment is posted directly.
 */
package com.iflytek.commonlibrary.homeworkdetail;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailCommentModel;
import com.iflytek.commonlibrary.homeworkdetail.other.EventHomeworkDetail;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.InputMethodRelativeLayout;
import com.iflytek.edu.smartlearning.emoji.EmojiGrid;
import com.iflytek.edu.smartlearning.emoji.EmojiParser;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.recinbox.bl.dal.AacFileWriter;
import com.iflytek.recinbox.bl.record.IRecorderListener;
import com.iflytek.recinbox.bl.record.RecordParams;
import com.iflytek.recinbox.bl.record.RecorderManager;
import com.iflytek.speech.common.MediaConstants;
import com.iflytek.speech.media.AudioPlayView;
import com.iflytek.speech.media.record.RecordSettingAdapter;
import com.iflytek.speech.utilities.FileUtil;
import com.iflytek.speech.utilities.LogUtil;
import com.iflytek.xrx.xeventbus.EventBus;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:添加评语
 */
public class HomeworkDetailSendCommentActivity extends BaseShellEx implements IRecorderListener,
        InputMethodRelativeLayout.OnSizeChangedListenner, View.OnClickListener {
    /**
     * Message codes switched on by myHandler; recorder callbacks and button clicks send them so
     * that the work runs inside handleMessage.
     */
    private static final int MSG_START_RECORD = 10;
    private static final int MSG_STOP_RECORD = 11;
    private static final int MSG_VOLUME = 12;
    private static final int MSG_START_OK = 13;
    private static final int MSG_START_ERROR = 14;
    private static final int MSG_FINISH = 15;

    /**
     * Comment model from the "model" intent extra; may be null, in which case nothing is prefilled
     * and sends carry an empty audio value.
     */
    private HomeworkDetailCommentModel mCommentModel;
    private InputMethodRelativeLayout mSendmain_rly; //根据它高度变化，判断键盘的弹起或是收起
    private EditText mEditMessage;//评语输入框
    private ImageView mChat_face;
    private ImageView mAudio_icon_ig;
    private ImageView mHidkey_ico_ig;
    private ImageView media_button;
    private Button mSend;
    private View mFaceContainerView;
    private EmojiGrid mEmojiGrid;

    private AacFileWriter mAacFile;//存储音频文件
    private RecorderManager mRecorder;//语音文件
    private AudioPlayView mAudioPlayView;

    /**
     * Cursor bounds captured in afterTextChanged; they decide which character is removed when the
     * length limit is hit.
     */
    private int editStart;
    private int editEnd;
    /**
     * True while the emoji panel is shown; showFace and showAudio clear the other panel's flag
     * when setting theirs.
     */
    private boolean isVisbilityFace = false;
    private boolean isVisbilityMedia = false;
    private RelativeLayout mMedia_layout;
    private ImageView voice_left; // 音频左图片
    private ImageView voice_right; // 音频右图片
    private ImageView mAudio_del;

    /**
     * Divisor for the peak sample in onVolumeUi; a peak of 9000 gives 0.45, which is not above
     * 0.45, so the meter shows level 3.
     */
    private double MAX_VOL = 20000;// 最大音频值
    /**
     * Toggled by audioImple: 0 means the next tap starts recording, 1 means it stops.
     */
    private int opType = 0;//0开始，1暂停
    private TextView voice_info;//录音提示及时长
    /**
     * Set in onMsgStart; a value of 0 means no recording has started, which onMsgFinish checks
     * before accepting a clip.
     */
    private long mBeginTime;//开始录音的时间
    private boolean isFinish = false;//是否结束播放

    /**
     * Length of the last accepted recording in milliseconds; 0 when none or when the take was too
     * short.
     */
    private long recordLength = 0;//音频时长
    /**
     * Recordings shorter than this many milliseconds are discarded in onMsgFinish.
     */
    private int MIN_RECORD_LENGTH = 2 * 1000;//最少录音时长
    /**
     * Local file of the current recording, set by getAudioFile when recording starts; emptied when
     * the clip is deleted or too short, and an empty value means there is nothing to upload.
     */
    private String recordMp3Path = "";//路径
    private TextView audio_duration = null;
    private ProgressDialog mSaveDialog = null;
    /**
     * Sent unchanged as the "shwid" request parameter.
     */
    private String mShwId;//shw_id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras may be absent; the model then stays null and mShwId stays null.
        mCommentModel = (HomeworkDetailCommentModel) getIntent().getSerializableExtra("model");
        mShwId = getIntent().getStringExtra("shwid");
        setContentView(R.layout.sned_comment_main);
        initView();
    }

    /**
     * Message view inside the upload dialog; assigned the first time showDialog shows the dialog.
     */
    private TextView mDialogTitle = null;

    private void initView() {
        // Created up front because showDialog and the upload and request callbacks all use this
        // one instance.
        mSaveDialog = new ProgressDialog(getContext());
        mEditMessage = (EditText) findViewById(R.id.content);
        mChat_face = (ImageView) findViewById(R.id.chat_face);
        mAudio_icon_ig = (ImageView) findViewById(R.id.audio_icon_ig);
        mHidkey_ico_ig = (ImageView) findViewById(R.id.hidkey_ico_ig);
        mMedia_layout = (RelativeLayout) findViewById(R.id.media_layout);
        voice_left = (ImageView) findViewById(R.id.voice_left);
        voice_right = (ImageView) findViewById(R.id.voice_right);
        voice_info = (TextView) findViewById(R.id.voice_info);
        media_button = (ImageView) findViewById(R.id.media_button);
        mAudioPlayView = (AudioPlayView) findViewById(R.id.audioplayview_image_play);
        mAudio_del = (ImageView) mAudioPlayView.findViewById(R.id.audio_del);
        audio_duration = (TextView) findViewById(R.id.audio_duration);
        mAudio_del.setVisibility(View.VISIBLE);
        if (mCommentModel != null) {
            emojiText();
        }

        mAudio_del.setOnClickListener(this);
        mFaceContainerView = findViewById(R.id.chat_bottom_face_container);
        mSendmain_rly = (InputMethodRelativeLayout) findViewById(R.id.sendmain_rly);
        mSendmain_rly.setOnSizeChangedListenner(this);
        // Reuses the shared RecorderManager when one exists, creating it otherwise.
        if (RecorderManager.getInstance() == null) {
            mRecorder = RecorderManager.createInstance(getContext());
        } else {
            mRecorder = RecorderManager.getInstance();
        }
        // Stops any recording in progress with a null listener before this screen wires its own
        // controls.
        mRecorder.stopRecord(null);
        // 监听事件
        media_button.setOnClickListener(this);
        mChat_face.setOnClickListener(this);
        mAudio_icon_ig.setOnClickListener(this);
        mHidkey_ico_ig.setOnClickListener(this);
        //Title设计
        findViewById(R.id.fh).setVisibility(View.GONE);
        findViewById(R.id.edit).setVisibility(View.VISIBLE);
        findViewById(R.id.edit).setOnClickListener(this);
        ((Button) findViewById(R.id.edit)).setText("取消");
        mSend = (Button) findViewById(R.id.finish);
        // Fully transparent background, so only the "发布" text shows on the title-bar button.
        mSend.setBackgroundColor(Color.parseColor("#00000000"));
        mSend.setText("发布");
        mSend.setOnClickListener(this);
        mSend.setClickable(true);
        ((TextView) findViewById(R.id.center_title)).setText("添加评语");

        // Returning false leaves the touch to the EditText's own handling.
        mEditMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mEditMessage.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length is measured on the text after emoji spans are converted to message
                // form, so an emoji counts by its converted length. At 150 or more, one character
                // before the cursor (or the selection) is removed. Both s.delete and setText
                // notify this watcher again, so the check reruns on the shortened text.
                editStart = mEditMessage.getSelectionStart();
                editEnd = mEditMessage.getSelectionEnd();
                String mUnicodeSetText = ParseEmojiMessage.convertToMsg(mEditMessage.getText(), getContext());
                String mSaveText = EmojiParser.getInstance(getContext()).parseEmoji(mUnicodeSetText);
                // 判断字数是否超限

                int mSelectedCount = mSaveText.length();
                if (mSelectedCount >= 150) {
                    ToastUtil.showShort(getContext(), "你输入的字数已经超过了限制！");
                    // With the cursor at 150 and nothing selected, deleteStart is 149 and the
                    // range [149, 150) is removed; at cursor 0 the range [0, 1) is removed.
                    int deleteStart = editStart > 0 ? editStart - 1 : 0;
                    s.delete(deleteStart, Math.max(editEnd, deleteStart + 1));
                    int tempSelection = deleteStart;
                    mEditMessage.setText(s);
                    // Clamped so the cursor never points past the shortened text.
                    mEditMessage.setSelection(Math.min(tempSelection, mEditMessage.getText().length()));
                }
            }
        });
    }


    /**
     * 处理Emoji表情
     */
    private void emojiText() {
        //设置语音
        if (!mCommentModel.getTeaCommentAudio().isEmpty()) {
            // The model holds the audio time in seconds; the play view takes milliseconds, so 5
            // becomes 5000.
            setVoice(mCommentModel.getTeaCommentAudio(), mCommentModel.getTeaCommentAudioTime() * 1000L);
        }
        //设置文字
        String text = mCommentModel.getTeaComment();
        // The literal string "null" is treated like an empty comment.
        if (!text.isEmpty() && !text.equals("null")) {
            // Matches tags of the form [e]name[/e], ignoring case; the lazy group stops at the
            // first closing tag, so adjacent tags match one by one.
            Pattern patten = Pattern.compile("\\[e\\](.*?)\\[/e\\]", Pattern.CASE_INSENSITIVE);
            Matcher matcher = patten.matcher(text);
            int lastStart = 0;
            while (matcher.find()) {
                String key = matcher.group();
                int start = matcher.start();
                if (start >= 0) {
                    // 加入表情前的文字
                    if (lastStart < start && start != 0) {
                        mEditMessage.append(text.substring(lastStart, start));
                    }
                    try {
                        // The name between the first ']' and the last '[' of the tag is looked up
                        // as a drawable field "emoji_" + name by reflection. An unknown name
                        // throws, is caught, and leaves lastStart unchanged, so the tag text is
                        // appended later together with the next plain text.
                        Field field = com.iflytek.edu.R.drawable.class.getDeclaredField("emoji_" + key.substring(key.indexOf("]") + 1, key.lastIndexOf("[")));
                        int resId = Integer.parseInt(field.get(null).toString());// 通过上面匹配得到的字符串来生成图片资源id
                        if (resId != 0) {
                            // Example: in "hi[e]smile[/e]!", "hi" is appended, the tag starts at 2
                            // and is 12 characters long, so lastStart becomes 14 and "!" is
                            // appended after the loop.
                            lastStart = start + key.length();
                            /********** 处理表情 ***********/
                            String tempStr = key;
                            // Rewrites [e]name[/e] to [name] before EmojiParser converts it and
                            // addFace wraps it in an image span.
                            tempStr = tempStr.replace("[e]", "[");
                            tempStr = tempStr.replace("[/e]", "]");
                            tempStr = EmojiParser.getInstance(getContext()).convertEmoji(tempStr);
                            SpannableString span = EmojiParser.getInstance(getContext()).addFace(getContext(), resId, tempStr);
                            mEditMessage.append(span);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            //没有表情时直接设置文字，否则补上剩余文字
            if (lastStart == 0) {
                mEditMessage.setText(text);
            } else if (lastStart < text.length()) {
                mEditMessage.append(text.substring(lastStart));
            }
            // Places the cursor after the prefilled content.
            mEditMessage.setSelection(mEditMessage.getText().length());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch returns after handling its own view id.
        if (id == R.id.edit) {
            finish();
            return;

        } else if (id == R.id.finish) {
            sendComment();
            return;

        } else if (id == R.id.chat_face) {
            showFace();
            return;

        } else if (id == R.id.audio_icon_ig) {
            showAudio();
            return;

        } else if (id == R.id.hidkey_ico_ig) {
            // Toggles on the isShowKeyBoard flag, not on measured keyboard state; opening the
            // keyboard also closes whichever panel is open.
            if (!isShowKeyBoard) {
                showKeyBoardView();
                // 界面设置
                if (isVisbilityFace) {
                    isVisbilityFace = false;
                    mFaceContainerView.setVisibility(View.GONE);
                }
                if (isVisbilityMedia) {
                    isVisbilityMedia = false;
                    mMedia_layout.setVisibility(View.GONE);
                }
            } else {
                // 隐藏所有内容
                hidAllViews();
            }
            return;

        } else if (id == R.id.media_button) {
            // 录音
            audioImple();
            return;

        } else if (id == R.id.audio_del) {
            //音频删除
            if (mCommentModel != null) {
                mCommentModel.setTeaCommentAudio("");
            }
            recordMp3Path = "";//路径
            isVisbilityMedia = false;
            mAudioPlayView.setVisibility(View.GONE);
            mAudioPlayView.release();
            return;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the shared recorder instance, then stops and destroys the reference held by
        // this screen.
        RecorderManager.getInstance().destroy();
        if (mRecorder != null) {
            mRecorder.stopRecord(null);
            mRecorder.destroy();
        }
    }

    /**
     * 触发开始录音或暂停
     */
    private void audioImple() {
        // Only the start and stop intents are decided here; the recorder work runs when myHandler
        // handles the message.
        if (opType == 0) {
            // 语音开始
            media_button.setBackgroundResource(com.iflytek.speech.R.drawable.record_stop);
            opType = 1;
            myHandler.sendEmptyMessage(MSG_START_RECORD);
        } else if (opType == 1) {
            // 语音暂停
            voice_left.setBackgroundResource(com.iflytek.speech.R.drawable.voice_none);
            voice_right.setBackgroundResource(com.iflytek.speech.R.drawable.voice_none);
            media_button.setBackgroundResource(com.iflytek.speech.R.drawable.record_start);
            opType = 0;
            myHandler.sendEmptyMessage(MSG_STOP_RECORD);
        }
    }

    /**
     * 显示录音
     */
    private void showAudio() {
        // Opening the recording panel closes the emoji panel and hides the keyboard; tapping again
        // only closes the panel.
        if (isVisbilityMedia) {
            isVisbilityMedia = false;
            mMedia_layout.setVisibility(View.GONE);
        } else {
            if (isVisbilityFace) {
                isVisbilityFace = false;
                mFaceContainerView.setVisibility(View.GONE);
            }
            isVisbilityMedia = true;
            mMedia_layout.setVisibility(View.VISIBLE);
            CommonUtils.hideKeyboard(mEditMessage);
            isShowKeyBoard = false;
        }
    }

    /**
     * 隐藏所有的View
     */
    private void hidAllViews() {
        // Hides the keyboard and whichever bottom panel is open.
        isShowKeyBoard = false;
        CommonUtils.hideKeyboard(mEditMessage);
        if (isVisbilityFace) {
            isVisbilityFace = false;
            mFaceContainerView.setVisibility(View.GONE);
        }
        if (isVisbilityMedia) {
            isVisbilityMedia = false;
            mMedia_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 选择表情
     */
    public void showFace() {
        // The emoji grid is built on first use and reused afterwards.
        if (mEmojiGrid == null) {
            mEmojiGrid = new EmojiGrid(getContext(), mFaceContainerView);
            mEmojiGrid.setFaceOpreateListener(mOnFaceOprateListener);
        }
        // Closing the emoji panel brings the keyboard back; opening it closes the recording panel
        // and hides the keyboard.
        if (isVisbilityFace) {
            isVisbilityFace = false;
            mFaceContainerView.setVisibility(View.GONE);
            CommonUtils.showKeyboard(getContext(), mEditMessage);
        } else {
            if (isVisbilityMedia) {
                isVisbilityMedia = false;
                mMedia_layout.setVisibility(View.GONE);
            }
            isVisbilityFace = true;
            mFaceContainerView.setVisibility(View.VISIBLE);
            CommonUtils.hideKeyboard(mEditMessage);
            isShowKeyBoard = false;
        }
    }

    /**
     * Tracks whether this screen last asked for the keyboard; not updated when the user closes the
     * keyboard some other way.
     */
    private boolean isShowKeyBoard = false;

    /**
     * Used by the hidkey button to bring up the keyboard for the input box.
     */
    private void showKeyBoardView() {
        isShowKeyBoard = true;
        CommonUtils.showKeyboard(this, mEditMessage);
    }

    /**
     * Receives picks and deletes from the emoji grid and edits the input box at the cursor.
     */
    EmojiGrid.OnFaceOprateListener mOnFaceOprateListener = new EmojiGrid.OnFaceOprateListener() {

        @Override
        public void onFaceSelected(SpannableString spanEmojiStr) {
            // A null pick is ignored; otherwise the span is inserted at the cursor rather than
            // appended.
            if (spanEmojiStr != null) {
                //如果不为空
                int index = mEditMessage.getSelectionStart();
                Editable edit = mEditMessage.getEditableText();// 获取EditText的文字
                edit.insert(index, spanEmojiStr);                          // 光标所在位置插入文字
            }

        }

        @Override
        public void onFaceDeleted() {
            // Deletes only when the character before the cursor is ']' and the text from the last
            // '[' before it up to the cursor is a known alias. Example: "ok[smile]" with the
            // cursor at 9 gives start 2 and checks "[smile]". Anything else deletes nothing.
            int selection = mEditMessage.getSelectionStart();
            String text = mEditMessage.getText().toString();
            // 光标前是表情结尾时，删除整个表情
            if (selection > 0 && text.substring(selection - 1).indexOf("]") == 0) {
                int start = text.substring(0, selection - 1).lastIndexOf("[");
                int end = selection;
                if (start >= 0 && EmojiParser.getInstance(getContext()).indexOfAlias(text.substring(start, end)) >= 0) {
                    mEditMessage.getText().delete(start, end);
                }
            }

        }
    };

    /**
     * 发送评语
     */
    private void sendComment() {
        // Empty text and no new recording count as an empty comment, even when the model already
        // holds earlier audio.
        String mSaveText = mEditMessage.getText().toString();
        if (mSaveText.isEmpty() && recordMp3Path.isEmpty()) {
            ToastUtil.showShort(getContext(), "请先输入评语");
        } else {
            String mUnicodeSetText = ParseEmojiMessage.convertToMsg(mEditMessage.getText(), getContext());
            final String content = EmojiParser.getInstance(getContext()).parseEmoji(mUnicodeSetText);//最终提交数据
            showDialog("正在上传，请稍后");
            // With no new local file, or a path that is already a URL, the request is posted
            // directly. The model's audio is reused along with its time when nothing was recorded:
            // a stored time of 8 with recordLength 0 sends 8000 ms.
            if (recordMp3Path == null || CommonUtils.isURL(recordMp3Path) || recordMp3Path.isEmpty()) {
                if (mCommentModel == null) {
                    sendComments(content, "", recordLength);
                } else {
                    sendComments(content, mCommentModel.getTeaCommentAudio(),
                            recordLength > 0 ? recordLength : mCommentModel.getTeaCommentAudioTime() * 1000L);
                }
            } else {
                // A new local recording is uploaded first; the request is posted from the upload
                // callback.
                uploadMp3(content, recordMp3Path, recordLength);
            }
        }
    }


    /**
     * 上传mp3
     *
     * @param comment    评语
     * @param path       MP3路径
     * @param audioTimes 语音时长
     */
    private void uploadMp3(final String comment, final String path,
                           final long audioTimes) {
        // Uploads one file; on success the comment is posted with the returned key, on failure the
        // dialog is closed and the user is told to retry.
        final OSSUploadHelper ossHelper = new OSSUploadHelper();
        ossHelper.setUploadType("homework/");
        ossHelper.setOSSUploadListener(new OSSUploadListener() {

            @Override
            public void onSuccess(List<String> uploadFilePaths) {
                // The model gets a full address built from the key, while the request gets "/"
                // plus the key, which passes the non-URL check in sendComments.
                if (mCommentModel != null) {
                    mCommentModel.setTeaCommentAudio("http://fs.files.example/" + uploadFilePaths.get(0));
                }
                sendComments(comment, "/" + uploadFilePaths.get(0), audioTimes);
            }

            @Override
            public void onProcess(int value) {
            }

            @Override
            public void onFail() {
                // The request is never sent on this path, so the dialog must be dismissed here.
                mSaveDialog.dismiss();
                ToastUtil.showShort(getContext(), "上传失败请重试");

            }
        });
        ossHelper.startSingleUpload(path);
    }

    /**
     * 发送评语至服务器
     *
     * @param comment
     * @param audioUrl
     * @param audioTimes
     */
    private void sendComments(final String comment, final String audioUrl,
                              final long audioTimes) {
        Log.i("测试", "audioDuration:" + audioTimes);
        RequestParams param = new RequestParams();
        param.put("shwid", mShwId);
        param.put("comments", comment);
        // CommentAudio is sent when the value is a non-empty non-URL path, sent as "" when empty,
        // and left out when null or a full URL.
        if (!(audioUrl == null || audioUrl.isEmpty()) && !CommonUtils.isURL(audioUrl)) {
            param.put("CommentAudio", audioUrl);
        } else if (audioUrl != null && audioUrl.isEmpty()) {
            param.put("CommentAudio", "");
        }
        // Integer division to whole seconds: 3700 ms is sent as "3".
        param.put("AudioTime", audioTimes / 1000 + "");
        String url = UrlFactory.getSaveCommentsUrl();
        HomeworkHttpHandler.getInstance().sendRequestUrl(param, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Dismissed before parsing, so a malformed response only prints its stack trace
                // and leaves the screen open.
                mSaveDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    // Code 1 means saved: a "refresh" event is posted on the event bus and the
                    // screen closes; any other code shows the retry toast.
                    if (code == 1) {
                        EventBus.getDefault().post(new EventHomeworkDetail(), "refresh");
                        finish();
                    } else {
                        ToastUtil.showShort(getContext(), "上传失败请重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String result) {
                mSaveDialog.dismiss();
                ToastUtil.showShort(getContext(), "上传失败请重试");
            }
        });
    }

    /**
     * 上传数据显示的对话框
     *
     * @param msg
     */
    private void showDialog(String msg) {
        // If the dialog is already up, only its message changes. Otherwise it is shown first and
        // then its content is replaced with the login_dialog layout, which sets mDialogTitle.
        if (mSaveDialog.isShowing()) {
            mDialogTitle.setText(msg);
        } else {
            mSaveDialog.setCanceledOnTouchOutside(false);
            mSaveDialog.setCancelable(true);
            mSaveDialog.show();
            View view = View.inflate(getContext(), R.layout.login_dialog, null);
            mDialogTitle = (TextView) view.findViewById(R.id.msg_txt);
            mDialogTitle.setText(msg);
            mSaveDialog.setContentView(view);
        }
    }


    private void onStartRecord() {
        RecordParams params;
        // Starts only when the recorder is idle, with default parameters and this activity as the
        // callback listener.
        if (!mRecorder.isRecording()) {
            params = new RecordParams();
            mRecorder.startRecord(HomeworkDetailSendCommentActivity.this, params, RecordSettingAdapter.getInstance());
        }

    }

    /**
     * The stop button path passes this activity to stopRecord; the finish and error paths pass
     * null. The text argument is not used.
     */
    private void onStopRecord(String mVoiceBtn, boolean finish) {
        if (finish) {
            mRecorder.stopRecord(HomeworkDetailSendCommentActivity.this);
        } else {
            mRecorder.stopRecord(null);
        }
    }

    /**
     * Runs on myHandler after onFinished. The length is measured from mBeginTime; a take of 2000
     * ms or more whose recorder has stopped is shown in the play view. Otherwise the path and
     * length are cleared, for example a take of 1500 ms.
     */
    public void onMsgFinish() {
        LogUtil.debug("xrx", "onMsgFinish", "---->onMsgFinish");
        onStopRecord("录音结束，点击“开始”录音", false);
        recordLength = System.currentTimeMillis() - mBeginTime;
        if (!mRecorder.isRecording() && recordLength >= MIN_RECORD_LENGTH && mBeginTime > 0) {
            opType = 0;
            media_button.setBackgroundResource(R.drawable.record_start);
            if (!isFinish) {
                voice_info.setText("开始朗读");
                setVoice(recordMp3Path, recordLength);
            }
        } else {
            recordLength = 0;
            recordMp3Path = "";
            opType = 0;
            media_button.setBackgroundResource(R.drawable.record_start);
            voice_info.setText("开始朗读");
            voice_left.setBackgroundResource(R.drawable.voice_none);
            voice_right.setBackgroundResource(R.drawable.voice_none);
            if (recordLength < MIN_RECORD_LENGTH && mBeginTime > 0) {
                Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Resets the button to its start state so the next tap tries recording again.
     */
    public void onMsgError(int arg1) {
        LogUtil.debug("xrx", "onMsgError", "---->onMsgError");
        onStopRecord("开始朗读出错", false);
        opType = 0;
        media_button.setBackgroundResource(R.drawable.record_start);
        Toast.makeText(getContext(), "录音失败\n请检查录音权限是否开启", Toast.LENGTH_SHORT).show();
    }

    /**
     * 设置语音
     * @param url
     */
    private void setVoice(String url, long time) {
        mAudioPlayView.setVisibility(View.VISIBLE);
        mAudioPlayView.initData(time, url, url, false);
    }

    /**
     * Start time used both for the running timer and for the length computed at finish.
     */
    public void onMsgStart(RecordParams params) {
        mBeginTime = System.currentTimeMillis();
    }

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_START_RECORD:
                    onStartRecord();
                    break;

                case MSG_STOP_RECORD:
                    onStopRecord("录音停止", true);
                    break;

                case MSG_VOLUME:
                    onVolumeUi(msg.arg1);
                    break;

                case MSG_START_OK:
                    onMsgStart((RecordParams) msg.obj);
                    break;

                case MSG_START_ERROR:
                    onMsgError(msg.arg1);
                    break;

                case MSG_FINISH:
                    onMsgFinish();
                    break;
            }
        }
    };

    @Override
    public void onSizeChange(boolean shrink, int oldHeight, int newHeight) {
        // keyHeight is a third of screen height. On a 1920-pixel screen, a difference above 640
        // between oldHeight and newHeight closes both panels.
        int screenHeight = getContext().getWindowManager().getDefaultDisplay().getHeight();
        int keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3
        // Zero heights are skipped, and only a shrink larger than keyHeight counts; a growing
        // layout never closes a panel.
        if (oldHeight != 0 && newHeight != 0 && oldHeight - newHeight > keyHeight) {
            // 键盘弹起时收起表情和录音面板
            if (isVisbilityFace) {
                isVisbilityFace = false;
                mFaceContainerView.setVisibility(View.GONE);
            }
            if (isVisbilityMedia) {
                isVisbilityMedia = false;
                mMedia_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posts the start message first, then closes any earlier writer and opens a new one on a fresh
     * path at the recorder's sample rate. Exceptions are only logged and true is still returned.
     */
    @Override
    public boolean onStart(RecordParams params) {
        myHandler.sendEmptyMessage(MSG_START_OK);
        try {
            if (mAacFile != null) {
                mAacFile.close();
            }
            mAacFile = new AacFileWriter();
            String file = getAudioFile();
            mAacFile.open(file);
            mAacFile.init(params.getSampleRate());
        } catch (Exception e) {
            LogUtil.debug("", "", e.toString());
        }
        return true;
    }

    @Override
    public void onError(RecordParams params, int error) {
        // Closes and drops the writer before posting the error, so onRecordData stops writing.
        if (mAacFile != null) {
            try {
                mAacFile.close();
            } catch (IOException e) {
                LogUtil.debug("", "", e.toString());
            }
            mAacFile = null;
        }

        myHandler.sendEmptyMessage(MSG_START_ERROR);
    }

    @Override
    public int onRecordData(byte[] data) {
        if (mAacFile != null) {
            mAacFile.appendPcmData(data, data.length);
        }
        Message msg = myHandler.obtainMessage(MSG_VOLUME);
        msg.arg1 = getDataVolume(data);
        myHandler.sendMessage(msg);
        return data.length;
    }

    @Override
    public void onRecordInterrupt() {
    }

    @Override
    public void onFinished(RecordParams params) {
        // Closes the writer before MSG_FINISH is posted, so onMsgFinish sees a closed file.
        if (mAacFile != null) {
            try {
                mAacFile.close();
            } catch (IOException e) {
                LogUtil.debug("", "", e.toString());
            }
            mAacFile = null;
        }

        Message msg = myHandler.obtainMessage(MSG_FINISH);
        myHandler.sendMessage(msg);
    }

    /**
     * Creates the record folder if needed and names the file by the current time in milliseconds.
     * It also stores the path in recordMp3Path, which sendComment later uploads.
     */
    private String getAudioFile() {
        FileUtil.checkFileDirOrMk(MediaConstants.RECORD_PATH);
        String ret = MediaConstants.RECORD_PATH + System.currentTimeMillis() + ".mp3";
        recordMp3Path = ret;
        return ret;
    }

    /**
     * Reads the bytes as 16-bit little-endian samples and keeps the largest positive value. Bytes
     * 0x10, 0x27 give 0x2710, which is 10000. A trailing odd byte is skipped, and an all-negative
     * chunk returns 0.
     */
    private int getDataVolume(byte[] data) {
        short tmpVal = 0;
        short tmpMax = 0;
        for (int i = 0; i < data.length - 1; i += 2) {
            tmpVal = (short) ((data[i + 1] << 8) | (data[i] & 0xFF));

            if (tmpMax < tmpVal) {
                tmpMax = tmpVal;
            }
        }
        return tmpMax;
    }

    /**
     * 改变音频值
     *
     * @param volume
     */
    private void onVolumeUi(int volume) {
        LogUtil.debug("xrx", "volume:" + volume);
        // A peak of 7000 gives 0.35, which passes the 0.3 test and shows level 3; values above
        // MAX_VOL are capped at 1.
        double pecent = volume / MAX_VOL;

        if (pecent > 1) {
            pecent = 1;
        }

        if (pecent > 0.45) {
            voice_left.setBackgroundResource(R.drawable.voice_left4);
            voice_right.setBackgroundResource(R.drawable.voice_right4);
        } else if (pecent > 0.3) {
            voice_left.setBackgroundResource(R.drawable.voice_left3);
            voice_right.setBackgroundResource(R.drawable.voice_right3);
        } else if (pecent > 0.15) {
            voice_left.setBackgroundResource(R.drawable.voice_left2);
            voice_right.setBackgroundResource(R.drawable.voice_right2);
        } else if (pecent > 0.05) {
            voice_left.setBackgroundResource(R.drawable.voice_left1);
            voice_right.setBackgroundResource(R.drawable.voice_right1);
        } else {
            voice_left.setBackgroundResource(R.drawable.voice_none);
            voice_right.setBackgroundResource(R.drawable.voice_none);
        }

        // The timer shows time since mBeginTime, not the recorded length.
        if (!isFinish) {
            voice_info.setText(getLengthFormart(System.currentTimeMillis() - mBeginTime));
        }
    }

    private String getLengthFormart(long mLength) {
        // Integer division already drops the fraction, so 75400 ms gives 75 seconds, which prints
        // as "1:15". Seconds under 10 get a leading zero: 65000 ms prints as "1:05".
        int times = Math.round(mLength / 1000);
        int minute = Math.round(times / 60);
        int second = times - (minute * 60);

        if (second < 10) {
            return String.valueOf(minute) + ":0" + String.valueOf(second);
        }

        return String.valueOf(minute) + ":" + String.valueOf(second);
    }
}
