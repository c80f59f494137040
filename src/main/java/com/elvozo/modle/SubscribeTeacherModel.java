/*
 * Holds four text values: a teacher's name, description and avatar URL, plus a time string. Each
 * value is a public field and also has a getter and setter pair, so callers may use either form.
 */
package com.elvozo.modle;

public class SubscribeTeacherModel {
    public String teacherName;
    public String teacherDesc;
    public String teacherAvattarUrl;
    public String timeStr;

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherDesc() {
        return teacherDesc;
    }

    public String getTeacherAvattarUrl() {
        return teacherAvattarUrl;
    }

    public String getTimeStr() {
        return timeStr;
    }

    /**
     * Setters store the value exactly as given, with no null or format check, so timeStr keeps
     * whatever text the caller passes.
     */
    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setTeacherDesc(String teacherDesc) {
        this.teacherDesc = teacherDesc;
    }

    public void setTeacherAvattarUrl(String teacherAvattarUrl) {
        this.teacherAvattarUrl = teacherAvattarUrl;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    @Override
    public String toString() {
        return "SubscribeTeacherModel{" +
                "teacherName=" + teacherName +
                "', teacherDesc='" + teacherDesc + '\'' +
                ", teacherAvattarUrl=" + teacherAvattarUrl +
                "', timeStr=" + timeStr +
                '}';
    }
}
