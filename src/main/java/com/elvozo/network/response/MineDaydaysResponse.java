/*
 * Holds the teacher's profile summary as JsonResponseParser fills it; callers read it through
 * getters only, with no setters or logic.
 */
package com.elvozo.network.response;

import com.elvozo.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Reply of teacher/info: the teacher's name, total income, student count and avatar URL. An empty
 * name means the request failed.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class MineDaydaysResponse {

    /**
     * Starts as an empty string rather than null; the empty value is the failure marker the class
     * comment describes.
     */
    private String name = "";
    private String total;
    private int studentCount;
    private String image;

    public String getName() {
        return name;
    }

    public String getTotal() {
        return total;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public String getImage() {
        return image;
    }
}
