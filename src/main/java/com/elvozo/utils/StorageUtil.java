/*
 * Two static checks on external storage; hasEnoughSpace first requires it mounted, then compares
 * the free bytes with MIN_FREE_BYTES.
 */
package com.elvozo.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * Checks on the external storage that downloads are saved to.
 */
public class StorageUtil {

    /** Free space a download needs at least: 100 MB. */
    private static final long MIN_FREE_BYTES = 100L * 1024 * 1024;

    private StorageUtil() {
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasEnoughSpace() {
        if (!isSdCardMounted()) {
            return false;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // getAvailableBytes counts space the app may use; exactly 104,857,600 free bytes still
        // passes.
        return stat.getAvailableBytes() >= MIN_FREE_BYTES;
    }
}
