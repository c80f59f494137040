/*
 * Shop owner profile plus earnings, decoded from JSON through the xUtils HttpResponse annotation;
 * it has all of ShopBean's fields plus status, income, cashed, incomeOrder and childrenCountOrder,
 * and no constructors.
 */
package com.elvozo.been;

import com.elvozo.network.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class ShopDataBean implements Serializable {

    public String userId;
    public String loginname;
    public String logourl;
    public String parentId;
    public String school;
    public String department;
    public String addtime;
    public int childrenCount;
    public String status;
    public int income;
    public int cashed;
    public int childrenCountOrder;
    public int incomeOrder;
    public String nickname;

}
