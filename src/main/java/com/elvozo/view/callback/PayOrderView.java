/*
 * Pay-order view contract: the presenter reads the payment type, order id, amount, subject, notify
 * and return URLs and order time from the view. It then reports back the order response, success
 * and loading state.
 */
package com.elvozo.view.callback;

import com.elvozo.network.response.PayOrderResponse;
import com.elvozo.mvp.base.BaseView;

public interface PayOrderView extends BaseView{

    String getPayType();

    String getOrderId();

    String getAmount();

    String getSubject();

    String getNotifyUrl();

    String getReturnUrl();

    String getOrderTime();

    void showPayOrder(PayOrderResponse response);

    void showPaySuccess(boolean success);

    void showPayLoading(boolean show);
}
