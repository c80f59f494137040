/*
 * Reply to an SMS request, carrying only an integer status parsed by JsonResponseParser.
 */
package com.elvozo.network.response;

import com.elvozo.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class SmsResponse {
    public int status;
}
