/*
 * Drives a full-screen quick-correction page that walks a flat list of sticky items taken from the
 * QuickPreviewInfoInstance singleton and shows one resource at a time. The list holds student
 * headers (type 4, cast to QuickPreviewStudentModel), answer cards (type 2,
 * QuickPreviewStuCardInfos) and image or audio resources (type 5, QuickPreviewRessourcesInfo). UI
 * setup and the first load wait until the upload service is bound, because several checks go
 * through its QuickBinder. Navigation moves mImgIndex, and the find*PicPosition helpers re-point
 * the current card and student at once, while getData replaces the current resource only when the
 * page is refreshed. Marks, revise, collect, good-set, annotation and send-back actions change the
 * in-memory models first and then post UploadQuickInfo objects on the EventBus tag upload_quick,
 * and onDestroy posts list-refresh events according to flags set along the way.
 */
package com.iflytek.homework.checkhomework.quickcorrect;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.db.dao.OffLineWorkFrameDAO;
import com.iflytek.commonlibrary.db.dao.OffLineWorkMaterialDAO;
import com.iflytek.commonlibrary.db.dao.OffLineWorkQuesDAO;
import com.iflytek.commonlibrary.dialogs.CommonDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.homeworkdetail.other.EventHomeworkDetail;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.module.checkwork.canvas.PaintView;
import com.iflytek.commonlibrary.module.checkwork.canvas.TouchView;
import com.iflytek.commonlibrary.module.checkwork.canvas.WBPathEx;
import com.iflytek.commonlibrary.module.viewqanda.AnswerSheetWorkViewQAndAShell;
import com.iflytek.commonlibrary.module.viewqanda.BankWorkViewQAndAShell;
import com.iflytek.commonlibrary.module.viewqanda.ElectronicWorkViewQAndAShell;
import com.iflytek.commonlibrary.module.viewqanda.VolumeWorkViewQAndAShell;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.commonlibrary.views.recyclerview.stikyitem.BaseStikyItemModel;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.OSUtils;
import com.iflytek.elpmobile.utils.PackageUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.checkhomework.JudgeStudentHomeWorkShell;
import com.iflytek.homework.checkhomework.dialog.RepulseConfirmDialog;
import com.iflytek.homework.checkhomework.quickpreview.CorrectPopupwindow;
import com.iflytek.homework.checkhomework.quickpreview.QuickPreviewStudentModel;
import com.iflytek.homework.checkhomework.quickpreview.event.RefreshCorrectStatusEvent;
import com.iflytek.homework.checkhomework.quickpreview.event.RefreshCorrectWorkListEvent;
import com.iflytek.homework.checkhomework.quickpreview.event.UploadQuickInfoEvent;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.GetLabelListData;
import com.iflytek.homework.model.HomeworkCoarseInfo;
import com.iflytek.homework.model.QuickPreviewInfo;
import com.iflytek.homework.model.QuickPreviewQuestionsInfo;
import com.iflytek.homework.model.QuickPreviewRessourcesInfo;
import com.iflytek.homework.model.QuickPreviewStuCardInfos;
import com.iflytek.homework.model.UploadQuickInfo;
import com.iflytek.homework.upload.helpers.QuickBinder;
import com.iflytek.homework.utils.QuickPreviewInfoInstance;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.speech.media.AudioPlayView;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so every clickable view registered in initUI goes
 * through the single onClick switch, which is keyed on the view id.
 */
public class QuickCorrectDetailActivity extends BaseShellEx implements View.OnClickListener {
    /**
     * Intent extra keys shared by startActivity and onCreateShell; the index is a position in the
     * shared sticky item list, not an image count.
     */
    private static final String EXTRA_INDEX = "index";
    private static final String EXTRA_WORK_ID = "workid";
    private static final String EXTRA_HOMEWORK_COARSE_INFO = "homeworkCoarseInfo";

    /**
     * Stroke colour and width applied to the annotation canvas in initTouchView.
     */
    private static final int PEN_COLOR = Color.RED;
    private static final int PEN_WIDTH = 2;

    /**
     * Request code used by go2Judge when the student is not yet judged; onActivityResult reacts
     * only to this code.
     */
    private static final int REQUEST_CODE_JUDGE = 0x1000;

    private MarqueeTextView mTvHeadTitle;
    private TextView mTvBigTitle;

    /**
     * Image view with a drawing overlay. It stays null until the service connects and initUI runs,
     * which is why onBackPressed checks it first.
     */
    private TouchView mImgTouchView;
    private TextView mTvIndexIndicator;
    private TextView mTvTips;
    private TextView mTvSOrder;
    private View mIvReviseAfter;
    private TextView mTvNoPic;
    private AudioPlayView mAudioPlayView;

    private View mLlImgOperate;
    private ImageView mIvDelete;
    private ImageView mIvUndo;
    private ImageView mIvRotate;
    private ImageView mIvMore;

    private View mLlRepulse;
    private ImageView mIvRepulseText;
    private ImageView mIvRepulse;
    private TextView mTvRepulse;
    private View mLlCollect;
    private ImageView mIvCollectText;
    private ImageView mIvCollect;
    private TextView mTvCollect;
    private View mLlJudge;
    private ImageView mIvJudgeText;
    private ImageView mIvJudge;
    private View mLlGoodSet;
    private ImageView mIvGoodSet;
    private TextView mTvGoodSet;
    private View mLlCorrect;
    private ImageView mIvCorrect;
    private TextView mTvCorrect;

    private LinearLayout mSingleLayout;
    private ImageView mIvSingleRight;
    private ImageView mIvSingleHalfRight;
    private ImageView mIvSingleError;

    private LinearLayout mMultiLayout;
    private TextView mTvMulti;
    private ImageView mIvMultiArrow;

    /**
     * conn is kept so onDestroy can unbind the same connection. mQuickBinder is set only inside
     * onServiceConnected, so every path that reaches checkQuickCorrectRemarkIsUploadFinished must
     * run after binding.
     */
    private ServiceConnection conn;
    private QuickBinder mQuickBinder;

    /**
     * Current position state. mCurrInfo is the raw item at mImgIndex and the resource is replaced
     * in getData. The card and student model are replaced earlier, as soon as findNextPicPosition
     * or findPrePicPosition moves the index.
     */
    private BaseStikyItemModel mCurrInfo;
    private QuickPreviewRessourcesInfo mCurrQuickPreviewRessourcesInfo;
    private QuickPreviewStuCardInfos mCurrQuickPreviewStuCardInfos;
    private QuickPreviewStudentModel mCurrQuickPreviewStudentModel;
    private HomeworkCoarseInfo mHomeworkCoarseInfo;
    private String mWorkid;
    /**
     * Created lazily by getSaveImgLoadingDialog and reused for every bitmap save and rotation.
     */
    private LoadingDialog mSaveImgLoadingDialog;

