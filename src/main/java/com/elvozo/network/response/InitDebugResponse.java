/*
 * Holds the parsed reply of the init request, filled by JsonResponseParser through the class
 * annotation; the two getters only read what it set.
 */
package com.elvozo.network.response;

import com.elvozo.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Reply of user/init: status "0" on success, and whether the app runs under store review.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class InitDebugResponse {

    private String status;

    private boolean isAppleReview;

    public String getStatus() {
        return status;
    }

    public boolean isIsAppleReview() {
        return isAppleReview;
    }
}
