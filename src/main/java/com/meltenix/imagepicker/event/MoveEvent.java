package com.meltenix.imagepicker.event;

import java.util.ArrayList;

/**
 * Posted when items were moved to another album (their marker paths before the move).
 */
public class MoveEvent {
    private ArrayList<String> paths;

    /**
     * Stores the caller's list as given, so later changes to it show through.
     */
    public void setPaths(ArrayList<String> paths) {
        this.paths = paths;
    }
}
