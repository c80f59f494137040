/*
 * Favorites reply whose nested favorite object splits FavoriteModel entries into three lists,
 * unit, course and combo, next to the inherited status and msg.
 */
package com.elvozo.network.response;

import com.elvozo.modle.FavoriteModel;
import com.elvozo.network.JsonResponseParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

//获取学习档案收藏信息
@HttpResponse(parser = JsonResponseParser.class)
public class FavoriteListResponse extends BaseResponse {
	public favorite favorite;

	public class favorite {
		public ArrayList<FavoriteModel> unit;
		public ArrayList<FavoriteModel> course;
		public ArrayList<FavoriteModel> combo;
	}

}
