/*
 * SMS code reply; GET_SMS_CODE_SUCCESS equals BaseResponse.SUCCESS (0), so checkSuccess() also
 * covers it, while 1 marks failure.
 */
package com.elvozo.network.response;

import com.elvozo.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 获取短信验证码
 */
@HttpResponse(parser = JsonResponseParser.class)
public class GetSmsCodeResponse extends BaseResponse{

	public final static int GET_SMS_CODE_SUCCESS = 0;
	public final static int GET_SMS_CODE_FAIL = 1;

}
