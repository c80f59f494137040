/*
 * Sends single-goods requests as a GET through NetApi, passing params, response class and callback
 * on as given, with the same body as GoodsListModel.
 */
package com.elvozo.mvp.model;

import com.elvozo.been.GoodsBean;
import com.elvozo.mvp.base.RequestModel;
import com.elvozo.network.ICallBack;
import com.elvozo.network.NetApi;
import com.elvozo.network.NetParams;

public class GoodsModel implements RequestModel<GoodsBean> {


    @Override
    public <V, K> void request(NetParams postParams, Class<V> clasz, ICallBack.CommonCallback<K> callback) {
        NetApi.get(postParams, clasz, callback);
    }
}
