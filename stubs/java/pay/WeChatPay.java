/*
 * A plain stand-in for the WeChat Pay SDK: no WeChat client or payment server is reached; the
 * order answers unpaid through the PayListener (see Billing).
 */
package pay;

import android.app.Activity;

public final class WeChatPay {

    private WeChatPay() {
    }

    public static void pay(Activity activity, String orderId, PayListener listener) {
        Billing.answer(orderId, listener);
    }
}
