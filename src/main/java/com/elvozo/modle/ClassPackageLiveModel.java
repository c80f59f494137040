package com.elvozo.modle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 所有直播课程列表
 *
 */
public class ClassPackageLiveModel implements Serializable {
    /**
     * starttime	1520611200
     * title	直播课程
     * nodetype	1050400	节点属性ID
     * classcount	0	课程数量
     * limit	99	必须是数字，处理接口拿不到limit属性
     * index	0	默认0
     * status	节点状态
     * parentid	父节点ID
     * children	子节点内容
     * endtime	2147483647
     * nodeid	節點ID
     */

    public String starttime;
    public String title;
    public String nodetype;
    public String classcount;
    public String limit;
    public String index;
    public String status;
    public String parentid;
    /**
     * children holds second-level ClassPackageLiveAllModel nodes; it is null when absent.
     */
    public ArrayList<ClassPackageLiveAllModel> children;
    public String endtime;
    public String nodeid;
    /**
     * systemTime is not among the documented keys above and stays null if the payload omits it.
     */
    public String systemTime;

}
