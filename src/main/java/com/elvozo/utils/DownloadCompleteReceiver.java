/*
 * Handles a click on a download notification: when the clicked ids include the download this
 * receiver was built for, it asks the user to confirm cancelling and, on the right button, removes
 * the downloads through DownloadManager.
 */
package com.elvozo.utils;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;

import com.elvozo.widget.CustomDialog;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

class DownloadCompleteReceiver extends BroadcastReceiver {

    private long downloadId;
    private DownloadManager downloadManager;

    public DownloadCompleteReceiver() {
    }

    /**
     * Binds the receiver to one download and the manager that removes it.
     */
    public DownloadCompleteReceiver(long downloadId, DownloadManager downloadManager){
        this.downloadId = downloadId;
        this.downloadManager = downloadManager;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        L.e("receiver:%s", "notificationclick");
        final long[] ids = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
        // One dialog is shown per matching id; the right button removes every id in the clicked
        // array, not only the matched one, and any button dismisses the dialog.
        for(final long id:ids) {
            if(id == downloadId){
                final CustomDialog dialog = new CustomDialog(context, 2);
                dialog.setLeftButtonText("");
                dialog.setRightButtonText("");
                dialog.setMessage("确定取消下载吗");
                dialog.setGravity(Gravity.CENTER);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnButtonClickListener(new CustomDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialogInterface, CustomDialog.BtnType btnType) {
                        if (CustomDialog.BtnType.RIGHT == btnType) {
                            downloadManager.remove(ids);
                            ToastUtil.showMessage("");
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }
}
