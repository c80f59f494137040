/*
 * Learning record reply: the nested type object groups LearnRecordModel entries into unit, combo
 * and live lists, with status and msg from BaseResponse.
 */
package com.elvozo.network.response;

import com.elvozo.modle.LearnRecordModel;
import com.elvozo.network.JsonResponseParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * 学习记录
 */
@HttpResponse(parser = JsonResponseParser.class)
public class LearnRecordResponse extends BaseResponse {

	public Type type;

	public class Type {
		//unit课时记录返回
		public ArrayList<LearnRecordModel> unit;
		//combo课时返回
		public ArrayList<LearnRecordModel> combo;
		public ArrayList<LearnRecordModel> live;
	}

}
