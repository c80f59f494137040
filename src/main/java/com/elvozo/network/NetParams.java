/*
 * Wraps one BaseNetParams built from an API path in the constructor, and forwards body fields,
 * files and headers to it. getParams returns that same object typed as Object, so callers must
 * cast it back.
 */
package com.elvozo.network;

import java.io.File;

public class NetParams {
    private BaseNetParams mBaseNetParams;

    public NetParams(String urlApi) {
        mBaseNetParams = new BaseNetParams(urlApi);
    }

    public Object getParams() {
        return mBaseNetParams;
    }

    public void addBodyParameter(String key, String value) {
        mBaseNetParams.addBodyParameter(key, value);
    }

    public void addBodyParameter(String key, File value){
        mBaseNetParams.addBodyParameter(key, value);
    }

    public void addHeader(String key, String value) {
        mBaseNetParams.addHeader(key, value);
    }

    @Override
    public String toString() {
        return mBaseNetParams.toString();
    }
}
