/*
 * Inflates activity_pdf_data, whose injected views are what the create hooks return, and sets the
 * title and back arrow. Its own initData does nothing, so loading is left to the base class.
 */
package com.elvozo.activity;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.elvozo.R;
import com.elvozo.widget.MultiStateView;

import org.xutils.view.annotation.ViewInject;

/**
 * Web view screen that loads the PDF named by the "pdf_url" extra. The base class gets its views
 * from the create hooks below.
 */
public class PdfDataActivity extends BaseWebViewActivity {

    @ViewInject(R.id.web_view)
    private WebView webView;

    @ViewInject(R.id.video_fullView)
    private FrameLayout fullScreenView;

    @ViewInject(R.id.multiStateView)
    private MultiStateView stateView;

    @Override
    protected int initTitleBar() {
        return R.layout.activity_pdf_data;
    }

    @Override
    protected void initView() {
        setMiddleTitle("pdf test");
        setLeftImageVisible(true);
    }

    @Override
    protected void initData() {

    }


    @Override
    protected WebView createWebView() {
        return webView;
    }

    @Override
    protected MultiStateView createStateView() {
        return stateView;
    }

    @Override
    protected ViewGroup createContainer() {
        // The container handed to the base class is the video_fullView frame.
        return fullScreenView;
    }


    @Override
    protected String getUrl() {
        // getStringExtra returns null when the extra is absent.
        return getIntent().getStringExtra("pdf_url");
    }

}
