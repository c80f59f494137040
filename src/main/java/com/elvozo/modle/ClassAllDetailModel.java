package com.elvozo.modle;

import com.elvozo.download.ChapterDBModel;

/**
 * 课程详细列表信息方法2
 *
 */
public class ClassAllDetailModel {
    /**
     * iscount	0。
     * level	默认“”
     * logo	默认“”
     * nodeid	节点ID
     * nodetype	节点属性ID
     * parentid	父节点ID
     * price	节点价格。包班课程请忽略
     * referid	0。
     * school	默认“”
     * status	1
     * stucount	节点学生数量
     * summary
     * title	节点标题
     * video	视频
     * playstatus	1
     */
    public String playstatus = "0";

    /**
     * playstatus starts as "0"; every other field stays null until set.
     */
    public String iscount;
    public String level;
    public String logo;
    public String nodeid;
    public String nodetype;
    public String parentid;
    public String price;
    public String referid;
    public String school;
    public String status;
    public String stucount;
    public String summary;
    public String title;
    public String image;
    public String video;

    /**
     * Builds a download entry from title and video, with an empty third argument; the fields are
     * read at call time, so set them first.
     */
    public VideoDownloadModel toVideoDownloadModele(ChapterDBModel dbModel) {

        return new VideoDownloadModel(title, video,"", dbModel);

    }

}
