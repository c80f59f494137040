/*
 * Fixed download and cache folder paths under the external storage root, computed once at class
 * load, plus a mutable course level.
 */
package com.elvozo.config;

import android.os.Environment;

public class StoragePaths{
    /** 外部存储根目录 */
    public static final String externalRoot = Environment.getExternalStorageDirectory().getPath();
    public static final String downloadDir = externalRoot + "/chk/download/";
    public static final String cacheDir = externalRoot + "/chk/cache/";

    /** 当前课程级别 0/1/2，取自偏好 "level" */
    public static int courseLevel = 1;
}
