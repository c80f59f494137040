/*
 * A click listener that cancels the CustomDialog in its dialog field, which must be set first.
 */
package com.elvozo.activity;

import android.view.View;

import com.elvozo.widget.CustomDialog;

class DialogCancelListener3 implements View.OnClickListener {
    CustomDialog dialog;

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
