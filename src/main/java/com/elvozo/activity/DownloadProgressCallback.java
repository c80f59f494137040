/*
 * Reports the progress of an xUtils file download back to StudyActivity, whose activity field must
 * be set before the request starts. Waiting shows the activity's loading dialog, and success or
 * error hides it; the other callbacks only log. On success the downloaded file is handed to the
 * system chooser as a PDF.
 */
package com.elvozo.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import java.io.File;

import org.xutils.common.Callback;

class DownloadProgressCallback implements Callback.ProgressCallback<File> {
    StudyActivity activity;

    @Override
    public void onWaiting() {
        activity.showLoadingDialog();
        L.e("download:%s", "waiting");
    }

    @Override
    public void onStarted() {
        L.e("download:%s", "onStarted");
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        // current is only logged, so no progress reaches the screen.
        L.e("download:%s", "" + current);
    }

    @Override
    public void onSuccess(File result) {
        activity.hideLoading();
        L.e("download:%s", "onSuccess");
        File youFile = result;
        Intent rate = new Intent(Intent.ACTION_VIEW);
        rate.setDataAndType(Uri.fromFile(youFile), "application/pdf");
        // NO_HISTORY keeps the PDF viewer off the back stack once the user leaves it.
        rate.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        Intent chooser = Intent.createChooser(rate, "打开");//调用系统打开pdf文件的功能对话框
        try {
            activity.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showMessage("没有相应打开pdf文件的应用");
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        activity.hideLoading();
        ToastUtil.showMessage("下载失败");
        L.e("download:%s", "onError");
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        L.e("download:%s", "onCancelled");
    }

    @Override
    public void onFinished() {
        L.e("download:%s", "onFinished");
    }
}
