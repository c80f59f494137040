/*
 * Download record that extends DownloadInfo with a display title and a progress percentage.
 */
package com.elvozo.modle;

import com.elvozo.download.DownloadInfo;

public class DownloadModle extends DownloadInfo {
    public String title;
    // 进度条的 百分比
    public int progress;
}
