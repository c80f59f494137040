/*
 * Declares controls for Wi-Fi-only mode, automatic downloading, pausing and resuming, plus a
 * downloading check.
 */
package com.elvozo.download;

/**
 * 下载管理控制接口
 */
public interface DownloadController {
    void setWifiOnly(boolean wifiOnly);

    boolean isWifiOnly();

    void setAutoDownload(boolean isAutoDownload);

    void pause();

    void resume();

    boolean isDownloading();
}
