package com.elvozo.modle;

import java.io.Serializable;

/**
 * 课程列表 第六个tab列表
 *
 */
public class ClassTypeModel implements Serializable{
    /**
     * teachtype	理科
     * teachername	老师名字
     * teachtypeId	103
     */

    public String teachtype;
    public String teachername;
    /**
     * teachtypeId is an id string, e.g. 103 in the sample.
     */
    public String teachtypeId;
}
