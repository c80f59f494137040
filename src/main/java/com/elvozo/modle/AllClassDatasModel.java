package com.elvozo.modle;

import java.util.ArrayList;

/**
 * 所有课程详细列表
 *
 */
public class AllClassDatasModel {
    /**
     * addtime  添加时间
     * classcount  课程数量
     * data	选课时间
     * description
     * image	节点封面图片
     * licence	1。
     * nodeid	节点ID
     * nodetype	节点属性ID
     * parentid	父节点ID
     * price	节点价格。包班课程请忽略
     * status	1
     * stucount	节点学生数量
     * summary
     * teacher	教师列表
     * title	节点标题
     */
    public String addtime;
    /**
     * Every field, counts and price included, is a String, so parse before doing arithmetic.
     */
    public String classcount;
    public String data;
    public String description;
    public String image;
    public String licence;
    public String nodeid;
    public String nodetype;
    public String parentid;
    public String price;
    public String status;
    public String stucount;
    public String summary;
    /**
     * teacher is the only nested list and stays null unless the payload sets it.
     */
    public ArrayList<TeacherReacommendCardModel> teacher;
    public String title;
}
