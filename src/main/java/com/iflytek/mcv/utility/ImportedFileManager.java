/*
 * Saves and loads the .mcv index that describes an imported document in its cache directory,
 * stored as key==value lines ended by CRLF. It also builds the same ImportedFileInfo from a JSON
 * object whose url query string holds the fields. makeFodderIndexFile writes the record under the
 * class monitor and the shared writingImportedFileFlag, which other code can also set through the
 * accessors. The directory parser never checks that flag. parseImportedFile(String, boolean)
 * returns data only when the page content its page type needs exists.
 */
package com.iflytek.mcv.utility;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.iflytek.elpmobile.utils.ManageLog;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.mcv.data.ImportedFileInfo;
import com.iflytek.mcv.data.MircoGlobalVariables;

import java.io.File;

import org.json.JSONObject;

public class ImportedFileManager {
    /**
     * Primary key/value separator; the parser also accepts a single "=" when splitting on this
     * does not give exactly two parts.
     */
    private static final String SEPARATOR_TAG = "==";
    private static final String LINE_SEPARATOR_TAG = "\r\n";

    /**
     * Appends one key==value record ended by CRLF; StringBuilder.append writes a null value as the
     * text null, which the parser reads back as that literal string.
     */
    private static void setItems(StringBuilder buf, String key, String value) {
        buf.append(key);
        buf.append(SEPARATOR_TAG);
        buf.append(value);
        buf.append(LINE_SEPARATOR_TAG);
    }

    private static volatile boolean writingImportedFileFlag = false;

    private static final int ITEM_LEN = 2;

    public static boolean isWritingImportedFileFlag() {
        return writingImportedFileFlag;
    }

    public static void setWritingImportedFileFlag(boolean writingImportedFileFlag) {
        ImportedFileManager.writingImportedFileFlag = writingImportedFileFlag;
    }

    /**
     * Both the monitor and writingImportedFileFlag are used, because other code can also set the
     * flag through setWritingImportedFileFlag. The finally block clears the flag this call set, even
     * when the write fails. Any exception gives false.
     */
    public static synchronized boolean makeFodderIndexFile(Context context,
                                                           String strCacheDir, ImportedFileInfo data) {
        // Set only after this call has claimed the flag, so an early failure leaves a flag held by
        // someone else untouched.
        boolean ownsFlag = false;
        try {
            boolean retVal = false;
            // Polls every 10 ms until the flag is clear; an interrupt during the sleep lands in
            // the catch block and returns false.
            while (writingImportedFileFlag) {
                Thread.sleep(10);
            }
            writingImportedFileFlag = true;
            ownsFlag = true;
            String utoken = MircoGlobalVariables.getUserToken();
            StringBuilder buf = new StringBuilder();
            // Height, Width, CurrentPage and LastModifiedTime are written, but parseImportedFile
            // does not read them back and sets current page and modified time to 0.
            setItems(buf, "Name", data.getmName());
            setItems(buf, "RawName", data.getmRawName());
            setItems(buf, "Height", "" + data.getmHeight());
            setItems(buf, "Width", "" + data.getmWidth());
            setItems(buf, "PageCount", "" + data.getmPageCount());
            setItems(buf, "PageType", "" + data.getmPageType());
            setItems(buf, "CurrentPage", "" + data.getmCurrentPage());
            setItems(buf, "LastModifiedTime", "" + data.getmLastModifiedTime());
            setItems(buf, "Quesid", data.getmQuesid());
            setItems(buf, "Bankid", data.getmBankid());
            setItems(buf, "Status", data.getmStatus());
            setItems(buf, "Cate", data.getmCate());
            // The token comes from the global user token, not from data; a null token is written
            // as an empty value.
            setItems(buf, "Token", null == utoken ? "" : utoken);
            setItems(buf, "Url", data.getmUrl());
            setItems(buf, "Md5", data.getmMd5());
            setItems(buf, "Version", data.getmVersion());
            setItems(buf, "PageIndex", "" + data.getmPageIndex());
            setItems(buf, "purl", data.getmPageUrl());
            setItems(buf, "html5path", data.getmHtml5path());

            // Always the fixed name .mcv in the cache directory, the same file parseImportedFile
            // reads, so each directory holds one index.
            File mcv = new File(strCacheDir, ".mcv");
            retVal = FileUtils.writeString(mcv.getAbsolutePath(),
                    buf.toString(), "UTF-8");
            return retVal;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (ownsFlag) {
                writingImportedFileFlag = false;
            }
        }
    }

