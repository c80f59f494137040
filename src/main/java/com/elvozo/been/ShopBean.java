/*
 * Shop owner profile decoded from JSON through the xUtils HttpResponse annotation, or built
 * directly with the eight-argument constructor.
 */
package com.elvozo.been;

import com.elvozo.network.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class ShopBean implements Serializable {

    public String userId;
    public String loginname;
    public String logourl;
    public String parentId;
    public String school;
    public String department;
    public String addtime;
    public int childrenCount;

    /**
     * Leaves every field at its default, null for strings and 0 for childrenCount.
     */
    public ShopBean() {
    }

    /**
     * nickname is not a parameter, so it stays null until it is assigned separately.
     */
    public ShopBean(String userId, String loginname, String logourl, String parentId, String school, String department, String addtime, int childrenCount) {
        this.userId = userId;
        this.loginname = loginname;
        this.logourl = logourl;
        this.parentId = parentId;
        this.school = school;
        this.department = department;
        this.addtime = addtime;
        this.childrenCount = childrenCount;
    }

    public String nickname;


}
