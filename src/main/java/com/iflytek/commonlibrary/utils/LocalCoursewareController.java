/*
 * Collects local document files (PPT, Word, PDF, Excel) by walking a directory tree. Each
 * getAllCoursewareRecursive overload lists a directory through CWFileFilter, recurses into
 * subdirectories and adds file paths to a collection that the caller owns. CWFileFilter keeps
 * non-hidden directories and non-hidden files whose lowercased suffix passes matchFileType, which
 * hands each check to SDCardOperateUtil. The map overload groups paths by type and posts an
 * AllCouresewareRefreshEvent after each file it adds.
 */
package com.iflytek.commonlibrary.utils;

import android.content.Context;
import android.os.Environment;

import com.iflytek.commonlibrary.event.AllCouresewareRefreshEvent;
import com.iflytek.xrx.xeventbus.EventBus;

import java.io.File;
import java.io.FileFilter;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 作用 获取本地所有课件
 */

public class LocalCoursewareController {
    static final String TAG = "LocalCoursewareCtrl";
    static final String[] IGNORE_PATHS = new String[]{};
    /**
     * These constants are the only values the switch in matchFileType recognises; any other int
     * matches no suffix.
     */
    public static final int TYPE_PPT = 1;
    public static final int TYPE_WORD = 2;
    public static final int TYPE_PDF = 3;
    public static final int TYPE_EXCEL = 4;

    private final String OLD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/iflytek/com.iflytek.cloudclass/material/";
    /**
     * With source retention the annotation only marks parameters; it performs no check on the int
     * values passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DOCUMENT_TYPE {
    }

    private Context mContext;

    public LocalCoursewareController(Context context) {
        this.mContext = context;
    }


    /**
     * The caller's map is changed in place and shared across all recursive calls; its keys are the
     * type constants.
     */
    public void getAllCoursewareRecursive(@DOCUMENT_TYPE int[] types, File file,
                                          Map<Integer, List<String>> resultListMap) {
        if (file == null || !file.isDirectory()) {
            return;
        }

        // The filter accepts directories whatever the types, so nested folders are still descended
        // into.
        File[] files = file.listFiles(new CWFileFilter(types));

        // File.listFiles returns null when the directory cannot be read, so that folder is
        // skipped.
        if (files == null) {
            return;
        }

        for (File subFile : files) {
            if (subFile.isDirectory()) {
                // 递归
                getAllCoursewareRecursive(types, subFile, resultListMap);
            } else {
                // A name with no dot, such as "README", gives -1 here and is skipped.
                if (subFile.getName().lastIndexOf(".") == -1
                        || subFile.getName().lastIndexOf(".") == subFile.getName().length()) {
                    continue;
                }
                String data = subFile + "";
                // For "Lesson.PPTX" the last dot is at index 6, so the substring from 7 gives
                // "pptx".
                String suffix = subFile.getName().substring(subFile.getName().lastIndexOf(".") + 1,
                        subFile.getName().length()).toLowerCase();
                // The filter already matched this suffix against the same types, so a key is found
                // here; if a suffix fits several types, the first one in array order wins.
                int key=-1;
                for (int type : types){
                    if(matchFileType(type,suffix)){
                        key = type;
                        break;
                    }
                }
                List<String> list = resultListMap.get(key);
                if(list == null){
                    list = new ArrayList<>();
                    resultListMap.put(key,list);
                }
                list.add(data);

                // An event is posted once per added file and carries the same live map, so
                // subscribers see partial results while the walk goes on.
                EventBus.getDefault().post(new AllCouresewareRefreshEvent(resultListMap));
            }
        }


    }

    /**
     * This single-type form collects into one flat list and posts no events.
     */
    public void getAllCoursewareRecursive(@DOCUMENT_TYPE int type, File file, List<String> resultList) {
        if (file == null || !file.isDirectory()) {
            return;
        }

        File[] files = file.listFiles(new CWFileFilter(type));

        if (files == null) {
            return;
        }

        for (File subFile : files) {
            if (subFile.isDirectory()) {
                // 递归
                getAllCoursewareRecursive(type, subFile, resultList);
            } else {
                if (subFile.getName().lastIndexOf(".") == -1
                        || subFile.getName().lastIndexOf(".") == subFile.getName().length()) {
                    continue;
                }
                String data = subFile + "";
                resultList.add(data);
            }
        }

    }

    /**
     * Returns true as soon as one type matches; an empty array gives false.
     */
    public static boolean matchFileType(@DOCUMENT_TYPE int[] types, String suffix) {
        boolean match = false;
        for (int type : types) {
            if (matchFileType(type, suffix)) {
                match = true;
                break;
            }
        }
        return match;
    }

    public static boolean matchFileType(@DOCUMENT_TYPE int type, String suffix) {
        boolean match = false;
        switch (type) {
            case TYPE_PPT:
                if (SDCardOperateUtil.checkIsPpt(suffix)) {
                    match = true;
                }
                break;
            case TYPE_WORD:
                if (SDCardOperateUtil.checkIsWord(suffix)) {
                    match = true;
                }
                break;
            case TYPE_PDF:
                if (SDCardOperateUtil.checkIsPdf(suffix)) {
                    match = true;
                }
                break;
            case TYPE_EXCEL:
                if (SDCardOperateUtil.checkIsExcel(suffix)) {
                    match = true;
                }
                break;
        }
        return match;

    }

    public static class CWFileFilter implements FileFilter {
        int[] types;

        CWFileFilter(@DOCUMENT_TYPE int type) {
            types = new int[1];
            types[0] = type;
        }

        /**
         * Keeps a reference to the caller's array rather than a copy.
         */
        CWFileFilter(@DOCUMENT_TYPE int[] type) {
            this.types = type;
        }

        @Override
        public boolean accept(File pathname) {
            boolean match = false;
            // Hidden entries are rejected, so hidden directories are never descended into.
            if (!pathname.isHidden()) {
                for (String fname : IGNORE_PATHS) {
                    if (pathname.getAbsolutePath().contains(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fname + "/")) {
                        return match;
                    }
                }
                if (pathname.isDirectory()) {
                    match = true;
                } else {
                    // 取文件后缀（小写）判断类型
                    String suffix = pathname.getName().substring(pathname.getName().lastIndexOf(".") + 1, pathname.getName().length()).toLowerCase();
                    // When the name has no dot, lastIndexOf gives -1 and the whole lowercased name
                    // is tested as the suffix.
                    match = matchFileType(types, suffix);
                }
            }
            return match;
        }
    }
}