    /**
     * Rebuilds an ImportedFileInfo from the .mcv index in strCacheDir; a missing index, unreadable
     * file, failed page trim or missing page content gives null.
     */
    public static ImportedFileInfo parseImportedFile(String strCacheDir, boolean bBatchImport) {
        String Name = "";
        String RawName = "";
        int PageCount = 0;
        int PageType = 0;
        String Quesid = "";
        String Bankid = "";
        String Status = "";
        String Cate = "";
        String Token = "";
        String Url = "";
        String html5path = "";
        String Md5 = "";
        String Version = "0.0";
        String pageUrl = "";
        int pageIndex = 0;

        File mcv = new File(strCacheDir, ".mcv");
        // Marker for PageType 0: this first page image must exist for the import to be returned.
        File pdf = new File(strCacheDir, "pdf_page_1.jpg");

        if (mcv.exists()) {
            StringBuffer strRead = FileUtils.readText(mcv.getAbsolutePath(),
                    "UTF-8");
            if (null == strRead)
                return null;
            String content = strRead.toString();
            // strip the byte order mark
            content = content.replaceAll(String.valueOf((char) 65279), "");
            String[] lineItems = content.split(LINE_SEPARATOR_TAG);
            for (String lineItem : lineItems) {
                if (TextUtils.isEmpty(lineItem)) {
                    continue;
                }
                // Example: Name==abc gives [Name, abc]; Name=abc gives one part, so the fallback
                // split gives [Name, abc]. Quesid== gives one part both ways, since split drops
                // trailing empty strings, so the line is skipped and Quesid stays empty.
                String[] result = lineItem.split(SEPARATOR_TAG);
                if (result.length != ITEM_LEN) {
                    result = lineItem.split("=");
                }

                if (result.length == ITEM_LEN) {
                    if (result[0].equals("Name"))
                        Name = result[1];
                    else if (result[0].equals("RawName"))
                        RawName = result[1];
                    else if (result[0].equals("PageCount"))
                        PageCount = StringUtils.parseInt(result[1]);
                    else if (result[0].equals("PageType"))
                        PageType = StringUtils.parseInt(result[1]);
                    else if (result[0].equals("Quesid"))
                        Quesid = result[1];
                    else if (result[0].equals("Bankid"))
                        Bankid = result[1];
                    else if (result[0].equals("Status"))
                        Status = result[1];
                    else if (result[0].equals("Cate"))
                        Cate = result[1];
                    else if (result[0].equals("Token"))
                        Token = result[1];
                    else if (result[0].equals("Md5"))
                        Md5 = result[1];
                    else if (result[0].equals("Url"))
                        Url = result[1];
                    else if (result[0].equals("Version"))
                        Version = result[1];
                    else if (result[0].equals("PageIndex"))
                        pageIndex = StringUtils.parseInt(result[1]);
                    else if (result[0].equals("purl")) {
                        pageUrl = result[1];
                    } else if (result[0].equals("html5path")) {
                        html5path = result[1];
                    }
                }
            }

            ImportedFileInfo data = new ImportedFileInfo();
            data.setmName(Name);
            data.setmCurrentPage(0);
            data.setmPageCount(PageCount);
            data.setmLastModifiedTime(0);
            data.setmPageType(PageType);
            data.setmRawName(RawName);
            data.setmQuesid(Quesid);
            data.setmBankid(Bankid);
            data.setmStatus(Status);
            data.setmCate(Cate);
            data.setmToken(Token);
            data.setmMd5(Md5);
            // PageType 5 stores Url as the H5 URL, any other type as the PDF URL.
            if (PageType == 5) {
                data.setmH5Url(Url);
            } else {
                data.setmPdfUrl(Url);
            }
            data.setmHtml5path(html5path);
            data.setmVersion(Version);
            data.setmPageIndex(pageIndex);
            data.setmPageUrl(pageUrl);

            // Batch imports and every non-5 type take the file check; only a non-batch PageType 5
            // import takes the HTML path check.
            if (bBatchImport || PageType != 5) {
                ManageLog.D("", "parseImportedFile PageCount>>>>>>>>>>>" + PageCount);
                try {
                    // Passes the directory with a trailing slash removed and every match of
                    // Utils.IMPORTED_FOLDER, taken as a regular expression, deleted; the int
                    // returned replaces the PageIndex read from the file.
                    int page = Utils.pdfDirTrim(strCacheDir.endsWith("/") ? strCacheDir.substring(0, strCacheDir.length() - 1).replaceAll(Utils.IMPORTED_FOLDER, "") : strCacheDir.replaceAll(Utils.IMPORTED_FOLDER, ""), data);
                    data.setmPageIndex(page);
                } catch (Exception e) {
                    ManageLog.E("parseImportedFile", "error: " + e.getMessage());
                    return null;
                }

                // && binds tighter than ||: PageType 0 needs pdf_page_1.jpg, while any other type,
                // including 5 in a batch, needs a file named RawName in the directory.
                if (PageType == 0 && pdf.exists()
                        || PageType != 0 && new File(strCacheDir, RawName).exists()) {
                    return data;
                } else {
                    return null;
                }
            } else {
                String htmlPath = Utils.getHtmlPath(strCacheDir);
                if (htmlPath != null && !"".equalsIgnoreCase(htmlPath)) {
                    return data;
                } else {
                    return null;
                }
            }


        } else {
            return null;
        }
    }

