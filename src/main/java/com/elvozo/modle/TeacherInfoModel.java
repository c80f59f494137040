/*
 * A teacher's profile as a flat set of public fields with no behaviour, so callers set and read
 * each value directly.
 */
package com.elvozo.modle;

/**
 * 个人信息列表model(老师)
 */

public class TeacherInfoModel {
    public String prfTitle;//老师职称
    public String school;//学校
    public String teachStyle;//教学风格
    public String teachType;//老师分类
    public String crtUrl;//老师证书图片
    public String resumeUrl;//老师教学简历
    public String vcrUrl;//老师自我介绍视频
    /**
     * Held as an int, so the price can only be a whole number and cannot carry a fraction.
     */
    public int price; //课程价格
    public String userid;
    public String upassReason;
    public String name;
    public int sex;
    public String birthday;
    public String photoUrl;
    public String tel;
    public String area;
    public String city;
    public String province;
    public int crtType;//老师证书类型
    public String summary;
    public int delStatus;
    public String crtTime;
    /**
     * Unlike the text fields, this is a plain int and defaults to 0 when it is never set.
     */
    public int stuCount;//学生人数
}
