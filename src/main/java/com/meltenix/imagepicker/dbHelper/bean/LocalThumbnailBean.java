package com.meltenix.imagepicker.dbHelper.bean;

/**
 * The record of a vault item kept by EventSender: original path, MIME type, date.
 */
public class LocalThumbnailBean {
    private String path;
    private String type;
    private long date;

    /**
     * No setters: path, type and date stay as constructed.
     */
    public LocalThumbnailBean(String path, String type, long date) {
        this.path = path;
        this.type = type;
        this.date = date;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }

    public long getDate() {
        return date;
    }
}
