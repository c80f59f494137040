/*
 * Bound service that owns the download queue through DownloadManager2 and gives clients a
 * DownloadBinder whose methods forward to it. While alive it pauses all downloads whenever
 * NetworkPolicy.isWifiAllowed returns false, checking on mobile or unknown network events from
 * EventBus and on changes to the "wifi" preference. onDestroy pauses everything and drops both
 * listeners.
 */
package com.elvozo.download;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;

import com.elvozo.app.NetworkChangeReceiver;
import com.elvozo.config.AppConfig;
import com.elvozo.event.NetworkChangeEvent;

import de.greenrobot.event.EventBus;

import org.xutils.ex.DbException;

public class DownloadService extends Service implements AppConfig {
    private DownloadBinder binder;
    private DownloadManager2 downloadManager;
    /**
     * Kept in a field because SharedPreferences holds change listeners only weakly; a local
     * variable would be collected and the listener would stop firing.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener;

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        this.downloadManager= DownloadManager2.getInstance();
        this.binder=new DownloadBinder();
        registerPrefListener();
    }
    private void registerPrefListener(){
        prefListener=new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if (key.equals("wifi")){
                    if (!NetworkPolicy.isWifiAllowed(DownloadService.this))
                        downloadManager.pauseAll();
                }
            }
        };
        preferences.registerOnSharedPreferenceChangeListener(prefListener);
    }
    private void unregisterPrefListener(){
        preferences.unregisterOnSharedPreferenceChangeListener(prefListener);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        downloadManager.pauseAll();
        unregisterPrefListener();
    }
    /**
     * EventBus calls this on the main thread by its method-name convention; unknown and mobile
     * share the pause check, and other network types are ignored.
     */
    public void onEventMainThread(NetworkChangeEvent event){
        switch (event.getValue()){
            case NetworkChangeReceiver.NET_TYPE_UNKNOW:
            case NetworkChangeReceiver.NET_TYPE_MOBILE:
                if (!NetworkPolicy.isWifiAllowed(DownloadService.this))
                    downloadManager.pauseAll();
                break;
        }
    }
    /**
     * Works only for clients in the same process, which cast the IBinder straight to this class.
     * Each method forwards to a single DownloadManager2 call; a DbException from startDownload is
     * printed and dropped.
     */
    public class DownloadBinder extends Binder{
        public void addDownload(DownloadInfo downloadInfo){
            try {
                downloadManager.startDownload(downloadInfo);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        public void startDownload(DownloadInfo downloadInfo,boolean enabled){
            downloadManager.stopDownload(downloadInfo,enabled);
        }
        public void removeDownload(DownloadInfo downloadInfo){
            downloadManager.addDownload(downloadInfo);
        }
    }
}
