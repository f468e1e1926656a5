/*
 * An Android recorder screen that shows an HTML document as a row of pages in a slide switcher and
 * records drawing, page turns and inserted images over it. onCreateView reads the launch extras
 * into the page count, start page and animation, builds one H5 page entry per page with
 * pushPageInfos, and installs MyH5Assistent, whose getView builds or reuses an H5TouchView, saves
 * the strokes of the page being left and restores those of the page being shown. Page changes go
 * through pageSwitch, which forwards them to the H5Recorder while recording and to the connection
 * handler when isSent is true. Inserted images are copied into the HTML images folder on a
 * single-thread executor before the touch view embeds them, and MyHandler dispatches message codes
 * from the recorder and network tasks to these methods on the thread that created it.
 */
package com.iflytek.mcv.app.view.recorder;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.iflytek.elpmobile.utils.ManageLog;
import com.iflytek.mcv.app.view.base.H5TouchView;
import com.iflytek.mcv.app.view.data.H5WBPathBuffer;
import com.iflytek.mcv.app.view.data.PageInfo;
import com.iflytek.mcv.app.view.data.PageShowData;
import com.iflytek.mcv.data.ImgFromNetPackage;
import com.iflytek.mcv.data.ImportedFileInfo;
import com.iflytek.mcv.data.MircoGlobalVariables;
import com.iflytek.mcv.data.controller.ProxyDirector;
import com.iflytek.mcv.mcvrecorder.R;
import com.iflytek.mcv.net.MircoConnHandler;
import com.iflytek.mcv.record.H5Recorder;
import com.iflytek.mcv.record.Recorder;
import com.iflytek.mcv.task.CopyFile;
import com.iflytek.mcv.utility.Utils;
import com.iflytek.mcv.widget.PaintView;
import com.iflytek.mcv.widget.ShowMeidaDlg;
import com.iflytek.mcv.widget.SlideSwitcher;
import com.iflytek.mcv.widget.TouchView;
import com.iflytek.mcv.widget.WBPathBuffer;
import com.iflytek.online.net.BatchUpload;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;

public class H5RecorderView extends RecorderView {
	private H5Recorder mRecorder = null;
	ShowMeidaDlg dialog;
	private String mLoadFilePath = null;
	private ProgressDialog mSpinnerPrgDlg;
	private String mHtmlImagesDir;

	/**
	 * Maps the absolute path of each backup image copy to the original file it was copied from. It
	 * is filled from the copy callback and read by onDraftUploadFinish, both synchronized on this
	 * view.
	 */
	private Map<String, String> mTempDraftPaths = new HashMap<String, String>();

	public H5RecorderView(Context context) {
		super(context);
		// The hosting activity must implement IRecorderActivity; the cast throws otherwise.
		inflate(getActivity(), ((RecorderView.IRecorderActivity) getActivity()).getLayoutId(this), this);
	}

	/**
	 * Synchronized so that a write from a copy callback cannot interleave with onDraftUploadFinish
	 * reading the map's values.
	 */
	private synchronized void putDraftPath(String md5, String path) {
		mTempDraftPaths.put(md5, path);
	}
	
	@Override
	public void onCreateView() {	
		// Order matters here: mHandler must exist before H5Recorder is built with it,
		// initMcvParams sets mLoadFilePath before it is used below, and setup creates mPageList
		// before initH5Document fills it.
		initProgressDialog();
		mHandler = new MyHandler();
		mCoursewareIni.setFileParamsNull();
		initScreenSize();
		mRecorder = new H5Recorder(getActivity(), "Recorder", mHandler);
		initMcvParams();
		H5WBPathBuffer.instance().clear();
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		findViews();
		initRecordBtnFlicker();
		mPlay = (ImageView) findViewById(R.id.paly);
		String h5Url = mBmpLoader.getH5Url();
		// A static shared folder value is pointed at the loaded document folder, and the images
		// folder is derived from it; for example "/docs/a/" gives "/docs/a/html/" + Utils.H5_IMG +
		// the separator.
		Utils.TEMP_FOLDER_SAVE_ANIMATION = mLoadFilePath;
		mHtmlImagesDir = Utils.TEMP_FOLDER_SAVE_ANIMATION + "html/" + Utils.H5_IMG + File.separator;
		// The overridden clearAppTemp also empties mHtmlImagesDir, so it must run after that
		// folder is computed on the line above.
		clearAppTemp();
		setup();
		initH5Document(convertUrl(h5Url), 0);
		sendCommand(mDocumentInfo, h5Url);
		setWhiteBg();
		MircoGlobalVariables.setCurrOpenPPTIndex(-1);
		mHasClickRecodeBtn = false;
	}

