/*
 * Builds and shows CustomDialog instances; every public shortcut fills in fixed title, message or
 * button text and ends in showDialog, which validates the button count and labels before showing
 * the dialog and returns it for later dismissal.
 */
package com.elvozo.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.elvozo.widget.CustomDialog;

public class DialogHelper {

    public static void showDataFlowDialog(Context context, CustomDialog.OnButtonClickListener onButtonClickListener) {
        showTwoButtonDialog(context,"","当前网络为数据流量,是否观看?","","",onButtonClickListener);
    }

    /**
     * One button requires a non-empty singleBtnText. Any other count, or one button with empty
     * text, throws IllegalArgumentException after the dialog is built but before it is shown. For
     * example buttonNum 1 with singleBtnText "" throws, while buttonNum 2 with one empty label
     * keeps both defaults.
     */
    public static Dialog showDialog(Context context, String title, String content, int buttonNum, String leftBtnText, String rightBtnText,
                                    String singleBtnText, CustomDialog.OnButtonClickListener onButtonClickListener){
        CustomDialog dialog = new CustomDialog(context, buttonNum);
        dialog.setTitleText(title);
        dialog.setMessage(content);
        dialog.setOnButtonClickListener(onButtonClickListener);
        if (buttonNum == 2) {
            // empty texts keep the dialog's own "取消" and "确定"
            if (!TextUtils.isEmpty(leftBtnText) && !TextUtils.isEmpty(rightBtnText)) {
                dialog.setLeftButtonText(leftBtnText);
                dialog.setRightButtonText(rightBtnText);
            }
        } else if (buttonNum == 1 && !TextUtils.isEmpty(singleBtnText)) {
            dialog.setSingleButtonText(singleBtnText);
        } else {
            throw new IllegalArgumentException("DialogParams error");
        }
        dialog.show();
        return dialog;
    }

    public static Dialog showConfirmDialog(Context context, String title, String content,
                                           CustomDialog.OnButtonClickListener onButtonClickListener) {

        // Equivalent to showTwoButtonDialog with both labels empty.
        return showDialog(context,title,content,2,"","",null,onButtonClickListener);
    }

    public static Dialog showTwoButtonDialog(Context context, String title, String content, String leftBtnText, String rightBtnText,
                                             CustomDialog.OnButtonClickListener onButtonClickListener) {
        return showDialog(context,title,content,2,leftBtnText,rightBtnText,null,onButtonClickListener);
    }

    public static Dialog showNetworkPoorDialog(Context context,
                                               CustomDialog.OnButtonClickListener onButtonClickListener) {
        return showDialog(context,"","当前网络状况不好，是否继续下载",2,"","",null,onButtonClickListener);
    }

    /**
     * Same two default buttons, with empty title and message.
     */
    public static Dialog showBlankDialog (Context context,CustomDialog.OnButtonClickListener onButtonClickListener) {
        return showDialog(context,"","",2,"","",null,onButtonClickListener);
    }
}
