/*
 * One entry of the user's listening history, mirroring the JSON sample above, with every value
 * held as a string.
 */
package com.elvozo.modle;

/**
 * 我的听课记录实体类
 **/

public class LearnRecordModel {
    /**
     * "addtime":0,
     "title":"nodetype1",
     "nodetype":1020000,
     "image":"",
     "classcount":"2",
     "nodeid":112,
     "summary":"nodetysdfggggggggggggggggggggggggggggggggggggggggg",
     "stucount":1
     */
    public String addtime;
    public String title;
    public String nodetype;
    public String image;
    /**
     * Stored as a String; the sample sends classcount as quoted text, while nodeid and stucount
     * arrive as numbers.
     */
    public String classcount;
    public String nodeid;
    public String summary;
    public String stucount;

    @Override
    public String toString() {
        // Prints all eight fields, but places addtime after image rather than in declaration
        // order.
        return "LearnRecordModel{" +
                "title='" + title + '\'' +
                ", nodetype='" + nodetype + '\'' +
                ", image='" + image + '\'' +
                ", addtime='" + addtime + '\'' +
                ", nodeid='" + nodeid + '\'' +
                ", classcount='" + classcount + '\'' +
                ", stucount='" + stucount + '\'' +
                ", summary='" + summary + '\'' +
                '}';
    }
}
