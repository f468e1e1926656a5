/*
 * Tracks an imported document's pages: it works out where the document's files live and whether
 * pages come from local storage or over HTTP, then fetches page images on background threads.
 * Listeners are notified in the order they asked, on the activity's handler. getImportedFile must
 * run first, because it sets the folder, the URL, the page count and the HTTP flag that every
 * later call reads. mDownloadingPaths stops two threads from fetching the same file.
 * mDownloadedPaths counts image files on disk so an index file can be written once every page is
 * present. mPages records which pages are ready. Bitmap caching is passed on to a PageLoader.
 */
package com.iflytek.mcv.app.view.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.mcv.app.view.data.PageInfo;
import com.iflytek.mcv.app.view.data.PageShowData;
import com.iflytek.mcv.data.ImportedFileInfo;
import com.iflytek.mcv.data.io.ReaderManager;
import com.iflytek.mcv.pdu.PduUIHandler;
import com.iflytek.mcv.utility.ImportedFileManager;
import com.iflytek.mcv.utility.Utils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ImportedLoader {

	public final static String MSG_ReCORDER = "Recorder";
	private PageLoader mPageLoader=null;
	private int mPageCount = 0;
	private String mUrl = "";
	private String mImportedName = MSG_ReCORDER;
	private String mLoadFilePath = "";
	/**
	 * Paths a download thread has claimed and not yet released; every access locks on this set.
	 */
	private Set<String> mDownloadingPaths = new HashSet<String>();
	/**
	 * Written from download threads, hence the synchronized wrapper; its size is compared with the
	 * page count in saveMcvDownloadFile.
	 */
	private Set<String> mDownloadedPaths = Collections.synchronizedSet(new HashSet<String>());
	private boolean mIsHttpDownload = false;
	
	/**
	 * Pending requests in arrival order; onFinish only delivers from the head, so callbacks keep
	 * request order even when downloads finish out of order.
	 */
	private List<PdfSyncObj> mList = new ArrayList<ImportedLoader.PdfSyncObj>();
	private Map<Integer, PageInfo> mPages = new HashMap<Integer, PageInfo>();  // 已下载过的页信息
	public ImportedLoader(){
		mPageLoader=new PageLoader();
	}
	
	/** 回收整个列表 */
	public void release() {
		mPageLoader.release();
	}
	
	public PageShowData getBitmap(PageInfo pageInfo,int position,int screenWidth){
		return mPageLoader.getBitmap(pageInfo, position, screenWidth);
	}
	
	public Bitmap releaseBitmap(int currentIndex) {
		return mPageLoader.releaseBitmap(currentIndex);
	}
	
	public void clear() {
		mPageLoader.clear();
	}

	public void clearPage(int page) {
		mPageLoader.clearPage(page);
	}
	
	public void setPageCount(int pageCount) {
		mPageCount = pageCount;
	}

	public String getDownloadUrl() {
		return mUrl;
	}
	
	public String getH5Url() {
		// After getImportedFile, mLoadFilePath ends with a separator, so the local page is
		// <folder>/html/html.html; in HTTP mode, or when that file is absent, the download URL is
		// returned instead.
		String bakPath = mLoadFilePath + "html/html.html";
		if(!FileUtils.isExistPath(bakPath) || mIsHttpDownload){	
			bakPath= getDownloadUrl();
		}
		return bakPath;
	}

	public String getLoadFilePath() {
		return mLoadFilePath;
	}

	public String getImportedName() {
		return mImportedName;
	}

	/**
	 * Removing the page makes isPageLoaded report false until endDownloadH5 puts it back.
	 */
	public void startDownloadH5(PageInfo page){
		synchronized(mPages){
			mPages.remove(Integer.valueOf((int) page.getPageNo()));
		}
	}
	
	public void endDownloadH5(PageInfo page) {
		if (page != null) {
			synchronized(mPages){
				mPages.put((int) page.getPageNo(), page);
			}
		}
	}
	
	/**
	 * Queues the request and marks the page as not loaded before deciding anything, so every path
	 * below, including a null info, ends in onFinish for this request.
	 */
	public void startDownloadPdf(final Context context, final ImportedFileInfo info, final PageInfo page, IHttpLoaderListener l) {
		final PdfSyncObj obj = new PdfSyncObj(context, page, l);

		synchronized(mList) {
			mList.add(obj);
		}

		synchronized(mPages){
			mPages.remove(Integer.valueOf((int) page.getPageNo()));
		}
		
		if (info == null) {
			onFinish(obj);

		} else {
			// Counts missing images from the page's pdf id up to the last page, stopping at 3;
			// outside HTTP mode the count stays 0, so the request finishes at once. Example: id 4
			// of 10 pages, with 4 and 5 on disk and 6, 7, 8 missing, gives count 3 and stops at 8.
			int count = 0;
			int pdfPageId = Utils.getPdfPageId(page.getPath());

			if (mIsHttpDownload) {
				for (int i = pdfPageId; i <= mPageCount; ++i) {
					String bakPath = getLoadFilePath() + "pdf_page_" + i + ".jpg";
					if (!FileUtils.isExistPath(bakPath)) {
						count++;
					}

					if (count == 3) {
						break;
					}
				}
			}

			// An id of 0 passes this range check; downloadPdf treats it as image 1.
			if (count == 0 || pdfPageId < 0 || pdfPageId > mPageCount) {
				onFinish(obj);

			} else {
				// Runs before the thread starts so mDownloadedPaths is seeded from disk before any
				// download adds to it.
				loadFiles(context, info);

				new Thread() {
					@Override
					public void run() {
						downloadPdf(obj, info);
					}

				}.start();
			}
		}
	}
	/**
	 * Walks images from the requested one onward, downloading any that are neither on disk nor
	 * claimed by another thread. It calls onFinish right after the requested image's attempt,
	 * whether or not that download succeeded, then prefetches until three more images have been
	 * passed. For id 4, images 4 to 7 are handled.
	 */
	private void downloadPdf(final PdfSyncObj obj, final ImportedFileInfo info) {
		int count = 0;
		int pdfPageId = Utils.getPdfPageId(obj.page.getPath());
		List<String> started = new ArrayList<String>();
		if(pdfPageId==0){
			pdfPageId=1;}
		
		for (int i = pdfPageId; i <= mPageCount; ++i) {
			// The remote name 0.0.<i>.png is saved locally as pdf_page_<i>.jpg.
			String localUrl = getDownloadUrl() + "0.0." + i + ".png";
			String path = getLoadFilePath() + "pdf_page_" + i + ".jpg";
			
			boolean mine;
			// Checking and claiming happen under one lock so two threads cannot both claim a path;
			// started records only this thread's claims, which are released after the loop.
			synchronized(mDownloadingPaths) {
				mine = !FileUtils.isExistPath(path) && !isDownloading(path);
				if (mine) {
					setDownloading(path);
					started.add(path);
				}
			}
			if (mine) {
				// Writing to a .tmp name and renaming afterwards means the existence checks only
				// ever see complete files.
				boolean success = ReaderManager.downLoad(obj.context, localUrl, path + ".tmp", null);
				if (success) {
					Utils.renameFile(path + ".tmp", path);
					mDownloadedPaths.add(path);
				}
			}

			if (i == pdfPageId) {
				onFinish(obj);
			} else {
				count++;
				if (count == 3) {
					break;
				}
			}
		}
		synchronized(mDownloadingPaths) {
			mDownloadingPaths.removeAll(started);
		}
		
		saveMcvDownloadFile(obj.context, info);
	}
	private boolean isDownloading(String path) {
		synchronized(mDownloadingPaths) {
			return mDownloadingPaths.contains(path);
		}
	}
	private void setDownloading(String path) {
		synchronized(mDownloadingPaths) {
			mDownloadingPaths.add(path);
		}
	}
	private void clearDownloging() {
		synchronized(mDownloadingPaths) {
			mDownloadingPaths.clear();
		}
	}
	
	/**
	 * Reuses the index parsed from the local folder when its question id equals the bundle's
	 * docid; otherwise it parses load_pdu_json and switches to HTTP mode. A parse failure is
	 * caught and returns null, leaving the page count and HTTP flag unchanged.
	 */
	public ImportedFileInfo getImportedFile(Bundle bundle) {
		ImportedFileInfo info = null;
		if (bundle.getString("load_file_name") != null) mImportedName = bundle.getString("load_file_name");

		String doc = bundle.getString("doc");
		if (TextUtils.isEmpty(doc)) doc = "pdfpage";

		mImportedName = PduUIHandler.getImportedTitle(doc, mImportedName);
		mLoadFilePath = Utils.getPathFromName(mImportedName);
		mUrl = bundle.getString("load_pdu_url");
		String docid = bundle.getString("docid");

		// Later code appends file names directly to this path, so it must end with a separator.
		if (!mLoadFilePath.endsWith(File.separator)) mLoadFilePath = mLoadFilePath + File.separator;

		info = ImportedFileManager.parseImportedFile(mLoadFilePath, false);
		if (info != null && info.getmQuesid().equals(docid)) {
			mPageCount = info.getmPageCount();
			mIsHttpDownload = false;

		} else {
			String json = bundle.getString("load_pdu_json");
			info = null;
			try {
				JSONObject jsonobj = new JSONObject(json);
				info = ImportedFileManager.parseImportedFile(jsonobj);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (info != null) {
				mPageCount = info.getmPageCount();
				mIsHttpDownload = true;
			}
		}

		return info;
	}	
	
	/**
	 * Marks the request done, then repeatedly takes the head of the queue while the head is done.
	 * Example: A and B queued, B finishes first and waits; when A finishes, both are delivered, A
	 * then B. For each request, the listener is called and the page is recorded in mPages on the
	 * activity's handler. A request whose context is not an IRecorderActivity is dequeued without
	 * a callback.
	 */
	private void onFinish(final PdfSyncObj obj) {
		obj.finish = true;

		synchronized(mList) {
			while (mList.size() > 0) {
				PdfSyncObj current = mList.get(0);
				if (!current.finish) {
					break;
				}

				mList.remove(0);

				if (current.context instanceof RecorderView.IRecorderActivity) {
					Handler handler = ((RecorderView.IRecorderActivity)current.context).getHandler();
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (current.l != null) current.l.onFinish(current.page);

							synchronized(mPages) {
								mPages.put((int) current.page.getPageNo(), current.page);
							}
						}
					});		
				}	
			}
		}
	}

	private void loadFiles(final Context context, final ImportedFileInfo info) {
		// Only seeds when the set is empty, which is normally the first call; the filter matches
		// names containing pdf_page_ and ending in .jpg, ignoring case.
		if (mDownloadedPaths.isEmpty()) {
			File dir = new File(mLoadFilePath);
			File[] files = dir.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File parent, String name) {
					String filename = name.toLowerCase(Locale.getDefault());
					return filename.endsWith(".jpg") && filename.indexOf("pdf_page_") >= 0;
				}
			});
			if (files != null) {
				for (File file : files) {
					mDownloadedPaths.add(file.getAbsolutePath());
				}
			}

			saveMcvDownloadFile(context, info);
		}		
	}
	private void saveMcvDownloadFile(final Context context, final ImportedFileInfo info) {
		String loadPath = mLoadFilePath;
		// The index file is written only when the number of known files equals the page count
		// exactly.
		if (mDownloadedPaths.size() == info.getmPageCount()) {
			ImportedFileManager.makeFodderIndexFile(context, loadPath, info);
		}
	}

	/**
	 * One pending request; finish is set only by onFinish.
	 */
	class PdfSyncObj {
		public Context context = null;
		public PageInfo page = null;	// 当下载完资源后，会把资源信息传递过来
		public IHttpLoaderListener l = null;
		public boolean finish = false;

		public PdfSyncObj(Context context, PageInfo page, IHttpLoaderListener l) {
			this.context = context;
			this.page = page;
			this.l = l;
		}
	}

	public boolean isPageLoaded(int pageNo){
		synchronized(mPages) {
			return mPages.containsKey(pageNo);
		}
	}

	/**
	 * Called on the activity's handler, after the request and every earlier one have finished.
	 */
	public static interface IHttpLoaderListener {
		public void onFinish(PageInfo page);
	}

}
