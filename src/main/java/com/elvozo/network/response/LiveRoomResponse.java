/*
 * Reply for entering a live class. It holds the class slot in liveclass, its teacher, the parent
 * live course in live, and whether the course was bought. Each nested bean overrides toString, and
 * the outer toString joins them, so logging the response prints every field.
 */
package com.elvozo.network.response;

import com.elvozo.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 进入直播课程
 */
@HttpResponse(parser = JsonResponseParser.class)
public class LiveRoomResponse {

	/**
	 * The single class slot being entered, with its room id, times and courseware.
	 */
	public LiveclassBean liveclass;
	public boolean ispaid;//true:已购买，false:未购买
	public TeacherBean teacher;
	public LiveBean live;

	public static class LiveclassBean {
		public String datekey;
		public String starttime;
		public String roomid;
		public String endtime;
		public String title;
		public String nodetype;
		public String data;
		public String parentid;
		public String nodeid;
		public String courseware;
		public String status;
		public String appclientpwd;

		/**
		 * Prints each field in quotes; a null field shows as 'null'.
		 */
		@Override
		public String toString() {
			return "LiveclassBean{" +
					"endtime='" + endtime + '\'' +
					", roomid='" + roomid + '\'' +
					", title='" + title + '\'' +
					", starttime='" + starttime + '\'' +
					", nodetype='" + nodetype + '\'' +
					", status='" + status + '\'' +
					", data='" + data + '\'' +
					", parentid='" + parentid + '\'' +
					", datekey='" + datekey + '\'' +
					", nodeid='" + nodeid + '\'' +
					", courseware='" + courseware + '\'' +
					", appclientpwd='" + appclientpwd + '\'' +
					'}';
		}
	}

	/**
	 * Teacher of this class; price, stucount and level are kept as strings, not numbers.
	 */
	public static class TeacherBean {
		public String summary;
		public String logo;
		public String stucount;
		public String status;
		public String referid;
		public String data;
		public String parentid;
		public String nodeid;
		public String title;
		public String addtime;
		public String price;
		public String school;
		public String level;
		public String nodetype;

		/**
		 * Lists every field in quotes; null fields show as 'null'.
		 */
		@Override
		public String toString() {
			return "TeacherBean{" +
					"summary='" + summary + '\'' +
					", logo='" + logo + '\'' +
					", stucount='" + stucount + '\'' +
					", status='" + status + '\'' +
					", referid='" + referid + '\'' +
					", data='" + data + '\'' +
					", parentid='" + parentid + '\'' +
					", nodeid='" + nodeid + '\'' +
					", title='" + title + '\'' +
					", addtime='" + addtime + '\'' +
					", price='" + price + '\'' +
					", school='" + school + '\'' +
					", level='" + level + '\'' +
					", nodetype='" + nodetype + '\'' +
					'}';
		}
	}

	/**
	 * Live course the class belongs to; classType holds its code as a string, so compare it as
	 * text, such as "0", not as an int.
	 */
	public static class LiveBean {
		public String classType;//0：普通直播录播课，1：微直播课（在线客服回答的问题），2系列直播课（）
		public String topicType;
		public String typename;//直播课分类
		public String endtime;
		public String limit;
		public String summary;
		public String stucount;
		public String starttime;
		public String status;
		public String data;
		public String image;
		public String parentid;
		public String nodeid;
		public String title;
		public String price;
		public String nodetype;
		public String description;
		public String classcount;

		/**
		 * Lists every field in quotes; null values print as 'null'.
		 */
		@Override
		public String toString() {
			return "LiveBean{" +
					"endtime='" + endtime + '\'' +
					", limit='" + limit + '\'' +
					", summary='" + summary + '\'' +
					", stucount='" + stucount + '\'' +
					", starttime='" + starttime + '\'' +
					", status='" + status + '\'' +
					", data='" + data + '\'' +
					", image='" + image + '\'' +
					", classType='" + classType + '\'' +
					", parentid='" + parentid + '\'' +
					", nodeid='" + nodeid + '\'' +
					", title='" + title + '\'' +
					", price='" + price + '\'' +
					", topicType='" + topicType + '\'' +
					", nodetype='" + nodetype + '\'' +
					", description='" + description + '\'' +
					", typename='" + typename + '\'' +
					", classcount='" + classcount + '\'' +
					'}';
		}
	}

	@Override
	public String toString() {
		// Nested beans print through their own toString overrides, and a null bean prints as null.
		return "LiveRoomResponse{" +
				"liveclass=" + liveclass +
				", ispaid=" + ispaid +
				", teacher=" + teacher +
				", live=" + live +
				'}';
	}
}