    /**
     * Static launcher for callers. The HomeworkCoarseInfo travels as a Serializable extra and is
     * cast back in onCreateShell.
     */
    public static void startActivity(Context context, int index, String workid, HomeworkCoarseInfo homeworkCoarseInfo) {
        Intent startIntent = new Intent(context, QuickCorrectDetailActivity.class);
        startIntent.putExtra(EXTRA_INDEX, index);
        startIntent.putExtra(EXTRA_WORK_ID, workid);
        startIntent.putExtra(EXTRA_HOMEWORK_COARSE_INFO, homeworkCoarseInfo);
        context.startActivity(startIntent);
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.quick_correct_activity);
        // Registered before binding so upload result events can reach onUploadQuickInfoEvent;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        if (null != intent) {
            // Defaults to position 0 when the extra is missing; initData starts its image search
            // at this position.
            selectIndex = intent.getIntExtra(EXTRA_INDEX, 0);
            mWorkid = intent.getStringExtra(EXTRA_WORK_ID);
            mHomeworkCoarseInfo = (HomeworkCoarseInfo) intent.getSerializableExtra(EXTRA_HOMEWORK_COARSE_INFO);
        }
        // Works directly on the list handed out by QuickPreviewInfoInstance; removeCurrentStudent
        // later deletes items through this reference.
        mRecyclerItems = QuickPreviewInfoInstance.getInstance().getmRecyclerItems();

        // Views are not looked up here; that waits for the service connection below.
        bindService();
    }

    /**
     * Binds to the upload service. On connection it stores the binder and only then builds the UI
     * and loads the first image, so the views, mQuickBinder and the current models all become
     * usable together.
     */
    private void bindService() {
        conn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // initUI must run before initData, because initData's refresh writes into the
                // views that initUI looks up.
                mQuickBinder = (QuickBinder) service;

                initUI();
                initData();
            }
        };
        Intent intent = new Intent();
        // The service is named explicitly and limited to this app's package; BIND_AUTO_CREATE
        // creates it if it is not already running.
        intent.setComponent(new ComponentName("com.iflytek.homework", "com.iflytek.homework.upload.helpers.UploadQuickService"));
        intent.setPackage(getPackageName());
        bindService(intent, conn, BIND_AUTO_CREATE);
    }

    /**
     * Looks up every view and routes all clicks to onClick. mIvMore is null-checked because the
     * layout may not contain it; the other views are used without a check.
     */
    private void initUI() {
        mTvHeadTitle = (MarqueeTextView) findViewById(R.id.tv_head_title);
        mTvBigTitle = (TextView) findViewById(R.id.tv_big_title);
        mTvIndexIndicator = (TextView) findViewById(R.id.tv_index_indicator);
        mImgTouchView = (TouchView) findViewById(R.id.pv_img);
        initTouchView();

        mAudioPlayView = (AudioPlayView) findViewById(R.id.audioplayview_image_play);
        mTvTips = (TextView) findViewById(R.id.tv_tips);
        mTvSOrder = (TextView) findViewById(R.id.tv_sorder);
        mIvReviseAfter = findViewById(R.id.iv_revise_after);
        mTvNoPic = (TextView) findViewById(R.id.tv_no_pic);
        mLlImgOperate = findViewById(R.id.ll_img_operate);
        mIvDelete = (ImageView) findViewById(R.id.iv_delete);
        mIvUndo = (ImageView) findViewById(R.id.iv_undo);
        mIvRotate = (ImageView) findViewById(R.id.iv_rotate);
        mIvMore = (ImageView) findViewById(R.id.iv_more);
        mLlRepulse = findViewById(R.id.ll_repulse);
        mIvRepulseText = (ImageView) findViewById(R.id.iv_repulse_text);
        mIvRepulse = (ImageView) findViewById(R.id.iv_repulse);
        mTvRepulse = (TextView) findViewById(R.id.tv_repulse);
        mLlCollect = findViewById(R.id.ll_collect);
        mIvCollectText = (ImageView) findViewById(R.id.iv_collect_text);
        mIvCollect = (ImageView) findViewById(R.id.iv_collect);
        mTvCollect = (TextView) findViewById(R.id.tv_collect);
        mLlJudge = findViewById(R.id.ll_judge);
        mIvJudgeText = (ImageView) findViewById(R.id.iv_judge_text);
        mIvJudge = (ImageView) findViewById(R.id.iv_judge);
        mLlGoodSet = findViewById(R.id.ll_good_set);
        mIvGoodSet = (ImageView) findViewById(R.id.iv_good_set);
        mTvGoodSet = (TextView) findViewById(R.id.tv_good_set);
        mLlCorrect = findViewById(R.id.ll_correct);
        mIvCorrect = (ImageView) findViewById(R.id.iv_correct);
        mTvCorrect = (TextView) findViewById(R.id.tv_correct);
        mSingleLayout = (LinearLayout) findViewById(R.id.single_layout);
        mIvSingleRight = (ImageView) findViewById(R.id.iv_single_right);
        mIvSingleHalfRight = (ImageView) findViewById(R.id.iv_single_half_right);
        mIvSingleError = (ImageView) findViewById(R.id.iv_single_wrong);

        mMultiLayout = (LinearLayout) findViewById(R.id.multi_layout);
        mTvMulti = (TextView) findViewById(R.id.tv_multi);
        mIvMultiArrow = (ImageView) findViewById(R.id.iv_multi_arrow);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.iv_switch_pre_student).setOnClickListener(this);
        findViewById(R.id.iv_switch_next_student).setOnClickListener(this);
        findViewById(R.id.tv_view_qanda).setOnClickListener(this);
        findViewById(R.id.iv_img_pre).setOnClickListener(this);
        findViewById(R.id.iv_img_next).setOnClickListener(this);
        mIvDelete.setOnClickListener(this);
        mIvUndo.setOnClickListener(this);
        mIvRotate.setOnClickListener(this);
        if (mIvMore != null) {
            mIvMore.setOnClickListener(this);
        }
        mLlRepulse.setOnClickListener(this);
        mLlCollect.setOnClickListener(this);
        mLlJudge.setOnClickListener(this);
        mLlGoodSet.setOnClickListener(this);
        mLlCorrect.setOnClickListener(this);
        mIvSingleRight.setOnClickListener(this);
        mIvSingleHalfRight.setOnClickListener(this);
        mIvSingleError.setOnClickListener(this);
        mMultiLayout.setOnClickListener(this);
    }

    /**
     * Lazily creates one loading dialog and reuses it for all save and rotate operations.
     */
    private LoadingDialog getSaveImgLoadingDialog() {
        if (null == mSaveImgLoadingDialog) {
            mSaveImgLoadingDialog = XrxDialogUtil.createLoadingDialog(this, null);
        }
        return mSaveImgLoadingDialog;
    }

    /**
     * Sets pen and drawing mode 0, then wires two listeners. One is a Glide ready callback that
     * switches to mode 2 and shows rotate only when the loaded URL still matches the view's
     * current image. The other is a path-list listener that toggles the undo and delete buttons as
     * strokes change.
     */
    private void initTouchView() {
        mImgTouchView.setDrawMode(0);
        mImgTouchView.setLineColor(PEN_COLOR);
        mImgTouchView.setLineWidth(PEN_WIDTH);
        mImgTouchView.getPaintView().initSavePathCount();
        mImgTouchView.setTouchViewEventListener(new TouchView.TouchViewEventListener() {
            @Override
            public void onResourceReady(String url, ImageView imageView, GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                // The URL comparison ignores a late load for an image the user has already moved
                // away from, so rotate is not enabled for the wrong picture.
                if (TextUtils.equals(url, mImgTouchView.getImgUrl())) {
                    mImgTouchView.setDrawMode(2);
                    mIvRotate.setVisibility(View.VISIBLE);
                }
            }
        });
        mImgTouchView.getPaintView().setTouchEventListener(new PaintView.TouchEventListener() {
            @Override
            public void onPathListChanged(final ArrayList<WBPathEx> pathList) {
                // Wrapped in runOnUiThread so the visibility updates run on the main thread,
                // whatever thread delivered the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pathList == null || pathList.isEmpty()) {
                            mIvUndo.setVisibility(View.GONE);
                            String commentPath = mCurrQuickPreviewRessourcesInfo.getCommentpath();
                            if (!TextUtils.isEmpty(commentPath) && commentPath.startsWith("file://")
                                    && checkQuickCorrectRemarkIsUploadFinished(commentPath.substring("file://".length()))
                                    ) {
                                mIvDelete.setVisibility(View.VISIBLE);
                            } else {
                                mIvDelete.setVisibility(View.GONE);
                            }
                        } else {
                            mIvDelete.setVisibility(View.VISIBLE);
                            mIvUndo.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the canvas to mode 0 with no rotation and a fresh saved-path count, and hides
     * delete, undo and rotate. They reappear through the initTouchView listeners once the new
     * image loads or strokes are drawn.
     */
    private void resetTouchView() {
        mImgTouchView.setDrawMode(0);
        mImgTouchView.resetRotate();
        mImgTouchView.getPaintView().initSavePathCount();
        mIvDelete.setVisibility(View.GONE);
        mIvUndo.setVisibility(View.GONE);
        mIvRotate.setVisibility(View.GONE);
    }

    /**
     * Builds the local file for saved annotations and rotations. It uses a temp0 folder under
     * HomeWork/<package name> on external storage, created on demand, and names the file with the
     * MD5 of the backup comment path, or the source path when there is none, plus .png.
     */
    private String getRotateImgSaveFilePath() {
        // The literal 0 is appended to the folder name, giving temp0.
        File f = new File(OSUtils.getSdCardDirectory() + File.separator + "HomeWork" + File.separator + getPackageName() + File.separator + "temp" + 0);
        if (!f.exists()) {
            f.mkdirs();
        }
        String loadPath;
        if (!TextUtils.isEmpty(mCurrQuickPreviewRessourcesInfo.getCommentpathBackUp())) {
            loadPath = mCurrQuickPreviewRessourcesInfo.getCommentpathBackUp();
        } else {
            loadPath = mCurrQuickPreviewRessourcesInfo.getSourcepath();
        }
        // The name depends only on the load path, so repeated saves for the same resource
        // overwrite one file instead of adding new ones.
        String fileName = PackageUtils.getMd5(loadPath);
        fileName += ".png";

        return new File(f, fileName).getAbsolutePath();
    }

    /**
     * Starts one before selectIndex so that an image at selectIndex itself is chosen; for example,
     * selectIndex 3 scans from 3 upward. The helper also sets the current card and student before
     * refreshStudent draws the page.
     */
    private void initData() {
        mImgIndex = findNextPicPosition(selectIndex - 1);
        refreshStudent(true, true);
    }

    @Override
    public void onBackPressed() {
        // mImgTouchView is null until the service has connected, so back works normally during
        // that window.
        if (null == mImgTouchView) {
            super.onBackPressed();
            return;
        }
        // isNeedSave reports strokes drawn since the last save, which decides whether a new bitmap
        // must be rendered.
        if (mImgTouchView.getPaintView().isNeedSave()) {
            CommonDialog commonDialog = new CommonDialog(this);
            commonDialog.setMessage("是否保存批注图片");
            commonDialog.setConfirmClickListener(new CommonDialog.ConfirmClickListener() {
                @Override
                public void onConfirmClick(View view) {
                    // The bitmap is rendered at the view's current size into the same MD5-named
                    // file that rotation uses.
                    mImgTouchView.savePathBitmap(mImgTouchView.getWidth(), mImgTouchView.getHeight(), getRotateImgSaveFilePath(), true, true, new TouchView.SaveImgListener() {
                        @Override
                        public void onSaveImgStarted() {
                            getSaveImgLoadingDialog().show();
                        }

                        @Override
                        public void onSaveImgFinished(boolean isSuccess, String savePath) {
                            getSaveImgLoadingDialog().dismiss();
                            if (isSuccess) {
                                mCurrQuickPreviewRessourcesInfo.setCommentpath("file://" + savePath);
                                UploadQuickInfo info = new UploadQuickInfo();
                                info.setmShwid(mCurrQuickPreviewRessourcesInfo.getShwid());
                                // Carries the new file, the previous backup and the source path;
                                // the source path lets onUploadQuickInfoEvent match the upload
                                // result to this resource.
                                UploadQuickInfo.CorrectRemarkData correctRemarkData = new UploadQuickInfo.CorrectRemarkData(savePath, mCurrQuickPreviewRessourcesInfo.getCommentpathBackUp(), mCurrQuickPreviewRessourcesInfo.getSourcepath());
                                info.setCorrectRemarkData(correctRemarkData);
                                EventBus.getDefault().post(info, "upload_quick");

                                finish();
                            } else {
                                // The activity is not finished on failure, so the annotation stays
                                // on screen and back can be tried again.
                                ToastUtil.showShort(QuickCorrectDetailActivity.this, "保存失败");
                            }
                        }
                    });
                }
            });
            commonDialog.setCancelClickListener(new CommonDialog.CancelClickListener() {
                @Override
                public void onCancelClick(View view) {
                    // Discard removes the local annotation file and points commentpath back at the
                    // last backup, so the previous version is what remains.
                    String commentPath = mCurrQuickPreviewRessourcesInfo.getCommentpath();
                    if (!TextUtils.isEmpty(commentPath) && commentPath.startsWith("file://")) {
                        File file = new File(commentPath.substring("file://".length()));
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    mCurrQuickPreviewRessourcesInfo.setCommentpath(mCurrQuickPreviewRessourcesInfo.getCommentpathBackUp());
                    finish();
                }
            });
            commonDialog.show();
        } else {
            // Final so the dialog listeners below can read it after this method returns.
            final String commentPath = mCurrQuickPreviewRessourcesInfo.getCommentpath();
            if (!TextUtils.isEmpty(commentPath) && commentPath.startsWith("file://")
                    && checkQuickCorrectRemarkIsUploadFinished(commentPath.substring("file://".length()))
                    ) {
                CommonDialog commonDialog = new CommonDialog(this);
                commonDialog.setMessage("是否保存批注图片");
                commonDialog.setConfirmClickListener(new CommonDialog.ConfirmClickListener() {
                    @Override
                    public void onConfirmClick(View view) {
                        UploadQuickInfo info = new UploadQuickInfo();
                        info.setmShwid(mCurrQuickPreviewRessourcesInfo.getShwid());
                        UploadQuickInfo.CorrectRemarkData correctRemarkData = new UploadQuickInfo.CorrectRemarkData(commentPath.substring("file://".length()), mCurrQuickPreviewRessourcesInfo.getCommentpathBackUp(), mCurrQuickPreviewRessourcesInfo.getSourcepath());
                        info.setCorrectRemarkData(correctRemarkData);
                        EventBus.getDefault().post(info, "upload_quick");

                        finish();
                    }
                });
                commonDialog.setCancelClickListener(new CommonDialog.CancelClickListener() {
                    @Override
                    public void onCancelClick(View view) {
                        File file = new File(commentPath.substring("file://".length()));
                        if (file.exists()) {
                            file.delete();
                        }
                        mCurrQuickPreviewRessourcesInfo.setCommentpath(mCurrQuickPreviewRessourcesInfo.getCommentpathBackUp());
                        finish();
                    }
                });
                commonDialog.show();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Single dispatcher for every registered view. Navigation cases first move mImgIndex, which
     * also re-points the card and student. They then let checkHasCorrectRemark flush annotation
     * work for the resource still held in mCurrQuickPreviewRessourcesInfo before the page is
     * refreshed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.iv_switch_pre_student: {// 切换上一个学生
                // Example: items [4,2,5,4,2,5] with mImgIndex 5 give header index 0, and
                // findNextPicPosition(0) then selects image index 2 and sets that student's card
                // and model.
                int nextStudentPosition = findPreStudentPosition(mImgIndex);
                if (nextStudentPosition > -1) {
                    mImgIndex = findNextPicPosition(nextStudentPosition);
                    checkHasCorrectRemark(new CheckHasCorrectRemarkFinishListener() {
                        @Override
                        public void onCheckHasCorrectRemarkFinished() {
                            refreshStudent(true, false);
                        }
                    });
                } else {
                    XrxToastUtil.showNoticeToast(getContext(), "已经是第一个学生了");
                }
            }
            break;
            case R.id.iv_switch_next_student: {// 切换下一个学生
                // The next header after the current index, or -1 when the current student is the
                // last in the list.
                int nextStudentPosition = findNextStudentPosition(mImgIndex);
                if (nextStudentPosition > -1) {
                    mImgIndex = findNextPicPosition(nextStudentPosition);
                    checkHasCorrectRemark(new CheckHasCorrectRemarkFinishListener() {
                        @Override
                        public void onCheckHasCorrectRemarkFinished() {
                            refreshStudent(true, true);
                        }
                    });
                } else {
                    XrxToastUtil.showNoticeToast(getContext(), "已经是最后一个学生了");
                }
            }
            break;
            case R.id.ll_judge:
                // The tag was set to the judged flag by setJudgeUI during refreshImg, so this cast
                // depends on a refresh having run.
                go2Judge((Boolean) v.getTag());
                CommonUtils.prepareBigData(BigDataEventID.newInstance().getCommentInQuickCorrect(), BigDataModulelID.newInstance().getModuleIdPart1004(), true);
                break;
            case R.id.iv_more: {
                // The expanded state is read from the send-back button's visibility; the
                // send-back, collect and judge buttons are shown or hidden together.
                boolean isExpand = mLlRepulse.getVisibility() == View.VISIBLE;
                if (isExpand) {
                    mIvMore.setImageResource(R.drawable.ic_more_collapse);
                    mLlRepulse.setVisibility(View.GONE);
                    mLlCollect.setVisibility(View.GONE);
                    mLlJudge.setVisibility(View.GONE);
                } else {
                    mIvMore.setImageResource(R.drawable.ic_more_expand);
                    mLlRepulse.setVisibility(View.VISIBLE);
                    mLlCollect.setVisibility(View.VISIBLE);
                    mLlJudge.setVisibility(View.VISIBLE);
                }
            }
            break;
            case R.id.iv_delete: {
                // Only a local annotation that passes the binder check is removed from disk.
                // commentpath then falls back to the backup, or to the source image when no backup
                // exists, and that image is reloaded without cache.
                String commentPath = mCurrQuickPreviewRessourcesInfo.getCommentpath();
                if (!TextUtils.isEmpty(commentPath) && commentPath.startsWith("file://")
                        && checkQuickCorrectRemarkIsUploadFinished(commentPath.substring("file://".length()))
                        ) {
                    File file = new File(commentPath.substring("file://".length()));
                    if (file.exists()) {
                        file.delete();
                    }
                    String commentPathBackUp = mCurrQuickPreviewRessourcesInfo.getCommentpathBackUp();
                    mCurrQuickPreviewRessourcesInfo.setCommentpath(commentPathBackUp);
                    if (!TextUtils.isEmpty(commentPathBackUp)) {
                        mImgTouchView.setImageBitmapWithNoCache(commentPathBackUp, null, true);
                    } else {
                        mImgTouchView.setImageBitmapWithNoCache(mCurrQuickPreviewRessourcesInfo.getSourcepath(), null, true);
                    }
                }
                // Strokes on the canvas are cleared in every case, even when no annotation file
                // was removed.
                mImgTouchView.getPaintView().clearCanvas();
            }
            break;
            case R.id.tv_view_qanda:
                // Chooses the answer viewer by homework kind. Photo cards pass a null resource id;
                // otherwise the current resource id selects the small question. Other homework
                // kinds open the answer-sheet viewer with only the work id.
                if (mHomeworkCoarseInfo.isElectronicHw()) { // 电子作业
                    boolean isPhoto = mCurrQuickPreviewStuCardInfos.isphoto();
                    ElectronicWorkViewQAndAShell.startActivity(this, mWorkid, mCurrQuickPreviewStuCardInfos.getId(), isPhoto ? null : mCurrQuickPreviewRessourcesInfo.getId());
                } else if (mHomeworkCoarseInfo.isQueBankHw()) { // 题库作业
                    boolean isPhoto = mCurrQuickPreviewStuCardInfos.isphoto();
                    BankWorkViewQAndAShell.startActivity(this, mWorkid,mCurrQuickPreviewStuCardInfos.getId(),isPhoto?null:mCurrQuickPreviewRessourcesInfo.getId());
                } else if (mHomeworkCoarseInfo.isVolumeWork()) { // 试卷作业
                    boolean isPhoto = mCurrQuickPreviewStuCardInfos.isphoto();
                    VolumeWorkViewQAndAShell.start(this, mWorkid, mCurrQuickPreviewStuCardInfos.getId(), isPhoto ? null : mCurrQuickPreviewRessourcesInfo.getId());
                } else {
                    AnswerSheetWorkViewQAndAShell.startActivity(this, mWorkid);
                }
                break;
            case R.id.iv_img_next: {// 切换下一张图片
                // isLastPic looks for any later type 5 item, which may belong to the next student,
                // so this button can cross student boundaries. findNextPicPosition then updates
                // the card and student to match.
                if (!isLastPic(mImgIndex)) {
                    mImgIndex = findNextPicPosition(mImgIndex);
                    checkHasCorrectRemark(new CheckHasCorrectRemarkFinishListener() {
                        @Override
                        public void onCheckHasCorrectRemarkFinished() {
                            refreshImg(false);
                        }
                    });
                } else {
                    XrxToastUtil.showNoticeToast(getContext(), "已经是最后一张图片了");
                }
            }
            break;
            case R.id.iv_img_pre: {// 切换上一张图片
                // Mirrors the next-image case in reverse; findPrePicPosition updates the card and
                // student for the earlier item.
                if (!isFristPic(mImgIndex)) {
                    mImgIndex = findPrePicPosition(mImgIndex);
                    checkHasCorrectRemark(new CheckHasCorrectRemarkFinishListener() {
                        @Override
                        public void onCheckHasCorrectRemarkFinished() {
                            refreshImg(false);
                        }
                    });
                } else {
                    XrxToastUtil.showNoticeToast(getContext(), "已经是第一张图片了");
                }

            }
            break;
            case R.id.iv_undo:
                // Removes the latest stroke group through the paint view; the path listener then
                // recomputes undo and delete visibility.
                mImgTouchView.getPaintView().chexiaoLastPaths();
                break;
            case R.id.iv_rotate: {
                // Rotates 90 degrees past the backed-up angle and saves the rotated image and
                // strokes to the MD5-named file; for example, a backed-up 90 becomes 180. On
                // success the saved file becomes the local commentpath and delete visibility is
                // recomputed with the binder check.
                mImgTouchView.rotateImgAndPath(mImgTouchView.getDegreesBackUp() + 90, getRotateImgSaveFilePath(), new TouchView.SaveImgListener() {
                    @Override
                    public void onSaveImgStarted() {
                        getSaveImgLoadingDialog().show();
                    }

                    @Override
                    public void onSaveImgFinished(boolean isSuccess, String savePath) {
                        getSaveImgLoadingDialog().dismiss();
                        if (isSuccess) {
                            if (!TextUtils.isEmpty(savePath)) {
                                mCurrQuickPreviewRessourcesInfo.setCommentpath("file://" + savePath);
                            }
                            String commentPath = mCurrQuickPreviewRessourcesInfo.getCommentpath();
                            if (!TextUtils.isEmpty(commentPath) && commentPath.startsWith("file://")
                                    && checkQuickCorrectRemarkIsUploadFinished(commentPath.substring("file://".length()))
                                    ) {
                                mIvDelete.setVisibility(View.VISIBLE);
                            } else {
                                mIvDelete.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
            break;
            case R.id.ll_good_set: // 评优
                // Passes the current good-set flag from the tag; setGoodOrCancel inverts it.
                setGoodOrCancel((Boolean) v.getTag());
                CommonUtils.prepareBigData(BigDataEventID.newInstance().getToBeExcellentInQuickCorrect(), BigDataModulelID.newInstance().getModuleIdPart1004(), true);
                break;

            case R.id.ll_correct: // 订正
                // The tag holds the current revise flag. Removing a revise mark is refused once
                // isCurrentStudentIsComplete is true, and no event is posted in that case.
                boolean isCorrect = (Boolean) v.getTag();
                if (isCorrect && isCurrentStudentIsComplete()) {
                    ToastUtil.showShort(this, "该学生作业已批改，不支持取消订正哦");
                    return;
                }
                setCorrectOrCancel(isCorrect);
                CommonUtils.prepareBigData(BigDataEventID.newInstance().getReviseInQuickCorrect(), BigDataModulelID.newInstance().getModuleIdPart1004(), true);
                break;

            case R.id.iv_single_right:
                // The icons update immediately, then correct scores the current card or small
                // question and posts the result.
                resetSingleLayoutState(CorrectResult.RIGHT);
                correct(CorrectResult.RIGHT);
                break;
            case R.id.iv_single_half_right:
                resetSingleLayoutState(CorrectResult.HALF_RIGHT);
                correct(CorrectResult.HALF_RIGHT);
                break;
            case R.id.iv_single_wrong:
                resetSingleLayoutState(CorrectResult.WRONG);
                correct(CorrectResult.WRONG);
                break;
            case R.id.multi_layout:
                // The arrow drawable depends on whether the label shows the completed text set by
                // setCheckView or by the dismiss listener below.
                if (mTvMulti.getText().equals("已批")) {
                    mIvMultiArrow.setBackgroundResource(R.drawable.down_blue_ico2);
                } else {
                    mIvMultiArrow.setBackgroundResource(R.drawable.quick_correct_arrow_down);
                }
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                final CorrectPopupwindow pw = new CorrectPopupwindow(this, mCurrQuickPreviewStuCardInfos, mCurrQuickPreviewStudentModel, mCurrQuickPreviewRessourcesInfo);
                pw.setFocusable(true);
                pw.setBackgroundDrawable(new BitmapDrawable());
                pw.setOutsideTouchable(true);
                // measure(0, 0) passes UNSPECIFIED specs, so the popup's natural size is known
                // before it is shown.
                pw.getContentView().measure(0, 0);
                int popupWidth = pw.getContentView().getMeasuredWidth();
                int popupHeight = pw.getContentView().getMeasuredHeight();
                // Centres the popup horizontally over the button and places its bottom dimen_6
                // above it. Example: button x 100, width 200 and popup width 300 give x = 100 +
                // 100 - 150 = 50.
                pw.showAtLocation(v, Gravity.NO_GRAVITY,
                        location[0] + v.getWidth() / 2 - popupWidth / 2,
                        location[1] - popupHeight - getResources().getDimensionPixelSize(R.dimen.dimen_6));
                // Restores the up arrow after the popup closes, then rechecks the card so the
                // button switches to the completed style once every small question is marked.
                pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (mTvMulti.getText().equals("已批")) {
                            mIvMultiArrow.setBackgroundResource(R.drawable.up_blue_ico2);
                        } else {
                            mIvMultiArrow.setBackgroundResource(R.drawable.quick_correct_arrow_up);
                        }
                        // The completed style is only applied, never removed here; an incomplete
                        // card keeps whatever style it had.
                        if (checkBigQuestionIsCompleted(mCurrQuickPreviewStuCardInfos)) {
                            mMultiLayout.setBackgroundResource(R.drawable.circular_bead_white_blue_button);
                            mTvMulti.setTextColor(Color.parseColor("#3f81de"));
                            mTvMulti.setText("已批");
                            mIvMultiArrow.setBackgroundResource(R.drawable.up_blue_ico2);
                        }
                    }
                });
                // Called for each small-question mark made in the popup. Student completion is
                // checked first. Auto revise only applies when the question has a positive
                // autoresscore, and false is returned when it does not.
                pw.setSmallQuestionCorrectListener(new CorrectPopupwindow.SmallQuestionCorrectListener() {
                    @Override
                    public boolean onSmallQuestionCorrected(QuickPreviewQuestionsInfo info, int childScore, double totalScore) {

                        checkStudentWorkIsCompleted();
                        // An autoresscore of 0 or below turns auto revise off for this question.
                        if (info.getAutoresscore() <= 0) {
                            return false;
                        }

                        // Example: autoresscore 6 and totalScore 4 set revise status 1 on both the
                        // question and the card. With totalScore 6, the question returns to its
                        // backed-up status and the card stays at 1 only if another question is
                        // still at 1.
                        boolean isNeedAutoRevise = totalScore < info.getAutoresscore();
                        if (isNeedAutoRevise) {
                            info.setReviseStatus(1);
                            mCurrQuickPreviewStuCardInfos.setReviseStatus(1);
                        } else {
                            info.setReviseStatus(info.getReviseStatusBackUpIfNeeded());
                            List<QuickPreviewQuestionsInfo> quickPreviewQuestionsInfoList = mCurrQuickPreviewStuCardInfos.getmQuickPreviewQuestionsInfo();

                            boolean hasCorrected = false;
                            if (null != quickPreviewQuestionsInfoList && !quickPreviewQuestionsInfoList.isEmpty()) {
                                for (QuickPreviewQuestionsInfo quickPreviewQuestionsInfo : quickPreviewQuestionsInfoList) {
                                    if (quickPreviewQuestionsInfo.getReviseStatus() == 1) {
                                        hasCorrected = true;
                                        break;
                                    }
                                }
                            }
                            mCurrQuickPreviewStuCardInfos.setReviseStatus(hasCorrected ? 1 : mCurrQuickPreviewStuCardInfos.getReviseStatusBackUpIfNeeded());
                        }
                        setCorrectStatus();
                        return true;
                    }
                });
                break;
            case R.id.ll_repulse:
                showRepulseDialog();
                CommonUtils.prepareBigData(BigDataEventID.newInstance().getReBackInQuickCorrect(), BigDataModulelID.newInstance().getModuleIdPart1004(), true);
                break;
            case R.id.ll_collect:
                setCollectOrCancel((Boolean) v.getTag());
                break;
            default:
                break;
        }
    }

    private boolean mIsRemoveRecycleItems = false;
    private boolean mIsNeedRefresh = false;

    /**
     * Collects send-back reasons. setCancelable(false) stops the back key from dismissing the
     * dialog, and the confirm listener hands the checked reasons to reDoWork.
     */
    private void showRepulseDialog() {
        RepulseConfirmDialog repulseConfirmDialog = new RepulseConfirmDialog(this);
        repulseConfirmDialog.setConfirmClickListener(new RepulseConfirmDialog.ConfirmClickListener() {
            @Override
            public void onConfirmClick(View view, List<GetLabelListData.DataItem.ListItem> checkReasonList) {
                reDoWork(checkReasonList);
            }
        });
        // Not cancelable, so the dialog can only be left through its own buttons.
        repulseConfirmDialog.setCancelable(false);
        repulseConfirmDialog.show();
    }

    /**
     * Sends the send-back request for the current card's shwid with a loading dialog shown. A
     * response code of 1 counts as success; any other code, or a failed request, only shows a
     * retry toast.
     */
    private void reDoWork(List<GetLabelListData.DataItem.ListItem> checkReasonList) {
        final Dialog dialog = XrxDialogUtil.createLoadingDialog(this, "正在请求……");
        dialog.show();
        RequestParams params = new RequestParams();
        params.put("shwid", mCurrQuickPreviewStuCardInfos.getmShwid());
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("workid", mWorkid);
        StringBuilder backreasons = new StringBuilder();
        if (null != checkReasonList) {
            int size = checkReasonList.size();
            for (int i = 0; i < size; i++) {
                GetLabelListData.DataItem.ListItem listItem = checkReasonList.get(i);
                backreasons.append(listItem.getId());
                if (i < size - 1) {
                    backreasons.append(",");
                }
            }
        }
        // Reason ids are joined with commas and no trailing separator; for example, ids 3 and 7
        // give "3,7", and a null or empty list gives "".
        params.put("backreasons", backreasons.toString());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.reDoWork(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                XrxDialogUtil.cancelDialog(dialog);
                // The dialog is cancelled before parsing, so it closes whatever the result.
                int code = CommonJsonParse.getRequestCode(result);
                if (code != 1) {
                    ToastUtil.showShort(QuickCorrectDetailActivity.this, "打回作业失败，请重试");
                } else {
                    // On success the student's offline rows are deleted, mIsNeedRefresh is set for
                    // onDestroy, and the student leaves the list before the page jumps to a
                    // neighbour.
                    deleteDownLoadHw(mCurrQuickPreviewStuCardInfos.getmShwid());
                    mIsNeedRefresh = true;
                    ToastUtil.showShort(QuickCorrectDetailActivity.this, "打回作业成功");
                    int nextStudentPosition = findNextStudentPosition(mImgIndex);
                    // With a next student, the index first moves to the previous header, or -1
                    // when there is none, so that after removal the simulated next click finds the
                    // header that followed the removed student. Example: [4a,2,5,4b,2,5] at index
                    // 2 gives -1, removal leaves [4b,2,5], and the click scans from 0 to header 0
                    // and image 2.
                    if (nextStudentPosition > -1) {
                        mImgIndex = findPreStudentPosition(mImgIndex);
                        removeCurrentStudent();
                        findViewById(R.id.iv_switch_next_student).performClick();
                    } else {
                        // When this was the last student, the page steps to the previous header,
                        // removes the current one and shows that student's first image. With no
                        // other student left, the activity closes.
                        int preStudentPosition = findPreStudentPosition(mImgIndex);
                        if (preStudentPosition > -1) {
                            mImgIndex = preStudentPosition;
                            removeCurrentStudent();
                            mImgIndex = findNextPicPosition(mImgIndex);
                            checkHasCorrectRemark(new CheckHasCorrectRemarkFinishListener() {
                                @Override
                                public void onCheckHasCorrectRemarkFinished() {
                                    refreshStudent(true, false);
                                }
                            });
                        } else {
                            finish();
                        }
                    }
                }
            }

            @Override
            public void fail(String result) {
                XrxDialogUtil.cancelDialog(dialog);
                ToastUtil.showShort(QuickCorrectDetailActivity.this, "打回作业失败，请重试");
            }
        });
    }

    /**
     * Deletes the stored frame, question and material rows for the given shwid through the three
     * offline DAOs, each constructed with a null argument.
     */
    private void deleteDownLoadHw(String shwid) {
        OffLineWorkFrameDAO frameDao = new OffLineWorkFrameDAO(null);
        frameDao.deleteByShwid(shwid);

        OffLineWorkQuesDAO quesDao = new OffLineWorkQuesDAO(null);
        quesDao.deleteByShwId(shwid);

        OffLineWorkMaterialDAO materialDao = new OffLineWorkMaterialDAO(null);
        materialDao.deleteByShwId(shwid);
    }

    /**
     * Removes the current student header by identity, plus every card and resource whose shwid
     * equals the current card's shwid, and returns the number removed. A non-zero count sets
     * mIsRemoveRecycleItems, which stops onDestroy from posting update_quick.
     */
    private int removeCurrentStudent() {
        int count = 0;
        Iterator<BaseStikyItemModel> iterator = mRecyclerItems.iterator();
        while (iterator.hasNext()) {
            BaseStikyItemModel baseStikyItemModel = iterator.next();
            if (baseStikyItemModel.getItemType() == 4) {
                if (mCurrQuickPreviewStudentModel == baseStikyItemModel) {
                    iterator.remove();
                    count++;
                }
            } else if (baseStikyItemModel.getItemType() == 2) {
                if (TextUtils.equals(mCurrQuickPreviewStuCardInfos.getmShwid(), ((QuickPreviewStuCardInfos) baseStikyItemModel).getmShwid())) {
                    iterator.remove();
                    count++;
                }
            } else if (baseStikyItemModel.getItemType() == 5) {
                if (TextUtils.equals(mCurrQuickPreviewStuCardInfos.getmShwid(), ((QuickPreviewRessourcesInfo) baseStikyItemModel).getShwid())) {
                    iterator.remove();
                    count++;
                }
            }
        }
        if (count > 0) {
            mIsRemoveRecycleItems = true;
        }
        return count;
    }

    /**
     * Applies a successful upload's new comment path only to the resource on screen. Both
     * commentpath and its backup take the new value, and the image reloads without cache.
     */
    @Subscriber
    private void onUploadQuickInfoEvent(UploadQuickInfoEvent uploadQuickInfoEvent) {
        if (uploadQuickInfoEvent.isSuccess()) {
            UploadQuickInfo uploadQuickInfo = uploadQuickInfoEvent.getUploadQuickInfo();
            UploadQuickInfo.CorrectRemarkData correctRemarkData = uploadQuickInfo.getCorrectRemarkData();
            if (null != correctRemarkData) {
                String newCommentPath = correctRemarkData.getNewCommentPath();
                // Matching both shwid and source path means a result for an image the user has
                // already left does not replace the current picture.
                if (!TextUtils.isEmpty(newCommentPath)
                        && TextUtils.equals(uploadQuickInfo.getmShwid(), mCurrQuickPreviewRessourcesInfo.getShwid())
                        && TextUtils.equals(mCurrQuickPreviewRessourcesInfo.getSourcepath(), correctRemarkData.getSourcePath())
                        ) {
                    mCurrQuickPreviewRessourcesInfo.setCommentpath(newCommentPath);
                    mCurrQuickPreviewRessourcesInfo.setCommentpathBackUp(newCommentPath);
                    mImgTouchView.setImageBitmapWithNoCache(newCommentPath, null, true);
                }
            }
        }
    }

    /**
     * Continuation that runs after checkHasCorrectRemark has finished, letting navigation wait for
     * the asynchronous bitmap save.
     */
    private interface CheckHasCorrectRemarkFinishListener {
        void onCheckHasCorrectRemarkFinished();
    }

    /**
     * Flushes annotation work for the resource being left. Unsaved strokes are rendered, saved and
     * posted for upload on success. Otherwise a local annotation that passes the binder check is
     * re-posted.
     */
    private void checkHasCorrectRemark(final CheckHasCorrectRemarkFinishListener checkHasCorrectRemarkFinishListener) {
        if (mImgTouchView.getPaintView().isNeedSave()) {

            mImgTouchView.savePathBitmap(mImgTouchView.getWidth(), mImgTouchView.getHeight(), getRotateImgSaveFilePath(), true, true, new TouchView.SaveImgListener() {
                @Override
                public void onSaveImgStarted() {
                    getSaveImgLoadingDialog().show();
                }

                @Override
                public void onSaveImgFinished(boolean isSuccess, String savePath) {
                    getSaveImgLoadingDialog().dismiss();
                    if (isSuccess) {
                        mCurrQuickPreviewRessourcesInfo.setCommentpath("file://" + savePath);
                        UploadQuickInfo info = new UploadQuickInfo();
                        info.setmShwid(mCurrQuickPreviewRessourcesInfo.getShwid());
                        UploadQuickInfo.CorrectRemarkData correctRemarkData = new UploadQuickInfo.CorrectRemarkData(savePath, mCurrQuickPreviewRessourcesInfo.getCommentpathBackUp(), mCurrQuickPreviewRessourcesInfo.getSourcepath());
                        info.setCorrectRemarkData(correctRemarkData);
                        EventBus.getDefault().post(info, "upload_quick");
                    }
                    // The listener runs even when the save failed, so navigation always continues
                    // and an unsaved drawing is not retried.
                    if (null != checkHasCorrectRemarkFinishListener) {
                        checkHasCorrectRemarkFinishListener.onCheckHasCorrectRemarkFinished();
                    }
                }
            });
        } else {
            // With nothing new drawn, only an existing local annotation is re-posted; remote or
            // empty comment paths post nothing.
            String commentPath = mCurrQuickPreviewRessourcesInfo.getCommentpath();
            if (!TextUtils.isEmpty(commentPath) && commentPath.startsWith("file://")
                    && checkQuickCorrectRemarkIsUploadFinished(commentPath.substring("file://".length()))
                    ) {
                UploadQuickInfo info = new UploadQuickInfo();
                info.setmShwid(mCurrQuickPreviewRessourcesInfo.getShwid());
                UploadQuickInfo.CorrectRemarkData correctRemarkData = new UploadQuickInfo.CorrectRemarkData(commentPath.substring("file://".length()), mCurrQuickPreviewRessourcesInfo.getCommentpathBackUp(), mCurrQuickPreviewRessourcesInfo.getSourcepath());
                info.setCorrectRemarkData(correctRemarkData);
                EventBus.getDefault().post(info, "upload_quick");
            }
            if (null != checkHasCorrectRemarkFinishListener) {
                checkHasCorrectRemarkFinishListener.onCheckHasCorrectRemarkFinished();
            }
        }
    }

    private boolean checkQuickCorrectRemarkIsUploadFinished(String localCommentPath) {
        return mQuickBinder.checkQuickCorrectRemarkIsUploadFinished(localCommentPath);
    }

    /**
     * Rebuilds the page for mImgIndex in this order: reset the canvas, load the item, write the
     * position indicator, choose the right/half/wrong highlight, show an annotation, source image,
     * audio or no-picture text, then refresh titles and the good-set, collect, judge and revise
     * buttons. mImgIndex and the current card and student must already be set.
     */
    private void refreshImg( boolean refreshStudent) {
        resetTouchView();


        getData(refreshStudent);

        // mCurrInfo was just set by getData; the cast relies on mImgIndex pointing at a type 5
        // item, which the find*PicPosition helpers return whenever their result is non-negative.
        QuickPreviewRessourcesInfo info = (QuickPreviewRessourcesInfo)mCurrInfo;


        // The indicator reads position/total, with the part before the slash coloured and
        // enlarged; for example, "3/5" gives splashIndex 1, so only "3" is styled.
        SpannableString ss = new SpannableString(mCurrQuickPreviewRessourcesInfo.getmPicPosition() + "/" + mCurrQuickPreviewStuCardInfos.getmTotalPicCount());
        int splashIndex = ss.toString().indexOf("/");
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_1_level_app_color)), 0, splashIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_32)), 0, splashIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvIndexIndicator.setText(ss);

        mCurrQuickPreviewRessourcesInfo = info;

        // Computed once here and used both for the completion checks and for choosing which score
        // field decides the highlight.
        boolean isReviseWork = isReviseWork();

        //// 1. 题目情况
        if (info.iscorrect()) {// 大题统一批改
            if (checkBigQuestionIsCompleted(mCurrQuickPreviewStuCardInfos)) {

                if (!isReviseWork) {
                    if (mCurrQuickPreviewStuCardInfos.isright()) {
                        resetSingleLayoutState(CorrectResult.RIGHT);
                    } else if (mCurrQuickPreviewStuCardInfos.getScore() > 0) {
                        resetSingleLayoutState(CorrectResult.HALF_RIGHT);
                    } else {
                        resetSingleLayoutState(CorrectResult.WRONG);
                    }
                } else {
                    if (mCurrQuickPreviewStuCardInfos.getRevisescore() == mCurrQuickPreviewStuCardInfos.getTotalscore()) {
                        resetSingleLayoutState(CorrectResult.RIGHT);
                    } else if (mCurrQuickPreviewStuCardInfos.getRevisescore() > 0) {
                        resetSingleLayoutState(CorrectResult.HALF_RIGHT);
                    } else {
                        resetSingleLayoutState(CorrectResult.WRONG);
                    }
                }

            } else {
                resetSingleLayoutState(CorrectResult.NUCHECK);
            }
        } else {// 小题单独批改
            // With per-small-question correction, the question info whose id matches this resource
            // decides completion. Normal work uses the resource's own isright and score; revise
            // work uses the question's revise score, and only for photo resources.
            QuickPreviewQuestionsInfo quickPreviewQuestionsInfo = getQuickPreviewQuestionsInfo(info.getId());
            if (checkSmallQuestionIsCompleted(quickPreviewQuestionsInfo)) {

                if (!isReviseWork) {
                    if (info.isright()) {
                        resetSingleLayoutState(CorrectResult.RIGHT);
                    } else if (info.getScore() > 0) {
                        resetSingleLayoutState(CorrectResult.HALF_RIGHT);
                    } else {
                        resetSingleLayoutState(CorrectResult.WRONG);
                    }
                } else {
                    if (info.isphoto()) {
                        if (quickPreviewQuestionsInfo.getRevisescore() == quickPreviewQuestionsInfo.getTotalscore()) {
                            resetSingleLayoutState(CorrectResult.RIGHT);
                        } else if (quickPreviewQuestionsInfo.getRevisescore() > 0) {
                            resetSingleLayoutState(CorrectResult.HALF_RIGHT);
                        } else {
                            resetSingleLayoutState(CorrectResult.WRONG);
                        }
                    }
                }
            } else {
                resetSingleLayoutState(CorrectResult.NUCHECK);
            }
        }

        // Display priority: annotation first, then the source image when there is no annotation,
        // audio for typeid 4 with a source, and the no-picture text when both paths are empty.
        if (!info.getCommentpath().isEmpty() && info.getTypeid() != 4) {//显示批注图片
            mImgTouchView.setVisibility(View.VISIBLE);
            mTvNoPic.setVisibility(View.GONE);
            mAudioPlayView.setVisibility(View.GONE);
            mImgTouchView.setImageBitmapWithNoCache(info.getCommentpath(), null, true);
        } else if (!info.getSourcepath().isEmpty() && info.getCommentpath().isEmpty() && info.getTypeid() != 4) {//显示原图
            mImgTouchView.setVisibility(View.VISIBLE);
            mTvNoPic.setVisibility(View.GONE);
            mAudioPlayView.setVisibility(View.GONE);
            mImgTouchView.setImageBitmapWithNoCache(info.getSourcepath(), null, true);
        } else if (info.getTypeid() == 4 && !info.getSourcepath().isEmpty()) {//显示语音
            mImgTouchView.setVisibility(View.GONE);
            mTvNoPic.setVisibility(View.GONE);
            mAudioPlayView.setVisibility(View.VISIBLE);

            // The length is multiplied by 1000 as a long, so 12 becomes 12000; the source path is
            // passed for both path arguments.
            mAudioPlayView.initData(info.getmTimelength() * 1000L, info.getSourcepath(), info.getSourcepath(), true);

        } else if (info.getSourcepath().isEmpty() && info.getCommentpath().isEmpty()) {//展示无图
            mImgTouchView.setVisibility(View.GONE);
            mTvNoPic.setVisibility(View.VISIBLE);
            mAudioPlayView.setVisibility(View.GONE);
        }

        // The image tools follow the image view's visibility. The revise button keeps its space in
        // the layout but is invisible for typeid 4.
        mLlImgOperate.setVisibility(mImgTouchView.getVisibility());
        mLlCorrect.setVisibility(info.getTypeid() == 4 ? View.INVISIBLE : View.VISIBLE);

        setCheckView();
        setSetGoodStatus();
        setCollectStatus();
        setJudgeStatus();
        setCorrectStatus();

        // 订正标志：订正作业需要显示订正标志，每张图片都需要监测
        mIvReviseAfter.setVisibility(isReviseWork && mCurrQuickPreviewRessourcesInfo.getReviseFlag() == 2 ? View.VISIBLE : View.GONE);

    }

    // 根据学生判断是否为订正作业
    private boolean isReviseWork() {
        // Either the live revise status or its backup equal to 2 counts, so the result stays true
        // after checkStudentWorkIsCompleted moves the live status to 3.
        return mCurrQuickPreviewStudentModel.getReviseStatus() == 2
                || mCurrQuickPreviewStudentModel.getReviseStatusBackUp() == 2;
    }

    /**
     * Title of the current card, refreshed by setCheckView on every page refresh.
     */
    private String mCurrBigQuseNme = "";

    /**
     * Sets the card title, the student name and a tip text chosen from the card's iscorrect and
     * isphoto flags. The small-question title is shown only for non-photo cards, where each
     * resource maps to one question.
     */
    private void setCheckView() {
        mCurrBigQuseNme = mCurrQuickPreviewStuCardInfos.getTitle();
        mTvBigTitle.setText(mCurrBigQuseNme);
        mTvHeadTitle.setText(mCurrQuickPreviewStudentModel.getStudentName());

        if (mCurrQuickPreviewStuCardInfos.iscorrect()) {
            if (mCurrQuickPreviewStuCardInfos.isphoto()) {
                mTvTips.setText("大题拍照，大题批改");
                mTvSOrder.setVisibility(View.GONE);
            } else {
                mTvTips.setText("小题拍照，大题批改");
                mTvSOrder.setVisibility(View.VISIBLE);
                mTvSOrder.setText(mCurrQuickPreviewRessourcesInfo.getTitle());
            }
        } else {
            if (mCurrQuickPreviewStuCardInfos.isphoto()) {
                mTvTips.setText("大题拍照，小题批改");
                mTvSOrder.setVisibility(View.GONE);
            } else {
                mTvTips.setText("小题拍照，小题批改");
                mTvSOrder.setVisibility(View.VISIBLE);
                mTvSOrder.setText(mCurrQuickPreviewRessourcesInfo.getTitle());
            }
        }

        // Only photo cards corrected per small question use the popup button; every other
        // combination uses the single right/half/wrong buttons. The completed or pending style is
        // chosen with checkBigQuestionIsCompleted.
        if (!mCurrQuickPreviewStuCardInfos.isphoto() || mCurrQuickPreviewStuCardInfos.iscorrect()) {
            mMultiLayout.setVisibility(View.GONE);
            mSingleLayout.setVisibility(View.VISIBLE);
        } else {
            mMultiLayout.setVisibility(View.VISIBLE);
            mSingleLayout.setVisibility(View.GONE);
            if (checkBigQuestionIsCompleted(mCurrQuickPreviewStuCardInfos)) {
                mMultiLayout.setBackgroundResource(R.drawable.circular_bead_white_blue_button);
                mTvMulti.setTextColor(Color.parseColor("#3f81de"));
                mTvMulti.setText("已批");
                mIvMultiArrow.setBackgroundResource(R.drawable.up_blue_ico2);
            } else {
                mMultiLayout.setBackgroundResource(R.drawable.circle_blue_bg2);
                mTvMulti.setTextColor(Color.parseColor("#ffffff"));
                mTvMulti.setText("批改");
                mIvMultiArrow.setBackgroundResource(R.drawable.quick_correct_arrow_up);
            }
        }
    }

    /**
     * True when the student's completion value is 2 and the revise status is not 2. It blocks
     * cancelling a revise mark and makes the revise button show the completed label.
     */
    private boolean isCurrentStudentIsComplete() {
        return mCurrQuickPreviewStudentModel.getIsCompleted() == 2 && mCurrQuickPreviewStudentModel.getReviseStatus() != 2;
    }

    /**
     * Reads the revise mark (status 1) from the card for photo cards, or from the matching small
     * question otherwise. A missing question counts as not marked.
     */
    private void setCorrectStatus() {
        boolean isCorrect = false;
        if (mCurrQuickPreviewStuCardInfos.isphoto()) {
            isCorrect = mCurrQuickPreviewStuCardInfos.getReviseStatus() == 1;
        } else {
            String smallId = mCurrQuickPreviewRessourcesInfo.getId();
            QuickPreviewQuestionsInfo quickPreviewQuestionsInfo = getQuickPreviewQuestionsInfo(smallId);
            if (quickPreviewQuestionsInfo != null) {
                isCorrect = quickPreviewQuestionsInfo.getReviseStatus() == 1;
            }
        }
        setCorrectUI(isCorrect);
    }

    /**
     * Also stores the flag in the button's tag for onClick. When the item is marked and the
     * student is complete, the completed label is shown and mIsNeedRefresh is set so the work list
     * is refreshed on destroy.
     */
    private void setCorrectUI(boolean isCorrect) {
        if (isCorrect) {
            mIvCorrect.setImageResource(R.drawable.ic_corrected);
            if (isCurrentStudentIsComplete()) {
                mTvCorrect.setText("已订正");
                mIsNeedRefresh = true;
            } else {
                mTvCorrect.setText("取消订正");
            }
        } else {
            mIvCorrect.setImageResource(R.drawable.ic_correct);
            mTvCorrect.setText("订正");
        }
        mLlCorrect.setTag(isCorrect);
    }

    /**
     * isCorrect is the state before the click. Marking sets revise status 1 and unmarking restores
     * the backed-up status. The JSON that is then posted carries the new state, !isCorrect, with
     * save state set.
     */
    private void setCorrectOrCancel(boolean isCorrect) {
        ToastUtil.showShort(this, isCorrect ? "取消对本题进行订正" : "已将本题设为订正");
        if (mCurrQuickPreviewStuCardInfos.isphoto()) {
            // For photo cards corrected per small question, unmarking the card also restores every
            // question's backed-up status, so no question is left at 1 on its own.
            mCurrQuickPreviewStuCardInfos.setReviseStatus(isCorrect ? mCurrQuickPreviewStuCardInfos.getReviseStatusBackUpIfNeeded() : 1);
            if (!mCurrQuickPreviewStuCardInfos.iscorrect() && isCorrect) {
                List<QuickPreviewQuestionsInfo> quickPreviewQuestionsInfoList = mCurrQuickPreviewStuCardInfos.getmQuickPreviewQuestionsInfo();
                if (null != quickPreviewQuestionsInfoList && !quickPreviewQuestionsInfoList.isEmpty()) {
                    for (QuickPreviewQuestionsInfo quickPreviewQuestionsInfo : quickPreviewQuestionsInfoList) {
                        quickPreviewQuestionsInfo.setReviseStatus(quickPreviewQuestionsInfo.getReviseStatusBackUpIfNeeded());
                    }
                }
            }
        } else {
            String smallId = mCurrQuickPreviewRessourcesInfo.getId();
            QuickPreviewQuestionsInfo quickPreviewQuestionsInfo = getQuickPreviewQuestionsInfo(smallId);
            if (quickPreviewQuestionsInfo != null) {
                quickPreviewQuestionsInfo.setReviseStatus(isCorrect ? quickPreviewQuestionsInfo.getReviseStatusBackUpIfNeeded() : 1);
            }
        }
        setCorrectStatus();


        UploadQuickInfo info = new UploadQuickInfo();
        // The JSON builder receives the new state, not the old one.
        info.setmSavejson(getCorrectSaveJsonStr(!isCorrect));
        info.setmShwid(mCurrQuickPreviewStuCardInfos.getmShwid());
        info.setSaveState(true);
        EventBus.getDefault().post(info, "upload_quick");
    }

    /**
     * The judged flag comes only from the student model, so it is the same for every image of that
     * student.
     */
    private void setJudgeStatus() {
        boolean isJudged = mCurrQuickPreviewStudentModel.isHasRated();
        setJudgeUI(isJudged);
    }

    private void setJudgeUI(boolean isJudged) {
        if (isJudged) {
            mIvJudge.setImageResource(R.drawable.ic_judged);
            mIvJudgeText.setImageResource(R.drawable.ic_judged_text);
        } else {
            mIvJudge.setImageResource(R.drawable.ic_judge);
            mIvJudgeText.setImageResource(R.drawable.ic_judge_text);
        }
        mLlJudge.setTag(isJudged);
    }

    /**
     * An unjudged student opens the judge screen for a result under REQUEST_CODE_JUDGE. A judged
     * one opens it with the flag true and no result is expected.
     */
    private void go2Judge(boolean isJudged) {
        JudgeStudentHomeWorkShell.JudgeItem judgeItem = new JudgeStudentHomeWorkShell.JudgeItem(mCurrQuickPreviewRessourcesInfo.getShwid(), mCurrQuickPreviewStudentModel.getStudentId());
        if (!isJudged) {
            JudgeStudentHomeWorkShell.startActivityForResult(this, judgeItem, REQUEST_CODE_JUDGE, false);
        } else {
            JudgeStudentHomeWorkShell.startActivity(this, judgeItem, true);
        }
    }

    /**
     * A successful judge result marks both the current student model and the matching entry in the
     * shared preview list as rated before redrawing the button. Other result codes change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_JUDGE:
                if (resultCode == Activity.RESULT_OK) {
                    mCurrQuickPreviewStudentModel.setHasRated(true);
                    QuickPreviewInfo quickPreviewInfo = getCurrStuPreviewInfo();
                    if (null != quickPreviewInfo) {
                        quickPreviewInfo.setHasRated(true);
                    }
                    setJudgeStatus();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the collected flag from the card for photo cards or from the matching small question
     * otherwise; a missing question counts as not collected.
     */
    private void setCollectStatus() {
        boolean isCollect = false;
        if (mCurrQuickPreviewStuCardInfos.isphoto()) {
            isCollect = mCurrQuickPreviewStuCardInfos.iscollection();
        } else {
            String smallId = mCurrQuickPreviewRessourcesInfo.getId();
            QuickPreviewQuestionsInfo quickPreviewQuestionsInfo = getQuickPreviewQuestionsInfo(smallId);
            if (quickPreviewQuestionsInfo != null) {
                isCollect = quickPreviewQuestionsInfo.iscollection();
            }
        }
        setCollectUI(isCollect);
    }

    /**
     * Also stores the flag in the button's tag for onClick.
     */
    private void setCollectUI(boolean isCollect) {
        if (isCollect) {
            mIvCollect.setImageResource(R.drawable.ic_collected);
            // When the layout has no iv_collect_text image, the TextView label carries the state
            // instead.
            if (null != mIvCollectText) {
                mIvCollectText.setImageResource(R.drawable.ic_collected_text);
            } else {
                mTvCollect.setText("取消收藏");
            }
        } else {
            mIvCollect.setImageResource(R.drawable.ic_collect);
            if (null != mIvCollectText) {
                mIvCollectText.setImageResource(R.drawable.ic_collect_text);
            } else {
                mTvCollect.setText("收藏");
            }
        }
        mLlCollect.setTag(isCollect);
    }

    /**
     * isCollect is the state before the click, and the big-data event is recorded only when
     * adding. The flag flips only when the card or question has resources, and a missing question
     * leaves the model unchanged. The JSON posted at the end carries !isCollect.
     */
    private void setCollectOrCancel(boolean isCollect) {
        if (!isCollect) {
            CommonUtils.prepareBigData(BigDataEventID.newInstance().clickCollectInQuickCollect(), BigDataModulelID.newInstance().getModuleIdPart1004(), true);
        }
        if (mCurrQuickPreviewStuCardInfos.isphoto()) {
            // A card with no resources means the student has not submitted it, so only a toast is
            // shown.
            if (CommonUtils.isEmpty(mCurrQuickPreviewStuCardInfos.getmRessources())) {
                ToastUtil.showShort(getContext(), "该学生暂未提交该条作业！");
            } else {
                mCurrQuickPreviewStuCardInfos.setIscollection(!isCollect);
                ToastUtil.showShort(this, isCollect ? "取消收藏成功" : "收藏成功");
            }
        } else {
            String smallId = mCurrQuickPreviewRessourcesInfo.getId();
            QuickPreviewQuestionsInfo quickPreviewQuestionsInfo = getQuickPreviewQuestionsInfo(smallId);
            if (quickPreviewQuestionsInfo != null) {
                if (CommonUtils.isEmpty(quickPreviewQuestionsInfo.getmRessources())) {
                    ToastUtil.showShort(getContext(), "该学生暂未提交该条作业！");
                } else {
                    quickPreviewQuestionsInfo.setIscollection(!isCollect);
                    ToastUtil.showShort(this, isCollect ? "取消收藏成功" : "收藏成功");
                }
            }
        }
        setCollectStatus();


        UploadQuickInfo info = new UploadQuickInfo();
        info.setmSavejson(getCollectSaveJsonStr(!isCollect));
        info.setmShwid(mCurrQuickPreviewStuCardInfos.getmShwid());
        info.setSaveState(true);
        EventBus.getDefault().post(info, "upload_quick");
    }

    /**
     * Reads the good-set flag from the card for photo cards or from the matching small question
     * otherwise, then redraws the button and its tag.
     */
    private void setSetGoodStatus() {
        boolean isShare = false;
        if (mCurrQuickPreviewStuCardInfos.isphoto()) {
            isShare = mCurrQuickPreviewStuCardInfos.isshare();
        } else {
            String smallId = mCurrQuickPreviewRessourcesInfo.getId();
            QuickPreviewQuestionsInfo quickPreviewQuestionsInfo = getQuickPreviewQuestionsInfo(smallId);
            if (quickPreviewQuestionsInfo != null) {
                isShare = quickPreviewQuestionsInfo.isshare();
            }
        }
        setGoodSetIsShareUI(isShare);
    }

    private void setGoodSetIsShareUI(boolean isShare) {
        if (isShare) {
            mIvGoodSet.setImageResource(R.drawable.ic_good_setted);
            mTvGoodSet.setText("取消评优");
        } else {
            mIvGoodSet.setImageResource(R.drawable.ic_good_set);
            mTvGoodSet.setText("评优");
        }
        mLlGoodSet.setTag(isShare);
    }

    /**
     * isShare is the state before the click. With no submitted resources it returns early, so
     * nothing is posted. Otherwise the flag flips and a JSON carrying !isShare is posted with save
     * state set.
     */
    private void setGoodOrCancel(boolean isShare) {
        if (mCurrQuickPreviewStuCardInfos.isphoto()) {
            if (CommonUtils.isEmpty(mCurrQuickPreviewStuCardInfos.getmRessources())) {
                ToastUtil.showShort(getContext(), "该学生暂未提交该条作业！");
                return;
            } else {
                mCurrQuickPreviewStuCardInfos.setIsshare(!isShare);
                ToastUtil.showShort(this, isShare ? "取消评优成功" : "评优成功");
            }
        } else {
            String smallId = mCurrQuickPreviewRessourcesInfo.getId();
            QuickPreviewQuestionsInfo quickPreviewQuestionsInfo = getQuickPreviewQuestionsInfo(smallId);
            if (quickPreviewQuestionsInfo != null) {
                if (CommonUtils.isEmpty(quickPreviewQuestionsInfo.getmRessources())) {
                    ToastUtil.showShort(getContext(), "该学生暂未提交该条作业！");
                    return;
                } else {
                    quickPreviewQuestionsInfo.setIsshare(!isShare);
                    ToastUtil.showShort(this, isShare ? "取消评优成功" : "评优成功");
                }
            }
        }
        setSetGoodStatus();


        UploadQuickInfo info = new UploadQuickInfo();
        info.setmSavejson(getSetGoodSaveJsonStr(!isShare));
        info.setmShwid(mCurrQuickPreviewStuCardInfos.getmShwid());
        info.setSaveState(true);
        EventBus.getDefault().post(info, "upload_quick");
    }


    /**
     * Builds {"ques":[{"quetype":q,"queid":id,"isshare":b}],"pics":[]}, with quetype 0 and the
     * card id for photo cards, or 1 and the resource id otherwise. A JSONException is printed and
     * whatever was built so far is returned.
     */
    private String getSetGoodSaveJsonStr(boolean isShare) {
        JSONObject saveJson = new JSONObject();
        try {
            JSONArray ques = new JSONArray();
            JSONObject quesObj = new JSONObject();
            if (mCurrQuickPreviewStuCardInfos.isphoto()) {
                quesObj.put("quetype", 0);
                quesObj.put("queid", mCurrQuickPreviewStuCardInfos.getId());
                quesObj.put("isshare", isShare);
            } else {
                quesObj.put("quetype", 1);
                quesObj.put("queid", mCurrQuickPreviewRessourcesInfo.getId());
                quesObj.put("isshare", isShare);
            }
            ques.put(quesObj);
            saveJson.put("ques", ques);

            JSONArray pics = new JSONArray();
            saveJson.put("pics", pics);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return saveJson.toString();
    }

    /**
     * Same shape as the good-set builder, with iscollection as the flag key.
     */
    private String getCollectSaveJsonStr(boolean isCollect) {
        JSONObject saveJson = new JSONObject();
        try {
            JSONArray ques = new JSONArray();
            JSONObject quesObj = new JSONObject();
            if (mCurrQuickPreviewStuCardInfos.isphoto()) {
                quesObj.put("quetype", 0);
                quesObj.put("queid", mCurrQuickPreviewStuCardInfos.getId());
                quesObj.put("iscollection", isCollect);
            } else {
                quesObj.put("quetype", 1);
                quesObj.put("queid", mCurrQuickPreviewRessourcesInfo.getId());
                quesObj.put("iscollection", isCollect);
            }
            ques.put(quesObj);
            saveJson.put("ques", ques);

            JSONArray pics = new JSONArray();
            saveJson.put("pics", pics);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return saveJson.toString();
    }

    /**
     * Same shape as the good-set builder, with isrevise as the flag key.
     */
    private String getCorrectSaveJsonStr(boolean isCorrect) {
        JSONObject saveJson = new JSONObject();
        try {
            JSONArray ques = new JSONArray();
            JSONObject quesObj = new JSONObject();
            if (mCurrQuickPreviewStuCardInfos.isphoto()) {
                quesObj.put("quetype", 0);
                quesObj.put("queid", mCurrQuickPreviewStuCardInfos.getId());
                quesObj.put("isrevise", isCorrect);
            } else {
                quesObj.put("quetype", 1);
                quesObj.put("queid", mCurrQuickPreviewRessourcesInfo.getId());
                quesObj.put("isrevise", isCorrect);
            }
            ques.put(quesObj);
            saveJson.put("ques", ques);

            JSONArray pics = new JSONArray();
            saveJson.put("pics", pics);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return saveJson.toString();
    }

    /**
     * Linear search of the current card's questions by id. It returns null for a null or empty
     * list or when nothing matches, and TextUtils.equals treats two nulls as equal.
     */
    private QuickPreviewQuestionsInfo getQuickPreviewQuestionsInfo(String smallId) {
        List<QuickPreviewQuestionsInfo> quickPreviewQuestionsInfoList = mCurrQuickPreviewStuCardInfos.getmQuickPreviewQuestionsInfo();
        if (null != quickPreviewQuestionsInfoList && !quickPreviewQuestionsInfoList.isEmpty()) {
            for (QuickPreviewQuestionsInfo info : quickPreviewQuestionsInfoList) {
                if (TextUtils.equals(info.getId(), smallId)) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Loads the item at mImgIndex and redraws the page; it runs after the initial load and after
     * student changes.
     */
    private void refreshStudent(boolean refreshStudent, boolean isup) {

        getData(refreshStudent);

      refreshImg(false);
    }

    /**
     * Start position from the intent extra, read only by initData.
     */
    private int selectIndex = 0;

    /**
     * Only a type 5 item replaces the current resource; any other type changes mCurrInfo but
     * leaves the previous resource in place.
     */
    private void getData(boolean refreshStudent) {
        BaseStikyItemModel info = mRecyclerItems.get(mImgIndex);
        mCurrInfo = info;
        if (info.getItemType() == 5) {
            mCurrQuickPreviewRessourcesInfo = (QuickPreviewRessourcesInfo) info;
        }
    }

    /**
     * Replaced in onCreateShell by the singleton's list; this empty list only exists before then.
     */
    private List<BaseStikyItemModel> mRecyclerItems = new ArrayList<>();

    /**
     * Index into mRecyclerItems of the resource item being shown.
     */
    private int mImgIndex = 0;

    /**
     * The four highlight states of the single buttons; NUCHECK selects none of them.
     */
    private enum CorrectResult {
        RIGHT,
        HALF_RIGHT,
        WRONG,
        NUCHECK;
    }

    /**
     * All three icons are reset to unselected first, so at most one is selected afterwards, and
     * NUCHECK leaves them all unselected.
     */
    private void resetSingleLayoutState(CorrectResult correctResult) {
        mIvSingleError.setImageResource(R.drawable.wrong_unselected);
        mIvSingleHalfRight.setImageResource(R.drawable.half_right_unselected);
        mIvSingleRight.setImageResource(R.drawable.right_unselected);
        if (correctResult == CorrectResult.WRONG) {
            mIvSingleError.setImageResource(R.drawable.wrong_selected);
        } else if (correctResult == CorrectResult.HALF_RIGHT) {
            mIvSingleHalfRight.setImageResource(R.drawable.half_right_selected);
        } else if (correctResult == CorrectResult.RIGHT) {
            mIvSingleRight.setImageResource(R.drawable.right_selected);
        } else if (correctResult == CorrectResult.NUCHECK) {

        }
    }

    /**
     * Collects the cards (type 2) that follow the current student's header, up to the next header
     * of another student. Example: [4a,2x,5,2y,5,4b,2z] for student a gives [x,y]. It returns null
     * for an empty item list and an empty list when the header is not found.
     */
    private List<QuickPreviewStuCardInfos> getQuickPreviewStuCardInfoList() {
        List<QuickPreviewStuCardInfos> quickPreviewStuCardInfoList;
        if (mRecyclerItems != null && !mRecyclerItems.isEmpty()) {
            quickPreviewStuCardInfoList = new ArrayList<QuickPreviewStuCardInfos>();
            int length = mRecyclerItems.size();
            int startIndex = -1;
            for (int i = 0; i < length; i++) {
                BaseStikyItemModel baseStikyItemModel = mRecyclerItems.get(i);
                if (baseStikyItemModel.getItemType() == 4) {
                    if (TextUtils.equals(mCurrQuickPreviewStudentModel.getStudentId(), ((QuickPreviewStudentModel) baseStikyItemModel).getStudentId())) {
                        startIndex = i;
                    } else if (startIndex >= 0) {
                        return quickPreviewStuCardInfoList;
                    }
                } else {
                    if (startIndex >= 0) {
                        if (baseStikyItemModel.getItemType() == 2) {
                            quickPreviewStuCardInfoList.add(((QuickPreviewStuCardInfos) baseStikyItemModel));
                        }
                    }
                }
            }
        } else {
            quickPreviewStuCardInfoList = null;
        }
        return quickPreviewStuCardInfoList;
    }

    /**
     * 检查小题是否批改完成
     */
    private boolean checkSmallQuestionIsCompleted(QuickPreviewQuestionsInfo quickPreviewQuestionsInfo) {
        // Normal work uses iscompleted, while revise work requires revisecompleted 2. A null
        // question is never complete.
        boolean isCompleted = false;
        if (quickPreviewQuestionsInfo != null) {

            boolean isReviseWork = isReviseWork();
            if (!isReviseWork) {
                isCompleted = quickPreviewQuestionsInfo.iscompleted();
            } else {
                if (quickPreviewQuestionsInfo.getRevisecompleted() == 2) {
                    isCompleted = true;
                }
            }
        }
        return isCompleted;
    }

    /**
     * 检查大题是否批改完成
     */
    private boolean checkBigQuestionIsCompleted(QuickPreviewStuCardInfos quickPreviewStuCardInfos) {
        // A null card is incomplete. Whole-question cards use their own flag, while per-small
        // cards need every question complete, so a null or empty question list counts as complete.
        // Revise work applies the same checks to revisecompleted 2.
        boolean isCompleted = false;
        if (quickPreviewStuCardInfos != null) {

            boolean isReviseWork = isReviseWork();

            if (!isReviseWork) {
                if (quickPreviewStuCardInfos.iscorrect()) {
                    if (!quickPreviewStuCardInfos.iscompleted()) {
                        return isCompleted;
                    }
                } else {
                    List<QuickPreviewQuestionsInfo> quickPreviewQuestionsInfoList = quickPreviewStuCardInfos.getmQuickPreviewQuestionsInfo();
                    if (quickPreviewQuestionsInfoList != null && !quickPreviewQuestionsInfoList.isEmpty()) {
                        for (QuickPreviewQuestionsInfo quickPreviewQuestionsInfo : quickPreviewQuestionsInfoList) {
                            if (!quickPreviewQuestionsInfo.iscompleted()) {
                                return isCompleted;
                            }
                        }
                    }
                }
            } else {
                if (quickPreviewStuCardInfos.iscorrect()) {
                    if (quickPreviewStuCardInfos.getRevisecompleted() != 2) {
                        return isCompleted;
                    }
                } else {
                    List<QuickPreviewQuestionsInfo> quickPreviewQuestionsInfoList = quickPreviewStuCardInfos.getmQuickPreviewQuestionsInfo();
                    if (quickPreviewQuestionsInfoList != null && !quickPreviewQuestionsInfoList.isEmpty()) {
                        for (QuickPreviewQuestionsInfo quickPreviewQuestionsInfo : quickPreviewQuestionsInfoList) {
                            if (quickPreviewQuestionsInfo.getRevisecompleted() != 2) {
                                return isCompleted;
                            }
                        }
                    }
                }
            }
            isCompleted = true;
        }

        return isCompleted;
    }

    /**
     * 检查学生作业是否批改完成，并设置角标及状态
     */
    private boolean checkStudentWorkIsCompleted() {
        // When every card of the current student passes checkBigQuestionIsCompleted, the student
        // model and its shared preview entry get completion 2, revise status 2 becomes 3, and
        // mIsNeedRefresh is set. It returns false for a null or empty card list, for example when
        // the header is missing.
        boolean isCompleted = false;
        List<QuickPreviewStuCardInfos> quickPreviewStuCardInfoList = getQuickPreviewStuCardInfoList();
        if (quickPreviewStuCardInfoList != null && !quickPreviewStuCardInfoList.isEmpty()) {
            for (QuickPreviewStuCardInfos quickPreviewStuCardInfos : quickPreviewStuCardInfoList) {
                if (!checkBigQuestionIsCompleted(quickPreviewStuCardInfos)) {
                    return isCompleted;
                }
            }
            // 所有大题都精批完成后，改变状态
            QuickPreviewInfo quickPreviewInfo = getCurrStuPreviewInfo();
            if (mCurrQuickPreviewStudentModel.getIsCompleted() != 2) {
                mCurrQuickPreviewStudentModel.setIsCompleted(2);
                if (null != quickPreviewInfo) {
                    quickPreviewInfo.setIsCompleted(2);
                }
                mIsNeedRefresh = true;
            }
            // 订正学生设置订正完成状态
            if (mCurrQuickPreviewStudentModel.getReviseStatus() == 2) {
                mCurrQuickPreviewStudentModel.setReviseStatus(3);
                if (null != quickPreviewInfo) {
                    quickPreviewInfo.setReviseStatus(3);
                }
                mIsNeedRefresh = true;
            }

            setCorrectStatus();
            return true;
        }
        return isCompleted;
    }



    /**
     * Linear search of the singleton's preview list by the current student's id; null when there
     * is no match.
     */
    private QuickPreviewInfo getCurrStuPreviewInfo() {
        List<QuickPreviewInfo> quickPreviewInfoList = QuickPreviewInfoInstance.getInstance().getmQuickPreviewInfos();
        if (null != quickPreviewInfoList && !quickPreviewInfoList.isEmpty()) {
            for (QuickPreviewInfo info : quickPreviewInfoList) {
                if (TextUtils.equals(info.getStudentId(), mCurrQuickPreviewStudentModel.getStudentId())) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Scores the current target: RIGHT gives the total, HALF_RIGHT half of it (a total of 10 gives
     * 5), WRONG 0, and NUCHECK leaves 0 and false. Whole-question cards store the score on the
     * card, using the revise fields in revise work. Non-photo small questions store it on the
     * resource, its child pictures and the question info. The result is posted and student
     * completion is rechecked.
     */
    private void correct(CorrectResult correctResult) {

        boolean isRight = false;
        double score = 0;

        boolean isReviseWork = isReviseWork();

        if (mCurrQuickPreviewStuCardInfos.iscorrect()) {//大题统一批改
            if (correctResult == CorrectResult.RIGHT) {
                score = mCurrQuickPreviewStuCardInfos.getTotalscore();
                isRight = true;
            } else if (correctResult == CorrectResult.HALF_RIGHT) {
                // Half of the total; for example, a total of 10 scores 5.
                score = mCurrQuickPreviewStuCardInfos.getTotalscore() / 2;
                isRight = false;
            } else if (correctResult == CorrectResult.WRONG) {
                score = 0;
                isRight = false;
            }
            if (isReviseWork) {
                mCurrQuickPreviewStuCardInfos.setRevisescore(score);
                mCurrQuickPreviewStuCardInfos.setRevisecompleted(2);
            } else {
                mCurrQuickPreviewStuCardInfos.setIsright(isRight);
                mCurrQuickPreviewStuCardInfos.setScore(score);
                mCurrQuickPreviewStuCardInfos.setIscompleted(true);
            }


            // Example: autoresscore 6 and score 5 give revise status 1, while score 6 restores the
            // backup. An autoresscore of 0 or below skips auto revise.
            if (mCurrQuickPreviewStuCardInfos.isphoto()) {//大题统一批改(拍照)
                if (mCurrQuickPreviewStuCardInfos.getAutoresscore() > 0) {
                    boolean isNeedAutoRevise = score < mCurrQuickPreviewStuCardInfos.getAutoresscore();
                    mCurrQuickPreviewStuCardInfos.setReviseStatus(isNeedAutoRevise ? 1 : mCurrQuickPreviewStuCardInfos.getReviseStatusBackUpIfNeeded());
                    setCorrectStatus();
                }
            } else {
                // For non-photo cards corrected as a whole, the card's score and threshold set the
                // revise status on every small question.
                if (mCurrQuickPreviewStuCardInfos.getAutoresscore() > 0) {
                    boolean isNeedAutoRevise = score < mCurrQuickPreviewStuCardInfos.getAutoresscore();
                    List<QuickPreviewQuestionsInfo> quickPreviewQuestionsInfoList = mCurrQuickPreviewStuCardInfos.getmQuickPreviewQuestionsInfo();
                    if (null != quickPreviewQuestionsInfoList && !quickPreviewQuestionsInfoList.isEmpty()) {
                        for (QuickPreviewQuestionsInfo quickPreviewQuestionsInfo : quickPreviewQuestionsInfoList) {
                            quickPreviewQuestionsInfo.setReviseStatus(isNeedAutoRevise ? 1 : quickPreviewQuestionsInfo.getReviseStatusBackUpIfNeeded());
                        }
                        setCorrectStatus();
                    }
                }
            }

            // Once the card is scored, revise status 2 on the card and on its backup becomes 3.
            if (mCurrQuickPreviewStuCardInfos.getReviseStatus() == 2) {
                mCurrQuickPreviewStuCardInfos.setReviseStatus(3);
            }

            if (mCurrQuickPreviewStuCardInfos.getReviseStatusBackUp() == 2) {
                mCurrQuickPreviewStuCardInfos.setReviseStatusBackUp(3);
            }
        } else {
            // Photo cards corrected per small question have no branch here, because setCheckView
            // hides the single buttons for them and they are scored through the popup.
            if (!mCurrQuickPreviewStuCardInfos.isphoto()) {//小题单独拍照
                String smallId = mCurrQuickPreviewRessourcesInfo.getId();
                QuickPreviewQuestionsInfo quickPreviewQuestionsInfo = getQuickPreviewQuestionsInfo(smallId);
                if (correctResult == CorrectResult.RIGHT) {
                    score = mCurrQuickPreviewRessourcesInfo.getTotalscore();
                    isRight = true;
                } else if (correctResult == CorrectResult.HALF_RIGHT) {
                    score = mCurrQuickPreviewRessourcesInfo.getTotalscore() / 2;
                    isRight = false;
                } else if (correctResult == CorrectResult.WRONG) {
                    score = 0;
                    isRight = false;
                }
                if (isReviseWork) {
                    quickPreviewQuestionsInfo.setRevisescore(score);
                    quickPreviewQuestionsInfo.setRevisecompleted(2);
                } else {
                    mCurrQuickPreviewRessourcesInfo.setIsright(isRight);
                    mCurrQuickPreviewRessourcesInfo.setScore(score);
                    mCurrQuickPreviewRessourcesInfo.setIscompleted(true);
                    // Child pictures receive the same result as their parent resource.
                    for (int i = 0; i < mCurrQuickPreviewRessourcesInfo.getmChildPic().size(); i++) {
                        QuickPreviewRessourcesInfo childpic = mCurrQuickPreviewRessourcesInfo.getmChildPic().get(i);
                        childpic.setIsright(isRight);
                        childpic.setScore(score);
                        childpic.setIscompleted(true);
                    }
                }

                if (quickPreviewQuestionsInfo.getAutoresscore() > 0) {
                    boolean isNeedAutoRevise = score < quickPreviewQuestionsInfo.getAutoresscore();
                    quickPreviewQuestionsInfo.setReviseStatus(isNeedAutoRevise ? 1 : quickPreviewQuestionsInfo.getReviseStatusBackUpIfNeeded());
                    setCorrectStatus();
                }

                // The question is marked complete in both normal and revise work.
                quickPreviewQuestionsInfo.setIscompleted(true);

                if (quickPreviewQuestionsInfo.getReviseStatus() == 2) {
                    quickPreviewQuestionsInfo.setReviseStatus(3);
                }

                if (quickPreviewQuestionsInfo.getReviseStatusBackUp() == 2) {
                    quickPreviewQuestionsInfo.setReviseStatusBackUp(3);
                }

                // RefreshCorrectStatusEvent is posted only for normal work, never for revise
                // scoring.
                if (!isReviseWork) {
                    EventBus.getDefault().post(new RefreshCorrectStatusEvent(mCurrQuickPreviewRessourcesInfo));
                }
            }
        }

        // The result is posted before the completion check, so the saved score does not depend on
        // whether the student is now complete.
        checkType(score, isRight);
        checkStudentWorkIsCompleted();
    }

    /**
     * Scans backwards for any earlier type 5 item, across students; if none is found, the current
     * image counts as the first.
     */
    private boolean isFristPic(int studentPosition) {
        for (int i = studentPosition - 1; i > 0; i--) {
            if (mRecyclerItems.get(i).getItemType() == 5) {
                return false;
            }
        }

        return true;
    }

    /**
     * Scans forwards for any later type 5 item, across students; if none is found, the current
     * image counts as the last.
     */
    private boolean isLastPic(int studentPosition) {
        for (int i = studentPosition + 1; i < mRecyclerItems.size(); i++) {
            if (mRecyclerItems.get(i).getItemType() == 5) {
                return false;
            }
        }

        return true;
    }

    /**
     * Walks back from position counting headers. The first header met is the current student's
     * own, so the second is the previous student. Returns -1 when fewer than two headers are
     * found, counting position itself.
     */
    private int findPreStudentPosition(int position) {
        int sum = 0;
        int i;
        for (i = position; i >= 0; i--) {
            if (mRecyclerItems.get(i).getItemType() == 4) {
                sum++;
                if (sum > 1) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the first header after position, or -1 when none follows.
     */
    private int findNextStudentPosition(int position) {
        int i;
        for (i = position + 1; i < mRecyclerItems.size(); i++) {
            if (mRecyclerItems.get(i).getItemType() == 4) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Nearest earlier type 5 item, or -1 when there is none. When an item is found, it also sets
     * the current card and student for it.
     */
    private int findPrePicPosition(int position) {
        int i;
        for (i = position - 1; i >= 0; i--) {
            if (mRecyclerItems.get(i).getItemType() == 5) {
                setCurrQuickPreviewStuCardInfo(i);
                setCurrQuickPreviewStudentModel(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Nearest later type 5 item, or -1 when there is none. When an item is found, it also sets the
     * current card and student for it.
     */
    private int findNextPicPosition(int position) {
        int i;
        for (i = position + 1; i < mRecyclerItems.size(); i++) {
            if (mRecyclerItems.get(i).getItemType() == 5) {
                setCurrQuickPreviewStuCardInfo(i);
                setCurrQuickPreviewStudentModel(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Keeps the last type 2 item before position, that is, the nearest preceding card; the field
     * is left unchanged if there is none. Example: position 5 in [4,2a,5,2b,5,5] gives b.
     */
    private void setCurrQuickPreviewStuCardInfo(int position) {
        for (int i = 0; i < position; i++) {
            if (mRecyclerItems.get(i).getItemType() == 2) {
                mCurrQuickPreviewStuCardInfos = (QuickPreviewStuCardInfos) mRecyclerItems.get(i);
            }
        }

    }

    /**
     * Keeps the last type 4 header before position, so the image is attributed to the nearest
     * preceding student.
     */
    private void setCurrQuickPreviewStudentModel(int position) {
        for (int i = 0; i < position; i++) {
            if (mRecyclerItems.get(i).getItemType() == 4) {
                mCurrQuickPreviewStudentModel = (QuickPreviewStudentModel) mRecyclerItems.get(i);
            }
        }
    }

    /**
     * quetype 0 sends the card id and shwid for whole-question correction, and 1 sends the
     * resource's for per-small-question correction.
     */
    private void checkType(double score, boolean isRight) {
        if (mCurrQuickPreviewStuCardInfos.iscorrect()) {
            //大题统一批改
            setSaveJson(0, score, isRight);
        } else {
            //小题单独批改
            setSaveJson(1, score, isRight);
        }
    }

    /**
     * isDZScore is true when the student's completion value is 2 and the revise status or its
     * backup is 2; isright is then omitted and the info is flagged with setDZInfo. Example:
     * {"ques":[{"quetype":1,"queid":id,"score":5.0,"isright":false}],"pics":[]}. If building the
     * JSON throws, nothing is posted.
     */
    private void setSaveJson(int type, double score, boolean isRight) {
        boolean isDZScore = mCurrQuickPreviewStudentModel.getIsCompleted() == 2
                && (mCurrQuickPreviewStudentModel.getReviseStatus() == 2
                || mCurrQuickPreviewStudentModel.getReviseStatusBackUp() == 2);
        String queid;
        String shwid;
        if (type == 0) {
            queid = mCurrQuickPreviewStuCardInfos.getId();
            shwid = mCurrQuickPreviewStuCardInfos.getmShwid();
        } else {
            queid = mCurrQuickPreviewRessourcesInfo.getId();
            shwid = mCurrQuickPreviewRessourcesInfo.getShwid();
        }
        try {
            JSONObject SaveJsonObj = new JSONObject();
            JSONObject queseobj = new JSONObject();
            JSONArray array = new JSONArray();
            queseobj.put("quetype", type);
            queseobj.put("queid", queid);
            queseobj.put("score", score);
            if (!isDZScore) {
                queseobj.put("isright", isRight);
            }
            array.put(queseobj);
            SaveJsonObj.put("ques", array);

            JSONArray picarray = new JSONArray();
            SaveJsonObj.put("pics", picarray);

            UploadQuickInfo info = new UploadQuickInfo();
            info.setmSavejson(SaveJsonObj.toString());
            info.setmShwid(shwid);
            info.setDZInfo(isDZScore);
            EventBus.getDefault().post(info, "upload_quick");
        }catch (Exception e){}
    }

    @Override
    public void onDestroy() {
        // update_quick is posted only when no items were removed. mIsNeedRefresh, set by
        // completion, revise-label and send-back paths, adds a work-list refresh.
        if (!mIsRemoveRecycleItems) {
            EventBus.getDefault().post(new EventHomeworkDetail(), "update_quick");
        }
        if (mIsNeedRefresh) {
            EventBus.getDefault().post(new RefreshCorrectWorkListEvent());
        }
        // Unregisters before unbinding so no upload event arrives once the binder connection is
        // released.
        EventBus.getDefault().unregister(this);
        unbindService(conn);
        super.onDestroy();
    }
}
