package com.elvozo.modle;

import java.util.ArrayList;

/**
 * 老师列表
 *
 */
public class LevelTeacherRecommendModel {
    /**
     * title	名师推荐
     * nodetype	2020000	节点属性ID
     * status	1
     * children	子节点内容
     * parentid	父节点ID
     * nodeid	节点ID
     */

    public String title;
    public String nodetype;
    public String status;
    /**
     * Uses TeacherReacommendCardModel, the same element type as AllClassDatasModel.teacher.
     */
    public ArrayList<TeacherReacommendCardModel> children;
    public String parentid;
    public String nodeid;
}
