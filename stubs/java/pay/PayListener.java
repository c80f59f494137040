/*
 * A plain stand-in for the payment SDKs' result callback (WeChat Pay, Alipay): told on the main
 * thread whether the order was paid.
 */
package pay;

public interface PayListener {
    void onPayResult(String orderId, boolean paid);
}
