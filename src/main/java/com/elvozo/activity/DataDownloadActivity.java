/*
 * Shows one study resource and downloads, pauses, deletes and opens its PDF through
 * DownloadService. Each tap sends the service an action string plus the shared FileInfo built from
 * the intent's ResesBean. The service reports progress back as "ACTION_UPDATE" broadcasts carrying
 * the file url and a percent; the receiver filters them by fileUrl and updates the bar. Completion
 * (100) or failure (-1) is stored in preferences under the resource title, so a later visit can
 * show the finished state without downloading again.
 */
package com.elvozo.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.been.StudyBean;
import com.elvozo.config.AppConfig;
import com.elvozo.download.datadownload.DownloadService;
import com.elvozo.download.datadownload.FileInfo;
import com.elvozo.utils.StatusBarUtil;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import java.io.File;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DataDownloadActivity extends BaseActivity {

    @ViewInject(R.id.data_open)
    private TextView openButton;

    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;

    @ViewInject(R.id.download_img)
    private ImageView downloadImg;

    @ViewInject(R.id.tv_progress)
    private TextView progressText;

    @ViewInject(R.id.download_click_img)
    private ImageView downloadClickImg;


    private StudyBean.ResesBean resBean;

    private String fileUrl;

    /**
     * Built once in initFileInfo with the resource url and title; every service action sends this
     * same object, so the service identifies the file by its contents.
     */
    private FileInfo fileInfo;
    //是否开始下载
    private boolean downloadStarted=false;
    @Event({R.id.download_container, R.id.pause, R.id.data_open,R.id.data_delete})
    private void click(View view) {
        Intent intent = new Intent(this, DownloadService.class);
        switch (view.getId()) {
            case R.id.download_container://点击下载
                // Flags the first progress update after this tap, so the receiver resets the icon
                // and disables "open" until 100% arrives.
                downloadStarted=true;
                intent.setAction("ACTION_START");
                intent.putExtra("fileinfo", fileInfo);
                startService(intent);
                break;
            case R.id.pause:
                intent.setAction("ACTION_PAUSE");
                intent.putExtra("fileinfo", fileInfo);
                startService(intent);
                break;
            case R.id.data_open:
                openPdf(new File(DownloadService.downloadDir, fileInfo.getFileName()));
                break;
            case R.id.data_delete:
                // The local file is removed before the service is told to delete, so "open" will
                // report the file missing even if the service has not yet acted.
                File file=new File(DownloadService.downloadDir, fileInfo.getFileName());
                if (file.exists()){
                    file.delete();
                }
                intent.setAction("ACTION_DELETE");
                intent.putExtra("fileinfo", fileInfo);
                startService(intent);
                break;
        }
    }

    private void openPdf(File file) {
        if (file.exists()){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A file Uri with the PDF MIME type; the chooser lets the user pick a viewer, and
            // NEW_TASK with NO_HISTORY keeps that viewer out of this task's back stack.
            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent intent2 = Intent.createChooser(intent, "打开");
            try {
                startActivity(intent2);
            } catch (ActivityNotFoundException e) {
                ToastUtil.showMessage("没有相应打开pdf文件的应用");
            }
        } else {
            ToastUtil.showMessage("文件不存在");
        }
    }

    @Override
    protected int initTitleBar() {
        return R.layout.activity_data_download;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBar(this);
        setLeftImageVisible(true);
        setMiddleTitle("查看资料");

    }

    @Override
    protected void initData() {
        // readIntentData must come first because initProgress and initFileInfo read resBean. The
        // receiver is registered before initFileInfo, and until then fileUrl is null, so no update
        // can match.
        readIntentData();
        initProgress();
        registerDownloadReceiver();
        initFileInfo();
    }

    private void initProgress() {
        // Only a stored 100 counts as downloaded. Any other value, including -1 or a partial
        // percent, shows 0% and keeps "open" disabled.
        int progress = AppConfig.preferences.getInt(resBean.title, 0);
        openButton.setClickable(progress == 100);
        downloadClickImg.setImageResource(progress==100?R.mipmap.download_complete:R.mipmap.data_download);
        progressBar.setProgress(progress==100?100:0);
        progressText.setText(progress==100?"100%":"0%");
    }

    private void initFileInfo() {
        progressBar.setMax(100);
        fileUrl = resBean.value;
        fileInfo = new FileInfo(0, fileUrl, resBean.title, 0, 0);
        x.image().bind(downloadImg,resBean.image);
    }

    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_UPDATE".equals(intent.getAction())) {
                // Several screens may share this broadcast, so only updates for this resource's
                // url are applied.
                if(intent.getStringExtra("url").equals(fileUrl)) {
                    int finished = intent.getIntExtra("finished", 0);
                    // A value of -1 is stored under the title like 100 is, so initProgress shows
                    // 0% on the next visit, and the bar, text and icon reset here as well.
                    if (finished == -1) {
                        L.e("downinfo: %s", finished);
                        AppConfig.preferences.edit().putInt(resBean.title, finished).commit();

                        openButton.setClickable(false);
                        progressBar.setProgress(0);
                        progressText.setText(0 + "%");
                        downloadClickImg.setImageResource(R.mipmap.data_download);
                    } else {
                        progressBar.setProgress(finished);
                        progressText.setText(finished + "%");
                        if (downloadStarted){//点击下载时设置不可点击，样式
                            downloadStarted=false;
                            downloadClickImg.setImageResource(R.mipmap.data_download);
                            openButton.setClickable(false);
                        }
                        // Reaching 100 saves the completed state and enables "open"; commit writes
                        // it synchronously, so it is stored before the next visit reads it.
                        if (finished == 100) {
                            L.e("downinfo: %s", finished);
                            AppConfig.preferences.edit().putInt(resBean.title, finished).commit();
                            openButton.setClickable(true);
                            downloadClickImg.setImageResource(R.mipmap.download_complete);
                        }
                    }
                }
            }
        }
    };

    private void registerDownloadReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_UPDATE");
        registerReceiver(downloadReceiver, filter);
    }

    private void readIntentData() {
        if (getIntent() != null) {
            resBean = (StudyBean.ResesBean) getIntent().getSerializableExtra("message_data");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered in initData and unregistered here, pairing the two calls
        // across the activity's lifetime.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
    }
}
