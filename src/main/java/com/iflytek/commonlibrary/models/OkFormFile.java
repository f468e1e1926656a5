/*
 * Pairs a file to upload in a multipart form with the content type string to send for it; neither
 * value is checked or derived here.
 */
package com.iflytek.commonlibrary.models;

import java.io.File;

/**
 * 表单上传的文件及其类型
 */
public class OkFormFile {

    private File file;
    private String contentType;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
