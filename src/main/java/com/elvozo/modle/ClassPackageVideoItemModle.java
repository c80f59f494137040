/*
 * Serializable third-level item of a package's recorded lessons, holding one course node's fields
 * as strings.
 */
package com.elvozo.modle;

import java.io.Serializable;

/**
 * 包班录播3级
 *
 */
public class ClassPackageVideoItemModle implements Serializable {
    /**
     * {"addtime":0,"stucount":0,"logo":"/static/img/placeholder1.png","nodetype":1020000,
     * "licence":1,"title":"测试分享","status":1,"classcount":"2","teacher":"13",
     * "parentid":155,"summary":"ggfdsfgvfdvfv","image":"/static/img/placeholder1.png",
     * "price":0,"nodeid":180}
     */
    public String addtime;
    /**
     * Every field is a String, although the JSON sample above sends addtime, stucount, nodetype,
     * licence, status, parentid, price and nodeid as bare numbers.
     */
    public String stucount;
    public String nodetype;
    public String licence;
    public  String title;
    public String status;
    public String classcount;
    public String teacher;
    public String parentid;
    public String summary;
    public String image;
    public String price;
    public String nodeid;
}
