/*
 * Reply to a third-party login, giving a status plus the resulting userId, token and userType, all
 * as strings.
 */
package com.elvozo.network.response;

import com.elvozo.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class ThirdLoginResponse {
    public String status;
    public String userId;
    public String token;
    public String userType;
}
