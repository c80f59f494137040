/*
 * Course decoded from JSON through the xUtils HttpResponse annotation, with a list of nested class
 * entries that starts empty.
 */
package com.elvozo.been;

import com.elvozo.network.JsonResponseParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class StudyCourseBean implements Serializable {

    public String id;
    public String title;
    public int type;
    public ArrayList<ClassesBean> classes = new ArrayList<>();

    public static class ClassesBean {

        public String courseId;
        public String id;
        public String title;
        public String url;
        /**
         * Starts as the text "0" rather than null, so a new entry has a status string before any
         * assignment.
         */
        public String playstatus = "0";
    }
}
