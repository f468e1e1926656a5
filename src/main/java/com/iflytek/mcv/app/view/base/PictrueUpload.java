/*
 * Uploads a picture through MircoConnHandler's batch upload and, when the upload starts, announces
 * it over the connection as inserted content for an H5 or PDF page. Both entry points resolve the
 * source file, name the resource by its MD5 plus extension, and give sendBatchUpload a callback
 * made for that call. The H5 callback also inserts the image into the hosting recorder activity on
 * the UI thread and reports completion to an IUploadCallback. The PDF callback instead looks up
 * the page index in a shared map. The stored Context must be an Activity.
 */
package com.iflytek.mcv.app.view.base;

import android.app.Activity;
import android.content.Context;

import com.iflytek.mcv.app.view.data.PageInfo;
import com.iflytek.mcv.app.view.recorder.RecorderView;
import com.iflytek.mcv.net.MircoConnHandler;
import com.iflytek.mcv.utility.Utils;
import com.iflytek.online.net.BatchUpload;
import com.iflytek.online.net.ConstDef;

import java.io.File;
import java.util.HashMap;

/**
 * 发送图片类，专门用来对图片进行上传、发送等
 */
public class PictrueUpload {
	
	public static final String DEFAULTIMGSUFFIX = ".jpg";
	
	/**
	 * Used as the Activity for uploads and UI calls; getActivity casts it, so a Context that is
	 * not an Activity fails with ClassCastException.
	 */
	private Context mContext = null;
	
	public PictrueUpload(Context context) {
		mContext = context;
	}
	
	public Activity getActivity() {
		return (Activity) mContext;
	}
	
	/**
	 * h5插入图片
	 */
	public void insertPictureH5(final int index, final int id, final int newId
			, String path, IUploadCallback uploadCallback) {
		if (path.startsWith(File.separator) && new File(path).exists()) {
			path = path;
		} else if (path.startsWith("file://")) {
			path = H5TouchView.getPathFromUri(path);
		} else {
			path = new File(Utils.TEMP_FOLDER_SAVE_ANIMATION + File.separator 
					+ path).getAbsolutePath();
		}
		if (getActivity() instanceof RecorderView.IRecorderActivity) {
		}
		
	    String srcPath = path;

		/*
		 * 改为MD5名字
		 */
	    String suffixName = "";
	    // The extension is the text after the last dot of the file name: photo.png gives the MD5
	    // plus .png, a.tar.gz gives the MD5 plus .gz, and a name with no dot gets .jpg.
	    String[] splitname = new File(srcPath).getName().split("\\.");
		if (splitname.length == 1) {
			suffixName = "";
		} else {
			suffixName = splitname[splitname.length - 1];
		}
		
		String resFileName = "";
		if (suffixName.equals("")) {
			resFileName = Utils.getFileMD5String(srcPath) + DEFAULTIMGSUFFIX;
		} else {
			resFileName = Utils.getFileMD5String(srcPath) + "." + suffixName;
		}
	    // id is sent as the page and newId as the last page; the source and destination are the
	    // same resolved path.
	    H5InsertPictureUploadCallBack callback = new H5InsertPictureUploadCallBack(index, id
	    		, newId, srcPath, path);
	    callback.setCallback(uploadCallback);
	    MircoConnHandler.getInstance().sendBatchUpload(getActivity(), resFileName
	    		, srcPath, PageInfo.COMMAND_TYPE.h5.name(), callback);
	}
	
	public void insertPicturePdf(final int index, PageInfo info, String path
			, boolean isOriImg, HashMap<Long, Integer> map) {
		PdfInsertPictureUploadCallBack callback = null;
		// A non-original image uploads the page's own file and never reports onDraftUploadFinish;
		// an original image uploads the given path and does report success.
		if (!isOriImg) {
			path = info.getPath();
			callback = new PdfInsertPictureUploadCallBack(index, 
					info.getPageNo(), info.getPath(), map);
		}else {
			callback = new PdfInsertPictureUploadCallBack(index, 
					info.getPageNo(), path, true, map);
		}
		String srcPath = path;
		
		/*
		 * 改为MD5名字
		 */
		String resFileName = "";
	    String suffixName = "";
	    String[] splitname = new File(path).getName().split("\\.");
		if (splitname.length == 1) {
			suffixName = "";
		} else {
			suffixName = splitname[splitname.length - 1];
		}
		if (suffixName.equals("")) {
			resFileName = Utils.getFileMD5String(path) + DEFAULTIMGSUFFIX;
		} else {
			resFileName = Utils.getFileMD5String(path) + "." + suffixName;
		}
		MircoConnHandler.getInstance().sendBatchUpload(getActivity(), resFileName
	    		, srcPath, PageInfo.COMMAND_TYPE.pdf.name(), callback);
	}
	
	private class H5InsertPictureUploadCallBack implements BatchUpload.BatchUploadCallBack {
		
