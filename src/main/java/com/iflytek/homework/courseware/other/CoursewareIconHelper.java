/*
 * Maps a lower-case file extension to the matching courseware icon drawable and sets it as an
 * ImageView background, using a fallback icon for any extension not listed.
 */
package com.iflytek.homework.courseware.other;

import android.widget.ImageView;

import com.iflytek.homework.R;

public class CoursewareIconHelper {

    /**
     * Matching is case-sensitive, so PDF gets the fallback icon; switching on a String throws
     * NullPointerException when type is null, so callers must pass a non-null value.
     */
    public static void showIcon(String type, ImageView img) {
        switch (type) {
            case "doc"://word
            case "docx":
                img.setBackgroundResource(R.drawable.courseware_icon2_word);
                break;
            case "xls"://excel
            case "xlsx":
                img.setBackgroundResource(R.drawable.courseware_icon2_excel);
                break;
            case "ppt"://ppt
            case "pptx":
                img.setBackgroundResource(R.drawable.courseware_icon2_ppt);
                break;
            case "pdf"://pdf
                img.setBackgroundResource(R.drawable.courseware_icon2_pdf);
                break;
            case "txt"://txt
                img.setBackgroundResource(R.drawable.courseware_icon2_txt);
                break;
            case "jpg"://pic
            case "jpeg"://pic
            case "png"://pic
            case "bmp"://pic
                img.setBackgroundResource(R.drawable.courseware_icon2_pic);
                break;
            case "mp3"://音乐
            case "wav"://音乐
            case "wma"://音乐
                img.setBackgroundResource(R.drawable.courseware_icon2_mp3);
                break;
            case "mp4"://视频
            case "mpeg"://视频
            case "avi"://视频
            case "wmv"://视频
                img.setBackgroundResource(R.drawable.courseware_icon2_video);
                break;
            case "zip"://压缩包
            case "rar"://压缩包
                img.setBackgroundResource(R.drawable.courseware_icon2_zip);
                break;
            // Covers every unlisted type, including gif, which the downloader treats as directly
            // previewable.
            default:
                img.setBackgroundResource(R.drawable.courseware_icon2_other);
                break;
        }
    }
}
