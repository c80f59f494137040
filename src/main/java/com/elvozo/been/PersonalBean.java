/*
 * Basic profile data decoded from JSON through the xUtils HttpResponse annotation; childrenCount
 * is an int and addtime is kept as raw text.
 */
package com.elvozo.been;

import com.elvozo.network.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class PersonalBean implements Serializable {
    public String logourl;
    public String nickname;
    public String loginname;
    public String userId;
    public String parentId;
    public String school;
    public String department;

    public String addtime;
    public int childrenCount;







}
