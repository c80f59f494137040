/*
 * Forwards a click to the activity's submitCash with the dialog; both fields must be set before
 * the first click.
 */
package com.elvozo.activity;

import android.view.View;

import com.elvozo.widget.CustomDialog;

class MineCashSubmitListener implements View.OnClickListener {

    CustomDialog dialog;
    MineActivity activity;

    @Override
    public void onClick(View v) {
        activity.submitCash(dialog);
    }
}
