/*
 * Comment list reply: lstReview carries the comments, next to the status and msg inherited from
 * BaseResponse.
 */
package com.elvozo.network.response;

import com.elvozo.modle.CommentModel;
import com.elvozo.network.JsonResponseParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

//评论
@HttpResponse(parser = JsonResponseParser.class)
public class CommentListResponse extends BaseResponse {
	public ArrayList<CommentModel> lstReview;

}
