/*
 * Reply to the AddFoucs call; its SUCCESS hides BaseResponse.SUCCESS and has the same value, 0.
 */
package com.elvozo.network.response;

import com.elvozo.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class AddFoucsResponse extends BaseResponse{

	public static final int SUCCESS = 0;
}
