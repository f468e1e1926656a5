package com.iflytek.homework.module.analysis.mcv;

/**
 * One picture of the analysis material as saved to the server: its path (or thumbnail url), id,
 * title, size in bytes and upload guid.
 */
public class PicInfo {
    private String path;
    private String id;
    private String title;
    private int size;
    private String guid;

    public PicInfo(String path, String id, String title, int size, String guid) {
        this.path = path;
        this.id = id;
        this.title = title;
        this.size = size;
        this.guid = guid;
    }

    public String getPath() {
        return path;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return size;
    }

    public String getGuid() {
        return guid;
    }
}
