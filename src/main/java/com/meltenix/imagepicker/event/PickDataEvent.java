package com.meltenix.imagepicker.event;

import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;

import java.util.List;

/**
 * Posted by the gallery picker with the items chosen.
 */
public class PickDataEvent {
    private final List<ThumbnailBean> thumbnailBeanList;

    /**
     * Holds the given list itself; the picker passes a fresh copy of its selection.
     */
    public PickDataEvent(List<ThumbnailBean> thumbnailBeanList) {
        this.thumbnailBeanList = thumbnailBeanList;
    }

    public List<ThumbnailBean> getThumbnailBeanList() {
        return thumbnailBeanList;
    }
}
