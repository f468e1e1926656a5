/*
 * Downloads a courseware package into DOWNLOAD_IMPORT_FILE_FOLDER on a new thread, plus a second
 * html.zip for HTML5 courseware, then installs it into a folder under the recorder path on the UI
 * thread. downloadCourseware shows the dialog and starts a thread running download. download picks
 * the type, fetches the files one after another through DownLoadUtils with progress spread across
 * them, and posts exeUnPck unless cancelled. exeUnPck copies mp4 files and unpacks all others,
 * reports onFinish(0, "ok") or onFinish(-1, "error") to the optional IFileTrafficListener, and
 * resets and dismisses the dialog.
 */
package com.iflytek.commonlibrary.updownload;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.McvUtils;
import com.iflytek.elpmobile.utils.ZipUtilsByApacheApi;
import com.iflytek.elpmobile.utils.io.FilePackage;
import com.iflytek.elpmobile.utils.io.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipException;

public class CourseDownloader {
	/**
	 * Shared by all instances and only used to give each download thread a numbered name.
	 */
	private static int mThreadIdCount = 0;

    /**
     * Carries what the UI-thread install step needs: the package file name inside the download
     * folder, the HTML URL, the lesson id and the extension taken from the course URL.
     */
    class DownloadCoursewareInfo{
        private String mName;
        private String mHtmlPath;
        private int mType;
        private String mLessonId;
        private String mExtension;

        public DownloadCoursewareInfo(String name, String htmlPath, int type){
            mName = name;
            mHtmlPath = htmlPath;
            mType = type;
        }

        public DownloadCoursewareInfo(String name, String htmlPath, int type, String lessonId){
            mName = name;
            mHtmlPath = htmlPath;
            mType = type;
            mLessonId = lessonId;
        }

        public DownloadCoursewareInfo(String name, String htmlPath, int type,
                                      String lessonId, String extension){
            mName = name;
            mHtmlPath = htmlPath;
            mType = type;
            mLessonId = lessonId;
            mExtension = extension;
        }

    	public String getmLessonId() {
			return mLessonId;
		}

		public void setmLessonId(String mLessonId) {
			this.mLessonId = mLessonId;
		}

		public String getName() {
            return mName;
        }

        public void setName(String name) {
            mName = name;
        }

        public String getHtmlPath() {
            return mHtmlPath;
        }

        public void setHtmlPath(String htmlPath) {
            mHtmlPath = htmlPath;
        }

        public String getExtension() {
            return mExtension;
        }

        public void setExtension(String extension) {
            mExtension = extension;
        }
    }

	public static final String ANIMATION = "html";
	public static final int FOLDER_PDF = 0;
	public static final int FOLDER_H5 = 5;

	/**
	 * Read once when the class loads, from the external storage directory.
	 */
	public static final String ROOT = Environment.getExternalStorageDirectory().toString();
	public static final String APP_FOLDER = ROOT + "/MicroClassVideo";
	public static final String RECORD_FOLDER = APP_FOLDER + "/Recorded/";
    public static final String RECORD_PACKAGE_DESCRIBE_FILE = "files_desc.txt";
	public static final String DOWNLOAD_IMPORT_FILE_FOLDER = APP_FOLDER + "/Download/";
    private Thread mThread;
	private Context mContext = null;
	private ProgressDialog mDialog = null;

	public interface IFileTrafficListener{
		public void onProgress(long progress, long total);
		public void onFinish(int error, String errorText);
	}

	/**
	 * Polled by the download loop after every chunk, and checked again before results are posted.
	 */
	public AtomicBoolean mbCancelDownload = new AtomicBoolean(false);
	private IFileTrafficListener mTrafficListener = null;
	private String mRecorderPath = RECORD_FOLDER;


	/**
	 * The context must be an Activity, because progress and results are posted through
	 * runOnUiThread after a cast; dlg may be null.
	 */
	public CourseDownloader(Context context, final ProgressDialog dlg){
		mContext = context;
		mDialog = dlg;
	}

	/**
	 * The value is joined to folder names by plain concatenation, so it needs a trailing
	 * separator, as RECORD_FOLDER has.
	 */
	public void setRecorderPath(String value){
		mRecorderPath = value;
	}

	public void setTrafficListener(IFileTrafficListener l){
		mTrafficListener = l;
	}

	private boolean downloadFile(final String file, String path, final int index, final int total){
		// The file is always saved under the given name in the download folder, whatever the URL's
		// own file name is.
		final String outFile = DOWNLOAD_IMPORT_FILE_FOLDER + file;
		DownLoadUtils.IHttpDownload l= new DownLoadUtils.IHttpDownload(){
			@Override
			public void onProgress(final long pos, final long length) {
				((Activity)mContext).runOnUiThread(new Runnable(){
					public void run(){
						// 当前文件进度按文件总数折算，再加上已完成文件的进度
						long val = pos * 100 / length / total;
						// With two files, index 1 at 50 of 100 bytes gives 50 * 100 / 100 / 2 = 25
						// plus 1 * 100 / 2 = 50, so 75; integer division rounds each part down.
						val += index * 100/ total;
						if(mDialog != null){
							mDialog.setProgress((int)val);
						}

						if(mTrafficListener != null){
							// The listener gets the raw bytes of the current file, not the scaled
							// percentage.
							mTrafficListener.onProgress(pos, length);
						}
					}
				});
			}

			@Override
			public boolean isCannel() {
				return isCancelDownload();
			}

			// The outcome is taken from the return value of downLoad instead.
			@Override
			public void onFinish(int error) {

			}
		};
		return DownLoadUtils.downLoad(mContext, path, outFile, l);
	}

