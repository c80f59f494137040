package com.elvozo.download.datadownload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the download blocks of study files, one row per (url, block id), so a paused download
 * resumes from the bytes it had. All DAOs share one open helper, because workers on several
 * threads use it at once.
 */
public class DownloadDao {
    private static final String DB_NAME = "data_download.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "download_block";

    private static DbHelper helper;

    public DownloadDao(Context context) {
        synchronized (DownloadDao.class) {
            if (helper == null) {
                helper = new DbHelper(context.getApplicationContext());
            }
        }
    }

    /**
     * The blocks saved for url, in block id order; empty when there are none.
     */
    public List<DownloadBlock> getBlocks(String url) {
        List<DownloadBlock> blocks = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT block_id, url, start_pos, end_pos, downloaded FROM " + TABLE
                + " WHERE url = ? ORDER BY block_id", new String[]{url});
        try {
            while (cursor.moveToNext()) {
                blocks.add(new DownloadBlock(cursor.getInt(0), cursor.getString(1), cursor.getLong(2),
                        cursor.getLong(3), cursor.getLong(4)));
            }
        } finally {
            cursor.close();
        }
        return blocks;
    }

    public boolean isExists(String url, int id) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT 1 FROM " + TABLE + " WHERE url = ? AND block_id = ?",
                new String[]{url, String.valueOf(id)});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public void insertBlock(DownloadBlock block) {
        ContentValues values = new ContentValues();
        values.put("block_id", block.getId());
        values.put("url", block.getUrl());
        values.put("start_pos", block.getStart());
        values.put("end_pos", block.getEnd());
        values.put("downloaded", block.getDownloaded());
        helper.getWritableDatabase().insert(TABLE, null, values);
    }

    public void updateBlock(String url, int id, long downloaded) {
        ContentValues values = new ContentValues();
        values.put("downloaded", downloaded);
        helper.getWritableDatabase().update(TABLE, values, "url = ? AND block_id = ?",
                new String[]{url, String.valueOf(id)});
    }

    public void deleteBlock(String url, int id) {
        helper.getWritableDatabase().delete(TABLE, "url = ? AND block_id = ?",
                new String[]{url, String.valueOf(id)});
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, block_id INTEGER,"
                    + " url TEXT, start_pos INTEGER, end_pos INTEGER, downloaded INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