	private int mCurrentPageindex;
	private int mCurPageAnimation = 0;
	// PDF page that was current before an image page was inserted
	private int mPageBeforeInsertImg = 0;
	/**
	 * Reads page count, start page and animation from the launch extras and resolves the imported
	 * document through mBmpLoader. With no extras only the thumbnail is cleared, and the other
	 * fields keep their defaults.
	 */
	private void initMcvParams(){
		final Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mPageCount = bundle.getInt("load_file_pages");
			mCurrentPageindex = bundle.getInt("load_file_page_index");
			mCurPageAnimation = bundle.getInt("load_file_page_animation");
			final ImportedFileInfo fileInfo = mBmpLoader.getImportedFile(bundle);
			mLoadFilePath = mBmpLoader.getLoadFilePath();
			getRecorder().setPdfName(mBmpLoader.getImportedName());
			mDocumentInfo = fileInfo;
			if (mDocumentInfo != null) {
				initCourseware(mDocumentInfo);
			}
		} else {
			mThumbnailImg = "";
		}
	}

	/**
	 * The connection is reset on every call, but only a presenter sends the clear, size and
	 * document commands, which carry the start page and animation, and then turns presenter
	 * drawing off.
	 */
	private void sendCommand(ImportedFileInfo mDocumentInfo, String htmlPath) {
		MircoConnHandler.getInstance().reset();
		if (MircoGlobalVariables.isPresenter()) {
			MircoConnHandler.getInstance().sendSubclear();
			MircoConnHandler.getInstance().sendSizeContent(PageInfo.COMMAND_TYPE.h5.name(),
					Utils.getCurrentRecordW(), Utils.getCurrentRecordH());
			MircoConnHandler.getInstance().sendPptContent(
					PageInfo.COMMAND_TYPE.h5.name(),
					mDocumentInfo, "",
					MircoGlobalVariables.getUserMail(),
					this.mCurrentPageindex, this.mCurPageAnimation);
			setPresenterDraw(false);
		}

	}

	@Override
	protected void initProgressDialog() {
		super.initProgressDialog();
		mSpinnerPrgDlg = new ProgressDialog(getActivity());
		mSpinnerPrgDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mSpinnerPrgDlg.setMessage(getResources().getString(R.string.progressdialog_msg));
		mSpinnerPrgDlg.setIndeterminate(false);
		mSpinnerPrgDlg.setCancelable(false);
	}

	@Override
	public void onResumeView() {
		// A result handed back through the activity intent is consumed here. requestCode is reset
		// to -1 at the end so the same result is not handled again on a later resume.
		Intent resultData = getIntent();
		int requestCode = -1;
		if (resultData != null) {
			requestCode = resultData.getIntExtra(
					"requestCode", -1);
			if (requestCode == 19) {
				// The batch flag picks the message: 57 with a list of packages, or 51 with a
				// single package, both with 52 as arg1.
				if (resultData.getBooleanExtra("isBatchInsertImage", false)) {
					Utils.sendMessage(mHandler,
							57, 52,
							parseImgFormNetPckList(resultData));
				} else {
					Utils.sendMessage(mHandler,
							51, 52,
							parseImgFormNetPck(resultData));
				}
			} else if (requestCode == 20) {
				dismissFloatWindowService();
			}
			resultData.putExtra("requestCode", -1);
		}
		Utils.acquirWakeLock(getActivity());
		final H5TouchView tv = (H5TouchView) getCurrentTouchView();
		if (tv != null) {
			tv.onResume();
		}
		getFloatWindowHelper().resume();
		// A paused recording is resumed automatically unless this resume carried request 19,
		// because the image-insert path resumes recording itself (insertImage and the copy error
		// callback both call returnToRecord).
		if ((null == resultData || 19 != requestCode) && mIsReturnToRecord && isRecordPause()) {
			returnToRecord(getCurrentPageInfo(), false);
		}
		// Cleared on every resume so the return-to-record request applies only once.
		mIsReturnToRecord = false;
		
	}

	@Override
	public void onPauseView() {
		final H5TouchView tv = (H5TouchView) getCurrentTouchView();
		if (tv != null) {
			tv.onPause();
		}
		super.onPauseView();
	}

	@Override
	public void onDestroyView() {
		final H5TouchView tv = (H5TouchView) getCurrentTouchView();
		if (tv != null) {
			tv.release();
		}
		super.onDestroyView();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * If a recorder exists and recording has not stopped, the user is asked about saving first;
	 * otherwise the activity just finishes.
	 */
	@Override
	public void onMcvBack() {
		if (null != mRecorder) {
			if (!isRecordStop()) {
				showSaveBackDialog();
			} else {
				getActivity().finish();
			}
		} else {
			getActivity().finish();
		}
	}

	@Override
	protected void findViews() {
		super.findViews();
		mImageBtn = findViewById(R.id.image_btn);
	}

	public void setImageBtnShow() {
		mImageBtn.setVisibility(View.VISIBLE);
	}
	
	/**
	 * An out-of-range index is ignored. A one-page import is inserted as a PDF_IMAGE page from its
	 * pdf_page_1.jpg. A multi-page import switches mLoadFilePath and mPageCount to that file and
	 * inserts it by raw name. A page count of 0 inserts nothing.
	 */
	@Override
	public void clickImport(final int index) {
		if (null != mCurrentImporteds && mCurrentImporteds.size() > index) {
			final ImportedFileInfo fileInfo = mCurrentImporteds.get(index);
			if (fileInfo.getmPageCount() == 1) {
				String path = Utils.getPathFromName(fileInfo.getmName());
				if (!path.endsWith(File.separator)) {
					path += File.separator;
				}
				insertMediaPageToCurrent_i(PageInfo.PAGE_TYPE.PDF_IMAGE, path + "pdf_page_1.jpg", 
						-1);
			} else if (fileInfo.getmPageCount() > 1) {
				mLoadFilePath = Utils.getPathFromName(fileInfo.getmName());
				if (!mLoadFilePath.endsWith(File.separator)) {
					mLoadFilePath += File.separator;
				}
				mPageCount = fileInfo.getmPageCount();
				insertImportedFileToCurrent(fileInfo.getmPageType(), fileInfo.getmRawName());
			}
			setWhiteBg();
		}
	}
	
	@Override
	protected void clearAppTemp() {
		super.clearAppTemp();
		Utils.cleanupFolder(mHtmlImagesDir);
	}
	
	/**
	 * An empty page list only shows a toast. Draw mode 0 is switched to mode 2 with the curve
	 * button highlighted. The button layout changes only if isRecording is true afterwards, so a
	 * start that fails leaves the UI as it was.
	 */
	private void recorderRecord(PageInfo currentInfo, boolean bInsertImg) {
		if (mPageList.size() == 0) {
			Toast.makeText(getActivity(), R.string.toast_no_pageinfo,
					Toast.LENGTH_SHORT).show();
			return;
		}
		mDuration.setVisibility(View.VISIBLE);
		if (mDrawMode == 0) {
			setDrawMode(2);
			mCurveBtn.setBackgroundResource(R.drawable.bg_top_hl);
			mLaserBtn.setBackgroundResource(R.drawable.shape_no_circle_normal);
		}

		if(null != mRecorder && !isRecording())
		{
			String path = null;
			if (null != mPageList && mPageList.size() > 0 ){
				path = currentInfo.mPath;
			}
			final H5TouchView tv = (H5TouchView)getCurrentTouchView();
			// A fresh start clears all pages and records from the view's H5 index. An index past
			// mPageCount is an inserted page, so recording starts at mPageBeforeInsertImg instead.
			// For example, with 10 pages, index 11 and a saved page 4, it records from 4.
			if (isRecordStop()) {
				clearAllPage(true);
				if(tv.getH5Index() > mPageCount){
					mRecorder.record(currentInfo , null , currentInfo.getPath() , PageInfo.PAGE_TYPE.H5 ,  mPageBeforeInsertImg);
				}else{
					mRecorder.record(currentInfo , null , currentInfo.getPath() , PageInfo.PAGE_TYPE.H5 , tv.getH5Index());
				}
				TouchView currentTV = getCurrentTouchView();
				currentTV.sendZoom(true, false);
				MircoConnHandler.getInstance().sendClearPageDatasCommand(PageInfo.COMMAND_TYPE.h5.name());
			} else {
				// When resuming a paused recording, the page's H5 index is refreshed from the view
				// before the recorder resumes.
				currentInfo.setH5Index(tv.getH5Index());
				mRecorder.resume(currentInfo, path , PageInfo.PAGE_TYPE.H5 , bInsertImg);
			}
			if (isRecording()) {
				mStopBtn.setVisibility(View.VISIBLE);
				mPauseBtn.setVisibility(View.VISIBLE);
				mRecBtn.setVisibility(View.GONE);
				mBack_btn.setVisibility(View.GONE);
				mRecordProxy.setPauseRecordUI(false);
			}
		}
	}
	
	/**
	 * The toast and the play command are sent only after the record button has been clicked once.
	 * A null page info skips recording and leaves mIsReturnToRecord as it was.
	 */
	private void returnToRecord(PageInfo currentInfo, boolean bInsertImg) {
		if (mHasClickRecodeBtn) {
			Toast.makeText(getActivity(), R.string.toast_record,
					Toast.LENGTH_SHORT).show();
			MircoConnHandler.getInstance().sendPlayContent(
					PageInfo.COMMAND_TYPE.h5.name(), 0, "", "video");
		}
		if (null != currentInfo) {
			recorderRecord(currentInfo, bInsertImg);
			mIsReturnToRecord = false;
		}
	}

	/**
	 * The integer type is mapped to a page type. Passing -1 as the page id takes the next free
	 * page number.
	 */
	private void insertImportedFileToCurrent(int pageType, String rawName) {
		PageInfo.PAGE_TYPE pt = getPageType(pageType);
		insertMediaPageToCurrent_i(pt, mLoadFilePath + rawName, 
				-1);
		mImportedMedia = true;
	}
	
	 /**
	  * Acts only when the uploaded path is one of the original paths stored by the copy callback.
	  * The extension after the last dot is appended to the md5 with no dot: "a/pic.png" gives md5
	  * + "png", and a name with no dot appends nothing.
	  */
	 public synchronized void onDraftUploadFinish(BatchUpload.FileUploadInfo mFileUploadInfo){
        	Collection<String> paths = mTempDraftPaths.values();
        	System.out.println("---------onSuccess---------");
        	System.out.println(mFileUploadInfo.getmPath());
        	System.out.println("---------onSuccess---------");
        	if (paths.contains(mFileUploadInfo.getmPath())){
        		String file = mFileUploadInfo.getmPath();
 				File f = new File(file);
 				String[] strs = f.getName().split("\\.");
 				String type = strs.length == 1 ? "" : strs[strs.length-1];
 				getFloatWindowHelper().sendDraftImgUploadFinish(mFileUploadInfo.getmMd5()+type, mFileUploadInfo.getmMd5());
 			} 
        	
	 }
	
	/**
	 * Each backup copy gets a random UUID name, so repeated inserts of the same image never
	 * overwrite one another. The source suffix is kept, and ".jpg" is used when it is empty.
	 */
	private String getBackupImageFileName(String path) {
		String suffix = Utils.getSuffixName(path);
		if (TextUtils.isEmpty(suffix)) {
			suffix = ".jpg";
		}
		return UUID.randomUUID() + suffix;
	}

	public String getBackupImagePath(String fileName) {
		return mHtmlImagesDir + fileName;
	}

	/**
	 * Returns pageInfo right away, and unchanged if the activity is finishing or the source is
	 * missing. Otherwise the converted image is copied into the HTML images folder on
	 * CopyFile.singleThreadExecutor, so copies run one at a time. The picture is inserted from the
	 * backup copy's file URL only after the copy completes.
	 */
	private PageInfo insertMediaPageToCurrent(final PageInfo.PAGE_TYPE pt,
			final PageInfo pageInfo, final String path_ori, final boolean isSent) {
		if (!getActivity().isFinishing()) {
			if (new File(path_ori).exists()) {
				ManageLog.D("path_ori:",path_ori);
				String path = Utils.getConvertImg(path_ori);
				pageInfo.setPath(path);
				final String imgName = getBackupImageFileName(path);
				final String backupPath = getBackupImagePath(imgName);
				final ImportedLoader.IHttpLoaderListener loaderCallback = new ImportedLoader.IHttpLoaderListener() {

					@Override
					public void onFinish(PageInfo info) {
						mBmpLoader.endDownloadH5(info);
					}

				};
				CopyFile task = new CopyFile(path, backupPath,
						new CopyFile.OnCopyFileTaskFinish() {
							@Override
							public void onStart() {
								mSpinnerPrgDlg.show();
							}

							@Override
							public void onFinished() {
								mSpinnerPrgDlg.dismiss();
								H5TouchView tv = (H5TouchView) getCurrentTouchView();
								// The picture is embedded only into a current touch view that is
								// not empty, and only then is the backup-to-original mapping
								// recorded.
								if (tv != null && !tv.isEmpty()) {
									final String url = convertUrl(mHtmlImagesDir
											+ imgName);
									tv.insertPicture(url, pageInfo,
											loaderCallback, isSent);
									putDraftPath(new File(backupPath).getAbsolutePath(), path_ori);
								}
							}

							@Override
							public void onError() {
								mSpinnerPrgDlg.dismiss();
								Toast.makeText(getActivity(),
										R.string.toast_insert_img_to_html_failed,
										Toast.LENGTH_SHORT).show();
								// After a failed copy, a paused recording is resumed so the insert
								// does not leave recording stuck in pause.
								if (isRecordPause())
									returnToRecord(getCurrentPageInfo(), false);
							}
						});
				task.executeOnExecutor(CopyFile.singleThreadExecutor);
			}
		}
		return pageInfo;
	}

	@Override
	public PageInfo insertMediaPageToCurrent(PageInfo.PAGE_TYPE pt,
			String path_ori) {
		PageInfo pageInfo = getPageInfo(getCurrentPageIndex());
		insertMediaPageToCurrent(pt, pageInfo, path_ori, true);
		revertView();
		return pageInfo;
	}

	public void insertImage(int id, int currentPageIndex, String path) {
		// An id beyond the list size adds a new PDF_IMAGE page through the touch view; otherwise
		// the existing page's path is replaced. A paused recording resumes with bInsertImg true.
		// While not paused, a current index below mPageCount is remembered as the document page to
		// record from later.
		if (mPageList == null || mPageList.size() == 0) {
			return;
		}
		PageInfo pageInfo;
		H5TouchView tv = (H5TouchView) getCurrentTouchView();
		if (id > mPageList.size()) {
			tv.addPageInfo(PageInfo.PAGE_TYPE.PDF_IMAGE,
					path, id,  currentPageIndex, mBoardWidth, mBoardHeight);
			pageInfo = getPageInfo(getPageIndex(id));
		} else {
			pageInfo = getPageInfo(getPageIndex(id));
			pageInfo.setPath(path);
		}
		if (isRecordPause()) {
			returnToRecord(pageInfo, true);
		} else {
			//记录前一次PDF当前页
			if (currentPageIndex < mPageCount) {
				mPageBeforeInsertImg = currentPageIndex;
			}
			boolean isRecord = isRecording();
			mRecorder.saveImgWhileRecord(id, pageInfo, isRecord);
		}
	}
	
	/**
	 * Copies only when the touch view, the recorder, the page info and its path are all present.
	 */
	private void copyRecordH5Page(PageInfo info) {
		H5TouchView tv = (H5TouchView)getCurrentTouchView();
		if (tv != null && mRecorder != null && info != null && !TextUtils.isEmpty(info.mPath)) {
			mRecorder.copyRecordH5Page(info.mPath);
		}
	}
	
	/**
	 * The current whiteboard page's name is saved before the switcher leaves it. An i of -1 takes
	 * the next page number, and any other value reserves that id. The new page is added after the
	 * current one, and the switcher is reset to a new assistant at index + 1 so the new page is
	 * shown.
	 */
	public void insertMediaPageToCurrent_i(final PageInfo.PAGE_TYPE pt,
			String path, int i) {
		Utils.outLog("SlideActivity", "insertMediaPageToCurrent_i "+path);
		setWhiteBg();
		clearBitmaps();
		int index = mSwitcher.getCurrentIndex();
		if (index >= 0 && mPageList.size() > 0) {
			PageInfo pi = getPageInfo(index);
			if (pi.mPageType.equals(PageInfo.PAGE_TYPE.WHITEBOARD)) {				
				saveWhiteBoardName(index);
			}
		}
		String path_ori = path;
		path = Utils.getConvertImg(path_ori);
		int pageId = i;
		if (pageId == -1) {
			pageId = getNextPageNo();
		} else {
			setNextPageNo(pageId);
		}
		PageInfo info = new PageInfo(pageId, pt, path, mBoardWidth,
				mBoardHeight);
		addPageById(index, info);
		MyH5Assistent assistant = new MyH5Assistent();
		mSwitcher.setAssistant(assistant, index + 1);

	}

	private void initH5Document(String url, int currentPageindex) {
		setWhiteBg();
		clearBitmaps();
		// At least one page entry is created even when the page count is 0. The switcher starts at
		// mCurrentPageindex - 1; for example, 3 gives position 2.
		int pageCount = mPageCount == 0 ? 1 : mPageCount;
		pushPageInfos(PageInfo.PAGE_TYPE.H5, url, pageCount);
		MyH5Assistent assistant = new MyH5Assistent();
		mSwitcher.setAssistant(assistant, mCurrentPageindex - 1);
	}

	public void pageSwitch(int dir, int targetPageIndex, int currPageIndex,
			int animation,boolean isSent) {

		// A target past the list size appends "cmd:goto" H5 entries up to that count; a list of 5
		// with target 8 gains H5 indices 6, 7 and 8.
		if (mPageList == null || mPageList.size() == 0) {
			return;
		}
		if (targetPageIndex > mPageList.size()) {
			pushPageInfos(PageInfo.PAGE_TYPE.H5, "cmd:goto",
					targetPageIndex);
		}

		// On the same page only animation steps are recorded: 1 moves to the next step and -1 to
		// the previous one. The listener is notified in every case, but the command is sent only
		// when isSent is true.
		if (targetPageIndex == currPageIndex) {
			if (isRecording()) {
				if (animation == 1)
					mRecorder.movToNxt();
				else if (animation == -1)
					mRecorder.movToPrv();
			}
			if (isSent) {
				syncPageSwitch(dir, targetPageIndex, currPageIndex, animation);
			}
			onH5changePage(targetPageIndex, currPageIndex);

		} else {
			PageInfo info = null;
			// A failed page lookup is caught so the switch still goes ahead, with info left null.
			try {
				info = getPageInfo(getPageIndex(targetPageIndex));
				if (isRecording()) {
					mRecorder.gotoSlide(targetPageIndex, info);
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (currPageIndex != targetPageIndex) {
				int pageIndex = getPageIndex(targetPageIndex);
				mSwitcher.setAssistant(mSwitcher.getAssistent(), pageIndex);
				// While recording, the target page's H5 content is copied for the recording after
				// the switcher jumps to it.
				if (isRecording()) {
					copyRecordH5Page(info);
				}
			}

			if (isSent) {
				syncPageSwitch(dir, targetPageIndex, currPageIndex, animation);
			}
			onH5changePage(targetPageIndex, currPageIndex);
		}

	}

	private void syncPageSwitch(int dir, int targetPageIndex, int currPageIndex,
			int animation) {
		if (dir != 0 || targetPageIndex != currPageIndex) {
			String js = "";
			PageInfo info = getPageInfo(getPageIndex(targetPageIndex));
			if (info != null) {
				if (info.mPageType == PageInfo.PAGE_TYPE.WHITEBOARD
						|| "cmd:wb".equals(info.mPath)) {
					js = "cmd:wb";
				} else if (!TextUtils.isEmpty(info.mPath)) {
					js = info.mPath.replace(mLoadFilePath + "html/", "");
					js = js.replace("file://", "");
				}
				MircoConnHandler.getInstance().sendPrevOrNextPageContent(dir,
						getCommandType().name(), targetPageIndex,  
						animation, js);
			}
		}
	}

	@Override
	public Bitmap creatThumbnailBitmap() {
		Bitmap bitmap = null;
		try {
			// An empty page list, or any exception while capturing the view, yields null.
			if(null != mPageList && mPageList.size() <= 0){
				return null;
			}
			bitmap = getViewCacheBitmap(getCurrentTouchView());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}


	private void setup() {
		// Replaces any earlier page list with an empty one. The thumbnail path points to
		// data/Thumbnails/Slide1.jpg in the document folder.
		mPageList = new ArrayList<PageInfo>();
		mThumbnailImg = mLoadFilePath + "data" + File.separator + "Thumbnails"
				+ File.separator + "Slide1.jpg";
	}

	private void loadH5PageData(H5TouchView tv, int index) {
		// Download tracking starts for every page. A whiteboard page without a bitmap is sized to
		// the board, an H5 page loads its URL with the start page attached, and other page types
		// load nothing here.
		final PageInfo pageInfo = getPageInfo(index);
		PageShowData data = mBmpLoader.getBitmap(
				pageInfo, index, mScreenWidth);
		mBmpLoader.startDownloadH5(pageInfo);
		if (data.mType.equals(PageInfo.PAGE_TYPE.WHITEBOARD)
				&& null == data.mBmp) {
			tv.setImageBitmapWidthAndHeight(mBoardWidth, mBoardHeight);
		} else if (data.mType.equals(PageInfo.PAGE_TYPE.H5)) {
			tv.loadUrl(data.mDecodeRatio, getinitPath(pageInfo), null);
		}
	}
	
	// Appends the start page as a query parameter
	public String getinitPath(PageInfo pageInfo) {
		if( mCurrentPageindex > 0 ){
			return pageInfo.getPath() + "?gotopage="
					+ mCurrentPageindex;
		}else{
			return pageInfo.getPath();
		}		
	}

	private PageInfo getCurrentPageInfo() {
		// Uses the position that getView stored on the touch view, not the switcher index.
		TouchView tv = getCurrentTouchView();
		int index = tv.getPagePosition();
		return getPageInfo(index);
	}

	public void showMedia() {
		H5TouchView tv = (H5TouchView) getCurrentTouchView();
		// One dialog is reused and rebound to the current touch view on each call.
		if (dialog == null) {
			dialog = new ShowMeidaDlg(getActivity(), tv);
		} else {
			dialog.setTouchView(tv);
		}
		dialog.show();
	}

	private ImageView mPlay;

	public void initRecorderPlay(JSONArray array, int targetIndex, int currIndex, boolean isSent) {
		// The play button is shown only for a non-empty array. The page switch then reuses the
		// current view's animation with dir 0, so syncPageSwitch sends nothing when the indices
		// match.
		if (array != null && array.length() > 0) {
			mPlay.setVisibility(View.VISIBLE);
			mPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showMedia();
				}
			});
		} else
			mPlay.setVisibility(View.GONE);
		final H5TouchView tv = (H5TouchView) getCurrentTouchView();
		pageSwitch(0, targetIndex, currIndex, tv.getCurPageAnimation(), isSent);
	}

	public ImageView getPlay() {
		return mPlay;
	}
	
	/**
	 * web页面初始化完成(或初始化失败...)
	 */
	public void htmlisReady() {}

	@Override
	public Recorder getRecorder() {
		return mRecorder;
	}

	@Override
	public int getCurrentPageId() {
		// Returns the page's H5 index rather than its list position, or -1 when there is no page.
		PageInfo pageInfo = getPageInfo(getCurrentPageIndex());
		return  pageInfo != null ? pageInfo.getH5Index() : -1; 
	}

	@Override
	public int getCurrentPageIndex() {
		return mSwitcher.getCurrentIndex();
	}

	@Override
	public WBPathBuffer getWBPathBuffer() {
		return H5WBPathBuffer.instance();
	}

	@Override
	public void clickInsertWb() {
		Toast.makeText(getActivity(), R.string.toast_add_whiteboard,
				Toast.LENGTH_SHORT).show();
		
		H5TouchView tv = (H5TouchView) getCurrentTouchView();
		// The null page info and callback with isSent true make the touch view create and
		// broadcast a whiteboard.
		tv.insertWb(null, null, true);
	}

	@Override
	public void clickPrev() {
		final PageInfo info = getPageInfo(mSwitcher.getCurrentIndex());
		H5TouchView tv = (H5TouchView) getCurrentTouchView();
		// Both the touch view and the current page info must be present before paging.
		if (null != tv && null != info) {
			tv.prev(info, null, true);
		}
	}

	@Override
	public void clickNext() {
		final PageInfo info = getPageInfo(mSwitcher.getCurrentIndex());
		H5TouchView tv = (H5TouchView) getCurrentTouchView();
		if (null != tv && null != info) {
			tv.next(info, null, true);
		}
	}

	@Override
	public void clickRecord() {
		// The flag is set after the call, so the first click shows no toast and sends no play
		// command; later automatic resumes do both.
		returnToRecord(getCurrentPageInfo(), false);
		mHasClickRecodeBtn = true;
	}

	@Override
	public void clickQRCode(Intent data) {
	}

	private void onWebViewLoaded() {
		/**
		 * 此处回调表示H5加载完成
		 */
		H5TouchView tv = (H5TouchView)getCurrentTouchView();
		if (tv != null) {
			// Once the HTML reports its total page count, the page list is extended to it before
			// the UI handler opens the document.
			String url = convertUrl(mBmpLoader.getH5Url());
			pushPageInfos(PageInfo.PAGE_TYPE.H5, url, tv.getTotalPage());
		}

		ProxyDirector.getDirector().getH5UIHandler().openDocument(this);
	}

	private String convertUrl(String url) { 
		if (!Utils.isHttpUrl(url) && !url.toLowerCase().startsWith("file://")) {
			url = Utils.convertUrl("file://" + url);
		}
		return url;
	}

	private void pushPageInfos(final PageInfo.PAGE_TYPE type, final String url,
			final int totalCount) {
		// Only appends entries from the current size up to totalCount, so a smaller or equal count
		// does nothing. H5 indices are 1-based: with size 2 and a total of 4, the new entries get
		// indices 3 and 4.
		int size = mPageList.size();
		for (int i = size; i < totalCount; i++) {
			PageInfo info = new PageInfo(getNextPageNo(), type,
					url, mBoardWidth, mBoardHeight);
			info.setH5Index(i+ 1);
			addPageById(i, info);
		}
	}

	private void onH5changePage(final int index, final int last) {
		if (mSeekChanged != null) {
			mSeekChanged.H5changePage(index, last);
		}
	}

	public void insertRemoteWhiteBoard(int id, int curpageIndex) {
		Toast.makeText(getActivity(), R.string.toast_add_whiteboard,
				Toast.LENGTH_SHORT).show();
		// A new whiteboard page is created only past the current page count, using curpageIndex as
		// both its id and its H5 index. The insert is not sent back (false), because it came from
		// a remote command.
		if (curpageIndex >= getPageCount()) {
			setNextPageNo(curpageIndex);
			PageInfo info = new PageInfo(curpageIndex,
					PageInfo.PAGE_TYPE.WHITEBOARD, "cmd:wb",
					mBoardWidth, mBoardHeight);
			info.setH5Index(curpageIndex);
			addPage(id, info);
		}
		final ImportedLoader.IHttpLoaderListener loaderCallback = new ImportedLoader.IHttpLoaderListener() {
			@Override
			public void onFinish(PageInfo info) {
				mBmpLoader.endDownloadH5(info);
			}
		};
		final PageInfo pageInfo = getPageInfo(getPageIndex(curpageIndex));
		final H5TouchView tv = (H5TouchView) getCurrentTouchView();
		tv.insertWb(pageInfo, loaderCallback, false);
	}

	public void insertRemoteImage(PageInfo.PAGE_TYPE pt, final String path_ori,
			int id, int curpageIndex) {
		// Past the current page count, a PDF_IMAGE page is first added for a fresh backup path.
		// The copy and insert then run with isSent false so the remote command is not echoed back.
		if (curpageIndex >= getPageCount()) {
			final String imgName = getBackupImageFileName(path_ori);
			final String backupPath = getBackupImagePath(imgName); 
			setNextPageNo(curpageIndex);
			PageInfo info = new PageInfo(curpageIndex,
					PageInfo.PAGE_TYPE.PDF_IMAGE,backupPath,
					mBoardWidth, mBoardHeight);
			info.setH5Index(curpageIndex);
			addPage(id, info);
		}
		final PageInfo pageInfo = getPageInfo(getPageIndex(curpageIndex));
		insertMediaPageToCurrent(pt, pageInfo, path_ori, false);
	}

	public void gotoSlideRemote(int curpageIndex, int animationState) {
		final H5TouchView tv = (H5TouchView) getCurrentTouchView();
		// The current page is hidden only when the target differs from the page shown.
		if (curpageIndex != tv.getH5Index()) {
			tv.hidePage();
		}
		final PageInfo info = getPageInfo(getPageIndex(curpageIndex));
		final ImportedLoader.IHttpLoaderListener loaderCallback = new ImportedLoader.IHttpLoaderListener() {
			@Override
			public void onFinish(PageInfo info) {
				mBmpLoader.endDownloadH5(info);
			}
		};
		// The last player index is captured before tv.gotoSlide runs and is then passed to
		// onPlayGotoSlide_i.
		final int lastPage = tv.getLastPlayerIndex();
		if (info != null) {
			mBmpLoader.startDownloadH5(info);
		}
		tv.gotoSlide(curpageIndex, animationState, info, loaderCallback, false);
		tv.onPlayGotoSlide_i(curpageIndex, lastPage, animationState, false);
	}

	
	public int getCurPageAnimation() {
		return mCurPageAnimation;
	}

	private class MyH5Assistent extends SlideSwitcher.BaseAssistent {

		@Override
		public int getCount() {
			return mPageList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public View getView(int position, View convertView) {
			// Strokes on the page being left are saved into H5WBPathBuffer by H5 index before the
			// canvas is cleared, and then this page's strokes are restored. Reversing that order
			// would erase drawings from a reused view.
			final PageInfo info = getPageInfo(position);
			H5TouchView tv = (H5TouchView) convertView;
			if (tv == null) {
				tv = new H5TouchView(getActivity());
				// The animation is applied only to newly created views; reused views keep theirs.
				tv.setCurPageAnimation(mCurPageAnimation);
			}
			H5TouchView currentTV = (H5TouchView) getCurrentTouchView();
			if (currentTV != null) {
				int currentPageIndex = currentTV.getPagePosition();
				final PageInfo laPageInfo = getPageInfo(currentPageIndex);
				if (laPageInfo != null) {
					H5WBPathBuffer.instance().recordWBPath(laPageInfo.getH5Index(), laPageInfo, currentTV);
				}
			}
			tv.setShareManager(mShareManager);
			tv.setDrawMode(mDrawMode);
			tv.setRecorder(mRecorder);
			tv.setLineColor(mPenColor);
			tv.setLineWidth(mPenWidth);

			loadH5PageData(tv, position);
			if (info.mPageType.equals(PageInfo.PAGE_TYPE.WHITEBOARD)) {
				tv.setBackgroundResource(R.drawable.whiteboard_bg);
			} else {
				tv.setBackgroundColor(Color.TRANSPARENT);
			}
			PaintView pv = tv.getPaintView();
			if (pv != null) {
				pv.clearCanvas(false);
				pv.setEdited(false);
			}
			tv.setPagePosition(position);
			if(info != null){
				H5WBPathBuffer.instance().restorePath(info.getH5Index(), info, tv);
			}
			return tv;
		}

	}

	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Messages arriving after the activity starts finishing are dropped. Every other
			// message goes to the record proxy first and is then handled by code below.
			if (getActivity().isFinishing()) {
				return;
			}
			getRecordProxy().handleMessage(msg);
			final TouchView tv;
			switch (msg.what) {
			case 14: {
				final String localpath = (String) msg.obj;
				insertMediaPageToCurrent(getPageType(msg.arg1), localpath);
				break;
			}
			case 50:
				// Inserts the downloaded file into the current page, broadcasts it, and closes the
				// progress dialog.
				PageInfo curinfo = getPageInfo(getCurrentPageIndex());
				String path = (String)msg.obj;
				PageInfo.PAGE_TYPE pt = getPageType(msg.arg1);
				insertMediaPageToCurrent(pt, curinfo, path, true);
				mProgressDialog.cancel();
				break;
			case 57:
				{
					// The progress dialog is reset to 0 before the batch download starts.
					mProgressDialog.show();
					mProgressDialog.setProgress(0);
					asynBatchInsertImgFromNet((ArrayList<ImgFromNetPackage>)msg.obj);
					break;
				}
			case 16:
				final int progress = msg.arg1;
				mProgressDialog.setProgress(progress);
				break;
			case 21:
				mProgressDialog.cancel();
				break;
			case 15:
				mProgressDialog.cancel();
				Toast.makeText(getActivity(), "获取图片失败,请检查网络", Toast.LENGTH_SHORT)
						.show();
				break;
			case 51: {// 从网络插入图片到当前PPT
				mProgressDialog.show();
				mProgressDialog.setProgress(0);
				final ImgFromNetPackage pack = (ImgFromNetPackage) msg.obj;
				asynInsertImgFromNet(pack.getUrl(), pack.getRotate(),
						pack.getResultData());
				break;
			}
			case 18: {
				// Code 18 resumes the current touch view if one exists.
				tv = getCurrentTouchView();
				if (null != tv) {
					tv.resume();
				}
				break;
			}
			case 55:
				//此处回调表示网络地址已经加载完成
				onWebViewLoaded();
				break;
			default:
				break;
			}
		}
	}
}