	private boolean isCancelDownload(){
		return mbCancelDownload.get();
	}

	/**
	 * A null or empty name deletes nothing. The existence check joins recPath and name as parent
	 * and child, but deletion concatenates them, so recPath should end with a separator.
	 */
	public static void deleteCourseware(String recPath, String name){
		if(!TextUtils.isEmpty(name)){
			File file = new File(recPath, name);
			if(file.exists()){
				if(file.isDirectory()){
					McvUtils.deleteDirectory(recPath + name);
				}else{
					McvUtils.deleteFile(recPath + name);
				}
			}
		}
	}

	private void download(String h5, String htmlPath, final String name, String coursePath,String lessonid){
		int type = FOLDER_PDF;
		// h5 must not be null. H5 is chosen only for "1" together with an htmlPath that is neither
		// empty nor the text "null" in any letter case.
		if(h5.equals("1") && htmlPath != null && !"".equalsIgnoreCase(htmlPath) && !"null".equalsIgnoreCase(htmlPath)){
			type = FOLDER_H5;
		}

        boolean isSuccess;
        if(type == FOLDER_H5){
            // The package counts as file 0 of 2 and html.zip as file 1 of 2, so the bar runs 0 to
            // 50 and then 50 to 100; html.zip is fetched only after the package succeeded.
            isSuccess = downloadFile(name, coursePath, 0, 2);
            if(isSuccess){
                isSuccess = downloadFile("html.zip", htmlPath, 1, 2);
            }
        } else {
            isSuccess = downloadFile(name, coursePath, 0, 1);
        }
        // The extension of the course URL's file name later decides between copying and unpacking.
        String fileName = CommonUtils.getFileNameByPath(coursePath);
        String exten = CommonUtils.getNameExtension(fileName);
        DownloadCoursewareInfo info = new DownloadCoursewareInfo(name, htmlPath, type, lessonid, exten);
		final boolean success = isSuccess;
		// After a cancel nothing is posted, so neither the listener nor the dialog is updated
		// here.
		if(!isCancelDownload()){
			((Activity)mContext).runOnUiThread(new Runnable(){
				@Override
				public void run() {
					exeUnPck(success, info);
				}
			});
        }
	}

	/**
     * 执行解压缩
     *
     * @param isSuccess
     * @param info
     */
    private void exeUnPck(boolean isSuccess, DownloadCoursewareInfo info) {
        // Runs on the UI thread, so the copy or unpack below also runs there.
        if (false != isSuccess) {
            if (null != mDialog) {
                mDialog.setProgress(100);
            }

            if (".mp4".equalsIgnoreCase(info.getExtension())) {
                // 视频课件拷贝到相应的目录路径
                copyDownloadCoursewareToRecorderPath(info);
            } else {
                // 解压缩文件
                unzipNetCourseware(info);
            }
        } else {
            if (null != mDialog) {
                mDialog.setProgress(0);
                mDialog.dismiss();
            }
            Toast.makeText(mContext, mContext.getString(R.string.load_error,info.getName()), Toast.LENGTH_SHORT).show();

            if(mTrafficListener != null){
				mTrafficListener.onFinish(-1, "error");
			}
        }
    }

    private void copyDownloadCoursewareToRecorderPath(DownloadCoursewareInfo info) {
        // McvUtils supplies the folder name under the recorder path; the folder is created if
        // needed and the downloaded file is copied to its path.
        String mcvName = McvUtils.getFileTitleByName(info.getName(), mRecorderPath, null);
        File mcvNameFile = new File(mRecorderPath + mcvName);
        if(!mcvNameFile.exists()){
            mcvNameFile.mkdirs();
        }
        FileUtils.copyFile(DOWNLOAD_IMPORT_FILE_FOLDER + info.getName(), mcvNameFile.getAbsolutePath());
        if(mTrafficListener != null){
            // The listener is told of success before the lesson id is recorded.
            mTrafficListener.onFinish(0, "ok");
        }
        McvUtils.makeLessionId(info.mLessonId, true, mcvName);


        if (null != mDialog) {
            mDialog.setProgress(0);
            mDialog.dismiss();
        }
    }


