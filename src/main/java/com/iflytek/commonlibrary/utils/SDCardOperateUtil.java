/*
 * Sorts a bare file extension into media and document categories, and opens a local file path in
 * another app through an implicit view Intent. Each checkIs method scans one fixed list linearly
 * with a case-insensitive comparison of the whole string. The combined checks OR several single
 * checks together and stop at the first match. Callers must pass only the extension, such as "PDF"
 * or "mp4", because "a.pdf" matches no entry.
 */
package com.iflytek.commonlibrary.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class SDCardOperateUtil {
    private static final String TAG = "SDCardOperateUtil";

    // Entries are lower-case and have no dot, since equalsIgnoreCase compares the whole argument;
    // "MP3", "Mp3" and "mp3" all match here.
    private final static String isAudio[]={"mp3","wav","3gpp","wma"};
    private final static String isVideo[]={"mp4","3gp","flv","rmvb","mpg4","mkv","wmv","mpg","avi"};
    private final static String isPicture[]={"jpg","png","gif","bmp","jpeg"};
    // Only checkIsJCMcv reads this list, so none of the combined courseware checks below accept
    // "jc_pdf" or "jc_h5".
    private final static String isJCMcv[]={"jc_pdf","jc_h5"};
    private final static String isPpt[]={"ppt","pptx","pps","ppsx"};
    private final static String isWord[]={"doc","docx"};
    private final static String isExcel[]={"xls","xlsx","xlsb"};
    private final static String isPdf[]={"pdf"};
    private final static String isIcw[]={"icw"};
    private final static String isZip[]={"zip","rar"};


    /** 判断是否为JCMcv文件（jc_pdf、jc_h5） **/
    public static boolean checkIsJCMcv(String file){
        // Every single check follows this pattern. A null argument throws NullPointerException on
        // the first comparison, and an empty string matches nothing and returns false.
        for (int i=0; i<isJCMcv.length; i++){
            if(file.equalsIgnoreCase(isJCMcv[i])){
                return true;
            }
        }
        return false;
    }


    /** 判断是否为音频资源 **/
    public static boolean checkIsAudio(String file){
        for (int i=0; i<isAudio.length; i++){
            if(file.equalsIgnoreCase(isAudio[i])){
                return true;
            }
        }
        return false;
    }
    /** 判断是否为视频资源 **/
    public static boolean checkIsVideo(String file){
        for (int i=0; i<isVideo.length; i++){
            if(file.equalsIgnoreCase(isVideo[i])){
                return true;
            }
        }
        return false;
    }
    /** 判断是否为图片文件资源 **/
    public static boolean checkIsPicture(String file){
        for (int i=0; i<isPicture.length; i++){
            if(file.equalsIgnoreCase(isPicture[i])){
                return true;
            }
        }
        return false;
    }
    /** 判断是否为PPT文件资源 **/
    public static boolean checkIsPpt(String file){
        for (int i=0; i<isPpt.length; i++){
            if(file.equalsIgnoreCase(isPpt[i])){
                return true;
            }
        }
        return false;
    }

    /** 判断是否为WORD资源 **/
    public static boolean checkIsWord(String file){
        for (int i=0; i<isWord.length; i++){
            if(file.equalsIgnoreCase(isWord[i])){
                return true;
            }
        }
        return false;
    }

    /** 判断是否为EXCEL资源 **/
    public static boolean checkIsExcel(String file){
        for (int i=0; i<isExcel.length; i++){
            if(file.equalsIgnoreCase(isExcel[i])){
                return true;
            }
        }
        return false;
    }

    /** 判断是否为PDF资源 **/
    public static boolean checkIsPdf(String file){
        for (int i=0; i<isPdf.length; i++){
            if(file.equalsIgnoreCase(isPdf[i])){
                return true;
            }
        }
        return false;
    }

    /** 判断是否为ICW资源 **/
    public static boolean checkIsIcw(String file){
        for (int i=0; i<isIcw.length; i++){
            if(file.equalsIgnoreCase(isIcw[i])){
                return true;
            }
        }
        return false;
    }
    /** 判断是否为ZIP资源 **/
    public static boolean checkIsZip(String file){
        for (int i=0; i<isZip.length; i++){
            if(file.equalsIgnoreCase(isZip[i])){
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否为课件资源 ppt、excel、pdf、word、音频、视频、图片、icw、zip
     */
    public static boolean checkIsCouseware(String file){
        // Short-circuits in the order written: for "JPG", the ppt, excel, pdf, word, audio and
        // video checks fail, then checkIsPicture returns true and the icw and zip checks never
        // run.
        return checkIsPpt(file)||checkIsExcel(file)||checkIsPdf(file)||checkIsWord(file)||checkIsPdf(file)||checkIsAudio(file)||checkIsVideo(file)||checkIsPicture(file)||checkIsIcw(file)||checkIsZip(file);
    }

    /**
     * 判断是否为文档类课件资源 ppt、excel、pdf、word
     */
    public static boolean checkIsCousewareNew(String file){
        // This check is narrower than checkIsCouseware: "mp4", "png" and "zip" return false here
        // but true there.
        return checkIsPpt(file)||checkIsExcel(file)||checkIsPdf(file)||checkIsWord(file);
    }


    /**
     * 判断是否为非图片课件资源
     */
    public static boolean checkIsNonImageCouseware(String file){
        // This check matches checkIsCouseware without the picture check: "png" returns false here
        // but true there, while "mp3" is true in both.
        return checkIsPpt(file)||checkIsExcel(file)||checkIsPdf(file)||checkIsWord(file)||checkIsPdf(file)||checkIsAudio(file)||checkIsVideo(file)||checkIsIcw(file)||checkIsZip(file);
    }


    /** *** 通过隐式意图调用系统第三方软件打开该文件Open 文件 ******** */
    public static void openFiles(Context context, String filesPath, String type)   {
        Uri uri = Uri.parse("file://" + filesPath);
        Intent intent = new Intent();
        // NEW_TASK is required when context is not an Activity, such as an application context, or
        // startActivity would throw.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        if(type.equals("*/*")){
            Toast.makeText(context, "该资源无法预览", Toast.LENGTH_SHORT).show();
        }else{
            intent.setDataAndType(uri, type);
            try {
                // Any exception from launching, for example when no installed app handles this
                // MIME type, is caught and shown as the same toast.
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, "该资源无法预览", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
