/*
 * Comment editor panel with text input, emoji picker, voice recording, and photo and courseware
 * entry points. showViewType picks between the input row and the button row, which both start
 * hidden, and attaches the caller's submit listener. Photo paths flow through mPhotoPath:
 * openCameraPhoto sets a temp target for the chooser dialog, and getCameraPath or getPhotoPath
 * compress into a new timestamped file and keep that path. The emoji grid and the soft keyboard
 * are toggled against each other through isVisbilityFace, and touching the input field closes the
 * grid.
 */
package com.iflytek.commonlibrary.views;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.dialogs.ChooseDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.edu.smartlearning.emoji.EmojiGrid;
import com.iflytek.edu.smartlearning.emoji.EmojiParser;
import com.iflytek.elpmobile.framework.commonui.ImageTextContentImageButton;
import com.iflytek.elpmobile.utils.StringUtils;

/**
 * @功能描述 学生空间朋友圈 文件夹 评论
 */
public class CommentView extends LinearLayout implements View.OnClickListener {
    /**
     * Type strings for showViewType; only InputView is tested, so any other value selects the
     * button row.
     */
    public static final String ButtonView = "button";
    public static final String InputView = "input";
    private static final String TAG = "CommentView";
    private static final int PROGRESS_ID = 100;
    private static final int PROGRESS_ID_BAR = 101;
    private Context mContext;
    private RelativeLayout mInputLinear = null;
    private LinearLayout mBtnLinear = null;
    private EditText mInputEdt = null;

    private LinearLayout mRecord_lly;
    private AudioRecordView mAudioRecordView;

    /* 表情选择 */
    private EmojiGrid mEmojiGrid;
    private boolean isVisbilityFace = false;
    private View mFaceContainerView;
    private ImageTextContentImageButton mChatFace;

    private String mPhotoPath = null;

    /**
     * 语音评论界面是否显示
     */
    private boolean isShowAudioView = false;

    public CommentView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    /**
     * @Title: showViewType
     * @Description: 展示输入框或按钮视图
     * @param type
     * @param lis
     */
    public void showViewType(String type, OnClickListener lis) {
        if (StringUtils.isEqual(InputView, type)) {
            mInputLinear.setVisibility(VISIBLE);
            mBtnLinear.setVisibility(GONE);
            // The same listener goes to the send button in input mode and to the publish button
            // otherwise; the cancel button is hidden in button mode.
            findViewById(R.id.fasong_btn).setOnClickListener(lis);
        } else {
            mBtnLinear.setVisibility(VISIBLE);
            mInputLinear.setVisibility(GONE);
            findViewById(R.id.quxiao_btn).setVisibility(GONE);
            findViewById(R.id.fabiao_btn).setOnClickListener(lis);
        }
    }

    /**
     * Returns the live Editable of whichever EditText is current, including one passed to
     * editListener(EditText).
     */
    public Editable getInputString() {
        return null == mInputEdt ? null : mInputEdt.getText();
    }

    /**
     * @Title: delInputString
     * @Description: 清除内容
     */
    public void delInputString() {
        mInputEdt.setText("");
    }

    /**
     * 得到相机保存的路径
     */
    public String getCameraPath() {
        // Each call compresses the path held in mPhotoPath into a new millisecond-named .jpg in
        // the temp folder and replaces mPhotoPath with the result, so a second call starts from
        // the first call's output.
        String despath = GlobalVariables.getTempPath() + System.currentTimeMillis() + ".jpg";
        mPhotoPath = CommonUtils.getBitmapCompressPath(mPhotoPath, despath);
        return mPhotoPath;
    }

    /**
     * Read straight from the recorder's field; removeMic resets it to an empty string.
     */
    public String getAudioPath() {
        return mAudioRecordView.mAudioPath;
    }

    /**
     * 移除语音
     */
    public void removeMic() {
        mRecord_lly.setVisibility(View.GONE);
        // The path is cleared before the recorded file is deleted, so getAudioPath returns empty
        // afterwards.
        mAudioRecordView.mAudioPath = "";
        mAudioRecordView.deleteRecorderFile();

    }

    /**
     * @Title: getPhotoPath
     * @Description: 得到选择的相片路径
     * @param path
     * @return String
     */
    public String getPhotoPath(String path) {
        String despath = GlobalVariables.getTempPath() + System.currentTimeMillis() + ".jpg";
        mPhotoPath = CommonUtils.getBitmapCompressPath(path, despath);
        return mPhotoPath;
    }

    private void initView(Context con) {

        LayoutInflater li = (LayoutInflater) con
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.comment_view_xml, this);

        this.mRecord_lly = findViewById(R.id.record_lly);
        // The recorder is created in code and placed inside record_lly, so hiding that container
        // hides the recorder too.
        this.mAudioRecordView = new AudioRecordView(mContext);
        mRecord_lly.addView(mAudioRecordView);
        mAudioRecordView.setData("", 0, true, true);
        this.findViewById(R.id.picture_icon_ig).setOnClickListener(this);
        this.findViewById(R.id.audio_icon_ig).setOnClickListener(this);
        this.findViewById(R.id.weike_icon_ig).setOnClickListener(this);

