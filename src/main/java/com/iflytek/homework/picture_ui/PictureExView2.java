/*
 * A LinearLayout that inflates a header bar and a grid of attached materials (pictures, music,
 * documents) and lets the user add items through a chooser dialog whose buttons launch the camera,
 * the album picker, a file browser or material popups. The host Activity must forward
 * onActivityResult here, because the camera, album, preview and file-browser results come back
 * under request codes 4, REQUEST_CODE_OPEN_PHOTO, 6 and 4226. initView must run before items are
 * clicked or results arrive, since it creates the adapter that every list change notifies. Album
 * paths, and camera paths when mIsBack is false, are compressed on a background thread that
 * reports progress, failure and the finished list to mHandler. Accepted camera, preview,
 * file-browser and material-popup changes to mPictureInfos are broadcast through AppModule
 * together with mType.
 */
package com.iflytek.homework.picture_ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.common_ui.MusicMaterialPopupWindows;
import com.iflytek.commonlibrary.common_ui.SelectMaterialPopupWindows;
import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.director.Director;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.ImageItemInfo;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.photo.PhotoItemShell;
import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageSelectorUtils;
import com.iflytek.commonlibrary.picture_ui.BitmapCacheControl;
import com.iflytek.commonlibrary.picture_ui.FileBrowserShell;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.homework.R;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.ToastUtil;
import com.mobile.customcamera.CameraActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于选择图片的控件
 * 
 */
