/*
 * A plain stand-in for the Alipay SDK: no Alipay client or payment server is reached; the order
 * answers unpaid through the PayListener (see Billing).
 */
package pay;

import android.app.Activity;

public final class AliPay {

    private AliPay() {
    }

    public static void pay(Activity activity, String orderId, PayListener listener) {
        Billing.answer(orderId, listener);
    }
}
