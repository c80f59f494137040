/*
 * Reply to adding or removing a collection; status 2 differs from SUCCESS (0), so checkSuccess()
 * returns false for it and callers must compare status directly.
 */
package com.elvozo.network.response;

import com.elvozo.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class AddCollectionResponse extends BaseResponse{

	public final static int ADD_COLLECTION_FAIL = 1;
	public final static int REMOVE_COLLECTION_SUCCESS = 2;

}
