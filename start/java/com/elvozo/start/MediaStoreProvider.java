/*
 * Serves picked pictures as content URIs inside the test. add registers the provider under the
 * media store authority and appends the file's absolute path to a static list, and the path's
 * index becomes the id at the end of the external images URI. A later query parses that id back
 * and answers with a one-row cursor holding the path and the id, or with an empty cursor for an id
 * the list does not have.
 */
package com.elvozo.start;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The host's media store for a picture picked from the gallery: the pick answers with a content URI,
 * and a query for its columns gives the picture's file path (DATA) and id, as Android's media
 * provider does. Robolectric has no media provider of its own.
 */
public class MediaStoreProvider extends ContentProvider {

    /**
     * Index i is the picture whose URI ends in /i; entries are never removed, so an id always
     * keeps its picture for the rest of the run.
     */
    private static final List<String> PICTURES = new ArrayList<>();

    /** Registers the provider for this app and returns the picture's content URI. */
    static Uri add(File picture) {
        // A provider is set up again on every add, but every instance reads the same static list,
        // so URIs handed out earlier still resolve.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        PICTURES.add(picture.getAbsolutePath());
        // The new path's index: the first picture gets id 0, the second id 1.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PICTURES.size() - 1);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int id = (int) ContentUris.parseId(uri);
        // With no projection the row holds _ID first, then DATA.
        String[] columns = projection != null ? projection : new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        // An id that is negative or past the list's end gives a cursor with the columns but no
        // rows.
        if (id >= 0 && id < PICTURES.size()) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = MediaStore.Images.Media.DATA.equals(columns[i]) ? PICTURES.get(id)
                        : MediaStore.Images.Media._ID.equals(columns[i]) ? id : null;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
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
