/*
 * Wraps one ProgressDialogView made in the constructor; it becomes the content only when the
 * dialog is first created, so the view can also serve elsewhere.
 */
package com.elvozo.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.elvozo.R;

/**
 * The "loading" dialog shown while a request runs; its body is a ProgressDialogView.
 */
public class LoadingDialog extends Dialog {

    private final ProgressDialogView loadingView;

    public LoadingDialog(Context context) {
        super(context, R.style.DialogStyle);
        loadingView = new ProgressDialogView(context);
        // Touching outside does not close it, so it stays until the caller dismisses it; the back
        // key can still cancel it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, on the first show, so getLoadingView can still hand the view to another parent
        // when the dialog itself is never shown.
        setContentView(loadingView);
    }

    /**
     * The progress view, e.g. for a web video's loading placeholder.
     */
    public View getLoadingView() {
        return loadingView;
    }
}
