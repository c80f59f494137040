/*
 * Home list section: an indexed, titled node whose children are item models. It uses server time
 * to classify each child as not started, live or ended. setLiveStatus needs systemTime and
 * children filled first, and it writes status and display times into each child. compareTo orders
 * sections by their index string.
 */
package com.elvozo.modle;

import com.qian.re.android_base.log.L;
import com.qian.re.android_base.util.TimeUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 主界面的列表 Model
 *
 */

public class MainChildren implements Serializable, Comparable {

	public String index;
	public String title;
	public String nodetype;
	public String nodeid;
	public String parentid;
	public String referid;
	/**
	 * Server time in yyyy-MM-dd HH:mm:ss form; setLiveStatus uses it as the reference instant.
	 */
	public String systemTime;
	public List<MainItemModel> children;

	//0:未开始
	//1：带上课
	public int liveStatus=-1;

	@Override
	public String toString() {
		return "MainChildren{" +
				"index='" + index + '\'' +
				", title='" + title + '\'' +
				", nodetype='" + nodetype + '\'' +
				", nodeid='" + nodeid + '\'' +
				", parentid='" + parentid + '\'' +
				", referid='" + referid + '\'' +
				", children=" + children +
				'}';
	}

	public void setLiveStatus() {
		try {
			for (MainItemModel model : children) {
				long nowTime = TimeUtil.parseTime("yyyy-MM-dd HH:mm:ss", systemTime);
				long beginTime ;
				// A value longer than 10 characters, such as the 19-character yyyy-MM-dd HH:mm:ss
				// form, is parsed with the full pattern and shown through getHoursMinSec. A
				// 10-character yyyy-MM-dd value is parsed as a date and shown unchanged.
				if(model.starttime.length()>10) {
					beginTime = TimeUtil.parseTime("yyyy-MM-dd HH:mm:ss", model.starttime);
					model.liveStartTime = TimeUtil.getHoursMinSec(beginTime);
				}else {
					beginTime = TimeUtil.parseTime("yyyy-MM-dd", model.starttime);
					model.liveStartTime = model.starttime;
				}

				long endTime;
				if(model.endtime.length()>10) {
					endTime = TimeUtil.parseTime("yyyy-MM-dd HH:mm:ss", model.endtime);
					model.liveEndTime = TimeUtil.getHoursMinSec(endTime);
				}else {
					endTime = TimeUtil.parseTime("yyyy-MM-dd", model.endtime);
					model.liveEndTime = model.endtime;
				}

				// The three branches cover every case: 0 before the start, 1 from the start
				// through the end inclusive, and 2 after the end.
				if (nowTime < beginTime) {
					// 未开始
					model.liveStatus = 0;
				} else if (nowTime <= endTime && nowTime >= beginTime) {
					// 进行中
					model.liveStatus = 1;
				} else if (nowTime > endTime) {
					// 结束
					model.liveStatus = 2;
				}
			}
		}catch (Exception e){
			// A null children list, a null time string or any exception thrown while parsing stops
			// the loop; children already processed keep their new values.
			L.e("setLiveStatus:%s","mainActivity setLiveStatus error:"+e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public int compareTo(Object o) {
		// Throws ClassCastException for non-MainChildren arguments and NullPointerException when
		// this index is null. Because the comparison is between strings, "10" sorts before "9".
		MainChildren modle=(MainChildren)o;
		return this.index.compareTo(modle.index);
	}
}
