/*
 * Carries items that left the vault from a preview to subscribers, together with the positions
 * they had and a refresh flag that starts true.
 */
package com.meltenix.imagepicker.event;

import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Posted when items left the vault (restored or deleted) from the preview.
 */
public class DecodeEvent {
    private ArrayList<ThumbnailBean> thumbnailBeanList = new ArrayList<>();
    private final List<Integer> indexList = new ArrayList<>();
    private boolean needRefresh = true;

    public ArrayList<ThumbnailBean> getThumbnailBeanList() {
        return thumbnailBeanList;
    }

    public void setThumbnailBeanList(ArrayList<ThumbnailBean> thumbnailBeanList) {
        // Replaces the list reference, so the caller's own list is kept rather than copied.
        this.thumbnailBeanList = thumbnailBeanList;
    }

    public void addIndexList(int index) {
        indexList.add(index);
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }
}
