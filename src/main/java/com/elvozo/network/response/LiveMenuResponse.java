/*
 * Menu for a live course package: the package fields, its teachers, and groups of scheduled
 * lessons. setplayStatus() walks every lesson and fills in its display times and liveStatus, using
 * systemTime as the clock. toChapterDBModel() makes a download record for a group, which each
 * lesson's toVideoDownloadModele() then takes.
 */
package com.elvozo.network.response;

import com.elvozo.config.StoragePaths;
import com.elvozo.download.ChapterDBModel;
import com.elvozo.modle.VideoDownloadModel;
import com.elvozo.network.JsonResponseParser;
import com.elvozo.utils.StringUtils;
import com.qian.re.android_base.util.TimeUtil;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 直播课程包子课时菜单列表
 */
@HttpResponse(parser = JsonResponseParser.class)
public class LiveMenuResponse {
	public String nodetype;//节点类型
	public String classcount;//课时数
	public String nodeid;//直播课id
	public String parentid;//'父级节点'
	public String title;//标题
	public String price;//课程价格
	public String starttime;//开始时间
	public String endtime;//结束时间
	public String limit;//可选择班级数上限（0：没有上限，）
	public String stucount;//购买人数
	public boolean ispaid;//是否购买 true:已购买，false:未购买
	public String oldprice;//原价
	public String summary;//简介
	public String description;//介绍
	public String image;//图片链接
	public String status;//状态
	public String systemTime;//系统当前时间

	public List<TeachersBean> teachers;
	public List<ChildrenBean> children;

	/**
	 * Requires children and each group's children list to be non-null, since both loops iterate
	 * them directly. All times are parsed with the pattern yyyy-MM-dd HH:mm:ss.
	 */
	public void setplayStatus() {
		for (ChildrenBean childrenBean : children) {
			for (ChildrenBean.ChildrenItemBean children : childrenBean.children) {//课时
				// The reference time is the reply's systemTime, not the device clock, and it is
				// parsed again for each lesson.
				long uxNow = TimeUtil.parseTime("yyyy-MM-dd HH:mm:ss", systemTime);//时间戳
				long uxStart = TimeUtil.parseTime("yyyy-MM-dd HH:mm:ss", children.starttime);//时间戳
				children.mStartTime = TimeUtil.getHoursMin(uxStart);//取出开始时间 小时：分钟
				long uxEnd = TimeUtil.parseTime("yyyy-MM-dd HH:mm:ss", children.endtime);//时间戳
				// Next comes liveStatus. Non-empty courseware gives 2 whatever the time.
				// Otherwise, now before start gives 0, and now within start..end inclusive gives
				// 1. In any other case the value is left as it was, which is -1 unless it was set
				// earlier. Example: now 10:30, start 10:00, end 11:00, no courseware gives 1.
				children.mEndTime = TimeUtil.getHoursMin(uxEnd);//取出结束时间  小时：分钟
				//判断是否有课件
				if (!StringUtils.isNullOrEmpty(children.courseware))
					children.liveStatus = 2;
				else if (uxNow < uxStart)//开播前
					children.liveStatus = 0;
				else if (uxNow <= uxEnd && uxNow >= uxStart)
					children.liveStatus = 1;
			}
		}
	}

	/**
	 * Uses the group's title for the record title and for its folder, downloadDir + title + "/";
	 * nodeid, image and classid are empty strings.
	 */
	public ChapterDBModel toChapterDBModel(ChildrenBean children) {
		ChapterDBModel chapterDBModel = new ChapterDBModel();
		chapterDBModel.createTime = System.currentTimeMillis();
		chapterDBModel.nodeid = "";
		chapterDBModel.title = children.title;
		chapterDBModel.image = "";
		chapterDBModel.classid = "";
		chapterDBModel.path = StoragePaths.downloadDir + children.title + "/";
		return chapterDBModel;
	}

	/**
	 * Teacher of the package; every field stays a raw string, prices and counts included.
	 */
	public static class TeachersBean {
		public String stucount;
		public String price;
		public String addtime;
		public String summary;
		public String parentid;
		public String referid;
		public String school;
		public String level;
		public String nodetype;//节点类型
		public String nodeid; // 教师id
		public String logo;
		public String title;//标题
		public String status;
	}

	public static class ChildrenBean {
		/**
		 * Starts at 0; nothing in this class changes it.
		 */
		public int checkStatus = 0;//选择状态
		public int status;
		public String title;
		public List<ChildrenItemBean> children;

		public static class ChildrenItemBean {
			public String datekey;
			public String starttime;
			public String roomid;
			public String endtime;
			public BookBean book;
			public String nodetype;
			public String nodeid;
			public String status;
			public String parentid;
			public String courseware;
			public String title;
			public TeacherBean teacher;
			/**
			 * Stays -1 until setplayStatus() runs, and also after it runs when the lesson is past
			 * its end without courseware.
			 */
			public int liveStatus = -1;//0:未直播，1:直播中，2:可回放
			public int playStatus = -1;//0:免费试看，1:可以观看
			/**
			 * Placeholders until setplayStatus() replaces them with TimeUtil.getHoursMin output.
			 */
			public String mStartTime = "00:00:00";
			public String mEndTime = "00:00:00";

			public static class BookBean {
				public String nodetype;
				public String nodeid;
				public String status;
				public String parentid;
				public String title;
				public String book;
			}

			public static class TeacherBean {
				public String nodeid;
				public String price;
				public String addtime;
				public String summary;
				public String school;
				public String logo;
				public String parentid;
				public String status;
				public String level;
				public String title;
				public String nodetype;
				public String stucount;
				public String referid;
			}

			/**
			 * Wraps this lesson's title and courseware, with an empty second argument, into a
			 * VideoDownloadModel tied to the given chapter record.
			 */
			public VideoDownloadModel toVideoDownloadModele(ChapterDBModel chapterDBModel) {
				return new VideoDownloadModel(title, "", courseware, chapterDBModel);
			}
		}
	}

}