		private int mIndex = -1;
		private int mPage = -1;
		private int mLastPage = -1;
		private String mSrcPath = "";
		private String mDestPath = "";
		private IUploadCallback mCallback = null;
		
		public H5InsertPictureUploadCallBack(int index, int page
				, int lastPage, String srcPath, String destPat) {
			mIndex = index;
			mPage = page;
			mLastPage = lastPage;
			mSrcPath = srcPath;
			mDestPath = destPat;
		}
		
		public void setCallback(IUploadCallback callback) {
			mCallback = callback;
		}

		@Override
		public void onStart() {
			//没用
		}

		@Override
		public void onOneStart(BatchUpload.FileUploadInfo info) {
			/*
			 * 以MD5加后缀作为资源名
			 */
			String imagePath = new File(mSrcPath).getAbsolutePath();
			String md5 = info.getmMd5();
			
			String suffixName = Utils.getSuffixName(imagePath);
			if (suffixName == null || suffixName.isEmpty()) {
				suffixName = DEFAULTIMGSUFFIX;
			}
			MircoConnHandler.getInstance().sendInsertPageContent(PageInfo.COMMAND_TYPE.h5.name()
					, mIndex, mPage, md5 + suffixName, "middle");
			MircoConnHandler.getInstance().sendUploadStart(PageInfo.COMMAND_TYPE.h5.name()
					, mPage, ConstDef.SEND_ROLE_WB);
			
			// insertImage is posted through runOnUiThread so it runs on the main thread whatever
			// thread delivers this callback; it is skipped when the activity is not an
			// IRecorderActivity.
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (getActivity() instanceof RecorderView.IRecorderActivity) {
						((RecorderView.IRecorderActivity) getActivity())
			    		.insertImage(mPage, mLastPage, mDestPath);
					}
					
				}
			});
		}

		@Override
		public void onSuccess(final BatchUpload.FileUploadInfo info) {
			if (getActivity() instanceof RecorderView.IRecorderActivity) {
				((RecorderView.IRecorderActivity) getActivity())
				.onDraftUploadFinish(info);
			}
			
		}

		@Override
		public void onAllFinish(int code, HashMap<String, BatchUpload.FileUploadInfo> map) {
			// Fires once per batch whatever the code; nothing is reported when no IUploadCallback
			// was set.
			if (mCallback != null) {
				mCallback.onUploadFinish();
			}
		}
		
	}
	
	private class PdfInsertPictureUploadCallBack implements BatchUpload.BatchUploadCallBack {

		private String mPath = "";
		private long mId = -1;
		private int mIndex = -1;
		/**
		 * True only for original images; it decides whether onDraftUploadFinish is called.
		 */
		private boolean bOnSuccess = false;
		/**
		 * Held by reference, so the page index is read from the map's contents at upload start,
		 * keyed by the page number stored in mId.
		 */
		private HashMap<Long, Integer> mPageMap;
		
		public PdfInsertPictureUploadCallBack(int index, long id
				, String path, HashMap<Long, Integer> map) {
			mIndex = index;
			mId = id;
			mPath = path;
			bOnSuccess = false;
			mPageMap = map;
		}
		
		public PdfInsertPictureUploadCallBack(int index, long id
				, String path, boolean onSuccess, HashMap<Long, Integer> map) {
			mIndex = index;
			mId = id;
			mPath = path;
			bOnSuccess = onSuccess;
			mPageMap = map;
		}
		
		@Override
		public void onStart() {
			//没用
		}

		@Override
		public void onOneStart(BatchUpload.FileUploadInfo info) {
			/*
			 * 以MD5加后缀作为资源名
			 */
			String imagePath = new File(mPath).getAbsolutePath();
			String md5 = info.getmMd5();
			
			String suffixName = Utils.getSuffixName(imagePath);
			if (suffixName == null || suffixName.isEmpty()) {
				suffixName = DEFAULTIMGSUFFIX;
			}
			MircoConnHandler.getInstance().sendInsertPageContent(PageInfo.COMMAND_TYPE.pdf.name()
					, mIndex, mPageMap.get(mId), md5 + suffixName, "middle");
			MircoConnHandler.getInstance().sendUploadStart(PageInfo.COMMAND_TYPE.pdf.name()
					, mPageMap.get(mId), ConstDef.SEND_ROLE_WB);
			
		}

		@Override
		public void onSuccess(BatchUpload.FileUploadInfo info) {
			if (bOnSuccess && getActivity() instanceof RecorderView.IRecorderActivity) {
				((RecorderView.IRecorderActivity) getActivity())
				.onDraftUploadFinish(info);
			}
			
		}

		@Override
		public void onAllFinish(int code, HashMap<String, BatchUpload.FileUploadInfo> map) {
			
		}
		
		
	}
	
	/**
	 * Tells the H5 caller when its whole batch has finished.
	 */
	public interface IUploadCallback {
		public void onUploadFinish();
	}
}
