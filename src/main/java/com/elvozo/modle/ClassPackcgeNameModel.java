package com.elvozo.modle;

import java.util.ArrayList;

/**
 * 包班列表
 *
 */
public class ClassPackcgeNameModel {
    /**
     * goriteid	115
     * title	课程列表
     * classcount	1	当前节点下的课程数量
     * children	子节点内容
     */

    public String title;
    public String nodeid;
    public String classcount;
    /**
     * children holds ClassPackageDetailModel entries and is null when absent.
     */
    public ArrayList<ClassPackageDetailModel> children;
}
