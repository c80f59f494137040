/*
 * Drives one download's state through xUtils callbacks: each lifecycle event sets the DownloadInfo
 * state and persists it through DownloadManager2.updateRecord. onLoading only updates in-memory
 * counters; a Handler started in onStarted ticks once a second, derives speed and writes the
 * record until onFinished removes its messages. cancel sets a flag and cancels the xUtils request
 * given to setCancelable. setDownloadManager must run before any callback fires, since the
 * callbacks dereference both fields.
 */
package com.elvozo.download;

import android.os.Handler;
import android.os.Message;

import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;

class DownloadCallback implements Callback.Cancelable, Callback.CommonCallback<File>, Callback.ProgressCallback<File> {
    protected DownloadManager2 downloadManager;
    protected DownloadInfo downloadInfo;
    protected Callback.Cancelable cancelable;
    protected boolean cancelled = false;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs
     * this callback, and that thread needs one. Each tick: speed = current − lastCurrent, clamped
     * at 0, e.g. 5,000 after 2,000 gives 3,000 for that second; then the record is saved and the
     * next tick is queued 1,000 ms later.
     */
    protected Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            //汇报网速
            downloadInfo.setSpeed(downloadInfo.getCurrent() - lastCurrent >= 0 ? downloadInfo.getCurrent() - lastCurrent : 0);
            try {
                downloadManager.updateRecord(downloadInfo, "onLoading");
            } catch (DbException e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessageDelayed(0, 1000);
            lastCurrent = downloadInfo.getCurrent();
        }
    };
    /**
     * Position seen at the previous tick; reset in onStarted so a resumed download's first speed
     * counts only new data.
     */
    long lastCurrent = 0;

    public DownloadInfo getDownloadInfo() {
        return this.downloadInfo;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }
    /**
     * 设置下载任务中心
     * @param downloadManager
     * @param downloadInfo
     */
    public void setDownloadManager(DownloadManager2 downloadManager,DownloadInfo downloadInfo){
        this.downloadManager=downloadManager;
        this.downloadInfo=downloadInfo;
    }
    public void setCancelable(Callback.Cancelable cancelable){
        this.cancelable=cancelable;
    }
    @Override
    public void onWaiting() {
        L.d("startDownload","onWaiting");
        try {
            downloadInfo.setState(DownloadState.WAITING);
            downloadManager.updateRecord(downloadInfo, "onWaiting");
            L.d("DownloadCallback %s","onWaiting");
        } catch (DbException e) {
            L.e(e.getMessage(),e);
        }
    }

    @Override
    public void onStarted() {
        L.d("startDownload","onStarted");
        try {
            downloadInfo.setState(DownloadState.STARTED);
            lastCurrent = downloadInfo.getCurrent();
            downloadManager.updateRecord(downloadInfo, "onStarted");
            // Starts the once-a-second tick loop; onFinished is what stops it.
            handler.sendEmptyMessage(0);
            L.d("DownloadCallback %s","onStarted");
        } catch (DbException e) {
            L.e(e.getMessage(),e);
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        if (isDownloading){
            downloadInfo.setState(DownloadState.STARTED);
            downloadInfo.setFileLength(total);
            downloadInfo.setCurrent(current);
            // Multiply before dividing, e.g. 100*3/4 = 75 while 3/4*100 = 0. A reply with no
            // length gives a total of 0, and the progress stays 0.
            downloadInfo.setProgress(total > 0 ? (int)(100 * current/total) : 0);
            L.d("DownloadCallback %s","onLoading" + String.valueOf(current) + "---" + String.valueOf(total));
        }
    }

    @Override
    public void onSuccess(File result) {
        // The lock is on the class, so success, error and cancel handling for all downloads run
        // one at a time.
        synchronized (DownloadCallback.class){
            downloadInfo.setState(DownloadState.FINISHED);
            try {
                downloadManager.updateRecord(downloadInfo, "onSuccess");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        synchronized (DownloadCallback.class){
            try {
                // Every error, whatever its cause, shows the same network toast.
                ToastUtil.showMessage("网络不给力，请检查网络设置");
                downloadInfo.setState(DownloadState.ERROR);
                downloadManager.updateRecord(downloadInfo, "onError");
                L.d("DownloadCallback %s","onError" + ex.toString() + ex.getMessage());
                ex.printStackTrace();
            } catch (DbException e) {
                L.e(e.getMessage(),e);
            }
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        synchronized (DownloadCallback.class){
            L.d("cancelable",cex.toString()+String.valueOf(DownloadManager2.deleting));
            // When the static deleting flag is false, the cancelled download is handed to the
            // manager's stop list.
            if (!DownloadManager2.deleting){
                downloadManager.addToStop(downloadInfo);
            }
        }
    }

    @Override
    public void onFinished() {
        // Resets the cancel flag and stops the tick loop, so no further speed updates are written.
        cancelled = false;
        handler.removeCallbacksAndMessages(null);
        L.d("OnClick","onFinished" + downloadInfo.getLabel());
    }

    @Override
    public void cancel() {
        // The flag is set whether or not a Cancelable was supplied; isCancelled reports it until
        // onFinished clears it.
        cancelled = true;
        if (cancelable!=null){
            L.d("cancelable","cancelable" + String.valueOf(cancelled));
            cancelable.cancel();
        }else {
            L.d("cancelable","null");
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
