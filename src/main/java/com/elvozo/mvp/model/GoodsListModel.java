/*
 * Sends goods-list requests as a GET through NetApi, passing params, response class and callback
 * on as given; GoodsListPresenter's callback expects a list.
 */
package com.elvozo.mvp.model;

import com.elvozo.been.GoodsBean;
import com.elvozo.mvp.base.RequestModel;
import com.elvozo.network.ICallBack;
import com.elvozo.network.NetApi;
import com.elvozo.network.NetParams;

public class GoodsListModel implements RequestModel<GoodsBean> {
    @Override
    public <V, K> void request(NetParams postParams, Class<V> clasz, ICallBack.CommonCallback<K> callback) {
        NetApi.get(postParams, clasz, callback);
    }
}
