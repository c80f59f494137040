/*
 * Serializable top-level entry of a package's recorded-lesson list. It holds node fields, a window
 * given by starttime and endtime, and second-level children, each of which holds its own video
 * items. toString prints all fields and recurses into each child's toString.
 */
package com.elvozo.modle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 包班录播课程列表
 *
 */
public class ClassPackageVideoModel implements Serializable {
    /**
     * limit : 99
     * endtime : 2147483647
     * index : 0
     * title : 录播测试11
     * starttime : 0
     * nodetype : 1050300
     * status : 1
     * children
     * parentid : 0	父节点ID
     * classcount : 3	课程数量
     * nodeid : 107	节点ID
     */

    public String limit;
    public String endtime;
    public String index;
    public String title;
    public String starttime;
    public String nodetype;
    public String status;
    public String parentid;
    public String classcount;
    public String nodeid;
    /**
     * Null until it is filled in, because nothing here creates an empty list, so callers must
     * check it before iterating.
     */
    public ArrayList<ClassPackageVideoAllModel> children;

    @Override
    public String toString() {
        // Unlike the second-level class, this string puts children last and quotes every scalar
        // field, including null ones as 'null'.
        return "ClassPackageVideoModel{" +
                "limit='" + limit + '\'' +
                ", endtime='" + endtime + '\'' +
                ", index='" + index + '\'' +
                ", title='" + title + '\'' +
                ", starttime='" + starttime + '\'' +
                ", nodetype='" + nodetype + '\'' +
                ", status='" + status + '\'' +
                ", parentid='" + parentid + '\'' +
                ", classcount='" + classcount + '\'' +
                ", nodeid='" + nodeid + '\'' +
                ", children=" + children +
                '}';
    }
}
