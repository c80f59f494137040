package com.elvozo.modle;

/**
 * 所有课程实体类
 *
 */
public class AllClassModel {
    /**
     * title : //课程名称
     * stu_num : 2000	//课程参加学员数量
     * class_num : 3003	//课程全部课时数量
     */

    public String title;
    /**
     * Counts are kept as strings; parse them before comparing or summing.
     */
    public String stu_num;
    public String class_num;
}
