package com.elvozo.modle;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 更多课程列表课程详细列表
 *
 */
public class ClassDetailModel implements Serializable{
    /**
     * index	0
     * title	课流程
     * nodetype	1010500	节点属性ID
     * status	1
     * children	子节点内容
     * parentid	父节点ID
     * nodeid	节点ID
     */

    public String index;
    public String title;
    public String nodetype;
    public String status;
    /**
     * children starts as an empty list, so it can be iterated without a null check unless the
     * field is reassigned.
     */
    public ArrayList<ClassAllDetailModel> children = Lists.newArrayList();
    public String parentid;
    public String nodeid;
}
