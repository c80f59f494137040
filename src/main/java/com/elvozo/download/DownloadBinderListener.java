/*
 * Notified by DownloadBinderHolder when the download service binder arrives or goes away.
 */
package com.elvozo.download;

public interface DownloadBinderListener {

    public void onConnected(DownloadService.DownloadBinder binder);

    public void onDisconnected();
}
