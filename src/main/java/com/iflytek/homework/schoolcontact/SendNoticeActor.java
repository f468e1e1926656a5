/*
 * Drives a screen that composes a new class notice, or edits one passed in as the intent extra
 * "data", with emoji text, recorded lessons, pictures, an optional voice clip, target classes, a
 * send time and a comment switch. Attachments live in two lists, mRecordInfos and mPicPathList,
 * which the grid adapter shows as one sequence with recordings first. For a new notice, sendNotice
 * resets the stage flags and calls checkUpLoadFile, which runs on a new thread and starts one
 * stage at a time: recordings, then pictures, then the voice clip. Each stage's success callback
 * sets its flag, stores its URLs or ids in mCurrSendinfo and calls checkUpLoadFile again, and when
 * no stage is left, httpRequest posts the notice. Editing skips the uploads and posts only the
 * text, send time and comment setting.
 */
package com.iflytek.homework.schoolcontact;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.db.dao.ClassInfosDAO;
import com.iflytek.commonlibrary.dialogs.AnalysisShowRecordGridViewDialog;
import com.iflytek.commonlibrary.dialogs.ChooseDialog;
import com.iflytek.commonlibrary.dialogs.McvDialog;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.AnalysisRecordInfo;
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.commonlibrary.models.NoticeListViewInfo;
import com.iflytek.commonlibrary.models.NoticeThumbInfo;
import com.iflytek.commonlibrary.models.SendPostInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.McvUtils;
import com.iflytek.commonlibrary.views.AllSizeGridView;
import com.iflytek.commonlibrary.views.InputMethodRelativeLayout;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.commonlibrary.views.RecordView;
import com.iflytek.edu.smartlearning.emoji.EmojiGrid;
import com.iflytek.edu.smartlearning.emoji.EmojiParser;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.elpmobile.utils.PackageUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.modules.get_class.iview.IGetClassByUserView;
import com.iflytek.homework.modules.get_class.model.GetClassByUserModel;
import com.iflytek.homework.modules.get_class.presenter.GetClassByUserPresenter;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.jsonparse.JSONParse;
import com.iflytek.speech.media.AudioPlayView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.bither.util.NativeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements the click, message, layout-resize, class-fetch and recorder callbacks itself, so each
 * handler below reads and writes the shared fields directly.
 */
public class SendNoticeActor extends BaseViewWrapperEx implements View.OnClickListener, IMsgHandler, InputMethodRelativeLayout.OnSizeChangedListenner, IGetClassByUserView, RecordView.OnButtonClickListener {

    /**
     * Shows the selected class names, or the all-classes label when every class is selected.
     */
    private TextView mClassname_tv;
     private RecordView mRecordView;

    private GetClassByUserPresenter mGetClassByUserPresenter;

    /**
     * Local classes with their selected flags, which sendNotice reads to build the class id list;
     * replaced wholesale by getClassInfo or by a fetch result.
     */
    private List<ClassInfo> mClassInfos = new ArrayList<ClassInfo>();

    private Context mContext;

    private EditText mEditMessage;

    /**
     * Notice being edited, or null when composing a new one; most branches in this class test this
     * field to choose between the two modes.
     */
    private NoticeListViewInfo mNoticeListViewInfo;

    /**
     * Comma-separated ids of the selected classes with a trailing comma, rebuilt by every
     * sendNotice call; getParams strips the last comma.
     */
    private String mSelectClass = "";

    /**
     * Picture paths: local compressed files for a new notice, or the notice's stored URLs in edit
     * mode.
     */
    private ArrayList<String> mPicPathList = new ArrayList<String>();

    /**
     * Collects the results of one send (lesson ids, picture URLs, audio URL, voice length); a
     * fresh one is created per new-notice send so nothing carries over from a failed attempt.
     */
    private SendPostInfo mCurrSendinfo;

    private ImageView mWeike_icon_ig, mAudio_del, mChat_face, mPicture_icon_ig, mAudio_icon_ig, mHidkey_ico_ig;

    private AllSizeGridView mPicGridView;

    private MyAdatper mAdapter;

    private Button mSend;

    /**
     * Stage flags for checkUpLoadFile. They are cleared when a new send starts, so a stage is
     * skipped only on the later passes of the send that finished it.
     */
    private boolean mAudioUpload = false, mPicUpload = false, mRecordUpload = false;

    /**
     * Progress dialog shown during uploads; every failure path and the final response dismiss it.
     */
    private ProgressDialog mLoginDialog = null;

    /**
     * Recorded lesson attachments. Entries with isSendSuccess false are local recordings still to
     * be packed and uploaded, the rest already have a lesson id on the server.
     */
    private List<AnalysisRecordInfo> mRecordInfos = new ArrayList<AnalysisRecordInfo>();

    /**
     * Message view inside the progress dialog, set only once showDialog has inflated the dialog's
     * layout.
     */
    private TextView mDialogTitle = null;

    /**
     * Target file for the camera, chosen in openCameraPhoto and read back in onActivityResult for
     * request 2001.
     */
    private String mPhotoPath;

    private View mFaceContainerView;


    private AudioPlayView mAudioPlayView;

    /**
     * Track whether the emoji panel or the recorder panel is open; the show methods keep at most
     * one of them open at a time.
     */
    private boolean isVisbilityFace = false, isVisbilityMedia = false;

    private int opType = 0;

    /**
     * Tracks whether the soft keyboard was last opened by this screen, so the keyboard button
     * toggles between showing it and hiding everything.
     */
    private boolean isShowKeyBoard = false;

    private TextView voice_info;

    private EmojiGrid mEmojiGrid;

    private InputMethodRelativeLayout mSendmain_rly;

    /**
     * mupLoadMcvSuccessIndex counts lesson registrations that succeeded in the current batch;
     * editStart and editEnd hold the selection seen by the length-limit watcher.
     */
    private int mupLoadMcvSuccessIndex = 0, editStart, editEnd;

    private TextView sendtime;
    private ToggleButton mTogBtn;
    /**
     * Worker thread from the latest checkUpLoadFile pass; onReleaseView interrupts it.
     */
    private Thread mThread;

    @Override
    public void onGetClassByUserStart() {

    }

    /**
     * On a successful class fetch, the regrouped list replaces mClassInfos, is written to the
     * local class table and then preselected by initClassitem; a failed result leaves the list
     * unchanged.
     */
    @Override
    public void onGetClassByUserReturned(BaseModel result) {
        if (result.isOk()) {
            GetClassByUserModel tempGetClassByUserModel = (GetClassByUserModel) result;
            mClassInfos = JSONParse.regroupClassInfo(tempGetClassByUserModel);
            ClassInfosDAO tempClassInfosDAO = new ClassInfosDAO(null);
            tempClassInfosDAO.insertAll(mClassInfos);
            initClassitem();
        }
    }

