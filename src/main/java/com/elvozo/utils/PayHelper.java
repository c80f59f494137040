/*
 * pay marks an order as handed over, disables the pay button and passes the order with a
 * PayListener to AliPay or WeChatPay. The listener re-enables the button, then on success toasts,
 * opens the pay success screen and finishes the activity; on failure it only toasts.
 */
package com.elvozo.utils;

import android.app.Activity;
import android.view.View;

import com.elvozo.config.AppConfig;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import pay.AliPay;
import pay.PayListener;
import pay.WeChatPay;

/**
 * Hands an order to the payment service the person picked (0 WeChat Pay, 1 Alipay) and tells them
 * what it answered. It marks nothing paid itself; the server learns of a payment from the payment
 * service.
 */
public class PayHelper {

    /**
     * Set once an order has been handed to a payment service from this screen.
     */
    public boolean orderCreated = false;

    private final Activity activity;

    public PayHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param way       0 WeChat Pay, 1 Alipay
     * @param flag      passed as 0 by every caller; not used
     * @param orderId   the order to pay
     * @param payButton disabled until the payment service answers, so one tap pays once
     * @param desc      where the payment started; "wait" is the unpaid-orders list
     */
    public void pay(int way, int flag, String orderId, final View payButton, final String desc) {
        // Set before the payment starts and never reset here, even when the payment fails.
        orderCreated = true;
        payButton.setEnabled(false);
        PayListener listener = new PayListener() {
            @Override
            public void onPayResult(String paidOrderId, boolean paid) {
                L.e("pay result: %s %s", paidOrderId, paid);
                payButton.setEnabled(true);
                if (paid) {
                    ToastUtil.showMessage("支付成功");
                    // The boolean tells the success screen whether the payment started from the
                    // unpaid-orders list.
                    AppConfig.jumper.gotoPaySuccessActivity("wait".equals(desc)).startActivity(activity);
                    // Finishing closes this payment screen so back does not lead to the order just
                    // paid.
                    activity.finish();
                } else {
                    ToastUtil.showMessage("支付未完成");
                }
            }
        };
        // Any way other than 1 goes to WeChat Pay, not only 0.
        if (way == 1) {
            AliPay.pay(activity, orderId, listener);
        } else {
            WeChatPay.pay(activity, orderId, listener);
        }
    }
}
