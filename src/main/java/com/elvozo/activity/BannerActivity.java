/*
 * Shows a banner's web page in the shared web-view screen, supplying the injected WebView,
 * full-screen container and state view through the create hooks. The page address and title come
 * from the banner_url and banner_title intent extras.
 */
package com.elvozo.activity;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.elvozo.R;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.widget.MultiStateView;

import org.xutils.view.annotation.ViewInject;

public class BannerActivity extends BaseWebViewActivity{
    @ViewInject(R.id.web_view)
    private WebView webView2;
    @ViewInject(R.id.video_fullView)
    private FrameLayout fullScreenContainer;
    @ViewInject(R.id.multiStateView)
    private MultiStateView stateView2;
    private String url;

    @Override
    protected WebView createWebView() {
        return webView2;
    }

    @Override
    protected MultiStateView createStateView() {
        return stateView2;
    }

    @Override
    protected ViewGroup createContainer() {
        return fullScreenContainer;
    }

    @Override
    protected String getUrl() {
        // Null until initData reads banner_url, and stays null if the extra is missing.
        return url;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBar(this);
        setMiddleTitle(getIntent().getStringExtra("banner_title"));
        setLeftImageVisible(true);
        // The back arrow finishes the screen directly.
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        if (getIntent()!= null) {
                url = getIntent().getStringExtra("banner_url");
        }
    }

    @Override
    protected int initTitleBar() {
        return R.layout.activity_banner;
    }
}
