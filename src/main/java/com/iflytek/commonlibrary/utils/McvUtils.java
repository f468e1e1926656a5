/*
 * Manages recorded-lesson folders on external storage: it packs a recording into an .epg archive,
 * rewrites the JSON line of video.ini, writes the .mcv index file for imported material, and
 * copies, clears and deletes files. pckMcv drives packing: it empties the temp folder, copies only
 * allowed files through a filter, marks the copy as uploaded via markIsUpload, lists every file
 * with creatDescFile, and passes that list to PackageUtils.packageEncode. creatDescFile keeps its
 * listing in the static builder across its recursive calls. makeFodderIndexFile first fills the
 * static m-fields through setPro2PdfUrl and then writes them, so both paths depend on this call
 * order.
 */
package com.iflytek.commonlibrary.utils;

import android.content.Context;
import android.os.Environment;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.elpmobile.utils.PackageUtils;
import com.iflytek.elpmobile.utils.io.FileUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class McvUtils {
    /**
     * Created by a top-level creatDescFile call and appended to by its nested calls, so every
     * nested call writes into the listing of the call that started it.
     */
    private static StringBuilder builder;
    /**
     * Parsed from the query of the last URL given to setPro2PdfUrl; a key missing from a later URL
     * keeps the value from an earlier call.
     */
    private static String mQuesid, mBankid, mStatus, mCate, mHtml5path, mVersion;
    /**
     * 存放录制包的描述文件
     */
    public static final String RECORD_PACKAGE_DESCRIBE_FILE = "files_desc.txt";
    /**
     * 录制包后缀名
     */
    public static final String RECORD_PACKAGE_EXTENSION_NAME = ".epg";
    /**
     * 根目录
     */
    public static final String ROOT = Environment.getExternalStorageDirectory().toString();
    /**
     * APP目录
     */
    public static final String APP_FOLDER = ROOT + "/MicroClassVideo";
    /**
     * 录制文件目录
     */
    public static final String RECORD_FOLDER = (APP_FOLDER + "/Recorded/");

    /**
     * Name of the per-recording ini file that makeLessionId and markIsUpload rewrite; the "ini"
     * suffix filter also lets it into packages.
     */
    public static final String RECORD_XML_NAME = "video.ini";

    /**
     * Set while makeFodderIndexFile builds and writes the index and cleared in its finally block;
     * a caller that finds it set polls it every 10 ms.
     */
    private static boolean writingImportedFileFlag = false;

    /**
     * Index lines take the form key==value, each ending in CRLF.
     */
    private static final String SEPARATOR_TAG = "==";

    private static final String LINE_SEPARATOR_TAG = "\r\n";

    /**
     * @Description 打包
     */
    public static String pckMcv(String srcPath, String desPath) {

        // Emptied first so that leftovers from an earlier packing do not end up in the new
        // archive.
        String tempFolder = GlobalVariables.getMcvTemPath();

        FileUtils.deleteAllFiles(new File(tempFolder));

        copyFolder(srcPath, tempFolder, new FilenameFilter() {
            Set<String> fileSuffixFilter = getUploadFileSuffixFilter();
            Set<String> folderNameFilter = getUploadFolderNameFilter();

            @Override
            public boolean accept(File dir, String filename) {
                // Only entries directly in srcPath or in a folder named Pdf or Audio pass.
                // listFiles also runs directory names through this filter, so a dot-less top-level
                // folder such as Pdf passes with extension "" and copyFolder then recurses into
                // it.
                if ((dir.getAbsolutePath().equalsIgnoreCase(new File(srcPath).getAbsolutePath()) || folderNameFilter
                        .contains(dir.getName()))
                        && filename != null
                        && !"".equalsIgnoreCase(filename)) {
                    // The extension is the text after the last dot, lowercased: "a.B.PNG" gives
                    // "png", and "video" gives "".
                    String[] nameSplit = filename.split("\\.");
                    // A name made only of dots splits into an empty array and is rejected.
                    if (nameSplit.length != 0) {
                        String ext = "";
                        if (nameSplit.length == 1) {
                            ext = "";
                        } else {
                            ext = nameSplit[nameSplit.length - 1].toLowerCase(Locale.getDefault());
                        }
                        return fileSuffixFilter.contains(ext);
                    }
                }
                return false;
            }
        });
        //添加标志
        markIsUpload(true, tempFolder);
        //生成描述文件
        List<String> lst = new ArrayList<String>();
        // The listing starts with files_desc.txt and is followed by paths relative to the temp
        // folder; lst receives the same entries for packageEncode.
        creatDescFile(tempFolder, tempFolder, true, lst, "");
        //生成压缩包
        String savePathName = desPath + System.currentTimeMillis() + RECORD_PACKAGE_EXTENSION_NAME;

        PackageUtils.packageEncode(tempFolder, lst, savePathName);
        return savePathName;
    }

    /**
     * 获取Air文件夹路径，不存在时创建
     */
    public static String getAirPath() {
        File file = new File(APP_FOLDER + "/Air");

        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator;
    }

    /**
     * @Description 获取文件名称
     */
    public static String getFileTitleByName(String fileName, String filePath, String fileSuffix) {
        // A null or empty name becomes "New File". filePath is used as a plain prefix and must end
        // in a separator.
        String defaultFileName = (fileName == null || "".equalsIgnoreCase(fileName) ? "New File" : fileName);

        int recursionNum = 1;
        String recursionName = defaultFileName;
        // Appends -1, -2, … until no file matches. Example with suffix ".mcv" where A.mcv and
        // A-1.mcv exist: A and A-1 are taken, so "A-2" is returned without the suffix.
        if (fileSuffix == null) {
            while (new File(filePath + recursionName).exists()) {
                recursionName = defaultFileName + "-" + recursionNum;
                recursionNum++;
            }
        } else {
            while (new File(filePath + recursionName + fileSuffix).exists()) {
                recursionName = defaultFileName + "-" + recursionNum;
                recursionNum++;
            }
        }
        return recursionName;
    }

    /***
     * 制作lessonid,上传成功后传true,否则传false
     */
    public static void makeLessionId(String lessonid, boolean isUpload, String xmlPath) {
        // xmlPath here is a folder name under RECORD_FOLDER, not a full path.
        String fileName = getVideoIniPath(xmlPath);
        boolean needCreatXml = true;
        String allText = "";
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(fileName));
            String line = br.readLine();
            while (line != null) {
                // 只对MircoVideo字段进行处理
                if (line.contains("MircoVideo=")) {
                    // Drops the "MircoVideo=" prefix, parses the rest as JSON, and sets lessonid
                    // and uploaded. Other lines are copied unchanged, and every line gets CRLF.
                    JSONObject json = new JSONObject(line.replaceAll("MircoVideo=", ""));
                    json.put("lessonid", lessonid);
                    json.put("uploaded", isUpload);
                    allText += "MircoVideo=" + json.toString() + "\r\n";
                } else {
                    allText += line + "\r\n";
                }
                line = br.readLine();
            }
        } catch (Exception e) {
            // Any failure while reading or parsing skips the write, so the file is either left
            // alone or rewritten whole.
            needCreatXml = false;
        } finally {
            FileUtils.closeCloseable(br);
        }

        if (needCreatXml) {
            BufferedWriter bw = null;
            try {
                bw = new BufferedWriter(new FileWriter(fileName));
                bw.write(allText);
                bw.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                FileUtils.closeCloseable(bw);
            }
        }
    }

    /**
     * 清空文件夹内的文件，不递归；文件夹不存在时创建
     */
    public static void cleanupFolder(String path, FileFilter filter) {
        File f = new File(path);

        try {
            if (!f.exists()) {
                f.mkdirs();
            } else {
                File[] list = f.listFiles(filter);
                // Only plain files that pass the filter are deleted; subfolders and their contents
                // stay.
                for (File file : list) {
                    if (file.isFile()) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空文件夹内的文件，不递归
     */
    public static void cleanupFolder(String path) {
        cleanupFolder(path, null);
    }

    /**
     * 制作导入文件类型索引文件
     *
     * @param title        文件标题
     * @param downloadPdfInfo 文件地址
     */
    public static synchronized boolean makeFodderIndexFile(Context context, String path, String title,
                                                           String downloadPdfInfo) {
        boolean ret = false;
        try {
            while (writingImportedFileFlag)
                Thread.sleep(10L);
            writingImportedFileFlag = true;
            // Must run before the items below so the m-fields hold this URL's values.
            setPro2PdfUrl(downloadPdfInfo);
            StringBuilder sb = new StringBuilder();
            setItems(sb, "Name", title);
            // Name is appended as given and becomes "null" for a null title, while RawName falls
            // back to an empty string.
            setItems(sb, "RawName", title == null ? "" : title);
            setItems(sb, "Height", "0");
            setItems(sb, "Width", "0");
            setItems(sb, "PageCount", "0");
            setItems(sb, "PageType", "5");
            setItems(sb, "CurrentPage", "0");
            setItems(sb, "LastModifiedTime",
                    "" + new Date().getTime());
            setItems(sb, "Quesid", mQuesid);
            setItems(sb, "Bankid", mBankid);
            setItems(sb, "Status", mStatus);
            setItems(sb, "Cate", mCate);
            setItems(sb, "Token", "");
            setItems(sb, "Url", downloadPdfInfo);
            setItems(sb, "Md5", "");
            setItems(sb, "Version", mVersion);
            setItems(sb, "PageIndex", "0");
            setItems(sb, "purl", "");
            setItems(sb, "html5path", mHtml5path);
            // Written as ".mcv" inside path in UTF-8; the result of writeString is what the method
            // returns.
            File file = new File(path, ".mcv");
            ret = FileUtils.writeString(file.getAbsolutePath(),
                    sb.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writingImportedFileFlag = false;
        }
        return ret;
    }

    private static void setPro2PdfUrl(String pdfInfoDownloadUrl) {

        // The greedy regex removes everything up to the last '?', and the rest is split on & and
        // =. Example: "a?quesid=7&cate=2" sets mQuesid to "7" and mCate to "2".
        String[] pdfInfoDownloadUrlArray = pdfInfoDownloadUrl.replaceAll(".*\\?", "").split(
                "&");
        for (int i = 0; i < pdfInfoDownloadUrlArray.length; i++) {
            String[] temp = pdfInfoDownloadUrlArray[i].split("=");
            // A pair without exactly one '=' is skipped, such as "x" or "k=a=b". Keys are matched
            // ignoring case.
            if (temp.length == 2) {
                if ("quesid"
                        .equalsIgnoreCase(temp[0])) {
                    mQuesid = temp[1];
                } else if ("bankid"
                        .equalsIgnoreCase(temp[0])) {
                    mBankid = temp[1];
                } else if ("status"
                        .equalsIgnoreCase(temp[0])) {
                    mStatus = temp[1];
                } else if ("cate"
                        .equalsIgnoreCase(temp[0])) {
                    mCate = temp[1];
                } else if ("html5path"
                        .equalsIgnoreCase(temp[0])) {
                    mHtml5path = temp[1];
                } else if ("version"
                        .equalsIgnoreCase(temp[0])) {
                    mVersion = temp[1];
                }

            }
        }
    }

    /**
     * Example: setItems(sb, "Width", "0") appends "Width==0\r\n".
     */
    private static void setItems(StringBuilder sb, String key, String val) {
        sb.append(key);
        sb.append(SEPARATOR_TAG);
        sb.append(val);
        sb.append(LINE_SEPARATOR_TAG);
    }

    /**
     * 强制删除目录，目录及目录下的文件或文件夹都会强制删除；删除前先以带时间戳的名称重命名
     */
    public static boolean deleteDirectory(String sPath) {
        boolean flag = false;
        File dirFile = new File(sPath);
        // Returns false for a missing path or a plain file.
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return flag;
        }
        flag = true;
        File[] files = dirFile.listFiles();
        // Deletes depth-first and stops at the first child that fails, returning false and leaving
        // the remaining entries in place.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            } else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }
        if (!flag)
            return false;

        // The directory is renamed by appending the current millis and then deleted under the new
        // name. If the rename fails, todel does not exist and delete returns false.
        File todel = new File(dirFile.getAbsolutePath()
                + System.currentTimeMillis());

        dirFile.renameTo(todel);

        if (todel.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 强制删除文件，先对文件进行重命名再删除
     */
    public static boolean deleteFile(String target) {
        boolean deleteSuccess = false;

        if (target != null) {

            File targetFile = new File(target);

            // Success depends on the renamed path existing as a file at the moment delete is
            // called; if the rename fails, the result is false.
            File todel = new File(target + System.currentTimeMillis());

            targetFile.renameTo(todel);

            if (todel.isFile() && todel.exists()) {
                todel.delete();
                deleteSuccess = true;
            }

        }
        return deleteSuccess;
    }

    /**
     * Example: "abc" gives ROOT/MicroClassVideo/Recorded/abc/video.ini.
     */
    private static String getVideoIniPath(String xmlPath) {
        String path = McvUtils.RECORD_FOLDER + xmlPath + File.separator;
        if (!path.endsWith("/")) {
            path = path + File.separator;
        }
        return path + RECORD_XML_NAME;
    }

    /**
     * 递归拷贝
     */
    public static void copyFolder(String srcFolderPath, String dstPath, FilenameFilter filter) {
        // A trailing slash is needed because child names are joined to dstPath by concatenation.
        if (!dstPath.endsWith("/")) {
            dstPath += "/";
        }

        File srcFolder = new File(srcFolderPath);
        // A null filter copies everything. A non-null filter is applied again at every level of
        // recursion.
        File[] files = filter == null ? srcFolder.listFiles() : srcFolder.listFiles(filter);

        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                FileUtils.copyFile(files[i].getAbsolutePath(), dstPath + files[i].getName());
            } else if (files[i].isDirectory()) {
                copyFolder(files[i].getAbsolutePath(), dstPath + files[i].getName(), filter);
            }
        }
    }

    private static Set<String> getUploadFileSuffixFilter() {
        Set<String> filter = new HashSet<>();
        // The empty suffix admits extension-less files and dot-less folder names.
        filter.add("");
        filter.add("jpg");
        filter.add("jpeg");
        filter.add("png");
        filter.add("bmp");
        filter.add("ini");
        filter.add("mp3");
        filter.add("json");
        return filter;
    }

    /**
     * Folders whose files are packed in addition to the top level.
     */
    private static Set<String> getUploadFolderNameFilter() {
        Set<String> filter = new HashSet<String>();
        filter.add("Pdf");
        filter.add("Audio");
        return filter;
    }

    /**
     * 给mcv文件的ini文件添加标签,标注已经上传到云端 true代表已经上传,false代表没有上传
     */
    public static void markIsUpload(boolean isUpload, String xmlPath) {
        // Unlike makeLessionId, xmlPath here is a full folder path.
        if (!xmlPath.endsWith("/")) {
            xmlPath += File.separator;
        }

        String fileName = xmlPath + RECORD_XML_NAME;

        boolean needCreatXml = true;
        String allText = "";
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(fileName));
            String line = br.readLine();
            while (line != null) {
                if(line.contains("MircoVideo=")) {
                    // 对json 添加字段
                    JSONObject json = new JSONObject(line.replaceAll("MircoVideo=", ""));
                    // Only uploaded is set; any lessonid already in the JSON is kept.
                    json.put("uploaded", isUpload);
                    allText += "MircoVideo=" + json.toString() + "\r\n";
                }else {
                    allText += line + "\r\n";
                }
                line = br.readLine();
            }
        } catch (FileNotFoundException e) {
            needCreatXml = false;
            e.printStackTrace();
        } catch (IOException e) {
            needCreatXml = false;
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
            needCreatXml = false;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (needCreatXml) {
            BufferedWriter bw = null;
            try {
                bw = new BufferedWriter(new FileWriter(fileName));
                bw.write(allText);
                bw.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bw != null) {
                    try {
                        bw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 创建描述文件
     */
    public static void creatDescFile(String path, String destPath, boolean moreFloor, List<String> lst, String scuPathName) {

        File file = new File(path);
        File[] files = file.listFiles();
        // moreFloor marks the top-level call: it resets builder, lists the description file first,
        // and writes the file at the end. Nested calls pass false.
        if (moreFloor) {
            builder = new StringBuilder();
            // Every entry is preceded by CRLF, so the text starts with a line break.
            builder.append("\r\n" + RECORD_PACKAGE_DESCRIBE_FILE);
            lst.add(RECORD_PACKAGE_DESCRIBE_FILE);
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                // An existing description file is skipped so it is listed only once.
                if (!RECORD_PACKAGE_DESCRIBE_FILE.equalsIgnoreCase(files[i].getName())) {
                    builder.append("\r\n" + scuPathName + files[i].getName());
                    lst.add(scuPathName + files[i].getName());
                }
            } else if (files[i].isDirectory()) {
                // The prefix grows as scuPathName + separator + name + separator. A top-level
                // Pdf/a.png becomes "/Pdf/a.png", and Pdf/x/b.png becomes "/Pdf//x/b.png".
                creatDescFile(files[i].getAbsolutePath(), destPath, false, lst, scuPathName + File.separator + files[i].getName() + File.separator);
            }
        }

        if (moreFloor) {
            DataOutputStream stream = null;
            try {
                stream = new DataOutputStream(new FileOutputStream(destPath + File.separator + RECORD_PACKAGE_DESCRIBE_FILE));
                // writeUTF writes a two-byte length and then modified UTF-8, so the listing must
                // fit in 65535 bytes. A longer listing throws, and the exception is only printed.
                stream.writeUTF(builder.toString());
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                FileUtils.closeCloseable(stream);
            }
        }
    }

}
