package com.elvozo.modle;

/**
 * 我关注的老师
 *
 */
public class FoucsModel {
    /**
     * name	老师名字
     * photoUrl	头像路径
     * teacherId	老师Id
     * source	来源
     */

    public String name;
    public String photoUrl;
    /**
     * teacherId is kept as a string id.
     */
    public String teacherId;
    public String source;
}
