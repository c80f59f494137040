/*
 * Dialog button listener that dismisses the dialog in its customDialog field, whichever dialog or
 * button fired; that field must be set before any click.
 */
package com.elvozo.activity;

import android.app.Dialog;

import com.elvozo.widget.CustomDialog;

class DismissDialogListener implements CustomDialog.OnButtonClickListener {
    CustomDialog customDialog;

    @Override
    public void onButtonClick(Dialog dialog, CustomDialog.BtnType type) {
        customDialog.dismiss();
    }
}
