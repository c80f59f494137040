/*
 * Home-screen payload decoded from JSON through the xUtils HttpResponse annotation: a user count
 * kept as text plus lists of featured goods and banner items, each item a nested serializable
 * type.
 */
package com.elvozo.been;

import com.elvozo.network.JsonResponseParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class HomeBean implements Serializable {
    public String usercount;


    /**
     * Both lists start empty, so a new instance can be iterated without a null check.
     */
    public ArrayList<RemenBean> remen = new ArrayList<>();
    public ArrayList<BannerBean> banner = new ArrayList<>();

    public static class RemenBean implements Serializable {

        public String id;
        public String group;
        public String image;
        public int type;
        public int price;
        public int price2;
        public String attr;
        public int rebate1;
        public int rebate2;
        public int rebate3;
        public String title;
        public String url;
        /**
         * reses is a String here, whereas GoodsBean keeps the field of the same name as Object.
         */
        public String reses;


    }

    public static class BannerBean implements Serializable {

        public String id;
        public String group;
        public String image;
        public String url;
        public String title;
    }
}
