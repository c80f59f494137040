/*
 * Handles the buttons of a download confirmation dialog. The right button shows a toast and starts
 * a PDF download of the chosen resource's value, saved under fileName; either button then closes
 * confirmDialog.
 */
package com.elvozo.activity;

import android.app.Dialog;

import com.elvozo.been.StudyBean;
import com.elvozo.utils.DownloadUtils;
import com.elvozo.widget.CustomDialog;
import com.qian.re.android_base.ToastUtil;

class DownloadConfirmListener implements CustomDialog.OnButtonClickListener {
    StudyActivity activity;
    CustomDialog confirmDialog;
    StudyBean bean;
    String fileName;
    int position;

    @Override
    public void onButtonClick(Dialog dialog, CustomDialog.BtnType type) {
        if (type == CustomDialog.BtnType.RIGHT) {
            ToastUtil.showMessage("开始下载");
            DownloadUtils.downloadPdf(activity, bean.reses.get(position).value, fileName);
        }
        // The stored confirmDialog is dismissed, not the dialog argument, so that field must be
        // set even when only the left button is used.
        confirmDialog.dismiss();
    }
}