    private void unzipNetCourseware(DownloadCoursewareInfo info) {
        String mcvName = McvUtils.getFileTitleByName(info.getName(), mRecorderPath, null);
        // An html.zip in the download folder marks H5 courseware; in this class only the H5 branch
        // of download writes that name.
        String htmlPath = DOWNLOAD_IMPORT_FILE_FOLDER + "html.zip";
        File mcvNameFile = new File(mRecorderPath + mcvName);
        File htmlFile = new File(htmlPath);
        if(!mcvNameFile.exists()){
            mcvNameFile.mkdirs();
        }
        //解压课件包
        boolean unpacked = decompressVideoFile(DOWNLOAD_IMPORT_FILE_FOLDER, info.getName(), mRecorderPath + mcvName);
        //如果存在html.zip 则说明是H5课件，解压html.zip
        if (unpacked && htmlFile.exists()) {
            // The HTML part is unpacked into an html subfolder of the courseware folder and then
            // gets an index file from McvUtils; any of the three caught exceptions marks the whole
            // install as failed.
            String animPath = mRecorderPath + mcvName + "/html";
            File animFile = new File(animPath);
            if(!animFile.exists()){
                animFile.mkdirs();
            }
            try {
                ZipUtilsByApacheApi.readByApacheZipFile(htmlPath, animPath);
                McvUtils.makeFodderIndexFile(mContext, animPath, info.getName(), info.getHtmlPath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                unpacked = false;
            } catch (ZipException e) {
                e.printStackTrace();
                unpacked = false;
            } catch (IOException e) {
                e.printStackTrace();
                unpacked = false;
            }
        }
        // Any failure deletes the whole courseware folder created above, so no half-installed copy
        // remains, and then reports -1.
        if (!unpacked) {
            deleteCourseware(mRecorderPath, mcvName);
            if (null != mDialog) {
                mDialog.setProgress(0);
                mDialog.dismiss();
            }
            if(mTrafficListener != null){
                mTrafficListener.onFinish(-1, "error");
            }
            return;
        }
        if(mTrafficListener != null){
            mTrafficListener.onFinish(0, "ok");
        }
        McvUtils.makeLessionId(info.mLessonId, true, mcvName);

        if (null != mDialog) {
            mDialog.setProgress(0);
            mDialog.dismiss();
        }
    }

    /**
     * 解压视频资源包
     * @param srcFolder    解压源路径
     * @param srcFileName  解压源文件名
     * @param desFolder    解压目标路径
     * @return boolean     是否解压成功
     */
    public static boolean decompressVideoFile(String srcFolder, String srcFileName, String desFolder) {

        // Both folders get a trailing slash because the paths below are built by concatenation.
        if (!srcFolder.endsWith("/"))
            srcFolder += "/";
        if (!desFolder.endsWith("/"))
            desFolder += "/";

        // A stale listing from an earlier run is removed first, so if extracting the new one
        // fails, the FileReader throws and the method returns false instead of reading old names.
        File descFile = new File(srcFolder + RECORD_PACKAGE_DESCRIBE_FILE);
        if (descFile.exists()) {
            descFile.delete();
        }
        FilePackage instance = FilePackage.instance();
        // The package is expected to hold files_desc.txt, which is read below as one entry name
        // per line; each named entry is extracted to the same relative path under desFolder.
        instance.writeFileFromPck(srcFolder + srcFileName, RECORD_PACKAGE_DESCRIBE_FILE, srcFolder + RECORD_PACKAGE_DESCRIBE_FILE);

        BufferedReader reader = null;
        boolean result = false;
        try {
            reader = new BufferedReader(new FileReader(srcFolder + RECORD_PACKAGE_DESCRIBE_FILE));
            File desDir = new File(desFolder);
            String fileName = reader.readLine();
            while (fileName != null) {
                // Names whose canonical path leaves desFolder, such as "../x", are skipped without
                // failing the result.
                if (isInsideFolder(desDir, new File(desFolder + fileName))) {
                    instance.writeFileFromPck(srcFolder + srcFileName, fileName, desFolder + fileName);
                }
                fileName = reader.readLine();
            }
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            result = false;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The listing file is deleted whether or not extraction succeeded.
            if (descFile.exists()) {
                descFile.delete();
            }
        }
        return result;
    }

    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        // The separator stops a sibling with a longer name from matching: base "/a/b/" does not
        // prefix "/a/bc/x". Canonical paths also resolve ".." and symbolic links before the
        // comparison.
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

	public void cancelDownload(){
		// Nothing in this class clears the flag, so once it is set, every later download on this
		// instance stops after its first chunk and posts no result.
		mbCancelDownload.set(true);
	}

	public void downloadCourseware(final String name, final String coursePath,final String htmlPath,final String isH5Str){
		downloadCourseware(name, coursePath, htmlPath, isH5Str, "");
	}

	public void downloadCourseware(final String name, final String coursePath,final String htmlPath,final String isH5Str,String lessionId){
		// Each call clears the download folder, shows the dialog at 0 and starts a new thread; an
		// earlier thread is not stopped, and mThread is simply replaced.
		McvUtils.cleanupFolder(DOWNLOAD_IMPORT_FILE_FOLDER);
		if(mDialog != null){
			mDialog.show();
			mDialog.setProgress(0);
		}
		mThread = new Thread(new Runnable(){
			@Override
			public void run(){
				download(isH5Str, htmlPath, name, coursePath,lessionId);
			}
		});
		mThread.start();
		mThread.setName("coursedown " + ++mThreadIdCount);
	}
}