    /**
     * org.json optString returns an empty string for a missing key, so without a url the result is
     * null.
     */
    public static ImportedFileInfo parseImportedFile(JSONObject jsonData) {
        String purl = jsonData.optString("purl");
        String url = jsonData.optString("url");
        ImportedFileInfo info = null;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            // docid fills the question id; docname fills both name and raw name.
            String quesid = uri.getQueryParameter("docid");
            String Name = uri.getQueryParameter("docname");
            uri.getQueryParameter("doctype");
            String html5path = uri.getQueryParameter("html5path");
            String type = uri.getQueryParameter("type");
            String Cate = uri.getQueryParameter("cate");
            String Status = uri.getQueryParameter("status");
            String Bankid = uri.getQueryParameter("bankid");
            String Version = uri.getQueryParameter("version");
            String count = uri.getQueryParameter("count");
            // Page count comes from the count parameter via StringUtils.parseInt; token, Md5 and
            // page index are not set here.
            int PageCount = StringUtils.parseInt(count);
            info = new ImportedFileInfo();
            info.setmName(Name);
            info.setmRawName(Name);
            info.setmCurrentPage(0);
            info.setmLastModifiedTime(0);
            info.setmPageCount(PageCount);
            info.setmQuesid(quesid);
            info.setmHtml5path(html5path);
            info.setmCate(Cate);
            info.setmStatus(Status);
            info.setmBankid(Bankid);
            info.setmVersion(Version);
            // type=html gives PageType 5 with the full url as H5 URL; any other type value, or
            // none, gives PageType 0 with the url as PDF URL.
            if ("html".equals(type)) {
                info.setmPageType(5);
                info.setmH5Url(url);
            } else {
                info.setmPageType(0);
                info.setmPdfUrl(url);
            }
            purl = purl.replace("\\", "/");
            info.setmPageUrl(purl);
        }
        return info;
    }
}
