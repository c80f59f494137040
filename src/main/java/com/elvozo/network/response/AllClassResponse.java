/*
 * Plain data holder for the all-class listing; it does not extend BaseResponse, so it has no
 * status, msg or checkSuccess().
 */
package com.elvozo.network.response;

import com.elvozo.modle.AllClassDatasModel;
import com.elvozo.modle.AllClassTitleModel;
import com.elvozo.network.JsonResponseParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class AllClassResponse {

	public ArrayList<AllClassDatasModel> datas;
	public ArrayList<AllClassTitleModel> folder1s;
	public ArrayList<AllClassTitleModel> folder2s;
	public String t1;
	public String t2;
}
