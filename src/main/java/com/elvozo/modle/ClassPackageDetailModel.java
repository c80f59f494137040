package com.elvozo.modle;

/**
 * 包班课程详细列表
 *
 */
public class ClassPackageDetailModel {
    /**
     * addtime：1520585945	添加时间
     * title：人教版物理选修1-2（高清视频）	节点标题
     * nodetype：1050200	节点属性ID
     * classcount：30	课程数量
     * teacher：	教师ID
     * description：	描述信息
     * iscount：0
     * referid：0
     * price：0	节点价格。包班课程请忽略
     * image：	节点封面图片
     * stucount：0	节点学生数量
     * licence：1
     */
    public String addtime;
    /**
     * All values, including the numeric timestamps and counts in the sample above, are kept as
     * strings.
     */
    public String title;
    public String nodetype;
    public String classcount;
    /**
     * teacher holds a single id string here, not a list as in AllClassDatasModel.
     */
    public String teacher;
    public String description;
    public String iscount;
    public String referid;
    public String price;
    public String image;
    public String stucount;
    public String licence;
}
