/*
 * Opens a partner web page inside a WebView after a two-step login against the partner host.
 * loadUserList posts the app credentials to get a list of usernames; on success authLogin posts
 * the first username, reads a token from the JSON reply and builds loginUrl, then asks the base
 * class to load it through getUrl. Any failure at either step sends 257 to the handler, which
 * shows the error state with a retry that restarts from loadUserList. The create* overrides hand
 * the injected WebView, state view and full-screen video container to BaseWebViewActivity.
 */
package com.elvozo.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.elvozo.R;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.been.KaoLstBean;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.widget.MultiStateView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DataOnlineActivity extends BaseWebViewActivity {

    @ViewInject(R.id.multiStateView)
    MultiStateView multiStateView;

    @ViewInject(R.id.activity_data_online_webview)
    WebView webView;
    @ViewInject(R.id.video_fullView)
    FrameLayout fullVideoView;

    /**
     * Title text taken from the intent extra "message_data", defaulting to "" when the extra is
     * absent.
     */
    private String messageData;
    /**
     * Null until authLogin gets a token; getUrl returns it, so the base class must not load before
     * that point.
     */
    private String loginUrl;

    @Override
    protected int initTitleBar() {
        return R.layout.activity_data_online;
    }

    @Override
    protected void initView() {
        // Read before setMiddleTitle so the title comes from the intent rather than null.
        readIntentData();
        StatusBarUtil.setStatusBar(this);
        setMiddleTitle(messageData);
        setLeftImageVisible(true);
    }

    private void readIntentData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            messageData = getIntent().getExtras().getString("message_data", "");
        }
    }

    @Override
    protected void initData() {
        loadUserList();
    }

    private void loadUserList() {
        // Offline skips the request and goes straight to the error state, so retrying later runs
        // this check again.
        if (!AccountAppProxy.getInstance().getNetworkManager().isConnected(this)) {
            handler.sendEmptyMessage(257);
        } else {
            RequestParams params = new RequestParams(getString(R.string.partner_host) + "/knew/api/auth/getUserList");
            params.addBodyParameter("appkey", "YOUR_APP_KEY");
            params.addBodyParameter("appsecret", "YOUR_APP_SECRET");
            x.http().post(params, new NetCommonCallBack<KaoLstBean>() {
                @Override
                public void onSuccess(KaoLstBean result) {
                    // Only recode 1 counts as success; a null result or any other code shows the
                    // error view.
                    if (result == null || result.recode != 1) {
                        handler.sendEmptyMessage(257);
                    } else {
                        //获取成功，调取登录接口
                        authLogin(result);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    handler.sendEmptyMessage(257);
                }
            });
        }
    }

    private void authLogin(KaoLstBean kaoLstBean) {
        RequestParams params = new RequestParams(getString(R.string.partner_host) + "/knew/api/auth/authLogin");
        params.addBodyParameter("appkey", "YOUR_APP_KEY");
        params.addBodyParameter("appsecret", "YOUR_APP_SECRET");
        // Logs in as the first username returned by getUserList.
        params.addBodyParameter("username", kaoLstBean.data.get(0));
        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optInt returns 0 when "recode" is absent, so a reply without it is
                        // treated as a failure; optString returns "" for a missing token.
                        if (jsonObject.optInt("recode") != 1) {
                            handler.sendEmptyMessage(257);
                        } else {
                            loginUrl = getString(R.string.partner_host) + "/knew/mm/auth/login/?token=" + jsonObject.optString("token");
                            // Inherited from BaseWebViewActivity and expected to load the URL
                            // returned by getUrl, now set.
                            loadInitialUrl();
                        }
                    } catch (JSONException e) {
                        handler.sendEmptyMessage(257);
                        e.printStackTrace();
                    }
                } else {
                    handler.sendEmptyMessage(257);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handler.sendEmptyMessage(257);
            }
        });
    }

    @Override
    protected WebView createWebView() {
        return webView;
    }

    @Override
    protected MultiStateView createStateView() {
        return multiStateView;
    }

    @Override
    protected ViewGroup createContainer() {
        return fullVideoView;
    }

    @Override
    protected String getUrl() {
        return loginUrl;
    }

    /**
     * Created as a field, so it runs on the main thread's looper, and messages sent from network
     * callbacks update the view there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 256: // content loaded
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    break;
                case 257: // loading failed, offer retry
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    View errorView = multiStateView.getView(MultiStateView.ViewState.ERROR);
                    // The listener is set again on each error; the new one replaces the old, so
                    // one tap starts exactly one retry.
                    errorView.findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                            loadUserList();
                        }
                    });
                    break;
                case 261: // nothing to show
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    break;
            }
        }
    };
}
