/*
 * Submits an order as a POST through NetApi, passing params, response class and callback on
 * unchanged; PayOrderPresenter uses it with the order/add path and expects a PayOrderResponse.
 */
package com.elvozo.mvp.model;

import com.elvozo.mvp.base.RequestModel;
import com.elvozo.network.ICallBack;
import com.elvozo.network.NetApi;
import com.elvozo.network.NetParams;
import com.elvozo.network.response.PayOrderResponse;

/**
 * PayOrderModel
 */
public class PayOrderModel implements RequestModel<PayOrderResponse> {
    @Override
    public <V, K> void request(NetParams postParams, Class<V> clasz, ICallBack.CommonCallback<K> callback) {
        NetApi.post(postParams, clasz, callback);
    }
}
