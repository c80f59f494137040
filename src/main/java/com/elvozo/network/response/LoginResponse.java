/*
 * Login reply: on success it carries userType, token and userId. Codes 1 to 3 are non-zero
 * statuses, so checkSuccess() is false for each.
 */
package com.elvozo.network.response;

import com.elvozo.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class LoginResponse extends BaseResponse{

	public static final int USER_IS_NOT_REGIST = 1;
	public static final int WRONG_PASSWORD = 2;
	public static final int REPEAT_LOGIN = 3;

	public int userType;
	public String token;
	public String userId;

}
