/*
 * Registers itself under the MediaStore authority and answers every query from one static row
 * list. Rows are split by whether the query URI is a video URI and whether the row's MIME type
 * starts with "video/". Each row is placed under the query's projection in order, so the values
 * must match that projection's columns in count and order. The other provider operations do
 * nothing.
 */
package com.meltenix.imagepicker.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's media index for tests: a "media" provider answering the picker's query with the
 * rows added here (path, MIME type, date added in seconds), whatever the images/videos table.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Static because Robolectric creates the provider instance itself; tests fill the list through
     * install.
     */
    private static final List<Object[]> rows = new ArrayList<>();

    public static void install(Object[]... media) {
        // Replaces the rows instead of appending, so rows from an earlier install do not carry
        // over.
        rows.clear();
        for (Object[] row : media) {
            rows.add(row);
        }
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Selection, arguments and sort order are ignored, so rows come back in install order.
        MatrixCursor cursor = new MatrixCursor(projection);
        boolean video = uri.toString().contains("/video/");
        for (Object[] row : rows) {
            // An image URI gets every row that is not a video, and a video URI gets every "video/"
            // row.
            if (((String) row[1]).startsWith("video/") == video) {
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
