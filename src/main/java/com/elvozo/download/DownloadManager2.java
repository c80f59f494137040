/*
 * Runs a one-at-a-time download queue on top of DownloadDbManager. currentInfo is the active task,
 * waitingList holds queued tasks and stoppedList paused ones. addDownload saves a record and then
 * starts or queues it. State changes come back through updateRecord, which routes FINISHED to
 * completeDownload and ERROR to errorDownload; both clear currentInfo and call startNext. Non-VOD
 * tasks use an xUtils HTTP request whose callback is kept by URL so stopDownload can cancel it. On
 * creation, records left STARTED or WAITING are loaded and marked STOPPED, so nothing resumes on
 * its own.
 */
package com.elvozo.download;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.elvozo.activity.OffLineActivity;
import com.elvozo.utils.AppForegroundMonitor;
import com.elvozo.utils.FileUtils;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownloadManager2 {
    /**
     * Static, so setDeleting changes the value for every caller.
     */
    public static boolean deleting = false;
    private static DownloadManager2 instance;
    private static DownloadDbListener dbListener;
    /**
     * 下载条目数据库
     */
    private DownloadDbManager dbManager;
    /**
     * 线程池
     */
    private final Executor executor = new PriorityExecutor(1, true);
    /**
     * Every task started while this manager lives, in start order; a restarted task keeps its
     * slot. Entries leave only on completion or delete.
     */
    private final List<DownloadInfo> downloadingList = new CopyOnWriteArrayList<>();
    /**
     * The head (index 0) is what startNext starts next.
     */
    private CopyOnWriteArrayList<DownloadInfo> waitingList = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<DownloadInfo> stoppedList = new CopyOnWriteArrayList<>();
    /**
     * The one task being downloaded, or null when idle. startDownload sets it; completion, error
     * and stopDownload clear it.
     */
    private DownloadInfo currentInfo;
    /**
     * Keyed by URL, so two records with the same URL share one slot. The value is the callback
     * that cancels a non-VOD request.
     */
    private final ConcurrentHashMap<String, DownloadCallback> cancelableMap = new ConcurrentHashMap<>(100);
    private DownloadFlags flags;

    /**
     * The restore queries run on background tasks, so the lists fill only after the constructor
     * has returned and flags is set.
     */
    private DownloadManager2() {
        dbManager = DownloadDbManager.getInstance();
        waitingList.clear();
        stoppedList.clear();
        restoreStarted();
        restoreWaiting();
        flags = new DownloadFlags();
    }

    public void setDeleting(boolean deleting) {
        this.deleting = deleting;
    }

    public void pauseAll() {
        pauseAllDownloads();
    }

    public DownloadInfo getCurrentInfo() {
        return currentInfo;
    }

    public void setDbListener(DownloadDbListener mDbListener) {
        // Kept statically, so it stays in place for all callers until clearDbListener; only one
        // listener is held at a time.
        dbListener = mDbListener;
    }

    public void clearDbListener() {
        dbListener = null;
    }

    /**
     * Double-checked locking; the first call also starts the restore queries in the constructor.
     */
    public static DownloadManager2 getInstance() {
        if (instance == null) {
            synchronized (DownloadManager2.class) {
                if (instance == null) {
                    instance = new DownloadManager2();
                }
            }
        }

        return instance;
    }

    /**
     * 下载完成
     *
     * @param info
     */
    public void completeDownload(DownloadInfo info) {

        // Order matters here. The task leaves cancelableMap and downloadingList before
        // linkDownload ties it to its chapter. currentInfo is cleared before startNext, so an
        // empty queue leaves the manager idle.
        notifyFinished(info);
        cancelableMap.remove(info.getUrl());
        removeFromList(downloadingList, info);
        ChapterDBManager.getInstance().linkDownload(info);
        if (dbListener != null) {
            // A finished task reaches the listener as onRemoved, not onUpdated.
            dbListener.onRemoved(info);
        }
        currentInfo = null;
        startNext();
    }

    public void errorDownload(DownloadInfo info) {

        // The queue moves on before the listener hears the error state, so the next task may
        // already be running when notifyUpdated fires.
        currentInfo = null;
        startNext();
        notifyUpdated(info);
    }

    public void notifyCreated(DownloadInfo info) {
        if (null != dbListener)
            dbListener.onCreated(info);
        else
            L.d("DBUpdataInterface", "null");
    }

    public void notifyUpdated(DownloadInfo info) {
        if (null != dbListener) {
            dbListener.onUpdated(info);
            L.d("DBUpdataInterface", String.valueOf(info.getCurrent()));
        } else
            L.d("DBUpdataInterface", "null");
    }

    /**
     * 写数据库
     *
     * @param info
     * @throws DbException
     */
    public void createRecord(DownloadInfo info) throws DbException {
        // The record is saved asynchronously; of the callbacks, only the save is used, to announce
        // creation.
        dbManager.insertDownload(info, new ChapterCallback<DownloadInfo>() {

            @Override
            public void onSaved(DownloadInfo info) {
                L.d("updataDB----onCreate", "onCreate");
                notifyCreated(info);
            }

            @Override
            public void onUpdated(DownloadInfo info) {

            }

            @Override
            public void onRemoved(DownloadInfo info) {

            }

            @Override
            public void onListFound(List<DownloadInfo> list) {

            }
        });
    }


    public void updateRecord(DownloadInfo info, final String msg) throws DbException {
        L.d("updataDB", "updataDB---" + msg);
        dbManager.updateDownload(info, new ChapterCallback<DownloadInfo>() {
            @Override
            public void onUpdated(DownloadInfo info) {
                // The persisted state decides what follows. FINISHED completes the task, ERROR
                // drops it and starts the next, and anything else is reported to the listener as
                // progress. Completion therefore waits until the final state has been written.
                if (info.getState().value() == DownloadState.FINISHED.value()) {
                    L.d("updataDB----onCreate", "onSeccess" + msg);
                    completeDownload(info);
                } else if (info.getState().value() == DownloadState.ERROR.value()) {
                    errorDownload(info);
                } else {
                    L.d("updataDB----onCreate", "onUpdata" + msg);
                    notifyUpdated(info);
                }

            }

            @Override
            public void onSaved(DownloadInfo info) {
                L.d("updataDB----onCreate", "onCreate" + msg);
            }

            @Override
            public void onRemoved(DownloadInfo info) {

            }

            @Override
            public void onListFound(List<DownloadInfo> list) {

            }
        });
    }

    /**
     * 发出url下载请求，开始下载，或者加入等待序列
     *
     * @param info
     */
    public void addDownload(DownloadInfo info) {
        // The record is written before any queue decision, but the write is asynchronous, so the
        // download may start before the row exists.
        try {
            createRecord(info);
        } catch (DbException e) {
            e.printStackTrace();
        }

        // When idle, the task starts at once unless it already sits in waitingList, in which case
        // nothing happens.
        if (currentInfo == null) {
            if (!containsInfo(waitingList, info)) {
                try {
                    L.d("addToDownload", "addToDownload--down" + info.getLabel());
                    startDownload(info);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // 如果当前下载中任务列表中没有这一条
            if (!currentInfo.equals(info) && (!containsInfo(waitingList, info))) {
                // When busy, a task that is neither current nor waiting is queued. A paused task
                // leaves stoppedList first, so it is never in both lists.
                if (containsInfo(stoppedList, info)) {
                    removeFromList(stoppedList, info);
                }

                addToWait(info);
            }
        }
    }

    /**
     * 加入等待队列
     *
     * @param info
     */
    public void addToWait(DownloadInfo info) {
        // The state is set before the save, so the stored row reads WAITING.
        info.setState(DownloadState.WAITING);

        waitingList.add(info);

        try {
            updateRecord(info, "addToWait");
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 加入暂停队列，保存数据
     *
     * @param info
     */
    public void addToStop(DownloadInfo info) {
        L.d("updataDB", "addToStop");
        info.setState(DownloadState.STOPPED);

        stoppedList.add(info);

        try {
            updateRecord(info, "addToStop");
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 停止当前任务
     */
    public void stopCurrent() {
        if (currentInfo != null) {
            // Passing true means stopDownload does not start the next waiting task.
            stopDownload(currentInfo, true);
        }

    }

    /**
     * 注册下载任务：
     *
     * @param info
     */
    public synchronized void registerVodTask(DownloadInfo info) {
        // No HTTP request is made here; the callback is only bound to the task and stored so it
        // can be found by URL.
        DownloadCallback callback = new DownloadCallback();
        callback.setDownloadManager(this, info);
        cancelableMap.put(info.getUrl(), callback);
        if (flags == null) {
            flags = new DownloadFlags();
        }
    }

    /**
     * 增加下载之后更新状态
     *
     * @param info
     * @throws DbException
     */
    public synchronized void startDownload(DownloadInfo info) throws DbException {
        // Progress is matched to the file on disk before the request is built, so auto-resume
        // continues from the real size.
        dbManager.repairDownloadState(info);
        if (containsInfo(waitingList, info)) {
            removeFromList(waitingList, info);
        } else if (containsInfo(stoppedList, info)) {
            removeFromList(stoppedList, info);
        }

        // Set before the request starts, so addDownload sees the manager as busy right away.
        currentInfo = info;

        if (info.isVod()) {
            registerVodTask(info);
        } else {
            DownloadCallback callback = new DownloadCallback();
            callback.setDownloadManager(this, info);
            RequestParams params = new RequestParams(info.getUrl());
            // 60 seconds, given in milliseconds.
            params.setConnectTimeout(60 * 1000);
            params.setAutoResume(info.isAutoResume());
            params.setAutoRename(info.isAutoRename());
            params.setCacheSize(1000000000);
            params.setSaveFilePath(info.getFileSavePath());
            // The executor has a pool size of one, so the HTTP downloads it runs cannot overlap.
            params.setExecutor(executor);
            params.setCancelFast(true);
            // The Cancelable is handed to the callback and the callback is stored by URL, which is
            // what stopDownload cancels later.
            Callback.Cancelable cancelable = x.http().get(params, callback);
            callback.setCancelable(cancelable);
            cancelableMap.put(info.getUrl(), callback);
        }

        // Example: with [A, B, C] and B restarted, B is removed and put back at index 1, giving
        // [A, B, C] with the new instance in place of the old one.
        if (downloadingList.contains(info)) {
            int pos = downloadingList.indexOf(info);
            downloadingList.remove(info);
            downloadingList.add(pos, info);
        } else {
            downloadingList.add(info);
        }
    }

    private boolean containsInfo(List<DownloadInfo> list, DownloadInfo info) {
        // Matches with equals; a null list, an empty list or a null info all give false.
        if (list == null) return false;

        if (list.isEmpty() || info == null)
            return false;


        for (DownloadInfo item : list) {
            if (item.getUrl() == null || info.getUrl() == null) {
                return false;
            }
            if (item.equals(info)) {
                return true;
            }
        }

        return false;
    }

    private void removeFromList(List<DownloadInfo> list, DownloadInfo info) {
        if (list == null || list.isEmpty()) return;

        // Iterating a CopyOnWriteArrayList walks a snapshot, so removing inside the loop is
        // allowed and every equal entry goes.
        for (DownloadInfo item : list) {
            if (item.equals(info)) {
                list.remove(item);
            }
        }
    }

    public void deleteAll(List<DownloadInfo> infos) {
        for (DownloadInfo info : infos) {
            deleteDownload(info);
        }
    }

    public void deleteDownload(DownloadInfo info) {
        // All cleanup runs in onRemoved, which deleteAsync calls whether the row delete succeeded
        // or failed.
        dbManager.deleteAsync(info, new ChapterCallback<DownloadInfo>() {
            @Override
            public void onRemoved(DownloadInfo info) {
                if (currentInfo != null && info.getUrl().equals(currentInfo.getUrl())) {
                    // true keeps stopDownload from starting another task; the check at the end of
                    // this callback does that instead.
                    stopDownload(info, true);
                }

                if (info.isVod()) {

                }

                removeFromList(stoppedList, info);
                removeFromList(waitingList, info);
                removeFromList(downloadingList, info);

                cancelableMap.remove(info.getUrl());

                // Example: for a save path ending in a.mp4 this removes a.mp4, a.mp4.tmp and, for
                // VOD, the folder holding them.
                FileUtils.deleteFile(info.getFileSavePath());
                FileUtils.deleteFile(info.getFileSavePath() + ".tmp");

                if (info.isVod()) {
                    FileUtils.deleteFile(new File(info.getFileSavePath()).getParentFile());
                }

                // 解绑节点
                ChapterDBManager.getInstance().unlinkDownloadFromNode(info.getNodeid(), info);

                if (dbListener != null) dbListener.onRemoved(info);

                // The next task starts only when nothing is running, so deleting a queued item
                // never interrupts the current one.
                if (currentInfo == null) {
                    startNext();
                }
            }

            @Override
            public void onUpdated(DownloadInfo info) {

            }

            @Override
            public void onSaved(DownloadInfo info) {

            }

            @Override
            public void onListFound(List<DownloadInfo> list) {

            }
        });
    }

    /**
     * 先停止当前下载
     *
     * @param info
     */
    public void stopDownload(DownloadInfo info, boolean doNext) {
        if (info == null) {
            return;
        }

        // VOD tasks have no HTTP request to cancel; for them only currentInfo is cleared.
        if (!info.isVod()) {
            Callback.Cancelable cancelable = cancelableMap.get(info.getUrl());
            if (cancelable != null) {
                cancelable.cancel();
            }
        }

        currentInfo = null;

        // startNext runs only when doNext is false; true leaves the queue idle.
        if (!doNext) {
            startNext();
        }
    }

    public void startNext() {
        try {
            if (waitingList != null && !waitingList.isEmpty()) {
                // startDownload removes the head from waitingList, so repeated calls walk the
                // queue in order.
                startDownload(waitingList.get(0));
            }
        } catch (DbException e) {
            e.printStackTrace();

        }
    }

    public void pauseAllDownloads() {
        // Stops without starting the next task, then moves every waiting task to stoppedList and
        // saves STOPPED for each; the loop walks a snapshot, so removal inside it is allowed.
        stopCurrent();

        for (DownloadInfo info : waitingList) {
            removeFromList(waitingList, info);
            addToStop(info);
        }
    }

    /**
     * 恢复开始状态
     */
    public void restoreStarted() {
        dbManager.queryByState(new ChapterCallback<DownloadInfo>() {

            @Override
            public void onUpdated(DownloadInfo info) {

            }

            @Override
            public void onRemoved(DownloadInfo info) {

            }

            @Override
            public void onSaved(DownloadInfo info) {

            }

            @Override
            public void onListFound(List<DownloadInfo> list) {
                if (list == null || list.isEmpty()) {
                    return;
                }

                // Only the first STARTED record, the oldest by createTime, is marked stopped here.
                currentInfo = list.get(0);
                if (currentInfo != null) {
                    addToStop(currentInfo);
                    currentInfo = null;
                }
            }
        }, DownloadState.STARTED);
    }

    /**
     * 恢复等待状态
     */
    public void restoreWaiting() {
        dbManager.queryByState(new ChapterCallback<DownloadInfo>() {
            @Override
            public void onUpdated(DownloadInfo info) {

            }

            @Override
            public void onRemoved(DownloadInfo info) {
            }

            @Override
            public void onSaved(DownloadInfo info) {
            }

            @Override
            public void onListFound(List<DownloadInfo> list) {
                if (list == null || list.isEmpty())
                    return;

                // Stored WAITING records are queued and then all moved to stoppedList;
                // restoreStartedToStopped separately adds STARTED records to stoppedList.
                for (DownloadInfo info : list) {
                    waitingList.add(info);
                }

                restoreStartedToStopped();

                for (DownloadInfo info : waitingList) {
                    removeFromList(waitingList, info);
                    addToStop(info);
                }
            }
        }, DownloadState.WAITING);
    }

    public void restoreStartedToStopped() {
        dbManager.queryByState(new ChapterCallback<DownloadInfo>() {
            @Override
            public void onUpdated(DownloadInfo info) {
            }

            @Override
            public void onRemoved(DownloadInfo info) {
            }

            @Override
            public void onSaved(DownloadInfo info) {
            }

            @Override
            public void onListFound(List<DownloadInfo> list) {

                for (DownloadInfo info : list) {
                    stoppedList.add(info);
                }
            }
        }, DownloadState.STARTED);
    }

    public void queryDownloads(final ChapterCallback<DownloadInfo> callback) {

        // FINISHED records are left out because the query names only these four states.
        dbManager.queryByState(callback, DownloadState.STARTED, DownloadState.STOPPED, DownloadState.WAITING, DownloadState.ERROR);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void notifyFinished(DownloadInfo result) {
        // In the foreground a toast is shown; otherwise a notification that opens OffLineActivity
        // is posted.
        if (AppForegroundMonitor.getInstance().isAppInForeground())
            ToastUtil.showMessage(result.getLabel() + "已下载完成");
        else {
            Intent intent = new Intent(x.app(), OffLineActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(x.app(), 0, intent, 0);
            Notification notification = new Notification.Builder(x.app()).setSmallIcon(android.R.drawable.stat_sys_download_done).setTicker(result.getLabel() + "已下载完成").setContentIntent(contentIntent).setNumber(1).build();
            // FLAG_AUTO_CANCEL dismisses the notification once it is tapped.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            NotificationManager notificationManager = (NotificationManager) x.app().getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 1 means each new completion notification replaces the previous one.
            notificationManager.notify(1, notification);
        }
    }
}
