/*
 * Profile and earnings data decoded from JSON through the xUtils HttpResponse annotation; it
 * repeats PersonalBean's fields and adds parent, income, cashed, incomeOrder, childrenCountOrder
 * and a text status.
 */
package com.elvozo.been;

import com.elvozo.network.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class MineBean implements Serializable {
    public String logourl;
    public String nickname;
    public String loginname;
    public String userId;
    public String parentId;
    public String school;
    public String department;
    public String parent;

    public String addtime;
    public int childrenCount;
    public int income;
    public int cashed;
    public int incomeOrder;
    public int childrenCountOrder;
    public String status;

}
