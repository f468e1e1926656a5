/*
 * Persists small server response objects as JSON files under an external-storage folder named
 * after the package, and supplies the folder paths used for app updates and cache cleanup. The
 * first getInstance call builds the singleton, whose constructor fills the static directory paths
 * and creates the cache and update folders. Every public get/save pair goes through one generic
 * helper that converts with Gson and asks getCacheDataPath for the file. That method looks the
 * class up in the static class-to-file table, and a class missing from the table makes the read or
 * save throw.
 */
package com.iflytek.homework.utils;

import android.content.Context;
import android.os.Environment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.elpmobile.utils.PackageUtils;
import com.iflytek.homework.classsubject.model.ListTeaBankModel;
import com.iflytek.homework.createhomework.volumelibrary.model.VolumeUrlContent;
import com.iflytek.homework.model.GetClassWaitCorrectInfosByWorkIdReturnData;
import com.iflytek.homework.model.GetLabelListData;

import java.io.File;

/**
 * 本地缓存数据管理
 */
public class LocalCacheManager {

    private static final String DATA_CACHE_DIR_NAME = "data_cache";
    private static final String VOLUME_URL_CONTENT_DIR_NAME = "volume_url_content";
    private static final String LIST_TEA_BANK_FILE_NAME = "ListTeaBank.dat";
    private static final String EVALUATE_SYSTEM_LABEL_LIST_FILE_NAME = "EvaluateSystemLabelList.dat";
    private static final String GET_CLASS_WAIT_CORRECT_INFOS_BY_WORK_ID_FILE_NAME_SUFFIX = "_getClassWaitCorrectInfosByWorkId.dat";
    private static final String VOLUME_URL_CONTENT_FILE_NAME_SUFFIX = "_volumeUrlContent.dat";
    private static final String APP_UPDATE_DOWNLOAD_DIR_NAME = "app_update";
    private static final String APP_UPDATE_DOWNLOAD_FILE_NAME = "teacherHomework.apk";

    private static String DIR_ROOT = null;

    private static String DIR_DATA_CACHE = null;

    private static String DIR_APP_UPDATE_DOWNLOAD = null;

    /**
     * Folder names under DIR_ROOT that getAppCacheDir expands; the first is the JSON cache folder
     * itself.
     */
    private static final String[] APP_CACHE_DIR = {DATA_CACHE_DIR_NAME, "mcv", "temp0", "share"};
    /**
     * Maps each cacheable class to its file name (or name suffix, when callers add a prefix) plus
     * an optional subfolder. Lookups use the exact runtime class, so a subclass finds no entry.
     */
    private static final ArrayMap<Class, CacheFile> mCacheClassFileMap = new ArrayMap<>();

    static {
        mCacheClassFileMap.put(GetLabelListData.class, new CacheFile(EVALUATE_SYSTEM_LABEL_LIST_FILE_NAME));
        mCacheClassFileMap.put(ListTeaBankModel.class, new CacheFile(LIST_TEA_BANK_FILE_NAME));
        mCacheClassFileMap.put(GetClassWaitCorrectInfosByWorkIdReturnData.class, new CacheFile(GET_CLASS_WAIT_CORRECT_INFOS_BY_WORK_ID_FILE_NAME_SUFFIX));
        mCacheClassFileMap.put(VolumeUrlContent.class, new CacheFile(VOLUME_URL_CONTENT_FILE_NAME_SUFFIX, VOLUME_URL_CONTENT_DIR_NAME));
    }

    /**
     * A null or empty dirName puts the file straight into the data cache folder.
     */
    static class CacheFile {
        String fileName;
        String dirName;

        public CacheFile(String fileName) {
            this(fileName, null);
        }

        public CacheFile(String fileName, String dirName) {
            this.fileName = fileName;
            this.dirName = dirName;
        }

        public String getFileName() {
            return fileName;
        }

        public String getDirName() {
            return dirName;
        }
    }

    private static volatile LocalCacheManager mInstance = null;
    private Context mContext;

    private LocalCacheManager(Context context) {
        mContext = context;
        initDir(context);
    }

