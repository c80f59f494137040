package com.elvozo.network.response;

import com.elvozo.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 老师的学生
 */
@HttpResponse(parser = JsonResponseParser.class)
public class TeacherStudentsResponse {
    /**
     * Field names bind to the JSON keys, so rename one only together with the server key.
     */
    public String iamge;
    public String name;
}
