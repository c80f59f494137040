/*
 * Click listener that cancels its dialog field, which must be set before the first click.
 */
package com.elvozo.activity;

import android.view.View;

import com.elvozo.widget.CustomDialog;

class MineCashCancelListener implements View.OnClickListener {

    CustomDialog dialog;
    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
