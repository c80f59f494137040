package com.elvozo.modle;

import java.io.Serializable;

/**
 * 教师列表3级
 *
 */
public class ClassPackageTeacherItemModel implements Serializable {
    /**
     * referid	0
     * addtime	0	添加时间
     * stucount	0	节点学生数量，默认为0
     * logo	暂无图片	节点封面图片
     * level	在读研究生	老师职位描述
     * nodeid	节点ID
     * price	0	节点价格。包班课程请忽略
     * summary	暂时未收集	描述信息
     * nodetype	1050400	节点属性ID
     * status	1
     * title	默认”” 课程描述信息
     * parentid	父节点ID
     * school	老师上过的学校
     */

    public String referid;
    /**
     * All values are strings; the zero defaults in the sample come from the payload, so absent
     * keys give null here.
     */
    public String addtime;
    public String stucount;
    public String logo;
    public String level;
    public String nodeid;
    public String price;
    public String summary;
    public String nodetype;
    public String status;
    public String title;      //课程名字
    public String parentid;
    public String school;
}
