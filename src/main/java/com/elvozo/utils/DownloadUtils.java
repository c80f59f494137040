/*
 * Both public methods build a request through enqueue, which sets the title, MIME type,
 * notification and destination and returns the download id from DownloadManager. downloadPdf keeps
 * that id and hands it with the manager to a DownloadCompleteReceiver registered for notification
 * clicks; downloadApk only enqueues.
 */
package com.elvozo.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

/**
 * Hands single-file downloads (the app update, study PDFs) to Android's DownloadManager, which
 * shows their progress in a notification.
 */
public class DownloadUtils {

    private static final String APK_MIME = "application/vnd.android.package-archive";
    private static final String PDF_MIME = "application/pdf";

    private DownloadUtils() {
    }

    /**
     * Downloads the new version into the public Downloads folder; tapping the finished
     * notification opens the installer.
     */
    public static void downloadApk(Context context, String url) {
        // The name comes from the URL's last path segment: ".../app-2.apk" keeps "app-2.apk",
        // while a URL ending in "/latest" falls back to the package name plus ".apk".
        String fileName = Uri.parse(url).getLastPathSegment();
        if (StringUtils.isNullOrEmpty(fileName) || !fileName.endsWith(".apk")) {
            fileName = context.getPackageName() + ".apk";
        }
        enqueue(context, url, fileName, APK_MIME);
    }

    /**
     * Downloads a study file into the public Downloads folder. Tapping the notification while it
     * runs offers to cancel it.
     */
    public static void downloadPdf(Activity activity, String url, String fileName) {
        // The returned id tells the receiver which download its clicks belong to.
        long id = enqueue(activity, url, fileName, PDF_MIME);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadCompleteReceiver receiver = new DownloadCompleteReceiver(id, manager);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        activity.registerReceiver(receiver, filter);
    }

    private static long enqueue(Context context, String url, String fileName, String mimeType) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        request.setMimeType(mimeType);
        // VISIBLE_NOTIFY_COMPLETED keeps the notification shown while the download runs and after
        // it finishes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file name is used as given, and the public Downloads folder puts the file outside
        // the app's own storage.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return manager.enqueue(request);
    }
}
