/*
 * Application entry point that wires up the process-wide services in onCreate: video player SDK,
 * xUtils, push, AppContext with AccountAppProxy, third-party login, image options, download-state
 * repair and a network receiver. A single review flag feeds applyDebugSettings, which switches
 * debug logging and the crash handler. It is applied once at startup and again after
 * requestInitConfig gets a server reply. Static getInstance and debugMode are read by other
 * classes, for example AppConfig.
 */
package com.elvozo.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.elvozo.R;
import com.elvozo.download.ChapterCallback;
import com.elvozo.download.DownloadDbManager;
import com.elvozo.download.DownloadInfo;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.InitDebugResponse;
import com.elvozo.thirdlogin.ThirdLoginManager;
import com.google.gson.Gson;
import com.lecloud.sdk.config.LeCloudPlayerConfig;
import com.lecloud.sdk.listener.OnInitCmfListener;
import com.qian.re.android_base.BaseApplication;
import com.qian.re.android_base.exception.DebugUncaughtExceptionHandler;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class AccountApplication extends BaseApplication {

    /**
     * Assigned first in onCreate, before super.onCreate, so code reached from the base class setup
     * already gets this object from getInstance.
     */
    private static AccountApplication instance;

    private Gson gson;

    private int mainThreadId;

    // 为 false 时 AppConfig 改用 api_new_version_url 作为主机地址
    public static boolean debugMode = true;

    private ImageOptions imageOptions;

    /**
     * Starts as the inverse of debugMode and is passed to applyDebugSettings as its isDebug
     * argument. With debugMode true it starts false, so debug logging and the crash handler start
     * off until the init request says otherwise.
     */
    private boolean appleReview = !debugMode;

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        initLeCloud();
        x.Ext.init(this);
        // onCreate runs on the main thread, so this records that thread's id.
        mainThreadId = android.os.Process.myTid();
        JPushInterface.init(this);
        // AccountAppProxy.getInstance casts the object AppContext creates, which relies on this
        // class being passed here.
        AppContext.init(getGlobalContext(), AccountAppProxy.class);
        ThirdLoginManager.getInstance().init(getGlobalContext());
        initImageOptions();
        initDownloadListener();
        // Network changes reach the download service through EventBus. Manifest receivers no
        // longer get this broadcast, so it is registered here for the life of the process.
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Uses the startup value of the flag; requestInitConfig may change it and apply it again
        // later.
        applyDebugSettings(appleReview);
    }

    private void initLeCloud() {
        // Each process of the app runs onCreate, so the player SDK is set up only in the main
        // process, whose name equals the package name. A null name from getProcessName fails the
        // check and skips setup.
        String procName = getProcessName(this, android.os.Process.myPid());
        if (getApplicationInfo().packageName.equals(procName)) {
            try {
                LeCloudPlayerConfig.setHostType(1);
                LeCloudPlayerConfig.init(getApplicationContext());

                LeCloudPlayerConfig.setmInitCmfListener(new OnInitCmfListener() {

                    @Override
                    public void onCmfCoreInitSuccess() {
                    }

                    @Override
                    public void onCmfCoreInitFail() {

                    }

                    @Override
                    public void onCmfDisconnected() {
                        // Re-runs the SDK init to bring the core back after it disconnects;
                        // failures are only printed.
                        try {
                            LeCloudPlayerConfig.init(getApplicationContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCdeStartSuccess() {
                    }

                    @Override
                    public void onCdeStartFail() {
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the system gives no process list or no entry has the given pid.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files here, before onCreate, so classes stored in them can
        // load during startup.
        MultiDex.install(this);
    }

    //是否苹果app评审
    public boolean isAppleReview() {
        return appleReview;
    }

    /**
     * A true value turns on xUtils debug logging and push debug mode and installs the crash
     * handler. A false value turns off the first two, and onInitializeCrashHandler does nothing.
     */
    private void applyDebugSettings(boolean isDebug) {
        x.Ext.setDebug(isDebug); //是否输出debug日志
        JPushInterface.setDebugMode(isDebug);
        onInitializeCrashHandler(isDebug);
    }

    /**
     * 注册下载数据回调
     */
    private void initDownloadListener() {
        final DownloadDbManager dbManager = DownloadDbManager.getInstance();
        dbManager.setCallback(new ChapterCallback<DownloadInfo>() {
            @Override
            public void onSaved(DownloadInfo value) {
                // Forwards to onFound, which does nothing, so a save needs no extra handling here.
                onFound(value);
            }

            @Override
            public void onFound(DownloadInfo value) {
            }

            @Override
            public void onUpdated(DownloadInfo value) {
            }

            @Override
            public void onListFound(List<DownloadInfo> value) {
                // Each stored record is passed to repairDownloadState; a null or empty list does
                // nothing.
                if (value != null && !value.isEmpty()) {
                    for (DownloadInfo info : value) {
                        dbManager.repairDownloadState(info);
                    }
                }
            }
        });
    }

    /**
     * 请求初始化接口，获取审核状态并应用调试设置。
     */
    public void requestInitConfig() {
        // Posts the app version and "android" to the init endpoint. Only a reply whose status is
        // "0" changes the review flag. A null reply, another status or a failed request keeps the
        // current flag, and every path re-applies the settings.
        BaseNetParams params = new BaseNetParams("user/init");
        params.addBodyParameter("version", "" + getInstance().getVersionName());
        params.addBodyParameter("systemType", "android");
        x.http().post(params, new NetCommonCallBack<InitDebugResponse>() {
            @Override
            public void onSuccess(InitDebugResponse result) {
                if (result != null) {
                    if (result.getStatus().equals("0")) {
                        appleReview = result.isIsAppleReview();
                    }
                }
                applyDebugSettings(appleReview);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                applyDebugSettings(appleReview);
            }
        });
    }

    @Override
    public Gson getGson() {
        // Built on first call and reused after that.
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    @Override
    public void onInitializeCrashHandler(boolean isDebug) {
        // Installs the handler only when debugging is on; a false value never uninstalls one
        // already set.
        if (isDebug) {
            DebugUncaughtExceptionHandler.init(getInstance(), "1.0.1", "_00005");
        }
    }

    public static AccountApplication getInstance() {
        return instance;
    }

    public void initImageOptions() {
        // Built once in onCreate; getImageOptions returns null before that. Images are not cropped
        // and show the default background on load failure.
        imageOptions = new ImageOptions.Builder()
                .setCrop(false)
                .setFailureDrawableId(R.mipmap.ttjk_default_bg)
                .setUseMemCache(true)                        //设置使用内存缓存
                .build();
    }

    public ImageOptions getImageOptions() {
        return imageOptions;
    }

}
