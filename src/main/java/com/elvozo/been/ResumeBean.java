/*
 * Resume record decoded from JSON through the xUtils HttpResponse annotation; every field,
 * including sex, grade and addTime, is a String, so each is kept as text.
 */
package com.elvozo.been;

import com.elvozo.network.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class ResumeBean implements Serializable {

    public String name;
    public String userid;
    public String sex;
    public String mobile;
    public String experience;
    public String parentId;
    public String addTime;
    public String grade;
    public String objective;
    public String photo;
    public String department;
    public String school;
    public String achievement;
    public String assessment;
}