    @Override
    public void onRerecordClick() {

    }

    /**
     * Called when the recorder finishes: hides the recorder panel and shows the player with the
     * new mp3 path and length, which checkUpLoadFile later uploads while the player stays visible.
     */
    @Override
    public void onSendClick() {
        mRecordView.setVisibility(View.GONE);
        setVoice(mRecordView.getRecordMp3Path(), mRecordView.getRecordLength());
    }

    /**
     * Keeps the context because the dialogs, toasts and activity casts below all use it; it must
     * be an Activity for those casts to work.
     */
    public SendNoticeActor(Context context, int layoutId) {
        super(context, layoutId);
        mContext = context;
    }

    /**
     * The presenter must exist before initView, because initView ends with getClassInfo, which may
     * call it.
     */
    @Override
    public void onCreateView() {
        super.onCreateView();
        mGetClassByUserPresenter = new GetClassByUserPresenter(this);
        initView();
    }

    /**
     * Uses the cached class list when it has entries; otherwise asks the presenter, passing the
     * current user id for both arguments, and onGetClassByUserReturned finishes the setup.
     */
    private void getClassInfo() {
        mClassInfos = AssignmentInfo.getInstance().getClasslist(mContext);

        if (mClassInfos == null || mClassInfos.size() == 0) {
            String userId = GlobalVariables.getCurrentUserInfo().getUserId();
            mGetClassByUserPresenter.getGetClassByUser(userId, userId);
        } else {
            initClassitem();
        }
    }

