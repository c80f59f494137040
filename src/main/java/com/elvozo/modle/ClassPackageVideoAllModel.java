/*
 * Serializable second-level node in a package's recorded-lesson tree. It holds node identity,
 * counts and a list of third-level video items, plus a local list status that defaults to 0.
 * toString prints every field and nests the children list's own string form.
 */
package com.elvozo.modle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 包班录播2级
 *
 */
public class ClassPackageVideoAllModel implements Serializable {
    /**
     * index : 0
     * nodetype : 1050300
     * status : 1
     * children
     * parentid : 108	父节点ID
     * classcount : 2	课程数量
     * nodeid : 177	节点ID
     * title : 课程名字
     * referid:0

     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes, while children and listStatus are printed
        // bare; an unset children list prints as null.
        return "ClassPackageVideoAllModel{" +
                "index='" + index + '\'' +
                ", title='" + title + '\'' +
                ", nodetype='" + nodetype + '\'' +
                ", status='" + status + '\'' +
                ", children=" + children +
                ", parentid='" + parentid + '\'' +
                ", classcount='" + classcount + '\'' +
                ", nodeid='" + nodeid + '\'' +
                ", referid='" + referid + '\'' +
                ", listStatus=" + listStatus +
                '}';
    }
    /**
     * This no-argument constructor leaves every field null except listStatus.
     */
    public ClassPackageVideoAllModel() {
    }

    public String index;
    public String title;
    public String nodetype;
    public String status;
    public ArrayList<ClassPackageVideoItemModle> children;
    public String parentid;
    public String classcount;
    public String nodeid;
    public String referid;
    /**
     * Boxed Integer that starts at 0 rather than null, so it can be unboxed without a null check
     * unless other code assigns null to it.
     */
    public Integer listStatus = 0;
}