    /**
     * Double-checked locking on the volatile field. Only the first call's context counts: its
     * application context is stored and its package name fixes all paths.
     */
    public static LocalCacheManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (LocalCacheManager.class) {
                if (mInstance == null) {
                    mInstance = new LocalCacheManager(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * The root is external storage/HomeWork/package name/, and the data cache and update folders
     * sit below it; the mkdirs results are not checked.
     */
    private void initDir(Context context) {
        DIR_ROOT = Environment.getExternalStorageDirectory().getPath() + File.separator + "HomeWork" + File.separator + context.getPackageName() + File.separator;
        DIR_DATA_CACHE = DIR_ROOT + DATA_CACHE_DIR_NAME + File.separator;
        DIR_APP_UPDATE_DOWNLOAD = DIR_ROOT + APP_UPDATE_DOWNLOAD_DIR_NAME + File.separator;
        mkdirs(new File(DIR_DATA_CACHE));
        mkdirs(new File(DIR_APP_UPDATE_DOWNLOAD));
    }

    /**
     * True when the folder already exists or was created; false for null or when creation fails.
     */
    private boolean mkdirs(File dir) {
        return dir == null ? false : (!dir.exists() ? dir.mkdirs() : true);
    }

    public String getAppUpdateDownloadFilePath() {
        return DIR_APP_UPDATE_DOWNLOAD + APP_UPDATE_DOWNLOAD_FILE_NAME;
    }

    private <T> T getCacheData(Class<T> clazz) {
        return getCacheData(clazz, null);
    }

    private <T> T getCacheData(Class<T> clazz, String filePrefix) {
        return getCacheData(clazz, filePrefix, false);
    }

    /**
     * Returns null when the text read back is empty, otherwise the JSON parsed into clazz. The
     * prefix and user flag must match those used when saving, or another file is read.
     */
    private <T> T getCacheData(Class<T> clazz, String filePrefix, boolean isDistinguishUser) {
        T t = null;
        if (DIR_DATA_CACHE != null) {
            String getLabelListPath = getCacheDataPath(clazz, filePrefix, isDistinguishUser);
            String getLabelListStr = com.iflytek.commonlibrary.utils.FileUtils.readStrFromFile(getLabelListPath);
            if (!TextUtils.isEmpty(getLabelListStr)) {
                t = new Gson().fromJson(getLabelListStr, clazz);
            }
        }
        return t;
    }

    private <T> boolean saveCacheData(T cacheData) {
        return saveCacheData(cacheData, null);
    }

    private <T> boolean saveCacheData(T cacheData, String filePrefix) {
       return saveCacheData(cacheData, filePrefix, false);
    }

    /**
     * Null data writes nothing and returns false. Otherwise the path comes from the object's
     * runtime class, and the result is what the file helper reports.
     */
    private <T> boolean saveCacheData(T cacheData, String filePrefix, boolean isDistinguishUser) {
        boolean result = false;
        if (cacheData != null) {
            String cacheDataJson = new Gson().toJson(cacheData);
            if (DIR_DATA_CACHE != null) {
                String cacheDataPath = getCacheDataPath(cacheData.getClass(), filePrefix, isDistinguishUser);
                result = com.iflytek.commonlibrary.utils.FileUtils.saveStrToFile(cacheDataJson, cacheDataPath, false);
            }
        }
        return result;
    }

    /**
     * Path = cache folder + optional subfolder + user id folder if asked + prefix + file name. For
     * example, VolumeUrlContent with prefix abc gives DIR_DATA_CACHE +
     * volume_url_content/abc_volumeUrlContent.dat, and ListTeaBankModel for user 42 gives
     * DIR_DATA_CACHE + 42/ListTeaBank.dat.
     */
    private <T> String getCacheDataPath(Class<T> clazz, String filePrefix, boolean isDistinguishUser) {
        CacheFile cacheFile = mCacheClassFileMap.get(clazz);
        if (cacheFile == null) {
            throw new RuntimeException("cacheFile is null!" + clazz + " Please configure in mCacheClassFileMap");
        }
        String fileName = cacheFile.getFileName();
        if (TextUtils.isEmpty(fileName)) {
            throw new RuntimeException("fileName is null!" + clazz + " Please configure in mCacheClassFileMap");
        }
        if (!TextUtils.isEmpty(filePrefix)) {
            fileName = filePrefix + fileName;
        }
        String dirName = DIR_DATA_CACHE;

        if (!TextUtils.isEmpty(cacheFile.getDirName())) {
            dirName = dirName + cacheFile.getDirName() + File.separator;
        }
        if (isDistinguishUser) {
            // Each user id gets its own folder, so one account never reads another's cached file.
            dirName = dirName + GlobalVariables.getCurrentUserInfo().getUserId() + File.separator;
        }
        return dirName + fileName;
    }

    public GetLabelListData getEvaluateSystemLabelListData() {
        return getCacheData(GetLabelListData.class);
    }

    public boolean saveEvaluateSystemLabelList(GetLabelListData getLabelListData) {
        return saveCacheData(getLabelListData);
    }

    /**
     * workId becomes the file prefix, giving one file per homework.
     */
    public GetClassWaitCorrectInfosByWorkIdReturnData getGetClassWaitCorrectInfosByWorkIdReturnData(String workId) {
        return getCacheData(GetClassWaitCorrectInfosByWorkIdReturnData.class, workId);
    }

    public boolean saveGetClassWaitCorrectInfosByWorkIdReturnData(GetClassWaitCorrectInfosByWorkIdReturnData getClassWaitCorrectInfosByWorkIdReturnData, String workId) {
        return saveCacheData(getClassWaitCorrectInfosByWorkIdReturnData, workId);
    }

    /**
     * The URL's MD5 from PackageUtils is the file prefix; returns null when nothing is cached for
     * that URL.
     */
    public String getVolumeUrlContent(String remoteUrl) {
        VolumeUrlContent volumeUrlContent = getCacheData(VolumeUrlContent.class, PackageUtils.getMd5(remoteUrl));
        return volumeUrlContent == null ? null : volumeUrlContent.getUrlContent();
    }

    public boolean saveVolumeUrlContent(String urlContent, String remoteUrl) {
        return saveCacheData(new VolumeUrlContent(urlContent), PackageUtils.getMd5(remoteUrl));
    }

    // 区分用户
    public ListTeaBankModel getCacheListTeaBankModel() {
        return getCacheData(ListTeaBankModel.class, null, true);
    }

    // 区分用户
    public boolean saveListTeaBankModel(ListTeaBankModel cacheData) {
        return saveCacheData(cacheData, null, true);
    }

    /**
     * Builds fresh full paths on each call, without a trailing separator, for example DIR_ROOT +
     * mcv.
     */
    public String[] getAppCacheDir() {
        String[] tempArr = new String[APP_CACHE_DIR.length];
        for (int num = 0; num < APP_CACHE_DIR.length; num++) {
            tempArr[num] = DIR_ROOT + APP_CACHE_DIR[num];
        }
        return tempArr;
    }

    public String getAppDownloadApkName() {
        return APP_UPDATE_DOWNLOAD_FILE_NAME;
    }

    /**
     * Ends with a separator, so this plus getAppDownloadApkName() equals
     * getAppUpdateDownloadFilePath().
     */
    public String getAppDownloadDirName() {
        return DIR_APP_UPDATE_DOWNLOAD;
    }
}
