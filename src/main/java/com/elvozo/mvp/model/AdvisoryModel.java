/*
 * Sends advisory requests as a POST through NetApi, passing the params, target class and callback
 * on as given; the interface's bean type plays no part in the call.
 */
package com.elvozo.mvp.model;

import com.elvozo.been.AdvisoryBean;
import com.elvozo.mvp.base.RequestModel;
import com.elvozo.network.ICallBack;
import com.elvozo.network.NetApi;
import com.elvozo.network.NetParams;

public class AdvisoryModel implements RequestModel<AdvisoryBean> {

    @Override
    public <V, K> void request(NetParams postParams, Class<V> clasz, ICallBack.CommonCallback<K> callback) {
        NetApi.post(postParams, clasz, callback);
    }
}
