/*
 * Followed-teacher reply with the list in lstta; status is a String here, and the class does not
 * extend BaseResponse.
 */
package com.elvozo.network.response;

import com.elvozo.modle.FoucsModel;
import com.elvozo.network.JsonResponseParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

//获取关注的老师
@HttpResponse(parser = JsonResponseParser.class)
public class FoucsResponse {
	public ArrayList<FoucsModel> lstta;
	public String status;
}
