/*
 * Plain record for one saved course row: the date, main and sub titles, student count, duration
 * and icon link. It has a full six-argument constructor and a toString that prints all six fields.
 */
package com.elvozo.modle;

public class CollectionModel {
    public String time; // 收藏日期
    public String mianTitle; // 主标题
    public String subTitle; // 副标题/教师名字
    /**
     * Counts and durations are ints here, unlike the string-typed counts in the JSON-fed models.
     */
    public int studengtnum; // 学生人数
    public int subTime; // 每个课程的持续时间
    public String iconUrl; // 头像/图标链接

    /**
     * No-argument form leaves the strings null and both ints at 0.
     */
    public CollectionModel() {
    }

    public CollectionModel(String time, String mianTitle, String subTitle, int studengtnum, int subTime, String iconUrl) {
        this.time = time;
        this.mianTitle = mianTitle;
        this.subTitle = subTitle;
        this.studengtnum = studengtnum;
        this.subTime = subTime;
        this.iconUrl = iconUrl;
    }

    @Override
    public String toString() {
        return "CollectionModel{" +
                "time='" + time + '\'' +
                ", mianTitle='" + mianTitle + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", studengtnum=" + studengtnum +
                ", subTime=" + subTime +
                ", iconUrl='" + iconUrl + '\'' +
                '}';
    }
}
