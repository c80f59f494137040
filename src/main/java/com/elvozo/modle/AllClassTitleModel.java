package com.elvozo.modle;

/**
 * 所有课程标题列表
 *
 */
public class AllClassTitleModel {
    /**
     * parentid：110	父节点ID
     * nodeid：112	节点ID
     * title：前面所有课程标题列表
     * nodetype：1010100	节点属性ID
     * status：1
     */


    public String nodeid;
    /**
     * Node fields mirror the list payload; all values, ids included, are strings.
     */
    public String nodetype;
    public String parentid;
    public String status;
    public String title;
}
