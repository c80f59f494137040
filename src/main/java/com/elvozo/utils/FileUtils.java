/*
 * Static helpers over java.io.File: recursive delete and size, an existence check, file creation
 * and a choice of storage root. deleteFile and getFileSize walk a folder depth first, handling
 * children before the folder itself.
 */
package com.elvozo.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * File helpers for downloads, photos and the app's storage folder.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * Deletes a file, or a folder with everything in it. A null or missing path does nothing.
     */
    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles gives null for a plain file, so a file skips the loop and is deleted directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because File.delete removes only empty folders; a failing
                // child is not reported, but the folder's delete then fails and returns false.
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * The size in bytes of a file, or of everything in a folder; 0 when it does not exist.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // A folder with files of 1,000 and 2,500 bytes and a subfolder holding 500 bytes
                // gives 4,000.
                size += getFileSize(child);
            }
        }
        return size;
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /**
     * Creates the empty file name in dir, and dir when missing; an existing file is kept.
     */
    public static File createFile(String dir, String name) throws IOException {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, name);
        // createNewFile returns false for an existing file and leaves it untouched; it throws
        // IOException when the file cannot be created.
        file.createNewFile();
        return file;
    }

    /**
     * The external storage root when it is mounted, else the app's private files folder.
     */
    public static String getStoragePath(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getPath();
        }
        return context.getFilesDir().getPath();
    }
}
