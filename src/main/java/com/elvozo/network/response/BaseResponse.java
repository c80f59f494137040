/*
 * Common reply shape for most calls: an int status and a message, with checkSuccess() true only
 * when status is 0. The defaults make an object that was never filled in read as a failure with
 * the network-error text.
 */
package com.elvozo.network.response;

import com.elvozo.R;
import com.elvozo.app.AccountApplication;
import com.elvozo.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class BaseResponse {
	public int status = ERROR;
	/**
	 * This initializer calls AccountApplication.getInstance() while the object is built, so every
	 * subclass instance needs that instance to exist first.
	 */
	public String msg = AccountApplication.getInstance().getString(R.string.net_fail);

	public final static int SUCCESS = 0;
	public final static int ERROR = -1;
	public final static int TOKEN_NON_EXIST = 2003;//	不存在
	public final static int TOKEN_INVALID = 2004;//不存在 不合法 过期

	public boolean checkSuccess(){
		return status == SUCCESS;
	}
}
