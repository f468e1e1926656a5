/*
 * Shows a grid of attached materials (photos, office documents, music and web pages) and lets the
 * user add more from the camera, the album, material pickers or a local-file screen. A tap on the
 * first cell opens the source dialog, and a tap on any other cell opens a preview chosen by
 * material type and conversion status. New items arrive through onActivityResult, the
 * "localfileget" event bus subscriber and photoRefresh, which append to mPictureInfos, rebroadcast
 * it through AppModule and refresh the adapter. initView must run before any of these, because it
 * creates mAdapter. Album images are compressed on a worker thread and handed back to the view's
 * thread through mHandler.
 */
package com.iflytek.homework.picture_ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.common_ui.MusicMaterialPopupWindows;
import com.iflytek.commonlibrary.common_ui.SelectMaterialPopupWindows;
import com.iflytek.commonlibrary.common_ui.SelectMaterialPopupWindows.PhotoListenner;
import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.director.Director;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.ImageItemInfo;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.models.MaterialInfoItem.MaterialType;
import com.iflytek.commonlibrary.module.webviewDoc.WebviewActivity;
import com.iflytek.commonlibrary.photo.PhotoItemShell;
import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageSelectorUtils;
import com.iflytek.commonlibrary.picture_ui.BitmapCacheControl;
import com.iflytek.commonlibrary.picture_ui.GridViewAdapter;
import com.iflytek.commonlibrary.picture_ui.GridViewAdapter.OnPicItemDeleteCompleteListener;
import com.iflytek.commonlibrary.picture_ui.PhotoDialog;
import com.iflytek.commonlibrary.picture_ui.PhotoDialog.PhotoClickListener;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.homework.R;
import com.iflytek.homework.courseware.activity.CoursewareLocalActivity;
import com.iflytek.homework.courseware.model.LocalMaterialModel;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;
import com.mobile.customcamera.CameraActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener for its own cancel and confirm buttons, and PhotoListenner so that it
 * can be registered with Director and receive photoRefresh and deleteMaterial calls.
 */
