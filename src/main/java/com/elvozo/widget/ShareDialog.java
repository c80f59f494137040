/*
 * Wraps a full-width dialog anchored to the bottom. Each of its platform buttons dismisses it and
 * starts a ShareSDK share built from the current title, url and image url. This instance is both
 * the click listener for the buttons and the PlatformActionListener for every share. All results
 * therefore come back to onComplete, onError or onCancel, which post a toast and the dismissal of
 * the optional loading dialog to the UI thread. share reads the fields only when a button is
 * tapped, so the setters may be called any time before that.
 */
package com.elvozo.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.elvozo.R;
import com.elvozo.utils.LoadingDialog;
import com.qian.re.android_base.ToastUtil;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * 分享: a bottom dialog with one button per platform. A button shares the title, url and image
 * through ShareSDK to that platform and tells the result in a toast.
 */
public class ShareDialog implements View.OnClickListener, PlatformActionListener {

    private final Activity activity;
    private final Dialog dialog;
    private String shareTitle;
    private String shareUrl;
    private String shareImageUrl;
    /**
     * Shown while a share runs, when given.
     */
    private LoadingDialog loadingHelper;

    public ShareDialog(Activity activity) {
        this.activity = activity;
        // The title defaults to the app name until setShareTitle replaces it.
        this.shareTitle = activity.getString(R.string.app_name);
        dialog = new Dialog(activity, R.style.ShareDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(activity).inflate(R.layout.widget_share_dialog, null);
        dialog.setContentView(view);
        view.findViewById(R.id.widget_share_wechat).setOnClickListener(this);
        view.findViewById(R.id.widget_share_qq).setOnClickListener(this);
        view.findViewById(R.id.widget_share_qzone).setOnClickListener(this);
        view.findViewById(R.id.widget_share_weibo).setOnClickListener(this);
        view.findViewById(R.id.widget_share_cancel).setOnClickListener(this);
        // Gravity and layout are set on the window so the dialog spans the screen width at the
        // bottom. This is skipped if there is no window.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setShareTitle(String title) {
        this.shareTitle = title;
    }

    public void setShareUrl(String url) {
        this.shareUrl = url;
    }

    public void setShareImageUrl(String imageUrl) {
        this.shareImageUrl = imageUrl;
    }

    public void setLoadingHelper(LoadingDialog loadingHelper) {
        this.loadingHelper = loadingHelper;
    }

    public void showShareDialog() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Every button closes the dialog, cancel included; cancel then matches no branch and
        // shares nothing.
        dialog.dismiss();
        int id = v.getId();
        if (id == R.id.widget_share_wechat) {
            share(Wechat.NAME);
        } else if (id == R.id.widget_share_qq) {
            share(QQ.NAME);
        } else if (id == R.id.widget_share_qzone) {
            share(QZone.NAME);
        } else if (id == R.id.widget_share_weibo) {
            share(SinaWeibo.NAME);
        }
    }

    private void share(String platformName) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(shareTitle);
        // When a url is set, the text puts it after the title: title Course with url u gives
        // "Course u". Otherwise the text is the title alone.
        params.setText(shareUrl != null ? shareTitle + " " + shareUrl : shareTitle);
        params.setUrl(shareUrl);
        params.setImageUrl(shareImageUrl);
        Platform platform = ShareSDK.getPlatform(platformName);
        // The listener is set on each share, so this instance receives the result for whichever
        // platform was tapped.
        platform.setPlatformActionListener(this);
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        platform.share(params);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        finish("分享成功");
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        finish("分享失败");
    }

    @Override
    public void onCancel(Platform platform, int action) {
        finish("分享已取消");
    }

    private void finish(final String message) {
        // The callbacks may arrive off the UI thread, so the dialog and toast work is posted to
        // it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingHelper != null && loadingHelper.isShowing()) {
                    loadingHelper.dismiss();
                }
                ToastUtil.showMessage(message);
            }
        });
    }
}