        mInputLinear = (RelativeLayout) findViewById(R.id.top_input_view_rl);
        mBtnLinear = (LinearLayout) findViewById(R.id.top_btn_view_ll);
        mInputEdt = (EditText) findViewById(R.id.input_edt);
        // Both rows and the recorder start hidden; nothing shows until showViewType is called.
        mInputLinear.setVisibility(GONE);
        mBtnLinear.setVisibility(GONE);
        mRecord_lly.setVisibility(GONE);
        isShowAudioView = false;
        initBottomView();
        editListener();
    }

    private void initBottomView() {
        mChatFace = (ImageTextContentImageButton) findViewById(R.id.chat_face);
        mFaceContainerView = findViewById(R.id.chat_bottom_face_container);
        findViewById(R.id.audio_cancel_iv).setOnClickListener(this);
        mChatFace.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.picture_icon_ig) {
            openCameraPhoto();
        } else if (v.getId() == R.id.audio_icon_ig) {
            // While isShowAudioView is false, each tap shows the recorder panel and calls
            // switchAudioStartStop(false).
            if (!isShowAudioView) {
                mRecord_lly.setVisibility(View.VISIBLE);
                mAudioRecordView.switchAudioStartStop(false);
            }
        } else if (v.getId() == R.id.weike_icon_ig) {
            CommonUtils.startCoursewareRecorderActivity(getContext(), null, GlobalVariables.getMcvRecordPath());

        } else if (v.getId() == R.id.chat_face) {
            showFace();
        } else if (v.getId() == R.id.audio_cancel_iv) {
            mRecord_lly.setVisibility(View.GONE);
        } else {
            Log.e("CommentView", "CommentViewonClick is Error!");
        }
    }

    private void openCameraPhoto() {
        mPhotoPath = GlobalVariables.getTempPath() + "/cache.jpg";
        // The cast needs the view to be hosted in an Activity context; any other context throws
        // ClassCastException.
        ChooseDialog dialog = new ChooseDialog((Activity) getContext(), mPhotoPath, true);
        dialog.popSelectDialog();
    }

    private void editListener() {
        mInputEdt.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isVisbilityFace = false;
                mFaceContainerView.setVisibility(GONE);
                // Returning false lets the EditText still handle the touch, so focus and cursor
                // placement work as usual.
                return false;
            }
        });
    }

    /**
     * Replaces the field, so emoji insertion, deletion, keyboard toggling and getInputString then
     * act on the given EditText instead of the inflated one.
     */
    public void editListener(EditText editText) {
        this.mInputEdt = editText;
        mInputEdt.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isVisbilityFace = false;
                mFaceContainerView.setVisibility(GONE);
                return false;
            }
        });
    }

    public void showFace() {
        // The grid is built lazily on first use and bound to the face container.
        if (null == mEmojiGrid) {
            mEmojiGrid = new EmojiGrid(mContext, mFaceContainerView);
            mEmojiGrid.setFaceOpreateListener(mOnFaceOprateListener);
        }

        // When the grid is open it closes and the keyboard returns; otherwise the grid opens and
        // the keyboard hides.
        if (isVisbilityFace) {
            isVisbilityFace = false;
            mFaceContainerView.setVisibility(GONE);
            CommonUtils.showKeyboard(mContext, mInputEdt);
        } else {
            isVisbilityFace = true;
            mFaceContainerView.setVisibility(View.VISIBLE);
            CommonUtils.hideKeyboard(mInputEdt);
        }
    }

    EmojiGrid.OnFaceOprateListener mOnFaceOprateListener = new EmojiGrid.OnFaceOprateListener() {
        @Override
        public void onFaceSelected(SpannableString spanEmojiStr) {
            if (null != spanEmojiStr) {
                mInputEdt.append(spanEmojiStr);
            }
        }

        @Override
        public void onFaceDeleted() {
            // Deletes one character before the cursor, or a whole emoji alias when the text there
            // ends in "]"; with the cursor at position 0 nothing changes.
            int selection = mInputEdt.getSelectionStart();
            String text = mInputEdt.getText().toString();
            if (selection > 0) {
                // 光标前是表情结尾时整段删除
                String text2 = text.substring(selection - 1, selection);
                if ("]".equals(text2)) {
                    // Searches backwards from the "]" for the nearest "[". For example,
                    // "hi[1f001]" with the cursor at the end becomes "hi". When that is no emoji,
                    // only the "]" is removed.
                    int start = text.lastIndexOf("[", selection - 1);
                    int end = selection;
                    if (start >= 0 && EmojiParser.getInstance(getContext()).indexOfAlias(text.substring(start, end)) >= 0) {
                        mInputEdt.getText().delete(start, end);
                        return;
                    }
                }
                mInputEdt.getText().delete(selection - 1, selection);
            }
        }
    };
}
