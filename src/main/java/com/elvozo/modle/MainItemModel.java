/*
 * Serializable home list item carrying node, pricing, teacher, live-room and timing fields. It
 * also holds a client-side live status and display times, which MainChildren.setLiveStatus fills
 * in from starttime and endtime.
 */
package com.elvozo.modle;

import java.io.Serializable;

/**
 * 主界面的列表 Model
 *
 */

public class MainItemModel implements Serializable {

	public String parentid;
	public String referid;
	public String courseware;//课件
	public String src;
	public String level;
	public String url;
	public String summary;
	public String stucount;
	public String image;
	public String classcount;
	public String limit;
	public String price;
	public String teacher;
	/**
	 * Either a 10-character date or a longer date-time; MainChildren.setLiveStatus chooses the
	 * parse pattern by the string's length.
	 */
	public String starttime;
	public String endtime;//直播课结束时间
	public String status;
	public String logo;
	public String nodeid;//直播课回放的视频nodeid
	public String roomid;//直播课房间id
	public String datekey;
	public String nodetype;// 1040100:首页的直播课、1020100：录播/直播课节点内点击直播课
	public String title;
	public boolean ispaid;// 列表中，显示是否已购买的状态,false未购买，true已购买
	//0:未开始
	//1：带上课
	//2：已结束
	public int liveStatus=-1;
	/**
	 * Both display times default to 00:00:00 and are replaced by the formatted time, or by the raw
	 * date string when only a date was given.
	 */
	public String liveStartTime="00:00:00";
	public String liveEndTime="00:00:00";

	@Override
	public String toString() {
		// Omits parentid, courseware, roomid, datekey, nodetype, status, ispaid and all three live
		// fields.
		return "MainItemModel{" +
				"title='" + title + '\'' +
				", url='" + url + '\'' +
				", src='" + src + '\'' +
				", nodeid='" + nodeid + '\'' +
				", level='" + level + '\'' +
				", summary='" + summary + '\'' +
				", stucount='" + stucount + '\'' +
				", image='" + image + '\'' +
				", classcount='" + classcount + '\'' +
				", limit='" + limit + '\'' +
				", price='" + price + '\'' +
				", teacher='" + teacher + '\'' +
				", starttime='" + starttime + '\'' +
				", endtime='" + endtime + '\'' +
				", referid='" + referid + '\'' +
				", logo='" + logo + '\'' +
				'}';
	}
}
