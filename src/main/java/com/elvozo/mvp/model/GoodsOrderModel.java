/*
 * Fetches an order with a GET through NetApi, passing params, response class and callback on
 * unchanged; GoodsOrderPresenter supplies the order/get path and the order id.
 */
package com.elvozo.mvp.model;

import com.elvozo.been.GoodsOrderBean;
import com.elvozo.mvp.base.RequestModel;
import com.elvozo.network.ICallBack;
import com.elvozo.network.NetApi;
import com.elvozo.network.NetParams;

/**
 * GoodsOrderModel
 */
public class GoodsOrderModel implements RequestModel<GoodsOrderBean> {

    @Override
    public <V, K> void request(NetParams postParams, Class<V> clasz, ICallBack.CommonCallback<K> callback) {
        NetApi.get(postParams, clasz, callback);
    }
}
