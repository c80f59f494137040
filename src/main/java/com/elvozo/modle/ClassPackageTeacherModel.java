package com.elvozo.modle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 老师列表
 *
 */
public class ClassPackageTeacherModel implements Serializable {
    /**
     * index	0
     * title	名师团队
     * nodetype	1050400
     * status	1
     * children
     * parentid	父节点ID
     * nodeid	节点ID
     */

    public String index;
    public String title;
    public String nodetype;
    public String status;
    /**
     * children holds the individual teachers and is null, not empty, when the payload omits it.
     */
    public ArrayList<ClassPackageTeacherItemModel> children;
    public String parentid;
    public String nodeid;
}
