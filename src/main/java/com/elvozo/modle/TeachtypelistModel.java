/*
 * Pairs a category name and id with a list of entries, each entry a nested record of thirteen
 * string fields.
 */
package com.elvozo.modle;

import java.util.ArrayList;

/**
 * 课程列表model
 */

public class TeachtypelistModel {
    public String teachtype;
    public String teachtypeId;
    public ArrayList<TeachtypeModel> children;

    /**
     * A non-static inner class, so each instance needs an enclosing TeachtypelistModel; outside
     * that class one is made as outer.new TeachtypeModel().
     */
    public class TeachtypeModel{
        public String price;
        public String addtime;
        public String summary;
        public String image;
        public String parentid;
        public String licence;
        public String nodetype;
        public String description;
        public String status;
        public String stucount;
        public String title;
        public String nodeid;
        public String classcount;

    }

}
