/*
 * Carries ten public string fields with no accessors or checks, and can print them all for logging
 * through toString.
 */
package com.elvozo.modle;

public class TeacherClassListModel {
    public String image;
    public String title;
    public String description;
    public String parentid;
    public String status;
    public String nodeid;
    public String nodetype;
    public String summary;
    public String addtime;
    /**
     * The count is kept as text, so a reader who needs it as a number must parse it first.
     */
    public String classcount;

    @Override
    public String toString() {
        return "TeacherClassListModel{" +
                "summary='" + summary + '\'' +
                ", addtime='" + addtime + '\'' +
                ", title='" + title + '\'' +
                ", nodetype='" + nodetype + '\'' +
                ", status='" + status + '\'' +
                ", description='" + description + '\'' +
                ", image='" + image + '\'' +
                ", parentid='" + parentid + '\'' +
                ", classcount='" + classcount + '\'' +
                ", nodeid='" + nodeid + '\'' +
                '}';
    }
}
