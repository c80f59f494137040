/*
 * Study resource group decoded from JSON through the xUtils HttpResponse annotation, holding an
 * id, a title, a res string and a list of nested serializable items that each carry a licence
 * flag.
 */
package com.elvozo.been;

import com.elvozo.network.JsonResponseParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class StudyBean implements Serializable {

    public String res;
    /**
     * Starts empty, so a new instance can be iterated without a null check.
     */
    public ArrayList<ResesBean> reses = new ArrayList<>();

    public String id;

    public String title;

    public static class ResesBean implements Serializable {

        public String id;
        public String resId;
        public String image;
        public int type;
        public boolean hasLicence;
        public String title;
        public String value;
    }
}