    /**
     * Binds views and listeners, then loads classes and, in edit mode, the existing text and
     * attachments; the adapter must be set before setOldData, which notifies it.
     */
    private void initView() {
         mRecordView = (RecordView)findViewById(R.id.rv);
        mNoticeListViewInfo = (NoticeListViewInfo) getIntent().getSerializableExtra("data");

        mLoginDialog = new ProgressDialog(getContext());
        mEditMessage = (EditText) findViewById(R.id.content);
        mPicGridView = (AllSizeGridView) findViewById(R.id.phase_grid);
        mChat_face = (ImageView) findViewById(R.id.chat_face);
        mPicture_icon_ig = (ImageView) findViewById(R.id.picture_icon_ig);
        mAudio_icon_ig = (ImageView) findViewById(R.id.audio_icon_ig);
        mWeike_icon_ig = (ImageView) findViewById(R.id.weike_icon_ig);
        mHidkey_ico_ig = (ImageView) findViewById(R.id.hidkey_ico_ig);
        voice_info = (TextView) findViewById(R.id.voice_info);
        mAudioPlayView = (AudioPlayView) findViewById(R.id.audioplayview_image_play);

        mTogBtn = (ToggleButton) findViewById(R.id.togBtn);
        sendtime = (TextView) findViewById(R.id.sendtime);
        sendtime.setOnClickListener(this);

        mAudio_del = (ImageView) mAudioPlayView.findViewById(R.id.audio_del);

        // The voice delete button is offered only for a new notice; in edit mode the text is
        // rebuilt with its emoji instead.
        if (mNoticeListViewInfo == null) {
            mAudio_del.setVisibility(View.VISIBLE);
        } else {
            emojiText();
            mAudio_del.setVisibility(View.GONE);
        }

        mAudio_del.setOnClickListener(this);

        mFaceContainerView = findViewById(R.id.chat_bottom_face_container);

        mClassname_tv = (TextView) findViewById(R.id.classname_tv);

        mSendmain_rly = (InputMethodRelativeLayout) findViewById(R.id.sendmain_rly);
        mSendmain_rly.setOnSizeChangedListenner(this);

        findViewById(R.id.class_lly).setOnClickListener(this);
        mChat_face.setOnClickListener(this);
        mPicture_icon_ig.setOnClickListener(this);
        mAudio_icon_ig.setOnClickListener(this);
        mWeike_icon_ig.setOnClickListener(this);
        mHidkey_ico_ig.setOnClickListener(this);

        mAdapter = new MyAdatper(mContext);
        mPicGridView.setAdapter(mAdapter);

        findViewById(R.id.fh).setOnClickListener(this);
        mSend = (Button) findViewById(R.id.finish);
        // The send button gets a transparent background and the publish label here, as the
        // layout's finish button is reused.
        mSend.setBackgroundColor(Color.parseColor("#00000000"));
        mSend.setText("发布");
        mSend.setOnClickListener(this);
        mSend.setClickable(true);

        mPicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions below mRecordInfos.size() are recordings and the rest are
                // pictures. The player gets true only for a local, unsent recording of a new
                // notice; otherwise it gets false. For a picture the viewer index is shifted, e.g.
                // with 2 recordings, position 3 opens picture 1.
                if (position < mRecordInfos.size()) {
                    if (mNoticeListViewInfo == null && !mRecordInfos.get(position).getIsSendSuccess()) {
                        CommonUtils.startCoursewareBasePlayerActivity(mContext, true, mRecordInfos.get(position).getPath(), "");

                    } else {
                        CommonUtils.startCoursewareBasePlayerActivity(mContext, false, mRecordInfos.get(position).getPath(), "");
                    }
                } else {
                    Intent mIntent = new Intent(mContext, PhotoItemShell.class);
                    mIntent.putStringArrayListExtra("urls", mPicPathList);
                    mIntent.putExtra("index", position - mRecordInfos.size());
                    mContext.startActivity(mIntent);
                }
            }
        });

        TextView title = (TextView) findViewById(R.id.center_title);
        title.setText("发布公告");

        // Returning false lets the edit text handle touches as usual.
        mEditMessage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // 按表情解析后的内容长度限制输入
        this.mEditMessage.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // The limit is checked on the text after emoji spans are converted back to message
                // form. Content reaching 500 characters is rejected, so at most 499 stay. The
                // character before the cursor is removed, e.g. cursor at 500 deletes range 499 to
                // 500. Setting the text again re-runs this watcher, which then finds the shorter
                // text and does nothing.
                int mMaxLength = 500;

                editStart = SendNoticeActor.this.mEditMessage.getSelectionStart();
                editEnd = SendNoticeActor.this.mEditMessage.getSelectionEnd();

                String content = ParseEmojiMessage.convertToMsg(SendNoticeActor.this.mEditMessage.getText(), mContext);
                EmojiParser mEmojiParser = EmojiParser.getInstance(mContext);

                content = mEmojiParser.parseEmoji(content);

                if (content.length() >= mMaxLength) {
                    ToastUtil.showShort(mContext, "最多只能输入" + mMaxLength + "字哦！");

                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    SendNoticeActor.this.mEditMessage.setText(s);
                    SendNoticeActor.this.mEditMessage.setSelection(tempSelection);
                }
            }
        });

        // Registers the recorder callbacks before the class list and old data are loaded.
        initEvent();

        getClassInfo();

        setOldData();
    }

    private void initEvent() {
        mRecordView.setOnButtonClickListener(this);
    }

    /**
     * Rebuilds the edited notice's text with emoji images. Each [e]name[/e] tag is looked up as
     * the drawable field emoji_name by reflection. Text before a tag is appended, then the tag as
     * a face span. For "hi[e]x[/e]!" this appends "hi", the face for x, then "!". If the field
     * lookup throws, the error is printed and content_last does not move, so that tag's raw text
     * is appended with the next slice.
     */
    private void emojiText() {
        String mNoticeMsg = mNoticeListViewInfo.getContent();
        Pattern patten = Pattern.compile("\\[e\\](.*?)\\[/e\\]", Pattern.CASE_INSENSITIVE);
        String phraseId;
        Matcher matcher = patten.matcher(mNoticeMsg);
        int content_last = 0;
        while (matcher.find()) {
            phraseId = matcher.group();
            int start = matcher.start();
            // 最新一个emjo前面的文字
            if (start >= 0) {
                // The start != 0 test means text is only appended when there is something between
                // the previous tag's end and this tag.
                if (content_last < start && start != 0) {
                    mEditMessage.append(mNoticeMsg.substring(content_last, start));
                    content_last = start;
                }
                try {
                    Field field = com.iflytek.edu.R.drawable.class.getDeclaredField("emoji_"
                            + phraseId.substring(phraseId.indexOf("]") + 1, phraseId.lastIndexOf("[")));
                    int resId = Integer.parseInt(field.get(null).toString());
                    // 得到对应的资源ID
                    if (resId != 0) {
                        // Only a tag that resolved to a drawable advances content_last past
                        // itself.
                        content_last = start + phraseId.length();
                        // 是emoji
                        String phraseId_emoji = phraseId.replace("[e]", "[").replace("[/e]", "]");
                        EmojiParser emojiParser = EmojiParser.getInstance(mContext);
                        String s = emojiParser.convertEmoji(phraseId_emoji);
                        // 把Unicode 转换为Emoji 表情
                        SpannableString sp = EmojiParser.getInstance(mContext).addFace(mContext, resId, s);
                        mEditMessage.append(sp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // If nothing was appended, the whole message is set as the text.
        if (content_last == 0) {
            mEditMessage.setText(mNoticeMsg);
        } else if (content_last < mNoticeMsg.length()) {
            // 表情后面的文字
            mEditMessage.append(mNoticeMsg.substring(content_last));
        }
        // Leaves the cursor at the end of the rebuilt text.
        mEditMessage.setSelection(mEditMessage.getText().length());
    }

    /**
     * In edit mode, splits the notice's thumbnails by type: type 0 entries become picture URLs,
     * all others become recordings already on the server, marked sent so they are never packed or
     * uploaded again.
     */
    private void setOldData() {
        if (mNoticeListViewInfo != null) {
            List<NoticeThumbInfo> mInfo = mNoticeListViewInfo.getmThumbList();
            for (int i = 0; i < mInfo.size(); i++) {
                NoticeThumbInfo mTempInfo = mInfo.get(i);

                if (mTempInfo.getmType() == 0) {
                    mPicPathList.add(mTempInfo.getmUrl());
                } else {
                    AnalysisRecordInfo mTempRecordInfo = new AnalysisRecordInfo();
                    mTempRecordInfo.setPath(mTempInfo.getmUrl());
                    mTempRecordInfo.setTime(mTempInfo.getmDuration());
                    mTempRecordInfo.setId(mTempInfo.getmLessID());
                    mTempRecordInfo.setPhoto(mTempInfo.getmThumbnail());
                    mTempRecordInfo.setIsSuccess(true);

                    mRecordInfos.add(mTempRecordInfo);
                }
            }
            mAdapter.notifyDataSetChanged();

            // A non-empty stored mp3 path is shown in the player with length 0.
            if (!mNoticeListViewInfo.getMp3Path().isEmpty()) {
                setVoice(mNoticeListViewInfo.getMp3Path(), 0);
            }

            mTogBtn.setChecked(mNoticeListViewInfo.isComment());//设置当前的评论状态
        }
    }

    /**
     * Message 274 carries a JSON object with the path and time of a lesson recorded on the device;
     * it is added as an unsent recording with a random id, so it will be packed and uploaded on
     * send. Every message id returns true.
     */
    @Override
    public boolean handleMessage(Context context, int msgID, Object param) {
        switch (msgID) {
            // 本地录制的微课，加入附件列表
            case 274: {
                JSONObject object = (JSONObject) param;
                String path = object.optString("path");
                String time = object.optString("time");
                // The class name is read but not used.
                object.optString("clsname");

                AnalysisRecordInfo mTempRecordInfo = new AnalysisRecordInfo();
                mTempRecordInfo.setPath(path);
                mTempRecordInfo.setTime(time);
                mTempRecordInfo.setId(UUID.randomUUID().toString());
                mTempRecordInfo.setIsSuccess(false);

                mRecordInfos.add(mTempRecordInfo);

                mAdapter.notifyDataSetChanged();
            }
            break;
        default:
            break;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 2001 is the camera. The photo is compressed in place to the same path; if the
        // native compressor throws, BitmapUtils is used instead and its returned path is what gets
        // added.
        if (requestCode == 2001) {
            // 相机返回
            File file = FileUtils.createFile(mPhotoPath);
            if (file.exists()) {
                String cache_path_notice_upload = mPhotoPath;

                try {
                    NativeUtil.compressBitmap(mPhotoPath, cache_path_notice_upload);
                } catch (Exception e) {
                    cache_path_notice_upload = BitmapUtils.compressImage(mPhotoPath, cache_path_notice_upload);
                }

                mPicPathList.add(cache_path_notice_upload);
                mAdapter.notifyDataSetChanged();

            } else {
                ToastUtil.showShort(mContext, "图片拍摄失败，请重新拍摄");
            }

        } else if (requestCode == 2002) {
            // 相册返回
            if (resultCode == Activity.RESULT_OK) {
                // Request 2002 is the gallery. Each selected image is compressed to a new temp
                // file named from the path's MD5 and the current time, so repeated picks of the
                // same image get distinct files.
                ArrayList<String> select = data.getStringArrayListExtra("select_result");

                if (select != null && !select.isEmpty()) {
                    hidAllViews();// 隐藏面板和输入法

                    List<String> mCompressPath = new ArrayList<String>();

                    for (String path : select) {
                        String temp = GlobalVariables.getTempPath() + PackageUtils.getMd5(path) + "_" + System.currentTimeMillis() + ".png";

                        try {
                            NativeUtil.compressBitmap(path, temp);
                            mCompressPath.add(temp);
                        } catch (Exception e) {
                            mCompressPath.add(BitmapUtils.compressImage(path, temp));
                        }
                    }

                    mPicPathList.addAll(mCompressPath);

                    mAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 11100) {
            //班级选择
            if (data != null) {
                // Request 11100 returns the chosen class ids from the class picker.
                List<String> selectClassIds = (List<String>) data.getSerializableExtra("list");
                checkSelect(selectClassIds);
            }
        }
    }


    /**
     * 选择的班级
     *
     * @param selectClassIds
     */
    private void checkSelect(List<String> selectClassIds) {

        //全部取消
        for (ClassInfo classInfo : mClassInfos) {
            classInfo.setSelected(false);
        }

        String clasNames = "";
        for (int i = 0; i < selectClassIds.size(); i++) {

            //与本地班级取交集
            for (int j = 0; j < mClassInfos.size(); j++) {
                // Only a local class whose id equals the returned id is marked.
                if (mClassInfos.get(j).getClassId().equals(selectClassIds.get(i))) {
                    mClassInfos.get(j).setSelected(true);
                    clasNames += mClassInfos.get(j).getClassName() + ",";
                }
            }
        }

        //全部选中时显示全部班级
        if (selectClassIds.size() == mClassInfos.size()) {
            clasNames = "全部班级";
        }

        mClassname_tv.setText(clasNames);

    }

    /**
     * For a new notice, preselects every class whose type is 0 and lists their names, e.g. "A,B,";
     * if all classes are type 0 the all-classes label is shown. An empty list selects none, and 0
     * equals 0, so the label is shown. Edit mode shows the notice's stored class name.
     */
    private void initClassitem() {
        int selectClassSize = 0;
        if (mNoticeListViewInfo == null) {

            String classname = "";
            for (ClassInfo clsInfo : mClassInfos) {
                if (clsInfo.getType() == 0) {
                    clsInfo.setSelected(true);
                    selectClassSize++;
                    classname += clsInfo.getClassName() + ",";
                } else {
                    clsInfo.setSelected(false);
                }
            }

            //全部选中时显示全部班级
            if (selectClassSize == mClassInfos.size()) {
                classname = "全部班级";
            }

            mClassname_tv.setText(classname);
        } else {
            mClassname_tv.setText(mNoticeListViewInfo.getClassname() + "");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.fh:
            ((Activity) mContext).finish();
            break;
        case R.id.finish:
            sendNotice();
            break;
        case R.id.audio_del:
            isVisbilityMedia = false;
            mAudioPlayView.setVisibility(View.GONE);
            mAudioPlayView.release();
            break;

        case R.id.chat_face://表情
            showFace();
            break;
        case R.id.picture_icon_ig:
            if (mNoticeListViewInfo != null) {
                ToastUtil.showShort(mContext, "编辑不能增加附件，请发送新的公告");
                break;
            }
            // Recordings and pictures share one limit of 9 attachments; return and break end the
            // handler the same way here.
            if (mRecordInfos.size() + mPicPathList.size() >= 9) {
                ToastUtil.showShort(mContext, "最多只能添加9个附件");
                return;
            }

            openCameraPhoto();
            break;

        case R.id.audio_icon_ig:
            if (mNoticeListViewInfo != null) {
                ToastUtil.showShort(mContext, "编辑不能增加或修改附件，请发送新的公告");
                break;
            }
            showAudio();
            break;
        case R.id.weike_icon_ig:

            if (mNoticeListViewInfo != null) {
                ToastUtil.showShort(mContext, "编辑不能增加或修改附件，请发送新的公告");
                break;
            }

            if (mRecordInfos.size() + mPicPathList.size() >= 9) {
                ToastUtil.showShort(mContext, "最多只能添加9个附件");
                return;
            }

            showMcvDialog();
            break;
        case R.id.class_lly:
            if (mNoticeListViewInfo != null) {
                ToastUtil.showShort(mContext, "编辑修改班级，请发送新的公告");
                break;
            }
            // The picker gets the whole class list with its current selection flags and replies
            // with request code 11100.
            Intent intent = new Intent();
            intent.setClass(mContext, SendChoseClassShell.class);
            intent.putExtra("list", (Serializable) mClassInfos);
            ((Activity) mContext).startActivityForResult(intent, 11100);

            break;
        case R.id.sendtime:
            // The current label is parsed back into milliseconds, or the current time is used
            // while it still reads "publish now"; CommonUtilsEx uses that value and updates the
            // same label.
            long mTimeNow = System.currentTimeMillis();
            if (sendtime.getText().toString().equals("立即发布")) {
                mTimeNow = System.currentTimeMillis();
            } else {
                mTimeNow = CommonUtils.getLongTime(sendtime.getText().toString());
            }
            CommonUtilsEx.timeCompToLocal(mTimeNow, sendtime, mContext, "不能选择过去时间");
            break;
        case R.id.hidkey_ico_ig:
            // Toggles the keyboard: when opening it, any open emoji or recorder panel is closed
            // first; otherwise hidAllViews closes the keyboard and both panels.
            if (!isShowKeyBoard) {
                showKeyBoardView();

                if (isVisbilityFace) {
                    isVisbilityFace = false;
                    mFaceContainerView.setVisibility(View.GONE);
                }

                if (isVisbilityMedia) {
                    isVisbilityMedia = false;
                    mRecordView.setVisibility(View.GONE);
                }
            } else {
                hidAllViews();
            }
            break;

        default:
            break;
        }
    }

    /**
     * Offers two routes: recording a new lesson, whose result later arrives through handleMessage,
     * or picking existing lessons, which go through sendAirMcvList.
     */
    private void showMcvDialog() {
        McvDialog dialog = new McvDialog(mContext);
        dialog.setMcvClickListener(new McvDialog.McvClickListener() {
            @Override
            public void createNewMcv() {
                CommonUtils.startCoursewareRecorderActivity(getContext(), null, GlobalVariables.getMcvRecordPath());
            }

            @Override
            public void openMcv() {
                AnalysisShowRecordGridViewDialog dialog = new AnalysisShowRecordGridViewDialog(mContext, R.style.FullScreemDialog);

                dialog.setOnShowRecordGridViewListener(new AnalysisShowRecordGridViewDialog.OnMultiAnalysisShowRecordGridViewListener() {
                    @Override
                    public void sure(List<McvInfo> mciInfo) {
                        sendAirMcvList(mciInfo);
                    }
                });

                dialog.show();
            }
        });
        dialog.createDialog().show();
    }

    /**
     * Existing lessons are added as sent recordings keyed by lesson id. A lesson id already in the
     * list is skipped, so picking the same lesson twice adds it once. A null list does nothing.
     */
    private void sendAirMcvList(List<McvInfo> mciInfo) {
        if (mciInfo != null) {
            for (int i = 0; i < mciInfo.size(); i++) {
                AnalysisRecordInfo mTempRecordInfo = new AnalysisRecordInfo();
                mTempRecordInfo.setPath(mciInfo.get(i).getUrl());
                mTempRecordInfo.setTime(mciInfo.get(i).getDurationTime() + "");
                mTempRecordInfo.setPhoto(mciInfo.get(i).getPhoto());
                mTempRecordInfo.setLessonId(mciInfo.get(i).getLessonId());
                mTempRecordInfo.setIsSuccess(true);

                if (!removeReset(mciInfo.get(i))) {
                    mRecordInfos.add(mTempRecordInfo);
                }
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Single-lesson form of sendAirMcvList with the same duplicate check; it also refreshes the
     * grid when the lesson was a duplicate.
     */
    private void sendAirMcv(McvInfo mcvInfo) {
        AnalysisRecordInfo mTempRecordInfo = new AnalysisRecordInfo();
        mTempRecordInfo.setPath(mcvInfo.getUrl());
        mTempRecordInfo.setTime(mcvInfo.getDurationTime() + "");
        mTempRecordInfo.setPhoto(mcvInfo.getPhoto());
        mTempRecordInfo.setLessonId(mcvInfo.getLessonId());
        mTempRecordInfo.setIsSuccess(true);

        if (!removeReset(mcvInfo)) {
            mRecordInfos.add(mTempRecordInfo);
        }

        mAdapter.notifyDataSetChanged();

    }

    /**
     * 检测重复的附件
     *
     * @param mcvInfo
     * @return
     */
    private boolean removeReset(McvInfo mcvInfo) {
        boolean result = false;
        for (int i = 0; i < mRecordInfos.size(); i++) {
            if (mRecordInfos.get(i).getLessonId().equals(mcvInfo.getLessonId())) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Closes the keyboard and whichever panel is open, and clears the matching flags.
     */
    private void hidAllViews() {
        isShowKeyBoard = false;
        CommonUtils.hideKeyboard(mEditMessage);

        if (isVisbilityFace) {
            isVisbilityFace = false;
            mFaceContainerView.setVisibility(View.GONE);
        }

        if (isVisbilityMedia) {
            isVisbilityMedia = false;
            mRecordView.setVisibility(View.GONE);
        }
    }

    private void showKeyBoardView() {
        isShowKeyBoard = true;
        CommonUtils.showKeyboard(mContext, mEditMessage);
    }

    /**
     * Send is disabled at once and re-enabled on every early return and on every outcome, so a
     * second tap can't start a parallel send. Empty or whitespace-only text is refused before
     * anything else.
     */
    private void sendNotice() {
        mSend.setClickable(false);
        mSelectClass = "";

        if (mEditMessage.getText().toString().trim().isEmpty()) {
            mSend.setClickable(true);
            ToastUtil.showShort(mContext, "请输入公告内容");
            return;
        }

        // A new notice needs at least one selected class; its ids are joined with trailing commas,
        // e.g. "12,34,".
        if (mNoticeListViewInfo == null) {
            for (int i = 0; i < mClassInfos.size(); i++) {
                if (mClassInfos.get(i).getIsSelected()) {
                    mSelectClass += mClassInfos.get(i).getClassId() + ",";
                }
            }

            if (mSelectClass.isEmpty()) {
                mSend.setClickable(true);
                ToastUtil.showShort(mContext, "请选择班级");
                return;
            }

            // Fresh result holder and cleared flags make this send run every needed stage from the
            // start.
            mCurrSendinfo = new SendPostInfo();
            mRecordUpload = false;
            mPicUpload = false;
            mAudioUpload = false;

            showDialog("正在上传");

            checkUpLoadFile();
        } else {
            httpRequest();
        }
    }

    /**
     * Each pass runs on a new thread and starts at most one stage, returning right after starting
     * it. A stage is started when it has data and its flag is still false. The stage's callback
     * sets the flag and calls this method again, so the order is recordings, pictures, voice, then
     * the post. Empty lists skip straight to the next stage.
     */
    private void checkUpLoadFile() {
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (mRecordInfos.size() > 0) {
                    if (!mRecordUpload) {
                        upLoadMcv();
                        return;
                    }
                }

                if (mPicPathList.size() > 0) {
                    if (!mPicUpload) {
                        upLoadPic();
                        return;
                    }
                }

                // The voice clip is sent only if a recording path exists and the player is still
                // visible; the delete button hides the player, so a removed clip is left out.
                if (!mAudioUpload && !mRecordView.getRecordMp3Path().isEmpty() && mAudioPlayView.getVisibility() == View.VISIBLE) {
                    mCurrSendinfo.voiceLength = (int) mRecordView.getRecordLength();
                    upLoadAudio(mRecordView.getRecordMp3Path());
                    return;
                }

                httpRequest();
            }
        });

        mThread.start();
    }

    /**
     * Packs every unsent recording into a package file and uploads the batch. A missing package
     * file aborts the whole send before anything is uploaded.
     */
    private void upLoadMcv() {
        List<String> pckPathList = new ArrayList<String>();
        for (int i = 0; i < mRecordInfos.size(); i++) {
            if (!mRecordInfos.get(i).getIsSendSuccess()) {
                String pckPath = McvUtils.pckMcv(mRecordInfos.get(i).getPath(), GlobalVariables.getMcvPackagePath());
                File file = new File(pckPath);

                if (!file.exists()) {
                    mSend.setClickable(true);
                    ToastUtil.showShort(getContext(), "文件不存在");
                    mLoginDialog.dismiss();
                    return;
                }

                pckPathList.add(pckPath);
            }
        }

        // When every recording is already on the server, nothing is uploaded; the stage is marked
        // done and the next pass moves on.
        if (pckPathList.size() == 0) {
            mRecordUpload = true;
            checkUpLoadFile();
        } else {
            // 上传MCV到Cloud
            OSSUploadHelper helper = new OSSUploadHelper();
            // Recording packages go under the "mcv/" upload type, pictures and audio under
            // "familyschool/".
            helper.setUploadType("mcv/");
            helper.setOSSUploadListener(new OSSUploadListener() {

                @Override
                public void onSuccess(List<String> url) {
                    // 请求创建录像课Session
                    upLoadMcvSuccess(url);
                }

                @Override
                public void onProcess(int process) {

                }

                @Override
                public void onFail() {
                    onUploadFail("发送失败，请稍后再试");
                }
            });

            helper.startUpload(pckPathList);
        }
    }

    /**
     * The counter is reset for each batch and advances only on responses with code 1. The
     * recording stage is marked done only when every URL in the batch has produced a lesson id;
     * any other response ends the send with an error.
     */
    private void upLoadMcvSuccess(final List<String> url) {
        mupLoadMcvSuccessIndex = 0;

        // Rebuilt with the same filter and order that upLoadMcv used to collect package paths, so
        // the i-th URL is paired with the i-th unsent recording's duration.
        List<AnalysisRecordInfo> unsentInfos = new ArrayList<AnalysisRecordInfo>();
        for (AnalysisRecordInfo info : mRecordInfos) {
            if (!info.getIsSendSuccess()) {
                unsentInfos.add(info);
            }
        }

        // One registration request per uploaded URL; replies may complete in any order, and only
        // the count of successes decides when the stage ends.
        for (int i = 0; i < url.size(); i++) {
            RequestParams mRequestParams = new RequestParams();
            mRequestParams.put("alipath", url.get(i));
            mRequestParams.put("title", "");
            mRequestParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
            mRequestParams.put("time", unsentInfos.get(i).getTime());

            HomeworkHttpHandler.getInstance().sendRequestUrl(mRequestParams, UrlFactory.getUploadMcv(), new HomeworkHttpHandler.HttpCallBack() {

                @Override
                public void success(String Json) {
                    int code = CommonJsonParse.getRequestCode(Json);
                    if (code == 1) {
                        JSONTokener jsonParser = new JSONTokener(Json);
                        // A reply whose body cannot be parsed still adds a null lesson id and
                        // still counts toward completion.
                        String lessid = null;
                        try {
                            JSONObject obj = (JSONObject) jsonParser.nextValue();
                            lessid = obj.optString("lessonId");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        mCurrSendinfo.addLessID(lessid);

                        // 最后一次上传
                        mupLoadMcvSuccessIndex++;

                        if (mupLoadMcvSuccessIndex == url.size()) {
                            mRecordUpload = true;
                            checkUpLoadFile();
                        }
                    } else {
                        onUploadFail("发送失败，请稍后再试");
                    }
                }

                @Override
                public void fail(String Json) {
                    onUploadFail("发送失败，请稍后再试");
                }
            });
        }
    }

    /**
     * The first returned URL becomes the notice's audio path. A missing file ends the send with
     * the file-not-found message.
     */
    private void upLoadAudio(String audio) {
        File file = new File(audio);
        if (!file.exists()) {
            onUploadFail("文件不存在");
        } else {
            // 上传音频到Cloud
            OSSUploadHelper helper = new OSSUploadHelper();
            helper.setUploadType("familyschool/");
            helper.setOSSUploadListener(new OSSUploadListener() {

                @Override
                public void onSuccess(List<String> url) {
                    mAudioUpload = true;
                    mCurrSendinfo.setAudioPath(url.get(0));
                    checkUpLoadFile();
                }

                @Override
                public void onProcess(int process) {

                }

                @Override
                public void onFail() {
                    onUploadFail("发送失败，请稍后再试");
                }
            });

            helper.startSingleUpload(audio);
        }
    }

    /**
     * Uploads every listed picture in one batch; on success the returned URL list is stored as the
     * notice's picture paths.
     */
    private void upLoadPic() {
        // 上传图片到Cloud
        List<String> piclist = new ArrayList<String>();
        for (int i = 0; i < mPicPathList.size(); i++) {
            String filepath = mPicPathList.get(i);
            piclist.add(filepath);
        }
        OSSUploadHelper helper = new OSSUploadHelper();
        helper.setUploadType("familyschool/");
        helper.setOSSUploadListener(new OSSUploadListener() {
            @Override
            public void onSuccess(List<String> url) {
                mCurrSendinfo.setPicPath(url);
                mPicUpload = true;
                checkUpLoadFile();
            }

            @Override
            public void onProcess(int process) {

            }

            @Override
            public void onFail() {
                onUploadFail("发送失败，请稍后再试");
            }
        });

        helper.startUpload(piclist);
    }

    /**
     * Runs on the UI thread because it is called from upload callbacks and from the worker thread
     * that checkUpLoadFile starts.
     */
    private void onUploadFail(final String msg) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showShort(mContext, msg);
                mSend.setClickable(true);
                mLoginDialog.dismiss();
            }
        });
    }

    /**
     * Posts the notice: new notices send classes, text, attachments and timing, edits send text,
     * timing and the comment flag. Only a reply with code 1 counts as success and closes the
     * screen; any other code or a failed request re-enables send.
     */
    private void httpRequest() {
        RequestParams mRequestParams = new RequestParams();

        if (mNoticeListViewInfo == null) {
            mRequestParams = getParams();
        } else {
            mRequestParams = getCompileParams();
        }

        HomeworkHttpHandler.getInstance().sendRequestUrl(mRequestParams, UrlFactoryEx.uplodNotice(), new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String Json) {
                int code = CommonJsonParse.getRequestCode(Json);
                if (code != 1) {
                    Toast.makeText(mContext, "发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    mSend.setClickable(true);
                    mLoginDialog.dismiss();
                } else {
                    Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT).show();
                    mLoginDialog.dismiss();
                    mSend.setClickable(true);
                    ((Activity) mContext).finish();
                }
            }

            @Override
            public void fail(String Json) {
                Toast.makeText(mContext, "发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
                mSend.setClickable(true);
                mLoginDialog.dismiss();
            }
        });
    }

    // 编辑请求的参数
    private RequestParams getCompileParams() {
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("noticeId", mNoticeListViewInfo.getID());

        String content = ParseEmojiMessage.convertToMsg(mEditMessage.getText(), mContext);
        EmojiParser mEmojiParser = EmojiParser.getInstance(mContext);

        mRequestParams.put("comments", mEmojiParser.parseEmoji(content));

        String timN = sendtime.getText().toString();
        Long targetT = CommonUtils.getLongTime(timN);
        // "Publish now", or any time not after the current moment, sends istimesend 0. A future
        // time sends istimesend 1 with the label text itself as sendTime.
        if (StringUtils.isContains(timN, "立即发布") || targetT <= System.currentTimeMillis()) {
            mRequestParams.put("istimesend", "0");
        } else {
            mRequestParams.put("sendTime", "" + sendtime.getText().toString());
            mRequestParams.put("istimesend", "1");
        }

        if (mTogBtn.isChecked()) {
            mRequestParams.put("iscomment", "1");
        } else {
            mRequestParams.put("iscomment", "0");
        }

        mRequestParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());

        return mRequestParams;
    }

    /**
     * Requires mSelectClass to be non-empty, as sendNotice ensures; the substring drops its
     * trailing comma, e.g. "12,34," becomes "12,34".
     */
    private RequestParams getParams() {
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("classids", mSelectClass.substring(0, mSelectClass.length() - 1));
        mRequestParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());

        String content = ParseEmojiMessage.convertToMsg(mEditMessage.getText(), mContext);

        EmojiParser mEmojiParser = EmojiParser.getInstance(mContext);
        mRequestParams.put("comments", mEmojiParser.parseEmoji(content));

        String json = getSourcejson();
        mRequestParams.put("uploadjson", json);
        String timN = sendtime.getText().toString();
        Long targetT = CommonUtils.getLongTime(timN);
        if (StringUtils.isContains(timN, "立即发布") || targetT <= System.currentTimeMillis()) {
            mRequestParams.put("istimesend", "0");
        } else {
            mRequestParams.put("sendTime", "" + sendtime.getText().toString());
            mRequestParams.put("istimesend", "1");
        }

        if (mTogBtn.isChecked()) {
            mRequestParams.put("iscomment", "1");
        } else {
            mRequestParams.put("iscomment", "0");
        }
        return mRequestParams;
    }

    /**
     * Builds the attachment array from mCurrSendinfo after the upload stages. Lesson ids of
     * recordings that were already on the server are appended after those registered during this
     * send.
     */
    private String getSourcejson() {
        for (int i = 0; i < mRecordInfos.size(); i++) {
            if (mRecordInfos.get(i).getIsSendSuccess()) {
                mCurrSendinfo.addLessID(mRecordInfos.get(i).getLessonId());
            }
        }

        JSONArray mArr = new JSONArray();

        try {
            // The audio entry carries sourcetype "8", a fixed index of 1 and the recorded length;
            // lesson entries carry sourcetype "9" and pictures "7", each indexed from 0 within its
            // group.
            if (mCurrSendinfo.getAudioPath() != null) {
                JSONObject mObjs = new JSONObject();
                mObjs.put("filepath", mCurrSendinfo.getAudioPath());
                mObjs.put("sourcetype", "8");
                mObjs.put("index", 1);
                mObjs.put("totalTime", mCurrSendinfo.voiceLength);
                mArr.put(mObjs);
            }

            if (mCurrSendinfo.getLessID() != null) {
                for (int i = 0; i < mCurrSendinfo.getLessID().size(); i++) {
                    JSONObject mObjs = new JSONObject();
                    mObjs.put("filepath", mCurrSendinfo.getLessID().get(i));
                    mObjs.put("sourcetype", "9");
                    mObjs.put("index", i);
                    mArr.put(mObjs);
                }
            }

            if (mCurrSendinfo.getPicPath().size() > 0) {
                for (int i = 0; i < mCurrSendinfo.getPicPath().size(); i++) {
                    JSONObject mObjs = new JSONObject();
                    mObjs.put("filepath", mCurrSendinfo.getPicPath().get(i));
                    mObjs.put("sourcetype", "7");
                    mObjs.put("index", i);
                    mArr.put(mObjs);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mArr.toString();
    }

    /**
     * Skipped while the activity is finishing. If the dialog is already up, only its message
     * changes. Otherwise it is made non-cancelable and shown, and then its content is replaced
     * with the login_dialog layout, whose message view is kept in mDialogTitle.
     */
    public void showDialog(String msg) {
        if (!((Activity) this.getContext()).isFinishing()) {
            if (mLoginDialog.isShowing()) {
                mDialogTitle.setText(msg);
            } else {
                mLoginDialog.setCanceledOnTouchOutside(false);
                mLoginDialog.setCancelable(false);

                mLoginDialog.show();
                View view = View.inflate(getContext(), R.layout.login_dialog, null);
                mDialogTitle = (TextView) view.findViewById(R.id.msg_txt);
                mDialogTitle.setText(msg);
                mLoginDialog.setContentView(view);
            }
        }
    }

    /**
     * Toggles the recorder panel; opening it closes the emoji panel and the keyboard so only one
     * input area is visible.
     */
    private void showAudio() {
        if (isVisbilityMedia) {
            isVisbilityMedia = false;
            mRecordView.setVisibility(View.GONE);
        } else {

            if (isVisbilityFace) {
                isVisbilityFace = false;
                mFaceContainerView.setVisibility(View.GONE);
            }

            isVisbilityMedia = true;
            mRecordView.setVisibility(View.VISIBLE);
            CommonUtils.hideKeyboard(mEditMessage);
            isShowKeyBoard = false;
        }
    }

    /**
     * Creates the emoji grid on first use. Closing the emoji panel brings the keyboard back;
     * opening it closes the recorder panel and the keyboard.
     */
    public void showFace() {
        if (mEmojiGrid == null) {
            mEmojiGrid = new EmojiGrid(mContext, mFaceContainerView);
            mEmojiGrid.setFaceOpreateListener(mOnFaceOprateListener);
        }

        if (isVisbilityFace) {
            isVisbilityFace = false;
            mFaceContainerView.setVisibility(View.GONE);
            CommonUtils.showKeyboard(mContext, mEditMessage);

        } else {

            if (isVisbilityMedia) {
                isVisbilityMedia = false;
                mRecordView.setVisibility(View.GONE);
            }

            isVisbilityFace = true;
            mFaceContainerView.setVisibility(View.VISIBLE);
            CommonUtils.hideKeyboard(mEditMessage);
            isShowKeyBoard = false;
        }
    }

    /**
     * Face selections are inserted at the cursor as spans; the delete key removes a whole face tag
     * at once instead of one character.
     */
    EmojiGrid.OnFaceOprateListener mOnFaceOprateListener = new EmojiGrid.OnFaceOprateListener() {
        @Override
        public void onFaceSelected(SpannableString faceName) {
            if (faceName != null) {
                int editStart = mEditMessage.getSelectionStart();
                Editable editable = mEditMessage.getEditableText();

                editable.insert(editStart, faceName);
            }
        }

        @Override
        public void onFaceDeleted() {
            int selection = mEditMessage.getSelectionStart();
            String text = mEditMessage.getText().toString();
            // 光标前是表情结尾时，删除整个表情
            if (selection > 0 && text.substring(selection - 1).indexOf("]") == 0) {
                int start = text.substring(0, selection - 1).lastIndexOf("[");
                int end = selection;
                if (start >= 0 && EmojiParser.getInstance(mContext).indexOfAlias(text.substring(start, end)) >= 0) {
                    mEditMessage.getText().delete(start, end);
                }
            }
        }

    };

    /**
     * Picks a fresh timestamped temp path for the camera and gives the chooser the current
     * attachment count and the limit of 9, so it can cap how many more may be picked.
     */
    private void openCameraPhoto() {
        mPhotoPath = GlobalVariables.getTempPath() + System.currentTimeMillis() + ".png";
        ChooseDialog dialog = new ChooseDialog((Activity) mContext, mPhotoPath, false);
        dialog.setData(mPicPathList.size() + mRecordInfos.size());
        dialog.setmMaxCount(9);
        dialog.popSelectDialog();
    }

    /**
     * Shows the player for the clip; the same value is passed as both of its path arguments.
     */
    private void setVoice(String url, long time) {
        mAudioPlayView.setVisibility(View.VISIBLE);
        mAudioPlayView.initData(time, url, url, false);
    }

    /**
     * A drop in layout height larger than a third of the screen is taken as the keyboard opening,
     * and both panels are closed. Example: with a 1920-pixel screen the threshold is 640, so 1800
     * to 1000 closes them. A zero height on either side is ignored.
     */
    @Override
    public void onSizeChange(boolean shrink, int oldHeight, int newHeight) {
        int screenHeight = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
        int heightDifference = screenHeight / 3;
        if (oldHeight != 0 && newHeight != 0 && oldHeight - newHeight > heightDifference) {
            if (isVisbilityFace) {
                isVisbilityFace = false;
                mFaceContainerView.setVisibility(View.GONE);

            }

            if (isVisbilityMedia) {
                isVisbilityMedia = false;
                mRecordView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.send_notice_homepage;
    }

    @Override
    public void onLoadView() {

    }

    /**
     * Detaches the view from the presenter so a late class-fetch reply does not reach this closed
     * screen.
     */
    @Override
    public void onCloseView() {
        mGetClassByUserPresenter.detachMvpView();
    }

    /**
     * Broadcasts message 6553 with no data and interrupts the upload worker thread if one was
     * started.
     */
    @Override
    public void onReleaseView() {
        AppModule.instace().broadcast(mContext, 6553, null);
        if (mThread != null) {
            mThread.interrupt();
        }
    }

    /**
     * Presents recordings followed by pictures as one grid; the context argument is not kept.
     */
    class MyAdatper extends BaseAdapter {

        public MyAdatper(Context context) {
        }

        /**
         * Example: 2 recordings and 3 pictures give 5 items.
         */
        public int getCount() {
            return mPicPathList.size() + mRecordInfos.size();
        }

        /**
         * Position 3 with 2 recordings returns picture 1; lower positions return the recording
         * itself.
         */
        public Object getItem(int position) {
            if (position >= mRecordInfos.size()) {
                return mPicPathList.get(position - mRecordInfos.size());
            } else {
                return mRecordInfos.get(position);
            }
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = ActivityCenter.getView(mContext, R.layout.gridview_item);
                holder.test_iv = (ImageView) convertView.findViewById(R.id.test_iv);
                holder.del_pic = (ImageView) convertView.findViewById(R.id.del_pic);
                holder.play_ico = (ImageView) convertView.findViewById(R.id.play_ico);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (position < mRecordInfos.size()) {
                holder.play_ico.setVisibility(View.VISIBLE);
                // Unsent recordings show the thumbnail.jpg file inside their local folder and can
                // always be deleted; sent ones show their photo URL and can be deleted only when
                // composing a new notice.
                if (!mRecordInfos.get(position).getIsSendSuccess()) {
                    ImageLoader.getInstance().displayImage("file://" + mRecordInfos.get(position).getPath() + "/thumbnail.jpg", holder.test_iv,
                            CommonLibraryApplication.getDisplayOption());

                    holder.del_pic.setVisibility(View.VISIBLE);
                    holder.del_pic.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Removes the entry matching the tapped recording by equals and then
                            // refreshes the grid.
                            for (int i = 0; i < mRecordInfos.size(); i++) {
                                if (mRecordInfos.get(i).equals(mRecordInfos.get(position))) {

                                    mRecordInfos.remove(i);
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    });

                } else {
                    ImageLoader.getInstance().displayImage(mRecordInfos.get(position).getPhoto(), holder.test_iv, CommonLibraryApplication.getDisplayOption());

                    if (mNoticeListViewInfo != null) {
                        holder.del_pic.setVisibility(View.GONE);
                    } else {
                        holder.del_pic.setVisibility(View.VISIBLE);
                        holder.del_pic.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                for (int i = 0; i < mRecordInfos.size(); i++) {
                                    if (mRecordInfos.get(i).equals(mRecordInfos.get(position))) {

                                        mRecordInfos.remove(i);
                                        notifyDataSetChanged();
                                    }
                                }
                            }
                        });
                    }
                }

            } else {
                holder.play_ico.setVisibility(View.GONE);
                if (mNoticeListViewInfo == null) {
                    holder.del_pic.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage("file://" + mPicPathList.get(position - mRecordInfos.size()), holder.test_iv,
                            CommonLibraryApplication.getDisplayOption());
                    holder.del_pic.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            for (int i = 0; i < mPicPathList.size(); i++) {
                                if (mPicPathList.get(i).equals(mPicPathList.get(position - mRecordInfos.size()))) {

                                    mPicPathList.remove(i);
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    });
                } else {
                    holder.del_pic.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage(mPicPathList.get(position - mRecordInfos.size()), holder.test_iv,
                            CommonLibraryApplication.getDisplayOption());
                }
            }
            return convertView;
        }

        /**
         * Caches the thumbnail, delete and play icons of a recycled grid cell.
         */
        class ViewHolder {
            ImageView test_iv, del_pic, play_ico;
        }
    }
}
