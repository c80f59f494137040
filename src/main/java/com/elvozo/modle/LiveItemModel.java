/*
 * Serializable live lesson item holding room id, title, start and end times, node type,
 * courseware, status, parent and teacher ids, and its own node id.
 */
package com.elvozo.modle;

import java.io.Serializable;

/**
 * 主界面的列表 Model
 */

public class LiveItemModel implements Serializable {


    /**
     * endtime": 1522075500,
     * "roomid": 1074016,
     * "title": "sdfasdfasdfasd",
     * "starttime": 1522064100,
     * "nodetype": 1020100,
     * "courseware": 课件地址,
     * "status": 1,
     * "parentid": 260,
     * "teacher": "30",
     * "nodeid": 343
     */

    public String endtime;
    public String roomid;
    public String title;
    /**
     * In the sample, starttime 1522064100 and endtime 1522075500 differ by 11400. Both arrive as
     * numbers but are stored as strings, so any arithmetic needs parsing first.
     */
    public String starttime;
    public String nodetype;
    public String courseware;
    public String status;
    public String parentid;
    public String teacher;
    public String nodeid;

    @Override
    public String toString() {
        // Prints every field in declaration order and quotes each value, so a null value appears
        // as 'null'.
        return "LiveItemModel{" +
                "endtime='" + endtime + '\'' +
                ", roomid='" + roomid + '\'' +
                ", title='" + title + '\'' +
                ", starttime='" + starttime + '\'' +
                ", nodetype='" + nodetype + '\'' +
                ", courseware='" + courseware + '\'' +
                ", status='" + status + '\'' +
                ", parentid='" + parentid + '\'' +
                ", teacher='" + teacher + '\'' +
                ", nodeid='" + nodeid + '\'' +
                '}';
    }
}
