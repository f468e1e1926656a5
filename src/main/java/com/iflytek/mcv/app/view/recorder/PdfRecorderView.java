/*
 * Runs a recording screen that shows document pages (rendered page JPEGs, single images and
 * whiteboards) in a SlideSwitcher and drives a PdfRecorder over them. onCreateView builds the
 * handler and recorder and reads the import extras. It then either downloads the starting page and
 * inserts the whole document, or opens an empty document; both paths reset the connection and
 * announce the document before calling the UI handler's openDocument. Each insertion adds PageInfo
 * entries to mPageList and installs a fresh MyAssistent, whose getView loads pages asynchronously
 * and fires a one-shot listener. Page numbers are mapped to the ids sent through MircoConnHandler
 * in pageMap, and MyHandler routes loader and insertion messages on the UI thread.
 */
package com.iflytek.mcv.app.view.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.mcv.app.view.base.PictrueUpload;
import com.iflytek.mcv.app.view.data.PageInfo;
import com.iflytek.mcv.app.view.data.PageInfo.PAGE_TYPE;
import com.iflytek.mcv.app.view.data.PageShowData;
import com.iflytek.mcv.dao.McvDaoManager;
import com.iflytek.mcv.data.ImgFromNetPackage;
import com.iflytek.mcv.data.ImportedFileInfo;
import com.iflytek.mcv.data.MircoGlobalVariables;
import com.iflytek.mcv.data.controller.ProxyDirector;
import com.iflytek.mcv.mcvrecorder.R;
import com.iflytek.mcv.net.MircoConnHandler;
import com.iflytek.mcv.record.PdfRecorder;
import com.iflytek.mcv.record.Recorder;
import com.iflytek.mcv.utility.ImportedFileManager;
import com.iflytek.mcv.utility.Utils;
import com.iflytek.mcv.widget.PaintView;
import com.iflytek.mcv.widget.PdfTouchView;
import com.iflytek.mcv.widget.SlideSwitcher;
import com.iflytek.mcv.widget.TouchView;
import com.iflytek.mcv.widget.WBPathBuffer;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PdfRecorderView extends RecorderView implements SlideSwitcher.IDataChangeListener {
	private static final String TAG = "SlideActivity";

	/**
	 * Zero-based page index from the "load_file_page_index" extra; startDownloadPdf adds one to
	 * build the page file name, and insertPdfFileToCurrent uses it as the index the switcher opens
	 * at.
	 */
	private int mInitCurrentPageindex;
	private View mPlayBtn = null;

	/**
	 * Created in onCreateView; it must exist before initImportedFileInfo runs, because that method
	 * calls getRecorder().setPdfName.
	 */
	private Recorder mRecorder = null;
	/**
	 * Image paths supplied by defaultRecordFrom; defaultRecordAction turns each one into an IMAGE
	 * page, in list order.
	 */
	private ArrayList<String> mAllPageBitmapPaths = new ArrayList<String>();

	/**
	 * Set to "homework" by defaultRecordFrom; onMcvBack sends the close broadcast only when it
	 * holds that value.
	 */
	private String mFrom = "";
	/**
	 * Maps a page number (PageInfo.getPageNo) to the page id sent to remote clients. For PDF pages
	 * the id is Utils.getPdfPageId of the file name minus one; for inserted images and whiteboards
	 * the id equals the page number. getPageIndex searches it in reverse.
	 */
	private HashMap<Long, Integer> pageMap = new HashMap<Long, Integer>();

	/**
	 * The hosting activity must implement IRecorderActivity, because the layout to inflate is
	 * chosen by that cast.
	 */
	public PdfRecorderView(Context c) {

		super(c);
		inflate(getActivity(),
				((IRecorderActivity) getActivity()).getLayoutId(this), this);

	}

	/**
	 * Id of the page most recently announced to remote clients; getCurrentPageId returns it.
	 */
	protected int mCurrentPageId = 0;

	@Override
	public void onCreateView() {
		initProgressDialog();
		// The handler has to be built before PdfRecorder is constructed, because the recorder
		// receives it.
		mHandler = new MyHandler();
		mCoursewareIni.setFileParamsNull();
		initScreenSize();
		Bundle extras = getIntent().getExtras();
		mRecorder = new PdfRecorder(getActivity(), "Recorder", mHandler);
		mDocumentInfo = initImportedFileInfo(extras);
		// A "recordpath" extra replaces the recorder's output path and class name.
		if (getIntent() != null
				&& getIntent().getStringExtra("recordpath") != null) {
			// 对接同步作业
			mRecorder.setRecordPath(getIntent().getStringExtra("recordpath"),
					getIntent().getStringExtra("clsname"));
		}
		// Clears whiteboard strokes buffered by an earlier session so they are not restored onto
		// the new pages.
		WBPathBuffer.instance().clear();
		getActivity().getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		findViews();
		clearAppTemp();
		initRecordBtnFlicker();
		MircoGlobalVariables.setCurrOpenPPTIndex(-1);
		// 初始化未点击录制按钮
		mHasClickRecodeBtn = false;

		// With a document, its start page is downloaded first, and the pages are inserted only in
		// the download callback.
		if (mDocumentInfo != null) { // first entry
			startDownloadPdf();
		} else {
			openEmptyDocument();
		}
	}

	/**
	 * Announces an empty pdf content with page 0 when presenter, then lets the UI handler open the
	 * document without any pages.
	 */
	private void openEmptyDocument() {
		sendInitCommand();
		if (MircoGlobalVariables.isPresenter()) {
			MircoConnHandler.getInstance().sendOpenContent(
					PageInfo.COMMAND_TYPE.pdf.name(), "",
					MircoGlobalVariables.getUserMail(), "", 0);
		}

		if(ProxyDirector.getDirector().getPdfUIHandler() != null)
		{
			ProxyDirector.getDirector().getPdfUIHandler().openDocument(PdfRecorderView.this);
		}
	}

	private void startDownloadPdf() {
		// The index is converted to the one-based file name, e.g. index 0 gives "pdf_page_1.jpg"
		// under mLoadFilePath.
		int index = mInitCurrentPageindex + 1;
		String pagePath = mLoadFilePath + "pdf_page_" + index + ".jpg";
		PageInfo info = new PageInfo(index, PAGE_TYPE.PDF_IMAGE, pagePath, 0, 0);

		mBmpLoader.startDownloadPdf(getContext(), mDocumentInfo, info,
				new ImportedLoader.IHttpLoaderListener() {

					@Override
					public void onFinish(PageInfo info) {
						sendInitCommand();
						setupSwitcher(mDocumentInfo);
						if(ProxyDirector.getDirector().getPdfUIHandler() != null)
						{
							ProxyDirector.getDirector().getPdfUIHandler().openDocument(PdfRecorderView.this);
						}
					}
				});
	}

	/**
	 * Resets the connection state; a presenter also sends a clear and the current record width and
	 * height before presenter drawing is turned off.
	 */
	private void sendInitCommand() {
		if (MircoConnHandler.getInstance() != null) {
			MircoConnHandler.getInstance().reset();
			if (MircoGlobalVariables.isPresenter()) {
				MircoConnHandler.getInstance().sendSubclear();
				MircoConnHandler.getInstance().sendSizeContent(
						PageInfo.COMMAND_TYPE.pdf.name(), Utils.getCurrentRecordW(),
						Utils.getCurrentRecordH());

				setPresenterDraw(false);
			}
		}
	}

	private void sendImportedFileCommand(ImportedFileInfo info,
			int insert_start) {
		// Uses the page the switcher opens at as the announced page; e.g. a page file that
		// Utils.getPdfPageId maps to 5 becomes id 4, which is cached in pageMap before the
		// presenter sends the content and a direction-2 page command.
		PageInfo pageInfo = mPageList.get(insert_start);
		mCurrentPageId = Utils.getPdfPageId(new File(pageInfo.getPath())
				.getName()) - 1;
		pageMap.put(pageInfo.getPageNo(), mCurrentPageId);
		if (MircoGlobalVariables.isPresenter()) {
			MircoConnHandler.getInstance().sendPptContent(
					PageInfo.COMMAND_TYPE.pdf.name(), info, "",
					MircoGlobalVariables.getUserMail(), 1, 0);
			// 2：向后翻页
			MircoConnHandler.getInstance().sendPrevOrNextPageContent(
					2, PageInfo.COMMAND_TYPE.pdf.name(),
					mCurrentPageId, 0, "");
		}
	}

	protected void initProgressDialog() {
		super.initProgressDialog();
	}

	@Override
	public void onResumeView() {
		Intent resultData = getIntent();
		Boolean isBatchInsert = false;
		if (resultData != null) {
			// A request code of 19 inserts network images, as a batch (message 57) or a single
			// image (message 51); 20 only closes the floating window.
			int requestCode = resultData.getIntExtra("requestCode", -1);
			if (requestCode == 19) {
				isBatchInsert = true;
				dismissFloatWindowService();
				if (resultData.getBooleanExtra("isBatchInsertImage", false)) {
					Utils.sendMessage(mHandler, 57, 52,
							parseImgFormNetPckList(resultData));
				} else {
					Utils.sendMessage(mHandler, 51, 52,
							parseImgFormNetPck(resultData));
				}
			} else if (requestCode == 20) {
				isBatchInsert = false;
				dismissFloatWindowService();
			}
			// Resets the stored code so the same result is not handled again on the next resume.
			resultData.putExtra("requestCode", -1);
		}
		Utils.acquirWakeLock(getActivity());
		getFloatWindowHelper().resume();

		// The return-to-record flag survives a resume only while recording is paused.
		if (!isRecordPause()) {
			mIsReturnToRecord = false;
		}
	}

	@Override
	public void onPauseView() {
		super.onPauseView();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onMcvBack() {
		// An unstopped recording asks whether to save; after a stop, a calledByZdj caller gets the
		// record path and action time as the activity result, and otherwise the recorder broadcast
		// and the homework close broadcast are sent before finishing.
		if (mRecorder != null) {
			if (!isRecordStop()) {
				showSaveBackDialog();
			} else {

				if (calledByZdj) {
					Intent intent = new Intent();
					intent.putExtra("mcv_path", mRecorder.getRecordPath());
					intent.putExtra("mcv_length",
							mRecorder.getCurrentActionTime());
					getActivity().setResult(Activity.RESULT_OK, intent);
					getActivity().finish();
					return;
				}
				// The saved recording goes to the screen that opened the recorder (RecordPlayReceiver).
				if (mRecorder instanceof PdfRecorder) {
					((PdfRecorder) mRecorder).leaveApkSendBroadCast();
				}
				if (StringUtils.isEqual("homework", mFrom)) {
					AppModule.instace().broadcast(getActivity(),
							8192,
							"close_activity");
				}
				getActivity().finish();
			}
		} else {

			if (calledByZdj) {
				Intent intent = new Intent();
				intent.putExtra("mcv_path", mRecorder.getRecordPath());
				intent.putExtra("mcv_length", mRecorder.getCurrentActionTime());
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
				return;
			}
			if (StringUtils.isEqual("homework", mFrom)) {
				AppModule.instace().broadcast(getActivity(),
						8192,
						"close_activity");
			}
			getActivity().finish();
		}
	}

	@Override
	protected void findViews() {
		// Hides the playback button, registers this view for switcher data changes, and loads the
		// imported-file list that clickImport reads.
		super.findViews();

		mPlayBtn = findViewById(R.id.playback_btn);
		mPlayBtn.setVisibility(View.GONE);

		mSwitcher.setDataChangeListener(this);

		getImportedFileList();
	}

	@Override
	public void clickImport(int position) {
		// Positions outside the current imported list are ignored.
		if (mCurrentImporteds == null || mCurrentImporteds.size() <= position)
			return;

		ImportedFileInfo info = mCurrentImporteds.get(position);
		// A one-page import is inserted as the single image "pdf_page_1.jpg"; a multi-page import
		// sets the load path and page count, parses its descriptor and is inserted as a document
		// with isLoadedDoc false.
		if (info.getmPageCount() == 1) {
			String path = Utils.getPathFromName(info.getmName());
			if (!path.endsWith(File.separator))
				path += File.separator;
			insertMediaPageToCurrent(PAGE_TYPE.IMAGE, path + "pdf_page_1.jpg");
		} else if (info.getmPageCount() > 1) {
			mLoadFilePath = Utils.getPathFromName(info.getmName());
			if (!mLoadFilePath.endsWith(File.separator))
				mLoadFilePath += File.separator;
			mPageCount = info.getmPageCount();
			ImportedFileInfo infoDetail = ImportedFileManager
					.parseImportedFile(mLoadFilePath, false);
			initCourseware(infoDetail);
			insertImportedFileToCurrent(infoDetail, false);
		}
		setWhiteBg();

		// Importing while paused resumes recording on the new content.
		if (mRecorder != null && isRecordPause()) {
			returnToRecord();
		}
	}

	@Override
	protected void clearAppTemp() {
		super.clearAppTemp();
	}

	/**
	 * Returns false only when there are no pages; otherwise it switches draw mode 0 to mode 2,
	 * then starts or resumes the recorder if it is not already recording.
	 */
	private boolean recorderRecord() {
		boolean ok = false;
		if (mPageList.size() == 0) {
			Toast.makeText(getActivity(), R.string.toast_no_pageinfo,
					Toast.LENGTH_SHORT).show();
		} else {
			ok = true;
			mDuration.setVisibility(View.VISIBLE);
			// 录制时默认是红外线
			if (mDrawMode == 0)
			{
				setDrawMode(2);
				mCurveBtn.setBackgroundResource(R.drawable.bg_top_hl);
				mLaserBtn
						.setBackgroundResource(R.drawable.shape_no_circle_normal);
			}
			if (mRecorder != null) {
				if (!isRecording()) // //未录制
				{
					int currentPage = mSwitcher.getCurrentIndex();
					String pagePath = null;
					boolean bWhiteboard = false;
					if (mPageList != null && mPageList.size() > 0) {
						pagePath = mPageList.get(currentPage).mPath;
						bWhiteboard = mPageList.get(currentPage).mPageType
								.equals(PageInfo.PAGE_TYPE.WHITEBOARD);
					}

					// Recording again after a stop clears drawings on every page, starts a new
					// record on the current page, resets zoom and tells remote clients to clear
					// their page data.
					if (isRecordStop()) {
						// 同步再次录制时清除已有涂画
						clearAllPage(true);
						mRecorder.record(mPageList.get(currentPage), null,
								pagePath, bWhiteboard);
						TouchView mTouchView = getCurrentTouchView();
						mTouchView.sendZoom(true, false);
						MircoConnHandler.getInstance().sendClearPageDatasCommand(PageInfo.COMMAND_TYPE.pdf.name());
					} else {
						// True only when the current page is a whiteboard and equals the page at
						// PageInfo.PdfCurrentPage.
						boolean isWhiteboardCurrent = bWhiteboard
								&& mPageList
										.get(currentPage)
										.equals(mPageList
												.get(PageInfo.PdfCurrentPage));
						mRecorder.resume(mPageList.get(currentPage), pagePath,
								bWhiteboard, isWhiteboardCurrent);
					}
					// The buttons change only if the recorder actually entered the recording
					// state.
					if (isRecording()) {
						mStopBtn.setVisibility(View.VISIBLE);
						mPauseBtn.setVisibility(View.VISIBLE);
						mRecBtn.setVisibility(View.GONE);
						mBack_btn.setVisibility(View.GONE);
						mRecordProxy.setPauseRecordUI(false);
					}
				}
			}
		}
		return ok;
	}

	private boolean returnToRecord() {
		// The toast appears only once the user has started recording through the record button.
		if (mHasClickRecodeBtn)
			Toast.makeText(getActivity(), R.string.toast_record,
					Toast.LENGTH_SHORT).show();
		
		boolean ret = recorderRecord();
		mIsReturnToRecord = false;
		return ret;
	}

	private void insertImportedFileToCurrent(ImportedFileInfo info,
			boolean isLoadedDoc) {
		// A document opened at startup treats the IMAGE type as PDF_IMAGE so it goes through the
		// multi-page path; other types are inserted as one media page from mLoadFilePath plus the
		// raw name.
		PAGE_TYPE pt = getPageType(info.getmPageType());
		if (isLoadedDoc && pt == PAGE_TYPE.IMAGE)
			pt = PAGE_TYPE.PDF_IMAGE;

		switch (pt) {
		case PDF_IMAGE:
			insertPdfFileToCurrent(info);
			break;
		case IMAGE:
		default:
			insertMediaPageToCurrent(pt, mLoadFilePath + info.getmRawName());
			break;
		}
		mImportedMedia = true;
	}

	private void insertPdfFileToCurrent(ImportedFileInfo info) {
		// New pages go after the current page, or at 0 when the list is empty; e.g. with three
		// pages and index 1 shown, they start at position 2.
		int position = mSwitcher.getCurrentIndex();
		if (mPageList.size() > 0)
			position++;

		if (position > 0) {
			int page = mSwitcher.getCurrentIndex();
			PageInfo pageInfo = mPageList.get(page);
			if (pageInfo.mPageType.equals(PAGE_TYPE.WHITEBOARD)) {
				// Saves the whiteboard being left before new pages are added.
				saveWhiteBoardName(page);
			}
		}

		// A nonzero start index is used as is; with index 0 and existing pages, the size is read
		// before the loop adds pages, so four existing pages make the switcher open at index 4.
		int insert_start = mInitCurrentPageindex;
		if (mInitCurrentPageindex == 0 && mPageList.size() > 0)
			insert_start = mPageList.size();
		if (mLoadFilePath != null) {
			File dir = new File(mLoadFilePath);
			File[] files = null;
			if (dir.exists()) {
				mThumbnailImg = mLoadFilePath + "thumbnail.jpg"; // 设置缩列图
				// Only lowercase-insensitive names containing "pdf_page_" and ending in ".jpg" are
				// counted.
				files = dir.listFiles(new FileFilter() {
					@Override
					public boolean accept(File f) {
						return (f.getName().toLowerCase(Locale.getDefault())
								.endsWith(".jpg") && f.getName()
								.toLowerCase(Locale.getDefault())
								.contains("pdf_page_")) ? true : false;
					}
				});
			}
			if (files != null) {
				// Without a known page count the number of matching files is used, and pages are
				// built as pdf_page_1.jpg through pdf_page_N.jpg whether or not each file exists.
				if (mPageCount == 0)
					mPageCount = files.length;

				for (int i = 1, n = mPageCount; i <= n; i++) {
					String page_path = mLoadFilePath + "pdf_page_" + i + ".jpg";
					PageInfo page_data = new PageInfo(getNextPageNo(),
							PAGE_TYPE.PDF_IMAGE, page_path, mBoardWidth,
							mBoardHeight);

					addPageById(position, page_data);
					position++;
				}

				MyAssistent assistent = new MyAssistent();
				// The new assistant must be installed before asyncLoadPage, which attaches its
				// listener to whatever assistant the switcher holds.
				mSwitcher.setAssistant(assistent, insert_start);
				asyncLoadPage();
				sendImportedFileCommand(info, insert_start);
			}
		}
	}

	public void asyncLoadPage() {
		// The cast requires the switcher's assistant to be a MyAssistent. Its one-shot listener
		// tells a recording recorder which page is now showing, with direction 0.
		MyAssistent assistent = (MyAssistent) mSwitcher.getAssistent();
		assistent.setLoadedListener(new ImportedLoader.IHttpLoaderListener() {

			@Override
			public void onFinish(PageInfo info) {
				// 录制状态下，页面加载完成后通知录制器切换到当前页
				if (mRecorder != null && isRecording()) {
					int currentPage = mSwitcher.getCurrentIndex();
					String pagePath = mPageList.get(currentPage).mPath;
					if (info.getPageType() == PAGE_TYPE.WHITEBOARD) {
						mRecorder.turnToWhiteboard(
								mPageList.get(currentPage), null, 0);
					} else {
						mRecorder.turnToPdfPage(
								mPageList.get(currentPage), pagePath, 0);
					}
				}
			}
		});
	}

	public PageInfo insertMediaPageToCurrent_i(PAGE_TYPE pt, String path_ori,
			int pageIndex) {
		// A pageIndex of -1 allocates the next page number; any other value is used as the number
		// and passed to setNextPageNo.
		Utils.outLog(TAG, "insertImagePageToCurrent " + path_ori);

		setWhiteBg();
		clearBitmaps();
		int index = mSwitcher.getCurrentIndex();
		if (index >= 0 && mPageList.size() > 0) {
			int page = mSwitcher.getCurrentIndex();
			PageInfo pageInfo = mPageList.get(page);
			if (pageInfo.mPageType.equals(PAGE_TYPE.WHITEBOARD)) {
				saveWhiteBoardName(page);
			}
		}
		String path = Utils.getConvertImg(path_ori);
		if (pageIndex == -1)
			pageIndex = getNextPageNo();
		else
			setNextPageNo(pageIndex);

		PageInfo info = new PageInfo(pageIndex, pt, path, mBoardWidth,
				mBoardHeight);
		addPageById(index, info);

		MyAssistent assistent = new MyAssistent();
		assistent.setLoadedListener(new ImportedLoader.IHttpLoaderListener() {

			@Override
			public void onFinish(PageInfo info) {
				// After the new page loads, recording resumes only if a return to record was
				// requested and recording is paused.
				if (PdfRecorderView.this.mIsReturnToRecord) {
					if (PdfRecorderView.this.isRecordPause()) {
						returnToRecord();
					}
				}

			}
		});
		// The switcher opens one past the current index; the page's id equals its page number.
		mSwitcher.setAssistant(assistent, index + 1);
		mCurrentPageId = (int) info.getPageNo();
		pageMap.put(info.getPageNo(), mCurrentPageId);

		return info;
	}

	@Override
	public int getPageIndex(int id) {
		// Returns the index of the first page whose mapped id equals the given id, in HashMap
		// iteration order; an unmapped id is treated as a zero-based PDF page, e.g. id 4 looks up
		// page number 5.
		Set<Long> keys = pageMap.keySet();
		for (long key : keys) {
			if (pageMap.get(key) == id) {
				return super.getPageIndex((int) key);
			}
		}
		return super.getPageIndex(id + 1);
	}

	public PageInfo insertMediaPageToCurrent(PAGE_TYPE pt, String path_ori,
			boolean isOriImg) {
		// Inserts the page and hands it to PictrueUpload with the switcher index minus one and
		// pageMap, then notifies the seek listener of the insertion.
		PageInfo info = insertMediaPageToCurrent_i(pt, path_ori, -1);
		if (info == null) {
			ToastUtil.showShort(getActivity(), "图片不存在");
		} else {
			PictrueUpload upload = new PictrueUpload(getContext());
			upload.insertPicturePdf(mSwitcher.getCurrentIndex() - 1, info,
					info.getPath(), isOriImg, pageMap);
			if (mSeekChanged != null) {
				mSeekChanged.PDFInsert();
			}
		}

		return info;
	}

	@Override
	public PageInfo insertMediaPageToCurrent(PAGE_TYPE pt, String path_ori) {
		// Inserts with isOriImg false.
		return insertMediaPageToCurrent(pt, path_ori, false);
	}

	public void insertWhiteboardToCurrent(boolean remote, int pageIndex) {
		Toast.makeText(getActivity(), R.string.toast_add_whiteboard, Toast.LENGTH_SHORT).show();
		// Board size falls back to the switcher's size when not yet known.
		if (mBoardWidth <= 0 || mBoardHeight <= 0) {
			mBoardWidth = mSwitcher.getWidth();
			mBoardHeight = mSwitcher.getHeight();
		}
		clearBitmaps();
		int index = 0;
		if (mSwitcher != null) {
			index = mSwitcher.getCurrentIndex();
		}
		if (index >= 0 && mPageList.size() > 0) {
			int page = mSwitcher.getCurrentIndex();
			PageInfo pageInfo = mPageList.get(page);
			if (pageInfo.mPageType.equals(PAGE_TYPE.WHITEBOARD)) {
				saveWhiteBoardName(page);
			}
		}
		// A local insert allocates the next page number and announces it; a remote insert uses the
		// sender's number and sends nothing back.
		if (!remote)
			pageIndex = getNextPageNo();
		else
			setNextPageNo(pageIndex);
		PageInfo info = new PageInfo(pageIndex, PAGE_TYPE.WHITEBOARD, null,
				mBoardWidth, mBoardHeight);

		addPageById(index, info);
		MyAssistent assistent = new MyAssistent();
		mSwitcher.setAssistant(assistent, index + 1);
		asyncLoadPage();
		if (!remote) {
			mCurrentPageId = (int) info.getPageNo();
			MircoConnHandler.getInstance().sendInsertWhiteboardContent(
					PageInfo.COMMAND_TYPE.pdf.name(), mSwitcher.getCurrentIndex() - 1,
					mCurrentPageId);
		} else {
			mCurrentPageId = (int) info.getPageNo();
		}
		pageMap.put(info.getPageNo(), mCurrentPageId);
		if (mSeekChanged != null) {
			mSeekChanged.PDFInsert();
		}

	}

	/**
	 * 根据指令页面切换，direction：1 向前，2 向后
	 */
	private void pageSwitch(final int direction) {
		// Switching needs at least one page; direction 1 goes back, 2 forward, and other values do
		// not move the switcher.
		if (mPageList == null || mPageList.size() == 0) {
			return;
		}
		int page = mSwitcher.getCurrentIndex();
		PageInfo pageInfo = mPageList.get(page);
		// Saves the whiteboard being left before switching.
		if (pageInfo.mPageType.equals(PAGE_TYPE.WHITEBOARD)) {
			saveWhiteBoardName(page);
		}

		if (mSwitcher.getAssistent() instanceof MyAssistent) {
			MyAssistent assistent = (MyAssistent) mSwitcher.getAssistent();
			// The listener is set before switching, so it fires when the destination page finishes
			// loading and reports that page through sendPageChange.
			assistent.setLoadedListener(new ImportedLoader.IHttpLoaderListener() {
				@Override
				public void onFinish(PageInfo info) {
					int page = mSwitcher.getCurrentIndex();
					PageInfo pageInfo = mPageList.get(page);
					sendPageChange(pageInfo, direction, false);
				}
			});
		}
		if (direction == 1) {
			mSwitcher.switchToPrevious(null);
		} else if (direction == 2) {
			mSwitcher.switchToNext(null);
		}
	}

	/**
	 * 页面切换操作.远程指令不再进行下一次指令传递
	 * 
	 * @param isRemote
	 */
	public void sendPageChange(PageInfo pageInfo, int direction,
			boolean isRemote) {
		long pageid = pageInfo.getPageNo();
		PAGE_TYPE pageType = pageInfo.getPageType();
		// While recording, the switch is recorded as either a PDF-page turn or a whiteboard turn.
		if (mRecorder != null && isRecording()) {
			// 将切换pdf指令分割为切换到pdf页面指令和切换到白板操作
			if (pageInfo.mPageType != PAGE_TYPE.WHITEBOARD) {
				mRecorder.turnToPdfPage(pageInfo, pageInfo.mPath, direction);
			} else {
				mRecorder.turnToWhiteboard(pageInfo, pageInfo.mPath, direction);
			}
		}
		// Remote switches are not echoed back; local ones reuse the cached id or compute and cache
		// it, then send the page command regardless of presenter role.
		if (!isRemote) {
			if (pageMap.containsKey(pageid)) {
				mCurrentPageId = pageMap.get(pageid);
			} else {
				if (pageType.equals(PAGE_TYPE.PDF_IMAGE)) {
					mCurrentPageId = Utils.getPdfPageId(new File(pageInfo
						.getPath()).getName()) - 1;
				} else {
					mCurrentPageId = (int) pageInfo.getPageNo();
				}
				pageMap.put(pageid, mCurrentPageId);
			}
			MircoConnHandler
					.getInstance().sendPrevOrNextPageContent(
							direction,
							PageInfo.COMMAND_TYPE.pdf.name(), mCurrentPageId, 0, "");
		}
	}

	@Override
	public Bitmap creatThumbnailBitmap() {
		// Returns null without pages. Otherwise it draws the paint layer over the page background,
		// taken from the loader's cached bitmap or decoded from the file, and recycles that
		// background. An exception returns whatever bitmap was built so far.
		Bitmap newbmp = null;
		try {
			if (mPageList == null || mPageList.size() == 0)
				return newbmp;
			int currentIndex = mSwitcher.getCurrentIndex();
			PageInfo pageInfo = mPageList.get(currentIndex);
			PaintView pv = getCurrentTouchView().getPaintView();
			newbmp = getViewCacheBitmap(pv);
			if (pageInfo.mPath != null) {
				Bitmap oldBmp = mBmpLoader.releaseBitmap(currentIndex);
				if (oldBmp == null && new File(pageInfo.mPath).exists()) {
					oldBmp = Utils.loadBitmap(pageInfo.mPath, mScreenWidth, 0,
							0);
				}
				if (oldBmp != null) {
					newbmp = Utils.combineBitmap(oldBmp, newbmp);
					oldBmp.recycle();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newbmp;
	}

	private void setupSwitcher(ImportedFileInfo info) {
		if (info != null) {
			insertImportedFileToCurrent(info, true);
		}
	}

	// 通过assistant 控制提问按钮显示
	@Override
	public void onChange(SlideSwitcher.BaseAssistent assistent) {
		// The question button is enabled only while the switcher holds pages.
		if (getFloatWindowHelper() != null)
			getFloatWindowHelper().setEnableQuestion(mSwitcher.size() > 0);
	}

	// ------------------------------------RecorderView子类实现的方法-----------------------------------
	@Override
	public Recorder getRecorder() {
		return mRecorder;
	}

	@Override
	public int getCurrentPageId() {
		return mCurrentPageId;
	}

	@Override
	public int getCurrentPageIndex() {
		return mSwitcher.getCurrentIndex();
	}

	@Override
	public WBPathBuffer getWBPathBuffer() {
		// The same singleton buffer used by MyAssistent to save and restore strokes.
		return WBPathBuffer.instance();
	}

	@Override
	public void clickInsertWb() {
		Utils.outLog(TAG, "mBoardBtn click");
		// Inserting a whiteboard switches draw mode 0 to mode 2, like starting a recording, then
		// inserts a local whiteboard.
		if (mDrawMode == 0) {
			setDrawMode(2);
			mCurveBtn.setBackgroundResource(R.drawable.bg_top_hl);
			mLaserBtn
					.setBackgroundResource(R.drawable.shape_no_circle_normal);
		}
		insertWhiteboardToCurrent(false, 0);
	}

	@Override
	public void clickPrev() {
		if (mSwitcher != null) {
			// Direction 1 is the previous page; the floating window is closed after the switch
			// starts.
			pageSwitch(1);
			dismissFloatWindowService();
		}
	}

	@Override
	public void clickNext() {
		if (mSwitcher != null) {
			pageSwitch(2);
			dismissFloatWindowService();
		}
	}

	@Override
	public void clickRecord() {
		// The flag is set only when recording actually started, which enables the toast on later
		// resumes.
		if (returnToRecord())
			mHasClickRecodeBtn = true;
	}

	@Override
	public void clickQRCode(Intent resultData) {
	}

	private ImportedFileInfo initImportedFileInfo(Bundle extras) {
		// Null extras give a null document, which makes onCreateView open an empty one, and an
		// empty thumbnail path.
		ImportedFileInfo info = null;
		if (extras != null) {
			mPageCount = extras.getInt("load_file_pages");
			mInitCurrentPageindex = extras.getInt("load_file_page_index");

			info = mBmpLoader.getImportedFile(extras);
			mLoadFilePath = mBmpLoader.getLoadFilePath();
			mThumbnailImg = mLoadFilePath + "thumbnail.jpg"; // 设置缩列图
			getRecorder().setPdfName(mBmpLoader.getImportedName());

			if (info != null) {
				initCourseware(info);
				// A document without an MD5 gets the MD5 of the first zip file in its folder, or
				// an empty string.
				if (TextUtils.isEmpty(info.getmMd5())) {
					info.setmMd5(getZipMd5(mLoadFilePath));
				}
			}
		} else {
			mThumbnailImg = "";
		}
		return info;
	}

	/**
	 * 获取目录下第一个.zip文件的md5，没有则返回空串。
	 * 
	 * @param dir
	 * @return
	 */
	private String getZipMd5(String dir) {
		File f = new File(dir);
		// listFiles returns null when the path is not a readable directory; the first zip is taken
		// in listing order.
		File[] out = f.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				return name.toLowerCase(Locale.getDefault()).endsWith(".zip");
			}
		});
		if (out == null || out.length == 0)
			return "";
		else
			return Utils.getFileMD5String(out[0].getAbsolutePath());
	}

	public void setFrom(String from) {
		mFrom = from;
	}

	public String getFrom() {
		return mFrom;
	}

	/**
	 * 当路径正确且里面有多个图片时。
	 * 
	 * @param loadFilePath
	 *            ：图片请求路径
	 * @param lst
	 *            :图片路径列表
	 */
	public void defaultRecordFrom(String loadFilePath, List<String> lst,
			String clsname) {
		// Copies the given paths, marks the origin as homework and derives the PDF name from the
		// load path before building the pages.
		mAllPageBitmapPaths.clear();
		mAllPageBitmapPaths.addAll(lst);
		mFrom = "homework";
		mRecorder.setRecordPath(loadFilePath, clsname);
		String pdfName = Utils.getFileNameByPath(loadFilePath);
		mRecorder.setPdfName(pdfName);
		if (mAllPageBitmapPaths != null && mAllPageBitmapPaths.size() > 0)
			defaultRecordAction();
	}

	private void defaultRecordAction() {
		setWhiteBg();
		clearBitmaps();
		// All existing pages are dropped before the empty check, so an empty list leaves no pages.
		mPageList.clear();
		if (mAllPageBitmapPaths == null || mAllPageBitmapPaths.size() == 0)
			return;
		if (mBoardWidth <= 0 || mBoardHeight <= 0) {
			mBoardWidth = mSwitcher.getWidth();
			mBoardHeight = mSwitcher.getHeight();
		}
		for (int i = 0; i < mAllPageBitmapPaths.size(); i++) {
			PageInfo info = new PageInfo(getNextPageNo(), PAGE_TYPE.IMAGE,
					mAllPageBitmapPaths.get(i), mBoardWidth, mBoardHeight);
			// Pages are appended as IMAGE pages with fresh page numbers, and the switcher opens at
			// the first one.
			addPageById(-1, info);
		}
		MyAssistent assistent = new MyAssistent();
		mSwitcher.setAssistant(assistent, 0);
	}

	private void getImportedFileList() {
		// The body runs inside a DAO transaction that is ended after the cursor is closed.
		McvDaoManager.getMcvDao().beginTransation();
		Cursor c = McvDaoManager.getMcvDao().getAllRecordsFromTable(
				"ImportedFiles");

		if (null != c) {
			if (c.getCount() > 0) {
				if (mImportedList != null)
					mImportedList.clear();
				else
					mImportedList = new ArrayList<ImportedFileInfo>();

				// Reads the row the cursor is on before moveToNext, so the cursor must already sit
				// on the first row.
				do {
					String name = c.getString(c
							.getColumnIndex("name"));
					int pageCount = c.getInt(c
							.getColumnIndex("page"));
					long lastModifiedTime = c
							.getLong(c.getColumnIndex("view_time"));
					// 获取远程作业的类型和网络地址
					int pageType = c.getInt(c
							.getColumnIndex("reserved_integer_1"));
					String raw = c.getString(c
							.getColumnIndex("reserved_text_1"));

					// Rows whose folder is gone are deleted; the rest are kept only if the
					// descriptor's token matches the current user token, case-insensitively, and
					// its page type is not 5. A parse failure skips the row.
					if (new File(Utils.IMPORTED_FOLDER, name).exists()) {
						ImportedFileInfo info = new ImportedFileInfo(name, 0,
								pageCount, lastModifiedTime, pageType, raw);

						// 获取用户token，来判断是否在当前登录账号下，不是则不加入
						String token = MircoGlobalVariables.getUserToken();
						if (token == null) {
							token = "";
						}
						try {
							ImportedFileInfo fileInfo = ImportedFileManager
									.parseImportedFile(Utils.IMPORTED_FOLDER
											+ name + File.separator, false);
							if (token.equalsIgnoreCase(fileInfo.getmToken())
									&& fileInfo.getmPageType() != 5) {
								mImportedList.add(info);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// 把资料库中的已经删除不存在的数据再此删除
						McvDaoManager.getMcvDao().deleteRecordByKey(
								"ImportedFiles", name);
					}

				} while (c.moveToNext());

				// The list is sorted by ImportedFileInfo's natural order.
				Collections.sort(mImportedList);
			}
			c.close();
		}
		McvDaoManager.getMcvDao().endTransaction();

	}

	public class MyHandler extends Handler {

		public void handleMessage(Message msg) {
			// Messages arriving while the activity is finishing are dropped; all others go to the
			// record proxy before the switch below.
			if (getActivity().isFinishing()) {
				return;
			}
			getRecordProxy().handleMessage(msg);
			switch (msg.what) {
			case 14: // 图片加载完成
				String uri = (String) msg.obj;
				insertMediaPageToCurrent(getPageType(msg.arg1), uri);
				break;
			case 15: // 图片加载失败
				mProgressDialog.cancel();
				Toast.makeText(getActivity(), "获取图片失败,请检查网络",
						Toast.LENGTH_SHORT).show();
				break;
			case 16: // 图片加载进度
				int progress = msg.arg1;
				mProgressDialog.setProgress(progress);
				break;
			case 17: // pdf翻页
				pageSwitch(msg.arg1);
				break;
			case 21: // 取消加载
				mProgressDialog.cancel();
				break;
			case 50: // 按原图路径插入
				String filePath = (String) msg.obj;
				// arg2 equal to 1 marks the path as the original image.
				insertMediaPageToCurrent(getPageType(msg.arg1), filePath,
						msg.arg2 == 1 ? true : false);
				break;
			case 51: // 从网络插入单张图片
				mProgressDialog.show();
				mProgressDialog.setProgress(0);
				ImgFromNetPackage pack = (ImgFromNetPackage) msg.obj;
				asynInsertImgFromNet(pack.getUrl(), pack.getRotate(),
						pack.getResultData());
				break;
			case 57: // 从网络批量插入图片
				mProgressDialog.show();
				mProgressDialog.setProgress(0);
				@SuppressWarnings("unchecked")
				ArrayList<ImgFromNetPackage> pckgLst = (ArrayList<ImgFromNetPackage>) msg.obj;
				asynBatchInsertImgFromNet(pckgLst);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Supplies the switcher with one PdfTouchView per entry of mPageList; the loaded listener is
	 * one-shot and cleared after its first call.
	 */
	private class MyAssistent extends SlideSwitcher.BaseAssistent {
		private ImportedLoader.IHttpLoaderListener mListener = null;

		public void setLoadedListener(ImportedLoader.IHttpLoaderListener l) {
			mListener = l;
		}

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
			PdfTouchView tv = (PdfTouchView) convertView;
			if (tv == null) {
				tv = new PdfTouchView(getActivity());
			}
			// Before a view is built, the strokes on the view now showing are saved under its page
			// number so they can be restored later.
			TouchView current = getCurrentTouchView();
			if ((current != null)) {
				PageInfo pageInfo = mPageList.get(current.getPagePosition());
				WBPathBuffer.instance().recordWBPath((int) pageInfo.getPageNo(),
						pageInfo, current);
			}
			tv.setShareManager(mShareManager);
			tv.setDrawMode(mDrawMode);
			tv.setRecorder(mRecorder);
			tv.setLineColor(mPenColor);
			tv.setLineWidth(mPenWidth);
			tv.setImageBitmap(null, 1.0f);

			loadPdfPageData(tv, position);
			tv.setPagePosition(position);
			return tv;
		}

		private void loadPdfPageData(final PdfTouchView tv, final int position) {
			// The page loads asynchronously; whiteboards get the board size and background, other
			// pages get the decoded bitmap, and saved strokes are restored afterwards.
			PageInfo pageInfo = mPageList.get(position);
			mBmpLoader.startDownloadPdf(getContext(), mDocumentInfo, pageInfo,
					new ImportedLoader.IHttpLoaderListener() {

						@Override
						public void onFinish(PageInfo info) {
							PageShowData data = mBmpLoader
									.getBitmap(info, position, mScreenWidth);

							if (data.mType.equals(PAGE_TYPE.WHITEBOARD)) {
								tv.setImageBitmapWidthAndHeight(mBoardWidth,
										mBoardHeight);
								tv.setBackgroundResource(R.drawable.whiteboard_bg);
							} else {
								tv.setImageBitmap(data.mBmp, data.mDecodeRatio);
								tv.setBackgroundColor(Color.TRANSPARENT);
							}
							WBPathBuffer
									.instance()
									.restorePath((int) info.getPageNo(), info, tv);

							if (mListener != null) {
								mListener.onFinish(info);
								mListener = null;
							}
							// The seek bar position is one-based, e.g. position 0 shows page 1.
							if (mSeekChanged != null) {
								// 更新进度条
								mSeekChanged.PDFchangePage(position + 1);
							}
							tv.revertView(false);
						}
					});
		}
	}
}
