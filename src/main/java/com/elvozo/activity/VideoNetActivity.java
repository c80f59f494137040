/*
 * Plays video from a fixed web page in a WebView and handles the page's fullscreen requests.
 * myWebChromeClient moves the player's custom view into fullscreenContainer in landscape, and back
 * out in portrait. A non-null customView is the one marker of fullscreen, tested by isFullscreen,
 * the back key and onHideCustomView. Pause, resume and destroy are passed on to the WebView, and
 * every WebView call is wrapped so that failures are only logged.
 */
package com.elvozo.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.elvozo.R;
import com.elvozo.utils.LoadingDialog;
import com.elvozo.utils.StatusBarUtil;
import com.qian.re.android_base.log.L;

import org.xutils.view.annotation.ViewInject;

public class VideoNetActivity extends BaseActivity {

    @ViewInject(R.id.video_webview)
    WebView webView;
    @ViewInject(R.id.video_fullView)
    private FrameLayout fullscreenContainer;
    /**
     * Callback that comes with the current custom view; it is told when that view is dismissed,
     * which onHideCustomView does.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    private View customView;
    private myWebChromeClient chromeClient;
    private boolean portrait = true;


    @Override
    protected int initTitleBar() {
        return R.layout.activity_video_net;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBar(this);
        setLeftImageVisible(true);
        setMiddleTitle("播放测试");
    }

    @Override
    protected void initData() {
          loadWebPage();
    }

    private void loadWebPage() {
        configureWebView();
    }

    private void configureWebView() {
        try {
            WebSettings webSettings = webView.getSettings();
            webSettings.setBuiltInZoomControls(false);//禁止放缩
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            // Wide viewport with overview mode lays the page out at its own width and then zooms
            // out to fit the screen.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setSavePassword(true);
            webSettings.setSaveFormData(true);
            webSettings.setJavaScriptEnabled(true);

            webSettings.setDomStorageEnabled(true);
            webSettings.setSupportMultipleWindows(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            // Kept in a field because exitFullscreen calls its onHideCustomView directly.
            chromeClient = new myWebChromeClient();
            webView.setWebChromeClient(chromeClient);
            webView.setWebViewClient(new myWebViewClient());

            webView.loadUrl("http://yuntv.letv.com/bcloud.html?uu=YOUR_UU&vu=a3c43de967");
        } catch (Exception e) {
            L.e("videoneterror:%s","initerror");
        }
    }

    public boolean isFullscreen() {
        return customView != null;
    }

    public void exitFullscreen() {
        try {
            // onHideCustomView already restores portrait; the request on the next line repeats it.
            chromeClient.onHideCustomView();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            L.e("videoneterror:%s","hideerror");
        }

    }

    public class myWebChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            try {
                // Orientation and WebView visibility change before the duplicate check. A second
                // request while already fullscreen is refused through its own callback.
                setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                webView.setVisibility(View.GONE);
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                // The player view now lives in fullscreenContainer. customView and its callback
                // are recorded so that onHideCustomView can undo this.
                fullscreenContainer.addView(view);
                customView = view;
                customViewCallback = callback;
                fullscreenContainer.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                L.e("videoneterror:%s","fullscreenerror");
            }

        }

        @Override
        public void onHideCustomView() {
            try {
                // Does nothing when not fullscreen, so exitFullscreen can be called at any time.
                if (customView == null) {
                    return;
                }
                setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                customView.setVisibility(View.GONE);
                fullscreenContainer.removeView(customView);
                // customView is cleared before the callback is told, so isFullscreen already
                // reports false by then.
                customView = null;
                fullscreenContainer.setVisibility(View.GONE);
                customViewCallback.onCustomViewHidden();
                webView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                L.e("videoneterror:%s","notfullscreenerror");
            }


        }

        @Override
        public View getVideoLoadingProgressView() {
            // Returns null if the loading view cannot be built; WebChromeClient takes null as no
            // custom progress view.
            View vw = null;
            try {
                LoadingDialog dialog = new LoadingDialog(VideoNetActivity.this);
                vw = dialog.getLoadingView();
            } catch (Exception e) {
                L.e("videoneterror:%s","loadingerror");
            }
            return vw;
        }
    }

    public class myWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded in this same WebView instead of being handed to another
            // app.
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            webView.onPause();
            // pauseTimers pauses JavaScript timers for all WebViews in the process, not just this
            // one; onResume resumes them.
            webView.pauseTimers();
        } catch (Exception e) {
            L.e("videoneterror:%s","pauseerror");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            webView.onResume();
            webView.resumeTimers();
        } catch (Exception e) {
            L.e("videoneterror:%s","resumeerror");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            fullscreenContainer.removeAllViews();
            // Teardown order: blank the page, stop loading, detach both clients so no further
            // callback reaches this activity, then destroy the view and drop the reference.
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        } catch (Exception e) {
            L.e("videoneterror:%s","destoryerror");
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                // Back first leaves fullscreen and consumes the key; only a second press blanks
                // the page and finishes.
                if (isFullscreen()) {
                    exitFullscreen();
                    return true;
                }
                webView.loadUrl("about:blank");
                finish();
            } catch (Exception e) {
                L.e("videoneterror:%s","keydownerror");
            }
        }
        // The key is reported as not consumed in every case except leaving fullscreen.
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Records the latest orientation in portrait; other orientation values leave it unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            portrait = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            portrait = true;
        }
    }

}
