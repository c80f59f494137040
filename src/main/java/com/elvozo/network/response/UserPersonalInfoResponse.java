/*
 * Personal-profile reply in which every field, age and phone included, is a plain string, so
 * callers must parse any numeric value themselves.
 */
package com.elvozo.network.response;

import com.elvozo.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 个人资料的返回实体类
 */
@HttpResponse(parser = JsonResponseParser.class)
public class UserPersonalInfoResponse {

    public String userid;
    public String image;
    public String age;
    public String position;
    public String userType;
    public String phone;
    public String sex;
    public String job;
    public String status;
}
