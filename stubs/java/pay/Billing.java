/*
 * A plain stand-in for the billing service behind the WeChat Pay and Alipay stand-ins: no payment
 * is taken, and every payment answers unpaid. Only a test's own call to setPaidForTest makes it
 * answer paid.
 */
package pay;

import android.os.Handler;
import android.os.Looper;

public final class Billing {

    private static volatile boolean paidForTest;

    private Billing() {
    }

    /**
     * For tests only: makes every later payment answer paid (true) or unpaid again (false).
     */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    static void answer(final String orderId, final PayListener listener) {
        final boolean paid = paidForTest;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPayResult(orderId, paid);
                }
            }
        });
    }
}
