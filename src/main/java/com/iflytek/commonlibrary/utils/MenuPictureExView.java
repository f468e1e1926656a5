/*
 * A LinearLayout that shows a grid of attached materials (photos, office documents, music) and
 * lets the user add entries through a source-picker dialog, then open or preview them. New entries
 * arrive through activity results that the host Activity must pass to onActivityResult: camera
 * (4), album (REQUEST_CODE_OPEN_PHOTO), local file browser (4226), and the preview screen (6),
 * which returns deletions. Album picks are compressed on a background thread that reports
 * progress, failure and completion to mHandler. Most changes to mPictureInfos are followed by an
 * AppModule broadcast and an adapter refresh. initView must run before any item click or result,
 * since it creates mAdapter.
 */
package com.iflytek.commonlibrary.utils;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.common_ui.MusicMaterialPopupWindows;
import com.iflytek.commonlibrary.common_ui.SelectMaterialPopupWindows;
import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.director.Director;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.ImageItemInfo;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.module.webviewDoc.WebviewActivity;
import com.iflytek.commonlibrary.photo.PhotoItemShell;
import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageSelectorUtils;
import com.iflytek.commonlibrary.picture_ui.BitmapCacheControl;
import com.iflytek.commonlibrary.picture_ui.FileBrowserShell;
import com.iflytek.commonlibrary.picture_ui.PhotoDialog;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.mobile.customcamera.CameraActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MenuPictureExView extends LinearLayout implements
		View.OnClickListener, SelectMaterialPopupWindows.PhotoListenner {

	/**
	 * Message codes posted by the compression thread in processSelectImage and handled by
	 * mHandler.
	 */
	private static final int MSG_SHOW_COMPRESS_IMAGE_ING_INFO = 1;
	private static final int MSG_SHOW_COMPRESS_IMAGE_FAIL_INFO = 2;
	private static final int MSG_SHOW_COMPRESS_IMAGE_END_INFO = 3;

	/**
	 * Extra key passed to ImageSelectorUtils when opening the album, and read again from the
	 * result Intent to get the selected paths.
	 */
	private static final String OPEN_PHOTO_RESULT_KEY = "select_photo";

	/**
	 * 打开相册选择图片
	 */
	public static final int REQUEST_CODE_OPEN_PHOTO = 1001;

	private Button bt_ok;

	private TypeListenner mTypeListenner = null;
	/**
	 * Passed to the popups, the preview screen and every broadcast; in the preview, 9 selects the
	 * answer-preview title and any other value selects the question-preview title.
	 */
	private int mType = 9;
	private GridView mGridView = null;
	private MenuPicGridAdapter mAdapter = null;
	private Context mContext = null;
	private View mRootView = null;
	private TextView tv_head;
	private TextView tv_sub_head;
	private Handler mMyHandler = null;
	private SelectMaterialPopupWindows mSelectMaterial = null;
	private MusicMaterialPopupWindows mMusicMaterial = null;
	/**
	 * Set by openCamera and read when request 4 returns; it stays empty until the camera has been
	 * opened once.
	 */
	private String mCameraPath = "";
	/**
	 * The same list object is handed to the adapter through setData, so in-place edits show up
	 * after notifyDataSetChanged; it is also sent whole to the preview screen and to broadcasts.
	 */
	public ArrayList<MaterialInfoItem> mPictureInfos = new ArrayList<MaterialInfoItem>();
	private PhotoDialog mPhotoDialog = null;

	/**
	 * Passed to the adapter with the data; it also picks which message the OK button sends and
	 * whether the preview screen may delete.
	 */
	private boolean deleteAble = true;

	private MusicPlayDialog mPlayDialog = null;

	/** 选择照片并压缩完成后的回调 */
	private OpenPhotoSelectListener mOpenPhotoSelectListener;
	/** 用于显示进度滚动条信息 */
	private LoadingDialog mLoadingDialog;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the view, so messages
	 * from the compression thread are handled there, where dialogs and the adapter can be touched.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_COMPRESS_IMAGE_ING_INFO:
				// obj is the 1-based image number; for example, the third of five selected images
				// shows 第3张.
				int index = (Integer) msg.obj;
				showDialog("正在压缩第" + index + "张图片");
				break;
			case MSG_SHOW_COMPRESS_IMAGE_FAIL_INFO:
				// 压缩失败处理
				dismissDialog();
				ToastUtil.showShort(getContext(), "图片压缩失败");
				break;
			case MSG_SHOW_COMPRESS_IMAGE_END_INFO:
				// 压缩完成处理
				dismissDialog();
				// The worker's list is appended and then given to the listener; unlike the other
				// add paths, no broadcast is sent here.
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

	public MenuPictureExView(Context context, AttributeSet attrs,
			boolean isShowMusic, boolean isShowMaterial, boolean isShowLocalMaterial) {
		super(context, attrs);
		mContext = context;
		initPhotoDialog(context, isShowMusic, isShowMaterial, isShowLocalMaterial);
		init();
	}

	/**
	 * Unlike the other constructor, which keeps the default true, this one sets deleteAble before
	 * init and before the adapter reads it.
	 */
	public MenuPictureExView(Context context, boolean isShowMusic,
			boolean isShowMaterial, boolean isShowLocalMaterial, boolean deleteAble) {
		super(context);
		mContext = context;
		this.deleteAble = deleteAble;
		initPhotoDialog(context, isShowMusic, isShowMaterial, isShowLocalMaterial);
		init();
	}

	public void setTypeListenner(TypeListenner mTypeListenner) {
		this.mTypeListenner = mTypeListenner;
	}

	/**
	 * Replaces the contents in place, so the adapter keeps its reference; it does not refresh the
	 * grid, so call notifyDataSetChanged afterwards.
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

	public ArrayList<MaterialInfoItem> getMaterialInfos() {
		if (mPictureInfos == null) {
			mPictureInfos = new ArrayList<MaterialInfoItem>();
		}
		return mPictureInfos;
	}
	
	public void setType(int type){
		this.mType = type;
	}

	/**
	 * The three flags decide which options the dialog offers; each option calls exactly one of the
	 * open methods below.
	 */
	private void initPhotoDialog(Context context, boolean isShowMusic,
			boolean isShowMaterial, boolean isShowLocalMaterial) {
		mPhotoDialog = new PhotoDialog(context);
		mPhotoDialog.createDialog(isShowMusic, isShowMaterial, isShowLocalMaterial);
		mPhotoDialog.setPhotoClickListener(new PhotoDialog.PhotoClickListener() {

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

	/** 打开sd卡上本地文件 */
	private void openlocalmaterials() {
		// Request code 4226 is handled in onActivityResult, which reads the "path" and "type"
		// extras.
		Intent intent = new Intent(mContext, FileBrowserShell.class);
		((Activity) mContext).startActivityForResult(intent,
				4226);
	}

	/**
	 * Inflates the layout only once; if mRootView is already set, it is reused.
	 */
	private void init() {
		if (mRootView == null) {
			mRootView = ActivityCenter.getView(mContext, R.layout.menu_picture_ex_view);
		}
		bt_ok = (Button) mRootView.findViewById(R.id.bt_ok);
		tv_head = (TextView) mRootView.findViewById(R.id.tv_head);
		tv_sub_head = (TextView) mRootView.findViewById(R.id.tv_sub_head);
		mGridView = (GridView) mRootView.findViewById(R.id.picture_gv);
		tv_head.setText("添加答案");
		tv_sub_head.setText("（答案公布时间后才能公布哦）");
		bt_ok.setOnClickListener(this);

		mRootView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addView(mRootView);
	}

	/**
	 * Must be called after construction; it creates the adapter that the click, result and add
	 * paths depend on, and stores the caller's handler for OK-button messages.
	 */
	public void initView(int type, Handler handler, boolean isShowTop) {
		this.mType = type;
		this.mMyHandler = handler;
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new MenuPicGridAdapter(mContext);
		mAdapter.setData(mPictureInfos, deleteAble);
		mAdapter.setOnPicItemDeleteCompleteListener(new MenuPicGridAdapter.OnPicItemDeleteCompleteListener() {
			
			@Override
			public void complete() {
			}
		});
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// When the adapter is deletable, position 0 is the add cell that opens the picker
				// dialog, so data items start at position 1.
				if (arg2 == 0 && mAdapter.isDeleteAble()) {
					mPhotoDialog.show();
				} else {
					MaterialInfoItem materialInfo = mAdapter.getItem(arg2);
					if(materialInfo.getMaterialType() == MaterialInfoItem.MaterialType.Music) {
						mPlayDialog = new MusicPlayDialog(mContext);
						mPlayDialog.start(materialInfo.getThumbUrl());
					} else {
						
						// Convert status "3" marks an entry that can be opened directly (entries
						// added locally are always set to "3"); any other status falls back to
						// opening the download URL in WebviewActivity.
						boolean isSuccess = "3".equals(materialInfo.getConvertstatus());
						// Word
						if(materialInfo.getMaterialType() == MaterialInfoItem.MaterialType.Doc) {
							if(isSuccess) {
								mContext.startActivity(CommonUtils.getWordFileIntent(materialInfo.getThumbUrl()));
							} else {
								WebviewActivity.start(mContext, materialInfo.getDownloadurl(), materialInfo.getTitle());
							}
						} else if (materialInfo.getMaterialType() == MaterialInfoItem.MaterialType.Excel) {
							// Excel
							if(isSuccess) {
								mContext.startActivity(CommonUtils.getExcelFileIntent(materialInfo.getThumbUrl()));
							} else {
								WebviewActivity.start(mContext, materialInfo.getDownloadurl(), materialInfo.getTitle());
							}
						}else if (materialInfo.getMaterialType() == MaterialInfoItem.MaterialType.Pdf) {
							// Pdf
							if(isSuccess) {
								mContext.startActivity(CommonUtils.getPdfFileIntent(materialInfo.getThumbUrl()));
							} else {
								WebviewActivity.start(mContext, materialInfo.getDownloadurl(), materialInfo.getTitle());
							}
						} else if (materialInfo.getMaterialType() == MaterialInfoItem.MaterialType.Ppt) {
							// Ppt
							if(isSuccess) {
								mContext.startActivity(CommonUtils.getPptFileIntent(materialInfo.getThumbUrl()));
							} else {
								WebviewActivity.start(mContext, materialInfo.getDownloadurl(), materialInfo.getTitle());
							}
						} else {
							if (isSuccess) {
								Intent intent = new Intent(mContext,
										PhotoItemShell.class);
								// Turns the grid position into an index in mPictureInfos: with the
								// add cell present, position 3 becomes index 2; without it, the
								// position is used unchanged.
								intent.putExtra("ID",
										mAdapter.isDeleteAble() ? (arg2 - 1)
												: arg2);
								intent.putExtra("type", mType);
								intent.putExtra("pic", mPictureInfos);
								if (mType == 9) {
									intent.putExtra("title", "答案预览");
								} else {
									intent.putExtra("title", "题目预览");
								}
								if (!deleteAble) {
									intent.putExtra("isCanDelete", false);
								}
								if (mTypeListenner != null) {
									mTypeListenner.setCurrentType(mType);
								}
								// Request code 6 comes back with the removed items under
								// "operate_obj".
								if (mContext instanceof Activity) {
									((Activity) mContext).startActivityForResult(
											intent, 6);
								}
							} else {
								WebviewActivity.start(mContext, materialInfo.getDownloadurl(), materialInfo.getTitle());
							}
						}
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.bt_ok) {
			if (deleteAble) {
				clickSure();
			} else {
				clickCancel();
			}

		}
	}

	private void cancelOpen() {
	}

	private void openMaterials() {
		// Registers this view with Director as the PhotoListenner, so photoRefresh and
		// deleteMaterial calls from the picker reach this instance.
		mSelectMaterial = new SelectMaterialPopupWindows(mContext, mType);
		Director.setPhotoListenner(this);
		cancelOpen();
	}

	private void openMusicMaterials() {
		mMusicMaterial = new MusicMaterialPopupWindows(mContext, mType);
		Director.setPhotoListenner(this);
		cancelOpen();
	}
	
	/**
	 * The host should call this when it pauses; it pauses the music popup and the play dialog,
	 * whichever exist.
	 */
	public void pause() {
		if (mMusicMaterial != null) {
			mMusicMaterial.pause();
		}
		
		if (mPlayDialog != null) {
			mPlayDialog.pause();
		}
	}
	
	public void setOpenPhotoSelectListener(OpenPhotoSelectListener listener) {
		mOpenPhotoSelectListener = listener;
	}

	private void openPhoto() {
		ImageSelectorUtils.openPhoto((Activity) getContext(), REQUEST_CODE_OPEN_PHOTO, OPEN_PHOTO_RESULT_KEY);
		cancelOpen();
	}

	private void openCamera() {
		Intent intent = new Intent(mContext, CameraActivity.class);
		// The output file name is fixed, so any earlier capture at that path is deleted before the
		// camera writes a new one.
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
	 * The caller's handler reads 2 as cancel and 3 as confirm (see clickSure); nothing is sent if
	 * initView got a null handler.
	 */
	private void clickCancel() {
		if (mMyHandler != null) {
			mMyHandler.sendEmptyMessage(2);
		}
	}

	public void clickSure() {
		if (mMyHandler != null) {
			mMyHandler.sendEmptyMessage(3);
		}
	}

	/**
	 * Null or empty input is ignored; it needs mAdapter from initView and, unlike the result
	 * paths, sends no broadcast.
	 */
	public void addPicInfos(List<MaterialInfoItem> pictureInfos) {
		if (pictureInfos == null || pictureInfos.isEmpty()) {
			return;
		}

		mPictureInfos.addAll(pictureInfos);
		mAdapter.setData(mPictureInfos, deleteAble);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_CANCELED is processed; only the album case also requires
		// RESULT_OK.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case 4:
				// The raw camera file is converted into a cached picture path; null means the
				// capture failed, so a retake toast is shown and nothing is added.
				String resultPath = BitmapCacheControl
						.getTempPicPath(mCameraPath);
				if (resultPath == null) {
					ToastUtil.showShort(getContext(), "拍照异常请重拍!");
					return;
				}
				
				CommonUtils.notifyPhotoMedia(mContext, resultPath);
				
				MaterialInfoItem info = new MaterialInfoItem();
				ImageItemInfo item = new ImageItemInfo();
				item.setIndex(0);
				item.setPath(resultPath);
				info.addSubImg(item);
				info.setThumbUrl(resultPath);
				info.setConvertstatus("3");
				// The title is the last path segment; for example, "/a/b/x.jpg" gives "x.jpg".
				String[] names = resultPath.split("/");
				info.setTitle(names[names.length - 1]);
				mPictureInfos.add(info);
				AppModule.instace().broadcast(mContext, mType, mPictureInfos);
				mAdapter.notifyDataSetChanged();
				break;
			case 6:
				// Removes each returned item by equals, then broadcasts the reduced list.
				List<MaterialInfoItem> deleinfos = (List<MaterialInfoItem>) data
						.getSerializableExtra("operate_obj");
				for (MaterialInfoItem deleteinfo : deleinfos) {
					mPictureInfos.remove(deleteinfo);
				}
				AppModule.instace()
						.broadcast(mContext, mType, mPictureInfos);
				mAdapter.notifyDataSetChanged();
				break;
			case REQUEST_CODE_OPEN_PHOTO:
				// 打开相册
				if (resultCode == Activity.RESULT_OK) {
					ArrayList<String> selectImagePath = data.getStringArrayListExtra(OPEN_PHOTO_RESULT_KEY);
					processSelectImage(selectImagePath);
					
				}
				break;
			case 4226:
				String path = data.getStringExtra("path");
				// The type code maps 0 to Doc, 1 to Ppt, 2 to Pdf and 3 to Excel; any other value
				// leaves MaterialInfoItem's default type, so clicking the item takes the image
				// branch.
				int type = data.getIntExtra("type", 0);
				MaterialInfoItem info1 = new MaterialInfoItem();
				info1.setThumbUrl(path);
				info1.setConvertstatus("3");
				info1.setTitle(CommonUtils.getFileNameByPath(path));
				switch (type) {
				case 0:
					info1.setMaterialType(MaterialInfoItem.MaterialType.Doc);
					break;
				case 1:
					info1.setMaterialType(MaterialInfoItem.MaterialType.Ppt);
					break;
				case 2:
					info1.setMaterialType(MaterialInfoItem.MaterialType.Pdf);
					break;
				case 3:
					info1.setMaterialType(MaterialInfoItem.MaterialType.Excel);
					break;
				default:
					break;
				}
				mPictureInfos.add(info1);
				AppModule.instace().broadcast(mContext, mType, mPictureInfos);
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}

		}
	}

	/**
	 * 处理选择照片，压缩图片
	 * 
	 * @param selectImagePath
	 */
	private void processSelectImage(final ArrayList<String> selectImagePath) {
		// A null or empty selection starts no thread and shows no dialog.
		if (selectImagePath == null || selectImagePath.isEmpty()) {
			return;
		}
		Thread thread = new Thread() {
			@Override
			public void run() {
				int length = selectImagePath.size();
				List<MaterialInfoItem> pictureInfos = new ArrayList<MaterialInfoItem>();
				for (int i = 0; i < length; i++) {
					String imagePath = selectImagePath.get(i);

					// Progress is posted before each compression, so the dialog shows the image
					// currently being worked on.
					mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_COMPRESS_IMAGE_ING_INFO, i + 1));

					MaterialInfoItem info = new MaterialInfoItem();
					ImageItemInfo item = new ImageItemInfo();
					item.setIndex(0);
					info.setConvertstatus("3");
					String resultPath = BitmapCacheControl
							.getTempPicPath(imagePath);
					// The first failure ends the whole batch: images already compressed in this
					// run are dropped and no completion message is sent.
					if (resultPath == null) {
						mHandler.sendEmptyMessage(MSG_SHOW_COMPRESS_IMAGE_FAIL_INFO);
						return;
					}
					item.setPath(resultPath);
					info.addSubImg(item);
					// The title comes from the original path, while the thumbnail and sub-image
					// use the compressed path.
					String[] names = imagePath.split("/");
					info.setTitle(names[names.length - 1]);
					info.setThumbUrl(resultPath);
					pictureInfos.add(info);

				}
				mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_COMPRESS_IMAGE_END_INFO, pictureInfos));
			}
		};

		thread.start();

	}

	/**
	 * One dialog is created and then reused; later calls only change its title.
	 */
	private void showDialog(String message) {
		if (mLoadingDialog == null) {
			mLoadingDialog = XrxDialogUtil.createLoadingDialog(getContext(), message);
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

	@Override
	public void photoRefresh(List<MaterialInfoItem> infos) {
		// Merges by id, skipping entries whose id is already present and any null entries; ids are
		// read once before the loop, so existing ids [a,b] and input [b,c,c] add c twice.
		int size = infos.size();
		List<String> ids = getAllMaterialIds();
		for (int i = 0; i < size; i++) {
			if (infos.get(i) != null) {
				if (!ids.contains(infos.get(i).getId())) {
					mPictureInfos.add(infos.get(i));
				}
			}
		}
		AppModule.instace().broadcast(mContext, mType, mPictureInfos);
		mAdapter.notifyDataSetChanged();
	}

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

	/**
	 * Clears the picker popup's selection for the given key, if the popup exists and knows that
	 * key.
	 */
	@Override
	public void deleteMaterial(String key) {
		// 清除选择状态
		if (mSelectMaterial != null
				&& mSelectMaterial.getMaterialInfoItem(key) != null) {
			mSelectMaterial.getMaterialInfoItem(key).cancelSelectedByIndex();
		}
	}

	public boolean isDeleteAble() {
		return deleteAble;
	}

	public void setDeleteAble(boolean deleteAble) {
		this.deleteAble = deleteAble;
	}

	public interface TypeListenner {
		public void setCurrentType(int type);
	}

	/**
	 * 选择照片的监听器
	 */
	public static interface OpenPhotoSelectListener {

		public void onPhotoSelected(List<MaterialInfoItem> pictureInfos);
	}
}
