/*
 * A record of fourteen public fields; all are strings except classCount, so that count is an int
 * while stucount stays text.
 */
package com.elvozo.modle;

public class TeacherReacommendCardModel {
    public String image;
    public String title;
    public String description;
    public String parentid;
    public String status;
    public String nodeid;
    public String licence;
    public String nodetype;
    public String summary;
    public String price;
    public String addtime;
    public int classCount;
    public String stucount;
    public String referid;
}
