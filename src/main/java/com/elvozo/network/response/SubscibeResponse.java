/*
 * Holds the parsed page of subscribed teachers; JsonResponseParser fills the list, and each
 * SubscibeBean entry only exposes its fields through getters.
 */
package com.elvozo.network.response;

import com.elvozo.network.JsonResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Reply of student/subscibe: one page of the teachers the student subscribes to.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class SubscibeResponse {

    /**
     * Starts as an empty list rather than null; getSubscibe hands out this same list, not a copy,
     * so changes through it change the response.
     */
    private List<SubscibeBean> subscibe = new ArrayList<>();

    public List<SubscibeBean> getSubscibe() {
        return subscibe;
    }

    /**
     * A subscribed teacher; licence is the number of days the subscription runs.
     */
    public static class SubscibeBean {
        /**
         * All bean fields stay as text, the level and licence too, so callers convert them as
         * needed.
         */
        private String userid;
        private String name;
        private String photoUrl;
        private String level;
        private String licence;

        public String getUserid() {
            return userid;
        }

        public String getName() {
            return name;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getLevel() {
            return level;
        }

        public String getLicence() {
            return licence;
        }
    }
}
