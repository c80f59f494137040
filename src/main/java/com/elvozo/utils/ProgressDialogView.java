/*
 * A LinearLayout that inflates a progress layout into itself and shows a settable title text.
 */
package com.elvozo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvozo.R;

public class ProgressDialogView extends LinearLayout {

    private String text;

    private TextView titleView;

    public ProgressDialogView(Context context) {
        this(context, null);
    }

    public ProgressDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflating with attachToRoot true makes this view the parent; text is still null when the
     * constructor calls this, so the title keeps the layout's text until setText.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_ttkj_progress_dialog, this, true);
        titleView = (TextView) findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
    }

    public void setText(String text) {
        this.text = text;
        titleView.setText(text);
    }
}
