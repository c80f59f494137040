/*
 * Renders one download list row from a DownloadInfo: title, progress bar, downloaded/total size
 * with the total coloured, a speed or status text, a cover image and a state icon. refreshViews
 * draws all of these and reinstalls the icon's click handler, which acts on the binder according
 * to the current state. Depending on that state it passes the item to startDownload or
 * removeDownload, or, after network-policy and storage checks, restarts the manager's current item
 * and queues this one. While attached, the view listens on DownloadBinderHolder so its binder
 * reference follows connects and disconnects, and onDataChanged rebinds it to freshly pushed
 * DownloadInfo data.
 */
package com.elvozo.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.download.DownloadBinderHolder;
import com.elvozo.download.DownloadBinderListener;
import com.elvozo.download.DownloadInfo;
import com.elvozo.download.DownloadManager2;
import com.elvozo.download.DownloadService;
import com.elvozo.download.NetworkPolicy;
import com.elvozo.utils.AppInfoUtils;
import com.elvozo.utils.DialogHelper;
import com.elvozo.utils.StorageUtil;
import com.elvozo.utils.UiUtils;
import com.qian.re.android_base.ToastUtil;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 下载列表项
 */
public class DownloadItemView extends LinearLayout implements DownloadBinderListener, ControllerBinder {
    public Context context;

    @ViewInject(R.id.img)
    public ImageView imgCover;
    @ViewInject(R.id.title)
    public TextView titleView;
    @ViewInject(R.id.speed)
    public TextView speedView;
    @ViewInject(R.id.total)
    public TextView totalView;
    @ViewInject(R.id.statu)
    public ImageView statusIcon;
    @ViewInject(R.id.progress)
    public ProgressBar progressBar;
    /**
     * Binder used by the icon click handler. It is set in init and replaced by onConnected and
     * onDisconnected, so it is null after a disconnect.
     */
    DownloadService.DownloadBinder controller;
    /**
     * Read at click time by the icon handler rather than captured, so setInfo changes what a click
     * acts on even before the views are redrawn.
     */
    public DownloadInfo info;

    @Override
    public void onDataChanged(Object data) {
        // Casts the pushed data, so anything other than a DownloadInfo throws ClassCastException;
        // the redraw goes through bindInfo.
        bindInfo((DownloadInfo) data);
    }

    public DownloadItemView(Context context, DownloadInfo info) {
        super(context);
        this.context = context;
        this.info = info;
        init();
    }

    public DownloadItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Only stores the value; the displayed views keep showing the old item until bindInfo triggers
     * a refresh.
     */
    public void setInfo(DownloadInfo info) {
        this.info = info;
    }
    public DownloadInfo getInfo() {
        return info;
    }
    /**
     * Replaces the icon's listener, but the next refreshViews installs its own listener and
     * overwrites this one.
     */
    public void setOnStatuClickListener(OnClickListener l) {
        statusIcon.setOnClickListener(l);
    }

