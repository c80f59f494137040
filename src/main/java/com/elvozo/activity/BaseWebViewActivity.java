/*
 * Hosts a WebView supplied by the subclass, tracks page loading on a MultiStateView and plays page
 * videos full screen. onCreate captures the window attributes, then initWebViews asks the subclass
 * for the WebView, state view and video container before configureWebView installs the clients and
 * loads getUrl. The WebViewClient sets LOADING on page start and ERROR on a load error, and sets
 * CONTENT on finish only while loadErrorState is 0. myWebChromeClient moves a page video into
 * videoContainer in landscape full screen, and back press or exitFullScreen leaves that mode
 * before the activity can finish.
 */
package com.elvozo.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvozo.R;
import com.elvozo.widget.MultiStateView;
import com.qian.re.android_base.log.L;

public abstract class BaseWebViewActivity extends BaseActivity {

    protected WebView webView; // WebView组件
    protected MultiStateView stateView; // 状态管理器
    protected myWebChromeClient chromeClient; // 网页控制器
    protected ViewGroup videoContainer; // 全屏视频的容器

    protected View customView; // 全屏视频播放的View
    protected WebChromeClient.CustomViewCallback customViewCallback; //全屏视频退出时调用的回调接口
    protected WindowManager.LayoutParams fullscreenParams; //保存窗口参数
    /**
     * onReceivedError sets this to 1 so that the onPageFinished following a failed load keeps the
     * error view. Only the retry click sets it back to 0.
     */
    protected int loadErrorState = 0; //WebView加载状态 - 0:正常 1:遇到加载错误

    /**
     * Full-screen state is shared through customView, customViewCallback and fullscreenParams. A
     * non-null customView means a video is currently full screen, which isCustomViewShowing and
     * onKeyDown rely on.
     */
    public class myWebChromeClient extends WebChromeClient {
        private View loadingView;

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            onEnterFullScreen();


            // 全屏模式
            fullscreenParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(fullscreenParams);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (customView != null) { // 已有全屏视图时直接结束新的视图
                callback.onCustomViewHidden();
                return;
            }

            // The video is shown in the subclass's container. The callback is kept so that
            // onHideCustomView can later tell WebView the view is gone.
            videoContainer.addView(view);
            customView = view;
            customViewCallback = callback;
            videoContainer.setVisibility(View.VISIBLE);
        }

        /**
         * 视频播放退出全屏会被调用的
         */
        @Override
        public void onHideCustomView() {
            // Returns early when no video is full screen, so exitFullScreen can call this without
            // touching window flags or the callback.
            if (customView == null) {
                return;
            }
            onExitFullScreen();

            // Clears only the full-screen bit on the saved attributes, leaving other window flags
            // as they were.
            fullscreenParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(fullscreenParams);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            customView.setVisibility(View.GONE);
            videoContainer.removeView(customView);
            customView = null;
            videoContainer.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();

        }

        @Override
        public View getVideoLoadingProgressView() {// 重写这个方法,可以更改加载显示的样式
            // Inflated once, then reused for every later video load.
            if (loadingView == null) {
                loadingView = LayoutInflater.from(BaseWebViewActivity.this).inflate(R.layout.video_loading_progress, null);
            }
            return loadingView;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.e("BaseWebViewActivity:%s", "oncreate");
        // Captured once so the full-screen code can toggle FLAG_FULLSCREEN on these attributes and
        // write them back with setAttributes.
        fullscreenParams = getWindow().getAttributes();

        initWebViews();
    }

    /**
     * The factory methods run before configureWebView because it reads webView and ends by loading
     * getUrl, whose client callbacks update stateView.
     */
    protected void initWebViews() {
        // 创建WebView
        webView = createWebView();
        // 创建状态管理器
        stateView = createStateView();
        // 配置容器
        videoContainer = createContainer();
        // 配置WebView
        configureWebView();


    }

    /**
     * 配置WebView
     */
    protected void configureWebView() {
        WebSettings settings = webView.getSettings();
        // 关闭内置的缩放控件
        settings.setBuiltInZoomControls(false);
        // 不使用宽视口
        settings.setUseWideViewPort(false);
        // 不缩放至屏幕的大小
        settings.setLoadWithOverviewMode(false);
        // 保存表单数据
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath("/data/data/com.elvozo/databases/");
        settings.setDomStorageEnabled(true);

        // 不支持多窗口
        settings.setSupportMultipleWindows(false);

        // Kept in a field so that exitFullScreen can call onHideCustomView directly.
        chromeClient = new myWebChromeClient();
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
                L.e("webviewstart:%s", "" + url);

                // The subclass may return no state view, so every client callback checks stateView
                // for null.
                if (stateView != null) {
                    stateView.setViewState(MultiStateView.ViewState.LOADING);
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                L.e("webview finish:%s", "" + url);
                if (loadErrorState == 0 && stateView != null)
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);

            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                L.e("webview error:%s", "" + errorCode);
                loadErrorState = 1;
                if (stateView != null) {
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    // Each error replaces the click listener on the error view's text. Retry
                    // reloads failingUrl from this error, not getUrl.
                    stateView.getView(MultiStateView.ViewState.ERROR)
                            .findViewById(com.elvozo.R.id.textView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stateView.setViewState(MultiStateView.ViewState.LOADING);
                            loadErrorState = 0;
                            webView.loadUrl(failingUrl);
                        }
                    });

                }
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                L.e("webview override:%s", "" + url);

                // Keeps link navigation inside this WebView instead of handing it to another app.
                view.loadUrl(url);
                return false;
            }
        });

        loadInitialUrl();
    }

    protected void loadInitialUrl() {

        // When the subclass returns null, nothing is loaded.
        if (getUrl() != null) {
            L.e("loadurl : %s", getUrl());
            webView.loadUrl(getUrl());
        }

    }

    protected abstract WebView createWebView();

    protected abstract MultiStateView createStateView();

    protected abstract ViewGroup createContainer();

    protected abstract String getUrl();


    /**
     * The title bar is hidden while a web video plays full screen and shown again when it leaves.
     */
    protected void onEnterFullScreen() {
        hideTitleBar();
    }

    protected void onExitFullScreen() {
        showTitleBar();
    }

    /**
     * 是否全屏
     */
    public boolean isCustomViewShowing() {
        return customView != null;
    }

    /**
     * 退出全屏
     */
    public void exitFullScreen() {
        // onHideCustomView restores portrait only when a video is full screen. This line forces
        // portrait even when none is.
        chromeClient.onHideCustomView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    @Override
    protected void onResume() {
        super.onResume();

        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
            // Landscape is kept on resume so a full-screen video survives a return to the app. Any
            // other orientation is reset to portrait.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            // pauseTimers pauses JavaScript timers for all WebViews in the process, so onResume
            // must call resumeTimers to undo it.
            webView.pauseTimers();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown runs only when both the WebView and the container exist. The container is
        // emptied, the page blanked and stopped, the clients detached, and the WebView destroyed
        // and dropped.
        if (webView != null && videoContainer != null) {
            videoContainer.removeAllViews();
            webView.loadUrl("about:blank");  // 清空网页界面
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;


        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves full-screen video and consumes the key. Otherwise the page is blanked
        // and the activity finishes. False is returned for that case and for all other keys.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (isCustomViewShowing()) {
                exitFullScreen();
                return true;
            } else {
                webView.loadUrl("about:blank");
                finish();
            }


        }
        return false;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs; the WebView and full-screen state are left untouched.
        super.onConfigurationChanged(newConfig);
        L.e("BaseWebViewActivity:%s", "configurationchanged");
    }
}
