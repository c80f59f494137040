/*
 * Cache wrapper holding one MineDaydaysResponse; unlike the other cache wrappers here, it does not
 * implement Serializable.
 */
package com.elvozo.modle;

import com.elvozo.network.response.MineDaydaysResponse;

/**
 * @description： 我的日子缓存类
 */
public class MineDaydaysCachePrimary {

    public MineDaydaysCachePrimary() {
    }

    public MineDaydaysCachePrimary(MineDaydaysResponse mineDaydaysResponse) {
        this.mineDaydaysResponse = mineDaydaysResponse;
    }

    public MineDaydaysResponse mineDaydaysResponse;
}
