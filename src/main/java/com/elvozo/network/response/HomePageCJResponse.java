/*
 * Home page reply for one section set. Each MainChildren field is bound to its own JSON key
 * through Gson's @SerializedName. getChildren() gathers the sections that are present into a list
 * sorted by MainChildren's natural ordering.
 */
package com.elvozo.network.response;

import com.elvozo.modle.MainChildren;
import com.elvozo.network.JsonResponseParser;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;

import org.xutils.http.annotation.HttpResponse;

/**
 * 获取首页小学数据
 */
@HttpResponse(parser = JsonResponseParser.class)
public class HomePageCJResponse extends BaseResponse {
	//ddacc_app_cj_home_banner  首页轮播结果集合
	@SerializedName("ddacc_app_cj_home_banner")
	public MainChildren mCj_Home_Banner_Entity;
	/**
	 * A section that stays null is skipped by getChildren().
	 */
	@SerializedName("ddacc_app_cj_home_re_tea")
	public MainChildren mCj_Home_Teacher_Entity;
	@SerializedName("ddacc_app_cj_home_subject1")
	public MainChildren mCj_Home_subject1_Entity;
	@SerializedName("ddacc_app_cj_home_subject2")
	public MainChildren mCj_Home_subject2_Entity;
	@SerializedName("ddacc_app_cj_home_live")
	public MainChildren mCj_Home_LiveTelecast_Entity;
	@SerializedName("ddacc_app_cj_home_packages")
	public MainChildren mCj_Home_Packages_Entity;

	/**
	 * 按顺序重接口中获取的对象顺序存入 ArrayList中
	 */
	public ArrayList<MainChildren> getChildren() {
		// A new list is built on every call, so callers can change it without touching this
		// response.
		ArrayList<MainChildren> children = new ArrayList<>();
		if (null != mCj_Home_Banner_Entity)
			children.add(mCj_Home_Banner_Entity);
		if (null != mCj_Home_LiveTelecast_Entity)
			children.add(mCj_Home_LiveTelecast_Entity);
		if (null != mCj_Home_Packages_Entity)
			children.add(mCj_Home_Packages_Entity);
		if (null != mCj_Home_Teacher_Entity)
			children.add(mCj_Home_Teacher_Entity);
		if (null != mCj_Home_subject1_Entity)
			children.add(mCj_Home_subject1_Entity);
		if (null != mCj_Home_subject2_Entity)
			children.add(mCj_Home_subject2_Entity);
		// Collections.sort is stable and uses MainChildren's compareTo, so sections that compare
		// equal keep the order in which they were added: banner, live, packages, teacher,
		// subject1, subject2. If no section is set, the result is an empty list.
		Collections.sort(children);//按照order 排序
		return children;
	}
	@Override
	public String toString() {
		// Debug text with status and the section fields; status is an int printed inside quotes,
		// and the labels are fixed text.
		return "MainModel{" +
				"status='" + status + '\'' +
				", MainChildren=" + mCj_Home_Banner_Entity +
				", ddacc_app_cj_home_re_tea=" + mCj_Home_Teacher_Entity +
				", ddacc_app_cj_home_subject1=" + mCj_Home_subject1_Entity +
				", ddacc_app_cj_home_subject2=" + mCj_Home_subject2_Entity +
				", ddacc_app_cj_home_live=" + mCj_Home_LiveTelecast_Entity +
				", ddacc_app_cj_home_packages=" + mCj_Home_Packages_Entity+'}';
	}
}
