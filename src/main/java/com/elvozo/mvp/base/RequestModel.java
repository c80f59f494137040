/*
 * One-method contract for sending a request and reporting the parsed result through a callback.
 */
package com.elvozo.mvp.base;

import com.elvozo.network.ICallBack;
import com.elvozo.network.NetParams;

public interface RequestModel<T> {

    /**
     * 发出请求
     */
    <V, K> void request(NetParams postParams, Class<V> clasz, ICallBack.CommonCallback<K> callback);

}
