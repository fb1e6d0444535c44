/*
 * Plain holder of one item's size, date and paths, filled through its constructors and setters.
 */
package com.meltenix.imagepicker.dbHelper.bean;

/**
 * One item of an encode or decode task. albumPath is the album folder on encode and the item's
 * marker file in it on decode.
 */
public class EncryptBean {
    private long size;
    private long date;
    /**
     * Gallery path the item came from; PathUtils.md5 of it names the payload, the temp copy and
     * the marker.
     */
    private String originalPath;
    private String albumPath;
    /**
     * Decrypted copy under AppDirs.tempDir.
     */
    private String tempPath;
    /**
     * XOR-encrypted payload under AppDirs.encodeDir.
     */
    private String encodePath;

    public EncryptBean() {
    }

    /**
     * Leaves tempPath and encodePath null until the setters fill them.
     */
    public EncryptBean(long size, long date, String originalPath, String albumPath) {
        this.size = size;
        this.date = date;
        this.originalPath = originalPath;
        this.albumPath = albumPath;
    }

    /**
     * Leaves size at 0; both file paths are given up front.
     */
    public EncryptBean(String tempPath, String encodePath, String originalPath, long date, String albumPath) {
        this.tempPath = tempPath;
        this.encodePath = encodePath;
        this.originalPath = originalPath;
        this.date = date;
        this.albumPath = albumPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public String getEncodePath() {
        return encodePath;
    }

    public void setEncodePath(String encodePath) {
        this.encodePath = encodePath;
    }

    public String getAlbumPath() {
        return albumPath;
    }
}
