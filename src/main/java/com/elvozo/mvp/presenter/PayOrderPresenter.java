/*
 * Submits a new order built from PayOrderView's inputs and hands the server's reply back to the
 * view. submit checks connectivity, turns on the pay loading state, clears the success flag and
 * calls sendOrder. The callback shows the order only when status is "0" and otherwise posts 257.
 * onFinished then switches loading off and the success flag on.
 */
package com.elvozo.mvp.presenter;

import com.elvozo.app.AccountApplication;
import com.elvozo.app.AppContext;
import com.elvozo.mvp.base.BasePresenter;
import com.elvozo.mvp.base.RequestModel;
import com.elvozo.mvp.model.PayOrderModel;
import com.elvozo.view.callback.PayOrderView;
import com.elvozo.network.ICallBack;
import com.elvozo.network.NetParams;
import com.elvozo.network.response.PayOrderResponse;
import com.qian.re.android_base.log.L;

/**
 * PayOrderPresenter
 */
public class PayOrderPresenter extends BasePresenter<PayOrderView> {
    private RequestModel<PayOrderResponse> model;

    public PayOrderPresenter() {
        model = new PayOrderModel();
    }

    /**
     * 提交订单
     */
    public void submit() {
        if (!AppContext.getInstance().getNetworkManager().isConnected(AccountApplication.getGlobalContext())) {
            handler.sendEmptyMessage(257);
            return;
        }

        getView().showPayLoading(true);
        // Reset here and set true in onFinished whatever handlePayOrder decided, so the flag marks
        // that a request finished, not that it succeeded.
        getView().showPaySuccess(false);
        sendOrder();
    }

    private void sendOrder() {
        NetParams postParams = new NetParams("order/add");
        // The view getters and body keys pair up as follows: getOrderId fills goodsId, getPayType
        // fills count, getAmount fills receiver, getSubject fills mobile, getNotifyUrl fills
        // address, getReturnUrl fills attr and getOrderTime fills buyType.
        postParams.addBodyParameter("goodsId", getView().getOrderId());
        postParams.addBodyParameter("count", getView().getPayType());
        postParams.addBodyParameter("receiver", getView().getAmount());
        postParams.addBodyParameter("mobile", getView().getSubject());
        postParams.addBodyParameter("address", getView().getNotifyUrl());
        postParams.addBodyParameter("attr", getView().getReturnUrl());
        postParams.addBodyParameter("buyType", getView().getOrderTime());
        L.e("confirmorderurl: %s", postParams);

        model.request(postParams, PayOrderResponse.class, new ICallBack.CommonCallback<PayOrderResponse>() {
            @Override
            public void onSuccess(PayOrderResponse orderResponse) {
                handlePayOrder(orderResponse);
            }

            public void handlePayOrder(PayOrderResponse orderResponse) {
                // A null reply, or any status other than the string "0", goes to the error state.
                if (orderResponse == null || !orderResponse.status.equals("0")) {
                    handler.sendEmptyMessage(257);
                } else {
                    getView().showPayOrder(orderResponse);
                }
            }

            @Override
            public void onError(Throwable ex) {
                handler.sendEmptyMessage(257);
            }

            @Override
            public void onCancelled(RuntimeException exception) {

            }

            @Override
            public void onFinished() {
                getView().showPayLoading(false);
                getView().showPaySuccess(true);
            }
        });
    }
}
