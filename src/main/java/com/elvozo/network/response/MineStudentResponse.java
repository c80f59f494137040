/*
 * A student of the teacher as JsonResponseParser fills it, with public fields plus matching
 * getters and setters for the image and the name.
 */
package com.elvozo.network.response;

import com.elvozo.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 老师的学生
 */
@HttpResponse(parser = JsonResponseParser.class)
public class MineStudentResponse {
    /**
     * Field names bind to the JSON keys, so rename one only together with the server key.
     */
    public String iamge;
    /**
     * Set by the parser or setName, with no check on null or empty.
     */
    public String name;

    public String getIamge() {
        return iamge;
    }

    public void setIamge(String iamge) {
        this.iamge = iamge;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
