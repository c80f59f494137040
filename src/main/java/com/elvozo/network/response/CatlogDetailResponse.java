/*
 * Detail reply for one catalog node, which toChapterDBModel() turns into a ChapterDBModel download
 * record stamped with the current time.
 */
package com.elvozo.network.response;

import com.elvozo.config.StoragePaths;
import com.elvozo.download.ChapterDBModel;
import com.elvozo.modle.ClassDetailModel;
import com.elvozo.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class CatlogDetailResponse{
	public String title;
	public String description;
	public ClassDetailModel video;//书籍章节集合详情
	public ClassDetailModel notes;
	public ClassDetailModel teacher;
	public boolean ispaid;
	/**
	 * Boxed, and it starts at -1 rather than null.
	 */
	public Integer price = -1;
	public boolean isfavorite;//是否点赞
	public String summary;
	public String nodetype;//节点类型
	public String nodeid; // 课程id
	/**
	 * Private, so it leaves this object only through toChapterDBModel().
	 */
	private String image;//图片链接

	public ChapterDBModel toChapterDBModel() {
		ChapterDBModel chapterDBModel = new ChapterDBModel();
		chapterDBModel.createTime = System.currentTimeMillis();
		chapterDBModel.nodeid = nodeid;
		chapterDBModel.title = title;
		chapterDBModel.image = image;
		chapterDBModel.classid = "";
		// The folder is downloadDir plus the title and a slash: title "Unit 1" gives downloadDir +
		// "Unit 1/". A null title becomes "null/" through string concatenation.
		chapterDBModel.path = StoragePaths.downloadDir + title + "/";
		return chapterDBModel;
	}
}
