/*
 * Home page reply for one section set, with seven MainChildren fields bound to JSON keys through
 * Gson's @SerializedName. getChildren() keeps the non-null ones and sorts them by their natural
 * ordering for display.
 */
package com.elvozo.network.response;

import com.elvozo.modle.MainChildren;
import com.elvozo.network.JsonResponseParser;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;

import org.xutils.http.annotation.HttpResponse;

/**
 * 获取首页中预数据
 */
@HttpResponse(parser = JsonResponseParser.class)
public class HomePageCYResponse extends BaseResponse {
	//ddacc_app_cy_home_banner  首页轮播结果集合
	@SerializedName("ddacc_app_cy_home_banner")
	public MainChildren mCy_Home_Banner_Entity;
	/**
	 * Any of these sections may be null; getChildren() leaves the null ones out instead of
	 * failing.
	 */
	@SerializedName("ddacc_app_cy_home_re_tea")
	public MainChildren mCy_Home_Teacher_Entity;
	@SerializedName("ddacc_app_cy_home_subject1")
	public MainChildren mCy_Home_subject1_Entity;
	@SerializedName("ddacc_app_cy_home_subject2")
	public MainChildren mCy_Home_subject2_Entity;
	@SerializedName("ddacc_app_cy_home_subject3")
	public MainChildren mCy_Home_subject3_Entity;
	@SerializedName("ddacc_app_cy_home_live")
	public MainChildren mCy_Home_LiveTelecast_Entity;
	@SerializedName("ddacc_app_cy_home_packages")
	public MainChildren mCy_Home_Packages_Entity;

	/**
	 * 按顺序重接口中获取的对象顺序存入 ArrayList中
	 */
	public ArrayList<MainChildren> getChildren() {
		// A new list is built on each call, so changing it does not affect the fields.
		ArrayList<MainChildren> children = new ArrayList<>();
		if (null != mCy_Home_Banner_Entity)
			children.add(mCy_Home_Banner_Entity);
		if (null != mCy_Home_LiveTelecast_Entity)
			children.add(mCy_Home_LiveTelecast_Entity);
		if (null != mCy_Home_Packages_Entity)
			children.add(mCy_Home_Packages_Entity);
		if (null != mCy_Home_Teacher_Entity)
			children.add(mCy_Home_Teacher_Entity);
		if (null != mCy_Home_subject1_Entity)
			children.add(mCy_Home_subject1_Entity);
		if (null != mCy_Home_subject2_Entity)
			children.add(mCy_Home_subject2_Entity);
		if (null != mCy_Home_subject3_Entity)
			children.add(mCy_Home_subject3_Entity);

		// The sort is stable, so sections whose compareTo returns 0 stay in the order added above:
		// banner, live, packages, teacher, subject1, subject2, subject3. Example: if banner and
		// subject3 compare equal, banner comes first. When no section is set, the result is empty.
		Collections.sort(children);//按照order 排序
		return children;
	}
	@Override
	public String toString() {
		// Debug text of status and the section fields, printed with fixed labels; status is an int
		// shown in quotes.
		return "MainModel{" +
				"status='" + status + '\'' +
				", MainChildren=" + mCy_Home_Banner_Entity +
				", ddacc_app_cj_home_re_tea=" + mCy_Home_Teacher_Entity +
				", ddacc_app_cj_home_subject1=" + mCy_Home_subject1_Entity +
				", ddacc_app_cj_home_subject2=" + mCy_Home_subject2_Entity +
				", ddacc_app_cj_home_live=" + mCy_Home_LiveTelecast_Entity +
				", ddacc_app_cj_home_packages=" + mCy_Home_Packages_Entity+'}';
	}
}
