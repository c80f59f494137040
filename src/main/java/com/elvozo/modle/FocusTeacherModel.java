/*
 * Followed teacher's name and avatar link, held in public fields that also have plain getters and
 * setters.
 */
package com.elvozo.modle;

public class FocusTeacherModel {

    public String teacherName; //老师的名字
    public String teacherAvattarUrl; // 老师的头像

    /**
     * The getters add nothing beyond direct field access, since both fields are public.
     */
    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherAvattarUrl() {
        return teacherAvattarUrl;

    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setTeacherAvattarUrl(String teacherAvattarUrl) {
        this.teacherAvattarUrl = teacherAvattarUrl;
    }
}
