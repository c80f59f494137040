/*
 * Connects one course resource shown in StudyActivity to a download in DownloadService. start()
 * registers a receiver, builds a FileInfo from the resource URL and title, and sends ACTION_START.
 * The receiver ignores broadcasts for other URLs and shows each percentage in progressView. On 100
 * or -1 it stores that value in preferences under the resource title, then calls release(), which
 * unregisters the receiver and removes the task from activity.downloadTasks.
 */
package com.elvozo.download.datadownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.adapter.StudyCourseAdapter;
import com.elvozo.activity.StudyActivity;
import com.elvozo.been.StudyBean;
import com.elvozo.config.AppConfig;
import com.qian.re.android_base.log.L;

public class DownloadTask implements AppConfig {
    private StudyActivity activity;
    private TextView progressView;
    private StudyCourseAdapter adapter;
    private StudyBean.ResesBean resource;
    private FileInfo fileInfo;
    private String url;

    private int position;

    /**
     * Set to true when the service is asked to start. It returns to false only when 100 or -1
     * arrives.
     */
    public boolean downloading = false;

    public DownloadTask(StudyActivity activty, TextView tv, StudyBean.ResesBean bean, StudyCourseAdapter adapter, int position) {
        this.activity = activty;
        this.progressView = tv;
        this.resource = bean;
        this.adapter = adapter;
        this.position=position;
    }

    /**
     * The receiver is registered before the service starts, so a quick -1 from a failed prepare is
     * not missed.
     */
    public void start() {

        //注册广播监听器
        registerProgressReceiver();

        //准备FileInfo对象
        prepareFileInfo();

        //启动下载
        startDownloadService();
    }

    private void startDownloadService() {
        downloading = true;
        Intent intent = new Intent(activity, DownloadService.class);
        intent.setAction("ACTION_START");
        intent.putExtra("fileinfo", fileInfo);
        activity.startService(intent);
    }

    BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // url is set in prepareFileInfo, which start() calls before it starts the service.
            if ("ACTION_UPDATE".equals(intent.getAction())
                    && intent.getStringExtra("url").equals(url)) {

                // 可以根据URL来过滤掉其他下载任务的广播消息
                int finished = intent.getIntExtra("finished", 0);
                // -1 means the download was deleted or could not start. It is stored under the
                // resource title and the view is reset.
                if (finished == -1) {
                    L.e("downinfo: %s",finished);
                    preferences.edit().putInt(resource.title, finished).commit();
                    progressView.setText("0%");
                    downloading = false;
                    release();
                } else {
                    progressView.setText(finished + "%");
                    // Intermediate values come from the worker's once-per-second broadcasts. 100
                    // arrives once, after the stream ends. Storing it under the title marks the
                    // resource as downloaded.
                    if (finished == 100) {
                        L.e("downinfo: %s",finished);
                        preferences.edit().putInt(resource.title, finished).commit();
                        progressView.setText(activity.getString(R.string.has_download));
                        downloading = false;
                        release();
                    }
                }
            }
        }
    };

    private void registerProgressReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_UPDATE");
        activity.registerReceiver(progressReceiver, filter);

    }

    private void prepareFileInfo() {
        url = resource.value;
        // The length is not known yet; DownloadService sets it after its prepare request and
        // before any worker runs.
        fileInfo = new FileInfo(0, url, resource.title, 0L, 0L);
    }
    /**
     * Runs once per finished or failed download. After it runs the task holds no references to the
     * activity, view, adapter or resource, so it must not be started again.
     */
    public void release()
    {
        activity.unregisterReceiver(progressReceiver);
        activity.downloadTasks.remove(resource.title);
        activity=null;
        progressView=null;
        adapter=null;
        resource=null;
        progressReceiver=null;


    }

}
