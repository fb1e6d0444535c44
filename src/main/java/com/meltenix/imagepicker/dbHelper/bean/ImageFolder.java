/*
 * Holds one album for the picker: an optional directory, a display name and an item list. Callers
 * fill the list through getData, which returns the live list, and the count is that list's size.
 */
package com.meltenix.imagepicker.dbHelper.bean;

import java.util.ArrayList;

/**
 * An album (or gallery bucket): its folder, name and items.
 */
public class ImageFolder {
    private String dir;
    private String name;
    private final ArrayList<ThumbnailBean> data = new ArrayList<>();

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return data.size();
    }

    public ArrayList<ThumbnailBean> getData() {
        return data;
    }
}
