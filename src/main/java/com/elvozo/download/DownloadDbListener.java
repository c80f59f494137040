/*
 * Receives a download record whenever one is created, updated or removed.
 */
package com.elvozo.download;

public interface DownloadDbListener {
    void onCreated(DownloadInfo info);

    void onUpdated(DownloadInfo info);

    void onRemoved(DownloadInfo info);
}