public class PictureExView extends LinearLayout implements
        OnClickListener, PhotoListenner {

    /**
     * Default request code for the album picker. Any replacement set through
     * setRequestCodeOpenPhoto must differ from 4, 6 and 4226, which onActivityResult handles in
     * its switch first; otherwise one result would run both paths.
     */
    public static final int DEFAULT_REQUEST_CODE_OPEN_PHOTO = 1000;

    /**
     * Message codes used only by mHandler. The progress message carries the 1-based image number
     * in obj, and the end message carries the built list of items.
     */
    private static final int MSG_SHOW_COMPRESS_IMAGE_ING_INFO = 1;
    private static final int MSG_SHOW_COMPRESS_IMAGE_FAIL_INFO = 2;
    private static final int MSG_SHOW_COMPRESS_IMAGE_END_INFO = 3;


    /**
     * Extra key that the album picker is given, and under which onActivityResult reads back the
     * list of chosen file paths.
     */
    private static final String OPEN_PHOTO_RESULT_KEY = "select_photo";

    /**
     * Receives mType just before the camera or the image preview activity is started for a result.
     */
    public interface TypeListenner {
        void setCurrentType(int type);
    }

    /**
     * Receives only the newly added items (the single camera photo or the batch of compressed
     * album images), not the whole list.
     */
    public interface OpenPhotoSelectListener {
        void onPhotoSelected(List<MaterialInfoItem> selectedPhotoPaths);
    }

    private LoadingDialog mLoadingDialog;
    private OpenPhotoSelectListener mOpenPhotoSelectListener;

    private TypeListenner mTypeListenner = null;
    /**
     * Type passed to the pickers, the image preview and the AppModule broadcasts. When it is 9,
     * the preview title is the answer-preview text; any other value gives the question-preview
     * text.
     */
    private int mType = 9;
    private TextView mCancel_tv = null;
    private TextView mSure_tv = null;
    private GridView mGridView = null;
    private GridViewAdapter mAdapter = null;
    private Context mContext = null;
    private View mRootView = null;
    private RelativeLayout mHead_Rly = null;

    private Handler mMyHandler = null;

    private SelectMaterialPopupWindows mSelectMaterial = null;
    private MusicMaterialPopupWindows mMusicMaterial = null;

    /**
     * Path of the temp file handed to the camera; it is read back when request code 4 returns and
     * stays empty until openCamera runs.
     */
    private String mCameraPath = "";
    /**
     * The same instance is bound to the adapter in initView, returned by getMaterialInfos and sent
     * whole to PhotoItemShell and AppModule.
     */
    public ArrayList<MaterialInfoItem> mPictureInfos = new ArrayList<MaterialInfoItem>();
    private PhotoDialog mPhotoDialog = null;
    private MusicPlayDialog mPlayDialog = null;

    private int requestCodeOpenPhoto = DEFAULT_REQUEST_CODE_OPEN_PHOTO;

    /**
     * Both constructors build the source dialog before inflating the layout. The grid adapter is
     * not created here but in initView.
     */
    public PictureExView(Context context, AttributeSet attrs, boolean isShowMusic, boolean isShowMaterial, boolean isShowLocalMaterial) {
        super(context, attrs);
        mContext = context;
        initPhotoDialog(context, isShowMusic, isShowMaterial, isShowLocalMaterial);
        init();
    }

    public PictureExView(Context context, boolean isShowMusic, boolean isShowMaterial, boolean isShowLocalMaterial) {
        super(context);
        mContext = context;
        initPhotoDialog(context, isShowMusic, isShowMaterial, isShowLocalMaterial);
        init();
    }

    public void setTypeListenner(TypeListenner listenner) {
        this.mTypeListenner = listenner;
    }

    /**
     * Replaces the contents but keeps the same list instance, so an adapter already holding it
     * shows the new items after notifyDataSetChanged. A null argument throws from addAll.
     */
    public void setMaterialInfos(List<MaterialInfoItem> infos) {
        if (mPictureInfos == null) {
            mPictureInfos = new ArrayList<MaterialInfoItem>();
        }
        mPictureInfos.clear();
        mPictureInfos.addAll(infos);
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller appear in the grid after
     * notifyDataSetChanged.
     */
    public ArrayList<MaterialInfoItem> getMaterialInfos() {
        if (mPictureInfos == null) {
            mPictureInfos = new ArrayList<MaterialInfoItem>();
        }
        return mPictureInfos;
    }

    public void setType(int type) {
        this.mType = type;
    }

    /**
     * Routes each of the dialog's five callbacks to this view's open method for that source.
     */
    private void initPhotoDialog(Context context, boolean isShowMusic, boolean isShowMaterial, boolean isShowLocalMaterial) {
        mPhotoDialog = new PhotoDialog(context);
        mPhotoDialog.createDialog(isShowMusic, isShowMaterial,
                isShowLocalMaterial);
        mPhotoDialog.setPhotoClickListener(new PhotoClickListener() {

            @Override
            public void openMaterial() {
                openMaterials();
            }

            @Override
            public void openCamar() {
                openCamera();
            }

            @Override
            public void openAlbum() {
                openPhoto();
            }

            @Override
            public void openMusicMaterial() {
                openMusicMaterials();
            }

            @Override
            public void openlocalmaterial() {
                openlocalmaterials();
            }
        });
    }

    /**
     * 打开个人资源
     */
    private void openlocalmaterials() {
        // Registers before starting the screen so the getLocalMaterialFile subscriber can receive
        // the chosen file. The registration is removed only in destroy().
        EventBus.getDefault().register(this);
        Intent i = new Intent(getContext(),CoursewareLocalActivity.class);
        i.putExtra("key_from", "PictureExView");
        mContext.startActivity(i);
    }

    /**
     * Inflates picture_ex_view once (mRootView guards against a second inflate), finds the header
     * and buttons, and adds the view full width.
     */
    private void init() {
        if (mRootView == null) {
            mRootView = ActivityCenter.getView(mContext, R.layout.picture_ex_view);
        }
        mHead_Rly = (RelativeLayout) mRootView.findViewById(R.id.btn_rl);
        mCancel_tv = (TextView) mRootView
                .findViewById(R.id.picture_cancel_tv);
        mSure_tv = (TextView) mRootView.findViewById(R.id.picture_sure_tv);
        mGridView = (GridView) mRootView.findViewById(R.id.picture_gv);

        mCancel_tv.setOnClickListener(this);
        mSure_tv.setOnClickListener(this);

        mRootView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        addView(mRootView);
    }

    /**
     * Call after construction and before any result arrives. It stores the type and the handler
     * that receives the cancel and confirm messages, and builds the adapter over mPictureInfos.
     * Calling it again replaces the adapter and the item click listener.
     */
    public void initView(int type, Handler handler, boolean isShowTop) {

        if (isShowTop) {

            mHead_Rly.setVisibility(View.VISIBLE);
        } else {
            mHead_Rly.setVisibility(View.GONE);
        }
        this.mType = type;
        this.mMyHandler = handler;
        this.mSure_tv.setVisibility(View.VISIBLE);

        // A transparent selector removes the default highlight drawn when a cell is pressed.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new GridViewAdapter(mContext);
        mAdapter.setData(mPictureInfos);
        mAdapter.setOnPicItemDeleteCompleteListener(new OnPicItemDeleteCompleteListener() {
            @Override
            public void complete() {

            }
        });
        mGridView.setAdapter(mAdapter);

        mGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Position 0 is the add cell and opens the source dialog. Any other position opens
                // a preview for its item, and PhotoItemShell receives arg2 - 1 as the index. For
                // example, the cell at position 2 opens item 1 of mPictureInfos.
                if (arg2 == 0) {
                    mPhotoDialog.show();
                } else {
                    MaterialInfoItem materialInfo = mAdapter.getItem(arg2);
                    // Links ending in html or htm open in the web view before any type check.
                    // Music is handled next and is played from its thumb url.
                    if (materialInfo.getDownloadurl() != null && (materialInfo.getDownloadurl().endsWith("html") || materialInfo.getDownloadurl().endsWith("htm"))) {
                        WebviewActivity.start(getContext(), materialInfo.getDownloadurl(), materialInfo.getTitle());
                    } else if (materialInfo.getMaterialType() == MaterialType.Music) {
                        mPlayDialog = new MusicPlayDialog(mContext);
                        mPlayDialog.start(materialInfo.getThumbUrl());
                    } else {
                        // Conversion status "3" counts as success. Converted office files open in
                        // an external viewer by thumb url; the others fall back to the web view
                        // with their download url. Camera, album and local items are all created
                        // with status "3", so they take the first path.
                        boolean isSuccess = "3".equals(materialInfo.getConvertstatus()) ? true : false;
                        if (materialInfo.getMaterialType() == MaterialType.Doc) {
                            if (isSuccess) {
                                mContext.startActivity(CommonUtils.getWordFileIntent(materialInfo.getThumbUrl()));
                            } else {
                                WebviewActivity.start(mContext, materialInfo.getDownloadurl(), materialInfo.getTitle());
                            }
                        } else if (materialInfo.getMaterialType() == MaterialType.Excel) {
                            if (isSuccess) {
                                mContext.startActivity(CommonUtils.getExcelFileIntent(materialInfo.getThumbUrl()));
                            } else {
                                WebviewActivity.start(mContext, materialInfo.getDownloadurl(), materialInfo.getTitle());
                            }
                        } else if (materialInfo.getMaterialType() == MaterialType.Pdf) {
                            if (isSuccess) {
                                mContext.startActivity(CommonUtils.getPdfFileIntent(materialInfo.getThumbUrl()));
                            } else {
                                WebviewActivity.start(mContext, materialInfo.getDownloadurl(), materialInfo.getTitle());
                            }
                        } else if (materialInfo.getMaterialType() == MaterialType.Ppt) {
                            if (isSuccess) {
                                mContext.startActivity(CommonUtils.getPptFileIntent(materialInfo.getThumbUrl()));
                            } else {
                                WebviewActivity.start(mContext, materialInfo.getDownloadurl(), materialInfo.getTitle());
                            }
                        } else {
                            // Every other type, such as images, is previewed in PhotoItemShell
                            // only when converted. The full list goes along with the tapped index,
                            // and the result comes back under request code 6.
                            if (!isSuccess) {
                                WebviewActivity.start(mContext, materialInfo.getDownloadurl(), materialInfo.getTitle());
                            } else {
                                Intent im = new Intent(mContext,
                                        PhotoItemShell.class);
                                im.putExtra("ID", arg2 - 1);
                                im.putExtra("type", mType);
                                im.putExtra("pic", mPictureInfos);
                                if (mType == 9) {
                                    im.putExtra("title", "答案预览");
                                } else {
                                    im.putExtra("title", "题目预览");
                                }
                                if (mTypeListenner != null) {
                                    mTypeListenner.setCurrentType(mType);
                                }
                                // A result can only be requested from an Activity context; with
                                // any other context the preview is not started.
                                if (mContext instanceof Activity) {
                                    ((Activity) mContext).startActivityForResult(im, 6);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Also handles the popup's cancel id, which leads to cancelOpen.
        switch (v.getId()) {
            case R.id.picture_cancel_tv:
                clickCancel();
                break;

            case R.id.picture_sure_tv:
                clickSure();
                break;

            case R.id.item_popupwindows_cancel:
                cancelOpen();
                break;

            default:
                break;
        }
    }

    private void cancelOpen() {
    }

    /**
     * Creates the material picker for the current type and registers this view as Director's
     * PhotoListenner. mSelectMaterial is kept so that deleteMaterial can look items up in it.
     */
    private void openMaterials() {
        mSelectMaterial = new SelectMaterialPopupWindows(mContext, mType);
        Director.setPhotoListenner(this);
        cancelOpen();
    }

    /**
     * Same as openMaterials but for music; mMusicMaterial is kept so pause() can reach it.
     */
    private void openMusicMaterials() {
        mMusicMaterial = new MusicMaterialPopupWindows(mContext, mType);
        Director.setPhotoListenner(this);
        cancelOpen();
    }

    /**
     * Pauses audio from the music picker and from the most recent play dialog, if either exists.
     */
    public void pause() {
        if (mMusicMaterial != null) {
            mMusicMaterial.pause();
        }
        if (mPlayDialog != null) {
            mPlayDialog.pause();
        }
    }

    /**
     * Removes the event bus registration made when the local-materials screen was opened.
     */
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    public void setOpenPhotoSelectListener(OpenPhotoSelectListener openPhotoSelectListener) {
        this.mOpenPhotoSelectListener = openPhotoSelectListener;
    }

    public void setRequestCodeOpenPhoto(int requestCodeOpenPhoto) {
        this.requestCodeOpenPhoto = requestCodeOpenPhoto;
    }

    /**
     * Casts the context to Activity, so it throws if the view was built with any other context.
     * The picker's result is matched in onActivityResult by requestCodeOpenPhoto.
     */
    private void openPhoto() {
        ImageSelectorUtils.openPhoto((Activity) getContext(), requestCodeOpenPhoto, OPEN_PHOTO_RESULT_KEY);
        cancelOpen();
    }

    /**
     * 打开照相机
     */
    private void openCamera() {
        Intent intent = new Intent(mContext, CameraActivity.class);
        // Every capture reuses the same cache.jpg in the temp folder, so any earlier file is
        // deleted before the camera is pointed at it.
        File temp = new File(GlobalVariables.getTempPath(), "cache.jpg");
        if (temp.exists()) {
            temp.delete();
        }
        mCameraPath = temp.getPath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));

        if (mTypeListenner != null) {
            mTypeListenner.setCurrentType(mType);
        }
        if (mContext instanceof Activity) {
            ((Activity) mContext).startActivityForResult(intent, 4);
        }

        cancelOpen();
    }

    /**
     * Sends what = 2 for the cancel button here and what = 3 for the confirm button below. Nothing
     * is sent if initView was given a null handler.
     */
    private void clickCancel() {
        if (mMyHandler != null) {
            mMyHandler.sendEmptyMessage(2);
        }
    }

    private void clickSure() {
        if (mMyHandler != null) {
            mMyHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Null or empty input is ignored. Otherwise it appends the items and rebinds the adapter, but
     * unlike the other add paths it does not broadcast to AppModule.
     */
    public void addPicInfos(List<MaterialInfoItem> pictureInfos) {
        if (null == pictureInfos || pictureInfos.isEmpty())
            return;
        mPictureInfos.addAll(pictureInfos);
        mAdapter.setData(mPictureInfos);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 0 is Activity.RESULT_CANCELED, so a cancelled result of any kind stops here,
        // album picks included.
        if (resultCode == 0) {
            return;
        }
        switch (requestCode) {
            case 4: {
                // Request 4 is the camera started in openCamera; a null path from getTempPicPath
                // for mCameraPath means there is no usable photo.
                String resultPath = BitmapCacheControl.getTempPicPath(mCameraPath);
                if (resultPath == null) {
                    ToastUtil.showShort(getContext(), "拍照异常请重拍!");
                    break;
                }
                CommonUtilsEx.notifyPhotoMedia(mContext, resultPath);
                MaterialInfoItem info = new MaterialInfoItem();
                ImageItemInfo item = new ImageItemInfo();
                item.setIndex(0);
                item.setPath(resultPath);
                info.addSubImg(item);
                info.setThumbUrl(resultPath);
                info.setConvertstatus("3");
                // The title is the last path segment; for example, /x/y/photo.jpg gives photo.jpg.
                String[] names = resultPath.split("/");
                info.setTitle(names[names.length - 1]);
                mPictureInfos.add(info);
                AppModule.instace().broadcast(mContext, mType, mPictureInfos);
                mAdapter.notifyDataSetChanged();
                // The select listener hears of a camera photo as of album pictures.
                if (mOpenPhotoSelectListener != null) {
                    mOpenPhotoSelectListener.onPhotoSelected(java.util.Collections.singletonList(info));
                }
            }
            break;
            // Request 6 is the image preview, whose result lists the items to remove.
            // ArrayList.remove(Object) matches by equals and drops only the first match, and
            // returned items with no match are ignored.
            case 6: {

                List<MaterialInfoItem> deleinfos = (List<MaterialInfoItem>) data.getSerializableExtra("operate_obj");
                for (MaterialInfoItem deleteinfo : deleinfos) {
                    mPictureInfos.remove(deleteinfo);
                }
                AppModule.instace().broadcast(mContext, mType, mPictureInfos);
                mAdapter.notifyDataSetChanged();
            }
            break;
            // Reads a path and a numeric type from the result. Types 0 to 3 map to Doc, Ppt, Pdf
            // and Excel; any other value leaves the material type unset by this code.
            case 4226: {
                String path = data.getStringExtra("path");
                int type = data.getIntExtra("type", 0);
                MaterialInfoItem info = new MaterialInfoItem();
                info.setThumbUrl(path);
                info.setTitle(CommonUtils.getFileNameByPath(path));
                switch (type) {
                    case 0:
                        info.setMaterialType(MaterialType.Doc);
                        break;
                    case 1:
                        info.setMaterialType(MaterialType.Ppt);
                        break;
                    case 2:
                        info.setMaterialType(MaterialType.Pdf);
                        break;
                    case 3:
                        info.setMaterialType(MaterialType.Excel);
                        break;
                    default:
                        break;
                }
                info.setConvertstatus("3");
                mPictureInfos.add(info);
                AppModule.instace().broadcast(mContext, mType, mPictureInfos);
                mAdapter.notifyDataSetChanged();
            }
            break;
            default:
                break;
        }

        // Album results are checked after the switch rather than in it, because their request code
        // can be changed at run time.
        if (requestCode == requestCodeOpenPhoto && resultCode == Activity.RESULT_OK) {

            processSelectImage(data.getStringArrayListExtra(OPEN_PHOTO_RESULT_KEY));
        }
    }

    /**
     * Event bus subscriber for the tag localfileget. The suffix is matched by substring in the
     * order doc, ppt, pdf, xls, so docx and xlsx match doc and xls, and a suffix with none of
     * these gets no type from this code.
     */
    @Subscriber(tag = "localfileget")
    public void getLocalMaterialFile(LocalMaterialModel model) {
        String path = model.getPath();
        String type = model.getSuffix();
        MaterialInfoItem info = new MaterialInfoItem();
        info.setThumbUrl(path);
        info.setTitle(CommonUtils.getFileNameByPath(path));
        if (type.contains("doc")) {
            info.setMaterialType(MaterialType.Doc);
        } else if (type.contains("ppt")) {
            info.setMaterialType(MaterialType.Ppt);
        } else if (type.contains("pdf")) {
            info.setMaterialType(MaterialType.Pdf);
        } else if (type.contains("xls")) {
            info.setMaterialType(MaterialType.Excel);
        }
        info.setConvertstatus("3");
        mPictureInfos.add(info);
        AppModule.instace().broadcast(mContext, mType, mPictureInfos);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Compresses each chosen image off the main thread. Progress, failure or the finished list is
     * posted to mHandler, which runs on the thread that created this view.
     */
    private void processSelectImage(final ArrayList<String> selectImagePath) {
        if (selectImagePath == null || selectImagePath.isEmpty()) {

            return;
        }
        new Thread() {
            public void run() {
                int length = selectImagePath.size();
                List<MaterialInfoItem> pictureInfos = new ArrayList<MaterialInfoItem>();
                MaterialInfoItem info;
                ImageItemInfo item;
                for (int i = 0; i < length; i++) {
                    String imagePath = selectImagePath.get(i);
                    // The progress count is 1-based: with three images, the first message shows 1.
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_COMPRESS_IMAGE_ING_INFO, i + 1));

                    info = new MaterialInfoItem();
                    item = new ImageItemInfo();
                    item.setIndex(0);
                    info.setConvertstatus("3");
                    String resultPath = BitmapCacheControl.getTempPicPath(imagePath);
                    // A single failed image ends the whole batch. Images compressed before it are
                    // not added, and the listener is not told.
                    if (resultPath == null) {

                        mHandler.sendEmptyMessage(MSG_SHOW_COMPRESS_IMAGE_FAIL_INFO);
                        return;
                    }
                    item.setPath(resultPath);
                    info.addSubImg(item);
                    // The title comes from the original path, while the stored path and thumb
                    // point to the compressed copy.
                    String[] names = imagePath.split("/");
                    info.setTitle(names[names.length - 1]);
                    info.setThumbUrl(resultPath);

                    pictureInfos.add(info);

                }

                mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_COMPRESS_IMAGE_END_INFO, pictureInfos));
            }

            ;
        }.

                start();
    }

    /**
     * Created as a field initializer, so it binds to the Looper of the thread that constructs the
     * view. All UI changes from the worker thread go through it.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_COMPRESS_IMAGE_ING_INFO:
                    // obj is the boxed Integer the worker put in with the progress message.
                    int index = (int) msg.obj;
                    showDialog("正在压缩第" + index + "张图片");
                    break;
                case MSG_SHOW_COMPRESS_IMAGE_FAIL_INFO:
                    dismissDialog();
                    ToastUtil.showShort(getContext(), "图片压缩失败");
                    break;
                case MSG_SHOW_COMPRESS_IMAGE_END_INFO:
                    dismissDialog();
                    List<MaterialInfoItem> pictureInfos = (List<MaterialInfoItem>) msg.obj;
                    addPicInfos(pictureInfos);
                    if (mOpenPhotoSelectListener != null) {
                        mOpenPhotoSelectListener.onPhotoSelected(pictureInfos);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reuses one loading dialog and only updates its title, so successive progress messages do not
     * stack dialogs.
     */
    private void showDialog(String message) {
        if (mLoadingDialog == null) {
            mLoadingDialog = XrxDialogUtil.createLoadingDialog(getContext(),
                    message);
        } else {
            mLoadingDialog.setTitle(message);
        }
        mLoadingDialog.show();

    }

    private void dismissDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Adds picker items that are non-null and whose id is not already in the list. The id list is
     * built once before the loop, so two items with the same id inside infos are both added. The
     * list is rebroadcast and the grid refreshed even when nothing was added.
     */
    @Override
    public void photoRefresh(List<MaterialInfoItem> infos) {
        int size = infos.size();
        List<String> ids = getAllMaterialIds();
        if (size != 0) {

            for (int i = 0; i < size; i++) {

                if (infos.get(i) != null && !ids.contains(infos.get(i).getId())) {
                    mPictureInfos.add(infos.get(i));
                }
            }
        }

        AppModule.instace().broadcast(mContext, mType, mPictureInfos);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 组装所有素材Id
     */
    private List<String> getAllMaterialIds() {
        List<String> ids = new ArrayList<String>();
        int size = mPictureInfos.size();
        for (int i = 0; i < size; i++) {
            if (mPictureInfos.get(i) != null) {
                ids.add(mPictureInfos.get(i).getId());
            }
        }
        return ids;
    }

    @Override
    public void deleteMaterial(String key) {
        if (mSelectMaterial == null) {

            return;
        }
        if (mSelectMaterial.getMaterialInfoItem(key) == null) {
            return;
        }
        mSelectMaterial.getMaterialInfoItem(key).cancelSelectedByIndex();
    }
}