@SuppressLint({"NewApi", "InflateParams"})
public class PictureExView2 extends LinearLayout
implements View.OnClickListener, SelectMaterialPopupWindows.PhotoListenner {
	/** 打开相册 */
	public static final int REQUEST_CODE_OPEN_PHOTO = 1000;
	/** 从相册选取完成后返回图片路径 */
	private static final String OPEN_PHOTO_RESULT_KEY = "select_photo";
	/** 为false时拍照最多添加三张图片,并立即压缩 */
	private boolean mIsBack = true;
	/** 预览图片是否带过来之前的图片 */
	private boolean mIsBringBeforeData = true;

	/**
	 * 设置类型接口
	 */
	public interface TypeListenner {
		/**
		 * Called with mType just before the camera or the preview screen is launched, so the
		 * listener knows which list the coming result belongs to.
		 */
		public void setCurrentType(int type);
	}

	private TypeListenner mTypeListenner = null;

	// Passed to the preview screen, the material popups and every broadcast; 9 selects the
	// answer-preview title, and any other value selects the question-preview title.
	private int mType = 9;   //4题目 9答案
	private TextView mCancel_tv = null;
	private TextView mSure_tv = null;
	private GridView mGridView = null;
	private GridViewAdapter2 mAdapter = null;
	private Context mContext = null;
	private View mRootView = null;
	private RelativeLayout mHead_Rly = null;
	private Handler mMyHandler = null;
	private SelectMaterialPopupWindows mSelectMaterial = null;
	private MusicMaterialPopupWindows mMusicMaterial = null;
	// Set by openCamera before the camera starts and read back when request code 4 returns.
	private String mCameraPath = "";
	// Shared with the adapter by reference, so in-place adds and removes show up after
	// notifyDataSetChanged. Replacing the list object, as addPicInfos with isAppend false and
	// handleMessage do, needs setData as well, which those methods call.
	public ArrayList<MaterialInfoItem> mPictureInfos = new ArrayList<MaterialInfoItem>();
	private PhotoDialog2 mPhotoDialog = null;

	private MusicPlayDialog mPlayDialog = null;

	public PictureExView2(Context context,AttributeSet attrs,
			boolean isShowMusic,boolean isShowMaterial,boolean isShowLocalMaterial) {
		super(context, attrs);
		mContext = context;
		initPhotoDialog(context,isShowMusic,isShowMaterial,isShowLocalMaterial);
		init();
	}

	public PictureExView2(Context context,boolean isShowMusic,boolean isShowMaterial,boolean isShowLocalMaterial) {
		super(context);
		mContext = context;
		initPhotoDialog(context,isShowMusic,isShowMaterial,isShowLocalMaterial);
		init();
	}

	/**
	 * 初始化预览图片,加载图片
	 * 
	 * @param context
	 */
	public PictureExView2(Context context,boolean isShowMusic,boolean isShowMaterial,boolean isShowLocalMaterial,
			boolean isBack,boolean isBringBeforeData) {
		super(context);
		mContext = context;
		// When isBack is false, a camera shot goes through compression and the three-picture limit
		// in onActivityResult instead of being added directly.
		mIsBack = isBack;
		mIsBringBeforeData = isBringBeforeData;
		initPhotoDialog(context,isShowMusic,isShowMaterial,isShowLocalMaterial);
		init();
	}

	/** 设置类型监听 */
	public void setTypeListenner(TypeListenner mTypeListenner) {
		this.mTypeListenner = mTypeListenner;
	}

	/**
	 * 设置材料
	 * 
	 * @param List<MaterialInfoItem>
	 *            infos 材料数据
	 * */
	public void setMaterialInfos(List<MaterialInfoItem> infos) {
		// Copies into the existing list object rather than replacing it, so an adapter that
		// already holds this list sees the new items after notifyDataSetChanged.
		if (mPictureInfos == null) {
			mPictureInfos = new ArrayList<MaterialInfoItem>();
		}
		mPictureInfos.clear();
		mPictureInfos.addAll(infos);
	}

	/**
	 * 数据更新
	 * */
	public void notifyDataSetChanged() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取列表图片数据
	 * */
	public ArrayList<MaterialInfoItem> getMaterialInfos() {
		if (mPictureInfos == null) {
			mPictureInfos = new ArrayList<MaterialInfoItem>();
		}
		return mPictureInfos;
	}

	/**
	 * 设置题目类型 4 和 9
	 * */
	public void setType(int type) {
		mType = type;
	}

	private LoadingDialog mLoadingDialog = null;
	private void initPhotoDialog(Context context,boolean isShowMusic,boolean isShowMaterial,boolean isShowLocalMaterial) {
		// Each dialog button is wired to one of the open* methods below; the three flags are
		// passed on to createDialog.
		mPhotoDialog = new PhotoDialog2(context);
		mPhotoDialog.createDialog(isShowMusic,isShowMaterial,isShowLocalMaterial);
		mPhotoDialog.setPhotoClickListener(new PhotoDialog2.PhotoClickListener() {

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

	/** 打开本地材料 */
	private void openlocalmaterials() {
		// The result comes back in onActivityResult under 4226, with the extras "path" and "type".
		Intent intent = new Intent(mContext, FileBrowserShell.class);
		((Activity) mContext).startActivityForResult(intent, 4226);
	}

	/** 设置图片选择监听 */
	public void setOpenPhotoSelectListener(
			OpenPhotoSelectListener openPhotoSelectListener) {
		mOpenPhotoSelectListener = openPhotoSelectListener;
	}

	/**
	 * 实例化控件
	 */
	private void init() {
		// The layout is inflated only when no root view exists; the header, buttons and grid are
		// then looked up inside it.
		if (mRootView == null) {
			mRootView = ActivityCenter.getView(mContext,
					R.layout.picture_ex_view);
		}
		mHead_Rly = (RelativeLayout) mRootView.findViewById(R.id.btn_rl);
		mCancel_tv = (TextView) mRootView.findViewById(R.id.picture_cancel_tv);
		mSure_tv = (TextView) mRootView.findViewById(R.id.picture_sure_tv);
		mGridView = (GridView) mRootView.findViewById(R.id.picture_gv);
		mCancel_tv.setOnClickListener(this);
		mSure_tv.setOnClickListener(this);

		mRootView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		this.addView(mRootView);
	}

	// Codes posted by the compression thread: 0x01 carries a 1-based picture index, 0x02 reports a
	// failure, and 0x03 carries the finished list.
	private static final int MSG_SHOW_COMPRESS_IMAGE_ING_INFO = 0x01;
	private static final int MSG_SHOW_COMPRESS_IMAGE_FAIL_INFO = 0x02;
	private static final int MSG_SHOW_COMPRESS_IMAGE_END_INFO = 0x03;
	// Created without a Looper argument, this handler binds to the thread that constructs the
	// view, so messages from the compression thread are handled there and can touch dialogs and
	// the adapter.
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SHOW_COMPRESS_IMAGE_ING_INFO:
				// The index is 1-based, so the second path shows "正在压缩第2张图片".
				int index = (Integer) msg.obj;
				showDialog("正在压缩第" + index + "张图片");
				break;
			case MSG_SHOW_COMPRESS_IMAGE_FAIL_INFO:
				dismissDialog();
				ToastUtil.showShort(getContext(), "图片压缩失败");
				break;
			case MSG_SHOW_COMPRESS_IMAGE_END_INFO:
				dismissDialog();
				@SuppressWarnings("unchecked")
				List<MaterialInfoItem> pictureInfos = (List<MaterialInfoItem>) msg.obj;
				// 外部设置了选择回调时,由外部决定是否显示
				if (mOpenPhotoSelectListener != null) {
					// 外部返回true时才显示选中的图片
					if (mOpenPhotoSelectListener
							.onPhotoSelected(pictureInfos)) {
						// 显示选中的图片
						addPicInfos(pictureInfos);
					}
				} else {
					// 显示选中的图片
					addPicInfos(pictureInfos);
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 初始化界面，加载界面
	 * 
	 * @param handler
	 */
	public void initView(int type, Handler handler, boolean isShowTop) {
		if (isShowTop) {
			mHead_Rly.setVisibility(View.VISIBLE);
		} else {
			mHead_Rly.setVisibility(View.GONE);
		}
		mType = type;
		mMyHandler = handler;
		mSure_tv.setVisibility(View.VISIBLE);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// Each call creates a fresh adapter bound to mPictureInfos. addPicInfos, handleMessage and
		// onActivityResult all dereference mAdapter, so they need initView to have run first.
		mAdapter = new GridViewAdapter2(mContext);
		mAdapter.setData(mPictureInfos);
		mAdapter.setOnPicItemDeleteCompleteListener(new GridViewAdapter2.OnPicItemDeleteCompleteListener() {

			@Override
			public void complete() {
			}
		});
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is the add cell, which opens the chooser; real items are shifted by
				// one, so grid position 3 maps to mAdapter.getItem(2).
				if (arg2 == 0) {
					mPhotoDialog.show();
				} else {
					MaterialInfoItem materialInfo = mAdapter.getItem(arg2 - 1);
					if (materialInfo.getMaterialType() == MaterialInfoItem.MaterialType.Music) {
						// A new play dialog is created on each click, and pause() reaches only the
						// latest one.
						mPlayDialog = new MusicPlayDialog(mContext);
						mPlayDialog.start(materialInfo.getThumbUrl());
					} else if (materialInfo.getMaterialType() == MaterialInfoItem.MaterialType.Doc) {
						mContext.startActivity(CommonUtils.getWordFileIntent(materialInfo.getThumbUrl()));
					} else if (materialInfo.getMaterialType() == MaterialInfoItem.MaterialType.Excel) {
						mContext.startActivity(CommonUtils.getExcelFileIntent(materialInfo.getThumbUrl()));
					} else if (materialInfo.getMaterialType() == MaterialInfoItem.MaterialType.Pdf) {
						mContext.startActivity(CommonUtils.getPdfFileIntent(materialInfo.getThumbUrl()));
					} else if (materialInfo.getMaterialType() == MaterialInfoItem.MaterialType.Ppt) {
						mContext.startActivity(CommonUtils.getPptFileIntent(materialInfo.getThumbUrl()));
					} else {
						// Pictures, meaning any type not matched above, open the preview with the
						// clicked index, the whole list and mIsBack. The result under request code
						// 6 is then read as a list of removed items.
						Intent intent = new Intent(mContext, PhotoItemShell.class);
						intent.putExtra("ID", arg2 - 1);
						intent.putExtra("type", mType);
						intent.putExtra("pic", mPictureInfos);
						intent.putExtra("flag", mIsBack);
						/*
						 * 判断点击哪个,从而显示哪个标题
						 */
						if (mType == 9) {
							intent.putExtra("title", "答案预览");
						} else {
							intent.putExtra("title", "题目预览");
						}

						if (mTypeListenner != null) {
							mTypeListenner.setCurrentType(mType); // 在此设置类型
						}
						// The preview starts only when mContext is an Activity; otherwise the
						// click does nothing.
						if (mContext instanceof Activity) {
							((Activity) mContext).startActivityForResult(
									intent, 6);
						}
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// init registers only the cancel and sure buttons, and both forward to the handler given
		// to initView.
		switch (v.getId()) {
		case R.id.item_popupwindows_cancel:
			cancelOpen();
			break;
		case R.id.picture_cancel_tv:
			clickCancel();
			break;
		case R.id.picture_sure_tv:
			clickSure();
			break;
		default:
			break;
		}
	}

	private void cancelOpen() {

	}

	/** 打开材料选择 */
	private void openMaterials() {
		// Registers this view with Director as the PhotoListenner, whose callbacks here are
		// photoRefresh and deleteMaterial.
		mSelectMaterial = new SelectMaterialPopupWindows(mContext, mType);
		Director.setPhotoListenner(this);
		cancelOpen();
	}

	/** 打开音乐材料选择 */
	private void openMusicMaterials() {
		mMusicMaterial = new MusicMaterialPopupWindows(mContext, mType);
		Director.setPhotoListenner(this);
		cancelOpen();
	}

	// Pauses the most recently created music popup and play dialog, skipping whichever is null.
	public void pause() {
		if (mMusicMaterial != null) {
			mMusicMaterial.pause();
		}
		if (mPlayDialog != null) {
			mPlayDialog.pause();
		}
	}

	private OpenPhotoSelectListener mOpenPhotoSelectListener;

	/** 图片选择监听,返回true时显示选中的图片 */
	public interface OpenPhotoSelectListener {
		public boolean onPhotoSelected(List<MaterialInfoItem> selectImagePath);
	}

	/**
	 * 打开相册，选取照片
	 */
	private void openPhoto() {
		// The picker's result comes back under REQUEST_CODE_OPEN_PHOTO as a string list keyed by
		// OPEN_PHOTO_RESULT_KEY.
		ImageSelectorUtils.openPhoto((Activity) getContext(),
				REQUEST_CODE_OPEN_PHOTO, OPEN_PHOTO_RESULT_KEY);
		cancelOpen();
	}

	/**
	 * 打开相机进行照相
	 */
	private void openCamera() {
		Intent intent = new Intent(mContext, CameraActivity.class);
		// A fixed file name means every shot reuses the same file, so the previous shot is deleted
		// before the camera writes the new one.
		File temp = new File(GlobalVariables.getTempPath(), "cache.jpg");
		if (temp.exists()) {
			temp.delete();
		}
		mCameraPath = temp.getPath();
		intent.putExtra("output", Uri.fromFile(temp));

		if (mTypeListenner != null) {
			mTypeListenner.setCurrentType(mType); // 在此设置类型
		}
		if (mContext instanceof Activity) {
			((Activity) mContext).startActivityForResult(intent, 4);
		}
		cancelOpen();
	}

	private void clickCancel() {
		if (mMyHandler == null) {
			return;
		}
		// The caller's handler receives code 2 for cancel and code 3 for confirm; nothing is sent
		// until initView supplies a handler.
		mMyHandler.sendEmptyMessage(2);
	}

	private void clickSure() {
		if (mMyHandler == null) {
			return;
		}
		mMyHandler.sendEmptyMessage(3);
	}

	/**
	 * 追加到图片列表
	 * 
	 * @param pictureInfos
	 */
	@SuppressWarnings("unchecked")
	public void addPicInfos(List<MaterialInfoItem> pictureInfos) {
		addPicInfos(pictureInfos, true);
	}

	/**
	 * 加入图片列表
	 * 
	 * @param pictureInfos
	 * @param isAppend
	 *            true:追加到列表，false:替换列表
	 */
	@SuppressWarnings("unchecked")
	public void addPicInfos(List<MaterialInfoItem> pictureInfos, boolean isAppend) {
		// Append mode ignores a null or empty list. Replace mode stores the given list object
		// itself, so it must be an ArrayList or the cast throws ClassCastException.
		if (isAppend) {
			if (pictureInfos == null || pictureInfos.isEmpty()) {
				return;
			}
			mPictureInfos.addAll(pictureInfos);
		} else {
			mPictureInfos = (ArrayList<MaterialInfoItem>) pictureInfos;
		}
		mAdapter.setData(mPictureInfos);
		mAdapter.notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	public boolean handleMessage(Context context, int what, Object obj) {
		if (obj != null) {
			mPictureInfos = (ArrayList<MaterialInfoItem>) obj;
			mAdapter.setData(mPictureInfos);
			mAdapter.notifyDataSetChanged();
		}
		return false;
	}

	/**
	 * 拍照，选择照片结果回调
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 取消情况
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		// 请求的那个页面
		switch (requestCode) {
		case 4:

			// A null path aborts with a retake message before anything is added or broadcast.
			String resultPath = BitmapCacheControl.getTempPicPath(mCameraPath);
			if (resultPath == null) {
				ToastUtil.showShort(getContext(), "拍照异常请重拍!");
				return;
			}
			CommonUtilsEx.notifyPhotoMedia(mContext, resultPath); // 通知图库发出变更
			MaterialInfoItem info = new MaterialInfoItem();
			ImageItemInfo item = new ImageItemInfo();
			item.setIndex(0);
			item.setPath(resultPath);
			info.addSubImg(item);
			info.setThumbUrl(resultPath);
			// The title is the last path segment; for example, /a/b/cache.jpg gives cache.jpg.
			String[] names = resultPath.split("/");
			info.setTitle(names[names.length - 1]);
			if (!mIsBack) {
				// With mIsBack false, a list of 2 accepts the photo as the third and a list of 3
				// rejects it.
				// The accepted photo is added once, by the compression result below.
				if (!(mPictureInfos != null && mPictureInfos.size() < 3)) {
					ToastUtil.showShort(getContext(), "最多只能添加三张图片");
					break;
				}
			} else {
				mPictureInfos.add(info);
			}
			// With mIsBack false, this broadcast runs before the compressed item is appended, so
			// listeners receive the list without it.
			AppModule.instace().broadcast(mContext, mType, mPictureInfos);
			mAdapter.notifyDataSetChanged();

			if (!mIsBack) {
				ArrayList<String> pics = new ArrayList<String>();
				pics.add(resultPath);
				processSelectImage(pics);
			}
			break;

		case REQUEST_CODE_OPEN_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				// Only RESULT_OK is handled here; any other non-cancel code does nothing.
				processSelectImage(data
						.getStringArrayListExtra(OPEN_PHOTO_RESULT_KEY));
			}
			break;
		case 6:// 删除

			// 有删除才走这一步
			@SuppressWarnings("unchecked")
			List<MaterialInfoItem> deleinfos = (List<MaterialInfoItem>) data
					.getSerializableExtra("operate_obj");
			// List.remove drops the first entry equal to each returned item.
			for (MaterialInfoItem deleteinfo : deleinfos) {
				mPictureInfos.remove(deleteinfo);
			}

			AppModule.instace().broadcast(mContext, mType, mPictureInfos);
			mAdapter.notifyDataSetChanged();
			break;
			
		case 4226:
			String path = data.getStringExtra("path");
			int type = data.getIntExtra("type",0);
			MaterialInfoItem infos = new MaterialInfoItem();
			infos.setThumbUrl(path);
			infos.setTitle(CommonUtils.getFileNameByPath(path));
			// Type codes 0 to 3 map to Doc, Ppt, Pdf and Excel; any other value leaves the item's
			// default type.
			switch (type) {
			case 0:
				infos.setMaterialType(MaterialInfoItem.MaterialType.Doc);
				break;
			case 1:
				infos.setMaterialType(MaterialInfoItem.MaterialType.Ppt);
				break;
			case 2:
				infos.setMaterialType(MaterialInfoItem.MaterialType.Pdf);
				break;
			case 3:
				infos.setMaterialType(MaterialInfoItem.MaterialType.Excel);
				break;
			default:
				break;
			}
			mPictureInfos.add(infos);
			AppModule.instace().broadcast(mContext, mType, mPictureInfos);
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * 处理选中图片的逻辑
	 * */
	private void processSelectImage(final ArrayList<String> selectImagePath) {
		// A null or empty path list starts no thread.
		if (selectImagePath == null || selectImagePath.isEmpty()) {
			return;
		}
		new Thread() {
			public void run() {
				// Paths are compressed one at a time. The first failure ends the thread after
				// posting only the failure, so none of the items already compressed are added;
				// with three paths and the second one failing, the user sees progress 1, then 2,
				// then the failure toast.
				int length = selectImagePath.size();
				List<MaterialInfoItem> pictureInfos = new ArrayList<MaterialInfoItem>();
				for (int i = 0; i < length; i++) {
					String imagePath = selectImagePath.get(i);
					mHandler.sendMessage(mHandler.obtainMessage(
							MSG_SHOW_COMPRESS_IMAGE_ING_INFO, Integer
									.valueOf(i + 1)));
					MaterialInfoItem info = new MaterialInfoItem();
					ImageItemInfo item = new ImageItemInfo();
					item.setIndex(0);
					info.setConvertstatus("3");
					String resultPath = BitmapCacheControl
							.getTempPicPath(imagePath);
					if (resultPath == null) {
						mHandler.sendEmptyMessage(MSG_SHOW_COMPRESS_IMAGE_FAIL_INFO);
						return;
					}
					item.setPath(resultPath);
					info.addSubImg(item);

					// The title is taken from the original path, while the thumbnail and sub-image
					// use the compressed path.
					String[] names = imagePath.split("/");
					info.setTitle(names[names.length - 1]);
					info.setThumbUrl(resultPath);
					pictureInfos.add(info);
				}
				mHandler.sendMessage(mHandler.obtainMessage(
						MSG_SHOW_COMPRESS_IMAGE_END_INFO, pictureInfos));
			}
		}.start();
	}

	private void showDialog(String message) {
		// A single loading dialog is created and then reused; later calls only change its title.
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

	@Override
	public void photoRefresh(List<MaterialInfoItem> infos) {
		// Null items and items whose id is already listed are skipped, so repeated refreshes do
		// not duplicate entries. The ids are collected before the loop, so two new items in infos
		// that share an id are both added.
		int size = infos.size();
		List<String> ids = getAllMaterialIds();
		if (size != 0) {
			for (int i = 0; i < size; i++) {
				if (infos.get(i) == null) {
					continue;
				}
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

	@Override
	public void deleteMaterial(String key) {
		// Looks up the popup opened by openMaterials by key and calls cancelSelectedByIndex on
		// that item; nothing happens if no popup was opened or it has no item for the key.
		if (mSelectMaterial != null) {
			if (mSelectMaterial.getMaterialInfoItem(key) != null) {
				mSelectMaterial.getMaterialInfoItem(key).cancelSelectedByIndex();
			}
		}
	}
}
