/*
 * Registration reply that adds the new userId to BaseResponse and defines named result codes
 * USER_NAME_EXISTS as 1 and ERROR_CODE as 2.
 */
package com.elvozo.network.response;

import com.elvozo.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class RegistResponse extends BaseResponse {
    /**
     * 该用户名已经存在
     */
    public static final int USER_NAME_EXISTS = 1;
    public static final int ERROR_CODE = 2;

    public String userId;
}
