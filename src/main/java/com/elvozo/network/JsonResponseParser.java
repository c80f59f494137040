/*
 * Logs each raw response, then parses it with the shared Gson instance into the requested class.
 * The check step is empty, so no response is rejected before parsing.
 */
package com.elvozo.network;

import com.elvozo.config.AppConfig;
import com.qian.re.android_base.log.L;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class JsonResponseParser implements ResponseParser {

    @Override
    public void checkResponse(UriRequest request) throws Throwable {
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        L.e("response=%s",result);
        return AppConfig.gson.fromJson(result, resultClass);
    }
}
