/*
 * Backs the "my volumes" screen: it lists, searches and deletes volumes, fetches question types
 * and paper lists over VolumeLibraryHttp, and downloads a volume file to local storage. Each
 * network result is forwarded to the attached IMyVolumeLibraryList only while a view is attached.
 * The view is not attached in the constructor, so addActivity must be called before any results
 * can be delivered. A download runs in DownloadTask. It streams the file into the volume folder,
 * reports percentage progress, polls the view's isCancel flag to stop early, and on success
 * records the file through VolumeLibraryDao.
 */
package com.iflytek.homework.createhomework.volumelibrary.presenter;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.homework.createhomework.volumelibrary.dao.VolumeLibraryDao;
import com.iflytek.homework.createhomework.volumelibrary.http.VolumeLibraryHttp;
import com.iflytek.homework.createhomework.volumelibrary.inter.IMyVolumeLibraryList;
import com.iflytek.homework.createhomework.volumelibrary.model.VolumeLibraryModel;
import com.iflytek.homework.utils.CommonUtilsEx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyVolumeLibraryListPresenter extends
        BaseMvpPresenter<IMyVolumeLibraryList> {

    private VolumeLibraryHttp mHttp;
    /**
     * Created lazily on the first successful download, so a presenter that never downloads never
     * builds a DAO.
     */
    private VolumeLibraryDao mDao;

    public MyVolumeLibraryListPresenter() {
        mHttp = new VolumeLibraryHttp();
    }

    /**
     * The listener receives the arguments in a different order from this signature: bookcode and
     * typecode first, then paging and identity.
     */
    public void getMyVolumeList(int pageindex, int pagesize, String userid,
                                String safeid, String bookcode, String typecode) {


        mHttp.getMyVolumeList(bookcode, typecode, pageindex, pagesize, userid, safeid, new BaseHttp.HttpRequestListener() {

            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel response) {
                // Every callback here checks for a view first, so a response that arrives after
                // removeActivity is silently dropped.
                if (getView() != null) {
                    getView().getMyVolumeList(response);
                }
            }
        });
    }

    /**
     * 搜索教辅
     *
     * @param title
     * @param pageindex
     * @param pagesize
     * @param userid
     * @param safeid
     */
    public void getMyVolumeListByTitle(String title, int pageindex, int pagesize, String userid,
                                       String safeid) {
        // Results go to the same getMyVolumeList callback as the plain listing, so the view cannot
        // tell from the callback whether a result came from a search or a normal listing.
        mHttp.getMyVolumeListByTitle(title, pageindex, pagesize, userid, safeid, new BaseHttp.HttpRequestListener() {

            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel response) {
                if (getView() != null) {
                    getView().getMyVolumeList(response);
                }
            }
        });
    }

    /**
     * 删除教辅
     *
     * @param userid
     * @param safeid
     * @param volumeid
     */
    public void deleteVolume(String userid,
                             String safeid, String volumeid) {
        mHttp.deleteVolume(userid, safeid, volumeid, new BaseHttp.HttpRequestListener() {

            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel response) {
                if (getView() != null) {
                    getView().deleteVolume(response);
                }
            }
        });
    }


    /**
     * 获取习题类型
     */
    public void getListTypes() {
        mHttp.getListTypes(new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel response) {
                if (getView() != null) {
                    getView().typelist(response);
                }
            }
        });
    }

    /**
     * 获取该用户名下的试卷列表
     *
     * @param userid
     */
    public void getAllPapers(String userid) {
        mHttp.getAllPapers(userid, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel response) {
                if (getView() != null) {
                    getView().paperlist(response);
                }
            }
        });
    }

    /**
     * 下载教辅
     *
     * @param model
     */
    public void downloadVolume(VolumeLibraryModel model) {
        // The argument order (url, id, title) fixes the meaning of params[0], params[1] and
        // params[2] in doInBackground.
        DownloadTask task = new DownloadTask();
        task.execute(model.getDownLoadUrl(), model.getId(), model.getTitle());

    }

    /**
     * 插入下载数据
     *
     * @param volumeid
     * @param title
     * @param localpath
     */
    private void insertDownloadVolume(String volumeid, String title, String localpath) {
        if (mDao == null) {
            mDao = new VolumeLibraryDao();
        }
        mDao.insertVolume(volumeid, title, localpath);
    }

    /**
     * Compares canonical paths, which resolve ".." segments and symbolic links. The folder path
     * gets a trailing separator so that a sibling with a shared prefix does not match: for
     * example, folder /data/vol becomes /data/vol/, so /data/volume2/x.pdf is rejected while
     * /data/vol/x.pdf is accepted.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        if (!folderPath.endsWith(File.separator)) {
            folderPath += File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }

    public void addActivity(IMyVolumeLibraryList activity) {
        attachView(activity);
    }

    public void removeActivity() {
        detachView();
    }

    /**
     * Returns a three-element array of local path, volume id and title on success. It returns an
     * array of three nulls on an IOException, and null when the view reports cancellation after
     * the read loop.
     */
    class DownloadTask extends AsyncTask<String, Integer, String[]> {

        @Override
        protected String[] doInBackground(String... params) {
            // Starts as three nulls, so any failure before the assignments at the end leaves
            // result[0] empty, and onPostExecute treats that as a failed download.
            String[] data = new String[3];

            String urlString = params[0];
            URL url;
            HttpURLConnection conn = null;
            String localpath = null;
            FileOutputStream fileOutput = null;
            InputStream inputStream = null;
            int totalSize;
            int downloadedSize = 0;
            byte[] buffer;
            int bufferSize;

            try {
                url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();

                // This is -1 when the server sends no length; the progress publishing below is
                // then skipped until the final 100.
                totalSize = conn.getContentLength();
                // cancel(true) marks the task as cancelled, but the work carries on. The read loop
                // checks isCancel on its own to actually stop.
                if (getView() != null && getView().isCancel()) {
                    cancel(true);
                }

                buffer = new byte[1024];
                bufferSize = 0;
                String volumeFolder = GlobalVariables.getMyVolumeListPath();
                // The file name is built from the volume title plus the extension taken from the
                // URL. Because the title can contain path segments, the containment check follows.
                localpath = volumeFolder + params[2] + CommonUtilsEx.getNameExtension(params[0]);
                File file = new File(localpath);
                // The folder check runs before any directory is created or any byte is written.
                if (!isInsideFolder(new File(volumeFolder), file)) {
                    throw new IOException("Invalid volume path: " + localpath);
                }
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                fileOutput = new FileOutputStream(localpath);
                inputStream = conn.getInputStream();

                // Stops at end of stream or as soon as an attached view reports cancellation. Data
                // already written stays in the partial file.
                while ((bufferSize = inputStream.read(buffer)) != -1 && !(getView() != null && getView().isCancel())) {
                    fileOutput.write(buffer, 0, bufferSize);
                    downloadedSize += bufferSize;

                    if (totalSize > 0) {
                        // Uses double arithmetic so the percentage is not lost to integer
                        // division. For example, 512000 of 1024000 bytes gives 50.
                        publishProgress((int) (downloadedSize * 100.0 / totalSize));
                    }
                    fileOutput.flush();
                }

                // A cancelled download returns null, so no path is reported and nothing is
                // inserted into the DAO.
                if (getView() != null && getView().isCancel()) {
                    return null;
                } else {
                    publishProgress(100);
                }

                data[0] = localpath;
                data[1] = params[1];
                data[2] = params[2];

            } catch (IOException e) {
                // a failed download returns an empty result so onPostExecute reports the error
                e.printStackTrace();
            } finally {
                // Runs on success, failure and cancellation alike, so the stream and the
                // connection are released in every case.
                FileUtils.closeCloseable(fileOutput);
                FileUtils.closeCloseable(inputStream);
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return data;
        }

        @Override
        protected void onPreExecute() {
            if (getView() != null) {
                // The dialog is opened with -1 before any percentage is known.
                getView().showProgressDialog(-1);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (getView() != null) {
                // Cancellation is checked again on the UI thread, so the dialog stops updating
                // once the view asks to cancel.
                if (getView().isCancel()) {
                    cancel(true);
                } else {
                    getView().showProgressDialog(values[0]);
                }
            }
        }

        @Override
        protected void onPostExecute(String[] result) {
            if (getView() != null) {
                if (getView().isCancel()) {
                    cancel(true);
                } else {
                    BaseModel response = new BaseModel();
                    // An empty path means the download failed, and the result is reported with
                    // code 0 and a retry message. On success the code is 1, the message carries
                    // the local path, and the volume is recorded locally.
                    if (TextUtils.isEmpty(result[0])) {
                        response.setCode(0);
                        response.setMsg("下载失败，请检查网络后重试！");
                    } else {
                        response.setCode(1);
                        response.setMsg(result[0]);

                        insertDownloadVolume(result[1], result[2], result[0]);
                    }

                    // The progress dialog is dismissed before the result is delivered, so the
                    // view's downloadVolume handler runs with the dialog already gone.
                    getView().dismissDialog();
                    getView().downloadVolume(response);

                }
            }
        }
    }
}
