package com.elvozo.modle;

import java.io.Serializable;

/**
 * 包班直播课程详细列表3级
 *
 */
public class ClassPackageLiveItemModel implements Serializable {
    /**
     * endtime	1521205500
     * roomid	0
     * title	第一次作业和考试指南
     * starttime	1521201900
     * nodetype	1050700	节点属性ID
     * courseware	课件
     * status	1
     * parentid	节点父ID
     * book	教学目标
     * nodeid	节点ID
     * datekey	20140101
     */

    public String endtime;
    public String roomid;
    public String title;
    public String starttime;
    public String nodetype;
    public String courseware;
    public String status;
    public String parentid;
    public String book;
    public String nodeid;
    /**
     * liveStatus below is not among the payload keys; it defaults to 0, the not-started value,
     * until code sets it.
     */
    public String datekey;
    //待开课状态 0，正在开课状态 1,已结课状态 2
    public int liveStatus;

}
