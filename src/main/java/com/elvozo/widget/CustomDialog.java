/*
 * Builds a dialog from an inflated layout and chooses in the constructor between the two-button
 * row and the single button. Every button routes through one ButtonClick, which carries the
 * button's BtnType and reads the listener field at tap time. The setters fill texts, toggle the
 * title and header lines and return the dialog, so calls can be chained before show().
 */
package com.elvozo.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elvozo.R;

/**
 * Dialog with a title, an optional header line, a message and either two buttons (LEFT and RIGHT)
 * or a single one, which reports RIGHT. Without a listener a button only closes the dialog; with
 * one, the listener decides.
 */
public class CustomDialog extends Dialog {

    public enum BtnType {
        LEFT, RIGHT
    }

    public interface OnButtonClickListener {
        void onButtonClick(Dialog dialog, BtnType type);
    }

    private final TextView titleView;
    private final TextView headerView;
    private final TextView messageView;
    private final TextView leftButton;
    private final TextView rightButton;
    private final TextView singleButton;
    private OnButtonClickListener onButtonClickListener;

    public CustomDialog(Context context, int buttonNum) {
        super(context);
        // The platform requires window features to be requested before setContentView, so this
        // call must stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.widget_custom_dialog, null);
        setContentView(view);
        titleView = (TextView) view.findViewById(R.id.widget_dialog_title);
        headerView = (TextView) view.findViewById(R.id.widget_dialog_header);
        messageView = (TextView) view.findViewById(R.id.widget_dialog_message);
        leftButton = (TextView) view.findViewById(R.id.widget_dialog_left);
        rightButton = (TextView) view.findViewById(R.id.widget_dialog_right);
        singleButton = (TextView) view.findViewById(R.id.widget_dialog_single);
        // Only the value 1 selects the single button; 0, 2 or any other number shows the left and
        // right pair.
        view.findViewById(R.id.widget_dialog_two_buttons).setVisibility(buttonNum == 1 ? View.GONE : View.VISIBLE);
        singleButton.setVisibility(buttonNum == 1 ? View.VISIBLE : View.GONE);
        leftButton.setOnClickListener(new ButtonClick(BtnType.LEFT));
        rightButton.setOnClickListener(new ButtonClick(BtnType.RIGHT));
        singleButton.setOnClickListener(new ButtonClick(BtnType.RIGHT));
    }

    private class ButtonClick implements View.OnClickListener {
        private final BtnType type;

        ButtonClick(BtnType type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // With a listener set, the dialog is not dismissed here, so the listener has to call
            // dismiss on the dialog it receives if it should close.
            if (onButtonClickListener != null) {
                onButtonClickListener.onButtonClick(CustomDialog.this, type);
            } else {
                dismiss();
            }
        }
    }

    /**
     * An empty title hides the title line.
     */
    public CustomDialog setTitleText(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CustomDialog setHeader(CharSequence header) {
        headerView.setText(header);
        headerView.setVisibility(TextUtils.isEmpty(header) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CustomDialog setMessage(CharSequence message) {
        // Unlike the title and header, the message view stays visible when the text is empty.
        messageView.setText(message);
        return this;
    }

    /**
     * Gravity of the message text.
     */
    public CustomDialog setGravity(int gravity) {
        // Takes Gravity flags, for example Gravity.CENTER or Gravity.LEFT |
        // Gravity.CENTER_VERTICAL, and applies them only to the message.
        messageView.setGravity(gravity);
        return this;
    }

    public CustomDialog setLeftButtonText(CharSequence text) {
        leftButton.setText(text);
        return this;
    }

    public CustomDialog setRightButtonText(CharSequence text) {
        rightButton.setText(text);
        return this;
    }

    /**
     * This text only shows when the dialog was built with buttonNum 1; the left and right texts
     * only show otherwise.
     */
    public CustomDialog setSingleButtonText(CharSequence text) {
        singleButton.setText(text);
        return this;
    }

    public CustomDialog setOnButtonClickListener(OnButtonClickListener listener) {
        this.onButtonClickListener = listener;
        return this;
    }
}
