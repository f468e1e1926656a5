/*
 * Scans device storage for office documents and keeps them sorted into five lists that callers
 * read after the scan. getAllCourseware empties the lists, walks two fixed folders under external
 * storage, then walks every path reported by CommonUtils.getExtSDCardPath. It descends through
 * getAllCoursewareRecursive with a CWFileFilter that drops hidden entries and, optionally,
 * anything under the IGNORE_PATHS folders. Each kept file becomes a LocalMaterialModel added to
 * its category list and to allList, and CoursewareLocalEvent values 1, 2 and 3 are posted on the
 * default EventBus at the start, per added file and at the end. The scan runs synchronously on the
 * calling thread, and the lists are plain fields shared between the scan and the getters and
 * setters.
 */
package com.iflytek.homework.courseware.other;

import android.content.Context;
import android.os.Environment;

import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.SDCardOperateUtil;
import com.iflytek.homework.courseware.event.CoursewareLocalEvent;
import com.iflytek.homework.courseware.model.LocalMaterialModel;
import com.iflytek.xrx.xeventbus.EventBus;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class CoursewareLocalSearchHelper {

    /**
     * Type codes accepted by matchFileType and CWFileFilter; every walk started by
     * getAllCourseware passes TYPE_ALL, and the recursion hands the same type down.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_WORD = 1;
    public static final int TYPE_PPT = 2;
    public static final int TYPE_PDF = 3;
    public static final int TYPE_EXCEL = 4;

    /**
     * Accepts directories so the walk can descend into them, and accepts files only when their
     * extension matches the filter's type; hidden entries are rejected first, directories
     * included, so nothing inside a hidden folder is visited.
     */
    public static class CWFileFilter implements FileFilter {

        int type = 0;

        /**
         * When true, entries under the IGNORE_PATHS folders of external storage are rejected
         * before the directory check.
         */
        boolean ignorePath = true;

        CWFileFilter(int type, boolean ignorePath) {
            this.type = type;
            this.ignorePath = ignorePath;
        }

        @Override
        public boolean accept(File file) {

            if (file.isHidden())
                return false;
            // The pattern ends in a slash, so a folder such as <storage>/DCIM itself still passes,
            // but every entry inside it contains <storage>/DCIM/ and is rejected, leaving nothing
            // below it to collect; contains also lets the prefix match anywhere in the path.
            if (ignorePath) {
                for (String fname : IGNORE_PATHS) {
                    if (file.getAbsolutePath().contains(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fname + "/")) {
                        return false;
                    }
                }
            }
            if (file.isDirectory())
                return true;

            // The suffix is the text after the last dot, lowercased: "Plan.DOCX" gives "docx"; a
            // name with no dot gives lastIndexOf -1, so the whole name is used, e.g. "README"
            // gives "readme".
            String suffix = file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()).toLowerCase();
            return matchFileType(type, suffix);
        }
    }

    /**
     * Folder names directly under the external storage root that are skipped when ignorePath is
     * on; matching is exact and case-sensitive on that path segment.
     */
    static final String[] IGNORE_PATHS = new String[]{"iflytek", "baidu", "BaiduMap", "IFlyClassZone", "independ_gallery",
            "我的微课", "msc", "我的资源", "MircoClass", "MicroClassVideo", "IFlyIME", "MIUI", "Android",
            "DCIM", "tencent"};

    /**
     * Every scanned document goes into allList and exactly one category list; getAllCourseware
     * clears these lists in place, so a list returned by a getter or handed to a setter is emptied
     * and refilled by the next scan.
     */
    private List<LocalMaterialModel> allList = new ArrayList<LocalMaterialModel>();
    private List<LocalMaterialModel> wordList = new ArrayList<LocalMaterialModel>();
    private List<LocalMaterialModel> pptList = new ArrayList<LocalMaterialModel>();
    private List<LocalMaterialModel> pdfList = new ArrayList<LocalMaterialModel>();
    private List<LocalMaterialModel> excelList = new ArrayList<LocalMaterialModel>();

    private Context mContext;
    /**
     * Formats each file's last-modified time, to the minute, for the model's createData.
     */
    private SimpleDateFormat df;

    public CoursewareLocalSearchHelper(Context context) {
        this.mContext = context;
        df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    public void getAllCourseware() {

        // Clearing first keeps a repeated scan from adding the same files again.
        allList.clear();
        wordList.clear();
        pptList.clear();
        pdfList.clear();
        excelList.clear();

        String[] sdcardPaths = CommonUtils.getExtSDCardPath(mContext);

        EventBus.getDefault().post(new CoursewareLocalEvent(1));
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // 说明qq微信等位置
        File fileqq = new File(Environment.getExternalStorageDirectory().toString() + File.separator
                + "tencent/qqfile_recv");
        // These two folders lie under tencent, which IGNORE_PATHS excludes from the full scan, so
        // they are walked here with the ignore list off; with it on, the later scan does not reach
        // them again under the external storage root.
        getAllCoursewareRecursive(0, fileqq, false);

        File filewx = new File(Environment.getExternalStorageDirectory().toString() + File.separator
                + "tencent/MicroMsg");
        getAllCoursewareRecursive(0, filewx, false);

        // Each reported storage root is walked with the ignore list on; a root that is missing or
        // not a directory returns at once from the isDirectory check in getAllCoursewareRecursive.
        for (String path : sdcardPaths) {
            File file = new File(path);
            getAllCoursewareRecursive(0, file, true);
        }


        EventBus.getDefault().post(new CoursewareLocalEvent(3));
    }

    /**
     * Depth-first walk: listFiles applies CWFileFilter, so only visible subfolders and matching
     * files arrive here, and each subfolder is fully walked before its later siblings. A null
     * listing, as for an unreadable folder, is skipped.
     */
    private void getAllCoursewareRecursive(int type, File root, boolean ignorePath) {
        if (root == null || !root.isDirectory())
            return;
        File[] files = root.listFiles(new CWFileFilter(type, ignorePath));
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    getAllCoursewareRecursive(type, file, ignorePath);
                } else {
                    LocalMaterialModel localMaterialModel = new LocalMaterialModel();
                    localMaterialModel.setPath(file.getAbsolutePath());
                    // Same suffix rule as CWFileFilter.accept.
                    String suffix = file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName()
                            .length()).toLowerCase();
                    localMaterialModel.setSuffix(suffix);
                    localMaterialModel.setName(file.getName());
                    localMaterialModel.setCreateData(df.format(file.lastModified()));
                    localMaterialModel.setSize(FormetFileSize(file.length()));
                    localMaterialModel.setLength(file.length());
                    // Only these seven extensions are kept, whatever the filter's type admitted;
                    // the default case's continue moves on to the next file, so no model is added
                    // and no event is posted for other suffixes.
                    switch (suffix) {
                        case "doc":
                        case "docx":
                            wordList.add(localMaterialModel);
                            break;
                        case "ppt":
                        case "pptx":
                            pptList.add(localMaterialModel);
                            break;
                        case "pdf":
                            pdfList.add(localMaterialModel);
                            break;
                        case "xls":
                        case "xlsx":
                            excelList.add(localMaterialModel);
                            break;
                        default:
                            continue;
                    }
                    allList.add(localMaterialModel);
                    EventBus.getDefault().post(new CoursewareLocalEvent(2));
                }
            }
        }
    }

    /**
     * 用栈遍历文件夹
     *
     * @param root 目录
     */
    private void getAllCoursewareIterarive(File root, boolean ignorePath) {

        // Walks the tree without recursion: an explicit stack of paths is popped until empty, so
        // the order is depth-first with the last listed child taken first, and deep trees do not
        // grow the call stack.
        if (root == null || !root.isDirectory())
            return;

        Stack<String> stack = new Stack<String>();
        stack.push(root.getAbsolutePath());

        while (!stack.isEmpty()) {
            // This listFiles has no filter, so hidden entries and non-document files are screened
            // below.
            File[] files = new File(stack.pop()).listFiles();
            if (files == null || files.length == 0)
                continue;
            for (File file : files) {
                if (file.isHidden()) {
                    continue;
                }
                if (file.isDirectory()) {
                    if (!ignorePath)
                        stack.push(file.getAbsolutePath());
                    boolean ignore = false;
                    // Only folders directly under the external storage root are compared with
                    // IGNORE_PATHS; deeper folders are always pushed.
                    if (file.getParent().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                        for (String fname : IGNORE_PATHS) {
                            if (file.getAbsolutePath().substring(Environment.getExternalStorageDirectory().getAbsolutePath().length()).equals(fname)) {
                                ignore = true;
                                break;
                            }
                        }
                    }
                    if (!ignore) {
                        stack.push(file.getAbsolutePath());
                    }
                } else {
                    //找出全部的课件格式
                    LocalMaterialModel localMaterialModel = new LocalMaterialModel();
                    localMaterialModel.setPath(file.getAbsolutePath());
                    String suffix = file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName()
                            .length()).toLowerCase();
                    localMaterialModel.setSuffix(suffix);
                    localMaterialModel.setName(file.getName());
                    localMaterialModel.setCreateData(df.format(file.lastModified()));
                    localMaterialModel.setSize(FormetFileSize(file.length()));
                    localMaterialModel.setLength(file.length());
                    // Classification matches the recursive walk: seven extensions are kept, and
                    // all others are skipped by continue before reaching allList or the event.
                    switch (suffix) {
                        case "doc":
                        case "docx":
                            wordList.add(localMaterialModel);
                            break;
                        case "ppt":
                        case "pptx":
                            pptList.add(localMaterialModel);
                            break;
                        case "pdf":
                            pdfList.add(localMaterialModel);
                            break;
                        case "xls":
                        case "xlsx":
                            excelList.add(localMaterialModel);
                            break;
                        default:
                            continue;
                    }
                    allList.add(localMaterialModel);
                    EventBus.getDefault().post(new CoursewareLocalEvent(2));
                }
            }
        }
    }

    /**
     * Maps a TYPE_ constant to the matching SDCardOperateUtil check on a lowercase suffix; any
     * other type value returns false.
     */
    public static boolean matchFileType(int type, String suffix) {
        boolean result = false;
        switch (type) {
            case TYPE_ALL:
                if (SDCardOperateUtil.checkIsCousewareNew(suffix)) {
                    result = true;
                }
                break;
            case TYPE_WORD:
                if (SDCardOperateUtil.checkIsWord(suffix)) {
                    result = true;
                }
                break;
            case TYPE_PPT:
                if (SDCardOperateUtil.checkIsPpt(suffix)) {
                    result = true;
                }
                break;
            case TYPE_PDF:
                if (SDCardOperateUtil.checkIsPdf(suffix)) {
                    result = true;
                }
                break;
            case TYPE_EXCEL:
                if (SDCardOperateUtil.checkIsExcel(suffix)) {
                    result = true;
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * 格式化文件大小
     *
     * @param fileS 文件大小
     * @return 格式化后的文件大小
     */
    private String FormetFileSize(long fileS) {
        // Units step by 1024: 1536 bytes is below 1048576, so it becomes 1536/1024 = 1.5 and
        // prints "1.50K". The pattern has no required integer digit, so values under one lose the
        // leading zero: an empty file prints ".00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * Returns the live list, not a copy, so its contents change whenever a scan runs.
     */
    public List<LocalMaterialModel> getAllList() {
        return allList;
    }

    public void setAllList(List<LocalMaterialModel> allList) {
        this.allList = allList;
    }

    public List<LocalMaterialModel> getWordList() {
        return wordList;
    }

    public void setWordList(List<LocalMaterialModel> wordList) {
        this.wordList = wordList;
    }

    public List<LocalMaterialModel> getPptList() {
        return pptList;
    }

    public void setPptList(List<LocalMaterialModel> pptList) {
        this.pptList = pptList;
    }

    public List<LocalMaterialModel> getPdfList() {
        return pdfList;
    }

    public void setPdfList(List<LocalMaterialModel> pdfList) {
        this.pdfList = pdfList;
    }

    public List<LocalMaterialModel> getExcelList() {
        return excelList;
    }

    public void setExcelList(List<LocalMaterialModel> excelList) {
        this.excelList = excelList;
    }
}
