package com.elvozo.modle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 包班直播课程详细列表2级
 *
 */
public class ClassPackageLiveAllModel implements Serializable{
    /**
     * starttime	1520611200
     * title	能带走的复习和高效习惯
     * nodetype	1050500	节点属性ID
     * classcount	0	课程数量
     * children	子节点内容
     * limit	99
     * description	
     * summary	描述，可空	描述信息
     * image	节点封面图片
     * referid	0
     * price	0	节点价格。包班课程请忽略
     * stucount	0	节点学生数量
     * endtime	2147483647
     * nodeid	節點ID
     * parentid	父节点ID
     */

    public String starttime;
    public String title;
    public String nodetype;
    public String classcount;
    /**
     * children holds the third-level ClassPackageLiveItemModel entries; it is null when the
     * payload omits them.
     */
    public ArrayList<ClassPackageLiveItemModel> children;
    public String limit;
    public String description;
    public String summary;
    public String image;
    public String referid;
    public String price;
    public String stucount;
    /**
     * The sample endtime 2147483647 equals Integer.MAX_VALUE, so it parses into an int exactly,
     * but any larger value would not.
     */
    public String endtime;
    public String nodeid;
    public String parentid;
}
