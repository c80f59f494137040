/*
 * Background service that turns start, pause and delete intents into DownloadWorker instances,
 * keyed by the FileInfo file name. On start, PrepareThread asks the server for the content length,
 * creates the target file in downloadDir at that size, and posts the FileInfo to the handler. The
 * handler creates the worker and puts it in both maps. Pause and delete only set flags that the
 * worker's read loop checks. Delete also drops the saved block and broadcasts ACTION_UPDATE with
 * finished -1, the value DownloadTask treats as "reset".
 */
package com.elvozo.download.datadownload;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.elvozo.app.AccountApplication;
import com.qian.re.android_base.log.L;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadService extends Service {
    /**
     * Resolved once, when the class loads, from the application context. DownloadWorker reads this
     * same directory, so both sides agree on where the file lives.
     */
    public final static File downloadDir=AccountApplication.getInstance().getApplicationContext().getExternalFilesDir("chk/download");
    /**
     * Holds only active workers. Pause removes a worker from here but leaves it in allTasks, so a
     * later delete can still find and cancel it, and a new start can create a fresh worker.
     */
    private Map<String, DownloadWorker> runningTasks = new LinkedHashMap<String, DownloadWorker>();
    private Map<String, DownloadWorker> allTasks = new LinkedHashMap<String, DownloadWorker>();


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; commands arrive only through startService intents.
        return null;
    }

    /**
     * Builds the file under downloadDir and compares canonical paths, so names that escape the
     * directory fail with IOException. Appending the separator also rejects a sibling:
     * "../download2/a" resolves to ".../chk/download2/a", which starts with ".../chk/download" but
     * not with ".../chk/download/".
     */
    private static File resolveInDownloadDir(String name) throws IOException {
        File file = new File(downloadDir, name);
        String base = downloadDir.getCanonicalPath();
        if (!file.getCanonicalPath().startsWith(base + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    /**
     * 下载服务的主控制代码
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no command, so the call falls through to the default result.
        if (intent == null) return super.onStartCommand(intent, flags, startId);

        // 如果是开始下载的命令
        if ("ACTION_START".equals(intent.getAction())) {
            // The length request is network I/O, which Android does not allow on the main thread,
            // so it runs on its own thread.
            FileInfo fileInfo = (FileInfo) intent.getSerializableExtra("fileinfo");
            // 启动线程开始下载
            new PrepareThread(fileInfo).start();

        } else if ("ACTION_PAUSE".equals(intent.getAction())) {
            // 如果是暂停下载的命令
            FileInfo fileInfo = (FileInfo) intent.getSerializableExtra("fileinfo");
            // The worker saves its progress and stops at its next read. A later ACTION_START then
            // builds a new worker, and that worker resumes from the saved block.
            DownloadWorker worker = runningTasks.get(fileInfo.getFileName());
            if (worker != null) {
                worker.paused = true;
                runningTasks.remove(fileInfo.getFileName());
            }

        } else if ("ACTION_DELETE".equals(intent.getAction())) {
            FileInfo fileInfo = (FileInfo) intent.getSerializableExtra("fileinfo");
            // Looks in allTasks so that paused downloads can be deleted too. Deleting the block
            // means a later start begins again at byte 0. The -1 broadcast is sent even when no
            // worker is found.
            DownloadWorker worker = allTasks.get(fileInfo.getFileName());
            if (worker != null) {
                worker.cancelled = true;
                worker.dao.deleteBlock(fileInfo.getUrl(),fileInfo.getId());
                allTasks.remove(fileInfo.getFileName());
                runningTasks.remove(fileInfo.getFileName());
            }
            Intent i = new Intent("ACTION_UPDATE");
            i.putExtra("finished", -1);
            i.putExtra("url", fileInfo.getUrl());
            sendBroadcast(i);
        }


        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //对所有正在下载的任务暂停的标志进行设置，然后清除所有任务对象
        for (DownloadWorker worker : runningTasks.values()) worker.paused = true;

        runningTasks.clear();
        runningTasks = null;


    }


    /**
     * Created while the service is constructed, so messages run on the main thread, alongside
     * onStartCommand. Message 0 carries a FileInfo whose length is already set. The containsKey
     * check stops a second start for the same name from creating a duplicate worker.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    FileInfo fileInfo = (FileInfo) msg.obj;
                    if (!runningTasks.containsKey(fileInfo.getFileName())) {

                        DownloadWorker task = new DownloadWorker(DownloadService.this, fileInfo);

                        runningTasks.put(fileInfo.getFileName(), task);
                        allTasks.put(fileInfo.getFileName(), task);
                        task.start();
                    }
            }

        }
    };
    /**
     * Runs once per start command. It either posts the prepared FileInfo to the handler or
     * broadcasts -1; it never downloads content itself.
     */
    class PrepareThread extends Thread {
        private FileInfo fileInfo = null;
        public PrepareThread(FileInfo fileInfo) {
            this.fileInfo = fileInfo;
        }
        @Override
        public void run() {

            HttpURLConnection connection = null;
            RandomAccessFile randomFile = null;
            try {
                URL url = new URL(fileInfo.getUrl());
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(3 * 1000);
                connection.setRequestMethod("GET");

                int length = -1;

                if (connection.getResponseCode() == 200) {
                    length = connection.getContentLength();
                }

                // A non-200 reply or an unknown content length goes to the catch below, which
                // broadcasts -1; no worker is created.
                if (length < 0) throw new IOException("no content length");

                L.e("downpdfpath: %s",downloadDir.getAbsolutePath().toString());


                if (!downloadDir.exists()) {
                    downloadDir.mkdir();
                }



                File file = resolveInDownloadDir(fileInfo.getFileName());
                L.e("downpdfpath: %s",file.getAbsolutePath().toString());
                // In "rwd" mode, content writes go to storage synchronously. setLength
                // preallocates the whole file, so the worker can seek to any resume offset.
                randomFile = new RandomAccessFile(file, "rwd");
                randomFile.setLength(length);
                // This length becomes the end of a new block and the divisor for progress
                // percentages in DownloadWorker.
                fileInfo.setLength(length);

                // 发消息给主控制器
                handler.obtainMessage(0, fileInfo).sendToTarget();

            } catch (Exception e) {
                // Every failure ends here, including a rejected file name from
                // resolveInDownloadDir and the missing-length case, and is reported as -1.
                e.printStackTrace();
                Intent i = new Intent("ACTION_UPDATE");
                i.putExtra("finished", -1);
                i.putExtra("url", fileInfo.getUrl());
                sendBroadcast(i);
            } finally {
                if (connection != null && randomFile != null) {
                    try {
                        randomFile.close();
                        connection.disconnect();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }
}
