/*
 * Replay course reply: groups of recorded lessons in playBack, each holding a class list, plus the
 * course teachers and a purchase flag. toChapterDBModel() builds a download record for one group,
 * and ClassBean.toVideoDownloadModele() takes that record for each lesson, so the chapter record
 * must be built first.
 */
package com.elvozo.network.response;

import com.elvozo.config.StoragePaths;
import com.elvozo.download.ChapterDBModel;
import com.elvozo.modle.VideoDownloadModel;
import com.elvozo.network.JsonResponseParser;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 复播课课程
 */
@HttpResponse(parser = JsonResponseParser.class)
public class LivePlayBackResponse {

	/**
	 * Boxed Boolean, so it can hold null, and auto-unboxing a null throws NullPointerException.
	 */
	public Boolean ispaid;

	//回放集合(一级集合)
	public List<PlayBackBean> playBack;
	//课程的老师
	public List<TeachersBean> teachers;
	public String description;//介绍
	public String title;//标题

	/**
	 * The group title names the folder downloadDir + title + "/"; nodeid, image and classid are
	 * empty strings, and createTime is the current epoch milliseconds.
	 */
	public ChapterDBModel toChapterDBModel(PlayBackBean playBackBean) {
		ChapterDBModel chapterDBModel = new ChapterDBModel();
		chapterDBModel.createTime = System.currentTimeMillis();
		chapterDBModel.nodeid = "";
		chapterDBModel.title = playBackBean.title;
		chapterDBModel.image = "";
		chapterDBModel.classid = "";
		chapterDBModel.path = StoragePaths.downloadDir + playBackBean.title + "/";
		return chapterDBModel;
	}

	public static class PlayBackBean {

		@SerializedName("classLst")
		public List<ClassBean> classLst;
		public String title;
		/**
		 * This class reads and writes the value nowhere; the one-clickable-download rule from the
		 * note is not enforced here.
		 */
		public int checkStatus = 0;//选择状态 0未选中;1,选中;2,下载 单选 所有状态下 只能有唯一一个可以点击下载

		public static class ClassBean {

			public String datekey;
			public String data;
			public String starttime;
			public String roomid;
			public String endtime;
			public BookBean book;
			public String nodetype;
			public String nodeid;
			public String parentid;
			public String title;//标题
			public String status;
			public String courseware; // 课件id
			/**
			 * Starts at 0, the free-trial state, until something outside sets it to 1.
			 */
			public int playStatus = 0;//播放状态：0:免费试看，1:立即学习
			public TeacherBean teacher;


			/**
			 * The second VideoDownloadModel argument is always an empty string here; title and
			 * courseware come from this lesson.
			 */
			public VideoDownloadModel toVideoDownloadModele(ChapterDBModel chapterDBModel) {
				return new VideoDownloadModel(title, "", courseware, chapterDBModel);
			}

			public static class BookBean {
				/**
				 * "book": {
				 * "book": "BooksA46",//	书籍详情id
				 * "title": "dtsx_CZ",//	标题
				 * "nodetype": "live",//	节点类型
				 * "nodeid": "BOOKS000001",//	类型id
				 * "parentid": "0",	//父级id
				 * "status": "5"//	状态
				 * }
				 */
				public String book;
				public String title;
				public String nodetype;
				public String nodeid;
				public String parentid;
				public String status;
			}

			/**
			 * Teacher nested inside each lesson, with the same field names as the top-level
			 * TeachersBean.
			 */
			public static class TeacherBean {
				public String data;
				public String addtime;
				public String level;
				public String parentid;
				public String status;
				public String title;
				public String price;
				public String stucount;
				public String nodetype;
				public String nodeid;
				public String school;
				public String logo;
				public String summary;
				public String referid;

			}
		}
	}

	/**
	 * Teachers of the whole replay course; all values are kept as strings.
	 */
	public static class TeachersBean {
		public String summary;
		public String title;
		public String status;
		public String nodetype;
		public String addtime;
		public String referid;
		public String parentid;
		public String school;
		public String price;
		public String logo;
		public String data;
		public String level;
		public String nodeid;
		public String stucount;

	}

}
