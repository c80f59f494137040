package com.elvozo.modle;

/**
 * 我的收藏实体类
 *
 */
public class FavoriteModel {
    /**
     * addtime	0
     * title	泰语
     * nodetype	1020000	节点属性ID
     * classcount	1	课程数量
     * summary	描述
     * image	节点封面图片
     * nodeid	节点ID
     * stucount	23	节点学员数量
     * price	2000	节点价格。包班课程请忽略
     */

    public String addtime;
    public String title;
    public String nodetype;
    public String classcount;
    public String summary;
    public String image;
    public String nodeid;
    public String stucount;
    /**
     * price is a string, e.g. 2000 in the sample; parse it before any arithmetic.
     */
    public String price;
}