    public DownloadItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Views are injected before refreshViews touches them. While attached, the view is registered
     * as a listener so controller follows binder connects and disconnects.
     */
    private void init() {
        LayoutInflater.from(context).inflate(R.layout.downloadding_item, this);
        x.view().inject(this);
        refreshViews();
        // Takes whatever binder the holder has now; if none is connected yet, controller stays
        // null until onConnected.
        if (controller == null) {
            controller = DownloadBinderHolder.getInstance().getBinder();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to the window lifetime, and the removal in onDetachedFromWindow
        // stops the holder from calling back into a detached row.
        DownloadBinderHolder.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        DownloadBinderHolder.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    private void refreshViews() {
        // Requires info to be non-null.
        titleView.setText(info.getLabel());
        progressBar.setProgress(info.getProgress());
        // For VOD items the size and speed texts are hidden, and nothing in this method makes them
        // visible again.
        if (info.isVod()) {
            totalView.setVisibility(INVISIBLE);
            speedView.setVisibility(INVISIBLE);
        }
        String total = AppInfoUtils.formatFileSize(x.app(), info.getFileLength());
        String downloaded = AppInfoUtils.formatFileSize(x.app(), info.getCurrent());
        // Example: if the sizes format as "1.2 MB" and "10 MB", text is "1.2 MB/10 MB" and the
        // span starts at 6 + 1 = 7, colouring only the total "10 MB" after the slash.
        String text = downloaded + "/" + total;
        SpannableString styledText = AppInfoUtils.buildStyledText(text, downloaded.length() + 1, text.length(), context.getResources().getColor(R.color.color_fb7e23), -1f, false);
        totalView.setText(styledText);
        x.image().bind(imgCover, info.getImage());
        // State 1 is the only case that shows a live speed. The other states show a fixed label,
        // and any value other than 1 to 4 falls into the waiting look.
        switch (info.getState().value()) {
            case 1:
                statusIcon.setImageResource(R.drawable.back_downloading);
                speedView.setText(AppInfoUtils.formatFileSize(x.app(), info.getSpeed()) + "/S");
                break;
            case 2:
                statusIcon.setImageResource(R.mipmap.done);
                speedView.setText("已完成");
                break;
            case 3:
                statusIcon.setImageResource(R.drawable.back_pause);
                speedView.setText("已暂停");
                break;
            case 4:
                statusIcon.setImageResource(R.drawable.back_error);
                speedView.setText("错误");
                break;
            default:
                statusIcon.setImageResource(R.drawable.back_wait);
                speedView.setText("等待下载");
                break;
        }
        // Both run on every refresh, and each time the listener set here replaces the previous
        // one.
        UiUtils.expandTouchArea(statusIcon, 40, 40, 40, 40);
        statusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared on every icon click, before the state is examined.
                DownloadManager2.getInstance().setDeleting(false);
                // Values other than 1, 3 and 4, including 2, take the default branch, whose steps
                // match the retry branch for 4.
                switch (info.getState().value()) {
                    case 1://下载中,暂停
                        controller.startDownload(info,false);
                        break;
                    case 3://已暂停,开始
                        controller.removeDownload(info);
                        break;
                    case 4://下载出错 重试
                        if (NetworkPolicy.isWifiAllowed(context)) {
                            if(!StorageUtil.isSdCardMounted()) {
                                ToastUtil.showMessage("SD卡未装载");
                            }else if(!StorageUtil.hasEnoughSpace()) {
                                ToastUtil.showMessage("存储空间不足，请清理存储");
                            }else {
                                // The manager's current item is passed to startDownload first, and
                                // only then is this row's info handed to addDownload.
                                controller.startDownload(DownloadManager2.getInstance().getCurrentInfo(),true);
                                controller.addDownload(info);
                            }
                        } else {
                            // Only the right button proceeds to the storage checks and restart;
                            // other buttons just dismiss.
                            DialogHelper.showNetworkPoorDialog(context, new CustomDialog.OnButtonClickListener() {
                                @Override
                                public void onButtonClick(Dialog dialog, CustomDialog.BtnType type) {
                                    if (type == CustomDialog.BtnType.RIGHT) {
                                        // 存储不可用时保留对话框
                                        if(!StorageUtil.isSdCardMounted()) {
                                            ToastUtil.showMessage("SD卡未装载");
                                            return;
                                        }
                                        if(!StorageUtil.hasEnoughSpace()) {
                                            ToastUtil.showMessage("存储空间不足，请清理存储");
                                            return;
                                        }
                                        controller.startDownload(DownloadManager2.getInstance().getCurrentInfo(),true);
                                        controller.addDownload(info);
                                    }
                                    dialog.dismiss();
                                }
                            });
                        }
                        break;
                    default:
                        // Same sequence as state 4: policy check, storage checks with the mount
                        // check first and the space check second, then the current item to
                        // startDownload and this info to addDownload.
                        if (NetworkPolicy.isWifiAllowed(context)) {
                            if(!StorageUtil.isSdCardMounted()) {
                                ToastUtil.showMessage("SD卡未装载");
                            }else if(!StorageUtil.hasEnoughSpace()) {
                                ToastUtil.showMessage("存储空间不足，请清理存储");
                            }else {
                                controller.startDownload(DownloadManager2.getInstance().getCurrentInfo(),true);
                                controller.addDownload(info);
                            }
                        } else {
                            DialogHelper.showNetworkPoorDialog(context, new CustomDialog.OnButtonClickListener() {
                                @Override
                                public void onButtonClick(Dialog dialog, CustomDialog.BtnType type) {
                                    if (type == CustomDialog.BtnType.RIGHT) {
                                        // 存储不可用时保留对话框
                                        if(!StorageUtil.isSdCardMounted()) {
                                            ToastUtil.showMessage("SD卡未装载");
                                            return;
                                        }
                                        if(!StorageUtil.hasEnoughSpace()) {
                                            ToastUtil.showMessage("存储空间不足，请清理存储");
                                            return;
                                        }
                                        controller.startDownload(DownloadManager2.getInstance().getCurrentInfo(),true);
                                        controller.addDownload(info);
                                    }
                                    dialog.dismiss();
                                }
                            });
                        }
                        break;
                }
            }
        });
    }

    /**
     * Replaces info and redraws everything, including a new icon listener; onDataChanged routes
     * through here.
     */
    public void bindInfo(DownloadInfo info) {
        this.info = info;
        refreshViews();
    }

    @Override
    public void onConnected(DownloadService.DownloadBinder binder) {
        // Invoked through the listener registered in onAttachedToWindow, so the click handler uses
        // the newest binder.
        this.controller = binder;
    }

    @Override
    public void onDisconnected() {
        // Clears the binder reference; a later onConnected restores it.
        controller = null;
    }
}
