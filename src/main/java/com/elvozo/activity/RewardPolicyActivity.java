/*
 * Shows a fixed reward-policy page. The title-bar step sets the status bar and picks the layout,
 * the view step sets the title and shows the back arrow, and the data step loads a bundled HTML
 * asset into the injected WebView.
 */
package com.elvozo.activity;

import android.webkit.WebView;

import com.elvozo.R;
import com.elvozo.utils.StatusBarUtil;

import org.xutils.view.annotation.ViewInject;

public class RewardPolicyActivity extends BaseActivity {
    @ViewInject(R.id.activity_reward_policy_wv)
    private WebView webView;

    @Override
    protected int initTitleBar() {

        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_reward_policy;
    }

    @Override
    protected void initView() {
        setMiddleTitle("奖励政策");
        setLeftImageVisible(true);
    }

    @Override
    protected void initData() {
        webView.loadUrl("file:///android_asset/RewardPolicy.html");
    }
}
